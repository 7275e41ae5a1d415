/*
 * Asks for a password and posts it with `jobId` to the customer scan-instead endpoint, with
 * `ScanInsteadCallback` handling the reply. The caller sets `jobId` before the dialog starts.
 * `onStart` builds the `ServiceApi` and the non-cancelable progress dialog, then wires the cancel
 * and submit buttons. The keyboard-hiding touch handler reads `contexts`, which is assigned in
 * `onStart`. `ScanInsteadCallback` reads `contexts`, `dia` and `activity` from this fragment.
 */
package com.kr.okka.dialog

import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import com.kr.okka.R
import com.kr.okka.utils.Constants
import com.kr.okka.utils.ServiceApi
import com.kr.okka.utils.UtilApps
import org.json.JSONObject

class DialogScanInstead : DialogFragment() {
     var type: String = ""
    /**
     * Set from `activity` in `onStart`. The callback casts it to `AppCompatActivity` when it must
     * show `DialogContactStaff`.
     */
    lateinit var contexts: Activity
    lateinit var serviceConnection: ServiceApi
    /**
     * Created in `onStart` before the submit listener exists, so the callback's force-unwrap finds
     * it.
     */
    var dia: ProgressDialog? = null
    var jobId:String=""
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog!!.window?.setBackgroundDrawableResource(R.drawable.bg_rec_round_white)
        return inflater.inflate(R.layout.dialog_scan_instead, container, false)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Hides the keyboard when the user taps outside the focused text field
        return object : Dialog(requireContext()) {
            override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
                // Only a press-down outside the focused field clears focus and hides the keyboard.
                // The event is then passed on unchanged.
                if (ev.action == MotionEvent.ACTION_DOWN) {
                    val v = currentFocus
                    if (v is EditText) {
                        val outRect = Rect()
                        v.getGlobalVisibleRect(outRect)
                        if (!outRect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                            v.clearFocus()
                            val imm = contexts.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                            imm.hideSoftInputFromWindow(v.windowToken, 0)
                        }
                    }
                }
                return super.dispatchTouchEvent(ev)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Width is 90% of the screen, for example 720 px gives 648. Height wraps the content.
        val width = (resources.displayMetrics.widthPixels * 0.9).toInt()
        val height = (resources.displayMetrics.heightPixels * 0.4).toInt()
        dialog!!.getWindow()?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)

        // With cancel disabled, the dialog closes only through `btnCancel` or a successful
        // callback.
        dialog!!.setCancelable(false)
        contexts  = activity!!
        serviceConnection = ServiceApi()
        serviceConnection.init(contexts)
        dia = ProgressDialog(contexts)
        dia!!.setMessage(resources.getString(R.string.loading))
        dia!!.setCancelable(false)

        requireView().findViewById<ImageView>(R.id.btnCancel).setOnClickListener {
            dismiss()
        }

        requireView().findViewById<LinearLayout>(R.id.btnSubmit).setOnClickListener {
            // `isEmpty` rejects only a zero-length entry. A password of a single space passes and
            // is sent as " ".
            if(requireView().findViewById<EditText>(R.id.edtPassword).text.toString().isEmpty()){
                UtilApps.alerDialog(contexts,resources.getString(R.string.enter_your_password))
            }else{
                var maps = JSONObject()
                maps.put("job_id",jobId)
                maps.put("password",requireView().findViewById<EditText>(R.id.edtPassword).text.toString())
                // The progress dialog covers the request until `ScanInsteadCallback` dismisses it.
                dia!!.show()
                serviceConnection.post(true,Constants.URL_CUSTOMER_SCAN_INSTEAD,maps,ScanInsteadCallback(this))

            }
        }



    }


}

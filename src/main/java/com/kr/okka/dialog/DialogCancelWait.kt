/*
 * Asks the user to confirm a cancellation for a board job and, once confirmed, sends it to the
 * server. The caller sets jobId and id_2 before showing the dialog. Pressing submit posts both
 * values behind a progress dialog. When the response has status true, the host
 * ActivityBoardDetailCustomer is told to run getData and the dialog closes; otherwise only the
 * spinner is hidden and the dialog stays open.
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
import com.kr.okka.activity.ActivityBoardDetailCustomer
import com.kr.okka.utils.Constants
import com.kr.okka.utils.JsonData
import com.kr.okka.utils.ServiceApi
import org.json.JSONObject

class DialogCancelWait : DialogFragment() {

    /**
     * Host activity, assigned in onStart and read by the keyboard-hiding touch handler.
     */
    lateinit var contexts : Activity
    lateinit var serviceConnection : ServiceApi
    var dia : ProgressDialog? = null
    var type = ""
    /**
     * From Java this property is set through setId(String).
     */
    @set:JvmName("setId")
    var id_2 = ""
    var jobId = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog!!.window?.setBackgroundDrawableResource(R.drawable.bg_rec_round_white)
        return inflater.inflate(R.layout.dialog_cancel_wait, container, false)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return object : Dialog(requireContext()) {
            // Hides the keyboard when the user touches outside the focused text field
            override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
                if (ev.action == MotionEvent.ACTION_DOWN) {
                    val v = currentFocus
                    if (v is EditText) {
                        val outRect = Rect()
                        v.getGlobalVisibleRect(outRect)
                        if (!outRect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                            v.clearFocus()
                            val imm=  contexts.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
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
        val widthLcl = (resources.displayMetrics.widthPixels * 0.9).toInt()
        val heightLcl = (resources.displayMetrics.heightPixels * 0.28).toInt()
        // Width is 90% of the screen, so 1080 px gives 972 px; height wraps the layout's content.
        dialog!!.window?.setLayout(widthLcl, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Back and outside taps are ignored, so the user must press cancel or submit.
        dialog!!.setCancelable(false)

        contexts = activity!!
        serviceConnection = ServiceApi()
        serviceConnection.init(contexts)
        dia = ProgressDialog(contexts)
        dia!!.setMessage(resources.getString(R.string.loading))
        dia!!.setCancelable(false)

        view!!.findViewById<ImageView>(R.id.btnCancel).setOnClickListener {
            dismiss()
        }

        view!!.findViewById<LinearLayout>(R.id.btnSubmit).setOnClickListener {
            dia!!.show()
            val map = JSONObject()
            // The server receives the job as "job_id" and the value of id_2 as "id".
            map.put("job_id", jobId)
            map.put("id", id_2)
            serviceConnection.post(true, Constants.URL_CUSTOMER_CANCEL_USER_BOARD, map, object : ServiceApi.CallBackListener {
                override fun callback(result: String) {
                    try {
                        val jsonObject = JSONObject(result)
                        val status = JsonData.getBooleanData(jsonObject, "status")
                        JsonData.getStringData(jsonObject, "message")

                        // The host is refreshed and this dialog closed only on status true; on
                        // false the user can retry or cancel.
                        if (status) {
                            (context as ActivityBoardDetailCustomer).getData()
                            dismiss()
                        }
                        // The spinner is hidden whatever the status, so a false response never
                        // leaves it stuck on screen.
                        dia!!.dismiss()

                    }catch (e: Exception) {
                        // A malformed response, or an exception thrown while refreshing the host,
                        // only hides the spinner.
                        dia!!.dismiss()
                    }
                }

                // A network failure leaves the dialog open, so submit can be pressed again.
                override fun fail(result: String) {
                    dia!!.dismiss()
                }
            })
        }

    }
}

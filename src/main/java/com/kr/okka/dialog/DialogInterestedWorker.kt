/*
 * Shows a fixed-width confirmation dialog whose submit button posts the stored id to the
 * customer-interested endpoint while a progress dialog is shown. All setup happens in onStart:
 * window sizing, non-cancelable mode, the ServiceApi and progress dialog built from the host
 * activity, and both button listeners. The caller sets id_2 before showing it. On a true status
 * the host ActivityBoardDetailCustomer reloads through getData and this dialog closes; any other
 * outcome only hides the progress dialog.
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

class DialogInterestedWorker: DialogFragment() {

    lateinit var serviceConnection: ServiceApi

    /**
     * Assigned from the host activity in onStart; the touch handler and the progress dialog both
     * read it, so they rely on onStart having run first.
     */
    lateinit var contexts: Activity
    var dia: ProgressDialog? = null

    var type = ""
    /**
     * The JVM setter is named setId, so Java callers write setId(...); the value is sent as the
     * "id" field of the request body.
     */
    @set:JvmName("setId")
    var id_2 = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dialog!!.window?.setBackgroundDrawableResource(R.drawable.bg_rec_round_white)
        return inflater.inflate(R.layout.dialog_interested_worker, container, false)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        return object : Dialog(requireContext()) {
            // Touching outside the focused EditText clears focus and hides the keyboard
            override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
                if (ev.action == MotionEvent.ACTION_DOWN) {
                    val v = currentFocus
                    if (v is EditText) {
                        val outRect = Rect()
                        v.getGlobalVisibleRect(outRect)
                        // Only a press outside the focused field's visible rectangle drops focus
                        // and hides the keyboard; a press inside leaves both as they are.
                        if (!outRect.contains(ev!!.rawX.toInt(), ev!!.rawY.toInt())) {
                            v.clearFocus()
                            val imm = contexts
                                .getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
                            imm.hideSoftInputFromWindow(v.windowToken, 0)
                        }
                    }
                }
                // The event is always passed on, so the touch still reaches the dialog's views
                // after the keyboard handling.
                return super.dispatchTouchEvent(ev)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // On a 1080-pixel-wide screen this gives 972 pixels; the height is left to wrap its
        // content.
        val width = (resources.displayMetrics.widthPixels * 0.90).toInt()
        val height = (resources.displayMetrics.heightPixels * 0.28).toInt()
        dialog!!.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)

        // Back presses and outside touches cannot close the dialog, so it closes only through
        // btnCancel or a successful request.
        dialog!!.setCancelable(false)

        contexts = activity!!

        serviceConnection = ServiceApi()
        serviceConnection.init(contexts)

        dia = ProgressDialog(contexts as Context)
        dia?.setMessage(resources.getString(R.string.loading))
        dia?.setCancelable(false)

        requireView().findViewById<ImageView>(R.id.btnCancel).setOnClickListener {
            dismiss()
        }

        requireView().findViewById<LinearLayout>(R.id.btnSubmit).setOnClickListener {

            // The progress dialog is non-cancelable, so every callback path below has to dismiss
            // it.
            dia!!.show()

            val maps = JSONObject()

            maps.put("id", id_2)

            serviceConnection.post(true, Constants.URL_CUSTOMER_INTERESTED, maps, object : ServiceApi.CallBackListener {
                override fun callback(result: String) {
                    try {

                        val json = JSONObject(result)
                        val status = JsonData.getBooleanData(json, "status")
                        val msg = JsonData.getStringData(json, "message")

                        // The cast assumes the host is ActivityBoardDetailCustomer; any other host
                        // throws here, and the catch then only hides the progress dialog.
                        if (status) {
                            (context as ActivityBoardDetailCustomer).getData()
                            dismiss()
                        }

                        dia!!.dismiss()
                    } catch (ex: Exception) {
                        dia!!.dismiss()
                    }
                }

                // A failed request keeps this dialog open so the user can submit again.
                override fun fail(result: String) {
                    dia!!.dismiss()
                }
            })
        }
    }
}

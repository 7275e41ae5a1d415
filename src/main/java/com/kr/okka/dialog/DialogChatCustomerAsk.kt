/*
 * Shows a non-cancelable dialog that asks the user to answer a chat request, posting {"chat_name":
 * chat_name} to the approve endpoint from btnSubmit or to the reject endpoint from btnClose.
 * onStart must run before any touch or click, because it assigns contexts, the ServiceApi
 * connection and the spinner that the handlers use. Any successful reply closes both the spinner
 * and this dialog without reading the body. A failure closes only the spinner and, when the status
 * is false, opens DialogContactStaff over the host activity.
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
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment

import com.kr.okka.R
import com.kr.okka.utils.Constants
import com.kr.okka.utils.JsonData
import com.kr.okka.utils.ServiceApi

import org.json.JSONObject

class DialogChatCustomerAsk : DialogFragment() {

    /**
     * Loading spinner, created in onStart and dismissed on every reply path of both buttons.
     */
    var dia: ProgressDialog? = null
    /**
     * Sent as chat_name in both requests; the host must set it before either button is tapped.
     */
    var chat_name = ""


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog!!.window?.setBackgroundDrawableResource(R.drawable.bg_rec_round_white);
        return inflater.inflate(R.layout.dialog_chat_customer_ask, container, false)
    }

    /**
     * A press outside the focused EditText drops its focus and hides the keyboard through
     * contexts; the event then goes on to super either way.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return object : Dialog(requireContext()) {
            override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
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
        val displayMetrics = resources.displayMetrics
        // Width is 90% of the screen, e.g. 720 px becomes 648 px; the height wraps the content.
        val width = (displayMetrics.widthPixels * 0.90).toInt()
        val height = (displayMetrics.heightPixels * 0.28).toInt()
        dialog!!.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        // With back presses and outside taps disabled, the dialog can close only after a
        // successful reply to one of the two buttons.
        dialog!!.setCancelable(false)
        /**
         *
         * Declare
         */
        contexts = activity!!
        serviceConnection = ServiceApi()
        serviceConnection.init(contexts)
        dia = ProgressDialog(contexts)
        dia!!.setMessage(resources.getString(R.string.loading))
        dia!!.setCancelable(false)

        requireView().findViewById<LinearLayout>(R.id.btnSubmit).setOnClickListener {
            val maps = JSONObject()
            maps.put("chat_name", chat_name)

            dia!!.show()
            serviceConnection.post(true, Constants.URL_REPLY_APPROVE, maps, object : ServiceApi.CallBackListener {
                // The response body is ignored, so any reply that reaches callback counts as done.
                override fun callback(result: String?) {
                   dismiss()
                    dia!!.dismiss()
                }

                override fun fail(result: String?) {
                    // A failure body that is null or not JSON only dismisses the spinner.
                    val objectx = try { JSONObject(result.toString()) } catch (e: Exception) { dia!!.dismiss(); return }
                    val status = JsonData.getBooleanData(objectx, "status")

                    val message = JsonData.getStringData(objectx, "message")

                    // A false status opens DialogContactStaff while this dialog stays open, so
                    // either button can be tapped again.
                    if (!status) {
                        val fm = contexts as AppCompatActivity
                        val dialog = DialogContactStaff()
                        dialog.show(fm.supportFragmentManager, "MyCustomFragment")
                    }
                    dia!!.dismiss()
                }
            })
        }
        requireView().findViewById<LinearLayout>(R.id.btnClose).setOnClickListener {
            val maps = JSONObject()
            maps.put("chat_name", chat_name)

            dia!!.show()
            // Mirrors btnSubmit; only the endpoint differs.
            serviceConnection.post(true, Constants.URL_REPLY_REJECT, maps, object : ServiceApi.CallBackListener {
                override fun callback(result: String?) {
                    dismiss()
                    dia!!.dismiss()}

                override fun fail(result: String?) {
                    val objectx = try { JSONObject(result.toString()) } catch (e: Exception) { dia!!.dismiss(); return }
                    val status = JsonData.getBooleanData(objectx, "status")

                    val message = JsonData.getStringData(objectx, "message")

                    if (!status) {
                        val fm = contexts as AppCompatActivity
                        val dialog = DialogContactStaff()
                        dialog.show(fm.supportFragmentManager, "MyCustomFragment")
                    }
                    dia!!.dismiss()
                }
            })
        }

    }

    /**
     * Assigned in onStart; the touch handler and the button callbacks depend on that having run.
     */
    lateinit var serviceConnection: ServiceApi
    lateinit var contexts: Activity

}

/*
 * Shows a non-cancelable confirmation dialog that starts a job. The host sets jobId and type, and
 * for type "customer" or "customer2" the submit button posts job_id to the start-jobs endpoint
 * through ServiceApi. onCreateDialog provides a Dialog that hides the soft keyboard when a tap
 * lands outside the focused EditText. onStart sizes the window, creates the ServiceApi and
 * ProgressDialog, and wires both buttons. After a successful response, the host activity is
 * refreshed according to type and the dialog closes.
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

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment

import com.kr.okka.R
import com.kr.okka.activity.ActivityJobByID
import com.kr.okka.activity.ActivityMainCustomer
import com.kr.okka.utils.Constants
import com.kr.okka.utils.JsonData
import com.kr.okka.utils.ServiceApi

import org.json.JSONObject

class DialogConfirm : DialogFragment() {
    /**
     * Set from the host activity in onStart; the touch handler and both result handlers use it, so
     * it must not be read before then.
     */
    lateinit var contexts: Activity
    lateinit var serviceConnection: ServiceApi
    var dia: ProgressDialog? = null
    var jobId = ""
    /**
     * Decides whether submit sends a request and which host activity is refreshed after a
     * successful start.
     */
    var type = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The dialog already exists here because DialogFragment creates it in onCreateDialog
        // before calling onCreateView.
        dialog!!.window?.setBackgroundDrawableResource(R.drawable.bg_rec_round_white)
        return inflater.inflate(R.layout.dialog_confirm_job, container, false)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return object : Dialog(requireContext()) {
            // Hides the keyboard when touching outside the focused text field
            override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
                // Only ACTION_DOWN is checked. For example, with the focused field at x 40..1040
                // and a tap at raw x 1060, the tap counts as outside, so focus is cleared and the
                // keyboard hidden; the event always continues to super.
                if (ev.action == MotionEvent.ACTION_DOWN) {
                    val view = this.currentFocus
                    if (view is EditText) {
                        val outRect = Rect()
                        view.getGlobalVisibleRect(outRect)
                        if (!outRect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                            view.clearFocus()
                            val imm: InputMethodManager =
                                contexts.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                            imm.hideSoftInputFromWindow(view.windowToken, 0)
                        }
                    }
                }
                return super.dispatchTouchEvent(ev)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Width is 90% of the screen, e.g. 720 px gives 648 px; the height passed to setLayout
        // wraps the content.
        val width = (resources.displayMetrics.widthPixels * 0.90).toInt()
        val height = (resources.displayMetrics.heightPixels * 0.28).toInt()
        dialog!!.window?.setLayout(
            width,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Back presses and outside taps are ignored, so the dialog closes only through btnCancel,
        // a successful start, or the fail handler.
        dialog!!.setCancelable(false)
        contexts = activity!!
        serviceConnection = ServiceApi()
        serviceConnection.init(contexts)
        dia = ProgressDialog(contexts)
        dia!!.setMessage(resources.getString(R.string.loading))
        dia!!.setCancelable(false)
        val btnCancel = view!!.findViewById<ImageView>(R.id.btnCancel)
        btnCancel.setOnClickListener { dismiss() }

        val btnSubmit = view!!.findViewById<LinearLayout>(R.id.btnSubmit)
        btnSubmit.setOnClickListener {
            // Only "customer" and "customer2" send a request from this button.
            if (type == "worker") {

            } else if (type == "customer" || type == "customer2") {
                val maps = JSONObject()
                maps.put("job_id", jobId)
                // Shown before posting and not cancelable, so it stays up until one of the result
                // handlers dismisses it.
                dia!!.show()
                val apiCheckin: String = Constants.URL_CUSTOMER_START_JOBS
                serviceConnection.post(true, apiCheckin,
                    maps,
                    object : ServiceApi.CallBackListener {
                        override fun callback(result: String) {
                            try {
                                val jsonObject = JSONObject(result)
                                val status = JsonData.getBooleanData(jsonObject, "status")
                                val msg = JsonData.getStringData(jsonObject, "message")
                                // A false status shows DialogError on the host's fragment manager
                                // and keeps this dialog open so the user can try again.
                                if (!status) {
                                    val dialog = DialogError()
                                    dialog.setTxt(contexts.resources.getString(R.string.dialog_reject))
                                    dialog.show(
                                        (contexts as AppCompatActivity).supportFragmentManager,
                                        "MyCustomFragment"
                                    )
                                } else {
                                    // For "customer" the host must be ActivityMainCustomer, and
                                    // page 2 is set statically before upDatePage redraws. For
                                    // "customer2" the host must be ActivityJobByID. A mismatched
                                    // host throws, and the catch then only hides the spinner.
                                    if (type == "customer"){
                                        ActivityMainCustomer.setPage(2)
                                        (activity as ActivityMainCustomer?)!!.upDatePage()
                                    }else{
                                        (activity as ActivityJobByID?)!!.onUpDateData()
                                    }

                                    // Runs only after the host refresh has returned without
                                    // throwing.
                                    dismiss()
                                }
                                dia!!.dismiss()
                            } catch (ex: Exception) {
                                // Parse or cast failures only hide the spinner, and this dialog
                                // stays open.
                                dia!!.dismiss()
                            }
                        }

                        override fun fail(result: String) {
                            // Wrapped in try, so a failure body that is not JSON still reaches
                            // the dismiss calls below.
                            try {
                                val jsonObject = JSONObject(result)
                                val status = JsonData.getBooleanData(jsonObject, "status")
                                val msg = JsonData.getStringData(jsonObject, "message")
                                // A false status in a JSON failure body shows the reject error; a
                                // true status shows nothing before the dialog closes.
                                if (!status) {
                                    val dialog = DialogError()
                                    dialog.setTxt(contexts.resources.getString(R.string.dialog_reject))
                                    dialog.show(
                                        (contexts as AppCompatActivity).supportFragmentManager,
                                        "MyCustomFragment"
                                    )
                                }
                            } catch (ex: Exception) {
                            }
                            // Unlike callback, the fail path always closes this dialog as well as
                            // the spinner, whether or not the body parsed.
                            dismiss()
                            dia!!.dismiss()
                        }
                    })
            }
        }
    }



}

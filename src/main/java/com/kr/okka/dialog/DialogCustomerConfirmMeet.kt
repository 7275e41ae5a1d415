/*
 * Asks the server to end a job from the customer's side, through a dialog that cannot be
 * cancelled. type selects both the endpoint and the host activity. "customerBoard" posts to the
 * board URL and refreshes ActivityBoardDetailCustomer; any other value posts to the single-job URL
 * and refreshes ActivityJobByID. jobId and type are read when submit is pressed, so they must be
 * set before then. The spinner shown on submit is dismissed on every outcome.
 */
package com.kr.okka.dialog

import android.annotation.TargetApi
import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.graphics.Rect
import android.os.Build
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
import com.kr.okka.activity.ActivityJobByID
import com.kr.okka.utils.Constants
import com.kr.okka.utils.JsonData
import com.kr.okka.utils.ServiceApi

import org.json.JSONObject

class DialogCustomerConfirmMeet : DialogFragment() {
    lateinit var contexts: Activity
    var dia: ProgressDialog? = null
    lateinit var serviceConnection: ServiceApi
    var type = ""
    var jobId = ""
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // dialog already exists here because onCreateDialog runs before the view is inflated.
        dialog!!.window?.setBackgroundDrawableResource(R.drawable.bg_rec_round_white)
        return inflater.inflate(R.layout.dialog_customer_confirm_meet, container, false)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return object : Dialog(requireContext()) {
            // Hides the keyboard when touching outside the focused text field
            @TargetApi(Build.VERSION_CODES.FROYO)
            override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
                if (ev.action == MotionEvent.ACTION_DOWN) {
                    val v = currentFocus
                    if (v is EditText) {
                        val outRect = Rect()
                        v.getGlobalVisibleRect(outRect)
                        if (!outRect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                            v.clearFocus()
                            val imm =
                                contexts.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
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
        // Width is 90% of the screen width, for example 972 px on a 1080 px screen; the height
        // wraps its content.
        val width = (resources.displayMetrics.widthPixels * 0.90).toInt()
        val i = (resources.displayMetrics.heightPixels * 0.28).toInt()
        dialog!!.window?.setLayout(width, LinearLayout.LayoutParams.WRAP_CONTENT)
        dialog!!.setCancelable(false)
        contexts = activity!!
        serviceConnection = ServiceApi()
        serviceConnection.init(contexts)
        // The spinner is only created here; it first appears when submit is pressed.
        dia = ProgressDialog(contexts)
        dia!!.setMessage(resources.getString(R.string.loading))
        dia!!.setCancelable(false)
        view!!.findViewById<ImageView>(R.id.btnCancel).setOnClickListener {
            dismiss()
        }
        view!!.findViewById<LinearLayout>(R.id.btnSubmit).setOnClickListener {
            dia!!.show()
            val maps = JSONObject()
            maps.put("job_id", jobId)
            // Only the exact string "customerBoard" selects the board URL; any other value,
            // including the empty default, uses URL_REQ_END_CUSTOMER.
            val url: String = if (type == "customerBoard") {
                Constants.URL_REQ_END_CUSTOMER_ALL
            } else {
                Constants.URL_REQ_END_CUSTOMER
            }
            serviceConnection.post(true, url, maps, object : ServiceApi.CallBackListener {
                override fun callback(result: String?) {
                    try {
                        val obj = JSONObject(result!!)
                        val status = JsonData.getBooleanData(obj, "status")
                        val msg = JsonData.getStringData(obj, "message")
                        // A false status leaves the dialog open, and the only change is the
                        // spinner being dismissed.
                        if (status) {
                            // This repeats the URL test, so the activity that is refreshed always
                            // matches the endpoint that was called.
                            if (type == "customerBoard") {
                                (activity as ActivityBoardDetailCustomer).onUpDateDataBoard()
                                dismiss()
                            } else {
                                (activity as ActivityJobByID).onUpDateData()
                                dismiss()
                            }
                        }
                        dia!!.dismiss()
                    } catch (ValueError: Exception) {
                        dia!!.dismiss()
                    }
                }

                // A failure only hides the spinner, so the dialog stays open and submit can be
                // pressed again.
                override fun fail(result: String?) {
                    dia!!.dismiss()
                }
            })
        }
    }
}

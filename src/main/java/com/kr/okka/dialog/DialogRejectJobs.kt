/*
 * Collects a remark and posts a job rejection to one of two endpoints, chosen by the `type`
 * string. Callers must set `jobId` and `type` before the fragment starts, because `onStart` reads
 * them to pick the title and the submit route. `onStart` creates the `ServiceApi` and the progress
 * dialog, then wires the buttons. On submit, the fragment passes itself to
 * `RejectJobsWorkerCallback` or `RejectJobsCustomerCallback`. Those callbacks read `contexts`,
 * `dia`, `type` and `activity` from it and close both dialogs.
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
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.kr.okka.R
import com.kr.okka.utils.Constants
import com.kr.okka.utils.ServiceApi
import org.json.JSONObject

class DialogRejectJobs : DialogFragment() {
    /**
     * Assigned in `onStart`. The callbacks cast it to `AppCompatActivity` to show
     * `DialogContactStaff` through its fragment manager.
     */
    lateinit var contexts: Activity
    lateinit var serviceConnection: ServiceApi
    /**
     * Created in `onStart` before the submit listener is attached, so it already exists when a
     * callback force-unwraps it.
     */
    var dia: ProgressDialog? = null
    var jobId: String = ""
    /**
     * "worker" and "worker2" go to the worker endpoint, and "customer" and "customer2" go to the
     * customer endpoint. Any other value makes submit do nothing. Only "worker" gets the
     * not-accepting-work title.
     */
    var type: String = ""
    // Setter form used by Kotlin callers
    @JvmName("setJobIdOf") fun setJobId(v: String) { jobId = v }
    @JvmName("setTypeOf") fun setType(v: String) { type = v }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog!!.window?.setBackgroundDrawableResource(R.drawable.bg_rec_round_white)
        return inflater.inflate(R.layout.dialog_reject_job, container, false)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Hides the keyboard when the user taps outside the focused text field
        return object : Dialog(requireContext()) {
            override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
                // Only the press-down starts this check, so a gesture that begins inside the field
                // leaves the keyboard alone.
                if (ev.action == MotionEvent.ACTION_DOWN) {
                    val v = currentFocus
                    if (v is EditText) {
                        val outRect = Rect()
                        v.getGlobalVisibleRect(outRect)
                        // A tap whose raw position falls outside the field's visible rectangle
                        // drops focus and hides the soft keyboard.
                        if (!outRect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                            v.clearFocus()
                            val imm = contexts.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                            imm.hideSoftInputFromWindow(v.windowToken, 0)
                        }
                    }
                }
                // The event is always passed on, so the tapped view still receives it.
                return super.dispatchTouchEvent(ev)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // The window is 90% of the screen width, for example 1080 px gives 972, and its height
        // wraps the content.
        val width = (resources.displayMetrics.widthPixels * 0.9).toInt()
        val height = (resources.displayMetrics.heightPixels * 0.4).toInt()
        dialog!!.getWindow()?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)

        // Back presses and outside taps cannot close the dialog. Only `btnCancel` or a callback's
        // `dismiss` can.
        dialog!!.setCancelable(false)
        contexts  = activity!!
        serviceConnection = ServiceApi()
        serviceConnection.init(contexts)
        dia = ProgressDialog(contexts)
        dia!!.setMessage(resources.getString(R.string.loading))
        dia!!.setCancelable(false)

        when (type) {
            "worker" -> {
                requireView().findViewById<TextView>(R.id.tvTitle).text =
                    contexts.resources.getString(R.string.not_accepting_work)
            }

            else -> {
                requireView().findViewById<TextView>(R.id.tvTitle).text =
                    contexts.resources.getString(R.string.cancel)
            }
        }

        requireView().findViewById<ImageView>(R.id.btnCancel).setOnClickListener {
            dismiss()
        }

        requireView().findViewById<LinearLayout>(R.id.btnSubmit).setOnClickListener {
            // Both branches send the same body and differ only in endpoint and callback. The
            // remark may be empty and is then sent as "".
            when (type) {
                "worker","worker2" -> {
                    var maps = JSONObject()
                    maps.put("job_id",jobId)
                    maps.put("remark",requireView().findViewById<EditText>(R.id.edtRemark).text.toString())
                    // The progress dialog is shown before the request. Each callback path
                    // dismisses it.
                    dia!!.show()
                    serviceConnection.post(true, Constants.URL_WORKER_REJECT_JOBS, maps, RejectJobsWorkerCallback(this))
                }
                "customer","customer2" -> {
                    var maps = JSONObject()
                    maps.put("job_id",jobId)
                    maps.put("remark",requireView().findViewById<EditText>(R.id.edtRemark).text.toString())
                    dia!!.show()
                    serviceConnection.post(true, Constants.URL_CUSTOMER_REJECT_JOBS, maps, RejectJobsCustomerCallback(this))
                }


            }




        }



    }



}

/*
 * A confirmation dialog that marks a job as finished by posting its id to one of two finish
 * endpoints, chosen by type. Callers set type, jobId and jobWorkerID before showing it. onStart
 * sizes the window, builds the ServiceApi and the progress dialog, and wires the cancel and submit
 * buttons. On a true status the hosting activity that matches the type is refreshed and the dialog
 * closes. Otherwise, and on failure, only the progress dialog closes.
 */
package com.kr.okka.dialog

import android.annotation.SuppressLint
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
import com.kr.okka.activity.ActivityBoardDetailMyProvider
import com.kr.okka.activity.ActivityJobByIDWorker
import com.kr.okka.utils.Constants
import com.kr.okka.utils.JsonData
import com.kr.okka.utils.ServiceApi
import org.json.JSONObject

class DialogWorkerEndJob : DialogFragment() {
    /**
     * Assigned in onStart; the touch handler reads it, so it must not run before then.
     */
    lateinit var contexts: Activity

    var type = ""
    var jobId = ""
    var jobWorkerID = ""
    // Setter form used by Kotlin callers
    @JvmName("setTypeOf") fun setType(v: String) { type = v }
    /**
     * The JVM names end in Of because the properties' generated setters already take the plain
     * setType, setJobId and setJobWorkerID names.
     */
    @JvmName("setJobIdOf") fun setJobId(v: String) { jobId = v }
    @JvmName("setJobWorkerIDOf") fun setJobWorkerID(v: String) { jobWorkerID = v }
    lateinit var serviceConnection: ServiceApi
    var dia: ProgressDialog? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dialog!!.window?.setBackgroundDrawableResource(R.drawable.bg_rec_round_white)
        return inflater.inflate(R.layout.dialog_worker_end_job, container, false)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Hides the soft keyboard when a touch lands outside the focused EditText, then passes the
        // touch on as usual.
        return object : Dialog(requireContext()) {
            override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
                if (ev.action == MotionEvent.ACTION_DOWN) {
                    val v = currentFocus
                    if (v is EditText) {
                        val outRect = Rect()
                        v.getGlobalVisibleRect(outRect)
                        if (!outRect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                            v.clearFocus()
                            val inputMethodManager =
                                contexts.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                            inputMethodManager.hideSoftInputFromWindow(v.windowToken, 0)
                        }
                    }
                }
                return super.dispatchTouchEvent(ev)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        val displayMetrics = this.resources.displayMetrics
        val width = (displayMetrics.widthPixels * 0.90).toInt()
        val height = (displayMetrics.heightPixels * 0.28).toInt()

        // Width is 90% of the screen width (720 px gives 648); height wraps the content.
        dialog!!.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Back presses and outside taps are ignored; the dialog closes only from btnCancel or a
        // successful finish.
        dialog!!.setCancelable(false)
        contexts = requireActivity()

        serviceConnection = ServiceApi()
        serviceConnection.init(contexts)

        dia = ProgressDialog(contexts)
        dia!!.setMessage(resources.getString(R.string.loading))
        dia!!.setCancelable(false)
        requireView().findViewById<ImageView>(R.id.btnCancel).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<LinearLayout>(R.id.btnSubmit).setOnClickListener {
            dia!!.show()
            val maps = JSONObject()
            // job_id is sent for both endpoints.
            maps.put("job_id", jobId)
            val url: String
            // Only the exact value "workerBoard" selects the board endpoint, sending type
            // "customerBoard" and job_worker_id. Any other value, including the empty default,
            // sends type "customer" to the jobs endpoint without a job_worker_id.
            if (type == "workerBoard") {
                maps.put("type", "customerBoard")
                maps.put("job_worker_id", jobWorkerID)
                url = Constants.URL_WORKER_FINISH_BOARD
            } else {
                maps.put("type", "customer")
                url = Constants.URL_WORKER_FINISH_JOBS
            }

            serviceConnection.post(true, url, maps, object : ServiceApi.CallBackListener {
                @SuppressLint("ShowToast")
                override fun callback(result: String) {
                    try {
                        val json = JSONObject(result)
                        val status: Boolean = JsonData.getBooleanData(json, "status")
                        JsonData.getStringData(json, "message")
                        // The refreshed host is chosen by the same type check as the URL. A
                        // "workerBoard" dialog expects ActivityBoardDetailMyProvider and any other
                        // expects ActivityJobByIDWorker; a mismatched host throws inside the try,
                        // and the catch closes the progress dialog.
                        if (status) {
                            if (type == "workerBoard") {
                                (activity as ActivityBoardDetailMyProvider).onUpDateData()
                                dismiss()
                            } else {
                                (activity as ActivityJobByIDWorker).onUpDateData()
                                dismiss()
                            }
                        }
                        // A false status only closes the progress dialog and shows nothing to the
                        // user.
                        dia!!.dismiss()
                    } catch (e: Exception) {
                        dia!!.dismiss()
                    }
                }

                override fun fail(result: String) {
                    // The failure body is not read; only the progress dialog is closed, so the
                    // user can retry or cancel.
                    dia!!.dismiss()
                }

            })
        }
    }
}

/*
 * A non-cancelable dialog that lets the user pick a new appointment time and post it, with the job
 * id, to the server. A background ticker wakes every second and, on the main thread, copies the
 * shared companion time into the shown text and into this instance's own time, so a value written
 * to the companion elsewhere shows up here within about a second. Submit sends job_id and time; on
 * a true status it refreshes the host activity picked by type and closes, and on a false status it
 * opens DialogContactStaff. onStart sets contexts and serviceConnection before any click handler
 * can use them, and onStop interrupts the ticker.
 */
package com.kr.okka.dialog

import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment

import com.kr.okka.R
import com.kr.okka.activity.ActivityJobByIDWorker
import com.kr.okka.activity.ActivityMainProvider
import com.kr.okka.select.DialogTime2
import com.kr.okka.utils.Constants
import com.kr.okka.utils.JsonData
import com.kr.okka.utils.ServiceApi
import com.kr.okka.utils.UtilApps

import org.json.JSONObject

class DialogChangeTime : DialogFragment() {
    /**
     * Bound to the main looper so the ticker's posted blocks touch views only on the UI thread.
     */
    private val mHandler1 = Handler(Looper.getMainLooper())
    /**
     * Holds the running ticker so onStop can interrupt it; null when none is running.
     */
    private var ticker: Thread? = null
    /**
     * lateinit and assigned in onStart, so reading it earlier throws.
     */
    lateinit var contexts: Activity
    var jobId: String = ""
    var type: String = ""
    /**
     * An empty value means no time is chosen, and submit refuses to send; each tick overwrites it
     * from the companion time.
     */
    var time: String = ""
    // Setter form used by Kotlin callers
    @JvmName("setJobIdOf") fun setJobId(v: String) { jobId = v }
    @JvmName("setTypeOf") fun setType(v: String) { type = v }
    lateinit var serviceConnection: ServiceApi
     /**
      * Created once, on the first onStart, and reused when the dialog starts again.
      */
     var dia: ProgressDialog? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // onCreateDialog has already run by this point, so the dialog is non-null here.
        dialog!!.window?.setBackgroundDrawableResource(R.drawable.bg_rec_round_white)
        return inflater.inflate(R.layout.dialog_change_time, container, false)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return object : Dialog(requireContext()) {
            override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
                // A press outside the focused EditText clears its focus and hides the keyboard;
                // the event is still passed on below.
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
        // Width is 90% of the screen, e.g. a 1080 px wide screen gives a 972 px dialog.
        val width = (resources.displayMetrics.widthPixels * 0.9).toInt()
        val i = (resources.displayMetrics.heightPixels * 0.3).toInt()
        dialog!!.window?.setLayout(width, LinearLayout.LayoutParams.WRAP_CONTENT)
        // Back and outside touches do nothing, so only cancel, a true submit or a fail result
        // close the dialog.
        dialog!!.setCancelable(false)

        contexts = activity!!
        serviceConnection = ServiceApi()
        serviceConnection.init(contexts)
        (view!!.findViewById<TextView>(R.id.tvTime)).setTextColor(resources.getColor(R.color.black))
        // Seeds the shared value with this instance's time so the first tick does not replace a
        // preset time with an older shared one.
        Companion.time = time
        // Refresh the shown time from the shared companion value every second
        var thread11: Thread = object : Thread() {
            override fun run() {
                try {
                    // An interrupt during sleep throws InterruptedException, which is caught below
                    // and ends the thread.
                    while (!this.isInterrupted) {
                        sleep(1000)
                        // The block can run after the view is gone; view!! then throws, and the
                        // empty catch swallows it.
                        mHandler1.post {
                            try {
                                (view!!.findViewById<TextView>(R.id.tvTime)).setTextColor(
                                    resources.getColor(
                                        R.color.black
                                    )
                                )
                                (view!!.findViewById<TextView>(R.id.tvTime)).text = Companion.time
                                // Keeps the value that submit checks and sends equal to the one on
                                // screen.
                                this@DialogChangeTime.time = Companion.time
                            } catch (e: Exception) {

                            }
                        }
                    }
                } catch (e: InterruptedException) {
                }
            }
        }
        thread11.start()
        ticker = thread11
        if (dia == null) dia = ProgressDialog(contexts)
        dia!!.setMessage(resources.getString(R.string.loading))
        dia!!.setCancelable(false)
        (view!!.findViewById<ImageView>(R.id.btnCancel)).setOnClickListener {
            // The cancel button interrupts the ticker here; onStop also interrupts it whenever
            // the dialog stops, including after a submit or fail dismiss.
            thread11.interrupt()
            dismiss()
        }


        (view!!.findViewById<LinearLayout>(R.id.btnSubmit)).setOnClickListener {
            // With no time chosen, an alert is shown and no request is sent.
            if (time == "") {
                UtilApps.alerDialog(
                    contexts,
                    resources.getString(R.string.fill_appointment_time)
                )
            } else {
                val maps = JSONObject()
                maps.put("job_id", jobId)
                maps.put("time", time)
                // Each path in callback and fail dismisses this spinner again.
                dia!!.show()
                val s = Constants.URL_WORKER_CHANGE_TIME
                serviceConnection.post(true, s, maps, object : ServiceApi.CallBackListener {
                    override fun callback(result: String?) {
                        try {
                            val json = JSONObject(result);
                            val status = JsonData.getBooleanData(json, "status")
                            val message = JsonData.getStringData(json, "message")
                            // On a false status this dialog stays open behind DialogContactStaff
                            // so the user can retry or cancel.
                            if (!status) {
                                val dialogFragment = DialogContactStaff()
                                dialogFragment.show (
                                    (contexts as AppCompatActivity).supportFragmentManager,
                                    "MyCustomFragment"
                                )
                            } else {
                                // Any type other than "worker" casts the host to
                                // ActivityJobByIDWorker; a failed cast throws and the catch only
                                // hides the spinner.
                                if (type == "worker") {
                                    ActivityMainProvider.setPage(2)
                                    (activity as ActivityMainProvider).upDatePage()
                                } else {
                                    (activity as ActivityJobByIDWorker).onUpDateData()
                                }
                                dismiss()
                            }
                            dia!!.dismiss()
                        } catch (e: Exception) {
                            dia!!.dismiss()
                        }
                    }

                    // Unlike callback, fail closes this dialog on every path, whatever the status.
                    override fun fail(result: String?) {
                        // A fail result that is not JSON only closes this dialog and the spinner.
                        val json = try { JSONObject(result) } catch (e: Exception) { dismiss(); dia!!.dismiss(); return }
                        val status = JsonData.getBooleanData(json, "status")
                        val message = JsonData.getStringData(json, "message")
                        if (!status) {
                            val dialogFragment =
                                DialogContactStaff()
                            dialogFragment.show((contexts as AppCompatActivity).supportFragmentManager, "MyCustomFragment")
                        }
                        dismiss()
                        dia!!.dismiss()
                    }
                })



            }
        }
        (view!!.findViewById<LinearLayout>(R.id.btnTime)).setOnClickListener {
            // Opens the time picker over this dialog and tags it with the type "dialogTime2".
            val dialogFragment = DialogTime2()
            dialogFragment.setType("dialogTime2")
            val fragmentManager = activity!!.supportFragmentManager
            dialogFragment.show(fragmentManager, "Sample Fragment")
        }
    }

    /**
     * Clearing ticker lets the next onStart start a fresh thread without a stale one still
     * posting.
     */
    override fun onStop() {
        ticker?.interrupt()
        ticker = null
        super.onStop()
    }

    companion object {
        /**
         * Shared by every instance in the process; onStart overwrites it with that instance's
         * time.
         */
        var time: String = ""
    }
}

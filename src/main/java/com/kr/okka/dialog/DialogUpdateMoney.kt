/*
 * Lets the user enter a price for a job, along with a job date and time, and posts them to the
 * worker price-update endpoint. onStart does all the wiring. It puts the incoming date and time
 * into the view, starts a one-second poller that copies the shared companion time into the time
 * field, and attaches the cancel, submit, date and time buttons. Callers must set jobId, type,
 * date and time before the dialog starts. onStop interrupts the poller.
 */
package com.kr.okka.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.app.DatePickerDialog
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
import com.kr.okka.select.DialogTime
import com.kr.okka.utils.Constants
import com.kr.okka.utils.JsonData
import com.kr.okka.utils.ServiceApi
import com.kr.okka.utils.UtilApps

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import org.json.JSONObject

class DialogUpdateMoney : DialogFragment() {
    private var fromDatePickerDialog: DatePickerDialog? = null

    /**
     * Set to the host activity in onStart. The touch handler and the network callbacks use it, so
     * they depend on onStart having run first.
     */
    lateinit var contexts: Activity
    var dia: ProgressDialog? = null
    private var dateFormatter: SimpleDateFormat? = null
    private var dateFormatter2: SimpleDateFormat? = null
    private var dateFormatter3: SimpleDateFormat? = null

    lateinit var serviceConnection: ServiceApi
    /**
     * Main-looper handler. The background poller touches views only through runnables posted here.
     */
    private val mHandler1 = Handler(Looper.getMainLooper())
    /**
     * Holds the running poller so onStop can interrupt it. It is replaced on each onStart and
     * cleared in onStop.
     */
    private var pollThread: Thread? = null
    var jobId = ""
    var type = ""
    /**
     * Expected as yyyy-MM-dd on entry. onStart and the date picker keep it in that form for the
     * request.
     */
    var date = ""
    /**
     * Must hold at least five characters on entry. After that, the poller replaces it each second
     * with the companion time.
     */
    var time = ""
    // Setter form used by Kotlin callers
    @JvmName("setJobIdOf") fun setJobId(v: String) { jobId = v }
    @JvmName("setTypeOf") fun setType(v: String) { type = v }
    @JvmName("setDateOf") fun setDate(v: String) { date = v }
    @JvmName("setTimeOf") fun setTime(v: String) { time = v }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // DialogFragment builds the dialog through onCreateDialog before onCreateView runs, so
        // dialog!! is non-null here.
        dialog!!.window?.setBackgroundDrawableResource(R.drawable.bg_rec_round_white)
        return inflater.inflate(R.layout.dialog_update_money, container, false)
    }
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return object : Dialog(requireContext()) {
            /**
             * A press outside the focused EditText drops its focus and hides the keyboard. The
             * event is still passed to super, so the touch itself works as usual.
             */
            override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
                if (ev.action == MotionEvent.ACTION_DOWN) {
                    val v = currentFocus
                    if (v is EditText) {
                        val outRect = Rect()
                        v.getGlobalVisibleRect(outRect)
                        // rawX and rawY are screen coordinates, the same space as the global
                        // visible rect they are tested against.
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

    @SuppressLint("SetTextI18n")
    override fun onStart() {
        super.onStart()
        // Width is 90% of the screen, so 1080 px gives 972 px. The layout call below lets the
        // height follow the content.
        val width = (resources.displayMetrics.widthPixels * 0.90).toInt()
        val height = (resources.displayMetrics.heightPixels * 0.40).toInt()
        dialog!!.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Not cancelable, so only Cancel or the request callbacks close it.
        dialog!!.setCancelable(false)
        contexts = activity!!
        serviceConnection = ServiceApi()
        serviceConnection.init(contexts)

        // The English locale keeps digits and field order fixed. The first formatter is for
        // display and the second is for the request.
        dateFormatter = SimpleDateFormat("dd/MM/yyyy", Locale("en", "en"))
        dateFormatter2 = SimpleDateFormat("yyyy-MM-dd", Locale("en", "en"))
        dateFormatter3 = SimpleDateFormat("HH:mm", Locale("en", "en"))
        val sdformat = SimpleDateFormat("yyyy-MM-dd")
        // parse throws if date is not yyyy-MM-dd. Reformatting through dateFormatter2 keeps only
        // the date part.
        val d1 = sdformat.parse(date)
        requireView().findViewById<TextView>(R.id.tvDate).text = dateFormatter!!.format(d1.time)
        date = dateFormatter2!!.format(d1.time)

        requireView().findViewById<TextView>(R.id.tvTime).setTextColor(resources.getColor(R.color.black))
        // Shows hours and minutes only, so "14:30:00" displays as "14:30". The full string is then
        // seeded into the companion slot, so the first poll tick copies back this time rather than
        // an older or empty value.
        requireView().findViewById<TextView>(R.id.tvTime).text = time.substring(0,5)
        DialogUpdateMoney.time = time

        // Every second, shows the time last picked in DialogTime
        val thread11: Thread = object : Thread() {
            override fun run() {

                try {
                    // The loop ends only through interrupt: from Cancel, from onStop, or from the
                    // posted check once the view is gone; onStart starts a new one.
                    while (!isInterrupted) {
                        sleep(1000)
                        // Views may only be changed on the main thread, so each tick posts its
                        // update instead of applying it here.
                        mHandler1.post(Runnable {
                            // Runnables queued before the view was destroyed can still run. This
                            // check keeps requireView from throwing and ends the poller.
                            if (view == null) {
                                interrupt()
                                return@Runnable
                            }
                            requireView().findViewById<TextView>(R.id.tvTime).setTextColor(resources.getColor(R.color.black))
                            requireView().findViewById<TextView>(R.id.tvTime).text = DialogUpdateMoney.time
                            // Copied back so that submit sends the latest time.
                            time = DialogUpdateMoney.time
                        })
                    }
                } catch (e: InterruptedException) {
                }
            }
        }
        thread11.start()
        pollThread = thread11

        // Created once and reused across later onStart calls on the same instance.
        if (dia == null) dia = ProgressDialog(contexts)
        dia!!.setMessage(resources.getString(R.string.loading))
        dia!!.setCancelable(false)

        requireView().findViewById<ImageView>(R.id.btnCancel).setOnClickListener {
            // Stops the poller before closing, so no more ticks are posted.
            thread11.interrupt()
            dismiss()
        }

        requireView().findViewById<LinearLayout>(R.id.btnSubmit).setOnClickListener {
            // Only empty input is rejected. Any other text is sent as the price string as typed.
            if(requireView().findViewById<EditText>(R.id.edtMoney).text.toString().isEmpty()){
                UtilApps.alerDialog(contexts, contexts.resources.getString(R.string.enter_rate))
            }else{
                // job_date goes as yyyy-MM-dd and job_time as the last polled value.
                val maps = JSONObject()
                maps.put("job_id", jobId)
                maps.put("job_date", date)
                maps.put("job_time", time)
                maps.put("job_price", requireView().findViewById<EditText>(R.id.edtMoney).text.toString())
                dia!!.show()
                val url = Constants.URL_WORKER_UPDATE_PRICE_JOBS

                serviceConnection.post(true, url, maps, object : ServiceApi.CallBackListener {
                    override fun callback(result: String?) {
                        try {
                            val json = JSONObject(result)
                            val status = JsonData.getBooleanData(json, "status")
                            JsonData.getStringData(json, "message")
                            // On success the host is refreshed. When type is "worker" the host is
                            // cast to ActivityMainProvider and told to show page 2; any other type
                            // casts to ActivityJobByIDWorker. If the cast fails, the catch only
                            // closes the progress dialog and this dialog stays open.
                            if(status){
                                if(type == "worker"){
                                    ActivityMainProvider.setPage(2)
                                    val mContexts = activity as ActivityMainProvider
                                    mContexts.upDatePage()
                                }else{
                                    val mContexts = activity as ActivityJobByIDWorker
                                    mContexts.onUpDateData()
                                }
                                dismiss()
                            }else{
                                val check = DialogContactStaff()
                                check.show((contexts as AppCompatActivity).supportFragmentManager, "MyCustomFragment")
                            }
                            dia!!.dismiss()
                        } catch (e: Exception) {
                            dia!!.dismiss()
                        }
                    }

                    override fun fail(result: String?) {
                        // As in callback, a non-JSON result only closes the progress dialog.
                        val json = try { JSONObject(result) } catch (e: Exception) { dia!!.dismiss(); return }
                        // Unlike callback, fail closes this dialog whatever the status. It shows
                        // DialogContactStaff first when status is false.
                        val status = JsonData.getBooleanData(json, "status")
                        JsonData.getStringData(json, "message")
                        if(!status){
                            val check = DialogContactStaff()
                            check.show((contexts as AppCompatActivity).supportFragmentManager, "MyCustomFragment")
                        }
                        dismiss()
                        dia!!.dismiss()
                    }
                })
            }
        }

        var newCalendar = Calendar.getInstance()
        requireView().findViewById<LinearLayout>(R.id.btnDate).setOnClickListener {
            // Renewed on each click, so minDate is the current moment. Today and later can be
            // picked, earlier days cannot.
            newCalendar = Calendar.getInstance()
            fromDatePickerDialog = DatePickerDialog(
                contexts, { _, year, monthOfYear, dayOfMonth ->
                    val newDate = Calendar.getInstance()
                    // The picker's month is zero-based like Calendar's, so it is passed through
                    // unchanged.
                    newDate.set(year, monthOfYear, dayOfMonth)
                    requireView().findViewById<TextView>(R.id.tvDate).text = dateFormatter!!.format(newDate.time)
                    date = dateFormatter2!!.format(newDate.time)

                }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH),
                newCalendar.get(Calendar.DAY_OF_MONTH)
            )
            fromDatePickerDialog!!.datePicker.minDate = newCalendar.timeInMillis
            fromDatePickerDialog!!.show()
        }

        requireView().findViewById<LinearLayout>(R.id.btnTime).setOnClickListener {
            // Opens DialogTime with type "dialogMoney". This dialog only reads a new time through
            // the poller's copy of the companion time.
            val dialog = DialogTime()
            dialog.setType("dialogMoney")
            dialog.show(activity!!.supportFragmentManager, "Sample Fragment")
        }


    }

    override fun onStop() {
        // Interrupting wakes the poller from sleep, so its loop exits. onStart creates a new
        // poller when the dialog starts again.
        pollThread?.interrupt()
        pollThread = null
        super.onStop()
    }

    companion object {
        /**
         * One slot shared by every instance, which can also be set from outside through setTimeOf.
         * The poller copies it into tvTime and into the instance time.
         */
        var time = ""
        // Setter form used by Kotlin callers
        @JvmName("setTimeOf") fun setTime(v: String) { time = v }
    }
}

/*
 * Shows a dialog for changing a job's date, start time, hours and price, then posts the new values
 * to the worker update-time endpoint. Callers set the instance fields through the setters before
 * showing it. onStart parses and displays them and copies time, hour and price into the companion
 * values. A background thread then copies the companion values back into the views and instance
 * fields every second, so picker results appear within about a second. Submit sends the instance
 * fields as JSON and, on success, refreshes the host activity, which it picks by type; onStop
 * interrupts the polling thread.
 */
package com.kr.okka.dialog

import android.app.Activity
import android.app.DatePickerDialog
import android.app.DatePickerDialog.OnDateSetListener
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
import com.kr.okka.select.DialogHour
import com.kr.okka.select.DialogMoney
import com.kr.okka.select.DialogTime
import com.kr.okka.utils.Constants
import com.kr.okka.utils.JsonData
import com.kr.okka.utils.ServiceApi
import com.kr.okka.utils.UtilApps

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import org.json.JSONObject

class DialogUpdateTime : DialogFragment() {
    var jobId = ""
    /**
     * "worker" means the host must be ActivityMainProvider when an update succeeds; any other
     * value means it must be ActivityJobByIDWorker.
     */
    var type = ""
    /**
     * Must arrive as yyyy-MM-dd; onStart parses it and stores it again in that same pattern.
     */
    var date = ""
    /**
     * Must be at least five characters long, because only the leading HH:mm part is kept.
     */
    var time = ""
    var hour = ""
    var price = ""
    // Setter form used by Kotlin callers
    @JvmName("setJobIdOf") fun setJobId(v: String) { jobId = v }
    @JvmName("setTypeOf") fun setType(v: String) { type = v }
    @JvmName("setDateOf") fun setDate(v: String) { date = v }
    @JvmName("setTimeOf") fun setTime(v: String) { time = v }
    @JvmName("setHourOf") fun setHour(v: String) { hour = v }
    @JvmName("setPriceOf") fun setPrice(v: String) { price = v }
    // Shared values written by the time, money and hour pickers
    companion object {
        /**
         * Inside the class, a bare time, price or hour means the instance property, so the code
         * reads and writes these through Companion.
         */
        var time = ""
        var price = ""
        var hour = ""
        // Setter form used by Kotlin callers
        @JvmName("setTimeOf") fun setTime(v: String) { time = v }
        @JvmName("setPriceOf") fun setPrice(v: String) { price = v }
        @JvmName("setHourOf") fun setHour(v: String) { hour = v }
    }

    /**
     * DialogFragment builds the dialog before this runs, so dialog is already set when the window
     * background is applied.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog!!.window?.setBackgroundDrawableResource(R.drawable.bg_rec_round_white)
        return inflater.inflate(R.layout.dialog_update_time, container, false)
    }

    /**
     * Touches that land outside the focused EditText clear its focus and hide the soft keyboard;
     * the event is then dispatched as usual.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return object : Dialog(requireContext()) {
            override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
                if (ev.action == MotionEvent.ACTION_DOWN) {
                    val v: View? = currentFocus
                    if (v is EditText) {
                        val outRect = Rect()
                        v.getGlobalVisibleRect(outRect)
                        // getGlobalVisibleRect gives screen coordinates, which match rawX and
                        // rawY.
                        if (!outRect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                            v.clearFocus()
                            // contexts is assigned in onStart, which runs before any touch can
                            // arrive.
                            val imm = contexts.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                            imm.hideSoftInputFromWindow(v.windowToken, 0)
                        }
                    }
                }
                return super.dispatchTouchEvent(ev)
            }
        }
    }

    lateinit var contexts: Activity
    private lateinit var fromDatePickerDialog: DatePickerDialog
    private lateinit var dateFormatter: SimpleDateFormat
    private lateinit var dateFormatter2: SimpleDateFormat
    private lateinit var dateFormatter3: SimpleDateFormat
    /**
     * Blocks the screen while the update request is in flight.
     */
    var dia: ProgressDialog? = null
    lateinit var serviceConnection: ServiceApi
    /**
     * Runs on every start, so the views, listeners and a fresh polling thread are set up again
     * each time.
     */
    override fun onStart() {
        super.onStart()
        // The width is 90% of the screen, for example 972 px on a 1080 px wide display.
        val width = (resources.displayMetrics.widthPixels * 0.90).toInt()
        val height = (resources.displayMetrics.heightPixels * 0.50).toInt()
        dialog!!.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Not cancelable, so only the cancel button or the request result closes it.
        dialog!!.setCancelable(false)
        contexts = getActivity()!!
        serviceConnection = ServiceApi()
        serviceConnection.init(contexts)
        // dd/MM/yyyy is used for display, yyyy-MM-dd for the request and HH:mm for time.
        dateFormatter = SimpleDateFormat("dd/MM/yyyy", Locale("en", "en"))
        dateFormatter2 = SimpleDateFormat("yyyy-MM-dd", Locale("en", "en"))
        dateFormatter3 = SimpleDateFormat("HH:mm", Locale("en", "en"))
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        // This parse is not caught, so a date that does not match yyyy-MM-dd fails onStart.
        val dtStart = sdf.parse(date)
        requireView().findViewById<TextView>(R.id.tvDate).text = dateFormatter.format(dtStart!!.time)
        date = dateFormatter2.format(dtStart.time)

        requireView().findViewById<TextView>(R.id.tvTime).setTextColor(resources.getColor(R.color.black))
        // Keeps the first five characters, so "14:30:00" shows as "14:30"; a shorter string throws
        // StringIndexOutOfBoundsException.
        requireView().findViewById<TextView>(R.id.tvTime).text = time.substring(0,5)
        // Seeding the companion values stops the first poll from overwriting these values with
        // ones left over from an earlier dialog.
        Companion.time = time.substring(0,5)

        requireView().findViewById<TextView>(R.id.tvHour).setTextColor(resources.getColor(R.color.black))
        requireView().findViewById<TextView>(R.id.tvHour).text = hour
        Companion.hour = hour

        requireView().findViewById<TextView>(R.id.tvMoney).setTextColor(resources.getColor(R.color.black))
        requireView().findViewById<TextView>(R.id.tvMoney).text = price
        Companion.price = price

        // Polls the shared picker values every second and mirrors them into the views
        val thread11: Thread = object:Thread(){
            override fun run() {
                try {
                    // The cancel button and onStop interrupt this thread, so the loop ends when
                    // the dialog is dismissed or the screen stops; onStart starts a new one.
                    while (!this.isInterrupted) {
                        // An interrupt during sleep throws InterruptedException, which leaves the
                        // loop through the outer catch.
                        sleep(1000)
                        // Posts to the main looper because views may only be touched on the UI
                        // thread.
                        mHandler1.post(Runnable {
                            // requireView throws once the view is destroyed; the exception is
                            // swallowed, so a late tick does nothing.
                            try {
                                requireView().findViewById<TextView>(R.id.tvTime).setTextColor(resources.getColor(R.color.black))
                                requireView().findViewById<TextView>(R.id.tvTime).text = Companion.time.substring(0,5)
                                // The picker value is cut to HH:mm again before it becomes the
                                // time that gets submitted.
                                time = Companion.time.substring(0,5)

                                requireView().findViewById<TextView>(R.id.tvMoney).setTextColor(resources.getColor(R.color.black))
                                requireView().findViewById<TextView>(R.id.tvMoney).text = Companion.price
                                price = Companion.price

                                requireView().findViewById<TextView>(R.id.tvHour).setTextColor(resources.getColor(R.color.black))
                                requireView().findViewById<TextView>(R.id.tvHour).text = Companion.hour
                                hour = Companion.hour
                            }catch (e:Exception){}
                        })
                    }
                } catch (e: InterruptedException) {
                }
            }
        }
        thread11.start()
        // Kept so that onStop can interrupt the thread.
        pollThread = thread11

        dia = ProgressDialog(contexts)
        dia!!.setMessage(resources.getString(R.string.loading))
        dia!!.setCancelable(false)

        requireView().findViewById<ImageView>(R.id.btnCancel).setOnClickListener {
            // Stops polling before the dialog closes.
            thread11.interrupt()
            this.dismiss()
        }

        requireView().findViewById<LinearLayout>(R.id.btnSubmit).setOnClickListener {
            // An empty price stops the request and shows an alert; the other fields are not
            // checked here.
            if (price == ""){
                UtilApps.alerDialog(contexts,contexts.resources.getString(R.string.enter_rate))
                return@setOnClickListener
            }
            // Sends the instance fields, which the poll has already synced from the companion
            // values.
            val maps = JSONObject()
            maps.put("job_id", this.jobId)
            maps.put("job_date", this.date)
            maps.put("job_time", this.time)
            maps.put("job_hour", this.hour)
            maps.put("job_price", this.price)
            dia!!.show()
            serviceConnection.post(true, Constants.URL_WORKER_UPDATE_TIME_JOBS, maps, object : ServiceApi.CallBackListener {
                override fun callback(result: String) {
                    try {
                        val obj = JSONObject(result)
                        val status: Boolean = JsonData.getBooleanData(obj, "status")
                        val msg_Logi: String = JsonData.getStringData(obj, "message")
                        // A false status leaves this dialog open and shows DialogError on top of
                        // it.
                        if (status) {
                              // If the host is not the expected activity, the cast throws and the
                              // catch only hides the progress dialog.
                              if (type == "worker"){
                                  ActivityMainProvider.setPage(2)
                                  (activity as ActivityMainProvider).upDatePage()
                              }else{
                                  (activity as ActivityJobByIDWorker).onUpDateData()
                              }
                            this@DialogUpdateTime.dismiss()
                        } else {
                            val cdd = DialogError()
                            cdd.setTxt(contexts.resources.getString(R.string.dialog_reject))
                            cdd.show((contexts as AppCompatActivity).supportFragmentManager, "MyCustomFragment")
                        }
                        dia!!.dismiss()
                    } catch (e: Exception) {
                        dia!!.dismiss()
                    }
                }

                // Unlike callback, this parses without a try, and it dismisses this dialog
                // whatever the status is.
                override fun fail(result: String) {
                    val obj = JSONObject(result)
                    val status: Boolean = JsonData.getBooleanData(obj, "status")
                    val msg_Logi: String = JsonData.getStringData(obj, "message")
                    if (!status) {
                        val cdd = DialogError()
                        cdd.setTxt(this@DialogUpdateTime.contexts.resources.getString(R.string.dialog_reject))
                        cdd.show((contexts as AppCompatActivity).supportFragmentManager, "MyCustomFragment")
                    }
                    this@DialogUpdateTime.dismiss()
                    dia!!.dismiss()
                }
            })
        }

        var newCalendar = Calendar.getInstance()
        requireView().findViewById<LinearLayout>(R.id.btnDate).setOnClickListener {
            // Recreated on each click, so the picker opens on the current day and its minimum is
            // the current moment.
            newCalendar = Calendar.getInstance()
            fromDatePickerDialog = DatePickerDialog(contexts, OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                val newDate = Calendar.getInstance()
                // Sets only the year, month and day; the time of day stays at the moment the date
                // was picked, which the date-only formatters ignore.
                newDate[year, monthOfYear] = dayOfMonth
                requireView().findViewById<TextView>(R.id.tvDate).text = dateFormatter.format(newDate.time)
                date = dateFormatter2.format(newDate.time)
            }, newCalendar[Calendar.YEAR], newCalendar[Calendar.MONTH], newCalendar[Calendar.DAY_OF_MONTH])
            // Earlier days cannot be picked.
            fromDatePickerDialog.datePicker.minDate = newCalendar.timeInMillis
            fromDatePickerDialog.show()
        }

        requireView().findViewById<LinearLayout>(R.id.btnTime).setOnClickListener {
            // The chosen time reaches this dialog only through the polling thread, not through a
            // callback.
            val cdd = DialogTime()
            cdd.setType("dialogTime")
            cdd.show(this.activity!!.supportFragmentManager, "Sample Fragment")
        }


        requireView().findViewById<LinearLayout>(R.id.btnMoney).setOnClickListener {
            val cdd = DialogMoney()
            // DialogMoney and DialogHour get the same "dialogTime" type as DialogTime.
            cdd.setType("dialogTime")
            cdd.show(this.activity!!.supportFragmentManager, "Sample Fragment")
        }

        requireView().findViewById<LinearLayout>(R.id.btnHour).setOnClickListener {
            val cdd = DialogHour()
            cdd.setType("dialogTime")
            cdd.show(this.activity!!.supportFragmentManager, "Sample Fragment")
        }
    }
   // Handler
private val mHandler1 : Handler = Handler(Looper.getMainLooper())
    /**
     * Holds the thread started by the latest onStart; it is cleared on stop.
     */
    private var pollThread: Thread? = null

    override fun onStop() {
        // Interrupting a thread that the cancel button has already stopped is harmless.
        pollThread?.interrupt()
        pollThread = null
        super.onStop()
    }
}

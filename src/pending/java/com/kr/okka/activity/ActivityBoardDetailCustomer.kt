package com.kr.okka.activity

import android.app.ProgressDialog
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidmads.library.qrgenearator.QRGEncoder
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ValueEventListener
import com.kr.okka.ActivityMy
import com.kr.okka.R
import com.kr.okka.adapter.AdapterWorkerListDone
import com.kr.okka.adapter.AdapterWorkerListEnd
import com.kr.okka.adapter.AdapterWorkerListInterested
import com.kr.okka.adapter.AdapterWorkerListReview
import com.kr.okka.adapter.AdapterWorkerListWait
import com.kr.okka.adapter.AdapterWorkerListWaitConfirm
import com.kr.okka.adapter.AdapterWorkerListWorking
import com.kr.okka.model.BoardCustomerDetail
import com.kr.okka.model.InfoUserCustomer
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class ActivityBoardDetailCustomer : ActivityMy(), OnMapReadyCallback {
    /**
     * Bound to the main looper so the work posted each tick can touch views while thread4 itself
     * only sleeps.
     */
    private val mHandler4: Handler = Handler(Looper.getMainLooper())

    private var model: BoardCustomerDetail? = null

    private var lat: Double = 0.0
    private var lon: Double = 0.0

    private var inputValue: String? = null
    private var qrgEncoder: QRGEncoder? = null
    private var bitmap: Bitmap? = null

    private lateinit var dateFormatter: SimpleDateFormat
    private lateinit var dia: ProgressDialog

    private lateinit var mFirebaseDatabaseReference: DatabaseReference
    private var valueEventListener: ValueEventListener? = null
    private lateinit var mMap: GoogleMap

    /**
     * Ensures the extra refresh of the review adapters in the "FINISH BOARD" branch runs only once
     * per activity instance, not on every tick.
     */
    var check = false
    /**
     * Ensures adapterWorkerListWorking is refreshed only once, the first tick after the extended
     * start window has expired.
     */
    var check2 = false
    private var infoUserCustomer: InfoUserCustomer? = null

    private lateinit var adapterWorkerList: AdapterWorkerListDone
    private lateinit var adapterWorkerListWorking: AdapterWorkerListWorking
    private lateinit var adapterWorkerListWaitConfirm: AdapterWorkerListWaitConfirm
    private lateinit var adapterWorkerListInterested: AdapterWorkerListInterested
    private lateinit var adapterWorkerListEnd: AdapterWorkerListEnd
    private lateinit var adapterWorkerListEnd2: AdapterWorkerListEnd
    private lateinit var adapterWorkerListReview2: AdapterWorkerListReview
    private lateinit var adapterWorkerListReview: AdapterWorkerListReview
    private lateinit var adapterWorkerListWait: AdapterWorkerListWait

    companion object{
        /**
         * Shared by every instance of this activity, so a value set on one board screen is still
         * in place when the next one opens.
         */
        var menu=0
        var tab=0
        /**
         * Set to 1 once the extended start window of a "CUSTOMER START BOARD" job has fully run
         * out; nothing here resets it to 0.
         */
        var scan=0
        /**
         * Set to 0 while a "FINISH BOARD" review countdown is running and to 1 once reviewing is
         * open; notifyDataSetChanged on the review adapters follows each switch to 1.
         */
        var review=0

    }


    // Every second, refreshes the board's countdown display and the review state of the worker lists
    private var thread4: Thread = object : Thread() {
        override fun run() {
            try {
                while (!isInterrupted) {
                    // One tick per second; interrupting the thread during this sleep throws
                    // InterruptedException, which ends the loop through the outer catch.
                    sleep(1000)
                    mHandler4.post {

                        // Both views are hidden first on every tick and shown again only by a
                        // status branch that needs them, so any other status leaves them hidden.
                        findViewById<LinearLayout>(R.id.viewRunTime).visibility=View.GONE
                        findViewById<TextView>(R.id.tvScan).visibility=View.GONE

                        // The pattern must match job_date + " " + job_time exactly; any other
                        // shape throws ParseException, which the catch below turns into skipping
                        // the rest of this tick.
                        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                        try {
                            if (model!!.job_status=="CREATE BOARD"){
                                findViewById<LinearLayout>(R.id.viewRunTime).visibility=View.VISIBLE
                                findViewById<TextView>(R.id.tvScan).visibility=View.VISIBLE

                                val d1 = Date()
                                val d2 = sdf.parse(model!!.job_date+" "+model!!.job_time)
                                val c1: Calendar = Calendar.getInstance()
                                c1.time = d2
                                val currentTime = c1.timeInMillis
                                val d2DatetimeToMillisec = d1.time
                                // Positive while the job time is still in the future. Example: job
                                // at 10:00:00, now 08:58:30 gives 3,690,000 ms, shown as
                                // "01:01:30".
                                val diffInMillisec = currentTime - d2DatetimeToMillisec

                                val diffInSec = diffInMillisec / 1000
                                val sec: Long = diffInSec % 60
                                val min: Long = diffInSec / 60 % 60
                                val hours: Long = diffInSec / (60 * 60) % 24
                                // Only the day part is left unbounded; hours wrap at 24, so 26
                                // hours left becomes days 1, hours 2.
                                val days: Long = diffInSec / (60 * 60 * 24)

                                findViewById<TextView>(R.id.tvRunTime1).text=""
                                findViewById<TextView>(R.id.tvRunTime).text = getString(R.string.waiting_work)
                                findViewById<LinearLayout>(R.id.viewRunTime).setBackgroundResource(R.drawable.bg_card_green)
                                findViewById<TextView>(R.id.tvRunTime1).setTextColor(ContextCompat.getColor(contexts,R.color.yellow));
                                findViewById<TextView>(R.id.tvRunTime).setTextColor(ContextCompat.getColor(contexts,R.color.yellow));
                                findViewById<TextView>(R.id.tvRunTime1).setTextSize(TypedValue.COMPLEX_UNIT_PT, 17F);

                                // The first non-zero unit picks how many fields are shown. Once
                                // the time has passed, every part is zero or negative (Long
                                // division and % keep the sign), so the last branch runs.
                                if (days > 0) {
                                    findViewById<TextView>(R.id.tvRunTime1).text = String.format("%02d", days) + ":" + String.format("%02d", hours) + ":" + String.format("%02d", min) + ":" + String.format("%02d", sec)
                                } else if (hours > 0) {
                                    findViewById<TextView>(R.id.tvRunTime1).text = String.format("%02d", hours) + ":" + String.format("%02d", min) + ":" + String.format("%02d", sec)
                                } else if (min > 0) {
                                    findViewById<TextView>(R.id.tvRunTime1).text = String.format("%02d", min) + ":" + String.format("%02d", sec)
                                } else if (sec > 0) {
                                    findViewById<TextView>(R.id.tvRunTime1).text = String.format("%02d", sec)
                                } else {
                                    findViewById<TextView>(R.id.tvRunTime1).setTextColor(ContextCompat.getColor(contexts,R.color.red2));
                                    findViewById<TextView>(R.id.tvRunTime).setTextColor(ContextCompat.getColor(contexts,R.color.red2));
                                    findViewById<LinearLayout>(R.id.viewRunTime).setBackgroundResource(R.drawable.bg_card_platinum)
                                    findViewById<TextView>(R.id.tvRunTime1).text =getString(R.string.cancel_board)
                                    findViewById<TextView>(R.id.tvRunTime).visibility = View.GONE
                                    findViewById<TextView>(R.id.tvRunTime1).setTextSize(TypedValue.COMPLEX_UNIT_PT, 8F);

                                }
                            }

                            if (model!!.job_status=="CUSTOMER START BOARD"){
                                findViewById<LinearLayout>(R.id.viewRunTime).visibility=View.VISIBLE
                                findViewById<TextView>(R.id.tvScan).visibility=View.VISIBLE

                                val d1 = Date()
                                val d2 = sdf.parse(model!!.job_date+" "+model!!.job_time)

                                val c1: Calendar = Calendar.getInstance()
                                c1.time = d2
                                val currentTime = c1.timeInMillis
                                val d2DatetimeToMillisec = d1.time
                                val diffInMillisec = currentTime - d2DatetimeToMillisec

                                val diffInSec = diffInMillisec / 1000
                                val sec: Long = diffInSec % 60
                                val min: Long = diffInSec / 60 % 60
                                val hours: Long = diffInSec / (60 * 60) % 24
                                val days: Long = diffInSec / (60 * 60 * 24)

                                findViewById<TextView>(R.id.tvRunTime1).text=""
                                findViewById<TextView>(R.id.tvRunTime).text = getString(R.string.time3)
                                findViewById<LinearLayout>(R.id.viewRunTime).setBackgroundResource(R.drawable.bg_card_green)
                                findViewById<TextView>(R.id.tvRunTime1).setTextColor(ContextCompat.getColor(contexts,R.color.blue));
                                findViewById<TextView>(R.id.tvRunTime).setTextColor(ContextCompat.getColor(contexts,R.color.blue));
                                findViewById<TextView>(R.id.tvRunTime1).setTextSize(TypedValue.COMPLEX_UNIT_PT, 17F);

                                if (days > 0) {
                                    findViewById<TextView>(R.id.tvRunTime1).text =
                                        String.format(
                                            "%02d",
                                            days
                                        ) + ":" + String.format(
                                            "%02d",
                                            hours
                                        ) + ":" + String.format(
                                            "%02d",
                                            min
                                        ) + ":" + String.format(
                                            "%02d",
                                            sec
                                        )
                                } else if (hours > 0) {
                                    findViewById<TextView>(R.id.tvRunTime1).text =
                                        String.format(
                                            "%02d",
                                            hours
                                        ) + ":" + String.format(
                                            "%02d",
                                            min
                                        ) + ":" + String.format(
                                            "%02d",
                                            sec
                                        )
                                } else if (min > 0) {
                                    findViewById<TextView>(R.id.tvRunTime1).text =
                                        String.format(
                                            "%02d",
                                            min
                                        ) + ":" + String.format(
                                            "%02d",
                                            sec
                                        )
                                } else if (sec > 0) {
                                    findViewById<TextView>(R.id.tvRunTime1).text =
                                        String.format(
                                            "%02d",
                                            sec
                                        )
                                } else {

                                    findViewById<TextView>(R.id.tvRunTime1).setTextColor(ContextCompat.getColor(contexts,R.color.red2));
                                    findViewById<TextView>(R.id.tvRunTime).setTextColor(ContextCompat.getColor(contexts,R.color.red2));
                                    findViewById<LinearLayout>(R.id.viewRunTime).setBackgroundResource(R.drawable.bg_card_red2)


                                    findViewById<TextView>(R.id.tvRunTime).visibility=View.VISIBLE
                                    findViewById<TextView>(R.id.tvRunTime).text =getString(R.string.time1)

                                    val d2 = sdf.parse(model!!.job_date+" "+model!!.job_time)
                                    val c1: Calendar = Calendar.getInstance()
                                    c1.time = d2

                                    // The start time is extended by 110 minutes
                                    val c2: Calendar = Calendar.getInstance()
                                    c2.time = c1.time
                                    // Example: job at 10:00 gives a limit of 11:50, so at 10:30
                                    // the display reads "01:20:00".
                                    c2.add(Calendar.MINUTE, 110)

                                    val currentTime = c2.timeInMillis
                                    val d2DatetimeToMillisec = d1.time
                                    val diffInMillisec = currentTime - d2DatetimeToMillisec

                                    val diffInSec = diffInMillisec / 1000
                                    val sec: Long = diffInSec % 60
                                    val min: Long = diffInSec / 60 % 60
                                    // No day part is taken here; the window is 110 minutes, so
                                    // hours never go past 1.
                                    val hours: Long = diffInSec / (60 * 60) % 24
                                    if (hours > 0) {
                                        findViewById<TextView>(R.id.tvRunTime1).text =
                                            String.format(
                                                "%02d",
                                                hours
                                            ) + ":" + String.format(
                                                "%02d",
                                                min
                                            ) + ":" + String.format(
                                                "%02d",
                                                sec
                                            )
                                    } else if (min > 0) {
                                        findViewById<TextView>(R.id.tvRunTime1).text =
                                            String.format(
                                                "%02d",
                                                min
                                            ) + ":" + String.format(
                                                "%02d",
                                                sec
                                            )
                                    } else if (sec >= 0) {
                                        findViewById<TextView>(R.id.tvRunTime1).text =
                                            String.format(
                                                "%02d",
                                                sec
                                            )
                                    } else {
                                        findViewById<TextView>(R.id.tvRunTime1).setTextColor(ContextCompat.getColor(contexts,R.color.black));
                                        findViewById<TextView>(R.id.tvRunTime).setTextColor(ContextCompat.getColor(contexts,R.color.black));
                                        findViewById<LinearLayout>(R.id.viewRunTime).setBackgroundResource(R.drawable.bg_card_platinum)
                                        findViewById<TextView>(R.id.tvRunTime1).text = getString(R.string.time2)
                                        findViewById<TextView>(R.id.tvRunTime).visibility = View.GONE
                                        findViewById<TextView>(R.id.tvScan).visibility = View.GONE
                                        findViewById<TextView>(R.id.tvRunTime1).setTextSize(TypedValue.COMPLEX_UNIT_PT, 8F);
                                        scan=1
                                        findViewById<LinearLayout>(R.id.viewBtn6).visibility=View.GONE
                                        findViewById<LinearLayout>(R.id.viewBtnNew).visibility=View.GONE
                                        findViewById<LinearLayout>(R.id.viewBtn5).visibility=View.GONE

                                        if (!check2){
                                            check2 = true
                                            try{
                                                // The adapter is lateinit; if it is not yet set, the
                                                // exception is swallowed, but check2 is already
                                                // true, so this refresh is never tried again.
                                                adapterWorkerListWorking.notifyDataSetChanged()
                                            }catch (e:java.lang.Exception){}
                                        }
                                    }

                                }

                            }
                        }catch (e:java.lang.Exception){
                            // A null model, an unparsable date or an unset lateinit adapter lands
                            // here, and the finish-board handling below is skipped for this tick.
                            // The next tick tries again.
                            e.printStackTrace()
                            return@post
                        }



                        try {
                            if (model!!.job_status=="FINISH BOARD"){
                            // A "0" point value means the customer has not reviewed yet, and a
                            // 12-hour review countdown is shown; any other value opens reviewing
                            // at once.
                            if (model!!.customer_give_point=="0"){

                                review=0
                                findViewById<LinearLayout>(R.id.viewRunTime).visibility=View.VISIBLE
                                findViewById<TextView>(R.id.tvScan).visibility=View.GONE


                                val d1 = Date()
                                val d2 = sdf.parse(model!!.job_date+" "+model!!.job_time)

                                val c1: Calendar = Calendar.getInstance()
                                c1.time = d2

                                // The review countdown ends 12 hours after the job time. Example:
                                // job at 2024-style date 10:00 means reviewing opens at 22:00.
                                c1.add(Calendar.HOUR,12)

                                val currentTime = c1.timeInMillis
                                val d2DatetimeToMillisec = d1.time
                                val diffInMillisec = currentTime - d2DatetimeToMillisec

                                val diffInSec = diffInMillisec / 1000
                                val sec: Long = diffInSec % 60
                                val min: Long = diffInSec / 60 % 60
                                val hours: Long = diffInSec / (60 * 60) % 24
                                val days: Long = diffInSec / (60 * 60 * 24)

                                findViewById<TextView>(R.id.tvRunTime1).text=""
                                findViewById<TextView>(R.id.tvRunTime).text = getString(R.string.can_review)
                                findViewById<LinearLayout>(R.id.viewRunTime).setBackgroundResource(R.drawable.bg_card_green)
                                findViewById<TextView>(R.id.tvRunTime1).setTextColor(ContextCompat.getColor(contexts,R.color.green2));
                                findViewById<TextView>(R.id.tvRunTime).setTextColor(ContextCompat.getColor(contexts,R.color.green2));
                                findViewById<TextView>(R.id.tvRunTime1).setTextSize(TypedValue.COMPLEX_UNIT_PT, 17F);


                                // The same layout as the start countdown: the first non-zero unit
                                // decides how many fields appear, and zero or negative means the
                                // 12 hours are over.
                                if (days > 0) {
                                    findViewById<TextView>(R.id.tvRunTime1).text =
                                        String.format(
                                            "%02d",
                                            days
                                        ) + ":" + String.format(
                                            "%02d",
                                            hours
                                        ) + ":" + String.format(
                                            "%02d",
                                            min
                                        ) + ":" + String.format(
                                            "%02d",
                                            sec
                                        )
                                } else if (hours > 0) {
                                    findViewById<TextView>(R.id.tvRunTime1).text =
                                        String.format(
                                            "%02d",
                                            hours
                                        ) + ":" + String.format(
                                            "%02d",
                                            min
                                        ) + ":" + String.format(
                                            "%02d",
                                            sec
                                        )
                                } else if (min > 0) {
                                    findViewById<TextView>(R.id.tvRunTime1).text =
                                        String.format(
                                            "%02d",
                                            min
                                        ) + ":" + String.format(
                                            "%02d",
                                            sec
                                        )
                                } else if (sec > 0) {
                                    findViewById<TextView>(R.id.tvRunTime1).text =
                                        String.format(
                                            "%02d",
                                            sec
                                        )
                                } else {
                                    review=1
                                    // This runs on every tick after expiry, not only once; the
                                    // check guard below limits only the second refresh.
                                    adapterWorkerListReview.notifyDataSetChanged()
                                    adapterWorkerListReview2.notifyDataSetChanged()
                                    findViewById<LinearLayout>(R.id.viewRunTime).visibility=View.GONE
                                    findViewById<TextView>(R.id.tvScan).visibility=View.GONE
                                    if (!check){
                                        check = true
                                        try {
                                            review=1
                                            adapterWorkerListReview.notifyDataSetChanged()
                                            adapterWorkerListReview2.notifyDataSetChanged()
                                        }catch (e:java.lang.Exception){
                                            review=1
                                            adapterWorkerListReview.notifyDataSetChanged()
                                            adapterWorkerListReview2.notifyDataSetChanged()
                                        }
                                    }
                                }

                            }else{

                                // Only the second assignment takes effect; review ends as 1 for
                                // any point value other than "0".
                                review=0
                                review=1
                                // Runs on every tick while the status stays "FINISH BOARD"; an
                                // unset adapter throws here and is caught by the outer handler.
                                adapterWorkerListReview.notifyDataSetChanged()
                                adapterWorkerListReview2.notifyDataSetChanged()
                                findViewById<LinearLayout>(R.id.viewRunTime).visibility=View.GONE
                                findViewById<TextView>(R.id.tvScan).visibility=View.GONE
                                if (!check){
                                    check = true
                                    try {
                                        adapterWorkerListReview.notifyDataSetChanged()
                                        adapterWorkerListReview2.notifyDataSetChanged()
                                    }catch (e:java.lang.Exception){}
                                }
                            }
                            }
                        }catch (e:java.lang.Exception){
                            // The exception is only logged; the loop goes on and tries again on
                            // the next tick.
                            e.printStackTrace()
                        }

                    }
                }
            } catch (e: InterruptedException) {}
        }
    }
}

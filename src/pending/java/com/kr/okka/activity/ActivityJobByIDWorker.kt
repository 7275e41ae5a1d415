package com.kr.okka.activity

import android.app.ProgressDialog
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ValueEventListener
import com.kr.okka.ActivityMy
import com.kr.okka.R
import com.kr.okka.adapter.AdapterHashtagData
import com.kr.okka.model.HashtagData
import com.kr.okka.model.JobByIDWorker
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class ActivityJobByIDWorker : ActivityMy(), OnMapReadyCallback {
    private var dia: ProgressDialog? = null
    private var jobByID: JobByIDWorker? = null
    private var mMap: GoogleMap? = null
    private var dateFormatter: SimpleDateFormat? = null
    private var job_latitude = 0.0
    private var job_longitude = 0.0
    private var listHashtagData = ArrayList<HashtagData>()
    private var adapterHashtagData: AdapterHashtagData? = null
    private var mFirebaseDatabaseReference: DatabaseReference? = null
    private var valueEventListener: ValueEventListener? = null
    /**
     * mHandler1 uses the main looper, so posts from thread1 run on the UI thread whatever thread
     * creates the activity.
     */
    private val mHandler1 = Handler(Looper.getMainLooper())

    // Refreshes the job countdown on the main thread once a second
    private var thread1: Thread = object : Thread() {
        // Each pass sleeps before it posts. The first countdown update therefore appears about one
        // second after the thread starts.
        override fun run() {
            try {
                // The loop stops only through interrupt. If the thread is interrupted while in
                // sleep, the InterruptedException is caught by the outer catch and run returns.
                while (!isInterrupted) {
                    sleep(1000)
                    // Every view change is posted to mHandler1, which is bound to the main looper,
                    // so the TextViews and layouts are only touched on the main thread.
                    mHandler1.post {
                        try {
                            if (jobByID?.job_status == "CUSTOMER START JOBS") {
                                val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                                try {
                                    val currentDate = Date()
                                    val oldDate =
                                        sdf.parse(jobByID?.job_date + " " + jobByID?.job_time)
                                    val c1 = Calendar.getInstance()
                                    c1.time = oldDate
                                    // Only when change_time_status equals "1" is the start time
                                    // moved by worker_change_time_value minutes. The same shift is
                                    // repeated wherever the start time is rebuilt below.
                                    if (jobByID?.change_time_status == "1") {
                                        c1.add(
                                            Calendar.MINUTE,
                                            jobByID?.worker_change_time_value!!.toInt()
                                        )
                                    }
                                    // Worked example: a diff of 93784000 ms gives 93784 s. That
                                    // splits into 4 seconds, 23 minutes, 2 hours and 1 day, shown
                                    // as "01:02:23:04". Kotlin's % keeps the sign of the dividend,
                                    // so once the start time has passed, every part is zero or
                                    // negative.
                                    val diff = c1.timeInMillis - currentDate.time
                                    var seconds = diff / 1000
                                    val secondstansfer = seconds % 60
                                    seconds /= 60
                                    val minutes = seconds % 60
                                    seconds /= 60
                                    val hours = seconds % 24
                                    val days = seconds / 24
                                    // The text, size, label, background and colours are reset to
                                    // the running style on every tick. A previous tick may have
                                    // switched them to the red or platinum look, and this undoes
                                    // that.
                                    findViewById<TextView>(R.id.tvRunTime1).text = ""
                                    findViewById<TextView>(R.id.tvRunTime1)
                                        .setTextSize(TypedValue.COMPLEX_UNIT_PT, 17f)
                                    findViewById<TextView>(R.id.tvRunTime)
                                        .setText(R.string.time3)
                                    findViewById<LinearLayout>(R.id.viewRunTime2)
                                        .setBackgroundResource(R.drawable.bg_card_green)
                                    findViewById<TextView>(R.id.tvRunTime1).setTextColor(
                                        ContextCompat.getColor(
                                            getContexts(),
                                            R.color.yellow
                                        )
                                    )
                                    findViewById<TextView>(R.id.tvRunTime).setTextColor(
                                        ContextCompat.getColor(getContexts(), R.color.yellow)
                                    )
                                    // The branches are tried from the largest unit down, and the
                                    // leading zero units are dropped. If no part is positive, the
                                    // start time has been reached or passed, and control goes to
                                    // the final else.
                                    if (days > 0) {


                                        findViewById<TextView>(R.id.tvRunTime1).text =
                                            String.format("%02d", days) +
                                                    ":" + String.format("%02d", hours) +
                                                    ":" + String.format("%02d", minutes) +
                                                    ":" + String.format("%02d", secondstansfer)
                                        findViewById<TextView>(R.id.tvRunTime1)
                                            .setTextSize(TypedValue.COMPLEX_UNIT_PT, 17f)
                                    } else if (hours > 0) {
                                        findViewById<TextView>(R.id.tvRunTime1).text =
                                            String.format("%02d", hours) +
                                                    ":" + String.format("%02d", minutes) +
                                                    ":" + String.format("%02d", secondstansfer)
                                        findViewById<TextView>(R.id.tvRunTime1)
                                            .setTextSize(TypedValue.COMPLEX_UNIT_PT, 17f)
                                    } else if (minutes > 0) {
                                        findViewById<TextView>(R.id.tvRunTime1).text =
                                            String.format("%02d", minutes) +
                                                    ":" + String.format("%02d", secondstansfer)
                                        findViewById<TextView>(R.id.tvRunTime1)
                                            .setTextSize(TypedValue.COMPLEX_UNIT_PT, 17f)
                                    } else if (secondstansfer > 0) {
                                        findViewById<TextView>(R.id.tvRunTime1).text =
                                            String.format("%02d", secondstansfer)
                                        findViewById<TextView>(R.id.tvRunTime1)
                                            .setTextSize(TypedValue.COMPLEX_UNIT_PT, 17f)
                                    } else {
                                        findViewById<TextView>(R.id.tvRunTime1).setTextColor(
                                            ContextCompat.getColor(getContexts(), R.color.red2)
                                        )
                                        findViewById<TextView>(R.id.tvRunTime).setTextColor(
                                            ContextCompat.getColor(getContexts(), R.color.red2)
                                        )
                                        findViewById<LinearLayout>(R.id.viewRunTime2)
                                            .setBackgroundResource(R.drawable.bg_card_red2)
                                        findViewById<TextView>(R.id.tvRunTime).visibility =
                                            View.VISIBLE
                                        findViewById<TextView>(R.id.tvRunTime)
                                            .setText(R.string.time1)
                                        val oldDate2 =
                                            sdf.parse(jobByID?.job_date + " " + jobByID?.job_time)
                                        val c2 = Calendar.getInstance()
                                        c2.time = oldDate2
                                        if (jobByID?.change_time_status == "1") {
                                            c2.add(
                                                Calendar.MINUTE,
                                                jobByID?.worker_change_time_value!!.toInt()
                                            )
                                        }
                                        // Start time has passed: count down a further 110 minutes
                                        val c = Calendar.getInstance()
                                        c.time = c2.time
                                        c.add(Calendar.MINUTE, 110)
                                        val diff1 = c.timeInMillis - currentDate.time
                                        var seconds1 = diff1 / 1000
                                        val secondstansfer1 = seconds1 % 60
                                        seconds1 /= 60
                                        val minutes1 = seconds1 % 60
                                        seconds1 /= 60
                                        val hours1 = seconds1 % 24
                                        // No day part is taken here. The remaining time is at most
                                        // 110 minutes, so it is well under a day.
                                        if (hours1 > 0) {
                                            findViewById<TextView>(R.id.tvRunTime1).text =
                                                String.format("%02d", hours1) +
                                                        ":" + String.format("%02d", minutes1) +
                                                        ":" + String.format("%02d", secondstansfer1)
                                            findViewById<TextView>(R.id.tvRunTime1)
                                                .setTextSize(TypedValue.COMPLEX_UNIT_PT, 17f)
                                        } else if (minutes1 > 0) {
                                            findViewById<TextView>(R.id.tvRunTime1).text =
                                                String.format("%02d", minutes1) +
                                                        ":" + String.format("%02d", secondstansfer1)
                                            findViewById<TextView>(R.id.tvRunTime1)
                                                .setTextSize(TypedValue.COMPLEX_UNIT_PT, 17f)
                                        } else if (secondstansfer1 >= 0) {
                                            findViewById<TextView>(R.id.tvRunTime1).text =
                                                String.format("%02d", secondstansfer1)
                                            findViewById<TextView>(R.id.tvRunTime1)
                                                .setTextSize(TypedValue.COMPLEX_UNIT_PT, 17f)
                                        } else {

                                            // Once the extra window ends, the countdown switches
                                            // to the platinum finished style. The action buttons,
                                            // the scan label, both review panels and the hashtag
                                            // detail are all hidden.
                                            findViewById<TextView>(R.id.tvRunTime1).setTextColor(
                                                ContextCompat.getColor(getContexts(), R.color.black)
                                            )
                                            findViewById<TextView>(R.id.tvRunTime).setTextColor(
                                                ContextCompat.getColor(getContexts(), R.color.black)
                                            )
                                            findViewById<LinearLayout>(R.id.viewRunTime2)
                                                .setBackgroundResource(R.drawable.bg_card_platinum)
                                            findViewById<TextView>(R.id.tvRunTime1)
                                                .setText(R.string.time2)
                                            findViewById<TextView>(R.id.tvRunTime1)
                                                .setTextSize(TypedValue.COMPLEX_UNIT_PT, 8f)
                                            findViewById<TextView>(R.id.tvRunTime).visibility =
                                                View.GONE


                                            findViewById<TextView>(R.id.tvScan).visibility =
                                                View.GONE
                                            findViewById<LinearLayout>(R.id.viewBtn1).visibility =
                                                View.GONE
                                            findViewById<LinearLayout>(R.id.viewBtn2).visibility =
                                                View.GONE
                                            findViewById<LinearLayout>(R.id.viewBtn3).visibility =
                                                View.GONE
                                            findViewById<LinearLayout>(R.id.viewBtn4).visibility =
                                                View.GONE
                                            findViewById<LinearLayout>(R.id.viewBtnNew).visibility =
                                                View.GONE
                                            findViewById<LinearLayout>(R.id.viewBtn5).visibility =
                                                View.GONE
                                            findViewById<LinearLayout>(R.id.viewBtn6).visibility =
                                                View.GONE
                                            findViewById<TextView>(R.id.tvScan).visibility =
                                                View.GONE

                                            findViewById<LinearLayout>(R.id.viewNotReview).visibility =
                                                View.GONE
                                            findViewById<LinearLayout>(R.id.viewReview).visibility =
                                                View.GONE
                                            findViewById<TextView>(R.id.tvHashtagDetail).visibility =
                                                View.GONE
                                        }
                                    }
                                } catch (e: ParseException) {
                                    e.printStackTrace()
                                }
                            }
                            // This check is separate from the one above and runs in the same tick.
                            // Each of the two job statuses lays out the countdown and review area
                            // independently of the running state.
                            if (jobByID?.job_status == "CUSTOMER FINISH JOBS" ||
                                jobByID?.job_status == "WORKER FINISH JOBS"
                            ) {
                                // Everything in the review area is hidden first. The branches
                                // below then show only the parts that fit the current state, so
                                // parts shown on an earlier tick do not linger.
                                findViewById<LinearLayout>(R.id.viewRunTime).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.viewBtn3).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.viewNotReview).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.viewReview).visibility = View.GONE
                                // The review countdown only applies when worker_give_point equals
                                // "0". Any other value shows viewReview instead.
                                if (jobByID?.worker_give_point == "0") {
                                    findViewById<LinearLayout>(R.id.viewNotReview).visibility =
                                        View.VISIBLE
                                    findViewById<LinearLayout>(R.id.viewRunTime).visibility =
                                        View.VISIBLE
                                    // A new formatter is built on each tick, so nothing is shared
                                    // between ticks or with dateFormatter.
                                    val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                                    try {
                                        val currentDate = Date()
                                        val oldDate =
                                            sdf.parse(jobByID?.job_date + " " + jobByID?.job_time)
                                        val c1 = Calendar.getInstance()
                                        c1.time = oldDate
                                        if (jobByID?.change_time_status == "1") {
                                            c1.add(
                                                Calendar.MINUTE,
                                                jobByID?.worker_change_time_value!!.toInt()
                                            )
                                        }
                                        // Reviews stay open for 12 hours after the job time
                                        val c = Calendar.getInstance()
                                        c.time = c1.time
                                        // Calendar.HOUR adds whole hours to the instant, so a
                                        // 12-hour window is the same whatever the AM/PM of the
                                        // start.
                                        c.add(Calendar.HOUR, 12)
                                        val diff1 = c.timeInMillis - currentDate.time
                                        var seconds1 = diff1 / 1000
                                        val secondstansfer1 = seconds1 % 60
                                        seconds1 /= 60
                                        val minutes1 = seconds1 % 60
                                        seconds1 /= 60
                                        val hours1 = seconds1 % 24
                                        val days = seconds1 / 24
                                        // As in the running branch, the text and styling are reset
                                        // on every tick before the remaining time is filled in.
                                        findViewById<TextView>(R.id.tvRunTime1).text = ""
                                        findViewById<TextView>(R.id.tvRunTime1)
                                            .setTextSize(TypedValue.COMPLEX_UNIT_PT, 17f)
                                        findViewById<TextView>(R.id.tvRunTime)
                                            .setText(R.string.can_review)
                                        findViewById<LinearLayout>(R.id.viewRunTime2)
                                            .setBackgroundResource(R.drawable.bg_card_green)
                                        findViewById<TextView>(R.id.tvRunTime1).setTextColor(
                                            ContextCompat.getColor(getContexts(), R.color.blue)
                                        )
                                        findViewById<TextView>(R.id.tvRunTime).setTextColor(
                                            ContextCompat.getColor(getContexts(), R.color.blue)
                                        )
                                        // The day part can only be positive if the job time lies
                                        // in the future, because the window is 12 hours long.
                                        if (days > 0) {

                                            findViewById<TextView>(R.id.tvRunTime1).text =
                                                String.format("%02d", days) +
                                                        ":" + String.format("%02d", hours1) +
                                                        ":" + String.format("%02d", minutes1) +
                                                        ":" + String.format("%02d", secondstansfer1)
                                            findViewById<TextView>(R.id.tvRunTime1)
                                                .setTextSize(TypedValue.COMPLEX_UNIT_PT, 17f)
                                        } else if (hours1 > 0) {
                                            findViewById<TextView>(R.id.tvRunTime1).text =
                                                String.format("%02d", hours1) +
                                                        ":" + String.format("%02d", minutes1) +
                                                        ":" + String.format("%02d", secondstansfer1)
                                            findViewById<TextView>(R.id.tvRunTime1)
                                                .setTextSize(TypedValue.COMPLEX_UNIT_PT, 17f)
                                        } else if (minutes1 > 0) {
                                            findViewById<TextView>(R.id.tvRunTime1).text =
                                                String.format("%02d", minutes1) +
                                                        ":" + String.format("%02d", secondstansfer1)
                                            findViewById<TextView>(R.id.tvRunTime1)
                                                .setTextSize(TypedValue.COMPLEX_UNIT_PT, 17f)
                                        } else if (secondstansfer1 > 0) {
                                            findViewById<TextView>(R.id.tvRunTime1).text =
                                                String.format("%02d", secondstansfer1)
                                            findViewById<TextView>(R.id.tvRunTime1)
                                                .setTextSize(TypedValue.COMPLEX_UNIT_PT, 17f)
                                        } else {
                                            findViewById<LinearLayout>(R.id.viewBtn3).visibility =
                                                View.VISIBLE
                                            findViewById<LinearLayout>(R.id.viewRunTime).visibility =
                                                View.GONE
                                        }
                                    } catch (e: ParseException) {
                                        e.printStackTrace()
                                    }
                                } else {
                                    findViewById<LinearLayout>(R.id.viewBtn3).visibility = View.GONE
                                    findViewById<LinearLayout>(R.id.viewReview).visibility =
                                        View.VISIBLE
                                }
                            }
                        } catch (ignored: Exception) {
                        }
                    }
                }
            } catch (ignored: InterruptedException) {
            }
        }
    }
}

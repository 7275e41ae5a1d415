/*
 * Shows one job from the worker's side and keeps the screen current while it is open. getData
 * posts the job_id extra to the server, parses the reply into jobByID, then redraws the status
 * card, action rows, the start or review countdown, the timeline, the change highlights and the
 * customer's profile, and rebinds every click handler. The thread thread1 reads the same jobByID
 * once a second on the main thread, redrawing the countdown for started jobs and the review window
 * for finished ones. onResume loads the job and attaches a Firebase listener on
 * job/jobList/<job_id>/data whose every change calls getData again; onStop detaches it. onCreate
 * must run first, because it builds the progress dialog, the Firebase root reference and the date
 * formatter that getData and that listener use.
 */
package com.kr.okka.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Rect
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.kr.okka.ActivityMy
import com.kr.okka.R
import com.kr.okka.adapter.AdapterHashtagData
import com.kr.okka.dialog.DialogChangeTime
import com.kr.okka.dialog.DialogConfirmWorker
import com.kr.okka.dialog.DialogCustomerArrived
import com.kr.okka.dialog.DialogRejectJobs
import com.kr.okka.dialog.DialogUpdateMoney
import com.kr.okka.dialog.DialogUpdateTime
import com.kr.okka.dialog.DialogWorkerEndJob
import com.kr.okka.model.HashtagData
import com.kr.okka.model.JobByIDWorker
import com.kr.okka.utils.Constants
import com.kr.okka.utils.JsonParser
import com.kr.okka.utils.ServiceApi
import com.kr.okka.utils.UtilApps
import com.kr.okka.utils.Utils
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager
import de.hdodenhof.circleimageview.CircleImageView
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import org.json.JSONObject

class ActivityJobByIDWorker : ActivityMy(), OnMapReadyCallback {
    /**
     * Blocking progress dialog built in onCreate with cancel turned off. getData shows it before
     * each request, and both the success and fail callbacks dismiss it.
     */
    var dia: ProgressDialog? = null
    /**
     * Most recent parsed job, null until the first reply. getData replaces it, and the ticker's
     * runnables and every click handler read this property when they run, so they always see the
     * latest reply rather than a copy taken when they were created.
     */
    private var jobByID: JobByIDWorker? = null
    /**
     * Assigned only in onMapReady. Being lateinit, any read before the map is delivered throws.
     */
    private lateinit var mMap: GoogleMap
    /**
     * Built in onCreate as day/month/year with an English locale. getData uses it to turn the
     * server's yyyy-MM-dd strings into dd/MM/yyyy for the current date and the old date.
     */
    private var dateFormatter: SimpleDateFormat? = null
    /**
     * Both coordinates start at 0.0 and are set by getData before it asks for the map. The
     * my-location handler in onMapReady reads them when the first location fix arrives, so their
     * values at that moment decide where the camera ends.
     */
    var job_longitude = 0.0
    var job_latitude = 0.0
    /**
     * Backing list for the review hashtags. getData clears it and refills it from the review on
     * every render where worker_give_point is "1", then copies it into a new adapter.
     */
    var listHashtagData = ArrayList<HashtagData>()
    /**
     * Recreated on every render that shows a review, so nothing from an earlier render is carried
     * over.
     */
    private lateinit var adapterHashtagData: AdapterHashtagData
    /**
     * Root reference of the default Firebase database, set in onCreate. getDataChange and onStop
     * both build the job/jobList/<job_id>/data path from it. They have to build exactly the same
     * path, or the listener cannot be removed.
     */
    private var mFirebaseDatabaseReference: DatabaseReference? = null
    /**
     * The listener currently attached to this job's data node, or null before the first onResume.
     * getDataChange replaces it and onStop detaches it.
     */
    var valueEventListener: ValueEventListener? = null

    lateinit var ai: ApplicationInfo
    val bundle: Bundle? = null
    var bundleString: String? = null
    private var to_activity: String? = null
    private var user_id_fire: String? = null

    private var user_position: String? = null
    private var user_fio: String? = null

    // адрес куда едем
    private var job_address: String? = null
    private var workers_user_service_cost_hour: String? = null

    var firebase_database_instance: String? = null
    var firebase_database_reference_jobData: String? = null
    var firebase_database_url: String? = null
    /**
     * Bound to the main looper, so the runnables that thread1 posts touch views on the UI thread
     * even though the loop itself sleeps on a background thread.
     */
    private val mHandler1 = Handler(Looper.getMainLooper())

    // Refreshes the job countdown on the main thread once a second
    private var thread1: Thread = object : Thread() {
        // The loop sleeps a second and then posts one redraw. Interrupting the thread during sleep
        // throws InterruptedException, which the outer catch absorbs, and run returns. A Thread
        // can be started only once, so after an interrupt this ticker is gone for the life of the
        // activity.
        override fun run() {
            try {
                // Checked only between ticks. An interrupt that lands while a posted runnable is
                // waiting does not cancel that runnable.
                while (!isInterrupted) {
                    sleep(1000)
                    // Each tick's work is wrapped in a catch-all, so a failing parse or a missing
                    // view drops only that tick and the next second tries again. While jobByID is
                    // null both status checks are false and the tick changes nothing.
                    mHandler1.post {
                        try {
                            // Only a started job gets the start countdown. Every other status
                            // leaves these views as getData set them, apart from the finished
                            // statuses handled further down.
                            if (jobByID?.job_status == "CUSTOMER START JOBS") {
                                // The pattern has no explicit locale and expects the job time with
                                // seconds, as in HH:mm:ss. A time without seconds fails to parse
                                // and the ParseException catch below skips the countdown for that
                                // tick.
                                val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                                try {
                                    val currentDate = Date()
                                    val oldDate =
                                        sdf.parse(jobByID?.job_date + " " + jobByID?.job_time)
                                    // A fresh Calendar is taken from the parsed start on each
                                    // tick, so an accepted postponement is added once per tick and
                                    // never accumulates.
                                    val c1 = Calendar.getInstance()
                                    c1.time = oldDate
                                    // change_time_status "1" adds worker_change_time_value as
                                    // minutes to the start. For example, a start of 10:00:00 with
                                    // a value of "30" moves the target to 10:30:00. A non-numeric
                                    // value throws NumberFormatException, which the outer catch
                                    // swallows, so that tick is skipped.
                                    if (jobByID?.change_time_status == "1") {
                                        c1.add(
                                            Calendar.MINUTE,
                                            jobByID?.worker_change_time_value!!.toInt()
                                        )
                                    }
                                    // The remaining milliseconds are split into units by repeated
                                    // division. For example, 90,061,000 ms gives 90,061 s, so 1 s
                                    // is left over and 1,501 minutes carry on. That leaves 1
                                    // minute and 25 hours, which become 1 hour and 1 day.
                                    val diff = c1.timeInMillis - currentDate.time
                                    var seconds = diff / 1000
                                    val secondstansfer = seconds % 60
                                    seconds /= 60
                                    val minutes = seconds % 60
                                    seconds /= 60
                                    val hours = seconds % 24
                                    val days = seconds / 24
                                    // The default styling is reapplied at the start of every tick,
                                    // because the branches below may have switched to red or
                                    // platinum on an earlier tick and those settings persist on
                                    // the views.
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
                                    // The display drops each leading unit that is zero. Days above
                                    // zero show all four fields, as in 01:01:01:01. With 0 days
                                    // and 2 hours it shows 02:MM:SS, and with under a minute only
                                    // the seconds.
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
                                        // Reached when days, hours, minutes and seconds are all
                                        // zero or negative, meaning less than a second remains or
                                        // the start has passed. The card turns red and the label
                                        // switches to the string time1.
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
                                        // The start is parsed again with the same postponement
                                        // rule, so this branch measures from exactly the same
                                        // moment as the first countdown.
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
                                        // Copies c2's time rather than sharing the instance, so
                                        // adding 110 minutes does not shift c2.
                                        c.time = c2.time
                                        c.add(Calendar.MINUTE, 110)
                                        // Counts down to start plus 110 minutes. For example, with
                                        // a start of 10:00 and a current time of 10:45 there are
                                        // 65 minutes left, which splits into 1 hour and 5 minutes
                                        // and displays as 01:05:00. No days field is needed,
                                        // because this window never exceeds 110 minutes.
                                        val diff1 = c.timeInMillis - currentDate.time
                                        var seconds1 = diff1 / 1000
                                        val secondstansfer1 = seconds1 % 60
                                        seconds1 /= 60
                                        val minutes1 = seconds1 % 60
                                        seconds1 /= 60
                                        val hours1 = seconds1 % 24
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
                                            // Unlike the first cascade this accepts zero, so 00 is
                                            // still shown during the last second. Once more than a
                                            // second has passed, Kotlin's remainder keeps the
                                            // negative sign. For example, -3000 ms gives -3
                                            // seconds, so every test fails and the branch below
                                            // runs.
                                            findViewById<TextView>(R.id.tvRunTime1).text =
                                                String.format("%02d", secondstansfer1)
                                            findViewById<TextView>(R.id.tvRunTime1)
                                                .setTextSize(TypedValue.COMPLEX_UNIT_PT, 17f)
                                        } else {

                                            // Runs when the 110-minute window has passed. The card
                                            // turns platinum, the label becomes time2 in 8-point
                                            // text, and the action rows and review views are
                                            // hidden. Because this repeats every second, it also
                                            // hides rows that a later getData shows for the
                                            // started status.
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
                            // Finished jobs are handled independently of the started block above,
                            // so both checks run on every tick. They cannot both match because the
                            // status can only have one value.
                            if (jobByID?.job_status == "CUSTOMER FINISH JOBS" ||
                                jobByID?.job_status == "WORKER FINISH JOBS"
                            ) {
                                // Every review-related view is hidden first so that the branch
                                // below sets the only visible combination.
                                findViewById<LinearLayout>(R.id.viewRunTime).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.viewBtn3).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.viewNotReview).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.viewReview).visibility = View.GONE
                                // When worker_give_point is "0", the countdown card is shown
                                // together with viewNotReview. Any other value shows viewReview
                                // instead, with no countdown.
                                if (jobByID?.worker_give_point == "0") {
                                    findViewById<LinearLayout>(R.id.viewNotReview).visibility =
                                        View.VISIBLE
                                    findViewById<LinearLayout>(R.id.viewRunTime).visibility =
                                        View.VISIBLE
                                    // Same parsing and postponement rule as the started countdown,
                                    // so both windows are measured from the same effective start.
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
                                        // Calendar.HOUR adds 12 hours, that is 43,200,000 ms, to
                                        // the effective start. For example, a job that started at
                                        // 10:00 with no postponement counts down to 22:00.
                                        c.add(Calendar.HOUR, 12)
                                        val diff1 = c.timeInMillis - currentDate.time
                                        var seconds1 = diff1 / 1000
                                        val secondstansfer1 = seconds1 % 60
                                        seconds1 /= 60
                                        val minutes1 = seconds1 % 60
                                        seconds1 /= 60
                                        val hours1 = seconds1 % 24
                                        val days = seconds1 / 24
                                        // The blue default styling is reapplied every tick before
                                        // the cascade chooses the text.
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
                                        // The same leading-zero cascade as the start countdown.
                                        // Here days stay at zero in practice, because the window
                                        // is 12 hours long.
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
                                            // The countdown has reached zero or gone negative.
                                            // viewBtn3 is revealed and the countdown card is
                                            // removed. This repeats every tick after that point,
                                            // so the state holds even after getData redraws.
                                            findViewById<LinearLayout>(R.id.viewBtn3).visibility =
                                                View.VISIBLE
                                            findViewById<LinearLayout>(R.id.viewRunTime).visibility =
                                                View.GONE
                                        }
                                    } catch (e: ParseException) {
                                        e.printStackTrace()
                                    }
                                } else {
                                    // worker_give_point is not "0", so viewReview is shown and no
                                    // countdown runs.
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

    /**
     * onCreate applies the saved language, prepares the formatter and dialog, starts the ticker,
     * gets the Firebase root and wires the back button and map. Loading the job is left to
     * onResume.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_job_by_id_worker)
        // Runs before the first read of contexts below, and the dialog, dialogs and intents all
        // use that value.
        setContext(this)
        // "EN" selects English and "ZH" selects Chinese. Any other stored value, including none,
        // falls through to Thai and saves "TH". Each branch also sets the JVM default locale,
        // which later String.format calls with grouping separators follow.
        if (UtilApps.getLanguage(contexts!!).equals("EN")) {
            UtilApps.setLanguage(contexts!!, "EN")
            val language = "en" //your language code
            val locale = Locale(language)
            Locale.setDefault(locale)
            val config = Configuration()
            config.locale = locale
            baseContext.resources.updateConfiguration(
                config,
                baseContext.resources.displayMetrics
            )
        } else if (UtilApps.getLanguage(contexts!!).equals("ZH")) {
            // Same steps as the English branch with the Chinese locale.
            UtilApps.setLanguage(contexts!!, "ZH")
            val language = "zh" //your language code
            val locale = Locale(language)
            Locale.setDefault(locale)
            val config = Configuration()
            config.locale = locale
            baseContext.resources.updateConfiguration(
                config,
                baseContext.resources.displayMetrics
            )
        } else {
            // Fallback branch: whatever was stored before is overwritten with "TH".
            UtilApps.setLanguage(contexts!!, "TH")
            val language = "th" //your language code
            val locale = Locale(language)
            Locale.setDefault(locale)
            val config = Configuration()
            config.locale = locale
            baseContext.resources.updateConfiguration(
                config,
                baseContext.resources.displayMetrics
            )
        }
        // Built here rather than per render so every date on the screen shares one pattern and one
        // locale.
        dateFormatter =
            SimpleDateFormat("dd/MM/yyyy", Locale("en", "en"))
        // Created once per activity instance. getData reuses it for every request, including those
        // triggered by Firebase and pull-to-refresh.
        dia = ProgressDialog(contexts)
        dia!!.setMessage(resources.getString(R.string.loading))
        dia!!.setCancelable(false)
        // Started once per instance. onBackPressed, the back button and onDestroy interrupt it,
        // and it is not restarted later, so after an interrupt the countdown stops updating.
        thread1.start()
        val simpleExoPlayer = findViewById<TextView>(R.id.tvRunTime1)
        // Unit 3 is TypedValue.COMPLEX_UNIT_PT, so the countdown text starts at the same 17-point
        // size the ticker applies.
        simpleExoPlayer.setTextSize(3, 17f)
        // Only the root reference is kept. The job-specific path is built from the job_id extra
        // each time a listener is added or removed.
        val databaseReference = FirebaseDatabase.getInstance()
        mFirebaseDatabaseReference = databaseReference.reference

        val btnBack = findViewById<ImageView>(R.id.btnBack)
        // Behaves the same as onBackPressed. With no intent extras the !! throws, the empty catch
        // swallows it, and the screen stays open after the ticker has been interrupted.
        btnBack.setOnClickListener {
            thread1.interrupt()
            val mBundle = intent.extras
            try {
                // A "noti" type is checked first, so a screen opened from a notification leads to
                // the provider main screen instead of back through an unknown stack.
                if ("noti" == mBundle!!.getString("type")) {
                    val i = Intent(contexts, ActivityMainProvider::class.java)
                    // NEW_TASK together with CLEAR_TASK discards every activity in the task, so
                    // ActivityMainProvider becomes the only screen.
                    i.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    startActivity(i)
                } else {
                    finish()
                }
            } catch (ignored: Exception) {
            }
        }
        // The cast assumes the fragment with id map is a SupportMapFragment. A layout without it
        // throws here and the activity fails to start.
        val mapFragment = supportFragmentManager
            .findFragmentById(R.id.map) as SupportMapFragment
        // The map is delivered to onMapReady, and then a second callback locks the controls before
        // any job data exists. The marker is added later by getData, once the coordinates are
        // known.
        mapFragment.getMapAsync(this)
        mapFragment.getMapAsync { googleMap ->
            googleMap.uiSettings.setAllGesturesEnabled(false)
            googleMap.uiSettings.isMyLocationButtonEnabled = false
        }
    }

    /**
     * super is not called, so the default back handling never runs. This method alone decides
     * whether to finish or to relaunch the main screen.
     */
    public override fun onBackPressed() {
        thread1.interrupt()
        // A missing extras bundle throws on the !! and is swallowed, leaving the screen open.
        val mBundle = intent.extras
        try {
            if ("noti" == mBundle!!.getString("type")) {
                val i = Intent(contexts, ActivityMainProvider::class.java)
                i.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                startActivity(i)
            } else {
                finish()
            }
        } catch (ignored: Exception) {
        }
    }

    /**
     * Runs on every return to the screen, for example after a dialog or a child activity closes,
     * so the job is reloaded each time.
     */
    override fun onResume() {
        super.onResume()
        // Loads the job immediately. The Firebase listener registered next also reports the
        // current value once when attached, which calls getData again, so a resume usually
        // triggers two requests in quick succession.
        getData()
        // Attaches the change listener again after onStop removed it.
        getDataChange()

        val swipeRefreshLayout = findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        // The swipe spinner is cleared at once and the blocking progress dialog from getData is
        // shown instead.
        swipeRefreshLayout.setOnRefreshListener {
            swipeRefreshLayout.isRefreshing = false
            getData()
        }
    }


    /**
     * getData reads job_id from the intent extras, posts it as a JSON object and renders the whole
     * screen from the reply inside one try. If any step throws, the rest of that render is skipped
     * and the views keep their earlier state, but the dialog is still dismissed after the try.
     */
    fun getData(){

        // No extras throws NullPointerException here, before the dialog is shown. A missing job_id
        // key sends a null value in the JSON object.
        val bundle = intent.extras
        val job_id = bundle!!.getString("job_id")

        val maps = JSONObject()
        maps.put("job_id",job_id)

        // Shown before the request starts. Each path out of the callbacks dismisses it.
        dia!!.show()

        serviceConnection.post(true, Constants.URL_WORKER_JOB_BY_ID, maps, object : ServiceApi.CallBackListener{

            override fun callback(result : String) {

                try{

                    // The timeline and status blocks are revealed as soon as any reply arrives,
                    // even if parsing fails on the next line.
                    findViewById<LinearLayout>(R.id.viewTimeLine).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.viewStatus).visibility = View.VISIBLE

                    // Replacing the job here also changes what the ticker draws on its next second
                    // and what every click handler sends.
                    jobByID = JsonParser.parseJobByIDWorker(result)

                    findViewById<TextView>(R.id.tvDetail).text = jobByID?.job_detail

                    // "1" shows the private-place label. Any other value, including null, shows
                    // the store label.
                    when (jobByID?.job_style) {
                        "1" -> findViewById<TextView>(R.id.tvStyle).setText(R.string.private_place)
                        else -> findViewById<TextView>(R.id.tvStyle).setText(R.string.store)
                    }

                    // The hour count is followed by the localized word for hour, so a job_hour of
                    // "2" displays as 2 and that word.
                    findViewById<TextView>(R.id.tvHour).text = jobByID?.job_hour + " " + contexts.resources.getString(R.string.hour)

                    // Only price type "1" shows a number, formatted by Utils.formatMoney42. Other
                    // types show the sisters_offer text. A non-numeric price throws
                    // NumberFormatException and ends this render early.
                    if (jobByID?.job_price_type == "1") {
                        val amount = jobByID!!.job_price.toDouble()
                        findViewById<TextView>(R.id.tvCost).text = Utils.formatMoney42(amount)
                    } else {
                        findViewById<TextView>(R.id.tvCost).setText(R.string.sisters_offer)
                    }

                    findViewById<TextView>(R.id.tvPlace).text = jobByID?.job_place
                    findViewById<TextView>(R.id.tvAddress).text = jobByID?.job_address

                    // The server date is parsed as yyyy-MM-dd and re-shown as dd/MM/yyyy through
                    // dateFormatter. A null or differently shaped date throws and stops the render
                    // here.
                    val dateString = jobByID?.job_date
                    val sdf = SimpleDateFormat("yyyy-MM-dd")
                    val dtStart = sdf.parse(dateString)
                    findViewById<TextView>(R.id.tvDate).text = dateFormatter!!.format(dtStart.time)
                    findViewById<TextView>(R.id.tvTime).text = jobByID?.job_time

                    try{

                        job_latitude = jobByID?.job_latitude!!.toDouble()
                        job_longitude = jobByID?.job_longitude!!.toDouble()

                        val mapFragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
                        // The map is requested twice. The first request delivers it to this
                        // activity's onMapReady. The second turns off gestures and the my-location
                        // button so the small map stays a static preview, and marks the job and
                        // centres on it with or without a location permission or fix.
                        mapFragment.getMapAsync(this@ActivityJobByIDWorker)
                        mapFragment.getMapAsync {
                            it.uiSettings.setAllGesturesEnabled(false)
                            it.uiSettings.isMyLocationButtonEnabled = false
                            it.addMarker(MarkerOptions().position(LatLng(job_latitude, job_longitude)))
                            it.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(job_latitude, job_longitude), 14f))
                        }

                    }catch (e : Exception){

                    }

                    // Every action row starts hidden, and btnChangeTime starts visible. The status
                    // branches below then reveal only what their state allows, so a status that
                    // matches no branch ends with all rows hidden.
                    findViewById<LinearLayout>(R.id.viewRunTime).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.viewBtn1).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.viewBtn2).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.viewBtn3).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.viewBtn4).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.viewBtnNew).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.viewBtn5).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.viewBtn6).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.viewBtn9).visibility = View.GONE
                    findViewById<TextView>(R.id.tvScan).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.viewNotReview).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.viewReview).visibility = View.GONE
                    findViewById<TextView>(R.id.tvHashtagDetail).visibility = View.GONE

                    findViewById<LinearLayout>(R.id.btnChangeTime).visibility = View.VISIBLE

                    // The branches test exact server strings, checked in order. A status outside
                    // this list sets no status text, so tvStatus keeps whatever the previous
                    // render put there.
                    when {
                        // Submitted offer: job_status12 with viewBtn1 and the scan hint, shown in
                        // the status1 colours.
                        jobByID?.job_status == "WORKER SUMMIT OFFER" -> {

                            findViewById<TextView>(R.id.tvStatus).setText(R.string.job_status12)
                            findViewById<LinearLayout>(R.id.viewBtn1).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tvStatus).setBackgroundResource(R.drawable.app_box_status1)
                            findViewById<LinearLayout>(R.id.cardBg).setBackgroundResource(R.drawable.app_card_status1)

                            findViewById<TextView>(R.id.tvScan).visibility = View.VISIBLE
                        }

                        // Same label and colours as a submitted offer, but viewBtn2 is shown
                        // instead of viewBtn1.
                        jobByID?.job_status == "WORKER REQUEST PRICE" -> {
                            findViewById<TextView>(R.id.tvStatus).setText(R.string.job_status12)
                            findViewById<LinearLayout>(R.id.viewBtn2).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tvStatus).setBackgroundResource(R.drawable.app_box_status1)
                            findViewById<LinearLayout>(R.id.cardBg).setBackgroundResource(R.drawable.app_card_status1)
                            findViewById<TextView>(R.id.tvScan).visibility = View.VISIBLE
                        }

                        // The rejected and missed statuses from here on use the status2 drawables
                        // and reveal no action row. Each differs only in its label string.
                        jobByID?.job_status == "WORKER REJECTED JOBS" -> {
                            findViewById<TextView>(R.id.tvStatus).setText(R.string.job_status13)
                            findViewById<TextView>(R.id.tvStatus).setBackgroundResource(R.drawable.app_box_status2)
                            findViewById<LinearLayout>(R.id.cardBg).setBackgroundResource(R.drawable.app_card_status2)
                        }

                        // Customer decided: job_status14 in status1 colours with the scan hint and
                        // no action row.
                        jobByID?.job_status == "CUSTOMER DECIDE JOBS" -> {
                            findViewById<TextView>(R.id.tvStatus).setText(R.string.job_status14)
                            findViewById<TextView>(R.id.tvStatus).setBackgroundResource(R.drawable.app_box_status1)
                            findViewById<LinearLayout>(R.id.cardBg).setBackgroundResource(R.drawable.app_card_status1)

                            findViewById<TextView>(R.id.tvScan).visibility = View.VISIBLE
                        }

                        jobByID?.job_status == "CUSTOMER REJECTED JOBS" -> {
                            findViewById<TextView>(R.id.tvStatus).setText(R.string.job_status4)
                            findViewById<TextView>(R.id.tvStatus).setBackgroundResource(R.drawable.app_box_status2)
                            findViewById<LinearLayout>(R.id.cardBg).setBackgroundResource(R.drawable.app_card_status2)
                        }

                        jobByID?.job_status == "BOTH MISSED APPOINTMENTS" -> {
                            findViewById<TextView>(R.id.tvStatus).setText(R.string.job_status17)
                            findViewById<TextView>(R.id.tvStatus).setBackgroundResource(R.drawable.app_box_status2)
                            findViewById<LinearLayout>(R.id.cardBg).setBackgroundResource(R.drawable.app_card_status2)
                        }

                        jobByID?.job_status == "WORKER MISSED APPOINTMENTS" -> {
                            findViewById<TextView>(R.id.tvStatus).setText(R.string.job_status18)
                            findViewById<TextView>(R.id.tvStatus).setBackgroundResource(R.drawable.app_box_status2)
                            findViewById<LinearLayout>(R.id.cardBg).setBackgroundResource(R.drawable.app_card_status2)
                        }

                        jobByID?.job_status == "CUSTOMER MISSED APPOINTMENTS" -> {
                            findViewById<TextView>(R.id.tvStatus).setText(R.string.job_status19)
                            findViewById<TextView>(R.id.tvStatus).setBackgroundResource(R.drawable.app_box_status2)
                            findViewById<LinearLayout>(R.id.cardBg).setBackgroundResource(R.drawable.app_card_status2)
                        }

                        jobByID?.job_status == "NOT SCANNED" -> {
                            findViewById<TextView>(R.id.tvStatus).setText(R.string.job_status20)
                            findViewById<TextView>(R.id.tvStatus).setBackgroundResource(R.drawable.app_box_status2)
                            findViewById<LinearLayout>(R.id.cardBg).setBackgroundResource(R.drawable.app_card_status2)
                        }

                        // Started job: viewBtn4, the scan hint and the countdown card are shown
                        // first. The arrival checks below may then swap viewBtn4 for viewBtn5 or
                        // viewBtn6.
                        jobByID?.job_status == "CUSTOMER START JOBS" -> {
                            findViewById<TextView>(R.id.tvStatus).setText(R.string.job_status5)
                            findViewById<TextView>(R.id.tvStatus).setBackgroundResource(R.drawable.app_box_status3)
                            findViewById<LinearLayout>(R.id.cardBg).setBackgroundResource(R.drawable.app_card_status3)
                            findViewById<LinearLayout>(R.id.viewBtn4).visibility = View.VISIBLE

                            findViewById<TextView>(R.id.tvScan).visibility = View.VISIBLE

                            findViewById<LinearLayout>(R.id.viewRunTime).visibility = View.VISIBLE

                            findViewById<LinearLayout>(R.id.viewBtnNew).visibility = View.GONE
                            // viewBtnNew is shown only when is_worker_end is exactly "1".
                            if(jobByID?.is_worker_end == "1"){
                                findViewById<LinearLayout>(R.id.viewBtnNew).visibility = View.VISIBLE
                            }else{
                                findViewById<LinearLayout>(R.id.viewBtnNew).visibility = View.GONE
                            }

                            // Branch order matters. The customer_arrived tests come before the
                            // change-time tests, so a job where the worker has not arrived, a
                            // change is pending and the customer has arrived shows job_status15
                            // rather than job_status16. With both arrivals at "1" the change-time
                            // button is hidden.
                            if(jobByID?.worker_arrived == "1" && jobByID?.customer_arrived == "0") {
                                findViewById<TextView>(R.id.tvStatus).setText(R.string.job_status6)
                                findViewById<TextView>(R.id.tvStatus).setBackgroundResource(R.drawable.app_box_status3)
                                findViewById<LinearLayout>(R.id.cardBg).setBackgroundResource(R.drawable.app_card_status3)
                                findViewById<LinearLayout>(R.id.viewBtn4).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.viewBtn5).visibility = View.VISIBLE
                                findViewById<LinearLayout>(R.id.viewBtn6).visibility = View.GONE
                            }else if(jobByID?.worker_arrived == "1" && jobByID?.customer_arrived == "1"){
                                // Both arrived: job_status7, viewBtn5 only, and btnChangeTime
                                // hidden.
                                findViewById<TextView>(R.id.tvStatus).setText(R.string.job_status7)
                                findViewById<TextView>(R.id.tvStatus).setBackgroundResource(R.drawable.app_box_status3)
                                findViewById<LinearLayout>(R.id.cardBg).setBackgroundResource(R.drawable.app_card_status3)
                                findViewById<LinearLayout>(R.id.viewBtn4).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.viewBtn5).visibility = View.VISIBLE
                                findViewById<LinearLayout>(R.id.viewBtn6).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.btnChangeTime).visibility = View.GONE
                            }else if(jobByID?.worker_arrived == "0" && jobByID?.customer_arrived == "1") {
                                // Only the customer arrived: job_status15 with viewBtn4, and
                                // btnChangeTime hidden.
                                findViewById<TextView>(R.id.tvStatus).setText(R.string.job_status15)
                                findViewById<TextView>(R.id.tvStatus).setBackgroundResource(R.drawable.app_box_status3)
                                findViewById<LinearLayout>(R.id.cardBg).setBackgroundResource(R.drawable.app_card_status3)
                                findViewById<LinearLayout>(R.id.viewBtn4).visibility = View.VISIBLE
                                findViewById<LinearLayout>(R.id.viewBtn5).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.viewBtn6).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.btnChangeTime).visibility = View.GONE
                            }else if(jobByID?.worker_arrived == "0" && jobByID?.worker_change_time == "1" && jobByID?.change_time_status == "0"){
                                // The worker asked for a time change that is still pending ("0"),
                                // so job_status16 is shown with no action row.
                                findViewById<TextView>(R.id.tvStatus).setText(R.string.job_status16)
                                findViewById<TextView>(R.id.tvStatus).setBackgroundResource(R.drawable.app_box_status3)
                                findViewById<LinearLayout>(R.id.cardBg).setBackgroundResource(R.drawable.app_card_status3)
                                findViewById<LinearLayout>(R.id.viewBtn4).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.viewBtn5).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.viewBtn6).visibility = View.GONE
                            }else if(jobByID?.worker_arrived == "0" && jobByID?.worker_change_time == "1" && jobByID?.change_time_status == "1"){
                                // An accepted change ("1") shows viewBtn6. The countdown below
                                // also adds the postponed minutes.
                                findViewById<TextView>(R.id.tvStatus).setText(R.string.job_status5)
                                findViewById<TextView>(R.id.tvStatus).setBackgroundResource(R.drawable.app_box_status3)
                                findViewById<LinearLayout>(R.id.cardBg).setBackgroundResource(R.drawable.app_card_status3)
                                findViewById<LinearLayout>(R.id.viewBtn4).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.viewBtn5).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.viewBtn6).visibility = View.VISIBLE
                            }else if(jobByID?.worker_arrived == "0" && jobByID?.worker_change_time == "1" && jobByID?.change_time_status == "2"){
                                // A rejected change ("2") also shows viewBtn6, but with the
                                // status4 drawables, and the countdown uses the original start.
                                findViewById<TextView>(R.id.tvStatus).setText(R.string.job_status5)
                                findViewById<TextView>(R.id.tvStatus).setBackgroundResource(R.drawable.app_box_status4)
                                findViewById<LinearLayout>(R.id.cardBg).setBackgroundResource(R.drawable.app_card_status4)
                                findViewById<LinearLayout>(R.id.viewBtn4).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.viewBtn5).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.viewBtn6).visibility = View.VISIBLE
                            }else{
                                // The default started state, for example with no arrivals and no
                                // change request, shows job_status5 and viewBtn4.
                                findViewById<TextView>(R.id.tvStatus).setText(R.string.job_status5)
                                findViewById<TextView>(R.id.tvStatus).setBackgroundResource(R.drawable.app_box_status3)
                                findViewById<LinearLayout>(R.id.cardBg).setBackgroundResource(R.drawable.app_card_status3)
                                findViewById<LinearLayout>(R.id.viewBtn4).visibility = View.VISIBLE
                                findViewById<LinearLayout>(R.id.viewBtn5).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.viewBtn6).visibility = View.GONE
                            }

                            // Countdown to the (possibly postponed) job start time
                            @SuppressLint("SimpleDateFormat") val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                            // This draws the first countdown frame straight away, so the card is
                            // filled before the ticker's first tick a second later.
                            try {
                                val currentDate = Date()
                                // Same format and parsing as the ticker. A time without seconds
                                // raises ParseException, which only this try catches.
                                val futureDate: Date = sdf.parse("${jobByID?.job_date} ${jobByID?.job_time}")

                                val cal = Calendar.getInstance()
                                cal.time = futureDate

                                // The same postponement rule as the ticker. A non-numeric value
                                // throws NumberFormatException, which escapes this catch and ends
                                // the render through the outer catch.
                                if(jobByID?.change_time_status == "1"){
                                    cal.add(Calendar.MINUTE, Integer.parseInt(jobByID?.worker_change_time_value!!))
                                }

                                // Each unit is taken straight from milliseconds instead of by
                                // repeated division. For positive differences the result matches
                                // the ticker: 90,061,000 ms gives 1 second, 1 minute, 1 hour and 1
                                // day.
                                val diff = cal.timeInMillis - currentDate.time
                                val seconds = diff / 1000 % 60
                                val minutes = diff / (60 * 1000) % 60
                                val hours = diff / (60 * 60 * 1000) % 24
                                // Whole days, with no remainder. The divisor 86,400,000 fits in an
                                // Int and diff is a Long, so the division is done as a Long.
                                val days = diff / (24 * 60 * 60 * 1000)

                                // Resets the text and the green and yellow defaults before the
                                // cascade, so a red or platinum look left from an earlier render
                                // does not persist.
                                findViewById<TextView>(R.id.tvRunTime1).setText("")
                                findViewById<TextView>(R.id.tvRunTime).setText(R.string.time3)
                                findViewById<LinearLayout>(R.id.viewRunTime2).setBackgroundResource(R.drawable.bg_card_green)
                                findViewById<TextView>(R.id.tvRunTime1).setTextColor(ContextCompat.getColor(contexts, R.color.yellow))
                                findViewById<TextView>(R.id.tvRunTime).setTextColor(ContextCompat.getColor(contexts, R.color.yellow))

                                // The first unit greater than zero decides the format, exactly as
                                // in the ticker. Only when every unit is zero or below does the
                                // start count as passed.
                                when {
                                    days > 0 -> findViewById<TextView>(R.id.tvRunTime1).setText(String.format("%02d", days) + ":" + String.format("%02d", hours) + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", seconds))
                                    hours > 0 -> findViewById<TextView>(R.id.tvRunTime1).setText(String.format("%02d", hours) + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", seconds))
                                    minutes > 0 -> findViewById<TextView>(R.id.tvRunTime1).setText(String.format("%02d", minutes) + ":" + String.format("%02d", seconds))
                                    seconds > 0 -> findViewById<TextView>(R.id.tvRunTime1).setText(String.format("%02d", seconds))
                                    else -> {

                                        // The start has passed, so the card turns red and the
                                        // second countdown, to start plus 110 minutes, is drawn
                                        // below.
                                        findViewById<TextView>(R.id.tvRunTime1).setTextColor(ContextCompat.getColor(contexts, R.color.red2))
                                        findViewById<TextView>(R.id.tvRunTime).setTextColor(ContextCompat.getColor(contexts, R.color.red2))
                                        findViewById<LinearLayout>(R.id.viewRunTime2).setBackgroundResource(R.drawable.bg_card_red2)
                                        findViewById<TextView>(R.id.tvRunTime).visibility = View.VISIBLE
                                        findViewById<TextView>(R.id.tvRunTime).setText(R.string.time1)

                                        // This shadows the outer sdf and futureDate with identical
                                        // values. The effective start is recomputed the same way
                                        // as above.
                                        @SuppressLint("SimpleDateFormat") val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                                        val futureDate = sdf.parse("${jobByID?.job_date} ${jobByID?.job_time}")

                                        val cal = Calendar.getInstance()
                                        cal.time = futureDate

                                        if(jobByID?.change_time_status == "1"){
                                            cal.add(Calendar.MINUTE, Integer.parseInt(jobByID?.worker_change_time_value!!))
                                        }

                                        // The job runs for up to 110 minutes after its start
                                        val callong = Calendar.getInstance()
                                        callong.time = cal.time
                                        callong.add(Calendar.MINUTE, 110)

                                        // For example, starting at 10:00 and now 11:30 leaves 20
                                        // minutes, which shows as 20:00. At 11:51 the difference
                                        // is -60,000 ms, so seconds is 0 and minutes is -1, and
                                        // the zero-seconds branch shows 00.
                                        val diff = callong.timeInMillis - currentDate.time
                                        val seconds = diff / 1000 % 60
                                        val minutes = diff / (60 * 1000) % 60
                                        val hours = diff / (60 * 60 * 1000) % 24

                                        when {
                                            hours > 0 -> findViewById<TextView>(R.id.tvRunTime1).setText(String.format("%02d", hours) + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", seconds))
                                            minutes > 0 -> findViewById<TextView>(R.id.tvRunTime1).setText(String.format("%02d", minutes) + ":" + String.format("%02d", seconds))
                                            // Zero is accepted here, so 00 stays on screen until
                                            // the seconds remainder turns negative.
                                            seconds >= 0 -> findViewById<TextView>(R.id.tvRunTime1).setText(String.format("%02d", seconds))

                                            else -> {
                                                // The window is over. This redraw hides all action
                                                // rows, including any the status branch above just
                                                // revealed, and the ticker repeats it every second.
                                                findViewById<TextView>(R.id.tvRunTime1).setTextColor(ContextCompat.getColor(contexts, R.color.black))
                                                findViewById<TextView>(R.id.tvRunTime).setTextColor(ContextCompat.getColor(contexts, R.color.black))
                                                findViewById<LinearLayout>(R.id.viewRunTime2).setBackgroundResource(R.drawable.bg_card_platinum)

                                                findViewById<TextView>(R.id.tvRunTime1).setText(R.string.time2)
                                                findViewById<TextView>(R.id.tvRunTime).visibility = View.GONE

                                                findViewById<TextView>(R.id.tvScan).visibility = View.GONE

                                                findViewById<LinearLayout>(R.id.viewBtn1).visibility = View.GONE
                                                findViewById<LinearLayout>(R.id.viewBtn2).visibility = View.GONE
                                                findViewById<LinearLayout>(R.id.viewBtn3).visibility = View.GONE
                                                findViewById<LinearLayout>(R.id.viewBtn4).visibility = View.GONE
                                                findViewById<LinearLayout>(R.id.viewBtnNew).visibility = View.GONE
                                                findViewById<LinearLayout>(R.id.viewBtn5).visibility = View.GONE
                                                findViewById<LinearLayout>(R.id.viewBtn6).visibility = View.GONE
                                                findViewById<TextView>(R.id.tvScan).visibility = View.GONE
                                                findViewById<LinearLayout>(R.id.viewNotReview).visibility = View.GONE
                                                findViewById<LinearLayout>(R.id.viewReview).visibility = View.GONE
                                                findViewById<TextView>(R.id.tvHashtagDetail).visibility = View.GONE

                                            }
                                        }

                                    }
                                }


                            } catch (e1: ParseException) {
                                e1.printStackTrace()
                            }

                        }

                        // Customer-finished job: job_status10 in status5 colours with viewBtn9.
                        // The review views set here are reset and decided again by the
                        // finished-status block after this when.
                        jobByID?.job_status == "CUSTOMER FINISH JOBS" -> {
                            findViewById<TextView>(R.id.tvStatus).setText(R.string.job_status10)
                            findViewById<TextView>(R.id.tvStatus).setBackgroundResource(R.drawable.app_box_status5)
                            findViewById<LinearLayout>(R.id.cardBg).setBackgroundResource(R.drawable.app_card_status5)
                            findViewById<LinearLayout>(R.id.viewBtn9).visibility = View.VISIBLE

                            // "0" reveals viewBtn3 and viewNotReview. Any other value reveals
                            // viewReview, hides viewBtn9 and switches the label to job_status11 in
                            // status2 colours.
                            if(jobByID?.worker_give_point == "0"){
                                findViewById<LinearLayout>(R.id.viewBtn3).visibility = View.VISIBLE
                                findViewById<LinearLayout>(R.id.viewNotReview).visibility = View.VISIBLE
                                findViewById<LinearLayout>(R.id.viewBtn9).visibility = View.VISIBLE
                            }else{
                                findViewById<LinearLayout>(R.id.viewBtn3).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.viewReview).visibility = View.VISIBLE
                                findViewById<LinearLayout>(R.id.viewBtn9).visibility = View.GONE

                                findViewById<TextView>(R.id.tvStatus).setText(R.string.job_status11)
                                findViewById<TextView>(R.id.tvStatus).setBackgroundResource(R.drawable.app_box_status2)
                                findViewById<LinearLayout>(R.id.cardBg).setBackgroundResource(R.drawable.app_card_status2)
                            }

                        }

                        // Worker-finished job: rendered exactly like a customer-finished job.
                        jobByID?.job_status == "WORKER FINISH JOBS" -> {
                            findViewById<TextView>(R.id.tvStatus).setText(R.string.job_status10)
                            findViewById<TextView>(R.id.tvStatus).setBackgroundResource(R.drawable.app_box_status5)
                            findViewById<LinearLayout>(R.id.cardBg).setBackgroundResource(R.drawable.app_card_status5)
                            findViewById<LinearLayout>(R.id.viewBtn9).visibility = View.VISIBLE

                            if(jobByID?.worker_give_point == "0"){
                                findViewById<LinearLayout>(R.id.viewBtn3).visibility = View.VISIBLE
                                findViewById<LinearLayout>(R.id.viewNotReview).visibility = View.VISIBLE
                                findViewById<LinearLayout>(R.id.viewBtn9).visibility = View.VISIBLE
                            }else{
                                findViewById<LinearLayout>(R.id.viewBtn3).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.viewReview).visibility = View.VISIBLE
                                findViewById<LinearLayout>(R.id.viewBtn9).visibility = View.GONE

                                findViewById<TextView>(R.id.tvStatus).setText(R.string.job_status11)
                                findViewById<TextView>(R.id.tvStatus).setBackgroundResource(R.drawable.app_box_status2)
                                findViewById<LinearLayout>(R.id.cardBg).setBackgroundResource(R.drawable.app_card_status2)
                            }

                        }

                    }

                    // Both finished statuses pass through here after the when, so the final
                    // visibility of viewRunTime, viewBtn3, viewNotReview and viewReview comes from
                    // this block, not from the branches above.
                    if(jobByID?.job_status == "CUSTOMER FINISH JOBS" || jobByID?.job_status == "WORKER FINISH JOBS"){

                        // These views are hidden first, then only the combination chosen below is
                        // shown. This overrides the viewBtn3 state set in the when above.
                        findViewById<LinearLayout>(R.id.viewRunTime).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.viewBtn3).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.viewNotReview).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.viewReview).visibility = View.GONE

                        // "0" starts the review-window countdown. Any other value shows viewReview
                        // and keeps viewBtn3 hidden.
                        if(jobByID?.worker_give_point == "0"){

                            findViewById<LinearLayout>(R.id.viewNotReview).visibility = View.VISIBLE

                            findViewById<LinearLayout>(R.id.viewRunTime).visibility = View.VISIBLE

                            // Countdown until the review becomes available, 12 hours after the job time
                            @SuppressLint("SimpleDateFormat") val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                            // Same effective start as the started countdown, so a postponed job's
                            // review window moves by the same minutes.
                            try {
                                val currentDate = Date()
                                val futureDate: Date = sdf.parse("${jobByID?.job_date} ${jobByID?.job_time}")

                                val cal = Calendar.getInstance()
                                cal.time = futureDate
                                if(jobByID?.change_time_status == "1"){
                                    cal.add(Calendar.MINUTE, Integer.parseInt(jobByID?.worker_change_time_value!!))
                                }

                                val callong = Calendar.getInstance()
                                callong.time = cal.time
                                // For example, a job at 10:00 with a 30-minute accepted
                                // postponement opens its window at 22:30.
                                callong.add(Calendar.HOUR, 12)

                                // At 21:00 for that job, diff is 5,400,000 ms, so hours is 1,
                                // minutes is 30 and seconds is 0, shown as 01:30:00.
                                val diff = callong.timeInMillis - currentDate.time
                                val seconds = diff / 1000 % 60
                                val minutes = diff / (60 * 1000) % 60
                                val hours = diff / (60 * 60 * 1000) % 24
                                val days = diff / (24 * 60 * 60 * 1000)

                                findViewById<TextView>(R.id.tvRunTime1).setText("")
                                findViewById<TextView>(R.id.tvRunTime).setText(R.string.can_review)
                                findViewById<LinearLayout>(R.id.viewRunTime2).setBackgroundResource(R.drawable.bg_card_green)
                                findViewById<TextView>(R.id.tvRunTime1).setTextColor(ContextCompat.getColor(contexts, R.color.blue))
                                findViewById<TextView>(R.id.tvRunTime).setTextColor(ContextCompat.getColor(contexts, R.color.blue))

                                // Same leading-zero cascade as the other countdowns, drawn blue
                                // here to tell the review window apart.
                                when {
                                    days > 0 -> findViewById<TextView>(R.id.tvRunTime1).setText(String.format("%02d", days) + ":" + String.format("%02d", hours) + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", seconds))
                                    hours > 0 -> findViewById<TextView>(R.id.tvRunTime1).setText(String.format("%02d", hours) + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", seconds))
                                    minutes > 0 -> findViewById<TextView>(R.id.tvRunTime1).setText(String.format("%02d", minutes) + ":" + String.format("%02d", seconds))
                                    seconds > 0 -> findViewById<TextView>(R.id.tvRunTime1).setText(String.format("%02d", seconds))
                                    else -> {
                                        // Once the window has run out, viewBtn3 appears and the
                                        // countdown card disappears. The ticker keeps this state
                                        // on later seconds.
                                        findViewById<LinearLayout>(R.id.viewBtn3).visibility = View.VISIBLE
                                        findViewById<LinearLayout>(R.id.viewRunTime).visibility = View.GONE
                                    }
                                }

                            } catch (e1: ParseException) {
                                e1.printStackTrace()
                            }

                        }else{

                            // A non-"0" worker_give_point gets no window: viewBtn3 stays hidden
                            // and viewReview is shown.
                            findViewById<LinearLayout>(R.id.viewBtn3).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.viewReview).visibility = View.VISIBLE

                        }

                    }

                    // The review card is filled only when worker_give_point is exactly "1",
                    // regardless of the job status.
                    if(jobByID?.worker_give_point == "1"){

                        // Point "1", "2" and "3" each set their own colours, label and icon. Any
                        // other point hides viewReview completely.
                        when {
                            jobByID?.review?.point == "1" -> {
                                findViewById<LinearLayout>(R.id.viewPoint).setBackgroundResource(R.drawable.bg_rec_round_green3)
                                findViewById<TextView>(R.id.tvPoint2).setTextColor(ContextCompat.getColor(contexts, R.color.green2))
                                findViewById<TextView>(R.id.tvPoint2).setText(R.string.like)
                                findViewById<ImageView>(R.id.imgPoint).setImageResource(R.drawable.favorite)
                            }

                            jobByID?.review?.point == "2" -> {
                                findViewById<LinearLayout>(R.id.viewPoint).setBackgroundResource(R.drawable.bg_rec_round_yellow2)
                                findViewById<TextView>(R.id.tvPoint2).setTextColor(ContextCompat.getColor(contexts, R.color.yellow))
                                findViewById<TextView>(R.id.tvPoint2).setText(R.string.indifferent)
                                findViewById<ImageView>(R.id.imgPoint).setImageResource(R.drawable.indifferent)
                            }

                            jobByID?.review?.point == "3" -> {
                                findViewById<LinearLayout>(R.id.viewPoint).setBackgroundResource(R.drawable.bg_rec_round_red2)
                                findViewById<TextView>(R.id.tvPoint2).setTextColor(ContextCompat.getColor(contexts, R.color.red2))
                                findViewById<TextView>(R.id.tvPoint2).setText(R.string.dislike)
                                findViewById<ImageView>(R.id.imgPoint).setImageResource(R.drawable.bad_review)
                            }

                            else -> {
                                findViewById<LinearLayout>(R.id.viewReview).visibility = View.GONE
                            }
                        }

                        // A new adapter is built on each render, so tags from an earlier reply are
                        // not carried into this one.
                        adapterHashtagData = AdapterHashtagData(contexts)

                        // This layout manager is replaced by the FlexboxLayoutManager two lines
                        // below, so the flexbox manager is the one that lays out the tags.
                        findViewById<RecyclerView>(R.id.list1).layoutManager = FlowLayoutManager()

                        val layoutManager = FlexboxLayoutManager(contexts)
                        findViewById<RecyclerView>(R.id.list1).layoutManager = layoutManager

                        findViewById<RecyclerView>(R.id.list1).adapter = adapterHashtagData
                        findViewById<RecyclerView>(R.id.list1).isNestedScrollingEnabled = true

                        listHashtagData.clear()
                        // A null hashtag list throws on the !! and ends the render here. The old
                        // cost, time, profile and timeline sections are then left as they were.
                        listHashtagData.addAll(jobByID?.review?.hashtag!!)

                        // The adapter gets its own copy of the entries from listHashtagData rather
                        // than sharing that list.
                        adapterHashtagData.clear()
                        adapterHashtagData.addAll(listHashtagData)

                        // Every tag is scanned. Each type-"2" tag overwrites tvHashtagDetail with
                        // its detail, so when there are several, the last one in the list is
                        // shown.
                        for(i in 0 until jobByID?.review?.hashtag!!.size){

                            // A review with no type-"2" tag leaves tvHashtagDetail hidden by the
                            // earlier reset.
                            if(jobByID?.review?.hashtag!![i].hashtag_type == "2"){
                                findViewById<TextView>(R.id.tvHashtagDetail).setText(jobByID?.review?.hashtag!![i].detail)
                                findViewById<TextView>(R.id.tvHashtagDetail).visibility = View.VISIBLE
                            }

                        }

                    }

                    // The old-cost and old-hour rows are hidden first and shown only when the
                    // matching change flag is "1".
                    findViewById<LinearLayout>(R.id.viweOldCost).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.viewOldHour).visibility = View.GONE
                    // change_price "1" shows the old price in gray, formatted the same way as the
                    // current one. A non-numeric old_job_price throws and ends the render.
                    if(jobByID?.change_price == "1"){
                        findViewById<LinearLayout>(R.id.viweOldCost).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tvCostOld).setTextColor(ContextCompat.getColor(contexts, R.color.gray))

                        val mAmount = jobByID!!.old_job_price.toDouble()
                        findViewById<TextView>(R.id.tvCostOld).text = Utils.formatMoney42(mAmount)

                    }else{
                        findViewById<LinearLayout>(R.id.viweOldCost).visibility = View.GONE
                    }

                    // The current price is red whichever branch runs. The branch only changes the
                    // background: pink for a changed price, transparent otherwise.
                    if(jobByID?.change_price == "1"){
                        findViewById<TextView>(R.id.tvCost).setTextColor(ContextCompat.getColor(contexts, R.color.red2))
                        findViewById<TextView>(R.id.tvCost).setBackgroundResource(R.drawable.bg_box_pink)
                    }else{
                        findViewById<TextView>(R.id.tvCost).setTextColor(ContextCompat.getColor(contexts, R.color.red2))
                        findViewById<TextView>(R.id.tvCost).setBackgroundResource(R.color.transparent)
                    }

                    // change_hour "1" shows the old hour count with the localized hour word in
                    // gray.
                    if(jobByID?.change_hour == "1"){
                        findViewById<LinearLayout>(R.id.viewOldHour).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tvHourOld).setTextColor(ContextCompat.getColor(contexts, R.color.gray))
                        findViewById<TextView>(R.id.tvHourOld).text = jobByID?.old_job_hour + " " + contexts.resources.getString(R.string.hour)
                    }else{
                        findViewById<LinearLayout>(R.id.viewOldHour).visibility = View.GONE
                    }

                    // Black text in both branches. The branch only adds the pink background when
                    // the hours changed.
                    if(jobByID?.change_hour == "1"){
                        findViewById<TextView>(R.id.tvHour).setTextColor(ContextCompat.getColor(contexts, R.color.black))
                        findViewById<TextView>(R.id.tvHour).setBackgroundResource(R.drawable.bg_box_pink)
                    }else{
                        findViewById<TextView>(R.id.tvHour).setTextColor(ContextCompat.getColor(contexts, R.color.black))
                        findViewById<TextView>(R.id.tvHour).setBackgroundResource(R.color.transparent)
                    }

                    // The old-time and old-date rows are reset to hidden before the change flags
                    // are checked.
                    findViewById<LinearLayout>(R.id.viweOldTime).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.viweOldDate).visibility = View.GONE
                    // change_date "1" reformats old_job_date through the same yyyy-MM-dd to
                    // dd/MM/yyyy conversion as the current date.
                    if(jobByID?.change_date == "1"){

                        findViewById<LinearLayout>(R.id.viweOldDate).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tvDateOld).setTextColor(ContextCompat.getColor(contexts, R.color.gray))

                        val dateString = jobByID?.old_job_date
                        val sdf = SimpleDateFormat("yyyy-MM-dd")
                        val dtStart = sdf.parse(dateString)
                        findViewById<TextView>(R.id.tvDateOld).text = dateFormatter!!.format(dtStart.time)
                    }else{
                        findViewById<LinearLayout>(R.id.viweOldDate).visibility = View.GONE
                    }

                    // Black text in both branches. The pink background marks a changed date.
                    if(jobByID?.change_date == "1"){
                        findViewById<TextView>(R.id.tvDate).setTextColor(ContextCompat.getColor(contexts, R.color.black))
                        findViewById<TextView>(R.id.tvDate).setBackgroundResource(R.drawable.bg_box_pink)
                    }else{
                        findViewById<TextView>(R.id.tvDate).setTextColor(ContextCompat.getColor(contexts, R.color.black))
                        findViewById<TextView>(R.id.tvDate).setBackgroundResource(R.color.transparent)
                    }

                    // change_time "1" shows the old time cut to its first five characters, turning
                    // HH:mm:ss into HH:mm. A time shorter than five characters throws
                    // StringIndexOutOfBoundsException.
                    if(jobByID?.change_time == "1"){
                        findViewById<LinearLayout>(R.id.viweOldTime).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tvTimeOld).setTextColor(ContextCompat.getColor(contexts, R.color.gray))
                        findViewById<TextView>(R.id.tvTimeOld).text = jobByID?.old_job_time!!.substring(0, 5)


                    }else{
                        findViewById<LinearLayout>(R.id.viweOldTime).visibility = View.GONE
                    }

                    when {
                        // A pending ("0") or rejected ("2") change highlights the time in pink and
                        // shows the time as stored, without adding the postponement.
                        jobByID?.change_time == "1" && jobByID?.change_time_status == "0" -> {

                            findViewById<TextView>(R.id.tvTime).setTextColor(ContextCompat.getColor(contexts, R.color.black))
                            findViewById<TextView>(R.id.tvTime).setBackgroundResource(R.drawable.bg_box_pink)
                            findViewById<TextView>(R.id.tvTime).text = jobByID?.job_time!!.substring(0, 5)
                        }
                        jobByID?.change_time == "1" && jobByID?.change_time_status == "2" -> {

                            findViewById<TextView>(R.id.tvTime).setTextColor(ContextCompat.getColor(contexts, R.color.black))
                            findViewById<TextView>(R.id.tvTime).setBackgroundResource(R.drawable.bg_box_pink)
                            findViewById<TextView>(R.id.tvTime).text = jobByID?.job_time!!.substring(0, 5)
                        }
                        // An accepted change adds the offset to the label in a periwinkle box. For
                        // example, 10:00 with a value of 30 reads 10:00 + 30 and the localized
                        // minute word. The same applies when change_time is "0" but the status is
                        // "1".
                        jobByID?.change_time == "1" && jobByID?.change_time_status == "1" -> {
                            findViewById<TextView>(R.id.tvTime).setTextColor(ContextCompat.getColor(contexts, R.color.black))
                            findViewById<TextView>(R.id.tvTime).setBackgroundResource(R.drawable.bg_box_periwinkle)
                            findViewById<TextView>(R.id.tvTime).text = jobByID?.job_time!!.substring(0, 5) + " + " + jobByID?.worker_change_time_value + ' ' + resources.getString(R.string.minute)
                        }
                        jobByID?.change_time == "0" && jobByID?.change_time_status == "1" -> {
                            findViewById<TextView>(R.id.tvTime).setTextColor(ContextCompat.getColor(contexts, R.color.black))
                            findViewById<TextView>(R.id.tvTime).setBackgroundResource(R.drawable.bg_box_periwinkle)
                            findViewById<TextView>(R.id.tvTime).text = jobByID?.job_time!!.substring(0, 5) + " + " + jobByID?.worker_change_time_value + ' ' + resources.getString(R.string.minute)
                        }
                        else -> {
                            // Any other combination shows the plain HH:mm start on a transparent
                            // background.
                            findViewById<TextView>(R.id.tvTime).setTextColor(ContextCompat.getColor(contexts, R.color.black))
                            findViewById<TextView>(R.id.tvTime).setBackgroundResource(R.color.transparent)
                            findViewById<TextView>(R.id.tvTime).text = jobByID?.job_time!!.substring(0, 5)
                        }
                    }

                    findViewById<TextView>(R.id.tvLevel).text = jobByID?.level
                    // Utils.getAge works out the age from birthdate. Appending an empty string
                    // only turns the result into text.
                    findViewById<TextView>(R.id.tvAge).text = Utils.getAge(jobByID?.birthdate) .toString() + ""

                    // An empty credits_remaining shows 0.00. Otherwise the value is formatted with
                    // two decimals and grouping separators from the default locale, so 1234.5
                    // shows as 1,234.50 under English. A null value throws on the !! and ends the
                    // render.
                    if(jobByID?.credits_remaining!!.isEmpty()){
                        findViewById<TextView>(R.id.tvPoint).text = "0.00"
                    }else{
                        val sum = jobByID?.credits_remaining!!.toDouble()*1
                        findViewById<TextView>(R.id.tvPoint).text = String.format("%,.2f", sum)
                    }

                    // The image URL is Constants.HEAD_IMG followed by profile_image. Glide shows
                    // the app icon until it loads.
                    Glide.with(contexts).load(Constants.HEAD_IMG+jobByID?.profile_image).placeholder(R.drawable.icon).into(findViewById<ImageView>(R.id.img))

                    // An empty level gets the level5 border and no crown. Otherwise the number
                    // picks a colour in bands of five, and 11 or more also shows the crown. For
                    // example, "23" falls in 21..25 and gets level25 with the crown.
                    if(jobByID!!.level.isEmpty()){

                        findViewById<CircleImageView>(R.id.img).setBorderColor(contexts.resources.getColor(R.color.level5))
                        findViewById<ImageView>(R.id.imageCrown).visibility = View.GONE
                    } else{
                        try{

                            // Levels below 0 match no band, so the border and crown keep their
                            // previous state. Anything that is not a number goes to the catch
                            // below and gets the level5 look.
                            if(Integer.parseInt(jobByID!!.level) in 0..5){

                                findViewById<CircleImageView>(R.id.img).setBorderColor(contexts.resources.getColor(R.color.level5))
                                findViewById<ImageView>(R.id.imageCrown).visibility = View.GONE
                            } else if(Integer.parseInt(jobByID!!.level) in 6..10){

                                findViewById<CircleImageView>(R.id.img).setBorderColor(contexts.resources.getColor(R.color.level10))
                                findViewById<ImageView>(R.id.imageCrown).visibility = View.GONE
                            } else if(Integer.parseInt(jobByID!!.level) in 11..15){

                                findViewById<CircleImageView>(R.id.img).setBorderColor(contexts.resources.getColor(R.color.level15))
                                findViewById<ImageView>(R.id.imageCrown).visibility = View.VISIBLE
                            } else if(Integer.parseInt(jobByID!!.level) in 16..20){

                                findViewById<CircleImageView>(R.id.img).setBorderColor(contexts.resources.getColor(R.color.level20))
                                findViewById<ImageView>(R.id.imageCrown).visibility = View.VISIBLE
                            } else if(Integer.parseInt(jobByID!!.level) in 21..25){

                                findViewById<CircleImageView>(R.id.img).setBorderColor(contexts.resources.getColor(R.color.level25))
                                findViewById<ImageView>(R.id.imageCrown).visibility = View.VISIBLE
                            } else if(Integer.parseInt(jobByID!!.level) in 26..30){

                                findViewById<CircleImageView>(R.id.img).setBorderColor(contexts.resources.getColor(R.color.level30))
                                findViewById<ImageView>(R.id.imageCrown).visibility = View.VISIBLE
                            } else if(Integer.parseInt(jobByID!!.level) in 31..35){

                                findViewById<CircleImageView>(R.id.img).setBorderColor(contexts.resources.getColor(R.color.level35))
                                findViewById<ImageView>(R.id.imageCrown).visibility = View.VISIBLE
                            } else if(Integer.parseInt(jobByID!!.level) in 36..40){

                                findViewById<CircleImageView>(R.id.img).setBorderColor(contexts.resources.getColor(R.color.level40))
                                findViewById<ImageView>(R.id.imageCrown).visibility = View.VISIBLE
                            } else if(Integer.parseInt(jobByID!!.level) in 41..45){

                                findViewById<CircleImageView>(R.id.img).setBorderColor(contexts.resources.getColor(R.color.level45))
                                findViewById<ImageView>(R.id.imageCrown).visibility = View.VISIBLE
                            } else if(Integer.parseInt(jobByID!!.level) >= 46){

                                findViewById<CircleImageView>(R.id.img).setBorderColor(contexts.resources.getColor(R.color.level50))
                                findViewById<ImageView>(R.id.imageCrown).visibility = View.VISIBLE
                            }

                        }catch (e : Exception){

                            // A level that does not parse as an integer gets the same look as
                            // levels 0 to 5.
                            findViewById<CircleImageView>(R.id.img).setBorderColor(contexts.resources.getColor(R.color.level5))
                            findViewById<ImageView>(R.id.imageCrown).visibility = View.GONE
                        }


                    }

                    // An empty profile_image makes the photo tap do nothing, while tapping the
                    // name below always opens the customer profile with customer_id.
                    findViewById<CircleImageView>(R.id.img).setOnClickListener {

                        if(jobByID?.profile_image!!.isEmpty()){

                        }else{

                            val i = Intent(contexts, ActivityProfileCustomer::class.java)
                            i.putExtra("id",jobByID!!.customer_id)
                            contexts.startActivity(i)

                        }

                    }

                    // Tapping the name always opens ActivityProfileCustomer, even when the profile
                    // image is empty.
                    findViewById<TextView>(R.id.tvName).text = jobByID?.name

                    findViewById<TextView>(R.id.tvName).setOnClickListener {
                        val i = Intent(contexts, ActivityProfileCustomer::class.java)
                        i.putExtra("id",jobByID!!.customer_id)
                        contexts.startActivity(i)
                    }

                    findViewById<TextView>(R.id.tvLocation).text = jobByID?.job_province
                    // The score is parsed even when there are no reviews. A non-numeric score
                    // throws here, skipping the timeline and the click handlers below.
                    val mScore = jobByID!!.score.toDouble()*1

                    val s = "SSSSSQQQQ " + jobByID!!.num_review
                    println(s)

                    // With zero reviews a dash is shown. Otherwise the score is shown to one
                    // decimal place, so 4.26 appears as 4.3.
                    if(jobByID!!.num_review == 0){

                        findViewById<TextView>(R.id.tvScore).text = "-"
                    }else{
                        findViewById<TextView>(R.id.tvScore).text = String.format("%,.1f", mScore)
                    }

                    // One flag per timeline event, with the matching created_at text. check10
                    // (customer arrived) has no date, so its rows are labelled without a time.
                    var check1 = false
                    var check2 = false
                    var check3 = false
                    var check4 = false
                    var check5 = false
                    var check6 = false
                    var check7 = false
                    var check8 = false
                    var check81 = false
                    var check82 = false
                    var check9 = false
                    var check10 = false
                    var date1 = ""
                    var date2 = ""
                    var date3 = ""
                    var date4 = ""
                    var date5 = ""
                    var date6 = ""
                    var date7 = ""
                    var date8 = ""
                    var date9 = ""

                    // Find which timeline events happened and when
                    for(i in 0 until jobByID!!.story!!.size){

                        // Every story entry is compared against each action, and a match
                        // overwrites the stored date. When an action appears more than once, the
                        // last entry in the list supplies the date.
                        if(jobByID?.story!![i].action.equals("WORKER SUMMIT OFFER")){
                            check1 = true
                            date1 = jobByID?.story!![i].created_at
                        }

                        if(jobByID?.story!![i].action.equals("CUSTOMER DECIDE JOBS")){
                            check2 = true
                            date2 = jobByID?.story!![i].created_at
                        }

                        if(jobByID?.story!![i].action.equals("CUSTOMER START JOBS")){
                            check3 = true
                            date3 = jobByID?.story!![i].created_at
                        }

                        if(jobByID?.story!![i].action.equals("CUSTOMER FINISH JOBS")){
                            check4 = true
                            date4 = jobByID?.story!![i].created_at
                        }

                        if(jobByID?.story!![i].action.equals("WORKER REJECTED JOBS")){
                            check5 = true
                            date5 = jobByID?.story!![i].created_at
                        }

                        if(jobByID?.story!![i].action.equals("CUSTOMER REJECTED JOBS")){
                            check6 = true
                            date6 = jobByID?.story!![i].created_at
                        }

                        // Only the flag is recorded for a customer-arrived entry. No date is kept
                        // for it.
                        if(jobByID?.story!![i].action.equals("CUSTOMER ARRIVER")){
                            check10 = true
                        }

                        if(jobByID?.story!![i].action.equals("WORKER ARRIVER")){
                            check9 = true
                            date9 = jobByID?.story!![i].created_at
                        }

                        if(jobByID?.story!![i].action.equals("WORKER CHANGE TIME")){
                            check7 = true
                            date7 = jobByID?.story!![i].created_at
                        }

                        // Agreeing to and rejecting a time change both set check8 and share date8,
                        // so whichever of the two comes later in the story supplies the date.
                        if(jobByID?.story!![i].action.equals("CUSTOMER AGREE CHANGE TIME")){
                            check8 = true
                            check81 = true
                            date8 = jobByID?.story!![i].created_at
                        }

                        if(jobByID?.story!![i].action.equals("CUSTOMER REJECT CHANGE TIME")){
                            check8 = true
                            check82 = true
                            date8 = jobByID?.story!![i].created_at
                        }

                    }

                    // Row 1 shows the offer event with its converted date when present, and is
                    // hidden otherwise.
                    if(check1){
                        findViewById<TextView>(R.id.tvStatus1).text = resources.getString(R.string.job_status12) + " " +Utils.dateConvert(date1)
                        findViewById<TextView>(R.id.tvStatus1).setTextColor(resources.getColor(R.color.colorAccent))
                        findViewById<ImageView>(R.id.imgStatus1).setImageResource(R.drawable.dot_orange)

                        findViewById<TextView>(R.id.tvStatus1).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.imgStatus1).visibility = View.VISIBLE
                    }else{

                        findViewById<TextView>(R.id.tvStatus1).visibility = View.GONE
                        findViewById<ImageView>(R.id.imgStatus1).visibility = View.GONE
                    }

                    // Row 2 is shown by this block, but its final visibility comes from the check3
                    // block that runs next.
                    if(check2){
                        findViewById<TextView>(R.id.tvStatus2).text = resources.getString(R.string.job_status14) + " " +Utils.dateConvert(date2)
                        findViewById<TextView>(R.id.tvStatus2).setTextColor(resources.getColor(R.color.colorAccent))
                        findViewById<View>(R.id.line1).setBackgroundColor(resources.getColor(R.color.colorAccent))
                        findViewById<ImageView>(R.id.imgStatus2).setImageResource(R.drawable.dot_orange)

                        findViewById<TextView>(R.id.tvStatus2).visibility = View.VISIBLE
                        findViewById<View>(R.id.line1).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.imgStatus2).visibility = View.VISIBLE
                    }else{

                        findViewById<TextView>(R.id.tvStatus2).visibility = View.GONE
                        findViewById<View>(R.id.line1).visibility = View.GONE
                        findViewById<ImageView>(R.id.imgStatus2).visibility = View.GONE
                    }

                    // A started job always shows rows 2 and 3. If no decide entry exists, row 2 is
                    // labelled with the start date instead.
                    if(check3){

                        if(!check2){
                            findViewById<TextView>(R.id.tvStatus2).text = resources.getString(R.string.job_status14) + " " +Utils.dateConvert(date3)
                            findViewById<TextView>(R.id.tvStatus2).setTextColor(resources.getColor(R.color.colorAccent))
                            findViewById<View>(R.id.line1).setBackgroundColor(resources.getColor(R.color.colorAccent))
                            findViewById<ImageView>(R.id.imgStatus2).setImageResource(R.drawable.dot_orange)
                        }

                        findViewById<TextView>(R.id.tvStatus3).text = resources.getString(R.string.job_status5) + " " +Utils.dateConvert(date3)
                        findViewById<TextView>(R.id.tvStatus3).setTextColor(resources.getColor(R.color.colorAccent))
                        findViewById<View>(R.id.line2).setBackgroundColor(resources.getColor(R.color.colorAccent))
                        findViewById<ImageView>(R.id.imgStatus3).setImageResource(R.drawable.dot_orange)

                        findViewById<TextView>(R.id.tvStatus2).visibility = View.VISIBLE
                        findViewById<View>(R.id.line1).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.imgStatus2).visibility = View.VISIBLE

                        findViewById<TextView>(R.id.tvStatus3).visibility = View.VISIBLE
                        findViewById<View>(R.id.line2).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.imgStatus3).visibility = View.VISIBLE
                    }else{

                        // Without a start entry, rows 2 and 3 are both hidden, overriding the
                        // check2 block above.
                        findViewById<TextView>(R.id.tvStatus2).visibility = View.GONE
                        findViewById<View>(R.id.line1).visibility = View.GONE
                        findViewById<ImageView>(R.id.imgStatus2).visibility = View.GONE

                        findViewById<TextView>(R.id.tvStatus3).visibility = View.GONE
                        findViewById<View>(R.id.line2).visibility = View.GONE
                        findViewById<ImageView>(R.id.imgStatus3).visibility = View.GONE
                    }

                    // Rows 7, 8 and 9 are set by several blocks below in turn, and each block's
                    // else branch hides them again. Their final visibility is therefore decided by
                    // the check4 block, which hides each row unless a finish entry or an event
                    // that fills that row exists.
                    if(check7){
                        // Row 7 is labelled job_status16 with the change-request date when a
                        // change-time entry exists.
                        findViewById<TextView>(R.id.tvStatus7).text = resources.getString(R.string.job_status16) + " " +Utils.dateConvert(date7)
                        findViewById<TextView>(R.id.tvStatus7).setTextColor(resources.getColor(R.color.colorAccent))
                        findViewById<View>(R.id.line4).setBackgroundColor(resources.getColor(R.color.colorAccent))
                        findViewById<ImageView>(R.id.imgStatus7).setImageResource(R.drawable.dot_orange)

                        findViewById<TextView>(R.id.tvStatus7).visibility = View.VISIBLE
                        findViewById<View>(R.id.line4).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.imgStatus7).visibility = View.VISIBLE
                    }else{

                        findViewById<TextView>(R.id.tvStatus7).visibility = View.GONE
                        findViewById<View>(R.id.line4).visibility = View.GONE
                        findViewById<ImageView>(R.id.imgStatus7).visibility = View.GONE
                    }

                    if(check8){

                        // Agreeing and rejecting produce the same label, job_status5 with date8.
                        // The two flags only record which entries exist.
                        if(check81) {
                            findViewById<TextView>(R.id.tvStatus8).text =
                                resources.getString(R.string.job_status5) + " " + Utils.dateConvert(date8)
                        }

                        if(check82) {
                            findViewById<TextView>(R.id.tvStatus8).text =
                                resources.getString(R.string.job_status5) + " " + Utils.dateConvert(date8)
                        }

                        findViewById<TextView>(R.id.tvStatus8).setTextColor(resources.getColor(R.color.colorAccent))
                        findViewById<View>(R.id.line5).setBackgroundColor(resources.getColor(R.color.colorAccent))
                        findViewById<ImageView>(R.id.imgStatus8).setImageResource(R.drawable.dot_orange)

                        findViewById<TextView>(R.id.tvStatus8).visibility = View.VISIBLE
                        findViewById<View>(R.id.line5).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.imgStatus8).visibility = View.VISIBLE
                    }else{

                        findViewById<TextView>(R.id.tvStatus8).visibility = View.GONE
                        findViewById<View>(R.id.line5).visibility = View.GONE
                        findViewById<ImageView>(R.id.imgStatus8).visibility = View.GONE
                    }

                    // A customer-arrived entry shows rows 7 and 8. Any row without its own event
                    // gets an undated label, since the arrival itself carries no date.
                    if(check10){

                        if(!check7){
                            findViewById<TextView>(R.id.tvStatus7).setText(R.string.job_status16)
                            findViewById<TextView>(R.id.tvStatus7).setTextColor(resources.getColor(R.color.colorAccent))
                            findViewById<View>(R.id.line4).setBackgroundColor(resources.getColor(R.color.colorAccent))
                            findViewById<ImageView>(R.id.imgStatus7).setImageResource(R.drawable.dot_orange)
                        }

                        if(!check8){
                            findViewById<TextView>(R.id.tvStatus8).setText(R.string.job_status5)
                            findViewById<TextView>(R.id.tvStatus8).setTextColor(resources.getColor(R.color.colorAccent))
                            findViewById<View>(R.id.line5).setBackgroundColor(resources.getColor(R.color.colorAccent))
                            findViewById<ImageView>(R.id.imgStatus8).setImageResource(R.drawable.dot_orange)
                        }

                        findViewById<TextView>(R.id.tvStatus7).visibility = View.VISIBLE
                        findViewById<View>(R.id.line4).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.imgStatus7).visibility = View.VISIBLE

                        findViewById<TextView>(R.id.tvStatus8).visibility = View.VISIBLE
                        findViewById<View>(R.id.line5).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.imgStatus8).visibility = View.VISIBLE
                    }else{

                        findViewById<TextView>(R.id.tvStatus7).visibility = View.GONE
                        findViewById<View>(R.id.line4).visibility = View.GONE
                        findViewById<ImageView>(R.id.imgStatus7).visibility = View.GONE

                        findViewById<TextView>(R.id.tvStatus8).visibility = View.GONE
                        findViewById<View>(R.id.line5).visibility = View.GONE
                        findViewById<ImageView>(R.id.imgStatus8).visibility = View.GONE
                    }

                    // A worker-arrived entry shows rows 7, 8 and 9. Row 9 carries job_status15
                    // with the worker's arrival date, and rows 7 and 8 get undated labels when
                    // their own events are missing.
                    if(check9){

                        if(!check7){
                            findViewById<TextView>(R.id.tvStatus7).setText(R.string.job_status16)
                            findViewById<TextView>(R.id.tvStatus7).setTextColor(resources.getColor(R.color.colorAccent))
                            findViewById<View>(R.id.line4).setBackgroundColor(resources.getColor(R.color.colorAccent))
                            findViewById<ImageView>(R.id.imgStatus7).setImageResource(R.drawable.dot_orange)
                        }

                        if(!check8){
                            findViewById<TextView>(R.id.tvStatus8).setText(R.string.job_status5)
                            findViewById<TextView>(R.id.tvStatus8).setTextColor(resources.getColor(R.color.colorAccent))
                            findViewById<View>(R.id.line5).setBackgroundColor(resources.getColor(R.color.colorAccent))
                            findViewById<ImageView>(R.id.imgStatus8).setImageResource(R.drawable.dot_orange)
                        }

                        findViewById<TextView>(R.id.tvStatus9).text = resources.getString(R.string.job_status15) + " " +Utils.dateConvert(date9)
                        findViewById<TextView>(R.id.tvStatus9).setTextColor(resources.getColor(R.color.colorAccent))
                        findViewById<View>(R.id.line6).setBackgroundColor(resources.getColor(R.color.colorAccent))
                        findViewById<ImageView>(R.id.imgStatus9).setImageResource(R.drawable.dot_orange)

                        findViewById<TextView>(R.id.tvStatus7).visibility = View.VISIBLE
                        findViewById<View>(R.id.line4).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.imgStatus7).visibility = View.VISIBLE

                        findViewById<TextView>(R.id.tvStatus8).visibility = View.VISIBLE
                        findViewById<View>(R.id.line5).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.imgStatus8).visibility = View.VISIBLE

                        findViewById<TextView>(R.id.tvStatus9).visibility = View.VISIBLE
                        findViewById<View>(R.id.line6).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.imgStatus9).visibility = View.VISIBLE
                    }else{

                        // When there is no worker-arrived entry, rows 7 to 9 are all hidden here.
                        // The check4 block below then decides again which of them reappear.
                        findViewById<TextView>(R.id.tvStatus7).visibility = View.GONE
                        findViewById<View>(R.id.line4).visibility = View.GONE
                        findViewById<ImageView>(R.id.imgStatus7).visibility = View.GONE

                        findViewById<TextView>(R.id.tvStatus8).visibility = View.GONE
                        findViewById<View>(R.id.line5).visibility = View.GONE
                        findViewById<ImageView>(R.id.imgStatus8).visibility = View.GONE

                        findViewById<TextView>(R.id.tvStatus9).visibility = View.GONE
                        findViewById<View>(R.id.line6).visibility = View.GONE
                        findViewById<ImageView>(R.id.imgStatus9).visibility = View.GONE
                    }

                    // A finish entry fills any missing row among 7 to 9 with an undated label and
                    // shows all of them. Row 4 then shows job_status10 with the finish date.
                    if(check4){

                        if(!check7){
                            findViewById<TextView>(R.id.tvStatus7).setText(R.string.job_status16)
                            findViewById<TextView>(R.id.tvStatus7).setTextColor(resources.getColor(R.color.colorAccent))
                            findViewById<View>(R.id.line4).setBackgroundColor(resources.getColor(R.color.colorAccent))
                            findViewById<ImageView>(R.id.imgStatus7).setImageResource(R.drawable.dot_orange)
                        }

                        if(!check8){
                            findViewById<TextView>(R.id.tvStatus8).setText(R.string.job_status5)
                            findViewById<TextView>(R.id.tvStatus8).setTextColor(resources.getColor(R.color.colorAccent))
                            findViewById<View>(R.id.line5).setBackgroundColor(resources.getColor(R.color.colorAccent))
                            findViewById<ImageView>(R.id.imgStatus8).setImageResource(R.drawable.dot_orange)
                        }

                        if(!check9){
                            findViewById<TextView>(R.id.tvStatus9).setText(R.string.job_status15)
                            findViewById<TextView>(R.id.tvStatus9).setTextColor(resources.getColor(R.color.colorAccent))
                            findViewById<View>(R.id.line6).setBackgroundColor(resources.getColor(R.color.colorAccent))
                            findViewById<ImageView>(R.id.imgStatus9).setImageResource(R.drawable.dot_orange)
                        }

                        findViewById<TextView>(R.id.tvStatus4).text = resources.getString(R.string.job_status10) + " " +Utils.dateConvert(date4)
                        findViewById<TextView>(R.id.tvStatus4).setTextColor(resources.getColor(R.color.colorAccent))
                        findViewById<View>(R.id.line3).setBackgroundColor(resources.getColor(R.color.colorAccent))
                        findViewById<ImageView>(R.id.imgStatus4).setImageResource(R.drawable.dot_orange)

                        findViewById<TextView>(R.id.tvStatus7).visibility = View.VISIBLE
                        findViewById<View>(R.id.line4).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.imgStatus7).visibility = View.VISIBLE

                        findViewById<TextView>(R.id.tvStatus8).visibility = View.VISIBLE
                        findViewById<View>(R.id.line5).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.imgStatus8).visibility = View.VISIBLE

                        findViewById<TextView>(R.id.tvStatus9).visibility = View.VISIBLE
                        findViewById<View>(R.id.line6).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.imgStatus9).visibility = View.VISIBLE

                        findViewById<TextView>(R.id.tvStatus4).visibility = View.VISIBLE
                        findViewById<View>(R.id.line3).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.imgStatus4).visibility = View.VISIBLE
                    }else{

                        // Without a finish entry, each row's visibility is worked out from the
                        // events that label it. For example, only a customer-arrived entry shows
                        // rows 7 and 8 and hides row 9.
                        val show7 = if(check7 || check9 || check10) View.VISIBLE else View.GONE
                        val show8 = if(check8 || check9 || check10) View.VISIBLE else View.GONE
                        val show9 = if(check9) View.VISIBLE else View.GONE

                        findViewById<TextView>(R.id.tvStatus7).visibility = show7
                        findViewById<View>(R.id.line4).visibility = show7
                        findViewById<ImageView>(R.id.imgStatus7).visibility = show7

                        findViewById<TextView>(R.id.tvStatus8).visibility = show8
                        findViewById<View>(R.id.line5).visibility = show8
                        findViewById<ImageView>(R.id.imgStatus8).visibility = show8

                        findViewById<TextView>(R.id.tvStatus9).visibility = show9
                        findViewById<View>(R.id.line6).visibility = show9
                        findViewById<ImageView>(R.id.imgStatus9).visibility = show9

                        // Row 4 is reserved for the finish event, so it is hidden whenever there
                        // is no finish entry.
                        findViewById<TextView>(R.id.tvStatus4).visibility = View.GONE
                        findViewById<View>(R.id.line3).visibility = View.GONE
                        findViewById<ImageView>(R.id.imgStatus4).visibility = View.GONE
                    }

                    // The reject panel starts hidden. The panel becomes visible when either
                    // rejection is in the story.
                    findViewById<LinearLayout>(R.id.viewReject).visibility = View.GONE
                    // The remark is written whatever the status, and is visible only when the
                    // reject panel is shown.
                    findViewById<TextView>(R.id.tvRemark).text = jobByID?.remark

                    // A worker rejection fills row 5 in red and opens the reject panel.
                    if(check5){
                        findViewById<TextView>(R.id.tvStatus5).text = resources.getString(R.string.job_status13) + " " +Utils.dateConvert(date5)
                        findViewById<TextView>(R.id.tvStatus5).setTextColor(resources.getColor(R.color.red2))
                        findViewById<ImageView>(R.id.imgStatus5).setImageResource(R.drawable.dot_red2)

                        findViewById<LinearLayout>(R.id.viewReject).visibility = View.VISIBLE
                    }else{

                        // These hide row 5. The matching show calls are absent from the if branch
                        // above, so row 5's visibility there depends on its state before this
                        // render.
                        findViewById<TextView>(R.id.tvStatus5).visibility = View.GONE
                        findViewById<ImageView>(R.id.imgStatus5).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.viewReject).visibility = View.GONE
                    }

                    // A customer rejection fills row 6 in red. The panel stays open if either
                    // rejection exists.
                    if(check6){
                        findViewById<TextView>(R.id.tvStatus6).text = resources.getString(R.string.job_status4) + " " +Utils.dateConvert(date6)
                        findViewById<TextView>(R.id.tvStatus6).setTextColor(resources.getColor(R.color.red2))
                        findViewById<ImageView>(R.id.imgStatus6).setImageResource(R.drawable.dot_red2)

                        findViewById<LinearLayout>(R.id.viewReject).visibility = View.VISIBLE
                    }else{

                        findViewById<TextView>(R.id.tvStatus6).visibility = View.GONE
                        findViewById<ImageView>(R.id.imgStatus6).visibility = View.GONE
                        // Keeps the worker-rejection result, so a missing customer rejection does
                        // not close a panel opened by check5.
                        findViewById<LinearLayout>(R.id.viewReject).visibility = if(check5) View.VISIBLE else View.GONE
                    }

                    // Every handler from here on is bound again on each render. They read jobByID
                    // when tapped, so they always act on the latest reply.
                    findViewById<LinearLayout>(R.id.btnReview).setOnClickListener {

                        val i = Intent(contexts, ActivityReviewJobs::class.java)
                        i.putExtra("job_id",jobByID?.job_id.toString())
                        i.putExtra("type","worker")
                        contexts.startActivity(i)

                    }

                    // Both arrived buttons open the same DialogCustomerArrived with type worker2
                    // and the current job id.
                    findViewById<LinearLayout>(R.id.btnArrived).setOnClickListener {

                        val mCustomDialog = DialogCustomerArrived()
                        mCustomDialog.setJobId("${jobByID?.job_id}")
                        mCustomDialog.setType("worker2")
                        mCustomDialog.show((contexts as AppCompatActivity).supportFragmentManager, "MyCustomFragment")

                    }

                    // Same dialog as btnArrived, so both buttons behave identically.
                    findViewById<LinearLayout>(R.id.btnArrived2).setOnClickListener {

                        val mCustomDialog = DialogCustomerArrived()
                        mCustomDialog.setJobId("${jobByID?.job_id}")
                        mCustomDialog.setType("worker2")
                        mCustomDialog.show((contexts as AppCompatActivity).supportFragmentManager, "MyCustomFragment")

                    }

                    // DialogConfirmWorker gets the job's date, time, hour count and price as
                    // strings. A null field is passed on as the text null.
                    findViewById<LinearLayout>(R.id.btnUpdateTime).setOnClickListener {

                        val mCustomDialog = DialogConfirmWorker()
                        mCustomDialog.setJobId("${jobByID?.job_id}")
                        mCustomDialog.setType("worker2")
                        mCustomDialog.setDate("${jobByID?.job_date}")
                        mCustomDialog.setTime("${jobByID?.job_time}")
                        mCustomDialog.setHour("${jobByID?.job_hour}")
                        mCustomDialog.setPrice("${jobByID?.job_price}")
                        mCustomDialog.show((contexts as AppCompatActivity).supportFragmentManager, "MyCustomFragment")

                    }

                    // DialogUpdateTime receives exactly the same fields as the confirm dialog.
                    findViewById<LinearLayout>(R.id.btnEditData).setOnClickListener {

                        val mCustomDialog = DialogUpdateTime()
                        mCustomDialog.setJobId("${jobByID?.job_id}")
                        mCustomDialog.setType("worker2")
                        mCustomDialog.setDate("${jobByID?.job_date}")
                        mCustomDialog.setTime("${jobByID?.job_time}")
                        mCustomDialog.setHour("${jobByID?.job_hour}")
                        mCustomDialog.setPrice("${jobByID?.job_price}")
                        mCustomDialog.show((contexts as AppCompatActivity).supportFragmentManager, "MyCustomFragment")

                    }

                    // DialogChangeTime needs only the job id and the worker2 type.
                    findViewById<LinearLayout>(R.id.btnChangeTime).setOnClickListener {

                        val mCustomDialog = DialogChangeTime()
                        mCustomDialog.setJobId("${jobByID?.job_id}")
                        mCustomDialog.setType("worker2")
                        mCustomDialog.show((contexts as AppCompatActivity).supportFragmentManager, "MyCustomFragment")

                    }

                    // DialogUpdateMoney receives the date and time but not the hour count or
                    // price.
                    findViewById<LinearLayout>(R.id.btnUpdateMoney).setOnClickListener {

                        val mCustomDialog = DialogUpdateMoney()
                        mCustomDialog.setJobId("${jobByID?.job_id}")
                        mCustomDialog.setType("worker2")
                        mCustomDialog.setDate("${jobByID?.job_date}")
                        mCustomDialog.setTime("${jobByID?.job_time}")
                        mCustomDialog.show((contexts as AppCompatActivity).supportFragmentManager, "MyCustomFragment")

                    }

                    // Both cancel buttons open DialogRejectJobs for this job with type worker2.
                    findViewById<LinearLayout>(R.id.btnCancel1).setOnClickListener {

                        val mCustomDialog = DialogRejectJobs()
                        mCustomDialog.setJobId("${jobByID?.job_id}")
                        mCustomDialog.setType("worker2")
                        mCustomDialog.show((contexts as AppCompatActivity).supportFragmentManager, "MyCustomFragment")

                    }

                    findViewById<LinearLayout>(R.id.btnCancel2).setOnClickListener {

                        val mCustomDialog = DialogRejectJobs()
                        mCustomDialog.setJobId("${jobByID?.job_id}")
                        mCustomDialog.setType("worker2")
                        mCustomDialog.show((contexts as AppCompatActivity).supportFragmentManager, "MyCustomFragment")

                    }

                    // Opens ActivityQRCode for this job with type worker.
                    findViewById<ImageView>(R.id.imgQrCode).setOnClickListener {
                        val i = Intent(contexts, ActivityQRCode::class.java)
                        i.putExtra("job_id",jobByID?.job_id.toString())
                        i.putExtra("type","worker")
                        contexts.startActivity(i)
                    }

                    // The scanner screen starts with no extras, so it gets nothing about this job.
                    findViewById<LinearLayout>(R.id.btnScan2).setOnClickListener {

                        val i = Intent(contexts, ActivityScanQRCodeWorker::class.java)
                        contexts.startActivity(i)

                    }

                    // Opens the customer's review list using user_id, not customer_id.
                    findViewById<LinearLayout>(R.id.viewScore).setOnClickListener {

                        val i = Intent(contexts, ActivityReviewCustomer::class.java)
                        i.putExtra("user_id","${jobByID?.user_id}")
                        contexts.startActivity(i)

                    }

                    // The query holds loc: followed by latitude, longitude and the place name in
                    // brackets. The explicit class name routes the intent straight to that maps
                    // activity instead of offering a chooser.
                    findViewById<LinearLayout>(R.id.btnOpenToMap).setOnClickListener {

                        val uri = "http://maps.google.com/maps?q=loc:" + jobByID?.job_latitude + "," + jobByID?.job_longitude + " (" + jobByID?.job_place + ")"
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
                        intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity")
                        startActivity(intent)

                    }

                    // DialogWorkerEndJob receives only the job id.
                    findViewById<LinearLayout>(R.id.btnSubmitWorker).setOnClickListener {

                        val mCustomDialog = DialogWorkerEndJob()
                        mCustomDialog.setJobId("${jobByID?.job_id}")
                        mCustomDialog.show((contexts as AppCompatActivity).supportFragmentManager, "MyCustomFragment")

                    }

                }catch (e : Exception){



                }

                // Placed after the try, so the dialog closes even when rendering stopped at an
                // exception.
                dia!!.dismiss()
            }

            override fun fail(result : String) {

                // A failed request only closes the dialog. Whatever the screen showed before
                // stays, and jobByID is not changed.
                dia!!.dismiss()

            }
        })
    }
    /**
     * Called once the map is available. If location permission is granted, enables the
     * my-location layer and, on the first location fix, moves the camera back to the job
     * location, whose marker is added where getData requests the map.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        // Stores the map for the location handler below. No marker or camera move happens here, as
        // getData handles both once the coordinates are loaded.
        mMap = googleMap

        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // Without either location permission there is no my-location layer; the job marker
            // still shows.
            return
        }
        // Needs one of the two permissions checked above. The dot and button appear, but the
        // button itself was turned off in onCreate and getData.
        mMap.isMyLocationEnabled = true
        // Fires on every location fix; the handler clears itself, so the camera is moved once
        // only. The job marker's camera move runs second and so wins over the
        // move to the user's own position.
        mMap.setOnMyLocationChangeListener { myLocation: Location ->
            val myLatitude = myLocation.latitude
            // The two coordinates are read from the first fix delivered after the layer is
            // enabled.
            val myLongitude = myLocation.longitude
            val myLatLng = LatLng(myLatitude, myLongitude)
            // This first move, to the user's own position, is replaced at once by the move to the
            // job further down.
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(myLatLng, 14f))
            mMap.setOnMyLocationChangeListener(null)



            // If the job coordinates were never set, they remain 0.0, 0.0 and the camera lands at
            // that point.
            val latLng2 = LatLng(
                job_latitude, job_longitude

            )

            // The job coordinates are read here, when the fix arrives, so if getData has parsed
            // them by then the camera lands on the job.
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng2, 14f))
            mMap.setOnMyLocationChangeListener(null)

        }


    }





    /**
     * Public entry point that reloads the job and redraws the screen with the progress dialog.
     */
    fun onUpDateData() {

    getData()
    }
    /**
     * Public entry point that closes the screen. The ticker is stopped afterwards in onDestroy.
     */
    fun onUpDateData2() {

        finish()
    }
    /**
     * A finger going down outside the focused EditText clears its focus and hides the keyboard.
     * Taps inside the field, or while another kind of view has focus, change nothing.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            if (v is EditText) {
                val outRect = Rect()
                v.getGlobalVisibleRect(outRect)
                // getGlobalVisibleRect gives the field's visible bounds, and the touch's raw
                // coordinates are tested against them.
                if (!outRect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                    v.clearFocus()
                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(v.windowToken, 0)
                }
            }
        }
        // The event is always passed on, so the tap still reaches the view under it after the
        // keyboard closes.
        return super.dispatchTouchEvent(ev)
    }

    override fun onDestroy() {
        // Stops the ticker so it no longer posts redraws for views of a destroyed activity.
        thread1.interrupt()
        super.onDestroy()
    }

    override fun onStop() {


// The listener is removed only when both the reference and a listener exist. The path is rebuilt
// from the job_id extra and has to match the one getDataChange attached to.
if(mFirebaseDatabaseReference!=null && valueEventListener!=null)
    mFirebaseDatabaseReference!!.child("job")
        .child("jobList")
        .child(intent.extras!!.getString("job_id").toString())
        .child("data")
        .removeEventListener(valueEventListener!!)

        // Logged on every stop, before the superclass handling runs.
        Log.i("stop", "stop")

        super.onStop()
    }

    /**
     * Keeps at most one listener from this activity on the job's data node. Any earlier listener
     * is detached before a new one is attached, so repeated resumes do not stack listeners that
     * each call getData.
     */
    private fun getDataChange() {
        // Depends on onCreate having set the root reference. The !! would throw if this ran first.
        if (valueEventListener != null)
            mFirebaseDatabaseReference!!.child("job").child("jobList")
                .child(intent.extras!!.getString("job_id").toString())
                .child("data")
                .removeEventListener(valueEventListener!!)
        // A new listener object is created on every call. onStop can remove it only because the
        // valueEventListener field is updated to point at it.
        valueEventListener = object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                // Any change under the data node, and the first value reported when the listener
                // is attached, reloads the whole job from the server instead of reading the
                // snapshot.
                getData()

                println("getDataChangeJobs")
            }

            // Cancellation is ignored, so if the listener is cancelled the screen stops updating
            // from the database until the next resume.
            override fun onCancelled(databaseError: DatabaseError) {}
        }
        // Attaches to job/jobList/<job_id>/data, the same path that onStop and the removal above
        // use.
        mFirebaseDatabaseReference!!.child("job")
            .child("jobList")
            .child(intent.extras!!.getString("job_id").toString())
            .child("data")
            .addValueEventListener(valueEventListener!!)
    }
}

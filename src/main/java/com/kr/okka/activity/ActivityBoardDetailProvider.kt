/*
 * Shows one job board to a service provider: job details, the customer's card, a map pin at the
 * job site and a live countdown to the job start that decides whether the approve button is shown.
 * onResume calls getData, which posts the job id from the intent and, in its callback, stores the
 * parsed board in model and fills every view. getInfo runs alongside as a second request chain
 * whose result the approve click reads through infoUser. A background thread wakes about once a
 * second and posts the same countdown calculation to the main thread, reading model, so the timer
 * only draws once getData has set model. Every exit path interrupts that thread, and onDestroy
 * also drops any ticks still queued.
 */
package com.kr.okka.activity

import android.Manifest
import android.app.ProgressDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.kr.okka.ActivityMy
import com.kr.okka.R
import com.kr.okka.dialog.DialogApproveBoard
import com.kr.okka.dialog.DialogApproveBoard2
import com.kr.okka.model.BoardByID
import com.kr.okka.model.WorkerInfo
import com.kr.okka.utils.Constants
import com.kr.okka.utils.JsonData
import com.kr.okka.utils.JsonParser
import com.kr.okka.utils.ServiceApi
import com.kr.okka.utils.Utils
import de.hdodenhof.circleimageview.CircleImageView
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import org.json.JSONObject

/**
 * Implements OnMapReadyCallback, and onMapReady is registered more than once: in onCreate and
 * again in each successful getData callback, so its body can run several times per screen.
 */
class ActivityBoardDetailProvider : ActivityMy(), OnMapReadyCallback  {

    /**
     * Assigned only inside onMapReady and read only there, so it is never touched before
     * initialisation.
     */
    private lateinit var mMap: GoogleMap
    /**
     * Job coordinates, 0.0 until getData parses job_latitude and job_longitude. If parsing fails
     * they keep their previous values, which on a first load means 0,0.
     */
    var lat: Double = 0.toDouble()
    var lon: Double = 0.toDouble()
    /**
     * The board from the last successful getData, null until then. The tick thread, the click
     * listeners and the countdown all read it with !!.
     */
    private var model: BoardByID? = null
    /**
     * Loading dialog built in onCreate, shown by getData and dismissed by both request callbacks.
     */
    var dia: ProgressDialog? = null
    /**
     * Profile used by the approve click. While it is null, a tap on approve does nothing.
     */
    var infoUser : WorkerInfo ?= null
    /**
     * Bound to the main looper so the tick thread can hand view updates to the UI thread.
     * onDestroy clears its queue.
     */
    private val mHandler3 = Handler(Looper.getMainLooper())
    /**
     * Field-initialised thread started once in onCreate. A Thread object can only be started once,
     * so it must not be started again on the same instance.
     */
    var thread3 = object : Thread() {
        override fun run() {
            try {
                // The loop ends either through this check or through the InterruptedException
                // thrown by sleep, which the outer catch absorbs. Either way the thread finishes
                // after interrupt().
                while (!this.isInterrupted) {
                    // One tick roughly per second. The post below adds queueing delay, so ticks
                    // drift and are not exact seconds.
                    Thread.sleep(1000)
                    // Everything below touches views, so it runs on the main thread through the
                    // handler and not on this worker thread.
                    mHandler3.post {
                        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                        // The button is made visible first on every tick and hidden again further
                        // down in the same runnable when time has run out. Both happen in one
                        // main-thread message, so no frame shows the intermediate state.
                        findViewById<LinearLayout>(R.id.btnApprove).visibility = View.VISIBLE
                        // countdown until the job start time
                        try {
                            val today = Date()
                            // The parse uses the pattern's default-locale, default-time-zone
                            // interpretation, so the target instant depends on the device's zone.
                            // A null model throws here before getData finishes, and a string that
                            // doesn't match the pattern throws ParseException. The catch below
                            // absorbs both, and the tick simply draws nothing.
                            val endDate = sdf.parse("${model!!.job_date} ${model!!.job_time}")
                            val calendar = Calendar.getInstance()
                            calendar.time = endDate
                            // Milliseconds until the job starts: positive before the start, zero
                            // or negative after it.
                            val diff = calendar.timeInMillis - today.time
                            // Integer division truncates toward zero. Any diff from 1 to 999 ms
                            // becomes 0 and is treated like an expired start.
                            val totalSecs = diff / 1000
                            val sec = totalSecs % 60
                            val min = totalSecs / 60 % 60
                            val hour = totalSecs / 60 / 60 % 24
                            // Worked example: diff 93,784,000 ms gives totalSecs 93784, sec 4, min
                            // 3, hour 2 and day 1. For negative totals Kotlin's % keeps the sign,
                            // so, for example, -5 gives sec -5 and zeros elsewhere.
                            val day = totalSecs / 60 / 60 / 24
                            // Resets the label, colours and size to the "still counting" look
                            // before choosing a format, so a tick never keeps styling from an
                            // earlier state.
                            findViewById<TextView>(R.id.tvRunTime1).text = ""
                            findViewById<TextView>(R.id.tvRunTime).setText(R.string.timed_join)
                            findViewById<LinearLayout>(R.id.viewRunTime).setBackgroundResource(R.drawable.bg_card_green)
                            findViewById<TextView>(R.id.tvRunTime1).setTextColor(
                                ContextCompat.getColor(
                                    contexts,
                                    R.color.blue
                                )
                            )
                            findViewById<TextView>(R.id.tvRunTime).setTextColor(
                                ContextCompat.getColor(
                                    contexts,
                                    R.color.blue
                                )
                            )
                            findViewById<TextView>(R.id.tvRunTime1).setTextSize(
                                TypedValue.COMPLEX_UNIT_PT,
                                17f
                            );
                            // Drops leading units that are zero. 93784 s shows as 01:02:03:04,
                            // 3725 s as 01:02:05 and 125 s as 02:05. Days above 99 just print more
                            // digits, because %02d only pads.
                            if (day > 0) {
                                findViewById<TextView>(R.id.tvRunTime1).text =
                                    "${"%02d".format(day)}:${"%02d".format(hour)}:${"%02d".format(
                                        min
                                    )}:${"%02d".format(sec)}"
                                findViewById<TextView>(R.id.tvRunTime1).setTextSize(
                                    TypedValue.COMPLEX_UNIT_PT,
                                    17f
                                );
                            } else if (hour > 0) {
                                findViewById<TextView>(R.id.tvRunTime1).text =
                                    "${"%02d".format(hour)}:${"%02d".format(min)}:${"%02d".format(
                                        sec
                                    )}"
                                findViewById<TextView>(R.id.tvRunTime1).setTextSize(
                                    TypedValue.COMPLEX_UNIT_PT,
                                    17f
                                );
                            } else if (min > 0) {
                                findViewById<TextView>(R.id.tvRunTime1).text =
                                    "${"%02d".format(min)}:${"%02d".format(sec)}"
                                findViewById<TextView>(R.id.tvRunTime1).setTextSize(
                                    TypedValue.COMPLEX_UNIT_PT,
                                    17f
                                );
                            } else if (sec > 0) {
                                // Under a minute left, only the seconds show, for example 07.
                                findViewById<TextView>(R.id.tvRunTime1).text =
                                    "${"%02d".format(sec)}"
                                findViewById<TextView>(R.id.tvRunTime1).setTextSize(
                                    TypedValue.COMPLEX_UNIT_PT,
                                    17f
                                );
                            } else {
                                // Reached when none of day, hour, min or sec is positive, meaning
                                // the start time has passed or is less than a second away. The
                                // difference is recomputed with a fresh Date and the same formula.
                                val today = Date()
                                val endDate = sdf.parse("${model!!.job_date} ${model!!.job_time}")
                                val calendar = Calendar.getInstance()
                                calendar.time = endDate
                                val diff = calendar.timeInMillis - today.time
                                val totalSecs = diff / 1000
                                val sec = totalSecs % 60
                                val min = totalSecs / 60 % 60
                                val hour = totalSecs / 60 / 60 % 24
                                val day = totalSecs / 60 / 60 / 24
                                findViewById<TextView>(R.id.tvRunTime1).text = ""
                                // Switches to the red "time3" styling and hides approve, since
                                // joining is closed once the start has passed.
                                findViewById<TextView>(R.id.tvRunTime).setText(R.string.time3)
                                findViewById<LinearLayout>(R.id.viewRunTime).setBackgroundResource(
                                    R.drawable.bg_card_green
                                )
                                findViewById<TextView>(R.id.tvRunTime1).setTextColor(
                                    ContextCompat.getColor(
                                        contexts,
                                        R.color.red2
                                    )
                                )
                                findViewById<TextView>(R.id.tvRunTime).setTextColor(
                                    ContextCompat.getColor(
                                        contexts,
                                        R.color.red2
                                    )
                                )
                                findViewById<LinearLayout>(R.id.btnApprove).visibility = View.GONE
                                findViewById<TextView>(R.id.tvRunTime1).setTextSize(
                                    TypedValue.COMPLEX_UNIT_PT,
                                    17f
                                );
                                // Same unit-dropping format as above, applied to the recomputed
                                // values.
                                if (day > 0) {
                                    findViewById<TextView>(R.id.tvRunTime1).text =
                                        "${"%02d".format(day)}:${"%02d".format(hour)}:${"%02d".format(
                                            min
                                        )}:${"%02d".format(sec)}"
                                    findViewById<TextView>(R.id.tvRunTime1).setTextSize(
                                        TypedValue.COMPLEX_UNIT_PT,
                                        17f
                                    );
                                } else if (hour > 0) {
                                    findViewById<TextView>(R.id.tvRunTime1).text =
                                        "${"%02d".format(hour)}:${"%02d".format(min)}:${"%02d".format(
                                            sec
                                        )}"
                                    findViewById<TextView>(R.id.tvRunTime1).setTextSize(
                                        TypedValue.COMPLEX_UNIT_PT,
                                        17f
                                    );
                                } else if (min > 0) {
                                    findViewById<TextView>(R.id.tvRunTime1).text =
                                        "${"%02d".format(min)}:${"%02d".format(sec)}"
                                    findViewById<TextView>(R.id.tvRunTime1).setTextSize(
                                        TypedValue.COMPLEX_UNIT_PT,
                                        17f
                                    );
                                } else if (sec > 0) {
                                    findViewById<TextView>(R.id.tvRunTime1).text =
                                        "${"%02d".format(sec)}"
                                    findViewById<TextView>(R.id.tvRunTime1).setTextSize(
                                        TypedValue.COMPLEX_UNIT_PT,
                                        17f
                                    );
                                } else {
                                    // With the recomputed totals at zero or below, for example
                                    // totalSecs -5, every positive check fails and this final
                                    // branch runs. It shows the grey timed_out state.
                                    findViewById<TextView>(R.id.tvRunTime1).setTextColor(
                                        ContextCompat.getColor(
                                            contexts,
                                            R.color.black
                                        )
                                    )
                                    findViewById<TextView>(R.id.tvRunTime).setTextColor(
                                        ContextCompat.getColor(
                                            contexts,
                                            R.color.black
                                        )
                                    )
                                    findViewById<LinearLayout>(R.id.viewRunTime).setBackgroundResource(
                                        R.drawable.bg_card_platinum
                                    )
                                    findViewById<TextView>(R.id.tvRunTime1).setText(R.string.timed_out)
                                    // Hides the caption line so only the timed-out text remains,
                                    // at the smaller 8pt size set below.
                                    findViewById<TextView>(R.id.tvRunTime).visibility = View.GONE
                                    findViewById<LinearLayout>(R.id.btnApprove).visibility = View.GONE
                                    findViewById<TextView>(R.id.tvRunTime1).setTextSize(
                                        TypedValue.COMPLEX_UNIT_PT,
                                        8f
                                    );
                                }
                            }
                        } catch (e: Exception) {
                            // Exceptions inside one tick are printed and swallowed, so the loop
                            // continues and the next tick tries again.
                            e.printStackTrace()
                        }
                    }
                }
            } catch (e: InterruptedException) {
            }

        }
    }

    /**
     * Order matters here: the layout must be set before the findViewById calls, and setContext
     * comes before contexts is first read for the ProgressDialog.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_board_detail_provider)
        setContext(this)
        // Starts ticking before any data exists. The ticks do nothing visible until model is set.
        thread3.start()
        val runTime = findViewById<TextView>(R.id.tvRunTime1)
        // COMPLEX_UNIT_PT is in points, 1/72 inch, matching the size the countdown code reapplies.
        runTime.setTextSize(TypedValue.COMPLEX_UNIT_PT, 17f);

        dia = ProgressDialog(contexts)
        dia!!.setMessage(getResources().getString(R.string.loading))
        // Non-cancelable, so the user cannot dismiss it with back while a request is in flight.
        // The callbacks close it.
        dia!!.setCancelable(false)
        val mapFragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        // Registers this activity's onMapReady. The lambda below is a second, separate callback on
        // the same map.
        mapFragment.getMapAsync(this)
        mapFragment.getMapAsync { googleMap ->
            googleMap.getUiSettings().setAllGesturesEnabled(false);
            googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        };

        // Interrupts the tick thread before finishing so it stops posting to this screen.
        findViewById<ImageView>(R.id.btnBack).setOnClickListener {
            thread3.interrupt()
            finish()
        }

    }

    /**
     * Replaces the default back handling with the same stop-and-finish sequence as the back icon.
     */
    override fun onBackPressed() {
        thread3.interrupt()
        finish()
    }

    override fun onDestroy() {
        thread3.interrupt()
        // Removes ticks already queued with null as the token, so no runnable runs against views
        // of a destroyed activity after the thread is stopped.
        mHandler3.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /**
     * Both loads run on every resume, not just the first, so returning from the edit-profile
     * screen or from a dialog refreshes the board and the profile.
     */
    override fun onResume() {
        super.onResume()
        getData()
        getInfo()
        // The listener is set again on each resume, which replaces the previous one.
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener {
            // The swipe spinner is hidden at once. The loading dialog shown by getData stands in
            // for it while the requests run.
            findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setRefreshing(false)
            getData()
            getInfo()
        }
    }

    /**
     * Two-step load: fetch the provider's own profile, then post its id as worker_id to the worker
     * detail endpoint, handled by WorkerDetailCallback. The approve click needs infoUser.
     */
    fun getInfo() {
        // The first request's callback starts the second request, so the worker-detail post never
        // runs until the profile response has arrived.
        getServiceConnection().get(
            false,
            Constants.URL_GET_PROFILE,
            object : ServiceApi.CallBackListener {
                override fun callback(result2: String) {
                    try {
                        // Reads the data field as a string and parses it again as an object. An
                        // empty value skips the second request, and infoUser stays as it was.
                        val jsonObject2 = JsonData.getStringData(JSONObject(result2), "data")
                        if (jsonObject2.isNotEmpty()) {
                            val json2 = JSONObject(jsonObject2)
                            val map2 = JSONObject()
                            // The profile's id is sent under the key worker_id.
                            map2.put("worker_id", JsonData.getStringData(json2, "id"))
                            getServiceConnection().post(
                                false,
                                Constants.URL_WORKERS_DETAIL,
                                map2,
                                WorkerDetailCallback(this@ActivityBoardDetailProvider)
                            )
                        }
                    } catch (e: Exception) {
                    }
                }

                // Only closes the loading dialog. No message is shown for a failed profile
                // request.
                override fun fail(result: String) {
                    dia!!.dismiss()
                }
            })
    }

    fun getData() {
        // The !! throws when the activity was started without extras. A missing job_id key gives
        // getInt's default of 0, which is then sent to the server.
        val extras = intent?.extras!!
        val job_id = extras.getInt("job_id")
        val map = JSONObject()
        map.put("job_id", job_id)
        try {
            // Exceptions from show are ignored so the request below is still sent.
            dia!!.show()
        } catch (e: Exception) {
        }
        getServiceConnection().post(
            true,
            Constants.URL_GET_BOARDS_BY_ID,
            map,
            object : ServiceApi.CallBackListener {
                override fun callback(result: String) {
                    try {
                        // Everything after this line reads model. If parsing throws, the outer
                        // catch only dismisses the dialog and the screen keeps whatever it showed
                        // before.
                        model = JsonParser.parseBoardByID(result)
                        try {
                            // Non-numeric coordinates throw here, and the empty catch skips only
                            // the map update. The rest of the board is still filled.
                            lat = model!!.job_latitude.toDouble()
                            lon = model!!.job_longitude.toDouble()
                            val mapFragment =
                                supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
                            // The map is requested again now that lat and lon are known, so the
                            // marker is placed at the job location and not at 0,0, with or
                            // without a location permission or fix.
                            mapFragment.getMapAsync(this@ActivityBoardDetailProvider)
                            // Each successful load adds another marker, so a refresh can stack
                            // pins at the same spot. Zoom 14 is the fixed preview zoom, also used
                            // in onMapReady.
                            mapFragment.getMapAsync { googleMap ->
                                googleMap.getUiSettings().setAllGesturesEnabled(false);
                                googleMap.getUiSettings().setMyLocationButtonEnabled(false);
                                googleMap.addMarker(MarkerOptions().position(LatLng(lat, lon)))
                                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(lat, lon), 14f))
                            };
                        }catch (e:Exception){}

                        findViewById<LinearLayout>(R.id.viewRunTime).visibility = View.VISIBLE
                        // Exact, case-sensitive string match. A status not listed leaves tvStatus,
                        // line1 and cardBg as the layout or the previous load left them.
                        if (model!!.job_status == "CREATE BOARD") {
                            // Status1 styling is used for the three waiting states: CREATE BOARD,
                            // ADD BOARD and WAIT WORKER CONFIRM.
                            findViewById<TextView>(R.id.tvStatus).setText(R.string.waiting_work)
                            findViewById<View>(R.id.line1).setBackgroundColor(
                                contexts.getResources().getColor(
                                    R.color.box_status1
                                )
                            )
                            findViewById<LinearLayout>(R.id.cardBg).setBackgroundResource(R.drawable.app_card_status1)
                            findViewById<TextView>(R.id.tvStatus).setBackgroundResource(R.drawable.app_box_status1)
                        } else if (model!!.job_status == "ADD BOARD") {
                            findViewById<TextView>(R.id.tvStatus).setText(getResources().getString(R.string.waiting_customers))
                            findViewById<View>(R.id.line1).setBackgroundColor(
                                contexts.getResources().getColor(
                                    R.color.box_status1
                                )
                            )
                            findViewById<LinearLayout>(R.id.cardBg).setBackgroundResource(R.drawable.app_card_status1)
                            findViewById<TextView>(R.id.tvStatus).setBackgroundResource(R.drawable.app_box_status1)
                        } else if (model!!.job_status == "WAIT WORKER CONFIRM") {
                            findViewById<TextView>(R.id.tvStatus).setText(getResources().getString(R.string.staus_worker_wait))
                            findViewById<View>(R.id.line1).setBackgroundColor(
                                contexts.getResources().getColor(
                                    R.color.box_status1
                                )
                            )
                            findViewById<LinearLayout>(R.id.cardBg).setBackgroundResource(R.drawable.app_card_status1)
                            findViewById<TextView>(R.id.tvStatus).setBackgroundResource(R.drawable.app_box_status1)
                        } else if (model!!.job_status == "ADD BOARD SUCCESSFUL") {
                            // Status3 styling with the appointment_done text is shared by ADD
                            // BOARD SUCCESSFUL and CUSTOMER START BOARD.
                            findViewById<TextView>(R.id.tvStatus).setText(R.string.appointment_done)
                            findViewById<View>(R.id.line1).setBackgroundColor(
                                contexts.getResources().getColor(
                                    R.color.box_status3
                                )
                            )
                            findViewById<LinearLayout>(R.id.cardBg).setBackgroundResource(R.drawable.app_card_status3)
                            findViewById<TextView>(R.id.tvStatus).setBackgroundResource(R.drawable.app_box_status3)
                        } else if (model!!.job_status == "CUSTOMER REJECTED BOARD") {
                            // Status2 styling is used for rejected, passed, cancelled and finished
                            // boards.
                            findViewById<TextView>(R.id.tvStatus).setText(R.string.cancel_board)
                            findViewById<View>(R.id.line1).setBackgroundColor(
                                contexts.getResources().getColor(
                                    R.color.box_status2
                                )
                            )
                            findViewById<LinearLayout>(R.id.cardBg).setBackgroundResource(R.drawable.app_card_status2)
                            findViewById<TextView>(R.id.tvStatus).setBackgroundResource(R.drawable.app_box_status2)
                        } else if (model!!.job_status == "WORKER NO RIGHT") {
                            findViewById<TextView>(R.id.tvStatus).setText(R.string.work_passed)
                            findViewById<View>(R.id.line1).setBackgroundColor(
                                contexts.getResources().getColor(
                                    R.color.box_status2
                                )
                            )
                            findViewById<LinearLayout>(R.id.cardBg).setBackgroundResource(R.drawable.app_card_status2)
                            findViewById<TextView>(R.id.tvStatus).setBackgroundResource(R.drawable.app_box_status2)
                        } else if (model!!.job_status == "CUSTOMER START BOARD") {
                            findViewById<TextView>(R.id.tvStatus).setText(R.string.appointment_done)
                            findViewById<View>(R.id.line1).setBackgroundColor(
                                contexts.getResources().getColor(
                                    R.color.box_status3
                                )
                            )
                            findViewById<LinearLayout>(R.id.cardBg).setBackgroundResource(R.drawable.app_card_status3)
                            findViewById<TextView>(R.id.tvStatus).setBackgroundResource(R.drawable.app_box_status3)
                        } else if (model!!.job_status == "WORKER REJECTED BOARD") {
                            findViewById<TextView>(R.id.tvStatus).setText(R.string.board_canceled)
                            findViewById<View>(R.id.line1).setBackgroundColor(
                                contexts.getResources().getColor(
                                    R.color.box_status2
                                )
                            )
                            findViewById<LinearLayout>(R.id.cardBg).setBackgroundResource(R.drawable.app_card_status2)
                            findViewById<TextView>(R.id.tvStatus).setBackgroundResource(R.drawable.app_box_status2)
                        } else if (model!!.job_status == "FINISH BOARD") {
                            findViewById<TextView>(R.id.tvStatus).setText(R.string.board_ended)
                            findViewById<View>(R.id.line1).setBackgroundColor(
                                contexts.getResources().getColor(
                                    R.color.box_status2
                                )
                            )
                            findViewById<LinearLayout>(R.id.cardBg).setBackgroundResource(R.drawable.app_card_status2)
                            findViewById<TextView>(R.id.tvStatus).setBackgroundResource(R.drawable.app_box_status2)
                        } else if (model!!.job_status == "CUSTOMER REJECTED BOARD USER") {
                            findViewById<TextView>(R.id.tvStatus).setText(R.string.customer_canceled_board)
                            findViewById<View>(R.id.line1).setBackgroundColor(
                                contexts.getResources().getColor(
                                    R.color.box_status2
                                )
                            )
                            findViewById<LinearLayout>(R.id.cardBg).setBackgroundResource(R.drawable.app_card_status2)
                            findViewById<TextView>(R.id.tvStatus).setBackgroundResource(R.drawable.app_box_status2)
                        }

                        // An empty image name skips Glide entirely, so the view keeps its layout
                        // image and not the placeholder.
                        if (model!!.profile_image.length != 0) {
                            Glide.with(contexts).load(Constants.HEAD_IMG + model?.profile_image)
                                .placeholder(R.drawable.icon).into(
                                    findViewById<CircleImageView>(R.id.img)
                                )
                        }

                        // The level sets the avatar border colour and decides whether the crown
                        // shows. Empty and unparseable levels both fall back to the level5 colour
                        // without a crown.
                        if (model!!.level.length == 0) {
                            findViewById<CircleImageView>(R.id.img).setBorderColor(getContexts().getResources().getColor(
                                R.color.level5
                            ))
                            findViewById<ImageView>(R.id.imageCrown).visibility = View.GONE
                        } else {
                            try {
                                val level = model!!.level.toInt()
                                // Bands of five: 0..5 and 6..10 show no crown, and from 11 upward
                                // the crown is visible. For example, "23" falls in 21..25 and gets
                                // level25 with a crown.
                                if (level in 0..5) {
                                    findViewById<CircleImageView>(R.id.img).setBorderColor(getContexts().getResources().getColor(
                                        R.color.level5
                                    ))
                                    findViewById<ImageView>(R.id.imageCrown).visibility = View.GONE
                                } else if (level in 6..10) {
                                    findViewById<CircleImageView>(R.id.img).setBorderColor(getContexts().getResources().getColor(
                                        R.color.level10
                                    ))
                                    findViewById<ImageView>(R.id.imageCrown).visibility = View.GONE

                                } else if (level in 11..15) {
                                    findViewById<CircleImageView>(R.id.img).setBorderColor(getContexts().getResources().getColor(
                                        R.color.level15
                                    ))
                                    findViewById<ImageView>(R.id.imageCrown).visibility = View.VISIBLE

                                } else if (level in 16..20) {
                                    findViewById<CircleImageView>(R.id.img).setBorderColor(getContexts().getResources().getColor(
                                        R.color.level20
                                    ))
                                    findViewById<ImageView>(R.id.imageCrown).visibility = View.VISIBLE

                                } else if (level in 21..25) {
                                    findViewById<CircleImageView>(R.id.img).setBorderColor(getContexts().getResources().getColor(
                                        R.color.level25
                                    ))
                                    findViewById<ImageView>(R.id.imageCrown).visibility = View.VISIBLE

                                } else if (level in 26..30) {
                                    findViewById<CircleImageView>(R.id.img).setBorderColor(getContexts().getResources().getColor(
                                        R.color.level30
                                    ))
                                    findViewById<ImageView>(R.id.imageCrown).visibility = View.VISIBLE

                                } else if (level in 31..35) {
                                    findViewById<CircleImageView>(R.id.img).setBorderColor(getContexts().getResources().getColor(
                                        R.color.level35
                                    ))
                                    findViewById<ImageView>(R.id.imageCrown).visibility = View.VISIBLE
                                } else if (level in 36..40) {
                                    findViewById<CircleImageView>(R.id.img).setBorderColor(getContexts().getResources().getColor(
                                        R.color.level40
                                    ))
                                    findViewById<ImageView>(R.id.imageCrown).visibility = View.VISIBLE

                                } else if (level in 41..45) {
                                    findViewById<CircleImageView>(R.id.img).setBorderColor(getContexts().getResources().getColor(
                                        R.color.level45
                                    ))
                                    findViewById<ImageView>(R.id.imageCrown).visibility = View.VISIBLE

                                } else if (level >= 46) {
                                    findViewById<CircleImageView>(R.id.img).setBorderColor(getContexts().getResources().getColor(
                                        R.color.level50
                                    ))

                                    findViewById<ImageView>(R.id.imageCrown).visibility = View.VISIBLE

                                }
                            } catch (e: Exception) {
                                findViewById<CircleImageView>(R.id.img).setBorderColor(getContexts().getResources().getColor(
                                    R.color.level5
                                ))
                                findViewById<ImageView>(R.id.imageCrown).visibility = View.GONE

                            }
                        }

                        findViewById<CircleImageView>(R.id.img).setOnClickListener {
                            // The avatar only opens the customer profile when there is a profile
                            // image. The name below always opens it.
                            if (model!!.profile_image.length == 0) return@setOnClickListener
                            val i = Intent(contexts, ActivityProfileCustomer::class.java)
                            // The customer profile screen receives customer_id under the key "id".
                            i.putExtra("id", model!!.customer_id)
                            contexts.startActivity(i)

                        }
                        findViewById<TextView>(R.id.tvName).setOnClickListener {
                            val i = Intent(contexts, ActivityProfileCustomer::class.java)
                            i.putExtra("id", model!!.customer_id)
                            contexts.startActivity(i)
                        }

                        findViewById<TextView>(R.id.tvName).text = model?.first_name
                        val score = model!!.score.toDouble() * 1
                        // With no reviews the score shows "-" whatever its value. Otherwise it has
                        // one decimal with locale grouping, for example 4.75 shows as 4.8 where
                        // the decimal separator is a dot.
                        if (model!!.num_review != 0) {
                            findViewById<TextView>(R.id.tvScore).text = "%,.1f".format(score)
                        } else {
                            findViewById<TextView>(R.id.tvScore).text = "-"
                        }

                        findViewById<TextView>(R.id.tvLevel).text = model?.level
                        findViewById<TextView>(R.id.tvAge).text = "${Utils.getAge(model?.customer_birthdate)}"
                        val cre = model!!.credits_remaining * 1
                        // Two decimals with locale grouping, for example 1500 shows as 1,500.00 in
                        // an English locale.
                        findViewById<TextView>(R.id.tvPoint).text = "%,.2f".format(cre.toDouble())
                        findViewById<TextView>(R.id.tvDetail).text = model?.job_detail

                        findViewById<TextView>(R.id.tvPlace).text = model?.job_place
                        findViewById<TextView>(R.id.tvAddress).text = model?.job_address
                        // Keeps hours and minutes, so 09:30:00 becomes 09:30. A job_time shorter
                        // than five characters throws, and the outer catch then skips everything
                        // below, including the click listeners.
                        findViewById<TextView>(R.id.tvTime).text = "${model!!.job_time.substring(0, 5)}"

                        findViewById<TextView>(R.id.tvHour).text =
                            "${model?.job_hour} ${getContexts().getResources().getString(R.string.hour)}"
                        // tvNum1 and tvNum2 sit side by side and read as approved count / waiting
                        // count. tvNum holds the number of people requested.
                        findViewById<TextView>(R.id.tvNum1).text =
                            "${getResources().getString(R.string.selected2)} ${model?.worker_approved} ${
                                getContexts().getResources().getString(
                                    R.string.person
                                )
                            }"
                        findViewById<TextView>(R.id.tvNum2).text =
                            " / ${getResources().getString(R.string.submit_work)} ${model?.worker_wait} ${
                                getContexts().getResources().getString(
                                    R.string.person
                                )
                            }"
                        findViewById<TextView>(R.id.tvNum).text = "${model?.job_request_people} ${
                            getContexts().getResources().getString(
                                R.string.person
                            )
                        }"
                        findViewById<TextView>(R.id.tvDate).text = Utils.dateConvert2(model?.job_date)
                        // Shown before the countdown runs, so the countdown below can hide it
                        // again when time is up.
                        findViewById<LinearLayout>(R.id.btnApprove).visibility = View.VISIBLE

                        // countdown until the job start time
                        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                        // Same countdown as the tick thread, run once here so the timer and button
                        // state are correct as soon as data arrives, without waiting for the next
                        // tick. Only ParseException is caught locally.
                        try {
                            val today = Date()
                            val endDate = sdf.parse("${model!!.job_date} ${model!!.job_time}")
                            val calendar = Calendar.getInstance()
                            calendar.time = endDate
                            // Worked example: if the start is 3,725,000 ms away, totalSecs is 3725
                            // and tvRunTime1 shows 01:02:05 in blue.
                            val diff = calendar.timeInMillis - today.time
                            val totalSecs = diff / 1000
                            val sec = totalSecs % 60
                            val min = totalSecs / 60 % 60
                            val hour = totalSecs / 60 / 60 % 24
                            val day = totalSecs / 60 / 60 / 24
                            findViewById<TextView>(R.id.tvRunTime1).text = ""
                            findViewById<TextView>(R.id.tvRunTime).setText(R.string.timed_join)
                            findViewById<LinearLayout>(R.id.viewRunTime).setBackgroundResource(R.drawable.bg_card_green)
                            findViewById<TextView>(R.id.tvRunTime1).setTextColor(
                                ContextCompat.getColor(
                                    contexts,
                                    R.color.blue
                                )
                            )
                            findViewById<TextView>(R.id.tvRunTime).setTextColor(
                                ContextCompat.getColor(
                                    contexts,
                                    R.color.blue
                                )
                            )
                            findViewById<TextView>(R.id.tvRunTime1).setTextSize(
                                TypedValue.COMPLEX_UNIT_PT,
                                17f
                            );


                            if (day > 0) {
                                findViewById<TextView>(R.id.tvRunTime1).text =
                                    "${"%02d".format(day)}:${"%02d".format(hour)}:${"%02d".format(
                                        min
                                    )}:${"%02d".format(sec)}"
                                findViewById<TextView>(R.id.tvRunTime1).setTextSize(
                                    TypedValue.COMPLEX_UNIT_PT,
                                    17f
                                );

                            } else if (hour > 0) {
                                findViewById<TextView>(R.id.tvRunTime1).text =
                                    "${"%02d".format(hour)}:${"%02d".format(min)}:${"%02d".format(
                                        sec
                                    )}"
                                findViewById<TextView>(R.id.tvRunTime1).setTextSize(
                                    TypedValue.COMPLEX_UNIT_PT,
                                    17f
                                );

                            } else if (min > 0) {
                                findViewById<TextView>(R.id.tvRunTime1).text =
                                    "${"%02d".format(min)}:${"%02d".format(sec)}"
                                findViewById<TextView>(R.id.tvRunTime1).setTextSize(
                                    TypedValue.COMPLEX_UNIT_PT,
                                    17f
                                );

                            } else if (sec > 0) {
                                findViewById<TextView>(R.id.tvRunTime1).text =
                                    "${"%02d".format(sec)}"
                                findViewById<TextView>(R.id.tvRunTime1).setTextSize(
                                    TypedValue.COMPLEX_UNIT_PT,
                                    17f
                                );

                            } else {
                                // Start reached or passed. The difference is recomputed, and with
                                // values at zero or below the chain ends in the timed_out branch.
                                val today = Date()
                                val endDate = sdf.parse("${model!!.job_date} ${model!!.job_time}")
                                val calendar = Calendar.getInstance()
                                calendar.time = endDate
                                val diff = calendar.timeInMillis - today.time
                                val totalSecs = diff / 1000
                                val sec = totalSecs % 60
                                val min = totalSecs / 60 % 60
                                val hour = totalSecs / 60 / 60 % 24
                                val day = totalSecs / 60 / 60 / 24
                                findViewById<TextView>(R.id.tvRunTime1).text = ""
                                findViewById<TextView>(R.id.tvRunTime).setText(R.string.time3)
                                findViewById<LinearLayout>(R.id.viewRunTime).setBackgroundResource(
                                    R.drawable.bg_card_green
                                )
                                findViewById<TextView>(R.id.tvRunTime1).setTextColor(
                                    ContextCompat.getColor(
                                        contexts,
                                        R.color.red2
                                    )
                                )
                                findViewById<TextView>(R.id.tvRunTime).setTextColor(
                                    ContextCompat.getColor(
                                        contexts,
                                        R.color.red2
                                    )
                                )
                                // Approve is hidden both here and in the timed_out branch, so no
                                // past job can be approved from this screen.
                                findViewById<LinearLayout>(R.id.btnApprove).visibility = View.GONE
                                findViewById<TextView>(R.id.tvRunTime1).setTextSize(
                                    TypedValue.COMPLEX_UNIT_PT,
                                    17f
                                );


                                if (day > 0) {
                                    findViewById<TextView>(R.id.tvRunTime1).text =
                                        "${"%02d".format(day)}:${"%02d".format(hour)}:${"%02d".format(
                                            min
                                        )}:${"%02d".format(sec)}"
                                    findViewById<TextView>(R.id.tvRunTime1).setTextSize(
                                        TypedValue.COMPLEX_UNIT_PT,
                                        17f
                                    );

                                } else if (hour > 0) {
                                    findViewById<TextView>(R.id.tvRunTime1).text =
                                        "${"%02d".format(hour)}:${"%02d".format(min)}:${"%02d".format(
                                            sec
                                        )}"
                                    findViewById<TextView>(R.id.tvRunTime1).setTextSize(
                                        TypedValue.COMPLEX_UNIT_PT,
                                        17f
                                    );

                                } else if (min > 0) {
                                    findViewById<TextView>(R.id.tvRunTime1).text =
                                        "${"%02d".format(min)}:${"%02d".format(sec)}"
                                    findViewById<TextView>(R.id.tvRunTime1).setTextSize(
                                        TypedValue.COMPLEX_UNIT_PT,
                                        17f
                                    );

                                } else if (sec > 0) {
                                    findViewById<TextView>(R.id.tvRunTime1).text =
                                        "${"%02d".format(sec)}"
                                    findViewById<TextView>(R.id.tvRunTime1).setTextSize(
                                        TypedValue.COMPLEX_UNIT_PT,
                                        17f
                                    );

                                } else {
                                    // Final expired state: black text on the platinum card,
                                    // caption hidden, approve hidden and an 8pt label.
                                    findViewById<TextView>(R.id.tvRunTime1).setTextColor(
                                        ContextCompat.getColor(
                                            contexts,
                                            R.color.black
                                        )
                                    )
                                    findViewById<TextView>(R.id.tvRunTime).setTextColor(
                                        ContextCompat.getColor(
                                            contexts,
                                            R.color.black
                                        )
                                    )
                                    findViewById<LinearLayout>(R.id.viewRunTime).setBackgroundResource(
                                        R.drawable.bg_card_platinum
                                    )
                                    findViewById<TextView>(R.id.tvRunTime1).setText(R.string.timed_out)
                                    findViewById<TextView>(R.id.tvRunTime).visibility = View.GONE
                                    findViewById<LinearLayout>(R.id.btnApprove).visibility = View.GONE
                                    findViewById<TextView>(R.id.tvRunTime1).setTextSize(
                                        TypedValue.COMPLEX_UNIT_PT,
                                        8f
                                    );

                                }
                            }
                        } catch (e: ParseException) {
                            // Only parse failures are caught here. Other exceptions go to the
                            // outer catch, which ends the callback.
                            e.printStackTrace()
                        }

                        // Style "1" maps to private_place and "2" to store. Any other value leaves
                        // tvType unchanged.
                        if (model?.job_style == "1") {
                            findViewById<TextView>(R.id.tvType).setText(R.string.private_place)
                        } else if (model?.job_style == "2") {
                            findViewById<TextView>(R.id.tvType).setText(R.string.store)
                        }
                        // Price type "1" and any type other than "2" both show the formatted
                        // price. Type "2" shows the sisters_offer label and adds the amount in
                        // brackets.
                        if (model!!.job_price_type != "1") {
                            if (model!!.job_price_type == "2") {
                                findViewById<TextView>(R.id.tvCost).setText(R.string.sisters_offer)
                                // A string compare: only exactly "0" suppresses the bracketed
                                // amount, so "0.00" would still show it. A non-numeric price here
                                // throws to the outer catch, because this branch has no local try.
                                if (model!!.job_price != "0") {
                                    val job_price = model!!.job_price.toDouble()
                                    findViewById<TextView>(R.id.tvCost).setText(
                                        "${getResources().getString(R.string.sisters_offer)} ( ${
                                            Utils.formatMoney42(
                                                job_price
                                            )
                                        } )"
                                    )
                                }
                            } else {
                                // In the other two price branches a non-numeric price is ignored,
                                // and tvCost keeps its previous text.
                                try {
                                    val job_price = model!!.job_price.toDouble()
                                    findViewById<TextView>(R.id.tvCost).setText(Utils.formatMoney42(job_price))
                                } catch (e: Exception) {
                                }
                            }
                        } else {
                            try {
                                val job_price = model!!.job_price.toDouble()
                                findViewById<TextView>(R.id.tvCost).setText("" + Utils.formatMoney42(job_price))
                            } catch (e: Exception) {
                            }

                        }
                        findViewById<LinearLayout>(R.id.btnOpenToMap).setOnClickListener {
                            // Builds a location query from the raw latitude and longitude strings,
                            // with the job place as the label.
                            val format = "http://maps.google.com/maps?q=loc:${model?.job_latitude},${model?.job_longitude} (${model?.job_place})"
                            val intent = Intent(android.content.Intent.ACTION_VIEW, Uri.parse(format))
                            // Pins the intent to the Google Maps app's component, so the system
                            // chooser is not offered.
                            intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity")
                            startActivity(intent)


                        }


                        findViewById<LinearLayout>(R.id.viewScore).setOnClickListener {
                            val i = Intent(contexts, ActivityReviewCustomer::class.java)
                            // The review screen receives user_id as a string, and "null" if model
                            // has become null.
                            i.putExtra("user_id", "${model?.user_id}")
                            contexts.startActivity(i)
                        }

                        findViewById<LinearLayout>(R.id.btnApprove).setOnClickListener {
                            // infoUser must already be filled by the getInfo chain. A tap before
                            // that is ignored.
                            val info = infoUser ?: return@setOnClickListener
                            // Any status_card other than "2" sends the provider to edit their
                            // profile with no transition animation, and no dialog is shown.
                            if (info.status_card != "2") {
                                val intent = Intent(contexts, ActivityEditProfileProvider::class.java)
                                startActivity(intent)
                                contexts.overridePendingTransition(0, 0)
                                return@setOnClickListener
                            }
                            // Price type "1" uses DialogApproveBoard and every other type uses
                            // DialogApproveBoard2. Both receive the board id as a string and use
                            // the same fragment tag.
                            if(model!!.job_price_type == "1"){
                                val f = DialogApproveBoard()
                                f.jobId = "${model?.id}"
                                f.show((contexts as AppCompatActivity).supportFragmentManager, "MyCustomFragment")

                            }else{
                                val f = DialogApproveBoard2()
                                f.jobId = "${model?.id}"
                                f.show((contexts as AppCompatActivity).supportFragmentManager, "MyCustomFragment")

                            }
                        }


                        // Closed on success and in the catch below, so the non-cancelable dialog
                        // does not stay up after a parse or view error.
                        dia!!.dismiss()
                    } catch (e: Exception) {
                        dia!!.dismiss()
                    }

                }

                override fun fail(result: String) {
                    try {
                        // The message value itself is discarded. Any failure body that parses as
                        // JSON closes the screen, while a non-JSON body throws and leaves it open.
                        JsonData.getStringData(JSONObject(result), "message")
                        finish()
                    } catch (e: Exception) {
                    }

                    // Logs the raw failure body to stdout.
                    println("SSSSSSSSSwwww $result")
                    // Runs on both paths, including after finish(), so the dialog is always closed
                    // on failure.
                    dia!!.dismiss()
                }
            })

    }

    /**
     * Sets the provider main screen's page to 2, then stops the tick thread and closes this
     * screen.
     */
    fun onUpDateData() {
        ActivityMainProvider.setPage(2)
        thread3.interrupt()
        finish()
    }

    /**
     * Can run several times per screen, because getData registers this callback again on each
     * successful load.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap

        // Without fine or coarse location permission there is no my-location layer; the job
        // marker is placed where getData requests the map.
        if ((ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
                    ) && (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED)
        ) {
            return
        }
        // Allowed only because the permission check above returned early when neither location
        // permission was granted.
        mMap.isMyLocationEnabled = true
        // Waits for the first location fix. It centres on the user, then moves the camera back to
        // the job at zoom 14, so the job location is what stays in view.
        // Clearing the listener makes this happen only once per onMapReady.
        mMap.setOnMyLocationChangeListener { myLocation ->
            val myPlace = LatLng(myLocation.latitude, myLocation.longitude)
            mMap!!.moveCamera(CameraUpdateFactory.newLatLngZoom(myPlace, 14f))
            mMap!!.setOnMyLocationChangeListener(null)

            // lat and lon are read when the first fix arrives, not when the listener was set. If
            // getData has not parsed the coordinates by then, the camera goes to 0,0.
            val jobPlace = LatLng(lat, lon)
            mMap!!.moveCamera(CameraUpdateFactory.newLatLngZoom(jobPlace, 14f))
            mMap!!.setOnMyLocationChangeListener(null)
        }

    }


}

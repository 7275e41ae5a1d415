/*
 * Loads one board job, named by the job_id intent extra, and shows its status, customer, place,
 * price, tags, timeline and the actions that fit that status. getData fetches the job into model,
 * hides every action view, then reveals the ones for the current job_status, wires the buttons and
 * chains getDataHashTag and getJobStory. A Firebase listener added in onResume reruns getData
 * whenever the job's node changes, and onStop removes it. A background thread built in init and
 * started in onCreate posts a tick to the main thread every second that redraws the countdown
 * banner from model. model is the state shared by the loader, the click listeners, the ticker and
 * the map callbacks, and every reader tolerates it being null through caught exceptions.
 */
package com.kr.okka.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.util.TypedValue
import android.view.View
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
import com.kr.okka.dialog.DialogRejectBoard
import com.kr.okka.dialog.DialogWorkerArrivedBoard
import com.kr.okka.dialog.DialogWorkerConfirm
import com.kr.okka.dialog.DialogWorkerEndJob
import com.kr.okka.model.BoardProviderById
import com.kr.okka.model.HashtagData
import com.kr.okka.model.InfoUser
import com.kr.okka.model.JobStory
import com.kr.okka.utils.Constants
import com.kr.okka.utils.JsonData
import com.kr.okka.utils.JsonParser
import com.kr.okka.utils.ServiceApi
import com.kr.okka.utils.UtilApps
import com.kr.okka.utils.Utils
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager
import de.hdodenhof.circleimageview.CircleImageView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import org.json.JSONObject

/**
 * Implements OnMapReadyCallback so the activity itself can be passed to getMapAsync, which routes
 * the ready map to onMapReady. getContexts, setContext and getServiceConnection come from
 * ActivityMy, and every server call here goes through getServiceConnection().post with a
 * JSONObject body and a ServiceApi.CallBackListener.
 */
class ActivityBoardDetailMyProvider : ActivityMy(), OnMapReadyCallback {
    /**
     * One loading dialog shared by getData and getJobStory. Both show it and both dismiss it, so
     * whichever dismiss runs first closes it for both requests.
     */
    var dia:ProgressDialog?=null
    /**
     * Assigned only inside getData's callback when worker_give_point is "1", just before
     * getDataHashTag is called. getDataHashTag is called from nowhere else, so its callback never
     * reads this field before assignment.
     */
    private lateinit var adapterHashtagData: AdapterHashtagData
    /**
     * Cleared and refilled on every getDataHashTag response, so it always holds only the latest
     * server list.
     */
    var listHashtagData = ArrayList<HashtagData>()
    /**
     * Cleared and refilled on every getJobStory response; getJobStory scans it once to find the
     * timeline entries.
     */
    var listJobStory = ArrayList<JobStory>()

    /**
     * Null until the first getData response parses. The ticker, the click listeners and
     * getJobStory all read it with !!, so a null model throws inside their try blocks and they do
     * nothing.
     */
    private var model: BoardProviderById? = null
    /**
     * Filled by the user-info request in onCreate; the chat button returns early while it is null.
     */
    private var infoUser: InfoUser? = null
    /**
     * Job coordinates used by the map. They start at 0.0 and change only when both job_latitude
     * and job_longitude parse as numbers in getData.
     */
    var lat: Double = 0.0
    var lon: Double = 0.0

    /**
     * Set in onMapReady and used only there.
     */
    private lateinit var mMap: GoogleMap

    /**
     * Root of the Firebase database, set in onCreate. getDataChange and onStop build the same
     * board/boardList/<job_id>/data path from it, and both must use that same path so the listener
     * removed is the one added.
     */
    private var mFirebaseDatabaseReference: DatabaseReference? = null
    /**
     * The single listener object registered on the job node. It is kept in a field so
     * getDataChange and onStop can remove exactly this instance.
     */
    private var valueEventListener: ValueEventListener? = null


    /**
     * Declared without an initializer and assigned in the init block, which Kotlin runs during
     * construction, so the thread exists before onCreate starts it. A Java Thread can be started
     * only once; onCreate is the only place it is started and onDestroy, the back button and
     * onBackPressed interrupt it.
     */
    var thread3: Thread
    /**
     * Bound to the main looper so the ticker's runnables run on the UI thread and may touch views.
     * onDestroy removes any runnables still queued.
     */
    private val mHandler3 = Handler(Looper.getMainLooper())

    /**
     * Builds the screen once: loading dialog, locale, Firebase root, map setup, ticker start, back
     * and chat buttons and the user-info request. The job itself is loaded later, in onResume, not
     * here.
     */
    @SuppressLint("SetTextI18n", "SimpleDateFormat")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_board_detail_my_provider)
        setContext(this)


        // The dialog is not cancellable, so it stays up until a callback dismisses it.
        dia = ProgressDialog(getContexts())
        dia!!.setMessage(getResources().getString(R.string.loading))
        dia!!.setCancelable(false)
        // Maps the stored language to a locale and applies it both as the JVM default and to the
        // base context resources: "EN" gives en, "ZH" gives zh, and any other stored value is
        // written back as "TH" and gives th. It runs after setContentView and after the loading
        // message was read, so only strings looked up afterwards use the new configuration. The
        // default locale also governs the grouping and decimal signs of the String.format calls in
        // getData.
        if (UtilApps.getLanguage(getContexts()).equals("EN")) {
            UtilApps.setLanguage(getContexts(), "EN")
            val languageToLoad = "en"
            val locale = Locale(languageToLoad)
            Locale.setDefault(locale)
            val config = Configuration()
            config.locale = locale
            getBaseContext().getResources()
                .updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics())
        } else if (UtilApps.getLanguage(getContexts()).equals("ZH")) {
            UtilApps.setLanguage(getContexts(), "ZH")
            val languageToLoad = "zh"
            val locale = Locale(languageToLoad)
            Locale.setDefault(locale)
            val config = Configuration()
            config.locale = locale
            getBaseContext().getResources()
                .updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics())
        } else {
            UtilApps.setLanguage(getContexts(), "TH")
            val languageToLoad = "th"
            val locale = Locale(languageToLoad)
            Locale.setDefault(locale)
            val config = Configuration()
            config.locale = locale
            getBaseContext().getResources()
                .updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics())
        }
        // Only the root reference is kept; the job-specific path is built on each use from the
        // job_id extra.
        val mFirebaseDatabase = FirebaseDatabase.getInstance()
        mFirebaseDatabaseReference = mFirebaseDatabase.getReference()
        // The map is requested twice: getMapAsync(this) delivers it to onMapReady, and the lambda
        // below turns off gestures and the my-location button so the map is a fixed preview.
        val mapFragment =
            getSupportFragmentManager().findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.getMapAsync(this)

        mapFragment.getMapAsync {
            it.getUiSettings().setAllGesturesEnabled(false)
            it.getUiSettings().setMyLocationButtonEnabled(false)
        }
        // Starts the once-a-second ticker. Until getData has filled model, each tick hides the
        // banner, then throws on model!! inside its try, so the banner stays hidden.
        thread3.start()
        // Sets the same 17pt size the ticker uses for a running countdown, so the first tick does
        // not change the size.
        val tvRunTime1 = findViewById<TextView>(R.id.tvRunTime1)
        tvRunTime1.setTextSize(TypedValue.COMPLEX_UNIT_PT, 17f)
        // Same navigation as onBackPressed: stop the ticker, then either rebuild the task from the
        // main screen or just finish.
        findViewById<ImageView>(R.id.btnBack).setOnClickListener {

            thread3.interrupt()
            val extras = getIntent().getExtras()
            try {
                // A "type" extra of "noti" starts ActivityMainProvider as a new task with the old
                // task cleared, so back from there does not return here. A missing "type" gives
                // null, and Kotlin's nullable String.equals returns false, so the screen simply
                // finishes.
                if (extras!!.getString("type").equals("noti")) {
                    val intent = Intent(getContexts(), ActivityMainProvider::class.java)
                    intent.flags =  Intent.FLAG_ACTIVITY_CLEAR_TASK or  Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(intent)
                } else {
                    finish()
                }
            } catch (e: Exception) {
            }
        }
        // Hidden until getData reveals it for the statuses that allow chat.
        findViewById<ImageView>(R.id.btnChat).visibility = View.GONE

        // Body of the user-info request: the stored user id.
        val maps = JSONObject()
        maps.put("user_id", UtilApps.getUserID(getContexts()))

        // infoUser is filled asynchronously; the chat button does nothing until this request has
        // succeeded.
        getServiceConnection().post(false, Constants.URL_GET_INFO, maps, object :
            ServiceApi.CallBackListener {

            // A parse result replaces infoUser; a failed request leaves it null.
            override fun callback(result: String) {
                infoUser = JsonParser.parseInfoUser(result)
            }

            override fun fail(result: String?) {

            }
        })
        // Opens the group chat for this job with the current user's id as an Int, the job_id
        // extra, and the user's first name and profile image. overridePendingTransition(0, 0)
        // removes the switch animation.
        findViewById<ImageView>(R.id.btnChat).setOnClickListener {

            if (infoUser == null) return@setOnClickListener
            val extras = getIntent().getExtras()
            val job_id = extras!!.getInt("job_id")
            val intent = Intent(getContexts(), ActivityChatListFCMGroup::class.java)
            intent.putExtra(
                "user_id",
                UtilApps.getUserID(getContexts()).toInt()
            )
            intent.putExtra("job_id", job_id)
            intent.putExtra(
                "userName",
                infoUser!!.first_name
            )

            intent.putExtra(
                "profile_image",
                infoUser!!.profile_image
            )
            startActivity(intent)
            getContexts().overridePendingTransition(0, 0)
        }
    }

    /**
     * Does not call super; the navigation decision is made here the same way as on the back
     * button.
     */
    override fun onBackPressed() {
        thread3.interrupt()
        val extras = getIntent().getExtras()
        try {
            if (extras!!.getString("type").equals("noti")) {
                val intent = Intent(getContexts(), ActivityMainProvider::class.java)
                intent.flags =  Intent.FLAG_ACTIVITY_CLEAR_TASK or  Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
            } else {
                finish()
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Public entry point that reloads the job; it does exactly what getData does.
     */
    fun onUpDateData() {
        getData()
    }

    /**
     * Reloads on every resume and re-registers the Firebase listener. Because a value listener is
     * called once with the current data as soon as it is added, each resume usually runs getData
     * twice. The swipe handler stops its spinner at once and relies on the loading dialog that
     * getData shows.
     */
    override fun onResume() {
        super.onResume()
        getData()
        getDataChange()
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener {
            findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setRefreshing(false)
            getData()
        }

    }

    /**
     * Posts the job_id extra and, on success, fills model and redraws the whole screen. The order
     * matters: all action views are hidden first, then the status branch reveals its own, then the
     * review block, profile, details and price are filled, then listeners are wired and
     * getJobStory is chained. Everything runs inside one try, so an exception stops the rest of
     * the redraw while the dialog is still dismissed afterwards.
     */
    fun getData() {
        val extras = getIntent().getExtras()
        val job_id = extras!!.getInt("job_id")
        val maps = JSONObject()
        maps.put("job_id", job_id)
        // Shown before the request; dismissed at the end of callback or in fail.
        dia!!.show()

        getServiceConnection().post(true, Constants.URL_WORKER_GET_BOARDS_BY_ID, maps, object :
            ServiceApi.CallBackListener {

            override fun callback(result: String) {
                try {
                    // The timeline block is revealed on any successful response, before parsing,
                    // and stays visible even if parsing throws.
                    findViewById<LinearLayout>(R.id.viewTimeLine).visibility = View.VISIBLE
                    model = JsonParser.parseBoardProviderById(result)

                    try {
                        // Both strings are parsed before the map is touched, so a missing or
                        // non-numeric coordinate skips the map update and lat and lon keep their
                        // previous values.
                        lat = model?.job_latitude!!.toDouble()
                        lon = model?.job_longitude!!.toDouble()
                        val mapFragment = getSupportFragmentManager().findFragmentById(R.id.map) as SupportMapFragment
                        // Requests the map again, which calls onMapReady again on each reload.
                        mapFragment.getMapAsync(this@ActivityBoardDetailMyProvider)

                        // The job marker is placed here, so it shows with or without a location
                        // permission or fix.
                        mapFragment.getMapAsync {
                            it.getUiSettings().setAllGesturesEnabled(false)
                            it.getUiSettings().setMyLocationButtonEnabled(false)
                            it.addMarker(MarkerOptions().position(LatLng(lat, lon)))
                            // Zoom level 14 centres the fixed preview on the job, since the user
                            // cannot pan it.
                            it.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(lat, lon), 14f))
                        }

                    } catch (e: Exception) {

                    }
                    // Builds a "loc:lat,lon (place)" query from the raw model strings and opens it
                    // in the Maps app class named by setClassName, not through a chooser.
                    findViewById<LinearLayout>(R.id.btnOpenToMap).setOnClickListener {

                        val strUri =
                            "http://maps.google.com/maps?q=loc:" + model?.job_latitude + "," + model?.job_longitude + " (" + model?.job_place + ")"
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(strUri))
                        intent.setClassName(
                            "com.google.android.apps.maps",
                            "com.google.android.maps.MapsActivity"
                        )
                        startActivity(intent)
                    }
                    // Resets every status-dependent view to hidden so that after a reload only the
                    // views chosen for the new status are visible; without this, buttons from an
                    // earlier status would remain.
                    findViewById<LinearLayout>(R.id.viewBtn1).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.viewBtn2).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.viewBtnNew).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.viewBtn3).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.viewBtn4).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.viewBtn9).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.viewNotReview).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.viewReview).visibility = View.GONE
                    findViewById<ImageView>(R.id.btnChat).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.viewBtn5).visibility = View.GONE
                    // One branch per job_status string, compared exactly. Colour sets follow the
                    // outcome: status1 for waiting, status3 for booked or started, status2 for
                    // cancelled, missed or ended, and status5 for finished but not yet reviewed. A
                    // status matching no branch leaves tvStatus text and colours as the layout or
                    // the last load set them, with all action views hidden.
                    if (model!!.job_status == "CREATE BOARD") {
                        findViewById<TextView>(R.id.tvStatus).setText(R.string.waiting_work)
                        findViewById<View>(R.id.line1)
                            .setBackgroundColor(getContexts().getResources().getColor(R.color.box_status1))

                        findViewById<LinearLayout>(R.id.cardBg)
                            .setBackgroundResource(R.drawable.app_card_status1)
                        findViewById<TextView>(R.id.tvStatus)
                            .setBackgroundResource(R.drawable.app_box_status1)
                        findViewById<ImageView>(R.id.btnChat).visibility = View.GONE
                    } else if (model!!.job_status == "ADD BOARD") {
                        findViewById<TextView>(R.id.tvStatus).text = getResources().getString(R.string.waiting_customers)
                        findViewById<View>(R.id.line1)
                            .setBackgroundColor(getContexts().getResources().getColor(R.color.box_status1))

                        findViewById<LinearLayout>(R.id.cardBg)
                            .setBackgroundResource(R.drawable.app_card_status1)
                        findViewById<TextView>(R.id.tvStatus)
                            .setBackgroundResource(R.drawable.app_box_status1)
                        // viewBtn1 is shown for both ADD BOARD and WAIT WORKER CONFIRM.
                        findViewById<LinearLayout>(R.id.viewBtn1).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.btnChat).visibility = View.GONE
                    } else if (model!!.job_status == "WAIT WORKER CONFIRM") {
                        findViewById<TextView>(R.id.tvStatus).text = getResources().getString(R.string.staus_worker_wait)
                        findViewById<View>(R.id.line1)
                            .setBackgroundColor(getContexts().getResources().getColor(R.color.box_status1))

                        findViewById<LinearLayout>(R.id.cardBg)
                            .setBackgroundResource(R.drawable.app_card_status1)
                        findViewById<TextView>(R.id.tvStatus)
                            .setBackgroundResource(R.drawable.app_box_status1)
                        findViewById<LinearLayout>(R.id.viewBtn1).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.btnChat).visibility = View.GONE
                        // viewBtn5 is revealed only in this status.
                        findViewById<LinearLayout>(R.id.viewBtn5).visibility = View.VISIBLE
                    } else if (model!!.job_status == "ADD BOARD SUCCESSFUL") {
                        findViewById<TextView>(R.id.tvStatus).setText(R.string.appointment_done)
                        findViewById<View>(R.id.line1)
                            .setBackgroundColor(getContexts().getResources().getColor(R.color.box_status3))

                        findViewById<LinearLayout>(R.id.cardBg)
                            .setBackgroundResource(R.drawable.app_card_status3)
                        findViewById<TextView>(R.id.tvStatus)
                            .setBackgroundResource(R.drawable.app_box_status3)
                        findViewById<LinearLayout>(R.id.viewBtn1).visibility = View.GONE
                        findViewById<ImageView>(R.id.btnChat).visibility = View.VISIBLE
                    } else if (model!!.job_status == "CUSTOMER REJECTED BOARD") {
                        findViewById<TextView>(R.id.tvStatus).setText(R.string.cancel_board)
                        findViewById<View>(R.id.line1)
                            .setBackgroundColor(getContexts().getResources().getColor(R.color.box_status2))

                        findViewById<LinearLayout>(R.id.cardBg)
                            .setBackgroundResource(R.drawable.app_card_status2)
                        findViewById<TextView>(R.id.tvStatus)
                            .setBackgroundResource(R.drawable.app_box_status2)
                        findViewById<ImageView>(R.id.btnChat).visibility = View.GONE
                    } else if (model!!.job_status == "WORKER NO RIGHT") {
                        findViewById<TextView>(R.id.tvStatus).setText(R.string.work_passed)
                        findViewById<View>(R.id.line1)
                            .setBackgroundColor(getContexts().getResources().getColor(R.color.box_status2))

                        findViewById<LinearLayout>(R.id.cardBg)
                            .setBackgroundResource(R.drawable.app_card_status2)
                        findViewById<TextView>(R.id.tvStatus)
                            .setBackgroundResource(R.drawable.app_box_status2)
                        findViewById<ImageView>(R.id.btnChat).visibility = View.GONE
                    } else if (model!!.job_status == "BOTH MISSED APPOINTMENTS") {
                        findViewById<TextView>(R.id.tvStatus).setText(R.string.job_status17)
                        findViewById<View>(R.id.line1)
                            .setBackgroundColor(getContexts().getResources().getColor(R.color.box_status2))

                        findViewById<LinearLayout>(R.id.cardBg)
                            .setBackgroundResource(R.drawable.app_card_status2)
                        findViewById<TextView>(R.id.tvStatus)
                            .setBackgroundResource(R.drawable.app_box_status2)
                        findViewById<ImageView>(R.id.btnChat).visibility = View.GONE
                    } else if (model!!.job_status == "WORKER MISSED APPOINTMENTS") {
                        findViewById<TextView>(R.id.tvStatus).setText(R.string.job_status18)
                        findViewById<View>(R.id.line1)
                            .setBackgroundColor(getContexts().getResources().getColor(R.color.box_status2))

                        findViewById<LinearLayout>(R.id.cardBg)
                            .setBackgroundResource(R.drawable.app_card_status2)
                        findViewById<TextView>(R.id.tvStatus)
                            .setBackgroundResource(R.drawable.app_box_status2)
                        findViewById<ImageView>(R.id.btnChat).visibility = View.GONE
                    } else if (model!!.job_status == "CUSTOMER MISSED APPOINTMENTS") {
                        findViewById<TextView>(R.id.tvStatus).setText(R.string.job_status19)
                        findViewById<View>(R.id.line1)
                            .setBackgroundColor(getContexts().getResources().getColor(R.color.box_status2))

                        findViewById<LinearLayout>(R.id.cardBg)
                            .setBackgroundResource(R.drawable.app_card_status2)
                        findViewById<TextView>(R.id.tvStatus)
                            .setBackgroundResource(R.drawable.app_box_status2)
                        findViewById<ImageView>(R.id.btnChat).visibility = View.GONE
                    } else if (model!!.job_status == "NOT SCANNED") {
                        findViewById<TextView>(R.id.tvStatus).setText(R.string.job_status20)
                        findViewById<View>(R.id.line1)
                            .setBackgroundColor(getContexts().getResources().getColor(R.color.box_status2))

                        findViewById<LinearLayout>(R.id.cardBg)
                            .setBackgroundResource(R.drawable.app_card_status2)
                        findViewById<TextView>(R.id.tvStatus)
                            .setBackgroundResource(R.drawable.app_box_status2)
                        findViewById<ImageView>(R.id.btnChat).visibility = View.GONE
                    } else if (model!!.job_status == "CUSTOMER START BOARD") {
                        findViewById<TextView>(R.id.tvStatus).setText(R.string.appointment_done)
                        findViewById<View>(R.id.line1)
                            .setBackgroundColor(getContexts().getResources().getColor(R.color.box_status3))

                        findViewById<LinearLayout>(R.id.cardBg)
                            .setBackgroundResource(R.drawable.app_card_status3)
                        findViewById<TextView>(R.id.tvStatus)
                            .setBackgroundResource(R.drawable.app_box_status3)
                        findViewById<LinearLayout>(R.id.viewBtn2).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.btnChat).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.viewBtnNew).visibility = View.GONE

                        // is_worker_end "1" shows viewBtnNew; any other value keeps it hidden.
                        if(model!!.is_worker_end == "1"){
                            findViewById<LinearLayout>(R.id.viewBtnNew).visibility = View.VISIBLE
                        }else{
                            findViewById<LinearLayout>(R.id.viewBtnNew).visibility = View.GONE
                        }

                        // The status test repeats the outer branch's, so worker_arrived alone
                        // decides. "1" relabels the status as arrived and swaps viewBtn2 for
                        // viewBtn3; any other value keeps the booked label and viewBtn2.
                        if (model!!.job_status == "CUSTOMER START BOARD" && model!!.worker_arrived == "1"
                        ) {
                            findViewById<TextView>(R.id.tvStatus).setText(R.string.sister_arrived)
                            findViewById<View>(R.id.line1)
                                .setBackgroundColor(getContexts().getResources().getColor(R.color.box_status3))

                            findViewById<LinearLayout>(R.id.cardBg)
                                .setBackgroundResource(R.drawable.app_card_status3)
                            findViewById<TextView>(R.id.tvStatus)
                                .setBackgroundResource(R.drawable.app_box_status3)
                            findViewById<LinearLayout>(R.id.viewBtn2).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.viewBtn3).visibility = View.VISIBLE
                        } else {
                            findViewById<TextView>(R.id.tvStatus).setText(R.string.appointment_done)
                            findViewById<View>(R.id.line1)
                                .setBackgroundColor(getContexts().getResources().getColor(R.color.box_status3))

                            findViewById<LinearLayout>(R.id.cardBg)
                                .setBackgroundResource(R.drawable.app_card_status3)
                            findViewById<TextView>(R.id.tvStatus)
                                .setBackgroundResource(R.drawable.app_box_status3)
                            findViewById<LinearLayout>(R.id.viewBtn2).visibility = View.VISIBLE
                            findViewById<LinearLayout>(R.id.viewBtn3).visibility = View.GONE
                        }
                    } else if (model!!.job_status == "WORKER REJECTED BOARD") {
                        findViewById<TextView>(R.id.tvStatus).setText(R.string.board_canceled)

                        findViewById<View>(R.id.line1)
                            .setBackgroundColor(getContexts().getResources().getColor(R.color.box_status2))

                        findViewById<LinearLayout>(R.id.cardBg)
                            .setBackgroundResource(R.drawable.app_card_status2)
                        findViewById<TextView>(R.id.tvStatus)
                            .setBackgroundResource(R.drawable.app_box_status2)
                        findViewById<ImageView>(R.id.btnChat).visibility = View.GONE
                    } else if (model!!.job_status == "FINISH BOARD") {
                        findViewById<TextView>(R.id.tvStatus).setText(R.string.board_ended)
                        findViewById<View>(R.id.line1)
                            .setBackgroundColor(getContexts().getResources().getColor(R.color.box_status2))

                        findViewById<LinearLayout>(R.id.cardBg)
                            .setBackgroundResource(R.drawable.app_card_status2)
                        findViewById<TextView>(R.id.tvStatus)
                            .setBackgroundResource(R.drawable.app_box_status2)
                        findViewById<LinearLayout>(R.id.viewBtn4).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.btnChat).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.viewBtn9).visibility = View.VISIBLE
                        if (model?.worker_give_point.equals("1")) {
                            findViewById<LinearLayout>(R.id.viewBtn4).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.viewReview).visibility = View.VISIBLE
                            findViewById<LinearLayout>(R.id.viewNotReview).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.viewBtn9).visibility = View.GONE
                            findViewById<TextView>(R.id.tvStatus).setText(R.string.have_reviewed)
                            findViewById<View>(R.id.line1)
                                .setBackgroundColor(getContexts().getResources().getColor(R.color.box_status2))

                            findViewById<LinearLayout>(R.id.cardBg)
                                .setBackgroundResource(R.drawable.app_card_status2)
                            findViewById<TextView>(R.id.tvStatus)
                                .setBackgroundResource(R.drawable.app_box_status2)
                        } else {
                            findViewById<LinearLayout>(R.id.viewBtn4).visibility = View.VISIBLE
                            findViewById<LinearLayout>(R.id.viewReview).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.viewNotReview).visibility = View.VISIBLE
                            findViewById<LinearLayout>(R.id.viewBtn9).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tvStatus).setText(R.string.job_status10)
                            findViewById<View>(R.id.line1)
                                .setBackgroundColor(getContexts().getResources().getColor(R.color.box_status5))

                            findViewById<LinearLayout>(R.id.cardBg)
                                .setBackgroundResource(R.drawable.app_card_status5)
                            findViewById<TextView>(R.id.tvStatus)
                                .setBackgroundResource(R.drawable.app_box_status5)
                        }
                    } else if (model!!.job_status == "CUSTOMER REJECTED BOARD USER") {
                        findViewById<TextView>(R.id.tvStatus).setText(R.string.customer_canceled_board)
                        findViewById<View>(R.id.line1)
                            .setBackgroundColor(getContexts().getResources().getColor(R.color.box_status2))

                        findViewById<LinearLayout>(R.id.cardBg)
                            .setBackgroundResource(R.drawable.app_card_status2)
                        findViewById<TextView>(R.id.tvStatus)
                            .setBackgroundResource(R.drawable.app_box_status2)
                        findViewById<ImageView>(R.id.btnChat).visibility = View.GONE
                    }

                    // Runs for any status, not only FINISH BOARD. worker_point "1", "2" and "3"
                    // pick like, indifferent and dislike styling; any other value hides viewReview
                    // again. Only when worker_give_point is "1" are the hashtag list and its
                    // request set up.
                    if (model?.worker_give_point.equals("1")) {
                        findViewById<LinearLayout>(R.id.viewNotReview).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.viewReview).visibility = View.VISIBLE
                        if (model?.worker_point.equals("1")) {
                            findViewById<LinearLayout>(R.id.viewPoint)
                                .setBackgroundResource(R.drawable.bg_rec_round_green3)
                            findViewById<TextView>(R.id.tvPoint2)
                                .setTextColor(ContextCompat.getColor(getContexts(), R.color.green2))
                            findViewById<TextView>(R.id.tvPoint2).text = getResources().getString(R.string.like)
                            findViewById<ImageView>(R.id.imgPoint).setImageResource(R.drawable.favorite)
                        } else if (model?.worker_point.equals("2")) {
                            findViewById<LinearLayout>(R.id.viewPoint)
                                .setBackgroundResource(R.drawable.bg_rec_round_yellow2)
                            findViewById<TextView>(R.id.tvPoint2)
                                .setTextColor(ContextCompat.getColor(getContexts(), R.color.yellow))
                            findViewById<TextView>(R.id.tvPoint2).text = getResources().getString(R.string.indifferent)
                            findViewById<ImageView>(R.id.imgPoint).setImageResource(R.drawable.indifferent)
                        } else if (model?.worker_point.equals("3")) {
                            findViewById<LinearLayout>(R.id.viewPoint)
                                .setBackgroundResource(R.drawable.bg_rec_round_red2)
                            findViewById<TextView>(R.id.tvPoint2)
                                .setTextColor(ContextCompat.getColor(getContexts(), R.color.red2))
                            findViewById<TextView>(R.id.tvPoint2).text = getResources().getString(R.string.dislike)
                            findViewById<ImageView>(R.id.imgPoint).setImageResource(R.drawable.bad_review)
                        } else {
                            findViewById<LinearLayout>(R.id.viewReview).visibility = View.GONE
                        }

                        // A new adapter is created on each load, so tags from a previous load are
                        // not kept.
                        adapterHashtagData = AdapterHashtagData(getContexts())
                        // The FlowLayoutManager is replaced two lines later, so the Flexbox
                        // manager is the one in effect.
                        findViewById<RecyclerView>(R.id.list1).setLayoutManager(FlowLayoutManager())
                        val layoutManager = FlexboxLayoutManager(getContexts())
                        findViewById<RecyclerView>(R.id.list1).setLayoutManager(layoutManager)
                        findViewById<RecyclerView>(R.id.list1).setAdapter(adapterHashtagData)
                        findViewById<RecyclerView>(R.id.list1).setNestedScrollingEnabled(true)
                        // Must follow the adapter assignment above, since the hashtag callback
                        // writes into adapterHashtagData.
                        getDataHashTag()
                    }

                    // An empty profile_image keeps the image from the layout; otherwise Glide
                    // loads HEAD_IMG plus the stored path, with the icon shown until it arrives.
                    if (model?.profile_image!!.length != 0) {
                        Glide.with(getContexts())
                            .load(Constants.HEAD_IMG + model?.profile_image)
                            .placeholder(R.drawable.icon).into(findViewById<CircleImageView>(R.id.img))
                    }
                    // Picks the avatar border colour from level in bands of five, with a crown
                    // from level 11 up. For example "12" parses to 12, falls in 11 to 15, and
                    // gives the level15 border with the crown visible. Empty or non-numeric text
                    // gives the level5 border and no crown; a negative number matches no band and
                    // leaves border and crown unchanged.
                    if (model!!.level.length == 0) {
                        findViewById<CircleImageView>(R.id.img).setBorderColor(getContexts().getResources().getColor(R.color.level5))
                        findViewById<ImageView>(R.id.imageCrown).visibility = View.GONE
                    }else{
                        try {
                            val aa = model!!.level.toInt()
                            if (aa >= 0 && aa <= 5) {
                                findViewById<CircleImageView>(R.id.img).setBorderColor(getContexts().getResources().getColor(R.color.level5))
                                findViewById<ImageView>(R.id.imageCrown).visibility = View.GONE
                            } else if (aa >= 6 && aa <= 10) {
                                findViewById<CircleImageView>(R.id.img).setBorderColor(getContexts().getResources().getColor(R.color.level10))
                                findViewById<ImageView>(R.id.imageCrown).visibility = View.GONE
                            } else if (aa >= 11 && aa <= 15) {
                                findViewById<CircleImageView>(R.id.img).setBorderColor(getContexts().getResources().getColor(R.color.level15))
                                findViewById<ImageView>(R.id.imageCrown).visibility = View.VISIBLE
                            } else if (aa >= 16 && aa <= 20) {
                                findViewById<CircleImageView>(R.id.img).setBorderColor(getContexts().getResources().getColor(R.color.level20))
                                findViewById<ImageView>(R.id.imageCrown).visibility = View.VISIBLE
                            } else if (aa >= 21 && aa <= 25) {
                                findViewById<CircleImageView>(R.id.img).setBorderColor(getContexts().getResources().getColor(R.color.level25))
                                findViewById<ImageView>(R.id.imageCrown).visibility = View.VISIBLE
                            } else if (aa >= 26 && aa <= 30) {
                                findViewById<CircleImageView>(R.id.img).setBorderColor(getContexts().getResources().getColor(R.color.level30))
                                findViewById<ImageView>(R.id.imageCrown).visibility = View.VISIBLE
                            }else if (aa >= 31 && aa <= 35) {
                                findViewById<CircleImageView>(R.id.img).setBorderColor(getContexts().getResources().getColor(R.color.level35))
                                findViewById<ImageView>(R.id.imageCrown).visibility = View.VISIBLE
                            }else if (aa >= 36 && aa <= 40) {
                                findViewById<CircleImageView>(R.id.img).setBorderColor(getContexts().getResources().getColor(R.color.level40))
                                findViewById<ImageView>(R.id.imageCrown).visibility = View.VISIBLE
                            }else if (aa >= 41 && aa <= 45) {
                                findViewById<CircleImageView>(R.id.img).setBorderColor(getContexts().getResources().getColor(R.color.level45))
                                findViewById<ImageView>(R.id.imageCrown).visibility = View.VISIBLE
                            }else if (aa >= 46) {
                                findViewById<CircleImageView>(R.id.img).setBorderColor(getContexts().getResources().getColor(R.color.level50))
                                findViewById<ImageView>(R.id.imageCrown).visibility = View.VISIBLE
                            }
                        } catch (e: Exception) {
                            findViewById<CircleImageView>(R.id.img).setBorderColor(getContexts().getResources().getColor(R.color.level5))
                            findViewById<ImageView>(R.id.imageCrown).visibility = View.GONE
                        }
                    }

                    // Tapping the name or the avatar opens the customer's profile with
                    // customer_id; model is read at tap time, so the latest load is used.
                    findViewById<TextView>(R.id.tvName).text = model?.first_name
                    findViewById<TextView>(R.id.tvName).setOnClickListener {
                        val i = Intent(getContexts(), ActivityProfileCustomer::class.java)
                        i.putExtra("id", model!!.customer_id)
                        getContexts().startActivity(i)
                    }
                    findViewById<CircleImageView>(R.id.img).setOnClickListener {
                        val i = Intent(getContexts(), ActivityProfileCustomer::class.java)
                        i.putExtra("id", model!!.customer_id)
                        getContexts().startActivity(i)
                    }
                    // The score shows with one decimal and locale grouping only when num_review is
                    // non-zero, otherwise as "-". For example score "4.25" with three reviews
                    // formats as "4.3", since Java's formatter rounds half up.
                    val num = model!!.score.toDouble() * 1.0
                    if (model!!.num_review != 0) {
                        findViewById<TextView>(R.id.tvScore).setText(String.format("%,.1f", num))
                    } else {
                        findViewById<TextView>(R.id.tvScore).text = "-"
                    }
                    // The level is shown as the raw string and the age as whatever Utils.getAge
                    // returns for the birthdate.
                    findViewById<TextView>(R.id.tvLevel).text = model?.level
                    findViewById<TextView>(R.id.tvAge).text =
                        Utils.getAge(model?.customer_birthdate).toString() + ""
                    // Credits show with two decimals and grouping, so "1234.5" becomes "1,234.50"
                    // under an English default locale.
                    val point = model!!.credits_remaining.toDouble() * 1.0
                    findViewById<TextView>(R.id.tvPoint)
                        .setText(String.format("%,.2f", point))
                    findViewById<TextView>(R.id.tvDetail).text = model?.job_detail
                    findViewById<TextView>(R.id.tvPlace).text = model?.job_place
                    findViewById<TextView>(R.id.tvAddress).text = model?.job_address
                    // Keeps the first five characters of job_time, so "14:30:00" shows as "14:30".
                    findViewById<TextView>(R.id.tvTime).text =
                        model?.job_time!!.substring(0, 5)
                    findViewById<TextView>(R.id.tvHour).text =
                        model?.job_hour + " " + getContexts().getResources().getString(
                            R.string.hour
                        )
                    findViewById<TextView>(R.id.tvDate).text = Utils.dateConvert2(model?.job_date)
                    findViewById<TextView>(R.id.tvNumPerson).text =
                        model!!.job_request_people + " " + getContexts().getResources().getString(
                            R.string.person
                        )
                    // job_style "1" and "2" choose the place label; any other value leaves tvType
                    // unchanged.
                    if (model?.job_style.equals("1")) {
                        findViewById<TextView>(R.id.tvType).setText(R.string.private_place)
                    } else if (model?.job_style.equals("2")) {
                        findViewById<TextView>(R.id.tvType).setText(R.string.store)
                    }


                    // Only price type "2" differs: it shows the offer label, with the formatted
                    // price in brackets unless job_price is "0". Every other type, "1" included,
                    // shows formatMoney42 of the price alone. A price that does not parse leaves
                    // tvCost as it was.
                    if(model!!.job_price_type != "1"){
                        if (model!!.job_price_type == "2") {
                            findViewById<TextView>(R.id.tvCost).setText(R.string.sisters_offer)
                            if (model!!.job_price != "0") {
                                val job_price = model!!.job_price.toDouble()
                                findViewById<TextView>(R.id.tvCost).text =
                                    getResources().getString(R.string.sisters_offer)+" ( "+Utils.formatMoney42(job_price)+" )"
                            }
                        } else {
                            try {
                                val job_price = model!!.job_price.toDouble()
                                findViewById<TextView>(R.id.tvCost).text = "" + Utils.formatMoney42(job_price)
                            }catch (e:Exception){

                            }
                        }
                    }else{
                        try {
                            val job_price = model!!.job_price.toDouble()
                            findViewById<TextView>(R.id.tvCost).text = "" + Utils.formatMoney42(job_price)
                        }catch (e:Exception){

                        }
                    }
                    // Wires the action buttons. Each listener reads model when tapped, so it uses
                    // the most recent load, while job_id is the intent extra captured when this
                    // getData ran.
                    try {
                        // Asks for confirmation with the warn10 text. Only the positive button
                        // sends the request; the negative button just closes the dialog.
                        findViewById<LinearLayout>(R.id.btnApprove).setOnClickListener {
                            AlertDialog
                                .Builder(getContexts())
                                .setMessage(getResources().getString(R.string.warn10))
                                .setPositiveButton(
                                    getContexts().getResources().getString(R.string.okay),
                                    DialogInterface.OnClickListener { dialogInterface, i ->
                                        try {
                                            val maps = JSONObject()
                                            // Sends the job worker row id as "id" and the job's
                                            // own id as "job_id".
                                            maps.put("id", model!!.job_workers_id)
                                            maps.put("job_id", model!!.id)
                                            getServiceConnection().post(
                                                true,
                                                Constants.URL_CUSTOMER_CANCEL_USER_BOARD,
                                                maps,
                                                object : ServiceApi.CallBackListener {

                                                    override fun callback(result: String) {
                                                        val jsonObject = JSONObject(result)
                                                        // Only a "status" of "success" closes the screen;
                                                        // any other reply, or a failure, leaves it open with
                                                        // no message.
                                                        if (JsonData.getStringData(
                                                                jsonObject,
                                                                "status"
                                                            ).equals("success")
                                                        ) {
                                                            getContexts().finish()
                                                        }
                                                    }

                                                    override fun fail(result: String?) {

                                                    }
                                                })


                                        } catch (e: Exception) {

                                        }
                                    })
                                .setNegativeButton(
                                    getContexts().getResources().getString(R.string.cancel),
                                    DialogInterface.OnClickListener { dialog, which ->


                                    }
                                )
                                .show()
                        }
                        // Opens the arrival dialog with the job id, job worker id and type
                        // "workerBoard"; all dialogs here use the fragment tag "MyCustomFragment".
                        findViewById<LinearLayout>(R.id.btnArrived).setOnClickListener {
                            val dialogFragment = DialogWorkerArrivedBoard()
                            dialogFragment.setJobId("" + model!!.id)
                            dialogFragment.setJobWorkerId("" + model!!.job_workers_id)
                            dialogFragment.setType("workerBoard")
                            dialogFragment.show(
                                (getContexts() as AppCompatActivity).getSupportFragmentManager(),
                                "MyCustomFragment"
                            )

                        }
                        // Same arguments as the arrival dialog, but opens the rejection dialog.
                        findViewById<LinearLayout>(R.id.btnCancel).setOnClickListener {
                            val dialogFragment = DialogRejectBoard()
                            dialogFragment.setJobId("" + model!!.id)
                            dialogFragment.setJobWorkerId("" + model!!.job_workers_id)
                            dialogFragment.setType("workerBoard")
                            dialogFragment.show(
                                (getContexts() as AppCompatActivity).getSupportFragmentManager(),
                                "MyCustomFragment"
                            )
                        }
                        // Passes job_id and job_worker_id as strings with type "workerBoard" to
                        // the QR code screen.
                        findViewById<ImageView>(R.id.imgQrCode).setOnClickListener {
                            val i = Intent(getContexts(), ActivityQRCode::class.java)
                            i.putExtra("job_id", job_id.toString())
                            i.putExtra("job_worker_id", "" + model!!.job_workers_id)
                            i.putExtra("type", "workerBoard")
                            getContexts().startActivity(i)
                        }

                        // btnScan and btnScan2 open the same scanner with only the job worker id.
                        findViewById<LinearLayout>(R.id.btnScan).setOnClickListener {
                            val i =
                                Intent(getContexts(), ActivityScanQRCodeWorkerBoard::class.java)
                            i.putExtra("job_worker_id", "" + model!!.job_workers_id)
                            getContexts().startActivity(i)
                        }
                        findViewById<LinearLayout>(R.id.btnScan2).setOnClickListener {
                            val i =
                                Intent(getContexts(), ActivityScanQRCodeWorkerBoard::class.java)
                            i.putExtra("job_worker_id", "" + model!!.job_workers_id)
                            getContexts().startActivity(i)
                        }
                        // The end-job dialog takes the job id from the intent extra rather than
                        // from model.id.
                        findViewById<LinearLayout>(R.id.btnSubmitWorker).setOnClickListener {
                            val dialogFragment = DialogWorkerEndJob()
                            dialogFragment.setJobId("" + job_id)
                            dialogFragment.setJobWorkerID("" + model!!.job_workers_id)
                            dialogFragment.setType("workerBoard")
                            dialogFragment.show(
                                (getContexts() as AppCompatActivity).getSupportFragmentManager(),
                                "MyCustomFragment"
                            )
                        }
                        // The confirmation dialog receives the price and price type as strings
                        // along with the job, worker row and customer ids.
                        findViewById<LinearLayout>(R.id.btnPendingConfirmation)
                            .setOnClickListener {
                                val dialogFragment = DialogWorkerConfirm()
                                dialogFragment.setJobId("" + job_id)
                                dialogFragment.setId("" + model!!.job_workers_id)
                                dialogFragment.setCusId("" + model!!.customer_id)
                                dialogFragment.setJobPrice(
                                    "" + model!!.job_price
                                )
                                dialogFragment.setJobPriceType(
                                    "" + model!!.job_price_type
                                )
                                dialogFragment.setType("workerBoard")
                                dialogFragment.show(
                                    (getContexts() as AppCompatActivity).getSupportFragmentManager(),
                                    "MyCustomFragment"
                                )
                            }
                        // Opens the review screen for this job worker with type "workerBoard".
                        findViewById<LinearLayout>(R.id.btnReview).setOnClickListener {
                            val i = Intent(getContexts(), ActivityReviewJobs::class.java)
                            i.putExtra("job_worker_id", "" + model!!.job_workers_id)
                            i.putExtra("job_id", "" + job_id)
                            i.putExtra("type", "workerBoard")
                            getContexts().startActivity(i)
                        }
                        // Opens the customer's reviews using model.user_id converted to a string.
                        findViewById<LinearLayout>(R.id.viewScore).setOnClickListener {
                            val i = Intent(getContexts(), ActivityReviewCustomer::class.java)
                            i.putExtra("user_id", model?.user_id.toString() + "")
                            getContexts().startActivity(i)
                        }
                        // Chained here so the timeline is built from the model that was just
                        // loaded; it needs model.id and job_status.
                        getJobStory()
                    } catch (e: Exception) {

                    }
                } catch (e: Exception) {

                }
                // getJobStory has already shown the same dialog and posted its request by now, so
                // this dismiss closes the dialog while the story request may still be running.
                try {
                    dia!!.dismiss()
                } catch (e: Exception) {

                }
            }

            // A failed load dismisses the dialog and closes the screen; the server's message is
            // read but not shown.
            override fun fail(result: String?) {
                try {
                    dia!!.dismiss()
                    finish()
                    val jsonObject = JSONObject(result)
                    JsonData.getStringData(jsonObject, "message")
                } catch (e: Exception) {

                }
            }
        })
    }


    /**
     * Loads the job's hashtags into the adapter created by getData, and shows the detail text of
     * any hashtag_type "2" entry.
     */
    fun getDataHashTag() {
        val extras = getIntent().getExtras()
        val job_id = extras!!.getInt("job_id")
        val maps = JSONObject()
        maps.put("job_id", job_id)
        getServiceConnection().post(true, Constants.URL_WORKER_HASHTAG_BOARD, maps, object :
            ServiceApi.CallBackListener {

            override fun callback(result: String) {
                // The parsed list replaces both the field list and the adapter contents, so
                // repeated loads do not append.
                val listData = JsonParser.parseHashtagDataList(result)
                listHashtagData.clear()
                listHashtagData.addAll(listData)
                adapterHashtagData.clear()
                adapterHashtagData.addAll(listHashtagData)
                // Hidden first so it only appears when this response has a type "2" entry.
                findViewById<TextView>(R.id.tvHashtagDetail).visibility = View.GONE

                // For an empty list the range 0..-1 is empty and the text stays hidden. With
                // several type "2" entries the last one's detail is the one shown.
                for (i in 0..listHashtagData.size - 1) {
                    if (listHashtagData.get(i).hashtag_type == "2") {
                        findViewById<TextView>(R.id.tvHashtagDetail).text =
                            listHashtagData.get(i).detail
                        findViewById<TextView>(R.id.tvHashtagDetail).visibility = View.VISIBLE
                    }
                }
            }

            override fun fail(result: String?) {

            }
        })
    }

    /**
     * Loads the job's history and turns it, together with model.job_status and model.updated_at,
     * into the timeline rows. Each row is filled, coloured with the accent and shown, or hidden,
     * by its own block; the blocks run in order and later blocks may overwrite earlier ones.
     */
    fun getJobStory() {

        val maps = JSONObject()
        maps.put("job_id", model!!.id)
        // Shows the shared dialog again; getData's callback may dismiss it before this request
        // returns.
        dia!!.show()
        getServiceConnection().post(true, Constants.URL_WORKER_STORY_BOARD, maps, object :
            ServiceApi.CallBackListener {

            @SuppressLint("SetTextI18n")
            override fun callback(result: String) {

                // Cleared before parsing so the scan below sees only this response.
                listJobStory.clear()
                val listData = JsonParser.parseJobStoryList(result)
                listJobStory.addAll(listData)
                var check1 = false
                var check2 = false
                var check4 = false

                var date1 = ""
                var date2 = ""
                var date4 = ""

                var txt = ""


                // Records whether each of three actions appears and the created_at of its last
                // occurrence; a repeated action overwrites the earlier date.
                for (iii in 0..listJobStory.size - 1) {
                    if (listJobStory.get(iii).action == "ADD BOARD") {
                        check1 = true
                        date1 = listJobStory.get(iii).created_at
                    }
                    if (listJobStory.get(iii).action == "WORKER ARRIVER BOARD") {
                        check2 = true
                        date2 = listJobStory.get(iii).created_at
                    }
                    if (listJobStory.get(iii).action == "WORKER REJECTED BOARD") {
                        check4 = true
                        date4 = listJobStory.get(iii).created_at
                        txt = listJobStory.get(iii).remark
                    }
                }

                // Row 1, waiting for customers, shows only if an ADD BOARD entry exists, dated by
                // that entry.
                if (check1) {
                    findViewById<TextView>(R.id.tvStatus1).text =
                        getResources().getString(R.string.waiting_customers) + " " + Utils.dateConvert(date1)
                    findViewById<TextView>(R.id.tvStatus1)
                        .setTextColor(getResources().getColor(R.color.colorAccent))
                    findViewById<ImageView>(R.id.imgStatus1).setImageResource(R.drawable.dot_orange)
                    findViewById<TextView>(R.id.tvStatus1).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.imgStatus1).visibility = View.VISIBLE
                } else {
                    findViewById<TextView>(R.id.tvStatus1).visibility = View.GONE
                    findViewById<ImageView>(R.id.imgStatus1).visibility = View.GONE
                }
                // Row 11, appointment done, is filled from updated_at for the two booked statuses.
                // No block in this method hides row 11; it only fills and shows it.
                if (model!!.job_status == "ADD BOARD SUCCESSFUL") {
                    findViewById<TextView>(R.id.tvStatus11).text =
                        getResources().getString(R.string.appointment_done2) + " " + Utils.dateConvert(
                            model!!.updated_at
                        )
                    findViewById<TextView>(R.id.tvStatus11)
                        .setTextColor(getResources().getColor(R.color.colorAccent))
                    findViewById<View>(R.id.line00)
                        .setBackgroundColor(getResources().getColor(R.color.colorAccent))
                    findViewById<ImageView>(R.id.imgStatus11).setImageResource(R.drawable.dot_orange)

                    findViewById<TextView>(R.id.tvStatus11).visibility = View.VISIBLE
                    findViewById<View>(R.id.line00).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.imgStatus11).visibility = View.VISIBLE
                }
                if (model!!.job_status == "CUSTOMER START BOARD") {
                    findViewById<TextView>(R.id.tvStatus11).text =
                        getResources().getString(R.string.appointment_done2) + " " + Utils.dateConvert(
                            model!!.updated_at
                        )
                    findViewById<TextView>(R.id.tvStatus11)
                        .setTextColor(getResources().getColor(R.color.colorAccent))
                    findViewById<View>(R.id.line00)
                        .setBackgroundColor(getResources().getColor(R.color.colorAccent))
                    findViewById<ImageView>(R.id.imgStatus11).setImageResource(R.drawable.dot_orange)

                    findViewById<TextView>(R.id.tvStatus11).visibility = View.VISIBLE
                    findViewById<View>(R.id.line00).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.imgStatus11).visibility = View.VISIBLE
                }

                // An arrival entry shows row 2 and also redates row 11 with the arrival time.
                if (check2) {
                    findViewById<TextView>(R.id.tvStatus2).text =
                        getResources().getString(R.string.sister_arrived) + " " + Utils.dateConvert(
                            date2
                        )
                    findViewById<TextView>(R.id.tvStatus2)
                        .setTextColor(getResources().getColor(R.color.colorAccent))
                    findViewById<View>(R.id.line01)
                        .setBackgroundColor(getResources().getColor(R.color.colorAccent))
                    findViewById<ImageView>(R.id.imgStatus2).setImageResource(R.drawable.dot_orange)

                    findViewById<TextView>(R.id.tvStatus11).text =
                        getResources().getString(R.string.appointment_done2) + " " + Utils.dateConvert(
                            date2
                        )
                    findViewById<TextView>(R.id.tvStatus11)
                        .setTextColor(getResources().getColor(R.color.colorAccent))
                    findViewById<View>(R.id.line00)
                        .setBackgroundColor(getResources().getColor(R.color.colorAccent))
                    findViewById<ImageView>(R.id.imgStatus11).setImageResource(R.drawable.dot_orange)

                    findViewById<TextView>(R.id.tvStatus2).visibility = View.VISIBLE
                    findViewById<View>(R.id.line01).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.imgStatus2).visibility = View.VISIBLE
                } else {
                    findViewById<TextView>(R.id.tvStatus2).visibility = View.GONE
                    findViewById<View>(R.id.line01).visibility = View.GONE
                    findViewById<ImageView>(R.id.imgStatus2).visibility = View.GONE
                }




                // A finished job shows rows 3, 2 and 11 dated by updated_at, except that row 2
                // keeps the arrival date when an arrival entry was found. For any other status the
                // else branch hides row 3 and also row 2, so row 2 ends up visible only for FINISH
                // BOARD.
                if (model!!.job_status == "FINISH BOARD") {
                    findViewById<TextView>(R.id.tvStatus3).text =
                        getResources().getString(R.string.board_ended) + " " + Utils.dateConvert(
                            model!!.updated_at
                        )
                    findViewById<TextView>(R.id.tvStatus3)
                        .setTextColor(getResources().getColor(R.color.colorAccent))
                    findViewById<View>(R.id.line02)
                        .setBackgroundColor(getResources().getColor(R.color.colorAccent))
                    findViewById<ImageView>(R.id.imgStatus3).setImageResource(R.drawable.dot_orange)

                    // Without an arrival entry, row 2 falls back to updated_at so the finished
                    // timeline has no gap.
                    if (check2 == false) {
                        findViewById<TextView>(R.id.tvStatus2).text =
                            getResources().getString(R.string.sister_arrived) + " " + Utils.dateConvert(
                                model!!.updated_at
                            )
                        findViewById<TextView>(R.id.tvStatus2)
                            .setTextColor(getResources().getColor(R.color.colorAccent))
                        findViewById<View>(R.id.line01)
                            .setBackgroundColor(getResources().getColor(R.color.colorAccent))
                        findViewById<ImageView>(R.id.imgStatus2).setImageResource(R.drawable.dot_orange)
                    }
                    findViewById<TextView>(R.id.tvStatus11).text =
                        getResources().getString(R.string.appointment_done2) + " " + Utils.dateConvert(
                            model!!.updated_at
                        )
                    findViewById<TextView>(R.id.tvStatus11)
                        .setTextColor(getResources().getColor(R.color.colorAccent))
                    findViewById<View>(R.id.line00)
                        .setBackgroundColor(getResources().getColor(R.color.colorAccent))
                    findViewById<ImageView>(R.id.imgStatus11).setImageResource(R.drawable.dot_orange)

                    findViewById<TextView>(R.id.tvStatus3).visibility = View.VISIBLE
                    findViewById<View>(R.id.line02).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.imgStatus3).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvStatus2).visibility = View.VISIBLE
                    findViewById<View>(R.id.line01).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.imgStatus2).visibility = View.VISIBLE
                } else {
                    // Hides row 2 as well, undoing the arrival block above for every status other
                    // than FINISH BOARD.
                    findViewById<TextView>(R.id.tvStatus3).visibility = View.GONE
                    findViewById<View>(R.id.line02).visibility = View.GONE
                    findViewById<ImageView>(R.id.imgStatus3).visibility = View.GONE
                    findViewById<TextView>(R.id.tvStatus2).visibility = View.GONE
                    findViewById<View>(R.id.line01).visibility = View.GONE
                    findViewById<ImageView>(R.id.imgStatus2).visibility = View.GONE
                }

                // Row 4 and the reject box appear for a customer rejection, and the remark becomes
                // model.remark.
                if (model!!.job_status == "CUSTOMER REJECTED BOARD") {
                    findViewById<TextView>(R.id.tvStatus4).text =
                        getResources().getString(R.string.cancel_board) + " " + Utils.dateConvert(
                            model!!.updated_at
                        )
                    findViewById<TextView>(R.id.tvStatus4)
                        .setTextColor(getResources().getColor(R.color.colorAccent))
                    findViewById<ImageView>(R.id.imgStatus4).setImageResource(R.drawable.dot_orange)
                    txt = model!!.remark

                    findViewById<TextView>(R.id.tvStatus4).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.imgStatus4).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.viewReject).visibility = View.VISIBLE
                } else {
                    findViewById<TextView>(R.id.tvStatus4).visibility = View.GONE
                    findViewById<ImageView>(R.id.imgStatus4).visibility = View.GONE
                    // viewReject visibility is set by three blocks in turn and shown again after
                    // them for either customer rejection status.
                    findViewById<LinearLayout>(R.id.viewReject).visibility = View.GONE
                }

                // Row 6 covers the "USER" variant of the customer rejection, with the same remark
                // rule.
                if (model!!.job_status == "CUSTOMER REJECTED BOARD USER") {
                    findViewById<TextView>(R.id.tvStatus6).text =
                        getResources().getString(R.string.customer_canceled_board) + " " + Utils.dateConvert(
                            model!!.updated_at
                        )
                    findViewById<TextView>(R.id.tvStatus6)
                        .setTextColor(getResources().getColor(R.color.colorAccent))
                    findViewById<ImageView>(R.id.imgStatus6).setImageResource(R.drawable.dot_orange)
                    txt = model!!.remark

                    findViewById<TextView>(R.id.tvStatus6).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.imgStatus6).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.viewReject).visibility = View.VISIBLE
                } else {
                    findViewById<TextView>(R.id.tvStatus6).visibility = View.GONE
                    findViewById<ImageView>(R.id.imgStatus6).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.viewReject).visibility = View.GONE
                }

                // A worker rejection entry in the story shows row 5 dated by that entry and sets
                // the remark to model.remark.
                if (check4) {
                    findViewById<TextView>(R.id.tvStatus5).text =
                        getResources().getString(R.string.canceled_board) + " " + Utils.dateConvert(
                            date4
                        )
                    findViewById<TextView>(R.id.tvStatus5)
                        .setTextColor(getResources().getColor(R.color.colorAccent))
                    findViewById<ImageView>(R.id.imgStatus5).setImageResource(R.drawable.dot_orange)
                    txt = model!!.remark

                    findViewById<TextView>(R.id.tvStatus5).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.imgStatus5).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.viewReject).visibility = View.VISIBLE
                } else {
                    findViewById<TextView>(R.id.tvStatus5).visibility = View.GONE
                    findViewById<ImageView>(R.id.imgStatus5).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.viewReject).visibility = View.GONE
                }
                // Restores the reject box that the later else branches may have hidden for the two
                // customer rejection statuses.
                if (model!!.job_status == "CUSTOMER REJECTED BOARD" || model!!.job_status == "CUSTOMER REJECTED BOARD USER") {
                    findViewById<LinearLayout>(R.id.viewReject).visibility = View.VISIBLE
                }
                // Ends as model.remark when either customer rejection status or a worker rejection
                // entry applied, and empty otherwise.
                findViewById<TextView>(R.id.tvRemark).text = txt

                // Closes the shared dialog once the timeline is drawn.
                dia!!.dismiss()
            }

            // On failure the timeline keeps whatever the previous load drew.
            override fun fail(result: String?) {
                dia!!.dismiss()
            }
        })
    }


    /**
     * Runs each time getMapAsync(this) delivers the map, once from onCreate and again from every
     * successful getData.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
        // Without either location permission there is no my-location layer; the job marker is
        // placed where getData requests the map.
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED ||
            ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            // The my-location layer needs a granted location permission, which is why it sits
            // inside the check above.
            mMap.setMyLocationEnabled(true)
            // On the first location fix the camera briefly centres on the user and is then moved
            // back to lat/lon.
            mMap.setOnMyLocationChangeListener { location ->
                mMap.moveCamera(
                    CameraUpdateFactory.newLatLngZoom(
                        LatLng(
                            location.getLatitude(),
                            location.getLongitude()
                        ), 14f
                    )
                )
                mMap.setOnMyLocationChangeListener(null)


                // lat and lon stay 0.0 if the job coordinates failed to parse, which puts the
                // camera at 0,0.
                mMap.moveCamera(
                    CameraUpdateFactory.newLatLngZoom(
                        LatLng(
                            lat,
                            lon
                        ), 14f
                    )
                )
                mMap.setOnMyLocationChangeListener(null)

            }
        }
    }


    // Updates the countdown banner once per second on the main thread
    init {
        // The loop sleeps one second, then posts a runnable to the main thread. Interrupting the
        // thread makes sleep throw InterruptedException, caught below, which ends run; an
        // interrupt that lands between sleeps ends the loop at the isInterrupted check.
        thread3 = object : Thread() {
            override fun run() {
                try {
                    while (!this.isInterrupted) {
                        // Sleeping before posting means the first tick comes one second after
                        // start.
                        sleep(1000)
                        mHandler3.post(
                            Runnable {
                                try {
                                    // Every tick starts by hiding the banner and the scan text, so
                                    // a status outside the three groups below keeps them hidden.
                                    findViewById<LinearLayout>(R.id.viewRunTime).setVisibility(View.GONE)
                                    findViewById<TextView>(R.id.tvScan).setVisibility(View.GONE)
                                    var sdf: SimpleDateFormat? = null
                                    try {
                                        // Parses job_date plus a space plus job_time in the
                                        // default time zone, so job_time must carry seconds, for
                                        // example "14:30:00".
                                        sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                                        // Both waiting statuses count down to the appointment in
                                        // yellow on green.
                                        if (model!!.job_status == "ADD BOARD" || model!!.job_status == "WAIT WORKER CONFIRM"
                                        ) {


                                            findViewById<LinearLayout>(R.id.viewRunTime).setVisibility(View.VISIBLE)
                                            findViewById<TextView>(R.id.tvScan).setVisibility(View.VISIBLE)
                                            val resultdate2 = Date()
                                            val dateString =
                                                model!!.job_date + " " + model!!.job_time

                                            val date22 = sdf.parse(dateString)
                                            val c2 = Calendar.getInstance()
                                            c2.setTime(date22)


                                            // Splits the remaining milliseconds into whole days
                                            // and the leftover hours, minutes and seconds. For
                                            // example 93,784,000 ms gives 1 day, 2 hours, 3
                                            // minutes and 4 seconds. Long division truncates
                                            // toward zero, so a negative diff makes every part
                                            // zero or negative.
                                            val diff = c2.getTimeInMillis() - resultdate2.getTime()
                                            val diffSeconds = diff / 1000 % 60
                                            val diffMinutes = diff / (60 * 1000) % 60
                                            val diffHours = diff / (60 * 60 * 1000) % 24
                                            val diffDays = diff / (24 * 60 * 60 * 1000)

                                            findViewById<TextView>(R.id.tvRunTime1).text = ""
                                            findViewById<TextView>(R.id.tvRunTime).text =
                                                getResources().getString(R.string.waiting_customers)
                                            findViewById<LinearLayout>(R.id.viewRunTime)
                                                .setBackgroundResource(R.drawable.bg_card_green)
                                            findViewById<TextView>(R.id.tvRunTime1)
                                                .setTextColor(
                                                    ContextCompat.getColor(
                                                        getContexts(),
                                                        R.color.yellow
                                                    )
                                                )
                                            findViewById<TextView>(R.id.tvRunTime)
                                                .setTextColor(
                                                    ContextCompat.getColor(
                                                        getContexts(),
                                                        R.color.yellow
                                                    )
                                                )

                                            findViewById<TextView>(R.id.tvRunTime1).setTextSize(
                                                TypedValue.COMPLEX_UNIT_PT,
                                                17f
                                            )
                                            // The largest non-zero unit picks the format. The
                                            // example above shows "01:02:03:04", while 184,000 ms
                                            // shows "03:04".
                                            if (diffDays > 0) {
                                                findViewById<TextView>(R.id.tvRunTime1).text =
                                                    String.format(
                                                        "%02d",
                                                        diffDays
                                                    ) + ":" + String.format(
                                                        "%02d",
                                                        diffHours
                                                    ) + ":" + String.format(
                                                        "%02d",
                                                        diffMinutes
                                                    ) + ":" + String.format(
                                                        "%02d",
                                                        diffSeconds
                                                    )
                                                findViewById<TextView>(R.id.tvRunTime1).setTextSize(
                                                    TypedValue.COMPLEX_UNIT_PT,
                                                    17f
                                                )
                                            } else if (diffHours > 0) {
                                                findViewById<TextView>(R.id.tvRunTime1).text =
                                                    String.format(
                                                        "%02d",
                                                        diffHours
                                                    ) + ":" + String.format(
                                                        "%02d",
                                                        diffMinutes
                                                    ) + ":" + String.format(
                                                        "%02d",
                                                        diffSeconds
                                                    )
                                                findViewById<TextView>(R.id.tvRunTime1).setTextSize(
                                                    TypedValue.COMPLEX_UNIT_PT,
                                                    17f
                                                )
                                            } else if (diffMinutes > 0) {
                                                findViewById<TextView>(R.id.tvRunTime1).text =
                                                    String.format(
                                                        "%02d",
                                                        diffMinutes
                                                    ) + ":" + String.format(
                                                        "%02d",
                                                        diffSeconds
                                                    )
                                                findViewById<TextView>(R.id.tvRunTime1).setTextSize(
                                                    TypedValue.COMPLEX_UNIT_PT,
                                                    17f
                                                )
                                            } else if (diffSeconds > 0) {
                                                findViewById<TextView>(R.id.tvRunTime1).text =
                                                    String.format("%02d", diffSeconds)
                                                findViewById<TextView>(R.id.tvRunTime1).setTextSize(
                                                    TypedValue.COMPLEX_UNIT_PT,
                                                    17f
                                                )
                                            } else {
                                                // Reached when every part is zero or negative, which
                                                // includes the last second before the appointment.
                                                // It shows work_passed in small black text on
                                                // platinum and hides the label.
                                                findViewById<TextView>(R.id.tvRunTime1)
                                                    .setTextColor(
                                                        ContextCompat.getColor(
                                                            getContexts(),
                                                            R.color.black
                                                        )
                                                    )
                                                findViewById<TextView>(R.id.tvRunTime)
                                                    .setTextColor(
                                                        ContextCompat.getColor(
                                                            getContexts(),
                                                            R.color.black
                                                        )
                                                    )
                                                findViewById<LinearLayout>(R.id.viewRunTime)
                                                    .setBackgroundResource(R.drawable.bg_card_platinum)
                                                findViewById<TextView>(R.id.tvRunTime1).setText(
                                                    R.string.work_passed
                                                )
                                                findViewById<TextView>(R.id.tvRunTime)
                                                    .setVisibility(View.GONE)
                                                findViewById<TextView>(R.id.tvRunTime1).setTextSize(
                                                    TypedValue.COMPLEX_UNIT_PT,
                                                    8f
                                                )
                                            }
                                        }
                                        // Both booked statuses count down to the appointment in
                                        // blue with the time3 label, then switch to the red window
                                        // below.
                                        if (model!!.job_status == "ADD BOARD SUCCESSFUL" || model!!.job_status == "CUSTOMER START BOARD"
                                        ) {
                                            findViewById<LinearLayout>(R.id.viewRunTime).setVisibility(
                                                View.VISIBLE
                                            )
                                            findViewById<TextView>(R.id.tvScan).setVisibility(View.VISIBLE)
                                            val resultdate2 = Date()
                                            val dateString =
                                                model!!.job_date + " " + model!!.job_time
                                            val date22 = sdf.parse(dateString)
                                            val c2 = Calendar.getInstance()
                                            c2.setTime(date22)


                                            val diff = c2.getTimeInMillis() - resultdate2.getTime()
                                            val diffSeconds = diff / 1000 % 60
                                            val diffMinutes = diff / (60 * 1000) % 60
                                            val diffHours = diff / (60 * 60 * 1000) % 24
                                            val diffDays = diff / (24 * 60 * 60 * 1000)

                                            findViewById<TextView>(R.id.tvRunTime1).text = ""
                                            findViewById<TextView>(R.id.tvRunTime).setText(R.string.time3)
                                            findViewById<LinearLayout>(R.id.viewRunTime)
                                                .setBackgroundResource(R.drawable.bg_card_green)
                                            findViewById<TextView>(R.id.tvRunTime1)
                                                .setTextColor(
                                                    ContextCompat.getColor(
                                                        getContexts(),
                                                        R.color.blue
                                                    )
                                                )
                                            findViewById<TextView>(R.id.tvRunTime)
                                                .setTextColor(
                                                    ContextCompat.getColor(
                                                        getContexts(),
                                                        R.color.blue
                                                    )
                                                )
                                            findViewById<TextView>(R.id.tvRunTime1).setTextSize(
                                                TypedValue.COMPLEX_UNIT_PT,
                                                17f
                                            )
                                            if (diffDays > 0) {
                                                findViewById<TextView>(R.id.tvRunTime1).text =
                                                    String.format(
                                                        "%02d",
                                                        diffDays
                                                    ) + ":" + String.format(
                                                        "%02d",
                                                        diffHours
                                                    ) + ":" + String.format(
                                                        "%02d",
                                                        diffMinutes
                                                    ) + ":" + String.format(
                                                        "%02d",
                                                        diffSeconds
                                                    )
                                            } else if (diffHours > 0) {
                                                findViewById<TextView>(R.id.tvRunTime1).text =
                                                    String.format(
                                                        "%02d",
                                                        diffHours
                                                    ) + ":" + String.format(
                                                        "%02d",
                                                        diffMinutes
                                                    ) + ":" + String.format(
                                                        "%02d",
                                                        diffSeconds
                                                    )
                                            } else if (diffMinutes > 0) {
                                                findViewById<TextView>(R.id.tvRunTime1).text =
                                                    String.format(
                                                        "%02d",
                                                        diffMinutes
                                                    ) + ":" + String.format(
                                                        "%02d",
                                                        diffSeconds
                                                    )
                                            } else if (diffSeconds > 0) {
                                                findViewById<TextView>(R.id.tvRunTime1).text =
                                                    String.format("%02d", diffSeconds)
                                            } else {
                                                // After the appointment time the banner turns red,
                                                // shows the time1 label and counts down the window
                                                // that starts at the appointment.
                                                findViewById<TextView>(R.id.tvRunTime1)
                                                    .setTextColor(
                                                        ContextCompat.getColor(
                                                            getContexts(),
                                                            R.color.red2
                                                        )
                                                    )
                                                findViewById<TextView>(R.id.tvRunTime)
                                                    .setTextColor(
                                                        ContextCompat.getColor(
                                                            getContexts(),
                                                            R.color.red2
                                                        )
                                                    )
                                                findViewById<LinearLayout>(R.id.viewRunTime)
                                                    .setBackgroundResource(R.drawable.bg_card_red2)
                                                findViewById<TextView>(R.id.tvRunTime)
                                                    .setVisibility(View.VISIBLE)
                                                findViewById<TextView>(R.id.tvRunTime).setText(R.string.time1)


                                                // Time left of the 110 minutes after the appointment
                                                val dateString2 =
                                                    model!!.job_date + " " + model!!.job_time
                                                val date2 = sdf.parse(dateString2)
                                                val c = Calendar.getInstance()
                                                c.setTime(date2)

                                                val a1 = c.getTime()
                                                val cal1 = Calendar.getInstance()
                                                cal1.setTime(a1)
                                                // The window ends 110 minutes after the appointment.
                                                // For an appointment at 14:00 and a current time of
                                                // 14:30, it ends at 15:50; the diff of 80 minutes
                                                // gives 1 hour and 20 minutes, shown as "01:20:00".
                                                cal1.add(Calendar.MINUTE, 110)


                                                val diff =
                                                    cal1.getTimeInMillis() - resultdate2.getTime()


                                                val diffSeconds =
                                                    diff / 1000 % 60
                                                val diffMinutes =
                                                    diff / (60 * 1000) % 60
                                                val diffHours =
                                                    diff / (60 * 60 * 1000) % 24

                                                // No day part is computed here; the window is
                                                // shorter than two hours, so hours are at most 1.
                                                if (diffHours > 0) {
                                                    findViewById<TextView>(R.id.tvRunTime1).text =
                                                        String.format(
                                                            "%02d",
                                                            diffHours
                                                        ) + ":" + String.format(
                                                            "%02d",
                                                            diffMinutes
                                                        ) + ":" + String.format(
                                                            "%02d",
                                                            diffSeconds
                                                        )
                                                    findViewById<TextView>(R.id.tvRunTime1).setTextSize(
                                                        TypedValue.COMPLEX_UNIT_PT,
                                                        17f
                                                    )
                                                } else if (diffMinutes > 0) {
                                                    findViewById<TextView>(R.id.tvRunTime1).text =
                                                        String.format(
                                                            "%02d",
                                                            diffMinutes
                                                        ) + ":" + String.format(
                                                            "%02d",
                                                            diffSeconds
                                                        )
                                                    findViewById<TextView>(R.id.tvRunTime1).setTextSize(
                                                        TypedValue.COMPLEX_UNIT_PT,
                                                        17f
                                                    )
                                                } else if (diffSeconds >= 0) {
                                                    findViewById<TextView>(R.id.tvRunTime1).text =
                                                        String.format("%02d", diffSeconds)
                                                    findViewById<TextView>(R.id.tvRunTime1).setTextSize(
                                                        TypedValue.COMPLEX_UNIT_PT,
                                                        17f
                                                    )
                                                } else {
                                                    // Once the window has passed, each tick shows time2
                                                    // on platinum and hides viewBtn2, viewBtn3,
                                                    // viewBtnNew and the scan text. Because this repeats
                                                    // every second, it overrides what getData revealed
                                                    // for these views.
                                                    findViewById<TextView>(R.id.tvRunTime1)
                                                        .setTextColor(
                                                            ContextCompat.getColor(
                                                                getContexts(),
                                                                R.color.black
                                                            )
                                                        )
                                                    findViewById<TextView>(R.id.tvRunTime)
                                                        .setTextColor(
                                                            ContextCompat.getColor(
                                                                getContexts(),
                                                                R.color.black
                                                            )
                                                        )
                                                    findViewById<LinearLayout>(R.id.viewRunTime)
                                                        .setBackgroundResource(R.drawable.bg_card_platinum)
                                                    findViewById<TextView>(R.id.tvRunTime1).setText(
                                                        R.string.time2
                                                    )
                                                    findViewById<TextView>(R.id.tvRunTime)
                                                        .setVisibility(View.GONE)
                                                    findViewById<TextView>(R.id.tvRunTime1).setTextSize(
                                                        TypedValue.COMPLEX_UNIT_PT,
                                                        8f
                                                    )
                                                    findViewById<LinearLayout>(R.id.viewBtn2).visibility =
                                                        View.GONE
                                                    findViewById<LinearLayout>(R.id.viewBtn3).visibility =
                                                        View.GONE
                                                    findViewById<LinearLayout>(R.id.viewBtnNew).visibility =
                                                        View.GONE
                                                    findViewById<TextView>(R.id.tvScan).setVisibility(
                                                        View.GONE
                                                    )
                                                }
                                            }
                                        }
                                        // A finished, unreviewed job counts down the review window
                                        // starting at the appointment time. While it runs, each
                                        // tick hides viewBtn4 and shows the not-reviewed view,
                                        // overriding getData.
                                        if (model!!.job_status == "FINISH BOARD" && model!!.worker_give_point == "0"
                                        ) {
                                            findViewById<LinearLayout>(R.id.viewRunTime).setVisibility(
                                                View.VISIBLE
                                            )
                                            findViewById<TextView>(R.id.tvScan).setVisibility(View.GONE)
                                            findViewById<LinearLayout>(R.id.viewBtn4).visibility =
                                                View.GONE
                                            findViewById<LinearLayout>(R.id.viewReview).visibility =
                                                View.GONE
                                            findViewById<LinearLayout>(R.id.viewNotReview).visibility =
                                                View.VISIBLE
                                            // Review stays open for 12 hours after the appointment
                                            val resultdate2 = Date()
                                            val dateString =
                                                model!!.job_date + " " + model!!.job_time
                                            val date22 = sdf.parse(dateString)
                                            val c2 = Calendar.getInstance()
                                            c2.setTime(date22)
                                            // For an appointment at 10:00:00 the window ends at
                                            // 22:00:00. At 21:15:30 the diff is 2,670,000 ms,
                                            // which gives 44 minutes and 30 seconds, shown as
                                            // "44:30".
                                            c2.add(Calendar.HOUR, 12)
                                            val diff =
                                                c2.getTimeInMillis() - resultdate2.getTime()

                                            val diffSeconds = diff / 1000 % 60
                                            val diffMinutes = diff / (60 * 1000) % 60
                                            val diffHours = diff / (60 * 60 * 1000) % 24
                                            val diffDays = diff / (24 * 60 * 60 * 1000)

                                            findViewById<TextView>(R.id.tvRunTime1).text = ""
                                            findViewById<TextView>(R.id.tvRunTime).text =
                                                getResources().getString(R.string.can_review)
                                            findViewById<LinearLayout>(R.id.viewRunTime)
                                                .setBackgroundResource(R.drawable.bg_card_green)
                                            findViewById<TextView>(R.id.tvRunTime1)
                                                .setTextColor(
                                                    ContextCompat.getColor(
                                                        getContexts(),
                                                        R.color.green2
                                                    )
                                                )
                                            findViewById<TextView>(R.id.tvRunTime)
                                                .setTextColor(
                                                    ContextCompat.getColor(
                                                        getContexts(),
                                                        R.color.green2
                                                    )
                                                )
                                            findViewById<TextView>(R.id.tvRunTime1).setTextSize(
                                                TypedValue.COMPLEX_UNIT_PT,
                                                17f
                                            )
                                            if (diffDays > 0) {
                                                findViewById<TextView>(R.id.tvRunTime1).text =
                                                    String.format(
                                                        "%02d",
                                                        diffDays
                                                    ) + ":" + String.format(
                                                        "%02d",
                                                        diffHours
                                                    ) + ":" + String.format(
                                                        "%02d",
                                                        diffMinutes
                                                    ) + ":" + String.format(
                                                        "%02d",
                                                        diffSeconds
                                                    )
                                                findViewById<TextView>(R.id.tvRunTime1).setTextSize(
                                                    TypedValue.COMPLEX_UNIT_PT,
                                                    17f
                                                )
                                            } else if (diffHours > 0) {
                                                findViewById<TextView>(R.id.tvRunTime1).text =
                                                    String.format(
                                                        "%02d",
                                                        diffHours
                                                    ) + ":" + String.format(
                                                        "%02d",
                                                        diffMinutes
                                                    ) + ":" + String.format(
                                                        "%02d",
                                                        diffSeconds
                                                    )
                                                findViewById<TextView>(R.id.tvRunTime1).setTextSize(
                                                    TypedValue.COMPLEX_UNIT_PT,
                                                    17f
                                                )
                                            } else if (diffMinutes > 0) {
                                                findViewById<TextView>(R.id.tvRunTime1).text =
                                                    String.format(
                                                        "%02d",
                                                        diffMinutes
                                                    ) + ":" + String.format(
                                                        "%02d",
                                                        diffSeconds
                                                    )
                                                findViewById<TextView>(R.id.tvRunTime1).setTextSize(
                                                    TypedValue.COMPLEX_UNIT_PT,
                                                    17f
                                                )
                                            } else if (diffSeconds > 0) {
                                                findViewById<TextView>(R.id.tvRunTime1).text =
                                                    String.format("%02d", diffSeconds)
                                                findViewById<TextView>(R.id.tvRunTime1).setTextSize(
                                                    TypedValue.COMPLEX_UNIT_PT,
                                                    17f
                                                )
                                            } else {

                                                // When the window has passed, the banner is hidden
                                                // and viewBtn4 comes back with the not-reviewed
                                                // view.
                                                findViewById<LinearLayout>(R.id.viewRunTime)
                                                    .setVisibility(View.GONE)
                                                findViewById<LinearLayout>(R.id.viewBtn4).visibility =
                                                    View.VISIBLE
                                                findViewById<LinearLayout>(R.id.viewReview).visibility =
                                                    View.GONE
                                                findViewById<LinearLayout>(R.id.viewNotReview).visibility =
                                                    View.VISIBLE

                                            }
                                        } else if (model!!.job_status == "FINISH BOARD") {
                                            // Any other finished job counts as reviewed: viewBtn4
                                            // stays hidden and the review view shows.
                                            findViewById<LinearLayout>(R.id.viewBtn4).visibility =
                                                View.GONE
                                            findViewById<LinearLayout>(R.id.viewReview).visibility =
                                                View.VISIBLE
                                            findViewById<LinearLayout>(R.id.viewNotReview).visibility =
                                                View.GONE
                                        }
                                    } catch (e: Exception) {
                                        // Catches the per-tick failures, such as a null model
                                        // before the first load or a date that does not match the
                                        // pattern. Any views this tick already changed keep their
                                        // new state.
                                        e.printStackTrace()
                                    }
                                } catch (e: Exception) {

                                }
                            })
                    }
                } catch (e: InterruptedException) {
                }
            }
        }
    }

    /**
     * Stops the ticker and drops any tick still queued on the main looper, so no runnable touches
     * views after the activity is destroyed.
     */
    override fun onDestroy() {
        thread3.interrupt()
        mHandler3.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /**
     * Removes the Firebase listener from the same job path so a change while the screen is stopped
     * does not reload it. valueEventListener keeps its value, so the next getDataChange removes it
     * again before adding a new one.
     */
    override fun onStop() {
        if(mFirebaseDatabaseReference!=null&&valueEventListener!=null) {
            val extras = getIntent().getExtras()
            val job_id = extras!!.getInt("job_id")
            mFirebaseDatabaseReference!!.child("board").child("boardList").child(job_id.toString()).child("data")
                .removeEventListener(valueEventListener!!)
        }
        Log.i("stop","stop")
        super.onStop()
    }

    /**
     * Registers a new listener on every onResume, first removing any earlier one; onStop removes
     * it too, so no reload is duplicated.
     */
    private fun getDataChange() {
        if (valueEventListener != null)
            mFirebaseDatabaseReference!!.child("board").child("boardList").child(getIntent().getExtras()!!.getInt("job_id").toString()).child("data")
                .removeEventListener(valueEventListener!!)
        // Any change under the job's data node reloads the whole screen through getData; a
        // cancelled listener is ignored.
        valueEventListener = object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                getData()
                println("getDataChangeJobs")
            }

            override fun onCancelled(databaseError: DatabaseError) {

            }
        }

        val extras = getIntent().getExtras()
        val job_id = extras!!.getInt("job_id")
        // Must match the path used for removal in onStop and at the start of this method.
        mFirebaseDatabaseReference!!.child("board").child("boardList").child(job_id.toString()).child("data")
            .addValueEventListener(valueEventListener!!)
    }
}

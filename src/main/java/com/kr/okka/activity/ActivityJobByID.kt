/*
 * Shows one job to the customer and lets them act on it. The job is fetched by POSTing the
 * "job_id" extra to URL_CUSTOMER_JOB_BY_ID and parsed into jobByID. showJob then fills the worker
 * card, job details, changed values, map preview, status-specific action rows, review and
 * timeline. onResume loads the job, attaches a Realtime Database listener on
 * job/jobList/<job_id>/data that reloads on every change, and starts a once-a-second countdown.
 * onPause stops the countdown and the camera, and onStop detaches the listener. Click listeners,
 * dialogs and the countdown all read the shared jobByID, and a scanned QR code is posted to
 * URL_CUSTOMER_FINISH_JOBS.
 */
package com.kr.okka.activity

import android.Manifest
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.zxing.Result
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.kr.okka.ActivityMy
import com.kr.okka.R
import com.kr.okka.adapter.AdapterHashtagData
import com.kr.okka.dialog.DialogChangeTimeAnswer
import com.kr.okka.dialog.DialogConfirm
import com.kr.okka.dialog.DialogContactStaff
import com.kr.okka.dialog.DialogCustomerArrived
import com.kr.okka.dialog.DialogCustomerConfirmMeet
import com.kr.okka.dialog.DialogRejectJobs
import com.kr.okka.dialog.DialogScanInstead
import com.kr.okka.model.JobByID
import com.kr.okka.utils.Constants
import com.kr.okka.utils.JsonData
import com.kr.okka.utils.JsonParser
import com.kr.okka.utils.ServiceApi
import com.kr.okka.utils.UtilApps
import com.kr.okka.utils.Utils
import de.hdodenhof.circleimageview.CircleImageView
import me.dm7.barcodescanner.zxing.ZXingScannerView
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Screen showing one job to the customer: the customer-side twin of ActivityJobByIDWorker. Its
 * dialogs (type "customer2") call back onUpDateData to reload and onUpDateData2 to close.
 */
class ActivityJobByID : ActivityMy(), ZXingScannerView.ResultHandler {
    /**
     * getData shows this dialog and both of its callbacks dismiss it; it is built in onCreate,
     * which runs before the first getData from onResume.
     */
    var dia: ProgressDialog? = null
    /**
     * Null until the first response parses; while null, the "${jobByID?.job_id}" templates below
     * produce the text "null".
     */
    private var jobByID: JobByID? = null
    private var mFirebaseDatabaseReference: DatabaseReference? = null
    /**
     * Kept in a field because removeEventListener must receive the same instance that was added.
     */
    private var valueEventListener: ValueEventListener? = null
    /**
     * Assigned in onCreate, before any load can call clear or addAll on it.
     */
    private lateinit var adapterHashtagData: AdapterHashtagData
    /**
     * Bound to the main looper, so runTime runs on the UI thread and may touch views.
     */
    private val mHandler1 = Handler(Looper.getMainLooper())

    // Refreshes the countdown of a started job once a second
    private val runTime = object : Runnable {
        // Each run reposts itself, so the chain only ends when onPause removes it.
        override fun run() {
            showRunTime()
            mHandler1.postDelayed(this, 1000)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_job_by_id)
        setContext(this)
        // Any stored value other than EN or ZH falls through to TH, and that value is written back.
        val language = when (UtilApps.getLanguage(contexts)) {
            "EN" -> "en"
            "ZH" -> "zh"
            else -> "th"
        }
        // Stores the uppercase code, e.g. "th" becomes "TH", so any unknown stored value is TH
        // from then on.
        UtilApps.setLanguage(contexts, language.uppercase())
        val locale = Locale(language)
        Locale.setDefault(locale)
        val config = Configuration()
        config.locale = locale
        // Resources read after this point, such as the getString calls in showJob and the dialogs,
        // resolve in the chosen language.
        baseContext.resources.updateConfiguration(config, baseContext.resources.displayMetrics)

        dia = ProgressDialog(contexts)
        dia!!.setMessage(resources.getString(R.string.loading))
        // Not cancelable, so only the request callbacks can close it.
        dia!!.setCancelable(false)
        mFirebaseDatabaseReference = FirebaseDatabase.getInstance().reference

        adapterHashtagData = AdapterHashtagData(contexts)
        // Flexbox wraps the hashtag chips onto as many rows as they need.
        findViewById<RecyclerView>(R.id.list1).layoutManager = FlexboxLayoutManager(contexts)
        findViewById<RecyclerView>(R.id.list1).adapter = adapterHashtagData

        findViewById<ImageView>(R.id.btnBack).setOnClickListener {
            finish()
        }
        val swipeRefreshLayout = findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        swipeRefreshLayout.setOnRefreshListener {
            // The swipe spinner is cleared at once; the progress dialog from getData shows the
            // load instead.
            swipeRefreshLayout.isRefreshing = false
            getData()
        }

        // The listeners read jobByID when tapped, so they always act on the last load.
        findViewById<LinearLayout>(R.id.btnApprove).setOnClickListener {
            val mCustomDialog = DialogConfirm()
            mCustomDialog.jobId = "${jobByID?.job_id}"
            mCustomDialog.type = "customer2"
            mCustomDialog.show(supportFragmentManager, "MyCustomFragment")
        }
        findViewById<LinearLayout>(R.id.btnCancel1).setOnClickListener {
            val mCustomDialog = DialogRejectJobs()
            mCustomDialog.jobId = "${jobByID?.job_id}"
            mCustomDialog.type = "customer2"
            mCustomDialog.show(supportFragmentManager, "MyCustomFragment")
        }
        findViewById<LinearLayout>(R.id.btnAgree).setOnClickListener {
            val mCustomDialog = DialogChangeTimeAnswer()
            mCustomDialog.jobId = "${jobByID?.job_id}"
            // The same dialog class answers the worker's time-change request; type "agree" or
            // "reject" selects the answer.
            mCustomDialog.type = "agree"
            mCustomDialog.show(supportFragmentManager, "MyCustomFragment")
        }
        findViewById<LinearLayout>(R.id.btnReject).setOnClickListener {
            val mCustomDialog = DialogChangeTimeAnswer()
            mCustomDialog.jobId = "${jobByID?.job_id}"
            mCustomDialog.type = "reject"
            mCustomDialog.show(supportFragmentManager, "MyCustomFragment")
        }
        findViewById<LinearLayout>(R.id.btnArrived).setOnClickListener {
            val mCustomDialog = DialogCustomerArrived()
            mCustomDialog.jobId = "${jobByID?.job_id}"
            mCustomDialog.type = "customer2"
            mCustomDialog.show(supportFragmentManager, "MyCustomFragment")
        }
        // The worker scans this code ("<job_id>,customer") to finish the job
        findViewById<ImageView>(R.id.imgQrCode).setOnClickListener {
            val i = Intent(contexts, ActivityQRCode::class.java)
            i.putExtra("job_id", "${jobByID?.job_id}")
            i.putExtra("type", "customer")
            startActivity(i)
        }
        // The customer scans the worker's code ("<job_id>,worker")
        findViewById<LinearLayout>(R.id.btnScan).setOnClickListener {
            // The camera opens only after the permission check in startScan.
            startScan()
        }
        findViewById<LinearLayout>(R.id.btnScanInstead).setOnClickListener {
            val mCustomDialog = DialogScanInstead()
            // Unlike the other dialogs, this one gets only the job id and no type.
            mCustomDialog.jobId = "${jobByID?.job_id}"
            mCustomDialog.show(supportFragmentManager, "MyCustomFragment")
        }
        findViewById<LinearLayout>(R.id.btnSubmitWorker).setOnClickListener {
            val mCustomDialog = DialogCustomerConfirmMeet()
            mCustomDialog.jobId = "${jobByID?.job_id}"
            mCustomDialog.type = "customer2"
            mCustomDialog.show(supportFragmentManager, "MyCustomFragment")
        }
        findViewById<LinearLayout>(R.id.btnReview).setOnClickListener {
            val i = Intent(contexts, ActivityReviewJobs::class.java)
            i.putExtra("job_id", "${jobByID?.job_id}")
            i.putExtra("type", "customer")
            startActivity(i)
        }
        // The photo and the name both open the worker's profile.
        findViewById<CircleImageView>(R.id.img).setOnClickListener { openWorker() }
        findViewById<TextView>(R.id.tvName).setOnClickListener { openWorker() }
        findViewById<LinearLayout>(R.id.viewScore).setOnClickListener {
            val i = Intent(contexts, ActivityReviewWorker::class.java)
            // Passed as a string "user_id" here, while openWorker passes the worker id as an Int
            // under "id".
            i.putExtra("user_id", "${jobByID?.worker_id}")
            startActivity(i)
        }
        findViewById<LinearLayout>(R.id.btnOpenToMap).setOnClickListener {
            // Pinned to the Google Maps app, as on the worker's screen
            val uri = "http://maps.google.com/maps?q=loc:" + jobByID?.job_latitude + "," + jobByID?.job_longitude + " (" + jobByID?.job_place + ")"
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
            // The explicit class name means no chooser is shown; without that app installed,
            // startActivity throws ActivityNotFoundException.
            intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity")
            startActivity(intent)
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloaded on every resume, so a review or a QR scan done elsewhere shows on return.
        getData()
        // A value listener also delivers the current data once when attached, so a resume normally
        // triggers two loads.
        getDataChange()
        // Each resume starts one ticker chain, which the matching onPause removes.
        mHandler1.post(runTime)
    }

    override fun onPause() {
        super.onPause()
        mHandler1.removeCallbacks(runTime)
        // Releases the camera if the scanner was open while the screen left the foreground.
        stopScan()
    }

    override fun onStop() {
        // Detach from the same job/jobList/<job_id>/data path that getDataChange listened to.
        if (mFirebaseDatabaseReference != null && valueEventListener != null)
            // Reads the "job_id" extra again; the screen needs that extra, or the !! throws here
            // as in getData.
            mFirebaseDatabaseReference!!.child("job").child("jobList")
                .child(intent.extras!!.getString("job_id").toString())
                .child("data")
                .removeEventListener(valueEventListener!!)
        super.onStop()
    }

    override fun onBackPressed() {
        // Back first closes an open scanner overlay and only finishes the screen when none is
        // showing.
        if (findViewById<ZXingScannerView>(R.id.scanner).visibility == View.VISIBLE) {
            stopScan()
        } else {
            finish()
        }
    }

    /**
     * Reloads only; the database listener stays attached.
     */
    fun onUpDateData() {
        getData()
    }

    fun onUpDateData2() {
        // Finishing runs onPause and onStop, which stop the ticker and detach the listener.
        finish()
    }

    private fun getDataChange() {
        // Removes the listener from a previous resume first, so at most one listener is attached
        // at a time.
        if (valueEventListener != null)
            mFirebaseDatabaseReference!!.child("job").child("jobList")
                .child(intent.extras!!.getString("job_id").toString())
                .child("data")
                .removeEventListener(valueEventListener!!)
        // Each change under the job's data node reloads everything through getData
        valueEventListener = object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                getData()
            }

            // Cancellations are ignored, and the screen keeps the last loaded data.
            override fun onCancelled(databaseError: DatabaseError) {}
        }
        mFirebaseDatabaseReference!!.child("job").child("jobList")
            .child(intent.extras!!.getString("job_id").toString())
            .child("data")
            .addValueEventListener(valueEventListener!!)
    }

    /**
     * Loads the job named by the "job_id" extra and fills the screen.
     */
    fun getData() {
        val maps = JSONObject()
        maps.put("job_id", intent.extras!!.getString("job_id"))
        // Shown before the request; the success path dismisses it after the try/catch and the fail
        // path dismisses it too.
        dia!!.show()
        serviceConnection.post(true, Constants.URL_CUSTOMER_JOB_BY_ID, maps, object : ServiceApi.CallBackListener {
            override fun callback(result: String) {
                try {
                    val job = JsonParser.parseJobByID(result)
                    // A null parse keeps the previous jobByID and screen unchanged.
                    if (job != null) {
                        jobByID = job
                        // An exception thrown while filling the screen is swallowed, and the
                        // dialog is still dismissed below.
                        showJob(job)
                    }
                } catch (e: Exception) {
                }
                dia!!.dismiss()
            }

            override fun fail(result: String?) {
                dia!!.dismiss()
            }
        })
    }

    /**
     * Sets every section from one JobByID and resets visibilities each time, so a reload never
     * leaves rows from an earlier status.
     */
    private fun showJob(job: JobByID) {
        findViewById<LinearLayout>(R.id.viewStatus).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.viewTimeLine).visibility = View.VISIBLE

        // Worker
        findViewById<TextView>(R.id.tvName).text = job.name
        findViewById<TextView>(R.id.tvAge).text = Utils.getAge(job.birthdate).toString()
        findViewById<TextView>(R.id.tvLevel).text = if (job.level.isNullOrEmpty()) "-" else job.level
        findViewById<TextView>(R.id.tvScore).text =
            if (job.num_review == 0) "-" else String.format("%,.1f", job.score.toDouble())
        // The image path is HEAD_IMG followed by profile_image, with the app icon shown until it
        // loads.
        Glide.with(contexts).load(Constants.HEAD_IMG + job.profile_image).placeholder(R.drawable.icon)
            .into(findViewById<CircleImageView>(R.id.img))

        // Job
        findViewById<TextView>(R.id.tvDetail).text = job.job_detail
        // Only job_style "1" is a private place; every other value shows the store label.
        findViewById<TextView>(R.id.tvStyle).setText(if (job.job_style == "1") R.string.private_place else R.string.store)
        findViewById<TextView>(R.id.tvHour).text = job.job_hour + " " + resources.getString(R.string.hour)
        // Price type "1" shows the formatted amount; any other type shows the sisters_offer label
        // instead of a number.
        if (job.job_price_type == "1") {
            findViewById<TextView>(R.id.tvCost).text = Utils.formatMoney42(job.job_price.toDouble())
        } else {
            findViewById<TextView>(R.id.tvCost).setText(R.string.sisters_offer)
        }
        findViewById<TextView>(R.id.tvPlace).text = job.job_place
        findViewById<TextView>(R.id.tvAddress).text = job.job_address
        findViewById<TextView>(R.id.tvDate).text = Utils.dateConvert2(job.job_date)
        findViewById<TextView>(R.id.tvTime).text =
            if (job.change_time_status == "1") job.job_time.take(5) + " + " + job.worker_change_time_value + " " + resources.getString(R.string.minute)
            else job.job_time.take(5)

        // What the worker changed: the old values are shown beside the new ones
        showOld(R.id.viweOldCost, R.id.tvCostOld, job.change_price == "1") { Utils.formatMoney42(job.old_job_price.toDouble()) }
        showOld(R.id.viewOldHour, R.id.tvHourOld, job.change_hour == "1") { job.old_job_hour + " " + resources.getString(R.string.hour) }
        showOld(R.id.viweOldDate, R.id.tvDateOld, job.change_date == "1") { Utils.dateConvert2(job.old_job_date) }
        showOld(R.id.viweOldTime, R.id.tvTimeOld, job.change_time == "1") { job.old_job_time.take(5) }

        try {
            // Non-numeric coordinates throw here and the map is skipped, leaving the previous
            // preview.
            val latLng = LatLng(job.job_latitude.toDouble(), job.job_longitude.toDouble())
            val mapFragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
            // A fixed preview: no gestures, one marker at the job place
            mapFragment.getMapAsync { googleMap ->
                googleMap.uiSettings.setAllGesturesEnabled(false)
                // Clearing removes the marker from a previous load, so reloads do not stack
                // markers.
                googleMap.clear()
                googleMap.addMarker(MarkerOptions().position(latLng))
                // Zoom level 14 frames the streets around the marker.
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14f))
            }
        } catch (e: Exception) {
        }

        // Every action row starts hidden; the status below shows the ones it needs
        for (id in intArrayOf(R.id.viewBtn1, R.id.viewBtn2, R.id.viewBtn3, R.id.viewBtn4, R.id.viewBtn5,
            R.id.viewBtn6, R.id.viewBtnNew, R.id.viewRunTime, R.id.viewReview, R.id.viewReject)) {
            findViewById<View>(id).visibility = View.GONE
        }

        // An unlisted status leaves tvStatus and its backgrounds as the last load set them, with
        // every action row hidden.
        when (job.job_status) {
            "WORKER SUMMIT OFFER", "WORKER REQUEST PRICE" -> {
                showStatus(R.string.job_status1, R.drawable.app_box_status1, R.drawable.app_card_status1)
                findViewById<LinearLayout>(R.id.viewBtn2).visibility = View.VISIBLE
            }
            "CUSTOMER DECIDE JOBS" -> {
                showStatus(R.string.job_status3, R.drawable.app_box_status1, R.drawable.app_card_status1)
                findViewById<LinearLayout>(R.id.viewBtn1).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.viewBtn2).visibility = View.VISIBLE
            }
            "WORKER REJECTED JOBS" -> showStatus(R.string.job_status2, R.drawable.app_box_status2, R.drawable.app_card_status2)
            "CUSTOMER REJECTED JOBS" -> showStatus(R.string.job_status4, R.drawable.app_box_status2, R.drawable.app_card_status2)
            "BOTH MISSED APPOINTMENTS" -> showStatus(R.string.job_status17, R.drawable.app_box_status2, R.drawable.app_card_status2)
            "WORKER MISSED APPOINTMENTS" -> showStatus(R.string.job_status18, R.drawable.app_box_status2, R.drawable.app_card_status2)
            "CUSTOMER MISSED APPOINTMENTS" -> showStatus(R.string.job_status19, R.drawable.app_box_status2, R.drawable.app_card_status2)
            "NOT SCANNED" -> showStatus(R.string.job_status20, R.drawable.app_box_status2, R.drawable.app_card_status2)
            "CUSTOMER START JOBS" -> {
                findViewById<LinearLayout>(R.id.viewRunTime).visibility = View.VISIBLE
                when {
                    // Arrival states are tested first, so when customer_arrived is "1",
                    // worker_arrived is "0" and a time change is pending, status6 is shown, while
                    // the separate check below still shows the agree/refuse row.
                    job.customer_arrived == "1" && job.worker_arrived == "0" -> showStatus(R.string.job_status6, R.drawable.app_box_status3, R.drawable.app_card_status3)
                    job.customer_arrived == "1" && job.worker_arrived == "1" -> showStatus(R.string.job_status7, R.drawable.app_box_status3, R.drawable.app_card_status3)
                    job.worker_arrived == "1" && job.customer_arrived == "0" -> showStatus(R.string.job_status8, R.drawable.app_box_status3, R.drawable.app_card_status3)
                    job.worker_change_time == "1" && job.change_time_status == "0" -> {
                        showStatus(R.string.job_status9, R.drawable.app_box_status3, R.drawable.app_card_status3)
                        // Replaces the text set by showStatus with the same label plus the
                        // requested minutes on a second line.
                        findViewById<TextView>(R.id.tvStatus).text = resources.getString(R.string.job_status9) + "\n" + job.worker_change_time_value + " " + resources.getString(R.string.minute)
                    }
                    // A change request answered with "2" keeps the started-job label but uses the
                    // status4 colours.
                    job.worker_change_time == "1" && job.change_time_status == "2" -> showStatus(R.string.job_status5, R.drawable.app_box_status4, R.drawable.app_card_status4)
                    else -> showStatus(R.string.job_status5, R.drawable.app_box_status3, R.drawable.app_card_status3)
                }
                // The worker asks for a later time: the customer agrees or refuses
                if (job.worker_change_time == "1" && job.change_time_status == "0") {
                    findViewById<TextView>(R.id.tvChangeTime).text = resources.getString(R.string.job_status9) + " " + job.worker_change_time_value + " " + resources.getString(R.string.minute)
                    findViewById<LinearLayout>(R.id.viewBtn6).visibility = View.VISIBLE
                }
                // Check in first; once arrived, confirm the meeting by QR or password
                if (job.customer_arrived == "1") {
                    findViewById<LinearLayout>(R.id.viewBtn5).visibility = View.VISIBLE
                } else {
                    findViewById<LinearLayout>(R.id.viewBtn4).visibility = View.VISIBLE
                }
                // The customer asks the worker to end the job until the worker may do so
                if (job.is_worker_end == "0") {
                    findViewById<LinearLayout>(R.id.viewBtnNew).visibility = View.VISIBLE
                }
            }
            "CUSTOMER FINISH JOBS", "WORKER FINISH JOBS" -> {
                // customer_give_point "1" means this customer has already reviewed, so only the
                // unreviewed case shows viewBtn3.
                if (job.customer_give_point == "1") {
                    showStatus(R.string.job_status11, R.drawable.app_box_status2, R.drawable.app_card_status2)
                } else {
                    showStatus(R.string.job_status10, R.drawable.app_box_status5, R.drawable.app_card_status5)
                    findViewById<LinearLayout>(R.id.viewBtn3).visibility = View.VISIBLE
                }
            }
        }

        // The review this customer gave
        if (job.customer_give_point == "1" && job.review != null) {
            findViewById<LinearLayout>(R.id.viewReview).visibility = View.VISIBLE
            when (job.review.point) {
                "1" -> showPoint(R.drawable.bg_rec_round_green3, R.color.green2, R.string.like, R.drawable.favorite)
                "2" -> showPoint(R.drawable.bg_rec_round_yellow2, R.color.yellow, R.string.indifferent, R.drawable.indifferent)
                "3" -> showPoint(R.drawable.bg_rec_round_red2, R.color.red2, R.string.dislike, R.drawable.bad_review)
                else -> findViewById<LinearLayout>(R.id.viewReview).visibility = View.GONE
            }
            adapterHashtagData.clear()
            // Clearing first replaces the chips from a previous load instead of appending to them.
            adapterHashtagData.addAll(job.review.hashtag)
            findViewById<TextView>(R.id.tvHashtagDetail).visibility = View.GONE
            for (hashtag in job.review.hashtag) {
                // Hashtags of type "2" carry free text; when there are several, the last one's
                // detail is shown.
                if (hashtag.hashtag_type == "2") {
                    findViewById<TextView>(R.id.tvHashtagDetail).text = hashtag.detail
                    findViewById<TextView>(R.id.tvHashtagDetail).visibility = View.VISIBLE
                }
            }
        }

        // The remark row is only shown for the two rejection statuses.
        if (job.job_status == "WORKER REJECTED JOBS" || job.job_status == "CUSTOMER REJECTED JOBS") {
            findViewById<TextView>(R.id.tvRemark).text = job.remark
            findViewById<LinearLayout>(R.id.viewReject).visibility = View.VISIBLE
        }

        // Timeline: one line per story entry, oldest first
        val viewStory = findViewById<LinearLayout>(R.id.viewStory)
        // Emptied before refilling, so a reload does not duplicate timeline lines.
        viewStory.removeAllViews()
        for (story in job.story) {
            // Both answers to a time change reuse the started-job label; an unlisted action gets 0
            // and is shown as its raw action text.
            val label = when (story.action) {
                "WORKER SUMMIT OFFER" -> R.string.job_status12
                "CUSTOMER DECIDE JOBS" -> R.string.job_status14
                "CUSTOMER START JOBS" -> R.string.job_status5
                "WORKER CHANGE TIME" -> R.string.job_status16
                "CUSTOMER AGREE CHANGE TIME", "CUSTOMER REJECT CHANGE TIME" -> R.string.job_status5
                "WORKER ARRIVER" -> R.string.job_status8
                "CUSTOMER ARRIVER" -> R.string.job_status6
                "CUSTOMER FINISH JOBS", "WORKER FINISH JOBS" -> R.string.job_status10
                "WORKER REJECTED JOBS" -> R.string.job_status13
                "CUSTOMER REJECTED JOBS" -> R.string.job_status4
                else -> 0
            }
            val tv = TextView(contexts)
            tv.text = (if (label == 0) story.action else resources.getString(label)) + " " + Utils.dateConvert(story.created_at)
            tv.setTextColor(ContextCompat.getColor(contexts,
                if (story.action.contains("REJECTED")) R.color.red2 else R.color.colorAccent))
            viewStory.addView(tv)
        }
        // Runs once now so the countdown appears without waiting for the next tick.
        showRunTime()
    }

    /**
     * Sets the status label, its box background and the whole card background together, so the
     * three always match.
     */
    private fun showStatus(text: Int, box: Int, card: Int) {
        findViewById<TextView>(R.id.tvStatus).setText(text)
        findViewById<TextView>(R.id.tvStatus).setBackgroundResource(box)
        findViewById<LinearLayout>(R.id.cardBg).setBackgroundResource(card)
    }

    private fun showPoint(bg: Int, color: Int, text: Int, image: Int) {
        findViewById<LinearLayout>(R.id.viewPoint).setBackgroundResource(bg)
        findViewById<TextView>(R.id.tvPoint2).setTextColor(ContextCompat.getColor(contexts, color))
        findViewById<TextView>(R.id.tvPoint2).setText(text)
        findViewById<ImageView>(R.id.imgPoint).setImageResource(image)
    }

    /**
     * Hides the row first, so a later load without the change hides it; if text() throws, the row
     * stays hidden.
     */
    private fun showOld(rowId: Int, textId: Int, changed: Boolean, text: () -> String) {
        findViewById<LinearLayout>(rowId).visibility = View.GONE
        try {
            if (changed) {
                findViewById<TextView>(textId).text = text()
                findViewById<LinearLayout>(rowId).visibility = View.VISIBLE
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Countdown of a started job: time to the (possibly postponed) start, then the 110 minutes the
     * job may run, then the time-up label.
     */
    private fun showRunTime() {
        val job = jobByID ?: return
        // Nothing is drawn before the first load or for any status other than a started job.
        if (job.job_status != "CUSTOMER START JOBS") return
        try {
            val cal = Calendar.getInstance()
            // Needs job_date as yyyy-MM-dd and job_time with seconds; a parse failure lands in the
            // catch and the labels keep their previous values.
            cal.time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(job.job_date + " " + job.job_time)!!
            if (job.change_time_status == "1") {
                // Only an accepted change ("1") moves the start, by worker_change_time_value
                // minutes.
                cal.add(Calendar.MINUTE, job.worker_change_time_value.toInt())
            }
            // With a start at 20:00: at 19:45 diff is +15 min, giving time3 on green and 00:15:00;
            // at 20:30 it is -30 min, plus 110 gives 80 min, shown as time1 on red with 01:20:00.
            var diff = cal.timeInMillis - System.currentTimeMillis()
            val tvRunTime = findViewById<TextView>(R.id.tvRunTime)
            val tvRunTime1 = findViewById<TextView>(R.id.tvRunTime1)
            if (diff > 0) {
                tvRunTime.setText(R.string.time3)
                findViewById<LinearLayout>(R.id.viewRunTime2).setBackgroundResource(R.drawable.bg_card_green)
            } else {
                diff += 110 * 60 * 1000L
                tvRunTime.setText(R.string.time1)
                findViewById<LinearLayout>(R.id.viewRunTime2).setBackgroundResource(R.drawable.bg_card_red2)
            }
            // At 21:55 diff is -115 + 110 = -5 min, so time2 on platinum replaces the digits while
            // tvRunTime keeps time1.
            if (diff < 0) {
                tvRunTime1.setText(R.string.time2)
                findViewById<LinearLayout>(R.id.viewRunTime2).setBackgroundResource(R.drawable.bg_card_platinum)
                return
            }
            val seconds = diff / 1000 % 60
            val minutes = diff / (60 * 1000) % 60
            val hours = diff / (60 * 60 * 1000) % 24
            val days = diff / (24 * 60 * 60 * 1000)
            // The day field appears only from one full day; e.g. 90,061,000 ms is 1 day, 1 h, 1
            // min and 1 s, shown as "01:01:01:01".
            tvRunTime1.text = if (days > 0) String.format("%02d:%02d:%02d:%02d", days, hours, minutes, seconds)
            else String.format("%02d:%02d:%02d", hours, minutes, seconds)
        } catch (e: Exception) {
        }
    }

    private fun openWorker() {
        val i = Intent(contexts, ActivityProfileDetail::class.java)
        // Needs a loaded job with a numeric worker_id; a tap before the first load makes the !!
        // throw.
        i.putExtra("id", jobByID!!.worker_id.toInt())
        startActivity(i)
    }

    private fun startScan() {
        // The scanner opens only when the camera permission is granted; a denial leaves it hidden
        // with no message.
        Dexter.withContext(this)
            .withPermissions(Manifest.permission.CAMERA)
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                    if (report.areAllPermissionsGranted()) {
                        val scannerView = findViewById<ZXingScannerView>(R.id.scanner)
                        scannerView.visibility = View.VISIBLE
                        scannerView.setResultHandler(this@ActivityJobByID)
                        scannerView.startCamera()
                    }
                }

                override fun onPermissionRationaleShouldBeShown(p0: MutableList<PermissionRequest>?, p1: PermissionToken?) {
                    // The request continues without showing a custom rationale, so the system
                    // prompt can appear again.
                    p1?.continuePermissionRequest()
                }
            }).check()
    }

    private fun stopScan() {
        val scannerView = findViewById<ZXingScannerView>(R.id.scanner)
        // Guarded by visibility, so the calls from onPause, back and handleResult do no harm when
        // the scanner is closed.
        if (scannerView.visibility == View.VISIBLE) {
            scannerView.stopCamera()
            scannerView.visibility = View.GONE
        }
    }

    /**
     * A scanned "<job_id>,<type>" code confirms the meeting through URL_CUSTOMER_FINISH_JOBS.
     */
    override fun handleResult(rawResult: Result) {
        // The camera stops before the request is sent, so one scanned code produces one request.
        stopScan()
        // E.g. "123,worker" posts job_id "123" and type "worker"; parts after the second are
        // ignored, and a code without a comma is rejected.
        val separated = rawResult.text.trim().split(",")
        if (separated.size < 2) {
            val builder1 = AlertDialog.Builder(contexts)
            builder1.setMessage(resources.getString(R.string.qr_code_invalid))
            builder1.setPositiveButton(resources.getString(R.string.okay)) { dialog, _ -> dialog.dismiss() }
            builder1.create().show()
            return
        }
        val maps = JSONObject()
        maps.put("job_id", separated[0])
        maps.put("type", separated[1])
        serviceConnection.post(true, Constants.URL_CUSTOMER_FINISH_JOBS, maps, object : ServiceApi.CallBackListener {
            override fun callback(result: String) {
                try {
                    // A true status confirms the meeting and reloads on OK; false shows the
                    // contact-staff dialog, and an unparsable response shows nothing.
                    if (JsonData.getBooleanData(JSONObject(result), "status")) {
                        val builder1 = AlertDialog.Builder(contexts)
                        builder1.setMessage(resources.getString(R.string.confirmed_meet))
                        builder1.setCancelable(false)
                        builder1.setPositiveButton(resources.getString(R.string.okay)) { dialog, _ ->
                            dialog.dismiss()
                            getData()
                        }
                        builder1.create().show()
                    } else {
                        DialogContactStaff().show(supportFragmentManager, "MyCustomFragment")
                    }
                } catch (e: Exception) {
                }
            }

            override fun fail(result: String?) {
                // A network failure also routes the customer to staff, with no retry.
                DialogContactStaff().show(supportFragmentManager, "MyCustomFragment")
            }
        })
    }
}

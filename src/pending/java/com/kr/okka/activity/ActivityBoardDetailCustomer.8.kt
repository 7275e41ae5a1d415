package com.kr.okka.activity

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Point
import android.net.Uri
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidmads.library.qrgenearator.QRGContents
import androidmads.library.qrgenearator.QRGEncoder
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.kr.okka.ActivityMy
import com.kr.okka.R
import com.kr.okka.adapter.AdapterWorkerListDone
import com.kr.okka.adapter.AdapterWorkerListEnd
import com.kr.okka.adapter.AdapterWorkerListInterested
import com.kr.okka.adapter.AdapterWorkerListReview
import com.kr.okka.adapter.AdapterWorkerListWait
import com.kr.okka.adapter.AdapterWorkerListWaitConfirm
import com.kr.okka.adapter.AdapterWorkerListWorking
import com.kr.okka.dialog.DialogConfirmBoard
import com.kr.okka.dialog.DialogCustomerArrivedAll
import com.kr.okka.dialog.DialogCustomerConfirmMeet
import com.kr.okka.dialog.DialogRejectBoard
import com.kr.okka.model.BoardCustomerDetail
import com.kr.okka.model.WorkerInfo
import com.kr.okka.utils.Constants
import com.kr.okka.utils.JsonParser
import com.kr.okka.utils.ServiceApi
import com.kr.okka.utils.UtilApps
import com.kr.okka.utils.Utils
import org.json.JSONObject

/**
 * Customer-side detail screen for one board. It loads the board by job id, shows its info and QR
 * code, switches between the info and customer tabs, and fills the worker lists that match the
 * board's status. It also acts as the map-ready callback for the embedded map fragment.
 */
class ActivityBoardDetailCustomer : ActivityMy(), OnMapReadyCallback {
    /**
     * Parsed response of the last load. It stays null until the first successful callback. Click
     * listeners set up in getData read it when they fire, so they see the newest load.
     */
    private var model: BoardCustomerDetail? = null
    /**
     * Progress dialog that both callbacks dismiss with !!. It must be assigned before getData
     * runs, or the callback throws.
     */
    var dia: ProgressDialog? = null
    private var qrgEncoder: QRGEncoder? = null
    private var bitmap: Bitmap? = null
    private var inputValue: String? = null
    /**
     * Each worker list comes in a pair with the adapter below it. getData clears both halves
     * together so the list and its adapter never hold different rows.
     */
    var listWorkerInfo = ArrayList<WorkerInfo>()
    private lateinit var adapterWorkerList: AdapterWorkerListDone
    var listWorkerInfoWait = ArrayList<WorkerInfo>()
    private lateinit var adapterWorkerListWait: AdapterWorkerListWait
    var listWorkerInfoWorking = ArrayList<WorkerInfo>()
    private lateinit var adapterWorkerListWorking: AdapterWorkerListWorking
    var listWorkerInfoReview = ArrayList<WorkerInfo>()
    private lateinit var adapterWorkerListReview: AdapterWorkerListReview
    /**
     * The second review and end pairs belong to the "FINISH BOARD" and "CUSTOMER START BOARD"
     * screens, which use separate RecyclerViews from the first pairs.
     */
    var listWorkerInfoReview2 = ArrayList<WorkerInfo>()
    private lateinit var adapterWorkerListReview2: AdapterWorkerListReview
    var listWorkerEnd = ArrayList<WorkerInfo>()
    private lateinit var adapterWorkerListEnd: AdapterWorkerListEnd
    var listWorkerEnd2 = ArrayList<WorkerInfo>()
    private lateinit var adapterWorkerListEnd2: AdapterWorkerListEnd
    var listWorkerInfoInterested = ArrayList<WorkerInfo>()
    private lateinit var adapterWorkerListInterested: AdapterWorkerListInterested
    var listWorkerInfoWaitConfirm = ArrayList<WorkerInfo>()
    private lateinit var adapterWorkerListWaitConfirm: AdapterWorkerListWaitConfirm

    // Loads the board by its job id and fills the screen, the worker lists and the buttons from the response.
    fun getData() {

        // extras!! throws if the activity was started with no extras. getInt returns 0 when
        // "job_id" is missing, so a missing id requests board 0 rather than failing.
        var job_id = intent.extras!!.getInt("job_id")

        // Every list and adapter is emptied before the request, so reloading the same screen never
        // appends rows to those left over from the previous load.
        this.adapterWorkerListEnd.clear()
        this.listWorkerEnd.clear()

        this.adapterWorkerListEnd2.clear()
        this.listWorkerEnd2.clear()

        this.adapterWorkerListReview2.clear()
        this.listWorkerInfoReview2.clear()

        this.adapterWorkerListReview.clear()
        this.listWorkerInfoReview.clear()

        this.adapterWorkerListWorking.clear()
        this.listWorkerInfoWorking.clear()

        this.adapterWorkerListWait.clear()
        this.listWorkerInfoWait.clear()

        this.adapterWorkerListInterested.clear()
        this.listWorkerInfoInterested.clear()

        this.adapterWorkerListWaitConfirm.clear()
        this.listWorkerInfoWaitConfirm.clear()

        this.adapterWorkerList.clear()
        this.listWorkerInfo.clear()

        // The request body is a JSON object holding only the numeric job id, e.g. {"job_id":42}.
        val maps = JSONObject()
        maps.put("job_id", job_id)

        getServiceConnection().post(false, Constants.URL_CUSTOMER_BOARD_BY_ID, maps, object : ServiceApi.CallBackListener {
            override fun callback(result: String) {
                // Any exception in this block, such as a bad number, a short time string or a
                // missing view, abandons the rest of the screen update silently. The dialog is
                // still dismissed after the catch.
                try {

                    // Parsing replaces the model on every load, so listeners created by earlier
                    // loads read the newest data through the field.
                    model = JsonParser.parseBoardCustomerDetail(result)

                    findViewById<TextView>(R.id.tvName).text = model!!.job_detail
                    findViewById<TextView>(R.id.tvPlace).text = model!!.job_place
                    findViewById<TextView>(R.id.tvAddress).text = model!!.job_address
                    // Only the first five characters of the time are kept, e.g. "14:30:00" becomes
                    // "14:30". A value shorter than five characters throws, and the outer catch
                    // then skips everything after this line.
                    findViewById<TextView>(R.id.tvTime).text = model!!.job_time.substring(0, 5)
                    findViewById<TextView>(R.id.tvDetail).text = model!!.job_detail

                    findViewById<TextView>(R.id.tvNumPerson).text = model!!.job_request_people + " " + getContexts().getResources().getString(R.string.person)

                    // Style "1" and "2" are the only values handled. Any other value leaves
                    // whatever text the view already had.
                    if (model!!.job_style == "1") {
                        findViewById<TextView>(R.id.tvStyle).setText(R.string.private_place)
                    } else if (model!!.job_style == "2") {
                        findViewById<TextView>(R.id.tvStyle).setText(R.string.store)
                    }

                    findViewById<TextView>(R.id.tvHour2).text = model!!.job_hour + " " + getContexts().getResources().getString(R.string.hour)

                    // QR code sized to three quarters of the shorter screen side
                    val manager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
                    val display = manager.defaultDisplay
                    val point = Point()
                    display.getSize(point)
                    val width = point.x
                    val height = point.y
                    // The shorter screen side keeps the square QR code inside the screen in either
                    // orientation. For example, 1080x2340 gives 1080, then 1080 * 3 / 4 = 810
                    // pixels.
                    var dimen = if (width < height) width else height
                    dimen = dimen * 3 / 4
                    // The QR payload is the job id followed by the board type, e.g. job 42 encodes
                    // "42,customerBoard".
                    inputValue = job_id.toString() + ",customerBoard"
                    qrgEncoder = QRGEncoder(inputValue, null, QRGContents.Type.TEXT, dimen)

                    // Bitmap generation has its own try, so a failed encode leaves the image empty
                    // without stopping the rest of the screen from filling.
                    try {
                        bitmap = qrgEncoder!!.getBitmap()
                        findViewById<ImageView>(R.id.imgQrCode2).setImageBitmap(bitmap)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    // tab lives in the companion object, so the tab chosen last is restored on
                    // every reload and on new instances. The value 1 shows the info view; any
                    // other value shows the customer view.
                    if (tab == 1) {
                        findViewById<LinearLayout>(R.id.btnInfo).setBackgroundResource(R.drawable.bg_rec_round_white3)
                        findViewById<LinearLayout>(R.id.btnCustomer).setBackgroundResource(R.color.transparent)
                        findViewById<TextView>(R.id.tvInfo).setTextColor(ContextCompat.getColor(getContexts(), R.color.bg_text_select))
                        findViewById<TextView>(R.id.tvCustomer).setTextColor(ContextCompat.getColor(getContexts(), R.color.white))
                        findViewById<ImageView>(R.id.iconUser).setImageResource(R.drawable.user_white)
                        findViewById<ImageView>(R.id.iconInfo).setImageResource(R.drawable.info_red)
                        findViewById<LinearLayout>(R.id.viewInfo).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.viewCustomer).visibility = View.GONE

                    } else {
                        findViewById<LinearLayout>(R.id.viewInfo).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.viewCustomer).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.btnCustomer).setBackgroundResource(R.drawable.bg_rec_round_white3)
                        findViewById<LinearLayout>(R.id.btnInfo).setBackgroundResource(R.color.transparent)
                        findViewById<TextView>(R.id.tvCustomer).setTextColor(ContextCompat.getColor(getContexts(), R.color.bg_text_select))
                        findViewById<TextView>(R.id.tvInfo).setTextColor(ContextCompat.getColor(getContexts(), R.color.white))
                        findViewById<ImageView>(R.id.iconUser).setImageResource(R.drawable.user_red)
                        findViewById<ImageView>(R.id.iconInfo).setImageResource(R.drawable.info_white)
                    }
                    try {
                        // The fragment is asked twice. The first call goes to this activity's
                        // onMapReady, and the lambda turns off all gestures and the location
                        // button so the map only shows the place.
                        val mapFragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
                        mapFragment.getMapAsync(this@ActivityBoardDetailCustomer)
                        mapFragment.getMapAsync { googleMap ->
                            googleMap.uiSettings.isAllGesturesEnabled = false
                            googleMap.uiSettings.isMyLocationButtonEnabled = false
                        }

                        // lat and lon are set after the map requests. If either coordinate does
                        // not parse, the empty catch leaves the previous lat and lon in place.
                        lat = java.lang.Double.parseDouble(model!!.job_latitude)
                        lon = java.lang.Double.parseDouble(model!!.job_longitude)

                    } catch (e: Exception) {
                    }

                    // All status-specific sections and lists are hidden first. The status branches
                    // below then show only their own sections, so a status change between loads
                    // cannot leave an old section visible.
                    findViewById<LinearLayout>(R.id.viewBtn1).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.viewStart).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.viewStart2).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.viewWorking).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.viewEnd).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.viewBtn6).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.viewBtnNew).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.viewBtn5).visibility = View.GONE
                    findViewById<RecyclerView>(R.id.list).visibility = View.GONE
                    findViewById<RecyclerView>(R.id.list2).visibility = View.GONE
                    findViewById<RecyclerView>(R.id.list21).visibility = View.GONE
                    findViewById<RecyclerView>(R.id.list22).visibility = View.GONE
                    findViewById<RecyclerView>(R.id.list3).visibility = View.GONE
                    findViewById<RecyclerView>(R.id.list4).visibility = View.GONE
                    findViewById<RecyclerView>(R.id.list41).visibility = View.GONE
                    findViewById<RecyclerView>(R.id.list5).visibility = View.GONE
                    findViewById<RecyclerView>(R.id.list6).visibility = View.GONE

                    // The interested and wait-confirm pairs are not cleared in this block. Their
                    // branches further down clear them just before fetching.
                    listWorkerInfo.clear()
                    listWorkerInfoWait.clear()
                    listWorkerInfoWorking.clear()
                    listWorkerInfoReview.clear()
                    listWorkerInfoReview2.clear()
                    listWorkerEnd.clear()
                    listWorkerEnd2.clear()

                    adapterWorkerList.clear()
                    adapterWorkerListWait.clear()
                    adapterWorkerListWorking.clear()
                    adapterWorkerListReview.clear()
                    adapterWorkerListReview2.clear()
                    adapterWorkerListEnd.clear()
                    adapterWorkerListEnd2.clear()

                    // Status strings must match exactly. An unknown status shows none of the
                    // status sections and keeps the previous status text and colours.
                    if (model!!.job_status == "CREATE BOARD") {
                        findViewById<TextView>(R.id.tvStatus).setText(R.string.waiting_work)
                        findViewById<View>(R.id.line1).setBackgroundColor(getContexts().getResources().getColor(R.color.box_status1))
                        findViewById<LinearLayout>(R.id.cardBg).setBackgroundResource(R.drawable.app_card_status1)
                        findViewById<TextView>(R.id.tvStatus).setBackgroundResource(R.drawable.app_box_status1)
                        findViewById<LinearLayout>(R.id.viewBtn1).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.viewStart).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.viewStart2).visibility = View.VISIBLE
                        findViewById<View>(R.id.lineSelect).visibility = View.GONE
                        findViewById<View>(R.id.lineWait).visibility = View.VISIBLE
                        findViewById<View>(R.id.lineInterested).visibility = View.GONE
                        findViewById<View>(R.id.linePendingConfirmation).visibility = View.GONE
                        findViewById<TextView>(R.id.tvSelect).setTextColor(ContextCompat.getColor(getContexts(), R.color.gray_progress))
                        findViewById<TextView>(R.id.tvWait).setTextColor(ContextCompat.getColor(getContexts(), R.color.orange))
                        findViewById<TextView>(R.id.tvInterested).setTextColor(ContextCompat.getColor(getContexts(), R.color.gray_progress))
                        findViewById<TextView>(R.id.tvPendingConfirmation).setTextColor(ContextCompat.getColor(getContexts(), R.color.gray_progress))
                        findViewById<RecyclerView>(R.id.list).visibility = View.GONE
                        findViewById<RecyclerView>(R.id.list2).visibility = View.VISIBLE
                        findViewById<RecyclerView>(R.id.list21).visibility = View.GONE
                        findViewById<RecyclerView>(R.id.list22).visibility = View.GONE
                        adapterWorkerListWait.clear()

                        listWorkerInfoWait.clear()
                        // "CREATE BOARD" fetches both the waiting list and the list loaded by
                        // getJob here. The count-based block further down may then load another
                        // list for the same status.
                        getJobWait()
                        getJob()

                    } else if (model!!.job_status == "ADD BOARD") {
                        findViewById<TextView>(R.id.tvStatus).text = resources.getString(R.string.waiting_customers)
                        findViewById<View>(R.id.line1).setBackgroundColor(getContexts().getResources().getColor(R.color.box_status1))
                        findViewById<LinearLayout>(R.id.cardBg).setBackgroundResource(R.drawable.app_card_status1)
                        findViewById<TextView>(R.id.tvStatus).setBackgroundResource(R.drawable.app_box_status1)

                    } else if (model!!.job_status == "WAIT WORKER CONFIRM") {
                        findViewById<TextView>(R.id.tvStatus).text = resources.getString(R.string.wait_for_confirmation)
                        findViewById<View>(R.id.line1).setBackgroundColor(getContexts().getResources().getColor(R.color.box_status1))
                        findViewById<LinearLayout>(R.id.cardBg).setBackgroundResource(R.drawable.app_card_status1)
                        findViewById<TextView>(R.id.tvStatus).setBackgroundResource(R.drawable.app_box_status1)

                    } else if (model!!.job_status == "ADD BOARD SUCCESSFUL") {
                        findViewById<TextView>(R.id.tvStatus).setText(R.string.appointment_done3)
                        findViewById<View>(R.id.line1).setBackgroundColor(getContexts().getResources().getColor(R.color.box_status3))
                        findViewById<LinearLayout>(R.id.cardBg).setBackgroundResource(R.drawable.app_card_status3)
                        findViewById<TextView>(R.id.tvStatus).setBackgroundResource(R.drawable.app_box_status3)

                    } else if (model!!.job_status == "CUSTOMER REJECTED BOARD") {
                        findViewById<TextView>(R.id.tvStatus).setText(R.string.cancel_board)
                        findViewById<View>(R.id.line1).setBackgroundColor(getContexts().getResources().getColor(R.color.box_status2))
                        findViewById<LinearLayout>(R.id.cardBg).setBackgroundResource(R.drawable.app_card_status2)
                        findViewById<TextView>(R.id.tvStatus).setBackgroundResource(R.drawable.app_box_status2)

                    } else if (model!!.job_status == "WORKER NO RIGHT") {
                        findViewById<TextView>(R.id.tvStatus).setText(R.string.work_passed)
                        findViewById<View>(R.id.line1).setBackgroundColor(getContexts().getResources().getColor(R.color.box_status2))
                        findViewById<LinearLayout>(R.id.cardBg).setBackgroundResource(R.drawable.app_card_status2)
                        findViewById<TextView>(R.id.tvStatus).setBackgroundResource(R.drawable.app_box_status2)

                    } else if (model!!.job_status == "CUSTOMER START BOARD") {
                        findViewById<TextView>(R.id.tvStatus).setText(R.string.appointment_done3)
                        findViewById<View>(R.id.line1).setBackgroundColor(getContexts().getResources().getColor(R.color.box_status3))
                        findViewById<LinearLayout>(R.id.cardBg).setBackgroundResource(R.drawable.app_card_status3)
                        findViewById<TextView>(R.id.tvStatus).setBackgroundResource(R.drawable.app_box_status3)
                        findViewById<LinearLayout>(R.id.viewWorking).visibility = View.VISIBLE

                        findViewById<LinearLayout>(R.id.viewBtnNew).visibility = View.GONE
                        // viewBtnNew is shown only while is_worker_end is exactly "0". Any other
                        // value, including an empty string, hides it.
                        if (model!!.is_worker_end == "0") {
                            findViewById<LinearLayout>(R.id.viewBtnNew).visibility = View.VISIBLE
                        } else {
                            findViewById<LinearLayout>(R.id.viewBtnNew).visibility = View.GONE
                        }

                        // viewBtn6 and viewBtn5 are exclusive. viewBtn6 shows only while
                        // customer_arrived is "0"; otherwise viewBtn5 shows.
                        if (model!!.customer_arrived == "0") {
                            findViewById<LinearLayout>(R.id.viewBtn6).visibility = View.VISIBLE
                            findViewById<LinearLayout>(R.id.viewBtn5).visibility = View.GONE
                        } else {
                            findViewById<LinearLayout>(R.id.viewBtn6).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.viewBtn5).visibility = View.VISIBLE
                        }

                        findViewById<View>(R.id.lineWorking).visibility = View.VISIBLE
                        findViewById<View>(R.id.lineMeet).visibility = View.GONE
                        findViewById<View>(R.id.lineEnd).visibility = View.GONE
                        findViewById<TextView>(R.id.tvWorking).setTextColor(ContextCompat.getColor(getContexts(), R.color.orange))
                        findViewById<TextView>(R.id.tvMeet).setTextColor(ContextCompat.getColor(getContexts(), R.color.gray_progress))
                        findViewById<TextView>(R.id.tvEnd).setTextColor(ContextCompat.getColor(getContexts(), R.color.gray_progress))
                        findViewById<RecyclerView>(R.id.list3).visibility = View.VISIBLE
                        findViewById<RecyclerView>(R.id.list4).visibility = View.GONE
                        findViewById<RecyclerView>(R.id.list41).visibility = View.GONE
                        adapterWorkerListWorking.clear()

                        listWorkerInfoWorking.clear()
                        getJobWorking()

                    } else if (model!!.job_status == "WORKER REJECTED BOARD") {
                        findViewById<TextView>(R.id.tvStatus).setText(R.string.board_canceled)
                        findViewById<View>(R.id.line1).setBackgroundColor(getContexts().getResources().getColor(R.color.box_status2))
                        findViewById<LinearLayout>(R.id.cardBg).setBackgroundResource(R.drawable.app_card_status2)
                        findViewById<TextView>(R.id.tvStatus).setBackgroundResource(R.drawable.app_box_status2)

                    } else if (model!!.job_status == "FINISH BOARD") {
                        findViewById<TextView>(R.id.tvStatus).setText(R.string.board_ended)
                        findViewById<View>(R.id.line1).setBackgroundColor(getContexts().getResources().getColor(R.color.box_status2))
                        findViewById<LinearLayout>(R.id.cardBg).setBackgroundResource(R.drawable.app_card_status2)
                        findViewById<TextView>(R.id.tvStatus).setBackgroundResource(R.drawable.app_box_status2)

                        // In "FINISH BOARD" the meeting sub-tab is highlighted by default. The
                        // menu-based block below can change that highlight.
                        findViewById<View>(R.id.lineMeeting).visibility = View.VISIBLE
                        findViewById<View>(R.id.lineEnding).visibility = View.GONE
                        findViewById<TextView>(R.id.tvMeeting).setTextColor(ContextCompat.getColor(getContexts(), R.color.orange))
                        findViewById<TextView>(R.id.tvEnding).setTextColor(ContextCompat.getColor(getContexts(), R.color.gray_progress))
                        findViewById<RecyclerView>(R.id.list5).visibility = View.VISIBLE
                        findViewById<RecyclerView>(R.id.list6).visibility = View.GONE
                        adapterWorkerListReview2.clear()

                        listWorkerInfoReview2.clear()
                        getJobReview2()

                        findViewById<LinearLayout>(R.id.viewEnd).visibility = View.VISIBLE

                    } else if (model!!.job_status == "CUSTOMER REJECTED BOARD USER") {
                        findViewById<TextView>(R.id.tvStatus).setText(R.string.customer_canceled_board)
                        findViewById<View>(R.id.line1).setBackgroundColor(getContexts().getResources().getColor(R.color.box_status2))
                        findViewById<LinearLayout>(R.id.cardBg).setBackgroundResource(R.drawable.app_card_status2)
                        findViewById<TextView>(R.id.tvStatus).setBackgroundResource(R.drawable.app_box_status2)

                    }

                    // Each label shows its count as the raw server string, e.g. a worker_wait of
                    // "3" gives the submit-work label followed by " (3)". The counts are not
                    // parsed here, so a non-numeric value is shown as is.
                    findViewById<TextView>(R.id.tvWait).text = resources.getString(R.string.submit_work) + " (" + model!!.worker_wait + ")"
                    findViewById<TextView>(R.id.tvInterested).text = resources.getString(R.string.interested) + " (" + model!!.worker_interested + ")"
                    findViewById<TextView>(R.id.tvSelect).text = resources.getString(R.string.selected) + " (" + model!!.worker_approved + ")"
                    findViewById<TextView>(R.id.tvPendingConfirmation).text = resources.getString(R.string.pending_confirmation) + " (" + model!!.worker_pending_confirmation + ")"
                    findViewById<TextView>(R.id.tvWorking).text = resources.getString(R.string.work) + " (" + model!!.worker_working + ")"
                    // tvMeet and tvMeeting share the review count, and tvEnd and tvEnding share
                    // the end count. The two screens use different views for the same numbers.
                    findViewById<TextView>(R.id.tvMeet).text = resources.getString(R.string.see_you) + " (" + model!!.worker_review + ")"
                    findViewById<TextView>(R.id.tvEnd).text = resources.getString(R.string.finished_work) + " (" + model!!.worker_end + ")"
                    findViewById<TextView>(R.id.tvMeeting).text = resources.getString(R.string.see_you) + " (" + model!!.worker_review + ")"
                    findViewById<TextView>(R.id.tvEnding).text = resources.getString(R.string.finished_work) + " (" + model!!.worker_end + ")"

                    // Type "2" shows the offer text instead of an amount. Type "1" and every other
                    // type format job_price as money. If the price does not parse, the label keeps
                    // its previous text.
                    if (model!!.job_price_type == "1") {
                        try {
                            val p = java.lang.Double.parseDouble(model!!.job_price)
                            findViewById<TextView>(R.id.tvPriceType).text = "" + Utils.formatMoney42(p)
                        } catch (e: Exception) {
                        }

                    } else if (model!!.job_price_type == "2") {
                        findViewById<TextView>(R.id.tvPriceType).setText(R.string.sisters_offer)

                    } else {
                        try {
                            val p = java.lang.Double.parseDouble(model!!.job_price)
                            findViewById<TextView>(R.id.tvPriceType).text = Utils.formatMoney42(p)
                        } catch (e: Exception) {
                        }

                    }

                    if (model!!.job_style == "1") {
                        findViewById<TextView>(R.id.tvType).setText(R.string.private_place)
                    } else if (model!!.job_style == "2") {
                        findViewById<TextView>(R.id.tvType).setText(R.string.store)
                    }

                    findViewById<TextView>(R.id.tvHour).text = model!!.job_hour + " " + getContexts().getResources().getString(R.string.hour)
                    findViewById<TextView>(R.id.tvNum).text = model!!.job_request_people + " " + getContexts().getResources().getString(R.string.person)
                    findViewById<TextView>(R.id.tvDate).text = Utils.dateConvert2(model!!.job_date)

                    // btnCancel is hidden, but it still gets its listener, so making it visible
                    // elsewhere is enough to enable cancelling.
                    findViewById<LinearLayout>(R.id.btnCancel).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.btnCancel).setOnClickListener {
                        val myDialog = DialogRejectBoard()
                        // The dialogs and the QR activity take the job id as a string, e.g. "42",
                        // together with the type "customerBoard".
                        myDialog.jobId = job_id.toString() + ""
                        myDialog.type = "customerBoard"
                        myDialog.show((getContexts() as AppCompatActivity).supportFragmentManager, "MyCustomFragment")
                    }

                    findViewById<LinearLayout>(R.id.btnApprove).setOnClickListener {
                        // worker_approved must be a numeric string. A non-numeric value throws
                        // inside the click handler, outside the load's try. A zero shows the
                        // warning instead of the confirm dialog, so a board cannot be confirmed
                        // with no approved workers.
                        if (model!!.worker_approved.toInt() == 0) {
                            UtilApps.alerDialog(getContexts(), resources.getString(R.string.warn9))
                        } else {
                            val myDialog = DialogConfirmBoard()
                            myDialog.jobId = job_id.toString() + ""
                            myDialog.type = "customerBoard"
                            myDialog.show((getContexts() as AppCompatActivity).supportFragmentManager, "MyCustomFragment")
                        }
                    }

                    findViewById<ImageView>(R.id.imgQrCode).setOnClickListener {
                        val intent = Intent(getContexts(), ActivityQRCode::class.java)
                        // The QR activity receives the id as a string extra, not the int this
                        // screen reads from its own extras.
                        intent.putExtra("job_id", job_id.toString() + "")
                        intent.putExtra("type", "customerBoard")
                        getContexts().startActivity(intent)
                    }

                    findViewById<LinearLayout>(R.id.btnArrived).setOnClickListener {
                        val myDialog = DialogCustomerArrivedAll()
                        myDialog.jobId = job_id.toString() + ""
                        myDialog.show((getContexts() as AppCompatActivity).supportFragmentManager, "MyCustomFragment")
                    }

                    findViewById<LinearLayout>(R.id.btnSubmitWorker).setOnClickListener {
                        val myDialog = DialogCustomerConfirmMeet()
                        myDialog.jobId = job_id.toString() + ""
                        myDialog.type = "customerBoard"
                        myDialog.show((getContexts() as AppCompatActivity).supportFragmentManager, "MyCustomFragment")
                    }

                    findViewById<LinearLayout>(R.id.btnOpenToMap).setOnClickListener {
                        // The query puts a place label in parentheses after the coordinates, e.g.
                        // "loc:13.7,100.5 (Shop)". The model?. safe calls turn a null model into
                        // the text "null" rather than a crash.
                        val url = "http://maps.google.com/maps?q=loc:" + model?.job_latitude + "," + model?.job_longitude + " (" + model?.job_place + ")"
                        val intent = Intent(Intent.ACTION_VIEW,
                                Uri.parse(url))
                        // Pinning the Google Maps class means startActivity throws
                        // ActivityNotFoundException when that app or activity is not present.
                        intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity")
                        startActivity(intent)
                    }

                    //Story
                    getJobStory()

                    findViewById<LinearLayout>(R.id.viewBtnSavePhoto).visibility = View.GONE
                    // The save-photo button is shown only for the three statuses below. Every
                    // other status hides it.
                    if (model!!.job_status == "CREATE BOARD") {
                        findViewById<LinearLayout>(R.id.viewBtnSavePhoto).visibility = View.VISIBLE

                        // These counts are parsed as integers. A non-numeric count throws, and the
                        // outer catch skips the rest of this block.
                        val waitCount = Integer.parseInt(model!!.worker_wait)
                        val interestedCount = Integer.parseInt(model!!.worker_interested)
                        val pendingCount = Integer.parseInt(model!!.worker_pending_confirmation)
                        val approvedCount = Integer.parseInt(model!!.worker_approved)

                        // The first non-zero count picks the sub-tab, in the order waiting,
                        // interested, pending confirmation, then approved. For example, wait 0,
                        // interested 2 and approved 5 opens the interested list. When all are
                        // zero, the waiting list is shown.
                        if (waitCount > 0) {
                            findViewById<View>(R.id.lineSelect).visibility = View.GONE
                            findViewById<View>(R.id.lineWait).visibility = View.VISIBLE
                            findViewById<View>(R.id.lineInterested).visibility = View.GONE
                            findViewById<View>(R.id.linePendingConfirmation).visibility = View.GONE
                            findViewById<TextView>(R.id.tvSelect).setTextColor(ContextCompat.getColor(getContexts(), R.color.gray_progress))
                            findViewById<TextView>(R.id.tvWait).setTextColor(ContextCompat.getColor(getContexts(), R.color.orange))
                            findViewById<TextView>(R.id.tvInterested).setTextColor(ContextCompat.getColor(getContexts(), R.color.gray_progress))
                            findViewById<TextView>(R.id.tvPendingConfirmation).setTextColor(ContextCompat.getColor(getContexts(), R.color.gray_progress))
                            findViewById<RecyclerView>(R.id.list).visibility = View.GONE
                            findViewById<RecyclerView>(R.id.list2).visibility = View.VISIBLE
                            findViewById<RecyclerView>(R.id.list21).visibility = View.GONE
                            findViewById<RecyclerView>(R.id.list22).visibility = View.GONE
                            adapterWorkerListWait.clear()

                            listWorkerInfoWait.clear()
                            getJobWait()

                        } else if (interestedCount > 0) {
                            findViewById<View>(R.id.lineInterested).visibility = View.VISIBLE
                            findViewById<View>(R.id.lineSelect).visibility = View.GONE
                            findViewById<View>(R.id.lineWait).visibility = View.GONE
                            findViewById<View>(R.id.linePendingConfirmation).visibility = View.GONE
                            findViewById<RecyclerView>(R.id.list21).visibility = View.VISIBLE
                            findViewById<RecyclerView>(R.id.list22).visibility = View.GONE
                            findViewById<TextView>(R.id.tvInterested).setTextColor(ContextCompat.getColor(getContexts(), R.color.orange))
                            findViewById<TextView>(R.id.tvSelect).setTextColor(ContextCompat.getColor(getContexts(), R.color.gray_progress))
                            findViewById<TextView>(R.id.tvWait).setTextColor(ContextCompat.getColor(getContexts(), R.color.gray_progress))
                            findViewById<TextView>(R.id.tvPendingConfirmation).setTextColor(ContextCompat.getColor(getContexts(), R.color.gray_progress))
                            findViewById<RecyclerView>(R.id.list).visibility = View.GONE
                            findViewById<RecyclerView>(R.id.list2).visibility = View.GONE
                            findViewById<RecyclerView>(R.id.list21).visibility = View.VISIBLE
                            findViewById<RecyclerView>(R.id.list22).visibility = View.GONE
                            adapterWorkerListInterested.clear()

                            listWorkerInfoInterested.clear()
                            getJobInterested()

                        } else if (pendingCount > 0) {
                            // In the pending branch every underline is hidden and only the text
                            // colour marks the selected sub-tab.
                            findViewById<View>(R.id.lineSelect).visibility = View.GONE
                            findViewById<View>(R.id.lineWait).visibility = View.GONE
                            findViewById<View>(R.id.lineInterested).visibility = View.GONE
                            findViewById<View>(R.id.linePendingConfirmation).visibility = View.GONE
                            findViewById<TextView>(R.id.tvSelect).setTextColor(ContextCompat.getColor(getContexts(), R.color.gray_progress))
                            findViewById<TextView>(R.id.tvWait).setTextColor(ContextCompat.getColor(getContexts(), R.color.gray_progress))
                            findViewById<TextView>(R.id.tvInterested).setTextColor(ContextCompat.getColor(getContexts(), R.color.gray_progress))
                            findViewById<TextView>(R.id.tvPendingConfirmation).setTextColor(ContextCompat.getColor(getContexts(), R.color.orange))
                            findViewById<RecyclerView>(R.id.list).visibility = View.GONE
                            findViewById<RecyclerView>(R.id.list2).visibility = View.GONE
                            findViewById<RecyclerView>(R.id.list21).visibility = View.GONE
                            findViewById<RecyclerView>(R.id.list22).visibility = View.VISIBLE
                            adapterWorkerListWaitConfirm.clear()

                            listWorkerInfoWaitConfirm.clear()
                            getJobWaitConfirm()

                        } else if (approvedCount > 0) {
                            findViewById<View>(R.id.lineSelect).visibility = View.VISIBLE
                            findViewById<View>(R.id.lineWait).visibility = View.GONE
                            findViewById<View>(R.id.lineInterested).visibility = View.GONE
                            findViewById<View>(R.id.linePendingConfirmation).visibility = View.GONE
                            findViewById<TextView>(R.id.tvSelect).setTextColor(ContextCompat.getColor(getContexts(), R.color.orange))
                            findViewById<TextView>(R.id.tvWait).setTextColor(ContextCompat.getColor(getContexts(), R.color.gray_progress))
                            findViewById<TextView>(R.id.tvInterested).setTextColor(ContextCompat.getColor(getContexts(), R.color.gray_progress))
                            findViewById<TextView>(R.id.tvPendingConfirmation).setTextColor(ContextCompat.getColor(getContexts(), R.color.gray_progress))
                            findViewById<RecyclerView>(R.id.list).visibility = View.VISIBLE
                            findViewById<RecyclerView>(R.id.list2).visibility = View.GONE
                            findViewById<RecyclerView>(R.id.list21).visibility = View.GONE
                            findViewById<RecyclerView>(R.id.list22).visibility = View.GONE
                            adapterWorkerList.clear()

                            listWorkerInfo.clear()
                            getJob()

                        } else {
                            findViewById<View>(R.id.lineSelect).visibility = View.GONE
                            findViewById<View>(R.id.lineWait).visibility = View.VISIBLE
                            findViewById<View>(R.id.lineInterested).visibility = View.GONE
                            findViewById<View>(R.id.linePendingConfirmation).visibility = View.GONE
                            findViewById<TextView>(R.id.tvSelect).setTextColor(ContextCompat.getColor(getContexts(), R.color.gray_progress))
                            findViewById<TextView>(R.id.tvWait).setTextColor(ContextCompat.getColor(getContexts(), R.color.orange))
                            findViewById<TextView>(R.id.tvInterested).setTextColor(ContextCompat.getColor(getContexts(), R.color.gray_progress))
                            findViewById<TextView>(R.id.tvPendingConfirmation).setTextColor(ContextCompat.getColor(getContexts(), R.color.gray_progress))
                            findViewById<RecyclerView>(R.id.list).visibility = View.GONE
                            findViewById<RecyclerView>(R.id.list2).visibility = View.VISIBLE
                            findViewById<RecyclerView>(R.id.list21).visibility = View.GONE
                            findViewById<RecyclerView>(R.id.list22).visibility = View.GONE
                            adapterWorkerListWait.clear()

                            listWorkerInfoWait.clear()
                            getJobWait()

                        }
                    } else if (model!!.job_status == "CUSTOMER START BOARD") {
                        findViewById<LinearLayout>(R.id.viewBtnSavePhoto).visibility = View.VISIBLE

                        // menu is static, so the sub-tab chosen last survives reloads. For
                        // "CUSTOMER START BOARD", 0 is working, 1 is meet (review) and 2 is end.
                        // Any other value loads nothing in this block.
                        if (menu == 0) {
                            findViewById<View>(R.id.lineWorking).visibility = View.VISIBLE
                            findViewById<View>(R.id.lineMeet).visibility = View.GONE
                            findViewById<View>(R.id.lineEnd).visibility = View.GONE
                            findViewById<TextView>(R.id.tvWorking).setTextColor(ContextCompat.getColor(getContexts(), R.color.orange))
                            findViewById<TextView>(R.id.tvMeet).setTextColor(ContextCompat.getColor(getContexts(), R.color.gray_progress))
                            findViewById<TextView>(R.id.tvEnd).setTextColor(ContextCompat.getColor(getContexts(), R.color.gray_progress))
                            findViewById<RecyclerView>(R.id.list3).visibility = View.VISIBLE
                            findViewById<RecyclerView>(R.id.list4).visibility = View.GONE
                            findViewById<RecyclerView>(R.id.list41).visibility = View.GONE
                            adapterWorkerListWorking.clear()

                            listWorkerInfoWorking.clear()
                            getJobWorking()
                        } else if (menu == 1) {
                            findViewById<View>(R.id.lineWorking).visibility = View.GONE
                            findViewById<View>(R.id.lineMeet).visibility = View.VISIBLE
                            findViewById<View>(R.id.lineEnd).visibility = View.GONE
                            findViewById<TextView>(R.id.tvEnd).setTextColor(ContextCompat.getColor(getContexts(), R.color.gray_progress))
                            findViewById<TextView>(R.id.tvWorking).setTextColor(ContextCompat.getColor(getContexts(), R.color.gray_progress))
                            findViewById<TextView>(R.id.tvMeet).setTextColor(ContextCompat.getColor(getContexts(), R.color.orange))
                            findViewById<RecyclerView>(R.id.list3).visibility = View.GONE
                            findViewById<RecyclerView>(R.id.list4).visibility = View.VISIBLE
                            findViewById<RecyclerView>(R.id.list41).visibility = View.GONE
                            adapterWorkerListReview.clear()

                            listWorkerInfoReview.clear()
                            getJobReview()
                        } else if (menu == 2) {
                            findViewById<View>(R.id.lineWorking).visibility = View.GONE
                            findViewById<View>(R.id.lineMeet).visibility = View.GONE
                            findViewById<View>(R.id.lineEnd).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tvWorking).setTextColor(ContextCompat.getColor(getContexts(), R.color.gray_progress))
                            findViewById<TextView>(R.id.tvMeet).setTextColor(ContextCompat.getColor(getContexts(), R.color.gray_progress))
                            findViewById<TextView>(R.id.tvEnd).setTextColor(ContextCompat.getColor(getContexts(), R.color.orange))
                            findViewById<RecyclerView>(R.id.list3).visibility = View.GONE
                            findViewById<RecyclerView>(R.id.list4).visibility = View.GONE
                            findViewById<RecyclerView>(R.id.list41).visibility = View.VISIBLE
                            adapterWorkerListEnd2.clear()

                            listWorkerEnd2.clear()
                            // getJobReject is the loader for the end list here. The "FINISH BOARD"
                            // menu 1 branch calls the same loader for its end list.
                            getJobReject()
                        }
                    } else if (model!!.job_status == "FINISH BOARD") {
                        findViewById<LinearLayout>(R.id.viewBtnSavePhoto).visibility = View.VISIBLE

                        // For "FINISH BOARD", menu 1 shows the ending list and every other value
                        // falls back to the meeting list, so a menu value of 2 kept from the start
                        // screen still shows something.
                        if (menu == 0) {
                            findViewById<View>(R.id.lineMeeting).visibility = View.VISIBLE
                            findViewById<View>(R.id.lineEnding).visibility = View.GONE
                            findViewById<TextView>(R.id.tvMeeting).setTextColor(ContextCompat.getColor(getContexts(), R.color.orange))
                            findViewById<TextView>(R.id.tvEnding).setTextColor(ContextCompat.getColor(getContexts(), R.color.gray_progress))
                            findViewById<RecyclerView>(R.id.list5).visibility = View.VISIBLE
                            findViewById<RecyclerView>(R.id.list6).visibility = View.GONE
                            adapterWorkerListReview2.clear()

                            listWorkerInfoReview2.clear()
                            getJobReview2()

                        } else if (menu == 1) {
                            findViewById<View>(R.id.lineMeeting).visibility = View.GONE
                            findViewById<View>(R.id.lineEnding).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tvMeeting).setTextColor(ContextCompat.getColor(getContexts(), R.color.gray_progress))
                            findViewById<TextView>(R.id.tvEnding).setTextColor(ContextCompat.getColor(getContexts(), R.color.orange))
                            findViewById<RecyclerView>(R.id.list5).visibility = View.GONE
                            findViewById<RecyclerView>(R.id.list6).visibility = View.VISIBLE
                            adapterWorkerListEnd.clear()

                            listWorkerEnd.clear()
                            getJobReject()
                        } else {
                            findViewById<View>(R.id.lineMeeting).visibility = View.VISIBLE
                            findViewById<View>(R.id.lineEnding).visibility = View.GONE
                            findViewById<TextView>(R.id.tvMeeting).setTextColor(ContextCompat.getColor(getContexts(), R.color.orange))
                            findViewById<TextView>(R.id.tvEnding).setTextColor(ContextCompat.getColor(getContexts(), R.color.gray_progress))
                            findViewById<RecyclerView>(R.id.list5).visibility = View.VISIBLE
                            findViewById<RecyclerView>(R.id.list6).visibility = View.GONE
                            adapterWorkerListReview2.clear()

                            listWorkerInfoReview2.clear()
                            getJobReview2()
                        }
                    } else {
                        findViewById<LinearLayout>(R.id.viewBtnSavePhoto).visibility = View.GONE
                    }

                } catch (e: Exception) {

                }

                // The dialog is dismissed after the try, so it closes even when parsing or filling
                // the screen failed part way.
                dia!!.dismiss()
            }

            // On failure only the dialog is closed. The lists were already cleared before the
            // request, so they stay empty.
            override fun fail(result: String) {
                dia!!.dismiss()
            }
        })
    }


    /**
     * These flags are shared by every instance and keep their values for the life of the process.
     * tab picks the top tab and menu picks the status sub-tab on the next load.
     */
    companion object {
        var tab = 0
        var menu = 0
        var review = 0
        var scan = 0
    }
}

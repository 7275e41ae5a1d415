package com.kr.okka.activity

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.OnMapReadyCallback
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
import com.kr.okka.utils.Utils
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager

import de.hdodenhof.circleimageview.CircleImageView

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import org.json.JSONObject

/**
 * Shows one job from the worker's side: details, map preview, status actions, countdowns, review
 * and timeline. The screen is rebuilt entirely from the server response on each load.
 */
class ActivityJobByIDWorker : ActivityMy(), OnMapReadyCallback{

    private lateinit var adapterHashtagData: AdapterHashtagData

    var listHashtagData = ArrayList<HashtagData>()

    var dia: ProgressDialog? = null

    /**
     * Stay 0.0 until a job with parsable coordinates loads. A failed parse leaves the earlier
     * values in place.
     */
    var job_longitude = 0.0
    var job_latitude = 0.0

    private var dateFormatter: SimpleDateFormat? = null

    /**
     * Null until the first successful parse. The click listeners read this field when tapped.
     */
    private var jobByID: JobByIDWorker? = null

    /**
     * Loads the job named by the "job_id" extra and fills the screen in the callback. The intent
     * must carry extras, and dia must be created beforehand, or the `!!` calls throw before any
     * request is sent.
     */
    fun getData(){

        val bundle = intent.extras
        val job_id = bundle!!.getString("job_id")

        val maps = JSONObject()
        maps.put("job_id",job_id)

        // Show the progress dialog before the request so that both callback paths can dismiss it.
        dia!!.show()

        serviceConnection.post(true, Constants.URL_WORKER_JOB_BY_ID, maps, object : ServiceApi.CallBackListener{

            override fun callback(result : String) {

                // Everything from parsing to wiring the click listeners is in one try. Any
                // exception stops the rest of the screen from being filled, with no message to the
                // user. A null field hit by `!!`, a non-numeric price or level string, or a time
                // shorter than five characters all end up here. The progress dialog is dismissed
                // after the try, so it closes either way.
                try{

                    // The timeline and status sections are revealed only after a response arrives,
                    // so a failed request never shows empty sections.
                    findViewById<LinearLayout>(R.id.viewTimeLine).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.viewStatus).visibility = View.VISIBLE

                    jobByID = JsonParser.parseJobByIDWorker(result)

                    findViewById<TextView>(R.id.tvDetail).text = jobByID?.job_detail

                    // A job_style of "1" shows the private-place label. Any other value, including
                    // null, shows the store label.
                    when (jobByID?.job_style) {
                        "1" -> findViewById<TextView>(R.id.tvStyle).setText(R.string.private_place)
                        else -> findViewById<TextView>(R.id.tvStyle).setText(R.string.store)
                    }

                    findViewById<TextView>(R.id.tvHour).text = jobByID?.job_hour + " " + contexts.resources.getString(R.string.hour)

                    // A job_price_type of "1" means a fixed price, which must parse as a double.
                    // Any other type shows the offer label instead of an amount.
                    if (jobByID?.job_price_type == "1") {
                        val amount = jobByID!!.job_price.toDouble()
                        findViewById<TextView>(R.id.tvCost).text = Utils.formatMoney42(amount)
                    } else {
                        findViewById<TextView>(R.id.tvCost).setText(R.string.sisters_offer)
                    }

                    findViewById<TextView>(R.id.tvPlace).text = jobByID?.job_place
                    findViewById<TextView>(R.id.tvAddress).text = jobByID?.job_address

                    // job_date must be "yyyy-MM-dd". A null or malformed date throws, which ends
                    // the render in the outer catch before the status section.
                    val dateString = jobByID?.job_date
                    val sdf = SimpleDateFormat("yyyy-MM-dd")
                    val dtStart = sdf.parse(dateString)
                    findViewById<TextView>(R.id.tvDate).text = dateFormatter!!.format(dtStart.time)
                    findViewById<TextView>(R.id.tvTime).text = jobByID?.job_time

                    // Coordinates get their own try. A missing or non-numeric latitude or
                    // longitude then skips only the map setup, and the rest of the job still
                    // renders.
                    try{

                        job_latitude = jobByID?.job_latitude!!.toDouble()
                        job_longitude = jobByID?.job_longitude!!.toDouble()

                        val mapFragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
                        // The map is requested twice. The first request delivers it to this
                        // activity's onMapReady. The second turns off gestures and the my-location
                        // button so the small map stays a static preview.
                        mapFragment.getMapAsync(this@ActivityJobByIDWorker)
                        mapFragment.getMapAsync {
                            it.uiSettings.setAllGesturesEnabled(false)
                            it.uiSettings.isMyLocationButtonEnabled = false
                        }

                    }catch (e : Exception){

                    }

                    // Reset every action row and review panel to GONE before the status branches.
                    // The branches below only switch on what their status needs, so without this
                    // reset a row shown for an earlier status could stay visible.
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

                    // The change-time button is on by default. Only the two "arrived" combinations
                    // under CUSTOMER START JOBS turn it off again.
                    findViewById<LinearLayout>(R.id.btnChangeTime).visibility = View.VISIBLE

                    // Status strings are matched exactly, so a case or spacing change from the
                    // server falls through every branch. An unknown status leaves all action rows
                    // hidden by the reset above and sets no status label or card background.
                    when {
                        jobByID?.job_status == "WORKER SUMMIT OFFER" -> {

                            findViewById<TextView>(R.id.tvStatus).setText(R.string.job_status12)
                            findViewById<LinearLayout>(R.id.viewBtn1).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tvStatus).setBackgroundResource(R.drawable.app_box_status1)
                            findViewById<LinearLayout>(R.id.cardBg).setBackgroundResource(R.drawable.app_card_status1)

                            findViewById<TextView>(R.id.tvScan).visibility = View.VISIBLE
                        }

                        // This status shares the label and colours of WORKER SUMMIT OFFER and
                        // differs only in showing viewBtn2 instead of viewBtn1.
                        jobByID?.job_status == "WORKER REQUEST PRICE" -> {
                            findViewById<TextView>(R.id.tvStatus).setText(R.string.job_status12)
                            findViewById<LinearLayout>(R.id.viewBtn2).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tvStatus).setBackgroundResource(R.drawable.app_box_status1)
                            findViewById<LinearLayout>(R.id.cardBg).setBackgroundResource(R.drawable.app_card_status1)
                            findViewById<TextView>(R.id.tvScan).visibility = View.VISIBLE
                        }

                        jobByID?.job_status == "WORKER REJECTED JOBS" -> {
                            findViewById<TextView>(R.id.tvStatus).setText(R.string.job_status13)
                            findViewById<TextView>(R.id.tvStatus).setBackgroundResource(R.drawable.app_box_status2)
                            findViewById<LinearLayout>(R.id.cardBg).setBackgroundResource(R.drawable.app_card_status2)
                        }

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

                        jobByID?.job_status == "CUSTOMER START JOBS" -> {
                            findViewById<TextView>(R.id.tvStatus).setText(R.string.job_status5)
                            findViewById<TextView>(R.id.tvStatus).setBackgroundResource(R.drawable.app_box_status3)
                            findViewById<LinearLayout>(R.id.cardBg).setBackgroundResource(R.drawable.app_card_status3)
                            findViewById<LinearLayout>(R.id.viewBtn4).visibility = View.VISIBLE

                            findViewById<TextView>(R.id.tvScan).visibility = View.VISIBLE

                            findViewById<LinearLayout>(R.id.viewRunTime).visibility = View.VISIBLE

                            // viewBtnNew is shown only while is_worker_end is "1". It is cleared
                            // first so the branch below alone decides it.
                            findViewById<LinearLayout>(R.id.viewBtnNew).visibility = View.GONE
                            if(jobByID?.is_worker_end == "1"){
                                findViewById<LinearLayout>(R.id.viewBtnNew).visibility = View.VISIBLE
                            }else{
                                findViewById<LinearLayout>(R.id.viewBtnNew).visibility = View.GONE
                            }

                            // The arrival flags are tested in this order, and the first match
                            // wins. A worker_arrived of "1" is therefore handled before any
                            // change-time state. The change-time branches are reached only when
                            // worker_arrived is "0" and customer_arrived is not "1".
                            if(jobByID?.worker_arrived == "1" && jobByID?.customer_arrived == "0") {
                                findViewById<TextView>(R.id.tvStatus).setText(R.string.job_status6)
                                findViewById<TextView>(R.id.tvStatus).setBackgroundResource(R.drawable.app_box_status3)
                                findViewById<LinearLayout>(R.id.cardBg).setBackgroundResource(R.drawable.app_card_status3)
                                findViewById<LinearLayout>(R.id.viewBtn4).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.viewBtn5).visibility = View.VISIBLE
                                findViewById<LinearLayout>(R.id.viewBtn6).visibility = View.GONE
                            }else if(jobByID?.worker_arrived == "1" && jobByID?.customer_arrived == "1"){
                                findViewById<TextView>(R.id.tvStatus).setText(R.string.job_status7)
                                findViewById<TextView>(R.id.tvStatus).setBackgroundResource(R.drawable.app_box_status3)
                                findViewById<LinearLayout>(R.id.cardBg).setBackgroundResource(R.drawable.app_card_status3)
                                findViewById<LinearLayout>(R.id.viewBtn4).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.viewBtn5).visibility = View.VISIBLE
                                findViewById<LinearLayout>(R.id.viewBtn6).visibility = View.GONE
                                // Once both sides have arrived, or the customer alone has arrived,
                                // the time can no longer be changed, so the button set visible
                                // earlier is hidden.
                                findViewById<LinearLayout>(R.id.btnChangeTime).visibility = View.GONE
                            }else if(jobByID?.worker_arrived == "0" && jobByID?.customer_arrived == "1") {
                                findViewById<TextView>(R.id.tvStatus).setText(R.string.job_status15)
                                findViewById<TextView>(R.id.tvStatus).setBackgroundResource(R.drawable.app_box_status3)
                                findViewById<LinearLayout>(R.id.cardBg).setBackgroundResource(R.drawable.app_card_status3)
                                findViewById<LinearLayout>(R.id.viewBtn4).visibility = View.VISIBLE
                                findViewById<LinearLayout>(R.id.viewBtn5).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.viewBtn6).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.btnChangeTime).visibility = View.GONE
                            }else if(jobByID?.worker_arrived == "0" && jobByID?.worker_change_time == "1" && jobByID?.change_time_status == "0"){
                                findViewById<TextView>(R.id.tvStatus).setText(R.string.job_status16)
                                findViewById<TextView>(R.id.tvStatus).setBackgroundResource(R.drawable.app_box_status3)
                                findViewById<LinearLayout>(R.id.cardBg).setBackgroundResource(R.drawable.app_card_status3)
                                findViewById<LinearLayout>(R.id.viewBtn4).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.viewBtn5).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.viewBtn6).visibility = View.GONE
                            }else if(jobByID?.worker_arrived == "0" && jobByID?.worker_change_time == "1" && jobByID?.change_time_status == "1"){
                                findViewById<TextView>(R.id.tvStatus).setText(R.string.job_status5)
                                findViewById<TextView>(R.id.tvStatus).setBackgroundResource(R.drawable.app_box_status3)
                                findViewById<LinearLayout>(R.id.cardBg).setBackgroundResource(R.drawable.app_card_status3)
                                findViewById<LinearLayout>(R.id.viewBtn4).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.viewBtn5).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.viewBtn6).visibility = View.VISIBLE
                            }else if(jobByID?.worker_arrived == "0" && jobByID?.worker_change_time == "1" && jobByID?.change_time_status == "2"){
                                findViewById<TextView>(R.id.tvStatus).setText(R.string.job_status5)
                                findViewById<TextView>(R.id.tvStatus).setBackgroundResource(R.drawable.app_box_status4)
                                findViewById<LinearLayout>(R.id.cardBg).setBackgroundResource(R.drawable.app_card_status4)
                                findViewById<LinearLayout>(R.id.viewBtn4).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.viewBtn5).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.viewBtn6).visibility = View.VISIBLE
                            }else{
                                findViewById<TextView>(R.id.tvStatus).setText(R.string.job_status5)
                                findViewById<TextView>(R.id.tvStatus).setBackgroundResource(R.drawable.app_box_status3)
                                findViewById<LinearLayout>(R.id.cardBg).setBackgroundResource(R.drawable.app_card_status3)
                                findViewById<LinearLayout>(R.id.viewBtn4).visibility = View.VISIBLE
                                findViewById<LinearLayout>(R.id.viewBtn5).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.viewBtn6).visibility = View.GONE
                            }

                            // Countdown to the (possibly postponed) job start time
                            @SuppressLint("SimpleDateFormat") val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                            try {
                                val currentDate = Date()
                                // The start moment is job_date and job_time joined with a space
                                // and parsed as "yyyy-MM-dd HH:mm:ss". A job_time without seconds,
                                // such as "14:30", throws ParseException. The catch below then
                                // leaves the countdown texts as they were.
                                val futureDate: Date = sdf.parse("${jobByID?.job_date} ${jobByID?.job_time}")

                                val cal = Calendar.getInstance()
                                cal.time = futureDate

                                // When change_time_status is "1", the start moves later by
                                // worker_change_time_value minutes. For example, a 14:00 job plus
                                // "30" counts down to 14:30. A value that is not an integer throws
                                // NumberFormatException, which this ParseException catch does not
                                // handle, so it ends the whole render in the outer catch.
                                if(jobByID?.change_time_status == "1"){
                                    cal.add(Calendar.MINUTE, Integer.parseInt(jobByID?.worker_change_time_value!!))
                                }

                                // diff is milliseconds until the start, and each unit is the
                                // remainder above it. For example, 93,784,000 ms gives 1 day, 2 h,
                                // 3 min and 4 s, shown as "01:02:03:04".
                                val diff = cal.timeInMillis - currentDate.time
                                val seconds = diff / 1000 % 60
                                val minutes = diff / (60 * 1000) % 60
                                val hours = diff / (60 * 60 * 1000) % 24
                                val days = diff / (24 * 60 * 60 * 1000)

                                // Clear the text and reset the colours to the "before start" look
                                // each time, because the else branch below recolours the same
                                // views red.
                                findViewById<TextView>(R.id.tvRunTime1).setText("")
                                findViewById<TextView>(R.id.tvRunTime).setText(R.string.time3)
                                findViewById<LinearLayout>(R.id.viewRunTime2).setBackgroundResource(R.drawable.bg_card_green)
                                findViewById<TextView>(R.id.tvRunTime1).setTextColor(ContextCompat.getColor(contexts, R.color.yellow))
                                findViewById<TextView>(R.id.tvRunTime).setTextColor(ContextCompat.getColor(contexts, R.color.yellow))

                                // The format begins at the largest non-zero unit: days, then
                                // hours, then minutes, then seconds. Integer division truncates
                                // toward zero, so any diff at or below zero, or under one second,
                                // leaves every unit at most 0 and reaches the else branch.
                                when {
                                    days > 0 -> findViewById<TextView>(R.id.tvRunTime1).setText(String.format("%02d", days) + ":" + String.format("%02d", hours) + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", seconds))
                                    hours > 0 -> findViewById<TextView>(R.id.tvRunTime1).setText(String.format("%02d", hours) + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", seconds))
                                    minutes > 0 -> findViewById<TextView>(R.id.tvRunTime1).setText(String.format("%02d", minutes) + ":" + String.format("%02d", seconds))
                                    seconds > 0 -> findViewById<TextView>(R.id.tvRunTime1).setText(String.format("%02d", seconds))
                                    else -> {

                                        findViewById<TextView>(R.id.tvRunTime1).setTextColor(ContextCompat.getColor(contexts, R.color.red2))
                                        findViewById<TextView>(R.id.tvRunTime).setTextColor(ContextCompat.getColor(contexts, R.color.red2))
                                        findViewById<LinearLayout>(R.id.viewRunTime2).setBackgroundResource(R.drawable.bg_card_red2)
                                        findViewById<TextView>(R.id.tvRunTime).visibility = View.VISIBLE
                                        findViewById<TextView>(R.id.tvRunTime).setText(R.string.time1)

                                        @SuppressLint("SimpleDateFormat") val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                                        // The same start moment is rebuilt here, including the
                                        // change-time shift, so both countdowns measure from one
                                        // instant.
                                        val futureDate = sdf.parse("${jobByID?.job_date} ${jobByID?.job_time}")

                                        val cal = Calendar.getInstance()
                                        cal.time = futureDate

                                        if(jobByID?.change_time_status == "1"){
                                            cal.add(Calendar.MINUTE, Integer.parseInt(jobByID?.worker_change_time_value!!))
                                        }

                                        // The job runs for up to 110 minutes after its start
                                        val callong = Calendar.getInstance()
                                        callong.time = cal.time
                                        // The window ends 110 minutes after the possibly shifted
                                        // start. For example, a 14:00 start with "30" extra
                                        // minutes ends at 16:20.
                                        callong.add(Calendar.MINUTE, 110)

                                        val diff = callong.timeInMillis - currentDate.time
                                        val seconds = diff / 1000 % 60
                                        val minutes = diff / (60 * 1000) % 60
                                        // Days are not computed here. A window longer than 24
                                        // hours would lose whole days to the % 24 wrap, but the
                                        // fixed 110 minutes keeps hours at 1 or less.
                                        val hours = diff / (60 * 60 * 1000) % 24

                                        when {
                                            hours > 0 -> findViewById<TextView>(R.id.tvRunTime1).setText(String.format("%02d", hours) + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", seconds))
                                            minutes > 0 -> findViewById<TextView>(R.id.tvRunTime1).setText(String.format("%02d", minutes) + ":" + String.format("%02d", seconds))
                                            // This test is >= rather than >, so the last partial
                                            // second still shows "00" instead of ending the job
                                            // view. After the window, diff is negative, and
                                            // Kotlin's % keeps the sign, so seconds is normally
                                            // negative and the else branch applies.
                                            seconds >= 0 -> findViewById<TextView>(R.id.tvRunTime1).setText(String.format("%02d", seconds))

                                            else -> {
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

                        // Both finished statuses share this block. Reviewing from this side
                        // switches to the reviewed label and the second colour set.
                        jobByID?.job_status == "CUSTOMER FINISH JOBS" -> {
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

                    // For both finished statuses, the review panels and countdown set inside the
                    // status branches are reset here. The review state is then decided by
                    // worker_give_point alone.
                    if(jobByID?.job_status == "CUSTOMER FINISH JOBS" || jobByID?.job_status == "WORKER FINISH JOBS"){

                        findViewById<LinearLayout>(R.id.viewRunTime).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.viewBtn3).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.viewNotReview).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.viewReview).visibility = View.GONE

                        // worker_give_point "0" means no review from this side yet. A countdown
                        // runs until reviewing opens, and viewBtn3 appears only when it reaches
                        // zero.
                        if(jobByID?.worker_give_point == "0"){

                            findViewById<LinearLayout>(R.id.viewNotReview).visibility = View.VISIBLE

                            findViewById<LinearLayout>(R.id.viewRunTime).visibility = View.VISIBLE

                            // Countdown until the review becomes available, 12 hours after the job time
                            @SuppressLint("SimpleDateFormat") val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                            try {
                                val currentDate = Date()
                                // The review countdown starts from the same shifted job start as
                                // above. A job_time without seconds raises ParseException and
                                // leaves the countdown row visible with its old texts.
                                val futureDate: Date = sdf.parse("${jobByID?.job_date} ${jobByID?.job_time}")

                                val cal = Calendar.getInstance()
                                cal.time = futureDate
                                if(jobByID?.change_time_status == "1"){
                                    cal.add(Calendar.MINUTE, Integer.parseInt(jobByID?.worker_change_time_value!!))
                                }

                                val callong = Calendar.getInstance()
                                callong.time = cal.time
                                // Reviewing opens 12 hours after the shifted start. For example, a
                                // start at 2024-01-01 20:00 opens at 08:00 the next day.
                                callong.add(Calendar.HOUR, 12)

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

                                // The same largest-unit formatting as the start countdown is used.
                                // Once diff is under one second or negative, the review button
                                // appears and the countdown row hides.
                                when {
                                    days > 0 -> findViewById<TextView>(R.id.tvRunTime1).setText(String.format("%02d", days) + ":" + String.format("%02d", hours) + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", seconds))
                                    hours > 0 -> findViewById<TextView>(R.id.tvRunTime1).setText(String.format("%02d", hours) + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", seconds))
                                    minutes > 0 -> findViewById<TextView>(R.id.tvRunTime1).setText(String.format("%02d", minutes) + ":" + String.format("%02d", seconds))
                                    seconds > 0 -> findViewById<TextView>(R.id.tvRunTime1).setText(String.format("%02d", seconds))
                                    else -> {
                                        findViewById<LinearLayout>(R.id.viewBtn3).visibility = View.VISIBLE
                                        findViewById<LinearLayout>(R.id.viewRunTime).visibility = View.GONE
                                    }
                                }

                            } catch (e1: ParseException) {
                                e1.printStackTrace()
                            }

                        }else{

                            findViewById<LinearLayout>(R.id.viewBtn3).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.viewReview).visibility = View.VISIBLE

                        }

                    }

                    // The review body is filled only when worker_give_point is exactly "1". A
                    // point outside "1" to "3" hides the review panel entirely.
                    if(jobByID?.worker_give_point == "1"){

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

                        // The adapter is recreated on every load, so tags from an earlier response
                        // are not kept.
                        adapterHashtagData = AdapterHashtagData(contexts)

                        findViewById<RecyclerView>(R.id.list1).layoutManager = FlowLayoutManager()

                        val layoutManager = FlexboxLayoutManager(contexts)
                        findViewById<RecyclerView>(R.id.list1).layoutManager = layoutManager

                        findViewById<RecyclerView>(R.id.list1).adapter = adapterHashtagData
                        findViewById<RecyclerView>(R.id.list1).isNestedScrollingEnabled = true

                        listHashtagData.clear()
                        // hashtag must be non-null here. A null list throws and ends the render
                        // through the outer catch. The list is cleared first so reloading does not
                        // duplicate tags.
                        listHashtagData.addAll(jobByID?.review?.hashtag!!)

                        adapterHashtagData.clear()
                        adapterHashtagData.addAll(listHashtagData)

                        // Each tag of hashtag_type "2" overwrites the detail text, so the last
                        // such tag in the list is the one shown.
                        for(i in 0 until jobByID?.review?.hashtag!!.size){

                            if(jobByID?.review?.hashtag!![i].hashtag_type == "2"){
                                findViewById<TextView>(R.id.tvHashtagDetail).setText(jobByID?.review?.hashtag!![i].detail)
                                findViewById<TextView>(R.id.tvHashtagDetail).visibility = View.VISIBLE
                            }

                        }

                    }

                    // The old-value rows are hidden first, and each flag of "1" reveals its row.
                    // change_price "1" also requires old_job_price to parse as a number.
                    findViewById<LinearLayout>(R.id.viweOldCost).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.viewOldHour).visibility = View.GONE
                    if(jobByID?.change_price == "1"){
                        findViewById<LinearLayout>(R.id.viweOldCost).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tvCostOld).setTextColor(ContextCompat.getColor(contexts, R.color.gray))

                        val mAmount = jobByID!!.old_job_price.toDouble()
                        findViewById<TextView>(R.id.tvCostOld).text = Utils.formatMoney42(mAmount)

                    }else{
                        findViewById<LinearLayout>(R.id.viweOldCost).visibility = View.GONE
                    }

                    // Both branches use the same text colour. Only the pink background marks a
                    // changed price.
                    if(jobByID?.change_price == "1"){
                        findViewById<TextView>(R.id.tvCost).setTextColor(ContextCompat.getColor(contexts, R.color.red2))
                        findViewById<TextView>(R.id.tvCost).setBackgroundResource(R.drawable.bg_box_pink)
                    }else{
                        findViewById<TextView>(R.id.tvCost).setTextColor(ContextCompat.getColor(contexts, R.color.red2))
                        findViewById<TextView>(R.id.tvCost).setBackgroundResource(R.color.transparent)
                    }

                    // When change_hour is "1", the previous hour count is shown in grey beside the
                    // new one, with the same hour suffix.
                    if(jobByID?.change_hour == "1"){
                        findViewById<LinearLayout>(R.id.viewOldHour).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tvHourOld).setTextColor(ContextCompat.getColor(contexts, R.color.gray))
                        findViewById<TextView>(R.id.tvHourOld).text = jobByID?.old_job_hour + " " + contexts.resources.getString(R.string.hour)
                    }else{
                        findViewById<LinearLayout>(R.id.viewOldHour).visibility = View.GONE
                    }

                    if(jobByID?.change_hour == "1"){
                        findViewById<TextView>(R.id.tvHour).setTextColor(ContextCompat.getColor(contexts, R.color.black))
                        findViewById<TextView>(R.id.tvHour).setBackgroundResource(R.drawable.bg_box_pink)
                    }else{
                        findViewById<TextView>(R.id.tvHour).setTextColor(ContextCompat.getColor(contexts, R.color.black))
                        findViewById<TextView>(R.id.tvHour).setBackgroundResource(R.color.transparent)
                    }

                    findViewById<LinearLayout>(R.id.viweOldTime).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.viweOldDate).visibility = View.GONE
                    if(jobByID?.change_date == "1"){

                        findViewById<LinearLayout>(R.id.viweOldDate).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tvDateOld).setTextColor(ContextCompat.getColor(contexts, R.color.gray))

                        // The old date is parsed in the same "yyyy-MM-dd" form as job_date and
                        // shown through dateFormatter. dateFormatter must be set before data
                        // arrives, or `!!` throws.
                        val dateString = jobByID?.old_job_date
                        val sdf = SimpleDateFormat("yyyy-MM-dd")
                        val dtStart = sdf.parse(dateString)
                        findViewById<TextView>(R.id.tvDateOld).text = dateFormatter!!.format(dtStart.time)
                    }else{
                        findViewById<LinearLayout>(R.id.viweOldDate).visibility = View.GONE
                    }

                    if(jobByID?.change_date == "1"){
                        findViewById<TextView>(R.id.tvDate).setTextColor(ContextCompat.getColor(contexts, R.color.black))
                        findViewById<TextView>(R.id.tvDate).setBackgroundResource(R.drawable.bg_box_pink)
                    }else{
                        findViewById<TextView>(R.id.tvDate).setTextColor(ContextCompat.getColor(contexts, R.color.black))
                        findViewById<TextView>(R.id.tvDate).setBackgroundResource(R.color.transparent)
                    }

                    if(jobByID?.change_time == "1"){
                        findViewById<LinearLayout>(R.id.viweOldTime).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tvTimeOld).setTextColor(ContextCompat.getColor(contexts, R.color.gray))
                        // The first five characters are kept, so "09:15:00" becomes "09:15". A
                        // string shorter than five characters throws and ends the render.
                        findViewById<TextView>(R.id.tvTimeOld).text = jobByID?.old_job_time!!.substring(0, 5)


                    }else{
                        findViewById<LinearLayout>(R.id.viweOldTime).visibility = View.GONE
                    }

                    when {
                        // Branch order matters only for change_time "1". A pending ("0") or
                        // rejected ("2") change gets a pink background. An accepted change ("1")
                        // gets a periwinkle background and "+ N minute" appended, whether or not
                        // change_time is set. An example is "14:00 + 30" followed by the minute
                        // word.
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
                            findViewById<TextView>(R.id.tvTime).setTextColor(ContextCompat.getColor(contexts, R.color.black))
                            findViewById<TextView>(R.id.tvTime).setBackgroundResource(R.color.transparent)
                            findViewById<TextView>(R.id.tvTime).text = jobByID?.job_time!!.substring(0, 5)
                        }
                    }

                    findViewById<TextView>(R.id.tvLevel).text = jobByID?.level
                    findViewById<TextView>(R.id.tvAge).text = Utils.getAge(jobByID?.birthdate) .toString() + ""

                    // An empty credits string shows "0.00". Otherwise the value gets grouping and
                    // two decimals, so "1234.5" becomes "1,234.50". A non-empty value that is not
                    // a number throws.
                    if(jobByID?.credits_remaining!!.isEmpty()){
                        findViewById<TextView>(R.id.tvPoint).text = "0.00"
                    }else{
                        val sum = jobByID?.credits_remaining!!.toDouble()*1
                        findViewById<TextView>(R.id.tvPoint).text = String.format("%,.2f", sum)
                    }

                    Glide.with(contexts).load(Constants.HEAD_IMG+jobByID?.profile_image).placeholder(R.drawable.icon).into(findViewById<ImageView>(R.id.img))

                    // An empty level gets the lowest border and no crown. Numeric levels pick a
                    // border colour in bands of five, and a crown is shown from level 11 upward.
                    // Negative numbers match no band and keep the border from the layout.
                    // Non-numeric text uses the lowest border through the catch.
                    if(jobByID!!.level.isEmpty()){

                        findViewById<CircleImageView>(R.id.img).setBorderColor(contexts.resources.getColor(R.color.level5))
                        findViewById<ImageView>(R.id.imageCrown).visibility = View.GONE
                    } else{
                        try{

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

                            findViewById<CircleImageView>(R.id.img).setBorderColor(contexts.resources.getColor(R.color.level5))
                            findViewById<ImageView>(R.id.imageCrown).visibility = View.GONE
                        }


                    }

                    findViewById<CircleImageView>(R.id.img).setOnClickListener {

                        // A profile tap opens the customer's profile only when profile_image is
                        // non-empty. With no image, the tap does nothing.
                        if(jobByID?.profile_image!!.isEmpty()){

                        }else{

                            val i = Intent(contexts, ActivityProfileCustomer::class.java)
                            i.putExtra("id",jobByID!!.customer_id)
                            contexts.startActivity(i)

                        }

                    }

                    findViewById<TextView>(R.id.tvName).text = jobByID?.name

                    findViewById<TextView>(R.id.tvName).setOnClickListener {
                        val i = Intent(contexts, ActivityProfileCustomer::class.java)
                        i.putExtra("id",jobByID!!.customer_id)
                        contexts.startActivity(i)
                    }

                    findViewById<TextView>(R.id.tvLocation).text = jobByID?.job_province
                    // The score is parsed even when num_review is 0, so it must still be numeric
                    // then. With reviews, it is shown to one decimal with grouping, for example
                    // 4.56 as "4.6".
                    val mScore = jobByID!!.score.toDouble()*1

                    val s = "SSSSSQQQQ " + jobByID!!.num_review
                    println(s)

                    // A num_review of 0 shows "-" rather than a meaningless 0.0 score.
                    if(jobByID!!.num_review == 0){

                        findViewById<TextView>(R.id.tvScore).text = "-"
                    }else{
                        findViewById<TextView>(R.id.tvScore).text = String.format("%,.1f", mScore)
                    }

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

                    // A started job implies the customer decided. Without a CUSTOMER DECIDE JOBS
                    // entry, step 2 is filled using the start date, so the line has no gap.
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

                        findViewById<TextView>(R.id.tvStatus2).visibility = View.GONE
                        findViewById<View>(R.id.line1).visibility = View.GONE
                        findViewById<ImageView>(R.id.imgStatus2).visibility = View.GONE

                        findViewById<TextView>(R.id.tvStatus3).visibility = View.GONE
                        findViewById<View>(R.id.line2).visibility = View.GONE
                        findViewById<ImageView>(R.id.imgStatus3).visibility = View.GONE
                    }

                    // Rows 7, 8 and 9 are set by several blocks below in turn, and each block's
                    // else branch hides them again. Their final visibility is therefore decided by
                    // the check4 block, which hides all three unless a finish entry exists.
                    if(check7){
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

                        // Accepted and rejected changes produce the same label and date here.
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

                    // A customer arrival fills rows 7 and 8 with plain labels when their own
                    // events are missing, so the timeline reads continuously up to the arrival.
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

                    // A worker arrival fills rows 7 and 8 the same way and shows row 9 with the
                    // arrival date.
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

                    // A finish fills any of rows 7 to 9 that lack their own event, then shows the
                    // finish row. This block runs last, so it decides rows 7 to 9.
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

                        findViewById<TextView>(R.id.tvStatus7).visibility = View.GONE
                        findViewById<View>(R.id.line4).visibility = View.GONE
                        findViewById<ImageView>(R.id.imgStatus7).visibility = View.GONE

                        findViewById<TextView>(R.id.tvStatus8).visibility = View.GONE
                        findViewById<View>(R.id.line5).visibility = View.GONE
                        findViewById<ImageView>(R.id.imgStatus8).visibility = View.GONE

                        findViewById<TextView>(R.id.tvStatus9).visibility = View.GONE
                        findViewById<View>(R.id.line6).visibility = View.GONE
                        findViewById<ImageView>(R.id.imgStatus9).visibility = View.GONE

                        findViewById<TextView>(R.id.tvStatus4).visibility = View.GONE
                        findViewById<View>(R.id.line3).visibility = View.GONE
                        findViewById<ImageView>(R.id.imgStatus4).visibility = View.GONE
                    }

                    // The reject panel starts hidden. Because the check6 block runs last and hides
                    // it in its else branch, the panel stays visible only when CUSTOMER REJECTED
                    // JOBS is in the story.
                    findViewById<LinearLayout>(R.id.viewReject).visibility = View.GONE
                    findViewById<TextView>(R.id.tvRemark).text = jobByID?.remark

                    // tvStatus5 is only made GONE in the else branch, never set visible in the if
                    // branch, so its layout visibility applies when check5 is true.
                    if(check5){
                        findViewById<TextView>(R.id.tvStatus5).text = resources.getString(R.string.job_status13) + " " +Utils.dateConvert(date5)
                        findViewById<TextView>(R.id.tvStatus5).setTextColor(resources.getColor(R.color.red2))
                        findViewById<ImageView>(R.id.imgStatus5).setImageResource(R.drawable.dot_red2)

                        findViewById<LinearLayout>(R.id.viewReject).visibility = View.VISIBLE
                    }else{

                        findViewById<TextView>(R.id.tvStatus5).visibility = View.GONE
                        findViewById<ImageView>(R.id.imgStatus5).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.viewReject).visibility = View.GONE
                    }

                    if(check6){
                        findViewById<TextView>(R.id.tvStatus6).text = resources.getString(R.string.job_status4) + " " +Utils.dateConvert(date6)
                        findViewById<TextView>(R.id.tvStatus6).setTextColor(resources.getColor(R.color.red2))
                        findViewById<ImageView>(R.id.imgStatus6).setImageResource(R.drawable.dot_red2)

                        findViewById<LinearLayout>(R.id.viewReject).visibility = View.VISIBLE
                    }else{

                        findViewById<TextView>(R.id.tvStatus6).visibility = View.GONE
                        findViewById<ImageView>(R.id.imgStatus6).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.viewReject).visibility = View.GONE
                    }

                    // All listeners read the jobByID field at click time, not at binding time. A
                    // later reload changes the job id they send.
                    findViewById<LinearLayout>(R.id.btnReview).setOnClickListener {

                        val i = Intent(contexts, ActivityReviewJobs::class.java)
                        i.putExtra("job_id",jobByID?.job_id.toString())
                        i.putExtra("type","worker")
                        contexts.startActivity(i)

                    }

                    findViewById<LinearLayout>(R.id.btnArrived).setOnClickListener {

                        val mCustomDialog = DialogCustomerArrived()
                        mCustomDialog.setJobId("${jobByID?.job_id}")
                        mCustomDialog.setType("worker2")
                        // The dialogs need contexts to be an AppCompatActivity for its fragment
                        // manager. Both arrival buttons open the same dialog with type "worker2".
                        mCustomDialog.show((contexts as AppCompatActivity).supportFragmentManager, "MyCustomFragment")

                    }

                    findViewById<LinearLayout>(R.id.btnArrived2).setOnClickListener {

                        val mCustomDialog = DialogCustomerArrived()
                        mCustomDialog.setJobId("${jobByID?.job_id}")
                        mCustomDialog.setType("worker2")
                        mCustomDialog.show((contexts as AppCompatActivity).supportFragmentManager, "MyCustomFragment")

                    }

                    findViewById<LinearLayout>(R.id.btnUpdateTime).setOnClickListener {

                        // The confirm and update dialogs receive the unshifted job_date, job_time,
                        // job_hour and job_price as strings. A null field arrives as the text
                        // "null".
                        val mCustomDialog = DialogConfirmWorker()
                        mCustomDialog.setJobId("${jobByID?.job_id}")
                        mCustomDialog.setType("worker2")
                        mCustomDialog.setDate("${jobByID?.job_date}")
                        mCustomDialog.setTime("${jobByID?.job_time}")
                        mCustomDialog.setHour("${jobByID?.job_hour}")
                        mCustomDialog.setPrice("${jobByID?.job_price}")
                        mCustomDialog.show((contexts as AppCompatActivity).supportFragmentManager, "MyCustomFragment")

                    }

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

                    findViewById<LinearLayout>(R.id.btnChangeTime).setOnClickListener {

                        val mCustomDialog = DialogChangeTime()
                        mCustomDialog.setJobId("${jobByID?.job_id}")
                        mCustomDialog.setType("worker2")
                        mCustomDialog.show((contexts as AppCompatActivity).supportFragmentManager, "MyCustomFragment")

                    }

                    findViewById<LinearLayout>(R.id.btnUpdateMoney).setOnClickListener {

                        val mCustomDialog = DialogUpdateMoney()
                        mCustomDialog.setJobId("${jobByID?.job_id}")
                        mCustomDialog.setType("worker2")
                        mCustomDialog.setDate("${jobByID?.job_date}")
                        mCustomDialog.setTime("${jobByID?.job_time}")
                        mCustomDialog.show((contexts as AppCompatActivity).supportFragmentManager, "MyCustomFragment")

                    }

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

                    findViewById<ImageView>(R.id.imgQrCode).setOnClickListener {
                        val i = Intent(contexts, ActivityQRCode::class.java)
                        i.putExtra("job_id",jobByID?.job_id.toString())
                        i.putExtra("type","worker")
                        contexts.startActivity(i)
                    }

                    findViewById<LinearLayout>(R.id.btnScan2).setOnClickListener {

                        val i = Intent(contexts, ActivityScanQRCodeWorker::class.java)
                        contexts.startActivity(i)

                    }

                    findViewById<LinearLayout>(R.id.viewScore).setOnClickListener {

                        val i = Intent(contexts, ActivityReviewCustomer::class.java)
                        i.putExtra("user_id","${jobByID?.user_id}")
                        contexts.startActivity(i)

                    }

                    findViewById<LinearLayout>(R.id.btnOpenToMap).setOnClickListener {

                        // The map URI marks the raw coordinate strings with the place name in
                        // parentheses as a label. setClassName targets the Google Maps activity
                        // only, and startActivity throws ActivityNotFoundException when that app
                        // is absent.
                        val uri = "http://maps.google.com/maps?q=loc:" + jobByID?.job_latitude + "," + jobByID?.job_longitude + " (" + jobByID?.job_place + ")"
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
                        intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity")
                        startActivity(intent)

                    }

                    findViewById<LinearLayout>(R.id.btnSubmitWorker).setOnClickListener {

                        val mCustomDialog = DialogWorkerEndJob()
                        mCustomDialog.setJobId("${jobByID?.job_id}")
                        mCustomDialog.show((contexts as AppCompatActivity).supportFragmentManager, "MyCustomFragment")

                    }

                }catch (e : Exception){



                }

                // Dismiss after the try block, so the dialog closes whether rendering finished or
                // an exception cut it short.
                dia!!.dismiss()
            }

            // On failure, only the dialog is closed. Views keep whatever state they had, which on
            // first load is the layout default.
            override fun fail(result : String) {

                dia!!.dismiss()

            }
        })
    }

}

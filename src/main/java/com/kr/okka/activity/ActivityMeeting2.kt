/*
 * Collects a meeting job request from the user and, once every field passes validation, forwards
 * it to ActivityMapHistory. The hour, time and price values arrive through the public onSelect
 * methods and are kept in activity fields together with the date, style and price-open flag. The
 * Save handler reads those fields. Save checks GPS, each field in turn and a 30-minute lead time,
 * then posts the remark to the keyword endpoint. It starts the next screen only when the response
 * status is true, and a non-cancelable progress dialog covers the request until a callback
 * dismisses it.
 */
package com.kr.okka.activity

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Rect
import android.location.LocationManager
import android.os.Bundle
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import androidx.core.content.ContextCompat

import com.kr.okka.ActivityMy
import com.kr.okka.R
import com.kr.okka.map.ActivityMapHistory
import com.kr.okka.select.DialogHour
import com.kr.okka.select.DialogMoney2
import com.kr.okka.select.DialogTime
import com.kr.okka.utils.Constants
import com.kr.okka.utils.JsonData
import com.kr.okka.utils.ServiceApi
import com.kr.okka.utils.UtilApps

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import kotlinx.android.synthetic.main.activity_meeting2.*

import org.json.JSONObject

class ActivityMeeting2 : ActivityMy() {
    private var dateFormatter: SimpleDateFormat? = null
    private var dateFormatter2: SimpleDateFormat? = null
    private var dateFormatter3: SimpleDateFormat? = null
    private var fromDatePickerDialog: DatePickerDialog? = null

    //set dialog
    var dia: ProgressDialog? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_meeting2)
        context = this

        // set date format
        dateFormatter = SimpleDateFormat("dd/MM/yyyy", Locale("en", "en"))
        // dateFormatter gives the dd/MM/yyyy text shown in tvDate, while dateFormatter2 gives the
        // yyyy-MM-dd value kept in date and sent as job_date; for day 5 of month 3 the label reads
        // 05/03/yyyy and date holds yyyy-03-05.
        dateFormatter2 = SimpleDateFormat("yyyy-MM-dd", Locale("en", "en"))
        dateFormatter3 = SimpleDateFormat("HH:mm", Locale("en", "en"))

        //get data
        val extras = intent.extras
        // The caller must supply extras, since the non-null assertion throws when there are none;
        // worker_id reads as 0 when that key is absent.
        worker_id = extras!!.getInt("worker_id")
        minimum_price = extras.getString("minimum_price").toString()
        // The price starts at the worker's minimum, so Save passes the price check without the
        // user opening the money picker.
        money = minimum_price
        tvMoney.setTextColor(resources.getColor(R.color.black))
        tvMoney.text = money

        //set date
        val date2 = Date()
        // The date defaults to today in both formats, so date is filled before the user touches
        // the picker.
        tvDate.text = dateFormatter!!.format(date2.time)
        this@ActivityMeeting2.date = dateFormatter2!!.format(date2.time)
        // Cancelable is off, so the dialog stays up until one of the request callbacks dismisses
        // it.
        dia = ProgressDialog(contexts)
        dia!!.setMessage(resources.getString(R.string.loading)) //텍스트를 설정한다.
        dia!!.setCancelable(false) //다른 곳 터치시 종료 방지

        // go back
        btnBack.setOnClickListener { finish() }

        // toggle price checkbox
        imgCheckBoxMoney.setOnClickListener {
            // Both branches clear money and its label, so after unchecking, a price must be picked
            // again or Save stops at the price check.
            if (!check) {
                check = true
                imgCheckBoxMoney.setImageResource(R.drawable.icn24_checkbox_active)
                money = ""
                tvMoney.text = ""
            } else {
                check = false
                imgCheckBoxMoney.setImageResource(R.drawable.icn24_checkbox_inactive)
                money = ""
                tvMoney.text = ""
            }
        }
        //Click Save
        btnSave.setOnClickListener(View.OnClickListener {
            // When GPS is off the handler returns without sending anything; the user must tap Save
            // again after enabling it.
            val manager = getSystemService(LOCATION_SERVICE) as LocationManager

            // GPS must be enabled
            if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                showGPSDisabledAlertToUser()
                return@OnClickListener
            }
            //remark
            val remark = edtRemark!!.text
            // Only an empty field is rejected; spaces count as text.
            if (remark.length == 0) {
                UtilApps.alerDialog(contexts, resources.getString(R.string.enter_job_detail))
                return@OnClickListener
            }
            // check style
            if (style == 0) {
                // style stays 0 until one of the two style buttons is tapped.
                UtilApps.alerDialog(contexts, resources.getString(R.string.select_location_format))
                return@OnClickListener
            }
            // check hour
            if (hour == "") {
                UtilApps.alerDialog(contexts, resources.getString(R.string.select_working_time))
                return@OnClickListener
            }
            // check price
            if (!check) {
                // When check is true the price is left open and money is not required.
                if (money == "") {
                    UtilApps.alerDialog(contexts, resources.getString(R.string.enter_price))
                    return@OnClickListener
                }
            }

            // check date
            if (date == "") {
                UtilApps.alerDialog(contexts, resources.getString(R.string.select_date))
                return@OnClickListener
            }

            // check time
            if (time == "") {
                UtilApps.alerDialog(contexts, resources.getString(R.string.select_time))
                return@OnClickListener
            }

            // job must start at least 30 minutes from now
            val sdf: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
            // date is yyyy-MM-dd and time is read as HH:mm, so appending ":00" matches the
            // pattern; a time in another form makes parse throw.
            val dateJobs = sdf.parse(date + " " + time + ":00")
            val dateNow = Date()
            val calendar = Calendar.getInstance()
            calendar.time = dateNow
            calendar.add(Calendar.MINUTE, 30)
            if (dateJobs.before(calendar.time)) {
                UtilApps.alerDialog(contexts, resources.getString(R.string.over30))
                return@OnClickListener
            }

            // check keyword
            val maps = JSONObject()
            maps.put("text", edtRemark!!.text.toString())
            dia!!.show()
            serviceConnection.post(true, Constants.URL_RETURN_KEYWORD, maps, object : ServiceApi.CallBackListener {
                override fun callback(result: String) {
                    try {
                        val json = JSONObject(result)
                        val status = JsonData.getBooleanData(json, "status")
                        val data = JsonData.getStringData(json, "data")
                        // The data field is itself a JSON string, parsed a second time to read
                        // text.
                        val datas = JSONObject(data)
                        // The text returned by the server, not the raw remark, becomes job_detail.
                        val text = JsonData.getStringData(datas, "text")
                        // When status is false the dialog is dismissed and nothing else happens.
                        if (status) {
                            val intent = Intent(getContexts(), ActivityMapHistory::class.java)
                            // worker_id and style go out as strings, like every other extra here.
                            intent.putExtra("worker_id", worker_id.toString())
                            intent.putExtra("job_detail", text)
                            intent.putExtra("job_style", style.toString())
                            intent.putExtra("job_date", date)
                            intent.putExtra("job_time", time)
                            // The label text equals hour, since onSelectHourValue sets both.
                            intent.putExtra("job_hour", tvHour.text.toString())
                            // Price type 1 sends the chosen amount; type 2 marks an open price and
                            // sends 0.
                            if (!check) {
                                intent.putExtra("job_price_type", "1")
                                intent.putExtra("job_price", money.toString())
                            } else {
                                intent.putExtra("job_price_type", "2")
                                intent.putExtra("job_price", "0")
                            }
                            startActivity(intent)
                        }
                        // Dismissal sits after startActivity inside the try; an exception while
                        // parsing the response skips it, so the catch dismisses the progress
                        // dialog, which is not cancelable.
                        dia!!.dismiss()
                    } catch (e: Exception) {
                        dia!!.dismiss()
                    }
                }

                // Failures only dismiss the dialog; no message is shown.
                override fun fail(result: String) {
                    try {
                        dia!!.dismiss()
                    } catch (e: Exception) {
                    }
                }
            })
        })

        //Click hour
        btnHour.setOnClickListener(View.OnClickListener {
            // Each of the three picker buttons builds a new dialog fragment with type "meeting"
            // and shows it under the same tag.
            val myDialogFragment = DialogHour()
            myDialogFragment.setType("meeting")
            val manager = supportFragmentManager
            myDialogFragment.show(manager, "Sample Fragment")
        })
        btnTime.setOnClickListener(View.OnClickListener {
            val myDialogFragment = DialogTime()
            myDialogFragment.setType("meeting")
            val manager = supportFragmentManager
            myDialogFragment.show(manager, "Sample Fragment")
        })
        //Click money
        btnMoney.setOnClickListener(View.OnClickListener {
            val myDialogFragment = DialogMoney2()
            myDialogFragment.setType("meeting")
            // The minimum from the extras is handed to the money picker.
            myDialogFragment.setMinimum_price(minimum_price)
            val manager = supportFragmentManager
            myDialogFragment.show(manager, "Sample Fragment")
        })

        btnMap.setOnClickListener(View.OnClickListener { })

        btnHistory.setOnClickListener(View.OnClickListener { })

        btnPlace.setOnClickListener(View.OnClickListener { })

        //Click View Date
        var newCalendar = Calendar.getInstance()
        btnDate.setOnClickListener {
            // Recreated on each tap so the picker opens on the current day.
            newCalendar = Calendar.getInstance()
            fromDatePickerDialog = DatePickerDialog(contexts, DatePickerDialog.OnDateSetListener { datePicker, year, monthOfYear, dayOfMonth ->
                val newDate = Calendar.getInstance()
                // This is Calendar.set(year, month, day) through Kotlin's index operator;
                // monthOfYear is zero-based like Calendar.MONTH, and the time of day stays at the
                // moment of picking, which both formats drop.
                newDate[year, monthOfYear] = dayOfMonth
                tvDate!!.text = dateFormatter!!.format(newDate.time)
                date = dateFormatter2!!.format(newDate.time)
            }, newCalendar[Calendar.YEAR], newCalendar[Calendar.MONTH], newCalendar[Calendar.DAY_OF_MONTH])
            // minDate is now, so past days cannot be chosen; the 30-minute check at Save still
            // guards times earlier today.
            fromDatePickerDialog!!.datePicker.minDate = newCalendar.timeInMillis
            fromDatePickerDialog!!.show()
        }


        //Click style 1
        btnStyle1.setOnClickListener(View.OnClickListener {
            setButtonStyle()
            btnStyle1.setBackgroundResource(R.drawable.bg_rec_round_btn_select)
            tvStyle1.setTextColor(ContextCompat.getColor(applicationContext, R.color.bg_text_select))
            // A style of 1 or 2 is what Save requires and sends as job_style; 0 means none chosen.
            style = 1
        })

        //Click style 2
        btnStyle2.setOnClickListener {
            setButtonStyle()
            btnStyle2.setBackgroundResource(R.drawable.bg_rec_round_btn_select)
            tvStyle2.setTextColor(ContextCompat.getColor(applicationContext, R.color.bg_text_select))
            style = 2
        }
    }

    //Reset style buttons
    fun setButtonStyle() {
        // Shared by both style handlers so only the tapped button ends up highlighted; it resets
        // colours only and leaves style unchanged.
        btnStyle1.setBackgroundResource(R.drawable.bg_rec_round_btn_not_select)
        btnStyle2.setBackgroundResource(R.drawable.bg_rec_round_btn_not_select)
        tvStyle1.setTextColor(ContextCompat.getColor(applicationContext, R.color.black))
        tvStyle2.setTextColor(ContextCompat.getColor(applicationContext, R.color.black))
    }

    //Values
    var style = 0

    //시간
    fun onSelectHourValue(selectedValue: String) {
        // Stores the chosen duration both in hour, which Save checks, and in tvHour, whose text
        // becomes job_hour.
        hour = selectedValue
        tvHour.setTextColor(resources.getColor(R.color.black))
        tvHour.text = selectedValue
    }

    // 시각
    fun onSelectTimeValue(selectedValue: String) {
        // Save parses this value as HH:mm when it checks the 30-minute lead time.
        time = selectedValue
        tvTime.setTextColor(resources.getColor(R.color.black))
        tvTime.text = selectedValue
    }

    // 금액
    fun onSelectMoneyValue(selectedValue: String) {
        // Replaces the minimum price set in onCreate and is sent as job_price when the price is
        // not left open.
        money = selectedValue
        tvMoney.setTextColor(resources.getColor(R.color.black))
        tvMoney.text = selectedValue
    }

    var worker_id = 0
    /**
     * True means the price is left open; only imgCheckBoxMoney toggles it.
     */
    var check = false
    /**
     * Held as yyyy-MM-dd, set in onCreate and by the date picker.
     */
    var date = ""
    var hour = ""
    var time = ""
    var money = ""
    var minimum_price = ""
    /**
     * Built on each Save while GPS is off; it cannot be dismissed by tapping outside, and its one
     * button opens the system location settings.
     */
    private fun showGPSDisabledAlertToUser() {
        val alertDialogBuilder = AlertDialog.Builder(this)
        alertDialogBuilder.setMessage(contexts.resources.getString(R.string.warn14))
                .setCancelable(false)
                .setPositiveButton(contexts.resources.getString(R.string.warn15)) { dialog, id ->
                    val callGPSSettingIntent = Intent(
                            Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                    startActivity(callGPSSettingIntent)
                }
        val alert = alertDialogBuilder.create()
        alert.show()
    }

    //키보드 관련
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // Only presses are checked; moves and releases pass straight through.
        if (event.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            if (v is EditText) {
                val outRect = Rect()
                v.getGlobalVisibleRect(outRect)
                // Raw coordinates are screen-based, matching the global rect of the focused field.
                if (!outRect.contains(event.rawX.toInt(), event.rawY.toInt())) {
                    v.clearFocus()
                    val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(v.windowToken, 0)
                }
            }
        }
        // The event is always passed on, so the touched view still gets the tap after the keyboard
        // closes.
        return super.dispatchTouchEvent(event)
    }
}

/*
 * Collects a job request on one form, checks it and hands it to a map screen. onCreate wires the
 * buttons. Picker dialogs and the onSelect*Value methods fill hour, time, money and num. The date
 * picker fills date, the two style buttons set style, and the checkbox switches check between a
 * priced and an unpriced job. Save checks that GPS is on, then each field in turn, then that the
 * job starts at least 30 minutes ahead. It then posts the remark text to a keyword service and, if
 * the reply's status is true, opens ActivityMapHistory2 with the server's text and the form values
 * as extras.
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
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.kr.okka.ActivityMy
import com.kr.okka.R
import com.kr.okka.map.ActivityMapHistory2
import com.kr.okka.select.DialogHour
import com.kr.okka.select.DialogMoney
import com.kr.okka.select.DialogNum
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

import org.json.JSONObject

class ActivityBoardJob2 : ActivityMy() {
    /**
     * dateFormatter gives the dd/MM/yyyy text shown in tvDate, and dateFormatter2 gives the
     * yyyy-MM-dd value kept in date and sent on.
     */
    private var dateFormatter: SimpleDateFormat? = null
    private var dateFormatter2: SimpleDateFormat? = null
    private var dateFormatter3: SimpleDateFormat? = null
    /**
     * Set not cancelable, so only the request's callback or fail handler closes it once it is
     * shown.
     */
    var dia: ProgressDialog? = null
    /**
     * 0 means no location format is chosen yet, which save rejects; btnStyle1 and btnStyle2 set it
     * to 1 or 2.
     */
    var style = 0

	/**
	 * When true the job has no rate: money is not required, btnMoney opens nothing, and the intent
	 * carries price type 2 with price 0.
	 */
	var check = false


    /**
     * An empty string means not yet chosen, and save stops at the first empty one. date holds
     * yyyy-MM-dd while the screen shows dd/MM/yyyy.
     */
    var date = ""
    var hour = ""
    var time = ""
    var money = ""
    var num = ""


    private var fromDatePickerDialog: DatePickerDialog? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_board_job2)
        context = this


        dateFormatter = SimpleDateFormat("dd/MM/yyyy", Locale("en", "en"))
        dateFormatter2 = SimpleDateFormat("yyyy-MM-dd", Locale("en", "en"))
        dateFormatter3 = SimpleDateFormat("HH:mm", Locale("en", "en"))

        dia = ProgressDialog(contexts)
        dia!!.setMessage(resources.getString(R.string.loading))
        dia!!.setCancelable(false)


        findViewById<ImageView>(R.id.btnBack).setOnClickListener { finish() }


        // Defaults the date to today, so date is already filled before the picker is ever opened.
        val date2 = Date()
        findViewById<TextView>(R.id.tvDate).text = dateFormatter!!.format(date2.time)
        this.date = dateFormatter2!!.format(date2.time)


        findViewById<LinearLayout>(R.id.btnSave).setOnClickListener {


            val manager = getSystemService(LOCATION_SERVICE) as LocationManager
            // With GPS off, this tap only shows the settings prompt and none of the field checks
            // run.
            if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) showGPSDisabledAlertToUser() else {
                // Checks run in this order and only the first failure is reported: remark, style,
                // hour, rate (skipped when check is true), num, date, time.
                if (findViewById<EditText>(R.id.edtRemark).text.length == 0) UtilApps.alerDialog(
                    contexts,
                    resources.getString(R.string.enter_job_detail)
                ) else if (style == 0) UtilApps.alerDialog(
                    contexts,
                    resources.getString(R.string.select_location_format)
                ) else if (hour == "") UtilApps.alerDialog(
                    contexts,
                    resources.getString(R.string.select_working_time)
                ) else if (!check && money == "") UtilApps.alerDialog(
                    contexts,
                    resources.getString(R.string.enter_rate)
                ) else if (num == "") UtilApps.alerDialog(
                    contexts,
                    resources.getString(R.string.enter_num)
                ) else if (date == "") UtilApps.alerDialog(
                    contexts,
                    resources.getString(R.string.select_date)
                ) else if (time == "") UtilApps.alerDialog(
                    contexts,
                    resources.getString(R.string.select_time)
                ) else {


                    val sdf: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)


                    // Joins the two values, so a time of 14:30 becomes the date followed by
                    // 14:30:00. This only parses if time arrives as HH:mm and date as yyyy-MM-dd.
                    val dateJobs = sdf.parse("$date $time:00")


                    val dateNow = Date()


                    // The cutoff is now plus 30 minutes. At 14:10 the cutoff is 14:40, so a job at
                    // 14:30 is rejected, while one at exactly 14:40 is not before the cutoff and
                    // passes.
                    val calendar = Calendar.getInstance()
                    calendar.time = dateNow
                    calendar.add(Calendar.MINUTE, 30)


                    if (dateJobs.before(calendar.time)) {
                        UtilApps.alerDialog(contexts, resources.getString(R.string.over30))
                        return@setOnClickListener
                    }


                    // Only the remark text is posted; the other form values stay on the device and
                    // go straight into the intent.
                    val maps = JSONObject()
                    maps.put("text", findViewById<EditText>(R.id.edtRemark).text.toString())
                    dia!!.show()


                    serviceConnection.post(true, Constants.URL_RETURN_KEYWORD, maps, object :
                        ServiceApi.CallBackListener {
                        override fun callback(result: String) {
                            try {
                                // The reply must hold status plus a data field that is itself a
                                // JSON string containing text; that text, not the typed remark,
                                // becomes job_detail.
                                val json = JSONObject(result)
                                val status = JsonData.getBooleanData(json, "status")
                                val data = JsonData.getStringData(json, "data")
                                val json2 = JSONObject(data)
                                val text = JsonData.getStringData(json2, "text")


                                // With status false nothing opens and no message is shown, but the
                                // progress dialog still closes below.
                                if (status) {
                                    val intent = Intent(contexts, ActivityMapHistory2::class.java)
                                    intent.putExtra("job_detail", text)
                                    intent.putExtra("job_style", style.toString())
                                    intent.putExtra("job_date", date)
                                    intent.putExtra("job_time", time)
                                    // Sends the label text, which onSelectHourValue sets to the
                                    // same string it stores in hour.
                                    intent.putExtra("job_hour", findViewById<TextView>(R.id.tvHour).text.toString())
                                    intent.putExtra("job_request_people", num)
                                    // Price type 1 carries the chosen rate, while type 2 always
                                    // sends price 0 because money was cleared when check was set.
                                    if (!check) {
                                        intent.putExtra("job_price_type", "1")
                                        intent.putExtra("job_price", money)
                                    } else {
                                        intent.putExtra("job_price_type", "2")
                                        intent.putExtra("job_price", "0")
                                    }


                                    startActivity(intent)
                                }


                                // Any parse failure above throws before this line, so the catch
                                // below dismisses the progress dialog instead.
                                dia!!.dismiss()
                            } catch (e: Exception) {
                                // Errors while dismissing are swallowed, so a failed parse never
                                // escapes the callback.
                                try {
                                    dia!!.dismiss()
                                } catch (e2: Exception) {
                                }
                            }
                        }


                        // On a failed request only the progress dialog closes, and every form
                        // value stays as the user left it.
                        override fun fail(result: String) {
                            try {
                                dia!!.dismiss()
                            } catch (e: Exception) {
                            }
                        }
                    })
                }
            }
        }

        // Opens the hour picker; hour stays empty, and save is refused, until onSelectHourValue
        // runs.
        findViewById<LinearLayout>(R.id.btnHour).setOnClickListener {
            val dialog = DialogHour()
            dialog.setType("board")
            dialog.show(supportFragmentManager, "Sample Fragment")
        }


        findViewById<LinearLayout>(R.id.btnTime).setOnClickListener {
            val dialog = DialogTime()
            dialog.setType("board")
            dialog.show(supportFragmentManager, "Sample Fragment")
        }


        findViewById<LinearLayout>(R.id.btnPlace).setOnClickListener {
        }


        findViewById<LinearLayout>(R.id.btnMap).setOnClickListener {
        }


        findViewById<LinearLayout>(R.id.btnHistory).setOnClickListener {
        }

        findViewById<LinearLayout>(R.id.btnMoney).setOnClickListener {
            // No rate picker opens while check is set, since such a job is always sent with price
            // 0.
            if (!check) {
                val dialog = DialogMoney()
                dialog.setType("board")
                dialog.show(supportFragmentManager, "Sample Fragment")
            }
        }


        findViewById<LinearLayout>(R.id.btnNum).setOnClickListener {
            val dialog = DialogNum()
            dialog.setType("board")
            dialog.show(supportFragmentManager, "Sample Fragment")
        }



        // Both branches clear money and its label, so switching between priced and unpriced never
        // carries an old rate over.
        findViewById<ImageView>(R.id.imgCheckBoxMoney).setOnClickListener {
            if (check==false){
                check = true
                findViewById<ImageView>(R.id.imgCheckBoxMoney).setImageResource(R.drawable.icn24_checkbox_active)
				money = ""
				findViewById<TextView>(R.id.tvMoney).text = ""
            }
            else{
                check = false
                findViewById<ImageView>(R.id.imgCheckBoxMoney).setImageResource(R.drawable.icn24_checkbox_inactive)
				money = ""
				findViewById<TextView>(R.id.tvMoney).text = ""
			}
        }


        var newCalendar = Calendar.getInstance()


        findViewById<LinearLayout>(R.id.btnDate).setOnClickListener {
            // Re-read on every tap, so the picker opens at today and minDate tracks the current
            // moment.
            newCalendar = Calendar.getInstance()
            fromDatePickerDialog = DatePickerDialog(
                contexts,
                { view, year, monthOfYear, dayOfMonth ->
                    var newDate = Calendar.getInstance()
                    newDate.set(year, monthOfYear, dayOfMonth)
                    findViewById<TextView>(R.id.tvDate).text = dateFormatter!!.format(newDate.time)
                    date = dateFormatter2!!.format(newDate.time)
                }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH),
                newCalendar.get(Calendar.DAY_OF_MONTH)
            )
            // Days before today cannot be picked. Today stays selectable, and whether a time today
            // is too close is left to the 30-minute check on save.
            fromDatePickerDialog!!.datePicker.minDate = newCalendar.getTimeInMillis()

            fromDatePickerDialog!!.show()
        }


        // Resets both style buttons first so that only the tapped one looks selected.
        findViewById<LinearLayout>(R.id.btnStyle1).setOnClickListener {
            setButtonStyle()
            findViewById<LinearLayout>(R.id.btnStyle1).setBackgroundResource(R.drawable.bg_rec_round_btn_select)
            findViewById<TextView>(R.id.tvStyle1).setTextColor(
                ContextCompat.getColor(applicationContext, R.color.bg_text_select)
            )
            style = 1
        }


        findViewById<LinearLayout>(R.id.btnStyle2).setOnClickListener {
            setButtonStyle()
            findViewById<LinearLayout>(R.id.btnStyle2).setBackgroundResource(R.drawable.bg_rec_round_btn_select)
            findViewById<TextView>(R.id.tvStyle2).setTextColor(
                ContextCompat.getColor(applicationContext, R.color.bg_text_select)
            )
            style = 2
        }

    }


    /**
     * Puts both style buttons back to the unselected background and black text, leaving style
     * itself unchanged.
     */
    fun setButtonStyle() {
        findViewById<LinearLayout>(R.id.btnStyle1).setBackgroundResource(R.drawable.bg_rec_round_btn_not_select)
        findViewById<LinearLayout>(R.id.btnStyle2).setBackgroundResource(R.drawable.bg_rec_round_btn_not_select)
        findViewById<TextView>(R.id.tvStyle1).setTextColor(
            ContextCompat.getColor(
                applicationContext,
                R.color.black
            )
        )
        findViewById<TextView>(R.id.tvStyle2).setTextColor(
            ContextCompat.getColor(
                applicationContext,
                R.color.black
            )
        )
    }


    /**
     * Stores the choice in the field that save checks and turns the label from its hint look to
     * black text.
     */
    fun onSelectHourValue(selectedValue: String) {
        hour = selectedValue
        findViewById<TextView>(R.id.tvHour).setTextColor(resources.getColor(R.color.black))
        findViewById<TextView>(R.id.tvHour).text = selectedValue
    }


    fun onSelectTimeValue(selectedValue: String) {
        time = selectedValue
        findViewById<TextView>(R.id.tvTime).setTextColor(resources.getColor(R.color.black))
        findViewById<TextView>(R.id.tvTime).text = selectedValue
    }


    fun onSelectMoneyValue(selectedValue: String) {
        money = selectedValue
        findViewById<TextView>(R.id.tvMoney).setTextColor(resources.getColor(R.color.black))
        findViewById<TextView>(R.id.tvMoney).text = selectedValue
    }


    fun onSelectNumValue(selectedValue: String) {
        num = selectedValue
        findViewById<TextView>(R.id.tvNum).setTextColor(resources.getColor(R.color.black))
        findViewById<TextView>(R.id.tvNum).text = selectedValue
    }


    /**
     * The dialog is not cancelable and its only button opens location settings. Coming back does
     * not resubmit, so save must be tapped again.
     */
    private fun showGPSDisabledAlertToUser() {
        val alertDialogBuilder = AlertDialog.Builder(this@ActivityBoardJob2)
        alertDialogBuilder.setMessage(contexts.resources.getString(R.string.warn14))
            .setCancelable(false)
            .setPositiveButton(contexts.resources.getString(R.string.warn15)
            ) { dialog, id ->
                val callGPSSettingIntent =
                    Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                startActivity(callGPSSettingIntent)
            }
        val alert = alertDialogBuilder.create()
        alert.show()
    }


    /**
     * A tap outside the focused text field clears its focus and hides the keyboard. The event is
     * still passed on, so the tapped view reacts normally.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            if (v is EditText) {
                val outRect = Rect()
                v.getGlobalVisibleRect(outRect)
                if (!outRect.contains(event.rawX.toInt(), event.rawY.toInt())) {
                    v.clearFocus()
                    val imm =
                        getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(v.windowToken, 0)
                }
            }
        }
        return super.dispatchTouchEvent(event)
    }

}

/*
 * Lets the user edit a saved worker filter and save it to the server. The filter has five numeric
 * ranges (price, credit, point, age and km), an "all" checkbox for each range and one for sex, and
 * a list of sex entries. onCreate first sets each RangeSlider to its full default span. It then
 * overlays the JSON read from UtilApps.getFilterWorker, and only afterwards attaches listeners
 * that keep the start and end labels in step with the sliders. Submit packs the sliders, the six
 * Boolean fields and the ids in the shared listSex into one JSONObject and posts it. On a true
 * status, getFilter fetches the filter back, stores it and closes the screen.
 */
package com.kr.okka.activity

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.slider.RangeSlider
import com.kr.okka.ActivityMy
import com.kr.okka.R
import com.kr.okka.model.Sex
import com.kr.okka.select.DialogSex4
import com.kr.okka.dialog.DialogContactStaff
import com.kr.okka.utils.Constants
import com.kr.okka.utils.JsonData
import com.kr.okka.utils.JsonParser
import com.kr.okka.utils.ServiceApi
import com.kr.okka.utils.UtilApps
import com.kr.okka.utils.Utils
import org.json.JSONArray
import org.json.JSONObject

/**
 * The checkbox state lives in plain Boolean fields and is never read back from the images, so
 * every handler must change a field and its icon together.
 */
class ActivityFilterWorker : ActivityMy() {

    /**
     * Held in the companion, so one list is shared by every instance of this screen and by any
     * code that reaches ActivityFilterWorker.listSex. Its contents are what submit sends as sex
     * ids and what onSelectSexValue renders.
     */
    companion object {
        var listSex = ArrayList<Sex>()
    }

    /**
     * Built in onCreate and shown by submit. It is not cancelable, so only the dismiss calls in
     * the service callbacks close it.
     */
    lateinit var dia: ProgressDialog
    /**
     * check1, check2, check4 and check5 track the all-checkboxes for price, point, credit and km,
     * in that order. Each maps to an is_all_ flag that is sent as "1" when true and "0" when
     * false.
     */
    var check1: Boolean = false
    var check2: Boolean = false

    var check4: Boolean = false
    var check5: Boolean = false
    /**
     * checkSex and checkAge follow the same pattern for imgAllSex and imgAlAge.
     */
    var checkSex: Boolean = false
    var checkAge: Boolean = false

    /**
     * The steps run in order: slider defaults, then the restore, then the listeners, then the
     * buttons. If the listeners were attached above the restore, they would also fire on the
     * restored values.
     */
    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_filter_worker)
        // setContext runs before getContexts() is first used to build dia.
        setContext(this@ActivityFilterWorker)
        dia = ProgressDialog(getContexts())
        dia.setMessage(resources.getString(R.string.loading))
        dia.setCancelable(false)



        findViewById<ImageView>(R.id.btnBack).setOnClickListener {
            finish()
        }

        // listSex lives in the companion and outlives any single screen, so it is emptied here.
        // Otherwise the restore below would append to entries left from an earlier visit, and
        // submit would send them again.
        listSex.clear()
        // Each slider gets its bounds before its values, and the values span the whole range, so
        // with no stored filter everything is selected. For example, price covers 0 to 30000 in
        // steps of 500, which gives 61 thumb positions.
        try {
            findViewById<RangeSlider>(R.id.rangeSlider).valueFrom = 0.0f
            findViewById<RangeSlider>(R.id.rangeSlider).valueTo = 30000.0f
            findViewById<RangeSlider>(R.id.rangeSlider)
                .setValues(0.0f, 30000.0f)
            findViewById<RangeSlider>(R.id.rangeSlider).stepSize = 500.0f

            findViewById<RangeSlider>(R.id.rangeSliderCredit).valueFrom = 0.0f
            findViewById<RangeSlider>(R.id.rangeSliderCredit).valueTo = 100000.0f
            findViewById<RangeSlider>(R.id.rangeSliderCredit)
                .setValues(0.0f, 100000.0f)
            findViewById<RangeSlider>(R.id.rangeSliderCredit).stepSize = 1000.0f

            findViewById<RangeSlider>(R.id.rangeSliderPoint).valueFrom = 0.0f
            findViewById<RangeSlider>(R.id.rangeSliderPoint).valueTo = 10.0f
            findViewById<RangeSlider>(R.id.rangeSliderPoint)
                .setValues(0.0f, 10.0f)
            findViewById<RangeSlider>(R.id.rangeSliderPoint).stepSize = 1.0f


            // Age is the only range that does not start at 0: it runs from 20 to 60 in steps of 5.
            findViewById<RangeSlider>(R.id.rangeSliderAge).valueFrom = 20.0f
            findViewById<RangeSlider>(R.id.rangeSliderAge).valueTo = 60.0f
            findViewById<RangeSlider>(R.id.rangeSliderAge)
                .setValues(20.0f, 60.0f)
            findViewById<RangeSlider>(R.id.rangeSliderAge).stepSize = 5.0f

            findViewById<RangeSlider>(R.id.rangeSliderKm).valueFrom = 0.0f
            findViewById<RangeSlider>(R.id.rangeSliderKm).valueTo = 350.0f
            findViewById<RangeSlider>(R.id.rangeSliderKm)
                .setValues(0.0f, 350.0f)
            findViewById<RangeSlider>(R.id.rangeSliderKm).stepSize = 10.0f


        } catch (e: Exception) {

        }


        // The outer try wraps the whole restore. If the stored JSON fails to parse, or a price,
        // point or km value is not numeric, the restore stops here. Every later field then keeps
        // its default, including the checkboxes and the sex list.
        try {
            // The filter fields sit under the data key of this stored string, and that value is
            // parsed again as its own JSONObject.
            val result = UtilApps.getFilterWorker(getContexts())
            println("ssssss $result")
            val jsonObject = JSONObject(result)
            val sDataMy = JsonData.getStringData(jsonObject, "data")
            // When data has no content, the defaults set above are kept.
            if (sDataMy.length != 0) {
                val jObject1 = JSONObject(sDataMy)
                val price_start = JsonData.getStringData(jObject1, "price_start")
                val price_end = JsonData.getStringData(jObject1, "price_end")


                val point_start = JsonData.getStringData(jObject1, "point_start")
                val point_end = JsonData.getStringData(jObject1, "point_end")


                val km_start = JsonData.getStringData(jObject1, "km_start")
                val km_end = JsonData.getStringData(jObject1, "km_end")

                // The labels are set here by hand because the change listeners are attached only
                // after this block, so these setValues calls do not update any text.
                findViewById<RangeSlider>(R.id.rangeSlider)
                    .setValues(price_start.toFloat(), price_end.toFloat())
                findViewById<TextView>(R.id.tvPriceStart).text =
                    Utils.formatMoney42(price_start.toDouble())
                findViewById<TextView>(R.id.tvPriceEnd).text =
                    Utils.formatMoney42(price_end.toDouble())

                findViewById<RangeSlider>(R.id.rangeSliderPoint)
                    .setValues(point_start.toFloat(), point_end.toFloat())
                findViewById<TextView>(R.id.tvPointStart).text =
                    Utils.formatMoney42(point_start.toDouble())
                findViewById<TextView>(R.id.tvPointEnd).text =
                    Utils.formatMoney42(point_end.toDouble())


                findViewById<RangeSlider>(R.id.rangeSliderKm)
                    .setValues(km_start.toFloat(), km_end.toFloat())
                findViewById<TextView>(R.id.tvKmStart).text =
                    Utils.formatMoney42(km_start.toDouble())
                findViewById<TextView>(R.id.tvKmEnd).text =
                    Utils.formatMoney42(km_end.toDouble())
                // Credit and age have their own try blocks. A missing or non-numeric credit or age
                // value leaves only that slider at its default, and the restore goes on.
                try {
                    val credit_start = JsonData.getStringData(jObject1, "credit_start")
                    val credit_end = JsonData.getStringData(jObject1, "credit_end")

                    findViewById<RangeSlider>(R.id.rangeSliderCredit)
                        .setValues(credit_start.toFloat(), credit_end.toFloat())
                    findViewById<TextView>(R.id.tvCreditStart).text =
                        Utils.formatMoney42(credit_start.toDouble())
                    findViewById<TextView>(R.id.tvCreditEnd).text =
                        Utils.formatMoney42(credit_end.toDouble())

                } catch (e: Exception) {

                }


                try {
                    val age_start = JsonData.getStringData(jObject1, "age_start")
                    val age_end = JsonData.getStringData(jObject1, "age_end")
                    findViewById<RangeSlider>(R.id.rangeSliderAge)
                        .setValues(age_start.toFloat(), age_end.toFloat())
                    findViewById<TextView>(R.id.tvAgeStart).text =
                        Utils.formatMoney42(age_start.toDouble())
                    findViewById<TextView>(R.id.tvAgeEnd).text =
                        Utils.formatMoney42(age_end.toDouble())
                } catch (e: Exception) {

                }


                // Each flag counts as checked only when it equals "1". Any other value clears the
                // field and shows the inactive icon, which matches the "1"/"0" strings that submit
                // writes.
                val is_all_point = JsonData.getStringData(jObject1, "is_all_point")
                val is_all_price = JsonData.getStringData(jObject1, "is_all_price")
                val is_all_km = JsonData.getStringData(jObject1, "is_all_km")


                val is_all_credit = JsonData.getStringData(jObject1, "is_all_credit")

                try {
                    val is_all_sex = JsonData.getStringData(jObject1, "is_all_sex")
                    if (is_all_sex == "1") {
                        checkSex = true
                        findViewById<ImageView>(R.id.imgAllSex)
                            .setImageResource(R.drawable.icn24_checkbox_active)
                    } else {
                        checkSex = false
                        findViewById<ImageView>(R.id.imgAllSex)
                            .setImageResource(R.drawable.icn24_checkbox_inactive)
                    }
                } catch (e: Exception) {

                }


                try {
                    if (is_all_km == "1") {
                        check5 = true
                        findViewById<ImageView>(R.id.imgAll5)
                            .setImageResource(R.drawable.icn24_checkbox_active)
                    } else {
                        check5 = false
                        findViewById<ImageView>(R.id.imgAll5)
                            .setImageResource(R.drawable.icn24_checkbox_inactive)
                    }
                } catch (e: Exception) {

                }

                try {
                    val is_all_age = JsonData.getStringData(jObject1, "is_all_age")
                    if (is_all_age == "1") {
                        checkAge = true
                        findViewById<ImageView>(R.id.imgAlAge)
                            .setImageResource(R.drawable.icn24_checkbox_active)
                    } else {
                        checkAge = false
                        findViewById<ImageView>(R.id.imgAlAge)
                            .setImageResource(R.drawable.icn24_checkbox_inactive)
                    }
                } catch (e: Exception) {

                }


                if (is_all_price == "1") {
                    check1 = true
                    findViewById<ImageView>(R.id.imgAll1)
                        .setImageResource(R.drawable.icn24_checkbox_active)
                } else {
                    check1 = false
                    findViewById<ImageView>(R.id.imgAll1)
                        .setImageResource(R.drawable.icn24_checkbox_inactive)
                }

                if (is_all_point == "1") {
                    check2 = true
                    findViewById<ImageView>(R.id.imgAll2)
                        .setImageResource(R.drawable.icn24_checkbox_active)
                } else {
                    check2 = false
                    findViewById<ImageView>(R.id.imgAll2)
                        .setImageResource(R.drawable.icn24_checkbox_inactive)
                }


                if (is_all_credit == "1") {
                    check4 = true
                    findViewById<ImageView>(R.id.imgAll4)
                        .setImageResource(R.drawable.icn24_checkbox_active)
                } else {
                    check4 = false
                    findViewById<ImageView>(R.id.imgAll4)
                        .setImageResource(R.drawable.icn24_checkbox_inactive)
                }


                // Every parsed entry is marked select = true, so the stored entries come back as
                // selected. The label joins the names in the app language, each followed by a
                // space: names A and B give "A B ".
                try {
                    listSex.addAll(
                        JsonParser.parseSexList2(
                            jObject1.toString()
                        )
                    )
                    var sexDetail = ""
                    for (ii in listSex.indices) {
                        listSex[ii].select = true
                        // The language codes "EN" and "ZH" pick the English and Chinese names, and
                        // any other value falls back to the Thai name.
                        if (UtilApps.getLanguage(getContexts()) == "EN") {
                            sexDetail += listSex[ii].sex_name_en + " "
                        } else if (UtilApps.getLanguage(getContexts()) == "ZH") {
                            sexDetail += listSex[ii].sex_name_zh + " "
                        } else {
                            sexDetail += listSex[ii].sex_name_th + " "
                        }

                    }
                    // With no entries, the label keeps the text set by the layout.
                    if (listSex.size != 0) {
                        findViewById<TextView>(R.id.tvDataListSex).text = sexDetail
                    }

                } catch (e: Exception) {

                }
            }
        } catch (e: Exception) {
        }



        // Each listener reads both thumbs from slider.values instead of the single changed value,
        // so both labels stay right whichever thumb moved. values[0] feeds the start label and
        // values[1] the end label.
        findViewById<RangeSlider>(R.id.rangeSlider)
            .addOnChangeListener { slider, value, fromUser ->
                val price_start = slider.values[0].toDouble()
                val price_end = slider.values[1].toDouble()
                findViewById<TextView>(R.id.tvPriceStart).text =
                    Utils.formatMoney42(price_start).toString()
                findViewById<TextView>(R.id.tvPriceEnd).text =
                    Utils.formatMoney42(price_end).toString()
            }
        findViewById<RangeSlider>(R.id.rangeSliderCredit)
            .addOnChangeListener { slider, value, fromUser ->
                val credit_start = slider.values[0].toDouble()
                val credit_end = slider.values[1].toDouble()
                findViewById<TextView>(R.id.tvCreditStart).text =
                    Utils.formatMoney42(credit_start).toString()
                findViewById<TextView>(R.id.tvCreditEnd).text =
                    Utils.formatMoney42(credit_end).toString()
            }


        findViewById<RangeSlider>(R.id.rangeSliderPoint)
            .addOnChangeListener { slider, value, fromUser ->
                val point_start = slider.values[0].toDouble()
                val point_end = slider.values[1].toDouble()
                findViewById<TextView>(R.id.tvPointStart).text =
                    Utils.formatMoney42(point_start).toString()
                findViewById<TextView>(R.id.tvPointEnd).text =
                    Utils.formatMoney42(point_end).toString()
            }

        findViewById<RangeSlider>(R.id.rangeSliderAge)
            .addOnChangeListener { slider, value, fromUser ->
                val age_start = slider.values[0].toDouble()
                val age_end = slider.values[1].toDouble()
                findViewById<TextView>(R.id.tvAgeStart).text =
                    Utils.formatMoney42(age_start).toString()
                findViewById<TextView>(R.id.tvAgeEnd).text =
                    Utils.formatMoney42(age_end).toString()
            }

        findViewById<RangeSlider>(R.id.rangeSliderKm)
            .addOnChangeListener { slider, value, fromUser ->
                val km_start = slider.values[0].toDouble()
                val km_end = slider.values[1].toDouble()
                findViewById<TextView>(R.id.tvKmStart).text =
                    Utils.formatMoney42(km_start).toString()
                findViewById<TextView>(R.id.tvKmEnd).text =
                    Utils.formatMoney42(km_end).toString()
            }



        // Each all-button only toggles its Boolean and swaps the icon. The slider beside it is
        // left as is, so its range is still sent along with the flag on submit.
        findViewById<LinearLayout>(R.id.btnAll1).setOnClickListener {
            if (!check1) {
                check1 = true
                findViewById<ImageView>(R.id.imgAll1)
                    .setImageResource(R.drawable.icn24_checkbox_active)
            } else {
                check1 = false
                findViewById<ImageView>(R.id.imgAll1)
                    .setImageResource(R.drawable.icn24_checkbox_inactive)
            }
        }


        findViewById<LinearLayout>(R.id.btnAll2).setOnClickListener {
            if (!check2) {
                check2 = true
                findViewById<ImageView>(R.id.imgAll2)
                    .setImageResource(R.drawable.icn24_checkbox_active)
            } else {
                check2 = false
                findViewById<ImageView>(R.id.imgAll2)
                    .setImageResource(R.drawable.icn24_checkbox_inactive)
            }
        }


        findViewById<LinearLayout>(R.id.btnAll4).setOnClickListener {
            if (!check4) {
                check4 = true
                findViewById<ImageView>(R.id.imgAll4)
                    .setImageResource(R.drawable.icn24_checkbox_active)
            } else {
                check4 = false
                findViewById<ImageView>(R.id.imgAll4)
                    .setImageResource(R.drawable.icn24_checkbox_inactive)
            }
        }



        findViewById<LinearLayout>(R.id.btnAll5).setOnClickListener {
            if (!check5) {
                check5 = true
                findViewById<ImageView>(R.id.imgAll5)
                    .setImageResource(R.drawable.icn24_checkbox_active)
            } else {
                check5 = false
                findViewById<ImageView>(R.id.imgAll5)
                    .setImageResource(R.drawable.icn24_checkbox_inactive)
            }
        }


        findViewById<LinearLayout>(R.id.btnAllAge).setOnClickListener {
            if (!checkAge) {
                checkAge = true
                findViewById<ImageView>(R.id.imgAlAge)
                    .setImageResource(R.drawable.icn24_checkbox_active)
            } else {
                checkAge = false
                findViewById<ImageView>(R.id.imgAlAge)
                    .setImageResource(R.drawable.icn24_checkbox_inactive)
            }
        }


        // The sex all-button changes only checkSex. listSex is sent unchanged whichever way the
        // box is set.
        findViewById<LinearLayout>(R.id.btnAllSex).setOnClickListener {
            if (!checkSex) {
                checkSex = true
                findViewById<ImageView>(R.id.imgAllSex)
                    .setImageResource(R.drawable.icn24_checkbox_active)
            } else {
                checkSex = false
                findViewById<ImageView>(R.id.imgAllSex)
                    .setImageResource(R.drawable.icn24_checkbox_inactive)
            }
        }


        // This handler only opens DialogSex4. It does not touch listSex or the sex label.
        findViewById<LinearLayout>(R.id.btnSex).setOnClickListener {
            val dialogFragment =
                DialogSex4()
            dialogFragment.show(supportFragmentManager, "Sample Fragment")
        }








        // Submit reads every slider and flag at the moment of the click, so nothing is saved while
        // the user edits.
        findViewById<LinearLayout>(R.id.btnSubmit)
            .setOnClickListener {
                // The progress dialog is shown before the request and is dismissed in both
                // callback paths.
                dia.show()
                val maps = JSONObject()
                maps.put(
                    "price_start",
                    findViewById<RangeSlider>(R.id.rangeSlider).values[0].toString()
                )
                maps.put(
                    "price_end",
                    findViewById<RangeSlider>(R.id.rangeSlider).values[1].toString()
                )

                maps.put(
                    "credit_start",
                    findViewById<RangeSlider>(R.id.rangeSliderCredit).values[0].toString()
                )
                maps.put(
                    "credit_end",
                    findViewById<RangeSlider>(R.id.rangeSliderCredit).values[1].toString()
                )



                maps.put(
                    "point_start",
                    findViewById<RangeSlider>(R.id.rangeSliderPoint).values[0].toString()
                )
                maps.put(
                    "point_end",
                    findViewById<RangeSlider>(R.id.rangeSliderPoint).values[1].toString()
                )




                maps.put(
                    "km_start",
                    findViewById<RangeSlider>(R.id.rangeSliderKm).values[0].toString()
                )
                maps.put(
                    "km_end",
                    findViewById<RangeSlider>(R.id.rangeSliderKm).values[1].toString()
                )

                maps.put(
                    "age_start",
                    findViewById<RangeSlider>(R.id.rangeSliderAge).values[0].toString()
                )
                maps.put(
                    "age_end",
                    findViewById<RangeSlider>(R.id.rangeSliderAge).values[1].toString()
                )




                // The six flags are written as "1" or "0", the same strings the restore in
                // onCreate compares against.
                if (checkSex) {
                    maps.put("is_all_sex", "1")
                } else {
                    maps.put("is_all_sex", "0")
                }


                if (check1) {
                    maps.put("is_all_price", "1")
                } else {
                    maps.put("is_all_price", "0")
                }

                if (check2) {
                    maps.put("is_all_point", "1")
                } else {
                    maps.put("is_all_point", "0")
                }


                if (check4) {
                    maps.put("is_all_credit", "1")
                } else {
                    maps.put("is_all_credit", "0")
                }





                if (check5) {
                    maps.put("is_all_km", "1")
                } else {
                    maps.put("is_all_km", "0")
                }







                if (checkAge) {
                    maps.put("is_all_age", "1")
                } else {
                    maps.put("is_all_age", "0")
                }

                // Only the id of each listSex entry is sent, as an array of objects such as
                // [{"id": 3}]. An empty listSex sends an empty array.
                val jsonSex = JSONArray()
                for (i in listSex.indices) {
                    val jj = JSONObject()
                    jj.put("id", listSex[i].id)
                    jsonSex.put(jj)
                }
                maps.put("sex", jsonSex)



                // A response that reaches callback can still be a refusal. Its status field
                // decides between showing DialogContactStaff and calling getFilter.
                getServiceConnection().post(
                    true,
                    Constants.URL_SAVE_FILTER_WORKER, maps,
                    object : ServiceApi.CallBackListener {

                        override fun callback(result: String) {
                            try {
                                // If the body is not JSON, the exception is swallowed and no
                                // dialog appears. The screen then stays open and the progress
                                // dialog is closed below.
                                val jsonObject = JSONObject(result)
                                val status = JsonData.getBooleanData(jsonObject, "status")
                                val message = JsonData.getStringData(jsonObject, "message")
                                if (!status) {
                                    val dialogFragment =
                                        DialogContactStaff()
                                    dialogFragment.show(
                                        (getContexts() as AppCompatActivity).supportFragmentManager, "MyCustomFragment"
                                    )
                                } else {
                                    // success
                                    getFilter()
                                }

                            } catch (e: Exception) {
                            }
                            // This line runs after the try, so the progress dialog closes even
                            // when parsing fails.
                            dia.dismiss()
                        }

                        // A failure with a JSON body shows the contact-staff dialog. The
                        // progress dialog closes whatever the body is.
                        override fun fail(result: String) {
                            try {
                                val jsonObject = JSONObject(result)
                                val message = JsonData.getStringData(jsonObject, "message")
                                val dialogFragment =
                                    DialogContactStaff()
                                dialogFragment.show(
                                    (getContexts() as AppCompatActivity).supportFragmentManager, "MyCustomFragment"
                                )
                            } catch (e: Exception) {
                            }
                            dia.dismiss()
                        }
                    }
                )
            }

    }


    /**
     * Rebuilds the sex label from listSex with the same language rule as the restore in onCreate,
     * clearing the label first. Unlike that restore, it does not change the select field of any
     * entry.
     */
    @SuppressLint("SetTextI18n")
    fun onSelectSexValue() {
        var sexDetail = ""
        findViewById<TextView>(R.id.tvDataListSex).text = ""
        for (ii in listSex.indices) {
            if (UtilApps.getLanguage(getContexts()) == "EN") {
                sexDetail += listSex[ii].sex_name_en + " "
            } else if (UtilApps.getLanguage(getContexts()) == "ZH") {
                sexDetail += listSex[ii].sex_name_zh + " "
            } else {
                sexDetail += listSex[ii].sex_name_th + " "
            }

        }
        findViewById<TextView>(R.id.tvDataListSex).text = sexDetail
        // With no entries, the label shows the not_select_gender string instead of the joined
        // names.
        if (listSex.size == 0) {
            findViewById<TextView>(R.id.tvDataListSex)
                .setText(R.string.not_select_gender)
        }
    }

    /**
     * Posts an empty JSONObject to URL_GET_FILTER_WORKER and stores the raw response through
     * UtilApps.setFilterWorker. onCreate restores its fields from UtilApps.getFilterWorker.
     */
    fun getFilter() {
        val maps = JSONObject()
        getServiceConnection().post(
            false,
            Constants.URL_GET_FILTER_WORKER, maps,
            object : ServiceApi.CallBackListener {

                // The screen closes only here, after the response has been stored.
                override fun callback(result: String) {
                    UtilApps.setFilterWorker(getContexts(), result)
                    finish()
                    dia.dismiss()
                }

                // On failure the stored filter is left unchanged and the screen stays open, even
                // though the save request itself succeeded.
                override fun fail(result: String) {
                    dia.dismiss()
                }
            }
        )
    }
}

/*
 * Edits the customer's saved search filter. onCreate clears the shared pick lists, sets up each
 * slider from ranges and each toggle from allChecks, then loads the filter from the server,
 * falling back to the stored copy, and setFilter copies it into the form. The province, property
 * and sex dialogs change the companion lists, which the three onSelect methods turn into label
 * text. saveFilter posts everything back together with the untouched keys of filterData, and on
 * success getFilter refetches and stores the filter before the screen closes.
 */
package com.kr.okka.activity

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.slider.RangeSlider
import com.kr.okka.ActivityMy
import com.kr.okka.R
import com.kr.okka.dialog.DialogContactStaff
import com.kr.okka.model.Property2
import com.kr.okka.model.Province
import com.kr.okka.model.Sex
import com.kr.okka.select.DialogProperty
import com.kr.okka.select.DialogProvince
import com.kr.okka.select.DialogSex3
import com.kr.okka.utils.Constants
import com.kr.okka.utils.JsonData
import com.kr.okka.utils.JsonParser
import com.kr.okka.utils.ServiceApi
import com.kr.okka.utils.UtilApps
import org.json.JSONArray
import org.json.JSONObject

/**
 * Filter screen for customers, the counterpart of ActivityFilterWorker: it loads the saved filter
 * into seven range sliders, their "all" toggles and the area, sex and property lists, then posts
 * the edited filter and refreshes the stored copy that FragmentHomeCustomer sends with the worker
 * list request.
 */
class ActivityFilter : ActivityMy() {

    companion object {
        /**
         * The picked areas, sexes and properties. The select dialogs mark their rows from these
         * and replace them on submit; onCreate clears them so an earlier visit does not carry
         * over.
         */
        var listProvince = ArrayList<Province>()
        var listProperty = ArrayList<Property2>()
        var listSex = ArrayList<Sex>()
    }

    /**
     * One range: it is saved as <name>_start and <name>_end. The span is a whole number of steps,
     * as RangeSlider requires.
     */
    class Range(val name: String, val sliderId: Int, val startId: Int, val endId: Int,
                val from: Float, val to: Float, val step: Float)

    /** One "all" toggle: the key it is saved under as "1" or "0", its button and its checkbox. */
    class AllCheck(val key: String, val btnId: Int, val imgId: Int) {
        /**
         * Off at the start of each visit; setFilter turns it on only for a stored "1".
         */
        var check = false
    }

    /**
     * Every span divides evenly by its step, e.g. price has 30000/500 = 60 steps, and each name
     * gives the saved keys, e.g. "km" gives km_start and km_end.
     */
    val ranges = arrayOf(
        Range("price", R.id.rangeSlider, R.id.tvPriceStart, R.id.tvPriceEnd, 0f, 30000f, 500f),
        Range("point", R.id.rangeSliderPoint, R.id.tvPointStart, R.id.tvPointEnd, 0f, 10f, 1f),
        Range("age", R.id.rangeSliderAge, R.id.tvAgeStart, R.id.tvAgeEnd, 18f, 60f, 1f),
        Range("height", R.id.rangeSliderHeight, R.id.tvHeightStart, R.id.tvHeightEnd, 140f, 200f, 1f),
        Range("weight", R.id.rangeSliderWeight, R.id.tvWeightStart, R.id.tvWeightEnd, 30f, 120f, 1f),
        Range("cover", R.id.rangeSliderCover, R.id.tvCoverStart, R.id.tvCoverEnd, 0f, 100f, 5f),
        Range("km", R.id.rangeSliderKm, R.id.tvKmStart, R.id.tvKmEnd, 0f, 350f, 10f)
    )

    /**
     * There are eight toggles for seven ranges, because sex and property have a toggle but no
     * slider.
     */
    val allChecks = arrayOf(
        AllCheck("is_all_price", R.id.btnAll1, R.id.imgAll1),
        AllCheck("is_all_point", R.id.btnAll2, R.id.imgAll2),
        AllCheck("is_all_age", R.id.btnAllAge, R.id.imgAlAge),
        AllCheck("is_all_height", R.id.btnAllHeight, R.id.imgAllHeight),
        AllCheck("is_all_weight", R.id.btnAllWeight, R.id.imgAllWeight),
        AllCheck("is_all_cover", R.id.btnAllCover, R.id.imgAllCover),
        AllCheck("is_all_sex", R.id.btnAllSex, R.id.imgAllSex),
        AllCheck("is_all_property", R.id.btnAllProperty, R.id.imgAllProperty)
    )

    /** The loaded filter; the keys this screen does not edit are saved back as they came. */
    var filterData = JSONObject()

    lateinit var dia: ProgressDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_filter)
        setContext(this@ActivityFilter)
        dia = ProgressDialog(contexts)
        dia.setMessage(resources.getString(R.string.loading))
        dia.setCancelable(false)

        findViewById<ImageView>(R.id.btnBack).setOnClickListener {
            finish()
        }

        listProvince.clear()
        listProperty.clear()
        listSex.clear()
        // Shows the nothing-picked texts until the filter loads.
        onSelectValue()
        onSelectValue2()
        onSelectSexValue()

        // Bounds go in before any values, since RangeSlider rejects values outside them. Each
        // label follows its thumbs: values[0] is the lower one and values[1] the upper one.
        for (range in ranges) {
            val slider = findViewById<RangeSlider>(range.sliderId)
            slider.valueFrom = range.from
            slider.valueTo = range.to
            slider.stepSize = range.step
            slider.setValues(range.from, range.to)
            showRange(range)
            // The listener ignores its arguments and reads the slider again, so both labels stay
            // current.
            slider.addOnChangeListener { _, _, _ -> showRange(range) }
        }

        for (allCheck in allChecks) {
            showCheck(allCheck)
            findViewById<LinearLayout>(allCheck.btnId).setOnClickListener {
                allCheck.check = !allCheck.check
                showCheck(allCheck)
            }
        }

        // Each picker writes its list back here and then calls onSelectValue, onSelectValue2 or
        // onSelectSexValue.
        findViewById<LinearLayout>(R.id.btnProvince).setOnClickListener {
            DialogProvince().show(supportFragmentManager, "Sample Fragment")
        }
        findViewById<LinearLayout>(R.id.btnProperty).setOnClickListener {
            DialogProperty().show(supportFragmentManager, "Sample Fragment")
        }
        findViewById<LinearLayout>(R.id.btnSex).setOnClickListener {
            DialogSex3().show(supportFragmentManager, "Sample Fragment")
        }

        findViewById<LinearLayout>(R.id.btnSubmit).setOnClickListener {
            saveFilter()
        }

        // The saved filter is fetched afresh and stored; if that fails the stored copy is shown.
        dia.show()
        serviceConnection.post(false, Constants.URL_GET_FILTER_CUSTOMER, JSONObject(),
            object : ServiceApi.CallBackListener {
                override fun callback(result: String) {
                    // Stored before parsing, so the fallback in fail shows the last answer that
                    // arrived, even one that setFilter rejects.
                    UtilApps.setFilterCustomer(contexts, result)
                    setFilter(result)
                    dia.dismiss()
                }

                override fun fail(result: String?) {
                    setFilter(UtilApps.getFilterCustomer(contexts))
                    dia.dismiss()
                }
            })
    }

    /**
     * Fills the form from a GET_FILTER_CUSTOMER answer ({data: {...}}). A missing part keeps its
     * default: the full range, "all" off, nothing picked.
     */
    fun setFilter(result: String) {
        try {
            val data = JsonData.getStringData(JSONObject(result), "data")
            // An empty data field leaves filterData and the whole form untouched.
            if (data.length == 0) {
                return
            }
            filterData = JSONObject(data)
        } catch (e: Exception) {
            return
        }

        for (range in ranges) {
            try {
                val slider = findViewById<RangeSlider>(range.sliderId)
                // A missing or non-numeric value throws, and only that range keeps what it shows;
                // the other ranges still load.
                val start = JsonData.getStringData(filterData, range.name + "_start").toFloat()
                val end = JsonData.getStringData(filterData, range.name + "_end").toFloat()
                // Values are snapped first, because setValues rejects any value outside the bounds
                // or off the step grid.
                slider.setValues(onStep(range, start), onStep(range, end))
                showRange(range)
            } catch (e: Exception) {
            }
        }

        for (allCheck in allChecks) {
            allCheck.check = JsonData.getStringData(filterData, allCheck.key) == "1"
            showCheck(allCheck)
        }

        // The lists come back whole; every entry counts as picked.
        listProvince.clear()
        // Each list is parsed from the whole filter object, not from a single key.
        listProvince.addAll(JsonParser.parseProvinceList2(filterData.toString()))
        for (province in listProvince) {
            province.select = true
        }
        listProperty.clear()
        listProperty.addAll(JsonParser.parsePropertyList2(filterData.toString()))
        for (property in listProperty) {
            property.select = true
        }
        listSex.clear()
        listSex.addAll(JsonParser.parseSexList2(filterData.toString()))
        for (sex in listSex) {
            sex.select = true
        }
        onSelectValue()
        onSelectValue2()
        onSelectSexValue()
    }

    /** Clamps a stored value into the slider's bounds and onto its step grid. */
    fun onStep(range: Range, value: Float): Float {
        // E.g. a price of 12340 lies inside 0..30000, 12340/500 = 24.68 rounds to 25, and the
        // result is 12500; a weight of 150 is clamped to 120 first.
        val v = Math.min(Math.max(value, range.from), range.to)
        return range.from + Math.round((v - range.from) / range.step) * range.step
    }

    fun showRange(range: Range) {
        val values = findViewById<RangeSlider>(range.sliderId).values
        // toInt drops any fraction, but whole bounds with whole steps already give whole values.
        findViewById<TextView>(range.startId).text = values[0].toInt().toString()
        findViewById<TextView>(range.endId).text = values[1].toInt().toString()
    }

    fun showCheck(allCheck: AllCheck) {
        findViewById<ImageView>(allCheck.imgId).setImageResource(
            if (allCheck.check) R.drawable.icn24_checkbox_active else R.drawable.icn24_checkbox_inactive
        )
    }

    /** Shows the picked areas, in the app language (Thai unless EN or ZH). */
    @SuppressLint("SetTextI18n")
    fun onSelectValue() {
        var detail = ""
        for (province in listProvince) {
            // The language is read again for every entry, and each name is followed by a space.
            detail += when (UtilApps.getLanguage(contexts)) {
                "EN" -> province.name_en
                "ZH" -> province.name_zh
                else -> province.name
            } + " "
        }
        findViewById<TextView>(R.id.tvDataListArea).text = detail
        // An empty list replaces the blank text with the nothing-picked message.
        if (listProvince.size == 0) {
            findViewById<TextView>(R.id.tvDataListArea).setText(R.string.the_province_has_not)
        }
    }

    /** Shows the picked properties. */
    @SuppressLint("SetTextI18n")
    fun onSelectValue2() {
        var detail = ""
        for (property in listProperty) {
            detail += when (UtilApps.getLanguage(contexts)) {
                "EN" -> property.property_en
                "ZH" -> property.property_zh
                else -> property.property_th
            } + " "
        }
        findViewById<TextView>(R.id.tvDataListProperty).text = detail
        if (listProperty.size == 0) {
            findViewById<TextView>(R.id.tvDataListProperty).setText(R.string.filter_property_none)
        }
    }

    /** Shows the picked sexes. */
    @SuppressLint("SetTextI18n")
    fun onSelectSexValue() {
        var detail = ""
        for (sex in listSex) {
            detail += when (UtilApps.getLanguage(contexts)) {
                "EN" -> sex.sex_name_en
                "ZH" -> sex.sex_name_zh
                else -> sex.sex_name_th
            } + " "
        }
        findViewById<TextView>(R.id.tvDataListSex).text = detail
        if (listSex.size == 0) {
            findViewById<TextView>(R.id.tvDataListSex).setText(R.string.not_select_gender)
        }
    }

    /**
     * Posts the form under the keys GET_FILTER_CUSTOMER answers with (ranges as whole numbers,
     * toggles as "1"/"0", lists as [{"id": ...}]), then refetches the saved filter.
     */
    fun saveFilter() {
        dia.show()
        val maps = JSONObject()
        for (range in ranges) {
            val values = findViewById<RangeSlider>(range.sliderId).values
            // Saved as whole-number strings, the same form that setFilter reads back with toFloat.
            maps.put(range.name + "_start", values[0].toInt().toString())
            maps.put(range.name + "_end", values[1].toInt().toString())
        }
        for (allCheck in allChecks) {
            maps.put(allCheck.key, if (allCheck.check) "1" else "0")
        }
        // Keys this screen has no control for are passed through from filterData as it was loaded.
        for (key in arrayOf("is_online", "covid_vaccine", "location_type", "sort")) {
            maps.put(key, JsonData.getStringData(filterData, key))
        }

        val jsonProvince = JSONArray()
        for (province in listProvince) {
            jsonProvince.put(JSONObject().put("id", province.id))
        }
        maps.put("provinces", jsonProvince)
        val jsonSex = JSONArray()
        for (sex in listSex) {
            jsonSex.put(JSONObject().put("id", sex.id))
        }
        maps.put("sex", jsonSex)
        val jsonProperty = JSONArray()
        for (property in listProperty) {
            jsonProperty.put(JSONObject().put("id", property.id))
        }
        maps.put("property", jsonProperty)

        serviceConnection.post(true, Constants.URL_SAVE_FILTER_CUSTOMER, maps,
            object : ServiceApi.CallBackListener {
                override fun callback(result: String) {
                    try {
                        val jsonObject = JSONObject(result)
                        // A false or missing status shows the contact-staff dialog.
                        if (!JsonData.getBooleanData(jsonObject, "status")) {
                            DialogContactStaff().show(supportFragmentManager, "MyCustomFragment")
                        } else {
                            // On success the dialog stays up; getFilter dismisses it.
                            getFilter()
                            return
                        }
                    } catch (e: Exception) {
                    }
                    // Reached on a false status or an unreadable answer.
                    dia.dismiss()
                }

                override fun fail(result: String?) {
                    DialogContactStaff().show(supportFragmentManager, "MyCustomFragment")
                    dia.dismiss()
                }
            })
    }

    /**
     * Stores the saved filter exactly as GET_FILTER_CUSTOMER returns it, for FragmentHomeCustomer
     * to read, and closes the screen. On failure the screen stays open.
     */
    fun getFilter() {
        serviceConnection.post(false, Constants.URL_GET_FILTER_CUSTOMER, JSONObject(),
            object : ServiceApi.CallBackListener {
                override fun callback(result: String) {
                    // Stores the raw answer, in the same form onCreate stores it.
                    UtilApps.setFilterCustomer(contexts, result)
                    dia.dismiss()
                    finish()
                }

                override fun fail(result: String?) {
                    // The save has already gone through; only the stored copy misses the update,
                    // and the screen stays open.
                    dia.dismiss()
                }
            })
    }
}

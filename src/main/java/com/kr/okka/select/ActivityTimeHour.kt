/*
 * Shows every half-hour clock time of a day as a list and returns the one the user taps to whoever
 * started this screen. onCreate attaches AdapterSelectValue to a vertical RecyclerView, fills it
 * with rows and registers a tap listener on the adapter. A tap puts the chosen text under the
 * "value" extra, sets RESULT_OK and finishes. The back button finishes without setting a result
 * here.
 */
package com.kr.okka.select

import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.kr.okka.ActivityMy
import com.kr.okka.R
import com.kr.okka.adapter.AdapterSelectValue
import com.kr.okka.model.SelectValue

class ActivityTimeHour : ActivityMy() {
    /**
     * lateinit because it can only be built once the layout and context are set in onCreate; it
     * must exist before the loop adds rows.
     */
    private lateinit var adapterSelectValue: AdapterSelectValue
    var listSelectValue: ArrayList<SelectValue> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_time_hour)
        setContext(this)

        // No setResult call precedes this finish, so no "value" extra is returned.
        findViewById<ImageView>(R.id.btnBack).setOnClickListener { v: View? -> finish() }

        adapterSelectValue = AdapterSelectValue(contexts)
        val list = findViewById<RecyclerView>(R.id.list)
        val layoutManager3 = LinearLayoutManager(contexts, RecyclerView.VERTICAL, false)
        list.layoutManager = layoutManager3
        list.adapter = adapterSelectValue
        list.isNestedScrollingEnabled = true

        // Both are emptied before filling so the rows built below start from a cleared adapter.
        listSelectValue.clear()
        adapterSelectValue.clear()

        // 48 steps of 30 minutes cover 00:00 to 23:30: index ii maps to hour ii / 2 and minute (ii
        // % 2) * 30, e.g. ii = 27 gives "13:30". Every label is zero-padded 24-hour HH:mm text.
        for (ii in 0..<48) {
            val selectValue = SelectValue()
            when (ii) {
                0 -> selectValue.value = "00:00"
                1 -> selectValue.value = "00:30"
                2 -> selectValue.value = "01:00"
                3 -> selectValue.value = "01:30"
                4 -> selectValue.value = "02:00"
                5 -> selectValue.value = "02:30"
                6 -> selectValue.value = "03:00"
                7 -> selectValue.value = "03:30"
                8 -> selectValue.value = "04:00"
                9 -> selectValue.value = "04:30"
                10 -> selectValue.value = "05:00"
                11 -> selectValue.value = "05:30"
                12 -> selectValue.value = "06:00"
                13 -> selectValue.value = "06:30"
                14 -> selectValue.value = "07:00"
                15 -> selectValue.value = "07:30"
                16 -> selectValue.value = "08:00"
                17 -> selectValue.value = "08:30"
                18 -> selectValue.value = "09:00"
                19 -> selectValue.value = "09:30"
                20 -> selectValue.value = "10:00"
                21 -> selectValue.value = "10:30"
                22 -> selectValue.value = "11:00"
                23 -> selectValue.value = "11:30"
                24 -> selectValue.value = "12:00"
                25 -> selectValue.value = "12:30"
                26 -> selectValue.value = "13:00"
                27 -> selectValue.value = "13:30"
                28 -> selectValue.value = "14:00"
                29 -> selectValue.value = "14:30"
                30 -> selectValue.value = "15:00"
                31 -> selectValue.value = "15:30"
                32 -> selectValue.value = "16:00"
                33 -> selectValue.value = "16:30"
                34 -> selectValue.value = "17:00"
                35 -> selectValue.value = "17:30"
                36 -> selectValue.value = "18:00"
                37 -> selectValue.value = "18:30"
                38 -> selectValue.value = "19:00"
                39 -> selectValue.value = "19:30"
                40 -> selectValue.value = "20:00"
                41 -> selectValue.value = "20:30"
                42 -> selectValue.value = "21:00"
                43 -> selectValue.value = "21:30"
                44 -> selectValue.value = "22:00"
                45 -> selectValue.value = "22:30"
                46 -> selectValue.value = "23:00"
                47 -> selectValue.value = "23:30"
            }
            adapterSelectValue.add(selectValue)
        }

        adapterSelectValue.addAll(listSelectValue)

        // position is the tapped row index; reading it back through getItem makes the returned
        // text exactly that row's label.
        adapterSelectValue.setOnEventListener { position ->
            val intent = getIntent()
            // The launching intent is reused as the result, so extras the caller passed in come
            // back alongside "value".
            intent.putExtra("value", adapterSelectValue.getItem(position).value)
            setResult(RESULT_OK, intent)
            finish()
        }
    }
}

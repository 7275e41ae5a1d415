/*
 * Lists the 60 minutes of an hour as two-digit text and returns the tapped one to the starting
 * activity under the "value" extra with RESULT_OK. onCreate builds the rows into
 * AdapterSelectValue on a vertical RecyclerView; the back button finishes without setting a
 * result.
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

class ActivityTimeMin : ActivityMy() {
    private lateinit var adapterSelectValue: AdapterSelectValue
    var listSelectValue: ArrayList<SelectValue> = ArrayList<SelectValue>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_time_min)
        setContext(this)

        findViewById<ImageView>(R.id.btnBack).setOnClickListener(View.OnClickListener { view: View? -> finish() })

        adapterSelectValue = AdapterSelectValue(contexts)
        val list = findViewById<RecyclerView>(R.id.list)
        val layoutManager3 = LinearLayoutManager(contexts, RecyclerView.VERTICAL, false)
        list.setLayoutManager(layoutManager3)
        list.setAdapter(adapterSelectValue)
        list.setNestedScrollingEnabled(true)

        listSelectValue.clear()
        adapterSelectValue.clear()

        // The inclusive range 0..59 gives 60 rows, one per minute.
        for (ii in 0..59) {
            val selectValue = SelectValue()

            // Single digits are padded so every value has two characters, e.g. 7 becomes "07"
            // while 42 stays "42".
            if (ii < 10) {
                selectValue.value = "0" + ii
            } else {
                selectValue.value = ii.toString()
            }

            adapterSelectValue.add(selectValue)
        }

        adapterSelectValue.addAll(listSelectValue)

        // The tapped row's text goes onto the launching intent, so the caller also gets back its
        // own extras, then the screen closes.
        adapterSelectValue.setOnEventListener { position: Int ->
            val intent = getIntent()
            intent.putExtra("value", adapterSelectValue.getItem(position).value)
            setResult(RESULT_OK, intent)
            finish()
        }
    }
}

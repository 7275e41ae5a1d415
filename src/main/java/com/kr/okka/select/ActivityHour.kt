/*
 * Shows a vertical list of hour values for the user to pick and returns the chosen one to the
 * caller. onCreate fills AdapterSelectValue with the values. Tapping an item puts its value under
 * the "value" extra on the activity's own launching intent, sets RESULT_OK and closes. The back
 * button closes without setting a result.
 */
package com.kr.okka.select

import android.os.Bundle
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.kr.okka.ActivityMy
import com.kr.okka.R
import com.kr.okka.adapter.AdapterSelectValue
import com.kr.okka.model.SelectValue

class ActivityHour : ActivityMy() {
    private lateinit var adapterSelectValue: AdapterSelectValue

    var listSelectValue = ArrayList<SelectValue>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_hour)
        setContext(this)
        findViewById<ImageView>(R.id.btnBack).setOnClickListener {
            finish()
        }

        adapterSelectValue = AdapterSelectValue(contexts)
        findViewById<RecyclerView>(R.id.listView).apply {
            layoutManager = LinearLayoutManager(contexts, LinearLayoutManager.VERTICAL, false)
            adapter = adapterSelectValue
            isNestedScrollingEnabled = true
        }

        listSelectValue.clear()
        adapterSelectValue.clear()
        // Offers the values 2 to 6
        for (ii in 0..4) {
            val selectValue = SelectValue()
            selectValue.value = (ii + 2).toString()
            adapterSelectValue.add(selectValue)
        }

        adapterSelectValue.addAll(listSelectValue)

        adapterSelectValue.setOnEventListener {
            // The listener receives the tapped position, which indexes the adapter's items; for
            // example, position 0 returns "2" and position 4 returns "6".
            val intent = intent
            intent.putExtra("value", adapterSelectValue.getItem(it).value)
            setResult(RESULT_OK, intent)
            finish()
        }
    }
}

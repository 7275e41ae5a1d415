/*
 * Lets the user pick one duration from a fixed set of minute values shown as selectable chips. The
 * values are wrapped in Gender objects so the shared AdapterGender can display them. The adapter's
 * event listener clears every item's flag, marks the tapped index and records it in num. The
 * submit button shows an alert while nothing has been picked.
 */
package com.kr.okka.activity

import android.os.Bundle
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.google.android.flexbox.FlexboxLayoutManager
import com.kr.okka.ActivityMy
import com.kr.okka.R
import com.kr.okka.adapter.AdapterGender
import com.kr.okka.model.Gender
import com.kr.okka.utils.UtilApps
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager

class ActivityTime : ActivityMy() {

    var listGender = ArrayList<Gender>()
    private lateinit var adapterGender: AdapterGender
    /**
     * Becomes true once any item has been tapped and is not set back to false in this class.
     */
    var select = false
    /**
     * Holds the adapter index of the picked item, not the minute value; for example, tapping "45"
     * stores 2.
     */
    var num = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_time)
        setContext(this)
        // Minute options in steps of 15; the loop's 0..7 range matches these eight entries, so
        // adding a value needs both changed.
        val Arr3 = arrayOf("15", "30", "45", "60", "75", "90","105","120")
        for (ii in 0..7)
        {
            val gender = Gender()

            gender.id = ii
            gender.name = Arr3.get(ii)
            gender.select = false

            listGender.add(gender)

        }

        adapterGender = AdapterGender(getContexts())
        val layoutManager1 = FlowLayoutManager()
        findViewById<RecyclerView>(R.id.list).layoutManager = layoutManager1
        val layoutManger: FlexboxLayoutManager = FlexboxLayoutManager(getContexts())
        // Replaces the FlowLayoutManager set just above, so the flexbox manager is the one that
        // takes effect.
        findViewById<RecyclerView>(R.id.list).layoutManager = layoutManger
        findViewById<RecyclerView>(R.id.list).setAdapter(adapterGender)
        findViewById<RecyclerView>(R.id.list).setNestedScrollingEnabled(true)
        adapterGender.addAll(listGender)


        adapterGender.setOnEventListener(object : AdapterGender.OnEventListener{
            override fun onEvent(int: Int) {
                // Clearing every flag first keeps at most one item selected.
                for (d in 0 until adapterGender.size()){
                    adapterGender.getItem(d).select = false
                }
                select = true
                num = int
                adapterGender.getItem(int).select = true
                adapterGender.notifyDataSetChanged()
            }

        })
        findViewById<LinearLayout>(R.id.btnClose).setOnClickListener {
            finish()
        }
        findViewById<LinearLayout>(R.id.btnSubmit).setOnClickListener {
            if(!select){
                UtilApps.alerDialog(getContexts(), resources.getString(R.string.select_time))
            }

        }
    }


}

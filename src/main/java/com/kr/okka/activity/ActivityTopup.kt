/*
 * Shows a vertical list of top-up entries. onCreate builds five default Topup objects and hands
 * them to an AdapterTopup bound to the screen's RecyclerView. The back button closes the screen.
 */
package com.kr.okka.activity

import android.os.Bundle
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.kr.okka.ActivityMy
import com.kr.okka.R
import com.kr.okka.adapter.AdapterTopup
import com.kr.okka.model.Topup

class ActivityTopup : ActivityMy() {

    var listTopup = ArrayList<Topup>()
    private lateinit var adapterTopup: AdapterTopup

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_topup)
        // Registers this activity through setContext before contexts is read below for the adapter
        // and the layout manager.
        setContext(this@ActivityTopup)

        findViewById<ImageView>(R.id.btnBack).setOnClickListener {
            finish()
        }

        // Fills the list with empty placeholder entries
        for (i in 0 until 5) {
            val topup = Topup()
            listTopup.add(topup)
        }

        adapterTopup = AdapterTopup(contexts)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(contexts, LinearLayoutManager.VERTICAL, false)
        recyclerView.adapter = adapterTopup
        recyclerView.isNestedScrollingEnabled = true
        // Runs after the adapter is attached to the RecyclerView, so the five entries go to an
        // adapter that is already on screen.
        adapterTopup.addAll(listTopup)
    }
}

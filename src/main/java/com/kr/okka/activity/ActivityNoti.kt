/*
 * Builds the notification list from objects created locally, without any network call, and shows
 * them through AdapterNotiHead.
 */
package com.kr.okka.activity

import android.os.Bundle
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.kr.okka.ActivityMy
import com.kr.okka.R
import com.kr.okka.adapter.AdapterNotiHead
import com.kr.okka.model.NotiDetail
import com.kr.okka.model.NotiHead
import com.kr.okka.model.Status

class ActivityNoti : ActivityMy() {
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_noti)
        setContext(this)
        val btnBack: ImageView = findViewById(R.id.btnBack)
        btnBack.setOnClickListener { finish() }

        // The inclusive ranges give 5 heads, each with 4 details of 10 Status objects, 200 Status
        // objects in all.
        for (i in 0..4) {
            val notiHead = NotiHead()

            for (j in 0..3) {
                val notiDetail = NotiDetail()
                for (k in 0..9) {
                    val status = Status()
                    notiDetail.list1.add(status)
                }
                notiHead.list1.add(notiDetail)
            }
            listNotiHead.add(notiHead)
        }

        adapterNotiHead = AdapterNotiHead(contexts)
        val list1 = findViewById<RecyclerView>(R.id.list1)
        val layoutManager2 = LinearLayoutManager(contexts, RecyclerView.VERTICAL, false)
        list1.layoutManager = layoutManager2
        list1.adapter = adapterNotiHead
        list1.isNestedScrollingEnabled = true
        // Items are added after the adapter is attached to list1.
        adapterNotiHead.addAll(listNotiHead)

    }

    /**
     * Initialised at construction, so it is ready when onCreate runs even though it is declared
     * below.
     */
    var listNotiHead = ArrayList<NotiHead>()
    private lateinit var adapterNotiHead: AdapterNotiHead
}

/*
 * Handles the reply to the provider home's stored-location request. It copies the coordinates into
 * FragmentHomeProvider's lat1 and lon1. Then, for the tab that FragmentHomeProvider.tab names, it
 * restyles the tab header, shows that tab's list, resets its adapter, backing list and paging, and
 * calls the tab's fetch. It works only through fields and methods on homeProvider, so the fragment
 * must have a view; otherwise requireView throws and the reload is skipped.
 */
package com.kr.okka.fragment

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.kr.okka.R
import com.kr.okka.utils.JsonData
import com.kr.okka.utils.ServiceApi
import org.json.JSONObject

/**
 * Handles the stored-location response and reloads the current tab from it.
 */
class LastLocationCallBack(private val homeProvider: FragmentHomeProvider) : ServiceApi.CallBackListener {
    override fun callback(result: String) {
        try {
            // The data field is read as a string and parsed again as its own JSON object, so data
            // must hold an object, not an array or plain text.
            val data = JsonData.getStringData(JSONObject(result), "data")
            val objData = JSONObject(data)
            val lat = JsonData.getStringData(objData, "latitude")
            val lng = JsonData.getStringData(objData, "longitude")
            // An empty latitude means no stored location, and both coordinates fall back to 0.0;
            // otherwise a non-numeric value throws and the rest is skipped.
            if (lat == "") {
                homeProvider.lat1 = 0.0
                homeProvider.lon1 = 0.0
            } else {
                // For latitude "13.75" and longitude "100.5" the fields become 13.75 and 100.5. A
                // filled latitude next to an empty longitude throws on the next line.
                homeProvider.lat1 = lat.toDouble()
                homeProvider.lon1 = lng.toDouble()
            }
            println("AAAAAAA11111zzzzzzzzz222222222222444444 " + homeProvider.lat1)
            println("AAAAAAA11111zzzzzzzzz222222222222444444 " + homeProvider.lon1)
            // Unlike the location callback, all steps share one try, so the first failure (such as
            // a detached fragment) skips every later step including the reload.
            homeProvider.requireView().findViewById<LinearLayout>(R.id.viewFilter).visibility =
                View.GONE
            // Tab 0 selects the "now" list and paging state; other tabs select list2 and the
            // history state.
            if (FragmentHomeProvider.tab == 0) {
                // The selected header gets the white rounded background and the select colour; the
                // other header gets a transparent background and white text. The icon pair
                // cv01/file02 marks tab 0, and cv02/file01 marks the other tab.
                homeProvider.requireView().findViewById<LinearLayout>(R.id.viewNow)
                    .setBackgroundResource(R.drawable.bg_rec_round_white3)
                homeProvider.requireView().findViewById<LinearLayout>(R.id.viewOld)
                    .setBackgroundResource(R.color.transparent)
                homeProvider.requireView().findViewById<TextView>(R.id.tvNow)
                    .setTextColor(ContextCompat.getColor(homeProvider.contexts, R.color.bg_text_select))
                homeProvider.requireView().findViewById<TextView>(R.id.tvOld)
                    .setTextColor(ContextCompat.getColor(homeProvider.contexts, R.color.white))
                homeProvider.requireView().findViewById<ImageView>(R.id.imgNow)
                    .setImageResource(R.drawable.cv01)
                homeProvider.requireView().findViewById<ImageView>(R.id.imgOld)
                    .setImageResource(R.drawable.file02)
                homeProvider.requireView().findViewById<RecyclerView>(R.id.list).visibility =
                    View.VISIBLE
                homeProvider.requireView().findViewById<RecyclerView>(R.id.list2).visibility =
                    View.GONE
                // Paging is reset to page 1 before fetching so results replace rather than extend
                // the list.
                homeProvider.adapterHomeProvider.clear()
                homeProvider.listHomeProvider.clear()
                homeProvider.page = 1
                homeProvider.bak = false
                // Load more is shown again because the list restarts from its first page.
                homeProvider.requireView().findViewById<LinearLayout>(R.id.btnLoadMore).visibility =
                    View.VISIBLE
                // getFilter runs last, after the coordinates and paging are set, so it starts from
                // the reset state.
                homeProvider.getFilter()
            } else {
                homeProvider.requireView().findViewById<LinearLayout>(R.id.viewOld)
                    .setBackgroundResource(R.drawable.bg_rec_round_white3)
                homeProvider.requireView().findViewById<LinearLayout>(R.id.viewNow)
                    .setBackgroundResource(R.color.transparent)
                homeProvider.requireView().findViewById<TextView>(R.id.tvOld)
                    .setTextColor(ContextCompat.getColor(homeProvider.contexts, R.color.bg_text_select))
                homeProvider.requireView().findViewById<TextView>(R.id.tvNow)
                    .setTextColor(ContextCompat.getColor(homeProvider.contexts, R.color.white))
                homeProvider.requireView().findViewById<ImageView>(R.id.imgNow)
                    .setImageResource(R.drawable.cv02)
                homeProvider.requireView().findViewById<ImageView>(R.id.imgOld)
                    .setImageResource(R.drawable.file01)
                homeProvider.requireView().findViewById<RecyclerView>(R.id.list).visibility =
                    View.GONE
                homeProvider.requireView().findViewById<RecyclerView>(R.id.list2).visibility =
                    View.VISIBLE
                // Same reset as tab 0, but on the second adapter, list, page2 and bak2, so the
                // first tab's state is left untouched.
                homeProvider.adapterHomeProvider2.clear()
                homeProvider.listHomeProvider2.clear()
                homeProvider.page2 = 1
                homeProvider.bak2 = false
                homeProvider.requireView().findViewById<LinearLayout>(R.id.btnLoadMore).visibility =
                    View.VISIBLE
                // History fetch for the second tab, also called only after the reset.
                homeProvider.getFilterHistory()
            }
        } catch (_: Exception) {
        }
    }

    /**
     * Failures are ignored and the coordinates keep their previous values.
     */
    override fun fail(result: String) {
    }
}

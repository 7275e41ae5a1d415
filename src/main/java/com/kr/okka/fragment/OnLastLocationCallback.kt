/*
 * Reads latitude and longitude from the customer's stored location into FragmentHomeCustomer. It
 * then resets the worker list's search and paging and calls getInfo to reload. Any exception,
 * whether from parsing or from a fragment without a view, ends the handler before the reload.
 */
package com.kr.okka.fragment

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import com.kr.okka.R
import com.kr.okka.utils.JsonData
import com.kr.okka.utils.ServiceApi
import com.kr.okka.utils.UtilApps
import org.json.JSONObject

/**
 * Handles the customer's stored-location response and reloads the worker list from it. Customer
 * mirror of LastLocationCallBack.
 */
class OnLastLocationCallback(private val homeCustomer: FragmentHomeCustomer) : ServiceApi.CallBackListener {
    override fun callback(result: String) {
        try {
            val data = JsonData.getStringData(JSONObject(result), "data")
            val objData = JSONObject(data)
            val lat = JsonData.getStringData(objData, "latitude")
            val lng = JsonData.getStringData(objData, "longitude")
            // An empty latitude means no stored location, and both coordinates fall back to 0.0.
            if (lat == "") {
                homeCustomer.lat1 = 0.0
                homeCustomer.lon1 = 0.0
            } else {
                // A latitude that is not a number, or an empty longitude next to a filled
                // latitude, throws here and skips the reset.
                homeCustomer.lat1 = lat.toDouble()
                homeCustomer.lon1 = lng.toDouble()
            }
            // Clearing the search box and setting searchType to List makes the reload a plain list
            // rather than a search.
            homeCustomer.requireView().findViewById<EditText>(R.id.edtSearch).setText("")
            homeCustomer.searchType = "List"
            homeCustomer.adapterWorkerList.clear()
            homeCustomer.listWorkerInfo.clear()
            homeCustomer.page = 1
            homeCustomer.page2 = 1
            // The page saved through UtilApps is reset along with both in-memory counters, so all
            // three agree on page 1.
            UtilApps.setPage(homeCustomer.contexts, 1)
            homeCustomer.bak = false
            homeCustomer.requireView().findViewById<LinearLayout>(R.id.btnLoadMore).visibility =
                View.VISIBLE
            homeCustomer.getInfo()
        } catch (_: Exception) {
        }
    }

    /**
     * Failures are ignored and the coordinates keep their previous values.
     */
    override fun fail(result: String) {
    }
}

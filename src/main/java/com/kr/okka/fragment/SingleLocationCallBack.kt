/*
 * Handles a single GPS fix on the provider home. It stores the coordinates on
 * FragmentHomeProvider. Then, for the tab in FragmentHomeProvider.tab, it restyles the header,
 * resets that tab's list and paging, and calls the tab's fetch. Only after that does it reverse
 * geocode the point and post the coordinates and province to URL_UPDATE_LOCATION. It does the same
 * tab reset as LastLocationCallBack, but guards each step separately, so one failing view lookup
 * does not block the reload.
 */
package com.kr.okka.fragment

import android.location.Geocoder
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.model.LatLng
import com.kr.okka.R
import com.kr.okka.activity.SingleShotLocationProvider
import com.kr.okka.utils.Constants
import org.json.JSONObject

/**
 * Receives one GPS fix, resets and reloads the list for the current tab, then sends the province
 * to the server.
 */
class SingleLocationCallBack(private val homeProvider: FragmentHomeProvider) :
    SingleShotLocationProvider.LocationCallback {
    override fun onNewLocationAvailable(location: SingleShotLocationProvider.GPSCoordinates) {
        try {
            // Kept in locals for the geocoder lookup at the end, which runs after all the list
            // work.
            val lat = location.latitude
            val lng = location.longitude
            // Marks that a fix was received, set before any view work that may throw.
            homeProvider.checkLocation = true
            try {
                // Set before the reload, so getFilter and getFilterHistory run with the new
                // coordinates already in place.
                homeProvider.lat1 = location.latitude
                homeProvider.lon1 = location.longitude
            } catch (_: Exception) {
            }
            // Each view step has its own try so a missing view, or the fragment being detached
            // when requireView throws, does not stop the later steps.
            try {
                // The filter panel is hidden whichever tab is active.
                homeProvider.requireView().findViewById<LinearLayout>(R.id.viewFilter).visibility =
                    View.GONE
            } catch (_: Exception) {
            }
            // Tab 0 shows list with the "now" styling and paging state; any other tab uses list2
            // and the history paging state.
            if (FragmentHomeProvider.tab == 0) {
                try {
                    // Tab 0's header becomes selected, with the white rounded background, the
                    // select colour and icons cv01 and file02. The other header is made
                    // transparent with white text.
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
                } catch (_: Exception) {
                }
                try {
                    // Only the tab 0 list is shown; the second list keeps its rows but is hidden.
                    homeProvider.requireView().findViewById<RecyclerView>(R.id.list).visibility =
                        View.VISIBLE
                    homeProvider.requireView().findViewById<RecyclerView>(R.id.list2).visibility =
                        View.GONE
                    // Adapter and list are cleared together and paging restarts at 1 so the reload
                    // does not append to stale rows.
                    homeProvider.adapterHomeProvider.clear()
                    homeProvider.listHomeProvider.clear()
                    homeProvider.page = 1
                    homeProvider.bak = false
                    // Load more is shown again because paging restarts at the first page.
                    homeProvider.requireView().findViewById<LinearLayout>(R.id.btnLoadMore).visibility =
                        View.VISIBLE
                } catch (_: Exception) {
                }
                try {
                    // Runs even if the view steps above failed, since their exceptions are caught
                    // separately.
                    homeProvider.getFilter()
                } catch (_: Exception) {
                }
            } else {
                try {
                    // The mirror styling for the second tab: its header is selected and the icons
                    // switch to cv02 and file01.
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
                } catch (_: Exception) {
                }
                try {
                    // Swaps visibility the other way and resets the second tab's own adapter,
                    // list, page2 and bak2, leaving tab 0's state untouched.
                    homeProvider.requireView().findViewById<RecyclerView>(R.id.list).visibility =
                        View.GONE
                    homeProvider.requireView().findViewById<RecyclerView>(R.id.list2).visibility =
                        View.VISIBLE
                    homeProvider.adapterHomeProvider2.clear()
                    homeProvider.listHomeProvider2.clear()
                    homeProvider.page2 = 1
                    homeProvider.bak2 = false
                    homeProvider.requireView().findViewById<LinearLayout>(R.id.btnLoadMore).visibility =
                        View.VISIBLE
                } catch (_: Exception) {
                }
                try {
                    // History counterpart of getFilter for the second tab.
                    homeProvider.getFilterHistory()
                } catch (_: Exception) {
                }
            }
            val latlong = LatLng(lat, lng)
            // Reached only after the reload has started, so the list refresh never waits for
            // reverse geocoding.
            val geocoder = Geocoder(homeProvider.contexts)
            // Geocoder may do network I/O on this thread; the whole block is caught, so a lookup
            // failure just skips the update.
            val addresses = geocoder.getFromLocation(latlong.latitude, latlong.longitude, 1)
            // A null result throws here and is swallowed by the outer catch, so no update is sent.
            if (addresses!!.isNotEmpty()) {
                // no update is sent when the address line or province is missing
                val address: String = addresses[0].getAddressLine(0)
                val province: String = addresses[0].adminArea
                val maps = JSONObject()
                // Coordinates are sent as strings, so 13.75 goes out as "13.75".
                maps.put("latitude", location.latitude.toString())
                maps.put("longitude", location.longitude.toString())
                maps.put("province", province)
                // The address line is read but not sent; only coordinates and province go to the
                // server.
                homeProvider.serviceConnection.post(false, Constants.URL_UPDATE_LOCATION, maps, HomeProviderEmptyCallback())
            }
        } catch (_: Exception) {
        }
    }
}

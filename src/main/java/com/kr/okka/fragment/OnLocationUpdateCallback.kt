/*
 * Handles a single GPS fix for the customer home. It records the coordinates on
 * FragmentHomeCustomer, resets the worker list and paging, and starts getInfo. Only after that
 * does it reverse geocode the point and post the coordinates and province to URL_UPDATE_LOCATION.
 * Because the reload starts before the geocoder lookup, the list refresh does not wait on it, and
 * a geocoder failure cancels only the server update.
 */
package com.kr.okka.fragment

import android.location.Geocoder
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import com.google.android.gms.maps.model.LatLng
import com.kr.okka.R
import com.kr.okka.activity.SingleShotLocationProvider
import com.kr.okka.utils.Constants
import com.kr.okka.utils.UtilApps
import org.json.JSONObject

/**
 * Receives one GPS fix on the customer home, reloads the worker list from page 1 around it, then
 * sends the province to the server. Customer mirror of SingleLocationCallBack.
 */
class OnLocationUpdateCallback(private val homeCustomer: FragmentHomeCustomer) :
    SingleShotLocationProvider.LocationCallback {
    override fun onNewLocationAvailable(location: SingleShotLocationProvider.GPSCoordinates) {
        try {
            val lat = location.latitude
            val lng = location.longitude
            // Marks that a fix was received, so the last-location fallback is skipped.
            homeCustomer.checkLocation = true
            homeCustomer.lat1 = location.latitude
            homeCustomer.lon1 = location.longitude
            // Same reset as a pull-to-refresh, so the reload replaces the rows instead of
            // appending to them.
            try {
                homeCustomer.requireView().findViewById<EditText>(R.id.edtSearch).setText("")
                homeCustomer.searchType = "List"
                homeCustomer.adapterWorkerList.clear()
                homeCustomer.listWorkerInfo.clear()
                homeCustomer.page = 1
                homeCustomer.page2 = 1
                UtilApps.setPage(homeCustomer.contexts, 1)
                homeCustomer.bak = false
                homeCustomer.requireView().findViewById<LinearLayout>(R.id.btnLoadMore).visibility =
                    View.VISIBLE
            } catch (_: Exception) {
            }
            try {
                // getInfo loads the class counts, then the filter, then the worker list.
                homeCustomer.getInfo()
            } catch (_: Exception) {
            }
            val latlong = LatLng(lat, lng)
            val geocoder = Geocoder(homeCustomer.contexts)
            // Only the first match is requested. A null list throws at the !! below and is caught
            // by the outer handler.
            val addresses = geocoder.getFromLocation(latlong.latitude, latlong.longitude, 1)
            if (addresses!!.isNotEmpty()) {
                // no update is sent when the province is missing
                val province: String = addresses[0].adminArea
                val maps = JSONObject()
                // Coordinates are sent as strings, so 13.75 goes out as "13.75".
                maps.put("latitude", location.latitude.toString())
                maps.put("longitude", location.longitude.toString())
                maps.put("province", province)
                homeCustomer.serviceConnection.post(false, Constants.URL_UPDATE_LOCATION, maps, HomeProviderEmptyCallback())
            }
        } catch (_: Exception) {
        }
    }
}

/*
 * Reverse-geocodes one GPS fix from SingleShotLocationProvider with the platform Geocoder, asking
 * for at most one address, and posts the latitude, longitude and province to the update-location
 * endpoint through the list fragment's service connection. The reply is handed to a
 * ListCustomerEmptyCallback. Nothing on screen is touched here.
 */
package com.kr.okka.fragment

import android.location.Geocoder
import com.google.android.gms.maps.model.LatLng
import com.kr.okka.activity.SingleShotLocationProvider
import com.kr.okka.utils.Constants
import org.json.JSONObject

class SingleShotLocationCallback(private val listCustomer: FragmentListCustomer) :
    SingleShotLocationProvider.LocationCallback {
    /**
     * Only reports the location; unlike the home screen it does not reload any list.
     */
    override fun onNewLocationAvailable(location: SingleShotLocationProvider.GPSCoordinates) {
        try {
            val lat = location.latitude
            val lng = location.longitude
            val latlong = LatLng(lat, lng)
            val geocoder = Geocoder(listCustomer.contexts)
            // A lookup error or a null result is swallowed by the catch and no update is sent.
            val addresses = geocoder.getFromLocation(latlong.latitude, latlong.longitude, 1)
            if (addresses!!.isNotEmpty()) {
                // no update is sent when the address line or province is missing
                val address: String = addresses[0].getAddressLine(0)
                val province: String = addresses[0].adminArea
                val maps = JSONObject()
                // Coordinates are sent as strings from Double.toString, so 13.7563 is posted as
                // "13.7563" rather than as a JSON number.
                maps.put("latitude", location.latitude.toString())
                maps.put("longitude", location.longitude.toString())
                maps.put("province", province)
                // Only latitude, longitude and province are posted; the address line is unused.
                listCustomer.serviceConnection.post(false, Constants.URL_UPDATE_LOCATION, maps, ListCustomerEmptyCallback())
            }
        } catch (_: Exception) {
        }
    }
}

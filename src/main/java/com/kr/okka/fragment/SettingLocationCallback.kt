/*
 * Turns a one-shot GPS fix into a province name and sends it to the server. The coordinates are
 * reverse-geocoded to at most one address, and that address's admin area becomes the province.
 * Latitude, longitude and province are then posted to the location update URL, with a callback
 * that ignores the reply. Any exception, including one from the geocoder, silently stops the
 * update.
 */
package com.kr.okka.fragment

import android.location.Geocoder
import com.google.android.gms.maps.model.LatLng
import com.kr.okka.activity.SingleShotLocationProvider
import com.kr.okka.utils.Constants
import org.json.JSONObject

class SettingLocationCallback(
    private val fragment: FragmentSettingProvider
) : SingleShotLocationProvider.LocationCallback {

    override fun onNewLocationAvailable(location: SingleShotLocationProvider.GPSCoordinates) {
        try {
            val lat = location.latitude
            val lng = location.longitude
            val latlong = LatLng(lat, lng)

            val geocoder = Geocoder(fragment.getContexts())
            val addresses = geocoder.getFromLocation(
                latlong.latitude,
                latlong.longitude,
                1
            )

            // A null or empty geocoder result sends nothing.
            if (addresses != null && addresses.isNotEmpty()) {
                // A missing address line or admin area aborts the update
                val address: String = addresses[0].getAddressLine(0)
                val state: String = addresses[0].adminArea
                val province = state

                // The coordinates are sent in their decimal string form, not as JSON numbers.
                val maps = JSONObject()
                maps.put("latitude", location.latitude.toString())
                maps.put("longitude", location.longitude.toString())
                maps.put("province", province)

                fragment.getServiceConnection().post(
                    false,
                    Constants.URL_UPDATE_LOCATION,
                    maps,
                    AddressUpdateCallback()
                )
            }
        } catch (e: Exception) {
            // no-op
        }
    }
}

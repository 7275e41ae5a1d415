/*
 * Runs after a single location fix on the provider favourites screen and only reports the
 * position. It reverse geocodes the fix and, when an address is found, posts the coordinates and
 * province to URL_UPDATE_LOCATION through the screen's ServiceApi. Unlike the home screen
 * callbacks, it changes no list, paging or view.
 */
package com.kr.okka.fragment

import android.location.Geocoder
import com.google.android.gms.maps.model.LatLng
import com.kr.okka.activity.SingleShotLocationProvider
import com.kr.okka.utils.Constants
import com.kr.okka.utils.ServiceApi
import org.json.JSONObject

/**
 * Holds only the screen it reports for. Each fix is handled on its own, and no state is kept
 * between calls.
 */
class OnResumeLocationCallback (private val provider: FragmentFavProvider): SingleShotLocationProvider.LocationCallback {

    // Sends the current coordinates and province to the server once an address is resolved
    override fun onNewLocationAvailable(location: SingleShotLocationProvider.GPSCoordinates) {
        // Geocoder may throw on network or service errors; any exception here drops the update
        // silently.
        try {
            val latlong    = LatLng(location.latitude, location.longitude)

            // The Geocoder is built from the provider screen's context, anew for every fix.
            val gcd = Geocoder(provider.getContexts())
            var address = ""
            var province = ""
            // Asks for a single result; the list can be empty when no address is found for the
            // point.
            val fulladdrList = gcd.getFromLocation(latlong!!.latitude, latlong!!.longitude, 1)!!
            // Location is only sent when reverse geocoding succeeds, so a fix without an address
            // is never posted.
            if (fulladdrList.isNotEmpty()) {
                address     = fulladdrList[0].getAddressLine(0)
                // adminArea is the province-level name; it can be null, making the put carry no
                // usable value.
                province    = fulladdrList[0].adminArea
                var postData        = JSONObject()
                // Values are sent as strings from toString, so a latitude of 13.75 goes out as
                // "13.75".
                postData!!.put("latitude", location.latitude.toString())
                postData!!.put("longitude", location.longitude.toString())
                postData!!.put("province", province)
                // Fire-and-forget update with no progress dialog; the result and failures are
                // ignored.
                provider.serviceConnection.post(false, Constants.URL_UPDATE_LOCATION, postData, object: ServiceApi.CallBackListener{
                    override fun callback(result: String) {

                    }

                    override fun fail(result: String) {
                    }

                })
            }
        } catch (e: Exception){

        }
    }
}

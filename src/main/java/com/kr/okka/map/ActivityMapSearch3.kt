/*
 * Reuses ActivityMapView's whole screen and changes only the answer: the camera target as doubles,
 * e.g. 13.75 under "lat".
 */
package com.kr.okka.map

import android.content.Intent

/**
 * Location picker for the chat screens (request 1000): the map of ActivityMapView, answering with
 * the double extras "lat" and "lng".
 */
class ActivityMapSearch3 : ActivityMapView() {
    override fun result(lat: Double, lon: Double): Intent = Intent().putExtra("lat", lat).putExtra("lng", lon)
}

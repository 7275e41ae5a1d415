/*
 * The map loads asynchronously into mMap, and until then btnSubmit does nothing. Given a location
 * permission, onMapReady turns on the location layer and jumps the camera to the first fix only.
 * The pick is whatever the camera target is at submit time; subclasses change only how result
 * packs it.
 */
package com.kr.okka.map

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.app.ActivityCompat
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.kr.okka.ActivityMy
import com.kr.okka.R

/**
 * Picks a point on a map: the map is moved until the pin in its centre sits on the place, then
 * btnSubmit returns the camera target. It starts on the user's location when that is known.
 * Answers ActivityMapSearch and ActivityMapSearch2 (request 1000) with String extras "lat" and "lon".
 */
open class ActivityMapView : ActivityMy(), OnMapReadyCallback {
    /**
     * Set once in onMapReady; null before that.
     */
    private var mMap: GoogleMap? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_map_view)
        setContext(this)

        (supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment?)!!.getMapAsync(this)
        findViewById<ImageView>(R.id.btnBack).setOnClickListener { finish() }
        findViewById<LinearLayout>(R.id.btnSubmit).setOnClickListener {
            // Nothing is returned before the map is ready.
            val target = mMap?.getCameraPosition()?.target ?: return@setOnClickListener
            // Only this path sets RESULT_OK; btnBack finishes with the default cancelled result,
            // which ActivityMapAdd ignores.
            setResult(RESULT_OK, result(target.latitude, target.longitude))
            finish()
        }
    }

    /** The answer for the caller: here "lat" and "lon" as Strings, e.g. "13.75". */
    open fun result(lat: Double, lon: Double): Intent =
        Intent().putExtra("lat", lat.toString()).putExtra("lon", lon.toString())

    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
        // Without either permission the camera keeps the map's default position, and the user has
        // to pan to the place by hand.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
            ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
        ) {
            googleMap.setMyLocationEnabled(true)
            // Centre on the first fix only, so a later fix does not move the map away from the pick.
            googleMap.setOnMyLocationChangeListener { location ->
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(location.latitude, location.longitude), 14f))
                googleMap.setOnMyLocationChangeListener(null)
            }
        }
    }
}

/*
 * Lets the user fix a meeting location on a Google map and passes it, with the job details this
 * activity was started with, to ActivityMeetingPreview. The map is shared state: onMapReady stores
 * it in mMap. Three sources each move the camera, overwrite lat and lon, and reverse-geocode one
 * address into addressKey and the address TextView: the first location fix, a Places autocomplete
 * pick, or coordinates returned from ActivityMapView. On submit, the camera target is read again
 * and geocoded for the province, then everything is forwarded. mMap is lateinit, so any use of it
 * before onMapReady has run throws.
 */
package com.kr.okka.map

import android.Manifest
import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Rect
import android.location.Geocoder
import android.location.Location
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.app.ActivityCompat
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.net.PlacesClient
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.kr.okka.ActivityMy
import com.kr.okka.R
import com.kr.okka.activity.ActivityMeetingPreview
import com.kr.okka.utils.UtilApps
import java.io.IOException

/**
 * Acts as its own OnMapReadyCallback, so every getMapAsync(this) call ends in onMapReady and
 * reassigns mMap.
 */
class ActivityMapSearch : ActivityMy(), OnMapReadyCallback {
    /**
     * Created in onPostCreate and handed to the autocomplete adapter.
     */
    private lateinit var mPlacesClient: PlacesClient
    private lateinit var placeAdapter: PlaceArrayAdapter
    private lateinit var mMap: GoogleMap

    /**
     * Last chosen coordinates; they stay 0.0 until a location fix, a search result, a map pick or
     * a submit sets them, and they are sent on as strings.
     */
    var lat: Double = 0.0
    var lon: Double = 0.0
    /**
     * Last reverse-geocoded address line, always mirrored into tvAddress when set.
     */
    var addressKey: String = ""
    /**
     * Set only on submit from the first result's adminArea; if geocoding fails, it keeps its
     * previous value.
     */
    var province: String = ""
    /**
     * Non-cancelable loading dialog, shown only while an autocomplete pick is being geocoded.
     */
    var dia: ProgressDialog? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_map_search)

        setContext(this)
        dia = ProgressDialog(getContexts())
        dia!!.setMessage(resources.getString(R.string.loading))
        dia!!.setCancelable(false)

        // The first getMapAsync delivers the map to onMapReady; the second only adjusts UI
        // settings and does not touch mMap.
        val mapFragment =
            supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment?
        mapFragment!!.getMapAsync(this)
        mapFragment!!.getMapAsync { googleMap ->
            googleMap.getUiSettings().setAllGesturesEnabled(false)
            googleMap.getUiSettings().setMyLocationButtonEnabled(false)
        }

        // Asks for fine location; once it is granted, onMapReady runs again, now passes its
        // permission check, and enables the my-location layer. A denial leaves the map without it.
        Dexter.withContext(getContexts()).withPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION
        ).withListener(object : MultiplePermissionsListener {
            override fun onPermissionsChecked(multiplePermissionsReport: MultiplePermissionsReport) {
                if (multiplePermissionsReport.areAllPermissionsGranted()) {
                    val mapFragment =
                        supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment?
                    mapFragment!!.getMapAsync(this@ActivityMapSearch)
                }
            }

            override fun onPermissionRationaleShouldBeShown(
                list: List<PermissionRequest>,
                permissionToken: PermissionToken
            ) {
                // Proceeds straight to the system permission dialog without showing any rationale
                // first.
                permissionToken.continuePermissionRequest()
            }
        }).check()
        // Both choose-from-map controls open ActivityMapView under request code 1000, whose result
        // onActivityResult handles.
        findViewById<TextView>(R.id.btnChooseFromMap).setOnClickListener {
            val intent = Intent(getContexts(), ActivityMapView::class.java)
            startActivityForResult(intent, 1000)
        }

        findViewById<LinearLayout>(R.id.btnChooseFromMap2).setOnClickListener {
            val intent = Intent(getContexts(), ActivityMapView::class.java)
            startActivityForResult(intent, 1000)
        }
        findViewById<ImageView>(R.id.btnBack).setOnClickListener {
            finish()
        }
        findViewById<LinearLayout>(R.id.btnSubmit).setOnClickListener {
            // A blank place name stops the submit with an alert, and nothing is sent.
            if (findViewById<EditText>(R.id.edtPlace).text.toString().length==0){
                UtilApps.alerDialog(getContexts(), resources.getString(R.string.enter_place))
                return@setOnClickListener
            }
            // Uses the camera target rather than the lat/lon fields, which match whenever the last
            // move was programmatic. Any exception here, including an uninitialized mMap, is
            // swallowed, so lat, lon and province keep their earlier values.
            try {
                lat = mMap.getCameraPosition().target.latitude
                lon = mMap.getCameraPosition().target.longitude
                val latlong = LatLng(lat, lon)
                val geocoder = Geocoder(getContexts())
                // Asks for at most one address; the first one supplies both the address line and
                // the province.
                val addresses = geocoder.getFromLocation(
                    latlong.latitude,
                    latlong.longitude,
                    1
                )

                if (addresses!!.isNotEmpty()) {
                    lateinit var address: String
                    lateinit var state:String
                    //get the address which is the first item in the addresses list
                    address = addresses.get(0).getAddressLine(0)
                    state=addresses.get(0).adminArea
                    //display the address on the TextView
                    addressKey = address
                    findViewById<TextView>(R.id.tvAddress).setText(addressKey)
                    province=state
                }
            }catch (e:Exception){

            }
            // Here intent is still the activity's launching intent, because the local intent is
            // declared further down. That intent must carry extras, or the !! throws.
            val extras=intent.extras!!
            val worker_id=extras.getString("worker_id")
            val job_detail=extras.getString("job_detail")
            val job_style=extras.getString("job_style")
            val job_date=extras.getString("job_date")
            val job_time=extras.getString("job_time")
            val job_hour=extras.getString("job_hour")
            val job_price_type=extras.getString("job_price_type")
            val job_price=extras.getString("job_price")
            // From here on, intent means the new intent for the preview screen.
            val intent = Intent(getContexts(), ActivityMeetingPreview::class.java)
            // Coordinates travel as strings, e.g. 13.75 becomes "13.75".
            intent.putExtra("job_latitude",lat.toString())
            intent.putExtra("job_longitude",lon.toString())
            intent.putExtra("job_province", province)
            intent.putExtra("job_place",findViewById<EditText>(R.id.edtPlace).text.toString())
            intent.putExtra("job_address",findViewById<EditText>(R.id.edtAddress).text.toString())
            intent.putExtra("worker_id",worker_id)
            intent.putExtra("job_detail",job_detail)
            intent.putExtra("job_style",job_style)
            intent.putExtra("job_date",job_date)
            intent.putExtra("job_time",job_time)
            intent.putExtra("job_hour",job_hour)
            intent.putExtra("job_price_type",job_price_type)
            intent.putExtra("job_price",job_price)
            startActivity(intent)
        }

    }

    /**
     * Can run several times: from onCreate, again after the permission grant, and from
     * onPostCreate if the mapLocation fragment exists.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap

        // The my-location layer is enabled when either fine or coarse location is granted; with
        // neither, the map is left as is.
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {


        } else {

            mMap.setMyLocationEnabled(true)


            // Center on the first location fix only, then stop listening
            mMap.setOnMyLocationChangeListener(object : GoogleMap.OnMyLocationChangeListener {

                // Zooms to level 14 on the fix, records it as the chosen point and fills in its
                // address.
                override fun onMyLocationChange(location: Location) {
                    val myPlace = LatLng(location.latitude, location.longitude)
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(myPlace, 14f))
                    // The search and map-pick paths also clear this listener, so a late first fix
                    // cannot override a place the user has already chosen.
                    mMap.setOnMyLocationChangeListener(null);

                    lat = location.latitude
                    lon = location.longitude
                    val latlong = LatLng(location.latitude, location.longitude)
                    try {
                        val geocoder = Geocoder(getContexts())
                        val addresses = geocoder.getFromLocation(
                            latlong.latitude,
                            latlong.longitude,
                            1
                        )

                        if (addresses!!.isNotEmpty()) {
                            lateinit var address: String

                            //get the address which is the first item in the addresses list
                            address = addresses.get(0).getAddressLine(0)
                            //display the address on the TextView
                            addressKey = address
                            findViewById<TextView>(R.id.tvAddress).setText(addressKey)

                        }
                    } catch (e: IOException) {
                        // Only IOException from the geocoder is caught and logged here; the camera
                        // and coordinates have already been updated.
                        e.printStackTrace()
                    }
                }


            })
        }
    }


    /**
     * Runs after onCreate has set the content view, so the autocomplete views looked up below
     * exist.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        Places.initialize(this, "YOUR_PLACES_API_KEY")
        mPlacesClient = Places.createClient(this)
        // The safe cast skips this registration when no mapLocation fragment is present.
        val mapFragment = supportFragmentManager
            .findFragmentById(R.id.mapLocation) as? SupportMapFragment
        mapFragment?.getMapAsync(this)

        // Items from this adapter come back as PlaceDataModel in the item click handler below.
        placeAdapter = PlaceArrayAdapter(this, R.layout.layout_item_places, mPlacesClient)
        findViewById<AutoCompleteTextView>(R.id.autoCompleteEditText).setAdapter(placeAdapter)
        // The clear button starts hidden, and the watcher below shows it only while the field
        // holds text.
        findViewById<Button>(R.id.btnClear).visibility = View.GONE
        findViewById<Button>(R.id.btnClear).setOnClickListener {
            findViewById<AutoCompleteTextView>(R.id.autoCompleteEditText).setText("")
        }
        findViewById<AutoCompleteTextView>(R.id.autoCompleteEditText).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.length == 0) {
                    findViewById<Button>(R.id.btnClear).visibility = View.GONE
                } else {
                    findViewById<Button>(R.id.btnClear).visibility = View.VISIBLE
                }
            }

            override fun afterTextChanged(s: Editable) {
            }
        })
        // Selecting a suggestion fills in its full text, moves the cursor to the end, then
        // geocodes that text to coordinates on a background thread.
        findViewById<AutoCompleteTextView>(R.id.autoCompleteEditText).setOnItemClickListener { adapterView, view, position, id ->
            val place = adapterView.getItemAtPosition(position) as PlaceDataModel
            findViewById<AutoCompleteTextView>(R.id.autoCompleteEditText).setText(place.getFullText())

            findViewById<AutoCompleteTextView>(R.id.autoCompleteEditText).setSelection(
                findViewById<AutoCompleteTextView>(
                    R.id.autoCompleteEditText
                ).length()
            )
            dia!!.show()
            val geoCoder = Geocoder(getContexts())
            // The query is read on the UI thread before the worker starts, because views are only
            // touched from the main thread.
            val query = findViewById<AutoCompleteTextView>(R.id.autoCompleteEditText).text.toString()
            // The geocoder calls run on this worker thread; map and view updates are posted back
            // with runOnUiThread.
            Thread {
            try {
                var addresses =
                    geoCoder.getFromLocationName(
                        query,
                        1
                    )!!
                println("ADRESSE " + query)
                println("ADRESSE " + addresses.size)
                if (addresses.size > 0) {
                    val foundPlace = LatLng(addresses.get(0).latitude, addresses.get(0).longitude)
                    // Moves the camera, stops any pending first-fix centering, and records the
                    // found point as the chosen coordinates.
                    runOnUiThread {
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(foundPlace, 14f))
                    mMap.setOnMyLocationChangeListener(null);

                    lat = addresses.get(0).latitude
                    lon = addresses.get(0).longitude
                    }
                    try {
                        runOnUiThread { hideKeyboard() }


                        val latlong =
                            LatLng(addresses.get(0).latitude, addresses.get(0).longitude)
                        try {
                            val geocoder = Geocoder(getContexts())
                            // Reverse-geocodes the found point to get a display address; this
                            // inner addresses shadows the forward-geocoding result.
                            val addresses = geocoder.getFromLocation(
                                latlong.latitude,
                                latlong.longitude,
                                1
                            )

                            if (addresses!!.isNotEmpty()) {
                                lateinit var address: String

                                //get the address which is the first item in the addresses list
                                address = addresses.get(0).getAddressLine(0)
                                //display the address on the TextView
                                runOnUiThread {
                                addressKey = address
                                findViewById<TextView>(R.id.tvAddress).setText(addressKey)
                                }

                            }
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    // The dialog is dismissed on every outcome: a place found, no match, or any
                    // exception.
                    dia!!.dismiss()
                } else {
                    dia!!.dismiss()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                dia!!.dismiss()
            }
            }.start()
        }

    }

    /**
     * Falls back to a fresh View when nothing has focus, so the call always has a view to pass.
     */
    fun Activity.hideKeyboard() {
        hideKeyboard(currentFocus ?: View(this))
    }

    fun Context.hideKeyboard(view: View) {
        val inputMethodManager = getSystemService(
            Activity.INPUT_METHOD_SERVICE
        ) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            var lat = data?.getStringExtra("lat").toString()
            var lon = data?.getStringExtra("lon").toString()
            val chosenPlace = LatLng(lat.toDouble(), lon.toDouble())
            // Same steps as a location fix: zoom 14, drop the first-fix listener, store the
            // coordinates and reverse-geocode them.
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(chosenPlace, 14f))
            mMap.setOnMyLocationChangeListener(null);

            this.lat = lat.toDouble()
            this.lon = lon.toDouble()
            val latlong = LatLng(lat.toDouble(), lon.toDouble())
            try {
                val geocoder = Geocoder(getContexts())
                val addresses = geocoder.getFromLocation(
                    latlong.latitude,
                    latlong.longitude,
                    1
                )

                if (addresses!!.isNotEmpty()) {
                    lateinit var address: String

                    //get the address which is the first item in the addresses list
                    address = addresses.get(0).getAddressLine(0)
                    //display the address on the TextView
                    addressKey = address
                    findViewById<TextView>(R.id.tvAddress).setText(addressKey)
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * A touch that starts outside the focused text field clears its focus and hides the keyboard.
     * The event still continues to normal dispatch.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus

            if (v is EditText) {
                val outRect = Rect()
                v.getGlobalVisibleRect(outRect)

                // rawX and rawY are screen coordinates, matching the global rect. For example,
                // with the field at y 100–250, a tap at y 600 falls outside and hides the
                // keyboard.
                if (!outRect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                    v.clearFocus()
                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(v.windowToken, 0)
                }
            }
        }

        return super.dispatchTouchEvent(ev)
    }
}

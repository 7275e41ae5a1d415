/*
 * Lets the user pick a job location on a Google map, then forwards it with the job details
 * received from the previous screen to ActivityBoardJobPreview. The position can come from three
 * places: the first location fix in onMapReady, a place picked from the autocomplete suggestions
 * and geocoded by name on a worker thread, or coordinates returned by ActivityMapView under
 * request code 1000. Each of these writes the shared lat, lon and addressKey fields and shows the
 * reverse-geocoded address line in tvAddress. On submit the camera centre is read again and
 * overwrites lat and lon, so the map centre is what gets sent. mMap is set only in onMapReady, so
 * the submit button and onActivityResult need that callback to have run.
 */
package com.kr.okka.map

import android.Manifest
import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Rect
import android.location.Address
import android.location.Geocoder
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
import com.kr.okka.activity.ActivityBoardJobPreview
import com.kr.okka.utils.UtilApps
import java.io.IOException

class ActivityMapSearch2 : ActivityMy(), OnMapReadyCallback {

    /**
     * Assigned in onPostCreate; as a lateinit, reading it before then throws.
     */
    private lateinit var placeAdapter: PlaceArrayAdapter
    private lateinit var mPlacesClient: PlacesClient
    /**
     * Modal progress dialog that cannot be cancelled, shown while a searched place name is
     * geocoded. It is created in onCreate, which every later dia!! relies on.
     */
    var dia: ProgressDialog? = null
    /**
     * Coordinates of the latest chosen point, 0.0 until a source sets them. They are written by
     * the location fix, the search result, the map picker and submit, and are sent on as strings.
     */
    var lat = 0.0
    var lon = 0.0

    /**
     * Assigned only in onMapReady; submit and onActivityResult read it.
     */
    private lateinit var mMap: GoogleMap
    /**
     * First address line from the latest reverse geocode, mirrored in tvAddress. province, by
     * contrast, is set only on submit, from adminArea.
     */
    var addressKey = ""
    var province = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_map_search)
        setContext(this)

        dia = ProgressDialog(getContexts())
        dia!!.setMessage(resources.getString(R.string.loading))
        dia!!.setCancelable(false)

        val mapFragment = supportFragmentManager
            .findFragmentById(R.id.map) as SupportMapFragment
        // This call delivers onMapReady. The second callback turns off all gestures and the
        // my-location button, so the user cannot pan or zoom by touch and the camera moves only
        // through the moveCamera calls in this class.
        mapFragment.getMapAsync(this)
        mapFragment.getMapAsync { googleMap ->
            googleMap.uiSettings.isAllGesturesEnabled = false
            googleMap.uiSettings.isMyLocationButtonEnabled = false
        }

        // Asks for fine location. When it is granted, onMapReady is requested again so the
        // location layer can be enabled now that its permission check passes. When it is denied,
        // nothing more happens and the map shows no location.
        Dexter.withContext(getContexts())
            .withPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION
            )
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                    // check if all permissions are granted

                    if (report.areAllPermissionsGranted()) {

                        val mapFragment = supportFragmentManager
                            .findFragmentById(R.id.map) as SupportMapFragment
                        mapFragment.getMapAsync(this@ActivityMapSearch2)
                    }
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: List<PermissionRequest>,
                    token: PermissionToken
                ) {
                    // Continuing the request lets the system dialog appear without any custom
                    // rationale screen.
                    token.continuePermissionRequest()
                }

            }).check()



        // Both choose-from-map buttons open ActivityMapView under request code 1000, and the reply
        // is handled in onActivityResult.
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

            // A place name is required. When it is empty an alert is shown and nothing is sent.
            if (findViewById<EditText>(R.id.edtPlace).text.toString().length == 0) {
                UtilApps.alerDialog(getContexts(), resources.getString(R.string.enter_place))
                return@setOnClickListener
            }


            try {

                // Takes the current camera centre, overriding lat and lon from earlier sources. If
                // mMap has not been assigned yet, the lateinit read throws and the outer catch
                // keeps the previous values.
                val latLng = mMap.cameraPosition.target
                lat = latLng.latitude
                lon = latLng.longitude
                var latlong = LatLng(lat, lon)
                var address = ""

                try {
                    var geocoder = Geocoder(getContexts())

                    // Reverse geocodes to at most one result. Any failure is swallowed, which
                    // leaves province at its last value, empty at first.
                    val addresses =
                        geocoder.getFromLocation(latlong.latitude, latlong.longitude, 1) as List<Address>
                    if (!addresses.isEmpty()) {
                        address = addresses[0].getAddressLine(0)
                        var state = addresses[0].adminArea
                        addressKey = address
                        findViewById<TextView>(R.id.tvAddress).text =
                            addressKey
                        province = state
                    }
                } catch (e: java.lang.Exception) {
                }
            } catch (e: Exception) {
            }

            // Expects extras from the launching screen; !! throws if the activity was started
            // without any. A missing key yields null from getString, and that null is forwarded
            // unchanged.
            val extras = intent.extras!!

            val job_detail = extras.getString("job_detail")
            val job_style = extras.getString("job_style")
            val job_date = extras.getString("job_date")
            val job_time = extras.getString("job_time")
            val job_hour = extras.getString("job_hour")
            val job_request_people = extras.getString("job_request_people")
            val job_price_type = extras.getString("job_price_type")
            val job_price = extras.getString("job_price")

            // Coordinates travel as strings made with Double.toString; for example, a camera at
            // 13.75, 100.5 sends "13.75" and "100.5".
            val intent = Intent(getContexts(), ActivityBoardJobPreview::class.java)
            intent.putExtra("job_latitude", lat.toString())
            intent.putExtra("job_longitude", lon.toString())
            intent.putExtra("job_province", province)
            intent.putExtra("job_place", findViewById<EditText>(R.id.edtPlace).text.toString())
            intent.putExtra("job_address", findViewById<EditText>(R.id.edtAddress).text.toString())

            intent.putExtra("job_detail", job_detail)
            intent.putExtra("job_style", job_style)
            intent.putExtra("job_date", job_date)
            intent.putExtra("job_time", job_time)
            intent.putExtra("job_hour", job_hour)
            intent.putExtra("job_request_people", job_request_people)
            intent.putExtra("job_price_type", job_price_type)
            intent.putExtra("job_price", job_price)

            startActivity(intent)
        }

    }

    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap

        // Returns early unless fine or coarse location is granted. Because the permission callback
        // calls getMapAsync again, this method runs a second time after the user grants access.
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }

        mMap.isMyLocationEnabled = true;

        // Centre on the first location fix only, then stop listening
        mMap.setOnMyLocationChangeListener { location ->


            var myPlace = LatLng(location!!.latitude, location!!.longitude)
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(myPlace, 14.0f))
            mMap.setOnMyLocationChangeListener(null)

            // The first fix also becomes the shared coordinate, so submitting before any other
            // choice sends this point unless the camera has moved.
            lat = location!!.latitude
            lon = location!!.longitude
            var latlong = LatLng(location!!.latitude, location!!.longitude)


            try {
                var geocoder = Geocoder(getContexts())

                // Only IOException is caught here; an empty result list leaves the label
                // unchanged.
                val addresses =
                    geocoder.getFromLocation(latlong.latitude, latlong.longitude, 1) as List<Address>
                if (!addresses.isEmpty()) {
                    val address = addresses[0].getAddressLine(0)
                    addressKey = address
                    findViewById<TextView>(R.id.tvAddress).text =
                        addressKey
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }


    }


    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)


        Places.initialize(this, "YOUR_PLACES_API_KEY");
        mPlacesClient = Places.createClient(this);

        // If no SupportMapFragment has the id mapLocation, the as? cast yields null and no extra
        // map callback is registered.
        val mapFragment = supportFragmentManager.findFragmentById(R.id.mapLocation)
        (mapFragment as? SupportMapFragment)?.getMapAsync(this)
        // Supplies suggestions through the Places client; its items are PlaceDataModel, as the
        // cast in the item click listener assumes.
        placeAdapter = PlaceArrayAdapter(this, R.layout.layout_item_places, mPlacesClient)
        findViewById<AutoCompleteTextView>(R.id.autoCompleteEditText).setAdapter(placeAdapter)
        // The clear button starts hidden and is shown only while the search field holds text.
        findViewById<Button>(R.id.btnClear).visibility = View.GONE
        findViewById<Button>(R.id.btnClear).setOnClickListener {
            findViewById<AutoCompleteTextView>(R.id.autoCompleteEditText).setText("")
        }
        findViewById<AutoCompleteTextView>(R.id.autoCompleteEditText).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(
                s: CharSequence, start: Int,
                count: Int, after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence, start: Int,
                before: Int, count: Int
            ) {
                if (s.length == 0) {
                    findViewById<Button>(R.id.btnClear).visibility = View.GONE
                } else {
                    findViewById<Button>(R.id.btnClear).visibility = View.VISIBLE
                }
            }
        })

        // The field is emptied when focus is gained or lost; emptying it fires onTextChanged,
        // which hides the clear button.
        findViewById<AutoCompleteTextView>(R.id.autoCompleteEditText).setOnFocusChangeListener { view, hasFocus ->

            if (hasFocus == true) {
                findViewById<AutoCompleteTextView>(R.id.autoCompleteEditText).setText("")
            } else {

                findViewById<AutoCompleteTextView>(R.id.autoCompleteEditText).setText("")
            }

        }

        // Puts the selected suggestion's full text in the field with the cursor at its end, then
        // geocodes that text on a background thread, because getFromLocationName does network I/O.
        // The progress dialog stays up until that thread dismisses it.
        findViewById<AutoCompleteTextView>(R.id.autoCompleteEditText).setOnItemClickListener { adapterView, view, i, l ->
            val item = adapterView.getItemAtPosition(i)
            val place = item as PlaceDataModel
            findViewById<AutoCompleteTextView>(R.id.autoCompleteEditText).apply {
                setText(place.getFullText())
                setSelection(findViewById<AutoCompleteTextView>(R.id.autoCompleteEditText).length())
            }

            dia!!.show()
            val geoCoder = Geocoder(getContexts())
            val query = findViewById<AutoCompleteTextView>(R.id.autoCompleteEditText).text.toString()

            Thread {
            try { // may throw an IOException
                // Asks for at most one match, and only the first match is used.
                val addresses: List<Address> = geoCoder.getFromLocationName(
                    query,
                    1
                ) as List<Address>
                println("ADRESSE " + query)
                println("ADRESSE " + addresses.size)
                if (addresses!!.size > 0) {
                    // get first matching location

                    var foundPlace = LatLng(addresses!![0].latitude, addresses!![0].longitude)
                    // Camera and shared fields are touched on the UI thread because GoogleMap must
                    // be driven from the main thread.
                    runOnUiThread {
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(foundPlace, 14.0f))
                    // Dropping the listener stops a later first location fix from moving the
                    // camera away from the searched place. The same is done after a map-picker
                    // result.
                    mMap.setOnMyLocationChangeListener(null)

                    lat = addresses!![0].latitude
                    lon = addresses!![0].longitude
                    }


                    val fullText = place.getFullText()

                    println(fullText)
                    println(lat)
                    println(lon)


                    try {
                        runOnUiThread { this.hideKeyboard() }
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }


                    // Reverse geocodes the found point so the label shows the provider's address
                    // line rather than the typed query.
                    var latlong = LatLng(addresses!![0].latitude, addresses!![0].longitude)


                    try {
                        var geocoder = Geocoder(getContexts())

                        val addresses =
                            geocoder.getFromLocation(latlong.latitude, latlong.longitude, 1) as List<Address>
                        if (!addresses.isEmpty()) {
                            val address = addresses[0].getAddressLine(0)
                            runOnUiThread {
                            addressKey = address
                            findViewById<TextView>(R.id.tvAddress).text =
                                addressKey
                            }
                        }
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }





                    // The dialog is dismissed on every branch: a match, no match, or an exception.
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
     * Hides the soft keyboard using the focused view's window, or a new View when nothing has
     * focus.
     */
    fun Activity.hideKeyboard() {
        hideKeyboard(currentFocus ?: View(this))
    }

    fun Context.hideKeyboard(view: View) {
        val inputMethodManager =
            getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Handles the ActivityMapView reply. "lat" and "lon" arrive as strings, so "13.7" and "100.5"
     * move the camera to 13.7, 100.5 at zoom 14 and set lat and lon to those values. Other request
     * codes and results that are not RESULT_OK are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1000) {
            if (resultCode == RESULT_OK) {
                val latitude = data?.getStringExtra("lat").toString()
                val longitude = data?.getStringExtra("lon").toString()


                var chosenPlace = LatLng(latitude.toDouble(), longitude.toDouble())
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(chosenPlace, 14.0f))
                mMap.setOnMyLocationChangeListener(null)

                lat = latitude.toDouble()
                lon = longitude.toDouble()
                var latlong = LatLng(latitude.toDouble(), longitude.toDouble())


                // Like the location fix, this catches only IOException and leaves the label
                // unchanged when no address is found.
                try {
                    var geocoder = Geocoder(getContexts())

                    val addresses =
                        geocoder.getFromLocation(latlong.latitude, latlong.longitude, 1) as List<Address>
                    if (!addresses.isEmpty()) {
                        val address = addresses[0].getAddressLine(0)
                        addressKey = address
                        findViewById<TextView>(R.id.tvAddress).text =
                            addressKey
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                }

            }
        }
    }


    /**
     * A touch that starts outside the focused EditText's on-screen rectangle clears its focus and
     * hides the keyboard. The event is still passed to super, so the tapped view also receives it.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            if (v is EditText) {
                val outRect = Rect()
                v.getGlobalVisibleRect(outRect)
                if (!outRect.contains(event.rawX.toInt(), event.rawY.toInt())) {
                    v.clearFocus()
                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(v.windowToken, 0)
                }
            }
        }
        return super.dispatchTouchEvent(event)
    }


}

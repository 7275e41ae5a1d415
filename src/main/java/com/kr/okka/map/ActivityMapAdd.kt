/*
 * Edits one saved place, held as a name, an address text, a province and a point. onCreate reads
 * the action and, for view or edit, fetches the place, while onMapReady either draws that point
 * or, for add, waits for the first location fix. setPoint (from a fix or from ActivityMapView's
 * answer) and getData both write the shared lat, lon and province, and showPoint draws them once
 * the map exists. save reads the point back from the camera before posting, so a pan made after
 * the last setPoint is what gets stored.
 */
package com.kr.okka.map

import android.Manifest
import android.app.ProgressDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Geocoder
import android.os.Bundle
import android.view.View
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
import com.google.android.gms.maps.model.MarkerOptions
import com.kr.okka.ActivityMy
import com.kr.okka.R
import com.kr.okka.dialog.DialogContactStaff
import com.kr.okka.utils.Constants
import com.kr.okka.utils.JsonData
import com.kr.okka.utils.JsonParser
import com.kr.okka.utils.ServiceApi
import com.kr.okka.utils.UtilApps
import org.json.JSONObject

/**
 * One saved place. Extra "action": "add" (a new place, starting at the user's location), "view" or
 * "edit" with the Int "id" of a place loaded from the server. The point is the map's centre;
 * "Choose from map" opens ActivityMapView to move it. Saving closes the screen, and
 * ActivityListAddress reloads its list on return.
 */
class ActivityMapAdd : ActivityMy(), OnMapReadyCallback {
    /**
     * Null until onMapReady; showPoint and save skip the map while it is null.
     */
    private var mMap: GoogleMap? = null
    /**
     * The point. It stays 0.0, 0.0 for add until a fix or a pick arrives.
     */
    var lat = 0.0
    var lon = 0.0
    /**
     * Sent by save; filled from the geocoder's admin area or from the loaded place.
     */
    var province = ""
    var action = ""
    /**
     * One blocking progress dialog shared by getData and save; it is not cancelable, so every
     * answer path of a request dismisses it.
     */
    var dia: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_map_add)
        setContext(this)
        dia = ProgressDialog(getContexts())
        dia!!.setMessage(resources.getString(R.string.loading))
        dia!!.setCancelable(false)

        // A missing extra gives "", which is neither add nor edit: getData still runs with the id
        // extra (0 if absent), and save posts to the add URL.
        action = intent.getStringExtra("action") ?: ""
        (supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment?)!!.getMapAsync(this)
        findViewById<ImageView>(R.id.btnBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.btnChooseFromMap).setOnClickListener {
            startActivityForResult(Intent(getContexts(), ActivityMapView::class.java), 1000)
        }
        findViewById<LinearLayout>(R.id.btnSubmit).setOnClickListener { save() }
        // View mode is read-only: the fields are locked and both buttons hidden, so neither save
        // nor the picker can be reached.
        if (action == "view") {
            findViewById<EditText>(R.id.edtName).isEnabled = false
            findViewById<EditText>(R.id.edtAddress).isEnabled = false
            findViewById<TextView>(R.id.btnChooseFromMap).visibility = View.GONE
            findViewById<LinearLayout>(R.id.btnSubmit).visibility = View.GONE
        }
        if (action != "add") {
            getData()
        }
    }

    /**
     * May run before or after getData answers; since showPoint is called from both, the loaded
     * point is drawn either way.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
        if (action == "view") {
            // The user cannot pan, so the shown point stays centred.
            googleMap.getUiSettings().setAllGesturesEnabled(false)
        }
        if (action != "add") {
            showPoint()
        } else if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
            ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
        ) {
            // Without either location permission nothing is set up: the camera keeps the map's
            // default and lat, lon stay 0.0 until a pick.
            googleMap.setMyLocationEnabled(true)
            // A new place starts at the first fix; a point chosen before it arrives wins.
            googleMap.setOnMyLocationChangeListener { location ->
                googleMap.setOnMyLocationChangeListener(null)
                setPoint(location.latitude, location.longitude)
            }
        }
    }

    /** Moves the point, and fills the address (if still empty) and the province from the geocoder. */
    fun setPoint(lat: Double, lon: Double) {
        this.lat = lat
        this.lon = lon
        showPoint()
        try {
            // Asks for one match only; an exception or no match leaves the province and the
            // address field unchanged.
            val addresses = Geocoder(getContexts()).getFromLocation(lat, lon, 1)
            if (!addresses.isNullOrEmpty()) {
                // Keeps the previous province when the match has no admin area.
                province = addresses[0].adminArea ?: province
                val edtAddress = findViewById<EditText>(R.id.edtAddress)
                // Text typed or loaded before is kept; only an empty field takes the geocoded
                // line.
                if (edtAddress.text.isEmpty()) {
                    edtAddress.setText(addresses[0].getAddressLine(0))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun showPoint() {
        val map = mMap ?: return
        map.clear()
        // clear() first, so at most one marker is ever shown; the camera then jumps to it at zoom
        // 14.
        map.addMarker(MarkerOptions().position(LatLng(lat, lon)))
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(lat, lon), 14f))
    }

    /** Loads the place by its id into the fields and the map. */
    fun getData() {
        val map = JSONObject()
        // Posts 0 when the id extra is missing.
        map.put("id", intent.getIntExtra("id", 0))
        dia!!.show()
        getServiceConnection().post(true, Constants.URL_ADDRESS_BY_ID, map, object : ServiceApi.CallBackListener {
            override fun callback(result: String) {
                try {
                    // The "data" member is read as a string and then parsed again as a JSON
                    // object.
                    val address = JsonParser.parseAddress(JSONObject(JsonData.getStringData(JSONObject(result), "data")))
                    findViewById<EditText>(R.id.edtName).setText(address.name)
                    findViewById<EditText>(R.id.edtAddress).setText(address.address)
                    province = address.province ?: ""
                    // A missing or non-numeric coordinate becomes 0.0; for example "13.75" gives
                    // 13.75 and "abc" gives 0.0.
                    lat = address.latitude?.toDoubleOrNull() ?: 0.0
                    lon = address.longitude?.toDoubleOrNull() ?: 0.0
                    // Does nothing if the map is not ready yet; onMapReady draws the point then.
                    showPoint()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Outside the try, so the dialog closes even when parsing fails.
                dia!!.dismiss()
            }

            override fun fail(result: String?) {
                dia!!.dismiss()
            }
        })
    }

    /** Sends the place (add or update); status false opens DialogContactStaff, success closes. */
    fun save() {
        val name = findViewById<EditText>(R.id.edtName).text.toString()
        // An empty name stops before any request; an empty address is allowed.
        if (name.isEmpty()) {
            UtilApps.alerDialog(getContexts(), resources.getString(R.string.enter_place))
            return
        }
        // As in ActivityMapSearch, the point is where the map's camera is now.
        mMap?.getCameraPosition()?.target?.let {
            lat = it.latitude
            lon = it.longitude
        }
        val map = JSONObject()
        map.put("name", name)
        map.put("address", findViewById<EditText>(R.id.edtAddress).text.toString())
        map.put("province", province)
        // Coordinates go as Double.toString text, e.g. 13.75 becomes "13.75".
        map.put("latitude", lat.toString())
        map.put("longitude", lon.toString())
        // Only edit sends the id and uses the update URL; add and any other action create a new
        // place.
        val url = if (action == "edit") {
            map.put("id", intent.getIntExtra("id", 0))
            Constants.URL_UPDATE_ADDRESS
        } else {
            Constants.URL_ADD_ADDRESS
        }
        dia!!.show()
        getServiceConnection().post(true, url, map, object : ServiceApi.CallBackListener {
            override fun callback(result: String) {
                dia!!.dismiss()
                // An unparsable body or a missing status counts as false, which shows the same
                // dialog as a failed request.
                val status = try { JsonData.getBooleanData(JSONObject(result), "status") } catch (e: Exception) { false }
                if (status) {
                    finish()
                } else {
                    DialogContactStaff().show(supportFragmentManager, "MyCustomFragment")
                }
            }

            override fun fail(result: String?) {
                dia!!.dismiss()
                DialogContactStaff().show(supportFragmentManager, "MyCustomFragment")
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1000 is ActivityMapView, which answers "lat" and "lon" as Strings.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            mMap?.setOnMyLocationChangeListener(null)
            setPoint(data!!.getStringExtra("lat")!!.toDouble(), data.getStringExtra("lon")!!.toDouble())
        }
    }
}

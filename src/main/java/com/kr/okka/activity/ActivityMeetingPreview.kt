/*
 * Shows a customer's job request for review before it is sent, then posts it to the server when
 * the user saves. onCreate reads every job field from the intent extras as strings, fills the
 * views and captures those same strings for the save button. onMapReady reads the coordinates
 * again to place a marker on a map that cannot be moved. Saving shows the progress dialog, posts
 * one JSON body, and every callback path closes the dialog. On success it sets static page and tab
 * fields before opening the customer main screen; on failure it shows an alert chosen by the
 * server message.
 */
package com.kr.okka.activity

import android.Manifest
import android.app.ProgressDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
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
import com.kr.okka.fragment.FragmentListCustomer
import com.kr.okka.utils.Constants
import com.kr.okka.utils.JsonData
import com.kr.okka.utils.ServiceApi
import com.kr.okka.utils.UtilApps
import com.kr.okka.utils.Utils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONObject

/**
 * Passed as the callback at getMapAsync(this), so onMapReady runs once the map fragment is ready.
 */
class ActivityMeetingPreview : ActivityMy(), OnMapReadyCallback {

    /**
     * Created once in onCreate and not cancelable, so the user cannot dismiss it while the post is
     * running; both callbacks close it.
     */
    var dia: ProgressDialog? = null
    /**
     * Assigned only in onMapReady; because it is lateinit, reading it earlier throws.
     */
    private lateinit var mMap: GoogleMap
    private lateinit var dateFormatter: SimpleDateFormat
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_meeting_preview)
        setContext(this)

        dia = ProgressDialog(contexts)

        dia!!.setMessage(resources.getString(R.string.loading))
        dia!!.setCancelable(false)

        findViewById<ImageView>(R.id.btnBack).setOnClickListener {
            finish()
        }

        val mapFragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.getMapAsync(this)

        // This second callback turns off all gestures and the my-location button, so the map works
        // as a fixed preview. The marker is added in onMapReady.
        mapFragment.getMapAsync { map ->
            map.uiSettings.setAllGesturesEnabled(false);
            map.uiSettings.isMyLocationButtonEnabled = false
        }

        // A missing extras bundle throws here. A missing key gives null, and Android's
        // JSONObject.put with a null value removes the key, so that field is left out of the
        // request.
        var worker_id = intent.extras!!.getString("worker_id")
        var job_detail = intent.extras!!.getString("job_detail")
        var job_style = intent.extras!!.getString("job_style")
        var job_date = intent.extras!!.getString("job_date")
        var job_time = intent.extras!!.getString("job_time")
        var job_hour = intent.extras!!.getString("job_hour")
        var job_place = intent.extras!!.getString("job_place")
        var job_address = intent.extras!!.getString("job_address")
        var job_latitude = intent.extras!!.getString("job_latitude")
        var job_longitude = intent.extras!!.getString("job_longitude")
        var job_price_type = intent.extras!!.getString("job_price_type")
        var job_price = intent.extras!!.getString("job_price")
        var job_province = intent.extras!!.getString("job_province")

        findViewById<LinearLayout>(R.id.btnOpenToMap).setOnClickListener {
            // The query holds latitude,longitude followed by the place name in parentheses.
            // setClassName sends the intent only to the Google Maps app, so startActivity needs
            // that app to be installed.
            val strUri = "http://maps.google.com/maps?q=loc:" + job_latitude + "," + job_longitude + " (" + job_place + ")"
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(strUri))
            intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity")
            startActivity(intent)
        }

        findViewById<TextView>(R.id.tvDetail).text = job_detail

        // Only "1" shows the private-place label; any other value, including null, shows the store
        // label.
        if (job_style == "1") {
            findViewById<TextView>(R.id.tvStyle).setText(R.string.private_place)
        } else {
            findViewById<TextView>(R.id.tvStyle).setText(R.string.store)
        }

        findViewById<TextView>(R.id.tvHour).text = job_hour + " " + contexts.resources.getString(R.string.hour)
        if (job_price_type == "1") {
            // number format
            var jobPrices: Double = job_price!!.toDouble()
            findViewById<TextView>(R.id.tvCost).text = Utils.formatMoney42(jobPrices)

        } else {
            findViewById<TextView>(R.id.tvCost).setText(R.string.sisters_offer)
        }

        findViewById<TextView>(R.id.tvPlace).text = job_place
        findViewById<TextView>(R.id.tvAddress).text = job_address

        // Turns the yyyy-MM-dd value from the extras into day/month/year order for display only;
        // the request still sends the raw job_date.
        dateFormatter = SimpleDateFormat("dd/MM/yyyy", Locale("en", "en"))

        val sdf = SimpleDateFormat("yyyy-MM-dd")
        val dtStart: Date = sdf.parse(job_date)
        findViewById<TextView>(R.id.tvDate).text = dateFormatter.format(dtStart.time)
        // Keeps the first five characters, so "14:30:00" shows as "14:30". A string shorter than
        // five characters throws.
        findViewById<TextView>(R.id.tvTime).text = job_time!!.substring(0, 5)

        findViewById<LinearLayout>(R.id.btnSave).setOnClickListener {

            // The keys match the extra names one for one and hold the unformatted strings captured
            // above.
            val maps = JSONObject()
            maps.put("worker_id", worker_id)
            maps.put("job_detail", job_detail)
            maps.put("job_style", job_style)
            maps.put("job_date", job_date)
            maps.put("job_time", job_time)
            maps.put("job_hour", job_hour)
            maps.put("job_place", job_place)
            maps.put("job_address", job_address)
            maps.put("job_latitude", job_latitude)
            maps.put("job_longitude", job_longitude)
            maps.put("job_price_type", job_price_type)
            maps.put("job_price", job_price)
            maps.put("job_province", job_province)

            dia!!.show()

            val url = Constants.URL_CUSTOMER_CREATE_JOB
            serviceConnection.post(true, url, maps, object : ServiceApi.CallBackListener {
                override fun callback(result: String) {

                    try {

                        val objJson = JSONObject(result)
                        val status = JsonData.getBooleanData(objJson, "status")
                        val message = JsonData.getStringData(objJson, "message")

                        if (status == true) {
                            dia!!.dismiss()

                            // These static fields are set before the activity starts so that the
                            // main screen opens on page 2 with tab1=1 and tab2=0.
                            // NEW_TASK|CLEAR_TASK removes this preview from the back stack, and
                            // overridePendingTransition(0, 0) turns off the transition animation.
                            ActivityMainCustomer.page = 2
                            FragmentListCustomer.tab1 = 1
                            FragmentListCustomer.tab2 = 0
                            val i = Intent(contexts, ActivityMainCustomer::class.java)
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            startActivity(i)
                            contexts.overridePendingTransition(0, 0)
                        } else {


                            // The message "money" leads to the top-up prompt; any other failure
                            // message shows the busy alert.
                            if (message == "money") {
                                UtilApps.alerDialog(contexts, resources.getString(R.string.please_top_up))

                            } else {
                                UtilApps.alerDialog(contexts, resources.getString(R.string.busy))

                            }

                        }



                        dia!!.dismiss()

                    } catch (e: Exception) {

                        // A bad JSON body or any other exception in the success path only closes
                        // the dialog and shows no alert.
                        dia!!.dismiss()

                    }

                }

                override fun fail(result: String) {

                    // A fail body that is not JSON only closes the progress dialog.
                    val objJson = try {
                        JSONObject(result)
                    } catch (e: Exception) {
                        dia!!.dismiss()
                        return
                    }
                    val status = JsonData.getBooleanData(objJson, "status")
                    val message = JsonData.getStringData(objJson, "message")

                    // An alert appears only when status is false; otherwise this path just closes
                    // the dialog.
                    if (!status) {

                        if (message == "money") {

                            UtilApps.alerDialog(contexts, resources.getString(R.string.please_top_up))

                        } else {

                            UtilApps.alerDialog(contexts, resources.getString(R.string.busy))

                        }

                    }

                    dia!!.dismiss()
                }

            })

        }
    }

    /**
     * Places the job marker at zoom 14 before the permission check, so the marker is shown even
     * when location is not allowed.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap

        // mark the job location and center the map on it
        val jobLocation = LatLng(intent.extras!!.getString("job_latitude")!!.toDouble(),
                intent.extras!!.getString("job_longitude")!!.toDouble())
        mMap.addMarker(MarkerOptions().position(jobLocation))
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(jobLocation, 14.0f))

        // If neither fine nor coarse location is granted, the method returns without turning on
        // the my-location layer; no permission request is made here.
        if (ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            return
        }
        mMap.isMyLocationEnabled = true

        // Runs once per screen visit: the listener clears itself, so the camera is not pulled back
        // on later fixes. The job marker is placed before this, so it shows even without location
        // permission or a fix.
        mMap.setOnMyLocationChangeListener { myLocation ->
            val myPlace = LatLng(myLocation.latitude, myLocation.longitude)
            // Both camera moves run in the same callback, so the camera ends on the job location
            // at zoom 14, not on the user.
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(myPlace, 14.0f))
            mMap.setOnMyLocationChangeListener(null)

            // center the map back on the job location
            val job_latitude = intent.extras!!.getString("job_latitude")
            val job_longitude = intent.extras!!.getString("job_longitude")

            // The coordinates are parsed again from the extras, not taken from jobLocation. Like
            // the earlier parse, this throws if the value is not numeric.
            var lat: Double = job_latitude!!.toDouble()
            var lon: Double = job_longitude!!.toDouble()
            val jobPlace = LatLng(lat, lon)

            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(jobPlace, 14.0f))
            mMap.setOnMyLocationChangeListener(null)

        }
    }

}

/*
 * Shows a preview of a job whose details arrive as string extras in the launching Intent, and
 * posts those same values to the board-creation endpoint when the user confirms. onCreate fills
 * the text views and wires the buttons, while onMapReady reads the coordinates again to pin the
 * job on a map whose gestures are turned off. The save handler sends a JSON object built from the
 * extras through serviceConnection and branches on the status and message fields of the reply. On
 * success it restarts the customer main screen in a fresh task; on failure it shows a top-up alert
 * or a contact-staff dialog, and every path through either reply handler dismisses the progress
 * dialog.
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
import androidx.appcompat.app.AppCompatActivity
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
import com.kr.okka.fragment.FragmentListCustomer
import com.kr.okka.utils.Constants
import com.kr.okka.utils.JsonData
import com.kr.okka.utils.ServiceApi
import com.kr.okka.utils.UtilApps
import com.kr.okka.utils.Utils
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONObject

class ActivityBoardJobPreview : ActivityMy(), OnMapReadyCallback {
    /**
     * Progress dialog created as non-cancellable in onCreate, shown when the post starts and
     * dismissed by whichever reply handler runs.
     */
    var dia: ProgressDialog? = null
    /**
     * Assigned in onMapReady and used only there and in the location listener it installs.
     */
    private lateinit var mMap: GoogleMap
    /**
     * Day-first output formatter for the date view, built in onCreate just before its first use.
     */
    private var dateFormatter: SimpleDateFormat? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_board_job_preview)
        // Called before any getContexts() use below, including the ProgressDialog construction on
        // the next line.
        super.setContext(this)
        dia = ProgressDialog(super.getContexts())
        dia!!.setMessage(this.resources!!.getString(R.string.loading))
        dia!!.setCancelable(false)
        val btnBack = findViewById<ImageView>(R.id.btnBack)
        btnBack.setOnClickListener { finish() }
        // The map fragment must exist in this layout or the !! throws. Two callbacks are
        // registered: onMapReady places the job pin, and the lambda turns off every gesture and
        // the my-location button so the map acts as a fixed preview.
        val mapFragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment?
        mapFragment!!.getMapAsync(this)
        mapFragment.getMapAsync { map -> // google maps disable click And disable set location button
            map.uiSettings!!.setAllGesturesEnabled(false)
            map.uiSettings!!.setMyLocationButtonEnabled(false)
        }
        val bundle = intent.extras
        // The extras bundle must be present; each field is read as a String and may be null, which
        // is carried into the views and the JSON unless a later !! or parse needs a value.
        val job_detail =  bundle!!.getString("job_detail")
        val job_style =  bundle!!.getString("job_style")
        val job_date =  bundle!!.getString("job_date")
        val job_time =  bundle!!.getString("job_time")
        val job_hour =  bundle!!.getString("job_hour")
        val job_place =  bundle!!.getString("job_place")
        val job_address =  bundle!!.getString("job_address")
        val job_latitude =  bundle!!.getString("job_latitude")
        val job_longitude =  bundle!!.getString("job_longitude")
        val job_request_people =  bundle!!.getString("job_request_people")
        val job_price_type =  bundle!!.getString("job_price_type")
        val job_price =  bundle!!.getString("job_price")
        val job_province =  bundle!!.getString("job_province")
        val btnOpenMap = findViewById<LinearLayout>(R.id.btnOpenToMap)
        btnOpenMap.setOnClickListener {
            // The loc: query pins the exact coordinates and the text in parentheses becomes the
            // pin label, e.g. latitude 13.7, longitude 100.5 and place Cafe give q=loc:13.7,100.5
            // (Cafe).
            val strUri = "http://maps.google.com/maps?q=loc:$job_latitude,$job_longitude ($job_place)"
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(strUri))
            // Naming the explicit package and class makes the intent go only to the Google Maps
            // app instead of letting the system pick a viewer.
            intent.setClassName(
                "com.google.android.apps.maps",
                "com.google.android.maps.MapsActivity"
            )
            startActivity(intent)
        }
        val tvDetail = findViewById<TextView>(R.id.tvDetail)
        tvDetail.text = job_detail
        // Only the exact string "1" selects the private-place label; any other value, including a
        // missing extra, shows the store label.
        if (job_style == "1") {
            val tvStyle = findViewById<TextView>(R.id.tvStyle)
            tvStyle.setText(R.string.private_place)
        } else {
            val tvStyle = findViewById<TextView>(R.id.tvStyle)
            tvStyle.setText(R.string.store)
        }
        val tvHour = findViewById<TextView>(R.id.tvHour)
        tvHour.text = "$job_hour ${super.getContexts()!!.resources.getString(R.string.hour)}"
        if (job_price_type == "1") {
            val cost = job_price!!.toDouble()
            val tvcost = findViewById<TextView>(R.id.tvCost)
            tvcost.text = Utils.formatMoney42(cost)
        } else {
            val tvcost = findViewById<TextView>(R.id.tvCost)
            tvcost.setText(R.string.sisters_offer)
        }
        val tvPlace = findViewById<TextView>(R.id.tvPlace)
        tvPlace.text = job_place
        val tvAddress = findViewById<TextView>(R.id.tvAddress)
        tvAddress.text = job_address
        dateFormatter = SimpleDateFormat("dd/MM/yyyy", Locale("en", "en"))
        // The incoming job_date must be in year-month-day form or parse throws; the result is
        // shown day first through dateFormatter, so a yyyy-MM-dd value becomes dd/MM/yyyy.
        val format: DateFormat = SimpleDateFormat("yyyy-MM-dd")
        val dtStart: Date = format.parse(job_date)
        val tvDate = findViewById<TextView>(R.id.tvDate)
        tvDate.text = dateFormatter!!.format(dtStart.time)
        val tvTime = findViewById<TextView>(R.id.tvTime)
        // Keeps the first five characters, e.g. 14:30:00 is shown as 14:30, so job_time must be at
        // least five characters long.
        tvTime.text = job_time!!.substring(0, 5)
        val tvPerson = findViewById<TextView>(R.id.tvNum)
        tvPerson.text = "$job_request_people ${super.getContexts()!!.resources.getString(R.string.person)}"
        val btnPostJob = findViewById<LinearLayout>(R.id.btnSave)
        // The request body repeats the intent extras under the same keys, unchanged, so it carries
        // the raw job_date and full job_time rather than the formatted text on screen.
        btnPostJob.setOnClickListener {
            dia!!.show()
            val data = JSONObject()
            data.put("job_detail", job_detail)
            data.put("job_style", job_style)
            data.put("job_date", job_date)
            data.put("job_time", job_time)
            data.put("job_hour", job_hour)
            data.put("job_place", job_place)
            data.put("job_address", job_address)
            data.put("job_latitude", job_latitude)
            data.put("job_longitude", job_longitude)
            data.put("job_request_people", job_request_people)
            data.put("job_price_type", job_price_type)
            data.put("job_price", job_price)
            data.put("job_province", job_province)
            dia!!.show()
            val serviceAPIs = serviceConnection
            val url = Constants.URL_CUSTOMER_CREATE_BOARD
            serviceAPIs!!.post(true, url, data, object : ServiceApi.CallBackListener {
                override fun callback(response: String) {
                    try {
                        val obj = JSONObject(response)
                        val status = JsonData.getBooleanData(obj, "status")
                        val message = JsonData.getStringData(obj, "message")
                        if (!status) {
                            // A failure whose message is exactly money gets the top-up alert;
                            // every other failure message opens the contact-staff dialog.
                            if(message == "money"){
                                val html = resources.getString(R.string.please_top_up)
                                UtilApps.alerDialog(getContexts(),html)
                            }else{
                                val myDialogFragment = DialogContactStaff()
                                val manager = (getContexts() as AppCompatActivity).supportFragmentManager
                                myDialogFragment.show(manager, "MyCustomFragment")
                            }
                        } else {
                            dia!!.dismiss()
                            // These static setters on the main screen and the customer list are
                            // called before the new ActivityMainCustomer is started.
                            ActivityMainCustomer.setPage(2)
                            FragmentListCustomer.setTab1(0)
                            FragmentListCustomer.setTab2(0)
                            val i = Intent(getContexts(), ActivityMainCustomer::class.java)
                            // NEW_TASK together with CLEAR_TASK clears the existing task,
                            // including this preview, so Back cannot return to the job just
                            // posted.
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            startActivity(i)
                            // Passing 0 for both animations swaps screens without a transition.
                            getContexts()!!.overridePendingTransition(0, 0)
                        }
                        dia!!.dismiss()
                    } catch (e: Exception) {
                        dia!!.dismiss()
                    }
                }

                override fun fail(response: String) {
                    // As in callback, a non-JSON error body still dismisses the dialog.
                    try {
                    val obj = JSONObject(response)
                    val status = JsonData.getBooleanData(obj, "status")
                    val message = JsonData.getStringData(obj, "message")
                    if (!status) {
                        if(message == "money"){
                            val html = resources.getString(R.string.please_top_up)
                            UtilApps.alerDialog(getContexts(),html)
                        }else{
                            val myDialogFragment = DialogContactStaff()
                            val manager = (getContexts() as AppCompatActivity).supportFragmentManager
                            myDialogFragment.show(manager, "MyCustomFragment")
                        }
                    }
                    dia!!.dismiss()
                    } catch (e: Exception) {
                        dia!!.dismiss()
                    }
                }
            })
        }
    }

    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap

        // add pin point
        val bundle = intent.extras
        val job_latitude =  bundle!!.getString("job_latitude")
        val job_longitude =  bundle!!.getString("job_longitude")
        val mLatLng = LatLng(job_latitude!!.toDouble(), job_longitude!!.toDouble())
        mMap.addMarker(MarkerOptions().position(mLatLng))
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mLatLng, 14f))

        // The job marker is placed before this check, so it shows with or without a location
        // permission or fix.
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // without a location permission the map is left as it is
            return
        }
        // Reached only when fine or coarse location is granted, which enabling the my-location
        // layer requires.
        mMap.isMyLocationEnabled = true
        mMap.setOnMyLocationChangeListener { arg0 ->
            val latLng = LatLng(arg0.latitude, arg0.longitude)
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14f))
            mMap.setOnMyLocationChangeListener(null)
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mLatLng, 14f))
            mMap.setOnMyLocationChangeListener(null)
        }
    }
}

/*
 * Shows one job board entry passed in the launching intent as a serialized BoardByID. It lets the
 * worker add a remark and, for offer-priced jobs, an amount, then posts the application to the
 * server. onCreate fills the labels and price, wires the buttons and requests the map. onMapReady
 * places the job marker, and onSelectMoneyValue stores the amount that the save handler later
 * sends. The model, money and progress dialog fields carry state between these steps.
 */
package com.kr.okka.activity

import android.Manifest
import android.app.ProgressDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Rect
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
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
import com.kr.okka.model.BoardByID
import com.kr.okka.select.DialogMoney
import com.kr.okka.utils.Constants
import com.kr.okka.utils.JsonData
import com.kr.okka.utils.ServiceApi
import com.kr.okka.utils.UtilApps
import com.kr.okka.utils.Utils
import org.json.JSONObject

class ActivityApproveJob : ActivityMy(), OnMapReadyCallback {
    /**
     * Read from the intent extra "model" in onCreate and again in onMapReady; the !! uses below
     * throw if that extra is missing.
     */
    private var model: BoardByID? = null
    private lateinit var mMap: GoogleMap
    var dia: ProgressDialog? = null

    /**
     * Filled by onSelectMoneyValue. While it is still empty, the save handler rejects price type
     * "2".
     */
    var money = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_approve_job)
        // Must come before the dialog is built, since ProgressDialog takes contexts, which
        // setContext assigns.
        setContext(this)
        dia = ProgressDialog(contexts)
        dia!!.setMessage(resources.getString(R.string.loading))
        dia!!.setCancelable(false)

        model = intent.extras!!.getSerializable("model") as BoardByID?
        findViewById<TextView>(R.id.tvName).text = model?.first_name
        findViewById<TextView>(R.id.tvPlace).text = model?.job_place
        findViewById<TextView>(R.id.tvAddress).text = model?.job_address
        // Keeps the first five characters, so "14:30:00" becomes "14:30". A null job_time, or one
        // shorter than five characters, throws here.
        findViewById<TextView>(R.id.tvTime).text = model!!.job_time!!.substring(0, 5)
        findViewById<TextView>(R.id.tvDate).text = Utils.dateConvert2(model?.job_date)
        findViewById<LinearLayout>(R.id.viewPrice).visibility = View.GONE

        // Price type "1" shows a fixed price with viewPrice hidden. If job_price is null or not
        // numeric, the exception is swallowed and tvCost keeps its layout text.
        if (model!!.job_price_type == "1") {
            findViewById<LinearLayout>(R.id.viewPrice).visibility = View.GONE
            try {
                val price = model!!.job_price!!.toDouble()
                findViewById<TextView>(R.id.tvCost).text = "" + Utils.formatMoney42(price)
            } catch (e: Exception) {

            }
        } else {
            // Price type "2" is an offer job, so viewPrice is shown. tvCost shows the offer label,
            // with the formatted price added when job_price is not "0". This parse is not wrapped
            // in try, so a non-numeric job_price throws.
            if (model!!.job_price_type == "2") {
                findViewById<LinearLayout>(R.id.viewPrice).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvCost).setText(R.string.sisters_offer)
                if (model!!.job_price != "0") {
                    val price = model!!.job_price!!.toDouble()
                    findViewById<TextView>(R.id.tvCost).text = resources.getString(R.string.offer) + " ( " + Utils.formatMoney42(price) + " )"
                }
            } else {
                try {
                    val price = model!!.job_price!!.toDouble()
                    findViewById<TextView>(R.id.tvCost).text = Utils.formatMoney42(price)
                } catch (e: Exception) {

                }
            }
        }

        val mapFragment = supportFragmentManager
                .findFragmentById(R.id.map) as SupportMapFragment
        // Two map callbacks are registered. onMapReady places the markers, and the lambda turns
        // off all gestures and the location button, so the map can only be viewed.
        mapFragment.getMapAsync(this)
        mapFragment.getMapAsync {
            it.uiSettings.setAllGesturesEnabled(false)
            it.uiSettings.setMyLocationButtonEnabled(false)
        }

        findViewById<ImageView>(R.id.btnBack).setOnClickListener {
            finish()
        }



        findViewById<LinearLayout>(R.id.btnMoney).setOnClickListener {
            val dialogFragment = DialogMoney()
            dialogFragment.setType("board2")
            dialogFragment.show(supportFragmentManager, "Sample Fragment")
        }

        findViewById<LinearLayout>(R.id.btnSave).setOnClickListener {
            // Checks run in order: a remark is always required, then an amount only for price type
            // "2". Each failed check shows an alert and sends nothing.
            if(findViewById<EditText>(R.id.edtRemark).text.isEmpty()){
                UtilApps.alerDialog(contexts, contexts!!.resources.getString(R.string.enter_note))
                return@setOnClickListener
            }

            if (model!!.job_price_type == "2") {
                if (money == "") {
                    UtilApps.alerDialog(contexts, contexts!!.resources.getString(R.string.enter_rate))
                    return@setOnClickListener
                }
            }


            // The request body holds job_id, price (the picked amount for type "2", otherwise 0)
            // and the remark text.
            val maps = JSONObject()
            maps.put("job_id", model!!.id)
            if (model!!.job_price_type == "2") {
                maps.put("price", money)
            } else {
                maps.put("price", 0)
            }
            maps.put("remark", findViewById<EditText>(R.id.edtRemark).text)

            dia!!.show()
            serviceConnection!!.post(true, Constants.URL_WORKER_ADD_BOARD, maps, object : ServiceApi.CallBackListener {

                override fun callback(result: String) {
                    try {
                        val json = JSONObject(result)
                        val status = JsonData.getBooleanData(json, "status")
                        val message = JsonData.getStringData(json, "message")
                        // A false status opens DialogContactStaff and keeps this screen open. A
                        // true status starts ActivityMainProvider with NEW_TASK and CLEAR_TASK,
                        // which clears the task so Back cannot return here, and it skips the
                        // transition animation.
                        if (!status) {
                            val dialogFragment = DialogContactStaff()
                            dialogFragment.show((contexts as AppCompatActivity?)!!.supportFragmentManager, "MyCustomFragment")
                        } else {
                            val intent = Intent(contexts, ActivityMainProvider::class.java)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            startActivity(intent)
                            overridePendingTransition(0, 0)
                        }
                    } catch (e: Exception) {

                    }
                    // This sits outside the try, so the dialog closes even when the response is
                    // not valid JSON.
                    dia!!.dismiss()
                }

                override fun fail(result: String) {
                    try {
                        val json = JSONObject(result)
                        val status = JsonData.getBooleanData(json, "status")
                        val message = JsonData.getStringData(json, "message")
                    } catch (e: Exception) {

                    }
                    // On failure the screen closes whatever the response body holds.
                    finish()
                    dia!!.dismiss()
                }
            })
        }
    }


    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap

        model = intent.extras!!.getSerializable("model") as BoardByID?
        val jobPlace = LatLng(model!!.job_latitude!!.toDouble(), model!!.job_longitude!!.toDouble())
        mMap.addMarker(MarkerOptions().position(jobPlace))
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(jobPlace, 14.0f))

        // Without either location permission the method returns early. The job marker is placed
        // above, so it shows with or without a location permission or fix.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Reached only when fine or coarse location is granted; turning on the location layer lets
        // the location-change listener receive fixes.
        mMap!!.setMyLocationEnabled(true)
        // The listener acts once: on the first fix it moves the camera to the device and then back
        // to the job at zoom 14. It then removes itself, so later fixes do nothing.
        mMap.setOnMyLocationChangeListener { location ->
            val lat = location.getLatitude();
            val lng = location.getLongitude();
            val myPlace = LatLng(lat, lng)
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(myPlace, 14.0f))
            mMap.setOnMyLocationChangeListener(null)

            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(jobPlace, 14.0f))
            mMap.setOnMyLocationChangeListener(null)
        }
    }

        /**
         * Stores the picked amount for the save request, then shows it in tvMoney and sets the
         * text color to black.
         */
        fun onSelectMoneyValue(selectedValue: String) {
            money = selectedValue
            findViewById<TextView>(R.id.tvMoney).setTextColor(resources.getColor(R.color.black))
            findViewById<TextView>(R.id.tvMoney).text = selectedValue
        }

    /**
     * A tap outside the focused EditText clears its focus and hides the soft keyboard. The event
     * is still passed on, so the tap also reaches the view under it.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            if (v is EditText) {
                val outRect = Rect()
                v.getGlobalVisibleRect(outRect)
                if (!outRect.contains(event.getRawX().toInt(), event.getRawY().toInt())) {
                    v.clearFocus()
                    val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0)
                }
            }
        }
        return super.dispatchTouchEvent(event)
    }
}

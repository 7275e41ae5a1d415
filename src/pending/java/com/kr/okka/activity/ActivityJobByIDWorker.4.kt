package com.kr.okka.activity

import android.Manifest
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.Rect
import android.location.Location
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.core.app.ActivityCompat
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ValueEventListener
import com.kr.okka.ActivityMy

class ActivityJobByIDWorker(
) : ActivityMy(), OnMapReadyCallback {

    private var mFirebaseDatabaseReference: DatabaseReference? = null

    var valueEventListener: ValueEventListener? = null

    lateinit var ai: ApplicationInfo
    val bundle: Bundle? = null
    var bundleString: String? = null
    private var to_activity: String? = null
    private var user_id_fire: String? = null

    private var user_position: String? = null
    private var user_fio: String? = null

    // адрес куда едем
    private var job_address: String? = null
    private var workers_user_service_cost_hour: String? = null

    var firebase_database_instance: String? = null
    var firebase_database_reference_jobData: String? = null
    var firebase_database_url: String? = null
    private var job_latitude: Double = 0.0
    private var job_longitude: Double = 0.0
    /**
     * Called once the map is available. If location permission is granted, enables the
     * my-location layer and, on the first location fix, adds a marker at the job location
     * and moves the camera there.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap

        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // Without either location permission the map is left as is: no my-location layer, no
            // job marker.
            return
        }
        mMap.isMyLocationEnabled = true
        // Fires on every location fix; the handler clears itself, so the marker is added and the
        // camera moved once only. The job marker's camera move runs second and so wins over the
        // move to the user's own position.
        mMap.setOnMyLocationChangeListener { myLocation: Location ->
            val myLatitude = myLocation.latitude
            val myLongitude = myLocation.longitude
            val myLatLng = LatLng(myLatitude, myLongitude)
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(myLatLng, 14f))
            mMap.setOnMyLocationChangeListener(null)



            // If the job coordinates were never set, they remain 0.0, 0.0 and the marker lands at
            // that point.
            val latLng2 = LatLng(
                job_latitude, job_longitude

            )

            mMap.addMarker(MarkerOptions().position(latLng2))
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng2, 14f))
            mMap.setOnMyLocationChangeListener(null)

        }


    }


    private lateinit var mMap: GoogleMap



    fun onUpDateData() {

    getData()
    }
    fun onUpDateData2() {

        finish()
    }
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            if (v is EditText) {
                val outRect = Rect()
                v.getGlobalVisibleRect(outRect)
                // Uses raw screen coordinates to match getGlobalVisibleRect, so a tap outside the
                // focused field drops focus and hides the keyboard.
                if (!outRect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                    v.clearFocus()
                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(v.windowToken, 0)
                }
            }
        }
        // The event is still passed on, so the tap also reaches whatever view lies under it.
        return super.dispatchTouchEvent(ev)
    }

    override fun onStop() {


// Detaches the listener from the same job/jobList/<job_id>/data path that getDataChange subscribed
// to; a listener is only removed from the reference it was added on, so both paths must stay
// identical. The null checks skip removal when getDataChange never ran.
if(mFirebaseDatabaseReference!=null && valueEventListener!=null)
    mFirebaseDatabaseReference!!.child("job")
        .child("jobList")
        .child(intent.extras!!.getString("job_id").toString())
        .child("data")
        .removeEventListener(valueEventListener!!)

        Log.i("stop", "stop")

        super.onStop()
    }

    private fun getDataChange() {
        // Each change under the job's data node reloads everything through getData; cancellation
        // is ignored.
        valueEventListener = object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                getData()

                println("getDataChangeJobs")
            }

            override fun onCancelled(databaseError: DatabaseError) {}
        }
        // Requires mFirebaseDatabaseReference to be set and a "job_id" extra, or this throws.
        mFirebaseDatabaseReference!!.child("job")
            .child("jobList")
            .child(intent.extras!!.getString("job_id").toString())
            .child("data")
            .addValueEventListener(valueEventListener!!)
    }

}

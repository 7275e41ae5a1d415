package com.kr.okka.activity

import android.Manifest
import android.app.ProgressDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.util.Log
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
import com.kr.okka.adapter.AdapterWorkerListEnd
import com.kr.okka.adapter.AdapterWorkerListReview
import com.kr.okka.model.BoardCustomerDetail
import com.kr.okka.utils.Constants
import com.kr.okka.utils.JsonParser
import com.kr.okka.utils.ServiceApi
import org.json.JSONObject

// This excerpt shows the later part of the activity: job requests for workers,
// the map's location handling, Firebase listener setup and teardown, and the
// companion's stored values. It uses these members declared in other parts:
//   fun getListWorkerInfoReview2(): ArrayList<WorkerInfo>
//   fun getListWorkerEnd(): ArrayList<WorkerInfo>
//   fun getListWorkerEnd2(): ArrayList<WorkerInfo>
//   fun getData()
class ActivityBoardDetailCustomer : ActivityMy(), OnMapReadyCallback {

    var dia: ProgressDialog? = null
    private lateinit var mMap: GoogleMap
    private lateinit var adapterWorkerListReview2: AdapterWorkerListReview
    private lateinit var adapterWorkerListEnd: AdapterWorkerListEnd
    private lateinit var adapterWorkerListEnd2: AdapterWorkerListEnd

    private var mFirebaseDatabaseReference: DatabaseReference? = null
    private var valueEventListener: ValueEventListener? = null
    private var lat: Double = 0.0
    private var lon: Double = 0.0

    /**
     * Expected to be non-null before any request method runs; each request reads it with !! and
     * throws if it is still null.
     */
    private var model: BoardCustomerDetail? = null

    fun getJobReview2() {
        val hashMap = JSONObject()
        hashMap.put("job_id", model!!.id)
        hashMap.put("job_price_type", model!!.job_price_type)
        hashMap.put("status", "FINISH BOARD")
        hashMap.put("customer_give_point", "0")
        serviceConnection.post(false, Constants.URL_CUSTOMER_GET_BOARD_WORKER,
                hashMap, object : ServiceApi.CallBackListener {
            override fun callback(result: String) {
                listWorkerInfoReview2.clear()
                listWorkerInfoReview2.addAll(JsonParser.parseWorkerInfoList(result))

                adapterWorkerListReview2.clear()
                adapterWorkerListReview2.addAll(listWorkerInfoReview2)
                adapterWorkerListReview2.setOnEventListener { position ->
                    val intent = Intent(getContexts(), ActivityProfileDetail::class.java)
                    intent.putExtra("id", adapterWorkerListReview2.getItem(position).id)
                    startActivity(intent)
                    getContexts().overridePendingTransition(0, 0)
                }

                // Dismissing here assumes the caller has already created and shown dia; a null dia
                // throws on success or failure.
                dia!!.dismiss()
            }

            override fun fail(result: String) {
                dia!!.dismiss()
            }
        })
    }

    fun getJobReject() {
        val hashMap = JSONObject()
        hashMap.put("job_id", model!!.id)
        hashMap.put("job_price_type", model!!.job_price_type)
        hashMap.put("status", "END")

        serviceConnection.post(false, Constants.URL_CUSTOMER_GET_BOARD_WORKER,
                hashMap, object : ServiceApi.CallBackListener {
            override fun callback(result: String) {
                listWorkerEnd.clear()
                listWorkerEnd2.clear()
                // The same parsed list fills both END lists and both adapters, so the two views
                // always show identical workers.
                val listData = JsonParser.parseWorkerInfoList(result)
                listWorkerEnd.addAll(listData)
                listWorkerEnd2.addAll(listData)

                adapterWorkerListEnd.clear()
                adapterWorkerListEnd.addAll(listWorkerEnd)
                adapterWorkerListEnd2.clear()
                adapterWorkerListEnd2.addAll(listWorkerEnd2)
                // Each adapter's click handler reads the item from that same adapter, so a click
                // opens the profile of the worker shown at that position.
                adapterWorkerListEnd.setOnEventListener { position ->
                    val intent = Intent(getContexts(), ActivityProfileDetail::class.java)
                    intent.putExtra("id", adapterWorkerListEnd.getItem(position).id)
                    startActivity(intent)
                    getContexts().overridePendingTransition(0, 0)
                }
                adapterWorkerListEnd2.setOnEventListener { position ->
                    val intent = Intent(getContexts(), ActivityProfileDetail::class.java)
                    intent.putExtra("id", adapterWorkerListEnd2.getItem(position).id)
                    startActivity(intent)
                    getContexts().overridePendingTransition(0, 0)
                }
            }

            // On failure the END lists are left unchanged, so they keep the data from the last
            // successful call.
            override fun fail(result: String) {

            }
        })
    }

    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
        // Without either location permission the map stays as it is: the my-location layer, the
        // camera move and the marker are all skipped.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return
        }
        mMap.isMyLocationEnabled = true
        mMap.setOnMyLocationChangeListener { location ->
            val sydney = LatLng(location.latitude, location.longitude)
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(sydney, 14f))
            // Clearing the listener here makes the camera move happen only on the first location
            // fix; later fixes no longer move the camera.
            mMap.setOnMyLocationChangeListener(null)

            // Moves the camera again straight after the first move, so the view ends on the
            // lat/lon marker, not the user's position. If lat and lon are never set, the marker
            // sits at 0.0, 0.0.
            val sydney2 = LatLng(lat, lon)
            mMap.addMarker(MarkerOptions().position(sydney2))
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(sydney2, 14f))
            mMap.setOnMyLocationChangeListener(null)
        }
    }

    /**
     * Detaches the listener added in getDataChange. It rebuilds the same path from the intent's
     * "job_id", so that extra must still be present when the activity stops.
     */
    override fun onStop() {
        if (mFirebaseDatabaseReference != null && valueEventListener != null) {
            val bundle = intent.extras
            val job_id = bundle!!.getInt("job_id")
            val getMessage = mFirebaseDatabaseReference!!.child("board").child("boardList").child(job_id.toString()).child("data")
            getMessage.removeEventListener(valueEventListener!!)
        }
        Log.i("stop", "stop")
        super.onStop()
    }

    private fun getDataChange() {
        // onDataChange runs once when the listener is added and again on every change under the
        // path. Each call runs getData to reload the screen.
        valueEventListener = object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                getData()
                println("getDataChangeJobs")
            }

            override fun onCancelled(databaseError: DatabaseError) {

            }

        }
        val bundle = intent.extras
        val job_id = bundle!!.getInt("job_id")

        println("sdadssdsdsfdsdsds $job_id")
        // The path board/boardList/<job_id>/data must match the one in onStop exactly, or
        // removeEventListener detaches nothing and the listener keeps calling getData after the
        // screen stops.
        val getMessage = mFirebaseDatabaseReference!!.child("board").child("boardList").child(job_id.toString()).child("data")
        getMessage.addValueEventListener(valueEventListener!!)
    }

    /**
     * These values live on the class, not the instance, so they are shared by all instances and
     * survive recreating the activity.
     */
    companion object {
        var tab = 0
        var menu = 0
        var review = 0
        var scan = 0
    }
}

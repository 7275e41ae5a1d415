/*
 * Shows the addresses the server holds as history and lets the user either pick one to go on to
 * the job preview or open a map search instead. Job fields arrive as string extras on the
 * launching intent and are copied unchanged onto whichever intent the screen starts next. onCreate
 * builds the dialog, the adapter and the map buttons. onResume empties the list and calls
 * getAddress, which posts to the history endpoint, refills the adapter and installs the tap
 * handler.
 */
package com.kr.okka.map

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.kr.okka.ActivityMy
import com.kr.okka.R
import com.kr.okka.activity.ActivityBoardJobPreview
import com.kr.okka.adapter.AdapterAddress2
import com.kr.okka.model.Address2
import com.kr.okka.utils.Constants
import com.kr.okka.utils.JsonParser
import com.kr.okka.utils.ServiceApi
import org.json.JSONObject

class ActivityMapHistory2 : ActivityMy() {

    /**
     * Mirrors the adapter's contents; each successful response replaces it wholesale.
     */
    var listAddress: ArrayList<Address2> = ArrayList<Address2>()

    /**
     * Assigned in onCreate, which runs before onResume, so the later non-null assertions hold;
     * being non-cancelable, it blocks the screen until a callback dismisses it.
     */
    var dia: ProgressDialog? = null
    /**
     * Set in onCreate; onResume and the network callbacks depend on it already existing.
     */
    private lateinit var adapterAddress: AdapterAddress2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_map_history)
        setContext(this)

        dia = ProgressDialog(contexts)
        dia!!.setMessage(resources.getString(R.string.loading))
        dia!!.setCancelable(false)

        adapterAddress = AdapterAddress2(contexts)

        val recyclerView = findViewById<View>(R.id.recyclerView) as RecyclerView
        val mLayout = LinearLayoutManager(contexts, LinearLayoutManager.VERTICAL, false)
        recyclerView.setLayoutManager(mLayout)
        recyclerView.setAdapter(adapterAddress)
        recyclerView.setNestedScrollingEnabled(true)

        // On a fresh activity the list is still empty here, so the rows shown come only from
        // getAddress.
        adapterAddress.addAll(listAddress)

        val getIntent = intent.extras
        // Throws if the activity was started with no extras at all; any single missing key just
        // yields null, which is passed on as a null extra.
        val job_detail = getIntent!!.getString("job_detail")
        val job_style = getIntent.getString("job_style")
        val job_date = getIntent.getString("job_date")
        val job_time = getIntent.getString("job_time")
        val job_hour = getIntent.getString("job_hour")
        val job_price_type = getIntent.getString("job_price_type")
        val job_request_people = getIntent.getString("job_request_people")
        val job_price = getIntent.getString("job_price")

        findViewById<ImageView>(R.id.btnBack).setOnClickListener { finish() }
        // Hands the eight job fields to the map search but no location, since none has been chosen
        // yet.
        findViewById<ImageView>(R.id.btnMap).setOnClickListener {
            val intentMap = Intent(contexts, ActivityMapSearch2::class.java)
            intentMap.putExtra("job_detail", job_detail)
            intentMap.putExtra("job_style", job_style)
            intentMap.putExtra("job_date", job_date)
            intentMap.putExtra("job_time", job_time)
            intentMap.putExtra("job_hour", job_hour)
            intentMap.putExtra("job_request_people", job_request_people)
            intentMap.putExtra("job_price_type", job_price_type)
            intentMap.putExtra("job_price", job_price)
            startActivity(intentMap)
        }
        // Does exactly what the btnMap handler does, so a change to one should be made to both.
        findViewById<LinearLayout>(R.id.btnMap2).setOnClickListener {
            val intentMap = Intent(contexts, ActivityMapSearch2::class.java)
            intentMap.putExtra("job_detail", job_detail)
            intentMap.putExtra("job_style", job_style)
            intentMap.putExtra("job_date", job_date)
            intentMap.putExtra("job_time", job_time)
            intentMap.putExtra("job_hour", job_hour)
            intentMap.putExtra("job_request_people", job_request_people)
            intentMap.putExtra("job_price_type", job_price_type)
            intentMap.putExtra("job_price", job_price)
            startActivity(intentMap)
        }
    }

    override fun onResume() {
        super.onResume()
        // Emptying first means stale rows are not shown while the fetch runs, and a failed fetch
        // leaves the list empty.
        adapterAddress.clear()
        listAddress.clear()

        getAddress()
    }

    fun getAddress() {
        dia!!.show()
        // The request body carries no fields.
        val maps = JSONObject()

        serviceConnection.post(false, Constants.URL_LIST_HISTORY_ADDRESS, maps, object : ServiceApi.CallBackListener {
            override fun callback(result: String) {
                try {
                    // A parse error jumps to the empty catch, leaving list and adapter as they
                    // were, which after onResume is empty.
                    val listAddress = JsonParser.parseAddressList2(result)

                    // The local val above shadows the field, hence the qualified receiver.
                    this@ActivityMapHistory2.listAddress.clear()
                    this@ActivityMapHistory2.listAddress.addAll(listAddress)

                    adapterAddress.clear()
                    adapterAddress.addAll(this@ActivityMapHistory2.listAddress)

                    // Tapping a saved address opens the job preview with that location
                    adapterAddress.setOnEventListener { pos ->
                        val getIntent = intent.extras
                        val job_detail = getIntent!!.getString("job_detail")
                        val job_style = getIntent.getString("job_style")
                        val job_date = getIntent.getString("job_date")
                        val job_time = getIntent.getString("job_time")
                        val job_hour = getIntent.getString("job_hour")
                        val job_request_people = getIntent.getString("job_request_people")
                        val job_price_type = getIntent.getString("job_price_type")
                        val job_price = getIntent.getString("job_price")
                        val intent = Intent(contexts, ActivityBoardJobPreview::class.java)
                        // Items come from the adapter by the tapped position, so they match the
                        // rows currently displayed.
                        intent.putExtra("job_latitude", adapterAddress.getItem(pos).latitude)
                        intent.putExtra("job_longitude", adapterAddress.getItem(pos).longitude)
                        intent.putExtra("job_province", adapterAddress.getItem(pos).province)
                        intent.putExtra("job_place", adapterAddress.getItem(pos).name)
                        intent.putExtra("job_address", adapterAddress.getItem(pos).address)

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
                } catch (e: Exception) {

                }
                // Reached whether parsing succeeded or threw, so the dialog closes either way.
                dia!!.dismiss()
            }

            override fun fail(result: String) {
                // On failure the list stays as onResume left it, empty, and no tap handler is
                // installed by this request.
                dia!!.dismiss()
            }
        })
    }

}

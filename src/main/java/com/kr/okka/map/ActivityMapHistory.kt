/*
 * Shows a list of the user's past addresses fetched from the server, and lets the user pick one or
 * open a map search to choose a new place. Job details arrive as string extras on the launching
 * intent and are passed on unchanged to the next screen. onCreate sets up the list and buttons
 * once. onResume empties the list and calls getAddress each time the screen returns, which shows a
 * blocking progress dialog until the post callback fills the adapter and dismisses it.
 */
package com.kr.okka.map

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.kr.okka.ActivityMy
import com.kr.okka.R
import com.kr.okka.activity.ActivityMeetingPreview
import com.kr.okka.adapter.AdapterAddress2
import com.kr.okka.model.Address2
import com.kr.okka.utils.Constants
import com.kr.okka.utils.JsonParser
import com.kr.okka.utils.ServiceApi
import org.json.JSONObject

class ActivityMapHistory : ActivityMy() {
	private lateinit var adapterAddress : AdapterAddress2
	/**
	 * Mirrors the adapter's contents. It is still empty during onCreate, so the addAll there adds
	 * nothing, and only getAddress fills it.
	 */
	var listAddress: ArrayList<Address2> = arrayListOf()
	var dia : ProgressDialog? = null
	
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_map_history)
		setContext(this@ActivityMapHistory)
		
		// The dialog must exist before onResume runs, because getAddress calls dia!!.show() and
		// would throw on null.
		dia = ProgressDialog(getContexts())
		dia!!.setMessage(resources.getString(R.string.loading))
		dia!!.setCancelable(false)
		
		adapterAddress = AdapterAddress2(getContexts())
		val rv1 = findViewById<RecyclerView>(R.id.list_view)
		val layoutManager1 = LinearLayoutManager(getContexts(), LinearLayoutManager.VERTICAL, false)
		rv1.layoutManager = layoutManager1
		rv1.adapter = adapterAddress
		rv1.isNestedScrollingEnabled = true
		adapterAddress.addAll(listAddress)

		val bInfo = intent.extras
		// bInfo!! requires the launching intent to carry extras, or onCreate throws. A missing key
		// only yields a null string, which is forwarded as is.
		val worker_id = bInfo!!.getString("worker_id")
		val job_detail = bInfo.getString("job_detail")
		val job_style = bInfo.getString("job_style")
		val job_date = bInfo.getString("job_date")
		val job_time = bInfo.getString("job_time")
		val job_hour = bInfo.getString("job_hour")
		val job_price_type = bInfo.getString("job_price_type")
		val job_price = bInfo.getString("job_price")
		
		findViewById<ImageView>(R.id.btnBack).setOnClickListener { finish() }
		
		// Both this button and btnMap2 open the same map search with the same job extras.
		findViewById<ImageView>(R.id.btnMap).setOnClickListener {
			val intent = Intent(getContexts(), ActivityMapSearch::class.java)
			intent.putExtra("worker_id", worker_id)
			intent.putExtra("job_detail", job_detail)
			intent.putExtra("job_style", job_style)
			intent.putExtra("job_date", job_date)
			intent.putExtra("job_time", job_time)
			intent.putExtra("job_hour", job_hour)
			intent.putExtra("job_price_type", job_price_type)
			intent.putExtra("job_price", job_price)
			startActivity(intent)
		}
		
		findViewById<LinearLayout>(R.id.btnMap2).setOnClickListener { v ->
			val intent = Intent(getContexts(), ActivityMapSearch::class.java)
			intent.putExtra("worker_id", worker_id)
			intent.putExtra("job_detail", job_detail)
			intent.putExtra("job_style", job_style)
			intent.putExtra("job_date", job_date)
			intent.putExtra("job_time", job_time)
			intent.putExtra("job_hour", job_hour)
			intent.putExtra("job_price_type", job_price_type)
			intent.putExtra("job_price", job_price)
			startActivity(intent)
		}
		
	}
	
	override fun onResume() {
		super.onResume()
		// Clearing before each reload stops entries from an earlier visit from being shown twice
		// when the new response arrives.
		adapterAddress.clear()
		listAddress.clear()
		getAddress()
	}
	
	fun getAddress(){
		dia!!.show()
		// The request body is an empty JSON object.
		val m = JSONObject()
		getServiceConnection().post(false, Constants.URL_LIST_HISTORY_ADDRESS,m, object : ServiceApi.CallBackListener {
			override fun callback(result: String) {
				try {
					val l = JsonParser.parseAddressList2(result)
					listAddress.clear()
					listAddress.addAll(l)
					adapterAddress.clear()
					adapterAddress.addAll(listAddress)
					// The listener is set again on every successful response. It reads the job
					// extras fresh from the activity's intent and adds the tapped address's
					// location fields for the meeting preview.
					adapterAddress.setOnEventListener { position ->
						val bInfo = intent.extras
						val worker_id = bInfo!!.getString("worker_id")
						val job_detail = bInfo.getString("job_detail")
						val job_style = bInfo.getString("job_style")
						val job_date = bInfo.getString("job_date")
						val job_time = bInfo.getString("job_time")
						val job_hour = bInfo.getString("job_hour")
						val job_price_type = bInfo.getString("job_price_type")
						val job_price = bInfo.getString("job_price")
						val intent = Intent(getContexts(), ActivityMeetingPreview::class.java)
						// position indexes the adapter, which here holds the same items just
						// copied into listAddress.
						intent.putExtra("job_latitude", adapterAddress.getItem(position).latitude)
						intent.putExtra("job_longitude", adapterAddress.getItem(position).longitude)
						intent.putExtra("job_province", adapterAddress.getItem(position).province)
						intent.putExtra("job_place", adapterAddress.getItem(position).name)
						intent.putExtra("job_address", adapterAddress.getItem(position).address)
						intent.putExtra("worker_id", worker_id)
						intent.putExtra("job_detail", job_detail)
						intent.putExtra("job_style", job_style)
						intent.putExtra("job_date", job_date)
						intent.putExtra("job_time", job_time)
						intent.putExtra("job_hour", job_hour)
						intent.putExtra("job_price_type", job_price_type)
						intent.putExtra("job_price", job_price)
						startActivity(intent)
					}
				}catch (e: Exception){}
				// Any exception from parsing or the adapter is caught silently, so the dialog is
				// still dismissed. If parsing throws, the list stays empty from onResume's clear.
				dia!!.dismiss()
			}
			// On failure only the dialog is closed, and the list stays empty from onResume's
			// clear.
			override fun fail(result: String) { dia!!.dismiss() }
		})
	}
	
}

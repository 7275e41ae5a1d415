package com.kr.okka.activity

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.OnMapReadyCallback
import com.kr.okka.ActivityMy
import com.kr.okka.R
import com.kr.okka.adapter.AdapterWorkerListEnd
import com.kr.okka.adapter.AdapterWorkerListReview
import com.kr.okka.model.WorkerInfo

class ActivityBoardDetailCustomer : ActivityMy(), OnMapReadyCallback {

	private var listWorkerInfoReview: ArrayList<WorkerInfo> = ArrayList()
	private var listWorkerInfoReview2: ArrayList<WorkerInfo> = ArrayList()
	private lateinit var adapterWorkerListReview: AdapterWorkerListReview
	private lateinit var adapterWorkerListReview2: AdapterWorkerListReview

	//작업이 종료된 목록
	private var listWorkerEnd: ArrayList<WorkerInfo> = ArrayList()
	private var listWorkerEnd2: ArrayList<WorkerInfo> = ArrayList()
	private lateinit var adapterWorkerListEnd: AdapterWorkerListEnd
	private lateinit var adapterWorkerListEnd2: AdapterWorkerListEnd

	/**
	 * Held in the companion object, so one value is shared by every instance of this screen and
	 * kept after it closes.
	 */
	companion object {

		// Currently selected tab
		private var menu = 0
	}





	/**
	 * Shows the meet tab of the three-tab layout: only its underline and list are visible and only
	 * its label is orange. Sets menu to 1.
	 */
	private fun selectMeetTab(rvWorking: RecyclerView, rvMeet: RecyclerView, rvEnd: RecyclerView, v: View) {
		menu = 1
		findViewById<View>(R.id.lineWorking).visibility = View.GONE
		findViewById<View>(R.id.lineMeet).visibility = View.VISIBLE
		findViewById<View>(R.id.lineEnd).visibility = View.GONE


		findViewById<TextView>(R.id.tvEnd).setTextColor(ContextCompat.getColor(contexts, R.color.gray_progress))
		findViewById<TextView>(R.id.tvWorking).setTextColor(ContextCompat.getColor(contexts, R.color.gray_progress))
		findViewById<TextView>(R.id.tvMeet).setTextColor(ContextCompat.getColor(contexts, R.color.orange))

		rvWorking.visibility = View.GONE
		rvMeet.visibility = View.VISIBLE
		rvEnd.visibility = View.GONE

		// Both the adapter and its backing list are emptied before the fetch, so the tab shows
		// only rows from this load.
		adapterWorkerListReview.clear()
		listWorkerInfoReview.clear()

		getJobReview()
	}

	/**
	 * Shows the end tab of the three-tab layout and sets menu to 2. It resets the second end list
	 * before calling getJobReject.
	 */
	private fun selectEndTab(rvWorking: RecyclerView, rvMeet: RecyclerView, rvEnd: RecyclerView, v: View) {
		menu = 2
		findViewById<View>(R.id.lineWorking).visibility = View.GONE
		findViewById<View>(R.id.lineMeet).visibility = View.GONE
		findViewById<View>(R.id.lineEnd).visibility = View.VISIBLE


		findViewById<TextView>(R.id.tvWorking).setTextColor(ContextCompat.getColor(contexts, R.color.gray_progress))
		findViewById<TextView>(R.id.tvMeet).setTextColor(ContextCompat.getColor(contexts, R.color.gray_progress))
		findViewById<TextView>(R.id.tvEnd).setTextColor(ContextCompat.getColor(contexts, R.color.orange))

		rvWorking.visibility = View.GONE
		rvMeet.visibility = View.GONE
		rvEnd.visibility = View.VISIBLE

		adapterWorkerListEnd2.clear()
		listWorkerEnd2.clear()

		getJobReject()
	}

	/**
	 * Shows the meeting tab of the two-tab layout and sets menu to 0. The same 0 and 1 values are
	 * used by the three-tab layout.
	 */
	private fun selectMeetingTab(rvWorking: RecyclerView, rvEnd: RecyclerView, v: View) {
		menu = 0
		findViewById<View>(R.id.lineMeeting).visibility = View.VISIBLE
		findViewById<View>(R.id.lineEnding).visibility = View.GONE


		findViewById<TextView>(R.id.tvMeeting).setTextColor(ContextCompat.getColor(contexts, R.color.orange))
		findViewById<TextView>(R.id.tvEnding).setTextColor(ContextCompat.getColor(contexts, R.color.gray_progress))

		rvWorking.visibility = View.VISIBLE
		rvEnd.visibility = View.GONE

		adapterWorkerListReview2.clear()
		listWorkerInfoReview2.clear()

		getJobReview2()
	}

	/**
	 * Shows the ending tab of the two-tab layout and sets menu to 1. It resets the first end list,
	 * while selectEndTab resets the second, and both call getJobReject.
	 */
	private fun selectEndingTab(rvWorking: RecyclerView, rvEnd: RecyclerView, v: View) {
		menu = 1
		findViewById<View>(R.id.lineMeeting).visibility = View.GONE
		findViewById<View>(R.id.lineEnding).visibility = View.VISIBLE


		findViewById<TextView>(R.id.tvMeeting).setTextColor(ContextCompat.getColor(contexts, R.color.gray_progress))
		findViewById<TextView>(R.id.tvEnding).setTextColor(ContextCompat.getColor(contexts, R.color.orange))

		rvWorking.visibility = View.GONE
		rvEnd.visibility = View.VISIBLE


		adapterWorkerListEnd.clear()
		listWorkerEnd.clear()

		getJobReject()
	}
}

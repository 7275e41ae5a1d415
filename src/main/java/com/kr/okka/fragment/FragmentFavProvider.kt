/*
 * Shows a provider's own boards and jobs on one screen with two switches: tab1 picks boards (0) or
 * jobs (1), and tab2 picks in-progress (0) or finished (1). Each of the four combinations has its
 * own RecyclerView, endpoint and page counter. Tab taps, banner taps, onResume and pull-to-refresh
 * all follow the same order: restyle the switches, show one list, clear the shared list and
 * adapter, reset that combination's page to 1, then fetch. The load-more button only raises the
 * visible combination's page and fetches again, and each fetch callback appends to the shared
 * list, re-sorts it by id and refills the adapter. Count requests fill the sub-tab labels and a
 * banner that jumps to the other tab, and the board count can switch to jobs by itself once per
 * view when no board is in progress.
 */
package com.kr.okka.fragment

import android.Manifest
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.kr.okka.FragmentMy
import com.kr.okka.R
import com.kr.okka.activity.ActivityBoardDetailMyProvider
import com.kr.okka.activity.ActivityJobByIDWorker
import com.kr.okka.activity.ActivityMyNotiWorker
import com.kr.okka.activity.SingleShotLocationProvider
import com.kr.okka.adapter.AdapterHomeProvider2
import com.kr.okka.adapter.AdapterJobProvider
import com.kr.okka.dialog.DialogConnectLine
import com.kr.okka.dialog.DialogNotiPopUpWorkerPage1
import com.kr.okka.model.BoardProvider
import com.kr.okka.model.JobProvider
import com.kr.okka.utils.Constants
import com.kr.okka.utils.JsonData
import com.kr.okka.utils.JsonParser
import com.kr.okka.utils.ServiceApi
import com.kr.okka.utils.UtilApps

import org.json.JSONObject

/**
 * Every server call goes through serviceConnection with a ServiceApi.CallBackListener, and the
 * results are handled only in its callback and fail methods. All view lookups use findViewById at
 * the moment they are needed, either on the freshly inflated view or through requireView, rather
 * than holding the views in fields.
 */
class FragmentFavProvider : FragmentMy() {

   /**
    * The selected tab pair lives in the companion, so it outlives this fragment's view and
    * instance. onResume reads it to restore the same list after recreation. Because the fields are
    * public, other code can set them before the fragment is shown; the new value is only acted on
    * at the next onResume, load-more tap or tab tap.
    */
   companion object {
        /**
         * 0 selects the board lists (list2 and list4, both backed by adapterHomeProvider). 1
         * selects the job lists (list and list3, both backed by adapterJobProvider).
         */
        var tab1 = 0
        /**
         * 0 selects in-progress (list for jobs, list2 for boards) and 1 selects finished (list3
         * for jobs, list4 for boards). Together with tab1 it decides which of the four page
         * counters the load-more button advances.
         */
        var tab2 = 0
        // Setter form used by Kotlin callers
        @JvmName("setTab1Of") fun setTab1(v: Int) { tab1 = v }
        @JvmName("setTab2Of") fun setTab2(v: Int) { tab2 = v }
    }

    /**
     * This one adapter backs both list and list3. Only one of the two is visible at a time, and
     * every switch between them clears the adapter before fetching.
     */
    private lateinit var adapterJobProvider: AdapterJobProvider
    /**
     * This one adapter backs both list2 and list4, with the same rule: clear it on every switch
     * between the two lists.
     */
    private lateinit var adapterHomeProvider: AdapterHomeProvider2
    /**
     * Holds every page fetched so far by getJob or getJobFinish. Both methods append here, so this
     * list must be cleared whenever the in-progress/finished choice or tab1 changes. Otherwise
     * rows from the two endpoints would be merged and sorted together.
     */
    var listJobProvider = ArrayList<JobProvider>()
    /**
     * Holds every page fetched so far by getJobBoard or getJobBoardFinish, under the same clearing
     * rule as listJobProvider.
     */
    var listBoardProvider = ArrayList<BoardProvider>()
    var dia: ProgressDialog? = null
    /**
     * Gates the automatic switch to jobs in getCountBoard. It is set false on each onCreateView.
     * It becomes true on any manual tab choice, banner tap or pull-to-refresh, or when the
     * automatic switch itself fires. Once true, that switch does not fire again until the next
     * onCreateView.
     */
    var isfirst = false

    /**
     * Page counter for in-progress jobs (getJob, list). The flag is set true when that fetch fails
     * and reset to false on each reload to page 1.
     */
    var page = 1
    var bak = false

    /**
     * Page counter for in-progress boards (getJobBoard, list2). The flag is set true when that
     * fetch fails and reset to false on each reload.
     */
    var page2 = 1
    var bak2 = false

    /**
     * Page counter for finished jobs (getJobFinish, list3). The flag is set true when that fetch
     * fails and reset to false on each reload.
     */
    var page3 = 1
    var bak3 = false

    /**
     * Page counter for finished boards (getJobBoardFinish, list4). The flag is set true when that
     * fetch fails and reset to false on each reload.
     */
    var page4 = 1
    var bak4 = false

    /**
     * Builds the view in this order: inflate, wire the notification button, run the popup and
     * checkLine requests, reset all four page counters and both lists, attach the adapters, then
     * install the four tab listeners. It fetches no list rows itself. Loading the current tab is
     * left to onResume, which the lifecycle runs after this method.
     */
    @Override
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val v = inflater.inflate(R.layout.fragment_fav_provider, container, false)

        activity?.let { setContext(it) }

        v.findViewById<FrameLayout>(R.id.btnNoti).setOnClickListener {
            // Passing 0, 0 to overridePendingTransition turns off the activity transition
            // animation. Every screen this fragment opens does the same.
            val intent = Intent(contexts, ActivityMyNotiWorker::class.java)
            startActivity(intent)
            contexts.overridePendingTransition(0, 0)
        }

        // The popup request runs unless the stored hide flag equals "1". Any other stored value
        // lets it run on each view creation.
        if(!UtilApps.getHideNotiWorker(contexts).equals("1")){
            getNotiPopUp()
        }

        // Asked on each view creation. Whenever the request reports success, checkLine shows
        // DialogConnectLine.
        checkLine();

        // Re-armed on each new view, so the first getCountBoard answer may again move the user to
        // the job tab.
        isfirst = false

        adapterJobProvider = AdapterJobProvider(contexts)
        adapterHomeProvider = AdapterHomeProvider2(contexts)
        // The fragment instance and these fields can outlive a destroyed view. So each new view
        // starts every combination empty at page 1, instead of keeping the previous view's rows
        // and page numbers.
        adapterJobProvider.clear()
        listJobProvider.clear()
        page = 1
        bak = false
        page3 = 1
        bak3 = false


        adapterHomeProvider.clear()
        listBoardProvider.clear()
        page2 = 1
        bak2 = false
        page4 = 1
        bak4 = false

        // Visible by default. A failed fetch hides it, and every reload path makes it visible
        // again before fetching.
        v.findViewById<LinearLayout>(R.id.btnLoadMore).visibility = View.VISIBLE
        // Advances only the counter of the visible combination, then fetches that page. The
        // callback appends it to the rows already held instead of replacing them. Example: on
        // jobs/in-progress after the first load, page goes from 1 to 2 and getJob asks for page 2.
        v.findViewById<LinearLayout>(R.id.btnLoadMore).setOnClickListener {
            if(tab1 == 0){
                if(tab2 == 0){
                    page2 ++
                    getJobBoard()
                }else{
                    page4 ++
                    getJobBoardFinish()
                }
            }else{
                if(tab2 == 0){
                    page ++
                    getJob()
                }else{
                    page3 ++
                    getJobFinish()
                }
            }
        }


        // In-progress jobs. This list shares adapterJobProvider with list3, so the two are never
        // shown together.
        val list = v.findViewById<RecyclerView>(R.id.list)
        val mLayoutManager = LinearLayoutManager(contexts, LinearLayoutManager.VERTICAL, false)
        list.layoutManager = mLayoutManager
        list.adapter = adapterJobProvider
        list.isNestedScrollingEnabled = true
        adapterJobProvider.addAll(listJobProvider)


        // Finished jobs, using the same adapter as list.
        val list3 = v.findViewById<RecyclerView>(R.id.list3)
        val mLayoutManager2 = LinearLayoutManager(contexts, LinearLayoutManager.VERTICAL, false)
        list3.layoutManager = mLayoutManager2
        list3.adapter = adapterJobProvider
        list3.isNestedScrollingEnabled = true
        adapterJobProvider.addAll(listJobProvider)



        // In-progress boards. This list shares adapterHomeProvider with list4, so the two are
        // never shown together.
        val list2 = v.findViewById<RecyclerView>(R.id.list2)
        val mLayoutManager3 = LinearLayoutManager(contexts, LinearLayoutManager.VERTICAL, false)
        list2.layoutManager = mLayoutManager3
        list2.adapter = adapterHomeProvider
        list2.isNestedScrollingEnabled = true


        // Finished boards, using the same adapter as list2.
        val list4 = v.findViewById<RecyclerView>(R.id.list4)
        val mLayoutManager4 = LinearLayoutManager(contexts, LinearLayoutManager.VERTICAL, false)
        list4.layoutManager = mLayoutManager4
        list4.adapter = adapterHomeProvider
        list4.isNestedScrollingEnabled = true


        // Selects in-progress within the current tab1. It restyles the two sub-tab buttons, shows
        // list2 or list, resets that combination and fetches page 1. tab1 is left unchanged, so
        // the count labels and banners are not refreshed here.
        v.findViewById<LinearLayout>(R.id.btnProcess).setOnClickListener {
            v.findViewById<View>(R.id.lineProcess).visibility = View.GONE
            v.findViewById<View>(R.id.lineFinish).visibility = View.GONE
            v.findViewById<TextView>(R.id.tvProcess).setTextColor(ContextCompat.getColor(contexts, R.color.white))
            v.findViewById<TextView>(R.id.tvFinish).setTextColor(ContextCompat.getColor(contexts, R.color.black))
            v.findViewById<LinearLayout>(R.id.btnProcess).setBackgroundResource(R.color.bg_text_select)
            v.findViewById<LinearLayout>(R.id.btnFinish).setBackgroundResource(R.color.white)
            // Set before the branch because the load-more listener reads tab2 to choose which
            // counter to advance.
            tab2 = 0

            if(tab1 == 0){

                list.visibility = View.GONE
                list3.visibility = View.GONE
                list4.visibility = View.GONE
                list2.visibility = View.VISIBLE

                // Cleared before fetching because getJobBoard appends to listBoardProvider. Rows
                // left from the finished board list would otherwise show up sorted in with the new
                // page.
                adapterHomeProvider.clear()
                listBoardProvider.clear()
                page2 = 1
                bak2 = false
                // Shown again in case an earlier failed fetch hid it.
                v.findViewById<LinearLayout>(R.id.btnLoadMore).visibility = View.VISIBLE
                getJobBoard()

            }else{
                list.visibility = View.VISIBLE
                list3.visibility = View.GONE
                list4.visibility = View.GONE
                list2.visibility = View.GONE

                adapterJobProvider.clear()
                listJobProvider.clear()
                page = 1
                bak = false
                v.findViewById<LinearLayout>(R.id.btnLoadMore).visibility = View.VISIBLE
                getJob()
            }

        }

        // Mirror of btnProcess for finished items: it shows list4 for boards or list3 for jobs,
        // and resets page4 or page3 before fetching.
        v.findViewById<LinearLayout>(R.id.btnFinish).setOnClickListener {
            v.findViewById<View>(R.id.lineProcess).visibility = View.GONE
            v.findViewById<View>(R.id.lineFinish).visibility = View.GONE
            v.findViewById<TextView>(R.id.tvProcess).setTextColor(ContextCompat.getColor(contexts, R.color.black))
            v.findViewById<TextView>(R.id.tvFinish).setTextColor(ContextCompat.getColor(contexts, R.color.white))
            v.findViewById<LinearLayout>(R.id.btnProcess).setBackgroundResource(R.color.white)
            v.findViewById<LinearLayout>(R.id.btnFinish).setBackgroundResource(R.color.bg_text_select)
            // Must be set before any later load-more tap so that tap advances page4 or page3
            // rather than the in-progress counters.
            tab2 = 1

            if(tab1 == 0){

                list.visibility = View.GONE
                list3.visibility = View.GONE
                list4.visibility = View.VISIBLE
                list2.visibility = View.GONE

                adapterHomeProvider.clear()
                listBoardProvider.clear()
                page4 = 1
                bak4 = false
                v.findViewById<LinearLayout>(R.id.btnLoadMore).visibility = View.VISIBLE
                getJobBoardFinish()

            }else{
                list.visibility = View.GONE
                list3.visibility = View.VISIBLE
                list4.visibility = View.GONE
                list2.visibility = View.GONE

                // getJobFinish appends to the same listJobProvider as getJob, so the in-progress
                // rows are dropped here first.
                adapterJobProvider.clear()
                listJobProvider.clear()
                page3 = 1
                bak3 = false
                v.findViewById<LinearLayout>(R.id.btnLoadMore).visibility = View.VISIBLE
                getJobFinish()
            }
        }


        // Switches to jobs and always lands on in-progress (tab2 = 0). It then refreshes job
        // counts for the sub-tab labels (getCountJobs) and the board banner (getCountBoard2),
        // which writes tvBoardActive and installs its click handler.
        v.findViewById<LinearLayout>(R.id.viewJob).setOnClickListener {
            // Marks a manual choice, so a later getCountBoard answer cannot switch the tab again.
            isfirst = true
            tab1 = 1
            tab2 = 0
            v.findViewById<LinearLayout>(R.id.viewJob).setBackgroundResource(R.drawable.bg_rec_round_white31)
            v.findViewById<LinearLayout>(R.id.viewBoard).setBackgroundResource(R.color.transparent)
            v.findViewById<TextView>(R.id.tvJob).setTextColor(ContextCompat.getColor(contexts, R.color.bg_text_select))
            v.findViewById<TextView>(R.id.tvBoard).setTextColor(ContextCompat.getColor(contexts, R.color.white))

            v.findViewById<View>(R.id.lineProcess).visibility = View.GONE
            v.findViewById<View>(R.id.lineFinish).visibility = View.GONE
            v.findViewById<TextView>(R.id.tvProcess).setTextColor(ContextCompat.getColor(contexts, R.color.white))
            v.findViewById<TextView>(R.id.tvFinish).setTextColor(ContextCompat.getColor(contexts, R.color.black))
            v.findViewById<LinearLayout>(R.id.btnProcess).setBackgroundResource(R.color.bg_text_select)
            v.findViewById<LinearLayout>(R.id.btnFinish).setBackgroundResource(R.color.white)

            list.visibility = View.VISIBLE
            list3.visibility = View.GONE
            list4.visibility = View.GONE
            list2.visibility = View.GONE

            adapterJobProvider.clear()
            listJobProvider.clear()
            page = 1
            bak = false
            v.findViewById<LinearLayout>(R.id.btnLoadMore).visibility = View.VISIBLE
            getJob()

            getCountJobs()
            getCountBoard2()
            // On the job tab the board banner is the visible shortcut, and the job banner is
            // hidden.
            v.findViewById<TextView>(R.id.tvBoardActive).visibility = View.VISIBLE
            v.findViewById<TextView>(R.id.tvJobActive).visibility = View.GONE

        }

        // Mirror of viewJob for boards: it lands on in-progress boards and refreshes the board
        // labels and the job banner.
        v.findViewById<LinearLayout>(R.id.viewBoard).setOnClickListener {
            isfirst = true
            tab1 = 0
            tab2 = 0

            v.findViewById<LinearLayout>(R.id.viewBoard).setBackgroundResource(R.drawable.bg_rec_round_white31)
            v.findViewById<LinearLayout>(R.id.viewJob).setBackgroundResource(R.color.transparent)
            v.findViewById<TextView>(R.id.tvBoard).setTextColor(ContextCompat.getColor(contexts, R.color.bg_text_select))
            v.findViewById<TextView>(R.id.tvJob).setTextColor(ContextCompat.getColor(contexts, R.color.white))


            list.visibility = View.GONE
            list3.visibility = View.GONE
            list4.visibility = View.GONE
            list2.visibility = View.VISIBLE

            adapterHomeProvider.clear()
            listBoardProvider.clear()
            page2 = 1
            bak2 = false
            v.findViewById<LinearLayout>(R.id.btnLoadMore).visibility = View.VISIBLE
            getJobBoard()

            // isfirst is already true here, so getCountBoard only updates the labels and never
            // jumps to jobs.
            getCountBoard()
            getCountJobs2()
            v.findViewById<TextView>(R.id.tvBoardActive).visibility = View.GONE
            v.findViewById<TextView>(R.id.tvJobActive).visibility = View.VISIBLE

        }


        return v;

    }

    /**
     * Runs on every return to the screen. It warns when GPS is off, refreshes the notification
     * badge, checks location permission and reloads both totals. It then rebuilds the tab pair
     * stored in tab1 and tab2 and fetches its page 1, so rows loaded earlier with the load-more
     * button are dropped. Finally it installs the pull-to-refresh listener, which repeats the same
     * rebuild.
     */
    @Override
    override fun onResume() {
        super.onResume()

        // Only the GPS provider is checked. Having other location providers on does not prevent
        // the dialog.
        val manager = contexts.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // The dialog cannot be cancelled, and this check runs on each resume. Coming back from
        // settings with GPS still off therefore shows it again.
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            showGPSDisabledAlertToUser()
        }

        val params = JSONObject()
        // Posts an empty object and reads data.count. data is read as a string and parsed a second
        // time as an object. A parse error, or a missing view when the answer arrives, ends in the
        // catch and leaves the badge as it was.
        serviceConnection.post(false, Constants.URL_NOTI_COUNT, params, object : ServiceApi.CallBackListener {
            @Override
            override fun callback(result: String?) {
                try {
                    val response = JSONObject(result)
                    val data = JsonData.getStringData(response, "data")
                    val dataObj = JSONObject(data)
                    val count  = JsonData.getIntData(dataObj, "count")
                    requireView().findViewById<TextView>(R.id.tvCountJob).text = count.toString()
                    // Example: count 0 hides the whole badge container, while count 4 shows the
                    // container with "4".
                    if(count == 0) requireView().findViewById<LinearLayout>(R.id.viewCountJob).visibility = View.GONE
                    else requireView().findViewById<LinearLayout>(R.id.viewCountJob).visibility = View.VISIBLE

                } catch (e: Exception) { }
            }

            @Override
            override fun fail(result: String?) {
            }
        })


        // Uses the Dexter library to check both fine and coarse location. The single location
        // request is made only when both are granted; a partial grant takes the else branch and
        // requests nothing.
        Dexter.withContext(contexts).withPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        ).withListener(object : MultiplePermissionsListener {
            @Override
            override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                if(report.areAllPermissionsGranted()) {
                    println("AAAAA")
                    SingleShotLocationProvider.requestSingleUpdate(context, OnResumeLocationCallback(this@FragmentFavProvider))
                } else {
                    println("AAAAA2222")
                }
            }

            @Override
            override fun onPermissionRationaleShouldBeShown(list: List<PermissionRequest?>?, permissionToken: PermissionToken?) {
                TODO("Not yet implemented")
            }
        }).check()


        // The totals for both tab headers are refreshed whichever tab is shown.
        getCount()

        // Board tab: getCountBoard writes the sub-tab labels and may switch to jobs while isfirst
        // is still false, which is the first resume after onCreateView. getCountJobs2 fills and
        // wires the job banner.
        if(tab1 == 0){
            getCountBoard()
            getCountJobs2()
            requireView().findViewById<TextView>(R.id.tvBoardActive).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvJobActive).visibility = View.VISIBLE

            requireView().findViewById<LinearLayout>(R.id.viewBoard).setBackgroundResource(R.drawable.bg_rec_round_white31)
            requireView().findViewById<LinearLayout>(R.id.viewJob).setBackgroundResource(R.color.transparent)
            requireView().findViewById<TextView>(R.id.tvBoard).setTextColor(ContextCompat.getColor(contexts, R.color.bg_text_select))
            requireView().findViewById<TextView>(R.id.tvJob).setTextColor(ContextCompat.getColor(contexts, R.color.white))
            // All four lists are hidden first, so exactly one is made visible by the tab2 branch
            // below.
            requireView().findViewById<RecyclerView>(R.id.list).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.list2).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.list3).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.list4).visibility = View.GONE

            if(tab2 == 0){
                requireView().findViewById<View>(R.id.lineProcess).visibility = View.GONE
                requireView().findViewById<View>(R.id.lineFinish).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tvProcess).setTextColor(ContextCompat.getColor(contexts, R.color.white))
                requireView().findViewById<TextView>(R.id.tvFinish).setTextColor(ContextCompat.getColor(contexts, R.color.black))
                requireView().findViewById<LinearLayout>(R.id.btnProcess).setBackgroundResource(R.color.bg_text_select)
                requireView().findViewById<LinearLayout>(R.id.btnFinish).setBackgroundResource(R.color.white)

                requireView().findViewById<RecyclerView>(R.id.list2).visibility = View.VISIBLE

                // Same reset-then-fetch order as the tab listeners. Because this runs on every
                // resume, the board list always restarts at page 1.
                adapterHomeProvider.clear()
                listBoardProvider.clear()
                page2 = 1
                bak2 = false
                requireView().findViewById<LinearLayout>(R.id.btnLoadMore).visibility = View.VISIBLE
                getJobBoard()

            }else{
                requireView().findViewById<View>(R.id.lineProcess).visibility = View.GONE
                requireView().findViewById<View>(R.id.lineFinish).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tvProcess).setTextColor(ContextCompat.getColor(contexts, R.color.black))
                requireView().findViewById<TextView>(R.id.tvFinish).setTextColor(ContextCompat.getColor(contexts, R.color.white))
                requireView().findViewById<LinearLayout>(R.id.btnProcess).setBackgroundResource(R.color.white)
                requireView().findViewById<LinearLayout>(R.id.btnFinish).setBackgroundResource(R.color.bg_text_select)

                requireView().findViewById<RecyclerView>(R.id.list4).visibility = View.VISIBLE

                adapterHomeProvider.clear()
                listBoardProvider.clear()
                page4 = 1
                bak4 = false
                requireView().findViewById<LinearLayout>(R.id.btnLoadMore).visibility = View.VISIBLE
                getJobBoardFinish()
            }

        }else{
            // Job tab: getCountJobs writes the labels and getCountBoard2 fills the board banner.
            // Nothing on this path switches tabs automatically.
            getCountJobs()
            getCountBoard2()
            requireView().findViewById<TextView>(R.id.tvBoardActive).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvJobActive).visibility = View.GONE

            requireView().findViewById<LinearLayout>(R.id.viewJob).setBackgroundResource(R.drawable.bg_rec_round_white31)
            requireView().findViewById<LinearLayout>(R.id.viewBoard).setBackgroundResource(R.color.transparent)
            requireView().findViewById<TextView>(R.id.tvJob).setTextColor(ContextCompat.getColor(contexts, R.color.bg_text_select))
            requireView().findViewById<TextView>(R.id.tvBoard).setTextColor(ContextCompat.getColor(contexts, R.color.white))
            requireView().findViewById<RecyclerView>(R.id.list).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.list2).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.list3).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.list4).visibility = View.GONE

            if(tab2 == 0){
                requireView().findViewById<View>(R.id.lineProcess).visibility = View.GONE
                requireView().findViewById<View>(R.id.lineFinish).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tvProcess).setTextColor(ContextCompat.getColor(contexts, R.color.white))
                requireView().findViewById<TextView>(R.id.tvFinish).setTextColor(ContextCompat.getColor(contexts, R.color.black))
                requireView().findViewById<LinearLayout>(R.id.btnProcess).setBackgroundResource(R.color.bg_text_select)
                requireView().findViewById<LinearLayout>(R.id.btnFinish).setBackgroundResource(R.color.white)

                requireView().findViewById<RecyclerView>(R.id.list).visibility = View.VISIBLE

                // getJob will append to listJobProvider, so the list and the adapter are emptied
                // before it runs.
                adapterJobProvider.clear()
                listJobProvider.clear()
                page = 1
                bak = false
                requireView().findViewById<LinearLayout>(R.id.btnLoadMore).visibility = View.VISIBLE
                getJob()

            }else{
                requireView().findViewById<View>(R.id.lineProcess).visibility = View.GONE
                requireView().findViewById<View>(R.id.lineFinish).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tvProcess).setTextColor(ContextCompat.getColor(contexts, R.color.black))
                requireView().findViewById<TextView>(R.id.tvFinish).setTextColor(ContextCompat.getColor(contexts, R.color.white))
                requireView().findViewById<LinearLayout>(R.id.btnProcess).setBackgroundResource(R.color.white)
                requireView().findViewById<LinearLayout>(R.id.btnFinish).setBackgroundResource(R.color.bg_text_select)

                requireView().findViewById<RecyclerView>(R.id.list3).visibility = View.VISIBLE

                adapterJobProvider.clear()
                listJobProvider.clear()
                page3 = 1
                bak3 = false
                requireView().findViewById<LinearLayout>(R.id.btnLoadMore).visibility = View.VISIBLE
                getJobFinish()
            }

        }

        // Installed again on each resume. A SwipeRefreshLayout holds a single listener, so the new
        // one replaces the old one.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener {
            // The spinner is stopped at once, not when the fetches below finish.
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
            // Marks the refresh as user-driven, so getCountBoard below will not switch tabs.
            isfirst = true

            getCount()

            if(tab1 == 0){
                getCountBoard()
                getCountJobs2()
                requireView().findViewById<TextView>(R.id.tvBoardActive).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tvJobActive).visibility = View.VISIBLE

                requireView().findViewById<LinearLayout>(R.id.viewBoard).setBackgroundResource(R.drawable.bg_rec_round_white31)
                requireView().findViewById<LinearLayout>(R.id.viewJob).setBackgroundResource(R.color.transparent)
                requireView().findViewById<TextView>(R.id.tvBoard).setTextColor(ContextCompat.getColor(contexts, R.color.bg_text_select))
                requireView().findViewById<TextView>(R.id.tvJob).setTextColor(ContextCompat.getColor(contexts, R.color.white))
                requireView().findViewById<RecyclerView>(R.id.list).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.list2).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.list3).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.list4).visibility = View.GONE

                if(tab2 == 0){
                    requireView().findViewById<View>(R.id.lineProcess).visibility = View.GONE
                    requireView().findViewById<View>(R.id.lineFinish).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tvProcess).setTextColor(ContextCompat.getColor(contexts, R.color.white))
                    requireView().findViewById<TextView>(R.id.tvFinish).setTextColor(ContextCompat.getColor(contexts, R.color.black))
                    requireView().findViewById<LinearLayout>(R.id.btnProcess).setBackgroundResource(R.color.bg_text_select)
                    requireView().findViewById<LinearLayout>(R.id.btnFinish).setBackgroundResource(R.color.white)

                    requireView().findViewById<RecyclerView>(R.id.list2).visibility = View.VISIBLE

                    adapterHomeProvider.clear()
                    listBoardProvider.clear()
                    page2 = 1
                    bak2 = false
                    requireView().findViewById<LinearLayout>(R.id.btnLoadMore).visibility = View.VISIBLE
                    getJobBoard()

                }else{
                    requireView().findViewById<View>(R.id.lineProcess).visibility = View.GONE
                    requireView().findViewById<View>(R.id.lineFinish).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tvProcess).setTextColor(ContextCompat.getColor(contexts, R.color.black))
                    requireView().findViewById<TextView>(R.id.tvFinish).setTextColor(ContextCompat.getColor(contexts, R.color.white))
                    requireView().findViewById<LinearLayout>(R.id.btnProcess).setBackgroundResource(R.color.white)
                    requireView().findViewById<LinearLayout>(R.id.btnFinish).setBackgroundResource(R.color.bg_text_select)

                    requireView().findViewById<RecyclerView>(R.id.list4).visibility = View.VISIBLE

                    adapterHomeProvider.clear()
                    listBoardProvider.clear()
                    page4 = 1
                    bak4 = false
                    requireView().findViewById<LinearLayout>(R.id.btnLoadMore).visibility = View.VISIBLE
                    getJobBoardFinish()
                }

            }else{
                getCountJobs()
                getCountBoard2()
                requireView().findViewById<TextView>(R.id.tvBoardActive).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvJobActive).visibility = View.GONE

                requireView().findViewById<LinearLayout>(R.id.viewJob).setBackgroundResource(R.drawable.bg_rec_round_white31)
                requireView().findViewById<LinearLayout>(R.id.viewBoard).setBackgroundResource(R.color.transparent)
                requireView().findViewById<TextView>(R.id.tvJob).setTextColor(ContextCompat.getColor(contexts, R.color.bg_text_select))
                requireView().findViewById<TextView>(R.id.tvBoard).setTextColor(ContextCompat.getColor(contexts, R.color.white))
                requireView().findViewById<RecyclerView>(R.id.list).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.list2).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.list3).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.list4).visibility = View.GONE

                if(tab2 == 0){
                    requireView().findViewById<View>(R.id.lineProcess).visibility = View.GONE
                    requireView().findViewById<View>(R.id.lineFinish).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tvProcess).setTextColor(ContextCompat.getColor(contexts, R.color.white))
                    requireView().findViewById<TextView>(R.id.tvFinish).setTextColor(ContextCompat.getColor(contexts, R.color.black))
                    requireView().findViewById<LinearLayout>(R.id.btnProcess).setBackgroundResource(R.color.bg_text_select)
                    requireView().findViewById<LinearLayout>(R.id.btnFinish).setBackgroundResource(R.color.white)

                    requireView().findViewById<RecyclerView>(R.id.list).visibility = View.VISIBLE

                    adapterJobProvider.clear()
                    listJobProvider.clear()
                    page = 1
                    bak = false
                    requireView().findViewById<LinearLayout>(R.id.btnLoadMore).visibility = View.VISIBLE
                    getJob()

                }else{
                    requireView().findViewById<View>(R.id.lineProcess).visibility = View.GONE
                    requireView().findViewById<View>(R.id.lineFinish).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tvProcess).setTextColor(ContextCompat.getColor(contexts, R.color.black))
                    requireView().findViewById<TextView>(R.id.tvFinish).setTextColor(ContextCompat.getColor(contexts, R.color.white))
                    requireView().findViewById<LinearLayout>(R.id.btnProcess).setBackgroundResource(R.color.white)
                    requireView().findViewById<LinearLayout>(R.id.btnFinish).setBackgroundResource(R.color.bg_text_select)

                    requireView().findViewById<RecyclerView>(R.id.list3).visibility = View.VISIBLE

                    adapterJobProvider.clear()
                    listJobProvider.clear()
                    page3 = 1
                    bak3 = false
                    requireView().findViewById<LinearLayout>(R.id.btnLoadMore).visibility = View.VISIBLE
                    getJobFinish()
                }

            }
        }

    }


    /**
     * Fetches the job counts and writes them into the two sub-tab labels. process is read as an
     * int and finish as a string, and both are concatenated into the label. Example: process 3 and
     * finish "12" give "<work_in_progress> (3)" and "<job_done> (12)". getCountBoard writes the
     * same two labels, so the labels show whichever of the two answered last.
     */
    fun getCountJobs() {
        serviceConnection.post(false, Constants.URL_WORKER_COUNT_JOBS, JSONObject(), object : ServiceApi.CallBackListener {
            @Override
            override fun callback(result: String?) {
                try {
                    val response = JSONObject(result)
                    val data = JsonData.getStringData(response, "data")
                    val dataObj = JSONObject(data)
                    val process = JsonData.getIntData(dataObj, "process")
                    val finish = JsonData.getStringData(dataObj, "finish")

                    // A parse error or a missing view ends in the catch, leaving the old label
                    // text in place.
                    requireView().findViewById<TextView>(R.id.tvProcess).text = resources.getString(R.string.work_in_progress) + " (" + process + ")"
                    requireView().findViewById<TextView>(R.id.tvFinish).text = resources.getString(R.string.job_done) + " (" + finish + ")"


                } catch (e: Exception) { }
            }
            @Override
            override fun fail(result: String?) {
            }
        })
    }

    /**
     * Same request as getCountJobs, but it fills the job banner that is visible on the board tab.
     * Example: process 2 gives "<active_appointment> 2 <job>". The click handler is installed only
     * after a successful answer. It repeats what viewJob's listener does: switch to in-progress
     * jobs, reset page to 1, fetch, and swap the banners.
     */
    fun getCountJobs2() {
        serviceConnection.post(false, Constants.URL_WORKER_COUNT_JOBS, JSONObject(), object : ServiceApi.CallBackListener {
            @Override
            override fun callback(result: String?) {
                try {
                    val response = JSONObject(result)
                    val data = JsonData.getStringData(response, "data")
                    val dataObj = JSONObject(data)
                    val process = JsonData.getIntData(dataObj, "process")
                    val finish = JsonData.getStringData(dataObj, "finish")

                    requireView().findViewById<TextView>(R.id.tvJobActive).text = resources.getString(R.string.active_appointment) + " " + process + " " + resources.getString(R.string.job)
                    // Each successful answer sets a fresh handler, replacing the previous one on
                    // this TextView.
                    requireView().findViewById<TextView>(R.id.tvJobActive).setOnClickListener {

                        isfirst = true
                        tab1 = 1
                        tab2 = 0
                        requireView().findViewById<LinearLayout>(R.id.viewJob).setBackgroundResource(R.drawable.bg_rec_round_white31)
                        requireView().findViewById<LinearLayout>(R.id.viewBoard).setBackgroundResource(R.color.transparent)
                        requireView().findViewById<TextView>(R.id.tvJob).setTextColor(ContextCompat.getColor(contexts, R.color.bg_text_select))
                        requireView().findViewById<TextView>(R.id.tvBoard).setTextColor(ContextCompat.getColor(contexts, R.color.white))

                        requireView().findViewById<View>(R.id.lineProcess).visibility = View.GONE
                        requireView().findViewById<View>(R.id.lineFinish).visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.tvProcess).setTextColor(ContextCompat.getColor(contexts, R.color.white))
                        requireView().findViewById<TextView>(R.id.tvFinish).setTextColor(ContextCompat.getColor(contexts, R.color.black))
                        requireView().findViewById<LinearLayout>(R.id.btnProcess).setBackgroundResource(R.color.bg_text_select)
                        requireView().findViewById<LinearLayout>(R.id.btnFinish).setBackgroundResource(R.color.white)

                        requireView().findViewById<RecyclerView>(R.id.list).visibility = View.VISIBLE
                        requireView().findViewById<RecyclerView>(R.id.list2).visibility = View.GONE
                        requireView().findViewById<RecyclerView>(R.id.list3).visibility = View.GONE
                        requireView().findViewById<RecyclerView>(R.id.list4).visibility = View.GONE

                        adapterJobProvider.clear()
                        listJobProvider.clear()
                        page = 1
                        bak = false
                        requireView().findViewById<LinearLayout>(R.id.btnLoadMore).visibility = View.VISIBLE
                        getJob()

                        getCountJobs()
                        getCountBoard2()
                        requireView().findViewById<TextView>(R.id.tvBoardActive).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tvJobActive).visibility = View.GONE
                    }

                } catch (e: Exception) { }
            }
            @Override
            override fun fail(result: String?) {
            }
        })
    }

    /**
     * Fetches the board counts into the sub-tab labels, in the same format as getCountJobs. It
     * also performs the one-time automatic switch to jobs described below.
     */
    fun getCountBoard() {
        serviceConnection.post(false, Constants.URL_WORKER_COUNT_BOARDS, JSONObject(), object : ServiceApi.CallBackListener {
            @Override
            override fun callback(result: String?) {
                try {
                    val response = JSONObject(result)
                    val data = JsonData.getStringData(response, "data")
                    val dataObj = JSONObject(data)
                    val process = JsonData.getIntData(dataObj, "process")
                    val finish = JsonData.getStringData(dataObj, "finish")

                    requireView().findViewById<TextView>(R.id.tvProcess).text = resources.getString(R.string.work_in_progress) + " (" + process + ")"
                    requireView().findViewById<TextView>(R.id.tvFinish).text = resources.getString(R.string.job_done) + " (" + finish + ")"

                    println("test count " + process)


                    // Fires only when no board is in progress and no manual choice has been made
                    // since onCreateView. It switches to jobs/in-progress exactly as viewJob does
                    // and fetches the job counts, which then replace the board numbers just
                    // written into the labels. Example: on the first resume with process 0 the
                    // screen moves to the job tab; with process 2, or after any tab tap, nothing
                    // changes.
                    if(process == 0 && !isfirst){
                        println("sdsdsdsdsd 333333")
                        // Set first, so any later board-count answer on this view skips the
                        // switch.
                        isfirst = true
                        tab1 = 1
                        tab2 = 0
                        requireView().findViewById<LinearLayout>(R.id.viewJob).setBackgroundResource(R.drawable.bg_rec_round_white31)
                        requireView().findViewById<LinearLayout>(R.id.viewBoard).setBackgroundResource(R.color.transparent)
                        requireView().findViewById<TextView>(R.id.tvJob).setTextColor(ContextCompat.getColor(contexts, R.color.bg_text_select))
                        requireView().findViewById<TextView>(R.id.tvBoard).setTextColor(ContextCompat.getColor(contexts, R.color.white))

                        requireView().findViewById<View>(R.id.lineProcess).visibility = View.GONE
                        requireView().findViewById<View>(R.id.lineFinish).visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.tvProcess).setTextColor(ContextCompat.getColor(contexts, R.color.white))
                        requireView().findViewById<TextView>(R.id.tvFinish).setTextColor(ContextCompat.getColor(contexts, R.color.black))
                        requireView().findViewById<LinearLayout>(R.id.btnProcess).setBackgroundResource(R.color.bg_text_select)
                        requireView().findViewById<LinearLayout>(R.id.btnFinish).setBackgroundResource(R.color.white)

                        requireView().findViewById<RecyclerView>(R.id.list).visibility = View.VISIBLE
                        requireView().findViewById<RecyclerView>(R.id.list2).visibility = View.GONE
                        requireView().findViewById<RecyclerView>(R.id.list3).visibility = View.GONE
                        requireView().findViewById<RecyclerView>(R.id.list4).visibility = View.GONE

                        adapterJobProvider.clear()
                        listJobProvider.clear()
                        page = 1
                        bak = false
                        requireView().findViewById<LinearLayout>(R.id.btnLoadMore).visibility = View.VISIBLE
                        getJob()

                        getCountJobs()
                        getCountBoard2()
                        requireView().findViewById<TextView>(R.id.tvBoardActive).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tvJobActive).visibility = View.GONE
                    }

                } catch (e: Exception) { }
            }
            @Override
            override fun fail(result: String?) {
            }
        })
    }

    /**
     * Same request as getCountBoard, but it fills the board banner that is visible on the job tab.
     * Example: process 1 gives "<active_board> 1 <job>". Its click handler repeats viewBoard's
     * listener: switch to in-progress boards, reset page2 to 1, fetch, refresh the counts and swap
     * the banners.
     */
    fun getCountBoard2() {
        serviceConnection.post(false, Constants.URL_WORKER_COUNT_BOARDS, JSONObject(), object : ServiceApi.CallBackListener {
            @Override
            override fun callback(result: String?) {
                try {
                    val response = JSONObject(result)
                    val data = JsonData.getStringData(response, "data")
                    val dataObj = JSONObject(data)
                    val process = JsonData.getIntData(dataObj, "process")
                    val finish = JsonData.getStringData(dataObj, "finish")

                    requireView().findViewById<TextView>(R.id.tvBoardActive).text = resources.getString(R.string.active_board) + " " + process + " " + resources.getString(R.string.job)

                    requireView().findViewById<TextView>(R.id.tvBoardActive).setOnClickListener {
                        isfirst = true
                        tab1 = 0
                        tab2 = 0

                        requireView().findViewById<LinearLayout>(R.id.viewBoard).setBackgroundResource(R.drawable.bg_rec_round_white31)
                        requireView().findViewById<LinearLayout>(R.id.viewJob).setBackgroundResource(R.color.transparent)
                        requireView().findViewById<TextView>(R.id.tvBoard).setTextColor(ContextCompat.getColor(contexts, R.color.bg_text_select))
                        requireView().findViewById<TextView>(R.id.tvJob).setTextColor(ContextCompat.getColor(contexts, R.color.white))


                        requireView().findViewById<RecyclerView>(R.id.list).visibility = View.GONE
                        requireView().findViewById<RecyclerView>(R.id.list2).visibility = View.VISIBLE
                        requireView().findViewById<RecyclerView>(R.id.list3).visibility = View.GONE
                        requireView().findViewById<RecyclerView>(R.id.list4).visibility = View.GONE

                        adapterHomeProvider.clear()
                        listBoardProvider.clear()
                        page2 = 1
                        bak2 = false
                        requireView().findViewById<LinearLayout>(R.id.btnLoadMore).visibility = View.VISIBLE
                        getJobBoard()

                        // isfirst was set just above, so this getCountBoard call only updates the
                        // labels.
                        getCountBoard()
                        getCountJobs2()
                        requireView().findViewById<TextView>(R.id.tvBoardActive).visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.tvJobActive).visibility = View.VISIBLE
                    }
                    println("SSSSSSSAAAA " + process)

                } catch (e: Exception) { }
            }
            @Override
            override fun fail(result: String?) {
            }
        })
    }

    /**
     * Fetches the totals shown beside the two tab headers. job is read as an int and board as a
     * string, and each is padded with one space on both sides. Example: job 5 becomes " 5 ".
     */
    fun getCount() {
        serviceConnection.post(false, Constants.URL_WORKER_COUNT_LIST, JSONObject(), object : ServiceApi.CallBackListener {
            @Override
            override fun callback(result: String?) {
                try {
                    val response = JSONObject(result)
                    val data = JsonData.getStringData(response, "data")
                    val dataObj = JSONObject(data)
                    val job = JsonData.getIntData(dataObj, "job")
                    val board = JsonData.getStringData(dataObj, "board")

                    requireView().findViewById<TextView>(R.id.tvJobNum).text = " $job "
                    requireView().findViewById<TextView>(R.id.tvBoardNum).text = " $board "

                } catch (e: Exception) { }
            }
            @Override
            override fun fail(result: String?) {
            }
        })
    }

    /**
     * Posts {"page": page2} and appends the parsed boards to listBoardProvider. It then sorts the
     * whole list in ascending order by id and replaces the adapter contents with it, so each
     * load-more shows all pages so far in id order. Example: page 1 returns ids 8 and 3, page 2
     * returns 5, and the list shows 3, 5, 8. Nothing removes a board that appears in two pages.
     */
    fun getJobBoard() {
        val params = JSONObject()
        params.put("page", page2)

        serviceConnection.post(false, Constants.URL_WORKER_GET_MY_BOARD, params, object : ServiceApi.CallBackListener {
            @Override
            override fun callback(result: String?) {
                val li = JsonParser.parseBoardProviderList(result)
                listBoardProvider.addAll(li)
                // Sorting is skipped when there are 0 or 1 rows.
                if(listBoardProvider.size > 1) {
                    listBoardProvider.sortBy { it.id }
                }

                adapterHomeProvider.clear()
                adapterHomeProvider.addAll(listBoardProvider)
                // Reinstalled on each answer. The row is looked up in the adapter at click time,
                // so the click opens whatever board sits at that position then. Its id is passed
                // as job_id without conversion.
                adapterHomeProvider.setOnEventListener { position: Int ->
                    val intent = Intent(contexts, ActivityBoardDetailMyProvider::class.java)
                    intent.putExtra("job_id", adapterHomeProvider.getItem(position).id)
                    startActivity(intent)
                    contexts.overridePendingTransition(0, 0)
                }
            }
            @Override
            override fun fail(result: String?) {
                // On failure page2 is not rolled back. The load-more button stays hidden until a
                // reload path shows it again.
                bak2 = true
                requireView().findViewById<LinearLayout>(R.id.btnLoadMore).visibility = View.GONE
            }
        })
    }

    /**
     * Same flow as getJobBoard, using page4 and the finished-boards endpoint. It shares
     * listBoardProvider and adapterHomeProvider with getJobBoard, so callers must clear both
     * before switching between the two.
     */
    fun getJobBoardFinish() {
        val params = JSONObject()
        params.put("page", page4)

        serviceConnection.post(false, Constants.URL_WORKER_GET_MY_BOARDS_FINISH, params, object : ServiceApi.CallBackListener {
            @Override
            override fun callback(result: String?) {
                val li = JsonParser.parseBoardProviderList(result)
                listBoardProvider.addAll(li)
                if(listBoardProvider.size > 1) {
                    listBoardProvider.sortBy { it.id }
                }

                adapterHomeProvider.clear()
                adapterHomeProvider.addAll(listBoardProvider)
                adapterHomeProvider.setOnEventListener { position: Int ->
                    val intent = Intent(contexts, ActivityBoardDetailMyProvider::class.java)
                    intent.putExtra("job_id", adapterHomeProvider.getItem(position).id)
                    startActivity(intent)
                    contexts.overridePendingTransition(0, 0)
                }
            }
            @Override
            override fun fail(result: String?) {
                // Hides load-more after a failed finished-boards fetch; page4 keeps its
                // incremented value.
                bak4 = true
                requireView().findViewById<LinearLayout>(R.id.btnLoadMore).visibility = View.GONE
            }
        })
    }

    /**
     * Same flow as getJobBoard, for jobs: posts {"page": page}, appends to listJobProvider,
     * re-sorts by id and refills adapterJobProvider. Unlike the board rows, the clicked job's id
     * is passed to ActivityJobByIDWorker as a string via toString().
     */
    fun getJob() {
        val params = JSONObject()
        params.put("page", page)

        serviceConnection.post(false, Constants.URL_WORKER_GET_JOB, params, object : ServiceApi.CallBackListener {
            @Override
            override fun callback(result: String?) {
                val li = JsonParser.parseJobProviderList(result)
                listJobProvider.addAll(li)
                if(listJobProvider.size > 1) {
                    listJobProvider.sortBy { it.id }
                }


                adapterJobProvider.clear()
                adapterJobProvider.addAll(listJobProvider)
                adapterJobProvider.setOnEventListener { position: Int ->
                    val intent = Intent(contexts, ActivityJobByIDWorker::class.java)
                    intent.putExtra("job_id", adapterJobProvider.getItem(position).id.toString())
                    startActivity(intent)
                    contexts.overridePendingTransition(0, 0)
                }
            }
            @Override
            override fun fail(result: String?) {
                // Hides load-more after a failed in-progress jobs fetch; page keeps its
                // incremented value.
                bak = true
                requireView().findViewById<LinearLayout>(R.id.btnLoadMore).visibility = View.GONE
            }
        })
    }

    /**
     * Same flow as getJob, using page3 and the finished-jobs endpoint. It shares listJobProvider
     * and adapterJobProvider with getJob, so both must be cleared before switching between them.
     */
    fun getJobFinish() {
        val params = JSONObject()
        params.put("page", page3)

        serviceConnection.post(false, Constants.URL_WORKER_JOB_FINISH, params, object : ServiceApi.CallBackListener {
            @Override
            override fun callback(result: String?) {
                val li = JsonParser.parseJobProviderList(result)
                listJobProvider.addAll(li)
                if(listJobProvider.size > 1) {
                    listJobProvider.sortBy { it.id }
                }


                adapterJobProvider.clear()
                adapterJobProvider.addAll(listJobProvider)
                adapterJobProvider.setOnEventListener { position: Int ->
                    val intent = Intent(contexts, ActivityJobByIDWorker::class.java)
                    intent.putExtra("job_id", adapterJobProvider.getItem(position).id.toString())
                    startActivity(intent)
                    contexts.overridePendingTransition(0, 0)
                }
            }
            @Override
            override fun fail(result: String?) {
                // Hides load-more after a failed finished-jobs fetch; page3 keeps its incremented
                // value.
                bak3 = true
                requireView().findViewById<LinearLayout>(R.id.btnLoadMore).visibility = View.GONE
            }
        })
    }

    /**
     * Builds a dialog whose only button opens the system location settings. setCancelable(false)
     * means back presses and outside taps do not close it, so the user has to press that button,
     * which also dismisses it.
     */
    private fun showGPSDisabledAlertToUser() {
        val alertDialogBuilder = AlertDialog.Builder(contexts)
        alertDialogBuilder.setMessage(contexts.resources.getString(R.string.warn14))
            .setCancelable(false).setPositiveButton(contexts.resources.getString(R.string.warn15)) { dialog, id ->
                val callGPSSettingIntent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                startActivity(callGPSSettingIntent)
            }
        val alert = alertDialogBuilder.create()
        alert.show()
    }

    /**
     * Sends a GET and shows DialogNotiPopUpWorkerPage1 whenever the service reports success. The
     * response text is not read, and a failure shows nothing. contexts must be an
     * AppCompatActivity for the cast to its fragment manager to succeed.
     */
    fun getNotiPopUp(){
        serviceConnection.get(true, Constants.URL_CHECK_MY_NOTI_POPUP, object : ServiceApi.CallBackListener {
                @Override override fun callback(result: String?) {
                    DialogNotiPopUpWorkerPage1().show((contexts as AppCompatActivity).getSupportFragmentManager(), "MyCustomFragment")
                }
                @Override override fun fail(result: String?) {
                }
            })
    }

    /**
     * Same pattern as getNotiPopUp: a successful answer shows DialogConnectLine, and a failure
     * shows nothing. Both dialogs are shown with the same tag, "MyCustomFragment".
     */
    fun checkLine(){
        serviceConnection.get(true, Constants.URL_CHECK_LINE, object : ServiceApi.CallBackListener {
            @Override override fun callback(result: String?) {
                DialogConnectLine().show((contexts as AppCompatActivity).getSupportFragmentManager(), "MyCustomFragment")
            }
            @Override override fun fail(result: String?) {
            }
        })
    }


}

/*
 * Shows a worker's job board in two tabs, current jobs and history, each with its own list,
 * adapter and page counter. onCreateView wires the buttons, the tab switches and load-more, and
 * opens the promotion, notification and Line dialogs when their conditions hold. onResume checks
 * GPS, refreshes the notification badge and banner, asks for location permission and a single
 * location fix, and after two seconds falls back to a server request for the last stored location.
 * A tab loads through getFilter or getFilterHistory, which make sure a filter is cached before
 * getJobBoard or getJobBoardHistory read it. Those methods then post the page, ranges,
 * coordinates, sort and gender ids, and append the rows that come back.
 */
package com.kr.okka.fragment

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.kr.okka.FragmentMy
import com.kr.okka.R
import com.kr.okka.activity.ActivityBoardDetailProvider
import com.kr.okka.activity.ActivityFilterWorker
import com.kr.okka.activity.ActivityMainProvider
import com.kr.okka.activity.ActivityMyNotiWorker
import com.kr.okka.activity.SingleShotLocationProvider
import com.kr.okka.adapter.AdapterHomeProvider
import com.kr.okka.dialog.DialogConnectLine
import com.kr.okka.dialog.DialogNotiPopUpWorkerPage1
import com.kr.okka.dialog.DialogPromotion
import com.kr.okka.model.BoardProvider
import com.kr.okka.model.Sex
import com.kr.okka.select.DialogSort2
import com.kr.okka.utils.Constants
import com.kr.okka.utils.JsonData
import com.kr.okka.utils.JsonParser
import com.kr.okka.utils.ServiceApi
import com.kr.okka.utils.UtilApps
import java.util.ArrayList
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Uses getContexts, setContext and serviceConnection from its base class for the context, the
 * screen launches and every server call.
 */
class FragmentHomeProvider:FragmentMy() {
    /**
     * Companion fields are shared by every instance and outlive a single view. onCreateView resets
     * tab and first each time a view is built.
     */
    companion object {
        /**
         * Gender entries parsed from the cached filter. Every board request sends their ids as
         * gender_filter. The list is replaced whenever a board load finds filter data.
         */
        var listSex = ArrayList<Sex>()
        /**
         * Active tab, 0 for current jobs and 1 for history. It decides which list load-more and
         * pull-to-refresh act on.
         */
        var tab = 0
        var first = true
    }

    /**
     * Created non-cancelable in onCreateView. Each board response, success or failure, dismisses
     * it.
     */
    var dia: ProgressDialog? = null
    /**
     * One-based page of the current-jobs board. Load-more increments it before fetching. A tab
     * switch, a refresh or a new sort resets it to 1.
     */
    var page = 1
    /**
     * Becomes true when a current-board request fails, which also hides load-more. It goes back to
     * false whenever the board restarts at page 1.
     */
    var bak = false
    /**
     * One-based page of the history board, with the same rules as page.
     */
    var page2 = 1
    /**
     * Rows gathered across all loaded current-jobs pages. After each response the adapter is
     * cleared and refilled from this list, so the list is the source the adapter copies.
     */
    var listHomeProvider = ArrayList<BoardProvider>()
    lateinit var adapterHomeProvider: AdapterHomeProvider
    /**
     * Rows gathered across loaded history pages. adapterHomeProvider2 is rebuilt from it the same
     * way.
     */
    var listHomeProvider2 = ArrayList<BoardProvider>()
    lateinit var adapterHomeProvider2: AdapterHomeProvider
    /**
     * History counterpart of bak, set on a failed history request and cleared on a page-1 restart.
     */
    var bak2 = false
    /**
     * Latitude and longitude sent with every board request. This class never assigns them, so
     * whatever values they hold when a board request is built are what the server gets.
     */
    var lat1 = 0.0
    var lon1 = 0.0
    /**
     * Guards the two-second fallback so it posts its last-location request at most once per timer.
     * onResume resets it each time.
     */
    var checkLocation = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_home_provider, container, false)
        // setContext must run before anything below calls getContexts.
        activity?.let { setContext(it) }
        dia = ProgressDialog(getContexts())
        dia!!.setMessage(resources.getString(R.string.loading))
        dia!!.setCancelable(false)
        ActivityMainProvider.page
        // A freshly built view always starts on the current-jobs tab.
        tab = 0
        first = true
        // Before the notification screen opens, the empty-state view is shown and both lists are
        // hidden. They stay hidden until a later board load reports rows.
        view.findViewById<FrameLayout>(R.id.btnNoti).setOnClickListener {
            view.findViewById<LinearLayout>(R.id.viewFilter).visibility = View.VISIBLE
            view.findViewById<RecyclerView>(R.id.list).visibility = View.GONE
            view.findViewById<RecyclerView>(R.id.list2).visibility = View.GONE

            val myIntent = Intent(getContexts(), ActivityMyNotiWorker::class.java)
            startActivity(myIntent)
            getContexts().overridePendingTransition(0, 0)
        }
        // The promotion dialog appears unless the stored banner flag is exactly "1".
        if (UtilApps.getBannerWorker(getContexts()) != "1") {
            val dia = DialogPromotion()
            dia.show((getContexts() as AppCompatActivity).supportFragmentManager, "MyCustomFragment")
        }
        // The notification pop-up check runs unless the stored hide flag is exactly "1".
        if (UtilApps.getHideNotiWorker(getContexts()) != "1") {
            getNotiPopUp()
        }
        checkLine()

        // The sort icon opens the filter screen, not the sort dialog. Like the other navigation
        // buttons, it hides both lists first.
        view.findViewById<ImageView>(R.id.btnSort).setOnClickListener {
            view.findViewById<LinearLayout>(R.id.viewFilter).visibility = View.VISIBLE
            view.findViewById<RecyclerView>(R.id.list).visibility = View.GONE
            view.findViewById<RecyclerView>(R.id.list2).visibility = View.GONE

            val myIntent = Intent(getContexts(), ActivityFilterWorker::class.java)
            startActivity(myIntent)
            getContexts().overridePendingTransition(0, 0)
        }
        // The sort dialog targets this fragment with request code 1000. Its result comes back to
        // onActivityResult, which checks for that same code.
        view.findViewById<LinearLayout>(R.id.btnSortData).setOnClickListener {
            val dia = DialogSort2()
            dia.setTargetFragment(this, 1000)
            dia.show((getContexts() as AppCompatActivity).supportFragmentManager, "Sample Fragment")
        }
        view.findViewById<LinearLayout>(R.id.btnFilter).setOnClickListener {
            view.findViewById<LinearLayout>(R.id.viewFilter).visibility = View.VISIBLE
            view.findViewById<RecyclerView>(R.id.list).visibility = View.GONE
            view.findViewById<RecyclerView>(R.id.list2).visibility = View.GONE
            val intent = Intent(getContexts(), ActivityFilterWorker::class.java)
            startActivity(intent)
            getContexts().overridePendingTransition(0, 0)
        }
        // Confirmation dialog. The negative button carries the confirm label and posts the
        // transfer with an empty body. The positive button carries the cancel label and does
        // nothing.
        view.findViewById<FrameLayout>(R.id.btnBoardJob).setOnClickListener {
            AlertDialog.Builder(activity)
                    .setTitle(getContexts().resources.getString(R.string.warn))
                    .setMessage(getContexts().resources.getString(R.string.warn11))
                    .setNegativeButton(getContexts().resources.getString(R.string.confirm)) { _, _ ->
                        val parameters = JSONObject()
                        // TransferCallBack gets this fragment so it can act on the response.
                        serviceConnection.post(false, Constants.URL_WORKER_TRANFER, parameters, TransferCallBack(this))
                    }
                    .setPositiveButton(getContexts().resources.getString(R.string.cancel)) { _, _ -> }.show()
        }
        // Two separate adapters, so switching tabs only changes visibility and never mixes rows:
        // list shows current jobs and list2 shows history.
        adapterHomeProvider = AdapterHomeProvider(getContexts())
        val list = view.findViewById<RecyclerView>(R.id.list)
        val manager = LinearLayoutManager(getContexts(), RecyclerView.VERTICAL, false)
        list.layoutManager = manager
        list.adapter = adapterHomeProvider
        list.isNestedScrollingEnabled = true
        // Both lists start empty at page 1. No board request is sent here; a tab click, a refresh
        // or a sort result starts the first load.
        adapterHomeProvider.clear()
        listHomeProvider.clear()
        page = 1
        bak = false
        view.findViewById<LinearLayout>(R.id.btnLoadMore).visibility = View.VISIBLE

        adapterHomeProvider2 = AdapterHomeProvider(getContexts())
        val list2 = view.findViewById<RecyclerView>(R.id.list2)
        val manager2 = LinearLayoutManager(getContexts(), RecyclerView.VERTICAL, false)
        list2.layoutManager = manager2
        list2.adapter = adapterHomeProvider2
        list2.isNestedScrollingEnabled = true
        adapterHomeProvider2.clear()
        listHomeProvider2.clear()
        page2 = 1
        bak2 = false
        view.findViewById<LinearLayout>(R.id.btnLoadMore).visibility = View.VISIBLE

        // The empty-state view starts hidden, even though both lists are still empty at this
        // point.
        view.findViewById<LinearLayout>(R.id.viewFilter).visibility = View.GONE
        // Switches to tab 0, restyles both tab headers and shows list. It then clears the
        // current-jobs rows and reloads from page 1 through getFilter, so the cached filter is in
        // place before the request.
        view.findViewById<LinearLayout>(R.id.viewNow).setOnClickListener {
            tab = 0
            view.findViewById<LinearLayout>(R.id.viewNow).setBackgroundResource(R.drawable.bg_rec_round_white3)
            view.findViewById<LinearLayout>(R.id.viewOld).setBackgroundResource(R.color.transparent)

            view.findViewById<TextView>(R.id.tvNow).setTextColor(ContextCompat.getColor(getContexts(), R.color.bg_text_select))
            view.findViewById<TextView>(R.id.tvOld).setTextColor(ContextCompat.getColor(getContexts(), R.color.white))

            view.findViewById<ImageView>(R.id.imgNow).setImageResource(R.drawable.cv01)
            view.findViewById<ImageView>(R.id.imgOld).setImageResource(R.drawable.file02)

            list.visibility = View.VISIBLE
            list2.visibility = View.GONE

            adapterHomeProvider.clear()
            listHomeProvider.clear()
            page = 1
            bak = false
            view.findViewById<LinearLayout>(R.id.btnLoadMore).visibility = View.VISIBLE
            getFilter()
        }
        // Switches to tab 1 with the mirror-image styling and shows list2. It then resets the
        // history rows and reloads page 1 through getFilterHistory.
        view.findViewById<LinearLayout>(R.id.viewOld).setOnClickListener {
            tab = 1
            view.findViewById<LinearLayout>(R.id.viewOld).setBackgroundResource(R.drawable.bg_rec_round_white3)
            view.findViewById<LinearLayout>(R.id.viewNow).setBackgroundResource(R.color.transparent)

            view.findViewById<TextView>(R.id.tvOld).setTextColor(ContextCompat.getColor(getContexts(), R.color.bg_text_select))
            view.findViewById<TextView>(R.id.tvNow).setTextColor(ContextCompat.getColor(getContexts(), R.color.white))

            view.findViewById<ImageView>(R.id.imgNow).setImageResource(R.drawable.cv02)
            view.findViewById<ImageView>(R.id.imgOld).setImageResource(R.drawable.file01)
            list.visibility = View.GONE
            list2.visibility = View.VISIBLE

            adapterHomeProvider2.clear()
            listHomeProvider2.clear()
            page2 = 1
            bak2 = false
            view.findViewById<LinearLayout>(R.id.btnLoadMore).visibility = View.VISIBLE
            getFilterHistory()
        }
        // Increments the page of the active tab, then fetches. The page is no longer 1, so the
        // fetch keeps the existing rows and appends. For example, page 1 becomes 2, and the second
        // page's rows are added below the first.
        view.findViewById<LinearLayout>(R.id.btnLoadMore).setOnClickListener {
            if (tab == 0) {
                page++
                getJobBoard()
            } else {
                page2++
                getJobBoardHistory()
            }
        }
        return view
    }

    /**
     * Runs on every return to the fragment, so each step here repeats each time: GPS check, badge,
     * banner, location and the refresh listener.
     */
    override fun onResume() {
        super.onResume()
        // While the GPS provider is off, the settings alert appears on every resume.
        val manager = getContexts().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            showGPSDisabledAlertToUser()
        }
        val parameters = JSONObject()
        // The response's data field holds a nested JSON object with count. A count of 3 shows "3"
        // and makes the badge visible; a count of 0 hides the badge. Any parse error is swallowed
        // and leaves the badge as it was.
        serviceConnection.post(false, Constants.URL_NOTI_COUNT, parameters, object : ServiceApi.CallBackListener {
            override fun callback(result: String) {
                try {
                    val data = JSONObject(result)
                    val nd = JsonData.getStringData(data, "data")
                    val count = JsonData.getIntData(JSONObject(nd), "count")
                    view?.findViewById<TextView>(R.id.tvCountJob)?.text = count.toString()
                    if (count == 0) {
                        view?.findViewById<LinearLayout>(R.id.viewCountJob)?.visibility = View.GONE
                    } else {
                        view?.findViewById<LinearLayout>(R.id.viewCountJob)?.visibility = View.VISIBLE
                    }
                } catch (e: Exception) {
                }
            }

            override fun fail(result: String) {
            }
        })
        try {
            // getImgBanner is declared to throw JSONException when building its body, so it is
            // wrapped here.
            getImgBanner()
        } catch (e: Exception) {
        }
        // Cleared before the permission check and the timer so that this resume's location attempt
        // starts fresh.
        checkLocation = false

        Dexter.withContext(getContexts())
                .withPermissions(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                ).withListener(object : MultiplePermissionsListener {
                    override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                        // A single location update is requested only when both fine and coarse
                        // location are granted. SingleLocationCallBack receives this fragment.
                        if (report.areAllPermissionsGranted()) {
                            SingleShotLocationProvider.requestSingleUpdate(getContext(), SingleLocationCallBack(this@FragmentHomeProvider))
                        }
                    }

                    override fun onPermissionRationaleShouldBeShown(permissions: List<PermissionRequest>, token: PermissionToken) {
                        TODO("Not yet implemented")
                    }
                }).check()
        if (!checkLocation) {
            // If no location fix has arrived after two seconds, ask the server for the last stored location
            val timer = object : CountDownTimer(2000, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                }

                override fun onFinish() {
                    // The flag is checked again when the timer fires. If it has become true by
                    // then, nothing is sent. Setting it before posting keeps this timer from
                    // posting twice.
                    if (!checkLocation) {
                        checkLocation = true
                        println("AAAAAAA11111zzzzzzzzz222222222222444444")
                        val parameters = JSONObject()
                        // LastLocationCallBack receives this fragment so it can handle the
                        // stored-location response.
                        serviceConnection.post(false, Constants.URL_LAST_LOCATION_WORKER, parameters, LastLocationCallBack(this@FragmentHomeProvider))
                    }
                }
            }
            timer.start()
        }
        // Registered again on each resume, which replaces the earlier listener. The spinner is
        // cleared at once, the banner reloads, and the active tab restarts from page 1. Any tab
        // value other than 0 or 1 reloads nothing.
        view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.setOnRefreshListener {
            view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = false
            try {
                getImgBanner()
            } catch (e: java.lang.Exception) {
            }
            try {
                if (tab == 0) {
                    view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = false
                    adapterHomeProvider.clear()
                    listHomeProvider.clear()
                    page = 1
                    bak = false
                    view?.findViewById<LinearLayout>(R.id.btnLoadMore)?.visibility = View.VISIBLE
                    getFilter()
                } else if (tab == 1) {
                    view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = false
                    adapterHomeProvider2.clear()
                    listHomeProvider2.clear()
                    page2 = 1
                    bak2 = false
                    view?.findViewById<LinearLayout>(R.id.btnLoadMore)?.visibility = View.VISIBLE
                    getFilterHistory()
                }
            } catch (e: java.lang.Exception) {
            }
        }
    }

    /**
     * Loads the current-jobs board once a filter is cached. With an empty cache it fetches the
     * filter, stores the raw response, then loads. If that fetch fails it loads anyway, and
     * getJobBoard falls back to empty filter values.
     */
    fun getFilter() {
        val data = UtilApps.getFilterWorker(context)!!
        if (data.isEmpty()) {
            serviceConnection.post(false, Constants.URL_GET_FILTER_WORKER, JSONObject(), object : ServiceApi.CallBackListener {
                override fun callback(result: String) {
                    UtilApps.setFilterWorker(getContext(), result)
                    getJobBoard()
                }

                override fun fail(result: String) {
                    getJobBoard()
                }
            })
        } else {
            getJobBoard()
        }
    }

    /**
     * Same as getFilter, but the load it triggers is the history board.
     */
    fun getFilterHistory() {
        val data = UtilApps.getFilterWorker(context)!!
        if (data.isEmpty()) {
            serviceConnection.post(false, Constants.URL_GET_FILTER_WORKER, JSONObject(), object : ServiceApi.CallBackListener {
                override fun callback(result: String) {
                    UtilApps.setFilterWorker(getContext(), result)
                    getJobBoardHistory()
                }

                override fun fail(result: String) {
                    getJobBoardHistory()
                }
            })
        } else {
            getJobBoardHistory()
        }
    }

    /**
     * Builds the current-jobs request from the cached filter. Every filter value defaults to an
     * empty string. If parsing fails partway, values read before the failure keep their parsed
     * text and the rest stay empty.
     */
    fun getJobBoard() {
        var price_start = ""
        var price_end = ""
        var point_start = ""
        var point_end = ""
        var km_start = ""
        var km_end = ""
        var credit_start = ""
        var credit_end = ""
        var age_start = ""
        var age_end = ""
        var is_all_point = ""
        var is_all_price = ""
        var is_all_km = ""
        var is_all_credit = ""
        var is_all_sex = ""
        var is_all_age = ""
        var sort = ""
        try {
            val result = UtilApps.getFilterWorker(getContexts())
            val json = JSONObject(result)
            val result2 = JsonData.getStringData(json, "data")
            // An empty data field leaves every filter value empty and leaves listSex as it was.
            if (result2.isEmpty()) {
            } else {
                val json2 = JSONObject(result2)
                price_start = JsonData.getStringData(json2, "price_start")
                price_end = JsonData.getStringData(json2, "price_end")
                point_start = JsonData.getStringData(json2, "point_start")
                point_end = JsonData.getStringData(json2, "point_end")
                km_start = JsonData.getStringData(json2, "km_start")
                km_end = JsonData.getStringData(json2, "km_end")
                credit_start = JsonData.getStringData(json2, "credit_start")
                credit_end = JsonData.getStringData(json2, "credit_end")
                age_start = JsonData.getStringData(json2, "age_start")
                age_end = JsonData.getStringData(json2, "age_end")
                is_all_point = JsonData.getStringData(json2, "is_all_point")
                is_all_price = JsonData.getStringData(json2, "is_all_price")
                is_all_km = JsonData.getStringData(json2, "is_all_km")
                is_all_credit = JsonData.getStringData(json2, "is_all_credit")
                is_all_sex = JsonData.getStringData(json2, "is_all_sex")
                is_all_age = JsonData.getStringData(json2, "is_all_age")
                try {
                    // listSex is cleared before the parse. If parsing then throws, listSex stays
                    // empty and the request sends an empty gender_filter.
                    listSex.clear()
                    listSex.addAll(JsonParser.parseSexList2(json2.toString()))
                } catch (ignored: Exception) {
                }
                try {
                    sort = JsonData.getStringData(json2, "sort")
                    try {
                        view?.findViewById<TextView>(R.id.tvSortData)?.setTextColor(resources.getColor(R.color.black))
                        // Maps the sort code to its label in black. Codes "1" to "6" map to
                        // sort_customer_1 to 6, and "7" to "10" map to sort_customer_13 to 16. Any
                        // other value, including an empty one, shows the gray sort_main
                        // placeholder. For example, "8" shows sort_customer_14.
                        when (sort) {
                            "1" -> {
                                view?.findViewById<TextView>(R.id.tvSortData)?.setText(R.string.sort_customer_1)
                            }
                            "2" -> {
                                view?.findViewById<TextView>(R.id.tvSortData)?.setText(R.string.sort_customer_2)
                            }
                            "3" -> {
                                view?.findViewById<TextView>(R.id.tvSortData)?.setText(R.string.sort_customer_3)
                            }
                            "4" -> {
                                view?.findViewById<TextView>(R.id.tvSortData)?.setText(R.string.sort_customer_4)
                            }
                            "5" -> {
                                view?.findViewById<TextView>(R.id.tvSortData)?.setText(R.string.sort_customer_5)
                            }
                            "6" -> {
                                view?.findViewById<TextView>(R.id.tvSortData)?.setText(R.string.sort_customer_6)
                            }
                            "7" -> {
                                view?.findViewById<TextView>(R.id.tvSortData)?.setText(R.string.sort_customer_13)
                            }
                            "8" -> {
                                view?.findViewById<TextView>(R.id.tvSortData)?.setText(R.string.sort_customer_14)
                            }
                            "9" -> {
                                view?.findViewById<TextView>(R.id.tvSortData)?.setText(R.string.sort_customer_15)
                            }
                            "10" -> {
                                view?.findViewById<TextView>(R.id.tvSortData)?.setText(R.string.sort_customer_16)
                            }
                            else -> {
                                view?.findViewById<TextView>(R.id.tvSortData)?.setTextColor(resources.getColor(R.color.gray_progress))
                                view?.findViewById<TextView>(R.id.tvSortData)?.setText(R.string.sort_main)
                            }
                        }
                    } catch (ignored: java.lang.Exception) {
                    }
                } catch (ignored: java.lang.Exception) {
                }

            }
        } catch (ignored: Exception) {
        }
        // page is sent as a number and lat and lon as doubles. Every filter field is sent as the
        // string read from the cache, or an empty string if it was not read.
        val parameters = JSONObject()
        parameters.put("page", page)
        parameters.put("price_start", price_start)
        parameters.put("price_end", price_end)
        parameters.put("point_start", point_start)
        parameters.put("point_end", point_end)
        parameters.put("km_start", km_start)
        parameters.put("km_end", km_end)
        parameters.put("credit_start", credit_start)
        parameters.put("credit_end", credit_end)
        parameters.put("age_start", age_start)
        parameters.put("age_end", age_end)
        parameters.put("is_all_point", is_all_point)
        parameters.put("is_all_price", is_all_price)
        parameters.put("is_all_km", is_all_km)
        parameters.put("is_all_credit", is_all_credit)
        parameters.put("is_all_sex", is_all_sex)
        parameters.put("is_all_age", is_all_age)
        parameters.put("lat", lat1)
        parameters.put("lon", lon1)
        parameters.put("sort", sort)

        // Each gender entry becomes an object holding only its id. Two entries with ids a and b
        // become [{"id":a},{"id":b}].
        val arr3 = JSONArray()
        var i = 0
        val le = listSex.size
        while (i < le) {
            val parameters3 = JSONObject()
            parameters3.put("id", listSex.get(i).id)
            arr3.put(parameters3)
            i++
        }
        parameters.put("gender_filter", arr3)

        // On page 1 the rows are dropped before the request, so a fresh load replaces old rows and
        // later pages append to them.
        if (page == 1) {
            page = 1
            bak = false
            view?.findViewById<LinearLayout>(R.id.btnLoadMore)?.visibility = View.VISIBLE
            listHomeProvider.clear()
            adapterHomeProvider.clear()
        }
        // Appends the new page to listHomeProvider, then rebuilds the adapter from the whole list.
        // The empty-state view shows only when no rows exist at all. A later page that returns
        // nothing therefore keeps the earlier rows visible. Only the fail path hides load-more.
        serviceConnection.post(false, Constants.URL_WORKER_GET_BOARD, parameters, object : ServiceApi.CallBackListener {
            override fun callback(result: String) {
                try {
                    val arrayList = JsonParser.parseBoardProviderList(result)
                    listHomeProvider.addAll(arrayList)
                    adapterHomeProvider.clear()
                    adapterHomeProvider.addAll(listHomeProvider)

                    if (listHomeProvider.size == 0) {
                        view?.findViewById<LinearLayout>(R.id.viewFilter)?.visibility = View.VISIBLE
                        view?.findViewById<RecyclerView>(R.id.list)?.visibility = View.GONE
                    } else {
                        view?.findViewById<LinearLayout>(R.id.viewFilter)?.visibility = View.GONE
                        view?.findViewById<RecyclerView>(R.id.list)?.visibility = View.VISIBLE
                    }

                    // Set again after every response. A tap opens the detail screen with the
                    // job_id of the tapped row, looked up from the adapter's current contents.
                    adapterHomeProvider.setOnEventListener { pos: Int ->
                        val myIntent = Intent(getContexts(), ActivityBoardDetailProvider::class.java)
                        myIntent.putExtra("job_id", adapterHomeProvider.getItem(pos).id)
                        startActivity(myIntent)
                        getContexts().overridePendingTransition(0, 0)
                    }
                    dia!!.dismiss()
                } catch (e: Exception) {
                    dia!!.dismiss()
                }
                dia!!.dismiss()
            }

            // On failure load-more is hidden and bak is set. Rows already loaded stay on screen,
            // and the empty-state view appears only if there are none.
            override fun fail(result: String) {
                bak = true
                view?.findViewById<LinearLayout>(R.id.btnLoadMore)?.visibility = View.GONE
                if (listHomeProvider.size == 0) {
                    view?.findViewById<LinearLayout>(R.id.viewFilter)?.visibility = View.VISIBLE
                    view?.findViewById<RecyclerView>(R.id.list)?.visibility = View.GONE
                } else {
                    view?.findViewById<LinearLayout>(R.id.viewFilter)?.visibility = View.GONE
                    view?.findViewById<RecyclerView>(R.id.list)?.visibility = View.VISIBLE
                }
                dia!!.dismiss()
            }
        })
    }

    /**
     * Same flow as getJobBoard, but it uses page2, the history endpoint, listHomeProvider2 and
     * list2. It reads the same cached filter and updates the same sort label and listSex.
     */
    fun getJobBoardHistory() {
        var price_start = ""
        var price_end = ""
        var point_start = ""
        var point_end = ""
        var km_start = ""
        var km_end = ""
        var credit_start = ""
        var credit_end = ""
        var age_start = ""
        var age_end = ""
        var is_all_point = ""
        var is_all_price = ""
        var is_all_km = ""
        var is_all_credit = ""
        var is_all_sex = ""
        var is_all_age = ""
        var sort = ""
        try {
            val result = UtilApps.getFilterWorker(getContexts())
            val json = JSONObject(result)
            val result2 = JsonData.getStringData(json, "data")
            // An empty data field keeps the empty defaults and leaves listSex unchanged.
            if (result2.isEmpty()) {
            } else {
                val json2 = JSONObject(result2)
                price_start = JsonData.getStringData(json2, "price_start")
                price_end = JsonData.getStringData(json2, "price_end")
                point_start = JsonData.getStringData(json2, "point_start")
                point_end = JsonData.getStringData(json2, "point_end")
                km_start = JsonData.getStringData(json2, "km_start")
                km_end = JsonData.getStringData(json2, "km_end")
                credit_start = JsonData.getStringData(json2, "credit_start")
                credit_end = JsonData.getStringData(json2, "credit_end")
                age_start = JsonData.getStringData(json2, "age_start")
                age_end = JsonData.getStringData(json2, "age_end")
                is_all_point = JsonData.getStringData(json2, "is_all_point")
                is_all_price = JsonData.getStringData(json2, "is_all_price")
                is_all_km = JsonData.getStringData(json2, "is_all_km")
                is_all_credit = JsonData.getStringData(json2, "is_all_credit")
                is_all_sex = JsonData.getStringData(json2, "is_all_sex")
                is_all_age = JsonData.getStringData(json2, "is_all_age")
                try {
                    listSex.clear()
                    listSex.addAll(JsonParser.parseSexList2(json2.toString()))
                } catch (ignored: Exception) {
                }
                try {
                    sort = JsonData.getStringData(json2, "sort")
                    try {
                        view?.findViewById<TextView>(R.id.tvSortData)?.setTextColor(resources.getColor(R.color.black))
                        // Same code-to-label mapping as the current board: "1" to "6" go to
                        // sort_customer_1 to 6, "7" to "10" go to 13 to 16, and anything else
                        // shows the gray sort_main.
                        when (sort) {
                            "1" -> {
                                view?.findViewById<TextView>(R.id.tvSortData)?.setText(R.string.sort_customer_1)
                            }
                            "2" -> {
                                view?.findViewById<TextView>(R.id.tvSortData)?.setText(R.string.sort_customer_2)
                            }
                            "3" -> {
                                view?.findViewById<TextView>(R.id.tvSortData)?.setText(R.string.sort_customer_3)
                            }
                            "4" -> {
                                view?.findViewById<TextView>(R.id.tvSortData)?.setText(R.string.sort_customer_4)
                            }
                            "5" -> {
                                view?.findViewById<TextView>(R.id.tvSortData)?.setText(R.string.sort_customer_5)
                            }
                            "6" -> {
                                view?.findViewById<TextView>(R.id.tvSortData)?.setText(R.string.sort_customer_6)
                            }
                            "7" -> {
                                view?.findViewById<TextView>(R.id.tvSortData)?.setText(R.string.sort_customer_13)
                            }
                            "8" -> {
                                view?.findViewById<TextView>(R.id.tvSortData)?.setText(R.string.sort_customer_14)
                            }
                            "9" -> {
                                view?.findViewById<TextView>(R.id.tvSortData)?.setText(R.string.sort_customer_15)
                            }
                            "10" -> {
                                view?.findViewById<TextView>(R.id.tvSortData)?.setText(R.string.sort_customer_16)
                            }
                            else -> {
                                view?.findViewById<TextView>(R.id.tvSortData)?.setTextColor(resources.getColor(R.color.gray_progress))
                                view?.findViewById<TextView>(R.id.tvSortData)?.setText(R.string.sort_main)
                            }
                        }
                    } catch (ignored: java.lang.Exception) {
                    }
                } catch (ignored: java.lang.Exception) {
                }
            }
        } catch (ignored: Exception) {
        }
        // The history page number goes in the page field. Every other field matches the
        // current-jobs request.
        val parameters = JSONObject()
        parameters.put("page", page2)
        parameters.put("price_start", price_start)
        parameters.put("price_end", price_end)
        parameters.put("point_start", point_start)
        parameters.put("point_end", point_end)
        parameters.put("km_start", km_start)
        parameters.put("km_end", km_end)
        parameters.put("credit_start", credit_start)
        parameters.put("credit_end", credit_end)
        parameters.put("age_start", age_start)
        parameters.put("age_end", age_end)
        parameters.put("is_all_point", is_all_point)
        parameters.put("is_all_price", is_all_price)
        parameters.put("is_all_km", is_all_km)
        parameters.put("is_all_credit", is_all_credit)
        parameters.put("is_all_sex", is_all_sex)
        parameters.put("is_all_age", is_all_age)
        parameters.put("lat", lat1)
        parameters.put("lon", lon1)
        parameters.put("sort", sort)
        val arr3 = JSONArray()
        var i = 0
        val le = listSex.size
        while (i < le) {
            val parameters3 = JSONObject()
            parameters3.put("id", listSex.get(i).id)
            arr3.put(parameters3)
            i++
        }
        parameters.put("gender_filter", arr3)
        // A history load at page 1 drops the old history rows first. Higher pages append.
        if (page2 == 1) {
            page2 = 1
            bak2 = false
            view?.findViewById<LinearLayout>(R.id.btnLoadMore)?.visibility = View.VISIBLE
            listHomeProvider2.clear()
            adapterHomeProvider2.clear()
        }
        // Appends the page to listHomeProvider2, updates visibility from the total row count, then
        // rebuilds adapterHomeProvider2 from the full list. Parse errors are swallowed, and the
        // progress dialog is still dismissed.
        serviceConnection.post(false, Constants.URL_WORKER_GET_BOARD_HISTORY, parameters, object : ServiceApi.CallBackListener {
            override fun callback(result: String) {
                try {
                    val arrayList = JsonParser.parseBoardProviderList(result)
                    listHomeProvider2.addAll(arrayList)
                    if (listHomeProvider2.size == 0) {
                        view?.findViewById<LinearLayout>(R.id.viewFilter)?.visibility = View.VISIBLE
                        view?.findViewById<RecyclerView>(R.id.list2)?.visibility = View.GONE
                    } else {
                        view?.findViewById<LinearLayout>(R.id.viewFilter)?.visibility = View.GONE
                        view?.findViewById<RecyclerView>(R.id.list2)?.visibility = View.VISIBLE
                    }
                    adapterHomeProvider2.clear()
                    adapterHomeProvider2.addAll(listHomeProvider2)
                    adapterHomeProvider2.setOnEventListener { pos ->
                    }
                } catch (e: Exception) {
                }
                dia!!.dismiss()
            }

            // History failure mirrors the current board: bak2 is set, load-more is hidden, and
            // visibility follows whether any history rows exist.
            override fun fail(result: String) {
                bak2 = true
                view?.findViewById<LinearLayout>(R.id.btnLoadMore)?.visibility = View.GONE
                if (listHomeProvider2.size == 0) {
                    view?.findViewById<LinearLayout>(R.id.viewFilter)?.visibility = View.VISIBLE
                    view?.findViewById<RecyclerView>(R.id.list2)?.visibility = View.GONE
                } else {
                    view?.findViewById<LinearLayout>(R.id.viewFilter)?.visibility = View.GONE
                    view?.findViewById<RecyclerView>(R.id.list2)?.visibility = View.VISIBLE
                }
                dia!!.dismiss()
            }
        })
    }

    /**
     * A non-cancelable alert whose single button opens the system location settings. When the user
     * comes back, onResume checks the GPS provider again.
     */
    private fun showGPSDisabledAlertToUser() {
        val alertDialogBuilder = AlertDialog.Builder(getContexts())
        alertDialogBuilder.setMessage(getContexts().resources.getString(R.string.warn14)).setCancelable(false)
                .setPositiveButton(getContexts().resources.getString(R.string.warn15)) { dialog, _ ->
                    val callGPSSettingIntent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                    startActivity(callGPSSettingIntent)
                }
        val alert = alertDialogBuilder.create()
        alert.show()
    }

    fun onBackPressed() {

    }

    /**
     * Handles only the sort dialog's result, request code 1000 with RESULT_OK. The returned value
     * becomes the label, and the current-jobs board reloads from page 1 whichever tab is showing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            val value = data?.getStringExtra("value").toString()
            view?.findViewById<TextView>(R.id.tvSortData)?.setTextColor(resources.getColor(R.color.black))
            view?.findViewById<TextView>(R.id.tvSortData)?.text = value
            listHomeProvider.clear()
            adapterHomeProvider.clear()
            page = 1
            bak = false
            view?.findViewById<LinearLayout>(R.id.btnLoadMore)?.visibility = View.VISIBLE
            getFilter()
        }
    }

    /**
     * put can throw JSONException, which is why this method declares it and callers wrap it.
     */
    @Throws(JSONException::class)
    fun getImgBanner() {
        val parameters = JSONObject()
        // Asks for the banner in the HOME_TOP position.
        parameters.put("position", "HOME_TOP")
        serviceConnection.post(true, Constants.URL_GET_BANNER, parameters, object : ServiceApi.CallBackListener {
            override fun callback(result: String) {
                try {
                    val ber = JSONObject(result)
                    val result2 = JsonData.getStringData(ber, "data")
                    // An empty data field loads an empty source, so Glide shows the white
                    // placeholder in place of an earlier banner.
                    if (result2.isEmpty()) {
                        Glide.with(getContexts())
                                .load("")
                                .placeholder(R.drawable.background_white)
                                .into(view?.findViewById<ImageView>(R.id.imgBanner)!!)
                    } else {
                        val data = JSONObject(result2)
                        val img = JsonData.getStringData(data, "banner_url")
                        val link = JsonData.getStringData(data, "link")

                        // The image URL is Constants.HEAD_IMG followed by banner_url. The click
                        // handler opens link with ACTION_VIEW only when link is not empty;
                        // otherwise a tap does nothing.
                        Glide.with(getContexts())
                                .load(Constants.HEAD_IMG + img)
                                .placeholder(R.drawable.background_white)
                                .into(view?.findViewById<ImageView>(R.id.imgBanner)!!)
                        view?.findViewById<ImageView>(R.id.imgBanner)!!.setOnClickListener {
                            if (link.isNotEmpty()) {
                                val i = Intent()
                                i.action = Intent.ACTION_VIEW
                                i.data = Uri.parse(link)
                                getContexts().startActivity(i)
                            }
                        }
                    }
                } catch (e: java.lang.Exception) {
                }
            }

            // A failed banner request also falls back to the white placeholder.
            override fun fail(result: String) {
                Glide.with(getContexts())
                        .load("")
                        .placeholder(R.drawable.background_white)
                        .into(view?.findViewById<ImageView>(R.id.imgBanner)!!)
            }
        })
    }
    /**
     * Any successful response opens the notification pop-up, whatever its content. A failure shows
     * nothing.
     */
    fun getNotiPopUp() {
        serviceConnection.get(true, Constants.URL_CHECK_MY_NOTI_POPUP, object : ServiceApi.CallBackListener {
            override fun callback(result: String) {
                val dia = DialogNotiPopUpWorkerPage1()
                dia.show((getContexts() as AppCompatActivity).supportFragmentManager, "MyCustomFragment")
            }

            override fun fail(result: String) {
            }
        })
    }
    /**
     * Any successful response opens the Line connect dialog, whatever its content. A failure shows
     * nothing.
     */
    fun checkLine() {
        serviceConnection.get(true, Constants.URL_CHECK_LINE, object : ServiceApi.CallBackListener {
            override fun callback(result: String) {
                val dia = DialogConnectLine()
                dia.show((getContexts() as AppCompatActivity).supportFragmentManager, "MyCustomFragment")
            }

            override fun fail(result: String) {
            }
        })
    }
}

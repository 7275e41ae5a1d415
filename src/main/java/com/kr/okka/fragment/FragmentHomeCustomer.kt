/*
 * Drives the customer home tab: a paged, filterable list of workers, a row of filter summary
 * chips, tier highlights based on the customer's remaining credits, a notification count and a top
 * banner. Loading runs as a chain. getInfo fetches and parses the class data, then getFilter makes
 * sure a filter JSON is stored through UtilApps, then getUserList builds the chips and the request
 * body from that stored filter and posts it; getUserListSearch is the keyword alternative. Both
 * listing paths share page, page2, bak, listWorkerInfo and adapterWorkerList, and they write the
 * page they loaded back to UtilApps so Load More can continue from it. Refresh, Reset, Search and
 * a sort result all set paging back to 1 and clear the list before reloading, while onResume also
 * checks GPS, asks for location permission and may post a last-location request after two seconds.
 */
package com.kr.okka.fragment

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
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
import com.kr.okka.activity.ActivityBoardJob2
import com.kr.okka.activity.ActivityFilter
import com.kr.okka.activity.ActivityMainCustomer
import com.kr.okka.activity.ActivityMyNotiCustomer
import com.kr.okka.activity.ActivityProfileDetail
import com.kr.okka.activity.ActivityTransaction
import com.kr.okka.activity.SingleShotLocationProvider
import com.kr.okka.adapter.AdapterSelect
import com.kr.okka.adapter.AdapterWorkerList
import com.kr.okka.dialog.DialogConnectLine
import com.kr.okka.dialog.DialogNotiPopUpCustomerPage1
import com.kr.okka.dialog.DialogPromotionCustomer
import com.kr.okka.model.ClassCustomer
import com.kr.okka.model.Property2
import com.kr.okka.model.Province
import com.kr.okka.model.Select
import com.kr.okka.model.Sex
import com.kr.okka.model.WorkerInfo
import com.kr.okka.select.DialogSort
import com.kr.okka.utils.Constants
import com.kr.okka.utils.JsonData
import com.kr.okka.utils.JsonParser
import com.kr.okka.utils.ServiceApi
import com.kr.okka.utils.UtilApps
import org.json.JSONArray
import org.json.JSONObject

/**
 * Fragment whose state lives in plain fields that survive between network callbacks, so each
 * callback reads the paging and search fields as they are when the reply arrives, not as they were
 * when the request was sent.
 */
class FragmentHomeCustomer : FragmentMy() {

    /**
     * Set true by a failed list or search request. While it is true, the Load More handler sends
     * nothing.
     */
    var bak = false

    /**
     * Cleared on every resume; the two-second timer in onResume sets it and posts the
     * last-location request only if it is still false when the timer finishes.
     */
    var checkLocation = false

    /**
     * Holds the last parsed class data from getInfo. getUserList sends its credits_remaining as
     * "price" and stops before posting while this is null.
     */
    private var classCustomer: ClassCustomer? = null

    /**
     * Shared non-cancelable progress dialog, shown before each list or search post and dismissed
     * in both the success and failure callbacks.
     */
    var dia: ProgressDialog? = null

    /**
     * Sent as "lat" and "lon" with every list and search request. Both start at 0.0, and that is
     * what is sent until they are assigned.
     */
    var lat1: Double = 0.0
    var lon1: Double = 0.0;

    lateinit var adapterWorkerList: AdapterWorkerList

    /**
     * Summary chips for the current filter, rebuilt by getUserList in a fixed order: sort, score,
     * price, age, weight, height, cover.
     */
    var listSelect: ArrayList<Select> = ArrayList()
    private lateinit var adapterSelect: AdapterSelect

    /**
     * Page number sent with the next list or search request. Load More sets it to the stored page
     * plus one.
     */
    var page: Int = 1

    /**
     * Page that counts as the first one of the current listing: a reply for this page replaces the
     * list instead of appending to it.
     */
    var page2: Int = 1

    /**
     * Accumulated workers across all loaded pages. The adapter is refilled from it after each
     * reply.
     */
    var listWorkerInfo: ArrayList<WorkerInfo> = ArrayList()

    /**
     * listProvince, listProperty and listSex are rebuilt from the stored filter on each
     * getUserList call and sent as arrays of id objects.
     */
    var listProvince: ArrayList<Province> = ArrayList()

    var listProperty: ArrayList<Property2> = ArrayList()

    var listSex: ArrayList<Sex> = ArrayList()

    /**
     * Either "List" or "Search". It decides which request Load More repeats, and Refresh, Reset
     * and a sort result switch it back to "List".
     */
    var searchType = "List"

    /**
     * Builds the view and wires every button. It loads no worker list itself: lists are fetched by
     * Reset, Search, Load More, pull-to-refresh or a sort result.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.fragment_home_customer, container, false)
        if (getActivity() != null) {
            // Registers the host activity as the context that the getContexts calls below return.
            setContext(getActivity()!!)
        }

        // Created once per view. The loading text comes from resources, so the fragment must
        // already be attached here.
        dia = ProgressDialog(getContexts())
        dia!!.setMessage(resources.getString(R.string.loading))
        dia!!.setCancelable(false)

        searchType = "List"

        // A stored page of 0 means no listing has run yet, so it is normalised to 1. Otherwise the
        // stored page is kept, so after a recreate the next reply for that same page replaces the
        // list.
        if (UtilApps.getPage(getContexts()) == 0) {
            UtilApps.setPage(getContexts(), 1)
            page2 = 1
        } else {
            page2 = UtilApps.getPage(getContexts())
        }

        ActivityMainCustomer.getPage()

        // The promotion dialog is shown each time this view is created, unless the stored banner
        // flag is exactly "1".
        if (UtilApps.getBannerCustomer(getContexts()) != "1") {
            var dialogCreate = DialogPromotionCustomer()
            dialogCreate.show((getContexts() as AppCompatActivity).supportFragmentManager, "MyCustomFragment")
        }

        // The notification popup check runs only while the stored hide flag is not "1";
        // getNotiPopUp shows its dialog on any successful reply.
        if (UtilApps.getHideNotiCustmer(getContexts()) != "1") {
            getNotiPopUp()
        }

        // checkLine shows its connect dialog whenever its GET succeeds, independent of the reply
        // body.
        checkLine()

        // All four tier panels start unhighlighted; getInfo later marks one of them from
        // credits_remaining.
        view.findViewById<LinearLayout>(R.id.viewClass1).setBackgroundResource(R.color.transparent)
        view.findViewById<LinearLayout>(R.id.viewClass2).setBackgroundResource(R.color.transparent)
        view.findViewById<LinearLayout>(R.id.viewClass3).setBackgroundResource(R.color.transparent)
        view.findViewById<LinearLayout>(R.id.viewClass4).setBackgroundResource(R.color.transparent)

        // Horizontal chip row. It first shows whatever listSelect already holds from an earlier
        // getUserList on this same fragment instance.
        adapterSelect = AdapterSelect(getContexts())
        val list1 = view.findViewById<View>(R.id.list1) as RecyclerView
        val linearLayoutManager = LinearLayoutManager(getContexts(), RecyclerView.HORIZONTAL, false)
        list1.layoutManager = linearLayoutManager
        list1.adapter = adapterSelect
        list1.isNestedScrollingEnabled = true
        adapterSelect.addAll(listSelect)

        this.adapterWorkerList = AdapterWorkerList(getContexts())
        val list2 = view.findViewById<View>(R.id.list2) as RecyclerView
        val linearLayoutManager2 = LinearLayoutManager(getContexts(), RecyclerView.VERTICAL, false)
        list2.layoutManager = linearLayoutManager2
        list2.adapter = adapterWorkerList
        list2.isNestedScrollingEnabled = true
        // The worker list starts empty on each new view; the first reply whose page equals page2
        // fills it from scratch.
        adapterWorkerList.clear()
        listWorkerInfo.clear()

        // Same normalisation as for page2, so at this point page and page2 are equal and the first
        // reply replaces the list.
        if (UtilApps.getPage(getContexts()) == 0) {
            UtilApps.setPage(getContexts(), 1)
            page = 1
        } else {
            page = UtilApps.getPage(getContexts())
        }
        bak = false
        view.findViewById<LinearLayout>(R.id.btnLoadMore).visibility = View.VISIBLE
        view.findViewById<LinearLayout>(R.id.btnReset).visibility = View.VISIBLE
        // Load More continues whichever listing is active. It does nothing once bak is set, that
        // is after a failed request.
        view.findViewById<LinearLayout>(R.id.btnLoadMore).setOnClickListener {
            // Worked case: the stored page is 2 after two pages were loaded, so page becomes 3.
            // The reply appends because 3 is not page2 (1), then stores 3.
            page = UtilApps.getPage(getContexts()) + 1
            if (searchType == "Search") {
                if (!bak) {
                    getUserListSearch()
                }
            } else {
                if (!bak) {
                    getUserList()
                }
            }
        }

        // Reset drops the search mode and reloads the filtered list from page 1. getUserList
        // returns without posting while classCustomer is still null.
        view.findViewById<LinearLayout>(R.id.btnReset).setOnClickListener {
            searchType = "List";
            UtilApps.setPage(getContexts(), 1)
            page = 1
            page2 = 1
            adapterWorkerList.clear()
            listWorkerInfo.clear()
            bak = false
            view.findViewById<LinearLayout>(R.id.btnLoadMore).visibility = View.VISIBLE
            // bak was just set to false, so this check always passes here.
            if (!bak) {
                getUserList()
            }
        }

        // An empty search box only shows an alert. Otherwise the paging is reset and the keyword
        // search starts from page 1.
        view.findViewById<LinearLayout>(R.id.btnSearch).setOnClickListener {
            if (view.findViewById<EditText>(R.id.edtSearch).text.length == 0) {
                UtilApps.alerDialog(getContexts(), getContexts().resources.getString(R.string.please_key))
            } else {
                searchType = "Search"
                UtilApps.setPage(getContexts(), 1)
                page = 1
                page2 = 1
                adapterWorkerList.clear()
                listWorkerInfo.clear()
                bak = false
                view.findViewById<LinearLayout>(R.id.btnLoadMore).visibility = View.VISIBLE
                if (!bak) {
                    getUserListSearch()
                }
            }
        }

        view.findViewById<EditText>(R.id.edtSearch).setText("")

        view.findViewById<EditText>(R.id.edtSearch).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(s: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun afterTextChanged(editable: Editable) {}
        })

        // viewFilter is the panel shown in place of list2 whenever there are no workers to show,
        // and it starts hidden.
        view.findViewById<LinearLayout>(R.id.viewFilter)!!.setVisibility(View.GONE)

        // Leaving for the job board swaps list2 for the viewFilter panel, and it stays that way
        // until the next list or search reply sets the visibility again.
        view.findViewById<FrameLayout>(R.id.btnBoardJob).setOnClickListener {
            val i = Intent(getContexts(), ActivityBoardJob2::class.java)
            startActivity(i)
            getContexts().overridePendingTransition(0, 0)
            view.findViewById<LinearLayout>(R.id.viewFilter)!!.setVisibility(View.VISIBLE)
            view.findViewById<RecyclerView>(R.id.list2).setVisibility(View.GONE)
        }

        view.findViewById<TextView>(R.id.btnTopup).setOnClickListener {
            val i = Intent(getContexts(), ActivityTransaction::class.java)
            startActivity(i)
            getContexts().overridePendingTransition(0, 0)
        }

        // Request code 1000 is the one onActivityResult matches, to apply the chosen sort and
        // reload.
        view.findViewById<LinearLayout>(R.id.btnSort).setOnClickListener {
            val dialogCreate =
                DialogSort()
            dialogCreate.setTargetFragment(this, 1000)
            dialogCreate.show((getContexts() as AppCompatActivity).supportFragmentManager, "Sample Fragment")
        }

        // btnFilter and btnFilter2 do the same thing: open ActivityFilter and hide the list behind
        // the viewFilter panel.
        view.findViewById<ImageView>(R.id.btnFilter).setOnClickListener {
            val i = Intent(getContexts(), ActivityFilter::class.java)
            startActivity(i)
            getContexts().overridePendingTransition(0, 0)
            view.findViewById<LinearLayout>(R.id.viewFilter)!!.setVisibility(View.VISIBLE)
            view.findViewById<RecyclerView>(R.id.list2).setVisibility(View.GONE)
        }

        view.findViewById<LinearLayout>(R.id.btnFilter2).setOnClickListener {
            val i = Intent(getContexts(), ActivityFilter::class.java)
            startActivity(i)
            getContexts().overridePendingTransition(0, 0)
            view.findViewById<LinearLayout>(R.id.viewFilter)!!.setVisibility(View.VISIBLE)
            view.findViewById<RecyclerView>(R.id.list2).setVisibility(View.GONE)
        }

        // Unlike the other buttons, this one leaves list2 visible while also showing viewFilter.
        view.findViewById<FrameLayout>(R.id.btnNoti).setOnClickListener {
            val i = Intent(getContexts(), ActivityMyNotiCustomer::class.java)
            startActivity(i)
            getContexts().overridePendingTransition(0, 0)
            view.findViewById<LinearLayout>(R.id.viewFilter)!!.setVisibility(View.VISIBLE)
            view.findViewById<RecyclerView>(R.id.list2).setVisibility(View.VISIBLE)
        }

        return view
    }

    /**
     * Runs on every return to the tab. It rechecks GPS, refreshes the notification badge, requests
     * location and re-registers the pull-to-refresh handler.
     */
    override fun onResume() {
        super.onResume()

        System.out.println("AAAAAssssss22211111222222")

        // When the GPS provider is off, the settings prompt is shown again on each resume.
        val manager = getContexts().getSystemService(
            Context.LOCATION_SERVICE
        ) as LocationManager
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            showGPSDisabledAlertToUser()
        }

        System.out.println("AAAAAAAAAAAssssssss " + page)

        // The reply is expected as {"data": {"count": n}}. A count of 0 hides the badge, and any
        // parse or view error leaves the badge as it was.
        val mainParams = JSONObject()
        getServiceConnection().post(true, Constants.URL_NOTI_COUNT, mainParams, object : ServiceApi.CallBackListener {
            override fun callback(result: String) {
                try {
                    val jObj = JSONObject(result)
                    val data = JsonData.getStringData(jObj, "data")
                    val jObj2 = JSONObject(data)
                    val count = JsonData.getIntData(jObj2, "count")
                    requireView().findViewById<TextView>(R.id.tvCountJob).text = count.toString()
                    if (count == 0) {
                        requireView().findViewById<LinearLayout>(R.id.viewCountJob).visibility = View.GONE
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.viewCountJob).visibility = View.VISIBLE
                    }
                } catch (e: Exception) {
                }
            }

            override fun fail(result: String) {}
        })

        // Reset before the permission check so that the timer below can tell whether a location
        // arrived during this resume.
        checkLocation = false

        // Both fine and coarse location must be granted before the single location update is
        // requested; if either is denied, nothing is requested.
        Dexter.withContext(getContexts())
            .withPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                    if (report.areAllPermissionsGranted()) {
                        // The callback object receives this fragment so that the location result
                        // can be applied to it.
                        SingleShotLocationProvider.requestSingleUpdate(
                            getContext(),
                            OnLocationUpdateCallback(this@FragmentHomeCustomer)
                        )
                    }
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: List<PermissionRequest>,
                    token: PermissionToken
                ) {
                    TODO("Not yet implemented")
                }
            }).check()

        // The timer waits 2000 ms (ticks every 1000 ms, which do nothing) and then falls back to
        // the last-location request. Setting checkLocation first makes it post at most once per
        // timer.
        if (!checkLocation) {
            object : CountDownTimer(2000, 1000) {
                override fun onTick(millisUntilFinished: Long) {}
                override fun onFinish() {
                    if (!checkLocation) {
                        checkLocation = true

                        val mainParams = JSONObject()

                        getServiceConnection().post(
                            false,
                            Constants.URL_LAST_LOCATION_CUSTOMER,
                            mainParams,
                            OnLastLocationCallback(this@FragmentHomeCustomer)
                        )
                    }
                }
            }.start()
        }

        // Set on each resume, replacing the previous listener. A refresh clears the search text
        // and goes back to the filtered list through the full getInfo chain.
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener {
            try {
                requireView().findViewById<EditText>(R.id.edtSearch).setText("")
                searchType = "List"
                // The spinner is stopped at once; the progress dialog shown by getUserList stands
                // in for it during the reload.
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
                adapterWorkerList.clear()
                listWorkerInfo.clear()
                page = 1
                page2 = 1
                UtilApps.setPage(getContexts(), 1)
                bak = false
                requireView().findViewById<LinearLayout>(R.id.btnLoadMore).visibility = View.VISIBLE
                // getInfo reloads the class data and then goes on to getFilter and getUserList, so
                // the list is fetched only after classCustomer is current.
                getInfo()
                getImgBanner()
            } catch (e: Exception) {
            }
        }
    }

    /**
     * First step of the load chain. It parses the class data, fills the tier counts and
     * highlights, sets the tier click targets, and then calls getFilter. A failed request stops
     * the chain with no list load.
     */
    fun getInfo() {
        val mainParams = JSONObject()
        getServiceConnection().post(false, Constants.URL_GET_CLASS ,mainParams, object : ServiceApi.CallBackListener {
            override fun callback(result: String) {

                // Declared outside the try so that the label updates below can use them. The early
                // return on a parse failure ensures they are set when those lines run.
                val num2: Int
                val num3: Int
                val num4: Int
                try {
                    classCustomer = JsonParser.parseClassCustomer(result)

                    // The labels show running totals. Worked case: class1..class4 = 3, 5, 2, 1
                    // give 3, 8, 10 and 11 persons for tiers 1 to 4.
                    val num1 = classCustomer!!.class1
                    num2 = classCustomer!!.class2 + num1
                    num3 = classCustomer!!.class3 + classCustomer!!.class1 + classCustomer!!.class2
                    num4 =
                        classCustomer!!.class4 + classCustomer!!.class3 + classCustomer!!.class1 + classCustomer!!.class2
                } catch (e: Exception) {
                    // A parse failure leaves classCustomer as it was parsed (or null) and skips
                    // the labels, the highlights and the whole list load.
                    return
                }

                try {
                    requireView().findViewById<TextView>(R.id.tvNumPerson1).text =
                        classCustomer!!.class1.toString() + " " + resources.getString(R.string.person)
                } catch (e: Exception) {
                }
                try {
                    requireView().findViewById<TextView>(R.id.tvNumPerson2).text =
                        num2.toString() + " " + resources.getString(R.string.person)
                } catch (e: Exception) {
                }
                try {
                    requireView().findViewById<TextView>(R.id.tvNumPerson3).text =
                        num3.toString() + " " + resources.getString(R.string.person)
                } catch (e: Exception) {
                }
                try {
                    requireView().findViewById<TextView>(R.id.tvNumPerson4).text =
                        num4.toString() + " " + resources.getString(R.string.person)
                } catch (e: Exception) {
                }

                // Exactly one tier is highlighted, chosen by credits_remaining: under 1000 → tier
                // 1, 1000–4999 → tier 2, 5000–19999 → tier 3, 20000 or more → tier 4. Worked case:
                // 7500 credits highlights viewClass3.
                try {
                    if (classCustomer!!.credits_remaining >= 1000 &&
                        classCustomer!!.credits_remaining < 5000
                    ) {
                        requireView().findViewById<LinearLayout>(R.id.viewClass1)
                            .setBackgroundResource(R.color.transparent)
                        requireView().findViewById<LinearLayout>(R.id.viewClass2)
                            .setBackgroundResource(R.drawable.bg_rec_round_white11)
                        requireView().findViewById<LinearLayout>(R.id.viewClass3)
                            .setBackgroundResource(R.color.transparent)
                        requireView().findViewById<LinearLayout>(R.id.viewClass4)
                            .setBackgroundResource(R.color.transparent)
                    } else if (classCustomer!!.credits_remaining >= 5000 &&
                        classCustomer!!.credits_remaining < 20000
                    ) {
                        requireView().findViewById<LinearLayout>(R.id.viewClass1)
                            .setBackgroundResource(R.color.transparent)
                        requireView().findViewById<LinearLayout>(R.id.viewClass2)
                            .setBackgroundResource(R.color.transparent)
                        requireView().findViewById<LinearLayout>(R.id.viewClass3)
                            .setBackgroundResource(R.drawable.bg_rec_round_white11)
                        requireView().findViewById<LinearLayout>(R.id.viewClass4)
                            .setBackgroundResource(R.color.transparent)
                    } else if (classCustomer!!.credits_remaining >= 20000) {
                        requireView().findViewById<LinearLayout>(R.id.viewClass1)
                            .setBackgroundResource(R.color.transparent)
                        requireView().findViewById<LinearLayout>(R.id.viewClass2)
                            .setBackgroundResource(R.color.transparent)
                        requireView().findViewById<LinearLayout>(R.id.viewClass3)
                            .setBackgroundResource(R.color.transparent)
                        requireView().findViewById<LinearLayout>(R.id.viewClass4)
                            .setBackgroundResource(R.drawable.bg_rec_round_white11)
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.viewClass1)
                            .setBackgroundResource(R.drawable.bg_rec_round_white11)
                        requireView().findViewById<LinearLayout>(R.id.viewClass2)
                            .setBackgroundResource(R.color.transparent)
                        requireView().findViewById<LinearLayout>(R.id.viewClass3)
                            .setBackgroundResource(R.color.transparent)
                        requireView().findViewById<LinearLayout>(R.id.viewClass4)
                            .setBackgroundResource(R.color.transparent)
                    }
                } catch (e: Exception) {
                }

                // Tiers above the highlighted one open ActivityTransaction. Each branch sets only
                // some listeners, and a panel it does not touch keeps whatever listener an earlier
                // getInfo call gave it, while viewClass1 never receives one here.
                try {
                    if (classCustomer!!.credits_remaining >= 1000 &&
                        classCustomer!!.credits_remaining < 5000
                    ) {
                        requireView().findViewById<LinearLayout>(R.id.viewClass3)
                            .setOnClickListener {
                                val i = Intent(getContexts(), ActivityTransaction::class.java)
                                startActivity(i)
                                getContexts().overridePendingTransition(0, 0)
                            }
                        requireView().findViewById<LinearLayout>(R.id.viewClass4)
                            .setOnClickListener {
                                val i = Intent(getContexts(), ActivityTransaction::class.java)
                                startActivity(i)
                                getContexts().overridePendingTransition(0, 0)
                            }
                    } else if (classCustomer!!.credits_remaining >= 5000 &&
                        classCustomer!!.credits_remaining < 20000
                    ) {
                        requireView().findViewById<LinearLayout>(R.id.viewClass1)
                            .setBackgroundResource(R.color.transparent)
                        requireView().findViewById<LinearLayout>(R.id.viewClass2)
                            .setBackgroundResource(R.color.transparent)
                        requireView().findViewById<LinearLayout>(R.id.viewClass3)
                            .setBackgroundResource(R.drawable.bg_rec_round_white11)
                        requireView().findViewById<LinearLayout>(R.id.viewClass4)
                            .setBackgroundResource(R.color.transparent)
                        requireView().findViewById<LinearLayout>(R.id.viewClass4)
                            .setOnClickListener {
                                val i = Intent(getContexts(), ActivityTransaction::class.java)
                                startActivity(i)
                                getContexts().overridePendingTransition(0, 0)
                            }
                    } else if (classCustomer!!.credits_remaining >= 20000) {
                        requireView().findViewById<LinearLayout>(R.id.viewClass1)
                            .setBackgroundResource(R.color.transparent)
                        requireView().findViewById<LinearLayout>(R.id.viewClass2)
                            .setBackgroundResource(R.color.transparent)
                        requireView().findViewById<LinearLayout>(R.id.viewClass3)
                            .setBackgroundResource(R.color.transparent)
                        requireView().findViewById<LinearLayout>(R.id.viewClass4)
                            .setBackgroundResource(R.drawable.bg_rec_round_white11)

                        // At the top tier these three panels get empty listeners, which replaces
                        // any earlier transaction link.
                        requireView().findViewById<LinearLayout>(R.id.viewClass2)
                            .setOnClickListener {}

                        requireView().findViewById<LinearLayout>(R.id.viewClass3)
                            .setOnClickListener {}

                        requireView().findViewById<LinearLayout>(R.id.viewClass4)
                            .setOnClickListener {}
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.viewClass1)
                            .setBackgroundResource(R.drawable.bg_rec_round_white11)
                        requireView().findViewById<LinearLayout>(R.id.viewClass2)
                            .setBackgroundResource(R.color.transparent)
                        requireView().findViewById<LinearLayout>(R.id.viewClass3)
                            .setBackgroundResource(R.color.transparent)
                        requireView().findViewById<LinearLayout>(R.id.viewClass4)
                            .setBackgroundResource(R.color.transparent)

                        requireView().findViewById<LinearLayout>(R.id.viewClass2)
                            .setOnClickListener {
                                val i = Intent(getContexts(), ActivityTransaction::class.java)
                                startActivity(i)
                                getContexts().overridePendingTransition(0, 0)
                            }
                        requireView().findViewById<LinearLayout>(R.id.viewClass3)
                            .setOnClickListener {
                                val i = Intent(getContexts(), ActivityTransaction::class.java)
                                startActivity(i)
                                getContexts().overridePendingTransition(0, 0)
                            }
                        requireView().findViewById<LinearLayout>(R.id.viewClass4)
                            .setOnClickListener {
                                val i = Intent(getContexts(), ActivityTransaction::class.java)
                                startActivity(i)
                                getContexts().overridePendingTransition(0, 0)
                            }
                    }
                } catch (e: Exception) {
                }

                // The list load happens only after the tier UI, so getUserList can rely on
                // classCustomer being set.
                try {
                    getFilter()
                } catch (e: Exception) {
                }
            }

            override fun fail(result: String) {}
        })
    }

    /**
     * Second step of the chain. If no filter JSON is stored yet, it fetches one and stores it
     * before listing; a failed fetch still lists, using empty filter values.
     */
    fun getFilter() {
        var re_filterCustomer = UtilApps.getFilterCustomer(getContext())
        // Any non-empty stored string counts as present and is not fetched again here; getUserList
        // still tolerates content that does not parse.
        if (re_filterCustomer.length == 0) {
            val mainParams = JSONObject()
            getServiceConnection().post(
                false, Constants.URL_GET_FILTER_CUSTOMER
                , mainParams, object : ServiceApi.CallBackListener {
                    // A reply that comes after the tab is gone (no context) is dropped.
                    override fun callback(result: String) {
                        try {
                            UtilApps.setFilterCustomer(getContext(), result)
                            getUserList()
                        } catch (e: Exception) {
                        }
                    }

                    override fun fail(result: String) {
                        getUserList()
                    }
                })
        } else {
            getUserList()
        }
    }

    /**
     * Third step of the chain. It rebuilds the chips and the filter lists from the stored filter,
     * builds the request body, and posts page `page`. The reply either replaces or extends
     * listWorkerInfo, according to page2.
     */
    fun getUserList() {
        // Every value defaults to an empty string, which is what is sent for any key missing from
        // the stored filter.
        var age_start = ""
        var age_end = ""
        var height_start = ""
        var height_end = ""
        var weight_start = ""
        var weight_end = ""
        var price_start = ""
        var price_end = ""
        var point_start = ""
        var point_end = ""
        var km_start = ""
        var km_end = ""
        var is_all_age = ""
        var is_all_height = ""
        var is_all_weight = ""
        var is_all_point = ""
        var is_all_price = ""
        var is_all_property = ""
        var is_online = ""
        var is_all_cover = ""
        var covid_vaccine = ""
        var location_type = ""
        var is_all_sex = ""
        var cover_start = ""
        var cover_end = ""
        var sort = ""

        // A broken or empty stored filter leaves the remaining values empty; the request is still sent
        try {
            var re_filterCustomer = UtilApps.getFilterCustomer(getContexts())
            val jObj = JSONObject(re_filterCustomer)

            val data = JsonData.getStringData(jObj, "data")

            // The stored filter is expected as {"data": {...}}. When "data" is empty, no chips are
            // rebuilt and the three id lists keep their previous contents.
            if (data.length != 0) {
                val jobj = JSONObject(data)

                height_start = JsonData.getStringData(jobj, "height_start")
                height_end = JsonData.getStringData(jobj, "height_end")

                weight_start = JsonData.getStringData(jobj, "weight_start")
                weight_end = JsonData.getStringData(jobj, "weight_end")

                price_start = JsonData.getStringData(jobj, "price_start")
                price_end = JsonData.getStringData(jobj, "price_end")

                point_start = JsonData.getStringData(jobj, "point_start")
                point_end = JsonData.getStringData(jobj, "point_end")

                km_start = JsonData.getStringData(jobj, "km_start")
                km_end = JsonData.getStringData(jobj, "km_end")

                age_start = JsonData.getStringData(jobj, "age_start")
                age_end = JsonData.getStringData(jobj, "age_end")

                is_all_point = JsonData.getStringData(jobj, "is_all_point")
                is_all_price = JsonData.getStringData(jobj, "is_all_price")
                is_all_property = JsonData.getStringData(jobj, "is_all_property")
                is_all_height = JsonData.getStringData(jobj, "is_all_height")
                is_all_weight = JsonData.getStringData(jobj, "is_all_weight")
                is_all_age = JsonData.getStringData(jobj, "is_all_age")
                is_online = JsonData.getStringData(jobj, "is_online")

                covid_vaccine = JsonData.getStringData(jobj, "covid_vaccine")
                location_type = JsonData.getStringData(jobj, "location_type")

                try {
                    is_all_sex = JsonData.getStringData(jobj, "is_all_sex")
                } catch (e: Exception) {
                }

                try {
                    cover_start = JsonData.getStringData(jobj, "cover_start")
                    cover_end = JsonData.getStringData(jobj, "cover_end")
                    is_all_cover = JsonData.getStringData(jobj, "is_all_cover")
                } catch (e: Exception) {
                }

                // This is the only chip with check false; the chip listener below uses that to
                // open the sort dialog instead of the filter screen.
                var selectSort = Select()

                try {
                    sort = JsonData.getStringData(jobj, "sort")

                    requireView().findViewById<TextView>(R.id.tvSort)
                        .setTextColor(resources.getColor(R.color.black))

                    // The stored sort code picks the tvSort text and the chip label. Any code not
                    // listed here, including an empty one, gets the sort_customer_0 label.
                    when (sort) {
                        "1" -> {
                            requireView().findViewById<TextView>(R.id.tvSort)
                                .setText(R.string.sort_customer_1)
                            selectSort.check = false
                            selectSort.name =
                                getContexts().resources.getString(R.string.sort_customer_1)
                        }
                        "2" -> {
                            requireView().findViewById<TextView>(R.id.tvSort)
                                .setText(R.string.sort_customer_2)
                            selectSort.check = false
                            selectSort.name =
                                getContexts().resources.getString(R.string.sort_customer_2)
                        }
                        "3" -> {
                            requireView().findViewById<TextView>(R.id.tvSort)
                                .setText(R.string.sort_customer_3)
                            selectSort.check = false
                            selectSort.name =
                                getContexts().resources.getString(R.string.sort_customer_3)
                        }
                        "4" -> {
                            requireView().findViewById<TextView>(R.id.tvSort)
                                .setText(R.string.sort_customer_4)
                            selectSort.check = false
                            selectSort.name =
                                getContexts().resources.getString(R.string.sort_customer_4)
                        }
                        "5" -> {
                            requireView().findViewById<TextView>(R.id.tvSort)
                                .setText(R.string.sort_customer_5)
                            selectSort.check = false
                            selectSort.name =
                                getContexts().resources.getString(R.string.sort_customer_5)
                        }
                        "6" -> {
                            requireView().findViewById<TextView>(R.id.tvSort)
                                .setText(R.string.sort_customer_6)
                            selectSort.check = false
                            selectSort.name =
                                getContexts().resources.getString(R.string.sort_customer_6)
                        }
                        "7" -> {
                            requireView().findViewById<TextView>(R.id.tvSort)
                                .setText(R.string.sort_customer_7)
                            selectSort.check = false
                            selectSort.name =
                                getContexts().resources.getString(R.string.sort_customer_7)
                        }
                        "8" -> {
                            requireView().findViewById<TextView>(R.id.tvSort)
                                .setText(R.string.sort_customer_8)
                            selectSort.check = false
                            selectSort.name =
                                getContexts().resources.getString(R.string.sort_customer_8)
                        }
                        "9" -> {
                            requireView().findViewById<TextView>(R.id.tvSort)
                                .setText(R.string.sort_customer_9)
                            selectSort.check = false
                            selectSort.name =
                                getContexts().resources.getString(R.string.sort_customer_9)
                        }
                        "10" -> {
                            requireView().findViewById<TextView>(R.id.tvSort)
                                .setText(R.string.sort_customer_10)
                            selectSort.check = false
                            selectSort.name =
                                getContexts().resources.getString(R.string.sort_customer_10)
                        }
                        "11" -> {
                            requireView().findViewById<TextView>(R.id.tvSort)
                                .setText(R.string.sort_customer_11)
                            selectSort.check = false
                            selectSort.name =
                                getContexts().resources.getString(R.string.sort_customer_11)
                        }
                        "12" -> {
                            requireView().findViewById<TextView>(R.id.tvSort)
                                .setText(R.string.sort_customer_12)
                            selectSort.check = false
                            selectSort.name =
                                getContexts().resources.getString(R.string.sort_customer_12)
                        }
                        "14" -> {
                            requireView().findViewById<TextView>(R.id.tvSort)
                                .setText(R.string.sort_customer_15)
                            selectSort.check = false
                            selectSort.name =
                                getContexts().resources.getString(R.string.sort_customer_15)
                        }
                        "15" -> {
                            requireView().findViewById<TextView>(R.id.tvSort)
                                .setText(R.string.sort_customer_16)
                            selectSort.check = false
                            selectSort.name =
                                getContexts().resources.getString(R.string.sort_customer_16)
                        }
                        else -> {
                            requireView().findViewById<TextView>(R.id.tvSort)
                                .setText(R.string.sort_customer_0)
                            selectSort.check = false
                            selectSort.name =
                                getContexts().resources.getString(R.string.sort_customer_0)
                        }
                    }

                } catch (e: Exception) {
                }

                // The three id lists are cleared before parsing, so a parse failure for one of
                // them sends an empty array for that filter.
                listProvince.clear()
                listSex.clear()
                listProperty.clear()

                try {
                    // Each list is parsed from the whole filter object, not from a single key.
                    var listName2 = JsonParser.parseProvinceList2(jobj.toString())
                    listProvince.addAll(listName2)
                } catch (e: Exception) {
                }

                try {
                    var listName2 = JsonParser.parseSexList2(jobj.toString())
                    listSex.addAll(listName2)
                } catch (e: Exception) {
                }

                try {
                    var listName2 = JsonParser.parsePropertyList2(jobj.toString())
                    listProperty.addAll(listName2)
                } catch (e: Exception) {
                }

                // The chips are replaced, not appended, so repeated loads never duplicate them.
                listSelect.clear()

                adapterSelect.clear()

                //age
                var selectAge = Select()
                try {
                    // Age shows its range only when is_all_age is "0", so an empty value gets the
                    // all-ages label. Worked case: "0" with 20 and 30 gives "age 20 - 30 year",
                    // using the localized words.
                    if (is_all_age == "0") {
                        selectAge.check = true
                        selectAge.name =
                            getContexts().resources.getString(R.string.age) + " " + age_start + " - " + age_end + " " + getContexts().resources.getString(
                                R.string.year
                            )
                    } else {
                        selectAge.check = true
                        selectAge.name = getContexts().resources.getString(R.string.filter_customer_1)
                    }
                } catch (e: Exception) {

                    selectAge.check = true
                    selectAge.name = getContexts().resources.getString(R.string.filter_customer_1)
                }


                val selectPoint = Select()

                // The remaining chips show the range unless their flag is exactly "1", so an empty
                // flag shows the range text with empty bounds.
                if (is_all_point == "1") {
                    selectPoint.check = true
                    selectPoint.name = getContexts().resources.getString(R.string.filter_customer_2)
                } else {
                    selectPoint.check = true
                    selectPoint.name = getContexts().resources.getString(R.string.score) + " " + point_start + " - " + point_end + " " + getContexts().resources.getString(R.string.score)
                }

                try {
                    // Everything from here to the chip listener shares one try, so an exception
                    // while building any of these chips leaves the row empty for this load.
                    val selectPrice = Select()

                    if (is_all_price == "1") {
                        selectPrice.check = true
                        selectPrice.name =
                            getContexts().resources.getString(R.string.filter_customer_3)
                    } else {
                        selectPrice.check = true
                        selectPrice.name =
                            getContexts().resources.getString(R.string.service_rate) + " " + price_start + " - " + price_end + " " + getContexts().resources.getString(
                                R.string.baht
                            )
                    }

                    val selectHeight = Select()
                    if (is_all_height == "1") {
                        selectHeight.check = true
                        selectHeight.name =
                            getContexts().resources.getString(R.string.filter_customer_4)
                    } else {
                        selectHeight.check = true
                        selectHeight.name =
                            getContexts().resources.getString(R.string.height) + " " + height_start + " - " + height_end + " " + getContexts().resources.getString(
                                R.string.centimeter
                            )
                    }

                    val selectWeight = Select()
                    if (is_all_weight == "1") {
                        selectWeight.check = true
                        selectWeight.name =
                            getContexts().resources.getString(R.string.filter_customer_5)
                    } else {
                        selectWeight.check = true
                        selectWeight.name =
                            getContexts().resources.getString(R.string.weight) + " " + weight_start + " - " + weight_end + " " + getContexts().resources.getString(
                                R.string.kilogram
                            )
                    }


                    // The cover range is shown with a percent sign. If an exception occurs, the
                    // chip falls back to the all-cover label.
                    val selectCover = Select()
                    try {
                        if (is_all_cover == "1") {
                            selectCover.check = true
                            selectCover.name =
                                getContexts().resources.getString(R.string.filter_customer_6)
                        } else {
                            selectCover.check = true
                            selectCover.name =
                                getContexts().resources.getString(R.string.on_the_cover) + " " + cover_start + " - " + cover_end + " %"
                        }
                    } catch (e: Exception) {
                        selectCover.check = true
                        selectCover.name =
                            getContexts().resources.getString(R.string.filter_customer_6)
                    }

                    // This order fixes what each adapter position means in the chip row, with sort
                    // at position 0.
                    try {
                        listSelect.add(selectSort)
                        listSelect.add(selectPoint)
                        listSelect.add(selectPrice)
                        listSelect.add(selectAge)
                        listSelect.add(selectWeight)
                        listSelect.add(selectHeight)
                        listSelect.add(selectCover)
                    } catch (e: Exception) {
                    }

                    try {
                        adapterSelect.addAll(listSelect)
                    } catch (e: Exception) {
                    }

                    try {
                        // The chip's check flag picks the action: false (sort) opens DialogSort
                        // with request 1000, while true (any filter chip) opens ActivityFilter and
                        // hides the list.
                        adapterSelect.setOnEventListener({ position ->
                            if (adapterSelect.getItem(position).check == false) {
                                val dialogCreate =
                                    DialogSort()
                                dialogCreate.setTargetFragment(this, 1000)
                                dialogCreate.show((getContexts() as AppCompatActivity).supportFragmentManager, "Sample Fragment")
                            } else {
                                val i = Intent(getContexts(), ActivityFilter::class.java)
                                startActivity(i)
                                getContexts().overridePendingTransition(0, 0)
                                requireView().findViewById<LinearLayout>(R.id.viewFilter)!!
                                    .setVisibility(View.VISIBLE)
                                requireView().findViewById<RecyclerView>(R.id.list2).setVisibility(
                                    View.GONE
                                )
                            }
                        });
                    } catch (e: Exception) {
                    }
                } catch (e: Exception) {

                }
            }
        } catch (e: Exception) {

        }

        // Each range goes out as a {"min", "max"} pair of the stored strings. Worked case:
        // price_start "100" and price_end "500" give "price_filter": {"min": "100", "max": "500"}.
        var priceMaps = JSONObject()
        priceMaps.put("min", price_start)
        priceMaps.put("max", price_end)

        var scoreMaps = JSONObject()
        scoreMaps.put("min", point_start)
        scoreMaps.put("max", point_end)

        var distanceMaps = JSONObject()
        distanceMaps.put("min", km_start)
        distanceMaps.put("max", km_end)

        // featureList and faceList are always sent empty.
        var featureList = ArrayList<String>()

        var heightMaps = JSONObject()
        heightMaps.put("min", height_start)
        heightMaps.put("max", height_end)

        var weightMaps = JSONObject()
        weightMaps.put("min", weight_start)
        weightMaps.put("max", weight_end)

        var coverMaps = JSONObject()
        coverMaps.put("min", cover_start)
        coverMaps.put("max", cover_end)

        var ageMaps = JSONObject()
        ageMaps.put("min", age_start)
        ageMaps.put("max", age_end)

        var faceList = ArrayList<String>()

        // Each filter list is sent as an array of id objects. Worked case: sexes with ids 1 and 2
        // give [{"id":1},{"id":2}], and an empty list gives [].
        var jGender = JSONArray()
        for (i in 0..listSex.size - 1) {
            val jResult = JSONObject()
            jResult.put("id", listSex[i].id)
            jGender.put(jResult)
        }
        var jProperty = JSONArray()
        for (i in 0..listProperty.size - 1) {
            val jResult = JSONObject()
            jResult.put("id", listProperty[i].id)
            jProperty.put(jResult)
        }
        var jProvider = JSONArray()
        for (i in 0..listProvince.size - 1) {
            val jResult = JSONObject()
            jResult.put("id", listProvince[i].id)
            jProvider.put(jResult)
        }

        val mainParams = JSONObject()
        mainParams.put("price_filter", priceMaps)
        mainParams.put("score_filter", scoreMaps)
        mainParams.put("distance_filter", distanceMaps)
        mainParams.put("feature_filter", featureList)
        mainParams.put("height_filter", heightMaps)
        mainParams.put("weight_filter", weightMaps)
        mainParams.put("cover_filter", coverMaps)
        mainParams.put("face_filter", faceList)
        mainParams.put("vaccine_filter", covid_vaccine)

        mainParams.put("gender_filter", jGender)

        mainParams.put("age_filter", ageMaps)
        mainParams.put("property_filter", jProperty)
        mainParams.put("province_filter", jProvider)
        mainParams.put("location_type", location_type)

        // page is read when the body is built, so a Load More click sends the page it has just
        // computed.
        mainParams.put("page", page)

        mainParams.put("is_all_point", is_all_point)
        mainParams.put("is_all_price", is_all_price)
        mainParams.put("is_all_height", is_all_height)
        mainParams.put("is_all_weight", is_all_weight)
        mainParams.put("is_all_property", is_all_property)
        mainParams.put("is_online", is_online)

        mainParams.put("is_all_cover", is_all_cover)
        mainParams.put("is_all_sex", is_all_sex)
        mainParams.put("is_all_age", is_all_age)

        mainParams.put("lat", lat1)
        mainParams.put("lon", lon1)

        // classCustomer is set only by getInfo; until the class data has been parsed nothing is
        // loaded here, and getInfo goes on to load the list once it has.
        val customer = classCustomer ?: return
        // The credits from the class data go into the body under the key "price", next to the
        // price_filter range.
        mainParams.put("price", customer.credits_remaining)

        mainParams.put("sort", sort)

        // The dialog is shown only when the request is actually posted; the early return above
        // skips both.
        try {
            dia!!.show()
        } catch (e: Exception) {
        }

        System.out.println("AAAAAAAAAAA " + page)
        getServiceConnection().post(false, Constants.URL_LIST_WORKERS, mainParams, object : ServiceApi.CallBackListener {
            override fun callback(result: String) {

                // When the paging state cannot be reset, the list is left untouched
                run loaded@{
                    try {
                        // A reply for the listing's first page replaces the list, and later pages
                        // append. Worked case: after Reset, page=page2=1 clears; then Load More
                        // sends 2, which appends.
                        if (page == page2) {
                            adapterWorkerList.clear()
                            listWorkerInfo.clear()
                        }

                        // Storing the loaded page is what lets the next Load More compute page + 1
                        // from it.
                        UtilApps.setPage(getContexts(), page)
                    } catch (e: Exception) {
                        return@loaded
                    }

                    try {

                        // The new page is appended to listWorkerInfo, and the adapter is then
                        // refilled from the whole list, not only from the new items.
                        var newList = JsonParser.parseWorkerInfoList(result)
                        listWorkerInfo.addAll(newList)
                        adapterWorkerList.clear()
                        adapterWorkerList.addAll(listWorkerInfo)
                    } catch (e: Exception) {
                    }

                    try {
                        // An empty accumulated list shows the viewFilter panel instead of list2.
                        // This also holds when a page parse fails on the first page.
                        if (listWorkerInfo.size == 0) {
                            requireView().findViewById<LinearLayout>(R.id.viewFilter)!!
                                .setVisibility(
                                    View.VISIBLE
                                )
                            requireView().findViewById<RecyclerView>(R.id.list2).setVisibility(
                                View.GONE
                            )
                        } else {
                            requireView().findViewById<LinearLayout>(R.id.viewFilter)!!
                                .setVisibility(
                                    View.GONE
                                )
                            requireView().findViewById<RecyclerView>(R.id.list2).setVisibility(
                                View.VISIBLE
                            )
                        }
                    } catch (e: Exception) {
                    }

                    try {
                        // The click listener is re-set after every reply and opens
                        // ActivityProfileDetail with the tapped worker's id as the "id" extra.
                        adapterWorkerList.setOnEventListener({ position ->
                            val i = Intent(getContexts(), ActivityProfileDetail::class.java)
                            i.putExtra("id", adapterWorkerList.getItem(position).id)
                            startActivity(i)
                            getContexts().overridePendingTransition(0, 0)
                        });
                    } catch (e: Exception) {
                    }
                }

                // The dialog is dismissed even when the paging reset above bailed out.
                try {
                    dia!!.dismiss()
                } catch (e: Exception) {
                }

            }

            // The visibility follows what is already loaded: earlier pages stay visible after a
            // failed later page.
            override fun fail(result: String) {

                try {
                    if (listWorkerInfo.size == 0) {
                        requireView().findViewById<LinearLayout>(R.id.viewFilter)!!.setVisibility(
                            View.VISIBLE
                        )
                        requireView().findViewById<RecyclerView>(R.id.list2).setVisibility(View.GONE)
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.viewFilter)!!.setVisibility(
                            View.GONE
                        )
                        requireView().findViewById<RecyclerView>(R.id.list2).setVisibility(View.VISIBLE)
                    }
                } catch (e: Exception) {
                }

                // A failed listing request is taken as the end of the results: bak blocks every
                // further Load More until a new list (refresh, sort, Reset or Search) sets it back
                // to false.
                bak = true
                try {
                    requireView().findViewById<LinearLayout>(R.id.btnLoadMore).visibility = View.GONE
                } catch (e: Exception) {
                }

                try {
                    dia!!.dismiss()
                } catch (e: Exception) {
                }

            }
        })
    }

    /**
     * Keyword search with the same paging and reply handling as getUserList. The body holds only
     * the page, the coordinates and the search text, and no stored filter.
     */
    fun getUserListSearch() {
        val mainParams = JSONObject()
        mainParams.put("page", page)
        mainParams.put("lat", lat1)
        mainParams.put("lon", lon1)
        // The text is read when the request is sent, so a Load More uses whatever is in the box at
        // that moment, not the text that started the search.
        mainParams.put("key", requireView().findViewById<EditText>(R.id.edtSearch).text.toString())

        try {
            dia!!.show()
        } catch (e: Exception) {
        }

        System.out.println("AAAAAAAAAAA " + page)
        getServiceConnection().post(
            false, Constants.URL_GET_WORKER_SEARCH, mainParams
            , object : ServiceApi.CallBackListener {
                override fun callback(result: String) {

                    // When the paging state cannot be reset, the list is left untouched
                    run loaded@{
                        try {
                            // Same replace-or-append rule as the filtered list: only a reply for
                            // page2 clears what is shown.
                            if (page == page2) {
                                adapterWorkerList.clear()
                                listWorkerInfo.clear()
                            }

                            UtilApps.setPage(getContexts(), page)
                        } catch (e: Exception) {
                            return@loaded
                        }

                        try {

                            var newList = JsonParser.parseWorkerInfoList(result)
                            listWorkerInfo.addAll(newList)
                            adapterWorkerList.clear()
                            adapterWorkerList.addAll(listWorkerInfo)
                        } catch (e: Exception) {
                        }

                        try {
                            if (listWorkerInfo.size == 0) {
                                requireView().findViewById<LinearLayout>(R.id.viewFilter)!!
                                    .setVisibility(
                                        View.VISIBLE
                                    )
                                requireView().findViewById<RecyclerView>(R.id.list2).setVisibility(
                                    View.GONE
                                )
                            } else {
                                requireView().findViewById<LinearLayout>(R.id.viewFilter)!!
                                    .setVisibility(
                                        View.GONE
                                    )
                                requireView().findViewById<RecyclerView>(R.id.list2).setVisibility(
                                    View.VISIBLE
                                )
                            }
                        } catch (e: Exception) {
                        }

                        try {
                            adapterWorkerList.setOnEventListener({ position ->
                                val i = Intent(getContexts(), ActivityProfileDetail::class.java)
                                i.putExtra("id", adapterWorkerList.getItem(position).id)
                                startActivity(i)
                                getContexts().overridePendingTransition(0, 0)
                            });
                        } catch (e: Exception) {
                        }
                    }

                    try {
                        dia!!.dismiss()
                    } catch (e: Exception) {
                    }

                }

                // A failed search page hides Load More just as a failed list page does, and keeps
                // the results already shown.
                override fun fail(result: String) {

                    try {
                        if (listWorkerInfo.size == 0) {
                            requireView().findViewById<LinearLayout>(R.id.viewFilter)!!
                                .setVisibility(
                                    View.VISIBLE
                                )
                            requireView().findViewById<RecyclerView>(R.id.list2).setVisibility(
                                View.GONE
                            )
                        } else {
                            requireView().findViewById<LinearLayout>(R.id.viewFilter)!!
                                .setVisibility(
                                    View.GONE
                                )
                            requireView().findViewById<RecyclerView>(R.id.list2).setVisibility(
                                View.VISIBLE
                            )
                        }
                    } catch (e: Exception) {
                    }

                    // The search path sets the same flag, so a failed search also blocks Load More
                    // until Reset, Search, a refresh or a sort result clears it.
                    bak = true
                    try {
                        requireView().findViewById<LinearLayout>(R.id.btnLoadMore).visibility =
                            View.GONE
                    } catch (e: Exception) {
                    }

                    try {
                        dia!!.dismiss()
                    } catch (e: Exception) {
                    }

                }
            })
    }

    /**
     * The prompt cannot be dismissed by tapping outside it, and its only button opens the system
     * location settings.
     */
    private fun showGPSDisabledAlertToUser() {
        val alertDialogBuilder = AlertDialog.Builder(getContexts())
        alertDialogBuilder.setMessage(getContexts().resources.getString(R.string.warn14))
            .setCancelable(false)
            .setPositiveButton(getContexts().resources.getString(R.string.warn15),
                DialogInterface.OnClickListener { dialog, id ->
                    val callGPSSettingIntent = Intent(
                        Settings.ACTION_LOCATION_SOURCE_SETTINGS
                    )
                    startActivity(callGPSSettingIntent)
                })
        val alert: AlertDialog = alertDialogBuilder.create()
        alert.show()
    }

    fun onBackPressed() {

    }

    /**
     * Loads the HOME_TOP banner image and makes it open the banner's link. It is called only from
     * the refresh and sort reload paths.
     */
    fun getImgBanner() {
        val mainParams = JSONObject()
        mainParams.put("position", "HOME_TOP")
        getServiceConnection().post(true, Constants.URL_GET_BANNER_CUSTOMER
            , mainParams, object : ServiceApi.CallBackListener {
                override fun callback(result: String) {
                    var logo: String?
                    var link: String?

                    try {
                        val jObj = JSONObject(result)
                        var data = JsonData.getStringData(jObj, "data")

                        // An empty "data" clears the banner to the placeholder and leaves any
                        // earlier click listener in place.
                        if (data.length == 0) {
                            Glide.with(getContexts()).load("").placeholder(R.drawable.background_white).into(
                                requireView().findViewById<ImageView>(R.id.imgBanner)
                            )
                            return
                        }

                        val jObject = JSONObject(data)

                        logo = JsonData.getStringData(jObject, "banner_url")
                        link = JsonData.getStringData(jObject, "link")
                    } catch (e: Exception) {
                        // On a malformed reply, the image and its listener are left as they were.
                        return
                    }

                    try {
                        // banner_url is relative and is prefixed with Constants.HEAD_IMG to form
                        // the image address.
                        Glide.with(getContexts()).load(Constants.HEAD_IMG + logo).placeholder(R.drawable.background_white).into(
                            requireView().findViewById<ImageView>(R.id.imgBanner)
                        )
                    } catch (e: Exception) {
                    }

                    try {
                        requireView().findViewById<ImageView>(R.id.imgBanner)
                            .setOnClickListener {
                                // The tap opens the link in whatever app handles ACTION_VIEW, and
                                // an empty link makes the tap do nothing.
                                if (link!!.isNotEmpty()) {
                                    val intent = Intent()
                                    intent.action = Intent.ACTION_VIEW
                                    intent.data = Uri.parse(link)
                                    getContexts().startActivity(intent)
                                }
                            }
                    } catch (e: Exception) {
                    }
                }

                // On a failed request the banner falls back to the white placeholder.
                override fun fail(result: String) {
                    try {
                        Glide.with(getContexts()).load("").placeholder(R.drawable.background_white).into(
                            requireView().findViewById<ImageView>(R.id.imgBanner)
                        )
                    } catch (e: Exception) {
                    }
                }
            })
    }

    /**
     * Handles the result of DialogSort, opened with request code 1000 from btnSort or the sort
     * chip. Other codes and cancelled results are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            //Get value with key value from intent data
            val myValue: String = data?.getStringExtra("value").toString()
            requireView().findViewById<TextView>(R.id.tvSort)
                .setTextColor(resources.getColor(R.color.black))
            // When the stored filter has data, getUserList later sets tvSort again from its sort
            // field.
            requireView().findViewById<TextView>(R.id.tvSort).setText(myValue)
            adapterWorkerList.clear()
            listWorkerInfo.clear()
            UtilApps.setPage(getContexts(), 1)
            page = 1
            page2 = 1
            bak = false
            requireView().findViewById<LinearLayout>(R.id.btnLoadMore).visibility = View.VISIBLE
            // Reloading through getInfo rebuilds the chips and fetches page 1 with the current
            // stored filter.
            getInfo()
            getImgBanner()
        }
    }

    /**
     * Any successful GET shows the popup dialog, whatever the reply body contains, and a failure
     * shows nothing.
     */
    fun getNotiPopUp() {
        getServiceConnection().get(true, Constants.URL_CHECK_MY_NOTI_POPUP
            , object : ServiceApi.CallBackListener {
                override fun callback(result: String) {
                    var dialogCreate = DialogNotiPopUpCustomerPage1()
                    dialogCreate.show((getContexts() as AppCompatActivity).supportFragmentManager, "MyCustomFragment");
                }

                override fun fail(result: String) {

                }
            })
    }

    /**
     * Same pattern as getNotiPopUp: a successful GET always shows DialogConnectLine, and a failure
     * is ignored.
     */
    fun checkLine() {
        getServiceConnection().get(
            true, Constants.URL_CHECK_LINE
            , object : ServiceApi.CallBackListener {
                override fun callback(result: String) {
                    var dialogCreate = DialogConnectLine()
                    dialogCreate.show((getContexts() as AppCompatActivity).supportFragmentManager, "MyCustomFragment")
                }

                override fun fail(result: String) {
                }
            })
    }
}

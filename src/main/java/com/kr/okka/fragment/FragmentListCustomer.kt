/*
 * Drives a customer screen with two top-level tabs, board and job, each split into an in-progress
 * and a finished sub-tab, for four RecyclerViews of which one is shown at a time. The static
 * tab1/tab2 pair holds the selection. onResume, swipe-to-refresh, the tab buttons and the count
 * shortcuts all read or set it, then hide every list, show the matching one, clear its shared
 * backing list, reset its page to 1 and call the matching fetch. Each fetch posts a page number,
 * appends the parsed rows, re-sorts the whole list and refills the adapter, so load-more grows the
 * list rather than replacing it. Count requests fill the sub-tab labels and the shortcut texts,
 * and one of them can move the screen to the job tab once per created view.
 */
package com.kr.okka.fragment

import android.Manifest
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.kr.okka.FragmentMy
import com.kr.okka.R
import com.kr.okka.activity.ActivityBoardDetailCustomer
import com.kr.okka.activity.ActivityJobByID
import com.kr.okka.activity.ActivityMyNotiCustomer
import com.kr.okka.activity.SingleShotLocationProvider
import com.kr.okka.adapter.AdapterBoardCustomer
import com.kr.okka.adapter.AdapterBoardCustomer2
import com.kr.okka.adapter.AdapterJobNow
import com.kr.okka.dialog.DialogConnectLine
import com.kr.okka.dialog.DialogNotiPopUpCustomerPage1
import com.kr.okka.model.BoardCustomer
import com.kr.okka.model.JobNow
import com.kr.okka.utils.Constants
import com.kr.okka.utils.JsonData
import com.kr.okka.utils.JsonParser
import com.kr.okka.utils.ServiceApi
import com.kr.okka.utils.UtilApps
import org.json.JSONObject

/**
 * Views are looked up by id each time they are needed. Handlers registered in onCreateView use its
 * local view v, and code that runs later in network callbacks uses requireView(). The four
 * page/flag pairs below each belong to exactly one list and one fetch method.
 */
class FragmentListCustomer : FragmentMy() {
    /**
     * Backing rows for both job lists. getJob and getJobFinish both append into this one list, so
     * every switch between the two clears it first and resets the page counter of the list about
     * to load.
     */
    var listJobNow: ArrayList<JobNow> = ArrayList()
    /**
     * Backing rows for both board lists, shared the same way by getJobBoard and getJobBoardFinish.
     * It is cleared together with whichever board adapter is being rebuilt.
     */
    var listBoardCustomer: ArrayList<BoardCustomer> = ArrayList()
    /**
     * Bound to both list (in progress) and list3 (finished). The two job RecyclerViews therefore
     * show the same rows, and only their visibility decides which one the user sees.
     */
    private lateinit var adapterJobNow: AdapterJobNow
    /**
     * Adapter of list4, the finished-board list, filled only by getJobBoardFinish.
     */
    private lateinit var adapterBoardCustomer: AdapterBoardCustomer
    /**
     * Adapter of list2, the in-progress board list, filled only by getJobBoard.
     */
    private lateinit var adapterBoardCustomer2: AdapterBoardCustomer2
    /**
     * Page number that getJob sends as "page" for list. It starts at 1 on every rebuild and goes
     * up by one on each load-more tap while the in-progress job list is showing.
     */
    var page = 1
    /**
     * Set to true when a getJob request fails. Reset to false together with page.
     */
    var bak = false
    /**
     * Page counter and failure flag for getJobBoard and list2, handled the same way as page and
     * bak.
     */
    var page2 = 1
    var bak2 = false
    /**
     * Page counter and failure flag for getJobFinish and list3.
     */
    var page3 = 1
    var bak3 = false
    /**
     * Page counter and failure flag for getJobBoardFinish and list4.
     */
    var page4 = 1
    var bak4 = false
    var dia: ProgressDialog? = null
    /**
     * False only from view creation until the first top-level tab tap, shortcut tap, swipe refresh
     * or automatic switch; each of these sets it to true. getCountBoard switches to the job tab
     * only while it is still false, so the automatic switch happens at most once per created view.
     * Sub-tab taps leave it unchanged.
     */
    var isfirst = false

    /**
     * Companion fields are static, so the selection outlives this fragment's view and instance.
     * onResume rebuilds the screen from these values instead of from defaults, and a new instance
     * opens on whatever tab was last chosen.
     */
    companion object {
        // tab1: 0 = board, 1 = job; tab2: 0 = in progress, 1 = finished
        var tab1: Int = 0
        var tab2: Int = 0
        // Setter form used by Kotlin callers
        @JvmName("setTab1Of") fun setTab1(v: Int) { tab1 = v }
        /**
         * Same renaming for the tab2 setter, compiled as setTab2Of.
         */
        @JvmName("setTab2Of") fun setTab2(v: Int) { tab2 = v }
    }

    /**
     * Creates the adapters, resets every page counter and flag, binds the four lists and wires all
     * click handlers. It requests no list page itself: the first page for the selected tab comes
     * from onResume, which runs after this. The only requests started here are the two popup
     * checks.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.fragment_list_customer, container, false)
        // setContext runs before every getContexts() call in this method, including the adapter
        // constructors just below.
        activity?.let { setContext(it) }
        // A recreated view re-arms the one-time switch to the job tab in getCountBoard.
        isfirst = false
        adapterJobNow = AdapterJobNow(getContexts())
        adapterBoardCustomer = AdapterBoardCustomer(getContexts())
        adapterBoardCustomer2 = AdapterBoardCustomer2(getContexts())
        // Clear job rows and reset both job counters. The fragment instance can outlive its view,
        // so the fields may still hold rows from an earlier view.
        adapterJobNow.clear()
        listJobNow.clear()
        page = 1
        bak = false
        page3 = 1
        bak3 = false
        // The same reset for the board rows and both board counters. adapterBoardCustomer is not
        // cleared here; it is cleared when list4 is rebuilt.
        adapterBoardCustomer2.clear()
        listBoardCustomer.clear()
        page2 = 1
        bak2 = false
        page4 = 1
        bak4 = false
        // Load-more starts visible. Only a failed fetch hides it, and every list rebuild shows it
        // again.
        v.findViewById<LinearLayout>(R.id.btnLoadMore).visibility = View.VISIBLE
        // The popup check runs unless the stored value is exactly "1". Any other value lets
        // getNotiPopUp request the server, which shows its dialog on any successful reply.
        if (!UtilApps.getHideNotiCustmer(getContexts()).equals("1")) {
            getNotiPopUp()
        }
        // No stored flag guards this check, so it runs on every view creation.
        checkLine()

        // In-progress job list. Its layout manager is vertical and not reversed, so rows appear in
        // the adapter's order, which the fetch methods keep sorted.
        val list = v.findViewById<RecyclerView>(R.id.list)
        val layoutManager = LinearLayoutManager(getContexts(), LinearLayoutManager.VERTICAL, false)
        list.layoutManager = layoutManager
        list.adapter = adapterJobNow
        list.isNestedScrollingEnabled = true
        adapterJobNow.addAll(listJobNow)

        // Finished job list. It gets the same adapter instance as list, so whichever of the two is
        // visible shows the rows of the last job fetch.
        val list3 = v.findViewById<RecyclerView>(R.id.list3)
        val layoutManager3 = LinearLayoutManager(getContexts(), LinearLayoutManager.VERTICAL, false)
        list3.layoutManager = layoutManager3
        list3.adapter = adapterJobNow
        list3.isNestedScrollingEnabled = true
        adapterJobNow.addAll(listJobNow)

        // In-progress board list, bound to adapterBoardCustomer2.
        val list2 = v.findViewById<RecyclerView>(R.id.list2)
        val layoutManager2 =
            LinearLayoutManager(getContexts(), LinearLayoutManager.VERTICAL, false)
        list2.layoutManager = layoutManager2
        list2.adapter = adapterBoardCustomer2
        list2.isNestedScrollingEnabled = true

        // Finished board list, bound to adapterBoardCustomer.
        val list4 = v.findViewById<RecyclerView>(R.id.list4)
        val layoutManager4 =
            LinearLayoutManager(getContexts(), LinearLayoutManager.VERTICAL, false)
        list4.layoutManager = layoutManager4
        list4.adapter = adapterBoardCustomer
        list4.isNestedScrollingEnabled = true

        // Picks the page counter of the visible list from tab1 and tab2, increments it and
        // fetches. The list is not cleared, so the new rows are appended. Example: with tab1=1,
        // tab2=1 and page3=2, page3 becomes 3 and getJobFinish posts {"page":3}.
        v.findViewById<LinearLayout>(R.id.btnLoadMore).setOnClickListener {
            if (tab1 == 0) {
                if (tab2 == 0) {
                    page2++
                    getJobBoard()
                } else {
                    page4++
                    getJobBoardFinish()
                }
            } else {
                if (tab2 == 0) {
                    page++
                    getJob()
                } else {
                    page3++
                    getJobFinish()
                }
            }

        }

        // In-progress sub-tab: styles the two sub-tab buttons, records tab2=0, then rebuilds the
        // in-progress list of whichever top tab is active, starting from page 1.
        v.findViewById<LinearLayout>(R.id.btnProcess).setOnClickListener {
            v.findViewById<View>(R.id.lineProcess).visibility = View.GONE
            v.findViewById<View>(R.id.lineFinish).visibility = View.GONE
            v.findViewById<TextView>(R.id.tvProcess)
                .setTextColor(ContextCompat.getColor(getContexts(), R.color.white))
            v.findViewById<TextView>(R.id.tvFinish)
                .setTextColor(ContextCompat.getColor(getContexts(), R.color.black))
            v.findViewById<LinearLayout>(R.id.btnProcess)
                .setBackgroundResource(R.color.bg_text_select)
            v.findViewById<LinearLayout>(R.id.btnFinish).setBackgroundResource(R.color.white)

            // tab2 is recorded before the fetch, so a later load-more tap or onResume targets this
            // sub-tab.
            tab2 = 0
            if (tab1 == 0) {
                list.visibility = View.GONE
                list2.visibility = View.VISIBLE
                list3.visibility = View.GONE
                list4.visibility = View.GONE
                // The adapter and its backing list are cleared before page2 is reset. getJobBoard
                // appends to listBoardCustomer and refills the adapter from it, so rows left over
                // from the finished boards would otherwise be merged and re-sorted with the new
                // page.
                adapterBoardCustomer2.clear()
                listBoardCustomer.clear()
                page2 = 1
                bak2 = false
                v.findViewById<LinearLayout>(R.id.btnLoadMore).visibility = View.VISIBLE
                getJobBoard()
            } else {
                list.visibility = View.VISIBLE
                list2.visibility = View.GONE
                list3.visibility = View.GONE
                list4.visibility = View.GONE
                // Same reasoning for jobs: listJobNow may still hold finished-job rows, and they
                // must go before page 1 of in-progress jobs is appended.
                adapterJobNow.clear()
                listJobNow.clear()
                page = 1
                bak = false
                v.findViewById<LinearLayout>(R.id.btnLoadMore).visibility = View.VISIBLE
                getJob()
            }
        }

        // Finished sub-tab: the mirror of btnProcess. It records tab2=1 and rebuilds list4
        // (boards) or list3 (jobs) from page 1.
        v.findViewById<LinearLayout>(R.id.btnFinish).setOnClickListener {
            v.findViewById<View>(R.id.lineProcess).visibility = View.GONE
            v.findViewById<View>(R.id.lineFinish).visibility = View.GONE
            v.findViewById<TextView>(R.id.tvProcess)
                .setTextColor(ContextCompat.getColor(getContexts(), R.color.black))
            v.findViewById<TextView>(R.id.tvFinish)
                .setTextColor(ContextCompat.getColor(getContexts(), R.color.white))
            v.findViewById<LinearLayout>(R.id.btnProcess).setBackgroundResource(R.color.white)
            v.findViewById<LinearLayout>(R.id.btnFinish)
                .setBackgroundResource(R.color.bg_text_select)

            tab2 = 1
            if (tab1 == 0) {
                list.visibility = View.GONE
                list2.visibility = View.GONE
                list3.visibility = View.GONE
                list4.visibility = View.VISIBLE
                // adapterBoardCustomer is the one bound to list4. adapterBoardCustomer2 keeps its
                // rows but is hidden with list2.
                adapterBoardCustomer.clear()
                listBoardCustomer.clear()
                page4 = 1
                bak4 = false
                v.findViewById<LinearLayout>(R.id.btnLoadMore).visibility = View.VISIBLE
                getJobBoardFinish()
            } else {
                list.visibility = View.GONE
                list2.visibility = View.GONE
                list3.visibility = View.VISIBLE
                list4.visibility = View.GONE
                // adapterJobNow is shared by list and list3, so clearing it also empties the
                // hidden in-progress job list.
                adapterJobNow.clear()
                listJobNow.clear()
                page3 = 1
                bak3 = false
                v.findViewById<LinearLayout>(R.id.btnLoadMore).visibility = View.VISIBLE
                getJobFinish()
            }

        }
        // Job top tab: sets isfirst so getCountBoard can no longer switch automatically. It always
        // lands on the in-progress sub-tab, reloads list from page 1 and refreshes both count
        // sets.
        v.findViewById<LinearLayout>(R.id.viewJob).setOnClickListener {
            isfirst = true
            tab1 = 1
            tab2 = 0
            v.findViewById<LinearLayout>(R.id.viewJob)
                .setBackgroundResource(R.drawable.bg_rec_round_white31)
            v.findViewById<LinearLayout>(R.id.viewBoard).setBackgroundResource(R.color.transparent)
            v.findViewById<TextView>(R.id.tvJob)
                .setTextColor(ContextCompat.getColor(getContexts(), R.color.bg_text_select));
            v.findViewById<TextView>(R.id.tvBoard)
                .setTextColor(ContextCompat.getColor(getContexts(), R.color.white));
            v.findViewById<View>(R.id.lineProcess).visibility = View.GONE
            v.findViewById<View>(R.id.lineFinish).visibility = View.GONE
            v.findViewById<TextView>(R.id.tvProcess)
                .setTextColor(ContextCompat.getColor(getContexts(), R.color.white))
            v.findViewById<TextView>(R.id.tvFinish)
                .setTextColor(ContextCompat.getColor(getContexts(), R.color.black))
            v.findViewById<LinearLayout>(R.id.btnProcess)
                .setBackgroundResource(R.color.bg_text_select)
            v.findViewById<LinearLayout>(R.id.btnFinish).setBackgroundResource(R.color.white)

            list.visibility = View.VISIBLE
            list2.visibility = View.GONE
            list3.visibility = View.GONE
            list4.visibility = View.GONE
            adapterJobNow.clear()
            listJobNow.clear()
            page = 1
            bak = false
            v.findViewById<LinearLayout>(R.id.btnLoadMore).visibility = View.VISIBLE
            getJob()
            // getCountJobs writes job counts into the sub-tab labels and the job shortcut.
            // getCountBoard2 writes the board shortcut text and makes it a tap target back to the
            // board tab.
            getCountJobs()
            getCountBoard2()
            // On the job tab the board shortcut is shown and the job shortcut hidden; the board
            // tab does the reverse.
            v.findViewById<TextView>(R.id.tvBoardActive).visibility = View.VISIBLE
            v.findViewById<TextView>(R.id.tvJobActive).visibility = View.GONE
        }

        // Board top tab: the mirror of viewJob, loading list2 from page 1. getCountBoard is called
        // after isfirst was set, so here it only updates labels and never switches tabs.
        v.findViewById<LinearLayout>(R.id.viewBoard).setOnClickListener {
            isfirst = true
            tab1 = 0
            tab2 = 0
            v.findViewById<LinearLayout>(R.id.viewBoard)
                .setBackgroundResource(R.drawable.bg_rec_round_white31)
            v.findViewById<LinearLayout>(R.id.viewJob).setBackgroundResource(R.color.transparent)
            v.findViewById<TextView>(R.id.tvBoard)
                .setTextColor(ContextCompat.getColor(getContexts(), R.color.bg_text_select));
            v.findViewById<TextView>(R.id.tvJob)
                .setTextColor(ContextCompat.getColor(getContexts(), R.color.white));
            list.visibility = View.GONE
            list2.visibility = View.VISIBLE
            list3.visibility = View.GONE
            list4.visibility = View.GONE
            adapterBoardCustomer2.clear()
            listBoardCustomer.clear()
            page2 = 1
            bak2 = false
            v.findViewById<LinearLayout>(R.id.btnLoadMore).visibility = View.VISIBLE
            getJobBoard()
            getCountBoard()
            getCountJobs2()
            v.findViewById<TextView>(R.id.tvBoardActive).visibility = View.GONE
            v.findViewById<TextView>(R.id.tvJobActive).visibility = View.VISIBLE
        }

        // Opens the customer notification screen. overridePendingTransition(0, 0) on getContexts()
        // suppresses the activity transition animation.
        v.findViewById<FrameLayout>(R.id.btnNoti).setOnClickListener {
            val i = Intent(getContexts(), ActivityMyNotiCustomer::class.java)
            startActivity(i)
            getContexts().overridePendingTransition(0, 0)
        }
        return v
    }

    /**
     * Fetches the two top-tab totals with an empty request body. The reply's "data" field is read
     * as a string and parsed again as a JSON object. "job" is read as an int and "board" as a
     * string, and each is shown with one space on either side, e.g. job 4 becomes " 4 ".
     */
    fun getCount() {
        var nObj = JSONObject()
        getServiceConnection().post(
            false,
            Constants.URL_CUSTOMER_COUNT_LIST,
            nObj,
            object : ServiceApi.CallBackListener {
                override fun callback(result: String?) {
                    // Any exception in here is caught and leaves both labels as they were. This
                    // covers malformed JSON, a missing key, and requireView() throwing because the
                    // view was destroyed before the reply arrived.
                    try {
                        var data: String = JsonData.getStringData(JSONObject(result), "data")
                        val jo = JSONObject(data)
                        val job = JsonData.getIntData(jo, "job")
                        val board = JsonData.getStringData(jo, "board")
                        requireView().findViewById<TextView>(R.id.tvJobNum).setText(" " + job + " ")
                        requireView().findViewById<TextView>(R.id.tvBoardNum)
                            .setText(" " + board + " ")

                    } catch (e: Exception) {

                    }

                }

                // A failed request changes nothing on screen.
                override fun fail(result: String?) {

                }

            })
    }

    /**
     * Fetches job counts and writes them into the sub-tab labels and the job shortcut. Example:
     * process=2 and finish "7" give tvProcess = work_in_progress + " (2)", tvFinish = job_done + "
     * (7)" and tvJobActive = active_appointment + " 2 " + job.
     */
    fun getCountJobs() {
        var nObj = JSONObject()
        getServiceConnection().post(
            false,
            Constants.URL_CUSTOMER_COUNT_JOBS,
            nObj,
            object : ServiceApi.CallBackListener {
                // Because getCountBoard writes the same two sub-tab labels, the last reply to
                // arrive decides which counts they show. Callers pick which of the two to call
                // from tab1.
                override fun callback(result: String?) {
                    try {
                        var data: String = JsonData.getStringData(JSONObject(result), "data")
                        val jo = JSONObject(data)
                        val process = JsonData.getIntData(jo, "process")
                        val finish = JsonData.getStringData(jo, "finish")

                        requireView().findViewById<TextView>(R.id.tvProcess).setText(
                            getResources().getString(R.string.work_in_progress) + " (" + process + ")"
                        )
                        requireView().findViewById<TextView>(R.id.tvFinish)
                            .setText(
                                getResources().getString(R.string.job_done) + " (" + finish + ")"
                            )
                        requireView().findViewById<TextView>(R.id.tvJobActive).setText(
                            getResources().getString(R.string.active_appointment) + " " + process + " " + getResources().getString(
                                R.string.job
                            )
                        )

                    } catch (e: Exception) {

                    }

                }

                override fun fail(result: String?) {

                }

            })
    }

    /**
     * Updates only the job shortcut text from the job counts; the sub-tab labels are left alone.
     * It also attaches the shortcut's click handler, used while the board tab is active.
     */
    fun getCountJobs2() {
        var nObj = JSONObject()
        getServiceConnection().post(
            false,
            Constants.URL_CUSTOMER_COUNT_JOBS,
            nObj,
            object : ServiceApi.CallBackListener {
                override fun callback(result: String?) {
                    try {
                        var data: String = JsonData.getStringData(JSONObject(result), "data")
                        val jo = JSONObject(data)
                        val process = JsonData.getIntData(jo, "process")
                        val finish = JsonData.getStringData(jo, "finish")

                        requireView().findViewById<TextView>(R.id.tvJobActive).setText(
                            getResources().getString(R.string.active_appointment) + " " + process + " " + getResources().getString(
                                R.string.job
                            )
                        )
                        // A View keeps a single click listener, so re-attaching on every reply
                        // replaces the earlier handler rather than stacking them. The handler
                        // repeats viewJob's steps through requireView(), because onCreateView's
                        // local views are out of scope here.
                        requireView().findViewById<TextView>(R.id.tvJobActive).setOnClickListener {
                            isfirst = true
                            tab1 = 1
                            tab2 = 0
                            requireView().findViewById<LinearLayout>(R.id.viewJob)
                                .setBackgroundResource(R.drawable.bg_rec_round_white31)
                            requireView().findViewById<LinearLayout>(R.id.viewBoard)
                                .setBackgroundResource(R.color.transparent)
                            requireView().findViewById<TextView>(R.id.tvJob)
                                .setTextColor(ContextCompat.getColor(getContexts(), R.color.bg_text_select));
                            requireView().findViewById<TextView>(R.id.tvBoard)
                                .setTextColor(ContextCompat.getColor(getContexts(), R.color.white));
                            requireView().findViewById<View>(R.id.lineProcess).visibility = View.GONE
                            requireView().findViewById<View>(R.id.lineFinish).visibility = View.GONE
                            requireView().findViewById<TextView>(R.id.tvProcess)
                                .setTextColor(ContextCompat.getColor(getContexts(), R.color.white))
                            requireView().findViewById<TextView>(R.id.tvFinish)
                                .setTextColor(ContextCompat.getColor(getContexts(), R.color.black))
                            requireView().findViewById<LinearLayout>(R.id.btnProcess)
                                .setBackgroundResource(R.color.bg_text_select)
                            requireView().findViewById<LinearLayout>(R.id.btnFinish)
                                .setBackgroundResource(R.color.white)

                            requireView().findViewById<RecyclerView>(R.id.list).visibility = View.VISIBLE
                            requireView().findViewById<RecyclerView>(R.id.list2).visibility = View.GONE
                            requireView().findViewById<RecyclerView>(R.id.list3).visibility = View.GONE
                            requireView().findViewById<RecyclerView>(R.id.list4).visibility = View.GONE
                            adapterJobNow.clear()
                            listJobNow.clear()
                            page = 1
                            bak = false
                            requireView().findViewById<LinearLayout>(R.id.btnLoadMore).visibility =
                                View.VISIBLE
                            // Same reload as a viewJob tap: page 1 of in-progress jobs, then both
                            // count requests. The shortcut that was tapped is then hidden and the
                            // board shortcut shown.
                            getJob()
                            getCountJobs()
                            getCountBoard2()
                            requireView().findViewById<TextView>(R.id.tvBoardActive).visibility =
                                View.VISIBLE
                            requireView().findViewById<TextView>(R.id.tvJobActive).visibility =
                                View.GONE
                        }

                    } catch (e: Exception) {

                    }

                }

                override fun fail(result: String?) {

                }

            })
    }

    /**
     * Fetches board counts into the sub-tab labels and the board shortcut, and holds the screen's
     * one automatic tab switch. "process" is read as an int so it can be compared with 0; "finish"
     * is only displayed, so it is read as a string.
     */
    fun getCountBoard() {
        var nObj = JSONObject()
        getServiceConnection().post(
            false,
            Constants.URL_CUSTOMER_COUNT_BOARDS,
            nObj,
            object : ServiceApi.CallBackListener {
                override fun callback(result: String?) {
                    try {
                        var data: String = JsonData.getStringData(JSONObject(result), "data")
                        val jo = JSONObject(data)
                        val process = JsonData.getIntData(jo, "process")
                        val finish = JsonData.getStringData(jo, "finish")

                        requireView().findViewById<TextView>(R.id.tvProcess).setText(
                            getResources().getString(R.string.work_in_progress) + " (" + process + ")"
                        )
                        requireView().findViewById<TextView>(R.id.tvFinish)
                            .setText(
                                getResources().getString(R.string.job_done) + " (" + finish + ")"
                            )

                        requireView().findViewById<TextView>(R.id.tvBoardActive).setText(
                            getResources().getString(R.string.active_board) + " " + process + " " + getResources().getString(
                                R.string.job
                            )
                        )
                        // Switches only when no board is in progress and isfirst is still false,
                        // which means no top-level tab tap, shortcut tap or refresh has happened
                        // since the view was created. Example: the first resume on the board tab
                        // gets process=0, so tab1 becomes 1 and getJob loads page 1. A reply with
                        // process=3 leaves the board tab as it is.
                        if (process == 0) {
                            if (!isfirst) {
                                // Set before the switch so a later reply to this method cannot run
                                // it again.
                                isfirst = true
                                tab1 = 1
                                tab2 = 0
                                requireView().findViewById<LinearLayout>(R.id.viewJob)
                                    .setBackgroundResource(R.drawable.bg_rec_round_white31)
                                requireView().findViewById<LinearLayout>(R.id.viewBoard)
                                    .setBackgroundResource(R.color.transparent)
                                requireView().findViewById<TextView>(R.id.tvJob)
                                    .setTextColor(ContextCompat.getColor(getContexts(), R.color.bg_text_select));
                                requireView().findViewById<TextView>(R.id.tvBoard)
                                    .setTextColor(ContextCompat.getColor(getContexts(), R.color.white));
                                requireView().findViewById<View>(R.id.lineProcess).visibility =
                                    View.GONE
                                requireView().findViewById<View>(R.id.lineFinish).visibility =
                                    View.GONE
                                requireView().findViewById<TextView>(R.id.tvProcess)
                                    .setTextColor(
                                        ContextCompat.getColor(
                                            getContexts(),
                                            R.color.white
                                        )
                                    )
                                requireView().findViewById<TextView>(R.id.tvFinish)
                                    .setTextColor(
                                        ContextCompat.getColor(
                                            getContexts(),
                                            R.color.black
                                        )
                                    )
                                requireView().findViewById<LinearLayout>(R.id.btnProcess)
                                    .setBackgroundResource(R.color.bg_text_select)
                                requireView().findViewById<LinearLayout>(R.id.btnFinish)
                                    .setBackgroundResource(R.color.white)

                                requireView().findViewById<RecyclerView>(R.id.list).visibility =
                                    View.VISIBLE
                                requireView().findViewById<RecyclerView>(R.id.list2).visibility =
                                    View.GONE
                                requireView().findViewById<RecyclerView>(R.id.list3).visibility =
                                    View.GONE
                                requireView().findViewById<RecyclerView>(R.id.list4).visibility =
                                    View.GONE
                                // Any board page already requested by onResume still lands in
                                // adapterBoardCustomer2, which stays hidden with list2.
                                adapterJobNow.clear()
                                listJobNow.clear()
                                page = 1
                                bak = false
                                requireView().findViewById<LinearLayout>(R.id.btnLoadMore).visibility =
                                    View.VISIBLE
                                getJob()
                                // getCountJobs then overwrites the sub-tab labels just written
                                // with board counts, so they match the job tab being shown.
                                getCountJobs()
                                getCountBoard2()
                                requireView().findViewById<TextView>(R.id.tvBoardActive).visibility =
                                    View.VISIBLE
                                requireView().findViewById<TextView>(R.id.tvJobActive).visibility =
                                    View.GONE
                            }
                        }

                    } catch (e: Exception) {

                    }

                }

                override fun fail(result: String?) {

                }

            })
    }

    /**
     * Mirror of getCountJobs2 for boards. It updates only the board shortcut text and attaches the
     * handler that moves the screen to the board tab.
     */
    fun getCountBoard2() {
        var nObj = JSONObject()
        getServiceConnection().post(
            false,
            Constants.URL_CUSTOMER_COUNT_BOARDS,
            nObj,
            object : ServiceApi.CallBackListener {
                override fun callback(result: String?) {
                    try {
                        var data: String = JsonData.getStringData(JSONObject(result), "data")
                        val jo = JSONObject(data)
                        val process = JsonData.getIntData(jo, "process")
                        val finish = JsonData.getStringData(jo, "finish")

                        requireView().findViewById<TextView>(R.id.tvBoardActive).setText(
                            getResources().getString(R.string.active_board) + " " + process + " " + getResources().getString(
                                R.string.job
                            )
                        )
                        // The handler repeats viewBoard's steps. It calls getCountBoard after
                        // isfirst is already true, so tapping the shortcut never bounces back to
                        // the job tab.
                        requireView().findViewById<TextView>(R.id.tvBoardActive)
                            .setOnClickListener {
                                isfirst = true
                                tab1 = 0
                                tab2 = 0
                                requireView().findViewById<LinearLayout>(R.id.viewBoard)
                                    .setBackgroundResource(R.drawable.bg_rec_round_white31)
                                requireView().findViewById<LinearLayout>(R.id.viewJob)
                                    .setBackgroundResource(R.color.transparent)
                                requireView().findViewById<TextView>(R.id.tvBoard)
                                    .setTextColor(
                                        ContextCompat.getColor(
                                            getContexts(),
                                            R.color.bg_text_select
                                        )
                                    );
                                requireView().findViewById<TextView>(R.id.tvJob)
                                    .setTextColor(ContextCompat.getColor(getContexts(), R.color.white));
                                requireView().findViewById<RecyclerView>(R.id.list).visibility =
                                    View.GONE
                                requireView().findViewById<RecyclerView>(R.id.list2).visibility =
                                    View.VISIBLE
                                requireView().findViewById<RecyclerView>(R.id.list3).visibility =
                                    View.GONE
                                requireView().findViewById<RecyclerView>(R.id.list4).visibility =
                                    View.GONE
                                adapterBoardCustomer2.clear()
                                listBoardCustomer.clear()
                                page2 = 1
                                bak2 = false
                                requireView().findViewById<LinearLayout>(R.id.btnLoadMore).visibility =
                                    View.VISIBLE
                                // Rows are cleared and page2 reset to 1 before this fetch, as in
                                // viewBoard, so only fresh in-progress boards appear.
                                getJobBoard()
                                getCountBoard()
                                getCountJobs2()
                                requireView().findViewById<TextView>(R.id.tvBoardActive).visibility =
                                    View.GONE
                                requireView().findViewById<TextView>(R.id.tvJobActive).visibility =
                                    View.VISIBLE
                            }

                    } catch (e: Exception) {

                    }

                }

                override fun fail(result: String?) {

                }

            })
    }

    /**
     * Runs on every return to this fragment, including coming back from a detail screen opened
     * from a list. Each run reloads the visible list from page 1, so pages added with load-more
     * are dropped.
     */
    override fun onResume() {
        super.onResume()
        // Checks the GPS provider on every resume. While it stays off, each resume shows the alert
        // again, including the resume that follows a return from the settings screen.
        val locationManager = getContexts().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val statusOfGPS = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        if (!statusOfGPS) {
            showGPSDisabledAlertToUser()
        }

        var nObj = JSONObject()
        // Notification badge: the "count" from the nested data object goes into tvCountJob. The
        // badge container is hidden at 0 and shown otherwise; for example 5 shows "5" and 0 hides
        // the badge.
        getServiceConnection().post(
            false,
            Constants.URL_NOTI_COUNT,
            nObj,
            object : ServiceApi.CallBackListener {
                override fun callback(result: String?) {
                    try {
                        var data: String = JsonData.getStringData(JSONObject(result), "data")
                        val count = JsonData.getIntData(JSONObject(data), "count")
                        requireView().findViewById<TextView>(R.id.tvCountJob).text = "" + count
                        if (count == 0) {
                            requireView().findViewById<LinearLayout>(R.id.viewCountJob).visibility =
                                View.GONE
                        } else {
                            requireView().findViewById<LinearLayout>(R.id.viewCountJob).visibility =
                                View.VISIBLE
                        }

                    } catch (e: Exception) {

                    }

                }

                override fun fail(result: String?) {

                }

            })

        // Asks for both fine and coarse location. A single location update is requested only when
        // the report says every requested permission was granted.
        Dexter.withContext(getContexts())
            .withPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ).withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                    if (report.areAllPermissionsGranted()) {
                        println("AAAAA")
                        SingleShotLocationProvider.requestSingleUpdate(getContext(),
                            SingleShotLocationCallback(this@FragmentListCustomer))
                    } else {
                        println("AAAAA2222")
                    }
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: List<PermissionRequest?>?,
                    token: PermissionToken?
                ) {
                    TODO("Not yet implemented")
                }
            })
            .check()

        // Global totals first, then a rebuild of the selected tab and sub-tab from tab1 and tab2,
        // using the same steps as the tab handlers but without touching isfirst.
        getCount()
        // Board tab: counts, shortcut visibility and top-tab styling. All four lists are hidden
        // before one is shown, so no list from an earlier state stays visible.
        if (tab1 == 0) {
            getCountBoard()
            getCountJobs2()
            requireView().findViewById<TextView>(R.id.tvBoardActive).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvJobActive).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.viewBoard)
                .setBackgroundResource(R.drawable.bg_rec_round_white31)
            requireView().findViewById<LinearLayout>(R.id.viewJob)
                .setBackgroundResource(R.color.transparent)
            requireView().findViewById<TextView>(R.id.tvBoard)
                .setTextColor(ContextCompat.getColor(getContexts(), R.color.bg_text_select));
            requireView().findViewById<TextView>(R.id.tvJob)
                .setTextColor(ContextCompat.getColor(getContexts(), R.color.white));
            requireView().findViewById<RecyclerView>(R.id.list).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.list2).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.list3).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.list4).visibility = View.GONE
            // In-progress boards: list2 is shown and reloaded from page2 = 1.
            if (tab2 == 0) {
                requireView().findViewById<View>(R.id.lineProcess).visibility =
                    View.GONE
                requireView().findViewById<View>(R.id.lineFinish).visibility =
                    View.GONE
                requireView().findViewById<TextView>(R.id.tvProcess)
                    .setTextColor(
                        ContextCompat.getColor(
                            getContexts(), R.color.white
                        )
                    )
                requireView().findViewById<TextView>(R.id.tvFinish)
                    .setTextColor(
                        ContextCompat.getColor(
                            getContexts(), R.color.black
                        )
                    )
                requireView().findViewById<LinearLayout>(R.id.btnProcess)
                    .setBackgroundResource(R.color.bg_text_select)
                requireView().findViewById<LinearLayout>(R.id.btnFinish)
                    .setBackgroundResource(R.color.white)
                requireView().findViewById<RecyclerView>(R.id.list2).visibility = View.VISIBLE
                adapterBoardCustomer2.clear()
                listBoardCustomer.clear()
                page2 = 1
                bak2 = false
                requireView().findViewById<LinearLayout>(R.id.btnLoadMore).visibility =
                    View.VISIBLE
                getJobBoard()
            } else {
                requireView().findViewById<View>(R.id.lineProcess).visibility =
                    View.GONE
                requireView().findViewById<View>(R.id.lineFinish).visibility =
                    View.GONE
                requireView().findViewById<TextView>(R.id.tvProcess)
                    .setTextColor(
                        ContextCompat.getColor(
                            getContexts(), R.color.black
                        )
                    )
                requireView().findViewById<TextView>(R.id.tvFinish)
                    .setTextColor(
                        ContextCompat.getColor(
                            getContexts(), R.color.white
                        )
                    )
                requireView().findViewById<LinearLayout>(R.id.btnProcess)
                    .setBackgroundResource(R.color.white)
                requireView().findViewById<LinearLayout>(R.id.btnFinish)
                    .setBackgroundResource(R.color.bg_text_select)
                requireView().findViewById<RecyclerView>(R.id.list4).visibility = View.VISIBLE
                adapterBoardCustomer.clear()
                listBoardCustomer.clear()
                page4 = 1
                bak4 = false
                requireView().findViewById<LinearLayout>(R.id.btnLoadMore).visibility =
                    View.VISIBLE
                getJobBoardFinish()
            }
        } else {
            getCountJobs()
            getCountBoard2()
            requireView().findViewById<TextView>(R.id.tvBoardActive).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvJobActive).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.viewJob)
                .setBackgroundResource(R.drawable.bg_rec_round_white31)
            requireView().findViewById<LinearLayout>(R.id.viewBoard)
                .setBackgroundResource(R.color.transparent)
            requireView().findViewById<TextView>(R.id.tvJob)
                .setTextColor(ContextCompat.getColor(getContexts(), R.color.bg_text_select));
            requireView().findViewById<TextView>(R.id.tvBoard)
                .setTextColor(ContextCompat.getColor(getContexts(), R.color.white));
            requireView().findViewById<RecyclerView>(R.id.list).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.list2).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.list3).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.list4).visibility = View.GONE
            if (tab2 == 0) {
                requireView().findViewById<View>(R.id.lineProcess).visibility =
                    View.GONE
                requireView().findViewById<View>(R.id.lineFinish).visibility =
                    View.GONE
                requireView().findViewById<TextView>(R.id.tvProcess)
                    .setTextColor(
                        ContextCompat.getColor(
                            getContexts(), R.color.white
                        )
                    )
                requireView().findViewById<TextView>(R.id.tvFinish)
                    .setTextColor(
                        ContextCompat.getColor(
                            getContexts(), R.color.black
                        )
                    )
                requireView().findViewById<LinearLayout>(R.id.btnProcess)
                    .setBackgroundResource(R.color.bg_text_select)
                requireView().findViewById<LinearLayout>(R.id.btnFinish)
                    .setBackgroundResource(R.color.white)
                requireView().findViewById<RecyclerView>(R.id.list).visibility = View.VISIBLE
                adapterJobNow.clear()
                listJobNow.clear()
                page = 1
                bak = false
                requireView().findViewById<LinearLayout>(R.id.btnLoadMore).visibility =
                    View.VISIBLE
                // In-progress jobs reload from page 1 into the shared job adapter.
                getJob()
            } else {
                requireView().findViewById<View>(R.id.lineProcess).visibility =
                    View.GONE
                requireView().findViewById<View>(R.id.lineFinish).visibility =
                    View.GONE
                requireView().findViewById<TextView>(R.id.tvProcess)
                    .setTextColor(
                        ContextCompat.getColor(
                            getContexts(), R.color.black
                        )
                    )
                requireView().findViewById<TextView>(R.id.tvFinish)
                    .setTextColor(
                        ContextCompat.getColor(
                            getContexts(), R.color.white
                        )
                    )
                requireView().findViewById<LinearLayout>(R.id.btnProcess)
                    .setBackgroundResource(R.color.white)
                requireView().findViewById<LinearLayout>(R.id.btnFinish)
                    .setBackgroundResource(R.color.bg_text_select)
                requireView().findViewById<RecyclerView>(R.id.list3).visibility = View.VISIBLE
                adapterJobNow.clear()
                listJobNow.clear()
                page3 = 1
                bak3 = false
                requireView().findViewById<LinearLayout>(R.id.btnLoadMore).visibility =
                    View.VISIBLE
                // Finished jobs reload from page3 = 1 into the same adapter, now shown through
                // list3.
                getJobFinish()
            }
        }
        // Registered on every resume; setOnRefreshListener replaces the earlier listener, so only
        // one is active. A refresh sets isfirst, so it never triggers the automatic switch. The
        // spinner is stopped at once instead of when the requests finish. The rebuild then repeats
        // the tab-based steps above, without the GPS, badge and permission steps.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
            .setOnRefreshListener(OnRefreshListener {
                isfirst = true
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
                    .setRefreshing(false)
                getCount()
                if (tab1 == 0) {
                    getCountBoard()
                    getCountJobs2()
                    requireView().findViewById<TextView>(R.id.tvBoardActive).visibility =
                        View.GONE
                    requireView().findViewById<TextView>(R.id.tvJobActive).visibility =
                        View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.viewBoard)
                        .setBackgroundResource(R.drawable.bg_rec_round_white31)
                    requireView().findViewById<LinearLayout>(R.id.viewJob)
                        .setBackgroundResource(R.color.transparent)
                    requireView().findViewById<TextView>(R.id.tvBoard)
                        .setTextColor(
                            ContextCompat.getColor(
                                getContexts(),
                                R.color.bg_text_select
                            )
                        );
                    requireView().findViewById<TextView>(R.id.tvJob)
                        .setTextColor(ContextCompat.getColor(getContexts(), R.color.white));
                    requireView().findViewById<RecyclerView>(R.id.list).visibility =
                        View.GONE
                    requireView().findViewById<RecyclerView>(R.id.list2).visibility =
                        View.GONE
                    requireView().findViewById<RecyclerView>(R.id.list3).visibility =
                        View.GONE
                    requireView().findViewById<RecyclerView>(R.id.list4).visibility =
                        View.GONE
                    if (tab2 == 0) {
                        requireView().findViewById<View>(R.id.lineProcess).visibility =
                            View.GONE
                        requireView().findViewById<View>(R.id.lineFinish).visibility =
                            View.GONE
                        requireView().findViewById<TextView>(R.id.tvProcess)
                            .setTextColor(
                                ContextCompat.getColor(
                                    getContexts(), R.color.white
                                )
                            )
                        requireView().findViewById<TextView>(R.id.tvFinish)
                            .setTextColor(
                                ContextCompat.getColor(
                                    getContexts(), R.color.black
                                )
                            )
                        requireView().findViewById<LinearLayout>(R.id.btnProcess)
                            .setBackgroundResource(R.color.bg_text_select)
                        requireView().findViewById<LinearLayout>(R.id.btnFinish)
                            .setBackgroundResource(R.color.white)
                        requireView().findViewById<RecyclerView>(R.id.list2).visibility =
                            View.VISIBLE
                        adapterBoardCustomer2.clear()
                        listBoardCustomer.clear()
                        page2 = 1
                        bak2 = false
                        requireView().findViewById<LinearLayout>(R.id.btnLoadMore).visibility =
                            View.VISIBLE
                        // Board page 1 is refetched after the rows were cleared, so the refreshed
                        // list holds only the new reply.
                        getJobBoard()
                    } else {
                        requireView().findViewById<View>(R.id.lineProcess).visibility =
                            View.GONE
                        requireView().findViewById<View>(R.id.lineFinish).visibility =
                            View.GONE
                        requireView().findViewById<TextView>(R.id.tvProcess)
                            .setTextColor(
                                ContextCompat.getColor(
                                    getContexts(), R.color.black
                                )
                            )
                        requireView().findViewById<TextView>(R.id.tvFinish)
                            .setTextColor(
                                ContextCompat.getColor(
                                    getContexts(), R.color.white
                                )
                            )
                        requireView().findViewById<LinearLayout>(R.id.btnProcess)
                            .setBackgroundResource(R.color.white)
                        requireView().findViewById<LinearLayout>(R.id.btnFinish)
                            .setBackgroundResource(R.color.bg_text_select)
                        requireView().findViewById<RecyclerView>(R.id.list4).visibility =
                            View.VISIBLE
                        adapterBoardCustomer.clear()
                        listBoardCustomer.clear()
                        page4 = 1
                        bak4 = false
                        requireView().findViewById<LinearLayout>(R.id.btnLoadMore).visibility =
                            View.VISIBLE
                        getJobBoardFinish()
                    }
                } else {
                    getCountJobs()
                    getCountBoard2()
                    requireView().findViewById<TextView>(R.id.tvBoardActive).visibility =
                        View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tvJobActive).visibility =
                        View.GONE
                    requireView().findViewById<LinearLayout>(R.id.viewJob)
                        .setBackgroundResource(R.drawable.bg_rec_round_white31)
                    requireView().findViewById<LinearLayout>(R.id.viewBoard)
                        .setBackgroundResource(R.color.transparent)
                    requireView().findViewById<TextView>(R.id.tvJob)
                        .setTextColor(
                            ContextCompat.getColor(
                                getContexts(),
                                R.color.bg_text_select
                            )
                        );
                    requireView().findViewById<TextView>(R.id.tvBoard)
                        .setTextColor(ContextCompat.getColor(getContexts(), R.color.white));
                    requireView().findViewById<RecyclerView>(R.id.list).visibility =
                        View.GONE
                    requireView().findViewById<RecyclerView>(R.id.list2).visibility =
                        View.GONE
                    requireView().findViewById<RecyclerView>(R.id.list3).visibility =
                        View.GONE
                    requireView().findViewById<RecyclerView>(R.id.list4).visibility =
                        View.GONE
                    if (tab2 == 0) {
                        requireView().findViewById<View>(R.id.lineProcess).visibility =
                            View.GONE
                        requireView().findViewById<View>(R.id.lineFinish).visibility =
                            View.GONE
                        requireView().findViewById<TextView>(R.id.tvProcess)
                            .setTextColor(
                                ContextCompat.getColor(
                                    getContexts(), R.color.white
                                )
                            )
                        requireView().findViewById<TextView>(R.id.tvFinish)
                            .setTextColor(
                                ContextCompat.getColor(
                                    getContexts(), R.color.black
                                )
                            )
                        requireView().findViewById<LinearLayout>(R.id.btnProcess)
                            .setBackgroundResource(R.color.bg_text_select)
                        requireView().findViewById<LinearLayout>(R.id.btnFinish)
                            .setBackgroundResource(R.color.white)
                        requireView().findViewById<RecyclerView>(R.id.list).visibility =
                            View.VISIBLE
                        adapterJobNow.clear()
                        listJobNow.clear()
                        page = 1
                        bak = false
                        requireView().findViewById<LinearLayout>(R.id.btnLoadMore).visibility =
                            View.VISIBLE
                        getJob()
                    } else {
                        requireView().findViewById<View>(R.id.lineProcess).visibility =
                            View.GONE
                        requireView().findViewById<View>(R.id.lineFinish).visibility =
                            View.GONE
                        requireView().findViewById<TextView>(R.id.tvProcess)
                            .setTextColor(
                                ContextCompat.getColor(
                                    getContexts(), R.color.black
                                )
                            )
                        requireView().findViewById<TextView>(R.id.tvFinish)
                            .setTextColor(
                                ContextCompat.getColor(
                                    getContexts(), R.color.white
                                )
                            )
                        requireView().findViewById<LinearLayout>(R.id.btnProcess)
                            .setBackgroundResource(R.color.white)
                        requireView().findViewById<LinearLayout>(R.id.btnFinish)
                            .setBackgroundResource(R.color.bg_text_select)
                        requireView().findViewById<RecyclerView>(R.id.list3).visibility =
                            View.VISIBLE
                        adapterJobNow.clear()
                        listJobNow.clear()
                        page3 = 1
                        bak3 = false
                        requireView().findViewById<LinearLayout>(R.id.btnLoadMore).visibility =
                            View.VISIBLE
                        // Finished jobs are reloaded from page 1 after the shared job rows were
                        // cleared.
                        getJobFinish()
                    }
                }
            })
    }

    /**
     * Posts {"page": page2}. The reply's rows are appended to listBoardCustomer, the whole list is
     * re-sorted, and the adapter is refilled from it. Example: 10 rows on screen plus 10 more from
     * page 2 gives 20 rows sorted together, so new rows can land among the earlier ones rather
     * than after them.
     */
    fun getJobBoard() {
        var nObj = JSONObject()
        nObj.put("page", page2)
        getServiceConnection().post(
            false,
            Constants.URL_CUSTOMER_GET_BOARD,
            nObj,
            object : ServiceApi.CallBackListener {
                override fun callback(result: String?) {
                    var list = JsonParser.parseBoardCustomerList(result)
                    listBoardCustomer.addAll(list)
                    // Sorting is skipped when the list holds zero or one rows.
                    if (listBoardCustomer.size > 1) {
                        listBoardCustomer.sortWith(BoardCustomerComparator())
                    }
                    // The adapter is cleared before addAll because listBoardCustomer already holds
                    // the earlier pages. Adding without clearing would show those rows twice.
                    adapterBoardCustomer2.clear()
                    adapterBoardCustomer2.addAll(listBoardCustomer)
                    // Set again after every page. A tap opens the board detail screen with
                    // "job_id" taken from the adapter row at that position, which follows the
                    // sorted order and not the order received.
                    adapterBoardCustomer2.setOnEventListener { pos ->
                        val i = Intent(getContexts(), ActivityBoardDetailCustomer::class.java)
                        i.putExtra(
                            "job_id",
                            adapterBoardCustomer2.getItem(pos).id
                        )
                        startActivity(i)
                        getContexts().overridePendingTransition(0, 0)
                    }

                }

                // On failure bak2 is set and load-more is hidden. The button returns only when a
                // list is rebuilt by a tab tap, shortcut, refresh or resume.
                override fun fail(result: String?) {
                    bak2 = true
                    requireView().findViewById<LinearLayout>(R.id.btnLoadMore).visibility =
                        View.GONE
                }

            })
    }

    /**
     * Same flow as getJobBoard for finished boards, using page4, its own comparator and
     * adapterBoardCustomer behind list4.
     */
    fun getJobBoardFinish() {
        var nObj = JSONObject()
        nObj.put("page", page4)
        getServiceConnection().post(
            false,
            Constants.URL_CUSTOMER_GET_MY_BOARDS_FINISH,
            nObj,
            object : ServiceApi.CallBackListener {
                override fun callback(result: String?) {
                    var list = JsonParser.parseBoardCustomerList(result)
                    listBoardCustomer.addAll(list)
                    if (listBoardCustomer.size > 1) {
                        listBoardCustomer.sortWith(BoardCustomerFinishComparator())
                    }
                    adapterBoardCustomer.clear()
                    adapterBoardCustomer.addAll(listBoardCustomer)
                    adapterBoardCustomer.setOnEventListener { pos ->
                        val i = Intent(getContexts(), ActivityBoardDetailCustomer::class.java)
                        i.putExtra(
                            "job_id",
                            adapterBoardCustomer.getItem(pos).id
                        )
                        startActivity(i)
                        getContexts().overridePendingTransition(0, 0)
                    }

                }

                // On failure bak4 is set and load-more hidden until the next rebuild.
                override fun fail(result: String?) {
                    bak4 = true
                    requireView().findViewById<LinearLayout>(R.id.btnLoadMore).visibility =
                        View.GONE
                }

            })
    }

    /**
     * Same flow for in-progress jobs, using page, parseJobNowList, JobNowComparator and
     * adapterJobNow.
     */
    fun getJob() {
        var nObj = JSONObject()
        nObj.put("page", page)
        getServiceConnection().post(
            false,
            Constants.URL_CUSTOMER_GET_JOB,
            nObj,
            object : ServiceApi.CallBackListener {
                override fun callback(result: String?) {
                    var list = JsonParser.parseJobNowList(result)
                    listJobNow.addAll(list)
                    if (listJobNow.size > 1) {
                        listJobNow.sortWith(JobNowComparator())
                    }
                    adapterJobNow.clear()
                    adapterJobNow.addAll(listJobNow)
                    adapterJobNow.setOnEventListener { pos ->
                        val i = Intent(getContexts(), ActivityJobByID::class.java)
                        // Here the id is passed as a String via toString(). The board handlers
                        // pass the id value as it is.
                        i.putExtra("job_id", adapterJobNow.getItem(pos).id.toString())
                        startActivity(i)
                        getContexts().overridePendingTransition(0, 0)
                    }

                }

                // On failure bak is set and load-more hidden until the next rebuild.
                override fun fail(result: String?) {
                    bak = true
                    requireView().findViewById<LinearLayout>(R.id.btnLoadMore).visibility =
                        View.GONE
                }

            })

    }

    /**
     * Same flow for finished jobs, using page3 and its own comparator. The rows go into the
     * adapter shared with list, which is hidden while list3 shows.
     */
    fun getJobFinish() {
        var nObj = JSONObject()
        nObj.put("page", page3)
        getServiceConnection().post(
            false,
            Constants.URL_CUSTOMER_JOB_FINISH,
            nObj,
            object : ServiceApi.CallBackListener {
                override fun callback(result: String?) {
                    var list = JsonParser.parseJobNowList(result)
                    listJobNow.addAll(list)
                    if (listJobNow.size > 1) {
                        listJobNow.sortWith(JobNowFinishComparator())
                    }
                    adapterJobNow.clear()
                    adapterJobNow.addAll(listJobNow)
                    adapterJobNow.setOnEventListener { pos ->
                        val i = Intent(getContexts(), ActivityJobByID::class.java)
                        i.putExtra("job_id", adapterJobNow.getItem(pos).id.toString())
                        startActivity(i)
                        getContexts().overridePendingTransition(0, 0)
                    }

                }

                // On failure bak3 is set and load-more hidden until the next rebuild.
                override fun fail(result: String?) {
                    bak3 = true
                    requireView().findViewById<LinearLayout>(R.id.btnLoadMore).visibility =
                        View.GONE
                }

            })

    }

    /**
     * Builds a dialog that cannot be cancelled, so back presses and outside taps do not close it.
     * Its single button opens the system location settings, and onResume checks GPS again on
     * return.
     */
    private fun showGPSDisabledAlertToUser() {
        val alertDialogBuilder = AlertDialog.Builder(getContexts())
        alertDialogBuilder.setMessage(getContexts().getResources().getString(R.string.warn14))
            .setCancelable(false)
            .setPositiveButton(getContexts().getResources().getString(R.string.warn15),
                DialogInterface.OnClickListener { dialog, id ->
                    val callGPSSettingIntent =
                        Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                    startActivity(callGPSSettingIntent)
                })
        val alert = alertDialogBuilder.create()
        alert.show()
    }

    /**
     * Any successful reply, whatever its body, shows DialogNotiPopUpCustomerPage1; the result
     * string is not read. The host from getContexts() must be an AppCompatActivity, or the cast
     * throws ClassCastException.
     */
    fun getNotiPopUp() {
        getServiceConnection().get(
            true, Constants.URL_CHECK_MY_NOTI_POPUP, object : ServiceApi.CallBackListener {
                override fun callback(result: String?) {
                    val dialogFragment = DialogNotiPopUpCustomerPage1()
                    dialogFragment.show(
                        (getContexts() as AppCompatActivity).supportFragmentManager,
                        "MyCustomFragment"
                    )

                }

                // A failed request shows no dialog.
                override fun fail(result: String?) {
                }

            }
        )
    }

    /**
     * Same pattern as getNotiPopUp: any successful reply shows DialogConnectLine through the
     * host's fragment manager, under the same tag, and the same AppCompatActivity cast applies.
     */
    fun checkLine() {
        getServiceConnection().get(
            true,
            Constants.URL_CHECK_LINE,
            object : ServiceApi.CallBackListener {
                override fun callback(result: String?) {
                    val dialogFragment = DialogConnectLine()
                    dialogFragment.show(
                        (getContexts() as AppCompatActivity).supportFragmentManager,
                        "MyCustomFragment"
                    )
                }

                // A failed request shows no dialog.
                override fun fail(result: String?) {

                }

            }
        )
    }
}

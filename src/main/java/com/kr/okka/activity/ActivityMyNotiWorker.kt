/*
 * Shows the user's notifications in two tabbed lists: getData loads the first list from
 * URL_MY_NOTI into adapterMyNoti, and getData2 loads the second list from URL_NOTI_BUDDY into
 * adapterMyNoti2. The static tab value picks which list is visible and loaded, and the tab
 * buttons, onResume and swipe-to-refresh all restyle the tabs and reload the current list. When an
 * adapter reports an event for a position, that notification's id is posted to URL_UPDATE_NOTI.
 * After that succeeds, the app either opens a job screen or stores values in other screens' static
 * fields and finishes. One shared ProgressDialog is shown before each request and dismissed in the
 * callbacks.
 */
package com.kr.okka.activity

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.kr.okka.ActivityMy
import com.kr.okka.R
import com.kr.okka.adapter.AdapterMyNoti
import com.kr.okka.adapter.AdapterMyNotiBuddy
import com.kr.okka.fragment.FragmentProfileProvider
import com.kr.okka.model.Noti
import com.kr.okka.utils.Constants
import com.kr.okka.utils.JsonParser
import com.kr.okka.utils.ServiceApi
import org.json.JSONObject
import java.util.ArrayList

class ActivityMyNotiWorker : ActivityMy() {
    lateinit var adapterMyNoti: AdapterMyNoti
    private lateinit var adapterMyNoti2: AdapterMyNotiBuddy
    /**
     * Holds the last parsed first-tab result; it is cleared and refilled before being copied into
     * adapterMyNoti, so a reload replaces the rows instead of adding to them.
     */
    var listNoti: ArrayList<Noti> = ArrayList()
    var listNoti2: ArrayList<Noti> = ArrayList()
    /**
     * Created in onCreate and used by every request in both tabs; it is not cancelable, so the
     * user waits until a callback dismisses it.
     */
    var dia: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_noti_customer)
        context = this
        // tab lives in the companion object and keeps its value after this activity is destroyed,
        // so each new instance resets it to the first tab before onResume reads it.
        tab = 0

        dia = ProgressDialog(contexts)
        dia!!.setMessage(resources.getString(R.string.loading))
        dia!!.setCancelable(false)

        findViewById<ImageView>(R.id.btnBack).setOnClickListener {
            finish()
        }

        adapterMyNoti = AdapterMyNoti(contexts)
        val list = findViewById<RecyclerView>(R.id.list)
        list.layoutManager = LinearLayoutManager(contexts, LinearLayoutManager.VERTICAL, false)
        list.adapter = adapterMyNoti
        list.isNestedScrollingEnabled = true
        // listNoti is still empty here, so both lists start blank; onResume, which runs right
        // after onCreate, loads the real data.
        adapterMyNoti.addAll(listNoti)

        adapterMyNoti2 = AdapterMyNotiBuddy(contexts)
        val list2 = findViewById<RecyclerView>(R.id.list2)
        list2.layoutManager = LinearLayoutManager(contexts, LinearLayoutManager.VERTICAL, false)
        list2.adapter = adapterMyNoti2
        list2.isNestedScrollingEnabled = true
        adapterMyNoti2.addAll(listNoti2)

        findViewById<LinearLayout>(R.id.btnBoardJob).setOnClickListener {
            tab = 0
            findViewById<TextView>(R.id.tvBuddy).setTextColor(ContextCompat.getColor(contexts, R.color.white))
            findViewById<TextView>(R.id.tvBoardJob).setTextColor(ContextCompat.getColor(contexts, R.color.bg_text_select))
            findViewById<LinearLayout>(R.id.btnBoardJob).setBackgroundResource(R.drawable.bg_rec_round_white3)
            findViewById<LinearLayout>(R.id.btnBuddy).setBackgroundResource(R.color.transparent)
            list.visibility = View.VISIBLE
            list2.visibility = View.GONE
            // Each tab press reloads from the server, even if that tab was already showing.
            getData()
        }

        findViewById<LinearLayout>(R.id.btnBuddy).setOnClickListener {
            tab = 1
            findViewById<TextView>(R.id.tvBoardJob).setTextColor(ContextCompat.getColor(contexts, R.color.white))
            findViewById<TextView>(R.id.tvBuddy).setTextColor(ContextCompat.getColor(contexts, R.color.bg_text_select))
            findViewById<LinearLayout>(R.id.btnBoardJob).setBackgroundResource(R.color.transparent)
            findViewById<LinearLayout>(R.id.btnBuddy).setBackgroundResource(R.drawable.bg_rec_round_white3)
            list.visibility = View.GONE
            list2.visibility = View.VISIBLE
            getData2()
        }
    }

    override fun onResume() {
        super.onResume()

        // onResume runs after creation and again when the user comes back from a job screen, so
        // the visible list is refetched every time. Any tab value other than 0 takes the
        // second-tab branch.
        if (tab == 0) {
            tab = 0
            findViewById<TextView>(R.id.tvBuddy).setTextColor(ContextCompat.getColor(contexts, R.color.white))
            findViewById<TextView>(R.id.tvBoardJob).setTextColor(ContextCompat.getColor(contexts, R.color.bg_text_select))
            findViewById<LinearLayout>(R.id.btnBoardJob).setBackgroundResource(R.drawable.bg_rec_round_white3)
            findViewById<LinearLayout>(R.id.btnBuddy).setBackgroundResource(R.color.transparent)
            findViewById<RecyclerView>(R.id.list).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.list2).visibility = View.GONE
            getData()
        } else {
            tab = 1
            findViewById<TextView>(R.id.tvBoardJob).setTextColor(ContextCompat.getColor(contexts, R.color.white))
            findViewById<TextView>(R.id.tvBuddy).setTextColor(ContextCompat.getColor(contexts, R.color.bg_text_select))
            findViewById<LinearLayout>(R.id.btnBoardJob).setBackgroundResource(R.color.transparent)
            findViewById<LinearLayout>(R.id.btnBuddy).setBackgroundResource(R.drawable.bg_rec_round_white3)
            findViewById<RecyclerView>(R.id.list).visibility = View.GONE
            findViewById<RecyclerView>(R.id.list2).visibility = View.VISIBLE
            getData2()
        }

        // The listener is set again on each resume and replaces the old one. The spinner is
        // stopped at once because dia shows the loading state instead.
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener {
            findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false

            if (tab == 0) {
                tab = 0
                findViewById<TextView>(R.id.tvBuddy).setTextColor(ContextCompat.getColor(contexts, R.color.white))
                findViewById<TextView>(R.id.tvBoardJob).setTextColor(ContextCompat.getColor(contexts, R.color.bg_text_select))
                findViewById<LinearLayout>(R.id.btnBoardJob).setBackgroundResource(R.drawable.bg_rec_round_white3)
                findViewById<LinearLayout>(R.id.btnBuddy).setBackgroundResource(R.color.transparent)
                findViewById<RecyclerView>(R.id.list).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.list2).visibility = View.GONE
                getData()
            } else {
                tab = 1
                findViewById<TextView>(R.id.tvBoardJob).setTextColor(ContextCompat.getColor(contexts, R.color.white))
                findViewById<TextView>(R.id.tvBuddy).setTextColor(ContextCompat.getColor(contexts, R.color.bg_text_select))
                findViewById<LinearLayout>(R.id.btnBoardJob).setBackgroundResource(R.color.transparent)
                findViewById<LinearLayout>(R.id.btnBuddy).setBackgroundResource(R.drawable.bg_rec_round_white3)
                findViewById<RecyclerView>(R.id.list).visibility = View.GONE
                findViewById<RecyclerView>(R.id.list2).visibility = View.VISIBLE
                getData2()
            }
        }
    }

    companion object {
        /**
         * 0 selects the first list and 1 the second; because it is static, every instance of this
         * activity shares it.
         */
        var tab = 0
    }

    /**
     * Posts an empty JSON body. On success, the adapter's event listener is installed again after
     * each load.
     */
    fun getData() {
        val maps = JSONObject()

        dia!!.show()
        serviceConnection.post(true, Constants.URL_MY_NOTI, maps, object : ServiceApi.CallBackListener {
            override fun callback(result: String) {
                try {
                    listNoti.clear()
                    // Clearing the adapter as well as listNoti keeps the two in step; otherwise
                    // the rows from earlier loads would stay above the new ones.
                    adapterMyNoti!!.clear()
                    listNoti.addAll(JsonParser.parseNotiList(result))
                    adapterMyNoti.addAll(listNoti)

                    // The handler reads the item from the adapter when the event fires, so after a
                    // reload a position refers to the current rows, not the rows present when the
                    // listener was set.
                    adapterMyNoti!!.setOnEventListener { position ->
                        dia!!.show()
                        val maps = JSONObject()

                        maps.put("id", adapterMyNoti!!.getItem(position).id.toString())
                        serviceConnection.post(true, Constants.URL_UPDATE_NOTI, maps, object : ServiceApi.CallBackListener {
                            override fun callback(result: String) {
                                // Items with type "job" open ActivityJobByIDWorker, which receives
                                // job_id as a String. All other types go to
                                // ActivityBoardDetailMyProvider, which receives it as an Int; for
                                // example, "42" is sent as 42.
                                if (adapterMyNoti.getItem(position).type == "job") {
                                    val intent = Intent(contexts, ActivityJobByIDWorker::class.java)
                                    intent.putExtra("job_id", adapterMyNoti.getItem(position).job_id.toString())
                                    startActivity(intent)
                                    contexts.overridePendingTransition(0, 0)
                                } else {
                                    // A null or non-numeric job_id opens nothing and the user
                                    // stays on this screen.
                                    val jobId = adapterMyNoti.getItem(position).job_id?.toIntOrNull()
                                    if (jobId != null) {
                                        val intent = Intent(contexts, ActivityBoardDetailMyProvider::class.java)
                                        intent.putExtra("job_id", jobId)
                                        startActivity(intent)
                                        contexts.overridePendingTransition(0, 0)
                                    }
                                }

                                // Redraws the list and hides the dialog once the update request
                                // has come back, whether or not a screen was opened.
                                adapterMyNoti!!.notifyDataSetChanged()
                                dia!!.dismiss()
                            }

                            override fun fail(result: String) {
                                dia!!.dismiss()
                            }
                        })
                    }
                } catch (ignored: Exception) {

                }
                // Runs whether parsing succeeded or threw, so a malformed response still hides the
                // dialog and leaves the lists as far as they were filled.
                dia!!.dismiss()
            }

            override fun fail(result: String) {
                // On failure the adapter is emptied, so the screen shows no rows, while listNoti
                // keeps its previous contents.
                adapterMyNoti!!.clear()
                dia!!.dismiss()
            }
        })
    }

    /**
     * Works like getData but uses URL_NOTI_BUDDY, listNoti2 and adapterMyNoti2, and does something
     * different when an item event succeeds.
     */
    fun getData2() {
        val maps = JSONObject()

        dia!!.show()
        serviceConnection.post(true, Constants.URL_NOTI_BUDDY, maps, object : ServiceApi.CallBackListener {
            override fun callback(result: String) {
                try {
                    listNoti2.clear()
                    // As in getData, both the backing list and the adapter are cleared so that
                    // repeated loads do not duplicate rows.
                    adapterMyNoti2.clear()
                    listNoti2.addAll(JsonParser.parseNotiList(result))
                    adapterMyNoti2.addAll(listNoti2)

                    adapterMyNoti2.setOnEventListener { position ->
                        dia!!.show()
                        val maps = JSONObject()

                        maps.put("id", adapterMyNoti2.getItem(position).id.toString())
                        serviceConnection.post(true, Constants.URL_UPDATE_NOTI, maps, object : ServiceApi.CallBackListener {
                            override fun callback(result: String) {
                                // Stores these values in static fields of ActivityMainProvider and
                                // FragmentProfileProvider, so they outlive this activity, and then
                                // closes this screen; here the success path only closes the screen
                                // and does not open one.
                                ActivityMainProvider.page = 11
                                ActivityMainProvider.tab = 11
                                FragmentProfileProvider.manu = 1
                                FragmentProfileProvider.tab = 0
                                finish()
                            }

                            // If the update request fails, the dialog is hidden and the user stays
                            // on this list.
                            override fun fail(result: String) {
                                dia!!.dismiss()
                            }
                        })
                    }
                } catch (ignored: Exception) {

                }
                dia!!.dismiss()
            }

            override fun fail(result: String) {
                // On failure only the adapter is emptied; listNoti2 keeps the previous result.
                adapterMyNoti2.clear()
                dia!!.dismiss()
            }
        })
    }

}

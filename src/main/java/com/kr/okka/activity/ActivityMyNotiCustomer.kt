/*
 * Shows a list of notifications fetched from the server and lets a tap open the related job or
 * board page. onCreate builds the loading dialog and binds an empty adapter to the RecyclerView.
 * onResume then calls getData, which replaces the contents of listNoti and the adapter and
 * installs the tap handler. A tap first posts the item's id to the update endpoint and navigates
 * only after that call succeeds. The one ProgressDialog is shown before each request and dismissed
 * in both the success and fail callbacks.
 */
package com.kr.okka.activity

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.kr.okka.ActivityMy
import com.kr.okka.R
import com.kr.okka.adapter.AdapterMyNoti
import com.kr.okka.model.Noti
import com.kr.okka.utils.Constants
import com.kr.okka.utils.JsonParser
import com.kr.okka.utils.ServiceApi

import org.json.JSONObject

class ActivityMyNotiCustomer : ActivityMy() {
    lateinit var adapterMyNoti: AdapterMyNoti
    var listNoti = ArrayList<Noti>()
    /**
     * Assigned in onCreate, which Android runs before onResume, so the !! uses in getData depend
     * on that order.
     */
    var dia: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_noti_customer)
        setContext(this)

        dia = ProgressDialog(getContexts())
        dia!!.setMessage(getResources().getString(R.string.loading))
        dia!!.setCancelable(false)

        findViewById<LinearLayout>(R.id.view1).visibility = View.GONE
        findViewById<ImageView>(R.id.btnBack).setOnClickListener { v: View? ->
            finish()
        }
        adapterMyNoti = AdapterMyNoti(getContexts())

        val list1: RecyclerView = findViewById(R.id.list)
        val layoutManager2 = LinearLayoutManager(getContexts(), RecyclerView.VERTICAL, false)

        list1.layoutManager = layoutManager2
        list1.adapter = adapterMyNoti
        list1.isNestedScrollingEnabled = true


        // listNoti is still empty at this point; rows appear only once getData runs from onResume.
        adapterMyNoti.addAll(listNoti)

    }

    override fun onResume() {
        super.onResume()
        getData()

        // This listener is set again on every resume and replaces the previous one. The swipe
        // spinner is stopped at once, and the dialog shows progress instead.
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener {
            findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setRefreshing(false)
            getData()
        }
    }

    /**
     * Posts an empty JSON object to the notification endpoint and rebuilds the list from the
     * reply.
     */
    fun getData() {
        val maps = JSONObject()
        dia!!.show()

        getServiceConnection().post(true, Constants.URL_MY_NOTI, maps,
            object : ServiceApi.CallBackListener {
                override fun callback(result: String) {
                    try {
                        // Clearing before adding stops repeated resumes and refreshes from
                        // duplicating entries. If parsing throws, listNoti is already empty but
                        // the adapter keeps its previous rows, because the catch skips the adapter
                        // steps.
                        listNoti.clear()
                        listNoti.addAll(JsonParser.parseNotiList(result))
                        adapterMyNoti.clear()
                        adapterMyNoti.addAll(listNoti)

                        // Mark the tapped notification as updated, then open its job or board page
                        adapterMyNoti.setOnEventListener { position ->
                            dia!!.show()
                            val maps = JSONObject()
                            // The id is sent as a string.
                            maps.put("id", adapterMyNoti.getItem(position).id.toString())

                            getServiceConnection().post(true, Constants.URL_UPDATE_NOTI, maps,
                                object : ServiceApi.CallBackListener {
                                    override fun callback(result: String) {
                                        // The item is read again by position when the reply
                                        // arrives, so this assumes the adapter has not been
                                        // reloaded in the meantime.
                                        if (adapterMyNoti.getItem(position).type == "job") {
                                            val intent = Intent(getContexts(), ActivityJobByID::class.java)
                                            // Here job_id goes as a String extra, unlike the Int
                                            // extra on the board path.
                                            intent.putExtra("job_id", adapterMyNoti.getItem(position).job_id.toString())
                                            startActivity(intent)
                                            // Passing 0, 0 removes the transition animation.
                                            getContexts().overridePendingTransition(0, 0)
                                        } else {
                                            // The board page takes job_id as an Int. A null or
                                            // non-numeric job_id opens nothing and the user stays
                                            // on this screen.
                                            val jobId = adapterMyNoti.getItem(position).job_id?.toIntOrNull()
                                            if (jobId != null) {
                                                val intent = Intent(getContexts(), ActivityBoardDetailCustomer::class.java)
                                                intent.putExtra("job_id", jobId)
                                                startActivity(intent)
                                                getContexts().overridePendingTransition(0, 0)
                                            }
                                        }

                                        // All rows are redrawn after the update call, whether or
                                        // not a page was opened.
                                        adapterMyNoti.notifyDataSetChanged()
                                        dia!!.dismiss()
                                    }
                                    // On failure the dialog closes and no page opens.
                                    override fun fail(result: String) {
                                        dia!!.dismiss()
                                    }
                                })
                        }
                    } catch (e: Exception) {
                    }
                    // This runs whether parsing succeeded or threw.
                    dia!!.dismiss()
                }
                override fun fail(result: String) {
                    dia!!.dismiss()
                }
            })
    }
}

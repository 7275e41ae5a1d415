package com.kr.okka.activity

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.gms.maps.OnMapReadyCallback
import com.kr.okka.ActivityMy
import com.kr.okka.R
import com.kr.okka.adapter.AdapterWorkerListDone
import com.kr.okka.adapter.AdapterWorkerListWait
import com.kr.okka.model.BoardCustomerDetail
import com.kr.okka.utils.Constants
import com.kr.okka.utils.JsonParser
import com.kr.okka.utils.ServiceApi
import com.kr.okka.utils.Utils
import org.json.JSONException
import org.json.JSONObject

class ActivityBoardDetailCustomer : ActivityMy(), OnMapReadyCallback {

    private lateinit var adapterWorkerList: AdapterWorkerListDone
    private lateinit var adapterWorkerListWait: AdapterWorkerListWait

    private var model: BoardCustomerDetail? = null

    var dia: ProgressDialog? = null
    private var check2 = false


    /**
     * Loads the job's story entries and turns them into a four-step status timeline; each step is
     * shown or hidden only by whether its action appears.
     */
    @Throws(JSONException::class)
    fun getJobStory() {
        val map = JSONObject()
        map.put("job_id", model!!.id)

        getServiceConnection().post(false, Constants.URL_CUSTOMER_STORY_BOARD, map,
                object : ServiceApi.CallBackListener {
                    @SuppressLint("SetTextI18n")
                    override fun callback(result: String) {
                        listJobStory.clear()
                        listJobStory.addAll(JsonParser.parseJobStoryList(result))
                        // Flags and dates are locals reset on every response; the loop only sets
                        // them, so a step missing from this response is hidden even if an earlier
                        // one showed it.
                        var check1 = false
                        var check2 = false
                        var check3 = false
                        var check4 = false
                        var date1 = ""
                        var date2 = ""
                        var date3 = ""
                        var date4 = ""
                        var remark = ""

                        // Each known story action marks its step of the timeline as reached
                        for (i in listJobStory.indices) {
                            if (listJobStory[i].action == "CREATE BOARD") {
                                check1 = true
                                date1 = listJobStory[i].created_at
                            }
                            if (listJobStory[i].action == "CUSTOMER START BOARD") {
                                check2 = true
                                date2 = listJobStory[i].created_at
                            }
                            if (listJobStory[i].action == "FINISH BOARD") {
                                check3 = true
                                date3 = listJobStory[i].created_at
                            }
                            if (listJobStory[i].action == "CUSTOMER REJECTED BOARD") {
                                check4 = true
                                date4 = listJobStory[i].created_at
                                remark = listJobStory[i].remark
                            }
                        }

                        if (check1) {
                            // The step label is the localized text followed by a space and the
                            // converted creation date of the matching story entry.
                            findViewById<TextView>(R.id.tvStatus1).text = resources.getString(R.string.waiting_work) + " " + Utils.dateConvert(date1)
                            findViewById<TextView>(R.id.tvStatus1).setTextColor(resources.getColor(R.color.colorAccent))
                            findViewById<ImageView>(R.id.imgStatus1).setImageResource(R.drawable.dot_orange)

                            findViewById<TextView>(R.id.tvStatus1).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.imgStatus1).visibility = View.VISIBLE
                        } else {
                            findViewById<TextView>(R.id.tvStatus1).visibility = View.GONE
                            findViewById<ImageView>(R.id.imgStatus1).visibility = View.GONE
                        }

                        // Step 2 owns the connector line01 above it, so that connector is visible
                        // only when step 2 is reached, whatever step 1 shows.
                        if (check2) {
                            findViewById<TextView>(R.id.tvStatus2).text = resources.getString(R.string.appointment_done2) + " " + Utils.dateConvert(date2)
                            findViewById<TextView>(R.id.tvStatus2).setTextColor(resources.getColor(R.color.colorAccent))
                            findViewById<View>(R.id.line01).setBackgroundColor(resources.getColor(R.color.colorAccent))
                            findViewById<ImageView>(R.id.imgStatus2).setImageResource(R.drawable.dot_orange)

                            findViewById<TextView>(R.id.tvStatus2).visibility = View.VISIBLE
                            findViewById<View>(R.id.line01).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.imgStatus2).visibility = View.VISIBLE
                        } else {
                            findViewById<TextView>(R.id.tvStatus2).visibility = View.GONE
                            findViewById<View>(R.id.line01).visibility = View.GONE
                            findViewById<ImageView>(R.id.imgStatus2).visibility = View.GONE
                        }

                        // Step 3 owns line02 in the same way, shown only when "FINISH BOARD" is
                        // present in the response.
                        if (check3) {
                            findViewById<TextView>(R.id.tvStatus3).text = resources.getString(R.string.board_ended) + " " + Utils.dateConvert(date3)
                            findViewById<TextView>(R.id.tvStatus3).setTextColor(resources.getColor(R.color.colorAccent))
                            findViewById<View>(R.id.line02).setBackgroundColor(resources.getColor(R.color.colorAccent))
                            findViewById<ImageView>(R.id.imgStatus3).setImageResource(R.drawable.dot_orange)

                            findViewById<TextView>(R.id.tvStatus3).visibility = View.VISIBLE
                            findViewById<View>(R.id.line02).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.imgStatus3).visibility = View.VISIBLE
                        } else {
                            findViewById<TextView>(R.id.tvStatus3).visibility = View.GONE
                            findViewById<View>(R.id.line02).visibility = View.GONE
                            findViewById<ImageView>(R.id.imgStatus3).visibility = View.GONE
                        }

                        // Rejection is matched on its own, so it can be shown alongside any of the
                        // other steps; viewReject holds the remark and follows the same flag.
                        if (check4) {
                            findViewById<TextView>(R.id.tvStatus4).text = resources.getString(R.string.cancel_board) + " " + Utils.dateConvert(date4)
                            findViewById<TextView>(R.id.tvStatus4).setTextColor(resources.getColor(R.color.colorAccent))
                            findViewById<ImageView>(R.id.imgStatus4).setImageResource(R.drawable.dot_orange)

                            findViewById<LinearLayout>(R.id.viewReject).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tvStatus4).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.imgStatus4).visibility = View.VISIBLE
                        } else {
                            findViewById<LinearLayout>(R.id.viewReject).visibility = View.GONE
                            findViewById<TextView>(R.id.tvStatus4).visibility = View.GONE
                            findViewById<ImageView>(R.id.imgStatus4).visibility = View.GONE
                        }

                        // Written even when no rejection was found, so an empty remark replaces
                        // any earlier text rather than leaving it behind.
                        findViewById<TextView>(R.id.tvRemark).text = remark

                        // The dialog must already be set before this request is made; it is
                        // dismissed on success and on failure alike.
                        dia!!.dismiss()
                    }

                    override fun fail(result: String) {
                        dia!!.dismiss()
                    }
                }
        )
    }

    /**
     * Loads workers whose status is "ADD BOARD SUCCESSFUL" for this job and price type into the
     * done list.
     */
    fun getJob() {
        val map = JSONObject()
        map.put("job_id", model!!.id)
        map.put("job_price_type", model!!.job_price_type)
        map.put("status", "ADD BOARD SUCCESSFUL")

        getServiceConnection().post(false, Constants.URL_CUSTOMER_GET_BOARD_WORKER, map,
                object : ServiceApi.CallBackListener {
                    override fun callback(result: String) {
                        listWorkerInfo.clear()
                        listWorkerInfo.addAll(JsonParser.parseWorkerInfoList(result))
                        adapterWorkerList.clear()
                        adapterWorkerList.addAll(listWorkerInfo)

                        // The cancel button is offered only while no worker is listed; with one or
                        // more it is hidden.
                        if (listWorkerInfo.size == 0) {
                            findViewById<LinearLayout>(R.id.btnCancel).visibility = View.VISIBLE
                        } else {
                            findViewById<LinearLayout>(R.id.btnCancel).visibility = View.GONE
                        }

                        // The listener is set again on every response; it reads the id from the
                        // adapter at tap time, so it follows the list as last loaded.
                        adapterWorkerList.setOnEventListener { index ->
                            val intent = Intent(getContexts(), ActivityProfileDetail::class.java)
                            intent.putExtra("id", adapterWorkerList.getItem(index).id)
                            startActivity(intent)
                            // Zero animations switch to the profile without a transition.
                            getContexts().overridePendingTransition(0, 0)
                        }

                        dia!!.dismiss()
                    }

                    // On failure the lists are not cleared, so the cancel button follows whatever
                    // the last successful load left; before any success the list is empty and the
                    // button shows.
                    override fun fail(result: String) {
                        dia!!.dismiss()

                        if (listWorkerInfo.size == 0) {
                            findViewById<LinearLayout>(R.id.btnCancel).visibility = View.VISIBLE
                        } else {
                            findViewById<LinearLayout>(R.id.btnCancel).visibility = View.GONE
                        }
                    }
                }
        )
    }

    /**
     * Loads workers still in status "ADD BOARD" with is_interested "0" into the waiting list; it
     * uses the same endpoint as getJob, told apart only by these fields.
     */
    fun getJobWait() {
        val map = JSONObject()
        map.put("job_id", model!!.id)
        map.put("job_price_type", model!!.job_price_type)
        map.put("status", "ADD BOARD")
        // Sent as the string "0", not a number.
        map.put("is_interested", "0")

        getServiceConnection().post(false, Constants.URL_CUSTOMER_GET_BOARD_WORKER, map,
                object : ServiceApi.CallBackListener {
                    override fun callback(result: String) {
                        listWorkerInfoWait.clear()
                        listWorkerInfoWait.addAll(JsonParser.parseWorkerInfoList(result))
                        adapterWorkerListWait.clear()
                        adapterWorkerListWait.addAll(listWorkerInfoWait)

                        adapterWorkerListWait.setOnEventListener { index ->
                            val intent = Intent(getContexts(), ActivityProfileDetail::class.java)
                            intent.putExtra("id", adapterWorkerListWait.getItem(index).id)
                            startActivity(intent)
                            getContexts().overridePendingTransition(0, 0)
                        }

                        dia!!.dismiss()
                    }

                    override fun fail(result: String) {
                        dia!!.dismiss()
                    }
                }
        )
    }

}

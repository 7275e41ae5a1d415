package com.kr.okka.activity

import android.app.ProgressDialog
import android.content.Intent
import com.google.android.gms.maps.OnMapReadyCallback
import com.kr.okka.ActivityMy
import com.kr.okka.adapter.AdapterWorkerListInterested
import com.kr.okka.adapter.AdapterWorkerListReview
import com.kr.okka.adapter.AdapterWorkerListWaitConfirm
import com.kr.okka.adapter.AdapterWorkerListWorking
import com.kr.okka.model.BoardCustomerDetail
import com.kr.okka.utils.Constants
import com.kr.okka.utils.JsonParser
import com.kr.okka.utils.ServiceApi
import org.json.JSONObject

/**
 * One activity holds four worker lists, each with its own adapter. All four reload through the
 * same endpoint and differ only in the status they send.
 */
class ActivityBoardDetailCustomer : ActivityMy(), OnMapReadyCallback {
    private lateinit var adapterWorkerListInterested : AdapterWorkerListInterested
    private lateinit var adapterWorkerListWaitConfirm : AdapterWorkerListWaitConfirm
    private lateinit var adapterWorkerListWorking : AdapterWorkerListWorking
    private lateinit var adapterWorkerListReview : AdapterWorkerListReview
    private var model : BoardCustomerDetail? = null
    var dia : ProgressDialog? = null

    // Loads the workers for each job status from the server into the matching adapter;
    // tapping a worker opens that worker's profile.
    fun getJobInterested(){
        val args = JSONObject()
        // model must be set before any of these loaders run; the !! throws if it is still null.
        args.put("job_id", model!!.id)
        args.put("job_price_type", model!!.job_price_type)
        // These status strings are sent verbatim and select which workers the server returns;
        // changing their spelling changes the query.
        args.put("status", "ADD BOARD")
        args.put("is_interested", "1")
        serviceConnection.post(false, Constants.URL_CUSTOMER_GET_BOARD_WORKER, args, object : ServiceApi.CallBackListener {
            override fun callback(result: String) {
                // The backing list is cleared before the parsed result is added, so repeated calls
                // replace the workers rather than appending duplicates.
                listWorkerInfoInterested.clear()
                val listData = JsonParser.parseWorkerInfoList(result)
                listWorkerInfoInterested.addAll(listData)
                adapterWorkerListInterested.clear()
                adapterWorkerListInterested.addAll(listWorkerInfoInterested)


                // The listener is set again on every response; it reads the adapter item at the
                // tapped position at tap time, so it always matches the current contents.
                adapterWorkerListInterested.setOnEventListener {
                    val intent = Intent(contexts, ActivityProfileDetail::class.java)
                    intent.putExtra("id", adapterWorkerListInterested.getItem(it).id)
                    startActivity(intent)
                    contexts.overridePendingTransition(0, 0)
                }

                // dia is force-unwrapped here, so the dialog must be assigned before this request
                // is sent, or the callback throws.
                dia!!.dismiss()
            }

            // Failure only dismisses the dialog; the lists and adapter keep whatever they held
            // before, so stale workers stay visible.
            override fun fail(result: String) {
                dia!!.dismiss()
            }
        })
    }

    fun getJobWaitConfirm(){
        val args = JSONObject()
        args.put("job_id", model!!.id)
        args.put("job_price_type", model!!.job_price_type)
        args.put("status", "WAIT WORKER CONFIRM")
        // Same endpoint as the interested list, but without is_interested, so only the status
        // filters the result.
        serviceConnection.post(false, Constants.URL_CUSTOMER_GET_BOARD_WORKER, args, object : ServiceApi.CallBackListener {
            override fun callback(result: String) {
                listWorkerInfoWaitConfirm.clear()
                val listData = JsonParser.parseWorkerInfoList(result)
                listWorkerInfoWaitConfirm.addAll(listData)
                adapterWorkerListWaitConfirm.clear()
                adapterWorkerListWaitConfirm.addAll(listWorkerInfoWaitConfirm)

                adapterWorkerListWaitConfirm.setOnEventListener {
                    val intent = Intent(contexts, ActivityProfileDetail::class.java)
                    intent.putExtra("id", adapterWorkerListWaitConfirm.getItem(it).id)
                    startActivity(intent)
                    contexts.overridePendingTransition(0, 0)
                }

                dia!!.dismiss()
            }

            override fun fail(result: String) {
                dia!!.dismiss()
            }
        })
    }

    fun getJobWorking(){
        val args = JSONObject()
        args.put("job_id", model!!.id)
        args.put("job_price_type", model!!.job_price_type)
        args.put("status", "CUSTOMER START BOARD")
        serviceConnection.post(false, Constants.URL_CUSTOMER_GET_BOARD_WORKER, args, object : ServiceApi.CallBackListener {
            override fun callback(result: String) {
                listWorkerInfoWorking.clear()
                val listData = JsonParser.parseWorkerInfoList(result)
                listWorkerInfoWorking.addAll(listData)
                adapterWorkerListWorking.clear()
                adapterWorkerListWorking.addAll(listWorkerInfoWorking)

                adapterWorkerListWorking.setOnEventListener {
                    val intent = Intent(contexts, ActivityProfileDetail::class.java)
                    intent.putExtra("id", adapterWorkerListWorking.getItem(it).id)
                    startActivity(intent)
                    contexts.overridePendingTransition(0, 0)
                }

                dia!!.dismiss()
            }

            override fun fail(result: String) {
                dia!!.dismiss()
            }
        })
    }

    fun getJobReview(){
        val args = JSONObject()
        args.put("job_id", model!!.id)
        args.put("job_price_type", model!!.job_price_type)
        args.put("status", "FINISH BOARD")
        // With customer_give_point fixed at "0", this request is limited to finished-board workers
        // the customer has not yet scored.
        args.put("customer_give_point", "0")
        serviceConnection.post(false, Constants.URL_CUSTOMER_GET_BOARD_WORKER, args, object : ServiceApi.CallBackListener {
            override fun callback(result: String) {
                listWorkerInfoReview.clear()
                val listData = JsonParser.parseWorkerInfoList(result)
                listWorkerInfoReview.addAll(listData)
                adapterWorkerListReview.clear()
                adapterWorkerListReview.addAll(listWorkerInfoReview)

                adapterWorkerListReview.setOnEventListener {
                    val intent = Intent(contexts, ActivityProfileDetail::class.java)
                    intent.putExtra("id", adapterWorkerListReview.getItem(it).id)
                    startActivity(intent)
                    contexts.overridePendingTransition(0, 0)
                }

                dia!!.dismiss()
            }

            override fun fail(result: String) {
                dia!!.dismiss()
            }
        })
    }

    /**
     * review is private and never read or written in the code shown, so changing it has no effect
     * here.
     */
    companion object {
        private var review = 0
    }
}

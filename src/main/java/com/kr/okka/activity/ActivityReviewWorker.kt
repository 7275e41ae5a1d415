/*
 * Lists the reviews for the user named by the "user_id" intent extra, together with a score shown
 * to one decimal place. One load runs in onCreate and another on each swipe-to-refresh. Both send
 * the same request and run the same parse-and-display callback. listReviewWorker holds the latest
 * parsed list and the adapter is refilled from it. The progress dialog is built once in onCreate
 * and reused by every load.
 */
package com.kr.okka.activity

import android.app.ProgressDialog
import android.graphics.Rect
import android.os.Bundle
import android.view.MotionEvent
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.kr.okka.ActivityMy
import com.kr.okka.R
import com.kr.okka.adapter.AdapterReviewWorker
import com.kr.okka.model.ReviewWorker
import com.kr.okka.utils.Constants
import com.kr.okka.utils.JsonData
import com.kr.okka.utils.JsonParser
import com.kr.okka.utils.ServiceApi

import org.json.JSONObject

class ActivityReviewWorker : ActivityMy() {
    /**
     * Starts empty; each successful load replaces it with a newly parsed list.
     */
    var listReviewWorker = ArrayList<ReviewWorker>()
    var dia: ProgressDialog? = null
    internal lateinit var adapterReviewWorker: AdapterReviewWorker
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_review_worker)
        context = this

        findViewById<ImageView>(R.id.btnBack).setOnClickListener {
            finish()
        }
        // Built once and only shown or dismissed afterwards, so the refresh path relies on
        // onCreate having set it.
        dia = ProgressDialog(getContexts())
        dia!!.setMessage(resources.getString(R.string.loading))
        dia!!.setCancelable(false)



        adapterReviewWorker = AdapterReviewWorker(getContexts())

        val list1 = findViewById<RecyclerView>(R.id.list1)
        val layoutManager1 = LinearLayoutManager(getContexts(), LinearLayoutManager.VERTICAL, false)
        list1.layoutManager = layoutManager1
        list1.adapter = adapterReviewWorker
        list1.isNestedScrollingEnabled = true
        // The list is still empty here; rows appear only once the request's callback fills the
        // adapter.
        adapterReviewWorker.addAll(listReviewWorker)


        val extras = intent.extras
        // The activity must be started with extras, since a missing bundle throws here; a missing
        // key only sends a null user_id.
        val user_id = extras!!.getString("user_id")

        dia!!.show()
        val maps = JSONObject()
        maps.put("user_id", user_id)
        serviceConnection.post(
            true,
            Constants.URL_REVIEW_LIST_WORKER,
            maps,
            object : ServiceApi.CallBackListener {
                override fun callback(result: String?) {
                    try {
                        // Empties the old list object, and then the field is pointed at the new
                        // parsed list.
                        listReviewWorker.clear()
                        listReviewWorker = JsonParser.parseReviewWorkerList(result)
                        adapterReviewWorker.clear()
                        adapterReviewWorker.addAll(listReviewWorker)

                        // The score comes from the top level of the same response. In an English
                        // locale, 1234.56 is shown as "1,234.6" because of grouping and
                        // one-decimal rounding.
                        val d = JsonData.getDoubleData(JSONObject(result), "score")
                        findViewById<TextView>(R.id.tvScore).text = String.format("%,.1f", d);
                    } catch (e1: Exception) {
                    }

                    // Runs after the try, so the dialog closes even if parsing or the score lookup
                    // throws.
                    dia!!.dismiss()
                }

                override fun fail(result: String?) {
                    dia!!.dismiss()
                }
            })
    }

    /**
     * The refresh listener is set again on each resume, and each new listener replaces the
     * previous one.
     */
    override fun onResume() {
        super.onResume()

        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener {
            // The swipe spinner is stopped at once; the progress dialog shows that loading is
            // under way instead.
            findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setRefreshing(false);

            val extras = intent.extras
            val user_id = extras!!.getString("user_id")


            dia!!.show()
            val maps = JSONObject()
            maps.put("user_id", user_id)
            serviceConnection.post(
                true,
                Constants.URL_REVIEW_LIST_WORKER,
                maps,
                object : ServiceApi.CallBackListener {
                    override fun callback(result: String?) {
                        try {
                            listReviewWorker.clear()
                            listReviewWorker = JsonParser.parseReviewWorkerList(result)
                            adapterReviewWorker.clear()
                            adapterReviewWorker.addAll(listReviewWorker)

                            val d = JsonData.getDoubleData(JSONObject(result), "score")
                            findViewById<TextView>(R.id.tvScore).text =
                                String.format("%,.1f", d);
                        } catch (e1: Exception) {
                        }

                        dia!!.dismiss()
                    }

                    override fun fail(result: String?) {
                        dia!!.dismiss()
                    }
                })



        }
    }


    /**
     * On a press outside a focused EditText, clears its focus and hides the keyboard before normal
     * dispatch.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {

        if (event.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            if (v is EditText) {
                val outRect = Rect()
                v.getGlobalVisibleRect(outRect)
                if (!outRect.contains(event.rawX.toInt(), event.rawY.toInt())) {
                    v.clearFocus()
                    val imm =
                        getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(v.windowToken, 0)
                }
            }
        }
        // Always passes the event on, so the touch still reaches its target.
        return super.dispatchTouchEvent(event)
    }


}

/*
 * Lists the reviews of one customer and shows that customer's score, for the user id passed in the
 * launching intent. onCreate binds the adapter to a vertical RecyclerView and posts the user id to
 * the review-list endpoint. Each response is parsed into a new ReviewCustomer list that replaces
 * the adapter's contents, and its "score" field is written to tvScore. onResume adds a
 * pull-to-refresh listener that repeats the same request. Touches outside a focused EditText clear
 * its focus and hide the keyboard.
 */
package com.kr.okka.activity

import android.app.ProgressDialog
import android.graphics.Rect
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.kr.okka.ActivityMy
import com.kr.okka.R
import com.kr.okka.adapter.AdapterReviewCustomer
import com.kr.okka.model.ReviewCustomer
import com.kr.okka.utils.Constants
import com.kr.okka.utils.JsonData
import com.kr.okka.utils.JsonParser
import com.kr.okka.utils.ServiceApi
import org.json.JSONObject

class ActivityReviewCustomer : ActivityMy() {

    var dia: ProgressDialog? = null

    /**
     * Assigned in onCreate before the request starts, so the callbacks can rely on it being set.
     */
    lateinit var adapterReviewCustomer: AdapterReviewCustomer
    /**
     * Holds the most recently parsed reviews; each successful response replaces this list with a
     * new one instead of filling it in place.
     */
    var listReviewCustomer = arrayListOf<ReviewCustomer>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_review_customer)

        setContext(this)

        findViewById<ImageView>(R.id.btnBack).setOnClickListener {
            this@ActivityReviewCustomer.finish()
        }

        dia = ProgressDialog(contexts)
        dia!!.setMessage(resources.getString(R.string.loading))
        dia!!.setCancelable(false)



        adapterReviewCustomer = AdapterReviewCustomer(contexts)
        findViewById<RecyclerView>(R.id.recyclerView).apply {

            val linearLayoutManager = LinearLayoutManager(contexts, RecyclerView.VERTICAL, false)
            layoutManager = linearLayoutManager
            adapter = adapterReviewCustomer
            isNestedScrollingEnabled = true
        }
        // The list is still empty here, so the screen shows no rows until the first response
        // arrives.
        adapterReviewCustomer.addAll(listReviewCustomer)



        val extras = intent.extras!!
        // If the key is absent, this is null, and JSONObject.put with a null value removes the
        // name, so the request is sent without a user_id.
        val userId = extras.getString("user_id")


        dia!!.show()
        val maps = JSONObject()
        maps.put("user_id", userId)
        getServiceConnection().post(true, Constants.URL_REVIEW_LIST_CUSTOMER, maps, object : ServiceApi.CallBackListener{
            override fun callback(result: String) {
                try {
                    listReviewCustomer.clear()
                    // The adapter is cleared and then refilled from the new list, so its rows
                    // match the latest response exactly.
                    listReviewCustomer = JsonParser.parseReviewCustomerList(result)
                    adapterReviewCustomer.clear()
                    adapterReviewCustomer.addAll(listReviewCustomer)


                    val json = JSONObject(result)
                    val score = JsonData.getDoubleData(json, "score")
                    // The pattern gives one decimal place with locale grouping; for example, 4.26
                    // shows as 4.3 and 1234.5 as 1,234.5.
                    findViewById<TextView>(R.id.tvScore).text = String.format("%,.1f", score)

                } catch (ex: Exception){}
                dia!!.dismiss()
            }

            override fun fail(result: String) {
                dia!!.dismiss()
            }

        })


    }

    override fun onResume() {
        super.onResume()

        // Attached on every resume; each call replaces the earlier listener, so only one refresh
        // handler is ever active.
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener {

            // The swipe spinner stops at once, and the progress dialog shows the loading state
            // instead.
            findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false

            val extras = intent.extras!!
            val userId = extras.getString("user_id")


            dia!!.show()
            val maps = JSONObject()
            maps.put("user_id", userId)
            getServiceConnection().post(true, Constants.URL_REVIEW_LIST_CUSTOMER, maps, object : ServiceApi.CallBackListener{
                override fun callback(result: String) {
                    try {
                        listReviewCustomer.clear()
                        listReviewCustomer = JsonParser.parseReviewCustomerList(result)
                        adapterReviewCustomer.clear()
                        adapterReviewCustomer.addAll(listReviewCustomer)



                        val json = JSONObject(result)
                        val score = JsonData.getDoubleData(json, "score")
                        findViewById<TextView>(R.id.tvScore).text = String.format("%,.1f", score)
                    } catch (ex: Exception){}

                    dia!!.dismiss()
                }

                override fun fail(result: String) {
                    dia!!.dismiss()
                }

            })
        }

    }


    // Hide the keyboard when touching outside the focused EditText
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // Only the initial press is checked, so each tap is tested once rather than on every move
        // event.
        if (event.action == MotionEvent.ACTION_DOWN) {
            val v: View? = currentFocus
            if (v is EditText) {
                val outRect = Rect()
                v.getGlobalVisibleRect(outRect)
                // rawX and rawY are screen coordinates, the same space as the rect filled by
                // getGlobalVisibleRect.
                if (!outRect.contains(event.rawX.toInt(), event.rawY.toInt())) {
                    v.clearFocus()
                    val imm =
                        getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(v.windowToken, 0)
                }
            }
        }
        // The event is always passed on, so the tap still reaches the view under the finger after
        // the keyboard is hidden.
        return super.dispatchTouchEvent(event)
    }

}

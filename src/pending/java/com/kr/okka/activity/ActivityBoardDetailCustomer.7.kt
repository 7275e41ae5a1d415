package com.kr.okka.activity

import android.app.ProgressDialog
import android.content.Intent
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.gms.maps.OnMapReadyCallback
import com.kr.okka.ActivityMy
import com.kr.okka.R
import com.kr.okka.model.InfoUserCustomer
import com.kr.okka.utils.Constants
import com.kr.okka.utils.JsonParser
import com.kr.okka.utils.ServiceApi
import com.kr.okka.utils.UtilApps
import org.json.JSONException
import org.json.JSONObject

// This file is part 7 of 11 of the class ActivityBoardDetailCustomer. It covers the back-press
// handling, the resume and refresh behaviour, and the chat navigation flow with its service callback.
// Members used here but declared in other parts:
//   private var thread4: Thread
//   fun getDia(): ProgressDialog?
//   fun getData()
//   private fun getDataChange()
class ActivityBoardDetailCustomer : ActivityMy(), OnMapReadyCallback {

    private var infoUserCustomer: InfoUserCustomer? = null

    private var dia: ProgressDialog? = null

    private var check = false

    public override fun onBackPressed() {
        // Stops thread4 before leaving so it does not outlive the screen.
        thread4.interrupt()
        val extras = intent.extras
        // If the extras or the "type" key are absent, the exception is swallowed and the back
        // press does nothing.
        try {
            // Opened from a notification: go back to the main screen as a fresh task
            if (extras!!.getString("type").equals("noti")) {
                val intent = Intent(getContexts(), ActivityMainCustomer::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
            } else {
                finish()
            }
        } catch (e: Exception) {
        }
    }

    override fun onResume() {
        super.onResume()
        getData()
        // Cleared before getDataChange runs, and again on each pull-to-refresh.
        check = false
        getDataChange()
        // The listener is set again on every resume. It hides the spinner at once, before getData
        // finishes.
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
            .setOnRefreshListener {
                check = false
                findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
                getData()
            }

    }

    /**
     * Reloads the board in place, unlike onUpDateDataBoard2, which closes the screen.
     */
    fun onUpDateDataBoard() {
        getData()
    }
    fun onUpDateDataBoard2() {
        finish()
    }
    @Throws(JSONException::class)
    fun gotoChat() {
        val extras = intent.extras
        // getInt yields 0 when "job_id" is missing.
        val job_id = extras!!.getInt("job_id")

                val maps = JSONObject()
                maps.put("user_id", UtilApps.getUserID(getContexts()).toInt())

                this.getServiceConnection().post(
                false,
                Constants.URL_GET_INFO_CUSTOMER,
                maps,
                object : ServiceApi.CallBackListener {
                    override fun callback(result: String) {
                        println(UtilApps.getUserID(getContexts()).toInt())
                        println(job_id)
                        println(infoUserCustomer!!.first_name)
                        println(infoUserCustomer!!.profile_image)
                        // Replaced with the fresh profile parsed from the response before its
                        // fields fill the chat extras.
                        infoUserCustomer = JsonParser.parseInfoUserCustomer(result)
                        val intent = Intent(getContexts(), ActivityChatListFCMGroup::class.java)
                        intent.putExtra("user_id", UtilApps.getUserID(getContexts()).toInt())
                        intent.putExtra("job_id", job_id)
                        intent.putExtra("userName", infoUserCustomer!!.first_name)
                        intent.putExtra("profile_image", infoUserCustomer!!.profile_image)
                        startActivity(intent)
                        // Passing 0, 0 turns off the transition animation for the chat screen.
                        getContexts().overridePendingTransition(0, 0)
                        // The dialog is dismissed on both success and failure, so getDia() must be
                        // non-null whenever this request is made.
                        getDia()!!.dismiss()
                    }
                    override fun fail(result: String) {
                        getDia()!!.dismiss()
                    }
                })
    }

}

/*
 * Handles the server reply to a customer job rejection sent by `DialogRejectJobs`. A false
 * "status" shows `DialogContactStaff`. A true status refreshes the hosting activity and closes the
 * reject dialog. The refresh depends on `owner.type`: "customer" switches `ActivityMainCustomer`
 * to page 2, and any other value reloads `ActivityJobByID`. The progress dialog is dismissed on
 * every path.
 */
package com.kr.okka.dialog

import androidx.appcompat.app.AppCompatActivity
import com.kr.okka.activity.ActivityJobByID
import com.kr.okka.activity.ActivityMainCustomer
import com.kr.okka.utils.JsonData
import com.kr.okka.utils.ServiceApi
import org.json.JSONObject

class RejectJobsCustomerCallback (private val owner: DialogRejectJobs) :
    ServiceApi.CallBackListener {
    override fun callback(result: String?) {
        try {
            // Parse errors, and failed activity casts below, fall into the catch. The catch only
            // hides the progress dialog and leaves the reject dialog open.
            val jObject = JSONObject(result)
            val status = JsonData.getBooleanData(jObject, "status")
            val message = JsonData.getStringData(jObject, "message")
            // On a false status the reject dialog stays open, so the user can retry after seeing
            // the contact-staff dialog.
            if (!status) {
                val myCustomFragment = DialogContactStaff()
                myCustomFragment.show(( owner.contexts as AppCompatActivity).supportFragmentManager, "MyCustomFragment")
            } else {
                if (owner.type == "customer") {
                    ActivityMainCustomer.setPage(2)
                    // The cast assumes the hosting activity matches the type. A mismatch throws
                    // and is handled by the catch.
                    val activityMainCustomer = (owner.activity) as ActivityMainCustomer
                    activityMainCustomer.upDatePage()
                }else{
                    val activityJobByID = (owner.activity) as ActivityJobByID
                    activityJobByID.onUpDateData()

                }


                owner.dismiss()
            }

            owner.dia!!.dismiss()

        } catch (e: Exception) {
            owner.dia!!.dismiss()

        }
    }

    /**
     * A result that is not JSON only closes both dialogs.
     */
    override fun fail(result: String?) {
        // Unlike `callback`, this path closes the reject dialog whatever the status.
        val jObject = try { JSONObject(result) } catch (e: Exception) { owner.dismiss(); owner.dia!!.dismiss(); return }
        val status = JsonData.getBooleanData(jObject, "status")
        val message = JsonData.getStringData(jObject, "message")
        if (!status) {

            val myCustomFragment = DialogContactStaff()
            myCustomFragment.show(( owner.contexts as AppCompatActivity).supportFragmentManager, "MyCustomFragment")
        }
        owner.dismiss()

        owner.dia!!.dismiss()
    }
}

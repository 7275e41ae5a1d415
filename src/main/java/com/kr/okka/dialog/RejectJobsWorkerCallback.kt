/*
 * Handles the server reply to a worker job rejection sent by `DialogRejectJobs`. A false "status"
 * shows `DialogContactStaff` and keeps the dialog open. A true status refreshes the hosting
 * activity and then dismisses the dialog. When `owner.type` is "worker", `ActivityMainProvider`
 * goes to page 2. Any other type ("worker2" on this route) calls `onUpDateData2` on
 * `ActivityJobByIDWorker`. The progress dialog is closed in every outcome.
 */
package com.kr.okka.dialog

import androidx.appcompat.app.AppCompatActivity
import com.kr.okka.activity.ActivityJobByIDWorker
import com.kr.okka.activity.ActivityMainProvider
import com.kr.okka.utils.JsonData
import com.kr.okka.utils.ServiceApi
import org.json.JSONObject

class RejectJobsWorkerCallback (private val owner: DialogRejectJobs) :
    ServiceApi.CallBackListener {
    override fun callback(result: String?) {
        try {
            // A parse error, or a cast below that fails, reaches the catch. The catch hides only
            // the progress dialog.
            val jObject = JSONObject(result)
            val status = JsonData.getBooleanData(jObject, "status")
            val message = JsonData.getStringData(jObject, "message")
            if (!status) {
                val myCustomFragment = DialogContactStaff()
                myCustomFragment.show(( owner.contexts as AppCompatActivity).supportFragmentManager, "MyCustomFragment")
            } else {
                if (owner.type == "worker") {
                    ActivityMainProvider.setPage(2)
                    // The cast assumes the hosting activity matches `type`. If it does not, the
                    // exception skips the refresh and the dismiss.
                    val activityMainProvider = (owner.activity) as ActivityMainProvider
                    activityMainProvider.upDatePage()
                }else{
                    val activityJobByIDWorker = (owner.activity) as ActivityJobByIDWorker
                    activityJobByIDWorker.onUpDateData2()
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
        // Whatever the status, this path closes the reject dialog as well as the progress dialog.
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

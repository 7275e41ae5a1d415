/*
 * Handles the reply to the scan-instead password request sent by `DialogScanInstead`. A false
 * "status" shows `DialogContactStaff` and leaves the password dialog open for another try. A true
 * status reloads the hosting `ActivityJobByID` and closes the password dialog. The progress dialog
 * is dismissed on every path.
 */
package com.kr.okka.dialog

import androidx.appcompat.app.AppCompatActivity
import com.kr.okka.activity.ActivityJobByID
import com.kr.okka.utils.JsonData
import com.kr.okka.utils.ServiceApi
import org.json.JSONObject

class ScanInsteadCallback (private val owner: DialogScanInstead) :
    ServiceApi.CallBackListener {
    override fun callback(result: String?) {
        try {
            // Parse errors and a failed cast to `ActivityJobByID` both end in the catch. The catch
            // only hides the progress dialog.
            val jObject = JSONObject(result)
            val status = JsonData.getBooleanData(jObject, "status")
            val message = JsonData.getStringData(jObject, "message")
            if (!status) {
                val myCustomFragment = DialogContactStaff()
                myCustomFragment.show(( owner.contexts as AppCompatActivity).supportFragmentManager, "MyCustomFragment")
            } else {
                val activity  =   (owner.activity) as ActivityJobByID
                activity.onUpDateData()
                owner.dismiss()
            }
            owner.dia!!.dismiss()
        } catch (e: Exception) {
            owner.dia!!.dismiss()
        }
    }

    /**
     * A result that is not JSON only dismisses the progress dialog; the password dialog itself
     * stays open.
     */
    override fun fail(result: String?) {
        // Even with a parseable reply, this path never closes the password dialog. It only adds
        // the contact-staff dialog when the status is false.
        val jObject = try { JSONObject(result) } catch (e: Exception) { owner.dia!!.dismiss(); return }
        val status = JsonData.getBooleanData(jObject, "status")
        val message = JsonData.getStringData(jObject, "message")
        if (!status) {
            val myCustomFragment = DialogContactStaff()
            myCustomFragment.show(( owner.contexts as AppCompatActivity).supportFragmentManager, "MyCustomFragment")
        }
        owner.dia!!.dismiss()
    }
}

/*
 * The ServiceApi reply handler for the edit-profile save request. It reads only the boolean status
 * field of the reply. A reply that is not JSON skips both outcomes, so the screen stays open with
 * no notice. A network failure shows the contact-staff notice in the same way as a refused save.
 * The screen must already hold dia.
 */
package com.kr.okka.activity

import com.kr.okka.dialog.DialogContactStaff
import com.kr.okka.utils.JsonData
import com.kr.okka.utils.ServiceApi
import org.json.JSONObject

/**
 * Handles the profile save reply: a true status closes the edit screen, a false status keeps it
 * open and shows the staff contact dialog. The progress dialog shown before the request is closed
 * either way.
 */
class UploadCallBackListener(private val editProfile: ActivityEditProfileProvider) : ServiceApi.CallBackListener {
    override fun callback(result: String) {
        try {
            val json = JSONObject(result)
            val status = JsonData.getBooleanData(json, "status")
            if (status == false) {
                val fragment = DialogContactStaff()
                fragment.show(editProfile.supportFragmentManager, "MyCustomFragment")
            } else {
                editProfile.finish()
            }
        } catch (e: Exception) {
        }
        editProfile.dia!!.dismiss()
    }

    override fun fail(result: String) {
        val fragment = DialogContactStaff()
        fragment.show(editProfile.supportFragmentManager, "MyCustomFragment")
        editProfile.dia!!.dismiss()
    }
}

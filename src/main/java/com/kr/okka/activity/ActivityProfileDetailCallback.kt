/*
 * On success it finishes the given profile-detail activity and dismisses its dialog; on failure it
 * only dismisses the dialog.
 */
package com.kr.okka.activity

import android.app.ProgressDialog
import com.kr.okka.utils.ServiceApi

class ActivityProfileDetailCallback(private val profileDetail: ActivityProfileDetail) : ServiceApi.CallBackListener {
    override fun callback(result: String?) {
        profileDetail.finish()
        profileDetail.dia!!.dismiss()
    }

    override fun fail(result: String?) {
        profileDetail.dia!!.dismiss()
    }
}

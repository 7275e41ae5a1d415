/*
 * Runs after the server confirms logout. It empties the stored user type, name, phone, id and
 * token, clears the per-session filters, banners, notification hide flags and chat tabs, and
 * resets paging to 1. It then opens the login screen in a fresh task and finishes the current
 * activity. Failure replies are ignored, so the stored session stays as it was when logout fails.
 */
package com.kr.okka.fragment

import android.content.Intent
import com.kr.okka.activity.ActivityLogin
import com.kr.okka.utils.ServiceApi
import com.kr.okka.utils.UtilApps

class LogoutCallback(
    private val fragment: FragmentSettingProvider
) : ServiceApi.CallBackListener {

    override fun callback(result: String) {
        UtilApps.setUserType(fragment.getContext(), "")
        UtilApps.setUserName(fragment.getContext(), "")
        UtilApps.setPhoneNumber(fragment.getContext(), "")
        UtilApps.setUserID(fragment.getContext(), "")
        UtilApps.setToken(fragment.getContext(), "")
        UtilApps.setFilterCustomer(fragment.getContext(), "")
        UtilApps.setFilterWorker(fragment.getContext(), "")
        UtilApps.setBannerWorker(fragment.getContext(), "")
        UtilApps.setBannerCustomer(fragment.getContexts(), "")
        UtilApps.setHideNotiCustmer(fragment.getContexts(), "")
        UtilApps.setHideNotiWorker(fragment.getContexts(), "")
        UtilApps.setTabChatCustomer(fragment.getContexts(), "")
        UtilApps.setTabChatWorker(fragment.getContexts(), "")
        UtilApps.setPage(fragment.getContexts(), 1)

        // The token is cleared before navigation, so the login screen starts with no stored
        // credentials.
        val intent = Intent(fragment.getContexts(), ActivityLogin::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        fragment.startActivity(intent)
        fragment.getContexts().finish()
    }

    override fun fail(result: String) {
        // no-op
    }
}

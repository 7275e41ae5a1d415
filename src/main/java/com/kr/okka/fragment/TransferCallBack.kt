/*
 * Reads the login reply as an outer object holding a token and a data field, then parses data
 * again into the user object. It changes the locale, writes session and reset values through
 * UtilApps, zeroes the static tab fields of two fragments, and only then starts the customer
 * activity. JSONObject throws on text that is not a JSON object. At either parse, the catch ends
 * the method before any setting is written or any navigation happens.
 */
package com.kr.okka.fragment

import android.content.Intent
import android.content.res.Configuration
import com.kr.okka.activity.ActivityMainCustomer
import com.kr.okka.utils.JsonData
import com.kr.okka.utils.ServiceApi
import com.kr.okka.utils.UtilApps
import java.util.Locale
import org.json.JSONObject

/**
 * Handles the login response: applies the account language, stores the session in UtilApps, clears
 * per-screen state, then restarts into ActivityMainCustomer.
 */
class TransferCallBack(private val homeProvider: FragmentHomeProvider) : ServiceApi.CallBackListener {
    override fun callback(result: String) {
        try {
            val obj = JSONObject(result)
            val token = JsonData.getStringData(obj, "token")
            val data = JsonData.getStringData(obj, "data")
            // The data value is taken as a string and parsed again into the user object; if it is
            // not a JSON object, the constructor throws and nothing below runs.
            val objData = JSONObject(data)
            // user_id is read as an int and later saved as its decimal string, so 42 is stored as
            // "42".
            val user_id = JsonData.getIntData(objData, "user_id")
            val user_type = JsonData.getStringData(objData, "user_type")
            val first_name = JsonData.getStringData(objData, "first_name")
            val is_notofication = JsonData.getStringData(objData, "is_notofication")
            val language = JsonData.getStringData(objData, "language")
            // Only "EN", "TH" and "ZH" change the locale; any other value leaves the current
            // locale as is but is still stored below.
            if (language.equals("EN")) {
                // The comparisons are case-sensitive, so a lower-case "en" matches no branch. Each
                // branch maps the server code to a lower-case language tag, such as ZH to zh, and
                // sets both the JVM default locale and the base context's resource configuration.
                UtilApps.setLanguage(homeProvider.contexts, "EN")
                val languageToLoad = "en"
                val locale = Locale(languageToLoad)
                Locale.setDefault(locale)
                val config = Configuration()
                config.locale = locale
                homeProvider.contexts.baseContext.resources.updateConfiguration(
                    config,
                    homeProvider.contexts.baseContext.resources.displayMetrics
                )
            } else if (language.equals("TH")) {
                UtilApps.setLanguage(homeProvider.contexts, "TH")
                val languageToLoad = "th"
                val locale = Locale(languageToLoad)
                Locale.setDefault(locale)
                val config = Configuration()
                config.locale = locale
                homeProvider.contexts.baseContext.resources.updateConfiguration(
                    config,
                    homeProvider.contexts.baseContext.resources.displayMetrics
                )
            } else if (language.equals("ZH")) {
                UtilApps.setLanguage(homeProvider.contexts, "ZH")
                val languageToLoad = "zh"
                val locale = Locale(languageToLoad)
                Locale.setDefault(locale)
                val config = Configuration()
                config.locale = locale
                homeProvider.contexts.baseContext.resources.updateConfiguration(
                    config,
                    homeProvider.contexts.baseContext.resources.displayMetrics
                )
            }
            // The stored token already carries the "Bearer " prefix, so readers of it must not add
            // it again.
            UtilApps.setToken(homeProvider.contexts, "Bearer " + token)
            UtilApps.setUserID(homeProvider.contexts, user_id.toString())
            UtilApps.setUserType(homeProvider.contexts, user_type)
            // This stores the raw code again and overwrites the value set in the matching branch;
            // for EN, TH and ZH both are the same string.
            UtilApps.setLanguage(homeProvider.contexts, language)
            UtilApps.setUserName(homeProvider.contexts, first_name)
            // These resets clear phone, filters, banners, hidden-notification and chat-tab values
            // left over from a previous session.
            UtilApps.setPhoneNumber(homeProvider.context, "")
            // The stored page goes back to 1 along with the other per-session resets below.
            UtilApps.setPage(homeProvider.contexts, 1)
            UtilApps.setFilterCustomer(homeProvider.context, "")
            UtilApps.setFilterWorker(homeProvider.context, "")
            UtilApps.setBannerWorker(homeProvider.context, "")
            UtilApps.setBannerCustomer(homeProvider.contexts, "")
            UtilApps.setHideNotiCustmer(homeProvider.contexts, "")
            UtilApps.setHideNotiWorker(homeProvider.contexts, "")
            UtilApps.setTabChatCustomer(homeProvider.contexts, "")
            UtilApps.setTabChatWorker(homeProvider.contexts, "")
            // Any value other than "1", including an empty or missing field, is stored as "0".
            if (is_notofication == "1") {
                UtilApps.setNoti(homeProvider.contexts, "1")
            } else {
                UtilApps.setNoti(homeProvider.contexts, "0")
            }
            // The static tab indexes outlive the fragments, so they are reset here or the new
            // session would open on the old tabs.
            FragmentListCustomer.tab1 = 0
            FragmentListCustomer.tab2 = 0
            FragmentFavProvider.tab1 = 0
            FragmentFavProvider.tab2 = 0
            // The restart targets the customer main screen, even though this callback is held by
            // the provider home fragment.
            val intent = Intent(homeProvider.contexts, ActivityMainCustomer::class.java)
            // NEW_TASK with CLEAR_TASK drops the whole back stack, so Back cannot return to the
            // login flow.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            // Fragment.startActivity throws if the fragment is no longer attached; the catch then
            // swallows it, so the settings written above are kept but no restart happens.
            homeProvider.startActivity(intent)
            // Zero animations make the restart look like an in-place switch.
            homeProvider.contexts.overridePendingTransition(0, 0)
        } catch (_: Exception) {
        }
    }

    /**
     * A failed login is ignored; nothing is shown to the user.
     */
    override fun fail(result: String) {
    }

}

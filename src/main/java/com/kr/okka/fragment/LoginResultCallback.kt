/*
 * Handles a successful login reply by parsing the token and user record from the JSON and writing
 * them into stored settings through UtilApps. It also resets per-session filters, banners,
 * notification hide flags, chat tabs and paging, applies the returned language, and restarts the
 * app at the customer main screen. Everything runs inside one try block, so an error at any step
 * skips the steps after it and keeps whatever settings were already written. Failure replies from
 * the service are ignored.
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
 * Keeps the settings fragment to reach its context, its startActivity and its hosting activity.
 */
class LoginResultCallback(
    private val fragment: FragmentSettingProvider
) : ServiceApi.CallBackListener {

    override fun callback(result: String) {
        try {
            // The reply's data field is read as a string and parsed again as its own JSON object,
            // so the user fields come from that nested object and not from the top level.
            val json = JSONObject(result)
            val token = JsonData.getStringData(json, "token")
            val data = JsonData.getStringData(json, "data")
            val jsonData = JSONObject(data)

            val user_id = JsonData.getIntData(jsonData, "user_id")
            val user_type = JsonData.getStringData(jsonData, "user_type")
            val first_name = JsonData.getStringData(jsonData, "first_name")
            val is_notofication = JsonData.getStringData(jsonData, "is_notofication")
            val language = JsonData.getStringData(jsonData, "language")

            // The token is stored with a Bearer prefix, so later readers get a ready header value;
            // for example, token abc is stored as Bearer abc.
            UtilApps.setToken(fragment.getContexts(), "Bearer $token")
            UtilApps.setUserID(fragment.getContexts(), user_id.toString())
            UtilApps.setUserType(fragment.getContexts(), user_type)
            UtilApps.setLanguage(fragment.getContexts(), language)
            UtilApps.setUserName(fragment.getContexts(), first_name)
            // These empty strings and page 1 clear state left from any earlier session before the
            // new user's screens load.
            UtilApps.setPhoneNumber(fragment.getContext(), "")
            UtilApps.setPage(fragment.getContexts(), 1)
            UtilApps.setFilterCustomer(fragment.getContext(), "")
            UtilApps.setFilterWorker(fragment.getContext(), "")
            UtilApps.setBannerWorker(fragment.getContext(), "")
            UtilApps.setBannerCustomer(fragment.getContexts(), "")
            UtilApps.setHideNotiCustmer(fragment.getContexts(), "")
            UtilApps.setHideNotiWorker(fragment.getContexts(), "")
            UtilApps.setTabChatCustomer(fragment.getContexts(), "")
            UtilApps.setTabChatWorker(fragment.getContexts(), "")

            // Only EN and TH switch the locale; any other or empty value keeps the language
            // already stored above and leaves the current locale alone. Setting the default locale
            // and updating the base context's resources makes strings resolve in that language for
            // the activity started below.
            if (language == "EN") {
                UtilApps.setLanguage(fragment.getContexts(), "EN")
                val languageToLoad = "en"
                val locale = Locale(languageToLoad)
                Locale.setDefault(locale)
                val config = Configuration()
                config.locale = locale
                fragment.getContexts().baseContext.resources.updateConfiguration(config, fragment.getContexts().baseContext.resources.displayMetrics)
            } else if (language == "TH") {
                UtilApps.setLanguage(fragment.getContexts(), "TH")
                val languageToLoad = "th"
                val locale = Locale(languageToLoad)
                Locale.setDefault(locale)
                val config = Configuration()
                config.locale = locale
                fragment.getContexts().baseContext.resources.updateConfiguration(config, fragment.getContexts().baseContext.resources.displayMetrics)
            }

            // Only the exact string 1 turns notifications on; anything else, including an empty
            // value, stores 0.
            if (is_notofication == "1") {
                UtilApps.setNoti(fragment.getContexts(), "1")
            } else {
                UtilApps.setNoti(fragment.getContexts(), "0")
            }

            // The tab indexes kept by these fragment types go back to 0, so the new session opens
            // on the first tab.
            FragmentListCustomer.setTab1(0)
            FragmentListCustomer.setTab2(0)
            FragmentFavProvider.setTab1(0)
            FragmentFavProvider.setTab2(0)

            // Clearing the task removes the login and settings screens from the back stack, and
            // the zero transition makes the switch instant.
            val intent = Intent(fragment.getContexts(), ActivityMainCustomer::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            fragment.startActivity(intent)
            fragment.getContexts().overridePendingTransition(0, 0)
        } catch (e: Exception) {
            // no-op
        }
    }

    override fun fail(result: String) {
        // no-op
    }
}

/*
 * Handles a successful reply when the language is switched to English. It stores the choice,
 * changes the process locale and the resource configuration, then relaunches the main provider
 * screen. The reply body is never read, so any successful reply switches the language.
 */
package com.kr.okka.fragment

import android.content.Intent
import android.content.res.Configuration
import com.kr.okka.activity.ActivityMainProvider
import com.kr.okka.utils.ServiceApi
import com.kr.okka.utils.UtilApps
import java.util.Locale

class EnglishLanguageCallback(private val fragment: FragmentSettingProvider) :
    ServiceApi.CallBackListener {
    /**
     * Saves EN and applies the English locale, then restarts the main activity in a fresh task so
     * every screen inflates with the new language strings.
     */
    override fun callback(result: String) {
        UtilApps.setLanguage(fragment.contexts, "EN")
        val languageToLoad = "en"
        // Setting the default as well as the configuration makes later locale-sensitive formatting
        // follow the new language too.
        val locale = Locale(languageToLoad)
        Locale.setDefault(locale)
        val config = Configuration()
        config.locale = locale
        fragment.contexts.baseContext.resources.updateConfiguration(
            config,
            fragment.contexts.baseContext.resources.displayMetrics
        )
        // Must be set before the restart so the new activity opens on page 5 rather than its
        // default page.
        ActivityMainProvider.setPage(5)
        val intent = Intent(fragment.contexts, ActivityMainProvider::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        fragment.startActivity(intent)
    }

    /**
     * On failure nothing changes: the saved language and the locale stay as they were.
     */
    override fun fail(result: String) {
    }
}

/*
 * Hosts the customer's fragments in frameMain behind a tab bar and routes to a page chosen through
 * the shared companion field page. Tab clicks, the notification extras read in onCreate and other
 * screens all write page. upDatePage then turns page into current, swaps in a fresh fragment and
 * recolours the tabs. onResume calls upDatePage only when page was set while this screen was
 * hidden, so an ordinary resume leaves the showing fragment alone.
 */
package com.kr.okka.activity

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.kr.okka.ActivityMy
import com.kr.okka.R
import com.kr.okka.fragment.FragmentChat
import com.kr.okka.fragment.FragmentFavCustomer
import com.kr.okka.fragment.FragmentHomeCustomer
import com.kr.okka.fragment.FragmentListCustomer
import com.kr.okka.fragment.FragmentSettingCustomer
import com.kr.okka.utils.UtilApps
import java.util.Locale

/**
 * Customer main screen: a tab bar over the customer fragments. Page 1 is home (worker list), 2 my
 * jobs and boards, 3 chat, 4 favourites and 5 settings. Other screens and the hosted dialogs ask
 * for a page by setting the companion page before this screen starts or resumes, or before they
 * call upDatePage().
 */
class ActivityMainCustomer : ActivityMy() {

    /**
     * This static state is shared by every instance and by other classes. The JvmName accessors
     * give Java callers setPageOf and getPageOf.
     */
    companion object {
        /**
         * The page asked for. 0 means none: a fresh start opens home and a resume keeps the
         * current tab. upDatePage() clears it once the page is shown.
         */
        var page = 0

        @JvmStatic
        @JvmName("setPageOf")
        fun setPage(p: Int) {
            page = p
        }

        @JvmStatic
        @JvmName("getPageOf")
        fun getPage(): Int {
            return page
        }
    }

    /** The page whose fragment is showing. */
    var current = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContext(this)

        // The stored language (EN, ZH, anything else Thai) applies to this screen and its tabs.
        val languageToLoad = when (UtilApps.getLanguage(contexts)) {
            "EN" -> "en"
            "ZH" -> "zh"
            else -> "th"
        }
        // This runs before setContentView, so the layout and the fragments inflate with strings in
        // the chosen language.
        val locale = Locale(languageToLoad)
        Locale.setDefault(locale)
        val config = Configuration()
        config.locale = locale
        baseContext.resources.updateConfiguration(config, baseContext.resources.displayMetrics)

        setContentView(R.layout.activity_main_customer)

        // Each tab writes its page number and redraws at once. Clicking the tab that is already
        // showing still replaces its fragment with a new one.
        findViewById<TextView>(R.id.tabHome).setOnClickListener {
            page = 1
            upDatePage()
        }
        findViewById<TextView>(R.id.tabList).setOnClickListener {
            page = 2
            upDatePage()
        }
        findViewById<TextView>(R.id.tabChat).setOnClickListener {
            page = 3
            upDatePage()
        }
        findViewById<TextView>(R.id.tabFav).setOnClickListener {
            page = 4
            upDatePage()
        }
        findViewById<TextView>(R.id.tabSetting).setOnClickListener {
            page = 5
            upDatePage()
        }

        // A notification tap (MyApp), handled on a fresh start only: position 2 is a job or board
        // event and opens it over the job list, 3 a tip or chat message and 4 a group chat message
        // open the chat tab. The "noti" type makes the opened screen restart this one when the
        // user goes back.
        val position = if (savedInstanceState == null) intent.getIntExtra("position", 0) else 0
        // On recreation position is forced to 0, so a rotation does not open the job or board
        // screen again.
        if (position == 2) {
            page = 2
            // A missing job_id becomes empty. ActivityJobByID takes it as a string, while the
            // board screen needs an Int.
            val job_id = intent.getStringExtra("job_id") ?: ""
            if (intent.getStringExtra("type") == "job") {
                val i = Intent(contexts, ActivityJobByID::class.java)
                i.putExtra("job_id", job_id)
                i.putExtra("type", "noti")
                startActivity(i)
            } else {
                // parseInt throws on an empty or non-numeric job_id. The board screen is then
                // skipped and only the job list tab opens.
                try {
                    val i = Intent(contexts, ActivityBoardDetailCustomer::class.java)
                    i.putExtra("job_id", Integer.parseInt(job_id))
                    i.putExtra("type", "noti")
                    startActivity(i)
                } catch (e: Exception) {
                }
            }
        } else if (position == 3 || position == 4) {
            page = 3
        }

        // A page is always shown on create; with no notification, page is still 0 and home opens.
        upDatePage()
    }

    override fun onResume() {
        super.onResume()
        // A screen that closed over this one may have asked for another page.
        if (page != 0) {
            upDatePage()
        }
    }

    /**
     * Shows a new fragment for the page asked for (home when none is), so its data loads again,
     * and marks its tab.
     */
    fun upDatePage() {
        // Page 0 maps to 1. A value outside 2..5, e.g. 7, also reaches the home fragment through
        // the else branch, but current stays 7, so no tab is marked.
        current = if (page == 0) 1 else page
        // Cleared before the swap, so the next onResume does not rebuild the same page.
        page = 0
        val fragment: Fragment = when (current) {
            2 -> FragmentListCustomer()
            3 -> FragmentChat()
            4 -> FragmentFavCustomer()
            5 -> FragmentSettingCustomer()
            else -> FragmentHomeCustomer()
        }
        // commitAllowingStateLoss does not throw when this runs after onSaveInstanceState, but the
        // swap may then be lost if the activity is restored.
        supportFragmentManager.beginTransaction()
            .replace(R.id.frameMain, fragment)
            .commitAllowingStateLoss()

        // The array order matches the page numbers: index i is page i + 1, so when current is 3
        // only tabChat gets bg_text_select.
        val tabs = arrayOf(R.id.tabHome, R.id.tabList, R.id.tabChat, R.id.tabFav, R.id.tabSetting)
        for (i in tabs.indices) {
            val color = if (i + 1 == current) R.color.bg_text_select else R.color.gray_progress
            findViewById<TextView>(tabs[i]).setTextColor(ContextCompat.getColor(contexts, color))
        }
    }
}

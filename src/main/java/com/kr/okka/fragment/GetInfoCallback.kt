/*
 * Handles the server reply for the settings screen's user info. The reply text is parsed into the
 * fragment's infoUser field, and that shared value then drives a series of separate view updates:
 * the last-update label, the stored notification setting, the customer class row, the
 * online/offline buttons, the notification switch and the language buttons. Each update sits in
 * its own try block, so a missing view or a thrown exception skips only that update and the later
 * ones still run. After the views, getImgBanner is called as the next step, and a failed request
 * only dismisses the fragment's dia dialog.
 */
package com.kr.okka.fragment

import android.content.res.Configuration
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.kr.okka.R
import com.kr.okka.utils.JsonParser
import com.kr.okka.utils.ServiceApi
import com.kr.okka.utils.UtilApps
import com.kr.okka.utils.Utils
import java.util.Locale

/**
 * Reads and writes the fragment's members directly, so every step expects the fragment's view to
 * exist; requireView throws when it does not, and each block below swallows that throw.
 */
class GetInfoCallback(private val fragment: FragmentSettingProvider) : ServiceApi.CallBackListener {
    /**
     * Runs on success with the raw reply text; infoUser must be assigned first because every later
     * block reads it rather than the reply.
     */
    override fun callback(result: String) {
        // Replaces any earlier infoUser; if this yields null, every safe-call check below gives
        // null or false and the branches fall to their else or no-op cases.
        fragment.infoUser = JsonParser.parseInfoUser(result)
        try {
            // Builds the label as the status_update string, one space, then Utils.dateConvert of
            // online_at; online_at may be null and is passed on as is.
            fragment.requireView().findViewById<TextView>(R.id.tvUpdate).text =
                fragment.resources.getString(R.string.status_update) + " " + Utils
                    .dateConvert(fragment.infoUser?.online_at)
        } catch (e: Exception) {
            // Fallback when the dated label could not be built: shows the bare status_update text,
            // and if even that fails the label is left unchanged.
            try {
                fragment.requireView().findViewById<TextView>(R.id.tvUpdate).text = fragment.resources
                    .getString(R.string.status_update)
            } catch (e: Exception) {
            }
        }
        try {
            // Stores "1" only when is_notofication is exactly true; false, a null field or a null
            // infoUser all store "0".
            if (fragment.infoUser?.is_notofication == true) {
                UtilApps.setNoti(fragment.contexts, "1")
            } else {
                UtilApps.setNoti(fragment.contexts, "0")
            }
        } catch (e: Exception) {
        }
        try {
            // Highlights one of the five class views with the select99 background and resets the
            // other four; values "1" to "4" map to viewClass1 to viewClass4.
            if (fragment.infoUser?.class_customer == "1") {
                fragment.requireView().findViewById<LinearLayout>(R.id.viewClass1)
                    .setBackgroundResource(R.drawable.bg_rec_round_btn_select99)
                fragment.requireView().findViewById<LinearLayout>(R.id.viewClass2)
                    .setBackgroundResource(R.drawable.bg_rec_round_btn_not_select99)
                fragment.requireView().findViewById<LinearLayout>(R.id.viewClass3)
                    .setBackgroundResource(R.drawable.bg_rec_round_btn_not_select99)
                fragment.requireView().findViewById<LinearLayout>(R.id.viewClass4)
                    .setBackgroundResource(R.drawable.bg_rec_round_btn_not_select99)
                fragment.requireView().findViewById<LinearLayout>(R.id.viewClass5)
                    .setBackgroundResource(R.drawable.bg_rec_round_btn_not_select99)
            } else if (fragment.infoUser?.class_customer == "2") {
                fragment.requireView().findViewById<LinearLayout>(R.id.viewClass1)
                    .setBackgroundResource(R.drawable.bg_rec_round_btn_not_select99)
                fragment.requireView().findViewById<LinearLayout>(R.id.viewClass2)
                    .setBackgroundResource(R.drawable.bg_rec_round_btn_select99)
                fragment.requireView().findViewById<LinearLayout>(R.id.viewClass3)
                    .setBackgroundResource(R.drawable.bg_rec_round_btn_not_select99)
                fragment.requireView().findViewById<LinearLayout>(R.id.viewClass4)
                    .setBackgroundResource(R.drawable.bg_rec_round_btn_not_select99)
                fragment.requireView().findViewById<LinearLayout>(R.id.viewClass5)
                    .setBackgroundResource(R.drawable.bg_rec_round_btn_not_select99)
            } else if (fragment.infoUser?.class_customer == "3") {
                fragment.requireView().findViewById<LinearLayout>(R.id.viewClass1)
                    .setBackgroundResource(R.drawable.bg_rec_round_btn_not_select99)
                fragment.requireView().findViewById<LinearLayout>(R.id.viewClass2)
                    .setBackgroundResource(R.drawable.bg_rec_round_btn_not_select99)
                fragment.requireView().findViewById<LinearLayout>(R.id.viewClass3)
                    .setBackgroundResource(R.drawable.bg_rec_round_btn_select99)
                fragment.requireView().findViewById<LinearLayout>(R.id.viewClass4)
                    .setBackgroundResource(R.drawable.bg_rec_round_btn_not_select99)
                fragment.requireView().findViewById<LinearLayout>(R.id.viewClass5)
                    .setBackgroundResource(R.drawable.bg_rec_round_btn_not_select99)
            } else if (fragment.infoUser?.class_customer == "4") {
                fragment.requireView().findViewById<LinearLayout>(R.id.viewClass1)
                    .setBackgroundResource(R.drawable.bg_rec_round_btn_not_select99)
                fragment.requireView().findViewById<LinearLayout>(R.id.viewClass2)
                    .setBackgroundResource(R.drawable.bg_rec_round_btn_not_select99)
                fragment.requireView().findViewById<LinearLayout>(R.id.viewClass3)
                    .setBackgroundResource(R.drawable.bg_rec_round_btn_not_select99)
                fragment.requireView().findViewById<LinearLayout>(R.id.viewClass4)
                    .setBackgroundResource(R.drawable.bg_rec_round_btn_select99)
                fragment.requireView().findViewById<LinearLayout>(R.id.viewClass5)
                    .setBackgroundResource(R.drawable.bg_rec_round_btn_not_select99)
            } else if (fragment.infoUser?.class_customer == "0") {
                fragment.requireView().findViewById<LinearLayout>(R.id.viewClass1)
                    .setBackgroundResource(R.drawable.bg_rec_round_btn_not_select99)
                fragment.requireView().findViewById<LinearLayout>(R.id.viewClass2)
                    .setBackgroundResource(R.drawable.bg_rec_round_btn_not_select99)
                fragment.requireView().findViewById<LinearLayout>(R.id.viewClass3)
                    .setBackgroundResource(R.drawable.bg_rec_round_btn_not_select99)
                fragment.requireView().findViewById<LinearLayout>(R.id.viewClass4)
                    .setBackgroundResource(R.drawable.bg_rec_round_btn_not_select99)
                fragment.requireView().findViewById<LinearLayout>(R.id.viewClass5)
                    .setBackgroundResource(R.drawable.bg_rec_round_btn_select99)
            }
        } catch (e: Exception) {
        }
        try {
            // Only the string "1" marks the user online: Online gets orange text and the select
            // background while Offline is reset to black and not_select; any other value,
            // including null, gives the reverse.
            if (fragment.infoUser?.status_online == "1") {
                fragment.requireView().findViewById<TextView>(R.id.btnOffLine).setTextColor(
                    ContextCompat.getColor(fragment.contexts, R.color.black)
                )
                fragment.requireView().findViewById<TextView>(R.id.btnOffLine)
                    .setBackgroundResource(R.drawable.bg_rec_round_btn_not_select)
                fragment.requireView().findViewById<TextView>(R.id.btnOnline).setTextColor(
                    ContextCompat.getColor(fragment.contexts, R.color.orange)
                )
                fragment.requireView().findViewById<TextView>(R.id.btnOnline)
                    .setBackgroundResource(R.drawable.bg_rec_round_btn_select)
            } else {
                fragment.requireView().findViewById<TextView>(R.id.btnOnline).setTextColor(
                    ContextCompat.getColor(fragment.contexts, R.color.black)
                )
                fragment.requireView().findViewById<TextView>(R.id.btnOnline)
                    .setBackgroundResource(R.drawable.bg_rec_round_btn_not_select)
                fragment.requireView().findViewById<TextView>(R.id.btnOffLine).setTextColor(
                    ContextCompat.getColor(fragment.contexts, R.color.orange)
                )
                fragment.requireView().findViewById<TextView>(R.id.btnOffLine)
                    .setBackgroundResource(R.drawable.bg_rec_round_btn_select)
            }
        } catch (e: Exception) {
        }
        try {
            // Mirrors the notification flag on the custom switch: setCheck records the state on
            // the fragment, viewSwNoti turns gray or orange, and the white fill moves between
            // view1 (off) and view2 (on). Unlike the setNoti step above, a null flag matches
            // neither branch, so the switch keeps its previous look while "0" is still stored.
            if (fragment.infoUser?.is_notofication == false) {
                fragment.setCheck(false)
                fragment.requireView().findViewById<LinearLayout>(R.id.viewSwNoti)
                    .setBackgroundResource(R.drawable.bg_rec_round_gray2)
                fragment.requireView().findViewById<View>(R.id.view1)
                    .setBackgroundResource(R.color.white)
                fragment.requireView().findViewById<View>(R.id.view2)
                    .setBackgroundResource(R.color.transparent)
            } else if (fragment.infoUser?.is_notofication == true) {

                fragment.setCheck(true)
                fragment.requireView().findViewById<LinearLayout>(R.id.viewSwNoti)
                    .setBackgroundResource(R.drawable.bg_rec_round_orange)
                fragment.requireView().findViewById<View>(R.id.view1)
                    .setBackgroundResource(R.color.transparent)
                fragment.requireView().findViewById<View>(R.id.view2)
                    .setBackgroundResource(R.color.white)
            }
        } catch (e: Exception) {
        }
        try {
            // Kotlin's equals extension on a nullable String returns false for null, so a missing
            // infoUser or language skips all three branches; the match is case-sensitive, so "en"
            // selects nothing.
            if (fragment.infoUser?.language.equals("EN")) {
                // Each branch follows the same order: save the upper-case code through
                // UtilApps.setLanguage, set the default Locale to the lower-case code, push that
                // locale into the base context's resources, then make the matching button orange
                // and reset the other two to black.
                UtilApps.setLanguage(fragment.contexts, "EN")
                val languageToLoad = "en"
                val locale = Locale(languageToLoad)
                Locale.setDefault(locale)
                // A fresh Configuration carrying only this locale is applied with the current
                // display metrics, so later resource lookups through that base context resolve in
                // the chosen language.
                val config = Configuration()
                config.locale = locale
                fragment.contexts.baseContext.resources.updateConfiguration(
                    config,
                    fragment.contexts.baseContext.resources.displayMetrics
                )
                fragment.requireView()
                    .findViewById<TextView>(R.id.btnTh)
                    .setTextColor(ContextCompat.getColor(fragment.contexts, R.color.black))
                fragment.requireView()
                    .findViewById<TextView>(R.id.btnTh)
                    .setBackgroundResource(R.drawable.bg_rec_round_btn_not_select)

                fragment.requireView()
                    .findViewById<TextView>(R.id.btnZh)
                    .setTextColor(ContextCompat.getColor(fragment.contexts, R.color.black))
                fragment.requireView()
                    .findViewById<TextView>(R.id.btnZh)
                    .setBackgroundResource(R.drawable.bg_rec_round_btn_not_select)

                fragment.requireView()
                    .findViewById<TextView>(R.id.btnEn)
                    .setTextColor(ContextCompat.getColor(fragment.contexts, R.color.orange))
                fragment.requireView()
                    .findViewById<TextView>(R.id.btnEn)
                    .setBackgroundResource(R.drawable.bg_rec_round_btn_select)
            } else if (fragment.infoUser?.language.equals("TH")) {
                // Same steps as the EN branch with the TH code and the th locale; only btnTh ends
                // up selected.
                UtilApps.setLanguage(fragment.contexts, "TH")
                val languageToLoad = "th"
                val locale = Locale(languageToLoad)
                Locale.setDefault(locale)
                val config = Configuration()
                config.locale = locale
                fragment.contexts.baseContext.resources.updateConfiguration(
                    config,
                    fragment.contexts.baseContext.resources.displayMetrics
                )
                fragment.requireView()
                    .findViewById<TextView>(R.id.btnEn)
                    .setTextColor(ContextCompat.getColor(fragment.contexts, R.color.black))
                fragment.requireView()
                    .findViewById<TextView>(R.id.btnEn)
                    .setBackgroundResource(R.drawable.bg_rec_round_btn_not_select)

                fragment.requireView()
                    .findViewById<TextView>(R.id.btnZh)
                    .setTextColor(ContextCompat.getColor(fragment.contexts, R.color.black))
                fragment.requireView()
                    .findViewById<TextView>(R.id.btnZh)
                    .setBackgroundResource(R.drawable.bg_rec_round_btn_not_select)

                fragment.requireView()
                    .findViewById<TextView>(R.id.btnTh)
                    .setTextColor(ContextCompat.getColor(fragment.contexts, R.color.orange))
                fragment.requireView()
                    .findViewById<TextView>(R.id.btnTh)
                    .setBackgroundResource(R.drawable.bg_rec_round_btn_select)
            } else if (fragment.infoUser?.language.equals("ZH")) {
                // Same steps again for ZH with the zh locale; btnZh is selected and btnEn and
                // btnTh are reset.
                UtilApps.setLanguage(fragment.contexts, "ZH")
                val languageToLoad = "zh"
                val locale = Locale(languageToLoad)
                Locale.setDefault(locale)
                val config = Configuration()
                config.locale = locale
                fragment.contexts.baseContext.resources.updateConfiguration(
                    config,
                    fragment.contexts.baseContext.resources.displayMetrics
                )
                fragment.requireView()
                    .findViewById<TextView>(R.id.btnEn)
                    .setTextColor(ContextCompat.getColor(fragment.contexts, R.color.black))
                fragment.requireView()
                    .findViewById<TextView>(R.id.btnEn)
                    .setBackgroundResource(R.drawable.bg_rec_round_btn_not_select)

                fragment.requireView()
                    .findViewById<TextView>(R.id.btnTh)
                    .setTextColor(ContextCompat.getColor(fragment.contexts, R.color.black))
                fragment.requireView()
                    .findViewById<TextView>(R.id.btnTh)
                    .setBackgroundResource(R.drawable.bg_rec_round_btn_not_select)

                fragment.requireView()
                    .findViewById<TextView>(R.id.btnZh)
                    .setTextColor(ContextCompat.getColor(fragment.contexts, R.color.orange))
                fragment.requireView()
                    .findViewById<TextView>(R.id.btnZh)
                    .setBackgroundResource(R.drawable.bg_rec_round_btn_select)
            }
        } catch (e: Exception) {
        }
        try {
            // Hands off to the fragment's banner loading once the view state is applied; the dia
            // dialog is closed here only if that call throws, otherwise it is left open.
            fragment.getImgBanner()
        } catch (e: Exception) {
            fragment.dia!!.dismiss()
        }
    }

    /**
     * Runs when the info request fails: no view is touched and infoUser keeps its previous value;
     * only the dia dialog is dismissed.
     */
    override fun fail(result: String) {
        fragment.dia!!.dismiss()
    }
}

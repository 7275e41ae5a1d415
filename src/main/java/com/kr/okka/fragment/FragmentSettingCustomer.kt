/*
 * Builds the customer settings screen: profile details, credit balance, notification, passcode and
 * language switches, and buttons for logout, account deletion, switching to the provider side,
 * sharing and other screens. onCreateView wires every control, while onResume reloads server state
 * each time the screen returns: notification count, location upload, profile through getInfo and
 * passcode state through checkStatus. Requests go through serviceConnection with callback objects
 * whose success handlers update views, UtilApps stored settings or both. The fields check and
 * check2 mirror the two switches and decide what a tap sends. Logout, deletion, provider switch
 * and language changes all leave through a fresh task.
 */
package com.kr.okka.fragment

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Intent
import android.content.res.Configuration
import android.location.Address
import android.location.Geocoder
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.google.android.gms.maps.model.LatLng
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.kr.okka.FragmentMy
import com.kr.okka.R
import com.kr.okka.activity.ActivityChangePassword
import com.kr.okka.activity.ActivityEditProfileCustomer
import com.kr.okka.activity.ActivityLogin
import com.kr.okka.activity.ActivityMainCustomer
import com.kr.okka.activity.ActivityMainProvider
import com.kr.okka.activity.ActivityPasscode
import com.kr.okka.activity.ActivityProfile
import com.kr.okka.activity.ActivityTransaction
import com.kr.okka.activity.SingleShotLocationProvider
import com.kr.okka.dialog.DialogConnectLine
import com.kr.okka.dialog.DialogNotiPopUpCustomerPage1
import com.kr.okka.dialog.DialogUserBlock
import com.kr.okka.map.ActivityListAddress
import com.kr.okka.model.InfoUserCustomer
import com.kr.okka.utils.Constants
import com.kr.okka.utils.JsonData
import com.kr.okka.utils.JsonParser
import com.kr.okka.utils.ServiceApi
import com.kr.okka.utils.UtilApps
import de.hdodenhof.circleimageview.CircleImageView
import java.util.Locale
import org.json.JSONObject

/**
 * serviceConnection and contexts come from FragmentMy and are used throughout. setContext is
 * handed the host activity at the very start of onCreateView, before any use of contexts below.
 */
class FragmentSettingCustomer : FragmentMy() {

    /**
     * Mirrors the notification switch. getInfo sets it from is_notofication, and the viewSwNoti
     * tap reads it to send the opposite value. It is false until the first profile load, so a tap
     * before then asks the server to turn notifications on.
     */
    var check = false
    /**
     * Mirrors the passcode switch, viewSwNotiPin. checkStatus sets it from the server. A tap sets
     * it to true before the passcode screen opens. It goes back to false only after
     * URL_CLOSE_PASSCODE succeeds, when checkStatus reports an off status, or when onChangeButton
     * runs.
     */
    var check2 = false
    /**
     * Created as non-cancelable in onCreateView. getInfo dismisses it on its exit paths through
     * !!, so it must exist before onResume calls getInfo. The fragment lifecycle guarantees that,
     * because onCreateView runs first.
     */
    var dia: ProgressDialog? = null
    /**
     * Holds the profile last parsed in getInfo. It is null until the first successful load, so
     * every read of it uses safe calls.
     */
    var infoUserCustomer: InfoUserCustomer? = null
    /**
     * Inflates the layout and attaches every click handler. The profile itself is not requested
     * here; that happens in onResume. The popup and line checks may each open a dialog once the
     * server answers.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.fragment_setting_customer, container, false)
        // Must come before the ProgressDialog and before every handler below, because they all use
        // contexts.
        activity?.let { setContext(it) }

        // Placeholders shown until getInfo fills in the name and credits. tvPoint and tvPoint2
        // always receive the same value everywhere in this class.
        view.findViewById<TextView>(R.id.tvName).text = ""

        view.findViewById<TextView>(R.id.tvPoint).text = "0"
        view.findViewById<TextView>(R.id.tvPoint2).text = "0"
        dia = ProgressDialog(contexts)
        dia!!.setMessage(resources.getString(R.string.loading))
        dia!!.setCancelable(false)
        // The popup check is skipped only when the stored hide flag is exactly "1". Any other
        // value triggers getNotiPopUp, including the blank value that logout writes.
        if (UtilApps.getHideNotiCustmer(contexts).equals("1")) {

        } else {
            getNotiPopUp()
        }

        // Runs on every view creation. Any successful response opens DialogConnectLine.
        checkLine()
        // Shows DialogUserBlock. contexts is cast to AppCompatActivity to reach its
        // supportFragmentManager, so the host has to be one.
        view.findViewById<LinearLayout>(R.id.btnShow).setOnClickListener {
            val dial = DialogUserBlock()
            dial.show((contexts as AppCompatActivity).supportFragmentManager, "Sample Fragment")
        }
        // btnOpen and btnOpenLine do the same thing. Each sends ACTION_VIEW with one fixed URI and
        // lets the system pick a handler.
        view.findViewById<LinearLayout>(R.id.btnOpen).setOnClickListener {
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.data = Uri.parse("https://line.example/contact")
            contexts.startActivity(intent)
        }

        view.findViewById<LinearLayout>(R.id.btnOpenLine).setOnClickListener {
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.data = Uri.parse("https://line.example/contact")
            contexts.startActivity(intent)
        }


        // Asks for confirmation, then posts an empty body to URL_DELETE_ACCOUNT. Local data is
        // wiped only inside the success callback, so a failed request leaves the user signed in
        // here. Cancel does nothing.
        view.findViewById<LinearLayout>(R.id.btnDeleteAccount).setOnClickListener {
            val builder = AlertDialog.Builder(contexts)
            builder.setMessage(contexts.resources.getString(R.string.warn211))
                .setPositiveButton(contexts.resources.getString(R.string.okay)) { _, _ ->
                    val maps = JSONObject()
                    serviceConnection.post(true,
                        Constants.URL_DELETE_ACCOUNT,
                        maps,
                        object : ServiceApi.CallBackListener {
                            override fun callback(result: String?) {
                                // Performs the same wipe as btnLogout. It blanks user type, name,
                                // phone, id and token, plus filters, banners, popup hide flags and
                                // chat tab choices, and resets the page to 1. The next sign-in
                                // therefore starts from defaults.
                                UtilApps.setUserType(context, "")
                                UtilApps.setUserName(context, "")
                                UtilApps.setPhoneNumber(context, "")
                                UtilApps.setUserID(context, "")
                                UtilApps.setToken(context, "")
                                UtilApps.setFilterCustomer(context, "")
                                UtilApps.setFilterWorker(context, "")
                                UtilApps.setBannerWorker(context, "")
                                UtilApps.setBannerCustomer(contexts, "")
                                UtilApps.setHideNotiCustmer(contexts, "")
                                UtilApps.setHideNotiWorker(contexts, "")
                                UtilApps.setTabChatCustomer(contexts, "")
                                UtilApps.setTabChatWorker(contexts, "")
                                UtilApps.setPage(contexts, 1)
                                // CLEAR_TASK together with NEW_TASK removes every activity in the
                                // task, so Back from the login screen cannot return to signed-in
                                // screens. finish() then closes the host activity as well.
                                val intent = Intent(
                                    contexts, ActivityLogin::class.java
                                )
                                intent.flags =
                                    (Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                                startActivity(intent)
                                contexts.finish()
                            }

                            override fun fail(result: String?) {

                            }
                        })
                }
                .setNegativeButton(contexts.resources.getString(R.string.cancel)) { _, _ -> }
                .show()
        }
        // Sends a plain-text share through the system chooser. The whole block sits in a try, so
        // any failure to start the chooser is swallowed instead of crashing the screen.
        view.findViewById<LinearLayout>(R.id.btnShare).setOnClickListener {
            try {
                val shareIntent = Intent(Intent.ACTION_SEND)
                shareIntent.type = "text/plain"
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "OKKA")
                var shareMessage = "\nLet me recommend you this application\n\n"
                // The raw string appends the store link after the greeting. trimIndent then drops
                // the raw string's blank first and last lines.
                shareMessage = """
                    ${shareMessage}https://play.google.com/store/apps/details?id=com.kr.okka
                    """.trimIndent()
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage)
                startActivity(Intent.createChooser(shareIntent, "choose one"))
            } catch (e: java.lang.Exception) {
            }
        }
        // The styling is fixed: btnType1 is always drawn as the selected option and btnType2 as
        // unselected. Only btnType2 gets a click handler, and that handler moves the account to
        // the provider side.
        view.findViewById<TextView>(R.id.btnType2)
            .setTextColor(ContextCompat.getColor(contexts, R.color.black))
        view.findViewById<TextView>(R.id.btnType2)
            .setBackgroundResource(R.drawable.bg_rec_round_btn_not_select)

        view.findViewById<TextView>(R.id.btnType1)
            .setTextColor(ContextCompat.getColor(contexts, R.color.orange))
        view.findViewById<TextView>(R.id.btnType1)
            .setBackgroundResource(R.drawable.bg_rec_round_btn_select)
        // Opens the transaction list. overridePendingTransition(0, 0) turns off the open
        // animation, as it does for the edit-profile button below.
        view.findViewById<LinearLayout>(R.id.btnDetail).setOnClickListener {
            val intent = Intent(contexts, ActivityTransaction::class.java)
            startActivity(intent)
            contexts.overridePendingTransition(0, 0)
        }
        view.findViewById<ImageView>(R.id.btnEdit).setOnClickListener {
            val intent = Intent(
                contexts,
                ActivityEditProfileCustomer::class.java
            )
            startActivity(intent)
            contexts.overridePendingTransition(0, 0)
        }
        // Moves the account to the provider side. It posts an empty body to URL_CUSTOMER_TRANFER,
        // then on success stores the returned session, resets per-screen settings and restarts at
        // ActivityMainProvider.
        view.findViewById<TextView>(R.id.btnType2).setOnClickListener {
            val maps = JSONObject()
            serviceConnection.post(true,
                Constants.URL_CUSTOMER_TRANFER,
                maps,
                object : ServiceApi.CallBackListener {
                    override fun callback(result: String?) {
                        try {
                            // Expects an object holding token and data, where data is itself a
                            // JSON object string with user_id, user_type, first_name,
                            // is_notofication and language. If result or data does not parse, the
                            // catch below ends the handler before anything is stored or opened.
                            val json = JSONObject(result)
                            val token = JsonData.getStringData(json, "token")
                            val data = JsonData.getStringData(json, "data")
                            val jsonData = JSONObject(data)
                            val userId = JsonData.getIntData(jsonData, "user_id")
                            val userType = JsonData.getStringData(jsonData, "user_type")
                            val firstName = JsonData.getStringData(jsonData, "first_name")
                            val notificationStatus = JsonData.getStringData(jsonData, "is_notofication")
                            val language = JsonData.getStringData(jsonData, "language")
                            // The token is stored with a Bearer prefix: token abc becomes "Bearer
                            // abc". The remaining identity fields replace the customer ones, and
                            // the other stored settings are blanked as on logout, with the phone
                            // number blanked instead of read from the response.
                            UtilApps.setToken(contexts, "Bearer $token")
                            UtilApps.setUserID(contexts, userId.toString())
                            UtilApps.setUserType(contexts, userType)
                            UtilApps.setLanguage(contexts, language)
                            UtilApps.setUserName(contexts, firstName)
                            UtilApps.setPhoneNumber(context, "")
                            UtilApps.setPage(contexts, 1)
                            UtilApps.setFilterCustomer(context, "")
                            UtilApps.setFilterWorker(context, "")
                            UtilApps.setBannerWorker(context, "")
                            UtilApps.setBannerCustomer(contexts, "")
                            UtilApps.setHideNotiCustmer(contexts, "")
                            UtilApps.setHideNotiWorker(contexts, "")
                            UtilApps.setTabChatCustomer(contexts, "")
                            UtilApps.setTabChatWorker(contexts, "")

                            // Only EN, TH and ZH also switch the app locale. Any other code is
                            // still saved by the setLanguage call above, but the current locale
                            // stays as it was. Each branch sets the JVM default locale and pushes
                            // a Configuration carrying it into the base context's resources, so
                            // strings resolve in that language.
                            if (language.equals("EN")) {
                                UtilApps.setLanguage(contexts, "EN")
                                val myLocale = Locale("en")
                                Locale.setDefault(myLocale)
                                val config = Configuration()
                                config.locale = myLocale
                                contexts.baseContext.resources.updateConfiguration(
                                    config, contexts.baseContext.resources.displayMetrics
                                )
                            } else if (language.equals("TH")) {
                                UtilApps.setLanguage(contexts, "TH")
                                val myLocale = Locale("th")
                                Locale.setDefault(myLocale)
                                val config = Configuration()
                                config.locale = myLocale
                                contexts.baseContext.resources.updateConfiguration(
                                    config, contexts.baseContext.resources.displayMetrics
                                )
                            } else if (language.equals("ZH")) {
                                UtilApps.setLanguage(contexts, "ZH")
                                val myLocale = Locale("zh")
                                Locale.setDefault(myLocale)
                                val config = Configuration()
                                config.locale = myLocale
                                contexts.baseContext.resources.updateConfiguration(
                                    config, contexts.baseContext.resources.displayMetrics
                                )
                            }
                            // Any value other than "1" stores notifications as "0".
                            if (notificationStatus == "1") {
                                UtilApps.setNoti(contexts, "1")
                            } else {
                                UtilApps.setNoti(contexts, "0")
                            }
                            // Sets the tab indices of FragmentListCustomer and FragmentFavProvider
                            // back to 0, so those screens do not reuse positions from the previous
                            // account.
                            FragmentListCustomer.setTab1(0)
                            FragmentListCustomer.setTab2(0)
                            FragmentFavProvider.setTab1(0)
                            FragmentFavProvider.setTab2(0)

                            // CLEAR_TASK drops the customer screens from the task, which is why no
                            // finish() call is needed here, unlike logout.
                            val intent = Intent(contexts, ActivityMainProvider::class.java)
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                            startActivity(intent)
                            contexts.overridePendingTransition(0, 0)
                        } catch (e: java.lang.Exception) {

                        }
                    }

                    override fun fail(result: String?) {

                    }
                })
        }
        // Signs out locally, without any server call. It blanks the same stored settings as
        // account deletion and restarts at ActivityLogin in a fresh task.
        view.findViewById<LinearLayout>(R.id.btnLogout).setOnClickListener {
            UtilApps.setUserType(context, "")
            UtilApps.setUserName(context, "")
            UtilApps.setPhoneNumber(context, "")
            UtilApps.setUserID(context, "")
            UtilApps.setToken(context, "")
            UtilApps.setFilterCustomer(context, "")
            UtilApps.setFilterWorker(context, "")
            UtilApps.setBannerWorker(context, "")
            UtilApps.setBannerCustomer(contexts, "")
            UtilApps.setHideNotiCustmer(contexts, "")
            UtilApps.setHideNotiWorker(contexts, "")
            UtilApps.setTabChatCustomer(contexts, "")
            UtilApps.setTabChatWorker(contexts, "")
            UtilApps.setPage(contexts, 1)
            val intent = Intent(contexts, ActivityLogin::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
            contexts.finish()
        }
        view.findViewById<FrameLayout>(R.id.btnNoti).setOnClickListener {

        }
        view.findViewById<LinearLayout>(R.id.btnChangePassword).setOnClickListener {
            val intent = Intent(contexts, ActivityChangePassword::class.java)
            startActivity(intent)
        }

        view.findViewById<LinearLayout>(R.id.btnAddress).setOnClickListener {
            val intent = Intent(contexts, ActivityListAddress::class.java)
            startActivity(intent)
        }
        // The three language buttons differ only in code and locale. Each posts update_type
        // "language" to URL_UPDATE_STATUS. Only on success does it store the code, apply the
        // locale to the base context and restart ActivityMainCustomer in a fresh task, so every
        // screen is rebuilt with the new strings. A failed post changes nothing locally.
        view.findViewById<TextView>(R.id.btnTh).setOnClickListener {
            val maps = JSONObject()
            maps.put("update_type", "language")
            maps.put("language", "TH")
            serviceConnection.post(true,
                Constants.URL_UPDATE_STATUS, maps, object : ServiceApi.CallBackListener {
                    override fun callback(result: String?) {
                        UtilApps.setLanguage(contexts, "TH")
                        val myLocale = Locale("th")
                        Locale.setDefault(myLocale)
                        val config = Configuration()
                        config.locale = myLocale
                        contexts.baseContext.resources.updateConfiguration(
                            config,
                            contexts.baseContext.resources.displayMetrics
                        )
                        // setPage(5) is set on ActivityMainCustomer before the new instance is
                        // started, so the value is already in place when that activity starts.
                        ActivityMainCustomer.setPage(5)
                        val intent = Intent(contexts, ActivityMainCustomer::class.java)
                        intent.flags =
                            Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(intent)
                    }

                    override fun fail(result: String?) {
                    }
                })
        }
        view.findViewById<TextView>(R.id.btnEn).setOnClickListener {
            val maps = JSONObject()
            maps.put("update_type", "language")
            maps.put("language", "EN")
            serviceConnection.post(true,
                Constants.URL_UPDATE_STATUS, maps, object : ServiceApi.CallBackListener {
                    override fun callback(result: String?) {
                        UtilApps.setLanguage(contexts, "EN")
                        val myLocale = Locale("en")
                        Locale.setDefault(myLocale)
                        val config = Configuration()
                        config.locale = myLocale
                        contexts.baseContext.resources.updateConfiguration(
                            config,
                            contexts.baseContext.resources.displayMetrics
                        )
                        ActivityMainCustomer.setPage(5)
                        val intent = Intent(contexts, ActivityMainCustomer::class.java)
                        intent.flags =
                            Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(intent)
                    }

                    override fun fail(result: String?) {
                    }
                })
        }
        view.findViewById<TextView>(R.id.btnZh).setOnClickListener {
            val maps = JSONObject()
            maps.put("update_type", "language")
            maps.put("language", "ZH")
            serviceConnection.post(true,
                Constants.URL_UPDATE_STATUS, maps, object : ServiceApi.CallBackListener {
                    override fun callback(result: String?) {
                        UtilApps.setLanguage(contexts, "ZH")
                        val myLocale = Locale("zh")
                        Locale.setDefault(myLocale)
                        val config = Configuration()
                        config.locale = myLocale
                        contexts.baseContext.resources.updateConfiguration(
                            config,
                            contexts.baseContext.resources.displayMetrics
                        )
                        ActivityMainCustomer.setPage(5)
                        val intent = Intent(contexts, ActivityMainCustomer::class.java)
                        intent.flags =
                            Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(intent)
                    }

                    override fun fail(result: String?) {
                    }
                })
        }
        // Sends the opposite of check: with check false, the body carries notification_status "1".
        // The handler does not flip check itself. The switch and check change only when getInfo
        // reloads the profile after success, so the drawn state follows the server.
        view.findViewById<LinearLayout>(R.id.viewSwNoti).setOnClickListener {
            val maps = JSONObject()
            maps.put("update_type", "notification_status")
            if (!check) {
                maps.put("notification_status", "1")
            } else {
                maps.put("notification_status", "0")
            }
            serviceConnection.post(true, Constants.URL_UPDATE_STATUS, maps,
                object : ServiceApi.CallBackListener {
                    override fun callback(result: String?) {
                        // getInfo redraws the switch, updates check and stores the new flag
                        // through UtilApps.setNoti.
                        getInfo()
                    }

                    override fun fail(result: String?) {

                    }
                })
        }

        view.findViewById<LinearLayout>(R.id.btnProfile).setOnClickListener {
            val intent = Intent(contexts, ActivityProfile::class.java)
            startActivity(intent)
        }
        // The passcode switch starts drawn as off, with a gray track, view1Pin white and view2Pin
        // transparent. It stays that way until checkStatus in onResume reports the server state.
        view.findViewById<LinearLayout>(R.id.viewSwNotiPin)
            .setBackgroundResource(R.drawable.bg_rec_round_gray2)
        view.findViewById<View>(R.id.view1Pin).setBackgroundResource(R.color.white)
        view.findViewById<View>(R.id.view2Pin).setBackgroundResource(R.color.transparent)
        view.findViewById<LinearLayout>(R.id.viewSwNotiPin)
            .setOnClickListener {
                // Turning on: the switch is drawn as on and check2 is set before the passcode
                // screen opens with request code 1000. The outcome arrives in onActivityResult,
                // and the checkStatus call in the following onResume redraws the switch from the
                // server.
                if (!check2) {
                    check2 = true
                    view.findViewById<LinearLayout>(R.id.viewSwNotiPin)
                        .setBackgroundResource(R.drawable.bg_rec_round_orange)
                    view.findViewById<View>(R.id.view1Pin)
                        .setBackgroundResource(R.color.transparent)
                    view.findViewById<View>(R.id.view2Pin)
                        .setBackgroundResource(R.color.white)
                    val intent = Intent(contexts, ActivityPasscode::class.java)
                    intent.putExtra("type", "settingCustomer")
                    startActivityForResult(intent, 1000)
                    contexts.overridePendingTransition(0, 0)
                } else {
                    // Turning off: posts to URL_CLOSE_PASSCODE. The switch is redrawn as off and
                    // check2 cleared only after success, so a failed call keeps the lock shown as
                    // on. The callback draws on the view captured in onCreateView rather than
                    // calling requireView.
                    val maps = JSONObject()
                    serviceConnection.post(true,
                        Constants.URL_CLOSE_PASSCODE,
                        maps,
                        object : ServiceApi.CallBackListener {
                            override fun callback(result: String?) {
                                check2 = false
                                view.findViewById<LinearLayout>(R.id.viewSwNotiPin)
                                    .setBackgroundResource(R.drawable.bg_rec_round_gray2)
                                view.findViewById<View>(R.id.view1Pin)
                                    .setBackgroundResource(R.color.white)
                                view.findViewById<View>(R.id.view2Pin)
                                    .setBackgroundResource(R.color.transparent)
                            }

                            override fun fail(result: String?) {

                            }
                        })
                }
            }
        return view
    }

    /**
     * Reads the passcode lock state from URL_CHECK_PASSCODE_STATUS and redraws viewSwNotiPin to
     * match. An empty data string leaves the switch and check2 untouched. Status 1 means on; any
     * other number means off. Any exception, including requireView throwing once the view is gone,
     * is caught and drops the rest of the update.
     */
    fun checkStatus() {
        val maps = JSONObject()
        serviceConnection.post(false,
            Constants.URL_CHECK_PASSCODE_STATUS,
            maps,
            object : ServiceApi.CallBackListener {
                override fun callback(result: String?) {
                    try {
                        val json = JSONObject(result)
                        val data = JsonData.getStringData(json, "data")
                        if (data.length == 0) {

                        } else {
                            val jsonData = JSONObject(data)
                            val statuss = JsonData.getIntData(jsonData, "status")
                            // The switch is drawn as off first, and the branch below then sets the
                            // final look. The end state therefore depends only on statuss.
                            requireView().findViewById<LinearLayout>(R.id.viewSwNotiPin)
                                .setBackgroundResource(R.drawable.bg_rec_round_gray2)
                            view?.findViewById<View>(R.id.view1Pin)?.setBackgroundResource(R.color.white)
                            view?.findViewById<View>(R.id.view2Pin)
                                ?.setBackgroundResource(R.color.transparent)
                            if (statuss == 1) {
                                check2 = true
                                requireView().findViewById<LinearLayout>(R.id.viewSwNotiPin)
                                    .setBackgroundResource(R.drawable.bg_rec_round_orange)
                                view?.findViewById<View>(R.id.view1Pin)
                                    ?.setBackgroundResource(R.color.transparent)
                                view?.findViewById<View>(R.id.view2Pin)
                                    ?.setBackgroundResource(R.color.white)
                            } else {
                                check2 = false
                                requireView().findViewById<LinearLayout>(R.id.viewSwNotiPin)
                                    .setBackgroundResource(R.drawable.bg_rec_round_gray2)
                                view?.findViewById<View>(R.id.view1Pin)
                                    ?.setBackgroundResource(R.color.white)
                                view?.findViewById<View>(R.id.view2Pin)
                                    ?.setBackgroundResource(R.color.transparent)
                            }
                        }
                    } catch (e: Exception) {

                    }
                }

                override fun fail(result: String?) {

                }
            })
    }

    /**
     * Only the passcode screen launched with request code 1000 is handled. On a cancel or any
     * other result, check2 stays true and the switch stays drawn as on until checkStatus runs in
     * the next onResume.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1000) {
            if (resultCode == Activity.RESULT_OK) {
                onChangeButton()
            }
        }
    }

    /**
     * Clears check2 and draws the passcode switch as off. It is called from onActivityResult after
     * RESULT_OK, and checkStatus in the following onResume then redraws the switch from the
     * server. requireView throws if the view no longer exists.
     */
    fun onChangeButton() {
        check2 = false
        requireView().findViewById<LinearLayout>(R.id.viewSwNotiPin)
            .setBackgroundResource(R.drawable.bg_rec_round_gray2)
        view?.findViewById<View>(R.id.view1Pin)?.setBackgroundResource(R.color.white)
        view?.findViewById<View>(R.id.view2Pin)?.setBackgroundResource(R.color.transparent)
    }

    /**
     * Loads the profile in two steps. It first GETs URL_GET_PROFILE to learn the user's id, then
     * POSTs that id to URL_GET_INFO_CUSTOMER and parses the reply into infoUserCustomer. The
     * second callback fills the name, username, reference number, credits, photo, notification
     * switch and language buttons, and stores the notification flag and language in UtilApps. Each
     * view update has its own try, so one failure skips only that piece.
     */
    fun getInfo() {
        serviceConnection.get(false, Constants.URL_GET_PROFILE, object : ServiceApi.CallBackListener {
            override fun callback(result: String?) {
                try {
                    val json = JSONObject(
                        result
                    )
                    val data = JsonData.getStringData(json, "data")
                    // An empty data field ends the chain here, and no info request is sent.
                    if (data.length == 0) {
                    } else {
                        val jsonData = JSONObject(data)
                        val userId = JsonData.getStringData(jsonData, "id")
                        val maps = JSONObject()
                        maps.put("user_id", userId)
                        serviceConnection.post(false,
                            Constants.URL_GET_INFO_CUSTOMER,
                            maps,
                            object : ServiceApi.CallBackListener {
                                override fun callback(result: String?) {
                                    println(result)
                                    // Replaces the previous profile on every load. All reads below
                                    // go through safe calls on it.
                                    infoUserCustomer = JsonParser.parseInfoUserCustomer(result)
                                    println(infoUserCustomer?.user_id.toString())
                                    try {
                                        requireView().findViewById<TextView>(R.id.tvName).text =
                                            infoUserCustomer?.first_name
                                    } catch (e: Exception) {
                                    }
                                    try {
                                        requireView().findViewById<TextView>(R.id.tvUsername).text =
                                            infoUserCustomer?.username
                                    } catch (e: Exception) {
                                    }
                                    try {
                                        // Stores "1" only when is_notofication is true. A false
                                        // flag or a null profile stores "0".
                                        if (infoUserCustomer?.is_notofication == true) {
                                            UtilApps.setNoti(contexts, "1")
                                        } else {
                                            UtilApps.setNoti(contexts, "0")
                                        }
                                    } catch (e: Exception) {
                                    }
                                    // Both credit fields are reset to "0" first, then overwritten
                                    // by the block below when a value exists.
                                    try {
                                        requireView().findViewById<TextView>(R.id.tvPoint).text = "0"
                                        requireView().findViewById<TextView>(R.id.tvPoint2).text = "0"
                                    } catch (e: Exception) {
                                    }
                                    try {
                                        // Joins the localized ref_no label and refNo with a single
                                        // space.
                                        requireView().findViewById<TextView>(R.id.tvRefNo).text =
                                            resources.getString(R.string.ref_no) + " " + infoUserCustomer?.refNo
                                    } catch (e: Exception) {
                                    }
                                    try {
                                        // Zero credits and a missing value both show "0". Any
                                        // other value is shown with grouping and two decimals:
                                        // 1234 becomes "1,234.00" under an English default locale.
                                        // Because Locale.setDefault runs elsewhere in this class,
                                        // the separators follow whichever language was applied
                                        // last.
                                        if (infoUserCustomer != null && infoUserCustomer?.credits_remaining == 0) {
                                            requireView().findViewById<TextView>(R.id.tvPoint).text =
                                                "0"
                                            requireView().findViewById<TextView>(R.id.tvPoint2).text =
                                                "0"
                                        } else {
                                            if (infoUserCustomer?.credits_remaining?.toDouble() == null
                                            ) {
                                                requireView().findViewById<TextView>(R.id.tvPoint).text =
                                                    "0"
                                                requireView().findViewById<TextView>(R.id.tvPoint2).text =
                                                    "0"
                                            } else {
                                                val point =
                                                    infoUserCustomer?.credits_remaining?.toDouble()
                                                requireView().findViewById<TextView>(R.id.tvPoint).text =
                                                    String.format("%,.2f", point)

                                                requireView().findViewById<TextView>(R.id.tvPoint2).text =
                                                    String.format("%,.2f", point)
                                            }
                                        }
                                    } catch (e: Exception) {
                                    }
                                    try {
                                        // Glide loads profile_image into imgProfile, with the app
                                        // icon as placeholder. context!! throws when the fragment
                                        // is detached, and the catch absorbs that.
                                        Glide.with(context!!)
                                            .load(infoUserCustomer?.profile_image)
                                            .placeholder(R.drawable.icon)
                                            .into(requireView().findViewById<CircleImageView>(R.id.imgProfile))
                                    } catch (e: java.lang.Exception) {
                                    }
                                    try {
                                        // Redraws the notification switch and sets check. When the
                                        // profile or its flag is null, neither branch runs, and
                                        // both the switch and check keep their previous values.
                                        if (infoUserCustomer?.is_notofication == false) {
                                            check = false
                                            requireView()
                                                .findViewById<LinearLayout>(R.id.viewSwNoti)
                                                .setBackgroundResource(R.drawable.bg_rec_round_gray2)
                                            view?.findViewById<View>(R.id.view1)
                                                ?.setBackgroundResource(R.color.white)
                                            view?.findViewById<View>(R.id.view2)
                                                ?.setBackgroundResource(R.color.transparent)
                                        } else if (infoUserCustomer?.is_notofication == true) {
                                            check = true
                                            requireView()
                                                .findViewById<LinearLayout>(R.id.viewSwNoti)
                                                .setBackgroundResource(R.drawable.bg_rec_round_orange)
                                            view?.findViewById<View>(R.id.view1)
                                                ?.setBackgroundResource(R.color.transparent)
                                            view?.findViewById<View>(R.id.view2)
                                                ?.setBackgroundResource(R.color.white)
                                        }
                                    } catch (e: Exception) {
                                    }
                                    try {
                                        // The server's language overrides the local choice. The
                                        // code is stored and applied as the default locale, its
                                        // button is drawn orange and selected, and the other two
                                        // buttons turn black and unselected. An unknown code
                                        // leaves the locale and the buttons unchanged.
                                        if (infoUserCustomer?.language == "EN") {
                                            UtilApps.setLanguage(contexts, "EN")
                                            val myLocale = Locale("en")
                                            Locale.setDefault(myLocale)
                                            val config = Configuration()
                                            config.locale = myLocale
                                            contexts.baseContext.resources.updateConfiguration(
                                                config,
                                                contexts.baseContext.resources.displayMetrics
                                            )
                                            requireView().findViewById<TextView>(R.id.btnTh)
                                                .setTextColor(
                                                    ContextCompat.getColor(
                                                        contexts,
                                                        R.color.black
                                                    )
                                                )
                                            requireView().findViewById<TextView>(R.id.btnTh)
                                                .setBackgroundResource(R.drawable.bg_rec_round_btn_not_select)

                                            requireView().findViewById<TextView>(R.id.btnZh)
                                                .setTextColor(
                                                    ContextCompat.getColor(
                                                        contexts,
                                                        R.color.black
                                                    )
                                                )
                                            requireView().findViewById<TextView>(R.id.btnZh)
                                                .setBackgroundResource(R.drawable.bg_rec_round_btn_not_select)

                                            requireView().findViewById<TextView>(R.id.btnEn)
                                                .setTextColor(
                                                    ContextCompat.getColor(
                                                        contexts,
                                                        R.color.orange
                                                    )
                                                )
                                            requireView().findViewById<TextView>(R.id.btnEn)
                                                .setBackgroundResource(R.drawable.bg_rec_round_btn_select)
                                        } else if (infoUserCustomer?.language == "TH") {
                                            UtilApps.setLanguage(contexts, "TH")
                                            val myLocale = Locale("th")
                                            Locale.setDefault(myLocale)
                                            val config = Configuration()
                                            config.locale = myLocale
                                            contexts.baseContext.resources.updateConfiguration(
                                                config,
                                                contexts.baseContext.resources.displayMetrics
                                            )
                                            requireView().findViewById<TextView>(R.id.btnEn)
                                                .setTextColor(
                                                    ContextCompat.getColor(
                                                        contexts,
                                                        R.color.black
                                                    )
                                                )
                                            requireView().findViewById<TextView>(R.id.btnEn)
                                                .setBackgroundResource(R.drawable.bg_rec_round_btn_not_select)

                                            requireView().findViewById<TextView>(R.id.btnZh)
                                                .setTextColor(
                                                    ContextCompat.getColor(
                                                        contexts,
                                                        R.color.black
                                                    )
                                                )
                                            requireView().findViewById<TextView>(R.id.btnZh)
                                                .setBackgroundResource(R.drawable.bg_rec_round_btn_not_select)

                                            requireView().findViewById<TextView>(R.id.btnTh)
                                                .setTextColor(
                                                    ContextCompat.getColor(
                                                        contexts,
                                                        R.color.orange
                                                    )
                                                )
                                            requireView().findViewById<TextView>(R.id.btnTh)
                                                .setBackgroundResource(R.drawable.bg_rec_round_btn_select)
                                        } else if (infoUserCustomer?.language == "ZH") {
                                            UtilApps.setLanguage(contexts, "ZH")
                                            val myLocale = Locale("zh")
                                            Locale.setDefault(myLocale)
                                            val config = Configuration()
                                            config.locale = myLocale
                                            contexts.baseContext.resources.updateConfiguration(
                                                config,
                                                contexts.baseContext.resources.displayMetrics
                                            )
                                            requireView().findViewById<TextView>(R.id.btnEn)
                                                .setTextColor(
                                                    ContextCompat.getColor(
                                                        contexts,
                                                        R.color.black
                                                    )
                                                )
                                            requireView().findViewById<TextView>(R.id.btnEn)
                                                .setBackgroundResource(R.drawable.bg_rec_round_btn_not_select)

                                            requireView().findViewById<TextView>(R.id.btnTh)
                                                .setTextColor(
                                                    ContextCompat.getColor(
                                                        contexts,
                                                        R.color.black
                                                    )
                                                )
                                            requireView().findViewById<TextView>(R.id.btnTh)
                                                .setBackgroundResource(R.drawable.bg_rec_round_btn_not_select)

                                            requireView().findViewById<TextView>(R.id.btnZh)
                                                .setTextColor(
                                                    ContextCompat.getColor(
                                                        contexts,
                                                        R.color.orange
                                                    )
                                                )
                                            requireView().findViewById<TextView>(R.id.btnZh)
                                                .setBackgroundResource(R.drawable.bg_rec_round_btn_select)
                                        }
                                    } catch (e: Exception) {
                                    }
                                    // Final step of a successful load. The fail handlers below
                                    // dismiss dia as well.
                                    try {
                                        dia!!.dismiss()
                                    } catch (e: Exception) {
                                    }
                                }

                                override fun fail(result: String?) {
                                    dia!!.dismiss()
                                }
                            })
                    }
                } catch (e: java.lang.Exception) {
                    // Reached when the profile response does not parse or the second request
                    // cannot be built. The dialog is closed here as well.
                    dia!!.dismiss()
                }
            }

            override fun fail(result: String?) {
                dia!!.dismiss()
            }
        })
    }

    /**
     * Shows a blocking dialog whose only button opens the system location settings. Because
     * setCancelable(false) is set, Back and outside taps cannot close it. It is raised from
     * onResume, so coming back with GPS still off shows it again.
     */
    private fun showGPSDisabledAlertToUser() {
        val alertDialogBuilder = AlertDialog.Builder(
            contexts
        )
        alertDialogBuilder.setMessage(contexts.resources.getString(R.string.warn14))
            .setCancelable(false)
            .setPositiveButton(
                contexts.resources.getString(R.string.warn15)
            ) { dialog, id ->
                val callGPSSettingIntent =
                    Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                startActivity(callGPSSettingIntent)
            }
        val alert = alertDialogBuilder.create()
        alert.show()
    }

    /**
     * Runs every time the screen becomes visible, in this order: GPS provider check, notification
     * count, location permission with a one-shot location upload, then getInfo and checkStatus.
     * The requests are asynchronous, so their callbacks may arrive in any order. Each callback
     * writes separate views or state, so the order does not matter.
     */
    override fun onResume() {
        super.onResume()
        val manager = contexts.getSystemService(AppCompatActivity.LOCATION_SERVICE) as LocationManager
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            showGPSDisabledAlertToUser()
        }
        val maps2 = JSONObject()
        // Puts the count in tvCountJob and hides the viewCountJob badge when the count is 0. For
        // example, a count of 3 shows "3" with the badge visible. Parse errors are swallowed and
        // leave the badge as it was.
        serviceConnection.post(false, Constants.URL_NOTI_COUNT, maps2, object : ServiceApi.CallBackListener{
            override fun callback(result: String?) {
                try {
                    val json = JSONObject(result)
                    val data = JsonData.getStringData(json, "data")
                    val jsonData = JSONObject(data)
                    val count = JsonData.getIntData(jsonData, "count")
                    requireView().findViewById<TextView>(R.id.tvCountJob).text = count.toString()
                    if (count == 0){
                        requireView().findViewById<LinearLayout>(R.id.viewCountJob).visibility = View.GONE
                    }else{
                        requireView().findViewById<LinearLayout>(R.id.viewCountJob).visibility = View.VISIBLE
                    }
                }catch (e: java.lang.Exception){

                }

            }

            override fun fail(result: String?) {

            }
        })
        // Requests both fine and coarse location. A single location fix is geocoded and uploaded
        // only when both are granted. Otherwise the only effect is a log line.
        Dexter.withContext(contexts).withPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        ).withListener(object : MultiplePermissionsListener {
            override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                if (report.areAllPermissionsGranted()) {
                    println("AAAAA")
                    SingleShotLocationProvider.requestSingleUpdate(context,
                        object : SingleShotLocationProvider.LocationCallback {
                            override fun onNewLocationAvailable(location: SingleShotLocationProvider.GPSCoordinates?) {
                                try {
                                    // location!! throws when no fix is delivered. That exception
                                    // and any geocoder error fall to the catch below and skip the
                                    // upload.
                                    val latlong =
                                        LatLng(location!!.latitude, location.longitude)
                                    val geocoder: Geocoder
                                    var addresses: List<Address>?
                                    geocoder = Geocoder(contexts)
                                    // Asks for at most one address. An empty result sends nothing.
                                    addresses = geocoder.getFromLocation(
                                        latlong.latitude,
                                        latlong.longitude,
                                        1
                                    )
                                    if (addresses!!.isNotEmpty()) {
                                        // a missing address line or admin area aborts the update
                                        val address: String = addresses[0].getAddressLine(0)
                                        val state: String = addresses[0].adminArea
                                        val province = state
                                        val maps = JSONObject()
                                        // Coordinates are sent as Double.toString text, so 13.75
                                        // becomes "13.75". The address's admin area goes out as
                                        // province.
                                        maps.put("latitude", location.latitude.toString())
                                        maps.put("longitude", location.longitude.toString())
                                        maps.put("province", province)
                                        serviceConnection.post(false,
                                            Constants.URL_UPDATE_LOCATION,
                                            maps,
                                            object : ServiceApi.CallBackListener {
                                                override fun callback(result: String?) {

                                                }

                                                override fun fail(result: String?) {

                                                }
                                            })
                                    }
                                } catch (e: java.lang.Exception) {
                                }
                            }
                        })
                } else {
                    println("AAAAA2222")
                }
            }

            override fun onPermissionRationaleShouldBeShown(
                permissions: List<PermissionRequest?>?,
                token: PermissionToken?
            ) {
                TODO("Not yet implemented")
            }
        }).check()
        // getInfo and checkStatus start right after check() returns. They do not wait for the
        // permission result, which arrives later through the listener.
        getInfo()
        checkStatus()
    }

    /**
     * Any successful response opens DialogNotiPopUpCustomerPage1, and the response body is not
     * inspected. A failure shows nothing. onCreateView calls it only when the stored hide flag is
     * not "1".
     */
    fun getNotiPopUp() {
        serviceConnection.get(true, Constants.URL_CHECK_MY_NOTI_POPUP, object : ServiceApi.CallBackListener{
            override fun callback(result: String?) {
                val dial = DialogNotiPopUpCustomerPage1()
                dial.show((contexts as AppCompatActivity).supportFragmentManager, "MyCustomFragment")
            }

            override fun fail(result: String?) {

            }
        })
    }
    /**
     * Follows the same pattern as getNotiPopUp, for DialogConnectLine: a successful response
     * always opens the dialog, and a failure shows nothing. Both dialogs are shown with the tag
     * "MyCustomFragment".
     */
    fun checkLine() {
        serviceConnection.get(true, Constants.URL_CHECK_LINE, object : ServiceApi.CallBackListener{
            override fun callback(result: String?) {
                val dial = DialogConnectLine()
                dial.show((contexts as AppCompatActivity).supportFragmentManager, "MyCustomFragment")
            }

            override fun fail(result: String?) {

            }
        })
    }
}

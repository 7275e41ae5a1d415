/*
 * Runs the sign-in screen: it checks the phone number and password fields, makes sure location,
 * storage and camera permissions are granted, and posts the credentials to the login endpoint. A
 * successful response is saved through UtilApps: the token, user id, type, name, phone, language
 * and notification flag. checkStatus then asks the server for OTP and passcode state to pick the
 * next screen. onResume repeats that check whenever a token is already stored, so a signed-in user
 * skips the form. The stored language code drives initData, which sets the locale and relabels the
 * form; the three language buttons write that code and then call initData.
 */
package com.kr.okka.activity

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.MotionEvent
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import androidx.core.content.ContextCompat

import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.kr.okka.ActivityMy
import com.kr.okka.R
import com.kr.okka.fragment.FragmentFavProvider
import com.kr.okka.fragment.FragmentListCustomer
import com.kr.okka.model.InfoUser
import com.kr.okka.model.InfoUserCustomer
import com.kr.okka.utils.Constants
import com.kr.okka.utils.JsonData
import com.kr.okka.utils.ServiceApi
import com.kr.okka.utils.ServiceConnection
import com.kr.okka.utils.UtilApps

import java.util.Locale

import kotlinx.android.synthetic.main.activity_login.*

import org.json.JSONObject

class ActivityLogin : ActivityMy() {
    /**
     * Non-cancelable progress dialog, shown only by login. It stays open from login through
     * checkStatus, so the user cannot tap again until a screen change or an error dismisses it.
     */
    lateinit var dia: ProgressDialog
    private var infoUser: InfoUser? = null
    private var infoUserCustomer: InfoUserCustomer? = null
    private lateinit var serviceOkhttp: ServiceConnection
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestWindowFeature must run before setContentView, or the platform throws; the
        // full-screen flag is set in the same window setup.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_login)


        // Runs before anything here reads contexts, which the dialog, the permission request and
        // every listener below depend on.
        setContext(this)
        serviceOkhttp = ServiceConnection(this)
        // The dialog is built once per activity instance and reused by every login attempt and
        // every checkStatus result.
        dia = ProgressDialog(contexts)
        dia.setMessage(resources.getString(R.string.loading))
        dia.setCancelable(false)

        // Resets to 0 the tab values kept statically by FragmentListCustomer and
        // FragmentFavProvider, so each time this screen is created they start from 0 again.
        FragmentListCustomer.setTab1(0)
        FragmentListCustomer.setTab2(0)
        FragmentFavProvider.setTab1(0)
        FragmentFavProvider.setTab2(0)
        // Asks for all three permissions at once when the screen opens. The listener ignores the
        // result, so the login button and onResume check each permission again themselves before
        // going on.
        Dexter.withContext(contexts)
            .withPermissions(
                android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.CAMERA
            )
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport?) {

                }

                override fun onPermissionRationaleShouldBeShown(
                    permission: MutableList<PermissionRequest>?,
                    token: PermissionToken?
                ) {

                }

            })
            .check()
        // Each language button saves its code (TH, ZH or EN) through UtilApps and switches the
        // default locale and the resources configuration. It then calls initData, which reads the
        // saved code back and relabels the form and the button highlights.
        btnTh.setOnClickListener {
            UtilApps.setLanguage(contexts, "TH")
            val languageToLoad = "th"
            val locale = Locale(languageToLoad)
            Locale.setDefault(locale)
            val config = Configuration()
            config.locale = locale
            baseContext.resources.updateConfiguration(
                config, baseContext.resources.displayMetrics
            )
            initData()
        }
        btnZh.setOnClickListener {
            UtilApps.setLanguage(contexts, "ZH")
            val languageToLoad = "zh"
            val locale = Locale(languageToLoad)
            Locale.setDefault(locale)
            val config = Configuration()
            config.locale = locale
            baseContext.resources.updateConfiguration(
                config, baseContext.resources.displayMetrics
            )
            initData()
        }
        btnEn.setOnClickListener {
            UtilApps.setLanguage(contexts, "EN")
            val languageToLoad = "en"
            val locale = Locale(languageToLoad)
            Locale.setDefault(locale)
            val config = Configuration()
            config.locale = locale
            baseContext.resources.updateConfiguration(
                config, baseContext.resources.displayMetrics
            )
            initData()
        }
        // Register and forgot-password open their screens with no transition animation and keep
        // this screen on the back stack.
        btnRegister.setOnClickListener {
            val intent = Intent(contexts, ActivityRegister::class.java)
            startActivity(intent)
            overridePendingTransition(0, 0)
        }

        tvForgot.setOnClickListener {
            val intent = Intent(contexts, ActivityForgotPassword::class.java)
            startActivity(intent)
            overridePendingTransition(0, 0)
        }
        // Checks run in order and stop at the first problem: an empty username, an empty password,
        // then location, storage and camera permission. Only when all pass does login run. For
        // example, with both storage and camera denied, one tap opens the settings page once; the
        // camera check is reached only on a later tap.
        btnLogin.setOnClickListener {
            if (edtUsername.text.toString().length == 0) {
                UtilApps.alerDialog(contexts, resources.getString(R.string.input_username))
            } else if (edtPassword.text.toString().length == 0) {
                UtilApps.alerDialog(contexts, resources.getString(R.string.input_password))
            } else if (ContextCompat.checkSelfPermission(
                    contexts, android.Manifest.permission.ACCESS_FINE_LOCATION
                ) !== PackageManager.PERMISSION_GRANTED
            ) {
                // Opens this app's details page in system Settings (the package: URI selects this
                // app), so the user can grant the missing permission by hand. NO_HISTORY and
                // EXCLUDE_FROM_RECENTS keep that page out of the back stack and the recent-apps
                // list.
                val i = Intent()
                i.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                i.addCategory(Intent.CATEGORY_DEFAULT)
                i.data = Uri.parse("package:" + contexts.packageName)
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                contexts.startActivity(i)
            } else if (ContextCompat.checkSelfPermission(
                    contexts, android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) !== PackageManager.PERMISSION_GRANTED
            ) {
                val i = Intent()
                i.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                i.addCategory(Intent.CATEGORY_DEFAULT)
                i.data = Uri.parse("package:" + contexts.packageName)
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                contexts.startActivity(i)
            } else if ((ContextCompat.checkSelfPermission(
                    contexts, android.Manifest.permission.CAMERA
                ) !== PackageManager.PERMISSION_GRANTED)
            ) {
                val i = Intent()
                i.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                i.addCategory(Intent.CATEGORY_DEFAULT)
                i.data = Uri.parse("package:" + contexts.packageName)
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                contexts.startActivity(i)
            } else {
                // Untrimmed field text is sent, so leading or trailing spaces reach the server as
                // typed.
                login(edtUsername.text.toString(), edtPassword.text.toString())
            }
        }
    }

    /**
     * Posts username, password and the fixed type "android" as JSON, then reads status, message,
     * token and a nested data object from the reply. Each failure path shows an alert and
     * dismisses dia. On success the dialog stays open and checkStatus takes over.
     */
    fun login(username: String, password: String) {
        var maps = JSONObject()
        maps.put("username", username)
        maps.put("password", password)
        maps.put("type", "android")
        // Shown before the request so it also covers checkStatus; login itself never dismisses it
        // on success.
        dia.show()
        serviceConnection.postLogin(
            true, Constants.URL_LOGIN,
            maps,
            object : ServiceApi.CallBackListener {
                @SuppressLint("SetTextI18n")
                override fun callback(result: String?) {
                    try {
                        // A null or non-JSON result throws here, and the catch below turns that
                        // into the generic login error.
                        val json = JSONObject(result)
                        val token = JsonData.getStringData(json, "token")
                        val message = JsonData.getStringData(json, "message")
                        val status = JsonData.getBooleanData(json, "status")

                        // status is checked first, so the account_not_found and account_deleted
                        // messages are only looked at when status is true.
                        if (!status) {
                            UtilApps.alerDialog(
                                contexts, resources.getString(R.string.login_error)
                            )
                            dia.dismiss()
                            return
                        }

                        if (message.equals("account_not_found")) {
                            UtilApps.alerDialog(
                                contexts, resources.getString(R.string.login_error3)
                            )
                            dia.dismiss()
                            return
                        }

                        if (message.equals("account_deleted")) {
                            UtilApps.alerDialog(
                                contexts,
                                resources.getString(R.string.login_error2)
                            )
                            dia.dismiss()
                            return
                        }

                        // The token is saved before the data check, so a reply with a token but
                        // empty data still leaves a stored token. The saved value always begins
                        // with "Bearer ", so it is non-empty even when the reply has no token.
                        UtilApps.setToken(contexts, "Bearer " + token)
                        // data is read as a string and parsed again as JSON below; an empty string
                        // means the reply had no usable user record.
                        val jsonObject2 = JsonData.getStringData(json, "data")
                        if (jsonObject2.isEmpty()) {
                            UtilApps.alerDialog(contexts, resources.getString(R.string.login_error))
                            dia.dismiss()
                        } else {
                            val json2 = JSONObject(jsonObject2)
                            val user_id = JsonData.getIntData(json2, "user_id")
                            // user_type and user_type_login read the same key; the second only
                            // picks the branch, and the first is what gets stored.
                            val user_type = JsonData.getStringData(json2, "user_type")
                            val first_name = JsonData.getStringData(json2, "first_name")
                            val is_notofication = JsonData.getStringData(json2, "is_notofication")
                            val language = JsonData.getStringData(json2, "language")
                            val user_type_login = JsonData.getStringData(json2, "user_type")
                            // Both branches store the same values in the same way and end in
                            // checkStatus. The later routing reads the stored user type rather
                            // than this comparison.
                            if (user_type_login.equals("customer")) {
                                UtilApps.setUserID(contexts, user_id.toString())
                                UtilApps.setUserType(contexts, user_type)
                                // The raw server language is stored first. The matches below store
                                // EN, TH or ZH again and apply the locale. Any other value stays
                                // stored as received with no locale change, and initData would
                                // later treat it as Thai.
                                UtilApps.setLanguage(contexts, language)
                                UtilApps.setUserName(contexts, first_name)
                                // The phone number saved is the typed username, not a value from
                                // the reply.
                                UtilApps.setPhoneNumber(contexts, username)
                                UtilApps.setPage(contexts, 1)
                                if (language.equals("EN")) {
                                    UtilApps.setLanguage(contexts, "EN")
                                    val languageToLoad = "en"
                                    val locale = Locale(languageToLoad)
                                    Locale.setDefault(locale)
                                    val config = Configuration()
                                    config.locale = locale
                                    contexts.baseContext.resources.updateConfiguration(
                                        config, contexts.baseContext.resources.displayMetrics
                                    )
                                } else if (language.equals("TH")) {
                                    UtilApps.setLanguage(contexts, "TH")
                                    val languageToLoad = "th"
                                    val locale = Locale(languageToLoad)
                                    Locale.setDefault(locale)
                                    val config = Configuration()
                                    config.locale = locale
                                    contexts.baseContext.resources.updateConfiguration(
                                        config, contexts.baseContext.resources.displayMetrics
                                    )
                                } else if (language.equals("ZH")) {
                                    UtilApps.setLanguage(contexts, "ZH")
                                    val languageToLoad = "zh"
                                    val locale = Locale(languageToLoad)
                                    Locale.setDefault(locale)
                                    val config = Configuration()
                                    config.locale = locale
                                    contexts.baseContext.resources.updateConfiguration(
                                        config, contexts.baseContext.resources.displayMetrics
                                    )
                                }
                                // Any value other than the string "1", including an empty one, is
                                // stored as "0".
                                if (is_notofication == "1") {
                                    UtilApps.setNoti(contexts, "1")
                                } else {
                                    UtilApps.setNoti(contexts, "0")
                                }
                                // Chained after a successful save so the passcode and OTP check
                                // runs with the new token and user type already stored.
                                checkStatus()
                            } else {
                                UtilApps.setUserID(contexts, user_id.toString())
                                UtilApps.setUserType(contexts, user_type)
                                UtilApps.setLanguage(contexts, language)
                                UtilApps.setUserName(contexts, first_name)
                                UtilApps.setPhoneNumber(contexts, username)
                                UtilApps.setPage(contexts, 1)
                                if (language.equals("EN")) {
                                    UtilApps.setLanguage(contexts, "EN")
                                    val languageToLoad = "en"
                                    val locale = Locale(languageToLoad)
                                    Locale.setDefault(locale)
                                    val config = Configuration()
                                    config.locale = locale
                                    contexts.baseContext.resources.updateConfiguration(
                                        config, contexts.baseContext.resources.displayMetrics
                                    )
                                } else if (language.equals("TH")) {
                                    UtilApps.setLanguage(contexts, "TH")
                                    val languageToLoad = "th"
                                    val locale = Locale(languageToLoad)
                                    Locale.setDefault(locale)
                                    val config = Configuration()
                                    config.locale = locale
                                    contexts.baseContext.resources.updateConfiguration(
                                        config, contexts.baseContext.resources.displayMetrics
                                    )
                                } else if (language.equals("ZH")) {
                                    UtilApps.setLanguage(contexts, "ZH")
                                    val languageToLoad = "zh"
                                    val locale = Locale(languageToLoad)
                                    Locale.setDefault(locale)
                                    val config = Configuration()
                                    config.locale = locale
                                    contexts.baseContext.resources.updateConfiguration(
                                        config, contexts.baseContext.resources.displayMetrics
                                    )
                                }
                                if (is_notofication == "1") {
                                    UtilApps.setNoti(contexts, "1")
                                } else {
                                    UtilApps.setNoti(contexts, "0")
                                }
                                checkStatus()
                            }
                        }
                    } catch (e: Exception) {
                        UtilApps.alerDialog(contexts, resources.getString(R.string.login_error))
                        dia.dismiss()
                    }
                }
                // Network or server failure: same generic alert, and the dialog is closed so the
                // user can try again.
                override fun fail(result: String?) {
                    UtilApps.alerDialog(contexts, resources.getString(R.string.login_error))
                    dia.dismiss()
                }
            })
    }

    /**
     * initData runs on every resume, so a language chosen elsewhere is applied here too. With a
     * stored token, the same permission chain as the login button runs. Once all three are granted
     * it goes straight to checkStatus, which acts as auto-login.
     */
    override fun onResume() {
        super.onResume()
        initData()
        // An empty token means nobody is signed in; the form is then left for the user.
        var token = UtilApps.getToken(contexts)
        if (!token.isEmpty()) {
            if (ContextCompat.checkSelfPermission(
                    contexts, android.Manifest.permission.ACCESS_FINE_LOCATION
                ) !== PackageManager.PERMISSION_GRANTED
            ) {
                // Same settings shortcut as on the login button, but triggered automatically.
                // Returning from Settings fires onResume again, which re-runs this chain until
                // every permission is granted.
                val i = Intent()
                i.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                i.addCategory(Intent.CATEGORY_DEFAULT)
                i.data = Uri.parse("package:" + contexts.packageName)
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                contexts.startActivity(i)
            } else if (ContextCompat.checkSelfPermission(
                    contexts, android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) !== PackageManager.PERMISSION_GRANTED
            ) {
                val i = Intent()
                i.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                i.addCategory(Intent.CATEGORY_DEFAULT)
                i.data = Uri.parse("package:" + contexts.packageName)
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                contexts.startActivity(i)
            } else if ((ContextCompat.checkSelfPermission(
                    contexts, android.Manifest.permission.CAMERA
                ) !== PackageManager.PERMISSION_GRANTED)
            ) {
                val i = Intent()
                i.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                i.addCategory(Intent.CATEGORY_DEFAULT)
                i.data = Uri.parse("package:" + contexts.packageName)
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                contexts.startActivity(i)
            } else {
                if (!UtilApps.getToken(contexts).isEmpty()) {
                    checkStatus()
                }
            }
        }
    }

    /**
     * Posts an empty JSON body to the passcode status endpoint and routes on the reply. is_otp
     * equal to 0 goes to ActivityOtp first, whatever the status. Otherwise status 1 opens
     * ActivityPasscode with a type extra for customer or worker, and any other status opens the
     * main screen for that user type.
     */
    fun checkStatus() {
        var maps = JSONObject()
        // Sends no fields, so the server must identify the user from the stored token alone.
        serviceConnection.post(
            true,
            Constants.URL_CHECK_PASSCODE_STATUS,
            maps,
            object : ServiceApi.CallBackListener {
                @SuppressLint("SetTextI18n")
                override fun callback(result: String?) {
                    try {
                        val json = JSONObject(result)
                        val jsonObject2 = JsonData.getStringData(json, "data")
                        // With no data the dialog is closed and nothing else happens: the user
                        // stays on this screen and the fields keep their text.
                        if (jsonObject2.isEmpty()) {
                            dia.dismiss()
                        } else {
                            val json2 = JSONObject(jsonObject2)
                            val status = JsonData.getIntData(json2, "status")
                            val is_otp = JsonData.getIntData(json2, "is_otp")
                            // The fields are cleared before leaving, so nothing typed is left on
                            // this screen.
                            edtPassword.setText("")
                            edtUsername.setText("")
                            // Example: is_otp 0 with status 1 still goes to ActivityOtp, because
                            // this test comes first.
                            if (is_otp == 0) {
                                val intent = Intent(contexts, ActivityOtp::class.java)
                                // CLEAR_TASK with NEW_TASK empties the back stack, and finish()
                                // closes this screen too, so Back cannot return to the login form.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                                startActivity(intent)
                                overridePendingTransition(0, 0)
                                finish()
                                dia.dismiss()
                            } else if (status == 1) {
                                // The passcode screen gets "loginCustomer2" for a stored type of
                                // customer and "loginWorker2" for every other type.
                                if (UtilApps.getUserType(contexts).equals("customer")) {
                                    val intent = Intent(contexts, ActivityPasscode::class.java)
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                                    intent.putExtra("type", "loginCustomer2")
                                    startActivity(intent)
                                    overridePendingTransition(0, 0)
                                    finish()
                                    dia.dismiss()
                                } else {
                                    val intent = Intent(contexts, ActivityPasscode::class.java)
                                    intent.putExtra("type", "loginWorker2")
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                                    startActivity(intent)
                                    overridePendingTransition(0, 0)
                                    finish()
                                    dia.dismiss()
                                }
                            } else {
                                // Only customer and worker are routed here. For any other stored
                                // type no screen opens and the dialog stays as it is.
                                if (UtilApps.getUserType(contexts).equals("customer")) {
                                    val intent = Intent(contexts, ActivityMainCustomer::class.java)
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                                    startActivity(intent)
                                    overridePendingTransition(0, 0)
                                    finish()
                                    dia.dismiss()
                                } else if (UtilApps.getUserType(contexts).equals("worker")) {
                                    val intent = Intent(contexts, ActivityMainProvider::class.java)
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                                    startActivity(intent)
                                    overridePendingTransition(0, 0)
                                    finish()
                                    dia.dismiss()
                                }
                            }
                        }
                    } catch (e: Exception) {
                        // An unparseable reply shows the login error, but the token saved by login
                        // stays stored, so the next onResume tries checkStatus again.
                        UtilApps.alerDialog(contexts, resources.getString(R.string.login_error))
                        dia.dismiss()
                    }
                }


                // Failure only closes the dialog, with no alert; the stored token is kept.
                override fun fail(result: String?) {
                    dia.dismiss()
                }
            })
    }

    /**
     * Reads the saved language code and applies the matching locale. Any code other than EN or ZH,
     * including an empty one, falls to Thai. It then resets every label and hint from resources so
     * they appear in the new locale, and gives the active language button the accent color and
     * rounded white background while the other two go white on transparent.
     */
    fun initData() {
        if (UtilApps.getLanguage(contexts).equals("EN")) {
            val languageToLoad = "en"
            val locale = Locale(languageToLoad)
            Locale.setDefault(locale)
            val config = Configuration()
            config.locale = locale
            // The configuration must be updated before the setText calls below. Otherwise the
            // resources would still resolve strings in the old language.
            baseContext.resources.updateConfiguration(
                config, baseContext.resources.displayMetrics
            )
            tvMain.setText(R.string.login)
            tvEmail.setText(R.string.phone)
            tvPassword.setText(R.string.password)
            edtUsername.setHint(R.string.phone)
            edtPassword.setHint(R.string.password)
            tvLogin.setText(R.string.login)
            tvSub.setText(R.string.not_hava_accout)
            btnRegister.setText(R.string.register)
            tvForgot.setText(R.string.forgot)
            btnEn.setTextColor(ContextCompat.getColor(applicationContext, R.color.colorAccent))
            btnTh.setTextColor(ContextCompat.getColor(applicationContext, R.color.white))
            btnZh.setTextColor(ContextCompat.getColor(applicationContext, R.color.white))
            btnEn.setBackgroundResource(R.drawable.bg_rec_round_white2)
            btnTh.setBackgroundResource(R.color.transparent)
            btnZh.setBackgroundResource(R.color.transparent)
        } else if (UtilApps.getLanguage(contexts).equals("ZH")) {
            val languageToLoad = "zh"
            val locale = Locale(languageToLoad)
            Locale.setDefault(locale)
            val config = Configuration()
            config.locale = locale
            baseContext.resources.updateConfiguration(
                config, baseContext.resources.displayMetrics
            )
            tvMain.setText(R.string.login)
            tvEmail.setText(R.string.phone)
            tvPassword.setText(R.string.password)
            edtUsername.setHint(R.string.phone)
            edtPassword.setHint(R.string.password)
            tvLogin.setText(R.string.login)
            tvSub.setText(R.string.not_hava_accout)
            btnRegister.setText(R.string.register)
            tvForgot.setText(R.string.forgot)
            btnZh.setTextColor(ContextCompat.getColor(applicationContext, R.color.colorAccent))
            btnEn.setTextColor(ContextCompat.getColor(applicationContext, R.color.white))
            btnTh.setTextColor(ContextCompat.getColor(applicationContext, R.color.white))
            btnZh.setBackgroundResource(R.drawable.bg_rec_round_white2)
            btnEn.setBackgroundResource(R.color.transparent)
            btnTh.setBackgroundResource(R.color.transparent)
        } else {
            val languageToLoad = "th"
            val locale = Locale(languageToLoad)
            Locale.setDefault(locale)
            val config = Configuration()
            config.locale = locale
            baseContext.resources.updateConfiguration(
                config, baseContext.resources.displayMetrics
            )
            tvMain.setText(R.string.login)
            tvEmail.setText(R.string.phone)
            tvPassword.setText(R.string.password)
            edtUsername.setHint(R.string.phone)
            edtPassword.setHint(R.string.password)
            tvLogin.setText(R.string.login)
            tvSub.setText(R.string.not_hava_accout)
            btnRegister.setText(R.string.register)
            tvForgot.setText(R.string.forgot)
            btnTh.setTextColor(ContextCompat.getColor(applicationContext, R.color.colorAccent))
            btnEn.setTextColor(ContextCompat.getColor(applicationContext, R.color.white))
            btnZh.setTextColor(ContextCompat.getColor(applicationContext, R.color.white))
            btnTh.setBackgroundResource(R.drawable.bg_rec_round_white2)
            btnEn.setBackgroundResource(R.color.transparent)
            btnZh.setBackgroundResource(R.color.transparent)
        }
    }

    // Tapping outside a focused text field clears its focus and hides the keyboard
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            if (v is EditText) {
                val outRect = Rect()
                v.getGlobalVisibleRect(outRect)
                // getGlobalVisibleRect gives screen coordinates, so the touch is compared using
                // rawX and rawY rather than view-relative x and y.
                if (!outRect.contains(event.rawX.toInt(), event.rawY.toInt())) {
                    v.clearFocus()
                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(v.windowToken, 0)
                }
            }
        }
        // The event is always passed on, so the tap still reaches whatever view was touched after
        // focus is cleared.
        return super.dispatchTouchEvent(event)
    }

}

/*
 * Runs the screen where a user confirms a six-digit one-time code for the phone number that
 * UtilApps returns. On creation it either resets the user values and returns to ActivityLogin when
 * that number is empty, or posts a request for a code; a resend button posts the same body to a
 * second URL. A custom digit keypad and a delete key edit the edtPin text, and its TextWatcher
 * copies each character into six display boxes. Once the text is six characters long, it posts the
 * code with the phone number for checking. A positive status opens the customer or provider main
 * screen, chosen by user type; otherwise the entry is wiped and an invalid-code alert appears.
 */
package com.kr.okka.activity

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.kr.okka.ActivityMy
import com.kr.okka.R
import com.kr.okka.utils.Constants
import com.kr.okka.utils.JsonData
import com.kr.okka.utils.ServiceApi
import com.kr.okka.utils.UtilApps
import org.json.JSONObject

/**
 * Full-screen activity with the system back action disabled. It leaves only through btnBack, which
 * returns to login, or through a successful verification.
 */
class ActivityOtp : ActivityMy() {
    /**
     * Holds the entered digits. It is assigned in onCreate before any listener that dereferences
     * it can run, so the not-null assertions in the listeners rely on that order.
     */
    var edtPin: EditText? = null
    /**
     * Non-cancelable progress dialog that is shown only while the verification request is in
     * flight.
     */
    var dia: ProgressDialog? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features must be requested before setContentView, so this and the fullscreen
        // flags come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        setContentView(R.layout.activity_otp)
        // Registers this activity through setContext before contexts is used by any of the calls
        // below.
        setContext(this@ActivityOtp)

        dia = ProgressDialog(contexts)
        dia!!.setMessage(resources.getString(R.string.loading))
        dia!!.setCancelable(false)

        // Abandons verification. It blanks every user, filter, banner, notification and chat-tab
        // value that UtilApps exposes here, then restarts the login screen.
        findViewById<ImageView>(R.id.btnBack).setOnClickListener {
            UtilApps.setUserType(contexts, "")
            UtilApps.setUserName(contexts, "")
            UtilApps.setPhoneNumber(contexts, "")
            UtilApps.setUserID(contexts, "")
            UtilApps.setToken(contexts, "")
            UtilApps.setFilterCustomer(contexts, "")
            UtilApps.setFilterWorker(contexts, "")
            UtilApps.setBannerWorker(contexts, "")
            UtilApps.setBannerCustomer(contexts, "")
            UtilApps.setHideNotiCustmer(contexts, "")
            UtilApps.setHideNotiWorker(contexts, "")
            UtilApps.setTabChatCustomer(contexts, "")
            UtilApps.setTabChatWorker(contexts, "")
            // Unlike the other values, the page is reset to 1 rather than to an empty string.
            UtilApps.setPage(contexts, 1)

            val intent = Intent(contexts, ActivityLogin::class.java)
            // CLEAR_TOP together with NEW_TASK makes ActivityLogin the top of its task, removing
            // activities above an existing instance of it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
            contexts.finish()
        }


        // An empty phone number means there is nothing to verify, so the same reset and redirect
        // as btnBack runs. The following null branch repeats it step for step.
        if (UtilApps.getPhoneNumber(contexts).length == 0) {
            UtilApps.setUserType(contexts, "")
            UtilApps.setUserName(contexts, "")
            UtilApps.setPhoneNumber(contexts, "")
            UtilApps.setUserID(contexts, "")
            UtilApps.setToken(contexts, "")
            UtilApps.setFilterCustomer(contexts, "")
            UtilApps.setFilterWorker(contexts, "")
            UtilApps.setBannerWorker(contexts, "")
            UtilApps.setBannerCustomer(contexts, "")
            UtilApps.setHideNotiCustmer(contexts, "")
            UtilApps.setHideNotiWorker(contexts, "")

            UtilApps.setTabChatCustomer(contexts,"")
            UtilApps.setTabChatWorker(contexts,"")
            UtilApps.setPage(contexts,1)
            val intent = Intent(contexts, ActivityLogin::class.java)
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
            contexts.finish()
        } else if (UtilApps.getPhoneNumber(contexts) == null) {
            UtilApps.setUserType(contexts, "")
            UtilApps.setUserName(contexts, "")
            UtilApps.setPhoneNumber(contexts, "")
            UtilApps.setUserID(contexts, "")
            UtilApps.setToken(contexts, "")
            UtilApps.setFilterCustomer(contexts, "")
            UtilApps.setFilterWorker(contexts, "")
            UtilApps.setBannerWorker(contexts, "")
            UtilApps.setBannerCustomer(contexts, "")
            UtilApps.setHideNotiCustmer(contexts, "")
            UtilApps.setHideNotiWorker(contexts, "")

            UtilApps.setTabChatCustomer(contexts,"")
            UtilApps.setTabChatWorker(contexts,"")
            UtilApps.setPage(contexts,1)

            val intent = Intent(contexts, ActivityLogin::class.java)
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
            contexts.finish()
        } else {
            // Asks the server to send a code to the phone number. Both callbacks are empty, so
            // neither the reply nor a failure is shown, and the keypad stays usable at once.
            val maps = JSONObject()
            maps.put("phone_number", UtilApps.getPhoneNumber(contexts))

            serviceConnection.post(false, Constants.URL_REQ_OTP, maps,
                object : ServiceApi.CallBackListener {
                    override fun callback(result: String) {}

                    override fun fail(result: String) {}
                })


        }

        // Resend posts the same phone_number body to URL_RESENT_OTP. As with the first request,
        // its result is ignored and the user gets no confirmation.
        findViewById<LinearLayout>(R.id.btnResent).setOnClickListener {
            val maps = JSONObject()
            maps.put("phone_number", UtilApps.getPhoneNumber(contexts))
            serviceConnection.post(false, Constants.URL_RESENT_OTP, maps,
                object : ServiceApi.CallBackListener {
                    override fun callback(result: String) {}

                    override fun fail(result: String) {}
                })
        }


        // The keypad keys are plain TextViews, cast from View, that only feed digits into edtPin.
        val btn1 = findViewById<View>(R.id.btn_1) as TextView
        val btn2 = findViewById<View>(R.id.btn_2) as TextView
        val btn3 = findViewById<View>(R.id.btn_3) as TextView
        val btn4 = findViewById<View>(R.id.btn_4) as TextView
        val btn5 = findViewById<View>(R.id.btn_5) as TextView
        val btn6 = findViewById<View>(R.id.btn_6) as TextView
        val btn7 = findViewById<View>(R.id.btn_7) as TextView
        val btn8 = findViewById<View>(R.id.btn_8) as TextView
        val btn9 = findViewById<View>(R.id.btn_9) as TextView
        val btn0 = findViewById<View>(R.id.btn_0) as TextView
        // Every keypad handler and the TextWatcher below go through this field, so it must be set
        // before they are attached.
        edtPin = findViewById<View>(R.id.edtPin) as EditText

        // Each digit key replaces the whole text with the old text plus one digit, which triggers
        // the watcher once per press. Nothing here caps the length, so presses after the sixth
        // digit still append.
        btn0.setOnClickListener {
            edtPin!!.setText(edtPin!!.text.toString() + "0")
        }
        btn1.setOnClickListener {
            edtPin!!.setText(edtPin!!.text.toString() + "1")
        }
        btn2.setOnClickListener {
            edtPin!!.setText(edtPin!!.text.toString() + "2")
        }
        btn3.setOnClickListener {
            edtPin!!.setText(edtPin!!.text.toString() + "3")
        }
        btn4.setOnClickListener {
            edtPin!!.setText(edtPin!!.text.toString() + "4")
        }
        btn5.setOnClickListener {
            edtPin!!.setText(edtPin!!.text.toString() + "5")
        }
        btn6.setOnClickListener {
            edtPin!!.setText(edtPin!!.text.toString() + "6")
        }
        btn7.setOnClickListener {
            edtPin!!.setText(edtPin!!.text.toString() + "7")
        }
        btn8.setOnClickListener {
            edtPin!!.setText(edtPin!!.text.toString() + "8")
        }
        btn9.setOnClickListener {
            edtPin!!.setText(edtPin!!.text.toString() + "9")
        }
        // Removes the last character, for example "4071" becomes "407". On empty text it does
        // nothing, so the substring call never gets a negative end.
        findViewById<ImageView>(R.id.btnDelete).setOnClickListener {
            if (edtPin!!.text.toString().length > 0) {
                edtPin!!.setText(
                    edtPin!!.text.toString().substring(
                        0,
                        edtPin!!.text.toString().length - 1
                    )
                )
            }
        }

        // Drives both the six-box display and the automatic verification. Only afterTextChanged
        // has a body.
        edtPin!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence,
                i: Int,
                i1: Int,
                i2: Int
            ) {
            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}

            // Reads the current edtPin text instead of the editable argument. Because every change
            // replaces the full text, both hold the same value here.
            override fun afterTextChanged(editable: Editable) {
                // For a length n from 0 to 6, boxes otp1 to otpn each show one character and the
                // rest are blanked. For example, "407" puts "4", "0" and "7" in otp1 to otp3 and
                // clears otp4 to otp6. Lengths above six fall to the empty else branch, so the
                // boxes keep showing the first six digits.
                when (edtPin!!.text.toString().length) {
                    0 -> {
                        findViewById<TextView>(R.id.otp1).setText("")
                        findViewById<TextView>(R.id.otp2).setText("")
                        findViewById<TextView>(R.id.otp3).setText("")
                        findViewById<TextView>(R.id.otp4).setText("")
                        findViewById<TextView>(R.id.otp5).setText("")
                        findViewById<TextView>(R.id.otp6).setText("")
                    }
                    1 -> {
                        val txt1 = edtPin!!.text.toString().substring(0, 1)
                        findViewById<TextView>(R.id.otp1).setText(txt1)
                        findViewById<TextView>(R.id.otp2).setText("")
                        findViewById<TextView>(R.id.otp3).setText("")
                        findViewById<TextView>(R.id.otp4).setText("")
                        findViewById<TextView>(R.id.otp5).setText("")
                        findViewById<TextView>(R.id.otp6).setText("")
                    }
                    2 -> {
                        val txt1 = edtPin!!.text.toString().substring(0, 1)
                        val txt2 = edtPin!!.text.toString().substring(1, 2)
                        findViewById<TextView>(R.id.otp1).setText(txt1)
                        findViewById<TextView>(R.id.otp2).setText(txt2)
                        findViewById<TextView>(R.id.otp3).setText("")
                        findViewById<TextView>(R.id.otp4).setText("")
                        findViewById<TextView>(R.id.otp5).setText("")
                        findViewById<TextView>(R.id.otp6).setText("")
                    }
                    3 -> {
                        val txt1 = edtPin!!.text.toString().substring(0, 1)
                        val txt2 = edtPin!!.text.toString().substring(1, 2)
                        val txt3 = edtPin!!.text.toString().substring(2, 3)
                        findViewById<TextView>(R.id.otp1).setText(txt1)
                        findViewById<TextView>(R.id.otp2).setText(txt2)
                        findViewById<TextView>(R.id.otp3).setText(txt3)
                        findViewById<TextView>(R.id.otp4).setText("")
                        findViewById<TextView>(R.id.otp5).setText("")
                        findViewById<TextView>(R.id.otp6).setText("")
                    }
                    4 -> {
                        val txt1 = edtPin!!.text.toString().substring(0, 1)
                        val txt2 = edtPin!!.text.toString().substring(1, 2)
                        val txt3 = edtPin!!.text.toString().substring(2, 3)
                        val txt4 = edtPin!!.text.toString().substring(3, 4)
                        findViewById<TextView>(R.id.otp1).setText(txt1)
                        findViewById<TextView>(R.id.otp2).setText(txt2)
                        findViewById<TextView>(R.id.otp3).setText(txt3)
                        findViewById<TextView>(R.id.otp4).setText(txt4)
                        findViewById<TextView>(R.id.otp5).setText("")
                        findViewById<TextView>(R.id.otp6).setText("")
                    }
                    5 -> {
                        val txt1 = edtPin!!.text.toString().substring(0, 1)
                        val txt2 = edtPin!!.text.toString().substring(1, 2)
                        val txt3 = edtPin!!.text.toString().substring(2, 3)
                        val txt4 = edtPin!!.text.toString().substring(3, 4)
                        val txt5 = edtPin!!.text.toString().substring(4, 5)
                        findViewById<TextView>(R.id.otp1).setText(txt1)
                        findViewById<TextView>(R.id.otp2).setText(txt2)
                        findViewById<TextView>(R.id.otp3).setText(txt3)
                        findViewById<TextView>(R.id.otp4).setText(txt4)
                        findViewById<TextView>(R.id.otp5).setText(txt5)
                        findViewById<TextView>(R.id.otp6).setText("")
                    }
                    6 -> {
                        val txt1 = edtPin!!.text.toString().substring(0, 1)
                        val txt2 = edtPin!!.text.toString().substring(1, 2)
                        val txt3 = edtPin!!.text.toString().substring(2, 3)
                        val txt4 = edtPin!!.text.toString().substring(3, 4)
                        val txt5 = edtPin!!.text.toString().substring(4, 5)
                        val txt6 = edtPin!!.text.toString().substring(5, 6)
                        findViewById<TextView>(R.id.otp1).setText(txt1)
                        findViewById<TextView>(R.id.otp2).setText(txt2)
                        findViewById<TextView>(R.id.otp3).setText(txt3)
                        findViewById<TextView>(R.id.otp4).setText(txt4)
                        findViewById<TextView>(R.id.otp5).setText(txt5)
                        findViewById<TextView>(R.id.otp6).setText(txt6)
                    }
                    else -> {}
                }

                // All six digits entered: verify the code
                if (edtPin!!.text.toString().length == 6) {
                    val otps = edtPin!!.text.toString()
                    // Blocks further input, since the dialog cannot be cancelled, until a callback
                    // dismisses it.
                    dia!!.show()
                    val maps = JSONObject()
                    maps.put("otp", otps)
                    maps.put("phone_number", UtilApps.getPhoneNumber(contexts))
                    // Sends the code and phone number together. The reply is expected to be JSON
                    // with a boolean status that JsonData reads.
                    serviceConnection.post(false, Constants.URL_CHECK_VERIFY_OTP, maps,
                        object : ServiceApi.CallBackListener {
                            override fun callback(result: String) {
                                try {
                                    val objs = JSONObject(result)
                                    // A false status wipes all six boxes and edtPin. Setting
                                    // edtPin to an empty string runs the watcher again with length
                                    // 0, which blanks the boxes a second time and does not post
                                    // anything.
                                    if (!JsonData.getBooleanData(objs, "status")) {
                                        findViewById<TextView>(R.id.otp1).setText("")
                                        findViewById<TextView>(R.id.otp2).setText("")
                                        findViewById<TextView>(R.id.otp3).setText("")
                                        findViewById<TextView>(R.id.otp4).setText("")
                                        findViewById<TextView>(R.id.otp5).setText("")
                                        findViewById<TextView>(R.id.otp6).setText("")
                                        edtPin!!.setText("")

                                        UtilApps.alerDialog(
                                            contexts,
                                            resources.getString(R.string.invalid_code)
                                        )

                                    } else {
                                        // The comparison is exact and case-sensitive. Only the
                                        // string "customer" leads to ActivityMainCustomer; any
                                        // other value, including an empty one, goes to
                                        // ActivityMainProvider.
                                        if (UtilApps.getUserType(contexts).equals("customer")) {
                                            val intent = Intent(
                                                contexts,
                                                ActivityMainCustomer::class.java
                                            )
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                                            startActivity(intent)
                                            // Passing zero for both animations switches off the
                                            // transition to the main screen.
                                            overridePendingTransition(0, 0)
                                            finish()
                                        } else {
                                            val intent = Intent(
                                                contexts,
                                                ActivityMainProvider::class.java
                                            )
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                                            startActivity(intent)
                                            overridePendingTransition(0, 0)
                                            finish()
                                        }
                                    }

                                    // The catch covers a reply that is not valid JSON. In that
                                    // case the dialog is closed but no alert is shown and the
                                    // entered digits stay in place.
                                    dia!!.dismiss()
                                } catch (e: Exception) {
                                    dia!!.dismiss()
                                }
                                dia!!.dismiss()
                            }

                            // A failed request is handled as a wrong code: the same invalid-code
                            // alert, then the boxes and edtPin are cleared for a new attempt.
                            override fun fail(result: String) {
                                try {
                                    UtilApps.alerDialog(
                                        contexts,
                                        resources.getString(R.string.invalid_code)
                                    )

                                    findViewById<TextView>(R.id.otp1).setText("")
                                    findViewById<TextView>(R.id.otp2).setText("")
                                    findViewById<TextView>(R.id.otp3).setText("")
                                    findViewById<TextView>(R.id.otp4).setText("")
                                    findViewById<TextView>(R.id.otp5).setText("")
                                    findViewById<TextView>(R.id.otp6).setText("")
                                    edtPin!!.setText("")
                                    dia!!.dismiss()

                                } catch (e: Exception) {

                                }
                                // Dismissal runs after the try as well, so the dialog also closes
                                // if the alert or the reset throws.
                                dia!!.dismiss()
                            }
                        })
                }

            }

        })
    }

    /**
     * Left empty so the system back action does nothing. Leaving the screen without verifying goes
     * only through btnBack.
     */
    override fun onBackPressed() {
    }

    /**
     * Lets the user dismiss the soft keyboard by tapping anywhere outside the focused EditText.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Only the initial press is checked, so moves and releases are not tested again.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            if (v is EditText) {
                val outRect = Rect()
                v.getGlobalVisibleRect(outRect)
                // Compares the touch's raw screen coordinates with the field's visible rectangle.
                // A tap inside the field keeps both focus and keyboard.
                if (!outRect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                    v.clearFocus()
                    val imm: InputMethodManager =
                        getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(v.windowToken, 0)
                }
            }
        }
        // Every event is still passed on, so the tap that hid the keyboard also reaches the view
        // under it, such as a keypad key.
        return super.dispatchTouchEvent(ev)
    }
}

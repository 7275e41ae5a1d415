/*
 * Lets a user ask for a password reset by phone number. The submit button rejects an empty field,
 * shows a progress dialog the user cannot dismiss, posts the number to the forgot-password
 * endpoint, and shows a success or failure alert once the request ends. Touches outside a focused
 * text field clear its focus and hide the keyboard.
 */
package com.kr.okka.activity

import android.app.Activity
import android.app.ProgressDialog
import android.graphics.Rect
import android.os.Bundle
import android.view.MotionEvent
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import com.kr.okka.ActivityMy
import com.kr.okka.R
import com.kr.okka.utils.Constants
import com.kr.okka.utils.ServiceApi
import com.kr.okka.utils.UtilApps
import org.json.JSONObject

class ActivityForgotPassword : ActivityMy() {

    var dia: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features must be requested before setContentView adds content, so this call has
        // to stay ahead of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_forgot_password)
        setContext(this)

        dia = ProgressDialog(contexts)
        dia!!.setMessage(resources.getString(R.string.loading))
        // Non-cancelable, so only the request callbacks below can close the dialog.
        dia!!.setCancelable(false)


        findViewById<LinearLayout>(R.id.btnSubmit).setOnClickListener {

            // Only a zero-length value is rejected; text made only of spaces is still sent.
            if (findViewById<EditText>(R.id.edtUsername).text.toString().length == 0) {
                UtilApps.alerDialog(contexts, resources.getString(R.string.input_username))
                return@setOnClickListener
            }
            var maps = JSONObject()
            // The text from the edtUsername field is sent under the key phone_number.
            maps.put("phone_number", findViewById<EditText>(R.id.edtUsername).text.toString())
            dia!!.show()
            serviceConnection.post(false, Constants.URL_FORGOT_PASSWORD, maps, object :
                ServiceApi.CallBackListener {
                // The response body is not read; any success shows the check-SMS message.
                override fun callback(result: String) {
                    UtilApps.alerDialog(contexts, resources.getString(R.string.check_sms))
                    dia!!.dismiss()
                }

                override fun fail(result: String) {
                    UtilApps.alerDialog(contexts, resources.getString(R.string.check_sms_not))
                    dia!!.dismiss()
                }

            })
        }
        findViewById<LinearLayout>(R.id.btnBack).setOnClickListener {
            finish()
        }


    }

    /**
     * On each ACTION_DOWN outside the focused EditText's visible rectangle, focus is cleared and
     * the soft keyboard is hidden. The event is still passed to super, so the tapped view handles
     * it as usual.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            if (v is EditText) {
                val outRect = Rect()
                v.getGlobalVisibleRect(outRect)
                if (!outRect.contains(event.rawX.toInt(), event.rawY.toInt())) {
                    v.clearFocus()
                    val imm = getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(v.windowToken, 0)
                }
            }
        }
        return super.dispatchTouchEvent(event)
    }

}

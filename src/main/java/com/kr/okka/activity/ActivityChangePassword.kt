/*
 * Sends a password change: the submit button reads the old, new and repeat fields and posts them
 * as JSON to the change-password endpoint through serviceConnection. A reply with status true
 * closes the screen, and status false opens the contact-staff dialog. The activity also intercepts
 * touches so that tapping outside a focused text field clears its focus and hides the keyboard.
 */
package com.kr.okka.activity

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.MotionEvent
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.kr.okka.ActivityMy
import com.kr.okka.R
import com.kr.okka.dialog.DialogContactStaff
import com.kr.okka.utils.Constants
import com.kr.okka.utils.JsonData
import com.kr.okka.utils.ServiceApi
import org.json.JSONObject

class ActivityChangePassword : ActivityMy() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_password)
        // Called before the reply handler uses getContexts() to reach the fragment manager.
        super.setContext(this)
        val btnBack = findViewById<ImageView>(R.id.btnBack)
        btnBack.setOnClickListener { finish() }
        val btnSubmit = findViewById<LinearLayout>(R.id.btnSubmit)
        // Fields are read when the button is pressed, so each request carries their current text;
        // the third field is sent under the key repeat_password.
        btnSubmit.setOnClickListener {
            val data = JSONObject()
            val old_password = findViewById<EditText>(R.id.edtOldPassword)
            val new_password = findViewById<EditText>(R.id.edtNewPassword)
            val confirm_password = findViewById<EditText>(R.id.edtConfirmPassword)

            data.put("old_password", old_password.text.toString())
            data.put("new_password", new_password.text.toString())
            data.put("repeat_password", confirm_password.text.toString())

            val serviceAPIs = serviceConnection
            val url = Constants.URL_CHANGE_PASSWORD
            serviceAPIs!!.post(true, url, data, object : ServiceApi.CallBackListener {
                override fun callback(response: String) {
                    try {
                        val obj = JSONObject(response)
                        val status = JsonData.getBooleanData(obj, "status")
                        val message = JsonData.getStringData(obj, "message")
                        // Any false status, whatever its message, opens the same contact-staff
                        // dialog.
                        if (!status) {
                            val myDialogFragment = DialogContactStaff()
                            val manager =
                                (getContexts() as AppCompatActivity).supportFragmentManager
                            myDialogFragment.show(manager, "MyCustomFragment")
                        } else {
                            // Success only closes this screen, returning to the activity beneath
                            // it.
                            finish()
                        }
                    } catch (ignored: Exception) {
                    }
                }

                override fun fail(response: String) {

                }
            })
        }
    }

    // for hide keyboard (optional)
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // Only the initial press is checked, so a drag that starts inside the field leaves the
        // keyboard open.
        if (event.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            if (v is EditText) {
                val outRect = Rect()
                // getGlobalVisibleRect gives screen coordinates, which match rawX and rawY, so the
                // hit test holds wherever the field sits inside its parents.
                v.getGlobalVisibleRect(outRect)
                if (!outRect.contains(event.rawX.toInt(), event.rawY.toInt())) {
                    v.clearFocus()
                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(v.windowToken, 0)
                }
            }
        }
        // The event is always passed on, so the tap still reaches the view under it after the
        // keyboard is hidden.
        return super.dispatchTouchEvent(event)
    }
}

/*
 * Shows a six-digit passcode keypad that either checks the entered code with the server or has the
 * user set a new one, depending on the "type" extra of the launching intent. Digit and delete
 * buttons only edit the text of edtPin, and one TextWatcher on that field does all further work:
 * it lights one indicator dot per digit and acts once the length reaches six. For the login types
 * a single entry is posted to the check endpoint, and success replaces the task with the customer
 * or provider main screen. For the setting types the code must be typed twice, with num marking
 * which entry is in progress and text1 and text2 holding the two entries, before it is posted to
 * the create-or-update endpoint.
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
import androidx.appcompat.app.AppCompatActivity
import com.kr.okka.ActivityMy
import com.kr.okka.R
import com.kr.okka.dialog.DialogContactStaff
import com.kr.okka.utils.Constants
import com.kr.okka.utils.JsonData
import com.kr.okka.utils.ServiceApi
import com.kr.okka.utils.UtilApps
import org.json.JSONObject

/**
 * The keypad listeners, the text watcher and the network callbacks share the fields below, and the
 * callbacks also reset num and edtPin when a code is rejected.
 */
class ActivityPasscode : ActivityMy() {
    /**
     * Holds the first six-digit entry. In the setting flow it is compared with text2, and in the
     * login flows it is the code posted for checking.
     */
    var text1:String=""
    /**
     * Holds the second entry of the setting flow and is only filled while num is 1.
     */
    var text2:String=""
    /**
     * Marks the entry stage: 0 means the next six digits are a first entry, and 1, which only the
     * setting branch sets, means they confirm text1. It goes back to 0 after a mismatch or a
     * rejected code.
     */
    var num: Int = 0
    /**
     * Non-cancelable loading dialog shown while a request is outstanding. Callbacks may dismiss it
     * more than once, and dismiss on a dialog that is already dismissed does nothing.
     */
    var dia: ProgressDialog? = null
    /**
     * Nullable because it is only found in onCreate; every listener reads it with !! and only runs
     * after that assignment.
     */
    var edtPin:EditText? = null

    /**
     * requestWindowFeature has to run before setContentView, or the platform throws.
     * setContext(this) runs before the ProgressDialog is built from contexts.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_passcode)
        setContext( this)
        dia = ProgressDialog(contexts)
        dia!!.setMessage(resources.getString(R.string.loading))
        dia!!.setCancelable(false)
        // The launch intent must carry extras, or the !! throws and the screen does not start. A
        // missing "type" key gives null, which matches none of the type branches below.
        val extras = intent.extras!!
        val type = extras.getString("type")
        // Both buttons are hidden first and then one is shown: the setting types get the back
        // button, and every other type, null included, gets the forgot-passcode button.
        findViewById<ImageView>(R.id.btnBack).visibility= View.GONE
        findViewById<LinearLayout>(R.id.btnForgot).visibility= View.GONE
        if (type=="settingWorker"||type=="settingCustomer"){
            findViewById<ImageView>(R.id.btnBack).visibility= View.VISIBLE
            findViewById<LinearLayout>(R.id.btnForgot).visibility= View.GONE
        }else{
            findViewById<ImageView>(R.id.btnBack).visibility= View.GONE
            findViewById<LinearLayout>(R.id.btnForgot).visibility= View.VISIBLE
        }
        // The setting types return RESULT_OK with the launching intent as result data. Any other
        // type finishes and then ends the whole process, so backing out of a login passcode screen
        // closes the app.
        findViewById<ImageView>(R.id.btnBack).setOnClickListener {
            if(type=="settingWorker"){
                val data = intent
                setResult(RESULT_OK,data)
                finish()
            }else if(type=="settingCustomer"){
                val data = intent
                setResult(RESULT_OK,data)
                finish()
            }else{
                finish()
                System.exit(0)
                android.os.Process.killProcess(android.os.Process.myPid())
            }
        }

        // Sends an empty JSON object to the forgot-passcode URL; no passcode or other field is
        // added to it.
        findViewById<LinearLayout>(R.id.btnForgot).setOnClickListener {
            val maps = JSONObject()
            serviceConnection.post(
                false,
                Constants.URL_FORGOT_PASSCODE,
                maps,
                object : ServiceApi.CallBackListener {
                    override fun callback(result: String) {}
                    override fun fail(result: String) {}
                })
        }
        val btn1 = findViewById<TextView>(R.id.btn_1)
        val btn2 = findViewById<TextView>(R.id.btn_2)
        val btn3 = findViewById<TextView>(R.id.btn_3)
        val btn4 = findViewById<TextView>(R.id.btn_4)
        val btn5 = findViewById<TextView>(R.id.btn_5)
        val btn6 = findViewById<TextView>(R.id.btn_6)
        val btn7 = findViewById<TextView>(R.id.btn_7)
        val btn8 = findViewById<TextView>(R.id.btn_8)
        val btn9 = findViewById<TextView>(R.id.btn_9)
        val btn0 = findViewById<TextView>(R.id.btn_0)
        edtPin =findViewById(R.id.edtPin)

        // Each digit button appends its digit by rewriting the whole text, so the TextWatcher
        // fires once per press.
        btn0.setOnClickListener {
            edtPin!!.setText(edtPin!!.text.toString()+"0")
        }
        btn1.setOnClickListener {
            edtPin!!.setText(edtPin!!.text.toString()+"1")
        }
        btn2.setOnClickListener {
            edtPin!!.setText(edtPin!!.text.toString()+"2")
        }
        btn3.setOnClickListener {
            edtPin!!.setText(edtPin!!.text.toString()+"3")
        }
        btn4.setOnClickListener {
            edtPin!!.setText(edtPin!!.text.toString()+"4")
        }
        btn5.setOnClickListener {
            edtPin!!.setText(edtPin!!.text.toString()+"5")
        }
        btn6.setOnClickListener {
            edtPin!!.setText(edtPin!!.text.toString()+"6")
        }
        btn7.setOnClickListener {
            edtPin!!.setText(edtPin!!.text.toString()+"7")
        }
        btn8.setOnClickListener {
            edtPin!!.setText(edtPin!!.text.toString()+"8")
        }
        btn9.setOnClickListener {
            edtPin!!.setText(edtPin!!.text.toString()+"9")
        }
        // Drops the last character, so "12345" becomes substring(0, 4) = "1234". On an empty field
        // nothing happens, which keeps the substring end from going negative.
        findViewById<ImageView>(R.id.btnDelete).setOnClickListener {
            if(edtPin!!.text.toString().length>0){
                edtPin!!.setText( edtPin!!.text.toString().substring(0,edtPin!!.text.toString().length-1))
            }

        }
        // Only afterTextChanged does any work; the other two callbacks are required by the
        // TextWatcher interface and are left empty.
        edtPin!!.addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            // Runs after every change to edtPin, including the setText("") calls made inside it.
            // Those calls re-enter this method with length 0 and turn all six dots off.
            override fun afterTextChanged(s: Editable) {
                // Turns on the first n dots for a text of length n, so length 3 selects pin1 to
                // pin3 and clears pin4 to pin6. Lengths above six match no branch and leave the
                // dots as they are.
                when(edtPin!!.text.toString().length){
                    0->{
                        findViewById<View>(R.id.pin1).isSelected=false
                        findViewById<View>(R.id.pin2).isSelected=false
                        findViewById<View>(R.id.pin3).isSelected=false
                        findViewById<View>(R.id.pin4).isSelected=false
                        findViewById<View>(R.id.pin5).isSelected=false
                        findViewById<View>(R.id.pin6).isSelected=false
                    }
                    1->{
                        findViewById<View>(R.id.pin1).isSelected=true
                        findViewById<View>(R.id.pin2).isSelected=false
                        findViewById<View>(R.id.pin3).isSelected=false
                        findViewById<View>(R.id.pin4).isSelected=false
                        findViewById<View>(R.id.pin5).isSelected=false
                        findViewById<View>(R.id.pin6).isSelected=false
                    }
                    2->{
                        findViewById<View>(R.id.pin1).isSelected=true
                        findViewById<View>(R.id.pin2).isSelected=true
                        findViewById<View>(R.id.pin3).isSelected=false
                        findViewById<View>(R.id.pin4).isSelected=false
                        findViewById<View>(R.id.pin5).isSelected=false
                        findViewById<View>(R.id.pin6).isSelected=false
                    }
                    3->{
                        findViewById<View>(R.id.pin1).isSelected=true
                        findViewById<View>(R.id.pin2).isSelected=true
                        findViewById<View>(R.id.pin3).isSelected=true
                        findViewById<View>(R.id.pin4).isSelected=false
                        findViewById<View>(R.id.pin5).isSelected=false
                        findViewById<View>(R.id.pin6).isSelected=false
                    }
                    4->{
                        findViewById<View>(R.id.pin1).isSelected=true
                        findViewById<View>(R.id.pin2).isSelected=true
                        findViewById<View>(R.id.pin3).isSelected=true
                        findViewById<View>(R.id.pin4).isSelected=true
                        findViewById<View>(R.id.pin5).isSelected=false
                        findViewById<View>(R.id.pin6).isSelected=false
                    }
                    5->{
                        findViewById<View>(R.id.pin1).isSelected=true
                        findViewById<View>(R.id.pin2).isSelected=true
                        findViewById<View>(R.id.pin3).isSelected=true
                        findViewById<View>(R.id.pin4).isSelected=true
                        findViewById<View>(R.id.pin5).isSelected=true
                        findViewById<View>(R.id.pin6).isSelected=false
                    }
                    6->{
                        findViewById<View>(R.id.pin1).isSelected=true
                        findViewById<View>(R.id.pin2).isSelected=true
                        findViewById<View>(R.id.pin3).isSelected=true
                        findViewById<View>(R.id.pin4).isSelected=true
                        findViewById<View>(R.id.pin5).isSelected=true
                        findViewById<View>(R.id.pin6).isSelected=true
                    }
                }
                // Nothing is sent or compared until exactly six digits are present; what happens
                // then depends on num and type.
                if (edtPin!!.text.toString().length==6){
                    // On a first entry, text1 is captured before the type is checked, so it holds
                    // the code in every branch.
                    if(num==0){
                        text1 = edtPin!!.text.toString()
                        // The customer login check posts the code once and asks for no
                        // confirmation entry, so num stays 0.
                        if(type=="loginCustomer2"){
                            // The dialog cannot be cancelled, so it covers the keypad until a
                            // callback dismisses it.
                            dia!!.show()
                            val maps = JSONObject()
                            maps.put("passcode", text1)
                            serviceConnection.post(
                                false,
                                Constants.URL_CHECK_PASSCODE,
                                maps,
                                object : ServiceApi.CallBackListener {
                                    // The response is parsed as JSON. If parsing throws, the catch
                                    // only dismisses the dialog, and the entered digits and dots
                                    // stay as they were.
                                    override fun callback(result: String) {
                                        try {
                                            val json = JSONObject(result)
                                            val status = JsonData.getBooleanData(json, "status")
                                            JsonData.getStringData(json, "message")
                                            // A false status clears the entry and shows an
                                            // invalid-code alert so the code can be typed again. A
                                            // true status opens the customer main screen.
                                            if (!status) {
                                                findViewById<View>(R.id.pin1).isSelected=false
                                                findViewById<View>(R.id.pin2).isSelected=false
                                                findViewById<View>(R.id.pin3).isSelected=false
                                                findViewById<View>(R.id.pin4).isSelected=false
                                                findViewById<View>(R.id.pin5).isSelected=false
                                                findViewById<View>(R.id.pin6).isSelected=false
                                                num=0
                                                edtPin!!.setText("")
                                                UtilApps.alerDialog(contexts,
                                                    resources.getString(R.string.invalid_code))
                                            }else{
                                                // NEW_TASK with CLEAR_TASK removes this screen and
                                                // everything below it from the back stack, so back
                                                // from the main screen cannot return here.
                                                // overridePendingTransition(0, 0) suppresses the
                                                // switch animation.
                                                val intent = Intent(contexts, ActivityMainCustomer::class.java)
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                                startActivity(intent)
                                                overridePendingTransition(0, 0)
                                                finish()
                                            }
                                            // dismiss is called inside the try, in the catch and
                                            // again after both, so the dialog ends up closed
                                            // whichever path runs.
                                            dia!!.dismiss()
                                        } catch (e: Exception) {
                                            dia!!.dismiss()
                                        }
                                        dia!!.dismiss()
                                    }
                                    // A request failure is handled like a wrong code: alert, dots
                                    // cleared, num set to 0 and the field emptied.
                                    override fun fail(result: String) {
                                        try {
                                            UtilApps.alerDialog(contexts,
                                                resources.getString(R.string.invalid_code))
                                            findViewById<View>(R.id.pin1).isSelected=false
                                            findViewById<View>(R.id.pin2).isSelected=false
                                            findViewById<View>(R.id.pin3).isSelected=false
                                            findViewById<View>(R.id.pin4).isSelected=false
                                            findViewById<View>(R.id.pin5).isSelected=false
                                            findViewById<View>(R.id.pin6).isSelected=false
                                            num=0
                                            edtPin!!.setText("")
                                            dia!!.dismiss()
                                        } catch (e: Exception) {
                                        }
                                        dia!!.dismiss()
                                    }
                                })
                        }else if(type=="loginWorker2") {
                            text1 = edtPin!!.text.toString()

                            dia!!.show()
                            val maps = JSONObject()
                            maps.put("passcode", text1)
                            serviceConnection.post(
                                false,
                                Constants.URL_CHECK_PASSCODE,
                                maps,
                                object : ServiceApi.CallBackListener {
                                    override fun callback(result: String) {
                                        try {
                                            val json = JSONObject(result)
                                            val status = JsonData.getBooleanData(json, "status")
                                            JsonData.getStringData(json, "message")
                                            if (!status) {
                                                findViewById<View>(R.id.pin1).isSelected=false
                                                findViewById<View>(R.id.pin2).isSelected=false
                                                findViewById<View>(R.id.pin3).isSelected=false
                                                findViewById<View>(R.id.pin4).isSelected=false
                                                findViewById<View>(R.id.pin5).isSelected=false
                                                findViewById<View>(R.id.pin6).isSelected=false
                                                num=0
                                                edtPin!!.setText("")
                                                UtilApps.alerDialog(contexts,
                                                    resources.getString(R.string.invalid_code))
                                            }else{
                                                val intent = Intent(contexts, ActivityMainProvider::class.java)
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                                startActivity(intent)
                                                overridePendingTransition(0, 0)
                                                finish()
                                            }
                                            dia!!.dismiss()
                                        } catch (e: Exception) {
                                            dia!!.dismiss()
                                        }
                                        dia!!.dismiss()
                                    }
                                    override fun fail(result: String) {
                                        try {
                                            UtilApps.alerDialog(contexts,
                                                resources.getString(R.string.invalid_code))
                                            findViewById<View>(R.id.pin1).isSelected=false
                                            findViewById<View>(R.id.pin2).isSelected=false
                                            findViewById<View>(R.id.pin3).isSelected=false
                                            findViewById<View>(R.id.pin4).isSelected=false
                                            findViewById<View>(R.id.pin5).isSelected=false
                                            findViewById<View>(R.id.pin6).isSelected=false
                                            num=0
                                            edtPin!!.setText("")
                                            dia!!.dismiss()
                                        } catch (e: Exception) {
                                        }
                                        dia!!.dismiss()
                                    }
                                })
                        }else if(type=="settingWorker"||type=="settingCustomer"){ //Đặt mã passcode vừa tạo thủ công
                            // First pass of the setting flow: keep the code in text1, then switch
                            // num to 1 and empty the field so the same keypad collects the
                            // confirmation.
                            text1 = edtPin!!.text.toString()
                            findViewById<View>(R.id.pin1).isSelected=false
                            findViewById<View>(R.id.pin2).isSelected=false
                            findViewById<View>(R.id.pin3).isSelected=false
                            findViewById<View>(R.id.pin4).isSelected=false
                            findViewById<View>(R.id.pin5).isSelected=false
                            findViewById<View>(R.id.pin6).isSelected=false
                            num=1
                            edtPin!!.setText("")
                        }
                    }else{
                        // Second pass, reached only after the setting branch set num to 1. A first
                        // entry of 123456 followed by 123456 posts "123456". A first entry of
                        // 123456 followed by 654321 shows code_mismatch and starts over from the
                        // first entry.
                        text2 = edtPin!!.text.toString()
                        if(text1!=text2){
                            findViewById<View>(R.id.pin1).isSelected=false
                            findViewById<View>(R.id.pin2).isSelected=false
                            findViewById<View>(R.id.pin3).isSelected=false
                            findViewById<View>(R.id.pin4).isSelected=false
                            findViewById<View>(R.id.pin5).isSelected=false
                            findViewById<View>(R.id.pin6).isSelected=false
                            num=0
                            edtPin!!.setText("")
                            UtilApps.alerDialog(contexts,resources.getString(R.string.code_mismatch))
                        }else{
                            // Matching codes are sent only for the setting types. Only those types
                            // set num to 1, so every code that reaches this point passes the
                            // check.
                            if(type=="settingWorker"||type=="settingCustomer"){
                                dia!!.show()
                                val maps = JSONObject()
                                maps.put("passcode", text2)
                                // Posts the confirmed code as {"passcode": text2} to the
                                // create-or-update endpoint and shows the loading dialog until a
                                // callback runs.
                                serviceConnection.post(
                                    false,
                                    Constants.URL_CREATE_UPDATE_PASSCODE,
                                    maps,
                                    object : ServiceApi.CallBackListener {
                                        override fun callback(result: String) {
                                            try {
                                                val json = JSONObject(result)
                                                val status = JsonData.getBooleanData(json, "status")
                                                JsonData.getStringData(json, "message")
                                                // On a false status the whole entry restarts from
                                                // the first code with num at 0, and
                                                // DialogContactStaff is shown on the support
                                                // fragment manager. The cast needs contexts to be an
                                                // AppCompatActivity.
                                                if (!status) {
                                                    findViewById<View>(R.id.pin1).isSelected=false
                                                    findViewById<View>(R.id.pin2).isSelected=false
                                                    findViewById<View>(R.id.pin3).isSelected=false
                                                    findViewById<View>(R.id.pin4).isSelected=false
                                                    findViewById<View>(R.id.pin5).isSelected=false
                                                    findViewById<View>(R.id.pin6).isSelected=false
                                                    num=0
                                                    edtPin!!.setText("")
                                                    val dialog = DialogContactStaff()
                                                    dialog.show((contexts as AppCompatActivity).getSupportFragmentManager(), "MyCustomFragment")
                                                }else{
                                                    // On success the screen finishes without calling
                                                    // setResult, unlike the back button, which sets
                                                    // RESULT_OK.
                                                    finish()
                                                }
                                                dia!!.dismiss()
                                            } catch (e: Exception) {
                                                dia!!.dismiss()
                                            }
                                            dia!!.dismiss()
                                        }
                                        // The failure text is parsed as JSON before anything else.
                                        // If it is not JSON, that parse is ignored and the dialog
                                        // and the reset still run.
                                        override fun fail(result: String) {
                                            try {
                                                try {
                                                    JsonData.getStringData(JSONObject(result), "message")
                                                } catch (e: Exception) {
                                                }
                                                val dialog = DialogContactStaff()
                                                dialog.show((contexts as AppCompatActivity).getSupportFragmentManager(), "MyCustomFragment")
                                                findViewById<View>(R.id.pin1).isSelected=false
                                                findViewById<View>(R.id.pin2).isSelected=false
                                                findViewById<View>(R.id.pin3).isSelected=false
                                                findViewById<View>(R.id.pin4).isSelected=false
                                                findViewById<View>(R.id.pin5).isSelected=false
                                                findViewById<View>(R.id.pin6).isSelected=false
                                                num=0
                                                edtPin!!.setText("")
                                                dia!!.dismiss()
                                            } catch (e: Exception) {
                                            }
                                            dia!!.dismiss()
                                        }
                                    })
                            }
                        }
                    }
                }
            }

        })

    }
    /**
     * Left empty, so the system back key does nothing here. The screen is left through btnBack, a
     * successful check or a successful save.
     */
    override fun onBackPressed() {
    }
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // hide the keyboard when touching outside the focused field
        if (event.action == MotionEvent.ACTION_DOWN) {
            // Only a focused EditText is considered; with any other focused view, or none, the
            // touch passes through unchanged.
            val view = currentFocus
            if (view is EditText) {
                val outRect = Rect()
                view.getGlobalVisibleRect(outRect)
                // rawX and rawY are screen coordinates, the same space as the global visible rect,
                // so any touch outside the field's on-screen area counts as outside.
                if (!outRect.contains(event.rawX.toInt(), event.rawY.toInt())) {
                    view.clearFocus()
                    val imm =
                        this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(view.windowToken, 0)
                }
            }
        }
        // The event is always passed on, so the touch that hides the keyboard still reaches the
        // view under it.
        return super.dispatchTouchEvent(event)
    }

}

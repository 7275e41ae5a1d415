/*
 * Lets the user send a tip to a worker whose id arrives in the launching intent, either by typing
 * an amount or by tapping one of eight preset values. The preset chips and the amount field are
 * kept in step both ways. Tapping a chip writes its value into the field, and editing the field
 * highlights the chip whose text matches exactly. Submitting posts worker_id and amount to the tip
 * endpoint behind a progress dialog. A reply with a true status closes the screen, while a false
 * status in either callback opens the contact-staff dialog. Touches outside a focused text field
 * drop its focus and hide the soft keyboard.
 */
package com.kr.okka.activity

import android.app.ProgressDialog
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.google.android.flexbox.FlexboxLayoutManager
import com.kr.okka.ActivityMy
import com.kr.okka.R
import com.kr.okka.adapter.AdapterGender
import com.kr.okka.dialog.DialogContactStaff
import com.kr.okka.model.Gender
import com.kr.okka.utils.Constants
import com.kr.okka.utils.JsonData
import com.kr.okka.utils.ServiceApi
import com.kr.okka.utils.UtilApps
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager

import org.json.JSONObject

class ActivityTip : ActivityMy() {
    private lateinit var adapterGender: AdapterGender
    var dia:ProgressDialog? = null
    var listGender = ArrayList<Gender>()
    var select = false
    var num = 0
    /**
     * Holds the worker id from the "id" extra. The launching intent must carry extras or the !!
     * throws, and a missing key yields 0.
     */
    var id = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tip)
        setContext(this)

        val extras = intent.extras
        id = extras!!.getInt("id")
        // Created here but only shown on submit, so it is ready before any request starts.
        dia = ProgressDialog(getContexts())
        dia!!.setMessage(resources.getString(R.string.loading))
        dia!!.setCancelable(false)
        // The same eight preset values as the duration picker; the loop bound 0..7 must match the
        // array size.
        val Arr3 = arrayOf("15", "30", "45", "60", "75", "90","105","120")
        for (ii in 0..7)
        {
            val gender = Gender()

            gender.id = ii
            gender.name = Arr3.get(ii)
            gender.select = false

            listGender.add(gender)

        }

        adapterGender = AdapterGender(getContexts())
        val layoutManager1 = FlowLayoutManager()
        findViewById<RecyclerView>(R.id.list).layoutManager = layoutManager1
        val layoutManger: FlexboxLayoutManager = FlexboxLayoutManager(getContexts())
        // Replaces the flow layout manager set just above, so only the flexbox manager takes
        // effect.
        findViewById<RecyclerView>(R.id.list).layoutManager = layoutManger
        findViewById<RecyclerView>(R.id.list).setAdapter(adapterGender)
        findViewById<RecyclerView>(R.id.list).setNestedScrollingEnabled(true)
        adapterGender.addAll(listGender)


        adapterGender.setOnEventListener(object : AdapterGender.OnEventListener{
            override fun onEvent(int: Int) {
                for (d in 0 until adapterGender.size()){
                    adapterGender.getItem(d).select = false
                }
                select = true
                num = int
                // Writing the chip text into the field fires the TextWatcher below, which clears
                // all chips and reselects this same one by its matching text.
                findViewById<EditText>(R.id.edtAmount).setText(adapterGender.getItem(int).name)
                adapterGender.getItem(int).select = true
                adapterGender.notifyDataSetChanged()
            }

        })

        findViewById<ImageView>(R.id.btnBack).setOnClickListener {
            finish()
        }

        findViewById<LinearLayout>(R.id.btnClose).setOnClickListener {
            finish()
        }

        findViewById<EditText>(R.id.edtAmount).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Clears every chip and reselects one only on an exact text match; for example, typing
            // "45" lights chip 2, while "45.0" or "50" matches none. The local id here is separate
            // from the worker id field.
            override fun afterTextChanged(s: Editable?) {
                var check = false
                var id = 0
                for (ii in 0..adapterGender.size()-1)
                {
                    adapterGender.getItem(ii).select = false
                    if(s.toString().equals(adapterGender.getItem(ii).name.toString())){
                        check = true
                        id = ii
                    }
                }
                // The adapter is refreshed only when a match is found; select and num are not
                // changed by typing.
                if(check){
                    adapterGender.getItem(id).select = true
                    adapterGender.notifyDataSetChanged()
                }
            }
        })

        findViewById<LinearLayout>(R.id.btnSubmit).setOnClickListener {

            // Only an empty field is rejected; any other text is accepted as typed.
            if(findViewById<EditText>(R.id.edtAmount).text.length == 0){
                UtilApps.alerDialog(getContexts(), resources.getString(R.string.enter_amount))
                return@setOnClickListener
            }
            val maps = JSONObject()
            maps.put("worker_id", id)
            // The amount goes as the field's text and is not parsed into a number before sending.
            maps.put("amount", findViewById<EditText>(R.id.edtAmount).text)
            dia!!.show()
            val serviceConnection = getServiceConnection()
            val url = Constants.URL_GIVE_TIP
            serviceConnection.post(true, url, maps, object : ServiceApi.CallBackListener {
                override fun callback(result: String) {
                    try {
                        val json = JSONObject(result)
                        // Only "status" decides the outcome: false keeps the screen open and shows
                        // the contact-staff dialog, and true closes the tip screen.
                        val success = JsonData.getBooleanData(json, "status")
                        val message = JsonData.getStringData(json, "message")
                        if (!success){
                            val myCustomFragment = DialogContactStaff()
                            // The cast to AppCompatActivity relies on getContexts returning this
                            // activity, as set by setContext(this) in onCreate.
                            myCustomFragment.show((getContexts() as AppCompatActivity).supportFragmentManager, "MyCustomFragment");

                        }else{
                            finish()
                        }
                        dia!!.dismiss()

                    } catch (e:Exception){
                        // An unparseable reply only closes the progress dialog, leaving the screen
                        // open for another try.
                        dia!!.dismiss()

                    }
                }

                // The failure body is parsed the same way, so an error reply carrying status false
                // also shows the contact-staff dialog.
                override fun fail(result: String) {
                    try {
                        val json = JSONObject(result)
                        val success = JsonData.getBooleanData(json, "status")
                        val message = JsonData.getStringData(json, "message")
                        if (!success){
                            val myCustomFragment = DialogContactStaff()
                            myCustomFragment.show((getContexts() as AppCompatActivity).supportFragmentManager, "MyCustomFragment");

                        }else{
                            finish()
                        }
                        dia!!.dismiss()
                    } catch (e:Exception){
                        dia!!.dismiss()

                    }

                }
            })

        }
    }
    /**
     * Runs on every touch before child views see it. On a press outside the focused EditText's
     * on-screen bounds, it clears focus and hides the keyboard, and the event is still dispatched
     * normally.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            if (v is EditText) {
                val outRect = Rect()
                v.getGlobalVisibleRect(outRect)
                // Raw coordinates are screen-based, which matches the global rectangle filled by
                // getGlobalVisibleRect.
                if (!outRect.contains(event.rawX.toInt(), event.rawY.toInt())) {
                    v.clearFocus()
                    val imm = getSystemService(
                        Context.INPUT_METHOD_SERVICE
                    ) as InputMethodManager
                    imm.hideSoftInputFromWindow(v.windowToken, 0)
                }
            }
        }
        return super.dispatchTouchEvent(event)
    }

}

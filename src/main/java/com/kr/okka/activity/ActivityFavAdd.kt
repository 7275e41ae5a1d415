/*
 * Lets the user create a new favorite group or rename an existing one, based on the "action" extra
 * ("add" or "edit"). In edit mode, onCreate first calls getData to load the current name into the
 * text field. The submit button checks that the name is not empty, then posts it to the create or
 * update URL. A shared progress dialog is shown before every request and dismissed on each result
 * path. A successful save closes the screen, while a false status opens the staff contact dialog.
 * Touches outside the focused text field clear its focus and hide the keyboard.
 */
package com.kr.okka.activity

import android.app.ProgressDialog
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.MotionEvent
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

class ActivityFavAdd: ActivityMy() {

    /**
     * Created in onCreate before any request runs; every request shows it, and every callback
     * branch dismisses it, including the catch blocks.
     */
    var dia: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fav_add)
        setContext(this)

        // Must be built before getData runs below, because getData uses dia with !!; it is
        // non-cancelable, so the user cannot close it while a request is pending.
        dia = ProgressDialog(contexts).apply {
            setMessage(resources.getString(R.string.loading))
            setCancelable(false)
        }

        findViewById<ImageView>(R.id.btnBack).setOnClickListener {
            finish()
        }

        // The screen must be started with extras. An "action" other than "add" or "edit" leaves
        // the layout's default title, and submit then does nothing after the empty check.
        val bundle = intent.extras!!
        val action = bundle.getString("action")
        if (action == "add") {
            findViewById<TextView>(R.id.tvTitle).setText(R.string.add_favorites)
        } else if (action == "edit") {
            findViewById<TextView>(R.id.tvTitle).setText(R.string.edit_favorites)
            // Only edit mode loads the current name from the server; add mode starts with an empty
            // field.
            getData()
        }

        findViewById<LinearLayout>(R.id.btnSubmit).setOnClickListener {
            // Only an empty string is rejected; a name of spaces, such as " " with length 1,
            // passes and is sent as typed.
            if (findViewById<EditText>(R.id.edtName).text.toString().length == 0) {
                UtilApps.alerDialog(contexts, contexts.resources.
                getString(R.string.enter_favorite_name))
            } else {
                // The action is read again when the button is clicked, so submit takes the same
                // add or edit branch that onCreate chose.
                val bundle = intent.extras!!
                val action = bundle.getString("action")
                if (action == "add") {
                    val map = JSONObject()
                    map.put("fav_name", findViewById<EditText>(R.id.edtName).text.toString())
                    dia!!.show()
                    serviceConnection.post(
                        true,
                        Constants.URL_CREATE_FAV,
                        map,
                        object : ServiceApi.CallBackListener {
                            override fun callback(result: String) {
                                try {
                                    val jsonObject = JSONObject(result)
                                    val status = JsonData.getBooleanData(jsonObject, "status")
                                    JsonData.getStringData(jsonObject, "message")
                                    // A false status keeps the user on this screen and shows the
                                    // staff contact dialog; any other status closes the screen.
                                    if (status == false) {

                                        val dialogFragment = DialogContactStaff()
                                        dialogFragment.show(
                                            (contexts as AppCompatActivity).supportFragmentManager,
                                            "MyCustomFragment"
                                        )
                                    } else {
                                        finish()
                                    }
                                    // This still runs after finish(), because finish() does not
                                    // return from the callback.
                                    dia!!.dismiss()
                                } catch (e: Exception) {
                                    dia!!.dismiss()
                                }
                            }

                            override fun fail(result: String?) {
                                // As in callback, parsing is wrapped in try, so a null or
                                // non-JSON error body still dismisses the dialog.
                                try {
                                    // On the error path a true status does not close the screen;
                                    // only a false status opens the contact dialog.
                                    val jsonObject = JSONObject(result)
                                    val status = JsonData.getBooleanData(jsonObject, "status")
                                    JsonData.getStringData(jsonObject, "message")
                                    if (status == false) {

                                        val dialogFragment = DialogContactStaff()
                                        dialogFragment.show(
                                            (contexts as AppCompatActivity).supportFragmentManager,
                                            "MyCustomFragment"
                                        )
                                    }
                                    dia!!.dismiss()
                                } catch (e: Exception) {
                                    dia!!.dismiss()
                                }
                            }
                        })
                } else if (action == "edit") {
                    // getInt returns 0 when "id" is missing, so the update would then be sent for
                    // id 0.
                    val id = bundle.getInt("id")
                    val map = JSONObject()
                    map.put("fav_name", findViewById<EditText>(R.id.edtName).text.toString())
                    // Unlike the create request, the update request sends both the new name and
                    // the favorite's id.
                    map.put("id", id)
                    dia!!.show()
                    serviceConnection.post(
                        true,
                        Constants.URL_UPDATE_FAV,
                        map,
                        object : ServiceApi.CallBackListener {
                            override fun callback(result: String) {
                                try {
                                    val jsonObject = JSONObject(result)
                                    val status = JsonData.getBooleanData(jsonObject, "status")
                                    JsonData.getStringData(jsonObject, "message")
                                    // The outcome rules match the add path: a false status shows
                                    // the contact dialog, and any other status closes the screen.
                                    if (status == false) {

                                        val dialogFragment = DialogContactStaff()
                                        dialogFragment.show(
                                            (contexts as AppCompatActivity).supportFragmentManager,
                                            "MyCustomFragment"
                                        )
                                    } else {
                                        finish()
                                    }
                                    dia!!.dismiss()
                                } catch (e: Exception) {
                                    dia!!.dismiss()
                                }
                            }

                            override fun fail(result: String?) {
                                // Same guarded parsing as the add path; a malformed error body
                                // still dismisses the dialog.
                                try {
                                    val jsonObject = JSONObject(result)
                                    val status = JsonData.getBooleanData(jsonObject, "status")
                                    JsonData.getStringData(jsonObject, "message")
                                    if (status == false) {

                                        val dialogFragment = DialogContactStaff()
                                        dialogFragment.show(
                                            (contexts as AppCompatActivity).supportFragmentManager,
                                            "MyCustomFragment"
                                        )
                                    }
                                    dia!!.dismiss()
                                } catch (e: Exception) {
                                    dia!!.dismiss()
                                }
                            }
                        })
                }
            }
        }
    }

    /**
     * Loads one favorite by the "id" extra and puts its fav_name into the text field, so the user
     * starts from the current name.
     */
    fun getData() {
        val bundle = intent.extras!!
        val id = bundle.getInt("id")
        val map = JSONObject()
        map.put("id", id)
        dia!!.show()
        serviceConnection.post(
            true,
            Constants.URL_GET_FAV_BY_ID,
            map,
            object : ServiceApi.CallBackListener {
                override fun callback(result: String) {
                    try {
                        val jsonObject = JSONObject(result)
                        // "data" is read as a string and then parsed again as a JSON object. A
                        // missing or non-object value throws, the catch block handles it, and the
                        // field stays empty.
                        val data = JsonData.getStringData(jsonObject, "data")
                        val data1 = JSONObject(data)
                        val fav_name = JsonData.getStringData(data1, "fav_name")
                        findViewById<EditText>(R.id.edtName).setText(fav_name)
                        dia!!.dismiss()
                    } catch (e: Exception) {
                        dia!!.dismiss()
                    }
                }

                // On failure the text field is left unchanged; only the dialog is closed.
                override fun fail(result: String?) {
                    dia!!.dismiss()
                }
            })
    }

    /**
     * Hides the soft keyboard when the user presses anywhere outside the focused EditText.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            if (v is EditText) {
                val outRect = Rect()
                v.getGlobalVisibleRect(outRect)
                // Checks the touch's raw coordinates against the EditText's global visible
                // rectangle; a press inside it keeps both focus and keyboard.
                if (!outRect.contains(event.rawX.toInt(), event.rawY.toInt())) {
                    v.clearFocus()
                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(v.windowToken, 0)
                }
            }
        }
        // The event is always passed on, so a tap outside the field still reaches the view under
        // it.
        return super.dispatchTouchEvent(event)
    }

}

/*
 * Runs the sign-up screen. On open it fetches the sex options and uses them to label the male and
 * female buttons. Taps, picker dialogs and callbacks from the selection dialogs then fill the
 * fields `idSex`, `type`, `date`, `check` and `checkAge` and the two companion lists. The register
 * button checks all of these in a fixed order and posts them as one JSON object. The two companion
 * lists are cleared in `onCreate` and are read both by the display callbacks and by the
 * submission.
 */
package com.kr.okka.activity

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.ProgressDialog
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.kr.okka.ActivityMy
import com.kr.okka.R
import com.kr.okka.dialog.DialogRegistrationFailed
import com.kr.okka.model.Province
import com.kr.okka.model.Sex
import com.kr.okka.select.DialogProvince2
import com.kr.okka.select.DialogSex
import com.kr.okka.select.DialogSex2
import com.kr.okka.select.DialogTerm
import com.kr.okka.utils.Constants
import com.kr.okka.utils.JsonData
import com.kr.okka.utils.JsonParser
import com.kr.okka.utils.ServiceApi
import com.kr.okka.utils.UtilApps
import com.kr.okka.utils.Utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import org.json.JSONArray
import org.json.JSONObject

/**
 * The progress dialog `dia` is created in `onCreate` and reused by the register request, so every
 * `dia!!` depends on `onCreate` having run first.
 */
class ActivityRegister : ActivityMy() {

    /**
     * Becomes true only through the `btnAge` handler, and only when a birthday is set and its
     * computed age is at least 18. Every path that clears `date` also sets this back to false.
     */
    var checkAge: Boolean = false

    /**
     * Display format. A pick of 5 March 2000 shows as "05/03/2000".
     */
    private var dateFormatter: SimpleDateFormat? = null
    /**
     * Storage format, used for the "birthdate" field and passed to `Utils.getAge`. The same pick
     * is stored as "2000-03-05".
     */
    private var dateFormatter2: SimpleDateFormat? = null

    /**
     * An empty string means no valid birthday is chosen. The under-18 checks reset it to empty.
     */
    var date: String = ""
    /**
     * Holds the label reported by `onSelectSexValue2` and shown on the Other button.
     */
    var gender: String = ""
    /**
     * Holds "", "worker" or "customer". Empty blocks registration, and "worker" also requires and
     * sends provinces.
     */
    var type: String = ""

    private var fromDatePickerDialog: DatePickerDialog? = null
    /**
     * 0 means no own sex is chosen, and registration rejects that. Male sets 1 and Female sets 2,
     * matching the ids used for their labels. Other takes its id from `onSelectSexValue2`.
     */
    var idSex = 0

    /* ---------------------------------------------------------- */
    /* Static variable declaration */
    /* ---------------------------------------------------------- */
    companion object {
        /**
         * Static, so the lists outlive this activity instance. Nothing in this class adds to them.
         * They are cleared in `onCreate` and read by `onSelectSexValue`, `onSelectValue` and the
         * register handler.
         */
        var listSex = ArrayList<Sex>()
        var listProvince = ArrayList<Province>()
    }

    /**
     * Set by `onSelectCheck`. It must be true before registration proceeds.
     */
    var check = false

    /* ---------------------------------------------------------- */
    /* Progress Dialog declaration and ArrayList */
    /* ---------------------------------------------------------- */
    var dia: ProgressDialog? = null
    /**
     * This property shadows the companion list of the same name. An unqualified `listSex` in this
     * class means this instance list, which holds the server options. The favorite-sex selections
     * are always reached as `ActivityRegister.listSex`.
     */
    var listSex = ArrayList<Sex>() // Sex options loaded from the server


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)
        setContext(this)
        /* ---------------------------------------------------------- */
        /* Variable Formatting Date */
        /* ---------------------------------------------------------- */
        findViewById<LinearLayout>(R.id.viewArea).visibility = View.GONE
        // The fixed English locale keeps the formatted digits independent of the device locale.
        dateFormatter = SimpleDateFormat("dd/MM/yyyy", Locale("en", "en"))
        dateFormatter2 = SimpleDateFormat("yyyy-MM-dd", Locale("en", "en"))

        // Both button groups start in the unselected look before any choice is made.
        setButtonGender()
        setButtonType()

        // The static lists are cleared so selections from an earlier registration screen do not
        // carry into this one.
        ActivityRegister.listSex.clear()
        listProvince.clear()

        /* ---------------------------------------------------------- */
        /* Onclick  */
        /* ---------------------------------------------------------- */
        findViewById<ImageView>(R.id.btnBack).setOnClickListener {
            finish()
        }

        /* ---------------------------------------------------------- */
        /* set Progress Dialog */
        /* ---------------------------------------------------------- */
        val url = Constants.URL_LIST_SEX

        //set Progress Bar
        dia = ProgressDialog(contexts)
        // The dialog is not cancelable, so the screen stays blocked until the request ends. Both
        // `callback` and `fail` dismiss it.
        dia!!.setMessage(resources.getString(R.string.loading))
        dia!!.setCancelable(false)
        dia!!.show()

        //get List From URL
        val serviceConnection = serviceConnection

        serviceConnection.get(true, url, object : ServiceApi.CallBackListener {

            override fun callback(result: String) {

                // The server result replaces the instance list. Only entries with id 1 and id 2
                // relabel the buttons, so if an id is absent its button keeps the layout text.
                listSex.clear()
                //Add Result form List
                listSex.addAll(JsonParser.parseSexList(result))


                // The language code picks which name field is shown. Any value other than "EN" or
                // "ZH" falls through to the `_th` field.
                if (UtilApps.getLanguage(contexts) == "EN") {
                    for (i in listSex.indices) {
                        if (listSex[i].id == 1) {
                            findViewById<TextView>(R.id.tvMale).text = listSex[i].sex_name_en
                        }
                        if (listSex[i].id == 2) {
                            findViewById<TextView>(R.id.tvFemale).text = listSex[i].sex_name_en
                        }
                    }
                } else if (UtilApps.getLanguage(contexts) == "ZH") {
                    for (i in listSex.indices) {
                        if (listSex[i].id == 1) {
                            findViewById<TextView>(R.id.tvMale).text = listSex[i].sex_name_zh
                        }
                        if (listSex[i].id == 2) {
                            findViewById<TextView>(R.id.tvFemale).text = listSex[i].sex_name_zh
                        }
                    }
                } else {
                    for (i in listSex.indices) {
                        if (listSex[i].id == 1) {
                            findViewById<TextView>(R.id.tvMale).text = listSex[i].sex_name_th
                        }
                        if (listSex[i].id == 2) {
                            findViewById<TextView>(R.id.tvFemale).text = listSex[i].sex_name_th
                        }
                    }
                }

                //Hide Progress Bar
                dia!!.dismiss()
            }

            // On failure only the dialog closes. The gender buttons keep their layout labels.
            override fun fail(result: String) {
                //Hide Progress Bar
                dia!!.dismiss()
            }
        })

        // Each gender handler first clears all three buttons through `setButtonGender`, then
        // highlights its own. It also restores the Other label, so a name chosen earlier for Other
        // disappears.
        findViewById<LinearLayout>(R.id.btnMale).setOnClickListener {
            setButtonGender()
            idSex = 1
            findViewById<LinearLayout>(R.id.btnMale).setBackgroundResource(R.drawable.bg_rec_round_btn_select)
            findViewById<TextView>(R.id.tvMale).setTextColor(ContextCompat.getColor(applicationContext, R.color.bg_text_select))
            findViewById<TextView>(R.id.tvOther).setText(R.string.other)
        }

        findViewById<LinearLayout>(R.id.btnFemale).setOnClickListener {
            setButtonGender()
            idSex = 2
            findViewById<LinearLayout>(R.id.btnFemale).setBackgroundResource(R.drawable.bg_rec_round_btn_select)
            findViewById<TextView>(R.id.tvFemale).setTextColor(ContextCompat.getColor(applicationContext, R.color.bg_text_select))
            findViewById<TextView>(R.id.tvOther).setText(R.string.other)
        }

        // `idSex` drops to 0 until `DialogSex2` reports back through `onSelectSexValue2`. If the
        // dialog closes without a choice, validation asks for a gender.
        findViewById<LinearLayout>(R.id.btnOther).setOnClickListener {
            setButtonGender()
            idSex = 0
            val newFragment = DialogSex2()
            newFragment.show(supportFragmentManager, "Sample Fragment")
        }

        // Choosing worker shows the service-area section, whose provinces become required.
        findViewById<LinearLayout>(R.id.btnProvider).setOnClickListener {
            type = "worker"
            setButtonType()
            findViewById<LinearLayout>(R.id.viewArea).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.btnProvider).setBackgroundResource(R.drawable.bg_rec_round_btn_select)
            findViewById<TextView>(R.id.tvProvider).setTextColor(ContextCompat.getColor(applicationContext, R.color.bg_text_select))
        }

        // Choosing customer hides the area section. Any provinces already picked stay in
        // `listProvince`, but they are sent only for "worker".
        findViewById<LinearLayout>(R.id.btnCustomer).setOnClickListener {
            type = "customer"
            setButtonType()
            findViewById<LinearLayout>(R.id.viewArea).visibility = View.GONE
            findViewById<LinearLayout>(R.id.btnCustomer).setBackgroundResource(R.drawable.bg_rec_round_btn_select)
            findViewById<TextView>(R.id.tvCustomer).setTextColor(ContextCompat.getColor(applicationContext, R.color.bg_text_select))
        }

        findViewById<LinearLayout>(R.id.btnTerm).setOnClickListener {
            val newFragment = DialogTerm()
            newFragment.show(supportFragmentManager, "Sample Fragment")
        }

        findViewById<LinearLayout>(R.id.btnSelect).setOnClickListener {
            val newFragment = DialogSex()
            newFragment.show(supportFragmentManager, "Sample Fragment")
        }

        findViewById<LinearLayout>(R.id.btnSelect2).setOnClickListener {
            val newFragment = DialogProvince2()
            newFragment.show(supportFragmentManager, "Sample Fragment")
        }

        // Reassigned on every tap, so the picker opens on today and its maximum date is the moment
        // of the tap.
        var newCalendar: Calendar = Calendar.getInstance()
        findViewById<LinearLayout>(R.id.btnDate).setOnClickListener {
            newCalendar = Calendar.getInstance()
            fromDatePickerDialog = DatePickerDialog(
                contexts, DatePickerDialog.OnDateSetListener { _view, year, monthOfYear, dayOfMonth ->
                        val newDate = Calendar.getInstance()
                        // The picker's `monthOfYear` is zero-based, like `Calendar`, so it is
                        // passed unchanged.
                        newDate.set(year, monthOfYear, dayOfMonth)
                        findViewById<TextView>(R.id.tvDate).text = dateFormatter!!.format(newDate.time)
                        date = dateFormatter2!!.format(newDate.time)

                        // The age is checked as soon as a date is picked. An under-18 date clears
                        // the shown and stored date and unticks the age box.
                        if (Utils.getAge(date) < 18) {
                            UtilApps.alerDialog(contexts, resources.getString(R.string.than_18_years))
                            findViewById<TextView>(R.id.tvDate).text = ""
                            date = ""
                            checkAge = false
                            findViewById<ImageView>(R.id.imgCheckBoxAge).setImageResource(R.drawable.icn24_checkbox_inactive)
                        }

                    },
                newCalendar.get(Calendar.YEAR),
                newCalendar.get(Calendar.MONTH),
                newCalendar.get(Calendar.DAY_OF_MONTH)
            )

            // Capping at the current time prevents picking a future birthday.
            fromDatePickerDialog!!.datePicker.maxDate = newCalendar.timeInMillis
            fromDatePickerDialog!!.show()
        }

        // The checks run in order, and only the first failing one shows its message, so reordering
        // changes which problem the user sees first. The phone check tests only that the text is
        // exactly 10 characters long.
        findViewById<LinearLayout>(R.id.btnRegister).setOnClickListener {
            if (findViewById<EditText>(R.id.edtPhone).text.toString().isEmpty()) {
                UtilApps.alerDialog(contexts, resources.getString(R.string.enter_phone))

            } else if (findViewById<EditText>(R.id.edtPhone).text.toString().length != 10) {
                UtilApps.alerDialog(contexts, resources.getString(R.string.invalid_phone))

            } else if (findViewById<EditText>(R.id.edtName).text.toString().isEmpty()) {
                UtilApps.alerDialog(contexts, resources.getString(R.string.enter_name))

            } else if (type == "") {
                UtilApps.alerDialog(contexts, resources.getString(R.string.please_select_status))

            } else if (idSex == 0) {
                UtilApps.alerDialog(contexts, resources.getString(R.string.please_select_your_gender))

            } else if (ActivityRegister.listSex.size == 0) {
                UtilApps.alerDialog(contexts, resources.getString(R.string.please_select_favorite_gender))

            } else if (date == "") {
                UtilApps.alerDialog(contexts, resources.getString(R.string.please_select_birthday))

            } else if (findViewById<EditText>(R.id.edtPassword).text.toString().isEmpty()) {
                UtilApps.alerDialog(contexts, resources.getString(R.string.enter_password))

            } else if (findViewById<EditText>(R.id.edtConfirmPassword).text.toString().isEmpty()) {
                UtilApps.alerDialog(contexts, resources.getString(R.string.enter_confirm_password))

            } else if (findViewById<EditText>(R.id.edtPassword).text.toString() != findViewById<EditText>(R.id.edtConfirmPassword).text.toString()) {
                UtilApps.alerDialog(contexts, resources.getString(R.string.password_and_confirm))

            } else if (!check) {
                UtilApps.alerDialog(contexts, resources.getString(R.string.please_accept))

            } else if (!checkAge) {
                UtilApps.alerDialog(contexts, resources.getString(R.string.please_accept2))

            } else if (type == "worker" && listProvince.size == 0) {
                UtilApps.alerDialog(contexts, resources.getString(R.string.please_select_service_area))
            } else {

                // "last_name" is always sent empty. "ref_no" is sent as typed, even when blank.
                val maps = JSONObject()
                maps.put("mobile", findViewById<EditText>(R.id.edtPhone).text.toString())
                maps.put("sex_id", idSex)
                maps.put("birthdate", date)
                maps.put("user_type", type)
                maps.put("password", findViewById<EditText>(R.id.edtPassword).text.toString())

                maps.put("first_name", findViewById<EditText>(R.id.edtName).text.toString())
                maps.put("last_name", "")
                maps.put("ref_no", findViewById<EditText>(R.id.edtRefNo).text.toString())



                // Each favorite sex becomes an object holding only its id. Ids 1 and 3 give
                // [{"id":1},{"id":3}].
                val jsonHashtag = JSONArray()
                for (i in ActivityRegister.listSex.indices) {
                    val json = JSONObject()
                    json.put("id", ActivityRegister.listSex[i].id)
                    jsonHashtag.put(json)
                }
                maps.put("sex_list", jsonHashtag)

                if (type == "worker") {
                    val jsonProvince = JSONArray()
                    for (i in listProvince.indices) {
                        val json = JSONObject()
                        json.put("id", listProvince[i].id)
                        jsonProvince.put(json)
                    }
                    maps.put("province", jsonProvince)
                }

                // This reuses the dialog built in `onCreate`. Showing it again blocks input while
                // the request runs.
                dia!!.show()
                val serviceConnection = serviceConnection
                serviceConnection.post(true, Constants.URL_REGISTER, maps, object : ServiceApi.CallBackListener {

                    // The dialog is dismissed before parsing. If the body is not valid JSON, the
                    // exception is swallowed and no message appears.
                    override fun callback(result: String) {
                        dia!!.dismiss()

                        try {
                            val parentObject = JSONObject(result)
                            val status = JsonData.getBooleanData(parentObject, "status")
                            val message = JsonData.getStringData(parentObject, "message")
                            // On success a non-cancelable dialog appears, and its OK button
                            // finishes the activity.
                            if (status){

                                AlertDialog.Builder(contexts)
                                    .setMessage(R.string.successful_registration)
                                    .setCancelable(false)
                                    .setPositiveButton("OK", { dialog, which ->
                                        finish()
                                    })
                                    .show()

                            }else{
                                // The server message "mobile_has_been_taken" gets its own alert.
                                // Any other failure opens the generic failed-registration dialog.
                                if (message.equals("mobile_has_been_taken")){
                                    UtilApps.alerDialog(contexts, resources.getString(R.string.number_is_already))
                                }else{
                                    val newFragment = DialogRegistrationFailed()
                                    newFragment.show(supportFragmentManager, "Sample Fragment")
                                }
                            }
                        } catch (e: Exception) {
                        }
                    }

                    // A failure body is parsed the same way. If it is not JSON, the catch skips
                    // the messages and only the dismiss after the try runs.
                    override fun fail(result: String) {
                        try {
                            val parentObject = JSONObject(result)
                            val status = JsonData.getBooleanData(parentObject, "status")
                            val message = JsonData.getStringData(parentObject, "message")
                            if (!status){
                                if (message.equals("mobile_has_been_taken")){
                                    UtilApps.alerDialog(contexts, resources.getString(R.string.number_is_already))
                                }else{
                                    val newFragment = DialogRegistrationFailed()
                                    newFragment.show(supportFragmentManager, "Sample Fragment")
                                }
                            }
                        } catch (e: Exception) {
                        }
                        dia!!.dismiss()
                    }
                })
            }
        }

        // This handler never unticks a valid age. Tapping again with a valid date keeps `checkAge`
        // true.
        findViewById<LinearLayout>(R.id.btnAge).setOnClickListener {
            if (date == "") {
                UtilApps.alerDialog(contexts, resources.getString(R.string.please_select_birthday))
                checkAge = false
                findViewById<ImageView>(R.id.imgCheckBoxAge).setImageResource(R.drawable.icn24_checkbox_inactive)
            } else {
                if (Utils.getAge(date) < 18) {
                    UtilApps.alerDialog(contexts, resources.getString(R.string.than_18_years))
                    findViewById<TextView>(R.id.tvDate).text = ""
                    date = ""
                    checkAge = false
                    findViewById<ImageView>(R.id.imgCheckBoxAge).setImageResource(R.drawable.icn24_checkbox_inactive)
                } else {
                    checkAge = true
                    findViewById<ImageView>(R.id.imgCheckBoxAge).setImageResource(R.drawable.icn24_checkbox_active)
                }
            }
        }
    }

    /**
     * Passing false clears `check` but leaves the checkbox image as it was.
     */
    fun onSelectCheck(selectedValue: Boolean) {
        this.check = selectedValue
        if (selectedValue){
            findViewById<ImageView>(R.id.imgCheckBox).setImageResource(R.drawable.icn24_checkbox_active)
        }
    }

    /**
     * Builds a space-separated label from the companion list in the current language. Entries
     * named "Male" and "Female" give "Male Female " with a trailing space. An empty list shows the
     * placeholder text instead.
     */
    fun onSelectSexValue() {
        if (ActivityRegister.listSex.size == 0) {
            findViewById<TextView>(R.id.tvDataListSex).setText(R.string.not_quit_sex)
        } else {
            var provinceDetail = ""
            findViewById<TextView>(R.id.tvDataListSex).setText("")
            for (ii in ActivityRegister.listSex.indices) {
                if (UtilApps.getLanguage(contexts) == "EN") {
                    provinceDetail += ActivityRegister.listSex[ii].sex_name_en + " "
                } else if (UtilApps.getLanguage(contexts) == "ZH") {
                    provinceDetail += ActivityRegister.listSex[ii].sex_name_zh + " "
                } else {
                    provinceDetail += ActivityRegister.listSex[ii].sex_name_th + " "
                }
            }
            findViewById<TextView>(R.id.tvDataListSex).setText(provinceDetail)
        }
    }

    /**
     * Shows the provinces the same way. When the list is empty, the joined text is replaced by the
     * placeholder.
     */
    fun onSelectValue() {
        var provinceDetail = ""
        findViewById<TextView>(R.id.tvDataListArea).setText("")
        for (ii in listProvince.indices) {
            if (UtilApps.getLanguage(contexts) == "EN") {
                provinceDetail += listProvince[ii].name_en + " "
            } else if (UtilApps.getLanguage(contexts) == "ZH") {
                provinceDetail += listProvince[ii].name_zh + " "
            } else {
                provinceDetail += listProvince[ii].name + " "
            }
        }
        findViewById<TextView>(R.id.tvDataListArea).setText(provinceDetail)
        if (listProvince.size == 0) {
            findViewById<TextView>(R.id.tvDataListArea).setText(R.string.the_province_has_not)
        }
    }

    /**
     * Called with the label and id chosen for Other. It relies on the `btnOther` tap having
     * already cleared the other buttons through `setButtonGender`.
     */
    fun onSelectSexValue2(selectedValue: String, id1: Int) {
        this.gender = selectedValue
        idSex = id1
        findViewById<LinearLayout>(R.id.btnOther).setBackgroundResource(R.drawable.bg_rec_round_btn_select)
        findViewById<TextView>(R.id.tvOther).setTextColor(ContextCompat.getColor(applicationContext, R.color.bg_text_select))
        findViewById<TextView>(R.id.tvOther).setText(gender)
    }

    /**
     * Only resets the look of the buttons. `idSex` is left for the caller to set.
     */
    fun setButtonGender() {
        findViewById<LinearLayout>(R.id.btnMale).setBackgroundResource(R.drawable.bg_rec_round_btn_not_select)
        findViewById<LinearLayout>(R.id.btnFemale).setBackgroundResource(R.drawable.bg_rec_round_btn_not_select)
        findViewById<LinearLayout>(R.id.btnOther).setBackgroundResource(R.drawable.bg_rec_round_btn_not_select)

        findViewById<TextView>(R.id.tvOther).setTextColor(ContextCompat.getColor(applicationContext, R.color.black))
        findViewById<TextView>(R.id.tvMale).setTextColor(ContextCompat.getColor(applicationContext, R.color.black))
        findViewById<TextView>(R.id.tvFemale).setTextColor(ContextCompat.getColor(applicationContext, R.color.black))
    }

    /**
     * Only resets the look of the buttons. `type` is set by the caller before this runs.
     */
    fun setButtonType() {
        findViewById<LinearLayout>(R.id.btnCustomer).setBackgroundResource(R.drawable.bg_rec_round_btn_not_select)
        findViewById<LinearLayout>(R.id.btnProvider).setBackgroundResource(R.drawable.bg_rec_round_btn_not_select)

        findViewById<TextView>(R.id.tvCustomer).setTextColor(ContextCompat.getColor(applicationContext, R.color.bg_text_not_select))
        findViewById<TextView>(R.id.tvProvider).setTextColor(ContextCompat.getColor(applicationContext, R.color.bg_text_not_select))
    }

    /**
     * When a touch goes down outside the focused text field, the field loses focus and the
     * keyboard hides. The event still goes to `super`, so the tapped view handles it as well.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {

        if (event.action == MotionEvent.ACTION_DOWN) {
            val v = getCurrentFocus()
            if (v is EditText) {

                val outRect = Rect()
                v.getGlobalVisibleRect(outRect)

                // The raw touch point is compared against the field's visible rectangle. A touch
                // inside the field keeps the keyboard open.
                if (!outRect.contains(event.rawX.toInt(), event.rawY.toInt())) {
                    v.clearFocus()
                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(v.windowToken, 0)
                }
            }
        }
        return super.dispatchTouchEvent(event)
    }

}

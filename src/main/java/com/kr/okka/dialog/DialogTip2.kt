/*
 * Runs a dialog for picking a money amount, either by tapping one of five preset chips in a
 * RecyclerView or by typing, or by stepping the value with minus and plus buttons. All views are
 * wired in onStart, and the text field is the shared state. Each path that changes the text ends
 * in the TextWatcher, which clears every chip's select flag and re-marks the chip whose name
 * equals the text. On submit, the text is passed to the host activity's onSelectMoneyValue, and
 * the host is chosen by type.
 */
package com.kr.okka.dialog

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexboxLayoutManager
import com.kr.okka.R
import com.kr.okka.activity.ActivityNewPost
import com.kr.okka.activity.ActivityUpDatePost
import com.kr.okka.adapter.AdapterGender
import com.kr.okka.model.Gender
import com.kr.okka.utils.ServiceApi
import com.kr.okka.utils.UtilApps
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager

/**
 * listGender holds the preset items, select and num record the last tapped chip, and type decides
 * which host activity receives the result.
 */
class DialogTip2 : DialogFragment() {
    private lateinit var adapterGender: AdapterGender
    var listGender = ArrayList<Gender>()
    lateinit var serviceConnection : ServiceApi
    lateinit var contexts: Activity
    /**
     * Compared with "create" and "update" on submit; any other value leaves submit doing nothing
     * after the empty check.
     */
    var type = ""
    // Setter form used by Kotlin callers
    @JvmName("setTypeOf") fun setType(v: String) { type = v }
    var select = false
    var num = 0
    var dia: ProgressDialog? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Runs before inflation so the rounded white drawable replaces the window's default
        // background.
        dialog!!.window?.setBackgroundDrawableResource(R.drawable.bg_rec_round_white)
        return inflater.inflate(R.layout.dialog_tip2, container, false)
    }
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return object : Dialog(requireContext()) {
            // Hide the keyboard when touching outside the focused input field
            override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
                if (ev.action == MotionEvent.ACTION_DOWN) {
                    val view: View? = currentFocus
                    if (view is EditText) {
                        val outRect = Rect()
                        view.getGlobalVisibleRect(outRect)
                        // A touch inside the focused field's visible rect leaves focus and
                        // keyboard alone; only touches elsewhere hide them.
                        if (!outRect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                            view.clearFocus()
                            // contexts is the lateinit set in onStart, so this handler depends on
                            // onStart having already run.
                            val imm = contexts.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                            imm.hideSoftInputFromWindow(view.windowToken, 0)
                        }
                    }
                }
                // The event is always passed on, so buttons and the list still receive the touch
                // after the keyboard is hidden.
                return super.dispatchTouchEvent(ev)
            }
        }
    }
    override fun onStart() {
        super.onStart()
        val displayMetrics = resources.displayMetrics
        val dialogWidth = (displayMetrics.widthPixels * 0.99).toInt()
        val dialogHeight = (displayMetrics.heightPixels * 0.4).toInt()
        // Width is 99% of the screen and height wraps the content; for example, 1080 px gives 1069
        // px.
        dialog!!.window?.setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT)

        // Back presses and outside taps do not close the dialog, so it closes only through
        // btnCancel or a successful submit.
        dialog!!.setCancelable(false)
        contexts = requireActivity()
        serviceConnection = ServiceApi()
        serviceConnection.init(contexts)
        dia = ProgressDialog(contexts)
        dia!!.setMessage(resources.getString(R.string.loading))
        dia!!.setCancelable(false)

        requireView().findViewById<ImageView>(R.id.btnCancel).setOnClickListener(View.OnClickListener {
            dismiss()
        })

        adapterGender = AdapterGender(contexts)
        requireView().findViewById<RecyclerView>(R.id.list).layoutManager = FlowLayoutManager()
        val layoutManager = FlexboxLayoutManager(contexts)
        requireView().findViewById<RecyclerView>(R.id.list).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.list).adapter = adapterGender
        requireView().findViewById<RecyclerView>(R.id.list).setNestedScrollingEnabled(true)

        // Both lists are cleared first so that a repeated onStart does not append the five presets
        // again.
        listGender.clear()
        adapterGender.clear()
        // Each item's id is its index and its name is the amount string, for example id 2 with
        // "100"; later matching compares the field text against name.
        var typeVeichle = arrayOf("20", "50", "100", "200", "500")
        for (i in typeVeichle.indices) {
            val item = Gender()
            item.id = i
            item.name = typeVeichle[i]
            item.select = false
            listGender.add(item)
        }
        adapterGender.addAll(listGender)

        // Writing the chip's name into the field also fires afterTextChanged, which re-selects the
        // same chip by text.
        adapterGender.setOnEventListener(object : AdapterGender.OnEventListener {
            override fun onEvent(pos: Int) {
                for (i in 0 until adapterGender.size()) {
                    adapterGender.getItem(i).select = false
                }
                select = true
                num = pos
                requireView().findViewById<EditText>(R.id.edtAmount).setText(adapterGender.getItem(pos).name)
                adapterGender.getItem(pos).select = true
                adapterGender.notifyDataSetChanged()
            }
        })

        // Empty text or any value below 10 becomes "0"; otherwise 10 is subtracted, so 110 becomes
        // 100, which matches a preset and selects it.
        requireView().findViewById<LinearLayout>(R.id.btnMinus).setOnClickListener(View.OnClickListener { v ->
            for (i in 0 until adapterGender.size()) {
                adapterGender.getItem(i).select = false
            }
            if (requireView().findViewById<EditText>(R.id.edtAmount).text.length == 0) {
                requireView().findViewById<EditText>(R.id.edtAmount).setText("0")
            } else {
                if (requireView().findViewById<EditText>(R.id.edtAmount).text.toString().toInt() < 10) {
                    requireView().findViewById<EditText>(R.id.edtAmount).setText("0")
                } else {
                    var num = requireView().findViewById<EditText>(R.id.edtAmount).text.toString()
                        .toInt()
                    // This local num shadows the num field, so the field keeps the last tapped
                    // chip index.
                    num -= 10
                    requireView().findViewById<EditText>(R.id.edtAmount).setText("" + num)
                    var check = false
                    var mPos = 0
                    for (i in 0 until adapterGender.size()) {
                        adapterGender.getItem(i).select = false
                        if (requireView().findViewById<EditText>(R.id.edtAmount).text.toString() ==
                            adapterGender.getItem(i).name.toString()
                        ) {
                            check = true
                            mPos = i
                        }
                    }
                    if (check) {
                        adapterGender.getItem(mPos).select = true
                        adapterGender.notifyDataSetChanged()
                    }
                }
            }
        })

        // Empty text becomes "10" and values of 500 or more become "500"; otherwise 10 is added,
        // so 490 becomes 500 and selects the last preset, while 495 becomes 505 and triggers the
        // over-limit alert in the watcher.
        requireView().findViewById<LinearLayout>(R.id.btnPlus).setOnClickListener(View.OnClickListener { v ->
            for (i in 0 until adapterGender.size()) {
                adapterGender.getItem(i).select = false
            }
            if (requireView().findViewById<EditText>(R.id.edtAmount).text.length == 0) {
                requireView().findViewById<EditText>(R.id.edtAmount).setText("10")
            } else {
                val num0 = requireView().findViewById<EditText>(R.id.edtAmount).text.toString()
                    .toInt()
                if (num0 >= 500) {
                    requireView().findViewById<EditText>(R.id.edtAmount).setText("500")
                } else {
                    var num = requireView().findViewById<EditText>(R.id.edtAmount).text.toString() .toInt()
                    num += 10
                    requireView().findViewById<EditText>(R.id.edtAmount).setText("" + num)
                    var check = false
                    var mPos = 0
                    for (i in 0 until adapterGender.size()) {
                        adapterGender.getItem(i).select = false
                        if (requireView().findViewById<EditText>(R.id.edtAmount).text.toString() ==
                            adapterGender.getItem(i).name.toString()
                        ) {
                            check = true
                            mPos = i
                        }
                    }
                    if (check) {
                        adapterGender.getItem(mPos).select = true
                        adapterGender.notifyDataSetChanged()
                    }
                }
            }
        })

        // Fires on every change, including setText calls from the chips and buttons, so chip
        // highlighting always follows the current text.
        requireView().findViewById<EditText>(R.id.edtAmount).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
            override fun afterTextChanged(s: Editable) {
                var check = false
                var mPos = 0
                for (i in 0 until adapterGender.size()) {
                    adapterGender.getItem(i).select = false
                    if (s.toString() == adapterGender.getItem(i).name.toString()) {
                        check = true
                        mPos = i
                    }
                }
                // Text matching no preset, such as "30", leaves every chip unselected; the notify
                // still runs so old highlights are cleared.
                if (check){
                    adapterGender.getItem(mPos).select = true
                }
                adapterGender.notifyDataSetChanged()
                // If toInt fails, for example on empty text after deleting, the exception is
                // swallowed; a value above 500 such as 600 shows an alert whose OK resets the
                // field to "0".
                try {
                    if (s.toString().toInt() > 500) {
                        val builder = AlertDialog.Builder(contexts)
                        builder.setMessage(resources.getString(R.string.price_invalid))
                        builder.setCancelable(false)
                        builder.setPositiveButton(resources.getString(R.string.okay)) { _, _ ->
                            requireView().findViewById<EditText>(R.id.edtAmount).setText("0")
                        }
                        val alert11 = builder.create()
                        alert11.show()
                    }
                } catch (e: Exception){
                }
            }
        })

        // Empty text shows an alert and keeps the dialog open; otherwise the raw text is handed to
        // the host activity, which must be the activity type matching type.
        requireView().findViewById<LinearLayout>(R.id.btnSubmit).setOnClickListener(View.OnClickListener {
            if (requireView().findViewById<EditText>(R.id.edtAmount).text.length == 0){
                UtilApps.alerDialog(contexts,resources.getString(R.string.enter_amount))
            }else{
                // These are two independent checks, and since type holds one string at most one of
                // them can match.
                if (type.equals("create")){
                    val activity = getActivity() as ActivityNewPost?
                    activity!!.onSelectMoneyValue(requireView().findViewById<EditText>(R.id.edtAmount).text.toString())
                    dialog!!.dismiss()
                }
                if (type.equals("update")){
                    val activity = getActivity() as ActivityUpDatePost?
                    activity!!.onSelectMoneyValue(requireView().findViewById<EditText>(R.id.edtAmount).text.toString())
                    dialog!!.dismiss()
                }
            }
        })

    }
}

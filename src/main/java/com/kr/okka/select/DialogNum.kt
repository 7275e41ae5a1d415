/*
 * Shows a non-cancelable picker dialog listing the numbers 1 to 20 and hands the tapped number
 * back to the host activity. onCreateDialog supplies a Dialog that hides the soft keyboard on
 * touches outside a focused EditText. onCreateView inflates the layout, and onStart sizes the
 * window, wires the close button, rebuilds the list and sets the click handler. The type field is
 * set by the caller before showing and decides whether a tap is forwarded. contexts is filled in
 * onStart and later read by the touch handler.
 */
package com.kr.okka.select

import android.app.Activity
import android.app.Dialog
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.kr.okka.R
import com.kr.okka.activity.ActivityBoardJob2
import com.kr.okka.adapter.AdapterSelectValue
import com.kr.okka.model.SelectValue

class DialogNum : DialogFragment() {


    /**
     * Assigned from the host activity in onStart; the keyboard-hiding touch handler reads it, so
     * it must be set before any touch reaches the dialog.
     */
    lateinit var contexts: Activity
    /**
     * Selects what a tap does; only "board" forwards the value. The explicit setType function is
     * renamed setTypeOf on the JVM so it does not clash with this property's generated setter.
     */
    var type: String = ""
    // Setter form used by Kotlin callers
    @JvmName("setTypeOf") fun setType(v: String) { type = v }
    var listSelectValue: ArrayList<SelectValue> = arrayListOf()
    private lateinit var adapterSelectValue: AdapterSelectValue


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, bundle: Bundle?): View? {
        // Reads the dialog, which is created before the view is inflated, so the rounded white
        // background is in place before the layout appears.
        dialog!!.window?.setBackgroundDrawableResource(R.drawable.bg_rec_round_white)
        return inflater.inflate(R.layout.dialog_num, container, false)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return object : Dialog(requireContext()) {
            // Hide the keyboard when touching outside the focused EditText
            override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
                // Only the initial press is checked, so one tap clears focus once rather than on
                // every move event.
                if (ev.action == MotionEvent.ACTION_DOWN) {
                    val v = currentFocus
                    if (v is EditText) {
                        val outRect = Rect()
                        v.getGlobalVisibleRect(outRect)
                        // The rect is in screen coordinates, so it is compared with rawX/rawY
                        // rather than view-relative x/y.
                        if (!outRect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                            v.clearFocus()
                            val imm: InputMethodManager = contexts.getSystemService(
                                Activity.INPUT_METHOD_SERVICE
                            ) as InputMethodManager
                            imm.hideSoftInputFromWindow(v.windowToken, 0)
                        }
                    }
                }
                // The event is always passed on, so the touched view still receives the tap after
                // the keyboard closes.
                return super.dispatchTouchEvent(ev)
            }
        }
    }

    override fun onStart() {
        super.onStart()

        // Sizes the window to a share of the screen, e.g. a 1080x2340 display gives 918x2106
        // pixels.
        val width = (resources.displayMetrics.widthPixels * 0.85).toInt()
        val height = (resources.displayMetrics.heightPixels * 0.9).toInt()
        dialog!!.window?.setLayout(width, height)
        // Back and outside touches do not close the dialog; only btnCancel or a handled selection
        // dismisses it.
        dialog!!.setCancelable(false)

        contexts = activity!!

        view!!.findViewById<ImageView>(R.id.btnCancel).setOnClickListener {
            dismiss()
        }

        adapterSelectValue = AdapterSelectValue(contexts)
        val list = dialog!!.findViewById<RecyclerView>(R.id.list)
        val llm = LinearLayoutManager(contexts, RecyclerView.VERTICAL, false)
        list.layoutManager = llm
        list.adapter = adapterSelectValue
        list.isNestedScrollingEnabled = true

        // onStart runs again whenever the dialog returns to the foreground, so both lists are
        // emptied first to avoid duplicate rows.
        listSelectValue.clear()
        adapterSelectValue.clear()

        // Index i maps to value i + 1, e.g. i = 0 gives "1" and i = 19 gives "20", in ascending
        // order.
        for (i in 0 until 20) {
            var valueSelect = SelectValue()
            if (i == 0) {
                valueSelect.value = "1"
            }
            if (i == 1) {
                valueSelect.value = "2"
            }
            if (i == 2) {
                valueSelect.value = "3"
            }
            if (i == 3) {
                valueSelect.value = "4"
            }
            if (i == 4) {
                valueSelect.value = "5"
            }
            if (i == 5) {
                valueSelect.value = "6"
            }
            if (i == 6) {
                valueSelect.value = "7"
            }
            if (i == 7) {
                valueSelect.value = "8"
            }
            if (i == 8) {
                valueSelect.value = "9"
            }
            if (i == 9) {
                valueSelect.value = "10"
            }
            if (i == 10) {
                valueSelect.value = "11"
            }
            if (i == 11) {
                valueSelect.value = "12"
            }
            if (i == 12) {
                valueSelect.value = "13"
            }
            if (i == 13) {
                valueSelect.value = "14"
            }
            if (i == 14) {
                valueSelect.value = "15"
            }
            if (i == 15) {
                valueSelect.value = "16"
            }
            if (i == 16) {
                valueSelect.value = "17"
            }
            if (i == 17) {
                valueSelect.value = "18"
            }
            if (i == 18) {
                valueSelect.value = "19"
            }
            if (i == 19) {
                valueSelect.value = "20"
            }
            adapterSelectValue.add(valueSelect)
        }
        adapterSelectValue.addAll(listSelectValue)

        // The adapter reports the tapped position. With type "board", the host must be
        // ActivityBoardJob2 for the cast to succeed; it receives the value string, and the dialog
        // closes. With any other type, the tap does nothing.
        adapterSelectValue.setOnEventListener { i: Int? ->

            if (type == "board") {
                (activity as ActivityBoardJob2).onSelectNumValue(adapterSelectValue.getItem(i!!).value)
                dialog!!.dismiss()
            }
        }

    }

}

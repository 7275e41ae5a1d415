/*
 * Shows a fixed list of 48 half-hour time labels in a rounded dialog and passes the tapped label
 * to a receiver picked by `type`. `onCreateDialog` builds the window with a touch hook,
 * `onCreateView` inflates the layout, and `onStart` sizes the window, stores the host activity in
 * `contexts`, fills the adapter and installs the tap listener. `type` must be set before the
 * dialog starts because each tap compares it. `contexts` is assigned only in `onStart`, and both
 * the adapter and the touch hook read it.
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
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.kr.okka.R
import com.kr.okka.activity.ActivityBoardJob2
import com.kr.okka.activity.ActivityMeeting2
import com.kr.okka.adapter.AdapterSelectValue
import com.kr.okka.dialog.DialogUpdateMoney
import com.kr.okka.dialog.DialogUpdateTime
import com.kr.okka.model.SelectValue

import java.util.ArrayList

class DialogTime: DialogFragment() {
    /**
     * Selects the receiver: "board", "meeting", "dialogTime" or "dialogMoney". Any other value,
     * including the empty default, leaves taps with no effect and the dialog open.
     */
    var type: String = ""
    // Setter form used by Kotlin callers
    @JvmName("setTypeOf") fun setType(v: String) { type = v }
    lateinit var contexts: Activity
    private lateinit var adapterSelectValue: AdapterSelectValue
    var listSelectValue = ArrayList<SelectValue>()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Gives the dialog window the rounded white background before the content view is inflated
        // into it.
        dialog!!.window?.setBackgroundDrawableResource(R.drawable.bg_rec_round_white)
        return inflater.inflate(
            R.layout.dialog_time,
            container,
            false
        )
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return object : Dialog(requireContext()) {
            // Tapping outside a focused text field clears its focus and hides the keyboard
            override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
                if (ev.action == MotionEvent.ACTION_DOWN) {
                    val v: View? = currentFocus
                    if (v is EditText) {
                        val outRect = Rect()
                        v.getGlobalVisibleRect(outRect)
                        // Only an ACTION_DOWN outside the focused field's visible rectangle clears
                        // focus. A touch inside the field leaves focus and the keyboard as they
                        // are.
                        if (!outRect.contains(
                                ev.rawX.toInt(),
                                ev.rawY.toInt()
                            )
                        ) {
                            v.clearFocus()
                            val imm = contexts.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
                            imm.hideSoftInputFromWindow(v.windowToken, 0)
                        }
                    }
                }
                // The event is always passed on, so the same tap still reaches the list rows and
                // the cancel button.
                return super.dispatchTouchEvent(ev)
            }
        }
    }

    override fun onStart() {
        super.onStart()

        // The window size is derived from the screen size. For example, a 1080×2400 px screen
        // gives 918 × 2160 px.
        val width = (resources.displayMetrics.widthPixels * 0.85).toInt()
        val height = (resources.displayMetrics.heightPixels * 0.9).toInt()
        dialog!!.window?.setLayout(width, height)
        // Back presses and outside taps cannot close the dialog. Only btnCancel or a handled
        // selection dismisses it.
        dialog!!.setCancelable(false)

        // Must run before the adapter and layout manager are built, since both take `contexts`.
        contexts = activity!!

        val btnCancel: ImageView = view!!.findViewById(R.id.btnCancel)
        btnCancel.setOnClickListener {
            dismiss()
        }

        adapterSelectValue = AdapterSelectValue(contexts)
        val list: RecyclerView = dialog!!.findViewById(R.id.list)
        val layoutManager = LinearLayoutManager(contexts, LinearLayoutManager.VERTICAL, false)
        list.layoutManager = layoutManager
        list.adapter = adapterSelectValue
        list.isNestedScrollingEnabled = true
        // `onStart` can run again when the dialog returns to the foreground. Clearing first keeps
        // a second pass from appending another 48 rows.
        listSelectValue.clear()
        adapterSelectValue.clear()
        // 48 half-hour slots from 00:00 to 23:30
        for (ii in 0 until 48){
            val item = SelectValue()
            // Index ii stands for ii × 30 minutes. For example, 19 gives 570 minutes, shown as
            // "09:30", and 47 gives "23:30".
            when(ii){
                0 ->  item.value = "00:00"
                1 ->  item.value = "00:30"
                2 ->  item.value = "01:00"
                3 ->  item.value = "01:30"
                4 ->  item.value = "02:00"
                5 ->  item.value = "02:30"
                6 ->  item.value = "03:00"
                7 ->  item.value = "03:30"
                8 ->  item.value = "04:00"
                9 ->  item.value = "04:30"
                10 ->  item.value = "05:00"
                11 ->  item.value = "05:30"
                12 ->  item.value = "06:00"
                13 ->  item.value = "06:30"
                14 ->  item.value = "07:00"
                15 ->  item.value = "07:30"
                16 ->  item.value = "08:00"
                17 ->  item.value = "08:30"
                18 ->  item.value = "09:00"
                19 ->  item.value = "09:30"
                20 ->  item.value = "10:00"
                21 ->  item.value = "10:30"
                22 ->  item.value = "11:00"
                23 ->  item.value = "11:30"
                24 ->  item.value = "12:00"
                25 ->  item.value = "12:30"
                26 ->  item.value = "13:00"
                27 ->  item.value = "13:30"
                28 ->  item.value = "14:00"
                29 ->  item.value = "14:30"
                30 ->  item.value = "15:00"
                31 ->  item.value = "15:30"
                32 ->  item.value = "16:00"
                33 ->  item.value = "16:30"
                34 ->  item.value = "17:00"
                35 ->  item.value = "17:30"
                36 ->  item.value = "18:00"
                37 ->  item.value = "18:30"
                38 ->  item.value = "19:00"
                39 ->  item.value = "19:30"
                40 ->  item.value = "20:00"
                41 ->  item.value = "20:30"
                42 ->  item.value = "21:00"
                43 ->  item.value = "21:30"
                44 ->  item.value = "22:00"
                45 ->  item.value = "22:30"
                46 ->  item.value = "23:00"
                47 ->  item.value = "23:30"
            }
            adapterSelectValue.add(item)
        }
        // Opens the list scrolled to the last row, index 47 ("23:30").
        list.scrollToPosition(adapterSelectValue.size() -1)

        // 리스트 어댑터
        adapterSelectValue.addAll(listSelectValue)
        // The listener receives the tapped row position, reads that row's value and sends it on.
        // "board" and "meeting" cast the host activity to a specific class, so the host must be
        // that class. The other two types hand the value to a static `setTime`. Each matched
        // branch dismisses the dialog after delivering.
        adapterSelectValue.setOnEventListener {
            if (type == "board") {
                (activity as ActivityBoardJob2).onSelectTimeValue(adapterSelectValue.getItem(it).value!!)
                dialog!!.dismiss()
            } else if (type == "meeting") {
                (activity as ActivityMeeting2).onSelectTimeValue(adapterSelectValue.getItem(it).value!!)
                dialog!!.dismiss()
            } else if (type == "dialogTime") {
                // Uses the companion-level `setTime` rather than an instance, so no reference to
                // the other dialog is held here.
                DialogUpdateTime.setTime(adapterSelectValue.getItem(it).value!!)
                this.dismiss()
            } else if (type == "dialogMoney") {
                DialogUpdateMoney.setTime(adapterSelectValue.getItem(it).value!!)
                this.dismiss()
            }
        }
    }
}

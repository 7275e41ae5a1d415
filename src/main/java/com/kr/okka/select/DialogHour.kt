/*
 * Lists durations from half an hour to six hours in half-hour steps and passes the tapped one to a
 * receiver chosen by type. onCreateDialog supplies a Dialog that drops EditText focus on outside
 * touches, onCreateView inflates the layout, and onStart sizes the window, makes it
 * non-cancelable, sets contexts and builds the list. Picks for "board" and "meeting" go to the
 * host activity's onSelectHourValue, "dialogTime" goes to DialogUpdateTime.setHour, and each then
 * closes the dialog.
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
import com.kr.okka.dialog.DialogUpdateTime
import com.kr.okka.model.SelectValue

class DialogHour : DialogFragment() {
    /**
     * Compared exactly against "board", "meeting" and "dialogTime" in the tap listener; any other
     * value makes a tap do nothing and leaves the dialog open. The property's own JVM setter is
     * already setType(String), which is why the method below carries another JVM name.
     */
    var type: String = ""
    // Setter form used by Kotlin callers
    @JvmName("setTypeOf") fun setType(v: String) { type = v }

    /**
     * Assigned in onStart; the touch handler below reads it to reach the input method service.
     */
    lateinit var contexts: Activity

    private lateinit var adapterSelectValue: AdapterSelectValue
    var listSelectValue: ArrayList<SelectValue> = ArrayList<SelectValue>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val dialog: Dialog = getDialog()!!
        dialog.getWindow()?.setBackgroundDrawableResource(R.drawable.bg_rec_round_white)
        val view = inflater.inflate(R.layout.dialog_hour, container, false)
        return view
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return object : Dialog(requireContext()) {
            // Clears focus and hides the keyboard when touching outside the focused EditText
            override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
                // Only the initial press is checked; if focus sits in an EditText and the press
                // lands outside its on-screen bounds, focus is cleared and the keyboard hidden.
                // The event is still passed on either way.
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    val v: View? = (getCurrentFocus())
                    if (v is EditText) {
                        val outRect = Rect()
                        v.getGlobalVisibleRect(outRect)
                        if (!outRect.contains(ev.getRawX().toInt(), ev.getRawY().toInt())) {
                            v.clearFocus()
                            val imm = contexts.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0)
                        }
                    }
                }
                return super.dispatchTouchEvent(ev)
            }
        }
    }

    override fun onStart() {
        super.onStart()

        // Sized from the screen, e.g. a 1080 x 2400 pixel display gives a 918 x 2160 window.
        val width = (resources.displayMetrics.widthPixels * 0.85).toInt()
        val height = (resources.displayMetrics.heightPixels * 0.90).toInt()
        val dialog: Dialog = getDialog()!!
        if (dialog.getWindow() != null) {
            dialog.getWindow()!!.setLayout(width, height)
        }
        // Back presses and outside taps no longer close it, so btnCancel or a handled pick are the
        // ways out.
        dialog.setCancelable(false)

        contexts = requireActivity()

        requireView().findViewById<ImageView>(R.id.btnCancel).setOnClickListener(View.OnClickListener { view: View? -> dismiss() })

        adapterSelectValue = AdapterSelectValue(contexts)
        val list: RecyclerView? = getDialog()!!.findViewById<RecyclerView?>(R.id.list)

        val layoutManager3 = LinearLayoutManager(contexts, RecyclerView.VERTICAL, false)
        list!!.setLayoutManager(layoutManager3)
        list.setAdapter(adapterSelectValue)
        list.isNestedScrollingEnabled = true

        listSelectValue.clear()
        adapterSelectValue.clear()

        // Twelve rows: even ii gives ii / 2 hours plus ".30", odd ii gives (ii + 1) / 2 whole
        // hours, e.g. ii = 4 is "2.30" and ii = 5 is "3".
        for (ii in 0..11) {
            val selectValue = SelectValue()
            when (ii) {
                0 -> selectValue.value = "0.30"
                1 -> selectValue.value = "1"
                2 -> selectValue.value = "1.30"
                3 -> selectValue.value = "2"
                4 -> selectValue.value = "2.30"
                5 -> selectValue.value = "3"
                6 -> selectValue.value = "3.30"
                7 -> selectValue.value = "4"
                8 -> selectValue.value = "4.30"
                9 -> selectValue.value = "5"
                10 -> selectValue.value = "5.30"
                11 -> selectValue.value = "6"
            }
            adapterSelectValue.add(selectValue)
        }

        adapterSelectValue.addAll(listSelectValue)

        adapterSelectValue.setOnEventListener { position: Int ->
            if (type == "board") {
                // The cast throws ClassCastException if the dialog is hosted by another activity
                // while type is "board"; the same holds for ActivityMeeting2 below.
                val activityBoardJob2: ActivityBoardJob2 = getActivity() as ActivityBoardJob2

                val value = adapterSelectValue.getItem(position).value
                activityBoardJob2.onSelectHourValue(value)

                getDialog()!!.dismiss()
            } else if (type == "meeting") {
                val activityMeeting2: ActivityMeeting2 = getActivity() as ActivityMeeting2

                val value = adapterSelectValue.getItem(position).value
                activityMeeting2.onSelectHourValue(value)

                getDialog()!!.dismiss()
            } else if (type == "dialogTime") {
                val value = adapterSelectValue.getItem(position).value
                // The value goes to DialogUpdateTime through a member called on the class itself,
                // not through the host activity.
                DialogUpdateTime.setHour(value)

                dismiss()
            }
        }
    }
}

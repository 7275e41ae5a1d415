/*
 * Shows the same thirty money amounts as a non-cancelable dialog, but accepts a tap only when the
 * amount is at least minimum_price, and then sends it to the host activity. onCreateDialog adds
 * keyboard hiding for touches outside a focused EditText. onCreateView styles the window and
 * inflates the layout. onStart sizes the window, builds the list and installs the listener. Every
 * item also carries a copy of minimum_price. The check on tap parses both strings as integers.
 */
package com.kr.okka.select

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.kr.okka.R
import com.kr.okka.activity.ActivityMeeting2
import com.kr.okka.adapter.AdapterSelectValue2
import com.kr.okka.model.SelectValue2

class DialogMoney2 : DialogFragment() {
    private lateinit var adapterSelectValue: AdapterSelectValue2
    lateinit var contexts: Activity
    var type : String =""
    /**
     * Must hold a whole number by the time a row is tapped, because the listener calls toInt() on
     * it, and an empty or non-numeric string throws NumberFormatException there. It is copied into
     * each item during onStart, so a change after the dialog starts reaches the tap check but not
     * the items already built.
     */
    var minimum_price: String = ""
    // Setter form used by Kotlin callers
    @JvmName("setTypeOf") fun setType(v: String) { type = v }
    /**
     * As with setTypeOf, the renamed JVM method avoids clashing with the setter the var generates.
     */
    @JvmName("setMinimum_priceOf") fun setMinimum_price(v: String) { minimum_price = v }
    var listSelectValue: ArrayList<SelectValue2> = ArrayList()

    @SuppressLint("MissingInflatedId", "SetTextI18n")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // The Dialog from onCreateDialog already exists at this point, so requireDialog() does not
        // throw.
        val window: Window? = requireDialog().window
        if (window != null) {
            window.setBackgroundDrawableResource(R.drawable.bg_rec_round_white)
        }
        return inflater.inflate(R.layout.dialog_money, container, false)
    }

    @Suppress("DEPRECATION")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return object : Dialog(requireContext()) {
            // Hide the keyboard when touching outside the focused text field
            override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
                // Acts on ACTION_DOWN only, and clears focus and hides the keyboard when the touch
                // starts outside the focused field's on-screen rectangle.
                if (ev.action == MotionEvent.ACTION_DOWN) {
                    val view: View? = currentFocus
                    if (view is EditText) {
                        val outRect = Rect()
                        view.getGlobalVisibleRect(outRect)
                        if (!outRect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                            view.clearFocus()
                            val imm =
                                contexts.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                            imm.hideSoftInputFromWindow(view.windowToken, 0)
                        }
                    }
                }

                // Passes the event on so taps outside the field still work as normal touches.
                return super.dispatchTouchEvent(ev)
            }
        }
    }

    @SuppressLint("SuspiciousIndentation")
    override fun onStart() {
        super.onStart()

        // Uses 85% of the screen width and 90% of the height, for example 918x2160 on a 1080x2400
        // display.
        val width = (resources.displayMetrics.widthPixels * 0.85).toInt()
        val height = (resources.displayMetrics.heightPixels * 0.9).toInt()
        requireDialog().window?.setLayout(width, height)
        // Not cancelable, so the dialog closes only through btnCancel or an accepted amount.
        requireDialog().setCancelable(false)
        contexts = requireActivity()
        val btnCancel: ImageView = requireView().findViewById(R.id.btnCancel)
        btnCancel.setOnClickListener {
            dismiss()
        }
        // A fresh AdapterSelectValue2 on each onStart, cleared below as well, keeps the rows from
        // doubling when the dialog restarts.
        adapterSelectValue = AdapterSelectValue2(contexts)
        val version: RecyclerView = requireDialog().findViewById(R.id.list_select)
        val layoutManager3 = LinearLayoutManager(contexts, LinearLayoutManager.VERTICAL, false)
        version.layoutManager = layoutManager3
        version.adapter = adapterSelectValue
        version.isNestedScrollingEnabled = true

        listSelectValue.clear()
        adapterSelectValue.clear()

        // Index ii up to 19 maps to (ii+1)*500 (index 3 gives 2000), and from 20 on to
        // 10000+(ii-19)*1000 (index 25 gives 16000).
        for (ii in 0..29) {
            val selectValue = SelectValue2()
            when (ii) {
                0 -> {
                    selectValue.value = "500"
                }
                1 -> {
                    selectValue.value = "1000"

                }

                2 -> {
                    selectValue.value = "1500"
                }

                3 -> {
                    selectValue.value = "2000"
                }

                4 -> {
                    selectValue.value = "2500"
                }

                5 -> {
                    selectValue.value = "3000"
                }

                6 -> {
                    selectValue.value = "3500"
                }

                7 -> {
                    selectValue.value = "4000"
                }

                8 -> {
                    selectValue.value = "4500"
                }

                9 -> {
                    selectValue.value = "5000"
                }

                10 -> {
                    selectValue.value = "5500"
                }

                11 -> {
                    selectValue.value = "6000"
                }

                12 -> {
                    selectValue.value = "6500"
                }

                13 -> {
                    selectValue.value = "7000"
                }

                14 -> {
                    selectValue.value = "7500"
                }

                15 -> {
                    selectValue.value = "8000"
                }

                16 -> {
                    selectValue.value = "8500"
                }
                17 -> {
                    selectValue.value = "9000"
                }
                18 -> {
                    selectValue.value = "9500"
                }
                19 -> {
                    selectValue.value = "10000"
                }
                20 -> {
                    selectValue.value = "11000"
                }
                21 -> {
                    selectValue.value = "12000"
                }
                22 -> {
                    selectValue.value = "13000"
                }
                23 -> {
                    selectValue.value = "14000"
                }
                24 -> {
                    selectValue.value = "15000"
                }
                25 -> {
                    selectValue.value = "16000"
                }
                26 -> {
                    selectValue.value = "17000"
                }
                27 -> {
                    selectValue.value = "18000"
                }
                28 -> {
                    selectValue.value = "19000"
                }
                29 -> {
                    selectValue.value = "20000"
                }


            }
            // Each row gets the current minimum, presumably so the adapter can compare against it
            // when drawing.
            selectValue.minimum_price = minimum_price

            adapterSelectValue.add(selectValue)
        }

        adapterSelectValue.addAll(listSelectValue)
        // Compares the tapped amount with minimum_price as integers. With minimum_price "3000",
        // tapping 2500 is ignored and the dialog stays open, while tapping 3000 or 3500 is passed
        // to ActivityMeeting2 and closes the dialog.
        adapterSelectValue.setOnEventListener { position ->
            val data = adapterSelectValue.getItem(position).value!!.toInt()
            val min = minimum_price.toInt()
            if(data >= min) {
                (activity as ActivityMeeting2).onSelectMoneyValue(adapterSelectValue.getItem(position).value!!)
                requireDialog().dismiss()
            }else{
                // This only leaves the lambda, so a too-low amount is silently ignored.
                return@setOnEventListener
            }
        }
    }

}

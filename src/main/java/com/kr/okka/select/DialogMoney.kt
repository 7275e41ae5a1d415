/*
 * Shows a fixed list of thirty money amounts in a RecyclerView inside a non-cancelable dialog and
 * hands the tapped amount, as a string, to whichever receiver the type field names. onCreateDialog
 * builds a Dialog that hides the soft keyboard on touches outside a focused EditText. onCreateView
 * gives the window a rounded white background and inflates the layout. onStart sizes the window,
 * fills the adapter and installs the tap listener. The caller must set type before the dialog
 * starts. contexts is only set in onStart, and the touch handler reads it.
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
import com.kr.okka.activity.ActivityApproveJob
import com.kr.okka.activity.ActivityBoardJob2
import com.kr.okka.activity.ActivityEditProfileProvider
import com.kr.okka.activity.ActivityMeeting2
import com.kr.okka.adapter.AdapterSelectValue
import com.kr.okka.dialog.DialogApproveBoard2
import com.kr.okka.dialog.DialogUpdateTime
import com.kr.okka.model.SelectValue

class DialogMoney : DialogFragment() {
    private lateinit var adapterSelectValue: AdapterSelectValue
    /**
     * Assigned from requireActivity() in onStart; the touch handler built in onCreateDialog reads
     * it to get the InputMethodManager, so it has to be set before a touch reaches that handler.
     */
    lateinit var contexts: Activity
    var type : String =""
    // Setter form used by Kotlin callers
    @JvmName("setTypeOf") fun setType(v: String) { type = v }
    /**
     * Cleared at the top of every onStart and then appended to the adapter after the thirty
     * generated amounts.
     */
    var listSelectValue: ArrayList<SelectValue> = ArrayList()

    @SuppressLint("MissingInflatedId", "SetTextI18n")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {


        // requireDialog() works here because a DialogFragment creates its Dialog in onCreateDialog
        // before onCreateView is called.
        val window: Window? = requireDialog().window
        if (window != null) {
            window.setBackgroundDrawableResource(R.drawable.bg_rec_round_white)
        }
        return inflater.inflate(R.layout.dialog_money, container, false)
    }

    @Suppress("DEPRECATION")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // An anonymous Dialog subclass, so every touch on the window passes through the override
        // below first.
        return object : Dialog(requireContext()) {
            // Hide the keyboard when touching outside the focused text field
            override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
                // Only the start of a gesture is checked, so one tap or drag clears focus at most
                // once.
                if (ev.action == MotionEvent.ACTION_DOWN) {
                    val view: View? = currentFocus
                    if (view is EditText) {
                        val outRect = Rect()
                        view.getGlobalVisibleRect(outRect)
                        // rawX and rawY are screen coordinates, the same frame as
                        // getGlobalVisibleRect, so the containment test compares like with like.
                        if (!outRect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                            view.clearFocus()
                            val imm =
                                contexts.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                            imm.hideSoftInputFromWindow(view.windowToken, 0)
                        }
                    }
                }

                // The event is still dispatched normally, so a tap outside the field that closes
                // the keyboard also reaches the view it landed on.
                return super.dispatchTouchEvent(ev)
            }
        }
    }

    @SuppressLint("SuspiciousIndentation")
    override fun onStart() {
        super.onStart()

        // The window takes 85% of the screen width and 90% of the height; for example, a 1080x2400
        // screen gives 918x2160.
        val width = (resources.displayMetrics.widthPixels * 0.85).toInt()
        val height = (resources.displayMetrics.heightPixels * 0.9).toInt()
        requireDialog().window?.setLayout(width, height)
        // Back presses and outside taps do not close it; only btnCancel or a handled selection
        // dismisses it.
        requireDialog().setCancelable(false)
        contexts = requireActivity()
        val btnCancel: ImageView = requireView().findViewById(R.id.btnCancel)
        btnCancel.setOnClickListener {
            dismiss()
        }
        // A new adapter is created each time onStart runs, so a restarted dialog does not keep
        // items from before.
        adapterSelectValue = AdapterSelectValue(contexts)
        val version: RecyclerView = requireDialog().findViewById(R.id.list_select)
        val layoutManager3 = LinearLayoutManager(contexts, LinearLayoutManager.VERTICAL, false)
        version.layoutManager = layoutManager3
        version.adapter = adapterSelectValue
        version.isNestedScrollingEnabled = true

        // Both are emptied before refilling, so repeated onStart calls do not duplicate entries.
        listSelectValue.clear()
        adapterSelectValue.clear()

        // Indices 0 to 19 give 500 to 10000 in steps of 500 (index ii gives (ii+1)*500, e.g. 9
        // gives 5000). Indices 20 to 29 give 11000 to 20000 in steps of 1000 (e.g. 20 gives
        // 11000).
        for (ii in 0..29) {
            val selectValue = SelectValue()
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

            // Items are added in loop order, so an adapter position equals ii and maps to the
            // amount above.
            adapterSelectValue.add(selectValue)
        }

        adapterSelectValue.addAll(listSelectValue)
        // The listener reads the tapped item's value, which the loop always sets for generated
        // rows, and routes it by type. The activity branches cast the host activity, so the host
        // must be the class that matches the type or the cast throws.
        adapterSelectValue.setOnEventListener { position ->

            if(type == "board"){
                (activity as ActivityBoardJob2).onSelectMoneyValue(adapterSelectValue.getItem(position).value!!)
                // The dialog closes only after the receiver has taken the value; this pattern
                // repeats in each branch.
                requireDialog().dismiss()
            }else if(type == "meeting"){
                (activity as ActivityMeeting2).onSelectMoneyValue(adapterSelectValue.getItem(position).value!!)
                requireDialog().dismiss()
            }else if(type == "board2"){
                (activity as ActivityApproveJob).onSelectMoneyValue(adapterSelectValue.getItem(position).value!!)
                requireDialog().dismiss()
            }else if(type == "dialogTime"){
                // Here the amount goes to a setter on the DialogUpdateTime class rather than to
                // the host activity.
                DialogUpdateTime.setPrice(adapterSelectValue.getItem(position).value!!)
                dismiss()
            }else if(type == "boardApprove"){
                // The same as the branch above, but for DialogApproveBoard2.
                DialogApproveBoard2.setMoney(adapterSelectValue.getItem(position).value!!)
                dismiss()
            }else if(type == "setting"){
                (activity as ActivityEditProfileProvider).onSelectMoneyValue(adapterSelectValue.getItem(position).value!!)
                // Calls onSelectMoneyValue on the host activity for "setting"; a type that matches
                // no branch falls through with nothing called.
                requireDialog().dismiss()
            }
        }

    }

}

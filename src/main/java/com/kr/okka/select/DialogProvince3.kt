/*
 * A province picker dialog loads the province list from the server and merges in the earlier picks
 * held in ActivityEditProfileProvider's shared listProvince. On submit it writes the picks back to
 * that list. onStart sizes and locks the window, then sets up the list once per view: it shows a
 * progress dialog, fetches Constants.URL_PROVINCE and fills the adapter. It then wires three
 * handlers. The row handler keeps province 78 and provinces 1 to 4 in step, the checkbox selects
 * or clears every row whose is_main is "0", and submit copies the selected rows back to the
 * activity. The select flags on listProvince are the working state that all three handlers read
 * and change.
 */
package com.kr.okka.select

import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager

import com.kr.okka.R
import com.kr.okka.activity.ActivityEditProfileProvider
import com.kr.okka.adapter.AdapterProvince
import com.kr.okka.model.Province
import com.kr.okka.model.Provinces
import com.kr.okka.utils.Constants
import com.kr.okka.utils.JsonParser
import com.kr.okka.utils.ServiceApi

import kotlinx.android.synthetic.main.dialog_province.view.*

class DialogProvince3 : DialogFragment() {

    // The host activity, assigned on every onStart before any setup. The touch handler also uses
    // it to reach the input method service.
    lateinit var contexts: Activity
    lateinit var serviceConnection: ServiceApi
    private lateinit var adapterProvince: AdapterProvince
    // Every parsed province, whose select flags record the current picks; listProvinceSelect is
    // rebuilt from these flags only when submit is pressed.
    var listProvince: ArrayList<Province> = arrayListOf()
    var listProvinceSelect: ArrayList<Province> = arrayListOf()
    var type: String = ""
    // Mirrors the select-all checkbox, so a tap on the checkbox knows whether to select or clear.
    var check: Boolean = false
    // Shown from the start of the request until either the callback or the failure path dismisses
    // it.
    var dia: ProgressDialog? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // dialog is non-null here because DialogFragment builds the dialog before it inflates the
        // view.
        dialog!!.window?.setBackgroundDrawableResource(R.drawable.bg_rec_round_white);
        return inflater.inflate(R.layout.dialog_province, container, false)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // An anonymous Dialog subclass, so that touches can be checked before the views handle
        // them.
        return object : Dialog(requireContext()) {
            // Hide the keyboard when touching outside the focused EditText
            override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
                if (ev.action == MotionEvent.ACTION_DOWN) {
                    val v: View? = currentFocus
                    if (v is EditText) {
                        val outRect = Rect()
                        v.getGlobalVisibleRect(outRect)
                        // Only a press outside the focused field's visible area clears focus and
                        // hides the keyboard. The event is still passed on below, so the tap also
                        // reaches whatever was touched.
                        if (!outRect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                            v.clearFocus()
                            val imm: InputMethodManager =
                                contexts.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                            imm.hideSoftInputFromWindow(v.windowToken, 0)
                        }
                    }
                }
                return super.dispatchTouchEvent(ev)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // The dialog takes 85% of the screen width and 90% of its height; for example, a 1080x1920
        // screen gives 918x1728.
        val width = (resources.displayMetrics.widthPixels * 0.85).toInt()
        val height = (resources.displayMetrics.heightPixels * 0.9).toInt()
        dialog!!.window?.setLayout(width, height)
        // Back and outside taps do not close the dialog, so it closes only through cancel, submit
        // or a failed load.
        dialog!!.setCancelable(false)
        contexts = activity as Activity
        // The list is set up once per view, so returning from the background keeps the picks
        // that have not been submitted yet.
        if (requireView().list.adapter != null)
            return
        serviceConnection = ServiceApi()
        serviceConnection.init(contexts)
        dia = ProgressDialog(contexts)
        dia!!.setMessage(resources.getString(R.string.loading))
        dia!!.setCancelable(false)
        dia!!.show()
        requireView().btnCancel.setOnClickListener {
            dismiss()
        }
        adapterProvince = AdapterProvince(contexts)
        val layoutManager: LinearLayoutManager = LinearLayoutManager(contexts,
            LinearLayoutManager.VERTICAL,false)
        requireView().list.layoutManager = layoutManager
        requireView().list.adapter = adapterProvince
        requireView().list.isNestedScrollingEnabled = true
        // The list is filled only when the request succeeds; until then the adapter is attached
        // but empty.
        serviceConnection.get(true, Constants.URL_PROVINCE, object: ServiceApi.CallBackListener{
            override fun callback(result: String) {
                listProvince.clear()
                listProvince.addAll(JsonParser.parseProvinceList(result))
                // Restores earlier picks by matching ids. The shared list stores ids as strings,
                // so each one goes through toInt, and a non-numeric id would throw
                // NumberFormatException.
                for (i in 0 until listProvince.size) {
                    for (ii in 0 until ActivityEditProfileProvider.listProvince.size) {
                        if (listProvince[i].id == ActivityEditProfileProvider.listProvince[ii].id.toInt()) {
                            if (ActivityEditProfileProvider.listProvince[ii].select == true) {
                                listProvince[i].select = true
                            }
                        }
                    }
                }
                // Counts the selected rows whose is_main is "0". The checkbox starts ticked only
                // when the count is exactly 78; otherwise check keeps its false default.
                var numMain = 0
                for (i in 0 until listProvince.size) {
                    if (listProvince[i].is_main == "0") {
                        if (listProvince[i].select == true) {
                            numMain++
                        }
                    }
                }
                if (numMain == 78) {
                    check = true
                    requireView().imgCheckBox.setImageResource(R.drawable.icn24_checkbox_active)
                }
                println("numMain zzzzzz")
                println(numMain)
                adapterProvince.clear()
                adapterProvince.addAll(listProvince)
                // positionz is an adapter position, yet listProvince is indexed with it too, which
                // relies on the adapter holding listProvince in the same order as the addAll
                // above.
                adapterProvince.setOnEventListener { positionz ->
                    if (adapterProvince.getItem(positionz).is_main == "1") {
                        listProvince[positionz].select = false
                        return@setOnEventListener
                    }
                    // Province 78 is selected together with provinces 1 to 4
                    if (adapterProvince.getItem(positionz).select == false) {
                        if (adapterProvince.getItem(positionz).id != 78) {
                            listProvince[positionz].select = true
                            adapterProvince.getItem(positionz).select = true
                        } else {
                            listProvince[positionz].select = true
                            adapterProvince.getItem(positionz).select = true
                            for (i in 0 until listProvince.size) {
                                if (listProvince[i].id == 1 || listProvince[i].id == 2 ||
                                    listProvince[i].id == 3 || listProvince[i].id == 4) {
                                    listProvince[i].select = true
                                }
                            }
                        }
                    } else {
                        if (adapterProvince.getItem(positionz).id != 78) {
                            if (adapterProvince.getItem(positionz).id != 1 &&
                                adapterProvince.getItem(positionz).id != 2 &&
                                adapterProvince.getItem(positionz).id != 3 &&
                                adapterProvince.getItem(positionz).id != 4) {
                                listProvince[positionz].select = false
                                adapterProvince.getItem(positionz).select = false
                            } else {
                                listProvince[positionz].select = false
                                adapterProvince.getItem(positionz).select = false
                                for (i in 0 until listProvince.size) {
                                    if (listProvince[i].id == 78) {
                                        listProvince[i].select = false
                                    }
                                }
                            }
                        } else {
                            listProvince[positionz].select = false
                            adapterProvince.getItem(positionz).select = false
                            for (i in 0 until listProvince.size) {
                                if (listProvince[i].id == 1 || listProvince[i].id == 2 ||
                                    listProvince[i].id == 3 || listProvince[i].id == 4) {
                                    listProvince[i].select = false
                                }
                            }
                        }
                    }
                    // After any toggle, if provinces 1 to 4 are all selected, 78 becomes selected
                    // too. For example, picking 1, 2 and 3 and then 4 turns 78 on without a tap on
                    // it.
                    var num = 0
                    for (i in 0 until listProvince.size) {
                        if (listProvince[i].id == 1 || listProvince[i].id == 2 ||
                            listProvince[i].id == 3 || listProvince[i].id == 4) {
                            if (listProvince[i].select == true) {
                                num++
                            }
                        }
                    }
                    if (num == 4) {
                        for (ii in 0 until listProvince.size) {
                            if (listProvince[ii].id == 78) {
                                listProvince[ii].select = true
                            }
                        }
                    }
                    // A recount keeps the checkbox in step both ways: it is ticked when exactly 78
                    // such rows are selected and cleared otherwise, so deselecting one row unticks
                    // it.
                    var numMain = 0
                    for (i in 0 until listProvince.size) {
                        if (listProvince[i].is_main == "0") {
                            if (listProvince[i].select == true) {
                                numMain++
                            }
                        }
                    }
                    if (numMain == 78) {
                        check = true
                        requireView().imgCheckBox.setImageResource(R.drawable.icn24_checkbox_active)
                    } else {
                        check = false
                        requireView().imgCheckBox.setImageResource(R.drawable.icn24_checkbox_inactive)
                    }
                    // The linked rows changed outside the tapped position, so the whole list is
                    // redrawn rather than only the tapped row.
                    adapterProvince.notifyDataSetChanged()
                }
                // The progress dialog is dismissed only after the adapter is filled and the
                // handlers are wired.
                dia!!.dismiss()
            }
            override fun fail(result: String) {
                dia!!.dismiss()
                // The picker closes too, so the selection is not replaced from an empty list.
                dismiss()
            }
        })
        // Select-all changes only rows whose is_main is "0", leaving rows with "1" unselected. It
        // sets the flags directly, without the 78 linking in the row handler.
        requireView().imgCheckBox.setOnClickListener {
            if (check == false) {
                check = true
                requireView().imgCheckBox.setImageResource(R.drawable.icn24_checkbox_active)
                for (i in 0 until listProvince.size) {
                    if (listProvince[i].is_main == "0") {
                        listProvince[i].select = true
                    }
                }
                adapterProvince.notifyDataSetChanged()
            } else {
                for (i in 0 until listProvince.size) {
                    if (listProvince[i].is_main == "0") {
                        listProvince[i].select = false
                    }
                }
                adapterProvince.notifyDataSetChanged()
                check = false
                requireView().imgCheckBox.setImageResource(R.drawable.icn24_checkbox_inactive)
            }
        }
        // Collects every selected row in list order, including any that were selected
        // automatically through the 78 link.
        requireView().btnSubmit.setOnClickListener {
            listProvinceSelect.clear()
            for (iii in 0 until listProvince.size) {
                if (listProvince[iii].select == true) {
                    listProvinceSelect.add(listProvince[iii])
                }
            }
            // The shared list is cleared first, so a province that was deselected here no longer
            // remains in it after submit.
            ActivityEditProfileProvider.listProvince.clear()
            for (ii in 0 until listProvinceSelect.size) {
                val provinces = Provinces()
                // Each pick is converted to a Provinces entry with its id stored as a string, the
                // form the restore loop converts back with toInt.
                provinces.id = listProvinceSelect[ii].id.toString()
                provinces.name = listProvinceSelect[ii].name.toString()
                provinces.name_en = listProvinceSelect[ii].name_en.toString()
                provinces.name_zh = listProvinceSelect[ii].name_zh.toString()
                provinces.select = listProvinceSelect[ii].select
                ActivityEditProfileProvider.listProvince.add(provinces)
            }
            (activity as ActivityEditProfileProvider).onSelectValue()
            // The host activity is notified through onSelectValue first and the dialog closes
            // after; the cast above fails if the dialog is hosted by any other activity.
            dialog!!.dismiss()
        }
    }

}

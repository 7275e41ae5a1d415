/*
 * Shows a fixed-size, non-cancelable picker that loads the province list from
 * Constants.URL_PROVINCE, restores earlier ticks onto it and lets the user tick single rows or
 * every row with is_main "0" at once. All wiring happens in onStart: the service and a loading
 * ProgressDialog are created, the request's success callback fills listProvince and installs the
 * row listener, and fail closes both dialogs. listProvince is the state that the row listener, the
 * select-all box and the submit button all read and write, while check mirrors the select-all
 * icon. Submitting copies the ticked rows into ActivityRegister.listProvince and calls
 * onSelectValue on the host, which must be an ActivityRegister.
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
import androidx.recyclerview.widget.RecyclerView

import com.kr.okka.R
import com.kr.okka.activity.ActivityRegister
import com.kr.okka.adapter.AdapterProvince
import com.kr.okka.model.Province
import com.kr.okka.utils.Constants
import com.kr.okka.utils.JsonParser
import com.kr.okka.utils.ServiceApi

import kotlinx.android.synthetic.main.dialog_province.*

class DialogProvince2 : DialogFragment() {

    lateinit var serviceConnection: ServiceApi
    private lateinit var adapterProvince: AdapterProvince
    lateinit var contexts: Activity
    var dia: ProgressDialog? = null
    // True while the select-all icon shows as active; the row listener, the load callback and the
    // icon's click handler each set it together with the image.
    var check = false
    var type = ""
    // Working copy of the rows that the adapter shows and the listeners mutate by position, so its
    // order must match the adapter's.
    var listProvince:ArrayList<Province> = ArrayList()
    // Filled only on submit with the ticked rows, then handed to ActivityRegister as its stored
    // selection.
    var listProvinceSelect:ArrayList<Province> = ArrayList()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // The window exists here because onCreateDialog runs before onCreateView in a
        // DialogFragment.
        dialog!!.window?.setBackgroundDrawableResource(R.drawable.bg_rec_round_white);
        return inflater.inflate(R.layout.dialog_province, container, false)
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return object : Dialog(requireContext()) {
            /**
             * On each finger-down, a focused EditText loses focus and the keyboard is hidden when
             * the touch falls outside its on-screen bounds; the event is still passed on so the
             * tapped view reacts normally.
             */
            override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
                if (ev.action == MotionEvent.ACTION_DOWN) {
                    var view: View? = currentFocus
                    if (view is EditText) {
                        var w: Rect = Rect()
                        view.getGlobalVisibleRect(w)
                        if (w.contains(
                                ev.rawX.toInt(),
                                ev.rawY.toInt()
                            ) == false
                        ) {

                            view.clearFocus()
                            // contexts is assigned in onStart, which runs before the dialog is
                            // shown and can receive touches.
                            var imm: InputMethodManager =
                                contexts!!.getSystemService(
                                    Context.INPUT_METHOD_SERVICE
                                ) as InputMethodManager
                            imm.hideSoftInputFromWindow(view.windowToken, 0)
                        }
                    }
                }
                return super.dispatchTouchEvent(ev)
            }
        }
    }

    override fun onStart() {
        super.onStart()

        // Sized from the screen, e.g. a 1080x1920 display gives a 918x1728 window.
        var width = (resources.displayMetrics.widthPixels * 0.85).toInt()
        var height = (resources.displayMetrics.heightPixels * 0.9).toInt()
        dialog!!.window?.setLayout(width, height)

        // The dialog only closes through btnCancel, btnSubmit or a failed load.
        dialog!!.setCancelable(false)
        contexts = activity!!
        serviceConnection = ServiceApi()
        serviceConnection.init(contexts)
        dia = ProgressDialog(contexts)
        dia!!.setMessage(resources.getString(R.string.loading))
        dia!!.setCancelable(false)
        dia!!.show()
        // Non-null local captured by both callbacks so each can close the loader.
        val progress = dia!!


        btnCancel.setOnClickListener {
            dismiss()
        }


        adapterProvince = AdapterProvince(contexts)
        val layoutManager3 = LinearLayoutManager(contexts, RecyclerView.VERTICAL, false)
        list!!.setLayoutManager(layoutManager3)
        list!!.setAdapter(adapterProvince)
        list.setNestedScrollingEnabled(true);

        serviceConnection.get(true, Constants.URL_PROVINCE, object : ServiceApi.CallBackListener {
            override fun callback(result: String) {
                // When onStart runs again the in-dialog ticks are kept by copying listProvince
                // before clearing it; without the copy, saved would point at the cleared list and
                // every tick would be lost. On first load the last submitted selection is used
                // instead.
                val saved = if (listProvince.isEmpty()) ActivityRegister.listProvince else ArrayList(listProvince)
                listProvince.clear()
                listProvince.addAll(JsonParser.parseProvinceList(result))

                // Only adds ticks by matching id, e.g. a saved id 5 with select true ticks the new
                // row with id 5; rows absent from saved are left as parsed.
                for (i in 0 until listProvince.size){
                    for (ii in 0 until saved.size){
                        if (listProvince.get(i).id == saved.get(ii).id){
                            if (saved.get(ii).select == true){
                                listProvince.get(i).select = true
                            }
                        }
                    }
                }

                var numMain = 0
                for (i in 0 until listProvince.size) {
                    if (listProvince.get(i).is_main.equals("0")){
                        if (listProvince.get(i).select == true) {
                           numMain++
                        }
                    }
                }
                // The select-all icon starts active only when exactly 78 rows with is_main "0" are
                // ticked.
                if (numMain == 78){
                    check = true
                    imgCheckBox.setImageResource(R.drawable.icn24_checkbox_active)
                }

                println("numMain zzzzzz")
                println(numMain)
                adapterProvince.clear()
                adapterProvince.addAll(listProvince)
                // it is the tapped row position, used to index both the adapter and listProvince.
                adapterProvince.setOnEventListener {
                    // Rows with is_main "1" are forced unticked and the lambda returns before the
                    // recount and notifyDataSetChanged below.
                    if (adapterProvince.getItem(it).is_main.equals("1")){
                        listProvince.get(it).select = false
                        return@setOnEventListener
                    }else{
                        if (adapterProvince.getItem(it).select == false){
                            if (adapterProvince.getItem(it).id != 78){
                                listProvince.get(it).select = true
                                adapterProvince.getItem(it).select = true

                            }else {
                                listProvince.get(it).select = true
                                adapterProvince.getItem(it).select = true
                                // province 78 stands for ids 1 to 4 together
                                for (i in 0 until listProvince.size) {
                                    if (listProvince.get(i).id == 1 || listProvince.get(i).id == 2 || listProvince.get(i).id == 3 || listProvince.get(i).id == 4){
                                        listProvince.get(i).select = true
                                    }
                                }
                            }
                        }else{
                            if (adapterProvince.getItem(it).id == 78){
                                listProvince.get(it).select = false
                                adapterProvince.getItem(it).select = false
                                for (i in 0 until listProvince.size) {
                                    if (listProvince.get(i).id == 1 || listProvince.get(i).id == 2 || listProvince.get(i).id == 3 || listProvince.get(i).id == 4){
                                        listProvince.get(i).select = false
                                    }
                                }
                            }else{
                                // Unticking any of ids 1 to 4 also unticks 78, because the group
                                // is no longer complete.
                                if (adapterProvince.getItem(it).id == 1 || adapterProvince.getItem(it).id == 2 || adapterProvince.getItem(it).id == 3 || adapterProvince.getItem(it).id == 4){
                                    listProvince.get(it).select = false
                                    adapterProvince.getItem(it).select = false
                                    for (i in 0 until listProvince.size) {
                                        if (listProvince.get(i).id == 78){
                                            listProvince.get(i).select = false
                                        }
                                    }
                                }else{
                                    listProvince.get(it).select = false
                                    adapterProvince.getItem(it).select = false
                                }
                            }
                        }

                    }

                    // Rebuilds the group rule in the other direction: once ids 1 to 4 are all
                    // ticked, 78 is ticked too, e.g. with 1, 2 and 3 ticked, tapping 4 makes num 4
                    // and ticks 78.
                    var num = 0
                    for (i in 0 until listProvince.size) {
                        if (listProvince.get(i).id == 1 || listProvince.get(i).id == 2 || listProvince.get(i).id == 3 || listProvince.get(i).id == 4){
                            if (listProvince.get(i).select == true) {
                                num++
                            }
                        }
                    }
                    if (num == 4){
                        for (i in 0 until listProvince.size) {
                            if (listProvince.get(i).id == 78) {
                                listProvince.get(i).select = true
                            }
                        }
                    }
                    // Same count as on load, redone after each tap so the select-all icon and
                    // check follow single-row changes in both directions.
                    var numMain = 0
                    for (i in 0 until listProvince.size) {
                        if (listProvince.get(i).is_main.equals("0")){
                            if (listProvince.get(i).select == true) {
                                numMain++
                            }
                        }
                    }
                    if (numMain == 78){
                        check = true
                        imgCheckBox.setImageResource(R.drawable.icn24_checkbox_active)
                    }else{
                        check = false
                        imgCheckBox.setImageResource(R.drawable.icn24_checkbox_inactive)
                    }
                    adapterProvince.notifyDataSetChanged()
                }
                // The loader closes only after the list and listener are in place.
                progress.dismiss()
            }

            override fun fail(result: String) {
                progress.dismiss()
                // The picker closes too, so the selection is not replaced from an empty list.
                dismiss()
            }
        })

        // Toggles every row with is_main "0" based on check; rows with is_main "1" are never
        // touched here.
        imgCheckBox.setOnClickListener {
            if (!check) {
                check = true
                imgCheckBox.setImageResource(R.drawable.icn24_checkbox_active)
                for (i in 0 until listProvince.size){
                    if (listProvince.get(i).is_main.equals("0")){
                        listProvince.get(i).select = true
                    }
                }
                adapterProvince.notifyDataSetChanged()
            }
            else{
                // Unticking all also clears the group rows and 78, since their is_main is not
                // tested separately.
                for (i in 0 until listProvince.size){
                    if (listProvince.get(i).is_main.equals("0")){
                        listProvince.get(i).select = false
                    }
                }
                adapterProvince.notifyDataSetChanged()
                check = false
                imgCheckBox.setImageResource(R.drawable.icn24_checkbox_inactive)
            }

        }

        btnSubmit.setOnClickListener {
            // Cleared first so pressing submit again does not duplicate rows.
            listProvinceSelect.clear()
            for (iii in 0 until listProvince.size){
                if (listProvince.get(iii).select ==true){
                    listProvinceSelect.add(listProvince.get(iii))
                }
            }
            // This list object becomes the saved selection that the next dialog's first load
            // merges from.
            ActivityRegister.listProvince = listProvinceSelect
            (getActivity() as ActivityRegister).onSelectValue()
            dialog!!.dismiss()
        }


    }

}

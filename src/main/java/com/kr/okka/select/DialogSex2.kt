/*
 * Shows a fixed-size dialog that cannot be cancelled, lists sex options fetched from the server
 * and reports the tapped one back to the host ActivityRegister. onCreateView inflates the layout,
 * and onStart then looks its views up through view!!, so onStart depends on it. onStart binds the
 * list, shows a progress dialog and sends the request. The callback filters the result, fills the
 * adapter and installs the tap handler. The custom Dialog from onCreateDialog drops EditText focus
 * on outside touches.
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
import android.widget.ImageView

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.kr.okka.R
import com.kr.okka.activity.ActivityRegister
import com.kr.okka.adapter.AdapterSex2
import com.kr.okka.model.Sex
import com.kr.okka.utils.Constants
import com.kr.okka.utils.JsonParser
import com.kr.okka.utils.ServiceApi
import com.kr.okka.utils.UtilApps

import java.util.ArrayList

class DialogSex2 : DialogFragment() {
    /**
     * Becomes true once the user taps an item.
     */
    var select = false
    var dia: ProgressDialog? = null
    lateinit var serviceConnection: ServiceApi
    /**
     * Adapter position of the most recently tapped item.
     */
    var num = 0
    var listSex: ArrayList<Sex> = arrayListOf()
    /**
     * Holds the full parsed response, and listSex holds the filtered copy shown in the list.
     */
    var listSex2: ArrayList<Sex> = arrayListOf()
    var listSexSelect: ArrayList<Sex> = arrayListOf()
    /**
     * Assigned in onStart and read later by the touch handler in onCreateDialog.
     */
    lateinit var contexts:Activity
    private lateinit var adapterSex: AdapterSex2

    override fun onStart() {
        super.onStart()
        // Sizes the window from the screen, for example 1080x2400 pixels gives 918x2160.
        val width = (resources.displayMetrics.widthPixels * 0.85).toInt()
        val height = (resources.displayMetrics.heightPixels * 0.90).toInt()
        dialog!!.window?.setLayout(width, height)


        dialog!!.setCancelable(false)
        contexts = activity!!

        serviceConnection = ServiceApi()
        serviceConnection.init(contexts!!)

        view!!.findViewById<ImageView>(R.id.btnCancel).setOnClickListener { dismiss() }

        adapterSex = AdapterSex2(contexts)
        val layoutManager = LinearLayoutManager(contexts, RecyclerView.VERTICAL, false)
        view!!.findViewById<RecyclerView>(R.id.list).layoutManager = layoutManager
        view!!.findViewById<RecyclerView>(R.id.list).adapter = adapterSex
        view!!.findViewById<RecyclerView>(R.id.list).isNestedScrollingEnabled = true

        // The same ProgressDialog is reused on later onStart calls, and its message and cancel
        // setting are reapplied each time.
        if (dia == null) dia = ProgressDialog(contexts)
        dia!!.setMessage(resources.getString(R.string.loading))
        dia!!.setCancelable(false)
        dia!!.show()

        val url = Constants.URL_LIST_SEX
        serviceConnection.get(true, url, object : ServiceApi.CallBackListener {
            override fun callback(result: String) {
                // Both lists are cleared first, so a repeated request does not keep entries parsed
                // earlier.
                listSex.clear()
                listSex2.clear()

                listSex2.addAll(JsonParser.parseSexList(result))
                // Entries with id 1 and 2 are left out of this list
                val s = listSex2.size
                // For example, parsed ids 1, 2, 3 and 4 leave only 3 and 4 in listSex.
                for (ii in 0 until s){
                    if(listSex2[ii].id != 1 && listSex2[ii].id != 2){
                        listSex.add(listSex2[ii])
                    }
                }

                adapterSex.addAll(listSex)
                adapterSex.setOnEventListener {

                    // Unmarks every item before marking the tapped one, so at most one item stays
                    // selected.
                    for (pp in 0 until adapterSex.size()){
                        adapterSex.getItem(pp).select = false
                    }

                    select = true
                    num = it
                    adapterSex.getItem(it).select = true

                    // The as cast throws ClassCastException if the host activity is not
                    // ActivityRegister.
                    val activity: ActivityRegister = activity as ActivityRegister

                    // EN sends the English name and ZH the Chinese name. Any other language value
                    // falls back to sex_name_th, and the id is passed unchanged.
                    if (UtilApps.getLanguage(contexts) == "EN") {
                        activity.onSelectSexValue2(adapterSex.getItem(it).sex_name_en,adapterSex.getItem(it).id)
                    } else if (UtilApps.getLanguage(contexts) == "ZH") {
                        activity.onSelectSexValue2(adapterSex.getItem(it).sex_name_zh,adapterSex.getItem(it).id)
                    } else {
                        activity.onSelectSexValue2(adapterSex.getItem(it).sex_name_th,adapterSex.getItem(it).id)
                    }
                    dialog!!.dismiss()

                }
                // The progress dialog closes only after the adapter and listener are set up. On
                // failure it closes with the list left empty.
                dia!!.dismiss()
            }

            override fun fail(result: String) {
                dia!!.dismiss()
            }
        })

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Replaces the default window background with the rounded white drawable.
        dialog!!.window?.setBackgroundDrawableResource(R.drawable.bg_rec_round_white)
        return inflater.inflate(R.layout.dialog_sex2, container, false)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return object : Dialog(requireContext()) {

            // Touching outside a focused EditText clears its focus and hides the keyboard
            override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
                if (ev.action == MotionEvent.ACTION_DOWN) {
                    val v: View? = currentFocus
                    if (v is EditText) {
                        val outRect = Rect()
                        v.getGlobalVisibleRect(outRect)
                        // rawX and rawY are screen coordinates, matching the global rectangle they
                        // are tested against.
                        if (!outRect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                            v.clearFocus()
                            val imm: InputMethodManager =
                                contexts!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                            imm.hideSoftInputFromWindow(v.windowToken, 0)
                        }
                    }
                }
                // The event is always passed on, so the touch still reaches its target after the
                // focus is cleared.
                return super.dispatchTouchEvent(ev)
            }
        }
    }
}

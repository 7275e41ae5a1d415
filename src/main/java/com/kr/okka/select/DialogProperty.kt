/*
 * Shows a non-cancelable multi-select dialog of properties loaded from the server and writes the
 * chosen ones back to ActivityFilter. onStart sizes the window, shows a progress dialog and posts
 * to the property endpoint. The reply replaces listProperty, keeps earlier selections by matching
 * ids, and fills the adapter. Taps toggle each item's select flag. Submit copies the flagged items
 * into ActivityFilter.listProperty and notifies the host activity. listProperty lives on the
 * fragment, so selections persist across repeated onStart calls until submitted.
 */
package com.kr.okka.select

import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.kr.okka.R
import com.kr.okka.activity.ActivityFilter
import com.kr.okka.adapter.AdapterProperty2
import com.kr.okka.model.Property2
import com.kr.okka.utils.Constants
import com.kr.okka.utils.JsonParser
import com.kr.okka.utils.ServiceApi

import org.json.JSONObject

class DialogProperty : DialogFragment() {


    lateinit var contexts: Activity
    lateinit var serviceConnection: ServiceApi
    /**
     * Progress indicator for the request; replaced on every onStart.
     */
    var dia: ProgressDialog? = null
    var type: String = ""
    /**
     * Server list with each item's current select flag; row positions in the adapter match its
     * indices.
     */
    var listProperty: ArrayList<Property2> = arrayListOf()
    /**
     * Output of submit, holding only the flagged items; handed to ActivityFilter by reference.
     */
    var listPropertySelect: ArrayList<Property2> = arrayListOf()
    private lateinit var adapterProperty2: AdapterProperty2


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, bundle: Bundle?): View? {
        dialog!!.window?.setBackgroundDrawableResource(R.drawable.bg_rec_round_white)
        return inflater.inflate(R.layout.dialog_property, container, false)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return object : Dialog(requireContext()) {
            // Hide the keyboard when touching outside the focused EditText
            override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
                if (ev.action == MotionEvent.ACTION_DOWN) {
                    val v = currentFocus
                    if (v is EditText) {
                        val outRect = Rect()
                        v.getGlobalVisibleRect(outRect)
                        if (!outRect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                            v.clearFocus()
                            val imm: InputMethodManager = contexts.getSystemService(
                                Activity.INPUT_METHOD_SERVICE
                            ) as InputMethodManager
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

        // The window is 85% of screen width and 90% of its height, e.g. 918x2106 on a 1080x2340
        // display.
        val width = (resources.displayMetrics.widthPixels * 0.85).toInt()
        val height = (resources.displayMetrics.heightPixels * 0.9).toInt()
        dialog!!.window?.setLayout(width, height)
        dialog!!.setCancelable(false)

        contexts = activity!!
        // A fresh ServiceApi is built each onStart and bound to the host activity before the
        // request is posted.
        serviceConnection = ServiceApi()
        serviceConnection.init(contexts)

        // Closes any progress dialog left from an earlier onStart before a new one replaces the
        // reference.
        dia?.dismiss()
        dia = ProgressDialog(contexts)
        dia!!.setMessage(resources.getString(R.string.loading))
        dia!!.setCancelable(false)
        dia!!.show()

        view!!.findViewById<ImageView>(R.id.btnCancel).setOnClickListener {
            dismiss()
        }

        adapterProperty2 = AdapterProperty2(contexts)
        val llm = LinearLayoutManager(contexts, RecyclerView.VERTICAL, false)
        view!!.findViewById<RecyclerView>(R.id.list).layoutManager = llm
        view!!.findViewById<RecyclerView>(R.id.list).adapter = adapterProperty2
        view!!.findViewById<RecyclerView>(R.id.list).isNestedScrollingEnabled = true

        // The request body is an empty JSON object.
        var maps = JSONObject()
        serviceConnection.post(true, Constants.URL_PROPERTY, maps, object : ServiceApi.CallBackListener {
            override fun callback(result: String?) {
                // Server data replaces the list each time onStart runs; selections not yet
                // submitted are carried over from the previous list.
                val saved = if (listProperty.isEmpty()) ActivityFilter.listProperty else ArrayList(listProperty)
                listProperty.clear()
                listProperty.addAll(JsonParser.parsePropertyList(result))
                // Mark properties already selected in the filter screen
                for (k in 0 until listProperty.size) {
                    for (p in 0 until saved.size) {
                        if (listProperty[k].id == saved[p].id && saved[p].select == true) {
                            listProperty[k].select = true
                        }
                    }
                }
                adapterProperty2.clear()
                adapterProperty2.addAll(listProperty)
                // Position i indexes both the adapter and listProperty, which holds because the
                // adapter was just filled from listProperty in the same order. Both flags are
                // flipped and every row is redrawn.
                adapterProperty2.setOnEventListener { i: Int? ->
                    if (adapterProperty2.getItem(i!!).select == false) {
                        listProperty[i].select = true
                        adapterProperty2.getItem(i).select = true
                    } else {
                        listProperty[i].select = false
                        adapterProperty2.getItem(i).select = false
                    }
                    adapterProperty2.notifyDataSetChanged()
                }
                // The progress dialog closes only after the list is shown.
                dia!!.dismiss()
            }

            // Hides the progress dialog first so it does not stay over the host once the picker
            // closes.
            override fun fail(result: String?) {
                dia!!.dismiss()
                // The picker closes too, so the selection is not replaced from an empty list.
                dismiss()
            }
        })

        // Rebuilds the selection from the current flags. The host must be ActivityFilter; it is
        // given the list and told to refresh through onSelectValue2 before the dialog closes.
        view!!.findViewById<LinearLayout>(R.id.btnSubmit).setOnClickListener {
            listPropertySelect.clear()
            for (k in 0 until listProperty.size) {
                if (listProperty[k].select == true) {
                    listPropertySelect.add(listProperty[k])
                }
            }

            // The same list object is stored, so a later submit that clears listPropertySelect
            // also changes what ActivityFilter holds.
            ActivityFilter.listProperty = listPropertySelect

            (activity as ActivityFilter).onSelectValue2()
            dialog!!.dismiss()
        }

    }

}

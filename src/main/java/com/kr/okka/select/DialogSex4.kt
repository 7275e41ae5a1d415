/*
 * Shows a fixed-size, non-cancelable picker that fetches the list of sexes, restores earlier
 * choices, lets the user toggle entries, and passes the chosen ones back to ActivityFilterWorker.
 * Setup happens in onStart: it creates the service client and adapter, shows a progress dialog and
 * sends the request. The success callback restores selections by id and installs the toggle
 * listener. Submit gathers the selected items into ActivityFilterWorker.listSex and calls
 * onSelectSexValue on the host. The custom Dialog closes the keyboard when a press falls outside a
 * focused EditText.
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
import android.widget.LinearLayout

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.kr.okka.R
import com.kr.okka.activity.ActivityFilterWorker
import com.kr.okka.adapter.AdapterSex2
import com.kr.okka.model.Sex
import com.kr.okka.utils.Constants
import com.kr.okka.utils.JsonParser
import com.kr.okka.utils.ServiceApi

class DialogSex4 : DialogFragment() {
    private lateinit var adapterSex: AdapterSex2
    lateinit var contexts: Activity
    lateinit var serviceConnection: ServiceApi
    var dia: ProgressDialog? = null
    /**
     * Fetched items and their select flags; submit builds the result from this list, which is why
     * the toggle listener changes it together with the adapter item.
     */
    var listSex: ArrayList<Sex> = ArrayList()
    /**
     * Cleared and refilled on every submit and stored as the same object in
     * ActivityFilterWorker.listSex, so the activity sees later refills too.
     */
    var listSexSelect: ArrayList<Sex> = ArrayList()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The dialog already exists from onCreateDialog here; the drawable sets a rounded white
        // background.
        dialog!!.window?.setBackgroundDrawableResource(R.drawable.bg_rec_round_white)
        return inflater.inflate(R.layout.dialog_sex, container, false)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        return object : Dialog(requireContext()) {
            // to override dispatchTouchEvent
            override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
                // Only ACTION_DOWN triggers the check, once per gesture; super still dispatches
                // the event to the touched view.
                if (ev.action == MotionEvent.ACTION_DOWN) {

                    // getCurrentFocus returns the focused view
                    val v = currentFocus
                    if (v is EditText) {
                        val outRect = Rect()
                        v.getGlobalVisibleRect(outRect)

                        // EditText loses focus
                        if (!outRect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                            // A press outside the focused field's visible bounds drops its focus
                            // and hides the keyboard; a press inside does nothing extra.
                            v.clearFocus()
                            val imm = (contexts.getSystemService(Context.INPUT_METHOD_SERVICE)
                                    as InputMethodManager)
                            imm.hideSoftInputFromWindow(
                                v.windowToken, 0
                            )
                        }
                    }
                }
                return super.dispatchTouchEvent(ev)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // The size is 85% by 90% of the screen, e.g. 720x1600 pixels gives 612x1440.
        val width = (resources.displayMetrics.widthPixels * .85).toInt()
        val height = (resources.displayMetrics.heightPixels * .9).toInt()
        dialog!!.window?.setLayout(width, height)
        dialog!!.setCancelable(false)
        // Repeated on each onStart, so returning to the dialog rebuilds the client and adapter and
        // reloads the list.
        contexts = activity!!
        serviceConnection = ServiceApi()
        serviceConnection.init(contexts)
        requireView().findViewById<ImageView>(R.id.btnCancel)
            .setOnClickListener { dismiss() }
        adapterSex = AdapterSex2(contexts)
        val l2 = LinearLayoutManager(contexts, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.list).layoutManager = l2
        requireView().findViewById<RecyclerView>(R.id.list).adapter = adapterSex
        requireView().findViewById<RecyclerView>(R.id.list).isNestedScrollingEnabled = true

        // Created on the first onStart only and reused afterwards.
        if (dia == null) dia = ProgressDialog(contexts)
        dia!!.setMessage(resources.getString(R.string.loading))
        dia!!.setCancelable(false)
        dia!!.show()

        serviceConnection.get(true, Constants.URL_LIST_SEX, object : ServiceApi.CallBackListener {
            override fun callback(result: String) {
                // A first load takes the activity's stored choice; a reload keeps the toggles made
                // so far by copying listSex before it is cleared. Example: saved has ids 1 and 3
                // selected, the server returns 1, 2, 3, so 1 and 3 end up marked.
                val saved = if (listSex.isEmpty()) ActivityFilterWorker.listSex else ArrayList(listSex)
                listSex.clear()
                listSex.addAll(JsonParser.parseSexList(result))
                // add select true to select item
                for (i in listSex.indices) {
                    for (ii in saved.indices) {
                        // Ids are compared pairwise and only true is copied; items missing from
                        // saved keep their parsed flag.
                        if (listSex[i].id == saved[ii].id) {
                            if (saved[ii].select) {
                                listSex[i].select = true
                            }
                        }
                    }
                }
                adapterSex.clear()
                adapterSex.addAll(listSex)

                // The position passed in is an adapter index, valid for listSex because both hold
                // the same items in the same order.
                adapterSex.setOnEventListener { i ->
                    if (!adapterSex.getItem(i).select) {
                        listSex[i].select = true
                        adapterSex.getItem(i).select = true
                    } else {
                        listSex[i].select = false
                        adapterSex.getItem(i).select = false
                    }
                    adapterSex.notifyDataSetChanged()
                }
                // Loading ends only once the list and listener are ready.
                dia!!.dismiss()
            }

            override fun fail(result: String) {
                dia!!.dismiss()
                // The picker closes too, so the selection is not replaced from an empty list.
                dismiss()
            }
        })
        requireView().findViewById<LinearLayout>(R.id.btnSubmit).setOnClickListener {
            listSexSelect.clear()
            // Selected items are taken in server order; if none are selected an empty list is
            // stored.
            for (i in listSex.indices) {
                if (listSex[i].select) {
                    listSexSelect.add(listSex[i])
                }
            }
            ActivityFilterWorker.listSex = listSexSelect
            (activity as ActivityFilterWorker?)!!.onSelectSexValue()
            dialog!!.dismiss()
        }
    }
}

/*
 * A dialog fragment that, once started, posts a request for transaction times, shows the parsed
 * entries in a vertical list and passes the tapped entry back to the host activity. onCreateDialog
 * supplies a Dialog that hides the keyboard on outside touches, and onCreateView inflates and
 * styles the layout. onStart then sizes the window, builds the service client and progress
 * indicator, wires the list and sends the request. The success callback fills listTransactionTime
 * and the adapter, then registers the selection handler, and type decides which activity class the
 * host is cast to.
 */
package com.kr.okka.dialog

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
import com.kr.okka.activity.ActivityTransaction
import com.kr.okka.activity.ActivityTransactionCustomer
import com.kr.okka.adapter.AdapterTransactionTime
import com.kr.okka.model.TransactionTime
import com.kr.okka.utils.Constants
import com.kr.okka.utils.JsonParser
import com.kr.okka.utils.ServiceApi
import com.kr.okka.utils.UtilApps

import java.util.ArrayList

import org.json.JSONObject

class DialogTransactionTime : DialogFragment() {


    /**
     * Progress indicator created once and reused on later starts; it is shown before the request
     * and dismissed in the callback whether parsing succeeds or throws.
     */
    var dia: ProgressDialog? = null
    lateinit var serviceConnection: ServiceApi
    var listTransactionTime: ArrayList<TransactionTime> = ArrayList()
    private lateinit var adapterTransactionTime: AdapterTransactionTime
    lateinit var contexts: Activity
    /**
     * "worker" makes the selection handler cast the host to ActivityTransactionCustomer, and any
     * other value casts it to ActivityTransaction, so it must match the host before an item is
     * tapped.
     */
    var type = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // onCreateDialog has already built the dialog by the time onCreateView runs, so its window
        // can be styled here.
        dialog!!.window?.setBackgroundDrawableResource(R.drawable.bg_rec_round_white)

        return inflater.inflate(R.layout.dialog_transaction_time, container, false)
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        return object: Dialog(requireContext()) {
            // Touching outside the focused EditText clears its focus and hides the keyboard
            override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
                if (ev.action == MotionEvent.ACTION_DOWN) {
                    val v = currentFocus
                    if (v is EditText) {
                        val outRect = Rect()
                        v.getGlobalVisibleRect(outRect)
                        // Raw event coordinates are screen-based, like the global visible rect, so
                        // a tap inside the field keeps its focus.
                        if (!outRect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                            v.clearFocus()
                            val imm =
                                contexts.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                            imm.hideSoftInputFromWindow(v.windowToken, 0)
                        }
                    }
                }
                // The event is still dispatched, so the tapped view receives it after the keyboard
                // is hidden.
                return super.dispatchTouchEvent(ev)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // The window is 85% of screen width and 90% of height, so a 1080x1920 screen gives
        // 918x1728 pixels.
        val width = (resources.displayMetrics.widthPixels * 0.85).toInt()
        val height = (resources.displayMetrics.heightPixels * 0.9).toInt()
        dialog!!.window?.setLayout(width, height)
        dialog!!.setCancelable(false)

        // contexts is first assigned here, so the outside-touch handler depends on onStart having
        // run.
        contexts = activity!!
        serviceConnection = ServiceApi()
        serviceConnection.init(contexts)
        if (dia == null) dia = ProgressDialog(contexts)
        dia!!.setMessage(resources.getString(R.string.loading))
        dia!!.setCancelable(false)




        val btnCancel = view!!.findViewById<ImageView>(R.id.btnCancel)
        btnCancel.setOnClickListener{ v: View? ->

            dismiss()

        }

        // Every onStart builds a new adapter and sends a new request.
        adapterTransactionTime = AdapterTransactionTime(contexts)
        val itemsListView = dialog!!.findViewById<RecyclerView>(R.id.recycler)
        val layoutManager2: LinearLayoutManager =
            LinearLayoutManager(contexts, RecyclerView.VERTICAL, false)
        itemsListView.layoutManager = layoutManager2
        itemsListView.adapter = adapterTransactionTime
        itemsListView.isNestedScrollingEnabled = true


        // The request body is an empty JSON object.
        val maps = JSONObject()


        dia!!.show()

        serviceConnection.post(true,Constants.URL_TRANSACTION_TIME, maps, object : ServiceApi.CallBackListener {

            override fun callback(result: String) {
                try {
                    // Clearing first stops entries from an earlier start from being added twice.
                    listTransactionTime.clear()
                    listTransactionTime.addAll(JsonParser.parseTransactionTimeList(result))
                    adapterTransactionTime.clear()
                    adapterTransactionTime.addAll(listTransactionTime)
                    // Registered only after a successful parse. "EN" picks time_en, "ZH" picks
                    // time_zh, and any other language falls back to time_th, with time_id passed
                    // as an Int.
                    adapterTransactionTime.setOnEventListener { i: Int ->

                        // Pass the time label in the app's language and its id back to the host activity
                        if (type == "worker"){
                            (activity as ActivityTransactionCustomer?)!!.onSelectNumValue2(if (UtilApps.getLanguage(contexts) == "EN")adapterTransactionTime.getItem(i).time_en else if (UtilApps.getLanguage(contexts) == "ZH")adapterTransactionTime.getItem(i).time_zh else adapterTransactionTime.getItem(i).time_th , adapterTransactionTime.getItem(i).time_id.toInt())
                            dialog!!.dismiss()
                        }else{
                            (activity as ActivityTransaction?)!!.onSelectNumValue2(if (UtilApps.getLanguage(contexts) == "EN")adapterTransactionTime.getItem(i).time_en else if (UtilApps.getLanguage(contexts) == "ZH")adapterTransactionTime.getItem(i).time_zh else adapterTransactionTime.getItem(i).time_th , adapterTransactionTime.getItem(i).time_id.toInt())
                            dialog!!.dismiss()
                        }

                    }
                    dia!!.dismiss()
                }catch (e: java.lang.Exception){
                    // A parse failure only closes the progress indicator, so no selection handler
                    // is set.
                    dia!!.dismiss()
                }

            }

            // Nothing here dismisses dia, so if fail is called the progress indicator stays on
            // screen.
            override fun fail(result: String) {
            }

        })




    }

}

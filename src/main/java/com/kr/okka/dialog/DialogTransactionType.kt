/*
 * Loads transaction types from the server, shows them in a list inside a dialog, and passes the
 * chosen one back to the hosting activity. onCreateDialog supplies a Dialog that drops keyboard
 * focus on outside taps, and onCreateView inflates the layout. onStart sizes the window, builds
 * the service client and progress loader, attaches the adapter and posts the request. The response
 * fills listTransactionType and the adapter, then sets a click handler that sends the item's
 * localized name and id to the activity and closes the dialog. contexts and serviceConnection are
 * only assigned in onStart, so code using them must run after it.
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
import com.kr.okka.adapter.AdapterTransactionType
import com.kr.okka.model.TransactionType
import com.kr.okka.utils.Constants
import com.kr.okka.utils.JsonParser
import com.kr.okka.utils.ServiceApi
import com.kr.okka.utils.UtilApps
import org.json.JSONObject

class DialogTransactionType : DialogFragment() {

    /**
     * Assigned from the host activity in onStart; both the touch handler and the item click
     * handler read it.
     */
    lateinit var contexts: Activity
    lateinit var serviceConnection: ServiceApi
    /**
     * Created once and reused on later onStart calls thanks to the null check.
     */
    var dia: ProgressDialog? = null
    private lateinit var adapterTransactionType: AdapterTransactionType
    /**
     * Cleared and refilled on every response, then copied into the adapter.
     */
    var listTransactionType: ArrayList<TransactionType> = ArrayList()
    /**
     * "worker" routes the selection to ActivityTransactionCustomer; every other value routes it to
     * ActivityTransaction.
     */
    var type = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // DialogFragment builds the dialog before inflating the view, so dialog is already set
        // here.
        dialog!!.window?.setBackgroundDrawableResource(R.drawable.bg_rec_round_white)
        return inflater.inflate(R.layout.dialog_transaction_type, container, false)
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
                        // A tap inside the focused field keeps its focus and keyboard; only taps
                        // outside it clear both.
                        if (!outRect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                            v.clearFocus()
                            val imm = contexts.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                            imm.hideSoftInputFromWindow(v.windowToken, 0)
                        }
                    }
                }
                // The event is still dispatched, so the tap also reaches whatever was touched.
                return super.dispatchTouchEvent(ev)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // For a 1080 by 1920 screen this gives a 918 by 1728 window.
        val width = (resources.displayMetrics.widthPixels * 0.85).toInt()
        val height = (resources.displayMetrics.heightPixels * 0.90).toInt()
        dialog!!.window?.setLayout(width, height)
        // Back presses and outside taps do not close it; only btnCancel or picking an item does.
        dialog!!.setCancelable(false)
        contexts = activity!!
        serviceConnection = ServiceApi()
        serviceConnection.init(contexts)
        if (dia == null) dia = ProgressDialog(contexts as Context)
        dia!!.setMessage(resources.getString(R.string.loading))
        dia!!.setCancelable(false)
        view!!.findViewById<ImageView>(R.id.btnCancel).setOnClickListener { dismiss() }

        adapterTransactionType = AdapterTransactionType(contexts)
        dialog!!.findViewById<RecyclerView>(R.id.list).apply {
            layoutManager = LinearLayoutManager(contexts as Context, LinearLayoutManager.VERTICAL, false)
            adapter = adapterTransactionType
            isNestedScrollingEnabled = true
        }
        // The request carries an empty JSON body.
        val maps = JSONObject()
        // The loader stays up until the callback dismisses it, on both the success and the
        // exception path.
        dia!!.show()
        serviceConnection.post(true, Constants.URL_TRANSACTION_TYPE, maps, object : ServiceApi.CallBackListener {
            override fun callback(result: String) {
                try {
                    // Clearing first keeps a repeated onStart from duplicating entries.
                    listTransactionType.clear()
                    listTransactionType.addAll(JsonParser.parseTransactionTypeList(result))

                    adapterTransactionType.clear()
                    adapterTransactionType.addAll(listTransactionType)
                    // The listener is registered again on every response, replacing the previous
                    // one.
                    adapterTransactionType.setOnEventListener { position ->
                        if (type == "worker") {
                            // The host must be an ActivityTransactionCustomer here, or this cast
                            // throws and the catch only closes the loader.
                            val activityTransactionCustomer = activity as ActivityTransactionCustomer
                            // "EN" picks type_en, "ZH" picks type_zh, and any other language falls
                            // back to type_th.
                            if (UtilApps.getLanguage(contexts as Context) == "EN") {
                                activityTransactionCustomer.onSelectNumValue(adapterTransactionType.getItem(position).type_en,adapterTransactionType.getItem(position).id)
                            } else if (UtilApps.getLanguage(contexts as Context) == "ZH") {
                                activityTransactionCustomer.onSelectNumValue(adapterTransactionType.getItem(position).type_zh,adapterTransactionType.getItem(position).id)
                            } else {
                                activityTransactionCustomer.onSelectNumValue(adapterTransactionType.getItem(position).type_th,adapterTransactionType.getItem(position).id)
                            }
                            dialog!!.dismiss()
                        } else {
                            // The host must be an ActivityTransaction for this cast to succeed.
                            val activityTransaction = activity as ActivityTransaction
                            if (UtilApps.getLanguage(contexts as Context) == "EN") {
                                activityTransaction.onSelectNumValue(adapterTransactionType.getItem(position).type_en,adapterTransactionType.getItem(position).id)
                            } else if (UtilApps.getLanguage(contexts as Context) == "ZH") {
                                activityTransaction.onSelectNumValue(adapterTransactionType.getItem(position).type_zh,adapterTransactionType.getItem(position).id)
                            } else {
                                activityTransaction.onSelectNumValue(adapterTransactionType.getItem(position).type_th,adapterTransactionType.getItem(position).id)
                            }
                            dialog!!.dismiss()
                        }
                    }
                    // This runs only if parsing and adapter setup succeed; on an exception the
                    // catch closes the loader instead.
                    dia!!.dismiss()
                } catch (e: Exception) {
                    dia!!.dismiss()
                }
            }

            // A failed request changes neither the list nor the loader here.
            override fun fail(result: String) {

            }

        }
        )
    }


}

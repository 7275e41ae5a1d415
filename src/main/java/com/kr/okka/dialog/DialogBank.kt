/*
 * Shows a bank picker dialog that loads its list from the server each time it starts. onStart
 * sizes the window, creates a ServiceApi and a modal progress dialog, and posts to the bank-list
 * URL. The parsed banks fill an AdapterBank on the RecyclerView. Tapping a row passes the bank's
 * name, in the app's current language, and its bank_id to the host activity's onSelectBank, then
 * closes the dialog. The value of type decides which activity class the host is cast to.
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
import com.kr.okka.adapter.AdapterBank
import com.kr.okka.model.Bank
import com.kr.okka.utils.Constants
import com.kr.okka.utils.JsonParser
import com.kr.okka.utils.ServiceApi
import com.kr.okka.utils.UtilApps
import org.json.JSONObject

class DialogBank : DialogFragment() {

    /**
     * Host activity, assigned in onStart; the touch handler below also reads it, so it depends on
     * onStart having run.
     */
    lateinit var contexts : Activity
    lateinit var serviceConnection : ServiceApi
    var dia : ProgressDialog? = null
    /**
     * Set by the caller before showing: "worker" sends the selection to
     * ActivityTransactionCustomer, any other value sends it to ActivityTransaction.
     */
    var type = ""
    private lateinit var adapterBank : AdapterBank
    /**
     * Latest parsed server response; it is cleared before each refill, so a repeated onStart
     * replaces the banks instead of appending duplicates.
     */
    var listBank = ArrayList<Bank>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The dialog already exists here, because DialogFragment builds it in onCreateDialog
        // before onCreateView.
        dialog!!.window?.setBackgroundDrawableResource(R.drawable.bg_rec_round_white)
        return inflater.inflate(R.layout.dialog_bank, container, false)
    }
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return object : Dialog(requireContext()) {
            // Hides the keyboard when the user touches outside the focused text field
            override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
                if (ev.action == MotionEvent.ACTION_DOWN) {
                    val v = currentFocus
                    if (v is EditText) {
                        val outRect = Rect()
                        v.getGlobalVisibleRect(outRect)
                        if (!outRect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                            v.clearFocus()
                            val imm=  contexts.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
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
        // The window takes 85% of the screen width and 90% of its height; a 1080×2000 px screen
        // gives 918×1800.
        val widthLcl = (resources.displayMetrics.widthPixels * 0.85).toInt()
        val heightLcl = (resources.displayMetrics.heightPixels * 0.9).toInt()
        dialog!!.window?.setLayout(widthLcl, heightLcl)
        // Back and outside taps do not close it, so only btnCancel or picking a bank can dismiss
        // it.
        dialog!!.setCancelable(false)

        contexts = activity!!
        serviceConnection = ServiceApi()
        serviceConnection.init(contexts)
        // onStart can run more than once, so any earlier progress dialog is dismissed before being
        // replaced and none is left on screen.
        dia?.dismiss()
        dia = ProgressDialog(contexts)
        dia!!.setMessage(resources.getString(R.string.loading))
        dia!!.setCancelable(false)

        view!!.findViewById<ImageView>(R.id.btnCancel).setOnClickListener {
            dismiss()
        }

        adapterBank = AdapterBank(contexts)

        // The inflated layout lives inside the dialog's window, so the list is looked up through
        // the dialog.
        dialog!!.findViewById<RecyclerView>(R.id.rvBank).run {
            layoutManager = LinearLayoutManager(contexts, LinearLayoutManager.VERTICAL, false)
            adapter = adapterBank
            isNestedScrollingEnabled = true
        }

        // The bank list request sends an empty JSON body.
        val map = JSONObject()
        dia!!.show()
        serviceConnection.post(true, Constants.URL_GET_BANK, map, object : ServiceApi.CallBackListener{
            override fun callback(result: String) {
                try {
                    // Both the list and the adapter are cleared before refilling, so a second
                    // response replaces the rows rather than adding to them.
                    listBank.clear()
                    listBank.addAll(JsonParser.parseBankList(result))

                    adapterBank.clear()
                    adapterBank.addAll(listBank)
                    // it is the tapped row's position, used to read the same Bank back from the
                    // adapter.
                    adapterBank.setOnEventListener {
                        if (type=="worker") {
                            // Language choice: "EN" picks bank_name_en, "ZH" picks bank_name_zh,
                            // and any other value falls back to bank_name_th.
                            val activityTransactionCustomer = activity as ActivityTransactionCustomer?
                            if (UtilApps.getLanguage(contexts) == "EN") {
                                activityTransactionCustomer!!.onSelectBank(adapterBank.getItem(it).bank_name_en, adapterBank.getItem(it).bank_id)
                            } else if (UtilApps.getLanguage(contexts) == "ZH") {
                                activityTransactionCustomer!!.onSelectBank(adapterBank.getItem(it).bank_name_zh, adapterBank.getItem(it).bank_id)
                            } else {
                                activityTransactionCustomer!!.onSelectBank(adapterBank.getItem(it).bank_name_th, adapterBank.getItem(it).bank_id)
                            }
                            dialog!!.dismiss()
                        } else {
                            val activityTransaction = activity as ActivityTransaction?
                            if (UtilApps.getLanguage(contexts) == "EN") {
                                activityTransaction!!.onSelectBank(adapterBank.getItem(it).bank_name_en, adapterBank.getItem(it).bank_id)
                            } else if (UtilApps.getLanguage(contexts) == "ZH") {
                                activityTransaction!!.onSelectBank(adapterBank.getItem(it).bank_name_zh, adapterBank.getItem(it).bank_id)
                            } else {
                                activityTransaction!!.onSelectBank(adapterBank.getItem(it).bank_name_th, adapterBank.getItem(it).bank_id)
                            }
                            dialog!!.dismiss()
                        }
                    }
                    // The spinner is hidden only after the click listener is attached, so rows
                    // cannot be picked while the request is still running.
                    dia!!.dismiss()
                }catch (e: Exception) {
                    // A parse error only hides the spinner and shows no message; listBank has
                    // already been cleared, so it stays empty.
                    dia?.dismiss()
                }
            }

            // A network failure likewise just hides the spinner and leaves the list empty.
            override fun fail(result: String) {
                dia?.dismiss()
            }
        })

    }
}

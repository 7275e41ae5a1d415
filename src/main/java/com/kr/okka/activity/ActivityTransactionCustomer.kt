/*
 * Runs the wallet screen. It loads the profile, balance and bank account, then the top-up service
 * login, and a filtered transaction history. onResume calls onUpDateData, which chains getInfo to
 * showInfo and, when an account exists, to getCRM. getCRM stores login_token and cust_bank_id for
 * the top-up and withdraw buttons. getTransaction runs alongside with the current range and type.
 * The filter and bank dialogs report back through onSelectNumValue, onSelectNumValue2 and
 * onSelectBank. Saving an account sends it first to the main server and then to the top-up
 * service.
 */
package com.kr.okka.activity

import android.app.ProgressDialog
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.kr.okka.ActivityMy
import com.kr.okka.R
import com.kr.okka.adapter.AdapterTransaction
import com.kr.okka.dialog.DialogBank
import com.kr.okka.dialog.DialogContactStaff
import com.kr.okka.dialog.DialogTransactionTime
import com.kr.okka.dialog.DialogTransactionType
import com.kr.okka.dialog.DialogTransfer
import com.kr.okka.dialog.DialogWithdrawCustomer
import com.kr.okka.model.InfoUser
import com.kr.okka.utils.Constants
import com.kr.okka.utils.JsonData
import com.kr.okka.utils.JsonParser
import com.kr.okka.utils.ServiceApi
import com.kr.okka.utils.UtilApps
import org.json.JSONObject
import java.util.Locale

/**
 * The worker's wallet, the twin of ActivityTransaction (the customer's): balance, history, bank
 * account, top-up, transfer and withdraw. Its dialogs use it when their type is "worker".
 */
class ActivityTransactionCustomer : ActivityMy() {

    /**
     * Shared progress dialog. getInfo and the account save show it, and every exit path of their
     * callbacks dismisses it.
     */
    var dia: ProgressDialog? = null
    /**
     * Set by getInfo. getCRM and the account registration read its user_id and username, and send
     * the text null while it is still unset.
     */
    var infoUser: InfoUser? = null
    /**
     * Time filter sent as range by getTransaction. onCreate labels the default 0 as the current
     * month.
     */
    var range = 0
    /**
     * Type filter sent as type by getTransaction. onCreate labels the default 0 as all.
     */
    var type = 0
    /**
     * Empty until onSelectBank sets it, and the save button refuses to send while it is empty.
     */
    var bankId = ""
    private lateinit var adapterTransaction: AdapterTransaction
    /**
     * Filled by getCRM. Until it answers, top-up and withdraw pass empty strings for this and
     * cust_bank_id.
     */
    var login_token = ""
    var cust_bank_id = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transaction_customer)
        setContext(this)
        // Any stored value other than EN or ZH falls through to TH, and that value is written back.
        val language = when (UtilApps.getLanguage(contexts)) {
            "EN" -> "en"
            "ZH" -> "zh"
            else -> "th"
        }
        UtilApps.setLanguage(contexts, language.uppercase())
        val locale = Locale(language)
        Locale.setDefault(locale)
        val config = Configuration()
        config.locale = locale
        baseContext.resources.updateConfiguration(config, baseContext.resources.displayMetrics)

        dia = ProgressDialog(contexts)
        dia!!.setMessage(resources.getString(R.string.loading))
        dia!!.setCancelable(false)

        findViewById<ImageView>(R.id.btnBack).setOnClickListener {
            finish()
        }
        findViewById<LinearLayout>(R.id.btnTime).setOnClickListener {
            val dialog = DialogTransactionTime()
            dialog.type = "worker"
            dialog.show(supportFragmentManager, "Sample Fragment")
        }
        findViewById<LinearLayout>(R.id.btnType).setOnClickListener {
            val dialog = DialogTransactionType()
            dialog.type = "worker"
            dialog.show(supportFragmentManager, "Sample Fragment")
        }
        findViewById<LinearLayout>(R.id.btnBank).setOnClickListener {
            val dialog = DialogBank()
            dialog.type = "worker"
            dialog.show(supportFragmentManager, "Sample Fragment")
        }
        findViewById<LinearLayout>(R.id.btnSave).setOnClickListener {
            val edtNoAccount = findViewById<EditText>(R.id.edtNoAccount)
            val edtNameAccount = findViewById<EditText>(R.id.edtNameAccount)
            // The checks run in the order account number, account name, bank, and only the first
            // failure is reported.
            if (edtNoAccount.text.isEmpty()) {
                UtilApps.alerDialog(contexts, resources.getString(R.string.enter_account_number))
                return@setOnClickListener
            }
            if (edtNameAccount.text.isEmpty()) {
                UtilApps.alerDialog(contexts, resources.getString(R.string.enter_account_name))
                return@setOnClickListener
            }
            if (bankId == "") {
                UtilApps.alerDialog(contexts, resources.getString(R.string.enter_bank))
                return@setOnClickListener
            }
            val maps = JSONObject()
            maps.put("acc_no", edtNoAccount.text.toString())
            maps.put("acc_name", edtNameAccount.text.toString())
            maps.put("bank_id", bankId)
            dia!!.show()
            // On success the same account is registered with the top-up service before the profile
            // is reloaded.
            serviceConnection.post(true, Constants.URL_SAVE_ACCOUNT_WORKER, maps, object : ServiceApi.CallBackListener {
                override fun callback(result: String) {
                    // The same account is registered with the top-up service, as a worker
                    val mapsForm = HashMap<String, Any>()
                    mapsForm["friend_id"] = "0"
                    mapsForm["okka_id"] = "" + infoUser?.user_id
                    mapsForm["okka_type"] = "worker"
                    mapsForm["phone"] = "" + infoUser?.username
                    mapsForm["password"] = "" + infoUser?.username
                    mapsForm["name"] = edtNameAccount.text.toString()
                    mapsForm["bank_id"] = bankId
                    mapsForm["bank_number"] = edtNoAccount.text.toString()
                    // Either outcome reloads the profile through getInfo, so the saved account
                    // shows even if the registration fails.
                    serviceConnection.postForm(true, Constants.URL_CRM_REGISTER, mapsForm, object : ServiceApi.CallBackListener {
                        override fun callback(result: String) {
                            getInfo()
                        }

                        override fun fail(result: String?) {
                            getInfo()
                        }
                    })
                    // Dismissed as soon as the registration request is sent; getInfo then shows it
                    // again.
                    dia!!.dismiss()
                }

                override fun fail(result: String?) {
                    try {
                        // A failure body whose status is false opens DialogContactStaff. A body
                        // that cannot be parsed is ignored, and the dialog still closes.
                        if (!JsonData.getBooleanData(JSONObject(result.toString()), "status")) {
                            DialogContactStaff().show(supportFragmentManager, "MyCustomFragment")
                        }
                    } catch (e: Exception) {
                    }
                    dia!!.dismiss()
                }
            })
        }
        findViewById<LinearLayout>(R.id.btnTopup).setOnClickListener {
            val intent = Intent(contexts, ActivityTopupDetail::class.java)
            intent.putExtra("login_token", login_token)
            intent.putExtra("cust_bank_id", cust_bank_id)
            startActivity(intent)
            // overridePendingTransition(0, 0) opens the top-up screen without an animation.
            overridePendingTransition(0, 0)
        }
        findViewById<LinearLayout>(R.id.btnTransfer).setOnClickListener {
            DialogTransfer().show(supportFragmentManager, "Sample Fragment")
        }
        findViewById<LinearLayout>(R.id.btnWithdraw).setOnClickListener {
            // The withdraw dialog gets the top-up login that getCRM had stored when the button was
            // tapped. The dialog may get empty values if getCRM has not answered yet.
            val dialog = DialogWithdrawCustomer()
            dialog.login_token = login_token
            dialog.cust_bank_id = cust_bank_id
            dialog.show(supportFragmentManager, "Sample Fragment")
        }

        adapterTransaction = AdapterTransaction(contexts)
        val listTran = findViewById<RecyclerView>(R.id.listTran)
        listTran.layoutManager = LinearLayoutManager(contexts, RecyclerView.VERTICAL, false)
        listTran.adapter = adapterTransaction

        // These labels match range 0 and type 0, which the first getTransaction sends.
        findViewById<TextView>(R.id.tvTime).setText(R.string.current_month)
        findViewById<TextView>(R.id.tvType).setText(R.string.all)
    }

    override fun onResume() {
        super.onResume()
        onUpDateData()
        // The listener is set again on each resume. The spinner stops at once, and the progress
        // dialog shown by getInfo signals the reload instead.
        val swipeRefreshLayout = findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        swipeRefreshLayout.setOnRefreshListener {
            swipeRefreshLayout.isRefreshing = false
            onUpDateData()
        }
    }

    /**
     * Reloads the balance, the account and the history, e.g. after a transfer.
     */
    fun onUpDateData() {
        getInfo()
        getTransaction()
    }

    /**
     * Sets the type filter and its label, then reloads only the history; range keeps its value.
     */
    fun onSelectNumValue(selectedValue: String, typeID: Int) {
        type = typeID
        findViewById<TextView>(R.id.tvType).text = selectedValue
        getTransaction()
    }

    /**
     * Sets the time range and its label, then reloads only the history; type keeps its value.
     */
    fun onSelectNumValue2(selectedValue: String, timeID: Int) {
        range = timeID
        findViewById<TextView>(R.id.tvTime).text = selectedValue
        getTransaction()
    }

    /**
     * Only records the choice and shows its label; nothing is sent until the save button is
     * pressed.
     */
    fun onSelectBank(selectedValue: String, bankID: String) {
        bankId = bankID
        findViewById<TextView>(R.id.tvBank).text = selectedValue
    }

    /**
     * Works in two steps. URL_GET_PROFILE gives the signed-in user's id, which is then posted to
     * URL_GET_INFO for the wallet data. Every branch, including an empty data field or a parse
     * error, dismisses the progress dialog.
     */
    fun getInfo() {
        dia!!.show()
        serviceConnection.get(false, Constants.URL_GET_PROFILE, object : ServiceApi.CallBackListener {
            override fun callback(result: String) {
                try {
                    // An empty data field skips the second request, and the screen keeps what it
                    // last showed.
                    val data = JsonData.getStringData(JSONObject(result), "data")
                    if (data.isNotEmpty()) {
                        val maps = JSONObject()
                        maps.put("user_id", JsonData.getStringData(JSONObject(data), "id"))
                        serviceConnection.post(false, Constants.URL_GET_INFO, maps, object : ServiceApi.CallBackListener {
                            override fun callback(result: String) {
                                try {
                                    infoUser = JsonParser.parseInfoUser(result)
                                    showInfo()
                                } catch (e: Exception) {
                                }
                                dia!!.dismiss()
                            }

                            override fun fail(result: String?) {
                                dia!!.dismiss()
                            }
                        })
                    } else {
                        dia!!.dismiss()
                    }
                } catch (e: Exception) {
                    dia!!.dismiss()
                }
            }

            override fun fail(result: String?) {
                dia!!.dismiss()
            }
        })
    }

    private fun showInfo() {
        val info = infoUser ?: return
        // credits_remaining * 1.0 gives a Double for %,.2f, so 12500 shows as 12,500.00 in
        // English. Grouping follows the default locale set in onCreate.
        findViewById<TextView>(R.id.tvPoint).text = String.format("%,.2f", info.credits_remaining * 1.0)
        findViewById<TextView>(R.id.tvRefNo).text = resources.getString(R.string.ref_no) + " : " + info.refNo
        // The bank name follows the stored language, with Thai for any other value.
        findViewById<TextView>(R.id.tvBank2).text = when (UtilApps.getLanguage(contexts)) {
            "EN" -> info.bank_name_en
            "ZH" -> info.bank_name_zh
            else -> info.bank_name_th
        }
        findViewById<TextView>(R.id.tvAccName).text = info.acc_name
        findViewById<TextView>(R.id.tvAccNo).text = info.acc_no

        // Without a complete bank account only the account form shows; with one, the account,
        // the top-up and the withdraw, which need the top-up service's login.
        val noAccount = info.acc_no.isNullOrEmpty() || info.acc_name.isNullOrEmpty() || info.bank_id.isNullOrEmpty()
        findViewById<LinearLayout>(R.id.viewAccount).visibility = if (noAccount) View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.viewAccount2).visibility = if (noAccount) View.GONE else View.VISIBLE
        // getCRM runs only when the account is complete; otherwise login_token and cust_bank_id
        // keep their earlier values.
        if (!noAccount) {
            getCRM()
        }
    }

    /**
     * Logs in to the top-up service with the profile's username and user_id. The answer's
     * okka_token becomes login_token and cust_bank.id becomes cust_bank_id. A failure or an empty
     * data field leaves both unchanged.
     */
    fun getCRM() {
        val maps = JSONObject()
        maps.put("token", "YOUR_CRM_TOKEN")
        maps.put("phone", "" + infoUser?.username)
        maps.put("password", "" + infoUser?.username)
        maps.put("okka_id", "" + infoUser?.user_id)
        serviceConnection.post(true, Constants.URL_CRM_LOGIN, maps, object : ServiceApi.CallBackListener {
            override fun callback(result: String) {
                try {
                    val data = JsonData.getStringData(JSONObject(result), "data")
                    if (data.isNotEmpty()) {
                        val customer = JSONObject(data)
                        login_token = JsonData.getStringData(customer, "okka_token")
                        val cust_bank = JsonData.getStringData(customer, "cust_bank")
                        // Without a cust_bank object, cust_bank_id keeps its earlier value while
                        // login_token is still replaced.
                        if (cust_bank.isNotEmpty()) {
                            cust_bank_id = JsonData.getStringData(JSONObject(cust_bank), "id")
                        }
                    }
                } catch (e: Exception) {
                }
            }

            override fun fail(result: String?) {
            }
        })
    }

    /**
     * Posts the current range and type filters. On success the adapter's rows are replaced; on
     * failure they are cleared, so an error shows an empty history rather than the old one.
     */
    fun getTransaction() {
        val maps = JSONObject()
        maps.put("range", range)
        maps.put("type", type)
        serviceConnection.post(false, Constants.URL_GET_TRANSACTIONS, maps, object : ServiceApi.CallBackListener {
            override fun callback(result: String) {
                adapterTransaction.clear()
                adapterTransaction.addAll(JsonParser.parseTransactionList(result))
            }

            override fun fail(result: String?) {
                adapterTransaction.clear()
            }
        })
    }
}

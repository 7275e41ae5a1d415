/*
 * Shows the signed-in customer's credit balance, bank account and transaction history, and lets a
 * customer without a saved bank account enter one. Profile data comes from two chained requests
 * (profile, then customer info), which decide whether the account form or the top-up button is
 * shown; a CRM login then supplies the token and bank id that top-up needs. The range and type
 * fields hold the current filter and are sent by getTimeTransaction, which every filter change and
 * refresh calls. The selection dialogs report back through onSelectNumValue, onSelectNumValue2 and
 * onSelectBank, and one shared progress dialog covers all requests.
 */
package com.kr.okka.activity

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bumptech.glide.Glide
import com.kr.okka.ActivityMy
import com.kr.okka.R
import com.kr.okka.adapter.AdapterTransaction
import com.kr.okka.dialog.DialogBank
import com.kr.okka.dialog.DialogContactStaff
import com.kr.okka.dialog.DialogTransactionTime
import com.kr.okka.dialog.DialogTransactionType
import com.kr.okka.model.InfoUserCustomer
import com.kr.okka.model.Transaction
import com.kr.okka.select.DialogBookBank
import com.kr.okka.utils.Constants
import com.kr.okka.utils.JsonData
import com.kr.okka.utils.JsonParser
import com.kr.okka.utils.ServiceApi
import com.kr.okka.utils.UtilApps

import kotlinx.android.synthetic.main.activity_transaction.*

import org.json.JSONObject

/**
 * Screen holding all filter, account and CRM state; callbacks write these fields and later
 * requests and clicks read them.
 */
class ActivityTransaction : ActivityMy() {

    /**
     * Shared progress dialog, created non-cancelable in onCreate and shown and dismissed by every
     * request method.
     */
    var dia: ProgressDialog? = null
    /**
     * Parsed customer record; stays null until a customer-info request succeeds, and the save and
     * CRM requests read it.
     */
    var infoUserCustomer: InfoUserCustomer? = null
    /**
     * Time-range filter id sent as "range" to the transactions request; it starts at 0 and is set
     * from a dialog or activity result.
     */
    var range = 0
    /**
     * Transaction-type filter id sent as "type"; it starts at 0, like range.
     */
    var type = 0
    var listTransaction: ArrayList<Transaction> = ArrayList()
    /**
     * Bank chosen in the bank dialog; an empty value blocks the save button.
     */
    var bankId = ""
    private lateinit var adapterTransaction: AdapterTransaction
    /**
     * Token taken from the CRM login response and passed to the top-up screen.
     */
    var login_token = ""
    /**
     * Customer bank id from the CRM login's "cust_bank" object, also passed to the top-up screen.
     */
    var cust_bank_id = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transaction)
        setContext(this)

        dia = ProgressDialog(getContexts())
        dia!!.setMessage(resources.getString(R.string.loading))
        dia!!.setCancelable(false)


        // Account form, account view and top-up button start hidden until getInfo2 decides which
        // ones apply.
        btnTopup.visibility = View.GONE
        viewAccount.visibility = View.GONE
        viewAccount2.visibility = View.GONE


        btnBack.setOnClickListener {
            finish()
        }
        btnTime.setOnClickListener {
            val dialog = DialogTransactionTime()
            // Each selection dialog gets type "customer" and reports its choice back through one
            // of the onSelect methods.
            dialog.type= "customer"
            dialog.show(supportFragmentManager, "Sample Fragment")

        }
        btnType.setOnClickListener {
            val dialog = DialogTransactionType()
            dialog.type= "customer"
            dialog.show(supportFragmentManager, "Sample Fragment")
        }
        btnBank.setOnClickListener {
            val dialog = DialogBank()
            dialog.type= "customer"
            dialog.show(supportFragmentManager, "Sample Fragment")
        }
        btnSave.setOnClickListener {

            // Checks run in order (account number, then name, then bank), so only the first
            // missing field is reported.
            if (edtNoAccount.text.isEmpty()) {
                UtilApps.alerDialog(getContexts(), resources.getString(R.string.enter_account_number))
                return@setOnClickListener
            }
            if (edtNameAccount.text.isEmpty()) {
                UtilApps.alerDialog(getContexts(), resources.getString(R.string.enter_account_name))
                return@setOnClickListener
            }
            if (bankId == "") {
                UtilApps.alerDialog(getContexts(), resources.getString(R.string.enter_bank))
                return@setOnClickListener
            }
            val maps = JSONObject()
            maps.put("acc_no", edtNoAccount.text.toString())
            maps.put("acc_name", edtNameAccount.text.toString())
            maps.put("bank_id", bankId)

            dia!!.show()
            // The save request must succeed before the CRM registration and the refresh run. On
            // success the dialog is left open here because getInfo2 shows and dismisses it again.
            getServiceConnection().post(true, Constants.URL_SAVE_ACCOUNT_CUSTOMER, maps, object :
                ServiceApi.CallBackListener {
                override fun callback(result: String) {

                    // CRM registration form built from the customer record; a null record turns
                    // the ids into the text "null" through string concatenation.
                    val mapsForm = HashMap<String, Any>()
                    mapsForm["friend_id"] = "0"
                    mapsForm["okka_id"] = "" + infoUserCustomer?.user_id
                    mapsForm["okka_type"] = "customer"
                    mapsForm["phone"] = "" + infoUserCustomer?.username
                    mapsForm["password"] = "" + infoUserCustomer?.username
                    mapsForm["name"] = edtNameAccount.text.toString()
                    mapsForm["bank_id"] = bankId
                    mapsForm["bank_number"] = edtNoAccount.text.toString()

                    // The registration outcome is ignored; both callbacks are empty, and the
                    // refresh below starts without waiting for them.
                    getServiceConnection().postForm(true, Constants.URL_CRM_REGISTER, mapsForm, object :
                        ServiceApi.CallBackListener {
                        override fun callback(result: String) {

                        }

                        override fun fail(result: String) {

                        }

                    })


                    // Reloads the profile, which now finds the saved account and switches to the
                    // top-up view, then reloads the transactions and the banner.
                    getInfo2()
                    getTimeTransaction()
                    getImgBanner()
                }

                override fun fail(result: String) {
                    // The failure body is parsed as JSON. A false "status" opens the contact-staff
                    // dialog; the "message" value is read but not used.
                    val json = JSONObject(result)
                    val status = JsonData.getBooleanData(json, "status")
                    JsonData.getStringData(json, "message")
                    if (!status) {
                        val myCustomDialog = DialogContactStaff()
                        myCustomDialog.show(
                            (getContexts() as AppCompatActivity).supportFragmentManager,
                            "MyCustomFragment"
                        )
                    }

                    dia!!.dismiss()
                }

            })


        }

        adapterTransaction = AdapterTransaction(getContexts())
        listTran.layoutManager =
            LinearLayoutManager(getContexts(), RecyclerView.VERTICAL, false)
        listTran.adapter = adapterTransaction
        listTran.isNestedScrollingEnabled = true

        // Top-up needs login_token and cust_bank_id from getCRM; before that login succeeds they
        // are still empty strings.
        btnTopup.setOnClickListener {
            val intent = Intent(getContexts(), ActivityTopupDetail::class.java)
            intent.putExtra("login_token", login_token)
            intent.putExtra("cust_bank_id", cust_bank_id)
            startActivity(intent)
            overridePendingTransition(0,0)
        }


        // onResume runs after onCreate, so on first start the profile is fetched by both getInfo
        // and getInfo2.
        getInfo()

    }

    /**
     * Refreshes the profile, transactions and banner each time the screen returns to the
     * foreground, for example after top-up.
     */
    override fun onResume() {
        super.onResume()
        getInfo2()
        getTimeTransaction()
        getImgBanner()

        swipeRefreshLayout.setOnRefreshListener {

            // The swipe spinner is stopped at once, and the progress dialog shows the loading
            // instead.
            swipeRefreshLayout.isRefreshing = false
            // Call getInfo2() when pull-to-refresh is triggered
            getInfo2()
            getTimeTransaction()
            getImgBanner()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A successful result for request 1000 sets the range filter and its label. A result for
        // 2000 sets the type filter. Both reload the list.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            val name = data?.getStringExtra("name").toString()
            // data is non-null here, because an OK result has already dereferenced it; a missing
            // "id" gives 0.
            range = data!!.getIntExtra("id", 0)
            tvTime.text = name
            getTimeTransaction()
        }
        if (requestCode == 2000 && resultCode == Activity.RESULT_OK) {
            val name = data?.getStringExtra("name").toString()
            type = data!!.getIntExtra("id", 0)
            tvType.text = name
            getTimeTransaction()
        }

    }

    /**
     * Callback from the type dialog: stores the type id, shows its label and reloads the list.
     */
    fun onSelectNumValue(selectedValue: String, typeID: Int) {

        type = typeID
        tvType.text = selectedValue
        getTimeTransaction()
    }

    /**
     * Callback from the time dialog: stores the range id and reloads the list.
     */
    fun onSelectNumValue2(selectedValue: String, typeID: Int) {

        range = typeID
        tvTime.text = selectedValue
        getTimeTransaction()
    }

    /**
     * Callback from the bank dialog; it only stores the choice, which the save button checks and
     * sends.
     */
    fun onSelectBank(selectedValue: String, bankID: String){
        bankId = bankID
        tvBank.text = selectedValue
    }


    /**
     * Two-step load: the profile gives the user id, which is then posted to get the customer
     * record. An empty "data" field leaves the dialog open, because neither branch dismisses it.
     */
    fun getInfo2() {
        dia!!.show()
        getServiceConnection().get(false, Constants.URL_GET_PROFILE, object : ServiceApi.CallBackListener {
            override fun callback(result: String) {
                try {
                    val data = JsonData.getStringData(JSONObject(result), "data")
                    if (data.length != 0) {
                        val customer = JSONObject(data)
                        val user_id = JsonData.getStringData(customer, "id")
                        val maps = JSONObject()
                        maps.put("user_id", user_id)
                        getServiceConnection().post(false, Constants.URL_GET_INFO_CUSTOMER, maps, object :
                            ServiceApi.CallBackListener {
                            override fun callback(result: String) {
                                infoUserCustomer = JsonParser.parseInfoUserCustomer(result)
                                System.out.println("SSSSSSS " + infoUserCustomer?.username)
                                tvPoint.text = "0"
                                // A balance of 0 or a null record shows "0". Any other balance is
                                // converted to a double and grouped with two decimals, so 12345
                                // shows as "12,345.00" in an English locale.
                                if (infoUserCustomer != null && infoUserCustomer!!.credits_remaining == 0) {
                                    tvPoint.text = "0"
                                } else {
                                    if (infoUserCustomer == null) {
                                        tvPoint.text = "0"
                                    } else {
                                        val amount = infoUserCustomer!!.credits_remaining * 1.0
                                        tvPoint.text = String.format("%,.2f", amount)
                                    }
                                }

                                // Bank name follows the app language: English for "EN", Chinese
                                // for "ZH", Thai for any other value.
                                if (UtilApps.getLanguage(getContexts()) == "EN") {
                                    tvBank2.text = infoUserCustomer?.bank_name_en
                                } else if (UtilApps.getLanguage(getContexts()) == "ZH") {
                                    tvBank2.text = infoUserCustomer?.bank_name_zh
                                } else {
                                    tvBank2.text = infoUserCustomer?.bank_name_th
                                }

                                tvAccName.text = infoUserCustomer?.acc_name
                                tvAccNo.text = infoUserCustomer?.acc_no

                                viewAccount.visibility = View.GONE
                                btnTopup.visibility = View.GONE
                                viewAccount2.visibility = View.GONE

                                // If account number, name or bank id is empty, the entry form and
                                // the bank dialog appear. Otherwise the saved account and top-up
                                // button show, and getCRM fetches the top-up credentials.
                                if (infoUserCustomer!!.acc_no.isEmpty() || infoUserCustomer!!.acc_name.isEmpty() || infoUserCustomer!!.bank_id.isEmpty()) {
                                    viewAccount.visibility = View.VISIBLE
                                    btnTopup.visibility = View.GONE
                                    viewAccount2.visibility = View.GONE

                                    val dialog = DialogBookBank()
                                    dialog.show(supportFragmentManager, "Sample Fragment")

                                }else{
                                    viewAccount.visibility = View.GONE
                                    btnTopup.visibility = View.VISIBLE
                                    viewAccount2.visibility = View.VISIBLE

                                    getCRM()
                                }


                                dia!!.dismiss()
                            }

                            override fun fail(result: String) {
                                dia!!.dismiss()
                            }
                        })
                    }
                } catch (e: Exception) {
                    dia!!.dismiss()
                }
            }

            override fun fail(result: String) {
                dia!!.dismiss()
            }
        })
    }


    /**
     * Logs the customer in to the CRM with the record's username and id, then stores the returned
     * token and customer bank id. It needs infoUserCustomer to be loaded first.
     */
    fun getCRM() {

        try {
            val maps2 = JSONObject()
            maps2.put("token", "YOUR_CRM_TOKEN")
            maps2.put("phone", "" + infoUserCustomer?.username)
            maps2.put("password", "" + infoUserCustomer?.username)
            maps2.put("okka_id", "" + infoUserCustomer?.user_id)
            getServiceConnection().post(true, Constants.URL_CRM_LOGIN, maps2, object :
                ServiceApi.CallBackListener {
                override fun callback(result: String) {

                    try {
                        val data = JsonData.getStringData(JSONObject(result), "data")

                        // Missing "data" or "cust_bank" leaves the earlier token or bank id
                        // unchanged; parse errors are swallowed.
                        if (data.length != 0) {
                            val customer = JSONObject(data)
                            val okka_token = JsonData.getStringData(customer, "okka_token")
                            login_token = okka_token


                            val cust_bank = JsonData.getStringData(customer, "cust_bank")

                            if (cust_bank.length != 0) {
                                val objPBank = JSONObject(cust_bank)
                                // This local name shadows the field, so the qualified this is
                                // needed to write the property.
                                val cust_bank_id = JsonData.getStringData(objPBank, "id")
                                System.out.println("SSSSSSS $cust_bank_id")
                                this@ActivityTransaction.cust_bank_id = cust_bank_id
                            }
                        }


                    }catch (e: Exception){

                    }

                }

                override fun fail(result: String) {
                    // A failed login only hides the recommend view.
                    tvRecommend.visibility = View.GONE
                }
            })
        } catch (e: Exception) {

        }


    }


    /**
     * Initial load used by onCreate: it fetches the customer record like getInfo2, then shows the
     * balance and reference number and sets the filter labels to current month and all. The range
     * and type ids are not reset.
     */
    fun getInfo() {
        dia!!.show()
        getServiceConnection().get(false, Constants.URL_GET_PROFILE, object : ServiceApi.CallBackListener {
            override fun callback(result: String) {
                try {
                    val data = JsonData.getStringData(JSONObject(result), "data")
                    if (data.length != 0) {
                        val customer = JSONObject(data)
                        val user_id = JsonData.getStringData(customer, "id")
                        val maps = JSONObject()
                        maps.put("user_id", user_id)
                        getServiceConnection().post(false, Constants.URL_GET_INFO_CUSTOMER, maps, object :
                            ServiceApi.CallBackListener {
                            override fun callback(result: String) {
                                infoUserCustomer = JsonParser.parseInfoUserCustomer(result)
                                tvPoint.text = "0"
                                if (infoUserCustomer != null && infoUserCustomer!!.credits_remaining == 0) {
                                    tvPoint.text = "0"
                                } else {
                                    if (infoUserCustomer == null) {
                                        tvPoint.text = "0"
                                    } else {
                                        val amount = infoUserCustomer!!.credits_remaining * 1.0
                                        tvPoint.text = String.format("%,.2f", amount)
                                    }
                                }

                                tvRefNo.text = resources.getString(R.string.ref_no) +" : "+ "" +infoUserCustomer?.refNo

                                tvTime.setText(R.string.current_month)
                                tvType.setText(R.string.all)
                                dia!!.dismiss()
                                // The dialog is dismissed before getTimeTransaction shows it again
                                // for the list request.
                                getTimeTransaction()
                            }

                            override fun fail(result: String) {
                                dia!!.dismiss()
                            }
                        })
                    }
                } catch (e: Exception) {
                    dia!!.dismiss()
                }
            }

            override fun fail(result: String) {
                dia!!.dismiss()
            }
        })
    }

    /**
     * Posts the current range and type filters and replaces the adapter's contents with the parsed
     * list; on failure the list is left empty.
     */
    fun getTimeTransaction() {
        dia!!.show()
        val maps = JSONObject()
        maps.put("range", range)
        maps.put("type", type)
        getServiceConnection().post(false, Constants.URL_GET_TRANSACTIONS, maps, object :
            ServiceApi.CallBackListener {
            override fun callback(result: String) {
                listTransaction.clear()
                adapterTransaction.clear()
                // The list is reassigned to a new parsed list rather than filled in place, so the
                // earlier clear only empties the old list.
                listTransaction = JsonParser.parseTransactionList(result)
                adapterTransaction.addAll(listTransaction)
                // The dismiss is guarded with try/catch, since this request can finish after the
                // activity window is gone.
                try {
                    dia!!.dismiss()
                } catch (e: Exception) {
                }
            }

            override fun fail(result: String) {
                listTransaction.clear()
                adapterTransaction.clear()
                try {

                    dia!!.dismiss()
                } catch (e: Exception) {
                }
            }
        })
    }
    /**
     * Loads the banner for the "TRANSACTION" position. The image URL is HEAD_IMG followed by
     * banner_url, and a tap opens "link" with ACTION_VIEW. No data, an error or a failure leaves
     * the white placeholder.
     */
    fun getImgBanner(){
        val maps = JSONObject()
        maps.put("position", "TRANSACTION")
        getServiceConnection().post(true, Constants.URL_GET_BANNER_CUSTOMER, maps, object : ServiceApi.CallBackListener {
            override fun callback(result: String) {
                try {
                    val data = JsonData.getStringData(JSONObject(result), "data")
                    if (data.length != 0) {
                        val mess = JSONObject(data)
                        val banner_url = JsonData.getStringData(mess, "banner_url")
                        val link = JsonData.getStringData(mess, "link")
                        Glide.with(getContexts()).load(Constants.HEAD_IMG + banner_url)
                            .placeholder(R.drawable.background_white).into(imgBanner)
                        imgBanner.setOnClickListener(View.OnClickListener {
                            // An empty link makes the banner ignore taps.
                            if (link.isEmpty()) return@OnClickListener
                            val intent = Intent()
                            intent.action = Intent.ACTION_VIEW
                            intent.data = Uri.parse(link)
                            getContexts().startActivity(intent)
                        })
                    }else{
                        Glide.with(getContexts()).load("").placeholder(R.drawable.background_white).into(
                            imgBanner
                        )
                    }
                } catch (e: Exception) {
                }
            }

            override fun fail(result: String) {
                Glide.with(getContexts()).load("").placeholder(R.drawable.background_white).into(
                    imgBanner
                )
            }
        })
    }


    /**
     * A touch that starts outside the focused EditText clears its focus and hides the keyboard.
     * The event is still passed to super, so the touched view also gets it.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val v = this.currentFocus
            if (v is EditText) {
                val outRect = Rect()
                v.getGlobalVisibleRect(outRect)
                // rawX and rawY are screen coordinates, which match the global visible rect of the
                // field.
                if (!outRect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                    v.clearFocus()
                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(v.windowToken, 0)
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }
}

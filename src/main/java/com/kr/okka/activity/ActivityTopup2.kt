/*
 * Collects a top-up amount and posts it with the login_token and cust_bank_id passed in the
 * intent, showing a blocking progress dialog until the service answers. A 200 code shows the
 * service's message and closes the screen on OK. Any other code shows that message in
 * DialogError3. A parse error or a network failure only dismisses the progress dialog.
 */
package com.kr.okka.activity

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.res.Configuration
import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import com.kr.okka.ActivityMy
import com.kr.okka.R
import com.kr.okka.dialog.DialogError3
import com.kr.okka.utils.Constants
import com.kr.okka.utils.JsonData
import com.kr.okka.utils.ServiceApi
import com.kr.okka.utils.UtilApps
import org.json.JSONObject
import java.util.Locale

/**
 * Top-up step 2: after transferring to the company account shown by ActivityTopupDetail, the user
 * reports the amount to the top-up service (URL_CRM_DEPOSIT) with the login from the wallet.
 */
class ActivityTopup2 : ActivityMy() {

    /**
     * Created in onCreate and reused for every submit. It cannot be cancelled, so the user waits
     * until a callback dismisses it.
     */
    var dia: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_topup2)
        setContext(this@ActivityTopup2)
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

        val extras = intent.extras
        // toString on a null extra gives the text null, so a missing value is sent as that string
        // rather than left out.
        val loginToken = extras?.getString("login_token").toString()
        val custBankId = extras?.getString("cust_bank_id").toString()

        findViewById<LinearLayout>(R.id.btnSubmit).setOnClickListener {
            val amount = findViewById<EditText>(R.id.edtMoney).text.toString()
            // Only emptiness is checked; the amount is sent as typed, without parsing.
            if (amount.isEmpty()) {
                UtilApps.alerDialog(contexts, resources.getString(R.string.enter_amount))
                return@setOnClickListener
            }
            // Sent as a form without Authorization, like the other top-up service calls
            val param = HashMap<String, Any>()
            param["login_token"] = loginToken
            param["cust_bank_id"] = custBankId
            param["amount"] = amount
            // Shown before the request, and both callbacks dismiss it. While it is showing and
            // cannot be cancelled, the submit button cannot be tapped again.
            dia!!.show()
            serviceConnection.postForm(true, Constants.URL_CRM_DEPOSIT, param, object : ServiceApi.CallBackListener {
                override fun callback(result: String) {
                    dia!!.dismiss()
                    try {
                        // The answer is top level: code 200 means the deposit was recorded
                        val dataJson = JSONObject(result)
                        val code = JsonData.getIntData(dataJson, "code")
                        val msg = JsonData.getStringData(dataJson, "msg")
                        if (code == 200) {
                            val builder1 = AlertDialog.Builder(contexts)
                            builder1.setMessage(msg)
                            builder1.setCancelable(false)
                            // The dialog cannot be cancelled, so the user must press OK, which
                            // finishes this screen.
                            builder1.setPositiveButton(resources.getString(R.string.okay)) { _, _ -> finish() }
                            builder1.create().show()
                        } else {
                            val errorDialog = DialogError3()
                            errorDialog.setTxt(msg)
                            errorDialog.show(supportFragmentManager, "MyCustomFragment")
                        }
                    } catch (e: Exception) {
                    }
                }

                override fun fail(result: String?) {
                    dia!!.dismiss()
                }
            })
        }
    }
}

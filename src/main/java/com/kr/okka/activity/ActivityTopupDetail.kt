/*
 * Shows the bank account to pay into for a top-up and lets the user copy its number, open an
 * external contact link or continue to ActivityTopup2. The login token and customer bank id arrive
 * as extras and are passed unchanged to the next screen. On creation a blocking progress dialog is
 * shown and the bank list is fetched from Constants.URL_CRM_BANK. The response callback fills the
 * text views and the copy button, then dismisses the dialog.
 */
package com.kr.okka.activity

import android.app.ProgressDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.kr.okka.ActivityMy
import com.kr.okka.R
import com.kr.okka.utils.Constants
import com.kr.okka.utils.JsonData
import com.kr.okka.utils.ServiceApi
import org.json.JSONArray
import org.json.JSONObject

class ActivityTopupDetail : ActivityMy() {

    /**
     * Created in onCreate and dismissed from both request callbacks, so it has to exist before the
     * request starts.
     */
    var dia: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_topup_detail)
        setContext(this@ActivityTopupDetail)

        dia = ProgressDialog(contexts)
        dia!!.setMessage(resources.getString(R.string.loading))
        // Non-cancelable, so the screen stays blocked until callback or fail dismisses it.
        dia!!.setCancelable(false)

        findViewById<ImageView>(R.id.btnBack).setOnClickListener {
            finish()
        }

        val extras = intent.extras
        // Requires intent extras to be present. A missing key becomes the string "null" through
        // toString, and that text is forwarded as it is.
        val loginToken: String = extras!!.getString("login_token").toString()
        val custBankId: String = extras.getString("cust_bank_id").toString()

        findViewById<TextView>(R.id.btnTopup).setOnClickListener {
            val intent = Intent(contexts, ActivityTopup2::class.java)
            intent.putExtra("login_token", loginToken)
            intent.putExtra("cust_bank_id", custBankId)
            startActivity(intent)
            // Passing zero for both animation resources turns off the transition into the next
            // screen.
            overridePendingTransition(0, 0)
        }

        findViewById<TextView>(R.id.btnLine).setOnClickListener {
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.data = Uri.parse("https://lin.example/contact")
            contexts!!.startActivity(intent)
        }

        dia!!.show()
        // Both callback and fail dismiss the dialog, so every outcome of the request closes it.
        serviceConnection.get(false, Constants.URL_CRM_BANK, object : ServiceApi.CallBackListener {
            override fun callback(result: String) {
                try {
                    val jsonObject = JSONObject(result)

                    // A missing bank_code array or malformed JSON throws into the catch below,
                    // which leaves the views at their layout values.
                    val bankCode: JSONArray = jsonObject.getJSONArray("bank_code")
                    for (j in 0 until bankCode.length()) {
                        val data: JSONObject = bankCode.getJSONObject(j)
                        val id = JsonData.getStringData(data, "id")
                        val bank_number = JsonData.getStringData(data, "bank_number")
                        val bank_account = JsonData.getStringData(data, "bank_account")
                        val bank_id = JsonData.getStringData(data, "bank_id")
                        val bank_name = JsonData.getStringData(data, "bank_name")
                        val bank_code = JsonData.getStringData(data, "bank_code")

                        // Each pass writes the same three views and replaces the copy listener.
                        // With two entries, the screen and the copy button both end up holding the
                        // second entry, including its captured bank_number.
                        findViewById<TextView>(R.id.tvBank).setText(bank_name)
                        findViewById<TextView>(R.id.tvAccName).setText(bank_account)
                        findViewById<TextView>(R.id.tvAccNo).setText(bank_number)

                        findViewById<TextView>(R.id.btnCopy).setOnClickListener {
                            val text: String = bank_number!!.toString()
                            val clipboard: ClipboardManager? = ContextCompat.getSystemService(contexts, ClipboardManager::class.java)
                            clipboard?.setPrimaryClip(ClipData.newPlainText("", text))
                            Toast.makeText(
                                applicationContext, resources.getString(R.string.successfully_copied),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                } catch (e: Exception) {
                }
                // Placed after the try/catch so the dialog closes whether parsing succeeds or
                // throws.
                dia!!.dismiss()
            }

            override fun fail(result: String) {
                dia!!.dismiss()
            }
        })
    }
}

/*
 * Shows a withdrawal dialog that loads the customer's remaining balance and then a deduction
 * percentage from the server. As the user types an amount, it previews what would be left, the net
 * payout and the fee, and it submits the withdrawal only after a password check passes. onStart
 * wires everything. The balance request's success callback chains getPercent_2, so percent stays
 * empty until that second call succeeds. The fields price and percent are shared by these
 * callbacks, the TextWatcher and the submit handler, and the single ProgressDialog in dia is shown
 * and dismissed around each request.
 */
package com.kr.okka.dialog

import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment

import com.kr.okka.R
import com.kr.okka.utils.Constants
import com.kr.okka.utils.JsonData
import com.kr.okka.utils.ServiceApi
import com.kr.okka.utils.UtilApps

import org.json.JSONObject

/**
 * Silences deprecation warnings, such as those raised by ProgressDialog.
 */
@Suppress("DEPRECATION")
class DialogWithdrawCustomer : DialogFragment() {

    /**
     * One progress dialog reused by every request in this class; it is created lazily in onStart.
     */
    var dia: ProgressDialog? = null
    /**
     * Remaining balance parsed from the server; it stays 0.0 until that response succeeds, so any
     * amount typed earlier is measured against zero.
     */
    var price: Double = 0.0
    lateinit var contexts: Activity
    lateinit var serviceConnection: ServiceApi
    /**
     * Deduction percent kept as the server's string; while it is empty, percent.toInt() throws,
     * which sends the preview to its catch branch and the withdraw step to its outer catch.
     */
    var percent = ""
    /**
     * login_token and cust_bank_id are never assigned in this class, so the withdraw post sends
     * whatever was set on the instance, empty by default.
     */
    var login_token = ""
    var cust_bank_id = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // onCreateDialog has already run by this point, so dialog exists and its window can take
        // the rounded background.
        dialog!!.window?.setBackgroundDrawableResource(R.drawable.bg_rec_round_white)
        return inflater.inflate(R.layout.dialog_withdraw_customer, container, false)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Before each touch is passed on normally, a press outside the currently focused EditText
        // clears its focus and hides the keyboard.
        return object: Dialog(requireContext()) {
            override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
                if (ev.action == MotionEvent.ACTION_DOWN) {
                    val v: View? = getCurrentFocus()
                    if(v != null && v is EditText){
                        val outRect = Rect()
                        v.getGlobalVisibleRect(outRect);
                        if (!outRect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                            v.clearFocus();
                            val imm = contexts.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager;
                            imm.hideSoftInputFromWindow(v.windowToken, 0);
                        }
                    }
                }
                return super.dispatchTouchEvent(ev);
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // For example, a 1080 px wide screen gives 972 px; the height stays WRAP_CONTENT.
        val width = (resources.displayMetrics.widthPixels * 0.90).toInt()
        val height = (resources.displayMetrics.heightPixels * 0.28).toInt()
        dialog!!.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Back presses and outside taps do not close the dialog; it closes only through the
        // dismiss() calls in this class.
        dialog!!.setCancelable(false)

        // These set-up steps run on every onStart, so each restart makes a new ServiceApi,
        // refetches balance and percent, and adds another TextWatcher; the ProgressDialog is kept.
        contexts = activity!!
        serviceConnection = ServiceApi()
        serviceConnection.init(contexts)

        // A restart keeps the existing progress dialog instead of creating another one.
        if (dia == null) dia = ProgressDialog(contexts)
        dia!!.setMessage(resources.getString(R.string.loading))
        dia!!.setCancelable(false)

        val btnLine = requireView().findViewById<TextView>(R.id.btnLine)
        // Hands the URL to whatever app handles ACTION_VIEW, then closes this dialog.
        btnLine.setOnClickListener {
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.data = Uri.parse("https://contact.example/support")
            contexts.startActivity(intent)

            dismiss()
        }

        val btnCancel = requireView().findViewById<ImageView>(R.id.btnCancel)
        btnCancel.setOnClickListener {
            dismiss()
        }

        // get remaining balance
        var maps = JSONObject()
        dia!!.show()
        serviceConnection.post(true, Constants.URL_GET_REMAINING, maps, object : ServiceApi.CallBackListener {
            override fun callback(result: String) {
                try {
                    val dataJson = JSONObject(result)
                    val dataReturn =  JsonData.getStringData(dataJson, "data")
                    println(dataReturn)
                    println("dsdsddsdsds")
                    price = dataReturn.toDouble()
                    val price2 = price * 1.0
                    // Grouped with two decimals, so 12345.5 shows as "12,345.50" in the default
                    // locale.
                    requireView().findViewById<TextView>(R.id.tvCreditBalance).text = String.format("%,.2f", price2)
                    dia!!.dismiss()

                    // getPercent
                    getPercent_2()
                } catch (e: Exception) {
                    dia!!.dismiss()
                }
            }

            override fun fail(result: String) {
                dia!!.dismiss()
            }
        })

        requireView().findViewById<EditText>(R.id.edtMoney).setText("")
        // The submit button stays hidden until the watcher sees an amount it can compute.
        requireView().findViewById<LinearLayout>(R.id.btnSubmit).visibility = View.GONE
        val price2 = price * 1.0
        // "%,.0f" rounds to a whole number before ".00" is appended, so 1234.56 shows as
        // "1,235.00".
        requireView().findViewById<TextView>(R.id.tvCreditBalance).text = String.format("%,.0f", price2) + ".00"
        requireView().findViewById<TextView>(R.id.tvCreditBalance2).text = "0.00"
        requireView().findViewById<TextView>(R.id.tvCreditBalance3).text = "0.00"

        requireView().findViewById<EditText>(R.id.edtMoney).addTextChangedListener( object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                try {
                    // aa is the balance left, cc the payout after the deduction and dd the fee.
                    // For example, price 1000, input "200" and percent "5" give aa 800, cc
                    // 200/100*95 = 190 and dd 10. toInt rejects "200.5" and empty text, which
                    // routes them to the catch.
                    val aa = price * 1.0 - s.toString().toInt()
                    val cc = s.toString().toDouble() / 100 * (100 - percent.toInt())
                    val dd = s.toString().toDouble() / 100 * percent.toInt()

                    requireView().findViewById<LinearLayout>(R.id.btnSubmit).visibility = View.VISIBLE
                    // Withdrawing exactly the whole balance leaves 0 and is still accepted.
                    if (aa >= 0.0) {
                        requireView().findViewById<TextView>(R.id.tvCreditBalance).text = String.format("%,.0f", aa) + ".00"
                        requireView().findViewById<TextView>(R.id.tvCreditBalance2).text = String.format("%,.0f", cc) + ".00"
                        requireView().findViewById<TextView>(R.id.tvCreditBalance3).text = String.format("%,.0f", dd) + ".00"

                        requireView().findViewById<LinearLayout>(R.id.btnSubmit).visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<TextView>(R.id.tvCreditBalance).setText(R.string.insufficient_balance)
                        requireView().findViewById<TextView>(R.id.tvCreditBalance2).setText(R.string.insufficient_balance)
                        requireView().findViewById<TextView>(R.id.tvCreditBalance3).setText(R.string.insufficient_balance)
                        requireView().findViewById<LinearLayout>(R.id.btnSubmit).visibility = View.GONE
                    }
                } catch (e: Exception) {
                    // Covers empty or non-integer input and an unset percent by restoring the full
                    // balance and hiding submit.
                    requireView().findViewById<TextView>(R.id.tvCreditBalance).text = String.format("%,.0f", (price * 1.0)) + ".00"
                    requireView().findViewById<TextView>(R.id.tvCreditBalance2).text = "0.00"
                    requireView().findViewById<TextView>(R.id.tvCreditBalance3).text = "0.00"
                    requireView().findViewById<LinearLayout>(R.id.btnSubmit).visibility = View.GONE
                }
            }
        })

        // submit withdraw
        requireView().findViewById<LinearLayout>(R.id.btnSubmit).setOnClickListener {
            println("cust_bank_id $cust_bank_id")

            // Only emptiness is checked here; whether the amount exceeds the balance depends on
            // the watcher having hidden the button.
            if (requireView().findViewById<EditText>(R.id.edtMoney).text.length == 0) {
                UtilApps.alerDialog(contexts, resources.getString(R.string.enter_amount))
                return@setOnClickListener
            }


            // check password
            var maps = JSONObject()
            // The password is sent as typed, even if empty.
            maps.put("password", requireView().findViewById<EditText>(R.id.edtPassword).text.toString())
            dia!!.show()
            serviceConnection.post(true, Constants.URL_CHECK_PASSWORD, maps, object : ServiceApi.CallBackListener {
                override fun callback(result: String) {
                    try {
                        val dataJson = JSONObject(result)
                        val status = JsonData.getBooleanData(dataJson, "status")
                        // A false or missing status shows the password error and leaves this
                        // dialog open so the user can retry.
                        if (!status) {
                            val errorDialog = DialogError()
                            errorDialog.setTxt(contexts.resources.getString(R.string.incorrect_password))
                            errorDialog.show((contexts as AppCompatActivity).supportFragmentManager, "MyCustomFragment")
                            dia!!.dismiss()
                        } else {
                            // doWithdraw
                            val cc = requireView().findViewById<EditText>(R.id.edtMoney).text.toString().toDouble() / 100 * (100 - percent.toInt())
                            val dd = requireView().findViewById<EditText>(R.id.edtMoney).text.toString().toDouble() / 100 * percent.toInt()

                            val param = HashMap<String, Any>()
                            param["login_token"] = login_token
                            param["cust_bank_id"] = cust_bank_id
                            param["act_amount"] = requireView().findViewById<EditText>(R.id.edtMoney).text.toString()
                            param["amount"] = cc

                            // The spinner shown before the password check stays up through this
                            // second request.
                            serviceConnection.postForm(true, Constants.URL_CRM_WITHDRAW, param, object : ServiceApi.CallBackListener {
                                override fun callback(result: String) {
                                    try {
                                        val dataJson = JSONObject(result)
                                        val code = JsonData.getIntData(dataJson, "code")
                                        val msg = JsonData.getStringData(dataJson, "msg")

                                        // Both outcomes close this dialog; a non-200 code also
                                        // shows DialogError3 with the server's msg, placed on the
                                        // activity's fragment manager so it outlives this
                                        // fragment.
                                        if (code == 200) {
                                            dismiss()

                                            dia!!.dismiss()
                                        } else {
                                            dismiss()
                                            val errorDialog = DialogError3()
                                            errorDialog.setTxt(msg)
                                            errorDialog.show((contexts as AppCompatActivity).supportFragmentManager, "MyCustomFragment")
                                            dia!!.dismiss()
                                        }
                                    } catch (e: Exception) {}

                                    // Hides the spinner again in case parsing threw before any
                                    // branch dismissed it; dismissing a dialog that is not showing
                                    // does nothing.
                                    try {
                                        dia!!.dismiss()
                                    } catch (e: Exception) {}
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
                    // The failure body may not be JSON, so the parse is wrapped and the progress
                    // dialog is dismissed either way.
                    try {
                        val dataJson = JSONObject(result)
                        val status = JsonData.getBooleanData(dataJson, "status")
                        // Even on the failure path, a body whose status is false shows the same
                        // incorrect-password dialog as the success path.
                        if (!status) {
                            val errorDialog = DialogError()
                            errorDialog.setTxt(contexts.resources.getString(R.string.incorrect_password))
                            errorDialog.show((contexts as AppCompatActivity).supportFragmentManager, "MyCustomFragment")
                        }
                    } catch (e: Exception) {}
                    dia!!.dismiss()
                }
            })
        }
    }

    /**
     * Fetches the deduction rate, whose "data" field holds its own JSON string, so it is parsed a
     * second time to read percent_deduct. Empty data leaves percent and the labels unchanged. The
     * spinner is dismissed on every path, including parse errors.
     */
    fun getPercent_2 () {
        var maps = JSONObject()
        dia!!.show()
        serviceConnection.post(true, Constants.URL_GET_PERCENT, maps, object : ServiceApi.CallBackListener {
            override fun callback(result: String) {
                try {
                    val dataJson = JSONObject(result)
                    val data = JsonData.getStringData(dataJson, "data")

                    if (data.length != 0) {
                        val dataInnerJson = JSONObject(data)
                        val percent_deduct = JsonData.getStringData(dataInnerJson, "percent_deduct")

                        // Stored as the raw string; a value such as "2.5" would later fail toInt,
                        // so every preview would fall to its catch branch.
                        percent = percent_deduct
                        requireView().findViewById<TextView>(R.id.tvLessFees).text = resources.getString(R.string.credit_balance3) + " " + percent_deduct + "%"
                        // With "5", the labels read the credit_balance3 text followed by " 5%",
                        // and warn60, " 5% " and warn61.
                        requireView().findViewById<TextView>(R.id.tvWarn61).text = resources.getString(R.string.warn60) + " " + percent_deduct + "% " + resources.getString(R.string.warn61)
                    }
                } catch (e: Exception) {}

                dia!!.dismiss()
            }

            override fun fail(result: String) {
                dia!!.dismiss()
            }
        })
    }

    /**
     * Lets other code close the dialog.
     */
    fun onUpDateData() {
        dismiss()
    }
}

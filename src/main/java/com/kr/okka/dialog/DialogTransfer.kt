/*
 * Shows a dialog for sending credit to another user, who is found by phone number and role. On
 * start it loads the caller's remaining balance and then the fee percentage. Both values feed a
 * live preview that is recomputed as the amount is typed. Choosing a role, editing the phone field
 * or a failed search clears searchUserByID, so submit only sends to the user returned by a
 * successful search made with the current inputs. All requests go through one ServiceApi instance
 * and share one progress dialog, which each request shows and its callbacks dismiss.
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
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment

import com.bumptech.glide.Glide
import com.kr.okka.R
import com.kr.okka.activity.ActivityProfileCustomer
import com.kr.okka.activity.ActivityTransactionCustomer
import com.kr.okka.model.SearchUserByID
import com.kr.okka.utils.Constants
import com.kr.okka.utils.JsonData
import com.kr.okka.utils.JsonParser
import com.kr.okka.utils.ServiceApi
import com.kr.okka.utils.UtilApps

import de.hdodenhof.circleimageview.CircleImageView

import org.json.JSONObject

/**
 * The host must be an AppCompatActivity, because the error dialogs are shown on its
 * supportFragmentManager. A successful transfer also casts the host to
 * ActivityTransactionCustomer.
 */
class DialogTransfer : DialogFragment() {

    /**
     * Assigned in onStart, so this property can only be read once onStart has run.
     */
    lateinit var contexts: Activity
    lateinit var serviceConnection: ServiceApi
    /**
     * Created once and reused when onStart runs again. It is shared by the balance, percent,
     * search and transfer requests.
     */
    var dia: ProgressDialog? = null
    /**
     * The balance parsed from the server response. It stays 0.0 until that response arrives, so an
     * amount typed before then is checked against zero.
     */
    var price = 0.0
    /**
     * The fee percentage as text from the server. It stays empty until getPercent_2 succeeds, and
     * while empty, percent.toInt() in the amount watcher throws, which sends it to its fallback
     * branch.
     */
    var percent = ""
    var searchUserByID: SearchUserByID? = null
    /**
     * An empty value means no role is chosen, and search refuses to run. The buttons set it to
     * "customer" or "worker", and it is sent as the search's type.
     */
    var type = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        dialog!!.window?.setBackgroundDrawableResource(R.drawable.bg_rec_round_white)
        return inflater.inflate(R.layout.dialog_transfer, container, false)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A plain Dialog subclass, used only to intercept touches before they reach the content.
        return object : Dialog(requireContext()) {
            // Hide the keyboard when touching outside the focused text field
            override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
                // Only a finger-down is checked. Raw screen coordinates are compared with the
                // focused field's global visible rect. For example, a tap at (50, 900) outside a
                // rect of (20, 100)-(700, 160) clears focus and hides the keyboard.
                if (ev.action == MotionEvent.ACTION_DOWN) {
                    val v = currentFocus
                    if (v is EditText) {
                        val outRect = Rect()
                        v.getGlobalVisibleRect(outRect)
                        if (!outRect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                            v.clearFocus()
                            val imm = contexts.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                            imm.hideSoftInputFromWindow(v.windowToken, 0)
                        }
                    }
                }
                // The event is still passed on, so the same tap also reaches the view under it.
                return super.dispatchTouchEvent(ev)
            }
        }
    }

    override fun onStart() {
        super.onStart()

        // Dialog width is 90% of the screen, for example 1080 px gives 972 px. The window height
        // is left to wrap its content.
        val width = (resources.displayMetrics.widthPixels * .9).toInt()
        val height = (resources.displayMetrics.heightPixels * .28).toInt()

        dialog!!.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Back presses and outside touches do not close the dialog. It closes only through the
        // cancel button, the external link button or a successful transfer.
        dialog!!.setCancelable(false)

        // Throws if the fragment is not attached to an activity at this point.
        contexts = this.activity!!
        serviceConnection = ServiceApi()
        serviceConnection.init(contexts)
        if (dia == null) dia = ProgressDialog(contexts)
        dia!!.setMessage(resources.getString(R.string.loading))
        dia!!.setCancelable(false)

        // The recipient card stays hidden until a search succeeds.
        requireView().findViewById<LinearLayout>(R.id.viewUser).visibility = View.GONE
        // Opens an external link with ACTION_VIEW in whatever app handles it, then closes this
        // dialog.
        requireView().findViewById<TextView>(R.id.btnLine).setOnClickListener {
            val i = Intent()
            i.action = Intent.ACTION_VIEW
            i.data = Uri.parse("https://line.example/official")
            contexts.startActivity(i)
            dismiss()
        }
        // Both role buttons start unselected, which matches the empty type.
        requireView().findViewById<TextView>(R.id.btnType1).setTextColor(ContextCompat.getColor(contexts, R.color.black))
        requireView().findViewById<TextView>(R.id.btnType1).setBackgroundResource(R.drawable.bg_rec_round_white2)
        requireView().findViewById<TextView>(R.id.btnType2).setTextColor(ContextCompat.getColor(contexts, R.color.black))
        requireView().findViewById<TextView>(R.id.btnType2).setBackgroundResource(R.drawable.bg_rec_round_white2)
        // Selecting a role restyles both buttons and drops any found recipient, because that user
        // came from a search under the previous role.
        requireView().findViewById<TextView>(R.id.btnType1).setOnClickListener {
            type = "customer"
            requireView().findViewById<TextView>(R.id.btnType1).setTextColor(ContextCompat.getColor(contexts, R.color.orange))
            requireView().findViewById<TextView>(R.id.btnType1).setBackgroundResource(R.drawable.bg_rec_round_btn_select)
            requireView().findViewById<TextView>(R.id.btnType2).setTextColor(ContextCompat.getColor(contexts, R.color.black))
            requireView().findViewById<TextView>(R.id.btnType2).setBackgroundResource(R.drawable.bg_rec_round_white2)

            requireView().findViewById<LinearLayout>(R.id.viewUser).visibility = View.GONE
            searchUserByID = null
        }
        requireView().findViewById<TextView>(R.id.btnType2).setOnClickListener {
            type = "worker"
            requireView().findViewById<TextView>(R.id.btnType1).setTextColor(ContextCompat.getColor(contexts, R.color.black))
            requireView().findViewById<TextView>(R.id.btnType1).setBackgroundResource(R.drawable.bg_rec_round_white2)
            requireView().findViewById<TextView>(R.id.btnType2).setTextColor(ContextCompat.getColor(contexts, R.color.orange))
            requireView().findViewById<TextView>(R.id.btnType2).setBackgroundResource(R.drawable.bg_rec_round_btn_select)

            requireView().findViewById<LinearLayout>(R.id.viewUser).visibility = View.GONE
            searchUserByID = null
        }

        requireView().findViewById<ImageView>(R.id.btnCancel).setOnClickListener {
            dismiss()
        }

        // The balance request has an empty body. Its success path calls getPercent_2, so the two
        // requests run one after the other rather than at the same time.
        var maps = JSONObject()
        dia!!.show()
        serviceConnection.post(true, Constants.URL_GET_REMAINING, maps, object : ServiceApi.CallBackListener {
            override fun callback(result: String?) {
                try {
                    val obj = JSONObject(result!!)
                    val str = JsonData.getStringData(obj, "data")
                    // Throws if "data" is not numeric. The catch then only dismisses the progress
                    // dialog, so the balance text is left unchanged and the percentage is never
                    // fetched.
                    price = str.toDouble()

                    val s = price * 1.0
                    // Formats with grouping and two decimals; with comma grouping, 12345.5 shows
                    // as "12,345.50".
                    requireView().findViewById<TextView>(R.id.tvCreditBalance).text = String.format("%,.2f",s)
                    dia!!.dismiss()
                    getPercent_2()
                }catch (ex: Exception){
                    dia!!.dismiss()
                }
            }

            override fun fail(result: String?) {
                dia!!.dismiss()
            }
        })
        // Submit stays hidden until a valid amount within the balance is typed.
        requireView().findViewById<LinearLayout>(R.id.btnSubmit).visibility = View.GONE
        requireView().findViewById<EditText>(R.id.edtMoney).addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Worked example: with price 1000, percent "10" and input "300", remain = 700, l2 =
            // 90, la = 270 and fee2 = 30. The labels then show 700.00, 270.00 and 30.00. With
            // input "1500", remain is -500, so the insufficient-balance text appears and submit is
            // hidden.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                try {
                    val p = price * 1.0
                    // parseInt throws on empty text or a non-integer such as "12.5". Any such
                    // exception, including one from an empty percent, falls through to the catch
                    // branch.
                    val remain = p - Integer.parseInt(s.toString())

                    val l2 = (100 - percent.toInt())
                    val la = s.toString().toDouble()/100 * l2.toDouble()

                    val fee = (percent.toInt())
                    val fee2 = s.toString().toDouble()/100 * fee.toDouble()
                    // Made visible before the branch is chosen; the insufficient-balance branch
                    // hides it again.
                    requireView().findViewById<LinearLayout>(R.id.btnSubmit).visibility = View.VISIBLE
                    if (remain >= 0) {
                        // "%,.0f" rounds to a whole number before ".00" is appended. For example,
                        // la = 26.7 is shown as "27.00".
                        requireView().findViewById<TextView>(R.id.tvCreditBalance).text = String.format("%,.0f", remain)+".00"
                        requireView().findViewById<TextView>(R.id.tvCreditBalance2).text = String.format("%,.0f", la)+".00"
                        requireView().findViewById<TextView>(R.id.tvCreditBalance3).text = String.format("%,.0f", fee2)+".00"
                        requireView().findViewById<LinearLayout>(R.id.btnSubmit).visibility = View.VISIBLE
                    }else{
                        requireView().findViewById<TextView>(R.id.tvCreditBalance).text = resources.getString(R.string.insufficient_balance)
                        requireView().findViewById<TextView>(R.id.tvCreditBalance2).text = resources.getString(R.string.insufficient_balance)
                        requireView().findViewById<TextView>(R.id.tvCreditBalance3).text = resources.getString(R.string.insufficient_balance)
                        requireView().findViewById<LinearLayout>(R.id.btnSubmit).visibility = View.GONE
                    }
                }catch (e: Exception){
                    // The fallback restores the full balance, zeroes the net and fee labels, and
                    // hides submit.
                    val p = price * 1.0
                    val s = p
                    requireView().findViewById<TextView>(R.id.tvCreditBalance).text = String.format("%,.0f", s)+".00"
                    requireView().findViewById<TextView>(R.id.tvCreditBalance2).text = "0.00"
                    requireView().findViewById<TextView>(R.id.tvCreditBalance3).text = "0.00"
                    requireView().findViewById<LinearLayout>(R.id.btnSubmit).visibility = View.GONE
                }
            }
        })
        // Checks run in order: password, then amount, then a found recipient. The first one that
        // fails shows an alert and stops the submit.
        requireView().findViewById<LinearLayout>(R.id.btnSubmit).setOnClickListener {
            if (requireView().findViewById<EditText>(R.id.edtPassword).text.isEmpty()) {
                UtilApps.alerDialog(contexts, resources.getString(R.string.input_password))
                return@setOnClickListener
            }
            if (requireView().findViewById<EditText>(R.id.edtMoney).text.isEmpty()) {
                UtilApps.alerDialog(contexts, resources.getString(R.string.enter_amount))
                return@setOnClickListener
            }
            // A missing recipient is reported with the enter-phone prompt, because a recipient is
            // only set by a successful phone search.
            if (searchUserByID == null) {
                UtilApps.alerDialog(contexts, resources.getString(R.string.enter_phone))
                return@setOnClickListener
            }
            val maps = JSONObject()
            // The recipient is whoever the last successful search returned, unless the phone or
            // role has changed since, which clears it. The amount is sent exactly as typed.
            maps.put("user_id", searchUserByID!!.id)
            maps.put("password", requireView().findViewById<EditText>(R.id.edtPassword).text.toString())
            maps.put("amount", requireView().findViewById<EditText>(R.id.edtMoney).text.toString())
            dia!!.show()
            // A false status with message "money" asks the user to top up. Any other false status
            // opens the contact-staff dialog. A true status refreshes the host screen and closes
            // this dialog.
            serviceConnection.post(true, Constants.URL_CUSTOMER_TRANSFER, maps, object : ServiceApi.CallBackListener{
                override fun callback(result: String?) {
                    try {
                        val obj = JSONObject(result!!)
                        val status = JsonData.getBooleanData(obj, "status")
                        val msg = JsonData.getStringData(obj, "message")
                        if (!status) {
                            if (msg == "money") {
                                UtilApps.alerDialog(contexts, resources.getString(R.string.please_top_up))
                            } else {
                                val dialog = DialogContactStaff()
                                dialog.show((contexts as AppCompatActivity).supportFragmentManager, "MyCustomFragment")
                            }
                        } else {
                            // If the host is not ActivityTransactionCustomer, this cast throws.
                            // The catch then only dismisses the progress dialog, and this dialog
                            // stays open.
                            val at = (activity as ActivityTransactionCustomer?)!!
                            at.onUpDateData()
                            dismiss()
                        }
                        dia!!.dismiss()
                    } catch (ex: Exception) {
                        dia!!.dismiss()
                    }
                }

                // Repeats the callback's false-status handling for error responses. A true status
                // in a failure body only dismisses the progress dialog.
                override fun fail(result: String?) {
                    // A failure body that is not JSON only dismisses the progress dialog.
                    val obj = try { JSONObject(result!!) } catch (e: Exception) { dia!!.dismiss(); return }
                    val status = JsonData.getBooleanData(obj, "status")
                    val msg = JsonData.getStringData(obj, "message")
                    if (!status) {
                        if (msg == "money") {
                            UtilApps.alerDialog(contexts, resources.getString(R.string.please_top_up))
                        } else {
                            val dialog = DialogContactStaff()
                            dialog.show((contexts as AppCompatActivity).supportFragmentManager, "MyCustomFragment")
                        }
                    }
                    dia!!.dismiss()
                }
            })
        }
        // Any edit to the phone number drops the found recipient and hides its card, so submit
        // cannot target a stale user.
        requireView().findViewById<EditText>(R.id.edtUserID).addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                requireView().findViewById<LinearLayout>(R.id.viewUser).visibility = View.GONE
                searchUserByID = null
            }
        })
        // A search needs both a phone number and a selected role before it sends a request.
        requireView().findViewById<LinearLayout>(R.id.btnSearch).setOnClickListener {
            if (requireView().findViewById<EditText>(R.id.edtUserID).text.toString().isEmpty()) {
                UtilApps.alerDialog(contexts, resources.getString(R.string.enter_phone))
                return@setOnClickListener
            }
            if (type == "") {
                UtilApps.alerDialog(contexts, resources.getString(R.string.please_select_status))
                return@setOnClickListener
            }
            val maps = JSONObject()
            maps.put("phone_number", requireView().findViewById<EditText>(R.id.edtUserID).text.toString())
            maps.put("type", type)
            dia!!.show()
            serviceConnection.post(true, Constants.URL_SEARCH_USER_PHONE_NUMBER, maps, object : ServiceApi.CallBackListener{
                override fun callback(result: String?) {
                    try {
                        // If parsing throws, the catch only dismisses the progress dialog, and the
                        // card and recipient keep their previous state.
                        searchUserByID = JsonParser.parseSearchUserByID(result!!)
                        requireView().findViewById<LinearLayout>(R.id.viewUser).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tvName).text = searchUserByID!!.first_name
                        // The image path is Constants.HEAD_IMG joined with the user's
                        // profile_image. The placeholder shows while the image loads.
                        Glide.with(contexts).load(Constants.HEAD_IMG + searchUserByID?.profile_image).placeholder(R.drawable.icon)
                                .into(requireView().findViewById<CircleImageView>(R.id.img))
                        // Any user_type other than "customer" is labelled as a service provider.
                        if (searchUserByID!!.user_type.equals("customer")) {
                            requireView().findViewById<TextView>(R.id.tvType).setText(R.string.customer)
                            requireView().findViewById<TextView>(R.id.tvType).setBackgroundResource(R.drawable.bg_rec_round_blue4)
                        } else {
                            requireView().findViewById<TextView>(R.id.tvType).setText(R.string.service_provider)
                            requireView().findViewById<TextView>(R.id.tvType).setBackgroundResource(R.drawable.bg_rec_round_red)
                        }

                        // Only customers get listeners that open their profile. For other users
                        // the listeners are replaced with empty ones, so a handler left from an
                        // earlier customer result does not remain on the views.
                        if (searchUserByID!!.user_type.equals("customer")) {
                            requireView().findViewById<TextView>(R.id.tvName).setOnClickListener {
                                val intent = Intent(contexts, ActivityProfileCustomer::class.java)
                                intent.putExtra("id", searchUserByID!!.id.toString())
                                contexts.startActivity(intent)
                            }
                            requireView().findViewById<CircleImageView>(R.id.img).setOnClickListener {
                                val intent = Intent(contexts, ActivityProfileCustomer::class.java)
                                intent.putExtra("id", searchUserByID!!.id.toString())
                                contexts.startActivity(intent)
                            }
                        } else {
                            requireView().findViewById<TextView>(R.id.tvName).setOnClickListener {

                            }
                            requireView().findViewById<CircleImageView>(R.id.img).setOnClickListener {

                            }
                        }
                        dia!!.dismiss()
                    }catch (ex: Exception){
                        dia!!.dismiss()
                    }
                }

                // A non-JSON body only dismisses the progress dialog. A false status shows a
                // not-found error. After any parsed failure body, the recipient is cleared and its
                // card is hidden.
                override fun fail(result: String?) {
                    val obj = try { JSONObject(result!!) } catch (e: Exception) { dia!!.dismiss(); return }
                    val status = JsonData.getBooleanData(obj, "status")
                    JsonData.getStringData(obj, "message")
                    if (!status) {
                        val dialog = DialogError()
                        dialog.setTxt(contexts.resources.getString(R.string.not_found))
                        dialog.show((contexts as AppCompatActivity).supportFragmentManager, "MyCustomFragment")
                    }
                    searchUserByID = null
                    requireView().findViewById<LinearLayout>(R.id.viewUser).visibility = View.GONE
                    dia!!.dismiss()
                }
            })
        }
    }

    /**
     * Fetches the fee percentage. The "data" field holds a JSON object encoded as a string, and
     * its percent_deduct value is stored in percent and shown in two labels. Empty data leaves
     * percent unchanged, parse errors are ignored, and the progress dialog is dismissed in both
     * the callback and the fail paths.
     */
    fun getPercent_2() {
        val maps = JSONObject()
        dia!!.show()
        serviceConnection.post(true, Constants.URL_GET_PERCENT, maps, object : ServiceApi.CallBackListener {
            override fun callback(result: String?) {
                try {
                    val obj = JSONObject(result!!)
                    val data = JsonData.getStringData(obj, "data")
                    if (data.isNotEmpty()) {
                        val obj3 = JSONObject(data)
                        val percent_deduct = JsonData.getStringData(obj3, "percent_deduct")
                        percent = percent_deduct
                        // For example, a percent_deduct of "10" adds " 10%" after the fee label
                        // text.
                        requireView().findViewById<TextView>(R.id.tvLessFees).text = resources.getString(R.string.credit_balance3) + " ${percent_deduct}%"
                        requireView().findViewById<TextView>(R.id.tvWarn62).text = resources.getString(R.string.warn60) + " ${percent_deduct}% "+resources.getString(R.string.warn62)
                    }
                } catch (ignored: Exception) {
                }
                dia!!.dismiss()
            }

            override fun fail(result: String?) {
                dia!!.dismiss()
            }
        })
    }
}

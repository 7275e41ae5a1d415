/*
 * Shows the customer's pop-up notifications from the server in a modal list, and opens a chat, job
 * or board screen for a tapped entry once the server accepts that it was read. All setup runs in
 * onStart: it binds contexts, builds the ServiceApi and ProgressDialog, wires the close, "hide"
 * checkbox and read-all buttons, then requests the list. A row tap dismisses the dialog, posts the
 * read request, and only on success calls clickNoti with the row's type and job_id.
 */
package com.kr.okka.dialog

import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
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
import com.kr.okka.activity.ActivityBoardDetailCustomer
import com.kr.okka.activity.ActivityChatListFCMGroup
import com.kr.okka.activity.ActivityJobByID
import com.kr.okka.adapter.AdapterNotiPopUp
import com.kr.okka.model.InfoUserCustomer
import com.kr.okka.model.NotiPopUp
import com.kr.okka.utils.Constants
import com.kr.okka.utils.JsonParser
import com.kr.okka.utils.ServiceApi
import com.kr.okka.utils.UtilApps

import org.json.JSONObject

class DialogNotiPopUpCustomerPage1 : DialogFragment() {

    /**
     * Assigned in onStart and read later by the keyboard-hiding touch handler, every request
     * callback and clickNoti.
     */
    lateinit var contexts : Activity
    lateinit var serviceConnection : ServiceApi
    /**
     * Loading spinner. Only read-all shows it, but both callbacks of the list request also dismiss
     * it.
     */
    var dia: ProgressDialog? = null

    private lateinit var adapterNotiPopUp : AdapterNotiPopUp
    /**
     * Cleared before each fill so that a repeated onStart does not append the same entries twice.
     */
    var listNotiPopUp : ArrayList<NotiPopUp> = ArrayList()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // DialogFragment builds the dialog in onCreateDialog before calling onCreateView, so the
        // `!!` here has a dialog to act on.
        dialog!!.window?.setBackgroundDrawableResource(R.drawable.bg_rec_round_white)
        return inflater.inflate(R.layout.dialog_noti_popup, container,false)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Anonymous Dialog subclass, so that every touch on the dialog passes through the keyboard
        // check below.
        return object : Dialog(requireContext()){
            // Hide the keyboard when touching outside the focused EditText
            override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
                if (ev.action == MotionEvent.ACTION_DOWN) {
                    val v = currentFocus
                    if (v is EditText) {
                        val outRect = Rect()
                        v.getGlobalVisibleRect(outRect)
                        // A tap outside the focused EditText's visible bounds drops its focus and
                        // hides the soft keyboard. A tap inside leaves the keyboard open.
                        if (!outRect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                            v.clearFocus()
                            val imm = contexts.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                            imm.hideSoftInputFromWindow(v.windowToken, 0)
                        }
                    }
                }
                // The event is always passed on, so the tap still reaches its target after the
                // keyboard is hidden.
                return super.dispatchTouchEvent(ev)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Width is 90% of the screen, e.g. 1080 px gives 972 px. The height argument is
        // WRAP_CONTENT.
        val width = (resources.displayMetrics.widthPixels * 0.9).toInt()
        val height = (resources.displayMetrics.heightPixels * 0.28).toInt()
        dialog!!.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Back and outside taps do not close the dialog. Only btnCancel, read-all or a row tap
        // close it.
        dialog!!.setCancelable(false)

        contexts = requireActivity()

        serviceConnection = ServiceApi()
        serviceConnection.init(contexts)

        dia = ProgressDialog(contexts)
        dia!!.setMessage(resources.getString(R.string.loading))
        dia!!.setCancelable(false)

        requireView().findViewById<ImageView>(R.id.btnCancel).setOnClickListener {
            dismiss()
        }

        // Toggles check and stores "1" or "0" through UtilApps.setHideNotiCustmer, swapping the
        // checkbox icon to match.
        requireView().findViewById<LinearLayout>(R.id.btnCheck).setOnClickListener {
            if (!check){
                check = true
                requireView().findViewById<ImageView>(R.id.imgCheckBox).setImageResource(R.drawable.icn24_checkbox_active)
                UtilApps.setHideNotiCustmer(contexts, "1")
            }else{
                check = false
                requireView().findViewById<ImageView>(R.id.imgCheckBox).setImageResource(R.drawable.icn24_checkbox_inactive)
                UtilApps.setHideNotiCustmer(contexts, "0")
            }
        }

        requireView().findViewById<LinearLayout>(R.id.btnReadAll).setOnClickListener {
            val maps = JSONObject()

            dia!!.show()
            // The request body is an empty JSONObject. Success and failure both close the spinner
            // and the dialog, so the dialog closes even when the call fails.
            serviceConnection.post(true,Constants.URL_READ_ALL_POPUP,maps,object : ServiceApi.CallBackListener{
                override fun callback(result: String) {
                    dia!!.dismiss()
                    dismiss()
                }

                override fun fail(result: String) {
                    dia!!.dismiss()
                    dismiss()
                }
            })
        }


        adapterNotiPopUp = AdapterNotiPopUp(contexts)
        val rclNotiPopUp : RecyclerView? = dialog!!.findViewById(R.id.recNotiPopUp)
        val layoutManager4 : RecyclerView.LayoutManager = LinearLayoutManager(contexts, RecyclerView.VERTICAL, false)
        rclNotiPopUp!!.layoutManager = layoutManager4
        rclNotiPopUp.adapter = adapterNotiPopUp
        rclNotiPopUp.isNestedScrollingEnabled = true

        // On success the parsed list goes to the adapter, and only then is the row listener
        // attached.
        serviceConnection.get(true,Constants.URL_GET_MY_NOTI_POPUP, object : ServiceApi.CallBackListener{
            override fun callback(result: String) {
                listNotiPopUp.clear()
                listNotiPopUp.addAll(JsonParser.parseNotiPopUpList(result))
                adapterNotiPopUp.addAll(listNotiPopUp)

                adapterNotiPopUp.setOnEventListener(object : AdapterNotiPopUp.OnEventListener{ override fun onEvent(position: Int) {
                    // The dialog is dismissed before the read request is sent. The callbacks still
                    // reach contexts and adapterNotiPopUp through this fragment's fields.
                    dismiss()

                    val maps = JSONObject()
                    maps.put("id",adapterNotiPopUp.getItem(position).id)
                    maps.put("job_id",adapterNotiPopUp.getItem(position).job_id)
                    // If the read request fails, nothing happens: the dialog is already gone and
                    // no screen opens.
                    serviceConnection.post(false,Constants.URL_READ_MY_NOTI_POPUP,maps,object : ServiceApi.CallBackListener{
                        override fun callback(result: String) {
                            val type = adapterNotiPopUp.getItem(position).type
                            val job_id = adapterNotiPopUp.getItem(position).job_id

                            clickNoti(type,job_id.toInt())
                        }

                        override fun fail(result: String) {

                        }
                    })
                }
                })

                dia!!.dismiss()
            }

            override fun fail(result: String) {
                dia!!.dismiss()
            }
        })

    }

    /**
     * Checkbox state for btnCheck. It starts false for each new dialog instance.
     */
    var check = false

    /**
     * "chat" needs one more request to get the customer's name and image before opening the chat
     * list. "meet" and "board" start their activity at once, and any other type does nothing. The
     * "meet" screen receives job_id as a String, while "board" and "chat" receive it as an Int.
     */
    fun clickNoti(type: String, job_id : Int) {
        when (type) {
            "chat" -> {
                val maps = JSONObject()
                // The stored user id is converted with toInt, both for the request body and for
                // the intent extra.
                maps.put("user_id", UtilApps.getUserID(contexts).toInt())
                serviceConnection.post(false, Constants.URL_GET_INFO_CUSTOMER, maps, object : ServiceApi.CallBackListener {
                    override fun callback(result: String) {
                        val infoUserCustomer: InfoUserCustomer? = JsonParser.parseInfoUserCustomer(result)
                        val intent = Intent(contexts, ActivityChatListFCMGroup::class.java)
                        intent.putExtra("user_id", UtilApps.getUserID(contexts).toInt())
                        intent.putExtra("job_id", job_id)
                        // parseInfoUserCustomer returns a nullable value, and `!!` throws here if
                        // it is null.
                        intent.putExtra("userName", infoUserCustomer!!.first_name)
                        intent.putExtra("profile_image", infoUserCustomer.profile_image)

                        contexts.startActivity(intent)
                        // Passing 0, 0 opens the new activity without a transition animation.
                        contexts.overridePendingTransition(0, 0)
                    }

                    override fun fail(result: String) {
                    }
                })
            }

            "meet" -> {
                val intent = Intent(contexts, ActivityJobByID::class.java)
                intent.putExtra("job_id",job_id.toString())
                contexts.startActivity(intent)
                contexts.overridePendingTransition(0, 0)
            }

            "board" -> {
                val intent = Intent(contexts, ActivityBoardDetailCustomer::class.java)
                intent.putExtra("job_id",job_id)
                contexts.startActivity(intent)
                contexts.overridePendingTransition(0, 0)
            }
        }
    }

}

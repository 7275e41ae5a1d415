/*
 * Shows the worker's popup notifications in a vertical list loaded from the server, inside a
 * dialog that fills 90% of the screen width. onStart sets everything up: it creates the shared
 * fields, connects the checkbox, cancel and read-all buttons, and starts the fetch that fills the
 * adapter. Tapping an item closes the dialog and posts a read request for it. When that request
 * succeeds, clickNoti opens a chat, job or board screen based on the item's type. The listeners
 * and clickNoti use contexts, serviceConnection and dia, which are only assigned in onStart.
 */
package com.kr.okka.dialog

import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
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
import com.kr.okka.activity.ActivityBoardDetailMyProvider
import com.kr.okka.activity.ActivityChatListFCMGroup
import com.kr.okka.activity.ActivityJobByIDWorker
import com.kr.okka.adapter.AdapterNotiPopUp
import com.kr.okka.model.NotiPopUp
import com.kr.okka.utils.Constants
import com.kr.okka.utils.JsonParser
import com.kr.okka.utils.ServiceApi
import com.kr.okka.utils.UtilApps

import org.json.JSONObject

class DialogNotiPopUpWorkerPage1 : DialogFragment() {
    lateinit var contexts : Activity
    lateinit var serviceConnection : ServiceApi
    /**
     * Cleared before each refill so a repeated fetch replaces the list instead of appending
     * duplicates.
     */
    var  listNotiPopUp : ArrayList<NotiPopUp> = arrayListOf()

    private lateinit var adapterNotiPopUp : AdapterNotiPopUp
    /**
     * Mirrors the checkbox; it starts false, so the first tap ticks the box and stores "1".
     */
    var check : Boolean = false
    var dia : ProgressDialog? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // DialogFragment builds the dialog through onCreateDialog before inflating the view, so
        // dialog is already set when this runs.
        dialog!!.window?.setBackgroundDrawableResource(R.drawable.bg_rec_round_white)

        return inflater.inflate(R.layout.dialog_noti_popup, container, false)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // An anonymous Dialog subclass, used so touches can be intercepted before the dialog's
        // views receive them.
        return object : Dialog(requireContext()) {
            // Touching outside a focused EditText clears its focus and hides the keyboard
            override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
                if (ev.action == MotionEvent.ACTION_DOWN) {
                    val v: View? = currentFocus
                    if (v is EditText) {
                        val outRect = Rect()
                        v.getGlobalVisibleRect(outRect)
                        // Only a touch outside the focused field's visible rectangle drops focus;
                        // a touch inside the field leaves the keyboard up.
                        if (!outRect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {

                            v.clearFocus()
                            val imm: InputMethodManager =
                                contexts.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
                            imm.hideSoftInputFromWindow(v.windowToken, 0)

                        }
                    }
                }
                // The event is always passed on, so the touched view still gets its click after
                // focus handling.
                return super.dispatchTouchEvent(ev)
            }
        }
    }
    override fun onStart() {
        super.onStart()

        // For example, a 1080 px wide screen gives a 972 px dialog; the height wraps the content.
        val width = (resources.displayMetrics.widthPixels * 0.90).toInt()
        val height = (resources.displayMetrics.heightPixels * 0.28).toInt()
        dialog!!.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        // With back and outside taps disabled, btnCancel, read-all and item taps are the ways this
        // code closes the dialog.
        dialog!!.setCancelable(false)
        // Assigned here rather than at construction, so they are rebuilt every time the fragment
        // starts.
        contexts = activity!!
        serviceConnection = ServiceApi()
        serviceConnection.init(contexts)

        dia = ProgressDialog(contexts)
        dia!!.setMessage(resources.getString(R.string.loading))
        dia!!.setCancelable(false)

        requireView().findViewById<ImageView>(R.id.btnCancel).setOnClickListener {
            dismiss()
        }

        requireView().findViewById<LinearLayout>(R.id.btnCheck).setOnClickListener {
            if (!check) {
                check = true
                requireView().findViewById<ImageView>(R.id.imgCheckBox).setImageResource(R.drawable.icn24_checkbox_active)
                // The hide flag is stored as the string "1" and is cleared with "0" in the other
                // branch.
                UtilApps.setHideNotiWorker(contexts, "1")
            } else {
                check = false
                requireView().findViewById<ImageView>(R.id.imgCheckBox).setImageResource(R.drawable.icn24_checkbox_inactive)
                UtilApps.setHideNotiWorker(contexts, "0")

            }
        }

        requireView().findViewById<LinearLayout>(R.id.btnReadAll).setOnClickListener {
            // The body is empty, so the request names no notification ids.
            val maps = JSONObject()
            dia!!.show()
            // Both outcomes dismiss the progress dialog and this dialog, so a failed request still
            // closes the popup.
            serviceConnection.post(true, Constants.URL_READ_ALL_POPUP, maps, object : ServiceApi.CallBackListener {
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
        // Looked up through the dialog because the inflated layout is its content view.
        val meetingList = dialog!!.findViewById<RecyclerView>(R.id.recNotiPopUp)
        val layoutManager = LinearLayoutManager(contexts, LinearLayoutManager.VERTICAL, false)
        meetingList.layoutManager = layoutManager
        meetingList.adapter = adapterNotiPopUp
        meetingList.isNestedScrollingEnabled = true

        serviceConnection.get(true, Constants.URL_GET_MY_NOTI_POPUP, object : ServiceApi.CallBackListener {
            override fun callback(result: String) {
                listNotiPopUp.clear()
                listNotiPopUp.addAll(JsonParser.parseNotiPopUpList(result))
                adapterNotiPopUp.addAll(listNotiPopUp)
                // The click listener is attached only after the list arrives; position indexes the
                // adapter's items.
                adapterNotiPopUp.setOnEventListener { position ->
                    dismiss()
                    val maps = JSONObject()
                    maps.put("id", adapterNotiPopUp.getItem(position).id)
                    maps.put("job_id", adapterNotiPopUp.getItem(position).job_id)
                    serviceConnection.post(false, Constants.URL_READ_MY_NOTI_POPUP, maps, object : ServiceApi.CallBackListener {
                        override fun callback(result: String) {
                            val type = adapterNotiPopUp.getItem(position).type
                            val jobId = adapterNotiPopUp.getItem(position).job_id
                            // toInt throws if job_id is not numeric; navigation only happens when
                            // the read request succeeds.
                            clickNoti(type, jobId.toInt())
                        }

                        // A failed read request is ignored, so no screen opens.
                        override fun fail(result: String) {

                        }


                    })
                }
                dia!!.dismiss()
            }

            override fun fail(result: String) {
                dia!!.dismiss()
            }

        })
    }

    fun clickNoti(type : String, job_id : Int) {
        // A type other than "chat", "meet" or "board" matches no branch and does nothing.
        when (type) {
            "chat" -> {
                val maps = JSONObject()
                maps.put("user_id", UtilApps.getUserID(contexts).toInt())
                serviceConnection.post(false, Constants.URL_GET_INFO, maps, object :
                    ServiceApi.CallBackListener {
                    override fun callback(result: String) {
                        // The !! throws if parsing yields null, before any activity starts.
                        val infoUserWorker = JsonParser.parseInfoUserCustomer(result)
                        contexts.startActivity(
                            Intent(contexts, ActivityChatListFCMGroup::class.java).putExtra("user_id", UtilApps.getUserID(contexts).toInt()).putExtra("job_id",
                                job_id).putExtra("userName", infoUserWorker!!.first_name).putExtra("profile_image", infoUserWorker.profile_image)
                        )
                        // A transition of (0,0) switches screens without animation, matching the
                        // other branches.
                        contexts.overridePendingTransition(0,0)
                    }

                    override fun fail(result: String) {

                    }


                })
            }

            "meet" -> {
                // This branch sends job_id as a String, while chat and board send it as an Int.
                contexts.startActivity(
                    Intent(contexts, ActivityJobByIDWorker::class.java).putExtra("job_id", job_id.toString())
                )
                contexts.overridePendingTransition(0,0)
            }


            "board" -> {
                contexts.startActivity(
                    Intent(contexts, ActivityBoardDetailMyProvider::class.java).putExtra(
                        "job_id", job_id
                    )
                )
                contexts.overridePendingTransition(0,0)
            }
        }
    }
}

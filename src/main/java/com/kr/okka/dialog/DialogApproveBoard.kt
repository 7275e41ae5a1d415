/*
 * Shows a non-cancelable confirmation dialog where the user adds a remark and ticks an optional
 * buddy box, then posts a board request for jobId to the worker-add-board endpoint. onStart does
 * the setup: it sizes the window, builds the ServiceApi and progress dialog, and wires the cancel,
 * checkbox and submit listeners. The custom Dialog from onCreateDialog hides the soft keyboard
 * when a touch lands outside the focused text field. On success the host activity, cast to
 * ActivityBoardDetailProvider, is asked to refresh and the dialog closes; a false status shows an
 * error dialog instead.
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
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment

import com.kr.okka.R
import com.kr.okka.activity.ActivityBoardDetailProvider
import com.kr.okka.utils.Constants
import com.kr.okka.utils.JsonData
import com.kr.okka.utils.ServiceApi

import org.json.JSONObject

class DialogApproveBoard : DialogFragment() {
    lateinit var serviceConnection: ServiceApi
    /**
     * Sent as job_id on submit; it stays empty unless the caller sets it before the dialog is
     * shown.
     */
    var jobId = ""
    var dia: ProgressDialog? = null
    /**
     * Tracks the buddy checkbox; btnBuddy flips it and submit sends it as is_buddy 1 or 0.
     */
    var check = false
    /**
     * Assigned from the host activity in onStart; the touch handler and the response callbacks
     * read it, so they rely on onStart having run.
     */
    lateinit var contexts:Activity
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // onCreateDialog has already run at this point, so dialog is non-null and the rounded
        // background can be applied to its window.
        dialog!!.window?.setBackgroundDrawableResource(R.drawable.bg_rec_round_white)
        return inflater.inflate(R.layout.dialog_approve_board, container, false)
    }
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return object : Dialog(requireContext()) {
            override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
                // Only the initial press is checked, so a drag that starts inside the field keeps
                // the keyboard open.
                if (ev.action == MotionEvent.ACTION_DOWN) {
                    currentFocus?.let { view ->
                        // compute need to hide keyboard or not.
                        if (view is EditText) {
                            val outRect = Rect()
                            view.getGlobalVisibleRect(outRect)
                            // Raw coordinates are screen-based, matching the global visible rect;
                            // for example, a tap below the field's bottom edge clears focus and
                            // hides the keyboard.
                            if (!outRect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                                view.clearFocus()
                                // hide keyboard in touch outside editText
                                val imm = contexts!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                                imm.hideSoftInputFromWindow(view.windowToken, 0)
                            }
                        }
                    }
                }
                // The event is always passed on, so the touched view still receives it.
                return super.dispatchTouchEvent(ev)
            }
        }
    }
    override fun onStart() {
        super.onStart()
        val displayMetrics = resources.displayMetrics
        // Width is 90% of the screen, so a 1080 px wide display gives 972 px; height wraps the
        // content.
        val deviceWidth = (displayMetrics.widthPixels * 0.9).toInt()
        val deviceHeight = (displayMetrics.heightPixels * 0.3).toInt()
        dialog!!.window?.setLayout(deviceWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Disables back-press and outside-tap dismissal, so only btnCancel or a server response
        // closes it.
        dialog!!.setCancelable(false)
        contexts = activity!!
        serviceConnection = ServiceApi()
        serviceConnection.init(contexts)
        dia = ProgressDialog(contexts)
        dia!!.setMessage(resources.getString(R.string.loading))
        dia!!.setCancelable(false)
        val btnCancel: ImageView = requireView().findViewById(R.id.btnCancel)
        btnCancel.setOnClickListener {
            dismiss()
        }
        val btnBuddy: LinearLayout = requireView().findViewById(R.id.btnBuddy)
        btnBuddy.setOnClickListener {
            // Each tap toggles the flag and swaps the checkbox icon to match.
            if (!check) {
                check = true
                val imgBuddy: ImageView = requireView().findViewById(R.id.imgBuddy)
                imgBuddy.setImageResource(R.drawable.icn24_checkbox_active)
            } else {
                check = false
                val imgBuddy: ImageView = requireView().findViewById(R.id.imgBuddy)
                imgBuddy.setImageResource(R.drawable.icn24_checkbox_inactive)
            }
        }
        val btnSubmit: LinearLayout = requireView().findViewById(R.id.btnSubmit)
        btnSubmit.setOnClickListener {
            val maps = JSONObject()
            maps.put("job_id", jobId)
            // Price is always sent as zero from this dialog.
            maps.put("price", 0)
            val edtRemark: EditText = requireView().findViewById(R.id.edtRemark)
            maps.put("remark", edtRemark.text)
            if (!check) {
                maps.put("is_buddy", 0)
            } else {
                maps.put("is_buddy", 1)
            }
            // Shown before the request; every branch of both callbacks dismisses it.
            dia!!.show()
            val s = Constants.URL_WORKER_ADD_BOARD
            serviceConnection.post(true, s, maps, object : ServiceApi.CallBackListener {
                override fun callback(result: String) {
                    try {
                        val json = JSONObject(result)
                        val status: Boolean = JsonData.getBooleanData(json, "status")
                        val message: String = JsonData.getStringData(json, "message")
                        // A false status keeps this dialog open and shows the rejection text in
                        // DialogError.
                        if (!status) {
                            val myDialogFragment = DialogError()
                            myDialogFragment.setTxt(contexts!!.resources.getString(R.string.dialog_reject))
                            myDialogFragment.show((contexts as AppCompatActivity).supportFragmentManager, "MyCustomFragment")
                        } else {
                            // The host activity must implement ActivityBoardDetailProvider so the
                            // board detail can reload.
                            val provider = activity as ActivityBoardDetailProvider?
                            provider!!.onUpDateData()
                            dismiss()
                        }
                        dia!!.dismiss()
                    } catch (e: Exception) {
                        dia!!.dismiss()
                    }
                }
                override fun fail(result: String) {
                    // An unparseable failure body closes both dialogs without showing an error.
                    val json = try { JSONObject(result) } catch (e: Exception) { dismiss(); dia!!.dismiss(); return }
                    val status: Boolean = JsonData.getBooleanData(json, "status")
                    val message: String = JsonData.getStringData(json, "message")
                    if (!status) {
                        val myDialogFragment = DialogError()
                        myDialogFragment.setTxt(contexts!!.resources.getString(R.string.dialog_reject))
                        myDialogFragment.show((contexts as AppCompatActivity).supportFragmentManager, "MyCustomFragment")
                    }
                    // Unlike the success callback, the fail path closes this dialog whatever the
                    // status.
                    dismiss()
                    dia!!.dismiss()
                }
            })
        }
    }
}

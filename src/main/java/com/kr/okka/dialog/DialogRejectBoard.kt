/*
 * Shows a modal dialog where the user types a remark and rejects or cancels a job or board entry.
 * Callers set jobId, jobWorkerId and type before showing it. onStart builds the ServiceApi client
 * and a ProgressDialog, sets the title, and wires the close and submit buttons. On submit, type
 * picks one of three endpoints and the fields to send. A true "status" reply tells the host
 * activity to refresh and closes this dialog. A false one opens DialogContactStaff.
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
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment

import com.kr.okka.R
import com.kr.okka.activity.ActivityBoardDetailCustomer
import com.kr.okka.activity.ActivityBoardDetailMyProvider
import com.kr.okka.activity.ActivityJobByID
import com.kr.okka.activity.ActivityMainCustomer
import com.kr.okka.utils.Constants
import com.kr.okka.utils.JsonData
import com.kr.okka.utils.ServiceApi

import org.json.JSONObject

/**
 * Recognised type values are worker, worker2, workerBoard, customer, customer2, customerBoard and
 * customerBoardUser. With any other value, submit sends nothing and the layout's own title stays.
 */
class DialogRejectBoard : DialogFragment() {
    /**
     * Created anew in every onStart, so it must not be used before the dialog has started.
     */
    lateinit var serviceConnection: ServiceApi
    /**
     * Set to the hosting activity in onStart. The touch handler and every DialogContactStaff
     * launch read it, so they depend on onStart having run first.
     */
    lateinit var contexts: Activity
    /**
     * Sent as job_id by all three request branches.
     */
    var jobId: String = ""
    /**
     * Sent as job_worker_id only by the worker-type and customerBoardUser branches.
     */
    var jobWorkerId: String = ""
    /**
     * Picks the title, the endpoint, the request fields and which host activity method refreshes
     * after success.
     */
    var type: String = ""
    // Setter form used by Kotlin callers
    @JvmName("setJobIdOf") fun setJobId(v: String) { jobId = v }
    @JvmName("setJobWorkerIdOf") fun setJobWorkerId(v: String) { jobWorkerId = v }
    @JvmName("setTypeOf") fun setType(v: String) { type = v }
    /**
     * Kept across onStart calls and created only when still null, so restarting the dialog reuses
     * one progress dialog.
     */
    var dia: ProgressDialog? = null

    /**
     * DialogFragment creates the Dialog before it creates the view, so dialog is non-null here.
     * The rounded background is applied to its window before the layout is inflated without
     * attaching it to container.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog!!.window?.setBackgroundDrawableResource(R.drawable.bg_rec_round_white)
        return inflater.inflate(R.layout.dialog_reject_job, container, false)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A plain Dialog subclass, used only to intercept touches before they reach the content
        // views.
        return object : Dialog(requireContext()) {
            override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
                // Tapping outside a focused EditText clears focus and hides the keyboard
                if (ev.action == MotionEvent.ACTION_DOWN) {
                    val v = currentFocus
                    if (v is EditText) {
                        val outRect = Rect()
                        // getGlobalVisibleRect gives screen coordinates, which match the raw event
                        // coordinates. For example, with the field spanning x 40 to 680, a tap at
                        // rawX 700 counts as outside.
                        v.getGlobalVisibleRect(outRect)
                        if (!outRect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                            v.clearFocus()
                            val imm: InputMethodManager =
                                contexts.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                            imm.hideSoftInputFromWindow(v.windowToken, 0)
                        }
                    }
                }

                // The event is passed on in every case, so the tapped view still gets its click
                // after focus is cleared.
                return super.dispatchTouchEvent(ev)
            }
        }
    }

    /**
     * Runs on every start, so sizing, client setup, title and listeners are all reapplied each
     * time the dialog becomes visible.
     */
    override fun onStart() {
        super.onStart()
        // Width is 90% of the screen, for example 1080 px becomes 972 px.
        val width: Int =
            (resources.displayMetrics.widthPixels * 0.90).toInt()
        val height: Int =
            (resources.displayMetrics.heightPixels * 0.40).toInt()
        // Only the width is fixed; the height wraps the content.
        dialog!!.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Back press and outside taps do not close the dialog. Only btnCancel or a request result
        // closes it.
        dialog!!.setCancelable(false)
        // Throws if the fragment is not attached to an activity.
        contexts = activity!!
        serviceConnection = ServiceApi()
        serviceConnection.init(contexts)
        if (dia == null) dia = ProgressDialog(this.contexts)
        dia!!.setMessage(resources.getString(R.string.loading))
        dia!!.setCancelable(false)

        // customer, customer2, worker and worker2 match no case here and keep the title from the
        // layout.
        if (type == "customerBoard") {
            view!!.findViewById<TextView>(R.id.tvTitle).setText(R.string.delete_task_board)
        } else if (type == "workerBoard") {
            view!!.findViewById<TextView>(R.id.tvTitle).setText(R.string.cancel_the_board)
        } else if (type == "customerBoardUser") {
            view!!.findViewById<TextView>(R.id.tvTitle).setText(R.string.cancel_the_board)
        }

        // setOnClickListener replaces any earlier listener, so repeated onStart calls do not stack
        // handlers.
        view!!.findViewById<ImageView>(R.id.btnCancel).setOnClickListener {
            dismiss()
        }

        view!!.findViewById<LinearLayout>(R.id.btnSubmit).setOnClickListener {
            // Worker types share one endpoint and send both ids plus the remark.
            if (type == "worker" || type == "worker2" || type == "workerBoard") {
                val maps = JSONObject()
                maps.put("job_id", jobId)
                maps.put("job_worker_id", jobWorkerId)
                // The remark is read when the button is pressed, and an empty field sends an empty
                // string.
                maps.put("remark", view!!.findViewById<EditText>(R.id.edtRemark).text.toString())
                // Shown before the request, and hidden again inside both callbacks.
                dia!!.show()
                serviceConnection.post(
                    true, Constants.URL_WORKER_REJECT_BOARD, maps,
                    object : ServiceApi.CallBackListener {

                        // Any exception here, including bad JSON or a failed activity cast, only
                        // hides the progress dialog and leaves this dialog open.
                        override fun callback(result: String?) {
                            try {
                                val obj = JSONObject(result)
                                val key: Boolean = JsonData.getBooleanData(obj, "status")
                                val msg: String? = JsonData.getStringData(obj, "message")
                                // On a false status this dialog stays open behind
                                // DialogContactStaff, so the user can retry.
                                if (!key) {
                                    val myDialogFragment: DialogFragment = DialogContactStaff()
                                    val manager = (contexts as AppCompatActivity).supportFragmentManager
                                    val myDialog: DialogFragment = myDialogFragment
                                    myDialog.show(manager, "MyCustomFragment")
                                } else {
                                    // Only workerBoard refreshes its host; worker and worker2 just
                                    // close.
                                    if (type == "workerBoard") {
                                        (activity as ActivityBoardDetailMyProvider).onUpDateData()
                                    }

                                    dismiss()
                                }
                                dia!!.dismiss()
                            } catch (ex: Exception) {
                                dia!!.dismiss()
                            }
                        }

                        // A result that is not JSON only closes both dialogs.
                        override fun fail(result: String?) {
                            val obj = try { JSONObject(result) } catch (e: Exception) { dismiss(); dia!!.dismiss(); return }
                            val key: Boolean = JsonData.getBooleanData(obj, "status")
                            val msg: String? = JsonData.getStringData(obj, "message")
                            // Even a true status in fail triggers no refresh.
                            if (!key) {
                                val myDialogFragment: DialogFragment = DialogContactStaff()
                                val manager = (contexts as AppCompatActivity).supportFragmentManager
                                val myDialog: DialogFragment = myDialogFragment
                                myDialog.show(manager, "MyCustomFragment")
                            }
                            // Unlike callback, fail always closes this dialog once the body has
                            // parsed.
                            dismiss()
                            dia!!.dismiss()
                        }
                    })
            } else if (type == "customer" || type == "customer2" || type == "customerBoard") {
                val maps = JSONObject()
                maps.put("job_id", jobId)
                maps.put("remark", view!!.findViewById<EditText>(R.id.edtRemark).text.toString())
                dia!!.show()
                serviceConnection.post(
                    true, Constants.URL_CUSTOMER_REJECT_BOARD, maps,
                    object : ServiceApi.CallBackListener {

                        override fun callback(result: String?) {
                            try {
                                val obj = JSONObject(result)
                                val key: Boolean = JsonData.getBooleanData(obj, "status")
                                val msg: String? = JsonData.getStringData(obj, "message")
                                if (!key) {
                                    val myDialogFragment: DialogFragment = DialogContactStaff()
                                    val manager = (contexts as AppCompatActivity).supportFragmentManager
                                    val myDialog: DialogFragment = myDialogFragment
                                    myDialog.show(manager, "MyCustomFragment")
                                } else {
                                    if (type == "customer") {
                                        // Sets the static page choice on ActivityMainCustomer and
                                        // then asks the host to update its page.
                                        ActivityMainCustomer.setPage(2)
                                        (activity as ActivityMainCustomer).upDatePage()
                                    } else if (type == "customer2") {
                                        (activity as ActivityJobByID).onUpDateData2()
                                    } else if (type == "customerBoard") {
                                        (activity as ActivityBoardDetailCustomer).onUpDateDataBoard2()
                                    }

                                    dismiss()
                                }
                                dia!!.dismiss()
                            } catch (ex: Exception) {
                                dia!!.dismiss()
                            }
                        }

                        override fun fail(result: String?) {
                            val obj = try { JSONObject(result) } catch (e: Exception) { dismiss(); dia!!.dismiss(); return }
                            val key: Boolean = JsonData.getBooleanData(obj, "status")
                            val msg: String? = JsonData.getStringData(obj, "message")
                            if (!key) {
                                val myDialogFragment: DialogFragment = DialogContactStaff()
                                val manager = (contexts as AppCompatActivity).supportFragmentManager
                                val myDialog: DialogFragment = myDialogFragment
                                myDialog.show(manager, "MyCustomFragment")
                            }
                            dismiss()
                            dia!!.dismiss()
                        }
                    })
            } else if (type == "customerBoardUser") {
                val maps = JSONObject()
                maps.put("job_id", jobId)
                maps.put("job_worker_id", jobWorkerId)
                maps.put("remark", view!!.findViewById<EditText>(R.id.edtRemark).text.toString())
                dia!!.show()
                serviceConnection.post(
                    true, Constants.URL_CUSTOMER_REJECT_BOARD_USER, maps,
                    object : ServiceApi.CallBackListener {

                        override fun callback(result: String?) {
                            try {
                                val obj = JSONObject(result)
                                val key: Boolean = JsonData.getBooleanData(obj, "status")
                                val msg: String? = JsonData.getStringData(obj, "message")
                                // A false status keeps this dialog open behind DialogContactStaff,
                                // and the same handling is repeated in each branch.
                                if (!key) {
                                    val myDialogFragment: DialogFragment = DialogContactStaff()
                                    val manager = (contexts as AppCompatActivity).supportFragmentManager
                                    val myDialog: DialogFragment = myDialogFragment
                                    myDialog.show(manager, "MyCustomFragment")
                                } else {
                                    (activity as ActivityBoardDetailCustomer).onUpDateDataBoard()
                                    dismiss()
                                }
                                dia!!.dismiss()
                            } catch (ex: Exception) {
                                dia!!.dismiss()
                            }
                        }

                        // Follows the same order as the other fail handlers: parse, show
                        // DialogContactStaff on a false status, then close both dialogs.
                        override fun fail(result: String?) {
                            val obj = try { JSONObject(result) } catch (e: Exception) { dismiss(); dia!!.dismiss(); return }
                            val key: Boolean = JsonData.getBooleanData(obj, "status")
                            val msg: String? = JsonData.getStringData(obj, "message")
                            if (!key) {
                                val myDialogFragment: DialogFragment = DialogContactStaff()
                                val manager = (contexts as AppCompatActivity).supportFragmentManager
                                val myDialog: DialogFragment = myDialogFragment
                                myDialog.show(manager, "MyCustomFragment")
                            }
                            dismiss()
                            dia!!.dismiss()
                        }
                    })
            }
        }
    }
}

/*
 * Shows a non-cancelable confirmation dialog, 90% of the screen wide, that sends a job's
 * change-of-time answer to the server, with the title and endpoint chosen from type. The host sets
 * jobId and type before the dialog starts. onStart then builds the ServiceApi connection, the
 * progress spinner and the click handlers, and the touch handler from onCreateDialog reads the
 * contexts field that onStart assigns. A submit posts {"job_id": jobId} and shows the spinner
 * until a reply arrives. A true status makes the host activity refresh and closes the dialog,
 * while a false status opens DialogContactStaff on top.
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
import com.kr.okka.activity.ActivityJobByID
import com.kr.okka.utils.Constants
import com.kr.okka.utils.JsonData
import com.kr.okka.utils.ServiceApi

import org.json.JSONObject

class DialogChangeTimeAnswer : DialogFragment() {

    /**
     * Spinner shown while a request is in flight; it is created in onStart and dismissed on every
     * reply path, including parse failures.
     */
    var dia: ProgressDialog? = null
    /**
     * Sent as job_id in the request body and read only when submit is tapped, so it only has to be
     * set before that tap.
     */
    var jobId = ""
    /**
     * Only "agree" and "reject" send a request; any other value shows the warn29 title and leaves
     * submit doing nothing.
     */
    var type = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog!!.window?.setBackgroundDrawableResource(R.drawable.bg_rec_round_white);
        return inflater.inflate(R.layout.dialog_customer_arrived, container, false)
    }

    /**
     * Wraps the dialog so that a press landing outside the focused EditText clears its focus and
     * hides the keyboard, and the event still goes to super in every case. It reads contexts,
     * which onStart sets before the dialog can receive touches.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return object : Dialog(requireContext()) {
            override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
                if (ev.action == MotionEvent.ACTION_DOWN) {
                    val v = currentFocus
                    if (v is EditText) {
                        val outRect = Rect()
                        v.getGlobalVisibleRect(outRect)
                        // rawX and rawY are screen coordinates, so they compare directly with the
                        // global rect filled by getGlobalVisibleRect.
                        if (!outRect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                            v.clearFocus()
                            val imm = contexts.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                            imm.hideSoftInputFromWindow(v.windowToken, 0)
                        }
                    }
                }
                return super.dispatchTouchEvent(ev)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        val displayMetrics = resources.displayMetrics
        // 90% of the screen width, e.g. 1080 px gives 972 px; the height is left to WRAP_CONTENT.
        val width = (displayMetrics.widthPixels * 0.90).toInt()
        val height = (displayMetrics.heightPixels * 0.28).toInt()
        dialog!!.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Back presses and outside taps cannot close it, so only btnCancel or a server reply ends
        // the dialog.
        dialog!!.setCancelable(false)
        /**
         *
         * Declare
         */
        contexts = activity!!
        // These are rebuilt on every onStart, so a new connection and spinner replace the old ones
        // each time the dialog comes back to the foreground.
        serviceConnection = ServiceApi()
        serviceConnection.init(contexts)
        dia = ProgressDialog(contexts)
        dia!!.setMessage(resources.getString(R.string.loading))
        dia!!.setCancelable(false)
        // "agree" gets the warn28 title; every other value, "reject" included, gets warn29.
        if (type == "agree") {
            requireView().findViewById<TextView>(R.id.tvTitle).setText(R.string.warn28)
        } else {
            requireView().findViewById<TextView>(R.id.tvTitle).setText(R.string.warn29)
        }

        requireView().findViewById<ImageView>(R.id.btnCancel).setOnClickListener {
            dismiss() //close dialog
        }

        requireView().findViewById<LinearLayout>(R.id.btnSubmit).setOnClickListener {

            if (type == "agree") {
                val maps = JSONObject()
                maps.put("job_id", jobId)

                // Shown before posting; each branch of the listener below closes it.
                dia!!.show()
                serviceConnection.post(true, Constants.URL_CUSTOMER_AGREE_CHANGE_TIME, maps, object : ServiceApi.CallBackListener {
                    override fun callback(result: String?) {
                        try {
                            // A null result becomes the text "null", which JSONObject rejects, so
                            // that case lands in the catch.
                            val objectx = JSONObject(result.toString())
                            val status = JsonData.getBooleanData(objectx, "status")

                            val message = JsonData.getStringData(objectx, "message")

                            // A false status keeps this dialog open and stacks DialogContactStaff
                            // over the host. A true status makes the host, which must be an
                            // ActivityJobByID, reload its data before this dialog closes.
                            if (!status) {
                                val fm = contexts as AppCompatActivity
                                val dialog = DialogContactStaff()
                                dialog.show(fm.supportFragmentManager, "MyCustomFragment")
                            } else {
                                (activity as ActivityJobByID).onUpDateData()
                                dismiss() //close dialog
                            }
                            dia!!.dismiss()
                        } catch (ex: Exception) {
                            // Any parse or cast failure only hides the spinner, leaving this
                            // dialog open so submit can be tapped again.
                            dia!!.dismiss()
                        }
                    }

                    override fun fail(result: String?) {
                        // A failure body that is null or not JSON only closes both dialogs.
                        val objectx = try { JSONObject(result.toString()) } catch (e: Exception) { dismiss(); dia!!.dismiss(); return }
                        val status = JsonData.getBooleanData(objectx, "status")

                        val message = JsonData.getStringData(objectx, "message")

                        // Unlike callback, fail closes this dialog whatever the status; a false
                        // status also opens DialogContactStaff.
                        if (!status) {
                            val fm = contexts as AppCompatActivity
                            val dialog = DialogContactStaff()
                            dialog.show(fm.supportFragmentManager, "MyCustomFragment")
                        }
                        dismiss() //close dialog
                        dia!!.dismiss()
                    }
                })
            } else if (type == "reject") {
                // Same request body and reply handling as the agree branch, sent to the reject
                // endpoint instead.
                val maps = JSONObject()
                maps.put("job_id", jobId)

                dia!!.show()
                serviceConnection.post(true, Constants.URL_CUSTOMER_REJECT_CHANGE_TIME, maps, object : ServiceApi.CallBackListener {
                    override fun callback(result: String?) {
                        try {
                            val objectx = JSONObject(result.toString())
                            val status = JsonData.getBooleanData(objectx, "status")

                            val message = JsonData.getStringData(objectx, "message")

                            if (!status) {
                                val fm = contexts as AppCompatActivity
                                val dialog = DialogContactStaff()
                                dialog.show(fm.supportFragmentManager, "MyCustomFragment")
                            } else {
                                (activity as ActivityJobByID).onUpDateData()
                                dismiss() //close dialog
                            }
                            dia!!.dismiss()
                        } catch (ex: Exception) {
                            dia!!.dismiss()
                        }
                    }

                    override fun fail(result: String?) {
                        val objectx = try { JSONObject(result.toString()) } catch (e: Exception) { dismiss(); dia!!.dismiss(); return }
                        val status = JsonData.getBooleanData(objectx, "status")

                        val message = JsonData.getStringData(objectx, "message")

                        if (!status) {
                            val fm = contexts as AppCompatActivity
                            val dialog = DialogContactStaff()
                            dialog.show(fm.supportFragmentManager, "MyCustomFragment")
                        }
                        dismiss() //close dialog
                        dia!!.dismiss()
                    }
                })
            }
        }
    }

    /**
     * Both are assigned in onStart; reading them before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var serviceConnection: ServiceApi
    lateinit var contexts: Activity

}

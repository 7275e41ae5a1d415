/*
 * Shows a dialog where the customer enters a password, then posts that password with jobId,
 * job_worker_id and worker_id through ServiceApi to the scan-instead endpoint. The caller must set
 * the three id fields before showing the dialog. onStart wires up the network helper, the progress
 * dialog and both buttons, so none of them exist before the dialog starts. If the response has a
 * true status, the hosting ActivityBoardDetailCustomer is told to refresh and the dialog closes. A
 * false status, from either the success or the fail callback, opens DialogContactStaff on top
 * instead.
 */
package com.kr.okka.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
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
import com.kr.okka.activity.ActivityBoardDetailCustomer
import com.kr.okka.utils.Constants
import com.kr.okka.utils.JsonData
import com.kr.okka.utils.ServiceApi
import com.kr.okka.utils.UtilApps

import org.json.JSONObject

@SuppressLint("ValidFragment")
class DialogScanInsteadBoard : DialogFragment() {



    /**
     * Assigned from the host activity in onStart; the touch handler and both network callbacks
     * read it, so they must not run before onStart.
     */
    lateinit var contexts: Activity
    lateinit var serviceConnection: ServiceApi
    var dia: ProgressDialog? = null
    /**
     * These ids are posted exactly as set; if the caller leaves them unset, empty strings are
     * sent.
     */
    var jobId: String = ""
    var job_worker_id: String = ""
    var worker_id: String = ""
    var type: String = ""


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dialog!!.window?.setBackgroundDrawableResource(R.drawable.bg_rec_round_white)
        val view =inflater!!.inflate(R.layout.dialog_scan_instead, container, false)
        return  view
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Overriding dispatchTouchEvent lets the dialog look at every touch before normal dispatch
        // handles it.
        return object : Dialog(requireContext()) {
            override fun dispatchTouchEvent(ev: MotionEvent): Boolean {

                // Only the down event is checked. For example, if the focused field covers x
                // 40..680 and the tap lands at rawX 700, focus is cleared and the keyboard is
                // hidden once for that gesture.
                if (ev.action == MotionEvent.ACTION_DOWN) {
                    val v = currentFocus
                    if (v is EditText) {
                        val outRect = Rect()
                        v.getGlobalVisibleRect(outRect)
                        if (!outRect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                            v.clearFocus()
                            val imm = contexts.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
                            imm.hideSoftInputFromWindow(v.windowToken, 0)
                        }
                    }
                }

                // The event is still dispatched, so the same tap also reaches the view under it.
                return super.dispatchTouchEvent(ev)
            }
        }
    }


    override fun onStart() {
        super.onStart()
        // Get screen width and height in pixels
        val width = (resources.displayMetrics.widthPixels * 0.9).toInt()

        // The absolute height of the available display size in pixels.
        val height = (resources.displayMetrics.heightPixels * 0.4).toInt()

        // Set alert dialog width equal to screen width 90%
        dialog!!.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Back presses and outside taps do not close the dialog; only btnCancel or a true-status
        // response dismisses it.
        dialog!!.setCancelable(false)

        // Throws if the fragment is not attached to an activity when it starts.
        contexts = activity!!
        serviceConnection = ServiceApi()
        serviceConnection.init(contexts)
        dia = ProgressDialog(contexts)
        dia!!.setMessage(resources.getString(R.string.loading))
        dia!!.setCancelable(false)


        requireView().findViewById<ImageView>(R.id.btnCancel).setOnClickListener {
            dismiss()
        }

        requireView().findViewById<LinearLayout>(R.id.btnSubmit).setOnClickListener{
            // An empty password shows an alert and sends no request.
            if(requireView().findViewById<EditText>(R.id.edtPassword).text.toString().isEmpty()){
                UtilApps.alerDialog(contexts,getString(R.string.enter_your_password))
                return@setOnClickListener
            }
            val maps = JSONObject()
            maps.put("job_id", jobId)
            maps.put("job_worker_id", job_worker_id)
            maps.put("worker_id", worker_id)
            maps.put("password", requireView().findViewById<EditText>(R.id.edtPassword).text.toString())
            // Shown before the post; every branch of both callbacks hides it again.
            dia!!.show()
            serviceConnection.post(true, Constants.URL_CUSTOMER_SCAN_INSTEAD_BOARD, maps, object : ServiceApi.CallBackListener {
                override fun callback(result: String) {
                    try {
                        val jobData = JSONObject(result)
                        val statusUpdate: Boolean = JsonData.getBooleanData(jobData, "status")
                        val text: String = JsonData.getStringData(jobData, "message")

                        // On a false status this dialog stays open under DialogContactStaff, so
                        // the user can try another password.
                        if (statusUpdate == false) {
                            val myCustomFragment = DialogContactStaff()
                            myCustomFragment.show((contexts as AppCompatActivity).supportFragmentManager, "MyCustomFragment")
                        } else {
                            (activity as ActivityBoardDetailCustomer).onUpDateDataBoard()
                            dismiss()
                        }
                        dia!!.dismiss()


                    } catch (e: Exception) {
                        // A body that is not JSON, or any other exception in the branch above,
                        // only hides the progress dialog; the user sees no message.
                        dia!!.dismiss()
                    }
                }
                override fun fail(result: String) {
                    // As in callback, a failure body that is not JSON only hides the progress
                    // dialog.
                    val jobData = try { JSONObject(result) } catch (e: Exception) { dia!!.dismiss(); return }

                    val statusUpdate: Boolean = JsonData.getBooleanData(jobData, "status")
                    val text: String = JsonData.getStringData(jobData, "message")

                    // A true status in the fail path only hides the progress dialog, so this
                    // dialog stays open.
                    if (statusUpdate == false) {
                        val myCustomFragment = DialogContactStaff()
                        myCustomFragment.show((contexts as AppCompatActivity).supportFragmentManager, "MyCustomFragment")
                    }

                    dia!!.dismiss()
                }
            })

        }
    }




}

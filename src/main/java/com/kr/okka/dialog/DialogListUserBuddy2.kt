/*
 * Confirms a choice of workers for a job. On submit it builds a body with job_id, an array of id
 * objects taken from every listWorkerInfo entry plus job_worker_id, and the price and price type,
 * then posts it to the choose-user-list endpoint behind a progress dialog. A true status makes the
 * host ActivityBoardDetailCustomer reload and closes this dialog. A false status shows a top-up
 * alert when the message is "money", otherwise a DialogError with the rejection text. The fail
 * callback gives the same alerts but always closes this dialog. Callers fill the job fields and
 * list before showing it.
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
import com.kr.okka.activity.ActivityBoardDetailCustomer
import com.kr.okka.model.WorkerInfo
import com.kr.okka.utils.Constants
import com.kr.okka.utils.JsonData
import com.kr.okka.utils.ServiceApi
import com.kr.okka.utils.UtilApps
import org.json.JSONArray
import org.json.JSONObject

class DialogListUserBuddy2: DialogFragment() {

    lateinit var serviceConnection: ServiceApi

    /**
     * Assigned from the host activity in onStart; the touch handler, the progress dialog and both
     * alert paths read it, so they rely on onStart having run.
     */
    lateinit var contexts: Activity
    var dia: ProgressDialog? = null

    /**
     * Each entry adds its job_workers_id to the request's id array; an empty list leaves only
     * job_worker_id in that array.
     */
    var listWorkerInfo = ArrayList<WorkerInfo>()

    var type = ""
    var job_id = ""
    var job_worker_id = ""
    var job_price = ""
    var job_price_type = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dialog!!.window?.setBackgroundDrawableResource(R.drawable.bg_rec_round_white)
        return inflater.inflate(R.layout.dialog_list_user_buddy2, container, false)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        return object : Dialog(requireContext()) {
            // Touching outside the focused EditText clears focus and hides the keyboard
            override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
                if (ev.action == MotionEvent.ACTION_DOWN) {
                    val v = currentFocus
                    if (v is EditText) {
                        val outRect = Rect()
                        v.getGlobalVisibleRect(outRect)
                        // Only a press outside the focused field's visible rectangle drops focus
                        // and hides the keyboard.
                        if (!outRect.contains(ev!!.rawX.toInt(), ev!!.rawY.toInt())) {
                            v.clearFocus()
                            val imm = contexts
                                .getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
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
        // On a 1080-pixel-wide screen this gives 972 pixels; the height is left to wrap its
        // content.
        val width = (resources.displayMetrics.widthPixels * 0.90).toInt()
        val height = (resources.displayMetrics.heightPixels * 0.28).toInt()
        dialog!!.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)

        // Back presses and outside touches cannot close the dialog; it closes through btnCancel, a
        // successful request or the fail callback.
        dialog!!.setCancelable(false)

        contexts = activity!!

        serviceConnection = ServiceApi()
        serviceConnection.init(contexts)

        dia = ProgressDialog(contexts as Context)
        dia?.setMessage(resources.getString(R.string.loading))
        dia?.setCancelable(false)

        requireView().findViewById<ImageView>(R.id.btnCancel).setOnClickListener {
            dismiss()
        }

        requireView().findViewById<LinearLayout>(R.id.btnSubmit).setOnClickListener {

            val maps = JSONObject()

            maps.put("job_id", job_id)

            val jsonJobWorkerId = JSONArray()

            // With two entries whose ids are 7 and 9 and job_worker_id 12, the array becomes
            // [{"id":7},{"id":9},{"id":12}], in that order.
            for (i in 0 until listWorkerInfo.size) {
                val json = JSONObject()
                json.put("id", listWorkerInfo[i].job_workers_id)
                jsonJobWorkerId.put(json)
            }

            // job_worker_id is always appended last, even when empty or already present in the
            // list, and duplicate ids are kept.
            val json = JSONObject()
            json.put("id", job_worker_id)
            jsonJobWorkerId.put(json)

            maps.put("job_workers_id", jsonJobWorkerId)

            maps.put("job_price", job_price)
            maps.put("job_price_type", job_price_type)

            // The progress dialog appears only after the body is built, and every callback path
            // dismisses it.
            dia!!.show()

            serviceConnection.post(true, Constants.URL_CUSTOMER_CHOOSE_USER_LIST, maps, object : ServiceApi.CallBackListener {
                override fun callback(result: String) {
                    try {

                        val json = JSONObject(result)
                        val status = JsonData.getBooleanData(json, "status")
                        val msg = JsonData.getStringData(json, "message")

                        // A false status keeps this dialog open so the user can see the reason and
                        // try again.
                        if (!status) {

                            // Only the exact message "money" triggers the top-up alert; any other
                            // message shows the generic rejection text.
                            if (msg == "money") {
                                UtilApps.alerDialog(contexts, resources.getString(R.string.please_top_up))
                            } else {
                                val newFragment = DialogError()
                                val txt = contexts.resources.getString(R.string.dialog_reject)
                                newFragment.setTxt(txt)
                                // DialogError is shown through the host's support fragment
                                // manager, so the host must be an AppCompatActivity.
                                newFragment.show((contexts as AppCompatActivity).supportFragmentManager, "MyCustomFragment")
                            }
                        } else {
                            (context as ActivityBoardDetailCustomer).getData()
                            // The context cast above assumes the host is
                            // ActivityBoardDetailCustomer; if it throws, the catch only hides the
                            // progress dialog.
                            dismiss()
                        }

                        dia!!.dismiss()
                    } catch (ex: Exception) {
                        dia!!.dismiss()
                    }
                }

                // This path parses result as JSON. A non-JSON failure body is caught and both
                // dialogs are still closed.
                override fun fail(result: String) {
                    try {

                    val json = JSONObject(result)
                    val status = JsonData.getBooleanData(json, "status")
                    val msg = JsonData.getStringData(json, "message")

                    if (!status) {

                        if (msg == "money") {
                            UtilApps.alerDialog(contexts, resources.getString(R.string.please_top_up))
                        } else {
                            val newFragment = DialogError()
                            val txt = contexts.resources.getString(R.string.dialog_reject)
                            newFragment.setTxt(txt)
                            newFragment.show((contexts as AppCompatActivity).supportFragmentManager, "MyCustomFragment")
                        }
                    }

                    // Unlike the success callback, this path closes the dialog whatever the
                    // status, after any alert has been shown.
                    dismiss()
                    dia!!.dismiss()
                    } catch (ex: Exception) {
                        dismiss()
                        dia!!.dismiss()
                    }
                }
            })
        }
    }
}

/*
 * Shows a non-cancelable dialog that lets a customer pick a worker for a job. The host sets jobId,
 * id_2, jobPrice and jobPriceType before showing it, and the submit button posts them as JSON to
 * the choose-user endpoint through ServiceApi. onCreateDialog supplies a Dialog that hides the
 * soft keyboard on taps outside the focused EditText. onCreateView inflates the layout, and
 * onStart sizes the window, builds the ServiceApi and ProgressDialog and wires both buttons. The
 * result handlers show a top-up alert or an error dialog, or on success refresh the host
 * ActivityBoardDetailCustomer through getData and close.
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

import androidx.fragment.app.DialogFragment

import com.kr.okka.R
import com.kr.okka.activity.ActivityBoardDetailCustomer
import com.kr.okka.model.InfoUserCustomer
import com.kr.okka.utils.Constants
import com.kr.okka.utils.JsonData
import com.kr.okka.utils.ServiceApi
import com.kr.okka.utils.UtilApps

import org.json.JSONObject

class DialogChooseWorker : DialogFragment() {

    /**
     * Assigned from the host activity in onStart and read by the touch handler and both result
     * handlers, so reading it before onStart throws UninitializedPropertyAccessException.
     */
    lateinit var contexts: Activity
    lateinit var serviceConnection: ServiceApi
    /**
     * Spinner shown on submit and dismissed on every path through both result handlers, including
     * a response that fails to parse as JSON.
     */
    var dia: ProgressDialog? = null
    var type = ""
    /**
     * Java callers set this through setId(String), while Kotlin code writes id_2; the value is
     * sent as the "id" field of the request.
     */
    @set:JvmName("setId")
    var id_2 = ""
    var jobId = ""
    var jobPrice = ""
    var jobPriceType = ""
    private var infoUserCustomer: InfoUserCustomer? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The dialog is non-null here because DialogFragment builds it in onCreateDialog before
        // inflating the view; the rounded white drawable replaces the default window background.
        dialog!!.window?.setBackgroundDrawableResource(R.drawable.bg_rec_round_white)
        val view: View = inflater.inflate(R.layout.dialog_choose_worker, container, false)
        return view
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        var dialog = object : Dialog(requireContext()) {
            // Hides the keyboard when touching outside the focused text field
            override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
                // Only the press that starts a gesture is checked, and the event always continues
                // to super, so taps still reach their targets.
                if (ev.action == MotionEvent.ACTION_DOWN) {
                    val view = this.currentFocus
                    if (view is EditText) {
                        val outRect = Rect()
                        // Raw coordinates are screen-based like the global rect: with a focused
                        // field spanning x 40..1040, a tap at x 1060 falls outside, so focus is
                        // cleared and the keyboard hidden.
                        view.getGlobalVisibleRect(outRect)
                        if (!outRect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                            view.clearFocus()
                            val imm =
                                contexts.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                            imm.hideSoftInputFromWindow(view.windowToken, 0)
                        }
                    }
                }
                return super.dispatchTouchEvent(ev)
            }
        }
        return dialog

    }

    override fun onStart() {
        super.onStart()
        // Width is 90% of the screen, e.g. 1080 px gives 972 px; the height passed to setLayout
        // follows the content.
        val width = (resources.displayMetrics.widthPixels * 0.90).toInt()
        val height = (resources.displayMetrics.heightPixels * 0.28).toInt()
        dialog!!.window?.setLayout(
            width,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // With cancel disabled, back presses and outside taps do not close the dialog, so only
        // btnCancel or a successful submit dismisses it.
        dialog!!.setCancelable(false)
        // activity!! throws if the fragment is not attached; the ServiceApi and ProgressDialog
        // built next both depend on this context.
        contexts = activity!!
        serviceConnection = ServiceApi()
        serviceConnection.init(contexts)
        dia = ProgressDialog(contexts)
        dia!!.setMessage(resources.getString(R.string.loading))
        dia!!.setCancelable(false)
        val btnCancel = view!!.findViewById<ImageView>(R.id.btnCancel)
        btnCancel.setOnClickListener { dismiss() }
        val btnSubmit = view!!.findViewById<LinearLayout>(R.id.btnSubmit)
        btnSubmit.setOnClickListener {
            // Shown before the request and not cancelable, so it covers the dialog until a result
            // handler dismisses it.
            dia!!.show()
            val map = JSONObject()
            map.put("job_id", jobId)
            map.put("id", id_2)
            map.put("job_price", jobPrice)
            map.put("job_price_type", jobPriceType)
            val api: String = Constants.URL_CUSTOMER_CHOOSE_USER
            serviceConnection.post(
                true, api,
                map, object : ServiceApi.CallBackListener {
                    override fun callback(result: String) {
                        try {
                            val jsonObject = JSONObject(result)
                            val status = JsonData.getBooleanData(jsonObject, "status")
                            val msg = JsonData.getStringData(jsonObject, "message")
                            // A false status with message "money" asks the user to top up; any
                            // other false status shows DialogError with the reject text on the
                            // host's fragment manager, and this dialog stays open.
                            if (!status) {
                                if (msg == "money") {
                                    UtilApps.alerDialog(contexts, resources.getString(R.string.please_top_up))
                                } else {
                                    val dialog = DialogError()
                                    dialog.setTxt(context!!.resources.getString(R.string.dialog_reject))
                                    dialog.show(
                                        (context as ActivityBoardDetailCustomer).supportFragmentManager,
                                        "MyCustomFragment"
                                    )
                                }
                            } else {
                                (context as ActivityBoardDetailCustomer).getData()
                                // Reached after getData has refreshed the host. A host that is not
                                // ActivityBoardDetailCustomer throws ClassCastException before
                                // this point, and the catch then only hides the spinner.
                                dismiss()
                            }
                            dia!!.dismiss()
                        } catch (ex: Exception) {
                            // Any parse or cast failure lands here and only hides the spinner,
                            // leaving this dialog open.
                            dia!!.dismiss()
                        }
                    }

                    override fun fail(result: String) {
                        // As in callback, a non-JSON failure body only dismisses dia.
                        val jsonObject = try { JSONObject(result) } catch (e: Exception) { dia!!.dismiss(); return }
                        // Branches the same way as callback, except that a true status only hides
                        // the spinner and leaves this dialog open.
                        val status = JsonData.getBooleanData(jsonObject, "status")
                        val msg = JsonData.getStringData(jsonObject, "message")
                        if (!status) {
                            if (msg == "money") {
                                UtilApps.alerDialog(contexts, resources.getString(R.string.please_top_up))
                            } else {
                                val dialog = DialogError()
                                dialog.setTxt(context!!.resources.getString(R.string.dialog_reject))
                                dialog.show(
                                    (context as ActivityBoardDetailCustomer).supportFragmentManager,
                                    "MyCustomFragment"
                                )
                            }
                        }
                        dia!!.dismiss()
                    }
                })

        }
    }

}

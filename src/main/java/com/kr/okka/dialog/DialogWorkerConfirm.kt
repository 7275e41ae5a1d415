/*
 * A confirmation dialog that, on submit, posts the job id, id, customer id, price and price type
 * to the worker-accept endpoint and shows the outcome. Callers fill the fields through the setters
 * before showing it. onStart then sizes the window, creates the ServiceApi and the progress
 * dialog, and wires both buttons, so contexts, serviceConnection and dia exist only from onStart
 * onward. On success the hosting ActivityBoardDetailMyProvider is told to refresh and the dialog
 * closes; a "money" message brings up a top-up alert, and any other failure shows DialogError with
 * the reject text.
 */
package com.kr.okka.dialog

import android.annotation.SuppressLint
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
import com.kr.okka.activity.ActivityBoardDetailMyProvider
import com.kr.okka.model.InfoUserCustomer
import com.kr.okka.utils.Constants
import com.kr.okka.utils.JsonData
import com.kr.okka.utils.ServiceApi
import com.kr.okka.utils.UtilApps
import org.json.JSONObject

class DialogWorkerConfirm : DialogFragment() {
    /**
     * Assigned from requireActivity() in onStart; the touch handler below reads it, and reading it
     * before onStart throws UninitializedPropertyAccessException.
     */
    lateinit var contexts: Activity

    var type = ""
    lateinit var serviceConnection: ServiceApi
    var dia: ProgressDialog? = null
    private var infoUserCustomer: InfoUserCustomer? = null
    /**
     * The property's generated setter is exposed to Java as setId, which is why the explicit setId
     * below carries the JVM name setIdOf instead.
     */
    @set:JvmName("setId")
    var id_2: String = ""
    var jobId = ""
    var cusId = ""
    var jobPrice = ""
    var jobPriceType = ""
    // Setter form used by Kotlin callers
    @JvmName("setTypeOf") fun setType(v: String) { type = v }
    @JvmName("setIdOf") fun setId(v: String) { id_2 = v }
    /**
     * Each explicit setter gets a JVM name ending in Of because the property's own generated
     * setter already uses the plain setXxx name, and two methods with one signature would clash.
     */
    @JvmName("setJobIdOf") fun setJobId(v: String) { jobId = v }
    @JvmName("setCusIdOf") fun setCusId(v: String) { cusId = v }
    @JvmName("setJobPriceOf") fun setJobPrice(v: String) { jobPrice = v }
    @JvmName("setJobPriceTypeOf") fun setJobPriceType(v: String) { jobPriceType = v }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The rounded white drawable replaces the window's default frame before the layout is
        // inflated into it.
        dialog!!.window?.setBackgroundDrawableResource(R.drawable.bg_rec_round_white)
        return inflater.inflate(R.layout.dialog_choose_worker, container, false)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // An anonymous Dialog subclass lets touches be inspected before any view in the dialog
        // receives them.
        return object : Dialog(requireContext()) {
            override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
                // On ACTION_DOWN, if an EditText has focus and the touch's raw coordinates fall
                // outside its global visible rect, focus is cleared and the soft keyboard is
                // hidden.
                if (ev.action == MotionEvent.ACTION_DOWN) {
                    val v = currentFocus
                    if (v is EditText) {
                        val outRect = Rect()
                        v.getGlobalVisibleRect(outRect)
                        if (!outRect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                            v.clearFocus()
                            val inputMethodManager =
                                contexts.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                            inputMethodManager.hideSoftInputFromWindow(v.windowToken, 0)
                        }
                    }
                }
                // The event is still passed on, so the tap also reaches whatever view it landed
                // on.
                return super.dispatchTouchEvent(ev)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        val displayMetrics = this.resources.displayMetrics
        val width = (displayMetrics.widthPixels * 0.90).toInt()
        val height = (displayMetrics.heightPixels * 0.28).toInt()

        // Width is 90% of the screen width (1080 px gives 972); height wraps the content.
        dialog!!.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Back presses and outside taps do not close it; in this code, only btnCancel and a true
        // status dismiss it.
        dialog!!.setCancelable(false)
        // These objects are rebuilt and the listeners rebound each time onStart runs.
        contexts = requireActivity()

        serviceConnection = ServiceApi()
        serviceConnection.init(contexts)

        dia = ProgressDialog(contexts)
        dia!!.setMessage(resources.getString(R.string.loading))
        // The progress dialog cannot be cancelled by the user, so the result handlers must dismiss
        // it.
        dia!!.setCancelable(false)
        requireView().findViewById<ImageView>(R.id.btnCancel).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<LinearLayout>(R.id.btnSubmit).setOnClickListener {
            dia!!.show()
            // Values go straight from the setters, so any field never set is sent as an empty
            // string.
            val maps = JSONObject()
            maps.put("job_id", jobId)
            maps.put("id", id_2)
            maps.put("cus_id", cusId)
            maps.put("job_price", jobPrice)
            maps.put("job_price_type", jobPriceType)
            val url = Constants.URL_WORKER_ACCEPT
            serviceConnection.post(true, url, maps, object : ServiceApi.CallBackListener {
                @SuppressLint("ShowToast")
                override fun callback(result: String) {
                    try {
                        val json = JSONObject(result)
                        val status: Boolean = JsonData.getBooleanData(json, "status")
                        val message: String = JsonData.getStringData(json, "message")
                        if (status) {
                            // The host must be an ActivityBoardDetailMyProvider; any other host
                            // makes the cast throw, and the catch below then only closes the
                            // progress dialog.
                            activity as ActivityBoardDetailMyProvider
                            (activity as ActivityBoardDetailMyProvider).onUpDateData()
                            dismiss()
                        } else {
                            // A message equal to "money" shows the top-up-customer alert instead
                            // of the generic reject dialog.
                            if (message == "money") {
                                UtilApps.alerDialog(
                                    contexts,
                                    resources.getString(R.string.please_top_up_customer)
                                )
                            } else {
                                val diaFrm = DialogError()
                                diaFrm.setTxt(
                                    context!!.resources.getString(
                                        R.string.dialog_reject
                                    )
                                )
                                diaFrm.show(
                                    (context as ActivityBoardDetailMyProvider).supportFragmentManager,
                                    "MyCustomFragment"
                                )
                            }
                        }
                        if (status) {
                            dismiss()
                        }
                        // Reached after either outcome, so the progress dialog closes once the
                        // result UI has been shown.
                        dia!!.dismiss()
                    } catch (e: Exception) {
                        dia!!.dismiss()
                    }

                }

                // Applies the same status and message handling as callback but has no refresh
                // path, so a true status here changes nothing except closing the progress dialog.
                override fun fail(result: String) {
                    // A non-JSON failure body only dismisses the progress dialog.
                    val json = try {
                        JSONObject(result)
                    } catch (e: Exception) {
                        dia!!.dismiss()
                        return
                    }
                    val status: Boolean = JsonData.getBooleanData(json, "status")
                    val message: String = JsonData.getStringData(json, "message")
                    if (status) {
                    } else {
                        if (message == "money") {
                            UtilApps.alerDialog(
                                contexts,
                                resources.getString(R.string.please_top_up_customer)
                            )
                        } else {
                            val diaFrm = DialogError()
                            diaFrm.setTxt(
                                context!!.resources.getString(
                                    R.string.dialog_reject
                                )
                            )
                            diaFrm.show(
                                (context as ActivityBoardDetailMyProvider).supportFragmentManager,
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

/*
 * Asks the user to confirm spending credits on a private timeline item, then posts the purchase to
 * the server. The caller sets timeline_id, price and credits_remaining before the dialog starts.
 * onStart then builds the service client and progress dialog, compares the balance with the price
 * to decide whether the submit button shows, and wires submit to a POST of timeline_id and price.
 * A successful reply makes the hosting ActivityProfileDetail refresh that timeline id and closes
 * the dialog. A refusal shows either a top-up alert or a DialogContactStaff.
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
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment

import com.kr.okka.R
import com.kr.okka.activity.ActivityProfileDetail
import com.kr.okka.utils.Constants
import com.kr.okka.utils.JsonData
import com.kr.okka.utils.ServiceApi
import com.kr.okka.utils.UtilApps

import org.json.JSONObject

class DialogPayPrivate : DialogFragment() {
    /**
     * Assigned in onStart. The touch handler and the server callbacks read it, so they rely on
     * onStart having run first, or the lateinit access throws.
     */
    lateinit var contexts: Activity
    lateinit var serviceConnection: ServiceApi
    /**
     * All three strings are set by the caller before the dialog starts; price and
     * credits_remaining must parse as integers because onStart calls toInt on them.
     */
    var timeline_id: String = ""
    var price: String = ""
    var credits_remaining: String = ""
    // Setter form used by Kotlin callers
    @JvmName("setTimeline_idOf") fun setTimeline_id(v: String) { timeline_id = v }
    @JvmName("setPriceOf") fun setPrice(v: String) { price = v }
    @JvmName("setCredits_remainingOf") fun setCredits_remaining(v: String) { credits_remaining = v }

    /**
     * Created in onStart, shown when submit is tapped, and dismissed in both the callback and fail
     * paths.
     */
    var dia: ProgressDialog? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Set the dialog's background to participate in our custom shape
        dialog!!.window?.setBackgroundDrawableResource(R.drawable.bg_rec_round_white)

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.dialog_pay, container, false)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return object : Dialog(requireContext()) {
            override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
                if (ev.action == MotionEvent.ACTION_DOWN) {
                    // Lấy view hiện tại đang focus
                    val currentFocusView = currentFocus
                    if (currentFocusView is EditText) { // Kiểm tra xem có phải EditText không
                        val outRect = Rect()
                        currentFocusView.getGlobalVisibleRect(outRect)
                        // rawX and rawY are screen coordinates, which matches the global rectangle
                        // filled by getGlobalVisibleRect.
                        if (!outRect.contains(ev.rawX.toInt(), ev.rawY.toInt())) { // Kiểm tra nếu chạm ngoài vùng EditText
                            currentFocusView.clearFocus()
                            val imm = contexts.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                            imm.hideSoftInputFromWindow(currentFocusView.windowToken, 0)
                        }
                    }
                }
                // The event is always passed on, so the tap that hid the keyboard still reaches
                // the view under it.
                return super.dispatchTouchEvent(ev)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Despite its name, this is the dialog width: 90% of the screen, e.g. 1080 px gives 972
        // px. The height wraps its content.
        val margin = (resources.displayMetrics.widthPixels * 0.9).toInt()

        val height = (resources.displayMetrics.heightPixels * 0.28).toInt()

        dialog!!.window?.setLayout(margin, WindowManager.LayoutParams.WRAP_CONTENT)
        // Back presses and outside taps do not close it; only btnCancel or a successful purchase
        // calls dismiss.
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

        // Example: credits "50" and price "30" leave 20, so the submit button shows. A balance
        // exactly equal to the price leaves 0, which still counts as enough.
        if(credits_remaining.toInt() - price.toInt() >= 0) {
            requireView().findViewById<TextView>(R.id.tvName).text =
                resources.getString(R.string.open_private) + " " + price + " " + resources.getString(
                    R.string.open_private2
                )
            requireView().findViewById<LinearLayout>(R.id.btnSubmit).visibility =
                View.VISIBLE
        }
        else {
            requireView().findViewById<TextView>(R.id.tvName).text =
                resources.getString(R.string.insufficient_balance)
            requireView().findViewById<LinearLayout>(R.id.btnSubmit).visibility =
                View.GONE
        }

        // The listener is attached in both cases, but when the balance is short the button is GONE
        // and cannot be tapped.
        requireView().findViewById<LinearLayout>(R.id.btnSubmit).setOnClickListener {
            var maps = JSONObject()
            maps.put("timeline_id", timeline_id)
            maps.put("price", price)

            val url = Constants.URL_BUY_PRIVATE
            dia!!.show()
            serviceConnection.post(false, url, maps, object : ServiceApi.CallBackListener {
                override fun callback(result: String) {
                    // Parse or cast errors land in the empty catch, after which only the progress
                    // dialog closes.
                    try {
                        val responseObject = JSONObject(result)
                        val status = JsonData.getBooleanData(responseObject,"status")
                        val message = JsonData.getStringData(responseObject,"message")
                        // A refusal whose message is exactly "money" asks the user to top up; any
                        // other message opens DialogContactStaff instead.
                        if (status == false) {
                            if(message == "money") {
                                UtilApps.alerDialog(
                                    contexts, resources.getString(R.string.please_top_up))
                            }
                            else {
                                val newFragment =
                                    DialogContactStaff()
                                newFragment.show(
                                    (contexts as AppCompatActivity).supportFragmentManager,
                                    "MyCustomFragment"
                                )                            }

                        } else {
                            // Assumes the host activity is ActivityProfileDetail; it is told which
                            // timeline_id was bought before this dialog closes.
                            val activity = getActivity() as ActivityProfileDetail?

                            activity!!.upDatePage(timeline_id)

                            dismiss()
                        }
                    } catch (e: Exception) {
                    }
                    // The progress dialog shown on submit is dismissed whatever the reply.
                    dia!!.dismiss()
                }

                // Mirrors the refusal branch above, reading only the message from the error body.
                override fun fail(result: String) {
                    try {
                        val jsonObjectError = JSONObject(result)
                        val message = JsonData.getStringData(jsonObjectError,"message")
                        if(message == "money") {
                            UtilApps.alerDialog(
                                contexts, resources.getString(R.string.please_top_up))
                        }
                        else {
                            val newFragment =
                                DialogContactStaff()
                            newFragment.show(
                                (contexts as AppCompatActivity).supportFragmentManager,
                                "MyCustomFragment"
                            )                        }
                    } catch (e: Exception) {
                    }
                    dia!!.dismiss()
                }
            })
        }
    }
}

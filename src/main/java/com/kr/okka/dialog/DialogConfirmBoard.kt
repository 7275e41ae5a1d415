/*
 * Shows a non-cancelable confirmation dialog whose submit button posts the stored job id to the
 * customer start-board endpoint and then refreshes the hosting activity. The caller sets jobId and
 * type before showing it. onStart then sizes the window, builds the ServiceApi and progress
 * dialog, and wires both buttons. The type value decides whether a request is sent at all and
 * which activity class the host is cast to when the response says it succeeded.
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
import android.widget.TextView

import androidx.annotation.NonNull
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment

import com.kr.okka.R
import com.kr.okka.activity.ActivityBoardDetailCustomer
import com.kr.okka.activity.ActivityJobByID
import com.kr.okka.activity.ActivityMainCustomer
import com.kr.okka.utils.Constants
import com.kr.okka.utils.JsonData
import com.kr.okka.utils.ServiceApi

import org.json.JSONObject

class DialogConfirmBoard : DialogFragment() {

  /**
   * Assigned from requireActivity() in onStart; the touch handler and both network callbacks read
   * it, so it is only usable from onStart onward.
   */
  lateinit var contexts: Activity
  lateinit var serviceConnection: ServiceApi
  var dia: ProgressDialog? = null

  /**
   * Sent as "job_id"; an unset value posts an empty string.
   */
  var jobId = ""
  /**
   * Picks the submit branch and the host activity cast, so it must match the activity that shows
   * this dialog.
   */
  var type = ""

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    // onCreateDialog has already run by this point, so dialog is non-null here.
    dialog!!.window?.setBackgroundDrawableResource(R.drawable.bg_rec_round_white)
    return inflater.inflate(R.layout.dialog_confirm_job, container, false)
  }

  @SuppressLint("ClickableViewAccessibility")
  @NonNull
  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    return object : Dialog(requireContext()) {
      // Tapping outside a focused EditText clears its focus and hides the keyboard
      override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Only the initial press is checked, so a drag that leaves the field does not clear focus
        // midway.
        if (ev.action == MotionEvent.ACTION_DOWN) {
          val v: View? = currentFocus
          if (v is EditText) {
            val outRect = Rect()
            v.getGlobalVisibleRect(outRect)
            if (!outRect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
              v.clearFocus()
              val imm: InputMethodManager =
                contexts.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
              imm.hideSoftInputFromWindow(v.windowToken, 0)
            }
          }
        }
        // The event is always passed on, so the tap still reaches whatever view lies under it.
        return super.dispatchTouchEvent(ev)
      }
    }
  }

  override fun onStart() {
    super.onStart()
    // For example, a 1080-pixel-wide screen gives a width of 972; the -2 passed as height is
    // WRAP_CONTENT.
    val width = (resources.displayMetrics.widthPixels * 0.90).toInt()
    val height = (resources.displayMetrics.heightPixels * 0.28).toInt()
    dialog!!.window?.setLayout(width, -2)
    // Back presses and outside taps do not close the dialog; only btnCancel or a successful
    // response does.
    dialog!!.setCancelable(false)
    contexts = requireActivity()
    serviceConnection = ServiceApi()
    serviceConnection.init(contexts)

    dia = ProgressDialog(contexts)
    dia!!.setMessage(resources.getString(R.string.loading))
    dia!!.setCancelable(false)

    requireView().findViewById<TextView>(R.id.tvName).setText(R.string.warn27)

    requireView().findViewById<ImageView>(R.id.btnCancel).setOnClickListener {
      dismiss()
    }
    requireView().findViewById<LinearLayout>(R.id.btnSubmit).setOnClickListener {
      // Only the three customer types post a request; any other type leaves the click with no
      // effect.
      if (type == "worker") {

      } else if (type == "workerBoard") {

      } else if (type == "customer" || type == "customer2" || type == "customerBoard"){
        val maps = JSONObject()
        maps.put("job_id", jobId)

        // Every path through callback and fail below dismisses this progress dialog.
        dia!!.show()
        serviceConnection.post(
          true,
          Constants.URL_CUSTOMER_START_BOARD,
          maps,
          object : ServiceApi.CallBackListener {
            override fun callback(result: String) {
              try {
                val json = JSONObject(result)
                val status = JsonData.getBooleanData(json, "status")
                val message = JsonData.getStringData(json, "message")

                if (status){
                  // "customer2" falls to the else branch. If the host is not the class named in
                  // the cast, the cast throws, and the catch closes only the progress dialog.
                  when (type) {
                    "customer" -> {
                      // Page 2 is stored on ActivityMainCustomer before upDatePage() so the
                      // refresh lands on that page.
                      ActivityMainCustomer.setPage(2)
                      val act = activity as ActivityMainCustomer
                      act.upDatePage()
                    }
                    "customerBoard" -> {
                      val act = activity as ActivityBoardDetailCustomer
                      act.onUpDateDataBoard()
                    }
                    else -> {
                      val act = activity as ActivityJobByID
                      act.onUpDateData()
                    }
                  }
                  dismiss()
                }else{
                  // A false status keeps this dialog open and stacks the contact-staff dialog
                  // above it.
                  var info = DialogContactStaff()
                  info.show(
                    (contexts as AppCompatActivity).supportFragmentManager,
                    "MyCustomFragment"
                  )
                }
                dia!!.dismiss()
              } catch (e: Exception) {
                dia!!.dismiss()
              }
            }

            override fun fail(result: String) {
              // A non-JSON failure body is caught below, and both dialogs are still dismissed.
              try {
              val json = JSONObject(result)
              val status = JsonData.getBooleanData(json, "status")
              val message = JsonData.getStringData(json, "message")

              if (!status) {
                var info = DialogContactStaff()
                info.show(
                  (contexts as AppCompatActivity).supportFragmentManager,
                  "MyCustomFragment"
                )
              }

              // Unlike a false status in callback, a failure closes the confirmation dialog as
              // well.
              dismiss()
              dia!!.dismiss()
              } catch (e: Exception) {
                dismiss()
                dia!!.dismiss()
              }
            }
          })
      }
    }

  }

}

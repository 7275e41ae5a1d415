/*
 * Shows a non-cancelable confirmation dialog that posts a worker's new date, time, hour count and
 * price for a job to the update-time endpoint, then refreshes the hosting activity. The caller
 * fills the six fields through the setters before showing it. onStart sizes the window, builds the
 * ServiceApi and progress dialog, and wires both buttons. When the response reports success, type
 * "worker" refreshes ActivityMainProvider on page 2, and any other type refreshes
 * ActivityJobByIDWorker. A false status instead opens DialogError with the reject text.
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

import androidx.annotation.NonNull
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment

import com.kr.okka.R
import com.kr.okka.activity.ActivityJobByIDWorker
import com.kr.okka.activity.ActivityMainProvider
import com.kr.okka.utils.Constants
import com.kr.okka.utils.JsonData
import com.kr.okka.utils.ServiceApi

import org.json.JSONObject

class DialogConfirmWorker : DialogFragment() {

  lateinit var contexts: Activity
  lateinit var serviceConnection: ServiceApi
  var dia: ProgressDialog? = null

  /**
   * Each value goes into the request body exactly as set; one never set is sent as an empty
   * string.
   */
  var jobId = ""
  var type = ""
  var date = ""
  var time = ""
  var hour = ""
  var price = ""
  // Setter form used by Kotlin callers
  @JvmName("setJobIdOf") fun setJobId(v: String) { jobId = v }
  @JvmName("setTypeOf") fun setType(v: String) { type = v }
  @JvmName("setDateOf") fun setDate(v: String) { date = v }
  @JvmName("setTimeOf") fun setTime(v: String) { time = v }
  @JvmName("setHourOf") fun setHour(v: String) { hour = v }
  @JvmName("setPriceOf") fun setPrice(v: String) { price = v }


  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    // onCreateDialog has already run by this point, so dialog is non-null here.
    dialog!!.window?.setBackgroundDrawableResource(R.drawable.bg_rec_round_white)
    return inflater.inflate(R.layout.dialog_confirm_job_worker, container, false)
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
    // For example, a 1080-pixel-wide screen gives 972 pixels; -2 is WRAP_CONTENT for the height.
    val width = (resources.displayMetrics.widthPixels * 0.90).toInt()
    val height = (resources.displayMetrics.heightPixels * 0.28).toInt()
    dialog!!.window?.setLayout(width, -2)
    // Back presses and outside taps do not close the dialog; only btnCancel or a successful
    // response does.
    dialog!!.setCancelable(false)
    // Later code relies on contexts, which is assigned only here.
    contexts = requireActivity()
    serviceConnection = ServiceApi()
    serviceConnection.init(contexts)

    dia = ProgressDialog(contexts)
    dia!!.setMessage(resources.getString(R.string.loading))
    dia!!.setCancelable(false)


    requireView().findViewById<ImageView>(R.id.btnCancel).setOnClickListener {
      dismiss()
    }
    requireView().findViewById<LinearLayout>(R.id.btnSubmit).setOnClickListener {
      // Unlike the board dialog, every type posts the same request; type matters only after a
      // successful response.
      var maps = JSONObject()
      maps.put("job_id", jobId)
      maps.put("job_date", date)
      maps.put("job_time", time)
      maps.put("job_hour", hour)
      maps.put("job_price", price)

      // Each path through callback and fail below dismisses this progress dialog.
      dia!!.show()
      serviceConnection.post(
        true,
        Constants.URL_WORKER_UPDATE_TIME_JOBS,
        maps,
        object : ServiceApi.CallBackListener {
          override fun callback(result: String) {
            try {
              val json = JSONObject(result)
              val status = JsonData.getBooleanData(json, "status")
              val message = JsonData.getStringData(json, "message")

              if (status){
                // If the host is not the activity class named in the cast, the cast throws, and
                // the catch closes only the progress dialog.
                if (type == "worker"){
                  ActivityMainProvider.setPage(2)
                  val act = activity as ActivityMainProvider
                  act.upDatePage()
                }else{
                  val act = activity as ActivityJobByIDWorker
                  act.onUpDateData()
                }
                dismiss()
              }else{
                // A false status leaves this dialog open beneath the error dialog, so the user can
                // retry.
                var dialog =  DialogError()
                var txt = contexts.resources.getString(R.string.dialog_reject)
                dialog.setTxt(txt)
                dialog.show(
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
            // A non-JSON failure body only closes both dialogs.
            val json = try { JSONObject(result) } catch (e: Exception) { dismiss(); dia!!.dismiss(); return }
            val status = JsonData.getBooleanData(json, "status")
            val message = JsonData.getStringData(json, "message")

            if (!status) {
              var dialog =  DialogError()
              var txt = contexts.resources.getString(R.string.dialog_reject)
              dialog.setTxt(txt)
              dialog.show(
                (contexts as AppCompatActivity).supportFragmentManager,
                "MyCustomFragment"
              )
            }

            // On a failure, the confirmation dialog closes whether or not an error dialog was
            // shown.
            dismiss()
            dia!!.dismiss()
          }
        })
    }
  }
}

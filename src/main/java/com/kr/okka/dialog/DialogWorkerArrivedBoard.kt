/*
 * Shows a fixed-width dialog that the user cannot cancel. It takes one location reading and lets
 * the user send it as the arrival point for a job. onStart sets everything up: it creates the
 * ServiceApi connection and a blocking progress dialog, warns if GPS is off, and asks for location
 * permissions through Dexter. The first location fix is stored in latitude and longitude. The
 * submit button posts jobId, jobWorkerId and those coordinates to
 * Constants.URL_WORKER_ARRIVED_BOARD. If the reply's status is true, the host activity picked by
 * type is refreshed; otherwise DialogDistance is opened. Callers set jobId, jobWorkerId and type
 * before the dialog starts.
 */
package com.kr.okka.dialog

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.location.LocationManager
import android.os.Bundle
import android.provider.Settings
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

import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.kr.okka.R
import com.kr.okka.activity.ActivityBoardDetailMyProvider
import com.kr.okka.activity.ActivityJobByIDWorker
import com.kr.okka.activity.ActivityMainProvider
import com.kr.okka.activity.SingleShotLocationProvider
import com.kr.okka.utils.Constants
import com.kr.okka.utils.JsonData
import com.kr.okka.utils.ServiceApi

import org.json.JSONObject

class DialogWorkerArrivedBoard : DialogFragment() {
    /**
     * Assigned in onStart, together with contexts, so neither one can be read before the dialog
     * has started.
     */
    lateinit var serviceConnection: ServiceApi
    /**
     * The hosting activity, set in onStart. The touch handler and the GPS alert both rely on it
     * for system services and resources.
     */
    lateinit var contexts: Activity
    var jobId = ""
    var jobWorkerId = ""
    /**
     * Both coordinates stay 0.0 until a location fix arrives, so a submit made before then sends
     * 0.0 for lat and lon.
     */
    var latitude = 0.0
    var longitude = 0.0
    /**
     * Selects what submit does. "worker", "worker2" and "workerBoard" post the arrival and pick
     * the activity to refresh. Any other value leaves the submit button with no effect.
     */
    var type = ""
    // Setter form used by Kotlin callers
    @JvmName("setJobIdOf") fun setJobId(v: String) { jobId = v }
    @JvmName("setJobWorkerIdOf") fun setJobWorkerId(v: String) { jobWorkerId = v }
    @JvmName("setTypeOf") fun setType(v: String) { type = v }
    /**
     * One progress dialog serves two waits: the location lookup and the arrival request.
     */
    var dia: ProgressDialog? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // dialog is non-null here because DialogFragment builds it through onCreateDialog before
        // it inflates the view.
        dialog!!.window?.setBackgroundDrawableResource(R.drawable.bg_rec_round_white)
        return inflater.inflate(R.layout.dialog_customer_arrived, container, false)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return object : Dialog(requireContext()) {
            // Hide the keyboard when the user taps outside the focused text field
            override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
                if (ev.action == MotionEvent.ACTION_DOWN) {
                    val v = currentFocus
                    if (v is EditText) {
                        val outRect = Rect()
                        v.getGlobalVisibleRect(outRect)
                        // A tap inside the focused field's visible rectangle keeps focus. Only a
                        // tap outside it clears focus and closes the keyboard.
                        if (!outRect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                            v.clearFocus()
                            val imm = contexts.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                            imm.hideSoftInputFromWindow(v.windowToken, 0)
                        }
                    }
                }
                // The event is always passed on, so a tap that hides the keyboard still reaches
                // the view under it.
                return super.dispatchTouchEvent(ev)
            }
        }
    }


    override fun onStart() {
        super.onStart()
        val displayMetrics = resources.displayMetrics
        val height = (displayMetrics.heightPixels * 0.28).toInt()
        // The width is 90% of the screen, for example 972 px on a 1080 px wide display. The height
        // wraps the content.
        val percent = (displayMetrics.widthPixels * 0.9).toInt()
        dialog!!.window?.setLayout(
            percent,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Back presses and outside taps do not close the dialog. Only btnCancel or a submit
        // outcome does.
        dialog!!.setCancelable(false)
        contexts = requireActivity()
        serviceConnection = ServiceApi()
        serviceConnection.init(contexts)
        // onStart can run again when the fragment comes back to the foreground. Dismissing the old
        // progress dialog first stops it from staying on screen with no reference left to it.
        dia?.dismiss()
        dia = ProgressDialog(contexts)
        dia!!.setMessage(resources.getString(R.string.loading))
        dia!!.setCancelable(false)
        // The progress dialog stays up until a location fix arrives or permissions are denied,
        // and it cannot be cancelled.
        dia!!.show()
        val manager = contexts.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // This only warns the user. The permission request below runs whether GPS is on or off.
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            showGPSDisabledAlertToUser()
        }

        // Both fine and coarse location must be granted. If either is refused, the progress dialog
        // closes and the coordinates stay 0.0.
        Dexter.withContext(contexts)
            .withPermissions(Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION)
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                    if (report.areAllPermissionsGranted()) {
                        println("AAAAA")
                        // The progress dialog is dismissed only inside this callback, so it stays
                        // up until a fix is delivered.
                        SingleShotLocationProvider.requestSingleUpdate(context,
                            object : SingleShotLocationProvider.LocationCallback {
                                override fun onNewLocationAvailable(location: SingleShotLocationProvider.GPSCoordinates) {
                                    try {
                                        latitude = location.latitude
                                        longitude = location.longitude
                                        dia!!.dismiss()
                                    } catch (e: Exception) {

                                    }
                                }
                            })
                    } else {
                        println("AAAAA2222")
                        dia!!.dismiss()
                    }
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: List<PermissionRequest?>?,
                    token: PermissionToken?
                ) {
                    TODO("Not yet implemented")
                }

            }).check()




        // requireView works here because onStart runs after onCreateView has inflated the layout.
        requireView().findViewById<ImageView>(R.id.btnCancel).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<LinearLayout>(R.id.btnSubmit).setOnClickListener {
            if(type == "worker" || type == "worker2" || type == "workerBoard"){

                val map = JSONObject()
                map.put("job_id", jobId)
                map.put("job_worker_id", jobWorkerId)
                map.put("lon", longitude)
                map.put("lat", latitude)
                // The same progress dialog is shown again for the request. The callback and fail
                // both dismiss it.
                dia!!.show()
                serviceConnection.post(
                    true, Constants.URL_WORKER_ARRIVED_BOARD, map,
                    object : ServiceApi.CallBackListener {
                        override fun callback(result: String) {
                            try {
                                val jsonObject = JSONObject(result)
                                val status = JsonData.getBooleanData(jsonObject, "status")
                                JsonData.getStringData(jsonObject, "message")
                                // When status is true, the refresh depends on type. "worker" moves
                                // ActivityMainProvider to page 2 and calls upDatePage.
                                // "workerBoard" refreshes ActivityBoardDetailMyProvider. "worker2"
                                // refreshes ActivityJobByIDWorker. If the host is a different
                                // activity, the cast throws, and the catch below only dismisses
                                // the progress dialog.
                                if (status) {
                                    if(type == "worker"){
                                        ActivityMainProvider.page = 2
                                        (activity as ActivityMainProvider).upDatePage()
                                    }else if(type == "workerBoard"){
                                        (activity as ActivityBoardDetailMyProvider).onUpDateData()
                                    }else{
                                        (activity as ActivityJobByIDWorker).onUpDateData()
                                    }

                                    dismiss()
                                } else {
                                    // DialogDistance is shown through the activity's fragment
                                    // manager, so it stays visible after this dialog is dismissed
                                    // on the next line.
                                    val dialog1 = DialogDistance()
                                    dialog1.show(
                                        (contexts as AppCompatActivity).supportFragmentManager,
                                        "MyCustomFragment"
                                    )
                                    dismiss()
                                }
                                // Reached after both outcomes, so the progress dialog closes
                                // whether the reply was a success or not.
                                dia!!.dismiss()
                            } catch (_: Exception) {
                                dia!!.dismiss()
                            }
                        }

                        // Follows the same path as a false status: a false status opens
                        // DialogDistance and closes this dialog. The progress dialog is dismissed
                        // in every case.
                        override fun fail(result: String) {
                            val jsonObject = JSONObject(result)
                            val status = JsonData.getBooleanData(jsonObject, "status")
                            JsonData.getStringData(jsonObject, "message")
                            if (!status) {
                                val dialog1 = DialogDistance()
                                dialog1.show(
                                    (contexts as AppCompatActivity).supportFragmentManager,
                                    "MyCustomFragment"
                                )
                                dismiss()
                            }
                            dia!!.dismiss()
                        }
                    })
            }else if(type == "customer" || type == "customer2"){
            }
        }
    }


    /**
     * Builds an alert that cannot be cancelled. Its only button opens the system location
     * settings. The arrival dialog stays open behind it.
     */
    private fun showGPSDisabledAlertToUser() {
        val alertDialogBuilder = AlertDialog.Builder(contexts)
        alertDialogBuilder
            .setMessage(contexts.resources.getString(R.string.warn14))
            .setCancelable(false)
            .setPositiveButton(contexts.resources.getString(R.string.warn15)
            ) { dialog, id ->
                val callGPSSettingIntent =
                    Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                startActivity(callGPSSettingIntent)
            }

        val alert = alertDialogBuilder.create()
        alert.show()
    }
}

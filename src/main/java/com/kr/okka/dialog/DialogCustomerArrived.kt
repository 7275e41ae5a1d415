/*
 * Shows a non-cancelable dialog where a worker or customer confirms they have arrived at a job,
 * sending one GPS fix with the job id to the server. onStart wires everything: it builds the
 * service client, puts up a loading spinner, warns if GPS is off, asks for location permission
 * through Dexter and takes a single location fix into latitude and longitude. Submit then posts
 * job_id, lat and lon to the worker or customer arrival endpoint, chosen by type. A true status
 * refreshes the host activity, and a false status opens DialogDistance instead. jobId and type
 * must be set before Submit is pressed, and contexts, serviceConnection and dia exist only once
 * onStart has run.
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
import com.kr.okka.activity.ActivityJobByID
import com.kr.okka.activity.ActivityJobByIDWorker
import com.kr.okka.activity.ActivityMainCustomer
import com.kr.okka.activity.ActivityMainProvider
import com.kr.okka.activity.SingleShotLocationProvider
import com.kr.okka.utils.Constants
import com.kr.okka.utils.JsonData
import com.kr.okka.utils.ServiceApi

import org.json.JSONObject

/**
 * Hosts expected per type are ActivityMainProvider or ActivityJobByIDWorker for workers, and
 * ActivityMainCustomer or ActivityJobByID for customers, because success casts the activity to
 * that class.
 */
class DialogCustomerArrived : DialogFragment() {

    /**
     * Assigned in onStart, so the touch handler, the GPS alert and the response handlers all rely
     * on onStart having run.
     */
    lateinit var contexts: Activity
    lateinit var serviceConnection: ServiceApi
    /**
     * One spinner shared by the location wait and by both network requests, which show and dismiss
     * it in turn.
     */
    var dia: ProgressDialog? = null

    /**
     * Sent unchanged as job_id in the arrival request.
     */
    var jobId = ""
    /**
     * Only "worker", "worker2", "customer" and "customer2" are handled; with any other value,
     * Submit does nothing.
     */
    var type = ""
    // Setter form used by Kotlin callers
    @JvmName("setJobIdOf") fun setJobId(v: String) { jobId = v }
    /**
     * JvmName gives these functions different JVM names, so they do not clash with the setters
     * Kotlin generates for the jobId and type properties, which have the same signature.
     */
    @JvmName("setTypeOf") fun setType(v: String) { type = v }
    /**
     * Both stay 0.0 until the location callback writes them.
     */
    var latitude = 0.0
    var longitude = 0.0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // DialogFragment creates the dialog in onCreateDialog before onCreateView, so dialog is
        // non-null here.
        dialog!!.window?.setBackgroundDrawableResource(R.drawable.bg_rec_round_white)
        return inflater.inflate(R.layout.dialog_customer_arrived, container, false)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // An anonymous Dialog subclass lets the fragment intercept every touch before the views
        // receive it.
        return object: Dialog(requireContext()) {
            // Tapping outside a focused EditText clears focus and hides the keyboard
            override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
                if (ev.action == MotionEvent.ACTION_DOWN) {
                    val v = currentFocus
                    if (v is EditText) {
                        val outRect = Rect()
                        // getGlobalVisibleRect gives screen coordinates, matching rawX and rawY,
                        // so the hit test works wherever the dialog sits on screen.
                        v.getGlobalVisibleRect(outRect)
                        if (!outRect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                            v.clearFocus()
                            val imm = contexts.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                            imm.hideSoftInputFromWindow(v.windowToken, 0)
                        }
                    }
                }
                // The event is always passed on, so the tap that clears focus still reaches
                // whatever was tapped.
                return super.dispatchTouchEvent(ev)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // For example, a 1080 px wide screen gives a 972 px wide dialog, while its height wraps
        // the content.
        val pxWidth = (resources.displayMetrics.widthPixels * 0.9).toInt()
        val pxHeight = (resources.displayMetrics.heightPixels * 0.28).toInt()
        dialog!!.window?.setLayout(pxWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Back presses and outside taps cannot close the dialog; only btnCancel or a server
        // response dismisses it.
        dialog!!.setCancelable(false)

        // These are rebuilt on every onStart, so each return to the dialog gets a fresh
        // ServiceApi.
        contexts = requireActivity()
        serviceConnection = ServiceApi()
        serviceConnection.init(contexts)

        // The spinner stays up until a location fix arrives or permission is denied.
        dia?.dismiss()
        // onStart runs again when the user comes back from the location settings screen, so the
        // earlier spinner is dismissed first so that two don't stack.
        dia = ProgressDialog(contexts)
        dia!!.setMessage(resources.getString(R.string.loading))
        dia!!.setCancelable(false)
        dia!!.show()

        val locationManager =
            contexts.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // The check runs once per onStart, before the permission request, so its alert can appear
        // alongside the permission prompt.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
            showGPSDisabledAlertToUser()


        // Dexter prompts only for permissions not yet granted, then reports the combined result to
        // the listener.
        Dexter.withContext(contexts)
            .withPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                    // Both fine and coarse location must be granted; a single refusal takes the
                    // else branch.
                    if (report.areAllPermissionsGranted()) {
                        println("AAAAA")
                        // It uses the fragment's own nullable context, not contexts, and asks for
                        // one location update rather than continuous tracking.
                        SingleShotLocationProvider.requestSingleUpdate(context,
                            object : SingleShotLocationProvider.LocationCallback {
                                override fun onNewLocationAvailable(location: SingleShotLocationProvider.GPSCoordinates) {
                                    try {
                                        val lat = location.latitude
                                        val lng = location.longitude

                                        latitude = lat
                                        longitude = lng
                                        // A successful fix dismisses the loading spinner.
                                        // Until then Submit is hidden behind a non-cancelable
                                        // dialog.
                                        dia!!.dismiss()
                                    }catch (e: Exception){

                                    }
                                }
                            })
                    } else {
                        println("AAAAA2222")
                        // When permission is denied the spinner still closes, and a later Submit
                        // then sends lat and lon as 0.0.
                        dia!!.dismiss()
                    }
                }

                override fun onPermissionRationaleShouldBeShown(
                    p0: MutableList<PermissionRequest>?,
                    p1: PermissionToken?
                ) {
                    TODO("Not yet implemented")
                }
            }).check()


        // Cancel sends no request.
        requireView().findViewById<ImageView>(R.id.btnCancel).setOnClickListener {
            dismiss()
        }

        requireView().findViewById<LinearLayout>(R.id.btnSubmit).setOnClickListener {

            if (type == "worker" || type == "worker2") {
                // For example, jobId "15" with a fix of 13.75, 100.5 gives
                // {"job_id":"15","lon":100.5,"lat":13.75}.
                val maps = JSONObject()
                maps.put("job_id", jobId)
                maps.put("lon", longitude)
                maps.put("lat", latitude)

                // The same spinner is shown again and closes in every path of both callbacks.
                dia!!.show()

                val url = Constants.URL_WORKER_ARRIVED
                serviceConnection.post(true, url, maps, object : ServiceApi.CallBackListener {
                    override fun callback(result: String) {
                        try {
                            val jsonObject = JSONObject(result)
                            val status = JsonData.getBooleanData(jsonObject, "status")
                            val msg = JsonData.getStringData(jsonObject, "message")

                            // A false status closes this dialog and opens DialogDistance through
                            // the activity's fragment manager instead.
                            if (!status) {
                                val myDialogFragment = DialogDistance()
                                myDialogFragment.show(
                                    (contexts as AppCompatActivity).supportFragmentManager,
                                    "MyCustomFragment"
                                )
                                dismiss()
                            }else{
                                // "worker" switches the provider main screen to page 2 and
                                // refreshes it, and "worker2" reloads the job detail screen. If
                                // the host is a different class, the cast throws inside the try,
                                // so only the spinner closes.
                                if (type == "worker"){
                                    ActivityMainProvider.setPage(2)
                                    (activity as ActivityMainProvider).upDatePage()
                                }else{
                                    (activity as ActivityJobByIDWorker).onUpDateData()
                                }
                                dismiss()
                            }
                            dia!!.dismiss()
                        } catch (e: Exception) {
                            dia!!.dismiss()
                        }
                    }

                    // fail parses result as JSON inside a try, so a non-JSON error body still
                    // dismisses the spinner.
                    override fun fail(result: String) {
                        try {
                            val jsonObject = JSONObject(result)
                            val status = JsonData.getBooleanData(jsonObject, "status")
                            val msg = JsonData.getStringData(jsonObject, "message")

                            // When the error body has a true status, only the spinner closes and
                            // this dialog stays open so Submit can be pressed again.
                            if (!status) {
                                val myDialogFragment = DialogDistance()
                                myDialogFragment.show(
                                    (contexts as AppCompatActivity).supportFragmentManager,
                                    "MyCustomFragment"
                                )
                                dismiss()
                            }
                            dia!!.dismiss()
                        } catch (e: Exception) {
                            dia!!.dismiss()
                        }
                    }
                })
            }else if (type == "customer" || type == "customer2") {
                val maps = JSONObject()
                maps.put("job_id", jobId)
                maps.put("lon", longitude)
                maps.put("lat", latitude)

                dia!!.show()

                val url = Constants.URL_CUSTOMER_ARRIVED
                serviceConnection.post(true, url, maps, object : ServiceApi.CallBackListener {
                    override fun callback(result: String) {
                        try {
                            val jsonObject = JSONObject(result)
                            val status = JsonData.getBooleanData(jsonObject, "status")
                            val msg = JsonData.getStringData(jsonObject, "message")

                            if (!status) {
                                val myDialogFragment = DialogDistance()
                                myDialogFragment.show(
                                    (contexts as AppCompatActivity).supportFragmentManager,
                                    "MyCustomFragment"
                                )
                                dismiss()
                            }else{
                                // "customer" switches the customer main screen to page 2, and
                                // "customer2" reloads ActivityJobByID.
                                if (type == "customer"){
                                    ActivityMainCustomer.setPage(2)
                                    (activity as ActivityMainCustomer).upDatePage()
                                }else{
                                    (activity as ActivityJobByID).onUpDateData()
                                }
                                dismiss()
                            }
                            dia!!.dismiss()
                        } catch (e: Exception) {
                            dia!!.dismiss()
                        }
                    }

                    // Handled the same way as the worker failure: DialogDistance appears only when
                    // status is false.
                    override fun fail(result: String) {
                        try {
                            val jsonObject = JSONObject(result)
                            val status = JsonData.getBooleanData(jsonObject, "status")
                            val msg = JsonData.getStringData(jsonObject, "message")

                            if (!status) {
                                val myDialogFragment = DialogDistance()
                                myDialogFragment.show(
                                    (contexts as AppCompatActivity).supportFragmentManager,
                                    "MyCustomFragment"
                                )
                                dismiss()
                            }
                            dia!!.dismiss()
                        } catch (e: Exception) {
                            dia!!.dismiss()
                        }
                    }
                })
            }


        }

    }

    /**
     * This uses contexts, so it may only be called after onStart assigns that field.
     */
    private fun showGPSDisabledAlertToUser() {
        val alertDialogBuilder = AlertDialog.Builder(contexts)
        alertDialogBuilder.setMessage(
            contexts.resources.getString(R.string.warn14)
        )
            .setCancelable(false)
            .setPositiveButton(
                contexts.resources.getString(R.string.warn15)
            ) { _, _ ->
                val callGPSSettingIntent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                // The fragment launches the system location settings. On return, onStart runs
                // again and checks GPS and permissions afresh.
                startActivity(callGPSSettingIntent)
            }
        // With no negative button and cancel disabled, this alert closes only through its settings
        // button.
        val alert = alertDialogBuilder.create()
        alert.show()
    }

}

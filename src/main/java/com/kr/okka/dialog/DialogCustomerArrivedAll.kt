/*
 * Reports the customer's current position for a board job to the server, from a dialog that cannot
 * be cancelled. onStart sizes the window, creates the ServiceApi and a loading spinner, warns if
 * GPS is off, and asks for fine and coarse location permission. Once both permissions are granted,
 * one location fix is written into latitude and longitude. Submit posts job_id with those
 * coordinates. A true status refreshes the hosting ActivityBoardDetailCustomer and closes the
 * dialog; otherwise DialogDistance replaces it. jobId is read only when submit is pressed, so it
 * has to be set before then.
 */
package com.kr.okka.dialog

import android.Manifest
import android.annotation.TargetApi
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Rect
import android.location.LocationManager
import android.os.Build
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
import com.kr.okka.activity.ActivityBoardDetailCustomer
import com.kr.okka.activity.SingleShotLocationProvider
import com.kr.okka.utils.Constants
import com.kr.okka.utils.JsonData
import com.kr.okka.utils.ServiceApi

import org.json.JSONObject

class DialogCustomerArrivedAll : DialogFragment() {
    lateinit var contexts: Activity
    var dia: ProgressDialog? = null
    /**
     * These hold 0.0 until a location fix overwrites them; submit posts whatever values they hold
     * at the moment of the press.
     */
    var latitude: Double = 0.0
    var longitude: Double = 0.0
    lateinit var serviceConnection: ServiceApi
    var jobId = ""
    var type = ""
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // dialog is already non-null here because a DialogFragment builds its Dialog in
        // onCreateDialog before it inflates the view; the drawable gives the window its rounded
        // white background.
        dialog!!.window?.setBackgroundDrawableResource(R.drawable.bg_rec_round_white)
        return inflater.inflate(R.layout.dialog_customer_arrived, container, false)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A plain Dialog subclass is returned only so that touches can be intercepted before
        // normal dispatch.
        return object : Dialog(requireContext()) {
            // Hides the keyboard when touching outside the focused text field
            @TargetApi(Build.VERSION_CODES.FROYO)
            override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
                if (ev.action == MotionEvent.ACTION_DOWN) {
                    val v = currentFocus
                    if (v is EditText) {
                        val outRect = Rect()
                        v.getGlobalVisibleRect(outRect)
                        // Raw coordinates are screen-absolute, the same space getGlobalVisibleRect
                        // fills. For example, if the field occupies (0,400)-(1080,520), a tap at
                        // y=800 falls outside it and clears focus.
                        if (!outRect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                            v.clearFocus()
                            val imm =
                                contexts.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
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
        // Width is 90% of the screen width, so 1080 px becomes 972 px; the height wraps its
        // content.
        val width = (resources.displayMetrics.widthPixels * 0.90).toInt()
        val i = (resources.displayMetrics.heightPixels * 0.28).toInt()
        dialog!!.window?.setLayout(width, LinearLayout.LayoutParams.WRAP_CONTENT)
        // Back presses and outside touches do not close the dialog; only btnCancel or a server
        // result does.
        dialog!!.setCancelable(false)
        // All of this setup runs in onStart, so it is repeated each time the fragment starts
        // again: a new ServiceApi, a new spinner and a new permission check.
        contexts = activity!!
        serviceConnection = ServiceApi()
        serviceConnection.init(contexts)
        // Dismisses a spinner left over from an earlier onStart before the field is replaced, so
        // the old one does not stay on screen.
        dia?.dismiss()
        dia = ProgressDialog(contexts)
        dia!!.setMessage(resources.getString(R.string.loading))
        dia!!.setCancelable(false)
        // The spinner stays up until a location fix dismisses it. If permission is denied no fix
        // is requested and the spinner is dismissed right away.
        dia!!.show()
        val manager = contexts.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // This only warns the user; the permission check and the fix request go ahead whether GPS
        // is on or not.
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            showGPSDisabledAlertToUser()
        }
        Dexter.withContext(contexts)
            .withPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ).withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                    // Both permissions must be granted; if only one is granted, the else branch
                    // runs.
                    if (report.areAllPermissionsGranted()) {
                        println("AAAAA")
                        // Requests a single fix. Its callback stores the coordinates in the fields
                        // that submit reads, then closes the spinner.
                        SingleShotLocationProvider.requestSingleUpdate(
                            context,
                            object : SingleShotLocationProvider.LocationCallback {
                                override fun onNewLocationAvailable(location: SingleShotLocationProvider.GPSCoordinates) {
                                    try {
                                        val lat = location.latitude
                                        val lng = location.longitude
                                        latitude = lat
                                        longitude = lng
                                        dia!!.dismiss()
                                    } catch (ignored: Exception) {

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
        view!!.findViewById<ImageView>(R.id.btnCancel).setOnClickListener {
            dismiss()
        }
        view!!.findViewById<LinearLayout>(R.id.btnSubmit).setOnClickListener {
            val maps = JSONObject()
            maps.put("job_id", jobId)
            maps.put("lon", longitude)
            maps.put("lat", latitude)
            // The spinner is shown again for the request; every path through callback and fail
            // dismisses it.
            dia!!.show()
            serviceConnection.post(
                true,
                Constants.URL_CUSTOMER_ARRIVED_BOARD_ALL,
                maps,
                object : ServiceApi.CallBackListener {
                    override fun callback(result: String?) {
                        try {
                            // A null or non-JSON result throws here, and the catch below then only
                            // dismisses the spinner.
                            val jo = JSONObject(result!!)
                            val status = JsonData.getBooleanData(jo, "status")
                            val msg = JsonData.getStringData(jo, "message")
                            // On a true status the host activity reloads its board data before
                            // this dialog closes.
                            if (status) {
                                (activity as ActivityBoardDetailCustomer).onUpDateDataBoard()
                                dismiss()
                            } else {
                                // On a false status DialogDistance is shown on the activity's
                                // fragment manager and this dialog is dismissed, so the two never
                                // stack.
                                val fragmentManager = DialogDistance()
                                fragmentManager.show(
                                    (contexts as AppCompatActivity).supportFragmentManager,
                                    "MyCustomFragment"
                                )
                                dismiss()
                            }
                            dia!!.dismiss()
                        } catch (ValueError: java.lang.Exception) {
                            dia!!.dismiss()
                        }
                    }

                    override fun fail(result: String?) {
                        // As in callback, a null or non-JSON failure body only dismisses the
                        // spinner.
                        val jo = try { JSONObject(result!!) } catch (e: Exception) { dia!!.dismiss(); return }
                        val status = JsonData.getBooleanData(jo, "status")
                        val msg = JsonData.getStringData(jo, "message")
                        // A failure body whose status is true only dismisses the spinner and
                        // leaves this dialog open.
                        if (!status) {
                            val fragmentManager = DialogDistance()
                            fragmentManager.show(
                                (contexts as AppCompatActivity).supportFragmentManager,
                                "MyCustomFragment"
                            )
                            dismiss()
                        }
                        dia!!.dismiss()
                    }
                })
        }
    }
    /**
     * Builds the alert on contexts, so this must only be called after onStart has assigned it. The
     * alert cannot be cancelled; its one button opens the system location settings.
     */
    private fun showGPSDisabledAlertToUser() {
        val alertDialogBuilder = AlertDialog.Builder(contexts)
        alertDialogBuilder.setMessage(contexts.resources.getString(R.string.warn14))
            .setCancelable(false)
            .setPositiveButton(contexts.resources.getString(R.string.warn15),
                DialogInterface.OnClickListener { _, _ ->
                    val callGPSSettingIntent =
                        Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                    startActivity(callGPSSettingIntent)
                })

        val alert = alertDialogBuilder.create()
        alert.show()
    }
}

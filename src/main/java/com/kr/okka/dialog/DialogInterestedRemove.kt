/*
 * The host sets id_2 (through setId from Java) and shows the dialog. Each time onStart runs, it
 * makes a fresh ServiceApi and progress dialog, wires cancel to close the dialog and wires confirm
 * to post id_2 to the not-interested endpoint. On a true status it calls getData on the host and
 * closes, so the host must be an ActivityBoardDetailCustomer or the cast throws. The progress
 * dialog is closed on every outcome, including a parse error or a network failure.
 */
package com.kr.okka.dialog

import android.app.Activity
import android.app.ProgressDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import com.kr.okka.R
import com.kr.okka.activity.ActivityBoardDetailCustomer
import com.kr.okka.utils.Constants
import com.kr.okka.utils.JsonData
import com.kr.okka.utils.ServiceApi
import org.json.JSONObject

/**
 * Asks the customer to confirm taking one worker, identified by id_2 (job_workers_id), off the
 * interested list, sends it and refreshes the hosting board detail screen on success. The
 * opposite of DialogInterestedWorker.
 */
class DialogInterestedRemove : DialogFragment() {

    lateinit var serviceConnection: ServiceApi
    lateinit var contexts: Activity
    var dia: ProgressDialog? = null

    /**
     * Exposed to Java as setId.
     */
    @set:JvmName("setId")
    var id_2 = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog!!.window?.setBackgroundDrawableResource(R.drawable.bg_rec_round_white)
        return inflater.inflate(R.layout.dialog_interested_remove, container, false)
    }

    override fun onStart() {
        super.onStart()
        val width = (resources.displayMetrics.widthPixels * 0.90).toInt()
        dialog!!.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Because the dialog cannot be cancelled, the cancel image and a successful confirm are
        // the only ways to close it.
        dialog!!.setCancelable(false)

        contexts = activity!!
        serviceConnection = ServiceApi()
        serviceConnection.init(contexts)

        dia = ProgressDialog(contexts)
        dia?.setMessage(resources.getString(R.string.loading))
        dia?.setCancelable(false)

        requireView().findViewById<ImageView>(R.id.btnCancel).setOnClickListener {
            dismiss()
        }

        requireView().findViewById<LinearLayout>(R.id.btnSubmit).setOnClickListener {
            dia!!.show()

            val maps = JSONObject()
            // The server takes the id under "id". If id_2 was never set, an empty string is sent.
            maps.put("id", id_2)

            serviceConnection.post(true, Constants.URL_CUSTOMER_NO_INTERESTED, maps, object : ServiceApi.CallBackListener {
                override fun callback(result: String) {
                    try {
                        val json = JSONObject(result)
                        val status = JsonData.getBooleanData(json, "status")

                        if (status) {
                            (context as ActivityBoardDetailCustomer).getData()
                            dismiss()
                        }
                        // On a false status the dialog stays open, as in DialogInterestedWorker.
                        dia!!.dismiss()
                    } catch (ex: Exception) {
                        dia!!.dismiss()
                    }
                }

                override fun fail(result: String) {
                    dia!!.dismiss()
                }
            })
        }
    }
}

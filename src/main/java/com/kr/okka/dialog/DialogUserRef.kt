/*
 * Shows the list of users from the referral-list endpoint in a fixed-size dialog. All wiring
 * happens in onStart. It sizes the window, creates the ServiceApi and a reused ProgressDialog,
 * attaches a new AdapterUserRef to the RecyclerView, then posts the request. The spinner stays up
 * until the reply is parsed into the adapter or the request fails.
 */
package com.kr.okka.dialog

import android.app.Activity
import android.app.ProgressDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.kr.okka.R
import com.kr.okka.adapter.AdapterUserRef
import com.kr.okka.utils.Constants
import com.kr.okka.utils.JsonParser
import com.kr.okka.utils.ServiceApi
import org.json.JSONObject

/**
 * The users the worker referred, with their phone, job count and card status (AdapterUserRef).
 */
class DialogUserRef : DialogFragment() {

    lateinit var contexts: Activity
    lateinit var serviceConnection: ServiceApi
    var dia: ProgressDialog? = null
    private lateinit var adapterUserRef: AdapterUserRef

    /**
     * dialog is non-null here because a DialogFragment creates its dialog before onCreateView
     * runs.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog!!.window?.setBackgroundDrawableResource(R.drawable.bg_rec_round_white)
        return inflater.inflate(R.layout.dialog_user_ref, container, false)
    }

    override fun onStart() {
        super.onStart()
        // Sizes come from the screen, not the layout: on a 1080 x 2340 px screen the window is 918
        // x 2106 px.
        val widthLcl = (resources.displayMetrics.widthPixels * 0.85).toInt()
        val heightLcl = (resources.displayMetrics.heightPixels * 0.9).toInt()
        dialog!!.window?.setLayout(widthLcl, heightLcl)
        dialog!!.setCancelable(false)

        contexts = activity!!
        serviceConnection = ServiceApi()
        serviceConnection.init(contexts)
        // Kept across onStart calls, so returning to the dialog reuses one spinner instead of
        // making another.
        if (dia == null) dia = ProgressDialog(contexts)
        dia!!.setMessage(resources.getString(R.string.loading))
        dia!!.setCancelable(false)

        view!!.findViewById<ImageView>(R.id.btnCancel).setOnClickListener {
            dismiss()
        }

        // A new adapter on every onStart, so each return to the dialog rebuilds the list from a
        // new request.
        adapterUserRef = AdapterUserRef(contexts)
        view!!.findViewById<RecyclerView>(R.id.list).run {
            layoutManager = LinearLayoutManager(contexts, LinearLayoutManager.VERTICAL, false)
            adapter = adapterUserRef
            isNestedScrollingEnabled = true
        }

        // The list request sends an empty JSON body.
        dia!!.show()
        serviceConnection.post(true, Constants.URL_REF_LIST, JSONObject(), object : ServiceApi.CallBackListener {
            override fun callback(result: String) {
                try {
                    // The list is cleared before parsing, so a reply that fails to parse leaves
                    // the list empty rather than showing old rows.
                    adapterUserRef.clear()
                    adapterUserRef.addAll(JsonParser.parseUserRefList(result))
                    dia!!.dismiss()
                } catch (e: Exception) {
                    dia?.dismiss()
                }
            }

            override fun fail(result: String) {
                dia?.dismiss()
            }
        })
    }
}

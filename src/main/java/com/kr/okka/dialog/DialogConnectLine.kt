/*
 * A dialog fragment that, once started, fetches a URL from the server through ServiceApi behind a
 * blocking progress dialog, then lets the user open that URL in another app or close the dialog.
 * onCreateDialog supplies a Dialog that hides the keyboard on outside taps, and onStart sizes the
 * window, builds the service and spinner, posts the request and wires both buttons. The fetched
 * url is a local shared by the response callback and the submit listener, so a submit tap uses
 * whatever value the callback has stored by then.
 */
package com.kr.okka.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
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

import com.kr.okka.R
import com.kr.okka.utils.Constants
import com.kr.okka.utils.JsonData
import com.kr.okka.utils.ServiceApi

import org.json.JSONObject

class DialogConnectLine : DialogFragment() {

    /**
     * Assigned in onStart; the touch handler and both network callbacks read it, so they depend on
     * onStart having run first.
     */
    lateinit var contexts:Activity
    lateinit var serviceConnection:ServiceApi

    /**
     * Recreated on every onStart, so the old instance is dismissed first to avoid leaving a stale
     * spinner on screen.
     */
    var dia: ProgressDialog? = null
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dialog!!.window?.setBackgroundDrawableResource(R.drawable.bg_rec_round_white)
        val view = inflater.inflate(R.layout.dialog_connect_line, container, false)
        return view
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return object : Dialog(requireContext()) {
            // Tapping outside a focused EditText clears its focus and hides the keyboard
            override fun dispatchTouchEvent(event: MotionEvent): Boolean {
                if (event.action == MotionEvent.ACTION_DOWN) {
                    val v = currentFocus
                    if (v is EditText) {
                        val outRect = Rect()
                        v.getGlobalVisibleRect(outRect)
                        if (!outRect.contains(event.rawX.toInt(), event.rawY.toInt())) {
                            v.clearFocus()
                            val imm = contexts.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0)
                        }
                    }
                }
                return super.dispatchTouchEvent(event)
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onStart() {
        super.onStart()
        val width = (resources.displayMetrics.widthPixels * 0.90).toInt()
        val height = (resources.displayMetrics.heightPixels * 0.28).toInt()
        // Width is 90% of the screen, e.g. 1080 px gives 972 px, while height wraps the content.
        dialog!!.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Back presses and outside taps cannot close the dialog, so only the buttons or the
        // failure callback dismiss it.
        dialog!!.setCancelable(false)


        contexts = activity!!

        serviceConnection = ServiceApi()
        serviceConnection.init(contexts)

        dia?.dismiss()
        dia = ProgressDialog(contexts)
        dia!!.setMessage(resources.getString(R.string.loading))
        dia!!.setCancelable(false)

        var url = ""

        var maps: JSONObject = JSONObject()

        dia!!.show()

        // Posts an empty JSON body; the reply arrives later in callback or fail.
        serviceConnection.post(true,
            Constants.URL_GET_LINE,
            maps, object : ServiceApi.CallBackListener {
                override fun callback(result: String?) {
                    try {
                        // The reply holds a "data" field containing a JSON string, which is parsed
                        // again to read "url"; any parse error only hides the spinner and leaves
                        // url unchanged.
                        var jsobj = JSONObject(result)
                        var data = JsonData.getStringData(jsobj, "data")
                        jsobj = JSONObject(data)
                        url = JsonData.getStringData(jsobj, "url")

                        dia!!.dismiss()

                    } catch (e: Exception) {
                        dia!!.dismiss()
                    }
                }

                override fun fail(result: String?) {
                    // A failure body that is not JSON closes both the fragment and the spinner and
                    // stops handling.
                    var jsobj = try { JSONObject(result) } catch (e: Exception) { this@DialogConnectLine.dismiss(); dia!!.dismiss(); return }
                    val IsStatus = JsonData.getBooleanData(jsobj, "status")
                    val message = JsonData.getStringData(jsobj, "message")

                        // When status is false a DialogError with fixed text is shown; the cast
                        // requires the host activity to be an AppCompatActivity.
                        if (!IsStatus) {
                            val newFragment = DialogError()
                            val message = contexts.resources.getString(R.string.dialog_reject)
                            newFragment.setTxt(message)
                            newFragment.show(
                                (contexts as AppCompatActivity).getSupportFragmentManager(),
                                "MyCustomFragment"
                            )
                        }

                        // After any JSON failure reply the dialog closes, whether or not the error
                        // dialog was shown.
                        this@DialogConnectLine.dismiss()
                        dia!!.dismiss()

                }
            })

        // The view exists here because onCreateView returned it before onStart.
        var btnCancel = view!!.findViewById<ImageView>(R.id.btnCancel)
        btnCancel.setOnClickListener({
            this@DialogConnectLine.dismiss()

        })


        var btnSubmit = view!!.findViewById<LinearLayout>(R.id.btnSubmit)
        btnSubmit.setOnClickListener({

            var intent = Intent()
            // ACTION_VIEW lets the system choose an app for the URL; if none can handle it, the
            // exception is swallowed and the dialog still closes.
            intent.action =Intent.ACTION_VIEW
            intent.data = Uri.parse(url)
            try {
                contexts.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
            }

            this@DialogConnectLine.dismiss()

        })


    }
}

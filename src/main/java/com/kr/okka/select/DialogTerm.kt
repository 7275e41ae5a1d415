/*
 * Loads the terms text from the server each time the dialog starts and shows it as HTML in the
 * app's current language, then lets the user accept it. onStart creates the ServiceApi and a
 * single progress dialog, posts the content request and fills tvContent from the callback. The
 * submit button reports acceptance to the registering activity and closes the dialog.
 */
package com.kr.okka.select

import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.kr.okka.R
import com.kr.okka.activity.ActivityRegister
import com.kr.okka.model.Content
import com.kr.okka.utils.Constants
import com.kr.okka.utils.JsonParser
import com.kr.okka.utils.ServiceApi
import com.kr.okka.utils.UtilApps

import org.json.JSONObject

class DialogTerm : DialogFragment(){
    lateinit var contexts: Activity
    var dia: ProgressDialog? = null
    lateinit var serviceConnection: ServiceApi
    private var content : Content? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {

        dialog!!.window?.setBackgroundDrawableResource(R.drawable.bg_rec_round_white)
        return inflater.inflate(R.layout.dialog_term, container, false)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return object : Dialog(requireContext()) {
            // Hide the keyboard when touching outside the focused EditText
            override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
                // Presses outside the focused EditText clear its focus and hide the keyboard; this
                // relies on onStart having already assigned contexts.
                if (ev.action === MotionEvent.ACTION_DOWN) {
                    val v = currentFocus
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
                return super.dispatchTouchEvent(ev)
            }
        }
    }
    override fun onStart() {
        super.onStart()

        // The window takes 85% of the screen width and 90% of its height, so 720 by 1280 pixels
        // becomes 612 by 1152.
        val width =  (resources.displayMetrics.widthPixels * 0.85).toInt()
        val height =  (resources.displayMetrics.heightPixels*0.90).toInt()
        dialog!!.window?.setLayout(width, height)
        dialog!!.setCancelable(false)

        contexts = activity!!
        serviceConnection = ServiceApi()
        serviceConnection.init(contexts)
        requireView().findViewById<ImageView>(R.id.btnCancel).setOnClickListener {
            dismiss()
        }

        // The progress dialog is created once and reused on later starts, while the content
        // request is sent again every time.
        if (dia == null) dia = ProgressDialog(contexts)
        dia!!.setMessage(resources.getString(R.string.loading))
        dia!!.setCancelable(false)
        dia!!.show()

        val maps = JSONObject()
        // Requests content of type term; the response is parsed into a Content that holds one HTML
        // text per language.
        maps.put("content_type", "term")
        serviceConnection.post(true, Constants.URL_CONTENT, maps, object : ServiceApi.CallBackListener{
            override fun callback(result: String?) {
                try{
                    content = JsonParser.parseContent(result)
                    // EN and ZH pick their own text, and any other language setting falls back to
                    // content_th. From API 24 the compact HTML mode is used, and older versions
                    // use the single-argument form.
                    if(UtilApps.getLanguage(contexts) == "EN"){
                        requireView().findViewById<TextView>(R.id.tvContent).text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            Html.fromHtml(content?.content_en, Html.FROM_HTML_MODE_COMPACT)
                        } else {
                            Html.fromHtml(content?.content_en)
                        }
                    } else if(UtilApps.getLanguage(contexts) == "ZH"){
                        requireView().findViewById<TextView>(R.id.tvContent).text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            Html.fromHtml(content?.content_zh, Html.FROM_HTML_MODE_COMPACT)
                        } else {
                            Html.fromHtml(content?.content_zh)
                        }
                    } else {
                        requireView().findViewById<TextView>(R.id.tvContent).text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            Html.fromHtml(content?.content_th, Html.FROM_HTML_MODE_COMPACT)
                        } else {
                            Html.fromHtml(content?.content_th)
                        }
                    }
                }catch (e: Exception){ }
                // Parsing and view errors are swallowed above, so the progress dialog is dismissed
                // whether or not any text was shown.
                dia!!.dismiss()
            }
            override fun fail(result: String?) {
                dia!!.dismiss()
            }
        })

        requireView().findViewById<LinearLayout>(R.id.btnSubmit).setOnClickListener {
            // The cast requires the host activity to be ActivityRegister, and any other host
            // throws here. Acceptance is passed as true before the dialog closes.
            val activity = requireActivity() as ActivityRegister
            activity.onSelectCheck(true)
            dialog!!.dismiss()
        }

    }
}

/*
 * Shows a promotional banner popup that the server chooses, with a close button and a checkbox
 * that saves the customer's banner setting through UtilApps.setBannerCustomer. onCreateDialog
 * supplies a Dialog that clears focus from a text field and hides the keyboard when a press lands
 * outside that field. onStart must assign contexts and serviceConnection first, because the click
 * handlers and getImgBanner use both. It then wires the buttons and calls getImgBanner, which
 * requests the HOME_POPUP banner and, if the reply has data, loads the image and makes a tap open
 * the returned link.
 */
package com.kr.okka.dialog

import android.app.Activity
import android.app.Dialog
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
import androidx.fragment.app.DialogFragment
import com.bumptech.glide.Glide
import com.kr.okka.R
import com.kr.okka.utils.Constants
import com.kr.okka.utils.JsonData
import com.kr.okka.utils.ServiceApi
import com.kr.okka.utils.UtilApps
import org.json.JSONObject

class DialogPromotionCustomer : DialogFragment() {
    /**
     * Lateinit and assigned in onStart; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var contexts: Activity
    lateinit var serviceConnection: ServiceApi
    /**
     * Tracks the checkbox state and starts false, so the first tap turns the box on.
     */
    var check = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The dialog from onCreateDialog already exists here, so its window background can be set
        // before the content is inflated.
        dialog!!.window?.setBackgroundDrawableResource(R.drawable.bg_rec_round_white222)
        return inflater.inflate(R.layout.dialog_promotion, container, false)
    }
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return object : Dialog(requireContext()) {
            // Hides the keyboard when touching outside the focused EditText
            override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
                // Acts only on ACTION_DOWN, so each press checks focus once rather than on every
                // move event.
                if (ev.action == MotionEvent.ACTION_DOWN) {
                    val v = currentFocus
                    if (v is EditText) {
                        val outRect = Rect()
                        v.getGlobalVisibleRect(outRect)
                        // Hides the keyboard only when the press falls outside the focused field's
                        // visible rectangle, so tapping inside the field keeps it open.
                        if (!outRect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                            v.clearFocus()
                            val imm = contexts.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                            imm.hideSoftInputFromWindow(v.windowToken, 0)
                        }
                    }
                }
                // Always passes the event on, so the tapped view still gets its click.
                return super.dispatchTouchEvent(ev)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // For example, a 1080 by 2340 pixel screen gives a 972 by 1872 pixel dialog.
        val width = (resources.displayMetrics.widthPixels * 0.90).toInt()
        val height = (resources.displayMetrics.heightPixels * 0.80).toInt()
        dialog!!.window?.setLayout(width, height)
        // Back presses and outside touches do not close the dialog, so btnCancel is the only way
        // out.
        dialog!!.setCancelable(false)
        // activity!! throws if the fragment is not attached.
        contexts = activity!!
        serviceConnection = ServiceApi()
        serviceConnection.init(contexts)

        Glide.with(contexts).load("").placeholder(R.drawable.dot_background).into(requireView().findViewById(R.id.imgBanner))

            requireView().findViewById<ImageView>(R.id.btnCancel).setOnClickListener {
                dismiss()
            }

            requireView().findViewById<LinearLayout>(R.id.btnCheck).setOnClickListener {
                // Each tap flips the flag, swaps the icon and stores the matching value: off to on
                // stores "1", and on to off stores "0".
                if(!check){
                    check = true
                    requireView().findViewById<ImageView>(R.id.imgCheckBox).setImageResource(R.drawable.icn24_checkbox_active)
                    UtilApps.setBannerCustomer(contexts, "1")
                }else {
                    check = false
                    requireView().findViewById<ImageView>(R.id.imgCheckBox).setImageResource(R.drawable.icn24_checkbox_inactive)
                    UtilApps.setBannerCustomer(contexts, "0")
                }
            }

        // Runs last because it needs serviceConnection, which is set up above.
        getImgBanner()
    }
    fun getImgBanner() {
        val maps = JSONObject()
        maps.put("position", "HOME_POPUP")
        // Sends {"position":"HOME_POPUP"} and handles the reply in the callbacks below.
        serviceConnection.post(true, Constants.URL_GET_BANNER_CUSTOMER, maps, object : ServiceApi.CallBackListener {
            override fun callback(result: String) {
                try {
                    // The "data" field holds a JSON object as a string, so it is parsed a second
                    // time below.
                    val datas = JsonData.getStringData(JSONObject(result),"data")
                    if(datas.isNotEmpty()) {
                        val jObj = JSONObject(datas)
                        val bannerUrl = JsonData.getStringData(jObj, "banner_url")
                        val link = JsonData.getStringData(jObj, "link")
                        Glide.with(contexts).load(Constants.HEAD_IMG+bannerUrl).placeholder(R.drawable.dot_background).into(requireView().findViewById(R.id.imgBanner))
                        requireView().findViewById<ImageView>(R.id.imgBanner).setOnClickListener {
                            // An empty link leaves the banner tappable but does nothing.
                            if(link.isNotEmpty()){
                                val intent = Intent()
                                intent.action = Intent.ACTION_VIEW
                                intent.data = Uri.parse(link)
                                contexts.startActivity(intent)
                            }
                        }
                        println("DDDDDD  $bannerUrl")
                    }else {
                        Glide.with(contexts).load("").placeholder(R.drawable.dot_background).into(requireView().findViewById(R.id.imgBanner))
                    }
                } catch (e: Exception) {
                }
            }
            // A failed request resets the banner the same way as a reply with no data.
            override fun fail(result: String) {
                Glide.with(contexts).load("").placeholder(R.drawable.dot_background).into(requireView().findViewById(R.id.imgBanner))
            }
        })
    }
}

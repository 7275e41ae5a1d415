/*
 * Shows a home popup banner fetched from the server, with a close button and a checkbox whose
 * state is stored through UtilApps.setBannerWorker. onStart sizes the dialog, builds the service
 * client, puts a placeholder in imgBanner, wires both buttons and then calls getImgBanner.
 * getImgBanner posts position HOME_POPUP. When the reply carries non-empty data, it loads HEAD_IMG
 * plus banner_url into imgBanner and makes a tap open the returned link. Otherwise the placeholder
 * stays.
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

class DialogPromotion : DialogFragment() {
    lateinit var contexts: Activity
    lateinit var serviceConnection: ServiceApi

    /**
     * Tracks the checkbox image. It starts false for each new instance and is not read back from
     * setBannerWorker.
     */
    var check: Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Set the dialog's background to participate in our custom shape
        dialog!!.window?.setBackgroundDrawableResource(R.drawable.bg_rec_round_white222)

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.dialog_promotion, container, false)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return object : Dialog(requireContext()) {
            override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
                if (ev.action == MotionEvent.ACTION_DOWN) {
                    // Lấy view hiện tại đang focus
                    val currentFocusView = currentFocus
                    if (currentFocusView is EditText) { // Kiểm tra xem có phải EditText không
                        val outRect = Rect()
                        currentFocusView.getGlobalVisibleRect(outRect)
                        if (!outRect.contains(ev.rawX.toInt(), ev.rawY.toInt())) { // Kiểm tra nếu chạm ngoài vùng EditText
                            currentFocusView.clearFocus()
                            // contexts is the lateinit field assigned in onStart.
                            val imm = contexts.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                            imm.hideSoftInputFromWindow(currentFocusView.windowToken, 0)
                        }
                    }
                }
                return super.dispatchTouchEvent(ev)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        val margin = (resources.displayMetrics.widthPixels * 0.9).toInt()

        // Example: a 1080x1920 screen gives a 972x1536 dialog.
        val height = (resources.displayMetrics.heightPixels * 0.8).toInt()

        dialog!!.window?.setLayout(margin, height)
        // Only btnCancel closes it; back presses and outside taps are ignored.
        dialog!!.setCancelable(false)

        contexts = requireActivity()
        serviceConnection = ServiceApi()
        serviceConnection.init(contexts)

        // imgBanner shows the dot_background placeholder until getImgBanner's reply replaces it.
        Glide.with(contexts).load("").placeholder(R.drawable.dot_background)
            .into(requireView().findViewById<ImageView>(R.id.imgBanner))

        requireView().findViewById<ImageView>(R.id.btnCancel).setOnClickListener {
            dismiss()
        }

        // Each tap flips check, swaps the checkbox icon and stores "1" when checked or "0" when
        // unchecked.
        requireView().findViewById<LinearLayout>(R.id.btnCheck).setOnClickListener {
            if(!check) {
                check = true
                requireView().findViewById<ImageView>(R.id.imgCheckBox).setImageResource(R.drawable.icn24_checkbox_active)
                UtilApps.setBannerWorker(contexts, "1")
            }
            else {
                check = false
                requireView().findViewById<ImageView>(R.id.imgCheckBox).setImageResource(R.drawable.icn24_checkbox_inactive)
                UtilApps.setBannerWorker(contexts, "0")
            }
        }

        // Called last, so contexts, serviceConnection and the view lookups used in its callbacks
        // are already available.
        getImgBanner()
    }

    fun getImgBanner() {
        val maps = JSONObject()
        maps.put("position", "HOME_POPUP")

        val requestUrl = Constants.URL_GET_BANNER
        serviceConnection.post(true, requestUrl, maps, object : ServiceApi.CallBackListener {
            override fun callback(result: String) {
                try {
                    val jsonObject = JSONObject(result)
                    // data comes back as a string and is parsed again as a JSON object; an empty
                    // string takes the else branch.
                    val data = JsonData.getStringData(jsonObject, "data")
                    if (data.length != 0) {
                        val convert = data.let { JSONObject(it) }

                        val bannerLink = convert.let {
                            JsonData.getStringData(
                                it,
                                "banner_url"
                            )
                        }

                        val postLink = convert.let {
                            JsonData.getStringData(
                                it,
                                "link"
                            )
                        }

                        contexts.let {
                            Glide.with(it)
                                .load(Constants.HEAD_IMG + bannerLink)
                                .placeholder(R.drawable.dot_background)   // Ảnh chờ
                                .into(requireView().findViewById<ImageView>(R.id.imgBanner))
                        }!!

                        // The click listener is attached only on this path. An empty link leaves
                        // taps on the banner doing nothing.
                        requireView().findViewById<ImageView>(R.id.imgBanner).setOnClickListener {
                            if (postLink.length != 0) {
                                val intent =
                                    Intent()
                                // ACTION_VIEW with the link as data lets the system pick an app to
                                // open it.
                                intent.action = Intent.ACTION_VIEW
                                intent.data = Uri.parse(postLink)
                                contexts!!.startActivity(intent)
                            }
                        }
                    } else {
                        contexts.let {
                            Glide.with(it)
                                .load("")
                                .placeholder(R.drawable.dot_background)   // Ảnh chờ
                                .into(requireView().findViewById<ImageView>(R.id.imgBanner))
                        }
                    }
                } catch (ex: Exception) {

                }
            }

            // A failed request restores the same placeholder as the empty-data branch.
            override fun fail(result: String?) {
                contexts.let {
                    Glide.with(it)
                        .load("")
                        .placeholder(R.drawable.dot_background)   // Ảnh chờ
                        .into(requireView().findViewById<ImageView>(R.id.imgBanner))
                }
            }
        })
    }

}

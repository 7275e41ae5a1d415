/*
 * Shows a dialog with a QR code that encodes the text "jobId,type", sized to three quarters of the
 * smaller screen dimension. The caller sets jobId and type before showing it. onStart builds the
 * bitmap with QRGEncoder and puts it in imgQrCode, so the code reflects the values those fields
 * hold when the dialog starts. It uses the same keyboard-hiding touch handling as the other
 * dialogs, and only btnCancel closes it.
 */
package com.kr.okka.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView

import androidmads.library.qrgenearator.QRGContents
import androidmads.library.qrgenearator.QRGEncoder

import androidx.fragment.app.DialogFragment

import com.kr.okka.R
import com.kr.okka.utils.ServiceApi

@SuppressLint("ValidFragment")
class DialogShowQRCode : DialogFragment() {
    /**
     * Assigned in onStart; the touch handler uses it to look up the InputMethodManager.
     */
    lateinit var contexts: Activity
    var jobId: String = ""
    var type: String = ""
    var dia: ProgressDialog? = null
    private var qrgEncoder: QRGEncoder? = null
    private var bitmap: Bitmap? = null
    private var inputValue: String? = null
    lateinit var serviceConnection: ServiceApi


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dialog!!.window?.setBackgroundDrawableResource(R.drawable.bg_rec_round_white)
        val view =inflater!!.inflate(R.layout.dialog_show_qrcode, container, false)
        return  view
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return object : Dialog(requireContext()) {
            override fun dispatchTouchEvent(ev: MotionEvent): Boolean {

                // Only a down event outside the focused EditText clears focus and hides the
                // keyboard; the event is then dispatched normally.
                if (ev.action == MotionEvent.ACTION_DOWN) {
                    val v = currentFocus
                    if (v is EditText) {
                        val outRect = Rect()
                        v.getGlobalVisibleRect(outRect)
                        if (!outRect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                            v.clearFocus()
                            val imm = contexts.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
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
        // Get screen width and height in pixels
        val width = (resources.displayMetrics.widthPixels * 0.9).toInt()

        // The absolute height of the available display size in pixels.
        val height = (resources.displayMetrics.heightPixels * 0.4).toInt()

        // Set alert dialog width equal to screen width 90%
        dialog!!.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Back presses and outside taps do not close the dialog; btnCancel is the only way out.
        dialog!!.setCancelable(false)

        // Throws if the fragment is not attached when it starts.
        contexts = activity!!
        serviceConnection = ServiceApi()
        serviceConnection.init(contexts)



        requireView().findViewById<ImageView>(R.id.btnCancel).setOnClickListener {
            dismiss()
        }


        //Generate Qr code

        val manager = contexts.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = manager.defaultDisplay
        val point = Point()
        display.getSize(point)

        val width1 = point.x
        val height1 = point.y
        // For example, a 1080×2340 display gives 1080, then 1080 * 3 / 4 = 810 px. Integer
        // division drops any remainder.
        var smallestDimension = if (width1 < height1) width1 else height1
        smallestDimension = smallestDimension * 3 / 4
        // For example, jobId "12" with type "A" becomes the text "12,A".
        inputValue ="$jobId,$type"
        qrgEncoder = QRGEncoder(
            inputValue, null,
            QRGContents.Type.TEXT,
            smallestDimension
        )

        // If bitmap generation throws, the error is only logged and the ImageView stays empty.
        try {
            bitmap = qrgEncoder!!.bitmap

            requireView().findViewById<ImageView>(R.id.imgQrCode).setImageBitmap(bitmap)
        } catch (e: Exception) {
            e.printStackTrace()
        }


    }




}

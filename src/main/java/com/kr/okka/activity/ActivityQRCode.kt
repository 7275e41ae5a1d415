/*
 * Draws a QR code for a job and shows it in a full-screen window whose only control closes it. The
 * encoded text is the job_id and type extras joined by a comma, and its size comes from the
 * display. The language setup here also writes the stored preference back.
 */
package com.kr.okka.activity

import android.content.res.Configuration
import android.graphics.Point
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import androidmads.library.qrgenearator.QRGContents
import androidmads.library.qrgenearator.QRGEncoder
import com.kr.okka.ActivityMy
import com.kr.okka.R
import com.kr.okka.utils.UtilApps
import java.util.Locale

/**
 * Shows full screen the QR code "<job_id>,<type>" that the other side's scanner reads: type is
 * "customer" or "worker" for a job, "customerBoard" or "workerBoard" for a board (the board
 * scanners add the job_worker_id they were opened with).
 */
class ActivityQRCode : ActivityMy() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestWindowFeature must come before setContentView; Android throws if a window feature
        // is requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_qr_code)
        setContext(this)
        // Any stored value other than EN or ZH falls through to TH, and that value is written back.
        val language = when (UtilApps.getLanguage(contexts)) {
            "EN" -> "en"
            "ZH" -> "zh"
            else -> "th"
        }
        UtilApps.setLanguage(contexts, language.uppercase())
        val locale = Locale(language)
        Locale.setDefault(locale)
        val config = Configuration()
        config.locale = locale
        baseContext.resources.updateConfiguration(config, baseContext.resources.displayMetrics)

        findViewById<ImageView>(R.id.btnBack).setOnClickListener {
            finish()
        }

        val extras = intent.extras
        // Missing extras give null, which the string template renders as the text null, e.g.
        // "null,null".
        val jobId = extras?.getString("job_id")
        val type = extras?.getString("type")

        // The code takes three quarters of the shorter screen side
        val point = Point()
        windowManager.defaultDisplay.getSize(point)
        // Example: a 1080 x 2340 display gives 1080 * 3 / 4 = 810 pixels. Integer division drops
        // any remainder.
        val smallestDimension = (if (point.x < point.y) point.x else point.y) * 3 / 4
        val qrgEncoder = QRGEncoder("$jobId,$type", null, QRGContents.Type.TEXT, smallestDimension)
        // A failed encoding is only logged, and the image view keeps whatever the layout gave it.
        try {
            findViewById<ImageView>(R.id.imgQrCode).setImageBitmap(qrgEncoder.bitmap)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

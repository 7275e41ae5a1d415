/*
 * Callers create the dialog, optionally call setTxt, then show it. onStart fills the title, so
 * setTxt must come before the dialog starts. Subclasses change the box through textRes, which wins
 * over txt when non-zero, and through onOk, which runs after dismiss. Back presses and taps
 * outside cannot close it.
 */
package com.kr.okka.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.kr.okka.R

/**
 * Error box: shows the text given to setTxt before show (or the subclass's fixed text), with an OK
 * button that closes it.
 */
open class DialogError : DialogFragment() {

    private var txt = ""

    /** A fixed text instead of setTxt's, for the notices that always say the same. */
    protected open val textRes = 0

    /** What OK does besides closing. */
    protected open fun onOk() {
    }

    /**
     * Callers use the setter form, so this is a function rather than a public property.
     */
    fun setTxt(txt: String) {
        this.txt = txt
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog!!.window?.setBackgroundDrawableResource(R.drawable.bg_rec_round_white)
        return inflater.inflate(R.layout.dialog_error, container, false)
    }

    override fun onStart() {
        super.onStart()
        // The box takes 85% of the screen width and wraps its height. For example, it is 918
        // pixels wide on a 1080-pixel-wide screen.
        val widthLcl = (resources.displayMetrics.widthPixels * 0.85).toInt()
        dialog!!.window?.setLayout(widthLcl, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog!!.setCancelable(false)

        view!!.findViewById<TextView>(R.id.tvTitle).text = if (textRes != 0) getString(textRes) else txt
        view!!.findViewById<LinearLayout>(R.id.btnSubmit).setOnClickListener {
            dismiss()
            onOk()
        }
    }
}

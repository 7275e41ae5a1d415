package com.kr.okka.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import com.kr.okka.R

/**
 * Notice after an ID-card picture is picked: staff check the card once the profile is saved.
 * Only OK closes it.
 */
class DialogCard : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog!!.window?.setBackgroundDrawableResource(R.drawable.bg_rec_round_white)
        return inflater.inflate(R.layout.dialog_card, container, false)
    }

    override fun onStart() {
        super.onStart()
        val widthLcl = (resources.displayMetrics.widthPixels * 0.85).toInt()
        dialog!!.window?.setLayout(widthLcl, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog!!.setCancelable(false)

        view!!.findViewById<LinearLayout>(R.id.btnSubmit).setOnClickListener {
            dismiss()
        }
    }
}

/*
 * Sized and made modal in onStart, after its window exists. Its single button dismisses it and
 * hands focus back to the host activity.
 */
package com.kr.okka.select

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import com.kr.okka.R

/**
 * Prompt shown by the wallet screen while the customer has no bank account saved. OK closes it and
 * puts the cursor in the screen's own account-number field, where the account is entered and saved.
 */
class DialogBookBank : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Replaces the window's default background with a rounded white one.
        dialog!!.window?.setBackgroundDrawableResource(R.drawable.bg_rec_round_white)
        return inflater.inflate(R.layout.dialog_book_bank, container, false)
    }

    override fun onStart() {
        super.onStart()
        // 85% of the screen width; for example 1080 px gives 918.
        val widthLcl = (resources.displayMetrics.widthPixels * 0.85).toInt()
        dialog!!.window?.setLayout(widthLcl, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Back and outside taps do nothing, so OK is the only way out.
        dialog!!.setCancelable(false)

        view!!.findViewById<LinearLayout>(R.id.btnSubmit).setOnClickListener {
            dismiss()
            // Looked up in the host activity, not in this dialog; if the activity or the view is
            // missing, the call is skipped.
            activity?.findViewById<EditText>(R.id.edtNoAccount)?.requestFocus()
        }
    }
}

/*
 * Each onStart sizes the window to 85% by 90% of the screen, builds a fresh AdapterSelectValue
 * with 48 half-hour labels and wires its tap listener. A tap writes the label into the static
 * DialogChangeTime.time only when setType("dialogTime2") was called before showing. Otherwise taps
 * do nothing, and only btnCancel closes the dialog.
 */
package com.kr.okka.select

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.kr.okka.R
import com.kr.okka.adapter.AdapterSelectValue
import com.kr.okka.dialog.DialogChangeTime
import com.kr.okka.model.SelectValue
import java.util.Locale

/**
 * Full-day time picker for DialogChangeTime: the chosen "HH:mm" goes to DialogChangeTime.time,
 * which that dialog reads every second, then this closes.
 */
class DialogTime2 : DialogFragment() {

    /**
     * The caller names itself through setType; only "dialogTime2" is answered.
     */
    private var type: String = ""
    /**
     * Set to the host activity in onStart; reading it earlier throws, since it is lateinit.
     */
    lateinit var contexts: Activity
    private lateinit var adapterSelectValue: AdapterSelectValue

    fun setType(type: String) {
        this.type = type
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog!!.window?.setBackgroundDrawableResource(R.drawable.bg_rec_round_white)
        return inflater.inflate(R.layout.dialog_time2, container, false)
    }

    override fun onStart() {
        super.onStart()
        val width = (resources.displayMetrics.widthPixels * 0.85).toInt()
        val height = (resources.displayMetrics.heightPixels * 0.9).toInt()
        dialog!!.window?.setLayout(width, height)
        // Not cancelable: only a slot tap or btnCancel closes it.
        dialog!!.setCancelable(false)

        contexts = activity!!

        view!!.findViewById<ImageView>(R.id.btnCancel).setOnClickListener {
            dismiss()
        }

        adapterSelectValue = AdapterSelectValue(contexts)
        val list: RecyclerView = view!!.findViewById(R.id.list)
        list.layoutManager = LinearLayoutManager(contexts, LinearLayoutManager.VERTICAL, false)
        list.adapter = adapterSelectValue
        list.isNestedScrollingEnabled = true
        // The list is rebuilt from scratch on every onStart, so coming back to the dialog never
        // doubles the slots.
        adapterSelectValue.clear()
        // 48 half-hour slots from 00:00 to 23:30
        for (ii in 0 until 48) {
            val item = SelectValue()
            // Slot ii gives hour ii / 2 and minute 0 or 30; for example 27 gives "13:30".
            // Locale.US keeps the digits ASCII.
            item.value = String.format(Locale.US, "%02d:%02d", ii / 2, (ii % 2) * 30)
            adapterSelectValue.add(item)
        }

        adapterSelectValue.setOnEventListener {
            if (type == "dialogTime2") {
                // it is the tapped position; value is always set, because every slot was given one
                // above.
                DialogChangeTime.time = adapterSelectValue.getItem(it).value!!
                this.dismiss()
            }
        }
    }
}

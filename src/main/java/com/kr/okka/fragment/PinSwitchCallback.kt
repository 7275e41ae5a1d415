/*
 * After the server accepts the change, clears the fragment's second check flag and repaints the
 * switch track gray with its two halves white and transparent. On failure nothing changes.
 */
package com.kr.okka.fragment

import android.view.View
import android.widget.LinearLayout
import com.kr.okka.R
import com.kr.okka.utils.ServiceApi

class PinSwitchCallback(
    private val fragment: FragmentSettingProvider,
    private val view: View
) : ServiceApi.CallBackListener {

    override fun callback(result: String) {
        fragment.setCheck2(false)
        view.findViewById<LinearLayout>(R.id.viewSwNotiPin).setBackgroundResource(R.drawable.bg_rec_round_gray2)
        view.findViewById<View>(R.id.view1Pin).setBackgroundResource(R.color.white)
        view.findViewById<View>(R.id.view2Pin).setBackgroundResource(R.color.transparent)
    }

    override fun fail(result: String) {
        // no-op
    }
}

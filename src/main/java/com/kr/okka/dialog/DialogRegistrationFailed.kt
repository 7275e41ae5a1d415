/*
 * Shares DialogError's layout and sizing. textRes fixes its message to registration_failed, so
 * setTxt has no effect on it.
 */
package com.kr.okka.dialog

import com.kr.okka.R

/**
 * Notice that the registration was refused for a reason other than a taken phone number.
 * Only OK closes it.
 */
class DialogRegistrationFailed : DialogError() {
    override val textRes = R.string.registration_failed
}

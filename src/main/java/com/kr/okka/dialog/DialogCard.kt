/*
 * Reuses DialogError's box and OK button; only the fixed card_sent text differs.
 */
package com.kr.okka.dialog

import com.kr.okka.R

/**
 * Notice after an ID-card picture is picked: staff check the card once the profile is saved.
 * Only OK closes it.
 */
class DialogCard : DialogError() {
    override val textRes = R.string.card_sent
}

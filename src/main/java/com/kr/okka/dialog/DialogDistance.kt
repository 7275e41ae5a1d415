/*
 * A DialogError whose box always shows distance_too_far and ignores setTxt.
 */
package com.kr.okka.dialog

import com.kr.okka.R

/**
 * Notice after a refused check-in: the user is too far from the meeting place. Only OK
 * closes it.
 */
class DialogDistance : DialogError() {
    override val textRes = R.string.distance_too_far
}

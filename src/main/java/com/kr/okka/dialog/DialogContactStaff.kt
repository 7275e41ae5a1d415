/*
 * A DialogError with the fixed contact_staff text. It is open so that a subclass can keep that
 * text unchanged.
 */
package com.kr.okka.dialog

import com.kr.okka.R

/**
 * Notice shown after the server refuses a request: it asks the user to contact staff. Only OK
 * closes it.
 */
open class DialogContactStaff : DialogError() {
    override val textRes = R.string.contact_staff
}

/*
 * Builds on DialogError by making OK finish the hosting activity after the box closes. With no
 * activity attached, OK only closes the box.
 */
package com.kr.okka.dialog

/**
 * Notice on the profile of a blocked worker: shows the text given to setTxt. OK closes the
 * profile screen as well, since a blocked profile is not to be used.
 */
class DialogError4 : DialogError() {
    override fun onOk() {
        activity?.finish()
    }
}

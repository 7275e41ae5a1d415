/*
 * Inherits everything from DialogError and supplies only the string resource for its message.
 */
package com.kr.okka.dialog

import com.kr.okka.R

/**
 * Milestone notice shown when a worker's OKKA Points reach a multiple of 1000. Only OK
 * closes it.
 */
class DialogWorkerCheckPoint : DialogError() {
    override val textRes = R.string.check_point_reached
}

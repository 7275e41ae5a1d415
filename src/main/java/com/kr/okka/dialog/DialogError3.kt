package com.kr.okka.dialog

/**
 * Error box for a refused withdrawal: shows the server message given to setTxt, with an OK
 * button that closes it.
 */
class DialogError3 : DialogError()

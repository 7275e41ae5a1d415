package com.kr.okka.dialog

/**
 * The contact-staff notice of the QR scanner screens, which keep scanning behind it.
 */
class DialogContactStaff2 : DialogContactStaff()

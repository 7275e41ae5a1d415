/*
 * Reformats a timestamp string for display. It parses the text with the given pattern and prints
 * it in the fixed day-first form. Both formatters use Locale.ENGLISH, so the device language never
 * changes how digits are parsed or printed.
 */
package com.kr.okka.utils

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Date texts for labels such as "last online".
 */
object DateFormatUtils {

    /** Reads date in pattern and gives it as "dd/MM/yyyy HH:mm"; text that does not parse is returned as it is. */
    fun getdate(date: String, pattern: String = "yyyy-MM-dd HH:mm:ss"): String {
        return try {
            val d = SimpleDateFormat(pattern, Locale.ENGLISH).parse(date)
            SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.ENGLISH).format(d!!)
        } catch (e: Exception) {
            date
        }
    }
}

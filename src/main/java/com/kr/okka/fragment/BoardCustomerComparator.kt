/*
 * Comparator that sorts BoardCustomer rows into ascending order of their counts field.
 */
package com.kr.okka.fragment

import com.kr.okka.model.BoardCustomer
import java.util.Comparator

/**
 * Orders BoardCustomer items by counts ascending; other element types throw ClassCastException.
 */
class BoardCustomerComparator : Comparator<Any?> {
    override fun compare(o1: Any?, o2: Any?): Int {
        val order1 = (o1 as BoardCustomer).counts
        val order2 = (o2 as BoardCustomer).counts
        // compareValues is negative when the first count is smaller, so a count of 3 sorts before
        // 8.
        return compareValues(order1, order2)
    }
}

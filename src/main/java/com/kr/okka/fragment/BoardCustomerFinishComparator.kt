/*
 * Comparator that sorts BoardCustomer rows into ascending order of counts, matching
 * BoardCustomerComparator.
 */
package com.kr.okka.fragment

import com.kr.okka.model.BoardCustomer
import java.util.Comparator

/**
 * Same ordering as BoardCustomerComparator: BoardCustomer by counts, ascending; other types throw
 * ClassCastException.
 */
class BoardCustomerFinishComparator : Comparator<Any?> {
    override fun compare(o1: Any?, o2: Any?): Int {
        val order1 = (o1 as BoardCustomer).counts
        val order2 = (o2 as BoardCustomer).counts
        // compareValues is negative when the first count is smaller, so a count of 2 sorts before
        // 9.
        return compareValues(order1, order2)
    }
}

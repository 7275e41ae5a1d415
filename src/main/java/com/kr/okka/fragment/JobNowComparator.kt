/*
 * Comparator that sorts JobNow rows in ascending order of counts.
 */
package com.kr.okka.fragment

import com.kr.okka.model.JobNow
import java.util.Comparator

/**
 * Orders JobNow items by counts ascending; any other element type throws ClassCastException.
 */
class JobNowComparator : Comparator<Any?> {
    override fun compare(o1: Any?, o2: Any?): Int {
        val order1 = (o1 as JobNow).counts
        val order2 = (o2 as JobNow).counts
        // For counts 2 and 5 this returns a negative number, so the row with 2 comes first.
        return compareValues(order1, order2)
    }
}

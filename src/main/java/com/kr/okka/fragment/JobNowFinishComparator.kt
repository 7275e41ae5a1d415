/*
 * Comparator that sorts JobNow rows in ascending order of counts, matching JobNowComparator.
 */
package com.kr.okka.fragment

import com.kr.okka.model.JobNow
import java.util.Comparator

/**
 * Same ordering as JobNowComparator: JobNow by counts, ascending; other types throw
 * ClassCastException.
 */
class JobNowFinishComparator : Comparator<Any?> {
    override fun compare(o1: Any?, o2: Any?): Int {
        val order1 = (o1 as JobNow).counts
        val order2 = (o2 as JobNow).counts
        // For counts 4 and 1 this returns a positive number, so the row with 1 comes first.
        return compareValues(order1, order2)
    }
}

/*
 * Orders JobProvider objects by counts ascending; any other argument type throws
 * ClassCastException.
 */
package com.kr.okka.fragment

import com.kr.okka.model.JobProvider

class FragmentFavProviderGetJobComparator<T>: java.util.Comparator<Any> {
    override fun compare(a: Any?, b: Any?): Int = compareValues((a as JobProvider).counts, (b as JobProvider).counts)

}

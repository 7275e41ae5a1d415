/*
 * Orders BoardProvider objects by ascending counts, with compareValues ranking null before any
 * value.
 */
package com.kr.okka.fragment

import com.kr.okka.model.BoardProvider

class FragmentFavProviderGetJobBoardFinishComparator<T>: java.util.Comparator<Any> {
    override fun compare(a: Any?, b: Any?): Int = compareValues((a as BoardProvider).counts, (b as BoardProvider).counts)

}

/*
 * A click listener that holds a view, a FragmentFavProvider and four shared Ref.ObjectRef holders.
 * It forwards each click, along with the clicked view, to FragmentFavProvider.handleClick.
 */
package com.kr.okka.fragment

import android.view.View
import kotlin.jvm.internal.Ref

class FragmentFavProviderClickListener (val view: View, val provider: FragmentFavProvider, val ref1: Ref.ObjectRef<*>, val ref2: Ref.ObjectRef<*>, val ref3: Ref.ObjectRef<*>, val ref4: Ref.ObjectRef<*>): View.OnClickListener
{

    override fun onClick(v: View) {
        FragmentFavProvider.handleClick(view, provider, ref1, ref2, ref3, ref4, v)
    }
}

/*
 * Forwards each click to FragmentProfileProvider.handleProfileClick, along with the anchor view,
 * provider and four Ref.ObjectRef holders fixed at construction.
 */
package com.kr.okka.fragment

import android.view.View
import kotlin.jvm.internal.Ref

class FragmentProfileProviderClickListener(
    val anchorView: View,
    val provider: FragmentProfileProvider,
    val firstRef: Ref.ObjectRef<*>,
    val secondRef: Ref.ObjectRef<*>,
    val thirdRef: Ref.ObjectRef<*>,
    val fourthRef: Ref.ObjectRef<*>
) : View.OnClickListener {
  override fun onClick(v: View?) {
    // The clicked view is passed last and may be null.
    FragmentProfileProvider.handleProfileClick(
        anchorView,
        provider,
        firstRef,
        secondRef,
        thirdRef,
        fourthRef,
        v
    )
  }
}

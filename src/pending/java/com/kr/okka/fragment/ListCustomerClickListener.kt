/*
 * Click listener that forwards each click to FragmentListCustomer.handleItemClick with its stored
 * view, fragment and four Ref holders.
 */
package com.kr.okka.fragment

import android.view.View
import kotlin.jvm.internal.Ref

class ListCustomerClickListener(
    private val view: View,
    private val customer: FragmentListCustomer,
    private val firstRef: Ref.ObjectRef<*>,
    private val secondRef: Ref.ObjectRef<*>,
    private val thirdRef: Ref.ObjectRef<*>,
    private val fourthRef: Ref.ObjectRef<*>
) : View.OnClickListener {
    override fun onClick(it: View) {
        // Argument order must match handleItemClick; the clicked view goes last, after the stored
        // view.
        FragmentListCustomer.handleItemClick(view, customer, firstRef, secondRef, thirdRef, fourthRef, it)
    }
}

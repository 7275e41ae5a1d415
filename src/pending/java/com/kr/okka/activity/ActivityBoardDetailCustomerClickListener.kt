/*
 * Forwards each view click, together with the customer screen and four shared mutable holders, to
 * ActivityBoardDetailCustomer.handleClick, which reads their current values.
 */
package com.kr.okka.activity

import android.view.View
import kotlin.jvm.internal.Ref

class ActivityBoardDetailCustomerClickListener(
    private val customer: ActivityBoardDetailCustomer,
    private val first: Ref.ObjectRef<*>,
    private val second: Ref.ObjectRef<*>,
    private val third: Ref.ObjectRef<*>,
    private val fourth: Ref.ObjectRef<*>
) : View.OnClickListener {

    override fun onClick(view: View) =
        ActivityBoardDetailCustomer.handleClick(customer, first, second, third, fourth, view)
}

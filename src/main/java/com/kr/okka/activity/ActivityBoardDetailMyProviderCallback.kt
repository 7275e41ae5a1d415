/*
 * Receives a service response for the provider screen, prints it, then closes that screen; a
 * failed request is ignored.
 */
package com.kr.okka.activity

import com.kr.okka.utils.ServiceApi

class ActivityBoardDetailMyProviderCallback(
    private val provider: ActivityBoardDetailMyProvider
) : ServiceApi.CallBackListener {

    override fun callback(result: String) {
        println("AAASDSDSDSDs")
        println(result)
        provider.finish()
    }

    override fun fail(result: String) {}
}

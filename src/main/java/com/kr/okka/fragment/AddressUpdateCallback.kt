/*
 * Takes the server's reply to a location update and ignores both success and failure.
 */
package com.kr.okka.fragment

import com.kr.okka.utils.ServiceApi

class AddressUpdateCallback : ServiceApi.CallBackListener {

    override fun callback(result: String) {
        // no-op
    }

    override fun fail(result: String) {
        // no-op
    }
}

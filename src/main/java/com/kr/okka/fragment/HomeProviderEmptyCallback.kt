/*
 * Listener for ServiceApi results that ignores both success and failure strings.
 */
package com.kr.okka.fragment

import com.kr.okka.utils.ServiceApi

class HomeProviderEmptyCallback : ServiceApi.CallBackListener {
    override fun callback(result: String) {
    }

    override fun fail(result: String) {
    }
}

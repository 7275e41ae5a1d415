/*
 * Any successful reply, whatever its content, makes the fragment fetch user info again; fail is
 * empty.
 */
package com.kr.okka.fragment

import com.kr.okka.utils.ServiceApi

class OnCreateViewCallback17(private val fragment: FragmentSettingProvider) :
    ServiceApi.CallBackListener {
    override fun callback(result: String) {
        fragment.getInfo()
    }

    override fun fail(result: String) {
    }
}

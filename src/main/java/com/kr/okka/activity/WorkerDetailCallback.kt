/*
 * Stores the worker detail for ActivityBoardDetailProvider: each reply is parsed straight into
 * provider.infoUser, and nothing is shown or refreshed here.
 */
package com.kr.okka.activity

import com.kr.okka.utils.JsonParser
import com.kr.okka.utils.ServiceApi

class WorkerDetailCallback(
    private val provider: ActivityBoardDetailProvider
) : ServiceApi.CallBackListener {

    /**
     * Replaces infoUser with the parsed worker detail on every successful reply; a failure leaves
     * the previous value in place.
     */
    override fun callback(result: String) {
        provider.infoUser = JsonParser.parseWorkerInfoDetail(result)
    }

    override fun fail(result: String) {}
}

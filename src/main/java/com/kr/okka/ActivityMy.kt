/*
 * Base screen that gives subclasses the host activity, two service clients and the cached profile.
 * Subclasses call setContext, or assign context, early in onCreate and before using any service or
 * contexts. logout overwrites the stored profile and token with empty values.
 */
package com.kr.okka

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import com.kr.okka.model.Profile
import com.kr.okka.utils.ServiceApi
import com.kr.okka.utils.ServiceConnection
import com.kr.okka.utils.UtilApps

open class ActivityMy : AppCompatActivity() {

    lateinit var serviceConnection: ServiceApi
    lateinit var serviceConnection2: ServiceConnection
    lateinit var contexts:Activity
    // Callers use the accessor form getContexts()/getServiceConnection() on these properties.
    @JvmName("contextsOf") fun getContexts(): Activity = contexts
    @JvmName("serviceConnectionOf") fun getServiceConnection(): ServiceApi = serviceConnection
    // Some screens start with `context = this`, meaning setContext(this).
    var context: Activity
        get() = contexts
        /**
         * Assigning context runs the whole setContext setup: it rebuilds both service clients and
         * reloads the profile, so it does more than write a field.
         */
        @JvmName("contextSet") set(value) = setContext(value)
    var profile: Profile? = null

    /**
     * contexts is assigned first because ServiceApi.init receives it.
     */
    fun setContext(context: Activity){
        contexts = context
        serviceConnection2 = ServiceConnection(context)
        serviceConnection = ServiceApi()
        serviceConnection!!.init(contexts)

        profile = UtilApps.getProfile(context)



    }
    fun logout(){
        UtilApps.setProfile(contexts, "")
        UtilApps.setToken(contexts,"")
    }
}

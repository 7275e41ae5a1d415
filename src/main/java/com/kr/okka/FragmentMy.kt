/*
 * Base fragment that gives subclasses the host activity, two service clients and the cached
 * profile. The host is captured in onAttach or in setContext(Context). The FragmentActivity
 * overload then builds the clients and loads the profile. Because that overload reads contexts, it
 * must run after one of those two.
 */
package com.kr.okka

import android.app.Activity
import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.kr.okka.model.Profile
import com.kr.okka.utils.ServiceApi
import com.kr.okka.utils.ServiceConnection
import com.kr.okka.utils.UtilApps

open class FragmentMy : Fragment() {

    lateinit var serviceConnection: ServiceApi
    lateinit var serviceConnection2: ServiceConnection

    var profile: Profile? = null
    lateinit var contexts:Activity
    // Callers use the accessor form getContexts()/getServiceConnection() on these properties.
    @JvmName("contextsOf") fun getContexts(): Activity = contexts
    @JvmName("serviceConnectionOf") fun getServiceConnection(): ServiceApi = serviceConnection

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException if the host context is not an Activity.
        contexts = context as Activity
    }

    fun setContext(context: Context) {
        contexts = context as Activity
    }

    /**
     * This overload leaves contexts unchanged; ServiceApi.init receives whatever onAttach or
     * setContext(Context) stored there.
     */
    fun setContext(context: FragmentActivity){
        serviceConnection2 = ServiceConnection(context)
        serviceConnection = ServiceApi()
        serviceConnection.init(contexts)

        profile = UtilApps.getProfile(context)

    }


    fun logout(){
        UtilApps.setProfile(contexts, "")
        UtilApps.setToken(contexts,"")
    }


}

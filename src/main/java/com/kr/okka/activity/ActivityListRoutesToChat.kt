/*
 * Shows the signed-in customer's board group chats and opens the chosen one. onCreate builds the
 * list and asks once for the customer's profile, which is stored in infoUserCustomer. onResume
 * fetches the chat rows again on every resume and replaces what the adapter holds. openChat needs
 * both the profile and the rows, so a tap before the profile has arrived is ignored.
 */
package com.kr.okka.activity

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.kr.okka.ActivityMy
import com.kr.okka.R
import com.kr.okka.adapter.AdapterChatList
import com.kr.okka.model.InfoUserCustomer
import com.kr.okka.utils.Constants
import com.kr.okka.utils.JsonParser
import com.kr.okka.utils.ServiceApi
import com.kr.okka.utils.UtilApps
import org.json.JSONObject

/**
 * The customer's board group chats, one row per board (AdapterChatList, which also deletes a row).
 * A row opens that board's ActivityChatListFCMGroup. Reloaded on every resume.
 */
class ActivityListRoutesToChat : ActivityMy() {
    /**
     * Created in onCreate before the first onResume fills it, and openChat reads its rows by
     * adapter position.
     */
    private lateinit var adapterChatList: AdapterChatList
    /**
     * Stays null until URL_GET_INFO_CUSTOMER answers. The request is sent only in onCreate, so if
     * it fails, openChat does nothing for the rest of this screen's life.
     */
    private var infoUserCustomer: InfoUserCustomer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list_routes_to_chat)
        setContext(this)

        findViewById<ImageView>(R.id.btnBack).setOnClickListener { finish() }
        adapterChatList = AdapterChatList(getContexts(), "customer")
        val list = findViewById<RecyclerView>(R.id.list)
        list.layoutManager = LinearLayoutManager(getContexts(), RecyclerView.VERTICAL, false)
        list.adapter = adapterChatList
        // The listener receives a row position, which goes straight to openChat.
        adapterChatList.setOnEventListener { openChat(it) }

        // The customer's name and picture go with each message sent in a group chat.
        val maps = JSONObject()
        maps.put("user_id", UtilApps.getUserID(getContexts()))
        getServiceConnection().post(false, Constants.URL_GET_INFO_CUSTOMER, maps, object : ServiceApi.CallBackListener {
            override fun callback(result: String) {
                infoUserCustomer = JsonParser.parseInfoUserCustomer(result)
            }

            override fun fail(result: String?) {
            }
        })
    }

    override fun onResume() {
        super.onResume()
        getServiceConnection().post(false, Constants.URL_LAST_CHAT_LIST_CUSTOMER_BOARD, JSONObject(), object : ServiceApi.CallBackListener {
            override fun callback(result: String) {
                // Clearing first stops each resume from appending a second copy of rows already
                // shown.
                adapterChatList.clear()
                adapterChatList.addAll(JsonParser.parseChatGroupList(result))
            }

            // On failure the rows from the previous load stay on screen.
            override fun fail(result: String?) {
            }
        })
    }

    /** Does nothing until the customer info has arrived. */
    fun openChat(position: Int) {
        val info = infoUserCustomer ?: return
        val intent = Intent(getContexts(), ActivityChatListFCMGroup::class.java)
        // The user id and job_id are sent as Int, so a value that is not numeric throws
        // NumberFormatException here.
        intent.putExtra("user_id", UtilApps.getUserID(getContexts()).toInt())
        intent.putExtra("job_id", adapterChatList.getItem(position).job_id.toInt())
        intent.putExtra("userName", info.first_name)
        intent.putExtra("profile_image", info.profile_image)
        startActivity(intent)
    }
}

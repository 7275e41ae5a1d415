/*
 * Drives the two chat lists of a chat tab for either role. The constructor picks the one to one
 * adapter from the customer flag, attaches the board group adapter, and fetches the user's own
 * profile in the background. load() posts two independent requests, and each reply replaces its
 * own list. Taps go through openChat or openGroupChat, which build an Intent from the tapped row
 * and start the matching chat screen. All requests share one ServiceApi, initialised with the
 * activity.
 */
package com.kr.okka.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kr.okka.R;
import com.kr.okka.activity.ActivityChatListFCM;
import com.kr.okka.activity.ActivityChatListFCM2;
import com.kr.okka.activity.ActivityChatListFCMGroup;
import com.kr.okka.adapter.AdapterChat;
import com.kr.okka.adapter.AdapterChat2;
import com.kr.okka.adapter.AdapterChatList;
import com.kr.okka.model.InfoUserCustomer;
import com.kr.okka.utils.Constants;
import com.kr.okka.utils.JsonParser;
import com.kr.okka.utils.ServiceApi;
import com.kr.okka.utils.UtilApps;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The backend's chat lists on the chat tabs (FragmentChat for a customer, FragmentChat2 for a
 * worker): the one to one chats (AdapterChat2 / AdapterChat, where a row is deleted, and where a
 * worker answers a customer's chat request) and the board group chats (AdapterChatList). A row
 * opens its chat. load() reads both lists again.
 */
class ChatTabLists {

    private final Activity activity;
    /**
     * Fixed at construction. It decides which one to one adapter exists, which endpoints load()
     * calls, and which id a tapped row sends.
     */
    private final boolean customer;
    private final ServiceApi serviceConnection = new ServiceApi();
    /**
     * Only one of these two is ever created, matching the customer flag. The other stays null and
     * is read only in branches taken under the same flag.
     */
    private AdapterChat2 adapterChatCustomer;
    private AdapterChat adapterChatWorker;
    private final AdapterChatList adapterChatBoard;
    /** The user's own name and picture, sent with each group chat message. */
    private InfoUserCustomer info;

    ChatTabLists(Activity activity, View view, boolean customer) {
        this.activity = activity;
        this.customer = customer;
        serviceConnection.init(activity);
        RecyclerView listChat = view.findViewById(R.id.listChat);
        listChat.setLayoutManager(new LinearLayoutManager(activity));
        if (customer) {
            adapterChatCustomer = new AdapterChat2(activity);
            adapterChatCustomer.setOnEventListener(position -> openChat(ActivityChatListFCM.class, adapterChatCustomer.getItem(position).worker_id));
            listChat.setAdapter(adapterChatCustomer);
        } else {
            adapterChatWorker = new AdapterChat(activity);
            adapterChatWorker.setOnEventListener(position -> openChat(ActivityChatListFCM2.class, adapterChatWorker.getItem(position).customer_id));
            listChat.setAdapter(adapterChatWorker);
        }
        // The adapter receives the role as the text customer or worker.
        adapterChatBoard = new AdapterChatList(activity, customer ? "customer" : "worker");
        adapterChatBoard.setOnEventListener(this::openGroupChat);
        RecyclerView listChatBoard = view.findViewById(R.id.listChatBoard);
        listChatBoard.setLayoutManager(new LinearLayoutManager(activity));
        listChatBoard.setAdapter(adapterChatBoard);
        // The profile request runs once, here. If it fails, info stays null for the life of this
        // object and group chat taps do nothing.
        try {
            JSONObject maps = new JSONObject();
            maps.put("user_id", UtilApps.getUserID(activity));
            serviceConnection.post(false, customer ? Constants.URL_GET_INFO_CUSTOMER : Constants.URL_GET_INFO, maps, new ServiceApi.CallBackListener() {
                @Override
                public void callback(String result) {
                    info = JsonParser.parseInfoUserCustomer(result);
                }

                @Override
                public void fail(String result) {
                }
            });
        } catch (JSONException e) {
            // A failure while building the request body is only printed, which leaves info null.
            e.printStackTrace();
        }
    }

    void load() {
        // The two requests are not ordered, so either list may refresh first. A failure in one
        // leaves that list's previous rows in place.
        serviceConnection.post(false, customer ? Constants.URL_LAST_CHAT_LIST_CUSTOMER : Constants.URL_LAST_CHAT_LIST_WORKER,
                new JSONObject(), new ServiceApi.CallBackListener() {
                    @Override
                    public void callback(String result) {
                        // The same parser feeds both adapters; only the target adapter differs by
                        // role.
                        if (customer) {
                            adapterChatCustomer.clear();
                            adapterChatCustomer.addAll(JsonParser.parseChatList(result));
                        } else {
                            adapterChatWorker.clear();
                            adapterChatWorker.addAll(JsonParser.parseChatList(result));
                        }
                    }

                    @Override
                    public void fail(String result) {
                    }
                });
        serviceConnection.post(false, customer ? Constants.URL_LAST_CHAT_LIST_CUSTOMER_BOARD : Constants.URL_LAST_CHAT_LIST_WORKER_BOARD,
                new JSONObject(), new ServiceApi.CallBackListener() {
                    @Override
                    public void callback(String result) {
                        // Cleared first, so the new reply replaces the rows rather than appending
                        // to them.
                        adapterChatBoard.clear();
                        adapterChatBoard.addAll(JsonParser.parseChatGroupList(result));
                    }

                    @Override
                    public void fail(String result) {
                    }
                });
    }

    /** The one to one chat with the other side of a row: the worker's id for a customer, the customer's for a worker. */
    private void openChat(Class<? extends Activity> screen, String otherId) {
        try {
            // A row whose id is not a whole number opens nothing.
            activity.startActivity(new Intent(activity, screen).putExtra("id", Integer.parseInt(otherId)));
        } catch (NumberFormatException ignored) {
        }
    }

    /** Does nothing until the user's own info has arrived. */
    private void openGroupChat(int position) {
        if (info == null) return;
        Intent intent = new Intent(activity, ActivityChatListFCMGroup.class);
        // Both ids are sent as ints, so the stored user id and the row's job_id must be numeric
        // strings.
        intent.putExtra("user_id", Integer.parseInt(UtilApps.getUserID(activity)));
        intent.putExtra("job_id", Integer.parseInt(adapterChatBoard.getItem(position).job_id));
        intent.putExtra("userName", info.first_name);
        intent.putExtra("profile_image", info.profile_image);
        activity.startActivity(intent);
    }
}

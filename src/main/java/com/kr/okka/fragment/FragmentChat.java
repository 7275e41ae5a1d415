/*
 * Shows the customer's chat rooms as a list, newest first, along with a notification-count badge.
 * Each time the fragment resumes it fetches the count from the server. It then asks chatLists to
 * load and attaches a fresh child listener at the database root. Each time the listener fires for
 * the "chat" node, it rebuilds the whole room list from that snapshot and replaces the adapter
 * contents with it. onStop detaches the listener, so database updates only reach the list while
 * the fragment is started.
 */
package com.kr.okka.fragment;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.kr.okka.R;
import com.kr.okka.activity.ActivityChatListFCM;
import com.kr.okka.activity.ActivityMyNotiCustomer;
import com.kr.okka.adapter.AdapterChatGroup;
import com.kr.okka.model.ChatLogGroup;
import com.kr.okka.utils.Constants;
import com.kr.okka.utils.JsonData;
import com.kr.okka.utils.ServiceApi;
import com.kr.okka.utils.UtilApps;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The views and the adapter are created in onCreateView and used by onResume, which relies on
 * onCreateView having run first.
 */
public class FragmentChat extends Fragment {

    private ServiceApi serviceConnection;
    private DatabaseReference mFirebaseDatabaseReference;
    String database = "";
    private AdapterChatGroup adapterJob;
    private TextView tvCountJob;
    private LinearLayout viewCountJob;
    private FrameLayout btnNoti;
    private BroadcastReceiver mBroadcastReceiver;
    /**
     * Built with the fragment's root view and loaded again on every resume.
     */
    private ChatTabLists chatLists;
    /**
     * Holds the listener that is currently attached, so it can be removed before a new one is
     * added or when the fragment stops.
     */
    private ChildEventListener chatListener;

    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Wires up the views, the API client and the database root, but starts no loading; all loading
     * happens in onResume.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat, container, false);

        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);

        btnNoti = view.findViewById(R.id.btnNoti);
        viewCountJob = view.findViewById(R.id.viewCountJob);
        tvCountJob = view.findViewById(R.id.tvCountJob);
        // Backs the ListView with ChatLogGroup items that the database listener fills.
        adapterJob = new AdapterChatGroup(getActivity());

        ListView gridView = view.findViewById(R.id.gridView);
        gridView.setAdapter(adapterJob);

        serviceConnection = new ServiceApi();
        serviceConnection.init(getActivity());
        mFirebaseDatabaseReference = FirebaseDatabase.getInstance().getReference();

        // Uses the same root view as the list, so it can reach views inside this fragment's
        // layout.
        chatLists = new ChatTabLists(getActivity(), view, true);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Turns a provider id such as "P12" into 12 by removing every "P", and passes that
                // number to the chat screen as the "id" extra.
                int id = Integer.parseInt(((ChatLogGroup) adapterJob.getItem(i)).providerid.replace("P", ""));
                Intent in = new Intent(getActivity(), ActivityChatListFCM.class);
                in.putExtra("id", id);
                startActivity(in);
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh repeats the whole resume sequence: the count request,
                // chatLists.load, and re-attaching the database listener.
                onResume();
            }
        });

        btnNoti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(getActivity(), ActivityMyNotiCustomer.class);
                startActivity(in);
            }
        });
        return view;
    }

    /**
     * Can run many times, both from the lifecycle and from pull-to-refresh, so each step must
     * tolerate being repeated.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            JSONObject maps = new JSONObject();
            // Sends an empty JSON body; the callback updates the badge, and a failure is ignored,
            // leaving the previous count on screen.
            serviceConnection.post(false, Constants.URL_NOTI_COUNT, maps, new ServiceApi.CallBackListener() {
                @Override
                public void callback(String result) {
                    try {
                        // The "data" field is read as a string and parsed again as JSON before
                        // "count" is taken from it.
                        String data = JsonData.getStringData(new JSONObject(result), "data");
                        int count = JsonData.getIntData(new JSONObject(data), "count");
                        tvCountJob.setText(String.valueOf(count));
                        // A count of 0 hides the badge container entirely, and any other value
                        // shows it with the number.
                        if (count == 0) {
                            viewCountJob.setVisibility(View.GONE);
                        } else {
                            viewCountJob.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void fail(String result) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The refresh spinner stops right away instead of waiting for the requests and listener
        // callbacks it started.
        swipeRefreshLayout.setRefreshing(false);
        chatLists.load();
        // Removing the old listener first keeps repeated resumes from stacking listeners, each of
        // which would rebuild the list again.
        if (chatListener != null) mFirebaseDatabaseReference.getRef().removeEventListener(chatListener);
        // A listener at the root receives one onChildAdded call per top-level node when it is
        // attached, and an onChildChanged call whenever anything beneath that node changes.
        mFirebaseDatabaseReference.getRef().addChildEventListener(chatListener = new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                // The rooms are the children of the top-level "chat" node (chat/<room>/messages/user);
                // the other top-level nodes (job, board, notification) hold none and would empty the list.
                if (!"chat".equals(dataSnapshot.getKey())) return;
                // Collects the rooms afresh on every call, so the adapter always ends up with a
                // full snapshot rather than incremental updates.
                ArrayList<ChatLogGroup> list = new ArrayList<>();
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    Log.i("onChildChange", snapshot.getKey());

                    DataSnapshot messages = snapshot.child("messages");
                    // Each room's summary lives at messages/user; a room without it yields null,
                    // and the outer try skips that room.
                    HashMap<String, Object> user = (HashMap<String, Object>) messages.child("user").getValue();
                    try {
                        // Keeps only the rooms whose customerID is "C" followed by the signed-in
                        // user's id; a missing field throws and that room is skipped without any
                        // log.
                        if (user.get("customerID").toString().equals("C" + UtilApps.getUserID(getContext()))) {
                            ChatLogGroup chatLog = new ChatLogGroup();
                            chatLog.image = user.get("providerImage").toString();
                            chatLog.date = user.get("date").toString();
                            chatLog.customerid = user.get("customerID").toString();
                            chatLog.Name = user.get("providerName").toString();
                            chatLog.Message = user.get("lastMessage").toString();
                            chatLog.MessageFrom = user.get("lastMessageFrom").toString();
                            // The value is cast directly to Boolean, so a non-boolean read value
                            // throws and drops the room.
                            chatLog.read = (Boolean) user.get("read");
                            chatLog.providerid = user.get("providerID").toString();

                            // isInvoice is optional, and if reading it throws, the room is still
                            // listed with isInvoice set to false.
                            try {
                                chatLog.isInvoice = (Boolean) user.get("isInvoice");
                            } catch (Exception e) {
                                chatLog.isInvoice = false;
                            }

                            list.add(chatLog);

                            Log.i("onChildAdded", chatLog.Message);
                        }
                    } catch (Exception e) {
                    }
                }
                // Orders by descending date by comparing rhs to lhs, so a room dated one hour
                // later sorts before the earlier one.
                class StringDateComparator implements Comparator<ChatLogGroup> {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                    @Override
                    public int compare(ChatLogGroup lhs, ChatLogGroup rhs) {
                        try {
                            // Parses with a pattern of the form year-month-day hour:minute:second;
                            // a date that does not match makes the comparison fall through to 0.
                            return dateFormat.parse(rhs.date).compareTo(dateFormat.parse(lhs.date));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // Reached only when parsing fails, and it treats the two rooms as equal,
                        // so their relative order is left as found.
                        return 0;
                    }
                }
                Collections.sort(list, new StringDateComparator());

                // Clearing and then adding the whole list replaces every row, so rooms that
                // disappear from the snapshot also leave the screen.
                adapterJob.clear();
                Log.i("onChildChange", list.size() + "");
                adapterJob.addAll(list);
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                // The rooms are the children of the top-level "chat" node (chat/<room>/messages/user);
                // the other top-level nodes (job, board, notification) hold none and would empty the list.
                if (!"chat".equals(dataSnapshot.getKey())) return;
                // Repeats the onChildAdded rebuild, so a change anywhere under the "chat" node
                // reloads every room.
                ArrayList<ChatLogGroup> list = new ArrayList<>();
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    Log.i("onChildChange2", snapshot.getKey());

                    DataSnapshot messages = snapshot.child("messages");
                    HashMap<String, Object> user = (HashMap<String, Object>) messages.child("user").getValue();
                    try {
                        if (user.get("customerID").toString().equals("C" + UtilApps.getUserID(getContext()))) {
                            ChatLogGroup chatLog = new ChatLogGroup();
                            chatLog.image = user.get("providerImage").toString();
                            chatLog.date = user.get("date").toString();
                            chatLog.customerid = user.get("customerID").toString();
                            chatLog.Name = user.get("providerName").toString();
                            chatLog.Message = user.get("lastMessage").toString();
                            chatLog.MessageFrom = user.get("lastMessageFrom").toString();
                            chatLog.read = (Boolean) user.get("read");
                            chatLog.providerid = user.get("providerID").toString();

                            try {
                                chatLog.isInvoice = (Boolean) user.get("isInvoice");
                            } catch (Exception e) {
                                chatLog.isInvoice = false;
                            }

                            list.add(chatLog);

                            Log.i("onChildAdded", chatLog.Message);
                        }
                    } catch (Exception e) {
                    }
                }
                class StringDateComparator implements Comparator<ChatLogGroup> {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                    @Override
                    public int compare(ChatLogGroup lhs, ChatLogGroup rhs) {
                        try {
                            return dateFormat.parse(rhs.date).compareTo(dateFormat.parse(lhs.date));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        return 0;
                    }
                }
                // Uses the same newest-first ordering as onChildAdded.
                Collections.sort(list, new StringDateComparator());

                adapterJob.clear();

                Log.i("onChildChange2", list.size() + "");
                adapterJob.addAll(list);
            }

            // The remove, move and cancel callbacks do nothing, so deleting the whole "chat" node
            // leaves the last list on screen.
            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Detaching here means messages that arrive while the fragment is stopped are picked up by the
     * fresh snapshot taken on the next resume.
     */
    @Override
    public void onStop() {
        super.onStop();
        // Nulling the field keeps onResume from removing a listener that is already gone.
        if (chatListener != null) {
            mFirebaseDatabaseReference.getRef().removeEventListener(chatListener);
            chatListener = null;
        }
    }
}

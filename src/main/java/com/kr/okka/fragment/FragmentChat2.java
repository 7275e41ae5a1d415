/*
 * Shows the signed-in provider's chat rooms from Firebase Realtime Database in a list, plus a
 * notification-count badge. onCreateView builds the list, its adapter, the ServiceApi client, the
 * database root reference and a ChatTabLists helper, and wires the click handlers. Each onResume
 * asks the server for the notification count, calls chatLists.load() and attaches a
 * ChildEventListener to the database root. Every add or change event under the "chat" node
 * rebuilds the whole list from the rooms whose providerID is "P" plus the current user id, sorted
 * newest first. onStop detaches that listener, and pull-to-refresh simply calls onResume again.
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

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.kr.okka.R;
import com.kr.okka.activity.ActivityChatListFCM2;
import com.kr.okka.activity.ActivityMyNotiWorker;
import com.kr.okka.adapter.AdapterChatGroup2;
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

public class FragmentChat2 extends Fragment {

    /**
     * Root of the database; onResume and onStop add and remove the listener on getRef() of this
     * same reference.
     */
    private DatabaseReference mFirebaseDatabaseReference;
    String database = "";
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Rows shown in the list; every snapshot event clears it and refills it, and the item click
     * reads rows from it by position.
     */
    private AdapterChatGroup2 adapterJob;

    /**
     * Badge container, hidden when the server count is zero and shown otherwise; tvCountJob holds
     * the number.
     */
    private LinearLayout viewCountJob;
    private TextView tvCountJob;

    /**
     * Created and initialised with the activity in onCreateView, which runs before onResume first
     * uses it.
     */
    private ServiceApi serviceConnection;

    private FrameLayout btnNoti;

    private BroadcastReceiver mBroadcastReceiver;
    /**
     * Built once per view in onCreateView; its load() is called on every onResume, including each
     * pull-to-refresh.
     */
    private ChatTabLists chatLists;
    /**
     * The single listener currently attached to the root, or null when none is attached (before
     * the first onResume and after onStop).
     */
    private ChildEventListener chatListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_chat, container, false);


        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        btnNoti = view.findViewById(R.id.btnNoti);
        viewCountJob = view.findViewById(R.id.viewCountJob);
        tvCountJob = view.findViewById(R.id.tvCountJob);
        adapterJob = new AdapterChatGroup2(getActivity());

        ListView gridView = view.findViewById(R.id.mItemButtonAdherence);
        gridView.setAdapter(adapterJob);

        serviceConnection = new ServiceApi();
        serviceConnection.init(getActivity());

        mFirebaseDatabaseReference = FirebaseDatabase.getInstance().getReference();

        chatLists = new ChatTabLists(getActivity(), view, false);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row at the tapped position; the adapter must still hold the list that was on
                // screen.
                ChatLogGroup bean = adapterJob.getItem(position);

                // Every "C" in the customer id is removed before parsing, so "C123" opens the chat
                // with 123; any other non-digit character makes parseInt throw
                // NumberFormatException, which nothing in this handler catches.
                int mId = Integer.parseInt(bean.customerid.replace("C", ""));

                Intent mainIntent = new Intent(getActivity(), ActivityChatListFCM2.class);
                // The customer number goes to the chat screen as an int extra under the key "id".
                mainIntent.putExtra("id", mId);
                startActivity(mainIntent);

            }
        });


        // Refreshing re-runs the whole onResume sequence: count request, chatLists.load(), and
        // replacement of the Firebase listener.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onResume();
            }
        });

        btnNoti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mainIntent = new Intent(getActivity(), ActivityMyNotiWorker.class);
                startActivity(mainIntent);
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        // Each call replaces the ChildEventListener on the database root with a new one, which is
        // removed again in onStop.
        super.onResume();

        try {
            JSONObject maps = new JSONObject();
            // An empty JSON object is sent as the body; only the "count" in the reply is used.
            serviceConnection.post(false, Constants.URL_NOTI_COUNT, maps, new ServiceApi.CallBackListener() {
                @Override
                public void callback(String callback) {
                    try {
                        // Expected reply shape: a top-level "data" whose string value is parsed
                        // again as a JSON object holding "count", e.g. a count of 3 shows "3" and
                        // makes the badge visible, a count of 0 hides it.
                        JSONObject jObj = new JSONObject(callback);

                        String response = JsonData.getStringData(jObj, "data");

                        JSONObject jObjResponse = new JSONObject(response);
                        int count = JsonData.getIntData(jObjResponse, "count");

                        tvCountJob.setText(String.valueOf(count));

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
                public void fail(String callback) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The spinner is stopped right after the count request is issued, not in its callback, so
        // it does not wait for the server or Firebase.
        swipeRefreshLayout.setRefreshing(false);
        chatLists.load();
        // Without removing the previous listener, each refresh would attach another one and every
        // event would rebuild the list once per attached listener.
        if (chatListener != null) {
            mFirebaseDatabaseReference.getRef().removeEventListener(chatListener);
        }
        // On the root, onChildAdded fires once for each existing top-level node when the listener
        // attaches, and onChildChanged fires with the whole top-level node whenever anything
        // beneath it changes.
        chatListener = new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                // The rooms are the children of the top-level "chat" node (chat/<room>/messages/user);
                // the other top-level nodes (job, board, notification) hold none and would empty the list.
                if (!"chat".equals(dataSnapshot.getKey())) return;

                ChatLogGroup chatLog;

                // Built fresh for each event, so the adapter always ends up with exactly the rooms
                // in this snapshot.
                ArrayList<ChatLogGroup> list2 = new ArrayList<>();


                // Each child of "chat" is one room; its summary lives at messages/user.
                for (DataSnapshot postSnapshot: dataSnapshot.getChildren()) {
                    Log.i("onChildAdded33333", postSnapshot.getKey());

                    // getValue returns null when a room has no messages/user node; the first get
                    // inside the try then throws, the catch below swallows it, and that room is
                    // left out.
                    HashMap<String, Object> user = (HashMap) postSnapshot.child("messages").child("user").getValue();


                    try {
                        // These lookups sit inside the try so a room missing providerID is skipped
                        // instead of stopping the loop.
                        Log.i("onChildAdded3333322222", user.get("providerID").toString());
                        Log.i("onChildAdded3333322222sss", "P" + UtilApps.getUserID(getContext()));

                        // Only rooms belonging to the current provider are kept: with a user id of
                        // 42 the room's providerID must be exactly "P42".
                        if (user.get("providerID").toString().equals("P" + UtilApps.getUserID(getContext()))) {

                            // Every field below except isInvoice is required: a missing value
                            // makes toString or the boolean cast throw, and the whole room is
                            // dropped by the outer catch.
                            chatLog = new ChatLogGroup();
                            chatLog.image = user.get("customerImage").toString();
                            chatLog.date = user.get("date").toString();
                            chatLog.customerid = user.get("customerID").toString();
                            chatLog.Name = user.get("customerName").toString();
                            chatLog.Message = user.get("lastMessage").toString();
                            chatLog.MessageFrom = user.get("lastMessageFrom").toString();
                            // The cast unboxes a Boolean, so read must be stored as a true/false
                            // value, not text or a number.
                            chatLog.read = (boolean) user.get("read");
                            chatLog.providerid = user.get("providerID").toString();
                            // isInvoice is optional: when it is absent the unboxing throws and the
                            // row is marked as not an invoice.
                            try {
                                chatLog.isInvoice = (boolean) user.get("isInvoice");
                            } catch (Exception e) {
                                chatLog.isInvoice = false;
                            }

                            list2.add(chatLog);
                            Log.i("onChildAdded", chatLog.Message);
                        }
                    } catch (Exception e) {

                    }
                }

                // Orders rows newest first by parsing the "yyyy-MM-dd HH:mm:ss" date text in the
                // default time zone; rhs is compared to lhs, so if lhs is one hour older the
                // result is positive and rhs sorts ahead.
                class StringDateComparator implements Comparator<ChatLogGroup> {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                    public int compare(ChatLogGroup lhs, ChatLogGroup rhs) {
                        try {
                            return dateFormat.parse(rhs.date).compareTo(dateFormat.parse(lhs.date));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // A date that cannot be parsed is treated as equal to the other row, so
                        // its position relative to that row is left to the sort.
                        return 0;
                    }
                }

                Collections.sort(list2, new StringDateComparator());

                // The adapter contents are replaced wholesale; a snapshot with no matching rooms
                // leaves the list empty.
                adapterJob.clear();
                adapterJob.addAll(list2);
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                // The rooms are the children of the top-level "chat" node (chat/<room>/messages/user);
                // the other top-level nodes (job, board, notification) hold none and would empty the list.
                if (!"chat".equals(dataSnapshot.getKey())) return;

                // Rebuilt from scratch for each change event.
                ArrayList<ChatLogGroup> list2 = new ArrayList<>();

                ChatLogGroup chatLog;

                for (DataSnapshot postSnapshot: dataSnapshot.getChildren()) {
                    Log.i("onChildChange33333", postSnapshot.getKey());

                    HashMap<String, Object> user = (HashMap) postSnapshot.child("messages").child("user").getValue();

                    try {
                        Log.i("onChildChange3333322222", user.get("providerID").toString());
                        Log.i("onChildChange3333322222sss", "P" + UtilApps.getUserID(getContext()));

                        // Same ownership test as in onChildAdded, against "P" plus the current
                        // user id.
                        if (user.get("providerID").toString().equals("P" + UtilApps.getUserID(getContext()))) {

                            chatLog = new ChatLogGroup();
                            chatLog.image = user.get("customerImage").toString();
                            chatLog.date = user.get("date").toString();
                            chatLog.customerid = user.get("customerID").toString();
                            chatLog.Name = user.get("customerName").toString();
                            chatLog.Message = user.get("lastMessage").toString();
                            chatLog.MessageFrom = user.get("lastMessageFrom").toString();
                            chatLog.read = (boolean) user.get("read");
                            chatLog.providerid = user.get("providerID").toString();
                            try {
                                // Missing isInvoice falls back to false, as in onChildAdded.
                                chatLog.isInvoice = (boolean) user.get("isInvoice");
                            } catch (Exception e) {
                                chatLog.isInvoice = false;
                            }

                            list2.add(chatLog);
                            Log.i("onChildAdded", chatLog.Message);
                        }
                    } catch (Exception e) {

                    }
                }

                class StringDateComparator implements Comparator<ChatLogGroup> {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                    public int compare(ChatLogGroup lhs, ChatLogGroup rhs) {
                        try {
                            return dateFormat.parse(rhs.date).compareTo(dateFormat.parse(lhs.date));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        return 0;
                    }
                }

                // Newest first, using the same date-text parsing as in onChildAdded.
                Collections.sort(list2, new StringDateComparator());

                // The whole list is replaced with the rooms from the changed snapshot.
                adapterJob.clear();
                Log.i("onChildChange3333322222", list2.size() + "");
                adapterJob.addAll(list2);
            }

            // Removing the whole "chat" node is not handled, so the list keeps its last rows.
            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            // A cancelled listen is not reported to the user; the list simply stops updating.
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };
        // Attached only after the old listener is removed, so at most one listener is active at a
        // time.
        mFirebaseDatabaseReference.getRef().addChildEventListener(chatListener);
    }


    @Override
    public void onStop() {
        // The listener stays attached from onResume until onStop, so the list keeps updating while
        // the fragment is paused but still visible.
        super.onStop();
        if (chatListener != null) {
            mFirebaseDatabaseReference.getRef().removeEventListener(chatListener);
            // Clearing the reference lets the next onResume skip the removal step.
            chatListener = null;
        }
    }
}

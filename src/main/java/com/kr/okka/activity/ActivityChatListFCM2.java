/*
 * Opens the worker side of a one-to-one chat. onCreate builds the room key from the "id" extra and
 * the signed-in user, wires the send, camera and map buttons, and asks the backend for both
 * parties' profiles; postMessage needs both before it writes anything. onResume builds a fresh
 * adapter over the room's messages node and calls getCount. On every change, getCount's listener
 * marks incoming messages read and refreshes the action bar through checkStatus, and onStop
 * detaches that listener. Each send writes a message record and a room summary to Firebase, then
 * reports it through push, while updateRead tells the backend this worker has read the room.
 */
package com.kr.okka.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.dhaval2404.imagepicker.ImagePicker;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.kr.okka.R;
import com.kr.okka.adapter.ChatFirebaseAdapter2;
import com.kr.okka.map.ActivityMapSearch3;
import com.kr.okka.model.Chat2;
import com.kr.okka.model.InfoUserCustomer;
import com.kr.okka.model.Provider;
import com.kr.okka.model.User;
import com.kr.okka.model.WorkerInfo;
import com.kr.okka.utils.Constants;
import com.kr.okka.utils.JsonData;
import com.kr.okka.utils.JsonParser;
import com.kr.okka.utils.ServiceApi;
import com.kr.okka.utils.ServiceConnection;
import com.kr.okka.utils.UtilApps;
import com.kr.okka.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chat screen between the signed-in worker and one customer, whose id arrives as the "id" extra:
 * the worker-side twin of ActivityChatListFCM. The room is chat/C<customer>_P<worker>/messages,
 * the same one the customer writes to, and each send is also reported to the backend.
 */
public class ActivityChatListFCM2 extends ChatScreen {
    /**
     * Overwritten in onCreate before any Firebase path uses it; every read, write and listener
     * below is built on the resulting room key.
     */
    String CHAT_REFERENCE = "chatmodel";
    private DatabaseReference mFirebaseDatabaseReference;
    private RecyclerView rvListMessage;
    private ChatFirebaseAdapter2 firebaseAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    Activity context;
    private TextView tvTitle;
    /**
     * Customer id from the "id" extra; 0 when the extra is absent, which still yields a key such
     * as "C0_P7".
     */
    int IDS;
    private LinearLayout viewAction;
    /**
     * Both this field and the next are filled by the two backend calls in onCreate and stay null
     * until those answer, so sending does nothing until then.
     */
    private WorkerInfo workerInfo;
    private InfoUserCustomer infoUserCustomer;
    private ServiceConnection serviceConnection2;
    /**
     * Kept so getCount and onStop can detach the exact instance they attached, since Firebase
     * removes listeners by identity.
     */
    private ValueEventListener valueEventListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        IDS = getIntent().getIntExtra("id", 0);
        context = this;
        mFirebaseDatabaseReference = FirebaseDatabase.getInstance().getReference();
        // The customer id first, then this worker, e.g. customer 12 and worker 7 give "C12_P7".
        CHAT_REFERENCE = "C" + IDS + "_P" + UtilApps.getUserID(context);
        rvListMessage = findViewById(R.id.rvListMessage);
        mLinearLayoutManager = new LinearLayoutManager(this);
        // Stacking from the end keeps the newest messages at the bottom, next to the input box.
        mLinearLayoutManager.setStackFromEnd(true);
        tvTitle = findViewById(R.id.title);
        viewAction = findViewById(R.id.layoutAction);
        findViewById(R.id.btnBack).setOnClickListener(v -> finish());

        EditText edt_comment = findViewById(R.id.edt_comment);
        findViewById(R.id.btn_send).setOnClickListener(v -> {
            if (!edt_comment.getText().toString().isEmpty()) {
                // Returning before the text is cleared keeps what was typed in the box while the
                // profiles are still loading.
                if (infoUserCustomer == null || workerInfo == null) {
                    return;
                }
                // An empty file with zero coordinates marks a plain text message.
                postMessage("", edt_comment.getText().toString(), 0.0, 0.0);
                edt_comment.setText("");
            }
        });
        // The pick is limited to PNG and JPEG gallery images cropped square, and returns through
        // onActivityResult under the PICK_PHOTO_FOR_AVATAR request code.
        findViewById(R.id.btn_camera).setOnClickListener(v -> ImagePicker.with(ActivityChatListFCM2.this)
                .crop(1f, 1f)
                .galleryOnly()
                .galleryMimeTypes(new String[]{"image/png", "image/jpg", "image/jpeg"})
                .start(PICK_PHOTO_FOR_AVATAR));
        // Request code 1000 identifies the map pick when its result comes back.
        findViewById(R.id.btn_pin).setOnClickListener(v ->
                startActivityForResult(new Intent(context, ActivityMapSearch3.class), 1000));
        // serviceConnection2 is only handed to the adapter; the inherited serviceConnection
        // carries this screen's own requests and must be initialised before the posts below.
        serviceConnection2 = new ServiceConnection(this);
        serviceConnection = new ServiceApi();
        serviceConnection.init(this);
        try {
            // The other side of the chat: its name is the title.
            JSONObject maps = new JSONObject();
            maps.put("user_id", IDS);
            serviceConnection.post(true, Constants.URL_GET_INFO_CUSTOMER, maps, new ServiceApi.CallBackListener() {
                @Override
                public void callback(String result) {
                    infoUserCustomer = JsonParser.parseInfoUserCustomer(result);
                    // A customer that cannot be parsed closes the screen, since no message could
                    // be sent without it.
                    if (infoUserCustomer == null) {
                        finish();
                        return;
                    }
                    tvTitle.setText(infoUserCustomer.first_name);
                }

                @Override
                public void fail(String result) {
                }
            });
            // This worker's own name and picture go with each message.
            JSONObject maps2 = new JSONObject();
            maps2.put("worker_id", UtilApps.getUserID(context));
            serviceConnection.post(true, Constants.URL_WORKERS_DETAIL, maps2, new ServiceApi.CallBackListener() {
                @Override
                public void callback(String result) {
                    // A null parse leaves workerInfo null, which keeps both the send button and
                    // postMessage from writing.
                    workerInfo = JsonParser.parseWorkerInfoDetail(result);
                }

                @Override
                public void fail(String result) {
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sent once on open; getCount sends it again after every change in the room.
        updateRead();
    }

    /**
     * Needs both the customer info and this worker's detail. An empty file marks a text message
     * (type 1); a non-empty file a picture or map message (type 2).
     */
    void postMessage(String file, String message, Double lat, Double lon) {
        if (infoUserCustomer == null || workerInfo == null) {
            return;
        }
        Chat2 message1 = new Chat2();
        // Sender ids carry P for a worker and C for a customer; getCount tells the two sides apart
        // by that prefix, e.g. a customer message has id "C12".
        message1.id = "P" + workerInfo.user_id;
        message1.chat_text = message;
        message1.name = workerInfo.first_name;
        message1.image_profile = workerInfo.profile_image;
        message1.chat_datetime = Utils.getDateParameter();
        message1.file = file;
        message1.lat = lat;
        message1.lon = lon;
        message1.chat_read = false;
        message1.customerid = "C" + infoUserCustomer.user_id;
        message1.providerid = "P" + workerInfo.user_id;
        message1.type = file.isEmpty() ? 1 : 2;
        // The room summary holds both parties' names and pictures plus the last message and its
        // sender, rebuilt whole on every send.
        User userListModel = new User();
        userListModel.setCustomerID("C" + infoUserCustomer.user_id);
        userListModel.setCustomerName(infoUserCustomer.first_name);
        userListModel.setCustomerImage(infoUserCustomer.profile_image);
        userListModel.setProviderID("P" + workerInfo.user_id);
        userListModel.setProviderName(workerInfo.first_name);
        userListModel.setProviderImage(workerInfo.profile_image);
        userListModel.setLastMessage(message);
        userListModel.setDate(Utils.getDateParameter());
        userListModel.setRead(false);
        userListModel.setLastMessageFrom("P" + workerInfo.user_id);

        // push() makes a new time-ordered key for each message, so messages never overwrite one
        // another.
        mFirebaseDatabaseReference.child("chat").child(CHAT_REFERENCE).child("messages").push().setValue(message1);
        // The summary is a fixed child named user inside the same messages node: each send
        // overwrites the previous summary, and the messages listener sees it as one more child.
        mFirebaseDatabaseReference.child("chat").child(CHAT_REFERENCE).child("messages").child("user").setValue(userListModel);
        try {
            // A missing adapter throws here, and the catch absorbs it so the send still goes on to
            // push.
            rvListMessage.smoothScrollToPosition(rvListMessage.getAdapter().getItemCount() - 1);
        } catch (Exception ignored) {
        }
        // The backend gets the bare numeric ids; only the room key carries the C and P prefixes.
        push(workerInfo.user_id, message, CHAT_REFERENCE, infoUserCustomer.user_id);
    }

    /** Reports the newest message to the backend, with this worker as the last sender. */
    void push(int providerID, String message, String chatName, int customerID) {
        // Both outcomes are ignored, and the Firebase writes in postMessage are already done by
        // the time this runs.
        try {
            JSONObject maps = new JSONObject();
            maps.put("chat_name", chatName);
            maps.put("customer_id", customerID);
            maps.put("worker_id", providerID);
            maps.put("last_message", message);
            maps.put("last_user_id", providerID);
            serviceConnection.post(false, Constants.URL_UPDATE_INSERT_CHAT, maps, new ServiceApi.CallBackListener() {
                @Override
                public void callback(String result) {
                }

                @Override
                public void fail(String result) {
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the room read on the backend, naming the signed-in user as the reader under
     * last_user_id.
     */
    void updateRead() {
        try {
            JSONObject maps = new JSONObject();
            maps.put("chat_name", CHAT_REFERENCE);
            maps.put("last_user_id", UtilApps.getUserID(context));
            serviceConnection.post(false, Constants.URL_UPDATE_READ_CHAT, maps, new ServiceApi.CallBackListener() {
                @Override
                public void callback(String result) {
                }

                @Override
                public void fail(String result) {
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** The action bar shows only while the reply status is "1" and expire_at is still ahead. */
    void checkStatus() {
        try {
            JSONObject maps = new JSONObject();
            maps.put("chat_name", CHAT_REFERENCE);
            serviceConnection.post(false, Constants.URL_LAST_CHAT_CUSTOMER_BY_NAME, maps, new ServiceApi.CallBackListener() {
                @Override
                public void callback(String result) {
                    try {
                        // The data field arrives as a string and is parsed again as an object; a
                        // missing or malformed one throws and leaves the bar as it was.
                        JSONObject object = new JSONObject(JsonData.getStringData(new JSONObject(result), "data"));
                        String status_user_reply = JsonData.getStringData(object, "status_user_reply");
                        String expire_at = JsonData.getStringData(object, "expire_at");
                        // Status 0 or 2 hides the bar, status 1 goes to the expiry test, and any
                        // other value leaves the visibility unchanged.
                        if (status_user_reply.equals("0") || status_user_reply.equals("2")) {
                            viewAction.setVisibility(View.GONE);
                        } else if (status_user_reply.equals("1")) {
                            // The expiry is parsed in the device's time zone; an empty value hides
                            // the bar just as a past one does, and an unparseable one throws into
                            // the catch.
                            Date expireDate = expire_at.isEmpty() ? null
                                    : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(expire_at);
                            viewAction.setVisibility(expireDate == null || expireDate.before(new Date()) ? View.GONE : View.VISIBLE);
                        }
                    } catch (Exception ignored) {
                    }
                }

                @Override
                public void fail(String result) {
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * On every change of the room: the summary of a message from the customer and the customer's
     * messages are marked read, the server is told, and the reply status is checked again.
     */
    private void getCount() {
        // Removing the previous listener first keeps one listener per room, even if getCount runs
        // again without onStop in between.
        if (valueEventListener != null) {
            mFirebaseDatabaseReference.child("chat").child(CHAT_REFERENCE).child("messages").removeEventListener(valueEventListener);
        }
        valueEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    try {
                        // Only the summary child has lastMessageFrom; on a message child
                        // getValue() is null, toString throws, and the catch moves on to the
                        // message check.
                        String lastMessageFrom = snapshot.child("lastMessageFrom").getValue().toString();
                        // When the last message came from anyone but this worker, the summary is
                        // flagged read.
                        if (!lastMessageFrom.equals("P" + UtilApps.getUserID(context))) {
                            snapshot.getRef().child("read").setValue(true);
                        }
                    } catch (Exception ignored) {
                    }
                    try {
                        // Only the customer's messages carry id "C"+IDS, e.g. "C12", so only they
                        // get chat_read; the summary has no id, throws, and is skipped.
                        if (snapshot.child("id").getValue().toString().equals("C" + IDS)) {
                            snapshot.getRef().child("chat_read").setValue(true);
                        }
                    } catch (Exception ignored) {
                    }
                }
                // Runs after every change, so each incoming message also refreshes the backend
                // read mark and the action bar.
                updateRead();
                checkStatus();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        };
        mFirebaseDatabaseReference.child("chat").child(CHAT_REFERENCE).child("messages").addValueEventListener(valueEventListener);
    }

    @Override
    protected void onStop() {
        // The listener is still null if the screen stops before its first onResume.
        if (mFirebaseDatabaseReference != null && valueEventListener != null) {
            mFirebaseDatabaseReference.child("chat").child(CHAT_REFERENCE).child("messages").removeEventListener(valueEventListener);
        }
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt on every resume, so the listener removed in onStop comes back.
        firebaseAdapter = new ChatFirebaseAdapter2(context,
                mFirebaseDatabaseReference.child("chat").child(CHAT_REFERENCE).child("messages"), serviceConnection2);
        firebaseAdapter.setProvider(new Provider());
        firebaseAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                // -1 when no row is fully visible, as on the first load.
                int lastVisiblePosition = mLinearLayoutManager.findLastCompletelyVisibleItemPosition();
                // Scrolls to a new message on the first load or when the list was at its end.
                if (lastVisiblePosition == -1 || (positionStart >= (firebaseAdapter.getItemCount() - 1)
                        && lastVisiblePosition == (positionStart - 1))) {
                    // For example, with rows 0 to 9 and row 9 fully visible, an insert at 10
                    // scrolls there; if the user had scrolled up so that row 5 was the last
                    // visible, the list stays put.
                    rvListMessage.scrollToPosition(positionStart);
                }
            }
        });
        // Both the layout manager and the adapter are set again on every resume, since a new
        // adapter is built each time.
        rvListMessage.setLayoutManager(mLinearLayoutManager);
        rvListMessage.setAdapter(firebaseAdapter);
        // Reattaches the read-marking listener that onStop removed.
        getCount();
    }
}

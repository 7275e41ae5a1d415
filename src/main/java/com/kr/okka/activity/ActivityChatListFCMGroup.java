/*
 * Runs the group chat of a board. onCreate reads the user, board and display details from the
 * extras, fixes the room key to B plus the board id, hides the reply bar and wires the send,
 * camera and map buttons. postMessage pushes a ChatGroup record straight to Firebase without
 * fetching any profile, then reports it to the board chat endpoint, and updateRead tells the
 * backend this user has read the board. onResume builds a fresh adapter and calls getCount, whose
 * listener marks the other members' messages read after every change; onStop detaches it.
 */
package com.kr.okka.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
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
import com.kr.okka.adapter.ChatFirebaseAdapterGroup;
import com.kr.okka.map.ActivityMapSearch3;
import com.kr.okka.model.ChatGroup;
import com.kr.okka.utils.Constants;
import com.kr.okka.utils.JsonData;
import com.kr.okka.utils.ServiceApi;
import com.kr.okka.utils.ServiceConnection;
import com.kr.okka.utils.Utils;


import org.json.JSONException;
import org.json.JSONObject;

/**
 * Group chat of one board, between its customer and its workers. Extras: "user_id" (Int, the
 * signed-in user), "job_id" (Int, the board), "userName" and "profile_image" (shown with each
 * message sent here). Messages are ChatGroup records under chat/B<job_id>/messages, beside the 1:1
 * rooms, and each send is also reported to the backend, which keeps the board chat lists.
 */
public class ActivityChatListFCMGroup extends ChatScreen {
    /**
     * Set to "B"+jobId in onCreate, e.g. board 45 gives chat/B45/messages.
     */
    String CHAT_REFERENCE = "";
    private DatabaseReference mFirebaseDatabaseReference;
    private RecyclerView rvListMessage;
    private ChatFirebaseAdapterGroup firebaseAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Both are 0 when their extra is missing, which gives the room key "B0".
     */
    int userId, jobId;
    /**
     * Either can be null when its extra is absent, and is copied as it is into every message this
     * screen sends.
     */
    String userName, profileImage;
    private ServiceConnection serviceConnection2;
    private ValueEventListener valueEventListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        userId = getIntent().getIntExtra("user_id", 0);
        jobId = getIntent().getIntExtra("job_id", 0);
        userName = getIntent().getStringExtra("userName");
        profileImage = getIntent().getStringExtra("profile_image");
        CHAT_REFERENCE = "B" + jobId;
        mFirebaseDatabaseReference = FirebaseDatabase.getInstance().getReference();
        rvListMessage = findViewById(R.id.rvListMessage);
        mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setStackFromEnd(true);
        ((TextView) findViewById(R.id.title)).setText(R.string.group_chat);
        // A board chat has no reply request to show.
        findViewById(R.id.layoutAction).setVisibility(View.GONE);
        findViewById(R.id.btnBack).setOnClickListener(v -> finish());

        EditText edt_comment = findViewById(R.id.edt_comment);
        findViewById(R.id.btn_send).setOnClickListener(v -> {
            if (!edt_comment.getText().toString().isEmpty()) {
                // Unlike the one-to-one screen, nothing has to load first, so sending works as
                // soon as the screen opens.
                postMessage("", edt_comment.getText().toString(), 0.0, 0.0);
                edt_comment.setText("");
            }
        });
        findViewById(R.id.btn_camera).setOnClickListener(v -> ImagePicker.with(ActivityChatListFCMGroup.this)
                .crop(1f, 1f)
                .galleryOnly()
                .galleryMimeTypes(new String[]{"image/png", "image/jpg", "image/jpeg"})
                .start(PICK_PHOTO_FOR_AVATAR));
        findViewById(R.id.btn_pin).setOnClickListener(v ->
                startActivityForResult(new Intent(this, ActivityMapSearch3.class), 1000));
        serviceConnection2 = new ServiceConnection(this);
        serviceConnection = new ServiceApi();
        serviceConnection.init(this);
        // Marks the board read once on open; getCount repeats this after every change.
        updateRead();
    }

    /** An empty file marks a text message; a non-empty file a picture or map message. */
    void postMessage(String file, String message, Double lat, Double lon) {
        ChatGroup message1 = new ChatGroup();
        // Stored as a string, the same form getCount and the adapter compare against
        // String.valueOf(userId).
        message1.user_id = String.valueOf(userId);
        message1.username = userName;
        message1.chat_image_profile = profileImage;
        message1.chat_text = message;
        message1.chat_datetime = Utils.getDateParameter();
        message1.file = file;
        message1.lat = lat;
        message1.lon = lon;
        message1.chat_read = false;
        // Each message gets a new push key, and a board room has no summary node beside its
        // messages.
        mFirebaseDatabaseReference.child("chat").child(CHAT_REFERENCE).child("messages").push().setValue(message1);
        try {
            // Absorbs the throw when no adapter is set yet, as before the first onResume.
            rvListMessage.smoothScrollToPosition(rvListMessage.getAdapter().getItemCount() - 1);
        } catch (Exception ignored) {
        }
        try {
            // The backend gets the room key and the board id together, with the sender as
            // last_user_id; both outcomes are ignored.
            JSONObject maps = new JSONObject();
            maps.put("chat_name", CHAT_REFERENCE);
            maps.put("job_id", jobId);
            maps.put("last_message", message);
            maps.put("last_user_id", userId);
            serviceConnection.post(false, Constants.URL_UPDATE_INSERT_CHAT_BOARD, maps, new ServiceApi.CallBackListener() {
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
     * Uses the same room key and board id as a send, naming this user as the reader.
     */
    void updateRead() {
        try {
            JSONObject maps = new JSONObject();
            maps.put("chat_name", CHAT_REFERENCE);
            maps.put("job_id", jobId);
            maps.put("last_user_id", userId);
            serviceConnection.post(false, Constants.URL_UPDATE_READ_CHAT_BOARD, maps, new ServiceApi.CallBackListener() {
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

    /** On every change of the room the others' messages are marked read and the server is told. */
    private void getCount() {
        // Drops the earlier listener so that a repeat call never leaves two attached.
        if (valueEventListener != null) {
            mFirebaseDatabaseReference.child("chat").child(CHAT_REFERENCE).child("messages").removeEventListener(valueEventListener);
        }
        valueEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    try {
                        // A message is flagged only when another member wrote it and it is not
                        // read yet, e.g. with userId 7 a message whose user_id is "7" is left
                        // alone; a child without user_id throws and is skipped.
                        if (!snapshot.child("user_id").getValue().toString().equals(String.valueOf(userId))
                                && !Boolean.TRUE.equals(snapshot.child("chat_read").getValue())) {
                            snapshot.getRef().child("chat_read").setValue(true);
                        }
                    } catch (Exception ignored) {
                    }
                }
                // Runs after every change, whether or not anything was flagged.
                updateRead();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        };
        mFirebaseDatabaseReference.child("chat").child(CHAT_REFERENCE).child("messages").addValueEventListener(valueEventListener);
    }

    @Override
    protected void onStop() {
        // The listener stays null until the first onResume.
        if (mFirebaseDatabaseReference != null && valueEventListener != null) {
            mFirebaseDatabaseReference.child("chat").child(CHAT_REFERENCE).child("messages").removeEventListener(valueEventListener);
        }
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt on every resume, so the listener removed in onStop comes back.
        firebaseAdapter = new ChatFirebaseAdapterGroup(this,
                mFirebaseDatabaseReference.child("chat").child(CHAT_REFERENCE).child("messages"), serviceConnection2);
        // The adapter gets the same string form of the id that messages store in user_id.
        firebaseAdapter.setUserID(String.valueOf(userId));
        firebaseAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                int lastVisiblePosition = mLinearLayoutManager.findLastCompletelyVisibleItemPosition();
                // Same rule as the one-to-one screen: scroll on the first load, or when the last
                // row was fully visible just before the insert.
                if (lastVisiblePosition == -1 || (positionStart >= (firebaseAdapter.getItemCount() - 1)
                        && lastVisiblePosition == (positionStart - 1))) {
                    rvListMessage.scrollToPosition(positionStart);
                }
            }
        });
        rvListMessage.setLayoutManager(mLinearLayoutManager);
        rvListMessage.setAdapter(firebaseAdapter);
        // Reattaches the read listener that onStop removed.
        getCount();
    }
}

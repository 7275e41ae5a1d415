/*
 * Shows and sends one customer-to-worker chat kept in Firebase Realtime Database under
 * chat/<CHAT_REFERENCE>/messages, where the reference is built from the signed-in user's ID and
 * the worker ID passed in the intent extra "id". onCreate loads the worker detail and the customer
 * info over ServiceApi, and sending stays blocked until both have arrived. Each onResume rebuilds
 * the ChatFirebaseAdapter over the messages path and attaches a value listener that marks items
 * from the other side as read, reports the read state to the server and refreshes whether the
 * action layout is shown; onStop detaches that listener. Text, picked gallery images (uploaded
 * first, then sent by URL) and map locations all go through postMessage, which writes the message
 * and a chat summary to Firebase and then notifies the server.
 */
package com.kr.okka.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.dhaval2404.imagepicker.ImagePicker;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.kr.okka.R;
import com.kr.okka.adapter.ChatFirebaseAdapter;
import com.kr.okka.map.ActivityMapSearch3;
import com.kr.okka.model.Chat2;
import com.kr.okka.model.InfoUserCustomer;
import com.kr.okka.model.Provider;
import com.kr.okka.model.User;
import com.kr.okka.model.WorkerInfo;
import com.kr.okka.utils.Constants;
import com.kr.okka.utils.ImageUtil;
import com.kr.okka.utils.JsonData;
import com.kr.okka.utils.JsonParser;
import com.kr.okka.utils.ServiceApi;
import com.kr.okka.utils.ServiceConnection;
import com.kr.okka.utils.UtilApps;
import com.kr.okka.utils.Utils;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityChatListFCM extends FragmentActivity {
    /**
     * Static, so every instance of this activity shares it. onCreate and getWallet both reset it
     * to "C" + user ID + "_P" + worker ID; for example, user 12 and worker 7 give "C12_P7". That
     * name is used both as the Firebase node and as the server's chat_name.
     */
    static String CHAT_REFERENCE = "chatmodel";
    private DatabaseReference mFirebaseDatabaseReference;
    private RecyclerView rvListMessage;
    private ChatFirebaseAdapter firebaseAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Request code the image picker result comes back with in onActivityResult.
     */
    int PICK_PHOTO_FOR_AVATAR = 3333;
    private ImageView btnBack;
    Activity context;
    private TextView tvTitle;
    /**
     * Worker ID from the launching intent; it is 0 when the extra is missing.
     */
    int IDS;
    private LinearLayout viewAction;
    private WorkerInfo workerInfo;
    private Provider provider;
    private ServiceApi serviceConnection;
    private ServiceConnection serviceConnection2;
    /**
     * Last known position, set by the single location update in onResume and overwritten by a
     * point picked on the map screen.
     */
    double lat = 0, lng = 0;
    boolean isFirst = false;
    int i = 0;
    /**
     * Passed to each new adapter in getWallet; nothing in this class changes it from 0.
     */
    Double wallet = 0d;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        IDS = getIntent().getIntExtra("id", 0);
        provider = new Provider();
        context = this;
        mFirebaseDatabaseReference = FirebaseDatabase.getInstance().getReference();
        CHAT_REFERENCE = "C" + UtilApps.getUserID(context) + "_P" + IDS;
        Log.i("AAA5555", "C" + UtilApps.getUserID(context) + "_P" + IDS);
        rvListMessage = (RecyclerView) findViewById(R.id.rvListMessage);
        mLinearLayoutManager = new LinearLayoutManager(this);
        // Stacks items from the bottom so the newest messages sit next to the input row.
        mLinearLayoutManager.setStackFromEnd(true);
        tvTitle = findViewById(R.id.title);
        btnBack = (ImageView) findViewById(R.id.btnBack);
        viewAction = (LinearLayout) findViewById(R.id.layoutAction);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageView btn_camera = findViewById(R.id.btn_camera);
        ImageView btn_pin = findViewById(R.id.btn_pin);
        EditText edt_comment = findViewById(R.id.edt_comment);
        TextView btn_send = findViewById(R.id.btn_send);
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank input is ignored. When either profile is still loading, the handler
                // returns before clearing the field, so the typed text is kept for another try.
                if (!edt_comment.getText().toString().isEmpty()){
                    if (infoUserCustomer == null || workerInfo == null) {
                        return;
                    }
                    postMessage("", edt_comment.getText().toString(), 0.0, 0.0);
                    edt_comment.setText("");
                }
            }
        });
        btn_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Square crop, gallery only, PNG or JPEG; the result arrives in onActivityResult
                // under PICK_PHOTO_FOR_AVATAR.
                ImagePicker.with(ActivityChatListFCM.this)
                        .crop(1f, 1f)
                        .galleryOnly()
                        .galleryMimeTypes(new String[]{"image/png", "image/jpg", "image/jpeg"})
                        .start(PICK_PHOTO_FOR_AVATAR);
            }
        });

        btn_pin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The map screen returns its pick as "lat" and "lng" extras under request code
                // 1000.
                Intent intent = new Intent(context, ActivityMapSearch3.class);
                startActivityForResult(intent, 1000);
            }
        });
        serviceConnection2 = new ServiceConnection(this);
        serviceConnection = new ServiceApi();
        serviceConnection.init(this);
        // The three requests below are started one after another, and their callbacks can arrive
        // in any order. postMessage therefore checks for both profiles rather than relying on
        // order.
        try {
            JSONObject maps=new JSONObject();
            maps.put("worker_id",IDS);
            serviceConnection.post(true, Constants.URL_WORKERS_DETAIL, maps, new ServiceApi.CallBackListener() {
                @Override
                public void callback(String result) {
                    // A worker detail that fails to parse closes the screen, since messages can't
                    // be addressed without the worker's user ID.
                    workerInfo=JsonParser.parseWorkerInfoDetail(result);
                    if(workerInfo==null){
                        finish();
                        return;
                    }
                    tvTitle.setText(workerInfo.first_name);
                }

                @Override
                public void fail(String result) {

                }
            });
        } catch (
                JSONException e) {
            e.printStackTrace();
        }
        // Tells the server this user has read the chat as soon as the screen opens.
        try {
            JSONObject maps=new JSONObject();
            maps.put("chat_name",CHAT_REFERENCE);
            maps.put("last_user_id",UtilApps.getUserID(context));
            serviceConnection.post(false, Constants.URL_UPDATE_READ_CHAT, maps, new ServiceApi.CallBackListener() {
                @Override
                public void callback(String result) {

                }

                @Override
                public void fail(String result) {

                }
            });
        } catch (
                JSONException e) {
            e.printStackTrace();
        }
        try {
            JSONObject maps = new JSONObject();
            maps.put("user_id", UtilApps.getUserID(context));
            serviceConnection.post(true, Constants.URL_GET_INFO_CUSTOMER, maps, new ServiceApi.CallBackListener() {
                @Override
                public void callback(String result) {
                    // Once this and workerInfo are both set, sending is enabled.
                    infoUserCustomer = JsonParser.parseInfoUserCustomer(result);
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
     * Null until the customer-info request returns; both postMessage and the send button check it.
     */
    private InfoUserCustomer infoUserCustomer;
    /**
     * This sends nothing until both the customer-info and worker-detail requests have returned.
     * Until then, infoUserCustomer and workerInfo are null and the call is ignored. An empty file
     * marks a text message (type 1); a non-empty file marks a picture or map message (type 2).
     */
    void postMessage(String file, String message, Double lat, Double lon) {
        if (infoUserCustomer == null || workerInfo == null) {
            return;
        }
        Chat2 message1 = new Chat2();
        // The sender ID and customerid carry the "C" prefix and providerid carries "P", matching
        // CHAT_REFERENCE; getCount compares against these same prefixed forms.
        message1.id = "C" + infoUserCustomer.user_id;
        message1.chat_text = message;
        message1.name = infoUserCustomer.first_name;
        message1.image_profile = infoUserCustomer.profile_image;
        message1.chat_datetime = Utils.getDateParameter();
        message1.file = file;
        message1.lat = lat;
        message1.lon = lon;
        message1.chat_read = false;
        message1.customerid = "C" + infoUserCustomer.user_id;
        message1.providerid = "P" + workerInfo.user_id;
        if (file.isEmpty())
            message1.type = 1;
        else
            message1.type = 2;
        // Summary of the conversation's latest state. lastMessageFrom is set to this customer, so
        // getCount on this side leaves its read flag alone.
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
        userListModel.setLastMessageFrom("C" + infoUserCustomer.user_id);

        // push() gives each message a new unique, time-ordered key, so messages never overwrite
        // each other. The summary, in contrast, goes to the fixed child "user" under the same node
        // and is replaced on every send.
        mFirebaseDatabaseReference.child("chat").child(CHAT_REFERENCE).child("messages").push().setValue(message1);
        // Because the summary sits beside the messages, a listener on the messages node sees it as
        // one more child; getCount tells the two apart by their fields.
        mFirebaseDatabaseReference.child("chat").child(CHAT_REFERENCE).child("messages").child("user").setValue(userListModel);
        try {
            // Errors here, such as a missing adapter, are swallowed so the server notification
            // below still runs.
            rvListMessage.smoothScrollToPosition(rvListMessage.getAdapter().getItemCount() - 1);
        } catch (Exception ignored) {
        }
        // The server notification carries the worker and customer IDs and the text; for a picture
        // or location it carries the caption, not the file URL.
        push(workerInfo.user_id,message,CHAT_REFERENCE,infoUserCustomer.user_id);
    }

    /**
     * Decides whether the action layout is shown from the server's last-chat record. Status "0" or
     * "2" hides it, and "1" shows it only while expire_at is in the future. Any other status, or a
     * failed parse, leaves it as it was.
     */
    void checkStatus() {
        try {
            JSONObject maps=new JSONObject();
            maps.put("chat_name",CHAT_REFERENCE);
            serviceConnection.post(false, Constants.URL_LAST_CHAT_CUSTOMER_BY_NAME, maps, new ServiceApi.CallBackListener() {
                @Override
                public void callback(String result) {
                    try {
                        JSONObject obj = new JSONObject(result);
                        // The record sits in a JSON string under "data", so it is parsed a second
                        // time.
                        String data = JsonData.getStringData(obj, "data");
                        JSONObject object = new JSONObject(data);
                        String status_user_reply = JsonData.getStringData(object, "status_user_reply");
                        String expire_at = JsonData.getStringData(object, "expire_at");
                        if (status_user_reply.equals("0")) {
                            viewAction.setVisibility(View.GONE);
                        } else if (status_user_reply.equals("1")) {
                            if (expire_at.isEmpty()) {
                                viewAction.setVisibility(View.GONE);
                            } else {
                                try {
                                    // expire_at must match this pattern. An expiry one hour ahead
                                    // makes before(now) false and shows the layout, while one an
                                    // hour past hides it.
                                    DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                                    Date expireDate = sdf.parse(expire_at);
                                    Date dataNow = new Date();
                                    if (expireDate.before(dataNow)) {
                                        viewAction.setVisibility(View.GONE);
                                    } else {
                                        viewAction.setVisibility(View.VISIBLE);
                                    }
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else if (status_user_reply.equals("2")) {
                            viewAction.setVisibility(View.GONE);
                        }
                    } catch (Exception ignored) {
                    }
                }

                @Override
                public void fail(String result) {
                }
            });
        } catch (
                JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Held so getCount can detach the previous listener before attaching a new one, and so onStop
     * can detach it; without this, each resume would add another listener.
     */
    private ValueEventListener valueEventListener;

    /**
     * Attaches a listener that runs once on the current data and again on every later change under
     * the messages node.
     */
    private void getCount() {
        if (valueEventListener != null) {
            mFirebaseDatabaseReference.child("chat").child(CHAT_REFERENCE).child("messages").removeEventListener(valueEventListener);
        }
        valueEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Children include the "user" summary and each pushed message. Each try block
                // reads only its own fields, and a node lacking them throws on the null value and
                // is skipped by that block.
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    try {
                        String lastMessageFrom = snapshot.child("lastMessageFrom").getValue().toString();
                        String read = snapshot.child("read").getValue().toString();
                        Log.i("AAA5555", lastMessageFrom);
                        Log.i("AAA5555", read);
                        // A summary whose last message came from the other side is marked read.
                        // For example, with customer user ID 12, lastMessageFrom "P7" is set to
                        // read, while "C12" is left alone.
                        if (!lastMessageFrom.equals("C" + infoUserCustomer.user_id)) {
                            snapshot.getRef().child("read").setValue(true);
                        }
                        i++;
                    } catch (Exception ignored) {
                    }
                    try {
                        String id = snapshot.child("id").getValue().toString();
                        // Only messages sent by this worker (id "P" + IDS) get chat_read set; the
                        // customer's own messages are untouched.
                        if (id.equals("P" + IDS)) {
                            snapshot.getRef().child("chat_read").setValue(true);
                        }
                    } catch (Exception ignored) {
                    }
                }
                // After each pass over the data, the server is told again that this user has read
                // the chat, and then the action layout state is refreshed.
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
                } catch (
                        JSONException e) {
                    e.printStackTrace();
                }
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
        // Detaching here, with getWallet re-attaching on resume, keeps the read marking and server
        // calls from running while the screen is hidden.
        if (mFirebaseDatabaseReference != null && valueEventListener != null) {
            mFirebaseDatabaseReference.child("chat").child(CHAT_REFERENCE).child("messages").removeEventListener(valueEventListener);
        }
        Log.i("stop", "stop");
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Loads the picked image as a full bitmap and uploads it; the message itself is sent only
        // after the upload answers.
        if (requestCode == PICK_PHOTO_FOR_AVATAR && resultCode == Activity.RESULT_OK) {
            Uri imgUri = data.getData();
            try {
               Bitmap mBtp = MediaStore.Images.Media.getBitmap(getContentResolver(), imgUri);
                postImage(mBtp);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (requestCode == 2222 && resultCode == RESULT_OK) {
            data.getStringExtra("id");
        } else if (requestCode == 1000 && resultCode == RESULT_OK) {
            // Missing extras default to 0, giving the point 0,0.
            lat = data.getDoubleExtra("lat", 0);
            lng = data.getDoubleExtra("lng", 0);
            // A static map image centred on the point with one marker. Sent as the file, it makes
            // a type 2 message whose text is the my_location string and which also carries the
            // coordinates.
            String urlImageMap = "http://maps.google.com/maps/api/staticmap?center=" + lat + ","
                    + lng + "&zoom=15&size=600x500&markers=color:blue%7Clabel:S%7C"
                    + lat + "," + lng + "&sensor=false&key=" + "YOUR_MAPS_API_KEY";
            postMessage(urlImageMap, getResources().getString(R.string.my_location), lat, lng);
        }
    }

    /**
     * Creates or updates the server's record of the chat. customerID is sent as both customer_id
     * and last_user_id, since only the customer sends from this screen.
     */
    void push(int providerID, String message, String chatName, int customerID) {
        try {
            JSONObject maps=new JSONObject();
            maps.put("chat_name",chatName);
            maps.put("customer_id",customerID);
            maps.put("worker_id",providerID);
            maps.put("last_message",message);
            maps.put("last_user_id",customerID);
            serviceConnection.post(false, Constants.URL_UPDATE_INSERT_CHAT, maps, new ServiceApi.CallBackListener() {
                @Override
                public void callback(String result) {
                }

                @Override
                public void fail(String result) {

                }
            });
        } catch (
                JSONException e) {
            e.printStackTrace();
        }

    }
    /**
     * Uploads the bitmap as a timeline photo. When the response's "data" holds a file_name, it
     * sends a picture message pointing at Constants.HEAD_IMG plus that name; an empty "data" sends
     * nothing.
     */
    void postImage(Bitmap bitmap) {
        try {
            JSONObject maps=new JSONObject();
            maps.put("photos",ImageUtil.convert(bitmap));
            maps.put("file_type","timeline");
            serviceConnection.post(true, Constants.URL_UPLOAD_PHOTO, maps, new ServiceApi.CallBackListener() {
                @Override
                public void callback(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String jsonObject2 = JsonData.getStringData(jsonObject, "data");
                        if (!jsonObject2.isEmpty()) {
                            JSONObject json2 = new JSONObject(jsonObject2);
                            String filename = Constants.HEAD_IMG + JsonData.getStringData(json2, "file_name");
                            postMessage(filename, getResources().getString(R.string.send_pictures), 0.0, 0.0);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void fail(String result) {

                }
            });
        } catch (
                JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the adapter and listener are rebuilt after onStop detached
        // them.
        getWallet();
        LocationManager service = (LocationManager) getSystemService(LOCATION_SERVICE);
        boolean enabled = service.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // Only GPS is checked. With it off, the dialog opens, but the permission request below
        // still runs.
        if (!enabled) {
            createLocationServiceError();
        }
        Dexter.withContext(this)
                .withPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            // A single fix fills lat and lng; it runs only when both location
                            // permissions are granted.
                            SingleShotLocationProvider.requestSingleUpdate(ActivityChatListFCM.this,
                                    new SingleShotLocationProvider.LocationCallback() {
                                        @Override
                                        public void onNewLocationAvailable(SingleShotLocationProvider.GPSCoordinates location) {
                                            lat = location.latitude;
                                            lng = location.longitude;
                                        }
                                    });
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions,
                                                                   PermissionToken token) {
                        // Goes straight on to the system prompt without showing an explanation.
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    public void createLocationServiceError() {
        // The dialog can't be cancelled and offers only a Settings button, so the user must go to
        // the location settings screen to dismiss it.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setMessage(
                "You need to activate location service to use this feature. Please turn on network or GPS mode in location settings").setTitle("LostyFound")
                .setCancelable(false).setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                context.startActivity(intent);
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    void getWallet(){
        // Recomputed before binding, so the adapter, getCount and onStop all use the path for this
        // user and worker.
        CHAT_REFERENCE = "C" + UtilApps.getUserID(context) + "_P" + IDS;
        Log.i("AAA5555eeeeee", "C" + UtilApps.getUserID(context) + "_P" + IDS);
        // A new adapter replaces the old one on every call and is given the Provider created in
        // onCreate and the wallet value.
        firebaseAdapter = new ChatFirebaseAdapter(context,
                mFirebaseDatabaseReference.child("chat").child(CHAT_REFERENCE).child("messages"), serviceConnection2);
        firebaseAdapter.setProvider(provider);
        firebaseAdapter.setWallet(wallet);
        firebaseAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                int friendlyMessageCount = firebaseAdapter.getItemCount();
                int lastVisiblePosition =
                        mLinearLayoutManager.findLastCompletelyVisibleItemPosition();
                // If the recycler view is initially being loaded or the
                // user is at the bottom of the list, scroll to the bottom
                // of the list to show the newly added message.
                if (lastVisiblePosition == -1 ||
                        (positionStart >= (friendlyMessageCount - 1) &&
                                lastVisiblePosition == (positionStart - 1))) {
                    // Example: with 10 items, a new one at position 9 and the last fully visible
                    // row at 8, the list scrolls to 9. If the user has scrolled up so row 5 is
                    // last visible, the list stays put.
                    rvListMessage.scrollToPosition(positionStart);
                }
            }
        });
        rvListMessage.setLayoutManager(mLinearLayoutManager);
        rvListMessage.setAdapter(firebaseAdapter);
        // The listener is attached after the adapter, on the same recomputed path.
        getCount();
    }
}

/*
 * Binds Firebase Realtime Database chat messages (Chat2 records under the given reference) into
 * RecyclerView rows. Each row holds a left and a right column of the same layout.
 * populateViewHolder picks the visible column, a text or image body, and one detail panel, using
 * the message's file, lat, id and status fields. It also wires taps to the profile screen, a map
 * app, an image viewer or a confirmation dialog. setProvider and setWallet store state that is
 * read at bind time and trigger a full rebind. postMessage writes a new message and a conversation
 * summary under a database path built from the current user and the provider.
 */
package com.kr.okka.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.draggable.library.extension.ImageViewerHelper;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.kr.okka.R;
import com.kr.okka.activity.ActivityProfileDetail;
import com.kr.okka.model.Chat2;
import com.kr.okka.model.Provider;
import com.kr.okka.model.User;
import com.kr.okka.utils.PrettyTime;
import com.kr.okka.utils.ServiceConnection;
import com.kr.okka.utils.UtilApps;
import com.kr.okka.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses the FirebaseUI adapter form that takes the model class, row layout, holder class and query
 * reference, and calls populateViewHolder once for each item it binds.
 */
public class ChatFirebaseAdapter extends FirebaseRecyclerAdapter<Chat2, ChatFirebaseAdapter.MyChatViewHolder> {

    ProgressDialog dialog;
    ServiceConnection serviceConnection;
    Activity context;
    /**
     * Static, so every instance shares it; postMessage overwrites it with the conversation key
     * before writing.
     */
    static String CHAT_REFERENCE = "chatmodel";

    /**
     * Read by the status 2 to 5, -2 and -3 branches of populateViewHolder and by postMessage, all
     * of which dereference it, so it must be set before such rows bind or a message is posted.
     */
    Provider provider;

    /**
     * The Activity is kept because binding and click handlers need it for Glide, startActivity,
     * string resources and AlertDialog. The ProgressDialog is built once here with a horizontal
     * style and a fixed message.
     */
    public ChatFirebaseAdapter(Activity c, DatabaseReference ref, ServiceConnection serviceConnection) {
        super(Chat2.class, R.layout.row_chat_detail, MyChatViewHolder.class, ref);
        this.context = c;
        dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMessage("Downloading...");
        this.serviceConnection = serviceConnection;
    }

    double wallet = 0;

    /**
     * Calling notifyDataSetChanged makes every visible row bind again so it sees the new value.
     */
    public void setWallet(double wallet) {
        this.wallet = wallet;
        notifyDataSetChanged();
    }

    /**
     * Rebinding all rows lets status-driven rows that show the provider's picture and store name
     * pick up the new provider.
     */
    public void setProvider(Provider provider) {
        this.provider = provider;
        notifyDataSetChanged();
    }

    /**
     * Inflates row_chat_detail without attaching it to the parent, because RecyclerView attaches
     * the row itself.
     */
    @Override
    public MyChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_chat_detail, parent, false);
        return new MyChatViewHolder(view);
    }

    /**
     * Holders are recycled, so each branch below sets visibilities, text and listeners explicitly
     * instead of relying on earlier state. Later steps override earlier ones: the image/text
     * choice runs first, then the status branch can hide the message texts again.
     */
    @Override
    protected void populateViewHolder(MyChatViewHolder viewHolder, Chat2 feed, int position) {
        // Resets gravity on every bind because the status -3 branch centres tv_message2, and a
        // recycled holder would otherwise keep that setting.
        viewHolder.tv_message1.setGravity(Gravity.START);
        viewHolder.tv_message2.setGravity(Gravity.START);
        viewHolder.tv_name.setText(feed.name);
        viewHolder.tv_name.setVisibility(View.GONE);
        // The profile image and its click listener are set only when image_profile is non-empty.
        // Otherwise the placeholder is shown and the click listener is removed.
        if (feed.image_profile != null && !feed.image_profile.isEmpty()) {
            Glide.with(context).load(feed.image_profile).placeholder(R.drawable.icon).into(viewHolder.profile_image);


            // The listener captures this binding's feed. Each bind replaces it, so a tap always
            // refers to the message currently shown.
            viewHolder.profile_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Strips every "P" and parses the rest as an int; for example "P17"
                        // becomes 17. A value that still is not numeric throws
                        // NumberFormatException, which is caught, so the tap does nothing.
                        int id = Integer.parseInt(feed.providerid.replace("P", ""));
                        Intent i = new Intent(context, ActivityProfileDetail.class);
                        i.putExtra("id", id);

                        context.startActivity(i);
                    } catch (NumberFormatException ex) {
                        ex.printStackTrace();
                    }
                }
            });

        } else {
            // Clearing the pending Glide request stops an earlier load for a recycled holder from
            // landing after the placeholder is set. Removing the listener stops taps on the
            // placeholder from opening an old profile.
            Glide.with(context).clear(viewHolder.profile_image);
            viewHolder.profile_image.setImageResource(R.drawable.icon);
            viewHolder.profile_image.setOnClickListener(null);
        }

        // The read marker follows chat_read on every bind, so a recycled row never keeps another
        // message's marker.
        if (feed.chat_read)
            viewHolder.tv_read.setVisibility(View.VISIBLE);
        else
            viewHolder.tv_read.setVisibility(View.GONE);

        // Both columns get the same text and relative date. Which column is visible is decided
        // later, by status and sender.
        viewHolder.tv_message1.setText(feed.chat_text);
        viewHolder.tv_date1.setText(PrettyTime.getTimeAgo(context, PrettyTime.convertDateStringToDate(feed.chat_datetime).getTime()));
        viewHolder.tv_message2.setText(feed.chat_text);
        viewHolder.tv_date2.setText(PrettyTime.getTimeAgo(context, PrettyTime.convertDateStringToDate(feed.chat_datetime).getTime()));


        // A non-empty file turns the row into an image message. A non-null, non-zero lat marks it
        // as a location snapshot; otherwise the file is a picture opened in the image viewer.
        if (feed.file != null && !feed.file.isEmpty()) {

            if (feed.lat != null && feed.lat != 0) {
                try {
                    // Glide loads the snapshot asynchronously, so binding on the UI thread does
                    // not wait for the network. Any failure while setting up the row falls through
                    // to the Glide and image-viewer path in the catch block.
                    Glide.with(context).load(feed.file).placeholder(R.drawable.logo_white).into(viewHolder.image_chat1);
                    Glide.with(context).load(feed.file).placeholder(R.drawable.logo_white).into(viewHolder.image_chat2);
                    // Builds a map query from lat and lon, labelled with the my_location string.
                    // It targets the Maps activity by explicit class name, so startActivity throws
                    // if that app is not installed.
                    viewHolder.image_chat1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String strUri = "http://maps.google.com/maps?q=loc:" + feed.lat + "," + feed.lon + " (" + context.getResources().getString(R.string.my_location) + ")";
                            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(strUri));
                            intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                            context.startActivity(intent);

                        }
                    });
                    viewHolder.image_chat2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String strUri = "http://maps.google.com/maps?q=loc:" + feed.lat + "," + feed.lon + " (" + context.getResources().getString(R.string.my_location) + ")";
                            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(strUri));
                            intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                            context.startActivity(intent);
                        }
                    });
                } catch (Exception e) {
                    // Set your default image here
                    e.printStackTrace();
                    // This fallback repeats the plain-image setup, so a failure while configuring
                    // a location row still leaves a tappable picture in both columns.
                    Glide.with(context).load(feed.file).placeholder(R.drawable.logo_white).into(viewHolder.image_chat1);
                    Glide.with(context).load(feed.file).placeholder(R.drawable.logo_white).into(viewHolder.image_chat2);
                    viewHolder.image_chat1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ImageViewerHelper.INSTANCE.showSimpleImage(context, feed.file, "", viewHolder.image_chat1, false);
                        }
                    });
                    viewHolder.image_chat2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ImageViewerHelper.INSTANCE.showSimpleImage(context, feed.file, "", viewHolder.image_chat2, false);
                        }
                    });
                }
            } else {
                // Tapping opens the viewer on the same URL, using the tapped ImageView as the
                // source view for the viewer.
                Glide.with(context).load(feed.file).placeholder(R.drawable.logo_white).into(viewHolder.image_chat1);
                Glide.with(context).load(feed.file).placeholder(R.drawable.logo_white).into(viewHolder.image_chat2);
                viewHolder.image_chat1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ImageViewerHelper.INSTANCE.showSimpleImage(context, feed.file, "", viewHolder.image_chat1, false);
                    }
                });
                viewHolder.image_chat2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ImageViewerHelper.INSTANCE.showSimpleImage(context, feed.file, "", viewHolder.image_chat2, false);
                    }
                });
            }
            // Image rows hide both message texts, so only the picture frame shows in whichever
            // column is visible.
            viewHolder.layout_image1.setVisibility(View.VISIBLE);
            viewHolder.layout_image2.setVisibility(View.VISIBLE);
            viewHolder.tv_message2.setVisibility(View.GONE);
            viewHolder.tv_message1.setVisibility(View.GONE);
        } else {
            // Text rows hide the image frames. Their image listeners stay set but cannot be tapped
            // while the frames are gone.
            viewHolder.layout_image1.setVisibility(View.GONE);
            viewHolder.layout_image2.setVisibility(View.GONE);
            viewHolder.tv_message2.setVisibility(View.VISIBLE);
            viewHolder.tv_message1.setVisibility(View.VISIBLE);
        }

        // Stays empty; it is passed as the date argument to finishJob from the status 4 button.
        String date = "";

        // The invoice code goes into both invoice labels whatever the status; only the layouts
        // shown below decide whether it is visible.
        viewHolder.btnCode.setText(feed.invoice);
        viewHolder.btnCode2.setText(feed.invoice);


        Log.i("status", feed.status + " " + feed.detail);


        // Status 1 shows the left column with only the invoice panel, and hides tv_message1 even
        // for text rows.
        if (feed.status == 1) {
            viewHolder.btnAccept.setBackgroundResource(R.drawable.bg_rec_round_orange);
            viewHolder.left.setVisibility(View.VISIBLE);
            viewHolder.right.setVisibility(View.GONE);
            viewHolder.tv_message1.setVisibility(View.GONE);
            viewHolder.layoutInvoice.setVisibility(View.VISIBLE);
            viewHolder.layoutAccept.setVisibility(View.GONE);
            viewHolder.layoutWaiting.setVisibility(View.GONE);
            viewHolder.layoutDetail.setVisibility(View.GONE);
            viewHolder.layoutDetail2.setVisibility(View.GONE);
            viewHolder.layoutDetail4.setVisibility(View.GONE);
            viewHolder.layoutDetail5.setVisibility(View.GONE);

        } else if (feed.status == 2) {
            // Status 2 replaces the profile image with the provider's picture and shows the right
            // column with only layoutDetail. This overrides the image set from image_profile
            // earlier in the bind.
            viewHolder.btnAccept.setBackgroundResource(R.drawable.bg_rec_round_grey4);
            Glide.with(context).load(provider.picture).placeholder(R.drawable.logo_white).into(viewHolder.profile_image);
            viewHolder.tv_name.setText(provider.storeName);
            viewHolder.tv_name.setVisibility(View.GONE);
            viewHolder.tv_message1.setVisibility(View.GONE);
            viewHolder.tv_message2.setVisibility(View.GONE);
            viewHolder.left.setVisibility(View.GONE);
            viewHolder.right.setVisibility(View.VISIBLE);
            viewHolder.layoutInvoice.setVisibility(View.GONE);
            viewHolder.layoutAccept.setVisibility(View.GONE);
            viewHolder.layoutWaiting.setVisibility(View.GONE);
            viewHolder.layoutDetail.setVisibility(View.VISIBLE);
            viewHolder.layoutDetail2.setVisibility(View.GONE);
            viewHolder.layoutDetail4.setVisibility(View.GONE);
            viewHolder.layoutDetail5.setVisibility(View.GONE);

        } else if (feed.status == 3) {
            // Status 3 uses the provider's picture, shows the left column and shows only
            // layoutDetail2 among the detail panels.
            viewHolder.btnAccept.setBackgroundResource(R.drawable.bg_rec_round_grey4);
            Glide.with(context).load(provider.picture).placeholder(R.drawable.logo_white).into(viewHolder.profile_image);
            viewHolder.tv_name.setText(provider.storeName);
            viewHolder.tv_name.setVisibility(View.GONE);
            viewHolder.tv_message1.setVisibility(View.GONE);
            viewHolder.tv_message2.setVisibility(View.GONE);
            viewHolder.left.setVisibility(View.VISIBLE);
            viewHolder.right.setVisibility(View.GONE);
            viewHolder.layoutInvoice.setVisibility(View.GONE);
            viewHolder.layoutAccept.setVisibility(View.GONE);
            viewHolder.layoutWaiting.setVisibility(View.GONE);
            viewHolder.layoutDetail.setVisibility(View.GONE);
            viewHolder.layoutDetail2.setVisibility(View.VISIBLE);
            viewHolder.layoutDetail4.setVisibility(View.GONE);
            viewHolder.layoutDetail5.setVisibility(View.GONE);

        } else if (feed.status == 4) {
            // Status 4 shows the left column with layoutDetail4, whose btnAccept4 asks for
            // confirmation before calling finishJob.
            viewHolder.btnAccept.setBackgroundResource(R.drawable.bg_rec_round_grey4);
            Glide.with(context).load(provider.picture).placeholder(R.drawable.logo_white).into(viewHolder.profile_image);
            viewHolder.tv_name.setText(provider.storeName);
            viewHolder.tv_name.setVisibility(View.GONE);
            viewHolder.tv_message1.setVisibility(View.GONE);
            viewHolder.tv_message2.setVisibility(View.GONE);
            viewHolder.left.setVisibility(View.VISIBLE);
            viewHolder.right.setVisibility(View.GONE);
            viewHolder.layoutInvoice.setVisibility(View.GONE);
            viewHolder.layoutAccept.setVisibility(View.GONE);
            viewHolder.layoutWaiting.setVisibility(View.GONE);
            viewHolder.layoutDetail.setVisibility(View.GONE);
            viewHolder.layoutDetail2.setVisibility(View.GONE);
            viewHolder.layoutDetail4.setVisibility(View.VISIBLE);
            viewHolder.layoutDetail5.setVisibility(View.GONE);
            // Copied into a local so the anonymous dialog listener can capture it; it is still the
            // empty string set above.
            String finalDate = date;
            // The dialog cannot be dismissed by tapping outside it. Only the positive button calls
            // finishJob, with this row's invoice; the negative button just closes the dialog.
            viewHolder.btnAccept4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(context).setCancelable(false).setMessage("ยืนยัน การรับบริการ").setPositiveButton(context.getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finishJob(feed.invoice, finalDate);
                        }
                    }).setNegativeButton(context.getResources().getString(R.string.cancel), null).show();

                }
            });

        } else if (feed.status == 5) {
            // Status 5 shows the left column with layoutDetail5, whose btnAccept5 calls rating
            // with this row's invoice.
            viewHolder.btnAccept.setBackgroundResource(R.drawable.bg_rec_round_grey4);
            Glide.with(context).load(provider.picture).placeholder(R.drawable.logo_white).into(viewHolder.profile_image);
            viewHolder.tv_name.setText(provider.storeName);
            viewHolder.tv_name.setVisibility(View.GONE);
            viewHolder.tv_message1.setVisibility(View.GONE);
            viewHolder.tv_message2.setVisibility(View.GONE);
            viewHolder.left.setVisibility(View.VISIBLE);
            viewHolder.right.setVisibility(View.GONE);
            viewHolder.layoutInvoice.setVisibility(View.GONE);
            viewHolder.layoutAccept.setVisibility(View.GONE);
            viewHolder.layoutWaiting.setVisibility(View.GONE);
            viewHolder.layoutDetail.setVisibility(View.GONE);
            viewHolder.layoutDetail2.setVisibility(View.GONE);
            viewHolder.layoutDetail4.setVisibility(View.GONE);
            viewHolder.layoutDetail5.setVisibility(View.VISIBLE);

            viewHolder.btnAccept5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rating(feed.invoice);
                }
            });

        } else if (feed.status == -2) {
            // Status -2 hides every detail, invoice, accept and waiting panel, then places the row
            // by sender.
            Glide.with(context).load(provider.picture).placeholder(R.drawable.logo_white).into(viewHolder.profile_image);
            viewHolder.tv_name.setText(provider.storeName);
            viewHolder.tv_name.setVisibility(View.GONE);
            viewHolder.layoutDetail5.setVisibility(View.GONE);
            viewHolder.layoutDetail4.setVisibility(View.GONE);
            viewHolder.layoutDetail2.setVisibility(View.GONE);
            viewHolder.layoutDetail.setVisibility(View.GONE);
            viewHolder.btnAccept.setBackgroundResource(R.drawable.bg_rec_round_grey4);
            viewHolder.layoutInvoice.setVisibility(View.GONE);
            viewHolder.layoutAccept.setVisibility(View.GONE);
            viewHolder.layoutWaiting.setVisibility(View.GONE);

            // A message whose id equals "C" plus the logged-in user's ID goes in the right column;
            // any other id, including null, goes left. For example, with user ID 42, id "C42" is
            // shown on the right.
            if (feed.id != null && feed.id.equals("C" + UtilApps.getUserID(context))) {
                viewHolder.left.setVisibility(View.GONE);
                viewHolder.right.setVisibility(View.VISIBLE);
            } else {
                viewHolder.left.setVisibility(View.VISIBLE);
                viewHolder.right.setVisibility(View.GONE);
            }


        } else if (feed.status == -3) {

            // Status -3 is the status postMessage writes. It blanks and centres tv_message2, hides
            // all panels and places the row by sender, like -2.
            viewHolder.tv_message2.setText("");
            viewHolder.tv_message2.setGravity(Gravity.CENTER);
            Glide.with(context).load(provider.picture).placeholder(R.drawable.logo_white).into(viewHolder.profile_image);
            viewHolder.tv_name.setText(provider.storeName);
            viewHolder.tv_name.setVisibility(View.GONE);
            viewHolder.layoutDetail5.setVisibility(View.GONE);
            viewHolder.layoutDetail4.setVisibility(View.GONE);
            viewHolder.layoutDetail2.setVisibility(View.GONE);
            viewHolder.layoutDetail.setVisibility(View.GONE);
            viewHolder.btnAccept.setBackgroundResource(R.drawable.bg_rec_round_grey4);
            viewHolder.layoutInvoice.setVisibility(View.GONE);
            viewHolder.layoutAccept.setVisibility(View.GONE);
            viewHolder.layoutWaiting.setVisibility(View.GONE);

            if (feed.id != null && feed.id.equals("C" + UtilApps.getUserID(context))) {
                viewHolder.left.setVisibility(View.GONE);
                viewHolder.right.setVisibility(View.VISIBLE);
            } else {
                viewHolder.left.setVisibility(View.VISIBLE);
                viewHolder.right.setVisibility(View.GONE);
            }


        } else if (feed.status == 6) {

            // Status 6 hides both columns, so the row shows nothing from them. The panel
            // visibilities are not reset in this branch.
            viewHolder.left.setVisibility(View.GONE);
            viewHolder.right.setVisibility(View.GONE);

        } else {

            // Any other status, including 0, is treated as an ordinary chat message: all panels
            // are hidden and the row is placed by sender.
            viewHolder.layoutDetail5.setVisibility(View.GONE);
            viewHolder.layoutDetail4.setVisibility(View.GONE);
            viewHolder.layoutDetail2.setVisibility(View.GONE);
            viewHolder.layoutDetail.setVisibility(View.GONE);
            viewHolder.btnAccept.setBackgroundResource(R.drawable.bg_rec_round_grey4);
            viewHolder.layoutInvoice.setVisibility(View.GONE);
            viewHolder.layoutAccept.setVisibility(View.GONE);
            viewHolder.layoutWaiting.setVisibility(View.GONE);

            if (feed.id != null && feed.id.equals("C" + UtilApps.getUserID(context))) {
                viewHolder.left.setVisibility(View.GONE);
                viewHolder.right.setVisibility(View.VISIBLE);
                // A message without chat_text hides both columns, whichever side the sender check
                // picked.
                if (feed.chat_text == null) {
                    viewHolder.left.setVisibility(View.GONE);
                    viewHolder.right.setVisibility(View.GONE);
                }
            } else {
                viewHolder.left.setVisibility(View.VISIBLE);
                viewHolder.right.setVisibility(View.GONE);
                if (feed.chat_text == null) {
                    viewHolder.left.setVisibility(View.GONE);
                    viewHolder.right.setVisibility(View.GONE);
                }
            }

        }
    }

    /**
     * Parses a millisecond timestamp string and formats it relative to now, in whole seconds or
     * coarser. A non-numeric string throws NumberFormatException from Long.parseLong.
     */
    private CharSequence converteTimestamp(String mileSegundos) {
        return DateUtils.getRelativeTimeSpanString(Long.parseLong(mileSegundos),
                System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS);
    }

    /**
     * Looks up every view of row_chat_detail once when the holder is created, so binding does no
     * view searches.
     */
    public class MyChatViewHolder extends RecyclerView.ViewHolder {

        LinearLayout left, right;
        TextView tv_message1, tv_message2;
        TextView tv_date1, tv_date2;
        TextView tv_name;
        TextView tv_read;
        ImageView profile_image, image_chat1, image_chat2;
        FrameLayout layout_image1, layout_image2;
        TextView btnReject;
        LinearLayout layoutDetail, layoutInvoice, layoutWaiting, layoutAccept;
        TextView btnAccept, btnCode, btnCode2, tvTitle, tvPrice, tvJobDetail, tvJobDetail2;
        LinearLayout layoutDetail2;
        TextView tvJobDetail4;
        LinearLayout layoutDetail4;
        TextView btnAccept4;
        TextView tvJobDetail5;
        LinearLayout layoutDetail5;
        TextView btnAccept5;
        TextView price2;
        TextView price3;
        TextView price4;

        public MyChatViewHolder(View view) {
            super(view);
            left = view.findViewById(R.id.left);
            right = view.findViewById(R.id.right);
            tv_message1 = view.findViewById(R.id.tv_message1);
            tv_message2 = view.findViewById(R.id.tv_message2);
            tv_date1 = view.findViewById(R.id.tv_date1);
            tv_date2 = view.findViewById(R.id.tv_date2);
            tv_name = view.findViewById(R.id.tv_name);
            tv_read = view.findViewById(R.id.tv_read);
            profile_image = view.findViewById(R.id.profile_image);
            image_chat1 = view.findViewById(R.id.image_chat1);
            image_chat2 = view.findViewById(R.id.image_chat2);
            layout_image1 = view.findViewById(R.id.layout_image1);
            layout_image2 = view.findViewById(R.id.layout_image2);

            btnReject = view.findViewById(R.id.btnReject);
            layoutDetail = view.findViewById(R.id.layoutDetail);
            layoutInvoice = view.findViewById(R.id.layoutInvoice);
            layoutWaiting = view.findViewById(R.id.layoutWaiting);
            layoutAccept = view.findViewById(R.id.layoutAccept);
            btnAccept = view.findViewById(R.id.btnAccept);
            btnCode = view.findViewById(R.id.btnCode);
            btnCode2 = view.findViewById(R.id.btnCode2);
            tvTitle = view.findViewById(R.id.tvTitle);
            tvPrice = view.findViewById(R.id.tvPrice);
            tvJobDetail = view.findViewById(R.id.tvJobDetail);
            tvJobDetail2 = view.findViewById(R.id.tvJobDetail2);
            layoutDetail2 = view.findViewById(R.id.layoutDetail2);
            tvJobDetail4 = view.findViewById(R.id.tvJobDetail4);
            layoutDetail4 = view.findViewById(R.id.layoutDetail4);
            btnAccept4 = view.findViewById(R.id.btnAccept4);
            tvJobDetail5 = view.findViewById(R.id.tvJobDetail5);
            layoutDetail5 = view.findViewById(R.id.layoutDetail5);
            btnAccept5 = view.findViewById(R.id.btnAccept5);
            // The price fields are named price2 to price4 but map to the tvPrice2 to tvPrice4 ids.
            price2 = view.findViewById(R.id.tvPrice2);
            price3 = view.findViewById(R.id.tvPrice3);
            price4 = view.findViewById(R.id.tvPrice4);
        }
    }


    void rating(String id) {

    }

    void finishJob(String id, String date) {

    }

    void push(String cusID, String providerID, String message) {


    }

    /**
     * Writes an invoice-style message from the logged-in customer to the current provider, plus a
     * conversation summary. Both writes go under the path chat/CHAT_REFERENCE.
     */
    void postMessage(String message, String price) {

        // Builds the conversation key from both parties; for example, user 42 and provider 17 give
        // "C42_P17". Because the field is static, every instance sees the new value.
        CHAT_REFERENCE = "C" + UtilApps.getUserID(context) + "_P" + provider.providerID;

        DatabaseReference mFirebaseDatabaseReference = FirebaseDatabase.getInstance().getReference();

        Log.d("AAAA", "The client is connected to the server,Sendint Message");
        // The message carries the customer as both id and customerid, so the sender check in
        // populateViewHolder places it in this user's right column.
        Chat2 chat = new Chat2();
        chat.id = "C" + UtilApps.getUserID(context);
        chat.chat_text = message;
        chat.name = UtilApps.getUserName(context);
        chat.image_profile = "";
        chat.chat_datetime = Utils.getDateParameter();
        chat.chat_read = false;
        chat.customerid = "C" + UtilApps.getUserID(context);
        chat.providerid = "P" + provider.providerID;

        // Stores the price as a one-field JSON object in detail. If put throws JSONException,
        // detail is left unset and the message is still sent.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("price", price);
            chat.detail = jsonObject.toString();
        } catch (JSONException e) {

        }

        // Status -3 selects the centred, panel-free rendering branch in populateViewHolder.
        chat.type = 3;
        chat.status = -3;
        User user = new User();
        user.setCustomerID("C" + UtilApps.getUserID(context));
        user.setCustomerName(UtilApps.getUserName(context));
        user.setCustomerImage("");
        user.setProviderID("P" + provider.providerID);
        user.setProviderName(provider.storeName);
        user.setProviderImage(provider.picture);
        user.setLastMessage(message);
        user.setDate(Utils.getDateParameter());
        user.setRead(false);
        user.setLastMessageFrom("C" + UtilApps.getUserID(context));
        user.isInvoice = true;


        // push() creates a new unique, time-ordered child key, so each message is added without
        // replacing earlier ones. Both writes are asynchronous and their results are not checked.
        mFirebaseDatabaseReference.child("chat").child(CHAT_REFERENCE).child("messages").push().setValue(chat);
        // setValue on the fixed user child replaces the whole conversation summary each time, so
        // it always reflects the latest message, sender and invoice flag.
        mFirebaseDatabaseReference.child("chat").child(CHAT_REFERENCE).child("user").setValue(user);

        // send push
        push(UtilApps.getUserID(context), provider.providerID, message);

    }
}

/*
 * Binds chat messages from a Firebase database reference into a RecyclerView list, one row per
 * message read into a Chat2 object. Each row has a left and a right bubble container plus several
 * job-status panels. populateViewHolder first fills both sides with the same text, date and
 * attached image. It then uses the message's numeric status and sender id to decide which
 * container and which panel stay visible. Rows with status 2 to 5, -2 or -3 draw the provider's
 * picture and name, so the hosting activity supplies a Provider through setProvider, which, like
 * setWallet, rebinds every row.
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
import com.kr.okka.R;
import com.kr.okka.activity.ActivityProfileCustomer;
import com.kr.okka.model.Chat2;
import com.kr.okka.model.Provider;
import com.kr.okka.utils.PrettyTime;
import com.kr.okka.utils.ServiceConnection;
import com.kr.okka.utils.UtilApps;

/**
 * The type parameters tie each database child to a Chat2 instance and each row to
 * MyChatViewHolder; the superclass listens to the reference and calls populateViewHolder for every
 * item RecyclerView needs to show.
 */
public class ChatFirebaseAdapter2 extends FirebaseRecyclerAdapter<Chat2, ChatFirebaseAdapter2.MyChatViewHolder> {

    
    /**
     * Built once per adapter in the constructor, with a horizontal progress bar and a fixed
     * message.
     */
    ProgressDialog dialog;
    
    /**
     * Used for Glide requests, string resources, dialogs and starting activities; it is held for
     * as long as the adapter lives.
     */
    Activity context;
    /**
     * Starts at zero and changes only through setWallet.
     */
    double wallet = 0;
    /**
     * Null until setProvider is called; rows with status 2 to 5, -2 or -3 read its picture and
     * storeName, so it must be set before any such row binds.
     */
    Provider provider;
    ServiceConnection serviceConnection;
    
    /**
     * The layout and holder class handed to the superclass match what onCreateViewHolder inflates,
     * so rows look the same whichever path creates them.
     */
    public ChatFirebaseAdapter2(Activity context, DatabaseReference ref, ServiceConnection serviceConnection) {
        super(Chat2.class, R.layout.row_chat_detail, ChatFirebaseAdapter2.MyChatViewHolder.class, ref);
        this.context = context;
        this.dialog = new ProgressDialog(context);
        this.dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        this.dialog.setMessage("Downloading...");
        this.serviceConnection = serviceConnection;
    }

    /**
     * notifyDataSetChanged makes RecyclerView rebind every visible row, so the new value reaches
     * rows that are already on screen.
     */
    public void setWallet(double wallet) {
        this.wallet = wallet;
        notifyDataSetChanged();
    }

    /**
     * Rebinding all rows lets rows whose status shows the provider's picture and store name pick
     * up the new provider right away.
     */
    public void setProvider(Provider provider) {
        this.provider = provider;
        notifyDataSetChanged();
    }

    /**
     * Inflates with attachToRoot false so that RecyclerView, not the inflater, attaches the row to
     * the parent; RecyclerView calls this only when it has no recycled holder to reuse.
     */
    @Override
    public ChatFirebaseAdapter2.MyChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_chat_detail, parent, false);
        ChatFirebaseAdapter2.MyChatViewHolder vh = new ChatFirebaseAdapter2.MyChatViewHolder(view);
        return vh;

    }

    /**
     * Work runs in a fixed order: shared text and images, then attachment visibility, then the
     * status branch. The status branch may overwrite what came before; for example, status 1 hides
     * tv_message1 even for a plain text message.
     */
    @Override
    protected void populateViewHolder(final ChatFirebaseAdapter2.MyChatViewHolder viewHolder, final Chat2 feed, int position) {
        // Status -3 switches tv_message2 to centered gravity, so gravity goes back to START first;
        // otherwise a recycled row would keep the centered text.
        viewHolder.tv_message1.setGravity(Gravity.START);
        viewHolder.tv_message2.setGravity(Gravity.START);
        // The name is set but kept hidden; several status branches below replace it with the
        // provider's store name, which also stays hidden.
        viewHolder.tv_name.setText(feed.name);
        viewHolder.tv_name.setVisibility(View.GONE);
        // The profile picture and its click handler are set only when image_profile is non-empty.
        // Otherwise the placeholder is shown and the click handler is removed.
        if (feed.image_profile != null && !feed.image_profile.isEmpty()) {
            Glide.with(context)
                    .load(feed.image_profile)
                    .placeholder(R.drawable.icon)
                    .into(viewHolder.profile_image);

            viewHolder.profile_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(context, ActivityProfileCustomer.class);
                    // replace removes every 'C', not only a leading one: "C123" becomes "123", and
                    // "C1C2" becomes "12"; customerid must be non-null by the time of the tap.
                    i.putExtra("id", feed.customerid.replace("C", ""));
                    context.startActivity(i);
                }
            });
        } else {
            // Clearing the Glide target cancels an earlier load for a recycled row, so it cannot
            // land after the placeholder is set. Removing the listener keeps a recycled row from
            // opening another customer's profile.
            Glide.with(context).clear(viewHolder.profile_image);
            viewHolder.profile_image.setImageResource(R.drawable.icon);
            viewHolder.profile_image.setOnClickListener(null);
        }

        if (feed.chat_read == true) {
            viewHolder.tv_read.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tv_read.setVisibility(View.GONE);
        }
        // Both sides receive the same text and time, and the visibility choices below decide which
        // copy is seen, so neither side needs its own binding path.
        viewHolder.tv_message1.setText(feed.chat_text);
        // The stored datetime string is parsed to a Date, and its epoch milliseconds go to
        // PrettyTime for a relative label; the same conversion runs again for the other side.
        viewHolder.tv_date1.setText(PrettyTime.getTimeAgo(context, PrettyTime
                .convertDateStringToDate(feed.chat_datetime).getTime()));

        viewHolder.tv_message2.setText(feed.chat_text);
        viewHolder.tv_date2.setText(PrettyTime.getTimeAgo(context, PrettyTime
                .convertDateStringToDate(feed.chat_datetime).getTime()));

        // An attachment shows both image frames and hides both text views, and without one the
        // reverse holds, so a recycled row never keeps views of the other kind. In the nested
        // test, lat is null-checked before the zero comparison so an absent boxed value is never
        // unboxed, and a latitude of exactly 0 counts as no location.
        if (feed.file != null && !feed.file.isEmpty()) {
            // Location messages open the map; other files open the image viewer
            if(feed.lat!=null&&feed.lat!=0){
                // Location messages load the file asynchronously with Glide. If setup throws,
                // the catch below falls back to the image viewer, like a plain file message.
                try{
                    // The same file goes into both image views, so whichever side is chosen later
                    // already shows it.
                    Glide.with(context)
                            .load(feed.file)
                            .placeholder(R.drawable.logo_white)
                            .into(viewHolder.image_chat1);
                    Glide.with(context)
                            .load(feed.file)
                            .placeholder(R.drawable.logo_white)
                            .into(viewHolder.image_chat2);
                    // The map query is built at tap time from lat, lon and a localized label, and
                    // the intent is pinned to the maps app's activity by class name. The
                    // surrounding try covers only the listener setup, so if that app is absent,
                    // startActivity throws ActivityNotFoundException during the tap, outside that
                    // try.
                    viewHolder.image_chat1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String uri = "http://maps.google.com/maps?q=loc:" + feed.lat + "," + feed.lon + " (" + context.getResources().getString(R.string.my_location) + ")";
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                            intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                            context.startActivity(intent);
                        }
                    });
                    viewHolder.image_chat2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String uri = "http://maps.google.com/maps?q=loc:" + feed.lat + "," + feed.lon + " (" + context.getResources().getString(R.string.my_location) + ")";
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                            intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                            context.startActivity(intent);
                        }
                    });
                }catch (Exception e){
                    e.printStackTrace();
                    Glide.with(context)
                            .load(feed.file)
                            .placeholder(R.drawable.logo_white)
                            .into(viewHolder.image_chat1);
                    Glide.with(context)
                            .load(feed.file)
                            .placeholder(R.drawable.logo_white)
                            .into(viewHolder.image_chat2);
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
            }else{
                // Each image view opens the shared viewer on the same file URL and passes itself
                // as the view the viewer opens from, so each side animates from its own image.
                Glide.with(context)
                        .load(feed.file)
                        .placeholder(R.drawable.logo_white)
                        .into(viewHolder.image_chat1);
                Glide.with(context)
                        .load(feed.file)
                        .placeholder(R.drawable.logo_white)
                        .into(viewHolder.image_chat2);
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
            viewHolder.layout_image1.setVisibility(View.VISIBLE);
            viewHolder.layout_image2.setVisibility(View.VISIBLE);

            viewHolder.tv_message2.setVisibility(View.GONE);
            viewHolder.tv_message1.setVisibility(View.GONE);
        } else {
            viewHolder.layout_image1.setVisibility(View.GONE);
            viewHolder.layout_image2.setVisibility(View.GONE);

            viewHolder.tv_message2.setVisibility(View.VISIBLE);
            viewHolder.tv_message1.setVisibility(View.VISIBLE);
        }

        // Stays empty and is captured by the status 4 confirm handler, which passes it on to
        // finishJob. Java lets the anonymous class capture it only because it is never assigned
        // again, so it must stay effectively final.
        String date = "";
        // The invoice text goes to both code labels whatever the status; only the status panels
        // decide whether those labels are seen.
        viewHolder.btnCode.setText(feed.invoice);
        viewHolder.btnCode2.setText(feed.invoice);
        // Logs the status and detail on every bind, so scrolling writes one log line for each row
        // shown.
        Log.i("status", feed.status + "" + " " + feed.detail);
        // The status picks the panel: 1 shows layoutInvoice, 2 shows layoutDetail on the right, 3,
        // 4 and 5 show layoutDetail2, layoutDetail4 and layoutDetail5 on the left. Status 6 hides
        // both sides. Status -2, -3 and any other value show no panel and choose the side by
        // sender.
        if (feed.status == 1) {
            // Status 1 keeps the customer picture loaded above, unlike statuses 2 to 5, and hides
            // only tv_message1, so tv_message2 keeps the visibility the attachment step gave it.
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

            viewHolder.btnAccept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        } else if (feed.status == 2) {
            // Statuses 2 to 5 replace the customer picture loaded above with the provider's
            // picture, but the profile click listener set earlier stays attached.
            viewHolder.btnAccept.setBackgroundResource(R.drawable.bg_rec_round_grey4);
            Glide.with(context)
                    .load(provider.picture)
                    .placeholder(R.drawable.logo_white)
                    .into(viewHolder.profile_image);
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
            viewHolder.btnAccept.setBackgroundResource(R.drawable.bg_rec_round_grey4);
            Glide.with(context)
                    .load(provider.picture)
                    .placeholder(R.drawable.logo_white)
                    .into(viewHolder.profile_image);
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
            viewHolder.btnAccept.setBackgroundResource(R.drawable.bg_rec_round_grey4);
            Glide.with(context)
                    .load(provider.picture)
                    .placeholder(R.drawable.logo_white)
                    .into(viewHolder.profile_image);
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

            // The listener is attached only in this branch. The dialog can't be dismissed by
            // tapping outside it; only the positive button calls finishJob, with this row's
            // invoice and the empty date captured above, and the negative button just closes the
            // dialog.
            viewHolder.btnAccept4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    new AlertDialog.Builder(context)
                            .setCancelable(false)
                            .setMessage(
                                    "ยืนยัน การรับบริการ")
                            .setPositiveButton(
                                    context.getResources().getString(
                                            R.string.confirm),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                                finishJob(feed.invoice, date);
                                        }
                                    })
                            .setNegativeButton(
                                    context.getResources().getString(
                                            R.string.cancel),
                                    null).show();


                }
            });
        } else if (feed.status == 5) {
            viewHolder.btnAccept.setBackgroundResource(R.drawable.bg_rec_round_grey4);
            Glide.with(context)
                    .load(provider.picture)
                    .placeholder(R.drawable.logo_white)
                    .into(viewHolder.profile_image);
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

            // The listener is replaced on every status 5 bind, so a recycled holder always rates
            // the invoice of the message it currently shows.
            viewHolder.btnAccept5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    rating(feed.invoice);
                }
            });
        } else if (feed.status == -2) {
            Glide.with(context)
                    .load(provider.picture)
                    .placeholder(R.drawable.logo_white)
                    .into(viewHolder.profile_image);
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
            // Sender test: feed.id is compared with "P" plus the signed-in user's id; for user id
            // 42 that is "P42". A match puts the row on the right, and anything else, including a
            // null id, puts it on the left.
            if (feed.id != null && feed.id.equals("P" + UtilApps.getUserID(context))) {
                viewHolder.left.setVisibility(View.GONE);
                viewHolder.right.setVisibility(View.VISIBLE);
            } else {
                viewHolder.left.setVisibility(View.VISIBLE);
                viewHolder.right.setVisibility(View.GONE);
            }
        } else if (feed.status == -3) {
            // tv_message2 is blanked and centered, but its visibility stays as the attachment step
            // set it; the gravity reset at the top of the method undoes the centering when the
            // holder is reused.
            viewHolder.tv_message2.setText("");
            viewHolder.tv_message2.setGravity(Gravity.CENTER);
            Glide.with(context)
                    .load(provider.picture)
                    .placeholder(R.drawable.logo_white)
                    .into(viewHolder.profile_image);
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
            if (feed.id != null && feed.id.equals("P" + UtilApps.getUserID(context))) {
                viewHolder.left.setVisibility(View.GONE);
                viewHolder.right.setVisibility(View.VISIBLE);
            } else {
                viewHolder.left.setVisibility(View.VISIBLE);
                viewHolder.right.setVisibility(View.GONE);
            }
        } else if (feed.status == 6) {
            // Only the two side containers are hidden; every other view keeps the state the
            // earlier steps gave it.
            viewHolder.left.setVisibility(View.GONE);
            viewHolder.right.setVisibility(View.GONE);
        } else {
            // Any other status, 0 included, is treated as an ordinary message: all panels are
            // hidden and the side is chosen by sender as for -2 and -3.
            viewHolder.layoutDetail5.setVisibility(View.GONE);
            viewHolder.layoutDetail4.setVisibility(View.GONE);
            viewHolder.layoutDetail2.setVisibility(View.GONE);
            viewHolder.layoutDetail.setVisibility(View.GONE);
            viewHolder.btnAccept.setBackgroundResource(R.drawable.bg_rec_round_grey4);
            viewHolder.layoutInvoice.setVisibility(View.GONE);
            viewHolder.layoutAccept.setVisibility(View.GONE);
            viewHolder.layoutWaiting.setVisibility(View.GONE);
            if (feed.id != null && feed.id.equals("P" + UtilApps.getUserID(context))) {
                viewHolder.left.setVisibility(View.GONE);
                viewHolder.right.setVisibility(View.VISIBLE);
                // A null chat_text hides both sides whichever way the sender test went, even when
                // a file is attached, so the row shows no bubble at all.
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
     * Looks up every view once, when a row is inflated, so binding never searches the view tree
     * again; a field stays null if row_chat_detail lacks the matching id.
     */
    public class MyChatViewHolder extends RecyclerView.ViewHolder {

        LinearLayout left, right;
        TextView tv_message1, tv_message2;
        TextView tv_date1, tv_date2;
        TextView tv_name, tv_read;
        ImageView profile_image, image_chat1, image_chat2;
        FrameLayout layout_image1, layout_image2;
        TextView btnReject;
        LinearLayout layoutDetail;
        LinearLayout layoutInvoice;
        LinearLayout layoutWaiting;
        LinearLayout layoutAccept;
        TextView btnAccept, btnCode, btnCode2;
        TextView tvTitle;
        TextView tvPrice, tvJobDetail, tvJobDetail2, tvJobDetail4, tvJobDetail5;
        LinearLayout layoutDetail2;
        LinearLayout layoutDetail4;
        TextView btnAccept4;
        LinearLayout layoutDetail5;
        TextView btnAccept5;
        TextView price2;
        TextView price3;
        TextView price4;

        public MyChatViewHolder(View itemView) {
            super(itemView);
            left = (LinearLayout) itemView.findViewById(R.id.left);
            right = (LinearLayout) itemView.findViewById(R.id.right);
            tv_message1 = (TextView) itemView.findViewById(R.id.tv_message1);
            tv_message2 = (TextView) itemView.findViewById(R.id.tv_message2);
            tv_date1 = (TextView) itemView.findViewById(R.id.tv_date1);
            tv_date2 = (TextView) itemView.findViewById(R.id.tv_date2);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_read = (TextView) itemView.findViewById(R.id.tv_read);
            profile_image = (ImageView) itemView.findViewById(R.id.profile_image);
            image_chat1 = (ImageView) itemView.findViewById(R.id.image_chat1);
            image_chat2 = (ImageView) itemView.findViewById(R.id.image_chat2);
            layout_image1 = (FrameLayout) itemView.findViewById(R.id.layout_image1);
            layout_image2 = (FrameLayout) itemView.findViewById(R.id.layout_image2);
            btnReject = itemView.findViewById(R.id.btnReject);
            layoutDetail = itemView.findViewById(R.id.layoutDetail);
            layoutInvoice = itemView.findViewById(R.id.layoutInvoice);
            layoutWaiting = itemView.findViewById(R.id.layoutWaiting);
            layoutAccept = itemView.findViewById(R.id.layoutAccept);
            btnAccept = itemView.findViewById(R.id.btnAccept);
            btnCode = itemView.findViewById(R.id.btnCode);
            btnCode2 = itemView.findViewById(R.id.btnCode2);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvPrice = itemView.findViewById(R.id.tvPrice);
            tvJobDetail = itemView.findViewById(R.id.tvJobDetail);
            tvJobDetail2 = itemView.findViewById(R.id.tvJobDetail2);
            layoutDetail2 = itemView.findViewById(R.id.layoutDetail2);
            tvJobDetail4 = itemView.findViewById(R.id.tvJobDetail4);
            layoutDetail4 = itemView.findViewById(R.id.layoutDetail4);
            btnAccept4 = itemView.findViewById(R.id.btnAccept4);
            tvJobDetail5 = itemView.findViewById(R.id.tvJobDetail5);
            layoutDetail5 = itemView.findViewById(R.id.layoutDetail5);
            btnAccept5 = itemView.findViewById(R.id.btnAccept5);
            // The field names differ from their ids: price2, price3 and price4 hold tvPrice2,
            // tvPrice3 and tvPrice4.
            price2 = itemView.findViewById(R.id.tvPrice2);
            price3 = itemView.findViewById(R.id.tvPrice3);
            price4 = itemView.findViewById(R.id.tvPrice4);
        }
    }
    void finishJob(String id,String date){
    }
    void rating(String id){
    }
    /**
     * Parses the string as epoch milliseconds and asks DateUtils for a span relative to the
     * current time, rounded to whole seconds or coarser. A value 90,000 ms before now gives a
     * label such as "1 minute ago". A non-numeric or null string makes Long.parseLong throw
     * NumberFormatException.
     */
    private CharSequence converteTimestamp(String mileSegundos){
        return DateUtils.getRelativeTimeSpanString(Long.parseLong(mileSegundos),System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS);
    }
}

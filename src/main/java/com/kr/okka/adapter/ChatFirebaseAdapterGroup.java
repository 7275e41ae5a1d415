/*
 * Binds chat messages read from a database reference into a recycler list, one row per ChatGroup
 * record, using the row_chat_detail layout. Every row holds a left half and a right half that are
 * filled with the same text, date and picture. The side is then chosen by comparing the message
 * sender with the user id given through setUserID. A message with a file shows a picture in place
 * of its text. Tapping that picture opens a map when the message carries a nonzero latitude, and a
 * full-screen image viewer when it does not.
 */
package com.kr.okka.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.text.format.DateUtils;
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
import com.kr.okka.model.ChatGroup;
import com.kr.okka.utils.PrettyTime;
import com.kr.okka.utils.ServiceConnection;

/**
 * The library adapter listens to the reference passed in, keeps its item list in step with it, and
 * calls populateViewHolder for each row that comes into view.
 */
public class ChatFirebaseAdapterGroup extends FirebaseRecyclerAdapter<ChatGroup, ChatFirebaseAdapterGroup.MyChatViewHolder> {

    /**
     * The Activity is used both as the Glide context and to start the map activity, so the adapter
     * must not outlive it.
     */
    Activity context;
    /**
     * Starts as null until setUserID is called, and every row bound before then goes to the left
     * side.
     */
    String user_id;
    ServiceConnection serviceConnection;
    ProgressDialog dialog;

    /**
     * The ServiceConnection is only stored here, and the horizontal progress dialog is only
     * configured, never shown by the code in this class.
     */
    public ChatFirebaseAdapterGroup(Activity fragment, DatabaseReference ref, ServiceConnection serviceConnection) {
        super(ChatGroup.class, R.layout.row_chat_detail, MyChatViewHolder.class, ref);
        this.context = fragment;
        dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMessage("Downloading...");
        this.serviceConnection = serviceConnection;
    }

    /**
     * notifyDataSetChanged rebinds the visible rows, so messages already on screen move to the
     * correct side once the id is known.
     */
    public void setUserID(String user_id) {
        this.user_id = user_id;
        notifyDataSetChanged();
    }

    @Override
    public MyChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflates the same layout id that is passed to super, so both creation paths produce rows
        // with the views the holder looks up.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_chat_detail, parent, false);

        return new MyChatViewHolder(view);
    }

    /**
     * Rows are recycled, so every view property set on one branch below is also set on the other
     * branch, and no state is left behind from the previous message shown in this holder.
     */
    @Override
    protected void populateViewHolder(final MyChatViewHolder viewHolder, final ChatGroup feed, int position) {

        // Gravity is reset on each bind so both message halves always start aligned the same way.
        viewHolder.tv_message1.setGravity(Gravity.START);
        viewHolder.tv_message2.setGravity(Gravity.START);
        viewHolder.tv_name.setText(feed.username);
        // The sender name is set but always hidden, so a layout change is needed before it ever
        // shows.
        viewHolder.tv_name.setVisibility(View.GONE);
        if (feed.chat_image_profile != null && !feed.chat_image_profile.isEmpty()) {
            Glide.with(context).load(feed.chat_image_profile).placeholder(R.drawable.icon).into(viewHolder.profile_image);
            viewHolder.profile_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        } else {
            // Clearing the pending Glide request keeps a recycled row from later receiving the
            // previous sender's picture over the placeholder.
            Glide.with(context).clear(viewHolder.profile_image);
            viewHolder.profile_image.setImageResource(R.drawable.icon);
        }

        // chat_read toggles the read marker for each message independently.
        if (feed.chat_read) {
            viewHolder.tv_read.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tv_read.setVisibility(View.GONE);
        }

        viewHolder.tv_message1.setText(feed.chat_text);
        // Both date views get the same text, formatted by PrettyTime from the parsed chat_datetime
        // in milliseconds.
        viewHolder.tv_date1.setText(PrettyTime.getTimeAgo(context, PrettyTime.convertDateStringToDate(feed.chat_datetime).getTime()));
        viewHolder.tv_message2.setText(feed.chat_text);
        viewHolder.tv_date2.setText(PrettyTime.getTimeAgo(context, PrettyTime.convertDateStringToDate(feed.chat_datetime).getTime()));

        // An empty or null file string means a text-only message.
        if (feed.file != null && !feed.file.isEmpty()) {
            // lat is a boxed number, so the null check must come first; a latitude of exactly 0 is
            // treated as no location.
            if (feed.lat != null && feed.lat != 0) {
                try {
                    Glide.with(context).load(feed.file).placeholder(R.drawable.logo_white).into(viewHolder.image_chat1);
                    Glide.with(context).load(feed.file).placeholder(R.drawable.logo_white).into(viewHolder.image_chat2);
                    viewHolder.image_chat1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Builds a location query from lat and lon, with the localized
                            // my_location string as the label, and the lon value is inserted
                            // as-is.
                            String strUri = "http://maps.google.com/maps?q=loc:" + feed.lat + "," + feed.lon + " (" + context.getResources().getString(R.string.my_location) + ")";

                            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(strUri));

                            // Pins the intent to the maps app's activity rather than letting the
                            // system choose a handler, so the tap depends on that app being
                            // installed.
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
                    // If building the map listeners throws, the row falls back to the plain
                    // image-viewer behaviour below, so the picture still loads and stays tappable.
                    e.printStackTrace();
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
                // Ordinary image message: the same file is loaded into both halves, and each half
                // opens the viewer anchored on its own ImageView.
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
            // With a file present the picture replaces the text, while chat_text is still set on
            // the hidden views.
            viewHolder.layout_image1.setVisibility(View.VISIBLE);
            viewHolder.layout_image2.setVisibility(View.VISIBLE);
            viewHolder.tv_message2.setVisibility(View.GONE);
            viewHolder.tv_message1.setVisibility(View.GONE);
        } else {
            // Text-only message: the image frames are hidden so a recycled picture row does not
            // leak into this one.
            viewHolder.layout_image1.setVisibility(View.GONE);
            viewHolder.layout_image2.setVisibility(View.GONE);
            viewHolder.tv_message2.setVisibility(View.VISIBLE);
            viewHolder.tv_message1.setVisibility(View.VISIBLE);
        }


        // For example, with user_id "42", a message whose user_id is "42" shows on the right and
        // every other sender shows on the left.
        if (!feed.user_id.equals(user_id)) {
            viewHolder.left.setVisibility(View.VISIBLE);
            viewHolder.right.setVisibility(View.GONE);
        } else {
            viewHolder.left.setVisibility(View.GONE);
            viewHolder.right.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Parses a millisecond timestamp string and returns a phrase relative to the current time,
     * rounded to seconds; a non-numeric string throws NumberFormatException.
     */
    private CharSequence converteTimestamp(String mileSegundos) {
        return DateUtils.getRelativeTimeSpanString(
                Long.parseLong(mileSegundos),
                System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS);

    }

    /**
     * The holder is an inner class, so each instance keeps a reference to the adapter.
     */
    public class MyChatViewHolder extends RecyclerView.ViewHolder {

        LinearLayout left, right;
        TextView tv_message1, tv_message2, tv_date1, tv_date2, tv_name, tv_read;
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

        TextView price2, price3, price4;

        /**
         * All views are looked up once per inflated row, so binding never calls findViewById; an
         * id absent from the layout leaves its field null.
         */
        public MyChatViewHolder(View v) {
            super(v);
            left = (LinearLayout) v.findViewById(R.id.left);
            right = (LinearLayout) v.findViewById(R.id.right);
            tv_message1 = (TextView) v.findViewById(R.id.tv_message1);
            tv_message2 = (TextView) v.findViewById(R.id.tv_message2);
            tv_date1 = (TextView) v.findViewById(R.id.tv_date1);
            tv_date2 = (TextView) v.findViewById(R.id.tv_date2);
            tv_name = (TextView) v.findViewById(R.id.tv_name);
            tv_read = (TextView) v.findViewById(R.id.tv_read);
            profile_image = (ImageView) v.findViewById(R.id.profile_image);
            image_chat1 = (ImageView) v.findViewById(R.id.image_chat1);
            image_chat2 = (ImageView) v.findViewById(R.id.image_chat2);
            layout_image1 = (FrameLayout) v.findViewById(R.id.layout_image1);
            layout_image2 = (FrameLayout) v.findViewById(R.id.layout_image2);

            btnReject = (TextView) v.findViewById(R.id.btnReject);
            layoutDetail = (LinearLayout) v.findViewById(R.id.layoutDetail);
            layoutInvoice = (LinearLayout) v.findViewById(R.id.layoutInvoice);
            layoutWaiting = (LinearLayout) v.findViewById(R.id.layoutWaiting);
            layoutAccept = (LinearLayout) v.findViewById(R.id.layoutAccept);

            btnAccept = (TextView) v.findViewById(R.id.btnAccept);
            btnCode = (TextView) v.findViewById(R.id.btnCode);
            btnCode2 = (TextView) v.findViewById(R.id.btnCode2);
            tvTitle = (TextView) v.findViewById(R.id.tvTitle);
            tvPrice = (TextView) v.findViewById(R.id.tvPrice);
            tvJobDetail = (TextView) v.findViewById(R.id.tvJobDetail);
            tvJobDetail2 = (TextView) v.findViewById(R.id.tvJobDetail2);

            layoutDetail2 = (LinearLayout) v.findViewById(R.id.layoutDetail2);
            tvJobDetail4 = (TextView) v.findViewById(R.id.tvJobDetail4);

            layoutDetail4 = (LinearLayout) v.findViewById(R.id.layoutDetail4);
            btnAccept4 = (TextView) v.findViewById(R.id.btnAccept4);


            tvJobDetail5 = (TextView) v.findViewById(R.id.tvJobDetail5);
            layoutDetail5 = (LinearLayout) v.findViewById(R.id.layoutDetail5);
            btnAccept5 = (TextView) v.findViewById(R.id.btnAccept5);
            price2 = (TextView) v.findViewById(R.id.tvPrice2);
            price3 = (TextView) v.findViewById(R.id.tvPrice3);
            price4 = (TextView) v.findViewById(R.id.tvPrice4);

        }

    }
}

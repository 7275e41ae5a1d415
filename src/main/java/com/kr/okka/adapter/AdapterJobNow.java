/*
 * Turns a list of JobNow records into cards in a RecyclerView, using one row_job_now layout for
 * every item. The list lives in datas and is changed only through add, remove, addAll and clear,
 * and each of these triggers a full rebind. onBindViewHolder picks the status label and card look
 * from job_status and the arrival and time-change flags. It then counts down on the device clock
 * to the appointment, or to a 110-minute window after it, formats score, price, cover and age, and
 * wires the photo, name and score to other screens. Row taps and long presses go, with their
 * position, to optional listeners set through the setters.
 */
package com.kr.okka.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.kr.okka.R;
import com.kr.okka.activity.ActivityProfileDetail;
import com.kr.okka.activity.ActivityReviewWorker;
import com.kr.okka.model.JobNow;
import com.kr.okka.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * A recycled holder still carries the previous item's state, so every view whose look depends on
 * the item must be set again on each bind.
 */
public class AdapterJobNow extends RecyclerView.Adapter<AdapterJobNow.MyViewHolder> {

    /**
     * Optional; when null a row tap does nothing. The field is read at tap time, so a listener set
     * after binding still takes effect.
     */
    private OnEventListener mOnEventListener;
    /**
     * Optional; read at long-press time in the same way as mOnEventListener.
     */
    private OnLongEventListener mOnLongEventListener;
    private OnRefreshListener mOnRefreshListener;

    /**
     * The Activity is kept for resources, Glide and startActivity. Because it is an Activity, the
     * profile and review intents start without FLAG_ACTIVITY_NEW_TASK.
     */
    public AdapterJobNow(Activity context) {
        this.context = context;
    }

    /**
     * Replaces any earlier listener; passing null turns row taps off.
     */
    public void setOnEventListener(OnEventListener onEventListener) {
        mOnEventListener = onEventListener;
    }

    /**
     * Replaces any earlier long-press listener; null turns long presses off.
     */
    public void setOnLongEventListener(AdapterJobNow.OnLongEventListener onLongEventListener) {
        mOnLongEventListener = onLongEventListener;
    }

    public void setOnRefreshListener(AdapterJobNow.OnRefreshListener onRefreshListener) {
        mOnRefreshListener = onRefreshListener;
    }

    /**
     * Receives the adapter position that was captured when the row was last bound.
     */
    public interface OnEventListener {
        void onEvent(int position);
    }

    /**
     * Same shape as OnEventListener, but called on a long press.
     */
    public interface OnLongEventListener {
        void onEvent(int position);
    }

    public interface OnRefreshListener {
        void onEvent();
    }

    /**
     * Backs getItemCount, getItem and binding. It starts empty, so no rows show until add or
     * addAll is called.
     */
    private ArrayList<JobNow> datas = new ArrayList<>();
    /**
     * Set only by the constructor; onCreateViewHolder uses the parent's context for inflation
     * instead.
     */
    Context context;

    /**
     * Caches the row's child views, so findViewById runs once per created holder rather than once
     * per bind.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout viewAge, viewFace, viewScore, cardBg, viewRunTime;
        TextView tvStatus, tvDetail, tvRunTime1, tvRunTime, tvAge, tvFace, tvScore, tvClick;
        TextView tvName, tvLocation, tvPlace, tvDate;
        TextView tvTime, tvType, tvScan;
        ImageView img;
        View view, line1, line3, line;

        /**
         * Each lookup expects row_job_now to contain that id; findViewById returns null for a
         * missing id, and the bind would then throw when it used the field.
         */
        private MyViewHolder(View itemView) {
            super(itemView);
            viewAge = itemView.findViewById(R.id.viewAge);
            tvAge = itemView.findViewById(R.id.tvAge);
            viewFace = itemView.findViewById(R.id.viewFace);
            tvFace = itemView.findViewById(R.id.tvFace);
            viewScore = itemView.findViewById(R.id.viewScore);

            cardBg = itemView.findViewById(R.id.cardBg);
            line1 = itemView.findViewById(R.id.line1);
            tvStatus = itemView.findViewById(R.id.tvStatus);
            viewRunTime = itemView.findViewById(R.id.viewRunTime);
            tvScan = itemView.findViewById(R.id.tvScan);
            tvDetail = itemView.findViewById(R.id.tvDetail);
            line3 = itemView.findViewById(R.id.line3);
            tvRunTime1 = itemView.findViewById(R.id.tvRunTime1);
            tvRunTime = itemView.findViewById(R.id.tvRunTime);
            tvClick = itemView.findViewById(R.id.tvClick);

            img = itemView.findViewById(R.id.img);
            tvName = itemView.findViewById(R.id.tvName);
            tvScore = itemView.findViewById(R.id.tvScore);
            tvLocation = itemView.findViewById(R.id.tvLocation);
            tvPlace = itemView.findViewById(R.id.tvPlace);
            tvDate = itemView.findViewById(R.id.tvDate);
            tvTime = itemView.findViewById(R.id.tvTime);
            tvType = itemView.findViewById(R.id.tvType);
            // The row's root view; onBindViewHolder puts the tap and long-press listeners on it.
            view = itemView;
        }
    }

    /**
     * Every item uses the same layout, so viewType is ignored. attachToRoot is false because
     * RecyclerView adds the view itself, but the parent is still passed so layout params are built
     * for it.
     */
    @Override
    public AdapterJobNow.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflate the custom layout
        View contactView = inflater.inflate(R.layout.row_job_now, parent, false);
        // Return a new holder instance
        AdapterJobNow.MyViewHolder viewHolder = new AdapterJobNow.MyViewHolder(contactView);
        return viewHolder;
    }

    // Add a single item
    public void add(JobNow JobNow) {
        // Each mutator calls notifyDataSetChanged, which rebinds every visible row and so also
        // refreshes the positions captured by the click listeners.
        datas.add(JobNow);
        notifyDataSetChanged();
    }

    // Remove a single item
    public void remove(JobNow JobNow) {
        // Removes the first element that equals() the argument. If none matches, the list is
        // unchanged but the full refresh still runs.
        datas.remove(JobNow);
        notifyDataSetChanged();
    }

    // Add a list of items
    public void addAll(ArrayList<JobNow> JobNow) {
        // Appends in the given order after existing items and keeps duplicates; a null list makes
        // ArrayList.addAll throw NullPointerException.
        datas.addAll(JobNow);
        notifyDataSetChanged();
    }

    // Clean all elements of the recycler
    public void clear() {
        // Afterwards getItemCount returns 0, and getItem throws for any position.
        datas.clear();
        notifyDataSetChanged();
    }

    /**
     * Builds the whole card in a fixed order: status look, then fixed line colours, photo and
     * text, countdown, time, date and price highlights, cover, age, and finally listeners. The
     * order matters where a later step overwrites an earlier one, as with the line colours and
     * tvScan.
     */
    @Override
    public void onBindViewHolder(AdapterJobNow.MyViewHolder viewHolder, @SuppressLint("RecyclerView") final int position) {
        // Flags are checked by calling equals on the field itself, so every flag read in a branch
        // that runs must be non-null, or the bind throws NullPointerException.
        JobNow model = datas.get(position);

        // Resets for recycled holders: tvScan and viewRunTime start hidden, and only the CUSTOMER
        // START JOBS branch shows them.
        viewHolder.tvScan.setVisibility(View.GONE);

        viewHolder.viewRunTime.setVisibility(View.GONE);
        viewHolder.tvRunTime.setVisibility(View.VISIBLE);

        // job_status is matched exactly, case included. A value that matches no branch leaves the
        // tvStatus text and the card and status backgrounds as the recycled holder had them. The
        // two WORKER offer states share one label and the status1 look.
        if (model.job_status.equals("WORKER SUMMIT OFFER")) {
            viewHolder.tvStatus.setText(R.string.job_status1);
            viewHolder.line1.setBackgroundColor(context.getResources().getColor(R.color.box_status1));
            viewHolder.line3.setBackgroundColor(context.getResources().getColor(R.color.box_status1));
            viewHolder.tvClick.setTextColor(context.getResources().getColor(R.color.box_status1));
            viewHolder.cardBg.setBackgroundResource(R.drawable.app_card_status1);
            viewHolder.tvStatus.setBackgroundResource(R.drawable.app_box_status1);
        } else if (model.job_status.equals("WORKER REQUEST PRICE")) {
            viewHolder.tvStatus.setText(R.string.job_status1);
            viewHolder.line1.setBackgroundColor(context.getResources().getColor(R.color.box_status1));
            viewHolder.line3.setBackgroundColor(context.getResources().getColor(R.color.box_status1));
            viewHolder.tvClick.setTextColor(context.getResources().getColor(R.color.box_status1));
            viewHolder.cardBg.setBackgroundResource(R.drawable.app_card_status1);
            viewHolder.tvStatus.setBackgroundResource(R.drawable.app_box_status1);
        } else if (model.job_status.equals("WORKER REJECTED JOBS")) {
            // The rejected, missed and not-scanned states all use the status2 look and differ only
            // in their label.
            viewHolder.tvStatus.setText(R.string.job_status2);
            viewHolder.line1.setBackgroundColor(context.getResources().getColor(R.color.box_status2));
            viewHolder.line3.setBackgroundColor(context.getResources().getColor(R.color.box_status2));
            viewHolder.tvClick.setTextColor(context.getResources().getColor(R.color.box_status2));
            viewHolder.cardBg.setBackgroundResource(R.drawable.app_card_status2);
            viewHolder.tvStatus.setBackgroundResource(R.drawable.app_box_status2);
            viewHolder.tvScan.setVisibility(View.GONE);
        } else if (model.job_status.equals("CUSTOMER DECIDE JOBS")) {
            viewHolder.tvStatus.setText(R.string.job_status3);
            viewHolder.line1.setBackgroundColor(context.getResources().getColor(R.color.box_status1));
            viewHolder.line3.setBackgroundColor(context.getResources().getColor(R.color.box_status1));
            viewHolder.tvClick.setTextColor(context.getResources().getColor(R.color.box_status1));
            viewHolder.cardBg.setBackgroundResource(R.drawable.app_card_status1);
            viewHolder.tvStatus.setBackgroundResource(R.drawable.app_box_status1);
        } else if (model.job_status.equals("CUSTOMER REJECTED JOBS")) {
            viewHolder.tvStatus.setText(R.string.job_status4);
            viewHolder.line1.setBackgroundColor(context.getResources().getColor(R.color.box_status2));
            viewHolder.line3.setBackgroundColor(context.getResources().getColor(R.color.box_status2));
            viewHolder.tvClick.setTextColor(context.getResources().getColor(R.color.box_status2));
            viewHolder.cardBg.setBackgroundResource(R.drawable.app_card_status2);
            viewHolder.tvStatus.setBackgroundResource(R.drawable.app_box_status2);
            viewHolder.tvScan.setVisibility(View.GONE);
        } else if (model.job_status.equals("BOTH MISSED APPOINTMENTS")) {
            viewHolder.tvStatus.setText(R.string.job_status17);
            viewHolder.line1.setBackgroundColor(context.getResources().getColor(R.color.box_status2));
            viewHolder.line3.setBackgroundColor(context.getResources().getColor(R.color.box_status2));
            viewHolder.tvClick.setTextColor(context.getResources().getColor(R.color.box_status2));
            viewHolder.cardBg.setBackgroundResource(R.drawable.app_card_status2);
            viewHolder.tvStatus.setBackgroundResource(R.drawable.app_box_status2);
            viewHolder.tvScan.setVisibility(View.GONE);
        } else if (model.job_status.equals("WORKER MISSED APPOINTMENTS")) {
            viewHolder.tvStatus.setText(R.string.job_status18);
            viewHolder.line1.setBackgroundColor(context.getResources().getColor(R.color.box_status2));
            viewHolder.line3.setBackgroundColor(context.getResources().getColor(R.color.box_status2));
            viewHolder.tvClick.setTextColor(context.getResources().getColor(R.color.box_status2));
            viewHolder.cardBg.setBackgroundResource(R.drawable.app_card_status2);
            viewHolder.tvStatus.setBackgroundResource(R.drawable.app_box_status2);
            viewHolder.tvScan.setVisibility(View.GONE);
        } else if (model.job_status.equals("CUSTOMER MISSED APPOINTMENTS")) {
            viewHolder.tvStatus.setText(R.string.job_status19);
            viewHolder.line1.setBackgroundColor(context.getResources().getColor(R.color.box_status2));
            viewHolder.line3.setBackgroundColor(context.getResources().getColor(R.color.box_status2));
            viewHolder.tvClick.setTextColor(context.getResources().getColor(R.color.box_status2));
            viewHolder.cardBg.setBackgroundResource(R.drawable.app_card_status2);
            viewHolder.tvStatus.setBackgroundResource(R.drawable.app_box_status2);
            viewHolder.tvScan.setVisibility(View.GONE);
        } else if (model.job_status.equals("NOT SCANNED")) {
            viewHolder.tvStatus.setText(R.string.job_status20);
            viewHolder.line1.setBackgroundColor(context.getResources().getColor(R.color.box_status2));
            viewHolder.line3.setBackgroundColor(context.getResources().getColor(R.color.box_status2));
            viewHolder.tvClick.setTextColor(context.getResources().getColor(R.color.box_status2));
            viewHolder.cardBg.setBackgroundResource(R.drawable.app_card_status2);
            viewHolder.tvStatus.setBackgroundResource(R.drawable.app_box_status2);
            viewHolder.tvScan.setVisibility(View.GONE);
        } else if (model.job_status.equals("CUSTOMER START JOBS")) {
            // job_status5 is set first and may be replaced by the checks below. They are tested
            // top to bottom, so any arrival case where the customer or worker flag is "1" wins
            // over every time-change state.
            viewHolder.tvStatus.setText(R.string.job_status5);
            viewHolder.line1.setBackgroundColor(context.getResources().getColor(R.color.box_status3));
            viewHolder.line3.setBackgroundColor(context.getResources().getColor(R.color.box_status3));
            viewHolder.tvClick.setTextColor(context.getResources().getColor(R.color.box_status3));
            viewHolder.cardBg.setBackgroundResource(R.drawable.app_card_status3);
            viewHolder.tvStatus.setBackgroundResource(R.drawable.app_box_status3);

            // Only this branch shows tvScan and viewRunTime; the countdown below can hide tvScan
            // again once the window after the appointment has passed.
            viewHolder.tvScan.setVisibility(View.VISIBLE);

            viewHolder.viewRunTime.setVisibility(View.VISIBLE);

            if (model.customer_arrived.equals("1") && model.worker_arrived.equals("0")) {
                viewHolder.tvStatus.setText(R.string.job_status6);
                viewHolder.line1.setBackgroundColor(context.getResources().getColor(R.color.box_status3));
                viewHolder.line3.setBackgroundColor(context.getResources().getColor(R.color.box_status3));
                viewHolder.tvClick.setTextColor(context.getResources().getColor(R.color.box_status3));
                viewHolder.cardBg.setBackgroundResource(R.drawable.app_card_status3);
                viewHolder.tvStatus.setBackgroundResource(R.drawable.app_box_status3);
            } else if (model.customer_arrived.equals("1") && model.worker_arrived.equals("1")) {
                viewHolder.tvStatus.setText(R.string.job_status7);
                viewHolder.line1.setBackgroundColor(context.getResources().getColor(R.color.box_status3));
                viewHolder.line3.setBackgroundColor(context.getResources().getColor(R.color.box_status3));
                viewHolder.tvClick.setTextColor(context.getResources().getColor(R.color.box_status3));
                viewHolder.cardBg.setBackgroundResource(R.drawable.app_card_status3);
                viewHolder.tvStatus.setBackgroundResource(R.drawable.app_box_status3);
            } else if (model.worker_arrived.equals("1") && model.customer_arrived.equals("0")) {
                viewHolder.tvStatus.setText(R.string.job_status8);
                viewHolder.line1.setBackgroundColor(context.getResources().getColor(R.color.box_status3));
                viewHolder.line3.setBackgroundColor(context.getResources().getColor(R.color.box_status3));
                viewHolder.tvClick.setTextColor(context.getResources().getColor(R.color.box_status3));
                viewHolder.cardBg.setBackgroundResource(R.drawable.app_card_status3);
                viewHolder.tvStatus.setBackgroundResource(R.drawable.app_box_status3);
            } else if (model.customer_arrived.equals("0") && model.worker_change_time.equals("1") && model.change_time_status.equals("0")) {
                // Reached only when neither arrival case matched and customer_arrived is "0".
                // Example: worker_change_time_value "15" gives the job_status9 text, a line break,
                // "15", a space and the minute word.
                viewHolder.tvStatus.setText(context.getResources().getString(R.string.job_status9) + "\n" + model.worker_change_time_value + " " + context.getResources().getString(R.string.minute));
                viewHolder.line1.setBackgroundColor(context.getResources().getColor(R.color.box_status3));
                viewHolder.line3.setBackgroundColor(context.getResources().getColor(R.color.box_status3));
                viewHolder.tvClick.setTextColor(context.getResources().getColor(R.color.box_status3));
                viewHolder.cardBg.setBackgroundResource(R.drawable.app_card_status3);
                viewHolder.tvStatus.setBackgroundResource(R.drawable.app_box_status3);
            } else if (model.customer_arrived.equals("0") && model.worker_change_time.equals("1") && model.change_time_status.equals("1")) {
                viewHolder.tvStatus.setText(R.string.job_status5);
                viewHolder.line1.setBackgroundColor(context.getResources().getColor(R.color.box_status3));
                viewHolder.line3.setBackgroundColor(context.getResources().getColor(R.color.box_status3));
                viewHolder.tvClick.setTextColor(context.getResources().getColor(R.color.box_status3));
                viewHolder.cardBg.setBackgroundResource(R.drawable.app_card_status3);
                viewHolder.tvStatus.setBackgroundResource(R.drawable.app_box_status3);
            }else if (model.customer_arrived.equals("0") && model.worker_change_time.equals("1") && model.change_time_status.equals("2")) {
                // change_time_status "2" keeps the plain job_status5 label but switches to the
                // status4 card and box.
                viewHolder.tvStatus.setText(R.string.job_status5);
                viewHolder.line1.setBackgroundColor(context.getResources().getColor(R.color.box_status4));
                viewHolder.line3.setBackgroundColor(context.getResources().getColor(R.color.box_status4));
                viewHolder.tvClick.setTextColor(context.getResources().getColor(R.color.box_status4));
                viewHolder.cardBg.setBackgroundResource(R.drawable.app_card_status4);
                viewHolder.tvStatus.setBackgroundResource(R.drawable.app_box_status4);
            } else {
                // Covers every other flag combination, such as customer_arrived "0" with
                // worker_change_time not "1".
                viewHolder.tvStatus.setText(R.string.job_status5);
                viewHolder.line1.setBackgroundColor(context.getResources().getColor(R.color.box_status3));
                viewHolder.line3.setBackgroundColor(context.getResources().getColor(R.color.box_status3));
                viewHolder.tvClick.setTextColor(context.getResources().getColor(R.color.box_status3));
                viewHolder.cardBg.setBackgroundResource(R.drawable.app_card_status3);
                viewHolder.tvStatus.setBackgroundResource(R.drawable.app_box_status3);
            }
        } else if (model.job_status.equals("CUSTOMER FINISH JOBS")) {
            // Both finish states start with job_status10 and the status5 look; when
            // customer_give_point is "1", job_status11 and the status2 look replace them.
            viewHolder.tvStatus.setText(R.string.job_status10);
            viewHolder.line1.setBackgroundColor(context.getResources().getColor(R.color.box_status5));
            viewHolder.line3.setBackgroundColor(context.getResources().getColor(R.color.box_status5));
            viewHolder.tvClick.setTextColor(context.getResources().getColor(R.color.box_status5));
            viewHolder.cardBg.setBackgroundResource(R.drawable.app_card_status5);
            viewHolder.tvStatus.setBackgroundResource(R.drawable.app_box_status5);
            viewHolder.tvScan.setVisibility(View.GONE);

            if (model.customer_give_point.equals("1")) {
                viewHolder.tvStatus.setText(R.string.job_status11);
                viewHolder.line1.setBackgroundColor(context.getResources().getColor(R.color.box_status2));
                viewHolder.line3.setBackgroundColor(context.getResources().getColor(R.color.box_status2));
                viewHolder.tvClick.setTextColor(context.getResources().getColor(R.color.box_status2));
                viewHolder.cardBg.setBackgroundResource(R.drawable.app_card_status2);
                viewHolder.tvStatus.setBackgroundResource(R.drawable.app_box_status2);
            }
        } else if (model.job_status.equals("WORKER FINISH JOBS")) {
            viewHolder.tvStatus.setText(R.string.job_status10);
            viewHolder.line1.setBackgroundColor(context.getResources().getColor(R.color.box_status5));
            viewHolder.line3.setBackgroundColor(context.getResources().getColor(R.color.box_status5));
            viewHolder.tvClick.setTextColor(context.getResources().getColor(R.color.box_status5));
            viewHolder.cardBg.setBackgroundResource(R.drawable.app_card_status5);
            viewHolder.tvStatus.setBackgroundResource(R.drawable.app_box_status5);
            viewHolder.tvScan.setVisibility(View.GONE);

            if (model.customer_give_point.equals("1")) {
                viewHolder.tvStatus.setText(R.string.job_status11);
                viewHolder.line1.setBackgroundColor(context.getResources().getColor(R.color.box_status2));
                viewHolder.line3.setBackgroundColor(context.getResources().getColor(R.color.box_status2));
                viewHolder.tvClick.setTextColor(context.getResources().getColor(R.color.box_status2));
                viewHolder.cardBg.setBackgroundResource(R.drawable.app_card_status2);
                viewHolder.tvStatus.setBackgroundResource(R.drawable.app_box_status2);
            }
        }
        // These run after every status branch, so line1 and line3 always end in the line colour
        // and tvClick in white. The per-status values set above for these three views are
        // replaced, while tvStatus and cardBg keep theirs.
        viewHolder.line1.setBackgroundColor(context.getResources().getColor(R.color.line));
        viewHolder.line3.setBackgroundColor(context.getResources().getColor(R.color.line));
        viewHolder.tvClick.setTextColor(context.getResources().getColor(R.color.white));

        // Glide loads the image asynchronously into the reused ImageView and shows the icon
        // drawable until it arrives.
        Glide.with(context)
                .load(model.profile_image).placeholder(R.drawable.icon)
                .into(viewHolder.img);
        viewHolder.tvName.setText(model.first_name);
        viewHolder.tvLocation.setText(model.job_province);
        // A null or non-numeric score shows as "-". Example: "4.56" is shown as "4.6", with one
        // decimal and locale grouping.
        try {
            // The num_review check gates the display as well. Example: score "4.0" shows "-" when
            // num_review is 0, and "4.0" when num_review is 3.
            double score = Double.parseDouble(model.score) * 1;
            if (model.num_review != 0) {
                viewHolder.tvScore.setText(String.format("%,.1f", score));
            } else {
                viewHolder.tvScore.setText("-");
            }
        } catch (Exception ex) {
            viewHolder.tvScore.setText("-");
        }
        viewHolder.tvPlace.setText(model.job_place);
        viewHolder.tvDetail.setText(model.job_detail);

        viewHolder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // worker_id is parsed to an int and sent as the "id" extra; a non-numeric id
                // throws NumberFormatException when the view is tapped.
                int userID = Integer.parseInt(model.worker_id);
                Intent i = new Intent(context, ActivityProfileDetail.class);
                i.putExtra("id", userID);
                context.startActivity(i);
            }
        });
        // Same target as the photo, so either the photo or the name opens the worker's profile.
        viewHolder.tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int userID = Integer.parseInt(model.worker_id);
                Intent i = new Intent(context, ActivityProfileDetail.class);
                i.putExtra("id", userID);
                context.startActivity(i);
            }
        });

        // job_date and job_time are joined with a space and must fit this pattern together, with a
        // yyyy-MM-dd date and a time such as 14:30:00. The result is read in the device's default
        // time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // Taken once, so both countdowns below measure from the same instant.
            Date startTime = new Date();

            // If this parse fails, the catch skips to the time field, and tvRunTime1, tvRunTime
            // and viewRunTime keep what the recycled holder showed.
            Date endTime = sdf.parse(model.job_date + " " + model.job_time);
            Calendar calendar2 = Calendar.getInstance();
            calendar2.setTime(endTime);
            // An accepted time change (status "1") moves the target later by
            // worker_change_time_value minutes. Example: 14:30 plus "15" gives a 14:45 target.
            if (model.change_time_status.equals("1")) {
                calendar2.add(Calendar.MINUTE, Integer.parseInt(model.worker_change_time_value));
            }

            // Time left until the appointment
            long different = calendar2.getTimeInMillis() - startTime.getTime();
            // Splits the remaining milliseconds into days, hours and minutes by repeated division
            // and remainder. Example: 26 h 5 min 40 s left gives days 1, hours 2, minutes 5, and
            // the seconds are not shown.
            long secondsInMilli = 1000;
            long minutesInMilli = secondsInMilli * 60;
            long hoursInMilli = minutesInMilli * 60;
            long daysInMilli = hoursInMilli * 24;

            // Java integer division truncates toward zero, so once the target has passed each part
            // is zero or negative and none of the positive tests below match.
            long elapsedDays = different / daysInMilli;
            different = different % daysInMilli;

            long elapsedHours = different / hoursInMilli;
            different = different % hoursInMilli;

            long elapsedMinutes = different / minutesInMilli;
            different = different % minutesInMilli;

            long elapsedSeconds = different / secondsInMilli;

            // Restores the default green look and large text before choosing a format, because an
            // earlier bind may have left the red or platinum look on this holder.
            viewHolder.tvRunTime1.setText("");
            // The size is given in points: 19 for the running count, 8 for the expired text below.
            viewHolder.tvRunTime1.setTextSize(TypedValue.COMPLEX_UNIT_PT, 19);
            viewHolder.tvRunTime.setText(R.string.time3);
            viewHolder.viewRunTime.setBackgroundResource(R.drawable.bg_card_green);
            viewHolder.tvRunTime1.setTextColor(ContextCompat.getColor(context, R.color.yellow));
            viewHolder.tvRunTime.setTextColor(ContextCompat.getColor(context, R.color.yellow));
            // Shows the largest non-zero unit and the units below it. Example: 26 h 5 min gives
            // "01:02:05", 2 h 5 min gives "02:05", and 5 min gives "05".
            if (elapsedDays > 0) {
                viewHolder.tvRunTime1.setText(String.format("%02d", elapsedDays)
                        + ":" + String.format("%02d", elapsedHours)
                        + ":" + String.format("%02d", elapsedMinutes));
            } else if (elapsedHours > 0) {
                viewHolder.tvRunTime1.setText(String.format("%02d", elapsedHours)
                        + ":" + String.format("%02d", elapsedMinutes));
            } else if (elapsedMinutes > 0) {
                viewHolder.tvRunTime1.setText(String.format("%02d", elapsedMinutes));
            } else {
                // Reached when less than one whole minute is left, including any time after the
                // target. The card turns red, and a second countdown runs to 110 minutes past the
                // target.
                viewHolder.tvRunTime1.setTextColor(ContextCompat.getColor(context, R.color.red2));
                viewHolder.tvRunTime.setTextColor(ContextCompat.getColor(context, R.color.red2));
                viewHolder.viewRunTime.setBackgroundResource(R.drawable.bg_card_red2);
                viewHolder.tvRunTime.setVisibility(View.VISIBLE);
                viewHolder.tvRunTime.setText(R.string.time1);
                // Parses and shifts the target the same way as above, so calendar3 holds the same
                // instant as calendar2.
                Date endTime2 = sdf.parse(model.job_date + " " + model.job_time);
                Calendar calendar3 = Calendar.getInstance();
                calendar3.setTime(endTime2);
                if (model.change_time_status.equals("1")) {
                    calendar3.add(Calendar.MINUTE, Integer.parseInt(model.worker_change_time_value));
                }
                // Time left in the 110-minute window after the appointment time
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(calendar3.getTime());
                // Example: a 14:45 target gives a 16:35 deadline; at 15:00 that leaves 1 h 35 min,
                // shown as "01:35".
                calendar.add(Calendar.MINUTE, 110);
                long different3 = calendar.getTimeInMillis() - startTime.getTime();
                long secondsInMilli3 = 1000;
                long minutesInMilli3 = secondsInMilli3 * 60;
                long hoursInMilli3 = minutesInMilli3 * 60;
                long daysInMilli3 = hoursInMilli3 * 24;

                // Here different3 is under 111 minutes, so days always come out as zero and only
                // hours and minutes are shown.
                long elapsedDays3 = different3 / daysInMilli3;
                different3 = different3 % daysInMilli3;

                long elapsedHours3 = different3 / hoursInMilli3;
                different3 = different3 % hoursInMilli3;

                long elapsedMinutes3 = different3 / minutesInMilli3;
                different3 = different3 % minutesInMilli3;

                long elapsedSeconds3 = different3 / secondsInMilli3;

                if (elapsedHours3 > 0) {
                    viewHolder.tvRunTime1.setText(String.format("%02d", elapsedHours3)
                            + ":" + String.format("%02d", elapsedMinutes3));
                } else if (elapsedMinutes3 > 0) {
                    viewHolder.tvRunTime1.setText(String.format("%02d", elapsedMinutes3));
                } else {

                    // Reached when less than a minute of the window remains or it has passed. The
                    // timer switches to the platinum look with the time2 text in small print and
                    // hides tvScan, overriding the CUSTOMER START JOBS branch.
                    viewHolder.tvRunTime1.setTextColor(ContextCompat.getColor(context, R.color.black));
                    viewHolder.tvRunTime.setTextColor(ContextCompat.getColor(context, R.color.black));
                    viewHolder.viewRunTime.setBackgroundResource(R.drawable.bg_card_platinum);
                    viewHolder.tvRunTime1.setText(R.string.time2);
                    viewHolder.tvRunTime1.setTextSize(TypedValue.COMPLEX_UNIT_PT, 8);
                    viewHolder.tvRunTime.setVisibility(View.GONE);

                    viewHolder.tvScan.setVisibility(View.GONE);
                }
            }
        } catch (ParseException e) {
            // Only ParseException is caught; the trace is printed and binding goes on with the
            // time field.
            e.printStackTrace();
        }


        // The time field shows the first five characters of job_time, the hours and minutes of an
        // HH:mm:ss value, so job_time needs at least five characters. A change with status "0" or
        // "2" gets the pink box; status "1" gets periwinkle and the added minutes.
        if (model.change_time.equals("1") && model.change_time_status.equals("0")) {
            viewHolder.tvTime.setTextColor(ContextCompat.getColor(context, R.color.black));
            viewHolder.tvTime.setBackgroundResource(R.drawable.bg_box_pink);
            viewHolder.tvTime.setText(model.job_time.substring(0, 5));
        } else if (model.change_time.equals("1") && model.change_time_status.equals("2")) {
            viewHolder.tvTime.setTextColor(ContextCompat.getColor(context, R.color.black));
            viewHolder.tvTime.setBackgroundResource(R.drawable.bg_box_pink);
            viewHolder.tvTime.setText(model.job_time.substring(0, 5));
        } else if (model.change_time.equals("1") && model.change_time_status.equals("1")) {
            viewHolder.tvTime.setTextColor(ContextCompat.getColor(context, R.color.black));
            viewHolder.tvTime.setBackgroundResource(R.drawable.bg_box_periwinkle);
            // Example: job_time "14:30:00" with value "15" shows "14:30 + 15" followed by the
            // minute word.
            viewHolder.tvTime.setText(model.job_time.substring(0, 5) + " + " + model.worker_change_time_value + " " + context.getResources().getString(R.string.minute));
        } else if (model.change_time.equals("0") && model.change_time_status.equals("1")) {
            viewHolder.tvTime.setTextColor(ContextCompat.getColor(context, R.color.black));
            viewHolder.tvTime.setBackgroundResource(R.drawable.bg_box_periwinkle);
            viewHolder.tvTime.setText(model.job_time.substring(0, 5) + " + " + model.worker_change_time_value + " " + context.getResources().getString(R.string.minute));
        } else {
            // Any other combination, including change_time "0" with status "0" or "2", shows the
            // plain time on a transparent background.
            viewHolder.tvTime.setTextColor(ContextCompat.getColor(context, R.color.black));
            viewHolder.tvTime.setBackgroundResource(R.color.transparent);
            viewHolder.tvTime.setText(model.job_time.substring(0, 5));
        }

        // Only the background marks a date change; the text is black either way, and the date text
        // itself is set later from dateConvert2.
        if (model.change_date.equals("1")) {
            viewHolder.tvDate.setTextColor(ContextCompat.getColor(context, R.color.black));
            viewHolder.tvDate.setBackgroundResource(R.drawable.bg_box_pink);
        } else {
            viewHolder.tvDate.setTextColor(ContextCompat.getColor(context, R.color.black));
            viewHolder.tvDate.setBackgroundResource(R.color.transparent);
        }

        // Only the background marks a price change; the red2 text colour is the same in both
        // cases.
        if (model.change_price.equals("1")) {
            viewHolder.tvType.setTextColor(ContextCompat.getColor(context, R.color.red2));
            viewHolder.tvType.setBackgroundResource(R.drawable.bg_box_pink);
        } else {
            viewHolder.tvType.setTextColor(ContextCompat.getColor(context, R.color.red2));
            viewHolder.tvType.setBackgroundResource(R.color.transparent);
        }

        // Price type "1" and any unknown type both show the formatted price. A price that does not
        // parse shows its raw text for type "1"; for an unknown type tvType keeps its previous text.
        if (model.job_price_type.equals("1")) {
            try {
                String price_min = model.job_price;
                double job_price = Double.parseDouble(price_min);
                viewHolder.tvType.setText(Utils.formatMoney42(job_price));
            } catch (Exception e) {
                viewHolder.tvType.setText(model.job_price);
            }
        } else if (model.job_price_type.equals("2")) {
            // Type "2" shows the offer label alone when job_price is exactly "0" or does not parse
            // as a number. Otherwise the price is appended in brackets.
            viewHolder.tvType.setText(R.string.sisters_offer);
            if (!model.job_price.equals("0")) {
                try {
                    String price_min = model.job_price;
                    double job_price = Double.parseDouble(price_min);
                    viewHolder.tvType.setText(context.getResources().getString(R.string.sisters_offer) + " ( " + Utils.formatMoney42(job_price) + " )");
                } catch (Exception e) {

                }
            }
        } else {
            try {
                String price_min = model.job_price;
                double job_price = Double.parseDouble(price_min);
                viewHolder.tvType.setText(Utils.formatMoney42(job_price));
            } catch (Exception e) {
            }
        }
        // Set after the date highlight above, which changes only colour and background.
        viewHolder.tvDate.setText(Utils.dateConvert2(model.job_date));

        // With reviews, a cover that does not parse shows "-" like no reviews. The colour test uses
        // the raw value, not the rounded text. Example: 19.6 is shown as "20%" but still gets the
        // red background.
        if (model.num_review != 0) {
            try {
                double face = Double.parseDouble(model.cover);
                viewHolder.tvFace.setText(String.format("%,.0f", face) + "%");
                if (face < 20) {
                    viewHolder.viewFace.setBackgroundResource(R.drawable.bg_rec_round_red4);
                } else {
                    viewHolder.viewFace.setBackgroundResource(R.drawable.bg_rec_round_green4);
                }
            } catch (Exception e) {
                viewHolder.tvFace.setText("-");
                viewHolder.viewFace.setBackgroundResource(R.drawable.bg_rec_round_gray2);
            }
        } else {
            viewHolder.tvFace.setText("-");
            viewHolder.viewFace.setBackgroundResource(R.drawable.bg_rec_round_gray2);
        }

        // String concatenation turns whatever Utils.getAge returns into text.
        viewHolder.tvAge.setText("" + Utils.getAge(model.birthdate));

        // Opens the worker's reviews. Unlike the profile intent, worker_id is passed unparsed as a
        // String under "user_id".
        viewHolder.viewScore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(context, ActivityReviewWorker.class);
                i.putExtra("user_id", "" + model.worker_id);
                context.startActivity(i);
            }

        });


        // Listeners are set on every bind, so a recycled row reports its new position rather than
        // the one from its previous item.
        viewHolder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnEventListener != null) {
                    // position is the value captured at bind time. add, remove, addAll and clear
                    // rebind all rows, so it stays current for changes made through this adapter.
                    mOnEventListener.onEvent(position);
                }
            }
        });

        viewHolder.view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnLongEventListener != null) {
                    mOnLongEventListener.onEvent(position);
                }
                // Returning false reports the long press as not handled, so the view does not
                // treat it as consumed.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Same value as getItemCount, for callers outside RecyclerView.
     */
    public int size(){
        return datas.size();
    }

    /**
     * Returns the stored object itself; an index outside 0 to size()-1 throws
     * IndexOutOfBoundsException.
     */
    public JobNow getItem(int position){
        return datas.get(position);
    }
}

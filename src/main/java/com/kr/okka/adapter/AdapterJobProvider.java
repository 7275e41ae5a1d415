/*
 * Binds a list of JobProvider records to rows of a RecyclerView, one inflated row_job_provider
 * layout per item. Each bind styles the row from job_status and its sub-flags, shows a countdown
 * to the job start or to a window after it, and fills in the customer's profile, level, credits,
 * score, time, date and price. The adapter owns its list, and each mutator calls
 * notifyDataSetChanged, so every visible row is rebound. Taps on the avatar, name and score open
 * other activities directly. Taps and long presses on the whole row go to listeners the host
 * registers, along with the row position captured when the row was bound.
 */
package com.kr.okka.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.kr.okka.activity.ActivityProfileCustomer;
import com.kr.okka.activity.ActivityReviewCustomer;
import com.kr.okka.model.JobProvider;
import com.kr.okka.utils.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Holders are recycled, so onBindViewHolder sets or resets every view state it touches on each
 * bind. Branches that leave a view unset show whatever the previous item left there.
 */
public class AdapterJobProvider extends RecyclerView.Adapter<AdapterJobProvider.MyViewHolder> {
    
    /**
     * Receives the adapter position of a tapped row. The host can read the record at that position
     * with getItem.
     */
    public interface OnEventListener {
        void onEvent(int position);
    }

    /**
     * Receives the adapter position of a long-pressed row.
     */
    public interface OnLongEventListener {
        void onEvent(int position);
    }

    public interface OnRefreshListener {
        void onEvent();
    }

    /**
     * The listeners are optional. The click handlers check them for null when the event fires, not
     * when the row is bound, so registering one later still takes effect on rows already shown.
     */
    private OnEventListener mOnEventListener;
    private OnLongEventListener mOnLongEventListener;
    private OnRefreshListener mOnRefreshListener;
    
    /**
     * The backing list, in display order. Only the mutators below change it, and each one triggers
     * a full rebind.
     */
    private ArrayList<JobProvider> datas = new ArrayList<>();
    
    /**
     * Replaces any earlier listener. Passing null turns row-tap callbacks off.
     */
    public void setOnEventListener(OnEventListener onEventListener) {
        mOnEventListener = onEventListener;
    }
    
    public void setOnLongEventListener(OnLongEventListener onLongEventListener) {
        mOnLongEventListener = onLongEventListener;
    }
    
    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        mOnRefreshListener = onRefreshListener;
    }
    
    /**
     * Looks up every child view once, when the holder is created, so binding a recycled row does
     * not repeat findViewById.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder{
        LinearLayout viewScore,viewRunTime,cardBg;
        TextView tvName,tvPlace,tvAge,tvDate,tvTime,tvScore,tvType,tvLevel,tvPoint,tvDetail,tvScan,tvClick,tvStatus,tvRunTime,tvRunTime1;
        CircleImageView img;
        ImageView imageCrown;
        View view,line1,line3,line;

        private MyViewHolder(View v) {
            super(v);
            viewScore = v.findViewById(R.id.viewScore);
            imageCrown = v.findViewById(R.id.imageCrown);
            cardBg = v.findViewById(R.id.cardBg);
            line1 = v.findViewById(R.id.line1);
            tvStatus = v.findViewById(R.id.tvStatus);
            viewRunTime = v.findViewById(R.id.viewRunTime);
            tvScan = v.findViewById(R.id.tvScan);
            tvDetail = v.findViewById(R.id.tvDetail);
            line3 = v.findViewById(R.id.line3);
            tvRunTime = v.findViewById(R.id.tvRunTime);
            tvRunTime1 = v.findViewById(R.id.tvRunTime1);
            img = v.findViewById(R.id.img);
            tvName = v.findViewById(R.id.tvName);
            tvScore = v.findViewById(R.id.tvScore);
            tvAge = v.findViewById(R.id.tvAge);
            tvLevel = v.findViewById(R.id.tvLevel);
            tvPoint = v.findViewById(R.id.tvPoint);
            tvPlace = v.findViewById(R.id.tvPlace);
            tvDate = v.findViewById(R.id.tvDate);
            tvTime = v.findViewById(R.id.tvTime);
            tvType = v.findViewById(R.id.tvType);
            tvClick = v.findViewById(R.id.tvClick);
            // The whole row, used as the target for row-level tap and long-press listeners.
            this.view = v;
        }
    }
    
    /**
     * Used for colours, strings, Glide requests and startActivity calls.
     */
    Context context;
    
    /**
     * Taking an Activity lets the click handlers call startActivity without
     * FLAG_ACTIVITY_NEW_TASK. A non-Activity context would need that flag.
     */
    public AdapterJobProvider(Activity context) {
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflating against the parent gives the row its layout params. Passing false for
        // attachToRoot leaves attaching to RecyclerView.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_job_provider, viewGroup, false);
        return new MyViewHolder(v);
    }

    /**
     * Appends to the end of the list and rebinds all rows, not just the new one.
     */
    public void add(JobProvider damage) {
        datas.add(damage);
        notifyDataSetChanged();
    }

    /**
     * Removes only the first element that equals the argument, as defined by JobProvider.equals.
     * If nothing matches, the list is unchanged but the rows are still rebound.
     */
    public void remove(JobProvider damage) {
        datas.remove(damage);
        notifyDataSetChanged();
    }

    /**
     * Appends in the order of the given list. A null argument makes ArrayList.addAll throw
     * NullPointerException.
     */
    public void addAll(ArrayList<JobProvider> damages) {
        datas.addAll(damages);
        notifyDataSetChanged();
    }
    
    /**
     * Empties the list, so getItemCount becomes 0 and the RecyclerView shows no rows.
     */
    public void clear() {
        datas.clear();
        notifyDataSetChanged();
    }
    
    /**
     * Returns the same value as getItemCount, for callers outside the RecyclerView machinery.
     */
    public int size(){
        return datas.size();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0 to size() - 1.
     */
    public JobProvider getItem(int position) {
        return datas.get(position);
    }
    
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The record is final so the click handlers created below can capture it. Each handler
        // therefore acts on the item this holder was last bound to.
        final JobProvider model = datas.get(position);

        // Resets the views that only some status branches change, so a recycled holder does not
        // keep the scan label or countdown from an earlier row. After this reset, only the
        // CUSTOMER START JOBS branch shows the countdown box.
        holder.tvScan.setVisibility(View.GONE);
        holder.viewRunTime.setVisibility(View.GONE);
        holder.tvRunTime.setVisibility(View.VISIBLE);

        // Chooses the status text, status box, card background and line colours by exact,
        // case-sensitive match on job_status. A status that matches no branch leaves these views
        // as the recycled holder had them.
        if(model.job_status.equals("WORKER SUMMIT OFFER")){
            holder.tvStatus.setText(R.string.job_status12);
            holder.line1.setBackgroundColor(context.getResources().getColor(R.color.box_status1));
            holder.line3.setBackgroundColor(context.getResources().getColor(R.color.box_status1));
            holder.tvClick.setTextColor(context.getResources().getColor(R.color.box_status1));
            holder.cardBg.setBackgroundResource(R.drawable.app_card_status1);
            holder.tvStatus.setBackgroundResource(R.drawable.app_box_status1);

            holder.tvScan.setVisibility(View.VISIBLE);
        }
        else  if(model.job_status.equals("WORKER REQUEST PRICE")){
            holder.tvStatus.setText(R.string.job_status12);
            holder.line1.setBackgroundColor(context.getResources().getColor(R.color.box_status1));
            holder.line3.setBackgroundColor(context.getResources().getColor(R.color.box_status1));
            holder.tvClick.setTextColor(context.getResources().getColor(R.color.box_status1));
            holder.cardBg.setBackgroundResource(R.drawable.app_card_status1);
            holder.tvStatus.setBackgroundResource(R.drawable.app_box_status1);

            holder.tvScan.setVisibility(View.VISIBLE);
        }
        else  if(model.job_status.equals("WORKER REJECTED JOBS")){
            // Rejected, missed and not-scanned statuses all use the status2 styling and hide the
            // scan label. They differ only in their text.
            holder.tvStatus.setText(R.string.job_status13);
            holder.line1.setBackgroundColor(context.getResources().getColor(R.color.box_status2));
            holder.line3.setBackgroundColor(context.getResources().getColor(R.color.box_status2));
            holder.tvClick.setTextColor(context.getResources().getColor(R.color.box_status2));
            holder.cardBg.setBackgroundResource(R.drawable.app_card_status2);
            holder.tvStatus.setBackgroundResource(R.drawable.app_box_status2);

            holder.tvScan.setVisibility(View.GONE);
        }
        else if(model.job_status.equals("CUSTOMER DECIDE JOBS")){
            // CUSTOMER DECIDE JOBS uses the same styling as the WORKER SUMMIT OFFER and WORKER
            // REQUEST PRICE branches, but with its own text.
            holder.tvStatus.setText(R.string.job_status14);
            holder.line1.setBackgroundColor(context.getResources().getColor(R.color.box_status1));
            holder.line3.setBackgroundColor(context.getResources().getColor(R.color.box_status1));
            holder.tvClick.setTextColor(context.getResources().getColor(R.color.box_status1));
            holder.cardBg.setBackgroundResource(R.drawable.app_card_status1);
            holder.tvStatus.setBackgroundResource(R.drawable.app_box_status1);

            holder.tvScan.setVisibility(View.VISIBLE);
        }
        else  if(model.job_status.equals("CUSTOMER REJECTED JOBS")){
            holder.tvStatus.setText(R.string.job_status4);
            holder.line1.setBackgroundColor(context.getResources().getColor(R.color.box_status2));
            holder.line3.setBackgroundColor(context.getResources().getColor(R.color.box_status2));
            holder.tvClick.setTextColor(context.getResources().getColor(R.color.box_status2));
            holder.cardBg.setBackgroundResource(R.drawable.app_card_status2);
            holder.tvStatus.setBackgroundResource(R.drawable.app_box_status2);

            holder.tvScan.setVisibility(View.GONE);
        }
        else if(model.job_status.equals("BOTH MISSED APPOINTMENTS")){
            holder.tvStatus.setText(R.string.job_status17);
            holder.line1.setBackgroundColor(context.getResources().getColor(R.color.box_status2));
            holder.line3.setBackgroundColor(context.getResources().getColor(R.color.box_status2));
            holder.tvClick.setTextColor(context.getResources().getColor(R.color.box_status2));
            holder.cardBg.setBackgroundResource(R.drawable.app_card_status2);
            holder.tvStatus.setBackgroundResource(R.drawable.app_box_status2);

            holder.tvScan.setVisibility(View.GONE);
        }
        else if(model.job_status.equals("WORKER MISSED APPOINTMENTS")){
            holder.tvStatus.setText(R.string.job_status18);
            holder.line1.setBackgroundColor(context.getResources().getColor(R.color.box_status2));
            holder.line3.setBackgroundColor(context.getResources().getColor(R.color.box_status2));
            holder.tvClick.setTextColor(context.getResources().getColor(R.color.box_status2));
            holder.cardBg.setBackgroundResource(R.drawable.app_card_status2);
            holder.tvStatus.setBackgroundResource(R.drawable.app_box_status2);

            holder.tvScan.setVisibility(View.GONE);
        }
        else if(model.job_status.equals("CUSTOMER MISSED APPOINTMENTS")){
            holder.tvStatus.setText(R.string.job_status19);
            holder.line1.setBackgroundColor(context.getResources().getColor(R.color.box_status2));
            holder.line3.setBackgroundColor(context.getResources().getColor(R.color.box_status2));
            holder.tvClick.setTextColor(context.getResources().getColor(R.color.box_status2));
            holder.cardBg.setBackgroundResource(R.drawable.app_card_status2);
            holder.tvStatus.setBackgroundResource(R.drawable.app_box_status2);

            holder.tvScan.setVisibility(View.GONE);
        }
        else if(model.job_status.equals("NOT SCANNED")){
            holder.tvStatus.setText(R.string.job_status20);
            holder.line1.setBackgroundColor(context.getResources().getColor(R.color.box_status2));
            holder.line3.setBackgroundColor(context.getResources().getColor(R.color.box_status2));
            holder.tvClick.setTextColor(context.getResources().getColor(R.color.box_status2));
            holder.cardBg.setBackgroundResource(R.drawable.app_card_status2);
            holder.tvStatus.setBackgroundResource(R.drawable.app_box_status2);

            holder.tvScan.setVisibility(View.GONE);
        }
        else if(model.job_status.equals("CUSTOMER START JOBS")){
            // A started job shows the countdown box. Its text and colours are then refined by the
            // arrival and time-change flags below.
            holder.tvStatus.setText(R.string.job_status5);
            holder.line1.setBackgroundColor(context.getResources().getColor(R.color.box_status3));
            holder.line3.setBackgroundColor(context.getResources().getColor(R.color.box_status3));
            holder.tvClick.setTextColor(context.getResources().getColor(R.color.box_status3));
            holder.cardBg.setBackgroundResource(R.drawable.app_card_status3);
            holder.tvStatus.setBackgroundResource(R.drawable.app_box_status3);

            holder.tvScan.setVisibility(View.VISIBLE);
            holder.viewRunTime.setVisibility(View.VISIBLE);

            // The checks run in order. The three time-change branches are reached only when the
            // first three arrival pairs do not match. For example, worker_arrived "0" with
            // customer_arrived "0" falls through to them, while worker "0" with customer "1" stops
            // at the job_status15 branch.
            if (model.worker_arrived.equals("1") && model.customer_arrived.equals("0")){
                holder.tvStatus.setText(R.string.job_status6);
                holder.line1.setBackgroundColor(context.getResources().getColor(R.color.box_status3));
                holder.line3.setBackgroundColor(context.getResources().getColor(R.color.box_status3));
                holder.tvClick.setTextColor(context.getResources().getColor(R.color.box_status3));
                holder.cardBg.setBackgroundResource(R.drawable.app_card_status3);
                holder.tvStatus.setBackgroundResource(R.drawable.app_box_status3);
            }else if (model.customer_arrived.equals("1") && model.worker_arrived.equals("1")){
                holder.tvStatus.setText(R.string.job_status7);
                holder.line1.setBackgroundColor(context.getResources().getColor(R.color.box_status3));
                holder.line3.setBackgroundColor(context.getResources().getColor(R.color.box_status3));
                holder.tvClick.setTextColor(context.getResources().getColor(R.color.box_status3));
                holder.cardBg.setBackgroundResource(R.drawable.app_card_status3);
                holder.tvStatus.setBackgroundResource(R.drawable.app_box_status3);
            }else if(model.worker_arrived.equals("0") && model.customer_arrived.equals("1")) {
                holder.tvStatus.setText(R.string.job_status15);
                holder.line1.setBackgroundColor(context.getResources().getColor(R.color.box_status3));
                holder.line3.setBackgroundColor(context.getResources().getColor(R.color.box_status3));
                holder.tvClick.setTextColor(context.getResources().getColor(R.color.box_status3));
                holder.cardBg.setBackgroundResource(R.drawable.app_card_status3);
                holder.tvStatus.setBackgroundResource(R.drawable.app_box_status3);
            }else if(model.worker_arrived.equals("0") && model.worker_change_time.equals("1") && model.change_time_status.equals("0")) {
                holder.tvStatus.setText(R.string.job_status16);
                holder.line1.setBackgroundColor(context.getResources().getColor(R.color.box_status3));
                holder.line3.setBackgroundColor(context.getResources().getColor(R.color.box_status3));
                holder.tvClick.setTextColor(context.getResources().getColor(R.color.box_status3));
                holder.cardBg.setBackgroundResource(R.drawable.app_card_status3);
                holder.tvStatus.setBackgroundResource(R.drawable.app_box_status3);
            }else if(model.worker_arrived.equals("0") && model.worker_change_time.equals("1") && model.change_time_status.equals("1")) {
                holder.tvStatus.setText(R.string.job_status5);
                holder.line1.setBackgroundColor(context.getResources().getColor(R.color.box_status3));
                holder.line3.setBackgroundColor(context.getResources().getColor(R.color.box_status3));
                holder.tvClick.setTextColor(context.getResources().getColor(R.color.box_status3));
                holder.cardBg.setBackgroundResource(R.drawable.app_card_status3);
                holder.tvStatus.setBackgroundResource(R.drawable.app_box_status3);
            }else if(model.worker_arrived.equals("0") && model.worker_change_time.equals("1") && model.change_time_status.equals("2")) {
                // change_time_status "2" keeps the started text but switches to the status4 card
                // and status box.
                holder.tvStatus.setText(R.string.job_status5);
                holder.line1.setBackgroundColor(context.getResources().getColor(R.color.box_status4));
                holder.line3.setBackgroundColor(context.getResources().getColor(R.color.box_status4));
                holder.tvClick.setTextColor(context.getResources().getColor(R.color.box_status4));
                holder.cardBg.setBackgroundResource(R.drawable.app_card_status4);
                holder.tvStatus.setBackgroundResource(R.drawable.app_box_status4);
            }
            else{
                holder.tvStatus.setText(R.string.job_status5);
                holder.line1.setBackgroundColor(context.getResources().getColor(R.color.box_status3));
                holder.line3.setBackgroundColor(context.getResources().getColor(R.color.box_status3));
                holder.tvClick.setTextColor(context.getResources().getColor(R.color.box_status3));
                holder.cardBg.setBackgroundResource(R.drawable.app_card_status3);
                holder.tvStatus.setBackgroundResource(R.drawable.app_box_status3);
            }
        }
        else if(model.job_status.equals("CUSTOMER FINISH JOBS")){
            // A finished job uses the status5 styling. If the worker has given points, the nested
            // check replaces that with the job_status11 text and status2 styling.
            holder.tvStatus.setText(R.string.job_status10);
            holder.line1.setBackgroundColor(context.getResources().getColor(R.color.box_status5));
            holder.line3.setBackgroundColor(context.getResources().getColor(R.color.box_status5));
            holder.tvClick.setTextColor(context.getResources().getColor(R.color.box_status5));
            holder.cardBg.setBackgroundResource(R.drawable.app_card_status5);
            holder.tvStatus.setBackgroundResource(R.drawable.app_box_status5);

            holder.tvScan.setVisibility(View.GONE);

            if(model.worker_give_point.equals("1")){
                holder.tvStatus.setText(R.string.job_status11);
                holder.line1.setBackgroundColor(context.getResources().getColor(R.color.box_status2));
                holder.line3.setBackgroundColor(context.getResources().getColor(R.color.box_status2));
                holder.tvClick.setTextColor(context.getResources().getColor(R.color.box_status2));
                holder.cardBg.setBackgroundResource(R.drawable.app_card_status2);
                holder.tvStatus.setBackgroundResource(R.drawable.app_box_status2);
            }

        }
        else if(model.job_status.equals("WORKER FINISH JOBS")){
            // Styled the same way as CUSTOMER FINISH JOBS, including the override when the worker
            // has given points.
            holder.tvStatus.setText(R.string.job_status10);
            holder.line1.setBackgroundColor(context.getResources().getColor(R.color.box_status5));
            holder.line3.setBackgroundColor(context.getResources().getColor(R.color.box_status5));
            holder.tvClick.setTextColor(context.getResources().getColor(R.color.box_status5));
            holder.cardBg.setBackgroundResource(R.drawable.app_card_status5);
            holder.tvStatus.setBackgroundResource(R.drawable.app_box_status5);

            holder.tvScan.setVisibility(View.GONE);

            if(model.worker_give_point.equals("1")){
                holder.tvStatus.setText(R.string.job_status11);
                holder.line1.setBackgroundColor(context.getResources().getColor(R.color.box_status2));
                holder.line3.setBackgroundColor(context.getResources().getColor(R.color.box_status2));
                holder.tvClick.setTextColor(context.getResources().getColor(R.color.box_status2));
                holder.cardBg.setBackgroundResource(R.drawable.app_card_status2);
                holder.tvStatus.setBackgroundResource(R.drawable.app_box_status2);
            }
        }
        // These run after every status branch, so line1, line3 and tvClick always end up with
        // these colours. Only the status text, status box and card background from the branches
        // above stay on screen.
        holder.line1.setBackgroundColor(context.getResources().getColor(R.color.line));
        holder.line3.setBackgroundColor(context.getResources().getColor(R.color.line));
        holder.tvClick.setTextColor(context.getResources().getColor(R.color.white));

        // The pattern requires job_date as yyyy-MM-dd and job_time as HH:mm:ss, for example
        // "2024-01-05" and "14:30:00". Text that does not parse throws ParseException, which skips
        // the rest of the countdown but not the rest of the bind.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // Holds the current time, despite its name. endTime holds the scheduled job start.
            Date startTime = new Date();
            Date endTime = sdf.parse(model.job_date+" "+model.job_time);
            Calendar startTime1 = Calendar.getInstance();
            startTime1.setTime(endTime);

            // An accepted time change (change_time_status "1") moves the start later by
            // worker_change_time_value minutes. For example, 14:30 plus "15" becomes 14:45.
            if(model.change_time_status.equals("1")){
                startTime1.add(Calendar.MINUTE, Integer.parseInt(model.worker_change_time_value));
            }

            // The whole seconds from now until the adjusted start. The value is negative once the
            // start has passed.
            long diffInSec = (startTime1.getTimeInMillis() - startTime.getTime()) / 1000;

            // Splits the seconds into days, hours, minutes and seconds. Java's % keeps the sign of
            // the dividend, so a past start gives zero or negative parts. For example, -1800 s
            // gives min = -30, hrs = 0, days = 0, which falls to the final else branch below.
            long sec = diffInSec % 60;
            diffInSec /= 60;

            long min = diffInSec % 60;
            diffInSec /= 60;

            long hrs = diffInSec % 24;
            diffInSec /= 24;

            long days = diffInSec;

            // Clears the text a recycled holder may still show before one of the branches below
            // sets new text.
            holder.tvRunTime1.setText("");

            holder.tvRunTime.setText(R.string.time3);
            // Unit 3 is TypedValue.COMPLEX_UNIT_PT, so the size is given in points. The size is
            // set on every bind because the expired case below shrinks it.
            holder.tvRunTime1.setTextSize(3,19);
            holder.viewRunTime.setBackgroundResource(R.drawable.bg_card_green);
            holder.tvRunTime1.setTextColor(ContextCompat.getColor(context,R.color.yellow));
            holder.tvRunTime.setTextColor(ContextCompat.getColor(context,R.color.yellow));

            // Shows only the largest non-zero units. For example, 1 day 2 h 5 min shows
            // "01:02:05", and 0 days 3 h 7 min shows "03:07". The seconds are never shown.
            if(days>0){
                holder.tvRunTime1.setText(String.format("%02d", days)+":"+String.format("%02d", hrs)+":"+String.format("%02d", min));
            }
            else if(hrs>0){
                holder.tvRunTime1.setText(String.format("%02d", hrs)+":"+String.format("%02d", min));
            }
            else if(min>0){
                holder.tvRunTime1.setText(String.format("%02d", min));
            }
            else {
                // Reached when less than one whole minute remains or the start has passed. The box
                // turns red and counts down to a window that ends 110 minutes after the adjusted
                // start.
                holder.tvRunTime1.setTextColor(ContextCompat.getColor(context,R.color.red2));
                holder.tvRunTime.setTextColor(ContextCompat.getColor(context,R.color.red2));
                holder.viewRunTime.setBackgroundResource(R.drawable.bg_card_red2);

                holder.tvRunTime.setVisibility(View.VISIBLE);
                holder.tvRunTime.setText(R.string.time1);

                // Parses the same start again and applies the same change-time shift, so
                // startTime2 matches startTime1.
                endTime = sdf.parse(model.job_date+" "+model.job_time);
                Calendar startTime2 = Calendar.getInstance();
                startTime2.setTime(endTime);

                if(model.change_time_status.equals("1")){
                    startTime2.add(Calendar.MINUTE, Integer.parseInt(model.worker_change_time_value));
                }

                Calendar startTime3 = Calendar.getInstance();
                startTime3.setTime(startTime2.getTime());
                // The window end. For example, a 10:00 start gives 11:50.
                startTime3.add(Calendar.MINUTE, 110);

                // Seconds from now until the window end. For example, at 10:30 with a 10:00 start,
                // the result is 4800 s.
                diffInSec = (startTime3.getTimeInMillis() - startTime.getTime()) / 1000;

                sec = diffInSec % 60;
                diffInSec /= 60;

                min = diffInSec % 60;
                diffInSec /= 60;

                // Days are not extracted here because the window is under two hours long. For
                // example, 4800 s gives min = 20 and hrs = 1, so the text shows "01:20".
                hrs = diffInSec % 24;

                if(hrs>0){
                    holder.tvRunTime1.setText(String.format("%02d", hrs)+":"+String.format("%02d", min));
                }
                else if(min>0){
                    holder.tvRunTime1.setText(String.format("%02d", min));
                }else {
                    // Once the window has passed, the row shows the time2 text in small black type
                    // on a platinum box. The tvRunTime label and the scan label are hidden.
                    holder.tvRunTime1.setTextColor(ContextCompat.getColor(context,R.color.black));
                    holder.tvRunTime.setTextColor(ContextCompat.getColor(context,R.color.black));
                    holder.viewRunTime.setBackgroundResource(R.drawable.bg_card_platinum);

                    holder.tvRunTime1.setText(R.string.time2);
                    holder.tvRunTime1.setTextSize(3,8);
                    holder.tvRunTime.setVisibility(View.GONE);
                    holder.tvScan.setVisibility(View.GONE);
                }
            }

        } catch (ParseException e) {
            // A date or time that does not parse leaves the countdown views as the reset above
            // left them.
            e.printStackTrace();
        }

        // Loads the profile image asynchronously. The icon shows until the image arrives, and it
        // remains if the image fails to load.
        Glide.with(context)
                .load(model.profile_image)
                .placeholder(R.drawable.icon)
                .into(holder.img);

        holder.tvDetail.setText(model.job_detail);
        holder.tvName.setText(model.first_name);

        // Maps the level to an avatar border colour in bands of five. The crown appears from level
        // 11 upward. An empty or non-numeric level gets the lowest band with no crown. A negative
        // number matches no band and leaves the recycled holder's border and crown unchanged.
        if(model.level.isEmpty()){
            holder.img.setBorderColor(context.getResources().getColor(R.color.level5));
            holder.imageCrown.setVisibility(View.GONE);
        }
        else{
            try{
                int level = Integer.parseInt(model.level);
                // For example, level 12 falls in the 11 to 15 band, so it gets the level15 colour
                // and a visible crown. Level 46 and above all share the level50 colour.
                if(level>=0&&level<=5){
                    holder.img.setBorderColor(context.getResources().getColor(R.color.level5));
                    holder.imageCrown.setVisibility(View.GONE);
                }else if(level>=6&&level<=10){
                    holder.img.setBorderColor(context.getResources().getColor(R.color.level10));
                    holder.imageCrown.setVisibility(View.GONE);
                }else if(level>=11&&level<=15){
                    holder.img.setBorderColor(context.getResources().getColor(R.color.level15));
                    holder.imageCrown.setVisibility(View.VISIBLE);
                }else if(level>=16&&level<=20){
                    holder.img.setBorderColor(context.getResources().getColor(R.color.level20));
                    holder.imageCrown.setVisibility(View.VISIBLE);
                }else if(level>=21&&level<=25){
                    holder.img.setBorderColor(context.getResources().getColor(R.color.level25));
                    holder.imageCrown.setVisibility(View.VISIBLE);
                }else if(level>=26&&level<=30){
                    holder.img.setBorderColor(context.getResources().getColor(R.color.level30));
                    holder.imageCrown.setVisibility(View.VISIBLE);
                }else if(level>=31&&level<=35){
                    holder.img.setBorderColor(context.getResources().getColor(R.color.level35));
                    holder.imageCrown.setVisibility(View.VISIBLE);
                }else if(level>=36&&level<=40){
                    holder.img.setBorderColor(context.getResources().getColor(R.color.level40));
                    holder.imageCrown.setVisibility(View.VISIBLE);
                }else if(level>=41&&level<=45){
                    holder.img.setBorderColor(context.getResources().getColor(R.color.level45));
                    holder.imageCrown.setVisibility(View.VISIBLE);
                }else if(level>=46){
                    holder.img.setBorderColor(context.getResources().getColor(R.color.level50));
                    holder.imageCrown.setVisibility(View.VISIBLE);
                }
            }catch (Exception e){
                // Reached when the level text is not an integer, such as "5.0" or " 5".
                holder.img.setBorderColor(context.getResources().getColor(R.color.level5));
                holder.imageCrown.setVisibility(View.GONE);
            }
        }

        // The avatar and the name both open the customer's profile, passing customer_id under the
        // "id" key.
        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ActivityProfileCustomer.class);
                intent.putExtra("id",model.customer_id);
                context.startActivity(intent);
            }
        });

        holder.tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ActivityProfileCustomer.class);
                intent.putExtra("id",model.customer_id);
                context.startActivity(intent);
            }
        });

        // Shows the raw level text, which may be empty, independent of the border band chosen
        // above.
        holder.tvLevel.setText(model.level);

        // Utils.getAge turns the birthdate into an int, and appending "" makes it text for
        // setText.
        int age = Utils.getAge(model.customer_birthdate);
        holder.tvAge.setText(age+"");

        // Multiplying by 1.0 widens the value to double for the %f format. With grouping, 1234.5
        // shows as "1,234.50". The separators follow the default locale.
        double credits_remaining = model.credits_remaining*1.0;
        holder.tvPoint.setText(String.format("%,.2f",credits_remaining));

        // A null or non-numeric score shows as "-". With no reviews, the score shows "-" instead
        // of the parsed value.
        try {
            double score = Double.parseDouble(model.score)*1.0;
            if(model.num_review!=0){
                holder.tvScore.setText(String.format("%,.1f",score));
            }
            else{
                holder.tvScore.setText("-");
            }
        }catch ( Exception e){
            holder.tvScore.setText("-");
        }

        holder.tvPlace.setText(model.job_place);

        // A pending (status "0") or status "2" time change shows the plain HH:mm on a pink box. An
        // accepted change (status "1") shows the start plus the added minutes on a periwinkle box.
        // For example, "14:30:00" with "15" shows "14:30 + 15" followed by the minute string.
        // substring(0, 5) needs job_time to be at least five characters long.
        if(model.change_time.equals("1")&&model.change_time_status.equals("0")){
            holder.tvTime.setTextColor(ContextCompat.getColor(context,R.color.black));
            holder.tvTime.setBackgroundResource(R.drawable.bg_box_pink);
            holder.tvTime.setText(model.job_time.substring(0,5));
        }else if(model.change_time.equals("1")&&model.change_time_status.equals("2")){
            holder.tvTime.setTextColor(ContextCompat.getColor(context,R.color.black));
            holder.tvTime.setBackgroundResource(R.drawable.bg_box_pink);
            holder.tvTime.setText(model.job_time.substring(0,5));
        }else if(model.change_time.equals("1")&&model.change_time_status.equals("1")){
            holder.tvTime.setTextColor(ContextCompat.getColor(context,R.color.black));
            holder.tvTime.setBackgroundResource(R.drawable.bg_box_periwinkle);
            holder.tvTime.setText(model.job_time.substring(0,5) +" + "+ model.worker_change_time_value+ " "+context.getResources().getString(R.string.minute));
        }else if(model.change_time.equals("0")&&model.change_time_status.equals("1")){
            holder.tvTime.setTextColor(ContextCompat.getColor(context,R.color.black));
            holder.tvTime.setBackgroundResource(R.drawable.bg_box_periwinkle);
            holder.tvTime.setText(model.job_time.substring(0,5) +" + "+ model.worker_change_time_value+ " "+context.getResources().getString(R.string.minute));
        }
        else{
            holder.tvTime.setTextColor(ContextCompat.getColor(context, R.color.black));
            holder.tvTime.setBackgroundResource(R.color.transparent);
            holder.tvTime.setText(model.job_time.substring(0,5));
        }


        // A changed date gets a pink highlight. Otherwise the background is cleared, so a recycled
        // row drops its old highlight.
        if(model.change_date.equals("1")){
            holder.tvDate.setTextColor(ContextCompat.getColor(context,R.color.black));
            holder.tvDate.setBackgroundResource(R.drawable.bg_box_pink);
        }else{
            holder.tvDate.setTextColor(ContextCompat.getColor(context, R.color.black));
            holder.tvDate.setBackgroundResource(R.color.transparent);
        }

        // Both branches use the red2 text colour. Only the pink highlight depends on change_price.
        if(model.change_price.equals("1")){
            holder.tvType.setTextColor(ContextCompat.getColor(context,R.color.red2));
            holder.tvType.setBackgroundResource(R.drawable.bg_box_pink);
        }else{
            holder.tvType.setTextColor(ContextCompat.getColor(context,R.color.red2));
            holder.tvType.setBackgroundResource(R.color.transparent);
        }

        // Price type "1" and any unrecognised type show the formatted price. A price that does not
        // parse shows its raw text for type "1". For an unrecognised type it leaves tvType's
        // previous text, which may come from a recycled row.
        if(model.job_price_type.equals("1")){
            try {
                double price = Double.parseDouble(model.job_price);
                holder.tvType.setText(Utils.formatMoney42(price));
            }catch ( Exception e){
                holder.tvType.setText(model.job_price);
            }
        }
        else if(model.job_price_type.equals("2")){
            // Price type "2" always shows the offer text. A price other than "0" that parses
            // appends the formatted amount in parentheses. A price that does not parse leaves just
            // the offer text.
            holder.tvType.setText(R.string.sisters_offer);

            if(!model.job_price.equals("0")){
                try {
                    double price = Double.parseDouble(model.job_price);
                    holder.tvType.setText(context.getResources().getString(R.string.sisters_offer)+" ( "+Utils.formatMoney42(price)+" )");
                }catch ( Exception e){

                }
            }
        }
        else {
            try {
                double price = Double.parseDouble(model.job_price);
                holder.tvType.setText(Utils.formatMoney42(price));
            } catch (Exception e) {

            }
        }

        // Utils.dateConvert2 produces the displayed form of job_date. The highlight set above
        // stays on the same view.
        String dateString = Utils.dateConvert2(model.job_date);
        holder.tvDate.setText(dateString);

        // Opens the customer's reviews. Appending "" sends user_id as a String extra under
        // "user_id", whatever its field type is.
        holder.viewScore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ActivityReviewCustomer.class);
                intent.putExtra("user_id", model.user_id + "");
                context.startActivity(intent);
            }
        });

        // Reports the position captured at bind time. Every list change rebinds all rows, so the
        // position matches datas until the next change.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnEventListener != null)
                    mOnEventListener.onEvent(position);
            }
        });

        // Calls the long-press listener, if one is set, with the same captured position.
        holder.view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnLongEventListener != null)
                    mOnLongEventListener.onEvent(position);
                // Returning false leaves the long press unconsumed, so Android can still deliver a
                // normal tap when the finger lifts. That tap would also call mOnEventListener.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        // Every record in the list is one row. There are no headers or footers.
        return datas.size();
    }
}

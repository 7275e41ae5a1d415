/*
 * Shows a list of BoardProvider bookings as cards in a RecyclerView, one row_home_provider2 layout
 * per item. The rows come from datas, which add, remove, addAll and clear change before refreshing
 * the whole list. For each row, onBindViewHolder sets the status label and colours from
 * job_status, an avatar border from level, and the score, age, credits, schedule and price, plus a
 * countdown measured against the device clock. The countdown text is worked out only when a row is
 * bound, so it changes on screen only when that row is bound again. Taps on the avatar, name and
 * score panel start other activities, while whole-row taps and long presses go to listeners the
 * host registers.
 */
package com.kr.okka.adapter;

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

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.kr.okka.R;
import com.kr.okka.activity.ActivityProfileCustomer;
import com.kr.okka.activity.ActivityReviewCustomer;
import com.kr.okka.model.BoardProvider;
import com.kr.okka.utils.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * datas feeds both getItemCount and onBindViewHolder. Each listener stays null until its setter is
 * called, and the click handlers check for null before calling them.
 */
public class AdapterHomeProvider2 extends RecyclerView.Adapter<AdapterHomeProvider2.MyViewHolder> {
    /**
     * Every mutator below edits this list and then calls notifyDataSetChanged, so every visible
     * row is rebound and no per-item change animations run.
     */
    private ArrayList<BoardProvider> datas = new ArrayList<>();
    private OnEventListener mOnEventListener;
    private OnLongEventListener mOnLongEventListener;
    private OnRefreshListener mOnRefreshListener;
    /**
     * Used for resources, for Glide and for startActivity in the click handlers. It is the
     * Activity passed to the constructor, so the started activities run in that Activity's task.
     */
    Context context;

    public AdapterHomeProvider2(Activity context) {
        this.context = context;
    }
    /**
     * Receives the adapter position that was captured when the row was last bound, not a position
     * looked up at tap time.
     */
    public interface OnEventListener {
        void onEvent(int position);
    }
    /**
     * Called on a long press with the position captured at bind time, just as OnEventListener is.
     */
    public interface OnLongEventListener {
        void onEvent(int position);
    }
    public interface OnRefreshListener {
        void onEvent();
    }

    public void setOnEventListener(OnEventListener onPostListener) {
        mOnEventListener = onPostListener;
    }
    public void setOnLongEventListener(OnLongEventListener onLongEventListener) {
        mOnLongEventListener = onLongEventListener;
    }
    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        mOnRefreshListener = onRefreshListener;
    }
    /**
     * Looks up every child view once when the holder is created, so binding a recycled row never
     * repeats findViewById. view keeps the row root for the click and long-click handlers.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvName;
        TextView tvStatus;
        TextView tvScore;
        TextView tvClick;
        TextView tvAge;
        CircleImageView img;
        TextView tvLevel;
        TextView tvPoint;
        TextView tvDate;
        TextView tvTime;
        TextView tvType;
        TextView tvHour;
        TextView tvPlace;
        TextView tvCost;
        TextView tvDetail;
        TextView tvNum1;
        TextView tvNum2;
        TextView tvNum3;
        ImageView imageCrown;
        View line1;
        View line2;
        View line3;
        LinearLayout cardBg;
        LinearLayout viewScore;
        LinearLayout viewRunTime;
        TextView tvRunTime;
        TextView tvRunTime1;
        TextView tvScan;
        View line;
        View view;
        private MyViewHolder(View itemView) {
                super(itemView);
            viewRunTime = itemView.findViewById(R.id.viewRunTime);
            imageCrown = itemView.findViewById(R.id.imageCrown);
            tvRunTime = itemView.findViewById(R.id.tvRunTime);
            tvRunTime1 = itemView.findViewById(R.id.tvRunTime1);
            tvScan = itemView.findViewById(R.id.tvScan);
            viewScore = itemView.findViewById(R.id.viewScore);
            img = itemView.findViewById(R.id.img);
            tvName = itemView.findViewById(R.id.tvName);
            tvScore = itemView.findViewById(R.id.tvScore);
            line1 = itemView.findViewById(R.id.line1);
            line2 = itemView.findViewById(R.id.line2);
            line3 = itemView.findViewById(R.id.line3);
            cardBg = itemView.findViewById(R.id.cardBg);
            tvAge = itemView.findViewById(R.id.tvAge);
            tvLevel = itemView.findViewById(R.id.tvLevel);
            tvPoint = itemView.findViewById(R.id.tvPoint);
            tvStatus = itemView.findViewById(R.id.tvStatus);
            tvClick = itemView.findViewById(R.id.tvClick);
            tvDate = itemView.findViewById(R.id.tvDate);
            tvTime = itemView.findViewById(R.id.tvTime);
            tvPlace = itemView.findViewById(R.id.tvPlace);
            tvType = itemView.findViewById(R.id.tvType);
            tvHour = itemView.findViewById(R.id.tvHour);
            tvCost = itemView.findViewById(R.id.tvCost);
            tvDetail = itemView.findViewById(R.id.tvDetail);
            tvNum1 = itemView.findViewById(R.id.tvNum1);
            tvNum2 = itemView.findViewById(R.id.tvNum2);
            tvNum3 = itemView.findViewById(R.id.tvNum3);
            view = itemView;
        }
    }

    @NonNull
    @Override
    public AdapterHomeProvider2.MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is still
        // passed so the layout's own layout params are applied.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_home_provider2,viewGroup,false);
        return new MyViewHolder(view);
    }
    /**
     * Appends to the end of the list and rebinds every row.
     */
    public void add(BoardProvider damage) {
        datas.add(damage);
        notifyDataSetChanged();
    }

    /**
     * Removes the first element equal to the argument. When nothing matches, the list stays the
     * same but all rows are still rebound.
     */
    public void remove(BoardProvider damage) {
        datas.remove(damage);
        notifyDataSetChanged();
    }

    /**
     * Appends the given items in their order after the current ones, then rebinds once for the
     * whole batch.
     */
    public void addAll(ArrayList<BoardProvider> mDamageInfos) {
        datas.addAll(mDamageInfos);
        notifyDataSetChanged();
    }

    /**
     * Empties the list. getItemCount then returns 0, so the list shows no rows.
     */
    public void clear() {
        datas.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the same count as getItemCount.
     */
    public int size() {
        return datas.size();
    }

    /**
     * Reads straight from the backing list, so a position outside 0..size()-1 throws
     * IndexOutOfBoundsException.
     */
    public BoardProvider getItem(int position) {
        return datas.get(position);
    }
    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        // Holders are recycled, so each bind has to reset every view whose look depends on the
        // model. Otherwise a row can keep what an earlier item set.
        final BoardProvider model = datas.get(position);
        // The three counters start hidden on every bind. Only the four waiting and confirmed
        // statuses below show tvNum1 and tvNum2.
        holder.tvNum1.setVisibility(View.GONE);
        holder.tvNum2.setVisibility(View.GONE);
        holder.tvNum3.setVisibility(View.GONE);
        // job_status picks a label and a colour set: box_status1 for the three waiting statuses,
        // box_status3 for confirmed and started, box_status5 for a finished board with
        // worker_give_point "0", and box_status2 for every cancelled, missed, passed or reviewed
        // status. The match is exact and case-sensitive.
        if(model.job_status.equals("CREATE BOARD")){
            holder.tvStatus.setText(R.string.waiting_work);
            holder.line1.setBackgroundColor(context.getResources().getColor(R.color.box_status1));
            holder.line3.setBackgroundColor(context.getResources().getColor(R.color.box_status1));
            holder.line2.setBackgroundColor(context.getResources().getColor(R.color.box_status1));
            holder.tvClick.setTextColor(context.getResources().getColor(R.color.box_status1));
            holder.cardBg.setBackgroundResource(R.drawable.app_card_status1);
            holder.tvStatus.setBackgroundResource(R.drawable.app_box_status1);
            holder.tvNum1.setVisibility(View.VISIBLE);
            holder.tvNum2.setVisibility(View.VISIBLE);
        }else if(model.job_status.equals("ADD BOARD")){
            holder.tvStatus.setText(context.getResources().getString(R.string.waiting_customers));
            holder.line1.setBackgroundColor(context.getResources().getColor(R.color.box_status1));
            holder.line3.setBackgroundColor(context.getResources().getColor(R.color.box_status1));
            holder.line2.setBackgroundColor(context.getResources().getColor(R.color.box_status1));
            holder.tvClick.setTextColor(context.getResources().getColor(R.color.box_status1));
            holder.cardBg.setBackgroundResource(R.drawable.app_card_status1);
            holder.tvStatus.setBackgroundResource(R.drawable.app_box_status1);
            holder.tvNum1.setVisibility(View.VISIBLE);
            holder.tvNum2.setVisibility(View.VISIBLE);
        }else if(model.job_status.equals("WAIT WORKER CONFIRM")){
            holder.tvStatus.setText(context.getResources().getString(R.string.staus_worker_wait));
            holder.line1.setBackgroundColor(context.getResources().getColor(R.color.box_status1));
            holder.line3.setBackgroundColor(context.getResources().getColor(R.color.box_status1));
            holder.line2.setBackgroundColor(context.getResources().getColor(R.color.box_status1));
            holder.tvClick.setTextColor(context.getResources().getColor(R.color.box_status1));
            holder.cardBg.setBackgroundResource(R.drawable.app_card_status1);
            holder.tvStatus.setBackgroundResource(R.drawable.app_box_status1);
            holder.tvNum1.setVisibility(View.VISIBLE);
            holder.tvNum2.setVisibility(View.VISIBLE);
        }else if(model.job_status.equals("ADD BOARD SUCCESSFUL")) {
            holder.tvStatus.setText(R.string.appointment_done);
            holder.line1.setBackgroundColor(context.getResources().getColor(R.color.box_status3));
            holder.line3.setBackgroundColor(context.getResources().getColor(R.color.box_status3));
            holder.line2.setBackgroundColor(context.getResources().getColor(R.color.box_status3));
            holder.tvClick.setTextColor(context.getResources().getColor(R.color.box_status3));
            holder.cardBg.setBackgroundResource(R.drawable.app_card_status3);
            holder.tvStatus.setBackgroundResource(R.drawable.app_box_status3);
            holder.tvNum1.setVisibility(View.VISIBLE);
            holder.tvNum2.setVisibility(View.VISIBLE);

        }else if(model.job_status.equals("CUSTOMER REJECTED BOARD")) {
            holder.tvStatus.setText(R.string.cancel_board);
            holder.line1.setBackgroundColor(context.getResources().getColor(R.color.box_status2));
            holder.line3.setBackgroundColor(context.getResources().getColor(R.color.box_status2));
            holder.line2.setBackgroundColor(context.getResources().getColor(R.color.box_status2));
            holder.tvClick.setTextColor(context.getResources().getColor(R.color.box_status2));
            holder.cardBg.setBackgroundResource(R.drawable.app_card_status2);
            holder.tvStatus.setBackgroundResource(R.drawable.app_box_status2);
        }else if(model.job_status.equals("WORKER NO RIGHT")) {
            holder.tvStatus.setText(R.string.work_passed);
            holder.line1.setBackgroundColor(context.getResources().getColor(R.color.box_status2));
            holder.line3.setBackgroundColor(context.getResources().getColor(R.color.box_status2));
            holder.line2.setBackgroundColor(context.getResources().getColor(R.color.box_status2));
            holder.tvClick.setTextColor(context.getResources().getColor(R.color.box_status2));
            holder.cardBg.setBackgroundResource(R.drawable.app_card_status2);
            holder.tvStatus.setBackgroundResource(R.drawable.app_box_status2);
        }else if(model.job_status.equals("BOTH MISSED APPOINTMENTS")) {
            holder.tvStatus.setText(R.string.job_status17);
            holder.line1.setBackgroundColor(context.getResources().getColor(R.color.box_status2));
            holder.line3.setBackgroundColor(context.getResources().getColor(R.color.box_status2));
            holder.line2.setBackgroundColor(context.getResources().getColor(R.color.box_status2));
            holder.tvClick.setTextColor(context.getResources().getColor(R.color.box_status2));
            holder.cardBg.setBackgroundResource(R.drawable.app_card_status2);
            holder.tvStatus.setBackgroundResource(R.drawable.app_box_status2);
            // tvScan is hidden here, but it is also hidden again for every row before the
            // countdown blocks run. The countdown blocks make it visible only for ADD BOARD
            // SUCCESSFUL, CUSTOMER START BOARD, ADD BOARD and WAIT WORKER CONFIRM.
            holder.tvScan.setVisibility(View.GONE);
        }else if(model.job_status.equals("WORKER MISSED APPOINTMENTS")) {
            holder.tvStatus.setText(R.string.job_status18);
            holder.line1.setBackgroundColor(context.getResources().getColor(R.color.box_status2));
            holder.line3.setBackgroundColor(context.getResources().getColor(R.color.box_status2));
            holder.line2.setBackgroundColor(context.getResources().getColor(R.color.box_status2));
            holder.tvClick.setTextColor(context.getResources().getColor(R.color.box_status2));
            holder.cardBg.setBackgroundResource(R.drawable.app_card_status2);
            holder.tvStatus.setBackgroundResource(R.drawable.app_box_status2);
            holder.tvScan.setVisibility(View.GONE);
        }else if(model.job_status.equals("CUSTOMER MISSED APPOINTMENTS")) {
            holder.tvStatus.setText(R.string.job_status19);
            holder.line1.setBackgroundColor(context.getResources().getColor(R.color.box_status2));
            holder.line3.setBackgroundColor(context.getResources().getColor(R.color.box_status2));
            holder.line2.setBackgroundColor(context.getResources().getColor(R.color.box_status2));
            holder.tvClick.setTextColor(context.getResources().getColor(R.color.box_status2));
            holder.cardBg.setBackgroundResource(R.drawable.app_card_status2);
            holder.tvStatus.setBackgroundResource(R.drawable.app_box_status2);
            holder.tvScan.setVisibility(View.GONE);
        }else if(model.job_status.equals("NOT SCANNED")) {
            holder.tvStatus.setText(R.string.job_status20);
            holder.line1.setBackgroundColor(context.getResources().getColor(R.color.box_status2));
            holder.line3.setBackgroundColor(context.getResources().getColor(R.color.box_status2));
            holder.line2.setBackgroundColor(context.getResources().getColor(R.color.box_status2));
            holder.tvClick.setTextColor(context.getResources().getColor(R.color.box_status2));
            holder.cardBg.setBackgroundResource(R.drawable.app_card_status2);
            holder.tvStatus.setBackgroundResource(R.drawable.app_box_status2);
            holder.tvScan.setVisibility(View.GONE);
        }
        else if(model.job_status.equals("CUSTOMER START BOARD")) {
            // The label is first set to appointment_done, and then the inner check picks the final
            // one. Both inner branches apply the same box_status3 colours, so only the label
            // differs.
            holder.tvStatus.setText(R.string.appointment_done);
            holder.line1.setBackgroundColor(context.getResources().getColor(R.color.box_status3));
            holder.line3.setBackgroundColor(context.getResources().getColor(R.color.box_status3));
            holder.line2.setBackgroundColor(context.getResources().getColor(R.color.box_status3));
            holder.tvClick.setTextColor(context.getResources().getColor(R.color.box_status3));
            holder.cardBg.setBackgroundResource(R.drawable.app_card_status3);
            holder.tvStatus.setBackgroundResource(R.drawable.app_box_status3);
            // worker_arrived is compared as the string "1". Any other value, such as "0", keeps
            // the appointment_done label.
            if (model.job_status.equals("CUSTOMER START BOARD") && model.worker_arrived.equals("1")) {
                holder.tvStatus.setText(R.string.sister_arrived);
                holder.line1.setBackgroundColor(context.getResources().getColor(R.color.box_status3));
                holder.line3.setBackgroundColor(context.getResources().getColor(R.color.box_status3));
                holder.line2.setBackgroundColor(context.getResources().getColor(R.color.box_status3));
                holder.tvClick.setTextColor(context.getResources().getColor(R.color.box_status3));
                holder.cardBg.setBackgroundResource(R.drawable.app_card_status3);
                holder.tvStatus.setBackgroundResource(R.drawable.app_box_status3);
            }else {
                holder.tvStatus.setText(R.string.appointment_done);
                holder.line1.setBackgroundColor(context.getResources().getColor(R.color.box_status3));
                holder.line3.setBackgroundColor(context.getResources().getColor(R.color.box_status3));
                holder.line2.setBackgroundColor(context.getResources().getColor(R.color.box_status3));
                holder.tvClick.setTextColor(context.getResources().getColor(R.color.box_status3));
                holder.cardBg.setBackgroundResource(R.drawable.app_card_status3);
                holder.tvStatus.setBackgroundResource(R.drawable.app_box_status3);
            }



        }else if(model.job_status.equals("WORKER REJECTED BOARD")) {
            holder.tvStatus.setText(R.string.board_canceled);

            holder.line1.setBackgroundColor(context.getResources().getColor(R.color.box_status2));
            holder.line3.setBackgroundColor(context.getResources().getColor(R.color.box_status2));
            holder.line2.setBackgroundColor(context.getResources().getColor(R.color.box_status2));
            holder.tvClick.setTextColor(context.getResources().getColor(R.color.box_status2));
            holder.cardBg.setBackgroundResource(R.drawable.app_card_status2);
            holder.tvStatus.setBackgroundResource(R.drawable.app_box_status2);
        }
        else if(model.job_status.equals("FINISH BOARD") && model.worker_give_point.equals("0")) {
            holder.tvStatus.setText(R.string.job_status10);
            holder.line1.setBackgroundColor(context.getResources().getColor(R.color.box_status5));
            holder.line3.setBackgroundColor(context.getResources().getColor(R.color.box_status5));
            holder.line2.setBackgroundColor(context.getResources().getColor(R.color.box_status5));
            holder.tvClick.setTextColor(context.getResources().getColor(R.color.box_status5));
            holder.cardBg.setBackgroundResource(R.drawable.app_card_status5);
            holder.tvStatus.setBackgroundResource(R.drawable.app_box_status5);

        }
        else if(model.job_status.equals("FINISH BOARD") && model.worker_give_point.equals("1")) {
            holder.tvStatus.setText(R.string.have_reviewed);
            holder.line1.setBackgroundColor(context.getResources().getColor(R.color.box_status2));
            holder.line3.setBackgroundColor(context.getResources().getColor(R.color.box_status2));
            holder.line2.setBackgroundColor(context.getResources().getColor(R.color.box_status2));
            holder.tvClick.setTextColor(context.getResources().getColor(R.color.box_status2));
            holder.cardBg.setBackgroundResource(R.drawable.app_card_status2);
            holder.tvStatus.setBackgroundResource(R.drawable.app_box_status2);

        }
        else if(model.job_status.equals("CUSTOMER REJECTED BOARD USER")) {
            holder.tvStatus.setText(R.string.customer_canceled_board);

            holder.line1.setBackgroundColor(context.getResources().getColor(R.color.box_status2));
            holder.line3.setBackgroundColor(context.getResources().getColor(R.color.box_status2));
            holder.line2.setBackgroundColor(context.getResources().getColor(R.color.box_status2));
            holder.tvClick.setTextColor(context.getResources().getColor(R.color.box_status2));
            holder.cardBg.setBackgroundResource(R.drawable.app_card_status2);
            holder.tvStatus.setBackgroundResource(R.drawable.app_box_status2);
        }
        // Runs for every row after the status chain. The line colours and the tvClick text colour
        // set inside the chain are replaced here, so the dividers always end up R.color.line and
        // tvClick always ends up white.
        holder.line1.setBackgroundColor(context.getResources().getColor(R.color.line));
        holder.line2.setBackgroundColor(context.getResources().getColor(R.color.line));
        holder.line3.setBackgroundColor(context.getResources().getColor(R.color.line));
        holder.tvClick.setTextColor(context.getResources().getColor(R.color.white));
        // Glide loads the profile image into the round avatar and shows R.drawable.icon until the
        // load completes.
        Glide.with(context)
                .load(model.profile_image)
                .placeholder(R.drawable.icon)
                .into(holder.img);
        holder.tvName.setText(model.first_name);

        // An empty level gets the lowest border colour (level5) and no crown, the same as levels 0
        // to 5 and an unparsable value.
        if(model.level.isEmpty()){
            holder.img.setBorderColor(context.getResources().getColor(R.color.level5));
            holder.imageCrown.setVisibility(View.GONE);
        }else {
            try {
                int level = Integer.parseInt(model.level);
                // The level bands are five wide and map to border colours level5 up to level50.
                // The crown appears from level 11 up. For example, level 12 falls in 11..15, which
                // gives border level15 and a visible crown, while level 8 gives level10 and no
                // crown.
                if(level>=0&&level<=5){
                    holder.img.setBorderColor(context.getResources().getColor(R.color.level5));
                    holder.imageCrown.setVisibility(View.GONE);
                }else if(level>=6&&level<=10){
                    holder.img.setBorderColor(context.getResources().getColor(R.color.level10));
                    holder.imageCrown.setVisibility(View.GONE);
                }else if(level>=11&&level<=15){
                    holder.img.setBorderColor(context.getResources().getColor(R.color.level15));
                    holder.imageCrown.setVisibility(View.VISIBLE);
                }else if(level>=16&&level<=20) {
                    holder.img.setBorderColor(context.getResources().getColor(R.color.level20));
                    holder.imageCrown.setVisibility(View.VISIBLE);
                }else if(level>=21&&level<=25) {
                    holder.img.setBorderColor(context.getResources().getColor(R.color.level25));
                    holder.imageCrown.setVisibility(View.VISIBLE);
                }else if(level>=26&&level<=30) {
                    holder.img.setBorderColor(context.getResources().getColor(R.color.level30));
                    holder.imageCrown.setVisibility(View.VISIBLE);
                }else if(level>=31&&level<=35) {
                    holder.img.setBorderColor(context.getResources().getColor(R.color.level35));
                    holder.imageCrown.setVisibility(View.VISIBLE);
                }else if(level>=36&&level<=40) {
                    holder.img.setBorderColor(context.getResources().getColor(R.color.level40));
                    holder.imageCrown.setVisibility(View.VISIBLE);
                }else if(level>=41&&level<=45) {
                    holder.img.setBorderColor(context.getResources().getColor(R.color.level45));
                    holder.imageCrown.setVisibility(View.VISIBLE);
                }else if(level>=46) {
                    holder.img.setBorderColor(context.getResources().getColor(R.color.level50));
                    holder.imageCrown.setVisibility(View.VISIBLE);
                }

            }catch (Exception ex){
                holder.img.setBorderColor(context.getResources().getColor(R.color.level5));
                holder.imageCrown.setVisibility(View.GONE);
            }
        }
        // A tap on the avatar opens the customer's profile, with customer_id passed as the "id"
        // extra.
        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(context, ActivityProfileCustomer.class);
                i.putExtra("id", model.customer_id);
                context.startActivity(i);
            }
        });

        // A tap on the name does the same as a tap on the avatar, so both lead to the same profile
        // screen.
        holder.tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(context, ActivityProfileCustomer.class);
                i.putExtra("id", model.customer_id);
                context.startActivity(i);
            }
        });
        // A null or non-numeric score shows as "-". The multiply by 1 does not change the value.
        try {
            double score = (Double.parseDouble(model.score))*1;
            // When num_review is zero the score shows "-" even if it parses. Otherwise it is shown
            // with one decimal and grouping, for example 4.56 becomes "4.6", with separators from
            // the default locale.
            if(model.num_review!=0){
                holder.tvScore.setText(String.format("%,.1f", Double.valueOf(score)));
            }
            else {
                holder.tvScore.setText("-");
            }
        } catch (Exception ex) {
            holder.tvScore.setText("-");
        }
        // Shows the raw level string, including values that the border logic above could not
        // parse.
        holder.tvLevel.setText(model.level);
        // Utils.getAge is given the birthdate, and its result is concatenated to "" so it becomes
        // text for the TextView.
        holder.tvAge.setText(""+ Utils.getAge(model.customer_birthdate));
        // credits_remaining is widened to double for the format. "%,.2f" shows 1500 as "1,500.00",
        // with separators from the default locale.
        double amount = model.credits_remaining * 1.0;
        holder.tvPoint.setText(String.format("%,.2f", Double.valueOf(amount)));
        holder.tvDetail.setText(model.job_detail);
        holder.tvPlace.setText(model.job_place);
        // job_time must hold at least five characters. Only the first five are kept, so "14:30:00"
        // shows as "14:30", and a shorter value throws StringIndexOutOfBoundsException.
        holder.tvTime.setText(model.job_time.substring(0,5));
        // Shows the hour count followed by the localized hour word, for example "2" and the hour
        // string.
        holder.tvHour.setText(model.job_hour+" "+context.getResources().getString(R.string.hour));
        holder.tvNum1.setText(context.getResources().getString(R.string.submit_work)+" "+model.worker_wait+" "+context.getResources().getString(R.string.person));
        holder.tvNum2.setText(" "+context.getResources().getString(R.string.interested)+" / "+model.worker_interested+" "+context.getResources().getString(R.string.person));
        // tvNum3 gets its text on every bind, but nothing above makes it visible, so it stays
        // hidden.
        holder.tvNum3.setText(" "+context.getResources().getString(R.string.selected)+" / "+model.worker_approved+"/"+model.job_request_people+" "+context.getResources().getString(R.string.person));
        // job_date goes through Utils.dateConvert2 for display. The raw job_date is still used
        // below to build the countdown timestamp.
        holder.tvDate.setText(Utils.dateConvert2(model.job_date));

        // Run-time defaults for every row: the countdown panel and tvScan are hidden and tvRunTime
        // is visible. The two status blocks below are the only places that show the panel again.
        holder.viewRunTime.setVisibility(View.GONE);
        holder.tvScan.setVisibility(View.GONE);
        holder.tvRunTime.setVisibility(View.VISIBLE);
        // The parse joins job_date and job_time, so together they must match "yyyy-MM-dd
        // HH:mm:ss". The time is read in the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {

            // Countdown until 30 minutes before the appointment
            if(model.job_status.equals("ADD BOARD")||model.job_status.equals("WAIT WORKER CONFIRM")){
                holder.viewRunTime.setVisibility(View.VISIBLE);
                holder.tvScan.setVisibility(View.VISIBLE);
                Date startTime = new Date();
                // The deadline is the appointment minus 30 minutes. For example, a job at
                // 2024-05-10 18:00:00 counts down to 17:30:00 on that day.
                Date endTime = sdf.parse(model.job_date+" "+model.job_time);
                Calendar cal = Calendar.getInstance();
                cal.setTime(endTime);
                cal.add(Calendar.MINUTE,-30);
                endTime = cal.getTime();
                // The time left in milliseconds is split into whole units. For example, 90,061,000
                // ms gives 90061 seconds, 1501 minutes, 25 hours and 1 day. After the modulo steps
                // that becomes 1 day, 1 hour and 1 minute, shown as "01:01:01".
                long diff = endTime.getTime() - startTime.getTime();
                long seconds = diff / 1000;
                long minutes = seconds / 60;
                long hours = minutes / 60;
                long days = hours / 24;
                seconds = seconds % 60;
                minutes = minutes % 60;
                hours = hours % 24;
                holder.tvRunTime1.setText("");
                holder.tvRunTime.setText(context.getResources().getString(R.string.waiting_customers));
                holder.tvRunTime1.setTextSize(TypedValue.COMPLEX_UNIT_SP,19);
                holder.viewRunTime.setBackgroundResource(R.drawable.bg_card_green);
                holder.tvRunTime1.setTextColor(ContextCompat.getColor(context, R.color.yellow));
                holder.tvRunTime.setTextColor(ContextCompat.getColor(context, R.color.yellow));
                // Shows the largest units that are non-zero: days:hours:minutes, then
                // hours:minutes, then minutes alone. Seconds are computed but never shown.
                if (days > 0) {
                    holder.tvRunTime1.setText(String.format("%02d", days) + ":" + String.format("%02d", hours) + ":" + String.format("%02d", minutes));
                } else if (hours > 0) {
                    holder.tvRunTime1.setText(String.format("%02d", hours) + ":" + String.format("%02d", minutes));
                } else if (minutes > 0) {
                    holder.tvRunTime1.setText(String.format("%02d", minutes));
                } else {

                    // This branch is reached when less than a minute remains or the deadline has
                    // passed. Java division rounds negative values toward zero, so a past deadline
                    // makes every unit zero or less. The row then switches to the platinum
                    // "passed" look with small text.
                    holder.tvRunTime1.setTextColor(ContextCompat.getColor(context, R.color.black));
                    holder.tvRunTime.setTextColor(ContextCompat.getColor(context, R.color.black));
                    holder.viewRunTime.setBackgroundResource(R.drawable.bg_card_platinum);
                    holder.tvRunTime1.setText(R.string.work_passed);
                    holder.tvRunTime1.setTextSize(TypedValue.COMPLEX_UNIT_SP,8);
                    // tvRunTime is hidden here; it is made visible again for every row before the
                    // countdown blocks run.
                    holder.tvRunTime.setVisibility(View.GONE);
                }
            }


            // Countdown to the appointment, then to 110 minutes after it
            if(model.job_status.equals("ADD BOARD SUCCESSFUL")||model.job_status.equals("CUSTOMER START BOARD")){
                holder.viewRunTime.setVisibility(View.VISIBLE);
                holder.tvScan.setVisibility(View.VISIBLE);
                Date startTime = new Date();
                // Unlike the block above, no minutes are subtracted, so this countdown runs to the
                // appointment time itself.
                Date endTime = sdf.parse(model.job_date+" "+model.job_time);
                Calendar cal = Calendar.getInstance();
                cal.setTime(endTime);

                endTime = cal.getTime();
                long diff = endTime.getTime() - startTime.getTime();
                long seconds = diff / 1000;
                long minutes = seconds / 60;
                long hours = minutes / 60;
                long days = hours / 24;
                seconds = seconds % 60;
                minutes = minutes % 60;
                hours = hours % 24;
                holder.tvRunTime1.setText("");
                holder.tvRunTime.setText(R.string.time3);
                holder.tvRunTime1.setTextSize(TypedValue.COMPLEX_UNIT_SP,19);
                holder.viewRunTime.setBackgroundResource(R.drawable.bg_card_green);
                // Colours and the time3 label for the phase before the appointment. The else
                // branch below swaps them for red once the start is under a minute away.
                holder.tvRunTime1.setTextColor(ContextCompat.getColor(context, R.color.blue));
                holder.tvRunTime.setTextColor(ContextCompat.getColor(context, R.color.blue));
                if (days > 0) {
                    holder.tvRunTime1.setText(String.format("%02d", days) + ":" + String.format("%02d", hours) + ":" + String.format("%02d", minutes));
                } else if (hours > 0) {
                    holder.tvRunTime1.setText(String.format("%02d", hours) + ":" + String.format("%02d", minutes));
                } else if (minutes > 0) {
                    holder.tvRunTime1.setText(String.format("%02d", minutes));
                } else {
                    // Once the start is under a minute away or has passed, the row turns red with
                    // the time1 label. It then counts down to 110 minutes after the appointment,
                    // measured from the same startTime.
                    holder.tvRunTime1.setTextColor(ContextCompat.getColor(context, R.color.red2));
                    holder.tvRunTime.setTextColor(ContextCompat.getColor(context, R.color.red2));
                    holder.viewRunTime.setBackgroundResource(R.drawable.bg_card_red2);
                    holder.tvRunTime.setVisibility(View.VISIBLE);
                    holder.tvRunTime.setText(R.string.time1);
                    Date endTime2 = sdf.parse(model.job_date + " " + model.job_time);
                    Calendar cal2 = Calendar.getInstance();
                    cal2.setTime(endTime2);
                    Calendar futureCalendar = Calendar.getInstance();
                    futureCalendar.setTime(cal2.getTime());
                    futureCalendar.add(Calendar.MINUTE,110);
                    Date futureTime = futureCalendar.getTime();

                    // For example, 50 minutes after the start, future is 60 minutes, which gives
                    // hours2 1 and minutes2 0 and shows "01:00". This branch only runs when the
                    // start is less than a minute away, so future stays under about 111 minutes
                    // and days never need showing.
                    long future = futureTime.getTime() - startTime.getTime();

                    long seconds2 = future / 1000;
                    long minutes2 = seconds2 / 60;
                    long hours2 = minutes2/ 60;
                    seconds2 = seconds2 % 60;
                    minutes2 = minutes2 % 60;
                    hours2 = hours2 % 24;
                    if (hours2 > 0) {
                        holder.tvRunTime1.setText(String.format("%02d", hours2) + ":" + String.format("%02d", minutes2));
                    } else if (minutes2 > 0) {
                        holder.tvRunTime1.setText(String.format("%02d", minutes2));
                    } else {

                        // Once 110 minutes after the start have passed, the row switches to the
                        // platinum time2 look and hides both tvRunTime and tvScan.
                        holder.tvRunTime1.setTextColor(ContextCompat.getColor(context, R.color.black));
                        holder.tvRunTime.setTextColor(ContextCompat.getColor(context, R.color.black));
                        holder.viewRunTime.setBackgroundResource(R.drawable.bg_card_platinum);
                        holder.tvRunTime1.setText(R.string.time2);
                        holder.tvRunTime1.setTextSize(TypedValue.COMPLEX_UNIT_SP,8);
                        holder.tvRunTime.setVisibility(View.GONE);
                        holder.tvScan.setVisibility(View.GONE);
                    }
                }

            }
        } catch (Exception e) {
            // A date that won't parse ends both countdown blocks here. The stack trace is printed,
            // and binding continues with the type and price fields.
            e.printStackTrace();
        }



//        1 là giá bản thân, 2 là mỗi người tự định giá
        if(model.job_style.equals("1"))
        {
            // job_style "1" and "2" pick the type label. Any other value leaves tvType as it was.
            holder.tvType.setText(R.string.private_place);
        }else if(model.job_style.equals("2"))
        {
            holder.tvType.setText(R.string.store);
        }
        // job_price_type "1" and every type other than "2" show the formatted price. Type "2"
        // shows the offer label instead, with the price added when one is set.
        if(model.job_price_type.equals("1"))
        {
            try{
                double job_price = Double.parseDouble(model.job_price);
                // If job_price doesn't parse, the empty catch leaves tvCost unchanged.
                holder.tvCost.setText(""+ Utils.formatMoney42(job_price) +"");
            }
            catch (Exception ex) {

            }

        } else if(model.job_price_type.equals("2"))
        {
            // The plain offer label is set first, so it stays when the price is "0" or fails to
            // parse.
            holder.tvCost.setText(R.string.sisters_offer);
            // This is an exact string check. "0.00" is not equal to "0", so it still parses and
            // shows as "sisters_offer ( formatted 0 )".
            if(!model.job_price.equals("0"))
            {
                try{
                    double job_price = Double.parseDouble(model.job_price);
                    holder.tvCost.setText(context.getResources().getString(R.string.sisters_offer) +" ( "+ Utils.formatMoney42(job_price) +" )");
                }
                catch (Exception ex) {

                }
            }

        }else{
            // Any other price type, including null-free unknown codes, falls back to the plain
            // formatted price, just like type "1".
            try{
                double job_price = Double.parseDouble(model.job_price);
                holder.tvCost.setText(Utils.formatMoney42(job_price));
            }
            catch (Exception ex) {

            }



        }


        // A tap on the score panel opens the customer's reviews, keyed by user_id.
        holder.viewScore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, ActivityReviewCustomer.class);
                // Concatenating with "" turns user_id into a String, so the extra is always a
                // String whatever type user_id has.
                i.putExtra("user_id",""+model.user_id);
                context.startActivity(i);
            }
        });
        // A whole-row tap sends the bound position to the host. It does nothing until
        // setOnEventListener is called.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mOnEventListener!=null) {
                    mOnEventListener.onEvent(position);
                }
            }
        });
        // A long press sends the bound position to the long-press listener, if one is set.
        holder.view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if(mOnLongEventListener!=null) {
                    mOnLongEventListener.onEvent(position);
                }
                // Returning false leaves the long press unconsumed, so Android still delivers the
                // click when the finger lifts and mOnEventListener fires as well.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns the current length of datas, which is the same value as size().
        return datas.size();
    }
}

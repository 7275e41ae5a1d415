/*
 * Shows a list of BoardCustomer jobs as styled cards in a RecyclerView. The rows live in an
 * in-memory list that add, remove, addAll and clear change, and each of those calls
 * notifyDataSetChanged. onBindViewHolder reads the row's job_status string and picks the texts,
 * colours and backgrounds. For the "CREATE BOARD" and "CUSTOMER START BOARD" statuses it also
 * works out a countdown from job_date plus job_time to the current device time. Taps and long
 * presses pass the bound position to optional listeners that the screen registers through the
 * setters.
 */
package com.kr.okka.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.kr.okka.R;
import com.kr.okka.model.BoardCustomer;
import com.kr.okka.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class AdapterBoardCustomer extends RecyclerView.Adapter<AdapterBoardCustomer.MyViewHolder> {


    /**
     * Backing rows, in display order; getItemCount, getItem and size all read this list, so a
     * change to it must go through the mutators that notify the RecyclerView.
     */
    private ArrayList<BoardCustomer> datas;
    /**
     * Kept so the adapter can read colours, strings and resources while binding; the constructor
     * fills it with the owning Activity.
     */
    Context context;

    public AdapterBoardCustomer(Activity context) {
        datas = new ArrayList<>();
        this.context = context;
    }

    /**
     * Tap callback; receives the adapter position that was bound to the row, not the BoardCustomer
     * itself, so callers resolve the row with getItem.
     */
    public interface OnEventListener {
        void onEvent(int position);
    }

    /**
     * Long-press callback, with the same position rule as OnEventListener.
     */
    public interface OnLongEventListener {
        void onEvent(int position);
    }
    public interface OnRefreshListener {
        void onEvent();
    }

    /**
     * Null until setOnEventListener is called; taps do nothing while it stays null.
     */
    private OnEventListener mOnEventListener;
    private OnLongEventListener mOnLongEventListener;

    private OnRefreshListener mOnRefreshListener;

    /**
     * The click handler reads this field when the tap happens, so a listener set after the rows
     * are bound still receives taps.
     */
    public void setOnEventListener(OnEventListener listener) {
        mOnEventListener = listener;
    }

    public void setOnLongEventListener(OnLongEventListener listener) {
        mOnLongEventListener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    /**
     * Looks up each row view once, when the row is inflated, so binding a recycled row does not
     * search the layout again.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout viewRunTime;
        LinearLayout cardBg;
        TextView tvNum3, tvNum2, tvNum1, tvClick, tvPlace, tvTime, tvName, tvNum, tvType, tvHour, tvDate, tvPriceType, tvStatus, tvRunTime, tvRunTime1, tvScan;
        View view, line, line1, line2;

        private MyViewHolder(View v) {
            super(v);
            viewRunTime = v.findViewById(R.id.viewRunTime);
            tvRunTime = v.findViewById(R.id.tvRunTime);
            tvRunTime1 = v.findViewById(R.id.tvRunTime1);
            tvScan = v.findViewById(R.id.tvScan);
            tvStatus = v.findViewById(R.id.tvStatus);
            line1 = v.findViewById(R.id.line1);
            line2 = v.findViewById(R.id.line2);
            cardBg = v.findViewById(R.id.cardBg);

            tvName = v.findViewById(R.id.tvName);
            tvNum = v.findViewById(R.id.tvNum);
            tvType = v.findViewById(R.id.tvType);
            tvHour = v.findViewById(R.id.tvHour);
            tvPlace = v.findViewById(R.id.tvPlace);
            tvDate = v.findViewById(R.id.tvDate);
            tvTime = v.findViewById(R.id.tvTime);
            tvPriceType = v.findViewById(R.id.tvPriceType);
            tvClick = v.findViewById(R.id.tvClick);
            tvNum1 = v.findViewById(R.id.tvNum1);
            tvNum2 = v.findViewById(R.id.tvNum2);
            tvNum3 = v.findViewById(R.id.tvNum3);
            // The row's root view; onBindViewHolder attaches the click and long-click handlers
            // here, so the whole card responds to touch.
            this.view = v;
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent is still
        // passed so the row's layout params are resolved against it.
        final View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.row_board_customer, viewGroup, false);
        return new MyViewHolder(itemView);
    }

    /**
     * Appends to the end and redraws the whole list rather than notifying a single inserted item.
     */
    public void add(BoardCustomer damage) {
        datas.add(damage);
        notifyDataSetChanged();
    }

    /**
     * Removes the first element that equals the argument, going by BoardCustomer.equals; if
     * nothing matches, the list is unchanged but the list is still redrawn.
     */
    public void remove(BoardCustomer damage) {
        datas.remove(damage);
        notifyDataSetChanged();
    }

    /**
     * Appends every element in the order given; a null argument throws from ArrayList.addAll
     * before the list is notified.
     */
    public void addAll(ArrayList<BoardCustomer> damages) {
        datas.addAll(damages);
        notifyDataSetChanged();
    }

    public void clear() {
        datas.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the same count as getItemCount, for callers outside the RecyclerView.
     */
    public int size() {
        return datas.size();
    }

    /**
     * Throws IndexOutOfBoundsException when po is outside 0..size()-1; meant for positions
     * received from the listeners.
     */
    public BoardCustomer getItem(int po) {
        return datas.get(po);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder viewHolder, final int position) {
        // Holders are recycled, so every view this method touches must be set on each bind, or it
        // keeps values from the row it showed before.
        final BoardCustomer model = datas.get(position);
        viewHolder.tvName.setText(model.job_detail);
        viewHolder.tvPlace.setText(model.job_place);
        // Keeps the first five characters, for example "14:30:00" becomes "14:30"; a job_time
        // shorter than five characters throws here and stops the bind.
        viewHolder.tvTime.setText(model.job_time.substring(0,5));
        // Hidden by default; only the waiting-type statuses turn the three counter lines back on
        // further down.
        viewHolder.tvNum1.setVisibility(View.GONE);
        viewHolder.tvNum2.setVisibility(View.GONE);
        viewHolder.tvNum3.setVisibility(View.GONE);

        // Matching is exact and case-sensitive. A status that matches no branch sets no status
        // text or card background here, so those views keep what the recycled holder last showed.
        if (model.job_status.equals("CREATE BOARD")) {
            viewHolder.tvStatus.setText(R.string.waiting_work);
            viewHolder.line1.setBackgroundColor(context.getResources().getColor(R.color.box_status1));
            viewHolder.line2.setBackgroundColor(context.getResources().getColor(R.color.box_status1));
            viewHolder.tvClick.setTextColor(context.getResources().getColor(R.color.box_status1));

            viewHolder.cardBg.setBackgroundResource(R.drawable.app_card_status1);
            viewHolder.tvStatus.setBackgroundResource(R.drawable.app_box_status1);

            viewHolder.tvNum1.setVisibility(View.VISIBLE);
            viewHolder.tvNum2.setVisibility(View.VISIBLE);
            viewHolder.tvNum3.setVisibility(View.VISIBLE);

        } else if(model.job_status.equals("ADD BOARD")){
            viewHolder.tvStatus.setText(context.getResources().getString(R.string.waiting_customers));
            viewHolder.line1.setBackgroundColor(context.getResources().getColor(R.color.box_status1));
            viewHolder.line2.setBackgroundColor(context.getResources().getColor(R.color.box_status1));
            viewHolder.tvClick.setTextColor(context.getResources().getColor(R.color.box_status1));

            viewHolder.cardBg.setBackgroundResource(R.drawable.app_card_status1);
            viewHolder.tvStatus.setBackgroundResource(R.drawable.app_box_status1);

            viewHolder.tvNum1.setVisibility(View.VISIBLE);
            viewHolder.tvNum2.setVisibility(View.VISIBLE);
            viewHolder.tvNum3.setVisibility(View.VISIBLE);

        } else if(model.job_status.equals("WAIT WORKER CONFIRM")){
            viewHolder.tvStatus.setText(context.getResources().getString(R.string.wait_for_confirmation));
            viewHolder.line1.setBackgroundColor(context.getResources().getColor(R.color.box_status1));
            viewHolder.line2.setBackgroundColor(context.getResources().getColor(R.color.box_status1));
            viewHolder.tvClick.setTextColor(context.getResources().getColor(R.color.box_status1));

            viewHolder.cardBg.setBackgroundResource(R.drawable.app_card_status1);
            viewHolder.tvStatus.setBackgroundResource(R.drawable.app_box_status1);

            viewHolder.tvNum1.setVisibility(View.VISIBLE);
            viewHolder.tvNum2.setVisibility(View.VISIBLE);
            viewHolder.tvNum3.setVisibility(View.VISIBLE);


        } else if(model.job_status.equals("ADD BOARD SUCCESSFUL")){
            viewHolder.tvStatus.setText(R.string.appointment_done3);
            viewHolder.line1.setBackgroundColor(context.getResources().getColor(R.color.box_status3));
            viewHolder.line2.setBackgroundColor(context.getResources().getColor(R.color.box_status3));
            viewHolder.tvClick.setTextColor(context.getResources().getColor(R.color.box_status3));

            viewHolder.cardBg.setBackgroundResource(R.drawable.app_card_status3);
            viewHolder.tvStatus.setBackgroundResource(R.drawable.app_box_status3);

            viewHolder.tvNum1.setVisibility(View.VISIBLE);
            viewHolder.tvNum2.setVisibility(View.VISIBLE);
            viewHolder.tvNum3.setVisibility(View.VISIBLE);

        } else if (model.job_status.equals("CUSTOMER REJECTED BOARD")) {
            viewHolder.tvStatus.setText(R.string.cancel_board);
            viewHolder.line1.setBackgroundColor(context.getResources().getColor(R.color.box_status2));
            viewHolder.line2.setBackgroundColor(context.getResources().getColor(R.color.box_status2));
            viewHolder.tvClick.setTextColor(context.getResources().getColor(R.color.box_status2));

            viewHolder.cardBg.setBackgroundResource(R.drawable.app_card_status2);
            viewHolder.tvStatus.setBackgroundResource(R.drawable.app_box_status2);

        }else if(model.job_status.equals("WORKER NO RIGHT")){
            viewHolder.tvStatus.setText(R.string.work_passed);
            viewHolder.line1.setBackgroundColor(context.getResources().getColor(R.color.box_status2));
            viewHolder.line2.setBackgroundColor(context.getResources().getColor(R.color.box_status2));
            viewHolder.tvClick.setTextColor(context.getResources().getColor(R.color.box_status2));

            viewHolder.cardBg.setBackgroundResource(R.drawable.app_card_status2);
            viewHolder.tvStatus.setBackgroundResource(R.drawable.app_box_status2);

        } else if (model.job_status.equals("CUSTOMER START BOARD")) {
            viewHolder.tvStatus.setText(R.string.appointment_done3);
            viewHolder.line1.setBackgroundColor(context.getResources().getColor(R.color.box_status3));
            viewHolder.line2.setBackgroundColor(context.getResources().getColor(R.color.box_status3));
            viewHolder.tvClick.setTextColor(context.getResources().getColor(R.color.box_status3));

            viewHolder.cardBg.setBackgroundResource(R.drawable.app_card_status3);
            viewHolder.tvStatus.setBackgroundResource(R.drawable.app_box_status3);

        }else if (model.job_status.equals("WORKER REJECTED BOARD")) {
            viewHolder.tvStatus.setText(R.string.board_canceled);
            viewHolder.line1.setBackgroundColor(context.getResources().getColor(R.color.box_status2));
            viewHolder.line2.setBackgroundColor(context.getResources().getColor(R.color.box_status2));
            viewHolder.tvClick.setTextColor(context.getResources().getColor(R.color.box_status2));

            viewHolder.cardBg.setBackgroundResource(R.drawable.app_card_status2);
            viewHolder.tvStatus.setBackgroundResource(R.drawable.app_box_status2);

        } else if(model.job_status.equals("FINISH BOARD")){
            viewHolder.tvStatus.setText(R.string.board_ended);
            viewHolder.line1.setBackgroundColor(context.getResources().getColor(R.color.box_status2));
            viewHolder.line2.setBackgroundColor(context.getResources().getColor(R.color.box_status2));
            viewHolder.tvClick.setTextColor(context.getResources().getColor(R.color.box_status2));

            viewHolder.cardBg.setBackgroundResource(R.drawable.app_card_status2);
            viewHolder.tvStatus.setBackgroundResource(R.drawable.app_box_status2);

        }else if(model.job_status.equals("CUSTOMER REJECTED BOARD USER")){
            viewHolder.tvStatus.setText(R.string.customer_canceled_board);
            viewHolder.line1.setBackgroundColor(context.getResources().getColor(R.color.box_status2));
            viewHolder.line2.setBackgroundColor(context.getResources().getColor(R.color.box_status2));
            viewHolder.tvClick.setTextColor(context.getResources().getColor(R.color.box_status2));

            viewHolder.cardBg.setBackgroundResource(R.drawable.app_card_status2);
            viewHolder.tvStatus.setBackgroundResource(R.drawable.app_box_status2);
        }

        // Runs for every row after the status branch, so line1, line2 and tvClick always end up
        // with these colours. Of the branch's styling, only cardBg, the tvStatus background and
        // the status text remain.
        viewHolder.line1.setBackgroundColor(context.getResources().getColor(R.color.line));
        viewHolder.line2.setBackgroundColor(context.getResources().getColor(R.color.line));
        viewHolder.tvClick.setTextColor(context.getResources().getColor(R.color.white));

        // Resets the countdown views for the recycled holder; only the two status blocks below
        // show them again.
        viewHolder.viewRunTime.setVisibility(View.GONE);
        viewHolder.tvScan.setVisibility(View.GONE);
        viewHolder.tvRunTime.setVisibility(View.VISIBLE);

        // Parses in the device's default time zone, and needs job_date and job_time joined as
        // "yyyy-MM-dd HH:mm:ss"; a job_time without seconds makes parse throw into the catch
        // below.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // run time
        try {
            // Counts down to 30 minutes before the job starts.
            if (model.job_status.equals("CREATE BOARD")) {

                viewHolder.viewRunTime.setVisibility(View.VISIBLE);
                viewHolder.tvScan.setVisibility(View.VISIBLE);
                Date startTime = new Date();
                Date endTime = sdf.parse(model.job_date + " " + model.job_time);

                Calendar calendar2 = Calendar.getInstance();
                calendar2.setTime(endTime);
                // The countdown target is 30 minutes before the start. Example: a job at 12:00
                // seen at 10:00 gives a target of 11:30, 90 minutes away, which shows as "01:30".
                calendar2.add(Calendar.MINUTE, -30);

                // The difference can be negative once the target has passed. Java's integer
                // division truncates toward zero, so days, hours and minutes are then zero or
                // negative, and none of the checks below is positive.
                long milliseconds = calendar2.getTimeInMillis() - startTime.getTime();
                long seconds = (milliseconds / 1000) % 60;
                long minutes = (milliseconds / (60 * 1000)) % 60;
                long hours = (milliseconds / (60 * 60 * 1000)) % 24;
                long days = milliseconds / (60 * 60 * 1000) / 24;

                viewHolder.tvRunTime1.setText("");
                // Restores the large size every bind, because the expired branch shrinks this same
                // view to 8pt and the holder may be reused.
                viewHolder.tvRunTime1.setTextSize(TypedValue.COMPLEX_UNIT_PT, 19);

                viewHolder.tvRunTime.setText(R.string.waiting_work);
                viewHolder.viewRunTime.setBackgroundResource(R.drawable.bg_card_green);

                viewHolder.tvRunTime1.setTextColor(ContextCompat.getColor(context, R.color.yellow));
                viewHolder.tvRunTime.setTextColor(ContextCompat.getColor(context, R.color.yellow));


                // Shows the largest nonzero unit and the units below it: 1 day 3 h 5 min gives
                // "01:03:05", 45 minutes gives "45". With days at zero, the hours and minutes come
                // from the remainders.
                if (days > 0){
                    viewHolder.tvRunTime1.setText(String.format("%02d", days) +":" + String.format("%02d", hours) + ":" + String.format("%02d", minutes));
                }else if (hours > 0){
                    viewHolder.tvRunTime1.setText(String.format("%02d", hours) + ":" + String.format("%02d", minutes));
                }else if (minutes > 0){
                    viewHolder.tvRunTime1.setText(String.format("%02d", minutes));
                }else{
                    viewHolder.tvRunTime1.setTextColor(ContextCompat.getColor(context, R.color.red2));
                    viewHolder.tvRunTime.setTextColor(ContextCompat.getColor(context, R.color.red2));
                    viewHolder.viewRunTime.setBackgroundResource(R.drawable.bg_card_platinum);
                    viewHolder.tvRunTime1.setText(R.string.cancel_board);
                    viewHolder.tvRunTime1.setTextSize(TypedValue.COMPLEX_UNIT_PT, 8);
                    viewHolder.tvRunTime.setVisibility(View.GONE);
                    viewHolder.tvScan.setVisibility(View.GONE);
                }
            }

            // Counts down to the job start itself, and after that to 110 minutes past the start.
            if (model.job_status.equals("CUSTOMER START BOARD")) {

                viewHolder.viewRunTime.setVisibility(View.VISIBLE);
                viewHolder.tvScan.setVisibility(View.VISIBLE);
                Date startTime = new Date();
                Date endTime = sdf.parse(model.job_date + " " + model.job_time);

                Calendar calendar2 = Calendar.getInstance();
                calendar2.setTime(endTime);
                // The same split as the first block, but with no 30-minute offset, so the target
                // is the exact start time.
                long milliseconds = calendar2.getTimeInMillis() - startTime.getTime();
                long seconds = (milliseconds / 1000) % 60;
                long minutes = (milliseconds / (60 * 1000)) % 60;
                long hours = (milliseconds / (60 * 60 * 1000)) % 24;
                long days = milliseconds / (60 * 60 * 1000) / 24;

                viewHolder.tvRunTime1.setText("");
                viewHolder.tvRunTime1.setTextSize(TypedValue.COMPLEX_UNIT_PT, 19);

                viewHolder.tvRunTime.setText(R.string.time3);
                viewHolder.viewRunTime.setBackgroundResource(R.drawable.bg_card_green);

                viewHolder.tvRunTime1.setTextColor(ContextCompat.getColor(context, R.color.blue));
                viewHolder.tvRunTime.setTextColor(ContextCompat.getColor(context, R.color.blue));


                if (days > 0){
                    viewHolder. tvRunTime1.setText(String.format("%02d", days) +":" + String.format("%02d", hours) + ":" + String.format("%02d", minutes));
                }else if (hours > 0){
                    viewHolder. tvRunTime1.setText(String.format("%02d", hours) + ":" + String.format("%02d", minutes));
                }else if (minutes > 0){
                    viewHolder.tvRunTime1.setText(String.format("%02d", minutes));
                }else{
                    viewHolder.tvRunTime1.setTextColor(ContextCompat.getColor(context, R.color.red2));
                    viewHolder.tvRunTime.setTextColor(ContextCompat.getColor(context, R.color.red2));

                    viewHolder.viewRunTime.setBackgroundResource(R.drawable.bg_card_red2);
                    viewHolder.tvRunTime.setVisibility(View.VISIBLE);
                    viewHolder.tvRunTime.setText(R.string.time1);

                    Date endTime2 = sdf.parse(model.job_date + " " + model.job_time);
                    Calendar calendar1 = Calendar.getInstance();
                    calendar1.setTime(endTime2);
                    Calendar calendar23 = Calendar.getInstance();
                    calendar23.setTime(calendar1.getTime());
                    // Example: a job at 12:00 seen at 12:20 gives a target of 13:50, 90 minutes
                    // away, which shows as "01:30". Days are not computed here, so hours1 is taken
                    // modulo 24.
                    calendar23.add(Calendar.MINUTE, 110);

                    long milliseconds1 = calendar23.getTimeInMillis() - startTime.getTime();
                    long seconds1 = (milliseconds1 / 1000) % 60;
                    long minutes1 = (milliseconds1 / (60 * 1000)) % 60;
                    long hours1 = (milliseconds1 / (60 * 60 * 1000)) % 24;

                    if (hours1 > 0){
                        viewHolder.tvRunTime1.setText(String.format("%02d", hours1) + ":" + String.format("%02d", minutes1));
                    }else if (minutes1 > 0){
                        viewHolder.tvRunTime1.setText(String.format("%02d", minutes1));
                    }else{
                        viewHolder.tvRunTime1.setTextColor(ContextCompat.getColor(context, R.color.black));
                        viewHolder.tvRunTime.setTextColor(ContextCompat.getColor(context, R.color.black));
                        viewHolder.viewRunTime.setBackgroundResource(R.drawable.bg_card_platinum);
                        viewHolder.tvRunTime1.setText(R.string.time2);
                        viewHolder.tvRunTime1.setTextSize(TypedValue.COMPLEX_UNIT_PT, 8);

                        viewHolder.tvRunTime.setVisibility(View.GONE);
                        viewHolder.tvScan.setVisibility(View.GONE);

                        viewHolder.tvScan.setVisibility(View.GONE);
                    }

                }
            }
        } catch (Exception e) {
            // Any parse or substring failure inside the countdown ends up here. The row keeps
            // whatever countdown state was set before the throw, and binding continues with the
            // price.
            e.printStackTrace();
        }

        // Types "1" and any other value except "2" both show job_price formatted as money; a
        // non-numeric job_price leaves tvPriceType with its previous text.
        if (model.job_price_type.equals("1")){
            try{
                double job_price = Double.parseDouble(model.job_price);
                viewHolder.tvPriceType.setText(""+Utils.formatMoney42(job_price));
            }catch (Exception ignored){
            }

        }else if (model.job_price_type.equals("2")){
            // Type "2" shows a fixed label instead of an amount.
            viewHolder.tvPriceType.setText(R.string.sisters_offer);
        }else {
            try{
                double job_price = Double.parseDouble(model.job_price);
                viewHolder.tvPriceType.setText(Utils.formatMoney42(job_price));
            }catch (Exception ignored){
            }
        }

        // job_style 1 : private place, 2 : store
        if (model.job_style.equals("1")){
            viewHolder.tvType.setText(R.string.private_place);
        }else if (model.job_style.equals("2")){
            viewHolder.tvType.setText(R.string.store);
        }

        // job_hour and job_request_people are joined as given, followed by the localized unit
        // word.
        viewHolder.tvHour.setText(model.job_hour + " " +context.getResources().getString(R.string.hour));
        viewHolder.tvNum.setText(model.job_request_people + " " +context.getResources().getString(R.string.person));
        viewHolder.tvNum1.setText(context.getResources().getString(R.string.submit_work)+" "+ model.worker_wait + " " +context.getResources().getString(R.string.person));
        viewHolder.tvNum2.setText(" "+context.getResources().getString(R.string.interested)+" / " + model.worker_interested + " " +context.getResources().getString(R.string.person));
        // Shows approved against requested, for example 2 approved of 5 requested gives "2/5"
        // before the person unit.
        viewHolder.tvNum3.setText(" "+context.getResources().getString(R.string.selected)+" / " + model.worker_approved+"/"+model.job_request_people + " " +context.getResources().getString(R.string.person));

        viewHolder.tvDate.setText(Utils.dateConvert2(model.job_date));

        // The listener is created at each bind and captures the position passed to this bind; it
        // does not call getAdapterPosition.
        viewHolder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnEventListener != null) {
                    mOnEventListener.onEvent(position);
                }
            }
        });

        // Returning false leaves the long press unconsumed, so Android may also deliver the normal
        // click when the finger lifts.
        viewHolder.view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (mOnLongEventListener != null) {
                    mOnLongEventListener.onEvent(position);
                }
                return false;
            }
        });
    }


    @Override
    public int getItemCount() {
        // Matches size(); the RecyclerView uses it to decide how many rows to bind.
        return datas.size();
    }
}

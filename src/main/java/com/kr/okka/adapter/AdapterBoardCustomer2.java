/*
 * Shows a list of BoardCustomer job posts as cards in a RecyclerView, each row built from
 * row_board_customer. The adapter owns the backing list: add, remove, addAll and clear change it
 * and redraw the whole list, and getItem, size and onBindViewHolder read it. onBindViewHolder maps
 * the text job_status to a status label and card style, and runs a countdown for the "CREATE
 * BOARD" and "CUSTOMER START BOARD" statuses. It also fills in price, style and head counts, and
 * passes row taps to the optional listeners by position. Every bind resets the views it changes,
 * because RecyclerView reuses row views for other items.
 */
package com.kr.okka.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.kr.okka.R;
import com.kr.okka.model.BoardCustomer;
import com.kr.okka.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class AdapterBoardCustomer2 extends RecyclerView.Adapter<AdapterBoardCustomer2.MyViewHolder> {

    /**
     * Backing list in display order; the position given to every listener callback is an index
     * into it.
     */
    private ArrayList<BoardCustomer> datas = new ArrayList<>();
    /**
     * Holds the Activity passed to the constructor; used to read colors, strings and drawables
     * while binding.
     */
    Context context;

    public AdapterBoardCustomer2(Activity context) {
        this.context = context;
    }

    /**
     * Both click listeners are optional and stay null until their setter is called; the row
     * handlers check for null before calling them.
     */
    private AdapterBoardCustomer2.OnEventListener mOnEventListener;
    private AdapterBoardCustomer2.OnLongEventListener mOnLongEventListener;
    private AdapterBoardCustomer2.OnRefreshListener mOnRefreshListener;

    /**
     * Receives the adapter position of a tapped row.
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

    public void setOnEventListener(AdapterBoardCustomer2.OnEventListener mOnEventListener) {
        this.mOnEventListener = mOnEventListener;
    }

    public void setOnLongEventListener(AdapterBoardCustomer2.OnLongEventListener mOnLongEventListener) {
        this.mOnLongEventListener = mOnLongEventListener;
    }

    public void setOnRefreshListener(AdapterBoardCustomer2.OnRefreshListener mOnRefreshListener) {
        this.mOnRefreshListener = mOnRefreshListener;
    }

    @Override
    public AdapterBoardCustomer2.MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated against the parent for layout params but not attached (false), because
        // RecyclerView attaches row views itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_board_customer, viewGroup, false);
        return new AdapterBoardCustomer2.MyViewHolder(view);
    }

    /**
     * Appends at the end and refreshes every row, rather than notifying a single insertion.
     */
    public void add(BoardCustomer damage) {
        datas.add(damage);
        notifyDataSetChanged();// 목록 최신화
    }

    public void remove(BoardCustomer damage) {
        // Removes the first element that equals damage; if none matches, the list is unchanged but
        // the refresh still runs.
        datas.remove(damage);
        notifyDataSetChanged();// 목록 최신화
    }


    public void addAll(ArrayList<BoardCustomer> damages) {
        // Appends the given items in their order; a null list throws before any refresh happens.
        datas.addAll(damages);
        notifyDataSetChanged();// 목록 최신화
    }

    public void clear() {
        datas.clear();
        notifyDataSetChanged();// 목록 최신화
    }

    /**
     * Gives the same count as getItemCount.
     */
    public int size() {
        return datas.size();
    }

    public BoardCustomer getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside 0 to size() - 1.
        return datas.get(position);
    }


    @Override
    public void onBindViewHolder(AdapterBoardCustomer2.MyViewHolder viewHolder, final int position) {
        BoardCustomer model = datas.get(position);
        viewHolder.tvName.setText(model.job_detail);
        viewHolder.tvPlace.setText(model.job_place);
        // job_time must have at least five characters, so "14:30:00" shows as "14:30"; a shorter
        // value throws StringIndexOutOfBoundsException.
        viewHolder.tvTime.setText(model.job_time.substring(0,5));

        // Hidden first so a reused row does not keep counts from an earlier item; only the four
        // waiting or success statuses below make them visible again.
        viewHolder.tvNum1.setVisibility(View.GONE);
        viewHolder.tvNum2.setVisibility(View.GONE);
        viewHolder.tvNum3.setVisibility(View.GONE);

        // job_status must not be null. Each status picks a palette: 1 for the three waiting
        // states, 3 for ADD BOARD SUCCESSFUL and CUSTOMER START BOARD, 2 for the rejected or
        // passed states, and 5 for FINISH BOARD. A status that matches no branch keeps the label
        // and backgrounds the reused row already had.
        if (model.job_status.equals("CREATE BOARD")) {
            viewHolder.tvStatus.setText(R.string.waiting_work);//Waiting for job
            viewHolder.line1.setBackgroundColor(context.getResources().getColor(R.color.box_status1));
            viewHolder.line2.setBackgroundColor(context.getResources().getColor(R.color.box_status1));
            viewHolder.tvClick.setTextColor(context.getResources().getColor(R.color.box_status1));
            viewHolder.cardBg.setBackgroundResource(R.drawable.app_card_status1);
            viewHolder.tvStatus.setBackgroundResource(R.drawable.app_box_status1);

            viewHolder.tvNum1.setVisibility(View.VISIBLE);
            viewHolder.tvNum2.setVisibility(View.VISIBLE);
            viewHolder.tvNum3.setVisibility(View.VISIBLE);

        }else if (model.job_status.equals("ADD BOARD")) {
            viewHolder.tvStatus.setText(context.getResources().getString(R.string.waiting_customers));//Waiting for customer
            viewHolder.line1.setBackgroundColor(context.getResources().getColor(R.color.box_status1));
            viewHolder.line2.setBackgroundColor(context.getResources().getColor(R.color.box_status1));
            viewHolder.tvClick.setTextColor(context.getResources().getColor(R.color.box_status1));
            viewHolder.cardBg.setBackgroundResource(R.drawable.app_card_status1);
            viewHolder.tvStatus.setBackgroundResource(R.drawable.app_box_status1);

            viewHolder.tvNum1.setVisibility(View.VISIBLE);
            viewHolder.tvNum2.setVisibility(View.VISIBLE);
            viewHolder.tvNum3.setVisibility(View.VISIBLE);

        }else if (model.job_status.equals("WAIT WORKER CONFIRM")) {
            viewHolder.tvStatus.setText(context.getResources().getString(R.string.wait_for_confirmation));//Waiting for confirmation
            viewHolder.line1.setBackgroundColor(context.getResources().getColor(R.color.box_status1));
            viewHolder.line2.setBackgroundColor(context.getResources().getColor(R.color.box_status1));
            viewHolder.tvClick.setTextColor(context.getResources().getColor(R.color.box_status1));
            viewHolder.cardBg.setBackgroundResource(R.drawable.app_card_status1);
            viewHolder.tvStatus.setBackgroundResource(R.drawable.app_box_status1);

            viewHolder.tvNum1.setVisibility(View.VISIBLE);
            viewHolder.tvNum2.setVisibility(View.VISIBLE);
            viewHolder.tvNum3.setVisibility(View.VISIBLE);

        }else if (model.job_status.equals("ADD BOARD SUCCESSFUL")) {
            viewHolder.tvStatus.setText(R.string.appointment_done3);
            viewHolder.line1.setBackgroundColor(context.getResources().getColor(R.color.box_status3));
            viewHolder.line2.setBackgroundColor(context.getResources().getColor(R.color.box_status3));
            viewHolder.tvClick.setTextColor(context.getResources().getColor(R.color.box_status3));
            viewHolder.cardBg.setBackgroundResource(R.drawable.app_card_status3);
            viewHolder.tvStatus.setBackgroundResource(R.drawable.app_box_status3);

            viewHolder.tvNum1.setVisibility(View.VISIBLE);
            viewHolder.tvNum2.setVisibility(View.VISIBLE);
            viewHolder.tvNum3.setVisibility(View.VISIBLE);

        }else if (model.job_status.equals("CUSTOMER REJECTED BOARD")) {
            // From here on, tvNum1 to tvNum3 stay hidden as set before the branch.
            viewHolder.tvStatus.setText(R.string.cancel_board);//Cancel board
            viewHolder.line1.setBackgroundColor(context.getResources().getColor(R.color.box_status2));
            viewHolder.line2.setBackgroundColor(context.getResources().getColor(R.color.box_status2));
            viewHolder.tvClick.setTextColor(context.getResources().getColor(R.color.box_status2));
            viewHolder.cardBg.setBackgroundResource(R.drawable.app_card_status2);
            viewHolder.tvStatus.setBackgroundResource(R.drawable.app_box_status2);

        }else if (model.job_status.equals("WORKER NO RIGHT")) {
            viewHolder.tvStatus.setText(R.string.work_passed);//Work passed
            viewHolder.line1.setBackgroundColor(context.getResources().getColor(R.color.box_status2));
            viewHolder.line2.setBackgroundColor(context.getResources().getColor(R.color.box_status2));
            viewHolder.tvClick.setTextColor(context.getResources().getColor(R.color.box_status2));
            viewHolder.cardBg.setBackgroundResource(R.drawable.app_card_status2);
            viewHolder.tvStatus.setBackgroundResource(R.drawable.app_box_status2);

        }else if (model.job_status.equals("CUSTOMER START BOARD")) {
            viewHolder.tvStatus.setText(R.string.appointment_done3);
            viewHolder.line1.setBackgroundColor(context.getResources().getColor(R.color.box_status3));
            viewHolder.line2.setBackgroundColor(context.getResources().getColor(R.color.box_status3));
            viewHolder.tvClick.setTextColor(context.getResources().getColor(R.color.box_status3));
            viewHolder.cardBg.setBackgroundResource(R.drawable.app_card_status3);
            viewHolder.tvStatus.setBackgroundResource(R.drawable.app_box_status3);

        }else if (model.job_status.equals("WORKER REJECTED BOARD")) {
            viewHolder.tvStatus.setText(R.string.board_canceled);//Board canceled
            viewHolder.line1.setBackgroundColor(context.getResources().getColor(R.color.box_status2));
            viewHolder.line2.setBackgroundColor(context.getResources().getColor(R.color.box_status2));
            viewHolder.tvClick.setTextColor(context.getResources().getColor(R.color.box_status2));
            viewHolder.cardBg.setBackgroundResource(R.drawable.app_card_status2);
            viewHolder.tvStatus.setBackgroundResource(R.drawable.app_box_status2);

        }else if (model.job_status.equals("FINISH BOARD")) {
            viewHolder.tvStatus.setText(R.string.job_status10);
            viewHolder.line1.setBackgroundColor(context.getResources().getColor(R.color.box_status5));
            viewHolder.line2.setBackgroundColor(context.getResources().getColor(R.color.box_status5));
            viewHolder.tvClick.setTextColor(context.getResources().getColor(R.color.box_status5));
            viewHolder.cardBg.setBackgroundResource(R.drawable.app_card_status5);
            viewHolder.tvStatus.setBackgroundResource(R.drawable.app_box_status5);

        }else if (model.job_status.equals("CUSTOMER REJECTED BOARD USER")) {
            // The match is exact, so this longer status never falls into the shorter "CUSTOMER
            // REJECTED BOARD" branch above.
            viewHolder.tvStatus.setText(R.string.customer_canceled_board);//Customer canceled the board
            viewHolder.line1.setBackgroundColor(context.getResources().getColor(R.color.box_status2));
            viewHolder.line2.setBackgroundColor(context.getResources().getColor(R.color.box_status2));
            viewHolder.tvClick.setTextColor(context.getResources().getColor(R.color.box_status2));
            viewHolder.cardBg.setBackgroundResource(R.drawable.app_card_status2);
            viewHolder.tvStatus.setBackgroundResource(R.drawable.app_box_status2);

        }

        // Runs after the status branch, so line1, line2 and tvClick end with these fixed colors
        // for every status; only the card and label backgrounds keep the status palette.
        viewHolder.line1.setBackgroundColor(context.getResources().getColor(R.color.line));
        viewHolder.line2.setBackgroundColor(context.getResources().getColor(R.color.line));
        viewHolder.tvClick.setTextColor(context.getResources().getColor(R.color.white));

        // Defaults for the countdown area: the box and scan hint are hidden and the label is
        // shown. Only the two timed statuses below turn the box and hint back on.
        viewHolder.viewRunTime.setVisibility(View.GONE);
        viewHolder.tvRunTime.setVisibility(View.VISIBLE);
        viewHolder.tvScan.setVisibility(View.GONE);

        // Parses job_date, a space and job_time in the device's default time zone. A value that
        // does not fit yyyy-MM-dd HH:mm:ss throws ParseException, which is caught below and leaves
        // the row as set up to that point.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {

            /*Waiting for List*/
            if (model.job_status.equals("CREATE BOARD")) {

                // Counts down to a deadline 30 minutes before the job start.
                viewHolder.viewRunTime.setVisibility(View.VISIBLE);
                viewHolder.tvScan.setVisibility(View.VISIBLE);

                Date now = new Date();
                Date Date1 = simpleDateFormat.parse(model.job_date + " " + model.job_time);
                Calendar cal = Calendar.getInstance();
                cal.setTime(Date1);
                cal.add(Calendar.MINUTE, -30);

                // Positive while the deadline is ahead, zero or negative once it has passed.
                long diff = cal.getTimeInMillis() - now.getTime();

                long sec = diff / 1000;

                long sec2 = sec % 60;
                // Splits the seconds into days, hours and minutes. Java division truncates toward
                // zero, so once diff is negative every part is zero or below. Example: 2 h 40 min
                // 15 s ahead gives sec 9615, min 40, hour 2, day 0.
                long min = (sec / 60) % 60;
                long hour = (sec / 60 / 60) % 24;
                long day = (sec / 60 / 60) / 24;

                /*Set text*/
                viewHolder.tvRunTime1.setText("");
                // Size and colors are set again on every bind because the expired case shrinks the
                // text to 8sp on a row that may be reused.
                viewHolder.tvRunTime1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);

                /*Set color*/
                viewHolder.tvRunTime.setText(R.string.waiting_work);//Waiting for job
                viewHolder.viewRunTime.setBackgroundResource(R.drawable.bg_card_green);
                viewHolder.tvRunTime1.setTextColor(ContextCompat.getColor(context, R.color.yellow));
                viewHolder.tvRunTime.setTextColor(ContextCompat.getColor(context, R.color.yellow));

                // Shows the largest nonzero unit together with the smaller ones: dd:hh:mm when
                // days remain, hh:mm when hours remain, minutes alone otherwise. The 2 h 40 min
                // example shows "02:40".
                if (day > 0) {
                    viewHolder.tvRunTime1.setText(String.format("%02d", day) + ":" + String.format("%02d", hour) + ":" + String.format("%02d", min));
                } else if (hour > 0) {
                    viewHolder.tvRunTime1.setText(String.format("%02d", hour) + ":" + String.format("%02d", min));
                } else if (min > 0) {
                    viewHolder.tvRunTime1.setText(String.format("%02d", min));
                } else {
                    /*Set text*/
                    viewHolder.tvRunTime1.setTextColor(ContextCompat.getColor(context, R.color.red2));
                    viewHolder.tvRunTime.setTextColor(ContextCompat.getColor(context, R.color.red2));
                    viewHolder.viewRunTime.setBackgroundResource(R.drawable.bg_card_platinum);

                    viewHolder.tvRunTime1.setText(R.string.cancel_board);//Cancel board
                    viewHolder.tvRunTime1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
                    viewHolder.tvRunTime.setVisibility(View.GONE);
                    viewHolder.tvScan.setVisibility(View.GONE);//No scan
                }

            }

            // A separate if rather than else-if; the two statuses differ, so at most one timed
            // block runs. This one counts down to the job start itself, with no 30-minute offset.
            if (model.job_status.equals("CUSTOMER START BOARD")) {

                viewHolder.viewRunTime.setVisibility(View.VISIBLE);
                viewHolder.tvScan.setVisibility(View.VISIBLE);

                Date now = new Date();
                Date Date1 = simpleDateFormat.parse(model.job_date + " " + model.job_time);
                Calendar cal = Calendar.getInstance();
                cal.setTime(Date1);

                long diff = cal.getTimeInMillis() - now.getTime();

                long sec = diff / 1000;

                long sec2 = sec % 60;
                long min = (sec / 60) % 60;
                long hour = (sec / 60 / 60) % 24;
                long day = (sec / 60 / 60) / 24;

                /*Set text*/
                viewHolder.tvRunTime1.setText("");
                viewHolder.tvRunTime1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);

                /*Set color*/
                viewHolder.tvRunTime.setText(R.string.time3);
                // Same layout as the waiting countdown, but in blue with the time3 caption.
                viewHolder.viewRunTime.setBackgroundResource(R.drawable.bg_card_green);
                viewHolder.tvRunTime1.setTextColor(ContextCompat.getColor(context, R.color.blue));
                viewHolder.tvRunTime.setTextColor(ContextCompat.getColor(context, R.color.blue));

                if (day > 0) {
                    viewHolder.tvRunTime1.setText(String.format("%02d", day) + ":" + String.format("%02d", hour) + ":" + String.format("%02d", min));
                } else if (hour > 0) {
                    viewHolder.tvRunTime1.setText(String.format("%02d", hour) + ":" + String.format("%02d", min));
                } else if (min > 0) {
                    viewHolder.tvRunTime1.setText(String.format("%02d", min));
                } else {
                    // Less than a minute to start, or already started: the row turns red and
                    // counts down instead to 110 minutes after the start.
                    viewHolder.tvRunTime1.setTextColor(ContextCompat.getColor(context, R.color.red2));
                    viewHolder.tvRunTime.setTextColor(ContextCompat.getColor(context, R.color.red2));
                    viewHolder.viewRunTime.setBackgroundResource(R.drawable.bg_card_red2);
                    viewHolder.tvRunTime.setVisibility(View.VISIBLE);
                    viewHolder.tvRunTime.setText(R.string.time1);

                    // Remaining time until 110 minutes after the start time
                    Date Date3 = simpleDateFormat.parse(model.job_date + " " + model.job_time);
                    // Parses the same start time again; cal4 is a copy moved 110 minutes later.
                    Calendar cal3 = Calendar.getInstance();
                    cal3.setTime(Date3);

                    Calendar cal4 = Calendar.getInstance();
                    cal4.setTime(cal3.getTime());
                    cal4.add(Calendar.MINUTE, 110);

                    // Uses the same now taken before the first countdown, so both countdowns
                    // measure from one instant.
                    long diff2 = cal4.getTimeInMillis() - now.getTime();

                    long sec0 = diff2 / 1000;

                    long sec1 = sec0 % 60;
                    long min1 = (sec0 / 60) % 60;
                    // No day part is taken. From less than a minute before the start onward, at
                    // most about 1 h 51 min of the window remains. Example: 30 minutes after the
                    // start, 80 minutes remain, so sec0 4800, hour1 1, min1 20, shown as "01:20".
                    long hour1 = (sec0 / 60 / 60) % 24;

                    if (hour1 > 0) {
                        viewHolder.tvRunTime1.setText(String.format("%02d", hour1) + ":" + String.format("%02d", min1));
                    } else if (min1 > 0) {
                        viewHolder.tvRunTime1.setText(String.format("%02d", min1));
                    } else {

                        // Reached once less than a minute of the 110-minute window is left or it
                        // has passed: black text on platinum, the time2 label in small type, and
                        // the caption and scan hint hidden.
                        viewHolder.tvRunTime1.setTextColor(ContextCompat.getColor(context, R.color.black));
                        viewHolder.tvRunTime.setTextColor(ContextCompat.getColor(context, R.color.black));
                        viewHolder.viewRunTime.setBackgroundResource(R.drawable.bg_card_platinum);

                        viewHolder.tvRunTime1.setText(R.string.time2);
                        viewHolder.tvRunTime1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
                        viewHolder.tvRunTime.setVisibility(View.GONE);
                        viewHolder.tvScan.setVisibility(View.GONE);//No scan
                        viewHolder.tvScan.setVisibility(View.GONE);//No scan
                    }
                }

            }

        } catch (Exception e) {
            // Any exception from either countdown is only printed; binding goes on with price,
            // style and counts.
            e.printStackTrace();
        }




        /*--------------------------------------------------------------------------------------------
         * PRICE TYPE
         ---------------------------------------------------------------------------------------------*/

        if (model.job_price_type.equals("1")) {

            // job_price_type must not be null. Type "1", and any value other than "2", shows
            // job_price formatted as money. A null or non-numeric price is swallowed and leaves
            // tvPriceType with its previous text.
            try {
                String job_price = model.job_price;
                double amount = Double.parseDouble(job_price);
                viewHolder.tvPriceType.setText("" + Utils.formatMoney42(amount));
            } catch (Exception e) {

            }

        } else if (model.job_price_type.equals("2")) {

            // Type "2" shows a fixed offer label instead of an amount.
            viewHolder.tvPriceType.setText(R.string.sisters_offer);

        } else {
            try {
                String job_price = model.job_price;
                double amount = Double.parseDouble(job_price);
                viewHolder.tvPriceType.setText(Utils.formatMoney42(amount));

            } catch (Exception e) {

            }

        }

        /*--------------------------------------------------------------------------------------------
         * STYLE
         ---------------------------------------------------------------------------------------------*/

        if (model.job_style.equals("1")) {

            // job_style "1" or "2" picks the place label; any other value leaves tvType as it was
            // on the reused row.
            viewHolder.tvType.setText(R.string.private_place);

        } else if (model.job_style.equals("2")) {

            viewHolder.tvType.setText(R.string.store);

        }

        // Values are joined as text with localized unit words, so a null field prints as "null".
        viewHolder.tvHour.setText(model.job_hour + " " + context.getResources().getString(R.string.hour));
        viewHolder.tvNum.setText(model.job_request_people + " " + context.getResources().getString(R.string.person));
        // The text of tvNum1 to tvNum3 is set for every row, but it shows only for the four
        // statuses that made them visible above.
        viewHolder.tvNum1.setText(context.getResources().getString(R.string.submit_work) + " " + model.worker_wait + " " + context.getResources().getString(R.string.person));
        viewHolder.tvNum2.setText(" " + context.getResources().getString(R.string.interested) + " / " + model.worker_interested + " " + context.getResources().getString(R.string.person));
        // Shows selected workers over the requested count, for example 2/5.
        viewHolder.tvNum3.setText(" " + context.getResources().getString(R.string.selected) + " / " + model.worker_approved + "/" + model.job_request_people + " " + context.getResources().getString(R.string.person));

        viewHolder.tvDate.setText(Utils.dateConvert2(model.job_date));
        // Captures the position from this bind. Every list change triggers a full refresh that
        // rebinds the rows, so after each refresh the captured position matches datas.
        viewHolder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnEventListener != null) {//리스너 설정 안따어준 곳에서 NULL포인트에이스셉션이 남.
                    mOnEventListener.onEvent(position);
                }
            }
        });
        viewHolder.view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (mOnLongEventListener != null) {//리스너 설정 안따어준 곳에서 NULL포인트에이스셉션이 남.
                    mOnLongEventListener.onEvent(position);
                }
                // Returning false leaves the long press unconsumed, so the platform may still
                // deliver the ordinary click on release, and both listeners can fire.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Looks up the row's views once per inflated row, so later binds read fields instead of
     * searching the view tree.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvName,tvPlace,tvTime;
        TextView tvHour,tvNum,tvType;
        TextView tvDate,tvStatus,tvPriceType,tvClick;
        View view;

        /**
         * The countdown box; tvRunTime is its caption, tvRunTime1 the time or state text, and
         * tvScan the scan hint.
         */
        LinearLayout viewRunTime;
        TextView tvRunTime,tvRunTime1,tvScan;

        LinearLayout cardBg;
        View line,line1,line2;
        TextView tvNum1,tvNum2,tvNum3;

        private MyViewHolder(View itemView) {
            super(itemView);

            viewRunTime = itemView.findViewById(R.id.viewRunTime);
            tvRunTime = itemView.findViewById(R.id.tvRunTime);
            tvRunTime1 = itemView.findViewById(R.id.tvRunTime1);
            tvScan = itemView.findViewById(R.id.tvScan);

            tvStatus = itemView.findViewById(R.id.tvStatus);
            cardBg = itemView.findViewById(R.id.cardBg);

            line1 = itemView.findViewById(R.id.line1);
            line2 = itemView.findViewById(R.id.line2);

            tvName = itemView.findViewById(R.id.tvName);
            tvType = itemView.findViewById(R.id.tvType);
            tvHour = itemView.findViewById(R.id.tvHour);
            tvPlace = itemView.findViewById(R.id.tvPlace);
            tvDate = itemView.findViewById(R.id.tvDate);
            tvTime = itemView.findViewById(R.id.tvTime);
            tvPriceType = itemView.findViewById(R.id.tvPriceType);
            tvClick = itemView.findViewById(R.id.tvClick);

            tvNum1 = itemView.findViewById(R.id.tvNum1);
            tvNum2 = itemView.findViewById(R.id.tvNum2);
            tvNum3 = itemView.findViewById(R.id.tvNum3);

            tvNum = itemView.findViewById(R.id.tvNum);
            // The whole row, which receives the tap and long-press handlers.
            view = itemView;
        }
    }
}

/*
 * Binds a list of BoardProvider job posts to row_home_provider cards in a RecyclerView. The owning
 * screen fills the adapter through add, addAll, remove and clear, each of which refreshes the
 * whole list, and registers callbacks for row taps and long presses. For each row,
 * onBindViewHolder loads the profile picture, colours the avatar border by level, formats score,
 * distance, price and counters, and styles the card by job_status. It also counts down first to
 * thirty minutes before the job and then to its start. Tapping the avatar or name opens the
 * customer profile, and tapping the score opens the customer's reviews.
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class AdapterHomeProvider extends RecyclerView.Adapter<AdapterHomeProvider.MyViewHolder> {

    /**
     * Used for resources, Glide and startActivity. The constructor only accepts an Activity, so
     * the intents fired from row clicks start from an activity context and need no new-task flag.
     */
    Context context;
    /**
     * Backing list owned by this adapter. Every mutator below changes it and then calls
     * notifyDataSetChanged, so all rows are rebound and the positions captured by their click
     * listeners stay in step with this list.
     */
    private ArrayList<BoardProvider> datas;
    private OnEventListener mOnEventListener;
    private OnLongEventListener mOnLongEventListener;
    private OnRefreshListener mOnRefreshListener;

    /**
     * Receives the bind-time position of a tapped row; callers can turn it back into an item with
     * getItem.
     */
    public interface OnEventListener {
        void onEvent(int position);
    }

    /**
     * Receives the bind-time position of a long-pressed row.
     */
    public interface OnLongEventListener {
        void onEvent(int position);
    }

    public interface OnRefreshListener {
        void onEvent();
    }

    public void setOnEventListener(OnEventListener onEventListener) {
        mOnEventListener = onEventListener;
    }

    public void setOnLongEventListener(OnLongEventListener onEventListener) {
        mOnLongEventListener = onEventListener;
    }

    public void setOnRefreshListener(OnRefreshListener onEventListener) {
        mOnRefreshListener = onEventListener;
    }

    /**
     * Starts with an empty list; rows appear only after add or addAll.
     */
    public AdapterHomeProvider(Activity context) {
        this.datas = new ArrayList<>();
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only so the layout params from the row XML are applied.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_home_provider, viewGroup, false);
        return new MyViewHolder(view);
    }

    public void add(BoardProvider mItem) {
        datas.add(mItem);
        notifyDataSetChanged();
    }

    /**
     * ArrayList.remove drops the first element equal to the argument; if none matches the list is
     * unchanged but the list is still refreshed.
     */
    public void remove(BoardProvider damage) {
        datas.remove(damage);
        notifyDataSetChanged();
    }

    /**
     * Appends after existing items rather than replacing them, so call clear first for a fresh
     * load.
     */
    public void addAll(ArrayList<BoardProvider> mItems) {
        datas.addAll(mItems);
        notifyDataSetChanged();
    }

    public void clear() {
        datas.clear();
        notifyDataSetChanged();
    }

    public int size() {
        return datas.size();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0..size()-1.
     */
    public BoardProvider getItem(int po) {
        return datas.get(po);
    }


    @SuppressLint("SimpleDateFormat")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, final int position) {

        // The model is read once per bind, and the anonymous listeners below close over this
        // instance.
        final BoardProvider model = datas.get(position);

        // The drawable icon shows while loading. Glide replaces any earlier request on the same
        // ImageView, so a recycled row does not receive the previous item's picture.
        Glide.with(context).load(model.profile_image).placeholder(R.drawable.icon).into(myViewHolder.img);

        myViewHolder.tvName.setText(model.first_name);
        // An empty level string gets the lowest border colour and no crown, the same result as a
        // value that fails to parse.
        if (model.level.isEmpty()) {
            myViewHolder.img.setBorderColor(context.getResources().getColor(R.color.level5));
            myViewHolder.imageCrown.setVisibility(View.GONE);
        } else {
            try {
                // Levels fall into bands of five, each with its own border colour, and the crown
                // appears from 11 upward. For example, "12" lands in 11..15, giving colour level15
                // with the crown visible, and "3" gives level5 with no crown.
                int level = Integer.parseInt(model.level);
                if (level >= 0 && level <= 5) {
                    myViewHolder.img.setBorderColor(context.getResources().getColor(R.color.level5));
                    myViewHolder.imageCrown.setVisibility(View.GONE);
                } else if (level >= 6 && level <= 10) {
                    myViewHolder.img.setBorderColor(context.getResources().getColor(R.color.level10));
                    myViewHolder.imageCrown.setVisibility(View.GONE);
                } else if (level >= 11 && level <= 15) {
                    myViewHolder.img.setBorderColor(context.getResources().getColor(R.color.level15));
                    myViewHolder.imageCrown.setVisibility(View.VISIBLE);
                } else if (level >= 16 && level <= 20) {
                    myViewHolder.img.setBorderColor(context.getResources().getColor(R.color.level20));
                    myViewHolder.imageCrown.setVisibility(View.VISIBLE);
                } else if (level >= 21 && level <= 25) {
                    myViewHolder.img.setBorderColor(context.getResources().getColor(R.color.level25));
                    myViewHolder.imageCrown.setVisibility(View.VISIBLE);
                } else if (level >= 26 && level <= 30) {
                    myViewHolder.img.setBorderColor(context.getResources().getColor(R.color.level30));
                    myViewHolder.imageCrown.setVisibility(View.VISIBLE);
                } else if (level >= 31 && level <= 35) {
                    myViewHolder.img.setBorderColor(context.getResources().getColor(R.color.level35));
                    myViewHolder.imageCrown.setVisibility(View.VISIBLE);
                } else if (level >= 36 && level <= 40) {
                    myViewHolder.img.setBorderColor(context.getResources().getColor(R.color.level40));
                    myViewHolder.imageCrown.setVisibility(View.VISIBLE);
                } else if (level >= 41 && level <= 45) {
                    myViewHolder.img.setBorderColor(context.getResources().getColor(R.color.level45));
                    myViewHolder.imageCrown.setVisibility(View.VISIBLE);
                } else if (level >= 46) {
                    myViewHolder.img.setBorderColor(context.getResources().getColor(R.color.level50));
                    myViewHolder.imageCrown.setVisibility(View.VISIBLE);
                }
            } catch (Exception ex) {
                // Reached when the level text is not an integer, for example "A" or "5.5".
                myViewHolder.img.setBorderColor(context.getResources().getColor(R.color.level5));
                myViewHolder.imageCrown.setVisibility(View.GONE);
            }

        }

        // A null or non-numeric score shows as "-" instead of ending the bind.
        try {
            double avg = Double.parseDouble(model.score);
            // A parsed score is shown only when there is at least one review. With score "4.26"
            // and num_review 3 the text is "4.3"; with num_review 0 it is "-" whatever the score.
            if (model.num_review != 0) {
                myViewHolder.tvScore.setText(String.format("%,.1f", avg * 1.0));
            } else {
                myViewHolder.tvScore.setText("-");
            }
        } catch (Exception ex) {
            myViewHolder.tvScore.setText("-");
        }

        // Shows the raw level text, so an unparsable value still appears here as it came.
        myViewHolder.tvLevel.setText(model.level);
        // Concatenating with "" makes the argument a String, so setText treats it as text rather
        // than as a resource id.
        myViewHolder.tvAge.setText(Utils.getAge(model.customer_birthdate) + "");
        // Multiplying by 1.0 promotes the value to double, which the %f conversion requires. In an
        // English locale 1234 becomes "1,234.00".
        myViewHolder.tvPoint.setText(String.format("%,.2f", model.credits_remaining * 1.0));
        try {
            // A distance of "12.345" is shown as "12.3 km"; a null or non-numeric value is shown
            // as "- km".
            double distance = Double.parseDouble(model.distance);

            myViewHolder.tvDistance.setText(String.format("%,.1f", distance * 1.0) + " km");
        } catch (Exception ex) {
            myViewHolder.tvDistance.setText("- km");
        }
        myViewHolder.tvDetail.setText(model.job_detail);
        myViewHolder.tvPlace.setText(model.job_place);
        // Keeps the first five characters, so "14:30:00" shows as "14:30". A job_time shorter than
        // five characters throws here.
        myViewHolder.tvTime.setText(model.job_time.substring(0, 5));
        myViewHolder.tvHour.setText(model.job_hour + " " + context.getResources().getString(R.string.hour));
        // The three counters read as waiting count, interested count, and approved out of
        // requested people, each followed by the localised "person" word.
        myViewHolder.tvNum1.setText(context.getResources().getString(R.string.submit_work) + " " + model.worker_wait + " " + context.getResources().getString(R.string.person));
        myViewHolder.tvNum2.setText(" " + context.getResources().getString(R.string.interested) + " / " + model.worker_interested + " " + context.getResources().getString(R.string.person));
        myViewHolder.tvNum3.setText(" " + context.getResources().getString(R.string.selected) + " / " + model.worker_approved + "/" + model.job_request_people + " " + context.getResources().getString(R.string.person));
        myViewHolder.tvDate.setText(Utils.dateConvert2(model.job_date));

        // Tapping the avatar and tapping the name both open the customer's profile, keyed by
        // customer_id.
        myViewHolder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ActivityProfileCustomer.class);
                intent.putExtra("id", model.customer_id);
                context.startActivity(intent);
            }
        });

        myViewHolder.tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ActivityProfileCustomer.class);
                intent.putExtra("id", model.customer_id);
                context.startActivity(intent);
            }
        });

        // Price type "1" and any unlisted type both show the formatted price alone. If the price
        // does not parse, tvCost is not set on that path.
        if (model.job_price_type.equals("1")) {
            try {
                double price = Double.parseDouble(model.job_price);

                myViewHolder.tvCost.setText("" + Utils.formatMoney42(price));
            } catch (Exception e) {

            }

        } else if (model.job_price_type.equals("2")) {
            myViewHolder.tvCost.setText(R.string.sisters_offer);
            // With price type "2", a price of exactly "0" or one that cannot be parsed shows only
            // the offer label; any other value is appended in brackets.
            if (!model.job_price.equals("0")) {
                try {
                    double price = Double.parseDouble(model.job_price);
                    myViewHolder.tvCost.setText(context.getResources().getString(R.string.sisters_offer) + " ( " + Utils.formatMoney42(price) + " )");
                } catch (Exception e) {

                }
            }

        } else {
            // Fallback for any job_price_type other than "1" and "2".
            try {
                double price = Double.parseDouble(model.job_price);

                myViewHolder.tvCost.setText(Utils.formatMoney42(price));
            } catch (Exception e) {

            }
        }

        // Each known status sets the label, the card and status-box drawables, and colour group
        // status1, status2 or status3. A status not listed here leaves these views as they were.
        if (model.job_status.equals("CREATE BOARD")) {
            myViewHolder.tvStatus.setText(R.string.waiting_work);
            myViewHolder.line1.setBackgroundColor(context.getResources().getColor(R.color.box_status1));
            myViewHolder.line2.setBackgroundColor(context.getResources().getColor(R.color.box_status1));
            myViewHolder.line3.setBackgroundColor(context.getResources().getColor(R.color.box_status1));
            myViewHolder.tvClick.setTextColor(context.getResources().getColor(R.color.box_status1));
            myViewHolder.cardBg.setBackgroundResource(R.drawable.app_card_status1);
            myViewHolder.tvStatus.setBackgroundResource(R.drawable.app_box_status1);
        } else if (model.job_status.equals("ADD BOARD")) {
            myViewHolder.tvStatus.setText(context.getResources().getString(R.string.waiting_customers));
            myViewHolder.line1.setBackgroundColor(context.getResources().getColor(R.color.box_status1));
            myViewHolder.line2.setBackgroundColor(context.getResources().getColor(R.color.box_status1));
            myViewHolder.line3.setBackgroundColor(context.getResources().getColor(R.color.box_status1));
            myViewHolder.tvClick.setTextColor(context.getResources().getColor(R.color.box_status1));
            myViewHolder.cardBg.setBackgroundResource(R.drawable.app_card_status1);
            myViewHolder.tvStatus.setBackgroundResource(R.drawable.app_box_status1);
        } else if (model.job_status.equals("WAIT WORKER CONFIRM")) {
            myViewHolder.tvStatus.setText(context.getResources().getString(R.string.staus_worker_wait));
            myViewHolder.line1.setBackgroundColor(context.getResources().getColor(R.color.box_status1));
            myViewHolder.line2.setBackgroundColor(context.getResources().getColor(R.color.box_status1));
            myViewHolder.line3.setBackgroundColor(context.getResources().getColor(R.color.box_status1));
            myViewHolder.tvClick.setTextColor(context.getResources().getColor(R.color.box_status1));
            myViewHolder.cardBg.setBackgroundResource(R.drawable.app_card_status1);
            myViewHolder.tvStatus.setBackgroundResource(R.drawable.app_box_status1);
        } else if (model.job_status.equals("ADD BOARD SUCCESSFUL")) {
            myViewHolder.tvStatus.setText(R.string.appointment_done);
            myViewHolder.line1.setBackgroundColor(context.getResources().getColor(R.color.box_status3));
            myViewHolder.line2.setBackgroundColor(context.getResources().getColor(R.color.box_status3));
            myViewHolder.line3.setBackgroundColor(context.getResources().getColor(R.color.box_status3));
            myViewHolder.tvClick.setTextColor(context.getResources().getColor(R.color.box_status3));
            myViewHolder.cardBg.setBackgroundResource(R.drawable.app_card_status3);
            myViewHolder.tvStatus.setBackgroundResource(R.drawable.app_box_status3);
        } else if (model.job_status.equals("CUSTOMER REJECTED BOARD")) {
            myViewHolder.tvStatus.setText(R.string.cancel_board);
            myViewHolder.line1.setBackgroundColor(context.getResources().getColor(R.color.box_status2));
            myViewHolder.line2.setBackgroundColor(context.getResources().getColor(R.color.box_status2));
            myViewHolder.line3.setBackgroundColor(context.getResources().getColor(R.color.box_status2));
            myViewHolder.tvClick.setTextColor(context.getResources().getColor(R.color.box_status2));
            myViewHolder.cardBg.setBackgroundResource(R.drawable.app_card_status2);
            myViewHolder.tvStatus.setBackgroundResource(R.drawable.app_box_status2);
        } else if (model.job_status.equals("WORKER NO RIGHT")) {
            myViewHolder.tvStatus.setText(R.string.work_passed);
            myViewHolder.line1.setBackgroundColor(context.getResources().getColor(R.color.box_status2));
            myViewHolder.line2.setBackgroundColor(context.getResources().getColor(R.color.box_status2));
            myViewHolder.line3.setBackgroundColor(context.getResources().getColor(R.color.box_status2));
            myViewHolder.tvClick.setTextColor(context.getResources().getColor(R.color.box_status2));
            myViewHolder.cardBg.setBackgroundResource(R.drawable.app_card_status2);
            myViewHolder.tvStatus.setBackgroundResource(R.drawable.app_box_status2);
        } else if (model.job_status.equals("CUSTOMER START BOARD")) {
            myViewHolder.tvStatus.setText(R.string.appointment_done);
            myViewHolder.line1.setBackgroundColor(context.getResources().getColor(R.color.box_status3));
            myViewHolder.line2.setBackgroundColor(context.getResources().getColor(R.color.box_status3));
            myViewHolder.line3.setBackgroundColor(context.getResources().getColor(R.color.box_status3));
            myViewHolder.tvClick.setTextColor(context.getResources().getColor(R.color.box_status3));
            myViewHolder.cardBg.setBackgroundResource(R.drawable.app_card_status3);
            myViewHolder.tvStatus.setBackgroundResource(R.drawable.app_box_status3);
        } else if (model.job_status.equals("WORKER REJECTED BOARD")) {
            myViewHolder.tvStatus.setText(R.string.board_canceled);
            myViewHolder.line1.setBackgroundColor(context.getResources().getColor(R.color.box_status2));
            myViewHolder.line2.setBackgroundColor(context.getResources().getColor(R.color.box_status2));
            myViewHolder.line3.setBackgroundColor(context.getResources().getColor(R.color.box_status2));
            myViewHolder.tvClick.setTextColor(context.getResources().getColor(R.color.box_status2));
            myViewHolder.cardBg.setBackgroundResource(R.drawable.app_card_status2);
            myViewHolder.tvStatus.setBackgroundResource(R.drawable.app_box_status2);
        } else if (model.job_status.equals("FINISH BOARD")) {
            myViewHolder.tvStatus.setText(R.string.board_ended);
            myViewHolder.line1.setBackgroundColor(context.getResources().getColor(R.color.box_status2));
            myViewHolder.line2.setBackgroundColor(context.getResources().getColor(R.color.box_status2));
            myViewHolder.line3.setBackgroundColor(context.getResources().getColor(R.color.box_status2));
            myViewHolder.tvClick.setTextColor(context.getResources().getColor(R.color.box_status2));
            myViewHolder.cardBg.setBackgroundResource(R.drawable.app_card_status2);
            myViewHolder.tvStatus.setBackgroundResource(R.drawable.app_box_status2);
        } else if (model.job_status.equals("CUSTOMER REJECTED BOARD USER")) {
            myViewHolder.tvStatus.setText(R.string.customer_canceled_board);
            myViewHolder.line1.setBackgroundColor(context.getResources().getColor(R.color.box_status2));
            myViewHolder.line2.setBackgroundColor(context.getResources().getColor(R.color.box_status2));
            myViewHolder.line3.setBackgroundColor(context.getResources().getColor(R.color.box_status2));
            myViewHolder.tvClick.setTextColor(context.getResources().getColor(R.color.box_status2));
            myViewHolder.cardBg.setBackgroundResource(R.drawable.app_card_status2);
            myViewHolder.tvStatus.setBackgroundResource(R.drawable.app_box_status2);
        }

        // These run after the status branch, so the three divider lines always end up in the line
        // colour and tvClick always ends up white, whatever the status. Only the label, card and
        // status box keep their status styling.
        myViewHolder.line1.setBackgroundColor(context.getResources().getColor(R.color.line));
        myViewHolder.line2.setBackgroundColor(context.getResources().getColor(R.color.line));
        myViewHolder.line3.setBackgroundColor(context.getResources().getColor(R.color.line));
        myViewHolder.tvClick.setTextColor(context.getResources().getColor(R.color.white));


        // Expects job_date as yyyy-MM-dd and job_time as HH:mm:ss, joined by one space, and parses
        // them in the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date now = new Date();
            Date d1 = sdf.parse(model.job_date + " " + model.job_time);

            Calendar cal = Calendar.getInstance();
            cal.setTime(d1); //sets calendar time/date
            // The first countdown targets thirty minutes before the start time.
            cal.add(Calendar.MINUTE, -30);

            // Seconds left are split into days, hours and minutes. For example, a cutoff 2 days 3
            // hours 15 minutes away gives diff 184500, so day 2, hour 3, min 15, shown as
            // "02:03:15". Once the cutoff passes, diff is negative and so are all the parts.
            long diff = (cal.getTimeInMillis() - now.getTime()) / 1000L;
            long sec = diff % 60;
            long min = (diff / 60) % 60;
            long hour = (diff / (60 * 60)) % 24;
            long day = (diff / (60 * 60 * 24));

            /*---------------------------------------run time------------------------------------*/
            // Countdown until 30 minutes before the job starts
            myViewHolder.tvRunTime1.setText("");
            // Every bind restores the running style, because a recycled holder may still carry the
            // hidden label, small text and grey card of a timed-out row.
            myViewHolder.tvRunTime.setText(R.string.timed_join);
            myViewHolder.tvRunTime.setVisibility(View.VISIBLE);
            myViewHolder.tvRunTime1.setTextSize(TypedValue.COMPLEX_UNIT_PT, 19);
            myViewHolder.viewRunTime.setBackgroundResource(R.drawable.bg_card_green);
            myViewHolder.tvRunTime1.setTextColor(ContextCompat.getColor(context, R.color.blue));
            myViewHolder.tvRunTime.setTextColor(ContextCompat.getColor(context, R.color.blue));
            // Days are shown only when at least one whole day remains; otherwise the display drops
            // to hh:mm and then to mm alone.
            if (day > 0) {
                myViewHolder.tvRunTime1.setText(String.format("%02d", day) + ":" + String.format("%02d", hour) + ":" + String.format("%02d", min));
            } else {
                if (hour > 0) {
                    myViewHolder.tvRunTime1.setText(String.format("%02d", hour) + ":" + String.format("%02d", min));
                } else {
                    // Minutes alone are shown only while min is positive. Under one minute, or
                    // after the cutoff, control moves on to the second countdown.
                    if (min > 0) {
                        myViewHolder.tvRunTime1.setText(String.format("%02d", min));
                    } else {
                        Date now1 = new Date();
                        // The same date is parsed again but without the thirty-minute shift, so
                        // this countdown runs to the actual start time and is drawn in red.
                        Date d2 = sdf.parse(model.job_date + " " + model.job_time);

                        Calendar cal1 = Calendar.getInstance();
                        cal1.setTime(d2); //sets calendar time/date


                        // For example, ten minutes after the cutoff the first diff is -600 and
                        // fails every test, while this diff is 1200, giving min1 20 and the text
                        // "20".
                        long diff1 = (cal1.getTimeInMillis() - now1.getTime()) / 1000L;
                        long sec1 = diff1 % 60;
                        long min1 = (diff1 / 60) % 60;
                        long hour1 = (diff1 / (60 * 60)) % 24;
                        long day1 = (diff1 / (60 * 60 * 24));

                        // Countdown until the job starts
                        myViewHolder.tvRunTime1.setText("");
                        myViewHolder.tvRunTime.setText(R.string.time3);
                        myViewHolder.viewRunTime.setBackgroundResource(R.drawable.bg_card_green);
                        myViewHolder.tvRunTime1.setTextColor(ContextCompat.getColor(context, R.color.red2));
                        myViewHolder.tvRunTime.setTextColor(ContextCompat.getColor(context, R.color.red2));
                        if (day1 > 0) {
                            myViewHolder.tvRunTime1.setText(String.format("%02d", day1) + ":" + String.format("%02d", hour1) + ":" + String.format("%02d", min1));
                        } else {
                            if (hour1 > 0) {
                                myViewHolder.tvRunTime1.setText(String.format("%02d", hour1) + ":" + String.format("%02d", min1));
                            } else {
                                if (min1 > 0) {
                                    myViewHolder.tvRunTime1.setText(String.format("%02d", min1));
                                } else {
                                    //หมดเวลา
                                    myViewHolder.tvRunTime1.setTextColor(ContextCompat.getColor(context, R.color.black));
                                    // Reached when less than one minute remains before the start
                                    // or the start has passed. The countdown label is hidden, the
                                    // text shrinks to 8pt and the card turns platinum.
                                    myViewHolder.tvRunTime.setTextColor(ContextCompat.getColor(context, R.color.black));
                                    myViewHolder.viewRunTime.setBackgroundResource(R.drawable.bg_card_platinum);
                                    myViewHolder.tvRunTime1.setText(R.string.timed_out);
                                    myViewHolder.tvRunTime1.setTextSize(TypedValue.COMPLEX_UNIT_PT, 8);
                                    myViewHolder.tvRunTime.setVisibility(View.GONE);
                                }
                            }
                        }
                    }

                }
            }
        } catch (ParseException e1) {
            // If the date or time does not parse, the stack trace is printed and none of the
            // countdown views are updated for this row.
            e1.printStackTrace();
        }
        /*---------------------------------------run time------------------------------------*/
        if (model.job_style.equals("1")) {
            // Only styles "1" and "2" set a type label; any other value leaves tvType unchanged.
            myViewHolder.tvType.setText(R.string.private_place);
        } else if (model.job_style.equals("2")) {
            myViewHolder.tvType.setText(R.string.store);
        }

        myViewHolder.viewScore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ActivityReviewCustomer.class);
                // Prefixing "" makes the extra a String whatever type user_id has, so the review
                // screen reads it as a string under "user_id".
                intent.putExtra("user_id", "" + model.user_id);
                context.startActivity(intent);
            }
        });

        // Row taps go to the registered listener with the position this row was bound at; with no
        // listener set, the tap does nothing.
        myViewHolder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnEventListener != null) {
                    mOnEventListener.onEvent(position);
                }
            }
        });

        myViewHolder.view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (mOnLongEventListener != null) {
                    mOnLongEventListener.onEvent(position);
                }

                // Returning false leaves the long press unconsumed, so the platform still delivers
                // the normal click on release and mOnEventListener fires after
                // mOnLongEventListener.
                return false;
            }
        });


    }

    /**
     * Same count as size(), which RecyclerView uses to decide how many rows to bind.
     */
    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Caches the row's child views once per inflated layout so onBindViewHolder does not repeat
     * findViewById lookups on every bind.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout viewScore;
        TextView tvDistance;
        ImageView imageCrown;
        CircleImageView img;
        View line1, line2, line3;
        LinearLayout cardBg;
        TextView tvName, tvScore, tvAge, tvLevel, tvPoint, tvStatus, tvCost, tvClick, tvRunTime, tvRunTime1, tvDetail, tvType,
                tvHour, tvDate, tvTime, tvPlace, tvNum1, tvNum2, tvNum3;
        View line, view;
        LinearLayout viewRunTime;

        /**
         * Private, so holders are only created through onCreateViewHolder with a row_home_provider
         * layout whose ids match the lookups below.
         */
        private MyViewHolder(View v) {
            super(v);
            img = v.findViewById(R.id.img);
            viewScore = v.findViewById(R.id.viewScore);
            tvScore = v.findViewById(R.id.tvScore);
            tvDistance = v.findViewById(R.id.tvDistance);
            imageCrown = v.findViewById(R.id.imageCrown);

            tvName = v.findViewById(R.id.tvName);
            tvAge = v.findViewById(R.id.tvAge);
            tvPoint = v.findViewById(R.id.tvPoint);
            tvLevel = v.findViewById(R.id.tvLevel);
            tvStatus = v.findViewById(R.id.tvStatus);
            tvCost = v.findViewById(R.id.tvCost);
            line1 = v.findViewById(R.id.line1);
            line2 = v.findViewById(R.id.line2);
            line3 = v.findViewById(R.id.line3);
            cardBg = v.findViewById(R.id.cardBg);
            tvClick = v.findViewById(R.id.tvClick);
            tvRunTime = v.findViewById(R.id.tvRunTime);
            tvRunTime1 = v.findViewById(R.id.tvRunTime1);
            viewRunTime = v.findViewById(R.id.viewRunTime);
            tvDetail = v.findViewById(R.id.tvDetail);
            tvType = v.findViewById(R.id.tvType);
            tvHour = v.findViewById(R.id.tvHour);
            tvDate = v.findViewById(R.id.tvDate);
            tvTime = v.findViewById(R.id.tvTime);
            tvPlace = v.findViewById(R.id.tvPlace);
            tvNum1 = v.findViewById(R.id.tvNum1);
            tvNum2 = v.findViewById(R.id.tvNum2);
            tvNum3 = v.findViewById(R.id.tvNum3);
            // The root view is kept for the row-wide click and long-press listeners.
            view = v;
        }

    }
}

/*
 * A RecyclerView adapter that shows a list of WorkerInfo records as rows of the row_buddy5_done
 * layout, and turns each row's buttons into server requests. onBindViewHolder fills a cached
 * MyViewHolder with the record's profile image, hashtags (through a nested AdapterHashtag), body
 * figures, vaccine state, price, face percentage, age, distance and status badges. The reject,
 * approve and cancel buttons each show a confirm dialog and then post the row's ids through the
 * shared ServiceApi. On success the row is dropped from datas and
 * ActivityBoardDetailCustomer.getData() is called, so the adapter must be built with that activity
 * for those callbacks to work. Row taps and long presses are passed on, by position, to listeners
 * that may be left unset.
 */
package com.kr.okka.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.kr.okka.R;
import com.kr.okka.activity.ActivityBoardDetailCustomer;
import com.kr.okka.activity.ActivityReviewWorker;
import com.kr.okka.model.WorkerInfo;
import com.kr.okka.utils.Constants;
import com.kr.okka.utils.ServiceApi;
import com.kr.okka.utils.Utils;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class AdapterWorkerListDone extends RecyclerView.Adapter<AdapterWorkerListDone.MyViewHolder> {

    /**
     * Null until setOnEventListener is called; the row click handler checks for null, so an unset
     * listener just ignores taps.
     */
    private OnEventListener mOnEventListener;
    /**
     * Null until set; long presses are ignored while it is null.
     */
    private OnLongEventListener mOnLongEventListener;


    private OnRefreshListener mOnRefreshListener;
    /**
     * Backing list owned by the adapter; each mutator below changes it and then calls
     * notifyDataSetChanged, so every visible row is rebound.
     */
    private ArrayList<WorkerInfo> datas = new ArrayList<>();
    Context context;
    /**
     * One ServiceApi per adapter, initialised with the activity in the constructor and shared by
     * the three button actions of every row.
     */
    ServiceApi serviceConnection;

    /**
     * Takes an Activity rather than a Context because onBindViewHolder casts context to Activity
     * for AdapterHashtag and the button callbacks cast it to ActivityBoardDetailCustomer.
     */
    public AdapterWorkerListDone(Activity context) {
        this.context = context;
        serviceConnection = new ServiceApi();
        serviceConnection.init(context);
    }

    /**
     * Receives the adapter position that was captured when the row was last bound.
     */
    public interface OnEventListener {
        void onEvent(int potision);
    }

    public void setOnEventListener(OnEventListener listener) {
        mOnEventListener = listener;
    }

    public interface OnLongEventListener {
        void onEvent(int potision);
    }

    public void setOnLongEventListener(OnLongEventListener listener) {
        mOnLongEventListener = listener;
    }

    public interface OnRefreshListener {
        void onEvent();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    @Override
    public AdapterWorkerListDone.MyViewHolder onCreateViewHolder(final ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; the parent is
        // passed only so the layout params are resolved.
        View itemView = LayoutInflater
                .from(viewGroup.getContext())
                .inflate(R.layout.row_buddy5_done, viewGroup, false);
        return new MyViewHolder(itemView);
    }

    /**
     * Appends to the end; duplicates are allowed, and the whole list is redrawn instead of a
     * single insert notification.
     */
    public void add(WorkerInfo damage) {
        datas.add(damage);
        notifyDataSetChanged();
    }

    /**
     * Removes the first element equal to the argument by WorkerInfo.equals; if none matches the
     * list is unchanged but a full refresh still happens.
     */
    public void remove(WorkerInfo damage) {
        datas.remove(damage);
        notifyDataSetChanged();
    }

    /**
     * Appends in the given order after the existing rows; a null argument makes ArrayList.addAll
     * throw.
     */
    public void addAll(ArrayList<WorkerInfo> damages) {
        datas.addAll(damages);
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
    public WorkerInfo getItem(int position) {
        return datas.get(position);
    }

    @Override
    public void onBindViewHolder(MyViewHolder viewHolder, final int position) {
        // Held as a final local so the click callbacks below act on this exact record even after
        // the list shifts.
        final WorkerInfo model = datas.get(position);

        viewHolder.list.setVisibility(View.VISIBLE);

        // Each badge is first reset and then set on both branches because holders are recycled and
        // would otherwise keep the previous record's state.
        viewHolder.viewFavorite.setVisibility(View.GONE);
        if(model.status_recommend2 == 1){
            viewHolder.viewFavorite.setVisibility(View.VISIBLE);
        }else{
            viewHolder.viewFavorite.setVisibility(View.GONE);
        }

        viewHolder.imgCheck.setVisibility(View.GONE);
        // status_card is compared as the string "2" and must be non-null here.
        if(model.status_card.equals("2")){
            viewHolder.imgCheck.setVisibility(View.VISIBLE);
        }else{
            viewHolder.imgCheck.setVisibility(View.GONE);
        }

        viewHolder.viewOffLine.setVisibility(View.GONE);
        viewHolder.viewOnLine.setVisibility(View.GONE);
        // Exactly one of the two indicators ends up visible: "1" shows online, and any other
        // value, including an empty string, shows offline.
        if(model.is_online.equals("1")){
            viewHolder.viewOnLine.setVisibility(View.VISIBLE);
        }else{
            viewHolder.viewOffLine.setVisibility(View.VISIBLE);
        }

        // 프로파일 사진
        if(!model.banner_all.isEmpty()) {
            Picasso.get().load(Constants.HEAD_IMG+model.banner_all).into(viewHolder.imgAll);
        }else{
            Picasso.get().cancelRequest(viewHolder.imgAll);
            Glide.with(context)
                    .load("")
                    .placeholder(R.drawable.dot_background)
                    .into(viewHolder.imgAll);
        }

        // 해쉬태그
        viewHolder.adapterHashtag = new AdapterHashtag((Activity) context);
        FlexboxLayoutManager layoutManager1 = new FlexboxLayoutManager(context);

        viewHolder.list.setLayoutManager(layoutManager1);
        viewHolder.list.setAdapter(viewHolder.adapterHashtag);
        viewHolder.list.setNestedScrollingEnabled(true);
        viewHolder.adapterHashtag.clear();
        viewHolder.adapterHashtag.addAll(model.hashtag);

        // 닉네임
        if(!model.first_name.isEmpty()) {
            viewHolder.tvName.setText(model.first_name);
        }

        // 별점
        double ss = model.score*1.0;
        if(model.num_review != 0) {
            viewHolder.tvScore.setText(String.format("%,.1f", ss));
        }else{
            viewHolder.tvScore.setText("-");
        }

        // 체중
        if(model.weight.isEmpty()) {
            viewHolder.tvKg.setText("0 kg");
        }else{

            viewHolder.tvKg.setText(model.weight+" kg");
        }

        // 신장
        if(model.height.isEmpty()) {
            viewHolder.tvCm.setText("0 cm");
        }else{
            viewHolder.tvCm.setText(model.height+" cm");
        }

        // 3사이즈
        String shape_chest = "", shape_waist = "", shape_hip = "";
        if(model.shape_chest.isEmpty()) {
            shape_chest = "0";
        }else{
            shape_chest = model.shape_chest;
        }

        if(model.shape_waist.isEmpty()) {
            shape_waist = "0";
        }else{
            shape_waist = model.shape_waist;
        }

        if(model.shape_hip.isEmpty()) {
            shape_hip = "0";
        }else{
            shape_hip = model.shape_hip;
        }

        viewHolder.tvShape.setText(shape_chest+ "-" +shape_waist+ "-" +shape_hip);


        // 거주지
        viewHolder.tvLocation.setText(model.province);

        // 백신
        if(model.covid_vaccine.equals("0")){
            viewHolder.tvVac.setText(R.string.not_injected);
        }else if(model.covid_vaccine.equals("1")) {
            viewHolder.tvVac.setText(R.string.incomplete_injection);
        }
        else if(model.covid_vaccine.equals("2")) {
            viewHolder.tvVac.setText(R.string.injected);
        }else{
            viewHolder.tvVac.setText("");
        }

        // 일감 특징
        viewHolder.tvRemark.setText(model.job_remark);
        // The text is always set, but its container is shown only when job_remark is non-empty.
        viewHolder.viewRemark.setVisibility(View.GONE);
        if(model.job_remark.isEmpty()){
            viewHolder.viewRemark.setVisibility(View.GONE);
        }else {
            viewHolder.viewRemark.setVisibility(View.VISIBLE);
        }


        // 일금액
        if (model.job_price_type == 1) {
            // Types 1 and other differ only in padding spaces; an unparsable price clears tvCost.
            try {
                String rr = model.job_price.toString();
                double ss1 = Double.parseDouble(rr);
                viewHolder.tvCost.setText(" " + Utils.formatMoney42(ss1)+" ");
            } catch (Exception e) {
                viewHolder.tvCost.setText("");
            }
        } else if (model.job_price_type == 2) {
            viewHolder.tvCost.setText(R.string.sisters_offer);
            // For type 2, "0" means no amount, so only the offer label is shown; any other value
            // replaces the label with the bracketed amount. A non-numeric price keeps the offer
            // label.
            if(!model.job_price.equals("0")) {
                try {
                    String rr = model.job_price.toString();
                    double ss1 = Double.parseDouble(rr);
                    viewHolder.tvCost.setText("( " + Utils.formatMoney42(ss1) + " )");
                } catch (Exception e) {

                }
            }
        } else {
            // Fallback for every job_price_type other than 1 and 2; the formatted amount is shown
            // with no padding or brackets.
            try {
                String rr = model.job_price.toString();
                double ss1 = Double.parseDouble(rr);
                viewHolder.tvCost.setText(Utils.formatMoney42(ss1));
            } catch (Exception e) {
                viewHolder.tvCost.setText("");
            }
        }

        // 페이스
        if(model.num_review != 0) {
            // cover is parsed only when reviews exist; a non-numeric value shows "-" on the gray
            // background, as with no reviews.
            try {
                String rr = model.cover;
                double ss1 = Double.parseDouble(rr);
                // The percentage is rounded for display but the colour test uses the unrounded
                // value, e.g. "19.6" shows "20%" on red, while "20" shows "20%" on green.
                viewHolder.tvFace.setText(String.format("%,.0f", ss1) + "%");

                if (ss1 < 20) {
                    viewHolder.viewFace.setBackgroundResource(R.drawable.bg_rec_round_red4);
                } else {
                    viewHolder.viewFace.setBackgroundResource(R.drawable.bg_rec_round_green4);
                }
            } catch (Exception e) {
                viewHolder.tvFace.setText("-");
                viewHolder.viewFace.setBackgroundResource(R.drawable.bg_rec_round_gray2);
            }
        }else{
            viewHolder.tvFace.setText("-");
            viewHolder.viewFace.setBackgroundResource(R.drawable.bg_rec_round_gray2);
        }

        // 나이
        viewHolder.tvAge.setText(""+Utils.getAge(model.birthdate));

        // 펑크
        viewHolder.imgMiss.setVisibility(View.GONE);
        // Shown only when miss_appointment2 is 1.
        if(model.miss_appointment2 == 1){
            viewHolder.imgMiss.setVisibility(View.VISIBLE);
        }else{
            viewHolder.imgMiss.setVisibility(View.GONE);
        }

        // Starts hidden and becomes visible only when approved_at parses as "yyyy-MM-dd HH:mm:ss",
        // at least 30 minutes have passed and is_rejected is 0. Example: approved at 10:00:00, the
        // button is hidden at 10:29:59 (1799 s) and shown from 10:30:00 (1800 s).
        viewHolder.btnReject.setVisibility(View.GONE);
        if(!model.approved_at.isEmpty()) {
            try {
                // The timestamp is read in the device's default time zone and compared with the
                // current time.
                DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                Date date_from = formatter.parse(model.approved_at);
                Date requestAt = new Date();

                // Integer division drops the milliseconds, so 1,799,999 ms counts as 1799 s and
                // still keeps the button hidden.
                Long different = requestAt.getTime() - date_from.getTime();
                Long diffSec = different / 1000;

                if(diffSec >= 30 * 60 && model.is_rejected == 0) {
                    viewHolder.btnReject.setVisibility(View.VISIBLE);
                }else{
                    viewHolder.btnReject.setVisibility(View.GONE);
                }


            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // 거절하기
        viewHolder.btnReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new android.app.AlertDialog.Builder(context)
                        .setMessage(context.getResources().getString(R.string.remove_appointments))
                        .setPositiveButton(context.getResources().getString(R.string.okay), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                try {
                                    JSONObject maps = new JSONObject();
                                    // This request sends the row id under "job_worker_id", while
                                    // approve and cancel send the same value under "id".
                                    maps.put("job_worker_id", model.job_workers_id);
                                    maps.put("job_id", model.job_id);
                                    maps.put("worker_id", model.id);
                                    serviceConnection.post(true, Constants.URL_CUSTOMER_REMOVE_USER_BOARD, maps, new ServiceApi.CallBackListener() {
                                        @Override
                                        public void callback(String resultData) {

                                            // Removing by object rather than by position still
                                            // targets the right record if rows moved after this
                                            // row was bound.
                                            datas.remove(model);
                                            notifyDataSetChanged();

                                            // 새로고침
                                            ((ActivityBoardDetailCustomer)context).getData();

                                        }

                                        @Override
                                        public void fail(String resultData) {

                                        }
                                    });
                                } catch (Exception ex) {
                                }
                            }
                        })
                        .setNegativeButton(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        })
                        .show();
            }
        });

        // 승인하기
        viewHolder.btnApprove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new android.app.AlertDialog.Builder(context)
                        .setMessage(context.getResources().getString(R.string.warn25))
                        .setPositiveButton(context.getResources().getString(R.string.okay), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                try {
                                    JSONObject maps = new JSONObject();
                                    maps.put("id", model.job_workers_id);
                                    maps.put("job_id", model.job_id);
                                    serviceConnection.post(true, Constants.URL_CUSTOMER_WAIT_USER_BOARD, maps, new ServiceApi.CallBackListener() {
                                        @Override
                                        public void callback(String resultData) {

                                            datas.remove(model);
                                            notifyDataSetChanged();

                                            // 새로고침
                                            ((ActivityBoardDetailCustomer)context).getData();

                                        }

                                        @Override
                                        public void fail(String resultData) {

                                        }
                                    });
                                } catch (Exception ex) {
                                }
                            }
                        })
                        .setNegativeButton(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        })
                        .show();
            }
        });

        // 승인취소
        viewHolder.btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new android.app.AlertDialog.Builder(context)
                        .setMessage(context.getResources().getString(R.string.warn16))
                        .setPositiveButton(context.getResources().getString(R.string.okay), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                try {
                                    JSONObject maps = new JSONObject();
                                    maps.put("id", model.job_workers_id);
                                    maps.put("job_id", model.job_id);
                                    serviceConnection.post(true, Constants.URL_CUSTOMER_CANCEL_USER_BOARD, maps, new ServiceApi.CallBackListener() {
                                        @Override
                                        public void callback(String resultData) {

                                            datas.remove(model);
                                            notifyDataSetChanged();

                                            // 새로고침
                                            ((ActivityBoardDetailCustomer)context).getData();

                                        }

                                        @Override
                                        public void fail(String resultData) {

                                        }
                                    });
                                } catch (Exception ex) {
                                }
                            }
                        })
                        .setNegativeButton(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        })
                        .show();
            }
        });


        // 점수클릭
        viewHolder.viewScore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens the review screen for this worker, passing the id as a String extra named
                // "user_id".
                Intent i = new Intent(context, ActivityReviewWorker.class);
                i.putExtra("user_id", "" + model.id);
                context.startActivity(i);

            }
        });


        // 아이템클릭
        viewHolder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured at bind time; the full notifyDataSetChanged after
                // each change rebinds rows, which keeps it current.
                if (mOnEventListener != null)
                    mOnEventListener.onEvent(position);
            }
        });

        viewHolder.view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnLongEventListener != null)
                    mOnLongEventListener.onEvent(position);
                // Returning false leaves the long press unconsumed, so the view's click listener
                // can still fire when the press is released.
                return false;
            }
        });


        // 거리구하기
        try {
            // dis is parsed as kilometres and shown with one decimal and grouping, e.g. "1234.56"
            // gives "1,234.6km"; a null or non-numeric value is caught and shows "- km".
            double mile = Double.parseDouble(model.dis) * 1.0;
            viewHolder.tvDistance.setText(String.format("%,.1f", mile) + "km");
        } catch (Exception e) {
            viewHolder.tvDistance.setText("- km");
        }


    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Looks up every child view once when the row is inflated, so binding only writes values;
     * adapterHashtag is replaced on each bind.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        public AdapterHashtag adapterHashtag;

        View view;
        View line;

        LinearLayout viewRemark;
        LinearLayout viewAge;
        TextView tvAge;
        LinearLayout viewFace;
        TextView tvFace;
        LinearLayout viewScore;
        TextView tvCost;
        TextView tvRemark;
        LinearLayout btnApprove;
        LinearLayout btnCancel;
        LinearLayout btnReject;

        LinearLayout viewOffLine;
        LinearLayout viewOnLine;
        LinearLayout viewFavorite;
        LinearLayout imgMiss;

        ImageView imgCheck;

        TextView tvScore, tvName,tvLocation, tvKg, tvCm, tvShape, tvVac, tvDistance;

        ImageView img1, img2, img3, img4, imgAll;
        RecyclerView list;

        private MyViewHolder(View itemView) {
            super(itemView);
            viewRemark = (LinearLayout) itemView.findViewById(R.id.viewRemark);
            viewAge = (LinearLayout) itemView.findViewById(R.id.viewAge);
            tvAge = (TextView) itemView.findViewById(R.id.tvAge);
            viewFace = (LinearLayout) itemView.findViewById(R.id.viewFace);
            tvFace = (TextView) itemView.findViewById(R.id.tvFace);
            viewScore = (LinearLayout) itemView.findViewById(R.id.viewScore);
            tvCost = (TextView) itemView.findViewById(R.id.tvCost);
            tvRemark = (TextView) itemView.findViewById(R.id.tvRemark);
            btnApprove = (LinearLayout) itemView.findViewById(R.id.btnApprove);
            btnCancel = (LinearLayout) itemView.findViewById(R.id.btnCancel);
            btnReject = (LinearLayout) itemView.findViewById(R.id.btnReject);

            viewOffLine = (LinearLayout) itemView.findViewById(R.id.viewOffLine);
            viewOnLine = (LinearLayout) itemView.findViewById(R.id.viewOnLine);
            viewFavorite = (LinearLayout) itemView.findViewById(R.id.viewFavorite);
            imgMiss = (LinearLayout) itemView.findViewById(R.id.imgMiss);

            imgCheck = (ImageView) itemView.findViewById(R.id.imgCheck);

            tvScore = (TextView) itemView.findViewById(R.id.tvScore);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvLocation = (TextView) itemView.findViewById(R.id.tvLocation);
            tvKg = (TextView) itemView.findViewById(R.id.tvKg);
            tvCm = (TextView) itemView.findViewById(R.id.tvCm);
            tvShape = (TextView) itemView.findViewById(R.id.tvShape);
            tvVac = (TextView) itemView.findViewById(R.id.tvVac);
            tvDistance = (TextView) itemView.findViewById(R.id.tvDistance);

            img1 = (ImageView) itemView.findViewById(R.id.img1);
            img2 = (ImageView) itemView.findViewById(R.id.img2);
            img3 = (ImageView) itemView.findViewById(R.id.img3);
            img4 = (ImageView) itemView.findViewById(R.id.img4);
            imgAll = (ImageView) itemView.findViewById(R.id.imgAll);
            // Nested RecyclerView that onBindViewHolder fills with the record's hashtags.
            list = (RecyclerView) itemView.findViewById(R.id.list);

            view = itemView;
        }
    }
}

/*
 * Shows a list of workers who showed interest in a job as cards built from the
 * row_buddy5_interested layout, each with status badges, a banner photo, a hashtag strip, body
 * measurements, price, a face percentage and a distance. Rows are filled from WorkerInfo entries
 * kept in one list, and every change to that list redraws all rows. Buttons on a card open dialogs
 * on the hosting ActivityBoardDetailCustomer. The approve button first posts to a server check,
 * and the dialog it opens depends on whether that call succeeds or fails. Row taps and long
 * presses are passed to optional listeners by adapter position.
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

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.kr.okka.R;
import com.kr.okka.activity.ActivityBoardDetailCustomer;
import com.kr.okka.activity.ActivityReviewWorker;
import com.kr.okka.dialog.DialogCancelWait;
import com.kr.okka.dialog.DialogChooseWorker;
import com.kr.okka.dialog.DialogInterestedRemove;
import com.kr.okka.model.WorkerInfo;
import com.kr.okka.select.DialogListUserBuddy;
import com.kr.okka.utils.Constants;
import com.kr.okka.utils.ServiceApi;
import com.kr.okka.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The adapter owns the row data and one ServiceApi instance, and it creates a fresh hashtag
 * adapter for each row every time that row is bound.
 */
public class AdapterWorkerListInterested extends RecyclerView.Adapter<AdapterWorkerListInterested.MyViewHolder> {
    /**
     * This is the backing list for all rows. Every mutator below calls notifyDataSetChanged, so
     * each change rebinds the whole list rather than animating single items.
     */
    private ArrayList<WorkerInfo> datas = new ArrayList<>();
    /**
     * This is stored as a Context but cast at use: to Activity for AdapterHashtag, and to
     * ActivityBoardDetailCustomer in the button handlers. Hosting the adapter in any other
     * activity throws ClassCastException when one of those buttons is tapped.
     */
    Context context;
    /**
     * One ServiceApi is shared by every row. It is initialised once in the constructor with the
     * hosting activity.
     */
    ServiceApi serviceConnection;

    private OnEventListener mOnEventListener;
    private OnLongEventListener mOnLongEventListener;
    private OnRefreshListener mOnRefreshListener;

    /**
     * Receives the adapter position of a tapped row.
     */
    public interface OnEventListener {
        void onEvent(int pos);
    }
    /**
     * Receives the adapter position of a long-pressed row.
     */
    public interface OnLongEventListener {
        void onEvent(int pos);
    }
    public interface OnRefreshListener {
        void onEvent();
    }

    /**
     * An Activity is required here, not just a Context, because ServiceApi.init and the later
     * casts both need the activity.
     */
    public AdapterWorkerListInterested(Activity context) {
        this.context = context;
        this.serviceConnection = new ServiceApi();
        this.serviceConnection.init(context);
    }

    public void setOnEventListener(OnEventListener listener){
        this.mOnEventListener = listener;
    }

    public void setOnLongEventListener(OnLongEventListener listener){
        this.mOnLongEventListener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener listener){
        this.mOnRefreshListener = listener;
    }

    /**
     * Caches the row's child views so binding does not repeat findViewById. adapterHashtag is
     * replaced on every bind rather than reused.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        public AdapterHashtag adapterHashtag;
        View view;
        RecyclerView list;
        LinearLayout viewOnLine, viewOffLine, viewFavorite;
        LinearLayout viewFace, viewAge, imgMiss;
        LinearLayout viewRemark;
        ImageView img1, img2, img3, img4, imgAll, imgCheck;
        TextView tvName, tvLocation, tvKg, tvCm, tvShape, tvVac, tvRemark;
        TextView tvDistance;
        TextView tvFace, tvAge, tvScore, tvCost;
        LinearLayout viewScore;
        LinearLayout btnApprove, btnApprove1, btnCancel;
        View line;

        private MyViewHolder(View v) {
            super(v);
            viewRemark = (LinearLayout) v.findViewById(R.id.viewRemark);
            viewAge = (LinearLayout) v.findViewById(R.id.viewAge);
            tvAge = (TextView) v.findViewById(R.id.tvAge);
            viewFace = (LinearLayout) v.findViewById(R.id.viewFace);
            tvFace = (TextView) v.findViewById(R.id.tvFace);
            viewScore = (LinearLayout) v.findViewById(R.id.viewScore);
            tvCost = (TextView) v.findViewById(R.id.tvCost);
            tvRemark = (TextView) v.findViewById(R.id.tvRemark);
            btnApprove = (LinearLayout) v.findViewById(R.id.btnApprove);
            btnApprove1 = (LinearLayout) v.findViewById(R.id.btnApprove1);
            btnCancel = (LinearLayout) v.findViewById(R.id.btnCancel);
            viewOffLine = (LinearLayout) v.findViewById(R.id.viewOffLine);
            viewOnLine = (LinearLayout) v.findViewById(R.id.viewOnLine);
            viewFavorite = (LinearLayout) v.findViewById(R.id.viewFavorite);
            imgMiss = (LinearLayout) v.findViewById(R.id.imgMiss);
            imgCheck = (ImageView) v.findViewById(R.id.imgCheck);
            tvScore = (TextView) v.findViewById(R.id.tvScore);
            tvName = (TextView) v.findViewById(R.id.tvName);
            tvLocation = (TextView) v.findViewById(R.id.tvLocation);
            tvKg = (TextView) v.findViewById(R.id.tvKg);
            tvCm = (TextView) v.findViewById(R.id.tvCm);
            tvShape = (TextView) v.findViewById(R.id.tvShape);
            tvVac = (TextView) v.findViewById(R.id.tvVac);
            tvDistance = (TextView) v.findViewById(R.id.tvDistance);
            img1 = (ImageView) v.findViewById(R.id.img1);
            img2 = (ImageView) v.findViewById(R.id.img2);
            img3 = (ImageView) v.findViewById(R.id.img3);
            img4 = (ImageView) v.findViewById(R.id.img4);
            imgAll = (ImageView) v.findViewById(R.id.imgAll);
            list = (RecyclerView) v.findViewById(R.id.list);
            this.view = v;
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The layout is inflated against the parent for its layout params, but not attached,
        // because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_buddy5_interested, viewGroup, false);
        return new MyViewHolder(v);
    }

    public void add(WorkerInfo list) {
        this.datas.add(list);
        notifyDataSetChanged();
    }
    /**
     * Removes the first entry equal to the argument under WorkerInfo.equals. With no match the
     * list is unchanged, but the adapter still notifies.
     */
    public void remove(WorkerInfo list) {
        this.datas.remove(list);
        notifyDataSetChanged();
    }
    public void addAll(ArrayList<WorkerInfo> list) {
        this.datas.addAll(list);
        notifyDataSetChanged();
    }
    public void clear() {
        datas.clear();
        notifyDataSetChanged();
    }
    public int size() {
        return  datas.size();
    }

    /**
     * Throws IndexOutOfBoundsException for any position outside 0..size()-1.
     */
    public WorkerInfo getItem(int position) {
        return datas.get(position);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Visibilities are set explicitly on every branch because holders are recycled, and a row
        // must not keep badges left over from a previous worker.
        final WorkerInfo model = datas.get(position);

        holder.list.setVisibility(View.VISIBLE);
        holder.viewFavorite.setVisibility(View.GONE);
        if (model.status_recommend2==1) {
            holder.viewFavorite.setVisibility(View.VISIBLE);
        } else {
            holder.viewFavorite.setVisibility(View.GONE);
        }
        holder.imgCheck.setVisibility(View.GONE);
        // The String fields are compared with equals on the field itself, so a null status_card,
        // is_online or covid_vaccine throws NullPointerException while binding.
        if (model.status_card.equals("2")) {
            holder.imgCheck.setVisibility(View.VISIBLE);
        } else {
            holder.imgCheck.setVisibility(View.GONE);
        }
        holder.viewOffLine.setVisibility(View.GONE);
        holder.viewOnLine.setVisibility(View.GONE);
        if (model.is_online.equals("1")) {
            holder.viewOnLine.setVisibility(View.VISIBLE);
        } else {
            holder.viewOffLine.setVisibility(View.VISIBLE);
        }

        // When there is no banner, any pending Picasso request on this recycled ImageView is
        // cancelled first. Otherwise an earlier worker's photo could finish loading over the
        // placeholder.
        if(!model.banner_all.isEmpty()){
            Picasso.get().load(Constants.HEAD_IMG + model.banner_all).into(holder.imgAll);
        }else{
            Picasso.get().cancelRequest(holder.imgAll);
            Glide.with(context).load("").placeholder(R.drawable.dot_background).into(holder.imgAll);
        }

        //hashtag
        holder.adapterHashtag = new AdapterHashtag((Activity) context);
        // FlexboxLayoutManager wraps hashtags onto new lines instead of scrolling them in one row.
        // A new manager and adapter are attached on each bind.
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(context);
        holder.list.setLayoutManager(layoutManager);
        holder.list.setAdapter(holder.adapterHashtag);
        holder.list.setNestedScrollingEnabled(true);
        holder.adapterHashtag.clear();
        holder.adapterHashtag.addAll(model.hashtag);

        if (!model.first_name.isEmpty()) {
            holder.tvName.setText(model.first_name);
        }

        // The score gets one decimal place with grouping, e.g. 4.56 shows "4.6". With num_review
        // at 0 it shows "-" even if score is nonzero.
        double score = model.score * 1.00;
        if (model.num_review!=0)
            holder.tvScore.setText(String.format("%,.1f", score));
        else
            holder.tvScore.setText("-");

        // An empty weight shows "0 kg", and "52" shows "52 kg". Height below follows the same rule
        // with "cm".
        if (model.weight.isEmpty())
            holder.tvKg.setText("0" + " kg");
        else
            holder.tvKg.setText(model.weight + " kg");

        if (model.height.isEmpty())
            holder.tvCm.setText("0" + " cm");
        else
            holder.tvCm.setText(model.height + " cm");

        // Each empty measurement becomes "0", so chest "34", waist "" and hip "36" render as
        // "34-0-36".
        String shape1= (model.shape_chest.isEmpty())?"0":model.shape_chest;
        String shape2=(model.shape_waist.isEmpty())?"0":model.shape_waist;
        String shape3=(model.shape_hip.isEmpty())?"0":model.shape_hip;

        holder.tvShape.setText(shape1+"-"+shape2+"-"+shape3);
        holder.tvLocation.setText(model.province);

        // Only the codes "0", "1" and "2" set a label; any other value clears tvVac.
        if (model.covid_vaccine.equals("0")) {
            holder.tvVac.setText(R.string.not_injected);
        } else if (model.covid_vaccine.equals("1")) {
            holder.tvVac.setText(R.string.incomplete_injection);
        } else if (model.covid_vaccine.equals("2")) {
            holder.tvVac.setText(R.string.injected);
        } else {
            holder.tvVac.setText("");
        }

        holder.tvRemark.setText(model.job_remark);
        // Hiding first and then setting the state again keeps a recycled row from showing a stale
        // remark box.
        holder.viewRemark.setVisibility(View.GONE);
        if (model.job_remark.isEmpty()) {
            holder.viewRemark.setVisibility(View.GONE);
        } else {
            holder.viewRemark.setVisibility(View.VISIBLE);
        }

        // Price type 1 and the final else path clear tvCost when job_price does not parse. Type 2
        // keeps the offer label when job_price does not parse.
        if (model.job_price_type==1) {
            try {
                String price = model.job_price;
                // A null or non-numeric job_price throws, and the catch leaves the cost blank.
                double price_application = Double.parseDouble(price);
                holder.tvCost.setText("" + Utils.formatMoney42(price_application) + "");
            } catch (Exception e) {
                holder.tvCost.setText("");
            }
        } else if (model.job_price_type==2) {
            // The offer label is shown first. A price other than "0" that parses replaces it with
            // the amount in parentheses, while a price of "0" keeps the label.
            holder.tvCost.setText(R.string.sisters_offer);
            if (!model.job_price.equals("0")) {
                try {
                    String price1 = model.job_price;
                    double price_application1 = Double.parseDouble(price1);
                    holder.tvCost.setText("( "+ Utils.formatMoney42(price_application1)+" )");
                } catch (Exception e) {
                }
            }
        } else {
            try {
                String price2 = model.job_price;
                double price_application2 = Double.parseDouble(price2);
                holder.tvCost.setText(Utils.formatMoney42(price_application2));
            } catch (Exception e) {
                holder.tvCost.setText("");
            }
        }

        if (model.num_review!=0) {
            // A row with reviews and a non-numeric cover shows "-" on the gray background, as with
            // no reviews. Values under 20 get the red background, e.g. 19.6 renders as "20%" but is
            // still red because the check uses the unrounded value.
            try {
                double face = Double.parseDouble(model.cover);
                // The percentage is rounded to a whole number with grouping, e.g. 85.4 shows
                // "85%".
                holder.tvFace.setText(String.format("%,.0f", face) + "%");
                if (face<20) {
                    holder.viewFace.setBackgroundResource(R.drawable.bg_rec_round_red4);
                } else {
                    holder.viewFace.setBackgroundResource(R.drawable.bg_rec_round_green4);
                }
            } catch (Exception e) {
                holder.tvFace.setText("-");
                holder.viewFace.setBackgroundResource(R.drawable.bg_rec_round_gray2);
            }
        } else {
            holder.tvFace.setText("-");
            holder.viewFace.setBackgroundResource(R.drawable.bg_rec_round_gray2);
        }

        // The displayed age comes entirely from Utils.getAge applied to the stored birthdate.
        holder.tvAge.setText("" + Utils.getAge(model.birthdate));

        holder.imgMiss.setVisibility(View.GONE);
        if (model.miss_appointment2==1) {
            holder.imgMiss.setVisibility(View.VISIBLE);
        } else {
            holder.imgMiss.setVisibility(View.GONE);
        }

        // Sends job_worker_id and job_id to the check endpoint. Success opens DialogChooseWorker
        // and failure opens DialogListUserBuddy, and both dialogs get the same job id, worker id,
        // price and price type. An exception while building the request is swallowed, so that tap
        // does nothing.
        holder.btnApprove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    JSONObject maps = new JSONObject();
                    maps.put("job_worker_id", model.job_workers_id);
                    maps.put("job_id", model.job_id);
                    serviceConnection.post(true, Constants.URL_CHECK_BUDDY_BOARD, maps, new ServiceApi.CallBackListener() {
                        @Override
                        public void callback(String result) {
                            DialogChooseWorker dialogFragment = new DialogChooseWorker();
                            dialogFragment.setJobId("" + model.job_id);
                            dialogFragment.setId("" + model.job_workers_id);
                            dialogFragment.setJobPrice("" + model.job_price);
                            dialogFragment.setJobPriceType("" + model.job_price_type);
                            // Dialogs are shown through the hosting activity's support
                            // FragmentManager. Every button in this adapter uses the same
                            // "MyCustomFragment" tag.
                            dialogFragment.show(((ActivityBoardDetailCustomer) context).getSupportFragmentManager(), "MyCustomFragment");
                        }

                        @Override
                        public void fail(String result) {
                            DialogListUserBuddy dialogFragment = new DialogListUserBuddy();
                            dialogFragment.setJob_id("" + model.job_id);
                            dialogFragment.setJob_worker_id("" + model.job_workers_id);
                            dialogFragment.setJob_price("" + model.job_price);
                            dialogFragment.setJob_price_type("" + model.job_price_type);
                            dialogFragment.show(((ActivityBoardDetailCustomer) context).getSupportFragmentManager(), "MyCustomFragment");
                        }
                    });
                } catch (Exception e) {
                }
            }
        });
        // This button opens the removal dialog, which gets only the job worker id and not the job
        // id.
        holder.btnApprove1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogInterestedRemove dialogFragment = new DialogInterestedRemove();
                dialogFragment.setId("" + model.job_workers_id);
                dialogFragment.show(((ActivityBoardDetailCustomer) context).getSupportFragmentManager(), "MyCustomFragment");
            }
        });

        holder.btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cancel dialog gets both the job id and the job worker id, the same pair that
                // the approve request sends.
                DialogCancelWait dialogFragment = new DialogCancelWait();
                dialogFragment.setJobId("" + model.job_id);
                dialogFragment.setId("" + model.job_workers_id);
                dialogFragment.show(((ActivityBoardDetailCustomer) context).getSupportFragmentManager(), "MyCustomFragment");
            }
        });

        holder.viewScore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the review screen for this worker. model.id is passed as a String extra
                // under "user_id".
                Intent i = new Intent(context, ActivityReviewWorker.class);
                i.putExtra("user_id", "" + model.id);
                context.startActivity(i);
            }
        });

        // position is captured when the row is bound. Because every data change calls
        // notifyDataSetChanged, rows are rebound before a stale index can be reported.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnEventListener != null) {
                    mOnEventListener.onEvent(position);
                }
            }
        });
        holder.view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnLongEventListener != null) {
                    mOnLongEventListener.onEvent(position);
                }
                // Returning false leaves the long press unconsumed, so the row's click listener
                // also runs when the finger lifts.
                return false;
            }
        });

        try{
            // The distance gets one decimal place with grouping and a "km" suffix, so "1234.56"
            // shows "1,234.6km". A null or non-numeric dis shows "- km".
            double dis = Double.parseDouble(model.dis)*1.0;
            holder.tvDistance.setText(String.format("%,.1f", dis)+"km");
        }catch (Exception e){
            holder.tvDistance.setText("- km");
        }
    }

    @Override
    public int getItemCount() {
        // The count is read from the same list that onBindViewHolder indexes, so positions always
        // stay in range.
        return datas.size();
    }
}

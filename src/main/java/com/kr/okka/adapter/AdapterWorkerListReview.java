/*
 * Shows a list of WorkerInfo records as review rows in a RecyclerView, one row_buddy5_review item
 * per record. Callers fill the adapter's list through add, addAll, remove and clear, and each of
 * these redraws the whole list. onBindViewHolder turns the record's string and int codes into
 * visibility, text, colours and icons, and builds fresh nested hashtag lists for the row. It also
 * wires clicks: the approve button and score area open other screens with ids from the record,
 * while taps and long presses on the row pass its position to the registered listeners. The
 * constructor must receive an Activity, because binding casts the stored context back to Activity
 * for the nested adapters.
 */
package com.kr.okka.adapter;

import android.annotation.SuppressLint;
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
import com.google.android.flexbox.FlexboxLayoutManager;
import com.kr.okka.R;
import com.kr.okka.activity.ActivityBoardDetailCustomer;
import com.kr.okka.activity.ActivityReviewJobs;
import com.kr.okka.activity.ActivityReviewWorker;
import com.kr.okka.model.WorkerInfo;
import com.kr.okka.utils.Constants;
import com.kr.okka.utils.ServiceApi;
import com.kr.okka.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdapterWorkerListReview extends RecyclerView.Adapter<AdapterWorkerListReview.MyViewHolder> {
    Context context;
    ServiceApi serviceConnection;

    /**
     * The adapter owns this list. getItemCount, size and getItem all read it, so positions sent to
     * the listeners index into it.
     */
    private ArrayList<WorkerInfo> datas = new ArrayList<>();

    /**
     * Each listener stays null until its setter is called; the click handlers check for null
     * before calling one.
     */
    private AdapterWorkerListReview.OnEventListener mOnEventListener;
    private AdapterWorkerListReview.OnLongEventListener mOnLongEventListener;
    private AdapterWorkerListReview.OnRefreshListener mOnRefreshListener;

    /**
     * Takes an Activity rather than any Context, because onBindViewHolder casts context to
     * Activity when it builds the nested hashtag adapters. The ServiceApi is set up here with that
     * same Activity.
     */
    public AdapterWorkerListReview(Activity context) {
        this.context = context;
        serviceConnection = new ServiceApi();
        serviceConnection.init(context);
    }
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
    public void setOnEventListener(AdapterWorkerListReview.OnEventListener listener){
        this.mOnEventListener = listener;
    }
    public void setOnLongEventListener(AdapterWorkerListReview.OnLongEventListener listener){
        this.mOnLongEventListener = listener;
    }
    public void setOnRefreshListener(AdapterWorkerListReview.OnRefreshListener listener){
        this.mOnRefreshListener = listener;
    }

    @Override
    public AdapterWorkerListReview.MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself; the
        // parent is still passed so the row's layout params are applied.
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.row_buddy5_review, viewGroup, false);
        return new AdapterWorkerListReview.MyViewHolder(itemView);
    }

    /**
     * Every mutator calls notifyDataSetChanged, so all visible rows rebind, not just the changed
     * one.
     */
    public void add(WorkerInfo damage){
        datas.add(damage);
        notifyDataSetChanged();
    }

    /**
     * Removes the first element equal to the given record under WorkerInfo.equals. If none
     * matches, the list is unchanged but the rows still rebind.
     */
    public void remove(WorkerInfo damage){
        datas.remove(damage);
        notifyDataSetChanged();
    }

    public void addAll(ArrayList<WorkerInfo> damages){
        datas.addAll(damages);
        notifyDataSetChanged();
    }

    public void clear(){
        datas.clear();
        notifyDataSetChanged();
    }

    public int size(){
        return datas.size();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0 to size() - 1.
     */
    public WorkerInfo getItem(int position){
        return datas.get(position);
    }


    @Override
    public void onBindViewHolder(final AdapterWorkerListReview.MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // Holders are recycled, so each view is set again on every bind. A branch that left a view
        // untouched would keep the previous record's value on it.
        final WorkerInfo model = datas.get(position);
        holder.list.setVisibility(View.VISIBLE);

        // The view is hidden first and then set again by the check, so the result depends only on
        // whether status_recommend2 is 1.
        holder.viewFavorite.setVisibility(View.GONE);
        if (model.status_recommend2 == 1) {
            holder.viewFavorite.setVisibility(View.VISIBLE);
        } else {
            holder.viewFavorite.setVisibility(View.GONE);
        }

        holder. imgCheck.setVisibility(View.GONE);
        // imgCheck shows only when status_card is the string "2".
        if(model.status_card.equals("2")){
            holder. imgCheck.setVisibility(View.VISIBLE);
        }else{
            holder. imgCheck.setVisibility(View.GONE);
        }

        // Exactly one of the two views ends up visible: is_online "1" shows viewOnLine, and any
        // other value shows viewOffLine.
        holder.viewOffLine.setVisibility(View.GONE);
        holder.viewOnLine.setVisibility(View.GONE);
        if( model.is_online.equals("1")){
            holder.viewOnLine.setVisibility(View.VISIBLE);
        }else{
            holder.viewOffLine.setVisibility(View.VISIBLE);
        }

        // A non-empty banner path is appended to Constants.HEAD_IMG and loaded with Picasso. When
        // it is empty, any pending Picasso load on this recycled ImageView is cancelled first, so
        // it cannot later overwrite the dot_background placeholder that Glide sets.
        if(!model.banner_all.isEmpty()){
            Picasso.get().load(Constants.HEAD_IMG+ model.banner_all).into(holder.imgAll);

        }else{
            Picasso.get().cancelRequest(holder.imgAll);
            Glide.with(context).load("").placeholder(R.drawable.dot_background).into(holder.imgAll);
        }

        // A new hashtag adapter and FlexboxLayoutManager are created on every bind, so the nested
        // list starts from this record's tags; the holder field keeps only the latest adapter.
        holder.adapterHashtag = new AdapterHashtag((Activity) context);
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(context);
        holder.list.setLayoutManager(layoutManager);
        holder.list.setAdapter(holder.adapterHashtag);
        holder.list.setNestedScrollingEnabled(true);

        holder.adapterHashtag.clear();
        holder.adapterHashtag.addAll(model.hashtag);

        // tvName is set only when first_name is non-empty; otherwise it keeps whatever text the
        // view already had.
        if (!model.first_name.isEmpty()) {
            holder.tvName.setText(model.first_name);
        }

        // Multiplying by 1.0 yields a double for the %f format. With a grouping separator and one
        // decimal, 4.25 shows "4.3" and 1234.0 shows "1,234.0". When num_review is 0, "-" is shown
        // whatever the score is.
        double score = 1.0 * model.score;
        if(model.num_review != 0) {
            holder.tvScore.setText(String.format("%,.1f", score));
        }else{
            holder.tvScore.setText("-");
        }

        // An empty weight or height shows as 0: weight "" gives "0 kg" and "55" gives "55 kg".
        if (model.weight.isEmpty()) {
            holder.tvKg.setText("0 kg");
        } else {
            holder.tvKg.setText(model.weight + " kg");
        }

        if (model.height.isEmpty()) {
            holder.tvCm.setText("0 cm");
        } else {
            holder.tvCm.setText(model.height + " cm");
        }
        // Each empty measurement becomes "0", so chest "34", empty waist and hip "36" show
        // "34-0-36".
        String chest;
        if(model.shape_chest.isEmpty()) chest = "0";else chest = model.shape_chest;
        String waist;
        if(model.shape_waist.isEmpty()) waist = "0";else waist = model.shape_waist;
        String hip;
        if(model.shape_hip.isEmpty()) hip = "0";else hip = model.shape_hip;
        holder.tvShape.setText(chest +"-"+ waist +"-"+ hip);

        holder.tvLocation.setText(model.province);

        // Only "0", "1" and "2" set the text. Any other value clears tvVac.
        if (model.covid_vaccine.equals("0") ) {
            holder.tvVac.setText(R.string.not_injected);
        } else if (model.covid_vaccine.equals("1") ) {
            holder.tvVac.setText(R.string.incomplete_injection);
        } else if (model.covid_vaccine.equals("2") ) {
            holder.tvVac.setText(R.string.injected);

        } else {
            holder.tvVac.setText("");
        }

        holder.tvRemark.setText(model.job_remark);

        // The remark area follows job_remark: hidden when it is empty, shown otherwise.
        holder.viewRemark.setVisibility(View.GONE);
        if (model.job_remark.isEmpty()) {
            holder.viewRemark.setVisibility(View.GONE);

        }else{
            holder.viewRemark.setVisibility(View.VISIBLE);
        }

        // Price type 1 is padded with spaces. Type 2 shows the offer text, plus the amount in
        // parentheses unless job_price is "0". Types 1 and other: if job_price does not parse,
        // tvCost is cleared.
        if (model.job_price_type == 1) {
            try {
                String price = model.job_price;
                double money = Double.parseDouble(price);
                holder.tvCost.setText("  " + Utils.formatMoney42(money) + " ");
            } catch (Exception e) {
                holder.tvCost.setText("");
            }
        } else if (model.job_price_type == 2) {
            holder.tvCost.setText(R.string.sisters_offer);
            // If job_price other than "0" does not parse, tvCost keeps the offer text.
            if(!model.job_price.equals("0")){
                try {
                    String price = model.job_price;
                    double money = Double.parseDouble(price);
                    holder.tvCost.setText("( " + Utils.formatMoney42(money) + " )");
                } catch (Exception e) {

                }
            }
        } else {
            try {
                String price = model.job_price;
                double money = Double.parseDouble(price);
                holder.tvCost.setText(Utils.formatMoney42(money));
            } catch (Exception e) {
                holder.tvCost.setText("");
            }
        }

        // Both views are hidden first. customer_give_point "1" then shows the review block and
        // keeps the button hidden. Any other value keeps the review block hidden and shows the
        // button only when the board detail screen's review flag is 1.
        holder.viewBtn1.setVisibility(View.GONE);
        holder.viewReview.setVisibility(View.GONE);
        if (model.customer_give_point.equals("1")) {
            holder.viewBtn1.setVisibility(View.GONE);
            holder.viewReview.setVisibility(View.VISIBLE);

            // The review hashtag adapter and layout manager are also rebuilt on each bind, for the
            // same reason as the first nested list.
            holder.adapterHashtagData = new AdapterHashtagData((Activity) context);
            FlexboxLayoutManager layoutManager2 = new FlexboxLayoutManager(context);
            holder.list1.setLayoutManager(layoutManager2);
            holder.list1.setAdapter(holder.adapterHashtagData);
            holder.list1.setNestedScrollingEnabled(true);

            holder.adapterHashtagData.clear();
            holder.adapterHashtagData.addAll(model.hashtag_review);

            // Hidden unless a review tag has id "14". If several tags do, the last one's detail is
            // shown, because the loop keeps overwriting the text.
            holder.tvHashtagDetail.setVisibility(View.GONE);
            for (int i = 0; i < model.hashtag_review.size(); i++) {
                if ("14".equals(model.hashtag_review.get(i).id)) {
                    holder.tvHashtagDetail.setText(model.hashtag_review.get(i).detail);
                    holder.tvHashtagDetail.setVisibility(View.VISIBLE);
                }
            }

            // customer_point picks the styling: "1" gives green and like, "2" yellow and
            // indifferent, "3" red and dislike. Any other value hides the whole review block, even
            // though its tags were just bound.
            if (model.customer_point.equals("1")) {
                holder.viewPoint.setBackgroundResource(R.drawable.bg_rec_round_green3);
                holder.tvPoint.setTextColor(ContextCompat.getColor(context, R.color.green2));
                holder.tvPoint.setText(R.string.like);
                holder.imgPoint.setImageResource(R.drawable.favorite);

            } else if (model.customer_point.equals("2")) {
                holder.viewPoint.setBackgroundResource(R.drawable.bg_rec_round_yellow2);
                holder.tvPoint.setTextColor(ContextCompat.getColor(context, R.color.yellow));
                holder.tvPoint.setText(R.string.indifferent);
                holder.imgPoint.setImageResource(R.drawable.indifferent);
            } else if (model.customer_point.equals("3")) {
                holder.viewPoint.setBackgroundResource(R.drawable.bg_rec_round_red2);
                holder.tvPoint.setTextColor(ContextCompat.getColor(context, R.color.red2));
                holder.tvPoint.setText(R.string.dislike);
                holder.imgPoint.setImageResource(R.drawable.bad_review);
            } else {
                holder.viewReview.setVisibility(View.GONE);
            }

            // An unknown cover value hides only the cover view, not the review block. The cover
            // view is shown first, so a recycled row does not keep it hidden.
            holder.viewCover.setVisibility(View.VISIBLE);
            if (model.customer_point_cover.equals("1")) {
                holder.viewCover.setBackgroundResource(R.drawable.bg_rec_round_green3);
                holder.tvCover.setTextColor(ContextCompat.getColor(context, R.color.green2));
                holder.tvCover.setText(R.string.on_the_cover);
                holder.imgCover.setImageResource(R.drawable.check_mark2);

            } else if (model.customer_point_cover.equals("2")) {
                holder.viewCover.setBackgroundResource(R.drawable.bg_rec_round_yellow2);
                holder.tvCover.setTextColor(ContextCompat.getColor(context, R.color.yellow));
                holder.tvCover.setText(R.string.unsure);
                holder.imgCover.setImageResource(R.drawable.question);
            } else if (model.customer_point_cover.equals("3")) {
                holder.viewCover.setBackgroundResource(R.drawable.bg_rec_round_red2);
                holder.tvCover.setTextColor(ContextCompat.getColor(context, R.color.red2));
                holder.tvCover.setText(R.string.not_on_the_cover);
                holder.imgCover.setImageResource(R.drawable.cancel2);
            } else {
                holder.viewCover.setVisibility(View.GONE);
            }

        } else {
            holder.viewReview.setVisibility(View.GONE);
            // Reads a static flag from ActivityBoardDetailCustomer's companion, so the button's
            // visibility depends on that value at bind time, not on the record.
            if(ActivityBoardDetailCustomer.Companion.getReview() == 1){
                holder.viewBtn1.setVisibility(View.VISIBLE);
            }else {
                holder.viewBtn1.setVisibility(View.GONE);
            }
        }

        // A cover that does not parse shows "-" on the gray background, as with no reviews. The
        // colour uses the raw value, so "19.6" shows "20%" but is still red.
        if (model.num_review != 0) {
            // Examples: cover "45.5" shows "46%" on green, "20" shows "20%" on green because the
            // check is strictly below 20, and "abc" falls into the catch.
            try {
                double min = Double.parseDouble(model.cover);
                holder.tvFace.setText(String.format("%,.0f", min) + "%");

                if (min < 20) {
                    holder.viewFace.setBackgroundResource(R.drawable.bg_rec_round_red4);
                }else{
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

        // Utils.getAge computes the age from birthdate; concatenating with "" turns the result
        // into text.
        holder.tvAge.setText("" + Utils.getAge(model.birthdate));

        holder.imgMiss.setVisibility(View.GONE);
        // imgMiss is a LinearLayout, shown only when miss_appointment2 is 1.
        if(model.miss_appointment2 == 1){
            holder.imgMiss.setVisibility(View.VISIBLE);
        }else{
            holder.imgMiss.setVisibility(View.GONE);
        }

        // The click listeners are recreated on each bind and capture this record, so a click acts
        // on the record bound last to the row. The ids are sent as strings by concatenating them
        // with "".
        holder.btnApprove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent myintent = new Intent(context, ActivityReviewJobs.class);
                myintent.putExtra("job_worker_id", "" + model.job_workers_id);
                myintent.putExtra("job_id", "" + model.job_id);
                myintent.putExtra("type", "customerBoard");

                context.startActivity(myintent);
            }
        });

        holder.viewScore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(context, ActivityReviewWorker.class);
                i.putExtra("user_id", "" + model.id);
                context.startActivity(i);
            }
        });

        // Passes the position captured at bind time. Because every add or remove calls
        // notifyDataSetChanged, each row rebinds and the captured position is refreshed.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnEventListener != null){
                    mOnEventListener.onEvent(position);
                }
            }
        });

        holder.view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(mOnLongEventListener != null){
                    mOnLongEventListener.onEvent(position);
                }
                // Returning false leaves the long press unconsumed, so releasing it can also
                // trigger the tap listener.
                return false;
            }
        });

        try {
            // Examples: dis "3.456" shows "3.5km" and "1234.5" shows "1,234.5km". A null or
            // unparsable value throws inside parseDouble and shows "- km".
            double dis = Double.parseDouble(model.dis)*1.0;
            holder.tvDistance.setText(String.format("%,.1f", dis)+"km");
        }catch (Exception e){
            holder.tvDistance.setText("- km");
        }

    }

    @Override
    public int getItemCount() {
        return datas.size();
    }
    /**
     * Looks up the row's views once, when the holder is created, so binding does not search the
     * view tree again. Several fields named img or view hold LinearLayouts, matching the casts in
     * the constructor.
     */
    static class  MyViewHolder extends RecyclerView.ViewHolder{

        ImageView img1,img2,img3,img4,imgAll,imgPoint,imgCover,imgCheck;
        RecyclerView list,list1;
        TextView tvName,tvScore,tvKg,tvCm,tvShape,tvVac,tvRemark,tvPoint,tvCover,tvFace,tvAge,tvCost,tvLocation,tvHashtagDetail,tvDistance;
        LinearLayout btnApprove,viewFavorite,viewReview,viewBtn1,viewPoint,viewCover,viewFace,viewAge,
                imgMiss,viewOnLine,viewOffLine,viewScore,viewRemark;
        View line;
        View view;
        /**
         * Replaced on every bind; these hold the nested adapters for list and list1.
         */
        public AdapterHashtag adapterHashtag;
        public AdapterHashtagData adapterHashtagData;

        private  MyViewHolder(View v) {
            super(v);
            viewRemark = (LinearLayout) v.findViewById(R.id.viewRemark);
            imgMiss = (LinearLayout) v.findViewById(R.id.imgMiss);
            viewAge = (LinearLayout) v.findViewById(R.id.viewAge);
            tvAge = (TextView) v.findViewById(R.id.tvAge);
            viewFace = (LinearLayout) v.findViewById(R.id.viewFace);
            tvFace = (TextView) v.findViewById(R.id.tvFace);
            imgPoint = (ImageView) v.findViewById(R.id.imgPoint);
            imgCover = (ImageView) v.findViewById(R.id.imgCover);
            viewScore = (LinearLayout) v.findViewById(R.id.viewScore);
            viewPoint = (LinearLayout) v.findViewById(R.id.viewPoint);
            tvPoint = (TextView) v.findViewById(R.id.tvPoint);
            viewCover = (LinearLayout) v.findViewById(R.id.viewCover);
            tvCover = (TextView) v.findViewById(R.id.tvCover);
            tvHashtagDetail = (TextView) v.findViewById(R.id.tvHashtagDetail);
            tvCost = (TextView) v.findViewById(R.id.tvCost);
            viewReview = (LinearLayout) v.findViewById(R.id.viewReview);
            tvRemark = (TextView) v.findViewById(R.id.tvRemark);
            btnApprove = (LinearLayout) v.findViewById(R.id.btnApprove);
            viewOffLine = (LinearLayout) v.findViewById(R.id.viewOffLine);
            viewOnLine = (LinearLayout) v.findViewById(R.id.viewOnLine);
            viewFavorite = (LinearLayout) v.findViewById(R.id.viewFavorite);
            imgCheck = (ImageView)  v.findViewById(R.id.imgCheck);
            viewBtn1 = (LinearLayout) v.findViewById(R.id.viewBtn1);
            tvScore = (TextView) v.findViewById(R.id.tvScore);
            img1 = (ImageView) v.findViewById(R.id.img1);
            img2 = (ImageView) v.findViewById(R.id.img2);
            img3 = (ImageView) v.findViewById(R.id.img3);
            img4 = (ImageView) v.findViewById(R.id.img4);
            imgAll = (ImageView) v.findViewById(R.id.imgAll);
            tvName = (TextView) v.findViewById(R.id.tvName);
            tvLocation = (TextView) v.findViewById(R.id.tvLocation);
            tvKg = (TextView) v.findViewById(R.id.tvKg);
            tvCm = (TextView) v.findViewById(R.id.tvCm);
            tvShape = (TextView) v.findViewById(R.id.tvShape);
            tvVac = (TextView) v.findViewById(R.id.tvVac);
            list = (RecyclerView) v.findViewById(R.id.list);
            list1 = (RecyclerView) v.findViewById(R.id.list1);
            tvDistance = (TextView) v.findViewById(R.id.tvDistance);
            // Keeps the whole row so binding can attach the tap and long-press listeners to it.
            view = v;
        }
    }
}

/*
 * Shows a list of workers whose jobs have ended, one card per WorkerInfo, built from the
 * row_buddy5_end layout. The list lives in datas; add, remove, addAll and clear change it and call
 * notifyDataSetChanged, which makes RecyclerView call onBindViewHolder again for the visible rows.
 * onBindViewHolder turns one model into the card's texts, colours, chips and images, with a green
 * card for the job status "FINISH BOARD" and a red card for every other status. Taps and long
 * presses pass the bound position to listeners set from outside, and tapping the score area opens
 * ActivityReviewWorker for that worker.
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
import com.google.android.flexbox.FlexboxLayoutManager;
import com.kr.okka.R;
import com.kr.okka.activity.ActivityReviewWorker;
import com.kr.okka.model.WorkerInfo;
import com.kr.okka.utils.Constants;
import com.kr.okka.utils.ServiceApi;
import com.kr.okka.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdapterWorkerListEnd extends RecyclerView.Adapter<AdapterWorkerListEnd.MyViewHolder> {

    /**
     * Backing list whose order is the display order; getItemCount, size and getItem read it
     * directly.
     */
    private ArrayList<WorkerInfo> datas = new ArrayList<>();
    /**
     * Holds the Activity given to the constructor; binding uses it for Glide, colours and
     * startActivity, and casts it to Activity for the nested hashtag adapters.
     */
    Context context;

    /**
     * Caches each child view once when the row is created, so binding does not search the view
     * tree again; holders are reused for other positions, so binding must set every
     * model-dependent view.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {

        /**
         * Rebuilt on every bind: adapterHashtag fills list from model.hashtag, and
         * adapterHashtagData fills list1 from hashtag_review, but only for finished jobs.
         */
        public AdapterHashtag adapterHashtag;
        public AdapterHashtagData adapterHashtagData;

        RecyclerView list;
        RecyclerView list1;
        ImageView imgAll, img1, img2, img3, img4;
        TextView tvName, tvLocation, tvKg, tvCm, tvShape, tvVac;
        TextView tvRemark, tvTitleRemark, tvRemark2, tvCost, tvCost2, tvScore, tvDistance, tvHashtagDetail;
        TextView tvAge, tvFace, tvCover ,tvPoint;
        ImageView imgCheck ,imgPoint ,imgCover ;
        LinearLayout viewRemark, viewScore, cardBg;
        LinearLayout viewDone,viewReview,viewCover,viewPoint,viewReject;
        LinearLayout viewAge, viewFace ,imgMiss ,viewOnLine,viewOffLine ,viewFavorite;

        View view;
        View line;

        private MyViewHolder(View view) {
            super(view);

            cardBg = view.findViewById(R.id.cardBg);
            imgCheck = view.findViewById(R.id.imgCheck);
            tvScore = view.findViewById(R.id.tvScore);

            viewReject = view.findViewById(R.id.viewReject);
            viewCover = view.findViewById(R.id.viewCover);
            viewPoint = view.findViewById(R.id.viewPoint);



            viewDone = view.findViewById(R.id.viewDone);
            viewReview = view.findViewById(R.id.viewReview);
            tvFace = view.findViewById(R.id.tvFace);
            viewFace = view.findViewById(R.id.viewFace);
            tvAge = view.findViewById(R.id.tvAge);
            viewAge = view.findViewById(R.id.viewAge);

            img1 = view.findViewById(R.id.img1);
            img2 = view.findViewById(R.id.img2);
            img3 = view.findViewById(R.id.img3);
            img4 = view.findViewById(R.id.img4);
            imgAll = view.findViewById(R.id.imgAll);
            tvName = view.findViewById(R.id.tvName);
            tvLocation = view.findViewById(R.id.tvLocation);
            tvKg = view.findViewById(R.id.tvKg);
            tvCm = view.findViewById(R.id.tvCm);
            tvShape = view.findViewById(R.id.tvShape);
            tvVac = view.findViewById(R.id.tvVac);
            list = view.findViewById(R.id.list);
            list1 = view.findViewById(R.id.list1);
            tvRemark = view.findViewById(R.id.tvRemark);
            tvRemark2 = view.findViewById(R.id.tvRemark2);
            tvCost = view.findViewById(R.id.tvCost);
            tvCost2 = view.findViewById(R.id.tvCost2);
            viewRemark = view.findViewById(R.id.viewRemark);


            tvPoint = view.findViewById(R.id.tvPoint);
            tvCover = view.findViewById(R.id.tvCover);
            tvHashtagDetail = view.findViewById(R.id.tvHashtagDetail);
            imgPoint = view.findViewById(R.id.imgPoint);
            imgCover = view.findViewById(R.id.imgCover);

            tvTitleRemark = view.findViewById(R.id.tvTitleRemark);



            viewFavorite = view.findViewById(R.id.viewFavorite);
            viewOnLine = view.findViewById(R.id.viewOnLine);

            viewOffLine = view.findViewById(R.id.viewOffLine);
            tvDistance = view.findViewById(R.id.tvDistance);
            viewScore = view.findViewById(R.id.viewScore);
            imgMiss = view.findViewById(R.id.imgMiss);

            // Kept so onBindViewHolder can attach the tap and long-press listeners to the whole
            // row.
            this.view = view;
        }
    }

    /**
     * Created and initialised with the activity in the constructor.
     */
    ServiceApi serviceConnection;

    /**
     * The argument must be an Activity, because onBindViewHolder casts context back to Activity
     * when it builds the hashtag adapters.
     */
    public AdapterWorkerListEnd(Activity activityMain) {
        context = activityMain;

        serviceConnection = new ServiceApi();
        serviceConnection.init(activityMain);
    }

    /**
     * Each listener may stay null; the row handlers check for null before calling it.
     */
    private OnEventListener mOnEventListener;
    private OnLongEventListener mOnLongEventListener;
    private OnRefreshListener mOnRefreshListener;

    /**
     * Receives the adapter position the row was bound with.
     */
    public interface OnEventListener {
        void onEvent(int pos);
    }

    public interface OnLongEventListener {
        void onEvent(int pos);
    }

    public interface OnRefreshListener {
        void onEvent();
    }

    public void setOnEventListener(AdapterWorkerListEnd.OnEventListener listener) {
        mOnEventListener = listener;
    }

    public void setOnLongEventListener(AdapterWorkerListEnd.OnLongEventListener listener) {
        mOnLongEventListener = listener;
    }

    public void setOnRefreshListener(AdapterWorkerListEnd.OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; passing parent still
        // lets the row root's layout params take effect.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_buddy5_end, parent, false);
        return new MyViewHolder(itemView);
    }

    /**
     * Appends to the end, then redraws all rows.
     */
    public void add(WorkerInfo damage) {
        datas.add(damage);
        notifyDataSetChanged();
    }

    /**
     * Removes the first element equal to the argument; if nothing matches the list is unchanged
     * but rows are still redrawn.
     */
    public void remove(WorkerInfo damage) {
        datas.remove(damage);
        notifyDataSetChanged();
    }

    /**
     * Appends in the given order; a null list makes ArrayList.addAll throw NullPointerException.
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
     * Throws IndexOutOfBoundsException for a position outside 0 to size() - 1.
     */
    public WorkerInfo getItem(int position) {
        return datas.get(position);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final WorkerInfo model = datas.get(position);
        holder.list.setVisibility(View.VISIBLE);

        holder.viewFavorite.setVisibility(View.GONE);

        if (model.status_recommend2 == 1) {
            holder.viewFavorite.setVisibility(View.VISIBLE);
        } else {
            holder.viewFavorite.setVisibility(View.GONE);
        }

        holder.imgCheck.setVisibility(View.GONE);


        // Only status_card "2" shows the check mark.
        if (model.status_card.equals("2")) {
            holder.imgCheck.setVisibility(View.VISIBLE);
        } else {
            holder.imgCheck.setVisibility(View.GONE);
        }

        holder.viewOffLine.setVisibility(View.GONE);
        holder.viewOnLine.setVisibility(View.GONE);

        // Exactly one of the two status views is shown; any value other than "1", including an
        // empty one, counts as offline.
        if(model.is_online.equals("1")) {
            holder.viewOnLine.setVisibility(View.VISIBLE);
        } else {
            holder.viewOffLine.setVisibility(View.VISIBLE);
        }

        // Statuses not named here fall through to canceled_by_customer, so a finished job also
        // gets that title text.
        if (model.job_status.equals("WORKER REJECTED BOARD")) {
            holder.tvTitleRemark.setText(R.string.canceled_by_younger);
        } else {
            if(model.job_status.equals("BOTH MISSED APPOINTMENTS")) {
                holder.tvTitleRemark.setText(R.string.job_status17);
            } else if(model.job_status.equals("WORKER MISSED APPOINTMENTS")) {
                holder.tvTitleRemark.setText(R.string.job_status18);
            }else if(model.job_status.equals("CUSTOMER MISSED APPOINTMENTS")) {
                holder.tvTitleRemark.setText(R.string.job_status19);
            }
            else if(model.job_status.equals("NOT SCANNED")) {
                holder.tvTitleRemark.setText(R.string.job_status20);
            } else {
                holder.tvTitleRemark.setText(R.string.canceled_by_customer);
            }
        }

        holder.viewReject.setVisibility(View.GONE);
        holder.viewDone.setVisibility(View.GONE);
        holder.viewReview.setVisibility(View.GONE);

        // Every visibility that a branch may change (viewDone, viewReview, viewReject) is reset to
        // GONE above this line, so a recycled row starts clean. viewCover is made visible again at
        // the start of the finished branch, so a value outside 1 to 3 hides it for that row only.
        if(model.job_status.equals("FINISH BOARD")) {

            holder.viewDone.setVisibility(View.VISIBLE);
            holder.viewReview.setVisibility(View.VISIBLE);
            holder.viewCover.setVisibility(View.VISIBLE);

            holder.cardBg.setBackgroundResource(R.color.card_green);

            // A new nested adapter and layout manager per bind keeps review tags of the row's
            // previous worker from showing; clear then addAll fills it from this model only.
            holder.adapterHashtagData = new AdapterHashtagData((Activity) context);
            FlexboxLayoutManager layoutManager2 = new FlexboxLayoutManager(context);
            holder.list1.setLayoutManager(layoutManager2);
            holder.list1.setAdapter(holder.adapterHashtagData);
            holder.list1.setNestedScrollingEnabled(true);

            holder.adapterHashtagData.clear();
            holder.adapterHashtagData.addAll(model.hashtag_review);

            holder.tvHashtagDetail.setVisibility(View.GONE);

            // hashtag "14" carries a free-text detail shown below the tags
            for(int i = 0 ; i < model.hashtag_review.size() ; i++) {
                // Calling equals on the literal avoids a NullPointerException on a null id; if
                // several tags have id "14", the detail of the last one stays shown.
                if("14".equals(model.hashtag_review.get(i).id)) {
                    holder.tvHashtagDetail.setText(model.hashtag_review.get(i).detail);
                    holder.tvHashtagDetail.setVisibility(View.VISIBLE);
                }
            }

            // Values "1", "2" and "3" restyle the review chip; any other value hides viewReview,
            // which was made visible just above.
            if(model.customer_point.equals("1")) {
                holder.viewPoint.setBackgroundResource(R.drawable.bg_rec_round_green3);
                holder.tvPoint.setTextColor(ContextCompat.getColor(context, R.color.green2));
                holder.tvPoint.setText(R.string.like);
                holder.imgPoint.setImageResource(R.drawable.favorite);

            } else if(model.customer_point.equals("2")) {
                holder.viewPoint.setBackgroundResource(R.drawable.bg_rec_round_yellow2);
                holder.tvPoint.setTextColor(ContextCompat.getColor(context, R.color.yellow));
                holder.tvPoint.setText(R.string.indifferent);
                holder.imgPoint.setImageResource(R.drawable.indifferent);
            } else if(model.customer_point.equals("3")) {
                holder.viewPoint.setBackgroundResource(R.drawable.bg_rec_round_red2);
                holder.tvPoint.setTextColor(ContextCompat.getColor(context, R.color.red2));
                holder.tvPoint.setText(R.string.dislike);
                holder.imgPoint.setImageResource(R.drawable.bad_review);

            } else {
                holder.viewReview.setVisibility(View.GONE);
            }

            // Same pattern for the cover chip: "1" to "3" restyle it and any other value hides
            // viewCover.
            if(model.customer_point_cover.equals("1")) {
                holder.viewCover.setBackgroundResource(R.drawable.bg_rec_round_green3);
                holder.tvCover.setTextColor(ContextCompat.getColor(context, R.color.green2));
                holder.tvCover.setText(R.string.on_the_cover);
                holder.imgCover.setImageResource(R.drawable.check_mark2);
            } else if(model.customer_point_cover.equals("2")) {
                holder.viewCover.setBackgroundResource(R.drawable.bg_rec_round_yellow2);
                holder.tvCover.setTextColor(ContextCompat.getColor(context, R.color.yellow));
                holder.tvCover.setText(R.string.unsure);
                holder.imgCover.setImageResource(R.drawable.question);
            } else if(model.customer_point_cover.equals("3")) {
                holder.viewCover.setBackgroundResource(R.drawable.bg_rec_round_red2);
                holder.tvCover.setTextColor(ContextCompat.getColor(context, R.color.red2));
                holder.tvCover.setText(R.string.not_on_the_cover);
                holder.imgCover.setImageResource(R.drawable.cancel2);
            } else {
                holder.viewCover.setVisibility(View.GONE);
            }

        } else {

            // Other statuses get the red card and the reject section; viewCover is not changed in
            // this branch.
            holder.cardBg.setBackgroundResource(R.color.card_red);
            holder.viewReject.setVisibility(View.VISIBLE);
        }

        // banner_all is a path appended to Constants.HEAD_IMG. With no banner, the pending Picasso
        // request on this view is cancelled so an older row's image cannot arrive late, then Glide
        // shows the dot_background placeholder.
        if (!model.banner_all.isEmpty()) {
            Picasso.get().load(Constants.HEAD_IMG + model.banner_all).into(holder.imgAll);
        } else {
            Picasso.get().cancelRequest(holder.imgAll);
            Glide.with(context).load("").placeholder(R.drawable.dot_background).into(holder.imgAll);
        }

        // The tag list is rebuilt on every bind, for the same reason as the review tag list above.
        holder.adapterHashtag = new AdapterHashtag((Activity) context);
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(context);
        holder.list.setLayoutManager(layoutManager);
        holder.list.setAdapter(holder.adapterHashtag);
        holder.list.setNestedScrollingEnabled(true);

        holder.adapterHashtag.clear();
        holder.adapterHashtag.addAll(model.hashtag);


        if (!model.first_name.isEmpty()) {
            holder.tvName.setText(model.first_name);
        }
        // Multiplying by 1.0 gives a double whatever numeric type score has. With at least one
        // review, "%,.1f" keeps one decimal, for example 4.66 shows "4.7"; with no reviews the
        // score shows "-" whatever its value.
        double score = model.score * 1.0;
        if(model.num_review !=0){
            holder.tvScore.setText(String.format("%,.1f", score));
        }else{
            holder.tvScore.setText("-");
        }
        // An empty weight or height is shown as 0 with its unit.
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

        // Each missing measurement shows as "0", for example chest "34", empty waist and hip "36"
        // give "34-0-36".
        String chest = "", wait = "", hip = "";
        if (model.shape_chest.isEmpty()) {
            chest = "0";
        } else {
            chest = model.shape_chest;
        }
        if (model.shape_waist.isEmpty()) {
            wait = "0";
        } else {
            wait = model.shape_waist;
        }
        if (model.shape_hip.isEmpty()) {
            hip = "0";
        } else {
            hip = model.shape_hip;
        }
        holder.tvShape.setText(chest + "-" + wait + "-" + hip);
        holder.tvLocation.setText(model.province);


        // covid_vaccine values other than "0", "1" and "2" clear tvVac.
        if (model.covid_vaccine.equals("0")) {
            holder.tvVac.setText(R.string.not_injected);
        } else if (model.covid_vaccine.equals("1")) {
            holder.tvVac.setText(R.string.incomplete_injection);
        } else if (model.covid_vaccine.equals("2")) {
            holder.tvVac.setText(R.string.injected);
        } else {
            holder.tvVac.setText("");
        }

        // tvRemark2 gets the remark text but is always hidden; the remark is shown only through
        // tvRemark inside viewRemark.
        holder.tvRemark2.setText(model.job_remark);
        holder.tvRemark2.setVisibility(View.GONE);



        holder.tvRemark.setText(model.job_remark);
        // Hidden first, then shown only when the remark is not empty.
        holder.viewRemark.setVisibility(View.GONE);

        if (model.job_remark.isEmpty()) {
            holder.viewRemark.setVisibility(View.GONE);
        } else {
            holder.viewRemark.setVisibility(View.VISIBLE);
        }

        // job_price_type 1 pads the formatted price with spaces. A price that fails to parse
        // clears both cost views.
        if (model.job_price_type == 1) {
            try {
                double job_price = Double.parseDouble(model.job_price);
                holder.tvCost.setText("  " + Utils.formatMoney42(job_price) + " ");
                holder.tvCost2.setText("  " + Utils.formatMoney42(job_price) + " ");
            } catch (Exception e) {
                holder.tvCost.setText("");
                holder.tvCost2.setText("");
            }
        } else if (model.job_price_type == 2) {
            // sisters_offer is the default text; a price other than "0" that parses replaces it
            // with the bracketed amount, and a price that fails to parse keeps the default.
            holder.tvCost.setText(R.string.sisters_offer);
            holder.tvCost2.setText(R.string.sisters_offer);
            if(!model.job_price.equals("0")) {
                try {
                    double job_price = Double.parseDouble(model.job_price);
                    holder.tvCost.setText("( " + Utils.formatMoney42(job_price) + " )");
                    holder.tvCost2.setText("( " + Utils.formatMoney42(job_price) + " )");
                } catch (NumberFormatException e) {

                }
            }
        } else {
            // Any other price type shows the plain formatted price, and a price that fails to
            // parse clears both cost views.
            try {
                double job_price = Double.parseDouble(model.job_price);
                holder.tvCost.setText(Utils.formatMoney42(job_price));
                holder.tvCost2.setText(Utils.formatMoney42(job_price));
            } catch (Exception e) {
                holder.tvCost.setText("");
                holder.tvCost2.setText("");
            }
        }

        // When reviews exist, cover is parsed as a percentage with no decimals, for example 19.6
        // gives "20%" and 19.4 gives "19%", both with the red background, since the comparison
        // uses the unrounded value. A cover that does not parse shows "-" on the gray background,
        // as with no reviews.
        if(model.num_review !=0){
            try {
                double face = Double.parseDouble(model.cover);
                holder.tvFace.setText(String.format("%,.0f", face) + "%");


                if(face < 20){
                    holder.viewFace.setBackgroundResource(R.drawable.bg_rec_round_red4);
                }else{
                    holder.viewFace.setBackgroundResource(R.drawable.bg_rec_round_green4);
                }
            } catch (Exception e) {
                holder.tvFace.setText("-");
                holder.viewFace.setBackgroundResource(R.drawable.bg_rec_round_gray2);
            }
        }else {
            holder.tvFace.setText("-");
            holder.viewFace.setBackgroundResource(R.drawable.bg_rec_round_gray2);
        }
        // Concatenating with "" sets the age as text; if getAge returns an int, passing it
        // straight to setText would look it up as a string resource id.
        holder.tvAge.setText(""+ Utils.getAge(model.birthdate));

        holder.imgMiss.setVisibility(View.GONE);

        // Only miss_appointment2 == 1 shows the missed-appointment mark.
        if (model.miss_appointment2 == 1) {
            holder.imgMiss.setVisibility(View.VISIBLE);
        } else {
            holder.imgMiss.setVisibility(View.GONE);
        }

        // Opens the worker's reviews, passing model.id as the "user_id" extra in String form.
        holder.viewScore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(context, ActivityReviewWorker.class);
                i.putExtra("user_id",""+model.id);
                context.startActivity(i);
            }
        });

        // The listener gets the position captured at bind time; adapter changes call
        // notifyDataSetChanged, which rebinds rows and refreshes this value.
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
                // Returning false leaves the long press unconsumed, so the tap listener above also
                // fires when the finger lifts.
                return false;
            }
        });

        try {
            // dis is parsed and shown with one decimal, for example "3.456" gives "3.5km"; a null
            // or unparseable value is caught and shows "- km".
            double dis = Double.parseDouble(model.dis)*1.0;
            holder.tvDistance.setText(String.format("%,.1f", dis) +"km");
        } catch (Exception e){
            holder.tvDistance.setText("- km");
        }
    }


    @Override
    public int getItemCount() {
        return datas.size();
    }

}

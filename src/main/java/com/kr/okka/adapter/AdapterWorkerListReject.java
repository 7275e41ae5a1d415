/*
 * Shows a list of WorkerInfo records as rows of a cancelled-job layout in a RecyclerView. The
 * adapter owns its own list: add, remove, addAll and clear change it and then call
 * notifyDataSetChanged, and onBindViewHolder reads each record to set badges, measurements, price,
 * cover and distance text. Each bound row gets a fresh hashtag adapter laid out by a flexbox
 * manager. Row taps and long presses are passed by position to listeners set from outside, and a
 * tap on the score area opens the review screen for that worker.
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
import com.kr.okka.activity.ActivityReviewWorker;
import com.kr.okka.model.WorkerInfo;
import com.kr.okka.utils.Constants;
import com.kr.okka.utils.ServiceApi;
import com.kr.okka.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdapterWorkerListReject extends RecyclerView.Adapter<AdapterWorkerListReject.MyViewHolder> {

    /**
     * Backing list owned by the adapter; getItemCount and size both report its length, and the
     * positions passed to listeners index into it.
     */
    private ArrayList<WorkerInfo> datas = new ArrayList<>();
    Context context;

    ServiceApi serviceConnection;


    /**
     * Takes an Activity because onBindViewHolder casts the stored context back to Activity when it
     * builds each hashtag adapter.
     */
    public AdapterWorkerListReject(Activity context) {
        this.context = context;
        serviceConnection = new ServiceApi();
        serviceConnection.init(context);

    }

    /**
     * Stays null until set; the click handler checks for null, so a tap does nothing before a
     * listener is registered.
     */
    private OnEventListener mOnEventListener;

    public void setOnEventListener(OnEventListener eventListener) {
        mOnEventListener = eventListener;
    }

    public interface OnEventListener {
        public void onEvent(int position);
    }

    private OnLongEventListener mOnLongEventListener;

    public void setOnLongEventListener(OnLongEventListener eventListener) {
        mOnLongEventListener = eventListener;
    }

    public interface OnLongEventListener {
        void onEvent(int position);
    }

    private OnRefreshListener mOnRefreshListener;

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    public interface OnRefreshListener {
        public void onEvent();
    }


    /**
     * Caches each row's views so they are looked up once per inflated row; viewScore holds the
     * view with id viewTop, and adapterHashtag is replaced on every bind.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {

        public AdapterHashtag adapterHashtag;

        LinearLayout viewAge, viewFace, viewScore, viewOffLine, viewOnLine, viewFavorite;
        ImageView img1, img2, img3, img4, imgAll, imgCheck;
        RecyclerView list;
        TextView tvName, tvScore, tvShape, tvLocation, tvVac, tvCost, tvRemark2, tvDistance, tvTitleRemark;
        TextView tvFace, tvAge, tvKg, tvCm;
        LinearLayout imgMiss;

        View view;
        View line;

        private MyViewHolder(View v) {
            super(v);
            viewAge = (LinearLayout) v.findViewById(R.id.viewAge);
            tvAge = (TextView) v.findViewById(R.id.tvAge);
            viewFace = (LinearLayout) v.findViewById(R.id.viewFace);
            tvFace = (TextView) v.findViewById(R.id.tvFace);
            viewScore = (LinearLayout) v.findViewById(R.id.viewTop);
            tvCost = (TextView) v.findViewById(R.id.tvCost);
            tvRemark2 = (TextView) v.findViewById(R.id.tvRemark2);
            tvTitleRemark = (TextView) v.findViewById(R.id.tvTitleRemark);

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
            view = v;

        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // Passes false for attachToRoot because the RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_buddy5_reject, parent, false);
        return new MyViewHolder(itemView);
    }

    public void add(WorkerInfo car) {
        datas.add(car);
        notifyDataSetChanged();
    }

    /**
     * Removes the first element equal to the argument by WorkerInfo.equals; if none matches, the
     * list is unchanged but the rows are still rebound.
     */
    public void remove(WorkerInfo car) {
        datas.remove(car);
        notifyDataSetChanged();
    }

    /**
     * ArrayList.addAll throws NullPointerException on a null list, so callers must pass an empty
     * list instead.
     */
    public void addAll(ArrayList<WorkerInfo> moviesList) {
        datas.addAll(moviesList);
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
     * Throws IndexOutOfBoundsException for a position outside 0 to size minus one.
     */
    public WorkerInfo getItem(int position) {
        return datas.get(position);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The string fields read below are called with equals or isEmpty, so a null status_card,
        // is_online, job_status, banner_all, first_name, weight, height, shape or covid_vaccine
        // throws here.
        final WorkerInfo model = datas.get(position);

        // Recycled rows keep the previous record's state, so each flag below is set on every bind.
        holder.list.setVisibility(View.VISIBLE);
        holder.viewFavorite.setVisibility(View.GONE);
        if (model.status_recommend2 == 1) {
            holder.viewFavorite.setVisibility(View.VISIBLE);
        } else {
            holder.viewFavorite.setVisibility(View.GONE);
        }

        holder.imgCheck.setVisibility(View.GONE);
        if (model.status_card.equals("2")) {
            holder.imgCheck.setVisibility(View.VISIBLE);
        } else {
            holder.imgCheck.setVisibility(View.GONE);
        }

        holder.viewOffLine.setVisibility(View.GONE);
        holder.viewOnLine.setVisibility(View.GONE);
        // Any value other than "1", including an empty string, shows the offline marker.
        if (model.is_online.equals("1")) {//online
            holder.viewOnLine.setVisibility(View.VISIBLE);
        } else {// offline
            holder.viewOffLine.setVisibility(View.VISIBLE);
        }

        // Only the exact string "WORKER REJECTED BOARD" picks the younger-side text; every other
        // status shows the customer text.
        if (model.job_status.equals("WORKER REJECTED BOARD")) {
            holder.tvTitleRemark.setText(R.string.canceled_by_younger);
        } else {
            holder.tvTitleRemark.setText(R.string.canceled_by_customer);
        }

        // A non-empty banner path is appended to Constants.HEAD_IMG. For an empty one, the Picasso
        // request still pending for this recycled image is cancelled first so it cannot land
        // later, then Glide shows the dot placeholder.
        if (!model.banner_all.isEmpty()) {
            Picasso.get().load(Constants.HEAD_IMG + model.banner_all).into(holder.imgAll);
        } else {
            Picasso.get().cancelRequest(holder.imgAll);
            Glide.with(context).load("").placeholder(R.drawable.dot_background).into(holder.imgAll);
        }

        // A new adapter and layout manager are built on each bind, so a row never shows the
        // hashtags of the record it held before.
        holder.adapterHashtag = new AdapterHashtag((Activity) context);
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(context);
        holder.list.setLayoutManager(layoutManager);
        holder.list.setAdapter(holder.adapterHashtag);
        holder.list.setNestedScrollingEnabled(true);

        holder.adapterHashtag.clear();
        holder.adapterHashtag.addAll(model.hashtag);


        // An empty first name leaves tvName with whatever text it already had.
        if (!model.first_name.isEmpty()) {
            holder.tvName.setText(model.first_name);
        }
        // A score is shown only when num_review is not zero. For example, 4.56 becomes "4.6", and
        // 1234.5 becomes "1,234.5" in a locale with comma grouping.
        double score = model.score * 1.0;
        if (model.num_review != 0) {
            holder.tvScore.setText(String.format("%,.1f", score));
        } else {
            holder.tvScore.setText("-");
        }

        // Weight and height are shown as the raw text plus a unit; an empty string shows "0 kg" or
        // "0 cm".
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
        String s1;
        String s2;
        String s3;

        // Each part defaults to "0" when empty, so chest "34", an empty waist and hip "36" show as
        // "34-0-36".
        if (model.shape_chest.isEmpty()) {
            s1 = "0";
        } else {
            s1 = model.shape_chest;
        }
        if (model.shape_waist.isEmpty()) {
            s2 = "0";
        } else {
            s2 = model.shape_waist;
        }
        if (model.shape_hip.isEmpty()) {
            s3 = "0";
        } else {
            s3 = model.shape_hip;
        }

        holder.tvShape.setText(s1 + "-" + s2 + "-" + s3);

        holder.tvLocation.setText(model.province);

        // Values other than "0", "1" and "2" clear the vaccine label.
        if (model.covid_vaccine.equals("0")) {
            holder.tvVac.setText(R.string.not_injected);
        } else if (model.covid_vaccine.equals("1")) {
            holder.tvVac.setText(R.string.incomplete_injection);
        } else if (model.covid_vaccine.equals("2")) {
            holder.tvVac.setText(R.string.injected);
        } else {
            holder.tvVac.setText("");
        }


        holder.tvRemark2.setText(model.job_remark);
        // Type 1 pads the formatted amount with spaces on both sides.
        if (model.job_price_type == 1) {
            // For price types 1 and other, an unparsable price clears tvCost.
            try {
                double job_price = Double.parseDouble(model.job_price);
                holder.tvCost.setText("  " + Utils.formatMoney42(job_price) + " ");
            } catch (Exception ex) {
                holder.tvCost.setText("");
            }

        } else if (model.job_price_type == 2) {
            holder.tvCost.setText(R.string.sisters_offer);
            if (!model.job_price.equals("0")) {
                // A type-2 price of "0" keeps the offer label; any other value replaces it with
                // the bracketed amount, e.g. "1500" becomes "( " plus the formatted 1500 plus "
                // )". Text that is not a number keeps the offer label.
                try {
                    double job_price = Double.parseDouble(model.job_price);
                    holder.tvCost.setText("( " + Utils.formatMoney42(job_price) + " )");
                } catch (Exception ex) {

                }
            }
        } else {
            // Any type other than 1 or 2 shows the formatted amount with no padding.
            try {
                double job_price = Double.parseDouble(model.job_price);
                holder.tvCost.setText(Utils.formatMoney42(job_price));
            } catch (Exception ex) {
                holder.tvCost.setText("");
            }

        }

        if (model.num_review != 0) {
            // Parsed only when num_review is not zero; a blank or non-numeric cover then shows
            // "-" on the gray background, as with no reviews.
            try {
                double face = Double.parseDouble(model.cover);
                // The label is rounded to a whole number, but the colour test uses the unrounded
                // value. A cover of "19.6" therefore shows "20%" on the red background.
                holder.tvFace.setText(String.format("%,.0f", face) + "%");
                if (face < 20) {
                    holder.viewFace.setBackgroundResource(R.drawable.bg_rec_round_red4);
                } else {
                    holder.viewFace.setBackgroundResource(R.drawable.bg_rec_round_green4);
                }
            } catch (Exception ex) {
                holder.tvFace.setText("-");
                holder.viewFace.setBackgroundResource(R.drawable.bg_rec_round_gray2);
            }
        } else {
            holder.tvFace.setText("-");
            holder.viewFace.setBackgroundResource(R.drawable.bg_rec_round_gray2);
        }

        // Concatenating with an empty string turns the computed age into text for setText.
        holder.tvAge.setText(Utils.getAge(model.birthdate) + "");

        holder.imgMiss.setVisibility(View.GONE);
        // Only a value of exactly 1 shows the missed-appointment marker.
        if (model.miss_appointment2 == 1) {
            holder.imgMiss.setVisibility(View.VISIBLE);
        } else {
            holder.imgMiss.setVisibility(View.GONE);
        }


        // Opens the review screen for this worker, passing the id as a string extra named user_id.
        holder.viewScore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(context, ActivityReviewWorker.class);
                i.putExtra("user_id", model.id + "");
                context.startActivity(i);
            }
        });


        // The position is captured when the row is bound. Every mutator calls
        // notifyDataSetChanged, which rebinds the rows, so the captured position matches the list
        // after those changes.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnEventListener != null)
                    mOnEventListener.onEvent(position);
            }
        });


        holder.view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (mOnLongEventListener != null)
                    mOnLongEventListener.onEvent(position);
                // Returning false leaves the long press unconsumed, so the framework may still run
                // the ordinary click listener when the finger lifts.
                return false;
            }
        });


        // A null, blank or non-numeric distance is caught and shows "- km"; "3.456" shows "3.5km".
        try {
            double d = Double.parseDouble(model.dis) * 1.0;
            holder.tvDistance.setText(String.format("%,.1f", d) + "km");
        } catch (Exception e) {
            holder.tvDistance.setText("- km");
        }

    }

    @Override
    public int getItemCount() {
        // Reports the same count as size, taken from the adapter's own list.
        return datas.size();
    }


}

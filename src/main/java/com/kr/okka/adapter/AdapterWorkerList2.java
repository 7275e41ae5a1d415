/*
 * Shows WorkerInfo records as rows inflated from row_buddy6, using a shorter binding than
 * AdapterWorkerList. add, remove, addAll and clear change the single backing list and call
 * notifyDataSetChanged, so all visible rows rebind. onBindViewHolder loads the banner through
 * Glide and fills a nested flexbox hashtag list. It also sets name, review score, weight, height,
 * shape, location and vaccine text. Row taps and long presses report the bound position to
 * optional listeners.
 */
package com.kr.okka.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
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
import com.kr.okka.model.WorkerInfo;
import com.kr.okka.utils.Constants;

import java.util.ArrayList;

public class AdapterWorkerList2 extends RecyclerView.Adapter<AdapterWorkerList2.MyViewHolder> {

    /**
     * Binding casts this to Activity for AdapterHashtag, which is why the constructor accepts only
     * an Activity.
     */
    Context context;
    /**
     * Backing list for getItemCount, size and getItem; getItem throws for a position outside
     * 0..size()-1.
     */
    private ArrayList<WorkerInfo> datas = new ArrayList<>();
    private OnEventListener mOnEventListener;
    private OnLongEventListener mOnLongEventListener;
    private OnRefreshListener mOnRefreshListener;

    /**
     * Child views are looked up once per inflated row and reused across binds.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        public AdapterHashtag adapterHashtag;
        View view;
        TextView tvName, tvLocation, tvKg, tvCm, tvShape, tvScore, tvVac;
        ImageView img1, img2, img3, img4, imgAll;
        RecyclerView list;
        LinearLayout btnApprove, btnCancel;
        View line;

        private MyViewHolder(View v) {
            super(v);
            view = v;
            tvScore = v.findViewById(R.id.tvScore);
            tvName = v.findViewById(R.id.tvName);
            tvLocation = v.findViewById(R.id.tvLocation);
            tvKg = v.findViewById(R.id.tvKg);
            tvCm = v.findViewById(R.id.tvCm);
            tvShape = v.findViewById(R.id.tvShape);
            tvVac = v.findViewById(R.id.tvVac);
            img1 = v.findViewById(R.id.img1);
            img2 = v.findViewById(R.id.img2);
            img3 = v.findViewById(R.id.img3);
            img4 = v.findViewById(R.id.img4);
            imgAll = v.findViewById(R.id.imgAll);
            btnApprove = v.findViewById(R.id.btnApprove);
            btnCancel = v.findViewById(R.id.btnCancel);
            list = v.findViewById(R.id.list);
        }
    }

    public void setOnEventListener(OnEventListener onEventListener){
        mOnEventListener = onEventListener;
    }

    public void setOnLongEventListener(OnLongEventListener onLongEventListener){
        mOnLongEventListener = onLongEventListener;
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener){
        mOnRefreshListener = onRefreshListener;
    }

    public AdapterWorkerList2(Activity context) {
        this.context = context;
    }

    @Override
    public AdapterWorkerList2.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself.
        @SuppressLint("InflateParams") View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_buddy6, parent, false);
        return new AdapterWorkerList2.MyViewHolder(v);
    }

    public void add(WorkerInfo line) {
        datas.add(line);
        notifyDataSetChanged();
    }

    /**
     * Removes the first element equal by WorkerInfo.equals; the refresh runs even when nothing
     * matched.
     */
    public void remove(WorkerInfo line) {
        datas.remove(line);
        notifyDataSetChanged();
    }

    public void addAll(ArrayList<WorkerInfo> lines) {
        datas.addAll(lines);
        notifyDataSetChanged();
    }

    public void clear() {
        datas.clear();
        notifyDataSetChanged();
    }

    public int size() {
        return datas.size();
    }

    public WorkerInfo getItem(int position) {
        return datas.get(position);
    }


    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final AdapterWorkerList2.MyViewHolder viewHolder, final int position) {
        // The strings read below are called with isEmpty or equals, so each must be non-null.
        final WorkerInfo model = datas.get(position);


        viewHolder.list.setVisibility(View.VISIBLE);


        // Glide shows dot_background while loading HEAD_IMG plus banner_all. An empty banner_all
        // gets only that placeholder, and because Glide replaces the earlier request on the same
        // target, a recycled row drops its previous image.
        if (!model.banner_all.isEmpty()) {
            Glide.with(context)
                    .load(Constants.HEAD_IMG + model.banner_all)
                    .placeholder(R.drawable.dot_background)
                    .into(viewHolder.imgAll);
        } else {
            Glide.with(context)
                    .load("")
                    .placeholder(R.drawable.dot_background)
                    .into(viewHolder.imgAll);
        }


        // Rebuilt on every bind so the nested list shows only this item's hashtags.
        viewHolder.adapterHashtag = new AdapterHashtag((Activity) context);

        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(context);

        viewHolder.list.setLayoutManager(layoutManager);
        viewHolder.list.setAdapter(viewHolder.adapterHashtag);
        viewHolder.list.setNestedScrollingEnabled(true);

        viewHolder.adapterHashtag.clear();
        viewHolder.adapterHashtag.addAll(model.hashtag);

        if (!model.first_name.isEmpty()) {
            viewHolder.tvName.setText(model.first_name);
        }


        // Shown rounded half up to one decimal only when num_review is nonzero, e.g. 3.25 becomes
        // "3.3"; otherwise "-".
        double score = ((double) model.score * 1);

        if (model.num_review != 0) {
            viewHolder.tvScore.setText(String.format("%,.1f", score));
        } else {
            viewHolder.tvScore.setText("-");
        }


        // An empty weight or height shows "0" with the unit; otherwise the raw string is kept,
        // e.g. "165" gives "165 cm".
        if (model.weight.isEmpty()) {
            viewHolder.tvKg.setText("0" + " kg");
        } else {
            viewHolder.tvKg.setText(model.weight + " kg");
        }


        if (model.height.isEmpty()) {
            viewHolder.tvCm.setText("0" + " cm");
        } else {
            viewHolder.tvCm.setText(model.height + " cm");
        }

        // Empty parts become "0", e.g. chest "", wait "24", hip "35" give "0-24-35".
        String chest, wait, hip;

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

        viewHolder.tvShape.setText(chest + "-" + wait + "-" + hip);
        viewHolder.tvLocation.setText(model.province);

        // Any covid_vaccine value other than "0", "1" or "2" clears the text.
        if (model.covid_vaccine.equals("0")) {
            viewHolder.tvVac.setText(R.string.not_injected);
        } else if (model.covid_vaccine.equals("1")) {
            viewHolder.tvVac.setText(R.string.incomplete_injection);
        } else if (model.covid_vaccine.equals("2")) {
            viewHolder.tvVac.setText(R.string.injected);
        } else {
            viewHolder.tvVac.setText("");
        }


        viewHolder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position from bind time and does nothing without a listener.
                if(mOnEventListener != null){
                    mOnEventListener.onEvent(position);
                }
            }
        });

        viewHolder.view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(mOnLongEventListener != null){
                    mOnLongEventListener.onEvent(position);
                }
                // Not consuming the long click lets the view's default long-click handling
                // continue.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Receives the adapter position of the tapped row.
     */
    public interface OnEventListener {
        void onEvent(int index);
    }


    public interface OnLongEventListener {
        void onEvent(int index);
    }


    public interface OnRefreshListener {
        void onEvent();
    }
}

/*
 * Shows a list of WorkerInfo records as rows inflated from row_buddy5 in a RecyclerView. add,
 * remove, addAll and clear change the single backing list, and each calls notifyDataSetChanged, so
 * every visible row is bound again. onBindViewHolder turns string flags into badge visibility and
 * formats distance, price, score and cover percentage, falling back to a placeholder when a value
 * is missing or cannot be parsed. It also fills a nested hashtag list laid out by flexbox and
 * joins the working provinces in the language from UtilApps.getLanguage. Tapping the score area
 * opens ActivityReviewWorker, while row taps and long presses report the bound position to
 * optional listeners.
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

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.kr.okka.R;
import com.kr.okka.activity.ActivityReviewWorker;
import com.kr.okka.model.WorkerInfo;
import com.kr.okka.utils.Constants;
import com.kr.okka.utils.UtilApps;
import com.kr.okka.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdapterWorkerList extends RecyclerView.Adapter<AdapterWorkerList.MyViewHolder> {

    /**
     * Only the Activity constructor sets this, and binding relies on it being an Activity: it is
     * cast for AdapterHashtag and used to start ActivityReviewWorker.
     */
    Context context;
    /**
     * Single source for getItemCount, size and getItem; getItem throws IndexOutOfBoundsException
     * for a position outside 0..size()-1.
     */
    private ArrayList<WorkerInfo> datas = new ArrayList<>();
    private OnEventListener mOnEventListener;
    private OnLongEventListener mOnLongEventListener;
    private OnRefreshListener mOnRefreshListener;

    /**
     * Looks up every child view once per inflated row; the adapter then reuses the holder for
     * whichever item it is bound to next.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        public AdapterHashtag adapterHashtag;
        View view;
        LinearLayout viewOnLine, viewOffLine;
        LinearLayout viewFavorite;
        ImageView imgCheck;
        LinearLayout imgMiss;
        TextView tvName, tvLocation, tvKg, tvCm, tvShape, tvScore, tvVac, tvDistance, tvPrice;
        ImageView img1, img2, img3, img4, imgAll;
        RecyclerView list;
        LinearLayout viewAge, viewFace, viewScore;
        TextView tvAge, tvFace, tvWorking;
        View line;

        private MyViewHolder(View v) {
            super(v);
            view = v;
            tvPrice = v.findViewById(R.id.tvPrice);
            viewAge = v.findViewById(R.id.viewAge);
            tvAge = v.findViewById(R.id.tvAge);
            viewFace = v.findViewById(R.id.viewFace);
            tvFace = v.findViewById(R.id.tvFace);
            tvWorking = v.findViewById(R.id.tvWorking);
            viewScore = v.findViewById(R.id.viewScore);
            viewOnLine = v.findViewById(R.id.viewOnLine);
            viewOffLine = v.findViewById(R.id.viewOffLine);
            viewFavorite = v.findViewById(R.id.viewFavorite);
            imgCheck = v.findViewById(R.id.imgCheck);
            tvName = v.findViewById(R.id.tvName);
            tvScore = v.findViewById(R.id.tvScore);
            tvLocation = v.findViewById(R.id.tvLocation);
            tvKg = v.findViewById(R.id.tvKg);
            tvCm = v.findViewById(R.id.tvCm);
            tvShape = v.findViewById(R.id.tvShape);
            tvVac = v.findViewById(R.id.tvVac);
            tvDistance = v.findViewById(R.id.tvDistance);
            img1 = v.findViewById(R.id.img1);
            img2 = v.findViewById(R.id.img2);
            img3 = v.findViewById(R.id.img3);
            img4 = v.findViewById(R.id.img4);
            imgAll = v.findViewById(R.id.imgAll);
            imgMiss = v.findViewById(R.id.imgMiss);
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

    public AdapterWorkerList(Activity context) {
        this.context = context;
    }

    @Override
    public AdapterWorkerList.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // gives the row layout params from that parent.
        @SuppressLint("InflateParams") View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_buddy5, parent, false);
        return new AdapterWorkerList.MyViewHolder(v);
    }

    /**
     * notifyDataSetChanged rebinds every visible row rather than animating one insertion.
     */
    public void add(WorkerInfo line) {
        datas.add(line);
        notifyDataSetChanged();
    }

    /**
     * Removes the first element equal to line by WorkerInfo.equals; if none matches, the list is
     * unchanged but the refresh still runs.
     */
    public void remove(WorkerInfo line) {
        datas.remove(line);
        notifyDataSetChanged();
    }

    /**
     * Appends in the given order after the existing items.
     */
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
    public void onBindViewHolder(final AdapterWorkerList.MyViewHolder viewHolder, final int position) {
        // Fields read here are called with equals or isEmpty, so each of those strings must be
        // non-null or binding throws NullPointerException.
        final WorkerInfo model = datas.get(position);


        viewHolder.list.setVisibility(View.VISIBLE);
        // Each badge is set in both branches because rows are recycled, so a badge from the
        // previous item cannot carry over.
        viewHolder.viewFavorite.setVisibility(View.GONE);


        // Only the exact string "1" shows the favorite marker; "0", "" or any other value hides
        // it.
        if (model.status_recommend.equals("1")) {
            viewHolder.viewFavorite.setVisibility(View.VISIBLE);
        } else {
            viewHolder.viewFavorite.setVisibility(View.GONE);
        }

        viewHolder.imgCheck.setVisibility(View.GONE);

        // Only status_card "2" shows the check icon; every other value hides it.
        if (model.status_card.equals("2")) {
            viewHolder.imgCheck.setVisibility(View.VISIBLE);
        } else {
            viewHolder.imgCheck.setVisibility(View.GONE);
        }

        // Both indicators are hidden first so exactly one ends up visible: "1" shows online, and
        // any other value, including "", shows offline.
        viewHolder.viewOffLine.setVisibility(View.GONE);
        viewHolder.viewOnLine.setVisibility(View.GONE);

        if (model.is_online.equals("1")) {
            viewHolder.viewOnLine.setVisibility(View.VISIBLE);
        } else {
            viewHolder.viewOffLine.setVisibility(View.VISIBLE);
        }


        viewHolder.imgMiss.setVisibility(View.GONE);

        if (model.miss_appointment.equals("1")) {
            viewHolder.imgMiss.setVisibility(View.VISIBLE);
        } else {
            viewHolder.imgMiss.setVisibility(View.GONE);
        }

        // The image path is HEAD_IMG followed by banner_all. When it is empty, any pending Picasso
        // load on this recycled view is cancelled so it cannot later overwrite the view, and Glide
        // sets the dot_background placeholder instead.
        if (!model.banner_all.isEmpty()) {
            Picasso.get()
                    .load(Constants.HEAD_IMG + model.banner_all)
                    .into(viewHolder.imgAll);
        } else {
            Picasso.get().cancelRequest(viewHolder.imgAll);
            Glide.with(context)
                    .load("")
                    .placeholder(R.drawable.dot_background)
                    .into(viewHolder.imgAll);
        }


        // A fresh hashtag adapter and flexbox layout manager are created on every bind, so the
        // nested list holds only this item's hashtags.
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


        try {
            // Formatted with grouping and one decimal in the default locale, e.g. "1234.56"
            // becomes "1,234.6km"; a null, empty or non-numeric dis falls to "- km".
            double dis = Double.parseDouble(model.dis) * 1;
            viewHolder.tvDistance.setText(String.format("%,.1f", dis) + "km");
        } catch (Exception e) {
            viewHolder.tvDistance.setText("- km");
        }


        // The score shows only when there is at least one review, rounded half up to one decimal,
        // e.g. 4.75 becomes "4.8"; zero reviews shows "-" whatever score holds.
        double score = ((double) model.score * 1);

        if (model.num_review != 0) {
            viewHolder.tvScore.setText(String.format("%,.1f", score));
        } else {
            viewHolder.tvScore.setText("-");
        }


        try {
            // Whole-number display with grouping, e.g. "1500" becomes "1,500" and "999.5" rounds
            // half up to "1,000"; any parse failure shows "0".
            double price = Double.parseDouble(model.minimum_price) * 1;
            viewHolder.tvPrice.setText(String.format("%,.0f", price));
        } catch (Exception e) {
            viewHolder.tvPrice.setText("0");
        }


        // An empty weight shows "0 kg"; otherwise the raw string is shown unchanged with the unit,
        // e.g. "50" gives "50 kg".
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

        // Each empty measurement becomes "0" before joining, e.g. chest "34", wait "" and hip "36"
        // give "34-0-36".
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

        // A covid_vaccine value other than "0", "1" or "2" clears the text.
        if (model.covid_vaccine.equals("0")) {
            viewHolder.tvVac.setText(R.string.not_injected);
        } else if (model.covid_vaccine.equals("1")) {
            viewHolder.tvVac.setText(R.string.incomplete_injection);
        } else if (model.covid_vaccine.equals("2")) {
            viewHolder.tvVac.setText(R.string.injected);
        } else {
            viewHolder.tvVac.setText("");
        }

        // Reset to "-" so a recycled row with no provinces does not keep the previous item's text.
        viewHolder.tvWorking.setText("-");
        if (model.provinces.size() != 0) {
            String data = "";
            // Names are joined with single spaces, taking name_en for "EN", name_zh for "ZH" and
            // name otherwise, e.g. two provinces under "EN" give "<en1> <en2>"; the language is
            // read again for each element.
            for (int i = 0; i < model.provinces.size(); i++) {
                if (i == 0) {
                    if (UtilApps.getLanguage(context).equals("EN")) {
                        data = model.provinces.get(i).name_en;
                    } else if (UtilApps.getLanguage(context).equals("ZH")) {
                        data = model.provinces.get(i).name_zh;
                    } else {
                        data = model.provinces.get(i).name;
                    }
                } else {
                    if (UtilApps.getLanguage(context).equals("EN")) {
                        data = data + " " + model.provinces.get(i).name_en;
                    } else if (UtilApps.getLanguage(context).equals("ZH")) {
                        data = data + " " + model.provinces.get(i).name_zh;
                    } else {
                        data = data + " " + model.provinces.get(i).name;
                    }
                }
            }

            viewHolder.tvWorking.setText(data);
        }

        // cover is parsed only when there are reviews, and an unparsable value shows "-" on the
        // gray background; below 20 gets the red background, 20 and above the green one.
        if (model.num_review != 0) {
            try {
                double face = Double.parseDouble(model.cover);
                viewHolder.tvFace.setText(String.format("%,.0f", face) + "%");

                // The comparison uses the unrounded value, so "19.6" displays as "20%" yet still
                // gets the red background.
                if (face < 20) {
                    viewHolder.viewFace.setBackgroundResource(R.drawable.bg_rec_round_red4);
                } else {
                    viewHolder.viewFace.setBackgroundResource(R.drawable.bg_rec_round_green4);
                }
            } catch (Exception e) {
                viewHolder.tvFace.setText("-");
                viewHolder.viewFace.setBackgroundResource(R.drawable.bg_rec_round_gray2);
            }
        } else {
            viewHolder.tvFace.setText("-");
            viewHolder.viewFace.setBackgroundResource(R.drawable.bg_rec_round_gray2);
        }

        // Whatever Utils.getAge returns is turned into text by concatenating it with an empty
        // string.
        viewHolder.tvAge.setText("" + Utils.getAge(model.birthdate));

        // Reassigned on every bind so the click always carries this item's user_id, passed as a
        // String extra under "user_id".
        viewHolder.viewScore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, ActivityReviewWorker.class);
                i.putExtra("user_id", "" + model.user_id);
                context.startActivity(i);
            }
        });


        viewHolder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the position given at bind time; nothing happens if no listener has been
                // set.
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
                // Returning false leaves the long click unconsumed, so the view's default
                // long-click handling still runs after the listener.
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


    /**
     * Receives the adapter position of the long-pressed row.
     */
    public interface OnLongEventListener {
        void onEvent(int index);
    }


    public interface OnRefreshListener {
        void onEvent();
    }
}

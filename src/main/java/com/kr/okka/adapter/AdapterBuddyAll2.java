/*
 * Shows WorkerInfo records as rows of row_buddy_all2, each with a photo, status badges,
 * measurements, vaccine state and a wrapped hashtag list, and passes taps and long presses on a
 * row to optional listeners. The owner changes datas through add, addAll, remove or clear, and
 * each is followed by notifyDataSetChanged so that every visible row is rebound. onBindViewHolder
 * maps one record onto one cached MyViewHolder, resetting the badges and filling in text with
 * fallbacks for empty fields.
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

import com.google.android.flexbox.FlexboxLayoutManager;
import com.kr.okka.R;
import com.kr.okka.fragment.FragmentProfileProvider;
import com.kr.okka.model.WorkerInfo;
import com.kr.okka.utils.Constants;
import com.kr.okka.utils.ServiceApi;
import com.kr.okka.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdapterBuddyAll2 extends RecyclerView.Adapter<AdapterBuddyAll2.MyViewHolder> {
    /**
     * Backing list for the rows; its order is the display order, and listener positions index into
     * it.
     */
    private ArrayList<WorkerInfo> datas = new ArrayList<WorkerInfo>();
    private OnEventListener mOnEventListener;
    private OnLongEventListener mOnLongEventListener;
    private OnRefreshListener mOnRefreshListener;
    /**
     * The Activity given to the constructor; binding casts it to Activity to build each row's
     * AdapterHashtag.
     */
    Context context;
    public FragmentProfileProvider activity;

    ServiceApi serviceConnection;

    /**
     * Initialises the ServiceApi with the same activity that is kept as context.
     */
    public AdapterBuddyAll2(final Activity context) {
        this.context = context;
        serviceConnection = new ServiceApi();
        serviceConnection.init(context);
    }

    public void setOnEventListener(OnEventListener listener) {
        mOnEventListener = listener;
    }
    public void setOnLongEventListener(OnLongEventListener listener) {
        mOnLongEventListener = listener;
    }
    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }
    public interface OnEventListener {
        void onEvent(int postion);
    }
    public interface OnLongEventListener {
        void onEvent(int postion);
    }
    public interface OnRefreshListener {
        void onEvent();
    }

    /**
     * Inflates row_buddy_all2 without attaching it, because RecyclerView attaches the row itself.
     */
    @Override
    public AdapterBuddyAll2.MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.row_buddy_all2, viewGroup, false);
        AdapterBuddyAll2.MyViewHolder holder = new AdapterBuddyAll2.MyViewHolder(view);
        return holder;
    }

    /**
     * Each mutator changes datas and then calls notifyDataSetChanged, which rebinds all visible
     * rows instead of animating one change.
     */
    public void add(WorkerInfo workerModel) {
        datas.add(workerModel);
        notifyDataSetChanged();
    }

    /**
     * Removes the first element that is equal by equals; if nothing matches, the list stays the
     * same but the rows still rebind.
     */
    public void remove(WorkerInfo workerModel) {
        datas.remove(workerModel);
        notifyDataSetChanged();
    }

    public void addAll(ArrayList<WorkerInfo> list) {
        datas.addAll(list);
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
     * Throws IndexOutOfBoundsException for i outside 0 to size()-1.
     */
    public WorkerInfo getItem(int i) {
        return datas.get(i);
    }

    /**
     * Each badge is hidden before its state is chosen, so a recycled holder keeps nothing from the
     * record it showed before.
     */
    @Override
    public void onBindViewHolder(final AdapterBuddyAll2.MyViewHolder holder, @SuppressLint("RecyclerView") int position) {
        final WorkerInfo model = datas.get(position);
        holder.list.setVisibility(View.VISIBLE);
        holder.viewFavorite.setVisibility(View.GONE);
        // The string flags must be non-null because equals is called on them; a status_recommend
        // of "1" shows the favorite badge.
        if (model.status_recommend.equals("1")) {
            holder.viewFavorite.setVisibility(View.VISIBLE);
        } else {
            holder.viewFavorite.setVisibility(View.GONE);
        }
        holder.imgMiss.setVisibility(View.GONE);
        // miss_appointment2 is compared as an int, and only the value 1 shows imgMiss.
        if (model.miss_appointment2==1) {
            holder.imgMiss.setVisibility(View.VISIBLE);
        } else {
            holder.imgMiss.setVisibility(View.GONE);
        }
        holder.imgCheck.setVisibility(View.GONE);
        // Only a status_card of "2" shows the check mark; any other value hides it.
        if (model.status_card.equals("2")) {
            holder.imgCheck.setVisibility(View.VISIBLE);
        } else {
            holder.imgCheck.setVisibility(View.GONE);
        }
        // Both presence views are hidden, and then exactly one is shown: an is_online of "1" gives
        // viewOnLine, and any other value gives viewOffLine.
        holder.viewOffLine.setVisibility(View.GONE);
        holder.viewOnLine.setVisibility(View.GONE);
        if (model.is_online.equals("1")) {
            holder.viewOnLine.setVisibility(View.VISIBLE);
        } else {
            holder.viewOffLine.setVisibility(View.VISIBLE);
        }
        // An empty banner_all clears imgAll, so a recycled row does not keep the previous
        // picture.
        if (!model.banner_all.isEmpty()){
            // banner_all is appended to Constants.HEAD_IMG to form the path that Picasso loads.
            Picasso.get().load(Constants.HEAD_IMG+model.banner_all).into(holder.imgAll);
        } else {
            Picasso.get().cancelRequest(holder.imgAll);
            holder.imgAll.setImageDrawable(null);
        }
        // A new hashtag adapter and FlexboxLayoutManager on each bind keep adapterHashtag tied to
        // the current record and let the tags wrap across lines.
        holder.adapterHashtag = new AdapterHashtag((Activity) context);
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(context);
        holder.list.setLayoutManager(flexboxLayoutManager);
        holder.list.setAdapter(holder.adapterHashtag);
        holder.list.setNestedScrollingEnabled(true);
        holder.adapterHashtag.clear();
        holder.adapterHashtag.addAll(model.hashtag);
        if (!model.first_name.isEmpty()) {
            holder.tvName.setText(model.first_name);
        }
        // One decimal with locale grouping is shown when num_review is not 0: score 4 gives "4.0",
        // and 1234.56 gives "1,234.6" in an English locale. With no reviews the text is "-".
        double aa = 1.0*model.score;
        if (model.num_review!=0) {
            holder.tvScore.setText(String.format("%,.1f",(double) aa));
        } else {
            holder.tvScore.setText("-");
        }
        // An empty weight or height is shown as 0, giving for example "0 kg"; otherwise the raw
        // string gets the unit added.
        if (model.weight.isEmpty()) {
            holder.tvKg.setText("0"+" kg");
        } else {
            holder.tvKg.setText(model.weight+" kg");
        }
        if (model.height.isEmpty()) {
            holder.tvCm.setText("0"+" cm");
        } else {
            holder.tvCm.setText(model.height+" cm");
        }
        // Empty measurements become "0" before they are joined; for example, "34", "" and "36"
        // give "34-0-36".
        String s1="";
        String s2="";
        String s3="";
        if (model.shape_chest.isEmpty()) {
            s1="0";
        } else {
            s1=model.shape_chest;

        }
        if (model.shape_waist.isEmpty()) {
            s2="0";
        } else {
            s2=model.shape_waist;
        }
        if (model.shape_hip.isEmpty()) {
            s3="0";
        } else {
            s3=model.shape_hip;
        }
        holder.tvShape.setText(s1+"-"+s2+"-"+s3);
        holder.tvLocation.setText(model.province);
        // The age is Utils.getAge of birthdate, turned into a String by concatenation.
        holder.tvAge.setText(""+Utils.getAge(model.birthdate));
        // Only the values "0", "1" and "2" map to a vaccine string resource.
        if (model.covid_vaccine.equals("0")) {
            holder.tvVac.setText(R.string.not_injected);
        }else if (model.covid_vaccine.equals("1")) {
            holder.tvVac.setText(R.string.incomplete_injection);
        }else if (model.covid_vaccine.equals("2")) {
            holder.tvVac.setText(R.string.injected);
        }
        // A tap reports the position given to this bind; because every mutator rebinds all rows,
        // the position follows changes made through them.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnEventListener != null){
                    mOnEventListener.onEvent(position);
                }
            }
        });
        // Returning false reports the long press as not consumed, after the listener has run.
        holder.view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if(mOnLongEventListener != null){
                    mOnLongEventListener.onEvent(position);
                }
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Caches the child views, found once per inflated row; view is the root used for click
     * handling.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        public AdapterHashtag adapterHashtag;
        LinearLayout viewOffLine,viewOnLine;
        LinearLayout viewFavorite;
        LinearLayout imgMiss;
        ImageView imgCheck;
        View line,view;
        TextView tvScore,tvName,tvLocation,tvKg,tvCm,tvShape,tvVac,tvAge;
        RecyclerView list;
        ImageView img1,img2,img3,img4,imgAll;
        private MyViewHolder(View view) {
            super(view);
            viewOffLine = view.findViewById(R.id.viewOffLine);
            viewOnLine = view.findViewById(R.id.viewOnLine);
            viewFavorite = view.findViewById(R.id.viewFavorite);
            imgMiss = view.findViewById(R.id.imgMiss);
            imgCheck = view.findViewById(R.id.imgCheck);
            tvScore = view.findViewById(R.id.tvScore);
            tvName = view.findViewById(R.id.tvName);
            tvLocation = view.findViewById(R.id.tvLocation);
            tvKg = view.findViewById(R.id.tvKg);
            tvCm = view.findViewById(R.id.tvCm);
            tvShape = view.findViewById(R.id.tvShape);
            tvVac = view.findViewById(R.id.tvVac);
            tvAge = view.findViewById(R.id.tvAge);
            img1 = view.findViewById(R.id.img1);
            img2 = view.findViewById(R.id.img2);
            img3 = view.findViewById(R.id.img3);
            img4 = view.findViewById(R.id.img4);
            imgAll = view.findViewById(R.id.imgAll);
            list = view.findViewById(R.id.list);
            this.view = view;
        }
    }
}

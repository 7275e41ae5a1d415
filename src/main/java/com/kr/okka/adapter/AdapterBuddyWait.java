/*
 * Binds a list of WorkerInfo records to rows of the row_buddy_wait layout in a RecyclerView.
 * Callers change the list through add, addAll, remove and clear, and each call is followed by a
 * full notifyDataSetChanged refresh. onBindViewHolder reads the record at the row's position and
 * fills in text, badge visibility, a banner image and a nested hashtag list. Taps and long presses
 * on a row are passed by position to the listeners set through the setters, and nothing is
 * forwarded while a listener is null.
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
import com.kr.okka.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

@SuppressLint("SetTextI18n")
public class AdapterBuddyWait extends RecyclerView.Adapter<AdapterBuddyWait.MyViewHolder> {
    /**
     * Receives the bound position when a row is tapped; while it is null, taps do nothing.
     */
    private OnEventListener mOnEventListener;
    /**
     * Receives the bound position on a long press; while it is null, the press only falls through
     * to default handling.
     */
    private OnLongEventListener mOnLongEventListener;
    private OnRefreshListener mOnRefreshListener;
    /**
     * Backing list whose order defines the positions used by getItem, onBindViewHolder and both
     * listeners.
     */
    private ArrayList<WorkerInfo> datas = new ArrayList<WorkerInfo>();
    /**
     * Held as a Context but cast back to Activity when the hashtag adapter is built, which is why
     * the constructor accepts only an Activity.
     */
    Context context;

    public interface OnEventListener {
        public void onEvent(int index);
    }
    public interface OnLongEventListener {
        public void onEvent(int index);

    }
    public interface OnRefreshListener {
        public void onEvent();
    }

    public AdapterBuddyWait(Activity context) {
        this.context = context;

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


    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.row_buddy_wait, viewGroup, false);
        return new MyViewHolder(itemView);
    }

    /**
     * Looks up each child view once when a row is inflated, so rebinding a recycled row needs no
     * further findViewById calls; adapterHashtag is assigned during binding, not here.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        View line;
        TextView tvName,tvLocation,tvKg,tvCm,tvShape,tvVac,tvAge;
        ImageView imgAll,img1,img2,img3,img4;
        View view;
        TextView tvScore;
        LinearLayout viewFavorite,viewOnLine,viewOffLine,imgMiss;
        ImageView imgCheck;
        RecyclerView list;
        public AdapterHashtag adapterHashtag;


        private MyViewHolder(View itemView) {
            super(itemView);
            viewOffLine = itemView.findViewById(R.id.viewOffLine);
            viewOnLine = itemView.findViewById(R.id.viewOnLine);
            viewFavorite = itemView.findViewById(R.id.viewFavorite);
            imgMiss = itemView.findViewById(R.id.imgMiss);
            imgCheck = itemView.findViewById(R.id.imgCheck);
            tvScore = itemView.findViewById(R.id.tvScore);
            tvName = itemView.findViewById(R.id.tvName);
            tvLocation = itemView.findViewById(R.id.tvLocation);
            tvKg = itemView.findViewById(R.id.tvKg);
            tvCm = itemView.findViewById(R.id.tvCm);
            tvShape = itemView.findViewById(R.id.tvShape);
            tvVac = itemView.findViewById(R.id.tvVac);
            tvAge = itemView.findViewById(R.id.tvAge);
            img1 = itemView.findViewById(R.id.img1);
            img2 = itemView.findViewById(R.id.img2);
            img3 = itemView.findViewById(R.id.img3);
            img4 = itemView.findViewById(R.id.img4);
            imgAll = itemView.findViewById(R.id.imgAll);
            list = itemView.findViewById(R.id.list);
            view = itemView;
        }
    }

    /**
     * Each mutator refreshes every visible row rather than notifying a single insertion or
     * removal.
     */
    public void add(WorkerInfo damage) {
        datas.add(damage);
        notifyDataSetChanged();
    }

    /**
     * Removes the first element matching by equals; if none matches, the list is unchanged but the
     * refresh still runs.
     */
    public void remove(WorkerInfo damage) {
        datas.remove(damage);
        notifyDataSetChanged();
    }

    /**
     * Appends in the given order and keeps duplicates already in the list.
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
     * Valid positions run from 0 to size() - 1; any other value throws IndexOutOfBoundsException.
     */
    public WorkerInfo getItem(int position) {
        return datas.get(position);
    }

    /**
     * Reads the record at this position and overwrites the recycled holder's views; the string
     * fields compared with equals or isEmpty must be non-null, or the bind throws.
     */
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final WorkerInfo model = datas.get(position);
        holder.list.setVisibility(View.VISIBLE);
        // Concatenating with "" passes a String to setText; a bare int would be treated as a
        // string resource ID.
        holder.tvAge.setText(""+Utils.getAge(model.birthdate));
        // Badges are reset to GONE before their flags are checked because a recycled holder may
        // still show the previous row's state.
        holder.viewFavorite.setVisibility(View.GONE);
        if (model.status_recommend.equals("1")){
            holder.viewFavorite.setVisibility(View.VISIBLE);
        }else{
            holder.viewFavorite.setVisibility(View.GONE);
        }
        holder.imgMiss.setVisibility(View.GONE);
        if (model.miss_appointment2==1){
            holder.imgMiss.setVisibility(View.VISIBLE);
        }else{
            holder.imgMiss.setVisibility(View.GONE);
        }
        holder.imgCheck.setVisibility(View.GONE);
        if (model.status_card.equals("2")){
            holder.imgCheck.setVisibility(View.VISIBLE);
        }else{
            holder.imgCheck.setVisibility(View.GONE);
        }
        // Both status views are hidden first, then exactly one is shown: viewOnLine for "1" and
        // viewOffLine for any other value.
        holder.viewOffLine.setVisibility(View.GONE);
        holder.viewOnLine.setVisibility(View.GONE);
        if (model.is_online.equals("1")){
            holder.viewOnLine.setVisibility(View.VISIBLE);
        }else{
            holder.viewOffLine.setVisibility(View.VISIBLE);
        }

        // A non-empty banner path is appended to Constants.HEAD_IMG for Picasso. Otherwise any
        // Picasso request still pending on this view is cancelled, so a load started for an
        // earlier row cannot finish into it, and Glide shows the dot_background placeholder.
        if (!model.banner_all.isEmpty()){
            Picasso.get().load(Constants.HEAD_IMG+model.banner_all).into(holder.imgAll);
        }else{
            Picasso.get().cancelRequest(holder.imgAll);
            Glide.with(context)
                    .load("")
                    .placeholder(R.drawable.dot_background)
                    .into(holder.imgAll);
        }

        // Builds a new hashtag adapter and FlexboxLayoutManager on each bind, so the tags wrap
        // across lines and no tag state carries over from the row this holder showed before.
        holder.adapterHashtag = new AdapterHashtag((Activity)context);
        FlexboxLayoutManager layoutManager2 = new FlexboxLayoutManager(context);
        holder.list.setLayoutManager(layoutManager2);
        holder.list.setAdapter(holder.adapterHashtag);
        holder.list.setNestedScrollingEnabled(true);

        holder.adapterHashtag.clear();
        holder.adapterHashtag.addAll(model.hashtag);

        if (!model.first_name.isEmpty()){
            holder.tvName.setText(model.first_name);
        }

        // Multiplying by 1 gives a double for the formatter. With num_review above zero, a score
        // of 4.56 shows as "4.6", and in an English locale 1234.5 shows as "1,234.5". With no
        // reviews, the score shows as "-".
        double score = 1 * model.score;
        if (model.num_review!=0){
            holder.tvScore.setText(String.format("%,.1f", score));
        }else{
            holder.tvScore.setText("-");
        }

        // An empty weight or height is shown as 0 with its unit; otherwise the raw string gets the
        // unit appended.
        if (model.weight.isEmpty()){
            holder.tvKg.setText("0 kg");
        }else{
            holder.tvKg.setText(model.weight+" kg");
        }

        if (model.height.isEmpty()){
            holder.tvCm.setText("0 cm");
        }else{
            holder.tvCm.setText(model.height+" cm");
        }

        // Each empty measurement becomes "0" before joining; chest "34", waist "" and hip "36"
        // give "34-0-36".
        String chest = "";
        if (model.shape_chest.isEmpty()){
            chest = "0";
        }else{
            chest = model.shape_chest;
        }

        String wait = "";
        if (model.shape_waist.isEmpty()){
            wait = "0";
        }else{
            wait = model.shape_waist;
        }

        String hip = "";
        if (model.shape_hip.isEmpty()){
            hip = "0";
        }else{
            hip = model.shape_hip;
        }

        holder.tvShape.setText(chest+"-"+wait+"-"+hip);

        holder.tvLocation.setText(model.province);

        // Only "0", "1" and "2" map to vaccine strings; any other value leaves tvVac's text as it
        // was.
        if(model.covid_vaccine.equals("0")){
            holder.tvVac.setText(R.string.not_injected);
        }else if(model.covid_vaccine.equals("1")){
            holder.tvVac.setText(R.string.incomplete_injection);
        }else if(model.covid_vaccine.equals("2")){
            holder.tvVac.setText(R.string.injected);
        }

        // The position captured at bind time is what the listener receives.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnEventListener!= null){
                    mOnEventListener.onEvent(position);
                }
            }
        });

        holder.view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnLongEventListener!= null){
                    mOnLongEventListener.onEvent(position);
                }
                // Returning false reports the long press as not consumed, so the view's default
                // long-click handling still runs.
                return false;
            }
        });

    }

    @Override
    public int getItemCount() {
        return datas.size();
    }
}

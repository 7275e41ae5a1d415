/*
 * Shows customer reviews as rows inflated from row_review_customer. The review's point code
 * chooses the colour, label and icon of a rating badge. Each row also holds a nested RecyclerView
 * that lists the review's hashtags in wrapping lines through a FlexboxLayoutManager. An extra
 * detail text is shown when the review has a hashtag with id "14". The list changes only through
 * add, addAll, remove and clear, and row taps and long presses reach the caller as positions.
 */
package com.kr.okka.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.kr.okka.R;
import com.kr.okka.model.ReviewCustomer;

import java.util.ArrayList;

/**
 * The context is cast to Activity for the nested hashtag adapter. This cast works because the
 * constructor accepts only an Activity.
 */
public class AdapterReviewCustomer extends RecyclerView.Adapter<AdapterReviewCustomer.MyViewHolder> {

    Context context;

    public AdapterReviewCustomer(Activity context) {
        this.context = context;
    }

    private OnEventListener mOnEventListener;
    public void setOnEventListener(OnEventListener mOnEventListener) {
        this.mOnEventListener = mOnEventListener;
    }
    public interface OnEventListener {
        void onEvent(int position);
    }

    private OnLongEventListener mOnLongEventListener;
    public void setOnLongEventListener(OnLongEventListener mOnLongEventListener) {
        this.mOnLongEventListener = mOnLongEventListener;
    }
    public interface OnLongEventListener {
        void onEvent(int position);
    }

    private OnRefreshListener mOnRefreshListener;
    public void setOnRefreshListener(OnRefreshListener mOnRefreshListener) {
        this.mOnRefreshListener = mOnRefreshListener;
    }
    public interface OnRefreshListener {
        void onEvent();
    }

    /**
     * Element i of this list is shown at adapter position i. Each element's hashtag list feeds the
     * nested list of that row.
     */
    private ArrayList<ReviewCustomer> datas = new ArrayList<>();

    static class MyViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout viewPoint;
        public TextView tvPoint;
        public ImageView imgPoint;
        public RecyclerView list1;
        /**
         * This field is not set in the constructor. onBindViewHolder replaces it with a fresh
         * adapter on every bind.
         */
        public AdapterHashtagData adapterHashtagData;
        public TextView tvHashtagDetail;
        View view;
        View line;

        private MyViewHolder(View v) {
            super(v);
            viewPoint = (LinearLayout) v.findViewById(R.id.viewPoint);
            tvPoint = (TextView) v.findViewById(R.id.tvPoint);
            imgPoint = (ImageView) v.findViewById(R.id.imgPoint);
            list1 = (RecyclerView) v.findViewById(R.id.list1);
            tvHashtagDetail = (TextView) v.findViewById(R.id.tvHashtagDetail);
            view = v;
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_review_customer, viewGroup, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    /**
     * Every mutator redraws all rows, and with them every nested hashtag list.
     */
    public void add(ReviewCustomer damage) {
        datas.add(damage);
        notifyDataSetChanged();
    }

    /**
     * Only the first review equal to the argument is removed.
     */
    public void remove(ReviewCustomer damage) {
        datas.remove(damage);
        notifyDataSetChanged();
    }

    public void addAll(ArrayList<ReviewCustomer> damages) {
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
     * Returns the stored ReviewCustomer for a valid index, and ArrayList throws for any other
     * index.
     */
    public ReviewCustomer getItem(int i) {
        return datas.get(i);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder viewHolder, final int position) {
        ReviewCustomer model = datas.get(position);

        // "1", "2" and "3" give green like, yellow indifferent and red dislike styling. Any other
        // value changes none of these four views, so they keep whatever the layout or an earlier
        // bind left in them.
        if(model.point.equals("1")) {
            viewHolder.viewPoint.setBackgroundResource(R.drawable.bg_rec_round_green3);
            viewHolder.tvPoint.setTextColor(ContextCompat.getColor(context,R.color.green2));
            viewHolder.tvPoint.setText(R.string.like);
            viewHolder.imgPoint.setImageResource(R.drawable.favorite);
        } else if(model.point.equals("2")) {
            viewHolder.viewPoint.setBackgroundResource(R.drawable.bg_rec_round_yellow2);
            viewHolder.tvPoint.setTextColor(ContextCompat.getColor(context,R.color.yellow));
            viewHolder.tvPoint.setText(R.string.indifferent);
            viewHolder.imgPoint.setImageResource(R.drawable.indifferent);
        } else if(model.point.equals("3")) {
            viewHolder.viewPoint.setBackgroundResource(R.drawable.bg_rec_round_red2);
            viewHolder.tvPoint.setTextColor(ContextCompat.getColor(context,R.color.red2));
            viewHolder.tvPoint.setText(R.string.dislike);
            viewHolder.imgPoint.setImageResource(R.drawable.bad_review);
        }

        // A new nested adapter and layout manager are built on every bind. Because of this, a
        // recycled row is filled only from the current review's hashtags.
        viewHolder.adapterHashtagData = new AdapterHashtagData((Activity) context);
        // FlexboxLayoutManager places the hashtag items in rows that wrap onto new lines instead
        // of one long scrolling line.
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(context);
        viewHolder.list1.setLayoutManager(layoutManager);
        viewHolder.list1.setAdapter(viewHolder.adapterHashtagData);
        viewHolder.list1.setNestedScrollingEnabled(true);
        viewHolder.adapterHashtagData.clear();
        viewHolder.adapterHashtagData.addAll(model.hashtag);

        // The hashtag with id "14" carries its own detail text
        viewHolder.tvHashtagDetail.setVisibility(View.GONE);
        // The detail text is hidden first so that recycled rows lose stale text. If several
        // hashtags have id "14", the detail of the last one is the text that stays.
        for(int i=0; i<model.hashtag.size(); i++) {
            if(model.hashtag.get(i).id.equals("14")) {
                viewHolder.tvHashtagDetail.setText(model.hashtag.get(i).detail);
                viewHolder.tvHashtagDetail.setVisibility(View.VISIBLE);
            }
        }


        // A tap on the row passes its bound position to the listener. Without a listener, the tap
        // does nothing.
        viewHolder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnEventListener!=null)
                {
                    mOnEventListener.onEvent(position);
                }
            }
        });
        viewHolder.view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(mOnLongEventListener!=null)
                {
                    mOnLongEventListener.onEvent(position);
                }
                // Returning false does not consume the long press, so a normal click can still
                // follow it.
                return false;
            }
        });

    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

}

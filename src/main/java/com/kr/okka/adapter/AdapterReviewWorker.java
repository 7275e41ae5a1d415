/*
 * Displays a list of worker reviews in a RecyclerView, with each row inflated from
 * row_review_worker. Callers change the backing list through add, addAll, remove and clear, and
 * each of these asks RecyclerView to rebind every row. onBindViewHolder turns the review's point
 * and cover codes into colours, labels and icons, and fills a nested flexbox list with the
 * review's hashtags. It also wires row taps and long presses to optional listeners that receive
 * the bound position. The adapter keeps the Activity it was built with, and the bind step casts it
 * back to Activity for the nested hashtag adapter.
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
import com.kr.okka.model.ReviewWorker;

import java.util.ArrayList;

public class AdapterReviewWorker extends RecyclerView.Adapter<AdapterReviewWorker.MyViewHolder> {

    /**
     * Backing list for the rows. Only add, remove, addAll and clear change it, and each calls
     * notifyDataSetChanged so the screen stays in step with the list.
     */
    private ArrayList<ReviewWorker> datas = new ArrayList<>();
    Context context;
    /**
     * The tap and long-press listeners stay null until their setters are called, and the row
     * handlers skip them while they are null.
     */
    private OnEventListener mOnEventListener;
    private OnLongEventListener mOnLongEventListener;
    private OnRefreshListener mOnRefreshListener;

    public interface OnEventListener {
        void onEvent(int position);
    }

    public interface OnLongEventListener {
        void onEvent(int position);
    }

    public interface OnRefreshListener {
        void onEvent();
    }

    public void setOnEventListener(OnEventListener listener) {
        this.mOnEventListener = listener;
    }

    public void setOnLongEventListener(OnLongEventListener listener) {
        this.mOnLongEventListener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.mOnRefreshListener = listener;
    }

    public AdapterReviewWorker(Activity context) {
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        // The second argument is RecyclerView's view type and is ignored because every row uses
        // one layout. Inflating with attachToRoot false lets RecyclerView attach the row itself,
        // while the parent still supplies the layout params.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_review_worker, viewGroup,false);
        return new MyViewHolder(itemView);
    }

    public void add(ReviewWorker item) {
        datas.add(item);
        // Rebinds every row, not only the new one, which also refreshes the positions captured by
        // the click listeners.
        notifyDataSetChanged();
    }

    public void remove(ReviewWorker item) {
        // ArrayList.remove(Object) drops the first element equal to item. If nothing matches, the
        // list is unchanged but the rows are still rebound.
        datas.remove(item);
        notifyDataSetChanged();
    }

    public void addAll(ArrayList<ReviewWorker> list) {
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

    public ReviewWorker getItem(int position) {
        // A position outside 0..size()-1 throws IndexOutOfBoundsException; for example, getItem(3)
        // on a three-item list.
        return datas.get(position);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder viewHolder, final int position) {
        ReviewWorker model = datas.get(position);

        // A point of "1", "2" or "3" selects the green, yellow or red style with a matching label
        // and icon. Any other value matches no branch and leaves the views as the layout or the
        // previously bound review left them. A null point throws NullPointerException here.
        if (model.point.equals("1")) {
            viewHolder.viewPoint.setBackgroundResource(R.drawable.bg_rec_round_green3);
            viewHolder.tvPoint.setTextColor(ContextCompat.getColor(context, R.color.green2));
            viewHolder.tvPoint.setText(R.string.like);
            viewHolder.imgPoint.setImageResource(R.drawable.favorite);
        }
        else if (model.point.equals("2")) {
            viewHolder.viewPoint.setBackgroundResource(R.drawable.bg_rec_round_yellow2);
            viewHolder.tvPoint.setTextColor(ContextCompat.getColor(context, R.color.yellow));
            viewHolder.tvPoint.setText(R.string.indifferent);
            viewHolder.imgPoint.setImageResource(R.drawable.indifferent);
        }
        else if (model.point.equals("3")) {
            viewHolder.viewPoint.setBackgroundResource(R.drawable.bg_rec_round_red2);
            viewHolder.tvPoint.setTextColor(ContextCompat.getColor(context, R.color.red2));
            viewHolder.tvPoint.setText(R.string.dislike);
            viewHolder.imgPoint.setImageResource(R.drawable.bad_review);
        }

        // Cover uses the same three codes and colours as point, with its own labels and icons. For
        // example, "2" gives the yellow background, yellow text, the unsure label and the question
        // icon.
        if (model.cover.equals("1")) {
            viewHolder.viewCover.setBackgroundResource(R.drawable.bg_rec_round_green3);
            viewHolder.tvCover.setTextColor(ContextCompat.getColor(context, R.color.green2));
            viewHolder.tvCover.setText(R.string.on_the_cover);
            viewHolder.imgCover.setImageResource(R.drawable.check_mark2);
        }
        else if (model.cover.equals("2")) {
            viewHolder.viewCover.setBackgroundResource(R.drawable.bg_rec_round_yellow2);
            viewHolder.tvCover.setTextColor(ContextCompat.getColor(context, R.color.yellow));
            viewHolder.tvCover.setText(R.string.unsure);
            viewHolder.imgCover.setImageResource(R.drawable.question);
        }
        else if (model.cover.equals("3")) {
            viewHolder.viewCover.setBackgroundResource(R.drawable.bg_rec_round_red2);
            viewHolder.tvCover.setTextColor(ContextCompat.getColor(context, R.color.red2));
            viewHolder.tvCover.setText(R.string.not_on_the_cover);
            viewHolder.imgCover.setImageResource(R.drawable.cancel2);
        }

        // A fresh hashtag adapter and flexbox layout manager are attached on every bind, so a
        // recycled row does not keep the previous review's tags. The cast holds because the
        // constructor only accepts an Activity.
        viewHolder.adapterHashtagData = new AdapterHashtagData((Activity) context);
        final FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(context);
        viewHolder.list1.setLayoutManager(layoutManager);
        viewHolder.list1.setAdapter(viewHolder.adapterHashtagData);
        viewHolder.list1.setNestedScrollingEnabled(true);

        viewHolder.adapterHashtagData.clear();
        viewHolder.adapterHashtagData.addAll(model.hashtag);

        // The hashtag with id "14" carries free-text detail shown below the tags
        viewHolder.tvHashtagDetail.setVisibility(View.GONE);
        // The detail view is hidden just before this loop so that a recycled row shows no stale
        // text. If several hashtags carry that id, the last one's detail is what stays on screen.
        for (int i=0; i<model.hashtag.size(); i++) {
            if (model.hashtag.get(i).id.equals("14")) {
                viewHolder.tvHashtagDetail.setText(model.hashtag.get(i).detail);
                viewHolder.tvHashtagDetail.setVisibility(View.VISIBLE);
            }
        }

        viewHolder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnEventListener != null) {
                    // Reports the position the row was bound at. Every data change calls
                    // notifyDataSetChanged, which rebinds the row and refreshes this captured
                    // position.
                    mOnEventListener.onEvent(position);
                }
            }
        });

        viewHolder.view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (mOnLongEventListener != null) {
                    mOnLongEventListener.onEvent(position);
                }
                // Returning false leaves the long press unconsumed, so Android also delivers an
                // ordinary click when the finger lifts, and mOnEventListener fires as well.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Holds the row's child views, looked up once per inflated row so binding does not search the
     * view tree again. The view field keeps the row root, which receives the listeners.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        View line;

        public LinearLayout viewPoint;
        public TextView tvPoint;
        public ImageView imgPoint;

        public LinearLayout viewCover;
        public TextView tvCover;
        public ImageView imgCover;

        public RecyclerView list1;
        public AdapterHashtagData adapterHashtagData;
        public TextView tvHashtagDetail;

        View view;

        private MyViewHolder(View v) {
            super(v);
            viewPoint = v.findViewById(R.id.viewPoint);
            tvPoint = v.findViewById(R.id.tvPoint);
            imgPoint = v.findViewById(R.id.imgPoint);
            viewCover = v.findViewById(R.id.viewCover);
            tvCover = v.findViewById(R.id.tvCover);
            imgCover = v.findViewById(R.id.imgCover);
            list1 = v.findViewById(R.id.list1);
            tvHashtagDetail = v.findViewById(R.id.tvHashtagDetail);
            view = v;
        }
    }
}

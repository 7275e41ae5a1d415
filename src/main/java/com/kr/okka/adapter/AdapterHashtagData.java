/*
 * Shows HashtagData items as row_gender3 rows in a RecyclerView. Each row shows the text that
 * matches the app language and a background chosen by hashtag_type. The list is changed through
 * add, addAll, remove and clear, each followed by notifyDataSetChanged so all rows are bound
 * again. Click and long-click listeners set during binding report the row position to the
 * callbacks registered through the setters.
 */
package com.kr.okka.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.kr.okka.R;
import com.kr.okka.model.HashtagData;
import com.kr.okka.utils.UtilApps;

import java.util.ArrayList;

public class AdapterHashtagData extends
        RecyclerView.Adapter<AdapterHashtagData.MyViewHolder> {
    private OnEventListener mOnEventListener;
    private OnLongEventListener mOnLongEventListener;
    private OnRefreshListener mOnRefreshListener;
    /**
     * Backing list, empty at first; row order follows its order, and getItemCount returns its
     * size.
     */
    private ArrayList<HashtagData> datas = new ArrayList<HashtagData>();
    /**
     * Used to read the language through UtilApps and to resolve colour resources.
     */
    Context context;

    static class MyViewHolder extends RecyclerView.ViewHolder { // standard
        // view holder
        // pattern
        View line;
        View view;
        public TextView tvTitle;
        public LinearLayout viewUI;

        /**
         * Resolves the title and the container once per inflated row; view is the row root that
         * receives the listeners.
         */
        private MyViewHolder(View v) {
            super(v);

            tvTitle = (TextView) v.findViewById(R.id.tvTitle);
            viewUI = (LinearLayout) v.findViewById(R.id.viewUI);
            view = v;
        }

    }

    /**
     * May be null; binding checks for null before every call.
     */
    public void setOnEventListener(OnEventListener eventListener) {
        mOnEventListener = eventListener;
    }

    public interface OnEventListener {
        void onEvent(int po);
    }

    public void setOnLongEventListener(OnLongEventListener eventListener) {
        mOnLongEventListener = eventListener;
    }

    public interface OnLongEventListener {
        void onEvent(int po);
    }

    public void setOnRefreshListener(OnRefreshListener eventListener) {
        mOnRefreshListener = eventListener;
    }

    public interface OnRefreshListener {
        void onEvent();
    }

    public AdapterHashtagData(Activity context) {
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The parent supplies layout params only; with attachToRoot false, the RecyclerView
        // attaches the row itself.
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.row_gender3, viewGroup, false);
        return new MyViewHolder(itemView);
    }



    public void add(HashtagData damage) {
        datas.add(damage);
        notifyDataSetChanged();
    }

    /**
     * Relies on equals and removes at most one matching item; the rows are redrawn even when
     * nothing was removed.
     */
    public void remove(HashtagData damage) {
        datas.remove(damage);
        notifyDataSetChanged();
    }

    /**
     * Adds the given items after the existing ones, keeping their order.
     */
    public void addAll(ArrayList<HashtagData> damages) {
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
     * Valid indexes run from 0 to size() - 1; others throw IndexOutOfBoundsException.
     */
    public HashtagData getItem(int po) {
        return datas.get(po);
    }

    @Override
    public void onBindViewHolder(MyViewHolder viewHolder, final int position) {
        HashtagData model = datas.get(position);

        // Calls getLanguage for each comparison, and the result must be non-null. "EN" shows
        // hashtag_en, "ZH" shows hashtag_zh, and every other value shows hashtag_th.
        if (UtilApps.getLanguage(context).equals("EN")) {
            viewHolder.tvTitle.setText(model.hashtag_en);
        }
        else if (UtilApps.getLanguage(context).equals("ZH")) {
            viewHolder.tvTitle.setText(model.hashtag_zh);
        }
        else {
            viewHolder.tvTitle.setText(model.hashtag_th);
        }

        // hashtag_type is checked for "1" before "-1", which gives the same result as the reverse
        // order because the two values cannot both match. "1" gives bg_rec_round_green, "-1" gives
        // bg_rec_round_red, and anything else gives bg_rec_round_yellow, all with white text. The
        // field must be non-null.
        if (model.hashtag_type.equals("1")) {
            viewHolder.viewUI.setBackgroundResource(R.drawable.bg_rec_round_green);
            viewHolder.tvTitle.setTextColor(
                    ContextCompat.getColor(context, R.color.white));
        }
        else if (model.hashtag_type.equals("-1")) {
            viewHolder.viewUI.setBackgroundResource(R.drawable.bg_rec_round_red);
            viewHolder.tvTitle.setTextColor(
                    ContextCompat.getColor(context, R.color.white));
        }
        else {
            viewHolder.viewUI.setBackgroundResource(R.drawable.bg_rec_round_yellow);
            viewHolder.tvTitle.setTextColor(
                    ContextCompat.getColor(context, R.color.white));
        }

        // The listener gets the position from this bind; since each change here rebinds every row,
        // that value stays current.
        viewHolder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnEventListener != null) {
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
                // The long press is not consumed, so the click listener can also fire when the
                // finger lifts.
                return false;
            }
        });

    }

    @Override
    public int getItemCount() {
        return datas.size();
    }
}

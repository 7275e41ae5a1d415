/*
 * Shows Hashtag items in a RecyclerView using row_status rows. Each row's text is taken from the
 * field that matches the app language, and its background from hashtag_type. Changes go through
 * add, addAll, remove and clear, which redraw every row with notifyDataSetChanged. Taps and long
 * presses on a row are passed out as the row position to the listeners the screen sets.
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
import com.kr.okka.model.Hashtag;
import com.kr.okka.utils.UtilApps;

import java.util.ArrayList;

public class AdapterHashtag extends RecyclerView.Adapter<AdapterHashtag.MyViewHolder> {
    private OnEventListener mOnEventListener;
    private OnLongEventListener mOnLongEventListener;
    private OnRefreshListener mOnRefreshListener;
    /**
     * Backing list, starting empty; its order is the on-screen order.
     */
    private ArrayList<Hashtag> datas = new ArrayList<Hashtag>();
    /**
     * Passed to UtilApps.getLanguage and used to resolve colours while binding.
     */
    Context context;

    static class MyViewHolder extends RecyclerView.ViewHolder { // standard
        // view
        // holder
        // pattern
        View line;
        View view;
        public TextView tvName;
        public LinearLayout viewUI;


        /**
         * The layout's tvStatus view is stored as tvName; the lookups run once per inflated row,
         * not on every bind.
         */
        private MyViewHolder(View v) {
            super(v);

            tvName = (TextView) v.findViewById(R.id.tvStatus);
            viewUI = (LinearLayout) v.findViewById(R.id.viewUI);
            view = v;
        }

    }

    /**
     * A null listener is accepted; taps are then ignored.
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

    public AdapterHashtag(Activity context) {
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false so the RecyclerView attaches the row, while the parent's layout
        // params still apply.
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.row_status, viewGroup, false);
        return new MyViewHolder(itemView);
    }



    public void add(Hashtag damage) {
        datas.add(damage);
        notifyDataSetChanged();
    }

    /**
     * Removes the first item that equals the argument; if none does, the rows are redrawn anyway.
     */
    public void remove(Hashtag damage) {
        datas.remove(damage);
        notifyDataSetChanged();
    }

    /**
     * Appends in the given order after the current items.
     */
    public void addAll(ArrayList<Hashtag> damages) {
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
     * Throws IndexOutOfBoundsException unless po is from 0 to size() - 1.
     */
    public Hashtag getItem(int po) {
        return datas.get(po);
    }

    @Override
    public void onBindViewHolder(MyViewHolder viewHolder, final int position) {
        final Hashtag model = datas.get(position);
        // getLanguage must return a non-null value, since equals is called on it. "EN" selects
        // hashtag_en and "ZH" selects hashtag_zh; any other value, including another language
        // code, falls back to hashtag_th.
        if (UtilApps.getLanguage(context).equals("EN")) {
            viewHolder.tvName.setText(model.hashtag_en);
        }
        else if (UtilApps.getLanguage(context).equals("ZH")) {
            viewHolder.tvName.setText(model.hashtag_zh);
        }
        else {
            viewHolder.tvName.setText(model.hashtag_th);
        }



        // hashtag_type must not be null. "-1" gives bg_rec_round_red, "1" gives
        // bg_rec_round_green, and any other value, such as "0" or "", gives bg_rec_round_yellow.
        // All three set white text, so only the background differs.
        if (model.hashtag_type.equals("-1")) {
            viewHolder.viewUI.setBackgroundResource(R.drawable.bg_rec_round_red);
            viewHolder.tvName.setTextColor(
                    ContextCompat.getColor(context, R.color.white));
        }
        else if (model.hashtag_type.equals("1")) {
            viewHolder.viewUI.setBackgroundResource(R.drawable.bg_rec_round_green);
            viewHolder.tvName.setTextColor(
                    ContextCompat.getColor(context, R.color.white));
        }
        else {
            viewHolder.viewUI.setBackgroundResource(R.drawable.bg_rec_round_yellow);
            viewHolder.tvName.setTextColor(
                    ContextCompat.getColor(context, R.color.white));
        }

        // Sends the position captured at this bind; changes through this adapter rebind every row,
        // which keeps it current.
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
                // Returning false leaves the long press unconsumed, so releasing the finger can
                // also fire the click listener.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }
}

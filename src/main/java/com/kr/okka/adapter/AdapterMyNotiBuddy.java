/*
 * Lists Noti entries in a RecyclerView, one row_noti_buddy row each, choosing the text by the app
 * language and the icon, background and colours by read status. Callers change the backing list
 * with add, remove, addAll or clear, and each of these calls redraws every row through
 * notifyDataSetChanged. onBindViewHolder reads the entry at the bound position. It then attaches
 * click and long-click handlers that pass that position to whichever listeners the setters
 * registered, so a caller can map it back to an entry with getItem.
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

import com.kr.okka.R;
import com.kr.okka.model.Noti;
import com.kr.okka.utils.UtilApps;
import com.kr.okka.utils.Utils;

import java.util.ArrayList;

public class AdapterMyNotiBuddy extends RecyclerView.Adapter<AdapterMyNotiBuddy.MyViewHolder> {
    /**
     * Single source for getItemCount, size, getItem and binding; an index outside 0..size()-1
     * throws IndexOutOfBoundsException.
     */
    private ArrayList<Noti> datas = new ArrayList<>();
    Context context;

    public AdapterMyNotiBuddy(Activity context) {
        this.context = context;
    }

    /**
     * Each may stay null; the handlers check before calling, so an unset listener just makes the
     * gesture do nothing.
     */
    private OnEventListener mOnEventListener;
    private OnLongEventListener mOnLongEventListener;
    private OnRefreshListener mOnRefreshListener;

    public interface OnEventListener {
        void onEvent(int pos);
    }

    public interface OnLongEventListener {
        void onEvent(int pos);
    }

    public interface OnRefreshListener {
        void onEvent();
    }

    public void setOnEventListener(OnEventListener onEventListener) {
        mOnEventListener = onEventListener;
    }

    public void setOnLongEventListener(OnLongEventListener onLongEventListener) {
        mOnLongEventListener = onLongEventListener;
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        mOnRefreshListener = onRefreshListener;
    }

    /**
     * Holds the row's child views, found once at creation so recycled rows skip the lookups; view
     * is the row root that gets the touch handlers.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        View line;
        public ImageView img;
        public LinearLayout viewUI;
        public TextView tvName;
        public TextView tvDate;
        View view;

        private MyViewHolder(View v) {
            super(v);
            img = v.findViewById(R.id.img);
            viewUI = v.findViewById(R.id.viewUI);
            tvDate = v.findViewById(R.id.tvDate);
            tvName = v.findViewById(R.id.tvName);
            view = v;
        }
    }

    @Override
    public AdapterMyNotiBuddy.MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.row_noti_buddy, viewGroup, false);
        return new AdapterMyNotiBuddy.MyViewHolder(itemView);
    }

    public void add(Noti damage) {
        datas.add(damage);
        notifyDataSetChanged();
    }

    public void remove(Noti damage) {
        // Drops only the first entry equal to the argument; with no match the list stays the same,
        // but every row is still redrawn.
        datas.remove(damage);
        notifyDataSetChanged();
    }

    public void addAll(ArrayList<Noti> damages) {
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

    public Noti getItem(int position) {
        return datas.get(position);
    }

    @Override
    public void onBindViewHolder(final AdapterMyNotiBuddy.MyViewHolder viewHolder, int position) {
        final Noti model = datas.get(position);

        // Language "EN" shows detail_en and "ZH" shows detail_zh; any other code falls back to
        // detail_th.
        if (UtilApps.getLanguage(context).equals("EN")) {
            viewHolder.tvName.setText(model.detail_en);
        } else if (UtilApps.getLanguage(context).equals("ZH")) {
            viewHolder.tvName.setText(model.detail_zh);
        } else {
            viewHolder.tvName.setText(model.detail_th);
        }
        viewHolder.tvDate.setText(Utils.dateConvert(model.created_at));
        // A status_read of "1" gets friends1, the select background and bg_text_select text; any
        // other value gets friends2, a white background and black text. Each branch sets every
        // property because a recycled holder keeps the look of the row it showed before.
        if (model.status_read.equals("1")) {
            viewHolder.img.setImageResource(R.drawable.friends1);
            viewHolder.viewUI.setBackgroundResource(R.drawable.bg_rec_round_btn_select2);
            viewHolder.tvName.setTextColor(ContextCompat.getColor(context, R.color.bg_text_select));
            viewHolder.tvDate.setTextColor(ContextCompat.getColor(context, R.color.gray_progress));
        } else {
            viewHolder.img.setImageResource(R.drawable.friends2);
            viewHolder.viewUI.setBackgroundResource(R.drawable.bg_rec_round_white4);
            viewHolder.tvName.setTextColor(ContextCompat.getColor(context, R.color.black));
            viewHolder.tvDate.setTextColor(ContextCompat.getColor(context, R.color.gray_progress));
        }

        // Set again on each bind, so this handler replaces the one from the holder's previous row
        // and reports this bind's position.
        viewHolder.view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mOnEventListener != null) {
                    mOnEventListener.onEvent(position);
                }
            }
        });
        viewHolder.view.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                if (mOnLongEventListener != null) {
                    mOnLongEventListener.onEvent(position);
                }
                // Returning false leaves the long press unconsumed, so the row's click handler
                // also fires when the finger lifts.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }
}

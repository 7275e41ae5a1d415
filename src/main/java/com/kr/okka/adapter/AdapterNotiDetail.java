/*
 * Lists NotiDetail entries where each row holds its own nested RecyclerView of that entry's list1.
 * The nested list is shown through AdapterStatus2 with a FlexboxLayoutManager, so its items wrap
 * onto new lines instead of scrolling in one direction. AdapterNotiHead places this adapter inside
 * its rows, giving a head, detail, status nesting. The outer list changes through add, remove,
 * addAll and clear, each followed by a full redraw, and taps on a row pass its position to the
 * optional listeners.
 */
package com.kr.okka.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.kr.okka.R;
import com.kr.okka.model.NotiDetail;

import java.util.ArrayList;

public class AdapterNotiDetail extends RecyclerView.Adapter<AdapterNotiDetail.MyViewHolder> {
    private ArrayList<NotiDetail> datas = new ArrayList<>();
    /**
     * Cast to Activity when each nested adapter is built, so it must be an Activity, as the
     * constructor requires.
     */
    Context context;

    public AdapterNotiDetail(Activity context) {
        this.context = context;
    }

    private AdapterNotiDetail.OnEventListener mOnEventListener;
    private AdapterNotiDetail.OnLongEventListener mOnLongEventListener;
    private AdapterNotiDetail.OnRefreshListener mOnRefreshListener;

    public interface OnEventListener {
        void onEvent(int pos);
    }

    public interface OnLongEventListener {
        void onEvent(int pos);
    }

    public interface OnRefreshListener {
        void onEvent();
    }

    public void setOnEventListener(AdapterNotiDetail.OnEventListener onEventListener) {
        mOnEventListener = onEventListener;
    }

    public void setOnLongEventListener(AdapterNotiDetail.OnLongEventListener onLongEventListener) {
        mOnLongEventListener = onLongEventListener;
    }

    public void setOnRefreshListener(AdapterNotiDetail.OnRefreshListener onRefreshListener) {
        mOnRefreshListener = onRefreshListener;
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        View line;
        /**
         * Replaced by a new instance on every bind, so it only ever holds the current row's items.
         */
        public AdapterStatus2 adapterStatus;
        RecyclerView list;
        View view;

        private MyViewHolder(View v) {
            super(v);
            list = v.findViewById(2131362398);
            view = v;
        }
    }

    @Override
    public AdapterNotiDetail.MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.row_noti_detail, viewGroup, false);
        return new AdapterNotiDetail.MyViewHolder(itemView);
    }

    public void add(NotiDetail damage) {
        datas.add(damage);
        notifyDataSetChanged();
    }

    public void remove(NotiDetail damage) {
        // Removes the first equal entry only; the redraw runs whether or not one was found.
        datas.remove(damage);
        notifyDataSetChanged();
    }

    public void addAll(ArrayList<NotiDetail> damages) {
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

    public NotiDetail getItem(int position) {
        return datas.get(position);
    }

    @Override
    public void onBindViewHolder(final AdapterNotiDetail.MyViewHolder viewHolder, int position) {
        final NotiDetail model = datas.get(position);

        // Every bind builds a new adapter and layout manager for the nested list, so nothing from
        // the row this holder showed earlier survives.
        viewHolder.list.setVisibility(View.VISIBLE);
        viewHolder.adapterStatus = new AdapterStatus2((Activity) context);
        RecyclerView.LayoutManager mLayoutManager = new FlexboxLayoutManager(context);
        viewHolder.list.setLayoutManager(mLayoutManager);
        viewHolder.list.setAdapter(viewHolder.adapterStatus);
        viewHolder.list.setNestedScrollingEnabled(true);
        // The fresh adapter is already empty; addAll then copies model.list1 into it and redraws
        // the nested rows.
        viewHolder.adapterStatus.clear();
        viewHolder.adapterStatus.addAll(model.list1);

        viewHolder.view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mOnEventListener != null) {
                    mOnEventListener.onEvent(position);
                }
            }
        });
        // The long press is not consumed (false below), so the click handler also runs on release.
        viewHolder.view.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                if (mOnLongEventListener != null) {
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
}

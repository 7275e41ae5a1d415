/*
 * Lists NotiHead entries, the top level of a three-tier notification view. Each row holds a
 * vertical RecyclerView driven by a new AdapterNotiDetail, which in turn nests AdapterStatus2
 * lists. Binding a row copies the entry's list1 into that inner adapter, so the whole tree under a
 * head is rebuilt whenever the head row is bound. The outer list is edited through add, remove,
 * addAll and clear, each redrawing every row, and row taps report the bound position to any
 * registered listeners.
 */
package com.kr.okka.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kr.okka.R;
import com.kr.okka.model.NotiHead;

import java.util.ArrayList;

public class AdapterNotiHead extends RecyclerView.Adapter<AdapterNotiHead.MyViewHolder> {
    private ArrayList<NotiHead> datas = new ArrayList<>();
    /**
     * Must be an Activity because binding casts it to build the inner AdapterNotiDetail.
     */
    Context context;

    public AdapterNotiHead(Activity context) {
        this.context = context;
    }

    private AdapterNotiHead.OnEventListener mOnEventListener;
    private AdapterNotiHead.OnLongEventListener mOnLongEventListener;
    private AdapterNotiHead.OnRefreshListener mOnRefreshListener;

    public interface OnEventListener {
        void onEvent(int pos);
    }

    public interface OnLongEventListener {
        void onEvent(int pos);
    }

    public interface OnRefreshListener {
        void onEvent();
    }

    public void setOnEventListener(AdapterNotiHead.OnEventListener onEventListener) {
        mOnEventListener = onEventListener;
    }

    public void setOnLongEventListener(AdapterNotiHead.OnLongEventListener onLongEventListener) {
        mOnLongEventListener = onLongEventListener;
    }

    public void setOnRefreshListener(AdapterNotiHead.OnRefreshListener onRefreshListener) {
        mOnRefreshListener = onRefreshListener;
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        View line;
        /**
         * Holds the inner adapter created on the latest bind; earlier instances are dropped.
         */
        public AdapterNotiDetail adapterNotiDetail;
        RecyclerView list;
        View view;

        private MyViewHolder(View v) {
            super(v);
            list = v.findViewById(2131362399);
            view = v;
        }
    }

    @Override
    public AdapterNotiHead.MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.row_noti_head, viewGroup, false);
        return new AdapterNotiHead.MyViewHolder(itemView);
    }

    public void add(NotiHead damage) {
        datas.add(damage);
        notifyDataSetChanged();
    }

    public void remove(NotiHead damage) {
        datas.remove(damage);
        notifyDataSetChanged();
    }

    public void addAll(ArrayList<NotiHead> damages) {
        // Appends after existing entries; to replace the contents, call clear first.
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

    public NotiHead getItem(int position) {
        return datas.get(position);
    }

    @Override
    public void onBindViewHolder(final AdapterNotiHead.MyViewHolder viewHolder, int position) {
        final NotiHead model = datas.get(position);
        viewHolder.list.setVisibility(View.VISIBLE);
        // A new inner adapter per bind means rows never share detail lists, and a recycled holder
        // keeps nothing from its old head.
        viewHolder.adapterNotiDetail = new AdapterNotiDetail((Activity) context);
        // Vertical and not reversed, so details stack top to bottom in list1 order.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        viewHolder.list.setLayoutManager(mLayoutManager);
        viewHolder.list.setAdapter(viewHolder.adapterNotiDetail);
        viewHolder.list.setNestedScrollingEnabled(true);
        // clear and then addAll each trigger a full redraw of the inner list, leaving it with
        // exactly model.list1.
        viewHolder.adapterNotiDetail.clear();
        viewHolder.adapterNotiDetail.addAll(model.list1);

        viewHolder.view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mOnEventListener != null) {
                    mOnEventListener.onEvent(position);
                }
            }
        });
        // Returns false, so a long press also lets the click handler fire on release.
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

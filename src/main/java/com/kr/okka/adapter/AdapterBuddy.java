/*
 * Lists Buddy items in a RecyclerView, each row built from row_buddy and holding its own nested
 * list. The adapter owns the backing list, which add, remove, addAll and clear change, each
 * followed by a full refresh. onBindViewHolder gives every row a fresh AdapterStatus in a flexbox
 * layout, filled from the item's list1. It also sends row taps and long presses to optional
 * listeners by position.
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
import com.kr.okka.model.Buddy;

import java.util.ArrayList;

public class AdapterBuddy extends RecyclerView.Adapter<AdapterBuddy.MyViewHolder> {

    /**
     * Backing list in display order; callback positions index into it.
     */
    private ArrayList<Buddy> datas = new ArrayList<>();
    Context context;

    public AdapterBuddy(Activity context) {
        this.context = context;
    }

    private AdapterBuddy.OnEventListener mOnEventListener;
    private AdapterBuddy.OnLongEventListener mOnLongEventListener;
    private AdapterBuddy.OnRefreshListener mOnRefreshListener;

    public interface OnEventListener {
        void onEvent(int position);
    }

    public interface OnLongEventListener {
        void onEvent(int position);
    }

    public interface OnRefreshListener {
        void onEvent();
    }

    public void setOnEventListener(AdapterBuddy.OnEventListener mOnEventListener) {
        this.mOnEventListener = mOnEventListener;
    }

    public void setOnLongEventListener(AdapterBuddy.OnLongEventListener mOnLongEventListener) {
        this.mOnLongEventListener = mOnLongEventListener;
    }

    public void setOnRefreshListener(AdapterBuddy.OnRefreshListener mOnRefreshListener) {
        this.mOnRefreshListener = mOnRefreshListener;
    }

    @Override
    public AdapterBuddy.MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_buddy, viewGroup, false);
        return new AdapterBuddy.MyViewHolder(view);
    }

    /**
     * Each mutator refreshes the whole list, which rebinds every visible row and rebuilds its
     * nested adapter.
     */
    public void add(Buddy damage) {
        datas.add(damage);
        notifyDataSetChanged();// 목록 최신화
    }

    public void remove(Buddy damage) {
        datas.remove(damage);
        notifyDataSetChanged();// 목록 최신화
    }


    public void addAll(ArrayList<Buddy> damages) {
        datas.addAll(damages);
        notifyDataSetChanged();// 목록 최신화
    }

    public void clear() {
        datas.clear();
        notifyDataSetChanged();// 목록 최신화
    }

    public int size() {
        return datas.size();
    }

    public Buddy getItem(int position) {
        return datas.get(position);
    }


    @Override
    public void onBindViewHolder(AdapterBuddy.MyViewHolder viewHolder, final int position) {
        Buddy model = datas.get(position);

        viewHolder.list.setVisibility(View.VISIBLE);

        // A new inner adapter on every bind, so a reused row never keeps the previous item's
        // entries. The cast works because the constructor only accepts an Activity.
        viewHolder.adapterStatus = new AdapterStatus((Activity) context);
        // FlexboxLayoutManager wraps the status entries onto new lines instead of one scrolling
        // column.
        FlexboxLayoutManager manager2 = new FlexboxLayoutManager(context);
        viewHolder.list.setLayoutManager(manager2);
        viewHolder.list.setAdapter(viewHolder.adapterStatus);
        viewHolder.list.setNestedScrollingEnabled(true);
        viewHolder.adapterStatus.clear();
        // Fills the inner list from this item's list1.
        viewHolder.adapterStatus.addAll(model.list1);//여기서 붙이고

        // Captures the position from this bind; full refreshes rebind the rows, keeping it in step
        // with datas.
        viewHolder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnEventListener != null) {//리스너 설정 안따어준 곳에서 NULL포인트에이스셉션이 남.
                    mOnEventListener.onEvent(position);
                }
            }
        });
        viewHolder.view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (mOnLongEventListener != null) {//리스너 설정 안따어준 곳에서 NULL포인트에이스셉션이 남.
                    mOnLongEventListener.onEvent(position);
                }
                // Returning false leaves the long press unconsumed, so the ordinary click may also
                // fire on release.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Holds the nested RecyclerView and the inner adapter, which is replaced on each bind.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {

        public AdapterStatus adapterStatus;
        RecyclerView list;
        View line;

        View view;

        private MyViewHolder(View itemView) {
            super(itemView);

            list = itemView.findViewById(R.id.list);
            view = itemView;
        }
    }
}

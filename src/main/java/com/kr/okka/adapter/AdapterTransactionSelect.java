/*
 * Shows a list of TransactionSelect items as one-line rows, each row's tvName holding the item's
 * name_en, name_zh or name_th text depending on the app's current language. Callers fill the list
 * through add, addAll, remove and clear, and each of these calls notifyDataSetChanged so every
 * visible row is rebound. The RecyclerView then calls onCreateViewHolder and onBindViewHolder for
 * each visible row. Taps and long presses on a row go to the listeners the caller set, which
 * receive the position the row was bound at.
 */
package com.kr.okka.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.kr.okka.R;
import com.kr.okka.model.TransactionSelect;
import com.kr.okka.utils.UtilApps;

import java.util.ArrayList;

public class AdapterTransactionSelect extends RecyclerView.Adapter<AdapterTransactionSelect.MyViewHolder> {

    private OnEventListener mOnEventListener;
    private OnLongEventListener mOnLongEventListener;
    private OnRefreshListener mOnRefreshListener;
    /**
     * Kept from the constructor and passed to UtilApps.getLanguage on every bind. The language is
     * read each time a row is bound and is never cached here.
     */
    Context  context;
    /**
     * Backing list. Its order is the display order, and its size is what getItemCount and size
     * report.
     */
    private ArrayList<TransactionSelect> datas = new ArrayList<>();

    public AdapterTransactionSelect(Activity context) {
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

    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        View line;
        View view;
        private MyViewHolder(View v) {
            super(v);
            tvName = (TextView) v.findViewById(R.id.tvName);
            view = v;
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_transaction_select, viewGroup, false);
        MyViewHolder vh = new MyViewHolder(itemView);
        return vh;
    }

    public void add(TransactionSelect damage) {
        datas.add(damage);
        notifyDataSetChanged();
    }

    /**
     * Removes only the first element equal to the argument. If nothing matches, the list is
     * unchanged but the view still refreshes.
     */
    public void remove(TransactionSelect damage) {
        datas.remove(damage);
        notifyDataSetChanged();
    }

    /**
     * Appends in the given order after the current items. A null list makes ArrayList.addAll
     * throw.
     */
    public void addAll(ArrayList<TransactionSelect> damages) {
        datas.addAll(damages);
        notifyDataSetChanged();
    }

    public void clear() {
        datas.clear();
        notifyDataSetChanged();
    }

    public int size()
    {
        return datas.size();
    }

    /**
     * Positions run from 0 to size()-1. Anything outside that range throws
     * IndexOutOfBoundsException, as ArrayList.get does.
     */
    public TransactionSelect getItem(int position)
    {
        return datas.get(position);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder viewHolder, final int position) {

        final TransactionSelect model = datas.get(position);

        // Any language value other than exactly "EN" or "ZH" falls through to name_th, so the _th
        // text is the default.
        if (UtilApps.getLanguage(context).equals("EN")) {
            viewHolder.tvName.setText(model.name_en);
        } else if (UtilApps.getLanguage(context).equals("ZH")) {
            viewHolder.tvName.setText(model.name_zh);
        } else {
            viewHolder.tvName.setText(model.name_th);
        }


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
            public boolean onLongClick(View v) {
                if (mOnLongEventListener != null) {
                    mOnLongEventListener.onEvent(position);
                }
                // Returning false leaves the long press unconsumed, so the framework does not
                // treat it as handled.
                return false;
            }
        });

    }

    @Override
    public int getItemCount() {
        return datas.size();
    }


    public interface OnEventListener {
        void onEvent(int position);
    }

    public interface OnLongEventListener {
        void onEvent(int position);
    }

    public interface OnRefreshListener {
        void onEvent();
    }
}

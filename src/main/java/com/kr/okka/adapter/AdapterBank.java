/*
 * Backs a RecyclerView list of banks. Each row shows one bank name, chosen by the app's current
 * language setting. Callers fill the internal list through add, addAll, remove and clear, and each
 * of these redraws every row. Taps and long presses are reported as adapter positions to optional
 * listeners, and the host can turn a position back into a Bank with getItem.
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
import com.kr.okka.model.Bank;
import com.kr.okka.utils.UtilApps;

import java.util.ArrayList;

public class AdapterBank extends RecyclerView.Adapter<AdapterBank.MyViewHolder> {
    private ArrayList<Bank> datas;
    private OnEventListener mOnEventListener;
    private OnLongEventListener mOnLongEventListener;
    private OnRefreshListener mOnRefreshListener;
    Context context;

    /**
     * Only the context is stored, because this adapter displays rows and reports events but sends
     * no requests.
     */
    public AdapterBank(Activity context) {
        this.datas = new ArrayList<>();
        this.context = context;
    }

    public static interface OnEventListener {
        public void onEvent(int position);
    }

    public static interface OnLongEventListener {
        public void onEvent(int position);
    }

    public static interface OnRefreshListener {
        public void onEvent();
    }

    public void setOnEventListener(OnEventListener eventListener) {
        mOnEventListener = eventListener;
    }

    public void setOnLongEventListener(OnLongEventListener eventListener) {
        mOnLongEventListener = eventListener;
    }

    public void setOnRefreshListener(OnRefreshListener eventListener) {
        mOnRefreshListener = eventListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup viewGroup, int i) {
        // Rows use the shared selection-row layout, and tvName is the only view bound from it.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_transaction_select, viewGroup, false);
        return new MyViewHolder(itemView);
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        View view, line;

        private MyViewHolder(View v) {
            super(v);
            tvName = v.findViewById(R.id.tvName);
            this.view = v;
        }
    }

    public void add(Bank damage) {
        datas.add(damage);
        notifyDataSetChanged();
    }

    /**
     * Removes the first entry equal to the argument; when nothing matches, the rows are still
     * redrawn.
     */
    public void remove(Bank damage) {
        datas.remove(damage);
        notifyDataSetChanged();
    }

    /**
     * New banks go after the existing ones, so call clear first to replace the list.
     */
    public void addAll(ArrayList<Bank> lstDamages) {
        datas.addAll(lstDamages);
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
     * Throws IndexOutOfBoundsException for a position outside 0 to size() - 1.
     */
    public Bank getItem(int position) {
        return datas.get(position);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder viewHolder, final int position) {
        final Bank model = datas.get(position);

        // The language code picks the name field: "EN" gives the English name, "ZH" the Chinese
        // name, and any other value falls through to the Thai name. Matching is case-sensitive, so
        // "en" also shows the Thai name.
        if (UtilApps.getLanguage(context).equals("EN")) {
            viewHolder.tvName.setText(model.bank_name_en);
        } else if (UtilApps.getLanguage(context).equals("ZH")) {
            viewHolder.tvName.setText(model.bank_name_zh);
        } else {
            viewHolder.tvName.setText(model.bank_name_th);
        }

        viewHolder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the position captured when the row was bound; a host can call getItem
                // with it to read the chosen bank.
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
                // Returning false leaves the long press unconsumed, so the click listener can also
                // fire on release.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count comes from the backing list, which is empty until add or addAll is called.
        return datas.size();
    }
}

/*
 * Shows a list of TransactionTime items in rows built from the row_transaction_select layout,
 * writing time_en, time_zh or time_th into tvName according to the current language. The list
 * changes only through add, addAll, remove and clear. Each of these calls notifyDataSetChanged,
 * which rebinds all visible rows through onBindViewHolder. Row taps and long presses are passed to
 * caller-set listeners as the position the row was bound at, and nothing happens while no listener
 * is set.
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
import com.kr.okka.model.TransactionTime;
import com.kr.okka.utils.UtilApps;

import java.util.ArrayList;

public class AdapterTransactionTime extends RecyclerView.Adapter<AdapterTransactionTime.MyViewHolder> {

    private OnEventListener mOnEventListener;
    private OnLongEventListener mOnLongEventListener;
    private OnRefreshListener mOnRefreshListener;
    /**
     * Used only as the argument to UtilApps.getLanguage when each row is bound.
     */
    Context context;
    /**
     * Display-ordered backing list shared by every mutator and by getItemCount.
     */
    private ArrayList<TransactionTime> datas = new ArrayList<>();

    public AdapterTransactionTime(Activity context) {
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
        // Reuses the row_transaction_select layout, so that layout must contain a TextView with id
        // tvName or findViewById in the holder returns null.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_transaction_select, viewGroup, false);
        MyViewHolder vh = new MyViewHolder(itemView);
        return vh;
    }

    public void add(TransactionTime damage) {
        datas.add(damage);
        notifyDataSetChanged();
    }

    /**
     * Matches by equals and drops only the first match. A missing item still triggers a full
     * refresh.
     */
    public void remove(TransactionTime damage) {
        datas.remove(damage);
        notifyDataSetChanged();
    }

    public void addAll(ArrayList<TransactionTime> damages) {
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
     * Throws IndexOutOfBoundsException for positions below 0 or at or above size().
     */
    public TransactionTime getItem(int position) {
        return datas.get(position);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder viewHolder, final int position) {

        final TransactionTime model = datas.get(position);

        // Exact, case-sensitive match on "EN" or "ZH". Every other value, including null-free
        // unknown codes, shows time_th.
        if (UtilApps.getLanguage(context).equals("EN")) {
            viewHolder.tvName.setText(model.time_en);
        } else if (UtilApps.getLanguage(context).equals("ZH")) {
            viewHolder.tvName.setText(model.time_zh);
        } else {
            viewHolder.tvName.setText(model.time_th);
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
                // False marks the long press as not handled, so it is not reported as consumed.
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

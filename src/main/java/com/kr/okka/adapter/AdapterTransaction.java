/*
 * Shows Transaction records as RecyclerView rows from row_transaction. Each row shows a name and
 * remark in the language UtilApps.getLanguage reports, plus the date and amount. The amount is
 * colored by the record's multiply value. The list changes through add, addAll, remove and clear,
 * each redrawing every row, and taps and long presses reach registered callbacks as row positions
 * that getItem resolves to a Transaction.
 */
package com.kr.okka.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.kr.okka.R;
import com.kr.okka.model.Transaction;
import com.kr.okka.utils.UtilApps;

import java.util.ArrayList;

public class AdapterTransaction extends RecyclerView.Adapter<AdapterTransaction.MyViewHolder> {

    /**
     * Records in display order; row i shows element i, and getItemCount and size return its
     * length.
     */
    private ArrayList<Transaction> datas;
    private OnEventListener mOnEventListener;
    private OnLongEventListener mOnLongEventListener;
    /**
     * Activity from the constructor, used during binding for the language lookup and for color
     * resources.
     */
    Context context;
    private OnRefreshListener mOnRefreshListener;

    public AdapterTransaction(Activity _activity) {
        datas = new ArrayList<>();
        this.context = _activity;
    }

    public void setOnEventListener(OnEventListener _listener) {
        this.mOnEventListener = _listener;
    }

    public void setOnLongEventListener(OnLongEventListener _listener) {
        this.mOnLongEventListener = _listener;
    }

    public void setOnRefreshListener(OnRefreshListener _listener) {
        this.mOnRefreshListener = _listener;
    }

    public interface OnEventListener {
        void onEvent(int po);
    }

    public interface OnLongEventListener {
        void onEvent(int po);
    }

    public interface OnRefreshListener {
        void onEvent();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_transaction, viewGroup, false);
        return new MyViewHolder(view);
    }

    public void add(Transaction _damage) {
        datas.add(_damage);
        notifyDataSetChanged();
    }

    /**
     * ArrayList.remove drops only the first equal record; when none matches, the list is kept but
     * still redrawn.
     */
    public void remove(Transaction _damage) {
        datas.remove(_damage);
        notifyDataSetChanged();
    }

    /**
     * Passing null throws NullPointerException from ArrayList.addAll.
     */
    public void addAll(ArrayList<Transaction> _damage) {
        datas.addAll(_damage);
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
     * Out-of-range positions throw IndexOutOfBoundsException.
     */
    public Transaction getItem(int _po) {
        return datas.get(_po) ;
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * The four text views are looked up once per inflated row, so binding does no further view
         * searches.
         */
        TextView tvName, tvPrice, tvDate, tvRemark;
        View view, line;

        private MyViewHolder(View view) {
            super(view);
            this.tvName = (TextView) view.findViewById(R.id.tvName);
            this.tvPrice = (TextView) view.findViewById(R.id.tvPrice);
            this.tvDate = (TextView) view.findViewById(R.id.tvDate);
            this.tvRemark = (TextView) view.findViewById(R.id.tvRemark);
            this.view = view;
        }
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        Transaction model = datas.get(position);
        // "EN" uses the _en name and remark and "ZH" uses the _zh ones; any other code pairs
        // transaction_name with remark_th.
        if (UtilApps.getLanguage(context).equals("EN")) {
            holder.tvName.setText(model.transaction_name_en);
            holder.tvRemark.setText(model.remark_en);
        } else if (UtilApps.getLanguage(context).equals("ZH")) {
            holder.tvName.setText(model.transaction_name_zh);
            holder.tvRemark.setText(model.remark_zh);
        } else {
            holder.tvName.setText(model.transaction_name);
            holder.tvRemark.setText(model.remark_th);
        }

        // created_at and amount are shown exactly as stored, with no date or number formatting.
        holder.tvDate.setText(model.created_at);
        holder.tvPrice.setText(model.amount);
        // Only the exact string "1" gives green2; any other value, such as "-1" or "0", turns the
        // amount red. Both branches set a color, so a recycled row never keeps the previous
        // record's color.
        if (model.multiply.equals("1")) {
            holder.tvPrice.setTextColor(ContextCompat.getColor(context, R.color.green2));
        } else {
            holder.tvPrice.setTextColor(ContextCompat.getColor(context, R.color.red));
        }

        // The captured position is refreshed each time notifyDataSetChanged rebinds the row.
        holder.view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (mOnEventListener != null) {
                    mOnEventListener.onEvent(position);
                }
            }
        });

        holder.view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnLongEventListener != null) {
                    mOnLongEventListener.onEvent(position);
                }
                // Returning false reports the long press as unconsumed.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

}

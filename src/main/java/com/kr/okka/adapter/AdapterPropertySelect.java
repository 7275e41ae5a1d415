/*
 * Shows PropertySelect entries as rows inflated from row_gender. Each row shows the localized name
 * in tvTitle, and the entry's select flag chooses the row's background and text colour. The list
 * is changed only through add, addAll, remove and clear, and each of these redraws all rows
 * afterwards. Taps and long presses reach the caller as positions. Changing the selection is the
 * caller's job: it updates the models and then makes the rows rebind.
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
import com.kr.okka.model.PropertySelect;
import com.kr.okka.utils.UtilApps;

import java.util.ArrayList;

public class AdapterPropertySelect extends RecyclerView.Adapter<AdapterPropertySelect.MyViewHolder> {

    Context context;

    public AdapterPropertySelect(Activity context) {
        this.context = context;
    }

    private OnEventListener mOnEventListener;
    public void setOnEventListener(OnEventListener mOnEventListener) {
        this.mOnEventListener = mOnEventListener;
    }
    public interface OnEventListener {
        void onEvent(int position);
    }

    private OnLongEventListener mOnLongEventListener;
    public void setOnLongEventListener(OnLongEventListener mOnLongEventListener) {
        this.mOnLongEventListener = mOnLongEventListener;
    }
    public interface OnLongEventListener {
        void onEvent(int position);
    }

    private OnRefreshListener mOnRefreshListener;
    public void setOnRefreshListener(OnRefreshListener mOnRefreshListener) {
        this.mOnRefreshListener = mOnRefreshListener;
    }
    public interface OnRefreshListener {
        void onEvent();
    }

    /**
     * Holds the entries in display order. getItemCount and size() both return its length.
     */
    private ArrayList<PropertySelect> datas = new ArrayList<>();

    static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTitle;
        public LinearLayout viewUI;
        View view;
        View line;

        /**
         * viewUI is the container whose background shows whether the row is selected, and tvTitle
         * holds the label.
         */
        private MyViewHolder(View v) {
            super(v);
            tvTitle = (TextView) v.findViewById(R.id.tvTitle);
            viewUI = (LinearLayout) v.findViewById(R.id.viewUI);
            view = v;
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_gender, viewGroup, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    /**
     * Every mutator ends with notifyDataSetChanged, so the visible rows always follow this list,
     * even after a single change.
     */
    public void add(PropertySelect damage) {
        datas.add(damage);
        notifyDataSetChanged();
    }

    /**
     * Equality is decided by PropertySelect.equals. When no element matches, nothing is removed
     * but the rows are still redrawn.
     */
    public void remove(PropertySelect damage) {
        datas.remove(damage);
        notifyDataSetChanged();
    }

    public void addAll(ArrayList<PropertySelect> damages) {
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
     * Returns the live model object, so a caller can flip its select flag here and then redraw the
     * rows.
     */
    public PropertySelect getItem(int i) {
        return datas.get(i);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder viewHolder, final int position) {
        PropertySelect model = datas.get(position);

        // Language codes other than "EN" and "ZH", including unrecognised ones, show property_th.
        if(UtilApps.getLanguage(context).equals("EN")) {
            viewHolder.tvTitle.setText(model.property_en);
        } else if(UtilApps.getLanguage(context).equals("ZH")) {
            viewHolder.tvTitle.setText(model.property_zh);
        } else {
            viewHolder.tvTitle.setText(model.property_th);
        }

        // Each branch sets both the background and the text colour. Recycled holders keep the
        // styling from their last bind, so skipping either one would leave a wrong look on reused
        // rows.
        if(model.select) {
            viewHolder.viewUI.setBackgroundResource(R.drawable.bg_rec_round_btn_select);
            viewHolder.tvTitle.setTextColor(ContextCompat.getColor(context, R.color.bg_text_select));
        } else {
            viewHolder.viewUI.setBackgroundResource(R.drawable.bg_rec_round_btn_not_select);
            viewHolder.tvTitle.setTextColor(ContextCompat.getColor(context, R.color.black));
        }

        // Reports the bound position to the tap listener, and does nothing if no listener is set.
        viewHolder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnEventListener!=null)
                {
                    mOnEventListener.onEvent(position);
                }
            }
        });
        viewHolder.view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(mOnLongEventListener!=null)
                {
                    mOnLongEventListener.onEvent(position);
                }
                // A false result leaves the long press unconsumed, so a click can still be
                // delivered afterwards.
                return false;
            }
        });

    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

}

/*
 * Shows a list of Sex entries as selectable rows in a RecyclerView, each labelled in the language
 * UtilApps.getLanguage reports and styled by the entry's select flag. Callers fill the list
 * through add, addAll, remove or clear, and each of these redraws every row with
 * notifyDataSetChanged. RecyclerView then inflates rows in onCreateViewHolder and fills them in
 * onBindViewHolder. Taps and long presses come back as row positions to listeners set beforehand,
 * and getItem maps a position back to its entry.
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
import com.kr.okka.model.Sex;
import com.kr.okka.utils.UtilApps;

import java.util.ArrayList;

public class AdapterSex extends RecyclerView.Adapter<AdapterSex.MyViewHolder> {

    /**
     * Backing list in display order, so index i is row i; getItemCount and size both report its
     * length.
     */
    private ArrayList<Sex> datas;
    private OnEventListener mOnEventListener;
    private OnLongEventListener mOnLongEventListener;
    /**
     * The Activity passed to the constructor; onBindViewHolder uses it both for the language
     * lookup and to resolve colors.
     */
    Context context;
    private OnRefreshListener mOnRefreshListener;

    public AdapterSex(Activity _activity) {
        datas = new ArrayList<Sex>();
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
        View itemView = null;
        LayoutInflater mInflater = LayoutInflater.from(viewGroup.getContext());
        itemView = mInflater.inflate(R.layout.row_gender, viewGroup, false);
        MyViewHolder vh = new MyViewHolder(itemView);
        return vh;
    }

    /**
     * Appends at the end, then redraws all rows rather than notifying a single insert.
     */
    public void add(Sex _damage) {
        datas.add(_damage);
        notifyDataSetChanged();
    }

    /**
     * ArrayList.remove drops only the first element equal to the argument; when none matches, the
     * list is unchanged but the rows are still redrawn.
     */
    public void remove(Sex _damage) {
        datas.remove(_damage);
        notifyDataSetChanged();
    }

    /**
     * A null list makes ArrayList.addAll throw NullPointerException before any redraw.
     */
    public void addAll(ArrayList<Sex> _damage) {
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
     * Throws IndexOutOfBoundsException for any position outside 0 to size()-1.
     */
    public Sex getItem(int _po) {
        return datas.get(_po) ;
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTitle;
        public LinearLayout viewUI;
        View view, line;

        private MyViewHolder(View view) {
            super(view);
            this.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            this.viewUI = (LinearLayout) view.findViewById(R.id.viewUI);
            this.view = view;
        }
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        Sex model = datas.get(position);
        // "EN" picks sex_name_en and "ZH" picks sex_name_zh; any other code, for example "TH",
        // falls through to sex_name_th.
        if (UtilApps.getLanguage(context).equals("EN")) {
            holder.tvTitle.setText(model.sex_name_en);
        } else if (UtilApps.getLanguage(context).equals("ZH")) {
            holder.tvTitle.setText(model.sex_name_zh);
        } else {
            holder.tvTitle.setText(model.sex_name_th);
        }

        // Both branches set the background and the text color, so a recycled row never keeps the
        // look of the entry it showed before.
        if (model.select) {
            holder.viewUI.setBackgroundResource(R.drawable.bg_rec_round_btn_select);
            holder.tvTitle.setTextColor(ContextCompat.getColor(context, R.color.bg_text_select));
        } else {
            holder.viewUI.setBackgroundResource(R.drawable.bg_rec_round_btn_not_select);
            holder.tvTitle.setTextColor(ContextCompat.getColor(context, R.color.black));
        }

        // The position is captured at bind time; every list change calls notifyDataSetChanged,
        // which rebinds the rows so the captured index keeps matching the list.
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
                // Returning false reports the long press as not consumed.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

}

/*
 * Displays SelectValue2 items as text rows from row_select_value and colours each value by
 * comparing it with the minimum price carried on the same item. Binding parses both strings as
 * integers, uses the select colour when the value reaches the minimum and gray otherwise, then
 * wires taps and long presses to optional listeners with the bound position. The list changes
 * through add, addAll, remove and clear, and each of these rebinds every row.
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
import com.kr.okka.model.SelectValue2;

import java.util.ArrayList;

public class AdapterSelectValue2 extends RecyclerView.Adapter<AdapterSelectValue2.MyViewHolder> {

    /**
     * Backing list, changed only by the four mutators, each of which calls notifyDataSetChanged.
     */
    private ArrayList<SelectValue2> datas = new ArrayList<>();
    Context context;
    private OnEventListener mOnEventListener;
    private OnLongEventListener mOnLongEventListener;
    private OnRefreshListener mOnRefreshListener;

    public interface OnEventListener {
        void onEvent(int position);
    }

    public interface OnLongEventListener {
        void onEvent(int position);
    }

    public interface OnRefreshListener {
        void onEvent();
    }

    public void setOnEventListener(OnEventListener listener) {
        this.mOnEventListener = listener;
    }

    public void setOnLongEventListener(OnLongEventListener listener) {
        this.mOnLongEventListener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.mOnRefreshListener = listener;
    }

    public AdapterSelectValue2(Activity context) {
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        // The second argument is RecyclerView's view type and is unused.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_select_value, viewGroup,false);
        return new MyViewHolder(itemView);
    }

    public void add(SelectValue2 item) {
        datas.add(item);
        notifyDataSetChanged();
    }

    public void remove(SelectValue2 item) {
        // Removes the first element equal to item, and rebinds even when nothing matched.
        datas.remove(item);
        notifyDataSetChanged();
    }

    public void addAll(ArrayList<SelectValue2> list) {
        datas.addAll(list);
        notifyDataSetChanged();
    }

    public void clear() {
        datas.clear();
        notifyDataSetChanged();
    }

    public int size() {
        return datas.size();
    }

    public SelectValue2 getItem(int position) {
        // A position outside 0..size()-1 throws IndexOutOfBoundsException.
        return datas.get(position);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder viewHolder, final int position) {
        SelectValue2 model = datas.get(position);
        viewHolder.tvName.setText(model.value);

        // Both fields go through Integer.parseInt, so a null, empty, decimal or otherwise
        // non-integer string throws NumberFormatException and the bind fails. The value string is
        // shown as text and also parsed here.
        int foodMinimum = Integer.parseInt(model.minimum_price);
        int count = Integer.parseInt(model.value);

        // Values below the minimum price are shown greyed out
        if (count >= foodMinimum) {
            // Worked example: a value of "300" with minimum_price "250" gives 300 >= 250 and the
            // select colour, while a value of "200" gives gray. Equal values, such as both "250",
            // count as reaching the minimum.
            viewHolder.tvName.setTextColor(ContextCompat.getColor(context, R.color.bg_text_select));
        }
        else {
            viewHolder.tvName.setTextColor(ContextCompat.getColor(context, R.color.gray));
        }

        viewHolder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnEventListener != null) {
                    // The position was captured at bind time and is refreshed by the full rebind
                    // after each list change.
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
                // Returning false leaves the long press unconsumed, so the click listener also
                // fires on release.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * tvName is found once per inflated row, and view keeps the root that receives the listeners.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvName;
        View line;
        View view;

        private MyViewHolder(View v) {
            super(v);
            tvName = v.findViewById(R.id.tvName);
            view = v;
        }
    }
}

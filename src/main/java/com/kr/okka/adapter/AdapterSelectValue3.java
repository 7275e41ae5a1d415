/*
 * Displays SelectValue3 items as plain text rows inflated from row_select_value, with each row
 * showing the item's value. Data enters through add, addAll, remove and clear, and each of these
 * rebinds every row. Taps and long presses pass the bound position to the optional listeners, and
 * the caller reads the chosen item back with getItem.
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
import com.kr.okka.model.SelectValue3;

import java.util.ArrayList;

public class AdapterSelectValue3 extends RecyclerView.Adapter<AdapterSelectValue3.MyViewHolder> {

    /**
     * Backing list, changed only by the four mutators, each of which calls notifyDataSetChanged.
     */
    private ArrayList<SelectValue3> datas = new ArrayList<>();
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

    public AdapterSelectValue3(Activity context) {
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        // The second argument is RecyclerView's view type and is unused, since every row shares
        // one layout.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_select_value, viewGroup,false);
        return new MyViewHolder(itemView);
    }

    public void add(SelectValue3 item) {
        datas.add(item);
        notifyDataSetChanged();
    }

    public void remove(SelectValue3 item) {
        // Removes the first element equal to item. A missing item leaves the list unchanged but
        // still triggers a rebind.
        datas.remove(item);
        notifyDataSetChanged();
    }

    public void addAll(ArrayList<SelectValue3> list) {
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

    public SelectValue3 getItem(int position) {
        // A position outside 0..size()-1 throws IndexOutOfBoundsException.
        return datas.get(position);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder viewHolder, final int position) {
        SelectValue3 model = datas.get(position);
        // The text is set on every bind because recycled rows would otherwise show the previous
        // value.
        viewHolder.tvName.setText(model.value);

        viewHolder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnEventListener != null) {
                    // The position was captured when this row was bound and is refreshed by the
                    // full rebind after each list change.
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
     * tvName is looked up once per inflated row, and view keeps the root that receives the
     * listeners.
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

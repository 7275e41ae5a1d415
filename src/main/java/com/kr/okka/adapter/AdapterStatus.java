/*
 * Shows Status entries as RecyclerView rows inflated from row_status, each showing only the
 * entry's name. Callers change the list with add, addAll, remove or clear, and each call redraws
 * all rows through notifyDataSetChanged. onBindViewHolder writes the name into the row and
 * attaches listeners. These listeners pass the tapped or long-pressed row position to callbacks
 * registered beforehand, and getItem turns a position back into its Status.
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
import com.kr.okka.model.Status;

import java.util.ArrayList;

public class AdapterStatus extends RecyclerView.Adapter<AdapterStatus.MyViewHolder> {

    /**
     * Row i displays element i of this list; getItemCount and size both return its length.
     */
    private ArrayList<Status> datas;
    private OnEventListener mOnEventListener;
    private OnLongEventListener mOnLongEventListener;
    /**
     * Activity received in the constructor.
     */
    Context context;
    private OnRefreshListener mOnRefreshListener;

    public AdapterStatus(Activity _activity) {
        datas = new ArrayList<Status>();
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
        itemView = mInflater.inflate(R.layout.row_status, viewGroup, false);
        MyViewHolder vh = new MyViewHolder(itemView);
        return vh;
    }

    public void add(Status _damage) {
        datas.add(_damage);
        notifyDataSetChanged();
    }

    /**
     * Only the first element equal to the argument is removed; when none matches, the list is
     * untouched but every row is still redrawn.
     */
    public void remove(Status _damage) {
        datas.remove(_damage);
        notifyDataSetChanged();
    }

    /**
     * Throws NullPointerException for a null list, from ArrayList.addAll.
     */
    public void addAll(ArrayList<Status> _damage) {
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
     * Any index below 0 or at or above size() throws IndexOutOfBoundsException.
     */
    public Status getItem(int _po) {
        return datas.get(_po) ;
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvName;
        View view, line;

        private MyViewHolder(View view) {
            super(view);
            this.tvName = (TextView) view.findViewById(R.id.tvName);
            this.view = view;
        }
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        Status model = datas.get(position);
        // The name is shown as stored, with no language selection.
        holder.tvName.setText(model.name);

        // Each bind replaces the listener with one holding this row's current position, so a
        // recycled view reports its new index.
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
                // The long press is reported as not consumed.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

}

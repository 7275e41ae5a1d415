/*
 * Backs a RecyclerView of Topup entries whose rows are inflated from row_topup. Binding sets no
 * row content here; it only attaches tap and long-press listeners. These listeners report the row
 * position to callbacks registered beforehand. add, addAll, remove and clear change the list and
 * redraw every row, and getItem maps a reported position to its Topup.
 */
package com.kr.okka.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.kr.okka.R;
import com.kr.okka.model.Topup;

import java.util.ArrayList;

public class AdapterTopup extends RecyclerView.Adapter<AdapterTopup.MyViewHolder> {

    /**
     * Entries in display order; getItemCount and size return its length.
     */
    private ArrayList<Topup> datas;
    private OnEventListener mOnEventListener;
    private OnLongEventListener mOnLongEventListener;
    Context context;
    private OnRefreshListener mOnRefreshListener;

    public AdapterTopup(Activity _activity) {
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
        // Inflated without attaching to the parent, so RecyclerView adds the row itself and the
        // parent's layout params still apply.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_topup, viewGroup, false);
        return new MyViewHolder(view);
    }

    public void add(Topup _damage) {
        datas.add(_damage);
        notifyDataSetChanged();
    }

    /**
     * Only the first equal element is removed; with no match, nothing changes but all rows are
     * redrawn.
     */
    public void remove(Topup _damage) {
        datas.remove(_damage);
        notifyDataSetChanged();
    }

    /**
     * A null list throws NullPointerException from ArrayList.addAll.
     */
    public void addAll(ArrayList<Topup> _damage) {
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
     * Throws IndexOutOfBoundsException when the position is not between 0 and size()-1.
     */
    public Topup getItem(int _po) {
        return datas.get(_po) ;
    }

    /**
     * Holds only the row's root view, which receives the click handlers.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        View view, line;

        private MyViewHolder(View view) {
            super(view);
            this.view = view;
        }
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        Topup model = datas.get(position);

        // The position is fixed when the row is bound and refreshed on every rebind caused by
        // notifyDataSetChanged.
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
                // False marks the long press as not consumed.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

}

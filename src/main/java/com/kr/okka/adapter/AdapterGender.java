/*
 * Shows Gender items as row_gender rows in a RecyclerView and marks each row selected or not from
 * its select flag. Callers change the list through add, addAll, remove and clear, each of which
 * calls notifyDataSetChanged so all rows are bound again. onBindViewHolder writes the title and
 * the selected look, and wires click and long-click listeners that report the row position to the
 * screen's registered callbacks.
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
import com.kr.okka.model.Gender;

import java.util.ArrayList;

public class AdapterGender extends
        RecyclerView.Adapter<AdapterGender.MyViewHolder> {
    private OnEventListener mOnEventListener;
    private OnLongEventListener mOnLongEventListener;
    private OnRefreshListener mOnRefreshListener;
    /**
     * Backing list, starting empty; its order is the row order, and getItemCount reports its size.
     */
    private ArrayList<Gender> datas = new ArrayList<Gender>();
    /**
     * Needed in binding to resolve colour resources.
     */
    Context context;

    static class MyViewHolder extends RecyclerView.ViewHolder { // standard
        // view holder
        // pattern
        View line;
        View view;
        public TextView tvTitle;
        public LinearLayout viewUI;

        /**
         * Looks up the title and the container once per inflated row; view holds the row root so
         * the listeners can be attached to the whole row.
         */
        private MyViewHolder(View v) {
            super(v);

            tvTitle = (TextView) v.findViewById(R.id.tvTitle);
            viewUI = (LinearLayout) v.findViewById(R.id.viewUI);
            view = v;
        }

    }

    /**
     * May be null, in which case taps do nothing.
     */
    public void setOnEventListener(OnEventListener eventListener) {
        mOnEventListener = eventListener;
    }

    public interface OnEventListener {
        void onEvent(int po);
    }

    public void setOnLongEventListener(OnLongEventListener eventListener) {
        mOnLongEventListener = eventListener;
    }

    public interface OnLongEventListener {
        void onEvent(int po);
    }

    public void setOnRefreshListener(OnRefreshListener eventListener) {
        mOnRefreshListener = eventListener;
    }

    public interface OnRefreshListener {
        void onEvent();
    }

    public AdapterGender(Activity context) {
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent is passed
        // only so its layout params apply.
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.row_gender, viewGroup, false);
        return new MyViewHolder(itemView);
    }



    public void add(Gender damage) {
        datas.add(damage);
        notifyDataSetChanged();
    }

    /**
     * Uses equals to find the first match; if there is none, nothing is removed, though the rows
     * are still redrawn.
     */
    public void remove(Gender damage) {
        datas.remove(damage);
        notifyDataSetChanged();
    }

    /**
     * Keeps the given order and appends after the current items.
     */
    public void addAll(ArrayList<Gender> damages) {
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
     * po must be from 0 to size() - 1, otherwise an IndexOutOfBoundsException is thrown.
     */
    public Gender getItem(int po) {
        return datas.get(po);
    }

    @Override
    public void onBindViewHolder(MyViewHolder viewHolder, final int position) {
        Gender model = datas.get(position);
        viewHolder.tvTitle.setText(model.name);

        // Each branch sets both the background and the text colour, since a recycled holder keeps
        // whatever the previous bind set.
        if (model.select) {
            viewHolder.viewUI.setBackgroundResource(R.drawable.bg_rec_round_btn_select2);
            viewHolder.tvTitle.setTextColor(ContextCompat.getColor(context,R.color.bg_text_select));
        } else {
            viewHolder.viewUI.setBackgroundResource(R.drawable.bg_rec_round_white4);
            viewHolder.tvTitle.setTextColor(ContextCompat.getColor(context,R.color.black));
        }

        // Reports the position captured at this bind; changes made through this adapter rebind
        // every row, which keeps that value current.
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
            public boolean onLongClick(View view) {
                if (mOnLongEventListener != null) {
                    mOnLongEventListener.onEvent(position);
                }
                // Not consuming the long press means releasing the finger can also trigger the
                // click listener.
                return false;
            }
        });

    }

    @Override
    public int getItemCount() {
        return datas.size();
    }
}

/*
 * Shows a list of Buddy items in a RecyclerView, each row inflated from row_buddy2 and holding its
 * own nested RecyclerView that lists the Buddy's list1 through an AdapterStatus laid out with a
 * FlexboxLayoutManager. Callers fill the backing list with add, addAll, remove and clear, and each
 * of these ends with notifyDataSetChanged so every visible row is bound again. Taps and long
 * presses on a row are passed, with the row's position, to the listeners set through the setters,
 * and a listener left null is skipped.
 */
package com.kr.okka.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.kr.okka.R;
import com.kr.okka.model.Buddy;

import java.util.ArrayList;

public class AdapterBuddy2 extends RecyclerView.Adapter<AdapterBuddy2.MyViewHolder> {


    /**
     * Backing list read by getItemCount and onBindViewHolder, so it must only be changed through
     * the methods below that also notify the view.
     */
    private ArrayList<Buddy> datas = new ArrayList<>();
    Context context;
    private OnEventListener mOnEventListener;
    private OnLongEventListener mOnLongEventListener;
    private OnRefreshListener mOnRefreshListener;


    /**
     * Only an Activity is accepted, which is what lets onBindViewHolder cast context back to
     * Activity without failing.
     */
    public AdapterBuddy2(Activity context) {
        this.context = context;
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

    public void setOnEventListener(OnEventListener listener) {
        mOnEventListener = listener;
    }

    public void setOnLongEventListener(OnLongEventListener listener) {
        mOnLongEventListener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }


    @Override
    public AdapterBuddy2.MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_buddy2, viewGroup, false);
        return new AdapterBuddy2.MyViewHolder(view);
    }


    public void add(Buddy damage) {
        datas.add(damage);
        notifyDataSetChanged();
    }

    /**
     * ArrayList.remove(Object) drops only the first element equal to the argument and does nothing
     * if none matches, yet the view is still refreshed.
     */
    public void remove(Buddy damage) {
        datas.remove(damage);
        notifyDataSetChanged();
    }

    public void addAll(ArrayList<Buddy> damages) {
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
     * Throws IndexOutOfBoundsException for a position outside 0 to size() - 1.
     */
    public Buddy getItem(int position) {
        return datas.get(position);
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        RecyclerView list;
        View view;
        public AdapterStatus adapterStatus;
        View line;

        private MyViewHolder(View v) {
            super(v);
            // row_buddy2 must contain a RecyclerView with id list, otherwise the cast fails or
            // list is null and binding throws.
            list = (RecyclerView) v.findViewById(R.id.list);
            view = v;
        }
    }


    @Override
    public void onBindViewHolder(AdapterBuddy2.MyViewHolder viewHolder, final int position) {
        final Buddy model = datas.get(position);

        viewHolder.list.setVisibility(View.VISIBLE);
        // A new nested adapter and layout manager are built on every bind, so a recycled holder
        // never keeps the chips of the Buddy it showed before.
        viewHolder.adapterStatus = new AdapterStatus((Activity) context);
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(context);
        viewHolder.list.setLayoutManager(layoutManager);
        viewHolder.list.setAdapter(viewHolder.adapterStatus);
        viewHolder.list.setNestedScrollingEnabled(true);
        viewHolder.adapterStatus.clear();
        viewHolder.adapterStatus.addAll(model.list1);




        // position is fixed at bind time; it stays correct because every change to datas calls
        // notifyDataSetChanged, which binds each row again.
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

                // Returning false leaves the long press unconsumed, so the row's click listener
                // can also run when the finger is lifted.
                return false;
            }
        });


    }

    @Override
    public int getItemCount() {
        return datas.size();
    }
}

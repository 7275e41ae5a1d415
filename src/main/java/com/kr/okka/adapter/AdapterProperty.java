/*
 * Shows a list of Property entries as rows inflated from row_status, each labelled with the
 * entry's name in the app's current language on a fixed yellow background with white text. Callers
 * fill the list through add, addAll, remove and clear, and each of these changes the backing list
 * and then asks RecyclerView to redraw every row. Taps and long presses on a row are passed to the
 * caller's listeners as the row's position.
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
import com.kr.okka.model.Property;
import com.kr.okka.utils.UtilApps;

import java.util.ArrayList;

/**
 * The row list and the listeners are private, so they change only through the public methods
 * below.
 */
public class AdapterProperty extends RecyclerView.Adapter<AdapterProperty.MyViewHolder> {

    Context context;

    public AdapterProperty(Activity context) {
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
     * Backing list for the rows: adapter position i shows element i, and getItemCount reports this
     * list's size.
     */
    private ArrayList<Property> datas = new ArrayList<>();

    static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvName;
        public LinearLayout viewUI;
        View view;
        View line;

        /**
         * Child views are looked up once, when the row is inflated, so that binding does not
         * search the view tree again.
         */
        private MyViewHolder(View v) {
            super(v);
            tvName = (TextView) v.findViewById(R.id.tvName);
            viewUI = (LinearLayout) v.findViewById(R.id.viewUI);
            view = v;
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_status, viewGroup, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    /**
     * notifyDataSetChanged makes RecyclerView rebind all visible rows rather than animate a single
     * insertion.
     */
    public void add(Property damage) {
        datas.add(damage);
        notifyDataSetChanged();
    }

    /**
     * ArrayList.remove(Object) drops only the first element that equals the argument. If nothing
     * matches, the list stays the same but the rows are still redrawn.
     */
    public void remove(Property damage) {
        datas.remove(damage);
        notifyDataSetChanged();
    }

    public void addAll(ArrayList<Property> damages) {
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
     * Throws IndexOutOfBoundsException when i is negative or not below size().
     */
    public Property getItem(int i) {
        return datas.get(i);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder viewHolder, final int position) {
        Property model = datas.get(position);

        // The language is read again on every bind, so a change shows once the rows rebind. "EN"
        // picks property_en, "ZH" picks property_zh, and any other value falls through to
        // property_th.
        if(UtilApps.getLanguage(context).equals("EN")) {
            viewHolder.tvName.setText(model.property_en);
        } else if(UtilApps.getLanguage(context).equals("ZH")) {
            viewHolder.tvName.setText(model.property_zh);
        } else {
            viewHolder.tvName.setText(model.property_th);
        }

        // The background and text colour are set the same way on every bind and never depend on
        // the model.
        viewHolder.viewUI.setBackgroundResource(R.drawable.bg_rec_round_yellow);
        viewHolder.tvName.setTextColor(ContextCompat.getColor(context, R.color.white));

        // The listener receives the position this row had when it was bound. Nothing happens while
        // no listener is set.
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
                // Returning false leaves the long press unconsumed, so the framework may still
                // deliver the normal click when the finger lifts.
                return false;
            }
        });

    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

}

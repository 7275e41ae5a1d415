/*
 * Shows a list of Property2 entries in rows inflated from row_province. Each row has a name in the
 * current app language and a checkbox icon that reflects the entry's select flag. The list is
 * changed only through add, addAll, remove and clear, and each of these redraws all rows
 * afterwards. Row taps and long presses are sent to optional listeners as positions, which the
 * caller can pass to getItem.
 */
package com.kr.okka.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.kr.okka.R;
import com.kr.okka.model.Property2;
import com.kr.okka.utils.UtilApps;

import java.util.ArrayList;

public class AdapterProperty2 extends RecyclerView.Adapter<AdapterProperty2.MyViewHolder> {

    Context context;

    public AdapterProperty2(Activity context) {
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
     * Element i of this list is drawn at adapter position i. The adapter does not change the
     * select flags itself; the caller changes them and then triggers a redraw.
     */
    private ArrayList<Property2> datas = new ArrayList<>();

    static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvName;
        public ImageView imgCheckBox;
        View view;
        View line;

        private MyViewHolder(View v) {
            super(v);
            tvName = (TextView) v.findViewById(R.id.tvName);
            imgCheckBox = (ImageView) v.findViewById(R.id.imgCheckBox);
            view = v;
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Each new row is inflated into the RecyclerView's parent without being attached, which
        // RecyclerView needs so it can attach the row itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_province, viewGroup, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    public void add(Property2 damage) {
        datas.add(damage);
        notifyDataSetChanged();
    }

    /**
     * Matching uses Property2's equals, and only the first match is removed.
     */
    public void remove(Property2 damage) {
        datas.remove(damage);
        notifyDataSetChanged();
    }

    /**
     * Passing null makes ArrayList.addAll throw a NullPointerException before any redraw.
     */
    public void addAll(ArrayList<Property2> damages) {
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
     * The index must lie between 0 and size() - 1, otherwise ArrayList throws.
     */
    public Property2 getItem(int i) {
        return datas.get(i);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder viewHolder, final int position) {
        Property2 model = datas.get(position);

        // "EN" and "ZH" choose the matching fields, and every other language value shows
        // property_th.
        if(UtilApps.getLanguage(context).equals("EN")) {
            viewHolder.tvName.setText(model.property_en);
        } else if(UtilApps.getLanguage(context).equals("ZH")) {
            viewHolder.tvName.setText(model.property_zh);
        } else {
            viewHolder.tvName.setText(model.property_th);
        }

        // Both branches set the icon because row holders are reused. Without the else branch, a
        // row recycled from a selected entry would keep the active icon.
        if(model.select) {
            viewHolder.imgCheckBox.setImageResource(R.drawable.icn24_checkbox_active);
        } else {
            viewHolder.imgCheckBox.setImageResource(R.drawable.icn24_checkbox_inactive);
        }

        // The position is the one captured when the row was bound. With no listener set, the tap
        // is ignored.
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
                // Returning false does not consume the long press, so a normal click can still
                // follow it.
                return false;
            }
        });

    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

}

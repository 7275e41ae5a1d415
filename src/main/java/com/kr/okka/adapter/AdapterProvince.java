/*
 * Shows Province entries in rows inflated from row_province. A row is either a heading row, when
 * is_main is "1", or a selectable data row with a checkbox. The localized name is written into
 * both tvName and tvTitle, and the is_main flag decides which of the two containers is visible.
 * The list changes only through add, addAll, remove and clear, and each of these redraws all rows.
 * Taps and long presses are sent to optional listeners as positions.
 */
package com.kr.okka.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.kr.okka.R;
import com.kr.okka.model.Province;
import com.kr.okka.utils.UtilApps;

import java.util.ArrayList;

public class AdapterProvince extends RecyclerView.Adapter<AdapterProvince.MyViewHolder> {

    Context context;

    public AdapterProvince(Activity context) {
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
     * Headings and data rows share this one list. Their order here is their order on screen, so
     * the caller must insert each heading before the rows it introduces.
     */
    private ArrayList<Province> datas = new ArrayList<>();

    static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvName;
        public ImageView imgCheckBox;
        /**
         * viewData and viewMain are the two alternative layouts in the row, and exactly one of
         * them is made visible on each bind.
         */
        public LinearLayout viewData, viewMain;
        public TextView tvTitle;
        View view;
        View line;

        /**
         * All five child views are looked up once, when the row is inflated.
         */
        private MyViewHolder(View v) {
            super(v);
            tvName = (TextView) v.findViewById(R.id.tvName);
            imgCheckBox = (ImageView) v.findViewById(R.id.imgCheckBox);
            viewData = (LinearLayout) v.findViewById(R.id.viewData);
            viewMain = (LinearLayout) v.findViewById(R.id.viewMain);
            tvTitle = (TextView) v.findViewById(R.id.tvTitle);
            view = v;
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_province, viewGroup, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    /**
     * Appending a single entry still redraws every row.
     */
    public void add(Province damage) {
        datas.add(damage);
        notifyDataSetChanged();
    }

    /**
     * Removes the first entry equal to the argument, and redraws the rows even when nothing
     * matched.
     */
    public void remove(Province damage) {
        datas.remove(damage);
        notifyDataSetChanged();
    }

    public void addAll(ArrayList<Province> damages) {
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
     * Throws IndexOutOfBoundsException for an index outside 0 to size() - 1.
     */
    public Province getItem(int i) {
        return datas.get(i);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder viewHolder, final int position) {
        Province model = datas.get(position);

        // "EN" shows name_en, "ZH" shows name_zh, and any other language value shows name.
        if(UtilApps.getLanguage(context).equals("EN")) {
            viewHolder.tvName.setText(model.name_en);
        } else if(UtilApps.getLanguage(context).equals("ZH")) {
            viewHolder.tvName.setText(model.name_zh);
        } else {
            viewHolder.tvName.setText(model.name);

        }

        // tvTitle gets the same localized name as tvName. Which of the two the user sees depends
        // on the is_main branch below.
        if(UtilApps.getLanguage(context).equals("EN")) {
            viewHolder.tvTitle.setText(model.name_en);
        } else if(UtilApps.getLanguage(context).equals("ZH")) {
            viewHolder.tvTitle.setText(model.name_zh);
        } else {
            viewHolder.tvTitle.setText(model.name);
        }


        // Both branches set the icon, so a recycled row never keeps the checkbox state of the
        // entry it showed before.
        if(model.select) {
            viewHolder.imgCheckBox.setImageResource(R.drawable.icn24_checkbox_active);
        } else {
            viewHolder.imgCheckBox.setImageResource(R.drawable.icn24_checkbox_inactive);
        }

        // Main entries show the title row, the others the selectable data row
        viewHolder.viewData.setVisibility(View.GONE);
        viewHolder.viewMain.setVisibility(View.GONE);
        // Only the exact string "1" marks a heading. Any other value, such as "0", shows viewData
        // instead. For example, is_main "1" leaves viewMain visible and viewData gone.
        if(model.is_main.equals("1")) {
            viewHolder.viewData.setVisibility(View.GONE);
            viewHolder.viewMain.setVisibility(View.VISIBLE);
        } else {
            viewHolder.viewData.setVisibility(View.VISIBLE);
            viewHolder.viewMain.setVisibility(View.GONE);
        }

        // The listener gets the position captured when the row was bound, for every row type,
        // headings included.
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
                // False leaves the long press unconsumed, so a normal click may also fire.
                return false;
            }
        });

    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

}

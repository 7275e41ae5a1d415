/*
 * Lists Sex entries in RecyclerView rows built from row_sex, showing a localized name and marking
 * selected entries with a visible image and a highlight text color. The list changes only through
 * add, addAll, remove and clear, and each of these redraws every row. onCreateViewHolder inflates
 * a row and onBindViewHolder fills it from the entry at that index. Taps and long presses are
 * forwarded as row positions to optional listeners, and callers resolve a position through
 * getItem.
 */
package com.kr.okka.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.kr.okka.R;
import com.kr.okka.model.Sex;
import com.kr.okka.utils.UtilApps;

import java.util.ArrayList;

public class AdapterSex2 extends RecyclerView.Adapter<AdapterSex2.MyViewHolder> {

    /**
     * Backing list whose order is the on-screen order; size and getItemCount both return its
     * length.
     */
    private ArrayList<Sex> datas;
    private OnEventListener mOnEventListener;
    private OnLongEventListener mOnLongEventListener;
    /**
     * The Activity given to the constructor, used when binding to read the language setting and to
     * resolve color resources.
     */
    Context context;
    private OnRefreshListener mOnRefreshListener;

    public AdapterSex2(Activity _activity) {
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
        itemView = mInflater.inflate(R.layout.row_sex, viewGroup, false);
        MyViewHolder vh = new MyViewHolder(itemView);
        return vh;
    }

    /**
     * Adds at the end and refreshes the whole list, not just the new row.
     */
    public void add(Sex _damage) {
        datas.add(_damage);
        notifyDataSetChanged();
    }

    /**
     * Removes only the first equal element; if nothing matches, the list stays the same but is
     * still refreshed.
     */
    public void remove(Sex _damage) {
        datas.remove(_damage);
        notifyDataSetChanged();
    }

    /**
     * Passing null throws NullPointerException from ArrayList.addAll.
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
     * Positions outside 0 to size()-1 throw IndexOutOfBoundsException.
     */
    public Sex getItem(int _po) {
        return datas.get(_po) ;
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvName;
        public ImageView img;
        View view, line;

        private MyViewHolder(View view) {
            super(view);
            this.tvName = (TextView) view.findViewById(R.id.tvName);
            this.img = (ImageView) view.findViewById(R.id.img);
            this.view = view;
        }
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        Sex model = datas.get(position);
        // Language "EN" shows sex_name_en and "ZH" shows sex_name_zh; every other value, such as
        // "TH", shows sex_name_th.
        if (UtilApps.getLanguage(context).equals("EN")) {
            holder.tvName.setText(model.sex_name_en);
        } else if (UtilApps.getLanguage(context).equals("ZH")) {
            holder.tvName.setText(model.sex_name_zh);
        } else {
            holder.tvName.setText(model.sex_name_th);
        }

        if (model.select) {
            // Unlike INVISIBLE, GONE in the other branch also frees the image's layout space;
            // setting visibility in both branches keeps a reused row from showing a stale mark.
            holder.img.setVisibility(View.VISIBLE);
            holder.tvName.setTextColor(ContextCompat.getColor(context, R.color.bg_text_select));
        } else {
            holder.img.setVisibility(View.GONE);
            holder.tvName.setTextColor(ContextCompat.getColor(context, R.color.black));
        }

        // The bound position is re-captured whenever notifyDataSetChanged rebinds rows, so the
        // index stays in step with the list.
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
                // False tells the view system the long press was not consumed.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

}

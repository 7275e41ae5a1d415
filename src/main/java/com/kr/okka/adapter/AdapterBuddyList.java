/*
 * A RecyclerView adapter that shows WorkerInfo entries as row_buddy_list rows, each with a name, a
 * profile image and a checkbox icon that follows model.select. The adapter never changes select
 * itself. Taps and long presses are passed by position to optional listeners, and a changed select
 * appears only after a rebind, for example through a mutator, since each mutator calls
 * notifyDataSetChanged.
 */
package com.kr.okka.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.kr.okka.R;
import com.kr.okka.model.WorkerInfo;

import java.util.ArrayList;

public class AdapterBuddyList extends RecyclerView.Adapter<AdapterBuddyList.MyViewHolder> {

    /**
     * Backing list read by getItemCount, getItem and onBindViewHolder.
     */
    private ArrayList<WorkerInfo> datas = new ArrayList<>();

    Context context;


    public AdapterBuddyList(Activity context) {
        this.context = context;
    }

    private OnEventListener mOnEventListener;

    private OnLongEventListener mOnLongEventListener;

    private OnRefreshListener mOnRefreshListener;

    public interface OnEventListener {
        void onEvent(int position);
    }

    public interface OnLongEventListener {
        void onEvent(int position);
    }

    public void setOnEventListener(OnEventListener listener) {
        this.mOnEventListener = listener;
    }

    public void setOnLongEventListener(OnLongEventListener listener) {
        this.mOnLongEventListener = listener;
    }

    public interface OnRefreshListener {
        void onEvent();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.mOnRefreshListener = listener;
    }

    @NonNull
    @Override
    public AdapterBuddyList.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_buddy_list, parent, false);
        return new AdapterBuddyList.MyViewHolder(itemView);
    }

    public void add(WorkerInfo model) {
        datas.add(model);
        notifyDataSetChanged();
    }

    /**
     * Removes the first entry equal to model; if none matches, the list stays unchanged but all
     * rows are still redrawn.
     */
    public void remove(WorkerInfo model) {
        datas.remove(model);
        notifyDataSetChanged();
    }

    public void addAll(ArrayList<WorkerInfo> models) {
        datas.addAll(models);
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
    public WorkerInfo getItem(int position) {
        return datas.get(position);
    }


    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        WorkerInfo model = datas.get(position);
        holder.tvName.setText(model.first_name);

        // Glide shows the icon drawable while profile_image loads.
        Glide.with(context)
                .load(model.profile_image)
                .placeholder(R.drawable.icon)
                .into(holder.img);

        // Both branches set the image, so a recycled holder never keeps the checkbox state of an
        // earlier row.
        if(model.select) {
            holder.imgCheckBox.setImageResource(R.drawable.icn24_checkbox_active);
        } else {
            holder.imgCheckBox.setImageResource(R.drawable.icn24_checkbox_inactive);
        }

        // Passes the position captured at bind time; the listener does nothing while unset.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mOnEventListener != null){
                    mOnEventListener.onEvent(position);
                }
            }
        });
        holder.view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(mOnLongEventListener != null){
                    mOnLongEventListener.onEvent(position);
                }
                // Not consuming the long press lets the click listener also fire on release.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        View view, line;
        public TextView tvName;
        public ImageView img, imgCheckBox;

        private MyViewHolder(final View v) {
            super(v);
            tvName = v.findViewById(R.id.tvName);
            imgCheckBox = v.findViewById(R.id.imgCheckBox);
            img = v.findViewById(R.id.img);
            view = v;
        }
    }
}

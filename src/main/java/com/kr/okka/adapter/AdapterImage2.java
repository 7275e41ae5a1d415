/*
 * Shows Image records as rows of pictures loaded by Glide, with no delete control. The caller
 * manages the list through add, addAll, remove and clear, and each of these calls
 * notifyDataSetChanged so RecyclerView rebinds the rows. MyViewHolder caches the single ImageView
 * of a row_image2 row, and onBindViewHolder loads that row's imageUrl into it and installs click
 * and long-click handlers that report the row position to the caller's listeners.
 */
package com.kr.okka.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.kr.okka.R;
import com.kr.okka.model.Image;

import java.util.ArrayList;

public class AdapterImage2 extends RecyclerView.Adapter<AdapterImage2.MyViewHolder> {

    /**
     * Owned list backing getItemCount, getItem and binding; changes go through the methods below,
     * which notify afterwards.
     */
    private ArrayList<Image> datas = new ArrayList<Image>();
    private OnEventListener mOnEventListener;
    private OnLongEventListener mOnLongEventListener;
    private AdapterImage.OnRefreshListener mOnRefreshListener;
    /**
     * The Activity from the constructor, passed to Glide so loads follow its lifecycle.
     */
    Context context;

    public AdapterImage2(Activity context) {
        this.context = context;
    }

    public void setOnEventListener(AdapterImage2.OnEventListener mOnEventListener) {
        this.mOnEventListener = mOnEventListener;
    }

    public void setOnLongEventListener(AdapterImage2.OnLongEventListener mOnLongEventListener) {
        this.mOnLongEventListener = mOnLongEventListener;
    }

    public void setOnRefreshListener(AdapterImage.OnRefreshListener mOnRefreshListener) {
        this.mOnRefreshListener = mOnRefreshListener;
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

    static class MyViewHolder extends RecyclerView.ViewHolder {
        View line;

        public ImageView img;
        View view;

        /**
         * Finds the row's ImageView once so binding can reuse it.
         */
        private MyViewHolder(View v) {
            super(v);
            img = v.findViewById(R.id.img);
            view = v;
        }
    }

    public AdapterImage2.MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The row is inflated without attaching; RecyclerView handles placement.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_image2, viewGroup, false);
        AdapterImage2.MyViewHolder viewHolder = new AdapterImage2.MyViewHolder(itemView);
        return viewHolder;
    }


    //ADD DATA TO ADAPTER
    public void add(Image damage) {
        datas.add(damage);
        notifyDataSetChanged();
    }
    //REMOVE ITEM TO ADAPTER
    public void remove(Image damage) {
        // Removes the first element equal to the argument, or nothing if there is none.
        datas.remove(damage);
        notifyDataSetChanged();
    }

    //ADD ALL DATA TO ADAPTER
    public void addAll(ArrayList<Image> damages) {
        // Throws NullPointerException for a null list; otherwise appends in the given order.
        datas.addAll(damages);
        notifyDataSetChanged();
    }

    //CLEAR ALL DATA TO ADAPTER
    public void clear() {
        datas.clear();
        notifyDataSetChanged();
    }

    //SIZE DATA TO ADAPTER
    public int size() {
        return  datas.size();
    }
    //GET ITEM FROM ADAPTER
    public Image getItem(int index) {
        // Throws IndexOutOfBoundsException when the index is not in 0 to size()-1.
        return  datas.get(index);
    }

    public void onBindViewHolder(final AdapterImage2.MyViewHolder viewHolder, final int position) {
        // The placeholder stays visible until imageUrl finishes loading. A new load into a
        // recycled ImageView supersedes whatever that view was showing.
        final Image model = datas.get(position);

        //SET IMAGE DATA
        Glide.with(context)
                .load(model.imageUrl)
                .placeholder(R.drawable.dot_background)
                .into(viewHolder.img);





        viewHolder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnEventListener != null) {
                    // Reports the position recorded at the last bind, which the notify calls
                    // refresh.
                    mOnEventListener.onEvent(position);
                }
            }
        });

        viewHolder.view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                if (mOnLongEventListener != null) {
                    mOnLongEventListener.onEvent(position);
                }

                // The long press is left unconsumed, so a tap listener can still run on release.
                return false;
            }
        });


    }

    @Override
    public int getItemCount() {
        return datas.size();
    }
}

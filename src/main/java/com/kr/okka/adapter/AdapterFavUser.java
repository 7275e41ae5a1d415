/*
 * Shows FavUser items in a RecyclerView, one row_fav_user row each, and draws each row as selected
 * or not from its select flag. Callers change the backing list only through add, addAll, remove
 * and clear, and each of these calls notifyDataSetChanged so every visible row is bound again.
 * onCreateViewHolder inflates a row and MyViewHolder finds its views once. onBindViewHolder then
 * writes the name and the selected look, and attaches two listeners that pass the row position to
 * whatever the screen registered.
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

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.kr.okka.R;
import com.kr.okka.model.FavUser;

import java.util.ArrayList;

/**
 * Other code reads the list only through size and getItem, and changes it only through the
 * mutating methods, which keeps the RecyclerView in step with it.
 */
public class AdapterFavUser extends RecyclerView.Adapter<AdapterFavUser.MyViewHolder> {
    private OnEventListener mOnEventListener;
    private OnLongEventListener mOnLongEventListener;
    private OnRefreshListener mOnRefreshListener;
    /**
     * Starts empty; getItemCount and onBindViewHolder both read it, so its order is the order of
     * the rows on screen.
     */
    private ArrayList<FavUser> datas = new ArrayList<FavUser>();
    /**
     * Used during binding to turn colour resource ids into colour values.
     */
    Context context;

    static class MyViewHolder extends RecyclerView.ViewHolder { // standard
                                                                // view
                                                                // holder
                                                                // pattern
        View line;
        View view;
        public TextView tvName;
        public ImageView img;
        public LinearLayout viewUI;

        /**
         * Finds the name text, the image and the container once per inflated row, so binding does
         * not search the view tree again; view keeps the row root for the listeners.
         */
        private MyViewHolder(View v) {
            super(v);

            tvName = (TextView) v.findViewById(R.id.tvStatus);
            img = (ImageView) v.findViewById(R.id.imgRight);
            viewUI = (LinearLayout) v.findViewById(R.id.viewUI);
            view = v;
        }

    }

    /**
     * A null listener is allowed; clicks are then ignored by the null check in onBindViewHolder.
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

    public AdapterFavUser(Activity context) {
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Passing false for attachToRoot lets the RecyclerView attach the row itself while the
        // parent's layout params still apply.
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.row_fav_user, viewGroup, false);
        return new MyViewHolder(itemView);
    }



    /**
     * Appends at the end; notifyDataSetChanged redraws every row rather than animating a single
     * insert.
     */
    public void add(FavUser damage) {
        datas.add(damage);
        notifyDataSetChanged();
    }

    /**
     * Removes the first element equal to the argument, as judged by equals; if none matches, the
     * list is unchanged but the rows are still redrawn.
     */
    public void remove(FavUser damage) {
        datas.remove(damage);
        notifyDataSetChanged();
    }

    /**
     * Appends the items in the given order; an empty list leaves the data unchanged.
     */
    public void addAll(ArrayList<FavUser> damages) {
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
     * Throws IndexOutOfBoundsException when po is below 0 or at or past size().
     */
    public FavUser getItem(int po) {
        return datas.get(po);
    }

    @Override
    public void onBindViewHolder(MyViewHolder viewHolder, final int position) {
        final FavUser model = datas.get(position);
        viewHolder.tvName.setText(model.name);
        viewHolder.img.setVisibility(View.GONE);
        // Both branches set every property because holders are reused: a holder last bound to a
        // selected item would otherwise keep the highlighted background, the text colour and the
        // visible image when it is bound to an unselected one.
        if (model.select) {
            viewHolder.viewUI
                    .setBackgroundResource(R.drawable.bg_rec_round_btn_select2);
            viewHolder.tvName.setTextColor(ContextCompat.getColor(context,R.color.bg_text_select));
            viewHolder.img.setVisibility(View.VISIBLE);
        } else {
            viewHolder.viewUI
                    .setBackgroundResource(R.drawable.bg_rec_round_white4);
            viewHolder.tvName.setTextColor(ContextCompat.getColor(context,R.color.black));
            viewHolder.img.setVisibility(View.GONE);
        }

        // The listener receives the position from this bind; every change made through this
        // adapter calls notifyDataSetChanged, so rows are bound again and the value is refreshed.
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
                // Returning false leaves the long press unconsumed, so lifting the finger can also
                // fire the click listener set above.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }
}

/*
 * Lists Place entries as row_place rows showing the place name and its address. Callers edit the
 * backing list through add, remove, addAll and clear, each redrawing every row. They read an entry
 * back with getItem, using the position that the click or long-click listener reports.
 */
package com.kr.okka.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.kr.okka.R;
import com.kr.okka.model.Place;

import java.util.ArrayList;

public class AdapterPlace extends RecyclerView.Adapter<AdapterPlace.MyViewHolder> {
    /**
     * Index order here is row order; size and getItemCount both return its length.
     */
    private ArrayList<Place> datas = new ArrayList<>();
    Context context;

    public AdapterPlace(Activity context) {
        this.context = context;
    }

    /**
     * Registered by the setters below; if left null, the matching gesture is ignored.
     */
    private OnEventListener mOnEventListener;
    private OnLongEventListener mOnLongEventListener;
    private OnRefreshListener mOnRefreshListener;

    public interface OnEventListener {
        void onEvent(int pos);
    }

    public interface OnLongEventListener {
        void onEvent(int pos);
    }

    public interface OnRefreshListener {
        void onEvent();
    }

    public void setOnEventListener(OnEventListener onEventListener) {
        mOnEventListener = onEventListener;
    }

    public void setOnLongEventListener(OnLongEventListener onLongEventListener) {
        mOnLongEventListener = onLongEventListener;
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        mOnRefreshListener = onRefreshListener;
    }

    /**
     * Looks up tvName and tvDetail once per inflated row, so rebinding a recycled row needs only
     * setText calls.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        View line;
        public TextView tvName;
        public TextView tvDetail;
        View view;

        private MyViewHolder(View v) {
            super(v);
            tvName = v.findViewById(R.id.tvName);
            tvDetail = v.findViewById(R.id.tvDetail);
            view = v;
        }
    }

    @Override
    public AdapterPlace.MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.row_place, viewGroup, false);
        return new AdapterPlace.MyViewHolder(itemView);
    }

    public void add(Place damage) {
        datas.add(damage);
        notifyDataSetChanged();
    }

    /**
     * Only the first entry equal to the argument is removed; if none matches, the rows are still
     * redrawn.
     */
    public void remove(Place damage) {
        datas.remove(damage);
        notifyDataSetChanged();
    }

    public void addAll(ArrayList<Place> damages) {
        datas.addAll(damages);
        notifyDataSetChanged();
    }

    /**
     * Empties the list and redraws, leaving zero rows until new entries are added.
     */
    public void clear() {
        datas.clear();
        notifyDataSetChanged();
    }

    public int size() {
        return datas.size();
    }

    public Place getItem(int position) {
        return datas.get(position);
    }

    @Override
    public void onBindViewHolder(final AdapterPlace.MyViewHolder viewHolder, int position) {
        final Place model = datas.get(position);
        // placeName goes to tvName and address to tvDetail; both are overwritten on every bind, so
        // a recycled row never shows stale text.
        viewHolder.tvName.setText(model.placeName);
        viewHolder.tvDetail.setText(model.address);

        // Replaces the previous handler on this holder and reports the position passed to this
        // bind.
        viewHolder.view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mOnEventListener != null) {
                    mOnEventListener.onEvent(position);
                }
            }
        });
        viewHolder.view.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                if (mOnLongEventListener != null) {
                    mOnLongEventListener.onEvent(position);
                }
                // Returning false lets the click handler run as well once the long press is
                // released.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }
}

/*
 * Displays Select items as tappable rows inflated from row_select, each showing the item's name.
 * The list changes only through add, addAll, remove and clear, and each of these is followed by a
 * full rebind. A tap or long press passes the row's bound position to whichever listener has been
 * set, and the caller then looks the item up with getItem.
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
import com.kr.okka.model.Select;

import java.util.ArrayList;

public class AdapterSelect extends RecyclerView.Adapter<AdapterSelect.MyViewHolder> {

    /**
     * Backing list for the rows. Every method that changes it then calls notifyDataSetChanged.
     */
    private ArrayList<Select> datas = new ArrayList<>();
    Context context;
    private OnEventListener mOnEventListener;
    private OnLongEventListener mOnLongEventListener;
    private OnRefreshListener mOnRefreshListener;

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
        this.mOnEventListener = listener;
    }

    public void setOnLongEventListener(OnLongEventListener listener) {
        this.mOnLongEventListener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.mOnRefreshListener = listener;
    }

    public AdapterSelect(Activity context) {
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        // The second argument is RecyclerView's view type and is ignored because every row uses
        // the single row_select layout.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_select, viewGroup,false);
        return new MyViewHolder(itemView);
    }

    public void add(Select item) {
        datas.add(item);
        notifyDataSetChanged();
    }

    public void remove(Select item) {
        // Removes the first element equal to item. If there is no match the list is unchanged, but
        // every row is still rebound.
        datas.remove(item);
        notifyDataSetChanged();
    }

    public void addAll(ArrayList<Select> list) {
        datas.addAll(list);
        notifyDataSetChanged();
    }

    public void clear() {
        datas.clear();
        notifyDataSetChanged();
    }

    public int size() {
        return datas.size();
    }

    public Select getItem(int position) {
        // A position outside 0..size()-1 throws IndexOutOfBoundsException.
        return datas.get(position);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder viewHolder, final int position) {
        Select model = datas.get(position);
        // The name is set on every bind because rows are recycled and would otherwise keep the
        // previous item's text.
        viewHolder.tvName.setText(model.name);

        if (!model.check) {
            viewHolder.viewItem.setBackgroundResource(R.drawable.bg_rec_round_white);
            viewHolder.tvName.setTextColor(ContextCompat.getColor(context, R.color.orange));
            viewHolder.img.setImageResource(R.drawable.icn16_arrow_down);
        }
        else {
            viewHolder.viewItem.setBackgroundResource(R.drawable.bg_rec_round_white);
            viewHolder.tvName.setTextColor(ContextCompat.getColor(context, R.color.orange));
            viewHolder.img.setImageResource(R.drawable.icn16_arrow_down);
        }

        viewHolder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnEventListener != null) {
                    // The position is the one captured at bind time. Each list change rebinds all
                    // rows, which keeps it current.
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
                // Returning false leaves the long press unconsumed, so a normal click is also
                // delivered on release.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * The img, tvName and viewItem fields are found once when the row is inflated, and view holds
     * the row root that takes the listeners.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView img;
        public TextView tvName;
        View line;
        public LinearLayout viewItem;
        View view;

        private MyViewHolder(View v) {
            super(v);
            img = v.findViewById(R.id.img);
            tvName = v.findViewById(R.id.tvName);
            viewItem = v.findViewById(R.id.viewItem);
            view = v;
        }
    }
}

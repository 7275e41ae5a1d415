/*
 * Shows Gender items as row_gender2 rows in a RecyclerView, picking a selected or unselected
 * background and text colour from each item's select flag. The list changes only through add,
 * addAll, remove and clear, and each of these calls notifyDataSetChanged so all rows are redrawn.
 * Row taps and long presses go out as positions to listeners the screen registers with the two
 * setters.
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
import com.kr.okka.model.Gender;

import java.util.ArrayList;

public class AdapterGender2 extends
        RecyclerView.Adapter<AdapterGender2.MyViewHolder> {
    private OnEventListener mOnEventListener;
    private OnLongEventListener mOnLongEventListener;
    private OnRefreshListener mOnRefreshListener;
    /**
     * Backing list, empty at first; row order follows its order.
     */
    private ArrayList<Gender> datas = new ArrayList<Gender>();
    /**
     * Kept for turning colour resource ids into colours while binding.
     */
    Context context;

    static class MyViewHolder extends RecyclerView.ViewHolder { // standard
        // view holder
        // pattern
        View line;
        View view;
        public TextView tvTitle;
        public LinearLayout viewUI;

        /**
         * Resolves the title and the container once, when the row is inflated, so each bind reuses
         * them.
         */
        private MyViewHolder(View v) {
            super(v);

            tvTitle = (TextView) v.findViewById(R.id.tvTitle);
            viewUI = (LinearLayout) v.findViewById(R.id.viewUI);
            view = v;
        }

    }

    /**
     * Passing null switches tap handling off, because binding checks for null before calling.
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

    public AdapterGender2(Activity context) {
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The parent is given only for its layout params; attachToRoot is false so the
        // RecyclerView can attach the row itself.
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.row_gender2, viewGroup, false);
        return new MyViewHolder(itemView);
    }



    public void add(Gender damage) {
        datas.add(damage);
        notifyDataSetChanged();
    }

    /**
     * Matches by equals and removes only the first equal item; the rows are redrawn even if
     * nothing matched.
     */
    public void remove(Gender damage) {
        datas.remove(damage);
        notifyDataSetChanged();
    }

    /**
     * Adds after the existing items, in the given order.
     */
    public void addAll(ArrayList<Gender> damages) {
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
     * Valid po is 0 to size() - 1; anything else throws IndexOutOfBoundsException.
     */
    public Gender getItem(int po) {
        return datas.get(po);
    }

    @Override
    public void onBindViewHolder(MyViewHolder viewHolder, final int position) {
        Gender model = datas.get(position);
        viewHolder.tvTitle.setText(model.name);

        // Unlike AdapterGender, the selected and unselected drawables here are
        // bg_rec_round_btn_select and bg_rec_round_btn_not_select. Both branches still set the
        // background and the colour, so a reused holder does not carry over the previous look.
        if (model.select) {
            viewHolder.viewUI.setBackgroundResource(R.drawable.bg_rec_round_btn_select);
            viewHolder.tvTitle.setTextColor(ContextCompat.getColor(context,R.color.bg_text_select));
        } else {
            viewHolder.viewUI.setBackgroundResource(R.drawable.bg_rec_round_btn_not_select);
            viewHolder.tvTitle.setTextColor(ContextCompat.getColor(context,R.color.black));
        }

        // The reported position is the one from this bind; since every change here redraws all
        // rows, it is refreshed after each change.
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
                // The long press is left unconsumed, so the click listener may also run when the
                // finger lifts.
                return false;
            }
        });

    }

    @Override
    public int getItemCount() {
        return datas.size();
    }
}

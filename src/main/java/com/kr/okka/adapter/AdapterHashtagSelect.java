/*
 * Shows HashtagSelect records as labels in a RecyclerView, drawn in a selected or an unselected
 * style depending on each record's select flag. The list is owned here. add, addAll, remove and
 * clear change it and then call notifyDataSetChanged, and that call is what makes RecyclerView
 * rebind rows with the new state. Binding picks the label text from the app language and, for
 * selected items only, a colour from hashtag_type. Clicks are not handled here beyond passing the
 * row position to the caller's listeners; any change to select has to be followed by a rebind
 * before the row shows it.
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
import com.kr.okka.model.HashtagSelect;
import com.kr.okka.utils.UtilApps;

import java.util.ArrayList;

public class AdapterHashtagSelect extends RecyclerView.Adapter<AdapterHashtagSelect.MyViewHolder> {

    /**
     * Single source for getItemCount and binding. Changing an element's select field does not
     * redraw anything by itself; the row updates only when it is next bound.
     */
    private ArrayList<HashtagSelect> datas = new ArrayList<HashtagSelect>();
    private OnEventListener mOnEventListener;
    private OnLongEventListener mOnLongEventListener;
    private AdapterHashtagSelect.OnRefreshListener mOnRefreshListener;
    /**
     * The Activity from the constructor, used for the language lookup and for colour resources.
     */
    Context context;

    public AdapterHashtagSelect(Activity context) {
        this.context = context;
    }

    public void setOnEventListener(AdapterHashtagSelect.OnEventListener mOnEventListener) {
        this.mOnEventListener = mOnEventListener;
    }

    public void setOnLongEventListener(AdapterHashtagSelect.OnLongEventListener mOnLongEventListener) {
        this.mOnLongEventListener = mOnLongEventListener;
    }

    public void setOnRefreshListener(AdapterHashtagSelect.OnRefreshListener mOnRefreshListener) {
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

        public TextView tvTitle;
        public LinearLayout viewUI;

        View view;

        /**
         * Caches tvTitle and viewUI from the inflated row so each bind reuses them.
         */
        private MyViewHolder(View v) {
            super(v);
            tvTitle = v.findViewById(R.id.tvTitle);
            viewUI = v.findViewById(R.id.viewUI);
            view = v;
        }
    }

    public AdapterHashtagSelect.MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflates row_gender without attaching it; RecyclerView adds the view to the parent
        // itself.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_gender, viewGroup, false);
        AdapterHashtagSelect.MyViewHolder viewHolder = new AdapterHashtagSelect.MyViewHolder(itemView);
        return viewHolder;
    }


    //ADD DATA TO ADAPTER
    public void add(HashtagSelect damage) {
        datas.add(damage);
        notifyDataSetChanged();
    }
    //REMOVE ITEM TO ADAPTER
    public void remove(HashtagSelect damage) {
        // Matches with equals and removes only the first match; an item that is not present leaves
        // the list unchanged.
        datas.remove(damage);
        notifyDataSetChanged();
    }

    //ADD ALL DATA TO ADAPTER
    public void addAll(ArrayList<HashtagSelect> damages) {
        // Appends the given items after the existing ones, keeping their order; a null argument
        // throws NullPointerException.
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
    public HashtagSelect getItem(int index) {
        // An index outside 0 to size()-1 throws IndexOutOfBoundsException.
        return  datas.get(index);
    }

    public void onBindViewHolder(final AdapterHashtagSelect.MyViewHolder viewHolder, final int position) {
        // The language check runs twice for non-"EN" values. "EN" selects hashtag_en, "ZH" selects
        // hashtag_zh, and everything else selects hashtag_th.
        final HashtagSelect model = datas.get(position);

        //SET HASHTAG DATA
        if (UtilApps.getLanguage(context).equals("EN")) {
            viewHolder.tvTitle.setText(model.hashtag_en);
        }else if (UtilApps.getLanguage(context).equals("ZH")){
            viewHolder.tvTitle.setText(model.hashtag_zh);
        }else {
            viewHolder.tvTitle.setText(model.hashtag_th);
        }


        // Unselected items ignore hashtag_type entirely and always get the not_select background
        // with black text.
        if (model.select == true) {

            // For a selected item, hashtag_type "1" maps to green, "-1" maps to red, and any other
            // value maps to yellow, all with white text. hashtag_type must not be null here.
            if (model.hashtag_type.equals("1")) {
                viewHolder.viewUI.setBackgroundResource(R.drawable.bg_rec_round_green);
                viewHolder.tvTitle.setTextColor(ContextCompat.getColor(context, R.color.white));
            }else if (model.hashtag_type.equals("-1")) {
                viewHolder.viewUI.setBackgroundResource(R.drawable.bg_rec_round_red);
                viewHolder.tvTitle.setTextColor(ContextCompat.getColor(context, R.color.white));
            }else {
                viewHolder.viewUI.setBackgroundResource(R.drawable.bg_rec_round_yellow);
                viewHolder.tvTitle.setTextColor(ContextCompat.getColor(context, R.color.white));
            }

        }else {
            // Both branches set the background and the text colour. A recycled row that was drawn
            // selected is therefore fully reset when it is rebound as unselected.
            viewHolder.viewUI.setBackgroundResource(R.drawable.bg_rec_round_btn_not_select);
            viewHolder.tvTitle.setTextColor(ContextCompat.getColor(context, R.color.black));
        }




        viewHolder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnEventListener != null) {
                    // Sends the position captured at bind time. The caller typically reads
                    // getItem(position) to decide what to change.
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

                // Not consuming the long press means a normal click can still be delivered after
                // it, so both listeners may run for one gesture.
                return false;
            }
        });


    }

    @Override
    public int getItemCount() {
        // Row count equals the list size; an empty list shows no rows.
        return datas.size();
    }
}

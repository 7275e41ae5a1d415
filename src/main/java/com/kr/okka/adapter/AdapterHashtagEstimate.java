/*
 * Shows a list of HashtagEstimate records in a RecyclerView, one coloured label per row. Each
 * label's text depends on the app language and its background on hashtag_type. Callers fill the
 * list through add, addAll, remove and clear, and each of these calls notifyDataSetChanged so
 * every visible row is rebound. onCreateViewHolder inflates a row and MyViewHolder caches its
 * views; onBindViewHolder then writes the text, the colours and the click handlers for one
 * position. Taps and long presses are passed out as positions to the listeners the caller
 * registered, and the caller can read the item back with getItem.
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
import com.kr.okka.model.HashtagEstimate;
import com.kr.okka.utils.UtilApps;

import java.util.ArrayList;

public class AdapterHashtagEstimate extends RecyclerView.Adapter<AdapterHashtagEstimate.MyViewHolder> {

    /**
     * Owned by the adapter and read by getItemCount, getItem and onBindViewHolder. Each method
     * below that changes it is followed by a notify call, so the rows stay in step with it.
     */
    private ArrayList<HashtagEstimate> datas = new ArrayList<HashtagEstimate>();
    private OnEventListener mOnEventListener;
    private OnLongEventListener mOnLongEventListener;
    private AdapterHashtagEstimate.OnRefreshListener mOnRefreshListener;
    /**
     * Holds the Activity given to the constructor. It is used for the language lookup and for
     * resolving colour resources during binding.
     */
    Context context;

    public AdapterHashtagEstimate(Activity context) {
        this.context = context;
    }

    public void setOnEventListener(AdapterHashtagEstimate.OnEventListener mOnEventListener) {
        this.mOnEventListener = mOnEventListener;
    }

    public void setOnLongEventListener(AdapterHashtagEstimate.OnLongEventListener mOnLongEventListener) {
        this.mOnLongEventListener = mOnLongEventListener;
    }

    public void setOnRefreshListener(AdapterHashtagEstimate.OnRefreshListener mOnRefreshListener) {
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
         * Looks up the title and container views once per inflated row, so binding does not search
         * the view tree again.
         */
        private MyViewHolder(View v) {
            super(v);
            tvTitle = v.findViewById(R.id.tvTitle);
            viewUI = v.findViewById(R.id.viewUI);
            view = v;
        }
    }

    public AdapterHashtagEstimate.MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself. Passing the parent
        // still lets the row's layout parameters be resolved against it.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_gender3, viewGroup, false);
        AdapterHashtagEstimate.MyViewHolder viewHolder = new AdapterHashtagEstimate.MyViewHolder(itemView);
        return viewHolder;
    }


    //ADD DATA TO ADAPTER
    public void add(HashtagEstimate damage) {
        datas.add(damage);
        notifyDataSetChanged();
    }
    //REMOVE ITEM TO ADAPTER
    public void remove(HashtagEstimate damage) {
        // ArrayList.remove(Object) drops only the first element equal to the argument and does
        // nothing if none matches. The notify runs either way.
        datas.remove(damage);
        notifyDataSetChanged();
    }

    //ADD ALL DATA TO ADAPTER
    public void addAll(ArrayList<HashtagEstimate> damages) {
        // A null list makes ArrayList.addAll throw NullPointerException before any notify happens.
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
    public HashtagEstimate getItem(int index) {
        // Throws IndexOutOfBoundsException for an index outside 0 to size()-1.
        return  datas.get(index);
    }

    public void onBindViewHolder(final AdapterHashtagEstimate.MyViewHolder viewHolder, final int position) {
        // Text choice follows UtilApps.getLanguage: "EN" picks hashtag_en, "ZH" picks hashtag_zh,
        // and any other value, such as "TH", falls to hashtag_th.
        final HashtagEstimate model = datas.get(position);

        //SET HASHTAG DATA
        if (UtilApps.getLanguage(context).equals("EN")) {
            viewHolder.tvTitle.setText(model.hashtag_en);
        }else if (UtilApps.getLanguage(context).equals("ZH")){
            viewHolder.tvTitle.setText(model.hashtag_zh);
        }else {
            viewHolder.tvTitle.setText(model.hashtag_th);
        }

        // hashtag_type must be non-null because equals is called on it. "1" gives a green
        // background, "-1" gives red, and any other string, for example "0", gives yellow; the
        // text is white in all three cases.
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



        viewHolder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnEventListener != null) {
                    // Reports the position this row was last bound with. Every list change here
                    // calls notifyDataSetChanged, which rebinds the rows and refreshes the
                    // captured value.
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

                // Returning false leaves the long press unconsumed, so the ordinary click listener
                // can still fire when the finger lifts.
                return false;
            }
        });


    }

    @Override
    public int getItemCount() {
        // Same value as size(); RecyclerView uses it to decide how many rows to bind.
        return datas.size();
    }
}

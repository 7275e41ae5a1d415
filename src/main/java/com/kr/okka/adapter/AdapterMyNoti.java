/*
 * Shows a list of Noti records in a RecyclerView, each row with a bell icon, a detail text in the
 * app language and a converted creation date. Rows are styled in one of two ways depending on
 * status_read. The list is owned here and changed only through add, addAll, remove and clear, each
 * of which calls notifyDataSetChanged so the rows rebind. Taps and long presses are forwarded as
 * positions to the caller's listeners. A change to status_read made elsewhere shows only when the
 * row is next bound.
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
import com.kr.okka.model.Noti;
import com.kr.okka.utils.UtilApps;
import com.kr.okka.utils.Utils;

import java.util.ArrayList;

public class AdapterMyNoti extends RecyclerView.Adapter<AdapterMyNoti.MyViewHolder> {

    /**
     * Read by getItemCount, getItem and binding; every mutator below notifies after changing it.
     */
    private ArrayList<Noti> datas = new ArrayList<Noti>();
    private OnEventListener mOnEventListener;
    private OnLongEventListener mOnLongEventListener;
    private OnRefreshListener mOnRefreshListener;
    /**
     * Holds the Activity from the constructor, used for the language lookup and colour resources.
     */
    Context context;

    public AdapterMyNoti(Activity context) {
        this.context = context;
    }

    public void setOnEventListener(OnEventListener mOnEventListener) {
        this.mOnEventListener = mOnEventListener;
    }

    public void setOnLongEventListener(OnLongEventListener mOnLongEventListener) {
        this.mOnLongEventListener = mOnLongEventListener;
    }

    public void setOnRefreshListener(OnRefreshListener mOnRefreshListener) {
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
        public LinearLayout viewUI;
        public TextView tvName, tvDate;
        View view;

        /**
         * Looks up the icon, container, date and name views once per inflated row_noti.
         */
        private MyViewHolder(View v) {
            super(v);
            img = v.findViewById(R.id.img);
            viewUI = v.findViewById(R.id.viewUI);
            tvDate = v.findViewById(R.id.tvDate);
            tvName = v.findViewById(R.id.tvName);
            view = v;
        }
    }

    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated unattached because RecyclerView adds the row to the parent itself.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_noti, viewGroup, false);
        MyViewHolder viewHolder = new MyViewHolder(itemView);
        return viewHolder;
    }


    //ADD DATA TO ADAPTER
    public void add(Noti damage) {
        datas.add(damage);
        notifyDataSetChanged();
    }
    //REMOVE ITEM TO ADAPTER
    public void remove(Noti damage) {
        // Removes the first equal element only; a missing item leaves the list as it was.
        datas.remove(damage);
        notifyDataSetChanged();
    }

    //ADD ALL DATA TO ADAPTER
    public void addAll(ArrayList<Noti> damages) {
        // Appends the given notifications in order; a null list throws NullPointerException.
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
    public Noti getItem(int index) {
        // Throws IndexOutOfBoundsException for an index outside 0 to size()-1.
        return  datas.get(index);
    }

    public void onBindViewHolder(final MyViewHolder viewHolder, final int position) {
        // Detail text follows UtilApps.getLanguage: "EN" uses detail_en, "ZH" uses detail_zh, and
        // any other value uses detail_th.
        final Noti model = datas.get(position);

        //SET NOTI DATA
        if (UtilApps.getLanguage(context).equals("EN")) {
            viewHolder.tvName.setText(model.detail_en);
        }else if (UtilApps.getLanguage(context).equals("ZH")){
            viewHolder.tvName.setText(model.detail_zh);
        }else {
            viewHolder.tvName.setText(model.detail_th);
        }
        // created_at goes through Utils.dateConvert before display.
        viewHolder.tvDate.setText(Utils.dateConvert(model.created_at));


        // status_read must be non-null here. Only the exact string "1" gets the bell icon, the
        // select2 background and bg_text_select text; any other value, such as "0", gets bell2,
        // white4 and black text.
        if (model.status_read.equals("1")) {
            viewHolder.img.setImageResource(R.drawable.bell);
            viewHolder.viewUI.setBackgroundResource(R.drawable.bg_rec_round_btn_select2);

            viewHolder.tvName.setTextColor(ContextCompat.getColor(context, R.color.bg_text_select));
            // Both branches set every styled property, so a recycled row takes on no leftover
            // style from its previous item.
            viewHolder.tvDate.setTextColor(ContextCompat.getColor(context, R.color.gray_progress));
        }else {
            viewHolder.img.setImageResource(R.drawable.bell2);
            viewHolder.viewUI.setBackgroundResource(R.drawable.bg_rec_round_white4);

            viewHolder.tvName.setTextColor(ContextCompat.getColor(context, R.color.black));
            viewHolder.tvDate.setTextColor(ContextCompat.getColor(context, R.color.gray_progress));

        }



        viewHolder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnEventListener != null) {
                    // Passes the position from the last bind; the notify calls in the mutators
                    // keep it in step with the list.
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

                // Returning false leaves the long press unconsumed, so the tap listener may run
                // after it as well.
                return false;
            }
        });


    }

    @Override
    public int getItemCount() {
        // Row count equals the list size; an empty list draws no rows.
        return datas.size();
    }
}

/*
 * Lists NotiPopUp entries in row_noti_popup rows. Each row shows the notification text in the app
 * language, its converted creation date, a bell icon and a button label that depends on the entry
 * type. Unlike the read-status adapter, every row is drawn with the same icon, background and
 * colours. The backing list is changed through add, remove, addAll and clear, each redrawing all
 * rows, and taps or long presses on a row report its position to the listeners registered by the
 * setters.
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
import com.kr.okka.model.NotiPopUp;
import com.kr.okka.utils.UtilApps;
import com.kr.okka.utils.Utils;

import java.util.ArrayList;

public class AdapterNotiPopUp extends RecyclerView.Adapter<AdapterNotiPopUp.MyViewHolder> {
    /**
     * Row order is index order here; size and getItemCount both return its length, and getItem
     * throws for an index outside it.
     */
    private ArrayList<NotiPopUp> datas = new ArrayList<>();
    Context context;

    public AdapterNotiPopUp(Activity context) {
        this.context = context;
    }

    /**
     * All optional; each handler checks for null, so an unset listener silently ignores the
     * gesture.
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

    public void setOnEventListener(final OnEventListener onEventListener) {
        mOnEventListener = onEventListener;
    }

    public void setOnLongEventListener(final OnLongEventListener onLongEventListener) {
        mOnLongEventListener = onLongEventListener;
    }

    public void setOnRefreshListener(final OnRefreshListener onRefreshListener) {
        mOnRefreshListener = onRefreshListener;
    }

    /**
     * Finds the row's views once, including btnDetail, which only gets its label here; the touch
     * handlers go on the row root in view.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        View line;
        public ImageView img;
        public LinearLayout viewUI;
        public TextView tvName;
        public TextView tvDate;
        public TextView btnDetail;
        View view;

        private MyViewHolder(View v) {
            super(v);
            img = v.findViewById(R.id.img);
            viewUI = v.findViewById(R.id.viewUI);
            tvDate = v.findViewById(R.id.tvDate);
            tvName = v.findViewById(R.id.tvName);
            btnDetail = v.findViewById(R.id.btnDetail);
            view = v;
        }
    }

    @Override
    public AdapterNotiPopUp.MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.row_noti_popup, viewGroup, false);
        return new AdapterNotiPopUp.MyViewHolder(itemView);
    }

    public void add(NotiPopUp damage) {
        datas.add(damage);
        notifyDataSetChanged();
    }

    public void remove(NotiPopUp damage) {
        datas.remove(damage);
        notifyDataSetChanged();
    }

    public void addAll(ArrayList<NotiPopUp> damages) {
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

    public NotiPopUp getItem(int position) {
        return datas.get(position);
    }

    @Override
    public void onBindViewHolder(final AdapterNotiPopUp.MyViewHolder viewHolder, int position) {
        final NotiPopUp model = datas.get(position);

        // Code "EN" picks detail_en, "ZH" picks detail_zh, and any other code uses detail_th.
        if (UtilApps.getLanguage(context).equals("EN")) {
            viewHolder.tvName.setText(model.detail_en);
        } else if (UtilApps.getLanguage(context).equals("ZH")) {
            viewHolder.tvName.setText(model.detail_zh);
        } else {
            viewHolder.tvName.setText(model.detail_th);
        }
        viewHolder.tvDate.setText(Utils.dateConvert(model.created_at));
        // These four calls give every row one fixed look, with no per-entry choice.
        viewHolder.img.setImageResource(R.drawable.bell);
        viewHolder.viewUI.setBackgroundResource(R.drawable.bg_rec_round_white4);
        viewHolder.tvName.setTextColor(ContextCompat.getColor(context,R.color.black));
        viewHolder.tvDate.setTextColor(ContextCompat.getColor(context,R.color.gray_progress));
        // A type of exactly "chat" labels the button with click_chat; any other value, including a
        // different case such as "Chat", gets click_worker.
        if (model.type.equals("chat")){
            viewHolder.btnDetail.setText(R.string.click_chat);
        }else{
            viewHolder.btnDetail.setText(R.string.click_worker);
        }

        // Reports the position given to this bind; callers pass it to getItem to find the tapped
        // entry.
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
                // Not consuming the long press means the click handler also runs when the finger
                // lifts.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }
}

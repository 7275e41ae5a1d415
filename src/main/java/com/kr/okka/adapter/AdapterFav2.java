/*
 * Shows the user's favourite groups as selectable rows, each with a name and member count, and no
 * edit or delete controls. Each row's look follows the select flag on its Fav: a check image, a
 * highlighted background and the selected text colour when it is true, and plain black on white
 * when it is false. The adapter never changes select itself. A tap or long press only reports the
 * position to a listener, and whoever changes select must get the list rebound to show the new
 * style.
 */
package com.kr.okka.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.kr.okka.R;
import com.kr.okka.model.Fav;
import com.kr.okka.utils.ServiceApi;

import java.util.ArrayList;

public class AdapterFav2 extends RecyclerView.Adapter<AdapterFav2.MyViewHolder> {
    /**
     * Rows appear in list order. The mutators rebind the whole list after each change.
     */
    private ArrayList<Fav> datas = new ArrayList<>();
    Context context;
    ServiceApi serviceConnection;
    private OnEventListener mOnEventListener;
    private OnLongEventListener mOnLongEventListener;
    private OnRefreshListener mOnRefreshListener;

    /**
     * The Activity becomes the context that is used for colour lookups when rows are styled.
     */
    public AdapterFav2(Activity context) {
        this.context = context;
        serviceConnection = new ServiceApi();
        serviceConnection.init(context);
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

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_fav2, viewGroup, false);
        return new MyViewHolder(view);
    }

    public void add(Fav model) {
        datas.add(model);
        notifyDataSetChanged();
    }

    /**
     * Removes the first element equal to model, if there is one, and notifies in either case.
     */
    public void remove(Fav model) {
        datas.remove(model);
        notifyDataSetChanged();
    }

    public void addAll(ArrayList<Fav> items) {
        datas.addAll(items);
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
     * Throws IndexOutOfBoundsException when i is outside 0..size()-1.
     */
    public Fav getItem(int i) {
        return datas.get(i);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder viewHolder, @SuppressLint("RecyclerView") final int position) {
        final Fav model = datas.get(position);

        viewHolder.tvName.setText(model.fav_name);
        // The count is joined to the localized "person" word, for example cnt 5 gives "5 " plus
        // that word.
        viewHolder.tvNum.setText(model.cnt+" "+context.getResources().getString(R.string.person));

        // Both branches below set every styled property, so a recycled holder never keeps the
        // previous row's selected or unselected look.
        viewHolder.img.setVisibility(View.GONE);
        // When selected, the check image is shown and both text views take the selection colour.
        if (model.select == true) {
            viewHolder.img.setVisibility(View.VISIBLE);
            viewHolder.viewUI.setBackgroundResource(R.drawable.bg_rec_round_btn_select2);
            viewHolder.tvName.setTextColor(ContextCompat.getColor(context, R.color.bg_text_select));
            viewHolder.tvNum.setTextColor(ContextCompat.getColor(context, R.color.bg_text_select));
        } else {
            viewHolder.img.setVisibility(View.GONE);
            viewHolder.viewUI.setBackgroundResource(R.drawable.bg_rec_round_white4);
            viewHolder.tvName.setTextColor(ContextCompat.getColor(context, R.color.black));
            viewHolder.tvNum.setTextColor(ContextCompat.getColor(context, R.color.black));
        }

        // The tap carries the position this row had when it was bound. Nothing happens when no
        // listener is set.
        viewHolder.view.setOnClickListener(new View.OnClickListener() {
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
                // The long press is reported as not consumed.
                return false;
            }
        });
    }

    public int getItemCount() {
        return datas.size();
    }

    /**
     * The holder caches the row_fav2 views, including viewUI, whose background marks the
     * selection, and img, the check marker.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        View line;
        View view;

        TextView tvName;
        TextView tvNum;
        ImageView img;
        LinearLayout viewUI;

        private MyViewHolder(View viewItem) {
            super(viewItem);

            tvName = (TextView) viewItem.findViewById(R.id.tvName);
            tvNum = (TextView) viewItem.findViewById(R.id.tvNum);
            viewUI = (LinearLayout) viewItem.findViewById(R.id.viewUI);
            img = (ImageView) viewItem.findViewById(R.id.img);
            view = viewItem;
        }
    }

    /**
     * A caller usually reads getItem(position) from here to update the selection.
     */
    public interface OnEventListener {
        void onEvent(int position);
    }

    public interface OnLongEventListener {
        void onEvent(int position);
    }

    public interface OnRefreshListener {
        void onEvent();
    }
}

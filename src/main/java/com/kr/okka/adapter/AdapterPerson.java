/*
 * Lists Person entries as row_person rows that show only the name. The backing list is changed
 * through add, remove, addAll and clear, each redrawing every row with notifyDataSetChanged.
 * onBindViewHolder sets the name and attaches click and long-click handlers that report the bound
 * position to whichever listeners the setters registered.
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
import com.kr.okka.model.Person;

import java.util.ArrayList;

public class AdapterPerson extends RecyclerView.Adapter<AdapterPerson.MyViewHolder> {
    /**
     * Every count and lookup reads this list; getItem with an index outside 0..size()-1 throws
     * IndexOutOfBoundsException.
     */
    private ArrayList<Person> datas = new ArrayList<>();
    Context context;

    public AdapterPerson(Activity context) {
        this.context = context;
    }

    /**
     * Optional; a null listener makes the matching gesture do nothing.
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
     * Keeps tvName, found once per row view; view is the row root that receives the touch
     * handlers.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        View line;
        public TextView tvName;
        View view;

        private MyViewHolder(View v) {
        super(v);
        tvName = v.findViewById(R.id.tvName);
            view = v;
        }
    }

    @Override
    public AdapterPerson.MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Not attached to the parent here; RecyclerView adds the returned holder's view itself.
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.row_person, viewGroup, false);
        return new AdapterPerson.MyViewHolder(itemView);
    }

    public void add(Person damage) {
        datas.add(damage);
        notifyDataSetChanged();
    }

    /**
     * Uses equals on Person to find the entry and removes only the first match.
     */
    public void remove(Person damage) {
        datas.remove(damage);
        notifyDataSetChanged();
    }

    /**
     * Appends in the given order after any existing entries.
     */
    public void addAll(ArrayList<Person> damages) {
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

    public Person getItem(int position) {
        return datas.get(position);
    }

    @Override
    public void onBindViewHolder(final AdapterPerson.MyViewHolder viewHolder, int position) {
        final Person model = datas.get(position);
        viewHolder.tvName.setText(model.name);

        // Bound afresh each time, so a recycled holder reports this row's position, not the one it
        // had before.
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
                // Returning false leaves the long press unconsumed, so the click handler also
                // fires on release.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }
}

/*
 * Lists referred users from UserRef items. Each row shows a profile image, first name, mobile
 * number, a job count and a coloured status badge. The badge text and background are chosen from
 * status_card. Tapping the name or image opens ActivityProfileCustomer only for rows whose
 * user_type is "customer". Data enters through add, addAll, remove and clear, each refreshing the
 * whole list, and other taps and long presses on the row go to caller-set listeners with the bound
 * position.
 */
package com.kr.okka.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.kr.okka.R;
import com.kr.okka.activity.ActivityProfileCustomer;
import com.kr.okka.model.UserRef;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class AdapterUserRef extends RecyclerView.Adapter<AdapterUserRef.MyViewHolder> {

    private OnEventListener mOnEventListener;
    private OnLongEventListener mOnLongEventListener;
    private OnRefreshListener mOnRefreshListener;
    Context  context;
    private ArrayList<UserRef> datas = new ArrayList<>();

    public AdapterUserRef(Activity context) {
        this.context = context;
    }

    public void setOnEventListener(OnEventListener listener) {
        mOnEventListener = listener;
    }

    public void setOnLongEventListener(OnLongEventListener listener) {
        mOnLongEventListener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    /**
     * Holds the views found once per inflated row_user_ref row so binding needs no further
     * lookups. view is the row root that receives row clicks.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvName;
        public CircleImageView img;
        public TextView tvPhone;
        public TextView tvType;
        public TextView tvNum;
        View line;
        View view;
        private MyViewHolder(View v) {
            super(v);
            tvName = (TextView) v.findViewById(R.id.tvName);
            img = (CircleImageView) v.findViewById(R.id.img);
            tvPhone = (TextView) v.findViewById(R.id.tvPhone);
            tvType = (TextView) v.findViewById(R.id.tvType);
            tvNum = (TextView) v.findViewById(R.id.tvNum);
            view = v;
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_user_ref, viewGroup, false);
        MyViewHolder vh = new MyViewHolder(itemView);
        return vh;
    }

    public void add(UserRef damage) {
        datas.add(damage);
        notifyDataSetChanged();
    }

    public void remove(UserRef damage) {
        datas.remove(damage);
        notifyDataSetChanged();
    }

    /**
     * Appends after existing items, keeping the given order. A null list throws from
     * ArrayList.addAll.
     */
    public void addAll(ArrayList<UserRef> damages) {
        datas.addAll(damages);
        notifyDataSetChanged();
    }

    public void clear() {
        datas.clear();
        notifyDataSetChanged();
    }

    public int size()
    {
        return datas.size();
    }

    public UserRef getItem(int position)
    {
        return datas.get(position);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder viewHolder, final int position) {

        final UserRef model = datas.get(position);

        // Loads profile_image into the circular view, with dot_background as the placeholder while
        // it loads.
        Glide.with(context).load(model.profile_image)
                .placeholder(R.drawable.dot_background)
                .into(viewHolder.img);

        viewHolder.tvName.setText(model.first_name);

        viewHolder.tvPhone.setText(model.mobile);

        // Builds the label by concatenation. For example, a count_job of 3 gives the ref_job
        // string followed by " : 3".
        viewHolder.tvNum.setText(context.getString(R.string.ref_job) + " : " + model.count_job);

        // Made visible first because a recycled holder may arrive with the badge hidden by an
        // earlier row. The final else hides it again when needed.
        viewHolder.tvType.setVisibility(View.VISIBLE);

        // "0" gives type1 on red, "1" gives type2 on yellow, "2" gives type3 on green, and any
        // other value hides the badge. status_card must be non-null because equals is called on
        // it.
        if(model.status_card.equals("0")) {
            viewHolder.tvType.setText(R.string.type1);
            viewHolder.tvType.setBackgroundResource(R.drawable.bg_rec_round_red);
            viewHolder.tvType.setVisibility(View.VISIBLE);
        }else if(model.status_card.equals("1")) {
            viewHolder.tvType.setText(R.string.type2);
            viewHolder.tvType.setBackgroundResource(R.drawable.bg_rec_round_yellow);
            viewHolder.tvType.setVisibility(View.VISIBLE);
        }else if(model.status_card.equals("2")) {
            viewHolder.tvType.setText(R.string.type3);
            viewHolder.tvType.setBackgroundResource(R.drawable.bg_rec_round_green);
            viewHolder.tvType.setVisibility(View.VISIBLE);
        }else {
            viewHolder.tvType.setVisibility(View.GONE);
        }

        // user_type must also be non-null. Only an exact, case-sensitive "customer" enables the
        // profile link on the name and image.
        if(model.user_type.equals("customer")) {
            viewHolder.tvName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(context, ActivityProfileCustomer.class);
                    // Prepending "" turns the id into a String extra under key "id", so the opened
                    // screen receives it as text.
                    i.putExtra("id", "" + model.id);
                    context.startActivity(i);
                }
            });
            viewHolder.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(context, ActivityProfileCustomer.class);
                    i.putExtra("id", "" + model.id);
                    context.startActivity(i);
                }
            });
        }else {
            // These empty listeners replace any profile-opening listener that a recycled holder
            // kept from an earlier customer row, so non-customer rows open nothing.
            viewHolder.tvName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            viewHolder.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }

        // Taps on tvName or img are handled by their own listeners above, so this one fires for
        // taps elsewhere in the row.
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
            public boolean onLongClick(View v) {
                if (mOnLongEventListener != null) {
                    mOnLongEventListener.onEvent(position);
                }
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });

    }

    @Override
    public int getItemCount() {
        return datas.size();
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
}

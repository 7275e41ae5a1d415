package com.kr.okka.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.kr.okka.R;
import com.kr.okka.model.ChatLogGroup;
import com.kr.okka.utils.PrettyTime;
import com.kr.okka.utils.UtilApps;

import android.util.Log;

import de.hdodenhof.circleimageview.CircleImageView;

public class AdapterChatGroup2 extends ArrayAdapter<ChatLogGroup> {

    public AdapterChatGroup2(Context context) {
        super(context, R.layout.row_chat_group,R.id.tv_title);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = super.getView(position, convertView, parent);

        ChatLogGroup feed = getItem(position);

        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        TextView tvDetail= (TextView) view.findViewById(R.id.tv_detail);
        TextView tvDate = (TextView) view.findViewById(R.id.tv_date);
        ImageView dot = (ImageView) view.findViewById(R.id.tv_count);
        CircleImageView imageProfile = (CircleImageView) view.findViewById(R.id.image_profile);

        tvTitle.setText(feed.Name);
        Log.i("NAME", feed.Name);
        if (!feed.image.isEmpty()) {
            Glide.with(getContext())

                    .load(feed.image)
                    .placeholder(R.drawable.icon)
                    .into(imageProfile);
        }

        if (!feed.Message.isEmpty()) {
            tvDetail.setText(feed.Message);
        }else{
            if(feed.isInvoice) {
                tvDetail.setText(feed.Message);
            }else{
                tvDetail.setText(getContext().getString(R.string.send_image));
            }
        }

        if(!feed.date.isEmpty()){
            tvDate.setText(PrettyTime.getTimeAgo(getContext(), PrettyTime.convertDateStringToDate(feed.date).getTime()));
        }
        if(("P"+ UtilApps.getUserID(getContext())).equals(feed.MessageFrom)){
            dot.setVisibility(View.GONE);
        }else{
            if (!feed.read) {

                dot.setVisibility(View.VISIBLE);
            } else {
                dot.setVisibility(View.GONE);
            }

        }
        return view;
    }
}

package com.kr.okka.adapter;

import android.content.Context;
import android.util.Log;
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

import de.hdodenhof.circleimageview.CircleImageView;

public class AdapterChatGroup extends ArrayAdapter<ChatLogGroup> {

    public AdapterChatGroup(Context context) {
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



        Log.i("onChildAddedsasasasa",feed.MessageFrom);
        Log.i("onChildAddedsasasasa",""+feed.read);
        Log.i("onChildAddedsasasasa","C"+ UtilApps.getUserID(getContext()));

        if(("C"+ UtilApps.getUserID(getContext())).equals(feed.MessageFrom)){

            dot.setVisibility(View.GONE);
        }else{
            if (!feed.read) {
                Log.i("onChildAddedsasasasa2222","dsdsds");

                dot.setVisibility(View.VISIBLE);
            } else {
                Log.i("onChildAddedsasasasa2222","32323232");


                dot.setVisibility(View.GONE);
            }
        }

        return view;
    }
}

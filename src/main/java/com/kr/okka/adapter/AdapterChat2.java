package com.kr.okka.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.kr.okka.R;
import com.kr.okka.activity.ActivityProfileDetail;
import com.kr.okka.model.Chat;
import com.kr.okka.utils.Constants;
import com.kr.okka.utils.PrettyTime;
import com.kr.okka.utils.ServiceApi;
import com.kr.okka.utils.UtilApps;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class AdapterChat2 extends RecyclerView.Adapter<AdapterChat2.MyViewHolder> {

    private OnEventListener mOnEventListener;
    private OnLongEventListener mOnLongEventListener;
    private OnRefreshListener mOnRefreshListener;

    Context context;
    private ArrayList<Chat> datas = new ArrayList();
    ServiceApi serviceConnection;

    public AdapterChat2(Activity context) {
        this.context = context;
        serviceConnection = new ServiceApi();
        serviceConnection.init(context);
    }

    public void setOnEventListener(OnEventListener eventListener) {
        mOnEventListener = eventListener;
    }

    public void setOnLongEventListener(OnLongEventListener eventListener) {
        mOnLongEventListener = eventListener;
    }

    public void setOnRefreshListener(OnRefreshListener eventListener) {
        mOnRefreshListener = eventListener;
    }

    public interface OnEventListener {
        void onEvent(int po);
    }

    public interface OnLongEventListener {
        void onEvent(int po);
    }

    public interface OnRefreshListener {
        void onEvent();
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_chat, viewGroup, false);
        return new MyViewHolder(v);
    }

    public void add(Chat damage) {
        datas.add(damage);
        notifyDataSetChanged();
    }

    public void remove(Chat damage) {
        datas.remove(damage);
        notifyDataSetChanged();
    }

    public void addAll(ArrayList<Chat> damages) {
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

    public Chat getItem(int po) {
        return datas.get(po);
    }

    @Override
    public void onBindViewHolder(MyViewHolder viewHolder, int i) {
        final Chat model = datas.get(i);
        final int position = i;
        Glide.with(context)
                .load(model.profile_image)
                .placeholder(R.drawable.icon)
                .into(viewHolder.img);


        viewHolder.tvName.setText(model.first_name);
        if (UtilApps.getLanguage(context).equals("EN")) {
            viewHolder.tvDetail.setText(model.last_message_en);
        } else if (UtilApps.getLanguage(context).equals("ZH")) {
            viewHolder.tvDetail.setText(model.last_message_zh);
        } else {
            viewHolder.tvDetail.setText(model.last_message);
        }
        viewHolder.btnApprove2.setVisibility(View.GONE);
        viewHolder.tvTime.setText(PrettyTime.getTimeAgo(context, PrettyTime.convertDateStringToDate(model.updated_at).getTime()));
        viewHolder.viewRead.setVisibility(View.GONE);
        if (!UtilApps.getUserID(context).equals(model.last_user_id)) {
            if (model.is_read.equals("0")) { //เฉพาะคนที่ไม่ได้เป็นคนสุดท้ายในห้อง ดูมันอ่านไหม

                viewHolder.viewRead.setVisibility(View.VISIBLE);
            } else {
                viewHolder.viewRead.setVisibility(View.GONE);
            }
        } else {
            viewHolder.viewRead.setVisibility(View.GONE);
        }

        if (model.status_user_reply .equals("0") || model.status_user_reply .equals("2")) {
            viewHolder.viewCard.setBackgroundColor(context.getResources().getColor(R.color.gray_light));
        } else {
            //Check expire_at date time
            if (model.expire_at.isEmpty()) {
                viewHolder.viewCard.setBackgroundColor(context.getResources().getColor(R.color.gray_light));
            } else {
                try {
                    DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                    Date date = df.parse(model.expire_at);
                    Date dateNow = new Date();
                    if (date.before(dateNow)) {
                        viewHolder.viewCard.setBackgroundColor(context.getResources().getColor(R.color.gray_light));
                    } else {
                        viewHolder.viewCard.setBackgroundColor(context.getResources().getColor(R.color.white));
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

        }


        viewHolder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                new AlertDialog.Builder(context)
                        .setMessage(context.getResources().getString(R.string.warn21))
                        .setPositiveButton(context.getResources().getString(R.string.okay), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                try {
                                    JSONObject maps = new JSONObject();
                                    maps.put("id",model.id);
                                    maps.put("type","customer");

                                    serviceConnection.post(true, Constants.URL_DELETE_CHAT_USER, maps, new ServiceApi.CallBackListener() {
                                        @Override
                                        public void callback(String result) {
                                            datas.remove(model);
                                            notifyDataSetChanged();

                                        }

                                        @Override
                                        public void fail(String result) {

                                        }
                                    });
                                } catch (Exception ex) {
                                }
                            }
                        }).setNegativeButton(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                }).show();

            }
        });

        viewHolder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    int user_id = Integer.parseInt(model.worker_id);
                    Intent i = new Intent(context, ActivityProfileDetail.class);
                    i.putExtra("id", user_id);
                    context.startActivity(i);
                } catch (NumberFormatException ex) {
                    ex.printStackTrace();
                }

            }
        });

        viewHolder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                return false;
            }
        });

    }


    @Override
    public int getItemCount() {
        return datas.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        View line;
        TextView tvName;
        LinearLayout viewCard;
        TextView tvTime;
        TextView tvDetail;
        LinearLayout viewRead;
        ImageView img;
        ImageView btnDelete;
        View view;
        TextView btnApprove2;


        private MyViewHolder(View v) {
            super(v);

            tvName = v.findViewById(R.id.tvName);
            viewCard = v.findViewById(R.id.viewCard);
            tvTime = v.findViewById(R.id.tvTime);
            tvDetail = v.findViewById(R.id.tvDetail);
            viewRead = v.findViewById(R.id.viewRead);
            img = v.findViewById(R.id.img);
            btnDelete = v.findViewById(R.id.btnDelete);
            btnApprove2 = (TextView) v.findViewById(R.id.btnApprove2);

            view = v;
        }
    }


}

/*
 * Shows chat threads as rows of row_chat and lets the user act on each thread from its row.
 * onBindViewHolder fills in the avatar, the name, a last message chosen by app language, a
 * relative time, an unread dot and a card background chosen from status_user_reply and expire_at.
 * The row's buttons send JSON requests through one shared ServiceApi. Delete and reject ask for
 * confirmation in an AlertDialog first, while approve does not. Their success callbacks remove the
 * row, open a chat screen, or switch ActivityMainProvider to another page.
 */
package com.kr.okka.adapter;

import android.annotation.SuppressLint;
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
import com.kr.okka.activity.ActivityChatListFCM2;
import com.kr.okka.activity.ActivityMainProvider;
import com.kr.okka.activity.ActivityProfileCustomer;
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

@SuppressLint("SetTextI18n")
public class AdapterChat extends RecyclerView.Adapter<AdapterChat.MyViewHolder> {
    private OnEventListener mOnEventListener;
    private OnLongEventListener mOnLongEventListener;
    private OnRefreshListener mOnRefreshListener;
    /**
     * Backing list; its order defines the positions used by getItem, binding and the row
     * listeners.
     */
    private ArrayList<Chat> datas = new ArrayList<Chat>();
    /**
     * Must be an ActivityMainProvider for the reject flow, because its success callback casts it
     * to that type.
     */
    Context context;
    /**
     * One ServiceApi per adapter, initialised in the constructor before any button can post
     * through it.
     */
    ServiceApi serviceConnection ;

    public interface OnEventListener {
        public void onEvent(int index);
    }
    public interface OnLongEventListener {
        public void onEvent(int index);

    }
    public interface OnRefreshListener {
        public void onEvent();
    }

    public AdapterChat(Activity context) {
        this.context = context;
        serviceConnection = new ServiceApi();
        serviceConnection.init(context);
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


    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.row_chat, viewGroup, false);
        return new MyViewHolder(itemView);
    }

    /**
     * Caches the row's child views once at inflation so a recycled row can be rebound without
     * further lookups.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        View line;
        TextView tvName,tvDetail,tvTime,btnApprove2;
        ImageView img,btnApprove,btnCancel,btnDelete;
        View view;
        LinearLayout viewRead,viewAction,viewCard;

        private MyViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            tvTime = itemView.findViewById(R.id.tvTime);
            tvDetail = itemView.findViewById(R.id.tvDetail);
            btnApprove2 = itemView.findViewById(R.id.btnApprove2);
            viewRead = itemView.findViewById(R.id.viewRead);
            viewCard = itemView.findViewById(R.id.viewCard);
            viewAction = itemView.findViewById(R.id.viewAction);
            btnApprove = itemView.findViewById(R.id.btnApprove);
            btnCancel = itemView.findViewById(R.id.btnCancel);
            btnDelete = itemView.findViewById(R.id.btnDelete);
            img = itemView.findViewById(R.id.img);
            view = itemView;
        }
    }

    /**
     * Each mutator triggers a full refresh instead of a per-item notification.
     */
    public void add(Chat damage) {
        datas.add(damage);
        notifyDataSetChanged();
    }

    /**
     * Matches by equals and removes only the first match; a missing item leaves the list unchanged
     * but still refreshes.
     */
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

    /**
     * Throws IndexOutOfBoundsException for positions outside 0 to size() - 1.
     */
    public Chat getItem(int position) {
        return datas.get(position);
    }

    /**
     * Rebinds every view and click handler of the recycled holder from the Chat at this position,
     * so no state from the row it showed before is left in the handlers.
     */
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final Chat model = datas.get(position);

        // Shows R.drawable.icon while profile_image loads.
        Glide.with(context)
                .load(model.profile_image)
                .placeholder(R.drawable.icon)
                .into(holder.img);

        holder.tvName.setText(model.first_name);

        // "EN" selects last_message_en and "ZH" selects last_message_zh; any other language code
        // falls back to last_message.
        if (UtilApps.getLanguage(context).equals("EN")){
            holder.tvDetail.setText(model.last_message_en);
        }else if (UtilApps.getLanguage(context).equals("ZH")){
            holder.tvDetail.setText(model.last_message_zh);
        }else  {
            holder.tvDetail.setText(model.last_message);
        }

        // updated_at is parsed into a Date, and its epoch milliseconds are passed to
        // PrettyTime.getTimeAgo to get the displayed text.
        holder.tvTime.setText(PrettyTime.getTimeAgo(context,PrettyTime.convertDateStringToDate(model.updated_at).getTime()));

        // The unread dot shows only when someone other than the current user sent the last message
        // and is_read is "0". If the user ID is "7", last_user_id is "9" and is_read is "0", the
        // dot shows; if last_user_id is "7", it stays hidden.
        holder.viewRead.setVisibility(View.GONE);
        if (!UtilApps.getUserID(context).equals(model.last_user_id)){
            if (model.is_read.equals("0")){
                holder.viewRead.setVisibility(View.VISIBLE);
            }else{
                holder.viewRead.setVisibility(View.GONE);
            }
        }else{
            holder.viewRead.setVisibility(View.GONE);
        }

        // Reply status "0" shows both approve controls on a gray card, and "2" hides them on a
        // gray card. Any other value hides them and picks the background from expire_at.
        holder.viewAction.setVisibility(View.GONE);
        if (model.status_user_reply.equals("0")){
            holder.btnApprove2.setVisibility(View.VISIBLE);
            holder.viewAction.setVisibility(View.VISIBLE);
            holder.viewCard.setBackgroundColor(context.getResources().getColor(R.color.gray_light));
        }else if (model.status_user_reply.equals("2")){
            holder.viewAction.setVisibility(View.GONE);
            holder.btnApprove2.setVisibility(View.GONE);
            holder.viewCard.setBackgroundColor(context.getResources().getColor(R.color.gray_light));
        }else{
            holder.viewAction.setVisibility(View.GONE);
            holder.btnApprove2.setVisibility(View.GONE);
            try {
                // An explicit pattern and Locale.ENGLISH keep parsing independent of the device
                // locale. An expire_at earlier than the device's current time gives gray, and a
                // later one gives white. On a ParseException, the background is not set during
                // this bind.
                @SuppressLint("SimpleDateFormat") DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.ENGLISH);
                Date date = formatter.parse(model.expire_at);
                Date dateNow = new Date();
                if(date.before(dateNow)){
                    holder.viewCard.setBackgroundColor(context.getResources().getColor(R.color.gray_light));
                }else{
                    holder.viewCard.setBackgroundColor(context.getResources().getColor(R.color.white));
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // After the warn21 confirmation, posts the thread id with type "worker" to
        // URL_DELETE_CHAT_USER. If the request fails or the JSON cannot be built, nothing happens
        // and the row stays.
        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(context)
                        .setMessage(context.getResources().getString(R.string.warn21))
                        .setPositiveButton(context.getResources().getString(R.string.okay), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface d, int id) {
                                try {
                                    JSONObject maps = new JSONObject();
                                    maps.put("id",model.id);
                                    maps.put("type","worker");
                                    serviceConnection.post(true,Constants.URL_DELETE_CHAT_USER,maps,
                                            new ServiceApi.CallBackListener() {
                                                @Override
                                                public void callback(String re) {
                                                    // Removes by object rather than by position, so the
                                                    // right row goes even if the list has shifted since
                                                    // this row was bound.
                                                    datas.remove(model);
                                                    notifyDataSetChanged();
                                                }

                                                @Override
                                                public void fail(String re) {
                                                }
                                            });
                                } catch (Exception e) {
                                }
                            }
                        })
                        .setNegativeButton(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface d, int id) {

                            }
                        })
                        .show();
            }
        });

               // Opens the customer's profile, passing customer_id as a String extra named "id".
               holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(context, ActivityProfileCustomer.class);
                i.putExtra("id",model.customer_id);
                context.startActivity(i);
            }
        });

        // Sends the same approve request as btnApprove. chat_name joins the two IDs: customer "12"
        // and worker "5" give "C12_P5". On success, ActivityChatListFCM2 opens with customer_id
        // parsed to an int. A non-numeric ID throws inside the try, so no screen opens.
        holder.btnApprove2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String chat_name  = "C"+model.customer_id+"_P"+model.worker_id;
                    JSONObject maps = new JSONObject();
                    maps.put("chat_name",chat_name);
                    serviceConnection.post(true,Constants.URL_REPLY_APPROVE,maps
                            ,new ServiceApi.CallBackListener() {
                                @Override
                                public void callback(String re) {
                                    try {
                                        Intent i = new Intent(context, ActivityChatListFCM2.class);
                                        i.putExtra("id",Integer.parseInt(model.customer_id) );
                                        context.startActivity(i);
                                    }catch (Exception e){

                                    }
                                }

                                @Override
                                public void fail(String re) {

                                }
                            });
                }catch (Exception e){

                }
            }
        });

        // Same request and success handling as btnApprove2.
        holder.btnApprove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String chat_name  = "C"+model.customer_id+"_P"+model.worker_id;
                    JSONObject maps = new JSONObject();
                    maps.put("chat_name",chat_name);
                    serviceConnection.post(true,Constants.URL_REPLY_APPROVE,maps
                                  ,new ServiceApi.CallBackListener() {
                                @Override
                                public void callback(String re) {
                                    try {
                                        Intent i = new Intent(context, ActivityChatListFCM2.class);
                                        i.putExtra("id",Integer.parseInt(model.customer_id) );
                                        context.startActivity(i);
                                    }catch (Exception e){

                                    }
                                }

                                @Override
                                public void fail(String re) {

                                }
                            });
                }catch (Exception e){

                }

            }
        });

        // After the warn23 confirmation, posts chat_name to URL_REPLY_REJECT. On success, page and
        // tab 3 are set on ActivityMainProvider's companion before upDatePage2 is called on the
        // hosting activity.
        holder.btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                new AlertDialog.Builder(context)
                        .setMessage(context.getResources().getString(R.string.warn23))
                        .setPositiveButton(context.getResources().getString(R.string.okay), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface d, int id) {
                                try {
                                    String chat_name  = "C"+model.customer_id+"_P"+model.worker_id;
                                    JSONObject maps = new JSONObject();
                                    maps.put("chat_name",chat_name);

                                    serviceConnection.post(true,Constants.URL_REPLY_REJECT,maps,new ServiceApi.CallBackListener() {
                                        @Override
                                        public void callback(String re) {
                                            // The list itself is unchanged; this only rebinds the
                                            // visible rows.
                                            notifyDataSetChanged();
                                            ActivityMainProvider.Companion.setPage(3);
                                            ActivityMainProvider.Companion.setTab(3);
                                            ((ActivityMainProvider)context).upDatePage2();
                                        }

                                        @Override
                                        public void fail(String re) {

                                        }
                                    });
                                } catch (Exception e) {
                                }
                            }
                        })
                        .setNegativeButton(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface d, int id) {

                            }
                        })
                        .show();
            }
        });

        // The listener receives the position captured when this row was bound.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnEventListener!= null){
                    mOnEventListener.onEvent(position);
                }
            }
        });

        holder.view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnLongEventListener!= null){
                    mOnLongEventListener.onEvent(position);
                }
                // Returning false leaves the long press unconsumed, so default long-click handling
                // still runs.
                return false;
            }
        });

    }

    @Override
    public int getItemCount() {
        return datas.size();
    }
}

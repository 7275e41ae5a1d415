/*
 * Lists users from UserBlock items with a round profile image and first name, and lets each one be
 * unblocked from its row. One ServiceApi is created and initialised in the constructor and reused
 * by every row. Tapping a row's bin icon opens a confirmation dialog, and confirming posts the
 * item's id to Constants.URL_BLOCK_DELETE. Only the success callback drops the item from the local
 * list and refreshes the view. Taps and long presses elsewhere on the row go to caller-set
 * listeners with the bound position.
 */
package com.kr.okka.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.kr.okka.R;
import com.kr.okka.model.UserBlock;
import com.kr.okka.utils.Constants;
import com.kr.okka.utils.ServiceApi;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONObject;

public class AdapterUserBlock extends RecyclerView.Adapter<AdapterUserBlock.MyViewHolder> {

    Context context;
    ServiceApi serviceConnection;
    private OnEventListener mOnEventListener;
    private OnLongEventListener mOnLongEventListener;
    private OnRefreshListener mOnRefreshListener;
    private ArrayList<UserBlock> datas = new ArrayList<>();

    /**
     * The Activity is kept for Glide loads, dialogs and string lookups, and is passed to
     * ServiceApi.init once here. Every unblock request from any row then goes through this single
     * ServiceApi.
     */
    public AdapterUserBlock(Activity context) {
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

    /**
     * Caches the views found once per inflated row_user_block row so binding needs no lookups.
     * view is the row root used for row clicks.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvName;
        public CircleImageView img;
        public ImageView btnBin;
        View line;
        View view;

        private MyViewHolder(View v) {
            super(v);
            tvName = (TextView) v.findViewById(R.id.tvName);
            img = (CircleImageView) v.findViewById(R.id.img);
            btnBin = (ImageView) v.findViewById(R.id.btnBin);
            view = v;
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_user_block, viewGroup, false);
        MyViewHolder vh = new MyViewHolder(itemView);
        return vh;
    }

    public void add(UserBlock damage) {
        datas.add(damage);
        notifyDataSetChanged();
    }

    /**
     * Removes the first element equal to the argument. If none matches, the list stays the same
     * but still refreshes.
     */
    public void remove(UserBlock damage) {
        datas.remove(damage);
        notifyDataSetChanged();
    }

    public void addAll(ArrayList<UserBlock> damages) {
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
     * Valid positions are 0 to size()-1. Others throw IndexOutOfBoundsException.
     */
    public UserBlock getItem(int position) {
        return datas.get(position);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder viewHolder, final int position) {

        final UserBlock model = datas.get(position);

        // Loads profile_image into the circular view, with dot_background shown as the placeholder
        // until the load finishes.
        Glide.with(context).load(model.profile_image)
                .placeholder(R.drawable.dot_background)
                .into(viewHolder.img);

        viewHolder.tvName.setText(model.first_name);

        viewHolder.btnBin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is sent until the positive button is pressed. The negative button only
                // closes the dialog.
                new AlertDialog.Builder(context).setMessage(context.getResources().getString(R.string.unblock)).setPositiveButton(context.getResources().getString(R.string.okay), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // Any exception from building the JSON or from starting the request is
                        // caught and ignored, and the row stays in the list.
                        try {

                            JSONObject maps = new JSONObject();

                            // The body is a JSON object whose only key is id, holding model.id.
                            maps.put("id", model.id);

                            serviceConnection.post(true, Constants.URL_BLOCK_DELETE, maps, new ServiceApi.CallBackListener() {
                                @Override
                                public void callback(String result) {
                                    // Removes by object rather than by the captured position, so
                                    // the unblocked user's row is the one dropped even if the list
                                    // has shifted since binding.
                                    datas.remove(model);
                                    notifyDataSetChanged();
                                }

                                // On failure the row stays in place and nothing is shown to the
                                // user.
                                @Override
                                public void fail(String result) {

                                }
                            });

                        } catch (Exception e) {
                        }
                    }
                }).setNegativeButton(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                }).show();
            }
        });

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
                // False leaves the long press unconsumed.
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

/*
 * Lists the user's favourite groups, one row per Fav, each showing its name and member count with
 * delete and edit buttons. The add, remove, addAll and clear methods change the list and then call
 * notifyDataSetChanged, so the whole list is rebound. Delete asks for confirmation and then posts
 * the group id to the server. The row drops out of the list only when the server reports success.
 * Edit opens ActivityFavAdd for that group. A tap or long press on a row is passed, as a position,
 * to whichever listener has been set.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.kr.okka.R;
import com.kr.okka.activity.ActivityFavAdd;
import com.kr.okka.model.Fav;
import com.kr.okka.utils.Constants;
import com.kr.okka.utils.ServiceApi;

import java.util.ArrayList;

import org.json.JSONObject;

public class AdapterFav extends RecyclerView.Adapter<AdapterFav.MyViewHolder> {
    /**
     * Rows appear in list order. Only the success callback of a delete changes this list, apart
     * from the public mutators.
     */
    private ArrayList<Fav> datas = new ArrayList<>();
    Context context;
    ServiceApi serviceConnection;
    private OnEventListener mOnEventListener;
    private OnLongEventListener mOnLongEventListener;
    private OnRefreshListener mOnRefreshListener;

    /**
     * The Activity is kept as the context because the rows use it to build AlertDialogs and to
     * start the edit activity. ServiceApi is initialised with it so that delete requests can be
     * sent from inside a row.
     */
    public AdapterFav(Activity context) {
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
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_fav, viewGroup, false);
        return new MyViewHolder(view);
    }

    public void add(Fav model) {
        datas.add(model);
        notifyDataSetChanged();
    }

    /**
     * ArrayList.remove(Object) drops the first element equal to model. If there is none, the list
     * is unchanged but the view is still notified.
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
        // The model is final so the click handlers below can capture it and act on this row's
        // group.
        final Fav model = datas.get(position);

        viewHolder.tvName.setText(model.fav_name);
        // The count is joined to the localized "person" word by a space, so cnt 3 gives "3 " plus
        // that word.
        viewHolder.tvNum.setText(model.cnt+" "+context.getResources().getString(R.string.person));

        viewHolder.btnDelete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The confirmation message repeats the member count, so the user can see how many
                // people the group holds before deleting it.
                new AlertDialog.Builder(context).
                        setMessage(context.getResources().getString(R.string.warn31) + " "
                                + model.cnt + " "
                                + context.getResources().getString(R.string.person)).
                        setPositiveButton(context.getResources().getString(R.string.okay), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                try {
                                    JSONObject maps = new JSONObject();
                                    // Only the group id is sent, and the server finds the group
                                    // from it.
                                    maps.put("id", model.id);

                                    serviceConnection.post(true, Constants.URL_DELETE_FAV, maps,
                                            new ServiceApi.CallBackListener() {
                                                public void callback(String response) {
                                                    // The model object, not the position, is removed, so
                                                    // the right row goes even if the list shifted while
                                                    // the request was pending. A failed request leaves
                                                    // the row in place, because fail does nothing.
                                                    datas.remove(model);
                                                    notifyDataSetChanged();
                                                }

                                                @Override
                                                public void fail(String response) {

                                                }
                                            });
                                } catch (Exception err) {
                                    // Any exception while building the JSON or starting the post
                                    // is swallowed. The dialog has already closed and nothing else
                                    // changes.
                                    return;
                                }
                            }
                        }).
                        setNegativeButton(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        }).show();
            }
        });

        viewHolder.btnEdit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The id and the "edit" action tell ActivityFavAdd to edit this existing group
                // instead of creating a new one.
                Intent in = new Intent(context, ActivityFavAdd.class);
                in.putExtra("id", model.id);
                in.putExtra("action", "edit");
                context.startActivity(in);
            }
        });

        viewHolder.view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The position given is the one this row had when it was bound. A listener that
                // has not been set turns the tap into a no-op.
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
                // Returning false reports the long press as not consumed.
                return false;
            }
        });
    }

    public int getItemCount() {
        return datas.size();
    }

    /**
     * Each holder looks up its views once for an inflated row_fav layout and is reused across
     * binds.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        View line;
        View view;

        TextView tvName;
        ImageView btnEdit;
        ImageView btnDelete;
        TextView tvNum;

        private MyViewHolder(View viewItem) {
            super(viewItem);

            tvName = (TextView) viewItem.findViewById(R.id.tvName);
            btnEdit = (ImageView) viewItem.findViewById(R.id.btnEdit);
            btnDelete = (ImageView) viewItem.findViewById(R.id.btnDelete);
            tvNum = (TextView) viewItem.findViewById(R.id.tvNum);
            view = viewItem;
        }
    }

    /**
     * Receives the bound position of a tapped row, and a caller can read that row's group through
     * getItem.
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

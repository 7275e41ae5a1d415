/*
 * Backs a RecyclerView list with two kinds of address row. Entries whose type is "history" show a
 * history icon and hide the edit and delete controls. All other entries show a location pin
 * together with those controls. Edit opens the map screen with the address id and an "edit"
 * action. Delete asks for confirmation, posts the id to the delete-address endpoint and removes
 * the row only when the request succeeds. Callers fill the list through add, addAll, remove and
 * clear, each of which redraws every row. Taps and long presses reach optional position listeners.
 */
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

import com.kr.okka.R;
import com.kr.okka.map.ActivityMapAdd;
import com.kr.okka.model.Address2;
import com.kr.okka.utils.Constants;
import com.kr.okka.utils.ServiceApi;

import java.util.ArrayList;

import org.json.JSONObject;

public class AdapterAddress2 extends RecyclerView.Adapter<AdapterAddress2.MyViewHolder> {
    /**
     * The backing list starts empty and is the only source used for getItemCount and for binding
     * rows.
     */
    private ArrayList<Address2> datas;
    private OnEventListener mOnEventListener;
    private OnLongEventListener mOnLongEventListener;
    private OnRefreshListener mOnRefreshListener;
    Context context;
    /**
     * A single request helper is initialised with the owning activity and shared by every delete
     * made from this adapter.
     */
    ServiceApi serviceConnection;

    /**
     * An Activity is needed because the confirmation dialog and the edit screen are launched from
     * this context.
     */
    public AdapterAddress2(Activity context) {
        this.datas = new ArrayList<>();
        this.context = context;
        serviceConnection = new ServiceApi();
        serviceConnection.init(context);
    }

    public static interface OnEventListener {
        public void onEvent(int position);
    }

    public static interface OnLongEventListener {
        public void onEvent(int position);
    }

    public static interface OnRefreshListener {
        public void onEvent();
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

    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_address2, viewGroup, false);
        return new MyViewHolder(itemView);
    }

    /**
     * viewAction is the container whose visibility decides whether edit and delete can be reached
     * for a row.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvName, tvName2;
        LinearLayout viewAction;
        ImageView btnEdit, btnDelete, imgType;
        View view, line;

        private MyViewHolder(View v) {
            super(v);
            imgType = v.findViewById(R.id.imgType);
            viewAction = v.findViewById(R.id.viewAction);
            tvName = v.findViewById(R.id.tvName);
            tvName2 = v.findViewById(R.id.tvName2);
            btnEdit = v.findViewById(R.id.btnEdit);
            btnDelete = v.findViewById(R.id.btnDelete);
            this.view = v;
        }
    }

    public void add(Address2 damage) {
        datas.add(damage);
        notifyDataSetChanged();
    }

    /**
     * Removes the first entry equal to the argument. When nothing matches, the list is unchanged
     * but every row is still redrawn.
     */
    public void remove(Address2 damage) {
        datas.remove(damage);
        notifyDataSetChanged();
    }

    /**
     * Appends after the current entries; call clear first to replace the contents instead of
     * extending them.
     */
    public void addAll(ArrayList<Address2> lstDamages) {
        datas.addAll(lstDamages);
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
     * Throws IndexOutOfBoundsException for a position outside 0 to size() - 1.
     */
    public Address2 getItem(int position) {
        return datas.get(position);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder viewHolder, final int position) {
        final Address2 model = datas.get(position);

        viewHolder.tvName.setText(model.name);
        viewHolder.tvName2.setText(model.address);

        // type must be non-null, and the match is exact and case-sensitive, so a type of "History"
        // gets the pin and the visible actions. Both branches set the icon and the visibility
        // because recycled holders still carry the previous row's state.
        if (model.type.equals("history")) {
            viewHolder.viewAction.setVisibility(View.GONE);
            viewHolder.imgType.setImageResource(R.drawable.history1);
        } else {
            viewHolder.viewAction.setVisibility(View.VISIBLE);
            viewHolder.imgType.setImageResource(R.drawable.location_pin);
        }

        viewHolder.btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(context, ActivityMapAdd.class);
                // The map screen receives the id and the "edit" action as extras on this intent.
                i.putExtra("id", model.id);
                i.putExtra("action", "edit");
                context.startActivity(i);
            }
        });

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
                                    maps.put("id", model.id);
                                    // The row is removed only in the success callback, so a failed
                                    // request leaves the list as it was. A JSON error while
                                    // building the body is caught and ignored, and no request is
                                    // sent.
                                    serviceConnection.post(true, Constants.URL_DELETE_ADDRESS, maps, new ServiceApi.CallBackListener() {
                                        @Override
                                        public void callback(String result) {
                                            // Removing by object drops this address even if its
                                            // position has shifted since the row was bound.
                                            datas.remove(model);
                                            notifyDataSetChanged();
                                        }

                                        @Override
                                        public void fail(String result) {

                                        }
                                    });
                                } catch (Exception ignored) {

                                }
                            }
                        })
                        .setNegativeButton(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

                            // Cancel only dismisses the dialog; no request is made.
                            @Override
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        })
                        .show();
            }
        });

        viewHolder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnEventListener != null) {
                    // Forwards the position captured at bind time; with no listener set, the tap
                    // does nothing.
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
                // Returning false leaves the long press unconsumed, so the regular click listener
                // may also run when the press ends.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }
}

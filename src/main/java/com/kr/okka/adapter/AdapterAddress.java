/*
 * Backs a RecyclerView list of saved addresses, where each row shows a name, the address text and
 * a province, with edit and delete buttons. Callers fill the internal list through add, addAll,
 * remove and clear, and each of these redraws every row. Edit opens the map screen with the
 * address id and an "edit" action. Delete asks for confirmation, posts the id to the
 * delete-address endpoint, and drops the row only in the success callback. Row taps and long
 * presses are forwarded as adapter positions to optional listeners that the host screen sets.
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
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.kr.okka.R;
import com.kr.okka.map.ActivityMapAdd;
import com.kr.okka.model.Address;
import com.kr.okka.utils.Constants;
import com.kr.okka.utils.ServiceApi;

import java.util.ArrayList;

import org.json.JSONObject;

public class AdapterAddress extends RecyclerView.Adapter<AdapterAddress.MyViewHolder> {
    /**
     * The backing list starts empty and is the only source used for getItemCount and for binding
     * rows.
     */
    private ArrayList<Address> datas;
    private OnEventListener mOnEventListener;
    private OnLongEventListener mOnLongEventListener;
    private OnRefreshListener mOnRefreshListener;
    Context context;
    /**
     * A single request helper is set up with the owning activity in the constructor and reused by
     * every delete from this adapter.
     */
    ServiceApi serviceConnection;

    /**
     * An Activity is required because the confirmation dialog and the edit screen are both
     * launched from this context.
     */
    public AdapterAddress(Activity context) {
        this.datas = new ArrayList<>();
        this.context = context;
        serviceConnection = new ServiceApi();
        serviceConnection.init(context);
    }

    /**
     * Receives the adapter position of a tapped row; while no listener is set, taps are ignored.
     */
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
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_address, viewGroup, false);
        return new MyViewHolder(itemView);
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvName, tvDetail, tvProvider;
        ImageView btnEdit, btnDelete;
        View view, line;

        private MyViewHolder(View v) {
            super(v);
            tvName = v.findViewById(R.id.tvName);
            tvDetail = v.findViewById(R.id.tvDetail);
            tvProvider = v.findViewById(R.id.tvProvider);
            btnEdit = v.findViewById(R.id.btnEdit);
            btnDelete = v.findViewById(R.id.btnDelete);
            this.view = v;
        }
    }

    public void add(Address damage) {
        datas.add(damage);
        notifyDataSetChanged();
    }

    /**
     * Removes the first entry equal to the argument. If nothing matches, the list is unchanged but
     * every row is still redrawn.
     */
    public void remove(Address damage) {
        datas.remove(damage);
        notifyDataSetChanged();
    }

    /**
     * Appends after the existing entries, so call clear first to replace the list rather than
     * extend it.
     */
    public void addAll(ArrayList<Address> lstDamages) {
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
     * Throws IndexOutOfBoundsException for any position outside 0 to size() - 1.
     */
    public Address getItem(int position) {
        return datas.get(position);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder viewHolder, final int position) {
        // model and position are captured as finals so that the click handlers below act on the
        // address this row was bound to.
        final Address model = datas.get(position);

        viewHolder.tvName.setText(model.name);
        viewHolder.tvDetail.setText(model.address);
        viewHolder.tvProvider.setText(model.province);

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
                                    // The list change waits for the success callback, so when the
                                    // request reports failure the row stays in place. A JSON error
                                    // while building the body is swallowed by the catch, and no
                                    // request is sent.
                                    serviceConnection.post(true, Constants.URL_DELETE_ADDRESS, maps, new ServiceApi.CallBackListener() {
                                        @Override
                                        public void callback(String result) {
                                            // Removing by object rather than by position drops
                                            // this address even if other rows have moved since
                                            // binding.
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

                            // Cancel only closes the dialog; no request is sent and the list is
                            // untouched.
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
                // Returning false leaves the long press unconsumed, so the plain click listener
                // can also fire when the finger lifts.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }
}

/*
 * A RecyclerView adapter that lists WorkerInfo entries in row_buddy_answer rows. Each row has
 * approve and cancel buttons; each opens a confirmation dialog, and on Okay posts the entry's
 * id_buddy through one shared ServiceApi. On a successful response the entry is dropped from the
 * list and the hosting ActivityMainProvider is set to page 1, tab 1 and refreshed. Every list
 * mutator redraws all rows. Taps and long presses on a row are passed by position to optional
 * listeners. The context must be an ActivityMainProvider, since both the hashtag setup and the
 * success path cast it.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.kr.okka.R;
import com.kr.okka.activity.ActivityMainProvider;
import com.kr.okka.fragment.FragmentProfileProvider;
import com.kr.okka.model.WorkerInfo;
import com.kr.okka.utils.Constants;
import com.kr.okka.utils.ServiceApi;
import com.kr.okka.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONObject;

public class AdapterBuddyAnswer extends RecyclerView.Adapter<AdapterBuddyAnswer.MyViewHolder> {

    /**
     * Backing list read by getItemCount, getItem and onBindViewHolder; it changes only through the
     * mutators below and the approve/reject success callbacks.
     */
    private ArrayList<WorkerInfo> datas = new ArrayList<>();

    Context context;

    public FragmentProfileProvider activity;

    ServiceApi serviceConnection;

    /**
     * Creates one ServiceApi per adapter, initialised with the activity, and reuses it for every
     * row's approve and reject requests.
     */
    public AdapterBuddyAnswer(Activity context) {
        this.context = context;
        serviceConnection = new ServiceApi();
        serviceConnection.init(context);
    }

    /**
     * The event listeners stay null until set, and each click handler checks for null, so an unset
     * listener just ignores the gesture.
     */
    private OnEventListener mOnEventListener;

    private OnLongEventListener mOnLongEventListener;

    private OnRefreshListener mOnRefreshListener;

    public interface OnEventListener {
        void onEvent(int position);
    }

    public interface OnLongEventListener {
        void onEvent(int position);
    }

    public void setOnEventListener(OnEventListener listener) {
        this.mOnEventListener = listener;
    }

    public void setOnLongEventListener(OnLongEventListener listener) {
        this.mOnLongEventListener = listener;
    }

    public interface OnRefreshListener {
        void onEvent();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.mOnRefreshListener = listener;
    }

    @NonNull
    @Override
    public AdapterBuddyAnswer.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_buddy_answer, parent, false);
        return new AdapterBuddyAnswer.MyViewHolder(itemView);
    }

    /**
     * Each mutator calls notifyDataSetChanged, so every visible row is rebound, not only the
     * changed one.
     */
    public void add(WorkerInfo model) {
        datas.add(model);
        notifyDataSetChanged();
    }

    /**
     * ArrayList.remove matches by equals and drops only the first match; a model not in the list
     * leaves it unchanged, but a redraw still happens.
     */
    public void remove(WorkerInfo model) {
        datas.remove(model);
        notifyDataSetChanged();
    }

    public void addAll(ArrayList<WorkerInfo> models) {
        datas.addAll(models);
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
    public WorkerInfo getItem(int position) {
        return datas.get(position);
    }


    /**
     * Each indicator is hidden first and then set in both branches, because holders are recycled
     * and would otherwise keep the visibility of an earlier row.
     */
    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        WorkerInfo model = datas.get(position);
        holder.list.setVisibility(View.VISIBLE);
        holder.tvAge.setText(Utils.getAge(model.birthdate) + "");
        holder.viewFavorite.setVisibility(View.GONE);
        // status_recommend, status_card, is_online, banner_all and the other string fields are
        // read with equals or isEmpty, so they must be non-null.
        if (model.status_recommend.equals("1")) {
            holder.viewFavorite.setVisibility(View.VISIBLE);
        } else {
            holder.viewFavorite.setVisibility(View.GONE);
        }
        holder.imgMiss.setVisibility(View.GONE);
        if (model.miss_appointment2 == 1) {
            holder.imgMiss.setVisibility(View.VISIBLE);
        } else {
            holder.imgMiss.setVisibility(View.GONE);
        }
        holder.imgCheck.setVisibility(View.GONE);
        if (model.status_card.equals("2")) {
            holder.imgCheck.setVisibility(View.VISIBLE);
        } else {
            holder.imgCheck.setVisibility(View.GONE);
        }

        holder.viewOffLine.setVisibility(View.GONE);
        holder.viewOnLine.setVisibility(View.GONE);
        // Exactly one of the online and offline views ends up visible: both are hidden, then "1"
        // shows online and any other value shows offline.
        if (model.is_online.equals("1")) {
            holder.viewOnLine.setVisibility(View.VISIBLE);
        } else {
            holder.viewOffLine.setVisibility(View.VISIBLE);
        }

        // A non-empty banner loads Constants.HEAD_IMG + banner_all through Picasso. When it is
        // empty, any pending Picasso request for this recycled ImageView is cancelled first so it
        // cannot land later. Then Glide loads an empty path, which shows the dot_background
        // placeholder.
        if (!model.banner_all.isEmpty()) {
            Picasso.get().load(Constants.HEAD_IMG + model.banner_all)
                    .into(holder.imgAll);
        } else {
            Picasso.get().cancelRequest(holder.imgAll);
            Glide.with(context)
                    .load("")
                    .placeholder(R.drawable.dot_background)
                    .into(holder.imgAll);
        }

        // A new AdapterHashtag and FlexboxLayoutManager are made on every bind, so the nested
        // hashtag list shows only the current model's tags; clear before addAll keeps tags from
        // adding up.
        holder.adapterHashtag = new AdapterHashtag((Activity) context);
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(context);
        holder.list.setLayoutManager(layoutManager);
        holder.list.setAdapter(holder.adapterHashtag);
        holder.list.setNestedScrollingEnabled(true);

        holder.adapterHashtag.clear();
        holder.adapterHashtag.addAll(model.hashtag);

        // An empty first_name leaves tvName unchanged.
        if (!model.first_name.isEmpty()) {
            holder.tvName.setText(model.first_name);
        }

        // With at least one review the score is shown to one decimal with grouping in the default
        // locale; for example 4.56 gives "4.6" and 1234.5 gives "1,234.5". With num_review 0 it
        // shows "-" whatever the score is.
        double score = model.score * 1.0;
        if (model.num_review != 0) {
            holder.tvScore.setText(String.format("%,.1f", score));
        } else {
            holder.tvScore.setText("-");
        }

        // An empty weight or height is shown as "0 kg" or "0 cm".
        if (model.weight.isEmpty()) {
            holder.tvKg.setText("0" + " kg");
        } else {
            holder.tvKg.setText(model.weight + " kg");
        }

        if (model.height.isEmpty()) {
            holder.tvCm.setText("0" + " cm");
        } else {
            holder.tvCm.setText(model.height + " cm");
        }

        // Each measure falls back to "0" when empty; for example chest "34", an empty waist and
        // hip "36" give "34-0-36".
        String chest = "0";
        if (!model.shape_chest.isEmpty()) {
            chest = model.shape_chest;
        }
        String wait = "0";
        if (!model.shape_waist.isEmpty()) {
            wait = model.shape_waist;
        }
        String hip = "0";
        if (!model.shape_hip.isEmpty()) {
            hip = model.shape_hip;
        }
        holder.tvShape.setText(chest + "-" + wait + "-" + hip);

        holder.tvLocation.setText(model.province);

        // Values other than "0", "1" and "2" clear tvVac, so no text from a recycled row stays.
        if (model.covid_vaccine.equals("0")) {
            holder.tvVac.setText(R.string.not_injected);
        } else if (model.covid_vaccine.equals("1")) {
            holder.tvVac.setText(R.string.incomplete_injection);
        } else if (model.covid_vaccine.equals("2")) {
            holder.tvVac.setText(R.string.injected);
        } else {
            holder.tvVac.setText("");
        }

        // Only the dialog's Okay button sends the request; Cancel just closes it. On success the
        // model is removed by reference rather than by position, so the right entry goes even if
        // the list shifted while the request ran. Page and tab are set on the companion before
        // upDatePage1 is called.
        holder.btnApprove.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                new AlertDialog.Builder(context)
                        .setMessage(context.getResources().getString(R.string.warn17))
                        .setPositiveButton(context.getResources().getString(R.string.okay), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                try{
                                    JSONObject maps = new JSONObject();
                                    // The request body carries only id_buddy under the key "id"; a
                                    // JSONException from put is caught by the surrounding try.
                                    maps.put("id", model.id_buddy);
                                    serviceConnection.post(true, Constants.URL_APPROVE_BUDDY, maps, new ServiceApi.CallBackListener() {
                                        @Override
                                        public void callback(String responses) {
                                            datas.remove(model);
                                            notifyDataSetChanged();
                                            ActivityMainProvider.Companion.setPage(1);
                                            ActivityMainProvider.Companion.setTab(1);
                                            ((ActivityMainProvider) context).upDatePage1();
                                        }

                                        @Override
                                        public void fail(String responses) {
                                        }
                                    });
                                } catch (Exception e) {

                                }
                            }
                        })
                        .setNegativeButton(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        }).show();
            }
        });

        // Mirrors approve, using the warn16 message and Constants.URL_REJECT_BUDDY, with the same
        // success handling.
        holder.btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                new AlertDialog.Builder(context)
                        .setMessage(context.getResources().getString(R.string.warn16))
                        .setPositiveButton(context.getResources().getString(R.string.okay), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                try{
                                    JSONObject maps = new JSONObject();
                                    maps.put("id", model.id_buddy);
                                    serviceConnection.post(true, Constants.URL_REJECT_BUDDY, maps, new ServiceApi.CallBackListener() {
                                        @Override
                                        public void callback(String responses) {
                                            datas.remove(model);
                                            notifyDataSetChanged();
                                            ActivityMainProvider.Companion.setPage(1);
                                            ActivityMainProvider.Companion.setTab(1);
                                            ((ActivityMainProvider) context).upDatePage1();
                                        }

                                        @Override
                                        public void fail(String responses) {
                                        }
                                    });
                                } catch (Exception e) {

                                }
                            }
                        })
                        .setNegativeButton(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        }).show();
            }
        });

        // Passes the position captured when this row was bound.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mOnEventListener != null){
                    mOnEventListener.onEvent(position);
                }
            }
        });
        holder.view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(mOnLongEventListener != null){
                    mOnLongEventListener.onEvent(position);
                }
                // Returning false leaves the long press unconsumed, so the row's click listener
                // also fires when the press is released.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Looks up the row's views once when the holder is created, so binds only set their contents.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        View view, line;
        public LinearLayout viewFavorite, imgMiss, viewOnLine, viewOffLine, btnApprove, btnCancel;
        public ImageView imgAll, img1, img2, img3, img4, imgCheck;
        public TextView tvName, tvLocation, tvVac, tvAge, tvKg, tvCm, tvScore, tvShape;
        public AdapterHashtag adapterHashtag;
        public RecyclerView list;

        private MyViewHolder(final View v) {
            super(v);
            btnApprove = v.findViewById(R.id.btnApprove);
            btnCancel = v.findViewById(R.id.btnCancel);
            viewOffLine = v.findViewById(R.id.viewOffLine);
            viewOnLine = v.findViewById(R.id.viewOnLine);
            viewFavorite = v.findViewById(R.id.viewFavorite);
            imgMiss = v.findViewById(R.id.imgMiss);
            imgCheck = v.findViewById(R.id.imgCheck);
            tvScore = v.findViewById(R.id.tvScore);
            tvName = v.findViewById(R.id.tvName);
            tvLocation = v.findViewById(R.id.tvLocation);
            tvKg = v.findViewById(R.id.tvKg);
            tvCm = v.findViewById(R.id.tvCm);
            tvShape = v.findViewById(R.id.tvShape);
            tvVac = v.findViewById(R.id.tvVac);
            tvAge = v.findViewById(R.id.tvAge);
            img1 = v.findViewById(R.id.img1);
            img2 = v.findViewById(R.id.img2);
            img3 = v.findViewById(R.id.img3);
            img4 = v.findViewById(R.id.img4);
            imgAll = v.findViewById(R.id.imgAll);
            list = v.findViewById(R.id.list);
            view = v;
        }
    }
}

/*
 * Shows a list of WorkerInfo records as rows of row_buddy_all, each with a photo, status badges,
 * measurements, vaccine state and a wrapped hashtag list, and lets the user remove a row on the
 * server. The owner fills datas through add, addAll, remove or clear, and each of these triggers a
 * full rebind through notifyDataSetChanged. onBindViewHolder maps one record onto one cached
 * MyViewHolder and passes the row's taps to the position listeners. The cancel button asks for
 * confirmation in a dialog and then posts the row's id_buddy through the ServiceApi set up in the
 * constructor. In the callback it drops the record and calls upDatePage1 on the hosting
 * ActivityMainProvider.
 */
package com.kr.okka.adapter;

import android.annotation.SuppressLint;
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

public class AdapterBuddyAll extends RecyclerView.Adapter<AdapterBuddyAll.MyViewHolder> {
    /**
     * Backing list for the rows; its order is the display order, and positions passed to the
     * listeners index into it.
     */
    private ArrayList<WorkerInfo> datas = new ArrayList<WorkerInfo>();
    private OnEventListener mOnEventListener;
    private OnLongEventListener mOnLongEventListener;
    private OnRefreshListener mOnRefreshListener;
    /**
     * The Activity given to the constructor; binding casts it to Activity for AdapterHashtag, and
     * the remove callback casts it to ActivityMainProvider, so it must be that activity whenever
     * the cancel button is used.
     */
    Context context;
    public FragmentProfileProvider activity;

    ServiceApi serviceConnection;

    /**
     * Initialises the ServiceApi used by the cancel flow with the same activity that is kept as
     * context.
     */
    public AdapterBuddyAll(final Activity context) {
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
     * Tap and long-press callbacks receive the adapter position that was bound to the row, which
     * can be passed to getItem.
     */
    public interface OnEventListener {
        void onEvent(int postion);
    }
    public interface OnLongEventListener {
        void onEvent(int postion);
    }
    public interface OnRefreshListener {
        void onEvent();
    }

    /**
     * Inflates row_buddy_all without attaching it, because RecyclerView attaches the row itself;
     * the holder then caches the child views.
     */
    @Override
    public AdapterBuddyAll.MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.row_buddy_all, viewGroup, false);
        AdapterBuddyAll.MyViewHolder holder = new AdapterBuddyAll.MyViewHolder(view);
        return holder;
    }

    /**
     * Each mutator below changes datas and then calls notifyDataSetChanged, which rebinds every
     * visible row instead of animating the single change.
     */
    public void add(WorkerInfo workerModel) {
        datas.add(workerModel);
        notifyDataSetChanged();
    }

    public void remove(WorkerInfo workerModel) {
        // Removes the first element that is equal by equals; if nothing matches, the list stays
        // the same but the rows are still rebound.
        datas.remove(workerModel);
        notifyDataSetChanged();
    }

    public void addAll(ArrayList<WorkerInfo> list) {
        datas.addAll(list);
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
     * Throws IndexOutOfBoundsException for i outside 0 to size()-1, as ArrayList.get does.
     */
    public WorkerInfo getItem(int i) {
        return datas.get(i);
    }

    /**
     * Each badge is set to GONE before its state is chosen, so a recycled holder carries nothing
     * over from the row it showed before.
     */
    @Override
    public void onBindViewHolder(final AdapterBuddyAll.MyViewHolder holder, @SuppressLint("RecyclerView") int position) {
        final WorkerInfo model = datas.get(position);
        holder.list.setVisibility(View.VISIBLE);
        // The age text is Utils.getAge of birthdate, turned into a String by concatenating it with
        // an empty string.
        holder.tvAge.setText(""+ Utils.getAge(model.birthdate));
        holder.viewFavorite.setVisibility(View.GONE);
        // The string flags must be non-null because equals is called on them; a status_recommend
        // of "1" shows the favorite badge.
        if (model.status_recommend.equals("1")) {
            holder.viewFavorite.setVisibility(View.VISIBLE);
        } else {
            holder.viewFavorite.setVisibility(View.GONE);
        }
        holder.imgMiss.setVisibility(View.GONE);
        // miss_appointment2 is compared as an int, unlike the string flags around it, and only the
        // value 1 shows imgMiss.
        if (model.miss_appointment2==1) {
            holder.imgMiss.setVisibility(View.VISIBLE);
        } else {
            holder.imgMiss.setVisibility(View.GONE);
        }
        holder.imgCheck.setVisibility(View.GONE);
        // Only a status_card of "2" shows the check mark; any other value hides it.
        if (model.status_card.equals("2")) {
            holder.imgCheck.setVisibility(View.VISIBLE);
        } else {
            holder.imgCheck.setVisibility(View.GONE);
        }
        // Both presence views are hidden first and then exactly one is shown: an is_online of "1"
        // shows viewOnLine, and any other value shows viewOffLine.
        holder.viewOffLine.setVisibility(View.GONE);
        holder.viewOnLine.setVisibility(View.GONE);
        if (model.is_online.equals("1")) {
            holder.viewOnLine.setVisibility(View.VISIBLE);
        } else {
            holder.viewOffLine.setVisibility(View.VISIBLE);
        }
        // banner_all is appended to Constants.HEAD_IMG to form the path that Picasso loads into
        // imgAll.
        if (!model.banner_all.isEmpty()){
            Picasso.get().load(Constants.HEAD_IMG+model.banner_all).into(holder.imgAll);
        } else {
            // Cancelling first stops a pending Picasso load from an earlier binding of this view
            // from landing later; Glide with an empty model then leaves the dot_background
            // placeholder in imgAll.
            Picasso.get().cancelRequest(holder.imgAll);
            Glide.with(context).load("")
                    .placeholder(R.drawable.dot_background)
                    .into(holder.imgAll);
        }
        // A new hashtag adapter and FlexboxLayoutManager are made on every bind, so the holder's
        // adapterHashtag belongs to the current record and the tags wrap onto further lines as
        // space runs out.
        holder.adapterHashtag = new AdapterHashtag((Activity) context);
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(context);
        holder.list.setLayoutManager(flexboxLayoutManager);
        holder.list.setAdapter(holder.adapterHashtag);
        holder.list.setNestedScrollingEnabled(true);
        holder.adapterHashtag.clear();
        holder.adapterHashtag.addAll(model.hashtag);
        if (!model.first_name.isEmpty()) {
            holder.tvName.setText(model.first_name);
        }
        // The score is shown with one decimal and locale grouping only when num_review is not 0.
        // For example, score 4 with 3 reviews gives "4.0", and 1234.56 gives "1,234.6" in an
        // English locale. With 0 reviews the text is "-" whatever the score.
        double aa = 1.0*model.score;
        if (model.num_review!=0) {
            holder.tvScore.setText(String.format("%,.1f",(double) aa));
        } else {
            holder.tvScore.setText("-");
        }
        // An empty weight or height is shown as 0, so an empty weight gives "0 kg"; any other
        // value is shown as given, so "52" gives "52 kg".
        if (model.weight.isEmpty()) {
            holder.tvKg.setText("0"+" kg");
        } else {
            holder.tvKg.setText(model.weight+" kg");
        }
        if (model.height.isEmpty()) {
            holder.tvCm.setText("0"+" cm");
        } else {
            holder.tvCm.setText(model.height+" cm");
        }
        // Each body measurement falls back to "0" when empty before they are joined with hyphens;
        // for example, chest "34", an empty waist and hip "36" give "34-0-36".
        String s1="";
        String s2="";
        String s3="";
        if (model.shape_chest.isEmpty()) {
            s1="0";
        } else {
            s1=model.shape_chest;

        }
        if (model.shape_waist.isEmpty()) {
            s2="0";
        } else {
            s2=model.shape_waist;
        }
        if (model.shape_hip.isEmpty()) {
            s3="0";
        } else {
            s3=model.shape_hip;
        }
        holder.tvShape.setText(s1+"-"+s2+"-"+s3);
        holder.tvLocation.setText(model.province);
        // Values other than "0", "1" or "2" clear tvVac, so no text from a recycled row stays.
        if (model.covid_vaccine.equals("0")) {
            holder.tvVac.setText(R.string.not_injected);
        }else if (model.covid_vaccine.equals("1")) {
            holder.tvVac.setText(R.string.incomplete_injection);
        }else if (model.covid_vaccine.equals("2")) {
            holder.tvVac.setText(R.string.injected);
        }else {
            holder.tvVac.setText("");
        }
        // Removal asks for confirmation first; only the okay button contacts the server, and the
        // cancel button just closes the dialog.
        holder.btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(context)
                        .setMessage(context.getResources().getString(R.string.warn20))
                        .setPositiveButton(context.getResources().getString(R.string.okay), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // The try covers JSONObject.put, which declares JSONException, and
                                // also the start of the post call.
                                try {
                                    JSONObject maps = new JSONObject();
                                    maps.put("id", model.id_buddy);
                                    serviceConnection.post(true, Constants.URL_REMOVE_BUDDY, maps, new ServiceApi.CallBackListener() {
                                        @Override
                                        public void callback(String result) {
                                            // The captured model is removed rather than a
                                            // position, so the same record goes even if the list
                                            // changed while the request ran; page and tab are set
                                            // to 1 before upDatePage1 is called on the host
                                            // activity.
                                            datas.remove(model);
                                            notifyDataSetChanged();
                                            ActivityMainProvider.Companion.setPage(1);
                                            ActivityMainProvider.Companion.setTab(1);
                                            ((ActivityMainProvider)context).upDatePage1();
                                        }
                                        // A failed request leaves the list and the screen as they
                                        // were.
                                        @Override
                                        public void fail(String result) {
                                        }
                                    });
                                } catch (Exception e) {}
                            }
                        })
                        .setNegativeButton(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .show();
            }
        });
        // A tap reports the position given to this bind; because every mutator rebinds all rows,
        // the position follows changes made through them.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnEventListener != null){
                    mOnEventListener.onEvent(position);
                }
            }
        });
        // Returning false reports the long press as not consumed, after the listener has been
        // told.
        holder.view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if(mOnLongEventListener != null){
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

    /**
     * Holds the child views, found once per inflated row, so binding does not search the view
     * hierarchy each time; view is the row root used for click handling.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout btnCancel;
        public AdapterHashtag adapterHashtag;
        LinearLayout viewOffLine,viewOnLine;
        LinearLayout viewFavorite;
        LinearLayout imgMiss;
        ImageView imgCheck;
        View line,view;
        TextView tvScore,tvName,tvLocation,tvKg,tvCm,tvShape,tvVac,tvAge;
        RecyclerView list;
        ImageView img1,img2,img3,img4,imgAll;
        private MyViewHolder(View view) {
            super(view);
            btnCancel = view.findViewById(R.id.btnCancel);
            viewOffLine = view.findViewById(R.id.viewOffLine);
            viewOnLine = view.findViewById(R.id.viewOnLine);
            viewFavorite = view.findViewById(R.id.viewFavorite);
            imgMiss = view.findViewById(R.id.imgMiss);
            imgCheck = view.findViewById(R.id.imgCheck);
            tvScore = view.findViewById(R.id.tvScore);
            tvName = view.findViewById(R.id.tvName);
            tvLocation = view.findViewById(R.id.tvLocation);
            tvKg = view.findViewById(R.id.tvKg);
            tvCm = view.findViewById(R.id.tvCm);
            tvShape = view.findViewById(R.id.tvShape);
            tvVac = view.findViewById(R.id.tvVac);
            tvAge = view.findViewById(R.id.tvAge);
            img1 = view.findViewById(R.id.img1);
            img2 = view.findViewById(R.id.img2);
            img3 = view.findViewById(R.id.img3);
            img4 = view.findViewById(R.id.img4);
            imgAll = view.findViewById(R.id.imgAll);
            list = view.findViewById(R.id.list);
            this.view = view;
        }
    }
}

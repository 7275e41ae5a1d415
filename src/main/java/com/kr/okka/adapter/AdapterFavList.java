/*
 * Shows the members of one favourite group, identified by fav_id, as profile cards. Each card
 * shows a recommend badge, a missed-appointment marker, hashtags, a banner image, score, age,
 * online state, body measurements, province, vaccine status and a cover percentage coloured by a
 * threshold. Every visible field is set on each bind, and each either-or indicator is hidden first
 * and then shown by a test, so recycled rows carry nothing over. The remove button confirms and
 * then posts fav_id and the worker id. On success the row is removed here and ActivityFavDetail is
 * told to reload its data. Taps and long presses are forwarded as positions to optional listeners.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.kr.okka.R;
import com.kr.okka.activity.ActivityFavDetail;
import com.kr.okka.model.FavUserList;
import com.kr.okka.utils.Constants;
import com.kr.okka.utils.ServiceApi;
import com.kr.okka.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONObject;

public class AdapterFavList extends RecyclerView.Adapter<AdapterFavList.MyViewHolder> {
    /**
     * The group members in display order. The public mutators and a successful removal are the
     * only things that change this list.
     */
    private ArrayList<FavUserList> datas = new ArrayList<>();
    Context context;
    ServiceApi serviceConnection;
    /**
     * Group id fixed for the life of the adapter and sent with every removal, so the server knows
     * which group the worker leaves.
     */
    int fav_id;
    private OnEventListener mOnEventListener;
    private OnLongEventListener mOnLongEventListener;
    private OnRefreshListener mOnRefreshListener;

    /**
     * The context must be an ActivityFavDetail. The remove success callback casts it to call
     * getData, and each bind casts it to Activity for AdapterHashtag.
     */
    public AdapterFavList(Activity context, int fav_id) {
        this.context = context;
        serviceConnection = new ServiceApi();
        serviceConnection.init(context);
        this.fav_id = fav_id;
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
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_fav_user2, viewGroup, false);
        return new MyViewHolder(view);
    }

    public void add(FavUserList model) {
        datas.add(model);
        notifyDataSetChanged();
    }

    /**
     * Removes the first element equal to model, if any, and notifies whether or not something was
     * removed.
     */
    public void remove(FavUserList model) {
        datas.remove(model);
        notifyDataSetChanged();
    }

    public void addAll(ArrayList<FavUserList> items) {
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
    public FavUserList getItem(int i) {
        return datas.get(i);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder viewHolder, @SuppressLint("RecyclerView") final int position) {
        final FavUserList model = datas.get(position);

        viewHolder.viewFavorite.setVisibility(View.GONE);
        // Only "1" shows the recommend badge. equals is called on status_recommend, so it must not
        // be null.
        if(model.status_recommend.equals("1")) {
            viewHolder.viewFavorite.setVisibility(View.VISIBLE);
        } else {
            viewHolder.viewFavorite.setVisibility(View.GONE);
        }

        viewHolder.imgMiss.setVisibility(View.GONE);
        // Only 1 shows the missed-appointment marker, and any other value hides it.
        if(model.miss_appointment == 1){
            viewHolder.imgMiss.setVisibility(View.VISIBLE);
        } else {
            viewHolder.imgMiss.setVisibility(View.GONE);
        }

        viewHolder.list.setVisibility(View.VISIBLE);
        // A fresh hashtag adapter and FlexboxLayoutManager are attached on every bind. The nested
        // list is rebuilt for the current person and its tags wrap onto as many lines as they
        // need.
        viewHolder.adapterHashtag = new AdapterHashtag((Activity) context);
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(context);
        viewHolder.list.setLayoutManager(layoutManager);
        viewHolder.list.setAdapter(viewHolder.adapterHashtag);
        viewHolder.list.setNestedScrollingEnabled(true);
        viewHolder.adapterHashtag.clear();
        viewHolder.adapterHashtag.addAll(model.hashtag);

        viewHolder.tvName.setText(model.first_name);

        // A non-empty banner_all is appended to Constants.HEAD_IMG to form the URL that Picasso
        // loads.
        if(!model.banner_all.isEmpty()) {
            Picasso.get().load(Constants.HEAD_IMG + model.banner_all).into(viewHolder.imgAll);
        } else {
            // Cancelling any pending Picasso load on this ImageView stops a late image from the
            // row's earlier person from landing here. Glide is then given an empty source with
            // dot_background as the placeholder.
            Picasso.get().cancelRequest(viewHolder.imgAll);
            Glide.with(context)
                    .load("")
                    .placeholder(R.drawable.dot_background)
                    .into(viewHolder.imgAll);
        }

        // A null or non-numeric score shows as "-". For example, "4.25" is shown as "4.3", and
        // with zero reviews "-" is shown.
        try {
            double score = Double.parseDouble(model.score) * 1.0;
            if(model.num_review != 0) {
                viewHolder.tvScore.setText(String.format("%,.1f", score));
            } else {
                viewHolder.tvScore.setText("-");
            }
        } catch (Exception ex) {
            viewHolder.tvScore.setText("-");
        }

        // The age comes from Utils.getAge on birthdate. The string concatenation turns whatever it
        // returns into text.
        viewHolder.tvAge.setText( "" + Utils.getAge(model.birthdate));

        // Both state views are hidden first and then exactly one is shown: online for "1" and
        // offline for any other value.
        viewHolder.viewOffLine.setVisibility(View.GONE);
        viewHolder.viewOnLine.setVisibility(View.GONE);
        if(model.is_online.equals("1")) {
            viewHolder.viewOnLine.setVisibility(View.VISIBLE);
        } else {
            viewHolder.viewOffLine.setVisibility(View.VISIBLE);
        }

        // An empty weight shows "0 kg" and "55" shows "55 kg". The field must not be null, because
        // isEmpty is called on it.
        if(model.weight.isEmpty()) {
            viewHolder.tvKg.setText("0 kg");
        } else {
            viewHolder.tvKg.setText(model.weight + " kg");
        }

        // Height follows the same rule as weight: empty shows "0 cm", otherwise the value is
        // followed by " cm".
        if(model.height.isEmpty()) {
            viewHolder.tvCm.setText("0 cm");
        } else {
            viewHolder.tvCm.setText(model.height + " cm");
        }

        // Each empty measurement becomes "0" before the three are joined with dashes, so chest
        // "34", an empty waist and hip "36" show "34-0-36".
        String shape_chest = "";
        String shape_waist = "";
        String shape_hip = "";
        if(model.shape_chest.isEmpty()) {
            shape_chest = "0";
        } else {
            shape_chest = model.shape_chest;
        }
        if(model.shape_waist.isEmpty()) {
            shape_waist = "0";
        } else {
            shape_waist = model.shape_waist;
        }
        if(model.shape_hip.isEmpty()) {
            shape_hip = "0";
        } else {
            shape_hip = model.shape_hip;
        }
        viewHolder.tvShape.setText(shape_chest+"-"+shape_waist+"-"+shape_hip);

        // The province is shown as it arrives.
        viewHolder.tvLocation.setText(model.province);

        // Values other than "0", "1" or "2" clear tvVac, so a recycled row never keeps the
        // previous person's text.
        if(model.covid_vaccine.equals("0")) {
            viewHolder.tvVac.setText(R.string.not_injected);
        } else if(model.covid_vaccine.equals("1")) {
            viewHolder.tvVac.setText(R.string.incomplete_injection);
        } else if(model.covid_vaccine.equals("2")) {
            viewHolder.tvVac.setText(R.string.injected);
        } else {
            viewHolder.tvVac.setText("");
        }

        // cover is only parsed when there are reviews, and one that does not parse shows "-". It
        // is shown rounded to a whole percent, for example "18.6" becomes "19%". The colour test
        // uses the unrounded value, so 19.6 is shown as "20%" but still gets the red background.
        if(model.num_review != 0) {
            try {
                double face = Double.parseDouble(model.cover);
                viewHolder.tvFace.setText(String.format("%,.0f", face)+"%");
                if(face < 20) {
                    viewHolder.viewFace.setBackgroundResource(R.drawable.bg_rec_round_red4);
                } else {
                    viewHolder.viewFace.setBackgroundResource(R.drawable.bg_rec_round_green4);
                }
            } catch (Exception e) {
                viewHolder.tvFace.setText("-");
                viewHolder.viewFace.setBackgroundResource(R.drawable.bg_rec_round_gray2);
            }
        } else {
            viewHolder.tvFace.setText("-");
            viewHolder.viewFace.setBackgroundResource(R.drawable.bg_rec_round_gray2);
        }

        // Removing a member from the group needs a confirmation first, and the message comes from
        // the warn21 string.
        viewHolder.btnSubmit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                new AlertDialog.Builder(context).
                        setMessage(context.getResources().getString(R.string.warn21)).
                        setPositiveButton(context.getResources().getString(R.string.okay), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                try {
                                    JSONObject maps = new JSONObject();
                                    // The group id and the member's id together tell the server
                                    // which membership to delete.
                                    maps.put("fav_id", fav_id);
                                    maps.put("worker_id", model.id);

                                    serviceConnection.post(true, Constants.URL_REMOVE_USER_FAV, maps,
                                            new ServiceApi.CallBackListener() {
                                                public void callback(String response) {
                                                    // The member is dropped by object, so a shifted list
                                                    // still loses the right row. The activity then
                                                    // reloads through getData. A failed request leaves
                                                    // the row untouched, because fail is empty.
                                                    datas.remove(model);
                                                    notifyDataSetChanged();
                                                    ((ActivityFavDetail) context).getData();
                                                }

                                                @Override
                                                public void fail(String response) {

                                                }
                                            });
                                } catch (Exception err) {
                                    // Any exception while building the request is swallowed, and
                                    // the list and screen stay as they were.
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

        viewHolder.view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The listener receives the position this row had when it was bound. With no
                // listener set, the tap does nothing.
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
                // The long press is reported as not consumed.
                return false;
            }
        });
    }

    public int getItemCount() {
        return datas.size();
    }

    /**
     * The holder caches the row_fav_user2 views once per inflated row. adapterHashtag is replaced
     * on each bind rather than created here.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        View line;
        View view;

        LinearLayout viewFavorite;
        LinearLayout imgMiss;

        TextView tvName;
        TextView tvSex;
        ImageView imgAll;

        TextView tvScore;
        TextView tvAge;

        LinearLayout viewOnLine;
        LinearLayout viewOffLine;

        TextView tvKg;
        TextView tvCm;

        TextView tvVac;

        ImageView img1;
        ImageView img2;
        ImageView img3;
        ImageView img4;

        TextView tvLocation;
        TextView tvFace;
        TextView tvShape;

        LinearLayout viewFace;
        LinearLayout btnSubmit;

        RecyclerView list;
        /**
         * This field holds the hashtag adapter currently attached to list and is set during
         * binding.
         */
        public AdapterHashtag adapterHashtag;

        private MyViewHolder(View viewItem) {
            super(viewItem);

            list = (RecyclerView) viewItem.findViewById(R.id.list);

            tvFace = (TextView) viewItem.findViewById(R.id.tvFace);
            tvLocation = (TextView) viewItem.findViewById(R.id.tvLocation);
            viewFace = (LinearLayout) viewItem.findViewById(R.id.viewFace);
            viewFavorite = (LinearLayout) viewItem.findViewById(R.id.viewFavorite);
            imgMiss = (LinearLayout) viewItem.findViewById(R.id.imgMiss);
            tvName = (TextView) viewItem.findViewById(R.id.tvName);
            viewOnLine = (LinearLayout) viewItem.findViewById(R.id.viewOnLine);
            viewOffLine = (LinearLayout) viewItem.findViewById(R.id.viewOffLine);
            img1 = (ImageView) viewItem.findViewById(R.id.img1);
            img2 = (ImageView) viewItem.findViewById(R.id.img2);
            img3 = (ImageView) viewItem.findViewById(R.id.img3);
            img4 = (ImageView) viewItem.findViewById(R.id.img4);
            imgAll = (ImageView) viewItem.findViewById(R.id.imgAll);
            btnSubmit = (LinearLayout) viewItem.findViewById(R.id.btnSubmit);
            tvScore = (TextView) viewItem.findViewById(R.id.tvScore);
            tvAge = (TextView) viewItem.findViewById(R.id.tvAge);
            tvKg = (TextView) viewItem.findViewById(R.id.tvKg);
            tvCm = (TextView) viewItem.findViewById(R.id.tvCm);
            tvVac = (TextView) viewItem.findViewById(R.id.tvVac);
            tvShape = (TextView) viewItem.findViewById(R.id.tvShape);

            view = viewItem;
        }
    }

    /**
     * A caller can read the tapped member through getItem(position).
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

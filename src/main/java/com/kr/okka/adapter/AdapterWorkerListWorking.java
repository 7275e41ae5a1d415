/*
 * A RecyclerView adapter that keeps a list of WorkerInfo rows and binds each one into the
 * row_buddy5_working layout. Each row shows the worker's photo, hashtags, score, body
 * measurements, vaccine status, price, cover percentage, age and distance. Each row also gets
 * buttons that post a customer-arrived request, open a QR-scan or review screen, or show board
 * dialogs. Several handlers cast the context to ActivityBoardDetailCustomer, so those buttons work
 * only when that activity hosts the adapter. Row taps and long taps are passed to the listeners
 * set through the setters, along with the row's position.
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

import com.bumptech.glide.Glide;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.kr.okka.R;
import com.kr.okka.activity.ActivityBoardDetailCustomer;
import com.kr.okka.activity.ActivityReviewWorker;
import com.kr.okka.activity.ActivityScanQRCodeCustomerBoard;
import com.kr.okka.dialog.DialogRejectBoard;
import com.kr.okka.dialog.DialogScanInsteadBoard;
import com.kr.okka.dialog.DialogShowQRCode;
import com.kr.okka.model.WorkerInfo;
import com.kr.okka.utils.Constants;
import com.kr.okka.utils.ServiceApi;
import com.kr.okka.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONObject;

public class AdapterWorkerListWorking extends RecyclerView.Adapter<AdapterWorkerListWorking.MyViewHolder> {
    /**
     * Backing list for every row. Each mutator below calls notifyDataSetChanged, so the whole list
     * is redrawn after any change.
     */
    private ArrayList<WorkerInfo> datas = new ArrayList<>();
    Context context;
    private OnEventListener mOnEventListener;

    private OnLongEventListener mOnLongEventListener;
    private OnRefreshListener mOnRefreshListener;
    /**
     * One ServiceApi is shared by every row's approve handler. It is created and initialised once
     * in the constructor.
     */
    ServiceApi serviceConnection;

    /**
     * The parameter is an Activity because onBindViewHolder casts the context to Activity for
     * AdapterHashtag, and to ActivityBoardDetailCustomer for dialogs and refresh.
     */
    public AdapterWorkerListWorking(Activity context) {
        this.context = context;
        serviceConnection = new ServiceApi();
        serviceConnection.init(context);
    }

    /**
     * Optional. When null, row taps do nothing.
     */
    public void setOnEventListener(OnEventListener eventListener) {
        mOnEventListener = eventListener;
    }

    /**
     * Optional. When null, long presses are not reported, but the long-click handler still returns
     * false.
     */
    public void setOnLongEventListener(OnLongEventListener eventLongListener) {
        mOnLongEventListener = eventLongListener;
    }

    /**
     * Stores a no-argument listener. Nothing in this adapter calls it.
     */
    public void setOnRefreshListener(OnRefreshListener eventLongListener) {
        mOnRefreshListener = eventLongListener;
    }

    /**
     * Caches every child view once per inflated row, so binding does not repeat findViewById. The
     * view field keeps the row root, which onBindViewHolder uses for tap and long-tap handling.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        RecyclerView list;
        TextView tvScore;
        TextView tvName;
        TextView tvDistance;
        TextView tvLocation;
        TextView tvKg;
        TextView tvCm;
        TextView tvVac;
        TextView tvShape;
        ImageView img1;
        ImageView img2;
        ImageView img3;
        ImageView img4;
        ImageView imgAll;
        TextView tvAge;
        LinearLayout viewRemark;
        TextView tvRemark;
        /**
         * Replaced with a new AdapterHashtag on every bind rather than reused across rebinds.
         */
        public AdapterHashtag adapterHashtag;
        LinearLayout viewBtn8;
        LinearLayout viewBtn1;
        LinearLayout viewBtn2;
        LinearLayout cardBg;

        TextView tvFace;
        LinearLayout btnApprove;
        LinearLayout btnCancel;
        LinearLayout btnApprove1;
        LinearLayout btnCancel1;

        TextView tvCost;
        View line;
        LinearLayout viewFace;
        LinearLayout viewScore;
        LinearLayout viewAge;
        LinearLayout viewOffLine;

        LinearLayout imgMiss;
        LinearLayout viewOnLine;
        LinearLayout viewFavorite;
        ImageView imgCheck;
        LinearLayout btnScanInstead;
        View view;


        private MyViewHolder(View v) {
            super(v);
            viewRemark = (LinearLayout) v.findViewById(R.id.viewRemark);
            viewAge = (LinearLayout) v.findViewById(R.id.viewAge);
            tvAge = (TextView) v.findViewById(R.id.tvAge);
            viewBtn8 = (LinearLayout) v.findViewById(R.id.viewBtn8);
            viewFace = (LinearLayout) v.findViewById(R.id.viewFace);
            tvFace = (TextView) v.findViewById(R.id.tvFace);
            viewScore = (LinearLayout) v.findViewById(R.id.viewScore);
            tvCost = (TextView) v.findViewById(R.id.tvCost);
            tvRemark = (TextView) v.findViewById(R.id.tvRemark);
            btnScanInstead = (LinearLayout) v.findViewById(R.id.btnScanInstead);
            viewBtn1 = (LinearLayout) v.findViewById(R.id.viewBtn1);
            viewBtn2 = (LinearLayout) v.findViewById(R.id.viewBtn2);
            cardBg = (LinearLayout) v.findViewById(R.id.cardBg);
            btnApprove = (LinearLayout) v.findViewById(R.id.btnApprove);
            btnCancel = (LinearLayout) v.findViewById(R.id.btnCancel);
            btnApprove1 = (LinearLayout) v.findViewById(R.id.btnApprove1);
            btnCancel1 = (LinearLayout) v.findViewById(R.id.btnCancel1);
            viewOffLine = (LinearLayout) v.findViewById(R.id.viewOffLine);
            viewOnLine = (LinearLayout) v.findViewById(R.id.viewOnLine);

            viewFavorite = (LinearLayout) v.findViewById(R.id.viewFavorite);
            imgMiss = (LinearLayout) v.findViewById(R.id.imgMiss);

            imgCheck = (ImageView) v.findViewById(R.id.imgCheck);
            tvScore = (TextView) v.findViewById(R.id.tvScore);
            tvName = (TextView) v.findViewById(R.id.tvName);
            tvLocation = (TextView) v.findViewById(R.id.tvLocation);
            tvKg = (TextView) v.findViewById(R.id.tvKg);
            tvCm = (TextView) v.findViewById(R.id.tvCm);

            tvShape = (TextView) v.findViewById(R.id.tvShape);
            tvVac = (TextView) v.findViewById(R.id.tvVac);

            tvDistance = (TextView) v.findViewById(R.id.tvDistance);

            img1 = (ImageView) v.findViewById(R.id.img1);
            img2 = (ImageView) v.findViewById(R.id.img2);
            img3 = (ImageView) v.findViewById(R.id.img3);
            img4 = (ImageView) v.findViewById(R.id.img4);

            imgAll = (ImageView) v.findViewById(R.id.imgAll);
            list = (RecyclerView) v.findViewById(R.id.list);
            // Row root, kept so onBindViewHolder can attach the row-level click listeners.
            view = v;
        }
    }

    /**
     * Appends one worker and redraws the whole list.
     */
    public void add(WorkerInfo damage) {
        datas.add(damage);
        notifyDataSetChanged();
    }

    /**
     * Removes the first element equal to the argument. If none matches, the list is unchanged but
     * it is still redrawn.
     */
    public void remove(WorkerInfo damage) {
        datas.remove(damage);
        notifyDataSetChanged();
    }


    /**
     * Appends in the given order. A null list throws NullPointerException from ArrayList.addAll.
     */
    public void addAll(ArrayList<WorkerInfo> damages) {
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
     * Throws IndexOutOfBoundsException for a position outside 0..size()-1.
     */
    public WorkerInfo getItem(int position) {
        return datas.get(position);
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is still
        // passed so the layout params from the XML apply.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.row_buddy5_working, viewGroup, false);
        return new MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(MyViewHolder h, final int position) {
        // Recycled holders keep the previous row's state. For that reason most of the visibility
        // and background settings below are set explicitly in both branches. The string fields
        // read here are called with equals or isEmpty directly, so they must not be null.
        final WorkerInfo model = datas.get(position);
        h.list.setVisibility(View.VISIBLE);

        h.viewFavorite.setVisibility(View.GONE);
        if (model.status_recommend2 == 1) {
            h.viewFavorite.setVisibility(View.VISIBLE);
        } else {
            h.viewFavorite.setVisibility(View.GONE);
        }
        h.imgCheck.setVisibility(View.GONE);
        if (model.status_card.equals("2")) {
            h.imgCheck.setVisibility(View.VISIBLE);
        } else {
            h.imgCheck.setVisibility(View.GONE);
        }
        h.viewOffLine.setVisibility(View.GONE);
        h.viewOnLine.setVisibility(View.GONE);

        // Both indicators are hidden first, so exactly one is shown. It is online only for "1",
        // and any other value, including "", counts as offline.
        if (model.is_online.equals("1")) {
            h.viewOnLine.setVisibility(View.VISIBLE);
        } else {
            h.viewOffLine.setVisibility(View.VISIBLE);
        }
        // A non-empty banner is loaded by Picasso from Constants.HEAD_IMG plus the stored path.
        if (!model.banner_all.isEmpty()) {
            Picasso.get().load(Constants.HEAD_IMG + model.banner_all).into(h.imgAll);
        } else {
            // Cancels any Picasso load still pending for this ImageView from an earlier row, so a
            // late result cannot overwrite this row. Glide then loads an empty model with
            // dot_background as the placeholder.
            Picasso.get().cancelRequest(h.imgAll);
            Glide.with(context).load("").placeholder(R.drawable.dot_background).into(h.imgAll);
        }
        // A new hashtag adapter and FlexboxLayoutManager are built on every bind. Flexbox wraps
        // the tags onto as many lines as they need.
        h.adapterHashtag = new AdapterHashtag((Activity) context);
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(context);
        h.list.setLayoutManager(layoutManager);
        h.list.setAdapter(h.adapterHashtag);
        h.list.setNestedScrollingEnabled(true);
        h.adapterHashtag.clear();
        h.adapterHashtag.addAll(model.hashtag);

        // Both button groups stay hidden in either branch. customer_arrived "1" only switches the
        // card background to blue, and any other value gives purple.
        h.viewBtn1.setVisibility(View.GONE);
        h.viewBtn2.setVisibility(View.GONE);
        if (model.customer_arrived.equals("1")) {
            h.viewBtn2.setVisibility(View.GONE);
            h.cardBg.setBackgroundResource(R.drawable.bg_card_blue);
        } else {
            h.viewBtn1.setVisibility(View.GONE);
            h.cardBg.setBackgroundResource(R.drawable.bg_card_purple);
        }

        // An empty first_name leaves tvName unchanged.
        if (!model.first_name.isEmpty()) {
            h.tvName.setText(model.first_name);
        }

        // Multiplying by 1.0 turns the score into a double for the %f format. With at least one
        // review, a score of 4.56 shows "4.6". With no reviews it shows "-".
        double score1 = 1.0 * model.score;
        if (model.num_review != 0) {
            h.tvScore.setText(String.format("%,.1f", score1));
        } else {
            h.tvScore.setText("-");
        }

        // Empty strings become 0 so the unit label still shows. For example, weight "" gives "0
        // kg" and height "165" gives "165 cm".
        if (model.weight.isEmpty()) {
            h.tvKg.setText("0 kg");
        } else {
            h.tvKg.setText(model.weight + " kg");
        }
        if (model.height.isEmpty()) {
            h.tvCm.setText("0 cm");
        } else {
            h.tvCm.setText(model.height + " cm");
        }

        // Each measurement defaults to "0" on its own. For example, chest "34", waist "" and hip
        // "36" give "34-0-36".
        String chest = "0";
        String waist = "0";
        String hip = "0";
        if (model.shape_chest.isEmpty()) {
            chest = "0";
        } else {
            chest = model.shape_chest;
        }
        if (model.shape_waist.isEmpty()) {
            waist = "0";
        } else {
            waist = model.shape_waist;
        }
        if (model.shape_hip.isEmpty()) {
            hip = "0";
        } else {
            hip = model.shape_hip;
        }

        h.tvShape.setText(chest + "-" + waist + "-" + hip);

        h.tvLocation.setText(model.province);

        // Values other than "0", "1" and "2" clear tvVac, so a recycled row does not keep the
        // previous worker's vaccine text.
        if (model.covid_vaccine.equals("0")) {
            h.tvVac.setText(R.string.not_injected);
        } else if (model.covid_vaccine.equals("1")) {
            h.tvVac.setText(R.string.incomplete_injection);
        } else if (model.covid_vaccine.equals("2")) {
            h.tvVac.setText(R.string.injected);
        } else {
            h.tvVac.setText("");
        }
        h.tvRemark.setText(model.job_remark);

        // The remark row shows only when job_remark has text. tvRemark is set either way.
        h.viewRemark.setVisibility(View.GONE);
        if (model.job_remark.isEmpty()) {
            h.viewRemark.setVisibility(View.GONE);
        } else {
            h.viewRemark.setVisibility(View.VISIBLE);
        }
        // Price type 1 shows the formatted price, and a parse failure clears the text. Type 2
        // shows the offer label, with the price in parentheses only when job_price is not "0". A
        // price that does not parse leaves just the offer label. Any other type is handled like
        // type 1.
        if (model.job_price_type == 1) {
            try {
                double price = Double.parseDouble(model.job_price);
                h.tvCost.setText("" + Utils.formatMoney42(price) + "");
            } catch (Exception e) {
                h.tvCost.setText("");
            }
        } else if (model.job_price_type == 2) {
            h.tvCost.setText(R.string.sisters_offer);

            if (!model.job_price.equals("0")) {
                try {
                    double price = Double.parseDouble(model.job_price);
                    h.tvCost.setText("( " + Utils.formatMoney42(price) + " )");
                } catch (Exception e) {
                }
            }
        } else {
            try {
                double price = Double.parseDouble(model.job_price);
                h.tvCost.setText(Utils.formatMoney42(price));
            } catch (Exception e) {
                h.tvCost.setText("");
            }
        }

        // The cover percentage is parsed only when there are reviews. A non-numeric cover shows
        // "-" on the gray background. Values below 20 get the red background; 20 and
        // above get green. For example, "19.6" shows "20%" on red, because the comparison uses the
        // unrounded value.
        if (model.num_review != 0) {
            try {
                double face = Double.parseDouble(model.cover);
                h.tvFace.setText(String.format("%,.0f", face) + "%");
                if (face < 20) {
                    h.viewFace.setBackgroundResource(R.drawable.bg_rec_round_red4);
                } else {
                    h.viewFace.setBackgroundResource(R.drawable.bg_rec_round_green4);
                }
            } catch (Exception e) {
                h.tvFace.setText("-");
                h.viewFace.setBackgroundResource(R.drawable.bg_rec_round_gray2);
            }
        } else {
            h.tvFace.setText("-");
            h.viewFace.setBackgroundResource(R.drawable.bg_rec_round_gray2);
        }
        // The age shown is whatever Utils.getAge returns for the stored birthdate, turned into
        // text by the empty-string prefix.
        h.tvAge.setText("" + Utils.getAge(model.birthdate));

        // The missed-appointment badge shows only when miss_appointment2 is exactly 1.
        h.imgMiss.setVisibility(View.GONE);
        if (model.miss_appointment2 == 1) {
            h.imgMiss.setVisibility(View.VISIBLE);
        } else {
            h.imgMiss.setVisibility(View.GONE);
        }
        h.btnApprove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks for confirmation first. Only the positive button sends anything, and Cancel
                // just dismisses the dialog.
                new AlertDialog.Builder(AdapterWorkerListWorking.this.context)
                        .setMessage(AdapterWorkerListWorking.this.context.getResources().getString(R.string.warn26))
                        .setPositiveButton(AdapterWorkerListWorking.this.context.getResources().getString(R.string.okay), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                try {
                                    // The request body carries the row's job_workers_id under the
                                    // key job_worker_id, together with job_id.
                                    JSONObject maps = new JSONObject();
                                    maps.put("job_worker_id", model.job_workers_id);
                                    maps.put("job_id", model.job_id);
                                    // On success the host activity reloads its data, which
                                    // repopulates this adapter. On failure, or if building the
                                    // JSON throws, nothing happens and the row stays as it was.
                                    serviceConnection.post(true, Constants.URL_CUSTOMER_ARRIVED_BOARD, maps, new ServiceApi.CallBackListener() {
                                        @Override
                                        public void callback(String response) {
                                            ((ActivityBoardDetailCustomer) context).getData();
                                        }

                                        @Override
                                        public void fail(String response) {
                                        }
                                    });
                                } catch (Exception e) {
                                }
                            }
                        })
                        .setNegativeButton(AdapterWorkerListWorking.this.context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                //Action for "Cancel".
                            }
                        })
                        .show();
            }
        });


        h.btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the QR scan screen for this worker, passing only job_worker_id. The scan
                // screen reads that extra under the same key.
                Intent myintent = new Intent(context, ActivityScanQRCodeCustomerBoard.class);
                myintent.putExtra("job_worker_id", model.job_workers_id);
                context.startActivity(myintent);
            }
        });
        h.btnApprove1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows this job's QR code with the type "customerBoard". It reuses the fragment
                // tag "MyCustomFragment" that the other dialogs here also use.
                DialogShowQRCode dialogFragment = new DialogShowQRCode();
                dialogFragment.setJobId("" + model.job_id);
                dialogFragment.setType("customerBoard");
                dialogFragment.show(((ActivityBoardDetailCustomer) context).getSupportFragmentManager(), "MyCustomFragment");

            }
        });
        h.btnCancel1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The reject dialog needs both the job id and the job-worker id. Its type is
                // "customerBoardUser", unlike the QR dialog's "customerBoard".
                DialogRejectBoard dialogFragment = new DialogRejectBoard();
                dialogFragment.setJobId("" + model.job_id);
                dialogFragment.setJobWorkerId(model.job_workers_id);
                dialogFragment.setType("customerBoardUser");
                dialogFragment.show(((ActivityBoardDetailCustomer) context).getSupportFragmentManager(), "MyCustomFragment");
            }
        });

        h.viewScore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the reviews for this worker, with the numeric id passed as a string extra
                // under user_id.
                Intent i = new Intent(context, ActivityReviewWorker.class);
                i.putExtra("user_id", "" + model.id);
                context.startActivity(i);
            }
        });

        h.btnScanInstead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the job id, the job-worker id and the worker id as strings, so the dialog
                // can act on this worker's behalf.
                DialogScanInsteadBoard dialogFragment = new DialogScanInsteadBoard();
                dialogFragment.setJobId("" + model.job_id);
                dialogFragment.setJob_worker_id(model.job_workers_id);
                dialogFragment.setWorker_id("" + model.id);
                dialogFragment.setType("customerBoardUser");
                dialogFragment.show(((ActivityBoardDetailCustomer) context).getSupportFragmentManager(), "MyCustomFragment");
            }
        });

        // The position is captured when the row is bound. It stays correct as long as list changes
        // go through this adapter's mutators, because each one triggers a full rebind.
        h.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnEventListener != null)
                    mOnEventListener.onEvent(position);
            }
        });

        h.view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnLongEventListener != null)
                    mOnLongEventListener.onEvent(position);
                // Returning false leaves the long click unconsumed, so the system may still run
                // its own long-press handling after the listener.
                return false;
            }
        });
        try {
            // The distance keeps one decimal with grouping, so "1234.56" becomes "1,234.6km". A
            // value that is null or not numeric makes parseDouble throw, and the row shows "- km"
            // instead.
            double distance = Double.parseDouble(model.dis) * 1.0;
            h.tvDistance.setText(String.format("%,.1f", distance) + "km");
        } catch (Exception e) {
            h.tvDistance.setText("- km");
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Receives the bound adapter position of a tapped row.
     */
    public interface OnEventListener {
        void onEvent(int pos);
    }

    /**
     * Receives the bound adapter position of a long-pressed row.
     */
    public interface OnLongEventListener {
        void onEvent(int pos);
    }

    public interface OnRefreshListener {
        void onEvent();
    }
}

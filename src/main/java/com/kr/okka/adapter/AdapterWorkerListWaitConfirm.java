/*
 * Shows a list of workers for one job in a RecyclerView, one row per WorkerInfo, and lets the
 * customer act on each one. The list is changed only through add, remove, addAll and clear, and
 * each of these redraws every row. onBindViewHolder copies the worker's fields into the row and
 * sets click handlers that open dialogs on the hosting ActivityBoardDetailCustomer, so the context
 * passed in must be that activity when a button is tapped. The approve button first posts to a
 * check endpoint and picks its dialog from whether that call succeeds or fails.
 */
package com.kr.okka.adapter;

import android.app.Activity;
import android.content.Context;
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
import com.kr.okka.dialog.DialogCancelWait;
import com.kr.okka.dialog.DialogChooseWorker;
import com.kr.okka.dialog.DialogInterestedWorker;
import com.kr.okka.model.WorkerInfo;
import com.kr.okka.select.DialogListUserBuddy;
import com.kr.okka.utils.Constants;
import com.kr.okka.utils.ServiceApi;
import com.kr.okka.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONObject;

public class AdapterWorkerListWaitConfirm extends RecyclerView.Adapter<AdapterWorkerListWaitConfirm.MyViewHolder> {

    /**
     * Optional row-tap callback; if it was never set, a tap on the row body does nothing.
     */
    private OnEventListener mOnEventListener;
    private OnLongEventListener mOnLongEventListener;
    private OnRefreshListener mOnRefreshListener;
    Context context;
    /**
     * Backing list read by getItemCount and onBindViewHolder; it starts empty, so the list shows
     * no rows until items are added.
     */
    private ArrayList<WorkerInfo> datas = new ArrayList<>();
    /**
     * One ServiceApi is shared by the approve buttons of all rows and is set up once in the
     * constructor.
     */
    ServiceApi serviceConnection;

    public AdapterWorkerListWaitConfirm(Activity context) {
        this.context = context;
        serviceConnection = new ServiceApi();
        // init runs before any row can be bound, so the approve click can post without further
        // setup.
        serviceConnection.init(context);
    }

    public void setOnEventListener(OnEventListener onEventListener) {
        mOnEventListener = onEventListener;
    }

    public void setOnLongEventListener(OnLongEventListener onLongEventListener) {
        mOnLongEventListener = onLongEventListener;
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        mOnRefreshListener = onRefreshListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Passing the parent with attachToRoot false gives the row its layout params while leaving
        // RecyclerView to attach the view itself.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.row_buddy5_wait_confirm, viewGroup, false);
        return new MyViewHolder(view);
    }

    public void add(WorkerInfo damage) {
        datas.add(damage);
        // notifyDataSetChanged rebinds every visible row, not only the new one, and the change is
        // not animated.
        notifyDataSetChanged();
    }
    public void remove(WorkerInfo damage) {
        // ArrayList.remove matches by equals and drops only the first match; if nothing matches,
        // the list is unchanged but every row is still redrawn.
        datas.remove(damage);
        notifyDataSetChanged();
    }

    public void addAll(ArrayList<WorkerInfo> damage) {
        datas.addAll(damage);
        notifyDataSetChanged();
    }

    public void clear() {
        datas.clear();
        notifyDataSetChanged();
    }

    public int size() {
        return datas.size();
    }

    public WorkerInfo getItem(int position) {
        // Throws IndexOutOfBoundsException when position is outside 0 to size() - 1.
        return datas.get(position);
    }


    @Override
    public void onBindViewHolder(final MyViewHolder viewHolder, final int position) {

        // The model is captured as final so that every click handler set below acts on this row's
        // worker.
        final WorkerInfo model = datas.get(position);

        // Views are recycled, so each visibility is set on both branches; otherwise a flag shown
        // for an earlier worker would carry over into this row.
        viewHolder.list.setVisibility(View.VISIBLE);
        viewHolder.viewFavorite.setVisibility(View.GONE);
        if (model.status_recommend2 == 1) {
            viewHolder.viewFavorite.setVisibility(View.VISIBLE);
        } else {
            viewHolder.viewFavorite.setVisibility(View.GONE);
        }

        viewHolder.imgCheck.setVisibility(View.GONE);
        // Calling equals on status_card, is_online, covid_vaccine and the other String fields
        // means they must not be null, or binding throws NullPointerException.
        if (model.status_card.equals("2")) {
            viewHolder.imgCheck.setVisibility(View.VISIBLE);
        } else {
            viewHolder.imgCheck.setVisibility(View.GONE);
        }

        viewHolder.viewOffLine.setVisibility(View.GONE);
        viewHolder.viewOnLine.setVisibility(View.GONE);
        if (model.is_online.equals("1")) {
            viewHolder.viewOnLine.setVisibility(View.VISIBLE);
        } else {
            viewHolder.viewOffLine.setVisibility(View.VISIBLE);
        }

        // Each bind builds a fresh hashtag adapter and Flexbox layout manager, so tags never carry
        // over from an earlier row; context must be an Activity for the cast to succeed.
        viewHolder.adapterHashtag = new AdapterHashtag((Activity) context);
        FlexboxLayoutManager gridLayoutManager = new FlexboxLayoutManager(context);
        viewHolder.list.setLayoutManager(gridLayoutManager);
        viewHolder.list.setAdapter(viewHolder.adapterHashtag);
        viewHolder.list.setNestedScrollingEnabled(true);
        viewHolder.adapterHashtag.clear();
        viewHolder.adapterHashtag.addAll(model.hashtag);

        if (!model.banner_all.isEmpty()) {
            // banner_all holds a path that is appended to Constants.HEAD_IMG to form the full
            // image URL.
            Picasso.get().load(Constants.HEAD_IMG + model.banner_all).into(viewHolder.imgAll);
        } else {
            // Cancelling the pending Picasso request stops an earlier row's banner from arriving
            // into this recycled view, and Glide then shows the placeholder drawable.
            Picasso.get().cancelRequest(viewHolder.imgAll);
            Glide.with(context).load("")
                    .placeholder(R.drawable.dot_background)
                    .into(viewHolder.imgAll);
        }

        if (!model.first_name.isEmpty()) {
            viewHolder.tvName.setText(model.first_name);
        }

        // The score is shown only when num_review is non-zero, formatted with one decimal and a
        // grouping separator; for example, 4.56 shows as "4.6". With no reviews it shows "-".
        double cost = model.score * 1.0;
        if (model.num_review != 0) {
            viewHolder.tvScore.setText(String.format("%,.1f", cost));
        } else {
            viewHolder.tvScore.setText("-");
        }

        // An empty weight or height shows as 0 with its unit, so "" gives "0 kg" and "165" gives
        // "165 cm".
        if (model.weight.isEmpty()) {
            viewHolder.tvKg.setText("0 kg");
        } else {
            viewHolder.tvKg.setText(model.weight + " kg");
        }

        if (model.height.isEmpty()) {
            viewHolder.tvCm.setText("0 cm");
        } else {
            viewHolder.tvCm.setText(model.height + " cm");
        }

        // Each missing measurement becomes "0" before the three are joined; for example, chest
        // "34", waist "" and hip "36" give "34-0-36".
        String shape_chest = "";
        if (model.shape_chest.isEmpty()) {
            shape_chest = "0";
        } else {
            shape_chest = model.shape_chest;
        }

        String shape_waist = "";
        if (model.shape_waist.isEmpty()) {
            shape_waist = "0";
        } else {
            shape_waist = model.shape_waist;
        }

        String shape_hip = "";
        if (model.shape_hip.isEmpty()) {
            shape_hip = "0";
        } else {
            shape_hip = model.shape_hip;
        }
        viewHolder.tvShape.setText(shape_chest + "-" + shape_waist + "-" + shape_hip);
        viewHolder.tvLocation.setText(model.province);

        // Values other than "0", "1" or "2" clear tvVac.
        if (model.covid_vaccine.equals("0")) {
            viewHolder.tvVac.setText(R.string.not_injected);
        } else if (model.covid_vaccine.equals("1")) {
            viewHolder.tvVac.setText(R.string.incomplete_injection);
        } else if (model.covid_vaccine.equals("2")) {
            viewHolder.tvVac.setText(R.string.injected);
        } else {
            viewHolder.tvVac.setText("");
        }

        viewHolder.tvRemark.setText(model.job_remark);

        // The remark block is shown only when job_remark has text.
        viewHolder.viewRemark.setVisibility(View.GONE);
        if (model.job_remark.isEmpty()) {
            viewHolder.viewRemark.setVisibility(View.GONE);
        } else {
            viewHolder.viewRemark.setVisibility(View.VISIBLE);
        }

        // job_price_type 1 and the default branch catch parse errors and then clear the text.
        // Type 2 also catches parse errors, so a non-numeric job_price keeps the offer label.
        if (model.job_price_type == 1) {
            try {
                String mCost = model.job_price;
                String formattedNumber = Utils.formatMoney42(Double.parseDouble(mCost));
                // Type 1 shows the formatted price followed by a trailing space.
                viewHolder.tvCost.setText("" + formattedNumber + " ");
            } catch (Exception e) {
                viewHolder.tvCost.setText("");
            }
        } else if (model.job_price_type == 2) {
            viewHolder.tvCost.setText(R.string.sisters_offer);
            // A job_price of exactly "0" leaves only the offer label; any other number replaces
            // the label with the formatted price in parentheses, for example "( 1,500 )" if
            // formatMoney42 groups thousands that way.
            if (!model.job_price.equals("0")) {
                try {
                    String mCost = model.job_price;
                    String formattedNumber = Utils.formatMoney42(Double.parseDouble(mCost));
                    viewHolder.tvCost.setText("( " + formattedNumber + " )");
                } catch (Exception e) {

                }
            }
        } else {
            try {
                String mCost = model.job_price;
                String formattedNumber = Utils.formatMoney42(Double.parseDouble(mCost));
                viewHolder.tvCost.setText(formattedNumber);
            } catch (Exception e) {
                viewHolder.tvCost.setText("");
            }
        }

        // cover is parsed only when reviews exist, and a bad value shows "-" on the gray
        // background. Below 20 the background is red, and 20 or more is green. For example, 19.6
        // displays as "20%" but is still red.
        if (model.num_review != 0) {
            try {
                double cover = Double.parseDouble(model.cover);
                // "%,.0f" rounds to a whole number with grouping, so 1234.4 shows as "1,234%".
                viewHolder.tvFace.setText(String.format("%,.0f", cover) + "%");
                if (cover < 20) {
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

        // The age from Utils.getAge is joined with "" to turn it into text for the view.
        viewHolder.tvAge.setText(Utils.getAge(model.birthdate) + "");

        viewHolder.imgMiss.setVisibility(View.GONE);
        // imgMiss is a LinearLayout, shown only when miss_appointment2 is 1.
        if (model.miss_appointment2 == 1) {
            viewHolder.imgMiss.setVisibility(View.VISIBLE);
        } else {
            viewHolder.imgMiss.setVisibility(View.GONE);
        }

        viewHolder.btnApprove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    // The request body carries the worker-entry id and the job id. JSONObject.put
                    // declares a checked JSONException, which the empty catch below absorbs, so a
                    // failed put leaves the tap with no effect.
                    JSONObject maps = new JSONObject();
                    maps.put("job_worker_id", model.job_workers_id);
                    maps.put("job_id", model.job_id);
                    // A successful check opens DialogChooseWorker, and a failed check opens
                    // DialogListUserBuddy, each given the same job id and worker-entry id as
                    // strings.
                    serviceConnection.post(true, Constants.URL_CHECK_BUDDY_BOARD, maps, new ServiceApi.CallBackListener() {
                        @Override
                        public void callback(String msg) {
                            DialogChooseWorker dialogFragment = new DialogChooseWorker();
                            dialogFragment.setJobId(model.job_id + "");
                            dialogFragment.setId(model.job_workers_id + "");
                            dialogFragment.show(((ActivityBoardDetailCustomer) context).getSupportFragmentManager(), "MyCustomFragment");
                        }

                        @Override
                        public void fail(String msg) {
                            DialogListUserBuddy dialogFragment = new DialogListUserBuddy();
                            dialogFragment.setJob_id(model.job_id + "");
                            dialogFragment.setJob_worker_id(model.job_workers_id + "");
                            dialogFragment.show(((ActivityBoardDetailCustomer) context).getSupportFragmentManager(), "MyCustomFragment");
                        }
                    });
                } catch (Exception e) {

                }
            }
        });
        // The second approve button makes no network call and passes only the worker-entry id to
        // its dialog.
        viewHolder.btnApprove1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogInterestedWorker dialogFragment = new DialogInterestedWorker();
                dialogFragment.setId(model.job_workers_id + "");
                dialogFragment.show(((ActivityBoardDetailCustomer) context).getSupportFragmentManager(), "MyCustomFragment");
            }
        });
        viewHolder.btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cancel dialog gets both ids as strings; all three dialogs use the same
                // fragment tag.
                DialogCancelWait dialogFragment = new DialogCancelWait();
                dialogFragment.setJobId(model.job_id+"");
                dialogFragment.setId(model.job_workers_id + "");
                dialogFragment.show(((ActivityBoardDetailCustomer) context).getSupportFragmentManager(), "MyCustomFragment");
            }
        });

        viewHolder.viewScore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The review screen gets the worker's user id, model.id, not the job-worker id, as
                // a String extra named "user_id".
                Intent i = new Intent(context, ActivityReviewWorker.class);
                i.putExtra("user_id", model.id + "");
                context.startActivity(i);
            }
        });

        // position is captured when the row is bound, so the listener receives the index this row
        // had at bind time.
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
            public boolean onLongClick(View view) {
                if (mOnLongEventListener != null) {
                    mOnLongEventListener.onEvent(position);
                }
                // Returning false leaves the long press unconsumed, so releasing the touch can
                // also fire the row's click listener.
                return false;
            }
        });

        try {
            // dis is shown in km with one decimal, so "12.34" gives "12.3km"; a null or
            // non-numeric value is caught and shows "- km".
            double dis = Double.parseDouble(model.dis) * 1;
            viewHolder.tvDistance.setText(String.format("%,.1f", dis) + "km");
        } catch (Exception e) {
            viewHolder.tvDistance.setText("- km");
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Looks up the row's views once, when the holder is created, so binding does not repeat
     * findViewById.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {

        /**
         * Replaced with a new instance on every bind.
         */
        public AdapterHashtag adapterHashtag;
        ImageView img1, img2, img3, img4, imgAll;
        TextView tvName, tvScore, tvKg, tvCm, tvShape, tvLocation, tvVac, tvRemark, tvCost, tvFace, tvAge, tvDistance;
        ImageView imgCheck;
        /**
         * Several clickable areas and badges are LinearLayouts, including btnApprove, btnCancel
         * and imgMiss, and the casts in the constructor must match the types in the layout.
         */
        LinearLayout viewRemark, viewFace, viewAge, viewScore, btnApprove, btnApprove1, btnCancel, viewOffLine, viewOnLine, viewFavorite, imgMiss;
        View view, line;
        RecyclerView list;

        private MyViewHolder(View itemView) {
            super(itemView);
            viewRemark = (LinearLayout) itemView.findViewById(R.id.viewRemark);
            viewAge = (LinearLayout) itemView.findViewById(R.id.viewAge);
            tvAge = (TextView) itemView.findViewById(R.id.tvAge);
            tvRemark = (TextView) itemView.findViewById(R.id.tvRemark);
            viewFace = (LinearLayout) itemView.findViewById(R.id.viewFace);
            tvFace = (TextView) itemView.findViewById(R.id.tvFace);
            viewScore = (LinearLayout) itemView.findViewById(R.id.viewScore);
            tvCost = (TextView) itemView.findViewById(R.id.tvCost);
            tvVac = (TextView) itemView.findViewById(R.id.tvVac);
            tvShape = (TextView) itemView.findViewById(R.id.tvShape);
            tvCm = (TextView) itemView.findViewById(R.id.tvCm);
            tvKg = (TextView) itemView.findViewById(R.id.tvKg);
            tvLocation = (TextView) itemView.findViewById(R.id.tvLocation);
            imgCheck = (ImageView) itemView.findViewById(R.id.imgCheck);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            view = itemView;
            tvScore = (TextView) itemView.findViewById(R.id.tvScore);
            btnCancel = (LinearLayout) itemView.findViewById(R.id.btnCancel);
            btnApprove = (LinearLayout) itemView.findViewById(R.id.btnApprove);
            btnApprove1 = (LinearLayout) itemView.findViewById(R.id.btnApprove1);
            img1 = (ImageView) itemView.findViewById(R.id.img1);
            img2 = (ImageView) itemView.findViewById(R.id.img2);
            img3 = (ImageView) itemView.findViewById(R.id.img3);
            img4 = (ImageView) itemView.findViewById(R.id.img4);
            imgAll = (ImageView) itemView.findViewById(R.id.imgAll);
            imgMiss = (LinearLayout) itemView.findViewById(R.id.imgMiss);
            tvDistance = (TextView) itemView.findViewById(R.id.tvDistance);
            viewOffLine = (LinearLayout) itemView.findViewById(R.id.viewOffLine);
            viewOnLine = (LinearLayout) itemView.findViewById(R.id.viewOnLine);
            viewFavorite = (LinearLayout) itemView.findViewById(R.id.viewFavorite);
            list = (RecyclerView) itemView.findViewById(R.id.list);
        }
    }

    /**
     * Receives the bound position of a tapped row.
     */
    public interface OnEventListener {
        void onEvent(int position);
    }

    /**
     * Receives the bound position of a long-pressed row; the adapter does not consume the long
     * press whatever this does.
     */
    public interface OnLongEventListener {
        void onEvent(int position);
    }

    /**
     * Takes no arguments and is only stored by setOnRefreshListener.
     */
    public interface OnRefreshListener {
        void onEvent();
    }

}

/*
 * Shows a list of WorkerInfo records as rows of the row_buddy5_wait layout and wires each row's
 * buttons to dialogs and a review screen. Callers fill the backing list through add, addAll,
 * remove and clear, and each of these makes RecyclerView rebind every row. onBindViewHolder then
 * copies one record's fields into the holder's views and attaches that record's click handlers.
 * The approve button first posts the job and worker ids through the ServiceApi made in the
 * constructor, and the reply decides which dialog opens. Row taps and long presses go to optional
 * caller listeners, keyed by the bound position.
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

import androidx.annotation.NonNull;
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

public class AdapterWorkerListWait extends RecyclerView.Adapter<AdapterWorkerListWait.MyViewHolder> {
    /**
     * Backing list for every row; positions passed to onBindViewHolder and getItem index straight
     * into it.
     */
    private ArrayList<WorkerInfo> datas = new ArrayList<>();
    /**
     * Optional; stays null until set, and the row click handler checks for null before calling it.
     */
    private OnEventListener mOnEventListener;
    private OnLongEventListener mOnLongEventListener;
    private OnRefreshListener mOnRefreshListener;
    /**
     * Shared by every row's approve button, so all check requests go through the one instance made
     * in the constructor.
     */
    ServiceApi serviceConnection;

    /**
     * Kept for Glide, for starting activities and for the dialog casts in the click handlers.
     */
    Context context;

    /**
     * The ServiceApi is made and initialised here, before any row can be bound, so the approve
     * handler never sees it uninitialised.
     */
    public AdapterWorkerListWait(Activity context) {
        this.context = context;
        serviceConnection = new ServiceApi();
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

    public interface OnEventListener {
        /**
         * Receives the adapter position the tapped row had when it was bound.
         */
        void onEvent(int position);
    }

    public interface OnLongEventListener {
        void onEvent(int position);
    }

    public interface OnRefreshListener {
        void onEvent();
    }

    /**
     * Looks up each child view once per inflated row, so later binds reuse the references instead
     * of searching the view tree again.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * Replaced with a new instance on every bind, so it always belongs to the row's current
         * record.
         */
        public AdapterHashtag adapterHashtag;

        View line, view;
        LinearLayout viewRemark, viewAge,viewFace,  viewScore, btnApprove,btnApprove1, btnCancel, viewOffLine, viewOnLine,viewFavorite,imgMiss;
        ImageView  imgCheck, imgAll, img1, img2, img3, img4;
        TextView tvScore, tvName,tvLocation, tvRemark, tvKg, tvCm, tvAge, tvFace, tvCost, tvShape,tvVac,tvDistance;


        RecyclerView list;




        private MyViewHolder(View v) {
            super(v);
            viewRemark = (LinearLayout) v.findViewById(R.id.viewRemark);
            viewAge = (LinearLayout) v.findViewById(R.id.viewAge);
            tvAge = (TextView) v.findViewById(R.id.tvAge);
            viewFace = (LinearLayout) v.findViewById(R.id.viewFace);
            tvFace = (TextView) v.findViewById(R.id.tvFace);
            viewScore = (LinearLayout) v.findViewById(R.id.viewScore);
            tvCost = (TextView) v.findViewById(R.id.tvCost);
            tvRemark= (TextView) v.findViewById(R.id.tvRemark);
            btnApprove = (LinearLayout) v.findViewById(R.id.btnApprove);
            btnApprove1 = (LinearLayout) v.findViewById(R.id.btnApprove1);
            btnCancel = (LinearLayout) v.findViewById(R.id.btnCancel);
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

            list = v.findViewById(R.id.list);


            // The whole row, kept so bind can attach the row-wide tap and long-press handlers to
            // it.
            view = v;
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The row is inflated with attachToRoot false because RecyclerView attaches it itself when
        // the holder is placed.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_buddy5_wait, viewGroup, false);
        return new MyViewHolder(view);
    }

    public void add(WorkerInfo object) {
        datas.add(object);
        notifyDataSetChanged();
    }

    /**
     * Removes only the first element equal to the argument; if none matches, the list is unchanged
     * but every row is still rebound.
     */
    public void remove(WorkerInfo object) {
        datas.remove(object);
        notifyDataSetChanged();
    }

    /**
     * The items are appended after the current ones, in the order of the given list; a null list
     * throws NullPointerException.
     */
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
     * An index outside 0 to size()-1 throws IndexOutOfBoundsException.
     */
    public WorkerInfo getItem(int po) {
        return datas.get(po);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder myViewHolder, final int position) {
        // Each branch below sets a view's visibility, text or background for the cases it covers,
        // because a recycled holder keeps the state of the row it showed before. The name leaves
        // the old value in place.
        final WorkerInfo model = datas.get(position);

        // The status_card, is_online, banner_all and other String fields read below must be
        // non-null, or binding throws NullPointerException.
        myViewHolder.list.setVisibility(View.VISIBLE);

        myViewHolder.viewFavorite.setVisibility(View.GONE);
        if(model.status_recommend2 == 1){
            myViewHolder.viewFavorite.setVisibility(View.VISIBLE);
        }else{
            myViewHolder.viewFavorite.setVisibility(View.GONE);
        }
        myViewHolder.imgCheck.setVisibility(View.GONE);
        if(model.status_card.equals("2")){
            myViewHolder.imgCheck.setVisibility(View.VISIBLE);
        }else{
            myViewHolder.imgCheck.setVisibility(View.GONE);
        }
        myViewHolder.viewOffLine.setVisibility(View.GONE);
        myViewHolder.viewOnLine.setVisibility(View.GONE);
        if(model.is_online.equals("1")){
            myViewHolder.viewOnLine.setVisibility(View.VISIBLE);
        }else{
            myViewHolder.viewOffLine.setVisibility(View.VISIBLE);
        }
        // A non-empty banner_all is appended to Constants.HEAD_IMG to form the address Picasso
        // loads into imgAll.
        if (!model.banner_all.isEmpty()) {

            Picasso.get()
                    .load(Constants.HEAD_IMG + model.banner_all)
                    .into(myViewHolder.imgAll);


        } else {
            // Cancelling first stops a Picasso load started for this view's previous record from
            // landing after the placeholder. Glide is then given an empty model, so dot_background
            // takes the place of the earlier picture.
            Picasso.get().cancelRequest(myViewHolder.imgAll);
            Glide
                    .with(context)
                    .load("")
                    .placeholder(R.drawable.dot_background)
                    .into(myViewHolder.imgAll);
        }






        // A fresh hashtag adapter and FlexboxLayoutManager are built on every bind, so tags from
        // the recycled row cannot carry over before model.hashtag is loaded.
        myViewHolder.adapterHashtag = new AdapterHashtag((Activity) context);
        final FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(context);


        myViewHolder.list.setLayoutManager(layoutManager);
        myViewHolder.list.setAdapter(myViewHolder.adapterHashtag);
        myViewHolder.list.setNestedScrollingEnabled(true);
        myViewHolder.adapterHashtag.clear();
        myViewHolder.adapterHashtag.addAll(model.hashtag);


        if (!model.first_name.isEmpty()) {
            myViewHolder.tvName.setText(model.first_name );
        }
        double multiplier = 1.0d;
        // The multiplier is 1.0, so scoreF equals model.score; with reviews, 4.56 shows as "4.6"
        // under the default locale's separators.
        double scoreF = multiplier * model.score;
        // With no reviews the score shows "-" whatever model.score holds.
        if(model.num_review != 0){
            myViewHolder.tvScore.setText(String.format("%,.1f", scoreF));
        }else{
            myViewHolder.tvScore.setText("-");
        }

        // An empty weight shows as "0 kg"; for example "55" shows as "55 kg". Height below follows
        // the same rule with "cm".
        if(model.weight.isEmpty()){
            myViewHolder.tvKg.setText("0 kg");
        }else{
            myViewHolder.tvKg.setText(model.weight + " kg");
        }

        if(model.height.isEmpty()){
            myViewHolder.tvCm.setText("0 cm");
        }else{
            myViewHolder.tvCm.setText(model.height + " cm");
        }
        String strChest,strWait,strHip;
        if(model.shape_chest.isEmpty()){
            strChest = "0";
        }else{
            strChest = model.shape_chest;
        }
        if(model.shape_waist.isEmpty()){
            strWait = "0";
        }else{
            strWait = model.shape_waist;
        }
        if(model.shape_hip.isEmpty()){
            strHip = "0";
        }else{
            strHip = model.shape_hip;
        }
        // Each empty measurement becomes "0", so chest "34", waist "" and hip "36" show as
        // "34-0-36".
        myViewHolder.tvShape.setText(strChest+"-"+strWait+"-"+strHip);
        myViewHolder.tvLocation.setText(model.province);
        // The vaccine text is set for the values "0", "1" and "2". Any other value clears it.
        if(model.covid_vaccine.equals("0")){
            myViewHolder.tvVac.setText(R.string.not_injected);
        }else if(model.covid_vaccine.equals("1")){
            myViewHolder.tvVac.setText(R.string.incomplete_injection);
        }else if(model.covid_vaccine.equals("2")){
            myViewHolder.tvVac.setText(R.string.injected);
        }else{
            myViewHolder.tvVac.setText("");
        }

        myViewHolder.tvRemark.setText(model.job_remark);

        // The remark text is always set above, but its container is shown only when job_remark is
        // non-empty.
        myViewHolder.viewRemark.setVisibility(View.GONE);
        if(model.job_remark.isEmpty()){
            myViewHolder.viewRemark.setVisibility(View.GONE);
        }else{
            myViewHolder.viewRemark.setVisibility(View.VISIBLE);
        }
        // When the price type is 1 or neither 1 nor 2, an unparsable job_price is swallowed and
        // the cost text is cleared. For type 2 the text starts as the offer string, and any
        // price other than "0" replaces it with the bracketed amount; a price that does not parse
        // keeps the offer string.
        if(model.job_price_type == 1){
            try {

                String priceCost = model.job_price;
                double price = Double.parseDouble(priceCost);
                myViewHolder.tvCost.setText(Utils.formatMoney42(price)+" " );
            }catch (Exception e){
                myViewHolder.tvCost.setText("");
            }
        }else if(model.job_price_type == 2){
            myViewHolder.tvCost.setText(R.string.sisters_offer);
            if(!model.job_price.equals("0")){
                try {
                    String priceCost = model.job_price;
                    double price = Double.parseDouble(priceCost);
                    myViewHolder.tvCost.setText("( "+Utils.formatMoney42(price)+" )");
                }catch (Exception e){}
            }
        }else{
            try {

                String priceCost = model.job_price;
                double price = Double.parseDouble(priceCost);
                myViewHolder.tvCost.setText(Utils.formatMoney42(price) );
            }catch (Exception e){
                myViewHolder.tvCost.setText("");
            }
        }

        // The cover value is parsed only when reviews exist, and an unparsable cover shows "-" on
        // the gray background. A value below 20 gets the red background, and 20 or more gets
        // green. For example, "19.6" shows "20%" but is still red, because the test uses the
        // unrounded value.
        if(model.num_review != 0){
            try {
                double facePrice = Double.parseDouble(model.cover);
                myViewHolder.tvFace.setText("" +String.format("%,.0f",  facePrice)+"%");
                if (facePrice < 20) {
                    myViewHolder.viewFace.setBackgroundResource(R.drawable.bg_rec_round_red4);
                } else {
                    myViewHolder.viewFace.setBackgroundResource(R.drawable.bg_rec_round_green4);
                }
            }catch (Exception e){
                myViewHolder.tvFace.setText("-");
                myViewHolder.viewFace.setBackgroundResource(R.drawable.bg_rec_round_gray2);
            }
        }else{
            myViewHolder.tvFace.setText("-");
            myViewHolder.viewFace.setBackgroundResource(R.drawable.bg_rec_round_gray2);
        }

        // Whatever Utils.getAge returns for the birthdate is turned into text by the string
        // concatenation.
        myViewHolder.tvAge.setText("" + Utils.getAge(model.birthdate));
        myViewHolder.imgMiss.setVisibility(View.GONE);
        if(model.miss_appointment2 == 1){
            myViewHolder.imgMiss.setVisibility(View.VISIBLE);
        }else{
            myViewHolder.imgMiss.setVisibility(View.GONE);
        }
        // Handlers are set again on every bind, so each one captures the model of the record now
        // in this row.
        myViewHolder.btnApprove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A JSONException while building the body is caught below, so in that case no
                    // request is sent and no dialog opens.
                    JSONObject maps = new JSONObject();
                    maps.put("job_worker_id", model.job_workers_id);
                    maps.put("job_id", model.job_id);
                    // Either callback opens a dialog on the hosting activity's fragment manager,
                    // and both pass job id, worker id, price and price type as strings. Success
                    // opens DialogChooseWorker, while fail opens DialogListUserBuddy.
                    serviceConnection.post(true, Constants.URL_CHECK_BUDDY_BOARD, maps, new ServiceApi.CallBackListener() {
                        @Override
                        public void callback(String object) {
                            DialogChooseWorker dialogFragment = new DialogChooseWorker();
                            dialogFragment.setJobId(""+model.job_id);
                            dialogFragment.setId(""+model.job_workers_id);
                            dialogFragment.setJobPrice(""+model.job_price);
                            dialogFragment.setJobPriceType(""+model.job_price_type);
                            // The cast requires the adapter's context to be an
                            // ActivityBoardDetailCustomer; any other activity throws
                            // ClassCastException when the dialog opens. The two other dialog
                            // buttons below keep the same rule.
                            dialogFragment.show(((ActivityBoardDetailCustomer)context).getSupportFragmentManager(),"MyCustomFragment");
                        }
                        @Override
                        public void fail(String object) {
                            DialogListUserBuddy dialogFragment = new DialogListUserBuddy();
                            dialogFragment.setJob_id(""+model.job_id);
                            dialogFragment.setJob_worker_id(""+model.job_workers_id);
                            dialogFragment.setJob_price(""+model.job_price);
                            dialogFragment.setJob_price_type(""+model.job_price_type);
                            dialogFragment.show(((ActivityBoardDetailCustomer)context).getSupportFragmentManager(),"MyCustomFragment");
                        }

                    });

                }catch (Exception e){
                }




            }
        });

        myViewHolder.btnApprove1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the worker entry id is handed over; unlike the approve path, no request is
                // made before the dialog opens.
                DialogInterestedWorker dialogFragment = new DialogInterestedWorker();
                dialogFragment.setId(""+model.job_workers_id);
                dialogFragment.show(((ActivityBoardDetailCustomer)context).getSupportFragmentManager(),"MyCustomFragment");

            }
        });

        myViewHolder.btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel dialog gets both the job id and the worker entry id, as strings.
                DialogCancelWait dialogFragment = new DialogCancelWait();
                dialogFragment.setJobId(""+model.job_id);
                dialogFragment.setId(""+model.job_workers_id);
                dialogFragment.show(((ActivityBoardDetailCustomer)context).getSupportFragmentManager(),"MyCustomFragment");

            }
        });
        myViewHolder.viewScore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the review screen for this worker, passing model.id as the string extra
                // "user_id".
                Intent i = new Intent(context, ActivityReviewWorker.class);
                i.putExtra("user_id", "" + model.id);

                context.startActivity(i);
            }
        });


        myViewHolder.view.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {

                // The position is the one captured when this row was bound.
                if (mOnEventListener != null) mOnEventListener.onEvent(position);

            }
        });

        myViewHolder.view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override

            public boolean onLongClick(View v) {


                if (mOnLongEventListener != null) mOnLongEventListener.onEvent(position);
                // Returning false leaves the long press unconsumed, so when the finger lifts, the
                // row's click handler above also runs.
                return false;
            }
        });
        try {
            double distanceMultiplier = 1.0d;
            // The multiplier is 1.0, so "3.456" shows as "3.5km". A null or unparsable dis throws
            // inside the try and shows "- km" instead.
            double scoreLat = distanceMultiplier * Double.parseDouble(model.dis);

            myViewHolder.tvDistance.setText(String.format("%,.1f", scoreLat) +"km");
        }catch (Exception e){
            myViewHolder.tvDistance.setText("- km");
        }

    }


    @Override
    public int getItemCount() {
        // Counts the backing list directly, so it changes as soon as add, remove, addAll or clear
        // run.
        return datas.size();
    }


}

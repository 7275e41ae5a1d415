/*
 * Binds timeline posts from an in-memory list into RecyclerView rows that show a post's text,
 * date, like and dislike counts and a photo preview, plus an optional loading row at the end for
 * paging. Callers fill the list with add, addAll or clear, and wrap a page fetch in addLoading and
 * removeLoading. During binding each row gets its actions. Like and dislike send a request through
 * one shared ServiceApi and, once its callback runs, update the same Post object in the list and
 * refresh. Delete asks for confirmation, posts a delete request and drops the post, and edit opens
 * ActivityUpDatePost with the post id. Taps and long presses on a row are passed to optional
 * listeners as the bound position.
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
import com.kr.okka.R;
import com.kr.okka.activity.ActivityUpDatePost;
import com.kr.okka.model.Post;
import com.kr.okka.utils.BlurTransformation;
import com.kr.okka.utils.Constants;
import com.kr.okka.utils.ServiceApi;
import com.kr.okka.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Post rows and the loading row share one holder class; getItemViewType decides which layout
 * onCreateViewHolder inflates for each position.
 */
public class AdapterPost extends RecyclerView.Adapter<AdapterPost.MyViewHolder> {

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder: 0 for the
     * trailing loading row and 1 for every post row.
     */
    private static final int VIEW_TYPE_LOADING = 0;
    private static final int VIEW_TYPE_NORMAL = 1;

    /**
     * True from addLoading until removeLoading; while set, getItemViewType treats the last item of
     * datas as the loading placeholder rather than a post.
     */
    private boolean isLoaderVisible = false;
    private OnEventListener mOnEventListener;
    private OnLongEventListener mOnLongEventListener;
    private OnRefreshListener mOnRefreshListener;
    /**
     * Backing list for every row, including the empty placeholder Post added by addLoading; each
     * mutator below changes it and then notifies the adapter.
     */
    private ArrayList<Post> datas ;
    Context context;
    /**
     * One request helper shared by the like, dislike and delete actions of all rows, initialised
     * once with the activity given to the constructor.
     */
    private ServiceApi serviceConnection;

    /**
     * The activity is kept as context and is used later for the delete dialog, string lookups,
     * starting ActivityUpDatePost and Glide loads.
     */
    public AdapterPost(Activity _context) {
        datas = new ArrayList<>();
        this.context = _context;

        serviceConnection = new ServiceApi();
        serviceConnection.init(_context);

    }

    /**
     * Receives the adapter position captured when the tapped row was bound.
     */
    public interface OnEventListener {
        void onEvent(int pos);
    }
    /**
     * Receives the adapter position captured when the long-pressed row was bound.
     */
    public interface OnLongEventListener {
        void onEvent(int pos);
    }
    public interface OnRefreshListener {
        void onEvent();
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

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Both branches build the same holder type, and findViewById leaves a field null for any
        // id the inflated layout lacks; any other view type returns null.
        switch (viewType) {
            case VIEW_TYPE_NORMAL:
                View v = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.row_post, viewGroup, false);
                return new MyViewHolder(v);

            case VIEW_TYPE_LOADING:
                View u = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.item_loading, viewGroup, false);
                return new MyViewHolder(u);

            default:
                return null;
        }
    }

    /**
     * Caches a row's child views once so binding does not search the view tree each time; view
     * keeps the whole row for tap and long-press handling.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvUnLike, tvLike , tvDate , tvDetail ;
        ImageView btnLike, btnUnLike;
        View view, line;
        ImageView img1;
        LinearLayout view1;
        LinearLayout btnDelete;
        LinearLayout btnEdit;

        private MyViewHolder(View itemView) {
            super(itemView);

            view1 = itemView.findViewById(R.id.view1);
            btnDelete = itemView.findViewById(R.id.btnDelete);
            btnEdit = itemView.findViewById(R.id.btnEdit);
            btnLike = itemView.findViewById(R.id.btnLike);
            btnUnLike = itemView.findViewById(R.id.btnUnLike);

            tvDetail = itemView.findViewById(R.id.tvDetail);
            tvUnLike = itemView.findViewById(R.id.tvUnLike);
            tvLike = itemView.findViewById(R.id.tvLike);
            tvDate = itemView.findViewById(R.id.tvDate);

            img1 = itemView.findViewById(R.id.img1);

            view = itemView;


        }
    }

    /**
     * Appends an empty Post as the placeholder and announces only that insertion; for example, 20
     * posts become 21 items and position 20 is inserted as a loading row.
     */
    public void addLoading() {
        isLoaderVisible = true;
        datas.add(new Post());

        notifyItemInserted(datas.size() - 1);
    }

    /**
     * Clears the flag first, then drops the last item, which is the placeholder when addLoading
     * made the latest append; getItem throws IndexOutOfBoundsException if datas is empty.
     */
    public void removeLoading() {
        isLoaderVisible = false;

        int position = datas.size() - 1;
        Post model = getItem(position);
        if (model != null) {
            datas.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * This and the following mutators refresh every row with notifyDataSetChanged rather than a
     * ranged notification.
     */
    public void add(Post r) {
        datas.add(r);
        notifyDataSetChanged();
    }

    /**
     * Removes by equals, so only the first matching Post goes; a post that is not in the list
     * leaves datas unchanged, but the list is still refreshed.
     */
    public void remove(Post r) {
        datas.remove(r);
        notifyDataSetChanged();
    }

    /**
     * Appends at the end. While isLoaderVisible is set, getItemViewType treats only the last item
     * as the loader, so removeLoading has to run first when a loader is showing.
     */
    public void addAll(ArrayList<Post> mc) {
        datas.addAll(mc);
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
     * Reads directly from datas, so a position outside the list throws IndexOutOfBoundsException.
     */
    public Post getItem(int pos) {
        return datas.get(pos);
    }

    /**
     * Example: with 10 posts and a loader, datas holds 11 items, so position 10 returns
     * VIEW_TYPE_LOADING and positions 0 to 9 return VIEW_TYPE_NORMAL.
     */
    @Override
    public int getItemViewType(int position) {
        if (isLoaderVisible) {
            return position == datas.size() - 1 ? VIEW_TYPE_LOADING : VIEW_TYPE_NORMAL;
        } else {
            return VIEW_TYPE_NORMAL;
        }
    }

    @Override
    public void onBindViewHolder( MyViewHolder viewHolder, int pos) {

        // The click handlers below capture this same Post instance, so their changes persist in
        // datas and show on the next bind.
        Post model = datas.get(pos);

        // Any exception while filling text and icons is swallowed, so the photo and listener steps
        // below still run for this row.
        try {
            viewHolder.tvDetail.setText(model.post_detail);

            viewHolder.tvLike.setText(model.cnt_like);
            viewHolder.tvUnLike.setText(model.cnt_unlike);

            viewHolder.tvDate.setText(Utils.dateConvert(model.updated_at));

            // Icons follow the model flags; the like and dislike handlers change these flags and
            // then refresh, which rebinds the icons.
            if(!model.is_like){
                viewHolder.btnLike.setImageResource(R.drawable.icn16_like_inactive);
            }else{
                viewHolder.btnLike.setImageResource(R.drawable.icn16_like_active);
            }

            if(!model.is_unlike){
                viewHolder.btnUnLike.setImageResource(R.drawable.icn16_dislike_inactive);
            }else{
                viewHolder.btnUnLike.setImageResource(R.drawable.icn16_dislike_active);
            }


        } catch (Exception e) {

        }


        try {
            // The photo area appears only when photos has at least one entry; only post_image is
            // loaded into img1, and photos is used just for its size.
            if (model.photos.size() > 0) {
                viewHolder.view1.setVisibility(View.VISIBLE);


                // The height in pixels depends on the photo count: 1 photo gives 1000, 2 or 3 give
                // 600, and 4 or more give 1400.
                if (model.photos.size() == 1) {
                    viewHolder.img1.getLayoutParams().height = 1000;
                } else if (model.photos.size() == 2) {
                    viewHolder.img1.getLayoutParams().height = 600;
                } else if (model.photos.size() == 3) {
                    viewHolder.img1.getLayoutParams().height = 600;
                } else if (model.photos.size() > 3) {
                    viewHolder.img1.getLayoutParams().height = 1400;
                }


                // Cancels any Glide request left on this recycled ImageView, so a blurred image
                // from an earlier binding cannot later land on this row.
                Glide.with(context).clear(viewHolder.img1);
                // post_type "1" loads the image unchanged through Picasso; every other type loads
                // through Glide, blurred, with a placeholder until it arrives.
                if (model.post_type.equals("1")) {
                    Picasso.get().load(Constants.HEAD_IMG + model.post_image).into(viewHolder.img1);
                } else {
                    Glide.with(context).load(Constants.HEAD_IMG + model.post_image)
                            .placeholder(R.drawable.dot_background)
                            .transform(new BlurTransformation(context))
                            .into(viewHolder.img1);
                }
            } else {
                viewHolder.view1.setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }


        viewHolder.btnLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pressing like on an already liked post sends nothing; this handler never
                // withdraws a like.
                if(model.is_like){
                    return;
                }

                // The body carries the post id and status 1 for like; the dislike handler sends -1
                // to the same URL.
                JSONObject maps = new JSONObject();
                try {
                    maps.put("timeline_id", model.id);
                    maps.put("status", 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Local state changes only inside callback; fail is empty, so on failure the post
                // and its counts stay as they were.
                serviceConnection.post(true, Constants.URL_LIKE_TIMELINE, maps, new ServiceApi.CallBackListener() {
                    @Override
                    public void callback(String response1) {

                        // The flag is set before the counts are parsed, so it stays true even if
                        // parsing below throws.
                        model.is_like = true;

                        // Switching from dislike to like moves one vote: for example, counts "5"
                        // and "3" become "6" and "2", and is_unlike is cleared.
                        if(model.is_unlike){

                            try {
                                // An empty count string is treated as zero; a non-numeric one
                                // makes parseInt throw, which is printed, and both counts stay
                                // unchanged.
                                if (model.cnt_like.isEmpty()) {
                                    model.cnt_like = "0";
                                }

                                if (model.cnt_unlike.isEmpty()) {
                                    model.cnt_unlike = "0";
                                }

                                int numberLike = Integer.parseInt(model.cnt_like);
                                int numberUnLike = Integer.parseInt(model.cnt_unlike);

                                model.cnt_like = "" + (numberLike + 1);
                                model.cnt_unlike = "" + (numberUnLike - 1);

                                viewHolder.tvLike.setText(model.cnt_like);
                                viewHolder.tvUnLike.setText(model.cnt_unlike);
                                model.is_unlike = false;

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }else{


                            // With no prior dislike only the like count rises; for example, ""
                            // becomes "1".
                            try {
                                if (model.cnt_like.isEmpty()) {
                                    model.cnt_like = "0";
                                }

                                int numberLike = Integer.parseInt(model.cnt_like);

                                model.cnt_like = "" + (numberLike + 1);

                                viewHolder.tvLike.setText(model.cnt_like);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        // Rebinds every row so the icons pick up the new is_like and is_unlike
                        // values.
                        notifyDataSetChanged();
                    }

                    @Override
                    public void fail(String response) {

                    }
                });

            }
        });

        viewHolder.btnUnLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Mirrors the like handler: a repeated dislike is ignored, and a dislike is never
                // withdrawn here.
                if(model.is_unlike){
                    return;
                }

                JSONObject maps = new JSONObject();
                try {
                    maps.put("timeline_id", model.id);
                    maps.put("status", -1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                serviceConnection.post(true, Constants.URL_LIKE_TIMELINE, maps, new ServiceApi.CallBackListener() {
                    @Override
                    public void callback(String response1) {

                        model.is_unlike = true;

                        // Switching from like to dislike moves one vote back: for example, counts
                        // "6" and "2" become "5" and "3", and is_like is cleared.
                        if(model.is_like){

                            try {
                                if (model.cnt_like.isEmpty()) {
                                    model.cnt_like = "0";
                                }

                                if (model.cnt_unlike.isEmpty()) {
                                    model.cnt_unlike = "0";
                                }

                                int numberLike = Integer.parseInt(model.cnt_like);
                                int numberUnLike = Integer.parseInt(model.cnt_unlike);

                                model.cnt_like = "" + (numberLike - 1);
                                model.cnt_unlike = "" + (numberUnLike + 1);

                                viewHolder.tvLike.setText(model.cnt_like);
                                viewHolder.tvUnLike.setText(model.cnt_unlike);
                                model.is_like = false;

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }else{

                            // With no prior like only the dislike count rises, with an empty
                            // string counted as zero.
                            try {
                                if (model.cnt_unlike.isEmpty()) {
                                    model.cnt_unlike = "0";
                                }

                                int numberUnLike = Integer.parseInt(model.cnt_unlike);

                                model.cnt_unlike = "" + (numberUnLike + 1);

                                viewHolder.tvUnLike.setText(model.cnt_unlike);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        notifyDataSetChanged();
                    }

                    @Override
                    public void fail(String response) {

                    }
                });



            }
        });

        viewHolder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for confirmation first; only the positive button sends the delete request,
                // and the negative button does nothing beyond closing the dialog.
                new AlertDialog.Builder(context)
                        .setMessage(context.getResources().getString(R.string.warn21))
                        .setPositiveButton(context.getResources().getString(R.string.okay), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                JSONObject maps = new JSONObject();
                                try {
                                    maps.put("timeline_id", model.id);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                serviceConnection.post(true, Constants.URL_DELETE_TIMELINE, maps, new ServiceApi.CallBackListener() {
                                    @Override
                                    public void callback(String response) {
                                        // Removes the Post captured at bind time by equals rather
                                        // than by position, then refreshes every row.
                                        datas.remove(model);
                                        notifyDataSetChanged();

                                    }

                                    @Override
                                    public void fail(String response) {

                                    }
                                });


                            }
                        })
                        .setNegativeButton(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        }).show();

            }
        });

        viewHolder.btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The edit screen receives only the post id, under the extra key "id".
                Intent i = new Intent(context, ActivityUpDatePost.class);
                i.putExtra("id",model.id);
                context.startActivity(i);
            }
        });

        // Passes the position captured at bind time; nothing happens when no listener is set.
        viewHolder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnEventListener != null) {
                    mOnEventListener.onEvent(pos);
                }
            }
        });

        viewHolder.view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (mOnLongEventListener != null) {
                    mOnLongEventListener.onEvent(pos);
                }
                // Returning false reports the long press as not consumed.
                return false;
            }
        });

    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

}

/*
 * Binds timeline posts from an in-memory list into row_post2 rows that show a post's text, date,
 * like and dislike counts and a photo preview, plus an optional loading row at the end for paging.
 * Callers fill the list with add, addAll or clear, and wrap a page fetch in addLoading and
 * removeLoading. Rows have no edit or delete actions. Instead, a lock icon and a blurred image
 * mark posts whose post_type is "2" and whose pay is "0". Like and dislike send requests through
 * one ServiceApi and, once the callback runs, adjust the bound Post and refresh the list.
 */
package com.kr.okka.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.kr.okka.R;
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
 * Post rows and the loading row share MyViewHolder; getItemViewType picks the layout to inflate.
 */
public class AdapterPost2 extends RecyclerView.Adapter<AdapterPost2.MyViewHolder> {

    private static final int VIEW_TYPE_LOADING = 0;
    private static final int VIEW_TYPE_NORMAL = 1;

    /**
     * Set by addLoading and cleared by removeLoading; while it is true, only the last item in
     * datas is rendered as the loading row.
     */
    private boolean isLoaderVisible = false;
    private OnEventListener mOnEventListener;
    private OnLongEventListener mOnLongEventListener;
    private OnRefreshListener mOnRefreshListener;
    /**
     * Holds every row's Post, including the empty placeholder appended by addLoading.
     */
    private ArrayList<Post> datas ;
    Context context;
    /**
     * Created once in the constructor and shared by the like and dislike requests of every row.
     */
    private ServiceApi serviceConnection;

    public AdapterPost2(Activity _context) {
        datas = new ArrayList<>();
        this.context = _context;

        serviceConnection = new ServiceApi();
        serviceConnection.init(_context);

    }

    public interface OnEventListener {
        void onEvent(int pos);
    }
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
        // Unknown view types return null; for the loading layout, findViewById yields null for any
        // id that layout lacks.
        switch (viewType) {
            case VIEW_TYPE_NORMAL:
                View v = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.row_post2, viewGroup, false);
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
     * imgLock is the only view this holder adds beyond the text, like and image views; view keeps
     * the whole row for tap handling.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvUnLike, tvLike , tvDate , tvDetail ;
        ImageView btnLike, btnUnLike;
        View view, line;
        ImageView img1;
        ImageView imgLock;

        LinearLayout view1;

        private MyViewHolder(View itemView) {
            super(itemView);

            imgLock = itemView.findViewById(R.id.imgLock);

            view1 = itemView.findViewById(R.id.view1);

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
     * Appends an empty Post and notifies only its insertion at the new last index, for example
     * index 15 when 15 posts are already present.
     */
    public void addLoading() {
        isLoaderVisible = true;
        datas.add(new Post());

        notifyItemInserted(datas.size() - 1);
    }

    /**
     * Drops whatever is last after clearing the flag, so it assumes addLoading made the latest
     * append; an empty list makes getItem throw.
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

    public void add(Post r) {
        datas.add(r);
        notifyDataSetChanged();
    }

    public void remove(Post r) {
        datas.remove(r);
        notifyDataSetChanged();
    }

    /**
     * Appends after any existing items; while the loader is shown, getItemViewType treats only the
     * last item as the loader, so removeLoading comes first.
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

    public Post getItem(int pos) {
        return datas.get(pos);
    }

    /**
     * Example: 5 posts plus a loader give size 6, so only position 5 is VIEW_TYPE_LOADING.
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

        // The click handlers capture this Post instance and change it in place, so datas reflects
        // their updates.
        Post model = datas.get(pos);

        // Exceptions while setting text and icons are swallowed so that binding continues with the
        // lock and photo steps.
        try {
            viewHolder.tvDetail.setText(model.post_detail);

            viewHolder.tvLike.setText(model.cnt_like);
            viewHolder.tvUnLike.setText(model.cnt_unlike);

            viewHolder.tvDate.setText(Utils.dateConvert(model.updated_at));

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

        // Reset to hidden first, because a recycled row may still show the lock from an earlier
        // post.
        viewHolder.imgLock.setVisibility(View.GONE);
        // The lock shows only for post_type "2" with pay "0"; type "1" and every other combination
        // keep it hidden.
        if (model.post_type.equals("1")){
            viewHolder.imgLock.setVisibility(View.GONE);
        }else if (model.post_type.equals("2") && model.pay.equals("0")){
            viewHolder.imgLock.setVisibility(View.VISIBLE);
        }else {
            viewHolder.imgLock.setVisibility(View.GONE);
        }

        try {
            if (model.photos.size() > 0) {
                viewHolder.view1.setVisibility(View.VISIBLE);


                // The height in pixels follows the photo count: 1 photo gives 1000, 2 or 3 give
                // 600, and more than 3 give 1400.
                if (model.photos.size() == 1) {
                    viewHolder.img1.getLayoutParams().height = 1000;
                } else if (model.photos.size() == 2) {
                    viewHolder.img1.getLayoutParams().height = 600;
                } else if (model.photos.size() == 3) {
                    viewHolder.img1.getLayoutParams().height = 600;
                } else if (model.photos.size() > 3) {
                    viewHolder.img1.getLayoutParams().height = 1400;
                }


                // Clears any pending Glide load on this recycled view so an earlier blurred
                // request cannot overwrite the new image.
                Glide.with(context).clear(viewHolder.img1);
                // Only the locked case (type "2" with pay "0") loads blurred through Glide; type
                // "1" and everything else load unblurred through Picasso.
                if (model.post_type.equals("1")) {
                    Picasso.get().load(Constants.HEAD_IMG + model.post_image).into(viewHolder.img1);
                } else if (model.post_type.equals("2") && model.pay.equals("0")){
                    Glide.with(context).load(Constants.HEAD_IMG + model.post_image)
                            .placeholder(R.drawable.dot_background)
                            .transform(new BlurTransformation(context))
                            .into(viewHolder.img1);
                }else {
                    Picasso.get().load(Constants.HEAD_IMG + model.post_image).into(viewHolder.img1);
                }
            } else {
                viewHolder.view1.setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }


        viewHolder.btnLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An already liked post sends no request, so a second tap cannot undo the like.
                if(model.is_like){
                    return;
                }

                // The request body is the post id with status 1; dislike uses -1 against the same
                // URL.
                JSONObject maps = new JSONObject();
                try {
                    maps.put("timeline_id", model.id);
                    maps.put("status", 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Nothing local changes until callback runs; fail is empty, so a failed request
                // leaves the flags and counts as they were.
                serviceConnection.post(true, Constants.URL_LIKE_TIMELINE, maps, new ServiceApi.CallBackListener() {
                    @Override
                    public void callback(String response1) {

                        // The flag is set before parsing, so a parse failure still leaves the post
                        // marked as liked.
                        model.is_like = true;

                        // If the post was disliked, one vote moves across: for example, "2" likes
                        // and "4" dislikes become "3" and "3".
                        if(model.is_unlike){

                            try {
                                // An empty count is read as "0"; non-numeric text makes parseInt
                                // throw, which is printed and leaves the counts as they were.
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


                            // With no earlier dislike only the like count grows, for example "7"
                            // to "8".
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

                        // Rebinds every row so the icon images reflect the updated flags.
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

                // Repeated dislikes are ignored, and this handler never withdraws a dislike.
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

                        // Set before parsing, for the same reason as is_like in the like handler.
                        model.is_unlike = true;

                        // A liked post switching to dislike moves one vote: for example, "3" and
                        // "3" become "2" and "4", and is_like is cleared.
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

                            // With no earlier like only the dislike count grows, with an empty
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

                        // Full refresh so both icons are rebound from the model flags.
                        notifyDataSetChanged();
                    }

                    @Override
                    public void fail(String response) {

                    }
                });



            }
        });

        // Hands the position captured at bind time to the listener, if one is set.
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
                // The long press is reported as not consumed.
                return false;
            }
        });

    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

}

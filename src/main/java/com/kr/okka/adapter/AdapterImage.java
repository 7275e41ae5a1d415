/*
 * Shows a grid or list of images from Image records, loading each imageUrl with Glide and offering
 * a per-row delete button behind a confirmation dialog. Items come in through add and addAll and
 * leave through remove, clear or the dialog. Every one of these paths calls notifyDataSetChanged
 * so the rows are rebound. Row taps and long presses are handed to the caller's listeners as
 * positions. The delete path edits only this adapter's list and calls no listener, so the owner
 * sees the result only through size() and getItem().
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

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.kr.okka.R;
import com.kr.okka.model.Image;

import java.util.ArrayList;

public class AdapterImage extends RecyclerView.Adapter<AdapterImage.MyViewHolder> {

    /**
     * Shared between the public mutators and the delete dialog; both change it and then notify.
     */
    private ArrayList<Image> datas = new ArrayList<Image>();
    private AdapterImage.OnEventListener mOnEventListener;
    private AdapterImage.OnLongEventListener mOnLongEventListener;
    private AdapterImage.OnRefreshListener mOnRefreshListener;
    /**
     * Must be an Activity, which the constructor enforces, because it is used both as Glide's
     * lifecycle owner and to build the AlertDialog.
     */
    Context context;

    public AdapterImage(Activity context) {
        this.context = context;
    }

    public void setOnEventListener(AdapterImage.OnEventListener mOnEventListener) {
        this.mOnEventListener = mOnEventListener;
    }

    public void setOnLongEventListener(AdapterImage.OnLongEventListener mOnLongEventListener) {
        this.mOnLongEventListener = mOnLongEventListener;
    }

    public void setOnRefreshListener(AdapterImage.OnRefreshListener mOnRefreshListener) {
        this.mOnRefreshListener = mOnRefreshListener;
    }


    public interface OnEventListener {
        void onEvent(int position);
    }
    public interface OnLongEventListener {
        void onEvent(int position);
    }
    public interface OnRefreshListener {
        void onEvent();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        View line;

        public ImageView img, btnDelete;
        View view;

        /**
         * Resolves the image and delete button once per inflated row_image view.
         */
        private MyViewHolder(View v) {
            super(v);
            img = v.findViewById(R.id.img);
            btnDelete = v.findViewById(R.id.btnDelete);
            view = v;
        }
    }

    public AdapterImage.MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The row is created unattached; RecyclerView places it in the parent.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_image, viewGroup, false);
        AdapterImage.MyViewHolder viewHolder = new AdapterImage.MyViewHolder(itemView);
        return viewHolder;
    }


    //ADD DATA TO ADAPTER
    public void add(Image damage) {
        datas.add(damage);
        notifyDataSetChanged();
    }
    //REMOVE ITEM TO ADAPTER
    public void remove(Image damage) {
        // Uses equals to find the item and removes only its first occurrence; an absent item
        // changes nothing.
        datas.remove(damage);
        notifyDataSetChanged();
    }

    //ADD ALL DATA TO ADAPTER
    public void addAll(ArrayList<Image> damages) {
        // Items are appended in order; passing null throws NullPointerException.
        datas.addAll(damages);
        notifyDataSetChanged();
    }

    //CLEAR ALL DATA TO ADAPTER
    public void clear() {
        datas.clear();
        notifyDataSetChanged();
    }

    //SIZE DATA TO ADAPTER
    public int size() {
        return  datas.size();
    }
    //GET ITEM FROM ADAPTER
    public Image getItem(int index) {
        // Valid indexes are 0 to size()-1; anything else throws IndexOutOfBoundsException.
        return  datas.get(index);
    }

    public void onBindViewHolder(final AdapterImage.MyViewHolder viewHolder, final int position) {
        // Glide shows the dot_background placeholder until imageUrl loads. Binding with the
        // Activity ties the request to that Activity's lifecycle, and loading into a reused
        // ImageView replaces the earlier request for that view.
        final Image model = datas.get(position);

        //SET IMAGE DATA
        Glide.with(context)
                .load(model.imageUrl)
                .placeholder(R.drawable.dot_background)
                .into(viewHolder.img);



        // Deletion is confirmed first; nothing is removed until the positive button is pressed.
        viewHolder.btnDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                new AlertDialog.Builder(context)
                    .setMessage(context.getResources().getString(R.string.warn21))
                    .setPositiveButton(context.getResources().getString(R.string.okay), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Removes the captured model rather than the bound position, so the
                            // right item goes even if the list shifted while the dialog was open.
                            datas.remove(model);
                            notifyDataSetChanged();
                        }
                    })
                    .setNegativeButton(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        // Cancel does nothing beyond the dialog closing.
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    }).show();
            }
        });



        viewHolder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnEventListener != null) {
                    // Gets the position from the last bind; notifyDataSetChanged after each change
                    // rebinds rows and keeps it current.
                    mOnEventListener.onEvent(position);
                }
            }
        });

        viewHolder.view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                if (mOnLongEventListener != null) {
                    mOnLongEventListener.onEvent(position);
                }

                // Returning false lets the normal click still fire after the long press.
                return false;
            }
        });


    }

    @Override
    public int getItemCount() {
        // Row count is the list size, so a list emptied by deletes shows nothing.
        return datas.size();
    }
}

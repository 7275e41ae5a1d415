/*
 * Feeds the auto image slider. renewItems swaps in a new list and notifies the slider, which then
 * asks getCount for the number of pages, creates page views in onCreateViewHolder and fills them
 * by position in onBindViewHolder. Images load through Glide, so loading is tied to the context
 * given to the constructor.
 */
package com.kr.okka.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.kr.okka.R;
import com.kr.okka.model.SliderItem;
import com.smarteist.autoimageslider.SliderViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The banner slides of a worker's profile. Each page shows one SliderItem's image.
 */
public class SliderAdapterExample extends SliderViewAdapter<SliderAdapterExample.SliderAdapterVH> {

    private Context context;
    /**
     * The list starts empty, so getCount is 0 and no page is bound until renewItems runs.
     */
    private List<SliderItem> mSliderItems = new ArrayList<>();

    public SliderAdapterExample(Context context) {
        this.context = context;
    }

    //REPLACE ALL DATA IN ADAPTER (a copy, so the caller may clear and refill its list)
    public void renewItems(List<SliderItem> sliderItems) {
        this.mSliderItems = new ArrayList<>(sliderItems);
        notifyDataSetChanged();
    }

    static class SliderAdapterVH extends SliderViewAdapter.ViewHolder {
        ImageView imageViewBackground;

        SliderAdapterVH(View itemView) {
            super(itemView);
            imageViewBackground = itemView.findViewById(R.id.iv_auto_image_slider);
        }
    }

    @Override
    public SliderAdapterVH onCreateViewHolder(ViewGroup parent) {
        // Inflated with attachToRoot false because the slider adds the page to its parent itself.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_slider_layout_item, parent, false);
        return new SliderAdapterVH(inflate);
    }

    @Override
    public void onBindViewHolder(SliderAdapterVH viewHolder, final int position) {
        // position lies in 0 to getCount() minus 1 of the list set by the last renewItems.
        SliderItem sliderItem = mSliderItems.get(position);
        Glide.with(context)
                .load(sliderItem.getImageUrl())
                .into(viewHolder.imageViewBackground);
    }

    @Override
    public int getCount() {
        return mSliderItems.size();
    }
}

// Stand-in for the auto image slider library (not served here): the pages a SliderView shows, made and bound like
// a RecyclerView adapter's rows.
package com.smarteist.autoimageslider;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class SliderViewAdapter<VH extends SliderViewAdapter.ViewHolder> {

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    private final List<Runnable> observers = new ArrayList<>();

    public abstract int getCount();

    /**
     * The slider here calls this once and rebinds that one holder for every page, while the
     * library can create several holders as pages are shown.
     */
    public abstract VH onCreateViewHolder(ViewGroup parent);

    public abstract void onBindViewHolder(VH viewHolder, int position);

    /** Tells the slider showing this adapter that its pages changed. */
    public final void notifyDataSetChanged() {
        for (Runnable observer : new ArrayList<>(observers)) {
            observer.run();
        }
    }

    void registerObserver(Runnable observer) {
        observers.add(observer);
    }

    void unregisterObserver(Runnable observer) {
        observers.remove(observer);
    }

    @SuppressWarnings("unchecked")
    void bindPage(ViewHolder holder, int position) {
        onBindViewHolder((VH) holder, position);
    }
}

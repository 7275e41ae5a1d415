// Stand-in for the auto image slider library (not served here): shows its adapter's pages one at a time, with a row
// of dots below them, and moves on by itself every scrollTimeInSec seconds while auto-cycling.
package com.smarteist.autoimageslider;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;

public class SliderView extends FrameLayout {

    public static final int AUTO_CYCLE_DIRECTION_BACKWARD = 0;
    public static final int AUTO_CYCLE_DIRECTION_FORWARD = 1;
    public static final int AUTO_CYCLE_DIRECTION_BACK_AND_FORTH = 2;

    public interface OnIndicatorClickListener {
        void onIndicatorClicked(int position);
    }

    private final FrameLayout page;
    private final LinearLayout indicator;
    private SliderViewAdapter<?> adapter;
    private SliderViewAdapter.ViewHolder holder;
    private final Runnable onDataChanged = this::showPages;
    private final Runnable cycle = this::cycle;
    private OnIndicatorClickListener onIndicatorClickListener;
    private int current;
    private boolean autoCycling;
    private boolean forward = true;
    private int autoCycleDirection = AUTO_CYCLE_DIRECTION_FORWARD;
    private int scrollTimeInSec = 2;
    private int indicatorSelectedColor = Color.WHITE;
    private int indicatorUnselectedColor = Color.GRAY;

    public SliderView(Context context) {
        this(context, null);
    }

    public SliderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SliderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Pages change here only by auto-cycling or by tapping a dot, while the library's slider
        // also lets the user swipe between pages.
        page = new FrameLayout(context);
        addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        indicator.setOrientation(LinearLayout.HORIZONTAL);
        int pad = dp(8);
        indicator.setPadding(pad, pad, pad, pad);
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    public void setSliderAdapter(SliderViewAdapter<?> adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterObserver(onDataChanged);
        }
        this.adapter = adapter;
        holder = null;
        current = 0;
        adapter.registerObserver(onDataChanged);
        showPages();
    }

    /**
     * This stub ignores the type, while the library animates the indicator dots in the chosen
     * style.
     */
    public void setIndicatorAnimation(IndicatorAnimationType type) {
    }

    /**
     * This stub ignores the animation, while the library applies the matching transition as pages
     * change.
     */
    public void setSliderTransformAnimation(SliderAnimations animation) {
    }

    public int getAutoCycleDirection() {
        return autoCycleDirection;
    }

    public void setAutoCycleDirection(int direction) {
        autoCycleDirection = direction;
    }

    public int getIndicatorSelectedColor() {
        return indicatorSelectedColor;
    }

    public void setIndicatorSelectedColor(int color) {
        indicatorSelectedColor = color;
        showIndicator();
    }

    public int getIndicatorUnselectedColor() {
        return indicatorUnselectedColor;
    }

    public void setIndicatorUnselectedColor(int color) {
        indicatorUnselectedColor = color;
        showIndicator();
    }

    public int getScrollTimeInSec() {
        return scrollTimeInSec;
    }

    public void setScrollTimeInSec(int seconds) {
        scrollTimeInSec = seconds;
    }

    public void setOnIndicatorClickListener(OnIndicatorClickListener listener) {
        onIndicatorClickListener = listener;
    }

    public void startAutoCycle() {
        autoCycling = true;
        removeCallbacks(cycle);
        postDelayed(cycle, scrollTimeInSec * 1000L);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoCycling) {
            startAutoCycle();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(cycle);
        super.onDetachedFromWindow();
    }

    private void cycle() {
        int count = adapter == null ? 0 : adapter.getCount();
        if (count > 1) {
            int step;
            if (autoCycleDirection == AUTO_CYCLE_DIRECTION_BACK_AND_FORTH) {
                if (current == count - 1) {
                    forward = false;
                } else if (current == 0) {
                    forward = true;
                }
                step = forward ? 1 : -1;
            } else {
                step = autoCycleDirection == AUTO_CYCLE_DIRECTION_BACKWARD ? -1 : 1;
            }
            current = (current + step + count) % count;
            showPages();
        }
        if (autoCycling) {
            postDelayed(cycle, scrollTimeInSec * 1000L);
        }
    }

    private void showPages() {
        int count = adapter == null ? 0 : adapter.getCount();
        if (count == 0) {
            current = 0;
            page.removeAllViews();
        } else {
            current = Math.max(0, Math.min(current, count - 1));
            if (holder == null) {
                holder = adapter.onCreateViewHolder(page);
            }
            if (holder.itemView.getParent() != page) {
                page.removeAllViews();
                page.addView(holder.itemView);
            }
            adapter.bindPage(holder, current);
        }
        showIndicator();
    }

    private void showIndicator() {
        int count = adapter == null ? 0 : adapter.getCount();
        indicator.removeAllViews();
        if (count < 2) {
            return;
        }
        for (int i = 0; i < count; i++) {
            final int position = i;
            View dot = new View(getContext());
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(i == current ? indicatorSelectedColor : indicatorUnselectedColor);
            dot.setBackground(shape);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(8), dp(8));
            params.setMargins(dp(3), 0, dp(3), 0);
            dot.setOnClickListener(v -> {
                current = position;
                showPages();
                if (onIndicatorClickListener != null) {
                    onIndicatorClickListener.onIndicatorClicked(position);
                }
            });
            indicator.addView(dot, params);
        }
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}

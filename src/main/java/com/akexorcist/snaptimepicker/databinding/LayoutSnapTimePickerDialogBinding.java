/*
 * Binds the snap time picker dialog layout to typed fields, so callers reach the cancel and
 * confirm buttons, the hour and minute lists, the title and time labels, the container, the
 * barrier and the selection area without looking views up by ID. Both inflate overloads build the
 * view tree from the layout and pass its root to bind. bind looks up each required child in a
 * fixed order and builds the immutable holder only after every lookup succeeds. The first view
 * that is not found ends the call with a NullPointerException naming that resource.
 */
package com.akexorcist.snaptimepicker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.akexorcist.snaptimepicker.R;

public final class LayoutSnapTimePickerDialogBinding implements ViewBinding {

    @NonNull
    public final Button buttonCancel;

    @NonNull
    public final Button buttonConfirm;

    /**
     * Kept private and exposed through getRoot, whose FrameLayout return type narrows the View
     * that ViewBinding declares.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final Barrier snapTimePickerBarrierBottom;

    @NonNull
    public final TextView textViewTimePrefix;

    @NonNull
    public final TextView textViewTimeSuffix;

    @NonNull
    public final TextView textViewTitle;

    @NonNull
    public final LinearLayout layoutTimeContainer;

    @NonNull
    public final RecyclerView recyclerViewHour;

    @NonNull
    public final RecyclerView recyclerViewMinute;

    @NonNull
    public final View viewSelectedValueArea;

    /**
     * Private, so instances come only from bind, which has already checked that every argument is
     * non-null.
     */
    private LayoutSnapTimePickerDialogBinding(
            @NonNull FrameLayout rootView,
            @NonNull Button buttonCancel,
            @NonNull Button buttonConfirm,
            @NonNull LinearLayout layoutTimeContainer,
            @NonNull RecyclerView recyclerViewHour,
            @NonNull RecyclerView recyclerViewMinute,
            @NonNull Barrier snapTimePickerBarrierBottom,
            @NonNull TextView textViewTimePrefix,
            @NonNull TextView textViewTimeSuffix,
            @NonNull TextView textViewTitle,
            @NonNull View viewSelectedValueArea
    ) {
        this.rootView = rootView;
        this.buttonCancel = buttonCancel;
        this.buttonConfirm = buttonConfirm;
        this.layoutTimeContainer = layoutTimeContainer;
        this.recyclerViewHour = recyclerViewHour;
        this.recyclerViewMinute = recyclerViewMinute;
        this.snapTimePickerBarrierBottom = snapTimePickerBarrierBottom;
        this.textViewTimePrefix = textViewTimePrefix;
        this.textViewTimeSuffix = textViewTimeSuffix;
        this.textViewTitle = textViewTitle;
        this.viewSelectedValueArea = viewSelectedValueArea;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutSnapTimePickerDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root gets no layout params derived from a parent and stays detached,
        // so the caller must attach it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutSnapTimePickerDialogBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // Attaching here would make inflate return the parent instead of the layout root, so
        // attachment is done by hand below. Passing the parent still lets the inflater create
        // layout params of the parent's type. If attachToParent is true and parent is null,
        // addView throws a NullPointerException.
        View root = inflater.inflate(R.layout.layout_snap_time_picker_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutSnapTimePickerDialogBinding bind(@NonNull View rootView) {
        // Holds the ID of the last lookup, so after a break it identifies exactly the view that
        // was missing.
        int id;
        // Any missing view breaks out of this block to the error path below, and the block ends in
        // a return, so the error path runs only after a break.
        missingId:
        {
            id = R.id.button_cancel;
            // findViewById searches the root and all its descendants. If the ID belongs to a view
            // of another class, the cast implied by the assignment throws ClassCastException
            // rather than reaching the null check.
            Button buttonCancel = rootView.findViewById(id);
            if (buttonCancel == null) {
                break missingId;
            }

            id = R.id.button_confirm;
            Button buttonConfirm = rootView.findViewById(id);
            if (buttonConfirm == null) {
                break missingId;
            }

            id = R.id.layout_time_container;
            LinearLayout layoutTimeContainer = rootView.findViewById(id);
            if (layoutTimeContainer == null) {
                break missingId;
            }

            id = R.id.recycler_view_hour;
            RecyclerView recyclerViewHour = rootView.findViewById(id);
            if (recyclerViewHour == null) {
                break missingId;
            }

            id = R.id.recycler_view_minute;
            RecyclerView recyclerViewMinute = rootView.findViewById(id);
            if (recyclerViewMinute == null) {
                break missingId;
            }

            id = R.id.snap_time_picker_barrier_bottom;
            Barrier snapTimePickerBarrierBottom = rootView.findViewById(id);
            if (snapTimePickerBarrierBottom == null) {
                break missingId;
            }

            id = R.id.text_view_time_prefix;
            TextView textViewTimePrefix = rootView.findViewById(id);
            if (textViewTimePrefix == null) {
                break missingId;
            }
            id = R.id.text_view_time_suffix;
            TextView textViewTimeSuffix = rootView.findViewById(id);
            if (textViewTimeSuffix == null) {
                break missingId;
            }

            id = R.id.text_view_title;
            TextView textViewTitle = rootView.findViewById(id);
            if (textViewTitle == null) {
                break missingId;
            }

            id = R.id.view_selected_value_area;
            View viewSelectedValueArea = rootView.findViewById(id);
            if (viewSelectedValueArea == null) {
                break missingId;
            }

            // The cast requires the layout root to be a FrameLayout, and any other root passed to
            // bind throws ClassCastException here.
            return new LayoutSnapTimePickerDialogBinding(
                    (FrameLayout) rootView,
                    buttonCancel,
                    buttonConfirm,
                    layoutTimeContainer,
                    recyclerViewHour,
                    recyclerViewMinute,
                    snapTimePickerBarrierBottom,
                    textViewTimePrefix,
                    textViewTimeSuffix,
                    textViewTitle,
                    viewSelectedValueArea
            );
        }
        // The numeric ID is turned into its resource name only on failure, giving a readable
        // message; for example, a missing hour list reports the name of recycler_view_hour.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

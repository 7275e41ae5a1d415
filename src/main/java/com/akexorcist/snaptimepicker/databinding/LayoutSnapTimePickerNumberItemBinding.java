/*
 * Binds the number item layout to a typed holder: a FrameLayout root that wraps a single TextView.
 * The holder is made either by inflating the layout or by binding an existing view. If the text
 * view is absent, a NullPointerException names its ID.
 */
package com.akexorcist.snaptimepicker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.akexorcist.snaptimepicker.R;

public final class LayoutSnapTimePickerNumberItemBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextView textViewNumber;

    private LayoutSnapTimePickerNumberItemBinding(
            @NonNull FrameLayout rootView,
            @NonNull TextView textViewNumber
    ) {
        this.rootView = rootView;
        this.textViewNumber = textViewNumber;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutSnapTimePickerNumberItemBinding inflate(
            @NonNull LayoutInflater inflater
    ) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutSnapTimePickerNumberItemBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // Always inflates detached, so the returned root is the item itself and not the parent.
        // Attachment happens below, and it throws when attachToParent is true but parent is null.
        View root = inflater.inflate(
                R.layout.layout_snap_time_picker_number_item,
                parent,
                false
        );
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutSnapTimePickerNumberItemBinding bind(@NonNull View rootView) {
        int id = R.id.textViewNumber;
        TextView textViewNumber = rootView.findViewById(id);
        if (textViewNumber == null) {
            final String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // The root must be a FrameLayout, or this cast throws ClassCastException.
        return new LayoutSnapTimePickerNumberItemBinding(
                (FrameLayout) rootView,
                textViewNumber
        );
    }
}

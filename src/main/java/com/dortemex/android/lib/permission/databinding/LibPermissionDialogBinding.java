/*
 * Holds typed references to the views of the lib_permission_dialog layout. inflate builds the view
 * tree without attaching it, adds it to the parent only when asked, and hands it to bind. bind
 * looks up each required child by id in a fixed order and builds the binding only when all six are
 * found. The root must be a JKRoundLinearLayout because bind casts it without a check, and a
 * missing child raises NullPointerException naming the first absent id.
 */
package com.dortemex.android.lib.permission.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortemex.android.lib.dialog.view.roundview.JKRoundLinearLayout;
import com.dortemex.android.lib.permission.R;

/**
 * A view binding class for rendering layout lib_permission_dialog.xml
 */
@SuppressWarnings("ALL")
public final class LibPermissionDialogBinding implements ViewBinding {
    @NonNull
    private final JKRoundLinearLayout rootView;

    @NonNull
    public final TextView btNeg;

    @NonNull
    public final TextView btPos;

    @NonNull
    public final Space gap;

    @NonNull
    public final LinearLayout lineV;

    @NonNull
    public final TextView tvMsg;

    @NonNull
    public final TextView tvTitle;

    private LibPermissionDialogBinding(@NonNull JKRoundLinearLayout rootView, @NonNull TextView btNeg,
            @NonNull TextView btPos, @NonNull Space gap, @NonNull LinearLayout lineV,
            @NonNull TextView tvMsg, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.btNeg = btNeg;
        this.btPos = btPos;
        this.gap = gap;
        this.lineV = lineV;
        this.tvMsg = tvMsg;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public JKRoundLinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LibPermissionDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent with attach false, so the returned root has no parent and the
        // caller must add it to a hierarchy.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LibPermissionDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params here, and attaching is done explicitly next, so
        // parent must be non-null when attachToParent is true or addView throws.
        View root = inflater.inflate(R.layout.lib_permission_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LibPermissionDialogBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first child view that is missing.
        int id;
        missingId: {
            id = R.id.btNeg;
            TextView btNeg = ViewBindings.findChildViewById(rootView, id);
            if (btNeg == null) {
                break missingId;
            }

            id = R.id.btPos;
            TextView btPos = ViewBindings.findChildViewById(rootView, id);
            if (btPos == null) {
                break missingId;
            }

            id = R.id.gap;
            Space gap = ViewBindings.findChildViewById(rootView, id);
            if (gap == null) {
                break missingId;
            }

            id = R.id.lineV;
            LinearLayout lineV = ViewBindings.findChildViewById(rootView, id);
            if (lineV == null) {
                break missingId;
            }

            id = R.id.tvMsg;
            TextView tvMsg = ViewBindings.findChildViewById(rootView, id);
            if (tvMsg == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the root view is not a JKRoundLinearLayout,
            // even when all six children were found.
            return new LibPermissionDialogBinding((JKRoundLinearLayout) rootView, btNeg, btPos, gap,
                    lineV, tvMsg, tvTitle);
        }
        // Only reached via break, with id holding the first id whose lookup returned null; for
        // example, if btPos is absent, btNeg was found and id is R.id.btPos.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Binds the two text views of the lib_permission_layout_snackbar_tip layout to typed fields.
 * inflate creates the view tree without attaching it, adds it to the parent when asked, and passes
 * it to bind. bind looks up the text view and then the title by id, and constructs the binding
 * only when both exist; otherwise it throws NullPointerException naming the first missing id. The
 * root is cast to LinearLayout.
 */
package com.dortemex.android.lib.permission.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortemex.android.lib.permission.R;
import com.dortemex.android.lib.uikit.textview.THTextView;

/**
 * A view binding class for rendering layout lib_permission_layout_snackbar_tip.xml
 */
@SuppressWarnings("ALL")
public final class LibPermissionLayoutSnackbarTipBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final THTextView tvLplstText;

    @NonNull
    public final THTextView tvLplstTitle;

    private LibPermissionLayoutSnackbarTipBinding(@NonNull LinearLayout rootView,
            @NonNull THTextView tvLplstText, @NonNull THTextView tvLplstTitle) {
        this.rootView = rootView;
        this.tvLplstText = tvLplstText;
        this.tvLplstTitle = tvLplstTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LibPermissionLayoutSnackbarTipBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LibPermissionLayoutSnackbarTipBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params only, and attaching is done explicitly next, which
        // needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.lib_permission_layout_snackbar_tip, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LibPermissionLayoutSnackbarTipBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first child view that is missing.
        int id;
        // The labelled block lets each failed lookup jump to the error path with id still set to
        // that view's id; finding both views falls through to the return.
        missingId: {
            id = R.id.tv_lplst_text;
            THTextView tvLplstText = ViewBindings.findChildViewById(rootView, id);
            if (tvLplstText == null) {
                break missingId;
            }

            id = R.id.tv_lplst_title;
            THTextView tvLplstTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvLplstTitle == null) {
                break missingId;
            }

            return new LibPermissionLayoutSnackbarTipBinding((LinearLayout) rootView, tvLplstText,
                    tvLplstTitle);
        }
        // For example, if only tv_lplst_title is missing, the text lookup succeeded and id is
        // R.id.tv_lplst_title, whose resource name goes into the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

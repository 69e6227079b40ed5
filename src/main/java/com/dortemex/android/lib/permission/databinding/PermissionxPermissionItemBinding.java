/*
 * Binds the icon and text of the permissionx_permission_item layout to typed fields. inflate
 * builds the layout without attaching it, adds it to the parent when requested, then calls bind.
 * bind finds permissionIcon before permissionText and constructs the binding only when both exist;
 * otherwise a NullPointerException carries the resource name of the first missing id. The root is
 * cast to LinearLayout without a check.
 */
package com.dortemex.android.lib.permission.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortemex.android.lib.permission.R;

/**
 * A view binding class for rendering layout permissionx_permission_item.xml
 */
@SuppressWarnings("ALL")
public final class PermissionxPermissionItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView permissionIcon;

    @NonNull
    public final TextView permissionText;

    private PermissionxPermissionItemBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView permissionIcon, @NonNull TextView permissionText) {
        this.rootView = rootView;
        this.permissionIcon = permissionIcon;
        this.permissionText = permissionText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PermissionxPermissionItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Null parent and no attach, so the root is returned detached and without parent-derived
        // layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PermissionxPermissionItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.permissionx_permission_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PermissionxPermissionItemBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first child view that is missing.
        int id;
        // Each null lookup breaks out with id set to that child's id, so the error below names the
        // first absent view rather than every missing one.
        missingId: {
            id = R.id.permissionIcon;
            ImageView permissionIcon = ViewBindings.findChildViewById(rootView, id);
            if (permissionIcon == null) {
                break missingId;
            }

            id = R.id.permissionText;
            TextView permissionText = ViewBindings.findChildViewById(rootView, id);
            if (permissionText == null) {
                break missingId;
            }

            // A root that is not a LinearLayout fails here with ClassCastException, after both
            // children were found.
            return new PermissionxPermissionItemBinding((LinearLayout) rootView, permissionIcon,
                    permissionText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Splits the requested permissions into those already granted and the rest, and asks the system
 * only for the rest. The request goes through one tagged InvisibleFragment, which later requests
 * reuse. The callback gets whether all were granted, plus the granted and denied lists.
 * Already-held permissions come first in granted, followed by newly granted ones in request order.
 */
package com.dortemex.android.lib.permission.request;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.dortemex.android.lib.permission.callback.RequestCallback;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * 一次权限申请：已授予的直接算通过；其余交给一个不可见的 Fragment 向系统申请，结果回调 RequestCallback。
 */
public class PermissionBuilder {

    private static final String FRAGMENT_TAG = "InvisibleFragment";

    private final FragmentActivity mActivity;
    private final List<String> mPermissions;

    public PermissionBuilder(FragmentActivity activity, List<String> permissions) {
        mActivity = activity;
        // 去重并保持顺序
        mPermissions = new ArrayList<>(new LinkedHashSet<>(permissions));
    }

    public void request(RequestCallback callback) {
        List<String> granted = new ArrayList<>();
        List<String> toRequest = new ArrayList<>();
        for (String permission : mPermissions) {
            if (ContextCompat.checkSelfPermission(mActivity, permission) == PackageManager.PERMISSION_GRANTED) {
                granted.add(permission);
            } else {
                toRequest.add(permission);
            }
        }
        // With nothing left to ask, the callback runs synchronously with an empty denied list, and
        // no fragment is added.
        if (toRequest.isEmpty()) {
            callback.onResult(true, granted, new ArrayList<>());
            return;
        }
        FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
        InvisibleFragment fragment = (InvisibleFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new InvisibleFragment();
            // Committing now attaches the fragment before requestNow launches on it. Allowing
            // state loss means the add doesn't throw after the activity has saved its state.
            fragmentManager.beginTransaction().add(fragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
        }
        fragment.requestNow(toRequest, (result) -> {
            List<String> denied = new ArrayList<>();
            for (String permission : toRequest) {
                // A permission that is missing from the result map counts as denied, the same as
                // one mapped to false.
                Boolean ok = result.get(permission);
                if (ok != null && ok) {
                    granted.add(permission);
                } else {
                    denied.add(permission);
                }
            }
            callback.onResult(denied.isEmpty(), granted, denied);
        });
    }
}

/*
 * Runs one system permission request at a time and hands the granted-or-not map back to the
 * callback given to requestNow. The launcher is registered when the fragment is constructed, and
 * requestNow stores the callback before launching.
 */
package com.dortemex.android.lib.permission.request;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

import java.util.List;
import java.util.Map;

/**
 * 无界面的 Fragment，只用来发起系统权限申请并接收结果。
 */
public class InvisibleFragment extends Fragment {

    private ActivityResultCallback<Map<String, Boolean>> mCallback;

    private final ActivityResultLauncher<String[]> mLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(), result -> {
                // The stored callback is cleared before it runs, so if that callback calls
                // requestNow again, the new callback is kept.
                ActivityResultCallback<Map<String, Boolean>> callback = mCallback;
                mCallback = null;
                if (callback != null) {
                    callback.onActivityResult(result);
                }
            });

    void requestNow(List<String> permissions, ActivityResultCallback<Map<String, Boolean>> callback) {
        mCallback = callback;
        mLauncher.launch(permissions.toArray(new String[0]));
    }
}

package com.dortemex.android.lib.permission.dialog;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;

import java.util.List;

/**
 * This is Rationale Dialog Fragment.
 */
@SuppressWarnings("unused")
public abstract class RationaleDialogFragment extends DialogFragment {


    /**
     * Called when fragment was created.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // super.onCreate runs first, so the fragment is fully created before dismiss() is called
        // on restore.
        super.onCreate(savedInstanceState);
        // A rationale dialog restored from saved state is dismissed immediately.
        if (savedInstanceState != null)
            dismiss();
    }

    /**
     * Get the positive button.
     *
     * @return the positive button instance.
     */
    @Nullable
    public abstract View getPositiveButton();

    /**
     * Get the negative button.
     *
     * @return the negative button instance.
     */
    @Nullable
    public abstract View getNegativeButton();

    /**
     * Get the permissions which need to request.
     *
     * @return the permissions which need to request.
     */
    @Nullable
    public abstract List<String> getPermissionsToRequest();

    /**
     * Helper method of sensors data
     * Called when the Fragment's visibility changes.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        // Each lifecycle override calls super first, then reports to FragmentTrackHelper.
        // Subclasses that override these must call super, or the tracking stops.
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    /**
     * Helper method of sensors data
     * Called when the Fragment is visible to the user.
     */
    @Override
    public void onResume() {
        // Paired with the pause report in onPause; keep both or neither.
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    /**
     * Helper method of sensors data
     * Called when the Fragment is no longer resumed.
     */
    @Override
    public void onPause() {
        // Counterpart of the resume report above.
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    /**
     * Helper method of sensors data
     * @param isVisibleToUser
     *            Set to true if this Fragment's UI is currently visible
     *            to the user (default), or false if it is not.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Still forwarded, so hosts that set this visibility hint keep being tracked.
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    /**
     * Helper method of sensors data
     * @param view
     *             The View returned by onCreateView(LayoutInflater, ViewGroup, Bundle).
     * @param savedInstanceState
     *             If not null, this fragment is being re-constructed from a previous saved state as given here.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The tracker receives the same view and saved state the framework passed in.
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }
}

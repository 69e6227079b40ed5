/*
 * Feeds a ViewPager from a caller-owned list of fragments: getCount reports the list size, or 0
 * for a null list, and getItem returns the entry at the asked index.
 */
package com.dortemex.android.business.checkcar.qualitycheck.crossqualitycheck.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the cross quality check reminder dialog: one fragment per reminder.
 */
public class CrossQualityCheckRemindPagerAdapter extends FragmentPagerAdapter {

    private final List<? extends Fragment> fragments;

    public CrossQualityCheckRemindPagerAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
        // This behavior keeps off-screen pages at STARTED, so a page's onResume runs only when it
        // becomes the page on screen.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }
}

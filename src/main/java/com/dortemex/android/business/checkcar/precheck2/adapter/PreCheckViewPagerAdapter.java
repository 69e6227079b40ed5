/*
 * Serves a fixed list of step fragments to a pager by position, keeping the caller's list rather
 * than a copy. A null list gives zero pages, so getItem is never called. Later changes to that
 * list show in getCount, but the pager notices them only after notifyDataSetChanged.
 */
package com.dortemex.android.business.checkcar.precheck2.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dortemex.android.business.checkcar.precheck2.fragment.PreCheckBaseFragment;

import java.util.List;

/**
 * The step pages of the pre-check detail, one page a fragment, in the order of the list.
 */
public class PreCheckViewPagerAdapter extends FragmentPagerAdapter {

    private final List<PreCheckBaseFragment> fragments;

    public PreCheckViewPagerAdapter(@NonNull FragmentManager fm, List<PreCheckBaseFragment> fragments) {
        super(fm);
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

/*
 * Serves fragments by index from the list given at construction. Titles come from a separately set
 * list, which may be shorter than the fragment list or absent.
 */
package com.dortemex.android.platform.tool.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager adapter over a fixed list of fragments; the optional titles name the pages for a tab strip
 * (a page without a title gets none).
 */
public class CustomFragmentPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;
    /**
     * Not final and may stay null. getPageTitle reads it on each call, so set it before the tab
     * strip asks for titles.
     */
    private List<String> title;

    public CustomFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        // With this behaviour only the visible page reaches RESUMED, and off-screen pages stay
        // STARTED.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
    }

    public void setTitle(List<String> title) {
        this.title = title;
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

    @Override
    public CharSequence getPageTitle(int position) {
        // Example: with three fragments and two titles, position 2 gets null instead of an
        // IndexOutOfBoundsException.
        return title != null && position < title.size() ? title.get(position) : null;
    }
}

/*
 * Serves the given fragments by position; the list reference is kept, so the page count follows
 * later changes to that list.
 */
package com.dranenex.barcode.generation.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dranenex.barcode.generation.base.PageFragment;

import java.util.ArrayList;

/**
 * Pager over the login screen's indicator pages.
 */
public class IndicatorPagerAdapter extends FragmentPagerAdapter {

    private final ArrayList<PageFragment> fragments;

    public IndicatorPagerAdapter(@NonNull FragmentManager fm, ArrayList<PageFragment> fragments) {
        // Only the visible page reaches RESUMED; neighbouring pages the pager keeps stop at
        // STARTED.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}

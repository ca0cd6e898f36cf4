/*
 * Serves a held list of fragments to a pager, one page per element in list order, with the list's
 * size as the page count.
 */
package com.lanvetix.comma.commaapartment.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * The pages of a tabbed screen, one fragment each.
 */
public class MainActivityAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> list;

    public MainActivityAdapter(FragmentManager fm, ArrayList<Fragment> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }
}

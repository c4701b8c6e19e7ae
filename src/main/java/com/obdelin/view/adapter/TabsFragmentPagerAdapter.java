package com.obdelin.view.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.obdelin.view.TabBottomView;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a ViewPager with a TabBottomView over them: each tab is a fragment class made with its
 * own arguments. notifyDataSetChanged also rebuilds the tab titles.
 */
public class TabsFragmentPagerAdapter extends FragmentPagerAdapter {
    private final TabBottomView tabView;
    private final ViewPager viewPager;
    private final List<String> titles = new ArrayList<String>();
    private final List<Class<?>> fragments = new ArrayList<Class<?>>();
    private final List<Bundle> args = new ArrayList<Bundle>();

    public TabsFragmentPagerAdapter(FragmentManager fm, TabBottomView tabView, ViewPager viewPager) {
        super(fm);
        this.tabView = tabView;
        this.viewPager = viewPager;
        viewPager.setAdapter(this);
    }

    /** tag names the tab; the fragment is made from fragment with args when its page is shown. */
    public void addTab(String title, String tag, Class<?> fragment, Bundle args) {
        titles.add(title);
        fragments.add(fragment);
        this.args.add(args);
    }

    @Override
    public Fragment getItem(int position) {
        return Fragment.instantiate(viewPager.getContext(), fragments.get(position).getName(), args.get(position));
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        tabView.setTabs(titles, viewPager);
    }
}

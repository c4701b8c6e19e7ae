/*
 * Supplies a ViewPager with one fragment per registered tab and keeps the tab strip in step with
 * it. The constructor wires the adapter to the pager and the pager to the strip, so both views
 * must exist first. addTab only records a TabInfo, and the pager builds each fragment from the
 * stored class name and arguments when it asks for that page.
 */
package com.obdelin.view.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.obdelin.model.TabInfo;
import com.obdelin.view.TabBottomView;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of fragments named by class, one per tab of the tab strip above the pager. The adapter
 * sets itself on the pager and the pager on the strip.
 */
public class TabsFragmentPagerAdapter extends FragmentPagerAdapter {
    private final List<TabInfo> tabs = new ArrayList<TabInfo>();
    private final TabBottomView tabView;
    private final ViewPager viewPager;

    public TabsFragmentPagerAdapter(FragmentManager fm, TabBottomView tabView, ViewPager viewPager) {
        super(fm);
        this.tabView = tabView;
        this.viewPager = viewPager;
        viewPager.setAdapter(this);
        tabView.setViewPager(viewPager);
    }

    public void addTab(String title, String tag, Class<? extends Fragment> clss, Bundle args) {
        tabs.add(new TabInfo(title, tag, clss, args));
    }

    @Override
    public Fragment getItem(int position) {
        TabInfo info = tabs.get(position);
        return Fragment.instantiate(viewPager.getContext(), info.clss.getName(), info.args);
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).title;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Tells the strip as well, so its tabs match getCount after tabs have been added.
        tabView.notifyDataSetChanged();
    }
}

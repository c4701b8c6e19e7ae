/*
 * Maps menu keys to ViewPager pages. The constructor walks the given map once, filling a list of
 * models plus key-to-position and position-to-key maps. getItem returns each model's existing
 * fragment, and setCurrent and getCurrentKey convert between keys and positions. All of that state
 * is private to this adapter.
 */
package com.obdelin.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.obdelin.model.MenuItemModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 底部菜单Tab栏 Pager Adapter
 */
public class VoicePagerAdapter extends FragmentPagerAdapter{
    private ArrayList<MenuItemModel> menuItemModelList = new ArrayList<MenuItemModel>();
    /** <key(menuKey), position> */
    private Map<String, Integer> indexMap = new LinkedHashMap<String, Integer>();
    /** <position, key(menuKey)> */
    private Map<Integer, String> keyMap = new LinkedHashMap<Integer, String>();
    private Map<String, MenuItemModel> menuItemModelMap= null;

    public VoicePagerAdapter(FragmentManager fm, Map<String, MenuItemModel> fragmentMap) {
        super(fm);
        menuItemModelMap = fragmentMap;
        int i = 0;
        // Each key gets the next position starting at 0, so the map's iteration order becomes page
        // order and getCount equals the map's size at construction.
        for(String key : fragmentMap.keySet()) {
            menuItemModelList.add(fragmentMap.get(key));
            indexMap.put(key, i);
            keyMap.put(i, key);
            i++;
        }
    }

    @Override
    public Fragment getItem(int position) {
        return menuItemModelList.get(position).getFragment();
    }

    @Override
    public int getCount() {
        return menuItemModelList.size();
    }

    /**
     * Set current item by Key（viewPager.setCurrentItem）
     */
    public void setCurrent(ViewPager viewPager, String key) {
        for(String keyTemp : indexMap.keySet()) {
            if(keyTemp.equals(key)) {
                // Moves only when the page differs, and passes false so the switch happens without
                // smooth scrolling.
                if(viewPager.getCurrentItem() != indexMap.get(keyTemp)) {
                    viewPager.setCurrentItem(indexMap.get(keyTemp), false);
                }
                break;
            }
        }
    }

    /**
     * Get Key by Position
     */
    public String getCurrentKey(int index) {
        // Null for any index outside the positions assigned in the constructor.
        return keyMap.get(index);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

}

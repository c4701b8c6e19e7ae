package com.quaviro.sled.activity.home;

import android.os.Bundle;

import com.obdelin.model.MenuItemModel;
import com.quaviro.ewtplat.R;
import com.quaviro.sled.activity.JMTTabActivity;

/**
 * Test host of the home tab until the app's MainActivity is written: the app's tab host with the
 * home tab added as MainActivity adds its tabs.
 */
public class HomeTabHost extends JMTTabActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addTab(new MenuItemModel("首页", R.drawable.e_home_n, R.drawable.e_home_p, HOME_KEY, EHomePageFragment.class));
    }
}

/*
 * Tab host activity. On every resume, before the base onResume runs, it offers the app upgrade
 * alert built from the shared update info and then asks the application to run its lock check.
 */
package com.quaviro.sled.activity;

import android.os.Bundle;

import com.quaviro.sled.CommonStatic;
import com.quaviro.sled.JMTApplication;
import com.quaviro.util.AppUpgradeManager;
import com.obdelin.activity.TabActivity;

public class JMTTabActivity extends TabActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        onFromHome();
        checkLock();
        super.onResume();
    }

    protected void onFromHome() {
        checkUpgrade();
    }

    private void checkUpgrade() {
        AppUpgradeManager.tryShowAlert(CommonStatic.appUpdateInfoModel);
    }

    @Override
    public void setCurrentTab(String tabKey) {
        super.setCurrentTab(tabKey);
    }

    protected void checkLock() {
        // The flag is always true here, so every resume reaches JMTApplication.checkLock().
        boolean needGestureLock = true;
        if (needGestureLock) JMTApplication.checkLock();
    }

}

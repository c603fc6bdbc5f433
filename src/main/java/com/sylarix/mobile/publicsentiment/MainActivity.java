/*
 * Main screen with five bottom tabs, added in the order browse, analysis, warning, report and me.
 * Push intents are handled in two places: onPostCreate passes the launch intent, and onNewIntent
 * passes any intent delivered to the running activity. An update check runs after creation. Back
 * must be pressed twice within two seconds to leave. Read data is saved on every pause.
 */
package com.sylarix.mobile.publicsentiment;

import android.content.Intent;
import android.os.Bundle;

import com.sylarix.mobile.base.app.GXBottomTabActivity;
import com.sylarix.mobile.publicsentiment.fragment.AnalysisFragment;
import com.sylarix.mobile.publicsentiment.fragment.BrowseFragment;
import com.sylarix.mobile.publicsentiment.fragment.MeFragment;
import com.sylarix.mobile.publicsentiment.fragment.ReportTabFragment;
import com.sylarix.mobile.publicsentiment.fragment.WarningFragment;
import com.sylarix.mobile.publicsentiment.utils.AppUpdateUtils;
import com.sylarix.mobile.publicsentiment.utils.PushUtils;
import com.sylarix.mobile.publicsentiment.utils.ReadUtils;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends GXBottomTabActivity {

    @Override
    public List<BottomTabItem> createBottomTabItems() {
        List<BottomTabItem> bottomTabItems = new ArrayList<>();
        bottomTabItems.add(new BottomTabItem.Builder(R.mipmap.tabbar_browse_normal)
                .selectedIcon(R.mipmap.tabbar_browse_pressed)
                .fragment(new BrowseFragment())
                .build());
        bottomTabItems.add(new BottomTabItem.Builder(R.mipmap.tabbar_analysis_normal)
                .selectedIcon(R.mipmap.tabbar_analysis_pressed)
                .fragment(new AnalysisFragment())
                .build());
        bottomTabItems.add(new BottomTabItem.Builder(R.mipmap.tabbar_warning_normal)
                .selectedIcon(R.mipmap.tabbar_warning_pressed)
                .fragment(new WarningFragment())
                .build());
        bottomTabItems.add(new BottomTabItem.Builder(R.mipmap.tabbar_report_normal)
                .selectedIcon(R.mipmap.tabbar_report_pressed)
                .fragment(new ReportTabFragment())
                .build());
        bottomTabItems.add(new BottomTabItem.Builder(R.mipmap.tabbar_me_normal)
                .selectedIcon(R.mipmap.tabbar_me_pressed)
                .fragment(new MeFragment())
                .build());

        return bottomTabItems;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // The new intent is passed directly because getIntent still returns the launch intent
        // here.
        PushUtils.openPush(this, intent);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Placed after super.onPostCreate so push handling runs once creation has finished.
        PushUtils.openPush(this, getIntent());

        AppUpdateUtils.check(this);
    }

    /**
     * Starting at 0 makes the first back press always show the toast, since the current time is
     * far above 2000.
     */
    private long exitTime = 0;

    @Override
    public void onBackPressed() {
        // Example: a press at t shows the toast; a second press at t+1500 gives 1500, which is not
        // above 2000, so the app exits; a press at t+2500 instead shows the toast again and
        // restarts the window.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            exitTime = System.currentTimeMillis();
            App.showToast(this, "再按一次退出程序");
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        // Saved before super.onPause so read records persist whenever the screen leaves the
        // foreground.
        ReadUtils.saveAll();

        super.onPause();
    }
}

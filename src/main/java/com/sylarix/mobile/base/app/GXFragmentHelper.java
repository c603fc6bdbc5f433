/*
 * Shows one fragment at a time in a container: it adds all of them hidden up front, then swaps
 * which one is shown. mLastIndex records the visible fragment and starts at -1, before the first
 * setCurrentFragment call.
 */
package com.sylarix.mobile.base.app;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

/**
 * 切换fragment效果
 */
public class GXFragmentHelper {

    private FragmentManager mFragmentManager;
    private List<Fragment> mFragments;

    private int mLastIndex = -1;

    public GXFragmentHelper(FragmentManager fragmentManager, int containerId, List<Fragment> fragments) {

        this.mFragmentManager = fragmentManager;
        // Keeps the caller's list itself, so indices refer to whatever that list holds at the time
        // of use.
        this.mFragments = fragments;

        setup(containerId, fragments);
    }

    private void setup(int containerId, List<Fragment> fragments) {

        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        for(Fragment fragment : fragments) {
            // All fragments are added and hidden in one transaction, so none shows until
            // setCurrentFragment is called.
            transaction.add(containerId, fragment).hide(fragment);
        }
        transaction.commit();
    }

    /**
     * 获取当前显示的Fragment
     */
    public Fragment getCurrentFragment() {
        // Returns null until the first setCurrentFragment call.
        return mLastIndex >= 0 ? mFragments.get(mLastIndex) : null;
    }

    /**
     * 切换指定fragment
     */
    public void setCurrentFragment(int index) {

        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        if(mLastIndex >= 0) {
            transaction.hide(mFragments.get(mLastIndex));
        }
        // An out-of-range index throws here, before commit, and leaves mLastIndex unchanged.
        transaction.show(mFragments.get(index));
        transaction.commit();

        // Updated right after commit, which only schedules the transaction and does not run it at
        // once.
        mLastIndex = index;
    }
}

/*
 * Feeds a ViewPager from a list of Pager entries, each holding a page title, a fragment class and
 * an argument Bundle, built through Pager.Builder. The adapter keeps the caller's list, so
 * getCount, getItem and getPageTitle all index into that same list, and position n always maps to
 * the n-th Pager.
 */
package com.sylarix.mobile.base.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager的Fragment Adapter, 每页由Pager描述
 */
public class GXFragmentPagerAdapter extends FragmentPagerAdapter {

    private final Context mContext;
    /**
     * Held as passed in, not copied, and must not be null, since getCount calls size on it.
     */
    private final List<Pager> mPagers;

    public GXFragmentPagerAdapter(FragmentManager fm, Context context, List<Pager> pagers) {
        super(fm);
        mContext = context;
        mPagers = pagers;
    }

    @Override
    public Fragment getItem(int position) {
        // Called only when the page's fragment is not already in the fragment manager.
        Pager pager = mPagers.get(position);
        // Fragment.instantiate creates the fragment by class name through reflection and sets
        // mArgs as its arguments, so each page class needs a public no-argument constructor.
        return Fragment.instantiate(mContext, pager.mFragmentClass.getName(), pager.mArgs);
    }

    @Override
    public int getCount() {
        return mPagers.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mPagers.get(position).mTitle;
    }

    /**
     * 一页的标题、Fragment类和参数
     */
    public static class Pager {

        private String mTitle;
        private Class<? extends Fragment> mFragmentClass;
        private Bundle mArgs;

        public Pager(Builder builder) {
            mTitle = builder.mTitle;
            mFragmentClass = builder.mFragmentClass;
            mArgs = builder.mArgs;
        }

        public static class Builder {

            private String mTitle; //标题
            private Class<? extends Fragment> mFragmentClass; //fragment类
            private Bundle mArgs; //fragment参数

            public Builder(String title) {
                mTitle = title;
            }

            /** 页面fragment类 */
            public Builder fragment(Class<? extends Fragment> fragmentClass) {
                // Must be called before build(), since getItem calls getName on this class.
                this.mFragmentClass = fragmentClass;
                return this;
            }

            /** fragment参数 */
            public Builder args(Bundle args) {
                this.mArgs = args;
                return this;
            }

            public Pager build() {
                return new Pager(this);
            }
        }
    }
}

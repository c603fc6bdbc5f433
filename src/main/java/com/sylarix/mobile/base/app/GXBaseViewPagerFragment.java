/*
 * Pairs a ViewPager with a SlidingTabLayout after the parent's view setup and fills the pager from
 * the subclass's createPagers. The page fragments are managed by the child fragment manager. Tab
 * selection comes back to this fragment through two hooks that do nothing by default.
 */
package com.sylarix.mobile.base.app;

import android.support.v4.view.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.sylarix.mobile.base.R;
import com.sylarix.mobile.base.adapter.GXFragmentPagerAdapter;

import java.util.List;

/**
 * 基础的viewpager+tablayout
 */
public abstract class GXBaseViewPagerFragment extends GXBaseFragment implements OnTabSelectListener {

    protected GXFragmentPagerAdapter mPagerAdapter;
    protected ViewPager mViewPager;
    protected SlidingTabLayout mTabLayout;

    @Override
    public void initViews() {
        super.initViews();

        initViewPager();
    }

    public void initViewPager() {
        // The child fragment manager ties the pages to this fragment's lifecycle rather than the
        // activity's.
        mPagerAdapter = new GXFragmentPagerAdapter(getChildFragmentManager(), getContext(), createPagers());
        mViewPager = $(R.id.view_pager);
        mViewPager.setAdapter(mPagerAdapter);
        mTabLayout = $(R.id.tab_layout);
        // Attached only after the pager has its adapter, since the tabs are built from the pager's
        // pages.
        mTabLayout.setViewPager(mViewPager);
        mTabLayout.setOnTabSelectListener(this);
    }

    public abstract List<GXFragmentPagerAdapter.Pager> createPagers();

    @Override
    public void onTabSelect(int position) {

    }

    @Override
    public void onTabReselect(int position) {

    }
}

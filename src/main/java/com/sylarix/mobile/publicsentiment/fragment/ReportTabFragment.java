/*
 * Hosts two report lists in a ViewPager under a segmented tab bar. Both pages use ReportFragment
 * and differ only in the report type put in their arguments. Page changes move the tab and tab
 * taps move the pager, so either control keeps the other in step.
 */
package com.sylarix.mobile.publicsentiment.fragment;

import android.support.v4.view.ViewPager;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.sylarix.mobile.base.adapter.GXFragmentPagerAdapter;
import com.sylarix.mobile.base.app.GXBaseFragment;
import com.sylarix.mobile.base.utils.BundleUtils;
import com.sylarix.mobile.publicsentiment.R;

import java.util.Arrays;
import java.util.List;

public class ReportTabFragment extends GXBaseFragment implements OnTabSelectListener {

    /**
     * Indexes must line up with the pager order in createPagers, since the pager and the tabs pass
     * positions to each other unchanged.
     */
    private static final String[] TITLES = {"日报", "周报"};

    private ViewPager mViewPager;
    private SegmentTabLayout mTabLayout;
    private GXFragmentPagerAdapter mPagerAdapter;

    @Override
    public int layoutResId() {
        return R.layout.fragment_report_tab;
    }

    @Override
    public void initViews() {
        super.initViews();
        initViewPager();
    }

    private List<GXFragmentPagerAdapter.Pager> createPagers() {
        return Arrays.asList(
                new GXFragmentPagerAdapter.Pager.Builder(TITLES[0]).fragment(ReportFragment.class)
                        .args(BundleUtils.forPair(ReportFragment.K_REPORT_TYPE, ReportFragment.TYPE_DAY))
                        .build(),
                new GXFragmentPagerAdapter.Pager.Builder(TITLES[1]).fragment(ReportFragment.class)
                        .args(BundleUtils.forPair(ReportFragment.K_REPORT_TYPE, ReportFragment.TYPE_WEEK))
                        .build()
        );
    }

    private void initViewPager() {
        // The child fragment manager is used because the report pages are nested inside this
        // fragment.
        mPagerAdapter = new GXFragmentPagerAdapter(getChildFragmentManager(), getContext(), createPagers());
        mViewPager = $(R.id.view_pager);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mTabLayout.setCurrentTab(position);
            }
        });

        // setTabData receives the same TITLES array, so the tab count matches the two pagers.
        mTabLayout = $(R.id.tab_layout);
        mTabLayout.setTabData(TITLES);
        mTabLayout.setOnTabSelectListener(this);
    }

    @Override
    public void onTabSelect(int position) {
        mViewPager.setCurrentItem(position);
    }

    @Override
    public void onTabReselect(int position) {
    }
}

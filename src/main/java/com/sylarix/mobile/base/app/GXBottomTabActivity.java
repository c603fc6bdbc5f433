/*
 * Builds a bottom tab bar from the list the subclass returns in createBottomTabItems; each tab
 * switches a fragment in the fragment_content container. Each BottomTabItem, made with its
 * Builder, carries a TabEntity with the icons and title, plus the fragment to show. initViews
 * builds the tabs after the parent setup, and selecting or reselecting a tab hides its badge.
 * Other methods select a tab, show a count badge, or flip the bar's visibility.
 */
package com.sylarix.mobile.base.app;

import android.support.v4.app.Fragment;
import android.view.View;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.sylarix.mobile.base.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 统一处理BottomTab
 */
public abstract class GXBottomTabActivity extends GXBaseActivity implements OnTabSelectListener {

    protected CommonTabLayout mTabLayout;

    @Override
    public int layoutResId() {
        return R.layout.activity_bottom_tab;
    }

    @Override
    public void initViews() {
        super.initViews();
        initTabLayout();
    }

    public void initTabLayout() {
        //初始化tab和fragment
        List<BottomTabItem> items = createBottomTabItems();
        ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
        ArrayList<Fragment> fragments = new ArrayList<>();
        // Splits the items into two lists kept in the same order, so tab i always shows fragment
        // i.
        for(BottomTabItem item : items) {
            tabEntities.add(item.mTabEntity);
            fragments.add(item.mFragment);
        }

        mTabLayout = $(R.id.bottom_tab_layout);
        // Passing the activity and container id lets the tab layout switch fragments itself; this
        // class keeps no fragment state of its own.
        mTabLayout.setTabData(tabEntities, this, R.id.fragment_content, fragments);
        mTabLayout.setOnTabSelectListener(this);
    }

    /**
     * 设置当前选中tab
     */
    public void setCurrentTab(int index) {
        mTabLayout.setCurrentTab(index);
    }

    /**
     * 显示Tab小红点
     */
    public void showTabBadge(int index, int count) {
        // Shrinks the badge text to size 10 before showing the count at that tab index.
        mTabLayout.getMsgView(index).setTextSize(10f);
        mTabLayout.showMsg(index, count);
    }

    /**
     * 隐藏或显示tab view
     */
    public void toggleTab() {
        // isShown is also false when an ancestor is hidden, and in that case this sets the bar
        // visible.
        mTabLayout.setVisibility(mTabLayout.isShown() ? View.GONE : View.VISIBLE);
    }

    /**
     * 创建tab和fragment
     */
    public abstract List<BottomTabItem> createBottomTabItems();

    @Override
    public void onTabSelect(int position) {
        mTabLayout.hideMsg(position); //隐藏小红点
    }

    @Override
    public void onTabReselect(int position) {
        // Reselecting clears the badge the same way, so any tap on a tab removes it.
        mTabLayout.hideMsg(position);
    }

    public static class BottomTabItem {

        private TabEntity mTabEntity;
        private Fragment mFragment;

        public BottomTabItem(Builder builder) {
            // A Builder with no selectedIcon call gives 0 for the selected icon, and one with no
            // title gives null.
            mTabEntity = new TabEntity(builder.mTitle, builder.mIconResId, builder.mSelectedIconResId);
            // Stays null if fragment was never called on the Builder.
            mFragment = builder.mFragment;
        }

        public static class Builder {

            private int mIconResId; //图片资源id
            private int mSelectedIconResId; //选中图片资源id
            private String mTitle; //显示文字
            private Fragment mFragment; //fragment

            /**
             * The unselected icon is the only required value; the other fields are set through
             * optional chained setters.
             */
            public Builder(int iconResId) {
                mIconResId = iconResId;
            }

            /** 选中底部Tab图片 */
            public Builder selectedIcon(int selectedIconResId) {
                this.mSelectedIconResId = selectedIconResId;
                return this;
            }

            /** 底部Tab标题 */
            public Builder title(String title) {
                this.mTitle = title;
                return this;
            }

            /** 底部Tab对应的fragment */
            public Builder fragment(Fragment fragment) {
                this.mFragment = fragment;
                return this;
            }

            public BottomTabItem build() {
                // Calling build twice gives two items that hold the same Fragment instance.
                return new BottomTabItem(this);
            }
        }
    }

    /**
     * Fixed CustomTabEntity that holds the values passed in; the plain icon maps to the unselected
     * getter and the other icon to the selected getter.
     */
    public static class TabEntity implements CustomTabEntity {

        private String mTitle;
        private int mIconRes;
        private int mSelectedIconRes;

        public TabEntity(String title, int iconRes, int selectedIconRes) {
            mTitle = title;
            mIconRes = iconRes;
            mSelectedIconRes = selectedIconRes;
        }

        @Override
        public String getTabTitle() {
            return mTitle;
        }

        @Override
        public int getTabSelectedIcon() {
            return mSelectedIconRes;
        }

        @Override
        public int getTabUnselectedIcon() {
            return mIconRes;
        }
    }
}

// Stand-in for FlycoTabLayout (not served by any registry): tabs with icon, title and badge; may switch fragments.
package com.flyco.tablayout;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.widget.MsgView;

import java.util.ArrayList;
import java.util.List;

public class CommonTabLayout extends TabStrip {

    private final List<CustomTabEntity> mEntities = new ArrayList<>();
    private final List<ImageView> mIconViews = new ArrayList<>();
    private final List<TextView> mTitleViews = new ArrayList<>();
    private final List<MsgView> mMsgViews = new ArrayList<>();
    private FragmentManager mFragmentManager;
    private List<Fragment> mFragments;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * An empty list is accepted here and leaves no tabs, unlike FlycoTabLayout, which throws
     * IllegalStateException for a null or empty list.
     */
    public void setTabData(ArrayList<CustomTabEntity> tabEntities) {
        removeAllViews();
        mEntities.clear();
        mIconViews.clear();
        mTitleViews.clear();
        mMsgViews.clear();
        for (CustomTabEntity entity : tabEntities) {
            mEntities.add(entity);
            addTab(createTab(entity));
        }
        setCurrentTab(Math.min(mCurrentTab, Math.max(tabEntities.size() - 1, 0)));
    }

    /** 同时在containerViewId中显示选中tab对应的fragment */
    public void setTabData(ArrayList<CustomTabEntity> tabEntities, FragmentActivity activity,
                           int containerViewId, ArrayList<Fragment> fragments) {
        mFragmentManager = activity.getSupportFragmentManager();
        mFragments = fragments;
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (!fragment.isAdded()) {
                transaction.add(containerViewId, fragment);
            }
            if (i != mCurrentTab) {
                transaction.hide(fragment);
            }
        }
        transaction.commit();
        setTabData(tabEntities);
    }

    @Override
    public void setCurrentTab(int index) {
        super.setCurrentTab(index);
        if (mFragments != null) {
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            for (int i = 0; i < mFragments.size(); i++) {
                if (i == index) {
                    transaction.show(mFragments.get(i));
                } else {
                    transaction.hide(mFragments.get(i));
                }
            }
            transaction.commit();
        }
    }

    public ImageView getIconView(int tab) {
        return mIconViews.get(tab);
    }

    public MsgView getMsgView(int tab) {
        return mMsgViews.get(tab);
    }

    /** 显示小红点: num大于0时显示数字，否则只显示圆点 */
    public void showMsg(int tab, int num) {
        MsgView msgView = mMsgViews.get(tab);
        int size = num > 0 ? dp(16) : dp(8);
        msgView.setMinWidth(size);
        msgView.setMinHeight(size);
        msgView.getLayoutParams().height = size;
        msgView.setPadding(num > 0 ? dp(4) : 0, 0, num > 0 ? dp(4) : 0, 0);
        msgView.setText(num > 0 ? (num > 99 ? "99+" : String.valueOf(num)) : "");
        msgView.setVisibility(View.VISIBLE);
    }

    public void hideMsg(int tab) {
        mMsgViews.get(tab).setVisibility(View.GONE);
    }

    @Override
    protected void updateTab(int position, boolean selected) {
        CustomTabEntity entity = mEntities.get(position);
        // 选中与未选中图标相同时不重设，保留调用方自行换上的图标
        if (entity.getTabSelectedIcon() != entity.getTabUnselectedIcon()) {
            // When the selected and unselected icons are equal, this stub leaves the icon
            // untouched, so an icon set through getIconView survives; FlycoTabLayout sets the icon
            // on every selection change.
            mIconViews.get(position).setImageResource(
                    selected ? entity.getTabSelectedIcon() : entity.getTabUnselectedIcon());
        }
        mTitleViews.get(position).setTextColor(selected ? COLOR_SELECTED : COLOR_UNSELECTED);
    }

    private View createTab(CustomTabEntity entity) {
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        ImageView iconView = new ImageView(getContext());
        iconView.setImageResource(entity.getTabUnselectedIcon());
        content.addView(iconView, new LinearLayout.LayoutParams(dp(24), dp(24)));
        TextView titleView = createTitleView(entity.getTabTitle());
        titleView.setTextSize(12);
        titleView.setTextColor(COLOR_UNSELECTED);
        content.addView(titleView);

        MsgView msgView = new MsgView(getContext());
        msgView.setTextSize(10);
        msgView.setVisibility(View.GONE);
        FrameLayout.LayoutParams msgParams = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, dp(16), Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        msgParams.leftMargin = dp(24);
        msgParams.topMargin = dp(2);

        FrameLayout tab = new FrameLayout(getContext());
        tab.addView(content, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        tab.addView(msgView, msgParams);
        mIconViews.add(iconView);
        mTitleViews.add(titleView);
        mMsgViews.add(msgView);
        return tab;
    }
}

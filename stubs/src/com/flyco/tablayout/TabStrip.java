// Stand-in for FlycoTabLayout (not served by any registry): the row of equal tabs the three layouts share.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.OnTabSelectListener;

abstract class TabStrip extends LinearLayout {

    static final int COLOR_SELECTED = Color.parseColor("#2196F3");
    static final int COLOR_UNSELECTED = Color.parseColor("#888888");

    protected int mCurrentTab;
    private OnTabSelectListener mListener;

    /**
     * The attrs reach only LinearLayout and no tab attributes are read, so the colours stay fixed,
     * while the library's tab layouts read their tl_ attributes.
     */
    TabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mListener = listener;
    }

    /** 选中tab，不回调监听 */
    public void setCurrentTab(int index) {
        mCurrentTab = index;
        for (int i = 0; i < getChildCount(); i++) {
            updateTab(i, i == index);
        }
    }

    /** 点击tab: 新tab先选中再回调onTabSelect，当前tab回调onTabReselect */
    protected void addTab(View tab) {
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = indexOfChild(v);
                if (position != mCurrentTab) {
                    setCurrentTab(position);
                    if (mListener != null) {
                        mListener.onTabSelect(position);
                    }
                } else if (mListener != null) {
                    mListener.onTabReselect(position);
                }
            }
        });
    }

    protected TextView createTitleView(CharSequence title) {
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setText(title);
        return textView;
    }

    protected int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    protected abstract void updateTab(int position, boolean selected);
}

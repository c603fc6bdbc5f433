// Stand-in for FlycoTabLayout (not served by any registry): a segmented row of text tabs.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class SegmentTabLayout extends TabStrip {

    public SegmentTabLayout(Context context) {
        this(context, null);
    }

    public SegmentTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable border = new GradientDrawable();
        border.setStroke(dp(1), COLOR_SELECTED);
        border.setCornerRadius(dp(4));
        setBackground(border);
    }

    /**
     * An empty array gives an empty strip here, unlike FlycoTabLayout, which throws
     * IllegalStateException for null or empty titles.
     */
    public void setTabData(String[] titles) {
        removeAllViews();
        for (String title : titles) {
            TextView titleView = createTitleView(title);
            titleView.setPadding(dp(12), dp(4), dp(12), dp(4));
            addTab(titleView);
        }
        setCurrentTab(Math.min(mCurrentTab, Math.max(titles.length - 1, 0)));
    }

    /** 选中段填充主色、白字，其余透明、主色字 */
    @Override
    protected void updateTab(int position, boolean selected) {
        TextView titleView = (TextView) getChildAt(position);
        titleView.setTextColor(selected ? Color.WHITE : COLOR_SELECTED);
        titleView.setBackgroundColor(selected ? COLOR_SELECTED : Color.TRANSPARENT);
    }
}

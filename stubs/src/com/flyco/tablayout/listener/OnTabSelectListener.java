// Stand-in for FlycoTabLayout (not served by any registry): told when a tab is tapped.
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {

    /** 点击了另一个tab */
    void onTabSelect(int position);

    /** 再次点击当前tab */
    void onTabReselect(int position);
}

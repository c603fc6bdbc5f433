/*
 * Declares the hooks a screen implements for its layout and menu ids, incoming Bundle and views.
 */
package com.sylarix.mobile.base.app;

import android.os.Bundle;

public interface GXLayoutInterface {

    /** 设置layout布局 */
    int layoutResId();

    /** 初始化item menu */
    int menuResId();

    /** 初始化其他数据 */
    void initBundle(Bundle data);

    /** 初始化布局 */
    void initViews();
}

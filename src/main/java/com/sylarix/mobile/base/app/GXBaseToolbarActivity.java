/*
 * Installs a toolbar, wrapped in GXToolbarDelegate, as the support action bar after the parent's
 * view setup. It routes title and navigation icon changes to that delegate.
 */
package com.sylarix.mobile.base.app;

import android.support.v7.app.ActionBar;
import android.view.View;

import com.sylarix.mobile.base.R;
import com.sylarix.mobile.base.http.GXRequest;

import java.util.List;

/**
 * 封装Toolbar基本操作
 */
public abstract class GXBaseToolbarActivity extends GXBaseRequestActivity {

    private GXToolbarDelegate mToolbarDelegate;

    @Override
    public void initViews() {
        super.initViews();

        initToolbar();
    }

    public void initToolbar() {
        mToolbarDelegate = new GXToolbarDelegate($(R.id.toolbar_layout));
        setSupportActionBar(mToolbarDelegate.getToolbar());
        // setDisplayOptions replaces every display flag with home-as-up alone, which turns off the
        // action bar's own title so titles go through the delegate; the next line can then turn
        // home-as-up off again.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);
        getSupportActionBar().setDisplayHomeAsUpEnabled(isShowHomeAsUp());
    }

    @Override
    public void setTitle(CharSequence title) {
        // Goes to the delegate, which exists only after initToolbar; calling this earlier fails on
        // a null delegate.
        mToolbarDelegate.setTitle(title);
    }

    public void setNavigationIcon(int resId, View.OnClickListener clickListener) {
        mToolbarDelegate.setNavigationIcon(resId, clickListener);
    }

    /**
     * 子类复写是否显示回退按钮
     */
    public boolean isShowHomeAsUp() {
        return true;
    }

    @Override
    public List<GXRequest> initRequest() {
        return null;
    }

}

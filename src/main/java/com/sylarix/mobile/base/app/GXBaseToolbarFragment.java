/*
 * Builds the fragment's toolbar through GXToolbarDelegate after the parent's view setup. It
 * inflates a menu onto the toolbar when menuResId returns a positive id. Menu clicks are forwarded
 * to the fragment's onOptionsItemSelected, and the title and navigation icon setters go to the
 * delegate.
 */
package com.sylarix.mobile.base.app;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.sylarix.mobile.base.R;
import com.sylarix.mobile.base.http.GXRequest;

import java.util.List;

/**
 * 封装Toolbar基本操作
 */
public abstract class GXBaseToolbarFragment extends GXBaseRequestFragment {

    private GXToolbarDelegate mToolbarDelegate;

    @Override
    public void initViews() {
        super.initViews();

        initToolbar();
    }

    public void initToolbar() {
        mToolbarDelegate = new GXToolbarDelegate($(R.id.toolbar_layout));
        int menuResId = menuResId();
        // Resource ids are positive, so a 0 from menuResId means no menu is set up.
        if(menuResId > 0) {
            mToolbarDelegate.setupMenu(menuResId, new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Reuses the fragment's standard menu callback, so subclasses handle toolbar
                    // items in onOptionsItemSelected as usual.
                    return onOptionsItemSelected(item);
                }
            });
        }
    }

    public void setTitle(int resId) {
        // Needs initToolbar to have run, since the delegate is created there.
        mToolbarDelegate.setTitle(resId);
    }

    public void setTitle(CharSequence title) {
        mToolbarDelegate.setTitle(title);
    }

    public void setNavigationIcon(int resId, View.OnClickListener clickListener) {
        mToolbarDelegate.setNavigationIcon(resId, clickListener);
    }

    @Override
    public List<GXRequest> initRequest() {
        return null;
    }
}

/*
 * Base activity that runs a fixed startup order, intent extras first, then the layout from
 * layoutResId, then initViews, and builds the options menu from menuResId. The toolbar home button
 * is handled as back, and $ finds a view already cast to the caller's type.
 */
package com.sylarix.mobile.base.app;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.sylarix.mobile.base.utils.L;

/**
 * 自定义Activity基类
 */
public abstract class GXBaseActivity extends AppCompatActivity implements GXLayoutInterface {

    /**
     * Simple name of the runtime subclass, so each screen logs under its own name.
     */
    protected final String TAG = this.getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras are read before the layout is set, so initViews can use them.
        initBundle(getIntent().getExtras());
        setContentView(layoutResId());
        initViews();
    }

    /**
     * 初始化数据
     */
    @Override
    public void initBundle(Bundle bundle) {
        // A null bundle logs as an empty string.
        L.i(TAG, "initBundle: " + ((bundle == null) ? "" : bundle));
    }

    /**
     * 初始化视图
     */
    @Override
    public void initViews() {
    }

    @Override
    public int menuResId() {
        // 0 means no menu, because onCreateOptionsMenu inflates only ids above 0.
        return 0;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // menuResId() is read on every call, so invalidateOptionsMenu() can switch the menu.
        int menuResId = menuResId();
        if (menuResId > 0) {
            getMenuInflater().inflate(menuResId, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // 返回按钮
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public final <T extends View> T $(int id) {
        // Unchecked cast: a wrong target type fails with ClassCastException at the caller.
        return (T) findViewById(id);
    }

}

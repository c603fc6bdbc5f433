package com.sylarix.mobile.publicsentiment.activity;

import com.sylarix.mobile.base.app.GXBaseActivity;
import com.sylarix.mobile.publicsentiment.R;
import com.sylarix.mobile.publicsentiment.fragment.FavoritesFragment;

/**
 * 我的收藏
 * Only hosts FavoritesFragment, which brings its own toolbar and back arrow.
 */
public class FavoritesActivity extends GXBaseActivity {

    @Override
    public int layoutResId() {
        return R.layout.activity_favorites;
    }

    @Override
    public void initViews() {
        super.initViews();
        // After a recreation the fragment manager has restored the fragment already.
        if (getSupportFragmentManager().findFragmentById(R.id.favorites_content) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.favorites_content, new FavoritesFragment())
                    .commit();
        }
    }
}

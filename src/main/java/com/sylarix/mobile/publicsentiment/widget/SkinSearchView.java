/*
 * Support SearchView that recolours its search icon, query text, hint, close icon and background
 * from the active skin. The constructor finds the inner views by the library's ids, narrows the
 * search icon to 20 dp, then calls applySkin so the skinned look is in place from the start.
 */
package com.sylarix.mobile.publicsentiment.widget;

import android.content.Context;
import android.support.v7.widget.SearchView;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.ImageView;

import com.sylarix.mobile.base.utils.SkinUtils;
import com.sylarix.mobile.base.utils.UIUtils;
import com.sylarix.mobile.publicsentiment.R;

import skin.support.widget.SkinCompatSupportable;

public class SkinSearchView extends SearchView implements SkinCompatSupportable {
    /**
     * Field initializers run after the SearchView constructor has built its layout, so this lookup
     * finds the inner icon.
     */
    private ImageView mSearchBtn = findViewById(R.id.search_mag_icon);
    private ImageView mCloseBtn;
    private EditText mSearchEt;

    public SkinSearchView(Context context) {
        this(context, null);
    }

    public SkinSearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mSearchBtn.getLayoutParams().width = UIUtils.dp2px(20.0F);
        mCloseBtn = findViewById(R.id.search_close_btn);
        mSearchEt = findViewById(R.id.search_src_text);
        // applySkin uses mCloseBtn and mSearchEt, so it must come after the two lookups above.
        applySkin();
    }

    @Override
    public void applySkin() {
        // Drawables are fetched again on each call, so a skin switch replaces both icons and the
        // background.
        mSearchBtn.setImageDrawable(SkinUtils.getMipmap(R.mipmap.ic_search));
        mSearchEt.setTextColor(SkinUtils.getColor(R.color.text_primary));
        mSearchEt.setHintTextColor(SkinUtils.getColor(R.color.text_secondary));
        mCloseBtn.setImageDrawable(SkinUtils.getMipmap(R.mipmap.et_clear));
        setBackground(SkinUtils.getDrawable(R.drawable.bg_search_view));
    }
}

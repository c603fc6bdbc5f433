/*
 * Wraps a toolbar and a separate title text view, both found once in a given root view, and passes
 * navigation, title, menu, color and background settings on to them. Title text and title color go
 * to the text view, not to the toolbar's own title. Menu items are set up through setupMenu and
 * then shown or hidden by id.
 */
package com.sylarix.mobile.base.app;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.sylarix.mobile.base.R;

public class GXToolbarDelegate{

    private Toolbar mToolbar ;
    private TextView mTitleTv ;


    /**
     * Both views are looked up only here, so the root view must already contain both ids; a
     * missing id leaves that field null, and every setter that uses it then throws.
     */
    public GXToolbarDelegate(View rootView){
        mToolbar = rootView.findViewById(R.id.toolbar);
        mTitleTv = rootView.findViewById(R.id.toolbar_title_tv);
    }

    public void setNavigationIcon(int resId, View.OnClickListener onClickListener){
        mToolbar.setNavigationIcon(resId);
        mToolbar.setNavigationOnClickListener(onClickListener);
    }

    public void setNavigationIcon(Drawable drawable, View.OnClickListener onClickListener){
        mToolbar.setNavigationIcon(drawable);
        mToolbar.setNavigationOnClickListener(onClickListener);
    }

    public void setTitle(int resId){
        mTitleTv.setText(resId);
    }

    public void setTitle(CharSequence title){
        mTitleTv.setText(title);
    }


    /**
     * Clearing first means a second call replaces the menu instead of adding a second copy of the
     * items.
     */
    public void setupMenu(int menuResId, Toolbar.OnMenuItemClickListener listener){
        mToolbar.getMenu().clear();
        mToolbar.inflateMenu(menuResId);
        mToolbar.setOnMenuItemClickListener(listener);
    }

    public void setMenuItemVisible(int menuId, boolean visible){
        // menuId must belong to the menu inflated by setupMenu, because findItem returns null for
        // an id it does not know.
        mToolbar.getMenu().findItem(menuId).setVisible(visible);
    }

    public void setTitleColor(int color){
        mTitleTv.setTextColor(color);
    }

    public void setBackgroundColor(int color){
        mToolbar.setBackgroundColor(color);
    }

    public void setBackgroundResource(int resId){
        mToolbar.setBackgroundResource(resId);
    }

    public Toolbar getToolbar(){
        return mToolbar;
    }

    public TextView getTitleTv(){
        return mTitleTv;
    }

}

/*
 * Base Fragment that inflates layoutResId, hands its arguments to initBundle and calls initViews
 * once the view exists. It then turns resume, pause, ViewPager visibility hints, hide/show and the
 * parent's visibility into one callback, onVisibleToUser. Every visibility path returns early
 * until onViewCreated sets mIsViewCreated, and onDestroyView clears that flag and re-arms
 * mIsFirstVisible, so onFirstVisibleToUser runs once per created view. Page start and end are also
 * sent to MobclickAgent under the class's simple name.
 */
package com.sylarix.mobile.base.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sylarix.mobile.base.utils.L;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 自定义Fragment基类
 */
public abstract class GXBaseFragment extends Fragment implements GXLayoutInterface {

    private boolean mIsFirstVisible = true;
    private boolean mIsViewCreated;

    /**
     * Simple class name, also used as the analytics page name.
     */
    protected final String TAG = this.getClass().getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBundle(getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to container itself.
        return inflater.inflate(layoutResId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        mIsViewCreated = true;
    }

    /**
     * 初始化数据
     */
    @Override
    public void initBundle(Bundle bundle) {
        L.i(TAG, "initBundle: " + ((bundle == null) ? "" : bundle));
    }
    
    /**
     * 初始化视图
     */
    @Override
    public void initViews() {}

    @Override
    public int menuResId() {
        return 0;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mIsViewCreated = false;
        mIsFirstVisible = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        // Analytics are sent even before the view exists; the visibility callback is not.
        if (!mIsViewCreated) return;

        // 直接调用ViewPager adapter setUserVisibleHint 时view还未创建
        boolean isVisible = !isHidden() && getUserVisibleHint();
        if (getParentFragment() != null) {
            // 父Fragment可见时才OnVisible
            isVisible = isVisible && getParentFragment().isVisible();
        }
        // For example, a ViewPager page that is not current has getUserVisibleHint false, so
        // resuming it sends nothing.
        if (isVisible) {
            onVisibleToUser(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        if (!mIsViewCreated) return;

        // 处理嵌套Fragment中子Fragment对用户不可见
        boolean isInVisible = !isHidden() && getUserVisibleHint();
        if (getParentFragment() != null) {
            // 父Fragment可见时才通知子Fragment对用户不可见
            isInVisible = isInVisible && getParentFragment().isVisible();
        }
        // Mirrors onResume, so only a fragment that counted as visible is told it no longer is.
        if (isInVisible) {
            onVisibleToUser(false);
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!mIsViewCreated) return;

        // While the fragment is not resumed, the change is left for the next onResume or onPause
        // to report.
        if (isResumed()) {
            onVisibleToUser(isVisibleToUser);
        }
    }

    /**
     * Fragment从隐藏到显示, 或从显示到隐藏
     * 处理hide/show情况
     * @param isHidden
     */
    @Override
    public void onHiddenChanged(boolean isHidden) {
        super.onHiddenChanged(isHidden);
        if (!mIsViewCreated) return;

        if (isResumed()) {
            // Children hear first, each filtered by its own hidden state and hint.
            dispatchVisible(!isHidden);
            onVisibleToUser(!isHidden);
        }
    }

    /**
     * 分发可见状态到嵌套Fragment
     * 处理parent/child情况
     * @param isVisibleToUser
     */
    private void dispatchVisible(boolean isVisibleToUser) {
        FragmentManager fm = getChildFragmentManager();
        if (fm == null) return;

        List<Fragment> fragments = fm.getFragments();
        if (fragments == null) return;

        for (Fragment fragment : fragments) {
            // Other fragment types, hidden children and children whose hint is false are skipped.
            if (fragment instanceof GXBaseFragment && !fragment.isHidden() && fragment.getUserVisibleHint()) {
                ((GXBaseFragment) fragment).onVisibleToUser(isVisibleToUser);
            }
        }
    }

    public void onVisibleToUser(boolean isVisibleToUser) {
        L.i(TAG, "onVisibleToUser: " + isVisibleToUser);
        // mIsFirstVisible 无需条件判断 isVisibleToUser
        if (mIsFirstVisible) {
            mIsFirstVisible = false;
            onFirstVisibleToUser();
        }
    }

    public void onFirstVisibleToUser() {
        L.i(TAG, "onFirstVisibleToUser");
    }

    public final <T extends View> T $(int id) {
        // getView is null before onCreateView and after onDestroyView, and a wrong target type
        // fails at the caller's assignment.
        return (T) getView().findViewById(id);
    }

}

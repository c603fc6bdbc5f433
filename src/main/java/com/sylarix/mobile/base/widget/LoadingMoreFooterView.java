/*
 * List footer that shows at most one of three children, loading, end or error, chosen by
 * setStatus. A tap on the error child switches to loading and asks the listener to load again;
 * with no listener set, the tap does nothing and the error stays.
 */
package com.sylarix.mobile.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.sylarix.mobile.base.R;

/**
 * 列表底部加载更多view
 * 状态: 0 不显示, 1 加载中, 2 没有更多, 3 加载失败(点击重新加载)
 */
public class LoadingMoreFooterView extends FrameLayout {

    public static final int STATUS_NONE = 0;
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_END = 2;
    public static final int STATUS_ERROR = 3;

    private View mLoadingView;
    private View mEndView;
    private View mErrorView;
    private OnReloadListener mOnReloadListener;

    public LoadingMoreFooterView(Context context) {
        this(context, null);
    }

    public LoadingMoreFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated with attach true, so the layout's views become children of this FrameLayout and
        // the three lookups below find them.
        LayoutInflater.from(context).inflate(R.layout.gx_base_loading_more, this, true);
        mLoadingView = findViewById(R.id.loading_more_layout);
        mEndView = findViewById(R.id.loading_more_end_tv);
        mErrorView = findViewById(R.id.loading_more_err_tv);
        mErrorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnReloadListener != null) {
                    // Loading is shown before onReload runs, so a status the listener sets right
                    // away, such as error, wins.
                    setStatus(STATUS_LOADING);
                    mOnReloadListener.onReload();
                }
            }
        });
        // Starts with all three children hidden until a caller sets a status.
        setStatus(STATUS_NONE);
    }

    /**
     * The view itself stays visible and only its children are hidden, so as a ListView footer it
     * shrinks to nothing for STATUS_NONE.
     */
    public void setStatus(int status) {
        // Any value outside 1 to 3 hides all three, the same as STATUS_NONE.
        mLoadingView.setVisibility(status == STATUS_LOADING ? VISIBLE : GONE);
        mEndView.setVisibility(status == STATUS_END ? VISIBLE : GONE);
        mErrorView.setVisibility(status == STATUS_ERROR ? VISIBLE : GONE);
    }

    public void setOnReloadListener(OnReloadListener onReloadListener) {
        mOnReloadListener = onReloadListener;
    }

    public interface OnReloadListener {
        void onReload();
    }
}

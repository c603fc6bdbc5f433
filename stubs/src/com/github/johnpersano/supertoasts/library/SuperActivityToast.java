// Stand-in for SuperToasts 2.0 (not served by any registry): a text box laid over the activity's content for a while.
package com.github.johnpersano.supertoasts.library;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SuperActivityToast {

    /** 正在显示的提示 */
    private static final List<SuperActivityToast> sShowing = new ArrayList<>();
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    private final Activity mActivity;
    private final TextView mTextView;
    private final GradientDrawable mBackground = new GradientDrawable();
    private int mDuration = 2000;
    private int mFrame;

    private final Runnable mDismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    public SuperActivityToast(Activity activity) {
        mActivity = activity;
        mTextView = new TextView(activity);
        mTextView.setGravity(Gravity.CENTER);
        int padding = dp(12);
        mTextView.setPadding(padding, padding / 2, padding, padding / 2);
        mTextView.setBackground(mBackground);
    }

    public SuperActivityToast setText(String text) {
        mTextView.setText(text);
        return this;
    }

    public SuperActivityToast setTextColor(int color) {
        mTextView.setTextColor(color);
        return this;
    }

    public SuperActivityToast setColor(int color) {
        mBackground.setColor(color);
        return this;
    }

    /** 显示时长，毫秒 */
    public SuperActivityToast setDuration(int duration) {
        mDuration = duration;
        return this;
    }

    /** 外框样式: 2为贴底通栏直角，其他为圆角小框 */
    public SuperActivityToast setFrame(int frame) {
        mFrame = frame;
        return this;
    }

    public void show() {
        ViewGroup content = (ViewGroup) mActivity.findViewById(android.R.id.content);
        if (content == null || mActivity.isFinishing()) {
            return;
        }
        boolean bar = mFrame == 2;
        mBackground.setCornerRadius(bar ? 0 : dp(8));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                bar ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = bar ? 0 : dp(64);
        // Each toast is added as soon as it is shown, so several can stack at the same spot, and
        // none is animated; SuperToasts queues its toasts, shows them one at a time and animates
        // them in and out.
        content.addView(mTextView, lp);
        sShowing.add(this);
        sHandler.postDelayed(mDismissRunnable, mDuration);
    }

    /** 撤下所有正在显示的提示 */
    public static void cancelAllSuperToasts() {
        for (SuperActivityToast toast : new ArrayList<>(sShowing)) {
            toast.dismiss();
        }
    }

    private void dismiss() {
        sHandler.removeCallbacks(mDismissRunnable);
        sShowing.remove(this);
        if (mTextView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mTextView.getParent()).removeView(mTextView);
        }
    }

    private int dp(int value) {
        return (int) (value * mActivity.getResources().getDisplayMetrics().density + 0.5f);
    }
}

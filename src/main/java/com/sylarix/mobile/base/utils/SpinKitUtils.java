/*
 * Builds a loading dialog: a plain ProgressBar centered in a FrameLayout, shown by DialogPlus in
 * the middle of the screen.
 */
package com.sylarix.mobile.base.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

/**
 * 加载中对话框
 */
public class SpinKitUtils {

    private SpinKitUtils() {
    }

    /**
     * 创建居中显示进度圈的DialogPlus, 由调用方show/dismiss
     */
    public static DialogPlus create(Activity activity) {
        FrameLayout layout = new FrameLayout(activity);
        ProgressBar progressBar = new ProgressBar(activity);
        layout.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // setCancelable(false) keeps back presses and outside taps from closing it, and the
        // transparent background leaves only the spinner visible.
        return DialogPlus.newDialog(activity)
                .setContentHolder(new ViewHolder(layout))
                .setContentBackgroundResource(android.R.color.transparent)
                .setGravity(Gravity.CENTER)
                .setCancelable(false)
                .create();
    }
}

/*
 * Builds and shows an AlertDialog whose title, message and two buttons are each optional. The
 * resource-id overload maps each id to a string, with 0 becoming null, and delegates to the string
 * overload. That overload adds only the non-null parts and routes the positive button to the
 * caller's listener.
 */
package com.sylarix.mobile.publicsentiment.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * 提示对话框
 */
public class DialogUtil {

    public interface DialogClickListener {
        void onClickPositive();
    }

    private DialogUtil() {
    }

    /**
     * A resource id of 0 leaves that part out.
     */
    public static void showDialog(Activity activity, int title, int message, int negative, int positive,
                                  DialogClickListener listener) {
        showDialog(activity, getString(activity, title), getString(activity, message),
                getString(activity, negative), getString(activity, positive), listener);
    }

    /**
     * A null text leaves that part out. The negative button only closes the dialog.
     */
    public static void showDialog(Activity activity, String title, String message, String negative, String positive,
                                  final DialogClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (title != null) {
            builder.setTitle(title);
        }
        if (message != null) {
            builder.setMessage(message);
        }
        if (negative != null) {
            builder.setNegativeButton(negative, null);
        }
        if (positive != null) {
            builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The listener is only touched here, so it may be null when positive is null.
                    // With a positive button and a null listener, the tap throws
                    // NullPointerException.
                    listener.onClickPositive();
                }
            });
        }
        builder.create().show();
    }

    private static String getString(Activity activity, int resId) {
        // Android never hands out 0 as a resource id, so 0 can mark a part as absent.
        return resId == 0 ? null : activity.getString(resId);
    }
}

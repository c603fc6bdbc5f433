/*
 * Starts another activity from the given one, optionally passing extras and closing the caller,
 * and always applies the slide-in transition.
 */
package com.sylarix.mobile.base.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sylarix.mobile.base.R;

public class ActivityUtils {

    private ActivityUtils() {
    }

    public static void launch(Activity activity, Class<? extends Activity> clazz) {
        launch(activity, clazz, null, false);
    }

    public static void launch(Activity activity, Class<? extends Activity> clazz, Bundle bundle) {
        launch(activity, clazz, bundle, false);
    }

    /**
     * The transition is set after startActivity, and after finish when closeOrig is true, because
     * overridePendingTransition only affects the transition just started. A null bundle simply
     * adds no extras.
     */
    public static void launch(Activity activity, Class<? extends Activity> clazz, Bundle bundle, boolean closeOrig) {
        Intent intent = new Intent(activity, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }

        activity.startActivity(intent);
        if (closeOrig) {
            activity.finish();
        }
        activity.overridePendingTransition(R.anim.slide_right_in, R.anim.stay_orig);
    }
}

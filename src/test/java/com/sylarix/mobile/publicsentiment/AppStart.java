package com.sylarix.mobile.publicsentiment;

import android.app.Activity;

import com.sylarix.mobile.publicsentiment.activity.UserLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: the stub server on loopback, the settings pointed at it, and the
 * launcher activity started in its host, Robolectric, printing what the first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        System.out.println("stub server: " + TestSupport.serverUrl());
        Activity activity = TestSupport.start(UserLoginActivity.class, null);
        for (String text : TestSupport.texts(activity.getWindow().getDecorView())) {
            System.out.println(text);
        }
    }
}

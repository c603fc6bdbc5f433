package com.sylarix.mobile.base.utils;

import android.os.Handler;
import android.os.Message;

public class AutoRefreshUtils {

    private static final String TAG = "AutoRefreshUtils";

    /**
     * Default tick period of 5000 ms.
     */
    private static final int DEFAULT_REFRESH_PERIOD = 5 * 1000;

    private static final int MSG_AUTO_REFRESH = 2017;

    private final Handler mHandler;

    /**
     * Indicates whether the timer is running
     */
    private boolean isTimerRunning;

    /**
     * Holds the refresh period of the timer task
     * <p>
     * Default is {@value #DEFAULT_REFRESH_PERIOD}
     */
    private int mRefreshPeriod;

    private OnAutoRefreshListener mListener;

    public AutoRefreshUtils(OnAutoRefreshListener listener) {
        this(listener, DEFAULT_REFRESH_PERIOD);
    }

    public AutoRefreshUtils(OnAutoRefreshListener listener, int refreshPeriod) {
        mListener = listener;
        mRefreshPeriod = refreshPeriod;
        // The handler binds to the looper of the constructing thread, so build this on a thread
        // with a looper. onAutoRefresh runs on that thread.
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == MSG_AUTO_REFRESH) {
                    if (isTimerRunning) {
                        mListener.onAutoRefresh();
                    }
                    // send next refresh message, unless the timer was stopped, the listener included
                    if (isTimerRunning) {
                        mHandler.sendEmptyMessageDelayed(MSG_AUTO_REFRESH, mRefreshPeriod);
                    }
                }
                return true;
            }
        });
    }

    /**
     * Zero or negative periods are ignored and the old period is kept. The new period takes effect
     * from the next scheduled tick.
     */
    public void setRefreshPeriod(int refreshPeriod) {
        if (refreshPeriod <= 0) {
            return;
        }
        synchronized (mHandler) {
            mRefreshPeriod = refreshPeriod;
        }
    }

    /**
     * Repeated calls while running are no-ops, so only one tick message is ever queued. The first
     * tick comes one full period after the start, not at once.
     */
    public void startRefresh() {
        L.i(TAG, "startRefresh...");
        synchronized (mHandler) {
            if (isTimerRunning) {
                return;
            }
            mHandler.sendEmptyMessageDelayed(MSG_AUTO_REFRESH, mRefreshPeriod);
            isTimerRunning = true;
        }
    }

    /**
     * Clearing the queued message ends the tick chain. Calling it when already stopped does
     * nothing.
     */
    public void stopRefresh() {
        L.i(TAG, "stopRefresh...");
        synchronized (mHandler) {
            if (!isTimerRunning) {
                return;
            }
            mHandler.removeMessages(MSG_AUTO_REFRESH);
            isTimerRunning = false;
        }
    }

    /**
     * Interface definition for a listeners to be
     * invoked when the timer "ticks".
     */
    public interface OnAutoRefreshListener {

        /**
         * Called on each refresh tick
         */
        void onAutoRefresh();
    }
}

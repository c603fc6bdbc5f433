// Stand-in for MPAndroidChart (not served by any registry): maps values to pixels of the content area.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class Transformer {

    private final ViewPortHandler mViewPortHandler;
    private float mXMin;
    private float mXRange = 1f;
    private float mYMin;
    private float mYRange = 1f;

    public Transformer(ViewPortHandler viewPortHandler) {
        mViewPortHandler = viewPortHandler;
    }

    /**
     * The value ranges that span the content area; the chart sets them from its axes.
     */
    public void setValueRange(float xMin, float xMax, float yMin, float yMax) {
        mXMin = xMin;
        mXRange = xMax - xMin;
        mYMin = yMin;
        mYRange = yMax - yMin;
    }

    /**
     * Turns x,y value pairs into pixels in place: x grows to the right, y upwards.
     */
    public void pointValuesToPixel(float[] pts) {
        RectF content = mViewPortHandler.getContentRect();
        for (int i = 0; i + 1 < pts.length; i += 2) {
            pts[i] = content.left + (pts[i] - mXMin) / mXRange * content.width();
            pts[i + 1] = content.bottom - (pts[i + 1] - mYMin) / mYRange * content.height();
        }
    }
}

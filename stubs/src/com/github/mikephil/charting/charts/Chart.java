// Stand-in for MPAndroidChart (not served by any registry): common base of the chart views; it keeps data, legend and view port.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class Chart<T extends ChartData<?>> extends View {

    protected T mData;
    protected Legend mLegend;
    protected ViewPortHandler mViewPortHandler;
    protected float mMinOffset;

    public Chart(Context context) {
        super(context);
        init();
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Called from the constructors, before the fields of subclasses are set: fields assigned here
     * carry no initializer.
     */
    protected void init() {
        mLegend = new Legend();
        mViewPortHandler = new ViewPortHandler();
    }

    public void setData(T data) {
        mData = data;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public ViewPortHandler getViewPortHandler() {
        return mViewPortHandler;
    }

    /**
     * Space in pixels kept free on every side of the content.
     */
    public void setMinOffset(float minOffset) {
        mMinOffset = minOffset;
    }

    // Touch, the no-data text, the description and animation are not offered: no effect.
    public void setTouchEnabled(boolean enabled) {
    }

    public void setNoDataText(String text) {
    }

    public void setDescription(Description description) {
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    public void animateY(int durationMillis) {
        invalidate();
    }
}

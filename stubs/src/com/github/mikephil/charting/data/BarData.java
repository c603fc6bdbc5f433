// Stand-in for MPAndroidChart (not served by any registry): the data of a bar chart and its bar width.
package com.github.mikephil.charting.data;

public class BarData extends ChartData<BarDataSet> {

    private float mBarWidth = 0.85f;

    public BarData(BarDataSet dataSet) {
        addDataSet(dataSet);
    }

    /**
     * Width of a bar in x units.
     */
    public void setBarWidth(float width) {
        mBarWidth = width;
    }

    public float getBarWidth() {
        return mBarWidth;
    }
}

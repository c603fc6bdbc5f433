// Stand-in for MPAndroidChart (not served by any registry): the data sets of a chart and their joint ranges.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData<T extends DataSet<? extends Entry>> {

    protected List<T> mDataSets = new ArrayList<>();

    public void addDataSet(T dataSet) {
        mDataSets.add(dataSet);
    }

    /**
     * Null when there is no data set at that index.
     */
    public T getDataSetByIndex(int index) {
        return index >= 0 && index < mDataSets.size() ? mDataSets.get(index) : null;
    }

    public float getYMin() {
        return getExtreme(false, false);
    }

    public float getYMax() {
        return getExtreme(false, true);
    }

    public float getXMin() {
        return getExtreme(true, false);
    }

    public float getXMax() {
        return getExtreme(true, true);
    }

    /**
     * Over the data sets that hold entries; 0 when none does.
     */
    private float getExtreme(boolean x, boolean max) {
        float result = 0f;
        boolean found = false;
        for (T dataSet : mDataSets) {
            if (dataSet.getEntryCount() == 0) {
                continue;
            }
            float value = dataSet.getExtreme(x, max);
            if (!found) {
                result = value;
                found = true;
            } else {
                result = max ? Math.max(result, value) : Math.min(result, value);
            }
        }
        return result;
    }

    // Values are not drawn, so these have no effect.
    public void setDrawValues(boolean enabled) {
    }

    public void setValueTextColors(List<Integer> colors) {
    }
}

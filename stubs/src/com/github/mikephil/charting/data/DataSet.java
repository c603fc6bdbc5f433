// Stand-in for MPAndroidChart (not served by any registry): a labelled list of entries and its ranges.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.IValueFormatter;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> {

    protected List<T> mEntries;
    private String mLabel;
    private IValueFormatter mValueFormatter;

    public DataSet(List<T> entries, String label) {
        mEntries = entries != null ? entries : new ArrayList<T>();
        mLabel = label;
    }

    public String getLabel() {
        return mLabel;
    }

    public int getEntryCount() {
        return mEntries.size();
    }

    public T getEntryForIndex(int index) {
        return mEntries.get(index);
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
     * Smallest or largest x or y of the entries; 0 when there are none.
     */
    float getExtreme(boolean x, boolean max) {
        if (mEntries.isEmpty()) {
            return 0f;
        }
        float result = max ? -Float.MAX_VALUE : Float.MAX_VALUE;
        for (T entry : mEntries) {
            float value = x ? entry.getX() : entry.getY();
            result = max ? Math.max(result, value) : Math.min(result, value);
        }
        return result;
    }

    public void setValueFormatter(IValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    public IValueFormatter getValueFormatter() {
        return mValueFormatter;
    }

    // The entries and their values are not drawn, so these have no effect.
    public void setColor(int color) {
    }

    public void setColors(int... colors) {
    }

    public void setDrawValues(boolean enabled) {
    }

    public void setValueTextSize(float size) {
    }

    public void setValueTextColors(List<Integer> colors) {
    }
}

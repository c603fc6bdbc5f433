// Stand-in for MPAndroidChart (not served by any registry): one slice: its value is the y, its label names it.
package com.github.mikephil.charting.data;

public class PieEntry extends Entry {

    private String mLabel;

    public PieEntry(float value, String label) {
        super(0f, value);
        mLabel = label;
    }

    public String getLabel() {
        return mLabel;
    }
}

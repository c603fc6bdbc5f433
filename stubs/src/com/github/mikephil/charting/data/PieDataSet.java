// Stand-in for MPAndroidChart (not served by any registry): the slices of a pie chart.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends DataSet<PieEntry> {

    public enum ValuePosition {
        OUTSIDE_SLICE
    }

    public PieDataSet(List<PieEntry> entries, String label) {
        super(entries, label);
    }

    // The slices are not drawn, so these have no effect.
    public void setYValuePosition(ValuePosition position) {
    }

    public void setValueLinePart1Length(float length) {
    }

    public void setValueLinePart2Length(float length) {
    }

    public void setValueLineColor(int color) {
    }
}

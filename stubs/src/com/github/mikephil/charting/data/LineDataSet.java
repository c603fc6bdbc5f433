// Stand-in for MPAndroidChart (not served by any registry): the entries of one line.
package com.github.mikephil.charting.data;

import java.util.List;

public class LineDataSet extends DataSet<Entry> {

    public LineDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }

    /**
     * The line is not drawn: no effect.
     */
    public void setDrawCircles(boolean enabled) {
    }
}

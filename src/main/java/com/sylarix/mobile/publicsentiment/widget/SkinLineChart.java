/*
 * Line chart whose axis, grid and legend colours follow the active skin, set in init and reapplied
 * by applySkin before postInvalidate schedules a redraw.
 */
package com.sylarix.mobile.publicsentiment.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.LineChart;
import com.sylarix.mobile.base.utils.SkinUtils;
import com.sylarix.mobile.publicsentiment.R;

import skin.support.widget.SkinCompatSupportable;

public class SkinLineChart extends LineChart implements SkinCompatSupportable {

    public SkinLineChart(Context context) {
        super(context);
    }

    public SkinLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinLineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        setColors();
    }

    @Override
    public void applySkin() {
        setColors();
        postInvalidate();
    }

    /**
     * Only the two Y axes get the divider grid colour; the X axis keeps its own grid colour while
     * its labels, like the Y-axis labels, take the secondary text colour.
     */
    private void setColors() {
        int gridColor = SkinUtils.getColor(R.color.divider);
        getAxisLeft().setGridColor(gridColor);
        getAxisRight().setGridColor(gridColor);
        int textColor = SkinUtils.getColor(R.color.text_secondary);
        int labelColor = SkinUtils.getColor(R.color.text_primary);
        getLegend().setTextColor(labelColor);
        getXAxis().setTextColor(textColor);
        getAxisLeft().setTextColor(textColor);
        getAxisRight().setTextColor(textColor);
    }
}

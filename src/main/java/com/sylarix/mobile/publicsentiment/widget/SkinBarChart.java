/*
 * Bar chart that takes grid, axis label and legend colours from the current skin through
 * SkinUtils. Colours are set once in init and again in applySkin, which then calls postInvalidate
 * so the redraw can be requested from any thread.
 */
package com.sylarix.mobile.publicsentiment.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.BarChart;
import com.sylarix.mobile.base.utils.SkinUtils;
import com.sylarix.mobile.publicsentiment.R;

import skin.support.widget.SkinCompatSupportable;

public class SkinBarChart extends BarChart implements SkinCompatSupportable {
    public SkinBarChart(Context context) {
        this(context, null);
    }

    public SkinBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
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
     * Grid lines on both Y axes and the X axis use the divider colour; axis labels use the
     * secondary text colour and the legend the primary one.
     */
    private void setColors() {
        int gridColor = SkinUtils.getColor(R.color.divider);
        getAxisLeft().setGridColor(gridColor);
        getAxisRight().setGridColor(gridColor);
        getXAxis().setGridColor(gridColor);
        int textColor = SkinUtils.getColor(R.color.text_secondary);
        int labelColor = SkinUtils.getColor(R.color.text_primary);
        getLegend().setTextColor(labelColor);
        getXAxis().setTextColor(textColor);
        getAxisLeft().setTextColor(textColor);
        getAxisRight().setTextColor(textColor);
    }
}

/*
 * Pie chart whose legend text follows the active skin and whose value labels reuse the slice
 * palette ChartUtils.PIE_COLORS. Colours are set in init and reapplied in applySkin, which then
 * requests a redraw.
 */
package com.sylarix.mobile.publicsentiment.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.PieChart;
import com.sylarix.mobile.base.utils.ListUtils;
import com.sylarix.mobile.base.utils.SkinUtils;
import com.sylarix.mobile.publicsentiment.R;
import com.sylarix.mobile.publicsentiment.utils.ChartUtils;

import skin.support.widget.SkinCompatSupportable;

public class SkinPieChart extends PieChart implements SkinCompatSupportable {

    public SkinPieChart(Context context) {
        super(context);
    }

    public SkinPieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinPieChart(Context context, AttributeSet attrs, int defStyle) {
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


    private void setColors() {
        int labelColor = SkinUtils.getColor(R.color.text_primary);
        getLegend().setTextColor(labelColor);

        // mData is null until data is assigned, so value label colours only change when applySkin
        // runs after data is present; in init only the legend is coloured.
        if (mData != null) {
            mData.setValueTextColors(ListUtils.asList(ChartUtils.PIE_COLORS));
        }
    }
}

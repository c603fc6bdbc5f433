/*
 * Gives MPAndroidChart line, bar and pie charts one shared look: touch disabled, no description or
 * empty-data text, secondary-text axis colours, and only a left Y axis. The line and bar overloads
 * raise the Y maximum to a multiple of the label step, so evenly spaced grid labels land on whole
 * numbers. Every overload animates only the first time a chart receives data and just redraws on
 * later calls. FixXAxisRenderer replaces the line chart's X-axis label drawing so the first and
 * last labels are pushed inward instead of being cut at the edges.
 */
package com.sylarix.mobile.publicsentiment.utils;

import android.graphics.Canvas;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.sylarix.mobile.base.utils.ListUtils;
import com.sylarix.mobile.base.utils.SkinUtils;
import com.sylarix.mobile.base.utils.UIUtils;
import com.sylarix.mobile.publicsentiment.R;

import java.util.List;

public class ChartUtils {

    /**
     * Length of the first-load animation in milliseconds, used for both X and Y.
     */
    private static final int DEFAULT_ANIMATE_DURATION = 2000;

    public static int[] LINE_COLORS = new int[]{
            0xFFFC2F5F,
            0xFFB1E5FD,
            0xFFED7626,
            0xFFFEDF4F,
            0xFF58D08D,
            0xFFBE75EF,
            0xFF638DF3
    };

    public static int[] BAR_COLORS = new int[]{
            0xFFFC2F5F,
            0xFFB1E5FD,
            0xFFED7626,
            0xFFFEDF4F,
            0xFF58D08D,
            0xFFBE75EF,
            0xFF638DF3
    };

    //各个饼图数据段的颜色
    public static int[] PIE_COLORS = new int[]{
            0xFFFC2F5F,
            0xFFB1E5FD,
            0xFFED7626,
            0xFFFEDF4F,
            0xFF58D08D,
            0xFFBE75EF,
            0xFF638DF3
    };

    /**
     * Defaults to 7 X labels and 5 Y labels.
     */
    public static void setupChart(final LineChart chart, final LineData data, final List<String> xLabels) {
        setupChart(chart, data, xLabels, 7, 5);
    }

    public static void setupChart(final LineChart chart, final LineData data, final List<String> xLabels
            , int xLabelCount, int yLabelCount) {
        chart.setTouchEnabled(false);
        chart.setNoDataText("");
        chart.setDescription(null);
        chart.setMinOffset(UIUtils.dp2px(10));
        // Works together with setAvoidFirstLastClipping below, because the renderer only moves
        // edge labels when that flag is on.
        chart.setXAxisRenderer(new FixXAxisRenderer(chart));
        chart.getLegend().setForm(Legend.LegendForm.SQUARE);
        chart.getLegend().setXEntrySpace(20f);
        chart.getLegend().setMaxSizePercent(0.7f);
        chart.getLegend().setWordWrapEnabled(true);
        chart.getLegend().setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);

        chart.getAxisLeft().setGranularityEnabled(true);
        chart.getAxisLeft().setDrawAxisLine(false);
        chart.getAxisLeft().setGridColor(SkinUtils.getColor(R.color.divider));
        // Passing true forces exactly yLabelCount labels, spread evenly between the minimum and
        // maximum set further down.
        chart.getAxisLeft().setLabelCount(yLabelCount, true);
        chart.getAxisLeft().setTextColor(SkinUtils.getColor(R.color.text_secondary));
        chart.getAxisRight().setEnabled(false);

        chart.getXAxis().setDrawGridLines(false);
        chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        chart.getXAxis().setAvoidFirstLastClipping(true);
        chart.getXAxis().setGranularityEnabled(true);
        chart.getXAxis().setLabelCount(xLabelCount, true);
        chart.getXAxis().setTextColor(SkinUtils.getColor(R.color.text_secondary));
        // Treats each rounded axis value as an index into xLabels, with "" as the fallback passed
        // to ListUtils.getItem.
        chart.getXAxis().setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return ListUtils.getItem(xLabels, Math.round(value), "");
            }
        });

        if (data != null) {
            // With the default 5 Y labels the step is 4. A yMax of 10 rounds to 10 and is raised
            // to 12, giving labels 0, 3, 6, 9 and 12.
            int step = chart.getAxisLeft().getLabelCount() - 1;

            int max = Math.max(step, Math.round(data.getYMax()));

            if (max % step > 0) {
                max = (max / step + 1) * step;
            }

            chart.getAxisLeft().setAxisMinimum(0);
            chart.getAxisLeft().setAxisMaximum(max);
        }

        // Checked before setData replaces the chart's data; only a chart that had none is
        // animated.
        boolean needAnimated = chart.getData() == null;

        chart.setData(data);

        if (needAnimated) {
            chart.animateXY(DEFAULT_ANIMATE_DURATION, DEFAULT_ANIMATE_DURATION);
        } else {
            chart.invalidate();
        }
    }

    public static void setupChart(final BarChart chart, final BarData data) {
        chart.setTouchEnabled(false);
        chart.setNoDataText("");
        chart.setDescription(null);
        chart.setMinOffset(UIUtils.dp2px(10));
        // Widens the X range by half a bar on each side so the first and last bars are not cut
        // off.
        chart.setFitBars(true);
        chart.getLegend().setEnabled(false);

        chart.getAxisLeft().setGranularityEnabled(true);
        chart.getAxisLeft().setDrawAxisLine(false);
        chart.getAxisLeft().setGridColor(SkinUtils.getColor(R.color.divider));
        chart.getAxisLeft().setLabelCount(5, true);
        chart.getAxisLeft().setTextColor(SkinUtils.getColor(R.color.text_secondary));
        chart.getAxisRight().setEnabled(false);

        chart.getXAxis().setDrawGridLines(false);
        chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        // A 330 degree rotation slants the small 8pt labels so long names can fit under narrow
        // bars.
        chart.getXAxis().setLabelRotationAngle(330);
        chart.getXAxis().setTextSize(8);
        chart.getXAxis().setTextColor(SkinUtils.getColor(R.color.text_secondary));

        if (data != null) {
            final IBarDataSet dataSet = data.getDataSetByIndex(0);
            if (dataSet != null) {
                // Asks for one X label per entry in the first data set.
                chart.getXAxis().setLabelCount(dataSet.getEntryCount());
                chart.getXAxis().setValueFormatter(new IAxisValueFormatter() {
                    @Override
                    public String getFormattedValue(float value, AxisBase axis) {
                        // The label is the entry's attached data object turned into a string;
                        // rounded values outside 0 to count-1 get an empty label.
                        int i = Math.round(value);
                        if (i < 0 || i >= dataSet.getEntryCount()) {
                            return "";
                        }
                        return String.valueOf(dataSet.getEntryForIndex(i).getData());
                    }
                });

                if (dataSet.getEntryCount() > 0) {
                    int step = chart.getAxisLeft().getLabelCount() - 1;

                    // For example, yMax 7.4 rounds to 7, and step 4 raises it to 8, giving labels
                    // 0, 2, 4, 6 and 8. The max is at least one step, so all zeros give 0 to 4.
                    int max = Math.max(step, Math.round(data.getYMax()));

                    if (max % step > 0) {
                        max = (max / step + 1) * step;
                    }

                    chart.getAxisLeft().setAxisMinimum(0);
                    chart.getAxisLeft().setAxisMaximum(max);
                } else {
                    // An empty data set still gets a 0 to 4 axis with the default 5 labels,
                    // matching the all-zero case of the branch above.
                    chart.getAxisLeft().setAxisMinimum(0);
                    chart.getAxisLeft().setAxisMaximum(chart.getAxisLeft().getLabelCount() - 1);
                }
            }
        }

        boolean needAnimated = chart.getData() == null;

        chart.setData(data);

        if (needAnimated) {
            chart.animateY(DEFAULT_ANIMATE_DURATION);
        } else {
            chart.invalidate();
        }
    }

    public static void setupChart(final PieChart chart, final PieData data) {
        chart.setTouchEnabled(false);
        chart.setNoDataText("");
        chart.setDescription(null);
        // A colour of 0 is fully transparent in ARGB, so the background shows through the 60
        // percent hole.
        chart.setHoleColor(0);
        chart.setHoleRadius(60f);
        chart.setMinOffset(UIUtils.dp2px(5));
        chart.setDrawCenterText(false);
        chart.setTransparentCircleRadius(0f);
        chart.setRotationAngle(225f);
        // Slice values are drawn as percentages of the total rather than raw numbers.
        chart.setUsePercentValues(true);
        chart.getLegend().setEnabled(false);
        chart.setDrawEntryLabels(false);
        if (data != null) {
            // The value texts take their colours from PIE_COLORS, in order.
            List<Integer> colors = ListUtils.asList(PIE_COLORS);
            data.setValueTextColors(colors);
        }

        boolean needAnimated = chart.getData() == null;

        chart.setData(data);

        if (needAnimated) {
            chart.animateXY(DEFAULT_ANIMATE_DURATION, DEFAULT_ANIMATE_DURATION);
        } else {
            chart.invalidate();
        }
    }

    // 首尾标签向内偏移以避免被裁剪的X轴渲染器
    static class FixXAxisRenderer extends XAxisRenderer {

        /**
         * Builds the renderer from the chart's own viewport, X axis and left-axis transformer, so
         * it maps values the same way the chart draws its data.
         */
        public FixXAxisRenderer(LineChart chart) {
            this(chart.getViewPortHandler(), chart.getXAxis(),
                    chart.getTransformer(YAxis.AxisDependency.LEFT));
        }

        public FixXAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
            super(viewPortHandler, xAxis, trans);
        }

        /**
         * Follows the library's label loop but changes how the edge labels are moved.
         */
        @Override
        protected void drawLabels(Canvas c, float pos, MPPointF anchor) {

            final float labelRotationAngleDegrees = mXAxis.getLabelRotationAngle();
            boolean centeringEnabled = mXAxis.isCenterAxisLabelsEnabled();

            // Holds interleaved x,y pairs; only the x slots are filled, because labels are drawn
            // at the fixed y position pos.
            float[] positions = new float[mXAxis.mEntryCount * 2];

            for (int i = 0; i < positions.length; i += 2) {

                // only fill x values
                if (centeringEnabled) {
                    positions[i] = mXAxis.mCenteredEntries[i / 2];
                } else {
                    positions[i] = mXAxis.mEntries[i / 2];
                }
            }

            // Converts the axis values in place into screen pixels.
            mTrans.pointValuesToPixel(positions);

            for (int i = 0; i < positions.length; i += 2) {

                float x = positions[i];

                if (mViewPortHandler.isInBoundsX(x)) {

                    // The text always comes from mEntries, even when centring places the label at
                    // mCenteredEntries.
                    String label = mXAxis.getValueFormatter().getFormattedValue(mXAxis.mEntries[i / 2], mXAxis);

                    if (mXAxis.isAvoidFirstLastClippingEnabled()) {

                        // avoid clipping of the last
                        if (i / 2 == mXAxis.mEntryCount - 1 && mXAxis.mEntryCount > 1) {
                            float width = Utils.calcTextWidth(mAxisLabelPaint, label);

                            // The last label moves left by half its width only when it is wider
                            // than twice the right offset and would run past the chart width. For
                            // example, a 60px label at x 1050 on a 1080px chart with a 20px offset
                            // moves to 1020.
                            if (width > mViewPortHandler.offsetRight() * 2
                                    && x + width > mViewPortHandler.getChartWidth())
                                x -= width / 2;

                            // avoid clipping of the first
                        } else if (i == 0) {

                            float width = Utils.calcTextWidth(mAxisLabelPaint, label);
                            // The first label always moves right by half its width, so it starts
                            // at its tick instead of straddling the left edge.
                            x += width / 2;
                        }
                    }

                    drawLabel(c, label, x, pos, anchor, labelRotationAngleDegrees);
                }
            }
        }
    }
}

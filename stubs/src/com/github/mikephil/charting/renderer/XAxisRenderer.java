// Stand-in for MPAndroidChart (not served by any registry): works out and draws the x axis labels.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class XAxisRenderer {

    protected ViewPortHandler mViewPortHandler;
    protected XAxis mXAxis;
    protected Transformer mTrans;
    protected Paint mAxisLabelPaint;

    public XAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        mViewPortHandler = viewPortHandler;
        mXAxis = xAxis;
        mTrans = trans;
        mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * Fills the axis' label values: with forced labels exactly the label count, evenly from minimum
     * to maximum; else the multiples of a round step (about range / label count) inside the range.
     */
    protected void computeAxis() {
        float min = mXAxis.mAxisMinimum;
        float max = mXAxis.mAxisMaximum;
        int count = mXAxis.getLabelCount();
        float[] entries;
        if (mXAxis.isForceLabelsEnabled()) {
            entries = new float[count];
            float interval = (max - min) / (count - 1);
            for (int i = 0; i < count; i++) {
                entries[i] = min + i * interval;
            }
        } else {
            double raw = (max - min) / count;
            double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
            double interval = Math.round(raw / magnitude) * magnitude;
            if (mXAxis.isGranularityEnabled()) {
                interval = Math.max(interval, 1);
            }
            double first = Math.ceil(min / interval) * interval;
            int n = Math.max(0, (int) Math.floor((max - first) / interval + 1e-6) + 1);
            entries = new float[n];
            for (int i = 0; i < n; i++) {
                entries[i] = (float) (first + i * interval);
            }
        }
        mXAxis.mEntries = entries;
        mXAxis.mEntryCount = entries.length;
    }

    /**
     * Draws the labels below the content area.
     */
    public void renderAxisLabels(Canvas c) {
        if (!mXAxis.isEnabled()) {
            return;
        }
        computeAxis();
        mAxisLabelPaint.setTextSize(Utils.dpToPx(mXAxis.getTextSize()));
        mAxisLabelPaint.setColor(mXAxis.getTextColor());
        float pos = mViewPortHandler.getContentRect().bottom + Utils.dpToPx(4);
        drawLabels(c, pos, new MPPointF(0.5f, 0f));
    }

    /**
     * One label per entry whose x lies in the content area, its top at pos.
     */
    protected void drawLabels(Canvas c, float pos, MPPointF anchor) {
        float[] positions = new float[mXAxis.mEntryCount * 2];
        for (int i = 0; i < positions.length; i += 2) {
            positions[i] = mXAxis.mEntries[i / 2];
        }
        mTrans.pointValuesToPixel(positions);
        for (int i = 0; i < positions.length; i += 2) {
            float x = positions[i];
            if (mViewPortHandler.isInBoundsX(x)) {
                String label = mXAxis.getValueFormatter().getFormattedValue(mXAxis.mEntries[i / 2], mXAxis);
                drawLabel(c, label, x, pos, anchor, mXAxis.getLabelRotationAngle());
            }
        }
    }

    /**
     * Draws text so that the anchor point of its box (0 to 1 of width and height) is at x, y,
     * turned by angleDegrees around that point.
     */
    protected void drawLabel(Canvas c, String text, float x, float y, MPPointF anchor, float angleDegrees) {
        Paint.FontMetrics metrics = mAxisLabelPaint.getFontMetrics();
        float width = Utils.calcTextWidth(mAxisLabelPaint, text);
        float height = metrics.descent - metrics.ascent;
        c.save();
        c.rotate(angleDegrees, x, y);
        c.drawText(text, x - width * anchor.x, y - metrics.ascent - height * anchor.y, mAxisLabelPaint);
        c.restore();
    }
}

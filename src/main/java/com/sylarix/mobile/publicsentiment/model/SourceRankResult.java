/*
 * Turns ranked source counts into bar-chart data. Each item becomes one bar at x index 0, 1, 2 and
 * so on, with its count as the bar's height and its name as the bar's label.
 */
package com.sylarix.mobile.publicsentiment.model;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.sylarix.mobile.publicsentiment.utils.ChartUtils;

import java.util.ArrayList;
import java.util.List;

public class SourceRankResult {
    public String type;
    public List<Item> list;

    public static class Item {
        public String name;
        public int num;
    }


    public static BarData format2BarData(BaseResp<SourceRankResult> baseResp) {
        if (!BaseResp.isValid(baseResp)) {
            return null;
        }
        List<BarEntry> yVals = new ArrayList<>();
        int size = 0;
        // result.list must be non-null here, because isValid checks only result itself.
        for (Item item : baseResp.result.list) {
            yVals.add(new BarEntry(size++, item.num, item.name));
        }
        // 不足10条时用空柱补齐
        for (; size > 0 && size < 10; size++) {
            yVals.add(new BarEntry(size, 0, ""));
        }
        BarDataSet barDataSet = new BarDataSet(yVals, "");
        barDataSet.setColors(ChartUtils.BAR_COLORS);
        BarData barData = new BarData(barDataSet);
        barData.setDrawValues(false);
        barData.setBarWidth(0.6f);
        return barData;
    }

}

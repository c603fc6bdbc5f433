/*
 * Turns category share counts into pie-chart data. Each item's count becomes one slice labelled
 * with the item's name, and the values are drawn outside the slices with leader lines and a colour
 * cycle.
 */
package com.sylarix.mobile.publicsentiment.model;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.sylarix.mobile.publicsentiment.utils.ChartUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TypeCoverResult {
    public String type;
    public List<Item> list;


    public static PieData format2PieData(BaseResp<TypeCoverResult> baseResp) {
        if (!BaseResp.isValid(baseResp)) {
            return null;
        }
        List<PieEntry> entries = new ArrayList<>();
        for (Item item : baseResp.result.list) {
            entries.add(new PieEntry(item.num, item.name));
        }
        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        dataSet.setValueTextSize(10f);
        // Each value is printed as its label, then the value to two decimals, then a percent sign;
        // for example, label "News" with 12.5 gives "News 12.50%".
        dataSet.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                // Values under 1 get a longer first line segment (.5) and a shorter second one
                // (.2); all other values get .3 for both. These are settings for the whole data
                // set, so each formatted value overwrites the lengths set by the one before.
                dataSet.setValueLinePart1Length(value < 1 ? .5f : .3f);
                dataSet.setValueLinePart2Length(value < 1 ? .2f : .3f);
                return String.format(Locale.getDefault(), "%s %.2f%%", ((PieEntry) entry).getLabel(), value);
            }
        });
        dataSet.setValueLineColor(0x112233);

        dataSet.setColors(ChartUtils.PIE_COLORS);
        return new PieData(dataSet);
    }

    public static class Item {
        public String name;
        public int num;
    }
}

/*
 * Turns volume-trend series into line-chart data and into shortened x-axis labels. time holds one
 * timestamp per point, and each Item holds one named series of counts. Both methods read the same
 * reply, so point x = i in every line sits under label i. The label format depends on whether type
 * ends in "day".
 */
package com.sylarix.mobile.publicsentiment.model;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.sylarix.mobile.base.utils.ListUtils;
import com.sylarix.mobile.publicsentiment.utils.ChartUtils;

import java.util.ArrayList;
import java.util.List;

public class VolTrendResult {
    public String type;
    public List<String> time;
    public List<Item> list;

    public static class Item {
        public String title;
        public List<Integer> value;
    }


    public static List<String> format2XLabels(BaseResp<VolTrendResult> baseResp) {
        if (!BaseResp.isValid(baseResp)) {
            return null;
        }
        String type = baseResp.result.type;
        List<String> formattedTime = new ArrayList<>(baseResp.result.time.size());
        for (String time : baseResp.result.time) {
            // Day-type labels keep only the clock time when the string has the full date-time
            // length. For example, "2017-11-13 00:00" loses its dashes to become "20171113 00:00",
            // and substring(8) leaves " 00:00" with a leading space. Strings of any other length
            // pass through unchanged.
            if (type.endsWith("day")) {
                if (time.length() == "2017-11-13 00:00".length()) {
                    time = time.replaceAll("-", "").substring(8);
                }
            } else {
                // Other types drop the year from date-only strings. For example, "2017-11-22"
                // becomes "201711-22" after the first dash is removed, then "201711/22", then
                // "11/22" after the first 4 characters are cut.
                if (time.length() == "2017-11-22".length()) {
                    time = time.replaceFirst("-", "").replaceFirst("-", "/").substring(4);
                }
            }
            formattedTime.add(time);
        }
        return formattedTime;
    }

    public static LineData format2LineData(BaseResp<VolTrendResult> baseResp) {
        if (!BaseResp.isValid(baseResp)) {
            return null;
        }
        LineData lineData = new LineData();
        for (Item item : baseResp.result.list) {
            List<Entry> entries = new ArrayList<>();
            for (int i = 0; i < item.value.size(); i++) {
                // x is the point's position in the series, so it lines up with the label at the
                // same index.
                entries.add(new Entry(i, ListUtils.getItem(item.value, i, 0)));
            }
            LineDataSet lineDataSet = new LineDataSet(entries, item.title);
            lineDataSet.setDrawCircles(false);
            lineDataSet.setDrawValues(false);
            // Colours cycle by series position; with 3 colours, the fourth series reuses the first
            // colour.
            lineDataSet.setColor(ChartUtils.LINE_COLORS[baseResp.result.list.indexOf(item) % ChartUtils.LINE_COLORS.length]);
            lineData.addDataSet(lineDataSet);
        }
        return lineData;
    }
}

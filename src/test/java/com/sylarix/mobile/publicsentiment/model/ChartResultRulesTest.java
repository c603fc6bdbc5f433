package com.sylarix.mobile.publicsentiment.model;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.PieData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sylarix.mobile.publicsentiment.utils.ChartUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The rules that turn the analysis responses into chart data (job 12). */
@RunWith(RobolectricTestRunner.class)
public class ChartResultRulesTest {

    private static <T> BaseResp<T> resp(String result, TypeToken<BaseResp<T>> type) {
        return new Gson().fromJson("{\"errno\":\"0\",\"errmsg\":\"\",\"result\":" + result + "}", type.getType());
    }

    @Test
    public void volTrend_labelsShortenedByRange_oneSeriesPerItem() {
        TypeToken<BaseResp<VolTrendResult>> type = new TypeToken<BaseResp<VolTrendResult>>() {
        };
        BaseResp<VolTrendResult> day = resp("{\"type\":\"1day\",\"time\":[\"2017-11-13 08:00\",\"08:00\"],"
                + "\"list\":[{\"title\":\"新闻\",\"value\":[3,5]},{\"title\":\"论坛\",\"value\":[0,7]}]}", type);
        assertEquals(Arrays.asList(" 08:00", "08:00"), VolTrendResult.format2XLabels(day));
        BaseResp<VolTrendResult> month = resp("{\"type\":\"1month\",\"time\":[\"2017-11-22\",\"2017-11-23 00:00\"],"
                + "\"list\":[]}", type);
        assertEquals(Arrays.asList("11/22", "2017-11-23 00:00"), VolTrendResult.format2XLabels(month));

        LineData data = VolTrendResult.format2LineData(day);
        DataSet<?> forum = data.getDataSetByIndex(1);
        assertEquals("论坛", forum.getLabel());
        assertEquals(1f, forum.getEntryForIndex(1).getX(), 0f);
        assertEquals(7f, forum.getEntryForIndex(1).getY(), 0f);
        assertNull(data.getDataSetByIndex(2));

        day.errno = "1002";
        assertNull(VolTrendResult.format2XLabels(day));
        assertNull(VolTrendResult.format2LineData(day));
    }

    @Test
    public void sourceRank_paddedToTenOnlyWhenThereIsData() {
        TypeToken<BaseResp<SourceRankResult>> type = new TypeToken<BaseResp<SourceRankResult>>() {
        };
        DataSet<?> bars = SourceRankResult.format2BarData(resp("{\"type\":\"1day\",\"list\":[{\"name\":\"知乎\",\"num\":4},"
                + "{\"name\":\"人民网\",\"num\":2}]}", type)).getDataSetByIndex(0);
        assertEquals(10, bars.getEntryCount());
        assertEquals("人民网", bars.getEntryForIndex(1).getData());
        assertEquals(2f, bars.getEntryForIndex(1).getY(), 0f);
        assertEquals("", bars.getEntryForIndex(9).getData());
        assertEquals(9f, bars.getEntryForIndex(9).getX(), 0f);
        assertEquals(0f, bars.getEntryForIndex(9).getY(), 0f);
        assertEquals(0, SourceRankResult.format2BarData(resp("{\"list\":[]}", type)).getDataSetByIndex(0).getEntryCount());
        assertNull(SourceRankResult.format2BarData(resp("null", type)));

        // all zeros: the axis still spans one label step each
        BarChart chart = new BarChart(RuntimeEnvironment.getApplication());
        ChartUtils.setupChart(chart, SourceRankResult.format2BarData(resp("{\"list\":[{\"name\":\"知乎\",\"num\":0}]}", type)));
        assertEquals(4f, chart.getAxisLeft().mAxisMaximum, 0f);
    }

    @Test
    public void typeCover_labelIsNameAndPercentWithTwoDecimals() {
        TypeToken<BaseResp<TypeCoverResult>> type = new TypeToken<BaseResp<TypeCoverResult>>() {
        };
        PieData data = TypeCoverResult.format2PieData(resp("{\"list\":[{\"name\":\"微博\",\"num\":1},"
                + "{\"name\":\"新闻\",\"num\":7}]}", type));
        DataSet<?> slices = data.getDataSetByIndex(0);
        assertEquals(7f, slices.getEntryForIndex(1).getY(), 0f);
        assertEquals("新闻 87.50%", slices.getValueFormatter().getFormattedValue(87.5f, slices.getEntryForIndex(1), 0, null));
        assertNull(TypeCoverResult.format2PieData(null));
    }
}

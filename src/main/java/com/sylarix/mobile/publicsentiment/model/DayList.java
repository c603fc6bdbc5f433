/*
 * One page of daily sentiment items together with its page number and the last page number, plus
 * checks for the first page and for an empty page.
 */
package com.sylarix.mobile.publicsentiment.model;

import com.sylarix.mobile.base.utils.ListUtils;

import java.util.List;

/**
 * 每日舆情
 */
public class DayList {
    /**
     * Pages count from 1, so isFirstPage is true only when page equals 1.
     */
    public static final int DEFAULT_FIRST_PAGE = 1;
    public List<DayItem> data;
    public int max_page;
    public int page;

    public boolean isFirstPage() {
        return page == DEFAULT_FIRST_PAGE;
    }

    public boolean isEmpty() {
        return ListUtils.isEmpty(data);
    }

    public static class DayItem {
        public String title;
        public String url;
    }
}

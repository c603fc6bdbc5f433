/*
 * A page of search results with the matched items, the last page number and a total count, plus an
 * empty check on the item list.
 */
package com.sylarix.mobile.publicsentiment.model;

import com.sylarix.mobile.base.utils.ListUtils;

import java.util.List;

public class SearchResult {
    public List<PublicSentimentItem> list;
    public int max_page;
    public String total;

    public boolean isEmpty() {
        return ListUtils.isEmpty(list);
    }
}

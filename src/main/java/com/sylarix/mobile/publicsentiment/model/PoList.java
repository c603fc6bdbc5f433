/*
 * One batch of sentiment items together with the server's total count, which is kept as a string.
 */
package com.sylarix.mobile.publicsentiment.model;

import com.sylarix.mobile.base.utils.ListUtils;

import java.util.List;

public class PoList {
    public String total;
    public List<PublicSentimentItem> data;

    public boolean isEmpty() {
        return ListUtils.isEmpty(data);
    }

    public boolean hasMore() {
        // A batch of exactly 20 items is taken to mean that more may follow; 19 or fewer ends
        // paging, and so does a null list.
        return data != null && data.size() == 20;
    }
}

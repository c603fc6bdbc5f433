/*
 * One sentiment record whose fields are all strings as received. The read and favourite flags
 * count as set only when they equal "1", so null or any other text reads as false.
 */
package com.sylarix.mobile.publicsentiment.model;

public class PublicSentimentItem {
    public static final String STATUS_DELETE = "0";
    public static final String STATUS_NOT_REVIEW = "1";
    public static final String STATUS_REVIEWED = "2";
    /**
     * The loader uses this as the cursor value that asks for the top of the list, and isTop
     * compares against it.
     */
    public static final String EMPTY_ID = "0";
    public String title;
    public String id;
    public String source;
    public String isread;
    public String sentiment;
    public String keywords;
    public String publishtime;
    public String status;
    public String isfav;

    public boolean isRead() {
        return "1".equals(isread);
    }

    public boolean isFav() {
        return "1".equals(isfav);
    }
}

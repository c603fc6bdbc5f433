/*
 * A keyword group list with a count, a lave value and the group entries.
 */
package com.sylarix.mobile.publicsentiment.model;

import java.io.Serializable;
import java.util.List;

public class WkeyList {
    public int count;
    public int lave;
    public List<WkeyItem> data;

    /**
     * Serializable, so an entry can be written out with Java serialization as one object.
     */
    public static class WkeyItem implements Serializable {
        public String id;
        public String keywords;
        public String group_name;
    }
}

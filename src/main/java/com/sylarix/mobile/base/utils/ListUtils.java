/*
 * List helpers that accept null: emptiness checks, index reads that return a default or null
 * instead of throwing, and boxing an int array into a new list.
 */
package com.sylarix.mobile.base.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 集合工具
 */
public class ListUtils {

    private ListUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * 越界或列表为null时返回defaultItem
     */
    public static <T> T getItem(List<T> list, int position, T defaultItem) {
        // For a list of 3, positions 0 to 2 are read; -1 and 3 both give defaultItem.
        if (list == null || position < 0 || position >= list.size()) {
            return defaultItem;
        }
        return list.get(position);
    }

    /**
     * 列表为空时返回null
     */
    public static <T> T getFirstItem(List<T> list) {
        return isEmpty(list) ? null : list.get(0);
    }

    /**
     * 列表为空时返回null
     */
    public static <T> T getLastItem(List<T> list) {
        return isEmpty(list) ? null : list.get(list.size() - 1);
    }

    public static List<Integer> asList(int[] array) {
        List<Integer> list = new ArrayList<>();
        // A null array gives an empty list, not null.
        if (array != null) {
            for (int value : array) {
                list.add(value);
            }
        }
        return list;
    }
}

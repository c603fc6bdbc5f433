/*
 * Reads a map value as text and turns a missing map, key or null value into an empty string; for
 * example an Integer 5 becomes "5".
 */
package com.sylarix.mobile.base.utils;

import java.util.Map;

/**
 * Map工具
 */
public class MapUtils {

    private MapUtils() {
    }

    /**
     * 取值转为文本, map或值不存在时返回空串
     */
    public static String getString(Map<String, ?> map, String key) {
        if (map == null) {
            return "";
        }
        Object value = map.get(key);
        return value == null ? "" : String.valueOf(value);
    }
}

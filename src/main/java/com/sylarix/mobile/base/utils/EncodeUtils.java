/*
 * Wraps URLEncoder so callers get UTF-8 form encoding without a checked exception; for example "a
 * b&c" becomes "a+b%26c".
 */
package com.sylarix.mobile.base.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 编码工具
 */
public class EncodeUtils {

    private EncodeUtils() {
    }

    /**
     * UTF-8 URL编码, null(如尚未取得的版本号)编码为空串
     */
    public static String urlEncode(String input) {
        if (input == null) {
            return "";
        }
        try {
            return URLEncoder.encode(input, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return input;
        }
    }
}

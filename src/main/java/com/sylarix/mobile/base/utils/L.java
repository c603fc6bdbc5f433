/*
 * Static logger that drops every call until init turns sDebug on; the methods without a tag use
 * the one given to init. json pretty-prints objects and arrays before logging them at debug level.
 */
package com.sylarix.mobile.base.utils;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志工具, 仅在调试模式下通过android.util.Log输出
 */
public class L {

    /**
     * Spaces per nesting level when json reformats text.
     */
    private static final int JSON_INDENT = 4;

    private static String sTag = "L";
    private static boolean sDebug;

    private L() {
    }

    /**
     * 初始化默认tag和调试开关, 未初始化时不输出任何日志
     */
    public static void init(String tag, boolean debug) {
        sTag = tag;
        sDebug = debug;
    }

    public static void i(String msg) {
        i(sTag, msg);
    }

    public static void i(String tag, String msg) {
        if (sDebug) {
            // String.valueOf turns a null message into the text "null".
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (sDebug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (sDebug) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void json(String json) {
        json(sTag, json);
    }

    /**
     * 格式化输出json, 不是合法json时原样输出
     */
    public static void json(String tag, String json) {
        if (!sDebug) {
            return;
        }
        String msg = json;
        try {
            String text = json == null ? "" : json.trim();
            // Only text starting with { or [ is parsed; anything else, such as plain text or a
            // number, is logged as given.
            if (text.startsWith("{")) {
                msg = new JSONObject(text).toString(JSON_INDENT);
            } else if (text.startsWith("[")) {
                msg = new JSONArray(text).toString(JSON_INDENT);
            }
        } catch (JSONException e) {
            // Malformed JSON falls back to the original, untrimmed text.
            msg = json;
        }
        Log.d(tag, String.valueOf(msg));
    }
}

/*
 * Keeps search history per type in SharedPreferences, with one key per type formed from history_
 * plus the type number, such as history_2. Each value is a Gson-serialised string list. Every
 * change reads the whole list with getHistory, edits it and writes it back with saveList, while
 * clear removes the key itself.
 */
package com.sylarix.mobile.publicsentiment.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sylarix.mobile.base.app.GXApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史
 * Each search type keeps its own list, newest first, stored as a JSON array.
 */
public class SearchUtils {

    private static final String PREF_NAME = "search_history";
    private static final String KEY_PREFIX = "history_";

    private static Gson sGson = new Gson();

    private SearchUtils() {
    }

    private static SharedPreferences getPrefs() {
        return GXApplication.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private static void saveList(int type, List<String> list) {
        getPrefs().edit().putString(KEY_PREFIX + type, sGson.toJson(list)).apply();
    }

    /**
     * A repeated text moves to the top instead of being added twice.
     */
    public static void saveHistory(int type, String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        List<String> list = getHistory(type);
        // For example, with [b, a, c] stored, saving "a" removes it to give [b, c], then inserts
        // it at the front to give [a, b, c]. A new text simply grows the list, since nothing here
        // trims its length.
        list.remove(text);
        list.add(0, text);
        saveList(type, list);
    }

    /**
     * Always returns a new mutable list, empty when nothing is stored.
     */
    public static List<String> getHistory(int type) {
        List<String> list = null;
        try {
            // A missing key gives getString null, and Gson returns null for null input; unreadable
            // JSON is caught. Both cases fall through to the new empty list below.
            list = sGson.fromJson(getPrefs().getString(KEY_PREFIX + type, null),
                    new TypeToken<List<String>>() {
                    }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list == null ? new ArrayList<String>() : list;
    }

    public static boolean isEmpty(int type) {
        return getHistory(type).isEmpty();
    }

    public static boolean delHistory(int type, String text) {
        List<String> list = getHistory(type);
        if (!list.remove(text)) {
            return false;
        }
        saveList(type, list);
        return true;
    }

    public static boolean clear(int type) {
        // Nothing stored means nothing is written, and false tells the caller there was nothing to
        // clear.
        if (isEmpty(type)) {
            return false;
        }
        getPrefs().edit().remove(KEY_PREFIX + type).apply();
        return true;
    }
}

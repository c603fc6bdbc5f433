package com.sylarix.mobile.publicsentiment.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 已读标记
 * Marks are kept in memory and written out by saveAll(), so marking a row costs no disk write.
 * Keys are sentiment ids and report titles.
 */
public class ReadUtils {

    private static final String PREF_NAME = "read_marks";
    private static final String KEY_READ = "read";

    private static final Set<String> sReadSet = new HashSet<>();
    private static Context sContext;

    private ReadUtils() {
    }

    public static void init(Context context) {
        sContext = context.getApplicationContext();
        // getStringSet's result must not be changed, so its entries are copied.
        sReadSet.addAll(getPrefs().getStringSet(KEY_READ, Collections.<String>emptySet()));
    }

    private static SharedPreferences getPrefs() {
        return sContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void saveRead(String key) {
        if (!TextUtils.isEmpty(key)) {
            sReadSet.add(key);
        }
    }

    public static boolean hasRead(String key) {
        return key != null && sReadSet.contains(key);
    }

    /**
     * Does nothing before init(), that is while the privacy consent is missing.
     */
    public static void saveAll() {
        if (sContext == null) {
            return;
        }
        getPrefs().edit().putStringSet(KEY_READ, new HashSet<>(sReadSet)).apply();
    }
}

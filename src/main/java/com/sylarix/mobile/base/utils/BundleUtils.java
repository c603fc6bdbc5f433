/*
 * Builds one-entry Bundles for common value types and turns a flat Bundle into a JSON string.
 */
package com.sylarix.mobile.base.utils;

import android.os.Bundle;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class BundleUtils {

    public static Bundle forPair(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }

    public static Bundle forPair(String key, int value) {
        Bundle bundle = new Bundle();
        bundle.putInt(key, value);
        return bundle;
    }

    public static Bundle forPair(String key, boolean value) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(key, value);
        return bundle;
    }

    public static Bundle forPair(String key, Bundle value) {
        Bundle bundle = new Bundle();
        bundle.putBundle(key, value);
        return bundle;
    }

    public static Bundle forPair(String key, Serializable value) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(key, value);
        return bundle;
    }

    /**
     * Note: Don't support nested.
     */
    public static String toJson(Bundle bundle) {
        // A null or empty bundle, like any exception during conversion, gives the text {}.
        if (bundle == null || bundle.isEmpty()) {
            return "{}";
        }
        try {
            Map<String, Object> map = new HashMap<>();
            Set<String> keySet = bundle.keySet();
            // Each value is copied as-is into a map that JSONObject wraps. For example, keys id=5
            // and ok=true give {"id":5,"ok":true}, and the key order is not fixed because the map
            // is a HashMap.
            for (String k : keySet) {
                map.put(k, bundle.get(k));
            }
            return new JSONObject(map).toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "{}";
        }
    }
}

/*
 * Turns JSON strings kept by UserUtil into typed filter option lists and a user record, all parsed
 * with one shared Gson instance. A parse exception is printed and handled like missing data, so
 * neither the list getters nor getUserItem return null. The media and sentiment lists gain a
 * leading value-0 entry carrying the same label as the first read-type option, while the date and
 * subcompany lists come back as parsed. The corp helpers decide whether a subcompany picker is
 * needed and which id to start with.
 */
package com.sylarix.mobile.publicsentiment.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sylarix.mobile.base.utils.L;
import com.sylarix.mobile.base.utils.ListUtils;
import com.sylarix.mobile.base.utils.StringUtils;
import com.sylarix.mobile.publicsentiment.R;
import com.sylarix.mobile.publicsentiment.model.LoginResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class YQUtils {
    private static Gson sGson = new Gson();

    public static String toJson(Object object) {
        String s = StringUtils.checkNull(sGson.toJson(object));
        L.d("toJson", "s=(" + s + ")" + s.length());
        return s;
    }

    public static List<LoginResult.RtypeItem> getRtypeItems() {
        List<LoginResult.RtypeItem> list = new ArrayList<>();
        list.add(createRtypeItem("全部", 0));
        list.add(createRtypeItem("已读", 1));
        list.add(createRtypeItem("未读", 2));
        return list;
    }

    public static LoginResult.RtypeItem createRtypeItem(String name, int value) {
        LoginResult.RtypeItem item = new LoginResult.RtypeItem();
        item.name = name;
        item.value = value;
        return item;
    }

    public static List<LoginResult.DateItem> getDateItems() {
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds DateItem
        // objects rather than untyped maps.
        List<LoginResult.DateItem> list = null;
        try {
            list = sGson.fromJson(UserUtil.getUserDate(), new TypeToken<List<LoginResult.DateItem>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null comes from a caught exception or from Gson itself, which returns null for null
        // input; the empty list returned instead is immutable, so callers must not add to it.
        if (list == null) {
            return Collections.emptyList();
        }
        return list;
    }

    public static List<LoginResult.MediaItem> getMediaItems() {
        List<LoginResult.MediaItem> list = null;
        try {
            list = sGson.fromJson(UserUtil.getUserMedia(), new TypeToken<List<LoginResult.MediaItem>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fixMediaItems(list);
    }

    /**
     * Builds a new list with a value-0 entry first, then the parsed items; two stored media items
     * give three entries, and null or empty input gives just the one.
     */
    private static List<LoginResult.MediaItem> fixMediaItems(List<LoginResult.MediaItem> items) {
        LoginResult.MediaItem item = new LoginResult.MediaItem();
        item.name = "全部";
        item.value = 0;
        List<LoginResult.MediaItem> list = new ArrayList<>();
        list.add(item);
        if (items != null && items.size() > 0) {
            list.addAll(items);
        }
        return list;
    }

    public static List<LoginResult.SenmentItem> getSenmentItems() {
        List<LoginResult.SenmentItem> list = null;
        try {
            list = sGson.fromJson(UserUtil.getUserSenment(), new TypeToken<List<LoginResult.SenmentItem>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fixSenmentItems(list);
    }

    private static List<LoginResult.SenmentItem> fixSenmentItems(List<LoginResult.SenmentItem> items) {
        LoginResult.SenmentItem item = new LoginResult.SenmentItem();
        item.name = "全部";
        item.value = 0;
        List<LoginResult.SenmentItem> list = new ArrayList<>();
        list.add(item);
        if (items != null && items.size() > 0) {
            list.addAll(items);
        }
        return list;
    }

    /**
     * Any value other than 1 to 4, including the value-0 entry from fixSenmentItems, returns 0,
     * which is not a valid resource id and so means no icon.
     */
    public static int getSenmentItemIcon(LoginResult.SenmentItem senmentItem) {
        switch (senmentItem.value) {
            default:
            case 0:
                return 0;
            case 1://负面
                return R.mipmap.ic_sentiment_negative;
            case 2://中性
                return R.mipmap.ic_sentiment_neutral;
            case 3://正面
                return R.mipmap.ic_sentiment_positive;
            case 4://敏感
                return R.mipmap.ic_sentiment_sensitive;
        }
    }

    public static List<LoginResult.CorpItem> getCorpItems() {
        List<LoginResult.CorpItem> list = null;
        try {
            list = sGson.fromJson(UserUtil.getUserSubcomp(), new TypeToken<List<LoginResult.CorpItem>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (list == null) {
            return Collections.emptyList();
        }
        return list;
    }

    /**
     * True only for an analyst identity with at least two subcompanies; a single subcompany
     * returns false, as there is nothing to choose between.
     */
    public static boolean needShowCorpSelect(LoginResult result) {
        if (result == null) {
            return false;
        }
        return UserUtil.isAnalysts(result.identity)
                && result.subcomp != null
                && result.subcomp.size() > 1;
    }


    public static String getDefaultCorpItemId(LoginResult result) {
        LoginResult.CorpItem item = ListUtils.getFirstItem(result.subcomp);
        return item == null ? "" : item.compid;
    }

    public static LoginResult.UserItem getUserItem() {
        LoginResult.UserItem item = null;
        try {
            item = sGson.fromJson(UserUtil.getUserItem(), LoginResult.UserItem.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Falls back to a new, empty UserItem so callers can read fields without a null check.
        return item == null ? new LoginResult.UserItem() : item;
    }
}

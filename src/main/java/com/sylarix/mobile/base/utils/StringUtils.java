/*
 * String helpers that treat null as empty: emptiness checks, defaults, lenient int parsing,
 * cleanup of article text, and SpannableStrings that add an icon or color keywords.
 */
package com.sylarix.mobile.base.utils;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;

/**
 * 字符串工具
 */
public class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * null返回空串
     */
    public static String checkNull(String str) {
        return checkNull(str, "");
    }

    /**
     * null或空串返回defaultStr
     */
    public static String checkNull(String str, String defaultStr) {
        // An empty string also gets the default, so checkNull("", "-") returns "-".
        return isEmpty(str) ? defaultStr : str;
    }

    /**
     * 无法解析为整数时返回defaultValue
     */
    public static int toInt(String str, int defaultValue) {
        if (str == null) {
            return defaultValue;
        }
        try {
            // Surrounding spaces are trimmed first, so " 42 " gives 42; "4.2" or a value beyond
            // int range gives defaultValue.
            return Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * 去除正文中的无用字符: 制表符、回车、不间断空格、全角空格、连续空格及换行两侧的空格,
     * 保留段落换行(超过一个空行的合并为一个空行)
     */
    public static String delUselessChar(String str) {
        if (str == null) {
            return "";
        }
        // The steps run in order: for "A\t B\n\n\n\nC " the tab is dropped, the four newlines
        // shrink to two, and trim gives "A B\n\nC". Runs of two or more spaces are removed
        // entirely, so "a  b" becomes "ab".
        return str.replace("&nbsp;", "")
                .replaceAll("[\\t\\r\\f\\u00A0\\u3000]+", "")
                .replaceAll(" {2,}", "")
                .replaceAll(" *\\n *", "\n")
                .replaceAll("\\n{3,}", "\n\n")
                .trim();
    }

    /**
     * 文字后追加图标, 如标题栏的下拉箭头
     */
    public static SpannableString spannString(String text, Drawable icon) {
        String content = checkNull(text);
        if (icon == null) {
            return new SpannableString(content);
        }
        // 图标占用末尾的一个空格字符, 与文字之间再隔一个空格
        SpannableString spannable = new SpannableString(content + "  ");
        icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        // For "Title" the text becomes "Title  " of length 7, and the icon takes the character at
        // index 6.
        spannable.setSpan(new ImageSpan(icon, ImageSpan.ALIGN_BASELINE),
                spannable.length() - 1, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * 高亮文字中出现的每一处关键词(按空格分成多个词, 各按普通文本匹配), 无关键词时返回原文
     */
    public static SpannableString spannString(String text, String keywords, int color) {
        String content = checkNull(text);
        SpannableString spannable = new SpannableString(content);
        if (isEmpty(keywords)) {
            return spannable;
        }
        // Blank keywords trim to "", which splits into one empty word that the isEmpty check below
        // skips.
        for (String keyword : keywords.trim().split("\\s+")) {
            int start = keyword.isEmpty() ? -1 : content.indexOf(keyword);
            while (start >= 0) {
                int end = start + keyword.length();
                // A new span per match is needed, since setting the same span object again moves
                // it instead of adding a second one.
                spannable.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The search resumes at end, so matches never overlap: "aaa" with keyword "aa"
                // colors only 0 to 2.
                start = content.indexOf(keyword, end);
            }
        }
        return spannable;
    }
}

/*
 * String helpers for blank checks, digit checks, splitting comma lists, reading URL query
 * parameters and copying text to the clipboard. The parsing methods return an empty list or map,
 * never null, for null or empty input.
 */
package com.jaldanor.yunji.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 字符串工具
 */
public class StringUtils {

    /**
     * null 或 "" 为空
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 全是数字（非空）才为 true，例如 "123" 为 true，"12a"、"" 为 false
     */
    public static boolean strngIsNUmber(String str) {
        if (isEmpty(str)) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            // Character.isDigit also accepts Unicode digits from other scripts, not only 0-9.
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 逗号分隔的文本拆成列表，空项略过，例如 "a.png,b.png" 得 [a.png, b.png]
     */
    public static List<String> stringToLists(String str) {
        List<String> list = new ArrayList<String>();
        if (isEmpty(str)) {
            return list;
        }
        // split drops trailing empty items and the check below drops blank ones, so " a, ,b,"
        // gives [a, b].
        for (String s : str.split(",")) {
            if (!isEmpty(s.trim())) {
                list.add(s.trim());
            }
        }
        return list;
    }

    /**
     * 取出 url 中 ? 之后的参数，例如 "a.html?itemId=3&x=1" 得 {itemId=3, x=1}；没有值的参数略过
     */
    public static Map<String, String> urlRequest(String url) {
        Map<String, String> map = new HashMap<String, String>();
        if (isEmpty(url)) {
            return map;
        }
        int index = url.indexOf("?");
        if (index == -1) {
            return map;
        }
        String[] params = url.substring(index + 1).split("&");
        for (String param : params) {
            // A parameter with no '=' or with nothing after it, such as "x" or "x=", splits into
            // one part and is skipped. A repeated name keeps its last value, and nothing is
            // URL-decoded.
            String[] pair = param.split("=");
            if (pair.length >= 2) {
                map.put(pair[0], pair[1]);
            }
        }
        return map;
    }

    /**
     * 复制文本到剪贴板
     */
    public static void copyStr(Context context, String str) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", str));
        CommonTools.showToast(context, "复制成功");
    }
}

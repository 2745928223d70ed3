/*
 * Wraps android.util.Log with one global switch: every method ends in print, which drops the
 * message when IS_SHOW_LOG is false and otherwise writes it at the given priority. Each level has
 * a one-argument form logged under the tag KLog and a tag-plus-varargs form whose arguments are
 * joined with single spaces. json pretty-prints JSON text with an indent of 4 and logs it at
 * DEBUG.
 */
package com.jaldanor.yunji.utils;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志工具：init(false) 关闭全部输出
 */
public class KLog {

    private static final String DEFAULT_TAG = "KLog";
    private static final int JSON_INDENT = 4;

    /**
     * Starts true, so everything logged before init is called is printed.
     */
    private static boolean IS_SHOW_LOG = true;

    public static void init(boolean isShowLog) {
        IS_SHOW_LOG = isShowLog;
    }

    public static void v(Object msg) {
        print(Log.VERBOSE, DEFAULT_TAG, msg);
    }

    /**
     * Example: v("net", "code", 200) logs "code 200" under the tag net.
     */
    public static void v(String tag, Object... objects) {
        print(Log.VERBOSE, tag, join(objects));
    }

    public static void d(Object msg) {
        print(Log.DEBUG, DEFAULT_TAG, msg);
    }

    public static void d(String tag, Object... objects) {
        print(Log.DEBUG, tag, join(objects));
    }

    public static void i(Object msg) {
        print(Log.INFO, DEFAULT_TAG, msg);
    }

    public static void i(String tag, Object... objects) {
        print(Log.INFO, tag, join(objects));
    }

    public static void w(Object msg) {
        print(Log.WARN, DEFAULT_TAG, msg);
    }

    public static void w(String tag, Object... objects) {
        print(Log.WARN, tag, join(objects));
    }

    public static void e(Object msg) {
        print(Log.ERROR, DEFAULT_TAG, msg);
    }

    public static void e(String tag, Object... objects) {
        print(Log.ERROR, tag, join(objects));
    }

    public static void a(Object msg) {
        print(Log.ASSERT, DEFAULT_TAG, msg);
    }

    public static void a(String tag, Object... objects) {
        print(Log.ASSERT, tag, join(objects));
    }

    public static void json(String jsonFormat) {
        json(DEFAULT_TAG, jsonFormat);
    }

    /**
     * 格式化输出 JSON；不是 JSON 的文本原样输出
     */
    public static void json(String tag, String jsonFormat) {
        // Checked here as well so that disabled logging also skips the JSON parsing.
        if (!IS_SHOW_LOG) {
            return;
        }
        String message = jsonFormat;
        if (jsonFormat != null) {
            // Only text that starts with { or [ after trimming is parsed; any other text, and text
            // that fails to parse, is logged unchanged.
            String trimmed = jsonFormat.trim();
            try {
                if (trimmed.startsWith("{")) {
                    message = new JSONObject(trimmed).toString(JSON_INDENT);
                } else if (trimmed.startsWith("[")) {
                    message = new JSONArray(trimmed).toString(JSON_INDENT);
                }
            } catch (JSONException e) {
                message = jsonFormat;
            }
        }
        print(Log.DEBUG, tag, message);
    }

    private static String join(Object... objects) {
        // A null varargs array, as from e(tag, (Object[]) null), logs the word null.
        if (objects == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < objects.length; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            // String.valueOf turns null elements into "null" instead of throwing.
            sb.append(String.valueOf(objects[i]));
        }
        return sb.toString();
    }

    private static void print(int priority, String tag, Object msg) {
        if (!IS_SHOW_LOG) {
            return;
        }
        // A null tag falls back to KLog, and Log.println takes the priority as an argument so one
        // path serves every level.
        Log.println(priority, tag == null ? DEFAULT_TAG : tag, String.valueOf(msg));
    }
}

/*
 * Resolves string resources, plain or formatted, through the application context so callers need
 * no Context of their own.
 */
package com.jaldanor.yunji.utils;

import com.jaldanor.yunji.YJAppliction;

/**
 * 应用级 Context 的取值（YJAppliction.onCreate 之后可用）
 */
public class Cxt {

    public static String getStr(int resId) {
        return YJAppliction.getContext().getString(resId);
    }

    public static String getStr(int resId, Object... formatArgs) {
        return YJAppliction.getContext().getString(resId, formatArgs);
    }
}

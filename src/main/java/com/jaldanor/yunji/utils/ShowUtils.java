/*
 * Builds display strings by filling localized format resources with values, putting a placeholder
 * resource string in place of an empty value.
 */
package com.jaldanor.yunji.utils;

import android.content.Context;

import com.jaldanor.yunji.R;

public class ShowUtils {

    public static String getMoneyText(Context ctx, double money) {
        // Passes 2 and the amount to CommonTools.doubleToString and shows the result under the
        // money label.
        return getLabelAndValue(ctx, R.string.show_money, CommonTools.doubleToString(2, money));
    }

    /**
     * 返回[label]: [value]字样
     * @param ctx
     * @param labelRId
     * @param value
     * @return
     */
    public static String getLabelAndValue(Context ctx, int labelRId, String value) {
        String v = value;
        if (StringUtils.isEmpty(value)) {
            v = ctx.getString(R.string.null_value);
        }

        // The label resource must hold a format specifier for the single value; getLabelAndValue2
        // passes its varargs straight through without the empty-value substitution.
        return String.format(ctx.getResources().getString(labelRId), v);
    }

    public static String getLabelAndValue2(Context ctx, int labelRId, Object... value) {
        return String.format(ctx.getResources().getString(labelRId), value);
    }
}

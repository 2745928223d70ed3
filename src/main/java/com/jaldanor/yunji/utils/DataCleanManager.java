/*
 * Rounds a double half-up to two decimals via its shortest decimal string, then returns it as a
 * float.
 */
package com.jaldanor.yunji.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 缓存大小显示用的换算
 */
public class DataCleanManager {

    /**
     * 保留两位小数（四舍五入），例如 1.235 得 1.24
     */
    public static float changToTwoDecimal(double value) {
        return new BigDecimal(String.valueOf(value)).setScale(2, RoundingMode.HALF_UP).floatValue();
    }
}

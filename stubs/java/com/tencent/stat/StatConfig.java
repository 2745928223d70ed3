// Stand-in for com.tencent.stat.StatConfig, the Tencent MTA analytics settings: keeps nothing.
package com.tencent.stat;

import android.content.Context;

public class StatConfig {

    public static void setDebugEnable(boolean enable) {
    }

    public static void setAutoExceptionCaught(boolean caught) {
    }

    public static void setEnableStatService(boolean enable) {
    }

    public static void setStatSendStrategy(StatReportStrategy strategy) {
    }

    public static void initNativeCrashReport(Context context, String dumpDir) {
    }

    /** The device id the analytics service would assign; this stand-in has none. */
    public static String getMid(Context context) {
        return "";
    }
}

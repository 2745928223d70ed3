/*
 * Reads this app's own version name and code from the package manager, and compares the code with
 * a server's version to pick an update level. Each getter falls back to "" or 0 when the package
 * info cannot be read.
 */
package com.jaldanor.yunji.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.jaldanor.yunji.entity.VersionBo;

/**
 * 应用版本
 */
public class VersionUtils {

    /** 版本名，例如 "1.0"；读不到时为 "" */
    public static String getAPPVersion(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /** 版本号（versionCode）；读不到时为 0 */
    public static int getAPPVersionNum(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * 服务器版本不比当前版本新时为 -1；否则为更新级别：0 可选更新，1 强制更新
     */
    public static int isForcedUpdate(Context context, VersionBo bo) {
        // For example, an installed code of 5 against a server's 6 returns the server's flag. A
        // server code of 5, or a null bo, returns -1.
        if (bo == null || bo.getVersionNum() <= getAPPVersionNum(context)) {
            return -1;
        }
        return bo.getIsforce();
    }

    private static PackageInfo getPackageInfo(Context context) {
        if (context == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}

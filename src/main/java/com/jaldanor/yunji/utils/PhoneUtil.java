/*
 * Static helpers that read device facts from the system and return them as values or strings,
 * convert sizes between dp and pixels, show or hide the soft keyboard and status bar, capture the
 * window, and start calls and permission requests. Where a lookup fails, the string getters return
 * "" or "0" instead of throwing. The permission helpers only start a request; the answer comes
 * later in the Activity's onRequestPermissionsResult under REQUEST_CODE_STORAGE or
 * REQUEST_CODE_CALL_PHONE.
 */
package com.jaldanor.yunji.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.security.MessageDigest;
import java.util.List;
import java.util.Locale;

/**
 * 手机信息、尺寸换算、键盘、权限申请
 */
public class PhoneUtil {

    /** 存储权限的请求码，结果回到 Activity 的 onRequestPermissionsResult */
    public static final int REQUEST_CODE_STORAGE = 1000;
    /** 打电话权限的请求码 */
    public static final int REQUEST_CODE_CALL_PHONE = 1001;

    /**
     * 例如密度 3 时 50dp 得 150px
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 10.5 dp at density 1.5 is
        // 15.75, plus 0.5 is 16.25, which gives 16.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding in reverse: 151 px at density 3 is about 50.33, plus 0.5 is 50.83, which
        // gives 50.
        return (int) (pxValue / scale + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /** 系统版本，例如 "7.0" */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /** 机型 */
    public static String getUnitType() {
        return Build.MODEL;
    }

    /** 应用的 versionName；读不到时为 "" */
    public static String getAppVersion(Context context) {
        return VersionUtils.getAPPVersion(context);
    }

    /** 是否用 wifi："1" 是，"0" 否 */
    public static String getIsWifi(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network counts as not wifi.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // Only a connected network of TYPE_WIFI gives "1"; mobile data and every other type give
        // "0".
        boolean wifi = info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
        return wifi ? "1" : "0";
    }

    /** 当前位置所在城市；没有位置或无法解析时为 "" */
    public static String getCity(Context context) {
        // Uses the snapshot from LocationUtils, so the city is only as fresh as the last known
        // fix, and it is "" without a location permission.
        Location location = new LocationUtils(context).getLocation();
        // Geocoder.isPresent is false when the device has no geocoding service, in which case no
        // lookup is attempted.
        if (location == null || !Geocoder.isPresent()) {
            return "";
        }
        try {
            // Asks for a single address; getFromLocation can do network I/O, so calling this on
            // the main thread can block it.
            List<Address> addresses = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty() && addresses.get(0).getLocality() != null) {
                return addresses.get(0).getLocality();
            }
        } catch (Exception e) {
            // Geocoder I/O failures and invalid coordinates end up here and fall through to "".
            e.printStackTrace();
        }
        return "";
    }

    /** 用作文件名的 key：内容的 MD5 十六进制 */
    public static String hashKeyForDisk(String key) {
        try {
            // The 16-byte digest becomes 32 lowercase hex characters; a byte such as 0x0A gives
            // "a" from toHexString, so a leading 0 is added to keep two characters per byte.
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                String hex = Integer.toHexString(0xFF & b);
                if (hex.length() == 1) {
                    sb.append('0');
                }
                sb.append(hex);
            }
            return sb.toString();
        } catch (Exception e) {
            // Used only if MD5 or UTF-8 is unavailable; the hash-code string is shorter than the
            // hex digest.
            return String.valueOf(key.hashCode());
        }
    }

    public static void hideMethodManager(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            // Uses the view's window token, so the view has to be attached to a window for the
            // keyboard to close.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showMethodManager(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            // Focus is requested first because showSoftInput acts on the view that has input
            // focus; SHOW_IMPLICIT lets the system decline to show the keyboard.
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * true 隐藏状态栏（全屏），false 显示状态栏
     */
    public static void setSatuesBarStatue(Activity activity, boolean fullScreen) {
        if (fullScreen) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /** 当前界面截图；界面还没有大小时为 null */
    public static Bitmap takeScreenShot(Activity activity) {
        // The decor view is the window's root, so the capture includes everything drawn in the
        // window.
        View view = activity.getWindow().getDecorView();
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** 拨打电话（需已有 CALL_PHONE 权限） */
    public static void callPhone(Activity activity, String phone) {
        if (StringUtils.isEmpty(phone)) {
            return;
        }
        // ACTION_CALL places the call straight away rather than opening the dialer, and
        // startActivity throws SecurityException if CALL_PHONE has not been granted.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        activity.startActivity(intent);
    }

    /**
     * 申请存储权限：已有时返回 true；没有时发起申请（请求码 1000）并返回 false
     */
    public static boolean permissionDownRequest(Activity activity) {
        return permissionRequest(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, REQUEST_CODE_STORAGE);
    }

    /**
     * 申请打电话权限：已有时返回 true；没有时发起申请（请求码 1001）并返回 false
     */
    public static boolean permissionCallPhoneRequest(Activity activity) {
        return permissionRequest(activity, Manifest.permission.CALL_PHONE, REQUEST_CODE_CALL_PHONE);
    }

    private static boolean permissionRequest(Activity activity, String permission, int requestCode) {
        // A granted permission returns true without prompting; otherwise the caller must wait for
        // the result callback before using the feature.
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // The request is asynchronous, so false here only means not granted yet, not denied.
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        return false;
    }
}

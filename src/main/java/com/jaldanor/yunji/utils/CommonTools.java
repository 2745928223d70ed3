package com.jaldanor.yunji.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 通用工具：提示、网络状态、金额与日期格式
 */
public class CommonTools {

    /**
     * Set by pages that change the order or cart, so the common web view reloads when it comes
     * back to the front.
     */
    public static boolean reload = false;

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * May be called from any thread (the HTTP callbacks run on OkHttp's threads): the toast is
     * posted to the main thread.
     */
    public static void showToast(Context context, final String text) {
        if (context == null || text == null) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showToast(Context context, int resId) {
        if (context == null) {
            return;
        }
        showToast(context, context.getString(resId));
    }

    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 保留 scale 位小数（四舍五入），例如 (2, 12.5) 得 "12.50"
     */
    public static String doubleToString(int scale, double value) {
        return BigDecimal.valueOf(value).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * 毫秒时间戳转 yyyy.MM.dd
     */
    public static String formatTime7(long timestamp) {
        if (timestamp <= 0) {
            return "";
        }
        return new SimpleDateFormat("yyyy.MM.dd").format(new Date(timestamp));
    }
}

/*
 * Process-wide uncaught-exception hook. init stores the application context and the previous
 * default handler, then installs the single instance as the default. When a thread dies, the
 * exception is logged with the device model, Android release and app version, and is then passed
 * to the previous handler so the usual crash behaviour still follows.
 */
package com.jaldanor.yunji.utils;

import android.content.Context;
import android.util.Log;

/**
 * 全局异常处理：记录未捕获的异常，再交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";

    private static CrashHandler mInstance;

    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private Context mContext;

    private CrashHandler() {
    }

    public static synchronized CrashHandler getInstance() {
        if (mInstance == null) {
            mInstance = new CrashHandler();
        }
        return mInstance;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // A second init must not make this handler its own predecessor.
        if (current != this) {
            mDefaultHandler = current;
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e(TAG, "uncaught exception in thread " + thread.getName()
                + " (" + PhoneUtil.getUnitType() + ", Android " + PhoneUtil.getSystemVersion()
                + ", app " + PhoneUtil.getAppVersion(mContext) + ")", ex);
        // When there was no earlier handler, the exception is only logged and the thread ends.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}

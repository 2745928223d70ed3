/*
 * Process-wide setup that runs once at start. It configures and starts the StatService analytics
 * library, sets the log switch, initialises the Fresco image library and the preferences store,
 * replaces the global serif font, and opens the database on a background thread. It then installs
 * a crash handler and picks http or https base addresses. A static application Context and
 * instance are kept for code outside activities. The start-up language is remembered so that a
 * later language change ends the process.
 */
package com.jaldanor.yunji;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.StrictMode;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.tencent.stat.MtaSDkException;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatReportStrategy;
import com.tencent.stat.StatService;
import com.jaldanor.yunji.common.URIConstants;
import com.jaldanor.yunji.common.YJPreference;
import com.jaldanor.yunji.db.YunJiDBHelper;
import com.jaldanor.yunji.utils.ActivityManagers;
import com.jaldanor.yunji.utils.CrashHandler;
import com.jaldanor.yunji.utils.KLog;

import java.lang.reflect.Field;
import java.util.Locale;

public class YJAppliction extends Application {
    private static YJAppliction YJApp;
    public Typeface typeFace;
    private String oldLanguage = null;
    /**
     * Set in onCreate; getContext returns null before that point.
     */
    public static Context context;

    private YunJiDBHelper dbHelper = null;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initMTA();
        KLog.init(false);//初始化日志的控制
        // context is assigned before Fresco.initialize and the code after it, which take it as
        // their argument.
        context = getApplicationContext();
        YJApp = this;
        Fresco.initialize(context);//初始化图片框架
        // Preferences must be initialised before initNetworkRequest, which reads the network
        // method from them.
        YJPreference.getInstance().init(getApplicationContext());
        oldLanguage = Locale.getDefault().getLanguage();
        setTypeface();
        // The database opens off the main thread, so getDBHelper returns null until this thread
        // has assigned dbHelper.
        new Thread(new Runnable() {
            public void run() {
                initDBHelper();
            }
        }).start();
        //初始化异常处理机制
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(this);
        initNetworkRequest();
    }

    /**
     * 打开严格模式,便于找出问题----开发完成后调为false
     * @param enable
     */
    private void initStrictMode(boolean enable) {
        if (enable) {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectCustomSlowCalls()   //API等级11，使用StrictMode.noteSlowCode
                    .detectDiskReads()
                    .detectDiskWrites()
                    .detectNetwork()   // or .detectAll() for all detectable problems
                    .penaltyDialog()
                    .penaltyLog()
                    .penaltyFlashScreen()
                    .build());
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                    .detectLeakedSqlLiteObjects()
                    .detectLeakedClosableObjects()
                    .penaltyLog()
                    .penaltyDeath()
                    .build());
        }
    }

    //根据 HTTps设置来 更新 https还是http
    private void initNetworkRequest() {
        KLog.i("当前网络="+YJPreference.getInstance().getNetworkMethod());
        // A stored value of 0 selects https; any other value selects http.
        if (YJPreference.getInstance().getNetworkMethod() == 0) {
            new URIConstants().changeToHttps();
        } else {
            new URIConstants().changeToHttp();
        }
    }
    /**
     * MTA的初始化
     */
    private void initMTA() {
        // With false, debug logging is off, automatic crash capture and the stat service are on,
        // and reports are sent periodically.
        initMTAConfig(false);
        StatService.registerActivityLifecycleCallbacks(this.getInstance());
        // A failed start is only logged; application start-up continues without statistics.
        try {
            boolean init = StatService.startStatService(this, "YOUR_MTA_APP_KEY", "2.2.0");
            KLog.i("StatService------------》init=" + init);
        } catch (MtaSDkException e) {
            // MTA初始化失败
            e.printStackTrace();
            KLog.e("MTA START FAILED." + e.toString());
        }
    }

    private void initMTAConfig(boolean debug) {
        //测试时,需要打开
        StatConfig.setDebugEnable(debug);
        //Mta 捕获 crash 报错
        StatConfig.setAutoExceptionCaught(!debug);
        StatConfig.setEnableStatService(!debug);
        StatConfig.setStatSendStrategy(StatReportStrategy.PERIOD);
        StatConfig.initNativeCrashReport(this, null);
        KLog.i("MTA请求"+StatConfig.getMid(this));
    }

    public static YJAppliction getInstance() {
        return YJApp;
    }

    /**
     * 设置全局字体
     */
    public void setTypeface() {
        // typeFace keeps the asset font even if the reflection below fails.
        typeFace = Typeface.createFromAsset(getAssets(), "fonts/dongqingheitiW3.ttf");
        try {
            // Overwrites the static Typeface.SERIF through reflection, so text that asks for the
            // serif face draws with the asset font. If the field is missing or inaccessible, the
            // stack trace is printed and the system serif remains.
            Field field = Typeface.class.getDeclaredField("SERIF");
            field.setAccessible(true);
            field.set(null, typeFace);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    private void initDBHelper() {
        dbHelper = YunJiDBHelper.getHelper(getApplicationContext());
        dbHelper.createTableIfNotExists();
    }

    public YunJiDBHelper getDBHelper() {
        return dbHelper;
    }

    /*
    解决屏幕大小,图片框架引起的显示问题
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        KLog.i("字体大小", "onConfigurationChanged newConfig.fontScale = " + newConfig.fontScale);
        // 系统字体大小改变之后导致的UI混乱问题截取
        if (newConfig.fontScale > 1.0F) {
            newConfig.fontScale = 1.0F;
        }
        // Compares the current language with the one saved in onCreate. On a difference, it shuts
        // down Fresco, closes every tracked activity and exits the process, so super is never
        // reached in that case.
        if (!oldLanguage.equals(Locale.getDefault().getLanguage())) {
            Fresco.shutDown();
            ActivityManagers.getInstance().killAllActivity();
            System.exit(0);
        }
        super.onConfigurationChanged(newConfig);
        KLog.i("字体大小", "onConfigurationChanged after");
    }
}

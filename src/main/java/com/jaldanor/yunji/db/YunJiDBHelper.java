/*
 * Keeps one shared database helper for the app's common database. It passes the database name from
 * string resources, plus integer and array resource ids, to the DBHelper base class. getHelper
 * creates the helper lazily on first use and returns the same instance to every later caller.
 */
package com.jaldanor.yunji.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;
import com.jaldanor.yunji.R;

/**
 * 数据库Helper
 */
public class YunJiDBHelper extends DBHelper {
    
    private static YunJiDBHelper instance;
    
    private YunJiDBHelper(final Context context) {
        super(context, context.getResources().getString(R.string.database_common_db_name),
                R.integer.database_common_db_version, R.array.database_commmon_tables);
    }
    
    /**
     * 获取单例
     */
    public static synchronized YunJiDBHelper getHelper(final Context context) {
        // Building the helper on the application context means the long-lived singleton never
        // keeps a reference to the Activity or other context that first called it.
        Context applicationContext = context.getApplicationContext();
        if (instance == null) {
            synchronized (YunJiDBHelper.class) {
                if (instance == null) {
                    instance = new YunJiDBHelper(applicationContext);
                }
            }
        }
        return instance;
    }
    
    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource,
            int currentVersion, int toUpdateVersion) {
    }
}

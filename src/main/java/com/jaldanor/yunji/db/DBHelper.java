/*
 * An ORMLite open helper whose version number and table list both come from resources. The
 * constructor resolves each class name at once, so a wrong name fails when the helper is built,
 * not later during a query. onCreate and createTableIfNotExists share createTables, which creates
 * only the tables that are missing and leaves existing tables and their rows untouched.
 */
package com.jaldanor.yunji.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 数据库Helper基类：版本号和表（实体类的全名）都来自资源
 */
public abstract class DBHelper extends OrmLiteSqliteOpenHelper {

    private final List<Class<?>> tableClasses;

    /**
     * @param dbName           数据库文件名
     * @param versionResId     integer 资源：数据库版本
     * @param tablesArrayResId string-array 资源：每张表对应的实体类全名
     */
    public DBHelper(Context context, String dbName, int versionResId, int tablesArrayResId) {
        super(context, dbName, null, context.getResources().getInteger(versionResId));
        tableClasses = loadTableClasses(context.getResources().getStringArray(tablesArrayResId));
    }

    private static List<Class<?>> loadTableClasses(String[] classNames) {
        List<Class<?>> classes = new ArrayList<Class<?>>();
        for (String name : classNames) {
            try {
                // Whitespace around a name in the string-array is trimmed before the class lookup.
                classes.add(Class.forName(name.trim()));
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("table class not found: " + name, e);
            }
        }
        // Read-only, so the table list cannot change after construction.
        return Collections.unmodifiableList(classes);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        createTables(connectionSource);
    }

    /**
     * 创建还不存在的表（新加进表清单的实体不必升级数据库版本）
     */
    public void createTableIfNotExists() {
        createTables(getConnectionSource());
    }

    private void createTables(ConnectionSource connectionSource) {
        try {
            // The first SQLException stops the loop; tables created before it remain.
            for (Class<?> table : tableClasses) {
                TableUtils.createTableIfNotExists(connectionSource, table);
            }
        } catch (SQLException e) {
            throw new IllegalStateException("cannot create tables", e);
        }
    }
}

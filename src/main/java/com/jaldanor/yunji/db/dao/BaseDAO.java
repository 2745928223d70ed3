/*
 * Gives each entity class its DAO, taken from the app's database helper on every call and keyed by
 * an int id.
 */
package com.jaldanor.yunji.db.dao;

import com.j256.ormlite.dao.Dao;
import com.jaldanor.yunji.YJAppliction;
import com.jaldanor.yunji.db.YunJiDBHelper;

import java.sql.SQLException;

/**
 * 单张表的数据访问基类，使用应用的数据库
 */
public class BaseDAO<T> {

    private final Class<T> entityClass;

    public BaseDAO(Class<T> entityClass) {
        this.entityClass = entityClass;
    }

    /**
     * The id type is fixed to Integer, so entities need an int id.
     */
    public Dao<T, Integer> getEntityDao() throws SQLException {
        return YunJiDBHelper.getHelper(YJAppliction.getContext()).getDao(entityClass);
    }

    /**
     * id 为 0（新对象）时插入，否则按 id 更新
     */
    public void insertOrUpdate(T item) throws SQLException {
        getEntityDao().createOrUpdate(item);
    }
}

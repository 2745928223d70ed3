/*
 * ORMLite table for search history. The table name SEARCHHTORY is spelled exactly as the database
 * knows it, so it must not be changed.
 */
package com.jaldanor.yunji.db.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 搜索历史：一个用户（CONSUMER_ID）一种搜索（TYPE）的一个词一行
 */
@DatabaseTable(tableName = "SEARCHHTORY")
public class SearchHistoryVO extends DBBaseVO {

    private static final long serialVersionUID = 1L;

    /**
     * Generated by the database on insert. It stays 0 on a new object, which
     * BaseDAO.insertOrUpdate treats as new.
     */
    @DatabaseField(generatedId = true, columnName = "ID")
    private int messageId;

    @DatabaseField(columnName = "CONTENT")
    private String content;

    /** 1 商品搜索 */
    @DatabaseField(columnName = "TYPE")
    private int type;

    /**
     * Kept as text, so lookups by consumer must compare strings.
     */
    @DatabaseField(columnName = "CONSUMER_ID")
    private String consumerId;

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getConsumerId() {
        return consumerId;
    }

    public void setConsumerId(String consumerId) {
        this.consumerId = consumerId;
    }
}

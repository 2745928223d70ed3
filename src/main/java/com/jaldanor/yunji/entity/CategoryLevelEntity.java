package com.jaldanor.yunji.entity;

/**
 * One home page category (a tab): showType 4 is the special page, 1 an items page listing the
 * items of parentLevelId.
 */
public class CategoryLevelEntity {

    private int parentLevelId;
    private String parentLevelName;
    private int showType;

    public int getParentLevelId() {
        return parentLevelId;
    }

    public String getParentLevelName() {
        return parentLevelName;
    }

    public int getShowType() {
        return showType;
    }
}

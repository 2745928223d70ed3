package com.jaldanor.yunji.entity;

import java.util.List;

/**
 * The home page categories, in tab order.
 */
public class CategoryResponse extends BaseBean {

    private List<CategoryLevelEntity> data;

    public List<CategoryLevelEntity> getData() {
        return data;
    }
}

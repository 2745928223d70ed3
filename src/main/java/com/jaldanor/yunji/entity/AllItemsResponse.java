package com.jaldanor.yunji.entity;

import java.util.List;

/**
 * A page of items (hot items, a category's items, a search): data is the page, totalCount the
 * size of the whole list.
 */
public class AllItemsResponse extends BaseBean {

    private int totalCount;
    private List<ItemBo> data;

    /** Size of the whole list on the server, not of this page. */
    public int getTotalCount() {
        return totalCount;
    }

    public List<ItemBo> getData() {
        return data;
    }
}

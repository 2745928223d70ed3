package com.jaldanor.yunji.entity;

import java.util.List;

/**
 * A page of the discover list, newest first.
 */
public class FindResponse extends BaseBean {

    private int totalCount;
    private List<FindInfoEntity> data;

    /** Size of the whole list on the server, not of this page. */
    public int getTotalCount() {
        return totalCount;
    }

    public List<FindInfoEntity> getData() {
        return data;
    }
}

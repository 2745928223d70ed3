package com.jaldanor.yunji.entity;

import java.util.List;

/**
 * A page of the online subjects.
 */
public class SubjectListResponse extends BaseBean {

    private int totalCount;
    private List<SubjectInfo> data;

    /** Size of the whole list on the server, not of this page. */
    public int getTotalCount() {
        return totalCount;
    }

    public List<SubjectInfo> getData() {
        return data;
    }
}

package com.jaldanor.yunji.entity;

import java.util.List;

/**
 * A page of the message centre.
 */
public class MessageResponse extends BaseBean {

    private int totalCount;
    private List<MessageInfo> data;

    /** Size of the whole list on the server, not of this page. */
    public int getTotalCount() {
        return totalCount;
    }

    public List<MessageInfo> getData() {
        return data;
    }
}

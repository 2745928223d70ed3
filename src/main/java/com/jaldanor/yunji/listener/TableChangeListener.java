package com.jaldanor.yunji.listener;

/***
 * 自定义回调响应
 */
public interface TableChangeListener {

    /**选中的标签改变*/
    public void onChange(final int SelectTableId);

}

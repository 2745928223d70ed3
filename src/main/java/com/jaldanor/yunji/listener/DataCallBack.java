package com.jaldanor.yunji.listener;

/***
 * 自定义回调响应
 */
public interface DataCallBack {

    /**数据请求结束*/
    public void onComplete();

}

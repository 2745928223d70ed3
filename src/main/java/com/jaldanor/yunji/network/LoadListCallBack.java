package com.jaldanor.yunji.network;

/**
 * Load callback
 */
public interface LoadListCallBack<T> {
    /**
     * Request data were successful
     *
     * @param result      data
     */
    void onSuccess(T result);

    /**
     * Request failure
     *
     * @param code     Error code
     * @param message  Error message
     */
    void onFailure(int code, String message);

    /**
     * Request timeout
     */
    void onTimeOut();
}

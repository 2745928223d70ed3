/*
 * Three outcomes of a request: JSON result, coded failure, or timeout.
 */
package com.jaldanor.yunji.network;

import org.json.JSONObject;

public interface LoadCallBack {
    void onSuccess(JSONObject result);

    void onFailure(int code, String message);

    void onTimeOut();
}

/*
 * Like a load callback, but failures carry a JSON body, not text.
 */
package com.jaldanor.yunji.network;

import org.json.JSONObject;

public interface LoadFailureCallback {
    void onSuccess(JSONObject result);

    void onFailed(int code, JSONObject jsonObject);

    void onTimeOut();
}

/*
 * Sends the log-out request through the shared YJHttpHelper and only logs the outcome. Success,
 * failure and no connection each write one log line, and nothing is reported back to the caller.
 */
package com.jaldanor.yunji.activity.setting;

import android.app.Activity;

import com.jaldanor.yunji.common.URIConstants;
import com.jaldanor.yunji.network.YJHttpHelper;
import com.jaldanor.yunji.utils.KLog;

import org.json.JSONObject;

public class SettingModel {

    private YJHttpHelper helper = YJHttpHelper.getInstance();

    public SettingModel() {
    }

    public void logOut(Activity activity){
        helper.get(activity, URIConstants.loginOut(), new YJHttpHelper.HttpCallBack() {
            @Override
            public void onSuccess(JSONObject obj) {
                KLog.i("退出登录成功");
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                KLog.i("退出登录失败");
            }

            @Override
            public void onConnection() {
                KLog.i("网络未连接");
            }
        });
    }

}

/*
 * Runs GET requests through the shared YJHttpHelper while showing a loading dialog tied to the
 * given activity. The dialog opens before the request, and each of the three helper callbacks
 * dismisses it. Only a success hands the JSON to the caller's LoadCallBack; a failure shows the
 * message as a toast instead.
 */
package com.jaldanor.yunji.activity.group;

import android.app.Activity;

import com.jaldanor.yunji.network.LoadCallBack;
import com.jaldanor.yunji.network.YJHttpHelper;
import com.jaldanor.yunji.utils.CommonTools;
import com.jaldanor.yunji.view.LoadingDialog;

import org.json.JSONObject;

/**
 * 功能描述：拼团模块相关数据处理的Model
 */
public class GroupModel {
    private YJHttpHelper helper;
    private Activity activity;
    private LoadingDialog dialog;

    public GroupModel(Activity activity){
        this.activity=activity;
        this.helper=YJHttpHelper.getInstance();
        // One dialog per model, so repeated get calls reuse and re-show the same dialog instance.
        this.dialog = new LoadingDialog(activity);
    }


    /**
     * get请求
     */
    public void get(String url, final LoadCallBack callBack){

        // Shown before the request starts so it covers the whole wait; every callback path below
        // closes it.
        dialog.show();
        helper.get(activity, url, new YJHttpHelper.HttpCallBack() {

            @Override
            public void onSuccess(JSONObject obj) {
                if(dialog != null){
                    dialog.dismiss();
                }
                if(callBack != null){
                    callBack.onSuccess(obj);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                if(dialog != null){
                    dialog.dismiss();
                }
                // The caller's callBack gets nothing on failure, so it cannot react beyond the
                // toast.
                CommonTools.showToast(activity, msg);
            }

            @Override
            public void onConnection() {
                if(dialog != null){
                    dialog.dismiss();
                }
            }
        });
    }

}

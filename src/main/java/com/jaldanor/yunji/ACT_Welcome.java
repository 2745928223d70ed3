/*
 * Splash screen that shows a full-screen layout without a title bar and starts a server check of
 * the saved login ticket. After 2000 ms it opens the main screen if that check succeeded, or the
 * login-choice screen otherwise, then finishes itself. The ticket callback writes isCheck and the
 * delayed handler message reads it, so only an answer that arrives before the delay ends changes
 * the target.
 */
package com.jaldanor.yunji;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;

import com.tencent.stat.StatService;
import com.jaldanor.yunji.activity.login.ACT_LoginChoice;
import com.jaldanor.yunji.activity.main.ACT_Main;
import com.jaldanor.yunji.activity.main.MainModel;
import com.jaldanor.yunji.common.ACT_Base;
import com.jaldanor.yunji.common.YJPreference;
import com.jaldanor.yunji.entity.LoginResultEntity;
import com.jaldanor.yunji.network.LoadCallBack;

import org.json.JSONObject;

public class ACT_Welcome extends ACT_Base {

    private Activity activity;
    /**
     * Starts false, so the login-choice screen is the target unless a success answer arrives in
     * time.
     */
    private boolean isCheck = false;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // isCheck is read once, when the delayed message runs; it is true only if onSuccess
            // ran before that moment.
            if (isCheck) {
                launch(activity, ACT_Main.class);
            } else {
                launch(activity, ACT_LoginChoice.class);
            }
            finish();
        }
    };

    LoadCallBack callBack = new LoadCallBack() {
        @Override
        public void onSuccess(JSONObject obj) {
            isCheck = true;
        }
        @Override
        public void onFailure(int errorCode, String msg) {
            isCheck = false;
        }
        @Override
        public void onTimeOut() {
            isCheck = false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature has to come before setContentView, or the platform throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_welcome);
        YJPreference.getInstance().saveInt("USERSTATUS", 0);
        activity = this;
        StatService.trackCustomEvent(ACT_Welcome.this, "onCreate", "1");
        // activity is assigned on the line above first, because checkTicket builds its MainModel
        // from it.
        checkTicket();
        handler.sendMessageDelayed(Message.obtain(), 2000);
    }



    private void checkTicket(){
        MainModel model = new MainModel(activity);
        LoginResultEntity entity = YJPreference.getInstance().getLoginResult();
        // With no saved login result, no request is sent and isCheck stays false, so the
        // login-choice screen follows.
        if (entity==null) {
            isCheck = false;
            return;
        }
        model.checkTicket(callBack);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping the pending message stops a launch and finish() after the screen is gone;
        // setting handler to null makes a repeat call skip this block.
        if (handler != null) {
            //所有未处理的消息
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}

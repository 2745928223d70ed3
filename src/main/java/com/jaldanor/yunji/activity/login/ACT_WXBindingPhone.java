/*
 * Screen that binds a phone number to a WeChat login: the user requests an SMS code, types it or
 * has it filled in, then submits the phone, the code and the wxCode extra. initView looks up the
 * views, attaches focus and text watchers, and registers SmsObserver on the SMS inbox;
 * initListener must run after it because it uses those views. When the inbox changes, the observer
 * reads a code and sends it through smsHandler, which writes it into the code field. The same
 * handler also runs the one-second retry countdown. A successful bind opens ACT_Main and closes
 * the other activities, and onDestroy stops the countdown and unregisters the observer.
 */
package com.jaldanor.yunji.activity.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldanor.yunji.R;
import com.jaldanor.yunji.activity.main.ACT_Main;
import com.jaldanor.yunji.common.ACT_Base;
import com.jaldanor.yunji.network.LoadCallBack;
import com.jaldanor.yunji.network.LoadFailureCallback;
import com.jaldanor.yunji.utils.ActivityManagers;
import com.jaldanor.yunji.utils.StringUtils;
import com.jaldanor.yunji.view.BaseTitleView;

import org.json.JSONObject;

public class ACT_WXBindingPhone extends ACT_Base implements View.OnClickListener {
    private TextView unGetCodeTv;
    private TextView nextTv;
    private TextView getCodeTv;
    private ImageView phoneDelImg;
    private ImageView codeDelImg;
    private EditText phoneEt;
    private EditText codeEt;

    private Activity activity;
    private LoginUtils utils;
    private LoginModel model;
    private SmsObserver smsObserver;
    /**
     * Seconds before the get-code button works again; time counts down from this value and is
     * reset to it when it reaches zero.
     */
    private static final int RETRY_INTERVAL = 60;
    private int time = RETRY_INTERVAL;
    private String wxCode;
    private boolean isDestroy = false;
    /**
     * Request code checked in onActivityResult: a RESULT_OK result with data under this code also
     * closes this screen.
     */
    public static final int REQUESTREGISTCODE = 10015;

    /**
     * Starts the screen with startActivity rather than for a result, so the caller receives
     * nothing back.
     */
    public static void launch(Activity activity, String wxCode) {
        Intent intent = new Intent(activity, ACT_WXBindingPhone.class);
        intent.putExtra("wxCode", wxCode);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_wxbindingphone);
        activity = this;
        utils = new LoginUtils();
        model = new LoginModel(this);
        wxCode = getIntent().getStringExtra("wxCode");
        initView();
        initListener();
    }

    private void initListener() {
        unGetCodeTv.setOnClickListener(this);
        nextTv.setOnClickListener(this);
        getCodeTv.setOnClickListener(this);
        phoneDelImg.setOnClickListener(this);
        codeDelImg.setOnClickListener(this);
    }

    private void initView() {
        unGetCodeTv = (TextView) findViewById(R.id.wxbinding_ungetcode_tv);
        nextTv = (TextView) findViewById(R.id.wxbinding_next_tv);

        getCodeTv = (TextView) findViewById(R.id.wxbinding_getcode_tv); //获取验证码
        phoneDelImg = (ImageView) findViewById(R.id.wxbinding_phone_del_img);
        codeDelImg = (ImageView) findViewById(R.id.wxbinding_code_del_img);
        phoneEt = (EditText) findViewById(R.id.wxbinding_phone_et);
        // Each field gets focus and text listeners built with its own id, so one listener class
        // can serve both fields and pick the matching delete icon.
        phoneEt.setOnFocusChangeListener(new EditFocusChangeListener(R.id.wxbinding_phone_et));
        phoneEt.addTextChangedListener(new EditTextChangeListener(R.id.wxbinding_phone_et));
        codeEt = (EditText) findViewById(R.id.wxbinding_code_et);
        codeEt.setOnFocusChangeListener(new EditFocusChangeListener(R.id.wxbinding_code_et));
        codeEt.addTextChangedListener(new EditTextChangeListener(R.id.wxbinding_code_et));
        new BaseTitleView(this, R.string.wxbinding_phone_title, new BaseTitleView.BackClickListener() {
            @Override
            public void backOnClickListener() {
                finish();
            }
        });
        smsObserver = new SmsObserver(this, smsHandler);
        // Registered with notifyForDescendants set to true, so changes anywhere under the inbox
        // URI call onChange; it stays registered until onDestroy.
        getContentResolver().registerContentObserver(LoginUtils.SMS_INBOX, true, smsObserver);
    }

    private void countDown() {
        // The first tick comes one second after the send succeeds. The button stays enabled until
        // that tick disables it, so a second send in that second restarts the countdown rather
        // than running two.
        smsHandler.removeCallbacks(runnable);
        smsHandler.postDelayed(runnable, 1000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wxbinding_phone_del_img: //删除手机号码
                if (phoneEt != null) {
                    phoneEt.getText().clear();
                }
                break;
            case R.id.wxbinding_code_del_img: //删除验证码
                if (codeEt != null) {
                    codeEt.getText().clear();
                }
                break;
            case R.id.wxbinding_getcode_tv: //获取验证码
                String phone = utils.getEditValue(phoneEt);
                // The false flag is passed to checkPhone here, and only a non-empty result opens
                // the send dialog, with country code "86".
                final String newPhone = utils.checkPhone(this, phone, false);
                if (!StringUtils.isEmpty(newPhone)) {
                    utils.showDialog(this, newPhone, "86", new LoadCallBack() {
                        @Override
                        public void onTimeOut() {

                        }

                        @Override
                        public void onSuccess(JSONObject obj) {
                            // The countdown starts only after a successful send; timeouts and
                            // failures leave the button as it was.
                            countDown();
                        }

                        @Override
                        public void onFailure(int errorCode, String msg) {

                        }
                    });
                }
                break;
            case R.id.wxbinding_ungetcode_tv:
                utils.showTip(activity);
                break;
            case R.id.wxbinding_next_tv: //下一步
                String bindPhone = utils.getEditValue(phoneEt);
                String code = utils.getEditValue(codeEt);
                // This path passes true to checkPhone, unlike the get-code path; the code itself
                // is only checked for being empty before wXBindingPhone runs.
                String newBindPhone = utils.checkPhone(activity, bindPhone, true);
                if (!StringUtils.isEmpty(newBindPhone)) {
                    if (StringUtils.isEmpty(code)) {
                        toast(R.string.verification_code_hint);
                        return;
                    }
                    model.wXBindingPhone(wxCode, newBindPhone, code, callback);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null data intent or any result other than RESULT_OK is ignored, and only
        // REQUESTREGISTCODE leads to finish.
        if (data == null || resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            case REQUESTREGISTCODE:
                finish();
                break;
        }
    }

    LoadFailureCallback callback = new LoadFailureCallback() {
        @Override
        public void onTimeOut() {

        }

        @Override
        public void onFailed(int errorCode, JSONObject object) {

        }

        @Override
        public void onSuccess(JSONObject object) {
            // Opens ACT_Main, then asks ActivityManagers to close every other activity, then
            // finishes this one.
            ACT_Base.launch(activity, ACT_Main.class);
            ActivityManagers.getInstance().killOtherActivitys(ACT_Main.class);
            finish();
        }
    };


    /**
     * Every close goes through here and reports RESULT_OK with an empty intent, whether it follows
     * a bind, a registration result or the title bar's back button.
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        super.finish();
    }

    /**
     * Acts only on messages whose arg1 is 2, as sent by SmsObserver; obj must be non-null because
     * toString is called on it, and the code is written only while codeEt exists.
     */
    public Handler smsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case 2:
                    String verifyCode = msg.obj.toString();
                    if (codeEt != null) {
                        codeEt.setText(verifyCode);
                    }
                    break;
            }
        }
    };
    /**
     * Example with RETRY_INTERVAL at 60: the first tick sets time to 59 and shows "59s" on a
     * disabled grey button. It reposts every second until the tick that brings time to 0, which
     * restores the red label, enables the button and sets time back to 60 without reposting.
     * Nothing happens while isDestroy is true.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (!isDestroy) {
                time--;
                if (time == 0) {
                    if (getCodeTv != null) {
                        getCodeTv.setTextColor(getResources().getColor(R.color.text_red_02));
                        getCodeTv.setText(getString(R.string.get_verification_code));
                        getCodeTv.setEnabled(true);
                    }
                    time = RETRY_INTERVAL;
                } else {
                    if (getCodeTv != null) {
                        getCodeTv.setTextColor(getResources().getColor(R.color.text_gray_02));
                        getCodeTv.setText(time + "s");
                        getCodeTv.setEnabled(false);
                        // Reposting happens only while getCodeTv exists. Without it the
                        // countdown stops early and time keeps its current value.
                        smsHandler.postDelayed(this, 1000);
                    }
                }
            }
        }
    };

    /**
     * EditText焦点变化监听事件
     */
    class EditFocusChangeListener implements View.OnFocusChangeListener {

        private int id;

        public EditFocusChangeListener(int id) {
            super();
            this.id = id;
        }

        /**
         * On each focus change it passes the matching field's current text and the focus state to
         * setDelImgHidden, which decides whether that field's delete icon shows.
         */
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            switch (id) {
                case R.id.wxbinding_phone_et: //手机号码
                    String phone = utils.getEditValue(phoneEt);
                    utils.setDelImgHidden(phoneDelImg, phone, hasFocus);
                    break;
                case R.id.wxbinding_code_et: //验证码
                    String code = utils.getEditValue(codeEt);
                    utils.setDelImgHidden(codeDelImg, code, hasFocus);
                    break;
            }
        }
    }

    /**
     * EditText数据变化监听事件
     */
    class EditTextChangeListener implements TextWatcher {
        private int id;

        public EditTextChangeListener(int id) {
            super();
            this.id = id;
        }

        /**
         * Shows the field's delete icon while it holds at least one character and hides it at zero
         * length; the other two TextWatcher methods do nothing.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            switch (id) {
                case R.id.wxbinding_phone_et:
                    if (s.length() > 0) {
                        phoneDelImg.setVisibility(View.VISIBLE);
                    } else {
                        phoneDelImg.setVisibility(View.GONE);
                    }
                    break;
                case R.id.wxbinding_code_et:
                    if (s.length() > 0) {
                        codeDelImg.setVisibility(View.VISIBLE);
                    } else {
                        codeDelImg.setVisibility(View.GONE);
                    }
                    break;
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * Built with smsHandler, so onChange is delivered through that handler.
     */
    class SmsObserver extends ContentObserver {

        public SmsObserver(Context context, Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Runs on every inbox change, including messages unrelated to verification; each time
            // it reads the code again and forwards it as an arg1 2 message.
            String code = utils.getSmsFromPhone(activity);
            Message msg = new Message();
            msg.arg1 = 2;
            msg.obj = code;
            smsHandler.sendMessage(msg);
        }
    }

    @Override
    protected void onDestroy() {
        if (smsHandler != null) {
            // Removes a pending countdown tick before the observer is unregistered, so no tick
            // touches the views after teardown.
            smsHandler.removeCallbacks(runnable);
        }
        if (smsObserver != null) {
            getContentResolver().unregisterContentObserver(smsObserver);
        }
        super.onDestroy();
        // Clears everything still queued on smsHandler, including SMS-code messages, so none of
        // them runs after the activity is destroyed.
        smsHandler.removeCallbacksAndMessages(null);
    }
}

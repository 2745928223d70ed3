/*
 * Runs phone-number login with an SMS code and the branches that follow a failed login. Asking for
 * a code starts a 60-second countdown on smsHandler. An SMS content observer posts the newest code
 * back through that same handler to fill the code field. Submitting calls LoginModel.phoneLogin;
 * when the number has no account (error 46), the registerTicket from the response is kept and a
 * dialog offers WeChat linking or registration. After WeChat authorisation, onResume binds the
 * stored code to the number and ticket, and error 50 there, like the dialog's left button, opens
 * ACT_Register, whose OK result leads to ACT_Main.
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
import com.jaldanor.yunji.common.YJPreference;
import com.jaldanor.yunji.network.LoadCallBack;
import com.jaldanor.yunji.network.LoadFailureCallback;
import com.jaldanor.yunji.utils.ActivityManagers;
import com.jaldanor.yunji.utils.CommonTools;
import com.jaldanor.yunji.utils.PhoneUtil;
import com.jaldanor.yunji.utils.StringUtils;
import com.jaldanor.yunji.view.AlertDialog;
import com.jaldanor.yunji.view.BaseTitleView;
import com.jaldanor.yunji.wxapi.WXUtils;

import org.json.JSONObject;

/**
 * description：手机号登录页面
 */
public class ACT_Login extends ACT_Base implements View.OnClickListener {
    /**
     * Request code for ACT_Register; onActivityResult moves on to the main screen only for this
     * code together with RESULT_OK and a non-null Intent.
     */
    public static int REGISTER_REQUEST_CODE = 1002;//注册请求码
    private TextView getCodeTv, submitTv, unGetCodeTv;
    private EditText phoneEt, codeEt;
    private ImageView phoneDelImg, codeDelImg;
    private LoginUtils utils;
    private LoginModel model;

    /**
     * Seconds left on the resend countdown; it starts at RETRY_INTERVAL and is set back to it when
     * the countdown reaches zero.
     */
    private int time = RETRY_INTERVAL;
    /**
     * registerTicket is filled from the data of a failed login or bind response and handed on to
     * registration or WeChat binding; wxCode holds the authorisation code read in onResume.
     */
    private String registerTicket = "", wxCode = "";
    /**
     * Set in onDestroy so that a countdown tick already queued returns without touching any view.
     */
    private boolean isDestroy = false;
    private AlertDialog dialog;
    private Activity activity;
    /**
     * Number accepted by checkPhone at submit time, kept because the WeChat-bind and registration
     * paths that run later reuse it.
     */
    private String newLoginPhone;
    private SmsObserver smsObserver;
    /**
     * Main-thread handler shared by the countdown runnable and SmsObserver; onDestroy sets it to
     * null, which is why countDown checks it first.
     */
    public Handler smsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // arg1 value 2 is the marker SmsObserver puts on its message, and obj carries the code
            // it read from the inbox.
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
    private static final int RETRY_INTERVAL = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_login);
        initView();
        utils = new LoginUtils();
        model = new LoginModel(this);
        activity = this;
        smsObserver = new SmsObserver(this, smsHandler);
        // Watches the LoginUtils.SMS_INBOX URI and its descendants so an arriving code is filled
        // in without typing; onDestroy unregisters this observer.
        getContentResolver().registerContentObserver(LoginUtils.SMS_INBOX, true, smsObserver);
    }

    private void initView() {
        getCodeTv = (TextView) findViewById(R.id.login_getcode_tv);
        getCodeTv.setOnClickListener(this);
        submitTv = (TextView) findViewById(R.id.login_submit_tv);
        submitTv.setOnClickListener(this);
        unGetCodeTv = (TextView) findViewById(R.id.login_ungetcode_tv);
        unGetCodeTv.setOnClickListener(this);

        phoneEt = (EditText) findViewById(R.id.login_phone_et);
        phoneEt.setOnFocusChangeListener(new EditFocusChangeListener(R.id.login_phone_et));
        phoneEt.addTextChangedListener(new EditTextChangeListener(R.id.login_phone_et));
        codeEt = (EditText) findViewById(R.id.login_code_et);
        codeEt.setOnFocusChangeListener(new EditFocusChangeListener(R.id.login_code_et));
        codeEt.addTextChangedListener(new EditTextChangeListener(R.id.login_code_et));

        phoneDelImg = (ImageView) findViewById(R.id.login_phone_del_img);
        codeDelImg = (ImageView) findViewById(R.id.login_code_del_img);
        phoneDelImg.setOnClickListener(this);
        codeDelImg.setOnClickListener(this);
        new BaseTitleView(this, R.string.login_title, new BaseTitleView.BackClickListener() {
            @Override
            public void backOnClickListener() {
                ACT_Login.this.finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from WeChat authorisation, which leaves its
        // code in YJPreference.
        wxCode = YJPreference.getInstance().getWXCode();
        if (!StringUtils.isEmpty(wxCode)) {//微信登录
            if (model != null) {
                // Binding needs both the number and the ticket from an earlier failed phone login,
                // so a WeChat code without them stays stored and nothing is sent.
                if (!StringUtils.isEmpty(newLoginPhone) && !StringUtils.isEmpty(registerTicket)) {//微信授权之后手机号未注册
                    model.phoneLoginBindWx(wxCode, newLoginPhone, registerTicket, loadCallBack);
                    // Clearing the stored code right after sending keeps a later resume from
                    // binding the same code a second time.
                    YJPreference.getInstance().saveWXCode("");
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_phone_del_img://删除手机号
                if (phoneEt != null) {
                    phoneEt.getText().clear();
                }
                break;
            case R.id.login_code_del_img://删除验证码
                if (codeEt != null) {
                    codeEt.getText().clear();
                }
                break;
            case R.id.login_getcode_tv://获取验证码
                // A code is requested only when checkPhone returns a non-empty number, and that
                // returned value, not the raw field text, is what gets sent.
                String phone = utils.getEditValue(phoneEt);
                String newPhone = utils.checkPhone(this, phone, false);
                if (!StringUtils.isEmpty(newPhone)) {
                    // The countdown starts only in onSuccess; a failure shows the server_failure
                    // toast and a timeout does nothing, so in both cases the button stays enabled.
                    utils.showDialog(this, newPhone, "86", new LoadCallBack() {
                        @Override
                        public void onTimeOut() {
                        }

                        @Override
                        public void onSuccess(JSONObject obj) {
                            countDown();
                        }

                        @Override
                        public void onFailure(int errorCode, String msg) {
                            ACT_Login.this.toast(ACT_Login.this.getString(R.string.server_failure));
                        }
                    });
                }
                break;
            case R.id.login_ungetcode_tv://不能获取验证码
                utils.showTip(activity);
                break;
            case R.id.login_submit_tv://手机号登录、判断是否已存在、登录
                String loginPhone = utils.getEditValue(phoneEt);
                String code = utils.getEditValue(codeEt);
                // Stored in the field even when checkPhone returns empty, so later branches always
                // see the result of the latest submit.
                newLoginPhone = utils.checkPhone(activity, loginPhone, true);
                if (!StringUtils.isEmpty(newLoginPhone)) {
                    // The number is validated before the code, so an empty code is reported only
                    // for an accepted number, and the return leaves onClick at once.
                    if (StringUtils.isEmpty(code)) {
                        toast(R.string.verification_code_hint);
                        return;
                    }
                    // The outcome arrives in callBack: success opens ACT_Main, and a failure may
                    // start the WeChat or registration branch.
                    model.phoneLogin(newLoginPhone, code, callBack);
                }
                break;

        }
    }

    /**
     * 倒计时60秒
     */
    private void countDown() {
        // Only a successful code request reaches this, so the countdown starts one second later
        // and ticks once per second on the main thread. A second success restarts it rather than
        // running two, and an answer after destroy (smsHandler null) starts nothing.
        if (smsHandler != null) {
            smsHandler.removeCallbacks(runnable);
            smsHandler.postDelayed(runnable, 1000);
        }
    }

    /**
     * 倒计时
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (isDestroy) {
                return;
            }
            // Traced from 60: the first tick shows "59s" and disables the button, and the tick
            // that takes time from 1 to 0 restores the label and colour, re-enables it and resets
            // time to 60, about sixty seconds after the code was sent.
            time--;
            if (time == 0) {
                if (getCodeTv != null) {
                    getCodeTv.setTextColor(getResources().getColor(R.color.text_red_02));
                    getCodeTv.setText(getString(R.string.get_verification_code));
                    getCodeTv.setEnabled(true);
                }
                time = RETRY_INTERVAL;
            } else {
                // The next tick is posted only from this branch and only while getCodeTv exists,
                // so reaching zero ends the loop.
                if (getCodeTv != null) {
                    getCodeTv.setTextColor(getResources().getColor(R.color.text_gray_02));
                    getCodeTv.setText(time + "s");
                    getCodeTv.setEnabled(false);
                    smsHandler.postDelayed(this, 1000);
                }
            }
        }
    };
    /**
     * 微信登录之后手机号未注册
     */
    LoadFailureCallback loadCallBack = new LoadFailureCallback() {
        @Override
        public void onTimeOut() {

        }

        @Override
        public void onSuccess(JSONObject obj) {
            // A successful bind starts ACT_Main, calls killOtherActivitys with ACT_Main and
            // finishes this screen, so back does not return to login.
            launch(activity, ACT_Main.class);
            ActivityManagers.getInstance().killOtherActivitys(ACT_Main.class);
            finish();
        }

        @Override
        public void onFailed(int errorCode, JSONObject obj) {
            try {
                String msg = "";
                if (obj != null) {
                    if (obj.has("errorMessage")) {
                        msg = obj.getString("errorMessage");
                    }
                    //返回手机号注册操作用参数
                    if (obj.has("data")) {
                        // getString yields text whether data holds a JSON object or its string
                        // form, and that text is parsed again here to read registerTicket.
                        String data = obj.getString("data");
                        if (!StringUtils.isEmpty(data)) {
                            JSONObject object = new JSONObject(data);
                            if (object != null) {
                                if (object.has("registerTicket")) {
                                    registerTicket = object.getString("registerTicket");
                                }
                            }
                        }
                    }
                }
                // Error 50 sends the user to ACT_Register with the number, the WeChat code and the
                // ticket; any other code only shows the server message, which is empty when
                // errorMessage is absent.
                if (errorCode == 50) {
                    CommonTools.showToast(activity, activity.getString(R.string.phone_binding_wx1));
                    ACT_Register.launch(activity, newLoginPhone, wxCode, registerTicket, REGISTER_REQUEST_CODE);
                } else {
                    CommonTools.showToast(activity, msg);
                }
            } catch (Exception e) {
                // A malformed response body ends here with only a stack trace, so no toast
                // appears.
                e.printStackTrace();
            }
        }
    };
    /**
     * 手机号登录的callback
     */
    LoadFailureCallback callBack = new LoadFailureCallback() {
        @Override
        public void onTimeOut() {
        }

        @Override
        public void onSuccess(JSONObject obj) {
            CommonTools.showToast(activity, getString(R.string.log_success));
            new Thread() {
                @Override
                public void run() {
                    try {
                        sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
            ACT_Main.launch(activity, true);
            ActivityManagers.getInstance().killOtherActivitys(ACT_Main.class);
            finish();
        }

        @Override
        public void onFailed(int errorCode, JSONObject obj) {
            try {
                String msg = "";
                if (obj != null) {
                    if (obj.has("errorMessage")) {
                        msg = obj.getString("errorMessage");
                    }
                    //返回手机号注册操作用参数
                    if (obj.has("data")) {
                        String data = obj.getString("data");
                        if (!StringUtils.isEmpty(data)) {
                            JSONObject object = new JSONObject(data);
                            if (object != null) {
                                if (object.has("registerTicket")) {
                                    registerTicket = object.getString("registerTicket");
                                }
                            }
                        }
                    }
                }
                // Error 46 means the number has no account; the dialog's right button starts
                // WeChat linking and its left button opens registration, both reusing the
                // registerTicket parsed above.
                if (errorCode == 46) {//手机号未被绑定，跳转微信或注册界面
                    // Posted to the main thread because Android requires the dialog to be built
                    // and shown there, whatever thread delivers onFailed.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The dialog is built once and shown again on later failures;
                            // onDestroy dismisses it.
                            if (dialog == null) {
                                dialog = new AlertDialog(activity, "", getString(R.string.bind_wx),
                                        getString(R.string.cancel_wx), getString(R.string.mine_guanlian_wx), dialogCallback);
                                dialog.setBtnStyle(R.color.text_black_01, R.color.text_black_01);
                                dialog.setMsgText(getString(R.string.bind_wx));
                                dialog.setShowStyle();
                            }
                            dialog.show();
                        }
                    });
                } else {
                    CommonTools.showToast(activity, msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 手机号关联微信还是注册
     */
    AlertDialog.CallBack dialogCallback = new AlertDialog.CallBack() {

        @Override
        public void onRightBack() {
            // Tag 3 is stored before WeChat authorisation starts; when this screen resumes with a
            // code, onResume binds it to newLoginPhone and registerTicket.
            YJPreference.getInstance().saveWXTag(3);
            WXUtils.getInstance(activity).sendAuth();
        }

        @Override
        public void onLeftBack() {
            // Registration without a WeChat code; its OK result with REGISTER_REQUEST_CODE comes
            // back through onActivityResult.
            ACT_Register.launch(activity, newLoginPhone, "", registerTicket, REGISTER_REQUEST_CODE);
        }
    };

    /**
     * 处理从注册页返回的结果，成功则进入主页
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            if (resultCode == RESULT_OK) {
                if (requestCode == REGISTER_REQUEST_CODE) {
                    launch(activity, ACT_Main.class);
                    ActivityManagers.getInstance().killOtherActivitys(ACT_Main.class);
                    finish();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // isDestroy is set before the callbacks are removed so a tick already running stops, and
        // nulling smsHandler turns countDown into a no-op from here on.
        if (smsHandler != null) {
            isDestroy = true;
            smsHandler.removeCallbacks(runnable);
            smsHandler.removeCallbacksAndMessages(null);
            smsHandler = null;
        }
        try {
            // Pairs with the registration in onCreate; an exception here or from hiding the
            // keyboard is only logged, so super.onDestroy still runs.
            if (smsObserver != null) {
                getContentResolver().unregisterContentObserver(smsObserver);
            }
            PhoneUtil.hideMethodManager(this, phoneEt);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (dialog != null && !isFinishing()) {
            dialog.dismiss();
            dialog = null;
        }
        super.onDestroy();
    }

    /**
     * Shows the matching delete icon while its field has text and hides it when the field is
     * empty; id chooses which field and icon an instance serves.
     */
    class EditTextChangeListener implements TextWatcher {
        private int id;

        public EditTextChangeListener(int id) {
            this.id = id;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            switch (id) {
                case R.id.login_phone_et:
                    if (s.length() > 0) {
                        phoneDelImg.setVisibility(View.VISIBLE);
                    } else {
                        phoneDelImg.setVisibility(View.GONE);
                    }
                    break;
                case R.id.login_code_et:
                    if (s.length() > 0) {
                        codeDelImg.setVisibility(View.VISIBLE);
                    } else {
                        codeDelImg.setVisibility(View.GONE);
                    }
                    break;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * On each focus change, passes the field's current text and focus state to
     * LoginUtils.setDelImgHidden, which decides the delete icon's visibility.
     */
    class EditFocusChangeListener implements View.OnFocusChangeListener {
        private int id;

        public EditFocusChangeListener(int id) {
            this.id = id;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            switch (id) {
                case R.id.login_phone_et:
                    String phone = utils.getEditValue(phoneEt);
                    utils.setDelImgHidden(phoneDelImg, phone, hasFocus);
                    break;
                case R.id.login_code_et:
                    String code = utils.getEditValue(codeEt);
                    utils.setDelImgHidden(codeDelImg, code, hasFocus);
                    break;
            }
        }
    }

    /**
     * Built with smsHandler, so onChange is delivered on that handler's thread; the context
     * argument is not used.
     */
    class SmsObserver extends ContentObserver {

        public SmsObserver(Context context, Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Each inbox change reads a code through LoginUtils and forwards it as an arg1 = 2
            // message, which handleMessage writes into codeEt.
            String code = utils.getSmsFromPhone(activity);
            Message msg = new Message();
            msg.arg1 = 2;
            msg.obj = code;
            smsHandler.sendMessage(msg);
        }
    }
}

/*
 * A screen that, depending on an int type and an optional WXCODE from the launching Intent, either
 * checks a verification code for the stored phone and then takes a shop code, or submits the code
 * together with WXCODE. onCreate binds the views, reads the extras, shows the masked phone, picks
 * which panel is visible and then creates the LoginUtils and LoginModel helpers. step and type
 * together steer the back and submit buttons in onClick. Network answers arrive through callbacks
 * that switch to the UI thread with runOnUiThread before touching views. A one-second countdown on
 * smsHandler keeps the get-code button disabled for sixty seconds.
 */
package com.jaldanor.yunji.activity.invite;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaldanor.yunji.R;
import com.jaldanor.yunji.activity.login.LoginModel;
import com.jaldanor.yunji.activity.login.LoginUtils;
import com.jaldanor.yunji.common.ACT_Base;
import com.jaldanor.yunji.common.YJPreference;
import com.jaldanor.yunji.entity.LoginResultEntity;
import com.jaldanor.yunji.entity.ShopInfoEntity;
import com.jaldanor.yunji.entity.UserInfoEntity;
import com.jaldanor.yunji.network.LoadCallBack;
import com.jaldanor.yunji.network.LoadFailureCallback;
import com.jaldanor.yunji.network.LoadListCallBack;
import com.jaldanor.yunji.utils.CommonTools;
import com.jaldanor.yunji.utils.KLog;
import com.jaldanor.yunji.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ACT_Invite extends ACT_Base {

    /**
     * Number of one-second ticks the get-code button stays disabled; time counts down from it and
     * is reset to it on reaching zero.
     */
    private static final int RETRY_INTERVAL = 60;
    private int time = RETRY_INTERVAL;
    /**
     * The bare phone number built from the stored login result; it stays empty when no result is
     * stored, and then get-code sends nothing.
     */
    private String phone = "";
    /**
     * 0 while the verification-code panel (llCode) is shown, 1 while the shop-code panel (llYqm)
     * is shown; back and submit both branch on it.
     */
    private int step = 0;
    private int shopId = 0;
    /**
     * From the Intent extra, so it is null when the extra is absent; null or empty selects the
     * two-step submit path.
     */
    private String WXCODE = "";
    /**
     * 0 when the extra is absent; 1 and 2 open straight on the shop-code panel, and 5 and 6 are
     * the only types for which a WXCODE submit sends a request.
     */
    private int type = 0;

    @Bind(R.id.img)
    ImageView imageView;
    @Bind(R.id.ll_code)
    LinearLayout llCode;
    @Bind(R.id.ll_yqm)
    LinearLayout llYqm;
    @Bind(R.id.tv_yqm)
    TextView tv_yqm;
    @Bind(R.id.base_title_tv)
    TextView baseTitleTv;
    @Bind(R.id.base_title_layout)
    RelativeLayout baseTitleLayout;
    @Bind(R.id.ll_no)
    LinearLayout ll_no;

    @Bind(R.id.login_phone_et)
    EditText loginPhoneEt;
    @Bind(R.id.login_phone_del_img)
    ImageView loginPhoneDelImg;
    @Bind(R.id.login_code_et)
    EditText loginCodeEt;
    @Bind(R.id.login_code_del_img)
    ImageView loginCodeDelImg;
    @Bind(R.id.login_getcode_tv)
    TextView getCodeTv;
    @Bind(R.id.login_ungetcode_tv)
    TextView loginUngetcodeTv;
    @Bind(R.id.login_submit_tv)
    TextView loginSubmitTv;
    @Bind(R.id.register_shopid_et)
    EditText register_shopid_et;

    /**
     * Both helpers are created in initData, after initView, and onClick relies on them being set.
     */
    private LoginModel model;
    private LoginUtils utils;

    /**
     * Without extras, WXCODE ends up null and type 0.
     */
    public static void launch(Activity activity){
        Intent intent = new Intent(activity, ACT_Invite.class);
        activity.startActivity(intent);
    }

    /**
     * type stays 0 here, and with a non-empty WXCODE submit only sends for types 5 and 6.
     */
    public static void launch(Activity activity,String wxCode){
        Intent intent = new Intent(activity, ACT_Invite.class);
        intent.putExtra("WXCODE", wxCode);
        activity.startActivity(intent);
    }

    public static void launch(Activity activity,String wxCode,int type){
        Intent intent = new Intent(activity, ACT_Invite.class);
        intent.putExtra("WXCODE", wxCode);
        intent.putExtra("TYPE", type);
        activity.startActivity(intent);
    }

    /**
     * Runs the countdown runnable as well as incoming messages; only messages with arg1 equal to 2
     * are handled, copying obj's text into the code field if the view is still bound.
     */
    public Handler smsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case 2://返回验证码
                    String code = msg.obj.toString();
                    if (loginCodeEt != null) {
                        loginCodeEt.setText(code);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_invite);
        // Views must be bound before initView and initLinener touch them.
        ButterKnife.bind(this);
        // getData has to run before initView, which reads type to choose the panel and title.
        getData();
        initView();
        initData();
        initLinener();
    }

    private void getData() {
        WXCODE = getIntent().getStringExtra("WXCODE");
        // Falls back to 0 when the Intent carries no TYPE extra.
        type = getIntent().getIntExtra("TYPE",0);
        KLog.e("WXCODE="+WXCODE+"type="+type);
    }

    @Override
    protected void onDestroy() {
        // Dropping pending posts stops countdown ticks from touching views that unbind has set to
        // null. smsHandler is null afterwards, so countDown posts nothing after destroy.
        step = 0;
        ButterKnife.unbind(this);
        if (smsHandler != null){
            smsHandler.removeCallbacks(runnable);
            smsHandler.removeCallbacksAndMessages(null);
            smsHandler = null;
        }
        super.onDestroy();
    }

    private void initLinener() {
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button shows only while the code field holds text; clearing the field
                // through it fires this watcher again and hides the button.
                if (s.length() > 0) {
                    loginCodeDelImg.setVisibility(View.VISIBLE);
                } else {
                    loginCodeDelImg.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        loginCodeEt.addTextChangedListener(textWatcher);
    }

    private void initData() {
        // Kept to refuse a shop code that equals the stored shop id.
        shopId = YJPreference.getInstance().getShopId();
        utils = new LoginUtils();
        model = new LoginModel(this);
    }

    private void initView() {
        LoginResultEntity resultEntity = YJPreference.getInstance().getLoginResult();
        if (resultEntity != null) {
            UserInfoEntity infoEntity = resultEntity.getConsumer();
            // phone is whatever checkPhone returns for the stored number; the masking below takes
            // characters 0 to 3 and 7 onward from it.
            phone = new LoginUtils().checkPhone(this, infoEntity.getPhone(), false);
            KLog.i(phone);
            // Hides the middle four digits, e.g. 13812345678 becomes 138 + **** + 5678, shown as
            // 138****5678.
            String updataphone = phone.substring(0, 3) + "****" + phone.substring(7, phone.length());
            loginPhoneEt.setText(updataphone);
        }
        // The phone field only displays the stored number; the user cannot edit it.
        loginPhoneEt.setEnabled(false);
        // Types 1 and 2 skip code checking and start at step 1 on the shop-code panel, with ll_no
        // shown only for type 2. Any other non-zero type shows the code panel. Type 0 keeps the
        // layout's own visibility and title.
        if(type ==1 || type == 2){
            step = 1;
            if (type == 2) {
                ll_no.setVisibility(View.VISIBLE);
            } else {
                ll_no.setVisibility(View.GONE);
            }
            llCode.setVisibility(View.GONE);
            llYqm.setVisibility(View.VISIBLE);
            baseTitleTv.setText(getString(R.string.register_title));
        }else if (type != 0) {
            llCode.setVisibility(View.VISIBLE);
            llYqm.setVisibility(View.GONE);
            baseTitleTv.setText(getString(R.string.verification_code));
        }
    }

    /**
     * The first tick is one second after a successful request; the runnable re-posts itself after
     * that. A request that succeeds again restarts it rather than running a second one. An answer
     * that arrives after destroy finds smsHandler null and starts nothing.
     */
    private void countDown() {
        if (smsHandler != null) {
            smsHandler.removeCallbacks(runnable);
            smsHandler.postDelayed(runnable, 1000);
        }
    }

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Ticks that run after the activity starts finishing do nothing and do not re-post, so
            // the loop stops.
            if (!ACT_Invite.this.isFinishing()) {
                // Trace: time starts at 60, so the first tick shows 59s; the sixtieth tick brings
                // it to 0, turns the button red, enables it and restores time to 60 for the next
                // request.
                time--;
                if (time == 0) {
                    if (getCodeTv != null) {
                        getCodeTv.setTextColor(getResources().getColor(R.color.text_red_02));
                        getCodeTv.setText(getString(R.string.get_verification_code));
                        getCodeTv.setEnabled(true);
                    }
                    time = RETRY_INTERVAL;
                } else {
                    if (getCodeTv != null){
                        getCodeTv.setTextColor(getResources().getColor(R.color.text_gray_02));
                        getCodeTv.setText(time + "s");
                        getCodeTv.setEnabled(false);
                        // Re-posts only while getCodeTv is still bound, so unbinding ends the
                        // loop.
                        smsHandler.postDelayed(this, 1000);
                    }
                }
            }
        }
    };

    /**
     * The same six ids are wired to this method by the generated binder, each through a debouncing
     * listener.
     */
    @OnClick({R.id.login_submit_tv, R.id.login_code_del_img, R.id.base_title_back_tv, R.id.login_ungetcode_tv, R.id.login_getcode_tv,R.id.tv_yqm})
    public void onClick(View view) {
        switch (view.getId()) {
            // For types 1 and 2 there is no code panel to return to, so back always finishes.
            // Otherwise step 1 goes back to the code panel at step 0, and step 0 closes the
            // screen.
            case R.id.base_title_back_tv:
                if(type == 1 || type == 2){
                    finish();
                }else {
                    switch (step) {
                        case 0:
                            finish();
                            break;
                        case 1:
                            step = 0;
                            baseTitleTv.setText(getString(R.string.verification_code));
                            llCode.setVisibility(View.VISIBLE);
                            llYqm.setVisibility(View.GONE);
                            break;
                    }
                }
                break;
            case R.id.login_code_del_img://删除验证码
                loginCodeEt.setText("");
                break;
            case R.id.login_getcode_tv://获取验证码
                // No request is made when no phone was loaded. The countdown starts only in
                // onSuccess, so a failed request leaves the button as it was.
                if (!StringUtils.isEmpty(phone)) {
                    utils.showDialog(this, phone, "86", new LoadCallBack() {
                        @Override
                        public void onTimeOut() {

                        }

                        @Override
                        public void onSuccess(JSONObject obj) {
                            countDown();
                        }

                        @Override
                        public void onFailure(int errorCode, String msg) {
                            toast(getString(R.string.server_failure));
                        }
                    });
                }
                break;
            case R.id.login_ungetcode_tv:
                utils.showTip(this);
                break;
            case R.id.tv_yqm:
                // Flips the shared isShow flag and redraws, so clicks alternate between hiding and
                // showing imageView.
                isShow = isShow?false:true;
                setCodeImg(isShow);
                break;
            case R.id.login_submit_tv://提交
                // A null or empty WXCODE takes the two-step path keyed on step; otherwise a single
                // submit sends the code with WXCODE.
                if(TextUtils.isEmpty(WXCODE)){
                    //普通提交
                    if (step == 0) {
                        //验证手机
                        String code = loginCodeEt.getText().toString().trim();
                        if (StringUtils.isEmpty(code)) {
                            toast(R.string.verification_code_hint);
                            break;
                        }
                        // The prefix is added for this request only, so 13812345678 is sent as
                        // 8613812345678 while phone keeps the bare number for get-code.
                        model.checkCode(phone.startsWith("86") ? phone : "86" + phone, code, callBack);
                    } else if (step == 1) {
                        String code = register_shopid_et.getText().toString().trim();
                        //填写邀请码
                        if (StringUtils.isEmpty(code)) {
                            toast(R.string.register_shopid_hint);
                            break;
                        }
                        // The check is a text comparison, e.g. when shopId is 123, input "123" is
                        // refused locally and no request is made.
                        if (code.equals(shopId+"")) {
                            toast(R.string.code_alik);
                            break;
                        }
                        // A result with errorCode 0 hands the phone and the returned shop info to
                        // ACT_Shopkeeper and closes this screen; any other errorCode shows the
                        // server's message.
                        model.getCheckShopInfo(code,new LoadListCallBack<ShopInfoEntity>() {
                            @Override
                            public void onSuccess(ShopInfoEntity data) {
                                // The result is applied on the UI thread because it starts an
                                // activity and shows toasts.
                                ACT_Invite.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (data.getErrorCode() == 0) {
                                            ACT_Shopkeeper.launch(ACT_Invite.this,phone,data,2,0,"","");
                                            ACT_Invite.this.finish();
                                        } else {
                                            toast(data.getErrorMessage());
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onTimeOut() {

                            }

                            @Override
                            public void onFailure(int errorCode, String msg) {
                                toast(msg);
                                loginCodeEt.setText("");
                            }
                        });
                    }
                }else{
                    //微信提交
                    String code = loginCodeEt.getText().toString().trim();
                    // The WXCODE path has no shop-code step; it needs only the verification code.
                    if (StringUtils.isEmpty(code)) {
                        toast(R.string.verification_code_hint);
                        break;
                    }
                    if(type == 5 || type == 6){
                        // The phone gets the same 86 prefix rule as checkCode, and type is sent
                        // along with WXCODE.
                        model.bindWx(phone.startsWith("86") ? phone : "86" + phone, code, WXCODE,type,new LoadFailureCallback() {
                            @Override
                            public void onFailed(int errorCode, JSONObject obj) {

                            }

                            @Override
                            public void onSuccess(JSONObject obj) {
                                KLog.json(obj.toString());
                                ACT_Invite.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            boolean merge = false;
                                            // merge stays false when data lacks the key; a missing
                                            // data object or errorMessage throws JSONException,
                                            // which is only printed, and the screen then stays
                                            // open.
                                            if(obj.getJSONObject("data").has("merge")){
                                             merge = obj.getJSONObject("data").getBoolean("merge");
                                            }
                                            String errorMessage = obj.getString("errorMessage");
                                            // When merge is true, a fixed string resource replaces
                                            // the server's message.
                                            if(merge){
                                                CommonTools.showToast(getApplicationContext(), getString(R.string.phone_binding_wx2));
                                            }else{
                                                CommonTools.showToast(getApplicationContext(), errorMessage);
                                            }
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        Thread.sleep(3000);
                                                    } catch (InterruptedException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }).start();
                                            ACT_Invite.this.finish();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onTimeOut() {

                            }
                        });
                    }
                 }
                break;
        }
    }

    /**
     * Starts false, so the first tv_yqm click passes true: imageView is hidden and line_bootom is
     * drawn.
     */
    private boolean isShow = false;

    private void setCodeImg(boolean isShow) {
        if(isShow){
            Drawable drawable = getResources().getDrawable(R.drawable.line_bootom);
            // setCompoundDrawables draws nothing for a drawable without bounds, so each branch
            // sizes the drawable to its minimum width and height first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_yqm.setCompoundDrawables(null,null,drawable,null);
            imageView.setVisibility(View.GONE);

        }else{
            Drawable drawable = getResources().getDrawable(R.drawable.line_top);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_yqm.setCompoundDrawables(null,null,drawable,null);
            imageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 验证手机号码回调
     */
    LoadFailureCallback callBack = new LoadFailureCallback() {
        // Shows the server's errorMessage on the UI thread; a body without that key only prints
        // the exception, and the screen stays at step 0.
        @Override
        public void onFailed(int errorCode, JSONObject obj) {
            ACT_Invite.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String errorMessage = obj.getString("errorMessage");
                        toast(errorMessage);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void onSuccess(JSONObject obj) {
            KLog.json(obj.toString());
            ACT_Invite.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // errorCode is read as a string and compared with "0". Only a match moves
                        // to step 1 and the shop-code panel, the same state initView sets for
                        // types 1 and 2.
                        String errorCode = obj.getString("errorCode");
                        String errorMessage = obj.getString("errorMessage");
                        if (errorCode.equals("0")) {
                                baseTitleTv.setText(getString(R.string.register_title));
                                step = 1;
                                llCode.setVisibility(View.GONE);
                                llYqm.setVisibility(View.VISIBLE);
                        } else {
                            CommonTools.showToast(ACT_Invite.this, errorMessage);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        // A timeout changes nothing on screen, and submit stays enabled for another try.
        @Override
        public void onTimeOut() {

        }
    };

}

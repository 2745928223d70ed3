/*
 * Entry login screen offering WeChat or phone login, each allowed only while the agreement
 * checkbox is checked. WeChat login stores a tag in YJPreference and starts authorisation, phone
 * login opens ACT_Login, and a stored login result found on resume sends the user straight to
 * ACT_Main.
 */
package com.jaldanor.yunji.activity.login;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaldanor.yunji.R;
import com.jaldanor.yunji.activity.main.ACT_Main;
import com.jaldanor.yunji.activity.webview.ACT_CommonWebView;
import com.jaldanor.yunji.common.ACT_Base;
import com.jaldanor.yunji.common.URIConstants;
import com.jaldanor.yunji.common.YJPreference;
import com.jaldanor.yunji.entity.LoginResultEntity;
import com.jaldanor.yunji.utils.CommonTools;
import com.jaldanor.yunji.utils.PhoneUtil;
import com.jaldanor.yunji.wxapi.WXUtils;

public class ACT_LoginChoice extends ACT_Base {

    @Bind(R.id.loginchoice_wx_layout)
    LinearLayout wxLayout;
    @Bind(R.id.loginchoice_phone_layout)
    LinearLayout phoneLayout;
    @Bind(R.id.loginchoice_agreement_cb)
    CheckBox agreementCb;
    @Bind(R.id.loginchoice_agreement_tv)
    TextView agreementTv;
    @Bind(R.id.loginchoice_phone_img)
    ImageView phoneImg;
    @Bind(R.id.loginchoice_wx_img)
    ImageView wxImg;
    /**
     * Set when WeChat authorisation starts so repeated taps start only one request; onResume
     * clears it for the next attempt.
     */
    private boolean tagCheck = false;
    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_loginchoice);
        ButterKnife.bind(this);
        activity = this;
        // The answer for REQUEST_CODE_STORAGE is handled in onRequestPermissionsResult.
        PhoneUtil.permissionDownRequest(this);
    }

    @OnClick({R.id.loginchoice_wx_layout, R.id.loginchoice_phone_layout
            , R.id.loginchoice_agreement_cb, R.id.loginchoice_agreement_tv})
    public void onClick(View view) {
        // The checkbox has already toggled when the click arrives, so this reads its new state;
        // taps on either login option do nothing until it is checked.
        boolean isAgreement = agreementCb.isChecked();
        switch (view.getId()) {
            case R.id.loginchoice_wx_layout://微信登录
                if (isAgreement) {
                    if (!tagCheck) {
                        tagCheck = true;
                        // Tag 1 marks authorisation started from this screen, while ACT_Login
                        // stores 3 before its own request.
                        YJPreference.getInstance().saveWXTag(1);
                        WXUtils.getInstance(activity).sendAuth();
                    }
                }
                break;
            case R.id.loginchoice_phone_layout://手机号登录
                if (isAgreement) {
                    launch(activity, ACT_Login.class);
                }
                break;
            case R.id.loginchoice_agreement_cb://验证协议选中状态
                if (isAgreement) {
                    phoneImg.setImageResource(R.drawable.phone_icon);
                    wxImg.setImageResource(R.drawable.weixin_icon);
                } else {
                    phoneImg.setImageResource(R.drawable.unphone_icon);
                    wxImg.setImageResource(R.drawable.unweixin_icon);
                }
                // Writes back the state just read, so the checkbox is unchanged and only the icons
                // follow it.
                agreementCb.setChecked(isAgreement);
                break;
            case R.id.loginchoice_agreement_tv://跳转到协议界面
                ACT_CommonWebView.launch(activity, URIConstants.USER_SERVICE_URL);
                break;
        }
    }



    @Override
    protected void onResume() {
        super.onResume();
        tagCheck = false;
        // Any stored login result, whether on first show or on returning from another screen,
        // opens ACT_Main and closes this screen.
        LoginResultEntity entity = YJPreference.getInstance().getLoginResult();
        if(entity!=null){
            launch(activity, ACT_Main.class);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the view fields bound in onCreate before the base class tears down.
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PhoneUtil.REQUEST_CODE_STORAGE) {
            // 请求被中断时结果数组为空
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                CommonTools.showToast(this, R.string.permision);
            }
        }
    }
}

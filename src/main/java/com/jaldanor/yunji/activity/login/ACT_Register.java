/*
 * Screen where a user who is registering enters a shop id, has it checked by the server and moves
 * on to the shopkeeper screen. Callers start it through one of the two launch methods, which set
 * type to 1 (phone and WeChat code) or 2 (which also carries a register ticket). onCreate reads
 * these extras, and the rest of the flow passes them on unchanged. Every click goes through
 * onClick. Submit validates the shop id and calls the LoginModel check, whose loadCallback opens
 * ACT_Shopkeeper on the main thread. A successful registration through registerCallBack returns
 * RESULT_OK to the caller and closes the screen.
 */
package com.jaldanor.yunji.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jaldanor.yunji.R;
import com.jaldanor.yunji.activity.invite.ACT_Shopkeeper;
import com.jaldanor.yunji.common.ACT_Base;
import com.jaldanor.yunji.entity.ShopInfoEntity;
import com.jaldanor.yunji.network.LoadCallBack;
import com.jaldanor.yunji.network.LoadListCallBack;
import com.jaldanor.yunji.utils.KLog;
import com.jaldanor.yunji.utils.StringUtils;
import com.jaldanor.yunji.view.BaseTitleView;
import com.jaldanor.yunji.view.CustomPromptDialog;
import com.jaldanor.yunji.view.ShopInfoAlertDialog;

import org.json.JSONObject;

public class ACT_Register extends ACT_Base implements View.OnClickListener {
    private TextView getShopIdTv;
    private Activity activity;

    @Bind(R.id.tv_yqm)
    TextView tvYqm;
    /**
     * Intent extra keys used by both launch overloads and read back in onCreate; the type extra
     * uses the literal key "type" instead.
     */
    public static String REGISTER_PHONE_KEY = "registerPhone";
    public static String REGISTER_WXCODE_KEY = "registerWXCode";
    public static String REGISTER_TICKET_KEY = "registerTicket";
    private LoginUtils utils;
    private LoginModel model;
    private EditText shopIdEt;
    private ImageView shopIdDelImg;
    private TextView subimtTv;
    private String phone = "";//手机号码
    private String wxCode = "";
    private String registerTicket;
    /**
     * Holds 1 or 2 as set by the launch overload, or 0 when started without the extra; with 0,
     * onLeftBack sends no registration request.
     */
    private int type;

    /**
     * Type 1 start with no ticket extra, so registerTicket reads as null in onCreate.
     */
    public static void launch(Activity activity, String phone, String wxCode, int requestCode) {
        Intent intent = new Intent(activity, ACT_Register.class);
        intent.putExtra(REGISTER_PHONE_KEY, phone);
        intent.putExtra(REGISTER_WXCODE_KEY, wxCode);
        intent.putExtra("type", 1);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Type 2 start that also carries the register ticket, which phoneLoginBindWxToShop needs
     * later.
     */
    public static void launch(Activity activity, String phone, String wxCode, String registerTicket, int requestCode) {
        Intent intent = new Intent(activity, ACT_Register.class);
        intent.putExtra(REGISTER_PHONE_KEY, phone);
        intent.putExtra(REGISTER_WXCODE_KEY, wxCode);
        intent.putExtra("type", 2);
        intent.putExtra(REGISTER_TICKET_KEY, registerTicket);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_register);
        // Binding must happen before initView, because initView attaches a click listener to
        // tvYqm, which is null until bind fills it.
        ButterKnife.bind(this);
        phone = getIntent().getStringExtra(REGISTER_PHONE_KEY);
        wxCode = getIntent().getStringExtra(REGISTER_WXCODE_KEY);
        registerTicket = getIntent().getStringExtra(REGISTER_TICKET_KEY);
        type = getIntent().getIntExtra("type", 0);
        KLog.i("phone=" + phone + "type=" + type);
        activity = this;
        model = new LoginModel(this);
        utils = new LoginUtils();
        initView();
    }

    private void initView() {
        tvYqm.setOnClickListener(this);
        subimtTv = (TextView) findViewById(R.id.register_submit_tv);
        subimtTv.setOnClickListener(this);
        shopIdEt = (EditText) findViewById(R.id.register_shopid_et);
        shopIdDelImg = (ImageView) findViewById(R.id.register_shopid_del_img);
        shopIdDelImg.setOnClickListener(this);
        getShopIdTv = (TextView) findViewById(R.id.register_getshopid_tv);
        getShopIdTv.setOnClickListener(this);
        new BaseTitleView(this, R.string.register_title, new BaseTitleView.BackClickListener() {
            @Override
            public void backOnClickListener() {
                finish();
            }
        });
    }

    @Bind(R.id.img)
    ImageView img;

    /**
     * Swaps the tvYqm right-hand arrow and toggles img. When isShow is true it uses line_bootom
     * and hides img; otherwise it uses line_top and shows img. setBounds is required because
     * setCompoundDrawables draws a drawable at its existing bounds, unlike the IntrinsicBounds
     * variant.
     */
    private void setCodeImg(boolean isShow) {
        if (isShow) {
            Drawable drawable = getResources().getDrawable(R.drawable.line_bootom);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvYqm.setCompoundDrawables(null, null, drawable, null);
            img.setVisibility(View.GONE);
        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.line_top);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvYqm.setCompoundDrawables(null, null, drawable, null);
            img.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Starts false, so the first tap on tvYqm sets it to true and hides img.
     */
    private boolean isShow = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_shopid_del_img: //删除店铺号码
                if (shopIdEt != null) {
                    shopIdEt.getText().clear();
                }
                break;
            case R.id.register_getshopid_tv://获取店铺号
                CustomPromptDialog dialog = new CustomPromptDialog(this, getString(R.string.get_shopid_content)
                        , getString(R.string.register_code_rule_title), getString(R.string.confirm));
                dialog.setRegisterStyle();
                dialog.show();
                break;
            case R.id.register_submit_tv: //校验邀请码
                // An empty shop id stops here with a hint toast and sends no request.
                String shopId = utils.getEditValue(shopIdEt);
                if (StringUtils.isEmpty(shopId)) {
                    toast(R.string.register_shopid_hint);
                    return;
                }
                model.getCheckShopInfo(shopId, loadCallback);
                break;
            case R.id.tv_yqm:
                isShow = !isShow;
                setCodeImg(isShow);
                break;
        }
    }

    /**
     * The shop check callback: a null entity launches nothing, and a non-null one posts the launch
     * to the main looper so it runs on the UI thread whichever thread delivers onSuccess.
     */
    LoadListCallBack<ShopInfoEntity> loadCallback = new LoadListCallBack<ShopInfoEntity>() {
        @Override
        public void onTimeOut() {

        }

        @Override
        public void onFailure(int errorCode, String msg) {
        }

        @Override
        public void onSuccess(final ShopInfoEntity data) {
            if (data != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Forwards phone, the checked shop entity, type, wxCode and registerTicket
                        // unchanged, so the next screen continues the same registration.
                        ACT_Shopkeeper.launch(ACT_Register.this, phone, data, 1, type, wxCode, registerTicket);
                    }
                });
            }
        }
    };

    ShopInfoAlertDialog.CallBack callback = new ShopInfoAlertDialog.CallBack() {
        @Override
        public void onRightBack() {

        }

        // Reads the shop id again. Empty shows a toast. Otherwise type selects the request: 1
        // calls wXBindingPhoneRegister, 2 calls phoneLoginBindWxToShop with the ticket, and any
        // other value sends nothing.
        @Override
        public void onLeftBack() {
            String shopId = utils.getEditValue(shopIdEt);
            if (StringUtils.isEmpty(shopId)) {
                toast(R.string.register_user_agreement_nocheck);
            } else {
                if (type == 1) {
                    model.wXBindingPhoneRegister(wxCode, phone, shopId, registerCallBack);
                } else if (type == 2) {
                    model.phoneLoginBindWxToShop(wxCode, phone, registerTicket, shopId, registerCallBack);
                }
            }
        }
    };
    /**
     * On success it sets RESULT_OK with an empty but non-null intent before finishing, so a caller
     * that rejects null data, such as ACT_WXBindingPhone.onActivityResult, still accepts the
     * result.
     */
    LoadCallBack registerCallBack = new LoadCallBack() {
        @Override
        public void onTimeOut() {

        }

        @Override
        public void onSuccess(JSONObject obj) {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        }

        @Override
        public void onFailure(int errorCode, String msg) {

        }
    };

}

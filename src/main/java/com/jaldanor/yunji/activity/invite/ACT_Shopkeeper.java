/*
 * Shows a shop's id, name, WeChat user and masked phone, then on submit sends one of three
 * requests chosen by the launch extras. launch packs the extras, and onCreate reads them, binds
 * the views, builds the UI in setView and creates loginModel in setDate. setView starts a
 * countdown on the shared handler that keeps the submit button disabled until it runs out. onClick
 * sends changeShopCode or one of two register calls. onDestroy cancels the countdown before
 * unbinding the views.
 */
package com.jaldanor.yunji.activity.invite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jaldanor.yunji.R;
import com.jaldanor.yunji.activity.login.LoginModel;
import com.jaldanor.yunji.activity.login.LoginUtils;
import com.jaldanor.yunji.activity.main.ACT_Main;
import com.jaldanor.yunji.common.ACT_Base;
import com.jaldanor.yunji.common.YJPreference;
import com.jaldanor.yunji.entity.LoginResultEntity;
import com.jaldanor.yunji.entity.ShopInfoEntity;
import com.jaldanor.yunji.network.LoadCallBack;
import com.jaldanor.yunji.network.LoadFailureCallback;
import com.jaldanor.yunji.utils.ActivityManagers;
import com.jaldanor.yunji.utils.CommonTools;
import com.jaldanor.yunji.utils.FrescoHelper;
import com.jaldanor.yunji.utils.KLog;
import com.jaldanor.yunji.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ACT_Shopkeeper extends ACT_Base {

    @Bind(R.id.img)
    SimpleDraweeView img;
    @Bind(R.id.tv_name)
    TextView tvName;
    @Bind(R.id.tv_phone)
    TextView tvPhone;
    @Bind(R.id.tv_srore)
    TextView tvSrore;
    @Bind(R.id.submit_tv)
    TextView submitTv;
    @Bind(R.id.ll_user)
    LinearLayout ll_user;
    @Bind(R.id.base_title_tv)
    TextView baseTitleTv;
    @Bind(R.id.ll_Recommend)
    LinearLayout ll_Recommend;
    @Bind(R.id.tv_shopId)
    TextView tvShopId;
    /**
     * 2 or 3 makes submit call changeShopCode, 1 makes it pick a register call by code, and any
     * other value sends nothing. 3 also shows the recommend row instead of the code row.
     */
    private int type = 0;
    /**
     * Read only when type is 1: 1 calls wXBindingPhoneRegister, 2 calls phoneLoginBindWxToShop,
     * and other values send nothing.
     */
    private int code = 0;
    /**
     * Decimal text of shop.getShopId(), or "" when no shop extra was given; parsed back to an int
     * after a successful change.
     */
    private String shopId = "";

    /**
     * Sent with the requests. setView masks a separate local phone taken from shop.getUserTel(),
     * not this field.
     */
    private String phone = "";
    @Bind(R.id.ll_code)
    LinearLayout ll_code;
    //微信码，注册票
    private String WxCode = "";
    private String registerTicket = "";
    //店铺信息
    private ShopInfoEntity shop = null;

    /**
     * Created in setDate after setView has run; onClick depends on it.
     */
    private LoginModel loginModel;

    /**
     * The keys must match those onCreate reads, and shop goes in as a Serializable extra because
     * it is read back with getSerializableExtra.
     */
    public static void launch(Activity activity, String phone, ShopInfoEntity shop, int type, int code, String WxCode, String registerTicket) {
        Intent intent = new Intent(activity, ACT_Shopkeeper.class);
        intent.putExtra("shop", shop);
        intent.putExtra("phone", phone);
        intent.putExtra("type", type);
        intent.putExtra("code", code);
        intent.putExtra("WxCode", WxCode);
        intent.putExtra("registerTicket", registerTicket);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_shopkeeper);
        // getStringExtra returns null for a missing key, which replaces the "" defaults.
        WxCode = getIntent().getStringExtra("WxCode");
        type = getIntent().getIntExtra("type", 0);
        code = getIntent().getIntExtra("code", 0);
        registerTicket = getIntent().getStringExtra("registerTicket");
        phone = getIntent().getStringExtra("phone");
        shop = (ShopInfoEntity) getIntent().getSerializableExtra("shop");
        if (shop != null) {
            // Appending "" turns the id into text, e.g. 42 becomes "42".
            shopId = shop.getShopId() + "";
        }
        KLog.i("shopId=" + shopId + "type=" + type + "code=" + code + "shop=" + shop);
        // Must run before setView, which uses the bound view fields.
        ButterKnife.bind(this);
        setView();
        setDate();
    }

    private void setDate() {
        loginModel = new LoginModel(this);

    }

    private void setView() {
        if (type == 3) {
            ll_Recommend.setVisibility(View.VISIBLE);
            ll_code.setVisibility(View.GONE);
        } else {
            ll_Recommend.setVisibility(View.GONE);
            ll_code.setVisibility(View.VISIBLE);
        }
        baseTitleTv.setText(getString(R.string.mine_shop));
        submitTv.setEnabled(false);
        tvShopId.setText(shopId);

        // The user row appears only when both the nickname and the logo are non-empty.
        if (StringUtils.isEmpty(shop.getWxNickName()) || StringUtils.isEmpty(shop.getWxLogo())) {
            ll_user.setVisibility(View.GONE);
        } else {
            ll_user.setVisibility(View.VISIBLE);
            tvName.setText(shop.getWxNickName());
            FrescoHelper.setImage(img, shop.getWxLogo());

        }
        String phone = new LoginUtils().checkPhone(this, shop.getUserTel(), false);
        // Keeps the first three and the last digits from index 7 on, e.g. 13812345678 becomes
        // 138****5678.
        String updataphone = phone.substring(0, 3) + "****" + phone.substring(7, phone.length());
        tvPhone.setText(updataphone);
        tvSrore.setText(shop.getShopName());

        // First countdown tick after one second; the button stays disabled until the runnable
        // reaches zero.
        handler.postDelayed(runnable, 1000);
    }

    @OnClick({R.id.submit_tv, R.id.base_title_back_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit_tv:
                if (type == 2 || type == 3) {
                    //直接修改
                    loginModel.changeShopCode(phone, shopId, new LoadFailureCallback() {
                        @Override
                        public void onSuccess(final JSONObject object) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        int errorCode = object.getInt("errorCode");
                                        // Only errorCode 0 updates storage and closes the screen;
                                        // any other code leaves everything unchanged.
                                        if (errorCode == 0) {
                                            // Resets the status, stores the new shop id, then
                                            // writes the shop into the saved login result and
                                            // saves it back, so both stores name the same shop.
                                            YJPreference.getInstance().saveInt("USERSTATUS", 0);
                                            YJPreference.getInstance().setShopId(Integer.parseInt(shopId));
                                            LoginResultEntity loginResult = YJPreference.getInstance().getLoginResult();
                                            loginResult.setShopInfo(shop);
                                            YJPreference.getInstance().saveLoginResult(loginResult);
                                            KLog.i("当前的shopId=" + YJPreference.getInstance().getShopId());
                                            CommonTools.showToast(getApplicationContext(), "邀请店铺修改成功");
                                            finish();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }


                        @Override
                        public void onFailed(int errorCode, final JSONObject object) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // Shows the server's errorMessage; if that key is absent
                                        // the JSONException is only printed.
                                        toast(object.getString("errorMessage"));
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
                } else if (type == 1) {
                    if (code == 1) {
                        loginModel.wXBindingPhoneRegister(WxCode, phone, shopId, registerCallBack);
                    } else if (code == 2) {
                        loginModel.phoneLoginBindWxToShop(WxCode, phone, registerTicket, shopId, registerCallBack);
                    }
                }
                break;
            case R.id.base_title_back_tv:
                finish();
                break;
        }
    }

    /**
     * Shared by both register calls. On success it opens ACT_Main, closes this screen and closes
     * every other activity except ACT_Main. Failure and timeout do nothing.
     */
    LoadCallBack registerCallBack = new LoadCallBack() {

        @Override
        public void onSuccess(JSONObject obj) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ACT_Base.launch(ACT_Shopkeeper.this, ACT_Main.class);
                    finish();
                    CommonTools.showToast(getApplicationContext(), "登录成功");
                    ActivityManagers.getInstance().killOtherActivitys(ACT_Main.class);
                }
            });
        }

        @Override
        public void onFailure(int errorCode, String msg) {
        }

        @Override
        public void onTimeOut() {
        }
    };
    private Handler handler = new Handler();
    private int recLen = 6;
    /**
     * Each tick lowers recLen and reposts itself while it is above zero. From 6, the ticks show
     * (5S) through (1S) at 1 to 5 seconds, and the sixth tick, at about 6 seconds, enables the
     * button and restores its plain text.
     */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            recLen--;
            if (recLen > 0) {
                submitTv.setEnabled(false);
                submitTv.setText(getString(R.string.mine_sub) + "(" + recLen + "S)");
                handler.postDelayed(this, 1000);
            } else {
                submitTv.setEnabled(true);
                submitTv.setBackgroundResource(R.drawable.round_4_ok_red);
                submitTv.setText(getString(R.string.mine_sub));
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Removing the pending ticks stops the runnable from reposting and from touching submitTv
        // after unbind clears it below.
        if (handler != null) {
            handler.removeCallbacks(runnable);
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        ButterKnife.unbind(this);
        super.onDestroy();
    }

}

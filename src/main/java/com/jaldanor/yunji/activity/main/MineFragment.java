/*
 * Builds the "mine" tab: it inflates the layout once, wires click handlers, and on every resume
 * calls getData(), which fires four MainModel requests (order counts, latest message id, current
 * user, bound shop). Each callback posts back to the UI thread through the host activity before
 * touching views. Order counts go through setOrderNum and user details through setData. infoEntity
 * holds the last loaded user, shared by setData and the click handlers. Clicks open native
 * screens, web pages built from URIConstants.BUYERS plus the stored shopId, WX authorization, or
 * shop-change dialogs chosen by the user's shopChangble value.
 */
package com.jaldanor.yunji.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jaldanor.yunji.R;
import com.jaldanor.yunji.activity.coupon.ACT_Coupon;
import com.jaldanor.yunji.activity.home.ACT_Message;
import com.jaldanor.yunji.activity.invite.ACT_Invite;
import com.jaldanor.yunji.activity.invite.ACT_Shopkeeper;
import com.jaldanor.yunji.activity.login.LoginUtils;
import com.jaldanor.yunji.activity.setting.ACT_Setting;
import com.jaldanor.yunji.activity.webview.ACT_CommonWebView;
import com.jaldanor.yunji.activity.webview.WebViewUtils;
import com.jaldanor.yunji.activity.yunbi.ACT_YunBi;
import com.jaldanor.yunji.common.URIConstants;
import com.jaldanor.yunji.common.YJPreference;
import com.jaldanor.yunji.entity.LoginResultEntity;
import com.jaldanor.yunji.entity.MineOrderEntity;
import com.jaldanor.yunji.entity.ShopInfoEntity;
import com.jaldanor.yunji.entity.UserInfoEntity;
import com.jaldanor.yunji.entity.VersionBo;
import com.jaldanor.yunji.fragment.BaseFragment;
import com.jaldanor.yunji.listener.DataCallBack;
import com.jaldanor.yunji.network.LoadListCallBack;
import com.jaldanor.yunji.utils.FrescoHelper;
import com.jaldanor.yunji.utils.KLog;
import com.jaldanor.yunji.utils.StringUtils;
import com.jaldanor.yunji.utils.VersionUtils;
import com.jaldanor.yunji.view.AlertDialog;
import com.jaldanor.yunji.view.InviteDialog;
import com.jaldanor.yunji.view.ShopCloseDialog;
import com.jaldanor.yunji.wxapi.WXUtils;

/**
 * 类说明：我的
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {
    private LinearLayout mxBoxLayout, mine_layout_code;//消息、店铺号

    private LinearLayout couponLayout;//优惠券
    private SimpleDraweeView wxLogo;//用户头像
    private TextView loginPhoneTv;// 用户手机号
    private TextView upgradeTv;// 版本升级提示
    private TextView tv_code;// 店铺号
    private TextView loginNickNameTv;// 用户昵称
    private TextView yunbiNumTv;// 云币条数

    private TextView unPaidNumTv;//数量
    private TextView unSendNumTv;//数量
    private TextView doneNumTv;//数量
    private ImageView rightImg;
    private LinearLayout mineOrderLayout;// 全部订单
    private LinearLayout unPaidLayout;// 未付款
    private LinearLayout unSendLayout;// 未发货
    private LinearLayout doneLayout;// 已发货
    private LinearLayout yunbiLayout;// 云币
    private LinearLayout addressLayout;// 收货地址
    private LinearLayout spellGroupLayout;// 拼团
    private ImageView unPaidImg;
    private ImageView unSendImg;
    private ImageView doneImg;
    private Activity activity;

    /**
     * Root view, cached so that a later onCreateView on the same instance returns it instead of
     * inflating again; initView runs only on the first inflate.
     */
    private View v = null;
    /**
     * Set only through setVersionStyle; onClick passes it to the settings screen when non-null.
     */
    private VersionBo versionBo;
    /**
     * Last user loaded by getUser or taken from the saved login result in onActivityResult. It
     * stays null until the first response arrives, so setData and the nickname and shop-code
     * clicks do nothing with it until then.
     */
    private UserInfoEntity infoEntity;
    private LinearLayout settingLayout;// 设置
    /**
     * Only results that carry this request code and RESULT_OK are handled in onActivityResult.
     */
    private static final int LOGIN_REQUEST_CODE = 1001;
    private String unionId = "";
    /**
     * Read from YJPreference in initView and again in each onResume. It is sent as a string to
     * getBindingShopInfo and appended directly to the address URL.
     */
    private int shopId = 0;

    private AlertDialog alertDialog = null;

    /**
     * 主接口  只管数据操作
     */
    private MainModel mainModel = null;

    /**
     * The Bundle set as arguments is empty; nothing in this class reads arguments back.
     */
    public static MineFragment getInstance() {
        Bundle bundle = new Bundle();
        MineFragment fragment = new MineFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host activity comes from BaseFragment's mMainActivity and is kept for dialogs,
        // launches and runOnUiThread. Callbacks therefore assume the fragment has already passed
        // onCreateView.
        activity = mMainActivity;
        if (v == null) {
            v = inflater.inflate(R.layout.fragment_mine, container, false);
            // getData creates the model too, so either entry point can run first without a null
            // model.
            if (mainModel == null) {
                mainModel = new MainModel(activity);
            }
            initView();
        }
        return v;
    }

    private void initView() {
        // The dialog is built once and reused. Its right button stores WX tag 6 and then requests
        // WX authorization, while the unbound nickname click stores tag 5. The saved tag differs
        // between the two flows that end in the same sendAuth call.
        if (alertDialog == null) {//弹框
            alertDialog = new AlertDialog(activity, "", getString(R.string.change_wx)//提示更换微信号
                    , getString(R.string.cancel)//取消
                    , getString(R.string.genghuanwx), new AlertDialog.CallBack() {//更换
                @Override
                public void onLeftBack() {

                }

                @Override
                public void onRightBack() {
                    YJPreference.getInstance().saveWXTag(6);
                    WXUtils.getInstance(activity).sendAuth();
                }
            });
        }
        //修改弹框样式
        alertDialog.setBtnStyle(R.color.text_black_01, R.color.text_black_01);
        alertDialog.setShowStyle();
        alertDialog.setMsgText(getString(R.string.change_wx));
        // 选择店铺
        tv_code = (TextView) v.findViewById(R.id.tv_code);//店铺号

        mine_layout_code = (LinearLayout) v.findViewById(R.id.mine_layout_code);//点击切换店铺
        mine_layout_code.setOnClickListener(this);

        couponLayout = (LinearLayout) v.findViewById(R.id.mine_coupon_layout);//优惠券
        couponLayout.setOnClickListener(this);
        // 消息中心
        mxBoxLayout = (LinearLayout) v.findViewById(R.id.mine_title_right_layout);//消息
        mxBoxLayout.setOnClickListener(this);
        rightImg = (ImageView) v.findViewById(R.id.main_title_right_img);

        // 用户手机号
        loginPhoneTv = (TextView) v.findViewById(R.id.mine_login_phone_tv);
        // 用户昵称
        loginNickNameTv = (TextView) v.findViewById(R.id.mine_login_nickname_tv);
        loginNickNameTv.setOnClickListener(this);
        unPaidImg = (ImageView) v.findViewById(R.id.order_unpaid_img);
        unSendImg = (ImageView) v.findViewById(R.id.order_unsend_img);
        doneImg = (ImageView) v.findViewById(R.id.order_done_img);

        unPaidNumTv = (TextView) v.findViewById(R.id.mine_order_unpaid_num_tv);
        unSendNumTv = (TextView) v.findViewById(R.id.mine_order_unsend_num_tv);
        doneNumTv = (TextView) v.findViewById(R.id.mine_order_done_num_tv);
        yunbiNumTv = (TextView) v.findViewById(R.id.mine_yunbi_num_tv);

        // 版本升级提示
        upgradeTv = (TextView) v.findViewById(R.id.mine_upgrade_tv);
        // 版本升级可见
        upgradeTv.setVisibility(View.GONE);
        // 全部订单
        mineOrderLayout = (LinearLayout) v.findViewById(R.id.mine_order_all_layout);
        mineOrderLayout.setOnClickListener(this);
        // 拼团
        spellGroupLayout = (LinearLayout) v.findViewById(R.id.mine_spellgroup_layout);
        spellGroupLayout.setOnClickListener(this);
        // 云币
        yunbiLayout = (LinearLayout) v.findViewById(R.id.mine_yunbi_layout);
        yunbiLayout.setOnClickListener(this);

        // 收货地址
        addressLayout = (LinearLayout) v.findViewById(R.id.mine_address_layout);
        addressLayout.setOnClickListener(this);
        // 设置
        settingLayout = (LinearLayout) v.findViewById(R.id.mine_setting_layout);
        settingLayout.setOnClickListener(this);
        // 未付款
        unPaidLayout = (LinearLayout) v.findViewById(R.id.mine_order_unpaid_layout);
        // 未发货
        unSendLayout = (LinearLayout) v.findViewById(R.id.mine_order_unsend_layout);
        // 已发货
        doneLayout = (LinearLayout) v.findViewById(R.id.mine_order_done_layout);
        unPaidLayout.setOnClickListener(this);
        unSendLayout.setOnClickListener(this);
        doneLayout.setOnClickListener(this);

        // 用户头像
        wxLogo = (SimpleDraweeView) v.findViewById(R.id.mine_login_wx_img);
        // The default avatar is shown until setData loads the bound user's head image.
        FrescoHelper.setImageResource(wxLogo, R.drawable.user_default_logo);

        unionId = YJPreference.getInstance().getUnionId();
        shopId = YJPreference.getInstance().getShopId();

    }

    /**
     * Requests the current consumer. On success it stores the result in infoEntity and re-renders
     * through setData on the UI thread. Failures and timeouts are ignored, so the previous
     * infoEntity and views stay as they were.
     */
    private void getUser() {
        mainModel.getCurrentConsumer(new LoadListCallBack<UserInfoEntity>() {
            @Override
            public void onSuccess(final UserInfoEntity data) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        KLog.v("接收到的UserInfoEntity=" + data.toString());
                        infoEntity = data;
                        KLog.e("infoEntity", infoEntity.toString());
                        setData();
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, String msg) {

            }

            @Override
            public void onTimeOut() {

            }
        });
    }


    /**
     * Shared handler for getMineInfo. Each success updates the badge counts and then calls
     * setData, which re-renders user info from whatever infoEntity currently holds, possibly the
     * value from an earlier load.
     */
    LoadListCallBack<MineOrderEntity> callBack = new LoadListCallBack<MineOrderEntity>() {
        @Override
        public void onSuccess(final MineOrderEntity data) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setOrderNum(data);
                    setData();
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

    /**
     * Fires four independent requests with no ordering between their responses. Because the order
     * callback and getUser both call setData, the screen may render twice per refresh.
     */
    public void getData() {//获取数据
        // 查询我的订单
        if (mainModel == null) {
            mainModel = new MainModel(activity);
        }

        mainModel.getMineInfo(callBack);
        ///设置右上角消息按钮图片
        mainModel.loadLatestMessageId(new DataCallBack() {
            @Override
            public void onComplete() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setMessageStatue();
                    }
                });

            }
        });
        //查询当前用户信息
        getUser();
        //获取已绑定为店主的店铺信息
        mainModel.getBindingShopInfo(shopId + "", new LoadListCallBack<ShopInfoEntity>() {
            @Override
            public void onSuccess(final ShopInfoEntity data) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (data != null) {
                            LoginResultEntity loginResultEntity = YJPreference.getInstance().getLoginResult();
                            if (null != loginResultEntity) {
                                loginResultEntity.setShopInfo(data);
                                YJPreference.getInstance().saveLoginResult(loginResultEntity);
                                KLog.i("店主信息=" + data.toString());
                                tv_code.setText(data.getShopName());
                            }

                        }
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, String msg) {

            }

            @Override
            public void onTimeOut() {

            }
        });
    }

    /**
     * 设置右上角消息图片状态
     */
    private void setMessageStatue() {
        if (rightImg != null) {
            // The normal icon shows when no message id is known (0) or the latest id equals the
            // last read id. For example, latest 12 and read 10 gives the new-message icon, while
            // latest 12 and read 12 gives the normal one.
            if (YJPreference.getInstance().getMessageLatestID() == 0 || YJPreference.getInstance().getMessageLatestID() == YJPreference.getInstance().getReadMessageID()) {
                rightImg.setImageResource(R.drawable.icon_msg_notice_normal);
            } else {
                rightImg.setImageResource(R.drawable.icon_msg_notice_newsmg);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // shopId is re-read before refreshing so that a shop change made on another screen is used
        // by the binding request and the click URLs.
        shopId = YJPreference.getInstance().getShopId();
        getData();


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case LOGIN_REQUEST_CODE://登陆返回后刷新用户信息
                if (resultCode == Activity.RESULT_OK) {
                    // The user shown right after login comes from the saved login result. getData
                    // then replaces it with the server copy when getUser returns.
                    LoginResultEntity resultEntity = YJPreference.getInstance().getLoginResult();
                    if (resultEntity != null) {
                        infoEntity = resultEntity.getConsumer();//设置用户信息
                    }
                    getData();//刷新用户信息
                }
                break;
        }
    }


    /**
     * versionBo is stored even when upgradeTv is still null, so the settings click still receives
     * it if this runs before the view exists. The hint shows only when the server version number
     * exceeds the installed one; for example, installed 20 and server 21 shows it, while 21
     * against 21 hides it. A null versionBo hides it as well.
     */
    public void setVersionStyle(VersionBo versionBo) {//版本是否更新
        this.versionBo = versionBo;
        int verNum = VersionUtils.getAPPVersionNum(activity);//当前版本号
        if (upgradeTv != null) {
            if (versionBo != null) {
                if (versionBo.getVersionNum() > verNum) {
                    upgradeTv.setVisibility(View.VISIBLE);
                } else {
                    upgradeTv.setVisibility(View.GONE);
                }
            } else {
                upgradeTv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Each badge is hidden at 0, shows the exact count from 1 to 99 with the layout's text size 9,
     * and shows "99+" with text size 6 above that. For example, 150 shows "99+".
     */
    private void setOrderNum(MineOrderEntity orderEntity) {//设置订单信息-数量、状态
        if (orderEntity != null) {
            // 云币
            yunbiNumTv.setText(String.format(activity.getResources()
                    .getString(R.string.mine_yunbi_hint), orderEntity.getCouponCount()));
            if (orderEntity.getNeedPayOrderCount() > 0) {//未付款的订单
                unPaidNumTv.setVisibility(View.VISIBLE);
                String needPayNum = "";
                if (orderEntity.getNeedPayOrderCount() > 99) {
                    unPaidNumTv.setTextSize(6);
                    needPayNum = "99+";
                } else {
                    unPaidNumTv.setTextSize(9);
                    needPayNum = orderEntity.getNeedPayOrderCount() + "";
                }
                unPaidNumTv.setText(needPayNum);

            } else {
                unPaidNumTv.setVisibility(View.GONE);
            }
            if (orderEntity.getDeliveredOrderCount() > 0) {//已经发货的订单
                doneNumTv.setVisibility(View.VISIBLE);
                String deliverNum = "";
                if (orderEntity.getDeliveredOrderCount() > 99) {
                    doneNumTv.setTextSize(6);
                    deliverNum = "99+";
                } else {
                    doneNumTv.setTextSize(9);
                    deliverNum = orderEntity.getDeliveredOrderCount() + "";
                }
                doneNumTv.setText(deliverNum);
            } else {
                doneNumTv.setVisibility(View.GONE);
            }
            if (orderEntity.getWaitDeliveryOrderCount() > 0) {//待发货订单
                unSendNumTv.setVisibility(View.VISIBLE);
                String waitDeliveryNum = "";
                if (orderEntity.getWaitDeliveryOrderCount() > 99) {
                    unSendNumTv.setTextSize(6);
                    waitDeliveryNum = "99+";
                } else {
                    unSendNumTv.setTextSize(9);
                    waitDeliveryNum = orderEntity.getWaitDeliveryOrderCount() + "";
                }
                unSendNumTv.setText(waitDeliveryNum);
            } else {
                unSendNumTv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 刷新界面
     */
    private void setData() {
        if (infoEntity != null) {
            // 是否为商店
            if (infoEntity.getIsMerchant() == 0) {
                mine_layout_code.setVisibility(View.GONE);
            } else {
                mine_layout_code.setVisibility(View.VISIBLE);
            }

            // 用户手机号
            String phone = new LoginUtils().checkPhone(activity, infoEntity.getPhone(), false);
            KLog.e(phone);
            if (phone.length() >= 11) {
                String updataphone = phone.substring(0, phone.length()).substring(0, 3) //取前3个字符
                        + "****"
                        + phone.substring(0, phone.length()).substring(7, phone.length());//取后4个字符
                loginPhoneTv.setText(String.format(getString(R.string.mine_login_phone), updataphone));//设置手机号
            } else {
                loginPhoneTv.setVisibility(View.GONE);
            }

            // Only a bound account (1) replaces the avatar with its head URL. Any other value
            // resets it to the default drawable.
            if (infoEntity.getBindWx() == 1) {//绑定微信状态 ，1 ：已绑定，0：未绑定
                // 用户微信昵称 和头像
                FrescoHelper.setImage(wxLogo, infoEntity.getHeadUrl());
                // An empty nickname leaves the nickname view's visibility and text unchanged.
                if (!StringUtils.isEmpty(infoEntity.getNickName())) {
                    loginNickNameTv.setVisibility(View.VISIBLE);
                    loginNickNameTv.setText(
                            String.format(getString(R.string.mine_login_nickname),
                                    infoEntity.getNickName()));
                }
            } else {
                FrescoHelper.setImageResource(wxLogo, R.drawable.user_default_logo);
            }
        }
    }

    /**
     * 展示店铺关闭后更换邀请码或店铺的弹窗
     */
    public void showDialogFragment() {
        // Any dialog already attached under the same tag is removed in the same transaction that
        // shows the new one, so only one copy is on screen.
        FragmentTransaction mFragTransaction = getFragmentManager().beginTransaction();
        Fragment fragment = getFragmentManager().findFragmentByTag(ShopCloseDialog.TAG);
        if (fragment != null) {
            mFragTransaction.remove(fragment);
        }
        final ShopCloseDialog shopCloseDialog = ShopCloseDialog.newInstance("are you ok?");
        shopCloseDialog.show(mFragTransaction, ShopCloseDialog.TAG);
        shopCloseDialog.setShopDialogFragment(new ShopCloseDialog.ShopDialogFragmentClickImpl() {
            @Override
            public void doNewCode() {
                KLog.a("换邀请码");
                ACT_Invite.launch(activity, "", 1);
                shopCloseDialog.dismiss();
            }

            @Override
            public void doShop() {
                KLog.a("换店铺");
                getRecommendShop();
                shopCloseDialog.dismiss();
            }
        });
    }

    /**
     * 获取推荐店铺，成功进入店主页面，失败进入邀请页面
     */
    private void getRecommendShop() {
        // On success the shopkeeper screen opens with the phone read from the stored login
        // result's consumer plus the returned shop. On failure the invite screen opens instead; a
        // timeout does nothing.
        mainModel.getRecommendShop(new LoadListCallBack<ShopInfoEntity>() {
            @Override
            public void onSuccess(final ShopInfoEntity data) {
                ACT_Shopkeeper.launch(activity, YJPreference.getInstance().getLoginResult().getConsumer().getPhone(), data, 3, 0, "","");

            }
            @Override
            public void onFailure(int errorCode, String msg) {
                ACT_Invite.launch(activity, "", 2);
            }

            @Override
            public void onTimeOut() {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 消息
            case R.id.mine_title_right_layout:
                ACT_Message.launch(activity);
                break;
            case R.id.mine_login_nickname_tv:
                // 用户信息尚未加载
                if (infoEntity == null) {
                    break;
                }
                KLog.i("infoEntity.getBindWx()=" + infoEntity.getBindWx()); //绑定微信状态 ，1 ：已绑定，0：未绑定
                // Unbound accounts go straight to WX authorization with tag 5. Bound accounts
                // first see the reusable confirm dialog built in initView.
                if (infoEntity.getBindWx() == 0) {
                    YJPreference.getInstance().saveWXTag(5);
                    WXUtils.getInstance(activity).sendAuth();
                } else {
                    alertDialog.show();
                }
                break;
            // 订单
            case R.id.mine_order_all_layout:
                if (!TextUtils.isEmpty(shopId + "")) {
                    // setOrder's type 0 to 3 map to all, unpaid, undelivered and delivered orders,
                    // matching the four order entries on the screen.
                    setOrder(0, getResources().getString(R.string.mine_order));
                }
                break;
            case R.id.mine_order_unpaid_layout:
                if (!TextUtils.isEmpty(shopId + "")) {
                    setOrder(1, getResources().getString(R.string.mine_order_unpaid));
                }
                break;
            case R.id.mine_order_unsend_layout:
                if (!TextUtils.isEmpty(shopId + "")) {
                    setOrder(2, getResources().getString(R.string.mine_order_unsend));
                }
                break;
            case R.id.mine_order_done_layout:
                if (!TextUtils.isEmpty(shopId + "")) {
                    setOrder(3, getResources().getString(R.string.mine_order_send));
                }
                break;

            // 云币
            case R.id.mine_yunbi_layout:
                if (!TextUtils.isEmpty(shopId + "")) {
                    ACT_YunBi.launch(activity);
                }
                break;
            // 优惠券
            case R.id.mine_coupon_layout:
                ACT_Coupon.launch(activity);
                break;
            // 拼团列表
            case R.id.mine_spellgroup_layout:
                if (!TextUtils.isEmpty(shopId + "")) {
                    String url = WebViewUtils.addShopId("http://p.buyer-shop.example/group/userGroupList.xhtml");
                    ACT_CommonWebView.launch(activity, url);
                }
                break;
            // 收货地址
            case R.id.mine_address_layout:
                if (!TextUtils.isEmpty(shopId + "")) {
                    // The address page URL takes shopId as a query parameter and a fixed
                    // appCont=2.
                    String s = URIConstants.BUYERS + "getMyAdressBo.xhtml?appCont=2&shopId=" + shopId;
                    ACT_CommonWebView.launch(activity, s);
                }
                break;
            case R.id.mine_layout_code:
                //    选择店铺
                // 获取当前用户信息
                getUser();
                // 判断时候有店铺可变更
                if (infoEntity == null)
                {
                } else {
                    // shopChangble 2 offers a new invite code or a recommended shop, and 1 opens
                    // the invite dialog. 0 shows the server's change error message, and any other
                    // value does nothing.
                    if (infoEntity.getShopChangble() == 2) {
                        showDialogFragment();
                    }
                    //是否可以更换店铺 0、不可以
                    else if (infoEntity.getShopChangble() == 1) {
                        final InviteDialog inviteDialog = new InviteDialog();
                        inviteDialog.show(getFragmentManager(), InviteDialog.TAG);
                        inviteDialog.setDialogFragment(new InviteDialog.DialogFragmentClickImpl() {
                            @Override
                            public void doPositiveClick() {

                            }

                            @Override
                            public void doNegativeClick() {
                                ACT_Invite.launch(activity);
                                // The dismiss is guarded by getShowsDialog so that it only runs
                                // while the fragment is acting as a dialog.
                                if (inviteDialog.getShowsDialog()) {
                                    inviteDialog.dismiss();
                                }
                            }
                        });
                    } else if (infoEntity.getShopChangble() == 0) {
                        toast(infoEntity.getChangeErrorMessage());
                    }

                }


                break;

            // 设置
            case R.id.mine_setting_layout:
                // Settings receives the last version info when one was set; otherwise the overload
                // taking a class is used.
                if (versionBo != null) {
                    ACT_Setting.launch(activity, versionBo);
                } else {
                    ACT_Setting.launch(activity, ACT_Setting.class);
                }
                break;

            default:
                break;
        }
    }

    /**
     * 设置不同状态的订单界面
     */
    private void setOrder(int type, String title) {
        // The status type is appended after addShopId has added the shop id. The title argument
        // does not take part in the URL.
        String orderUrl = WebViewUtils.addShopId(URIConstants.BUYERS + "getOrder.xhtml") + "&type=" + type;
        ACT_CommonWebView.launch(activity, orderUrl);//查看订单
    }

}

/*
 * Runs the login, SMS-code and account-binding requests for the login screens through the shared
 * YJHttpHelper instance. Each public method packs its form fields into a map and sends the
 * request; most also show the one loading dialog, and their response handlers dismiss it before
 * doing anything else. For the endpoints that log the user in, the success handlers unwrap the
 * response's data into a LoginResultEntity and persist it through YJPreference before the caller's
 * callback runs. Failure handling differs per method: some toast the server's errorMessage, some
 * forward the raw JSON, and error code 46 redirects to another screen in two of them. Because the
 * dialog is shared, the first response to arrive closes it even if another request from the same
 * model is still pending.
 */
package com.jaldanor.yunji.activity.login;

import android.app.Activity;

import com.google.gson.Gson;
import com.jaldanor.yunji.R;
import com.jaldanor.yunji.activity.invite.ACT_Invite;
import com.jaldanor.yunji.common.URIConstants;
import com.jaldanor.yunji.common.YJPreference;
import com.jaldanor.yunji.entity.BaseEntity;
import com.jaldanor.yunji.entity.LoginResultEntity;
import com.jaldanor.yunji.entity.ShopInfoEntity;
import com.jaldanor.yunji.network.LoadCallBack;
import com.jaldanor.yunji.network.LoadFailureCallback;
import com.jaldanor.yunji.network.LoadListCallBack;
import com.jaldanor.yunji.network.YJHttpHelper;
import com.jaldanor.yunji.utils.CommonTools;
import com.jaldanor.yunji.utils.GsonUtils;
import com.jaldanor.yunji.utils.KLog;
import com.jaldanor.yunji.utils.StringUtils;
import com.jaldanor.yunji.view.NewLoadingDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginModel {
    /**
     * Context for toasts, string resources, the dialog and the screens launched on certain
     * responses, so it needs to stay alive while requests run.
     */
    private Activity activity;
    private YJHttpHelper helper;
    /**
     * Single loading dialog shared by every request of this model; each request that shows it
     * relies on its own callbacks to dismiss it.
     */
    private NewLoadingDialog dialog;

    public LoginModel(Activity activity) {
        this.activity = activity;
        helper = YJHttpHelper.getInstance();
        dialog = new NewLoadingDialog(activity);
    }


    /**
     * 发送短信验证码
     *
     * @param phone
     */
    public void sendSMSCode(String phone, final LoadCallBack callBack) {
        // checkPhone with head true validates the number and returns it with the 86 prefix, e.g.
        // "13812345678" becomes "8613812345678"; on invalid input it has already shown a toast and
        // returns "", so no request is sent and callBack is never called.
        String newPhone = new LoginUtils().checkPhone(activity, phone, true);
        if (StringUtils.isEmpty(newPhone)) {
            return;
        }
        dialog.show();
        helper.get(activity, URIConstants.sendCode(newPhone), new YJHttpHelper.HttpCallBack() {
            @Override
            public void onSuccess(JSONObject obj) {
                // A confirmation toast is shown before the caller is notified.
                dialog.dismiss();
                CommonTools.showToast(activity, activity.getString(R.string.send_code_success));
                if (callBack != null) {
                    callBack.onSuccess(obj);
                }
            }

            // Failures are not passed to callBack; the user only sees msg as a toast.
            @Override
            public void onFailure(int errorCode, String msg) {
                dialog.dismiss();
                CommonTools.showToast(activity, msg);
            }


            // A connection problem is silent apart from closing the dialog, so callBack only ever
            // hears about success.
            @Override
            public void onConnection() {
                dialog.dismiss();
            }
        });

    }

    /**
     * 手机验证码登陆注册
     *
     * @param phone
     * @param smsCode
     */
    public void phoneLogin(String phone, String smsCode, final LoadFailureCallback callBack) {
        // The phone is sent as given; unlike sendSMSCode there is no validation or 86 prefixing,
        // so the value reaches the server exactly as the caller passed it.
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("smsCode", smsCode);
        dialog.show();
        // postLogin answers through HttpCallBack2, whose failure callback carries the response
        // JSON instead of a message string; that JSON is forwarded unchanged to callBack.onFailed.
        helper.postLogin(activity, URIConstants.userLogin(), map, new YJHttpHelper.HttpCallBack2() {
            @Override
            public void onSuccess(JSONObject obj) {
                KLog.e("手机登录------------------------------------------------------", obj.toString());
                dialog.dismiss();
                try {
                    // The response is read as BaseEntity, its data is serialized back to JSON and
                    // then parsed as LoginResultEntity, which turns the loosely typed data field
                    // into the typed login result before it is saved.
                    BaseEntity entity = new Gson().fromJson(obj.toString(), BaseEntity.class);
                    if (entity != null) {
                        String data = GsonUtils.getInstance().toJson(entity.getData());
                        LoginResultEntity resultEntity = GsonUtils.getInstance().fromJson(data, LoginResultEntity.class);
                        // Saving happens before callBack.onSuccess so the caller already sees the
                        // stored login state; an exception while parsing or saving jumps to the
                        // catch, and the caller is then not notified at all.
                        YJPreference.getInstance().saveLoginResult(resultEntity);

                    }
                    if (callBack != null) {
                        callBack.onSuccess(obj);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, JSONObject obj) {
                dialog.dismiss();
                if (callBack != null) {
                    callBack.onFailed(errorCode,obj);
                }
            }

            // Connection failures reach the caller as onTimeOut.
            @Override
            public void onConnection() {
                dialog.dismiss();
                if (callBack != null) {
                    callBack.onTimeOut();
                }
            }
        });
    }


    /**
     * Verifies the phone and SMS code pair without logging in; the response goes to callBack as is
     * and nothing is stored.
     */
    public void checkCode(String phone, String smsCode, final LoadFailureCallback callBack) {
        KLog.i("手机验证码验证  ----phone=" + phone + "smsCode=" + smsCode);
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("smsCode", smsCode);
        dialog.show();
        helper.postLogin(activity, URIConstants.checkCode(), map, new YJHttpHelper.HttpCallBack2() {

            @Override
            public void onSuccess(JSONObject obj) {
                dialog.dismiss();
                // The try only guards the caller's onSuccess, so an exception thrown there is
                // printed instead of escaping into the HTTP callback.
                try {
                    if (callBack != null) {
                        callBack.onSuccess(obj);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, JSONObject obj) {
                dialog.dismiss();
                if (callBack != null) {
                    callBack.onFailed(errorCode,obj);
                }
            }

            @Override
            public void onConnection() {
                dialog.dismiss();
                if (callBack != null) {
                    callBack.onTimeOut();
                }
            }
        });
    }


    /**
     * 更换绑定
     *
     * @param phone
     * @param shopId
     * @param callBack
     */
    public void changeShopCode(String phone, String shopId, final LoadFailureCallback callBack) {
        // Same request pattern as checkCode, sending phone and shopId to the rebinding endpoint;
        // nothing is stored locally.
        KLog.i("换绑  ----phone=" + phone + "shopId=" + shopId);
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("shopId", shopId);
        dialog.show();
        helper.postLogin(activity, URIConstants.changeShopCode(), map, new YJHttpHelper.HttpCallBack2() {

            @Override
            public void onSuccess(JSONObject obj) {
                dialog.dismiss();
                try {
                    if (callBack != null) {
                        callBack.onSuccess(obj);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, JSONObject obj) {
                dialog.dismiss();
                if (callBack != null) {
                    callBack.onFailed(errorCode,obj);
                }
            }

            @Override
            public void onConnection() {
                dialog.dismiss();
                if (callBack != null) {
                    callBack.onTimeOut();
                }
            }
        });
    }


    /**
     * 微信登录
     *
     * @param weChartCode
     * @param callBack
     */
    public void wXLogin(final String weChartCode, final LoadFailureCallback callBack) {
        // Logs in with weChartCode; success saves the login result the same way phoneLogin does,
        // and a failure with code 46 opens the phone-binding screen instead of a toast.
        Map<String, String> map = new HashMap<>();
        map.put("weChartCode", weChartCode);
        dialog.show();
        helper.postLogin(activity, URIConstants.wXLogin(), map, new YJHttpHelper.HttpCallBack2() {
            @Override
            public void onSuccess(JSONObject obj) {
                dialog.dismiss();
                try {
                    BaseEntity entity = new Gson().fromJson(obj.toString(), BaseEntity.class);
                    if (entity != null) {
                        String data = GsonUtils.getInstance().toJson(entity.getData());
                        LoginResultEntity resultEntity = GsonUtils.getInstance().fromJson(data, LoginResultEntity.class);
                        YJPreference.getInstance().saveLoginResult(resultEntity);
                    }
                    if (callBack != null) {
                        callBack.onSuccess(obj);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int errorCode, JSONObject obj) {
                dialog.dismiss();
                try {
                    // msg stays "" when the JSON is null or lacks errorMessage, so the toast in
                    // that case is empty.
                    String msg = "";
                    if (obj != null && obj.has("errorMessage")) {
                        msg = obj.getString("errorMessage");
                    }
                    // Code 46 opens ACT_WXBindingPhone with the same weChartCode; every other code
                    // is shown as a toast.
                    if (errorCode == 46) {
                        ACT_WXBindingPhone.launch(activity, weChartCode);
                    } else {
                        CommonTools.showToast(activity, msg);
                    }
                    // callBack.onFailed runs after either the redirect or the toast; if reading
                    // errorMessage throws, the catch skips it.
                    if (callBack != null) {
                        callBack.onFailed(errorCode,obj);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onConnection() {
                dialog.dismiss();
                if (callBack != null) {
                    callBack.onTimeOut();
                }
            }
        });

    }


    /**
     * 判断微信
     *
     * @param weChartCode
     */
    public void checkbindWx(final String weChartCode, final int type, final LoadFailureCallback callBack) {
        // Asks the server about weChartCode's status; only a success moves on to the invite
        // screen.
        Map<String, String> map = new HashMap<>();
        map.put("weChartCode", weChartCode);
        dialog.show();
        helper.postLogin(activity, URIConstants.checkWeixinStatus(), map, new YJHttpHelper.HttpCallBack2() {
            @Override
            public void onSuccess(JSONObject obj) {
                dialog.dismiss();
                // ACT_Invite is launched before the caller's onSuccess and receives the same code
                // and the type passed in.
                ACT_Invite.launch(activity, weChartCode, type);
                if (callBack != null) {
                    callBack.onSuccess(obj);
                }
            }

            @Override
            public void onFailure(int errorCode, JSONObject obj) {
                dialog.dismiss();
                try {
                    String msg = "";
                    // With a null error body neither a toast nor callBack.onFailed happens, so the
                    // caller gets no signal for that failure.
                    if (obj != null) {
                        if (obj.has("errorMessage")) {
                            msg = obj.getString("errorMessage");
                        }
                        CommonTools.showToast(activity, msg);
                        if (callBack != null) {
                            callBack.onFailed(errorCode,obj);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onConnection() {
                dialog.dismiss();
                if (callBack != null) {
                    callBack.onTimeOut();
                }
            }
        });
    }

    /**
     * @param phone     手机号
     * @param smsCode   验证码
     * @param wXCode    微信code
     * @param type      5 用户微信登陆绑定，6 用户更换绑定微信
     * @param callBack
     */
    public void bindWx(String phone, String smsCode, final String wXCode, int type, final LoadFailureCallback callBack) {
        // weChartCode, smsCode and phone are sent in one map to an endpoint chosen by type.
        Map<String, String> map = new HashMap<>();
        map.put("weChartCode", wXCode);
        map.put("smsCode", smsCode);
        map.put("phone", phone);
        String url = "";
        // type picks the endpoint: 5 uses bindWx and 6 uses changebindWx, while the map and
        // callbacks are shared by both.
        switch (type) {
            case 5:
                url = URIConstants.bindWx();
                break;
            case 6:
                url = URIConstants.changebindWx();
                break;
        }
        dialog.show();
        helper.postLogin(activity, url, map, new YJHttpHelper.HttpCallBack2() {
            @Override
            public void onSuccess(JSONObject obj) {
                dialog.dismiss();
                if (callBack != null) {
                    callBack.onSuccess(obj);
                }

            }

            @Override
            public void onFailure(int errorCode, JSONObject obj) {
                dialog.dismiss();
                try {
                    String msg = "";
                    if (obj != null && obj.has("errorMessage")) {
                        msg = obj.getString("errorMessage");
                    }
                    CommonTools.showToast(activity, msg);
                    if (callBack != null) {
                        callBack.onFailed(errorCode,obj);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onConnection() {
                dialog.dismiss();
                if (callBack != null) {
                    callBack.onTimeOut();
                }
            }
        });
    }


    /**
     * 查询店铺信息
     *
     * @param shopId
     * @param callBack
     */
    public void getCheckShopInfo(String shopId, final LoadListCallBack<ShopInfoEntity> callBack) {
        // Looks up a shop by shopId without showing the loading dialog, so this call gives no
        // progress feedback.
        Map<String, String> map = new HashMap<>();
        map.put("shopId", shopId);

        helper.post(activity, URIConstants.getCheckShopInfo(), map, new YJHttpHelper.HttpCallBack() {
            @Override
            public void onSuccess(JSONObject obj) {
                // infoEntity stays null when the body is null, has no data key or fails to parse,
                // and callBack.onSuccess receives that null, so callers must handle a null entity.
                ShopInfoEntity infoEntity = null;
                if (obj != null) {
                    try {
                        if (obj.has("data")) {
                            String data = obj.getString("data");
                            KLog.i("店铺是否存在data=" + data);
                            infoEntity = GsonUtils.getInstance().fromJson(data, ShopInfoEntity.class);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (callBack != null) {
                    callBack.onSuccess(infoEntity);
                }
            }

            // A failure only toasts and a connection problem does nothing, so callBack is told
            // about neither.
            @Override
            public void onFailure(int errorCode, String msg) {
                CommonTools.showToast(activity, msg);
            }

            @Override
            public void onConnection() {

            }
        });
    }

    /**
     * 微信绑定手机号
     */
    public void wXBindingPhone(final String wxCode, final String phone, String smsCode, final LoadFailureCallback callBack) {
        // Binds a phone to weChartCode using an SMS code; success stores any returned login
        // result, and a failure with code 46 sends the user to registration.
        Map<String, String> map = new HashMap<>();
        map.put("weChartCode", wxCode);
        map.put("phone", phone);
        map.put("smsCode", smsCode);
        dialog.show();
        helper.postLogin(activity, URIConstants.wXBindingPhone(), map, new YJHttpHelper.HttpCallBack2() {
            @Override
            public void onSuccess(JSONObject obj) {
                dialog.dismiss();
                // The login result is saved only when data serializes to a non-empty string and
                // parses to a non-null entity.
                BaseEntity entity = GsonUtils.getInstance().fromJson(obj.toString(), BaseEntity.class);
                if (entity != null) {
                    String data = GsonUtils.getInstance().toJson(entity.getData());
                    if (!StringUtils.isEmpty(data)) {
                        LoginResultEntity resultEntity = GsonUtils.getInstance().fromJson(data, LoginResultEntity.class);
                        if (resultEntity != null) {
                            YJPreference.getInstance().saveLoginResult(resultEntity);
                        }
                    }
                }
                // The merge flag is read in its own try, so a missing data object or merge key
                // only skips the toast, and callBack.onSuccess still runs.
                try {
                    if (obj.getJSONObject("data").has("merge")) {
                        if (obj.getJSONObject("data").getBoolean("merge")) {
                            CommonTools.showToast(activity, activity.getString(R.string.phone_binding_wx2));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (callBack != null) {
                    callBack.onSuccess(obj);
                }
            }

            @Override
            public void onFailure(int errorCode, JSONObject obj) {
                dialog.dismiss();
                try {
                    String msg = "";
                    if (obj != null && obj.has("errorMessage")) {
                        msg = obj.getString("errorMessage");
                    }
                    // Code 46 opens ACT_Register with phone, wxCode and
                    // ACT_WXBindingPhone.REQUESTREGISTCODE; other codes toast msg, and
                    // callBack.onFailed follows either way.
                    if(errorCode == 46) {
                        ACT_Register.launch(activity, phone,wxCode, ACT_WXBindingPhone.REQUESTREGISTCODE);
                    } else {
                        CommonTools.showToast(activity, msg);
                    }
                    if (callBack != null) {
                        callBack.onFailed(errorCode,obj);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Connection failures only close the dialog; callBack.onTimeOut is not called here,
            // unlike in phoneLogin.
            @Override
            public void onConnection() {
                dialog.dismiss();
            }
        });
    }

    /**
     * Binds weChartCode to a phone without an SMS code and toasts one of two messages depending on
     * whether the server reports a merge.
     */
    public void phoneBindWX(String wxCode, String phone, final LoadFailureCallback callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("weChartCode", wxCode);
        map.put("phone", phone);
        dialog.show();
        helper.postLogin(activity, URIConstants.phoneBindingWX(), map, new YJHttpHelper.HttpCallBack2() {

            @Override
            public void onSuccess(JSONObject obj) {
                dialog.dismiss();
                if (obj != null) {
                    try {
                        // getJSONObject throws JSONException when data is absent, and getBoolean
                        // does the same when merge is absent; either case skips both toasts, while
                        // callBack.onSuccess still runs because it sits outside the try.
                        JSONObject data = obj.getJSONObject("data");
                        if (data != null) {
                            // merge true shows phone_binding_wx2; false shows phone_binding_wx1.
                            boolean merge = data.getBoolean("merge");
                            if (merge) {
                                CommonTools.showToast(activity, activity.getString(R.string.phone_binding_wx2));
                            } else {
                                CommonTools.showToast(activity, activity.getString(R.string.phone_binding_wx1));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (callBack != null) {
                    callBack.onSuccess(obj);
                }
            }

            @Override
            public void onFailure(int errorCode, JSONObject obj) {
                dialog.dismiss();
                if (obj != null) {
                    try {
                        // Without an errorMessage key getString throws and the catch skips the
                        // toast; callBack.onFailed still receives the code and body.
                        String msg = obj.getString("errorMessage");
                        CommonTools.showToast(activity, msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (callBack != null) {
                    callBack.onFailed(errorCode,obj);
                }
            }

            @Override
            public void onConnection() {
                dialog.dismiss();
                if (callBack != null) {
                    callBack.onTimeOut();
                }
            }
        });
    }



    /**
     * 微信绑定注册
     */
    public void wXBindingPhoneRegister(String wXcode, final String phone, final String shopId, final LoadCallBack callBack) {
        // Registers using weChartCode, phone and shopId over helper.post, whose HttpCallBack
        // reports failures as a message string; success stores the login result.
        Map<String, String> map = new HashMap<>();
        map.put("weChartCode", wXcode);
        map.put("phone", phone);
        map.put("shopId", shopId);
        dialog.show();
        helper.post(activity, URIConstants.wXBindingRegisterPhone(), map, new YJHttpHelper.HttpCallBack() {
            @Override
            public void onSuccess(JSONObject obj) {
                dialog.dismiss();
                if (obj != null) {
                    BaseEntity entity = GsonUtils.getInstance().fromJson(obj.toString(), BaseEntity.class);
                    if (entity != null) {
                        String data = GsonUtils.getInstance().toJson(entity.getData());
                        if (!StringUtils.isEmpty(data)) {
                            LoginResultEntity resultEntity = GsonUtils.getInstance().fromJson(data, LoginResultEntity.class);
                            YJPreference.getInstance().saveLoginResult(resultEntity);
                        }
                    }
                }
                if (callBack != null) {
                    callBack.onSuccess(obj);
                }
            }

            // Failures and connection problems are not forwarded to callBack; the only result is a
            // toast or a closed dialog.
            @Override
            public void onFailure(int errorCode, String msg) {
                dialog.dismiss();
                CommonTools.showToast(activity, msg);
            }

            @Override
            public void onConnection() {
                dialog.dismiss();
            }
        });
    }


    /**
     * 手机号登录后绑定微信
     */
    public void phoneLoginBindWx(String wXcode, String phone, String registerTicket, final LoadFailureCallback callBack) {
        // registerTicket is sent with the code and phone; a successful reply carries a login
        // result that is saved before callBack.onSuccess.
        Map<String, String> map = new HashMap<>();
        map.put("weChartCode", wXcode);
        map.put("phone", phone);
        map.put("registerTicket", registerTicket);
        dialog.show();
        helper.postLogin(activity, URIConstants.phoneLoginBindWx(), map, new YJHttpHelper.HttpCallBack2() {
            @Override
            public void onSuccess(JSONObject obj) {
                dialog.dismiss();
                if (obj != null) {
                    BaseEntity entity = GsonUtils.getInstance().fromJson(obj.toString(), BaseEntity.class);
                    if (entity != null) {
                        String data = GsonUtils.getInstance().toJson(entity.getData());
                        if (!StringUtils.isEmpty(data)) {
                            LoginResultEntity resultEntity = GsonUtils.getInstance().fromJson(data, LoginResultEntity.class);
                            YJPreference.getInstance().saveLoginResult(resultEntity);
                        }
                    }
                }
                if (callBack != null) {
                    callBack.onSuccess(obj);
                }
            }

            // Failures are forwarded without a toast, leaving the message to the caller;
            // connection problems are not forwarded at all.
            @Override
            public void onFailure(int errorCode, JSONObject obj) {
                dialog.dismiss();
                if (callBack != null) {
                    callBack.onFailed(errorCode,obj);
                }
            }

            @Override
            public void onConnection() {
                dialog.dismiss();
            }
        });
    }

    /**
     * Works like phoneLoginBindWx with an added shopId, but it is sent through helper.post, so
     * failures arrive as a code and message string.
     */
    public void phoneLoginBindWxToShop(String wXcode, String phone, String registerTicket,String shopId, final LoadCallBack callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("weChartCode", wXcode);
        map.put("phone", phone);
        map.put("registerTicket", registerTicket);
        map.put("shopId", shopId);
        dialog.show();
        helper.post(activity, URIConstants.phoneBindWXToShop(), map, new YJHttpHelper.HttpCallBack() {
            @Override
            public void onSuccess(JSONObject obj) {
                dialog.dismiss();
                if (obj != null) {
                    BaseEntity entity = GsonUtils.getInstance().fromJson(obj.toString(), BaseEntity.class);
                    if (entity != null) {
                        String data = GsonUtils.getInstance().toJson(entity.getData());
                        if (!StringUtils.isEmpty(data)) {
                            LoginResultEntity resultEntity = GsonUtils.getInstance().fromJson(data, LoginResultEntity.class);
                            YJPreference.getInstance().saveLoginResult(resultEntity);
                        }
                    }
                }
                if (callBack != null) {
                    callBack.onSuccess(obj);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                dialog.dismiss();
                CommonTools.showToast(activity, msg);
                // Unlike wXBindingPhoneRegister, the failure is both toasted and passed to
                // callBack.onFailure.
                if (callBack != null) {
                    callBack.onFailure(errorCode,msg);
                }
            }

            @Override
            public void onConnection() {
                dialog.dismiss();
            }
        });
    }
}

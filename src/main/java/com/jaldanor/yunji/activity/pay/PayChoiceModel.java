/*
 * Wraps the payment network calls and the WeChat SDK handoff for an activity. getOrderInfo and
 * getWeiXinPayInfo issue GET requests through the shared YJHttpHelper and pass their results to a
 * LoadCallBack, while sendWeiXinPay turns the payment fields from the server into a WeChat PayReq
 * and sends it to the installed WeChat app.
 */
package com.jaldanor.yunji.activity.pay;

import android.app.Activity;
import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.jaldanor.yunji.common.URIConstants;
import com.jaldanor.yunji.network.LoadCallBack;
import com.jaldanor.yunji.network.YJHttpHelper;
import com.jaldanor.yunji.utils.CommonTools;
import com.jaldanor.yunji.utils.KLog;

import org.json.JSONException;
import org.json.JSONObject;

public class PayChoiceModel {

    private Activity activity;
    private YJHttpHelper helper;

    public PayChoiceModel(Activity activity) {
        this.activity = activity;
        helper = YJHttpHelper.getInstance();
    }

    /**
     * 获取支付信息
     *
     * @param orderId
     * @param payType
     * @param jsonLitener
     */
    public void getOrderInfo(String orderId, String payType, final LoadCallBack jsonLitener) {
        // Passes the whole response object on; failures are only logged, so the listener hears
        // nothing when the request fails, and a null listener drops the result.
        helper.get(activity, URIConstants.getOrderInfo(orderId, payType), new YJHttpHelper.HttpCallBack() {
            @Override
            public void onSuccess(JSONObject obj) {
                if (jsonLitener != null) {
                    jsonLitener.onSuccess(obj);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                KLog.e("error-->" + errorMsg);
            }

            @Override
            public void onConnection() {

            }
        });
    }


    /**
     * 获取微信支付信息
     *
     * @param orderCode
     * @param jsonLitener
     */
    public void getWeiXinPayInfo(String orderCode, final LoadCallBack jsonLitener) {
        // Only the response's data object reaches the listener; a null response, a missing data
        // field or a failure is logged or ignored, and the listener is not called.
        helper.get(activity, URIConstants.getWeiXinPayInfo(orderCode), new YJHttpHelper.HttpCallBack() {
            @Override
            public void onSuccess(JSONObject obj) {
                if (jsonLitener != null) {
                    if (obj != null) {
                        try {
                            JSONObject jsonObject = obj.getJSONObject("data");
                            jsonLitener.onSuccess(jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                KLog.i(errorMsg);
            }

            @Override
            public void onConnection() {

            }
        });
    }

    /**
     * 微信支付(SDK)
     *
     * @param context
     * @param appId
     * @param partnerId
     * @param prepayId
     * @param packageValue
     * @param nonceStr
     * @param timeStamp
     * @param paySign
     */
    public void sendWeiXinPay(Context context, String appId, String partnerId, String prepayId, String packageValue, String nonceStr, String timeStamp, String paySign) {
        // Stops with a log line when WeChat is not installed and with a toast when the installed
        // client reports a support API level below the fixed minimum, so nothing is sent in either
        // case.
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, appId);
        if (!wxapi.isWXAppInstalled()) {
            KLog.e("微信未初始化");
            return;
        } else if (wxapi.getWXAppSupportAPI() < 570425345) {
            // 微信客户端版本过低，不支持支付
            CommonTools.showToast(context, "当前版本不支持支付功能");
            return;
        }
        // The app id is registered before the request is sent; sendReq only hands the signed
        // request to WeChat, and no payment result comes back from this method.
        wxapi.registerApp(appId);
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        req.packageValue = packageValue;
        req.nonceStr = nonceStr;
        req.timeStamp = timeStamp;
        req.sign = paySign;
        wxapi.sendReq(req);
    }


}

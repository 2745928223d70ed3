// Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.WXAPIFactory and the WeChat app behind it.
// WeChat counts as installed. Every request is kept in lastRequest and answered the way the app
// answers: by starting the caller's <package>.wxapi.WXEntryActivity with the answer in the intent,
// which handleIntent hands to the handler. A sign-in gets a fresh random code, a share succeeds,
// a payment is cancelled by the user (nothing is ever paid).
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.util.UUID;

public final class WXAPIFactory {

    /** The last request any IWXAPI sent, for tests to read. */
    public static volatile BaseReq lastRequest;

    /**
     * The code the next sign-in is answered with (the WeChat account signed in on the phone),
     * used once; null answers a fresh random code, a WeChat user the server has never seen.
     */
    public static volatile String nextAuthCode;

    private static final String KEY_TYPE = "wx_standin_type";
    private static final String KEY_ERR = "wx_standin_errcode";
    private static final String KEY_TRANSACTION = "wx_standin_transaction";
    private static final String KEY_CODE = "wx_standin_code";
    private static final String KEY_STATE = "wx_standin_state";
    private static final int TYPE_AUTH = 1;
    private static final int TYPE_SHARE = 2;
    private static final int TYPE_PAY = 5;

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new Api(context);
    }

    private static final class Api implements IWXAPI {
        private final Context context;

        Api(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            return true;
        }

        @Override
        public int getWXAppSupportAPI() {
            return 0x22000001; // the first level that supports pay
        }

        @Override
        public boolean sendReq(BaseReq req) {
            lastRequest = req;
            Intent answer = new Intent();
            answer.putExtra(KEY_TRANSACTION, req.transaction);
            if (req instanceof SendAuth.Req) {
                answer.putExtra(KEY_TYPE, TYPE_AUTH);
                answer.putExtra(KEY_ERR, BaseResp.ErrCode.ERR_OK);
                String code = nextAuthCode != null ? nextAuthCode : UUID.randomUUID().toString().replace("-", "");
                nextAuthCode = null;
                answer.putExtra(KEY_CODE, code);
                answer.putExtra(KEY_STATE, ((SendAuth.Req) req).state);
            } else if (req instanceof SendMessageToWX.Req) {
                answer.putExtra(KEY_TYPE, TYPE_SHARE);
                answer.putExtra(KEY_ERR, BaseResp.ErrCode.ERR_OK);
            } else if (req instanceof PayReq) {
                answer.putExtra(KEY_TYPE, TYPE_PAY);
                answer.putExtra(KEY_ERR, BaseResp.ErrCode.ERR_USER_CANCEL);
            } else {
                return false;
            }
            String pkg = context.getPackageName();
            answer.setComponent(new ComponentName(pkg, pkg + ".wxapi.WXEntryActivity"));
            answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(answer);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra(KEY_TYPE)) {
                return false;
            }
            BaseResp resp;
            switch (intent.getIntExtra(KEY_TYPE, 0)) {
                case TYPE_AUTH:
                    SendAuth.Resp auth = new SendAuth.Resp();
                    auth.code = intent.getStringExtra(KEY_CODE);
                    auth.state = intent.getStringExtra(KEY_STATE);
                    resp = auth;
                    break;
                case TYPE_SHARE:
                    resp = new SendMessageToWX.Resp();
                    break;
                case TYPE_PAY:
                    resp = new PayResp();
                    break;
                default:
                    return false;
            }
            resp.errCode = intent.getIntExtra(KEY_ERR, BaseResp.ErrCode.ERR_OK);
            resp.transaction = intent.getStringExtra(KEY_TRANSACTION);
            handler.onResp(resp);
            return true;
        }
    }
}

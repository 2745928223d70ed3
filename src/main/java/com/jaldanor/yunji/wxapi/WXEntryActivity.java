/*
 * Receives the results the IWXAPI delivers to this activity, both when it is created and through
 * onNewIntent. For a successful response, it acts according to the tag stored in YJPreference.
 * Login, phone binding and bind checks go through LoginModel with one shared callback, and every
 * outcome of that callback finishes the activity. Tags that need no request, error codes and
 * exceptions finish the activity directly.
 */
package com.jaldanor.yunji.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.jaldanor.yunji.R;
import com.jaldanor.yunji.activity.login.LoginModel;
import com.jaldanor.yunji.common.ACT_Base;
import com.jaldanor.yunji.common.URIConstants;
import com.jaldanor.yunji.common.YJPreference;
import com.jaldanor.yunji.entity.LoginResultEntity;
import com.jaldanor.yunji.entity.UserInfoEntity;
import com.jaldanor.yunji.network.LoadFailureCallback;
import com.jaldanor.yunji.utils.CommonTools;

import org.json.JSONObject;

public class WXEntryActivity extends ACT_Base implements IWXAPIEventHandler {

	private IWXAPI api;
	/**
	 * Kept so that the anonymous callback and each LoginModel receive this activity as their
	 * context.
	 */
	private Activity activity;
	/**
	 * Stays 0 until a request is sent; onSuccess reads it to decide whether to show the login
	 * toast.
	 */
	private int mType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activity = this;
		api = WXAPIFactory.createWXAPI(this, URIConstants.WX_APP_ID);
		api.registerApp(URIConstants.WX_APP_ID);
		// handleIntent parses the result in the intent and calls back onReq or onResp on this
		// handler.
		api.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq baseReq) {
	}

	@Override
	public void onResp(BaseResp baseResp) {
		try {
			switch (baseResp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				// Every successful response is cast to an auth response. A response of another
				// kind throws here, and the catch finishes the activity.
				SendAuth.Resp resp = (SendAuth.Resp) baseResp;
				String code = resp.code;
				// Tag 1 logs in, 3 stores the code and finishes, 4 binds the stored phone, and 5
				// and 6 check the binding with the tag as type. Tag 2, a cleared tag and tag 4
				// with no stored phone only finish. mType tells the callback which request it
				// answers.
				int tag = YJPreference.getInstance().getWXTag();
				if (tag == 1) {
					mType = 1;
					LoginModel loginModel = new LoginModel(activity);
					loginModel.wXLogin(code, callback);
				} else if (tag == 2) {
					finish();
				} else if (tag == 3) {
					YJPreference.getInstance().saveWXCode(code + "");
					finish();
				} else if (tag == 4) {
					LoginResultEntity loginResultEntity = YJPreference.getInstance().getLoginResult();
					if (loginResultEntity != null) {
						UserInfoEntity userInfoEntity = loginResultEntity.getConsumer();
						if (userInfoEntity != null) {
							String phone = userInfoEntity.getPhone();
							mType = 2;
							LoginModel loginModel = new LoginModel(activity);
							loginModel.phoneBindWX(code + "", phone, callback);
						} else {
							finish();
						}
					} else {
						finish();
					}

				}else if (tag==5){
					mType = 5;
					LoginModel loginModel = new LoginModel(activity);
					loginModel.checkbindWx(code,mType,callback);
				}else if(tag==6){
					mType = 6;
					LoginModel loginModel = new LoginModel(activity);
					loginModel.checkbindWx(code,mType,callback);
				} else {
					finish();
				}
				// Runs as soon as a request has been sent, before its answer arrives, so the
				// callback relies on mType rather than on the tag.
				YJPreference.getInstance().clearWXTag();
				break;
			// Cancellation, denial and every other error code simply close the activity.
			default:
				finish();
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// setIntent keeps getIntent() in step with the latest delivery before it is handled.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	LoadFailureCallback callback = new LoadFailureCallback() {

		@Override
		public void onTimeOut() {
			finish();
		}

		@Override
		public void onSuccess(JSONObject jsonObj) {
			// Only login (1) and phone binding (2) get this extra handling, and only login shows
			// the toast. Bind checks (5, 6) go straight to finish.
			if (1 == mType || mType == 2) {
				if (1 == mType) {
					CommonTools.showToast(activity, getString(R.string.wx_login_ok));
				}

				new Thread(){
					@Override
					public void run() {
						try{
							sleep(1000*3);
						}catch (InterruptedException e){
							e.printStackTrace();
						}
					}
				}.start();
			}
			finish();
		}

		@Override
		public void onFailed(int code, JSONObject jsonObj) {
			// Timeouts and failures give no feedback; they finish the activity just as a success
			// does.
			finish();
		}
	};
}

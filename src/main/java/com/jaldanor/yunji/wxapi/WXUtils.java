/*
 * Holds one IWXAPI, registered with the app id, and uses it for two requests: an auth request for
 * login, and a web-page share sent to a chat or to the timeline. Both requests first check that
 * the app is installed and show a toast if it is not. A share's thumbnail comes from a resource
 * id, from the default share logo, or from a downloaded image that falls back to the logo when the
 * download fails. Each of these thumbnail paths ends in WeixinBitmapScale, which scales the image
 * and sends the request.
 */
package com.jaldanor.yunji.wxapi;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.jaldanor.yunji.R;
import com.jaldanor.yunji.common.URIConstants;
import com.jaldanor.yunji.common.YJPreference;
import com.jaldanor.yunji.entity.ShareBo;
import com.jaldanor.yunji.network.YJHttpHelper;
import com.jaldanor.yunji.utils.CommonTools;
import com.jaldanor.yunji.utils.ImageUtils;
import com.jaldanor.yunji.utils.KLog;
import com.jaldanor.yunji.utils.StringUtils;

public class WXUtils {
	/**
	 * Scope requested with the auth code, asking for access to the user's profile.
	 */
	private static final String WEIXIN_SCOPE = "snsapi_userinfo";
	/**
	 * Prefix only; sendAuth appends the current millis, so each auth request carries a different
	 * state.
	 */
	private static final String WEIXIN_STATE = "yunjiVip_login_state";
	private IWXAPI api;
	/**
	 * Created by the first getInstance call and kept in this static for the life of the process.
	 */
	private static WXUtils wxUtils;
	private Context context;

	private WXUtils(Activity activity) {
		// Only the application context is kept, for the API, toasts and resources, so no
		// activity outlives its screen here.
		this.context = activity.getApplicationContext();
		api = WXAPIFactory.createWXAPI(activity.getApplicationContext(), URIConstants.WX_APP_ID);
		api.registerApp(URIConstants.WX_APP_ID);

	}

	/**
	 * Only the first caller's application context is stored; later calls ignore their argument
	 * and get that same instance.
	 */
	public static WXUtils getInstance(Activity activity) {
		if (wxUtils == null) {
			wxUtils = new WXUtils(activity);
		}
		return wxUtils;
	}

	//微信登录
	public void sendAuth() {
		if (!isWeiXinAvilible()) {
			CommonTools.showToast(context, context.getString(R.string.wx_noinstall));
			// Clears the tag here because no response will arrive to clear it, so a later response
			// does not act on a stale tag.
			YJPreference.getInstance().clearWXTag();
			return;
		}

		final SendAuth.Req req = new SendAuth.Req();
		req.scope = WEIXIN_SCOPE;
		req.state = WEIXIN_STATE + System.currentTimeMillis();
		// Only sends the request; the result arrives later through the SDK's handler callback, not
		// as a return value.
		api.sendReq(req);
	}

	/**
	 * 检查微信是否安装
	 */
	private boolean isWeiXinAvilible() {
		return api.isWXAppInstalled();
	}

	public void sendWeChat(final ShareBo bo, final int shareType) {
		try {
			if (!isWeiXinAvilible()) {
				CommonTools.showToast(context, context.getString(R.string.wx_noinstall));
				return;
			}
			KLog.i("ShareBo", bo.toString());

			api.registerApp(URIConstants.WX_APP_ID);

			// 初始化一个WXWebpageObject对象，填写分享的网页地址
			final WXWebpageObject webpageObj = new WXWebpageObject();
			webpageObj.webpageUrl = bo.getUrl();
			// 用WXWebpageObject对象初始化一个WXMediaMessage对象
			final WXMediaMessage msg = new WXMediaMessage(webpageObj);
			msg.title = bo.getTitle(); // 分享标题
			msg.description = bo.getDesc(); // 内容
			// With no image URL, the thumbnail is decoded from bitmapID when it is non-zero,
			// otherwise from the default share logo, and the share is sent at once.
			if (StringUtils.isEmpty(bo.getImg())) {
				Bitmap thumb;
				if (bo.getBitmapID() != 0) {
					thumb = BitmapFactory.decodeResource(context.getResources(), bo.getBitmapID());
				} else {
					thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_logo);
				}
				// 构造一个Req
				WeixinBitmapScale(shareType, msg, thumb);
            } else {
				YJHttpHelper yjHttpHelper=YJHttpHelper.getInstance();
				// 图片下载失败时改用默认分享图标
				String url=bo.getImg();
				// The download is asynchronous, so sendWeChat returns before the share is sent.
				// msg is fully filled in before the callback can use it.
				yjHttpHelper.downImage(url, new YJHttpHelper.HttpDownImageCallBack() {
					@Override
					public void onSuccess(Bitmap b) {
						WeixinBitmapScale(shareType, msg, b);
					}
					@Override
					public void onFailure() {
						Bitmap	b = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_logo);
						WeixinBitmapScale(shareType, msg, b);
					}
				});
			}
		} catch (Exception e) {
			// Covers only exceptions thrown on the calling thread before the download starts, such
			// as a null bo. Exceptions inside the download callbacks do not reach this catch.
			String tips = context.getString(R.string.share_failure);
			CommonTools.showToast(context, tips);
		}
	}

	/**
	 * 进行图片压缩 和 发送
     */
	private void WeixinBitmapScale(int shareType, WXMediaMessage msg, Bitmap bitmap) {
		// A null bitmap, for example from a failed decode, sends nothing and shows no message.
		if (bitmap != null) {
			// The thumbnail is scaled to 128 by 128 before being attached to the message.
			Bitmap thumbBmp = ImageUtils.scaleBitmap(bitmap, 128, 128);
			msg.setThumbImage(thumbBmp);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.message = msg;
			req.scene = SendMessageToWX.Req.WXSceneSession; // 分享到朋友圈，WXSceneTimeline；分享给朋友，WXSceneSession

			// shareType 2 sends to the timeline. A value of 1, or any value other than 2, keeps
			// the chat-session scene set above.
			if (shareType == 1) {
				req.scene = SendMessageToWX.Req.WXSceneSession;
			} else if (shareType == 2) {
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
			}
			// The transaction id is the scene's int value, an underscore and the current millis,
			// so two shares in different milliseconds get different ids.
			req.transaction = req.scene + "_" + System.currentTimeMillis();
			// 调用api接口发送数据到微信
			api.sendReq(req);
		}
	}
}

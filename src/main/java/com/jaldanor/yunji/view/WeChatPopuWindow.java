/*
 * A bottom-anchored share popup that sends a ShareBo to WeChat chats or Moments, copies its link,
 * or opens a QR-code dialog. A caller loads the share data through setShareBo, shareNomal,
 * shareSubjectInfo, shartShopInfo or shartItem, then calls show(v). Each button tap dismisses the
 * popup and then either defers to a ShareCallBack or runs the matching lanch method itself, and
 * reports a type code to OnWeChatItemClick. The dismiss listener restores the activity window's
 * alpha however the popup closes. shareBo, qrImg and itemPrice are shared state read at tap time,
 * so they must be set before the user taps a button.
 */
package com.jaldanor.yunji.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.jaldanor.yunji.R;
import com.jaldanor.yunji.common.URIConstants;
import com.jaldanor.yunji.common.YJPreference;
import com.jaldanor.yunji.entity.QrCodeBo;
import com.jaldanor.yunji.entity.ShareBo;
import com.jaldanor.yunji.entity.ShopInfoEntity;
import com.jaldanor.yunji.network.YJHttpHelper;
import com.jaldanor.yunji.utils.CommonTools;
import com.jaldanor.yunji.utils.KLog;
import com.jaldanor.yunji.utils.StringUtils;
import com.jaldanor.yunji.wxapi.WXUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WeChatPopuWindow extends PopupWindow implements View.OnClickListener {
	/**
	 * Endpoint for a server-chosen share text; it is fetched only when the ShareBo reports
	 * isMustContent.
	 */
	private String shareLanguage = "http://api.shop.example/buyerapp/app4buyer/item/getRandomShareMsg.json";
	private LinearLayout sentChatBtn;
	private LinearLayout sentPYBtn;
	private ImageView cancelBtn;
	private LinearLayout copyLinkBtn;
	private LinearLayout qrCodeBtn;
	private LinearLayout longImgBtn;
	private Activity activity;
	private View view;
	private ShareBo shareBo;
	private ShareCallBack callBack;
	private View longimgView;
	private View copyView;
	private View qrCodeView;
	private View sentView;
	private int shopId;
	private double itemPrice;
	private OnWeChatItemClick onWeChatItemClick;
	private IWXAPI mWXApi = null;
	private AlertDialog mAlertDialog = null;
	private LoadingDialog dialog;
	private QrCodeDialog codeDialog;
	private QrCodeShopDialog shopDialog;
	private YJHttpHelper helper;

	/**
	 * An empty qrImg sends a QR tap to the shop dialog instead of the item dialog.
	 */
	private String qrImg;// 二维码
	private String newShortUrl;// 短链接

	/** 手机上的微信的安装包名 */
	private static final String WEIXIN_PACKAGE_NAME = "com.tencent.mm";
	/** 微信朋友 Activity 的名字 */
	private static final String WEIXIN_CHATS_NAME = "com.tencent.mm.ui.tools.ShareImgUI";
	/** 微信朋友圈 Activity 的名字 */
	private static final String WEIXIN_MOMENTS_NAME = "com.tencent.mm.ui.tools.ShareToTimeLineUI";

	/** 缓存的分享项 */
	private ShareItem mCharsItem;
	/**
	 * Both items stay null if no matching WeChat activity is found, since initShareItem swallows
	 * any failure.
	 */
	private ShareItem mMomentsItem;
	private PackageManager mPckManger;

	public WeChatPopuWindow(final Activity activity) {
		this.activity = activity;
		// The shop id is read once here, so shareSubjectInfo appends the id held at construction
		// time.
		this.shopId = YJPreference.getInstance().getShopId();
		helper = YJHttpHelper.getInstance();
		initShareItem();

		LayoutInflater inflater = LayoutInflater.from(activity);
		// The view is inflated before initView, which looks up every button in it.
		view = inflater.inflate(R.layout.wechat_popuwindow, null);

		this.setContentView(view);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		this.setFocusable(true);
		this.setOutsideTouchable(true);

		this.update();
		// Only FLAG_DIM_BEHIND is turned on here: the screen keeps its alpha until show() lowers it.
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		this.setAnimationStyle(R.style.popuwindow_style);
		// Routing each dismissal through popuwindowDismiss resets the window alpha that show()
		// lowered.
		this.setOnDismissListener(new PopupWindowOnDismissListener());

		initView();
	}

	/**
	 * 设置添加屏幕的背景透明度
	 * 
	 * @param bgAlpha
	 */
	public void setBackgroundAlpha(Activity activity, float bgAlpha) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		// Only an exact 1 clears the dim flag; for example, 0.5 keeps it set while making the
		// window half transparent.
		if (bgAlpha == 1) {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		} else {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}
		activity.getWindow().setAttributes(lp);
	}

	public void setShareBo(ShareBo shareBo) {
		this.shareBo = shareBo;
	}

	public void popuwindowDismiss() {
		// Resets only alpha to 1; FLAG_DIM_BEHIND stays on the window.
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = 1f;
		activity.getWindow().setAttributes(lp);
		this.dismiss();
	}

	/**
	 * 分享朋友
	 * 
	 * @param shareBo
	 */
	private void getShareLanguage(final ShareBo shareBo) {
		// Without required content the share goes out at once with the ShareBo's own desc.
		// Otherwise the desc is replaced by fetched or default text, and every callback path ends
		// in exactly one shareFirend call.
		if (!shareBo.isMustContent()) {
			shareFirend(shareBo);
		} else {
			helper.get(activity, shareLanguage, new YJHttpHelper.HttpCallBack() {

				@Override
				public void onFailure(int errorCode, String msg) {
					String language = activity.getString(R.string.defalut_share_firend);

					shareBo.setDesc(language);

					shareFirend(shareBo);
				}

				@Override
				public void onConnection() {
					// A connection problem is handled like a failure: the default friend text is
					// used and the share still proceeds.
					String language = activity.getString(R.string.defalut_share_firend);

					shareBo.setDesc(language);

					shareFirend(shareBo);
				}

				@Override
				public void onSuccess(JSONObject obj) {
					try {
						String language = obj.getString("data");

						shareBo.setDesc(language);

						shareFirend(shareBo);
					} catch (JSONException e) {
						e.printStackTrace();
						// A response without a "data" string falls back to the default text
						// through onFailure, so the share is not lost.
						onFailure(0, null);
					}
				}
			});
		}
	}

	/**
	 * 微信分享朋友
	 * 
	 * @param shareBo
	 *            分享对象
	 */
	private void shareFirend(ShareBo shareBo) {
		WXUtils.getInstance(activity).sendWeChat(shareBo, 1);
	}

	/**
	 * The dialog is built once from the shareBo, itemPrice and imgUrl current at the first call;
	 * later taps reuse it with that first data.
	 */
	private void createQrDialog(String imgUrl) {
		if (codeDialog == null) {
			ShopInfoEntity infoEntity = YJPreference.getInstance().getLoginResult().getShopInfo();
			QrCodeBo codeBo = new QrCodeBo();
			codeBo.setItemUrl(shareBo.getUrl());
			codeBo.setItemName(shareBo.getTitle());
			codeBo.setImgUrl(imgUrl);
			codeBo.setPrice(itemPrice);
			codeBo.setShopName(infoEntity.getShopName());
			codeBo.setType(2);
			codeDialog = new QrCodeDialog(activity, codeBo);
		}
		codeDialog.show();
	}

	/**
	 * Also built once and reused; here the title is used as the shop name and the image field as
	 * the logo.
	 */
	private void createQrShopDialog() {
		if (shopDialog == null) {
			ShopInfoEntity infoEntity = YJPreference.getInstance().getLoginResult().getShopInfo();
			QrCodeBo codeBo = new QrCodeBo();
			codeBo.setItemUrl(shareBo.getUrl());
			codeBo.setLogoUrl(shareBo.getImg());
			codeBo.setShopName(shareBo.getTitle());
			if (StringUtils.isEmpty(infoEntity.getShopBg())) {
				codeBo.setImgUrl("http://static.shop.example/shopbg/default7.jpg"); // 没有店铺背景图的时候,给一张默认的背景图
			} else {
				codeBo.setImgUrl(infoEntity.getShopBg());
			}
			shopDialog = new QrCodeShopDialog(activity, codeBo);
		}
		shopDialog.show();
	}

	private void getItemImgUrl() {
		// For example, shartItem with a non-empty qrImg opens the item dialog, while the null
		// qrImg of a fresh window opens the shop dialog.
		if (StringUtils.isEmpty(qrImg)) {
			createQrShopDialog();
		} else {
			createQrDialog(qrImg);
		}
	}

	/** 初始化View */
	private void initView() {
		sentChatBtn = (LinearLayout) view.findViewById(R.id.popuwindow_btn_sent_chat);
		sentPYBtn = (LinearLayout) view.findViewById(R.id.popuwindow_btn_sent_pengyouquan);
		cancelBtn = (ImageView) view.findViewById(R.id.popuwindow_btn_cancel);
		copyLinkBtn = (LinearLayout) view.findViewById(R.id.popuwindow_btn_copy_link);
		qrCodeBtn = (LinearLayout) view.findViewById(R.id.popuwindow_btn_qr_code);
		longImgBtn = (LinearLayout) view.findViewById(R.id.popuwindow_btn_longimg); 
		longimgView = view.findViewById(R.id.popuwindow_view_longimg);
		// The long-image, QR and copy-link rows start hidden. Copy-link is shown again at the end
		// of setup, and the others wait for showLongImgBtn and showQrCodeBtn.
		longImgBtn.setVisibility(View.GONE);
		longimgView.setVisibility(View.GONE);
		sentView = view.findViewById(R.id.popuwindow_view_sent_pengyouquan);
		copyView = view.findViewById(R.id.popuwindow_view_copy_link);
		qrCodeView = view.findViewById(R.id.popuwindow_view_qr_code);
		qrCodeBtn.setVisibility(View.GONE);
		qrCodeView.setVisibility(View.GONE);
		copyLinkBtn.setVisibility(View.GONE);
		copyView.setVisibility(View.GONE);
		// 点击事件
		copyLinkBtn.setOnClickListener(this);
		sentChatBtn.setOnClickListener(this);
		sentPYBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		// longImgBtn gets no listener here; showLongImgBtn attaches one.
		qrCodeBtn.setOnClickListener(this);

		showCopyLinkBtn();
	}

	public void showCopyLinkBtn() {
		copyView.setVisibility(View.VISIBLE);
		copyLinkBtn.setVisibility(View.VISIBLE);
	}

	public void showLongImgBtn(boolean isClick, Handler handler) {
		longImgBtn.setVisibility(View.VISIBLE);
		longimgView.setVisibility(View.VISIBLE);
		// With isClick false the row is shown but taps do nothing, because its listener is
		// cleared.
		if (isClick) {
			longImgBtn.setOnClickListener(new LongImgBtnOnClickListener(handler));
		} else {
			longImgBtn.setOnClickListener(null);
		}
	}

	public void showQrCodeBtn(boolean isShowQr) {
		if (isShowQr) {
			qrCodeView.setVisibility(View.VISIBLE);
			qrCodeBtn.setVisibility(View.VISIBLE);
		} else {
			qrCodeView.setVisibility(View.GONE);
			qrCodeBtn.setVisibility(View.GONE);
		}
	}
	
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any message first closes the loading dialog if one exists; only what == 2 then shows
            // the saved-image toast.
            if (dialog != null) {
                dialog.dismiss();
            }
            switch (msg.what) {
                case 2:
                    CommonTools.showToast(activity, activity.getString(R.string.save_image_succ));
                    break;
                default:
                    break;
            }
        }
    };
    
    /**
     * Closes the popup and sends an empty message with what 0 to the handler given by the caller,
     * which may not be this class's own handler.
     */
    class LongImgBtnOnClickListener implements View.OnClickListener {
    	 private Handler handler;
    	public LongImgBtnOnClickListener(Handler handler) {
			this.handler = handler;
		}

		@Override
		public void onClick(View v) {
			dismiss(); 
            handler.sendEmptyMessage(0);
		}
    	
    }

	/**
	 * 非商品分享
	 * 
	 * @param shareBo
	 */
	public void shareNomal(ShareBo shareBo) {
		// isPY runs before the field is assigned and reads the URL directly, so the ShareBo and
		// its URL must not be null.
		isPY(shareBo);// 设置朋友圈
		this.shareBo = shareBo;
		showCopyLinkBtn();
		showQrCodeBtn(false);
	}

	public void shareSubjectInfo(ShareBo shareBo) {
		if (shareBo != null) {
			StringBuffer buffer = new StringBuffer(shareBo.getUrl());
			String url = shareBo.getUrl();

			if (!url.contains("shopId=")) {
				if (url.indexOf("?") != -1) {
					buffer.append("&shopId=").append(shopId);
				} else {
					buffer.append("?shopId=").append(shopId);
				}
			}
			if (!url.contains("isH5=true")) {
				buffer.append("&isH5=true");
			}

			shareBo.setUrl(buffer.toString());
		}

		// A null argument is still stored, which makes the chat and Moments buttons do nothing
		// until new data is set.
		this.shareBo = shareBo;
		showCopyLinkBtn();
		showQrCodeBtn(false);
	}

	public void shartShopInfo() {
		// Builds the ShareBo from the stored login's shop info; if that info is null, the previous
		// shareBo and QR visibility are kept.
		ShopInfoEntity infoEntity = YJPreference.getInstance().getLoginResult().getShopInfo();
		if (infoEntity != null) {
			int shopId = YJPreference.getInstance().getShopId();
			shareBo = new ShareBo();
			shareBo.setTitle(infoEntity.getShopName());
			shareBo.setDesc(infoEntity.getShopDesc());
			shareBo.setImg(infoEntity.getShopLogo());
			// Unlike shareSubjectInfo, this reads the current shop id from preferences rather than
			// the one cached at construction.
			shareBo.setUrl(URIConstants.SHOPURL + shopId);
			showQrCodeBtn(true);
		}
	}

	public void shartItem(ShareBo shareBo, double itemPrice, String qrImg) {
		this.shareBo = shareBo;
		this.itemPrice = itemPrice;
		// Stored for a later QR tap, where a non-empty value picks the item dialog.
		this.qrImg = qrImg;
		showQrCodeBtn(true);
	}

	/**
	 * 根据链接决定是否显示朋友圈按钮
	 * 
	 * @param shareBo
	 */
	private void isPY(ShareBo shareBo) {
		KLog.e("朋友圈url="+shareBo.getUrl());
		// The Moments button and its divider are shown only when the URL contains this host
		// string.
		if (shareBo.getUrl().contains("http://www.mall.example/")) {
			sentPYBtn.setVisibility(View.VISIBLE);
			sentView.setVisibility(View.VISIBLE);
		} else {
			sentPYBtn.setVisibility(View.GONE);
			sentView.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示popupWindow
	 * 
	 * @param v
	 */
	public void show(View v) {
		// Acts as a toggle: a second call while the popup is showing dismisses it. Otherwise the
		// window is faded to 0.3 alpha with a 0.5 dim before the popup opens at the bottom.
		if (!isShowing()) {
			WindowManager.LayoutParams params = activity.getWindow().getAttributes();
			params.alpha = 0.3f;
			params.dimAmount = 0.5f;
			activity.getWindow().setAttributes(params);
			this.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		} else {
			this.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		// Every branch dismisses first. Chat and Moments do nothing without a shareBo, and the
		// codes sent to OnWeChatItemClick match its documented values.
		switch (v.getId()) {

		case R.id.popuwindow_btn_sent_chat:
			dismiss();
			if (shareBo != null) {
				if (callBack != null) {
					callBack.onShareFriend();
				} else {
					lanchFriend();
				}
				if (onWeChatItemClick != null) {
					onWeChatItemClick.callBack(1);
				}
			}
			break;
		case R.id.popuwindow_btn_copy_link:
			// No shareBo check here; a null shareBo throws inside lanchLink's try block and ends
			// in the copy-failed toast.
			dismiss();
			if (callBack != null) {
				callBack.onShareLink();
			} else {
				lanchLink();
			}
			if (onWeChatItemClick != null) {
				onWeChatItemClick.callBack(3);
			}
			break;
		case R.id.popuwindow_btn_sent_pengyouquan:
			dismiss();
			if (shareBo != null) {
				if (callBack != null) {
					callBack.onShareFriends();
				} else {
					lanchFriends();
				}
				if (onWeChatItemClick != null) {
					onWeChatItemClick.callBack(2);
				}
			}
			break;
		case R.id.popuwindow_btn_qr_code:
			dismiss();
			qrCode();
			if (onWeChatItemClick != null) {
				onWeChatItemClick.callBack(4);
			}
			break;
		case R.id.popuwindow_btn_cancel:
			dismiss();
			if (onWeChatItemClick != null) {
				onWeChatItemClick.callBack(0);
			}
			break;

		default:
			break;
		}
	}

	public interface ShareCallBack {
		void onShareFriend();

		void onShareFriends();

		void onShareLink();

		void onCancel();
	}

	public void setCallBack(ShareCallBack callBack) {
		this.callBack = callBack;
	}

	/** 分享微信好友 */
	public void lanchFriend() {
		// The rewritten URL is stored back into shareBo, so later copy or Moments actions start
		// from it.
		String longurl = URIConstants.keepHttpChange(shareBo.getUrl());
		shareBo.setUrl(longurl);
		getShareLanguage(shareBo);
	}

	/** 朋友圈 */
	public void lanchFriends() {
		String longurl = URIConstants.keepHttpChange(shareBo.getUrl());
		shareBo.setUrl(longurl);
		WXUtils.getInstance(activity).sendWeChat(shareBo, 2);
	}

	/** 复制链接 */
	public void lanchLink() {
		try {
			String longurl = URIConstants.keepHttpChange(shareBo.getUrl());
			shareBo.setUrl(longurl);
			// Any exception from the rewrite or the clipboard copy is caught and reported as a
			// copy failure.
			StringUtils.copyStr(activity, shareBo.getUrl());
		} catch (Exception e) {
			e.printStackTrace();
			CommonTools.showToast(activity, "复制失败");
		}
	}

	/** 二维码图片 */
	public void qrCode() {
		getItemImgUrl();
	}

	class PopupWindowOnDismissListener implements OnDismissListener {

		@Override
		public void onDismiss() {
			popuwindowDismiss();
		}
	}

	// ==============================缓存微信的分享项====================================================
	private void initShareItem() {
		try {
			mPckManger = activity.getPackageManager();
			// find the Activity which is going to dispatch the intent
			final Intent intent = new Intent(Intent.ACTION_SEND, null);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.setType("image/*");

			List<ResolveInfo> queryList = mPckManger.queryIntentActivities(intent, 0);
			for (int i = 0; i < queryList.size(); i++) {
				ResolveInfo ri = queryList.get(i);
				ShareItem item = new ShareItem();
				item.icon = ri.loadIcon(mPckManger);
				item.label = ri.loadLabel(mPckManger).toString();
				item.packName = ri.activityInfo.packageName;
				item.classPath = ri.activityInfo.name;

				// 取出微信当前的Item缓存起来
				if (null != item.icon && !TextUtils.isEmpty(item.label) && !TextUtils.isEmpty(item.packName)) {
					if (WEIXIN_PACKAGE_NAME.equals(item.packName)) {
						if (WEIXIN_CHATS_NAME.equals(item.classPath)) {
							mCharsItem = item;
						} else if (WEIXIN_MOMENTS_NAME.equals(item.classPath)) {
							mMomentsItem = item;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setOnWeChatItemClick(OnWeChatItemClick onWeChatItemClick) {
		this.onWeChatItemClick = onWeChatItemClick;
	}

	public interface OnWeChatItemClick {
		/**
		 * @param type
		 *            0-取消 1-朋友 2.朋友圈 3.复制连接 4.二维码
		 */
		void callBack(int type);
	}

	/**
	 * Holds the icon, label, package and activity class of one share target resolved from the
	 * package manager.
	 */
	public class ShareItem {
		public Drawable icon;
		public String label;
		public String packName;
		public String classPath;
	}
}

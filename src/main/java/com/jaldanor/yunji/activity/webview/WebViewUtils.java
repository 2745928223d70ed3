package com.jaldanor.yunji.activity.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.jaldanor.yunji.R;
import com.jaldanor.yunji.activity.group.ACT_InitiateSpell;
import com.jaldanor.yunji.activity.login.ACT_LoginChoice;
import com.jaldanor.yunji.activity.main.ACT_Main;
import com.jaldanor.yunji.activity.pay.ACT_PayChoice;
import com.jaldanor.yunji.activity.setting.SettingModel;
import com.jaldanor.yunji.common.URIConstants;
import com.jaldanor.yunji.common.YJPreference;
import com.jaldanor.yunji.listener.PermissionListener;
import com.jaldanor.yunji.utils.ActivityManagers;
import com.jaldanor.yunji.utils.CommonTools;
import com.jaldanor.yunji.utils.ImageUtils;
import com.jaldanor.yunji.utils.KLog;
import com.jaldanor.yunji.utils.PhoneUtil;
import com.jaldanor.yunji.utils.StringUtils;
import com.jaldanor.yunji.utils.VersionUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements PermissionListener so an instance can register itself with ACT_CommonWebView and
 * finish a save or call once permission arrives.
 */
public class WebViewUtils implements PermissionListener {

	/**
	 * Holds the last non-empty query map parsed by parsingUrl. It keeps its old value when a link
	 * has no data, and permissionGranted reads it.
	 */
	private Map<String, String> paramMaps;
	/**
	 * Set on each parsingUrl call. logOut and permissionGranted use it, so parsingUrl must run on
	 * this instance before either of them.
	 */
	private Activity activity;
	/**
	 * Static, so it is shared by all instances and refreshed from preferences whenever one is
	 * constructed.
	 */
	private static int shopId;
	/**
	 * The action is cut from the URL starting just past this prefix, so its length (8) is the
	 * offset of the action's first character.
	 */
	private static final String JALDANOR = "yunji://";
	/**
	 * Compared against the whole URL rather than the extracted action, because it includes the
	 * scheme and the query start.
	 */
	public static final String CART_NUM = "yunji://cart?num=";
	public static final String ORDER_PLAY = "mine/order/dopay";// 去支付
	public static final String COUPON = "confirmorder/fullCoupon"; // 全场满减
	public static final String PURCHASE = "yunji:purchaseForShopKeeper//"; // 进货
	public static final String CALL_PHONE = "callPhone"; //  打电话
	public static final String DOWN_QRCODE = "downQrcode"; // 保存图片
	/**
	 * Includes the scheme, so it is matched against the full URL in the branch for links without a
	 * query.
	 */
	public static final String DIDSELECTFULLCOUPON = "yunji://confirmorder/didSelectfullCoupon";  // 选择全场满减
	public static final String CART_DELETE_ITEM = "cart/item_delete";
	public static final String LOGIN= "loginfailure"; //登录失效

	/***
	 * 订单详情页
	 */
	public static final String ORDER_DETAILS = "mine/order/OrderDetails";
	/****
	 * 订单物流
	 */
	public static final String ORDER_LOGISTICS = "mine/order/searchLogistics";

	private static final String BRANDITEMS = "BrandItems";// 首页专题

	private static final String SHOP_ITEMDETAIL = "ShopItemDetail";// 店内-->单品牌-->推荐子品牌
																	// itemId
																	// &
																	// shopId

	/**
	 * 我的 -拼团
	 */
	private static final String MINE_SPELLGROUP_DETAIL = "mine/spellGroup/detail";
	private static final String MINE_SPELLGROUP_SHARE = "mine/spellGroup/share";

	public static final String ITEMDETAIL = "itemDetail";// 惊喜单品详情页面

	/***
	 * 开启某商品拼团详情页面
	 */
	private static final String SPELLGROUP_OPEN = "spellGroupList/open";
	/***
	 * 查看拼团商品详情
	 */
	private static final String SPELLGROUP_OPENDETAIL = "spellGroupList/detail";

	private static final String SPELLGROUP = "spellGroupList";

	private static final String GO_SHOP = "goShop";

	private static final String SPELLGROUP_ADDRESS = "spellGroupAddress";
	private static final String SPELLGROUP_ADDRESS_UPDATE = "spellGroupAddress/update";
	private static final String SPELLGROUP_ADDRESS_SAVEANDUSE = "spellGroupAddress/saveAndUse";
	private static final String SPELLGROUP_ADDRESS_ADD = "spellGroupAddress/add";
	private static final String SPELLGROUP_ADDRESS_SELECTITEM = "spellGroupAddress/selectItem";
	public static final String GO_HOME = "goHome";
	public static final String GO_MINE = "goMine";

	public static final String UPDATE_ADDRESS= "mine/address/update_address";
	public static final String ADD_ADDRESS= "mine/address/add_address";
	public static final String SAVE_ADDRESS= "mine/address/save_address";
	public static final String SHOP_DETAILS_CART="shop/shopDetail/cart";
	public static final String SHOP_DETAILS_ADDRESS="shop/shopDetail/verifyOrder_address";
	public static final String SHOP_DETAILS_YUNBI="shop/shopDetail/yunbi";
	public static final String GOCART="yunji://freeShipping/goCart";
	public static final String FREESHIPPING="yunji://cart/freeShipping";
	public static final String FREESHIPPING_ITEMDETAIL ="freeShipping/itemDetail";
	public static final String IDENTITY_ERROR ="identity_error";
	public static final String IDENTITY_NEWS_UPDATA ="identity_news_update";
	public static final String SHOP_DETAILS_CHOOSEYUNBI="shop/shopDetail/choose_yunbi";
	public static final String SHOP_DETAILS_SHOPPING="shop/shopDetail/shopping";

	/**
	 * Copies the current shop id into the shared static field each time an instance is made.
	 */
	public WebViewUtils() {
		shopId = YJPreference.getInstance().getShopId();
	}

	/**
	 * Returns true on every path, including an empty URL, so the caller always treats the URL as
	 * handled here.
	 */
	public boolean parsingUrl(Activity activity, WebView webView, String url) {

		this.activity = activity;

		if (!StringUtils.isEmpty(url)) {
			// URLs without the scheme prefix skip all dispatch and are loaded directly at the end.
			if (url.startsWith(JALDANOR)) {
				int index = url.indexOf("?");
				if (index != -1) {

					String action = url.substring(JALDANOR.length(),index);
					final String data = url.substring(index+1, url.length());

					Map<String, String> map = new HashMap<>();
					// With empty data the map stays empty and paramMaps keeps the value from an
					// earlier link.
					if (!StringUtils.isEmpty(data)) {
						map = getData(data);
						paramMaps = map;
					}

					// Both group ids default to empty strings when the query lacks them, so the
					// checks below never see null.
					String groupItemId = "";
					if (map.containsKey("groupItemId")) {
						groupItemId = map.get("groupItemId");
					}

					String groupId = "";
					if (map.containsKey("groupId")) {
						groupId = map.get("groupId");
					}

					KLog.i("我的拼团-分享------>groupItemId=" + groupItemId +  "-->groupid<--" + groupId);

					// Most actions compare without regard to case, but DOWN_QRCODE, CALL_PHONE and
					// COUPON use exact equals.
					if (action.equalsIgnoreCase(MINE_SPELLGROUP_SHARE)) {

						if (StringUtils.strngIsNUmber(groupItemId)) {
							// Opens the initiate screen in mode 2 with the group item id. Nothing
							// opens unless the id passes the number check.
							ACT_InitiateSpell.lanch(activity,
									2, activity.getString(R.string.spell_group_initiation_title),
									Integer.parseInt(groupItemId));
						}

					} else if (action.equalsIgnoreCase(MINE_SPELLGROUP_DETAIL)) {// 我的拼团
						// Appends the raw query, then lets addShopId add what is missing. With
						// data "groupItemId=5" this becomes
						// "...groupItemDetail.xhtml?groupItemId=5&shopId=<id>&appCont=2".
						String string = "http://p.shop.example/yunjigroup/groupItemDetail.xhtml?";
						string = string + data;
						string = addShopId(string);
						if (StringUtils.strngIsNUmber(groupItemId)){
							ACT_CommonWebView.launch(activity, ACT_CommonWebView.class, string, "show", groupItemId);
						}

					} else if (action.equalsIgnoreCase(ITEMDETAIL)) {
						// 专题
						String string = URIConstants.BUYERS + "itemdetail.xhtml?";
						string = string + data;
						string = addShopId(string);
						// itemId stays 0 when the key is missing or fails to parse, and the page
						// still opens with that value.
						int itemId = 0;
						if (map.containsKey("itemId")) {
							String id = map.get("itemId");
							try {
								itemId = Integer.parseInt(id);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						ACT_CommonWebView.launch(activity, string, itemId);

						// Raises the shared reload flag after the launch; code reading
						// CommonTools.reload acts on it.
						CommonTools.reload = true;

					} else if (action.equalsIgnoreCase(FREESHIPPING_ITEMDETAIL)) {
						// 你的邮费券还差一件商品即可免邮
						String string = URIConstants.BUYERS + "itemdetail.xhtml?";
						string = string + data;
						string = addShopId(string);
						ACT_CommonWebView.launch(activity, string);
					} else if (action.equalsIgnoreCase(SHOP_ITEMDETAIL)) {
						String string = URIConstants.BUYERS + "itemdetail.xhtml?";
						string = string + data;
						string = addShopId(string);
						ACT_CommonWebView.launch(activity, string);
					} else if (action.equalsIgnoreCase(SPELLGROUP_OPEN)) {
						// 发起拼团
						if(StringUtils.strngIsNUmber(groupId)) {
							ACT_InitiateSpell.lanch(activity, 1, activity.getString(R.string.spell_group_initiate_title), Integer.parseInt(groupId));
						}
					}else if(action.equalsIgnoreCase(SPELLGROUP_OPENDETAIL)){
						//拼团详情
						String string = "http://p.shop.example/yunjigroup/groupDetail.xhtml?";
						string = string + data;
						string = addShopId(string);
						ACT_CommonWebView.launch(activity, string);
					}else if (action.equalsIgnoreCase(BRANDITEMS)) {
						// 类目子页面
						String string = URIConstants.BUYERS + "getBrandItem.xhtml?";
						string = string + data;
						string = addShopId(string);
						ACT_CommonWebView.launch(activity, string);
					} else if (action.equalsIgnoreCase(ORDER_DETAILS)) {
						//订单详情
						String string = URIConstants.BUYERS + "buyerOrderDetailModel.xhtml?";
						string = string + data;
						string = addShopId(string);
						ACT_CommonWebView.launch(activity, string);
					} else if (action.equalsIgnoreCase(ORDER_LOGISTICS)) {
						//订单物流
						String string = URIConstants.BUYERS + "searchLogistics.xhtml?";
						string = string + data;
						string = addShopId(string);
						ACT_CommonWebView.launch(activity, string);
					} else if (action.equalsIgnoreCase(ORDER_PLAY)) { 
						//订单支付

						if (map.containsKey("type") && map.containsKey("orderId") && map.containsKey("pay_source")) {


							final String paymentMode = map.get("type"); // 支付方式
							final String orderId = map.get("orderId"); // 订单id
							final String pay_source = map.get("pay_source"); // 1微信地址栏   0--app内
							KLog.i("去支付-->paymentMode=" + paymentMode + "orderId=" + orderId + "pay_source=" + pay_source);


							if (!TextUtils.isEmpty(paymentMode) && !TextUtils.isEmpty(orderId) ) {

										ACT_PayChoice.launch(activity, orderId, paymentMode, pay_source, ACT_CommonWebView.ORDER_REFRESH);
										ACT_CommonWebView.SUBORDER_REFRESH = true;
										// Only pay_source "0" closes the current page; any other
										// value leaves it open behind the payment screen.
										if (pay_source.equals("0")) {
											activity.finish();// 关闭下单页
										}

							}
						}
					} else if (action.equalsIgnoreCase(SHOP_DETAILS_SHOPPING)) {//立即购买领云币

						String string =  URIConstants.BUYERS + "dealConfirm.xhtml?";
						string = string + data;
						string = addShopId(string);
						ACT_CommonWebView.launch(activity, string);

						CommonTools.reload =  true;

					} else if (action.equals(DOWN_QRCODE)) {
						//保存图片
						if(PhoneUtil.permissionDownRequest(activity)) {
							ImageUtils.saveNetImageToSD(activity, map.get("url")); 
						}else{
							if (activity instanceof ACT_CommonWebView) {
								((ACT_CommonWebView) activity).setPermissionListener(this);
							}
						}
					} else if (action.equals(CALL_PHONE)) {
						//打电话；
						if(PhoneUtil.permissionCallPhoneRequest(activity)) {
							PhoneUtil.callPhone(activity,map.get("phone"));
						}else{
							if (activity instanceof ACT_CommonWebView) {
								((ACT_CommonWebView) activity).setPermissionListener(this);
							}
						}
					} else if (action.equalsIgnoreCase(IDENTITY_ERROR)) { // 身份错误
						String string =  URIConstants.BUYERS + "updateAdderss.xhtml?";
						string = string + data;
						string = addShopId(string);
						ACT_CommonWebView.launch(activity, ACT_CommonWebView.class, string, ACT_CommonWebView.SPELLGROUP_ADDRESS_REFRESH);
					} else if (url.startsWith(CART_NUM)) {
						/** 购物车数量，不做处理 */
					} else if (action.equalsIgnoreCase(SHOP_DETAILS_ADDRESS)) {
						
						
						// Only orderId is forwarded to the address list, not the whole query. It
						// is empty when the query lacks it.
						String orderId = "";
						if (map.containsKey("orderId")) {
							orderId = map.get("orderId");
						}
						//店内地址列表
						String string =  URIConstants.BUYERS + "getItemAdressBo.xhtml?";
						string = string + "orderId=" + orderId;
						string = addShopId(string);
						ACT_CommonWebView.launch(activity, ACT_CommonWebView.class, string, ACT_CommonWebView.SPELLGROUP_ADDRESS_REFRESH);

					} else if (action.equals(COUPON)) {
						//全场满减
						String string =  URIConstants.BUYERS + "orderFullCouponList.xhtml";
						string = string + url.substring((JALDANOR + COUPON).length());
						string = string  + "&appCont=2&shopId=" + YJPreference.getInstance().getShopId();
						ACT_CommonWebView.launch(activity, ACT_CommonWebView.class, string, ACT_CommonWebView.COUPON_REFRESH);

					}else {
						// Scheme links with a query but an unknown action are handed back to the
						// WebView unchanged.
						webView.loadUrl(url);
					}
				} else {

					String action = "";

					// Without a query the action is the whole remainder after the prefix. The
					// first three checks use the full URL because those constants include the
					// scheme.
					action = url.substring(JALDANOR.length(), url.length());

					if (url.equals(DIDSELECTFULLCOUPON)) {

						activity.finish();

					} else if (url.equalsIgnoreCase(GOCART)) {
						activity.finish(); //yunji://freeShipping/goCart
					} else if (url.equalsIgnoreCase(FREESHIPPING)) {
						String string = URIConstants.BUYERS + "mergeOrderItemList.xhtml";    //yunji://cart/freeShipping
						string = addShopId(string);
						ACT_CommonWebView.launch(activity, string);
					}else if (action.equalsIgnoreCase(SPELLGROUP)) { // 首页--》
						String string = "http://p.shop.example/yunjigroup/grouplist.xhtml";
						string = addShopId(string);
						ACT_CommonWebView.launch(activity, string);
					} else if (action.equalsIgnoreCase(GO_SHOP)) {//拼团页面---->更多阅读
						// Closes every activity except the main one before showing the requested
						// tab, so the main screen is left alone on the stack.
						ActivityManagers.getInstance().killOtherActivitys(ACT_Main.class);
						ACT_Main.launch(activity, ACT_Main.TAB_SHOPKEEPER);
					} else if (action.equalsIgnoreCase(SPELLGROUP_ADDRESS)){
						String string = "http://p.shop.example/yunjigroup/getItemAdressBo.xhtml";
						string = addShopId(string);
						ACT_CommonWebView.launch(activity, ACT_CommonWebView.class, string, ACT_CommonWebView.SPELLGROUP_ADDRESS_REFRESH);
					}else if (action.equalsIgnoreCase(SPELLGROUP_ADDRESS_ADD)){ //拼团搜地址
						String string = "http://p.shop.example/yunjigroup/addMyAdressBo.xhtml";
						string = addShopId(string);
						ACT_CommonWebView.launch(activity, ACT_CommonWebView.class, string, ACT_CommonWebView.SPELLGROUP_ADDRESS_REQUEST);
					}else if(action.equalsIgnoreCase(SPELLGROUP_ADDRESS_UPDATE)){ //拼团修改地址
						String string = "http://p.shop.example/yunjigroup/updateAdderss.xhtml";
						string = addShopId(string);
						ACT_CommonWebView.launch(activity, ACT_CommonWebView.class, string, ACT_CommonWebView.SPELLGROUP_ADDRESS_REQUEST);
					}else if(action.equalsIgnoreCase(SPELLGROUP_ADDRESS_SAVEANDUSE)){ //保存并使用码
						// Returns RESULT_OK with an empty Intent and finishes, so the page that
						// started this one for a result can refresh.
						activity.setResult(Activity.RESULT_OK,new Intent());
						activity.finish();
					}else if(action.equalsIgnoreCase(SPELLGROUP_ADDRESS_SELECTITEM)){ //保存并使用码
						activity.setResult(Activity.RESULT_OK,new Intent());
						activity.finish();
					}else if(action.equalsIgnoreCase(ADD_ADDRESS)){ //用户自定义地址
						String string =  URIConstants.BUYERS + "addMyDefaultAdderssBo.xhtml";
						string = string +  "";
						string = addShopId(string);
						ACT_CommonWebView.launch(activity, ACT_CommonWebView.class, string, ACT_CommonWebView.SPELLGROUP_ADDRESS_REFRESH);
					}else if(action.equalsIgnoreCase(GO_HOME)){ //回到首页
						ActivityManagers.getInstance().killOtherActivitys(ACT_Main.class);
						// Sets the shared home-refresh flag before the main screen is launched on
						// its home tab.
						ACT_CommonWebView.HOME_REFRESH = true;
						ACT_Main.launch(activity, ACT_Main.TAB_HOME);
					}else if (action.equalsIgnoreCase(GO_MINE)){ //去我的
						ActivityManagers.getInstance().killOtherActivitys(ACT_Main.class);
						ACT_Main.launch(activity, ACT_Main.TAB_MINE);
					}else if (action.equalsIgnoreCase(UPDATE_ADDRESS)){ //修改收货地址
						String string =  URIConstants.BUYERS + "updateAdderss.xhtml";
						string = string +  "";
						string = addShopId(string);
						ACT_CommonWebView.launch(activity, ACT_CommonWebView.class, string, ACT_CommonWebView.SPELLGROUP_ADDRESS_REFRESH);
					}else if (action.equalsIgnoreCase(SAVE_ADDRESS)){ //保存地址
						activity.setResult(Activity.RESULT_OK,new Intent());//保存地址
						activity.finish();
					}else if(action.equalsIgnoreCase(SHOP_DETAILS_CART)){  //平台地址，店铺购物车
						ACT_CartWebView.launch(activity);
					 }else if(action.equalsIgnoreCase(SHOP_DETAILS_ADDRESS)){   // 平台可用地址列表
						String string =  URIConstants.BUYERS + "getItemAdressBo.xhtml";
						string = string +  "";
						string = addShopId(string);
						ACT_CommonWebView.launch(activity, ACT_CommonWebView.class, string, ACT_CommonWebView.SPELLGROUP_ADDRESS_REFRESH);
					}else if(action.equalsIgnoreCase(SHOP_DETAILS_YUNBI)){ //使用云币
						String string =  URIConstants.BUYERS + "listcartCoupon.xhtml";
						string = addShopId(string);
						ACT_CommonWebView.launch(activity, ACT_CommonWebView.class, string, ACT_CommonWebView.SPELLGROUP_ADDRESS_REFRESH);
					}else if (action.equalsIgnoreCase(SHOP_DETAILS_CHOOSEYUNBI)){ //选择云币券保存
						activity.setResult(Activity.RESULT_OK,new Intent());
						activity.finish();
					}else if (action.equalsIgnoreCase(IDENTITY_NEWS_UPDATA)){ // 身份修改
						String string =  URIConstants.BUYERS + "updateAdderss.xhtml";
						string = addShopId(string);
						ACT_CommonWebView.launch(activity, ACT_CommonWebView.class, string, ACT_CommonWebView.SPELLGROUP_ADDRESS_REFRESH);
					} else if(action.equalsIgnoreCase(LOGIN)){
						// logOut relies on the activity stored at the top of this method.
						logOut();
					}else {
						webView.loadUrl(url);
					}
				}
			} else {
				webView.loadUrl(url);
			}

		}
		return true;
	}


	/**
	 * Filters http page URLs. Item-detail links and group pages open new screens, other site pages
	 * reload in the same view with shop parameters, and scheme links go to parsingUrl. URLs
	 * matching no branch are neither loaded nor launched.
	 */
	public void parsingSubUrl(Activity activity, WebView view, String url) {
		KLog.i("专题url=" + url);
		if (url.startsWith(URIConstants.BUYERS) || url.startsWith("http://m.shop.example/jaldanor/")) {
			// A site URL is treated as an item detail only when it contains both "itemdetail" and
			// "itemId"; all other site URLs reload in place.
			if (url.contains("itemdetail") && url.contains("itemId")) {
				subject(activity, url);
			} else {
				String string = addShopId(url);
				view.loadUrl(string);
			}
		} else if (url.contains("yunjigroup")) { // 拼团
			// Group links carrying groupItemId but no groupId are ignored entirely.
			if (!url.contains("groupItemId") || url.contains("groupId")) {
				// Group detail links are rebuilt with only their groupId. A null result from
				// parsingURL means nothing opens.
				if(url.contains("groupDetail") && url.contains("groupId")){
					String url_replace = parsingURL(url);
					KLog.i("拼团详情="+url_replace);
					if(!StringUtils.isEmpty(url_replace)){
						url_replace = addShopId(url_replace);
						ACT_CommonWebView.launch(activity, url_replace);
					}
				} else {
					ACT_CommonWebView.launch(activity, addShopId(url));
				}
			}

		}else if (url.startsWith(JALDANOR)){
			parsingUrl(activity,view,url);
		}
	}

	/**
	 * 从url参数中取出groupId，拼成拼团详情地址
	 */
	private String groupIdKey = "groupId=";
	private String parsingURL(String url) {
		int index = url.indexOf("?");
		if (index != -1) {
			try {
				String string = url.substring(index + 1, url.length());
				String[] strings =  string.split("&");
				if (strings != null && strings.length > 0) {
					int indexId = 0;
					String groupId = "";
					for (int i = 0; i < strings.length; i++) {
						String s = strings[i];
						if (!StringUtils.isEmpty(s) && s.contains(groupIdKey)){
							indexId = s.indexOf(groupIdKey);
							groupId = s.substring(indexId + groupIdKey.length(), s.length());
							return "http://p.shop.example/yunjigroup/groupDetail.xhtml?" +  "groupId=" + groupId;
						} 
					}
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 *  进入单品详情
	 */
	private void subject(Activity activity, String url) {

		Map<String, String> map = StringUtils.urlRequest(url);
		if (map.size() > 0) {
			int id = 0;
			try {
				String itemId = map.get("itemId");
				id = Integer.parseInt(itemId);
				String string = addShopId(url);
				
				ACT_CommonWebView.launch(activity, string, id);
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	 
	}

	/**
	 * 加上shopId和appCont2
	 * @param string
	 * @return
	 */
	public static String addShopId(String string) {
		// Reads the shop id from preferences on each call instead of the static field.
		int shopId = YJPreference.getInstance().getShopId();
		StringBuffer buffer = new StringBuffer(string);
		if (!StringUtils.isEmpty(string)) {
			int indexShopId = string.indexOf("shopId=");
			int indexAppCont = string.indexOf("appCont=2");
			int index = string.indexOf("?");
			if (index == -1) {
				buffer.append("?shopId=").append(shopId).append("&appCont=2");

			} else {
				if (indexShopId == -1) {
					buffer.append("&shopId=").append(shopId);
				}
				if (indexAppCont == -1) {
					buffer.append("&appCont=2");
				}
			}
		}

		return buffer.toString();

	}

	/**
	 * Splits on "&" and then "=", without URL-decoding. Pairs with no value such as "a=" or "flag"
	 * are dropped, "a=b=c" stores "b", and a repeated key keeps its last value.
	 */
	private Map<String, String> getData(String data) {

		Map<String, String> map = new HashMap<>();
		String[] strs = data.split("&");
		if (strs != null && strs.length > 0) {
			for (String s : strs) {
				String[] keyValue = s.split("=");

				if (keyValue != null && keyValue.length >= 2) {

					map.put(keyValue[0], keyValue[1]);

				}
			}
		}
		return map;
	}

	

	/**
	 * Enables JavaScript, DOM storage, the application cache in the app's cache directory, and
	 * file access, with zoom controls off.
	 */
	public void setWebSetting(Activity activity, WebView webView) {
		WebSettings setting = webView.getSettings();

		setting.setJavaScriptEnabled(true);

		setting.setBuiltInZoomControls(false);

		setting.setDomStorageEnabled(true);

		// 8 * 1024 * 1024 = 8,388,608 bytes.
		long MAX_USED_CACHE_SIZE = 8 * 1024 * 1024;
		setting.setAppCacheMaxSize(MAX_USED_CACHE_SIZE);

		String appCachePath = activity.getApplicationContext().getCacheDir()
				.getAbsolutePath();

		setting.setAppCachePath(appCachePath);

		setting.setAppCacheEnabled(true);

		setting.setAllowFileAccess(true);

	}

	/**
	 * @description 截屏
	 */
	public Bitmap getBitmapByView(Activity context, WebView webView) {
		Bitmap bitmap = null;
		try {
			// 得到缩放比例
			float scale = webView.getScale();
			// 得到webview的高度
			int webHeight = (int) (webView.getContentHeight() * scale + 0.5);
			// 创建相应的bitmap
			bitmap = Bitmap.createBitmap(webView.getWidth(),webHeight, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			// 绘制 webview 的内容
			webView.draw(canvas);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * The stored ticket is passed as the whole cookie string, so it must already be in the
	 * Set-Cookie form CookieManager accepts.
	 */
	public void synCookies(String url) {
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setCookie(url, YJPreference.getInstance().getTicket());
		KLog.i("cookieManager的cookie已设置");
	}

	/**
	 * Appends a JSON-like block to the default agent, giving "<default> {"appVersion":"<version>",
	 * "appCont":"2", "appClient":"android"} ". The agent is read back only for logging.
	 */
	public static void setUserAgent(WebSettings settings, Context activity) {
		String defaultUserAgent = settings.getUserAgentString();
		KLog.i("浏览器默认的ua=" + defaultUserAgent);
		String version = VersionUtils.getAPPVersion(activity);
		settings.setUserAgentString(defaultUserAgent					
									+ " {"
									+ "\"appVersion\":\"" + version + "\", "
									+ "\"appCont\":\"" + "2" + "\", "
									+ "\"appClient\":\"" + "android" + "\"}" + " ");
		defaultUserAgent = settings.getUserAgentString();
		KLog.i("浏览器默认的ua_update=" + defaultUserAgent);
	}

	/**
	 * Creates the sync manager instance before getting CookieManager, then removes every cookie.
	 */
	public void clearCookies(Context context) {
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
		KLog.i("清理cookie");
	}


	/**
	 * Clears stored login data, then loads a page in a throwaway WebView using the same settings.
	 * The timestamp makes each URL distinct. After the settings-level logout it opens login and
	 * closes every other activity, so the login screen is left alone on the stack.
	 */
	private void logOut(){
		YJPreference.getInstance().clearLoginResult();
		YJPreference.getInstance().clearWXTag();

		final WebView lg_webview = new WebView(activity);
		new WebViewUtils().setWebSetting(activity, lg_webview);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				lg_webview.loadUrl(URIConstants.BUYERS + "apprecart.xhtml?t="
						+ System.currentTimeMillis());
			}
		});
		new SettingModel().logOut(activity);

		activity.startActivity(new Intent(activity,ACT_LoginChoice.class));// 跳到登录界面
		ActivityManagers.getInstance().killOtherActivitys(
				ACT_LoginChoice.class);
		activity.finish();
	}

	@Override
	public void permissionGranted(int reqestcode) {
		if(PhoneUtil.REQUEST_CODE_STORAGE == reqestcode){
			if(paramMaps != null){
				ImageUtils.saveNetImageToSD(activity, paramMaps.get("url"));
			}
		}
		if(PhoneUtil.REQUEST_CODE_CALL_PHONE == reqestcode){
			if(paramMaps != null){
				PhoneUtil.callPhone(activity, paramMaps.get("phone"));
			}
		}
	}

	@Override
	public void permissionDenied(int reqestcode) {

	}
}

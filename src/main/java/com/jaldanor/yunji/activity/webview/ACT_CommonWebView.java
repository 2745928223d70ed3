/*
 * Hosts one WebView that shows a shop page given by URL, under a title bar whose back and share
 * buttons depend on how the page was opened. Static launch methods put the URL and options into
 * the intent. onCreate reads them, rewrites the scheme to match the stored network setting, sets
 * up cookies, settings and clients, and loads the page or a local error page. Link clicks go
 * through shouldOverrideUrlLoading to promo handlers or WebViewUtils, and each finished page and
 * each resume calls cart-refresh scripts. The share popup's long-image button drives saveLongImg
 * through the Handler and the storage permission callbacks, and the picture is composed on a
 * worker thread.
 */
package com.jaldanor.yunji.activity.webview;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Picture;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jaldanor.yunji.R;
import com.jaldanor.yunji.activity.group.ACT_InitiateSpell;
import com.jaldanor.yunji.activity.main.ACT_Main;
import com.jaldanor.yunji.common.ACT_Base;
import com.jaldanor.yunji.common.URIConstants;
import com.jaldanor.yunji.common.YJPreference;
import com.jaldanor.yunji.double11_web.YJDoubleEleven;
import com.jaldanor.yunji.double12_web.ACT_DoubleTwoWebview;
import com.jaldanor.yunji.double12_web.YJDoubleTwoUtil;
import com.jaldanor.yunji.entity.ItemBo;
import com.jaldanor.yunji.entity.ShareBo;
import com.jaldanor.yunji.listener.PermissionListener;
import com.jaldanor.yunji.network.LoadListCallBack;
import com.jaldanor.yunji.utils.CommonTools;
import com.jaldanor.yunji.utils.ImageUtils;
import com.jaldanor.yunji.utils.KLog;
import com.jaldanor.yunji.utils.PhoneUtil;
import com.jaldanor.yunji.utils.StringUtils;
import com.jaldanor.yunji.view.BaseTitleView;
import com.jaldanor.yunji.view.LoadingDialog;
import com.jaldanor.yunji.view.WeChatPopuWindow;

import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class ACT_CommonWebView extends ACT_Base implements BaseTitleView.ActionClickListener, PermissionListener {

    /**
     * The root layout; ll_webview below is the container that onCreate puts the WebView into.
     */
    @Bind(R.id.root_layout)
    LinearLayout layout;
    @Bind(R.id.ll_webview)
    LinearLayout ll_webview;

    /**
     * Created in code in onCreate rather than inflated, then destroyed and set back to null by
     * releaseWebViews during onDestroy.
     */
    private WebView webview = null;

    private BaseTitleView titleView;

    /**
     * url is the start address after the scheme rewrite in onCreate, and the back logic compares
     * the current page against it. contentUrl holds the address of the page being saved as a long
     * image.
     */
    private String url = "", contentUrl;
    private Activity activity;
    /**
     * type 1 marks a subject page with share and long-image saving. A non-zero itemId marks an
     * item detail page, which fetches item data and reloads on every resume.
     */
    private int itemId, type = 0;
    private WebViewUtils utils;
    private KeyStore keyStore;
    private TrustManagerFactory tmf;
    private SSLContext mSslContext;
    /**
     * isShow tracks whether the share popup is showing. isCreatLongImg is set when a finished page
     * captures to a non-empty picture and cleared by setError; saveLongImg checks it.
     */
    private boolean isShow = false, isCreatLongImg = false;
    /**
     * Copied once from the static ORDER in onCreate. When false, back navigation goes to the main
     * screen's mine tab instead of the web history.
     */
    private boolean order = true;//本页打开时的 ORDER
    private int shopId;
    private WeChatPopuWindow popuWindow;
    private ShareBo shareBo;
    private ItemBo itemBo;
    private LoadingDialog dialog;
    /**
     * qrImg is the first image of the fetched item, used in the item share. showTitle is non-empty
     * only on detail pages and stops page titles from replacing the fixed detail title.
     */
    private String qrImg, share = "", groupItemId = "", showTitle = "";
    /**
     * Receives the results that doNext forwards. The handler sets it to this activity when storage
     * permission must be asked for before saving.
     */
    private PermissionListener mPermissionListener;
    private int limitActivityId;
    /**
     * Callers clear it before opening this screen. onCreate copies it and then resets it to true,
     * so a false value only affects the next instance created.
     */
    public static boolean ORDER = true;//判断是否从订单列表跳转过来的
    /**
     * onCreate resets it to false whenever it finds it set.
     */
    public static boolean SUBORDER_REFRESH = false;
    /**
     * Request codes checked in onActivityResult: the address request finishes this page with
     * RESULT_OK, the spell-group, order and coupon codes reload the page, and the cart code calls
     * the page's refreshCart script.
     */
    public static final int SPELLGROUP_ADDRESS_REFRESH = 10010;
    public static final int SPELLGROUP_ADDRESS_REQUEST = 10011;
    public static final int ORDER_REFRESH = 10012;
    public static final int ITEMDETAIL_CART_REFRESH = 10013;
    public static final int COUPON_REFRESH = 10014;
    public static boolean HOME_REFRESH = false;//判断首页是否需要刷新

    /**
     * Opens a plain page with type 0 and no item, so onCreate fetches no item data.
     */
    public static void launch(Activity activity, String url) {
        Intent intent = new Intent(activity, ACT_CommonWebView.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    /**
     * Opens an item detail page. A non-zero itemId makes onCreate fetch the item and show the
     * detail title.
     */
    public static void launch(Activity activity, String url, int itemId) {
        Intent intent = new Intent(activity, ACT_CommonWebView.class);
        intent.putExtra("url", url);
        intent.putExtra("itemId", itemId);
        activity.startActivity(intent);
    }

    /**
     * Like the item launch, but a non-zero limitActivityId goes into the item request and makes
     * the share title use the item's activity name.
     */
    public static void launch(Activity activity, String url, int itemId, int limitActivityId) {
        Intent intent = new Intent(activity, ACT_CommonWebView.class);
        intent.putExtra("url", url);
        intent.putExtra("itemId", itemId);
        intent.putExtra("limitActivityId", limitActivityId);
        activity.startActivity(intent);
    }

    /**
     * Opens a page with a ready share object; type 1 turns on the share popup with the long-image
     * button.
     */
    public static void launch(Activity activity, String url, int type, ShareBo shareBo) {
        Intent intent = new Intent(activity, ACT_CommonWebView.class);
        intent.putExtra("url", url);
        intent.putExtra("type", type);
        intent.putExtra("shareBo", shareBo);
        activity.startActivity(intent);
    }

    /**
     * Launches the given class, which may be this activity, with group-buy extras. A non-empty
     * share and a groupItemId other than "0" show the title button that opens ACT_InitiateSpell.
     */
    public static void launch(Activity activity, Class cl, String url, String share, String groupItemId) {
        Intent intent = new Intent(activity, cl);
        intent.putExtra("url", url);
        intent.putExtra("share", share);
        intent.putExtra("groupItemId", groupItemId);
        activity.startActivity(intent);
    }

    /**
     * Starts for a result. finish always sets RESULT_OK, so a caller that started this page for a
     * result sees OK whenever the page closes.
     */
    public static void launch(Activity activity, Class cl, String url, int requestCode) {
        Intent intent = new Intent(activity, cl);
        intent.putExtra("url", url);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void launch(Activity activity, Class cl, String url, boolean isLoadCash) {
        Intent intent = new Intent(activity, cl);
        intent.putExtra("url", url);
        intent.putExtra("isLoadCash", isLoadCash);
        activity.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any WebView is created in the process, so it comes before setContentView
        // and before the WebView built below.
        checkSdkVersion();
        setContentView(R.layout.act_commonwebview);
        ButterKnife.bind(this);
        // The WebView is built in code with this activity as context and put first in the
        // container, after clearing anything the layout placed there.
        if (webview == null) {
            ll_webview.removeAllViews();
            webview = new WebView(this);
            webview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ll_webview.addView(webview, 0);
        }
        if(SUBORDER_REFRESH){
            SUBORDER_REFRESH = false;
        }
        order = ORDER;//ORDER 只对支付后打开的这一页有效
        ORDER = true;
        // Read once here for the double-eleven item share; the title share button reads the
        // preference again when it builds its link.
        shopId = YJPreference.getInstance().getShopId();
        type = getIntent().getIntExtra("type", 0);
        url = getIntent().getStringExtra("url");
        itemId = getIntent().getIntExtra("itemId", 0);
        share = getIntent().getStringExtra("share");//是否为拼团
        groupItemId = getIntent().getStringExtra("groupItemId");//是否为拼团
        KLog.i("type=" + type);
        if (YJPreference.getInstance().getNetworkMethod() == 0) {
            url = url.replace("http://", "https://");
            KLog.i("当前网络getNetworkMethod=" + YJPreference.getInstance().getNetworkMethod() + "--->" + url);
        } else {
            url = url.replace("https://", "http://");
            KLog.i("当前网络getNetworkMethod=" + YJPreference.getInstance().getNetworkMethod() + "--->" + url);
        }
        // A missing shareBo becomes an empty one, so the share code below can set fields on it
        // without a null check.
        shareBo = (ShareBo) getIntent().getSerializableExtra("shareBo");
        if (shareBo == null) {
            shareBo = new ShareBo();
        }
        limitActivityId = getIntent().getIntExtra("limitActivityId", 0);
        activity = this;
        utils = new WebViewUtils();
        // Runs before synCookies further down, which sets cookies for the start URL.
        utils.clearCookies(this);
        // Title bar back: with order false it opens the mine tab and closes. Otherwise it closes
        // when there is no history or when the current page still contains the start URL, and
        // steps back in history in every other case.
        titleView = new BaseTitleView(this, "", new BaseTitleView.BackClickListener() {
            @Override
            public void backOnClickListener() {
                if (order) {
                    if (webview != null) {
                        KLog.v(webview.getUrl());
                        if (webview.canGoBack()) {
                            KLog.v("#########################" + webview.getUrl());
                            KLog.v("#########################" + url);
                            // Containment, not equality: with start URL X, a current page of X
                            // plus a query string also closes the screen instead of going back.
                            if (webview.getUrl() != null && webview.getUrl().contains(url)) {
                                finish();
                            }else{
                                webview.goBack();
                            }
                        } else {
                            finish();
                        }
                    }
                } else {
                    ACT_Main.launch(activity, ACT_Main.TAB_MINE);
                    finish();
                }
            }
        });
        // The group-buy button shows only when the share extra is non-empty and groupItemId is not
        // "0"; otherwise the action is hidden.
        if (TextUtils.isEmpty(share) || "0".equals(groupItemId)) {
            titleView.setActionShow(false);
        } else {
            titleView.setActionBg(R.drawable.plan_share);
            titleView.setActionClickListener(this);
        }
        utils.synCookies(url);
        // Subject pages switch the action to the share popup listener and ask for storage
        // permission up front, because the popup can save a long image.
        if (type == 1) {
            titleView.setActionBg(R.drawable.plan_share);
            titleView.setActionClickListener(clickListener);
            PhoneUtil.permissionDownRequest(activity);
        }
        // Item pages fetch item data for sharing. The detail title is set here, and showTitle
        // keeps page titles from replacing it.
        if (itemId != 0) {
            getData(itemId, limitActivityId);
            showTitle = getString(R.string.shop_details);
            titleView.setTitle(getString(R.string.shop_details));
        }
        WebSettings ws = webview.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {  // android5.0+ 支持https和http混合使用
            ws.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // 开启JavaScript解析
        ws.setJavaScriptEnabled(true);
        // 隐藏缩放控制
        ws.setBuiltInZoomControls(false);
        // 打开本地缓存提供JS调用
        ws.setDomStorageEnabled(true);
        //设置UA
        WebViewUtils.setUserAgent(ws, activity);

        webview.setLayerType(View.LAYER_TYPE_NONE, null);
        webview.setWebViewClient(client);
        webview.setWebChromeClient(webChromeClient);
        // Without a connection the local error page loads instead, which also turns off long-image
        // saving. An empty URL loads nothing.
        if (!StringUtils.isEmpty(url)) {
            KLog.v(url);
            if(CommonTools.isNetworkConnected(this)){
                webview.loadUrl(url);
            }else{
                setError(webview);
            }
        }
    }

    /**
     * Calls three page scripts that refresh the cart price and data. It runs after each page
     * finishes loading and on every resume, and each call is skipped once the WebView is gone.
     */
    public void price(){
        if (webview != null) {
            webview.loadUrl("javascript:getCartPrice()");
            KLog.e("########################avascript:getCartPrice()######################################");
        }
        if (webview != null) {
            webview.loadUrl("javascript:cartDate()");//商品详情
            KLog.e("########################avascript:cartDate()######################################");
        }
        if (webview != null) {
            webview.loadUrl("javascript:refreshCart()");//商品详情
        }
    }

    /**
    * 方法描述：5.0及以上开启整页绘制
    */
    private void checkSdkVersion() {
        // Lets capturePicture and the long-image bitmap cover the whole page instead of only the
        // visible part.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebView.enableSlowWholeDocumentDraw();
        }
    }

    /**
     * 双11链接里的分享：shareMsg 是本页的分享内容，交给标题栏的分享按钮；其余直接弹出分享窗口
     */
    private YJDoubleEleven.YJFilterUrl doubleElevenFilter = new YJDoubleEleven.YJFilterUrl() {
        @Override
        public void shareParam(String action, final ShareBo bo) {
            // A share without its own address falls back to this page's start URL.
            if (bo.getUrl() == null) {
                bo.setUrl(url);
            }
            if (action.equalsIgnoreCase(YJDoubleEleven.SHARE_SHAREMSG)) {
                titleView.setActionBg(R.drawable.plan_share);
                // The listener keeps this bo, so a later shareMsg replaces the earlier button
                // target.
                titleView.setActionClickListener(new BaseTitleView.ActionClickListener() {
                    @Override
                    public void actionOnClickListener() {
                        showShare(bo, null);
                    }
                });
            } else {
                showShare(bo, null);
            }
        }

        @Override
        public void shareItemBo(String action, ItemBo item) {
            ShareBo bo = new ShareBo();
            bo.setImg(item.getItemImgSmall());
            bo.setTitle(item.getItemName());
            bo.setUrl("http://m.shop.example/buyer/itemdetail.xhtml?shopId=" + shopId + "&itemId=" + item.getItemId());
            showShare(bo, item);
        }

        @Override
        public void filterUrl(String url) {
        }
    };

    /**
     * Builds a new popup on each call. Item shares add the price and big image, and others use the
     * plain layout. The popup is anchored on the title bar's action image.
     */
    private void showShare(ShareBo bo, ItemBo item) {
        WeChatPopuWindow window = new WeChatPopuWindow(activity);
        if (item == null) {
            window.shareNomal(bo);
        } else {
            window.shartItem(bo, item.getItemPrice(), item.getItemImg());
        }
        window.show(titleView.getActionImg());
    }

    WebViewClient client = new WebViewClient() {

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();// 证书校验失败时取消加载
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            KLog.w("加载完页面", url);
            super.onPageFinished(view, url);
            // Runs after every finished page, including the local error page.
            price();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean interceptor = true;
            KLog.i("当前加载url--->" + url);
            if (url.startsWith(YJDoubleEleven.DOUBLEEVELEN_BASE)) {
                new YJDoubleEleven(ACT_CommonWebView.this, doubleElevenFilter).parseDoubleElevenUrl(url);
            } else if (url.startsWith(YJDoubleTwoUtil.DOUBLETWELVE_BASE)) {
                // Opens the double-twelve screen with an empty path and records item details as
                // the page it came from.
                ACT_DoubleTwoWebview.newWebLaunch(activity, YJDoubleTwoUtil.getDouble12Url(""));
                YJDoubleTwoUtil.setLast_page_id(YJDoubleTwoUtil.LAST_PAGE_ITEMDETAILS);
            } else if (type == 1) {
                // The same scheme rewrite as in onCreate, applied to the clicked link. Here url is
                // the parameter, so the start URL field does not change.
                if (YJPreference.getInstance().getNetworkMethod() == 0) {
                    url = url.replace("http://", "https://");
                    KLog.i("当前网络getNetworkMethod=" + YJPreference.getInstance().getNetworkMethod() + "--->" + url);
                } else {
                    url = url.replace("https://", "http://");
                    KLog.i("当前网络getNetworkMethod=" + YJPreference.getInstance().getNetworkMethod() + "--->" + url);
                }
                utils.parsingSubUrl(activity, webview, url);
            } else {
                if (YJPreference.getInstance().getNetworkMethod() == 0) {
                    url = url.replace("http://", "https://");
                    KLog.i("当前网络getNetworkMethod=" + YJPreference.getInstance().getNetworkMethod() + "--->" + url);
                } else {
                    url = url.replace("https://", "http://");
                    KLog.i("当前网络getNetworkMethod=" + YJPreference.getInstance().getNetworkMethod() + "--->" + url);
                }
                interceptor = utils.parsingUrl(activity, webview, url);
            }
            return interceptor;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            KLog.i("onPageStarted--->url=" + url);
            // Detail pages set showTitle so onReceivedTitle leaves the detail title alone. Any
            // other page clears it so the page's own title can show.
            if (url.contains("itemdetail.xhtml") || url.contains("static/render/productDetails.html")) {//详情页
                showTitle = getString(R.string.shop_details);
                titleView.setTitle(getString(R.string.shop_details));
            } else {
                showTitle = "";
            }
        }
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Only main-frame failures show the error page; a failed image or script leaves the
            // page as it is.
            if (request.isForMainFrame()) {
                setError(view);
            }
        }
    };

    WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            KLog.i("onReceivedTitle--->title" + title);
            // A title containing http is skipped, as is any title while showTitle is set. An empty
            // title shows the app name.
            if (title.indexOf("http") == -1 && TextUtils.isEmpty(showTitle)) {//标题为链接时不显示
                if (!StringUtils.isEmpty(title)) {
                    titleView.setTitle(title);
                } else {
                    titleView.setTitle(getString(R.string.app_name));
                }
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 percent the page is captured to decide whether a long image can be made. A
            // picture with width or height 0 turns saving off.
            if (newProgress == 100) {
                Picture picture = webview.capturePicture();
                int width = picture.getWidth();
                int height = picture.getHeight();
                if (width > 0 && height > 0) {
                    isCreatLongImg = true;
                } else {
                    isCreatLongImg = false;
                }
            }
            super.onProgressChanged(view, newProgress);
        }
    };


    private void getData(int itemId, int limitActivityId) {
        // Asks WebViewModel for the item. On success it keeps the item and its first image, then
        // installs the share popup listener through runOnUiThread because it changes the title
        // view.
        WebViewModel webViewModel = new WebViewModel(this);
        webViewModel.getItemData(itemId, limitActivityId, new LoadListCallBack<ItemBo>() {
            @Override
            public void onSuccess(ItemBo data) {
                if (data != null) {
                    itemBo = data;
                    String[] urls;
                    // Uses the big image list when present, else the small one. Entries are split
                    // on ';', so "a.jpg;b.jpg" gives qrImg "a.jpg".
                    if (itemBo.getItemImgBig() != null) {
                        urls = itemBo.getItemImgBig().split(";");
                    } else {
                        urls = itemBo.getItemImgSmall().split(";");
                    }
                    if (urls != null && urls.length > 0) {
                        qrImg = urls[0];
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            titleView.setActionBg(R.drawable.plan_share);
                            titleView.setActionClickListener(clickListener);
                        }
                    });
                }
            }

            // Failures and timeouts leave the share button as onCreate set it.
            @Override
            public void onFailure(int errorCode, String msg) {
            }

            @Override
            public void onTimeOut() {
            }
        });
    }

    /**
     * Share button for subject and item pages. The popup is built once, on the first click, so its
     * content reflects the state at that moment and later clicks only show it again. isShow blocks
     * a second show while the popup is up, and the dismiss listener flips it back.
     */
    BaseTitleView.ActionClickListener clickListener = new BaseTitleView.ActionClickListener() {
        @Override
        public void actionOnClickListener() {
            if (!isShow) {
                if (popuWindow == null) {
                    popuWindow = new WeChatPopuWindow(activity);
                    // Subject pages share shareBo and get the long-image button, which is given
                    // handler.
                    if (type == 1) {
                        if(shareBo == null){
                            isShow = isShow ? false : true;
                            return ;
                        }
                        popuWindow.shareSubjectInfo(shareBo);
                        popuWindow.showLongImgBtn(true, handler);
                    }
                    // Item data overrides the share image, title and link, and the title is the
                    // activity name when limitActivityId is non-zero. If the fetch has not
                    // finished by the first click, the popup is built without item content.
                    if (itemBo != null) {
                        shareBo.setImg(itemBo.getItemImgSmall());
                        if (limitActivityId == 0) {
                            shareBo.setTitle(itemBo.getItemName());
                        } else {
                            shareBo.setTitle(itemBo.getActivityName());
                        }
                        // Reads shopId from the preference again here rather than from the field
                        // set in onCreate.
                        shareBo.setUrl("http://m.shop.example/buyer/itemdetail.xhtml?shopId=" + YJPreference.getInstance().getShopId() + "&itemId=" + itemId);
                        popuWindow.shartItem(shareBo, itemBo.getItemPrice(), qrImg);
                    }
                    popuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                        @Override
                        public void onDismiss() {
                            popuWindow.popuwindowDismiss();
                            isShow = !isShow;
                        }
                    });
                }
                popuWindow.show(titleView.getActionImg());
                isShow = isShow ? false : true;
            }
        }
    };

    /**
    * 方法描述：截图控件然后进行实长图的保存
    */
    private void saveLongImg() {
        // onProgressChanged sets this flag and setError clears it. Without it the method shows the
        // subject_noloading message and saves nothing.
        if(!isCreatLongImg){
            CommonTools.showToast(activity, getString(R.string.subject_noloading));
            return ;
        }
        dialog = new LoadingDialog(activity);
        dialog.setLoadMsg(getString(R.string.save_loading));
        dialog.show();
        // The page bitmap is taken here on the UI thread; only composing and saving run on the
        // worker thread.
        final Bitmap webMap = utils.getBitmapByView(activity, webview);
        contentUrl = webview.getUrl();
        if (StringUtils.isEmpty(webview.getUrl())) {
            dialog.dismiss();
            CommonTools.showToast(activity, getString(R.string.subject_noloading));
            return;
        }
        // Passed through URIConstants.keepHttpChange before it names the file and fills the QR
        // code.
        contentUrl = URIConstants.keepHttpChange(contentUrl);
        // Builds the image from top to bottom: a header scaled to the page width, the page, then a
        // QR code of the URL joined above a scaled footer. Any step that returns null sends
        // MSG_SAVE_FAIL, and the final save is given the handler for its result.
        new Thread(new Runnable() {

            @Override
            public void run() {
                // The file name is a disk hash key of the URL, so saving the same page again uses
                // the same name.
                String imgname = PhoneUtil.hashKeyForDisk(contentUrl);
                if (webMap != null) {
                    Bitmap head = ImageUtils.zoomImg(activity, R.drawable.longimg_head, webMap.getWidth());
                    if (head != null) {
                        Bitmap newMap = ImageUtils.connectTwoBitmap(head, webMap);
                        if (newMap != null) {
                            // The QR code is sized to the width of the header-plus-page image.
                            Bitmap qr = ImageUtils.createQRCode(activity, contentUrl, newMap.getWidth());
                            if (qr != null) {
                                Bitmap footer = ImageUtils.zoomImg(activity, R.drawable.long_img_footer, webMap.getWidth());
                                if (footer != null) {
                                    Bitmap footerBitmap = ImageUtils.connectTwoBitmap(qr, footer);
                                    if (footerBitmap != null) {
                                        Bitmap longMap = ImageUtils.connectTwoBitmap(newMap, footerBitmap);
                                        if (longMap != null) {
                                            ImageUtils.saveLongImageToGallery(activity, longMap, imgname, handler);
                                        } else {
                                            handler.sendEmptyMessage(ImageUtils.MSG_SAVE_FAIL);
                                        }
                                    } else {
                                        handler.sendEmptyMessage(ImageUtils.MSG_SAVE_FAIL);
                                    }
                                } else {
                                    handler.sendEmptyMessage(ImageUtils.MSG_SAVE_FAIL);
                                }
                            } else {
                                handler.sendEmptyMessage(ImageUtils.MSG_SAVE_FAIL);
                            }
                        } else {
                            handler.sendEmptyMessage(ImageUtils.MSG_SAVE_FAIL);
                        }
                    } else {
                        handler.sendEmptyMessage(ImageUtils.MSG_SAVE_FAIL);
                    }
                } else {
                    handler.sendEmptyMessage(ImageUtils.MSG_SAVE_FAIL);
                }
            }
        }).start();
    }
    /**
     * Created with the activity on the UI thread, so messages sent from the save thread run there
     * and can touch the dialog and toasts.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 0 starts a save. If permissionDownRequest returns true it saves at once;
                // otherwise this activity becomes the listener, so a storage grant in doNext
                // reaches saveLongImg through permissionGranted.
                case 0:
                    if (PhoneUtil.permissionDownRequest(activity)) {
                        saveLongImg();
                    } else {
                        setPermissionListener(ACT_CommonWebView.this);
                    }
                    break;
                // Both results close the loading dialog, if one was shown, before the toast.
                case ImageUtils.MSG_SAVE_SUCCESS:
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    CommonTools.showToast(activity, activity.getString(R.string.save_image_succ));
                    break;
                case ImageUtils.MSG_SAVE_FAIL:
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    CommonTools.showToast(activity, activity.getString(R.string.save_image_fail));
                    break;
            }
        }
    };


    /**
     * Stops the current load and shows the bundled error page. Long-image saving stays off until a
     * later load reaches 100 percent.
     */
    private void setError(WebView view) {
        view.stopLoading();
        view.removeAllViews();
        view.loadUrl("file:///android_asset/error/error.html");
        KLog.i("file:///android_asset/error/error.html");
        isCreatLongImg = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        KLog.d("ACT_CommonWebView------>" + requestCode);
        // Only RESULT_OK acts. The codes are tested in separate ifs, and the address request
        // passes OK back to this page's own caller and closes it.
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == SPELLGROUP_ADDRESS_REQUEST) {
                setResult(Activity.RESULT_OK, new Intent());
                finish();
            }
            if (requestCode == SPELLGROUP_ADDRESS_REFRESH || requestCode == ORDER_REFRESH || requestCode == COUPON_REFRESH) {
                if (webview != null) {
                    // Reloads the current page, not the start URL.
                    webview.reload();
                }
            }
            if (requestCode == ITEMDETAIL_CART_REFRESH) {
                if (webview != null) {
                    webview.loadUrl("javascript:refreshCart()");
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key follows the title bar's back button, except that with order false it
        // finishes before launching the mine tab. When webview is null the key falls through to
        // the default handling.
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
            if (!order) {
                finish();
                ACT_Main.launch(activity, ACT_Main.TAB_MINE);
                return true;
            }
            if (webview != null) {
                KLog.v("#########################" + webview.getUrl());
                KLog.v("#########################" + url);
                if (webview.canGoBack()) {
                    if (webview.getUrl() != null && webview.getUrl().contains(url)) {
                        finish();
                        return true;
                    }
                    webview.goBack();
                    return true;
                } else {
                    finish();
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onResume() {
        super.onResume();
        price();
        // Item pages force a reload on every resume through the shared CommonTools.reload flag.
        // Other screens can also set that flag, and it is cleared here once used.
        if (itemId != 0) {
            CommonTools.reload = true;
        }
        if (CommonTools.reload) {
            CommonTools.reload = false;
            KLog.v("reload", webview.getUrl());
            webview.reload();
        }
        webview.onResume();
        // Resumes the timers that onPause paused.
        webview.resumeTimers();
    }

    @Override
    public void onPause() {
        super.onPause();
        KLog.i(" CommonTools.reload", "" + CommonTools.reload);
        if (itemId != 0) {
            webview.onPause();
        }
        // pauseTimers affects every WebView in the process, which is why onResume resumes them;
        // webview.onPause runs only on item pages.
        webview.pauseTimers();
    }

    private void releaseWebViews() {
        // Removes the view from its parent before destroying it and drops both clients so no
        // callbacks reach this activity afterwards. On an exception the trace is printed and the
        // field may stay set.
        if (webview != null) {
            try {
                webview.stopLoading();
                ViewGroup parent = ((ViewGroup) webview.getParent());
                parent.removeView(webview);
                webview.removeAllViews();
                webview.clearCache(true);
                webview.setWebViewClient(null);
                webview.setWebChromeClient(null);
                webview.destroy();
                webview = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is released before unbinding and before the base class teardown.
        releaseWebViews();
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        doNext(requestCode, grantResults);
    }

    /**
     * Treats the storage and phone codes the same way. A first result of PERMISSION_GRANTED calls
     * permissionGranted; anything else, including an empty result array, shows a toast and calls
     * permissionDenied. With no listener set, only the toast happens.
     */
    private void doNext(int requestCode, int[] grantResults) {
        if (requestCode == PhoneUtil.REQUEST_CODE_STORAGE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (mPermissionListener != null) {
                    mPermissionListener.permissionGranted(PhoneUtil.REQUEST_CODE_STORAGE);
                }
            } else {
                CommonTools.showToast(this, R.string.permision_down);
                if (mPermissionListener != null) {
                    mPermissionListener.permissionDenied(PhoneUtil.REQUEST_CODE_STORAGE);
                }
            }
        }

        if(requestCode == PhoneUtil.REQUEST_CODE_CALL_PHONE){
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (mPermissionListener != null) {
                    mPermissionListener.permissionGranted(PhoneUtil.REQUEST_CODE_CALL_PHONE);
                }
            } else {
                CommonTools.showToast(this, R.string.permision_phone);
                if (mPermissionListener != null) {
                    mPermissionListener.permissionDenied(PhoneUtil.REQUEST_CODE_CALL_PHONE);
                }
            }
        }
    }

    /**
     * Replaces any earlier listener. The handler passes this activity before a save that waits on
     * storage permission.
     */
    public void setPermissionListener(PermissionListener permissionListener) {
        mPermissionListener = permissionListener;
    }

    @Override
    public void permissionGranted(int reqestcode) {
        // Only a storage grant resumes the long-image save; a phone grant does nothing here.
        if (PhoneUtil.REQUEST_CODE_STORAGE == reqestcode) {
            saveLongImg();
        }

    }

    @Override
    public void permissionDenied(int reqestcode) {

    }
    @Override
    public void finish() {
        // Every close, including by back, reports RESULT_OK with no data.
        setResult(RESULT_OK, null);
        super.finish();
    }

    @Override
    public void actionOnClickListener() {
        KLog.e("点击分享");
        // Group-buy share: opens ACT_InitiateSpell with 2, the initiation title and groupItemId
        // parsed as an int. onCreate registers this only when groupItemId is not "0".
        ACT_InitiateSpell.lanch(activity, 2, activity.getString(R.string.spell_group_initiation_title),  Integer.parseInt(groupItemId));
    }

}

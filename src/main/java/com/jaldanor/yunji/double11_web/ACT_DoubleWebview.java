/*
 * Shows a campaign page in a WebView that is built at runtime. Links carrying a custom campaign
 * prefix become native share actions and analytics reports. newWebLaunch puts the URL and a share
 * flag into the Intent. onCreate builds the view, the callbacks and the link parser, then
 * configures the WebView before initData loads the page. The link parser YJDoubleEleven receives
 * mYJFilterUrl for share requests and yjReportFilterUrl for reports. showPopwin shows one share
 * popup at a time.
 */
package com.jaldanor.yunji.double11_web;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jaldanor.yunji.R;
import com.jaldanor.yunji.activity.webview.WebViewUtils;
import com.jaldanor.yunji.common.ACT_Base;
import com.jaldanor.yunji.common.YJPreference;
import com.jaldanor.yunji.entity.ItemBo;
import com.jaldanor.yunji.entity.ShareBo;
import com.jaldanor.yunji.report.ReportRequest;
import com.jaldanor.yunji.utils.KLog;
import com.jaldanor.yunji.view.BaseTitleView;
import com.jaldanor.yunji.view.WeChatPopuWindow;

public class ACT_DoubleWebview extends ACT_Base {


    @Bind(R.id.root_layout)
    LinearLayout          layout;
    @Bind(R.id.ll_webview)
    LinearLayout ll_webview;
    /**
     * Created in onCreate rather than declared in the layout, and destroyed in releaseWebViews.
     */
    WebView               webview = null;
    /**
     * URL from the launching Intent. onResume reuses it to resync cookies.
     */
    private String        webUrl  = "";

    private WebViewUtils  utils;
    private BaseTitleView titleView;
    /**
     * 介绍页面传入的URL.
     */
    public static final String   WEB_URL = "web_url";
    /**
     * 分享
     */
    public static final String   WEB_SHARE = "web_share";

    /**
     * Content shared by the title bar action. It starts empty and is replaced when the page sends
     * a share message.
     */
    private ShareBo shareBoMain;

    private WeChatPopuWindow popuWindow;
    /**
     * True while the share popup is showing. It is toggled on show and on dismiss, so a second
     * popup never opens over the first.
     */
    private boolean isShow =false;
    private YJDoubleEleven.YJReportFilterUrl yjReportFilterUrl;

    public static void newWebLaunch(Context context,String url) {
        newWebLaunch(context,url, null);

    }

    /**
     * 进入展示购物界面
     */

    public static void newWebLaunch(Context context, String url, ShareBo shareBo) {
        Intent intent = new Intent(context,
                ACT_DoubleWebview.class);
        // Only whether a ShareBo was given is passed, not its contents. The flag decides whether
        // the title bar share action is shown.
        intent.putExtra(WEB_URL, url);
        intent.putExtra(WEB_SHARE, (shareBo != null));
        context.startActivity(intent);
    }

    private void initData() {
        utils = new WebViewUtils();
        shareBoMain =new ShareBo();
        webUrl = this.getIntent().getStringExtra(ACT_DoubleWebview.WEB_URL);
        boolean hasShare =this.getIntent().getBooleanExtra(ACT_DoubleWebview.WEB_SHARE, false);
        KLog.i("webUrl=" + webUrl);
        titleView.setActionBg(R.drawable.plan_share);
        titleView.setActionShow(hasShare);
        // Cookies are cleared and resynced for webUrl before the first load. onResume repeats the
        // same pair.
        utils.clearCookies(ACT_DoubleWebview.this);
        utils.synCookies(webUrl);
        webview.loadUrl(webUrl);
        //代表是双11主页面,改变标题
        if(webUrl.startsWith(YJDoubleEleven.doubleElevenMainUrl)){
            titleView.setTitleImg(R.drawable.icon_double_topname);
        }
    }

    private void initWebview() {

        WebSettings featuresWebSettings = webview.getSettings();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later, HTTP subresources on HTTPS pages are blocked.
            featuresWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        featuresWebSettings.setJavaScriptEnabled(true);
        WebViewUtils.setUserAgent(featuresWebSettings, this);

        // 设置WebView内置的缩放控制是否可用
        featuresWebSettings.setBuiltInZoomControls(false);
        featuresWebSettings.setDomStorageEnabled(true);
        webview.setLayerType(View.LAYER_TYPE_NONE, null);
        webview.setWebViewClient(client);
        webview.setWebChromeClient(webChromeClient);


    }

    WebViewClient client = new WebViewClient(){
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any SSL error cancels the load instead of proceeding.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            KLog.i("当前加载url--->" + url);
            boolean isIntercept = false;
            // Links with the campaign base prefix are not loaded. Returning true marks them as
            // handled, and the parser acts on the URL instead. All other URLs fall to the default
            // handling.
            if (url.startsWith(YJDoubleEleven.DOUBLEEVELEN_BASE)){
                mYJDoubleEleven.parseDoubleElevenUrl(url);
                isIntercept = true;
            }else{
                isIntercept  = super.shouldOverrideUrlLoading(view, url);
            }
            return isIntercept;
        }


    };
    WebChromeClient webChromeClient = new WebChromeClient(){
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // The page's own title fills the title bar, which starts with an empty title.
            titleView.setTitle(title);
        }
    };

    /**
     * webview里面链接的过滤
     */
    private YJDoubleEleven mYJDoubleEleven;
    private YJDoubleEleven.YJFilterUrl mYJFilterUrl = new YJDoubleEleven.YJFilterUrl() {
        @Override
        public void shareParam(String url, ShareBo shareBo) {
            // A share message only enables the title bar action and stores the content, whose URL
            // is rebuilt as the main page address plus the shop ID (for example, followed by
            // ?shopId=123). A game share opens the popup at once as type 2.
            if (url.equalsIgnoreCase(YJDoubleEleven.SHARE_SHAREMSG)) {
                KLog.i("分享消息");
                titleView.setActionShow(true);
                shareBoMain = shareBo;
                String urls = YJDoubleEleven.doubleElevenMainUrl + "?"+ "shopId=" + YJPreference.getInstance().getShopId();
                shareBoMain.setUrl(urls);
            } else if (url.equalsIgnoreCase(YJDoubleEleven.SHARE_GAMESHARE)) {
                showPopwin(2,null,shareBo);

            }
        }

        @Override
        public void shareItemBo(String url, ItemBo itemBo) {
            if (url.equalsIgnoreCase(YJDoubleEleven.SHARE_ITEMSHARE)) {
                // Type 1 builds its share content from the item, so no ShareBo is passed.
                showPopwin(1, itemBo,null);

            }
        }

        @Override
        public void filterUrl(String url) {

        }
    };

    private void initDoubleElevenReport() {
        // Maps each campaign action URL to event codes chosen by its path prefix, and passes them
        // to the report request unchanged. Prefixes are tested in order, and only the first match
        // reports. A null URL reports nothing.
        yjReportFilterUrl = new YJDoubleEleven.YJReportFilterUrl() {

            @Override
            public void filterUrl(String url) {
                if(url==null){//url为空时不上报
                    return ;
                }
                if(url.startsWith("yunji://doubleEleven/goGame")){//进入游戏
                    if(!url.contains("timesId")){
                        reportDoubleEleven("21111.2.2","21112","21111.2",null,null,null);
                    }else{   //游戏活动的统计
                        reportDoubleElevenFavorable();
                    }

                }else if(url.startsWith("yunji://doubleEleven/gameShare")){//游戏分享
                    reportDoubleEleven("21111.2.1",null,"21111.2",null,null,null);
                }else if (url.startsWith("yunji://doubleEleven/redBox")) {//红包活动
                    reportDoubleEleven("21111.5.1","21113","21111.5",null,null,null);
                }else if (url.startsWith("yunji://doubleEleven/subject")) { //进入活动专题
                    // Subject links with areaId are reported by area and position through
                    // praseReportParameter. Without areaId, only subjectId is sent.
                    if(url.contains("areaId")){//区域某一专题
                        praseReportParameter(url);
                    }else{//某一专题
                        try {
                            Uri uri = Uri.parse(url);
                            // getQueryParameter returns null when the parameter is absent, and the
                            // report then goes out with a null value.
                            String subjectId = uri.getQueryParameter("subjectId");
                            reportDoubleEleven("21111.6.1",null,"21111.6",null,subjectId,null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }else if (url.startsWith("yunji://doubleEleven/itemDetail")) {//商品详情
                    try {
                        Uri uri = Uri.parse(url);
                        String itemid = uri.getQueryParameter("itemId");
                        reportDoubleEleven("21111.7.2","20019","21111.7",itemid,null,null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else if (url.startsWith("yunji://doubleEleven/itemShare")) {//商品分享
                    try {
                        Uri uri = Uri.parse(url);
                        String itemid = uri.getQueryParameter("itemId");
                        reportDoubleEleven("21111.7.1",null,"21111.7",itemid,null,null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        };
    }

    /**
     * Adds the fixed page and campaign codes shared by these reports. Exceptions are printed and
     * swallowed, so a failing report does not throw into the caller.
     */
    private void reportDoubleEleven(String event_id, String skip_page_id,String operation_area_id,String item_id,String subject_id,String zone_id){
        try {
            ReportRequest.requestYJDoubleElevenReport(event_id, skip_page_id,"20001","21111", operation_area_id, item_id,subject_id,zone_id, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls the report request directly, with its own values in the positions where
     * reportDoubleEleven puts its fixed codes.
     */
    private void reportDoubleElevenFavorable() {
        try {
            ReportRequest.requestYJDoubleElevenReport("21113.1.1","21112","21111","21113","21113.1",null,null,null, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void praseReportParameter(String url) {
        try {
            Uri uri = Uri.parse(url);
            String subjectId = uri.getQueryParameter("subjectId");
            String areaId= uri.getQueryParameter("areaId");
            String areaindex = uri.getQueryParameter("areaindex");
            String subjectIndex = uri.getQueryParameter("subjectIndex");
            String itemid = uri.getQueryParameter("itemId");
            // The area index is offset by 7 to form the area code. For example, areaindex=2 and
            // subjectIndex=3 give operation area 21111.9 and event 21111.9.3. A missing or
            // non-numeric areaindex throws NumberFormatException, which is caught, and nothing is
            // reported.
            int operationIndex =  Integer.parseInt(areaindex)+7;
            String operation_area_id ="21111."+(operationIndex);
            String event_id = operation_area_id+"."+subjectIndex;
            reportDoubleEleven(event_id,"20019",operation_area_id,itemid,subjectId,areaId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.act_commonwebview);
        ButterKnife.bind(this);
        // webview is null on every new instance, so this always runs: the container is emptied and
        // the new WebView becomes its first child.
        if (null == webview) {
            ll_webview.removeAllViews();
            webview = new WebView(this
                    .getApplicationContext());
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            webview.setLayoutParams(params);
            ll_webview.addView(webview, 0);
        }
        // The report callback must exist before YJDoubleEleven receives it. titleView must exist
        // before initData uses it. The clients must be attached before initData loads the URL.
        initDoubleElevenReport();
        mYJDoubleEleven = new YJDoubleEleven(this,mYJFilterUrl,yjReportFilterUrl);
        initView();
        initWebview();
        initData();

    }

    private void initView() {
        // Back finishes the activity. The action button opens a type 3 share of shareBoMain and
        // reports the click.
        titleView=new BaseTitleView(this, "", new BaseTitleView.BackClickListener() {
            @Override
            public void backOnClickListener() {
                ACT_DoubleWebview.this.finish();
            }
        });
        titleView.setActionClickListener(new BaseTitleView.ActionClickListener() {
            @Override
            public void actionOnClickListener() {
                showPopwin(3,null,shareBoMain);//分享
                reportDoubleEleven("21111.1.1",null,"21111.1",null,null,null);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to the campaign main page runs the page's refreshTime function.
        if(webview.getUrl()!=null && webview.getUrl().startsWith(YJDoubleEleven.doubleElevenMainUrl)){
            webview.loadUrl("javascript:refreshTime()");
            KLog.e("======javascript:refreshTime()======");
        }
        utils.clearCookies(ACT_DoubleWebview.this);
        utils.synCookies(webUrl);
        webview.onResume();
        webview.resumeTimers();
    }

    private void showPopwin(int type,ItemBo itemBo, ShareBo shareBos) {

        // The popup is created once and reused. Calls made while it is showing do nothing.
        if (isShow == false) {
            if (popuWindow == null) {
                popuWindow = new WeChatPopuWindow(ACT_DoubleWebview.this);
            }
            // Type 1 builds its title, image and detail URL from the item with the shop and item
            // IDs, and skips setting content when the item is null. Other types share the given
            // ShareBo as is.
            if (type==1){
                if (itemBo!=null){
                    ShareBo itemShare = new ShareBo();
                    itemShare.setImg(itemBo.getItemImgSmall());
                    itemShare.setTitle(itemBo.getItemName());
                    itemShare.setUrl("http://m.yunjiweidian.com/jaldanor/itemdetail.xhtml?shopId="
                            + YJPreference.getInstance().getShopId() + "&itemId="
                            + itemBo.getItemId());
                    popuWindow.shartItem(itemShare,itemBo.getItemPrice(),itemBo.getItemImg());
                }

            }else{
                popuWindow.shareNomal(shareBos);
            }

            popuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    popuWindow.popuwindowDismiss();
                    // Flips isShow back to false after the flip at show time, so the next call can
                    // open the popup.
                    isShow = !isShow;
                }
            });

            // 显示窗口
            popuWindow.show(titleView.getActionImg());// 设置layout在PopupWindow中显示的位置
            isShow = !isShow;
            // mode is the option picked in the popup. Each share type maps modes to its own event
            // codes, modes 1 and 2 send the same code, and modes that are not listed report
            // nothing.
            popuWindow.setOnWeChatItemClick(new WeChatPopuWindow.OnWeChatItemClick() {
                @Override
                public void callBack(int mode) {
                    try {
                        if(type==2){//游戏分享
                            switch (mode) {
                                case 0:
                                    reportDoubleEleven("21111.4.3",null,"21111.4",null,null,null);
                                    break;
                                case 1:
                                    reportDoubleEleven("21111.4.1","90001","21111.4",null,null,null);
                                    break;
                                case 2:
                                    reportDoubleEleven("21111.4.1","90001","21111.4",null,null,null);
                                    break;
                                case 3:
                                    reportDoubleEleven("21111.4.2",null,"21111.4",null,null,null);
                                    break;
                                case 4:
                                    reportDoubleEleven("21111.4.4", null, "21111.4", null, null,null);
                                default:
                                    break;
                            }
                        }else if(type==1){//单个商品分享
                            switch (mode) {
                                case 0:
                                    reportDoubleEleven("21111.12.4",null,"21111.12",String.valueOf(itemBo.getItemId()),null,null);
                                    break;
                                case 1:
                                    reportDoubleEleven("21111.12.1","90001","21111.12",String.valueOf(itemBo.getItemId()),null,null);
                                    break;
                                case 2:
                                    reportDoubleEleven("21111.12.1","90001","21111.12",String.valueOf(itemBo.getItemId()),null,null);
                                    break;
                                case 3:
                                    reportDoubleEleven("21111.12.2", null, "21111.12", String.valueOf(itemBo.getItemId()), null, null);
                                    break;
                                case 4:
                                    reportDoubleEleven("21111.12.3", null, "21111.12", String.valueOf(itemBo.getItemId()), null, null);
                                default:
                                    break;
                            }

                        }else if(type==3){    //全部商品分享
                            switch (mode) {
                                case 0:
                                    reportDoubleEleven("21111.3.3", null, "21111.3", null, null, null);
                                    break;
                                case 1:
                                    reportDoubleEleven("21111.3.1","90001","21111.3",null,null,null);
                                    break;
                                case 2:
                                    reportDoubleEleven("21111.3.1","90001","21111.3",null,null,null);
                                    break;
                                case 3:
                                    reportDoubleEleven("21111.3.2", null, "21111.3", null, null, null);
                                    break;
                                default:
                                    break;
                            }
                        }

                    } catch (Exception e) {

                        e.printStackTrace();
                    }


                }
            });
        }
    }


    private void releaseWebViews() {
        // The WebView is detached from its parent and its clients are cleared before destroy. If
        // any step throws, the exception is printed and webview stays set.
        if (webview != null) {
            try {
                webview.stopLoading();
                ViewGroup parent = (ViewGroup) (webview.getParent());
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
        // Unbinding clears ll_webview before the release step, which is why releaseWebViews
        // reaches the container through the WebView's own parent rather than that field.
        ButterKnife.unbind(this);
        releaseWebViews();
        super.onDestroy();
    }
}

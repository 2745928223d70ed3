package com.jaldanor.yunji.double12_web;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaldanor.yunji.R;
import com.jaldanor.yunji.activity.webview.WebViewUtils;
import com.jaldanor.yunji.common.ACT_Base;
import com.jaldanor.yunji.common.YJPreference;
import com.jaldanor.yunji.entity.ItemBo;
import com.jaldanor.yunji.entity.ShareBo;
import com.jaldanor.yunji.report.ReportRequest;
import com.jaldanor.yunji.utils.KLog;
import com.jaldanor.yunji.utils.StringUtils;
import com.jaldanor.yunji.view.WeChatPopuWindow;

/**
 * 双12jssdk
 *
 */
public class ACT_DoubleTwoWebview extends ACT_Base implements YJDoubleTwoUtil.YJReportFilterUrl {

    public static final String WEB_URL = "web_url";
    public static final String WEB_SHARE = "web_share";
    @Bind(R.id.base_title_back_tv)
    TextView baseTitleBackTv;
    @Bind(R.id.base_title_tv)
    TextView baseTitleTv;
    @Bind(R.id.ll_webview)
    LinearLayout llWebview;
    @Bind(R.id.base_title_right_img)
    ImageView baseTitleRightImg;
    @Bind(R.id.base_title_right_tv)
    TextView baseTitleRightTv;
    @Bind(R.id.public_topnav_iv_title)
    ImageView publicTopnavIvTitle;
    @Bind(R.id.base_title_layout)
    RelativeLayout baseTitleLayout;
    @Bind(R.id.root_layout)
    LinearLayout rootLayout;
    @Bind(R.id.base_title_right_layout)
    LinearLayout base_title_right_layout;
    private WebView webView = null;
    private String webUrl = "";
    private WebViewUtils webViewUtils = null;
    private YJDoubleTwoUtil mYJDoubleTwelve = null;
    /**
     * Share data for the title-bar share button; it starts empty in initView and is replaced when
     * the page sends a shareMsg link.
     */
    private ShareBo shareBoMain;

    public static void newWebLaunch(Context context, String url) {

        newWebLaunch(context, url, null);
    }

    /**
     * Only a boolean saying whether info was non-null goes into the intent under WEB_SHARE; the
     * ShareBo itself is not passed, and initView always starts shareBoMain empty.
     */
    public static void newWebLaunch(Context context, String url, ShareBo info) {

        Intent intent = new Intent(context, ACT_DoubleTwoWebview.class);
        intent.putExtra(WEB_URL, url);
        intent.putExtra(WEB_SHARE, info != null);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // getData must run before initView, which reads webUrl. ButterKnife.bind must run after
        // setContentView and before initView, which touches the bound views.
        setContentView(R.layout.act_commonwebview);
        getData();
        ButterKnife.bind(this);
        initView();
    }

    private void getData() {

        this.webUrl = getIntent().getStringExtra(WEB_URL);
        KLog.e("双12的url=" + webUrl);

    }

    private void initView() {

        // A URL starting with double12Url shows the image title and hides the text title. Any
        // other page shows the text title, which webChromeClient fills from the document title.
        if (webUrl.startsWith(YJDoubleTwoUtil.double12Url)){
            publicTopnavIvTitle.setImageResource(R.drawable.double_12_3);
            publicTopnavIvTitle.setVisibility(View.VISIBLE);
            baseTitleTv.setVisibility(View.GONE);
        }else{
            baseTitleTv.setVisibility(View.VISIBLE);
            publicTopnavIvTitle.setVisibility(View.GONE);
        }
        baseTitleRightImg.setImageResource(R.drawable.plan_share);
        shareBoMain = new ShareBo();
        // Passes mYJFilterUrl for share callbacks and this activity as the report listener, so
        // parseDoubleTwelveUrl reaches both.
        mYJDoubleTwelve = new YJDoubleTwoUtil(this, mYJFilterUrl,this);
        webViewUtils = new WebViewUtils();
        // The WebView is created here and added to llWebview after any earlier children are
        // removed; releaseWebViews later detaches and destroys it.
        webView = new WebView(this);
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (llWebview.getChildCount() > 0) {
            llWebview.removeAllViews();
        }
        llWebview.addView(webView);
        WebSettings ws = webView.getSettings();
        // Mixed-content control exists only from API 21; there, HTTPS pages may not load HTTP
        // resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ws.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        ws.setJavaScriptEnabled(true);
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        WebViewUtils.setUserAgent(ws,this);
        ws.setBuiltInZoomControls(false);
        ws.setDomStorageEnabled(true);
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);
        webView.setLayerType(WebView.LAYER_TYPE_NONE, null);
        webView.setWebViewClient(client);
        webView.setWebChromeClient(webChromeClient);
        webViewUtils.clearCookies(this);
        webViewUtils.synCookies(webUrl);
        webView.loadUrl(webUrl);
    }

    WebViewClient client = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {

            super.onPageFinished(view, url);
            // Prefers the WebView's current URL and falls back to the callback URL when that is
            // empty.
            String newurl = webView.getUrl();
            if (StringUtils.isEmpty(newurl)) {
                newurl = url;
            }
            if (newurl != null) {
                if (newurl.startsWith(YJDoubleTwoUtil.double12Url)) {
                    // Runs the page's refreshTime function once a promotion page finishes loading;
                    // onResume does the same when the user returns to the activity.
                    webView.loadUrl("javascript:refreshTime()");
                    KLog.e("======javascript:refreshTime()======");
                }
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

            // Cancelling means the load does not proceed on any certificate error.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            KLog.i("当前加载url--->" + url);
            boolean isUse = false;
            if (url.startsWith(YJDoubleTwoUtil.DOUBLETWELVE_BASE)) {
                isUse = true;
                mYJDoubleTwelve.parseDoubleTwelveUrl(url);
            } else {
                //这边是解析link
                isUse = webViewUtils.parsingUrl(ACT_DoubleTwoWebview.this, view, url);
            }
            return isUse;
        }
    };
    private YJDoubleTwoUtil.YJFilterUrl mYJFilterUrl = new YJDoubleTwoUtil.YJFilterUrl() {
        @Override
        public void filterUrl(String url) {

        }

        @Override
        public void shareParam(String url, ShareBo info) {
            if (url.equalsIgnoreCase(YJDoubleTwoUtil.SHARE_SHAREMSG)) {
                KLog.i("分享消息");
                base_title_right_layout.setVisibility(View.VISIBLE);
                baseTitleRightImg.setVisibility(View.VISIBLE);
                shareBoMain = info;
                String urls = YJDoubleTwoUtil.getDouble12Url("0");
                shareBoMain.setUrl(urls);
            } else if (url.equalsIgnoreCase("gameShare")) {
                showPopwin(2, null, info);
            }

        }

        @Override
        public void shareItemBo(String url, ItemBo bo) {

            if (url.equalsIgnoreCase("itemShare")) {
                showPopwin(1, bo, null);
            }
        }
    };
    private WeChatPopuWindow popuWindow = null;
    /**
     * type 1 shares an item, type 3 comes from the title-bar share button, and any other value
     * shares shareBos as given. The popup is created once and reused, so the item-click listener
     * is reset on every call.
     */
    private void showPopwin(int type, ItemBo itemBo, ShareBo shareBos) {

        if (popuWindow == null) {
            popuWindow = new WeChatPopuWindow(ACT_DoubleTwoWebview.this);
        }
        if (type == 1) {
            if (itemBo != null) {
                ShareBo itemShare = new ShareBo();
                itemShare.setImg(itemBo.getItemImgSmall());
                itemShare.setTitle(itemBo.getItemName());
                // The item link joins the stored shop id and the item id; for example, shop 12 and
                // item 34 end the link with shopId=12&itemId=34.
                itemShare.setUrl("http://m.shop.example/buyer/itemdetail.xhtml?shopId=" + YJPreference.getInstance().getShopId() + "&itemId=" + itemBo.getItemId());
                popuWindow.shartItem(itemShare, itemBo.getItemPrice(), itemBo.getItemImg());
            }
        } else {
            popuWindow.shareNomal(shareBos);
        }
        popuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                popuWindow.popuwindowDismiss();
            }
        });
        popuWindow.show(baseTitleRightImg);
        // Only the title-bar share reports which share option was chosen. For other types the
        // listener is set to null, so a listener left by an earlier type-3 call does not fire.
        if (type == 3) {
            popuWindow.setOnWeChatItemClick(new WeChatPopuWindow.OnWeChatItemClick() {
                @Override
                public void callBack(int mode) {

                    // Each mode sends a click event with its own event id under area 21212.8,
                    // using the last page id held statically in YJDoubleTwoUtil.
                    switch (mode) {
                        case 0:
                            report("2", "21212.8.4", YJDoubleTwoUtil.getLast_page_id(), "21212.8", null);
                            break;
                        case 1:
                            report("2", "21212.8.1", YJDoubleTwoUtil.getLast_page_id(), "21212.8", null);
                            break;
                        case 2:
                            report("2", "21212.8.3", YJDoubleTwoUtil.getLast_page_id(), "21212.8", null);
                            break;
                        case 3:
                            report("2", "21212.8.2", YJDoubleTwoUtil.getLast_page_id(), "21212.8", null);
                            break;
                    }
                }
            });
        } else {
            popuWindow.setOnWeChatItemClick(null);
        }
    }

    WebChromeClient webChromeClient = new WebChromeClient() {

        @Override
        public void onReceivedTitle(WebView view, String title) {

            super.onReceivedTitle(view, title);
            // The text title is visible only for pages outside double12Url, so the title set here
            // shows only there.
            baseTitleTv.setText(title);
        }
    };

    @Override
    public void onResume() {

        super.onResume();
        webViewUtils.clearCookies(this);
        webViewUtils.synCookies(webUrl);
        webView.onResume();
        webView.resumeTimers();
        // getUrl can be null, so it is checked before startsWith.
        if (webView.getUrl() != null){
            if (webView.getUrl().startsWith(YJDoubleTwoUtil.double12Url)){
                webView.loadUrl("javascript:refreshTime()");
                KLog.e("======javascript:refreshTime()======");
            }
        }
        // A page-view event is sent on every resume once a page id has been recorded. Because the
        // id is static, this includes the first resume after onCreate if an id was set earlier.
        if (!TextUtils.isEmpty(YJDoubleTwoUtil.getLast_page_id())){
            report("1", "21212.0.1", YJDoubleTwoUtil.getLast_page_id(), "21212.0", null);
        }
    }

    @Override
    public void onPause() {

        super.onPause();
        // pauseTimers affects every WebView in the process, which is why onResume must call
        // resumeTimers.
        webView.onPause();
        webView.pauseTimers();
    }

    @Override
    protected void onDestroy() {

        ButterKnife.unbind(this);
        releaseWebViews();
        super.onDestroy();
    }

    private void releaseWebViews() {

        // The WebView is removed from its parent and its clients are cleared before destroy. Any
        // exception is caught and printed, and in that case webView stays non-null.
        if (webView != null) {

            try {
                webView.stopLoading();
                ViewGroup parent = (ViewGroup) webView.getParent();
                parent.removeView(webView);
                webView.removeAllViews();
                webView.clearCache(true);
                webView.setWebViewClient(null);
                webView.setWebChromeClient(null);
                webView.destroy();
                webView = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    @OnClick({R.id.base_title_back_tv, R.id.base_title_right_img})
    public void onClick(View view) {

        // Back finishes the activity. Share opens the popup with shareBoMain as type 3 and then
        // reports the share-button click.
        switch (view.getId()) {
            case R.id.base_title_back_tv:
                finish();
                break;
            case R.id.base_title_right_img:
                showPopwin(3, null, shareBoMain);
                report("2", "21212.7.1", YJDoubleTwoUtil.getLast_page_id(), "21212.7", null);
                break;

        }
    }

    /**
     * Builds the area from the index query parameter: index 3 gives area 21212.3 and event
     * 21212.3.1, sent with the subjectId parameter. Errors are caught and printed.
     */
    public void parserUrlReport(String url) {
        try {
            Uri uri = Uri.parse(url);
            String subjectId = uri.getQueryParameter("subjectId");
            String index = uri.getQueryParameter("index");
            String operation_area_id = "21212."+index;
            String event_id = operation_area_id+".1";
            report("2",event_id, YJDoubleTwoUtil.getLast_page_id(), operation_area_id,subjectId);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void report(String event_type, String event_id, String last_page_id, String operation_area_id, String subject_id) {

        // ReportRequest takes event_id before event_type, the reverse of this method's parameters.
        ReportRequest.requestYJDouble12Report(this, event_id, event_type, last_page_id, operation_area_id, subject_id);
    }

    @Override
    public void yjReportFilter(String url) {
        if (url.startsWith(YJDoubleTwoUtil.DOUBLETWELVE_BASE)) {
            Uri uri = Uri.parse(url);
            String path = uri.getPath().substring(1, uri.getPath().length());
            if (path.equalsIgnoreCase(YJDoubleTwoUtil.SUBSCRIPTION)) {
                parserUrlReport(url);
            } else if (path.equalsIgnoreCase(YJDoubleTwoUtil.SUBJECT)) {
                parserUrlReport(url);
            }
        }
    }
}

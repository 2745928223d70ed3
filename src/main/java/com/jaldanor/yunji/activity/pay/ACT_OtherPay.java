/*
 * Hosts a WebView that runs an H5 payment page and then routes the user elsewhere in the app.
 * onCreate appends appCont=2 to the passed URL, init configures the WebView and loads a bundled
 * interim page, and onPageFinished then loads the payment URL on top of it, setting isJumpPay.
 * MyWebViewClient intercepts navigations: app-scheme links open home, the order list or an item
 * detail and close this screen, Alipay H5 URLs become a native payment through PayTask, and other
 * URLs go to WebViewUtils.parsingUrl. Once isJumpPay is set, navigating back to the interim page,
 * or to the last URL given to parsingUrl, closes the activity.
 */
package com.jaldanor.yunji.activity.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.jaldanor.yunji.R;
import com.jaldanor.yunji.activity.main.ACT_Main;
import com.jaldanor.yunji.activity.webview.ACT_CommonWebView;
import com.jaldanor.yunji.activity.webview.WebViewUtils;
import com.jaldanor.yunji.common.ACT_Base;
import com.jaldanor.yunji.common.URIConstants;
import com.jaldanor.yunji.utils.ActivityManagers;
import com.jaldanor.yunji.utils.KLog;

import java.lang.reflect.Method;

public class ACT_OtherPay extends ACT_Base {

    /**
     * Self-reference used as the Context for PayTask, the ACT_Main and ACT_CommonWebView launches
     * and WebViewUtils from inside the client callbacks.
     */
    private Activity activity;
    private WebView detailWebView;
    /**
     * Final payment address loaded over the interim page; set once in onCreate.
     */
    private String payUrl = "";
    /**
     * Set by onPageFinished the first time the interim page finishes, after which reaching the
     * interim page or excessiveUrl closes the activity instead of reloading payUrl.
     */
    private boolean isJumpPay = false;//是否已经跳转支付（如果已经跳转则关闭）
    /**
     * Last URL that gave no Alipay order info and was passed to WebViewUtils.parsingUrl; a later
     * override for the same URL is treated like the interim page.
     */
    private String excessiveUrl = "";

    /**
     * Callers pass the payment URL under the pay_url extra, which onCreate reads.
     */
    public static void launch(Context context, String payUrl) {
        Intent intent = new Intent(context, ACT_OtherPay.class);
        intent.putExtra("pay_url", payUrl);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = this;
        String ordUrl = getIntent().getStringExtra("pay_url");
        // Adds the flag only once: a URL ending in ?id=5 becomes ?id=5&appCont=2, while a URL
        // already containing appCont=2 is kept as is; the flag is joined with &, so the incoming
        // URL is expected to carry a query string already.
        if (!ordUrl.contains("appCont=2")) {
            payUrl = ordUrl + "&appCont=2";
        } else {
            payUrl = ordUrl;
        }
        KLog.i("支付url-->" + payUrl);
        setContentView(R.layout.act_otherpay);
        // init must run after setContentView because it looks up the WebView in that layout.
        init();
    }

    /****
     * 模块加载
     *
     *     */
    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        detailWebView = findViewById(R.id.otherpay_webview);
        WebSettings webSettings = detailWebView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSavePassword(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(false);
        //加入userAgent功能
        WebViewUtils.setUserAgent(webSettings, activity);
        // 滚动条
        detailWebView.setVerticalScrollbarOverlay(true);
        // Mixed content mode exists only from Lollipop; here plain-HTTP resources on HTTPS pages
        // are blocked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //设置混合模式
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        detailWebView.setWebViewClient(new MyWebViewClient());
        detailWebView.setWebChromeClient(new WebChromeClient());
        //首先连接一个空的页面 然后再返回我需要的地址
        setData();
    }

    /**
     * 加载过渡页面
     */
    private void setData() {
        // Loading the interim page first puts it at the bottom of the history, so onPageFinished
        // can load payUrl over it and later detect a return to it.
        detailWebView.loadUrl("file:///android_asset/interim/interim.html");
    }

    @Override
    public void onBackPressed() {
        // Walks back through the page history before closing the screen.
        if (detailWebView.canGoBack()) {
            detailWebView.goBack();
        } else {
            this.finish();
        }
    }

    @Override
    protected void onResume() {
        // Resumes the WebView and its timers; the reflective onResume call repeats the direct one,
        // and if any step throws, the catch still resumes the timers.
        try {
            detailWebView.onResume();
            detailWebView.resumeTimers();
            Method func = detailWebView.getClass().getMethod("onResume");
            func.invoke(detailWebView, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
            detailWebView.resumeTimers();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Clears both clients before destroy, removes the WebView from its parent, which is cast
        // to LinearLayout, and deletes the WebView database files; any exception is only printed,
        // so super.onDestroy always runs.
        try {
            detailWebView.stopLoading();
            detailWebView.setWebChromeClient(null);
            detailWebView.setWebViewClient(null);
            LinearLayout layout = (LinearLayout) detailWebView.getParent();
            layout.removeView(detailWebView);
            detailWebView.destroy();
            detailWebView = null;
            this.deleteDatabase("webview.db");
            this.deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // The null check matters because onDestroy clears detailWebView; other keys, and back with
        // no history, fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && detailWebView != null && detailWebView.canGoBack()) {
            detailWebView.goBack();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * Decides the navigations of the payment page; shouldOverrideUrlLoading always returns true,
     * so an intercepted URL is never loaded by the WebView itself and any load comes from an
     * explicit loadUrl or parsingUrl call here.
     */
    class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Defines the global appversion=1 in the Alipay done page as soon as it starts
            // loading.
            if (url.contains("pay/alipayDone.xhtml")) {
                KLog.i("onPageStarted----->" + url);
                view.loadUrl("javascript:var appversion=1;");
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();//证书无效时中止加载
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            KLog.i("支付--》" + url);
            // Reaching this pay address closes the screen without loading it.
            if (url.contains("m.wangyin.com/wepay/web/pay")) {
                finish();
            } else if (url.startsWith("yunji:purchaseForShopKeeper//")) {
                if (url.contains("goShop") || url.contains("goItemDetail")) {
                    KLog.i("继续购物");
                    ActivityManagers.getInstance().killOtherActivitys(ACT_Main.class);
                    ActivityManagers.getInstance().killActivitys(ACT_CommonWebView.class);
                    ACT_Main.launch(activity, ACT_Main.TAB_HOME);
                }
                if (url.contains("listOrder")) {
                    String orderUrl = WebViewUtils.addShopId(URIConstants.BUYERS + "getOrder.xhtml") + "&type=0";
                    KLog.i("订单列表");
                    ActivityManagers.getInstance().killOtherActivitys(ACT_Main.class);
                    ActivityManagers.getInstance().killActivitys(ACT_CommonWebView.class);
                    ACT_CommonWebView.launch(activity, orderUrl);
                    ACT_CommonWebView.ORDER = false;
                }
                if (url.contains("payDone_ItemDetail")) {
                    // Takes the item id after the first underscore and then after the first slash:
                    // payDone_ItemDetail/123 gives ItemDetail/123 and then 123.
                    String s = url.substring(url.indexOf("_") + 1, url.length());
                    String orderUrl = WebViewUtils.addShopId(URIConstants.BUYERS + "itemdetail.xhtml?itemId=" + s.substring(s.indexOf("/") + 1, s.length()));
                    KLog.i("猜你喜欢");
                    ActivityManagers.getInstance().killOtherActivitys(ACT_Main.class);
                    ActivityManagers.getInstance().killActivitys(ACT_CommonWebView.class);
                    ACT_CommonWebView.launch(activity, orderUrl);
                    ACT_CommonWebView.ORDER = false;
                }
                finish();
            } else if (url.equals("file:///android_asset/interim/interim.html") || url.equals(excessiveUrl)) {
                if (isJumpPay) {
                    finish();
                }
            } else {
                try {
                    // An empty order info from fetchOrderInfoFromH5PayUrl sends the URL to
                    // parsingUrl and records it in excessiveUrl.
                    final PayTask task = new PayTask(activity);
                    final String orderInfo = task.fetchOrderInfoFromH5PayUrl(url);
                    KLog.i("fetchOrderInfoFromH5PayUrl--->orderInfo=" + orderInfo);
                    if (!TextUtils.isEmpty(orderInfo)) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // h5Pay blocks until the Alipay payment ends, so it runs on a new
                                // thread; a returned URL is loaded back on the UI thread because
                                // WebView calls belong there, and an empty return URL finishes the
                                // activity.
                                final H5PayResultModel result = task.h5Pay(orderInfo, false);
                                if (!TextUtils.isEmpty(result.getReturnUrl())) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            view.loadUrl(result.getReturnUrl());
                                        }
                                    });
                                } else {
                                    finish();
                                }
                            }
                        }).start();
                    } else {
                        excessiveUrl = url;
                        new WebViewUtils().parsingUrl(activity, detailWebView, url);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // If PayTask throws, the URL is handled through parsingUrl like a non-Alipay
                    // link, but excessiveUrl is left unchanged.
                    new WebViewUtils().parsingUrl(activity, detailWebView, url);
                }
            }
            return true;
        }

        @Override
        public void onPageFinished(final WebView view, final String url) {
            KLog.i("onPageFinished-->" + url);
            super.onPageFinished(view, url);
            // The first finish of the interim page loads payUrl over it; a later finish, such as
            // after going back to it, closes the screen.
            if (url.equals("file:///android_asset/interim/interim.html")) {
                if (!isJumpPay) {
                    isJumpPay = true;
                    view.loadUrl(payUrl);
                } else {
                    finish();
                }
            }
            // Runs showItemRecommend on every page that finishes, including the interim and error
            // pages.
            detailWebView.loadUrl("javascript:showItemRecommend()");
        }

        /**
         * This overload is only called from API 23; subresource failures are ignored, while
         * main-frame failures step back, stop and show the bundled error page.
         */
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            KLog.e("onReceivedError");
            if (!request.isForMainFrame()) {
                return;
            }
            if (view.canGoBack()) {
                view.goBack();
            }
            view.stopLoading();
            view.removeAllViews();
            view.loadUrl("file:///android_asset/error/error.html");
        }
    }

}

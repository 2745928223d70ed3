/*
 * Shows the shopping cart as a web page inside a pull-to-refresh web view that is built at runtime
 * and placed in the bound relativeLayout. onCreate binds the views and calls setWebView, which
 * wires the back button, registers this activity as the view's listener and calls getData. getData
 * picks the cart URL from the saved shop id, the network state and the preferred scheme. After
 * each finished page and each resume, price runs two page scripts, and pause and resume are
 * forwarded to the web view.
 */
package com.jaldanor.yunji.activity.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jaldanor.yunji.R;
import com.jaldanor.yunji.common.ACT_Base;
import com.jaldanor.yunji.common.URIConstants;
import com.jaldanor.yunji.common.YJPreference;
import com.jaldanor.yunji.utils.CommonTools;
import com.jaldanor.yunji.utils.KLog;
import com.jaldanor.yunji.view.ptrwebview.PullToRefreshWebView;

public class ACT_CartWebView extends ACT_Base implements PullToRefreshWebView.WebviewLinener {
    @Bind(R.id.pull_to_webview)
    RelativeLayout relativeLayout;
    @Bind(R.id.base_title_tv)
    TextView baseTitleTv;
    @Bind(R.id.base_title_back_tv)
    TextView baseTitleBackTv;
    /**
     * Created in setWebView and null until then, which is what the null checks in getData and
     * price allow for.
     */
    PullToRefreshWebView ptr_webview = null;
    private Activity activity;
    private WebViewUtils webViewUtils = null;


    /**
     * Overwritten from preferences on every getData call.
     */
    private int shopId = -1;

    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, ACT_CartWebView.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activity = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_cart);
        ButterKnife.bind(this);

        setWebView();
    }

    private void setWebView() {
        if (webViewUtils == null) {
            webViewUtils = new WebViewUtils();
        }
        baseTitleBackTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ptr_webview = new PullToRefreshWebView(activity.getApplicationContext(), null);
        // The listener is set before the first load so that shouldOverrideUrlLoading and
        // onPageFinished reach this activity from the very first page.
        ptr_webview.setWebviewLinener(this);
        relativeLayout.addView(ptr_webview);

        getData();
    }


    public void getData() {
        // The shop id is re-read on every call. 0 means no shop; then nothing is loaded and the
        // web view keeps whatever it last showed.
        shopId = YJPreference.getInstance().getShopId();
        // The connection check comes before the shop check, so when offline the error page
        // replaces the content even if no shop is set.
        if (!CommonTools.isNetworkConnected(activity)) {
            //如果网络未连接，显示网络错误页面。
            if (ptr_webview != null) {
                ptr_webview.loadUrl("file:///android_asset/error/networkerror.html");
            }
            return;
        }
        if (shopId != 0) {
            // For shop id 42 this gives URIConstants.BUYERS followed by
            // cart.xhtml?appCont=2&shopId=42.
            String url = URIConstants.BUYERS + "cart.xhtml?appCont=2&shopId=" + shopId;
            // Method 0 forces https and any other value forces http; String.replace rewrites every
            // matching occurrence in the URL, not only the leading scheme.
            if (YJPreference.getInstance().getNetworkMethod() == 0) {
                url = url.replace("http://", "https://");
                KLog.i("购物车当前网络getNetworkMethod=" + YJPreference.getInstance().getNetworkMethod() + "--->" + url);
            } else {
                url = url.replace("https://", "http://");
                KLog.i("购物车当前网络getNetworkMethod=" + YJPreference.getInstance().getNetworkMethod() + "--->" + url);
            }
            if (!TextUtils.isEmpty(url) && ptr_webview != null) {
                if (ptr_webview != null) {
                    ptr_webview.loadUrl(url);
                }
            }
        }
    }

    /**
     * Runs getCartPrice and then cartDate, in that order, as javascript: URLs inside whatever page
     * is currently loaded.
     */
    public void price() {
        if (ptr_webview != null) {
            KLog.e("########################avascript:getCartPrice()######################################");
            ptr_webview.loadUrl("javascript:getCartPrice()");
        }
        if (ptr_webview != null) {
            KLog.e("########################avascript:cartDate()######################################");
            ptr_webview.loadUrl("javascript:cartDate()");
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        baseTitleTv.setText(getResources().getString(R.string.tab_cart));
        price();
        // These resume calls pair with setonPause and setpauseTimers in onPause.
        ptr_webview.setonResume();
        ptr_webview.setresumeTimers();
    }


    @Override
    public void onPause() {
        super.onPause();
        ptr_webview.setonPause();
        ptr_webview.setpauseTimers();
    }


    private void releaseWebViews() {
        if (ptr_webview != null) {
            ptr_webview.setClear();
        }
    }

    @Override
    protected void onDestroy() {
        // Unbinding nulls only the ButterKnife fields. ptr_webview is a plain field, so
        // releaseWebViews can still reach it afterwards.
        ButterKnife.unbind(this);
        releaseWebViews();
        super.onDestroy();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        // Link handling is passed to WebViewUtils, and its boolean goes back to the
        // pull-to-refresh view unchanged.
        return webViewUtils.parsingUrl(activity, view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        price();
    }
}

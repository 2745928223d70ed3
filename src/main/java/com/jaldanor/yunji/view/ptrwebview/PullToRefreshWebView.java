package com.jaldanor.yunji.view.ptrwebview;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jaldanor.yunji.activity.webview.WebViewUtils;
import com.jaldanor.yunji.utils.PhoneUtil;

/**
 * A WebView that reloads its page when pulled down from the top. The header above the page shows
 * the pull state; a pull of at least the header's height, released, reloads the page, and the
 * header hides again when the page has finished. Page events go to the WebviewLinener. The view
 * fills its parent.
 */
public class PullToRefreshWebView extends FrameLayout {

    public interface WebviewLinener {
        boolean shouldOverrideUrlLoading(WebView view, String url);

        void onPageFinished(WebView view, String url);
    }

    private static final int HEADER_HEIGHT_DP = 50;
    /**
     * The header moves by this part of the finger's travel.
     */
    private static final float PULL_RESISTANCE = 0.5f;

    private WebView webView;
    private TextView headerView;
    private int headerHeight;
    private int touchSlop;
    private float startY;
    private boolean pulling = false;
    private boolean refreshing = false;
    private WebviewLinener webviewLinener;

    public PullToRefreshWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerHeight = PhoneUtil.dip2px(context, HEADER_HEIGHT_DP);

        webView = new WebView(context);
        WebSettings settings = webView.getSettings();
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(false);
        settings.setDomStorageEnabled(true);
        WebViewUtils.setUserAgent(settings, context);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (webviewLinener != null) {
                    return webviewLinener.shouldOverrideUrlLoading(view, url);
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                onRefreshComplete();
                if (webviewLinener != null) {
                    webviewLinener.onPageFinished(view, url);
                }
            }
        });
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        headerView = new TextView(context);
        headerView.setGravity(Gravity.CENTER);
        headerView.setTextColor(0xFF999999);
        headerView.setTextSize(14);
        headerView.setText("下拉刷新");
        addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));
    }

    public void setWebviewLinener(WebviewLinener webviewLinener) {
        this.webviewLinener = webviewLinener;
    }

    /**
     * Web addresses get the login ticket as their cookie first; javascript: and file: ones are
     * loaded as they are.
     */
    public void loadUrl(String url) {
        if (url.startsWith("http")) {
            new WebViewUtils().synCookies(url);
        }
        webView.loadUrl(url);
    }

    public void setonResume() {
        webView.onResume();
    }

    public void setonPause() {
        webView.onPause();
    }

    public void setresumeTimers() {
        webView.resumeTimers();
    }

    public void setpauseTimers() {
        webView.pauseTimers();
    }

    /**
     * Stops and destroys the WebView; the view is unusable afterwards.
     */
    public void setClear() {
        removeView(webView);
        webView.stopLoading();
        webView.removeAllViews();
        webView.destroy();
    }

    /**
     * The header sits just above the page, shown by scrolling this view up to headerHeight down.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        headerView.layout(0, -headerHeight, right - left, 0);
    }

    /**
     * Takes over a downward drag that starts while the page is at its top.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (refreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (webView.getScrollY() == 0 && ev.getY() - startY > touchSlop) {
                    pulling = true;
                }
                break;
            default:
                break;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (refreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE: {
                int distance = pullDistance(ev);
                scrollTo(0, -distance);
                headerView.setText(distance >= headerHeight ? "松开刷新" : "下拉刷新");
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && pullDistance(ev) >= headerHeight) {
                    refreshing = true;
                    scrollTo(0, -headerHeight);
                    headerView.setText("正在刷新...");
                    webView.reload();
                } else {
                    scrollTo(0, 0);
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private int pullDistance(MotionEvent ev) {
        return Math.max(0, (int) ((ev.getY() - startY) * PULL_RESISTANCE));
    }

    /**
     * Hides the header after a refresh; called when a page has finished.
     */
    private void onRefreshComplete() {
        refreshing = false;
        scrollTo(0, 0);
        headerView.setText("下拉刷新");
    }
}

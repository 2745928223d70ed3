package com.jaldanor.yunji.activity.main;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jaldanor.yunji.R;
import com.jaldanor.yunji.activity.webview.WebViewUtils;
import com.jaldanor.yunji.common.URIConstants;
import com.jaldanor.yunji.common.YJPreference;
import com.jaldanor.yunji.fragment.BaseFragment;
import com.jaldanor.yunji.utils.CommonTools;
import com.jaldanor.yunji.utils.KLog;
import com.jaldanor.yunji.view.ptrwebview.PullToRefreshWebView;

public class CartFragment extends BaseFragment implements PullToRefreshWebView.WebviewLinener {
    PullToRefreshWebView ptr_webview=null;

    @Bind(R.id.pull_to_webview)
    RelativeLayout relativeLayout;

    @Bind(R.id.base_title_tv)
    TextView baseTitleTv;
    @Bind(R.id.base_title_back_tv)
    TextView baseTitleBackTv;

    private Activity activity;
    /**
     * Told of each parsed cart count; while it is null, only the title is updated.
     */
    private ACT_Main.CartNumChangeInterface changeInterface;
    private int shopId = 0;
    private int cartNum = 0;
    /**
     * Last count seen; a parsed count that differs from it reloads the page. Because it starts at
     * 0, a first count of 0 causes no reload.
     */
    private int lastNum = 0;
    public void setChangeInterface(ACT_Main.CartNumChangeInterface changeInterface) {
        this.changeInterface = changeInterface;
    }

    private WebViewUtils webViewUtils = null;

    public static CartFragment getInstance() {
        Bundle args = new Bundle();
        CartFragment fragment = new CartFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 缓存的根视图，仅在第一次创建时初始化。
     */
    private View view = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The activity is taken from the base class field before super.onCreate runs; it is later
        // used for the network check, the web view's context and URL handling.
        activity = mMainActivity;
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The root is inflated once and reused, so binding and web view setup run only on the
        // first call for this instance.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_cart, container, false);
            ButterKnife.bind(this, view);

            setWebView();

        }

        return view;
    }

    /**
     * Loads the cart page for the stored shop id. When offline, a bundled error page is shown
     * instead. While shopId is 0, nothing is loaded.
     */
    public void getData() {
        // The shop id is reread from preferences on every call, so a changed shop is picked up by
        // the next load.
        shopId = YJPreference.getInstance().getShopId();
        if (!CommonTools.isNetworkConnected(activity)) {

            if (ptr_webview != null) {
                //当网络错误的时候
                ptr_webview.loadUrl("file:///android_asset/error/networkerror.html");
            }
        } else {
            if (shopId != 0) {
                // With shopId 12 this ends in cart.xhtml?appCont=2&shopId=12.
                String url = URIConstants.BUYERS+"cart.xhtml?appCont=2&shopId="+shopId;

                // Method 0 rewrites the scheme to https and any other value rewrites it to http;
                // replace leaves the URL unchanged when it already has the target scheme.
                if (YJPreference.getInstance().getNetworkMethod() == 0) {
                    //http网络转https
                    url = url.replace("http://", "https://");
                    KLog.i("购物车当前网络getNetworkMethod="+ YJPreference.getInstance().getNetworkMethod()+"--->"+url);
                } else {
                    //https转http
                    url = url.replace("https://", "http://");
                    KLog.i("购物车当前网络getNetworkMethod="+ YJPreference.getInstance().getNetworkMethod()+"--->"+url);
                }

                if (!TextUtils.isEmpty(url)&&ptr_webview != null) {
                    ptr_webview.loadUrl(url);
                }
            }
        }
    }

    public void setWebViewUrl() {
        getCartNum();
    }


    private void setWebView() {

        if (webViewUtils == null) {
            webViewUtils = new WebViewUtils();
        }
        // It is built on the application context and added to the bound container, so
        // relativeLayout must already be bound; getData then starts the first load.
        ptr_webview = new PullToRefreshWebView(activity.getApplicationContext(), null);
        ptr_webview.setWebviewLinener(this);
        relativeLayout.addView(ptr_webview);
        getData();
    }

    /**
     * 标题 加数量
     *
     * @param cartNum
     */
    private void setTitle(int cartNum) {
        // For a count of 3 the title is the tab name followed by (3); zero or a negative count
        // shows the plain name.
        if (cartNum > 0) {
            baseTitleTv.setText(getResources().getString(R.string.tab_cart) + "(" + cartNum + ")");
        } else {
            baseTitleTv.setText(getResources().getString(R.string.tab_cart));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getCartNum();
        price();
        baseTitleBackTv.setVisibility(View.INVISIBLE);
        // Resets the title to the plain name; the count comes back after the next cart URL is
        // handled.
        baseTitleTv.setText(getResources().getString(R.string.tab_cart));
        ptr_webview.setonResume();
        ptr_webview.setresumeTimers();
    }

    @Override
    public void onPause() {
        super.onPause();
        ptr_webview.setonPause();
        ptr_webview.setpauseTimers();
    }


    public void getCartNum() {
        if (ptr_webview != null) {
            // Runs getCartCount in the loaded page; nothing happens before the web view exists.
            ptr_webview.loadUrl("javascript:getCartCount()");
        }

    }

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
    public void onDetach() {
        // Views are unbound before the web view is cleared.
        ButterKnife.unbind(this);

        //释放所有的webview 资源
        releaseWebViews();

        super.onDetach();
    }

    private void releaseWebViews() {
        if (ptr_webview != null) {
            ptr_webview.setClear();
        }
    }


    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        KLog.e("url=" + url);
        String str;
        boolean isJump = false;
        str = url.substring(url.indexOf("?") + 1);
        if (url.contains("yunji://cart?num=")) {
            str = str.substring(str.indexOf("=") + 1);
            try {
                cartNum = Integer.parseInt(str);
                if (lastNum != cartNum) {
                    view.reload();
                    lastNum = cartNum;
                }
            } catch (NumberFormatException e) {
                // On a bad number, cartNum keeps its previous value, and that value is still shown
                // and reported below.
                e.printStackTrace();
            }
            setTitle(cartNum);
            if (changeInterface != null) {
                changeInterface.onCartNumChange(cartNum);
            }
            // Cart count URLs are always reported as handled; for other URLs the result comes from
            // parsingUrl.
            isJump = true;
        } else {
            isJump = webViewUtils.parsingUrl(activity, view, url);
        }
        return isJump;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Every finished page load, including the reload triggered by a count change, runs the
        // count and price scripts again.
        getCartNum();
        price();
    }

}

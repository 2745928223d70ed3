package com.jaldanor.yunji.double12_web;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.jaldanor.yunji.activity.webview.ACT_CommonWebView;
import com.jaldanor.yunji.activity.webview.WebViewUtils;
import com.jaldanor.yunji.common.URIConstants;
import com.jaldanor.yunji.common.YJPreference;
import com.jaldanor.yunji.entity.ItemBo;
import com.jaldanor.yunji.entity.ShareBo;
import com.jaldanor.yunji.utils.KLog;

/**
 * 双12的工具类
 */

public class YJDoubleTwoUtil {


    public static final String SUBSCRIPTION = "subscription";
    public static final String SUBJECT = "subject";
    private Activity activity;
    private YJFilterUrl filterUrl;
    private YJReportFilterUrl yjReportFilterUrl;
    /**
     * 分享消息
     */
    public static final String SHARE_SHAREMSG = "shareMsg";
    public static final String DOUBLETWELVE_BASE = "yunji://doubleTwelve";
    public static  String double12Url = "http://www.promo.example/specialbuyer/doubleTwelvePage.xhtml?";
    /**
     * Static, so one value is shared by every instance and screen. It is null until a subscription
     * or subject link is parsed or setLast_page_id is called.
     */
    private static String last_page_id;
    public static final String LAST_PAGE_MAIN = "20001";
    public static final String LAST_PAGE_ITEMDETAILS = "20019";
    public static final String LAST_PAGE_SUBJECT = "20021";
    public static final String LAST_PAGE_BUYER = "29002";
    public static final String LAST_PAGE_SUBSCRIBE = "29001";


    public interface YJFilterUrl {
        void filterUrl(String url);

        void shareParam(String url, ShareBo info);

        void shareItemBo(String url, ItemBo bo);
    }


    public interface YJReportFilterUrl{
        void yjReportFilter(String url);
    }



    /**
     * An empty or null appCont falls back to 2. For example, "0" yields double12Url followed by
     * appCont=0&shopId= and the stored shop id.
     */
    public static String getDouble12Url(String appCont){
        return TextUtils.isEmpty(appCont) ? double12Url+"appCont="+"2"+"&shopId="+ YJPreference.getInstance().getShopId() : double12Url+"appCont="+appCont+"&shopId="+ YJPreference.getInstance().getShopId();
    }

    public static String getLast_page_id() {
        return last_page_id;
    }

    public static void setLast_page_id(String last_page_id) {
        YJDoubleTwoUtil.last_page_id = last_page_id;
    }

    /**
     * Without the report listener, parseDoubleTwelveUrl skips reporting.
     */
    public YJDoubleTwoUtil(Activity activity, YJFilterUrl filterUrl) {
        this.activity = activity;
        this.filterUrl = filterUrl;
    }

    public YJDoubleTwoUtil(Activity activity, YJFilterUrl filterUrl,YJReportFilterUrl yjReportFilterUrl) {
        this(activity, filterUrl);
        this.yjReportFilterUrl = yjReportFilterUrl;
    }

    /**
     * 解析双12协议链接
     *
     * @param url
     */
    public void parseDoubleTwelveUrl(String url) {
        KLog.i("parseDoubleTwelveUrl=" + url);
        try {
            // Listeners run before the scheme check, so they also see links that are not
            // doubleTwelve ones. Any exception in this method is caught and printed.
            if (filterUrl != null) {
                filterUrl.filterUrl(url);
            }

            if (yjReportFilterUrl != null){
                yjReportFilterUrl.yjReportFilter(url);
            }

            if (url.startsWith(DOUBLETWELVE_BASE)) {
                Uri uri = Uri.parse(url);
                // substring(1) drops the leading slash, and matching ignores case, so /ShareMsg
                // and /shareMsg both take the first branch.
                String path = uri.getPath().substring(1, uri.getPath().length());
                if (path.equalsIgnoreCase(SHARE_SHAREMSG)) {
                    String content = uri.getQueryParameter("content");
                    String title = uri.getQueryParameter("title");
                    String imgurl = uri.getQueryParameter("imgUrl");
                    ShareBo shareInfo = new ShareBo();
                    shareInfo.setImg(imgurl);
                    shareInfo.setTitle(title);
                    shareInfo.setDesc(content);
                    // No URL is set on this ShareBo; the activity's shareParam sets one.
                    shareInfo.setMustContent(false);
                    if (filterUrl != null) {
                        filterUrl.shareParam(path, shareInfo);
                    }
                }else if (path.equalsIgnoreCase(SUBSCRIPTION)){
                    String dinyuehaourl = uri.getQueryParameter("url");
                    ACT_CommonWebView.launch(activity,dinyuehaourl);
                    setLast_page_id(LAST_PAGE_SUBSCRIBE);
                }else if (path.equalsIgnoreCase(SUBJECT)){

                    setLast_page_id(LAST_PAGE_SUBJECT);
                    String subjectId = uri.getQueryParameter("subjectId");
                    String title = uri.getQueryParameter("title");
                    String imgurl = uri.getQueryParameter("imgUrl");


                    // For example, subjectId 7 gives URIConstants.BUYERS followed by
                    // subject/index/7.
                    String subjectUrl = URIConstants.BUYERS + "subject/index/" + subjectId;//主题商品列表的URL
                    ShareBo shareBo = new ShareBo();
                    shareBo.setTitle(title);
                    shareBo.setImg(imgurl);

                    String subUrl = WebViewUtils.addShopId(subjectUrl);

                    // The shop id is appended with & if the URL already has a query and with ?
                    // otherwise, unless shopId= is already present. For example, subject/index/7
                    // becomes subject/index/7?shopId= followed by the stored id.
                    String shareUrl = subjectUrl;
                    // 这边分享url需要添加shopId
                    if (shareUrl.indexOf("?") != -1) {
                        if (!shareUrl.contains("shopId=")) {
                            shareUrl += "&shopId="
                                    + YJPreference.getInstance().getShopId();
                        }
                    } else {
                        if (!shareUrl.contains("shopId=")) {
                            shareUrl += "?shopId="
                                    + YJPreference.getInstance().getShopId();
                        }
                    }
                    shareBo.setUrl(shareUrl);
                    // The launched URL keeps its scheme when it starts with BUYERS; otherwise
                    // every http: in it becomes https:, since String.replace swaps all
                    // occurrences.
                    subUrl = subUrl.startsWith(URIConstants.BUYERS) ? subUrl
                            : subUrl
                            .replace("http:", "https:");
                    ACT_CommonWebView.launch(activity,subUrl,1,shareBo);

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

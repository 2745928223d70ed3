/*
 * Routes app links made of DOUBLEEVELEN_BASE plus an action name. parseDoubleElevenUrl first hands
 * each incoming URL to the optional listeners. For links under the base, it then picks a branch by
 * the path's action. Navigation actions build a web address, mostly passed through addMustParam to
 * carry shopId and appCont, and open it in a web view activity. Share actions pack query
 * parameters into a ShareBo or ItemBo and return them through YJFilterUrl. Any exception is caught
 * and printed, so a malformed link stops at the failing step.
 */
package com.jaldanor.yunji.double11_web;

import android.app.Activity;
import android.net.Uri;

import com.jaldanor.yunji.activity.webview.ACT_CommonWebView;
import com.jaldanor.yunji.activity.webview.WebViewUtils;
import com.jaldanor.yunji.common.URIConstants;
import com.jaldanor.yunji.common.YJPreference;
import com.jaldanor.yunji.entity.ItemBo;
import com.jaldanor.yunji.entity.ShareBo;
import com.jaldanor.yunji.utils.KLog;

public class YJDoubleEleven {
    /**
     * Launch context for every web view this class opens.
     */
    private Activity activity;
    /**
     * May be null; share actions then still build their objects but deliver them nowhere.
     */
    private YJFilterUrl filterUrl;
    private YJReportFilterUrl yjReportFilterUrl;

    /**
     * Receives share data tagged with the matched action name, plus every raw URL passed to
     * parseDoubleElevenUrl.
     */
    public interface YJFilterUrl{
        void shareParam(String action, ShareBo shareBo);
        void shareItemBo(String action, ItemBo itemBo);

        void filterUrl(String url);

    }
    /**
     * Optional second observer that is only told about raw URLs, never about share data.
     */
    public interface YJReportFilterUrl{
        void filterUrl(String url);

    }

    /***
     * 主链接
     */
    public static String doubleElevenMainUrl = "http://www.mall-host.example/specialbuyer/static/render/double11/double11.html";
    public static final String DOUBLEEVELEN_BASE = "yunji://doubleEleven/";
    public static final String NEXT_GODOUBLEELEVENMAIN = "goDoubleElevenMain";
    public static final String NEXT_SUBJECT = "subject";
    public static final String SHARE_GAMESHARE = "gameShare";
    public static final String NEXT_GOGAME = "goGame";
    public static final String SHARE_SHAREMSG = "shareMsg";
    public static final String SHARE_ITEMSHARE = "itemShare";
    public static final String NEXT_ITEMDEAIL = "itemDetail";
    public static final String NEXT_REDBOX = "redBox";




    /**
     * The stored main URL has no '?', so the result is that URL plus "?shopId=<shop
     * id>&appCont=2".
     */
    public static String getDoubleElevenMainUrl() {
        return addMustParam(doubleElevenMainUrl);
    }

    private static String sIconDouble = "http://static.mall-host.example/html/double11/img/icon_doubleelven_banner.jpg";

    /**
     * The value goes in as the t query parameter, for example 5 gives "...banner.jpg?t=5", so
     * different values produce distinct image URLs.
     */
    public static String getDoubleBannerIcon(long isDoubleEleven){
        return sIconDouble + "?t="+  isDoubleEleven;
    }

    public YJDoubleEleven(Activity activity, YJFilterUrl filterUrl) {
        this.activity = activity;
        this.filterUrl = filterUrl;
    }

    public YJDoubleEleven(Activity activity, YJFilterUrl filterUrl, YJReportFilterUrl yjReportFilterUrl) {
        this(activity, filterUrl);
        this.yjReportFilterUrl = yjReportFilterUrl;
    }

    /***
     * 双11 链接解析
     * yunji://doubleEleven/{action}
     * @param url
     */
    public void parseDoubleElevenUrl(String url) {
        KLog.i("parseDoubleElevenUrl=" + url);
        try {
            // Both listeners are notified before the scheme check, so they also see URLs that
            // match no double-eleven action.
            if(filterUrl!= null){
                filterUrl.filterUrl(url);
            }
            if(yjReportFilterUrl!= null){
                yjReportFilterUrl.filterUrl(url);
            }

            if(url.startsWith(DOUBLEEVELEN_BASE)){
                Uri uri = Uri.parse(url);
                String path = uri.getPath().substring(1, uri.getPath().length());

                if(path.equalsIgnoreCase(NEXT_GODOUBLEELEVENMAIN)){
                    ACT_DoubleWebview.newWebLaunch(activity, getDoubleElevenMainUrl());
                }else if(path.equalsIgnoreCase(NEXT_GOGAME)){
                    String gurl = "http://www.mall-host.example/specialbuyer/specialGame/shareGame.json";
                    ACT_DoubleWebview.newWebLaunch(activity, addMustParam(gurl));
                }else if(path.equalsIgnoreCase(NEXT_ITEMDEAIL)){
                    // parseInt throws if itemId is absent or not numeric; the catch below then
                    // prevents any launch.
                    int itemId=Integer.parseInt(uri.getQueryParameter("itemId"));
                    String detailUrl = URIConstants.BUYERS + "itemdetail.xhtml?appCont=2&shopId="+ YJPreference.getInstance().getShopId() +"&itemId=" + itemId;
                    ACT_CommonWebView.launch(activity, detailUrl, itemId);
                }else if(path.equalsIgnoreCase(NEXT_REDBOX)){
                    String timesId=  uri.getQueryParameter("timesId");
                    String redBoxUrl = "http://www.mall-host.example/specialbuyer/goRedBox.xhtml?timesId="+timesId;
                    ACT_DoubleWebview.newWebLaunch(activity, addMustParam(redBoxUrl));
                }else if(path.equalsIgnoreCase(NEXT_SUBJECT) ){
                    String subjectId = uri.getQueryParameter("subjectId");
                    String title = uri.getQueryParameter("title");
                    String imgurl = uri.getQueryParameter("imgUrl");
                    {
                        String subjectUrl = URIConstants.BUYERS+ "subject/index/" + subjectId;
                        ShareBo shareBo = new ShareBo();
                        shareBo.setTitle(title);
                        shareBo.setImg(imgurl);
                        // pageUrl gets the shop id through WebViewUtils. shareUrl gets it here,
                        // joined with '?' or '&' depending on whether the address already has a
                        // query.
                        String pageUrl = WebViewUtils.addShopId(subjectUrl);
                        String shareUrl = subjectUrl;
                        if(shareUrl.indexOf("?") !=-1){
                            if(!shareUrl.contains("shopId=")) shareUrl += "&shopId="+ YJPreference.getInstance().getShopId();
                        }else {
                            if(!shareUrl.contains("shopId=")) shareUrl +="?shopId="+ YJPreference.getInstance().getShopId();
                        }
                        shareBo.setUrl(shareUrl);
                        // Pages outside the BUYERS prefix are switched from http to https; pages
                        // under it keep their scheme.
                        if(!pageUrl.startsWith(URIConstants.BUYERS)) pageUrl = pageUrl.replace("http:", "https:");
                        // The ShareBo is passed with the page so the opened web view has title,
                        // image and link for sharing.
                        ACT_CommonWebView.launch(activity, pageUrl, 1,shareBo );
                    }
                }else if(path.equalsIgnoreCase(SHARE_GAMESHARE)){
                    String content = uri.getQueryParameter("content");
                    String title = uri.getQueryParameter("title");
                    String imgurl = uri.getQueryParameter("icon");
                    // Built directly with appCont=0 rather than through addMustParam, so it
                    // differs from the goGame branch, which opens the same address with appCont=2.
                    String gurl = "http://www.mall-host.example/specialbuyer/specialGame/shareGame.json?appCont=0&shopId="+ YJPreference.getInstance().getShopId();
                    ShareBo shareInfo = new ShareBo();
                    shareInfo.setImg(imgurl);
                    shareInfo.setTitle(title);
                    shareInfo.setDesc(content);
                    shareInfo.setUrl(gurl);
                    shareInfo.setMustContent(false);
                    if(filterUrl!= null){
                        filterUrl.shareParam(path, shareInfo);
                    }

                }else if(path.equalsIgnoreCase(SHARE_SHAREMSG)){
                    // Unlike gameShare, this ShareBo gets no URL; only content, title and image
                    // come from the link.
                    String content = uri.getQueryParameter("content");
                    String title = uri.getQueryParameter("title");
                    String imgurl = uri.getQueryParameter("imgUrl");
                    ShareBo shareInfo = new ShareBo();
                    shareInfo.setImg(imgurl);
                    shareInfo.setTitle(title);
                    shareInfo.setDesc(content);
                    shareInfo.setMustContent(false);
                    if(filterUrl!= null){
                        filterUrl.shareParam(path, shareInfo);
                    }

                }else if(path.equalsIgnoreCase(SHARE_ITEMSHARE)){
                    String itemId = uri.getQueryParameter("itemId");
                    String itemName = uri.getQueryParameter("itemName");
                    String imgurl = uri.getQueryParameter("imgUrl");
                    String itemPrice = uri.getQueryParameter("itemPrice");
                    uri.getQueryParameter("profitMoney");
                    String qrCode = uri.getQueryParameter("qrCode");
                    // The small image holds imgUrl, while the main image slot holds the qrCode
                    // value.
                    ItemBo shareInfo = new ItemBo();
                    shareInfo.setItemImgSmall(imgurl);
                    shareInfo.setItemImg(qrCode);
                    shareInfo.setItemId(Integer.parseInt(itemId));
                    shareInfo.setItemName(itemName);
                    // Either parse failing, for itemId or itemPrice, skips the shareItemBo
                    // callback.
                    shareInfo.setItemPrice(Double.parseDouble(itemPrice));
                    if(filterUrl!= null){
                        filterUrl.shareItemBo(path, shareInfo);
                    }
                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /***
     * 加上必要的字段
     * @param url
     * @return
     */
    public static String addMustParam(String url){
        // Only the exact substrings are checked. "a?x=1&shopId=7" becomes
        // "a?x=1&shopId=7&appCont=2", and a URL containing appCont=0 still gets "&appCont=2"
        // appended.
        String tempUrl = url;
        // Without a query both parameters are added, starting with '?'. With a query each one is
        // appended with '&' only if its text is not already present.
        if(!url.contains("?")){
            tempUrl +="?shopId="+YJPreference.getInstance().getShopId()+"&appCont=2";
        }else {
            if(!url.contains("shopId=")) tempUrl +="&shopId="+YJPreference.getInstance().getShopId();
            if(!url.contains("appCont=2")) tempUrl +="&appCont=2";
        }

        return tempUrl;
    }



}

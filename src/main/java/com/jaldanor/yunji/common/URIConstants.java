/*
 * Builds the app's network addresses from fixed base URLs, static icon and page URLs, and static
 * methods that join a base with an endpoint path and query parameters. Most endpoint methods
 * append a path to BASEURL. Paged methods add pageIndex and a page size taken from NOMAL_PAGESIZE
 * or SPECIAL_PAGESIZE. keepHttpChange reads the scheme choice stored by YJPreference and rewrites
 * a URL to match it, so YJPreference must be initialised before that call. Permission request
 * codes and third-party keys are kept here as plain constants too.
 */
package com.jaldanor.yunji.common;

import android.os.Environment;

/**
 * 路径常量
 */
public class URIConstants {

    /**
     * Base for nearly every endpoint method below. It ends with a slash, so the paths appended to
     * it start without one.
     */
    public static final String BASEURL = "http://vipapp.buyer-mall.example/yunjiapp4buyer/app4buyer/";


    /**
     * Tab icon addresses, reached only through getTabIconUrl, which adds a version query to them.
     */
    private static final String HOMEURL = "http://static.buyer-mall.example/app/icon/isActivity/home.png";
    private static final String SHOPKEEPERURL = "http://static.buyer-mall.example/app/icon/isActivity/shopkeeper.png";
    private static final String FOUNDURL = "http://static.buyer-mall.example/app/icon/isActivity/found.png";
    private static final String CARTURL = "http://static.buyer-mall.example/app/icon/isActivity/cart.png";
    private static final String MINEURL = "http://static.buyer-mall.example/app/icon/isActivity/mine.png";

    /**
     * Sent as the version parameter by getFind.
     */
    public static final int VERSION_APP = 4;
    /**
     * The timestamp query in these three URLs is computed once, when the class is initialised, so
     * they stay the same for the life of the process; getHelpUrl builds a fresh timestamp on each
     * call instead.
     */
    public static final String UPDATE_VERSION = "http://static.buyer-mall.example/apk/app4buyer_update.xml?t=" + System.currentTimeMillis();
    public static final String USER_SERVICE_URL = "http://static.buyer-mall.example/html/agreement-appbuyer/agreement.html?t=" + System.currentTimeMillis();
    public static final String ABOUT = "http://static.buyer-mall.example/html/appAbout/about_app4buyer.html?t=" + System.currentTimeMillis();

    /**
     * SHOPURL is built from this http constant, not from BUYERS, so the scheme switches applied to
     * BUYERS never reach it.
     */
    public static final String BUYER = "http://m.buyer-mall.example/jaldanor/";

    //   小窗口拨号权限申请
    public static final int CALL_PRIVILEGED_REQUEST_CODE = 1001;
    //   定位权限申请
    public static final int CALL_LOCATION_CODE = 1003;
    //    短信权限申请
    public static final int CALL_MSG_CODE = 1004;

    //    存储卡权限申请
    public static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 1000;
    // 双11地址
    public static final String BASE_DOUBLEELEVEN = "http://www.festival-sale.example/";
    //团购
    public static final String SPELL_GROUP = "http://p.buyer-mall.example/yunjigroup/";
    public static final String BASE_REPORT_URL = "http://data.buyer-mall.example/yunjidata/";
    public static final String TA_APPKEY = "YOUR_TALKINGDATA_APP_KEY";//TalkingDataKey
    public static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * Resolved once at class initialisation from the external storage root, with /DCIM/Jaldanor
     * appended.
     */
    public static final String PIC_STORAGE_DIR = Environment.getExternalStorageDirectory() + "/DCIM/Jaldanor";

    /**
     * Not final: changeToHttps and changeToHttp rewrite its scheme in place, and every reader of
     * the field sees the change.
     */
    public static String BUYERS = "https://m.buyer-mall.example/jaldanor/";

    //    分享地址
    public static String SHOPURL = BUYER + "getshop.xhtml?shopId=";

    /**
     * Page size for most paged lists; SPECIAL_PAGESIZE is used only by getFind.
     */
    public static final int NOMAL_PAGESIZE = 10;
    public static final int SPECIAL_PAGESIZE = 5;

    /**
     * Computed on every call, so each call carries the current time as t and yields a different
     * URL.
     */
    public static String getHelpUrl() {
        return "http://static.buyer-mall.example/dev/html/coupon/coupon-index.html?t=" + System.currentTimeMillis();
    }

    public static String getYunbiInfo() {
        return BASEURL + "queryLapseCoupon.json";
    }

    public static String getYunBiList() {
        return BASEURL + "querySelectStatus.json";
    }

    public static String keepHttpChange(String url) {
        if (!url.startsWith(BASE_DOUBLEELEVEN)) {
            String Http = "http://";
            String Https = "https://";
            // YJPreference.init must have run before this call, because getNetworkMethod reads the
            // preference file that init opens.
            if (YJPreference.getInstance().getNetworkMethod() == 0) {
                // The startsWith check skips the replace when the URL already has the wanted
                // scheme.
                if (!url.startsWith(Https)) {
                    url = url.replace(Http, Https);
                }
            } else {
                if (!url.startsWith(Http)) {
                    url = url.replace(Https, Http);
                }
            }
        }
        return url;
    }

    public static String getElevenBarUrl(long version) {
        return "http://static.buyer-mall.example/html/double11/img/eleven.jpg?t=" + version;
    }

    public static String getdoubleTwelveBarUrl(long version){
        return "http://static.buyer-mall.example/app/icon/double12/android/double12banner4buyer.png?t=" + version;
    }

    /**
     * Maps tab index 0 to 4 to the home, shopkeeper, found, cart and mine icons, followed by "?t="
     * and the version. For example, index 3 with version 12 gives CARTURL + "?t=12". Any other
     * index matches no case and returns an empty string. A new version value yields a new URL.
     */
    public static String getTabIconUrl(int index, long version) {
        StringBuffer buffer = new StringBuffer();
        switch (index) {
            case 0:
                buffer.append(HOMEURL).append("?t=" + version);
                break;
            case 1:
                buffer.append(SHOPKEEPERURL).append("?t=" + version);
                break;
            case 2:
                buffer.append(FOUNDURL).append("?t=" + version);
                break;
            case 3:
                buffer.append(CARTURL).append("?t=" + version);
                break;
            case 4:
                buffer.append(MINEURL).append("?t=" + version);
                break;
        }
        return buffer.toString();
    }

    /**
     * Switches the shared static BUYERS to https. It needs an instance only to be called, and
     * every reader of BUYERS sees the result. Nothing changes when BUYERS already starts with
     * https.
     */
    public void changeToHttps() {
        String Http = "http://";
        String Https = "https://";
        if (!BUYERS.startsWith(Https)) {
            BUYERS = BUYERS.replace(Http, Https);
        }
    }

    /**
     * Reverse of changeToHttps: it turns an https BUYERS back to http and leaves an http one as it
     * is.
     */
    public void changeToHttp() {
        String Http = "http://";
        String Https = "https://";
        if (!BUYERS.startsWith(Http)) {
            BUYERS = BUYERS.replace(Https, Http);
        }
    }

    /* 获取个人中心主界面信息*/
    public static String getMainInfo() {
        return BASEURL + "buyerCenterOrder.json";
    }

    /*  发送验证码*/
    public static String sendCode(String phone) {
        // The phone number is appended as given, as the only query parameter.
        return BASEURL + "generateSmsCode.json?phone=" + phone;
    }

    /* 校验验证码*/
    public static String checkCode() {
        return BASEURL + "verifySmsCode.json";
    }

    /* 切换邀请码*/
    public static String changeShopCode() {
        return BASEURL + "changeShopCode.json";
    }

    /* 手机登录*/
    public static String userLogin() {
        return BASEURL + "weixin/verifyByPhone.json";
    }

    //手机登录绑定微信验证码
    public static String phoneLoginBindWx() {
        return BASEURL + "weixin/bindindWeixinByPhone.json";
    }

    //手机绑定微信之后绑定商铺的接口
    public static String phoneBindWXToShop() {
        return BASEURL + "weixin/registerByPhone.json";
    }

    //获取用户的信息
    public static String getCurrentConsumer() {
        return BASEURL + "getCurrentConsumer.json";
    }

    // 推荐商铺
    public static String getRecommendShop() {
        return BASEURL + "getRecommendShop.json";

    }

    /*微信授权*/
    public static String wXLogin() {
        return BASEURL + "weixin/verifyByWeixin.json";
    }

    // 检测微信授权并获取手机号码
    public static String checkWeixinStatus() {
        return BASEURL + "weixin/checkWeixinStatus.json";
    }

    /* 绑定微信(首次)*/
    public static String bindWx() {
        return BASEURL + "weixin/bindingForSetup.json";
    }

    // 换绑
    public static String changebindWx() {
        return BASEURL + "weixin/changeBindWeixin.json";

    }


    /*微信查询手机号码*/
    public static String wXBindingPhone() {
        return BASEURL + "weixin/verifyPhoneByWeixin.json";
    }

    /* 手机号注册或绑定*/
    public static String phoneBindingWX() {
        return BASEURL + "weixin/binding.json";
    }

    /*微信授权注册并绑定手机号码*/
    public static String wXBindingRegisterPhone() {
        return BASEURL + "weixin/registerPhoneByWeixin.json";
    }

    /**
     * For example, orderId "A1" with status 1 gives BASEURL +
     * "wxpay/payDone.json?orderId=A1&status=1".
     */
    public static String getPayResultInfo(String orderId, int status) {
        return BASEURL + "wxpay/payDone.json?orderId=" + orderId + "&status=" + status;
    }

    public static String getBindingShopInfo() {
        return BASEURL + "getShopInfo.json";
    }

    public static String getShopBrandBo() {
        return BASEURL + "getshopbrands.json";
    }

    public static String getShopItems() {
        return BASEURL + "getshopitems.json";
    }


    public static String getCheckShopInfo() {
        return BASEURL + "checkShopInfoV2.json";
    }

    public static String checkTicket() {
        return BASEURL + "checkTicket.json";
    }

    public static String loginOut() {
        return BASEURL + "userLogOut.json";
    }

    /**
     * For example, getFind(2) gives
     * "...item/getDiscoverList.json?pageIndex=2&pageSize=5&version=4". It is the only list that
     * uses the smaller page size and sends the app version.
     */
    public static String getFind(int pageIndex) {
        return BASEURL + "item/getDiscoverList.json?pageIndex=" + pageIndex + "&pageSize=" + SPECIAL_PAGESIZE+"&version="+VERSION_APP;
    }

    /**
     * Requests pages of NOMAL_PAGESIZE, which is 10; the other paged builders below do the same.
     */
    public static String getSpecailData(int pageIndex) {
        return BASEURL + "sale/saleHotItemList.json?pageIndex=" + pageIndex + "&pageSize=" + NOMAL_PAGESIZE;
    }

    public static String getItemProductUrl(int pageIndex, int categoryLevelId) {
        return BASEURL + "item/listItemByCategoryLevel.json?pageIndex=" + pageIndex + "&pageSize=" + NOMAL_PAGESIZE + "&categoryLevelId=" + categoryLevelId;
    }

    public static String getHomeTopData() {
        return BASEURL + "sale/getSaleHome.json";
    }

    public static String getSubjectListUrl(int pageIndex) {
        return BASEURL + "subject/getOnlineList.json?pageIndex=" + pageIndex + "&pageSize=" + NOMAL_PAGESIZE;
    }

    public static String getMessageListUrl(int pageIndex) {
        return BASEURL + "getOrderMessageList.json?pageIndex=" + pageIndex + "&pageSize=" + NOMAL_PAGESIZE;
    }

    public static String getMessageLastIdUrl() {
        return BASEURL + "getOrderMessageMax.json";
    }


    public static String getHomeCategoryUrl() {
        return BASEURL + "item/listCategoryLevel.json";
    }

    //   支付
    public static String getOrderInfo(String orderId, String paymentMode) {
        // Both the order id and the payment mode are sent as query parameters, in that order.
        return BASEURL + "queryByPayment.json?orderId=" + orderId + "&paymentMode=" + paymentMode;
    }

    public static String getWeiXinPayInfo(String orderId) {
        return BASEURL + "wxpay/dopay.json?orderId=" + orderId;

    }

    //     热搜
    public static String getHotSearchUrl() {
        return BASEURL + "item/getHotKey.json";
    }

    //     查询商品
    public static String geItemsSearchUrl(String searchContent, int pageIndex) {
        // The search text is the last parameter, after the paging values.
        return BASEURL + "item/searchItem.json?pageIndex=" + pageIndex + "&pageSize=" + NOMAL_PAGESIZE + "&name=" + searchContent;
    }

    //    查询品牌
    public static String getBrandsSearchUrl(String searchContent) {
        return BASEURL + "item/searchBrand.json?&name=" + searchContent;
    }

    public static String getItemData() {
        return BASEURL + "item/getItemBo.json";
    }


    //    report
    public static String getReportByJsonString() {
        // Built on BASE_REPORT_URL rather than BASEURL, and without the .json suffix the other
        // endpoints carry.
        return BASE_REPORT_URL + "data/reportByJsonString";
    }

}

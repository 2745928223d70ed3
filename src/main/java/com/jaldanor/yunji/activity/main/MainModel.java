/*
 * Wraps the server requests behind the main screen's tabs and pages. Most public methods build a
 * parameter map, send it with the stored Activity through the shared YJHttpHelper, and turn the
 * JSON reply into an entity that is passed to the caller's callback. Replies are read in three
 * ways: from the "data" field as a string, by converting BaseEntity.getData back to JSON and
 * parsing that again, or from the whole response object. Depending on the method, an error is
 * shown as a toast on the Activity, passed to the caller's onFailure, or both. YJPreference holds
 * the state these calls share: checkTicket clears login data when it fails, the category request
 * caches its raw JSON as a fallback, and the message request stores the latest ID.
 */
package com.jaldanor.yunji.activity.main;

import android.app.Activity;
import android.os.Handler;

import com.jaldanor.yunji.common.URIConstants;
import com.jaldanor.yunji.common.YJPreference;
import com.jaldanor.yunji.entity.AllBrandsResponse;
import com.jaldanor.yunji.entity.AllItemsResponse;
import com.jaldanor.yunji.entity.BaseEntity;
import com.jaldanor.yunji.entity.CategoryResponse;
import com.jaldanor.yunji.entity.FindResponse;
import com.jaldanor.yunji.entity.MineOrderEntity;
import com.jaldanor.yunji.entity.ShopBrandBo;
import com.jaldanor.yunji.entity.ShopInfoEntity;
import com.jaldanor.yunji.entity.ShopItems;
import com.jaldanor.yunji.entity.SpecialHomeResponse;
import com.jaldanor.yunji.entity.UserInfoEntity;
import com.jaldanor.yunji.listener.DataCallBack;
import com.jaldanor.yunji.network.LoadCallBack;
import com.jaldanor.yunji.network.LoadListCallBack;
import com.jaldanor.yunji.network.YJHttpHelper;
import com.jaldanor.yunji.utils.CommonTools;
import com.jaldanor.yunji.utils.GsonUtils;
import com.jaldanor.yunji.utils.KLog;
import com.jaldanor.yunji.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Main Model
 */
public class MainModel {
    /**
     * Used as the context for every request and for every error toast, so it must stay valid while
     * requests are still pending.
     */
    private Activity activity;
    /**
     * Taken once from YJHttpHelper.getInstance(), so every method in this class sends through the
     * same helper.
     */
    private YJHttpHelper helper;

    /**
     * Needs an Activity because each request and each toast in the callbacks below takes it as its
     * context.
     */
    public MainModel (Activity activity) {
        this.activity = activity;
        helper = YJHttpHelper.getInstance();
    }

    /**
     * 获取绑定的店铺信息
     */
    public void getBindingShopInfo (String shopId, final LoadListCallBack<ShopInfoEntity> callBack) {
        // The shop id is the only parameter; it is posted as a form field named shopId.
        Map<String, String> map = new HashMap<>();
        map.put("shopId", shopId);

        helper.post(activity, URIConstants.getBindingShopInfo(), map, new YJHttpHelper.HttpCallBack() {
            @Override
            public void onSuccess(JSONObject obj) {
                try {
                    // The reply is used only when it carries a "data" key; without one, the
                    // callback is never invoked and the caller receives nothing.
                    if (obj != null && obj.has("data")) {
                        String data = obj.getString("data");
                        // The "data" value is read as a string and parsed on its own, so
                        // ShopInfoEntity maps only the payload and not the outer envelope.
                        ShopInfoEntity infoEntity = GsonUtils.getInstance().fromJson(data, ShopInfoEntity.class);
                        if (callBack != null) {
                            callBack.onSuccess(infoEntity);
                        }
                    }
                } catch (Exception e) {e.printStackTrace();}
            }

            @Override
            public void onConnection() { }

            @Override
            public void onFailure(int errorCode, String msg) {
                // Failures are shown to the user as a toast and never reach the caller's callback.
                CommonTools.showToast(activity, msg);
            }
        });
    }

    /**
     * 获取当前买家是谁
     */
    public void getCurrentConsumer (final LoadListCallBack<UserInfoEntity> callBack) {
        // The map is empty; the server identifies the current buyer from the request alone.
        Map<String, String> map = new HashMap<>();

        helper.post(activity, URIConstants.getCurrentConsumer(), map, new YJHttpHelper.HttpCallBack() {
            @Override
            public void onSuccess(JSONObject obj) {
                KLog.i("获取当前买家信息", obj.toString());
                if (obj != null) {
                    try {
                        // This follows the same "data" string then Gson path as
                        // getBindingShopInfo, this time into UserInfoEntity.
                        if (obj.has("data")) {
                            String data = obj.getString("data");
                            UserInfoEntity infoEntity = GsonUtils.getInstance().fromJson(data, UserInfoEntity.class);
                            if (callBack != null) {
                                callBack.onSuccess(infoEntity);
                            }
                        }
                    }catch (Exception e) { e.printStackTrace(); }
                }
            }

            @Override
            public void onConnection() { }

            @Override
            public void onFailure(int errorCode, String msg) {
                CommonTools.showToast(activity, msg);
            }
        });
    }

    /**
     * 获取推荐店铺
     */
    public void getRecommendShop (final LoadListCallBack<ShopInfoEntity> callBack) {
        // The map is empty, and the response is unpacked from "data" exactly as in
        // getBindingShopInfo.
        Map<String, String> map = new HashMap<>();
        helper.post(activity, URIConstants.getRecommendShop(), map, new YJHttpHelper.HttpCallBack() {
            @Override
            public void onSuccess(JSONObject obj) {
                KLog.json("获取获取推荐店铺", obj.toString());
                if (obj != null) {
                    try {
                        if (obj.has("data")) {
                            String data = obj.getString("data");
                            ShopInfoEntity infoEntity = GsonUtils.getInstance().fromJson(data, ShopInfoEntity.class);
                            if (callBack != null) {
                                callBack.onSuccess(infoEntity);
                            }
                        }
                    }catch (Exception e) { e.printStackTrace(); }
                }
            }

            @Override
            public void onConnection() { }

            @Override
            public void onFailure(int errorCode, String msg) {
                // Error code 10678 is the only failure passed on to the caller, so the caller can
                // react to it; every other code becomes a toast only.
                if (errorCode == 10678) {
                    if (callBack != null) {
                        callBack.onFailure(errorCode, msg);
                    }
                } else {
                    CommonTools.showToast(activity, msg);
                }
            }
        });
    }

    /**
     * 取我的界面数据
     * @param callBack
     */
    public void getMineInfo (final LoadListCallBack<MineOrderEntity> callBack) {
        // This is a GET request without parameters, unlike the POST requests in the rest of this
        // class.
        helper.get(activity, URIConstants.getMainInfo(), new YJHttpHelper.HttpCallBack() {
            @Override
            public void onSuccess(JSONObject obj) {
                if (obj != null) {
                    // The whole reply is first parsed into BaseEntity, whose getData holds a
                    // generic object rather than a typed one.
                    BaseEntity entity = GsonUtils.getInstance().fromJson(obj.toString(), BaseEntity.class);
                    if (entity != null) {
                        // getData is written back to JSON and then parsed again as
                        // MineOrderEntity; this second step turns Gson's generic map into the
                        // typed entity.
                        String data = GsonUtils.getInstance().toJson(entity.getData());
                        MineOrderEntity orderEntity = GsonUtils.getInstance().fromJson(data, MineOrderEntity.class);
                        if(callBack!=null){
                            callBack.onSuccess(orderEntity);
                        }
                    }
                }
            }

            @Override
            public void onConnection() { }

            @Override
            public void onFailure(int errorCode, String msg) {
                // Here the caller's onFailure runs first and the toast is shown after it, so both
                // the screen and the user are told about the failure.
                if(callBack!=null){
                    callBack.onFailure(errorCode,msg);
                }
                CommonTools.showToast(activity, msg);
            }
        });
    }

    /**
     * 获取品牌信息
     */
    public void getShopBrandBo (String shopId, final LoadListCallBack<ShopBrandBo> callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("shopId", shopId);
        helper.post(activity, URIConstants.getShopBrandBo(), map, new YJHttpHelper.HttpCallBack() {
            @Override
            public void onSuccess(JSONObject obj) {
                if (obj != null) {
                    try {
                        // The entire response, not its "data" field, is parsed into ShopBrandBo,
                        // so that class must model the full envelope.
                        ShopBrandBo infoEntity = GsonUtils.getInstance().fromJson(obj.toString(), ShopBrandBo.class);
                        if (callBack != null) {
                            callBack.onSuccess(infoEntity);
                        }
                    }catch (Exception e) { e.printStackTrace(); }
                }
            }

            @Override
            public void onConnection() {

            }

            @Override
            public void onFailure(int errorCode, String msg) {
                // Only a toast is shown; the caller's callback is never told about the failure.
                CommonTools.showToast(activity, msg);
            }
        });
    }

    /**
     * 获取店铺商品
     * @param shopId
     * @param pageIndex
     * @param callBack
     */
    public void getShopitems (String shopId, String pageIndex, final LoadListCallBack<ShopItems> callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("shopId", shopId);
        // Pages hold a fixed 10 items; pageIndex arrives as a string and is posted unchanged.
        map.put("pageSize", "10");
        map.put("pageIndex", pageIndex);
        helper.post(activity, URIConstants.getShopItems(), map, new YJHttpHelper.HttpCallBack() {
            @Override
            public void onSuccess(JSONObject obj) {
                if (obj != null) {
                    try {
                        KLog.i(obj.toString());
                        // As with getShopBrandBo, the full response is parsed into ShopItems
                        // rather than its "data" field.
                        ShopItems infoEntity = GsonUtils.getInstance().fromJson(obj.toString(), ShopItems.class);
                        // The null check on the result means the caller's onSuccess never receives
                        // a null ShopItems.
                        if (callBack != null && infoEntity != null) {
                            callBack.onSuccess(infoEntity);
                        }
                    }catch (Exception e) { e.printStackTrace(); }
                }
            }

            // Timeout and failure reach the caller too, so it can ask for the page again.
            @Override
            public void onConnection() {
                if (callBack != null) {
                    callBack.onTimeOut();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                if (callBack != null) {
                    callBack.onFailure(errorCode, msg);
                }
                CommonTools.showToast(activity, msg);
            }
        });
    }
    /**
     * Validates the stored login ticket with a GET request and passes the raw JSONObject to the
     * caller without parsing it.
     */
    public void checkTicket(final LoadCallBack callBack){
        helper.get(activity, URIConstants.checkTicket(), new YJHttpHelper.HttpCallBack() {
            @Override
            public void onSuccess(JSONObject obj) {
                if(callBack!=null){
                    callBack.onSuccess(obj);
                }
            }

            @Override
            public void onConnection() {
                // On onConnection the stored login result and the WX tag are cleared before
                // onTimeOut is called, so the caller already sees the logged-out state.
                YJPreference.getInstance().clearLoginResult();
                YJPreference.getInstance().clearWXTag();
                if(callBack!=null){
                    callBack.onTimeOut();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                // A failure clears the same two preference entries as onConnection, then passes
                // the error code and message to the caller.
                YJPreference.getInstance().clearLoginResult();
                YJPreference.getInstance().clearWXTag();
                if(callBack!=null){
                    callBack.onFailure(errorCode,msg);
                }
            }
        });
    }

    /**
     * 加载发现Tab的数据
     * @param pageIndex
     * @param loadListCallBack
     */
    public void loadFindData(int pageIndex,final LoadListCallBack<FindResponse> loadListCallBack){
        Map<String,String> map=new HashMap<>();
        // The page index goes into the URL built by URIConstants.getFind, and the posted map stays
        // empty.
        helper.post(activity, URIConstants.getFind(pageIndex), map, new YJHttpHelper.HttpCallBack() {
            @Override
            public void onSuccess(JSONObject obj) {
                // GsonUtils.jsonToBean parses the whole reply. The result is handed to the caller
                // without a null check.
                FindResponse response=GsonUtils.jsonToBean(obj.toString(),FindResponse.class);
                if(loadListCallBack!=null){
                    loadListCallBack.onSuccess(response);
                }
            }

            @Override
            public void onConnection() {
                if(loadListCallBack!=null){
                    loadListCallBack.onTimeOut();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                // Failures here produce no toast; the caller alone decides how to show them.
                if(loadListCallBack!=null){
                    loadListCallBack.onFailure(errorCode,msg);
                }

            }
        });
    }

    /**
     *获取商品数据
     * @param pageIndex
     * @param categoryLevelId
     * @param loadListCallBack
     */
    public void loadItemsData(int pageIndex,int categoryLevelId, final LoadListCallBack<AllItemsResponse> loadListCallBack){
        // The page index and category id are encoded into the URL, and the shared request goes
        // through loadProductData.
        String url=URIConstants.getItemProductUrl(pageIndex,categoryLevelId);
        loadProductData(pageIndex,url,loadListCallBack);
    }

    /**
     * 商品搜索数据
     * @param seaContent
     * @param pageIndex
     * @param loadListCallBack
     */
    public void loadSearchItemsData(String seaContent,int pageIndex, final LoadListCallBack<AllItemsResponse> loadListCallBack){
        // The search text and page index are both built into the URL by
        // URIConstants.geItemsSearchUrl.
        String url=URIConstants.geItemsSearchUrl(seaContent,pageIndex);
        loadProductData(pageIndex,url,loadListCallBack);
    }

    /**
     * 加载闪购的商品数据
     * @param pageIndex
     * @param loadListCallBack
     */
    public void loadSpecialData(int pageIndex, final LoadListCallBack<AllItemsResponse> loadListCallBack) {
        // The URL for this list comes from URIConstants.getSpecailData; the request and the
        // parsing are shared with the other item lists.
        String url=URIConstants.getSpecailData(pageIndex);
        loadProductData(pageIndex,url,loadListCallBack);
    }
    /**
     * This is the shared POST used by the three item-list methods above. The URL passed in already
     * carries every parameter, so the map sent is empty, and the reply is parsed into
     * AllItemsResponse.
     */
    private void loadProductData(int pageIndex, String url, final LoadListCallBack<AllItemsResponse> loadListCallBack){
        Map<String,String> map=new HashMap<>();
        helper.post(activity, url, map, new YJHttpHelper.HttpCallBack() {
            @Override
            public void onSuccess(JSONObject obj) {
                AllItemsResponse response=GsonUtils.jsonToBean(obj.toString(),AllItemsResponse.class);
                if(loadListCallBack!=null){
                    loadListCallBack.onSuccess(response);
                }
            }

            @Override
            public void onConnection() {
                // onConnection is passed to the caller as onTimeOut, and failures pass on their
                // code and message unchanged, with no toast.
                if(loadListCallBack!=null){
                    loadListCallBack.onTimeOut();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                if(loadListCallBack!=null){
                    loadListCallBack.onFailure(errorCode,msg);
                }
            }
        });
    }

    /**
     * 品牌搜索数据
     * @param seaContent
     * @param loadListCallBack
     */
    public void loadSeachBrandData(String seaContent,final  LoadListCallBack<AllBrandsResponse> loadListCallBack){
        Map<String,String> map=new HashMap<>();
        // The search text is encoded only into the URL; the posted map is empty.
        helper.post(activity, URIConstants.getBrandsSearchUrl(seaContent), map, new YJHttpHelper.HttpCallBack() {
            @Override
            public void onSuccess(JSONObject obj) {
                // The whole reply is parsed into AllBrandsResponse and passed on, even if parsing
                // returned null.
                AllBrandsResponse response=GsonUtils.jsonToBean(obj.toString(),AllBrandsResponse.class);
                if(loadListCallBack!=null){
                    loadListCallBack.onSuccess(response);
                }
            }

            @Override
            public void onConnection() {
                if(loadListCallBack!=null){
                    loadListCallBack.onTimeOut();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                if(loadListCallBack!=null){
                    loadListCallBack.onFailure(errorCode,msg);
                }
            }
        });
    }

    /**
     * 获取首页数据
     */
    public void loadHomeTopData(final LoadListCallBack<SpecialHomeResponse> loadListCallBack){
        Map<String,String> map=new HashMap<String,String>();
        // This is a POST with an empty map to the home-page URL, and the reply is parsed whole
        // into SpecialHomeResponse.
        helper.post(activity, URIConstants.getHomeTopData(), map, new YJHttpHelper.HttpCallBack() {
            @Override
            public void onSuccess(JSONObject obj) {
                SpecialHomeResponse response=GsonUtils.jsonToBean(obj.toString(), SpecialHomeResponse.class);
                if(loadListCallBack!=null){
                    loadListCallBack.onSuccess(response);
                }
            }

            @Override
            public void onConnection() {
                if(loadListCallBack!=null){
                    loadListCallBack.onTimeOut();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                // Errors are forwarded without a toast, matching the other list loaders.
                if(loadListCallBack!=null){
                    loadListCallBack.onFailure(errorCode,msg);
                }
            }
        });
    }

    /**
     * 首页分类
     * 请求失败或超时时先回调本地缓存的Json
     * @param loadListCallBack
     */
    public void loadHomeCategoryData(final LoadListCallBack<CategoryResponse> loadListCallBack){
        Map<String,String> map=new HashMap<>();
        helper.post(activity, URIConstants.getHomeCategoryUrl(), map, new YJHttpHelper.HttpCallBack() {
            @Override
            public void onSuccess(JSONObject obj) {
                // The reply is parsed first and then its raw JSON is saved in YJPreference, so the
                // cache always holds the latest reply the server sent.
                CategoryResponse response=GsonUtils.jsonToBean(obj.toString(),CategoryResponse.class);
                YJPreference.getInstance().setCategoryGson(obj.toString());
                if(loadListCallBack!=null){
                    loadListCallBack.onSuccess(response);
                }
            }

            @Override
            public void onConnection() {
                // When a cache exists, the caller gets onSuccess with the cached categories and
                // then onTimeOut, so it must accept a success followed by a timeout; with an empty
                // cache, only onTimeOut arrives.
                if(loadListCallBack!=null){
                    String gson = YJPreference.getInstance().getCategoryGson();
                    if (!StringUtils.isEmpty(gson)) {
                        CategoryResponse response = GsonUtils.jsonToBean(gson,CategoryResponse.class);
                        loadListCallBack.onSuccess(response);
                    }
                    loadListCallBack.onTimeOut();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                if(loadListCallBack!=null){
                    // The failure path uses the same fallback order: cached data through onSuccess
                    // first, then onFailure with the server's code and message.
                    String gson = YJPreference.getInstance().getCategoryGson();
                    if (!StringUtils.isEmpty(gson)) {
                        CategoryResponse response = GsonUtils.jsonToBean(gson,CategoryResponse.class);
                        loadListCallBack.onSuccess(response);
                    }
                    loadListCallBack.onFailure(errorCode,msg);
                }
            }
        });
    }

    /**
     * 获取消息中心 最新的消息Id
     * @param callBack
     */
    public void loadLatestMessageId(final DataCallBack callBack) {
        // The posted map is empty; the reply carries the latest message ID in its data field.
        Map<String,String> map=new HashMap<>();
        helper.post(activity, URIConstants.getMessageLastIdUrl(), map, new YJHttpHelper.HttpCallBack() {
            @Override
            public void onSuccess(JSONObject obj) {
                KLog.json("获取最新消息ID",obj.toString());
                try{
                    // Parsing into BaseEntity leaves data as a plain Object, which Gson fills with
                    // a Double for a JSON number.
                    BaseEntity response=GsonUtils.jsonToBean(obj.toString(),BaseEntity.class);
                    // value stays 0 when data is null or not a number, so in those cases 0 is
                    // stored as the latest ID.
                    int value=0;
                    Object data=response.getData();
                    // The Double is unboxed and then cast to int, which truncates it; for example,
                    // data 57 arrives as 57.0 and is stored as 57.
                    if(data instanceof  Double)
                        value=(int)(double)((Double)response.getData());
                    // The ID is saved before onComplete, so the caller can read it from
                    // YJPreference as soon as it is notified. If parsing throws, nothing is saved
                    // and onComplete is not called.
                    YJPreference.getInstance().setMessageLatestID(value);
                    if(callBack!=null){
                        callBack.onComplete();
                    }
                }catch(Exception e){e.printStackTrace();}
            }

            @Override
            public void onConnection() {
                // onConnection and failures also end in onComplete with no error details, so the
                // caller continues either way; the stored ID is left unchanged.
                if(callBack!=null){
                    callBack.onComplete();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                if(callBack!=null){
                    callBack.onComplete();
                }
            }
        });
    }

    /**
     * The version file download is handed to the helper, and progress or the result reaches the
     * given Handler rather than a callback.
     */
    public void updateVersion(Handler handler) {
        helper.downVersionFile(URIConstants.UPDATE_VERSION, handler);
    }


}

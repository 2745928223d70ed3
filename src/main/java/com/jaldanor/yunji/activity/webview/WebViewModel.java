/*
 * Fetches one product's data over HTTP and hands the parsed ItemBo to a callback supplied by the
 * caller. The constructor keeps the activity, which serves both as the request context and as the
 * host for failure toasts, and it also keeps the shared YJHttpHelper instance.
 */
package com.jaldanor.yunji.activity.webview;

import android.app.Activity;

import com.jaldanor.yunji.common.URIConstants;
import com.jaldanor.yunji.entity.BaseEntity;
import com.jaldanor.yunji.entity.ItemBo;
import com.jaldanor.yunji.network.LoadListCallBack;
import com.jaldanor.yunji.network.YJHttpHelper;
import com.jaldanor.yunji.utils.CommonTools;
import com.jaldanor.yunji.utils.GsonUtils;
import com.jaldanor.yunji.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @className :WebViewModel
 * @package com.jaldanor.yunji.activity.webview
 */
public class WebViewModel {
    private Activity activity;
    private YJHttpHelper helper;

    public WebViewModel(Activity activity) {
        this.activity = activity;
        helper = YJHttpHelper.getInstance();
    }

    /**
     * 获取item_product数据
     *
     * @param itemId
     * @param activityId
     * @param callBack
     */
    public void getItemData(int itemId, int activityId, final LoadListCallBack<ItemBo> callBack) {
        // Both ids are sent as decimal strings, so itemId 15 becomes "15".
        Map<String, String> map = new HashMap<>();
        map.put("itemId", "" + itemId);
        map.put("limitActivityId", "" + activityId);
        helper.post(activity, URIConstants.getItemData(), map, new YJHttpHelper.HttpCallBack() {
            @Override
            public void onSuccess(JSONObject obj) {
                ItemBo bo = null;
                if (obj != null) {
                    BaseEntity baseEntity = GsonUtils.getInstance().fromJson(obj.toString(), BaseEntity.class);
                    if (baseEntity != null) {
                        // The data part is turned back into JSON and parsed again as ItemBo,
                        // whatever type BaseEntity stores it as.
                        String itemStr = GsonUtils.getInstance().toJson(baseEntity.getData());
                        if (!StringUtils.isEmpty(itemStr)) {
                            bo = GsonUtils.getInstance().fromJson(itemStr, ItemBo.class);
                        }
                    }
                }
                // The callback receives null when obj or the parsed envelope is null, or when the
                // data JSON is empty.
                if (callBack != null) {
                    callBack.onSuccess(bo);
                }
            }

            @Override
            public void onFailure(int error_code, String Msg) {
                // On failure only a toast with the server message is shown, and callBack is not
                // invoked.
                CommonTools.showToast(activity, Msg);
            }

            @Override
            public void onConnection() {
            }
        });
    }


}

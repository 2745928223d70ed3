/*
 * Static helpers that post form parameters through YJHttpHelper and hand results back through
 * callbacks. getData asks for one page of coin entries for a status and maps the response's totals
 * onto YunBiData. getCloundInfo requests one coin's detail and forwards the raw JSON to a
 * LoadFailureCallback. Both show the error message as a toast when a request fails.
 */
package com.jaldanor.yunji.activity.yunbi;

import android.app.Activity;

import com.jaldanor.yunji.common.URIConstants;
import com.jaldanor.yunji.entity.YunJiShareBo;
import com.jaldanor.yunji.network.LoadFailureCallback;
import com.jaldanor.yunji.network.YJHttpHelper;
import com.jaldanor.yunji.utils.CommonTools;
import com.jaldanor.yunji.utils.GsonUtils;
import com.jaldanor.yunji.utils.KLog;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class YunBiModel {
    /**
     * Receives a page plus totals. The three per-status counts are -1 when the response has no
     * per-status totals.
     */
    interface YunBiData {
        void dataCallBack(List<YunJiShareBo.DataBean> datas, int totalCount, int unusedCount, int noteffectCount, int expiredCount);
    }

    public static void getData(int status, final int pageIndex, final Activity activity, final YunBiData yunBiData) {
        KLog.a("status=" + status + "pageIndex=" + pageIndex);
        String url = URIConstants.getYunBiList();
        HashMap<String, String> map = new HashMap<>();
        map.put("status", String.valueOf(status));
        map.put("pageIndex", String.valueOf(pageIndex));
        // The page size is fixed by URIConstants, and pageIndex is the caller's counter, which
        // starts at 0 in the fragment.
        map.put("pageSize", String.valueOf(URIConstants.NOMAL_PAGESIZE));
        YJHttpHelper.getInstance().post(activity, url, map, new YJHttpHelper.HttpCallBack() {
            @Override
            public void onSuccess(JSONObject res) {
                KLog.json("云币", res.toString());
                // The body is parsed into YunJiShareBo before the totals are checked, and the page
                // list comes from its data field.
                YunJiShareBo yunJiShareBo = GsonUtils.getInstance().fromJson(String.valueOf(res), YunJiShareBo.class);
                // Per-status keys are prefixed with 0, 1 and -1, and the requested list's total is
                // read from the key named after status, so status 1 reads 1totalCount. If that key
                // is absent, getInt throws and the page is dropped.
                if (yunBiData != null && res.has("0totalCount") && res.has("1totalCount")&& res.has("-1totalCount")) {
                    try {
                        yunBiData.dataCallBack(yunJiShareBo.getData(),res.getInt(status + "totalCount"),res.getInt("0totalCount"), res.getInt("1totalCount"), res.getInt("-1totalCount"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (yunBiData != null && res.has("totalCount")) {
                    try {
                        yunBiData.dataCallBack(yunJiShareBo.getData(), res.getInt("totalCount"),-1, -1, -1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // No data callback is made on failure, so the fragment's page index stays where it
                // was.
                CommonTools.showToast(activity, errorMsg);
            }

            @Override
            public void onConnection() {

            }
        });

    }
    /**
     * 获取云币信息
     */
    public static void getCloundInfo(final Activity activity,int seqId,final LoadFailureCallback loadFailureCallback) {
        KLog.a("seqId=" + seqId);
        String url = URIConstants.getYunbiInfo();
        HashMap<String, String> map = new HashMap<>();
        // The coupon id is sent as seqId.
        map.put("seqId", String.valueOf(seqId));
        YJHttpHelper.getInstance().post(activity, url, map, new YJHttpHelper.HttpCallBack() {
            @Override
            public void onSuccess(JSONObject res) {
                KLog.i("获取到云币信息",res.toString());
                // The JSON is passed on unparsed, and the caller decides how to read it.
                if(res != null && loadFailureCallback != null){
                    loadFailureCallback.onSuccess(res);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                CommonTools.showToast(activity, errorMsg);
            }

            @Override
            public void onConnection() {

            }
        });

    }


}

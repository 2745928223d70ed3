/*
 * Wraps YJHttpHelper for the home screens. Each method posts an empty parameter map to a URL built
 * by URIConstants, parses the JSON reply with GsonUtils into a response type and forwards the
 * result to a LoadListCallBack. The helper's onConnection outcome reaches callers as onTimeOut,
 * and when the callback is null every outcome is ignored. For the two paged lists, the page index
 * travels in the URL rather than in the parameters.
 */
package com.jaldanor.yunji.activity.home;

import android.app.Activity;

import com.jaldanor.yunji.common.URIConstants;
import com.jaldanor.yunji.entity.BaseEntity;
import com.jaldanor.yunji.entity.MessageResponse;
import com.jaldanor.yunji.entity.SubjectListResponse;
import com.jaldanor.yunji.network.LoadListCallBack;
import com.jaldanor.yunji.network.YJHttpHelper;
import com.jaldanor.yunji.utils.GsonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 功能描述：业务层
 */

public class HomeModel {
    private YJHttpHelper helper; //http操作
    /**
     * Passed to every post call; ACT_SubjectList supplies itself here.
     */
    private Activity activity; //上下文

    public HomeModel(Activity activity) {
        this.activity = activity;
        helper = YJHttpHelper.getInstance();
    }

    /**
     * 功能描述 加载专题列表数据
     */
    public void loadSubjectListData(int pageIndex, final LoadListCallBack<SubjectListResponse> loadListCallBack) {
        // No body parameters are sent; the page index is already part of the URL from
        // getSubjectListUrl.
        Map<String, String> params = new HashMap<String, String>();

        helper.post(activity, URIConstants.getSubjectListUrl(pageIndex), params, new YJHttpHelper.HttpCallBack() {

            @Override
            public void onSuccess(JSONObject json) {
                // The whole JSON reply is turned back into a string and mapped onto
                // SubjectListResponse, whose getData and getTotalCount drive paging in
                // ACT_SubjectList.
                SubjectListResponse data = GsonUtils.jsonToBean(json.toString(), SubjectListResponse.class);
                if (loadListCallBack != null) {

                    loadListCallBack.onSuccess(data);
                }

            }

            @Override
            public void onFailure(int failCode, String failureMsg) {

                if (loadListCallBack != null) {

                    loadListCallBack.onFailure(failCode, failureMsg);
                }

            }

            @Override
            public void onConnection() {
                // The connection outcome is reported as a timeout; ACT_SubjectList treats it like
                // a failure and offers a retry.
                if (loadListCallBack != null) {

                    loadListCallBack.onTimeOut();
                }
            }
        });

    }


    /**
     * 功能描述 加载消息列表数据
     */
    public void loadMessageListData(int pageIndex, final LoadListCallBack<MessageResponse> loadListCallBack) {
        Map<String, String> params = new HashMap<String, String>();

        // Same flow as the subject list, using the message list URL for the given page and
        // MessageResponse as the parsed type.
        helper.post(activity, URIConstants.getMessageListUrl(pageIndex), params, new YJHttpHelper.HttpCallBack() {

            @Override
            public void onSuccess(JSONObject json) {
                MessageResponse data = GsonUtils.jsonToBean(json.toString(), MessageResponse.class);
                if (loadListCallBack != null) {

                    loadListCallBack.onSuccess(data);
                }

            }

            @Override
            public void onFailure(int failCode, String failureMsg) {

                if (loadListCallBack != null) {

                    loadListCallBack.onFailure(failCode, failureMsg);
                }

            }

            @Override
            public void onConnection() {
                if (loadListCallBack != null) {

                    loadListCallBack.onTimeOut();
                }
            }
        });

    }

    /**
     * 功能描述 热门搜索数据获取
     */
    public void loadHostItemData(final LoadListCallBack<BaseEntity> loadListCallBack) {
        Map<String, String> params = new HashMap<String, String>();

        // There is no page index here: the hot-search URL takes no arguments, and the reply is
        // parsed only as a BaseEntity.
        helper.post(activity, URIConstants.getHotSearchUrl(), params, new YJHttpHelper.HttpCallBack() {

            @Override
            public void onSuccess(JSONObject json) {

                BaseEntity data = GsonUtils.jsonToBean(json.toString(), BaseEntity.class);
                if (loadListCallBack != null) {

                    loadListCallBack.onSuccess(data);
                }

            }

            @Override
            public void onFailure(int failCode, String failureMsg) {

                if (loadListCallBack != null) {

                    loadListCallBack.onFailure(failCode, failureMsg);
                }

            }

            @Override
            public void onConnection() {
                if (loadListCallBack != null) {

                    loadListCallBack.onTimeOut();
                }
            }
        });

    }


}

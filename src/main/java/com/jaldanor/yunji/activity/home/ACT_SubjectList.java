/*
 * Shows a paged list of subjects in a RecyclerView, loading pages through HomeModel and appending
 * each page when the user scrolls to the end. The base CommonAdapter binds the shared datas list.
 * It is wrapped by a header/footer wrapper and then by a load-more wrapper, whose footer view
 * shows loading, end, all-loaded and retry states. pageIndex and isLoadComplete carry paging state
 * between requests, and every network callback hops back to the UI thread before it touches datas
 * or the adapters. Tapping a row opens the subject page in a web view with a shop id appended,
 * while the share button opens one share popup at a time.
 */
package com.jaldanor.yunji.activity.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jaldanor.yunji.R;
import com.jaldanor.yunji.activity.webview.ACT_CommonWebView;
import com.jaldanor.yunji.common.ACT_Base;
import com.jaldanor.yunji.common.URIConstants;
import com.jaldanor.yunji.common.YJPreference;
import com.jaldanor.yunji.entity.ShareBo;
import com.jaldanor.yunji.entity.SubjectInfo;
import com.jaldanor.yunji.entity.SubjectListResponse;
import com.jaldanor.yunji.network.LoadListCallBack;
import com.jaldanor.yunji.recyclerview.CommonAdapter;
import com.jaldanor.yunji.recyclerview.MultiItemTypeAdapter;
import com.jaldanor.yunji.recyclerview.RecycleFootView;
import com.jaldanor.yunji.recyclerview.base.ViewHolder;
import com.jaldanor.yunji.recyclerview.wrapper.HeaderAndFooterWrapper;
import com.jaldanor.yunji.recyclerview.wrapper.LoadMoreWrapper;
import com.jaldanor.yunji.utils.DateUtils;
import com.jaldanor.yunji.utils.FrescoHelper;
import com.jaldanor.yunji.view.BaseTitleView;
import com.jaldanor.yunji.view.WeChatPopuWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 专题列表
 */
public class ACT_SubjectList extends ACT_Base {
    private RecyclerView mRecyclerView;
    private CommonAdapter<SubjectInfo> mAdapter;
    private HeaderAndFooterWrapper mHeaderAndFooterWrapper;
    private LoadMoreWrapper mLoadMoreWrapper;
    private RecycleFootView mFootView;
    private HomeModel mModel;  // 业务层
    private Activity mContext; //上下文
    private List<SubjectInfo> datas;//数据源
    /**
     * Only the latest popup is kept; show stays true from opening until its dismiss listener runs,
     * so taps on other share buttons don't stack popups.
     */
    private WeChatPopuWindow popuWindow;
    private boolean show;

    public static void launch(Context context) {
        Intent intent = new Intent(context, ACT_SubjectList.class);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_limitactivities);
        mContext = this;
        mModel = new HomeModel(this);
        // initView must run first because initData configures the RecyclerView that initView looks
        // up.
        initView();
        initData();
    }

    private void initView() {
        new BaseTitleView(this, R.string.special_subject_title, new BaseTitleView.BackClickListener() {
            @Override
            public void backOnClickListener() {
                finish();
            }
        });
        mRecyclerView = (RecyclerView) findViewById(R.id.specail_recyclerview);
        mRecyclerView.setPadding(0, 0, 0, 0);
    }

    private void initData() {

        datas = new ArrayList<SubjectInfo>();

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        // Built over datas; the paging callback refills this same list and then calls
        // notifyDataSetChanged on the outermost wrapper.
        mAdapter = new CommonAdapter<SubjectInfo>(ACT_SubjectList.this, R.layout.itemlist_subjectlist, datas) {
            @Override
            protected void convert(ViewHolder holder, final SubjectInfo subjectInfo, int position) {

                SimpleDraweeView headIcon = holder.getView(R.id.subjectlist_item_iv_img);
                FrescoHelper.setImageFitWidth(ACT_SubjectList.this, headIcon, subjectInfo.getListImg());

                TextView timeView = holder.getView(R.id.subjectlist_item_tv_time);
                LinearLayout shareBtn = holder.getView(R.id.subjectlist_item_layout_share);
                String timeText = "";
                // Status 1 shows the start time with a coming-soon label; every other status,
                // including 3 and 4, shows the end time.
                if (subjectInfo.getStatus() == 1) {
                    timeText = "敬请期待：" + DateUtils.formatTime3(subjectInfo.getStartTime());
                } else if (subjectInfo.getStatus() == 3 || subjectInfo.getStatus() == 4) {
                    timeText = "结束时间：" + DateUtils.formatTime3(subjectInfo.getEndTime());
                } else {
                    timeText = "结束时间：" + DateUtils.formatTime3(subjectInfo.getEndTime());
                }
                timeView.setText(timeText);

                // A new listener on each bind captures this row's own SubjectInfo, so a recycled
                // view never shares an item from an earlier position.
                shareBtn.setOnClickListener(new ShareOnClickListener(subjectInfo));

            }


        };
        mHeaderAndFooterWrapper = new HeaderAndFooterWrapper(mAdapter);

        mFootView = new RecycleFootView(mContext, mRecyclerView);
        // The load-more wrapper is outermost, so it is the adapter set on the RecyclerView and the
        // one notified after each page.
        mLoadMoreWrapper = new LoadMoreWrapper(mHeaderAndFooterWrapper);
        mLoadMoreWrapper.setLoadMoreView(mFootView.getFootView());
        mLoadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Skips the request while the footer reports a load in progress, so repeated
                // end-of-list events do not send the same page twice.
                if (!mFootView.isLoading()) {
                    getSubjectListData();
                }
            }
        });
        mRecyclerView.setAdapter(mLoadMoreWrapper);

        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener<SubjectInfo>() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, SubjectInfo subjectInfo, int position) {

                ShareBo shareBo = new ShareBo();
                String url = subjectInfo.getUrl();
                if (url.indexOf("?") != -1) {
                    if (!url.contains("shopId=")) {
                        url = url + "&shopId=" + YJPreference.getInstance().getShopId();
                    }
                } else {
                    if (!url.contains("shopId=")) {
                        url = url + "?shopId=" + YJPreference.getInstance().getShopId();
                    }
                }
                // The shared URL is captured here, so it carries the shop id but neither the
                // appCont flag nor the https rewrite below.
                shareBo.setUrl(url);
                if (!url.contains("appCont=")) {
                    url = url + "&appCont=2";
                }
                shareBo.setTitle(subjectInfo.getTitle());
                shareBo.setImg(subjectInfo.getSmallImg());
                shareBo.setDesc(subjectInfo.getContent());

                if (!url.startsWith(URIConstants.BUYERS)) {
                    url = url.replace("http:", "https:");
                }
                ACT_CommonWebView.launch(mContext, url, 1, shareBo);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, SubjectInfo subjectInfo, int position) {
                return false;
            }
        });

        getSubjectListData();
    }

    /**
     * Zero-based page to request next; it advances only after a successful page is added, so a
     * failed request retries the same page.
     */
    private int pageIndex = 0;// 页面索引

    /**
     * Set once the loaded rows reach the server's total count; after that getSubjectListData sends
     * nothing.
     */
    private boolean isLoadComplete = false;// 是否加载完毕

    /**
     * Requests page pageIndex unless everything is loaded, marking the footer as loading first;
     * the result arrives through the callback below.
     */
    private void getSubjectListData() {
        if (!isLoadComplete) {
            mFootView.setLoadBegin();
            mModel.loadSubjectListData(pageIndex, new LoadListCallBack<SubjectListResponse>() {

                @Override
                public void onSuccess(final SubjectListResponse data) {
                    // The callback may arrive on another thread, so datas and the adapters are
                    // changed only on the UI thread.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (data != null) {
                                try {
                                    // Page 0 replaces the list contents, so a fresh first load
                                    // never duplicates rows; later pages append.
                                    if (pageIndex == 0) {
                                        datas.clear();
                                        datas.addAll(data.getData());
                                    } else {
                                        datas.addAll(data.getData());
                                    }
                                    pageIndex++;
                                    // Example: with a total of 25 and pages of 10 rows, the size
                                    // goes 10, 20, 25; the third success sets isLoadComplete and
                                    // leaves pageIndex at 3.
                                    if (data.getTotalCount() <= datas.size()) {
                                        isLoadComplete = true;
                                        mFootView.setAllLoadEnd();
                                    } else {
                                        mFootView.setLoadEnd();
                                    }
                                    mLoadMoreWrapper.notifyDataSetChanged();

                                } catch (Exception e) {
                                    // If getData returns null, addAll throws before pageIndex++
                                    // runs, so the footer resets and the same page can be
                                    // requested again.
                                    e.printStackTrace();
                                    mFootView.setLoadEnd();
                                }
                            } else {
                                // A null parsed response leaves paging state unchanged and only
                                // resets the footer.
                                mFootView.setLoadEnd();
                            }
                        }
                    });
                }

                @Override
                public void onFailure(int errorCode, String msg) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // Failure and timeout both switch the footer to its retry state
                            // without touching pageIndex.
                            mFootView.setAgainLoad();
                        }
                    });
                }

                @Override
                public void onTimeOut() {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            mFootView.setAgainLoad();
                        }
                    });
                }
            });

        }

    }

    /**
     * Holds one row's SubjectInfo and shows a share popup for it; the shared URL is the raw
     * subject URL, without the shop id the row click adds.
     */
    class ShareOnClickListener implements View.OnClickListener {
        private SubjectInfo info;

        public ShareOnClickListener(SubjectInfo info) {
            this.info = info;
        }

        @Override
        public void onClick(View view) {
            YJPreference.getInstance().getShopId();
            // A tap is ignored while a popup is already showing.
            if (!show) {
                popuWindow = new WeChatPopuWindow(mContext);

                ShareBo shareBo = new ShareBo();
                shareBo.setUrl(info.getUrl());
                shareBo.setTitle(info.getTitle());
                shareBo.setImg(info.getSmallImg());
                shareBo.setDesc(info.getContent());

                popuWindow.shareSubjectInfo(shareBo);
                popuWindow.show(view);
                show = !show;

                //取消分享pop后的事件
                popuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Resets the flag so the next share tap can open a new popup.
                        popuWindow.popuwindowDismiss();
                        show = !show;
                    }
                });
            }

        }
    }
}

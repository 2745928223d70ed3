/*
 * Shows a two-column grid of items fetched page by page through MainModel.loadSpecialData, and
 * opens an item's detail page in a web view when it is tapped. onCreate creates the model, then
 * initView finds the RecyclerView and initData wraps the adapter as CommonAdapter, then
 * HeaderAndFooterWrapper, then LoadMoreWrapper, and requests page 0. getHotItemData and its
 * callbacks share datas, pageIndex and isLoadComplete. The callbacks post every list and footer
 * change to the UI thread. Requests stop once the list holds at least the total count the server
 * reports.
 */
package com.jaldanor.yunji.activity.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jaldanor.yunji.R;
import com.jaldanor.yunji.activity.main.MainModel;
import com.jaldanor.yunji.activity.webview.ACT_CommonWebView;
import com.jaldanor.yunji.activity.webview.WebViewUtils;
import com.jaldanor.yunji.common.ACT_Base;
import com.jaldanor.yunji.common.URIConstants;
import com.jaldanor.yunji.entity.AllItemsResponse;
import com.jaldanor.yunji.entity.ItemBo;
import com.jaldanor.yunji.network.LoadListCallBack;
import com.jaldanor.yunji.recyclerview.CommonAdapter;
import com.jaldanor.yunji.recyclerview.DividerGridItemDecoration;
import com.jaldanor.yunji.recyclerview.MultiItemTypeAdapter;
import com.jaldanor.yunji.recyclerview.RecycleFootView;
import com.jaldanor.yunji.recyclerview.base.ViewHolder;
import com.jaldanor.yunji.recyclerview.wrapper.HeaderAndFooterWrapper;
import com.jaldanor.yunji.recyclerview.wrapper.LoadMoreWrapper;
import com.jaldanor.yunji.utils.CommonTools;
import com.jaldanor.yunji.utils.FrescoHelper;
import com.jaldanor.yunji.utils.PhoneUtil;
import com.jaldanor.yunji.view.BaseTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 首页-热门活动
 */
public class ACT_LimitActivities extends ACT_Base {

    /**
     * Fills rows from datas; it is wrapped twice, and only the outermost wrapper is set on the
     * RecyclerView and notified of changes.
     */
    private CommonAdapter<ItemBo> mAdapter;
    private Activity mContext;
    private RecyclerView mRecyclerView;
    private HeaderAndFooterWrapper mHeaderAndFooterWrapper;
    private LoadMoreWrapper mLoadMoreWrapper;
    private RecycleFootView mFootView;

    /**
     * Filled by the load callbacks, which then notify mLoadMoreWrapper so the grid redraws.
     */
    private List<ItemBo> datas;

    private MainModel mModel; // 首页商品列表数据模型

    private boolean isLoadComplete = false; // 数据是否加载完成
    /**
     * Zero-based page number sent with the next request; it advances only after a non-null
     * response has been added, and while it is 0 the list is cleared before adding.
     */
    private int pageIndex = 0;

    /**
     * Starts this screen with no extras.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, ACT_LimitActivities.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_limitactivities);
        mContext = this;
        this.mModel = new MainModel(this);
        // initView must run before initData, because initData uses mRecyclerView, and mModel must
        // already exist when initData sends the first request.
        initView();
        initData();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        new BaseTitleView(this, R.string.special_limitactivities, new BaseTitleView.BackClickListener() {
            @Override
            public void backOnClickListener() {
                ACT_LimitActivities.this.finish();
            }
        });
        mRecyclerView = (RecyclerView) findViewById(R.id.specail_recyclerview);

    }

    private void initData() {
        datas = new ArrayList<>();
        DividerGridItemDecoration divGrid = new DividerGridItemDecoration(this);
        divGrid.setDivider(getResources().getDrawable(R.drawable.line_gray_bold));
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        mRecyclerView.addItemDecoration(divGrid);
        // For example, on a 1080px-wide screen at density 3, 57dp is 171px, so each cell is (1080
        // - 171) / 2 = 454px.
        final int itemWidth = (PhoneUtil.getScreenWidth(mContext) - PhoneUtil.dip2px(mContext, 57)) / 2;
        mAdapter = new CommonAdapter<ItemBo>(this, R.layout.itemlist_limitactivities, datas) {
            @Override
            protected void convert(ViewHolder holder, ItemBo info, int position) {
                SimpleDraweeView iv = holder.getView(R.id.special_limit_imgid);
                FrescoHelper.setImage(iv, info.getItemImgSmall());
                holder.setText(R.id.special_limit_name, info.getItemName());

                //           原价
                String tempMoney = CommonTools.doubleToString(2, info.getItemPrice());
                if (tempMoney.endsWith(".00")) {
                    tempMoney = tempMoney.substring(0, tempMoney.length() - 3);
                }
                holder.setText(R.id.special_limit_money, tempMoney);
//           会员价
                String tempMoneyvip = mContext.getResources().getString(R.string.rmb) + CommonTools.doubleToString(2, info.getItemVipPrice());
                if (tempMoneyvip.endsWith(".00")) {
                    tempMoneyvip = tempMoneyvip.substring(0, tempMoneyvip.length() - 3);
                }
                holder.setText(R.id.special_limit_money_ref, tempMoneyvip);
                TextView tvLine = holder.getView(R.id.special_limit_money_ref); // 添加中划线
                tvLine.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            }
        };
        // The footer view from RecycleFootView becomes the load-more view of the outer wrapper,
        // which asks for more when the list reaches its end.
        mHeaderAndFooterWrapper = new HeaderAndFooterWrapper(mAdapter);
        mFootView = new RecycleFootView(mContext, mRecyclerView);
        mLoadMoreWrapper = new LoadMoreWrapper(mHeaderAndFooterWrapper);
        mLoadMoreWrapper.setLoadMoreView(mFootView.getFootView());
        mLoadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // setLoadBegin in getHotItemData marks the footer as loading, so scrolling during
                // a request does not start a second one.
                if (!mFootView.isLoading()) {
                    getHotItemData();
                }
            }
        });

        mRecyclerView.setAdapter(mLoadMoreWrapper);

        //商品点击事件
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener<ItemBo>() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, ItemBo o, int position) {
                // The detail URL is built from URIConstants.BUYERS and the item id, then passed
                // through WebViewUtils.addShopId; the item id is also handed to the web view
                // screen.
                String url = WebViewUtils.addShopId(URIConstants.BUYERS + "itemdetail.xhtml?itemId=" + o.getItemId());
                ACT_CommonWebView.launch(mContext, url, o.getItemId());

            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, ItemBo o, int position) {
                // Returns false, so a long press is not consumed.
                return false;
            }
        });
        // Requests the first page while pageIndex is still 0.
        getHotItemData();

    }

    /**
     * 获取热门数据
     */
    private void getHotItemData() {
        // Once isLoadComplete is set, no more requests are sent, even when the list scrolls to its
        // end.
        if (!isLoadComplete) {
            mFootView.setLoadBegin();
            mModel.loadSpecialData(pageIndex, new LoadListCallBack<AllItemsResponse>() {

                @Override
                public void onSuccess(final AllItemsResponse data) {

                    // All changes to the list and footer are posted to the UI thread, because the
                    // views may only be touched there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A null response leaves the list and pageIndex unchanged, and the
                            // footer out of its loading state.
                            if (data != null) {
                                try {

                                    // Page 0 replaces whatever the list holds; later pages append
                                    // to it.
                                    if (pageIndex == 0) {
                                        datas.clear();
                                        datas.addAll(data.getData());
                                    } else {
                                        datas.addAll(data.getData());
                                    }
                                    pageIndex++;
                                    // For example, if the server reports 25 and pages hold 10, the
                                    // sizes 10 and 20 keep loading open, and 25 ends it; a
                                    // reported total of 0 ends it after the first answer.
                                    if (data.getTotalCount() <= datas.size()) {
                                        isLoadComplete = true;
                                        mFootView.setAllLoadEnd();
                                    } else {
                                        mFootView.setLoadEnd();
                                    }
                                    mLoadMoreWrapper.notifyDataSetChanged();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    mFootView.setLoadEnd();
                                }
                            } else {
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
                            // Failure and timeout both put the footer into its retry state and
                            // leave pageIndex alone, so the next request asks for the same page
                            // again.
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
}

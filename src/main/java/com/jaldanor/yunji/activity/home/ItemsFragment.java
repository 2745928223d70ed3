/*
 * Shows one category's items as a paged two-column grid filled from MainModel. onActivityCreated
 * builds the chain (MyAdapter wrapped by LRecyclerViewAdapter) with its refresh, bottom-scroll,
 * click and scroll listeners. No request goes out until firstLoadData sets firstLoading, and none
 * while categoryLevelEntity is null. pageIndex, datas and totalCount are shared by the refresh,
 * bottom loads and the response callbacks: page 0 replaces the list, later pages append, and each
 * accepted response advances pageIndex. Tapping an item opens its detail page in a web view, and
 * Fresco image loading is paused while the grid scrolls.
 */
package com.jaldanor.yunji.activity.home;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.github.jdsjlzx.interfaces.OnItemClickLitener;
import com.github.jdsjlzx.recyclerview.HeaderSpanSizeLookup;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.util.RecyclerViewStateUtils;
import com.github.jdsjlzx.view.LoadingFooter;
import com.jaldanor.yunji.R;
import com.jaldanor.yunji.activity.main.MainModel;
import com.jaldanor.yunji.activity.webview.ACT_CommonWebView;
import com.jaldanor.yunji.common.URIConstants;
import com.jaldanor.yunji.common.YJPreference;
import com.jaldanor.yunji.entity.AllItemsResponse;
import com.jaldanor.yunji.entity.CategoryLevelEntity;
import com.jaldanor.yunji.entity.ItemBo;
import com.jaldanor.yunji.network.LoadListCallBack;
import com.jaldanor.yunji.recyclerview.base.ViewHolder;
import com.jaldanor.yunji.utils.CommonTools;
import com.jaldanor.yunji.utils.FrescoHelper;
import com.jaldanor.yunji.utils.PhoneUtil;

import java.util.ArrayList;
import java.util.List;

public class ItemsFragment extends Fragment {

    /**
     * The same list object is handed to MyAdapter, so changes made here show up once the wrapper
     * is notified.
     */
    private List<ItemBo> datas;
    private MyAdapter mAdapter;
    private MainModel model;
    /**
     * Next page to request; 0 means the first page, and it only advances after a response is
     * applied.
     */
    private int pageIndex = 0;
    /**
     * Set once by firstLoadData; until then pull-to-refresh sends nothing.
     */
    private boolean firstLoading = false;
    /**
     * Page size passed to the footer state helper.
     */
    private static final int REQUEST_COUNT = 10;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    private Activity activity;
    @Bind(R.id.recyclerview)
    LRecyclerView mRecyclerView;
    /**
     * Taken from the page-0 response; bottom loads stop once datas reaches it.
     */
    private int totalCount = 0;

    /**
     * Supplies the parent level id sent with every request; while null, getItemsData does nothing.
     */
    private CategoryLevelEntity categoryLevelEntity;

    public void setCategoryLevelEntity(CategoryLevelEntity categoryLevelEntity) {
        this.categoryLevelEntity = categoryLevelEntity;
    }

    private int imgWidth;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_items, container, false);
        // Fills mRecyclerView through the generated binder; initView and initData rely on it being
        // set.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // getActivity is already attached when onCreate runs, so the later setup methods can use
        // this field.
        activity = getActivity();

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs here rather than in onCreate because both steps need the view bound in
        // onCreateView.
        initView();
        initData();

    }

    private void initView() {
        // Adds 5dp of horizontal padding on each side of the grid.
        int p5 = PhoneUtil.dip2px(activity, 5f);
        mRecyclerView.setPadding(p5, 0, p5, 0);
    }

    private void initData() {

        model = new MainModel(activity);
        // A new list for each created view, so a recreated view starts empty until a refresh
        // reloads page 0.
        datas = new ArrayList<ItemBo>();
        imgWidth = (PhoneUtil.getScreenWidth(activity) - PhoneUtil.dip2px(activity, 57)) / 2;

        mAdapter = new MyAdapter(activity, datas);

        // The wrapper adds the refresh header and loading footer around MyAdapter's rows.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(activity, mAdapter);

        mRecyclerView.setAdapter(mLRecyclerViewAdapter);

        // 设置layoutManager
        GridLayoutManager manager = new GridLayoutManager(activity, 2);

        // The lookup is given the wrapper and the span count of 2 so header and footer rows span
        // both columns while items take one.
        manager.setSpanSizeLookup(new HeaderSpanSizeLookup((LRecyclerViewAdapter) mRecyclerView.getAdapter(), manager.getSpanCount()));

        mRecyclerView.setLayoutManager(manager);

        mRecyclerView.setRefreshProgressStyle(22);

        mRecyclerView.setLScrollListener(new LRecyclerView.LScrollListener() {
            @Override
            public void onRefresh() {
                // The refresh that setup starts sends no request until firstLoadData has run; after
                // that it reloads the first page, also on a list that a new view starts empty.
                if (firstLoading) {
                    pageIndex = 0;
                    getItemsData();
                }
            }

            @Override
            public void onScrollUp() {

            }

            @Override
            public void onScrollDown() {
            }

            @Override
            public void onBottom() {
                // While the footer shows Loading a request is in flight, so a repeated bottom
                // event sends nothing.
                LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(mRecyclerView);
                if (state == LoadingFooter.State.Loading) {
                } else {
                    // Example: totalCount 25 and 20 items loaded gives another request; once 25 or
                    // more are loaded the footer shows TheEnd.
                    if (datas.size() < totalCount) {
                        // loading more
                        RecyclerViewStateUtils.setFooterViewState(activity, mRecyclerView, REQUEST_COUNT, LoadingFooter.State.Loading, null);
                        getItemsData();
                    } else {
                        // the end
                        RecyclerViewStateUtils.setFooterViewState(activity, mRecyclerView, REQUEST_COUNT, LoadingFooter.State.TheEnd, null);
                    }
                }
            }

            @Override
            public void onScrolled(int distanceX, int distanceY) {
            }
        });
        // 开始自动刷新
        mRecyclerView.setRefreshing(true);

        //设置商品的点击事件
        mLRecyclerViewAdapter.setOnItemClickLitener(new OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                //跳转到商品详情的页面
                ItemBo item = datas.get(position);
                // Builds the detail URL from the buyers base, the shop id stored in preferences
                // and the tapped item's id.
                String url = URIConstants.BUYERS + "itemdetail.xhtml?appCont=2&shopId="
                        + YJPreference.getInstance().getShopId() + "&itemId=" + item.getItemId();
                // Opens the web view, passing the item id as well as the URL.
                ACT_CommonWebView.launch(activity, url, item.getItemId());
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });// end listener

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Resumes Fresco once scrolling stops and pauses it while dragging or settling, so
                // images load only while the list is still.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        if (Fresco.getImagePipeline().isPaused()) {
                            Fresco.getImagePipeline().resume();
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        // 滚动时暂停图片加载
                        if (!Fresco.getImagePipeline().isPaused()) {
                            Fresco.getImagePipeline().pause();
                        }
                        break;
                }
            }
        });
    }

    /**
     * Only the first call starts a request; later calls do nothing.
     */
    public void firstLoadData() {
        if (!firstLoading) {
            firstLoading = true;
            getItemsData();
        }
    }

    /**
     * 首页全部商品展示
     *
     */
    private void getItemsData() {
        if (categoryLevelEntity != null) {
            // Captures the page asked for, so the response can be compared with pageIndex once it
            // arrives.
            final int requestedPage = pageIndex;
            // Each callback posts its work to the UI thread with runOnUiThread before touching the
            // lists or views.
            model.loadItemsData(pageIndex, categoryLevelEntity.getParentLevelId(), new LoadListCallBack<AllItemsResponse>() {

                @Override
                public void onSuccess(final AllItemsResponse data) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A page asked for before a refresh reset pageIndex is dropped.
                            if (requestedPage != pageIndex) {
                                return;
                            }
                            try {
                                // Page 0 resets totalCount and replaces the list, then ends the
                                // pull-to-refresh indicator.
                                if (pageIndex == 0) {
                                    totalCount = data.getTotalCount();
                                    datas.clear();
                                    datas.addAll(data.getData());
                                    if (mRecyclerView != null) {
                                        mRecyclerView.refreshComplete();
                                    }
                                } else {
                                    datas.addAll(data.getData());
                                }
                                // Advanced only here, so a failed page keeps its index and is
                                // asked for again.
                                pageIndex++;
                                // Returning the footer to Normal lets the next onBottom start
                                // another load.
                                RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
                                mLRecyclerViewAdapter.notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                                // An exception while applying the response, such as a null item
                                // list passed to addAll, shows the network-error footer instead.
                                RecyclerViewStateUtils.setFooterViewState(activity, mRecyclerView, REQUEST_COUNT, LoadingFooter.State.NetWorkError, null);
                            }

                        }
                    });
                }

                @Override
                public void onFailure(int errorCode, final String msg) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A failure or timeout stops the refresh indicator and leaves the
                            // footer out of Loading, so the next bottom asks for the page again.
                            if (mRecyclerView != null) {
                                mRecyclerView.refreshComplete();
                            }
                            RecyclerViewStateUtils.setFooterViewState(activity, mRecyclerView, REQUEST_COUNT, LoadingFooter.State.NetWorkError, null);
                        }
                    });
                }

                @Override
                public void onTimeOut() {
                    // Handled the same way as onFailure.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mRecyclerView != null) {
                                mRecyclerView.refreshComplete();
                            }
                            RecyclerViewStateUtils.setFooterViewState(activity, mRecyclerView, REQUEST_COUNT, LoadingFooter.State.NetWorkError, null);
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears mRecyclerView. Callbacks that arrive after this point find null and leave the
        // views alone.
        ButterKnife.unbind(this);
    }

    /**
     * Inflates itemlist_limitactivities for each ItemBo and fills image, name, price and
     * struck-through vip price.
     */
    class MyAdapter extends RecyclerView.Adapter<ViewHolder> {
        public ArrayList<ItemBo> datas = null;
        private Activity activity;

        public MyAdapter(Activity activity, List<ItemBo> datas) {
            // The cast needs an ArrayList; initData passes one.
            this.datas = (ArrayList<ItemBo>) datas;
            this.activity = activity;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.itemlist_limitactivities,
                    viewGroup, false);
            return new ViewHolder(activity, view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            // The position indexes the shared list directly.
            ItemBo info = datas.get(position);
            SimpleDraweeView iv = holder.getView(R.id.special_limit_imgid);

            FrescoHelper.setImage(iv, info.getItemImgSmall());
            holder.setText(R.id.special_limit_name, info.getItemName());

            // A whole price loses its decimals: "12.00" becomes "12", while "12.50" is kept.
            String tempMoney = CommonTools.doubleToString(2, info.getItemPrice());
            if (tempMoney.endsWith(".00")) {
                tempMoney = tempMoney.substring(0, tempMoney.length() - 3);
            }
            holder.setText(R.id.special_limit_money, tempMoney);

            // 在此显示vip的价格
            String tempMoneyvip = activity.getResources().getString(R.string.rmb)
                    + CommonTools.doubleToString(2, info.getItemVipPrice());
            if (tempMoneyvip.endsWith(".00")) {
                tempMoneyvip = tempMoneyvip.substring(0, tempMoneyvip.length() - 3);
            }
            holder.setText(R.id.special_limit_money_ref, tempMoneyvip);
            TextView tv = holder.getView(R.id.special_limit_money_ref);
            // setFlags replaces the paint's whole flag set with strike-through instead of adding
            // to it.
            tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }

        @Override
        public int getItemCount() {
            // The count follows the shared list, so the adapter reflects whatever the fragment
            // last put into datas.
            return datas.size();
        }
    }


}

/*
 * Shows a home page in two parts: a header view (promo image, banner carousel, up to five category
 * shortcuts, featured items and subject cards) and a paged list of hot items in an LRecyclerView
 * below it. initData starts getSepcialTopData, whose success fills the header, attaches it to the
 * list and only then calls getHotItemData. getHotItemData uses pageIndex to choose between
 * replacing datas (page 0) and appending to it, and reads totalCount when onBottom decides whether
 * to load more. datas is also read by TimerThread, which adds one second per tick to the current
 * time of limited-time items and redraws their visible countdowns. A ScreenListener stops that
 * loop when the screen goes off and adds the time spent off on unlock. onCreate must run before
 * onCreateView, because every callback uses the stored activity.
 */
package com.jaldanor.yunji.activity.home;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.util.RecyclerViewStateUtils;
import com.github.jdsjlzx.util.RecyclerViewUtils;
import com.github.jdsjlzx.view.LoadingFooter;
import com.jaldanor.yunji.R;
import com.jaldanor.yunji.activity.main.ACT_Main;
import com.jaldanor.yunji.activity.main.MainModel;
import com.jaldanor.yunji.activity.webview.ACT_CommonWebView;
import com.jaldanor.yunji.activity.webview.WebViewUtils;
import com.jaldanor.yunji.common.URIConstants;
import com.jaldanor.yunji.common.YJPreference;
import com.jaldanor.yunji.common.YJRecycleAdapter;
import com.jaldanor.yunji.double11_web.YJDoubleEleven;
import com.jaldanor.yunji.double12_web.ACT_DoubleTwoWebview;
import com.jaldanor.yunji.double12_web.YJDoubleTwoUtil;
import com.jaldanor.yunji.entity.AllItemsResponse;
import com.jaldanor.yunji.entity.BannerInfo;
import com.jaldanor.yunji.entity.CategoryInfo;
import com.jaldanor.yunji.entity.CategoryLevelEntity;
import com.jaldanor.yunji.entity.ItemBo;
import com.jaldanor.yunji.entity.ShareBo;
import com.jaldanor.yunji.entity.SpecialHomeResponse;
import com.jaldanor.yunji.entity.SubjectInfo;
import com.jaldanor.yunji.listener.ScreenListener;
import com.jaldanor.yunji.network.LoadListCallBack;
import com.jaldanor.yunji.recyclerview.base.ViewHolder;
import com.jaldanor.yunji.report.ReportRequest;
import com.jaldanor.yunji.utils.CommonTools;
import com.jaldanor.yunji.utils.FrescoHelper;
import com.jaldanor.yunji.utils.KLog;
import com.jaldanor.yunji.utils.PhoneUtil;
import com.jaldanor.yunji.utils.ShowUtils;
import com.jaldanor.yunji.view.TimeTextView;
import com.jaldanor.yunji.view.YJMoneyView;
import com.jaldanor.yunji.view.convenientbanner.ConvenientBanner;
import com.jaldanor.yunji.view.convenientbanner.NetworkImageHolderView;
import com.jaldanor.yunji.view.convenientbanner.holder.CBViewHolderCreator;
import com.jaldanor.yunji.view.convenientbanner.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for the header's "more" layout. As a StyleElevenImgInterface it
 * lets ACT_Main push a new promo time through styleElevenImg.
 */
public class SpecialFragment extends Fragment implements View.OnClickListener, ACT_Main.StyleElevenImgInterface {
    /**
     * Stored in onCreate and used by every inflation, resource lookup and runOnUiThread call. The
     * network and timer callbacks therefore assume it is set.
     */
    private Activity activity;
    private MainModel model;
    @Bind(R.id.recyclerview)
    LRecyclerView mRecyclerView;
    /**
     * Also read from TimerThread, which asks it for the first and last visible positions on each
     * tick.
     */
    private LinearLayoutManager linearManager;
    private YJRecycleAdapter<ItemBo> mAdapter;
    /**
     * Backing list of the hot-item adapter. It is rewritten on the UI thread when a page arrives,
     * and read by TimerThread and updateCurrentTime to advance the countdowns.
     */
    private List<ItemBo> datas;
    /**
     * Only passed to the footer-state utility together with the footer state. It is not sent with
     * the page request.
     */
    private static final int REQUEST_COUNT = 10;
    /**
     * Number of the next hot-item page to request. It goes up by one after each accepted page and
     * is reset to 0 on pull-to-refresh, so the next page replaces the list instead of being
     * appended.
     */
    private int pageIndex = 0;
    /**
     * Set from the first page's response only. It is the total number of hot items that onBottom
     * compares against the number already loaded.
     */
    private int totalCount = 0;
    /**
     * Inflated once in initView. It is attached to the list as a header only after a successful
     * top-data load, and it is removed and attached again on each later success.
     */
    private View mHeadView;
    private CategoryLevelEntity categoryLevelEntity;
    private ACT_Main.StyleElevenImgInterface styleElevenImgInterface;
    private YJDoubleEleven.YJReportFilterUrl yjReportFilterUrl;
    /**
     * Promo image inside the header. Its visibility is set only by hiddenElevenImg.
     */
    SimpleDraweeView elevenImg;

    public void setCategoryLevelEntity(CategoryLevelEntity categoryLevelEntity) {
        this.categoryLevelEntity = categoryLevelEntity;
    }

    /**
     * Binding comes first so that mRecyclerView is set before initData uses it. initView runs
     * before initData because the top-data callback fills the header views that initView finds.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_items, container, false);
        ButterKnife.bind(this, rootView);
        initView();
        initData();
        return rootView;
    }

    /**
     * Captures the host activity before onCreateView runs, so that initView and initData can
     * inflate views and load resources with it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        activity = getActivity();
        super.onCreate(savedInstanceState);
    }

    /**
     * A positive time shows the promo image and loads it fitted to the width, from a URL built
     * from that time. Zero or a negative value hides it. Called from initView and from
     * styleElevenImg, so elevenImg must already have been looked up.
     */
    public void hiddenElevenImg(long currentTime) {
        if (currentTime > 0) {
            elevenImg.setVisibility(View.VISIBLE);
            FrescoHelper.setImageFitWidth(activity, elevenImg, URIConstants.getdoubleTwelveBarUrl(currentTime));
        } else {
            elevenImg.setVisibility(View.GONE);
        }
    }

    private void initView() {
        // Inflated without a parent because it is added to the list as a header view later, in
        // getSepcialTopData, not to a layout here.
        mHeadView = activity.getLayoutInflater().inflate(R.layout.itemlist_special_head, null);
        mConvenientBanner = (ConvenientBanner) mHeadView.findViewById(R.id.convenientBanner);
        mCategoryLayout = (LinearLayout) mHeadView.findViewById(R.id.special_category_layout);
        mItemsLayout = (LinearLayout) mHeadView.findViewById(R.id.items_layout);
        mSubjectLayout = (LinearLayout) mHeadView.findViewById(R.id.subject_layout);
        mLoadMore = (LinearLayout) mHeadView.findViewById(R.id.special_more_layout);
        mSubjectContainer = (LinearLayout) mHeadView.findViewById(R.id.subject_container);
        mHotGoodTitle = (LinearLayout) mHeadView.findViewById(R.id.hotgood_title_layout);
        // Clicks on the "more" layout reach onClick below, which opens the subject list.
        mLoadMore.setOnClickListener(this);
        elevenImg = (SimpleDraweeView) mHeadView.findViewById(R.id.eleven_img);
        // Opens the promo web page and records a fixed last-page id for the page that opens.
        elevenImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ACT_DoubleTwoWebview.newWebLaunch(activity, YJDoubleTwoUtil.getDouble12Url(""));
                YJDoubleTwoUtil.setLast_page_id("20001");
            }
        });
        FragmentActivity fragmentActivity = getActivity();
        // Registers for promo updates only when hosted by ACT_Main and applies its current value
        // right away. Under any other host the promo image keeps the visibility set in its layout.
        if (fragmentActivity instanceof ACT_Main) {
            ((ACT_Main) fragmentActivity).setImgInterface(this);

            long isDouble12 = ((ACT_Main) fragmentActivity).getisDoubleTwelve();
            hiddenElevenImg(isDouble12);
        }
    }

    /**
     * Created in initData and shared with every countdown TimeTextView in the header. It is
     * unregistered in onDetach.
     */
    private ScreenListener mScreenListener;
    private void initData() {
        // The thread is created once here. startTimerThead replaces it only if it has already run
        // and finished.
        if (timerThread == null) {
            timerThread = new TimerThread();
        }
        // mScrrenTime is static and therefore shared by every instance. Resetting it here stops a
        // screen-off time recorded earlier from being added to this page's countdowns.
        mScrrenTime = 0;
        model = new MainModel(activity);
        datas = new ArrayList<>();
        // Binds one hot-item row per entry of datas. The adapter holds the same list object, so
        // clearing and refilling datas followed by a notify call updates the rows.
        mAdapter = new YJRecycleAdapter<ItemBo>(activity, R.layout.itemlist_special, datas) {
            @Override
            protected void convert(ViewHolder holder, final ItemBo info, int position) {
                FrescoHelper.setImage(holder.getView(R.id.special_good_imgid), info.getItemImgSmall());
                holder.setText(R.id.special_good_name, info.getItemName());

                // Prices drop a trailing ".00", so a formatted price of 59.00 shows as 59, while
                // 59.50 is kept as it is.
                String money = CommonTools.doubleToString(2, info.getItemPrice());
                if (money.endsWith(".00")) {
                    money = money.substring(0, money.length() - 3);
                }
                holder.setText(R.id.special_good_money, money);
                // The reference price gets the currency prefix from resources and the same
                // trimming, so 99.00 becomes the prefix followed by 99. It is then drawn struck
                // through.
                String tempMoney = activity.getResources().getString(R.string.rmb) + CommonTools.doubleToString(2, info.getItemVipPrice());
                if (tempMoney.endsWith(".00")) {
                    tempMoney = tempMoney.substring(0, tempMoney.length() - 3);
                }
                holder.setText(R.id.special_good_money_ref, tempMoney);
                ((TextView)holder.getView(R.id.special_good_money_ref)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                TextView focusTxt = holder.getTextView(R.id.special_focus_num);
                setRoundFucesView(info, holder.getView(R.id.focus_layout), holder.getView(R.id.special_buynow), focusTxt);
                TextView mTimeView = holder.getView(R.id.special_good_time);
                // Category 1 marks a limited-time item. Its countdown text is set here and then
                // refreshed once a second by TimerThread while the row is visible.
                if (info.getItemCategory() == 1) {
                    mTimeView.setVisibility(View.VISIBLE);
                    mTimeView.setText(info.getShowTimers());
                } else {
                    mTimeView.setVisibility(View.GONE);
                }
                // The sold-out flag is hidden only when stock is positive and the item is not a
                // limited-time item with status 3. For example, stock 5 in category 1 with status
                // 3 shows the flag, and stock 0 always shows it.
                if (info.getStock() > 0 && !(info.getItemCategory() == 1 && (info.getActivityItemStatus() == 3))) {
                    holder.getView(R.id.special_good_flg).setVisibility(View.GONE);
                } else {
                    holder.getView(R.id.special_good_flg).setVisibility(View.VISIBLE);
                }
                holder.getView(R.id.item_container).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Builds the detail URL with the shop id and item id written in directly,
                        // rather than through WebViewUtils.addShopId as the header items do.
                        String url = URIConstants.BUYERS + "itemdetail.xhtml?appCont=2&shopId=" + YJPreference.getInstance().getShopId()
                                + "&itemId=" + info.getItemId();
                        ACT_CommonWebView.launch(activity, url, info.getItemId());
                    }
                });
            }
        };
        // The wrapping adapter provides the header and footer rows around mAdapter. That is why
        // TimerThread offsets positions into datas.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(activity, mAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        linearManager = new LinearLayoutManager(activity);
        mRecyclerView.setLayoutManager(linearManager);
        mRecyclerView.setRefreshProgressStyle(22);
        // Shows the refresh indicator for the first load. Every success, failure and timeout
        // callback ends it with refreshComplete.
        mRecyclerView.setRefreshing(true);
        mRecyclerView.setLScrollListener(new LRecyclerView.LScrollListener() {

            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads the page, also after a failed first load left it empty.
                // Resetting pageIndex makes the follow-up hot-item load replace the list instead
                // of appending to it.
                pageIndex = 0;
                getSepcialTopData();
            }

            @Override
            public void onScrollUp() {

            }

            @Override
            public void onScrollDown() {

            }

            @Override
            public void onBottom() {
                // Leaving while the footer still shows Loading stops a second request for the same
                // page while one is in flight.
                LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(mRecyclerView);
                if (state == LoadingFooter.State.Loading) {
                    return;
                }

                // totalCount stays 0 until the first page arrives, so before then reaching the
                // bottom shows the end footer instead of loading.
                if (datas.size() < totalCount) {
                    // Example: with 20 items loaded and a totalCount of 35, the footer switches to
                    // Loading and the next page is requested. With 35 of 35 loaded, the end footer
                    // is shown. A successful load sets the footer back to Normal.
                    RecyclerViewStateUtils.setFooterViewState(activity, mRecyclerView, REQUEST_COUNT, LoadingFooter.State.Loading, null);
                    getHotItemData();
                } else {
                    RecyclerViewStateUtils.setFooterViewState(activity, mRecyclerView, REQUEST_COUNT, LoadingFooter.State.TheEnd, null);

                }
            }

            @Override
            public void onScrolled(int distanceX, int distanceY) {

            }
        });
        // Registers for screen events. The same listener is also handed to each countdown view in
        // the header.
        mScreenListener = new ScreenListener(activity);
        mScreenListener.begin(new ScreenListener.ScreenStateListener() {
            @Override
            public void onUserPresent() {
                // A zero mScrrenTime means no screen-off was recorded, so unlocking without a
                // prior screen-off does nothing. The elapsed time is added to each limited-time
                // item's current time before the timer restarts. For example, off at 10:00:00 and
                // unlocked at 10:00:45 gives elapsed = 45000 ms.
                if (mScrrenTime != 0) {
                    long elapsed = System.currentTimeMillis() - mScrrenTime;
                    updateCurrentTime(elapsed);
                    startTimerThead();
                    mScrrenTime = 0;
                }
            }

            @Override
            public void onScreenOn() {
            }

            @Override
            public void onScreenOff() {
                // Only the first screen-off since the last unlock is recorded. Clearing
                // isTimerRunning makes TimerThread leave its loop after the tick it is in, so the
                // countdowns stop advancing while the screen is off.
                if (mScrrenTime == 0) {
                    mScrrenTime = System.currentTimeMillis();
                    isTimerRunning = false;
                }
            }
        });
        // Pauses the image pipeline while the list is being dragged or is settling, and resumes it
        // once scrolling is idle, so images are not fetched for rows that are only flying past.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        if (Fresco.getImagePipeline().isPaused()) {
                            Fresco.getImagePipeline().resume();
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        if (!Fresco.getImagePipeline().isPaused()) {
                            Fresco.getImagePipeline().pause();
                        }
                        break;
                }
            }
        });
        // First load. Hot items are requested only from this call's success callback.
        getSepcialTopData();
    }

    /**
     * Payload of the last successful top-data load. Its current time is used as the reference time
     * for every subject countdown.
     */
    protected SpecialHomeResponse.TData responseTopData;

    /**
     * Every callback switches to the UI thread before touching views. A response with no payload
     * only ends the refresh, and any exception while filling the header is printed, which leaves
     * the steps after it undone, including the hot-item load.
     */
    private void getSepcialTopData() {
        model.loadHomeTopData(new LoadListCallBack<SpecialHomeResponse>() {

            @Override
            public void onSuccess(final SpecialHomeResponse data) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (mRecyclerView != null) {
                                mRecyclerView.refreshComplete();
                            }
                            if (null != data && null != data.getData()) {
                                responseTopData = data.getData();
                                KLog.i(responseTopData.toString());
                                final List<BannerInfo> goods = responseTopData.getBannerList();
                                if (goods.size() > 0) {
                                    mConvenientBanner.setVisibility(View.VISIBLE);
                                    List<String> urls = new ArrayList<String>();
                                    // Builds one banner page per BannerInfo, in list order. The
                                    // click listener indexes the same goods list by the page
                                    // position.
                                    for (BannerInfo b : goods) {
                                        urls.add(b.getImg());
                                    }
                                    mConvenientBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
                                        @Override
                                        public NetworkImageHolderView createHolder() {
                                            return new NetworkImageHolderView();
                                        }
                                    }, urls)
                                            .setPageIndicator2(new int[]{R.drawable.indicator_uncheck_bg, R.drawable.indicator_select_bg}, 3)
                                            .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                                            .setOnItemClickListener(new OnItemClickListener() {
                                                @Override
                                                public void onItemClick(int position) {
                                                    BannerInfo good = goods.get(position);
                                                    // Type 1 opens an item detail page, type 2 opens a
                                                    // web page with share data, and any other type does
                                                    // nothing.
                                                    switch (good.getType()) {
                                                        case 1: {
                                                            String url = URIConstants.BUYERS + "itemdetail.xhtml?itemId=" + good.getBizId();
                                                            url = WebViewUtils.addShopId(url);
                                                            ACT_CommonWebView.launch(activity, url, good.getBizId().intValue());
                                                        }
                                                        break;
                                                        case 2: {
                                                            String subUrl = good.getUrl();
                                                            subUrl = WebViewUtils.addShopId(subUrl);
                                                            ShareBo shareBo = new ShareBo();
                                                            String shareUrl = good.getUrl();
                                                            // The share URL gets the shop id appended unless it
                                                            // already has one, using "?" when it has no query
                                                            // yet and "&" otherwise. For example, page.html
                                                            // becomes page.html?shopId=7, and page.html?a=1
                                                            // becomes page.html?a=1&shopId=7.
                                                            if (shareUrl.indexOf("?") == -1) {
                                                                if (!shareUrl.contains("shopId=")) {
                                                                    shareUrl = shareUrl + "?" + "shopId=" + YJPreference.getInstance().getShopId();
                                                                }
                                                            } else {
                                                                if (!shareUrl.contains("shopId=")) {
                                                                    shareUrl = shareUrl + "&" + "shopId=" + YJPreference.getInstance().getShopId();
                                                                }
                                                            }
                                                            shareBo.setUrl(shareUrl);
                                                            shareBo.setTitle(good.getName());
                                                            shareBo.setImg(good.getSmallImg());
                                                            shareBo.setDesc(good.getName());

                                                            String newUrl = subUrl;
                                                            // URLs outside the BUYERS base have http: replaced
                                                            // with https: before they are opened. BUYERS URLs
                                                            // are opened unchanged.
                                                            if (!newUrl.startsWith(URIConstants.BUYERS)) {
                                                                newUrl = newUrl.replace("http:", "https:");
                                                            }
                                                            ACT_CommonWebView.launch(activity, newUrl, 1, shareBo);
                                                        }
                                                        break;
                                                    }
                                                }
                                            });

                                    // Indicator points, looping and auto-turning every 3000 ms are
                                    // used only when there are at least two pages. A single page
                                    // is shown still.
                                    if (goods.size() > 1) {
                                        mConvenientBanner.setPointViewVisible(true);
                                        mConvenientBanner.setCanLoop(true);
                                        mConvenientBanner.startTurning(3000);
                                    } else {
                                        mConvenientBanner.setPointViewVisible(false);
                                        mConvenientBanner.setCanLoop(false);
                                    }
                                } else {
                                    mConvenientBanner.setVisibility(View.GONE);
                                }
                                List<CategoryInfo> categorys = responseTopData.getCategoryList();
                                if (categorys.size() > 0) {
                                    // The row is cleared only when new categories arrived, so an
                                    // empty list leaves the previous shortcuts in place.
                                    mCategoryLayout.removeAllViews();
                                    int dp9 = PhoneUtil.dip2px(activity, 9);
                                    // Five square images share the screen width after six 9 dp
                                    // gaps. For example, at a width of 1080 px and a density of 3,
                                    // dp9 is 27 and (1080 - 162) / 5 gives 183 px after integer
                                    // division.
                                    int imgWidth = (PhoneUtil.getScreenWidth(activity) - (dp9 * 6)) / 5;
                                    for (int i = 0; i < categorys.size(); i++) {
                                        // At most five shortcuts are shown. Entries past the fifth
                                        // are ignored.
                                        if (i == 5) {
                                            break;
                                        }
                                        final CategoryInfo info = categorys.get(i);
                                        LinearLayout layout = new LinearLayout(activity);
                                        layout.setOrientation(LinearLayout.VERTICAL);
                                        // Zero width with a weight of 1 gives each cell an equal
                                        // share of the row. A cell gets the right margin unless it
                                        // is the last entry of the category list.
                                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                                        if (i < categorys.size() - 1) {
                                            lp.rightMargin = dp9;
                                        }
                                        layout.setLayoutParams(lp);
                                        layout.setGravity(Gravity.CENTER);
                                        View v = activity.getLayoutInflater().inflate(R.layout.itemlist_special_category, null);
                                        SimpleDraweeView iv = (SimpleDraweeView) v.findViewById(R.id.special_category_imgid);
                                        TextView tv = (TextView) v.findViewById(R.id.special_category_name);
                                        ViewGroup.LayoutParams tlp = iv.getLayoutParams();
                                        tlp.width = imgWidth;
                                        tlp.height = imgWidth;
                                        iv.setAspectRatio(1.0f);
                                        iv.setLayoutParams(tlp);

                                        layout.addView(v);
                                        tv.setText(info.getName());
                                        KLog.v("限时特卖图片utl=", info.getImg());
                                        FrescoHelper.setImage(iv, info.getImg());

                                        layout.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                int shopId = YJPreference.getInstance().getShopId();
                                                // Types 1 to 5 each open a different screen. Any
                                                // other type makes the click do nothing.
                                                switch (info.getType()) {
                                                    case 1:
                                                        ACT_LimitActivities.launch(activity);
                                                        break;
                                                    case 2: {
                                                        ShareBo shareBo = new ShareBo();
                                                        shareBo.setTitle(info.getName());
                                                        shareBo.setImg(info.getImg());
                                                        String contentUrl = info.getUrl();
                                                        // The shop id is added only to the share URL here.
                                                        // The URL that is opened is built again from the
                                                        // original with WebViewUtils.addShopId.
                                                        if (!contentUrl.contains("shopId=")) {
                                                            if (contentUrl.indexOf("?") != -1) {
                                                                contentUrl = contentUrl + "&" + "shopId=" + shopId;
                                                            } else {
                                                                contentUrl = contentUrl + "?" + "shopId=" + shopId;
                                                            }
                                                        }
                                                        shareBo.setUrl(contentUrl);
                                                        contentUrl = WebViewUtils.addShopId(info.getUrl());
                                                        ACT_CommonWebView.launch(activity, contentUrl, 1, shareBo);
                                                    }
                                                    break;
                                                    case 3:
                                                        ACT_SubjectList.launch(activity);
                                                        break;
                                                    case 4: {
                                                        String url = URIConstants.BUYERS + "getFirstCategory.xhtml?parentLevelId=0&navIndex=-2&appCont=2&searchName=&shopId=" + shopId;
                                                        if (YJPreference.getInstance().getNetworkMethod() == 0) {
                                                            url = url.replace("http://", "https://");
                                                            KLog.i("专题当前网络getNetworkMethod=" + YJPreference.getInstance().getNetworkMethod() + "--->" + url);
                                                        } else {
                                                            url = url.replace("https://", "http://");
                                                            KLog.i("专题当前网络getNetworkMethod=" + YJPreference.getInstance().getNetworkMethod() + "--->" + url);
                                                        }
                                                        ACT_CommonWebView.launch(activity, url);
                                                    }
                                                    break;
                                                    case 5: {
                                                        String spellurl = WebViewUtils.addShopId("http://p.shop.example/group/grouplist.xhtml");
                                                        ACT_CommonWebView.launch(activity, spellurl);
                                                    }
                                                    break;
                                                }
                                            }
                                        });
                                        mCategoryLayout.addView(layout);
                                    }
                                }
                                List<ItemBo> items = responseTopData.getItemList();
                                if (items.size() > 0) {
                                    // As with the categories, the old featured items are removed
                                    // only when the new list is not empty.
                                    mItemsLayout.removeAllViews();
                                    for (int i = 0; i < items.size(); i++) {
                                        final ItemBo info = items.get(i);
                                        View v = activity.getLayoutInflater().inflate(R.layout.itemlist_special_items, null);
                                        SimpleDraweeView iv = (SimpleDraweeView) v.findViewById(R.id.special_items_imgid);
                                        TextView tv = (TextView) v.findViewById(R.id.special_items_name);
                                        TextView view = (TextView) v.findViewById(R.id.special_items_money);
                                        TextView moneyRefTv = (TextView) v.findViewById(R.id.special_items_money_ref);
                                        TextView focusTv = (TextView) v.findViewById(R.id.special_items_focus_num);
                                        TextView buynowTv = (TextView) v.findViewById(R.id.special_items_buynow);
                                        TimeTextView mTimeView = (TimeTextView) v.findViewById(R.id.special_items_time);
                                        ImageView globalFlag = (ImageView) v.findViewById(R.id.special_items_flag);
                                        LinearLayout focusLayout = (LinearLayout) v.findViewById(R.id.items_focus_layout);
                                        LinearLayout limitLayout = (LinearLayout) v.findViewById(R.id.special_items_limitlayout);
                                        // Passing the screen listener lets this countdown view
                                        // react to the screen going off and on by itself,
                                        // separately from TimerThread.
                                        mTimeView.setScreenListener(mScreenListener);
                                        YJMoneyView moneyTv2 = (YJMoneyView) v.findViewById(R.id.special_items_money2);
                                        moneyTv2.setPointEndStatue(true);
                                        moneyTv2.setText(info.getItemPrice());
                                        String tempMoney = activity.getResources().getString(R.string.rmb) + CommonTools.doubleToString(2, info.getItemVipPrice());
                                        if (tempMoney.endsWith(".00")) {
                                            tempMoney = tempMoney.substring(0, tempMoney.length() - 3);
                                        }
                                        moneyRefTv.setText(tempMoney);
                                        moneyRefTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                                        FrescoHelper.setImage(iv, info.getItemImg());
                                        tv.setText(info.getItemName());

                                        if (info.isGlobalOnline()) {
                                            globalFlag.setVisibility(View.VISIBLE);
                                        } else {
                                            globalFlag.setVisibility(View.GONE);
                                        }
                                        // Only limited-time items show the countdown block. It is
                                        // fed the item's own start, end and current time and its
                                        // status.
                                        if (info.getItemCategory() == 1) {
                                            limitLayout.setVisibility(View.VISIBLE);
                                            mTimeView.setActivityTime(info.getStartTime(), info.getEndTime(), info.getCurrentTime(), info.getActivityItemStatus());
                                        } else {
                                            limitLayout.setVisibility(View.GONE);
                                        }
                                        setRoundFucesView(info, focusLayout, buynowTv, focusTv);
                                        v.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                String url = URIConstants.BUYERS + "itemdetail.xhtml?itemId=" + info.getItemId();
                                                url = WebViewUtils.addShopId(url);
                                                ACT_CommonWebView.launch(activity, url, info.getItemId());
                                            }
                                        });
                                        mItemsLayout.addView(v);
                                    }
                                }
                                List<SubjectInfo> subjects = responseTopData.getSubjectList();
                                // An empty subject list hides the whole subject section. Otherwise
                                // its cards are rebuilt in order.
                                if (subjects.size() > 0) {
                                    mSubjectContainer.setVisibility(View.VISIBLE);

                                    mSubjectLayout.removeAllViews();
                                    for (int i = 0; i < subjects.size(); i++) {
                                        final SubjectInfo info = subjects.get(i);
                                        KLog.json("首页item数据-->", info.toString());
                                        View v = activity.getLayoutInflater().inflate(R.layout.itemlist_special_subject, null);
                                        SimpleDraweeView iv = (SimpleDraweeView) v.findViewById(R.id.special_subject_imgid);
                                        TimeTextView mTimeView = (TimeTextView) v.findViewById(R.id.special_subject_time);
                                        View blankView = v.findViewById(R.id.special_subject_blank);
                                        mTimeView.setScreenListener(mScreenListener);
                                        // The spacer below a card is shown for every card except
                                        // the last.
                                        if (i == subjects.size() - 1) {
                                            blankView.setVisibility(View.GONE);
                                        } else {
                                            blankView.setVisibility(View.VISIBLE);
                                        }
                                        FrescoHelper.setImageFitWidth(activity, iv, info.getListImg());
                                        int status;
                                        // A subject status of 3 is passed to the countdown view as
                                        // 4. Every other status is passed unchanged.
                                        if (info.getStatus() == 3) {
                                            status = 4;
                                        } else {
                                            status = info.getStatus();
                                        }
                                        // Subject cards take the current time from the response
                                        // rather than from the subject.
                                        mTimeView.setActivityTime(info.getStartTime(), info.getEndTime(), responseTopData.getCurrentTime(), status);
                                        v.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                String url = info.getUrl();
                                                url = WebViewUtils.addShopId(url);
                                                ShareBo shareBo = new ShareBo();
                                                shareBo.setUrl(info.getUrl());
                                                shareBo.setTitle(info.getTitle());
                                                shareBo.setImg(info.getSmallImg());
                                                shareBo.setDesc(info.getContent());
                                                ACT_CommonWebView.launch(activity, url, 1, shareBo);
                                                KLog.i("----精品模块----", "url=" + url);
                                                KLog.json(shareBo.toString());
                                            }
                                        });
                                        mSubjectLayout.addView(v);

                                    }
                                } else {
                                    mSubjectContainer.setVisibility(View.GONE);
                                }
                                // Removing the header before setting it again keeps exactly one
                                // header after repeated loads.
                                RecyclerViewUtils.removeHeaderView(mRecyclerView);
                                RecyclerViewUtils.setHeaderView(mRecyclerView, mHeadView);
                                mLRecyclerViewAdapter.notifyDataSetChanged();
                                // Hot items load only after the header has been built. pageIndex
                                // decides whether the page replaces the list or is appended to it.
                                getHotItemData();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            // Failure and timeout only end the refresh indicator. The header and list stay as they
            // were, and no hot-item page is requested.
            @Override
            public void onFailure(int errorCode, String msg) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mRecyclerView != null) {
                            mRecyclerView.refreshComplete();
                        }
                    }
                });
            }

            @Override
            public void onTimeOut() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mRecyclerView != null) {
                            mRecyclerView.refreshComplete();
                        }
                    }
                });
            }
        });
    }

    /**
     * These header containers are looked up from mHeadView in initView and are rebuilt by each
     * top-data success.
     */
    LinearLayout mCategoryLayout;
    LinearLayout mSubjectLayout;
    LinearLayout mSubjectContainer;
    LinearLayout mItemsLayout;
    LinearLayout mLoadMore;
    LinearLayout mHotGoodTitle;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;

    /**
     * Requests page number pageIndex. The value is also kept as requestedPage so that the response
     * can be checked against it.
     */
    private void getHotItemData() {
        final int requestedPage = pageIndex;
        model.loadSpecialData(pageIndex, new LoadListCallBack<AllItemsResponse>() {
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
                            if (mRecyclerView != null) {
                                mRecyclerView.refreshComplete();
                            }
                            // The first page sets totalCount, hides the hot-item title when it is
                            // empty, and replaces datas. Later pages are appended to datas.
                            if (pageIndex == 0) {
                                if (data.getData().size() == 0) {
                                    mHotGoodTitle.setVisibility(View.GONE);
                                }
                                totalCount = data.getTotalCount();
                                datas.clear();
                                datas.addAll(data.getData());
                            } else {
                                datas.addAll(data.getData());
                            }
                            // Example: after a refresh, page 0 is stored and pageIndex becomes 1,
                            // so the next onBottom requests page 1.
                            pageIndex++;
                            RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
                            mLRecyclerViewAdapter.notifyDataSetChanged();
                            // Starts the countdown loop for the rows just loaded. The loop stops
                            // by itself if datas turns out to be empty.
                            startTimerThead();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            }

            // A failure leaves the footer out of Loading, so the next bottom asks for the page again.
            @Override
            public void onFailure(int errorCode, String msg) {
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

            // A timeout is handled like a failure. The refresh ends and the footer shows the
            // network-error state.
            @Override
            public void onTimeOut() {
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

    ConvenientBanner mConvenientBanner;

    /**
     * Sets the popularity label and the colors of one item row. A count of 0 shows the hot-sale
     * text, 100000 or more shows a fixed capped text, and anything else, such as 250, is inserted
     * into the focus label.
     */
    private void setRoundFucesView(ItemBo info, View layout, View buyNowView, TextView focusView) {
        String fucusNum = ShowUtils.getLabelAndValue(activity, R.string.special_focusnow, info.getSellPersons() + "");
        if (info.getSellPersons() == 0)
            fucusNum = activity.getResources().getString(R.string.special_hotsale);
        else if (info.getSellPersons() >= 100000) {
            fucusNum = activity.getResources().getString(R.string.special_focusnow_10);
        }
        Drawable layoutBg, txtBg;
        int txtColor;
        Resources res = activity.getResources();
        boolean isEndActivity = false;
        // A limited-time item with status 3 or 4 counts as ended. A status of 4 therefore gives
        // gray styling here, while convert hides the sold-out flag for it when it has stock.
        if ((info.getItemCategory() == 1)
                && (info.getActivityItemStatus() == 3 || info.getActivityItemStatus() == 4))
            isEndActivity = true;
        // Red styling needs positive stock and an activity that has not ended. Any other case is
        // styled gray.
        if (info.getStock() > 0 && !isEndActivity) {
            layoutBg = res.getDrawable(R.drawable.round_red_border2);
            txtBg = res.getDrawable(R.drawable.icon_rounded_half_red);
            txtColor = res.getColor(R.color.text_red_03);
        } else {
            layoutBg = res.getDrawable(R.drawable.round_gray_border);
            txtBg = res.getDrawable(R.drawable.icon_rounded_half_gray);
            txtColor = res.getColor(R.color.text_gray_12);
        }
        layout.setBackgroundDrawable(layoutBg);
        buyNowView.setBackgroundDrawable(txtBg);
        focusView.setText(fucusNum);
        focusView.setTextColor(txtColor);
    }

    /**
     * Loop flag of TimerThread. It is set by startTimerThead and cleared on screen-off, in
     * onDetach, and when datas is empty.
     */
    private boolean isTimerRunning = false;
    private TimerThread timerThread = null;
    /**
     * Time in milliseconds when the screen went off. 0 means no screen-off is pending.
     */
    protected static long mScrrenTime = 0;

    /**
     * Does nothing while the flag is already set. If the previous thread is still alive, for
     * example still sleeping through its last tick, setting the flag again keeps its loop running,
     * so no second thread is started.
     */
    private void startTimerThead() {
        if (!isTimerRunning) {
            isTimerRunning = true;
            // A finished thread cannot be started again
            if (!timerThread.isAlive()) {
                // A thread that was never started is reused. One that has already run is replaced
                // by a new TimerThread.
                if (timerThread.getState() != Thread.State.NEW) {
                    timerThread = new TimerThread();
                }
                timerThread.start();
            }
        }
    }

    /**
     * Called by ACT_Main with a new promo time. It shows or hides the promo image in the same way
     * as on first load.
     */
    @Override
    public void styleElevenImg(long isDouble12) {
        hiddenElevenImg(isDouble12);
    }

    /**
     * Runs one tick after another for as long as isTimerRunning stays true. Each tick takes about
     * one second, because of the sleep in changeTimerByMillis.
     */
    class TimerThread extends Thread {
        @Override
        public void run() {
            while (isTimerRunning) {
                changeTimerByMillis();
            }
        }
    }

    /**
     * Each tick first posts new countdown text for every visible limited-time row to the UI
     * thread, then sleeps 1000 ms and adds 1000 ms to every limited-time item. Any exception is
     * printed and ends only that tick.
     */
    private void changeTimerByMillis() {
        try {
            if (isTimerRunning) {
                if (linearManager != null) {
                    int firstVisible = linearManager.findFirstVisibleItemPosition();
                    int lastVisible = linearManager.findLastVisibleItemPosition();
                    if (datas.size() == 0) {
                        isTimerRunning = false;
                    }
                    // Adapter positions are offset by two header rows
                    for (int i = 2; i < datas.size() + 2; i++) {
                        // Example: the entry at index 3 of datas is at position 5, and its text is
                        // updated only if 5 lies between the first and last visible positions.
                        final ItemBo info = datas.get(i - 2);
                        if (info.getItemCategory() == 1) {
                            if (i >= firstVisible && i <= lastVisible) {
                                Object obj = mRecyclerView.findViewHolderForLayoutPosition(i);
                                // The position may have no holder of the adapter's type, for
                                // example when it is not laid out. Such positions are skipped.
                                if (obj instanceof ViewHolder) {
                                    final ViewHolder vh = (ViewHolder) obj;
                                    // Views may be touched only on the UI thread, so the text
                                    // change is posted there, and the item is read when the post
                                    // runs.
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                TextView tv = vh.getView(R.id.special_good_time);
                                                if (tv != null) {
                                                    tv.setText(info.getShowTimers());
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    }
                }
                Thread.sleep(1000);
                updateCurrentTime(1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Advances the current time of limited-time items only, by 1000 ms per timer tick or by the
     * time the screen was off after an unlock.
     */
    private void updateCurrentTime(long millis) {
        for (int i = 0; i < datas.size(); i++) {
            ItemBo info = datas.get(i);
            if (info.getItemCategory() == 1) {
                datas.get(i).setCurrentTime(info.getCurrentTime() + millis);
            }
        }
    }

    /**
     * Only the header's "more" layout is handled here. It opens the subject list.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.special_more_layout: {
                ACT_SubjectList.launch(activity);
            }
            break;
        }
    }


    /**
     * Stops the countdown loop, clears any pending screen-off time, stops screen events and
     * unbinds the views, so later callbacks find mRecyclerView null.
     */
    @Override
    public void onDetach() {
        mScrrenTime = 0;
        isTimerRunning = false;
        mScreenListener.unregisterListener();
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    /**
     * Sends a report request with fixed identifiers and this activity. Any exception is printed
     * and otherwise ignored.
     */
    private void reportDoubleEleven() {
        try {
            ReportRequest.requestYJDoubleElevenReport(
                    "20001.11.1", "21111", "2", "20001", "20001.11", null, null, null, activity);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}

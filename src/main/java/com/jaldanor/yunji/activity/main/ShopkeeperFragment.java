/*
 * Shows one shop's page: a header with the shop's name, description, images and brand banners,
 * above a paged list of its items. getData reads the shop id from preferences and requests the
 * first page and the brand list. Shop info is requested only after the brands arrive, and the
 * header is attached to the list at that point. More pages load when the list reaches its bottom,
 * until the loaded rows reach the server's total. A background TimerThread advances the countdown
 * of timed items about once a second and redraws the visible ones; it stops when the screen goes
 * off and catches up on unlock.
 */
package com.jaldanor.yunji.activity.main;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.util.RecyclerViewStateUtils;
import com.github.jdsjlzx.util.RecyclerViewUtils;
import com.github.jdsjlzx.view.LoadingFooter;
import com.jaldanor.yunji.R;
import com.jaldanor.yunji.activity.webview.ACT_CommonWebView;
import com.jaldanor.yunji.common.URIConstants;
import com.jaldanor.yunji.common.YJPreference;
import com.jaldanor.yunji.entity.LoginResultEntity;
import com.jaldanor.yunji.entity.ShopBrandBo;
import com.jaldanor.yunji.entity.ShopInfoEntity;
import com.jaldanor.yunji.entity.ShopItems;
import com.jaldanor.yunji.fragment.BaseFragment;
import com.jaldanor.yunji.listener.ScreenListener;
import com.jaldanor.yunji.network.LoadListCallBack;
import com.jaldanor.yunji.recyclerview.CommonAdapter;
import com.jaldanor.yunji.recyclerview.base.ViewHolder;
import com.jaldanor.yunji.utils.CommonTools;
import com.jaldanor.yunji.utils.FrescoHelper;
import com.jaldanor.yunji.utils.KLog;
import com.jaldanor.yunji.utils.ShowUtils;
import com.jaldanor.yunji.view.WeChatPopuWindow;

import java.util.ArrayList;
import java.util.List;

/***
 * 逛店主页面
 */
public class ShopkeeperFragment extends BaseFragment {
    @Bind(R.id.base_title_back_tv)
    TextView backTv;

    @Bind(R.id.base_title_right_img)
    ImageView rightImg;

    @Bind(R.id.base_title_right_layout)
    LinearLayout rightLayout;

    @Bind(R.id.base_title_tv)
    TextView titleTv;
    private Activity activity;

    /**
     * Epoch millis when the screen last went off; 0 means no off time is pending. Being static, it
     * is shared by every instance of the fragment.
     */
    protected static long mScrrenTime = 0;
    @Bind(R.id.rcv)
    LRecyclerView rcv;
    private List<ShopItems.DataBean.ItemListBean> datas; //需要展示的数据
    private CommonAdapter<ShopItems.DataBean.ItemListBean> commonAdapter;
    private MainModel model;

    /**
     * Views of the head_shopkeeper header. They are inflated apart from the fragment layout in
     * initView and filled by the shop info and brand callbacks in getData.
     */
    private TextView tvDes;
    private TextView tvName;
    private SimpleDraweeView sdLogo;
    private SimpleDraweeView sdBg;
    private LinearLayout llBrand;
    /**
     * 0 means no shop is stored; getData then sends no requests.
     */
    private int shopId=0;
    /**
     * Root of the header, attached to the list as its header view after the brand list loads.
     */
    private LinearLayout head;

    /**
     * Wraps commonAdapter so LRecyclerView can add its header and footer rows; change
     * notifications go through this wrapper, not the inner adapter.
     */
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    /**
     * Next page to request. A success while it is 0 clears datas before appending, and each
     * non-empty page advances it by one.
     */
    private int pageIndex = 0;



    /**
     * Returns a new fragment with an empty argument Bundle.
     */
    public static ShopkeeperFragment getInstance() {
        Bundle bundle = new Bundle();
        ShopkeeperFragment newFragment = new ShopkeeperFragment();
        newFragment.setArguments(bundle);
        return newFragment;
    }

    /**
     * 防止加载多页面
     */
    private View view = null;
    private ScreenListener mScreenListener;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept, so binding and listener setup run once, and later calls
        // return the same view.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_shopkeeper, container, false);
            ButterKnife.bind(this, view);
            // initData must run first: it sets activity and model, which initview needs for the
            // layout manager and adapter, and initlistener needs for ScreenListener.
            initData();
            initview();
            initlistener();
        }
        return view;
    }

    /**
     * Created on the first share click and reused afterwards.
     */
    private WeChatPopuWindow popuWindow;

    private void initlistener() {
        // Screen events drive the countdown: screen off stops the loop, and unlock adds the time
        // passed and starts it again.
        mScreenListener = new ScreenListener(activity);
        mScreenListener.begin(mListener);
        rcv.setLScrollListener(new LRecyclerView.LScrollListener() {
            @Override
            public void onRefresh() {
                // Only resets paging to the first page; no request is sent here.
                pageIndex = 0;
            }

            @Override
            public void onScrollUp() {
            }

            @Override
            public void onScrollDown() {
            }

            @Override
            public void onBottom() {
                // Returns while a page request is still in flight, so repeated bottom events don't
                // send duplicate requests.
                LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(rcv);
                if (state == LoadingFooter.State.Loading) {
                    return;
                }

                // count is the total from the last response. With count 25 and 20 rows loaded, the
                // next page is requested; at 25 rows the footer shows the end.
                if (datas.size() < count) {
                    // loading more
                    RecyclerViewStateUtils.setFooterViewState(activity, rcv, 10, LoadingFooter.State.Loading, null);
                    getPullData();
                } else {
                    //the end
                    RecyclerViewStateUtils.setFooterViewState(activity, rcv, 10, LoadingFooter.State.TheEnd, null);
                }
            }

            @Override
            public void onScrolled(int distanceX, int distanceY) {
            }
        });
        rcv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                // Image loading pauses while the list is dragged or settling and resumes when it
                // is idle, so decoding does not compete with scrolling.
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
    }

    private ScreenListener.ScreenStateListener mListener = new ScreenListener.ScreenStateListener() {
        @Override
        public void onUserPresent() {
            // Acts only when an off time was recorded. The time off is added to each timed item,
            // so a screen off for 90 s adds 90000 ms before the loop restarts.
            if (mScrrenTime != 0) {
                long offMillis = System.currentTimeMillis() - mScrrenTime;
                updateCurrentTime(offMillis);//同步时间
                startTimerThead();//启动线程
                // Clearing the time lets the next screen-off record a new start.
                mScrrenTime = 0;//清零
            }
        }

        @Override
        public void onScreenOn() {

        }

        @Override
        public void onScreenOff() {
            // Keeps the first off time until an unlock clears it, and stops the loop so it does
            // not tick while the screen is off.
            if (mScrrenTime == 0) {
                mScrrenTime = System.currentTimeMillis();
                isTimerRunning = false;
            }
        }
    };

    private void initData() {
        // activity comes from the base class's mMainActivity; initView and getData repeat this
        // fallback in case they run first.
        activity = mMainActivity;
        model = new MainModel(activity);

    }

    private void initview() {
        titleTv.setText(getString(R.string.tab_shop));
        rightImg.setImageResource(R.drawable.plan_share);
        rightLayout.setVisibility(View.VISIBLE);
        rightImg.setVisibility(View.VISIBLE);
        backTv.setVisibility(View.GONE);
        rcv.setLayoutManager(new LinearLayoutManager(activity));
        datas = new ArrayList<>();
        //商品列表的Adapter
        commonAdapter = new CommonAdapter<ShopItems.DataBean.ItemListBean>(activity, R.layout.itemlist_special, datas) {
            @Override
            protected void convert(ViewHolder holder, final ShopItems.DataBean.ItemListBean info, final int position) {
                holder.setSimpleDraweeView(R.id.special_good_imgid, info.getItemMainImg());
                holder.setText(R.id.special_good_name, info.getItemName());
                // Prices are formatted with two decimals and a trailing .00 is dropped: 12.00
                // shows as 12, while 12.50 stays 12.50.
                String money = CommonTools.doubleToString(2, info.getPrice());
                if (money.endsWith(".00")) {
                    money = money.substring(0, money.length() - 3);

                }
                holder.setText(R.id.special_good_money, money);
                //原价
                String tempMoney = activity.getResources().getString(R.string.rmb) + CommonTools.doubleToString(2, info.getShopPrice());
                if (tempMoney.endsWith(".00")) {
                    tempMoney = tempMoney.substring(0, tempMoney.length() - 3);
                }
                holder.setText(R.id.special_good_money_ref, tempMoney);
                ((TextView) holder.getView(R.id.special_good_money_ref)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                TextView focusTxt = holder.getTextView(R.id.special_focus_num);
                setRoundFucesView(info, holder.getView(R.id.focus_layout), holder.getView(R.id.special_buynow), focusTxt);
                TextView mTimeView = holder.getView(R.id.special_good_time);
                // Only category 1 items show countdown text; TimerThread later refreshes it while
                // the row is visible.
                if (info.getItemCategory() == 1) {
                    mTimeView.setVisibility(View.VISIBLE);
                    mTimeView.setText(info.getShowTimers());
                } else {
                    mTimeView.setVisibility(View.GONE);
                }
                // The flag shows when stock is 0 for any item, or for a category 1 item with
                // activity status 3. Otherwise it is hidden, which also resets rows that are
                // reused.
                if (info.getStock() > 0) {
                    if (info.getItemCategory() == 1 && info.getActivityItemStatus() == 3) {//特价 已经结束
                        holder.getView(R.id.special_good_flg).setVisibility(View.VISIBLE);
                    } else {//一般商品
                        holder.getView(R.id.special_good_flg).setVisibility(View.GONE);
                    }
                } else {
                    holder.getView(R.id.special_good_flg).setVisibility(View.VISIBLE);
                }
                holder.getView(R.id.item_container).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The item URL takes the shop id from preferences at click time, not from
                        // the shopId field.
                        String url = URIConstants.BUYERS + "itemdetail.xhtml?appCont=2&shopId=" + YJPreference.getInstance().getShopId() + "&itemId=" + info.getItemId();
                        ACT_CommonWebView.launch(activity, url, info.getItemId());
                    }
                });

            }
        };

        mLRecyclerViewAdapter = new LRecyclerViewAdapter(activity, commonAdapter);
        rcv.setAdapter(mLRecyclerViewAdapter);
        // Pull refresh is off. The list starts in the refreshing state, which the callbacks in
        // getPullData end with refreshComplete.
        rcv.setPullRefreshEnabled(false);
        rcv.setRefreshProgressStyle(22);
        rcv.setRefreshing(true);
    }

    /**
     * 刷新可见特卖商品的倒计时，然后等待一秒
     */
    private void changeTimerByMillis() {
        try {
            if (isTimerRunning) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) rcv.getLayoutManager();

                if (linearLayoutManager != null) {
                    int firstVisible = linearLayoutManager.findFirstVisibleItemPosition();
                    int lastVisible = linearLayoutManager.findLastVisibleItemPosition();
                    // An empty list clears the flag, so the loop ends after this pass.
                    if (datas.size() == 0) {
                        isTimerRunning = false;
                    }
                    // The loop expects two rows before the items, so datas index k sits at layout
                    // position k + 2; the first item is looked up at position 2.
                    for (int i = 2; i < datas.size() + 2; i++) {
                        final ShopItems.DataBean.ItemListBean info = datas.get(i - 2);
                        if (info.getItemCategory() == 1) {
                            // Only visible rows are redrawn here; rows that scroll into view get
                            // fresh text when convert binds them.
                            if (i >= firstVisible && i <= lastVisible) {
                                final Object obj = rcv.findViewHolderForLayoutPosition(i);
                                if (obj instanceof ViewHolder) {
                                    final ViewHolder vh = (ViewHolder) obj;
                                    // This runs on TimerThread, so the text change is posted to
                                    // the UI thread.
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
                // Each pass then adds 1000 ms to every category 1 item, whether visible or not.
                Thread.sleep(1000);
                updateCurrentTime(1000);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新特卖时间
     *
     * @param millis 时间毫秒数
     */
    private void updateCurrentTime(long millis) {
        // Called from TimerThread each second and from the unlock callback with the time the
        // screen was off.
        for (int i = 0; i < datas.size(); i++) {
            ShopItems.DataBean.ItemListBean info = datas.get(i);
            if (info.getItemCategory() == 1) {
                datas.get(i).setCurrentTime(info.getCurrentTime() + millis);
            }
        }
    }

    /**
     * True while a countdown loop should run. startTimerThead sets it; screen off, onDetach and an
     * empty list clear it.
     */
    private boolean isTimerRunning = false;
    /**
     * The thread last started. An older one that wakes after the flag was set again ends.
     */
    private volatile TimerThread timerThread;

    private void startTimerThead() {
        // A call while the flag is set does nothing, so repeated page loads keep a single loop.
        // After it is cleared, the next call starts a thread and makes it the current one.
        if (!isTimerRunning) {
            isTimerRunning = true;
            timerThread = new TimerThread();
            timerThread.start();
        }
    }

    /**
     * 设置圆角样式
     */
    private void setRoundFucesView(ShopItems.DataBean.ItemListBean itemListBean, View layout, View rview, TextView fview) {
        Resources res = activity.getResources();
        // Zero buyers shows the hot-sale text, and 100000 or more shows the fixed 100k+ text; 250
        // shows the focus label with 250.
        String fucusNum = ShowUtils.getLabelAndValue(activity, R.string.special_focusnow, "" + itemListBean.getSellPersons());
        if (itemListBean.getSellPersons() == 0) {
            fucusNum = activity.getResources().getString(R.string.special_hotsale);
        } else if (itemListBean.getSellPersons() >= 100000) {
            // 关注数量大于10W  直接显示关注达人10万+
            fucusNum = res.getString(R.string.special_focusnow_10);
        }
        Drawable layoutBg;
        Drawable txtBg;
        int txtColor;

        boolean isEndActivity = false; //是否是已结束的特卖商品
        // Status 3 or 4 on a category 1 item counts as ended here, and the row turns gray; the
        // flag in convert checks status 3 only.
        if (itemListBean.getItemCategory() == 1 && (itemListBean.getActivityItemStatus() == 3 || itemListBean.getActivityItemStatus() == 4)) {
            isEndActivity = true;
        }

        if (itemListBean.getStock() > 0 && !isEndActivity) {  //剩余库存大于0，并且不是已经结束的特卖商品，正常显示
            layoutBg = res.getDrawable(R.drawable.round_red_border2);
            txtBg = res.getDrawable(R.drawable.icon_rounded_half_red);
            txtColor = res.getColor(R.color.text_red_03);
        } else {
            layoutBg = res.getDrawable(R.drawable.round_gray_border);
            txtBg = res.getDrawable(R.drawable.icon_rounded_half_gray);
            txtColor = res.getColor(R.color.text_gray_12);
        }

        layout.setBackgroundDrawable(layoutBg);
        rview.setBackgroundDrawable(txtBg);
        fview.setText(fucusNum);
        fview.setTextColor(txtColor);
    }

    /**
     * Total item count from the last page response. Until one arrives it is 0, so a bottom event
     * on an empty list shows the end footer.
     */
    private int count = 0;

    private void getPullData() {

        if (model != null){

            // The model takes the shop id and page index as strings.
            model.getShopitems(shopId+"", pageIndex + "", new LoadListCallBack<ShopItems>() {
                @Override
                public void onSuccess(final ShopItems data) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            KLog.i("ShopItems=" + data.toString());
                            count = data.getData().getTotalItemCount();
                            rcv.refreshComplete();
                            // A page-0 response replaces the old rows instead of appending to
                            // them.
                            if (pageIndex == 0) {
                                datas.clear();
                            }
                            KLog.i("单品数量=" +data.getData().getItemList().size()+ "全部数目=" +count);
                            // Returning the footer to Normal lets the next bottom event request
                            // another page.
                            RecyclerViewStateUtils.setFooterViewState(rcv,  LoadingFooter.State.Normal);
                            if (data.getData().getItemList().size()>0){
                                pageIndex ++;
                                datas.addAll(data.getData().getItemList());
                                // Starts the countdown loop if it isn't already running.
                                startTimerThead();
                            }
                            // Also after an empty first page, which has cleared the old rows.
                            mLRecyclerViewAdapter.notifyDataSetChanged();

                        }
                    });
                }

                // A failure or timeout leaves the footer out of Loading, so the next bottom asks for
                // the page again.
                @Override
                public void onFailure(int errorCode, String msg) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            rcv.refreshComplete();
                            RecyclerViewStateUtils.setFooterViewState(activity, rcv, 10, LoadingFooter.State.NetWorkError, null);
                        }
                    });
                }

                @Override
                public void onTimeOut() {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            rcv.refreshComplete();
                            RecyclerViewStateUtils.setFooterViewState(activity, rcv, 10, LoadingFooter.State.NetWorkError, null);
                        }
                    });
                }
            });
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Builds the header views; getData also calls initView when it runs before this.
        initView();
    }

    private void initView() {

        if (activity==null)
            activity=mMainActivity;

        // Inflated with no parent; head is the part later attached to the list.
        View v = activity.getLayoutInflater().inflate(R.layout.head_shopkeeper, null);
        head = (LinearLayout) v.findViewById(R.id.rl_head);
        sdBg = (SimpleDraweeView) v.findViewById(R.id.sd_bg);
        sdLogo = (SimpleDraweeView) v.findViewById(R.id.sd_logo);
        tvName = (TextView) v.findViewById(R.id.tv_name);
        tvDes = (TextView) v.findViewById(R.id.tv_des);
        llBrand = (LinearLayout) v.findViewById(R.id.ll_brand);

    }
    /**
     * Reloads the page for the shop stored in preferences, restarting paging at 0. Callable before
     * onActivityCreated, so it creates activity, model and the header itself when they are still
     * missing.
     */
    public void getData(){
        if (activity == null)
            activity = mMainActivity;

        if (model == null) {
            model = new MainModel(activity);
        }

        if (llBrand == null) {
            initView();
        }

        pageIndex = 0;
        shopId= YJPreference.getInstance().getShopId();
        KLog.i( shopId+"");
        if (shopId!=0){
            // The first page and the brand list are requested together. Shop info is requested
            // only from the brand success callback, so if the brand request fails the header keeps
            // its old name, text and images.
            getPullData();
            model.getShopBrandBo(shopId + "", new LoadListCallBack<ShopBrandBo>() {
                @Override
                public void onSuccess(final ShopBrandBo data) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            KLog.i("品牌信息="+data.getData().size());
                            if (data.getData().size()>=0){
                                // Old banners are removed first, so calling getData again doesn't
                                // stack them. Each brand adds a full-width, fixed-height image
                                // with a bottom margin.
                                llBrand.removeAllViews();
                                for(final ShopBrandBo.DataBean dataBean:data.getData()){
                                    SimpleDraweeView simpleDraweeView = new SimpleDraweeView(activity);
                                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 322);
                                    layoutParams.setMargins(0, 0, 0, 20);
                                    simpleDraweeView.setLayoutParams(layoutParams);
                                    FrescoHelper.setImageFitWidth(activity, simpleDraweeView, dataBean.getBrandObjImg());
                                    simpleDraweeView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            KLog.i("当前品牌团id=" + dataBean.getBrandId());
                                            //品牌团详情 H5
                                            String brandItemsUrl = URIConstants.BUYERS + "getBrandItem.xhtml" + "?appCont=2&shopId=" + shopId + "&brandId=" + dataBean.getBrandId();
                                            ACT_CommonWebView.launch(activity,brandItemsUrl);
                                        }
                                    });
                                    llBrand.addView(simpleDraweeView);
                                }
                            }

                            //店铺信息
                            model.getBindingShopInfo(shopId + "", new LoadListCallBack<ShopInfoEntity>() {
                                @Override
                                public void onSuccess(final ShopInfoEntity data) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (data!=null){
                                                // The new shop info is stored inside the saved login
                                                // result as well as shown in the header.
                                                LoginResultEntity loginResultEntity = YJPreference.getInstance().getLoginResult();
                                                loginResultEntity.setShopInfo(data);
                                                YJPreference.getInstance().saveLoginResult(loginResultEntity);
                                                KLog.i("店主信息=" + data.toString());
                                                tvName.setText(data.getShopName());
                                                tvDes.setText(data.getShopDesc());
                                                FrescoHelper.setImageFitWidth(activity, sdBg, data.getShopBg());
                                                FrescoHelper.setImage(sdLogo, data.getShopLogo());
                                            }
                                        }
                                    });
                                }

                                @Override
                                public void onFailure(int errorCode, String msg) {

                                }

                                @Override
                                public void onTimeOut() {

                                }
                            });

                            // Removing the header before setting it keeps a single header across
                            // reloads; if the first page is already in the list, the list scrolls
                            // back to the top.
                            if (rcv!=null){
                                RecyclerViewUtils.removeHeaderView(rcv);
                                RecyclerViewUtils.setHeaderView(rcv, head);
                                mLRecyclerViewAdapter.notifyDataSetChanged();
                                if (pageIndex == 0 && datas.size() > 0)
                                    ((LinearLayoutManager) rcv.getLayoutManager())
                                            .scrollToPositionWithOffset(0, 0);
                            }
                        }
                    });
                }

                @Override
                public void onFailure(int errorCode, String msg) {

                }

                @Override
                public void onTimeOut() {

                }
            });
        }


    }


    @Override
    public void onDetach() {
        // Stops the countdown loop before the views it reads are unbound, and the screen-state
        // listener that would start it again.
        isTimerRunning = false;
        // ScreenListener is unregistered only if initlistener created it.
        if (mScreenListener != null) {
            mScreenListener.unregisterListener();
        }
        ButterKnife.unbind(this);
        super.onDetach();
    }

    /**
     * Ends once isTimerRunning is false or a newer thread has been started. Each pass sleeps about
     * one second inside changeTimerByMillis.
     */
    class TimerThread extends Thread {
        @Override
        public void run() {
            // Checking timerThread == this ends an older thread that wakes after a newer one was
            // started, even though the flag is set again.
            while (isTimerRunning && timerThread == this) {
                changeTimerByMillis();
            }
        }
    }




    /**
     * True while the share popup is open; the dismiss listener sets it back.
     */
    private boolean isShow = false;

    @OnClick(R.id.base_title_right_layout)
    public void onClick() {
        // Clicks while the popup is open are ignored.
        if(!isShow){
            if (popuWindow==null){
                // Setup of the buttons and the shop's share data runs only when the popup is first
                // created.
                popuWindow = new WeChatPopuWindow(activity);
                popuWindow.showCopyLinkBtn();
                popuWindow.showQrCodeBtn(true);
                popuWindow.shartShopInfo();
            }

            isShow = !isShow;
            // The listener is set again on each open, replacing the previous one. It flips isShow
            // back when the popup closes.
            popuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    isShow = !isShow;
                    popuWindow.popuwindowDismiss();
                }
            });
            popuWindow.show(rightLayout);
        }
    }
}

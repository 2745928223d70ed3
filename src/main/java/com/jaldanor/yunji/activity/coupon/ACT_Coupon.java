/*
 * Shows the buyer's coupons in two tabs, unused and expired, each with its own ListView, list,
 * adapter, FootViewManager, page index and scroll flags. Both lists page through one endpoint in
 * getData, told apart by the posted type value. Each successful response is parsed with Gson into
 * TicketInfo, replaces the list on page 0 and appends after that, then advances that tab's page
 * index. On creation the unused page 0 is requested together with a count-only request that labels
 * the expired tab, while the expired rows are first fetched when that tab is selected. Later pages
 * come from footer taps or from scrolling to the bottom, and a tab stops loading once its adapter
 * holds the reported total.
 */
package com.jaldanor.yunji.activity.coupon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.jaldanor.yunji.R;
import com.jaldanor.yunji.activity.main.ACT_Main;
import com.jaldanor.yunji.common.ACT_Base;
import com.jaldanor.yunji.common.URIConstants;
import com.jaldanor.yunji.network.YJHttpHelper;
import com.jaldanor.yunji.view.BaseTitleView;
import com.jaldanor.yunji.view.FootViewManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 优惠券
 */

public class ACT_Coupon extends ACT_Base {

    private RadioGroup mRgTab;
    private RadioButton mRbUnused;
    private ListView mLvUnused;
    private ListView mLvExpired;
    private RadioButton mRbExpired;
    /**
     * One endpoint serves both tabs; the type entry in the posted map selects which list the
     * server returns.
     */
    private String requestUrl = "http://api.shop.example/yunjiapp4buyer/app4buyer/fullCouponList.json";
    private FootViewManager unusedFoot; //未使用
    private FootViewManager expiredFoot; //过期
    /**
     * Next page to request per tab, starting at 0 and raised by one only after a successful page,
     * so a failed page is asked for again with the same index; 0 also means the first page has not
     * arrived.
     */
    private int unusedPageIndex = 0;
    private int expiredPageIndex = 0;
    private int pageSize = URIConstants.NOMAL_PAGESIZE;
    private boolean unusedIsLoadComplete = false;//未使用 是否全部加载完成
    private boolean unusedIsScrollToBottom = false;//未使用 是否滑到底部

    private List<TicketInfo.DataBean> unused_datas;
    private List<TicketInfo.DataBean> expired_datas;
    /**
     * UNUSED_TYPE and EXPIRED_TYPE are sent as the type value; EXPIRED_COUNT_TYPE stays local and
     * is sent as EXPIRED_TYPE, so its response is used only to label the expired tab.
     */
    public static final String UNUSED_TYPE = "0";
    public static final String EXPIRED_TYPE = "1";
    public static final String EXPIRED_COUNT_TYPE = "3";
    private TicketListAdapter unusedAdapter;
    private TicketListAdapter expiredAdapter;
    private TicketInfo unusedTicketInfo;
    private TicketInfo expiredTicketInfo;
    private Activity activity;
    private boolean expiredIsScrollToBottom = false;//过期 是否滑到底部
    private boolean expiredIsLoadComplete = false;//过期 是否全部加载完成
    /**
     * Starts this screen from the given activity with no extras.
     */
    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, ACT_Coupon.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity must be set before initData, since getData passes it to the HTTP helper;
        // initView must run first too, because initData attaches adapters to the lists it finds
        // and getData drives the footers it creates.
        activity = this;
        setContentView(R.layout.act_mycouponticket);
        initView();
        initData();
    }

    private void initView() {
        mRgTab = (RadioGroup) findViewById(R.id.rg_tab);
        mRbUnused = (RadioButton) findViewById(R.id.rb_unused);
        // Checked before the change listener is attached, so the listener does not run now, while
        // unused_datas is still null until initData.
        mRbUnused.setChecked(true);
        mLvUnused = (ListView) findViewById(R.id.lv_unused);
        mLvExpired = (ListView) findViewById(R.id.lv_expired);
        mRbExpired = (RadioButton) findViewById(R.id.rb_expired);
        // The title bar's back action only finishes this screen.
        new BaseTitleView(this, R.string.mine_coupon, new BaseTitleView.BackClickListener() {
            @Override
            public void backOnClickListener() {
                ACT_Coupon.this.finish();
            }
        });

        mRgTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
                if (checkId == R.id.rb_unused) {
                    mRbUnused.setBackgroundResource(R.drawable.rectangle_bottom_red_lin);
                    mRbExpired.setBackgroundResource(R.color.white);
                    mLvUnused.setVisibility(View.VISIBLE);
                    mLvExpired.setVisibility(View.GONE);
                    // The shared empty layout is recomputed for the tab being shown.
                    showEmptyData((unused_datas.size() == 0) ? true : false, UNUSED_TYPE);
                } else {
                    // Only the first switch loads the expired list's page 0 (the count-only request
                    // does not advance the index); later pages come from its footer and scrolling.
                    if (expiredPageIndex == 0 && !expiredFoot.isLoading()) {
                        getData(EXPIRED_TYPE);
                    }
                    mLvUnused.setVisibility(View.GONE);
                    mLvExpired.setVisibility(View.VISIBLE);
                    mRbExpired.setBackgroundResource(R.drawable.rectangle_bottom_red_lin);
                    mRbUnused.setBackgroundResource(R.color.white);
                    showEmptyData((expired_datas.size() == 0) ? true : false, EXPIRED_TYPE);
                }
            }
        });
        initFootView();
    }
    /**
     * Each footer, when tapped, continues or retries its own tab, skipped while that footer
     * reports a load in progress; getData itself marks the load as begun.
     */
    public  void  initFootView(){
        //未使用
        unusedFoot = new FootViewManager(this, mLvUnused);
        unusedFoot.initFootView();
        unusedFoot.setNoMoreResID(R.string.nomore);
        unusedFoot.getmFootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!unusedFoot.isLoading()) {
                    getData(UNUSED_TYPE);
                }
            }
        });
        //过期
        expiredFoot = new FootViewManager(this, mLvExpired);
        expiredFoot.initFootView();
        expiredFoot.setNoMoreResID(R.string.nomore);
        expiredFoot.getmFootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!expiredFoot.isLoading()){
                    getData(EXPIRED_TYPE);
                }
            }
        });
    }
    /**
     * The lists are created before any request, since responses clear and fill them and the tab
     * listener reads their sizes.
     */
    private void initData() {
        unused_datas = new ArrayList<>();
        unusedAdapter = new TicketListAdapter(unused_datas, UNUSED_TYPE);
        mLvUnused.setAdapter(unusedAdapter);

        expired_datas = new ArrayList<>();
        expiredAdapter = new TicketListAdapter(expired_datas, EXPIRED_TYPE);
        mLvExpired.setAdapter(expiredAdapter);

        getData(UNUSED_TYPE);
        // Both requests start at once; the count request reads expiredPageIndex while it is still
        // 0 and changes no list, index or footer.
        getData(EXPIRED_COUNT_TYPE);
        //过期
        mLvExpired.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // When scrolling settles or flings while the last position is visible, and the tab
                // is neither loading nor complete, the list jumps to its end, the footer shows
                // loading and the next page is requested.
                if (scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_FLING) {
                    if (!expiredFoot.isLoading() && expiredIsScrollToBottom && !expiredIsLoadComplete) {
                        mLvExpired.setSelection(mLvExpired.getCount());
                        expiredFoot.setLoadBegin();
                        getData(EXPIRED_TYPE);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The bottom counts as reached when the last visible position is the final one,
                // e.g. position 19 of 20 items; onScrollStateChanged reads this flag.
                if (mLvExpired.getLastVisiblePosition() == totalItemCount - 1) {
                    expiredIsScrollToBottom = true;
                } else {
                    expiredIsScrollToBottom = false;

                }
            }
        });
        // The unused list follows the same bottom detection and auto-load rule as the expired
        // list, with its own flags and footer.
        mLvUnused.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_FLING) {
                    if (!unusedFoot.isLoading() && unusedIsScrollToBottom && !unusedIsLoadComplete) {
                        mLvUnused.setSelection(mLvUnused.getCount());
                        unusedFoot.setLoadBegin();
                        getData(UNUSED_TYPE);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (mLvUnused.getLastVisiblePosition() == totalItemCount - 1) {
                    unusedIsScrollToBottom = true;
                } else {
                    unusedIsScrollToBottom = false;

                }
            }
        });

        mLvUnused.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // A tap on any unused coupon row opens ACT_Main with argument 1, whatever the row.
                ACT_Main.launch(ACT_Coupon.this, 1);
            }
        });
    }

    /**
     * Posts one page request for the given type, with that tab's current page index and pageSize;
     * the unused and expired types also put their footer into loading, while the count type leaves
     * both footers alone.
     */
    private void getData(final String type) {
        HashMap<String, String> map = new HashMap<>();
        if (UNUSED_TYPE.equals(type)) {
            map.put("pageIndex", String.valueOf(unusedPageIndex));
            map.put("type", UNUSED_TYPE);
            unusedFoot.setLoadBegin();
        } else if (EXPIRED_TYPE.equals(type)) {
            map.put("pageIndex", String.valueOf(expiredPageIndex));
            map.put("type", EXPIRED_TYPE);
            expiredFoot.setLoadBegin();
        } else if (EXPIRED_COUNT_TYPE.equals(type)) {
            map.put("pageIndex", String.valueOf(expiredPageIndex));
            map.put("type", EXPIRED_TYPE);
        }
        map.put("pageSize", String.valueOf(pageSize));
        YJHttpHelper.getInstance().post(activity, requestUrl, map, new YJHttpHelper.HttpCallBack() {
            @Override
            public void onSuccess(final JSONObject obj) {
                // Results are applied inside runOnUiThread so list, adapter and view changes
                // happen on the UI thread.
                ACT_Coupon.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (UNUSED_TYPE.equals(type)) {
                            unusedTicketInfo = new Gson().fromJson(obj.toString(),
                                    TicketInfo.class);
                            // The tab label carries the total reported by the server, e.g. a total
                            // of 7 gives the unused string followed by (7).
                            mRbUnused.setText(getResources().getString(R.string.ticket_unused) + "(" + unusedTicketInfo.getTotalCount() + ")");
                            if (unusedTicketInfo != null) {
                                // Page 0 replaces the list, so a first load drops any old rows;
                                // later pages append.
                                if (unusedPageIndex == 0) {
                                    showEmptyData(unusedTicketInfo.getData().size() == 0, UNUSED_TYPE);
                                    unused_datas.clear();
                                    unused_datas.addAll(unusedTicketInfo.getData());
                                } else {
                                    unused_datas.addAll(unusedTicketInfo.getData());
                                }
                                unusedAdapter.notifyDataSetChanged();
                                unusedPageIndex++;
                                // Loading is complete when the total is 0 or the adapter count
                                // reaches it; e.g. a total of 25 with pages of 10 completes after
                                // the third response, when 25 rows are held.
                                if (unusedTicketInfo.getTotalCount() == 0
                                        || unusedAdapter.getCount() >= unusedTicketInfo.getTotalCount()) {

                                    unusedIsLoadComplete = true;
                                    unusedFoot.setAllLoadEnd2();
                                } else {
                                    unusedFoot.setLoadEnd();
                                }
                            } else {
                                unusedFoot.setLoadEnd();
                            }
                        } else if (EXPIRED_TYPE.equals(type)) {
                            expiredTicketInfo = new Gson().fromJson(obj.toString(),
                                    TicketInfo.class);
                            mRbExpired.setText(getResources().getString(R.string.ticket_expired) + "(" + expiredTicketInfo.getTotalCount() + ")");
                            if (expiredTicketInfo != null) {
                                // The expired tab follows the same replace-or-append, page advance
                                // and completion rules as the unused branch, using its own list,
                                // adapter and footer.
                                if (expiredPageIndex == 0) {
                                    showEmptyData(expiredTicketInfo.getData().size() == 0, EXPIRED_TYPE);
                                    expired_datas.clear();
                                    expired_datas.addAll(expiredTicketInfo.getData());
                                } else {
                                    expired_datas.addAll(expiredTicketInfo.getData());
                                }
                                expiredAdapter.notifyDataSetChanged();
                                expiredPageIndex++;
                                if (expiredTicketInfo.getTotalCount() == 0
                                        || expiredAdapter.getCount() >= expiredTicketInfo.getTotalCount()) {
                                    expiredIsLoadComplete = true;
                                    expiredFoot.setAllLoadEnd2();
                                } else {
                                    expiredFoot.setLoadEnd();
                                }
                            } else {
                                expiredFoot.setLoadEnd();
                            }
                        }else if (EXPIRED_COUNT_TYPE.equals(type)) {
                            // The count response only relabels the expired tab; the list, page
                            // index and footer stay as they were, so opening the tab still fetches
                            // page 0.
                            TicketInfo expiredCountInfo = new Gson().fromJson(String.valueOf(obj),
                                    TicketInfo.class);
                            mRbExpired.setText(getResources().getString(R.string.ticket_expired) + "(" +expiredCountInfo.getTotalCount() + ")");
                        }
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // Every type other than UNUSED_TYPE, including the count-only request, puts the
                // expired footer into its retry state, on the UI thread.
                ACT_Coupon.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(type.equals(UNUSED_TYPE)){
                            unusedFoot.setAgainLoad();
                        }else{
                            expiredFoot.setAgainLoad();
                        }
                    }
                });
            }

            @Override
            public void onConnection() {
                // A connection problem offers the same retry as a failure. The unused tab's empty
                // state shows only when its own request failed before any row was loaded.
                onFailure(-1, null);
                ACT_Coupon.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (UNUSED_TYPE.equals(type) && unused_datas.size() == 0) {
                            showEmptyData(true, UNUSED_TYPE);
                        }
                    }
                });
            }
        });
    }

    /**
     * Both tabs share one empty_layout: an empty result hides the given tab's list and shows that
     * layout, a non-empty one does the reverse, and the other tab's list is left untouched.
     */
    private void showEmptyData(boolean isEmpty, String type) {
        if (UNUSED_TYPE.equals(type)) {
            if (isEmpty) {
                mLvUnused.setVisibility(View.GONE);
                findViewById(R.id.empty_layout).setVisibility(View.VISIBLE);
            } else {
                mLvUnused.setVisibility(View.VISIBLE);
                findViewById(R.id.empty_layout).setVisibility(View.GONE);
            }
        } else {
            if (isEmpty) {
                mLvExpired.setVisibility(View.GONE);
                findViewById(R.id.empty_layout).setVisibility(View.VISIBLE);
            } else {
                mLvExpired.setVisibility(View.VISIBLE);
                findViewById(R.id.empty_layout).setVisibility(View.GONE);
            }
        }
    }
}

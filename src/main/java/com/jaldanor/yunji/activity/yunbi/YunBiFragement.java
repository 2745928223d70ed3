/*
 * Shows one paged list of coin entries for the status given by setType. Pages are loaded through
 * YunBiModel.getData and appended on the UI thread. The page counter index starts at 0, and each
 * response clears the list on the first page, appends the rows, updates the empty view and footer,
 * and then increments index. A further page is requested when the footer is tapped, or when
 * scrolling goes idle or flings while the last row is visible; both paths are skipped while the
 * footer reports loading. Tapping a row's coin icon goes through the adapter's detail request back
 * to setGoto, which shows the detail in a YunbiDialog.
 */
package com.jaldanor.yunji.activity.yunbi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.jaldanor.yunji.R;
import com.jaldanor.yunji.entity.YunJiShareBo;
import com.jaldanor.yunji.entity.YunbiInfo;
import com.jaldanor.yunji.utils.KLog;
import com.jaldanor.yunji.view.FootViewManager;
import com.jaldanor.yunji.view.YunbiDialog;

import java.util.ArrayList;
import java.util.List;

public class YunBiFragement extends Fragment implements YunBiAdapter.YunbiListener {

    private View view = null;
    /**
     * 云币列表类型，从页面传入
     */
    private int type;
    private ListView lvYunbi;
    private RelativeLayout emptyLayout;
    private Activity activity;
    private FootViewManager foot; //加载到底的footView
    private int mUnusedCount;
    private int mNoteffectCount;
    private int mExpiredCount;
    /**
     * The next page to request. It advances only after a response has been applied, so a failed
     * request asks for the same page again.
     */
    private int index = 0;
    /**
     * Set by onScroll whenever the last row is visible and read when scrolling settles.
     */
    private boolean scrollToBottom = false;
    /**
     * The same list instance the adapter wraps, so edits here show after notifyDataSetChanged.
     */
    private List<YunJiShareBo.DataBean> yunbiDatas;
    private YunBiAdapter yunbiAdapter;
    private int position; //位置
    /**
     * Read when pages are loaded and when rows are tapped, so it must be set before the first page
     * is requested.
     */
    public void setType(int type){
        this.type = type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent. The init order matters: views are found first, then the
        // adapter is set on the list, then the footer that takes the list is created, then
        // listeners that use both are attached.
        view = inflater.inflate(R.layout.fragment_yunbi, null);
        initView();
        initData();
        initFootView(getActivity());
        initEvent();
        return view;
    }

    private void initView() {
        lvYunbi = (ListView) view.findViewById(R.id.lv_yunbi);
        emptyLayout = (RelativeLayout) view.findViewById(R.id.yunbi_empty_layout);
    }

    private void initData() {
        activity = getActivity();
        yunbiDatas = new ArrayList<>();
        yunbiAdapter = new YunBiAdapter(yunbiDatas, activity);
        yunbiAdapter.setYunbiListener(this);
        lvYunbi.setAdapter(yunbiAdapter);

    }

    public void getYunBiData(int type, final Activity activity) {
        // The callback uses the activity argument, not the field.
        YunBiModel.getData(type, index, activity, new YunBiModel.YunBiData() {
            @Override
            public void dataCallBack(final List<YunJiShareBo.DataBean> datas, final int totalCount, final int unusedCount, final int noteffectCount, final int expiredCount) {
                // The callback may arrive off the main thread, so list and view updates are posted
                // to the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mUnusedCount = unusedCount;
                        mNoteffectCount = noteffectCount;
                        mExpiredCount = expiredCount;
                        // index is read when the response is applied, not when the request was
                        // sent.
                        if (index == 0) { //第一页时清空数据
                            yunbiDatas.clear();
                        }
                        yunbiDatas.addAll(datas);

                        // YunBiModel passes -1 counts when a response has no per-status totals,
                        // and the tab labels are then left as they are.
                        if (unusedCount != -1) {
                            if(activity instanceof ACT_YunBi){
                                ((ACT_YunBi) activity).setTabText(unusedCount, noteffectCount, expiredCount);
                            }
                        }
                        if (yunbiDatas.size() == 0) {
                            lvYunbi.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                        } else {
                            emptyLayout.setVisibility(View.GONE);
                            lvYunbi.setVisibility(View.VISIBLE);
                        }

                        // More pages remain only while fewer rows are held than the reported
                        // total. With a total of 25 and 20 rows held, the footer stays loadable;
                        // with 25 rows held, or a total of 0, the footer is marked as all loaded.
                        if (totalCount != 0 && yunbiDatas.size() < totalCount) {
                            foot.setLoadEnd();
                        } else {
                            foot.setAllLoadEnd();
                        }

                        yunbiAdapter.notifyDataSetChanged();
                        // Incremented after the page is applied, so the next request asks for the
                        // following page.
                        index++;
                    }

                });

            }
        });
    }

    // 初始化FootView
    private void initFootView(final Activity activity) {
        foot = new FootViewManager(activity, lvYunbi);
        foot.initFootView();
        foot.setNoMoreResID(R.string.nomore);
        // A footer tap loads the next page only when isLoading reports no load in progress.
        foot.getmFootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!foot.isLoading()) {
                    foot.setLoadBegin();
                    getYunBiData(type, activity);
                }
            }
        });
        if (foot != null) {
            foot.setLoadBegin();
        }

    }

    private void initEvent() {
        lvYunbi.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                switch (scrollState) {
                    // Idle and fling share one branch; touch scrolling does nothing here.
                    case SCROLL_STATE_IDLE:
                    case SCROLL_STATE_FLING:
                        if (!foot.isLoading() && scrollToBottom) {
                            // Jumps to the end so that the footer is in view while the next page
                            // loads.
                            lvYunbi.setSelection(lvYunbi.getCount());
                            foot.setLoadBegin();
                            getYunBiData(type, activity);
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Compared against the ListView's own totalItemCount, so this becomes true as soon
                // as the final row it holds is at least partly visible.
                if (lvYunbi.getLastVisiblePosition() == totalItemCount - 1) {
                    scrollToBottom = true;
                } else {
                    scrollToBottom = false;
                }
            }
        });
        lvYunbi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int itemPosition, long itemId) {

                // Only the list of type 0 reacts to row taps, and entries of type 8 are skipped.
                if(type == 0){
                    // 判断是否是分享券状态
                    YunJiShareBo.DataBean dataBean = yunbiDatas.get(itemPosition);
                    if (dataBean.getType() != 8) {
                        showSharePopWindow(yunbiDatas.get(itemPosition).getCouponId());
                        position = itemPosition;
                    }
                }

            }
        });
    }

    private void showSharePopWindow(int yunBiId) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    /*
     * 调用 显示dialog 分享
     */
    public void showDialogFragment(YunbiInfo yunbiInfo){
        // The answer may arrive after the screen was left: a detached fragment shows nothing.
        if (!isAdded()) {
            return;
        }
        // Any dialog still attached under the same tag is removed in the same transaction, so at
        // most one detail dialog exists at a time.
        FragmentTransaction mFragTransaction = getChildFragmentManager().beginTransaction();
        //Fragment与Fragment交互用 getChildFragmentManager
        Fragment fragment = getChildFragmentManager().findFragmentByTag(YunbiDialog.TAG);
        if (fragment != null) {
            mFragTransaction.remove(fragment);
        }
        YunbiDialog yunbiDialog = YunbiDialog.newInstance(yunbiInfo);
        // Committed allowing state loss: after the user has switched away the screen's state is
        // saved, and the dialog shows when the screen comes back.
        mFragTransaction.add(yunbiDialog, YunbiDialog.TAG);
        mFragTransaction.commitAllowingStateLoss();
    }

    @Override
    public void setGoto(YunbiInfo yunbiInfo) {
        KLog.i("setGoto",yunbiInfo.toString());
        showDialogFragment(yunbiInfo);

    }

}

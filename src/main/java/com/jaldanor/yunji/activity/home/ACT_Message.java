/*
 * Shows the message list as a vertical list, pages through it with HomeModel.loadMessageListData,
 * and reuses the layout of the hot-item screen. onCreate binds tvMsg through ButterKnife, then
 * initView and initData set up the same adapter chain as that screen and request page 0.
 * getMessageData and its callbacks share datas, pageIndex and isLoadComplete, and switch between
 * showing the list and showing tv_msg. onDestroy stores the latest message ID as the read one and
 * then unbinds the views.
 */
package com.jaldanor.yunji.activity.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jaldanor.yunji.R;
import com.jaldanor.yunji.common.ACT_Base;
import com.jaldanor.yunji.common.YJPreference;
import com.jaldanor.yunji.entity.MessageInfo;
import com.jaldanor.yunji.entity.MessageResponse;
import com.jaldanor.yunji.network.LoadListCallBack;
import com.jaldanor.yunji.recyclerview.CommonAdapter;
import com.jaldanor.yunji.recyclerview.MultiItemTypeAdapter;
import com.jaldanor.yunji.recyclerview.RecycleFootView;
import com.jaldanor.yunji.recyclerview.base.ViewHolder;
import com.jaldanor.yunji.recyclerview.wrapper.HeaderAndFooterWrapper;
import com.jaldanor.yunji.recyclerview.wrapper.LoadMoreWrapper;
import com.jaldanor.yunji.view.BaseTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页-消息中心
 */
public class ACT_Message extends ACT_Base {

    private CommonAdapter<MessageInfo> mAdapter;
    private Activity mContext;
    private RecyclerView mRecyclerView;
    private HeaderAndFooterWrapper mHeaderAndFooterWrapper;
    private LoadMoreWrapper mLoadMoreWrapper;
    private RecycleFootView mFootView;

    private List<MessageInfo> datas;

    private HomeModel mModel; // 首页消息中心模型
    /**
     * Assigned by ButterKnife.bind in onCreate from the tv_msg view in the content layout.
     */
    @Bind(R.id.tv_msg)
    TextView tvMsg;
    private boolean isLoadComplete = false; // 数据是否加载完成
    private int pageIndex = 0;
    private boolean show;

    public static void launch(Context context) {
        Intent intent = new Intent(context, ACT_Message.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses act_limitactivities, so that layout must contain both tv_msg and
        // specail_recyclerview; ButterKnife.bind comes after setContentView because it looks the
        // view up in that content.
        setContentView(R.layout.act_limitactivities);
        ButterKnife.bind(this);
        mContext = this;
        this.mModel = new HomeModel(this);
        initView();
        initData();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        new BaseTitleView(this, R.string.message_title, new BaseTitleView.BackClickListener() {
            @Override
            public void backOnClickListener() {
                ACT_Message.this.finish();
            }
        });
        mRecyclerView = (RecyclerView) findViewById(R.id.specail_recyclerview);
        // Sets all four paddings to zero, overriding any padding the shared layout gives the list.
        mRecyclerView.setPadding(0, 0, 0, 0);

    }

    private void initData() {
        datas = new ArrayList<>();
        // A single vertical column, with no divider decoration added here.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        mAdapter = new CommonAdapter<MessageInfo>(this, R.layout.itemlist_message, datas) {
            @Override
            protected void convert(ViewHolder holder, MessageInfo info, int position) {
                // Each bind builds a new MessagetemView around the holder and gives it the
                // message.
                new MessagetemView(ACT_Message.this, holder).setData(info);
            }
        };
        mHeaderAndFooterWrapper = new HeaderAndFooterWrapper(mAdapter);
        mFootView = new RecycleFootView(mContext, mRecyclerView);
        mLoadMoreWrapper = new LoadMoreWrapper(mHeaderAndFooterWrapper);
        mLoadMoreWrapper.setLoadMoreView(mFootView.getFootView());
        mLoadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The footer's loading state, set by setLoadBegin, keeps a second request from
                // starting while one is in flight.
                if (!mFootView.isLoading()) {
                    getMessageData();
                }
            }
        });

        mRecyclerView.setAdapter(mLoadMoreWrapper);

        //消息点击事件
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener<MessageInfo>() {
            // A tap on a message does nothing.
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, MessageInfo o, int position) {


            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, MessageInfo o, int position) {
                return false;
            }
        });
        // Requests the first page while pageIndex is 0.
        getMessageData();
    }

    /**
     * 获取消息数据
     */
    private void getMessageData() {
        // After isLoadComplete is set, no more requests are sent.
        if (!isLoadComplete) {
            mFootView.setLoadBegin();
            mModel.loadMessageListData(pageIndex, new LoadListCallBack<MessageResponse>() {

                @Override
                public void onSuccess(final MessageResponse data) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Unbinding in onDestroy clears tvMsg; an answer that arrives
                            // after that leaves the closed screen alone.
                            if (tvMsg == null) {
                                return;
                            }
                            if (data != null) {
                                // An empty first page shows tv_msg and hides the list; pageIndex
                                // does not advance in that case.
                                if(data.getData().size()==0 && datas.size()==0){
                                    // This branch also leaves isLoadComplete and the footer state
                                    // unchanged.
                                    tvMsg.setVisibility(View.VISIBLE);
                                    mRecyclerView.setVisibility(View.INVISIBLE);
                                }else {

                                    // A non-empty page, or any earlier data, shows the list again
                                    // and hides tv_msg, reversing an earlier empty or failure
                                    // state; an empty later page appends nothing but still
                                    // advances pageIndex.
                                    tvMsg.setVisibility(View.INVISIBLE);
                                    mRecyclerView.setVisibility(View.VISIBLE);
                                    try {

                                        // Page 0 replaces the list; later pages append to it.
                                        if (pageIndex == 0) {
                                            datas.clear();
                                            datas.addAll(data.getData());
                                        } else {
                                            datas.addAll(data.getData());
                                        }
                                        pageIndex++;
                                        // For example, with a reported total of 15 and pages of
                                        // 10, the first answer leaves loading open and the second
                                        // marks it complete.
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
                                }
                            } else {
                                // A null response only ends the footer's loading state; visibility
                                // and pageIndex stay as they were.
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
                            // Unbinding in onDestroy clears tvMsg; an answer that arrives
                            // after that leaves the closed screen alone.
                            if (tvMsg == null) {
                                return;
                            }
                            // Failure swaps the list for tv_msg only when no page had loaded.
                            if (datas.size() == 0) {
                                tvMsg.setVisibility(View.VISIBLE);
                                mRecyclerView.setVisibility(View.INVISIBLE);
                            }
                            mFootView.setAgainLoad();
                        }
                    });
                }

                @Override
                public void onTimeOut() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Unbinding in onDestroy clears tvMsg; an answer that arrives
                            // after that leaves the closed screen alone.
                            if (tvMsg == null) {
                                return;
                            }
                            // A timeout follows the same rule as a failure: tv_msg replaces the
                            // list only when no messages have loaded, and the footer offers a
                            // retry.
                            if (datas.size() == 0) {
                                tvMsg.setVisibility(View.VISIBLE);
                                mRecyclerView.setVisibility(View.INVISIBLE);
                            }
                            mFootView.setAgainLoad();
                        }
                    });
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Marks messages as read by storing the latest message ID as the read ID; this happens
        // whether or not the list was loaded.
        YJPreference yjp=YJPreference.getInstance();
        yjp.setReadMessageID(yjp.getMessageLatestID());
        // Unbinding before super.onDestroy clears tvMsg, which is what the callbacks check before
        // touching the views.
        ButterKnife.unbind(this);
        super.onDestroy();
    }
}

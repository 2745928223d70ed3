/*
 * Shows a pull-to-refresh list of find entries loaded page by page from MainModel. On first view
 * creation it binds the views, sets up the title, adapter and image pausing on scroll, then
 * installs the scroll listener. A refresh restarts at page 0, and reaching the bottom asks for the
 * next page while fewer than the reported total are held. Each response is applied on the UI
 * thread to the shared datas list before the wrapping adapter is notified. pageIndex, totalCount
 * and datas are the paging state that these paths read and write.
 */
package com.jaldanor.yunji.activity.main;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.util.RecyclerViewStateUtils;
import com.github.jdsjlzx.view.LoadingFooter;
import com.jaldanor.yunji.R;
import com.jaldanor.yunji.activity.Find.FindItemView;
import com.jaldanor.yunji.entity.FindInfoEntity;
import com.jaldanor.yunji.entity.FindResponse;
import com.jaldanor.yunji.fragment.BaseFragment;
import com.jaldanor.yunji.network.LoadListCallBack;
import com.jaldanor.yunji.recyclerview.CommonAdapter;
import com.jaldanor.yunji.recyclerview.base.ViewHolder;
import com.jaldanor.yunji.utils.KLog;

import java.util.ArrayList;
import java.util.List;

public class FoundFragment extends BaseFragment {
    private Activity activity;
    private MainModel modle;

    @Bind(R.id.base_title_tv)
    TextView baseTitleTv;
    @Bind(R.id.base_title_back_tv)
    TextView baseTitleBackTv;
    @Bind(R.id.base_title_right_layout)
    LinearLayout baseTitleRightLayout;
    @Bind(R.id.rcv)
    LRecyclerView lRecyclerView;

    private CommonAdapter<FindInfoEntity> mAdapter;
    /**
     * The same list instance backs mAdapter, so adding to it and then notifying
     * mLRecyclerViewAdapter is how rows appear.
     */
    private List<FindInfoEntity> datas;
    /**
     * 加载总数量
     */
    private int totalCount = 0;

    /**
     * Passed to the footer helper each time the footer state is set.
     */
    private static final int REQUEST_COUNT = 10;

    /**
     * Next page to request; getData resets it to 0 and each successful page advances it by one.
     */
    private int pageIndex = 0;

    private boolean isLoadComplete;

    public static FoundFragment getInstance() {
        Bundle args = new Bundle();
        FoundFragment fragment = new FoundFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        activity = mMainActivity;
        super.onCreate(savedInstanceState);
    }

    private View view = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated once and reused, so view setup and listener installation run only on the first
        // call.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_found, container, false);
            ButterKnife.bind(this, view);

            // initView must run first because it creates modle and datas, which the listener and
            // getFindData rely on.
            initView();

            initDate();

        }
        return view;
    }


    private void initDate() {

        // Pull-to-refresh restarts from page 0. At the bottom, the next page is fetched only if
        // the footer is not already loading and fewer than totalCount items are held. With 20
        // of 35 held, another page loads; with 35 of 35, the footer shows the end state.
        lRecyclerView.setLScrollListener(new LRecyclerView.LScrollListener() {
            @Override
            public void onRefresh() {
                getData();
            }

            @Override
            public void onScrollUp() {
            }

            @Override
            public void onScrollDown() {
            }

            @Override
            public void onBottom() {
                LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(lRecyclerView);
                // A fetch that is already in flight is not started again.
                if (state == LoadingFooter.State.Loading) {
                } else {
                    if (datas.size() < totalCount) {
                        RecyclerViewStateUtils.setFooterViewState(activity, lRecyclerView, REQUEST_COUNT, LoadingFooter.State.Loading, null);

                        getFindData();
                    } else {
                        RecyclerViewStateUtils.setFooterViewState(activity, lRecyclerView, REQUEST_COUNT, LoadingFooter.State.TheEnd, null);
                    }
                }
            }

            @Override
            public void onScrolled(int distanceX, int distanceY) {

            }
        });


    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initView() {
        // Until this runs, modle is null and getFindData does nothing.
        modle = new MainModel(activity);

        baseTitleTv.setText(R.string.fund_title);
        baseTitleBackTv.setVisibility(View.INVISIBLE);
        baseTitleRightLayout.setVisibility(View.INVISIBLE);


        datas = new ArrayList<FindInfoEntity>();
        lRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        mAdapter = new CommonAdapter<FindInfoEntity>(activity, R.layout.item_found, datas) {
            @Override
            protected void convert(ViewHolder holder, FindInfoEntity formItemEntity, int position) {
                // A new FindItemView wraps the holder on every bind and is filled with the row's
                // entity, a fixed 0 and the position.
                new FindItemView(activity, holder).setData(formItemEntity, 0, position);
            }
        };

        // Change notifications go to this wrapper rather than to mAdapter directly.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(activity, mAdapter);
        lRecyclerView.setAdapter(mLRecyclerViewAdapter);

        lRecyclerView.setRefreshProgressStyle(22);
        lRecyclerView.setRefreshing(true);
        // 滚动时暂停图片加载，停止后恢复
        lRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The isPaused checks mean pause or resume is called only when the state actually
                // changes.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        if (Fresco.getImagePipeline().isPaused()) {
                            Fresco.getImagePipeline().resume();
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        if (!Fresco.getImagePipeline().isPaused()) {
                            Fresco.getImagePipeline().pause();
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        if (!Fresco.getImagePipeline().isPaused()) {
                            Fresco.getImagePipeline().pause();
                        }
                        break;
                }
            }
        });
    }


    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;

    public void getData() {
        // Starting over at page 0 makes the next success replace datas instead of appending to it.
        pageIndex = 0;
        isLoadComplete = false;

        getFindData();
    }

    private void getFindData() {
        if (modle != null) {
            modle.loadFindData(pageIndex, new LoadListCallBack<FindResponse>() {
                @Override
                public void onSuccess(final FindResponse data) {

                    // The callback is posted to the UI thread because it changes the list and the
                    // views.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                lRecyclerView.refreshComplete();
                                KLog.i("发现数量:getTotalCount=" + data.getTotalCount());

                                if (data != null) {
                                    // Page 0 replaces the list and later pages append: with 10
                                    // items held, page 1 returning 10 more gives 20.
                                    if (pageIndex == 0) {
                                        datas.clear();
                                        datas.addAll(data.getData());
                                    } else {
                                        datas.addAll(data.getData());
                                    }
                                    totalCount = data.getTotalCount();
                                    // pageIndex advances only on success, so a failed page is
                                    // requested again with the same index.
                                    pageIndex++;

                                    // Setting the footer back to Normal lets the next bottom start
                                    // another load.
                                    RecyclerViewStateUtils.setFooterViewState(lRecyclerView, LoadingFooter.State.Normal);

                                    mLRecyclerViewAdapter.notifyDataSetChanged();
                                }

                            } catch (Exception e) {
                                // Any exception while applying the page is printed, and the list
                                // keeps whatever was applied before it.
                                e.printStackTrace();
                            }

                        }
                    });

                }

                // A failure or timeout stops the refresh spinner and leaves the footer out of
                // Loading, so the next bottom asks for the page again. The data, pageIndex and
                // totalCount stay as they were.
                @Override
                public void onFailure(int errorCode, String msg) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            lRecyclerView.refreshComplete();
                            RecyclerViewStateUtils.setFooterViewState(activity, lRecyclerView, REQUEST_COUNT, LoadingFooter.State.NetWorkError, null);
                        }
                    });
                }

                @Override
                public void onTimeOut() {
                    // A timeout is handled the same way as a failure.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            lRecyclerView.refreshComplete();
                            RecyclerViewStateUtils.setFooterViewState(activity, lRecyclerView, REQUEST_COUNT, LoadingFooter.State.NetWorkError, null);
                        }
                    });
                }
            });
        }
    }


    @Override
    public void onDetach() {
        // Unbinding nulls the four bound view fields through the binder.
        ButterKnife.unbind(this);

        super.onDetach();
    }
}

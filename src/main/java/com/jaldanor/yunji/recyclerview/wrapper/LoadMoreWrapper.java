/*
 * Adds a single load-more row, at the position equal to the inner adapter's count, only while a
 * load-more view is set; otherwise every call passes straight to the inner adapter with the same
 * positions. Binding that row calls the listener and nothing else. Inner change notices pass
 * through unshifted, since the extra row comes after the inner rows, and in grids the row spans
 * the full width.
 */
package com.jaldanor.yunji.recyclerview.wrapper;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.jaldanor.yunji.recyclerview.base.ViewHolder;

/**
 * Wraps an adapter and adds one load-more row after its rows, once a load-more view is set. Each
 * time that row is bound (it comes into view, or the list is notified while it is in view) the
 * listener is asked for more; the listener decides whether a load is due.
 */
public class LoadMoreWrapper<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept near the top of the int range so it does not meet the inner adapter's view types,
     * including the header types from 100000 upward.
     */
    public static final int ITEM_TYPE_LOAD_MORE = Integer.MAX_VALUE - 2;

    @SuppressWarnings("rawtypes")
    private final RecyclerView.Adapter mInnerAdapter;
    private View mLoadMoreView;
    private OnLoadMoreListener mOnLoadMoreListener;

    @SuppressWarnings("rawtypes")
    public LoadMoreWrapper(RecyclerView.Adapter adapter) {
        mInnerAdapter = adapter;
        mInnerAdapter.registerAdapterDataObserver(WrapperUtils.forwardTo(this, new WrapperUtils.OffsetSource() {
            @Override
            public int offset() {
                return 0;
            }
        }));
    }

    private boolean hasLoadMore() {
        return mLoadMoreView != null;
    }

    private boolean isShowLoadMore(int position) {
        // With 10 inner rows and a view set, position 10 is the load-more row and getItemCount is
        // 11.
        return hasLoadMore() && position >= mInnerAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isShowLoadMore(position)) {
            return ITEM_TYPE_LOAD_MORE;
        }
        return mInnerAdapter.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_LOAD_MORE) {
            // The set View is wrapped as it is, not inflated from a layout.
            return ViewHolder.createViewHolder(parent.getContext(), mLoadMoreView);
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isShowLoadMore(position)) {
            if (mOnLoadMoreListener != null) {
                mOnLoadMoreListener.onLoadMoreRequested();
            }
            // Returning here keeps the inner adapter from binding a position past its last row.
            return;
        }
        mInnerAdapter.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        // setLoadMoreView does not notify, so adding or clearing the view changes this count
        // without telling the list.
        return mInnerAdapter.getItemCount() + (hasLoadMore() ? 1 : 0);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        mInnerAdapter.onAttachedToRecyclerView(recyclerView);
        WrapperUtils.setFullSpanLookup(recyclerView, new WrapperUtils.FullSpanRows() {
            @Override
            public boolean isFullSpan(int position) {
                return isShowLoadMore(position);
            }

            @Override
            public int innerPosition(int position) {
                // Inner rows have the same positions here and in the inner adapter.
                return position;
            }
        });
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        mInnerAdapter.onDetachedFromRecyclerView(recyclerView);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        if (isShowLoadMore(holder.getLayoutPosition())) {
            WrapperUtils.setFullSpan(holder);
        } else {
            mInnerAdapter.onViewAttachedToWindow(holder);
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMoreRequested();
    }

    public LoadMoreWrapper setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        mOnLoadMoreListener = loadMoreListener;
        return this;
    }

    /**
     * The one view of the load-more row (for example RecycleFootView's footer).
     */
    public LoadMoreWrapper setLoadMoreView(View loadMoreView) {
        // Passing null removes the load-more row, since hasLoadMore then returns false.
        mLoadMoreView = loadMoreView;
        return this;
    }
}

/*
 * Shows header views ahead of an inner adapter's rows: positions below getHeadersCount are
 * headers, and the rest are shifted down by that count before they reach the inner adapter.
 * Headers are not bound; their View is shown as it was added. Change notices from the inner
 * adapter reach this wrapper shifted by the current header count, and in grids the headers take
 * the full width.
 */
package com.jaldanor.yunji.recyclerview.wrapper;

import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.jaldanor.yunji.recyclerview.base.ViewHolder;

/**
 * Wraps an adapter and puts header rows before its rows (the callers add headers only). Each
 * header is one View shown as a whole row (full width in a grid); the inner adapter binds its rows
 * with its own positions.
 */
public class HeaderAndFooterWrapper<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Header view types count up from here in the order added, so the inner adapter's view types
     * must not fall in this range.
     */
    private static final int BASE_ITEM_TYPE_HEADER = 100000;

    private final SparseArrayCompat<View> mHeaderViews = new SparseArrayCompat<View>();

    @SuppressWarnings("rawtypes")
    private final RecyclerView.Adapter mInnerAdapter;

    @SuppressWarnings("rawtypes")
    public HeaderAndFooterWrapper(RecyclerView.Adapter adapter) {
        mInnerAdapter = adapter;
        // The offset is read on every notice, so headers added later shift it too: with two
        // headers, an insert at inner position 5 becomes position 7 here.
        mInnerAdapter.registerAdapterDataObserver(WrapperUtils.forwardTo(this, new WrapperUtils.OffsetSource() {
            @Override
            public int offset() {
                return getHeadersCount();
            }
        }));
    }

    public void addHeaderView(View view) {
        // Keys ascend in the order added (first header 100000, second 100001), so keyAt(position)
        // gives the header at that position. Adding a header does not notify the adapter.
        mHeaderViews.put(mHeaderViews.size() + BASE_ITEM_TYPE_HEADER, view);
    }

    public int getHeadersCount() {
        return mHeaderViews.size();
    }

    private int getRealItemCount() {
        return mInnerAdapter.getItemCount();
    }

    private boolean isHeaderViewPos(int position) {
        return position < getHeadersCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderViewPos(position)) {
            return mHeaderViews.keyAt(position);
        }
        return mInnerAdapter.getItemViewType(position - getHeadersCount());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mHeaderViews.get(viewType) != null) {
            return ViewHolder.createViewHolder(parent.getContext(), mHeaderViews.get(viewType));
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isHeaderViewPos(position)) {
            return;
        }
        // With two headers, wrapper position 3 is inner position 1.
        mInnerAdapter.onBindViewHolder(holder, position - getHeadersCount());
    }

    @Override
    public int getItemCount() {
        return getHeadersCount() + getRealItemCount();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        mInnerAdapter.onAttachedToRecyclerView(recyclerView);
        // The grid's existing lookup keeps serving inner rows, asked with inner positions.
        WrapperUtils.setFullSpanLookup(recyclerView, new WrapperUtils.FullSpanRows() {
            @Override
            public boolean isFullSpan(int position) {
                return isHeaderViewPos(position);
            }

            @Override
            public int innerPosition(int position) {
                return position - getHeadersCount();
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
        int position = holder.getLayoutPosition();
        if (isHeaderViewPos(position)) {
            WrapperUtils.setFullSpan(holder);
        } else {
            mInnerAdapter.onViewAttachedToWindow(holder);
        }
    }
}

// Stand-in for com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter of the LRecyclerView library
// (not served by any registry): wraps the app's adapter and adds the pull-to-refresh row, header
// rows and footer rows around its rows, plus a row click callback. Written from the app's callers.
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.github.jdsjlzx.interfaces.OnItemClickLitener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows, top to bottom: the refresh row of the LRecyclerView it is set on (position 0, no height
 * unless pulled or refreshing), the header views, the wrapped adapter's rows, the footer views.
 * The wrapped adapter creates and binds its own rows with its own positions, so its holders are
 * the ones the RecyclerView holds for them.
 */
public class LRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_REFRESH_HEADER = -10000;

    @SuppressWarnings("rawtypes")
    private final RecyclerView.Adapter mInnerAdapter;
    private View mRefreshHeader;
    private final List<View> mHeaderViews = new ArrayList<View>();
    private final List<View> mFooterViews = new ArrayList<View>();
    /**
     * Each header or footer view keeps one view type for as long as the adapter lives, so a view
     * removed and set again is matched with the holder that already holds it.
     */
    private final Map<View, Integer> mViewTypes = new HashMap<View, Integer>();
    private final SparseArray<View> mTypeViews = new SparseArray<View>();
    private int mNextType = TYPE_REFRESH_HEADER - 1;
    private OnItemClickLitener mOnItemClickLitener;

    @SuppressWarnings("rawtypes")
    public LRecyclerViewAdapter(Context context, RecyclerView.Adapter innerAdapter) {
        mInnerAdapter = innerAdapter;
        mInnerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + getHeaderRowsCount(), itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + getHeaderRowsCount(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + getHeaderRowsCount(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyItemMoved(fromPosition + getHeaderRowsCount(), toPosition + getHeaderRowsCount());
            }
        });
    }

    /**
     * Called by LRecyclerView.setAdapter.
     */
    void setRefreshHeader(View refreshHeader) {
        mRefreshHeader = refreshHeader;
        notifyDataSetChanged();
    }

    @SuppressWarnings("rawtypes")
    public RecyclerView.Adapter getInnerAdapter() {
        return mInnerAdapter;
    }

    public void addHeaderView(View view) {
        if (!mHeaderViews.contains(view)) {
            typeOf(view);
            mHeaderViews.add(view);
            notifyDataSetChanged();
        }
    }

    public void removeHeaderView(View view) {
        if (mHeaderViews.remove(view)) {
            notifyDataSetChanged();
        }
    }

    /**
     * The first header view, or null.
     */
    public View getHeaderView() {
        return mHeaderViews.isEmpty() ? null : mHeaderViews.get(0);
    }

    public int getHeaderViewsCount() {
        return mHeaderViews.size();
    }

    public void addFooterView(View view) {
        if (!mFooterViews.contains(view)) {
            typeOf(view);
            mFooterViews.add(view);
            notifyDataSetChanged();
        }
    }

    public void removeFooterView(View view) {
        if (mFooterViews.remove(view)) {
            notifyDataSetChanged();
        }
    }

    /**
     * The first footer view, or null.
     */
    public View getFooterView() {
        return mFooterViews.isEmpty() ? null : mFooterViews.get(0);
    }

    public int getFooterViewsCount() {
        return mFooterViews.size();
    }

    public void setOnItemClickLitener(OnItemClickLitener itemClickLitener) {
        mOnItemClickLitener = itemClickLitener;
    }

    private int typeOf(View view) {
        Integer type = mViewTypes.get(view);
        if (type == null) {
            type = mNextType--;
            mViewTypes.put(view, type);
            mTypeViews.put(type, view);
        }
        return type;
    }

    private int getRefreshRowsCount() {
        return mRefreshHeader == null ? 0 : 1;
    }

    /**
     * Rows in front of the wrapped adapter's rows: the refresh row and the header views.
     */
    private int getHeaderRowsCount() {
        return getRefreshRowsCount() + mHeaderViews.size();
    }

    public boolean isRefreshHeader(int position) {
        return mRefreshHeader != null && position == 0;
    }

    /**
     * True for the refresh row and the header views.
     */
    public boolean isHeader(int position) {
        return position >= 0 && position < getHeaderRowsCount();
    }

    public boolean isFooter(int position) {
        return position >= getHeaderRowsCount() + mInnerAdapter.getItemCount() && position < getItemCount();
    }

    @Override
    public int getItemCount() {
        return getHeaderRowsCount() + mInnerAdapter.getItemCount() + mFooterViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (isRefreshHeader(position)) {
            return TYPE_REFRESH_HEADER;
        }
        if (isHeader(position)) {
            return typeOf(mHeaderViews.get(position - getRefreshRowsCount()));
        }
        if (isFooter(position)) {
            return typeOf(mFooterViews.get(position - getHeaderRowsCount() - mInnerAdapter.getItemCount()));
        }
        return mInnerAdapter.getItemViewType(position - getHeaderRowsCount());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        if (viewType == TYPE_REFRESH_HEADER) {
            view = mRefreshHeader;
        } else if (viewType <= TYPE_REFRESH_HEADER) {
            view = mTypeViews.get(viewType);
        }
        if (view == null) {
            return mInnerAdapter.onCreateViewHolder(parent, viewType);
        }
        // A header taken out of an inflated layout still sits in that layout: the row takes it.
        ViewParent oldParent = view.getParent();
        if (oldParent instanceof ViewGroup && oldParent != parent) {
            ((ViewGroup) oldParent).removeView(view);
        }
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isHeader(position) || isFooter(position)) {
            return;
        }
        final int innerPosition = position - getHeaderRowsCount();
        mInnerAdapter.onBindViewHolder(holder, innerPosition);
        if (mOnItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickLitener != null) {
                        mOnItemClickLitener.onItemClick(v, innerPosition);
                    }
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mOnItemClickLitener != null) {
                        mOnItemClickLitener.onItemLongClick(v, innerPosition);
                    }
                    return true;
                }
            });
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        mInnerAdapter.onAttachedToRecyclerView(recyclerView);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        mInnerAdapter.onDetachedFromRecyclerView(recyclerView);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        if (holder.getItemViewType() > TYPE_REFRESH_HEADER) {
            mInnerAdapter.onViewAttachedToWindow(holder);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if (holder.getItemViewType() > TYPE_REFRESH_HEADER) {
            mInnerAdapter.onViewDetachedFromWindow(holder);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (holder.getItemViewType() > TYPE_REFRESH_HEADER) {
            mInnerAdapter.onViewRecycled(holder);
        }
    }
}

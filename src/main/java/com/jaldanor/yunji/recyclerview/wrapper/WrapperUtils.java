package com.jaldanor.yunji.recyclerview.wrapper;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.ViewGroup;

/**
 * What the two wrappers share: whole-row spans for their extra rows, and passing the inner
 * adapter's change notices on to the wrapper (shifted past the rows in front).
 */
class WrapperUtils {

    interface FullSpanRows {
        /**
         * True when the wrapper's row at this position is one of its own extra rows.
         */
        boolean isFullSpan(int position);

        /**
         * The position to ask the previous lookup about for a row of the inner adapter.
         */
        int innerPosition(int position);
    }

    /**
     * In a GridLayoutManager the extra rows take the whole width; the other rows keep the span
     * the lookup already there gives them. The layout manager must be set before the adapter.
     */
    static void setFullSpanLookup(RecyclerView recyclerView, final FullSpanRows rows) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) layoutManager;
            final GridLayoutManager.SpanSizeLookup previous = gridManager.getSpanSizeLookup();
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (rows.isFullSpan(position)) {
                        return gridManager.getSpanCount();
                    }
                    return previous == null ? 1 : previous.getSpanSize(rows.innerPosition(position));
                }
            });
        }
    }

    /**
     * The staggered grid has no lookup: an extra row is marked full span when it is attached.
     */
    static void setFullSpan(RecyclerView.ViewHolder holder) {
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
        }
    }

    /**
     * An observer for the inner adapter that tells the wrapper; offset is the number of the
     * wrapper's rows in front of the inner ones.
     */
    static RecyclerView.AdapterDataObserver forwardTo(final RecyclerView.Adapter<?> wrapper, final OffsetSource offset) {
        return new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                wrapper.notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                wrapper.notifyItemRangeChanged(positionStart + offset.offset(), itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                wrapper.notifyItemRangeChanged(positionStart + offset.offset(), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                wrapper.notifyItemRangeInserted(positionStart + offset.offset(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                wrapper.notifyItemRangeRemoved(positionStart + offset.offset(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // RecyclerView moves one item at a time.
                wrapper.notifyItemMoved(fromPosition + offset.offset(), toPosition + offset.offset());
            }
        };
    }

    interface OffsetSource {
        int offset();
    }
}

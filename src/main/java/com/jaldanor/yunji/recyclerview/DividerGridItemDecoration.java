package com.jaldanor.yunji.recyclerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * Grid lines between the cells of a grid list: a line under every cell and one to the right of
 * every cell that is not in the last column. The line is the theme's list divider until
 * setDivider() gives another drawable. It takes effect once added with addItemDecoration().
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};
    private Drawable mDivider;

    public DividerGridItemDecoration(Context context) {
        TypedArray a = context.obtainStyledAttributes(ATTRS);
        mDivider = a.getDrawable(0);
        a.recycle();
    }

    public void setDivider(Drawable divider) {
        mDivider = divider;
    }

    /**
     * Thickness of the horizontal lines (the drawable's height).
     */
    private int lineHeight() {
        return mDivider == null ? 0 : Math.max(mDivider.getIntrinsicHeight(), 0);
    }

    /**
     * Thickness of the vertical lines: the drawable's width, or its height when it has no width
     * of its own (a plain line shape).
     */
    private int lineWidth() {
        if (mDivider == null) {
            return 0;
        }
        int width = mDivider.getIntrinsicWidth();
        return width > 0 ? width : lineHeight();
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            return;
        }
        int spanCount = getSpanCount(parent);
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // under the cell, reaching across the vertical line on its right
            int left = child.getLeft() - params.leftMargin;
            int right = child.getRight() + params.rightMargin + lineWidth();
            int top = child.getBottom() + params.bottomMargin;
            mDivider.setBounds(left, top, right, top + lineHeight());
            mDivider.draw(c);
            if (!isLastColumn(child, spanCount)) {
                // right of the cell
                int vTop = child.getTop() - params.topMargin;
                int vBottom = child.getBottom() + params.bottomMargin;
                int vLeft = child.getRight() + params.rightMargin;
                mDivider.setBounds(vLeft, vTop, vLeft + lineWidth(), vBottom);
                mDivider.draw(c);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        int right = isLastColumn(view, getSpanCount(parent)) ? 0 : lineWidth();
        outRect.set(0, 0, right, lineHeight());
    }

    private int getSpanCount(RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            return ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            return ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        return 1;
    }

    /**
     * A cell is in the last column when its spans end at the grid's last span; a whole-row cell
     * (a header or the load-more row) counts as last too.
     */
    private boolean isLastColumn(View child, int spanCount) {
        Object lp = child.getLayoutParams();
        if (lp instanceof GridLayoutManager.LayoutParams) {
            GridLayoutManager.LayoutParams glp = (GridLayoutManager.LayoutParams) lp;
            return glp.getSpanIndex() + glp.getSpanSize() >= spanCount;
        } else if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams slp = (StaggeredGridLayoutManager.LayoutParams) lp;
            return slp.isFullSpan() || slp.getSpanIndex() == spanCount - 1;
        }
        return true;
    }
}

// Stand-in for com.github.jdsjlzx.recyclerview.HeaderSpanSizeLookup of the LRecyclerView library
// (not served by any registry): in a GridLayoutManager, header and footer rows of an
// LRecyclerViewAdapter take the whole width. Written from the app's callers.
package com.github.jdsjlzx.recyclerview;

import android.support.v7.widget.GridLayoutManager;

public class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    private final LRecyclerViewAdapter adapter;
    private final int mSpanSize;

    public HeaderSpanSizeLookup(LRecyclerViewAdapter adapter, int spanSize) {
        this.adapter = adapter;
        this.mSpanSize = spanSize;
    }

    @Override
    public int getSpanSize(int position) {
        boolean wholeRow = adapter.isHeader(position) || adapter.isFooter(position);
        return wholeRow ? mSpanSize : 1;
    }
}

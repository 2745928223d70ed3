// Stand-in for com.github.jdsjlzx.util.RecyclerViewUtils of the LRecyclerView library (not served
// by any registry): sets and removes the header view of a list whose adapter is an
// LRecyclerViewAdapter. Written from the app's callers.
package com.github.jdsjlzx.util;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

public class RecyclerViewUtils {

    /**
     * The list's header becomes view (replacing a header set before).
     */
    public static void setHeaderView(RecyclerView recyclerView, View view) {
        LRecyclerViewAdapter adapter = adapterOf(recyclerView);
        if (adapter == null || adapter.getHeaderView() == view) {
            return;
        }
        removeHeaderView(recyclerView);
        adapter.addHeaderView(view);
    }

    /**
     * Takes the header set by setHeaderView off the list.
     */
    public static void removeHeaderView(RecyclerView recyclerView) {
        LRecyclerViewAdapter adapter = adapterOf(recyclerView);
        if (adapter == null) {
            return;
        }
        while (adapter.getHeaderViewsCount() > 0) {
            adapter.removeHeaderView(adapter.getHeaderView());
        }
    }

    private static LRecyclerViewAdapter adapterOf(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return null;
        }
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        return adapter instanceof LRecyclerViewAdapter ? (LRecyclerViewAdapter) adapter : null;
    }
}

// Stand-in for com.github.jdsjlzx.util.RecyclerViewStateUtils of the LRecyclerView library (not
// served by any registry): sets and reads the load-more footer state of a list whose adapter is
// an LRecyclerViewAdapter. Written from the app's callers.
package com.github.jdsjlzx.util;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.view.LoadingFooter;

public class RecyclerViewStateUtils {

    /**
     * Puts the footer (added as the adapter's footer row the first time) into state. A list
     * shorter than one page (fewer than pageSize rows) keeps its end state silent. The error state
     * calls errorListener when tapped.
     */
    public static void setFooterViewState(Activity instance, RecyclerView recyclerView, int pageSize,
                                          LoadingFooter.State state, View.OnClickListener errorListener) {
        if (instance == null || instance.isFinishing()) {
            return;
        }
        LRecyclerViewAdapter adapter = adapterOf(recyclerView);
        if (adapter == null) {
            return;
        }
        LoadingFooter footer = footerOf(adapter, instance);
        boolean shortList = adapter.getInnerAdapter().getItemCount() < pageSize;
        footer.setState(state, !(state == LoadingFooter.State.TheEnd && shortList));
        if (state == LoadingFooter.State.NetWorkError && errorListener != null) {
            footer.setOnClickListener(errorListener);
        } else {
            footer.setOnClickListener(null);
            footer.setClickable(false);
        }
    }

    /**
     * Sets the state of the footer; a list without a footer gets one unless the state is Normal.
     */
    public static void setFooterViewState(RecyclerView recyclerView, LoadingFooter.State state) {
        LRecyclerViewAdapter adapter = adapterOf(recyclerView);
        if (adapter == null) {
            return;
        }
        if (!(adapter.getFooterView() instanceof LoadingFooter) && state == LoadingFooter.State.Normal) {
            return;
        }
        footerOf(adapter, recyclerView.getContext()).setState(state);
    }

    /**
     * Normal when the list has no footer yet.
     */
    public static LoadingFooter.State getFooterViewState(RecyclerView recyclerView) {
        LRecyclerViewAdapter adapter = adapterOf(recyclerView);
        if (adapter != null && adapter.getFooterView() instanceof LoadingFooter) {
            return ((LoadingFooter) adapter.getFooterView()).getState();
        }
        return LoadingFooter.State.Normal;
    }

    private static LRecyclerViewAdapter adapterOf(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return null;
        }
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        return adapter instanceof LRecyclerViewAdapter ? (LRecyclerViewAdapter) adapter : null;
    }

    private static LoadingFooter footerOf(LRecyclerViewAdapter adapter, Context context) {
        View footer = adapter.getFooterView();
        if (footer instanceof LoadingFooter) {
            return (LoadingFooter) footer;
        }
        LoadingFooter loadingFooter = new LoadingFooter(context);
        adapter.addFooterView(loadingFooter);
        return loadingFooter;
    }
}

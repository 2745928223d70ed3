// Stand-in for com.github.jdsjlzx.interfaces.OnItemClickLitener of the LRecyclerView library
// (not served by any registry): the row click callback of LRecyclerViewAdapter. Written from the
// app's callers.
package com.github.jdsjlzx.interfaces;

import android.view.View;

public interface OnItemClickLitener {
    /**
     * position is the row's position in the wrapped adapter (header rows not counted).
     */
    void onItemClick(View view, int position);

    void onItemLongClick(View view, int position);
}

package com.jaldanor.yunji.common;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * BaseAdapter over a list of items. Subclasses only write getView; the list is replaced through
 * setItems, and the caller calls notifyDataSetChanged.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    private List<T> items = new ArrayList<>();

    /**
     * A null list leaves the adapter empty.
     */
    public void setItems(List<T> items) {
        this.items = items == null ? new ArrayList<T>() : items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}

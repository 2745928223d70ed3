/*
 * The contract for one row type in a list: it gives the layout, decides whether it matches an item
 * at a position, and binds the item to a holder.
 */
package com.jaldanor.yunji.recyclerview.base;

public interface ItemViewDelegate<T> {

    int getItemViewLayoutId();

    boolean isForViewType(T item, int position);

    void convert(ViewHolder holder, T t, int position);
}

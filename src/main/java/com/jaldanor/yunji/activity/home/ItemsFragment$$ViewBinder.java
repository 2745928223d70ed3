/*
 * Binds the R.id.recyclerview view of the layout into the target's mRecyclerView field, failing
 * with a message naming that field if the view is absent, and nulls the field on unbind.
 */
package com.jaldanor.yunji.activity.home;

import android.view.View;

import butterknife.ButterKnife;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.jaldanor.yunji.R;

public class ItemsFragment$$ViewBinder<T extends com.jaldanor.yunji.activity.home.ItemsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerview, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recyclerview, "field 'mRecyclerView'");
  }

  @Override public void unbind(T target) {
    target.mRecyclerView = null;
  }
}

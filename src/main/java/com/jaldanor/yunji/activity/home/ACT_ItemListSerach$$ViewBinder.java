/*
 * Binds the target activity's mRecyclerView to the view with id recyclerview in the given source,
 * failing when that view is missing, and sets the field back to null on unbind.
 */
package com.jaldanor.yunji.activity.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.jaldanor.yunji.R;

public class ACT_ItemListSerach$$ViewBinder<T extends com.jaldanor.yunji.activity.home.ACT_ItemListSerach> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerview, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recyclerview, "field 'mRecyclerView'");
  }

  @Override public void unbind(T target) {
    target.mRecyclerView = null;
  }
}

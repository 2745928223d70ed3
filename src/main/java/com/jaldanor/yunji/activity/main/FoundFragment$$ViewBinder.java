/*
 * Binds FoundFragment's title text views, right-hand title layout and list view by resource id,
 * and nulls all four again on unbind. Each lookup fails with the quoted field name when the id is
 * absent from the source.
 */
package com.jaldanor.yunji.activity.main;

import android.view.View;

import butterknife.ButterKnife;

import com.jaldanor.yunji.R;

public class FoundFragment$$ViewBinder<T extends FoundFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.base_title_tv, "field 'baseTitleTv'");
    target.baseTitleTv = finder.castView(view, R.id.base_title_tv, "field 'baseTitleTv'");
    view = finder.findRequiredView(source, R.id.base_title_back_tv, "field 'baseTitleBackTv'");
    target.baseTitleBackTv = finder.castView(view, R.id.base_title_back_tv, "field 'baseTitleBackTv'");
    view = finder.findRequiredView(source, R.id.base_title_right_layout, "field 'baseTitleRightLayout'");
    target.baseTitleRightLayout = finder.castView(view, R.id.base_title_right_layout, "field 'baseTitleRightLayout'");
    // The rcv id is cast to an LRecyclerView, which the fragment uses for refresh and paging, so
    // the layout must hold that type under this id.
    view = finder.findRequiredView(source, R.id.rcv, "field 'lRecyclerView'");
    target.lRecyclerView = finder.castView(view, R.id.rcv, "field 'lRecyclerView'");
  }

  @Override
  public void unbind(T target) {
    target.baseTitleTv = null;
    target.baseTitleBackTv = null;
    target.baseTitleRightLayout = null;
    target.lRecyclerView = null;
  }
}

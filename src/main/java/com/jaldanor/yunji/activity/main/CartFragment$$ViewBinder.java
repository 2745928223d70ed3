/*
 * Binds CartFragment's three view fields by resource id and clears them again. Each lookup in bind
 * fails with the quoted field name if the id is missing from the source. unbind sets the same
 * fields back to null.
 */
package com.jaldanor.yunji.activity.main;

import android.view.View;

import butterknife.ButterKnife;

import com.jaldanor.yunji.R;

public class CartFragment$$ViewBinder<T extends CartFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The pull_to_webview id is cast to a RelativeLayout, which is the container the fragment adds
    // its web view to.
    view = finder.findRequiredView(source, R.id.pull_to_webview, "field 'relativeLayout'");
    target.relativeLayout = finder.castView(view, R.id.pull_to_webview, "field 'relativeLayout'");
    view = finder.findRequiredView(source, R.id.base_title_tv, "field 'baseTitleTv'");
    target.baseTitleTv = finder.castView(view, R.id.base_title_tv, "field 'baseTitleTv'");
    view = finder.findRequiredView(source, R.id.base_title_back_tv, "field 'baseTitleBackTv'");
    target.baseTitleBackTv = finder.castView(view, R.id.base_title_back_tv, "field 'baseTitleBackTv'");
  }

  @Override
  public void unbind(T target) {
    target.relativeLayout = null;
    target.baseTitleTv = null;
    target.baseTitleBackTv = null;
  }
}

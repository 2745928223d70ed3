/*
 * Finds the two container views by id in the source and stores them in the activity's fields,
 * failing if either view is missing. The unbind method sets both fields back to null.
 */
package com.jaldanor.yunji.activity.webview;

import android.view.View;

import butterknife.ButterKnife;

import com.jaldanor.yunji.R;

public class ACT_CommonWebView$$ViewBinder<T extends ACT_CommonWebView> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.root_layout, "field 'layout'");
    target.layout = finder.castView(view, R.id.root_layout, "field 'layout'");
    view = finder.findRequiredView(source, R.id.ll_webview, "field 'll_webview'");
    target.ll_webview = finder.castView(view, R.id.ll_webview, "field 'll_webview'");
  }

  /**
   * Releases the activity's hold on the views once it is unbound.
   */
  @Override
  public void unbind(T target) {
    target.layout = null;
    target.ll_webview = null;
  }
}

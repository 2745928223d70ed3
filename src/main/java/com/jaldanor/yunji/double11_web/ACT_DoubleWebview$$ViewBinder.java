/*
 * Binds the activity's two LinearLayout fields to views by ID when ButterKnife binds it, and sets
 * both back to null on unbind.
 */
package com.jaldanor.yunji.double11_web;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.jaldanor.yunji.R;

public class ACT_DoubleWebview$$ViewBinder<T extends ACT_DoubleWebview> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given field description when the ID is missing from the
    // layout, instead of leaving the field null.
    view = finder.findRequiredView(source, R.id.root_layout, "field 'layout'");
    target.layout = finder.castView(view, R.id.root_layout, "field 'layout'");
    view = finder.findRequiredView(source, R.id.ll_webview, "field 'll_webview'");
    target.ll_webview = finder.castView(view, R.id.ll_webview, "field 'll_webview'");
  }

  @Override public void unbind(T target) {
    target.layout = null;
    target.ll_webview = null;
  }
}

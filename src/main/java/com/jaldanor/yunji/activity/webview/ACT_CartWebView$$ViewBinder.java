/*
 * Injects the cart screen's three views into ACT_CartWebView and clears them again, looking each
 * one up by its layout id.
 */
package com.jaldanor.yunji.activity.webview;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jaldanor.yunji.R;

public class ACT_CartWebView$$ViewBinder<T extends ACT_CartWebView> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the quoted field description when an id is missing from the
   * inflated layout, and castView converts the found view to the field's declared type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pull_to_webview, "field 'relativeLayout'");
    target.relativeLayout = finder.castView(view, R.id.pull_to_webview, "field 'relativeLayout'");
    view = finder.findRequiredView(source, R.id.base_title_tv, "field 'baseTitleTv'");
    target.baseTitleTv = finder.castView(view, R.id.base_title_tv, "field 'baseTitleTv'");
    view = finder.findRequiredView(source, R.id.base_title_back_tv, "field 'baseTitleBackTv'");
    target.baseTitleBackTv = finder.castView(view, R.id.base_title_back_tv, "field 'baseTitleBackTv'");
  }

  /**
   * Only the three references are set to null; the views themselves stay where they are.
   */
  @Override public void unbind(T target) {
    target.relativeLayout = null;
    target.baseTitleTv = null;
    target.baseTitleBackTv = null;
  }
}

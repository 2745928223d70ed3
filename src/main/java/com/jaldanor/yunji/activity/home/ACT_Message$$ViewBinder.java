/*
 * Finds the required view tv_msg and casts it into ACT_Message.tvMsg when bind runs, and sets the
 * field back to null on unbind.
 */
package com.jaldanor.yunji.activity.home;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jaldanor.yunji.R;

public class ACT_Message$$ViewBinder<T extends ACT_Message> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.tv_msg, "field 'tvMsg'");
    target.tvMsg = (TextView) finder.castView(view, R.id.tv_msg, "field 'tvMsg'");
  }

  @Override
  public void unbind(T target) {
    target.tvMsg = null;
  }
}

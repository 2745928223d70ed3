/*
 * Wires ACT_Register's two @Bind fields: bind finds each required view by id in source and casts
 * it into the target field, and unbind sets both fields back to null so the activity no longer
 * holds those views.
 */
package com.jaldanor.yunji.activity.login;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jaldanor.yunji.R;

public class ACT_Register$$ViewBinder<T extends ACT_Register> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_yqm, "field 'tvYqm'");
    target.tvYqm = finder.castView(view, R.id.tv_yqm, "field 'tvYqm'");
    view = finder.findRequiredView(source, R.id.img, "field 'img'");
    target.img = finder.castView(view, R.id.img, "field 'img'");
  }

  @Override public void unbind(T target) {
    target.tvYqm = null;
    target.img = null;
  }
}

/*
 * Binds the four views of a YunbiDialog by id and sends clicks on tvXq and btnClose to the
 * dialog's single onClick, which tells them apart by view id. unbind clears the same four fields
 * that bind sets.
 */
package com.jaldanor.yunji.view;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jaldanor.yunji.R;

public class YunbiDialog$$ViewBinder<T extends YunbiDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is absent from the inflated layout, and the description
    // string names the field in that failure, so a renamed layout id breaks binding at once rather
    // than leaving a null field.
    view = finder.findRequiredView(source, R.id.ll_useag, "field 'llUseag'");
    target.llUseag = finder.castView(view, R.id.ll_useag, "field 'llUseag'");
    view = finder.findRequiredView(source, R.id.tv_xq, "field 'tvXq' and method 'onClick'");
    target.tvXq = finder.castView(view, R.id.tv_xq, "field 'tvXq'");
    // The debouncing wrapper filters rapid repeat taps before they reach the target's onClick;
    // btnClose gets the same wrapper below.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_close, "field 'btnClose' and method 'onClick'");
    target.btnClose = finder.castView(view, R.id.btn_close, "field 'btnClose'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_itedtl, "field 'll_itedtl'");
    target.ll_itedtl = finder.castView(view, R.id.ll_itedtl, "field 'll_itedtl'");
  }

  /**
   * Nulls every bound field so the fragment keeps no references to views after unbinding.
   */
  @Override public void unbind(T target) {
    target.llUseag = null;
    target.tvXq = null;
    target.btnClose = null;
    target.ll_itedtl = null;
  }
}

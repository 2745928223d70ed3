/*
 * Binds ACT_LoginChoice's six view fields from its layout and wires click handling to match that
 * activity's @Bind and @OnClick annotations. bind has to run before any of the fields are used,
 * and unbind clears them again in onDestroy.
 */
package com.jaldanor.yunji.activity.login;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jaldanor.yunji.R;

public class ACT_LoginChoice$$ViewBinder<T extends ACT_LoginChoice> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with this description when the id is missing, so every view bound
    // here must exist in the layout.
    view = finder.findRequiredView(source, R.id.loginchoice_wx_layout, "field 'wxLayout' and method 'onClick'");
    target.wxLayout = finder.castView(view, R.id.loginchoice_wx_layout, "field 'wxLayout'");
    // DebouncingOnClickListener drops further clicks on these views until a posted reset runs,
    // then forwards to the activity's single onClick, which dispatches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.loginchoice_phone_layout, "field 'phoneLayout' and method 'onClick'");
    target.phoneLayout = finder.castView(view, R.id.loginchoice_phone_layout, "field 'phoneLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.loginchoice_agreement_cb, "field 'agreementCb' and method 'onClick'");
    target.agreementCb = finder.castView(view, R.id.loginchoice_agreement_cb, "field 'agreementCb'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.loginchoice_agreement_tv, "field 'agreementTv' and method 'onClick'");
    target.agreementTv = finder.castView(view, R.id.loginchoice_agreement_tv, "field 'agreementTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The two icons are bound as fields only; onClick swaps their images when the agreement
    // checkbox changes.
    view = finder.findRequiredView(source, R.id.loginchoice_phone_img, "field 'phoneImg'");
    target.phoneImg = finder.castView(view, R.id.loginchoice_phone_img, "field 'phoneImg'");
    view = finder.findRequiredView(source, R.id.loginchoice_wx_img, "field 'wxImg'");
    target.wxImg = finder.castView(view, R.id.loginchoice_wx_img, "field 'wxImg'");
  }

  /**
   * Drops the references so the destroyed activity no longer holds its views.
   */
  @Override public void unbind(T target) {
    target.wxLayout = null;
    target.phoneLayout = null;
    target.agreementCb = null;
    target.agreementTv = null;
    target.phoneImg = null;
    target.wxImg = null;
  }
}

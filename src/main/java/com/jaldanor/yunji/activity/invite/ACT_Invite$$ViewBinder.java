/*
 * Connects ACT_Invite's bound fields and its one onClick method to views in the inflated layout,
 * and later clears those fields. bind looks up each id through the Finder, casts the view to the
 * field's type and stores it on the target. Six of the ids also get a debouncing click listener
 * that forwards to target.onClick, and one of those six (base_title_back_tv) has no field. unbind
 * is meant to follow bind; it only resets the fields to null.
 */
package com.jaldanor.yunji.activity.invite;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jaldanor.yunji.R;

/**
 * Typed on any subclass of ACT_Invite because it only touches fields and the onClick method
 * declared there.
 */
public class ACT_Invite$$ViewBinder<T extends ACT_Invite> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is not found in source, so
    // every id looked up here must exist in the bound layout.
    view = finder.findRequiredView(source, R.id.register_shopid_et, "field 'register_shopid_et'");
    target.register_shopid_et = finder.castView(view, R.id.register_shopid_et, "field 'register_shopid_et'");
    view = finder.findRequiredView(source, R.id.img, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.img, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.ll_code, "field 'llCode'");
    target.llCode = finder.castView(view, R.id.ll_code, "field 'llCode'");
    view = finder.findRequiredView(source, R.id.ll_yqm, "field 'llYqm'");
    target.llYqm = finder.castView(view, R.id.ll_yqm, "field 'llYqm'");
    // This view both fills tv_yqm and takes clicks, so its description names the field and the
    // method.
    view = finder.findRequiredView(source, R.id.tv_yqm, "field 'tv_yqm' and method 'onClick'");
    target.tv_yqm = finder.castView(view, R.id.tv_yqm, "field 'tv_yqm'");
    // Each listener passes the clicked view itself, so onClick can tell the buttons apart by
    // switching on the view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.base_title_tv, "field 'baseTitleTv'");
    target.baseTitleTv = finder.castView(view, R.id.base_title_tv, "field 'baseTitleTv'");
    view = finder.findRequiredView(source, R.id.base_title_layout, "field 'baseTitleLayout'");
    target.baseTitleLayout = finder.castView(view, R.id.base_title_layout, "field 'baseTitleLayout'");
    view = finder.findRequiredView(source, R.id.login_phone_et, "field 'loginPhoneEt'");
    target.loginPhoneEt = finder.castView(view, R.id.login_phone_et, "field 'loginPhoneEt'");
    view = finder.findRequiredView(source, R.id.login_phone_del_img, "field 'loginPhoneDelImg'");
    target.loginPhoneDelImg = finder.castView(view, R.id.login_phone_del_img, "field 'loginPhoneDelImg'");
    view = finder.findRequiredView(source, R.id.login_code_et, "field 'loginCodeEt'");
    target.loginCodeEt = finder.castView(view, R.id.login_code_et, "field 'loginCodeEt'");
    view = finder.findRequiredView(source, R.id.login_code_del_img, "field 'loginCodeDelImg' and method 'onClick'");
    target.loginCodeDelImg = finder.castView(view, R.id.login_code_del_img, "field 'loginCodeDelImg'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.login_getcode_tv, "field 'getCodeTv' and method 'onClick'");
    target.getCodeTv = finder.castView(view, R.id.login_getcode_tv, "field 'getCodeTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.login_ungetcode_tv, "field 'loginUngetcodeTv' and method 'onClick'");
    target.loginUngetcodeTv = finder.castView(view, R.id.login_ungetcode_tv, "field 'loginUngetcodeTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.login_submit_tv, "field 'loginSubmitTv' and method 'onClick'");
    target.loginSubmitTv = finder.castView(view, R.id.login_submit_tv, "field 'loginSubmitTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_no, "field 'll_no'");
    target.ll_no = finder.castView(view, R.id.ll_no, "field 'll_no'");
    // Looked up only to attach the listener; no field holds this view, so unbind has nothing to
    // clear for it.
    view = finder.findRequiredView(source, R.id.base_title_back_tv, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Resets the fifteen fields that bind filled; the click listeners set in bind stay attached to
   * their views.
   */
  @Override public void unbind(T target) {
    target.register_shopid_et = null;
    target.imageView = null;
    target.llCode = null;
    target.llYqm = null;
    target.tv_yqm = null;
    target.baseTitleTv = null;
    target.baseTitleLayout = null;
    target.loginPhoneEt = null;
    target.loginPhoneDelImg = null;
    target.loginCodeEt = null;
    target.loginCodeDelImg = null;
    target.getCodeTv = null;
    target.loginUngetcodeTv = null;
    target.loginSubmitTv = null;
    target.ll_no = null;
  }
}

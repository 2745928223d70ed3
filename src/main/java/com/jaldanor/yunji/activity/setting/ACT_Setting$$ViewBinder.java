/*
 * Connects an ACT_Setting instance to its inflated layout. bind finds each required view in
 * source, casts it to the type of the matching field and stores it there. It then gives six
 * clickable rows a listener that forwards to the activity's single onClick, which tells the rows
 * apart by view id. unbind is the counterpart for teardown and nulls the five view fields, so the
 * activity stops holding its views. The Finder decides how source is searched, so the same code
 * serves whatever source ButterKnife.bind passes.
 */
package com.jaldanor.yunji.activity.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jaldanor.yunji.R;

/**
 * The activity's bound fields are written directly, so they must stay visible to this class from
 * the same package.
 */
public class ACT_Setting$$ViewBinder<T extends ACT_Setting> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error that names the quoted field when the id is absent, so a
    // layout missing any of these views stops binding at once instead of leaving a null field.
    view = finder.findRequiredView(source, R.id.tv_http, "field 'tvhttp'");
    target.tvhttp = finder.castView(view, R.id.tv_http, "field 'tvhttp'");
    view = finder.findRequiredView(source, R.id.base_title_tv, "field 'baseTitleTv'");
    target.baseTitleTv = finder.castView(view, R.id.base_title_tv, "field 'baseTitleTv'");
    view = finder.findRequiredView(source, R.id.setting_tv_cache, "field 'setting_tv_cache'");
    target.setting_tv_cache = finder.castView(view, R.id.setting_tv_cache, "field 'setting_tv_cache'");
    view = finder.findRequiredView(source, R.id.setting_tv_versionCode, "field 'setting_tv_versionCode'");
    target.setting_tv_versionCode = finder.castView(view, R.id.setting_tv_versionCode, "field 'setting_tv_versionCode'");
    view = finder.findRequiredView(source, R.id.setting_newversion_bv, "field 'newVersionBv'");
    target.newVersionBv = finder.castView(view, R.id.setting_newversion_bv, "field 'newVersionBv'");
    view = finder.findRequiredView(source, R.id.base_title_back_tv, "method 'onClick'");
    // The debouncing listener drops a click that arrives before the previous one has been handled,
    // so a quick double tap on a row reaches onClick once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.setting_rl_clear, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.setting_rl_about, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.setting_rl_current, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.setting_rl_out, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.setting_rl_http, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Only the fields are cleared; the listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.tvhttp = null;
    target.baseTitleTv = null;
    target.setting_tv_cache = null;
    target.setting_tv_versionCode = null;
    target.newVersionBv = null;
  }
}

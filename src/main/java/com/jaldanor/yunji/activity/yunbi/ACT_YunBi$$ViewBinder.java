/*
 * Wires the coin screen's views into ACT_YunBi. Each required view is looked up by id and cast
 * into its field where one exists, and it gets a debouncing click listener where onClick handles
 * it. The three tab radio buttons get listeners but no fields, because ACT_YunBi fetches them
 * itself in initTab. unbind reverses only the field assignments.
 */
package com.jaldanor.yunji.activity.yunbi;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jaldanor.yunji.R;

/**
 * Binds the coin screen's fields and routes clicks on nine ids to ACT_YunBi.onClick.
 */
public class ACT_YunBi$$ViewBinder<T extends ACT_YunBi> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description names both the field and the method, so a missing id reports which binding
    // needed it.
    view = finder.findRequiredView(source, R.id.base_title_right_tv, "field 'baseTitleRightTv' and method 'onClick'");
    target.baseTitleRightTv = finder.castView(view, R.id.base_title_right_tv, "field 'baseTitleRightTv'");
    // ButterKnife's DebouncingOnClickListener ignores rapid repeat clicks, then passes the view to
    // target.onClick, which switches on its id.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    // The next three views are bound for display only and get no listener.
    view = finder.findRequiredView(source, R.id.base_title_right_layout, "field 'linearLayout'");
    target.linearLayout = finder.castView(view, R.id.base_title_right_layout, "field 'linearLayout'");
    view = finder.findRequiredView(source, R.id.base_title_tv, "field 'baseTitleTv'");
    target.baseTitleTv = finder.castView(view, R.id.base_title_tv, "field 'baseTitleTv'");
    view = finder.findRequiredView(source, R.id.public_topnav_iv_title, "field 'publicTopnavIvTitle'");
    target.publicTopnavIvTitle = finder.castView(view, R.id.public_topnav_iv_title, "field 'publicTopnavIvTitle'");
    // The back text view is required like the others, and its click ends the activity through
    // onClick.
    view = finder.findRequiredView(source, R.id.base_title_back_tv, "field 'tv_back' and method 'onClick'");
    target.tv_back = finder.castView(view, R.id.base_title_back_tv, "field 'tv_back'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    // The ll_ containers forward their clicks too, although ACT_YunBi.onClick has no case for
    // their ids.
    view = finder.findRequiredView(source, R.id.ll_unused, "field 'llUnused' and method 'onClick'");
    target.llUnused = finder.castView(view, R.id.ll_unused, "field 'llUnused'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_ineffective, "field 'llIneffective' and method 'onClick'");
    target.llIneffective = finder.castView(view, R.id.ll_ineffective, "field 'llIneffective'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_expired, "field 'llExpired' and method 'onClick'");
    target.llExpired = finder.castView(view, R.id.ll_expired, "field 'llExpired'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    // A click on yunbiGuide reaches the case that records the guide as seen.
    view = finder.findRequiredView(source, R.id.yunbi_guide, "field 'yunbiGuide' and method 'onClick'");
    target.yunbiGuide = finder.castView(view, R.id.yunbi_guide, "field 'yunbiGuide'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    // rb_unused, rb_noteffect and rb_expired must exist but are not stored in fields; only their
    // clicks are routed.
    view = finder.findRequiredView(source, R.id.rb_unused, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.rb_noteffect, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.rb_expired, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Only the nine fields are set to null; the click listeners set in bind stay attached to their
   * views.
   */
  @Override public void unbind(T target) {
    target.baseTitleRightTv = null;
    target.linearLayout = null;
    target.baseTitleTv = null;
    target.publicTopnavIvTitle = null;
    target.tv_back = null;
    target.llUnused = null;
    target.llIneffective = null;
    target.llExpired = null;
    target.yunbiGuide = null;
  }
}

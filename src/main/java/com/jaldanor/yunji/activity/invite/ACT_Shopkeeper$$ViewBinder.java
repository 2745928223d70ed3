/*
 * Binds the shopkeeper screen's views from a source object into the target activity's fields, and
 * clears them again. bind looks up each id with findRequiredView, casts the view to the field's
 * type and stores it. submit_tv and base_title_back_tv each get a listener that forwards to
 * target.onClick, so both buttons share one handler that switches on the view id. unbind nulls the
 * ten stored fields but leaves the click listeners in place.
 */
package com.jaldanor.yunji.activity.invite;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jaldanor.yunji.R;

public class ACT_Shopkeeper$$ViewBinder<T extends ACT_Shopkeeper> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the field when the id is missing from the
    // layout, so every id here must exist in the inflated view.
    view = finder.findRequiredView(source, R.id.tv_shopId, "field 'tvShopId'");
    target.tvShopId = finder.castView(view, R.id.tv_shopId, "field 'tvShopId'");
    view = finder.findRequiredView(source, R.id.img, "field 'img'");
    target.img = finder.castView(view, R.id.img, "field 'img'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tv_phone, "field 'tvPhone'");
    target.tvPhone = finder.castView(view, R.id.tv_phone, "field 'tvPhone'");
    view = finder.findRequiredView(source, R.id.tv_srore, "field 'tvSrore'");
    target.tvSrore = finder.castView(view, R.id.tv_srore, "field 'tvSrore'");
    view = finder.findRequiredView(source, R.id.submit_tv, "field 'submitTv' and method 'onClick'");
    target.submitTv = finder.castView(view, R.id.submit_tv, "field 'submitTv'");
    // DebouncingOnClickListener ignores a click that follows another too closely, so a quick
    // double tap on submit calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_user, "field 'll_user'");
    target.ll_user = finder.castView(view, R.id.ll_user, "field 'll_user'");
    view = finder.findRequiredView(source, R.id.base_title_tv, "field 'baseTitleTv'");
    target.baseTitleTv = finder.castView(view, R.id.base_title_tv, "field 'baseTitleTv'");
    view = finder.findRequiredView(source, R.id.ll_Recommend, "field 'll_Recommend'");
    target.ll_Recommend = finder.castView(view, R.id.ll_Recommend, "field 'll_Recommend'");
    view = finder.findRequiredView(source, R.id.ll_code, "field 'll_code'");
    target.ll_code = finder.castView(view, R.id.ll_code, "field 'll_code'");
    // The back button is looked up only to attach its listener and no field keeps it, which is why
    // unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.base_title_back_tv, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.tvShopId = null;
    target.img = null;
    target.tvName = null;
    target.tvPhone = null;
    target.tvSrore = null;
    target.submitTv = null;
    target.ll_user = null;
    target.baseTitleTv = null;
    target.ll_Recommend = null;
    target.ll_code = null;
  }
}

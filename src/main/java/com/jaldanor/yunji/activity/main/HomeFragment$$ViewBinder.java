/*
 * Wires a HomeFragment to its inflated layout. bind finds six views by id, stores each in the
 * target's package-visible field, and attaches click handlers to the three title-bar views that
 * forward to target.onClick. unbind clears those fields again, so bind must run before the
 * fragment reads them.
 */
package com.jaldanor.yunji.activity.main;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jaldanor.yunji.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class HomeFragment$$ViewBinder<T extends HomeFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required: findRequiredView fails when the id is absent, and the description
   * string names the field in that failure. castView then gives the view the field's declared
   * type.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_iv_logo, "field 'titleIvLogo' and method 'onClick'");
    target.titleIvLogo = finder.castView(view, R.id.title_iv_logo, "field 'titleIvLogo'");
    // The debouncing listener drops a click that follows another too closely. It passes the view
    // to the fragment's single onClick, which tells the three views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.title_tv_txt, "field 'titleTvTxt' and method 'onClick'");
    target.titleTvTxt = finder.castView(view, R.id.title_tv_txt, "field 'titleTvTxt'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.title_iv_search, "field 'titleIvSearch' and method 'onClick'");
    target.titleIvSearch = finder.castView(view, R.id.title_iv_search, "field 'titleIvSearch'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The indicator, pager and message icon only get fields, no listener.
    view = finder.findRequiredView(source, R.id.magic_indicator2, "field 'mIndicator'");
    target.mIndicator = finder.castView(view, R.id.magic_indicator2, "field 'mIndicator'");
    view = finder.findRequiredView(source, R.id.home_viewpager, "field 'homeViewpager'");
    target.homeViewpager = finder.castView(view, R.id.home_viewpager, "field 'homeViewpager'");
    view = finder.findRequiredView(source, R.id.title_iv_msglogo, "field 'msglogo'");
    target.msglogo = finder.castView(view, R.id.title_iv_msglogo, "field 'msglogo'");
  }

  /**
   * Only the six fields are nulled; the click listeners stay on the views.
   */
  @Override
  public void unbind(T target) {
    target.titleIvLogo = null;
    target.titleTvTxt = null;
    target.titleIvSearch = null;
    target.mIndicator = null;
    target.homeViewpager = null;
    target.msglogo = null;
  }
}

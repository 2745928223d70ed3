/*
 * Connects ShopkeeperFragment's annotated fields to the views in its inflated layout, and sends
 * clicks on the title bar's right area to the fragment's onClick. bind looks up each view by id,
 * casts it to the field's type and stores it on the target. unbind sets the same five fields back
 * to null, so the fragment no longer holds the views.
 */
package com.jaldanor.yunji.activity.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.jaldanor.yunji.R;

public class ShopkeeperFragment$$ViewBinder<T extends ShopkeeperFragment> implements ButterKnife.ViewBinder<T> {
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// findRequiredView fails when the id is not in the source, and the quoted text names the
		// field in that error.
		view = finder.findRequiredView(source, R.id.base_title_back_tv, "field 'backTv'");
		target.backTv = finder.castView(view, R.id.base_title_back_tv, "field 'backTv'");
		view = finder.findRequiredView(source, R.id.base_title_right_img, "field 'rightImg'");
		target.rightImg = finder.castView(view, R.id.base_title_right_img, "field 'rightImg'");
		view = finder.findRequiredView(source, R.id.base_title_right_layout, "field 'rightLayout' and method 'onClick'");
		target.rightLayout = finder.castView(view, R.id.base_title_right_layout, "field 'rightLayout'");
		// DebouncingOnClickListener ignores clicks that arrive in quick succession, so a fast
		// double tap calls onClick once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View p0) {
				target.onClick();
			}
		});
		view = finder.findRequiredView(source, R.id.base_title_tv, "field 'titleTv'");
		target.titleTv = finder.castView(view, R.id.base_title_tv, "field 'titleTv'");
		view = finder.findRequiredView(source, R.id.rcv, "field 'rcv'");
		target.rcv = finder.castView(view, R.id.rcv, "field 'rcv'");
	}

	@Override public void unbind(T target) {
		target.backTv = null;
		target.rightImg = null;
		target.rightLayout = null;
		target.titleTv = null;
		target.rcv = null;
	}
}

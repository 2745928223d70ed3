/*
 * Connects the activity's layout views to its fields and click handler. bind looks up each view by
 * resource id in the source and casts it into the matching target field. It gives the back text
 * and the right share image a listener that forwards to target.onClick. unbind clears the same
 * nine fields, so the activity no longer holds the views.
 */
package com.jaldanor.yunji.double12_web;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jaldanor.yunji.R;

public class ACT_DoubleTwoWebview$$ViewBinder<T extends ACT_DoubleTwoWebview> implements ButterKnife.ViewBinder<T> {
    /**
     * Every lookup uses findRequiredView, so a layout lacking any of these ids makes binding
     * throw, with the quoted field description in the message. onCreate binds after
     * setContentView, so the ids resolve against act_commonwebview.
     */
    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.base_title_back_tv, "field 'baseTitleBackTv' and method 'onClick'");
        target.baseTitleBackTv = finder.castView(view, R.id.base_title_back_tv, "field 'baseTitleBackTv'");
        // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
        // on back or share reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.base_title_tv, "field 'baseTitleTv'");
        target.baseTitleTv = finder.castView(view, R.id.base_title_tv, "field 'baseTitleTv'");
        view = finder.findRequiredView(source, R.id.ll_webview, "field 'llWebview'");
        target.llWebview = finder.castView(view, R.id.ll_webview, "field 'llWebview'");
        view = finder.findRequiredView(source, R.id.base_title_right_img, "field 'baseTitleRightImg' and method 'onClick'");
        target.baseTitleRightImg = finder.castView(view, R.id.base_title_right_img, "field 'baseTitleRightImg'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.base_title_right_tv, "field 'baseTitleRightTv'");
        target.baseTitleRightTv = finder.castView(view, R.id.base_title_right_tv, "field 'baseTitleRightTv'");
        view = finder.findRequiredView(source, R.id.public_topnav_iv_title, "field 'publicTopnavIvTitle'");
        target.publicTopnavIvTitle = finder.castView(view, R.id.public_topnav_iv_title, "field 'publicTopnavIvTitle'");
        view = finder.findRequiredView(source, R.id.base_title_layout, "field 'baseTitleLayout'");
        target.baseTitleLayout = finder.castView(view, R.id.base_title_layout, "field 'baseTitleLayout'");
        view = finder.findRequiredView(source, R.id.root_layout, "field 'rootLayout'");
        target.rootLayout = finder.castView(view, R.id.root_layout, "field 'rootLayout'");
        view = finder.findRequiredView(source, R.id.base_title_right_layout, "field 'base_title_right_layout'");
        target.base_title_right_layout = finder.castView(view, R.id.base_title_right_layout, "field 'base_title_right_layout'");
    }

    /**
     * Called from onDestroy before the WebView is released. Only the fields are nulled; the click
     * listeners set in bind remain on the views.
     */
    @Override public void unbind(T target) {
        target.baseTitleBackTv = null;
        target.baseTitleTv = null;
        target.llWebview = null;
        target.baseTitleRightImg = null;
        target.baseTitleRightTv = null;
        target.publicTopnavIvTitle = null;
        target.baseTitleLayout = null;
        target.rootLayout = null;
        target.base_title_right_layout = null;
    }
}

/*
 * Connects an ACT_Main to its inflated layout. bind looks up eighteen views by resource id, casts
 * each one to the type of its field, and stores it on the target. It also gives each of the five
 * tab containers a click listener that forwards to target.onClick. unbind later sets the same
 * eighteen fields back to null. bind must run before ACT_Main reads any of these fields, which is
 * why ACT_Main calls ButterKnife.bind right after setContentView.
 */
package com.jaldanor.yunji.activity.main;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jaldanor.yunji.R;
import com.jaldanor.yunji.view.NoScrollViewPager;

/**
 * Writes straight into the target's fields, so those fields must stay non-private and this class
 * must stay in ACT_Main's package.
 */
public class ACT_Main$$ViewBinder<T extends ACT_Main> implements ButterKnife.ViewBinder<T> {
    /**
     * Every lookup goes through findRequiredView, so a layout missing any of these ids fails here
     * with the quoted field description instead of leaving a null field. castView likewise rejects
     * a view of the wrong type. The single local view variable is reused for every lookup.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tab_found_num_tv, "field 'tab_found_num_tv'");
        target.tab_found_num_tv = finder.castView(view, R.id.tab_found_num_tv, "field 'tab_found_num_tv'");
        view = finder.findRequiredView(source, R.id.main_viewpager, "field 'viewPager'");
        target.viewPager = finder.castView(view, R.id.main_viewpager, "field 'viewPager'");
        view = finder.findRequiredView(source, R.id.tab_home_img, "field 'tabHomeImg'");
        target.tabHomeImg = finder.castView(view, R.id.tab_home_img, "field 'tabHomeImg'");
        view = finder.findRequiredView(source, R.id.tab_home_tv, "field 'tabHomeTv'");
        target.tabHomeTv = finder.castView(view, R.id.tab_home_tv, "field 'tabHomeTv'");
        // The description names both the field and onClick, since this container view also
        // receives the click listener set just below.
        view = finder.findRequiredView(source, R.id.main_tab_home, "field 'mainTabHome' and method 'onClick'");
        target.mainTabHome = finder.castView(view, R.id.main_tab_home, "field 'mainTabHome'");
        // The listener is set on the local view, which at this point holds the tab container just
        // cast. The debouncing base class filters rapid repeat clicks before doClick hands them to
        // the activity's shared onClick, which tells the tabs apart by view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.tab_shopkeeper_img, "field 'tabShopkeeperImg'");
        target.tabShopkeeperImg = finder.castView(view, R.id.tab_shopkeeper_img, "field 'tabShopkeeperImg'");
        view = finder.findRequiredView(source, R.id.tab_shopkeeper_tv, "field 'tabShopkeeperTv'");
        target.tabShopkeeperTv = finder.castView(view, R.id.tab_shopkeeper_tv, "field 'tabShopkeeperTv'");
        view = finder.findRequiredView(source, R.id.main_tab_shopkeeper, "field 'mainTabShopkeeper' and method 'onClick'");
        target.mainTabShopkeeper = finder.castView(view, R.id.main_tab_shopkeeper, "field 'mainTabShopkeeper'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.tab_found_img, "field 'tabFoundImg'");
        target.tabFoundImg = finder.castView(view, R.id.tab_found_img, "field 'tabFoundImg'");
        view = finder.findRequiredView(source, R.id.tab_found_tv, "field 'tabFoundTv'");
        target.tabFoundTv = finder.castView(view, R.id.tab_found_tv, "field 'tabFoundTv'");
        view = finder.findRequiredView(source, R.id.main_tab_found, "field 'mainTabFound' and method 'onClick'");
        target.mainTabFound = finder.castView(view, R.id.main_tab_found, "field 'mainTabFound'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.tab_cart_img, "field 'tabCartImg'");
        target.tabCartImg = finder.castView(view, R.id.tab_cart_img, "field 'tabCartImg'");
        view = finder.findRequiredView(source, R.id.tab_cart_tv, "field 'tabCartTv'");
        target.tabCartTv = finder.castView(view, R.id.tab_cart_tv, "field 'tabCartTv'");
        // Cart badge view; its text and visibility are driven later by the activity's cart count
        // callback, not here.
        view = finder.findRequiredView(source, R.id.tab_cart_num_tv, "field 'tabCartNumTv'");
        target.tabCartNumTv = finder.castView(view, R.id.tab_cart_num_tv, "field 'tabCartNumTv'");
        view = finder.findRequiredView(source, R.id.main_tab_cart, "field 'mainTabCart' and method 'onClick'");
        target.mainTabCart = finder.castView(view, R.id.main_tab_cart, "field 'mainTabCart'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.tab_mine_img, "field 'tabMineImg'");
        target.tabMineImg = finder.castView(view, R.id.tab_mine_img, "field 'tabMineImg'");
        view = finder.findRequiredView(source, R.id.tab_mine_tv, "field 'tabMineTv'");
        target.tabMineTv = finder.castView(view, R.id.tab_mine_tv, "field 'tabMineTv'");
        // Last of the five containers wired to onClick; the other eighteen bound views only get
        // their fields set.
        view = finder.findRequiredView(source, R.id.main_tab_mine, "field 'mainTabMine' and method 'onClick'");
        target.mainTabMine = finder.castView(view, R.id.main_tab_mine, "field 'mainTabMine'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    /**
     * Drops all eighteen references set in bind so the activity no longer holds its views, and any
     * later read of these fields gets null. ACT_Main reaches this through ButterKnife.unbind in
     * onDestroy.
     */
    @Override
    public void unbind(T target) {
        target.tab_found_num_tv = null;
        target.viewPager = null;
        target.tabHomeImg = null;
        target.tabHomeTv = null;
        target.mainTabHome = null;
        target.tabShopkeeperImg = null;
        target.tabShopkeeperTv = null;
        target.mainTabShopkeeper = null;
        target.tabFoundImg = null;
        target.tabFoundTv = null;
        target.mainTabFound = null;
        target.tabCartImg = null;
        target.tabCartTv = null;
        target.tabCartNumTv = null;
        target.mainTabCart = null;
        target.tabMineImg = null;
        target.tabMineTv = null;
        target.mainTabMine = null;
    }
}

package com.jaldanor.yunji.activity.coupon;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldanor.yunji.AppTestBase;
import com.jaldanor.yunji.R;
import com.jaldanor.yunji.activity.main.ACT_Main;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Coupons: ACT_Coupon's two lists from fullCouponList.json. */
public class CouponListsTest extends AppTestBase {

    @Test
    public void fromMineBothListsShowWithTheirCountsAndAnUnusedCouponOpensTheShopkeeperTab() throws Exception {
        saveLogin(Robolectric.buildActivity(Activity.class).setup().get(), "13800000001");
        ActivityController<ACT_Main> main = Robolectric.buildActivity(ACT_Main.class).setup();
        settle();
        main.get().findViewById(R.id.main_tab_mine).performClick();
        settle();
        main.get().findViewById(R.id.mine_coupon_layout).performClick();
        ACT_Coupon coupon = Robolectric.buildActivity(ACT_Coupon.class,
                shadowOf(main.get()).getNextStartedActivity()).setup().get();
        settle();

        // Seed for 1001: two unused coupons; one used, one past its end, one voided.
        ListView unused = coupon.findViewById(R.id.lv_unused);
        ListView expired = coupon.findViewById(R.id.lv_expired);
        assertEquals("未使用(2)", text(coupon, R.id.rb_unused));
        assertEquals("已失效(3)", text(coupon, R.id.rb_expired));
        assertEquals(2, rows(unused));
        assertEquals(View.VISIBLE, unused.getVisibility());

        coupon.findViewById(R.id.rb_expired).performClick();
        settle();
        assertEquals(3, rows(expired));
        assertEquals(View.VISIBLE, expired.getVisibility());
        assertEquals(View.GONE, unused.getVisibility());
        assertEquals("已失效(3)", text(coupon, R.id.rb_expired));

        click(coupon.findViewById(R.id.rb_unused));
        unused.performItemClick(unused.getAdapter().getView(0, null, unused), 0, 0);
        Intent back = shadowOf(coupon).getNextStartedActivity();
        assertEquals(ACT_Main.class.getName(), back.getComponent().getClassName());
        main.newIntent(back); // ACT_Main is singleTask: the running one gets the intent
        settle();
        assertEquals(ACT_Main.TAB_SHOPKEEPER, ((ViewPager) main.get().findViewById(R.id.main_viewpager)).getCurrentItem());
    }

    @Test
    public void theFooterLoadsTheNextPageUntilTheTotalIsReached() throws Exception {
        // Seed for 1003: eleven unused coupons, two pages of ten.
        saveLogin(Robolectric.buildActivity(Activity.class).setup().get(), "13800000003");
        ACT_Coupon coupon = Robolectric.buildActivity(ACT_Coupon.class).setup().get();
        settle();
        ListView unused = coupon.findViewById(R.id.lv_unused);
        View footer = footer(unused);
        TextView tip = footer.findViewById(R.id.tips);
        assertEquals("未使用(11)", text(coupon, R.id.rb_unused));
        assertEquals(10, rows(unused));
        assertEquals(coupon.getString(R.string.loading_more), tip.getText().toString());

        // At the list's end a failed page offers its retry, and the rows stay in view.
        unused.setSelection(10);
        frames(coupon, 100);
        server.failNext("fullCouponList.json");
        footer.performClick();
        settle();
        assertEquals(coupon.getString(R.string.loading_again), tip.getText().toString());
        assertEquals(View.VISIBLE, unused.getVisibility());

        footer.performClick();
        settle();
        assertEquals(11, rows(unused));
        assertEquals(coupon.getString(R.string.nomore), tip.getText().toString());

        // The last coupon has no show name and a limited scope: scrolled to again, it is bound
        // onto a recycled row and keeps none of that row's explanation.
        unused.setSelection(0);
        frames(coupon, 100);
        unused.setSelection(10);
        frames(coupon, 100);
        View last = unused.getChildAt(10 - unused.getFirstVisiblePosition());
        assertEquals("限家居类目", ((TextView) last.findViewById(R.id.tv_ticket_scope)).getText().toString());
        assertEquals("", ((TextView) last.findViewById(R.id.tv_ticket_explain)).getText().toString());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static View footer(ListView list) {
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    private static int rows(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }
}

/*
 * Checks the coin screen ACT_YunBi under Robolectric against the test server's seeded coins for
 * several buyers. It covers the one-time guide, the help page, the count in each tab label, paging
 * within a tab, and the detail dialog opened from a row's icon. Rows and footers are read by
 * asking each tab's ListView adapter for views directly, so no layout pass is needed. One test
 * slows the app's shared OkHttpClient with an interceptor, holding a detail reply until the screen
 * has been stopped, then checks that the dialog appears on return.
 */
package com.jaldanor.yunji.activity.yunbi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldanor.yunji.AppTestBase;
import com.jaldanor.yunji.R;
import com.jaldanor.yunji.activity.main.ACT_Main;
import com.jaldanor.yunji.activity.webview.ACT_CommonWebView;
import com.jaldanor.yunji.network.YJHttpHelper;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Response;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Coins: ACT_YunBi's three tabs from querySelectStatus.json, the detail and the guide. */
public class YunBiTabsTest extends AppTestBase {

    @Test
    public void fromMineTheGuideClosesTheHelpOpensAndARowIconShowsItsDetail() throws Exception {
        saveLogin(Robolectric.buildActivity(Activity.class).setup().get(), "13800000001");
        ActivityController<ACT_Main> main = Robolectric.buildActivity(ACT_Main.class).setup();
        settle();
        main.get().findViewById(R.id.main_tab_mine).performClick();
        settle();
        // The coin row starts the screen. That intent is reused to build it here and later to
        // build a second instance.
        main.get().findViewById(R.id.mine_yunbi_layout).performClick();
        Intent open = shadowOf(main.get()).getNextStartedActivity();
        ACT_YunBi coins = Robolectric.buildActivity(ACT_YunBi.class, open).setup().get();
        settle();

        View guide = coins.findViewById(R.id.yunbi_guide);
        assertEquals(View.VISIBLE, guide.getVisibility());
        // Tapping the guide hides it and records that it was seen, so a second screen built from
        // the same intent opens without it.
        click(guide);
        assertEquals(View.GONE, guide.getVisibility());
        ACT_YunBi again = Robolectric.buildActivity(ACT_YunBi.class, open).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.yunbi_guide).getVisibility());
        settle();

        // The title's right text opens the help page in the common web view.
        click(coins.findViewById(R.id.base_title_right_tv));
        Intent help = shadowOf(coins).getNextStartedActivity();
        assertEquals(ACT_CommonWebView.class.getName(), help.getComponent().getClassName());
        assertTrue(help.getStringExtra("url").contains("/coupon/coupon-index.html"));

        // 1302 (unused tab, second row) was shared: usage and share rows.
        click(icon(coins, R.id.ll_unused, 1));
        settle();
        Dialog detail = ShadowDialog.getLatestDialog();
        assertTrue(detail.isShowing());
        String lines = lines(detail);
        assertTrue(lines, lines.contains("使用情况：已被好友领取") && lines.contains("分享状态：已分享")
                && lines.contains("分享时间：2024-02-01"));
        // A shared coin's detail hides the item detail layout.
        assertEquals(View.GONE, detail.findViewById(R.id.ll_itedtl).getVisibility());
        click(detail.findViewById(R.id.btn_close));
        assertTrue(!detail.isShowing());

        // 1308 (expired tab, third row) was used on order O20004: the order's rows and its link.
        click(coins.findViewById(R.id.rb_expired));
        settle();
        click(icon(coins, R.id.ll_expired, 2));
        settle();
        detail = ShadowDialog.getLatestDialog();
        lines = lines(detail);
        // A used coin's rows name its order, with the order number after a blank line in the same
        // row.
        assertTrue(lines, lines.contains("消费订单：\n\nO20004") && lines.contains("消费时间："));
        // The detail's link opens the order's detail page with appCont and orderId, and closes the
        // dialog.
        click(detail.findViewById(R.id.tv_xq));
        Intent order = shadowOf(coins).getNextStartedActivity();
        assertTrue(order.getStringExtra("url"), order.getStringExtra("url").contains("buyerOrderDetailModel.xhtml?appCont=2&orderId=O20004"));
        assertTrue(!detail.isShowing());
    }

    @Test
    public void eachTabIsCountedAndEndsAtItsOwnTotal() throws Exception {
        // Seed for 1001: three usable coins, one not yet effective, three expired or used.
        saveLogin(Robolectric.buildActivity(Activity.class).setup().get(), "13800000001");
        ACT_YunBi coins = Robolectric.buildActivity(ACT_YunBi.class).setup().get();
        settle();
        // Each tab label carries its own total in parentheses from the first load, before that tab
        // is chosen.
        assertEquals("未使用(3)", text(coins, R.id.rb_unused));
        assertEquals("未生效(1)", text(coins, R.id.rb_noteffect));
        assertEquals("已失效(3)", text(coins, R.id.rb_expired));
        // assertTab counts the rows behind the footer and reads the footer's tip. With all rows
        // loaded the tip is nomore.
        assertTab(coins, R.id.ll_unused, 3, R.string.nomore);

        click(coins.findViewById(R.id.rb_noteffect));
        settle();
        // Choosing the tab shows its list.
        assertEquals(View.VISIBLE, coins.findViewById(R.id.ll_ineffective).getVisibility());
        assertTab(coins, R.id.ll_ineffective, 1, R.string.nomore);

        click(coins.findViewById(R.id.rb_expired));
        settle();
        assertTab(coins, R.id.ll_expired, 3, R.string.nomore);
        // Loading another tab leaves the earlier labels unchanged.
        assertEquals("未生效(1)", text(coins, R.id.rb_noteffect));
    }

    @Test
    public void aTabPagesByItsOwnCount() throws Exception {
        // Seed for 1003: eleven coins not yet effective and none of the other kinds.
        saveLogin(Robolectric.buildActivity(Activity.class).setup().get(), "13800000003");
        ACT_YunBi coins = Robolectric.buildActivity(ACT_YunBi.class).setup().get();
        settle();
        click(coins.findViewById(R.id.rb_noteffect));
        settle();
        assertEquals("未生效(11)", text(coins, R.id.rb_noteffect));
        // Eleven coins with a first page of ten give ten rows and a loading_more footer.
        assertTab(coins, R.id.ll_ineffective, 10, R.string.loading_more);

        // Chosen again, the tab shows what it has: its first page is loaded once.
        click(coins.findViewById(R.id.rb_unused));
        click(coins.findViewById(R.id.rb_noteffect));
        settle();
        assertTab(coins, R.id.ll_ineffective, 10, R.string.loading_more);

        // Tapping the footer fetches the next page, which brings in the eleventh row and the
        // nomore tip.
        click(footer(list(coins, R.id.ll_ineffective)));
        settle();
        assertTab(coins, R.id.ll_ineffective, 11, R.string.nomore);
    }

    @Test
    public void aDetailAnsweredWhileTheUserIsInAnotherAppShowsOnReturn() throws Exception {
        saveLogin(Robolectric.buildActivity(Activity.class).setup().get(), "13800000001");
        ActivityController<ACT_YunBi> screen = Robolectric.buildActivity(ACT_YunBi.class).setup();
        ACT_YunBi coins = screen.get();
        settle();
        click(icon(coins, R.id.ll_unused, 1));
        settle();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_close));

        // Tapped again, the detail's answer comes late: after the user has switched apps.
        CountDownLatch late = new CountDownLatch(1);
        // The interceptor lets the request reach the server but holds the reply for up to 20
        // seconds, until the latch is counted down.
        Interceptor slow = chain -> {
            Response answer = chain.proceed(chain.request());
            try {
                late.await(20, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return answer;
        };
        // This is the live interceptor list of the app's singleton client, so adding to it slows
        // every request the app makes until the interceptor is removed.
        List<Interceptor> network = client().interceptors();
        network.add(slow);
        try {
            click(icon(coins, R.id.ll_unused, 1));
            // The tap starts the request. The screen is then stopped and its state saved before
            // the reply is let through.
            screen.pause().stop().saveInstanceState(new Bundle());
            late.countDown();
            settle();
        } finally {
            // Removed in finally so the shared client is not left slowed if the block throws.
            network.remove(slow);
        }
        // Restarting and resuming brings the screen back, where the held detail must now show.
        screen.restart().resume();
        settle();
        Dialog detail = ShadowDialog.getLatestDialog();
        assertTrue(detail.isShowing());
        assertTrue(lines(detail), lines(detail).contains("使用情况：已被好友领取"));
    }

    private static OkHttpClient client() throws ReflectiveOperationException {
        // The client is a private field of YJHttpHelper, so it is read by reflection from the
        // singleton.
        Field field = YJHttpHelper.class.getDeclaredField("mOkHttpClient");
        field.setAccessible(true);
        return (OkHttpClient) field.get(YJHttpHelper.getInstance());
    }

    private static ListView list(Activity activity, int tab) {
        return activity.findViewById(tab).findViewById(R.id.lv_yunbi);
    }

    private static View footer(ListView list) {
        // The footer is the adapter's last position, after the wrapped rows.
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    private static View icon(Activity activity, int tab, int row) {
        ListView list = list(activity, tab);
        // Builds the row's view straight from the adapter, without the list having laid it out.
        View icon = list.getAdapter().getView(row, null, list).findViewById(R.id.yunbi_icon);
        assertEquals(View.VISIBLE, icon.getVisibility());
        return icon;
    }

    private static void assertTab(Activity activity, int tab, int rows, int footerTip) {
        ListView list = list(activity, tab);
        // The footer makes the list's adapter a HeaderViewListAdapter, and the wrapped adapter's
        // count is the rows alone.
        assertEquals(rows, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
        assertEquals(activity.getString(footerTip),
                ((TextView) footer(list).findViewById(R.id.tips)).getText().toString());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Appends '|' after each row's text, so one string lets a check look for several rows at once.
     */
    private static String lines(Dialog dialog) {
        LinearLayout rows = dialog.findViewById(R.id.ll_useag);
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            all.append(((TextView) rows.getChildAt(i)).getText()).append('|');
        }
        return all.toString();
    }
}

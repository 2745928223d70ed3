/*
 * Exercises the pages of the Home tab's own inner pager: a special page with banner, category
 * icons, timed items and subjects, and category item pages that load ten rows at a time. start
 * saves a login and launches the app, keeping the controller so a test can destroy the main
 * screen. pages walks from the main pager's first fragment to the inner home pager, and list picks
 * a page's LRecyclerView; scrolling uses drags with frames advancing time, so paging runs through
 * the list's own load-more and pull-to-refresh. server.failNext makes one request fail, to check
 * that failures and late answers leave the page usable.
 */
package com.jaldanor.yunji.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.util.RecyclerViewStateUtils;
import com.github.jdsjlzx.view.LoadingFooter;
import com.jaldanor.yunji.AppTestBase;
import com.jaldanor.yunji.R;
import com.jaldanor.yunji.activity.main.ACT_Main;
import com.jaldanor.yunji.activity.webview.ACT_CommonWebView;
import com.jaldanor.yunji.common.URIConstants;
import com.jaldanor.yunji.network.YJHttpHelper;
import com.jaldanor.yunji.view.convenientbanner.ConvenientBanner;
import com.squareup.okhttp.Dispatcher;
import com.squareup.okhttp.OkHttpClient;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Home tab's pages: the special page (showType 4) and the items pages (showType 1),
 * from the app's start with a saved login (consumer 1001, shop 2001).
 */
public class HomePagesTest extends AppTestBase {

    /**
     * Set by start; each call replaces both fields, so a later destroy acts on the newest launch.
     */
    private ACT_Main main;
    private ActivityController<? extends Activity> controller;

    private ACT_Main start() throws Exception {
        // The login exists before launch, so the pages build their URLs with its shop id, 2001.
        saveLogin(Robolectric.buildActivity(Activity.class).setup().get(), "13800000001");
        controller = launchApp();
        main = (ACT_Main) controller.get();
        return main;
    }

    private FragmentPagerAdapter pages() {
        ViewPager tabs = main.findViewById(R.id.main_viewpager);
        // Item 0 of the main pager is the Home fragment, whose view holds the inner pager.
        View home = ((FragmentPagerAdapter) tabs.getAdapter()).getItem(0).getView();
        return (FragmentPagerAdapter) ((ViewPager) home.findViewById(R.id.home_viewpager)).getAdapter();
    }

    private LRecyclerView list(int page) {
        Fragment fragment = pages().getItem(page);
        // Pages are indexed like the category titles, so chooseCategory(4) and list(4) refer to
        // the same page.
        return fragment.getView().findViewById(R.id.recyclerview);
    }

    private void chooseCategory(int index) {
        MagicIndicator titles = main.findViewById(R.id.magic_indicator2);
        ((View) ((BadgePagerTitleView) titles.getNavigator().getPagerTitleView(index)).getInnerPagerTitleView())
                .performClick();
        settle();
        // 600 ms of frames let the page switch and its first load settle.
        frames(main, 600);
    }

    /** Rows of the app's own adapter (without the refresh row, header and footer). */
    private static int items(LRecyclerView list) {
        // Used for page counts: 10 after the first page, 12 after the second.
        return ((LRecyclerViewAdapter) list.getAdapter()).getInnerAdapter().getItemCount();
    }

    /** The finger pushes the list up until its end is in view, and the page asked for then arrives. */
    private void scrollToEnd(LRecyclerView list) {
        // Drags upward from 80% to 20% of the height, at most 30 times, stopping once the last
        // adapter row is visible; the cap ends the loop when the end never comes into view.
        for (int i = 0; i < 30 && !lastRowInView(list); i++) {
            drag(list, 0.5f, 0.8f, 0.5f, 0.2f);
            frames(main, 100);
        }
        // These frames and the settle let the load-more started by the visible footer send its
        // request and apply the answer.
        frames(main, 300);
        settle();
    }

    private static boolean lastRowInView(LRecyclerView list) {
        // Compares with the wrapper adapter's count, so the footer row itself must be visible, not
        // just the last item.
        return ((LinearLayoutManager) list.getLayoutManager()).findLastVisibleItemPosition()
                == list.getAdapter().getItemCount() - 1;
    }

    private String nextUrl(Class<?> screen) {
        // Takes the next started intent, asserts its target and returns the url extra, which is
        // null when there is none.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next.getStringExtra("url");
    }

    @Test
    public void theSpecialPageShowsItsBannerCategoriesTimedItemsAndSubjects() throws Exception {
        start();
        assertTrue(pages().getItem(0) instanceof SpecialFragment);
        View page = pages().getItem(0).getView();

        // the banner: three pages turning by themselves; a tap opens what the banner's type names
        ConvenientBanner<?> banner = page.findViewById(R.id.convenientBanner);
        // The banner's first child is its ViewPager.
        ViewPager bannerPages = (ViewPager) banner.getChildAt(0);
        currentPage(bannerPages).performClick();
        assertEquals(URIConstants.BUYERS + "itemdetail.xhtml?itemId=5006&shopId=2001&appCont=2",
                nextUrl(ACT_CommonWebView.class)); // type 1: an item
        // After 3600 ms of frames the banner has turned on; the page then in view is a type-2
        // banner.
        frames(main, 3600);
        currentPage(bannerPages).performClick();
        assertEquals("https://m.buyer-mall.example/jaldanor/subject/index/801?shopId=2001&appCont=2",
                nextUrl(ACT_CommonWebView.class)); // type 2: a page to share

        // the category icons, types 1 to 5
        ViewGroup icons = page.findViewById(R.id.special_category_layout);
        assertEquals(5, icons.getChildCount());
        icons.getChildAt(0).performClick();
        // Type 1 opens the limited-time list; only the target class is checked.
        nextUrl(ACT_LimitActivities.class);
        icons.getChildAt(1).performClick();
        assertEquals("http://m.buyer-mall.example/jaldanor/newcomer.xhtml?shopId=2001&appCont=2",
                nextUrl(ACT_CommonWebView.class));
        icons.getChildAt(2).performClick();
        // Type 3 opens the subject list.
        nextUrl(ACT_SubjectList.class);
        icons.getChildAt(3).performClick();
        // Type 4's URL carries an empty searchName value.
        assertEquals("https://m.buyer-mall.example/jaldanor/getFirstCategory.xhtml?parentLevelId=0&navIndex=-2"
                + "&appCont=2&searchName=&shopId=2001", nextUrl(ACT_CommonWebView.class));
        icons.getChildAt(4).performClick();
        assertTrue(nextUrl(ACT_CommonWebView.class).endsWith("grouplist.xhtml?shopId=2001&appCont=2"));

        // the timed items still on (5006, 5008, 5013, 5018), each counting down
        ViewGroup timed = page.findViewById(R.id.items_layout);
        assertEquals(4, timed.getChildCount());
        TextView first = timed.getChildAt(0).findViewById(R.id.special_items_time);
        // The fourth item has not started, so its label counts down to a start rather than an end.
        TextView notStarted = timed.getChildAt(3).findViewById(R.id.special_items_time);
        assertTrue(first.getText().toString().endsWith("后结束"));
        assertTrue(notStarted.getText().toString().endsWith("后开始"));
        String before = first.getText().toString();
        // 61 seconds cross a minute boundary, so the label changes even when it shows no seconds.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertNotEquals(before, first.getText().toString());
        timed.getChildAt(0).performClick();
        assertEquals(URIConstants.BUYERS + "itemdetail.xhtml?itemId=5006&shopId=2001&appCont=2",
                nextUrl(ACT_CommonWebView.class));

        // the subjects online (801, 802, 804); a tap opens the subject's page
        ViewGroup subjects = page.findViewById(R.id.subject_layout);
        assertEquals(3, subjects.getChildCount());
        subjects.getChildAt(0).performClick();
        // Subjects on this page open the http form of the URL, unlike the banner's https one.
        assertEquals("http://m.buyer-mall.example/jaldanor/subject/index/801?shopId=2001&appCont=2",
                nextUrl(ACT_CommonWebView.class));
    }

    @Test
    public void theHotItemsPageAtTheListsEndAndAPullReloadsThePage() throws Exception {
        start();
        LRecyclerView hot = list(0);
        // The first page holds ten hot items.
        assertEquals(10, items(hot));

        scrollToEnd(hot);
        assertEquals(12, items(hot)); // 12 hot items: the second page has two
        scrollToEnd(hot);
        // Reaching the end a second time asks for nothing more, and the footer stays at TheEnd.
        assertEquals(12, items(hot));
        assertEquals(LoadingFooter.State.TheEnd, RecyclerViewStateUtils.getFooterViewState(hot));

        // back at the top, a pull reloads the page from its first ten
        hot.scrollToPosition(0);
        frames(main, 100);
        // Dragging down from 10% to 90% with the list at its top is the pull that starts a
        // refresh.
        drag(hot, 0.5f, 0.1f, 0.5f, 0.9f);
        assertTrue(hot.isRefreshing());
        // settle lets the reload answer arrive; the refresh replaces the rows instead of
        // appending, so the count falls back to 10.
        settle();
        assertFalse(hot.isRefreshing());
        assertEquals(10, items(hot));
    }

    @Test
    public void aChosenCategoryPagesItsItemsAndATapOpensTheItem() throws Exception {
        start();
        assertEquals(0, items(list(4))); // nothing is asked for before its tab is chosen
        chooseCategory(4); // 家居: twelve items
        LRecyclerView home = list(4);
        // After the tab tap, the first page of ten arrives.
        assertEquals(10, items(home));

        scrollToEnd(home);
        assertEquals(12, items(home));

        home.scrollToPosition(0);
        frames(main, 100);
        // Adapter position 1 is the first item row after the wrapper's refresh row.
        RecyclerView.ViewHolder row = home.findViewHolderForAdapterPosition(1);
        row.itemView.performClick();
        Intent item = shadowOf(main).getNextStartedActivity();
        assertEquals(ACT_CommonWebView.class.getName(), item.getComponent().getClassName());
        // Item pages put appCont first in the detail URL, unlike the banner's itemId-first order.
        assertEquals(URIConstants.BUYERS + "itemdetail.xhtml?appCont=2&shopId=2001&itemId=5015",
                item.getStringExtra("url"));
        assertEquals(5015, item.getIntExtra("itemId", 0));
    }

    @Test
    public void anItemsPageFirstInTheRowLoadsWithoutATap() throws Exception {
        // Puts category 101 first, so the first inner page becomes an items page instead of the
        // special page.
        server.setCategoryOrder(101, 100, 102, 103, 104);
        start();
        assertTrue(pages().getItem(0) instanceof ItemsFragment);
        assertEquals(5, items(list(0))); // 美妆个护
    }

    @Test
    public void aFailedPageDoesNotStopTheNextOne() throws Exception {
        start();
        // the items page: its second page fails once, and comes when the end is reached again
        chooseCategory(4);
        LRecyclerView items = list(4);
        // Only the next call to this endpoint fails; later calls succeed.
        server.failNext("item/listItemByCategoryLevel.json");
        scrollToEnd(items);
        // A short drag down moves the footer out of view, so the next scrollToEnd reaches the end
        // again and retries the page.
        drag(items, 0.5f, 0.3f, 0.5f, 0.5f);
        scrollToEnd(items);
        assertEquals(12, items(items));
        // The footer must not stay stuck in Loading after the failed page.
        assertNotEquals(LoadingFooter.State.Loading, RecyclerViewStateUtils.getFooterViewState(items));

        // the same for the hot items of the special page
        chooseCategory(0);
        LRecyclerView hot = list(0);
        server.failNext("sale/saleHotItemList.json");
        scrollToEnd(hot);
        drag(hot, 0.5f, 0.3f, 0.5f, 0.5f);
        scrollToEnd(hot);
        assertEquals(12, items(hot));
        assertNotEquals(LoadingFooter.State.Loading, RecyclerViewStateUtils.getFooterViewState(hot));
    }

    @Test
    public void aPullReloadsTheSpecialPageAfterItsFirstHotItemsFailed() throws Exception {
        // The first hot-items request fails during start, so the page opens with no rows.
        server.failNext("sale/saleHotItemList.json");
        start();
        LRecyclerView hot = list(0);
        assertEquals(0, items(hot));

        // A pull at the top retries, and settle lets the reload arrive.
        drag(hot, 0.5f, 0.1f, 0.5f, 0.9f);
        settle();
        assertFalse(hot.isRefreshing());
        assertEquals(10, items(hot));
    }

    @Test
    public void aFailedPullAnsweredAfterTheMainScreenClosedLeavesItsPageAlone() throws Exception {
        // the special page
        start();
        // The home reload fails, and answeredNotRun keeps that failure queued on the main looper;
        // the main screen is destroyed before it runs, and the case passes when delivering it
        // raises nothing.
        server.failNext("sale/getSaleHome.json");
        drag(list(0), 0.5f, 0.1f, 0.5f, 0.9f);
        answeredNotRun();
        controller.pause().stop().destroy();
        settle();

        // an items page
        start();
        // The same sequence for an items page, whose reload is the item-list request.
        chooseCategory(4);
        server.failNext("item/listItemByCategoryLevel.json");
        drag(list(4), 0.5f, 0.1f, 0.5f, 0.9f);
        answeredNotRun();
        controller.pause().stop().destroy();
        settle();
    }

    /** Waits until the app's HTTP calls are answered without running the main looper, so their answers stay queued. */
    static void answeredNotRun() throws Exception {
        // Reads the client from YJHttpHelper's mOkHttpClient field by reflection to reach its
        // dispatcher.
        Field field = YJHttpHelper.class.getDeclaredField("mOkHttpClient");
        field.setAccessible(true);
        Dispatcher calls = ((OkHttpClient) field.get(YJHttpHelper.getInstance())).getDispatcher();
        // Polls every 20 ms while calls are running or queued, giving up after 1000 rounds, about
        // 20 s; the main looper is never run, so answers posted to the main thread stay pending.
        for (int i = 0; i < 1000 && calls.getRunningCallCount() + calls.getQueuedCallCount() > 0; i++) {
            Thread.sleep(20);
        }
    }

    /** The banner page in view. */
    private static View currentPage(ViewPager pager) {
        // The page in view is the child whose left edge equals the pager's scroll offset.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child.getLeft() == pager.getScrollX()) {
                return child;
            }
        }
        throw new AssertionError("no banner page in view");
    }
}

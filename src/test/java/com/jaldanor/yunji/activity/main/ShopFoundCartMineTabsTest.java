/*
 * Drives ACT_Main under Robolectric with a saved login and checks what its Shopkeeper, Found, Cart
 * and Mine tabs show and which screens they start. Each test builds the screen through mainScreen,
 * which keeps the ActivityController in a field so the test can later pause, restart or destroy
 * it, then taps a tab with tab and works on the matching fragment's root view. List checks reach
 * through the LRecyclerView into its inner CommonAdapter with rows, and drive it with toEnd, row
 * and pull, each of which calls settle or idles the main looper so paging work finishes before the
 * assertions. Started screens are read from the activity's shadow, one intent per read, in the
 * order the taps started them.
 */
package com.jaldanor.yunji.activity.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.util.RecyclerViewStateUtils;
import com.github.jdsjlzx.view.LoadingFooter;
import com.jaldanor.yunji.AppTestBase;
import com.jaldanor.yunji.R;
import com.jaldanor.yunji.RecordingWebView;
import com.jaldanor.yunji.activity.coupon.ACT_Coupon;
import com.jaldanor.yunji.activity.home.ACT_Message;
import com.jaldanor.yunji.activity.invite.ACT_Invite;
import com.jaldanor.yunji.activity.setting.ACT_Setting;
import com.jaldanor.yunji.activity.webview.ACT_CommonWebView;
import com.jaldanor.yunji.activity.yunbi.ACT_YunBi;
import com.jaldanor.yunji.common.YJPreference;
import com.jaldanor.yunji.entity.FindInfoEntity;
import com.jaldanor.yunji.entity.ShopItems;
import com.jaldanor.yunji.recyclerview.CommonAdapter;
import com.jaldanor.yunji.view.ImagePopuWindow;
import com.jaldanor.yunji.view.InviteDialog;
import com.jaldanor.yunji.view.ShopCloseDialog;
import com.jaldanor.yunji.view.WeChatPopuWindow;
import com.jaldanor.yunji.view.ptrwebview.PullToRefreshWebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Shopkeeper, Found, Cart and Mine tabs of ACT_Main with a confirmed login, against the
 * stand-in shop server.
 */
@Config(shadows = RecordingWebView.class)
public class ShopFoundCartMineTabsTest extends AppTestBase {

    @Test
    public void shopkeeperTabPagesTheShopsItemsShowsBrandsAndHeaderAndSharesTheShop() throws Exception {
        // Snapshot of the countdown threads that are already alive before this screen exists, so
        // the final check compares against it and ignores threads that other tests left running.
        Set<Thread> earlier = countdownThreads();
        ACT_Main main = mainScreen("13800000001");
        // The header texts and the three brand children are filled in by the first load, which
        // mainScreen and tab have already let run.
        View page = tab(main, R.id.main_tab_shopkeeper, ShopkeeperFragment.class);
        assertEquals("小美的精品店", text(page, R.id.tv_name));
        assertEquals("用心挑选每一件好物", text(page, R.id.tv_des));
        ViewGroup brands = page.findViewById(R.id.ll_brand);
        assertEquals(3, brands.getChildCount());

        LRecyclerView list = page.findViewById(R.id.rcv);
        // The items reference is read only once and checked again after each toEnd, so these
        // assertions expect the adapter to append later pages to this same list.
        List<ShopItems.DataBean.ItemListBean> items = rows(list);
        assertEquals(10, items.size());
        // The first page holds 10 items and the second adds 2, giving 12; the third toEnd finds
        // nothing more, so the footer must be in the TheEnd state.
        toEnd(list);
        assertEquals(12, items.size());
        toEnd(list);
        assertEquals(LoadingFooter.State.TheEnd, RecyclerViewStateUtils.getFooterViewState(list));

        // 5006 runs for hours; 5010 has ended; 5018 is sold out
        View running = row(list, 2, indexOf(items, 5006));
        assertTrue(text(running, R.id.special_good_time).endsWith("后结束"));
        assertEquals(View.GONE, running.findViewById(R.id.special_good_flg).getVisibility());
        assertEquals(View.VISIBLE, row(list, 2, indexOf(items, 5010)).findViewById(R.id.special_good_flg).getVisibility());
        assertEquals(View.VISIBLE, row(list, 2, indexOf(items, 5018)).findViewById(R.id.special_good_flg).getVisibility());
        ShopItems.DataBean.ItemListBean timed = items.get(indexOf(items, 5006));
        // The sleep runs without idling the main looper, so a rise of at least 1000 in
        // getCurrentTime after 1.3 s shows that the countdown moves on its own thread.
        long before = timed.getCurrentTime();
        Thread.sleep(1300);
        assertTrue("the countdown ticks", timed.getCurrentTime() - before >= 1000);

        // the screen goes off and is unlocked again within the second: still one tick a second
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        // Idling the main looper delivers both broadcasts to whatever receivers the screen
        // registered before the timing window starts.
        shadowOf(getMainLooper()).idle();
        before = timed.getCurrentTime();
        long since = System.currentTimeMillis();
        Thread.sleep(3200);
        // at most the last tick of the thread that the screen-off stopped comes on top
        assertTrue("one tick a second", timed.getCurrentTime() - before <= System.currentTimeMillis() - since + 1000);

        // startedUrl also asserts that the started screen is ACT_CommonWebView, so this checks
        // both the target and the brand URL with shop 2001 and brand 601.
        brands.getChildAt(0).performClick();
        assertTrue(startedUrl(main).contains("getBrandItem.xhtml?appCont=2&shopId=2001&brandId=601"));

        page.findViewById(R.id.base_title_right_layout).performClick();
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The share menu is a WeChatPopuWindow; its copy-link button puts the shop's getshop URL
        // on the clipboard.
        assertTrue(share instanceof WeChatPopuWindow && share.isShowing());
        share.getContentView().findViewById(R.id.popuwindow_btn_copy_link).performClick();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().endsWith("getshop.xhtml?shopId=2001"));

        // The second tap reopens the share menu, and the same share object's content view is used
        // again instead of fetching the latest popup.
        page.findViewById(R.id.base_title_right_layout).performClick();
        share.getContentView().findViewById(R.id.popuwindow_btn_qr_code).performClick();
        Dialog qr = ShadowDialog.getLatestDialog();
        assertTrue(qr.isShowing());
        assertEquals("来自小美的精品店的分享", text(qr.findViewById(R.id.qr_code_shop_layout), R.id.qr_code_shop_name_tv));
        // The QR image is polled with waitFor rather than read at once, so it may be set some time
        // after the dialog shows.
        waitFor("the shop's QR code", () -> ((ImageView) qr.findViewById(R.id.qr_code_shop_img)).getDrawable() != null);

        controller.destroy();
        // Destroying the activity must end every TimerThread it started, which brings the set of
        // live countdown threads back to the snapshot taken at the start.
        waitFor("leaving to stop the countdown", () -> countdownThreads().equals(earlier));
    }

    /**
     * Finds timer threads by the suffix of their class name, since the nested class is matched by
     * name and not referenced as a type; getAllStackTraces lists only live threads.
     */
    private static Set<Thread> countdownThreads() {
        Set<Thread> threads = new HashSet<>();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getClass().getName().endsWith("ShopkeeperFragment$TimerThread")) {
                threads.add(t);
            }
        }
        return threads;
    }

    @Test
    public void foundTabLoadsDiscoverPagesOfFiveRefreshesAndOpensRowsAndImages() throws Exception {
        ACT_Main main = mainScreen("13800000001");
        // The Found list pages by five: 5 rows, then 7 after the second page, then the TheEnd
        // footer once nothing more comes.
        View page = tab(main, R.id.main_tab_found, FoundFragment.class);
        LRecyclerView list = page.findViewById(R.id.rcv);
        List<FindInfoEntity> rows = rows(list);
        assertEquals(5, rows.size());
        toEnd(list);
        assertEquals(7, rows.size());
        toEnd(list);
        assertEquals(LoadingFooter.State.TheEnd, RecyclerViewStateUtils.getFooterViewState(list));
        // 1103's description carries an image of its own, before the link to the item
        assertTrue(text(row(list, 1, 4), R.id.found_item_copy_text).endsWith("进入商详"));

        // 1101 (type 1) shows its four images in a grid, 1102 (type 2) its one image
        View grid = row(list, 1, 6);
        assertEquals(View.VISIBLE, grid.findViewById(R.id.found_item_imgs_layout).getVisibility());
        // The image grid is the first child of the images layout, an AdapterView whose adapter
        // holds one entry per image.
        AdapterView<?> images = (AdapterView<?>) ((ViewGroup) grid.findViewById(R.id.found_item_copy_imgs_layout)).getChildAt(0);
        assertEquals(4, images.getAdapter().getCount());
        View single = row(list, 1, 5);
        assertEquals(View.GONE, single.findViewById(R.id.found_item_imgs_layout).getVisibility());
        assertEquals(View.VISIBLE, single.findViewById(R.id.found_item_copy_img_img).getVisibility());

        single.findViewById(R.id.found_item_content_layout).performClick();
        // A tap on the row content opens item 5008's detail page in ACT_CommonWebView.
        assertTrue(startedUrl(main).contains("itemdetail.xhtml?itemId=5008"));

        single.findViewById(R.id.found_item_copy_img_img).performClick();
        PopupWindow viewer = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(viewer instanceof ImagePopuWindow && viewer.isShowing());
        // The looper is idled so the popup's ViewPager has its adapter before it is read.
        shadowOf(getMainLooper()).idle();
        ViewPager pager = viewer.getContentView().findViewById(R.id.img_viewpager);
        assertEquals(1, pager.getAdapter().getCount());
        TextView link = viewer.getContentView().findViewById(R.id.img_tv_linkgoto);
        assertEquals(View.VISIBLE, link.getVisibility());
        // The link under the image must open the same item page and dismiss the image viewer.
        link.performClick();
        assertTrue(startedUrl(main).contains("itemdetail.xhtml?itemId=5008"));
        assertFalse(viewer.isShowing());

        // pull to refresh starts again from page 0
        pull(list);
        // The pull replaces the rows with page 0 in the same list object, so the size drops from 7
        // back to 5.
        assertEquals(5, rows.size());
    }

    @Test
    public void aFailedPageOfTheShopkeeperOrFoundListIsAskedForAgainAtTheNextBottom() throws Exception {
        ACT_Main main = mainScreen("13800000001");
        LRecyclerView shop = tab(main, R.id.main_tab_shopkeeper, ShopkeeperFragment.class).findViewById(R.id.rcv);
        // failNext is called with the item-list path just before the second page is requested; the
        // two toEnd calls and the final row count show that page is asked for again at the next
        // bottom.
        server.failNext("getshopitems.json");
        toEnd(shop);
        // Scrolling up 300 px first lets the following toEnd reach the bottom again, which asks
        // for the next page.
        shop.scrollBy(0, -300);
        toEnd(shop);
        // 12 rows means the failed second page was fetched on the retry and not skipped; Found
        // below expects 7 the same way.
        assertEquals(12, rows(shop).size());

        LRecyclerView found = tab(main, R.id.main_tab_found, FoundFragment.class).findViewById(R.id.rcv);
        server.failNext("item/getDiscoverList.json");
        toEnd(found);
        found.scrollBy(0, -300);
        toEnd(found);
        assertEquals(7, rows(found).size());
    }

    @Test
    public void cartTabLoadsTheCartPageAndThePagesCountSetsTitleAndBadge() throws Exception {
        ACT_Main main = mainScreen("13800000001");
        View page = tab(main, R.id.main_tab_cart, CartFragment.class);
        WebView web = webView(page);
        // The cart page URL carries the logged-in shop's id, 2001.
        assertTrue(RecordingWebView.loaded(web).contains("https://m.buyer-mall.example/jaldanor/cart.xhtml?appCont=2&shopId=2001"));

        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "yunji://cart?num=3");
        assertEquals("购物车(3)", text(page, R.id.base_title_tv));
        TextView badge = main.findViewById(R.id.tab_cart_num_tv);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("3", badge.getText().toString());
        assertEquals(3, main.cartNum);

        ConnectivityManager network = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, switching to Mine and back to Cart must load the local network
        // error page instead of the cart URL.
        shadowOf(network).setActiveNetworkInfo(null);
        tab(main, R.id.main_tab_mine, MineFragment.class);
        tab(main, R.id.main_tab_cart, CartFragment.class);
        assertTrue(RecordingWebView.loaded(web).contains("file:///android_asset/error/networkerror.html"));
    }

    @Test
    public void mineTabShowsCountsUserAndShopAndEachEntryOpensItsScreen() throws Exception {
        // Phone 13800000003 logs in as a user with shop 2003, which appears in the order and
        // address URLs below.
        ACT_Main main = mainScreen("13800000003");
        View page = tab(main, R.id.main_tab_mine, MineFragment.class);
        assertEquals("手机号：138****0003", text(page, R.id.mine_login_phone_tv));
        assertEquals("微信昵称：王芳", text(page, R.id.mine_login_nickname_tv));
        assertEquals(View.VISIBLE, page.findViewById(R.id.mine_layout_code).getVisibility());
        assertEquals("家居生活馆", text(page, R.id.tv_code));
        // The title icon is checked by the drawable resource it was created from, as recorded by
        // the Robolectric shadow.
        assertEquals(R.drawable.icon_msg_notice_newsmg,
                shadowOf(((ImageView) page.findViewById(R.id.main_title_right_img)).getDrawable()).getCreatedFromResId());

        page.findViewById(R.id.mine_title_right_layout).performClick();
        // Each startedUrl or nextStarted reads the next started intent in order, so every tap's
        // intent must be read before the next tap.
        assertEquals(ACT_Message.class.getName(), nextStarted(main));
        page.findViewById(R.id.mine_order_unpaid_layout).performClick();
        assertTrue(startedUrl(main).endsWith("getOrder.xhtml?shopId=2003&appCont=2&type=1"));
        page.findViewById(R.id.mine_yunbi_layout).performClick();
        assertEquals(ACT_YunBi.class.getName(), nextStarted(main));
        page.findViewById(R.id.mine_coupon_layout).performClick();
        assertEquals(ACT_Coupon.class.getName(), nextStarted(main));
        page.findViewById(R.id.mine_spellgroup_layout).performClick();
        assertTrue(startedUrl(main).contains("userGroupList.xhtml"));
        page.findViewById(R.id.mine_address_layout).performClick();
        assertTrue(startedUrl(main).contains("getMyAdressBo.xhtml?appCont=2&shopId=2003"));
        page.findViewById(R.id.mine_setting_layout).performClick();
        assertEquals(ACT_Setting.class.getName(), nextStarted(main));
    }

    @Test
    public void foundTabAfterComingBackToTheMainScreenLoadMoreAppendsTheNextPage() throws Exception {
        ACT_Main main = mainScreen("13800000001");
        View page = tab(main, R.id.main_tab_found, FoundFragment.class);
        LRecyclerView list = page.findViewById(R.id.rcv);
        row(list, 1, 0).findViewById(R.id.found_item_content_layout).performClick();
        // The full pause, stop, restart, start and resume cycle stands for leaving to the started
        // row's screen and coming back.
        controller.pause().stop().restart().start().resume();
        settle();
        toEnd(list);
        List<FindInfoEntity> rows = rows(list);
        assertEquals(7, rows.size());
        // 7 rows with 1107 still first means load more appended the second page to the kept first
        // page, and did not reset the list or add a page twice.
        assertEquals(1107, rows.get(0).getDiscoverId());
    }

    @Test
    public void withNoShopTheShopkeeperAndCartTabsAskForNothing() throws Exception {
        ACT_Main main = mainScreen("13800000001");
        // The shop id is set to 0 after the main screen is up, so only the tabs opened afterwards
        // see it.
        YJPreference.getInstance().setShopId(0);
        int toasts = ShadowToast.shownToastCount();
        View shop = tab(main, R.id.main_tab_shopkeeper, ShopkeeperFragment.class);
        assertEquals(0, rows(shop.findViewById(R.id.rcv)).size());
        // The toast count taken before the tap must not change, so no request for the shop's items
        // ran and failed.
        assertEquals("no 店铺不存在 answer", toasts, ShadowToast.shownToastCount());
        List<String> loads = RecordingWebView.loaded(webView(tab(main, R.id.main_tab_cart, CartFragment.class)));
        for (String url : loads) {
            // Every loaded URL is checked, so no cart load with shop id 0 may appear anywhere in
            // the WebView's history.
            assertFalse(url, url.contains("cart.xhtml?appCont=2&shopId=0"));
        }
    }

    @Test
    public void mineShopRowFollowsShopChangeability() throws Exception {
        // 1004 may change shop: the invite dialog leads to ACT_Invite
        ACT_Main main = mainScreen("13800000004");
        View page = tab(main, R.id.main_tab_mine, MineFragment.class);
        page.findViewById(R.id.mine_layout_code).performClick();
        settle();
        // The invite dialog is found by its tag in the activity's support fragment manager.
        DialogFragment invite = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(InviteDialog.TAG);
        invite.getView().findViewById(R.id.invite_dialog_negative_tv).performClick();
        settle();
        assertEquals(ACT_Invite.class.getName(), nextStarted(main));
        // After the negative button the dialog's fragment is gone from the manager, not only
        // hidden.
        assertNull(main.getSupportFragmentManager().findFragmentByTag(InviteDialog.TAG));

        // 1005's shop is closed: the closed-shop dialog
        controller.pause().stop().destroy();
        main = mainScreen("13800000005");
        page = tab(main, R.id.main_tab_mine, MineFragment.class);
        page.findViewById(R.id.mine_layout_code).performClick();
        settle();
        DialogFragment closed = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(ShopCloseDialog.TAG);
        assertTrue(closed.getDialog().isShowing());

        // 1003 may not: the server's message
        controller.pause().stop().destroy();
        main = mainScreen("13800000003");
        page = tab(main, R.id.main_tab_mine, MineFragment.class);
        page.findViewById(R.id.mine_layout_code).performClick();
        settle();
        // For a user whose shop may not change, the row shows the server's message as a toast and
        // no dialog.
        assertEquals("店主不能更换邀请店铺", ShadowToast.getTextOfLatestToast());
    }

    // ------------------------------------------------------------------ driving the screens

    private ActivityController<ACT_Main> controller;

    private ACT_Main mainScreen(String phone) throws Exception {
        // The login is saved through a plain Activity before ACT_Main is built, so the main screen
        // starts already logged in as that phone.
        saveLogin(Robolectric.buildActivity(Activity.class).setup().get(), phone);
        controller = Robolectric.buildActivity(ACT_Main.class).setup();
        settle();
        return controller.get();
    }

    /** Taps the tab and answers the page of the given fragment. */
    private static View tab(ACT_Main main, int tabId, Class<? extends Fragment> type) {
        main.findViewById(tabId).performClick();
        settle();
        // Returns the first fragment of the requested type that the manager holds; if none
        // matches, the AssertionError fails the test.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T> rows(LRecyclerView list) {
        // The outer LRecyclerViewAdapter wraps the CommonAdapter; the unchecked cast trusts the
        // caller's T, and a wrong T shows up only when an element is used.
        return ((CommonAdapter<T>) ((LRecyclerViewAdapter) list.getAdapter()).getInnerAdapter()).getDatas();
    }

    /** Scrolls the list as far as it goes, as a finger does, and lets what that starts finish. */
    private static void toEnd(LRecyclerView list) {
        // 100000 px is more than any of these lists holds, so the list stops at its bottom, which
        // is where load more is triggered.
        list.scrollBy(0, 100000);
        settle();
    }

    /** The view of data row index, scrolled into view (headers rows come before the data). */
    private static View row(LRecyclerView list, int headers, int index) {
        // scrollToPosition does not lay out at once, so layout is forced before looking up the
        // holder; a position with no laid-out row gives a null holder and a NullPointerException.
        list.scrollToPosition(headers + index);
        layout(list);
        RecyclerView.ViewHolder holder = list.findViewHolderForLayoutPosition(headers + index);
        return holder.itemView;
    }

    private static void layout(View view) {
        // Measures at the view's current size exactly and lays it out in place, then idles the
        // main looper so work posted during layout runs.
        view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        shadowOf(getMainLooper()).idle();
    }

    /** A finger drags the list down from its top and lets go. */
    private static void pull(LRecyclerView list) {
        list.scrollToPosition(0);
        layout(list);
        // The drag goes down at y 50, moves in 20 px steps from 60 to 400 (18 moves), then lifts
        // at 400, a 350 px pull with event times rising with y.
        long t = System.currentTimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 60; y <= 400; y += 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 400, 0));
        settle();
    }

    private static int indexOf(List<ShopItems.DataBean.ItemListBean> items, int itemId) {
        for (int i = 0; i < items.size(); i++) {
            // The first item with the id wins; a missing id fails the test with an AssertionError.
            if (items.get(i).getItemId() == itemId) {
                return i;
            }
        }
        throw new AssertionError("no item " + itemId);
    }

    private static String text(View root, int id) {
        // The cast expects the id to name a TextView; a missing id gives a NullPointerException.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String startedUrl(Activity activity) {
        // Takes the next started intent from the activity's shadow, so each call consumes one
        // intent.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ACT_CommonWebView.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("url");
    }

    private static WebView webView(View page) {
        ViewGroup holder = page.findViewById(R.id.pull_to_webview);
        // The PullToRefreshWebView is the holder's first child and the WebView is its first child;
        // another layout order would make these casts fail.
        PullToRefreshWebView ptr = (PullToRefreshWebView) holder.getChildAt(0);
        return (WebView) ptr.getChildAt(0);
    }
}

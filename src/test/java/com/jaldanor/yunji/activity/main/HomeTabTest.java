/*
 * Checks the Home tab of ACT_Main after a launch with a login already saved. It covers the
 * category titles and pages built from the category list, switching them by tap, swipe or a goHome
 * link, the title bar's message bell, and the closed-shop dialog. Each test saves a login for a
 * phone, launches the app, and reaches into the main pager's first page, HomeFragment, for its
 * MagicIndicator navigator and inner ViewPager, whose indexes must stay equal. The phone chosen
 * selects the server's data; for example, 13800000002 has a closed shop.
 */
package com.jaldanor.yunji.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jaldanor.yunji.AppTestBase;
import com.jaldanor.yunji.R;
import com.jaldanor.yunji.activity.home.ACT_Message;
import com.jaldanor.yunji.activity.home.ItemsFragment;
import com.jaldanor.yunji.activity.home.SpecialFragment;
import com.jaldanor.yunji.activity.invite.ACT_Invite;
import com.jaldanor.yunji.activity.invite.ACT_Shopkeeper;
import com.jaldanor.yunji.activity.webview.ACT_CommonWebView;
import com.jaldanor.yunji.common.URIConstants;
import com.jaldanor.yunji.common.YJPreference;
import com.jaldanor.yunji.entity.ShopInfoEntity;
import com.jaldanor.yunji.view.ShopCloseDialog;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Home tab: category titles and pages, the title bar, and the closed-shop dialog,
 * from the app's start with a saved login.
 */
public class HomeTabTest extends AppTestBase {

    /**
     * saveLogin is given a bare Activity built only for it; launchApp then starts the app, which
     * with a login saved lands on ACT_Main, as the unchecked cast assumes.
     */
    private ActivityController<ACT_Main> start(String phone) throws Exception {
        saveLogin(Robolectric.buildActivity(Activity.class).setup().get(), phone);
        @SuppressWarnings("unchecked")
        ActivityController<ACT_Main> main = (ActivityController<ACT_Main>) launchApp();
        return main;
    }

    /**
     * Page 0 of the main pager is the Home tab, taken from its adapter as a HomeFragment.
     */
    private static HomeFragment home(ACT_Main main) {
        ViewPager pager = main.findViewById(R.id.main_viewpager);
        return (HomeFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(0);
    }

    /**
     * Each title is a BadgePagerTitleView wrapping the TextView whose text and colour the tests
     * read.
     */
    private static TextView title(CommonNavigator navigator, int index) {
        return (TextView) ((BadgePagerTitleView) navigator.getPagerTitleView(index)).getInnerPagerTitleView();
    }

    /**
     * Rows shown by the page's RecyclerView, so 5 + 1 below means five items and one more row.
     */
    private static int rows(Fragment page) {
        return ((RecyclerView) page.getView().findViewById(R.id.recyclerview)).getAdapter().getItemCount();
    }

    @Test
    public void theCategoriesBuildTitlesAndPagesThatATapOrASwipeChanges() throws Exception {
        ACT_Main main = start("13800000001").get();
        View home = home(main).getView();
        CommonNavigator navigator = ((MagicIndicator) home.findViewById(R.id.magic_indicator2)).getNavigator();
        ViewPager pages = home.findViewById(R.id.home_viewpager);
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) pages.getAdapter();

        // Expected titles in order; the loop checks that the first, 精选, gets a SpecialFragment and
        // each of the others an ItemsFragment.
        String[] names = {"精选", "美妆个护", "食品生鲜", "母婴", "家居"};
        assertEquals(names.length, adapter.getCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], title(navigator, i).getText().toString());
            assertEquals(i == 0 ? SpecialFragment.class : ItemsFragment.class, adapter.getItem(i).getClass());
        }

        // a title tap shows its page, which loads its category (食品生鲜: 5 items)
        title(navigator, 2).performClick();
        settle();
        assertEquals(2, pages.getCurrentItem());
        assertEquals(2, navigator.getCurrentIndex());
        // 0xffff3232 is the opaque red a selected title turns to.
        assertEquals(0xffff3232, title(navigator, 2).getCurrentTextColor());
        // Page 2 is 食品生鲜, with five items plus one extra row.
        assertEquals(5 + 1, rows(adapter.getItem(2)));

        // a swipe to the left shows the next page and moves the titles along
        frames(main, 600);
        // From 0.8 to 0.2 across at half height is a leftward swipe, which takes the pager from
        // page 2 to page 3.
        drag(pages, 0.8f, 0.5f, 0.2f, 0.5f);
        frames(main, 600);
        settle();
        assertEquals(3, pages.getCurrentItem());
        assertEquals(3, navigator.getCurrentIndex());
        // Page 3, 母婴, loads four items plus one extra row.
        assertEquals(4 + 1, rows(adapter.getItem(3)));
    }

    @Test
    public void aCategoryOfAnotherShowTypeGetsNeitherTitleNorPage() throws Exception {
        // the categories that the app kept from an earlier answer hold one of show type 2, and
        // this start's answer fails, so the app shows those
        YJPreference.getInstance().setCategoryGson("{\"errorCode\":0,\"data\":["
                + "{\"parentLevelId\":100,\"parentLevelName\":\"精选\",\"showType\":4},"
                + "{\"parentLevelId\":105,\"parentLevelName\":\"直播\",\"showType\":2},"
                + "{\"parentLevelId\":101,\"parentLevelName\":\"美妆个护\",\"showType\":1},"
                + "{\"parentLevelId\":102,\"parentLevelName\":\"食品生鲜\",\"showType\":1}]}");
        // This start's category request fails, so the tab is built from the list saved above.
        server.failNext("item/listCategoryLevel.json");
        ACT_Main main = start("13800000001").get();
        View home = home(main).getView();
        CommonNavigator navigator = ((MagicIndicator) home.findViewById(R.id.magic_indicator2)).getNavigator();
        ViewPager pages = home.findViewById(R.id.home_viewpager);
        // Four saved categories, but 直播 has showType 2, so only three titles and three pages
        // appear.
        assertEquals(3, navigator.getAdapter().getCount());
        assertEquals(3, pages.getAdapter().getCount());

        // 美妆个护's title shows its own page, which loads its category (5 items)
        title(navigator, 1).performClick();
        settle();
        assertEquals("美妆个护", title(navigator, 1).getText().toString());
        // With 直播 dropped, index 1 is 美妆个护 (id 101), and its page loads five items plus one row.
        assertEquals(5 + 1, rows(((FragmentPagerAdapter) pages.getAdapter()).getItem(1)));
    }

    @Test
    public void aPagesGoHomeLinkShowsTheFirstCategoryOnceOnly() throws Exception {
        ActivityController<ACT_Main> controller = start("13800000001");
        ACT_Main main = controller.get();
        CommonNavigator navigator = ((MagicIndicator) home(main).getView().findViewById(R.id.magic_indicator2)).getNavigator();
        ViewPager pages = home(main).getView().findViewById(R.id.home_viewpager);
        // Moving off the first category first means a return to index 0 below can only come from
        // the goHome link.
        title(navigator, 2).performClick();
        settle();

        // a web page's goHome link brings the running main screen back on its first category
        controller.pause().stop();
        ACT_CommonWebView page = Robolectric.buildActivity(ACT_CommonWebView.class,
                new Intent().putExtra("url", URIConstants.BUYERS + "getOrder.xhtml?shopId=2001")).setup().get();
        controller.newIntent(follow(page, "yunji://goHome"));
        controller.restart().start().resume();
        settle();
        // goHome puts the pager back on category 0.
        assertEquals(0, pages.getCurrentItem());

        // later returns keep the category the user chose
        title(navigator, 2).performClick();
        settle();
        // A plain return with no goHome intent keeps index 2, so the reset happens only for that
        // intent.
        controller.pause().stop().restart().start().resume();
        settle();
        assertEquals(2, pages.getCurrentItem());
    }

    @Test
    public void theTitleBarShowsTheBellForANewerMessageAndTheShopOnceItIsRead() throws Exception {
        ActivityController<ACT_Main> controller = start("13800000001");
        ACT_Main main = controller.get();
        // Half a second of looper time lets the delayed title-bar update run.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        TextView text = main.findViewById(R.id.title_tv_txt);
        // Before the messages are read, the title shows the new-message string and the bell icon
        // is visible.
        assertEquals(main.getString(R.string.home_message_new), text.getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.title_iv_msglogo).getVisibility());

        // the title opens the messages; leaving them marks the newest one read
        text.performClick();
        Intent messages = shadowOf(main).getNextStartedActivity();
        assertEquals(ACT_Message.class.getName(), messages.getComponent().getClassName());
        controller.pause();
        // Setting up and then destroying ACT_Message is what marks the newest message read; main
        // stays paused meanwhile, as under a real started activity.
        ActivityController<ACT_Message> read = Robolectric.buildActivity(ACT_Message.class, messages).setup();
        settle();
        read.pause().stop().destroy();
        controller.resume();
        settle();
        // After resume the same 500 ms delay runs again; the title then shows the shop's name and
        // the bell is gone.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("欢迎光临小美的精品店", text.getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.title_iv_msglogo).getVisibility());
    }

    @Test
    public void aClosedShopShowsItsDialogOnceAndItsChoicesLeadOn() throws Exception {
        // 13800000002 is a login whose shop is closed, so the Home tab shows ShopCloseDialog at
        // once.
        ActivityController<ACT_Main> controller = start("13800000002");
        ACT_Main main = controller.get();
        HomeFragment home = home(main);
        // The dialog is a fragment in HomeFragment's child manager, found by its TAG.
        ShopCloseDialog dialog = (ShopCloseDialog) home.getChildFragmentManager().findFragmentByTag(ShopCloseDialog.TAG);
        assertTrue(dialog.getDialog().isShowing());

        // a new code: the invite screen, for a new code (type 1)
        dialog.getDialog().findViewById(R.id.shop_close_newcode_tv).performClick();
        settle();
        Intent invite = shadowOf(main).getNextStartedActivity();
        assertEquals(ACT_Invite.class.getName(), invite.getComponent().getClassName());
        // TYPE 1 asks the invite screen for a new code.
        assertEquals(1, invite.getIntExtra("TYPE", 0));

        // the shop is asked for again (the home tab): no second dialog
        main.findViewById(R.id.main_tab_shopkeeper).performClick();
        settle();
        main.findViewById(R.id.main_tab_home).performClick();
        settle();
        // No fragment under the tag means the dialog is shown at most once per start.
        assertNull(home.getChildFragmentManager().findFragmentByTag(ShopCloseDialog.TAG));

        // the next start shows it again; changing shop opens the recommended open shop
        controller.pause().stop().destroy();
        ACT_Main again = start("13800000002").get();
        dialog = (ShopCloseDialog) home(again).getChildFragmentManager().findFragmentByTag(ShopCloseDialog.TAG);
        dialog.getDialog().findViewById(R.id.shop_close_changeshop_tv).performClick();
        settle();
        Intent shopkeeper = shadowOf(again).getNextStartedActivity();
        assertEquals(ACT_Shopkeeper.class.getName(), shopkeeper.getComponent().getClassName());
        // The change-shop choice passes the recommended open shop, 2001, and type 3 to
        // ACT_Shopkeeper.
        assertEquals(2001, ((ShopInfoEntity) shopkeeper.getSerializableExtra("shop")).getShopId());
        assertEquals(3, shopkeeper.getIntExtra("type", 0));
    }
}

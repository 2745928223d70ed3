package com.jaldanor.yunji.activity.main;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.jaldanor.yunji.AppTestBase;
import com.jaldanor.yunji.R;
import com.jaldanor.yunji.common.URIConstants;
import com.jaldanor.yunji.common.YJPreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen: its tabs, the version check, the Found dot, the cart badge and leaving
 * by two back presses, from the app's start with a saved login.
 */
public class MainScreenTest extends AppTestBase {

    /**
     * A bare Activity is built only to give saveLogin a context; the launch then lands on
     * ACT_Main.
     */
    private ACT_Main start(String phone) throws Exception {
        saveLogin(Robolectric.buildActivity(Activity.class).setup().get(), phone);
        return (ACT_Main) launchApp().get();
    }

    private static int shown(ACT_Main main) {
        return ((ViewPager) main.findViewById(R.id.main_viewpager)).getCurrentItem();
    }

    /**
     * null while the pager has no adapter; otherwise the view of the fragment at that index.
     */
    private static View page(ACT_Main main, int index) {
        ViewPager pager = main.findViewById(R.id.main_viewpager);
        return pager.getAdapter() == null ? null
                : ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    @Test
    public void theFiveTabsSwitchOnTapAndLoadTheirData() throws Exception {
        ACT_Main main = start("13800000001");
        assertEquals(0, shown(main));
        // Selected tab text uses text_red_03; the others use text_black_04, as the last checks
        // show.
        int red = main.getResources().getColor(R.color.text_red_03);

        main.findViewById(R.id.main_tab_shopkeeper).performClick();
        settle();
        assertEquals(1, shown(main));
        assertEquals(red, ((TextView) main.findViewById(R.id.tab_shopkeeper_tv)).getCurrentTextColor());
        // More than one row means the page got rows from its data load.
        assertTrue(((RecyclerView) page(main, 1).findViewById(R.id.rcv)).getAdapter().getItemCount() > 1);

        main.findViewById(R.id.main_tab_found).performClick();
        settle();
        assertEquals(2, shown(main));
        assertTrue(((RecyclerView) page(main, 2).findViewById(R.id.rcv)).getAdapter().getItemCount() > 1);

        main.findViewById(R.id.main_tab_cart).performClick();
        settle();
        assertEquals(3, shown(main));
        // the cart page is loaded with the login's ticket as its cookie
        assertTrue(findWebView(page(main, 3)).isShown());
        // String.valueOf turns a missing cookie into "null", so the check fails rather than
        // throwing; the cookie must begin with "ticket|".
        assertTrue(String.valueOf(CookieManager.getInstance().getCookie(URIConstants.BUYERS + "cart.xhtml"))
                .startsWith("ticket|"));

        main.findViewById(R.id.main_tab_mine).performClick();
        settle();
        assertEquals(4, shown(main));
        // The mine page masks the middle four digits, so 13800000001 shows as 138****0001.
        assertEquals("手机号：138****0001",
                ((TextView) page(main, 4).findViewById(R.id.mine_login_phone_tv)).getText().toString());

        main.findViewById(R.id.main_tab_home).performClick();
        settle();
        assertEquals(0, shown(main));
        assertEquals(red, ((TextView) main.findViewById(R.id.tab_home_tv)).getCurrentTextColor());
        assertEquals(main.getResources().getColor(R.color.text_black_04),
                ((TextView) main.findViewById(R.id.tab_mine_tv)).getCurrentTextColor());
    }

    @Test
    public void aNewerVersionShowsTheUpdateDialogOnceUnlessItIsForced() throws Exception {
        // the server's version is the app's own: no dialog
        ACT_Main main = start("13800000001");
        // With the same version as the app's own, no dialog was created at all.
        assertNull(ShadowDialog.getLatestDialog());
        main.finish();

        // newer, not forced: the dialog can be put off, and is not shown again for that version
        server.setVersion(2, 0);
        launchApp();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View later = dialog.findViewById(R.id.update_version_cancel_tv);
        assertEquals(View.VISIBLE, later.getVisibility());
        later.performClick();
        settle();
        assertFalse(dialog.isShowing());
        // Putting the update off records version 2, which suppresses the dialog on the next
        // launch.
        assertEquals(2, YJPreference.getInstance().getUpdateVersion());
        // Clears the last dialog, so the null check after the next launch means no dialog was
        // shown then.
        ShadowDialog.reset();
        launchApp();
        assertNull(ShadowDialog.getLatestDialog());

        // forced: shown even for the version put off, with no way to put it off
        server.setVersion(2, 1);
        launchApp();
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // When forced, the put-off button is GONE even though version 2 was put off before.
        assertEquals(View.GONE, dialog.findViewById(R.id.update_version_cancel_tv).getVisibility());
    }

    @Test
    public void theFoundTabShowsItsDotUntilTheNewestEntryIsSeen() throws Exception {
        ACT_Main main = start("13800000001");
        View dot = main.findViewById(R.id.tab_found_num_tv);
        // The dot is shown on the first launch, before the Found tab has been opened.
        assertEquals(View.VISIBLE, dot.getVisibility());

        main.findViewById(R.id.main_tab_found).performClick();
        settle();
        // Opening the tab hides the dot and stores the newest entry's id under "foundNum".
        assertEquals(View.INVISIBLE, dot.getVisibility());
        assertEquals(1107, YJPreference.getInstance().getInt("foundNum")); // 1108 is sent tomorrow

        main.finish();
        ACT_Main again = (ACT_Main) launchApp().get();
        assertEquals(View.INVISIBLE, again.findViewById(R.id.tab_found_num_tv).getVisibility());

        // with no discover entry at all there is no newest one: the dot stays as it was
        server.clear("discovers");
        again.finish();
        assertEquals(View.INVISIBLE, ((ACT_Main) launchApp().get()).findViewById(R.id.tab_found_num_tv).getVisibility());
    }

    @Test
    public void theCartCountShowsOnTheCartTabBadge() throws Exception {
        ACT_Main main = start("13800000001");
        main.findViewById(R.id.main_tab_cart).performClick();
        settle();
        WebView cart = findWebView(page(main, 3));
        TextView badge = main.findViewById(R.id.tab_cart_num_tv);

        // A count of 3 shows as it is.
        cartPageSays(cart, 3);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("3", badge.getText().toString());

        // Counts above 99 are capped, so 150 shows "99+".
        cartPageSays(cart, 150);
        assertEquals("99+", badge.getText().toString());

        // Zero hides the badge entirely: GONE, not INVISIBLE.
        cartPageSays(cart, 0);
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void twoBackPressesWithinTwoSecondsLeave() throws Exception {
        ACT_Main main = start("13800000001");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        // The first press shows a toast asking for a second press, and the screen stays.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        shadowOf(getMainLooper()).idle();
        assertEquals(main.getString(R.string.quit_confirm), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        Thread.sleep(2100); // the screen reads the wall clock
        // Reset so the next toast check can only pass on a toast from the second press.
        ShadowToast.reset();
        // Coming 2.1 s after the first, this press is too late to count and only repeats the
        // toast.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        shadowOf(getMainLooper()).idle();
        assertEquals(main.getString(R.string.quit_confirm), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // A third press within two seconds of the second asks to exit with status 0, and the
        // screen finishes.
        assertEquals(0, exitStatusOf(() -> main.onKeyDown(KeyEvent.KEYCODE_BACK, back)));
        assertTrue(main.isFinishing());
    }

    /** Runs the action with System.exit trapped; the status it asked for, or -1. */
    @SuppressWarnings("removal")
    private static int exitStatusOf(Runnable action) {
        // Stays -1 when the action never asks to exit.
        int[] status = {-1};
        // Kept so the finally block can put it back.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Allows every other check, so only exit is intercepted.
            @Override
            public void checkPermission(java.security.Permission permission) {
            }

            @Override
            public void checkExit(int code) {
                // Records the status, then throws so the JVM is not stopped.
                status[0] = code;
                throw new SecurityException("exit " + code);
            }
        });
        try {
            action.run();
        } finally {
            // Restores the previous manager even if the action throws.
            System.setSecurityManager(before);
        }
        return status[0];
    }

    /** The cart page reports its count the way its script does: by opening yunji://cart?num=N. */
    private static void cartPageSays(WebView cart, int count) {
        // Calls the page's WebViewClient directly, as the WebView would for a navigation, with the
        // count in num.
        shadowOf(cart).getWebViewClient().shouldOverrideUrlLoading(cart, "yunji://cart?num=" + count);
        settle();
    }

    private static WebView findWebView(View v) {
        // Depth-first search: returns the first WebView in child order, or null.
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = findWebView(((ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }
}

package com.jaldanor.yunji.double11_web;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.jaldanor.yunji.AppTestBase;
import com.jaldanor.yunji.R;
import com.jaldanor.yunji.activity.webview.ACT_CommonWebView;
import com.jaldanor.yunji.common.URIConstants;
import com.jaldanor.yunji.common.YJPreference;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The double-11 page: reached through a yunji://doubleEleven/ link of a web page, its
 * links go where YJDoubleEleven sends them and each sends its report to the report URL.
 */
public class DoubleElevenPageTest extends AppTestBase {

    /**
     * The main page URL that the goDoubleElevenMain link must open, with the same shopId 2001 and
     * appCont 2 as the starting page.
     */
    private static final String MAIN = YJDoubleEleven.doubleElevenMainUrl + "?shopId=2001&appCont=2";

    private ACT_CommonWebView page;

    @Before
    public void loginWithALocation() throws Exception {
        // A plain activity serves only as the context for saving the login; the item report later
        // expects user id 1001 for this phone.
        saveLogin(Robolectric.buildActivity(Activity.class).setup().get(), "13800000001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // These coordinates come back unchanged as event_lat 30.25 and event_lon 120.17 in the
        // item report, so changing them means changing those assertions.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.25);
        here.setLongitude(120.17);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(here);
        // The starting page is the shop-2001 buyers' index; its query values reappear in MAIN and
        // in the routed item URL.
        page = Robolectric.buildActivity(ACT_CommonWebView.class,
                new Intent().putExtra("url", URIConstants.BUYERS + "index.xhtml?shopId=2001&appCont=2")).setup().get();
        settle();
    }

    @Test
    public void theMainPageOpensWithItsTitleImageAndAnItemLinkIsRoutedAndReported() {
        Intent next = follow(page, "yunji://doubleEleven/goDoubleElevenMain");
        assertEquals(ACT_DoubleWebview.class.getName(), next.getComponent().getClassName());
        assertEquals(MAIN, next.getStringExtra(ACT_DoubleWebview.WEB_URL));
        // Only create runs here, so the loaded URL, mixed-content mode, ticket cookie and title
        // views are checked as onCreate left them; the rest of the lifecycle runs before any link
        // is followed.
        ActivityController<ACT_DoubleWebview> controller = Robolectric.buildActivity(ACT_DoubleWebview.class, next).create();
        ACT_DoubleWebview main = controller.get();
        assertEquals(MAIN, shadowOf(webOf(main)).getLastLoadedUrl());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webOf(main).getSettings().getMixedContentMode());
        // The cookie for MAIN must equal the full ticket string, including its ticket| prefix.
        assertEquals(YJPreference.getInstance().getTicket(), CookieManager.getInstance().getCookie(MAIN));
        assertEquals(View.VISIBLE, main.findViewById(R.id.public_topnav_iv_title).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.base_title_tv).getVisibility());
        controller.start().postCreate(null).resume().visible();
        settle();

        next = follow(main, "yunji://doubleEleven/itemDetail?itemId=5001");
        assertEquals(ACT_CommonWebView.class.getName(), next.getComponent().getClassName());
        // The item URL is rebuilt with appCont and shopId ahead of itemId, an order different from
        // MAIN, and the item id also travels as an int extra.
        assertEquals(URIConstants.BUYERS + "itemdetail.xhtml?appCont=2&shopId=2001&itemId=5001", next.getStringExtra("url"));
        assertEquals(5001, next.getIntExtra("itemId", 0));

        // A report id reads as page, area and event: 21111.7.2 is page 21111, operation area
        // 21111.7 and event type 2, and each part appears in the fields checked below.
        JsonObject report = report("21111.7.2");
        assertEquals("1111", str(report, "business_id"));
        assertEquals("20019", str(report, "skip_page_id"));
        assertEquals("20001", str(report, "source_page_id"));
        assertEquals("21111", str(report, "present_page_id"));
        assertEquals("21111.7", str(report, "operation_area_id"));
        assertEquals("5001", str(report, "item_id"));
        assertEquals("1001", str(report, "user_id"));
        assertEquals("2", str(report, "sid"));
        assertEquals("2", str(report, "event_type"));
        assertEquals("android", str(report, "mobile_system"));
        assertEquals("120.17", str(report, "event_lon"));
        assertEquals("30.25", str(report, "event_lat"));
        // event_time is checked only for its yyyy-MM-dd HH:mm:ss shape, since its value depends on
        // when the test runs.
        assertTrue(str(report, "event_time").matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
    }

    @Test
    public void thePagesShareMessageIsSharedFromTheTitleAndEachStepIsReported() {
        ACT_DoubleWebview main = Robolectric.buildActivity(ACT_DoubleWebview.class, follow(page, "yunji://doubleEleven/goDoubleElevenMain"))
                .setup().get();
        settle();
        // A shareMsg link opens nothing, so follow yields null. Its effect is the share button
        // showing in the title bar, and its percent-encoded title arrives decoded as the share
        // title asserted below.
        assertNull(follow(main, "yunji://doubleEleven/shareMsg?title=%E5%8F%8C11&content=Sale&imgUrl="
                + "http://static.buyer-mall.example/double11/share.png"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.base_title_right_layout).getVisibility());

        // Tapping the title button shows the share popup and sends report 21111.1.1.
        main.findViewById(R.id.base_title_right_layout).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals("21111.1", str(report("21111.1.1"), "operation_area_id"));

        popup.getContentView().findViewById(R.id.popuwindow_btn_sent_chat).performClick();
        // Choosing WeChat sends the channel report, whose skip page id 90001 differs from the
        // 20019 of the item link.
        JsonObject channel = report("21111.3.1");
        assertEquals("90001", str(channel, "skip_page_id"));
        assertEquals("21111.3", str(channel, "operation_area_id"));
        // The WeChat request is not recorded at once, so the test polls for it.
        waitFor("the WeChat share", () -> WXAPIFactory.lastRequest != null);
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastRequest;
        assertEquals("双11", req.message.title);
        assertEquals("Sale", req.message.description);
        // The shared link is the double11 page for the shop alone, without appCont.
        assertTrue(req.message.mediaObject.webpageUrl.endsWith("/double11/double11.html?shopId=2001"));
    }

    @Test
    public void aDoubleElevenItemShareLinkInAnOrdinaryWebPageOpensItsSharePopup() {
        // An itemShare link in the ordinary page opens a share popup instead of a new activity,
        // which is why follow returns null.
        assertNull(follow(page, "yunji://doubleEleven/itemShare?itemId=5002&itemName=Cleanser&itemPrice=39.9"
                + "&imgUrl=http://static.buyer-mall.example/item/5002.png&qrCode=http://static.buyer-mall.example/item/5002.png"));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup != null && popup.isShowing());
        // Unlike the page's message share, this item popup shows the QR-code button.
        assertEquals(View.VISIBLE, popup.getContentView().findViewById(R.id.popuwindow_btn_qr_code).getVisibility());
        popup.getContentView().findViewById(R.id.popuwindow_btn_sent_chat).performClick();
        waitFor("the WeChat share", () -> WXAPIFactory.lastRequest != null);
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastRequest;
        assertEquals("Cleanser", req.message.title);
        // The shared URL is the item detail page for shop 2001 and item 5002, without appCont. The
        // description, which the link does not give, must still be non-empty.
        assertTrue(req.message.mediaObject.webpageUrl.endsWith("itemdetail.xhtml?shopId=2001&itemId=5002"));
        assertFalse(req.message.description.isEmpty());
    }
}

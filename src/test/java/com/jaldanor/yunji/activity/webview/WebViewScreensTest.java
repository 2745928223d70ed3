/*
 * Exercises the common and cart web-view screens under Robolectric, with RecordingWebView
 * shadowing WebView so loaded URLs, reload counts and the installed clients can be read back. Each
 * test saves a login first. Instead of a real page, it calls the screens' own WebViewClient and
 * WebChromeClient callbacks with the URLs a page would send. It then checks what the screen
 * loaded, which intent it started, what it handed to WXAPIFactory, or which dialog and popup it
 * showed. Helpers at the end open a screen through its whole lifecycle, open the share popup and
 * read dialog text.
 */
package com.jaldanor.yunji.activity.webview;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaldanor.yunji.AppTestBase;
import com.jaldanor.yunji.R;
import com.jaldanor.yunji.RecordingWebView;
import com.jaldanor.yunji.activity.login.ACT_LoginChoice;
import com.jaldanor.yunji.activity.main.ACT_Main;
import com.jaldanor.yunji.activity.pay.ACT_OtherPay;
import com.jaldanor.yunji.common.URIConstants;
import com.jaldanor.yunji.common.YJPreference;
import com.jaldanor.yunji.entity.ShareBo;
import com.jaldanor.yunji.utils.PhoneUtil;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The common web view (its page, its yunji:// links, the item share) and the cart web
 * view, driven as the page would drive them: through the screens' own WebViewClient and WebChromeClient.
 */
@Config(shadows = RecordingWebView.class)
public class WebViewScreensTest extends AppTestBase {

    /**
     * A buyer order page carrying shopId 2001 and appCont 2, the same values the expected link
     * targets below end with.
     */
    private static final String PAGE = URIConstants.BUYERS + "getOrder.xhtml?type=0&shopId=2001&appCont=2";

    @Before
    public void login() throws Exception {
        // ORDER is a static on the screen, so it is set again before every test rather than left
        // as an earlier test made it.
        ACT_CommonWebView.ORDER = true;
        // The saved login supplies the ticket cookie and the shop name the pages show.
        saveLogin(Robolectric.buildActivity(Activity.class).setup().get(), "13800000001");
    }

    @Test
    public void thePageOpensWithTheTicketAndItsLinksGoToTheirScreens() {
        // CALL_PHONE is granted up front so the callPhone link can start its call.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // Only create() runs here, so the load, cookie and user agent checked next are all set up
        // during onCreate.
        ActivityController<ACT_CommonWebView> controller =
                Robolectric.buildActivity(ACT_CommonWebView.class, new Intent().putExtra("url", PAGE)).create();
        ACT_CommonWebView page = controller.get();
        WebView web = webOf(page);
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
        // The cookie for the page's URL is the stored ticket itself.
        assertEquals(YJPreference.getInstance().getTicket(), CookieManager.getInstance().getCookie(PAGE));
        assertTrue(web.getSettings().getUserAgentString().contains("\"appCont\":\"2\", \"appClient\":\"android\""));
        // The rest of the lifecycle runs before any link is followed.
        controller.start().postCreate(null).resume().visible();
        settle();

        // follow hands the link to the screen's WebViewClient and returns the intent that was
        // started, or null when the page kept the link.
        Intent next = follow(page, "yunji://itemDetail?itemId=5001");
        assertEquals(ACT_CommonWebView.class.getName(), next.getComponent().getClassName());
        // The item link becomes an itemdetail page with shopId and appCont appended, and the item
        // id is also passed as an int extra.
        assertEquals(URIConstants.BUYERS + "itemdetail.xhtml?itemId=5001&shopId=2001&appCont=2", next.getStringExtra("url"));
        assertEquals(5001, next.getIntExtra("itemId", 0));

        next = follow(page, "yunji://mine/order/OrderDetails?orderId=O20002");
        assertEquals(URIConstants.BUYERS + "buyerOrderDetailModel.xhtml?orderId=O20002&shopId=2001&appCont=2",
                next.getStringExtra("url"));
        // The cart link opens the cart screen. The address link maps to updateAdderss with only
        // the shop and appCont parameters.
        assertEquals(ACT_CartWebView.class.getName(), follow(page, "yunji://shop/shopDetail/cart").getComponent().getClassName());
        assertEquals(URIConstants.BUYERS + "updateAdderss.xhtml?shopId=2001&appCont=2",
                follow(page, "yunji://identity_news_update").getStringExtra("url"));
        // The callPhone link dials directly with ACTION_CALL and a tel: URI built from its phone
        // parameter.
        next = follow(page, "yunji://callPhone?phone=13800000009");
        assertEquals(Intent.ACTION_CALL, next.getAction());
        assertEquals("tel:13800000009", next.getDataString());

        // An ordinary link stays in this web view (over https, the default network method).
        assertNull(follow(page, "http://m.buyer-mall.example/jaldanor/other.xhtml"));
        // The http link was rewritten to https before it was loaded.
        assertEquals("https://m.buyer-mall.example/jaldanor/other.xhtml", shadowOf(web).getLastLoadedUrl());

        next = follow(page, "yunji://goMine");
        assertEquals(ACT_Main.class.getName(), next.getComponent().getClassName());
        // goMine returns to the main screen at tab index 4.
        assertEquals(4, next.getIntExtra("currentIndex", -1));

        next = follow(page, "yunji://loginfailure");
        assertEquals(ACT_LoginChoice.class.getName(), next.getComponent().getClassName());
        assertNull(YJPreference.getInstance().getLoginResult());
        assertTrue(page.isFinishing());
    }

    @Test
    public void anItemPageSharesTheItemToWeChatWithARandomMessageAndShowsItsQrCard() {
        // The item page is opened with both its URL and the item id, and the screen titles it as
        // an item detail page.
        ACT_CommonWebView page = open(new Intent().putExtra("url", URIConstants.BUYERS + "itemdetail.xhtml?itemId=5001")
                .putExtra("itemId", 5001));
        assertEquals("商品详情", ((TextView) page.findViewById(R.id.base_title_tv)).getText().toString());

        // On an item page the popup has no long-image button.
        PopupWindow popup = share(page);
        assertEquals(ViewGroup.GONE, popup.getContentView().findViewById(R.id.popuwindow_btn_longimg).getVisibility());
        popup.getContentView().findViewById(R.id.popuwindow_btn_sent_chat).performClick();
        // The share is sent off the main thread, so WXAPIFactory.lastRequest is polled until the
        // request arrives.
        waitFor("the WeChat share", () -> WXAPIFactory.lastRequest != null);
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastRequest;
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("补水保湿面膜 10片装", req.message.title);
        // The shared link is built from shopId and itemId on a different base than the buyer URL
        // the page opened.
        assertEquals("https://m.shop.example/buyer/itemdetail.xhtml?shopId=2001&itemId=5001", req.message.mediaObject.webpageUrl);
        // The text comes from getRandomShareMsg.json, not the app's fallback.
        assertFalse(req.message.description.isEmpty());
        assertNotEquals(page.getString(R.string.defalut_share_firend), req.message.description);
        assertNotNull(req.message.thumbImage);

        // A freshly opened popup's QR button shows a card dialog with the item's name, its price
        // and the sharing shop's name.
        share(page).getContentView().findViewById(R.id.popuwindow_btn_qr_code).performClick();
        settle();
        Dialog card = ShadowDialog.getLatestDialog();
        assertTrue(card.isShowing());
        assertEquals("补水保湿面膜 10片装", text(card, R.id.qr_code_itemname_tv));
        assertEquals("￥59.0", text(card, R.id.qr_code_price_tv));
        assertEquals("来自" + YJPreference.getInstance().getLoginResult().getShopInfo().getShopName() + "的分享",
                text(card, R.id.qr_code_shopname_tv));
    }

    @Test
    public void aSubjectPageSharesItsLinkForTheShopAndSavesItsLongImageToTheGallery() {
        // Type 1 with a ShareBo opens a subject page, whose ShareBo title and URL are what gets
        // shared.
        ShareBo subject = new ShareBo();
        subject.setTitle("居家好物专题");
        subject.setUrl(URIConstants.BUYERS + "subject/index/801");
        ACT_CommonWebView page = open(new Intent().putExtra("url", URIConstants.BUYERS + "subject/index/801?shopId=2001&appCont=2")
                .putExtra("type", 1).putExtra("shareBo", subject));

        PopupWindow popup = share(page);
        // Unlike the item page, this popup shows the long-image button.
        assertEquals(ViewGroup.VISIBLE, popup.getContentView().findViewById(R.id.popuwindow_btn_longimg).getVisibility());
        popup.getContentView().findViewById(R.id.popuwindow_btn_sent_pengyouquan).performClick();
        waitFor("the WeChat share", () -> WXAPIFactory.lastRequest != null);
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastRequest;
        // This button shares with the timeline scene rather than the session scene used for the
        // item.
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("居家好物专题", req.message.title);
        // The shared URL is the ShareBo's URL plus shopId and isH5=true, not the page's own query
        // string.
        assertEquals(URIConstants.BUYERS + "subject/index/801?shopId=2001&isH5=true", req.message.mediaObject.webpageUrl);

        // The page has loaded: the long image is drawn from it, headed, with its QR code, and saved.
        WebView web = webOf(page);
        // The screen's own WebChromeClient is called with progress 100, as a loading page would
        // report it.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        // The image is written to external storage, so the write permission is granted before the
        // button is pressed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        share(page).getContentView().findViewById(R.id.popuwindow_btn_longimg).performClick();
        String saved = page.getString(R.string.save_image_succ);
        // Drawing and saving run in the background, and the test waits for the save_image_succ
        // toast.
        waitFor("the long image", () -> saved.equals(ShadowToast.getTextOfLatestToast()));
        // Named after the URL the web view reports, in the gallery's folder, and the gallery told.
        File file = new File(Environment.getExternalStorageDirectory(),
                "yunji/" + PhoneUtil.hashKeyForDisk(web.getUrl()) + ".jpg");
        assertTrue(file.length() > 0);
        // The gallery is told through an ACTION_MEDIA_SCANNER_SCAN_FILE broadcast whose data is
        // the saved file's URI.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(i ->
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction()) && Uri.fromFile(file).equals(i.getData())));
    }

    @Test
    public void theCartPageLoadsForTheShopTakesItsCountLinkAndReloadsWhenPulled() {
        // Built without extras, the cart screen loads the cart for the saved login's shop, 2001.
        ACT_CartWebView cart = Robolectric.buildActivity(ACT_CartWebView.class).setup().get();
        settle();
        // The pull-to-refresh view wraps a container whose first child is the WebView.
        ViewGroup pull = (ViewGroup) ((ViewGroup) cart.findViewById(R.id.pull_to_webview)).getChildAt(0);
        WebView web = (WebView) pull.getChildAt(0);
        String cartUrl = URIConstants.BUYERS + "cart.xhtml?appCont=2&shopId=2001";
        assertEquals(YJPreference.getInstance().getTicket(), CookieManager.getInstance().getCookie(cartUrl));
        assertEquals("购物车", ((TextView) cart.findViewById(R.id.base_title_tv)).getText().toString());

        // When the page finishes, the screen runs cartDate() through a javascript: URL.
        shadowOf(web).getWebViewClient().onPageFinished(web, cartUrl);
        assertEquals("javascript:cartDate()", shadowOf(web).getLastLoadedUrl());
        // The page reports its count through a yunji://cart link: taken, not loaded, no screen opened.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "yunji://cart?num=3"));
        assertEquals("javascript:cartDate()", shadowOf(web).getLastLoadedUrl());
        assertNull(shadowOf(cart).getNextStartedActivity());

        // Reloads are counted before the gesture so that only the pull's reload is measured.
        int reloads = shadowOf(web).getReloadInvocations();
        long t = SystemClock.uptimeMillis();
        // The touch goes down at y=10, moves to 60 and then 300, and lifts: a 290-pixel downward
        // drag on the container, which must trigger exactly one reload.
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 60, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 300, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 300, 0));
        assertEquals(reloads + 1, shadowOf(web).getReloadInvocations());
    }

    @Test
    public void theOrderListOpenedAfterPayingBacksToMineButLaterPagesBackNormally() {
        Intent pay = new Intent().putExtra("pay_url", "http://m.buyer-mall.example/jaldanor/alipay.xhtml?orderId=O20002");
        ACT_OtherPay payScreen = Robolectric.buildActivity(ACT_OtherPay.class, pay).setup().get();
        WebView payWeb = payScreen.findViewById(R.id.otherpay_webview);
        // This yunji link from the pay page opens the order list in a common web view.
        shadowOf(payWeb).getWebViewClient().shouldOverrideUrlLoading(payWeb, "yunji:purchaseForShopKeeper//listOrder");
        ACT_CommonWebView orders = open(shadowOf(payScreen).getNextStartedActivity());
        // Back on that order list goes to the main screen at tab 4 instead of simply closing.
        orders.findViewById(R.id.base_title_back_tv).performClick();
        Intent next = shadowOf(orders).getNextStartedActivity();
        assertEquals(ACT_Main.class.getName(), next.getComponent().getClassName());
        assertEquals(4, next.getIntExtra("currentIndex", -1));

        // Another order page opened by URL alone only finishes on back and starts nothing.
        ACT_CommonWebView later = open(new Intent().putExtra("url", PAGE));
        later.findViewById(R.id.base_title_back_tv).performClick();
        assertTrue(later.isFinishing());
        assertNull(shadowOf(later).getNextStartedActivity());
    }

    @Test
    public void aFailedImageKeepsThePageButAFailedPageShowsTheErrorPage() {
        ACT_CommonWebView page = open(new Intent().putExtra("url", PAGE));
        WebView web = webOf(page);
        String error = "file:///android_asset/error/error.html";
        // An error on an image request, not the main frame, leaves the page as it was, so the
        // error page is never loaded.
        shadowOf(web).getWebViewClient().onReceivedError(web, request("http://static.buyer-mall.example/item/5001.png", false), null);
        assertFalse(RecordingWebView.loaded(web).contains(error));
        // An error on the page's own main-frame request loads the bundled error page from assets.
        shadowOf(web).getWebViewClient().onReceivedError(web, request(PAGE, true), null);
        assertEquals(error, shadowOf(web).getLastLoadedUrl());
    }

    /**
     * Builds the screen through its full setup and calls settle before returning it.
     */
    private static ACT_CommonWebView open(Intent intent) {
        ACT_CommonWebView page = Robolectric.buildActivity(ACT_CommonWebView.class, intent).setup().get();
        settle();
        return page;
    }

    /**
     * Opens the share popup through the title's right layout, and fails the test if the popup is
     * not showing.
     */
    private static PopupWindow share(Activity page) {
        page.findViewById(R.id.base_title_right_layout).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}

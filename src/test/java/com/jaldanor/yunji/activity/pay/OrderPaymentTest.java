/*
 * Walks an unpaid order from its order-list web page through payment under Robolectric. Before
 * each test a login is saved and ACT_CommonWebView opens the buyer order URL with type 1.
 * payChoice feeds that page's WebViewClient a dopay link and builds ACT_PayChoice from the intent
 * started for result, keeping it in choiceIntent so a result can be delivered back later. otherPay
 * chooses the second pay type and builds ACT_OtherPay, whose WebView client the tests call by hand
 * for page-finished, override and error events. PayTask.answerer and ACT_CommonWebView.ORDER are
 * static and shared between tests, so they are reset before or after each one.
 */
package com.jaldanor.yunji.activity.pay;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.jaldanor.yunji.AppTestBase;
import com.jaldanor.yunji.R;
import com.jaldanor.yunji.RecordingWebView;
import com.jaldanor.yunji.activity.main.ACT_Main;
import com.jaldanor.yunji.activity.webview.ACT_CommonWebView;
import com.jaldanor.yunji.activity.webview.WebViewUtils;
import com.jaldanor.yunji.common.URIConstants;
import com.jaldanor.yunji.common.YJPreference;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Paying an unpaid order from the order page's yunji://mine/order/dopay link: the pay choice
 * screen, WeChat pay, the web pay screen (ACT_OtherPay) with the Alipay stand-in, and the order
 * page reloading once the order is paid.
 */
@Config(shadows = RecordingWebView.class)
public class OrderPaymentTest extends AppTestBase {

    private static final String ORDER = "O20002";
    private static final String INTERIM = "file:///android_asset/interim/interim.html";
    private static final String PAY_URL = "http://m.buyer-mall.example/jaldanor/alipay.xhtml?orderId=" + ORDER;
    /**
     * The cashier's total_fee of 177.90 equals the goods amount 167.90 plus freight 10.00 that the
     * pay choice screen lists.
     */
    private static final String CASHIER = "https://mclient.alipay.com/cashier/mobilepay.htm?out_trade_no=" + ORDER + "&total_fee=177.90";
    private static final String ERROR = "file:///android_asset/error/error.html";
    private static final String RETURN_URL = "http://m.buyer-mall.example/jaldanor/pay/alipayDone.xhtml?orderId=" + ORDER;

    private ACT_CommonWebView orderPage;

    @Before
    public void openOrderPage() throws Exception {
        // The static answerer is cleared so an answerer from an earlier test cannot pay in this
        // one; only the paid-order test sets one.
        PayTask.answerer = null;
        saveLogin(Robolectric.buildActivity(Activity.class).setup().get(), "13800000001");
        // addShopId adds the logged-in shop to the order URL and type 1 is appended after it; the
        // first test checks that the Mine tab's unpaid entry starts this same URL.
        Intent intent = new Intent().putExtra("url", WebViewUtils.addShopId(URIConstants.BUYERS + "getOrder.xhtml") + "&type=1");
        orderPage = Robolectric.buildActivity(ACT_CommonWebView.class, intent).setup().get();
        settle();
    }

    @After
    public void unpaidAgain() {
        PayTask.answerer = null;
        // Restored because the listOrder link in one test sets ORDER to false, and the next test's
        // order page would see it.
        ACT_CommonWebView.ORDER = true;
    }

    @Test
    public void theDopayLinkOpensThePayChoiceAndWeChatPaySendsThePayReq() {
        // From the main screen: Mine tab, unpaid orders opens the order list page of the other tests.
        ACT_Main main = Robolectric.buildActivity(ACT_Main.class).setup().get();
        settle();
        main.findViewById(R.id.main_tab_mine).performClick();
        settle();
        main.findViewById(R.id.mine_order_unpaid_layout).performClick();
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(orderPage.getIntent().getStringExtra("url"), list.getStringExtra("url"));
        // orderPage is rebuilt from the intent the Mine tab started, so payChoice follows the
        // dopay link from this page.
        orderPage = Robolectric.buildActivity(ACT_CommonWebView.class, list).setup().get();
        settle();

        ACT_PayChoice choice = payChoice().get();
        LinearLayout types = choice.findViewById(R.id.pay_choice_type_layout);
        // Two pay types are listed, and the first (WeChat) starts selected, as the two marks show.
        assertEquals(2, types.getChildCount());
        assertEquals("微信支付", name(types, 0));
        assertEquals("支付宝支付", name(types, 1));
        assertEquals(R.drawable.payment_choose, mark(types, 0));
        assertEquals(R.drawable.payment_no_choose, mark(types, 1));
        LinearLayout amounts = choice.findViewById(R.id.pay_choice_order_layout);
        assertEquals(3, amounts.getChildCount());
        assertEquals("商品金额: ¥167.90", rowText(amounts, 0, 0) + " " + rowText(amounts, 0, 1));
        assertEquals("运费: ¥10.00", rowText(amounts, 1, 0) + " " + rowText(amounts, 1, 1));
        assertEquals("实付款: ¥177.90", rowText(amounts, 2, 0) + " " + rowText(amounts, 2, 1));

        // With the first type selected, the pay button sends a PayReq, which is read back from
        // WXAPIFactory.lastRequest.
        choice.findViewById(R.id.pay_choice_pay_btn).performClick();
        settle();
        PayReq req = (PayReq) WXAPIFactory.lastRequest;
        assertNotNull(req);
        assertEquals("YOUR_WECHAT_APP_ID", req.appId);
        assertTrue(req.prepayId.startsWith("wx"));
        assertNotNull(req.sign);
        // WeChat answers "cancelled" to the app's WXEntryActivity.
        assertEquals("com.jaldanor.yunji.wxapi.WXEntryActivity", nextStarted(choice));
    }

    @Test
    public void theOtherWayPaysInTheWebPayScreenAndTheAlipayStandInLeavesTheOrderUnpaid() throws Exception {
        ActivityController<ACT_PayChoice> choice = payChoice();
        ACT_OtherPay pay = otherPay(choice);
        WebView web = pay.findViewById(R.id.otherpay_webview);
        RecordingWebView shadow = Shadow.extract(web);
        // The web pay screen first loads the local interim page; opening the asset checks that it
        // exists, since open throws when it is missing.
        assertEquals(INTERIM, shadow.loaded.get(0));
        pay.getAssets().open("interim/interim.html").close();
        // Finishing the interim page makes the screen load the pay URL with appCont=2 added.
        shadow.getWebViewClient().onPageFinished(web, INTERIM);
        assertTrue(shadow.loaded.toString(), shadow.loaded.contains(PAY_URL + "&appCont=2"));

        // The pay page hands over to the Alipay cashier, which the stand-in answers: not paid.
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, CASHIER);
        waitFor("the web pay screen to close", pay::isFinishing);
        // Resuming the pay choice screen after the web pay screen closes lets it react: unpaid, it
        // stays open with RESULT_CANCELED.
        choice.pause().resume();
        settle();
        assertFalse(choice.get().isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(choice.get()).getResultCode());
    }

    @Test
    public void aPaidOrderReturnsRESULT_OKAndTheOrderPageReloads() {
        // Only here the cashier pays: the shop learns it from the pay service, then the return page opens.
        PayTask.answerer = orderInfo -> {
            notifyPaid(YJPreference.getInstance().getTicket());
            H5PayResultModel result = new H5PayResultModel();
            result.setResultCode("9000");
            result.setReturnUrl(RETURN_URL);
            return result;
        };
        ActivityController<ACT_PayChoice> choice = payChoice();
        ACT_OtherPay pay = otherPay(choice);
        WebView web = pay.findViewById(R.id.otherpay_webview);
        RecordingWebView shadow = Shadow.extract(web);
        shadow.getWebViewClient().onPageFinished(web, INTERIM);
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, CASHIER);
        // The return page is loaded some time after the override, so it is polled with waitFor.
        waitFor("the return page", () -> shadow.loaded.contains(RETURN_URL));
        assertFalse(pay.isFinishing());
        // Back through the history to the interim page: the web pay screen closes.
        shadow.getWebViewClient().onPageFinished(web, INTERIM);
        assertTrue(pay.isFinishing());

        choice.pause().resume();
        settle();
        // Once the order is paid, the choice screen finishes with RESULT_OK when it resumes.
        assertTrue(choice.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(choice.get()).getResultCode());
        int reloads = shadowOf(webOf(orderPage)).getReloadInvocations();
        // The result is delivered with choiceIntent as the request intent, and the order page must
        // reload its WebView exactly once.
        shadowOf(orderPage).receiveResult(choiceIntent, Activity.RESULT_OK, shadowOf(choice.get()).getResultIntent());
        assertEquals(reloads + 1, shadowOf(webOf(orderPage)).getReloadInvocations());
    }

    @Test
    public void theShopKeeperLinksOfTheWebPayScreenGoWhereTheyName() {
        ACT_OtherPay pay = otherPay(payChoice());
        WebView web = pay.findViewById(R.id.otherpay_webview);
        WebViewClient client = shadowOf(web).getWebViewClient();

        client.shouldOverrideUrlLoading(web, "yunji:purchaseForShopKeeper//goShop");
        Intent next = shadowOf(pay).getNextStartedActivity();
        assertEquals(ACT_Main.class.getName(), next.getComponent().getClassName());
        // goShop opens ACT_Main at tab index 0 and finishes the pay screen.
        assertEquals(0, next.getIntExtra("currentIndex", -1));
        assertTrue(pay.isFinishing());

        client.shouldOverrideUrlLoading(web, "yunji:purchaseForShopKeeper//listOrder");
        assertEquals(URIConstants.BUYERS + "getOrder.xhtml?shopId=2001&appCont=2&type=0",
                shadowOf(pay).getNextStartedActivity().getStringExtra("url"));
        // listOrder opens the type 0 order list for shop 2001 and sets the static ORDER flag to
        // false, which unpaidAgain restores.
        assertFalse(ACT_CommonWebView.ORDER);

        client.shouldOverrideUrlLoading(web, "yunji:purchaseForShopKeeper//payDone_ItemDetail/5001");
        // The item id after payDone_ItemDetail/ becomes itemId in the detail URL, followed by the
        // shop id and appCont=2.
        assertEquals(URIConstants.BUYERS + "itemdetail.xhtml?itemId=5001&shopId=2001&appCont=2",
                shadowOf(pay).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void theWebPayScreenKeepsItsPageWhenAnImageFailsAndOnlyTheBackKeyGoesBack() {
        ACT_OtherPay pay = otherPay(payChoice());
        WebView web = pay.findViewById(R.id.otherpay_webview);
        RecordingWebView shadow = Shadow.extract(web);
        // The pay WebView never loads plain HTTP content inside an HTTPS page.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        shadow.getWebViewClient().onPageFinished(web, INTERIM);
        shadow.pushEntryToHistory(INTERIM);
        // Two history entries give goBack somewhere to go when the back key is pressed.
        shadow.pushEntryToHistory(PAY_URL + "&appCont=2");

        // One image of the pay page fails: the page stays.
        shadow.getWebViewClient().onReceivedError(web, request("http://static.buyer-mall.example/pay/logo.png", false), null);
        assertEquals(0, shadow.getGoBackInvocations());
        assertFalse(shadow.loaded.contains(ERROR));
        // A volume key keeps its own use; the back key walks the page's history.
        assertFalse(pay.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals(0, shadow.getGoBackInvocations());
        assertTrue(pay.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadow.getGoBackInvocations());

        // The pay page itself fails: the error page shows.
        shadow.getWebViewClient().onReceivedError(web, request(PAY_URL + "&appCont=2", true), null);
        assertEquals(ERROR, shadow.getLastLoadedUrl());
    }

    /**
     * Set by payChoice to the intent that started the choice screen for result; used as the
     * request intent when the result is delivered to the order page.
     */
    private Intent choiceIntent;

    /** Follows the order page's dopay link to the pay choice screen and lets it load. */
    private ActivityController<ACT_PayChoice> payChoice() {
        WebView web = webOf(orderPage);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "yunji://mine/order/dopay?type=1&orderId=" + ORDER + "&pay_source=1");
        ShadowActivity.IntentForResult next = shadowOf(orderPage).getNextStartedActivityForResult();
        assertEquals(ACT_PayChoice.class.getName(), next.intent.getComponent().getClassName());
        // The request code ORDER_REFRESH is what lets the order page reload once a RESULT_OK comes
        // back.
        assertEquals(ACT_CommonWebView.ORDER_REFRESH, next.requestCode);
        choiceIntent = next.intent;
        ActivityController<ACT_PayChoice> choice = Robolectric.buildActivity(ACT_PayChoice.class, next.intent).setup();
        settle();
        return choice;
    }

    /** Chooses the second way (Alipay) and pays: the web pay screen opens on its pay URL. */
    private static ACT_OtherPay otherPay(ActivityController<ACT_PayChoice> choice) {
        LinearLayout types = choice.get().findViewById(R.id.pay_choice_type_layout);
        // Tapping the second row moves the selection mark to it, as the two mark checks show.
        types.getChildAt(1).performClick();
        assertEquals(R.drawable.payment_no_choose, mark(types, 0));
        assertEquals(R.drawable.payment_choose, mark(types, 1));
        choice.get().findViewById(R.id.pay_choice_pay_btn).performClick();
        Intent next = shadowOf(choice.get()).getNextStartedActivity();
        assertEquals(ACT_OtherPay.class.getName(), next.getComponent().getClassName());
        assertEquals(PAY_URL, next.getStringExtra("pay_url"));
        // The choice screen is paused as if the pay screen covered it; tests resume it later to
        // see how it reacts.
        choice.pause();
        return Robolectric.buildActivity(ACT_OtherPay.class, next).setup().get();
    }

    /** What the pay service tells the shop once the cashier took the money. */
    private static void notifyPaid(String ticket) {
        try {
            // Posts the ticket form-encoded to the pay result URL for the order with pay type 1,
            // expects HTTP 200 and reads the whole body.
            HttpURLConnection c = (HttpURLConnection) new URL(URIConstants.getPayResultInfo(ORDER, 1)).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(("ticket=" + URLEncoder.encode(ticket, "UTF-8")).getBytes(StandardCharsets.UTF_8));
            }
            assertEquals(200, c.getResponseCode());
            c.getInputStream().readAllBytes();
        } catch (java.io.IOException e) {
            // An IOException becomes an AssertionError, so callers need no throws clause and a
            // network failure fails the test.
            throw new AssertionError(e);
        }
    }

    private static String name(LinearLayout types, int row) {
        return ((TextView) types.getChildAt(row).findViewById(R.id.pay_choice_name_tv)).getText().toString();
    }

    private static int mark(LinearLayout types, int row) {
        ImageView img = types.getChildAt(row).findViewById(R.id.pay_choice_select_img);
        // The selection mark is compared by the drawable resource it was created from, as recorded
        // by the Robolectric shadow.
        return shadowOf(img.getDrawable()).getCreatedFromResId();
    }

    private static String rowText(LinearLayout amounts, int row, int column) {
        // In each amount row, column 0 holds the label and column 1 the value; the tests join them
        // with a space.
        return ((TextView) ((ViewGroup) amounts.getChildAt(row)).getChildAt(column)).getText().toString();
    }
}

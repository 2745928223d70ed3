/*
 * Drives the login screens end to end under Robolectric, each test starting from the launcher with
 * no saved login. It taps and types through the welcome, login choice, phone login, WeChat entry,
 * phone binding, register and shop screens, then checks the login saved in YJPreference and which
 * activity each screen started. The private step methods chain these screens: each takes the next
 * activity a screen started and builds it, so a test only picks the branch it cares about. WeChat
 * answers arrive as WXEntryActivity launches steered by WXAPIFactory.nextAuthCode, and the Inbox
 * provider supplies an SMS for the code auto-fill test.
 */
package com.jaldanor.yunji.activity.login;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.EditText;

import com.jaldanor.yunji.ACT_Welcome;
import com.jaldanor.yunji.R;
import com.jaldanor.yunji.activity.invite.ACT_Shopkeeper;
import com.jaldanor.yunji.activity.main.ACT_Main;
import com.jaldanor.yunji.activity.webview.ACT_CommonWebView;
import com.jaldanor.yunji.common.URIConstants;
import com.jaldanor.yunji.common.YJPreference;
import com.jaldanor.yunji.entity.UserInfoEntity;
import com.jaldanor.yunji.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.ref.WeakReference;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The login jobs, each from the launcher with no saved login, against the stand-in
 * server; the WeChat stand-in answers sign-ins through WXEntryActivity.
 */
public class LoginJobsTest extends LoginJobsBase {

    /**
     * Used by the register paths, whose tests assert it comes back as the saved consumer's phone.
     */
    private static final String NEW_PHONE = "13800000009"; // no account in the seed

    @Test
    public void phoneLoginNeedsTheAgreementThenSavesTheLoginAndOpensTheMainScreen() throws Exception {
        ActivityController<ACT_LoginChoice> choice = loginChoice();
        tap(choice.get(), R.id.loginchoice_agreement_cb); // untick
        tap(choice.get(), R.id.loginchoice_phone_layout);
        tap(choice.get(), R.id.loginchoice_wx_layout);
        // With the box unticked, neither tap started anything, so nextStarted gives null;
        // lastRequest staying null shows no WeChat request went out either.
        assertNull(nextStarted(choice.get()));
        assertNull(WXAPIFactory.lastRequest);

        tap(choice.get(), R.id.loginchoice_agreement_cb); // tick again
        tap(choice.get(), R.id.loginchoice_phone_layout);
        // Only after ticking again does the phone tap open ACT_Login; next fails the test if
        // anything else was started.
        ACT_Login login = next(choice.get(), ACT_Login.class).get();
        type(login, R.id.login_phone_et, "13800000001");
        sendCode(login, R.id.login_getcode_tv);
        // The code issued for this phone, so the submit succeeds.
        type(login, R.id.login_code_et, server.smsCode("13800000001"));
        tap(login, R.id.login_submit_tv);
        settle();

        // A successful login is written to YJPreference; 1001 is the consumer id the server holds
        // for 13800000001.
        assertEquals(1001, YJPreference.getInstance().getLoginResult().getConsumer().getConsumerId());
        assertEquals(ACT_Main.class.getName(), nextStarted(login));
        // The login screen must be finishing once ACT_Main has been started.
        assertTrue(login.isFinishing());
    }

    @Test
    public void aWrongSmsCodeShowsTheServersMessageAndStaysOnTheLoginScreen() throws Exception {
        // Built directly rather than through the launcher; this test covers only the login screen
        // itself.
        ACT_Login login = Robolectric.buildActivity(ACT_Login.class).setup().get();
        type(login, R.id.login_phone_et, "13800000001");
        sendCode(login, R.id.login_getcode_tv);
        String code = server.smsCode("13800000001");
        // Picks a code sure to differ from the issued one: if the server sent 000000 the test
        // types 111111, otherwise it types 000000.
        type(login, R.id.login_code_et, code.equals("000000") ? "111111" : "000000");
        tap(login, R.id.login_submit_tv);
        settle();

        // The toast carries the server's error text, and nothing is saved, started or finished.
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertNull(YJPreference.getInstance().getLoginResult());
        assertNull(nextStarted(login));
        assertFalse(login.isFinishing());
    }

    @Test
    public void anArrivingSmsFillsInTheLoginCode() throws Exception {
        // Registers Inbox under the authority "sms", so the login screen's query on
        // LoginUtils.SMS_INBOX is answered by Inbox's single message.
        Robolectric.setupContentProvider(Inbox.class, "sms");
        ACT_Login login = Robolectric.buildActivity(ACT_Login.class).setup().get();
        // A change notice on the inbox URI is what makes the screen read the newest SMS; settle
        // lets that read and the field update run.
        login.getContentResolver().notifyChange(LoginUtils.SMS_INBOX, null);
        settle();
        // 246810 is the digits at the end of the body Inbox returns, copied into the code field.
        assertEquals("246810", ((EditText) login.findViewById(R.id.login_code_et)).getText().toString());
    }

    @Test
    public void anUnregisteredPhoneLinksANewWeChatAndRegistersWithAShop() throws Exception {
        // Leaves the unregistered-phone dialog open; its negative button is the link-WeChat
        // choice.
        ActivityController<ACT_Login> login = unregisteredPhoneDialog();
        ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick(); // 关联微信
        // Pausing first puts the login screen in the background while the WeChat entry screen
        // runs; the resume below is what lets it act on the answer.
        login.pause();
        WXEntryActivity wx = next(login.get(), WXEntryActivity.class).get();
        // The entry screen finishes itself once it has passed the answer on.
        assertTrue(wx.isFinishing());
        login.resume(); // back from WeChat: the code is bound to the phone (errorCode 50: new WeChat)
        settle();

        // After binding, the login screen opens the register screen; shop 2001 is chosen and its
        // page submitted.
        ACT_Shopkeeper shopkeeper = registerWithShop(login.get(), "2001");
        assertEquals(ACT_Main.class.getName(), nextStarted(shopkeeper));
        UserInfoEntity me = YJPreference.getInstance().getLoginResult().getConsumer();
        assertEquals(NEW_PHONE, me.getPhone());
        // bindWx is 1 because the WeChat link was made before registering; the path without WeChat
        // expects 0.
        assertEquals(1, me.getBindWx());
        assertEquals(2001, me.getInviteCodeShopId());
    }

    @Test
    public void anUnregisteredPhoneRegistersWithAShopWithoutWeChat() throws Exception {
        ActivityController<ACT_Login> login = unregisteredPhoneDialog();
        // Registers straight away with no WeChat step, so ACT_Register is the next activity the
        // login screen starts.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick(); // 直接注册

        ACT_Shopkeeper shopkeeper = registerWithShop(login.get(), "2003");
        assertEquals(ACT_Main.class.getName(), nextStarted(shopkeeper));
        UserInfoEntity me = YJPreference.getInstance().getLoginResult().getConsumer();
        assertEquals(NEW_PHONE, me.getPhone());
        assertEquals(0, me.getBindWx());
        assertEquals(2003, me.getInviteCodeShopId());
        // The login screen is expected to finish once registering has reached the main screen.
        assertTrue(login.get().isFinishing());
    }

    @Test
    public void aKnownWeChatUserLogsInAndReachesTheMainScreen() throws Exception {
        ActivityController<ACT_LoginChoice> choice = loginChoice();
        // Set before the tap, so the sign-in that follows carries the code of a WeChat user the
        // server maps to consumer 1001.
        WXAPIFactory.nextAuthCode = server.wxCodeOf("union-1001");
        tap(choice.get(), R.id.loginchoice_wx_layout);
        // Paused as on a real switch to WeChat; the login is already saved while the entry screen
        // runs, before the choice screen resumes.
        choice.pause();
        WXEntryActivity wx = next(choice.get(), WXEntryActivity.class).get();
        assertTrue(wx.isFinishing());
        assertEquals(1001, YJPreference.getInstance().getLoginResult().getConsumer().getConsumerId());
        // Only on resume does the choice screen move on to ACT_Main.
        choice.resume();
        assertEquals(ACT_Main.class.getName(), nextStarted(choice.get()));
        // Checks that the destroyed choice screen can be garbage-collected, meaning nothing still
        // holds it after the WeChat round trip.
        WeakReference<ACT_LoginChoice> closed = new WeakReference<>(choice.get());
        choice.pause().stop().destroy();
        // Drops this method's own strong reference; without it the activity stays reachable and
        // the check below could never pass.
        choice = null;
        // Up to 20 rounds of System.gc with a 50 ms pause, about one second in all, stopping early
        // once the reference clears.
        for (int i = 0; i < 20 && closed.get() != null; i++) {
            System.gc();
            Thread.sleep(50);
        }
        assertNull("the closed login choice is still held", closed.get());
    }

    @Test
    public void aWeChatAnswerNoSignInWaitsForClosesItsEntryScreen() throws Exception {
        ActivityController<ACT_LoginChoice> choice = loginChoice();
        // nextAuthCode is not set before this first tap; it is set only before the second one.
        tap(choice.get(), R.id.loginchoice_wx_layout);
        choice.pause().resume(); // back before WeChat answers, and a second tap
        WXAPIFactory.nextAuthCode = server.wxCodeOf("union-1001");
        tap(choice.get(), R.id.loginchoice_wx_layout);
        // Each entry screen must finish whichever request it answers, so no WeChat screen is left
        // open by an answer that arrives late.
        WXEntryActivity signIn = next(choice.get(), WXEntryActivity.class).get(); // the second tap's answer
        assertTrue(signIn.isFinishing());
        WXEntryActivity late = next(choice.get(), WXEntryActivity.class).get(); // the first tap's: no tag left
        assertTrue(late.isFinishing());
    }

    @Test
    public void aNewWeChatUserBindsAPhoneThatHasAnAccount() throws Exception {
        // 13800000002 already has an account, consumer 1002, so binding logs straight in and opens
        // ACT_Main.
        ACT_WXBindingPhone binding = newWeChatUserBindsPhone("13800000002");
        assertEquals(ACT_Main.class.getName(), nextStarted(binding));
        UserInfoEntity me = YJPreference.getInstance().getLoginResult().getConsumer();
        assertEquals(1002, me.getConsumerId());
        assertEquals(1, me.getBindWx());
    }

    @Test
    public void aNewWeChatUserWithANewPhoneRegistersWithAShop() throws Exception {
        // With a phone that has no account, binding goes on to the register screen instead.
        ACT_WXBindingPhone binding = newWeChatUserBindsPhone(NEW_PHONE);
        ACT_Shopkeeper shopkeeper = registerWithShop(binding, "2001");
        assertEquals(ACT_Main.class.getName(), nextStarted(shopkeeper));
        assertFalse("the loading dialog stays open", ShadowDialog.getLatestDialog().isShowing());
        UserInfoEntity me = YJPreference.getInstance().getLoginResult().getConsumer();
        assertEquals(NEW_PHONE, me.getPhone());
        assertEquals(1, me.getBindWx());
        // The binding screen must be finishing once the main screen is reached.
        assertTrue(binding.isFinishing());
    }

    @Test
    public void theAgreementLinkOpensTheUserAgreementPage() throws Exception {
        ActivityController<ACT_LoginChoice> choice = loginChoice();
        tap(choice.get(), R.id.loginchoice_agreement_tv);
        // The link starts ACT_CommonWebView with the agreement address in its "url" extra.
        Intent intent = shadowOf(choice.get()).getNextStartedActivity();
        assertEquals(ACT_CommonWebView.class.getName(), intent.getComponent().getClassName());
        assertEquals(URIConstants.USER_SERVICE_URL, intent.getStringExtra("url"));
        // create() alone builds the layout and starts the first load; start, resume and visible
        // follow only once that URL has been captured.
        ActivityController<ACT_CommonWebView> page = Robolectric.buildActivity(ACT_CommonWebView.class, intent).create();
        WebView web = findWebView(page.get().getWindow().getDecorView());
        String loaded = shadowOf(web).getLastLoadedUrl(); // the page; resuming then runs its script
        page.start().resume().visible();
        // The scheme follows the network setting (https unless set to http).
        assertEquals(URIConstants.USER_SERVICE_URL.replaceFirst("^https?", ""), loaded.replaceFirst("^https?", ""));
    }

    // ---------------------------------------------------------------- the steps

    /** Launches the app as a launcher does and follows the splash to the login choice. */
    private ActivityController<ACT_LoginChoice> loginChoice() throws Exception {
        // A MAIN/LAUNCHER intent aimed at ACT_Welcome, so the splash sees the same start a
        // launcher tap gives.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), ACT_Welcome.class.getName());
        ACT_Welcome welcome = Robolectric.buildActivity(ACT_Welcome.class, launcher).setup().get();
        settle();
        // Advances the main looper's clock by 2 seconds so the splash's delayed move to the login
        // choice runs.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2000));
        // next checks that what the splash started is ACT_LoginChoice and builds it.
        return next(welcome, ACT_LoginChoice.class);
    }

    /** Phone login with a number that has no account: the server answers 46 and the dialog shows. */
    private ActivityController<ACT_Login> unregisteredPhoneDialog() throws Exception {
        ActivityController<ACT_LoginChoice> choice = loginChoice();
        tap(choice.get(), R.id.loginchoice_phone_layout);
        ActivityController<ACT_Login> login = next(choice.get(), ACT_Login.class);
        type(login.get(), R.id.login_phone_et, NEW_PHONE);
        sendCode(login.get(), R.id.login_getcode_tv);
        type(login.get(), R.id.login_code_et, server.smsCode(NEW_PHONE));
        tap(login.get(), R.id.login_submit_tv);
        settle();
        // An unregistered number saves no login; instead the dialog offering to link WeChat or
        // register directly is showing.
        assertNull(YJPreference.getInstance().getLoginResult());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        return login;
    }

    /** WeChat sign-in as a user the server has never seen, then the phone and its SMS code. */
    private ACT_WXBindingPhone newWeChatUserBindsPhone(String phone) throws Exception {
        ActivityController<ACT_LoginChoice> choice = loginChoice();
        // No nextAuthCode is set here, and the assertion below shows this sign-in ends without a
        // saved login.
        tap(choice.get(), R.id.loginchoice_wx_layout);
        WXEntryActivity wx = next(choice.get(), WXEntryActivity.class).get();
        assertNull(YJPreference.getInstance().getLoginResult());
        // The WeChat entry screen, not the choice screen, starts the phone binding screen.
        ACT_WXBindingPhone binding = next(wx, ACT_WXBindingPhone.class).get();
        type(binding, R.id.wxbinding_phone_et, phone);
        sendCode(binding, R.id.wxbinding_getcode_tv);
        type(binding, R.id.wxbinding_code_et, server.smsCode(phone));
        // Submits phone and code; what opens next depends on whether the phone has an account.
        tap(binding, R.id.wxbinding_next_tv);
        settle();
        return binding;
    }

    /** The register screen the given one opened: a shop id, then the shop's page and its submit. */
    private ACT_Shopkeeper registerWithShop(Activity from, String shopId) {
        // from is ACT_Login or ACT_WXBindingPhone; either must have started ACT_Register.
        ACT_Register register = next(from, ACT_Register.class).get();
        // The shop id goes in as text, e.g. "2001", which the saved consumer later shows as
        // inviteCodeShopId 2001.
        type(register, R.id.register_shopid_et, shopId);
        tap(register, R.id.register_submit_tv);
        settle();
        ACT_Shopkeeper shopkeeper = next(register, ACT_Shopkeeper.class).get();
        submitShop(shopkeeper);
        // By the time the shop page is submitted, the register screen must be finishing.
        assertTrue(register.isFinishing());
        return shopkeeper;
    }

    // ---------------------------------------------------------------- helpers

    private static WebView findWebView(android.view.View v) {
        // Depth-first search: a WebView is returned as it is; otherwise each child of a ViewGroup
        // is searched in order and the first hit wins; null when there is none.
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                WebView w = findWebView(g.getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    /** The phone's SMS inbox holding one message from the code sender. */
    public static class Inbox extends ContentProvider {
        /**
         * Returning true reports the provider as loaded.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query gets one row in a single "body" column, whatever the URI, projection,
            // selection or order.
            MatrixCursor cursor = new MatrixCursor(new String[]{"body"});
            // The body whose last six digits, 246810, the login screen is expected to copy into
            // its code field.
            cursor.addRow(new Object[]{"【云集】验证码：246810"});
            return cursor;
        }

        /**
         * The remaining operations give no type and insert, delete or update nothing.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}

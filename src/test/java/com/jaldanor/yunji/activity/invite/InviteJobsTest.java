/*
 * Walks a logged-in user's invite and WeChat-binding flows through their screens, from the main
 * screen's closed-shop dialog and from Mine's entries. Each flow starts at mainScreen, which saves
 * a login for a phone number and builds the main screen; dialogs are driven through ShadowDialog,
 * and each next screen is built from the intent the previous one started. ACT_Invite shows
 * different steps depending on how it was opened, so visible layout blocks are checked before
 * acting. A shop change is confirmed by the toast, the stored preference and a fresh login that
 * reads the shop back from the server.
 */
package com.jaldanor.yunji.activity.invite;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.jaldanor.yunji.R;
import com.jaldanor.yunji.activity.login.LoginJobsBase;
import com.jaldanor.yunji.activity.main.ACT_Main;
import com.jaldanor.yunji.common.YJPreference;
import com.jaldanor.yunji.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The invite (shop) code and the WeChat binding of a logged-in user, from the main
 * screen's and Mine's entries, against the stand-in server.
 */
public class InviteJobsTest extends LoginJobsBase {

    @Test
    public void minesInviteEntryChecksTheSmsCodeThenChangesTheShop() throws Exception {
        ACT_Invite invite = inviteFromMine("13800000001"); // shop 2001, may change it
        assertEquals(View.VISIBLE, invite.findViewById(R.id.ll_code).getVisibility());
        // The code typed next is the one the server issued for this number.
        sendCode(invite, R.id.login_getcode_tv);
        type(invite, R.id.login_code_et, server.smsCode("13800000001"));
        tap(invite, R.id.login_submit_tv);
        settle();
        // A correct SMS code reveals the shop-code block.
        assertEquals(View.VISIBLE, invite.findViewById(R.id.ll_yqm).getVisibility());
        tap(invite, R.id.login_submit_tv); // nothing typed yet
        assertEquals(invite.getString(R.string.register_shopid_hint), ShadowToast.getTextOfLatestToast());

        ACT_Shopkeeper shopkeeper = shopCode(invite, "2003");
        assertEquals("邀请店铺修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(shopkeeper.isFinishing());
        assertEquals(2003, YJPreference.getInstance().getShopId());
        assertEquals(2003, YJPreference.getInstance().getLoginResult().getShopInfo().getShopId());
        assertEquals(2003, saveLogin(shopkeeper, "13800000001").getShopInfo().getShopId()); // the server's too
    }

    @Test
    public void afterAWrongSmsCodeGetCodeAgainAsksForTheSameNumber() throws Exception {
        ACT_Invite invite = inviteFromMine("13800000001");
        sendCode(invite, R.id.login_getcode_tv);
        String code = server.smsCode("13800000001");
        // Picks a code that is sure to differ from the issued one.
        type(invite, R.id.login_code_et, code.equals("000000") ? "111111" : "000000");
        tap(invite, R.id.login_submit_tv);
        settle();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(60)); // the countdown ends
        tap(invite, R.id.login_getcode_tv);
        // The second request opens a confirm dialog quoting the same number, formatted as +86 138
        // 0000 0001.
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.message);
        assertEquals(invite.getString(R.string.send_code_msg, "+86 138 0000 0001"), message.getText().toString());
    }

    @Test
    public void theClosedShopDialogOnTheMainScreenTakesANewShopCode() throws Exception {
        ACT_Main main = mainScreen("13800000002"); // shop 2002 is closed: the home tab says so
        ShadowDialog.getLatestDialog().findViewById(R.id.shop_close_newcode_tv).performClick();
        ACT_Invite invite = next(main, ACT_Invite.class).get(); // type 1: straight to the shop code
        // Opened from this dialog, the invite screen has no SMS step.
        assertEquals(View.GONE, invite.findViewById(R.id.ll_code).getVisibility());

        ACT_Shopkeeper shopkeeper = shopCode(invite, "2001");
        assertTrue(shopkeeper.isFinishing());
        assertEquals(2001, YJPreference.getInstance().getShopId());
        assertEquals(2001, saveLogin(shopkeeper, "13800000002").getShopInfo().getShopId()); // the server's too
    }

    @Test
    public void withNoOpenShopToRecommendChangingTheClosedShopAsksForACode() throws Exception {
        // With both other shops closed, there is none to recommend.
        server.closeShop(2001);
        server.closeShop(2003);
        ACT_Main main = mainScreen("13800000002");
        ShadowDialog.getLatestDialog().findViewById(R.id.shop_close_changeshop_tv).performClick();
        settle(); // getRecommendShop.json: 10678, nothing to recommend
        ACT_Invite invite = next(main, ACT_Invite.class).get(); // type 2: the shop code, with the hint
        assertEquals(View.GONE, invite.findViewById(R.id.ll_code).getVisibility());
        assertEquals(View.VISIBLE, invite.findViewById(R.id.ll_no).getVisibility());
    }

    @Test
    public void minesNicknameBindsWeChatAfterAnSmsCheck() throws Exception {
        ACT_Main main = mainScreen("13800000002"); // no WeChat yet
        tap(main, R.id.main_tab_mine);
        settle();
        // With no WeChat bound, tapping the nickname starts WeChat sign-in directly.
        tap(main, R.id.mine_login_nickname_tv);
        ACT_Invite invite = weChatThenSms(main, "13800000002"); // type 5
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertTrue(invite.isFinishing());
    }

    @Test
    public void minesNicknameChangesTheBoundWeChatAfterAnSmsCheck() throws Exception {
        ACT_Main main = mainScreen("13800000001"); // WeChat bound
        tap(main, R.id.main_tab_mine);
        settle();
        tap(main, R.id.mine_login_nickname_tv);
        // With WeChat bound, a dialog asks first, and its negative button is the change option.
        ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick(); // 更换
        ACT_Invite invite = weChatThenSms(main, "13800000001"); // type 6
        assertEquals("换绑成功", ShadowToast.getTextOfLatestToast());
        assertTrue(invite.isFinishing());
    }

    // ---------------------------------------------------------------- the steps

    private ACT_Main mainScreen(String phone) throws Exception {
        // The login is saved from a plain activity before ACT_Main is built, so the main screen
        // starts logged in.
        saveLogin(Robolectric.buildActivity(Activity.class).setup().get(), phone);
        ACT_Main main = Robolectric.buildActivity(ACT_Main.class).setup().get();
        settle();
        return main;
    }

    /** Mine's invite entry, confirmed in its dialog: the invite screen (type 0, the SMS step first). */
    private ACT_Invite inviteFromMine(String phone) throws Exception {
        ACT_Main main = mainScreen(phone);
        tap(main, R.id.main_tab_mine);
        settle();
        tap(main, R.id.mine_layout_code);
        settle();
        // The invite dialog is confirmed through its negative text view.
        ShadowDialog.getLatestDialog().findViewById(R.id.invite_dialog_negative_tv).performClick();
        return next(main, ACT_Invite.class).get();
    }

    /** The shop code step: the code, the submit shown under it, the shop's page, its submit (changeShopCode.json). */
    private ACT_Shopkeeper shopCode(ACT_Invite invite, String shopId) {
        // Typing a shop id reveals the submit button, which is checked before the tap.
        type(invite, R.id.register_shopid_et, shopId);
        assertTrue(invite.findViewById(R.id.login_submit_tv).isShown());
        tap(invite, R.id.login_submit_tv);
        settle();
        // Submitting the code closes the invite screen and opens the shop's page, where submitShop
        // confirms the change.
        assertTrue(invite.isFinishing());
        ACT_Shopkeeper shopkeeper = next(invite, ACT_Shopkeeper.class).get();
        submitShop(shopkeeper);
        return shopkeeper;
    }

    /** WeChat answers the sign-in; the invite screen's SMS step then binds the code. */
    private ACT_Invite weChatThenSms(Activity from, String phone) {
        // WXEntryActivity finishes at once after handing over to the invite screen.
        WXEntryActivity wx = next(from, WXEntryActivity.class).get();
        assertTrue(wx.isFinishing());
        ACT_Invite invite = next(wx, ACT_Invite.class).get();
        sendCode(invite, R.id.login_getcode_tv);
        // The SMS code belongs to the same phone whose login was saved.
        type(invite, R.id.login_code_et, server.smsCode(phone));
        tap(invite, R.id.login_submit_tv);
        settle();
        return invite;
    }
}

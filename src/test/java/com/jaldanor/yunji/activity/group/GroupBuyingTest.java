package com.jaldanor.yunji.activity.group;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaldanor.yunji.AppTestBase;
import com.jaldanor.yunji.R;
import com.jaldanor.yunji.activity.webview.ACT_CommonWebView;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Group buying from the web pages: the spellGroupList/open link and the share button of a joined
 * group's page open ACT_InitiateSpell, which shows the group the server answers and shares it.
 */
public class GroupBuyingTest extends AppTestBase {

    @Before
    public void login() throws Exception {
        saveLogin(Robolectric.buildActivity(Activity.class).setup().get(), "13800000001");
    }

    @Test
    public void theOpenLinkStartsAGroupAndSharesThatNewGroup() {
        ACT_CommonWebView page = page(new Intent().putExtra("url", "http://p.shop.example/yunjigroup/grouplist.xhtml?shopId=2001"));
        WebView web = webOf(page);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "yunji://spellGroupList/open?groupId=3001");
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(1, next.getIntExtra("type", 0));
        assertEquals(3001, next.getIntExtra("id", 0));

        ACT_InitiateSpell spell = open(next);
        assertEquals("发起拼团", text(spell, R.id.base_title_tv));
        assertEquals("每日坚果 三人团", text(spell, R.id.initiatespell_title_tv));
        assertEquals("三人成团，每人立省30元", text(spell, R.id.initiatespell_desc_tv));
        assertEquals("已参团 0 人，3 人成团", text(spell, R.id.initiatespell_count_tv));
        assertEquals("等待拼单", text(spell, R.id.initiatespell_status_tv));
        assertTrue(shareTo(spell).contains("groupItemDetail.xhtml?groupItemId=4003&")); // the seed has 4001 and 4002

        ACT_InitiateSpell started = open(new Intent(RuntimeEnvironment.getApplication(), ACT_InitiateSpell.class)
                .putExtra("type", 2).putExtra("title", "邀请好友参团").putExtra("id", 4003));
        assertEquals("每日坚果 三人团", text(started, R.id.initiatespell_title_tv));
        assertEquals("等待拼单", text(started, R.id.initiatespell_status_tv));
    }

    @Test
    public void theShareButtonOfAJoinedGroupsPageSharesThatGroup() {
        ACT_CommonWebView page = page(new Intent().putExtra("url", "http://p.shop.example/yunjigroup/groupItemDetail.xhtml?groupItemId=4001&shopId=2001")
                .putExtra("share", "show").putExtra("groupItemId", "4001"));
        page.findViewById(R.id.base_title_right_layout).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(2, next.getIntExtra("type", 0));
        assertEquals(4001, next.getIntExtra("id", 0));

        ACT_InitiateSpell spell = open(next);
        assertEquals("邀请好友参团", text(spell, R.id.base_title_tv));
        assertEquals("已参团 1 人，3 人成团", text(spell, R.id.initiatespell_count_tv));
        assertEquals("拼单正常中", text(spell, R.id.initiatespell_status_tv));
        assertTrue(shareTo(spell).contains("groupItemDetail.xhtml?groupItemId=4001"));
    }

    @Test
    public void anUnknownGroupShowsTheServersMessageAndOffersNoShare() {
        ACT_InitiateSpell spell = open(new Intent(RuntimeEnvironment.getApplication(), ACT_InitiateSpell.class)
                .putExtra("type", 1).putExtra("title", "发起拼团").putExtra("id", 3999));
        assertEquals("拼团不存在", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(spell.findViewById(R.id.initiatespell_share_btn).isShown());
    }

    private static ACT_CommonWebView page(Intent intent) {
        ACT_CommonWebView page = Robolectric.buildActivity(ACT_CommonWebView.class, intent).setup().get();
        settle();
        return page;
    }

    private static ACT_InitiateSpell open(Intent intent) {
        assertEquals(ACT_InitiateSpell.class.getName(), intent.getComponent().getClassName());
        ACT_InitiateSpell spell = Robolectric.buildActivity(ACT_InitiateSpell.class, intent).setup().get();
        settle();
        return spell;
    }

    /** Presses the share button, then "WeChat friends" in the share window: the page WeChat gets. */
    private static String shareTo(ACT_InitiateSpell spell) {
        spell.findViewById(R.id.initiatespell_share_btn).performClick();
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(window.isShowing());
        window.getContentView().findViewById(R.id.popuwindow_btn_sent_chat).performClick();
        waitFor("the share", () -> WXAPIFactory.lastRequest instanceof SendMessageToWX.Req);
        settle();
        return ((SendMessageToWX.Req) WXAPIFactory.lastRequest).message.mediaObject.webpageUrl;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}

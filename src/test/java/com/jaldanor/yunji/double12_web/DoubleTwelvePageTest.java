package com.jaldanor.yunji.double12_web;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.jaldanor.yunji.AppTestBase;
import com.jaldanor.yunji.R;
import com.jaldanor.yunji.activity.main.ACT_Main;
import com.jaldanor.yunji.activity.webview.ACT_CommonWebView;
import com.jaldanor.yunji.common.URIConstants;
import com.jaldanor.yunji.common.YJPreference;
import com.jaldanor.yunji.entity.ShareBo;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The double-12 page: opened by the special page's banner or a web page's
 * yunji://doubleTwelve link, it reports each resume, and its subject, share message and share
 * channel links with ReportDouble12Bo.
 */
public class DoubleTwelvePageTest extends AppTestBase {

    /**
     * Both entry routes must open this URL: appCont and shopId appended directly to double12Url,
     * with no separator added here.
     */
    private static final String MAIN = YJDoubleTwoUtil.double12Url + "appCont=2&shopId=2001";

    /**
     * Set only by openFromAWebPage, so any test that uses it must call that first.
     */
    private ACT_DoubleTwoWebview double12;

    @Test
    public void theSpecialPagesBannerOpensThePageFromTheAppsStartAndItsResumeIsReported() throws Exception {
        // Set before the app starts so that the main screen shows the banner checked below; 1212
        // is the same number later reported as business_id.
        server.setDoubleTwelve(1212);
        saveLogin(Robolectric.buildActivity(Activity.class).setup().get(), "13800000001");
        ACT_Main main = (ACT_Main) launchApp().get();
        View banner = main.findViewById(R.id.eleven_img);
        assertEquals(View.VISIBLE, banner.getVisibility());
        banner.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ACT_DoubleTwoWebview.class.getName(), next.getComponent().getClassName());
        assertEquals(MAIN, next.getStringExtra(ACT_DoubleTwoWebview.WEB_URL));
        Robolectric.buildActivity(ACT_DoubleTwoWebview.class, next).setup();
        settle();
        // Opened from the banner, the resume report names LAST_PAGE_MAIN as its last page, whereas
        // the web-page route reports 20019.
        assertEquals(YJDoubleTwoUtil.LAST_PAGE_MAIN, str(report("21212.0.1"), "last_page_id"));
    }

    private void openFromAWebPage() throws Exception {
        saveLogin(Robolectric.buildActivity(Activity.class).setup().get(), "13800000001");
        ACT_CommonWebView page = Robolectric.buildActivity(ACT_CommonWebView.class,
                new Intent().putExtra("url", URIConstants.BUYERS + "index.xhtml?shopId=2001&appCont=2")).setup().get();
        settle();
        Intent next = follow(page, "yunji://doubleTwelve");
        assertEquals(ACT_DoubleTwoWebview.class.getName(), next.getComponent().getClassName());
        assertEquals(MAIN, next.getStringExtra(ACT_DoubleTwoWebview.WEB_URL));
        // Only create runs first, so the checks see what onCreate applied before start and resume
        // send the resume report.
        ActivityController<ACT_DoubleTwoWebview> controller = Robolectric.buildActivity(ACT_DoubleTwoWebview.class, next).create();
        double12 = controller.get();
        assertEquals(MAIN, shadowOf(webOf(double12)).getLastLoadedUrl());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webOf(double12).getSettings().getMixedContentMode());
        controller.start().postCreate(null).resume().visible();
        settle();
    }

    @Test
    public void thePageReportsItsResumeAndASubjectLinkOpensTheSubjectAndIsReported() throws Exception {
        openFromAWebPage();
        assertEquals(YJPreference.getInstance().getTicket(), CookieManager.getInstance().getCookie(MAIN));
        assertEquals(View.VISIBLE, double12.findViewById(R.id.public_topnav_iv_title).getVisibility());
        assertEquals(View.GONE, double12.findViewById(R.id.base_title_tv).getVisibility());
        JsonObject resume = report("21212.0.1");
        // Report 21212.0.1 splits into area 21212.0 and event type 1, which marks the resume; the
        // subject link's report below has event type 2.
        assertEquals("1", str(resume, "event_type"));
        assertEquals("20019", str(resume, "last_page_id"));
        assertEquals("21212.0", str(resume, "operation_area_id"));

        // The percent-encoded title decodes to 居家, which becomes the share title; index and imgUrl
        // are passed but not checked here.
        Intent next = follow(double12, "yunji://doubleTwelve/subject?subjectId=801&index=3&title=%E5%B1%85%E5%AE%B6"
                + "&imgUrl=http://static.buyer-mall.example/subject/801_s.jpg");
        assertEquals(ACT_CommonWebView.class.getName(), next.getComponent().getClassName());
        // The opened URL keeps shopId and appCont, while the share URL below drops appCont and
        // keeps only the shop.
        assertEquals(URIConstants.BUYERS + "subject/index/801?shopId=2001&appCont=2", next.getStringExtra("url"));
        assertEquals(1, next.getIntExtra("type", 0));
        ShareBo share = (ShareBo) next.getSerializableExtra("shareBo");
        assertEquals("居家", share.getTitle());
        assertEquals(URIConstants.BUYERS + "subject/index/801?shopId=2001", share.getUrl());

        JsonObject subject = report("21212.3.1");
        assertEquals("2", str(subject, "event_type"));
        assertEquals("21212.3", str(subject, "operation_area_id"));
        assertEquals("801", str(subject, "subject_id"));
        assertEquals("20019", str(subject, "last_page_id"));
        assertEquals("1212", str(subject, "business_id"));
        assertEquals("2", str(subject, "source_id"));
        assertEquals("21212", str(subject, "present_page_id"));
        assertEquals("1001", str(subject, "user_id"));
        assertEquals("2", str(subject, "sid"));
        assertEquals("android", str(subject, "mobile_system"));
        // After the subject link, the last page id held by YJDoubleTwoUtil is LAST_PAGE_SUBJECT.
        assertEquals(YJDoubleTwoUtil.LAST_PAGE_SUBJECT, YJDoubleTwoUtil.getLast_page_id());
    }

    @Test
    public void theShareMessageIsSharedFromTheTitleAndTheShareAndItsChannelAreReported() throws Exception {
        openFromAWebPage();
        assertNull(follow(double12, "yunji://doubleTwelve/shareMsg?title=%E5%8F%8C12&content=Sale"
                + "&imgUrl=http://static.buyer-mall.example/double12/share.png"));
        // On this page the share button is base_title_right_img, not the right layout the
        // double-11 page uses.
        assertEquals(View.VISIBLE, double12.findViewById(R.id.base_title_right_img).getVisibility());
        double12.findViewById(R.id.base_title_right_img).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // Opening the popup sends 21212.7.1 and choosing WeChat sends 21212.8.1: area 7 is the
        // share button and area 8 is the channel.
        assertEquals("21212.7", str(report("21212.7.1"), "operation_area_id"));

        popup.getContentView().findViewById(R.id.popuwindow_btn_sent_chat).performClick();
        assertEquals("21212.8", str(report("21212.8.1"), "operation_area_id"));
        waitFor("the WeChat share", () -> WXAPIFactory.lastRequest != null);
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastRequest;
        assertEquals("双12", req.message.title);
        assertEquals("Sale", req.message.description);
        // The shared link carries appCont=0 instead of the page's 2 and keeps shop 2001.
        assertTrue(req.message.mediaObject.webpageUrl.endsWith("doubleTwelvePage.xhtml?appCont=0&shopId=2001"));
    }
}

/*
 * Drives the settings screen under Robolectric against the test server and checks each job by its
 * visible result. Logging out ends the session both locally and on the server. Clearing the image
 * disk cache updates the shown size. The http/https switch is stored and rewrites the shared
 * URIConstants.BUYERS. The version check either reports the latest version or downloads an APK and
 * starts its install. The logout test reaches the settings screen the way a user would, through
 * the main screen's mine tab, and builds it from the intent that tab started.
 */
package com.jaldanor.yunji.activity.setting;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.cache.common.WriterCallbacks;
import com.facebook.cache.disk.FileCache;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.jaldanor.yunji.AppTestBase;
import com.jaldanor.yunji.R;
import com.jaldanor.yunji.activity.login.ACT_LoginChoice;
import com.jaldanor.yunji.activity.main.ACT_Main;
import com.jaldanor.yunji.activity.webview.ACT_CommonWebView;
import com.jaldanor.yunji.common.URIConstants;
import com.jaldanor.yunji.common.YJPreference;
import com.jaldanor.yunji.entity.LoginResultEntity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings: log out, clear cache, http/https, version check and download, about. */
public class SettingJobsTest extends AppTestBase {

    @Test
    public void fromMineLogOutEndsTheSessionAndOpensTheLoginChoice() throws Exception {
        // A login is saved first so ACT_Main opens signed in, and its ticket is kept so the server
        // can be asked about it after logout.
        LoginResultEntity login = saveLogin(Robolectric.buildActivity(Activity.class).setup().get(), "13800000001");
        String ticket = login.getConsumer().getTicket();
        ACT_Main main = Robolectric.buildActivity(ACT_Main.class).setup().get();
        settle();
        click(main.findViewById(R.id.main_tab_mine));
        settle();
        click(main.findViewById(R.id.mine_setting_layout));
        // The settings screen is built from the intent the mine tab's setting row started, so it
        // opens with whatever extras the app itself passes.
        ACT_Setting setting = Robolectric.buildActivity(ACT_Setting.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        settle();

        // Logging out asks first. Nothing is cleared until the dialog's positive button is
        // pressed.
        click(setting.findViewById(R.id.setting_rl_out));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        click(confirm.findViewById(R.id.positiveButton));
        settle();
        // After confirmation the screen starts the login choice and finishes itself, and the
        // stored login result is gone.
        assertEquals(ACT_LoginChoice.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        assertTrue(setting.isFinishing());
        assertNull(YJPreference.getInstance().getLoginResult());
        assertEquals(2, checkTicket(ticket)); // userLogOut.json carried the ticket: the server dropped it
    }

    @Test
    public void clearingTheCacheShowsItsSizeBeforeAndAfter() throws Exception {
        // Images seen earlier sit in Fresco's disk cache.
        FileCache disk = Fresco.getImagePipelineFactory().getMainDiskStorageCache();
        // 30 * 1024 = 30720 bytes in the disk cache, which the screen formats as 30.0KB when it
        // opens.
        disk.insert(new SimpleCacheKey("http://static.buyer-mall.example/item/5001.jpg"), WriterCallbacks.from(new byte[30 * 1024]));
        ACT_Setting setting = Robolectric.buildActivity(ACT_Setting.class).setup().get();
        TextView size = setting.findViewById(R.id.setting_tv_cache);
        assertEquals("30.0KB", size.getText().toString());

        click(setting.findViewById(R.id.setting_rl_clear));
        // Clearing runs behind a progress dialog while the cache is emptied off the main thread.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        waitFor("the disk cache to be cleared", () -> disk.getSize() <= 0); // emptied in the background; -1 until counted again
        // Two seconds of main-looper time let the posted size update and the dialog dismissal run,
        // so the emptied cache then reads 0.00B.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals("0.00B", size.getText().toString());
        assertTrue(!progress.isShowing());

        // A second tap on the already empty cache yields the clearOk toast.
        click(setting.findViewById(R.id.setting_rl_clear));
        assertEquals(setting.getString(R.string.setting_clearOk), ShadowToast.getTextOfLatestToast());

        // Cleared and closed at once: the size is not shown again on the closed screen.
        disk.insert(new SimpleCacheKey("http://static.buyer-mall.example/item/5002.jpg"), WriterCallbacks.from(new byte[1024]));
        ActivityController<ACT_Setting> closed = Robolectric.buildActivity(ACT_Setting.class).setup();
        click(closed.get().findViewById(R.id.setting_rl_clear));
        click(closed.get().findViewById(R.id.base_title_back_tv));
        // The screen is torn down before the main looper is idled, so work posted by the clear
        // arrives after destroy. The test passes as long as idling throws nothing.
        closed.pause().stop().destroy();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2000));
    }

    @Test
    public void theProtocolSwitchIsStoredAndMovesTheBuyerPagesAndAboutOpensItsPage() {
        ACT_Setting setting = Robolectric.buildActivity(ACT_Setting.class).setup().get();
        TextView current = setting.findViewById(R.id.tv_http);
        // With the default stored method the label reads btn_changehttps and buyer pages use
        // https.
        assertEquals(setting.getString(R.string.btn_changehttps), current.getText().toString());
        assertTrue(URIConstants.BUYERS.startsWith("https://"));

        // One tap stores method 1, rewrites the shared URIConstants.BUYERS to http and flips the
        // label.
        click(setting.findViewById(R.id.setting_rl_http));
        assertEquals(1, YJPreference.getInstance().getNetworkMethod());
        assertTrue(URIConstants.BUYERS.startsWith("http://"));
        assertEquals(setting.getString(R.string.btn_changehttp), current.getText().toString());
        // A fresh screen reads the stored method, so it also shows the http label.
        ACT_Setting reopened = Robolectric.buildActivity(ACT_Setting.class).setup().get();
        assertEquals(setting.getString(R.string.btn_changehttp), ((TextView) reopened.findViewById(R.id.tv_http)).getText().toString());

        // A second tap stores 0 and puts BUYERS back on https, leaving the shared static as this
        // test found it.
        click(setting.findViewById(R.id.setting_rl_http));
        assertEquals(0, YJPreference.getInstance().getNetworkMethod());
        assertTrue(URIConstants.BUYERS.startsWith("https://"));

        // About opens the common web view with URIConstants.ABOUT as its url extra.
        click(setting.findViewById(R.id.setting_rl_about));
        Intent about = shadowOf(setting).getNextStartedActivity();
        assertEquals(ACT_CommonWebView.class.getName(), about.getComponent().getClassName());
        assertEquals(URIConstants.ABOUT, about.getStringExtra("url"));
    }

    @Test
    public void theVersionCheckOffersANewerVersionAndDownloadsItsApk() throws Exception {
        // Mounted external storage and the write permission are both set up, because the APK is
        // saved under external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ACT_Setting setting = Robolectric.buildActivity(ACT_Setting.class).setup().get();
        shadowOf(setting.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // The server's version is the app's own (1): the notice that this is the latest.
        click(setting.findViewById(R.id.setting_rl_current));
        settle();
        Dialog latest = ShadowDialog.getLatestDialog();
        assertTrue(latest.isShowing());
        assertEquals(setting.getString(R.string.upgrade_notice),
                ((TextView) latest.findViewById(R.id.custom_prompt_content_tv)).getText().toString());
        latest.dismiss();

        // Raising the server's version above the app's own makes the same tap show the update
        // dialog instead of the notice.
        server.setVersion(5, 0);
        click(setting.findViewById(R.id.setting_rl_current));
        settle();
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        assertEquals("大小：12.6M", ((TextView) update.findViewById(R.id.update_version_size)).getText().toString());
        // The dialog adds one row per release note to this layout, and the server sends two notes.
        LinearLayout notes = update.findViewById(R.id.update_version_content_layout);
        assertEquals(2, notes.getChildCount());
        assertEquals("首页加载更快", ((TextView) notes.getChildAt(0)).getText().toString());

        click(update.findViewById(R.id.update_version_confirm_tv));
        // The download runs in the background, so waitFor polls until the install activity has
        // been started.
        waitFor("the APK's install", () -> shadowOf(setting).peekNextStartedActivity() != null);
        Intent install = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        // The APK lands in download/ under external storage, named app4buyer_1.0.apk, and must not
        // be empty.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "download/app4buyer_1.0.apk"), apk);
        assertTrue(apk.length() > 0);
    }

    /** Asks the server whether a ticket is still valid: 0 yes, 2 no. */
    private static int checkTicket(String ticket) throws Exception {
        // Posts straight to the server with HttpURLConnection, outside the app's own HTTP code, so
        // the answer reflects only the server's state.
        HttpURLConnection http = (HttpURLConnection) new URL(URIConstants.BASEURL + "checkTicket.json").openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = http.getOutputStream()) {
            // %7C is the URL-encoded '|', so the form field carries ticket|<ticket>.
            out.write(("ticket=ticket%7C" + ticket).getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = http.getInputStream()) {
            // The reply's errorCode field is the result. A reply without that field makes
            // JSONObject.getInt throw, which fails the test.
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getInt("errorCode");
        }
    }
}

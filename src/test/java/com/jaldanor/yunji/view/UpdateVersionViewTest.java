/*
 * Takes a forced update through a failed download and a retry. The fake server offers a version
 * through setVersion(2, 1), and the update dialog's confirm button is clicked while HTTP requests
 * go to proxy port 1. After the failure toast, the same dialog must still be showing with its
 * button on the update label. A second click must then start an ACTION_VIEW activity.
 */
package com.jaldanor.yunji.view;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.jaldanor.yunji.AppTestBase;
import com.jaldanor.yunji.R;
import com.jaldanor.yunji.activity.main.ACT_Main;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The forced update that the main screen's version check offers.
 */
public class UpdateVersionViewTest extends AppTestBase {

    @Test
    public void aForcedUpdateWhoseDownloadFailsCanBeDownloadedAgain() throws Exception {
        // External storage reads as mounted, and the write permission is granted below, so the
        // download can write the APK.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        saveLogin(Robolectric.buildActivity(Activity.class).setup().get(), "13800000001");
        server.setVersion(2, 1);
        ACT_Main main = (ACT_Main) launchApp().get();
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Draining the started activities clears those from launch, so the last assertion sees
        // only the install.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // only the install started below counts
        }
        Dialog update = ShadowDialog.getLatestDialog();
        TextView confirm = update.findViewById(R.id.update_version_confirm_tv);

        // The network is down while the APK downloads: the app's requests reach no server.
        String port = System.getProperty("http.proxyPort");
        // With the proxy port set to 1 the requests reach no server; finally restores the old port
        // so the retry can succeed.
        System.setProperty("http.proxyPort", "1");
        try {
            click(confirm);
            String failure = main.getString(R.string.network_failure);
            waitFor("the download's failure", () -> failure.equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        // A failed download must leave the forced dialog open, with its button back on the update
        // label.
        assertTrue(update.isShowing());
        assertEquals(main.getString(R.string.soft_update_updatebtn), confirm.getText().toString());

        click(confirm);
        // Peeking leaves the intent queued, so the next line can take it and check its action.
        waitFor("the APK's install", () -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());
    }
}

package com.jaldanor.yunji.activity.login;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.jaldanor.yunji.AppTestBase;
import com.jaldanor.yunji.R;
import com.jaldanor.yunji.activity.invite.ACT_Shopkeeper;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** What the login and account tests share: the steps a person takes on these screens. */
public abstract class LoginJobsBase extends AppTestBase {

    @Before
    public void grantStorage() {
        // Granted before, so the login choice asks for no permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Builds the next activity the given one started, which must be of the given class. */
    protected static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started, expected " + type.getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        settle();
        return controller;
    }

    /** A tap on the view of that id, then the frames after it. */
    protected static void tap(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps "get code" and confirms the number in the dialog; the server sends a code. */
    protected static void sendCode(Activity activity, int id) {
        tap(activity, id);
        ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
        settle();
    }

    /** Waits out the shop page's countdown, then submits it. */
    protected static void submitShop(ACT_Shopkeeper shopkeeper) {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
        tap(shopkeeper, R.id.submit_tv);
        settle();
    }
}

package com.jaldanor.yunji.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldanor.yunji.ACT_Welcome;
import com.jaldanor.yunji.AppTestBase;
import com.jaldanor.yunji.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

public class I6ScratchTest extends AppTestBase {
    static void dump(View v, String ind) {
        String t = v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "";
        String id = v.getId() > 0 ? safeName(v) : "";
        System.out.println(ind + v.getClass().getSimpleName() + " " + id + " vis=" + v.getVisibility() + " " + v.getWidth() + "x" + v.getHeight() + t);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }
    static String safeName(View v) { try { return v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) { return "" + v.getId(); } }

    static long t0 = System.currentTimeMillis();
    static void t(String w) { System.out.println("T " + (System.currentTimeMillis() - t0) + " " + w); }
    @Test
    public void explore() throws Exception {
        t("start");
        saveLogin(Robolectric.buildActivity(Activity.class).setup().get(), "13800000001");
        t("login");
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), ACT_Welcome.class.getName());
        ACT_Welcome welcome = Robolectric.buildActivity(ACT_Welcome.class, launcher).setup().get();
        t("welcome");
        settle();
        t("settle1");
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2000));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        ACT_Main main = Robolectric.buildActivity(ACT_Main.class, next).setup().get();
        t("main");
        settle();
        t("settle2");
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        settle();
        t("settle3");
        main.findViewById(R.id.main_tab_found).performClick();
        settle();
        t("found");
    }
}

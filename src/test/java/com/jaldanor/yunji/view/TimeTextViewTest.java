/*
 * Launches the app from a saved login and finds a countdown TextView on the first page of the home
 * tab's inner pager. It then advances the main looper's simulated clock and checks the minutes the
 * text counts. countdown() picks an item by the ending of its text: "后开始" for one that has not
 * started, "后结束" for one that is running. minutes() turns the day, hour and minute text into total
 * minutes. Each test allows one minute of tolerance.
 */
package com.jaldanor.yunji.view;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldanor.yunji.AppTestBase;
import com.jaldanor.yunji.R;
import com.jaldanor.yunji.activity.main.ACT_Main;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The countdowns of the timed items on the home tab's special page.
 */
public class TimeTextViewTest extends AppTestBase {

    /** The countdown of the special page's first timed item whose text ends so. */
    private static TextView countdown(String ending) throws Exception {
        // A login has to be saved before launch, and a bare Activity supplies the Context to save
        // it with.
        saveLogin(Robolectric.buildActivity(Activity.class).setup().get(), "13800000001");
        ACT_Main main = (ACT_Main) launchApp().get();
        ViewPager tabs = main.findViewById(R.id.main_viewpager);
        // Tab 0 of the main pager is the home tab, and its fragment's view is read straight from
        // the adapter, so launchApp() must already have created that fragment's view.
        View home = ((FragmentPagerAdapter) tabs.getAdapter()).getItem(0).getView();
        ViewPager pages = home.findViewById(R.id.home_viewpager);
        // items_layout holds one child per timed item, and each child has its own
        // special_items_time view.
        ViewGroup timed = ((FragmentPagerAdapter) pages.getAdapter()).getItem(0).getView().findViewById(R.id.items_layout);
        for (int i = 0; i < timed.getChildCount(); i++) {
            TextView time = timed.getChildAt(i).findViewById(R.id.special_items_time);
            if (time.getText().toString().endsWith(ending)) {
                return time;
            }
        }
        // fail() throws, so the return after it only satisfies the compiler.
        fail("no countdown ending " + ending);
        return null;
    }

    /** The minutes that a text such as "1天02时03分钟后结束" counts. */
    private static long minutes(TextView time) {
        Matcher m = Pattern.compile("(\\d+)天(\\d+)时(\\d+)分钟").matcher(time.getText());
        assertTrue(time.getText().toString(), m.find());
        // A day counts 1440 minutes and an hour 60, so "1天02时03分钟" gives 1*1440 + 2*60 + 3 = 1563.
        return Long.parseLong(m.group(1)) * 1440 + Long.parseLong(m.group(2)) * 60 + Long.parseLong(m.group(3));
    }

    @Test
    public void anItemThatStartsCountsDownToItsEndFromItsStart() throws Exception {
        // 5008 starts in 60 minutes and ends 24 hours later
        TextView time = countdown("后开始");
        // 61 minutes passes the start, which was 60 minutes out, so the text must count to the
        // end: 1440 minus the 1 minute already past the start gives 1439.
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(61));
        assertTrue(time.getText().toString(), time.getText().toString().endsWith("后结束"));
        assertTrue(time.getText().toString(), Math.abs(1439 - minutes(time)) <= 1);
    }

    @Test
    public void unlockingRightAfterTheScreenWentOffKeepsOneSecondASecond() throws Exception {
        TextView time = countdown("后结束");
        // Half a second in, the screen-off and user-present broadcasts arrive back to back, and
        // each idle() delivers one before the next is sent.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(getMainLooper()).idle();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(getMainLooper()).idle();
        long before = minutes(time);
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(5));
        // After 5 simulated minutes the count must drop by 5, give or take 1; a drop far from 5
        // means the countdown no longer moves one second per second.
        assertTrue(before + " then " + time.getText(), Math.abs(5 - (before - minutes(time))) <= 1);
    }
}

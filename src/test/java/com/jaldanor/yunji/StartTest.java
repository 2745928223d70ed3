package com.jaldanor.yunji;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.jaldanor.yunji.activity.login.ACT_LoginChoice;
import com.jaldanor.yunji.activity.main.ACT_Main;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The start: plays the host's part as a phone's launcher does. It launches ACT_Welcome, lets the
 * splash run, prints the screen it reached and saves a screenshot of it under target/.
 * Run it alone with {@code mvn -B test -Dtest=StartTest}.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTestBase {

    @Test
    public void withNoSavedLoginTheSplashOpensTheLoginChoice() throws Exception {
        Activity reached = start("no-login");
        assertEquals(ACT_LoginChoice.class, reached.getClass());
    }

    @Test
    public void withAConfirmedLoginTheSplashOpensTheMainScreenWithFiveTabs() throws Exception {
        saveLogin(Robolectric.buildActivity(Activity.class).setup().get(), "13800000001");
        Activity reached = start("login");
        assertEquals(ACT_Main.class, reached.getClass());
        for (int tab : new int[]{R.id.main_tab_home, R.id.main_tab_shopkeeper, R.id.main_tab_found,
                R.id.main_tab_cart, R.id.main_tab_mine}) {
            assertTrue(reached.findViewById(tab).isShown());
        }
    }

    private Activity start(String name) throws Exception {
        Activity reached = launchApp().get();
        File shot = new File("target/start-" + name + ".png");
        screenshot(reached, shot);
        System.out.println("[start] reached " + reached.getClass().getSimpleName() + ", screenshot " + shot);
        return reached;
    }

    private static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

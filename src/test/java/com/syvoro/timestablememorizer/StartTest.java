/*
 * Starts the app as a launcher would: the package manager gives the launch intent, and its
 * component class is loaded by name and built as an activity. One test expects the table menu to
 * be started at 2000 ms and not yet at 1900 ms. The other expects Back during the splash to start
 * nothing, even after 3 s.
 */
package com.syvoro.timestablememorizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The README's start command: the launcher from the manifest, then the screen it leads to. */
public class StartTest extends AppTest {

    private static Activity launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass fails at once if the launcher class is not an Activity.
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    @Test
    public void splashOpensTheTableMenuAfterTwoSeconds() throws Exception {
        Activity splash = launch();
        idle(1900);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        idle(100);
        table_main menu = next(splash, table_main.class);
        System.out.println("Shown after the splash: " + menu.getClass().getSimpleName()
                + ", titled \"" + menu.getTitle() + "\"");
        assertEquals("Times Table Memorizer", menu.getTitle());
    }

    @Test
    public void backDuringTheSplashStartsNothing() throws Exception {
        Activity splash = launch();
        splash.onBackPressed();
        idle(3000);
        assertNull(shadowOf(splash).peekNextStartedActivity());
    }
}

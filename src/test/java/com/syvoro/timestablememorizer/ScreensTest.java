/*
 * Checks the settings, help, about and other-apps screens, each reached by clicking an options
 * item on a new table menu and running the screen from the intent that menu started. The settings
 * tests write and read the "TimesSettings" preferences directly. They check what the screen shows
 * from storage and what it writes back, alongside mainmenu's static getters.
 */
package com.syvoro.timestablememorizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Switch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Settings, Help, About and Other apps, each opened from the options menu of the table menu. */
public class ScreensTest extends AppTest {

    /**
     * clickMenuItem runs the menu's item handler; next then checks that the started intent names
     * screen and builds the screen from that intent.
     */
    private static <T extends Activity> T fromMenu(int item, Class<T> screen) {
        table_main menu = tableMenu();
        shadowOf(menu).clickMenuItem(item);
        return next(menu, screen);
    }

    private static SharedPreferences stored() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("TimesSettings", Context.MODE_PRIVATE);
    }

    @Test
    public void settingsRemoveStarsDownToZeroAndStoreTheSwitches() {
        // commit writes at once, so the value is stored before the screen reads it.
        stored().edit().putInt("earnedStars", 3).commit();
        settings screen = fromMenu(R.id.action_settings, settings.class);
        assertEquals("3", text(screen, R.id.stars));
        // One click removes one star: 3 becomes 2 on screen and in storage.
        click(screen, R.id.clrstrs);
        assertEquals("2", text(screen, R.id.stars));
        assertEquals(2, stored().getInt("earnedStars", -1));
        // Three more clicks from 2 go to 1, 0, 0: the last one shows that the count stops at zero.
        for (int i = 0; i < 3; i++) {
            click(screen, R.id.clrstrs);
        }
        assertEquals("0", text(screen, R.id.stars));
        assertEquals(0, (int) mainmenu.getEarnedStars());

        // The arrays pair by index, so the looping switch is stored under "switchTimeout". With
        // true as the read default, each assert passes only if false was actually written.
        int[] switches = {R.id.autoplay, R.id.looping, R.id.sounds, R.id.music};
        String[] keys = {"switchAutoplay", "switchTimeout", "switchSounds", "switchMusic"};
        for (int i = 0; i < switches.length; i++) {
            click(screen, switches[i]);
            assertFalse(stored().getBoolean(keys[i], true));
        }
        assertFalse(mainmenu.getAutoplayEnabled());
        assertFalse(mainmenu.getLoopingEnabled());
        assertFalse(mainmenu.getSoundsEnabled());
        assertFalse(mainmenu.getMusicEnabled());

        click(screen, R.id.done);
        started(screen, table_main.class);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void settingsOpenedFirstInANewProcessShowWhatIsStored() {
        stored().edit().putInt("earnedStars", 2).putBoolean("switchMusic", false).commit();
        mainmenu.prefs = null; // no screen of this process has loaded the settings yet
        // Built directly, with no table menu created first, so the screen itself must load the
        // stored values.
        settings screen = Robolectric.buildActivity(settings.class).setup().get();
        assertEquals("2", text(screen, R.id.stars));
        // Music was stored off and shows unchecked; sounds has no stored key and shows checked.
        assertFalse(((Switch) screen.findViewById(R.id.music)).isChecked());
        assertTrue(((Switch) screen.findViewById(R.id.sounds)).isChecked());
    }

    @Test
    public void helpAndAboutGoHomeAndAboutGoesBack() {
        help helpScreen = fromMenu(R.id.action_help, help.class);
        click(helpScreen, R.id.btnHome);
        started(helpScreen, table_main.class);

        about_syvoro about = fromMenu(R.id.action_about, about_syvoro.class);
        assertEquals(about.getString(R.string.app_name), about.getTitle());
        click(about, R.id.btnHome);
        started(about, table_main.class);

        about = fromMenu(R.id.action_about, about_syvoro.class);
        click(about, R.id.btnBack);
        assertTrue(about.isFinishing());
    }

    @Test
    public void otherAppsLoadsTheListShowsTheTextOnErrorAndOpensLinksOutside() {
        other_apps screen = fromMenu(R.id.action_otherapps, other_apps.class);
        WebView web = screen.findViewById(R.id.webview);
        String list = shadowOf(web).getLastLoadedUrl();
        assertTrue(list.endsWith("/AppList.html"));

        WebViewClient client = shadowOf(web).getWebViewClient();
        // The error goes straight to the screen's client, and the screen then shows the otherapps
        // text in textView1.
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "no host", list);
        assertEquals(screen.getString(R.string.otherapps), text(screen, R.id.textView1));

        // Of these two links, the one ending in android_debug.html stays in the web view, while
        // the other is handed to an ACTION_VIEW intent.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://www.publisher.example/android_debug.html"));
        assertTrue(client.shouldOverrideUrlLoading(web, "https://www.publisher.example/app.html"));
        Intent outside = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals(Uri.parse("https://www.publisher.example/app.html"), outside.getData());
    }
}

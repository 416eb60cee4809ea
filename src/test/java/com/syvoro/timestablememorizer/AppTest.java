package com.syvoro.timestablememorizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Reaches each screen the way the app does: the table menu first, then the intents it starts. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void tellThePlayerAboutTheSounds() {
        // The host's part: every sound is a one-minute track to the player shadow.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Frames come every 16 ms, as on a phone: the screens that fit their content to the bar
        // and the ad lay out again on every frame.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
    }

    static table_main tableMenu() {
        return show(Robolectric.buildActivity(table_main.class).setup().get());
    }

    /** Lets the first frame pass: it lays the screen out and creates the options menu. */
    static <T extends Activity> T show(T screen) {
        idle(16);
        return screen;
    }

    /** The intent that from started last, checked to open screen. */
    static Intent started(Activity from, Class<? extends Activity> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Runs the screen that from started last. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        return show(Robolectric.buildActivity(screen, started(from, screen)).setup().get());
    }

    /** A player in the error state, as a phone leaves one that cannot play: start() does nothing. */
    static void breakPlayer(MediaPlayer player) {
        shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        shadowOf(player).setState(ShadowMediaPlayer.State.ERROR);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** With a layout pending, idleFor runs only what is due at its end: time passes a frame at a time. */
    static void idle(long millis) {
        for (long step; millis > 0; millis -= step) {
            step = Math.min(16, millis);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
        }
    }
}

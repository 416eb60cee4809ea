/*
 * Walks from the table menu through a bubble screen to a table page, then checks the page's text,
 * its music track and its True/False test. page keeps the ActivityController so a test can pause,
 * stop and restart the page, while table keeps only the activity. The players get the one-minute
 * duration set in AppTest. trueFalseTest turns Sounds off first, and answer reads each question's
 * numbers to pick True or False.
 */
package com.syvoro.timestablememorizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

public class TimesTableTest extends AppTest {

    /** The table page that a bubble opens: table 7 is on bubble 7 of 2-10, table 30 on bubble 10 of 21-30. */
    private static ActivityController<times_table> page(int row, int bubble) {
        table_main menu = tableMenu();
        click(menu, row);
        table_xy bubbles = next(menu, table_xy.class);
        click(bubbles, bubble);
        ActivityController<times_table> page =
                Robolectric.buildActivity(times_table.class, started(bubbles, times_table.class)).setup();
        show(page.get());
        return page;
    }

    private static times_table table(int row, int bubble) {
        return page(row, bubble).get();
    }

    @Test
    public void tableSevenShowsItsTextAndPlaysAndPausesItsTrack() {
        times_table page = table(R.id.tableRow1, R.id.bubble7);
        assertEquals("7's TimesTable", page.getTitle());
        String table = text(page, R.id.NumberTable);
        // Each line reads "7 x n = 7n", for n from 1 to 10.
        assertTrue(table.startsWith("7 x 1 = 7\n7 x 2 = 14"));
        assertTrue(table.endsWith("7 x 10 = 70"));
        // The bar's maximum is the track length in ms, 60000 here.
        assertEquals(60000, ((ProgressBar) page.findViewById(R.id.pbar)).getMax());

        // Autoplay is on until the settings say otherwise.
        assertTrue(page.musicPlayer.isPlaying());
        assertEquals(page.getString(R.string.btn_pause), text(page, R.id.btnPlayPause));
        // Each click toggles the music and swaps the button text between pause and play.
        click(page, R.id.btnPlayPause);
        assertFalse(page.musicPlayer.isPlaying());
        assertEquals(page.getString(R.string.btn_play), text(page, R.id.btnPlayPause));
        click(page, R.id.btnPlayPause);
        assertTrue(page.musicPlayer.isPlaying());
        assertEquals(page.getString(R.string.btn_pause), text(page, R.id.btnPlayPause));
    }

    @Test
    public void leavingEndsThePausedPollerAndComingBackPlaysAgain() throws InterruptedException {
        ActivityController<times_table> controller = page(R.id.tableRow1, R.id.bubble7);
        times_table page = controller.get();
        // EMULATE on both players, as in breakPlayer, so calls made in a wrong state are emulated
        // as on a device.
        for (MediaPlayer player : new MediaPlayer[] {page.musicPlayer, page.soundPlayer}) {
            shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        }
        click(page, R.id.btnPlayPause);
        // Polls for up to 2 s (40 × 50 ms) until the playback thread is waiting, which it does
        // once paused.
        for (int i = 0; i < 40 && page.playbackThread.getState() != Thread.State.WAITING; i++) {
            Thread.sleep(50);
        }
        assertEquals(Thread.State.WAITING, page.playbackThread.getState());

        // Pausing and stopping the page must end that thread within 2 s.
        controller.pause().stop();
        page.playbackThread.join(2000);
        assertFalse(page.playbackThread.isAlive());

        // Coming back starts both the music player and the sound player again.
        controller.restart().resume();
        assertTrue(page.musicPlayer.isPlaying());
        assertTrue(page.soundPlayer.isPlaying());
    }

    /** In landscape the table is taller than its scroll area. */
    @Test
    @Config(qualifiers = "+land")
    public void theTableScrollsWithTheTrackOnTheMainThread() throws InterruptedException {
        times_table page = table(R.id.tableRow1, R.id.bubble7);
        ScrollView scroll = page.findViewById(R.id.scroll);
        AtomicBoolean offMain = new AtomicBoolean();
        // compareAndSet from false latches the flag: once any scroll change runs off the main
        // looper, it stays true.
        scroll.setOnScrollChangeListener((view, x, y, oldX, oldY) ->
                offMain.compareAndSet(false, Looper.myLooper() != Looper.getMainLooper()));
        shadowOf(page.musicPlayer).setCurrentPosition(25500); // 42 percent of the track
        // Each round sleeps so the playback thread can read the new position, then runs a frame so
        // the main thread applies the scroll, for up to 40 rounds.
        for (int i = 0; i < 40 && scroll.getScrollY() == 0; i++) {
            Thread.sleep(50);
            idle(16);
        }
        assertTrue(scroll.getScrollY() > 0);
        assertFalse(offMain.get());
    }

    @Test
    public void nextGoesToTheFollowingTableAndWrapsAfterThirty() {
        times_table page = table(R.id.tableRow1, R.id.bubble7);
        click(page, R.id.btnNext);
        // Table 7 leads to 8; bubble 10 of 21–30 then opens table 30, whose Next wraps to 2.
        assertEquals(8, started(page, times_table.class).getIntExtra("rowid", -1));

        page = table(R.id.tableRow3, R.id.bubble10);
        assertEquals("30's TimesTable", page.getTitle());
        click(page, R.id.btnNext);
        assertEquals(2, started(page, times_table.class).getIntExtra("rowid", -1));
    }

    /** The True/False test of table 7, reached from its page, with the Sounds setting off. */
    private static test_truefalse trueFalseTest() {
        table_main menu = tableMenu();
        shadowOf(menu).clickMenuItem(R.id.action_settings);
        // The click turns Sounds off from its default, and the stored setting then holds for the
        // page and the test opened next.
        click(next(menu, settings.class), R.id.sounds);
        times_table page = table(R.id.tableRow1, R.id.bubble7);
        click(page, R.id.btnTest);
        test_truefalse test = next(page, test_truefalse.class);
        assertEquals("7's Table: True or False?", test.getTitle());
        return test;
    }

    /** Answers the question shown, from its numbers: right, or wrong when asked to. */
    private static void answer(test_truefalse test, boolean right) {
        // For "7 * 8 = 56 ?" the tokens are 7, *, 8, =, 56 and ?, and the claim holds when 7 × 8
        // equals 56.
        String[] question = text(test, R.id.txquestion).trim().split("\\s+");
        assertEquals("7 *", question[0] + " " + question[1]);
        assertEquals("= ?", question[3] + " " + question[5]);
        boolean holds = 7 * Integer.parseInt(question[2]) == Integer.parseInt(question[4]);
        // ans1 is True and ans2 is False, so asking for a wrong answer picks the other button.
        click(test, holds == right ? R.id.ans1 : R.id.ans2);
    }

    @Test
    public void tenRightAnswersEndWithGoodJob() {
        test_truefalse test = trueFalseTest();
        for (int i = 0; i < 10; i++) {
            answer(test, true);
        }
        // After ten right answers the test ends: it shows Good Job and 10 / 10, and both buttons
        // are disabled.
        assertTrue(text(test, R.id.txanswer).contains("Good Job!"));
        assertEquals("10 / 10", text(test, R.id.txtglscrc));
        assertFalse(test.findViewById(R.id.ans1).isEnabled());
        assertFalse(test.findViewById(R.id.ans2).isEnabled());
    }

    @Test
    public void aWrongAnswerEndsWithTheScoreAndResetStartsOver() {
        test_truefalse test = trueFalseTest();
        // One wrong answer and nine right ones still make ten questions, ending with 9 / 10.
        answer(test, false);
        for (int i = 1; i < 10; i++) {
            answer(test, true);
        }
        assertTrue(text(test, R.id.txanswer).contains("Your Last score was 9 / 10"));
        assertFalse(test.findViewById(R.id.ans1).isEnabled());

        // Reset clears the score, shows the start text and enables the buttons again, so the next
        // right answer scores 1 / 1.
        click(test, R.id.btnReset);
        assertEquals("0 / 0", text(test, R.id.txtglscrc));
        assertTrue(text(test, R.id.txanswer).startsWith("Start Test"));
        assertTrue(test.findViewById(R.id.ans2).isEnabled());
        answer(test, true);
        assertEquals("1 / 1", text(test, R.id.txtglscrc));

        click(test, R.id.btnBack);
        // Back returns to the page of table 7.
        assertEquals(7, started(test, times_table.class).getIntExtra("rowid", -1));
    }
}

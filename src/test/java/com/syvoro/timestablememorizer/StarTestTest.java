/*
 * Plays the star test opened from row 4 of the table menu, answering each question from the
 * factors on screen. answer multiplies q1 by q3 and checks that the four options are distinct and
 * include the product. It then clicks either that option or another one. Stars are read from the
 * resource star1's drawable was made from and from mainmenu's stored count. The button shows
 * "Hold" while the timer runs and "Start" while it is held.
 */
package com.syvoro.timestablememorizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ImageView;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class StarTestTest extends AppTest {
    private static final int[] OPTIONS = {R.id.ans1, R.id.ans2, R.id.ans3, R.id.ans4};

    /** The Star test from row 4 of the table menu, begun with the dialog's Start or Practice. */
    private static test_all starTest(int dialogButton) {
        table_main menu = tableMenu();
        click(menu, R.id.tableRow4);
        test_all test = next(menu, test_all.class);
        // The start dialog is already showing once setup has run, so its button is pressed before
        // the first frame passes.
        ShadowAlertDialog.getLatestAlertDialog().getButton(dialogButton).performClick();
        return show(test);
    }

    /** Answers the question shown, from its numbers: the product, or another option. */
    private static void answer(test_all test, boolean right) {
        assertEquals("* = ?", text(test, R.id.q2) + " " + text(test, R.id.q4) + " " + text(test, R.id.txquestion));
        // For q1 "7" and q3 "8" the product is "56".
        String product = String.valueOf(Integer.parseInt(text(test, R.id.q1)) * Integer.parseInt(text(test, R.id.q3)));
        Set<String> shown = new HashSet<>();
        int pick = 0;
        for (int option : OPTIONS) {
            shown.add(text(test, option));
            // When right is false, every option but the product matches, so the last of them is
            // picked.
            if (text(test, option).equals(product) == right) {
                pick = option;
            }
        }
        assertEquals(4, shown.size());
        assertTrue(shown.contains(product));
        click(test, pick);
    }

    private static void answer(test_all test, boolean right, int times) {
        for (int i = 0; i < times; i++) {
            answer(test, right);
        }
    }

    private static int firstStar(test_all test) {
        return shadowOf(((ImageView) test.findViewById(R.id.star1)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void tenRightAnswersEarnAStarThatStays() {
        test_all test = starTest(AlertDialog.BUTTON_POSITIVE);
        assertEquals(R.drawable.star_gray, firstStar(test));
        // Ten right answers turn star1 to the earned drawable and raise the count to 1, and the
        // button then reads Start.
        answer(test, true, 10);
        assertEquals(R.drawable.star_earned, firstStar(test));
        assertEquals(1, (int) mainmenu.getEarnedStars());
        assertEquals("Start", text(test, R.id.btnStart));

        // A new run shows the kept star without adding another.
        test = starTest(AlertDialog.BUTTON_POSITIVE);
        assertEquals(R.drawable.star_earned, firstStar(test));
        assertEquals(1, (int) mainmenu.getEarnedStars());
    }

    @Test
    public void tenWrongAnswersWithATimeoutLoseAStarButNoneBelowZero() {
        test_all test = starTest(AlertDialog.BUTTON_POSITIVE);
        answer(test, true, 10);
        click(test, R.id.btnStart);
        assertEquals("Hold", text(test, R.id.btnStart));
        // With no answer for 10.1 s the score becomes 0 / 1. The timed-out question counts as
        // asked, so together with nine wrong answers it makes ten, which takes the star back.
        idle(10100);
        assertEquals("Current Test Score: 0 / 1", text(test, R.id.txtglscrc));
        answer(test, false, 9);
        assertEquals(R.drawable.star_gray, firstStar(test));
        assertEquals(0, (int) mainmenu.getEarnedStars());

        // Ten more wrong answers at zero stars leave the count at 0.
        click(test, R.id.btnStart);
        answer(test, false, 10);
        assertEquals(0, (int) mainmenu.getEarnedStars());
    }

    @Test
    public void holdStopsTheTimerAndItsAnswersScoreNothing() {
        test_all test = starTest(AlertDialog.BUTTON_POSITIVE);
        click(test, R.id.btnStart);
        assertEquals("Start", text(test, R.id.btnStart));
        // While held, 11 s pass and nothing is counted. Ten right answers given while held count
        // as asked but not as right.
        idle(11000);
        assertEquals("Current Test Score: 0 / 0", text(test, R.id.txtglscrc));
        answer(test, true, 10);
        assertEquals("Current Test Score: 0 / 10", text(test, R.id.txtglscrc));
        assertEquals(0, (int) mainmenu.getEarnedStars());

        click(test, R.id.btnStart);
        assertEquals("Hold", text(test, R.id.btnStart));
        answer(test, true);
        // Once resumed, one right answer scores: 1 / 11.
        assertEquals("Current Test Score: 1 / 11", text(test, R.id.txtglscrc));

        // Practice starts held and does not time out within 11 s.
        test = starTest(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("Start", text(test, R.id.btnStart));
        idle(11000);
        assertEquals("Current Test Score: 0 / 0", text(test, R.id.txtglscrc));
    }

    @Test
    public void leavingWhileTheStartDialogShowsClosesTheScreen() {
        table_main menu = tableMenu();
        click(menu, R.id.tableRow4);
        ActivityController<test_all> test =
                Robolectric.buildActivity(test_all.class, started(menu, test_all.class)).setup();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The test passes if pausing, stopping and destroying with the dialog still up throw
        // nothing.
        test.pause().stop().destroy();
    }
}

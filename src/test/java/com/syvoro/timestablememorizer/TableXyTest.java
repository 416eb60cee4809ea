/*
 * Runs the bubble screen that a table-menu row opens, checking its labels, its bubble animation,
 * and the table, chart or range that each tap starts. Row 2 gives the 11–20 range used by most
 * tests, and row 1 gives the 2–10 range, whose first bubble stays empty. Each tap uses a new
 * screen from range, because started reads the next intent that screen started.
 */
package com.syvoro.timestablememorizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import org.junit.Test;

public class TableXyTest extends AppTest {

    /** The bubble screen that a row of the table menu opens. */
    private static table_xy range(int row) {
        table_main menu = tableMenu();
        click(menu, row);
        return next(menu, table_xy.class);
    }

    @Test
    public void elevenToTwentyShowsItsTablesAndGrowsTheBubbles() {
        table_xy screen = range(R.id.tableRow2);
        assertEquals("TimesTable 11 : 20", screen.getTitle());
        RelativeLayout bubbles = screen.findViewById(R.id.rl_bubble);
        int[] cells = {R.id.textView1, R.id.textView2, R.id.textView3, R.id.textView4, R.id.textView5,
                R.id.textView6, R.id.textView7, R.id.textView8, R.id.textView9, R.id.textView10};
        // Child i of rl_bubble and cell i carry the same label; for example, i = 2 gives "13's".
        // This assumes the first ten children are the bubbles, in order.
        for (int i = 0; i < 10; i++) {
            String label = (11 + i) + "'s";
            assertEquals(label, ((Button) bubbles.getChildAt(i)).getText().toString());
            assertEquals(label, text(screen, cells[i]));
        }
        Button last = screen.findViewById(R.id.bubble10);
        // The bubbles start smaller and reach full size within 10 s of frames.
        assertTrue(last.getScaleX() < 1);
        idle(10000);
        assertEquals(1f, last.getScaleX(), 0.01f);
        assertEquals(1f, ((Button) screen.findViewById(R.id.bubble1)).getScaleY(), 0.01f);
    }

    @Test
    public void bubblesAndCellsOpenTheirTable() {
        table_xy screen = range(R.id.tableRow2);
        // Bubble 3 of 11–20 opens table 13, and cell 10 opens table 20.
        click(screen, R.id.bubble3);
        assertEquals(13, started(screen, times_table.class).getIntExtra("rowid", -1));

        screen = range(R.id.tableRow2);
        click(screen, R.id.textView10);
        assertEquals(20, started(screen, times_table.class).getIntExtra("rowid", -1));

        // A pop that cannot play does not keep the table from opening.
        screen = range(R.id.tableRow2);
        breakPlayer(screen.popSound);
        click(screen, R.id.textView9);
        assertEquals(19, started(screen, times_table.class).getIntExtra("rowid", -1));
    }

    @Test
    public void chartCellAndChartButtonOpenTheChartAndBackGoesToTheNextRange() {
        table_xy screen = range(R.id.tableRow2);
        TableLayout cells = screen.findViewById(R.id.TableLayout_Main);
        ((TableRow) cells.getChildAt(6)).getChildAt(0).performClick();
        assertEquals(3, started(screen, fulltable.class).getIntExtra("tid", -1));

        screen = range(R.id.tableRow2);
        click(screen, R.id.btnChart);
        assertEquals(3, started(screen, fulltable.class).getIntExtra("tid", -1));

        screen = range(R.id.tableRow2);
        click(screen, R.id.btnBack);
        // Back opens the following range, rowid 4.
        assertEquals(4, started(screen, table_xy.class).getIntExtra("rowid", -1));
    }

    @Test
    public void twoToTenLeavesTheFirstBubbleBlankAndHidden() {
        table_xy screen = range(R.id.tableRow1);
        assertEquals("TimesTable 2 : 10", screen.getTitle());
        Button first = screen.findViewById(R.id.bubble1);
        assertEquals("", first.getText().toString());
        idle(10000);
        // In 2–10 the first bubble keeps scale 0, while bubble n shows the table_n text.
        assertEquals(0f, first.getScaleX(), 0f);
        assertEquals(screen.getString(R.string.table_2), text(screen, R.id.bubble2));
        assertEquals(screen.getString(R.string.table_10), text(screen, R.id.bubble10));
    }

    @Test
    public void chartShowsItsRangeAndNextCyclesTheRanges() {
        table_xy screen = range(R.id.tableRow2);
        click(screen, R.id.btnChart);
        fulltable chart = next(screen, fulltable.class);
        assertEquals("TimesTable 11 : 20 Chart", chart.getTitle());
        ImageView image = chart.findViewById(R.id.imageView1);
        // The chart image is checked by the resource its drawable was made from.
        assertEquals(R.drawable.table_11_20_img, shadowOf(image.getDrawable()).getCreatedFromResId());

        // Next goes from tid 3 to 4 (21–30), then from 4 back to 2.
        click(chart, R.id.btnNext);
        chart = next(chart, fulltable.class);
        assertEquals(4, chart.getIntent().getIntExtra("tid", -1));
        assertEquals("TimesTable 21 : 30 Chart", chart.getTitle());
        click(chart, R.id.btnNext);
        assertEquals(2, started(chart, fulltable.class).getIntExtra("tid", -1));
    }
}

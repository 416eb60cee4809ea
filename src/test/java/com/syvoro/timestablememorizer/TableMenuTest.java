/*
 * Checks which screen and extras each row and each options item of the table menu starts, without
 * running the started screens.
 */
package com.syvoro.timestablememorizer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

public class TableMenuTest extends AppTest {

    @Test
    public void rowsOpenTheRangesTheStarTestAndHelp() {
        table_main menu = tableMenu();
        int[] rows = {R.id.tableRow1, R.id.tableRow2, R.id.tableRow3};
        for (int i = 0; i < rows.length; i++) {
            click(menu, rows[i]);
            // Rows 1 to 3 give rowid 2, 3 and 4, that is i + 2 for index i.
            assertEquals(i + 2, started(menu, table_xy.class).getIntExtra("rowid", -1));
        }
        click(menu, R.id.tableRow4);
        assertEquals(0, started(menu, test_all.class).getIntExtra("range", -1));
        click(menu, R.id.tableRow5);
        started(menu, help.class);
    }

    @Test
    public void aRowOpensItsRangeWhenThePopCannotPlay() {
        table_main menu = tableMenu();
        // With the pop player in the error state, the row still opens its range.
        breakPlayer(menu.bubbleSound);
        click(menu, R.id.tableRow2);
        assertEquals(3, started(menu, table_xy.class).getIntExtra("rowid", -1));
    }

    @Test
    public void optionsMenuItemsOpenTheirScreens() {
        int[] items = {R.id.action_settings, R.id.action_help, R.id.action_otherapps,
                R.id.action_home, R.id.action_about};
        Class<?>[] screens = {settings.class, help.class, other_apps.class, table_main.class,
                about_syvoro.class};
        for (int i = 0; i < items.length; i++) {
            // A new menu for each item keeps each check to the one intent that item started.
            table_main menu = tableMenu();
            shadowOf(menu).clickMenuItem(items[i]);
            // asSubclass also fails if any of these screens does not extend mainmenu.
            started(menu, screens[i].asSubclass(mainmenu.class));
        }
    }
}

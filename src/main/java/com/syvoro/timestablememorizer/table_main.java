/*
 * Runs the table menu: each tappable row tints itself and opens another screen, passing which
 * table to use as an extra. Rows for the 2, 3 and 4 tables open table_xy with "rowid", one row
 * opens test_all with "range" 0, and one opens help. A single MediaPlayer built in onCreate plays
 * a short pop before each table or test screen starts, and onDestroy releases it.
 */
package com.syvoro.timestablememorizer;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class table_main extends mainmenu {
    /**
     * Owned by this screen from onCreate to onDestroy; playBubblePop may only run in between.
     */
    MediaPlayer bubbleSound;


    /**
     * Starts the pop and, if the player does not report playing yet, gives it a second, so the
     * click handler starts the sound before the next screen opens.
     */
    public void playBubblePop() {
        bubbleSound.start();
        if(!bubbleSound.isPlaying())
        {
            try {
                // The sleep runs on the UI thread, so the tap handler and the screen stay blocked
                // for a second before startActivity is reached.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tablemain);
        setTitle(getString(R.string.app_name));
        setupAds();

        TextView row0 = (TextView)findViewById(R.id.tableRow0);
        TextView row1 = (TextView)findViewById(R.id.tableRow1);
        TextView row2 = (TextView)findViewById(R.id.tableRow2);
        TextView row3 = (TextView)findViewById(R.id.tableRow3);
        TextView row4 = (TextView)findViewById(R.id.tableRow4);
        TextView row5 = (TextView)findViewById(R.id.tableRow5);
        TextView row6 = (TextView)findViewById(R.id.tableRow6);

        // The raw resource is found by name at run time; volume 0.07 on both channels keeps the
        // pop quiet, and looping is off so each start plays it once.
        bubbleSound = MediaPlayer.create(getApplication(), getResources().getIdentifier(
                "bubble_pop", "raw", getPackageName()));
        bubbleSound.setLooping(false);
        bubbleSound.setVolume(0.07f, 0.07f);

        //Access Help
        row5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is tinted with white_t1 as tap feedback; the help row opens help without
                // the pop sound.
                row5.setBackgroundColor(getApplication().getResources().getColor(R.color.white_t1));

                Intent intent = new Intent(getApplicationContext(), help.class);
                startActivity(intent);
            }
        });

        //Open 2's Table
        row1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                row1.setBackgroundColor(getApplication().getResources().getColor(R.color.white_t1));

                // The "rowid" extra tells table_xy which table to show: this row passes 2, and the
                // next two rows pass 3 and 4.
                Intent intent = new Intent(getApplicationContext(), table_xy.class).putExtra("rowid", 2);
                playBubblePop();
                startActivity(intent);
            }
        });


        //open 3's table
        row2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                row2.setBackgroundColor(getApplication().getResources().getColor(R.color.white_t1));

                Intent intent = new Intent(getApplicationContext(), table_xy.class).putExtra("rowid", 3);
                playBubblePop();
                startActivity(intent);
            }
        });

        row3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                row3.setBackgroundColor(getApplication().getResources().getColor(R.color.white_t1));
                Intent intent = new Intent(getApplicationContext(), table_xy.class).putExtra("rowid", 4);
                playBubblePop();
                startActivity(intent);
            }
        });

        row4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                row4.setBackgroundColor(getApplication().getResources().getColor(R.color.white_t1));

                // This row passes "range" 0 to test_all rather than a single table number.
                Intent intent = new Intent(getApplicationContext(), test_all.class).putExtra("range", 0);
                playBubblePop();
                startActivity(intent);
            }
        });



    }

    @Override
    protected void onDestroy() {
        // Releases the pop player's resources; it is not used after this point.
        bubbleSound.release();
        super.onDestroy();
    }

}

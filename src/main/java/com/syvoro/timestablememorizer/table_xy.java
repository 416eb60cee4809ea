/*
 * Shows one range of times tables as tappable bubbles over a grid of text cells and opens another
 * screen when a bubble, cell or bottom button is tapped. The "rowid" extra picks the range: 2 to
 * 10, 11 to 20 or 21 to 30. onCreate writes each table number into bubble and cell tags and into
 * their texts from "table_N" string resources, then sizes and places the bubbles from the screen
 * size and wires the click handlers. Three global-layout listeners share containerHeight,
 * bottomBarHeight and adViewHeight to shrink the bubble area. A 9000 ms CountDownTimer calls
 * animateBubbles on each tick, and each bubble grows once its own elapsed-time threshold has
 * passed.
 */
package com.syvoro.timestablememorizer;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.Random;

/**
 * Activity that shows one range of times tables as ten bubbles and a grid of cells. The "rowid"
 * extra picks the range. getMusicEnabled, setupAds, adView and adViewHeight are used here
 * without being declared, so they come from mainmenu.
 */
public class table_xy extends mainmenu {

    Button backButton;
    Button chartButton;
    Button homeButton;

    Button firstBubble;
    Button secondBubble;
    Button thirdBubble;
    Button fourthBubble;
    Button fifthBubble;
    Button sixthBubble;
    Button seventhBubble;
    Button eighthBubble;
    Button ninthBubble;
    Button tenthBubble;

    /**
     * Each flag is set true in onCreate and cleared by animateBubbles when it starts that bubble's
     * grow animation, so each grow starts at most once per activity instance; restarting the timer
     * does not set them again.
     */
    Boolean firstBubbleGrowPending;
    Boolean secondBubbleGrowPending;
    Boolean thirdBubbleGrowPending;
    Boolean fourthBubbleGrowPending;
    Boolean fifthBubbleGrowPending;
    Boolean sixthBubbleGrowPending;
    Boolean seventhBubbleGrowPending;
    Boolean eighthBubbleGrowPending;
    Boolean ninthBubbleGrowPending;
    Boolean tenthBubbleGrowPending;


    MediaPlayer popSound;
    /**
     * Keeps the range code from the "rowid" extra for the lifetime of the activity: 3 or 4 for the
     * two ten-table ranges, anything else for 2 to 10.
     */
    int tableId;

    private Random random = new Random();

    /**
     * Used as a cursor twice in onCreate: first over the bubble container's children, then as a
     * 1-based position that maps to a grid row and column.
     */
    int childIndex = 0;

    int nextRowId;

    String currentText;
    /**
     * Loop variable for both fill loops in onCreate; currentText holds the resource text fetched
     * for the current table.
     */
    int tableNumber = 0;

    /**
     * Holds the range code while onCreate runs. A cell or bubble tap then overwrites it with that
     * view's tag, which openTimesTable sends on as "rowid".
     */
    int rowId = 0;

    /**
     * False only for the default 2 to 10 range, which has nine tables for ten bubbles. It blocks
     * both the first bubble's grow animation and its click handler.
     */
    Boolean firstBubbleEnabled = true;

    /**
     * Countdown length in milliseconds. animateBubbles derives every threshold and grow duration
     * from it, so changing it shifts them all; at 9000 the first bubble starts after 500 ms and
     * grows over 2500 ms.
     */
    int timerDuration = 9000;
    /**
     * Starts at the full duration, so no bubble passes its threshold before the first tick stores
     * the real remaining time.
     */
    int remainingTime = timerDuration;
    int finalTick;
    CountDownTimer bubbleTimer;
    /**
     * Set on the first tick, not when the timer is built. startTimer uses it to decide between
     * building a new CountDownTimer and restarting the existing one.
     */
    private boolean timerStarted = false;
    private boolean timerPaused = false;

    /**
     * Pixel heights shared by the layout listeners in onCreate. containerHeight is taken once,
     * from the first measured pass of the bubble area. bottomBarHeight is taken once, and only
     * after containerHeight is non-zero.
     */
    int containerHeight = 0;
    int bubbleAreaHeight = 0;
    int bottomBarHeight = 0;
    /**
     * The bubble-area listener applies its computed height only while this is 0; the bottom-bar
     * and ad listeners reset it to 0.
     */
    int layoutPending = 0;

    ValueAnimator animator1 = ValueAnimator.ofFloat(0f, 10);
    ValueAnimator animator2 = ValueAnimator.ofFloat(0f, 10);
    ValueAnimator animator3 = ValueAnimator.ofFloat(0f, 10);
    ValueAnimator animator4 = ValueAnimator.ofFloat(0f, 10);
    ValueAnimator animator5 = ValueAnimator.ofFloat(0f, 9);
    ValueAnimator animator6 = ValueAnimator.ofFloat(0f, 9);
    ValueAnimator animator7 = ValueAnimator.ofFloat(0f, 8);
    ValueAnimator animator8 = ValueAnimator.ofFloat(0f, 8);
    ValueAnimator animator9 = ValueAnimator.ofFloat(0f, 7);
    ValueAnimator animator10 = ValueAnimator.ofFloat(0f, 7);

    /**
     * On the first call this builds and starts a timer with a 1 ms interval, so onTick fires as
     * often as the main thread delivers it; each tick stores the remaining time and calls
     * animateBubbles. After a first tick has happened, a later call restarts the existing timer
     * from the full duration unless timerPaused is set.
     */
    private void startTimer() {
        if (!timerStarted) {
            bubbleTimer = new CountDownTimer(timerDuration,1) {

                public void onTick(long millisUntilFinished) {
                    // A pause cancels the timer, but the current tick still runs to the end: it
                    // stores the time and calls animateBubbles once more.
                    if (timerPaused) {
                        this.cancel();
                    }
                    remainingTime = (int) millisUntilFinished;
                    timerStarted = true;
                    animateBubbles();
                }

                // openTimesTable and openFullTable also call this directly after cancel; it only
                // records finalTick.
                public void onFinish() {
                    finalTick = timerDuration;
                }
            }.start();
        } else {
            if (!timerPaused) {
                bubbleTimer.start();
            }
        }
    }

    /**
     * Reads the Integer tag that onCreate put on the tapped cell, so a view without one fails at
     * the unboxing cast. Tag 0, on the two full-chart cells, opens fulltable for the current
     * range; any other tag is a table number and opens times_table for it. The cell is tinted
     * before the screen changes.
     */
    public void cellClick(View v) {
        rowId = (int) v.getTag();
        v.setBackgroundColor(getResources().getColor(R.color.trans1));
        if (rowId == 0) {
            openFullTable();
        } else {
            openTimesTable();
        }
    }

    /**
     * Cancels the countdown before leaving, so no more ticks reach animateBubbles, then opens the
     * full chart with the range code in tableId. bubbleTimer must already exist; onCreate makes
     * sure of that by calling restartTimer.
     */
    public void openFullTable() {
        bubbleTimer.cancel();
        bubbleTimer.onFinish();
        Intent intent = new Intent(getApplicationContext(), fulltable.class).putExtra("tid", tableId);
        startActivity(intent);
    }

    @TargetApi(14)
    public void restartTimer() {
        // Called once at the end of onCreate, when timerStarted is still false, so it always
        // builds a fresh timer there.
        startTimer();
    }

    // Grows each bubble to full size once the countdown passes its threshold
    @TargetApi(14)
    public void animateBubbles() {
        // Thresholds count elapsed time: remainingTime < 9000 - 500 means 500 ms have passed. Grow
        // durations shrink down the list: bubbles 1 and 2 take 2500 ms, 3 and 4 take 2000 ms, 5
        // and 6 take 1500 ms, and 7 to 10 take 1000 ms. The first bubble also needs
        // firstBubbleEnabled, so in the 2 to 10 range it stays at the zero scale set in onCreate.
        if (remainingTime < (timerDuration - 500) && firstBubbleGrowPending && firstBubbleEnabled) {
            firstBubble.animate().scaleX(1).scaleY(1).setDuration(timerDuration - 6500).start();
            firstBubbleGrowPending = false;
        }
        if (remainingTime < (timerDuration - 1400) && secondBubbleGrowPending) {
            secondBubble.animate().scaleX(1).scaleY(1).setDuration(timerDuration - 6500).start();
            secondBubbleGrowPending = false;
        }
        if (remainingTime < (timerDuration - 2900) && thirdBubbleGrowPending) {
            thirdBubble.animate().scaleX(1).scaleY(1).setDuration(timerDuration - 7000).start();
            thirdBubbleGrowPending = false;
        }
        if (remainingTime < (timerDuration - 3200) && fourthBubbleGrowPending) {
            fourthBubble.animate().scaleX(1).scaleY(1).setDuration(timerDuration - 7000).start();
            fourthBubbleGrowPending = false;
        }
        if (remainingTime < (timerDuration - 3800) && fifthBubbleGrowPending) {
            fifthBubble.animate().scaleX(1).scaleY(1).setDuration(timerDuration - 7500).start();
            fifthBubbleGrowPending = false;
        }
        if (remainingTime < (timerDuration - 4400) && sixthBubbleGrowPending) {
            sixthBubble.animate().scaleX(1).scaleY(1).setDuration(timerDuration - 7500).start();
            sixthBubbleGrowPending = false;
        }
        if (remainingTime < (timerDuration - 5100) && seventhBubbleGrowPending) {
            seventhBubble.animate().scaleX(1).scaleY(1).setDuration(timerDuration - 8000).start();
            seventhBubbleGrowPending = false;
        }
        if (remainingTime < (timerDuration - 5600) && eighthBubbleGrowPending) {
            eighthBubble.animate().scaleX(1).scaleY(1).setDuration(timerDuration - 8000).start();
            eighthBubbleGrowPending = false;
        }
        // Bubbles 9 and 10 share the 6000 ms threshold, so both start on the same tick, 3000 ms
        // before the countdown ends, and both finish at the end of the countdown.
        if (remainingTime < (timerDuration - 6000) && ninthBubbleGrowPending) {
            ninthBubble.animate().scaleX(1).scaleY(1).setDuration(timerDuration - 8000).start();
            ninthBubbleGrowPending = false;
        }
        if (remainingTime < (timerDuration - 6000) && tenthBubbleGrowPending) {
            tenthBubble.animate().scaleX(1).scaleY(1).setDuration(timerDuration - 8000).start();
            tenthBubbleGrowPending = false;
        }

    }


    /**
     * Called after rowId has been overwritten with the tapped table number, so times_table gets
     * that number and not the range code. Cancels the timer first, as openFullTable does, and
     * plays the pop sound before startActivity.
     */
    public void openTimesTable() {
        bubbleTimer.cancel();
        bubbleTimer.onFinish();
        Intent intent = new Intent(getApplicationContext(), times_table.class).putExtra("rowid", rowId);
        playPopSound();
        startActivity(intent);
    }

    /**
     * Does nothing while music is off. popSound is only created in onCreate when getMusicEnabled
     * returned true, so the two checks must agree or popSound is null here. If the player does not
     * report playing right after start, the calling thread sleeps for one second, and every caller
     * in this class runs on the UI thread.
     */
    public void playPopSound() {
        if (getMusicEnabled()) {
            popSound.start();
            if (!popSound.isPlaying()) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Rocks each bubble through 0, 20, 0, -20 and back to 0 degrees, with periods of 500, 600 or
     * 700 ms so neighbouring bubbles do not swing in step. A repeat count of 2000 at 500 ms gives
     * 2001 runs, about 1000 seconds of wobble; the second and sixth bubbles use 20000.
     */
    public void startBubbleWobble() {
        ObjectAnimator bub1Rotate = ObjectAnimator.ofFloat(firstBubble, "rotation", 0, 20, 0, -20, 0);
        bub1Rotate.setRepeatCount(2000);
        bub1Rotate.setDuration(500);
        bub1Rotate.start();

        ObjectAnimator bub2Rotate = ObjectAnimator.ofFloat(secondBubble, "rotation", 0, 20, 0, -20, 0);
        bub2Rotate.setRepeatCount(20000);
        bub2Rotate.setDuration(700);
        bub2Rotate.start();

        ObjectAnimator bub3Rotate = ObjectAnimator.ofFloat(thirdBubble, "rotation", 0, 20, 0, -20, 0);
        bub3Rotate.setRepeatCount(2000);
        bub3Rotate.setDuration(600);
        bub3Rotate.start();

        ObjectAnimator bub4Rotate = ObjectAnimator.ofFloat(fourthBubble, "rotation", 0, 20, 0, -20, 0);
        bub4Rotate.setRepeatCount(2000);
        bub4Rotate.setDuration(500);
        bub4Rotate.start();

        ObjectAnimator bub5Rotate = ObjectAnimator.ofFloat(fifthBubble, "rotation", 0, 20, 0, -20, 0);
        bub5Rotate.setRepeatCount(2000);
        bub5Rotate.setDuration(700);
        bub5Rotate.start();

        ObjectAnimator bub6Rotate = ObjectAnimator.ofFloat(sixthBubble, "rotation", 0, 20, 0, -20, 0);
        bub6Rotate.setRepeatCount(20000);
        bub6Rotate.setDuration(500);
        bub6Rotate.start();

        ObjectAnimator bub7Rotate = ObjectAnimator.ofFloat(seventhBubble, "rotation", 0, 20, 0, -20, 0);
        bub7Rotate.setRepeatCount(2000);
        bub7Rotate.setDuration(600);
        bub7Rotate.start();

        ObjectAnimator bub8Rotate = ObjectAnimator.ofFloat(eighthBubble, "rotation", 0, 20, 0, -20, 0);
        bub8Rotate.setRepeatCount(2000);
        bub8Rotate.setDuration(700);
        bub8Rotate.start();

        ObjectAnimator bub9Rotate = ObjectAnimator.ofFloat(ninthBubble, "rotation", 0, 20, 0, -20, 0);
        bub9Rotate.setRepeatCount(2000);
        bub9Rotate.setDuration(600);
        bub9Rotate.start();

        ObjectAnimator bub10Rotate = ObjectAnimator.ofFloat(tenthBubble, "rotation", 0, 20, 0, -20, 0);
        bub10Rotate.setRepeatCount(2000);
        bub10Rotate.setDuration(500);
        bub10Rotate.start();

    }

    @Override
    @TargetApi(16)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Screen size in dp: for example, 1080 by 1920 pixels at density 3.0 gives dpWidth 360 and
        // dpHeight 640, which are the bases for the bubble margins and sizes below.
        Display screen = getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        screen.getMetrics(dm);

        float density  = getResources().getDisplayMetrics().density;

        float dpHeight = dm.heightPixels / density;
        float dpWidth = dm.widthPixels / density;

        setContentView(R.layout.tables_xy);
        Intent intent = getIntent();
        // A missing extra gives 0, which falls into the default 2 to 10 range.
        rowId = intent.getIntExtra("rowid", 0);

        setupAds();

        final RelativeLayout bubbleLayout = (RelativeLayout) findViewById(R.id.rl_bubble);
        final RelativeLayout bottomButtons = (RelativeLayout)findViewById(R.id.BottomButtons);
        // A copy of the bubble area's params; the listener below changes its height and puts it
        // back on the layout.
        final RelativeLayout.LayoutParams bubbleParams = new RelativeLayout.LayoutParams(
                bubbleLayout.getLayoutParams());

        // Fit the bubble area above the bottom buttons and the ad banner
        bubbleLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Measured only once. Re-reading it after the height has been shrunk below would
                // subtract the bars again on every layout pass.
                if (containerHeight == 0)
                    containerHeight = bubbleLayout.getMeasuredHeight();
                // Until the bottom bar has been measured, 150 px are held back: containerHeight
                // 1600 gives 1450. After that the bar and the banner are subtracted: 1600 - 200 -
                // 150 = 1250, or 1400 while adViewHeight is 0.
                if (bottomBarHeight == 0) {
                    bubbleAreaHeight = containerHeight - 150;
                } else {
                    bubbleAreaHeight = (adViewHeight == 0) ?
                            (containerHeight - bottomBarHeight) : (containerHeight - bottomBarHeight) - adViewHeight;
                }
                if (layoutPending == 0) {
                    bubbleParams.height = bubbleAreaHeight;
                    bubbleLayout.setLayoutParams(bubbleParams);
                }
            }
        });

        bottomButtons.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Waits for containerHeight so that the bar height is read only after the bubble
                // area's first measure; after that the value is fixed.
                if (containerHeight > 0) {
                    if (bottomBarHeight == 0) {
                        bottomBarHeight = bottomButtons.getMeasuredHeight();
                        layoutPending = 0;
                    }
                }
            }
        });

        // Reads the banner height again on every layout pass, so a later change reaches the next
        // pass of the bubble-area listener.
        adView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                adViewHeight = adView.getHeight();
                layoutPending = 0;
            }

        });

        // All ten grows start as pending.
        firstBubbleGrowPending = true;
        secondBubbleGrowPending = true;
        thirdBubbleGrowPending = true;
        fourthBubbleGrowPending = true;
        fifthBubbleGrowPending = true;
        sixthBubbleGrowPending = true;
        seventhBubbleGrowPending = true;
        eighthBubbleGrowPending = true;
        ninthBubbleGrowPending = true;
        tenthBubbleGrowPending = true;

        // This keeps the range code received in "rowid", because cell and bubble clicks later
        // overwrite rowId with a table number. The chart button and openFullTable send tableId, and
        // Back steps on from it.
        tableId = rowId;

        TextView currentCell;
        TableLayout tableLayout = (TableLayout) findViewById(R.id.TableLayout_Main);
        childIndex = tableLayout.getChildCount();
        int start_num, end_num;

        // Codes 3 and 4 pick the two ten-table ranges. Every other code, including 0, 1 and 2,
        // shows nine tables from 2 to 10 and disables the first bubble, so the other nine bubbles
        // carry them.
        switch (rowId) {
            case 3: start_num = 11; end_num = 20; break;
            case 4: start_num = 21; end_num = 30; break;
            default:
                start_num = 2;
                firstBubbleEnabled = false;
                end_num = 10;
        }

        // For example, range code 3 gives the title "TimesTable 11 : 20".
        setTitle("TimesTable " + start_num +  " : "  + end_num);

        childIndex = 0;
        String tableName = "tables_" + start_num + "_" + end_num ;
        // Skipping child 0 in the nine-table range puts tables 2 to 10 on children 1 to 9, so
        // child 0 gets no tag; its click handler reads none while firstBubbleEnabled is false.
        if (!firstBubbleEnabled) {
            childIndex++;
        }
        for (tableNumber = start_num; tableNumber <= end_num; tableNumber++ ) {
            // Bubbles are filled in the child order of rl_bubble, not by their ids. getChildAt
            // returns null past the last child, so the container needs at least ten Button
            // children.
            Button currentBubble = (Button) bubbleLayout.getChildAt(childIndex++);
            currentBubble.setTag(tableNumber);
            tableName = "table_" + tableNumber;
            // The text comes from the string resource named table_N, for example table_12.
            // getIdentifier returns 0 for a missing name, and getString then throws
            // Resources.NotFoundException.
            currentText = getResources().getString(getResources().getIdentifier(tableName, "string", getPackageName()));
            currentBubble.setText(currentText);
        }
        // After the loop tableName is "table_" plus end_num, so textView11 shows the last table of
        // the range, for example table_20 for range code 3.
        currentText = getResources().getString(getResources().getIdentifier(tableName, "string", getPackageName()));
        currentCell = (TextView) findViewById(R.id.textView11);
        currentCell.setText(currentText);

        childIndex = 0;

        // Tag 0 marks cells that open the full chart
        TableRow currentRow = (TableRow) tableLayout.getChildAt(childIndex);
        View currentCellView = currentRow.getChildAt(0);
        currentCellView.setTag(0);
        // Row 6's first cell is the second full-chart cell; the loop below fills rows 1 to 5
        // between the two.
        currentRow = (TableRow) tableLayout.getChildAt(6);
        currentCellView = currentRow.getChildAt(0);
        currentCellView.setTag(0);
        // childIndex counts 1, 2, 3 and so on, and maps to row (i + 1) / 2 and column (i + 1) % 2.
        // So 1 gives row 1 column 0, 2 gives row 1 column 1, 3 gives row 2 column 0, and 10 gives
        // row 5 column 1. The nine-table range stops at 9, so row 5 column 1 and textView10 keep
        // what the layout gives them.
        for (tableNumber = start_num; tableNumber <= end_num; tableNumber++ ) {
            childIndex++;
            currentRow = (TableRow) tableLayout.getChildAt((childIndex + 1) / 2);
            currentCellView = currentRow.getChildAt((childIndex + 1) % 2);
            currentCellView.setTag(tableNumber);
            tableName = "table_" + tableNumber;
            currentText = getResources().getString(getResources().getIdentifier(tableName, "string", getPackageName()));
            // The tag goes on the row child at the computed position, while the text goes to the
            // TextView whose id number equals childIndex. Both follow the same counter, so cell i
            // shows and carries the same table.
            switch (childIndex) {
                case 1: currentCell = (TextView) findViewById(R.id.textView1);
                    break;
                case 2: currentCell = (TextView) findViewById(R.id.textView2);
                    break;
                case 3: currentCell = (TextView) findViewById(R.id.textView3);
                    break;
                case 4: currentCell = (TextView) findViewById(R.id.textView4);
                    break;
                case 5: currentCell = (TextView) findViewById(R.id.textView5);
                    break;
                case 6: currentCell = (TextView) findViewById(R.id.textView6);
                    break;
                case 7: currentCell = (TextView) findViewById(R.id.textView7);
                    break;
                case 8: currentCell = (TextView) findViewById(R.id.textView8);
                    break;
                case 9: currentCell = (TextView) findViewById(R.id.textView9);
                    break;
                case 10: currentCell = (TextView) findViewById(R.id.textView10);
                    break;
            }
            currentCell.setText(currentText);
        }

        backButton = (Button) findViewById(R.id.btnBack);
        chartButton = (Button) findViewById(R.id.btnChart);
        homeButton = (Button) findViewById(R.id.btnHome);

        firstBubble = (Button) findViewById(R.id.bubble1);
        secondBubble = (Button) findViewById(R.id.bubble2);
        thirdBubble = (Button) findViewById(R.id.bubble3);
        fourthBubble = (Button) findViewById(R.id.bubble4);
        fifthBubble = (Button) findViewById(R.id.bubble5);
        sixthBubble = (Button) findViewById(R.id.bubble6);
        seventhBubble = (Button) findViewById(R.id.bubble7);
        eighthBubble = (Button) findViewById(R.id.bubble8);
        ninthBubble = (Button) findViewById(R.id.bubble9);
        tenthBubble = (Button) findViewById(R.id.bubble10);

        // Each bubble gets a copy of its params, so margins and size can be set before
        // setLayoutParams applies them below.
        RelativeLayout.LayoutParams lpBub1 = new RelativeLayout.LayoutParams(
                firstBubble.getLayoutParams());
        RelativeLayout.LayoutParams lpBub2 = new RelativeLayout.LayoutParams(
                secondBubble.getLayoutParams());
        RelativeLayout.LayoutParams lpBub3 = new RelativeLayout.LayoutParams(
                thirdBubble.getLayoutParams());
        RelativeLayout.LayoutParams lpBub4 = new RelativeLayout.LayoutParams(
                fourthBubble.getLayoutParams());
        RelativeLayout.LayoutParams lpBub5 = new RelativeLayout.LayoutParams(
                fifthBubble.getLayoutParams());
        RelativeLayout.LayoutParams lpBub6 = new RelativeLayout.LayoutParams(
                sixthBubble.getLayoutParams());
        RelativeLayout.LayoutParams lpBub7 = new RelativeLayout.LayoutParams(
                seventhBubble.getLayoutParams());
        RelativeLayout.LayoutParams lpBub8 = new RelativeLayout.LayoutParams(
                eighthBubble.getLayoutParams());
        RelativeLayout.LayoutParams lpBub9 = new RelativeLayout.LayoutParams(
                ninthBubble.getLayoutParams());
        RelativeLayout.LayoutParams lpBub10 = new RelativeLayout.LayoutParams(
                tenthBubble.getLayoutParams());

        // Dimensions are percentages of the screen size in dp
        lpBub1.setMargins(
                ((int)(getResources().getDimension(R.dimen.b1x) * dpWidth / 100)),
                ((int)(getResources().getDimension(R.dimen.b1y) * dpHeight / 100)),
                0,
                0);

        // For example, a b2x that resolves to 30 with dpWidth 360 gives a left margin of 108 px.
        // The right and bottom margins are 0, so each bubble is placed only by its left and top
        // offsets.
        lpBub2.setMargins(
                ((int)(getResources().getDimension(R.dimen.b2x) * dpWidth / 100)),
                ((int)(getResources().getDimension(R.dimen.b2y) * dpHeight / 100)),
                0,
                0);

        lpBub3.setMargins(
                ((int)(getResources().getDimension(R.dimen.b3x) * dpWidth / 100)),
                ((int)(getResources().getDimension(R.dimen.b3y) * dpHeight / 100)),
                0,
                0);

        lpBub4.setMargins(
                ((int)(getResources().getDimension(R.dimen.b4x) * dpWidth / 100)),
                ((int)(getResources().getDimension(R.dimen.b4y) * dpHeight / 100)),
                0, 0);

        lpBub5.setMargins(
                ((int)(getResources().getDimension(R.dimen.b5x) * dpWidth / 100)),
                ((int)(getResources().getDimension(R.dimen.b5y) * dpHeight / 100)),
                0, 0);

        lpBub6.setMargins(
                ((int)(getResources().getDimension(R.dimen.b6x) * dpWidth / 100)),
                ((int)(getResources().getDimension(R.dimen.b6y) * dpHeight / 100)),
                0, 0);

        lpBub7.setMargins(
                ((int)(getResources().getDimension(R.dimen.b7x) * dpWidth / 100)),
                ((int)(getResources().getDimension(R.dimen.b7y) * dpHeight / 100)),
                0, 0);

        lpBub8.setMargins(
                ((int)(getResources().getDimension(R.dimen.b8x) * dpWidth / 100)),
                ((int)(getResources().getDimension(R.dimen.b8y) * dpHeight / 100)),
                0, 0);

        lpBub9.setMargins(
                ((int)(getResources().getDimension(R.dimen.b9x) * dpWidth / 100)),
                ((int)(getResources().getDimension(R.dimen.b9y) * dpHeight / 100)),
                0, 0);

        lpBub10.setMargins(
                ((int)(getResources().getDimension(R.dimen.b10x) * dpWidth / 100)),
                ((int)(getResources().getDimension(R.dimen.b10y) * dpHeight / 100)),
                0, 0);

        // All bubbles share one size: a baloon_Wsize that resolves to 20 on a 360 dp wide screen
        // gives a width of 72 px, and the height is taken the same way from dpHeight.
        lpBub1.height = ((int)(getResources().getDimension(R.dimen.baloon_Hsize) * dpHeight / 100));
        lpBub1.width = ((int)(getResources().getDimension(R.dimen.baloon_Wsize) * dpWidth / 100));

        lpBub2.height = ((int)(getResources().getDimension(R.dimen.baloon_Hsize) * dpHeight / 100));
        lpBub2.width = ((int)(getResources().getDimension(R.dimen.baloon_Wsize) * dpWidth / 100));

        lpBub3.height = ((int)(getResources().getDimension(R.dimen.baloon_Hsize) * dpHeight / 100));
        lpBub3.width = ((int)(getResources().getDimension(R.dimen.baloon_Wsize) * dpWidth / 100));

        lpBub4.height = ((int)(getResources().getDimension(R.dimen.baloon_Hsize) * dpHeight / 100));
        lpBub4.width = ((int)(getResources().getDimension(R.dimen.baloon_Wsize) * dpWidth / 100));

        lpBub5.height = ((int)(getResources().getDimension(R.dimen.baloon_Hsize) * dpHeight / 100));
        lpBub5.width = ((int)(getResources().getDimension(R.dimen.baloon_Wsize) * dpWidth / 100));

        lpBub6.height = ((int)(getResources().getDimension(R.dimen.baloon_Hsize) * dpHeight / 100));
        lpBub6.width = ((int)(getResources().getDimension(R.dimen.baloon_Wsize) * dpWidth / 100));

        lpBub7.height = ((int)(getResources().getDimension(R.dimen.baloon_Hsize) * dpHeight / 100));
        lpBub7.width = ((int)(getResources().getDimension(R.dimen.baloon_Wsize) * dpWidth / 100));

        lpBub8.height = ((int)(getResources().getDimension(R.dimen.baloon_Hsize) * dpHeight / 100));
        lpBub8.width = ((int)(getResources().getDimension(R.dimen.baloon_Wsize) * dpWidth / 100));

        lpBub9.height = ((int)(getResources().getDimension(R.dimen.baloon_Hsize) * dpHeight / 100));
        lpBub9.width = ((int)(getResources().getDimension(R.dimen.baloon_Wsize) * dpWidth / 100));

        lpBub10.height = ((int)(getResources().getDimension(R.dimen.baloon_Hsize) * dpHeight / 100));
        lpBub10.width = ((int)(getResources().getDimension(R.dimen.baloon_Wsize) * dpWidth / 100));

        // The font scale falls as density rises: a baloon_font_size that resolves to 8 gives 8 × 3
        // = 24 at density 2.0 and 16 at density 3.0. setTextSize reads the value as sp, and the
        // factor reaches zero at density 5.
        firstBubble.setTextSize((int)(getResources().getDimension(R.dimen.baloon_font_size) * (5.0f - density)));
        secondBubble.setTextSize((int)(getResources().getDimension(R.dimen.baloon_font_size) * (5.0f - density)));
        thirdBubble.setTextSize((int)(getResources().getDimension(R.dimen.baloon_font_size) * (5.0f - density)));
        fifthBubble.setTextSize((int)(getResources().getDimension(R.dimen.baloon_font_size) * (5.0f - density)));
        sixthBubble.setTextSize((int)(getResources().getDimension(R.dimen.baloon_font_size) * (5.0f - density)));
        seventhBubble.setTextSize((int)(getResources().getDimension(R.dimen.baloon_font_size) * (5.0f - density)));
        fourthBubble.setTextSize((int)(getResources().getDimension(R.dimen.baloon_font_size) * (5.0f - density)));
        eighthBubble.setTextSize((int)(getResources().getDimension(R.dimen.baloon_font_size) * (5.0f - density)));
        ninthBubble.setTextSize((int)(getResources().getDimension(R.dimen.baloon_font_size) * (5.0f - density)));
        tenthBubble.setTextSize((int)(getResources().getDimension(R.dimen.baloon_font_size) * (5.0f - density)));

        // The params are applied only after the margins and sizes on the copies are complete.
        firstBubble.setLayoutParams(lpBub1);
        secondBubble.setLayoutParams(lpBub2);
        thirdBubble.setLayoutParams(lpBub3);
        fourthBubble.setLayoutParams(lpBub4);
        fifthBubble.setLayoutParams(lpBub5);
        sixthBubble.setLayoutParams(lpBub6);
        seventhBubble.setLayoutParams(lpBub7);
        eighthBubble.setLayoutParams(lpBub8);
        ninthBubble.setLayoutParams(lpBub9);
        tenthBubble.setLayoutParams(lpBub10);

        // Created only when music is on; otherwise popSound stays null. playPopSound checks
        // getMusicEnabled before touching it, and onDestroy passes it to releasePlayers either
        // way. It plays once per start, at volume 0.07 on both channels.
        if (getMusicEnabled()) {
            popSound = MediaPlayer.create(getApplication(), getResources().getIdentifier("bubble_pop", "raw", getPackageName()));
            popSound.setLooping(false);
            popSound.setVolume(0.07f, 0.07f);
        }


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onStop and finish run before the next screen is launched, so this activity does
                // not stay beneath the new one. finish does not end this method, so startActivity
                // still runs.
                onStop();
                finish();
                // This cycles the range codes: 4 or more goes to 2, anything else goes up by one.
                // From the default 0 the sequence is 1, 2, 3, 4, 2, and codes 1 and 2 both show
                // the default range. tableId keeps the range code after a cell click has put a
                // table number in rowId.
                nextRowId = (tableId >= 4) ? 2 : tableId + 1;
                Intent intent = new Intent(getApplicationContext(), table_xy.class).putExtra("rowid", nextRowId);
                startActivity(intent);
            }
        });
        chartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onStop();
                finish();
                Intent intent = new Intent(getApplicationContext(), fulltable.class).putExtra("tid", tableId);
                startActivity(intent);
            }
        });

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onStop();
                finish();
                // table_main is started with no extras.
                Intent intent = new Intent(getApplicationContext(), table_main.class);
                startActivity(intent);
            }
        });

        firstBubble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored in the nine-table range, where this bubble has no tag and stays at scale
                // 0.
                if (firstBubbleEnabled) {
                    onStop();
                    finish();
                    // The background is reset to the baloon drawable and the table number is read
                    // from the tapped view's tag. playPopSound runs here and again inside
                    // openTimesTable.
                    firstBubble.setBackground(getResources().getDrawable(R.drawable.baloon));
                    rowId = (int) v.getTag();
                    playPopSound();
                    openTimesTable();
                }
            }
        });

        // The other nine handlers match the first one but have no enabled check; each reads its
        // table number from the tag set in the fill loop.
        secondBubble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onStop();
                finish();
                secondBubble.setBackground(getResources().getDrawable(R.drawable.baloon));
                rowId = (int) v.getTag();
                playPopSound();
                openTimesTable();
            }
        });

        thirdBubble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onStop();
                finish();
                thirdBubble.setBackground(getResources().getDrawable(R.drawable.baloon));
                rowId = (int) v.getTag();
                playPopSound();
                openTimesTable();
            }
        });

        fourthBubble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onStop();
                finish();
                fourthBubble.setBackground(getResources().getDrawable(R.drawable.baloon));
                rowId = (int) v.getTag();
                playPopSound();
                openTimesTable();
            }
        });

        fifthBubble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onStop();
                finish();
                fifthBubble.setBackground(getResources().getDrawable(R.drawable.baloon));
                rowId = (int) v.getTag();
                playPopSound();
                openTimesTable();
            }
        });

        sixthBubble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onStop();
                finish();
                sixthBubble.setBackground(getResources().getDrawable(R.drawable.baloon));
                rowId = (int) v.getTag();
                playPopSound();
                openTimesTable();
            }
        });

        seventhBubble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onStop();
                finish();
                seventhBubble.setBackground(getResources().getDrawable(R.drawable.baloon));
                rowId = (int) v.getTag();
                playPopSound();
                openTimesTable();
            }
        });

        eighthBubble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onStop();
                finish();
                eighthBubble.setBackground(getResources().getDrawable(R.drawable.baloon));
                rowId = (int) v.getTag();
                playPopSound();
                openTimesTable();
            }
        });

        ninthBubble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onStop();
                finish();
                ninthBubble.setBackground(getResources().getDrawable(R.drawable.baloon));
                rowId = (int) v.getTag();
                playPopSound();
                openTimesTable();
            }
        });

        tenthBubble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onStop();
                finish();
                tenthBubble.setBackground(getResources().getDrawable(R.drawable.baloon));
                rowId = (int) v.getTag();
                playPopSound();
                openTimesTable();
            }
        });

        // In the nine-table range the spare first bubble is emptied, moved back to its laid-out
        // position and shrunk to scale 0. animateBubbles never grows it, so it stays at zero size.
        if (!firstBubbleEnabled) {
            firstBubble.setText("");
            firstBubble.setBackground(getResources().getDrawable(R.drawable.baloon));
            firstBubble.setTranslationX(0.0f);
            firstBubble.setTranslationY(0.0f);
            firstBubble.setScaleX(0.0f);
            firstBubble.setScaleY(0.0f);
        }

        // The timer has to start before any tap can arrive, because openTimesTable and
        // openFullTable cancel bubbleTimer without a null check.
        restartTimer();
        startBubbleWobble();

    }

    @Override
    protected void onDestroy() {
        // popSound is null when music was off at creation; releasePlayers, from mainmenu, receives
        // it in either case.
        releasePlayers(popSound);
        super.onDestroy();
    }

}

/*
 * Runs a ten-question true-or-false quiz on one times table, chosen by the "range" extra. onCreate
 * sizes the question area through layout listeners, loads four sounds only when sounds are
 * enabled, wires the buttons and starts a round with resetState then nextQuestion. Each tap goes
 * to answer, which updates the counts, plays and waits for a sound, then calls nextQuestion. That
 * method logs the previous question and either builds the next one or, once ten are answered, ends
 * the round through showFinalScore, which sets finished so taps do nothing until Reset.
 */
package com.syvoro.timestablememorizer;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Random;

public class test_truefalse extends mainmenu {
    String operatorSymbol = "*";
    Button backButton;
    Button homeButton;
    Button resetButton;
    String answerLog = "";
    String endMessage = "";
    String lastQuestionLine;
    String questionText;
    /**
     * Table under test, from the "range" extra; values outside 1 to 30 make nextQuestion pick a
     * random first operand each time.
     */
    Integer range = 0;

    private Button trueButton;
    private Button falseButton;
    private TextView questionView;
    private TextView answerView;
    private TextView scoreView;

    private ScrollView scrollView;

    private int questionNumber = 0;
    private int correctCount = 0;
    private int wrongCount = 0;
    private int scoreCount = 0;
    private boolean finished;

    private int operandA; //First Operand in Q
    private int operandB; //Second Operand in Q
    private int product;  //Product of operands...Real Answer
    private boolean expectedFlag;

    /**
     * Each multiplier 2 to 9 appears once in each half; the half a draw lands in decides whether
     * the question is shown true or false, so every value can come up either way.
     */
    private int[] originalTable = {2,3,4,5,6,7,8,9,2,3,4,5,6,7,8,9};
    /**
     * Fresh copy per round; a slot already asked is set to 0 so later draws pass over it.
     */
    private int[] remainingTable;

    public MediaPlayer correctSound;
    public MediaPlayer wrongSound;
    public MediaPlayer goodJobSound;
    public MediaPlayer tryAgainSound;
    private int shownAnswer;

    // For fitting the question area above the bottom buttons and the ad
    private int rootHeight = 0;
    /**
     * Height given to the question area: the measured root height minus the bottom buttons and,
     * once known, the ad.
     */
    private int computedHeight = 0;
    private int footerHeight = 0;
    private int layoutPending = 0;
    /**
     * True when the current question shows the real product; answer counts a tap as correct when
     * it matches this.
     */
    boolean isTrueQuestion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_truefalse);
        setupAds();

        final RelativeLayout rlTf = (RelativeLayout)findViewById(R.id.rl_tf);
        final RelativeLayout bottomButtons = (RelativeLayout)findViewById(R.id.BottomButtons);
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(rlTf.getLayoutParams());

        rlTf.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The root is measured only once, since later layouts report the height already
                // reduced here.
                if(rootHeight == 0) {
                    rootHeight = rlTf.getMeasuredHeight();
                }
                // Until the footer is measured, 150 stands in for it; a root of 1200 with a 160
                // footer and a 100 ad gives 1200 - 160 - 100 = 940.
                if(footerHeight == 0)
                {
                    computedHeight = rootHeight - 150;
                } else if(adViewHeight == 0) {
                    computedHeight = rootHeight - footerHeight;
                } else {
                    computedHeight = rootHeight - footerHeight - adViewHeight;
                }

                if(layoutPending == 0)
                {
                    layoutParams.height = computedHeight;
                    rlTf.setLayoutParams(layoutParams);
                }
            }
        });

        bottomButtons.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The footer is recorded once, and only after the root height is known; from then
                // on the root listener uses it instead of 150.
                if(rootHeight > 0 && footerHeight == 0) {
                    footerHeight = bottomButtons.getMeasuredHeight();
                    layoutPending = 0;
                }
            }
        });

        adView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The ad height is read on every layout, so an ad that appears later is subtracted
                // on the next pass of the root listener.
                adViewHeight = adView.getHeight();
                layoutPending = 0;
            }
        });


        range = getIntent().getIntExtra("range", 0);
        if(mainmenu.getSoundsEnabled())
        {
            goodJobSound = MediaPlayer.create(this, getResources().getIdentifier("beat_goodjob", "raw", getPackageName()));
            tryAgainSound = MediaPlayer.create(this, getResources().getIdentifier("beat_tryagain","raw", getPackageName()));
            correctSound = MediaPlayer.create(this, getResources().getIdentifier("beat_correct", "raw", getPackageName()));
            wrongSound = MediaPlayer.create(this, getResources().getIdentifier("beat_wrong", "raw", getPackageName()));
        }
        setTitle(range +"'s Table: True or False?");
        trueButton = (Button) findViewById(R.id.ans1);
        falseButton = (Button) findViewById(R.id.ans2);
        scrollView = (ScrollView) findViewById(R.id.scrlans);
        questionView = (TextView) findViewById(R.id.txquestion);
        answerView = (TextView) findViewById(R.id.txanswer);
        scoreView = (TextView) findViewById(R.id.txtglscrc);
        backButton = (Button) findViewById(R.id.btnBack);
        homeButton = (Button) findViewById(R.id.btnHome);
        resetButton = (Button) findViewById(R.id.btnReset);

        trueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(true);
            }
        });

        falseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(false);
            }
        });

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onStop();
                finish();
                Intent nextScreen = new Intent(getApplicationContext(), table_main.class);
                startActivity(nextScreen);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onStop();
                finish();
                // Back returns to times_table for the same table, passing range as "rowid".
                Intent nextScreen = new Intent(getApplicationContext(), times_table.class).putExtra("rowid", range);
                startActivity(nextScreen);
            }
        });

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset restores the start message before resetState copies it into the log, then
                // shows question 1.
                endMessage = "Start Test\nLets Go...";
                finished = false;
                resetState();
                nextQuestion();
            }
        });

        endMessage = "Start Test\nLets Go...";
        finished = false;
        resetState();
        nextQuestion();
    }


    private void resetState() {
        remainingTable = originalTable.clone();
        trueButton.setEnabled(true);
        falseButton.setEnabled(true);
        questionNumber = 0;
        correctCount = 0;
        wrongCount = 0;
        scoreCount = 0;
        lastQuestionLine = "";
        // The log begins with endMessage; nextQuestion replaces it with the first question line
        // once question 1 is answered.
        answerLog = endMessage;
    }

    private void nextQuestion() {
        //Each after answer...show result and add answerLog

        if(questionNumber == 1)
        {
            // The tag records whether the shown equation was true: with expectedFlag left false, a
            // false question is tagged [False] and a true one [True]. At question 1 the log is
            // replaced, dropping the start message.
            if(isTrueQuestion == expectedFlag)
            {
                answerLog = lastQuestionLine + " \t[False]";
            } else {
                answerLog = lastQuestionLine + " \t[True]";
            }

        } else if (questionNumber > 0) {
            if(isTrueQuestion == expectedFlag) {
                answerLog = answerLog + "\n" + lastQuestionLine + " \t[False]";
            } else {
                answerLog = answerLog + "\n" + lastQuestionLine + " \t[True]";
            }
        }
        else {
            // Before the first question lastQuestionLine is empty, so this adds only a line break.
            answerLog = answerLog + "\n" + lastQuestionLine;
        }

        // questionNumber reaches 10 only after the tenth answer, since it is raised just after
        // each question is shown.
        if(questionNumber == 10 && correctCount == 10) {
            if(mainmenu.getSoundsEnabled())
            {
                goodJobSound.start();
            }
            endMessage = "Good Job!\nTry next Table test.\n";
            trueButton.setEnabled(false);
            falseButton.setEnabled(false);
            showFinalScore();
        }
        else if(questionNumber == 10) {
            if(mainmenu.getSoundsEnabled())
            {
                tryAgainSound.start();
            }
            endMessage = "Your Last score was " + correctCount + " / 10\nTry Again!\n Click 'Reset' to start over.";
            remainingTable = originalTable.clone();
            trueButton.setEnabled(false);
            falseButton.setEnabled(false);
            showFinalScore();
        } else {
            answerView.setText(answerLog + "\n");
            questionNumber++;
            Random randomGenerator = new Random();

            // First operand is the selected table, or random when out of range
            operandA = range;
            // Range 7 gives operandA 7; range 0 or 40 falls to nextInt(30), which yields 0 to 29,
            // and 0 becomes 2.
            operandA = operandA <= 30 && operandA >= 1 ? operandA : randomGenerator.nextInt(30);
            if (operandA == 0) operandA = 2;

            int index = 0;
            operandB = 0;
            int maxChoices = 10;

            // Up to nine random slots are drawn until a nonzero one is found, so values already
            // asked this round are passed over.
            while( (maxChoices) > 1 && operandB < 1 )
            {

                // The index runs from 0 to 15.
                index = randomGenerator.nextInt(remainingTable.length);
                operandB = remainingTable[index];

                maxChoices--;
            }

            if(maxChoices > 0)
            {
                // Zeroing the slot marks it as used for the rest of the round.
                remainingTable[index] = 0;
            }

            product = operandA * operandB;

            // The decoy is operandA times a multiplier shifted by -3 to +3; if it falls below
            // operandA it becomes product - 1. For 7 * 3 with shifts 0 and 3 the decoy is 7 * 0 =
            // 0, so 20 is used.
            shownAnswer = operandA * (operandB + randomGenerator.nextInt(4) - randomGenerator.nextInt(4));
            if(shownAnswer < operandA)
            {
                shownAnswer = product - 1;
            }

            //Show True Question
            if ( index >= (remainingTable.length / 2) )
            {
                // Generate True Equation
                isTrueQuestion = true;
                // Slots 8 to 15 give a true equation and slots 0 to 7 a false one, since length /
                // 2 is 8.
                questionText = " " + Integer.toString(operandA) + " " + operatorSymbol + " " + Integer.toString(operandB) + " = " + Integer.toString(product) + "  ? ";
                lastQuestionLine = Integer.toString(questionNumber)+ ": " + questionText;
            }
            else
            {   // Generate False Equation
                // A zero shift would make the decoy equal the product, so it moves up by one: 7 *
                // 3 showing 21 becomes 22.
                if (product == shownAnswer)
                {
                    shownAnswer = shownAnswer+1;
                }
                isTrueQuestion = false;
                questionText = " " + Integer.toString(operandA) + " " + operatorSymbol + " " + Integer.toString(operandB) + " = " + Integer.toString(shownAnswer) + "  ? ";
                lastQuestionLine = Integer.toString(questionNumber)+ ": " + questionText;
            }

            questionView.setText(questionText);
            // The score counts answered questions, one fewer than the number now shown: 0 / 0
            // while question 1 is on screen.
            scoreView.setText(scoreCount + " / " + (questionNumber - 1));

            // Scroll
            scrollView.scrollTo(0, scrollView.getMaxScrollAmount());
        }
    }

    public void answer(Boolean aAnswer)
    {
        if (!finished) {
            // Both buttons are off while the answer is handled, and come back on only if the round
            // did not end.
            trueButton.setEnabled(false);
            falseButton.setEnabled(false);
            if (isTrueQuestion == aAnswer) {
                correctCount++;
                scoreCount++;
                playCorrectSound();
            } else {
                wrongCount++;
                playWrongSound();
            }
            nextQuestion();
            if (!finished) {
                trueButton.setEnabled(true);
                falseButton.setEnabled(true);
            }
        }
    }

    /**
     * Starts the correct sound when sounds are on, then holds the caller until the answer sounds
     * stop.
     */
    public void playCorrectSound() {
        if(mainmenu.getSoundsEnabled())
        {
            correctSound.start();
        }
        waitForSounds();
    }

    public void playWrongSound() {
        if(mainmenu.getSoundsEnabled())
        {
            wrongSound.start();
        }
        waitForSounds();
    }

    public void showFinalScore() {
        finished = true;
        scoreView.setText(scoreCount + " / " + questionNumber);
        trueButton.setEnabled(false);
        falseButton.setEnabled(false);
        answerLog = answerLog + "\n\n" + endMessage;
        answerView.setText(answerLog);
        questionView.setText("");
    }

    @Override
    protected void onDestroy() {
        // Players are created only when sounds are enabled, so some of these may be null here.
        releasePlayers(goodJobSound, tryAgainSound, correctSound, wrongSound);
        super.onDestroy();
    }

    public void waitForSounds()
    {
        // Busy-waits on the UI thread until neither answer sound is playing, so the screen does
        // not redraw meanwhile; the check runs only when sounds are enabled, since the players
        // exist only then.
        if(mainmenu.getSoundsEnabled())
        {
            while (correctSound.isPlaying() || wrongSound.isPlaying()) ;
        }
    }
}

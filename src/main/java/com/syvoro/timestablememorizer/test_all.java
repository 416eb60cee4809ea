/*
 * Runs a timed multiplication quiz screen in which each question shows two factors and four answer
 * buttons or, when the "range" intent extra is positive, a stated equation to judge. nextQuestion
 * draws factors whose ranges grow with starCount, builds four distinct options through the
 * pickOption methods and spreadOptions, and restarts one shared 10-second countdown. Answers go to
 * checkAnswer and timeouts to the timer's onFinish, and both update the same score and wrong
 * counters. Ten correct answers earn a star and ten misses lose one; the star is saved and
 * redrawn, and the round pauses until Start is pressed. The start dialog must call startTest
 * before the timer is used, and the shared paused flag gates timing, scoring and music.
 */
package com.syvoro.timestablememorizer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Random;

/**
 * All round state lives in fields of this activity and is cleared by resetRound or by the star
 * award and loss paths in checkAnswer and onFinish.
 */
public class test_all extends mainmenu {

    private TextView questionView;
    private TextView valueViewOne;
    private TextView valueViewTwo;
    /**
     * The four effect players are created in onCreate only when sounds are enabled, and every use
     * below is guarded by the same check.
     */
    MediaPlayer goodJobSound;
    MediaPlayer correctSound;
    MediaPlayer wrongSound;
    MediaPlayer tryAgainSound;
    /**
     * Created in startTest only when music is enabled, so it stays null otherwise; onStop checks
     * for null before touching it.
     */
    MediaPlayer backgroundMusic;
    Button startButton;
    Button homeButton;
    TextView infoLabel;
    private Button resetButton;
    /**
     * Mirrors the remaining milliseconds on each tick and is set back to totalTime whenever a
     * countdown finishes.
     */
    int timerValue;

    /**
     * Correct answers in the current round; when it reaches 10, checkAnswer awards a star and
     * clears the round.
     */
    private int score = 0;
    /**
     * Becomes true on the first timer tick, after which createTimer restarts the existing timer
     * instead of building a new one.
     */
    private boolean timerStarted = false;
    /**
     * While true, answers are not counted, nextQuestion does not start the countdown, and onFinish
     * does not move to a new question.
     */
    private boolean paused = false;
    /**
     * Read from the intent in onCreate with a default of 0; a positive value switches nextQuestion
     * to the true-or-false statement layout.
     */
    Integer range = 0;

    // Largest distractor difference from the actual answer
    private int tolerance = 10;

    /**
     * Current question's factors and product; the pickOption methods read them to keep option
     * values in range.
     */
    private int factorA;
    private int factorB;
    private int product;
    /**
     * Wrong result used in statement mode; it always differs from product by exactly one.
     */
    private int distractor;
    /**
     * Values shown on answer buttons 1 to 4, which report indices 0 to 3 to checkAnswer.
     */
    private int option1;
    private int option2;
    private int option3;
    private int option4;
    /**
     * Index of the button holding the right answer, compared with the clicked index in
     * checkAnswer.
     */
    private int correctIndex;

    /**
     * Slot 0 to 3 that holds the product in equation mode; statement mode leaves it at its
     * previous value.
     */
    private int questionType;
    private TextView factorAView;
    private TextView operatorView;
    private TextView factorBView;
    private TextView equalsView;

    /**
     * wrongCount counts both wrong clicks and timeouts; questionCount counts questions drawn,
     * including the one on screen.
     */
    private int correctCount = 0;
    private int wrongCount = 0;
    private int questionCount = 0;

    private TextView scoreText;
    private ProgressBar timerBar;
    /**
     * Remaining milliseconds from the latest tick; the secondary progress is drawn 5 above the
     * previous value, just behind the main bar.
     */
    int progressMillis = 100;

    ImageView starView1;
    ImageView starView2;
    ImageView starView3;
    ImageView starView4;
    ImageView starView5;
    ImageView starView6;
    ImageView starView7;

    /**
     * Earned stars, kept between 0 and 7 by the award and loss paths; they also choose the factor
     * ranges.
     */
    Integer starCount;

    CountDownTimer countDownTimer;
    /**
     * Milliseconds allowed per question; also the progress bar maximum, so remaining time maps
     * straight onto progress.
     */
    int totalTime = 10000;

    /**
     * Pixel heights measured by the layout listeners in onCreate and used to size the star area.
     */
    private int rootHeight = 0;
    private int starHeight = 0;
    private int bottomButtonsHeight = 0;

    // While zero, the star layout height is updated on every layout pass
    private int heightPending = 0;


    /**
     * Buttons for options 1 to 4, wired in onCreate to checkAnswer with indices 0 to 3.
     */
    private Button answerButton1;
    private Button answerButton2;
    private Button answerButton3;
    private Button answerButton4;


    /**
     * Starts a fresh round without changing starCount or paused, so the new question is timed only
     * when the round is not paused.
     */
    private void resetRound() {
        score = 0;
        correctCount = 0;
        questionCount = 0;
        wrongCount = 0;
        nextQuestion();
        // The reset click enlarges the button text to 15 before calling this method, so the text
        // returns to 14 within the same click.
        resetButton.setTextSize(14);
    }


    /**
     * Holds nextQuestion's return value in onFinish; checkAnswer compares clicks against
     * correctIndex directly.
     */
    private int nextCorrectIndex = 0;

    /**
     * Draws a new question, updates the views and returns the index of the correct button, which
     * is also stored in correctIndex.
     */
    private int nextQuestion() {

        Boolean showGlitches = false;


        if (!paused) {
            // Cancelling here lets the start near the end of this method give each new question
            // the full 10 seconds.
            countDownTimer.cancel();
        }

        if ( range > 0) {
            valueViewOne.setText("" + product);
            valueViewTwo.setText("" + distractor);
        }

        // Because resetRound zeroes questionCount before calling this method, the first question
        // of a round makes the count 1.
        questionCount++;
        Random random = new Random();

        // With fewer than five stars, draws below 12 are redrawn as 12 plus 0 to 16, so factorA
        // runs from 12 to 29.
        if ( starCount > 6 ) {
            factorA = 21 + random.nextInt(7); //factorA between 21 to 27
        } else {
            if ( starCount > 4) {
                factorA = 14 + random.nextInt(15); // factorA from 14 to 28
            } else {
                factorA = random.nextInt(30); //factorA from 0 to 29
                if (factorA < 12) factorA = 12 + random.nextInt(17);
            }
        }

        // With three or more stars factorB is 3 to 9; otherwise draws of 0 or 1 are redrawn, so
        // factorB runs from 1 to 9 and is never 0.
        if ( starCount > 2 ) {
            factorB = 3 + random.nextInt(7); //factorB between 3 to 9
        } else {
            if ( starCount > 5) {
                factorB = 5 + random.nextInt(4); // factorB from 5 to 8
            } else {
                factorB = random.nextInt(10); // factorB from 0 to 9
                if (factorB < 2) factorB = 1 + random.nextInt(8); // factorB from 1 to 8
            }
        }


        // Products therefore range from 12 (12 by 1) up to 261 (29 by 9).
        product = factorA * factorB;

        // tolerance / 4 is 2 by integer division, so each nextInt yields 0 or 1 and the offset is
        // -1, 0 or +1; for product 84 the distractor is 83, 84 or 85.
        distractor = product + random.nextInt(tolerance / 4) - random.nextInt(tolerance / 4);
        // A zero offset is pushed up by one, so the distractor is always product - 1 or product +
        // 1, never the product itself.
        if ( product == distractor ) distractor = distractor + 1;

        if (range > 0) {

            // Show either the product or the distractor
            boolean displayProduct = random.nextBoolean();
            // The first slot answers a true statement, the second a false one.
            correctIndex = displayProduct ? 0 : 1;

            // For example, 13 by 7 shows either "13 * 7 = 91" (true, slot 0) or "13 * 7 = 90" or
            // "13 * 7 = 92" (false, slot 1).
            String questionText = displayProduct ? factorA + " " + "*" + " " + factorB + " = " + Integer.toString(product)
                    : factorA + " " + "*" + " " + factorB + " = " + Integer.toString(distractor);
            questionView.setText(questionText);

            // In statement mode the value views show the running correct and wrong counts.
            valueViewOne.setText(Integer.toString(correctCount));
            valueViewTwo.setText(Integer.toString(wrongCount));

        } else {

            // Equation mode shows the factors in separate views and a "?" where the result
            // belongs.
            factorAView.setText(Integer.toString(factorA));
            operatorView.setText("*");
            factorBView.setText(Integer.toString(factorB));
            equalsView.setText("=");

            // nextInt(4) gives 0 to 3, one value per answer slot.
            questionType = random.nextInt(4);

            if (questionType > 2) questionType = 3;
            questionView.setText("?");
            //questionType selects which of the four options holds the product
            //0 --> option1, 1 --> option2, 2 --> option3, 3 --> option4
            correctIndex = questionType;

            if (showGlitches) {
                //initialize answer numbers with a size, 10
                answerButton1.setTextSize(10);
                answerButton2.setTextSize(10);
                answerButton3.setTextSize(10);
                answerButton4.setTextSize(10);
            }

            //Fill option1, option2, option3 and option4
            if (questionType == 0) {

                //initialize answer numbers with a size, 20
                if (showGlitches) answerButton1.setTextSize(20);

                // Example: factorA 13 and factorB 7 give options 91, 92, 81 and 78 (13 by 6),
                // unless a pickOption step has to shift one of them. Each pickOption call compares
                // against the other option fields, and fields not yet set still hold the previous
                // question's values.
                option1 = product;
                option2 = pickOptionTwo(product + 1);
                option3 = pickOptionThree(product - 10);
                option4 = pickOptionFour((factorA) * (factorB - 1));

            } else if (questionType == 1) {

                //initialize answer numbers with a size, 20
                if (showGlitches) answerButton2.setTextSize(20);

                // Example: 13 by 7 gives 81, 91, 98 (14 by 7) and 92 before any shifting.
                option1 = pickOptionOne(product - 10);
                option2 = product;
                option3 = pickOptionThree((factorA + 1) * factorB);
                option4 = pickOptionFour(product + 1);

            } else if (questionType == 2) {

                //initialize answer numbers with a size, 20
                if (showGlitches) answerButton3.setTextSize(20);

                // Example: 13 by 7 gives 101, 78, 91 and 104 (13 by 8) before any shifting.
                option1 = pickOptionOne(product + 10);
                option2 = pickOptionTwo((factorA) * (factorB - 1));
                option3 = product;
                option4 = pickOptionFour((factorA) * (factorB + 1));

            } else {

                //initialize answer numbers with a size, 20
                if (showGlitches) answerButton4.setTextSize(20);

                // Working copies keep factorA and factorB intact for the other options and for the
                // question text.
                int tempB = factorB;
                int tempA = factorA;

                // A small factorB makes option1 factorA times factorB squared (13 by 3 gives 39 by
                // 3, which is 117); otherwise it is factorA times factorB plus 2 (13 by 6 gives 13
                // by 8, which is 104).
                if (tempB < 5) {
                    tempA = tempA * tempB;
                } else {
                    if (tempA < 5) {
                        tempA = tempA * tempA;
                    } else {
                        tempB = tempB + 2;
                    }
                }

                // Large results are pulled back by the cap in pickOptionOne: 29 by 4 gives 464,
                // which exceeds 290 and becomes 300 - 29, which is 271.
                option1 = pickOptionOne(tempA * tempB);
                option2 = pickOptionTwo((factorA) * (factorB + 1));
                option3 = pickOptionThree(product - 1);
                option4 = product;

            }

        }

        // A final pass resolves clashes that the pickOption methods could not see because they
        // compared against older option values.
        spreadOptions(questionType);

        if (showGlitches) {
            if (questionCount == 5) option2 = option3;
        }

        answerButton1.setText(Integer.toString(option1));
        answerButton2.setText(Integer.toString(option2));
        answerButton3.setText(Integer.toString(option3));
        answerButton4.setText(Integer.toString(option4));

        // Primary and secondary progress both return to full for the new question.
        timerBar.setProgress(timerBar.getMax());
        timerBar.setSecondaryProgress(timerBar.getMax());

        // While paused, the question changes but the countdown stays stopped, which gives the
        // untimed practice behaviour.
        if (!paused) {
            countDownTimer.start();
            if (getMusicEnabled() && !backgroundMusic.isPlaying()){
                // Music that was paused by a star change or Hold restarts from its beginning.
                backgroundMusic.seekTo(0);
                backgroundMusic.start();
            }
        }

        // onFinish stores this value; checkAnswer and resetRound ignore it and rely on the
        // correctIndex field.
        return correctIndex;

    }

    /**
     * Called from both start-dialog buttons, so the timer exists before any Start, Hold or answer
     * handler uses it.
     */
    private void startTest() {

        // Create the timer the first time only
        createTimer();

        // Start the music
        if (getMusicEnabled()) {
            // Quiet looping background track, loaded by resource name only when music is enabled.
            backgroundMusic = MediaPlayer.create(getApplication(), getResources().getIdentifier("drum_bg", "raw", getPackageName()));
            backgroundMusic.setLooping(true);
            backgroundMusic.setVolume(.03f, .03f);
            backgroundMusic.start();
        }

        // resetRound's nextQuestion cancels and restarts this countdown right away, so the first
        // question gets the full 10 seconds.
        countDownTimer.start();

        // Reset scores for duration and question count
        resetRound();

    }


    /**
     * Builds the countdown once, ticking every 100 ms. After the first tick it restarts the
     * existing timer instead, or only stops it when paused, which is how the home button halts it.
     */
    private void createTimer() {
        if (!timerStarted) {
            countDownTimer = new CountDownTimer(totalTime, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // When the time is running, Change the ProgressBar
                    if (paused) cancel();
                    // The secondary bar is drawn from the previous tick's value before
                    // progressMillis takes the new remaining time.
                    timerBar.setSecondaryProgress(progressMillis+5);
                    progressMillis = (int) millisUntilFinished;
                    timerBar.setProgress(progressMillis);
                    timerValue = progressMillis;
                    timerStarted = true;
                }

                @Override
                public void onFinish() {

                    // A timeout counts as a wrong answer but does not change score.
                    wrongCount++;

                    scoreText.setText("Current Test Score: " + Integer.toString(score) + " / " + Integer.toString(questionCount));

                    // Star loss on timeout needs more than nine questions and more than nine
                    // misses, so once the round has ten questions, ten timeouts and wrong answers
                    // together cost a star.
                    if (questionCount > 9 && wrongCount > 9) {

                        // Stars never drop below 0.
                        if (starCount > 0) starCount--;

                        updateStarImages();
                        if (getSoundsEnabled()) tryAgainSound.start();
                        saveEarnedStars(starCount);

                        // Counters are cleared before the round's next question so the new score
                        // line starts from zero.
                        score = 0;
                        questionCount = 0;
                        correctCount = 0;
                        wrongCount = 0;

                        // paused is set before nextQuestion so that it draws a question without
                        // restarting the countdown.
                        paused = true;
                        nextCorrectIndex = nextQuestion();

                        if (Build.VERSION.SDK_INT >= 16) {
                            startButton.setBackground(getApplication().getResources().getDrawable(R.drawable.btn_state));
                        }
                        timerBar.setProgress(timerBar.getMax());
                        timerBar.setSecondaryProgress(timerBar.getMax());

                        startButton.setText("Start");
                        startButton.setTextSize(14);
                        infoLabel.setText("'Start' : Continue the Star-Test!");

                        if (getMusicEnabled() && backgroundMusic.isPlaying()) {
                            backgroundMusic.pause();
                        }

                        // Stops the timer explicitly, even though this is already its finish
                        // callback.
                        cancel();

                    } else {
                        // A Hold or practice pause stops automatic advancing; otherwise the next
                        // question also restarts the countdown.
                        if (!paused) {
                            if (getSoundsEnabled()) wrongSound.start();
                            nextCorrectIndex = nextQuestion();
                        }
                    }

                    timerValue = totalTime;

                }
            };
        } else {
            countDownTimer.cancel();
            if (!paused) countDownTimer.start();
        }
    }


    /**
     * Scores a click on slot proposedIndex (0 to 3), then awards or takes a star, or moves on to
     * the next question. While paused no counter changes, so practice answers still play sounds
     * and advance questions without scoring.
     */
    public void checkAnswer(int proposedIndex) {
        if (correctIndex == proposedIndex && !paused) {
            correctCount++;
            score++;
        } else {
            if (!paused) wrongCount++;
        }

        // The denominator is the number of questions drawn so far, including the one just
        // answered.
        scoreText.setText("Current Test Score: " + Integer.toString(score) + " / " + Integer.toString(questionCount));

        // Ten correct answers end the round; for example, 10 correct out of 13 questions earns a
        // star, up to the limit of 7.
        if( score == 10 ) {

            if( starCount < 7 ) starCount++;

            updateStarImages();
            if (getSoundsEnabled()) goodJobSound.start();
            saveEarnedStars(starCount);

            score = 0;
            questionCount = 0;
            correctCount = 0;
            wrongCount = 0;

            // Pausing before nextQuestion keeps the countdown from starting again for the question
            // shown next.
            paused = true;
            countDownTimer.cancel();

            nextQuestion();

            if (Build.VERSION.SDK_INT >= 16) {
                startButton.setBackground(getApplication().getResources().getDrawable(R.drawable.btn_state));
            }

            timerBar.setProgress(timerBar.getMax());
            timerBar.setSecondaryProgress(timerBar.getMax());
            startButton.setText("Start");
            startButton.setTextSize(14);
            infoLabel.setText("'Start' : Continue the Star-Test!");

            if (getMusicEnabled() && backgroundMusic.isPlaying()) {
                backgroundMusic.pause();
            }

        } else {
            // Exactly ten wrong clicks or timeouts cost a star, never going below 0, and pause the
            // round the same way an award does.
            if (wrongCount == 10) {

                if( starCount > 0 ) starCount--;

                updateStarImages();

                if (getSoundsEnabled()) tryAgainSound.start();
                saveEarnedStars(starCount);

                score = 0;
                questionCount = 0;
                correctCount = 0;
                wrongCount = 0;

                paused = true;
                countDownTimer.cancel();

                nextQuestion();

                if (Build.VERSION.SDK_INT >= 16) {
                    startButton.setBackground(getApplication().getResources().getDrawable(R.drawable.btn_state));
                }

                timerBar.setProgress(timerBar.getMax());
                timerBar.setSecondaryProgress(timerBar.getMax());
                startButton.setText("Start");
                startButton.setTextSize(14);
                infoLabel.setText("'Start' : Continue the Star-Test!");

                if (getMusicEnabled() && backgroundMusic.isPlaying()) {
                    backgroundMusic.pause();
                }

            } else {

                // Ordinary answers play a feedback sound and move on; nextQuestion restarts the
                // countdown unless paused.
                if (correctIndex == proposedIndex) {
                    if (getSoundsEnabled()) correctSound.start();
                } else {
                    if (getSoundsEnabled()) wrongSound.start();
                }

                nextQuestion();

            }
        }
    }



    // Pick option one so that it does not overlap with the other options
    public Integer pickOptionOne(Integer x){
        // Keep the option above zero and below the upper limit
        if(x<1){
            // A value below 1 becomes product minus that value. For example, with factorA 13 and
            // factorB 1, a base of 13 by 0 (which is 0) becomes 13.
            x=(factorA  * factorB) - x;
        } else if(x>290) {
            // The first option is capped above 290, while the other three are capped above 300.
            x=300 - factorA;
        }

        //Increase the option until it differs from the other options
        boolean open = false;
        // The value only increases, one step per clash, until it differs from the other three
        // option fields as they currently stand.
        while(open==false) {

            boolean correct = (x!=option2) ;
            correct = correct && (x!=option3);
            correct = correct && (x!=option4);

            if(correct){
                open=true;
            } else {
                x=x+1;
            }

        }
        return x;

    }


    /**
     * Each pass bumps one member of every clashing pair, but never the slot qType holds the
     * product in; that slot's neighbour is bumped instead. Values only grow, so the loop ends once
     * all four differ. Example with qType 0 and options 91, 92, 92, 78: option2 becomes 93 and the
     * next pass finds no clash.
     */
    public void spreadOptions(Integer qType){

        //Increase options until all four options differ
        boolean spread = false;

        while(spread==false) {

            if( ( option1 == option2 ) || ( option1 == option3 ) || ( option1==option4 ) || ( option2 == option3 ) || ( option2 == option4) || ( option3 == option4 )) {

                if( option1 == option2  || option1 == option3 || option1 == option4 ) {
                    if( qType == 0) option2 = option2 + 1;
                    else option1 = option1 + 1;
                }

                if( option2 == option1  || option2 == option3 || option2 == option4 ) {
                    if( qType == 1) option3 = option3 + 1;
                    else option2 = option2 + 1;
                }

                if( option3 == option1  || option3 == option2 || option3 == option4 ) {
                    if( qType == 2) option4 = option4 + 1;
                    else option3 = option3 + 1;
                }

                if( option4 == option1  || option4 == option2 || option4 == option3 ) {
                    if( qType == 3) option1 = option1 + 1;
                    else option4 = option4 + 1;
                }

            } else {

                spread = true;

            }
        }
    }




    /**
     * Same rule as pickOptionOne, checked against options 1, 3 and 4.
     */
    public Integer pickOptionTwo(Integer x){
        // Keep the option above zero and below the upper limit
        if (x<1){
            // Example: with factorA 13 and factorB 1, pickOptionFour's base of 0 becomes 13. It
            // then collides with option1 (13) and option2 (14) and settles at 15.
            x=(factorA  * factorB) - x;
        } else if(x > 300) {
            x=300 - factorA;
        }

        //Increase the option until it differs from the other options
        boolean open = false;
        while(open==false) {

            boolean correct = (x!=option1) ;
            correct = correct && (x!=option3);
            correct = correct && (x!=option4);

            if(correct){
                open=true;
            } else {
                x=x+1;
            }

        }
        return x;

    }



    /**
     * Same rule, checked against options 1, 2 and 4.
     */
    public Integer pickOptionThree(Integer x){
        // Keep the option above zero and below the upper limit
        if (x<1){
            x=(factorA  * factorB) - x;
        } else {
            if(x>300) {
                x=300 - factorA;
            }
        }

        //Increase the option until it differs from the other options
        boolean open = false;
        while(open==false) {

            boolean correct = (x!=option1) ;
            correct = correct && (x!=option2);
            correct = correct && (x!=option4);

            if(correct == true){
                open=true;
            } else {
                x=x+1;
            }

        }
        return x;

    }
    /**
     * Same rule, checked against options 1, 2 and 3.
     */
    public Integer pickOptionFour(Integer x){
        // Keep the option above zero and below the upper limit
        if (x<1){
            x=(factorA  * factorB) - x;
        } else {
            if(x>300) {
                x=300 - factorA;
            }
        }

        //Increase the option until it differs from the other options
        boolean open = false;
        while(open==false) {

            boolean correct = (x!=option1) ;
            correct = correct && (x!=option2);
            correct = correct && (x!=option3);

            if(correct == true){
                open=true;
            } else {
                x=x+1;
            }

        }
        return x;

    }

    /**
     * Star k is set to gray when starCount is below k and to earned when it is k or more, so each
     * view gets exactly one image; starCount 3 lights stars 1 to 3.
     */
    public void updateStarImages() {

        if (starCount < 1) starView1.setImageResource(R.drawable.star_gray);
        if (starCount < 2) starView2.setImageResource(R.drawable.star_gray);
        if (starCount < 3) starView3.setImageResource(R.drawable.star_gray);
        if (starCount < 4) starView4.setImageResource(R.drawable.star_gray);
        if (starCount < 5) starView5.setImageResource(R.drawable.star_gray);
        if (starCount < 6) starView6.setImageResource(R.drawable.star_gray);
        if (starCount < 7) starView7.setImageResource(R.drawable.star_gray);

        if (starCount > 0) starView1.setImageResource(R.drawable.star_earned);
        if (starCount > 1) starView2.setImageResource(R.drawable.star_earned);
        if (starCount > 2) starView3.setImageResource(R.drawable.star_earned);
        if (starCount > 3) starView4.setImageResource(R.drawable.star_earned);
        if (starCount > 4) starView5.setImageResource(R.drawable.star_earned);
        if (starCount > 5) starView6.setImageResource(R.drawable.star_earned);
        if (starCount > 6) starView7.setImageResource(R.drawable.star_earned);

    }

    @Override
    public void onBackPressed(){
        // Stopping first halts the music and cancels the countdown so that no timeout fires after
        // the screen is left.
        onStop();
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_all);

        setupAds();
        // The star area is resized to the measured root height minus the bottom buttons and ad,
        // recomputed on each layout pass.
        RelativeLayout parentView = (RelativeLayout) findViewById(R.id.rl_star);
        RelativeLayout buttonsView= (RelativeLayout) findViewById(R.id.BottomButtons);
        // A copy of the star area's original params; only its height is changed and applied below.
        final RelativeLayout.LayoutParams parentViewLayoutParams = new RelativeLayout.LayoutParams(parentView.getLayoutParams());

        parentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // rootHeight is taken once, from the first layout pass where it is nonzero.
                if (rootHeight == 0) {
                    //Measure the full height once
                    rootHeight = parentView.getMeasuredHeight();
                }

                /*
                Until the bottom buttons are measured,
                150 pixels are assumed for them
                */
                if (bottomButtonsHeight == 0) {
                    starHeight = rootHeight - 150;
                } else {
                    if (adViewHeight == 0) {
                        starHeight = rootHeight - bottomButtonsHeight;
                    } else {
                        starHeight = rootHeight - bottomButtonsHeight - adViewHeight;
                    }
                }

                if (heightPending == 0) {
                    parentViewLayoutParams.height = starHeight;
                    parentView.setLayoutParams(parentViewLayoutParams);
                }
            }
        });


        // The button bar is measured once, and only after the root height is known.
        buttonsView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if ((rootHeight > 0) && (bottomButtonsHeight == 0)) {
                    bottomButtonsHeight = buttonsView.getMeasuredHeight();
                    heightPending = 0;
                }
            }
        });

        // The ad height is refreshed on every layout pass, since the ad's size can change after it
        // loads.
        adView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                adViewHeight = adView.getHeight();
                heightPending = 0;
            }
        });


        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics ();
        display.getMetrics(outMetrics);

        float density  = getResources().getDisplayMetrics().density;
        // Screen height in dp, for example 1920 px at density 3 gives 640 dp, which selects the
        // largest font below.
        float dpHeight = outMetrics.heightPixels / density;

        starView1=(ImageView)findViewById(R.id.star1);
        starView2=(ImageView)findViewById(R.id.star2);
        starView3=(ImageView)findViewById(R.id.star3);
        starView4=(ImageView)findViewById(R.id.star4);
        starView5=(ImageView)findViewById(R.id.star5);
        starView6=(ImageView)findViewById(R.id.star6);
        starView7=(ImageView)findViewById(R.id.star7);

        // A missing extra gives 0, which selects equation mode.
        range = getIntent().getIntExtra("range",0);

        if (getSoundsEnabled()) {
            // Effect players are created only when sounds are enabled; every later start checks
            // the same setting.
            goodJobSound = MediaPlayer.create(this, getResources().getIdentifier("beat_goodjob","raw", getPackageName()));
            tryAgainSound = MediaPlayer.create(this, getResources().getIdentifier("beat_tryagain","raw", getPackageName()));
            correctSound = MediaPlayer.create(this, getResources().getIdentifier("beat_correct","raw", getPackageName()));
            wrongSound = MediaPlayer.create(this, getResources().getIdentifier("beat_wrong","raw", getPackageName()));
        }

        setTitle("Star Test");

        answerButton1 = (Button) this.findViewById(R.id.ans1);
        answerButton2 = (Button) this.findViewById(R.id.ans2);
        answerButton3 = (Button) this.findViewById(R.id.ans3);
        answerButton4 = (Button) this.findViewById(R.id.ans4);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) buttonsView.getLayoutParams();

        int rotation = display.getRotation();

        // The bottom margin is in pixels: 180 in portrait on screens taller than 1800 px, and 50
        // otherwise.
        if (((rotation == Surface.ROTATION_0) || (rotation == Surface.ROTATION_180)) && (outMetrics.heightPixels > 1800) ){

            layoutParams.setMargins(0,0,0,180);

        } else {

            layoutParams.setMargins(0,0,0,50);

        }

        TextView info = (TextView) this.findViewById(R.id.lblinfo);
        TextView name = (TextView) this.findViewById(R.id.lbldetails);

        float fontSizeFinal = 5;

        // Label text sizes (in sp) step by height: below 400 dp gives 5, below 500 gives 10, below
        // 600 gives 15, and 20 otherwise.
        if (dpHeight < 400) {
            fontSizeFinal = 5;
        } else if (dpHeight < 500) {
            fontSizeFinal = 10;
        } else if (dpHeight < 600) {
            fontSizeFinal = 15;
        } else {
            fontSizeFinal = 20;
        }

        info.setTextSize(fontSizeFinal);
        name.setTextSize(fontSizeFinal);

        resetButton = (Button)this.findViewById(R.id.btnReset);

        // Stars loaded here set both the star images and the factor difficulty of the first
        // question.
        starCount = getEarnedStars();

        updateStarImages();

        factorAView=(TextView)findViewById(R.id.q1);
        operatorView=(TextView)findViewById(R.id.q2);
        factorBView=(TextView)findViewById(R.id.q3);
        equalsView=(TextView)findViewById(R.id.q4);

        questionView =(TextView)findViewById(R.id.txquestion);
        scoreText = (TextView) findViewById(R.id.txtglscrc);

        startButton = (Button) findViewById(R.id.btnStart);
        homeButton = (Button) findViewById(R.id.btnHome);

        infoLabel = (TextView) findViewById(R.id.lblinfo);

        // Set listener on option1
        answerButton1.setOnClickListener
                (
                        new View.OnClickListener() {
                            public void onClick(View v) {
                                checkAnswer(0);
                            }
                        }
                );

        // Set listener on option2
        answerButton2.setOnClickListener
                (
                        new View.OnClickListener() {
                            public void onClick(View v) {
                                checkAnswer(1);
                            }
                        }
                );

        // Set listener on option3
        answerButton3.setOnClickListener
                (
                        new View.OnClickListener() {
                            public void onClick(View v) {
                                checkAnswer(2);
                            }
                        }
                );

        // Set listener on option4
        answerButton4.setOnClickListener
                (
                        new View.OnClickListener() {
                            public void onClick(View v) {
                                checkAnswer(3);
                            }
                        }
                );

        // Reset zeroes the round and draws a fresh question, keeping the stars and the paused
        // state.
        resetButton.setOnClickListener
                (
                        new View.OnClickListener() {
                            public void onClick(View v) {
                                scoreText.setText("Current Test Score: 0 / 0");
                                resetButton.setTextSize(15);
                                resetRound();
                            }
                        }
                );


        timerBar = (ProgressBar) findViewById(R.id.pbar);
        // The bar maximum equals totalTime, so the tick's remaining milliseconds can be set as
        // progress directly.
        timerBar.setMax(totalTime);
        timerBar.setPadding(0,0,0,0);


        homeButton.setOnClickListener
                (
                        new View.OnClickListener() {
                            public void onClick(View v) {
                                // With paused set, createTimer only cancels a started timer and
                                // does not restart it; onStop then stops the music and cancels
                                // again.
                                paused = true;
                                createTimer();
                                onStop();
                                finish();
                                Intent myIntent = new Intent(getApplicationContext(), table_main.class);
                                startActivity(myIntent);
                            }
                        }
                );

        // The button toggles between Start, which resumes with a fresh full countdown, and Hold,
        // which stops the timer and sets paused so answers go unscored.
        startButton.setOnClickListener
                (
                        new View.OnClickListener() {
                            public void onClick(View v) {
                                if (startButton.getText() == "Start") {

                                    if (Build.VERSION.SDK_INT >= 16) {
                                        startButton.setBackground(getApplication().getResources().getDrawable(R.drawable.btn_state_pressed));
                                    }

                                    startButton.setText("Hold");
                                    startButton.setTextSize(15);
                                    infoLabel.setText("'Hold' : Pause the timer and practice!");

                                    paused = false;
                                    // CountDownTimer.start begins again from the full duration, so
                                    // resuming gives the current question 10 seconds, not the time
                                    // it had left.
                                    countDownTimer.start();

                                    // backgroundMusic exists here only if music was enabled when
                                    // startTest ran.
                                    if (getMusicEnabled() && !backgroundMusic.isPlaying()) {
                                        backgroundMusic.seekTo(0);
                                        backgroundMusic.start();
                                    }
                                } else {

                                    if (Build.VERSION.SDK_INT >= 16) {
                                        startButton.setBackground(getApplication().getResources().getDrawable(R.drawable.btn_state));
                                    }

                                    timerBar.setProgress(timerBar.getMax());
                                    timerBar.setSecondaryProgress(timerBar.getMax());
                                    startButton.setText("Start");
                                    startButton.setTextSize(14);
                                    infoLabel.setText("'Start' : Continue the Star-Test!");

                                    countDownTimer.cancel();

                                    paused = true;
                                }
                            }
                        }
                );


        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        // The dialog cannot be dismissed without a choice, so startTest always runs before the
        // user can reach the other controls.
        alert.setCancelable(false);
        alert.setTitle("Star Test");
        alert.setMessage(getApplication().getResources().getString(R.string.short_help_instr));

        alert.setPositiveButton("Start", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        startTest();

                    }
                }).setNegativeButton("Practice", new DialogInterface.OnClickListener() {
                    // Practice builds the timer and first question the same way, then cancels the
                    // countdown and pauses, so answers are untimed and unscored until Start.
                    public void onClick(DialogInterface dialog, int whichButton) {

                        startTest();

                        if (Build.VERSION.SDK_INT >= 16) {
                            startButton.setBackground(getApplication().getResources().getDrawable(R.drawable.btn_state));
                        }

                        timerBar.setProgress(timerBar.getMax());
                        timerBar.setSecondaryProgress(timerBar.getMax());
                        startButton.setText("Start");
                        startButton.setTextSize(14);
                        infoLabel.setText("'Start' : Continue the Star-Test!");

                        countDownTimer.cancel();

                        paused = true;

                    }
                });

        AlertDialog startDialog = alert.create();
        startDialog.show();
        // The message view exists only after show(), so its text size is set here.
        TextView textView = (TextView) startDialog.findViewById(android.R.id.message);
        textView.setTextSize(14);

    }


    @Override
    public void onStop() {
        // backgroundMusic is only created by startTest when music is enabled, so it is only touched
        // then.
        if (backgroundMusic != null) {
            if (backgroundMusic.isPlaying()) backgroundMusic.stop();
        }
        // onPause is called directly as part of stopping.
        onPause();
        paused = true;
        // Cancelling keeps onFinish from counting a timeout while the screen is stopped. The timer
        // exists once the start dialog has been answered.
        if (countDownTimer != null) countDownTimer.cancel();
    }

    @Override
    protected void onDestroy() {
        // Players for disabled sounds or music were never created and are passed along as null.
        releasePlayers(goodJobSound, tryAgainSound, correctSound, wrongSound, backgroundMusic);
        super.onDestroy();
    }

}

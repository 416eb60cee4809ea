/*
 * Shows one times table, chosen by the "rowid" extra, as scrolling text while its audio track
 * plays, with an optional quiet piano loop behind it. A single background thread polls the track
 * every 400 ms, moves the progress bar and posts scroll jumps at three points of playback. The UI
 * thread parks and wakes that thread through the paused and stopped flags, guarded by pauseLock.
 * onPause parks the thread, onStop ends it and resets both players, and onRestart prepares them
 * again. The buttons leave for the menu, a test of this table, or the next table.
 */
package com.syvoro.timestablememorizer;

import android.annotation.TargetApi;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.IOException;

/**
 * musicPlayer, soundPlayer, adView and adViewHeight are not declared here and come from mainmenu.
 */
public class times_table extends mainmenu {
    ScrollView scrollView;
    String tableText;
    /**
     * Table number from the "rowid" extra, 2 if absent; it names both the text resource and the
     * audio track.
     */
    int rowId = 0;
    int nextRowId;

    private ProgressBar progressBar;
    /**
     * Scroll area height from its first measured layout; kept once set, so later passes do not
     * shrink it again.
     */
    private int scrollHeight = 0;
    private int scrollTargetHeight = 0;
    private int bottomButtonsHeight = 0;
    private int layoutPending= 0;

    Button homeButton;
    Button playPauseButton;
    Button testButton;
    Button nextButton;

    /**
     * paused and stopped are written on the UI thread and read by the playback thread; pauseLock
     * is the monitor that thread waits on.
     */
    private boolean paused;
    private boolean stopped;
    private Object pauseLock;

    /**
     * Last track position in ms read while playing; the progress bar shows it, and the thread's
     * end check compares it with the duration.
     */
    int playbackPosition = 0;
    /**
     * Starts the track only if it is not already playing, then lets resumePlayback start or wake
     * the polling thread, and finally relabels the button as pause.
     */
    protected void startPlayback() {

        if (Build.VERSION.SDK_INT >= 16) {
            playPauseButton.setBackground(super.getResources().getDrawable(R.drawable.btn_state_pressed));
        }
        // Looping follows the Looping setting. With looping on, the loop thread never treats "not
        // playing" as the end of the track.
        musicPlayer.setLooping(mainmenu.getLoopingEnabled());
        if (!musicPlayer.isPlaying()) {
            musicPlayer.start();
        }
        resumePlayback();

        playPauseButton.setTextSize(14);
        playPauseButton.setText(getApplication().getString(R.string.btn_pause));
        playPauseButton.setTextColor(getApplication().getResources().getColor(R.color.purple));


    }
    /**
     * Created with the activity and started once, by the first resumePlayback; a Thread cannot be
     * started twice, so later plays wake it instead.
     */
    Thread playbackThread = new Thread(){
        @Override
        @TargetApi(15)
        public void run(){
            // Set to 1 before any read, so if no position is ever read, the end check below does
            // not match a musicCurrentPosition of 0.
            playbackPosition = 1;
            int musicCurrentPosition = 0, percentageCompleted = 0;

            while(!stopped) {
                // playback state is checked on every iteration since the buttons or the completion of the playback may change it
                if(musicPlayer.isPlaying()) {
                    playbackPosition = musicPlayer.getCurrentPosition();
                }
                // With looping on, only onPause parks the thread; with it off, a finished or
                // paused track parks it too.
                if (!musicPlayer.isLooping() && !musicPlayer.isPlaying()) {
                    // music playback stop condition
                    paused = true;
                }
                synchronized (pauseLock) {
                    // Loops on the flag, so a wakeup with paused still true waits again, unless the
                    // screen has stopped.
                    while(paused && !stopped) {
                        try {
                            pauseLock.wait();
                        } catch (InterruptedException e) { }
                    }
                }
                if(musicPlayer.isPlaying()) {
                    // percentage of the playback completed
                    percentageCompleted = (musicPlayer.getCurrentPosition() + 1 ) * 100 / musicPlayer.getDuration();
                }

                // Progress is in ms, since onCreate set the maximum to the duration; the secondary
                // bar runs one 400 ms poll ahead.
                progressBar.setProgress(playbackPosition);
                progressBar.setSecondaryProgress(playbackPosition+400);

                // The view scrolls on the UI thread. Each window is open at both ends, e.g. 1 to 4
                // percent. On a 20000 ms track, 4 percent is 800 ms, so about two polls land inside
                // it.
                final int percentage = percentageCompleted;
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        // The first window returns to the top, the second scrolls by
                        // getMaxScrollAmount, and the third 400 pixels beyond that.
                        if ( percentage > 0 && percentage < 5) {
                            scrollView.scrollTo(0, 0);
                        }
                        if ( percentage > 40 && percentage < 45) {
                            scrollView.scrollTo(0, scrollView.getMaxScrollAmount());
                        }
                        if ( percentage > 70 && percentage < 75) {
                            scrollView.scrollTo(0, scrollView.getMaxScrollAmount()+400);
                        }
                    }
                });

                try {
                    // poll the playback state every 400 ms
                    Thread.sleep(400);
                } catch (InterruptedException e) {

                    e.printStackTrace();
                }
            }
            // After stopped ends the loop, musicCurrentPosition stays 0 unless the track is still
            // playing, so onPause runs only if the last position read equals the full duration.
            if(musicPlayer.isPlaying()) {
                musicCurrentPosition = musicPlayer.getDuration();
            }
            if (playbackPosition == musicCurrentPosition) {
                onPause();
            }
        }

    };
    /**
     * paused true means the thread is parked, so notifyAll wakes it; otherwise this is taken as
     * the first play and starts the thread.
     */
    public void resumePlayback() {
        if (paused) {
            paused = false;
            synchronized (pauseLock) {
                pauseLock.notifyAll();
            }
        } else {
            playbackThread.start();
        }
    }
    /**
     * Chooses by the player's state, not the paused flag; after a non-looping track ends, start
     * plays it again from the beginning.
     */
    public void togglePlayback() {
        if (musicPlayer.isPlaying()) {
            onPause();
        } else {
            startPlayback();
        }
    }

    /**
     * Runs onStop directly, which pauses, ends the thread and resets both players, before
     * finishing.
     */
    @Override
    public void onBackPressed() {
        onStop();
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        rowId = getIntent().getIntExtra("rowid", 2);

        setContentView(R.layout.timestable);
        setupAds();

        final RelativeLayout scrollLayout = (RelativeLayout)findViewById(R.id.RLscroll);
        final RelativeLayout bottomButtonsLayout = (RelativeLayout) findViewById(R.id.BottomButtons);
        final RelativeLayout.LayoutParams scrollLayoutParams = new RelativeLayout.LayoutParams(scrollLayout.getLayoutParams());

// set scroll height to display layout based on adView availability
        scrollLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if(scrollHeight == 0) {
                    scrollHeight = scrollLayout.getMeasuredHeight();
                }
                // Example: with scrollHeight 1200 and no button height yet, the target is 1050;
                // once the buttons measure 120 and the ad 100, it becomes 1200 - 120 - 100 = 980.
                scrollTargetHeight = bottomButtonsHeight == 0 ? scrollHeight - 150 // bottomButtonsHeight not updated yet so consider the fixed height of the buttons
                        : (adViewHeight == 0 ? scrollHeight - bottomButtonsHeight : (scrollHeight - bottomButtonsHeight) - adViewHeight); // else consider adViewHeight
                if(layoutPending==0) {
                    scrollLayoutParams.height = scrollTargetHeight;
                    scrollLayout.setLayoutParams(scrollLayoutParams);
                }
            }
        });
        // measure the bottom buttons' height once the scroll area height is known
        bottomButtonsLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Measured once, only after the scroll area has its height, so the first target
                // uses the fixed 150 instead.
                if (scrollHeight > 0 && bottomButtonsHeight == 0) {
                    bottomButtonsHeight = bottomButtonsLayout.getMeasuredHeight();
                    layoutPending = 0;
                }
            }
        });
        // track the adView height
        adView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Read on every layout of the ad view, so the next scroll layout subtracts its
                // current height.
                adViewHeight = adView.getHeight();
                layoutPending = 0;
            }
        });

        setTitle(rowId + "'s TimesTable");
        // For rowId 7 these are "table_7", the raw audio, and "paragraphE_7", the string;
        // getString throws Resources.NotFoundException if no such string exists, since
        // getIdentifier then returns 0.
        String tableName = "table_" + rowId;
        String paragraphName = "paragraphE_" + rowId;
        tableText = getResources().getString(getResources().getIdentifier(paragraphName, "string", getPackageName()));
        TextView numberTable = (TextView) findViewById(R.id.NumberTable);
        numberTable.setText(tableText);

        playPauseButton = (Button) findViewById(R.id.btnPlayPause);
        nextButton = (Button) findViewById(R.id.btnNext);
        homeButton = (Button) findViewById(R.id.btnHome);
        testButton = (Button) findViewById(R.id.btnTest);

                 // playback music preparation
        musicPlayer = new MediaPlayer();
        String tablePath = "android.resource://" + getPackageName() + "/raw/" + tableName;
        // On an IOException only the trace is printed, and the screen continues with this player
        // unprepared.
        try {
            musicPlayer.setDataSource(this, Uri.parse(tablePath));
            musicPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }

        progressBar = (ProgressBar) findViewById(R.id.pbar);
        progressBar.setMax(musicPlayer.getDuration()); // progressBar used for showing playback position.

        scrollView = (ScrollView) findViewById(R.id.scroll);
        scrollView.scrollTo(0, 0);

        // background piano music
        soundPlayer = new MediaPlayer();
        String pianoPath = "android.resource://" + getPackageName() + "/raw/piano_bg";
        try {
            soundPlayer.setDataSource(this, Uri.parse(pianoPath));
            soundPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }

        pauseLock = new Object(); // for pausing and playing threads at will
        paused = false;
        stopped = false;

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onStop();
                times_table.this.finish();
                Intent intent = new Intent(getApplicationContext(), table_main.class);
                startActivity(intent);
            }
        });
        testButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onStop();
                times_table.this.finish();
                Intent intent = new Intent(getApplicationContext(), test_truefalse.class).putExtra("range", rowId);
                startActivity(intent);
            }
        });

        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayback();
           }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onStop();
                times_table.this.finish();
                // Wraps after the last table: 29 goes to 30, and 30 or above starts again at 2.
                nextRowId = rowId >= 30 ? 2 : rowId+1;
                Intent intent = new Intent(getApplicationContext(), times_table.class).putExtra("rowid", nextRowId);
                startActivity(intent);
            }
        });

        musicPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // A looping track does not complete, so this pauses only at the end of a single
                // play.
                if (!mp.isLooping()) {
                    onPause();
                }
            }
        });

        if (mainmenu.getMusicEnabled()) {
            soundPlayer.setLooping(true);
            // Background piano loops at 3 percent volume, only when the music setting is on.
            soundPlayer.setVolume(0.03f, 0.03f);
            soundPlayer.start();
        }
    }

    /**
     * Called by the lifecycle and directly by togglePlayback, the completion listener, the polling
     * thread and onStop; it pauses the track, restores the play button and parks the thread.
     */
    @Override
    protected void onPause() {
        musicPlayer.setLooping(mainmenu.getLoopingEnabled());
        if (musicPlayer.isPlaying()) {
            musicPlayer.pause();
        }
        if (Build.VERSION.SDK_INT >= 16) {
            playPauseButton.setBackground(super.getResources().getDrawable(R.drawable.btn_state));
        }
        // No notify is needed: parking only takes effect when the thread next reaches its wait
        // loop.
        if(!paused) {
            synchronized (pauseLock) {
                paused = true; // makes the playback thread wait
            }
        }
        super.onPause();

        playPauseButton.setText(getApplication().getString(R.string.btn_play));
        playPauseButton.setTextSize(15);
        playPauseButton.setTextColor(getApplication().getResources().getColor(R.color.white));

    }

    @Override
    protected void onResume() {
        // With autoplay on, every resume plays, including the first after onCreate.
        if (mainmenu.getAutoplayEnabled()) startPlayback();
        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onStop reset both players, so they get their tracks again before onResume plays them,
        // and the background music starts again.
        try {
            musicPlayer.setDataSource(this, Uri.parse("android.resource://" + getPackageName() + "/raw/table_" + rowId));
            musicPlayer.prepare();
            soundPlayer.setDataSource(this, Uri.parse("android.resource://" + getPackageName() + "/raw/piano_bg"));
            soundPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (mainmenu.getMusicEnabled()) {
            soundPlayer.setLooping(true);
            soundPlayer.setVolume(0.03f, 0.03f);
            soundPlayer.start();
        }
    }

    @Override
    public void onStop() {
        // onPause runs first, so the button and paused state are set before the thread is told to
        // end.
        onPause();

        stopped = true; // ends the playback thread loop
        if (soundPlayer.isPlaying()) {
            soundPlayer.stop();
        }
        // reset returns each player to the idle state; onRestart gives it its data source and
        // prepares it again before it can play.
        soundPlayer.reset();
        if (musicPlayer.isPlaying()) {
            musicPlayer.stop();
        }
        musicPlayer.reset();
        // Wakes a parked thread, so it sees stopped and ends.
        synchronized (pauseLock) {
            pauseLock.notifyAll();
        }
        super.onStop();
    }
}

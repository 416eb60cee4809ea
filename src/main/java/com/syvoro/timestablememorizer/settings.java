/*
 * Shows the stored app options and star count, and writes each change back as soon as it is made.
 * onCreate reads the current values through mainmenu's getters and fills the switches and the star
 * label. Only then does it attach listeners, so filling them triggers no save. Each switch
 * listener calls its save method, which puts one key into the editor inherited from mainmenu and
 * commits at once. The clear-stars button lowers the stored count, and Done or the back key
 * finishes the screen and opens table_main.
 */
package com.syvoro.timestablememorizer;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

public class settings extends mainmenu {

    private Switch switchAutoplay;
    private Switch switchLooping;
    private Switch switchSounds;
    private Switch switchMusic;
    private Button doneButton;
    private Button clearStarsButton;
    private TextView starsText;
    /**
     * Kept in step with the label and the stored "earnedStars" value; loaded once in onCreate and
     * changed afterwards only by clearStars.
     */
    private Integer earnedStars;

    @Override
    @TargetApi(14)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);

        setTitle("TimesTable: Settings");
        setupAds();

        switchAutoplay = (Switch) findViewById(R.id.autoplay);
        switchLooping = (Switch) findViewById(R.id.looping);
        switchSounds = (Switch) findViewById(R.id.sounds);
        switchMusic = (Switch) findViewById(R.id.music);
        clearStarsButton = (Button) findViewById(R.id.clrstrs);
        starsText = (TextView) findViewById(R.id.stars);
        doneButton = (Button) findViewById(R.id.done);

        earnedStars = mainmenu.getEarnedStars();
        starsText.setText(String.valueOf(earnedStars));
        // Switch states are set before any listener is attached below; reversing this order would
        // write every value straight back when the screen opens.
        switchAutoplay.setChecked(mainmenu.getAutoplayEnabled());
        switchLooping.setChecked(mainmenu.getLoopingEnabled());
        switchSounds.setChecked(mainmenu.getSoundsEnabled());
        switchMusic.setChecked(mainmenu.getMusicEnabled());

        // Each listener stores the switch's current state, so the saved value always matches what
        // the switch shows.
        switchAutoplay.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                saveAutoplay(switchAutoplay.isChecked());
            }
        });

        // The looping switch is stored under the "switchTimeout" key and read back through
        // getLoopingEnabled.
        switchLooping.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                saveLooping(switchLooping.isChecked());
            }
        });

        switchSounds.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                saveSounds(switchSounds.isChecked());
            }
        });

        switchMusic.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                saveMusic(switchMusic.isChecked());
            }
        });

        clearStarsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearStars();
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed() ;
            }
        });
    }

    /**
     * Each save method writes one key and commits immediately, so a change is stored even if the
     * screen closes right after; the keys used are switchAutoplay, switchTimeout, switchMusic and
     * switchSounds.
     */
    public void saveAutoplay(Boolean aIsOn){
        prefsEditor.putBoolean("switchAutoplay", aIsOn);
        prefsEditor.commit();
    }

    public void saveLooping(Boolean aIsOn){
        prefsEditor.putBoolean("switchTimeout", aIsOn);
        prefsEditor.commit();
    }

    public void saveMusic(Boolean aIsOn){
        prefsEditor.putBoolean("switchMusic", aIsOn);
        prefsEditor.commit();
    }

    public void saveSounds(Boolean aIsOn){
        prefsEditor.putBoolean("switchSounds", aIsOn);
        prefsEditor.commit();
    }

    /**
     * Each press removes one star, not all of them, and stops at zero: a count of 3 becomes 2,
     * while 0 stays 0. The value is stored and the label refreshed on every press, even when the
     * count did not change.
     */
    public void clearStars(){
        if(earnedStars > 0)
        {
            earnedStars--;
        }
        prefsEditor.putInt("earnedStars", earnedStars);
        prefsEditor.commit();
        starsText.setText(String.valueOf(earnedStars));
    }

    @Override
    public void onBackPressed() {
        this.finish();
        Intent nextScreen = new Intent(getApplicationContext(), table_main.class);
        startActivity(nextScreen);
    }
}

/*
 * Base Activity for the app's screens: it loads the shared "TimesSettings" preferences, sets up
 * the ad banner and handles the options menu. Settings live in the static prefs and prefsEditor,
 * so the static getters and saveEarnedStars work only after some screen's onCreate has called
 * loadSettings. Subclasses call setupAds after setContentView, because it looks up adView in the
 * current layout. Each options menu entry starts its screen and finishes the current one.
 */
package com.syvoro.timestablememorizer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class mainmenu extends Activity{
	AdView adView;
	/**
	 * These are static so the getters below work from any screen, once onCreate has run
	 * loadSettings.
	 */
	public static SharedPreferences prefs;
	public static SharedPreferences.Editor prefsEditor;
	public MediaPlayer musicPlayer,soundPlayer;
	/**
	 * Starts at 50 until a screen's layout listener reads the banner's real height; the screens
	 * subtract it when sizing their content.
	 */
	public int adViewHeight = 50;
	
	/**
	 * Returns 0 when no stars have been saved yet.
	 */
	public static Integer getEarnedStars(){
		return prefs.getInt("earnedStars", 0);
	}
	
	/**
	 * Each of these switches reads as true until a value has been saved for it.
	 */
	public static Boolean getAutoplayEnabled() {
        return prefs.getBoolean("switchAutoplay",true);
    }
	
	public static Boolean getLoopingEnabled() {
        return prefs.getBoolean("switchTimeout",true);
    }
	
	public static Boolean getMusicEnabled() {
        return prefs.getBoolean("switchMusic",true);
    }
	
	public static Boolean getSoundsEnabled() {
        return prefs.getBoolean("switchSounds",true);
    }
	
	
	public void loadSettings(){
		// MODE_PRIVATE keeps the file to this app; the editor is stored so saveEarnedStars can
		// reuse it.
		prefs = getSharedPreferences("TimesSettings", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every screen reads the settings in its own onCreate, so they are loaded first.
		loadSettings();
	}
	
	

	/**
	 * Releases each player that was made; the screens make some only while a setting is on.
	 */
	void releasePlayers(MediaPlayer... players) {
		for (MediaPlayer player : players) {
			if (player != null) player.release();
		}
	}

	public void saveEarnedStars(Integer newEarnedStars)
	{
		prefsEditor.putInt("earnedStars", newEarnedStars);
		// commit writes to storage synchronously on the calling thread before returning.
		prefsEditor.commit(); 
	}
	
	
	public void setupAds(){
		// MobileAds.initialize runs asynchronously; the callback is empty, so nothing waits for it
		// before the ad request below.
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
				
				
			}
		});
	    
	    // The current layout needs a view with the id adView; otherwise adView is null and the
	    // loadAd call below throws.
	    adView = (AdView)findViewById(R.id.adView);
	    AdRequest adRequest = new AdRequest.Builder()
		 	.build();
	    // Start loading the ad in the background.
	    adView.loadAd(adRequest); 
	 }
	
	 @Override
     public boolean onCreateOptionsMenu(Menu menu) {
         // Inflate the menu; this adds items to the action bar if it is present.
         getMenuInflater().inflate(R.menu.main, menu);
         
         // Returning true makes the menu show.
         return true;
     }
	 
	 @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	        int id = item.getItemId();
	        
	        Context context = getApplicationContext();
			Intent intent;	 
			
	        // Each branch starts the chosen screen and then finishes this one, so it is not left
	        // on the back stack; any other id goes to the superclass.
	        if (id == R.id.action_settings) {
	        	intent = new Intent(context,settings.class);
	            startActivity(intent);
	            finish();
	            return true;
	        }
	        else if(id== R.id.action_help){
	        	intent = new Intent(context,help.class);
	            startActivity(intent);
	            finish();
	            return true;
	        }
	        else if(id== R.id.action_otherapps){
	        	intent = new Intent(context,other_apps.class);
	            startActivity(intent);
	            finish();
	            return true;
	        }
	        else if(id== R.id.action_home){
	        	intent = new Intent(context,table_main.class);
	            startActivity(intent);
	            finish();
	            return true;
	        }
	        else if(id==R.id.action_about){
	        	intent = new Intent(context,about_syvoro.class);
	            startActivity(intent);
	            finish();
	            return true;
	        }
	        
        return super.onOptionsItemSelected(item);
	    }
}

/*
 * Shows a splash layout, then after a delay closes itself and opens the table_main screen, unless
 * the user pressed back while it was showing.
 */
package com.syvoro.timestablememorizer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

public class Splashscreen extends Activity{
	/**
	 * Set by onBackPressed; the delayed task reads it so table_main is not opened after the user
	 * has already left.
	 */
	private boolean backPressed;
    // Splash screen timer
    private static int SPLASH_TIME_OUT = 2000;
    private Handler handler;
    
    public Splashscreen(){
    	
    }
    
    @Override
    public void onBackPressed() {
         backPressed = true;
         super.onBackPressed();
       }
    
    
    /** Called when the activity is first created. */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);
        
        handler=new Handler();

        // The Handler was made on this thread, so the task runs here after SPLASH_TIME_OUT
        // milliseconds (2000 ms); it finishes this screen in every case.
        handler.postDelayed(new Runnable(){

    		@Override
    		public void run() {
    			finish();
                 if(!backPressed)
                 {
                     Intent i = new Intent(Splashscreen.this, table_main.class);
                     startActivity(i);
                 }
    			
    		}}, SPLASH_TIME_OUT);
    	}
}

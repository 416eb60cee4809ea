/*
 * Shows the about screen, with an ad banner and back and home buttons, built on mainmenu's
 * settings loading and ad setup. Three layout listeners share the height fields: the bottom-bar
 * and ad listeners record measured heights and reset heightPending, and the content listener turns
 * these into a height for rl_about so it fits above the bar and the ad. setupAds must run before
 * the ad listener is added, because it is what assigns adView.
 */
package com.syvoro.timestablememorizer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.RelativeLayout;

public class about_syvoro extends mainmenu {
	 Button backButton, homeButton;
	 private int contentHeight = 0;
   	 private int targetHeight = 0;
   	 private int bottomBarHeight = 0;
   	 private int heightPending = 0;
   	
   	@Override
	  public void onBackPressed() {
	     super.onBackPressed();
	     finish();
	  }
   	

    @Override
	protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.about_syvoro);
        setTitle(getString(R.string.app_name));
        setupAds();
        
        	        
        final RelativeLayout aboutLayout = (RelativeLayout)findViewById(R.id.rl_about);
        final RelativeLayout bottomLayout = (RelativeLayout)findViewById(R.id.BottomButtons);
 		RelativeLayout.LayoutParams aboutLayoutParams= new RelativeLayout.LayoutParams(aboutLayout.getLayoutParams());
        
        aboutLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
             public void onGlobalLayout() {
                // The content height is captured only on the first pass, so later passes keep
                // subtracting from the original height rather than from the already shrunk one.
                if (contentHeight==0) contentHeight = aboutLayout.getMeasuredHeight();   
            	// Before the bar is measured the target is contentHeight minus 150; after that it
            	// is contentHeight minus the bar and adViewHeight, e.g. 1200 - 100 - 50 = 1050,
            	// with adViewHeight at 50 until the ad reports its size.
            	targetHeight = bottomBarHeight == 0 ? (contentHeight - 150) : (adViewHeight == 0 ? (contentHeight) - bottomBarHeight : (contentHeight-bottomBarHeight)-adViewHeight);
                if (heightPending==0) {
                	aboutLayoutParams.height = targetHeight;
                	aboutLayout.setLayoutParams(aboutLayoutParams);
                }
            }});
        bottomLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
             public void onGlobalLayout() {
                // Waits until the content height is known, then records the bar height just once.
                if (contentHeight > 0 && bottomBarHeight == 0) {
                	bottomBarHeight = bottomLayout.getMeasuredHeight();
                	heightPending = 0;
                }
            }});
                
        adView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
            {
         		@Override
         		public void onGlobalLayout()
         		{
        			adViewHeight = adView.getHeight();
        			heightPending = 0;
        		}
        	    });
       
        
        backButton =(Button) findViewById(R.id.btnBack);
        homeButton =(Button) findViewById(R.id.btnHome);
     
        
        backButton.setOnClickListener(new View.OnClickListener() 
        {
            public void onClick(View v) 
            {
            		onBackPressed();
            }
        });
        
        homeButton.setOnClickListener(new View.OnClickListener() 
        {
            public void onClick(View v) 
            {
            		onStop();	
                	finish();
                	Intent intent = new Intent(getApplicationContext(),table_main.class);
                	startActivity(intent);
            }
        });
	}
}

/*
 * Shows the help screen with an ad banner and a home button, on top of mainmenu. As on the about
 * screen, three layout listeners share the height fields so that rl_help is resized to
 * contentHeight minus the bottom bar and ad heights once these are measured.
 */
package com.syvoro.timestablememorizer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.RelativeLayout;

public class help extends mainmenu {
	Button homeButton; 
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
	    setContentView(R.layout.help);
	    setTitle("TimesTable: Help");
	    setupAds();
	    final RelativeLayout helpLayout = (RelativeLayout)findViewById(R.id.rl_help);
	    final RelativeLayout bottomLayout = (RelativeLayout)findViewById(R.id.BottomButtons);
 		RelativeLayout.LayoutParams helpLayoutParams= new RelativeLayout.LayoutParams(helpLayout.getLayoutParams());
	     
	    homeButton = (Button)findViewById(R.id.btnHome);
        
	    helpLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
             public void onGlobalLayout() {
                // Only the first measurement is kept, so resizing the layout does not feed its own
                // reduced height back into the next pass.
                if (contentHeight==0) contentHeight = helpLayout.getMeasuredHeight();   
            	// For example, contentHeight 900 with no bar height yet gives 750; with a 100 bar
            	// and a 50 ad it also gives 750.
            	targetHeight = bottomBarHeight == 0 ? (contentHeight - 150) : (adViewHeight == 0 ? (contentHeight) - bottomBarHeight : (contentHeight-bottomBarHeight)-adViewHeight);
                if (heightPending==0) {
                	helpLayoutParams.height = targetHeight;
                	helpLayout.setLayoutParams(helpLayoutParams);
                }
            }});
        bottomLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
             public void onGlobalLayout() {
                // Records the bar height once, after the content height is known, and clears
                // heightPending so the next content pass applies the new target.
                if (contentHeight > 0 && bottomBarHeight == 0) {
                	bottomBarHeight = bottomLayout.getMeasuredHeight();
                	heightPending = 0;
                }
            }});
     
        homeButton.setOnClickListener(new View.OnClickListener(){
      	  	  public void onClick(View v) {
     	        onStop();
                    finish();
                    Intent intent = new Intent(getApplicationContext(),table_main.class);
                    startActivity(intent);
     	  		 }
            });
        
        adView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
     		@Override
     		public void onGlobalLayout()
     		{
    			// The banner's laid-out height replaces the default of 50 from mainmenu.
    			adViewHeight = adView.getHeight();
    			heightPending = 0;
    		}
    	    });

	}
}

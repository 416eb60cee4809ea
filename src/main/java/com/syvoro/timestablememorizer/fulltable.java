/*
 * Shows one multiplication chart image chosen by the "tid" extra and lets the user step on to the
 * next chart, with the same ad and bottom-bar sizing as the other mainmenu screens. The tid picks
 * a number range, and both the title and a drawable name are built from it, with the drawable then
 * looked up by name. The next button restarts this screen with the following tid, cycling 2, 3, 4
 * and back to 2. Layout listeners share the height fields to size rl_chart so it fits above the
 * bottom bar and the ad.
 */
package com.syvoro.timestablememorizer;

import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class fulltable extends mainmenu {
	Button homeButton,nextButton; 
	ImageView chartImage;
	/**
	 * Set in onCreate from the tid and read when the next button is clicked.
	 */
	int nextTableId;
	  private Matrix matrix = new Matrix();
		   
		  private Matrix saved = new Matrix();
		  private PointF start = new PointF();
		  private PointF mid = new PointF();
		  
		  private int contentHeight = 0;
		  private int targetHeight = 0;
		  private int bottomBarHeight = 0;
		  private int heightPending = 0;
		   
		  @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.fulltable);
	        final Intent intent = getIntent();
       	 	// A missing extra gives 2, the 2 to 10 chart; any value other than 3 or 4 is handled
       	 	// the same way as 2.
       	 	int tableId = intent.getIntExtra("tid",2); 
       	 	
       	 	setupAds();
       	 	final RelativeLayout chartLayout = (RelativeLayout)findViewById(R.id.rl_chart);
       	 
       	 	final RelativeLayout bottomLayout = (RelativeLayout)findViewById(R.id.BottomButtons);
       	 	RelativeLayout.LayoutParams chartLayoutParams= new RelativeLayout.LayoutParams(chartLayout.getLayoutParams());
           
       		chartLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            	@Override
                 public void onGlobalLayout() {
                    // Measured once, so later passes work from the original height and not from
                    // the resized one.
                    if (contentHeight==0) contentHeight = chartLayout.getMeasuredHeight();   
                	// For example, contentHeight 1000 gives 1000 - 150 = 850 before the bar is
                	// measured, and with a 120 bar and a 50 ad it gives 830.
                	targetHeight = bottomBarHeight == 0 ? (contentHeight - 150) : (adViewHeight == 0 ? (contentHeight) - bottomBarHeight : (contentHeight-bottomBarHeight)-adViewHeight);
                	if (heightPending==0) {
                		chartLayoutParams.height = targetHeight;
                		chartLayout.setLayoutParams(chartLayoutParams);
                    }
                }});

              bottomLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
	            @Override
	             public void onGlobalLayout() {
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
           	       	
       	 	chartImage = (ImageView)findViewById(R.id.imageView1);
       	 	String imageName;
       	 	int tableNumberMin=2,tableNumberMax=10;
       	 	
       	 	if(tableId==3){
       	 		nextTableId=4;
       	 		tableNumberMin=11;
       	 		tableNumberMax=20;
  	 		}
  	 		else if(tableId==4){
  	 			nextTableId=2;
  	 			tableNumberMin=21;
  	 			tableNumberMax=30;
  	 		}
  	 		else{
  		 		nextTableId=3;
  	 			tableNumberMax=10;
  		 	}
       	 	
         	setTitle("TimesTable "+ tableNumberMin+" : "+tableNumberMax+" Chart"); 
      		// For tid 3 this gives table_11_20_img; getIdentifier returns 0 when no drawable has
      		// that name.
      		imageName = "table_"+tableNumberMin+"_"+tableNumberMax+"_img";
      		
      	 	
      		int resId = getResources().getIdentifier(imageName, "drawable", getPackageName());
      		chartImage.setImageResource(resId);
      		       	 	  
      		homeButton = (Button)findViewById(R.id.btnHome);
       	 	nextButton = (Button)findViewById(R.id.btnNext);
       	
              
      	  	homeButton.setOnClickListener(new View.OnClickListener(){
          	
      	  			public void onClick(View v) {
      	        onStop();	
                finish();
                Intent intent = new Intent(getApplicationContext(),table_main.class);
                startActivity(intent);
      	  		}
      	 	});
         	                
         	        	
         	nextButton.setOnClickListener(new View.OnClickListener(){
          	          
              	public void onClick(View v) {
              		onStop();
              		finish();
              		// The new instance reads nextTableId as its tid, so pressing next three times
              		// brings back the first chart.
              		Intent intent = new Intent(getApplicationContext(),fulltable.class).putExtra("tid", nextTableId);
                    startActivity(intent);
              	 }
         	});
       	 	  
	        
	    }
}

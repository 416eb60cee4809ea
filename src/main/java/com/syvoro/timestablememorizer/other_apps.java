/*
 * Shows a web page listing other apps inside a WebView, with the ad banner from mainmenu. A link
 * clicked in the page opens in an outside app through ACTION_VIEW, unless its URL contains
 * android_debug, in which case the WebView loads it itself. If the page fails to load, the view is
 * blanked and a message from the otherapps string is shown instead.
 */
package com.syvoro.timestablememorizer;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

public class other_apps extends mainmenu {
	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
	     super.onCreate(savedInstanceState);

	     setContentView(R.layout.other_apps);
	     setTitle("TimesTable: Other Apps");
	     setupAds();
         WebView webView = (WebView) findViewById(R.id.webview);
         // Passing true clears the disk-cached files as well, so the list is fetched fresh.
         webView.clearCache(true);
         webView.setWebViewClient(new InPageWebViewClient());
         webView.getSettings().setLoadsImagesAutomatically(true);              
         webView.getSettings().setJavaScriptEnabled(true);
         webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
         webView.loadUrl("https://www.publisher.example/app/padhe/AppList.html");
         // This client replaces the InPageWebViewClient set above, so its overrides are the ones
         // in effect.
         webView.setWebViewClient(new WebViewClient() {
        	 @Override
        	 public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        	        Log.e("otherapp", " Error occured while loading the web page at Url" + failingUrl + "." + description);
        	        view.loadUrl("about:blank");
        	        super.onReceivedError(view, errorCode, description, failingUrl);
        	        TextView messageView = (TextView) other_apps.this.findViewById(R.id.textView1);
        	        int id = getResources().getIdentifier("otherapps", "string", getPackageName());
					messageView.setText(getResources().getString(id));
        	    }
        	 
        	    @Override
        	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        	    	
        	        // Returning false lets the WebView load the URL itself; returning true means
        	        // the app has handled it.
        	        if(url.contains("android_debug")) {
        	        	return false;
        	        }
        	        else{
        	        	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)); 
        	        	startActivity(intent);
        	        	return true;    
        	        }
        	    }
        	});
         
	 }
	 private class InPageWebViewClient extends WebViewClient {
		  @Override
		  public boolean shouldOverrideUrlLoading(WebView view, String url) {
		   // Loads every link in the same WebView and reports it as handled.
		   view.loadUrl(url);  
		   return true;
		  }
		}
}

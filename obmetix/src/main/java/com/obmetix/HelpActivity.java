/*
 * Shows a full-screen help layout with a button that opens MoreAppActivity, and loads a banner ad
 * whose resume, pause and destroy follow the activity's own lifecycle.
 */
package com.obmetix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class HelpActivity extends Activity{
     
	AdView adView;
	Button getMore;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		
		super.onCreate(savedInstanceState);
		
		// requestWindowFeature must run before setContentView, so the no-title feature is
		// requested first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,	WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.help_layout);	
		
		getMore=(Button)findViewById(R.id.getMoreAppButton);
		
		getMore.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v){
				
				HelpActivity.this.getMoreScreen();
			}
		});
		
    	loadAds();
	}
	
	private void loadAds(){
    	
    	// Any failure, including a missing ad view, is swallowed; adView may then be null, and
    	// each lifecycle call below is wrapped in a try.
    	try{
    		
    		adView=(AdView)findViewById(R.id.ad);
    		AdRequest adRequest = new AdRequest.Builder().build();
    		adView.loadAd(adRequest);
    	}catch(Throwable t){
    		
    		
    	}
    }
      
    
    @Override
    protected void onResume(){
    	
    	try{
    		adView.resume();
    	}catch(Throwable t){
    		
    		
    	}
    	super.onResume();
    }
    
    @Override
    protected void onPause(){
    	
    	try{
    		adView.pause();
    	}catch(Throwable t){
    		
    		
    	}
    	
    	super.onPause();
    }
    
    @Override
    protected void onDestroy(){
    	
    	try{
    		adView.destroy();
    	}catch(Throwable t){
    		
    		
    		
    	}
    	super.onDestroy();
    	
    }
    	
	private void getMoreScreen(){
		 
		 // Opens MoreAppActivity on top of this one; the help screen stays on the back stack
		 // because it is not finished.
		 Intent intentHome=new Intent(this,MoreAppActivity.class);
  		 startActivity(intentHome);
		 
		 
		 
	 }
}

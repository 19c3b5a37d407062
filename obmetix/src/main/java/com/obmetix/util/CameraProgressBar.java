/*
 * Shows a progress layout and spins its image one degree every 20 ms, so a full turn takes about
 * 7.2 seconds. A background thread advances angle and posts to updateHandler, which applies the
 * rotation on the thread that built this object. When the loop ends, the thread posts stopHandler
 * to hide the layout. A direct stopProgress hides it and clears running; the thread then exits and
 * stopProgress runs again, where the throw on the nulled layout is swallowed.
 */
package com.obmetix.util;

import android.app.Activity;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obmetix.R;

public class CameraProgressBar {
	
	Activity context				= null;
	ImageView pBarTwo               = null;
	Thread th                       = null;
	RelativeLayout progressBar      = null;
	boolean running				    = false;
	/**
	 * Written by the spinner thread and read by updateHandler, in degrees from 0 to 359.
	 */
	int angle                       = 0;
	
	public CameraProgressBar(Activity contextObj){
		context = contextObj;
	}
	
	Handler stopHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			stopProgress();
		}
	};
	
	public void stopProgress(){
		running = false;
		try {
			th = null;
			progressBar.setVisibility(View.GONE);
			progressBar = null;
			pBarTwo = null;
		} catch (Throwable e) {
			
		}
		
	}
	
	public boolean isProgressing(){
		return running;
	}
	
	Handler updateHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			
		try
		{
		if(pBarTwo != null)
		{  
			Matrix matrix = new Matrix();
			pBarTwo.setScaleType(ImageView.ScaleType.MATRIX);   //required
			// Rotates about the drawable's centre, so the image turns in place.
			matrix.postRotate(angle, pBarTwo.getDrawable().getBounds().exactCenterX(), pBarTwo.getDrawable().getBounds().exactCenterY()); 
			pBarTwo.setImageMatrix(matrix);
		}
		}
		catch(Throwable e)
		{
			
		}

		}
	};
	
	public void startProgress(){
		
		if(!running){
		running = true; // set at once, so a second call starts no second spinner
		progressBar = (RelativeLayout) context.findViewById(R.id.pBarLayout);
		progressBar.setVisibility(View.VISIBLE);
		pBarTwo = (ImageView) context.findViewById(R.id.pBar_two);
		angle = 0;
		th = new Thread() { 
			public void run() {
				try {
					while (running){
					
						angle++;
						if (angle == 360)
							angle = 0;
						// Every step posts one message, since the view may only be changed on the
						// handler's thread.
						updateHandler.sendMessage(updateHandler.obtainMessage());
						sleep(20);
				  }
				} catch (InterruptedException e) {
					e.printStackTrace();
				} finally {
					stopHandler.sendMessage(stopHandler.obtainMessage());
				}
			}
		};  
		th.start();
		}
	}
	

}

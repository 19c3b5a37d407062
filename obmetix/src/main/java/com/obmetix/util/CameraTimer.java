/*
 * Counts down on screen and then takes a picture through the camera activity. startTimer finds and
 * shows the timer views, then starts a thread that waits 50 ms and sets value from seconds down to
 * 1, one second apart, posting each value to updateHandler for display. After the last tick,
 * timerHandler hides the views and calls takePicture; if the thread throws, the views are only
 * hidden and the bottom buttons re-enabled. With 3 seconds the screen shows 3, 2, 1 and the
 * picture comes about 3.05 s after the start.
 */
package com.obmetix.util;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmetix.CameraActivity;
import com.obmetix.R;
import com.obmetix.Util;

public class CameraTimer {
	
	CameraActivity cameraView		= null;
	RelativeLayout timerLayout		= null;
	TextView timerValue				= null;
	
	/**
	 * Replaced by the count passed to startTimer.
	 */
	int seconds                     = 10;
	Thread th						= null;  
	/**
	 * Written by the countdown thread and read by updateHandler when its message runs.
	 */
	int value                       = 0;
	
	Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
		 timerValue.setText(""+value);

		}
	};
	
	/**
	 * Like the other handlers here, it runs on the thread that built this object.
	 */
	Handler timerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			stopTimer();
	        cameraView.takePicture();
		}
		
	};
	
	Handler enableSurfaceButtonsHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			stopTimer();
		}
	};
	
	public void startTimer(int timerSeconds, CameraActivity cView) {
		
		cameraView = cView;
		seconds = timerSeconds;
		timerLayout = (RelativeLayout) cView.findViewById(R.id.timerTxtLayout);
		timerLayout.setVisibility(View.VISIBLE);
		timerValue = (TextView) cView.findViewById(R.id.timerTxt);
		capture();
	}
	
	/**
	 * Re-enables the bottom buttons before hiding the views; any throw in here is ignored.
	 */
	private void stopTimer(){
		try {
			cameraView.setBottomButtonsEnabled(true);
			timerLayout.setVisibility(View.GONE);
			timerValue = null;
			timerLayout = null;
		} catch (Throwable e) {
		}
		
	}
	
	private void capture() {
		
		try {
			th = null;
		} catch (Throwable throwable) {
		}
       
        try {		 
         	th = new Thread() { 
       		public void run() {
       			try {
       				sleep(50);
       				// A count of zero or less skips the loop, so the picture is taken right after
       				// the 50 ms wait.
       				for (int i = seconds; i >= 1; --i) {
       					value = i;
       					updateHandler.sendMessage(updateHandler.obtainMessage());
       					Util.trace("Tick  = "+i); 
       					
       					sleep(1000);
       				}
       			           			
       				// On success both the capture and the enable handlers post, so stopTimer runs
       				// twice. The second call finds timerLayout null and its throw is swallowed.
       				timerHandler.sendMessage(timerHandler.obtainMessage());
       			} catch (Throwable e) {
       				
       				enableSurfaceButtonsHandler.sendMessage(enableSurfaceButtonsHandler.obtainMessage());
       				return;
       			}
       			enableSurfaceButtonsHandler.sendMessage(enableSurfaceButtonsHandler.obtainMessage());
       		}
       	};  
       	th.start();
       		 
        }catch (Throwable t) {	
       	 Util.trace("Tick Issue  = "+t); 
        }
    }
	  
	/**
	 * Builds a 100 Hz sine tone on a worker thread, then plays it on the thread that built the
	 * Beeper.
	 */
	class Beeper { 
		private final int duration = 2; 
		private final int sampleRate = 1000;
		/**
		 * 2 s at 1000 samples per second gives 2000 samples and 4000 bytes.
		 */
		private final int numSamples = duration * sampleRate;
		private final double sample[] = new double[numSamples]; 
		private final double freqOfTone = 100; 
		private final byte generatedSnd[] = new byte[2 * numSamples];
		
		Handler handler = new Handler();
		
		protected void beep() {

			Thread thread = new Thread(new Runnable() {
				public void run() {
					genTone();
					handler.post(new Runnable() {

						public void run() {
							playSound();
						}

					});
				}
			});
			thread.start();
		}

		void genTone() {
			try {
			
				for (int i = 0; i < numSamples; ++i) {
			
					// One period spans sampleRate / freqOfTone = 10 samples.
					sample[i] = Math.sin(2 * Math.PI * i / (sampleRate / freqOfTone));
				}

			
				int idx = 0;
				for (final double dVal : sample) {
			
					// Scales the sample to signed 16 bits and stores it low byte first.
					final short val = (short) ((dVal * 32767));			
					generatedSnd[idx++] = (byte) (val & 0x00ff);
					generatedSnd[idx++] = (byte) ((val & 0xff00) >>> 8);
				}
			} catch (Throwable e) {
			
			}
		}

		void playSound() {		
		try {
			// Uses a static buffer of numSamples bytes played at 8000 Hz in stereo; write copies
			// the first numSamples bytes of generatedSnd.
			final AudioTrack audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
					8000, AudioFormat.CHANNEL_CONFIGURATION_STEREO,
					AudioFormat.ENCODING_DEFAULT, numSamples,
					AudioTrack.MODE_STATIC);
			audioTrack
					.write(generatedSnd, 0, numSamples);
			audioTrack.play();
			
		} catch (Throwable e) {
			
		}
		}
	}
}

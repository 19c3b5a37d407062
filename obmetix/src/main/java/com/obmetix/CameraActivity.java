/*
 * Runs the full-screen camera screen. It places the controls around a CameraSurfaceView and passes
 * touches and button clicks on to that view, shows the live-broadcast bar with a blinking
 * indicator, holds a screen wake lock while resumed, and runs a banner and an interstitial ad.
 * onCreate stores the screen size in Util, wires the UI, sets the static instance and then loads
 * the ads. Every click goes through onClick to handleBtnTouch, which compares the clicked view
 * with each button field. Broadcasting starts only after LiveSelectionActivity returns "Toggle",
 * and a background thread drives the blink through the tick handler.
 */
package com.obmetix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmetix.util.CameraProgressBar;
import com.obmetix.util.CameraTimer;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class CameraActivity extends Activity implements View.OnTouchListener, View.OnClickListener {

	/**
	 * Must be assigned in onCreate before _initUI runs, because _initUI registers this activity as
	 * its touch listener and other methods call it directly.
	 */
	public CameraSurfaceView surfaceView;
	private ImageButton liveCameraBtn;
	private ImageButton helpBtn;
	private ImageButton timerBtn;
	private ImageButton deleteBtn;
	private ImageButton shutterBtn;
	private ImageButton brushGalleryBtn;
	private ImageButton resizeBtn;
	private ImageButton rotateBtn;
	private LinearLayout leftPanel;
	private LinearLayout rightPanel;

	/**
	 * Starts true and becomes false only when the first-help overlay is shown; while it is false,
	 * a touch only dismisses the overlay, on ACTION_UP.
	 */
	boolean firstHelpShown = true;
	/**
	 * These two flags only track whether the resize or rotate button carries the red tint. They
	 * flip each time the matching surface-view toggle is called.
	 */
	boolean toggleResize = false;
	boolean toggleRotate = false;
	
	/**
	 * These stay null until the timer window is first opened. A null field never equals a clicked
	 * view, so the matching branches in handleBtnTouch cannot run before then.
	 */
	private Button timer_cancel;
	private Button timer_ten;
	private Button timer_two;

	// Blinker //
	Thread blinkerThread = null;
	boolean isBlinking = false;
	boolean blinkVisible = true;
	PowerManager.WakeLock wakeLock;

	/**
	 * The handler is built while the activity object is being constructed, so handleMessage runs
	 * on the UI thread. While blinking, each message swaps which of the broadcast indicator and
	 * the broadcast help is visible, so the two alternate. A message that arrives after the flag
	 * is cleared calls stopBlinker, which hides both.
	 */
	Handler tick = new Handler() {
		public void handleMessage(Message msg) {

			RelativeLayout cameraBroad = (RelativeLayout) findViewById(R.id.cameraBroadcast);
			LinearLayout bHelp = (LinearLayout) findViewById(R.id.broadCastHelp);

			if (isBlinking) {
				if (cameraBroad.getVisibility() == View.VISIBLE) {
					cameraBroad.setVisibility(View.GONE);
					bHelp.setVisibility(View.VISIBLE);
				} else {
					cameraBroad.setVisibility(View.VISIBLE);
					bHelp.setVisibility(View.GONE);
				}
			} else {
				stopBlinker();
			}
		}
	};

	CameraProgressBar progressBar;

	/**
	 * Static reference to the most recently created activity, assigned in onCreate.
	 */
	public static CameraActivity instance = null;

	public void setCameraImage(int imgId, boolean isFullScreen) {
		surfaceView.setCameraImg(imgId, isFullScreen);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// set content view
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The no-title feature has to be requested before setContentView, because Android rejects
		// requestWindowFeature after content is added.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_main);
		// get the view object
		surfaceView = (CameraSurfaceView) findViewById(R.id.surfaceView1);
		// init decor
		_initDecor();
		// init all button controls
		_initUI();

		instance = this;
		loadAds();

	}

	/**
	 * Initialize main application decor
	 */
	private void _initDecor() {
		// Any failure is swallowed, and Util keeps whatever screen size it held before.
		try {
			DisplayMetrics dm = new DisplayMetrics();
			((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
			Util.screenWidth = dm.widthPixels;
			Util.screenHeight = dm.heightPixels;
		} catch (Throwable e) {
		}
	}

	/**
	 * Initiate UI (buttons, progressbar, first help)
	 */
	private void _initUI() {

		// Every id must exist in activity_main, or the listener calls below throw. The fields are
		// kept because handleBtnTouch identifies clicks by comparing against them.
		liveCameraBtn = (ImageButton) findViewById(R.id.liveCameraBtn);
		helpBtn = (ImageButton) findViewById(R.id.helpBtn);
		timerBtn = (ImageButton) findViewById(R.id.timerBtn);
		deleteBtn = (ImageButton) findViewById(R.id.deleteBtn);
		shutterBtn = (ImageButton) findViewById(R.id.shutterBtn);
		brushGalleryBtn = (ImageButton) findViewById(R.id.brushGalleryBtn);
		resizeBtn = (ImageButton) findViewById(R.id.resizeBtn);
		rotateBtn = (ImageButton) findViewById(R.id.rotateBtn);
		leftPanel = (LinearLayout) findViewById(R.id.leftPanel);
		rightPanel = (LinearLayout) findViewById(R.id.rightPanel);
		liveCameraBtn.setOnClickListener(this);
		helpBtn.setOnClickListener(this);
		timerBtn.setOnClickListener(this);
		deleteBtn.setOnClickListener(this);
		shutterBtn.setOnClickListener(this);
		brushGalleryBtn.setOnClickListener(this);
		resizeBtn.setOnClickListener(this);
		rotateBtn.setOnClickListener(this);

		// The progress bar is created before the touch listener is attached, because onTouch asks
		// it whether a capture is running and ignores touches while one is.
		progressBar = new CameraProgressBar(this);
		surfaceView.setOnTouchListener(this);

		// if first time help preview show
		if (Util.isFirstHelpShow(this) == -1) {
			// show first help
			RelativeLayout firstHelp = (RelativeLayout) findViewById(R.id.first_help);
			firstHelp.setVisibility(View.VISIBLE);
			firstHelpShown = false;
		}

	}

	/**
	 * Writes the addresses from Util.getIpAddress one per line; for example {"A","B"} becomes
	 * "A\nB". It then starts the server on those addresses. Passing false hides the bar and
	 * returns without touching the server.
	 */
	public void startServer(boolean flag) {
		if (flag) {
			RelativeLayout bottom = (RelativeLayout) findViewById(R.id.bottomBarlayout);
			bottom.setVisibility(View.VISIBLE);
			TextView ipAddressText = (TextView) findViewById(R.id.ipAddressText);
			ipAddressText.setText("");
			String[] ip = Util.getIpAddress();
			for (int i = 0; i < ip.length; i++) {
				if (i == 0) {
					ipAddressText.setText(ip[i]);
				} else
					ipAddressText.setText(ipAddressText.getText() + "\n"
							+ ip[i]);
			}
		} else {
			RelativeLayout bottom = (RelativeLayout) findViewById(R.id.bottomBarlayout);
			bottom.setVisibility(View.GONE);
			return;
		}

		surfaceView.startServerOn(Util.getIpAddress());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The volume keys zoom only while the camera is visible, and returning true consumes the
		// key. Otherwise the key falls through to the default handling.
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			if (surfaceView.isCameraVisible) {
				Util.trace("keyCode   = Its UP");
				surfaceView.zoomIn();
				return result;
			}

		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			if (surfaceView.isCameraVisible) {
				Util.trace("keyCode   = Its DOWN");
				surfaceView.zoomOut();
				return result;
			}
		}
		result = super.onKeyDown(keyCode, event);
		return result;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Util.trace("Inside Touche Ebent");
		return super.onTouchEvent(event);
	}

	/**
	 * Always returns true, so this listener consumes every touch on the surface.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		Util.trace("Touch...");
		if (!firstHelpShown) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				firstHelpShown = true;
				RelativeLayout firstHelp = (RelativeLayout) findViewById(R.id.first_help);
				firstHelp.setVisibility(View.GONE);
				Util.firstHelpShown(this);
			}
		} else {

			if (!progressBar.isProgressing()) {

				try {
					if (v == surfaceView) {
						Util.trace("surface Touch "
								+ (leftPanel.getX() + leftPanel.getWidth())
								+ " Right=" + rightPanel.getX());
						// check if we are inside left and right panel
						if (event.getX() < rightPanel.getX()
								&& event.getX() > (leftPanel.getX() + leftPanel
										.getWidth()))
							surfaceView.myTouch(v, event, leftPanel.getX()
									+ (leftPanel.getWidth()));
					}

				} catch (Throwable t) {
				}
			}
		}

		return true;
	}

	
	
	/**
	 * Handle all bottom button interaction
	 */
	private void handleBtnTouch(View v) {
		
		
		// The fields are all different, so each click matches at most one of these separate ifs.
		// If a server is already running this stops it; otherwise it asks LiveSelectionActivity,
		// whose reply is handled in onActivityResult.
		if (v == liveCameraBtn) {
			if(Util.isServerStarted)
			{
				toggleLiveCamera(false);
			}
			else 
			{
			Util.trace("Live Camera");
			Intent intentHome = new Intent(this, LiveSelectionActivity.class);
			startActivityForResult(intentHome,LiveSelectionActivity.SERVER_TOGGLE);
		}
		}
		
		if (v == helpBtn) {
			Util.trace("help");
			Intent intentHome = new Intent(this, HelpActivity.class);
			startActivity(intentHome);
		}
		if (v == timerBtn) {
			Util.trace("timer");
			
			RelativeLayout timerLay = (RelativeLayout) findViewById(R.id.timerWindow);
			
			
			// Opening the timer window disables all bottom buttons, the timer button included, so
			// the window can then be closed only from its own buttons. Their listeners are
			// reattached each time it opens.
			if(timerLay.getVisibility() == View.VISIBLE )
			{	
			 timerLay.setVisibility(View.GONE);
			 setBottomButtonsEnabled(true);
			}
			else
			{
				 timerLay.setVisibility(View.VISIBLE);
				 timer_ten = (Button)findViewById(R.id.timer_ten_sec);
				 timer_two = (Button)findViewById(R.id.timer_two_sec);
				 timer_cancel = (Button)findViewById(R.id.cancel_timer_Btn);
				 
				 timer_cancel.setOnClickListener(this);
				 timer_ten.setOnClickListener(this);
				 timer_two.setOnClickListener(this);
				 setBottomButtonsEnabled(false);
				 
			}
			
		}
		
		if (v == timer_cancel) {
			RelativeLayout timerLay = (RelativeLayout) findViewById(R.id.timerWindow);
			
			 timerLay.setVisibility(View.GONE);
			 setBottomButtonsEnabled(true);
			
		}
		
		// Each choice hides the window and starts a new CameraTimer with its count, 10 here and 2
		// below, passing this activity.
		if (v == timer_ten) {
			RelativeLayout timerLay = (RelativeLayout) findViewById(R.id.timerWindow);
			
			 timerLay.setVisibility(View.GONE);
			 CameraTimer ct = new CameraTimer();
			 ct.startTimer(10, this);
			
		}
		if (v == timer_two) {
			RelativeLayout timerLay = (RelativeLayout) findViewById(R.id.timerWindow);
			
			 timerLay.setVisibility(View.GONE);
			 CameraTimer ct = new CameraTimer();
			 ct.startTimer(2, this);
			
		}
		if (v == deleteBtn) {
			Util.trace("delete");
			surfaceView.deleteSelected();
		}
		if (v == shutterBtn) {
			
			// The buttons are disabled before the capture starts, so a second tap cannot start
			// another capture while the first runs.
			setBottomButtonsEnabled(false);
			
			
			Util.trace("shutter");
			progressBar.startProgress();
			surfaceView.cameraCaptureTask();
		}
		if (v == brushGalleryBtn) {
			Intent intentHome = new Intent(this, GridActivity.class);
			startActivity(intentHome);
		}
		if (v == resizeBtn) {
			Util.trace("resize");
			surfaceView.toggleResize();
			if (toggleResize == false) {
				// LightingColorFilter computes each channel as source times the multiply color
				// plus the add color. With Color.RED (0xFFFF0000) green and blue go to 0 and red
				// is kept, then 1 is added to blue, which leaves the icon red. Passing null
				// removes the tint.
				ColorFilter filter = new LightingColorFilter(
						(Color.RED), 1);
				resizeBtn.setColorFilter(filter);
				toggleResize = true;
			} else {
				resizeBtn.setColorFilter(null);
				toggleResize = false;
			}

		}
		if (v == rotateBtn) {
			Util.trace("rotate");
			surfaceView.toggleRotateMode();

			if (toggleRotate == false) {
				ColorFilter filter = new LightingColorFilter(
						(Color.RED), 1);
				rotateBtn.setColorFilter(filter);
				toggleRotate = true;
			} else {
				rotateBtn.setColorFilter(null);
				toggleRotate = false;
			}

		}
		
	}
		
	
	
	/**
	 * Starts the same progress and capture as the shutter branch, without changing button states.
	 */
	public void takePicture(){
		
		progressBar.startProgress();
		surfaceView.cameraCaptureTask();
		
	}
	
	
	/**
	 * Covers all eight bottom buttons but not the timer window buttons.
	 */
	public void setBottomButtonsEnabled(boolean enabled)
	{
		
		 liveCameraBtn.setEnabled(enabled);
		 helpBtn.setEnabled(enabled);
		 deleteBtn.setEnabled(enabled);
		 timerBtn.setEnabled(enabled);
		 shutterBtn.setEnabled(enabled);
		 brushGalleryBtn.setEnabled(enabled);
		resizeBtn.setEnabled(enabled);
		rotateBtn.setEnabled(enabled);
		 
		
	}
	
	@Override
	protected void onResume() {
		// Any ad failure, including a null adView, is swallowed, so the wake lock and cache steps
		// below still run.
		try{
			adView.resume();
			if(mInterstitialAd.isLoaded()==false)
				loadIntAd();
			}
			catch(Throwable t){}
		// Acquires a fresh wake lock while in the foreground; onPause releases it.
		lock(false);
		Util.freeMemory();
		Util.clearCache(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		try{
		      adView.pause();
		} catch(Throwable t){}
		lock(true);
		super.onPause();
	}

	// Googale Admob code//
	AdView adView;
	private InterstitialAd mInterstitialAd;

	/**
	 * A failure here leaves adView or mInterstitialAd null. Every later use of them sits inside a
	 * try.
	 */
	private void loadAds() {
		try {

			// Look up the AdView as a resource and load a request.
			adView = (AdView) this.findViewById(R.id.ad);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
			initIntAd();
		} catch (Throwable t) {
		}

	}

	/**
	 * true shows the IP bar, starts the server on the current addresses and starts the blinker.
	 * false hides the bar, stops the blinker, resets the server, clears Util.isServerStarted and
	 * stops the server preview. Any error hides the bar and stops the blinker.
	 */
	private void toggleLiveCamera(boolean state) {

		RelativeLayout bottom;
		try {
			bottom = (RelativeLayout) findViewById(R.id.bottomBarlayout);
			if (state == true) {
				// start the server

				bottom.setVisibility(View.VISIBLE);
				String[] ips = Util.getIpAddress();
				TextView ipAddressText = (TextView) findViewById(R.id.ipAddressText);
				ipAddressText.setText("");
				for (int i = 0; i < ips.length; i++) {
					if (i == 0) {
						ipAddressText.setText(ips[i]);
					} else
						ipAddressText.setText(ipAddressText.getText() + "\n"
								+ ips[i]);
				}

				surfaceView.startServerOn(Util.getIpAddress());
				startBlinker();

			} else {

				bottom.setVisibility(View.GONE);
				stopBlinker();
				
				try{
				Util.server.resetAll();
				} catch (Throwable t){}
				
				Util.isServerStarted = false;
				surfaceView.stopServerPreview();
					
			}

		} catch (Throwable t) {
			Util.trace("Issue starting server " + t);
			bottom = (RelativeLayout) findViewById(R.id.bottomBarlayout);
			bottom.setVisibility(View.GONE);
			stopBlinker();
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Util.trace("Activity Result" + "request Code = " + requestCode);
		// Broadcasting starts only when the "Server" extra equals "Toggle", ignoring case. Any
		// other request code or a null intent changes nothing.
		if (requestCode == LiveSelectionActivity.SERVER_TOGGLE) {
			if (data != null) {
				String logResult = data.getStringExtra("Server");
				Util.trace(" Result logResult = " + logResult);
				if (logResult.equalsIgnoreCase("Toggle")) {
					toggleLiveCamera(true);
				}
			}

		}

	}

	@Override
	protected void onDestroy() {
		try{
			adView.destroy();
		} catch(Throwable t){}
		// The server is reset only when one exists; errors are ignored. The blinker stops too.
		try{
			if(Util.server!=null)
				Util.server.resetAll();
		} catch(Throwable t){}
		stopBlinker();
		
		lock(true);
		super.onDestroy();
	}

	/**
	 * stopBlinker runs first so that the earlier loop, no longer blinkerThread, ends. The flag is
	 * set before the new thread runs, so a stop that comes first holds. The new thread sends one
	 * tick every 800 ms, so each view shows for about 800 ms at a time.
	 */
	public void startBlinker() {
		stopBlinker();
		isBlinking = true;
		blinkerThread = new Thread() {
			public void run() {
				while (isBlinking && blinkerThread == this) {
					try {
						tick.sendMessage(tick.obtainMessage());
						sleep(800);
					} catch (Throwable t) {
					}
				}
				// A last tick is sent with the flag cleared, so the handler calls stopBlinker and
				// both views end hidden; not once a new blinker has taken over.
				if (blinkerThread == null) {
					isBlinking = false;
					tick.sendMessage(tick.obtainMessage());
				}
			}
		};
		blinkerThread.start();
	}

	/**
	 * Clearing blinkerThread makes the running loop's identity check fail, so that thread stops
	 * after its current sleep. Both indicator views are hidden at once.
	 */
	private void stopBlinker() {
		try {
			isBlinking = false;
			blinkerThread = null;
			RelativeLayout cameraBroad = (RelativeLayout) findViewById(R.id.cameraBroadcast);
			cameraBroad.setVisibility(View.GONE);
			LinearLayout bHelp = (LinearLayout) findViewById(R.id.broadCastHelp);
			bHelp.setVisibility(View.GONE);
		} catch (Throwable t) {
		}
		
	}

	@Override
	public void onClick(View v) {

		handleBtnTouch(v);

	}

	/**
	 * Releases the current lock, then acquires a new one.
	 */
	public void renewWakeLock() {
		lock(true);
		lock(false);
	}

	/**
	 * false creates and acquires a new bright-screen lock; ON_AFTER_RELEASE keeps the screen lit a
	 * while after release. true releases the lock the field holds. Errors are traced, not thrown.
	 */
	private void lock(boolean state) {

		try {
			if (state == false) {
				PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
				wakeLock = pm
						.newWakeLock(
								(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE),
								"");
				wakeLock.acquire();
			} else {
				wakeLock.release();
			}
		} catch (Throwable t) {
			Util.trace("Lock Issue for : " + state + " = " + t);
		}
	}

	/**
	 * The listener set here makes closing the interstitial finish the activity.
	 */
	private void initIntAd() {

		try {
			// create the interstitial add
			// Create an interstitial as soon as possible.
			mInterstitialAd = new InterstitialAd(this);
			mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
			mInterstitialAd.setAdListener(new IntAddListener());
		} catch (Throwable t) {
		}
	}

	private void loadIntAd() {
		try{
		AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
		mInterstitialAd.loadAd(adRequestBuilder.build());
		
		}catch(Throwable t){}
	}

	/**
	 * When an interstitial is loaded, back shows it, and the activity finishes when it closes.
	 * Otherwise, or on any error, the activity finishes at once.
	 */
	@Override
	public void onBackPressed() {
		try {
			if (mInterstitialAd.isLoaded()) {
				mInterstitialAd.show();
			} else {
				finish();
			}
		} catch (Throwable t) {
			finish();
			
		}
	}

	class IntAddListener extends AdListener {

		@Override
		public void onAdClosed() {
			// Code to be executed when the interstitial ad is closed.
			finish();
		}

		@Override
		public void onAdLoaded() {
		}
	}
}

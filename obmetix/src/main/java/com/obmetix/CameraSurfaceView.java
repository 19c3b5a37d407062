package com.obmetix;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.PreviewCallback;
import android.hardware.Camera.ShutterCallback;
import android.hardware.Camera.Size;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ZoomControls;

import com.obmetix.util.Drawing;
import com.obmetix.util.GraphicsUtil;
import com.obmetix.util.MediaScannerNotifier;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * This SurfaceView shows the camera preview and is its own JPEG PictureCallback. Drawings in list
 * are painted over the preview and onto the saved photo in list order.
 */
public class CameraSurfaceView extends SurfaceView implements PictureCallback {
	SurfaceHolder previewHolder;
	Camera camera;
	Context context;
	private ZoomControls mControls;
	/**
	 * This is true from surfaceCreated until surfaceDestroyed.
	 */
	public boolean isCameraVisible = false;

	String[] cameraErrorText = {"Mobile Camera not working properly", "It might be due to","1. Mobile camera not working. or"
			,"2. Firewall settings not allowing to access camera. or"
			,"3. Update mobile firmware to latest." + "","3. Try restarting mobile device."
			,"Please check the settings & restart the application."};

	Drawing decoration = null;
	ArrayList<Drawing> list = new ArrayList<Drawing>();
	int selectedDrawingIndex = -1;
	Drawing previewBmp = null;
	int xdp = 1;
	int bottomOffset = 10;
	

	/** Timers */
	public boolean showTimerPopup = false; // Timer Popup is openeds
	public boolean _timerRunning = false; // Timer is Running...
	String _timerValue = ""; // Timer Value in String

	boolean rotate = false;
	int angle = 0;

	/**
	 * constructor
	 * 
	 * @param context
	 * @param attrs
	 */
	public CameraSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		previewHolder = getHolder();
		previewHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		previewHolder.addCallback(surfaceHolderListener);
		// Enable onDraw calls
		setWillNotDraw(false);

		// Intializing Preview Bitmap
		previewBmp = new Drawing(context, -1, false);
		previewBmp.setPoints(0, 0);

		initZoom();
	}

	
	private void initZoom()
	{
		mControls = new ZoomControls(context);
		mControls.setOnZoomInClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Util.trace("Zoom Some this happen");
			}
		});
		
		
		
		mControls.setOnZoomOutClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Util.trace("Zoom Its zooming out");
			}
		});
		
		

	}
	
	/**
	 * Draw method of Android, Which is used to refresh all the canvas
	 * 
	 * @param canvas
	 */
	protected void onDraw(Canvas canvas) {
		// While cameraError holds text, only the error lines are drawn and the drawings are
		// skipped.
		if (cameraError != "") // Camera is unable to start
		{
			// ..Camera Error Mesasge
			Rect bounds = new Rect();
			Paint paint = new Paint();
			paint.setTextSize(15);
			
			int px = Util.screenWidth / 2;
			int py = Util.screenHeight / 4;
			int ty = py;
			
			for (int i = 0; i < cameraErrorText.length; i++) {
				paint.getTextBounds(cameraErrorText[i], 0, cameraErrorText[i].length(), bounds);
				int twidth = bounds.width();
				int tx = px - (twidth / 2);
				paint.setStyle(Style.FILL_AND_STROKE);
				paint.setColor(Color.RED);
				
				canvas.drawText(cameraErrorText[i], tx, ty, paint);
				// The lines are centered and start a quarter of the way down the screen, 20 px
				// apart. For example, with a width of 480 and a line 200 px wide, x = 240 - 100 =
				// 140.
				ty += 20;
			}
			
			// Invalidating inside onDraw schedules the next draw, so the view redraws
			// continuously.
			invalidate();
			return ;
		}
		if (list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				list.get(i).drawBitmap(canvas);
			}
		}
		// Call again to Refresh Canvas
		invalidate();
	}

	/**
	 * Timer is Running or Not
	 * 
	 * @param flag
	 */
	public void setTimerRunning(boolean flag) {
		_timerRunning = flag;
	}

	/**
	 * Taking Camera
	 * 
	 * @param shutter
	 * @param raw
	 * @param jpeg
	 */
	public void takePicture(ShutterCallback shutter, PictureCallback raw,
			PictureCallback jpeg) {
		try {
			Util.trace("Taking picture..... Please Wait...1");
			// Raw mode does not use the camera shutter. It saves the last stored preview frame
			// instead.
			if (Util.useRawPicture == false) {
				// the preview starts again in onPictureTaken, once the camera has handed the picture over
				camera.takePicture(shutter, raw, jpeg);
			} else {
				savePreviewImage();
			}
		} catch (Throwable t) {
			Util.trace("Issue  = " + t);
			// When the capture fails here, saveImage never runs, so its finally block cannot stop
			// the progress bar and it is stopped here.
			CameraActivity.instance.progressBar.stopProgress();
		}
	}
	
	
	int zoom =1;
	public void zoomIn()
	{
		try{
		Camera.Parameters parameters = camera.getParameters();
		parameters.set("zoom", zoom);
		zoom++;
		camera.setParameters(parameters);
		}catch(Throwable t)
		{}
	}
	
	public void zoomOut()
	{
		try{
		// This method never lowers zoom below 1.
		if(zoom>1)
		{
		Camera.Parameters parameters = camera.getParameters();
		zoom--;
		parameters.set("zoom", zoom-1);
		camera.setParameters(parameters);
		}
		}catch(Throwable t)
		{
			
		}
	}

	/**
	 ************************************************************ Surface Holder Listener
	 ************************************************************* Class
	 ************************************************************
	 */
	public String cameraError = "";

	SurfaceHolder.Callback surfaceHolderListener = new SurfaceHolder.Callback() {
		/**
		 * Called When Surface is Created
		 */
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			
			Util.trace("surface created..");
			isCameraVisible = true;
			try {
				// The old camera's callback is cleared before the reference is replaced. On the
				// first creation camera is null, and the catch absorbs that.
				camera.setPreviewCallback(null);
			} catch (Throwable t) {
			}
			try {
				// When open fails, camera keeps its previous value, the steps below throw, and the
				// catch logs the error. onDraw then shows only the error text.
				camera = Camera.open();
			} catch (Throwable t) {
				cameraError = t.toString();
				Util.trace("Opening Issue =" + t);
			}

			try {
				camera.setPreviewDisplay(previewHolder);
			
			
				Parameters parameters=camera.getParameters();
			
				// -1 means no effect. The values 0 to 7 select one effect each, and any other
				// value leaves the parameters unchanged.
				if(colorIdForPreview!=-1)
				{
				if (colorIdForPreview == 0) {
					parameters.setColorEffect(Camera.Parameters.EFFECT_SEPIA);
					camera.setParameters(parameters);
				} else if (colorIdForPreview == 1) {
					parameters.setColorEffect(Camera.Parameters.EFFECT_MONO);
					camera.setParameters(parameters);
				} else if (colorIdForPreview == 2) {
					parameters
							.setColorEffect(Camera.Parameters.EFFECT_NEGATIVE);
					camera.setParameters(parameters);
				} else if (colorIdForPreview == 3) {
					parameters.setColorEffect(Camera.Parameters.EFFECT_AQUA);
					camera.setParameters(parameters);
				} else if (colorIdForPreview == 4) {
					parameters
							.setColorEffect(Camera.Parameters.EFFECT_BLACKBOARD);
					camera.setParameters(parameters);
				} else if (colorIdForPreview == 5) {
					parameters.setColorEffect(Camera.Parameters.EFFECT_POSTERIZE);
					camera.setParameters(parameters);
				} else if (colorIdForPreview == 6) {
					parameters.setColorEffect(Camera.Parameters.EFFECT_SOLARIZE);
					camera.setParameters(parameters);
				} else if (colorIdForPreview == 7) {
					parameters
							.setColorEffect(Camera.Parameters.EFFECT_WHITEBOARD);
					camera.setParameters(parameters);
				}

			}
			
	} catch (Throwable t) {
				Util.trace("Issue.................1  = " + t);
			}
			
			// Raw mode needs preview frames stored continuously so that savePreviewImage has data
			// to save.
			if (Util.useRawPicture) {
				storePreviewFrames();
			}
			
		}

		/**
		 * When ever Callback is Changed this method is executed
		 */
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
			Util.trace("surface changned...");
			try {
				camera.startPreview();
			} catch (Throwable t) {
			}
		}

		/**
		 * When ever Preview is stopped this method is executed
		 */
		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			Util.trace("surface destryiing");
			isCameraVisible = false;
			try {
				camera.setPreviewCallback(null);
			} catch (Throwable t) {
			}
			try {
				// The camera is stopped and released whenever the surface goes away, and
				// surfaceCreated opens it again.
				camera.stopPreview();
				camera.release();
			} catch (Throwable t) {
			}

		}

	};// surfaceHolder Listener Ends heree

	// Used for Capturing the Current Image From Camera
	Handler captureHandler = new Handler() {
		public void handleMessage(Message msg) {
			Util.trace("Camera Captureing image please wait....");
			System.gc();
			// This view is passed as the JPEG callback, so onPictureTaken receives the image data.
			takePicture(null, null, CameraSurfaceView.this);
		}
	};

	/**
	 * Forwards touch events to the camera touch handler
	 * 
	 * @param v
	 * @param event
	 * @param leftPadding
	 */
	public void myTouch(View v, MotionEvent event, float leftPadding) {
		handleCameraTouch(event, leftPadding);
	}

	/**
	 * No we will handle the timer button events
	 * 
	 * @param idx
	 *            : event index
	 */
	private void _handleTimerButton(int idx) {
		// Cases 1 and 2 only set the flags here. The durations appear only in the trace text.
		switch (idx) {
		case 0: // No Timer
			showTimerPopup = false;
			break;
		case 1: // 10 Seconds Timer
			showTimerPopup = false;
			_timerRunning = true;
			Util.trace("TIMER setting for 10 seconds");
			break;
		case 2: // 2 Seconds Timer
			showTimerPopup = false;
			_timerRunning = true;
			Util.trace("TIMER setting for 2 seconds");
			break;
		}
	}

	/**
	 * Touch events on the camera view are handled here
	 * 
	 * @param event
	 * @param leftPadding
	 */
	public void handleCameraTouch(MotionEvent event, float leftPadding) {
		// get Event Action
		int eventaction = event.getAction();
		switch (eventaction) {
		case MotionEvent.ACTION_DOWN: // touch at one point
			_selectItem(event);
			break;

		case MotionEvent.ACTION_UP: // release
			Util.trace("Inside... Up........");
			break;

		case MotionEvent.ACTION_MOVE: // move
			_moveSelected(event, leftPadding);
			break;
		}
	}

	/**
	 * 
	 * Reset All the Moves
	 */
	private void _resetMove() {
		for (int i = 0; i < list.size(); i++) {
			list.get(i).resetMoves();
		}
	}

	/**
	 * Select Item From List and Its property setup
	 * 
	 * @param e
	 */
	private void _selectItem(MotionEvent e) {
		selectedDrawingIndex = -1;
		for (int i = 0; i < list.size(); i++) {
			// Every touched drawing is selected and every other one is deselected, and
			// selectedDrawingIndex ends on the last touched one. A touch on empty space deselects
			// all drawings and clears the index.
			if (list.get(i).touched(e)) { // Select happen please change state
				selectedDrawingIndex = i; // selected index
				list.get(i).setSelected(true);
				list.get(i).setSelectedPoints(e.getX(), e.getY());
			} else {
				list.get(i).setSelected(false);
			}
		}
	}

	/**
	 * Move the selected object
	 * 
	 * @param event
	 * @param leftPadding
	 */
	private void _moveSelected(MotionEvent event, float leftPadding) {
		try {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).isSelected() && list.get(i).canMove()) {
					// get X position and Y Position
					int X = (int) event.getX();
					int Y = (int) event.getY();

					// Move The Item From one Point to another
					list.get(i).move(new Point(X, Y));
				}

				// We will not move Image- But We will Rotate and resize it
				if (list.get(i).getRotateMode() || list.get(i).getResizeMode()) {
					list.get(i).moveAction(event);
				}
			}
		} catch (Throwable t) {

		}
	}

	/**
	 * Toggling the resize option
	 */
	public void toggleResize() {
		for (int i = 0; i < list.size(); i++) {
			Drawing d = list.get(i);
			if (d.isSelected()) {
				d.setResize(!d.getResizeMode());
				list.set(i, d);
				break;
			}
		}
	}

	/**
	 * Toggeling the Rotation of Objects
	 */
	public void toggleRotateMode() {
		for (int i = 0; i < list.size(); i++) {
			Drawing d = list.get(i);
			if (d.isSelected()) {
				d.setRotate(!d.getRotateMode());
				list.set(i, d);
				break;
			}
		}
	}

	public void cameraCaptureTask() {
		// The capture runs 100 ms later through captureHandler rather than directly.
		captureHandler.sendMessageDelayed(Message.obtain(), 100L);
	}

	boolean isCloseScheduled = false;
	boolean running = false;
	boolean isTrashOpen = false; // Is Trash Create here
	Handler buttonEnabler = new Handler() {
		public void handleMessage(Message msg) {
			CameraActivity.instance.setBottomButtonsEnabled(true);
		}
	};
	private boolean writingPreview = false;
	public int colorIdForPreview = -1;
	Camera.PreviewCallback previewSaver = new Camera.PreviewCallback() {

		public void onPreviewFrame(byte[] data, Camera cam) {

			try {
				if (data != null) {
					// Only the reference to the latest non-null frame is kept, and
					// savePreviewImage reads it.
					previewBytes = data;
				}
				
					if (Util.isServerStarted) {
						showPreviewImages(data, cam);
					}
			
			} 
			
			
			catch (Throwable t) {
			}
		}
	};

	private byte[] previewBytes = null;

	private void storePreviewFrames() {
		try {
			camera.setPreviewCallback(null);
		} catch (Throwable t) {
		}
		try {
			camera.setPreviewCallback(new PreviewCallback() {

				public void onPreviewFrame(byte[] data, Camera cam) {
					try {
						if (data != null) {
							previewBytes = data;
						}
						if (Util.isServerStarted) {
							showPreviewImages(data, cam);
						}
					} catch (Throwable t) {
					}
				}
			});
		} catch (Throwable t) {
			Util.trace("CallBack setting issue =" + t);
		}
	}

	public void setCameraImg(int bmpId, boolean isFullScr) {
		decoration = new Drawing(context, -1, true);
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), bmpId);
		Util.trace("Calculating BMP_W=" + bmp.getWidth() + "  BMP_HT="
				+ bmp.getHeight() + "   SW=" + Util.screenWidth + "  SH="
				+ Util.screenHeight);
		boolean resized = false;
		// Fit the bitmap to the screen when it is too large or full screen is asked
		if (bmp.getWidth() > Util.screenWidth
				|| bmp.getHeight() > Util.screenHeight || isFullScr) {
			bmp = GraphicsUtil.getResizedBitmap(bmp, Util.screenHeight,
					Util.screenWidth);
			Util.trace("Calculating its resizezx...");
			resized = true;
		}
		decoration.setBitmap(bmp);
		if (resized) {
			decoration.setMovement(false);
		}
		if (!isFullScr) {
			// Center the decoration on the screen
			decoration.setPoints(Util.screenWidth / 2 - bmp.getWidth() / 2,
					Util.screenHeight / 2 - bmp.getHeight() / 2);
		}
		list.add(decoration);
	}

	public void onPictureTaken(byte[] data, Camera cam) {

		Util.trace("Picture   has been taken  ");
		// Decoding, compositing and writing the file run off the camera callback, on an AsyncTask.
		new SavePhotoTask().execute(data);
		try {
			cam.startPreview();
		} catch (Throwable t) {
		}

	}

	/**
	 * Save The Image..
	 * 
	 * @param bt
	 */
	private void saveImage(byte[] bt) {
		Bitmap iBmp = null; // scaled bitmap
		ByteArrayOutputStream baos = null; // Byte Array Out Stream
		byte[] cameraBytes = bt;
		
		try {
			Util.trace("Picture   Creating picture......  ");

			Bitmap bm = BitmapFactory.decodeByteArray(cameraBytes, 0,
					cameraBytes.length);
			// decodeByteArray returns an immutable bitmap, and a Canvas can only draw into a
			// mutable one, so the photo is copied with the mutable flag set before the drawings
			// are painted onto it.
			iBmp = bm.copy(bm.getConfig(), true);
			Util.trace("Picture   Step - 1");

			Canvas c = new Canvas(iBmp);

			for (int i = 0; i < list.size(); i++) {

				if (Util.LowMemory) {
					Util.freeMemory();
					Util.clearCache(context);
				}
				// Get the Original Drawing
				Drawing d = list.get(i);

				// Getting copy of this Image
				Drawing newD = new Drawing(context, d);

				// Get Size Of actual Image
				newD = GraphicsUtil.getImageForDevice(context, newD, iBmp,
						Util.screenWidth, Util.screenHeight);
				Util.trace("Picture Angle is " + newD.getAngle());
				// Drawing
				newD.drawBitmap(c);

			}
			Util.trace("Picture   Step - 3");
			baos = new ByteArrayOutputStream();
			Util.trace("Picture   Step - 4");
			Util.trace("New Size of Bitmap is " + iBmp.getWidth() + "  , "
					+ iBmp.getHeight());
			iBmp.compress(Bitmap.CompressFormat.JPEG, Util.qualityLevel, baos);
			Util.trace("Picture   Step - 5");
			byte[] b = baos.toByteArray();

			Util.trace("Picture   Going to store the image ");

			saveAsyncByteImage(context, b, Util.qualityLevel, "SampleImage");

			Util.trace("Picture   its done");
		} catch (Throwable e) {

			// Any failure while composing marks the device as low on RAM, so later saves free
			// memory and clear the cache before each drawing.
			if (Util.LowMemory == false) {
				Util.setLowRamDevice(context);
			}

			if (e.toString().toLowerCase().indexOf("outofmemory") != -1) {
				Util.trace("Its out of memory");
			}
			Util.trace("Issue Picture   Issue = " + e);
		} finally {
			// The finally block always stops the progress bar and re-enables the timer button,
			// even when the save fails. saveImage runs on the AsyncTask thread, so the button is
			// enabled through buttonEnabler, whose messages run on the thread that created this
			// view.
			CameraActivity.instance.progressBar.stopProgress();
			buttonEnabler.sendMessage(buttonEnabler.obtainMessage());
			System.gc();

		}
	}

	/**
	 * Saves the captured photo in the background
	 */
	class SavePhotoTask extends AsyncTask<byte[], String, String> {
		protected String doInBackground(byte[]... jpeg) {
			// Only the first array passed to execute is saved.
			saveImage(jpeg[0]);
			return (null);
		}
	}

	public void showPreviewImages(byte[] data, Camera camera) {
		
		
		// writingPreview drops incoming frames while one is still being converted, so at most one
		// frame is decoded at a time.
		if (writingPreview == false) {
			try {
				writingPreview = true;
				Camera.Parameters params = camera.getParameters();
				Size size = params.getPreviewSize();
				int h = size.height;
				int w = size.width;
				{

					// Each frame allocates w*h ints plus an ARGB_8888 bitmap of the same size. For
					// example, 640x480 is 307200 pixels, about 1.2 MB for each.
					int[] color = new int[w * h];
					GraphicsUtil.decodeYUV420SP(color, data, w, h);
					Bitmap b = Bitmap.createBitmap(color, w, h,
							Bitmap.Config.ARGB_8888);
					try {
						Util.server.setLiveFeed(b);
					} catch (Throwable t) {

					}
					writingPreview = false;
				}
				System.gc();
			} catch (Throwable t) {
				Util.trace("Preview Issue   = " + t);
				writingPreview = false;
			}
		}
	}

	/**
	 * when timer is closed
	 */
	public void timerClosed() {
		cameraCaptureTask();
	}

	/**
	 * Set the Timer Values To Appear
	 * 
	 * @param tValue
	 *            : Timing Value
	 */
	public void setTimerValue(String tValue) {
		_timerValue = tValue;
	}

	/**
	 * Reset all the states to stable condition
	 */
	public void releaseAll() {

		try {
			if (Util.server != null) {
				Util.server.resetAll();
			}
		} catch (Throwable t) {

		}

		try {
			camera.setPreviewCallback(null);
		} catch (Throwable t) {
			Util.trace("Release Issue   =" + t);
		}
	}

	/**
	 * Start the Server On this Particular IP address
	 * 
	 * @param ipAddress
	 */
	public void startServerOn(String[] ipAddress) {
		if (Util.server != null) {
			Util.server.resetAll();
		}
		// Any running server is reset before a new one is created on port 8080.
		Util.server = new FTPServer(context, 8080);
		setCall(true);
	}

	/**
	 * Stop Server Seetings
	 */
	public void stopServerPreview() {
		setCall(false);
	}

	/**
	 * Stop or Start Events...
	 * 
	 * @param startServer
	 */
	private void setCall(final boolean startServer) {

		if (startServer == false) {
			try {
				camera.setPreviewCallback(null);
				if (Util.useRawPicture) {
					storePreviewFrames(); // raw pictures still need the stored preview frames
				}
				return;
			} catch (Throwable t) {

			}
		}

		Thread t = new Thread() {
			public void run() {
				try {
					// The preview callback is installed one second later, on a separate thread. In
					// raw mode it returns early so the callback from storePreviewFrames(), which keeps
					// previewBytes filled, is not replaced.
					sleep(1000);
					if (Util.useRawPicture) {
						return; // DO Nothing
					}
					try {
						camera.setPreviewCallback(null);
					} catch (Throwable t) {
					}
					try {
						camera.setPreviewCallback(new PreviewCallback() {

							public void onPreviewFrame(byte[] data, Camera cam) {

								showPreviewImages(data, cam);

							}
						});
					} catch (Throwable t) {
						try {
							Util.trace("CallBack setting issue =" + t);
						} catch (Throwable tt) {
							Util.trace("CallBack setting issue1  =" + tt);
						}
					}
				} catch (Throwable t) {
					Util.trace("CallBack setting issue1  =" + t);
				}
			}
		};// End THread here

		if (startServer) {
			try {
				// Starting the server clears the color effect and resets colorIdForPreview to -1,
				// so the next surfaceCreated does not apply an effect again.
				colorIdForPreview = -1;
				Parameters parameters = camera.getParameters();
				parameters.setColorEffect(Parameters.EFFECT_NONE);
				camera.setParameters(parameters);
			} catch (Throwable tt) {

			}

			t.start();
		}

		else {
			try {
				camera.setPreviewCallback(null);
			} catch (Throwable tt) {
			}
		}// end of (else)

	}

	/**
	 * Set the Selected Color Message To Preview
	 * 
	 * @param colorID
	 *            : ID
	 */
	public void setCameraColorEffact(int colorID) {
		Util.trace("Camera Started With  Color ID=" + colorID);
		try {
			// The color is only stored here. It takes effect at the next surfaceCreated.
			colorIdForPreview = colorID;
		} catch (Throwable t) {

		}

	}

	/**
	 * Using Raw Preview Images
	 */
	private void savePreviewImage() {
		try {
			Util.trace("Writing Preview Please Wait...." + previewBytes);
			writingPreview = true;

			Camera.Parameters params = camera.getParameters();
			Size size = params.getPreviewSize();
			int h = size.height;
			int w = size.width;

			int[] color = new int[w * h];
			Util.trace("preview dim is  = " + w + " , " + h);
			// The capture uses the last frame stored by the preview callback. previewBytes is
			// cleared afterwards, so the next capture needs a fresh frame.
			byte[] data = previewBytes;
			GraphicsUtil.decodeYUV420SP(color, data, w, h);
			Bitmap b = Bitmap.createBitmap(color, w, h,
					Bitmap.Config.ARGB_8888);
			Util.trace("b is  = " + b);
			data = null;
			previewBytes = null;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			Util.trace("Picture  Step - 4");
			b.compress(Bitmap.CompressFormat.JPEG, Util.qualityLevel, baos);
			Util.trace("Picture  Step - 5");
			b.recycle();

			byte[] nb = baos.toByteArray();

			// The preview JPEG goes through saveImage, so drawings are composited onto it and it
			// is JPEG-compressed a second time.
			new SavePhotoTask().execute(nb);
			writingPreview = false;
		} catch (Throwable tt) {
			Util.trace("Issue Caught  = " + tt);
			// nothing to save: the camera is ready for the next picture
			writingPreview = false;
			CameraActivity.instance.progressBar.stopProgress();
			buttonEnabler.sendMessage(buttonEnabler.obtainMessage());
		}
	}

	/**
	 * Delete Current Selected Item
	 */
	public void deleteSelected() {
		try {
			if (list == null)
				return;
			if (list.size() > 0 && list.size() >= selectedDrawingIndex) {
				list.remove(selectedDrawingIndex);
				selectedDrawingIndex = -1;
			}
		} catch (Throwable t) {

		}
	}

	/**
	 * Save Image in Byte Format
	 * 
	 * @param mContext
	 *            :Context
	 * @param imageData
	 *            : Image Data
	 * @param quality
	 *            : JPEG quality
	 * @param expName
	 * @return returns whether save or not
	 */
	private boolean saveAsyncByteImage(Context mContext, byte[] imageData,
			int quality, String expName) {
		// This name is used only when creating the folder or picking a unique name throws.
		String newFileName = "Image1.jpg";
		
		Util.trace("Storing....");

		// Create folder of the Application
		File funDir = new File(Environment.getExternalStorageDirectory(),
				Util.cameraDirectory);
	
		try {
			if (funDir.exists()) {
				Util.trace("Direc Already Exist");
			} else {
				Util.trace("Direc Not Exist");
				funDir.mkdir();
			}

			// Gettign New File Name.. in Folder
			newFileName = getUniqueFileName(funDir);
		} catch (Throwable t) {
			Util.trace("Direc issue Issue " + t);
		}

	
		// The folder and the file name are joined as plain strings, so Util.cameraDirectory must
		// end with a separator for the file to land inside the folder created above.
		File imageFile = new File(Environment.getExternalStorageDirectory(), Util.cameraDirectory + newFileName);

		try {
			imageFile.createNewFile();
		} catch (Throwable e) {
			Util.trace("File Creation issue " + e);
		}

		boolean flag = false;
		try {
			if (imageData == null) {
				Util.trace("Aaaaah Its null");
			}
			FileOutputStream fileOutputStream = new FileOutputStream(
					imageFile);
			InputStream inputStream = new ByteArrayInputStream(imageData);

			BufferedOutputStream bos = new BufferedOutputStream(
					fileOutputStream);
			byte[] buffer = new byte[1024];
			int ch = 0;
			while ((ch = inputStream.read(buffer)) != -1) {
				bos.write(buffer, 0, ch);
			}
			bos.flush();
			bos.close();
			System.gc();
			Util.trace("File Create File Writing Done......");
			flag = true;

			try {
				// Notify the media scanner about the new file
				new MediaScannerNotifier(mContext,
						imageFile.toString(), null);
			} catch (Throwable tt) {
				Util.trace("Scanning issue   = " + tt);
			}
		} catch (Throwable e) {
			Util.trace("File Create  Issue1 =" + e);
			e.printStackTrace();
			flag = false;
		}
		return flag;
	}// end of Functio Here

	/**
	 * Gettign Unque File Name...
	 * 
	 * @param funDir
	 * @return
	 */
	private String getUniqueFileName(File funDir) {
		// The next name is one more than the highest number found after "Image". For example,
		// Image1.jpg and Image7.jpg give Image8.jpg, and an empty folder gives Image1.jpg. A name
		// with no number there, such as a plain "Image.jpg", is passed over; a null listing makes
		// the whole call return "Image.jpg".
		String newFileName = "Image.jpg";

		try {
			File[] files = funDir.listFiles(new FilenameFilter() {

				public boolean accept(File dir, String filename) {
					return filename.indexOf("Image") != -1;
				}
			});
			// Now We will take the name from it
			int img = 1;
			// Lets Filter all file between the text image and .
			for (int i = 0; i < files.length; i++) {
				String fname = files[i].getName();
				try {
					String val = fname.substring(fname.indexOf("Image")
							+ "Image".length(), fname.lastIndexOf('.'));
					Util.trace("Detected File name   = " + val);

					int newV = Integer.parseInt(val) + 1;
					if (newV > img) {
						img = newV;
					}
				} catch (Throwable t) {
				}
			}
			newFileName = "Image" + img + ".jpg";
		} catch (Throwable t) {

		}

		return newFileName;
	}
}

/*
 * Robolectric tests that drive CameraActivity and the screens it opens by launching it as the
 * launcher would, feeding it touches, clicks, key presses and camera callbacks, then checking
 * views, saved pictures, camera parameters and what the port-8080 servers answer. Work that ends
 * on other threads, such as saving a picture or starting a server, is awaited with waitFor, which
 * both runs the main looper and sleeps. The static Util.server, Util.useRawPicture and
 * Util.isServerStarted are shared by every test, so stopServer clears them after each one.
 * LiveSharingTest reuses start, waitFor, picture, previewFrame, startLive, isOpen and stopServer.
 */
package com.obmetix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obmetix.camxml.StreamGenerator;
import com.obmetix.camxml.TagHandler;
import com.obmetix.util.Drawing;
import com.obmetix.util.GraphicsUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

	@After
	public void stopServers() throws InterruptedException {
		// Runs after every test, so a server left by a live test does not keep port 8080 bound for
		// the next test.
		stopServer();
	}

	/** Closes port 8080: its socket is gone once the server's accepting thread has left. */
	static void stopServer() throws InterruptedException {
		// Null when no test in this JVM has started live mode.
		if (Util.server != null) {
			Util.server.resetAll();
			// Waits at most 5000 ms for the server thread to end after its reset, so the next test
			// can bind the port again.
			Util.server.join(5000);
		}
		// This flag is static, so a test that sets it would otherwise leave raw-picture mode on
		// for the tests after it.
		Util.useRawPicture = false;
	}

	/** Starts the app as the launcher does, with the preview surface created by the device. */
	static CameraActivity start() {
		// Resolving the package's launch intent also checks that the manifest makes CameraActivity
		// the launcher entry.
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.obmetix");
		assertEquals(CameraActivity.class.getName(), launcher.getComponent().getClassName());
		// setup() takes the activity through create, start and resume, as a real launch does.
		CameraActivity a = Robolectric.buildActivity(CameraActivity.class, launcher).setup().get();
		// The fake surface holder never creates a surface itself, so each registered callback is
		// told it was created, as on a device.
		for (SurfaceHolder.Callback c : shadowOf(a.surfaceView).getFakeSurfaceHolder().getCallbacks())
			c.surfaceCreated(a.surfaceView.getHolder());
		return a;
	}

	static void touch(CameraActivity a, int action, float x, float y) {
		// Goes straight to onTouch instead of dispatching, so x and y are taken in the surface
		// view's own coordinates.
		a.onTouch(a.surfaceView, MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	static void waitFor(Callable<Boolean> condition) throws Exception {
		// At most 300 rounds: each advances the main looper by 20 ms so posted UI updates run, and
		// sleeps 20 ms of real time so background threads progress, giving roughly 6 s in all.
		for (int i = 0; i < 300 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
			Thread.sleep(20);
		}
		// Checked once more so a timeout fails as an assertion instead of returning quietly.
		assertTrue(condition.call());
	}

	static int visibility(CameraActivity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	static File picture(String name) {
		// Util.cameraDirectory is joined by plain concatenation, so picture("") is the picture
		// directory itself.
		return new File(Environment.getExternalStorageDirectory(), Util.cameraDirectory + name);
	}

	/** Whether this process holds the file open (Linux lists its open files in /proc/self/fd). */
	static boolean isOpen(File file) throws Exception {
		// Each entry is a symbolic link to a file the process has open; the target is compared
		// with the canonical path so both sides have the same form.
		for (File fd : new File("/proc/self/fd").listFiles())
			try {
				if (Files.readSymbolicLink(fd.toPath()).equals(file.getCanonicalFile().toPath()))
					return true;
			} catch (java.io.IOException closedMeanwhile) {
			}
		return false;
	}

	/** A camera preview frame in NV21, 640x480, of one grey. */
	static byte[] previewFrame() {
		// NV21 holds 640*480 luma bytes followed by half as many interleaved chroma bytes, 460800
		// bytes in all; 128 everywhere gives a grey with neutral colour.
		byte[] frame = new byte[640 * 480 * 3 / 2];
		java.util.Arrays.fill(frame, (byte) 128);
		return frame;
	}

	@Test
	public void firstRunHelpShowsOnceAndATouchHidesIt() {
		CameraActivity a = start();
		assertEquals(View.VISIBLE, visibility(a, R.id.first_help));
		touch(a, MotionEvent.ACTION_UP, 160, 200);
		assertEquals(View.GONE, visibility(a, R.id.first_help));
		// A second, new activity no longer shows the help, so the record of the first run outlives
		// the activity instance.
		assertEquals(View.GONE, visibility(start(), R.id.first_help));
	}

	/** Taps the view where it shows on its laid-out window, as a finger does. */
	static void tap(View v) {
		// The window location plus half the width and height gives the view's centre, and
		// dispatching from the root view lets the hierarchy hit-test it like a real finger.
		int[] xy = new int[2];
		v.getLocationInWindow(xy);
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP })
			v.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
					xy[0] + v.getWidth() / 2f, xy[1] + v.getHeight() / 2f, 0));
		// Half a second of looper time lets the click handler and any work it posts run.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
	}

	static String label(View cell) {
		return ((TextView) cell.findViewById(R.id.effactNameTxt)).getText().toString();
	}

	@Test
	public void galleryPutsDecorationsAndColourEffectsOnThePreview() {
		CameraActivity a = start();
		GridActivity grid = Robolectric.buildActivity(GridActivity.class).setup().get();
		// Idling lets both lists lay out, so they have children and non-zero heights.
		shadowOf(Looper.getMainLooper()).idle();
		ListView categories = (ListView) grid.findViewById(R.id.itemList);
		GridView items = (GridView) grid.findViewById(R.id.gridView1);
		assertTrue(categories.getHeight() > 0 && items.getHeight() > 0);
		assertEquals(7, categories.getAdapter().getCount());
		// The fourth category row; its first child is the icon and its second the two-line label.
		LinearLayout row = (LinearLayout) categories.getChildAt(3);
		assertEquals(R.drawable.icon_frames, shadowOf(((ImageView) row.getChildAt(0)).getDrawable()).getCreatedFromResId());
		assertEquals("Frames\nFrames To Decorate", ((TextView) row.getChildAt(1)).getText().toString());

		tap(row);
		assertEquals(9, items.getAdapter().getCount());
		// Passing the view made for position 0 as convertView checks that the adapter rebinds a
		// recycled cell to position 6's picture.
		View cell = items.getAdapter().getView(6, items.getAdapter().getView(0, null, items), items);
		assertEquals(R.drawable.grass, shadowOf(((ImageView) cell.findViewById(R.id.gridImage)).getDrawable()).getCreatedFromResId());
		// Choosing a frame closes the grid and adds the frame as a decoration sized to the whole
		// screen.
		tap(items.getChildAt(0));
		assertTrue(grid.isFinishing());
		Bitmap frame = a.surfaceView.list.get(0).getBitmap();
		assertEquals(Util.screenWidth, frame.getWidth());
		assertEquals(Util.screenHeight, frame.getHeight());

		grid = Robolectric.buildActivity(GridActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// The second category row lists the colour effects.
		tap(((ListView) grid.findViewById(R.id.itemList)).getChildAt(1));
		items = (GridView) grid.findViewById(R.id.gridView1);
		assertEquals(8, items.getAdapter().getCount());
		View negative = items.getAdapter().getView(2, null, items);
		assertEquals("Negative", label(negative));
		Bitmap thumb = ((BitmapDrawable) ((ImageView) negative.findViewById(R.id.gridImage)).getDrawable()).getBitmap();
		assertEquals(0xff1981dd, thumb.getPixel(5, 5)); // the inverse of #e67e22
		items.scrollListBy(items.getHeight()); // scrolled-out cells come back for the last effects
		View last = items.getChildAt(items.getChildCount() - 1);
		assertEquals("Whiteboard", label(last));
		tap(last);
		// Surface creation runs again, as on returning to the camera, before the chosen effect is
		// read back from the camera parameters.
		for (SurfaceHolder.Callback c : shadowOf(a.surfaceView).getFakeSurfaceHolder().getCallbacks())
			c.surfaceCreated(a.surfaceView.getHolder());
		assertEquals("whiteboard", a.surfaceView.camera.getParameters().getColorEffect());
	}

	@Test
	public void touchMovesResizesRotatesAndDeletesADecoration() {
		CameraActivity a = start();
		// Hides the first-run help first, as in the first test.
		touch(a, MotionEvent.ACTION_UP, 160, 200);
		a.setCameraImage(R.drawable.gogle, false);
		Drawing d = a.surfaceView.list.get(0);
		float x = d.getX(), y = d.getY();
		// A press 40 and 25 pixels inside the decoration's origin selects it; the move by 10 and 5
		// then shifts the origin by the same amount.
		touch(a, MotionEvent.ACTION_DOWN, x + 40, y + 25);
		assertTrue(d.isSelected());
		touch(a, MotionEvent.ACTION_MOVE, x + 50, y + 30);
		assertEquals(x + 10, d.getX(), 0.5);
		assertEquals(y + 5, d.getY(), 0.5);

		a.findViewById(R.id.resizeBtn).performClick();
		assertTrue(d.getResizeMode());
		// In resize mode a further move changes the width while the position stays where it was.
		touch(a, MotionEvent.ACTION_MOVE, x + 60, y + 30);
		assertEquals(82, d.getDrawingWidth());
		assertEquals(x + 10, d.getX(), 0.5);
		a.findViewById(R.id.resizeBtn).performClick();
		assertFalse(d.getResizeMode());

		a.findViewById(R.id.rotateBtn).performClick();
		// With rotation on, the move sets the angle instead of moving or resizing.
		touch(a, MotionEvent.ACTION_MOVE, x + 60, y + 40);
		assertEquals(2, d.getAngle());

		a.findViewById(R.id.deleteBtn).performClick();
		assertEquals(0, a.surfaceView.list.size());

		// a delete takes only a selected decoration: not once more, nor after a tap on empty space
		a.setCameraImage(R.drawable.gogle, false);
		a.findViewById(R.id.deleteBtn).performClick();
		touch(a, MotionEvent.ACTION_DOWN, x + 40, y + 25);
		touch(a, MotionEvent.ACTION_DOWN, x + 40, y + 100);
		a.findViewById(R.id.deleteBtn).performClick();
		assertEquals(1, a.surfaceView.list.size());
		new Drawing(a, R.drawable.gogle, true).setResize(false); // resize was never on
	}

	@Test
	public void shutterSavesThePictureWithItsDecorations() throws Exception {
		final CameraActivity a = start();
		// Makes the picture directory so the placeholder file below can be created.
		picture("").mkdirs();
		picture("Image.jpg").createNewFile(); // a name with no number takes no number from the next
		a.setCameraImage(R.drawable.gogle, false);
		// Pressing the shutter shows the progress bar and disables the shutter until the save has
		// ended.
		a.findViewById(R.id.shutterBtn).performClick();
		assertEquals(View.VISIBLE, visibility(a, R.id.pBarLayout));
		assertFalse(a.findViewById(R.id.shutterBtn).isEnabled());
		// the device hands over the picture
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		// Delivers a 640x480 JPEG straight to the picture callback, standing in for the camera.
		a.surfaceView.onPictureTaken(jpeg.toByteArray(), a.surfaceView.camera);
		// Saving ends on another thread; the picture is Image1 because the numberless Image.jpg
		// adds nothing to the count.
		waitFor(() -> picture("Image1.jpg").exists() && visibility(a, R.id.pBarLayout) == View.GONE
				&& a.findViewById(R.id.shutterBtn).isEnabled());
		Bitmap saved = BitmapFactory.decodeFile(picture("Image1.jpg").getPath());
		assertEquals(640, saved.getWidth());

		// a decoration keeps its place and scale on the photo: screen 320x470 to photo 640x940
		Drawing d = new Drawing(a, a.surfaceView.list.get(0));
		d.setPoints(10, 20);
		// Screen 320x470 to bitmap 640x940 is a factor of 2 on both axes, so the point (10, 20)
		// becomes (20, 40) and the size doubles as well.
		d = GraphicsUtil.getImageForDevice(a, d, Bitmap.createBitmap(640, 940, Bitmap.Config.ARGB_8888), 320, 470);
		assertEquals(20, d.getX(), 0.01);
		assertEquals(40, d.getY(), 0.01);
		assertEquals(160, d.getDrawingWidth());
		assertEquals(100, d.getDrawingHeight());
	}

	@Test
	public void selfTimerCountsDownThenTakesThePictureAndCancelCloses() throws Exception {
		// Set before the activity starts, so the shutter uses the latest preview frame as the
		// picture.
		Util.useRawPicture = true;
		final CameraActivity a = start();
		a.findViewById(R.id.shutterBtn).performClick(); // no frame yet: nothing saved, ready again
		waitFor(() -> visibility(a, R.id.pBarLayout) == View.GONE && a.findViewById(R.id.shutterBtn).isEnabled());
		// Gives the camera a preview frame, so the timed shot has a raw picture to save.
		shadowOf(a.surfaceView.camera).invokePreviewCallback(previewFrame());
		// Opening the timer window disables the shutter while a delay is chosen.
		a.findViewById(R.id.timerBtn).performClick();
		assertEquals(View.VISIBLE, visibility(a, R.id.timerWindow));
		assertFalse(a.findViewById(R.id.shutterBtn).isEnabled());
		a.findViewById(R.id.timer_two_sec).performClick();
		assertEquals(View.GONE, visibility(a, R.id.timerWindow));
		// Every poll records the digit on show, so both 2 and 1 are seen whatever the timing of
		// the polls.
		final Set<String> shown = new HashSet<String>();
		waitFor(() -> {
			TextView t = (TextView) a.findViewById(R.id.timerTxt);
			if (visibility(a, R.id.timerTxtLayout) == View.VISIBLE)
				shown.add(t.getText().toString());
			return picture("Image1.jpg").exists() && a.findViewById(R.id.shutterBtn).isEnabled();
		});
		assertTrue(shown.contains("2") && shown.contains("1"));
		assertEquals(View.GONE, visibility(a, R.id.timerTxtLayout));

		// Cancelling closes the timer window and enables the shutter again without taking a
		// picture.
		a.findViewById(R.id.timerBtn).performClick();
		a.findViewById(R.id.cancel_timer_Btn).performClick();
		assertEquals(View.GONE, visibility(a, R.id.timerWindow));
		assertTrue(a.findViewById(R.id.shutterBtn).isEnabled());
	}

	@Test
	public void volumeKeysZoomThePreview() {
		CameraActivity a = start();
		KeyEvent up = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
		KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN);
		// Returning true shows the volume key is consumed instead of changing the volume.
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, up));
		a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, up);
		// Two presses up reach zoom 2 and one press down returns to 1, so each press moves the
		// zoom by one step.
		assertEquals("2", a.surfaceView.camera.getParameters().get("zoom"));
		a.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, down);
		assertEquals("1", a.surfaceView.camera.getParameters().get("zoom"));
	}

	@Test
	public void helpLeadsToMoreAppsAndEachOpensItsStorePage() {
		CameraActivity a = start();
		a.findViewById(R.id.helpBtn).performClick();
		// Robolectric only records started intents, so each next screen is built by hand from the
		// intent the previous screen sent.
		Intent help = shadowOf(a).getNextStartedActivity();
		HelpActivity h = Robolectric.buildActivity(HelpActivity.class, help).setup().get();
		h.findViewById(R.id.getMoreAppButton).performClick();
		MoreAppActivity more = Robolectric.buildActivity(MoreAppActivity.class, shadowOf(h).getNextStartedActivity()).setup().get();
		ListView apps = (ListView) more.findViewById(R.id.appList);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(10, apps.getAdapter().getCount());
		assertTrue(apps.getHeight() > 0);
		LinearLayout row = (LinearLayout) apps.getChildAt(1);
		// The second app row is opened, and the recorded intent must carry its store page address.
		assertTrue(((TextView) row.getChildAt(1)).getText().toString().startsWith("Remote PC Share\n"));
		tap(row);
		assertEquals("http://play.google.com/store/apps/details?id=com.remotemouse",
				shadowOf(more).getNextStartedActivity().getDataString());
	}

	/** Live, then "start live" on LiveSelectionActivity, whose result returns to the camera. */
	static void startLive(CameraActivity a) {
		// The live button starts LiveSelectionActivity for a result; it is built from the recorded
		// request, told to start live, and its result code and intent are handed back to the
		// camera.
		a.findViewById(R.id.liveCameraBtn).performClick();
		IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
		LiveSelectionActivity live = Robolectric.buildActivity(LiveSelectionActivity.class, request.intent).setup().get();
		live.findViewById(R.id.start_live).performClick();
		assertTrue(live.isFinishing());
		shadowOf(a).receiveResult(request.intent, shadowOf(live).getResultCode(), shadowOf(live).getResultIntent());
	}

	@Test
	public void liveStartsTheCameraServerAndLiveAgainStopsIt() throws Exception {
		Util.useRawPicture = true;
		final CameraActivity a = start();
		startLive(a);
		assertEquals(View.VISIBLE, visibility(a, R.id.bottomBarlayout));
		// The address text lists each of the device's addresses on its own line.
		assertEquals(String.join("\n", Util.getIpAddress()),
				((TextView) a.findViewById(R.id.ipAddressText)).getText().toString());
		// Waits for the server to start; either the broadcast icon or the broadcast help may be
		// the view shown.
		waitFor(() -> Util.isServerStarted && (visibility(a, R.id.cameraBroadcast) == View.VISIBLE
				|| visibility(a, R.id.broadCastHelp) == View.VISIBLE));
		// Connecting a plain socket as a client, after which the server must have an output stream
		// for it.
		new java.net.Socket("127.0.0.1", 8080).close();
		waitFor(() -> Util.server.output != null && Util.isServerStarted); // it has taken the client

		// A second press on the live button stops live mode, and once the server thread has ended
		// the port refuses connections.
		a.findViewById(R.id.liveCameraBtn).performClick();
		assertEquals(View.GONE, visibility(a, R.id.bottomBarlayout));
		Util.server.join(5000);
		try {
			new java.net.Socket("127.0.0.1", 8080).close();
			fail("port 8080 still open");
		} catch (java.net.ConnectException expected) {
		}
		FTPServer stopped = Util.server;
		// Starting with false leaves the stopped server object in place instead of making a new
		// one.
		a.startServer(false);
		assertSame(stopped, Util.server);
		// Raw pictures still work with live mode off: a preview frame then the shutter saves
		// Image1.
		shadowOf(a.surfaceView.camera).invokePreviewCallback(previewFrame()); // raw pictures go on
		a.findViewById(R.id.shutterBtn).performClick();
		waitFor(() -> picture("Image1.jpg").exists());

		startLive(a);
		// Taken before onDestroy, which must end the blinker thread within two seconds.
		Thread blinker = a.blinkerThread;
		a.onDestroy();
		blinker.join(2000);
		assertFalse(blinker.isAlive());
	}

	/** Sends one request line to the installer on port 8080 and returns the whole answer. */
	static byte[] http(String requestLine) throws Exception {
		// Retries the connection up to 101 times, 20 ms apart, while the server may still be
		// opening its socket; the last refusal is rethrown.
		for (int i = 0;; i++) {
			try (java.net.Socket s = new java.net.Socket("127.0.0.1", 8080)) {
				// The blank line ends the request headers; readAllBytes returns once the server
				// closes the connection.
				s.getOutputStream().write((requestLine + "\r\n\r\n").getBytes());
				return s.getInputStream().readAllBytes();
			} catch (java.net.ConnectException e) {
				if (i == 100)
					throw e;
				Thread.sleep(20);
			}
		}
	}

	@Test
	public void installOnComputerServesTheDesktopClient() throws Exception {
		final LiveSelectionActivity live = Robolectric.buildActivity(LiveSelectionActivity.class).setup().get();
		live.findViewById(R.id.install_computer).performClick();
		final InstallerActivity installer = Robolectric.buildActivity(InstallerActivity.class,
				shadowOf(live).getNextStartedActivity()).setup().get();
		// Both text views together must give each address a link to both installers.
		String links = ((TextView) installer.findViewById(R.id.windowsTxtIP)).getText().toString()
				+ ((TextView) installer.findViewById(R.id.otherTxtIP)).getText();
		for (String ip : Util.getIpAddress())
			assertTrue(links.contains("http://" + ip + ":8080/WindowsInstaller.zip\n")
					&& links.contains("http://" + ip + ":8080/MacInstaller.zip\n"));
		// Waits until the countdown shows 119 seconds left.
		waitFor(() -> ((TextView) installer.findViewById(R.id.timeAvailableTxt)).getText().toString()
				.equals(" Available for 119 second(s)"));

		// The Windows download is the raw resource byte for byte, and it reads as a jar whose
		// manifest names the desktop client's main class.
		byte[] zip = installer.getResources().openRawResource(R.drawable.windows).readAllBytes();
		String header = "HTTP/1.0 200 OK\r\nConnection: close\r\nServer: Camera Application v0\r\n"
				+ "Content-Type: application/x-zip-compressed\r\nContent-Length: " + zip.length + "\r\n\r\n";
		byte[] answer = http("GET /WindowsInstaller.zip HTTP/1.0");
		assertEquals(header, new String(answer, 0, header.length()));
		byte[] body = java.util.Arrays.copyOfRange(answer, header.length(), answer.length);
		assertArrayEquals(zip, body);
		java.util.jar.JarInputStream jar = new java.util.jar.JarInputStream(new java.io.ByteArrayInputStream(body));
		assertEquals("com.camera.FtpDesign", jar.getManifest().getMainAttributes().getValue("Main-Class"));
		// Stops the activity's installer so a new one can bind 8080.
		installer.installer.resetInstaller();

		// A fresh Installer is made before each request and reset after it, so each request starts
		// with the port free.
		com.obmetix.util.Installer server = new com.obmetix.util.Installer(installer, 8080);
		// HEAD for the Mac installer answers with exactly the Windows header, same type and
		// length, and no body.
		assertEquals(header, new String(http("HEAD /MacInstaller.zip HTTP/1.0")));
		server.resetInstaller();
		server = new com.obmetix.util.Installer(installer, 8080);
		assertTrue(new String(http("POST /MacInstaller.zip HTTP/1.0")).startsWith("HTTP/1.0 501 Not Implemented\r\n"));
		server.resetInstaller();
		server = new com.obmetix.util.Installer(installer, 8080);
		// Other names are served too: shutter.jpg comes from the shutter resource, its bytes at
		// the end of the answer.
		byte[] image = installer.getResources().openRawResource(R.drawable.shutter).readAllBytes();
		answer = http("GET /shutter.jpg HTTP/1.0");
		assertTrue(new String(answer).contains("\r\nContent-Length: " + image.length + "\r\n\r\n"));
		assertArrayEquals(image, java.util.Arrays.copyOfRange(answer, answer.length - image.length, answer.length));
		server.resetInstaller();

		installer.findViewById(R.id.liveCancelBtn).performClick();
		assertTrue(installer.isFinishing());
	}

	@Test
	public void requestsAreReadWhole() throws Exception {
		// The XML request is parsed whole, with the &amp; entity decoded in the element's text.
		TagHandler request = new TagHandler(new ByteArrayInputStream(
				"<root><requesttype>DOWNLOAD_FILE</requesttype><download>Tom &amp; Jerry.jpg</download></root>".getBytes()));
		assertEquals("Tom & Jerry.jpg", request.getElement("download")[0]);
		// An empty stream gives an empty array of values, not an error.
		assertEquals(0, new TagHandler(new ByteArrayInputStream(new byte[0])).getElement("requesttype").length);
		StreamGenerator stream = new StreamGenerator();
		// The stream is read as UTF-8, so the two-byte É comes back intact.
		stream.saveStream(new ByteArrayInputStream("Été.jpg".getBytes("UTF-8")));
		assertEquals("Été.jpg", stream.getSavedString());
	}

	@Test
	public void backFinishesTheCamera() {
		CameraActivity a = start();
		// Back ends the camera activity.
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}
}

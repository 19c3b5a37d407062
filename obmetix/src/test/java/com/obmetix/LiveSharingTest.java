package com.obmetix;

import static com.obmetix.CameraActivityTest.picture;
import static com.obmetix.CameraActivityTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;

import com.camera.CTextField;
import com.camera.CheckBoxIcon;
import com.camera.FtpDesign;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.border.LineBorder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The phone app shares its camera and the real desktop client uses it over port 8080. */
@RunWith(RobolectricTestRunner.class)
public class LiveSharingTest {

	CameraActivity phone;
	FtpDesign desktop;

	@Before
	public void startBoth() throws Exception {
		System.setProperty("java.awt.headless", "false"); // Robolectric's runner sets it; the desktop needs the display
		// Removes JPEGs from earlier runs, since thumbnails and downloads are written here and the
		// checks look for them.
		for (File f : new File(".").listFiles())
			if (f.getName().endsWith(".jpg"))
				f.delete();
		Util.useRawPicture = true; // a snapshot is the camera's preview frame
		phone = CameraActivityTest.start();
		picture("").mkdirs();
		for (int i = 1; i <= 2; i++) {
			// Image1 is 320x240 and Image2 640x480.
			int[] pixels = new int[320 * i * 240 * i];
			for (int p = 0; p < pixels.length; p++)
				pixels[p] = 0xff000000 | p * 7919 % 0xffffff; // detail, so that thumbnail sizes differ
			try (FileOutputStream out = new FileOutputStream(picture("Image" + i + ".jpg"))) {
				Bitmap.createBitmap(pixels, 320 * i, 240 * i, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
		}
		CameraActivityTest.startLive(phone);
		waitFor(() -> Util.isServerStarted);

		// The client's window is found by its title; the FtpDesign panel is its content pane's
		// first component, and its own first component is the host field.
		FtpDesign.main(new String[0]);
		for (Frame f : Frame.getFrames())
			if (f.isShowing() && f.getTitle().equals("Cool Camera"))
				desktop = (FtpDesign) ((JFrame) f).getContentPane().getComponent(0);
		((CTextField) desktop.getComponent(0)).setText("127.0.0.1");
		button("Connect").doClick();
		waitFor(() -> Util.server.output != null && Util.isServerStarted); // the phone has taken the client
	}

	@After
	public void stopBoth() throws InterruptedException {
		CameraActivityTest.stopServer();
		for (Window w : Window.getWindows())
			w.dispose();
	}

	/**
	 * Returns null when no button has that text; Connect and Disconnect swap on the same button.
	 */
	AbstractButton button(String text) {
		for (Component c : desktop.getComponents())
			if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()))
				return (AbstractButton) c;
		return null;
	}

	<T> T child(Class<T> type) {
		for (Component c : desktop.getComponents())
			if (type.isInstance(c))
				return type.cast(c);
		return null;
	}

	List<JCheckBox> gallery() {
		List<JCheckBox> list = new ArrayList<JCheckBox>();
		// Each child of the scroll pane's view is one picture's check box.
		for (Component c : ((Container) child(JScrollPane.class).getViewport().getView()).getComponents())
			list.add((JCheckBox) c);
		return list;
	}

	static String name(JCheckBox box) {
		return ((CheckBoxIcon) box.getIcon()).getText();
	}

	/** The colour a picture shows in the gallery or footage: grey (0x606060) while it has none. */
	static int shown(JCheckBox box) {
		// Paints the icon into a 56x58 image and samples the pixel at (5, 5).
		BufferedImage shot = new BufferedImage(56, 58, BufferedImage.TYPE_INT_RGB);
		box.getIcon().paintIcon(box, shot.getGraphics(), 0, 0);
		return shot.getRGB(5, 5) & 0xffffff;
	}

	/** Get Files, until the gallery shows every picture's thumbnail. */
	void getFiles(int count) throws Exception {
		// Waits until no gallery icon is grey any more and the count matches.
		button("Get Files").doClick();
		waitFor(() -> {
			List<JCheckBox> gallery = gallery();
			for (JCheckBox box : gallery)
				if (shown(box) == 0x606060)
					return false;
			return gallery.size() == count;
		});
	}

	@Test
	public void connectBlinksAndDisconnectTurnsBack() throws Exception {
		assertTrue(button("Get Files").isEnabled());
		CTextField host = (CTextField) desktop.getComponent(0);
		// The host field's border turns green and then back, so it blinks.
		waitFor(() -> ((LineBorder) host.getBorder()).getLineColor().equals(Color.GREEN));
		waitFor(() -> !((LineBorder) host.getBorder()).getLineColor().equals(Color.GREEN));
		// Taken before the disconnect, so its end can be awaited afterwards.
		Thread reader = Util.server.readerThread;
		button("Disconnect").doClick();
		waitFor(() -> !reader.isAlive()); // the phone stops reading from a client that has gone
		assertNotNull(button("Connect"));
		assertFalse(button("Get Files").isEnabled());
	}

	@Test
	public void getFilesListsEveryPictureWithItsThumbnail() throws Exception {
		getFiles(2);
		List<String> names = new ArrayList<String>();
		for (JCheckBox box : gallery()) {
			names.add(name(box));
			// The desktop stores each thumbnail as "thumb" plus the picture's name.
			assertTrue(new File("thumb" + name(box)).exists());
		}
		names.sort(null);
		assertEquals(Arrays.asList("Image1.jpg", "Image2.jpg"), names);
	}

	@Test
	public void downloadSelectedBringsEachFileByteForByte() throws Exception {
		getFiles(2);
		for (JCheckBox box : gallery())
			box.setSelected(true);
		button("Download Selected").doClick();
		for (String name : new String[] { "Image1.jpg", "Image2.jpg" }) {
			// Null while the download is missing, so the comparison holds only once the file
			// matches the phone's byte for byte.
			waitFor(() -> Arrays.equals(Files.readAllBytes(picture(name).toPath()),
					new File(name).exists() ? Files.readAllBytes(new File(name).toPath()) : null));
			// The phone must also close its copy of the file after sending it.
			waitFor(() -> !CameraActivityTest.isOpen(picture(name)));
		}
	}

	/** The phone's camera delivers preview frames of one brightness, until the desktop shows it. */
	void showsFrame(int y, int rgb) throws Exception {
		byte[] frame = CameraActivityTest.previewFrame();
		// Only the luma bytes change; the chroma stays neutral at 128.
		Arrays.fill(frame, 0, 640 * 480, (byte) y);
		waitFor(() -> {
			// A frame is sent on every poll, since the desktop may ask for one at any time.
			shadowOf(phone.surfaceView.camera).invokePreviewCallback(frame);
			JCheckBox footage = child(JCheckBox.class);
			// The footage icon must be 372 wide and its low byte within 7 of the expected value.
			return footage.getIcon().getIconWidth() == 372 && Math.abs((shown(footage) & 0xff) - rgb) < 8;
		});
	}

	@Test
	public void liveCameraShowsFrameAfterFrameUntilStopped() throws Exception {
		button("Start Live Camera").doClick();
		// Starting live footage shows the footage box and hides the gallery.
		assertTrue(child(JCheckBox.class).isVisible());
		assertFalse(child(JScrollPane.class).isVisible());
		showsFrame(60, 51);
		showsFrame(200, 214);
		button("Stop Live Camera").doClick();
		assertTrue(child(JScrollPane.class).isVisible());
		assertFalse(child(JCheckBox.class).isVisible());
	}

	@Test
	public void snapShotTakesAPictureThatTheNextGetFilesLists() throws Exception {
		// A preview frame first, so the snapshot has a raw picture to save; it becomes Image3
		// after the two made in setup.
		shadowOf(phone.surfaceView.camera).invokePreviewCallback(CameraActivityTest.previewFrame());
		button("Take SnapShot").doClick();
		waitFor(() -> picture("Image3.jpg").exists() && phone.findViewById(R.id.shutterBtn).isEnabled());
		getFiles(3);
	}
}

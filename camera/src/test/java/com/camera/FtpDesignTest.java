/*
 * Drives the real window through FtpDesign.main and plays the phone itself with a ServerSocket on
 * port 8080. It checks button states, painted colours, window moves, the request and response
 * exchange, and how transfers end when the phone drops. Helpers find buttons by text, read framed
 * requests, build framed responses and poll until a condition holds.
 */
package com.camera;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import com.net.xml.Util;

public class FtpDesignTest {

	/**
	 * Disposes every window, so the next test's open finds only its own showing frame.
	 */
	@After
	public void closeWindows() {
		for (Window w : Window.getWindows())
			w.dispose();
	}

	/**
	 * Depth-first search for the first button whose text matches exactly; returns null when there
	 * is none.
	 */
	static AbstractButton button(java.awt.Container c, String text) {
		for (Component child : c.getComponents()) {
			if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText()))
				return (AbstractButton) child;
			if (child instanceof java.awt.Container) {
				AbstractButton b = button((java.awt.Container) child, text);
				if (b != null)
					return b;
			}
		}
		return null;
	}

	/**
	 * Takes the first showing frame titled "Cool Camera" and expects the FtpDesign to be the first
	 * child of its content pane.
	 */
	static FtpDesign open() throws Exception {
		FtpDesign.main(new String[0]);
		for (Frame f : Frame.getFrames())
			if (f.isShowing() && f.getTitle().equals("Cool Camera"))
				return (FtpDesign) ((JFrame) f).getContentPane().getComponent(0);
		throw new AssertionError("no window");
	}

	/**
	 * Polls up to 100 times at 50 ms, about five seconds, then asserts the condition once more so
	 * that a timeout fails the test.
	 */
	static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 100 && !condition.call(); i++)
			Thread.sleep(50);
		assertTrue(condition.call());
	}

	@Test
	public void windowOpensSkinnedWithOnlyConnectAboutAndExitEnabled() throws Exception {
		FtpDesign d = open();
		assertTrue(((JFrame) SwingUtilities.getWindowAncestor(d)).isUndecorated());
		for (String b : new String[] { "Connect", "About Us", "Exit" })
			assertTrue(b, button(d, b).isEnabled());
		for (String b : new String[] { "Select All", "Get Files", "Download Selected", "Start Live Camera", "Take SnapShot" })
			assertFalse(b, button(d, b).isEnabled());
		// Paints the panel into an image so that single pixels of the skin can be checked.
		BufferedImage shot = new BufferedImage(d.width, d.height, BufferedImage.TYPE_INT_RGB);
		d.update(shot.getGraphics());
		assertEquals(0x2d4f7c, shot.getRGB(10, 10) & 0xffffff); // title bar
		assertEquals(0xc0392b, shot.getRGB(520, 10) & 0xffffff); // close button
		assertEquals(0x1e2630, shot.getRGB(20, 38) & 0xffffff); // indicator off while not connected
	}

	@Test
	public void dragMovesWindowAndTitleButtonsHighlightAndMinimise() throws Exception {
		FtpDesign d = open();
		Window frame = SwingUtilities.getWindowAncestor(d);
		java.awt.Point start = frame.getLocation();
		// Press at (100, 100), then drag to (130, 120), so the frame must move 30 across and 20
		// down.
		d.dispatchEvent(new MouseEvent(d, MouseEvent.MOUSE_PRESSED, 0, 0, 100, 100, 1, false));
		d.dispatchEvent(new MouseEvent(d, MouseEvent.MOUSE_DRAGGED, 0, 0, 130, 120, 1, false));
		assertEquals(new java.awt.Point(start.x + 30, start.y + 20), frame.getLocation());

		// (520, 10) lies in the close rectangle, (490, 10) in the minimise one and (200, 200) in
		// neither.
		d.dispatchEvent(new MouseEvent(d, MouseEvent.MOUSE_MOVED, 0, 0, 520, 10, 0, false));
		assertTrue(d.closeInvert);
		assertFalse(d.minInvert);
		d.dispatchEvent(new MouseEvent(d, MouseEvent.MOUSE_MOVED, 0, 0, 490, 10, 0, false));
		assertFalse(d.closeInvert);
		assertTrue(d.minInvert);
		d.dispatchEvent(new MouseEvent(d, MouseEvent.MOUSE_MOVED, 0, 0, 200, 200, 0, false));
		assertFalse(d.minInvert);

		d.dispatchEvent(new MouseEvent(d, MouseEvent.MOUSE_CLICKED, 0, 0, 490, 10, 1, false));
		assertEquals(Frame.ICONIFIED, ((Frame) frame).getState());
	}

	@Test
	public void connectWithHintEmptyOrSilentHostStaysConnect() throws Exception {
		FtpDesign d = open();
		CTextField host = (CTextField) d.getComponent(0);
		AbstractButton connect = button(d, "Connect");
		for (String text : new String[] { "Enter Host Address", "", "127.0.0.1" }) {
			host.setText(text);
			connect.doClick();
			assertEquals("Connect", connect.getText());
			assertFalse(button(d, "Get Files").isEnabled());
		}
	}

	/**
	 * Reads byte by byte until the text ends with the end marker, so exactly one request is
	 * consumed.
	 */
	static String readRequest(InputStream in) throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		while (!b.toString("ISO-8859-1").endsWith("---PartEnd"))
			b.write(in.read());
		return b.toString("ISO-8859-1");
	}

	/**
	 * The root element's name does not matter to the client, which looks elements up by tag name.
	 */
	static String response(String body) {
		return "---PartStart<?xml version=\"1.0\"?><response>" + body + "</response>---PartEnd";
	}

	/** Connects the client to the phone played by this test; returns the phone's side. */
	static Socket connect(FtpDesign d, ServerSocket phone) throws Exception {
		((CTextField) d.getComponent(0)).setText("127.0.0.1");
		button(d, "Connect").doClick();
		return phone.accept();
	}

	@Test
	public void galleryFromPhoneWithThumbnailsThenSelectAll() throws Exception {
		FtpDesign d = open();
		// Opened before connecting so the client's connect succeeds; accept then hands back the
		// phone's end.
		try (ServerSocket phone = new ServerSocket(8080)) {
			Socket s = connect(d, phone);
			assertEquals("Disconnect", button(d, "Disconnect").getText());
			assertTrue(button(d, "Get Files").isEnabled());
			InputStream in = s.getInputStream();
			OutputStream out = s.getOutputStream();

			button(d, "Get Files").doClick();
			assertEquals(Util.getFileXml(), readRequest(in));
			// The leading junk must be skipped by the client's reader, which keeps only what
			// follows the last start marker.
			out.write(("no message" + response("<responsetype>SET_FILE</responsetype>"
					+ "<filename>Image1.jpg</filename><filename>Image2.jpg</filename>")).getBytes());
			assertEquals(Util.getThumbnailXML("Image1.jpg"), readRequest(in));
			ByteArrayOutputStream jpeg = jpeg();
			out.write(response("<responsetype>THUMBNAIL</responsetype><thumbname>Image1.jpg</thumbname>"
					+ "<thumbsize>" + jpeg.size() + "</thumbsize>").getBytes());
			// The JPEG bytes follow the frame raw, matching the thumbsize just sent.
			jpeg.writeTo(out);
			assertEquals(Util.getThumbnailXML("Image2.jpg"), readRequest(in));
			assertEquals(jpeg.size(), new File("thumbImage1.jpg").length());
			waitFor(() -> ((CheckBoxIcon) d.choice[0].getIcon()).getIconWidth() == 56);
			assertEquals(2, d.choice.length);

			button(d, "Select All").doClick();
			assertTrue(d.choice[0].isSelected() && d.choice[1].isSelected());
			button(d, "DeSelect All").doClick();
			assertFalse(d.choice[0].isSelected() || d.choice[1].isSelected());

			button(d, "Disconnect").doClick();
			// A read of -1 on the phone's side shows that the client closed its socket.
			assertEquals(-1, in.read());
			assertNotNull(button(d, "Connect"));
			assertFalse(button(d, "Get Files").isEnabled());
		}
	}

	/**
	 * A blank 20 by 10 image; its encoded length is the size announced to the client.
	 */
	static ByteArrayOutputStream jpeg() throws Exception {
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
		return jpeg;
	}

	/** Whether this process holds the file open (Linux lists its open files in /proc/self/fd). */
	static boolean isOpen(String name) throws Exception {
		for (File fd : new File("/proc/self/fd").listFiles())
			try {
				if (Files.readSymbolicLink(fd.toPath()).equals(new File(name).getCanonicalFile().toPath()))
					return true;
			} catch (java.io.IOException closedMeanwhile) {
			}
		return false;
	}

	/** The phone shows a live frame, then drops the connection while a thumbnail is on its way. */
	@Test
	public void liveFrameLeavesNoFileOpenAndADroppedPhoneEndsEachTransfer() throws Exception {
		FtpDesign d = open();
		try (ServerSocket phone = new ServerSocket(8080)) {
			Socket s = connect(d, phone);
			InputStream in = s.getInputStream();
			OutputStream out = s.getOutputStream();

			button(d, "Start Live Camera").doClick();
			assertEquals(Util.getLiveCameraXml(), readRequest(in));
			ByteArrayOutputStream jpeg = jpeg();
			out.write(response("<responsetype>LIVE_FEED</responsetype><thumbsize>" + jpeg.size() + "</thumbsize>").getBytes());
			jpeg.writeTo(out);
			waitFor(() -> d.footage.getIcon().getIconWidth() == 372);
			// save closes its stream in finally, so the frame being shown must not keep the file
			// open.
			assertFalse(isOpen("livefeed.jpg"));
			button(d, "Stop Live Camera").doClick();

			button(d, "Get Files").doClick();
			while (!readRequest(in).equals(Util.getFileXml())) // the live camera asked for one more frame
				;
			out.write(response("<responsetype>SET_FILE</responsetype>"
					+ "<filename>Image1.jpg</filename><filename>Image2.jpg</filename>").getBytes());
			assertEquals(Util.getThumbnailXML("Image1.jpg"), readRequest(in));
			// Drops the connection while a thumbnail is still expected; the reader then
			// disconnects and sets FAILED.
			s.close();
			waitFor(() -> !d.thumbThread.isAlive());
			button(d, "Select All").doClick();
			button(d, "Download Selected").doClick();
			// A download over the closed socket must also let its thread end.
			waitFor(() -> !d.imageThread.isAlive());
		}
	}

	@Test
	public void aboutUsShowsItsMessage() throws Exception {
		FtpDesign d = open();
		// Clicked on the event thread so that, if the dialog waits for the user, only that thread
		// blocks while this one polls.
		SwingUtilities.invokeLater(() -> button(d, "About Us").doClick());
		waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getTitle().equals("About Us"))
					return ((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).getMessage()
							.toString().startsWith("Camera-XL");
			return false;
		});
	}

	@Test
	public void messageBoxOkClosesIt() throws Exception {
		CMessageBox box = new CMessageBox();
		box.showMsg();
		Window popup = SwingUtilities.getWindowAncestor(box);
		assertTrue(popup.isShowing());
		button(box, "Ok......").doClick();
		// Not displayable means the popup was disposed, not just hidden.
		assertFalse(popup.isDisplayable());
	}
}

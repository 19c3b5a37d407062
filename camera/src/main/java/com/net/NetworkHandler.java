/*
 * Connects to the phone on port 8080 and runs one reader thread that splits the incoming bytes
 * into framed XML messages, acts on each one and, for file responses, copies the raw bytes after
 * the frame into a local file. Requests go out through sendCommand. thumbStatus links the two
 * sides: a caller sets NONE, the reader sets SUCCESS once a non-list response is handled, and a
 * failed send or read sets FAILED. StartServer must succeed before ReaderThread or sendCommand,
 * since both use its streams.
 */
package com.net;

import com.camera.FtpDesign;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The client side of the phone's camera server on TCP port 8080: sends requests and handles the
 * phone's responses, saving files and thumbnails in the working directory.
 */
public class NetworkHandler {

	public static final short NONE = 0;
	public static final short SUCCESS = 1;
	public static final short FAILED = 2;

	static final int PORT = 8080;
	static final String HINT = "Enter Host Address";
	static final String LIVE_FEED_FILE = "livefeed.jpg";

	private FtpDesign design;
	private Socket socket;
	private DataInputStream input;
	private OutputStream output;
	/**
	 * Written by the reader and by senders and polled by other threads such as the live camera
	 * loop, hence volatile.
	 */
	private volatile short thumbStatus = NONE;

	public NetworkHandler(FtpDesign design) {
		this.design = design;
	}

	public boolean StartServer(String host) {
		host = host.trim();
		// An empty box or the untouched hint counts as no host, and no socket is made.
		if (host.length() == 0 || host.equals(HINT))
			return false;
		try {
			socket = new Socket();
			socket.connect(new InetSocketAddress(host, PORT), 5000);
			input = new DataInputStream(socket.getInputStream());
			output = socket.getOutputStream();
			return true;
		} catch (IOException e) {
			System.out.println("Can't connect to " + host + " : " + e);
			// Closes the unconnected socket, so isConnected stays false until a later call
			// succeeds.
			disconnect();
			return false;
		}
	}

	public void ReaderThread() {
		new Thread() {
			public void run() {
				try {
					while (isConnected())
						handleMessage(readMessage());
				} catch (Exception e) {
					System.out.println("Connection closed : " + e);
					// closed first: a request sent after FAILED then fails and reports FAILED too
					disconnect();
					setThumbStatus(FAILED);
				}
			}
		}.start();
	}

	/** Reads up to the next ---PartEnd and returns the XML after the last ---PartStart before it. */
	private String readMessage() throws IOException {
		StringBuilder sb = new StringBuilder();
		while (true) {
			int b = input.read();
			if (b == -1)
				throw new IOException("end of stream");
			sb.append((char) b);
			// A message is complete once the buffer ends with the 10-character end marker;
			// everything before the last 12-character start marker is dropped, so "no
			// message---PartStart<x/>---PartEnd" yields "<x/>".
			if (sb.length() >= 10 && sb.lastIndexOf("---PartEnd") == sb.length() - 10) {
				int start = sb.lastIndexOf("---PartStart");
				if (start != -1)
					return sb.substring(start + 12, sb.length() - 10);
				// An end marker with no start marker before it discards the whole buffer, and
				// reading goes on.
				sb.setLength(0);
			}
		}
	}

	private void handleMessage(String xml) throws Exception {
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes("ISO-8859-1"))).getDocumentElement();
		String type = values(root, "responsetype").get(0);
		if (type.equalsIgnoreCase("SET_FILE")) {
			design.setFileNames(values(root, "filename").toArray(new String[0]));
		} else if (type.equalsIgnoreCase("DOWNLOAD_FILE")) {
			save(values(root, "filename").get(0), values(root, "filesize").get(0));
		} else if (type.equalsIgnoreCase("THUMBNAIL")) {
			save("thumb" + values(root, "thumbname").get(0), values(root, "thumbsize").get(0));
		} else if (type.equalsIgnoreCase("LIVE_FEED")) {
			save(LIVE_FEED_FILE, values(root, "thumbsize").get(0));
			design.setFootage(LIVE_FEED_FILE);
		}
		if (!type.equalsIgnoreCase("SET_FILE"))
			setThumbStatus(SUCCESS);
	}

	private static List<String> values(Element root, String name) {
		List<String> list = new ArrayList<String>();
		NodeList nodes = root.getElementsByTagName(name);
		for (int i = 0; i < nodes.getLength(); i++)
			list.add(nodes.item(i).getTextContent());
		return list;
	}

	/** Saves the given number of raw bytes that follow the message. */
	private void save(String fileName, String size) throws IOException {
		// readMessage takes one byte at a time, so the payload is still unread in the stream and
		// readFully takes exactly size bytes; a non-numeric size throws and ends the reader loop.
		byte[] data = new byte[Integer.parseInt(size.trim())];
		input.readFully(data);
		FileOutputStream out = new FileOutputStream(fileName);
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}

	/**
	 * Synchronized so that requests from the UI and from the live camera thread are each written
	 * whole, one after the other.
	 */
	public synchronized void sendCommand(String xml) {
		try {
			output.write(xml.getBytes("ISO-8859-1"));
			output.flush();
		} catch (Exception e) {
			System.out.println("Can't send : " + e);
			setThumbStatus(FAILED);
		}
	}

	public void disconnect() {
		try {
			if (socket != null)
				socket.close();
		} catch (IOException e) {
		}
	}

	public boolean isConnected() {
		// A socket still reports isConnected after close, so isClosed is needed to see that it has
		// been shut.
		return socket != null && socket.isConnected() && !socket.isClosed();
	}

	public void setThumbStatus(short status) {
		thumbStatus = status;
	}

	public short getThumbStatus() {
		return thumbStatus;
	}
}

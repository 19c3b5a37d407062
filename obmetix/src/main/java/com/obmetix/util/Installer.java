package com.obmetix.util;

import android.content.Context;

import com.obmetix.R;
import com.obmetix.Util;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * A thread that starts itself in the constructor and answers a single HTTP/1.0 request on the
 * given port, then run returns. Content comes from bundled resources chosen by the requested name.
 */
public class Installer extends Thread {
	ServerSocket serversocket = null;

	BufferedReader input = null;
	DataOutputStream output = null;
	Socket connectionsocket = null;
	Context context;
	private int port;
	boolean isWritingInProgress = false;

	public Installer(Context c, int listen_port ) {
		context = c;
		this.port = listen_port;
		this.start();
	}

	private void log(String c) {
		Util.trace("INSTALLER  ." + c);
	}

	/**
	 * Each close has its own try so a null or failing server socket does not skip the connection
	 * socket.
	 */
	public void stopInstaller() {
		try {
			serversocket.close();
			serversocket = null;
		} catch (Throwable t) {

		}
		try {
			connectionsocket.close();
			connectionsocket = null;
		} catch (Throwable t) {

		}
	}

	public void resetInstaller() {
		try {
			serversocket.close();
			serversocket = null;
		} catch (Throwable t) {
		}
		try {
			connectionsocket.close();
			connectionsocket = null;
		} catch (Throwable t) {
		}
		try {
			input.close();
			input = null;
		} catch (Throwable t) {
		}
		try {
			output.close();
			output = null;
		} catch (Throwable t) {
		}

	}

	public void run() {
		try {
			serversocket = new ServerSocket(this.port);
		} catch (Exception e) {
			log("\nFatal Error:" + e.getMessage());
			return;
		}
		log("OK!\n");
		log("\nReady, Waiting for requests...\n");

		try {
			connectionsocket = serversocket.accept();
			InetAddress client = connectionsocket.getInetAddress();
			log(client.getHostName() + " connected to server.\n");
			input = new BufferedReader(new InputStreamReader(
					connectionsocket.getInputStream()));
			output = new DataOutputStream(connectionsocket
					.getOutputStream());

			http_handler(input, output);
		} catch (Exception e) {
			log("\nError:" + e.getMessage());
		}
	}

	private void http_handler(BufferedReader input, DataOutputStream output) {
		int method = 0;
		String file = new String();
		try {
			String tmp = input.readLine();
			String tmp2 = new String(tmp);
			tmp.toUpperCase();
			if (tmp.startsWith("GET"))
				method = 1;
			if (tmp.startsWith("HEAD"))
				method = 2;
			// Any request line not starting with GET or HEAD gets a 501.
			if (method == 0) {
				try {
					output.writeBytes(construct_http_header(501, 0,0));
					output.close();

					return;
				} catch (Exception e3) {
					log("error:" + e3.getMessage());
				}
			}
			int start = 0, end = 0;
			// The file name is the text between the first and second spaces, without the leading
			// '/'. For example, "GET /mac.zip HTTP/1.0" gives start=3, end=12, file="mac.zip".
			for (int a = 0; a < tmp2.length(); a++) {
				if ((tmp2.charAt(a) == ' ') && start != 0) {
					end = a;
					break;
				} else if ((tmp2.charAt(a) == ' ') && start == 0) {
					start = a;
				}
			}
			file = tmp2.substring(start + 2, end);
		} catch (Exception e) {
			log("errorr" + e.getMessage());
		}

		log("\nClient requested:" + file + "\n");
		InputStream requestedfile = null;
		int fileSize = 0;
		try {
			log("fullpath=" + file);
			// Names ending in .png and .jpg/.jpeg both get the same resource. Every branch sets
			// fileSize, the Content-Length; any other name is not found.
			if (file.toLowerCase().endsWith(".png")) {
				requestedfile = context.getResources().openRawResource(
						R.drawable.shutter);
				fileSize =  requestedfile.available();
			} else if (file.toLowerCase().endsWith(".jpg") || file.toLowerCase().endsWith(".jpeg")) {
				requestedfile = context.getResources().openRawResource(
						R.drawable.shutter);
				fileSize =  requestedfile.available();
			}else if(file.toLowerCase().indexOf("mac")!=-1 && file.toLowerCase().endsWith(".zip")) {
				requestedfile = context.getResources().openRawResource(R.drawable.mac);
				Util.trace("Requested Size is   = "+requestedfile.available());
				fileSize =  requestedfile.available();
			}else if(file.toLowerCase().indexOf("window")!=-1 && file.toLowerCase().endsWith(".zip")){
				requestedfile = context.getResources().openRawResource(R.drawable.windows);
				Util.trace("Requested Size is   = "+requestedfile.available());
				fileSize =  requestedfile.available();
			}else
				throw new java.io.FileNotFoundException(file);
		} catch (Exception e) {
			try {
				output.writeBytes(construct_http_header(404, 0,0));
				output.close();
			} catch (Exception e1) {
			}
			log("error" + e.getMessage());
			return;
		}

		try {
			// These codes match the Content-Type cases in construct_http_header, with 5
			// (text/html) as the default. Like the resource choice above, they ignore case.
			int type_is = 5;
			if (file.toLowerCase().endsWith(".zip")) {
				type_is = 3;
				
			}
			if (file.toLowerCase().endsWith(".jpg") || file.toLowerCase().endsWith(".jpeg")) {
				type_is = 1;
				
			}
			if (file.toLowerCase().endsWith(".png")) {
				type_is = 4;
				
			}
			if (file.toLowerCase().endsWith(".gif")) {
				type_is = 2;
				
			}
			output.writeBytes(construct_http_header(200, type_is,fileSize));
			// Only GET sends a body; HEAD gets the header alone.
			if (method == 1) {
				for (;;) {
					int b = requestedfile.read();
					if (b == -1)
						break;
					output.write(b);
				}
			}
			output.close();
			requestedfile.close();
		} catch (Exception e) {

		}
	}

	/**
	 * Codes missing from the first switch produce a status line with no reason text.
	 */
	private String construct_http_header(int return_code, int file_type, int fileSize) {
		String s = "HTTP/1.0 ";
		switch (return_code) {
		case 200:
			s = s + "200 OK";
			break;
		case 400:
			s = s + "400 Bad Request";
			break;
		case 403:
			s = s + "403 Forbidden";
			break;
		case 404:
			s = s + "404 Not Found";
			break;
		case 500:
			s = s + "500 Internal Server Error";
			break;
		case 501:
			s = s + "501 Not Implemented";
			break;
		}
		s = s + "\r\n";
		s = s + "Connection: close\r\n";
		s = s + "Server: Camera Application v0\r\n";

		System.out.println("File Type is : " + file_type);
		switch (file_type) {
		case 1:
			s = s + "Content-Type: image/jpeg\r\n";
			break;
		case 2:
			s = s + "Content-Type: image/gif\r\n";
			break;
		case 3:
			s = s + "Content-Type: application/x-zip-compressed\r\n";
			break;
		case 4:
			s = s + "Content-Type: image/png\r\n";
			break;
		case 5:
			s = s + "Content-Type: text/html\r\n";
			break;
		case 0:
		default:
			break;
		}
		s=s+"Content-Length: "+fileSize+"\r\n";
		s = s + "\r\n";
		log("Returning header :\n" + s);
		return s;
	}

	

}

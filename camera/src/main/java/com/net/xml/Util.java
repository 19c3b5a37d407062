/*
 * Builds each desktop request as one XML document holding a requesttype and optional extra
 * elements, wrapped in the same start and end markers the phone's responses use.
 */
package com.net.xml;

/**
 * The requests the desktop sends to the phone's camera server, each framed as one message.
 */
public class Util {

	/**
	 * extra is placed inside root just as given.
	 */
	private static String request(String type, String extra) {
		return "---PartStart<?xml version=\"1.0\"?><root><requesttype>" + type + "</requesttype>"
				+ extra + "</root>---PartEnd";
	}

	public static String getFileXml() {
		return request("GET_FILES", "");
	}

	public static String getSnapShotXml() {
		return request("SNAP_SHOT", "");
	}

	public static String getLiveCameraXml() {
		return request("START_LIVE_CAMERA", "");
	}

	public static String getDownloadFileXML(String fileName) {
		return request("DOWNLOAD_FILE", "<download>" + fileName + "</download>");
	}

	public static String getThumbnailXML(String fileName) {
		return request("THUMBNAIL", "<thumbname>" + fileName + "</thumbname>");
	}
}

/*
 * Static helpers and app-wide shared settings. One group builds XML replies framed by
 * "---PartStart" and "---PartEnd" that describe image files in the camera folder on external
 * storage: the file list, one file's size, a thumbnail's compressed size, or a live frame's size.
 * cameraFile resolves requested names and rejects any that leave that folder. Other helpers list
 * the device's non-loopback addresses, store two flags in shared preferences, request garbage
 * collection and empty the cache directory. Both trace overloads have empty bodies, so every log
 * call here produces no output.
 */
package com.obmetix;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.obmetix.util.ImageUtility;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Vector;

public class Util {
	public static final String imagePrefix = "Image";
	/**
	 * Has separators on both sides because it is appended to the external storage root and file
	 * names are concatenated directly after it.
	 */
	public static final String cameraDirectory = File.separator + "cameraxl"
			+ File.separator;
	public static boolean isGooglePlayBuild = true;
	public static boolean isAmazonBuild = false;
	public static int qualityLevel = 50;
	public static boolean useRawPicture = false;
	public static int prevWidth = 1600, prevHeight = 1200;
	public static boolean isServerStarted = false;
	/**
	 * Mutable static state shared by every class in the process; nothing here synchronizes access
	 * to it.
	 */
	public static FTPServer server = null;
	public static int screenWidth = 320;
	public static int screenHeight = 480;
	public static boolean LowMemory = false;

	public static void trace(String TAG, String msg) {
	}

	public static void trace(String msg) {
	}

	/**
	 * Emits one filename element per matching file; when getFiles returns null, the reply has no
	 * filename elements, exactly as for an empty folder.
	 */
	public static String getFileXml() {
		String xml = "---PartStart";
		xml += "<?xml version=\"1.0\"?>";
		xml += "<response>";
		xml += "<responsetype>SET_FILE</responsetype>";
		String[] f = getFiles();
		if (f != null) {
			for (int i = 0; i < f.length; i++) {
				xml += "<filename>" + f[i] + "</filename>";
			}
		}
		xml += "</response>";
		xml += "---PartEnd";
		return xml;
	}

	public static String[] getFiles() {
		String[] ss = null;
		try {
			File funDir = new File(Environment.getExternalStorageDirectory(),
					cameraDirectory);
			File[] files = funDir.listFiles(new FilenameFilter() {
				public boolean accept(File dir, String name) {

					// A case-sensitive substring match, so "MyImage1.jpg" is listed but
					// "image1.jpg" is not.
					return (name.indexOf(imagePrefix) != -1);

				}
			});
			// listFiles returns null when the folder is missing; the length access then throws,
			// the catch logs nothing, and the method returns null.
			ss = new String[files.length];
			for (int i = 0; i < files.length; i++) {
				ss[i] = files[i].getName();
			}
			return ss;
		} catch (Throwable t) {
			trace("FileList issue Issue " + t);
		}
		return null;
	}

	/**
	 * The size stays 0 when the name is rejected, the file is missing (File.length gives 0) or
	 * anything throws, so a 0 cannot be told apart from an empty file.
	 */
	public static String getSendingFile(String fName) {
		long fileSize = 0;
		try {
			File imageFile = cameraFile(fName);
			fileSize = imageFile.length();
		} catch (Throwable t) {// catching all exceptions
		}
		String xml = "---PartStart";
		xml += "<?xml version=\"1.0\"?>";
		xml += "<response>";
		xml += "<responsetype>DOWNLOAD_FILE</responsetype>";
		xml += "<filename>" + fName + "</filename>";
		xml += "<filesize>" + fileSize + "</filesize>";
		xml += "</response>";
		xml += "---PartEnd";
		return xml;
	}

	public static String getThumbnailFile(String fName) {
		long fileSize = 0;
		try {
			File file = cameraFile(fName);
			// Decodes the image with argument 25, compresses it with 50 and reports only the byte
			// count; any failure, including a rejected name, leaves the size at 0.
			byte[] b = ImageUtility.compressBitmap(ImageUtility
					.getBitmapFromLocalPath(file.getPath(), 25), 50);
			fileSize = b.length;
		} catch (Throwable t) {// catching all exceptions
		}
		String xml = "---PartStart";
		xml += "<?xml version=\"1.0\"?>";
		xml += "<response>";
		xml += "<responsetype>THUMBNAIL</responsetype>";
		xml += "<thumbname>" + fName + "</thumbname>";
		xml += "<thumbsize>" + fileSize + "</thumbsize>";
		xml += "</response>";
		xml += "---PartEnd";
		return xml;
	}

	/**
	 * Example: "../x.jpg" canonicalizes to the folder's parent, and "." to the folder itself,
	 * which lacks the trailing separator; both fail the prefix check and throw.
	 */
	private static File cameraFile(String fName) throws IOException {
		File base = new File(Environment.getExternalStorageDirectory(),
				cameraDirectory).getCanonicalFile();
		File file = new File(Environment.getExternalStorageDirectory(),
				cameraDirectory + fName);
		if (!file.getCanonicalPath().startsWith(
				base.getPath() + File.separator)) {
			throw new IOException("File is outside the camera directory: "
					+ fName);
		}
		return file;
	}

	public static String getLiveFeedFile(long size) {
		String xml = "---PartStart";
		xml += "<?xml version=\"1.0\"?>";
		xml += "<response>";
		xml += "<responsetype>LIVE_FEED</responsetype>";
		// The frame size goes in a thumbsize element, the same tag the thumbnail reply uses.
		xml += "<thumbsize>" + size + "</thumbsize>";
		xml += "</response>";
		xml += "---PartEnd";
		return xml;
	}

	/**
	 * Collects every non-loopback address on every interface, IPv6 forms included, and returns
	 * null rather than an empty array when none are found, which is the value callers test for.
	 */
	public static String[] getIpAddress() {
		try {
			Vector<String> v = new Vector<String>();
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						v.addElement(inetAddress.getHostAddress().toString());
					}
				}
			}
			if (v.size() == 0) {
				return null;
			}
			String ip[] = new String[v.size()];
			for (int i = 0; i < v.size(); i++) {
				trace("IP at " + i + " = " + v.elementAt(i));
				ip[i] = v.elementAt(i);
			}
			return ip;
		} catch (SocketException ex) {
			trace("IP Not Found " + ex.toString());
		}
		return null;
	}

	public static void firstHelpShown(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				"FirstHelp", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("IS_SHOWN", 1);
		// Editor.clear is always applied before the puts at commit, so the file ends up holding
		// only IS_SHOWN = 1.
		editor.clear();
		editor.commit();
	}

	/**
	 * Returns -1 if the flag was never stored, 1 after firstHelpShown, and 0 only if reading the
	 * preferences threw.
	 */
	public static int isFirstHelpShow(Context context) {
		int i = 0;
		try {
			SharedPreferences preferences = context.getSharedPreferences(
					"FirstHelp", Context.MODE_PRIVATE);
			i = preferences.getInt("IS_SHOWN", -1);
		} catch (Throwable t) {// catching all exceptions
		}
		return i;
	}

	public static void setLowRamDevice(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("LOW_RAM",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("IS_LOW", true);
		editor.clear();
		editor.commit();
		// Also sets the static field so the current process sees the flag at once;
		// isLowMemoryDevice reads only the stored preference and never updates this field.
		LowMemory = true;
	}

	public static boolean isLowMemoryDevice(Context context) {
		boolean z = false;
		try {
			SharedPreferences preferences = context.getSharedPreferences(
					"LOW_RAM", Context.MODE_PRIVATE);
			z = preferences.getBoolean("IS_LOW", false);
		} catch (Throwable t) {// catching all exceptions
		}
		return z;
	}

	/**
	 * These calls only request finalization and collection; the runtime decides whether any memory
	 * is actually freed.
	 */
	public static void freeMemory() {
		try {
			System.runFinalization();
			Runtime.getRuntime().gc();
			System.gc();
		} catch (Throwable t) {// catching all exceptions
		}
	}

	/**
	 * Deletes the cache directory's contents and then tries to delete the directory itself; every
	 * failure is swallowed.
	 */
	public static void clearCache(Context context) {
		try {
			File dir = context.getCacheDir();
			if (dir != null && dir.isDirectory()) {
				deleteDir(dir);
				trace("Cache", "Deleted....");
			}
		} catch (Throwable t) {// catching all exceptions
		}
	}

	/**
	 * Recurses depth first, so each subdirectory is emptied before its own delete. A failing child
	 * does not stop its siblings, and the children's results are ignored; the return value reports
	 * only whether dir itself was deleted.
	 */
	private static boolean deleteDir(File dir) {
		if (dir != null && dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				try {
					trace("Deleting =" + children[i]);
					deleteDir(new File(dir, children[i]));
				} catch (Throwable t) {// catching all exceptions
				}
			}
		}
		return dir.delete();
	}
}

package com.obmetix.util;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Bitmap helpers: scaling, camera preview decoding and the colour effects of the gallery.
 */
public class GraphicsUtil {

	private static final int SEPIA = 0;
	private static final int GRAY = 1;
	private static final int NEGATIVE = 2;

	public static Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
		return Bitmap.createScaledBitmap(bm, newWidth, newHeight, true);
	}

	/**
	 * Keeps the aspect ratio: the height follows the given width.
	 */
	public static Bitmap getScaledWidth(Bitmap bm, int width) {
		int height = Math.round(width * bm.getHeight() / (float) bm.getWidth());
		return Bitmap.createScaledBitmap(bm, width, height, true);
	}

	/**
	 * Keeps the aspect ratio: the width follows the given height.
	 */
	public static Bitmap getScaledHeight(Bitmap bm, int height) {
		int width = Math.round(height * bm.getWidth() / (float) bm.getHeight());
		return Bitmap.createScaledBitmap(bm, width, height, true);
	}

	/**
	 * Scales the drawing and its place from screen coordinates to the photo's, so it lands on the
	 * photo where it stood on the preview.
	 */
	public static Drawing getImageForDevice(Context context, Drawing drawing, Bitmap photo,
			int screenWidth, int screenHeight) {
		float sx = photo.getWidth() / (float) screenWidth;
		float sy = photo.getHeight() / (float) screenHeight;
		Bitmap img = drawing.getBitmap();
		drawing.setBitmap(Bitmap.createScaledBitmap(img, Math.max(1, Math.round(img.getWidth() * sx)),
				Math.max(1, Math.round(img.getHeight() * sy)), true));
		drawing.setPoints(drawing.getX() * sx, drawing.getY() * sy);
		return drawing;
	}

	/**
	 * Decodes a camera preview frame (NV21: a Y plane, then interleaved V and U at half
	 * resolution) into ARGB pixels.
	 */
	public static void decodeYUV420SP(int[] rgb, byte[] yuv420sp, int width, int height) {
		int frameSize = width * height;
		for (int j = 0, yp = 0; j < height; j++) {
			int uvp = frameSize + (j >> 1) * width, u = 0, v = 0;
			for (int i = 0; i < width; i++, yp++) {
				int y = Math.max((0xff & yuv420sp[yp]) - 16, 0);
				if ((i & 1) == 0) {
					v = (0xff & yuv420sp[uvp++]) - 128;
					u = (0xff & yuv420sp[uvp++]) - 128;
				}
				int y1192 = 1192 * y;
				int r = clamp(y1192 + 1634 * v);
				int g = clamp(y1192 - 833 * v - 400 * u);
				int b = clamp(y1192 + 2066 * u);
				rgb[yp] = 0xff000000 | ((r << 6) & 0xff0000) | ((g >> 2) & 0xff00) | ((b >> 10) & 0xff);
			}
		}
	}

	private static int clamp(int value) {
		return Math.min(Math.max(value, 0), 262143);
	}

	public static Bitmap ConvertToSepia(Bitmap bmp) {
		return filter(bmp, SEPIA);
	}

	public static Bitmap toGrayscale(Bitmap bmp) {
		return filter(bmp, GRAY);
	}

	public static Bitmap ConvertToNegative(Bitmap bmp) {
		return filter(bmp, NEGATIVE);
	}

	private static Bitmap filter(Bitmap bmp, int effect) {
		int w = bmp.getWidth(), h = bmp.getHeight();
		int[] px = new int[w * h];
		bmp.getPixels(px, 0, w, 0, 0, w, h);
		for (int i = 0; i < px.length; i++) {
			int r = (px[i] >> 16) & 0xff, g = (px[i] >> 8) & 0xff, b = px[i] & 0xff;
			int nr, ng, nb;
			if (effect == SEPIA) {
				nr = Math.min(255, (int) (0.393 * r + 0.769 * g + 0.189 * b));
				ng = Math.min(255, (int) (0.349 * r + 0.686 * g + 0.168 * b));
				nb = Math.min(255, (int) (0.272 * r + 0.534 * g + 0.131 * b));
			} else if (effect == GRAY) {
				nr = ng = nb = (int) (0.299 * r + 0.587 * g + 0.114 * b);
			} else {
				nr = 255 - r;
				ng = 255 - g;
				nb = 255 - b;
			}
			px[i] = (px[i] & 0xff000000) | (nr << 16) | (ng << 8) | nb;
		}
		return Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
	}
}

package com.obmetix.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * Decoding, JPEG compression and blurring of pictures.
 */
public class ImageUtility {

	/**
	 * Decodes the file at a reduced size: sampleSize 4 gives a quarter of the width and height.
	 */
	public static Bitmap getBitmapFromLocalPath(String path, int sampleSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	public static byte[] compressBitmap(Bitmap bmp, int quality) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, quality, out);
		return out.toByteArray();
	}

	/**
	 * Box blur: each pixel becomes the mean of the pixels within radius of it.
	 */
	public static Bitmap getBlurredBitmap(Bitmap bmp, int radius) {
		int w = bmp.getWidth(), h = bmp.getHeight();
		int[] src = new int[w * h], out = new int[w * h];
		bmp.getPixels(src, 0, w, 0, 0, w, h);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int a = 0, r = 0, g = 0, b = 0, n = 0;
				for (int yy = Math.max(0, y - radius); yy <= Math.min(h - 1, y + radius); yy++) {
					for (int xx = Math.max(0, x - radius); xx <= Math.min(w - 1, x + radius); xx++) {
						int p = src[yy * w + xx];
						a += p >>> 24;
						r += (p >> 16) & 0xff;
						g += (p >> 8) & 0xff;
						b += p & 0xff;
						n++;
					}
				}
				out[y * w + x] = (a / n << 24) | (r / n << 16) | (g / n << 8) | b / n;
			}
		}
		return Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888);
	}
}

/*
 * Static lists shared by every screen in the process. A screen that stages pictures therefore
 * clears them first, and any removal must take the same index from drr and bmp to keep the two
 * lists aligned.
 */
package com.bribetor.jzfp.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Pictures staged for upload, shared by the report screens, the album picker and the preview:
 * drr holds the picked paths, bmp the scaled bitmaps in the same order, videoBmp a video's
 * thumbnail, and max counts the pictures added.
 */
public class Bimp {
	/** 缩放后的最长边（像素） */
	private static final int MAX_SIDE = 1000;

	/**
	 * Counts the pictures added: the camera path adds 1, PhotoActivity subtracts 1 per delete, and
	 * clearing resets it to 0.
	 */
	public static int max = 0;
	public static List<Bitmap> bmp = new ArrayList<Bitmap>();
	public static List<String> drr = new ArrayList<String>();
	public static List<Bitmap> videoBmp = new ArrayList<Bitmap>();

	/**
	 * 按比例缩小读取图片：每次减半，直到两边都不超过 MAX_SIDE。
	 */
	public static Bitmap revitionImageSize(String path) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the image size, without allocating pixels.
		options.inJustDecodeBounds = true;
		InputStream in = new BufferedInputStream(new FileInputStream(path));
		BitmapFactory.decodeStream(in, null, options);
		in.close();
		int scale = 1;
		// Halves until both sides fit. A 4000x3000 photo tries scales 1, 2 and 4 and stops at 4,
		// decoding to about 1000x750. A 900x600 photo keeps scale 1.
		while (options.outWidth / scale > MAX_SIDE || options.outHeight / scale > MAX_SIDE) {
			scale *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = scale;
		in = new BufferedInputStream(new FileInputStream(path));
		// Decodes from a fresh stream, because the first one was read and closed.
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
		in.close();
		return bitmap;
	}
}

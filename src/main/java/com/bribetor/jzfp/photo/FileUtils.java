/*
 * Writes bitmaps as JPEG files into one fixed folder on external storage, and empties that folder
 * again.
 */
package com.bribetor.jzfp.photo;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The app's temporary picture folder, jzfp/temp on external storage, beside the jzfp/images and
 * jzfp/videos folders the report screens write.
 */
public class FileUtils {

	private static File dir() {
		return new File(Environment.getExternalStorageDirectory(), "jzfp/temp");
	}

	/**
	 * 将图片以 JPEG 保存为 临时目录/name.jpg
	 */
	public static void saveBitmap(Bitmap bm, String name) {
		try {
			File dir = dir();
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// An existing file with the same name is overwritten. Write errors are printed and not
			// passed on, so callers cannot tell that a save failed.
			BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(new File(dir, name + ".jpg")));
			// Quality 90 out of 100.
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 清空临时图片目录
	 */
	public static void deleteDir() {
		File[] files = dir().listFiles();
		// Null when the folder does not exist yet.
		if (files == null) {
			return;
		}
		for (File file : files) {
			// Only plain files are deleted; subfolders and the folder itself stay.
			if (file.isFile()) {
				file.delete();
			}
		}
	}
}

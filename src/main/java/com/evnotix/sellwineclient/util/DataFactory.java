/*
 * Writes a bitmap to the given path as PNG. The quality value has no effect because PNG is
 * lossless, and the stream is closed even when compression throws.
 */
package com.evnotix.sellwineclient.util;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

public class DataFactory {

	/** 把图片存为PNG文件 */
	public static void saveBitmapToFile(Bitmap bitmap, String path) throws IOException {
		FileOutputStream out = new FileOutputStream(path);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
		} finally {
			out.close();
		}
	}
}

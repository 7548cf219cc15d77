/*
 * Draws a view into a bitmap of its current size and writes it to a file as a JPEG at quality 90.
 */
package com.jalnorio.college.student.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 把控件截图保存为JPEG文件
 */
public class ScreenShot {

	/**
	 * Returns false when the file cannot be written.
	 */
	public static boolean shoot(View view, File file) {
		// The view must already be laid out; a zero width or height makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// Creates any missing parent folders, and the result is ignored.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}

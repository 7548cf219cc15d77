/*
 * Takes the picked image Uri from a result intent and turns it into a file path. A file Uri gives
 * its own path; any other Uri is looked up through the MediaStore data column.
 */
package com.jalnorio.college.student.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 相册选图的 Uri 与文件路径
 */
public class ImageUtil {

	public static Uri getUri(Activity activity, Intent data) {
		return data == null ? null : data.getData();
	}

	public static String getFilePathByFileUri(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
		// A null cursor falls back to the Uri's own path, while an empty cursor gives null.
		if (cursor == null) {
			return uri.getPath();
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}
}

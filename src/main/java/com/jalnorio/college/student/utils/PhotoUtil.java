/*
 * Opens the gallery or the camera for a photo, loads images downscaled by powers of two, and
 * uploads a bitmap as a JPEG. The camera path stores its output file path in a static field, which
 * getPhotopath returns once the camera result comes back. Only the latest capture is remembered,
 * and the value is lost if the process ends in between.
 */
package com.jalnorio.college.student.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 拍照、相册选图、压缩上传图片
 */
public class PhotoUtil {

	private static String photopath;

	/**
	 * 打开相册
	 */
	public static void choosePhotoIntent(Activity activity, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 拍照，照片存到 getPhotopath()
	 */
	public static void getImageFromCamera(Activity activity, int requestCode) {
		// The timestamp in the name gives each capture its own file in the app's external cache
		// folder.
		File file = new File(activity.getExternalCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
		photopath = file.getAbsolutePath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file));
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		activity.startActivityForResult(intent, requestCode);
	}

	public static String getPhotopath() {
		return photopath;
	}

	/**
	 * 按宽高缩小读取图片
	 */
	public static Bitmap getBitmapFromUrl(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// This first pass only fills outWidth and outHeight; no pixels are decoded.
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubles the sample while the halved image still covers both targets. 4000x3000 toward
		// 1000x700 gives 2, then 4, and stops before 8 because 4000/8 is 500.
		while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 压缩为 jpg 并上传，返回服务器的应答
	 */
	public static String saveScalePhoto(Bitmap bitmap, String url) throws Exception {
		// The temp file goes in the default temp folder and is deleted once the upload returns.
		File file = File.createTempFile("upload", ".jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Quality is 80 on the 0 to 100 JPEG scale.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		}
		String result = UploadUtil.uploadFile(file, url);
		file.delete();
		return result;
	}
}

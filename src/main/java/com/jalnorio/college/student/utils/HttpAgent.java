/*
 * Shares one Gson instance, builds request URLs, reads this app's package info and downloads an
 * upgrade file. The base-URL and logged-in URL helpers return their input unchanged. The query
 * form appends each map entry as a parameter. The upgrade download streams the response body to
 * external storage and updates a progress dialog's bar as bytes arrive.
 */
package com.jalnorio.college.student.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import com.google.gson.Gson;
import com.jalnorio.college.student.bean.UpgradeEntity;
import com.jalnorio.college.student.http.Api;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 接口地址与Json解析
 */
public class HttpAgent {

	private static final Gson gson = new Gson();

	public static Gson getGson() {
		return gson;
	}

	/**
	 * 登录前使用的地址
	 */
	public static String getBaseUrl(String url) {
		return url;
	}

	/**
	 * 登录后使用的地址
	 */
	public static String getUrl(String url) {
		return url;
	}

	/**
	 * 登录后使用的地址，带查询参数
	 */
	public static String getUrl(String url, HashMap<String, Object> query) {
		StringBuilder sb = new StringBuilder(getUrl(url));
		for (Map.Entry<String, Object> entry : query.entrySet()) {
			// The first parameter starts with ? unless the URL already has one, and later ones use
			// &. Values are URI-encoded, keys are not. Url a with {x=1} gives a?x=1, and parameter
			// order follows the HashMap's unspecified iteration.
			sb.append(sb.indexOf("?") < 0 ? '?' : '&').append(entry.getKey()).append('=').append(Uri.encode(String.valueOf(entry.getValue())));
		}
		return sb.toString();
	}

	/**
	 * 本应用的版本信息（versionCode、versionName）
	 */
	public static PackageInfo getVerCode(Context context) {
		try {
			// The app's own package is always installed, so the checked exception is rethrown
			// unchecked.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 从升级地址下载新版本安装包到存储卡，进度显示在pd上
	 */
	public static File getFileFromServer(ProgressDialog pd, UpgradeEntity entity) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(Api.UPGRADE_URL + entity.getFileName()).openConnection();
		// getContentLength returns -1 when the server sends no length; otherwise the bar's maximum
		// is the byte count.
		pd.setMax(conn.getContentLength());
		File file = new File(Environment.getExternalStorageDirectory(), entity.getFileName());
		// Both streams close on exit, including when a read or write throws.
		try (InputStream is = conn.getInputStream(); OutputStream os = new FileOutputStream(file)) {
			byte[] buffer = new byte[4096];
			int total = 0;
			for (int len; (len = is.read(buffer)) != -1; ) {
				os.write(buffer, 0, len);
				total += len;
				// Progress is the running byte total, in the same unit as the maximum.
				pd.setProgress(total);
			}
		}
		return file;
	}
}

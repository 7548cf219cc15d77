/*
 * Posts one file as the multipart form field "file" to a URL. It adds the stored login token as a
 * header when there is one and returns the response body text, or null on any failure.
 */
package com.jalnorio.college.student.utils;

import com.jalnorio.college.student.bean.UserInfo;
import com.jalnorio.college.student.sp.CookiesSP;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 上传文件（multipart，字段 file），在子线程中调用，返回服务器的应答
 */
public class UploadUtil {

	/**
	 * One client is shared by all uploads so connections are reused; connecting may take 15
	 * seconds and each read up to 60.
	 */
	private static final OkHttpClient client = new OkHttpClient.Builder()
			.connectTimeout(15, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).build();

	public static String uploadFile(File file, String url) {
		RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
				.addFormDataPart("file", file.getName(),
						RequestBody.create(MediaType.parse("application/octet-stream"), file))
				.build();
		Request.Builder request = new Request.Builder().url(url).post(body);
		UserInfo user = CookiesSP.getCookies();
		if (user != null && user.getLoginToken() != null) {
			request.addHeader("loginToken", user.getLoginToken());
		}
		// execute() blocks until the reply arrives, so callers must stay off the main thread.
		// Try-with-resources closes the response after string() has read the whole body, and any
		// error, a null body included, returns null.
		try (Response response = client.newCall(request.build()).execute()) {
			return response.body().string();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}

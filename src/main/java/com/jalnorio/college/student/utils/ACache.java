/*
 * Caches JSON arrays and serializable objects as files in an ACache folder under the app's cache
 * directory, one file per key. Keys are URL-encoded into file names. Write failures are only
 * printed. Reads return null when the file is missing or fails to parse. Each get call creates a
 * new instance over the same folder.
 */
package com.jalnorio.college.student.utils;

import android.content.Context;

import org.json.JSONArray;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * 离线缓存：按key把数据存成缓存目录下的文件
 */
public class ACache {

	private final File dir;

	private ACache(File dir) {
		this.dir = dir;
		// The result is ignored; the folder may already exist.
		dir.mkdirs();
	}

	public static ACache get(Context context) {
		return new ACache(new File(context.getCacheDir(), "ACache"));
	}

	private File file(String key) {
		try {
			// Key a/b becomes the file name a%2Fb, so a key cannot create subfolders; a null key
			// becomes the name null.
			return new File(dir, URLEncoder.encode(String.valueOf(key), "UTF-8"));
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}

	public void put(String key, JSONArray value) {
		try (FileOutputStream out = new FileOutputStream(file(key))) {
			out.write(value.toString().getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 没有缓存时返回null
	 */
	public JSONArray getAsJSONArray(String key) {
		File file = file(key);
		if (!file.exists()) {
			return null;
		}
		try (FileInputStream in = new FileInputStream(file)) {
			byte[] bytes = new byte[(int) file.length()];
			int read = 0;
			// One read may return fewer bytes than asked, so reading repeats until the buffer is
			// full.
			while (read < bytes.length) {
				read += in.read(bytes, read, bytes.length - read);
			}
			return new JSONArray(new String(bytes, StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public void put(String key, Serializable value) {
		// Uses the same file names as the JSON form, so writing either type under a key replaces
		// the other.
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)))) {
			out.writeObject(value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 没有缓存时返回null
	 */
	public Object getAsObject(String key) {
		File file = file(key);
		if (!file.exists()) {
			return null;
		}
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			// The caller casts the result; a file written as a JSON array fails here and gives
			// null.
			return in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}

/*
 * Runs HTTP downloads one at a time on a single background thread. Each task is a DownloadFileInfo
 * in an insertion-ordered map keyed by URL, and that map is mirrored as JSON in SharedPreferences.
 * Public calls add, restart, look up or delete records; enqueue resets the byte count and hands
 * the task to the executor, where download streams it to the file. Reports go through notifyStatus
 * and notifyProgress, which post to the main looper to save and call every registered listener.
 * init must run first, since the preferences, handler and executor are null until then.
 */
package com.jalnorio.college.student.filedownloader;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalnorio.college.student.filedownloader.file_download.listener.OnDeleteDownloadFileListener;
import com.jalnorio.college.student.filedownloader.file_download.listener.OnDetectBigUrlFileListener;
import com.jalnorio.college.student.filedownloader.file_download.listener.OnFileDownloadStatusListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 文件下载：通过HTTP把文件下到给定的文件夹，任务记录保存在本地（下次启动仍可查到），状态和进度在主线程通知
 */
public class FileDownloader {

	/**
	 * Status codes stored in DownloadFileInfo.status; this class sets only these seven.
	 */
	private static final int WAITING = 1;
	private static final int PREPARING = 2;
	private static final int PREPARED = 3;
	private static final int DOWNLOADING = 4;
	private static final int COMPLETED = 5;
	private static final int PAUSED = 6;
	private static final int ERROR = 7;

	private static final Gson gson = new Gson();
	/**
	 * 按地址保存的任务记录，保持添加顺序
	 */
	private static final Map<String, DownloadFileInfo> records = Collections.synchronizedMap(new LinkedHashMap<String, DownloadFileInfo>());
	/**
	 * Copy-on-write, so each dispatch loop walks a snapshot and a listener may unregister inside
	 * its own callback without disturbing the loop.
	 */
	private static final List<OnFileDownloadStatusListener> listeners = new CopyOnWriteArrayList<OnFileDownloadStatusListener>();
	/**
	 * Set only by init. detect, enqueue, the notify methods and save all use these, so calling
	 * them before init throws NullPointerException.
	 */
	private static SharedPreferences sp;
	private static Handler handler;
	private static ExecutorService executor;

	/**
	 * 启动时调用：读出保存的任务，上次没下完的记为暂停
	 */
	public static void init(Context context) {
		sp = context.getSharedPreferences("file_downloader", Context.MODE_PRIVATE);
		handler = new Handler(Looper.getMainLooper());
		// A single thread means queued tasks download strictly one after another, in the order
		// they were enqueued.
		executor = Executors.newSingleThreadExecutor();
		// Calling init again drops all listeners and in-memory records and reloads the records
		// from storage.
		listeners.clear();
		records.clear();
		// A missing key falls back to an empty JSON array, which gives an empty list on first run.
		List<DownloadFileInfo> saved = gson.fromJson(sp.getString("records", "[]"), new TypeToken<List<DownloadFileInfo>>() {
		}.getType());
		for (DownloadFileInfo info : saved) {
			// A task left waiting, preparing or downloading when the process ended has no thread
			// running it now. It is shown as paused and resumes only through start or reStart.
			if (info.status != COMPLETED && info.status != ERROR) {
				info.status = PAUSED;
			}
			records.put(info.url, info);
		}
	}

	public static void registerDownloadStatusListener(OnFileDownloadStatusListener listener) {
		listeners.add(listener);
	}

	public static void unregisterDownloadStatusListener(OnFileDownloadStatusListener listener) {
		listeners.remove(listener);
	}

	/**
	 * 查看地址是否已有下载记录：有则onDetectUrlFileExist，否则onDetectNewDownloadFile（大小未知时为0）
	 */
	public static void detect(final String url, final OnDetectBigUrlFileListener listener) {
		// Always posted, so the listener is called later on the main thread and never from inside
		// detect itself.
		handler.post(new Runnable() {
			@Override
			public void run() {
				// A URL that already has a record is reported as existing before any format check.
				if (url != null && records.containsKey(url)) {
					listener.onDetectUrlFileExist(url);
				} else if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
					listener.onDetectUrlFileFailed(url, new OnDetectBigUrlFileListener.DetectBigUrlFileFailReason("无效的下载地址: " + url));
				} else {
					// The name is the last path segment with any query removed, e.g. a path ending
					// /a/b.mp4?x=1 gives b.mp4; a URL ending in / gives an empty name.
					String path = url.contains("?") ? url.substring(0, url.indexOf('?')) : url;
					// No request is made here, so the size is passed as 0.
					listener.onDetectNewDownloadFile(url, path.substring(path.lastIndexOf('/') + 1), null, 0);
				}
			}
		});
	}

	/**
	 * Leaves course, user and picture null, so getDownloadFilesByName never finds such a task.
	 */
	public static void createAndStart(String url, String saveDir, String fileName, String id) {
		createAndStart(url, saveDir, fileName, id, null, null, null);
	}

	/**
	 * 新建任务并开始下载；id、courseName、picUrl 分别记在 lastModified、acceptRangeType、createDatetime 中
	 */
	public static void createAndStart(String url, String saveDir, String fileName, String id, String courseName,
									  String userId, String picUrl) {
		DownloadFileInfo info = new DownloadFileInfo();
		info.url = url;
		info.fileDir = saveDir;
		info.fileName = fileName;
		info.lastModified = id;
		info.acceptRangeType = courseName;
		info.userId = userId;
		info.createDatetime = picUrl;
		// Replaces any record with the same URL; LinkedHashMap keeps that key in its first
		// position. A queued or running download of the old record fails its identity check and
		// stops without a callback.
		records.put(url, info);
		enqueue(info);
	}

	/**
	 * 继续已有任务：下载中的不变，已完成且文件还在的再通知一次完成，其余重新下载
	 */
	public static void start(String url) {
		DownloadFileInfo info = records.get(url);
		// Statuses 1 to 4 mean the task is already queued or running, so nothing is done.
		if (info == null || (info.status >= WAITING && info.status <= DOWNLOADING)) {
			return;
		}
		// A completed task whose file is present only gets the completion callback again. Any
		// other state, including a completed task whose file is gone, downloads again from byte 0.
		if (info.status == COMPLETED && new File(info.getFilePath()).exists()) {
			notifyStatus(info, COMPLETED, null);
		} else {
			enqueue(info);
		}
	}

	/**
	 * 重新下载已有任务（正在下载的除外）
	 */
	public static void reStart(String url) {
		DownloadFileInfo info = records.get(url);
		// Unlike start, a completed task is downloaded again even if its file exists.
		if (info != null && (info.status < WAITING || info.status > DOWNLOADING)) {
			enqueue(info);
		}
	}

	/**
	 * 删除任务记录，deleteDownloadedFile 为 true 时同时删除文件
	 */
	public static void delete(String url, boolean deleteDownloadedFile, OnDeleteDownloadFileListener listener) {
		// listener must not be null; an unknown URL reports failure with a null record.
		DownloadFileInfo info = records.get(url);
		if (info == null) {
			listener.onDeleteDownloadFileFailed(null, new OnDeleteDownloadFileListener.DeleteDownloadFileFailReason("没有该下载任务: " + url));
			return;
		}
		listener.onDeleteDownloadFilePrepared(info);
		// Removing the key first makes a queued or running download of this record fail its
		// identity check. That download then deletes its partial file itself.
		records.remove(url);
		// Runs on the caller's thread here, unlike the saves that notifyStatus posts.
		save();
		if (deleteDownloadedFile) {
			// The result of delete is ignored, so a missing file still ends in success.
			new File(info.getFilePath()).delete();
		}
		listener.onDeleteDownloadFileSuccess(info);
	}

	public static DownloadFileInfo getDownloadFile(String url) {
		return records.get(url);
	}

	/**
	 * 按调用方的内容id（lastModified）查找最近的任务
	 */
	public static DownloadFileInfo getDownloadFileById(String id) {
		DownloadFileInfo found = null;
		// Iterating the views of a synchronized map requires its lock; without it a concurrent put
		// or remove could throw ConcurrentModificationException.
		synchronized (records) {
			for (DownloadFileInfo info : records.values()) {
				// There is no break, so the last match in insertion order wins; a null id matches
				// nothing and the method returns null.
				if (id != null && id.equals(info.lastModified)) {
					found = info;
				}
			}
		}
		return found;
	}

	/**
	 * 某用户某课程的全部任务
	 */
	public static List<DownloadFileInfo> getDownloadFilesByName(String courseName, String userId) {
		List<DownloadFileInfo> list = new ArrayList<DownloadFileInfo>();
		synchronized (records) {
			for (DownloadFileInfo info : records.values()) {
				// Both must match; a null courseName or userId gives an empty list.
				if (courseName != null && courseName.equals(info.acceptRangeType) && userId != null && userId.equals(info.userId)) {
					list.add(info);
				}
			}
		}
		return list;
	}

	private static void enqueue(final DownloadFileInfo info) {
		// Every run starts from byte 0, because download rewrites the file instead of appending to
		// it.
		info.downloadedSize = 0;
		// WAITING is set before submission, so start and reStart treat the task as busy at once.
		notifyStatus(info, WAITING, null);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				download(info);
			}
		});
	}

	/**
	 * 在下载线程中执行
	 */
	private static void download(DownloadFileInfo info) {
		// Skips a task that was deleted or replaced while it waited in the queue.
		if (records.get(info.url) != info) {
			return;
		}
		notifyStatus(info, PREPARING, null);
		File file = new File(info.fileDir, info.fileName);
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(info.url).openConnection();
			// 15 s to connect and 30 s between reads; a timeout throws and ends in ERROR.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			// Any non-2xx code, e.g. 404, becomes an IOException carrying the code.
			if (conn.getResponseCode() / 100 != 2) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			String length = conn.getHeaderField("Content-Length");
			// -1 marks an unknown size. A malformed header throws NumberFormatException, which the
			// catch turns into ERROR.
			info.fileSize = length == null ? -1 : Long.parseLong(length);
			notifyStatus(info, PREPARED, null);
			// Creates missing folders; the FileOutputStream below then truncates any existing
			// file.
			file.getParentFile().mkdirs();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				long begin = System.currentTimeMillis();
				long lastNotify = 0;
				// read returns -1 at the end of the stream, which ends the loop.
				for (int n; (n = in.read(buffer)) > 0; ) {
					// Checked once per chunk, so a deleted task stops within one 8 KB read.
					if (records.get(info.url) != info) {
						throw new IOException("任务已删除");
					}
					out.write(buffer, 0, n);
					info.downloadedSize += n;
					long now = System.currentTimeMillis();
					// Progress is sent for the first chunk and then at most once per 200 ms.
					if (lastNotify == 0 || now - lastNotify >= 200) {
						lastNotify = now;
						// Bytes per millisecond, which is about kilobytes per second; 512000 bytes
						// after 1000 ms gives 512.
						float speed = info.downloadedSize / (float) Math.max(1, now - begin); // KB/s
						// Seconds left, truncated: with fileSize 1536000, 512000 bytes received
						// and speed 512, (1536000 - 512000) / 512000 gives 2. It is -1 when the
						// size is unknown. Math.max keeps the divisor at least 1.
						long remaining = info.fileSize > 0 ? (long) ((info.fileSize - info.downloadedSize) / Math.max(1, speed * 1000)) : -1;
						notifyProgress(info, speed, remaining);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			// Without a Content-Length the received count becomes the size; a body shorter than
			// the announced size is an error.
			if (info.fileSize < 0) {
				info.fileSize = info.downloadedSize;
			} else if (info.downloadedSize < info.fileSize) {
				throw new IOException("连接中断，只收到" + info.downloadedSize + "/" + info.fileSize);
			}
			notifyStatus(info, COMPLETED, null);
		} catch (Exception e) {
			// A deleted or replaced task ends silently and its partial file is removed. Any other
			// exception reports ERROR with its message, or the text null when the exception has
			// none.
			if (records.get(info.url) != info) {
				file.delete();
				return;
			}
			notifyStatus(info, ERROR, new OnFileDownloadStatusListener.FileDownloadStatusFailReason(String.valueOf(e.getMessage())));
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static void notifyProgress(final DownloadFileInfo info, final float speed, final long remaining) {
		// Status is written on the download thread, and progress is not saved here; the stored
		// downloadedSize changes only at the next status save.
		info.status = DOWNLOADING;
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Listeners read the shared info when the post runs, so downloadedSize may already
				// be ahead of the speed passed with it.
				for (OnFileDownloadStatusListener listener : listeners) {
					listener.onFileDownloadStatusDownloading(info, speed, remaining);
				}
			}
		});
	}

	private static void notifyStatus(final DownloadFileInfo info, final int status, final OnFileDownloadStatusListener.FileDownloadStatusFailReason reason) {
		// Written at once on the caller's thread, so the checks in start, reStart and download see
		// it before the post runs.
		info.status = status;
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Saving on the main thread at each status change keeps the stored JSON in step
				// with the statuses the listeners receive.
				save();
				for (OnFileDownloadStatusListener listener : listeners) {
					// PAUSED and DOWNLOADING have no branch here; such a status is saved but not
					// dispatched by this method.
					if (status == WAITING) {
						listener.onFileDownloadStatusWaiting(info);
					} else if (status == PREPARING) {
						listener.onFileDownloadStatusPreparing(info);
					} else if (status == PREPARED) {
						listener.onFileDownloadStatusPrepared(info);
					} else if (status == COMPLETED) {
						listener.onFileDownloadStatusCompleted(info);
					} else if (status == ERROR) {
						// The failure callback is the only one that also receives the URL and the
						// reason.
						listener.onFileDownloadStatusFailed(info.url, info, reason);
					}
				}
			}
		});
	}

	private static void save() {
		List<DownloadFileInfo> list;
		// The copy is taken under the lock, so Gson serializes a fixed list while downloads keep
		// changing the map.
		synchronized (records) {
			list = new ArrayList<DownloadFileInfo>(records.values());
		}
		// apply updates the in-memory preferences at once and writes to disk in the background.
		sp.edit().putString("records", gson.toJson(list)).apply();
	}
}

/*
 * Callbacks for each stage of one download: waiting, preparing, prepared, downloading with speed
 * and remaining time, paused, completed, or failed.
 */
package com.jalnorio.college.student.filedownloader.file_download.listener;

import com.jalnorio.college.student.filedownloader.DownloadFileInfo;

/**
 * 下载状态变化，均在主线程回调
 */
public interface OnFileDownloadStatusListener {

	void onFileDownloadStatusWaiting(DownloadFileInfo downloadFileInfo);

	void onFileDownloadStatusPreparing(DownloadFileInfo downloadFileInfo);

	void onFileDownloadStatusPrepared(DownloadFileInfo downloadFileInfo);

	void onFileDownloadStatusDownloading(DownloadFileInfo downloadFileInfo, float downloadSpeed, long remainingTime);

	void onFileDownloadStatusPaused(DownloadFileInfo downloadFileInfo);

	void onFileDownloadStatusCompleted(DownloadFileInfo downloadFileInfo);

	/**
	 * Failure passes the URL separately from the record, beside the reason held in the exception
	 * message.
	 */
	void onFileDownloadStatusFailed(String url, DownloadFileInfo downloadFileInfo, FileDownloadStatusFailReason failReason);

	/**
	 * 下载失败的原因
	 */
	class FileDownloadStatusFailReason extends Exception {
		public FileDownloadStatusFailReason(String message) {
			super(message);
		}
	}
}

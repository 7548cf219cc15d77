/*
 * Per-task record that FileDownloader fills through package-private fields and saves as JSON.
 * Outside the package it is read only through getters.
 */
package com.jalnorio.college.student.filedownloader;

import java.io.File;

/**
 * 一个下载任务的记录：地址、文件、大小、状态（1等待 2准备中 3已准备 4下载中 5完成 6暂停 7出错 8文件不存在 9重试），
 * 以及调用方带上的内容id（lastModified）、图片或标题（createDatetime）、课程名（acceptRangeType）和用户id
 */
public class DownloadFileInfo {

	String url;
	String fileName;
	String fileDir;
	long fileSize;
	long downloadedSize;
	/**
	 * volatile because the download thread writes it while the main thread reads it.
	 */
	volatile int status;
	String lastModified;
	String createDatetime;
	String acceptRangeType;
	String userId;

	/**
	 * 下载管理中是否勾选删除
	 */
	public transient boolean isDelete;

	public int getStatus() {
		return status;
	}

	public String getUrl() {
		return url;
	}

	public String getFileName() {
		return fileName;
	}

	public String getFileDir() {
		return fileDir;
	}

	/**
	 * Joins folder and name, e.g. folder /sdcard/d and name b.mp4 give /sdcard/d/b.mp4.
	 */
	public String getFilePath() {
		return new File(fileDir, fileName).getPath();
	}

	public String getTitle() {
		return fileName;
	}

	public String getLastModified() {
		return lastModified;
	}

	public String getCreateDatetime() {
		return createDatetime;
	}

	public String getAcceptRangeType() {
		return acceptRangeType;
	}

	public long getFileSizeLong() {
		return fileSize;
	}

	public long getDownloadedSizeLong() {
		return downloadedSize;
	}
}

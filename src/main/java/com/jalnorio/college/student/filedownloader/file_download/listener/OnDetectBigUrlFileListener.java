/*
 * Callbacks for probing a download URL: a new file with its name, save folder and size, an
 * existing record for the URL, or a failure with a reason.
 */
package com.jalnorio.college.student.filedownloader.file_download.listener;

/**
 * 探测下载地址：新文件、已有记录或失败
 */
public interface OnDetectBigUrlFileListener {

	void onDetectNewDownloadFile(String url, String fileName, String saveDir, long fileSize);

	void onDetectUrlFileExist(String url);

	void onDetectUrlFileFailed(String url, DetectBigUrlFileFailReason failReason);

	/**
	 * 探测失败的原因
	 */
	class DetectBigUrlFileFailReason extends Exception {
		public DetectBigUrlFileFailReason(String message) {
			super(message);
		}
	}
}

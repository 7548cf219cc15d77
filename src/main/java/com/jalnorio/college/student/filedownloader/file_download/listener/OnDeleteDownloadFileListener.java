/*
 * Callbacks for deleting a download record and its file: a prepared call with the record, then
 * either success or failure with a reason.
 */
package com.jalnorio.college.student.filedownloader.file_download.listener;

import com.jalnorio.college.student.filedownloader.DownloadFileInfo;

/**
 * 删除下载记录（及文件）的结果
 */
public interface OnDeleteDownloadFileListener {

	void onDeleteDownloadFilePrepared(DownloadFileInfo downloadFileNeedDelete);

	void onDeleteDownloadFileSuccess(DownloadFileInfo downloadFileDeleted);

	void onDeleteDownloadFileFailed(DownloadFileInfo downloadFileInfo, DeleteDownloadFileFailReason failReason);

	/**
	 * 删除失败的原因
	 */
	class DeleteDownloadFileFailReason extends Exception {
		/**
		 * The reason travels only as the exception message.
		 */
		public DeleteDownloadFileFailReason(String message) {
			super(message);
		}
	}
}

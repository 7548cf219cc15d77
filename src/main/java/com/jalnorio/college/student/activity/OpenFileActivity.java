/*
 * A pass-through activity that opens a downloaded file under external storage in another app. It
 * guesses the MIME type from the extension and passes the file through a FileProvider URI with
 * read permission. It then finishes at once, whether or not a viewer was found.
 */
package com.jalnorio.college.student.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;

/**
 * 打开已下载的文档：url 为文件名（sourse_file 为 true 时在 sourse_download 中，否则在 download_file 中），交给系统查看
 */
public class OpenFileActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String name = getIntent().getStringExtra("url");
		String folder = getIntent().getBooleanExtra("sourse_file", false) ? "/sourse_download/" : "/download_file/";
		File file = new File(Environment.getExternalStorageDirectory().getPath() + folder + name);
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1).toLowerCase());
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file), type == null ? "*/*" : type);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "没有可以打开该文件的应用", Toast.LENGTH_SHORT).show();
		}
		finish();
	}
}

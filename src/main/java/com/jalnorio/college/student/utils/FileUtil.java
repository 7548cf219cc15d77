/*
 * File helpers built around an app folder named by the app_name string resource. The folder sits
 * on external storage when it is mounted and under the app's internal files folder otherwise.
 * getAppPath and newFile create folders on demand. The other methods copy a raw resource or an
 * asset through memory, or download a URL into a file.
 */
package com.jalnorio.college.student.utils;

import android.content.Context;
import android.os.Environment;

import com.jalnorio.college.student.MyApplication;
import com.jalnorio.college.student.R;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileUtil {

    /**
     * Read once when the class loads, so MyApplication must already have its instance.
     */
    private static final String appPath = MyApplication.getInstance().getResources().getString(R.string.app_name);//APP在SD卡里的根目录

    // 获取APP根目录
    public static File getAppPath() {
        String path = getSDCardPath() + "/" + appPath;
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }

        return file;
    }

    /**
     * 获取sd卡路径
     */
    public static String getSDCardPath() {
        File sdDir = null;
        boolean sdCardExist = isSDCardExist();
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();// 获取根目录
        } else {
            // Without mounted external storage, the app's own files folder stands in.
            sdDir = MyApplication.getInstance().getFilesDir();
        }
        return sdDir.toString();

    }

    /**
     * 判断是否存在sd卡
     */
    public static boolean isSDCardExist() {
        // Only MEDIA_MOUNTED counts; a read-only mount is treated as absent.
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    public static void deleteTempFile(String pathTemp) {
        File fileTemp = new File(pathTemp);
        if (fileTemp != null) {
            deleteTempFile(fileTemp);
        }
    }

    /**
     * Does nothing when the file is absent.
     */
    public static void deleteTempFile(File fileTemp) {
        if (fileTemp.exists()) {
            fileTemp.delete();
        }
    }
    public static File newFile(String path,String filename) {
        // path becomes a folder under the app root and is created; filename is only named, not
        // created.
        return new File(newFile(path), filename);
    }
    /**
     * Any missing path is created as a folder, so the result names a folder even when name has an
     * extension.
     */
    public static File newFile(String name) {

        File file = null;
        try {
            file = new File(FileUtil.getAppPath(),name);
        } catch (Exception e) {
        }
        // If building the path threw, file stays null and null is returned.
        if (file != null && !file.exists())
            file.mkdirs();

        return file;
    }

    /**
     * 保存gif动图
     * @param gifID GIF的ID
     * @param destFile 目标文件
     *
     * @return 保存的文件绝对路径
     * */
    public static String saveGif(int gifID, File destFile) {
        InputStream is = null;
        ByteArrayOutputStream baos = null;
        try {
            is = MyApplication.getInstance().getResources().openRawResource(gifID);
            // Copies the raw resource into memory in 1 KB chunks, then writes all of it to
            // destFile at once.
            byte[] buffer = new byte[1024];
            baos = new ByteArrayOutputStream();
            int len;
            while ((len = is.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                baos.close();
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // toByteArray still works after close, since closing a ByteArrayOutputStream has no
        // effect.
        byte[] gifData = baos.toByteArray();  //gifData即为gif的byte数组

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(destFile);
            fos.write(gifData);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null)
                    fos.close();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }

        // The path is returned whether or not the write succeeded; failures are only printed.
        return destFile.getAbsolutePath();
    }

    /**
     * 读Asset下的文件
     */
    public static String readAssets(Context context, String fileName) {
        InputStream is = null;
        ByteArrayOutputStream bos;
        int len ;
        byte[] buffer;
        String body = null;
        try {
            is = context.getAssets().open(fileName);
            if (is != null) {
                buffer = new byte[1024];
                bos = new ByteArrayOutputStream();
                while ( (len = is.read(buffer)) != -1) {
                    bos.write(buffer, 0,  len);
                }
                is.close();
                bos.close();
                // With no charset given, the bytes are decoded with the platform default, which is
                // UTF-8 on Android.
                body = new String(bos.toByteArray());
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        } finally {
            try {
                if (is!=null)
                    is.close();
            } catch (IOException e3) {
                e3.printStackTrace();
            }
        }
        // Stays null when the asset cannot be opened or read.
        return body;
    }

	public static File getFileFromServer(String path, String savePath) throws Exception{
		//如果相等的话表示当前的sdcard挂载在手机上并且是可用的
		File file=null;
		// Nothing is downloaded and null is returned unless external storage is mounted.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			URL url = new URL(path);
			HttpURLConnection conn =  (HttpURLConnection) url.openConnection();
			int fileLength = 0;
			file = new File(savePath);
			// An existing file is deleted and recreated empty, so the range header below always
			// asks for "bytes=0-" and the download starts over.
			if(file.exists()){
				file.delete();
			}
			if(!file.exists()){
				file.getParentFile().mkdirs();
				file.createNewFile();
			}

			FileOutputStream output = null;// 创建输出流
			InputStream is = null;
			BufferedInputStream in = null;
			try {
			output = new FileOutputStream(file,true);
			// Headers must be set before getInputStream sends the request; setting them after
			// connecting throws IllegalStateException.
			conn.setRequestProperty("User-Agent", "NetFox");
			conn.setRequestProperty("RANGE", "bytes=" + file.length() + "-");
			is = conn.getInputStream();

			in = new BufferedInputStream(is);

			//获取到文件的大小
			fileLength = conn.getContentLength();
			// Without a Content-Length (-1), nothing is read and null is returned, while the empty
			// file stays on disk.
			if (fileLength != -1) {
				int len;
				byte[] buf = new byte[1024 * 4];

				while ((len = in.read(buf)) != -1) {
					output.write(buf, 0, len);
				}
				in.close();
	            output.close();
				is.close();
			} else {
				// 长度未知时不返回文件
				file = null;
			}
			} finally {
				// Nested finally blocks make each close run even if an earlier one throws, and
				// disconnect runs last. Closing the buffered stream also closes is, so is is
				// closed directly only when in was never made.
				try {
					if (output != null)
						output.close();
				} finally {
					try {
						if (in != null)
							in.close();
						else if (is != null)
							is.close();
					} finally {
						conn.disconnect();
					}
				}
			}

		}
		// Network and IO errors go to the caller.
		return file;
	}

}

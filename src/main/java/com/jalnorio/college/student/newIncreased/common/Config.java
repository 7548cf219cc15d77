/*
 * Groups shared constants: request codes between spoken-exercise screens, numeric result codes,
 * and a download directory path built under external storage.
 */
package com.jalnorio.college.student.newIncreased.common;

import android.os.Environment;

public final class Config {

    public interface SpokenRequestCode {

        // 提交答卷界面的请求码
        int SUBMIT_TO_EXERCISE = 17;

        int EXERCISE_TO_ANSWER = 18;
    }

    public interface Result {
        int SUCCESS = 153;
        
        int FAIL = -99;
    }

    public interface DOWNLOAD {

        /**
         * Evaluated once, when DOWNLOAD is first initialized: the external storage root path with
         * a fixed subfolder appended.
         */
        String DIRECTORY = Environment.getExternalStorageDirectory().getPath() + "/download_file";
    }

}

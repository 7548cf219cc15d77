/*
 * Treats a null ContentValues, or one holding no entries, as empty in one static check.
 */
package com.jalnorio.college.student.filedownloader.file_download.util;

import android.content.ContentValues;

public class ContentValuesUtil {
    public static boolean isEmpty(ContentValues contentValues) {
        return contentValues == null || contentValues.size() == 0;
    }

}

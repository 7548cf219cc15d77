/*
 * Static helpers for score display, star ratings, cloud-storage download links built with the
 * current user's token, matching finished downloads to voice answers, and small string checks. The
 * decimal helpers truncate instead of rounding.
 */
package com.jalnorio.college.student.newIncreased.util;

import android.net.Uri;
import android.text.TextUtils;

import com.jalnorio.college.student.MyApplication;
import com.jalnorio.college.student.bean.UserInfo;
import com.jalnorio.college.student.filedownloader.DownloadFileInfo;
import com.jalnorio.college.student.filedownloader.FileDownloader;

import java.math.BigDecimal;
import java.net.URLDecoder;

/**
 * 公用类
 */


public final class Util {

    /**
     * 1、百分制转换为1分制显示（除以100），
     * 2、保留一位小数，多余的位数直接截断。
     *
     * @param d 百分制分数
     */
    public static float hundredToOne(double d) {
        // Truncates to one decimal after dividing by 100: 87.6 gives 8.76, then 8, then 0.8.
        int a = (int) (d / 100 * 10);
        return (float) (a / 10d);
    }

    /**
     * double类型0位保留，去掉小数点后面的数
     */
    public static String get0afterPoint(double d) {

        // The cast drops the fraction toward zero: 9.9 gives "9", -9.9 gives "-9".
        return String.valueOf((int) d);
    }

    /**
     * double类型1位保留，去掉小数点后面的数
     */
    public static String get1afterPoint(double d) {
        // 3.79 becomes 37.9, truncates to 37, and returns "3.7".
        int a = (int) (d * 10);

        return String.valueOf(a / 10d);
    }

    /**
     * double类型1位保留，转换为float并返回
     */
    public static float getFloat1afterPoint(double d) {
        int a = (int) (d * 10);

        return (float) (a / 10d);
    }

    /**
     * double类型2位保留，去掉小数点后面的数
     */
    public static String get2afterPoint(double d) {
        // Going through the decimal string avoids binary error: 0.29 * 100 as a double is
        // 28.999999999999996, but BigDecimal("0.29") moved two places is 29, giving "0.29".
        int a = new BigDecimal(String.valueOf(d)).movePointRight(2).intValue();

        return String.valueOf(a / 100d);
    }

    public static int getStarCount(double score) {
        // Below 60 gives 0 stars, 60 to under 70 gives 1, 70 to under 85 gives 2, and 85 or more
        // gives 3.
        return score < 60d ? 0 : score < 70d ? 1 : score < 85d ? 2 : 3;
    }

    public static String appendPhotoUrl(String url) {
        // The token is read from the current user on each call.
        UserInfo userInfo = MyApplication.getUser_2();
        return "http://cloud-storage.example/api/downloadbyte?token=" + userInfo.getCloudAccountToken() + "&path=" + url;
    }

    /**
     * 判断字符串是否为空
     */
    public static boolean isTextEmpty(String str) {
        // The text "null" in any letter case also counts as empty.
        return (str == null || str.length() == 0 || str.equalsIgnoreCase("null")) ? true : false;
    }

    /**
     * 获取语音文件播放地址
     */
    public static String getVoiceYPPath(String path1) {
        String result = "";
        if (TextUtils.isEmpty(path1))
            return result;
        String path = path1;
        if (path1.contains("path=")) {
            // Only the part after the last '=' is kept, so "...&path=a%2Fb.mp3" yields
            // "a%2Fb.mp3".
            int index = path1.lastIndexOf('=');
            path = path1.substring(index + 1, path1.length());
        }
        try {
            // The path is URL-decoded once, then encoded again as a query value. Any failure here
            // leaves the result as "".
            path = URLDecoder.decode(path, "utf-8");
            // Uri.encode keeps '/' unescaped so folder separators stay as they are.
            result = "http://cloud-storage-cdn.example/api/downloadbyte?isByte=false&token=" +
                    (MyApplication.getUser_2()).getCloudAccountToken() +
                    "&path=" + Uri.encode(path, "/");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Whether a finished download is the voice file of this submitted answer.
     */
    public static boolean isVoiceFile(String submitAnswer, DownloadFileInfo finished) {
        // A match needs the downloader's record for this URL to have the same file path as the
        // finished download.
        String url = getVoiceYPPath(submitAnswer);
        if (isTextEmpty(url)) {
            return false;
        }
        DownloadFileInfo voice = FileDownloader.getDownloadFile(url);
        return voice != null && voice.getFilePath() != null
                && voice.getFilePath().equals(finished.getFilePath());
    }

    public static String getFileNameByUrl(String s) {
        // With no '/', index is -1 and the whole string comes back.
        int index = s.lastIndexOf('/');
        return s.substring(index + 1, s.length());
    }
}

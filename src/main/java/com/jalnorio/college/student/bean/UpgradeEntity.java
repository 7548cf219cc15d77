/*
 * Mutable upgrade record filled through setters with the current and server version names, the
 * numeric version code and the file name.
 */
package com.jalnorio.college.student.bean;

/**
 * 版本升级信息（upgrade.ini：app.version.name、app.file.name、app.version.code）
 */
public class UpgradeEntity {
    private String currVersion;
    private String serverVersion;
    /**
     * code is a primitive int and reads 0 until setCode is called, so any numeric comparison made
     * before then sees 0.
     */
    private int code;
    private String fileName;

    public void setCurrVersion(String currVersion) {
        this.currVersion = currVersion;
    }

    public void setServerVersion(String serverVersion) {
        this.serverVersion = serverVersion;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}

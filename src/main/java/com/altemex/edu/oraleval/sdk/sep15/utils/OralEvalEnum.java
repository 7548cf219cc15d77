/*
 * Two evaluation languages, each carrying a fixed locale string for the server.
 */
package com.altemex.edu.oraleval.sdk.sep15.utils;

/**
 * 在线评测的语种，getMode 是发给服务器的语言标记
 */
public enum OralEvalEnum {
    OnlineUS("en_US"),
    OnlineCH("zh_CN");

    private final String mode;

    OralEvalEnum(String mode) {
        this.mode = mode;
    }

    public String getMode() {
        return mode;
    }
}

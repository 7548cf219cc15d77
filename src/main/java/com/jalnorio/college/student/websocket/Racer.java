/*
 * Read-only record of one racer's username, name and time taken; the boxed time may be null.
 */
package com.jalnorio.college.student.websocket;

/**
 * 抢答者：帐号、姓名和用时（毫秒）
 */
public class Racer {
    private String username;
    private String name;
    private Long timeConsuming;

    public String getUsername() {
        return username;
    }

    public String getName() {
        return name;
    }

    public Long getTimeConsuming() {
        return timeConsuming;
    }
}

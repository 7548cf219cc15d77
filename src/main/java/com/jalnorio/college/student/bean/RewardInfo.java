/*
 * Read-only reward record: a primitive star count that reads 0 when unset, and the user who got
 * it.
 */
package com.jalnorio.college.student.bean;

/**
 * 奖励星星：数量和获得的学生
 */
public class RewardInfo {
    private int rewardNum;
    private UserInfo user;

    public int getRewardNum() {
        return rewardNum;
    }

    public UserInfo getUser() {
        return user;
    }
}

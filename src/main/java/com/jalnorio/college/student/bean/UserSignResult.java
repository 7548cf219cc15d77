/*
 * Pairs two lists: mySignDate of SignDate entries and rankList of SignUser entries. Both start
 * null, and the setters store the given ArrayList reference as is.
 */
package com.jalnorio.college.student.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class UserSignResult implements Serializable{
    private ArrayList<SignDate> mySignDate;
    private ArrayList<SignUser> rankList;

    public void setMySignDate(ArrayList<SignDate> mySignDate) {
        this.mySignDate = mySignDate;
    }

    public void setRankList(ArrayList<SignUser> rankList) {
        this.rankList = rankList;
    }

    public ArrayList<SignDate> getMySignDate() {
        return mySignDate;
    }

    public ArrayList<SignUser> getRankList() {
        return rankList;
    }
}

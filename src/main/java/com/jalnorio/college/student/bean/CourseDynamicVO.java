/*
 * Data for one home-page course card: course names and times, courseware lists, progress counters
 * and a nested list of HomeWorkVO entries. show is the only field with a setter and holds the
 * card's local expanded state. Everything else is read through getters.
 */
package com.jalnorio.college.student.bean;

import java.util.List;

/**
 * 首页课程动态卡片：课件、作业及其完成情况
 */
public class CourseDynamicVO {
    private String courseId;
    private String courseName;
    private String subjectName;
    private String teacherName;
    /**
     * createtime and finishtime are boxed Longs, so a caller must check for null before unboxing
     * them.
     */
    private Long createtime;
    private Long finishtime;
    /**
     * Six separate string lists follow, one per courseware kind named in each field; a list that
     * was never filled stays null.
     */
    private List<String> videolist;
    private List<String> textlist;
    private List<String> imgtxtlist;
    private List<String> downloadlist;
    private List<String> discusslist;
    private List<String> linklist;
    /**
     * The counters are primitive ints and read 0 when unset; each done count pairs with a total,
     * e.g. haveFinishHomeworkNum 2 of totalHomeworkNum 4.
     */
    private int totalCoursewareNum;
    private int haveStudyCoursewareNum;
    private int totalHomeworkNum;
    private int haveFinishHomeworkNum;
    private List<HomeWorkVO> homeworklist;
    /** 卡片是否展开（只在本地） */
    private boolean show;

    public String getCourseId() {
        return courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public Long getCreatetime() {
        return createtime;
    }

    public Long getFinishtime() {
        return finishtime;
    }

    public List<String> getVideolist() {
        return videolist;
    }

    public List<String> getTextlist() {
        return textlist;
    }

    public List<String> getImgtxtlist() {
        return imgtxtlist;
    }

    public List<String> getDownloadlist() {
        return downloadlist;
    }

    public List<String> getDiscusslist() {
        return discusslist;
    }

    public List<String> getLinklist() {
        return linklist;
    }

    public int getTotalCoursewareNum() {
        return totalCoursewareNum;
    }

    public int getHaveStudyCoursewareNum() {
        return haveStudyCoursewareNum;
    }

    public int getTotalHomeworkNum() {
        return totalHomeworkNum;
    }

    public int getHaveFinishHomeworkNum() {
        return haveFinishHomeworkNum;
    }

    public List<HomeWorkVO> getHomeworklist() {
        return homeworklist;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    /**
     * 卡片中的一份作业
     */
    public static class HomeWorkVO {
        private String name;
        private Long deadlineTime;

        public String getName() {
            return name;
        }

        public Long getDeadlineTime() {
            return deadlineTime;
        }
    }
}

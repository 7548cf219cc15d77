/*
 * Serializable holder that mixes paper-level data (ids, name, start and hand-in times, score
 * totals) with the data of one question (number, type, score, options, filled blanks, submitted
 * answer, correction and analysis text) and answer statistics. Every method is a plain getter or
 * setter with no checks or derived values, so whatever is set comes back unchanged, null included.
 * Sections live in paperTopicCrossheads as PaperTopicCrosshead objects. That nested type is a
 * non-static inner class with public fields only, so each instance is created through an enclosing
 * ClickTestPaper and keeps a hidden reference to it, which Java serialization writes out along
 * with the section.
 */
package com.jalnorio.college.student.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ClickTestPaper implements Serializable {

	private String description;
	/**
	 * Boxed Long, so getAutoId returns null until set, and unboxing that into a long throws
	 * NullPointerException; the same holds for every Long and Integer field below.
	 */
	private Long autoId;
	/** 当前考卷的大题集合 */
	private ArrayList<PaperTopicCrosshead> paperTopicCrossheads;
	private String tname;
	/** 试卷Id */
	private String examinationPaperId;
	private String epname;
	/** 试卷分记录表Id */
	private Long eptmId;
	/** 考题Id */
	private String topicId;
	/** 考题题型表Id */
	private Long opId;
	/** 记录试卷题目和章节关系表Id */
	private Long efId;
	/** 大题序号 */
	private Integer preface;
	/** 考试情况表Id */
	private String examinationId;

	/** 开始答题时间 */
	private String startExaminationPaperTime;
	/** 交卷时间 */
	private String handExaminationPaperTime;

	/** 题号 */
	private String code;
	/** 分数 */
	private Integer score;
	/** 题型 */
	private String type;
	/** **********************************判断题 */
	private String dsce;
	/** **********************************单选题、多选题、不定项 */
	private String optionNum;
	private String determineContent;
	/**
	 * getOptions hands back this very list, not a copy, so adding or removing options through it
	 * changes this paper.
	 */
	private ArrayList<Options> options;
	/** 已经填的空 */
	private String blankAnswer;
	/** 总题数 */
	private Integer ecount;
	/** 正确的题数 */
	private Integer rcount;
	private String metaId;
	/**
	 * Held apart from metaId; the two setters are independent and neither fills the other.
	 */
	private String metaIdTeacher;
	// ***************************实际使用要选中的候选项 */

	private List<String> sumbitQuestions;

	/**
	 * Raw Strings, not parsed, and kept separately from startExaminationPaperTime and
	 * handExaminationPaperTime; nothing here checks that endTime comes after startTime.
	 */
	private String startTime;
	private String endTime;

	private String answerContent;
	private String dictionaryName;
	private Integer totalScore;
	/**
	 * Primitive doubles default to 0.0, so an unset pscore or tscore can't be told from a real
	 * zero, unlike totalScore above, which stays null until set.
	 */
	private double pscore;
	private double tscore;
	private String userName;
	/** 此题总人数 */
	private int eucount;
	/** 回答对的人数 */
	private int rucount;

	/** **********************批改内容 */
	private String correctItem;
	private String canswerScriteria;

	/** *************答案解析 */
	private String analyzeContext;

	/**
	 * One String answer, separate from the sumbitQuestions list and from blankAnswer; setting one
	 * never updates the others.
	 */
	private String sumbitAnswer;

	public String getMetaIdTeacher() {
		return metaIdTeacher;
	}

	public void setMetaIdTeacher(String metaIdTeacher) {
		this.metaIdTeacher = metaIdTeacher;
	}

	public String getMetaId() {
		return metaId;
	}

	public void setMetaId(String metaId) {
		this.metaId = metaId;
	}

	public ArrayList<PaperTopicCrosshead> getPaperTopicCrossheads() {
		return paperTopicCrossheads;
	}

	/**
	 * Stores the caller's list reference as is, with no copy and no null check.
	 */
	public void setPaperTopicCrossheads(
			ArrayList<PaperTopicCrosshead> paperTopicCrossheads) {
		this.paperTopicCrossheads = paperTopicCrossheads;
	}

	public void setBlankAnswer(String blankAnswer) {
		this.blankAnswer = blankAnswer;
	}

	public String getBlankAnswer() {
		return blankAnswer;
	}

	public String getOptionNum() {
		return optionNum;
	}

	public void setOptionNum(String optionNum) {
		this.optionNum = optionNum;
	}

	/**
	 * Returns the stored list itself, typed only as List, so whether it can be changed depends on
	 * what was passed to setSumbitQuestions.
	 */
	public List<String> getSumbitQuestions() {
		return sumbitQuestions;
	}

	public void setSumbitQuestions(List<String> sumbitQuestions) {
		this.sumbitQuestions = sumbitQuestions;
	}

	public ArrayList<Options> getOptions() {
		return options;
	}

	public void setOptions(ArrayList<Options> options) {
		this.options = options;
	}

	public Long getAutoId() {
		return autoId;
	}

	public void setAutoId(Long autoId) {
		this.autoId = autoId;
	}

	public String getExaminationId() {
		return examinationId;
	}

	public void setExaminationId(String examinationId) {
		this.examinationId = examinationId;
	}

	public String getExaminationPaperId() {
		return examinationPaperId;
	}

	public void setExaminationPaperId(String examinationPaperId) {
		this.examinationPaperId = examinationPaperId;
	}

	public Long getEptmId() {
		return eptmId;
	}

	public void setEptmId(Long eptmId) {
		this.eptmId = eptmId;
	}

	public String getTopicId() {
		return topicId;
	}

	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}

	public Long getOpId() {
		return opId;
	}

	public void setOpId(Long opId) {
		this.opId = opId;
	}

	public Long getEfId() {
		return efId;
	}

	public void setEfId(Long efId) {
		this.efId = efId;
	}

	public Integer getPreface() {
		return preface;
	}

	public void setPreface(Integer preface) {
		this.preface = preface;
	}

	public String getEpname() {
		return epname;
	}

	public void setEpname(String epname) {
		this.epname = epname;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getTname() {
		return tname;
	}

	public void setTname(String tname) {
		this.tname = tname;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Score is a whole-number Integer, while PaperTopicCrosshead.score is a double, so a section
	 * worth 2.5 cannot be stored here without rounding.
	 */
	public Integer getScore() {
		return score;
	}

	public void setScore(Integer score) {
		this.score = score;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDsce() {
		return dsce;
	}

	public void setDsce(String dsce) {
		this.dsce = dsce;
	}

	public String getDetermineContent() {
		return determineContent;
	}

	public void setDetermineContent(String determineContent) {
		this.determineContent = determineContent;
	}

	public String getAnswerContent() {
		return answerContent;
	}

	public void setAnswerContent(String answerContent) {
		this.answerContent = answerContent;
	}

	public String getDictionaryName() {
		return dictionaryName;
	}

	public void setDictionaryName(String dictionaryName) {
		this.dictionaryName = dictionaryName;
	}

	public String getStartExaminationPaperTime() {
		return startExaminationPaperTime;
	}

	public void setStartExaminationPaperTime(String startExaminationPaperTime) {
		this.startExaminationPaperTime = startExaminationPaperTime;
	}

	public String getHandExaminationPaperTime() {
		return handExaminationPaperTime;
	}

	public void setHandExaminationPaperTime(String handExaminationPaperTime) {
		this.handExaminationPaperTime = handExaminationPaperTime;
	}

	public Integer getTotalScore() {
		return totalScore;
	}

	public void setTotalScore(Integer totalScore) {
		this.totalScore = totalScore;
	}

	public double getPscore() {
		return pscore;
	}

	public void setPscore(double pscore) {
		this.pscore = pscore;
	}

	public double getTscore() {
		return tscore;
	}

	public void setTscore(double tscore) {
		this.tscore = tscore;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * ecount and rcount are boxed and may be null, whereas eucount and rucount further down are
	 * ints that read 0 when unset.
	 */
	public Integer getEcount() {
		return ecount;
	}

	public void setEcount(Integer ecount) {
		this.ecount = ecount;
	}

	public Integer getRcount() {
		return rcount;
	}

	public void setRcount(Integer rcount) {
		this.rcount = rcount;
	}

	public String getCorrectItem() {
		return correctItem;
	}

	public void setCorrectItem(String correctItem) {
		this.correctItem = correctItem;
	}

	public String getCanswerScriteria() {
		return canswerScriteria;
	}

	public void setCanswerScriteria(String canswerScriteria) {
		this.canswerScriteria = canswerScriteria;
	}

	public String getSumbitAnswer() {
		return sumbitAnswer;
	}

	public void setSumbitAnswer(String sumbitAnswer) {
		this.sumbitAnswer = sumbitAnswer;
	}

	public String getAnalyzeContext() {
		return analyzeContext;
	}

	public void setAnalyzeContext(String analyzeContext) {
		this.analyzeContext = analyzeContext;
	}

	/**
	 * No ratio is computed here. A caller dividing rucount by eucount, say 9 by 12, gets 0 with
	 * int division and must cast to get 0.75, and must guard against eucount being 0.
	 */
	public int getRucount() {
		return rucount;
	}

	public void setRucount(int rucount) {
		this.rucount = rucount;
	}

	public int getEucount() {
		return eucount;
	}

	public void setEucount(int eucount) {
		this.eucount = eucount;
	}

	// 这块详细需要看考试中心的实体类
	public class PaperTopicCrosshead implements Serializable {
		// 大题名称
		public String tname;

		/** 大题正确答案 */
		public String correctItem;

		/**
		 * Like every field of this nested class, it is read and written directly, since the class
		 * has no accessors.
		 */
		public String sumbitAnswer;

		/** 答案解析 */
		public String analyzeContext;

		/** 考题Id */
		public String topicId;
		/** 记录试卷题目和章节关系表Id */
		public String autoId;

		// 单选的候选项，多选的候选
		public ArrayList<Options> optionslist;

		/** 大题总分 */
		public double score;

		/** 此大题的总题的序号 */
		public int orderNum;
		/** 考的总次数 */
		public int totalUserCount;
		/** 考对的次数 */
		public int optionNum;
		
		// 单选的总分数
		public double totalScore;

	}
}

/*
 * Holds the client's endpoint addresses as public static strings, most built by appending a path
 * to the api base address. Each concatenation runs once, when the class is initialized, so
 * assigning a new value to api afterwards leaves every derived constant unchanged. ApiClient reads
 * api directly to form its Retrofit base URL, so that one field also governs the Retrofit
 * services. A few entries end with a slash so that a segment can be appended, as
 * GET_DOWNLOAD_RESOURCE does with the courseware-content path.
 */
package com.jalnorio.college.student.http;

/**
 * Http接口
 */
public class Api {
    /**
     * BASE_URL
     */
    public static String api = "http://host.example/flipclass_sdk";

    /**
     * 检测域名是否有效
     */
    public static String CHECKDOMAIN_URL = api + "/sys/checkdomainIsExist";

    /**
     * 登入
     */
    public static String LOGIN_URL = api + "/sys/login";

    // 课程相关
    // 根据课程id获取课程信息
    public static String QUERY_COURSE_BY_ID = api + "/learn/course/query-mycourse-detail";
    // 查询课程信息
    public static String QUERY_COURSE = api + "/learn/course/query-mycourse";
    // 课程记录
    public static String QUERY_COURSE_RECORD = api + "/learn/course/query-mycourse-record";
    // 科目信息
    public static String SEARCH_SUBJECTES = api + "/learn/course/query-mysubjectes";
    // 课程信息
    public static String QUERY_COURSE_NUM = api + "/learn/course/queryMyCourseNum";
    // 课程详情
    public static String QUERY_COURSE_DETAIL = api + "/learn/course/course-detail";
    // 查询课件信息
    public static String QUERY_COURSEWARE = api + "/learn/course/courseware";
    // 获取课件资源信息
    public static String QUERY_COURSEWARE_CONTENT = api + "/learn/course/courseware-content/";
    // 获取课件某个知识层次下的资源列表
    public static String QUERY_COURSEWARE_RES = api + "/learn/course/courseware-res";
    //课程数量
    public static String QUERY_COURSENUM = api + "/learn/course/queryMyCourseNum";

    // 用户意见反馈
    // 意见反馈是否关闭
    public static String CHECK_FEED = api + "/feedback/checkFeedback";
    // 用户意见反馈
    public static String ADD_FEED = api + "/feedback/addFeedback";
    //Logout
    public static String LOGOUT_URL = api + "/sys/logout";

    /**
     * Resolves to api followed by /homework/error-questions/getExaminationList, and the detail
     * entry below shares the same error-questions prefix.
     */
    public static String QUERY_ERROR_QUESTIONS = api + "/homework/error-questions/getExaminationList";
    public static String QUERY_ERROR_QUESTIONS_DETAIL = api + "/homework/error-questions/questions";
    /**
     * The examination topic-map entries here share the /examination/examinationPaperTopicMap
     * prefix with SUBMIT_DRAW further down.
     */
    public static String QUERY_TOPICLIST = api + "/examination/examinationPaperTopicMap/queryTopicList";
    public static String CELL_TIP_DRAW = api + "/examination/examinationPaperTopicMap/cellTipDraw";
    public static String QUERY_FINISH_DRAWLIST = api + "/examination/examinationPaperTopicMap/queryFinishDrawList";
    /**
     * Ends with a slash, so a segment can be appended to form the full request path.
     */
    public static String CHANGE_ERROR_QUESTIONS_STATE = api + "/homework/error-questions/redo/";
    /**
     * Also slash-terminated, like the redo entry above, so a segment is appended before use.
     */
    public static String DELETE_ERROR_QUESTIONS = api + "/homework/error-questions/remove/";
    //课程讨论
    public static String GET_COURSE_DISCUSS = api + "/teachercoursediscuss/getcoursediscussesanditsfavourandcommentcountanduser2";
    //获取笔记列表
    public static String LOAD_OTHER_LIST = api + "/note/loadEverybodyList";
    /**
     * The note entries from here to ADD_NOTE all sit under /note, beside the everybody-list entry
     * above.
     */
    public static String LOAD_MY_LIST = api + "/note/loadMyList";
    public static String GET_NOTE_DETAIL = api + "/note/detail";
    public static String DELETE_NOTE = api + "/note/deleteNote";
    public static String UPDATE_NOTE = api + "/note/updateNote";
    public static String ADD_NOTE = api + "/note/addNote";
    /**
     * Uses the same /teachercoursediscuss prefix as GET_COURSE_DISCUSS and the delete, favour and
     * reply entries below.
     */
    public static String GET_COURSE_DISCUSSDETAIL = api + "/teachercoursediscuss/getlearndiscussdetail";
    public static String GET_COURSE_DISCUSS_REPLY_DETAIL = api + "/teachercoursediscuss/getcoursediscussreplyanditsdetails";
    /**
     * This upload path and UPLOADYUYIN below both sit under /homework.
     */
    public static String UPLOADYUN = api + "/homework/uploadYun";
    public static String UPLOADYUYIN = api + "/homework/uploadYuYin";
    public static String DELETE_DISCUSS = api + "/teachercoursediscuss/deletecoursediscussById";
    /**
     * Sits under /question rather than /homework, next to the question entries further down.
     */
    public static String CHANGE_RECORD_STATE = api + "/question/ifHaveClick";
    public static String TOGGLE_FAVOUR = api + "/teachercoursediscuss/togglefavourbytargetid";
    public static String CREATE_DISCUSS_REPLY = api + "/teachercoursediscuss/createcoursediscussreply";

    /**
     * Equals QUERY_COURSEWARE_CONTENT with RESOURCE appended, since that constant already ends in
     * a slash.
     */
    public static String GET_DOWNLOAD_RESOURCE = api + "/learn/course/courseware-content/RESOURCE";
    /**
     * Sits under /homework, like the submit and validation entries below.
     */
    public static String GET_SUbMITED_USERS = api + "/homework/giveSubmitedUsers";

    /**
     * The trailing 2 is part of the server path itself, not an appended parameter.
     */
    public static String QUERY_HOMEWORK = api + "/homework/queryHomeworkList2";
    public static String QUERY_HOMEWORK_TEST = api + "/homework/test";

    /**
     * Sits under /sys together with the login, logout and domain-check entries.
     */
    public static String QUERY_CURRENT_TIME = api + "/sys/getCurrentTime";
    /**
     * The homework entries down to GET_BASE_INFO_TO_ONE share the /homework prefix; only SUBMIT is
     * slash-terminated for an appended segment.
     */
    public static String QUERY_HOMEWORK_FINISH = api + "/homework/finish";
    //查看答题卡接口
    public static String QUERY_IF_SUBMITED = api + "/homework/validateIfSubmited";
    //提交作业接口
    public static String SUBMIT = api + "/homework/submit/";
    //提交直播课提问和答题
    public static String SUBMIT_DRAW = api + "/examination/examinationPaperTopicMap/submitDraw";
    /**
     * Like the other derived fields, its value is fixed when the class initializes.
     */
    public static String GET_BASE_INFO_TO_ONE = api + "/homework/getbaseInfoToOne";

    //获取答疑
    public static String QUERY_QUESTION_BY_CONDITION = api + "/question/queryQuestionsByCondition";
    //评论答疑
    public static String QUERY_QUESTION_ANSWER = api + "/question/queryCourseQuestionAnswer";
    //答疑详情
    public static String QUERY_QUESTION_DETAIL = api + "/question/queryCourseQuestionDetail";
    //收藏
    public static String CHANGE_QUESTION_MARK = api + "/question/changeCourseQuestionMark";
    //删除
    public static String DEL_QUESTION = api + "/question/delCourseQuestionByUniqueId";
    //置顶
    public static String CHANGE_QUESTION_RECOMMEND = api + "/question/changeCourseQuestionRecommend";
    //提问
    public static String ADD_QUESTION = api + "/question/addCourseQuestion";

    //判断是否评论
    public static String CHECK_REMARK = api + "/appraise/checkRemark";
    //评论
    public static String CREAT_REMARK = api + "/appraise/createcourseremark";
    //加载评论列表
    public static String LOAD_MY_COURSE_EVALUATION = api + "/appraise/loadMyCourseEvaluation";

    /**
     * Sits under /appraise with the remark and praise entries around it.
     */
    public static String LOAD_ALL_REMARK = api + "/appraise/loadAllRemark";

    //点赞接口
    public static String CLICK_PRAISE = api + "/appraise/clickPraise";
    //学生版本升级地址
    public static String UPGRADE_URL = "http://host.example/flipclassMobile/mobileStudent/";

    //获取视频信息流接口
    public static String GET_VIDEO_INFO = api + "/learn/course/courseware-info-video";


    //签到信息、
    //保存签到
    public static String SAVE_SIGN_IN = api + "/phone/student/studentindex/savesignIn";
    //查询是否签到
    public static String QUERY_IF_SIGN = api + "/phone/student/studentindex/queryifsign";
    // 查询我的签到信息
    public static String QUERY_MY_SIGNINFO = api + "/phone/student/studentindex/querymysigninfo";
    //获取学生总积分
    public static String GET_STDUENT_TOTAL_INTEGRAL = api + "/phone/student/studentindex/getstduenttotalintegral";
    //查询已完成课程数量
    public static String QUERY_COURSE_COUNT = api + "/phone/student/studentindex/queryhasfinishcoursecount";
    //查询动态
    public static String QUERY_DYNAMIC = api + "/phone/student/studentindex/querystudentsdynamic";
    //查询未完成作业数目
    public static String QUERY_WORK_COUNT = api + "/phone/student/studentindex/queryallnotfinishworkcount";
    //查询所有作业
    public static String QUERY_ALL_WORK = api + "/phone/student/studentindex/queryallnotfinishwork";

    //查询课程动态
    public static String QUERY_COURSE_DYNAMIC = api + "/phone/student/studentindex/querycoursedynamic";
    //获取签到数据
    public static String QUERY_SINGN = api + "/phone/student/studentindex/querysignlist";

    //删除课程动态接口
    public static String DELETE_COURSE = api + "/phone/student/studentindex/delcoursedynamic";

    //手机注册接口信息
    public static String VALIDATE_PHONE = api + "/register/validateisExistTeacher";
    /**
     * The registration entries here share the /register prefix with VALIDATE_PHONE above.
     */
    public static String REGISTER = api + "/register/addstudent_forteacheropenclass";
    /**
     * Resolves to api followed by /register/getSchoolClassInfo.
     */
    public static String GETCLASSINFO = api + "/register/getSchoolClassInfo";
    /**
     * Resolves to api followed by /register/createQRcode.
     */
    public static String CREATEQRCODE = api + "/register/createQRcode";


    /**
     * IM
     */
    public static String WEBSOCKET_URL = "http://203.0.113.10:24615";

    /**
     * Uses the ws scheme and a fixed host and port instead of api, so changing api does not move
     * this socket endpoint.
     */
    public static String WS_URL = "ws://203.0.113.10:9091";

    /**
     * 奖励积分设置查询
     */
    public static String REWARD = api + "/teacher/student/reward/num/show";


    //课堂互动
    public static String QUERY_VOTEINTERACTION = api + "/student/voteInteractionStudent/queryVoteInteraction";

    /**
     * The vote entries here share the /student/voteInteractionStudent prefix with
     * QUERY_VOTEINTERACTION.
     */
    public static String QUERY_VOTESUBJECT = api + "/student/voteInteractionStudent/queryVoteSubjectDetail";

    /**
     * Resolves to api followed by /student/voteInteractionStudent/queryVoteSubjectOptionSet.
     */
    public static String QUERY_OPTIONSET = api + "/student/voteInteractionStudent/queryVoteSubjectOptionSet";

    /**
     * Resolves to api followed by /student/voteInteractionStudent/voteSubject.
     */
    public static String QUERY_SUBJECT = api + "/student/voteInteractionStudent/voteSubject";


}

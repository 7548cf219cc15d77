// Part of the backend's replacement: homework and tests of a class. It serves the papers (six question
// types; the right answers only once a paper is submitted or its time is over), marks a submission
// (objective questions against the right answers; subjective answers are kept for the teacher, so such a
// paper waits for marking), keeps it, puts its wrong objective answers into the wrong-question book,
// serves it back for review with the class's statistics, lists the overdue and soon-due work, and tells
// its clock (sys/getCurrentTime).
// Seed: stubs/server/homework.json (homeworkPapers, homeworks with times in minutes from the start,
// homeworkSubmissions with the answers given, marked when the server starts).
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import static backend.Backend.API;
import static backend.Backend.find;
import static backend.Backend.list;
import static backend.Backend.ok;
import static backend.Backend.route;

public class Homework {
    static final String HW = API + "/homework/";
    /** The paper's sections in the app's order: array, count and question type. */
    static final String[][] SECTIONS = {{"radioChoice", "radioCount", "STTX.1"}, {"multipleChoice", "multipleCount", "STTX.2"},
            {"essayQuestions", "essayCount", "STTX.5"}, {"fillTheBlanks", "fillTheBlanksCount", "STTX.3"},
            {"clozeTests", "clozeTestsCount", "STTX.6"}, {"comprehensions", "comprehensionsCount", "STTX.7"}};
    /** Work ending within this time counts as soon due. */
    static final long SOON = 2 * 24 * 3600 * 1000L;

    static void register() {
        long start = System.currentTimeMillis();
        for (Object o : list("homeworks")) {
            JSONObject work = (JSONObject) o;
            work.put("beginTime", start + work.getLongValue("beginMinutes") * 60000);
            work.put("endTime", start + work.getLongValue("endMinutes") * 60000);
        }
        for (Object o : list("homeworkSubmissions")) {
            mark((JSONObject) o);
        }
        route(API + "/sys/getCurrentTime", req -> ok(System.currentTimeMillis()));
        route(HW + "queryHomeworkList2", req -> {
            JSONObject user = Accounts.user(req);
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (Object o : list("homeworks")) {
                JSONObject w = (JSONObject) o;
                if (w.getString("classId").equals(user.getString("classId")) && matches(req, "courseId", w)
                        && matches(req, "uniqueId", w) && (empty(req.get("ext1")) || req.get("ext1").equals(w.getString("workType")))) {
                    rows.add(row(w, user));
                }
            }
            rows.sort(Comparator.comparing((JSONObject r) -> r.getLong("beginTime")).reversed());
            JSONObject answer = ok(page(rows, req));
            answer.getJSONObject("object").put("data", System.currentTimeMillis());
            return answer;
        });
        route(API + "/phone/student/studentindex/queryallnotfinishwork", req -> {
            JSONObject user = Accounts.user(req);
            long now = System.currentTimeMillis();
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (Object o : list("homeworks")) {
                JSONObject w = (JSONObject) o;
                long end = w.getLongValue("endTime");
                boolean wanted = "1".equals(req.get("type")) ? end < now : end >= now && end < now + SOON;
                if (wanted && w.getString("classId").equals(user.getString("classId")) && submission(user, w) == null) {
                    rows.add(row(w, user));
                }
            }
            rows.sort(Comparator.comparing((JSONObject r) -> r.getLong("endTime")));
            return ok(page(rows, req));
        });
        route(HW + "test", req -> paper(req, false));
        route(HW + "finish", req -> paper(req, true));
        route(HW + "giveSubmitedUsers", req -> {
            Accounts.user(req);
            JSONArray users = new JSONArray();
            for (JSONObject s : submissions(req.get("examinationId"))) {
                JSONObject u = find("users", "uniqueId", s.getString("userId"));
                JSONObject head = new JSONObject();
                head.put("realName", u.getString("realName"));
                head.put("photoUrl", u.getString("photoUrl"));
                users.add(head);
            }
            JSONObject answer = new JSONObject();
            answer.put("object", users);
            return answer;
        });
        route(HW + "validateIfSubmited", req -> {
            JSONObject work = find("homeworks", "examinationArrangementId", req.get("examinationId"));
            return ok(work != null && submission(Accounts.user(req), work) != null);
        });
        for (String type : new String[]{"BEFORE_CLASS_TEST", "CENTER_CLASS_TEST", "AFTER_CLASS_TEST"}) {
            route(HW + "submit/" + type, Homework::submit);
        }
        route(HW + "getbaseInfoToOne", Homework::statistics);
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    /** An empty or missing filter field matches every work. */
    static boolean matches(Backend.Req req, String key, JSONObject work) {
        return empty(req.get(key)) || req.get(key).equals(work.getString(key));
    }

    /** A page by the form's pagesize and currentPage (from 1); all rows without pagesize. */
    static List<JSONObject> page(List<JSONObject> rows, Backend.Req req) {
        if (empty(req.get("pagesize"))) {
            return rows;
        }
        int size = Integer.parseInt(req.get("pagesize"));
        int from = (Integer.parseInt(req.get("currentPage")) - 1) * size;
        return rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size()));
    }

    /** A work as the lists show it, with the user's state: workState 2 submitted, correctState 1 marked. */
    static JSONObject row(JSONObject work, JSONObject user) {
        JSONObject row = new JSONObject();
        for (String key : new String[]{"uniqueId", "title", "workType", "type", "classId", "courseId",
                "examinationArrangementId", "beginTime", "endTime", "limitTime"}) {
            row.put(key, work.get(key));
        }
        JSONObject course = find("courses", "unique_id", work.getString("courseId"));
        row.put("courseName", course.getString("course_name"));
        row.put("subjectName", course.getString("subject_name"));
        JSONObject sub = submission(user, work);
        JSONObject score = new JSONObject();
        score.put("workState", sub == null ? 0 : 2);
        score.put("correctState", sub == null ? 0 : sub.getIntValue("correctState"));
        score.put("score", sub == null ? null : sub.getDouble("score"));
        row.put("score", score);
        return row;
    }

    /** The submissions of one paper, in the order they came in. */
    static List<JSONObject> submissions(String examinationArrangementId) {
        List<JSONObject> subs = new ArrayList<JSONObject>();
        for (Object o : list("homeworkSubmissions")) {
            if (((JSONObject) o).getString("examinationArrangementId").equals(examinationArrangementId)) {
                subs.add((JSONObject) o);
            }
        }
        return subs;
    }

    static JSONObject submission(JSONObject user, JSONObject work) {
        for (JSONObject s : submissions(work.getString("examinationArrangementId"))) {
            if (s.getString("userId").equals(user.getString("uniqueId"))) {
                return s;
            }
        }
        return null;
    }

    /** The work of the form's uniqueId, if it is given to the user's class. */
    static JSONObject work(Backend.Req req, JSONObject user) {
        JSONObject work = find("homeworks", "uniqueId", req.get("uniqueId"));
        if (work == null || !work.getString("classId").equals(user.getString("classId"))) {
            throw new Backend.HttpError(404, "no such work: " + req.get("uniqueId"));
        }
        return work;
    }

    static JSONArray topics(JSONObject work) {
        return find("homeworkPapers", "paperId", work.getString("paperId")).getJSONArray("topics");
    }

    static JSONArray children(JSONObject topic) {
        JSONArray c = topic.getJSONArray("children");
        return c == null ? new JSONArray() : c;
    }

    /**
     * The paper to answer (homework/test) or to review (homework/finish: with the answers given, the right
     * answers and the analysis, once submitted or once the time is over).
     */
    static Object paper(Backend.Req req, boolean review) {
        JSONObject user = Accounts.user(req);
        JSONObject work = work(req, user);
        JSONObject sub = submission(user, work);
        JSONObject answer = new JSONObject();
        if (topics(work).isEmpty()) {
            answer.put("code", -1);
            answer.put("tips", "该试卷为空！");
            return answer;
        }
        if (review && sub == null && work.getLongValue("endTime") > System.currentTimeMillis()) {
            answer.put("code", -1);
            answer.put("tips", "试卷尚未提交");
            return answer;
        }
        JSONObject exam = new JSONObject();
        exam.put("examinationArrangementId", work.getString("examinationArrangementId"));
        exam.put("uniqueId", work.getString("uniqueId"));
        exam.put("paper", paperView(work, sub, review));
        JSONObject object = exam;
        if (!review) {
            object = new JSONObject();
            object.put("homework", exam);
        }
        object.put("autoId", user.getString("uniqueId") + "-" + work.getString("examinationArrangementId"));
        answer.put("code", 0);
        answer.put("object", object);
        return answer;
    }

    static JSONObject paperView(JSONObject work, JSONObject sub, boolean review) {
        JSONObject answers = sub == null ? new JSONObject() : sub.getJSONObject("answers");
        JSONObject points = sub == null ? new JSONObject() : sub.getJSONObject("points");
        JSONObject view = new JSONObject();
        view.put("epname", find("homeworkPapers", "paperId", work.getString("paperId")).getString("epname"));
        int preface = 1;
        double total = 0;
        for (String[] section : SECTIONS) {
            JSONArray choice = new JSONArray();
            for (Object o : topics(work)) {
                JSONObject t = (JSONObject) o;
                if (!t.getString("type").equals(section[2])) {
                    continue;
                }
                JSONObject q = new JSONObject();
                for (String key : new String[]{"topicId", "type", "dictionaryName", "tname", "optionNum"}) {
                    q.put(key, t.get(key));
                }
                q.put("preface", preface++);
                q.put("options", WrongQuestions.codes(t));
                double value = t.getDoubleValue("score");
                double got = points.getDoubleValue(t.getString("topicId"));
                JSONArray parts = new JSONArray();
                for (Object c : children(t)) {
                    JSONObject child = (JSONObject) c;
                    String key = child.getString("autoId") + "," + t.getString("type");
                    JSONObject part = new JSONObject();
                    for (String k : new String[]{"autoId", "tname", "orderNum", "score"}) {
                        part.put(k, child.get(k));
                    }
                    part.put("topicId", child.getString("autoId"));
                    part.put("optionslist", WrongQuestions.codes(child));
                    if (review) {
                        part.put("correctItem", child.getString("correctItem"));
                        part.put("sumbitAnswer", answers.getString(key));
                    }
                    parts.add(part);
                    value += child.getDoubleValue("score");
                    got += points.getDoubleValue(key);
                }
                q.put("paperTopicCrossheads", parts);
                q.put("score", (int) value);
                total += value;
                if (review) {
                    for (String key : new String[]{"correctItem", "blankAnswer", "analyzeContext"}) {
                        q.put(key, t.get(key));
                    }
                    q.put("sumbitAnswer", answers.getString(t.getString("topicId")));
                    q.put("tscore", got);
                    for (Object s : sub == null ? new JSONArray() : sub.getJSONArray("subjective")) {
                        JSONObject item = (JSONObject) s;
                        if (item.getString("topicId").equals(t.getString("topicId"))) {
                            q.put("sumbitAnswer", item.getString("sumbitAnswerJson"));
                            q.put("metaId", item.getString("sumbitAnswerJson"));
                            JSONArray files = new JSONArray();
                            for (Object f : JSONArray.parseArray(item.getString("sumbitAnswerJson"))) {
                                files.add(((JSONObject) f).getString("contentValue"));
                            }
                            q.put("sumbitQuestions", files);
                        }
                    }
                }
                choice.add(q);
            }
            JSONArray groups = new JSONArray();
            if (!choice.isEmpty()) {
                JSONObject group = new JSONObject();
                group.put("choice", choice);
                groups.add(group);
            }
            view.put(section[0], groups);
            view.put(section[1], choice.size());
        }
        view.put("totalScore", total);
        return view;
    }

    /** Keeps the user's first submission of a paper, marked. */
    static Object submit(Backend.Req req) {
        JSONObject user = Accounts.user(req);
        JSONObject work = find("homeworks", "examinationArrangementId", req.get("examinationArrangementId"));
        if (work == null || !work.getString("classId").equals(user.getString("classId"))) {
            throw new Backend.HttpError(404, "no such paper: " + req.get("examinationArrangementId"));
        }
        if (submission(user, work) != null) {
            return Backend.fail("已经提交过了");
        }
        JSONObject sub = new JSONObject();
        sub.put("userId", user.getString("uniqueId"));
        sub.put("examinationArrangementId", work.getString("examinationArrangementId"));
        sub.put("answers", empty(req.get("answer")) ? new JSONObject() : JSONObject.parseObject(req.get("answer")));
        sub.put("subjective", empty(req.get("answerStr")) ? new JSONArray() : JSONArray.parseArray(req.get("answerStr")));
        sub.put("autoCommit", Boolean.parseBoolean(req.get("isAutoCommit")));
        mark(sub);
        list("homeworkSubmissions").add(sub);
        addWrong(user, work, sub);
        return ok(sub.getDouble("score"));
    }

    /**
     * Marks the objective answers (a topic id, or "part autoId,type" for a part of a cloze or reading
     * question, to the answer): right and wrong counts, points per key, the score; a paper with a
     * subjective question stays unmarked (correctState 0) for the teacher.
     */
    static void mark(JSONObject sub) {
        JSONObject work = find("homeworks", "examinationArrangementId", sub.getString("examinationArrangementId"));
        JSONObject answers = sub.getJSONObject("answers");
        JSONObject points = new JSONObject();
        JSONArray wrongKeys = new JSONArray();
        int right = 0;
        int wrong = 0;
        double score = 0;
        boolean subjective = false;
        for (Object o : topics(work)) {
            JSONObject t = (JSONObject) o;
            String type = t.getString("type");
            subjective |= "STTX.5".equals(type);
            List<JSONObject> items = new ArrayList<JSONObject>();
            List<String> keys = new ArrayList<String>();
            if (children(t).isEmpty() && !"STTX.5".equals(type)) {
                items.add(t);
                keys.add(t.getString("topicId"));
            }
            for (Object c : children(t)) {
                items.add((JSONObject) c);
                keys.add(((JSONObject) c).getString("autoId") + "," + type);
            }
            for (int i = 0; i < items.size(); i++) {
                String correct = items.get(i).getString("STTX.3".equals(type) ? "blankAnswer" : "correctItem");
                boolean ok = same(correct, answers.getString(keys.get(i)), type);
                double p = ok ? items.get(i).getDoubleValue("score") : 0;
                points.put(keys.get(i), p);
                score += p;
                right += ok ? 1 : 0;
                wrong += ok ? 0 : 1;
                if (!ok) {
                    wrongKeys.add(keys.get(i));
                }
            }
        }
        sub.put("points", points);
        sub.put("wrongKeys", wrongKeys);
        sub.put("right", right);
        sub.put("wrong", wrong);
        sub.put("score", score);
        sub.put("correctState", subjective ? 0 : 1);
    }

    /**
     * Puts each wrongly answered objective question of a marked submission into the user's wrong-question
     * book, under the paper and its course; a wrong part of a cloze or reading question goes in as that part.
     */
    static void addWrong(JSONObject user, JSONObject work, JSONObject sub) {
        JSONArray wrongKeys = sub.getJSONArray("wrongKeys");
        JSONObject answers = sub.getJSONObject("answers");
        for (Object o : topics(work)) {
            JSONObject t = (JSONObject) o;
            JSONArray parts = new JSONArray();
            for (Object c : children(t)) {
                String key = ((JSONObject) c).getString("autoId") + "," + t.getString("type");
                if (wrongKeys.contains(key)) {
                    JSONObject part = new JSONObject();
                    part.put("uniqueId", UUID.randomUUID().toString());
                    part.put("topicId", ((JSONObject) c).getString("autoId"));
                    part.put("answer", answers.getString(key));
                    part.put("favourite", 0);
                    parts.add(part);
                }
            }
            if (children(t).isEmpty() ? !wrongKeys.contains(t.getString("topicId")) : parts.isEmpty()) {
                continue;
            }
            JSONObject w = new JSONObject();
            w.put("uniqueId", UUID.randomUUID().toString());
            w.put("userId", user.getString("uniqueId"));
            w.put("topicId", t.getString("topicId"));
            w.put("answer", answers.getString(t.getString("topicId")));
            w.put("courseId", work.getString("courseId"));
            w.put("examinationArrangementId", work.getString("examinationArrangementId"));
            w.put("paperTitle", work.getString("title"));
            w.put("createTime", System.currentTimeMillis());
            w.put("favourite", 0);
            if (!parts.isEmpty()) {
                w.put("children", parts);
            }
            WrongQuestions.add(w, t);
        }
    }

    /** As the drill marks (no answer is wrong, multiple choice the same letters in any order), but spaces aside. */
    static boolean same(String correct, String answer, String type) {
        if (answer == null || answer.trim().isEmpty() || "STTX.2".equals(type)) {
            return WrongQuestions.same(correct, answer, type);
        }
        return correct.replaceAll("\\s", "").equals(answer.replaceAll("\\s", ""));
    }

    /** The class's ranking and scores of a paper, and the user's place, counts and score. */
    static Object statistics(Backend.Req req) {
        JSONObject user = Accounts.user(req);
        List<JSONObject> subs = submissions(req.get("examinationArrangementId"));
        JSONArray ranking = new JSONArray();
        JSONObject mine = null;
        double sum = 0;
        Double max = null;
        for (JSONObject s : subs) {
            JSONObject u = find("users", "uniqueId", s.getString("userId"));
            JSONObject entry = new JSONObject();
            entry.put("realName", u.getString("realName"));
            entry.put("photoUrl", u.getString("photoUrl"));
            entry.put("tscore", s.getDoubleValue("score"));
            ranking.add(entry);
            sum += s.getDoubleValue("score");
            max = max == null ? s.getDouble("score") : Math.max(max, s.getDoubleValue("score"));
            mine = s.getString("userId").equals(user.getString("uniqueId")) ? s : mine;
        }
        ranking.sort(Comparator.comparing((Object e) -> ((JSONObject) e).getDoubleValue("tscore")).reversed());
        JSONObject stat = new JSONObject();
        stat.put("avg_score", subs.isEmpty() ? null : Math.round(sum * 10 / subs.size()) / 10.0);
        stat.put("max_score", max);
        stat.put("right_Count", mine == null ? 0 : mine.getIntValue("right"));
        stat.put("wrong_Count", mine == null ? 0 : mine.getIntValue("wrong"));
        stat.put("score", mine == null ? null : mine.getDouble("score"));
        JSONObject place = new JSONObject();
        place.put("diji", subs.indexOf(mine) + 1);
        JSONObject object = new JSONObject();
        object.put("scoreRanking", ranking);
        object.put("dijigejiao", new JSONArray(Arrays.asList((Object) place)));
        object.put("statHomework", stat);
        JSONObject answer = new JSONObject();
        answer.put("object", object);
        return answer;
    }
}

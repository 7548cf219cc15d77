// Part of the backend's replacement: the wrong-question and favourite books (a student's wrong answers,
// grouped by test paper, each removable and favourable) and the practice drill ("举一反三"), which picks
// questions of the same kind from the topic bank, marks the submitted answers and keeps the result.
// Seed: stubs/server/wrong-questions.json (topicBank, wrongQuestions).
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static backend.Backend.API;
import static backend.Backend.fail;
import static backend.Backend.find;
import static backend.Backend.list;
import static backend.Backend.ok;
import static backend.Backend.route;

public class WrongQuestions {
    static final String BOOK = API + "/homework/error-questions/";
    static final String DRILL = API + "/examination/examinationPaperTopicMap/";
    /** Questions in one drill set. */
    static final int SET = 3;
    /** The drill's sections, in the order the app reads them, with the question types each holds. */
    static final String[][] SECTIONS = {{"radioChoice", "STTX.1"}, {"multipleChoice", "STTX.2"},
            {"essayQuestions", "STTX.4", "STTX.5"}, {"fillTheBlanks", "STTX.3"}, {"clozeTests", "STTX.6"},
            {"comprehensions", "STTX.7"}};

    static void register() {
        route(BOOK + "getExaminationList", WrongQuestions::books);
        route(BOOK + "questions", WrongQuestions::questions);
        // The app puts the question's id in the path: redo/{id}/{1|0} sets the favourite, remove/{id} takes
        // it out of the wrong-question book.
        for (Object o : list("wrongQuestions")) {
            routes((JSONObject) o);
        }
        route(DRILL + "cellTipDraw", req -> {
            Accounts.user(req).put("drawTipSeen", true);
            return ok(null);
        });
        route(DRILL + "queryTopicList", WrongQuestions::newDrill);
        route(DRILL + "submitDraw", WrongQuestions::submitDrill);
        route(DRILL + "queryFinishDrawList", req -> {
            JSONObject user = Accounts.user(req);
            JSONObject paper = paper(req, user);
            return paper == null ? fail("没有这组练习") : ok(drillView(paper, user, true));
        });
    }

    static void routes(JSONObject w) {
        List<JSONObject> entries = new ArrayList<JSONObject>();
        entries.add(w);
        for (Object c : children(w)) {
            entries.add((JSONObject) c);
        }
        for (JSONObject e : entries) {
            String id = e.getString("uniqueId");
            route(BOOK + "redo/" + id + "/1", req -> favourite(req, w, e, 1));
            route(BOOK + "redo/" + id + "/0", req -> favourite(req, w, e, 0));
            route(BOOK + "remove/" + id, req -> remove(req, w, e));
        }
    }

    /**
     * Puts a wrongly answered question of a homework paper into the book; the paper's topic joins the topic
     * bank (its parts under their autoId) so that the book and the drill find it.
     */
    static void add(JSONObject w, JSONObject topic) {
        if (find("topicBank", "topicId", topic.getString("topicId")) == null) {
            JSONObject bank = (JSONObject) topic.clone();
            bank.put("typeName", topic.getString("dictionaryName"));
            JSONArray parts = new JSONArray();
            for (Object c : children(topic)) {
                JSONObject part = (JSONObject) ((JSONObject) c).clone();
                part.put("topicId", part.getString("autoId"));
                parts.add(part);
            }
            bank.put("children", parts);
            list("topicBank").add(bank);
        }
        list("wrongQuestions").add(w);
        routes(w);
    }

    static JSONArray children(JSONObject w) {
        JSONArray c = w.getJSONArray("children");
        return c == null ? new JSONArray() : c;
    }

    /** Still in the wrong-question book: not removed (a composite question: some part not removed). */
    static boolean inBook(JSONObject w) {
        if (children(w).isEmpty()) {
            return !w.getBooleanValue("removed");
        }
        for (Object c : children(w)) {
            if (!((JSONObject) c).getBooleanValue("removed")) {
                return true;
            }
        }
        return false;
    }

    /** In the favourite book: favourited (a composite question: some part favourited). */
    static boolean favourite(JSONObject w) {
        if (children(w).isEmpty()) {
            return w.getIntValue("favourite") == 1;
        }
        for (Object c : children(w)) {
            if (((JSONObject) c).getIntValue("favourite") == 1) {
                return true;
            }
        }
        return false;
    }

    /** The signed-in user's questions of one book (favourites when type=1). */
    static List<JSONObject> mine(JSONObject user, boolean favourites) {
        List<JSONObject> mine = new ArrayList<JSONObject>();
        for (Object o : list("wrongQuestions")) {
            JSONObject w = (JSONObject) o;
            if (w.getString("userId").equals(user.getString("uniqueId")) && (favourites ? favourite(w) : inBook(w))) {
                mine.add(w);
            }
        }
        return mine;
    }

    /** A page of a list, by the form's pagesize and currentPage (from 1). */
    static List<JSONObject> page(List<JSONObject> all, Backend.Req req) {
        int size = Math.max(1, Integer.parseInt(req.get("pagesize")));
        int from = Math.max(0, (Integer.parseInt(req.get("currentPage")) - 1) * size);
        return all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()));
    }

    /** The books: one per test paper, with its subject, title and number of questions. */
    static Object books(Backend.Req req) {
        JSONObject user = Accounts.user(req);
        Map<String, JSONObject> books = new LinkedHashMap<String, JSONObject>();
        for (JSONObject w : mine(user, "1".equals(req.get("type")))) {
            JSONObject book = books.get(w.getString("examinationArrangementId"));
            if (book == null) {
                JSONObject paper = new JSONObject();
                paper.put("examinationArrangementId", w.getString("examinationArrangementId"));
                paper.put("courseId", w.getString("courseId"));
                paper.put("title", w.getString("paperTitle"));
                JSONObject course = find("courses", "unique_id", w.getString("courseId"));
                book = new JSONObject();
                book.put("ext2", course == null ? "" : course.getString("subject_name"));
                book.put("ext5", 0);
                book.put("homework", paper);
                books.put(w.getString("examinationArrangementId"), book);
            }
            book.put("ext5", book.getIntValue("ext5") + 1);
        }
        JSONObject answer = ok(page(new ArrayList<JSONObject>(books.values()), req));
        answer.getJSONObject("object").put("classId", user.getString("classId"));
        return answer;
    }

    /** The questions of one book, with the student's answer, the right answer and the analysis. */
    static Object questions(Backend.Req req) {
        JSONObject user = Accounts.user(req);
        boolean favourites = "1".equals(req.get("type"));
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject w : mine(user, favourites)) {
            if (w.getString("examinationArrangementId").equals(req.get("ext2")) && w.getString("courseId").equals(req.get("courseId"))) {
                rows.add(questionView(w, favourites));
            }
        }
        int size = Math.max(1, Integer.parseInt(req.get("pagesize")));
        JSONObject answer = ok(page(rows, req));
        JSONObject page = new JSONObject();
        page.put("totalPage", (rows.size() + size - 1) / size);
        page.put("currentPage", Integer.parseInt(req.get("currentPage")));
        answer.put("page", page);
        return answer;
    }

    static JSONObject questionView(JSONObject w, boolean favourites) {
        JSONObject bank = find("topicBank", "topicId", w.getString("topicId"));
        JSONObject topic = new JSONObject();
        for (String key : new String[]{"topicId", "type", "typeName", "tname", "assessmentId", "assessmentName",
                "correctItem", "blankAnswer", "analyzeContext"}) {
            topic.put(key, bank.get(key));
        }
        if (!children(w).isEmpty()) {
            JSONArray parts = new JSONArray();
            for (Object o : children(w)) {
                JSONObject c = (JSONObject) o;
                if (favourites ? c.getIntValue("favourite") == 1 : !c.getBooleanValue("removed")) {
                    JSONObject part = part(bank, c.getString("topicId"));
                    JSONObject item = new JSONObject();
                    item.put("uniqueId", c.getString("uniqueId"));
                    item.put("type", c.getIntValue("favourite"));
                    item.put("tname", part.getString("tname"));
                    item.put("correctItem", part.getString("correctItem"));
                    item.put("orderNum", part.getIntValue("orderNum"));
                    item.put("sumbitAnswer", c.getString("answer"));
                    parts.add(item);
                }
            }
            topic.put("sjflptc", parts);
        }
        JSONObject paper = new JSONObject();
        paper.put("examinationArrangementId", w.getString("examinationArrangementId"));
        paper.put("courseId", w.getString("courseId"));
        paper.put("title", w.getString("paperTitle"));
        paper.put("createTime", w.getLongValue("createTime"));
        JSONObject view = new JSONObject();
        view.put("uniqueId", w.getString("uniqueId"));
        view.put("type", favourite(w) ? 1 : 0);
        view.put("answer", w.getString("answer"));
        view.put("topic", topic);
        view.put("homework", paper);
        return view;
    }

    /** A part of a composite bank topic, by its id. */
    static JSONObject part(JSONObject topic, String id) {
        for (Object o : children(topic)) {
            if (((JSONObject) o).getString("topicId").equals(id)) {
                return (JSONObject) o;
            }
        }
        throw new Backend.HttpError(404, "no such part: " + id);
    }

    /** Only the owner may change a question (or one of its parts). */
    static void owned(Backend.Req req, JSONObject w) {
        if (!w.getString("userId").equals(Accounts.user(req).getString("uniqueId"))) {
            throw new Backend.HttpError(403, "not your question");
        }
    }

    static Object favourite(Backend.Req req, JSONObject w, JSONObject entry, int value) {
        owned(req, w);
        entry.put("favourite", value);
        return ok(null);
    }

    static Object remove(Backend.Req req, JSONObject w, JSONObject entry) {
        owned(req, w);
        entry.put("removed", true);
        return ok(null);
    }

    /** A new drill set for a wrong question: other bank topics of its knowledge point and type. */
    static Object newDrill(Backend.Req req) {
        JSONObject user = Accounts.user(req);
        JSONObject origin = find("topicBank", "topicId", req.get("topicId"));
        if (origin == null) {
            return fail("没有这道题");
        }
        List<String> same = new ArrayList<String>();
        for (Object o : list("topicBank")) {
            JSONObject t = (JSONObject) o;
            if (t.getString("assessmentId").equals(req.get("assessmentId")) && t.getString("type").equals(origin.getString("type"))
                    && !t.getString("topicId").equals(origin.getString("topicId"))) {
                same.add(t.getString("topicId"));
            }
        }
        if (same.isEmpty()) {
            return fail("暂无练习题目");
        }
        // "Another set" goes on through the same-kind topics where the last set ended.
        int start = drills(user, origin.getString("topicId"), false).size() * SET;
        JSONArray picked = new JSONArray();
        for (int i = 0; i < Math.min(SET, same.size()); i++) {
            picked.add(same.get((start + i) % same.size()));
        }
        JSONObject paper = new JSONObject();
        paper.put("examinationPaperId", UUID.randomUUID().toString());
        paper.put("userId", user.getString("uniqueId"));
        paper.put("topicId", origin.getString("topicId"));
        paper.put("examinationId", req.get("examinationId"));
        paper.put("topics", picked);
        list("drillPapers").add(paper);
        return ok(drillView(paper, user, false));
    }

    /** The user's drill sets for one wrong question's topic (only the marked ones when finished). */
    static List<JSONObject> drills(JSONObject user, String topicId, boolean finished) {
        List<JSONObject> drills = new ArrayList<JSONObject>();
        for (Object o : list("drillPapers")) {
            JSONObject p = (JSONObject) o;
            if (p.getString("userId").equals(user.getString("uniqueId")) && p.getString("topicId").equals(topicId)
                    && (!finished || p.containsKey("answers"))) {
                drills.add(p);
            }
        }
        return drills;
    }

    static JSONObject paper(Backend.Req req, JSONObject user) {
        JSONObject paper = find("drillPapers", "examinationPaperId", req.get("examinationPaperId"));
        return paper == null || !paper.getString("userId").equals(user.getString("uniqueId")) ? null : paper;
    }

    /** Marks the answers (JSON: topic id, or "part id,type" for a part, to the answer) and keeps the result. */
    static Object submitDrill(Backend.Req req) {
        JSONObject user = Accounts.user(req);
        JSONObject paper = paper(req, user);
        if (paper == null) {
            return fail("没有这组练习");
        }
        JSONObject given = JSON.parseObject(req.get("answer"));
        JSONObject answers = new JSONObject();
        int right = 0;
        int wrong = 0;
        for (Object id : paper.getJSONArray("topics")) {
            JSONObject topic = find("topicBank", "topicId", id);
            List<JSONObject> marked = new ArrayList<JSONObject>();
            List<String> keys = new ArrayList<String>();
            if (children(topic).isEmpty()) {
                marked.add(topic);
                keys.add(topic.getString("topicId"));
            }
            for (Object c : children(topic)) {
                marked.add((JSONObject) c);
                keys.add(((JSONObject) c).getString("topicId") + "," + topic.getString("type"));
            }
            for (int i = 0; i < marked.size(); i++) {
                String answer = given == null ? null : given.getString(keys.get(i));
                answers.put(keys.get(i), answer == null ? "" : answer);
                if (same(marked.get(i).getString("correctItem"), answer, topic.getString("type"))) {
                    right++;
                } else {
                    wrong++;
                }
            }
        }
        paper.put("answers", answers);
        paper.put("equniqueId", req.get("equniqueId"));
        paper.put("right", right);
        paper.put("wrong", wrong);
        JSONObject result = new JSONObject();
        result.put("rcount", right);
        result.put("ecount", wrong);
        return ok(result);
    }

    /** A multiple choice is right with the same letters in any order; others must match exactly. */
    static boolean same(String correct, String answer, String type) {
        if (answer == null || answer.trim().isEmpty()) {
            return false;
        }
        if ("STTX.2".equals(type)) {
            char[] a = correct.replaceAll("[^A-Z]", "").toCharArray();
            char[] b = answer.replaceAll("[^A-Z]", "").toCharArray();
            Arrays.sort(a);
            Arrays.sort(b);
            return Arrays.equals(a, b);
        }
        return correct.trim().equals(answer.trim());
    }

    /**
     * A drill set in the app's sections, with the right and wrong totals of the user's marked sets for
     * this wrong question; marked, it also has the answers given, the right answers and the analysis.
     */
    static JSONObject drillView(JSONObject paper, JSONObject user, boolean marked) {
        JSONObject answers = paper.getJSONObject("answers");
        JSONObject view = new JSONObject();
        int preface = 1;
        for (String[] section : SECTIONS) {
            JSONArray choice = new JSONArray();
            for (Object id : paper.getJSONArray("topics")) {
                JSONObject topic = find("topicBank", "topicId", id);
                if (!Arrays.asList(section).contains(topic.getString("type"))) {
                    continue;
                }
                JSONObject q = new JSONObject();
                q.put("topicId", topic.getString("topicId"));
                q.put("examinationPaperId", paper.getString("examinationPaperId"));
                q.put("examinationId", paper.getString("examinationId"));
                q.put("preface", preface++);
                q.put("type", topic.getString("type"));
                q.put("dictionaryName", topic.getString("typeName"));
                q.put("tname", topic.getString("tname"));
                q.put("options", codes(topic));
                JSONArray parts = new JSONArray();
                for (Object o : children(topic)) {
                    JSONObject c = (JSONObject) o;
                    JSONObject part = new JSONObject();
                    part.put("autoId", c.getString("topicId"));
                    part.put("topicId", c.getString("topicId"));
                    part.put("tname", c.getString("tname"));
                    part.put("orderNum", c.getIntValue("orderNum"));
                    part.put("optionslist", codes(c));
                    if (marked) {
                        part.put("correctItem", c.getString("correctItem"));
                        part.put("sumbitAnswer", answers.getString(c.getString("topicId") + "," + topic.getString("type")));
                    }
                    parts.add(part);
                }
                q.put("paperTopicCrossheads", parts);
                if (marked) {
                    q.put("correctItem", topic.getString("correctItem"));
                    q.put("analyzeContext", topic.getString("analyzeContext"));
                    q.put("sumbitAnswer", answers.getString(topic.getString("topicId")));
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
        }
        int right = 0;
        int wrong = 0;
        for (JSONObject p : drills(user, paper.getString("topicId"), true)) {
            right += p.getIntValue("right");
            wrong += p.getIntValue("wrong");
        }
        view.put("rcount", right);
        view.put("ecount", wrong);
        return view;
    }

    static JSONArray codes(JSONObject topic) {
        JSONArray codes = new JSONArray();
        JSONArray options = topic.getJSONArray("options");
        for (Object code : options == null ? new JSONArray() : options) {
            JSONObject option = new JSONObject();
            option.put("code", code);
            codes.add(option);
        }
        return codes;
    }
}

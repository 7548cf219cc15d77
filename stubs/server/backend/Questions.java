// Part of the backend's replacement: the questions of a course and their replies (list "questions"; a
// reply has a parentId), favourites per user, recommended replies, voice clips heard (list "speeches").
// Deleting only marks an item deleted; a question counts as recommended while any of its replies,
// deleted ones included, is, so the app withdraws the recommendation before it deletes such a reply.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import static backend.Backend.API;
import static backend.Backend.fail;
import static backend.Backend.find;
import static backend.Backend.list;
import static backend.Backend.ok;
import static backend.Backend.route;

public class Questions {
    static final String Q = API + "/question/";

    static void register() {
        route(Q + "queryQuestionsByCondition", Questions::query);
        route(Q + "queryCourseQuestionDetail", req -> {
            JSONObject me = Accounts.user(req);
            JSONObject q = live(req.get("uniqueId"));
            return q == null ? fail("答疑不存在") : ok(view(q, me));
        });
        route(Q + "queryCourseQuestionAnswer", req -> {
            JSONObject me = Accounts.user(req);
            return ok(page(replies(req.get("uniqueId")), req, me));
        });
        route(Q + "addCourseQuestion", Questions::add);
        route(Q + "changeCourseQuestionMark", req -> {
            JSONObject me = Accounts.user(req);
            JSONObject q = live(req.get("courseQuestionId"));
            if (q == null) {
                return fail("答疑不存在");
            }
            JSONArray marks = marks(q);
            marks.remove(me.getString("uniqueId"));
            if ("1".equals(req.get("markType"))) {
                marks.add(me.getString("uniqueId"));
            }
            return ok(marks.size());
        });
        route(Q + "changeCourseQuestionRecommend", req -> {
            Accounts.user(req);
            JSONObject reply = question(req.get("courseQuestionId"));
            if (reply == null || reply.getString("parentId") == null) {
                return code(0);
            }
            reply.put("recommend", "1".equals(req.get("recommend")) ? 1 : 0);
            return code(1);
        });
        route(Q + "ifHaveClick", req -> {
            JSONObject me = Accounts.user(req);
            JSONObject heard = heard(me, req.get("targetId"));
            if (heard == null) {
                heard = new JSONObject();
                heard.put("uniqueId", UUID.randomUUID().toString());
                heard.put("userId", me.getString("uniqueId"));
                heard.put("targetId", req.get("targetId"));
                list("speeches").add(heard);
            }
            JSONObject answer = ok(null);
            answer.put("courseAttachSpeech", heard);
            return answer;
        });
        route(Q + "delCourseQuestionByUniqueId", req -> {
            JSONObject me = Accounts.user(req);
            JSONObject q = live(req.get("uniqueId"));
            if (q == null || !me.getString("uniqueId").equals(q.getString("userId"))) {
                return code(0);
            }
            q.put("deleted", true);
            return code(1);
        });
    }

    /** chooseType 1: all questions of the course; 2: mine; 3: my favourites. Newest first. */
    static Object query(Backend.Req req) {
        JSONObject me = Accounts.user(req);
        String chooseType = req.get("chooseType");
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (Object o : list("questions")) {
            JSONObject q = (JSONObject) o;
            if (q.getString("parentId") == null && !q.getBooleanValue("deleted") && q.getString("courseId").equals(req.get("courseId"))
                    && ("1".equals(chooseType)
                    || "2".equals(chooseType) && me.getString("uniqueId").equals(q.getString("userId"))
                    || "3".equals(chooseType) && marks(q).contains(me.getString("uniqueId")))) {
                found.add(q);
            }
        }
        return ok(page(found, req, me));
    }

    /** A question (no parentId) or a reply to the question parentId. */
    static Object add(Backend.Req req) {
        JSONObject me = Accounts.user(req);
        String parentId = req.get("parentId");
        if (parentId != null ? live(parentId) == null : find("courses", "unique_id", req.get("courseId")) == null) {
            return fail(parentId != null ? "答疑不存在" : "课程不存在");
        }
        JSONObject q = new JSONObject();
        q.put("uniqueId", UUID.randomUUID().toString());
        for (String key : new String[]{"parentId", "classId", "courseId", "title", "content", "attachPath", "totalTime"}) {
            q.put(key, req.get(key));
        }
        q.put("ext5", req.get("ext5") == null ? 0 : Integer.parseInt(req.get("ext5")));
        q.put("userId", me.getString("uniqueId"));
        q.put("createTime", System.currentTimeMillis());
        list("questions").add(q);
        return ok(q.getString("uniqueId"));
    }

    static JSONObject question(String uniqueId) {
        return find("questions", "uniqueId", uniqueId);
    }

    /** A question or reply not deleted, or null. */
    static JSONObject live(String uniqueId) {
        JSONObject q = question(uniqueId);
        return q == null || q.getBooleanValue("deleted") ? null : q;
    }

    /** The replies to a question, deleted ones too when asked. */
    static List<JSONObject> replies(String questionId, boolean withDeleted) {
        List<JSONObject> replies = new ArrayList<JSONObject>();
        for (Object o : list("questions")) {
            JSONObject r = (JSONObject) o;
            if (questionId != null && questionId.equals(r.getString("parentId")) && (withDeleted || !r.getBooleanValue("deleted"))) {
                replies.add(r);
            }
        }
        return replies;
    }

    static List<JSONObject> replies(String questionId) {
        return replies(questionId, false);
    }

    static JSONArray marks(JSONObject q) {
        if (q.getJSONArray("marks") == null) {
            q.put("marks", new JSONArray());
        }
        return q.getJSONArray("marks");
    }

    static JSONObject heard(JSONObject me, String targetId) {
        for (Object o : list("speeches")) {
            JSONObject s = (JSONObject) o;
            if (s.getString("userId").equals(me.getString("uniqueId")) && s.getString("targetId").equals(targetId)) {
                return s;
            }
        }
        return null;
    }

    static boolean byTeacher(JSONObject q) {
        JSONObject author = find("users", "uniqueId", q.getString("userId"));
        return author != null && author.getIntValue("userType") == 2;
    }

    /** Page currentPage (from 1) of pagesize, newest first, as the user sees them. */
    static JSONArray page(List<JSONObject> items, Backend.Req req, JSONObject me) {
        items.sort((a, b) -> Long.compare(b.getLongValue("createTime"), a.getLongValue("createTime")));
        return Backend.page(items, req, item -> view(item, me));
    }

    /** What the app reads of a question or reply (bean QuestionInfo). */
    static JSONObject view(JSONObject q, JSONObject me) {
        JSONObject v = new JSONObject();
        for (String key : new String[]{"uniqueId", "classId", "courseId", "userId", "title", "content", "ext5",
                "attachPath", "totalTime", "createTime"}) {
            v.put(key, q.get(key));
        }
        JSONObject author = find("users", "uniqueId", q.getString("userId"));
        v.put("userName", author == null ? null : author.getString("realName"));
        v.put("photoUrl", author == null ? null : author.getString("photoUrl"));
        List<JSONObject> replies = replies(q.getString("uniqueId"));
        // a reply: 1 when a teacher wrote it; a question: 1 when a teacher replied
        boolean teacher = q.getString("parentId") != null ? byTeacher(q) : replies.stream().anyMatch(Questions::byTeacher);
        v.put("type", teacher ? 1 : 0);
        // a reply: its own flag; a question: any of its replies' flags
        boolean recommended = q.getIntValue("recommend") == 1;
        for (JSONObject r : replies(q.getString("uniqueId"), true)) {
            recommended |= r.getIntValue("recommend") == 1;
        }
        v.put("recommend", recommended ? 1 : 0);
        v.put("answerCount", replies.size());
        v.put("isMark", marks(q).contains(me.getString("uniqueId")) ? 1 : 0);
        v.put("markCount", marks(q).size());
        JSONObject heard = heard(me, q.getString("uniqueId"));
        v.put("caspeechId", heard == null ? null : heard.getString("uniqueId"));
        return v;
    }

    /** The envelope of a change: {"object": {"success": true, "code": 1 or 0}}. */
    static JSONObject code(int code) {
        JSONObject answer = ok(null);
        answer.getJSONObject("object").put("code", code);
        return answer;
    }
}

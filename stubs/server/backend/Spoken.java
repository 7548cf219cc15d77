// Part of the backend's replacement: the spoken-English exercises of a course (evaluations), who has
// submitted one, and each user's submission with its scores and answers. These endpoints answer in the
// Retrofit shape the app reads, {"success": ..., "object": ...}, not in the okhttpfinal envelope.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Iterator;
import java.util.UUID;

import static backend.Backend.API;
import static backend.Backend.find;
import static backend.Backend.list;
import static backend.Backend.route;

public class Spoken {
    static final int PAGE_SIZE = 10;

    static void register() throws java.io.IOException {
        route(API + "/evaluation/queryEvaluationByCourseId", Spoken::evaluations);
        route(API + "/evaluation/querySubmitedUsers", Spoken::submittedUsers);
        route(API + "/evaluation/submit", Spoken::submit);
        route(API + "/evaluation/queryEvaluationResult", req -> {
            JSONObject mine = submission(req.get("evaluationId"), Accounts.user(req).getString("uniqueId"));
            return mine == null ? answer(false, "还没有提交") : answer(true, mine);
        });
        EvalServer.start();
    }

    static JSONObject answer(boolean success, Object payload) {
        JSONObject answer = new JSONObject();
        answer.put("success", success);
        answer.put(success ? "object" : "tips", payload);
        return answer;
    }

    /** A user's submission of an evaluation, or null. */
    static JSONObject submission(String evaluationId, String userId) {
        for (Object o : list("evaluationSubmissions")) {
            JSONObject s = (JSONObject) o;
            if (s.getString("evaluationId").equals(evaluationId) && s.getString("userId").equals(userId)) {
                return s;
            }
        }
        return null;
    }

    /** The course's evaluations, a page at a time, each marked done ("1") with its score once submitted. */
    static Object evaluations(Backend.Req req) {
        String userId = Accounts.user(req).getString("uniqueId");
        int page = req.get("page") == null ? 1 : Integer.parseInt(req.get("page"));
        JSONArray rows = new JSONArray();
        for (Object o : list("evaluations")) {
            JSONObject evaluation = (JSONObject) o;
            if (!evaluation.getString("courseId").equals(req.get("courseId"))) {
                continue;
            }
            JSONObject row = new JSONObject();
            for (String key : new String[]{"id", "title", "items", "timelimitaction"}) {
                row.put(key, evaluation.get(key));
            }
            JSONObject mine = submission(evaluation.getString("id"), userId);
            row.put("flagactive", mine == null ? "0" : "1");
            row.put("totalScore", mine == null ? 0 : mine.getDoubleValue("score"));
            rows.add(row);
        }
        int from = Math.min(rows.size(), (page - 1) * PAGE_SIZE);
        return answer(true, new JSONArray(rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE))));
    }

    static Object submittedUsers(Backend.Req req) {
        Accounts.user(req);
        JSONArray users = new JSONArray();
        for (Object o : list("evaluationSubmissions")) {
            JSONObject s = (JSONObject) o;
            JSONObject user = find("users", "uniqueId", s.getString("userId"));
            if (s.getString("evaluationId").equals(req.get("evaluationId")) && user != null) {
                JSONObject v = new JSONObject();
                for (String key : new String[]{"uniqueId", "realName", "photoUrl"}) {
                    v.put(key, user.get(key));
                }
                users.add(v);
            }
        }
        return answer(true, users);
    }

    /** Keeps the user's answers and scores (itemId = the evaluation), replacing an earlier submission. */
    static Object submit(Backend.Req req) {
        String userId = Accounts.user(req).getString("uniqueId");
        String evaluationId = req.get("itemId");
        if (find("evaluations", "id", evaluationId) == null || req.get("answerList") == null) {
            return answer(false, "没有这个口语练习");
        }
        JSONObject s = new JSONObject();
        s.put("uniqueId", UUID.randomUUID().toString());
        s.put("evaluationId", evaluationId);
        s.put("userId", userId);
        s.put("createTime", System.currentTimeMillis());
        for (String key : new String[]{"score", "fluency", "standard", "accuracy", "sound", "tone", "consonant",
                "vowel", "soundPronunciation"}) {
            s.put(key, number(req.get(key)));
        }
        s.put("integrity", number(req.get("Integrity")));
        JSONArray answers = JSON.parseArray(req.get("answerList"));
        for (int i = 0; i < answers.size(); i++) {
            answers.getJSONObject(i).put("evaluation_answer_id", s.getString("uniqueId") + "-" + i);
        }
        s.put("evaluationAnswerDetaileds", answers);
        for (Iterator<Object> it = list("evaluationSubmissions").iterator(); it.hasNext(); ) {
            JSONObject old = (JSONObject) it.next();
            if (old.getString("evaluationId").equals(evaluationId) && old.getString("userId").equals(userId)) {
                it.remove();
            }
        }
        list("evaluationSubmissions").add(s);
        return answer(true, s.getString("uniqueId"));
    }

    static double number(String value) {
        return value == null ? 0 : Double.parseDouble(value);
    }
}

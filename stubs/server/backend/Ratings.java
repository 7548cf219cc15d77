// Part of the backend's replacement: course ratings (appraise/*). It keeps one rating per student and
// course, computes the course's averages from the ratings it holds, and counts each user's like once.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static backend.Backend.API;
import static backend.Backend.fail;
import static backend.Backend.list;
import static backend.Backend.ok;
import static backend.Backend.route;

public class Ratings {
    /** The four scores the app sends, 2..10 points each. */
    static final String[] SCORES = {"knowledgeVolumnScore", "interestingnessScore", "interactivityScore", "courseDesignScore"};

    static void register() {
        route(API + "/appraise/checkRemark", req -> {
            JSONObject user = Accounts.user(req);
            JSONArray mine = new JSONArray();
            for (JSONObject r : ofCourse(req.get("courseId"))) {
                if (r.getString("userId").equals(user.getString("uniqueId"))) {
                    mine.add(view(r, user));
                }
            }
            return top("object", mine);
        });
        route(API + "/appraise/createcourseremark", Ratings::create);
        route(API + "/appraise/loadMyCourseEvaluation", Ratings::summary);
        route(API + "/appraise/loadAllRemark", req -> {
            JSONObject user = Accounts.user(req);
            List<JSONObject> all = ofCourse(req.get("courseId"));
            all.sort((a, b) -> Long.compare(b.getLongValue("createTime"), a.getLongValue("createTime")));
            int size = Integer.parseInt(req.get("pagesize"));
            int from = (Integer.parseInt(req.get("currentPage")) - 1) * size;
            JSONArray page = new JSONArray();
            for (int i = from; i < Math.min(from + size, all.size()); i++) {
                page.add(view(all.get(i), user));
            }
            return top("object", page);
        });
        route(API + "/appraise/clickPraise", req -> {
            String me = Accounts.user(req).getString("uniqueId");
            for (JSONObject r : ofCourse(req.get("courseId"))) {
                if (r.getString("userId").equals(req.get("userId"))) {
                    JSONArray likers = r.getJSONArray("likers");
                    if (likers.contains(me)) {
                        return top("tips", "每人只能点赞一次");
                    }
                    likers.add(me);
                    return top("tips", "OK");
                }
            }
            return top("tips", "没有这条评价");
        });
    }

    static Object create(Backend.Req req) {
        JSONObject user = Accounts.user(req);
        String courseId = req.get("targetId");
        for (JSONObject r : ofCourse(courseId)) {
            if (r.getString("userId").equals(user.getString("uniqueId"))) {
                return fail("每人只能评价一次");
            }
        }
        JSONObject r = new JSONObject();
        r.put("courseId", courseId);
        r.put("userId", user.getString("uniqueId"));
        r.put("studentName", user.getString("realName"));
        int sum = 0;
        for (String key : SCORES) {
            r.put(key, Integer.parseInt(req.get(key)));
            sum += r.getIntValue(key);
        }
        r.put("comprehansiveScore", round(sum / (double) SCORES.length));
        r.put("workDifficulty", Integer.parseInt(req.get("workDifficulty")));
        r.put("remark", req.get("remark"));
        r.put("createTime", System.currentTimeMillis());
        r.put("likers", new JSONArray());
        list("ratings").add(r);
        return ok(r.getString("courseId"));
    }

    /** The course's averages: the overall score out of 10, the four scores in stars (out of 5), the usual difficulty. */
    static Object summary(Backend.Req req) {
        Accounts.user(req);
        List<JSONObject> all = ofCourse(req.get("courseId"));
        JSONObject s = new JSONObject();
        s.put("comprehansiveScore", round(average(all, "comprehansiveScore")));
        for (String key : SCORES) {
            s.put(key, round(average(all, key) / 2));
        }
        if (!all.isEmpty()) {
            s.put("workDifficulty", Math.round(average(all, "workDifficulty")));
        }
        return top("object", s);
    }

    /** A rating as the list shows it: its like count, and whether this user liked it. */
    static JSONObject view(JSONObject r, JSONObject user) {
        JSONObject v = (JSONObject) r.clone();
        JSONArray likers = (JSONArray) v.remove("likers");
        v.put("praise", likers.size());
        v.put("isThumbs", likers.contains(user.getString("uniqueId")));
        return v;
    }

    static List<JSONObject> ofCourse(String courseId) {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (Object o : list("ratings")) {
            if (((JSONObject) o).getString("courseId").equals(courseId)) {
                found.add((JSONObject) o);
            }
        }
        return found;
    }

    static double average(List<JSONObject> ratings, String key) {
        double sum = 0;
        for (JSONObject r : ratings) {
            sum += r.getDoubleValue(key);
        }
        return ratings.isEmpty() ? 0 : sum / ratings.size();
    }

    static double round(double v) {
        return Math.round(v * 10) / 10.0;
    }

    /** These answers are read at the top level, not in the usual envelope. */
    static JSONObject top(String key, Object value) {
        JSONObject root = new JSONObject();
        root.put(key, value);
        return root;
    }
}

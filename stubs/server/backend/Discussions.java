// Part of the backend's replacement: the discussions of a course (list "discussions"). A thread has a
// courseId and no toWho; a comment's toWho is its thread, a reply's toWho is the comment it answers.
// Likes are kept per user on the item ("favours"); voice clips heard are Questions' "speeches".
// Deleting only marks an item deleted, and only its author may. A thread's video is played from the
// address learn/course/courseware-info-video gives for its path on the file hosts.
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

public class Discussions {
    static final String D = API + "/teachercoursediscuss/";

    static void register() {
        // the threads of a course, newest first: {"list": [...]}
        route(D + "getcoursediscussesanditsfavourandcommentcountanduser2", req -> {
            JSONObject me = Accounts.user(req);
            List<JSONObject> threads = new ArrayList<JSONObject>();
            for (Object o : list("discussions")) {
                JSONObject d = (JSONObject) o;
                if (d.getString("toWho") == null && !d.getBooleanValue("deleted") && d.getString("courseId").equals(req.get("courseId"))) {
                    threads.add(d);
                }
            }
            threads.sort((a, b) -> Long.compare(b.getLongValue("createTime"), a.getLongValue("createTime")));
            JSONObject page = new JSONObject();
            page.put("list", page(threads, req, me));
            return ok(page);
        });
        route(D + "getlearndiscussdetail", req -> {
            JSONObject me = Accounts.user(req);
            JSONObject d = live(req.get("discussId"));
            return d == null ? fail("讨论不存在") : ok(view(d, me));
        });
        // the comments of a thread, oldest first, each with its replies; "page": {"totalPage"}
        route(D + "getcoursediscussreplyanditsdetails", req -> {
            JSONObject me = Accounts.user(req);
            List<JSONObject> comments = answers(req.get("toWho"));
            JSONObject answer = ok(page(comments, req, me));
            JSONObject page = new JSONObject();
            int size = Integer.parseInt(req.get("pagesize"));
            page.put("totalPage", Math.max(1, (comments.size() + size - 1) / size));
            answer.put("page", page);
            return answer;
        });
        route(D + "createcoursediscussreply", req -> {
            JSONObject me = Accounts.user(req);
            JSONObject to = live(req.get("toWho"));
            if (to == null) {
                return fail("讨论不存在");
            }
            JSONObject d = new JSONObject();
            d.put("uniqueId", UUID.randomUUID().toString());
            for (String key : new String[]{"toWho", "title", "content", "attachPath", "totalTime"}) {
                d.put(key, req.get(key));
            }
            d.put("ext5", req.get("ext5") == null ? 0 : Integer.parseInt(req.get("ext5")));
            d.put("courseId", to.getString("courseId"));
            d.put("userId", me.getString("uniqueId"));
            d.put("createTime", System.currentTimeMillis());
            list("discussions").add(d);
            return ok(d.getString("uniqueId"));
        });
        route(D + "togglefavourbytargetid", req -> {
            JSONObject me = Accounts.user(req);
            JSONObject d = live(req.get("targetId"));
            if (d == null) {
                return fail("讨论不存在");
            }
            JSONArray favours = favours(d);
            if (!favours.remove(me.getString("uniqueId"))) {
                favours.add(me.getString("uniqueId"));
            }
            return ok(favours.size());
        });
        route(D + "deletecoursediscussById", req -> {
            JSONObject me = Accounts.user(req);
            JSONObject d = live(req.get("discussId"));
            if (d == null || !me.getString("uniqueId").equals(d.getString("userId"))) {
                return fail("只能删除自己的评论");
            }
            d.put("deleted", true);
            return ok(null);
        });
        route(API + "/learn/course/courseware-info-video", req -> {
            Accounts.user(req);
            String path = req.get("videoPath");
            if (path == null || Resources.size(path) == 0) {
                return fail("视频不存在");
            }
            JSONObject video = new JSONObject();
            video.put("videoURL", Resources.FILES + path);
            return ok(video);
        });
    }

    /** A thread, comment or reply not deleted, or null. */
    static JSONObject live(String uniqueId) {
        JSONObject d = find("discussions", "uniqueId", uniqueId);
        return d == null || d.getBooleanValue("deleted") ? null : d;
    }

    /** The items not deleted whose toWho is this one, oldest first. */
    static List<JSONObject> answers(String toWho) {
        List<JSONObject> answers = new ArrayList<JSONObject>();
        for (Object o : list("discussions")) {
            JSONObject d = (JSONObject) o;
            if (toWho != null && toWho.equals(d.getString("toWho")) && !d.getBooleanValue("deleted")) {
                answers.add(d);
            }
        }
        answers.sort((a, b) -> Long.compare(a.getLongValue("createTime"), b.getLongValue("createTime")));
        return answers;
    }

    static JSONArray favours(JSONObject d) {
        if (d.getJSONArray("favours") == null) {
            d.put("favours", new JSONArray());
        }
        return d.getJSONArray("favours");
    }

    /** Page currentPage (from 1) of pagesize, as the user sees them. */
    static JSONArray page(List<JSONObject> items, Backend.Req req, JSONObject me) {
        return Backend.page(items, req, item -> view(item, me));
    }

    /** What the app reads of an item (bean CourseDiscuss). */
    static JSONObject view(JSONObject d, JSONObject me) {
        JSONObject v = new JSONObject();
        for (String key : new String[]{"uniqueId", "userId", "title", "content", "ext5", "attachPath", "attachPathAudio",
                "attachPathVideo", "totalTime", "createTime"}) {
            v.put(key, d.get(key));
        }
        JSONObject author = find("users", "uniqueId", d.getString("userId"));
        JSONObject user = new JSONObject();
        user.put("uniqueId", d.getString("userId"));
        user.put("realName", author == null ? null : author.getString("realName"));
        v.put("user", user);
        List<JSONObject> answers = answers(d.getString("uniqueId"));
        v.put("favourCount", favours(d).size());
        v.put("commentCount", answers.size());
        if (d.getString("toWho") != null) {
            JSONArray replies = new JSONArray();
            for (JSONObject r : answers) {
                replies.add(view(r, me));
            }
            v.put("replies", replies);
        }
        JSONObject heard = Questions.heard(me, d.getString("uniqueId"));
        v.put("caspeechId", heard == null ? null : heard.getString("uniqueId"));
        return v;
    }
}

// Part of the backend's replacement: course notes. Everybody's list holds the open notes of a course,
// "mine" the signed-in user's own; a note is read by its author or, when open, by anyone; only the
// author changes or deletes it. Pictures are paths that Uploads stored and serves back.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import static backend.Backend.API;
import static backend.Backend.fail;
import static backend.Backend.find;
import static backend.Backend.list;
import static backend.Backend.ok;
import static backend.Backend.route;

public class Notes {

    static void register() {
        route(API + "/note/loadEverybodyList", req -> page(req, note -> note.getIntValue("ifOpen") == 1));
        route(API + "/note/loadMyList", req -> {
            String me = Accounts.user(req).getString("uniqueId");
            return page(req, note -> me.equals(note.getString("userId")));
        });
        route(API + "/note/detail", req -> {
            JSONObject user = Accounts.user(req);
            JSONObject note = find("notes", "noteId", req.get("noteId"));
            if (note == null || !isAuthor(user, note) && note.getIntValue("ifOpen") != 1) {
                return fail("笔记不存在或未公开");
            }
            return ok(note);
        });
        route(API + "/note/addNote", req -> {
            JSONObject user = Accounts.user(req);
            JSONObject note = new JSONObject();
            note.put("noteId", UUID.randomUUID().toString());
            note.put("courseId", req.get("courseId"));
            note.put("classId", req.get("classId"));
            note.put("userId", user.getString("uniqueId"));
            note.put("realName", user.getString("realName"));
            note.put("ifRecommend", 0);
            note.put("createTime", String.valueOf(System.currentTimeMillis()));
            fill(note, req);
            list("notes").add(note);
            return ok(note.getString("noteId"));
        });
        route(API + "/note/updateNote", req -> {
            JSONObject note = own(req);
            if (note == null) {
                return fail("只能修改自己的笔记");
            }
            fill(note, req);
            return ok(null);
        });
        route(API + "/note/deleteNote", req -> {
            JSONObject note = own(req);
            if (note == null) {
                return fail("只能删除自己的笔记");
            }
            list("notes").remove(note);
            return ok(null);
        });
    }

    /** The notes of the course that pass, newest first, one page (pagesize, currentPage from 1). */
    static Object page(Backend.Req req, Predicate<JSONObject> keep) {
        Accounts.user(req);
        List<JSONObject> found = new ArrayList<JSONObject>();
        JSONArray notes = list("notes");
        for (int i = notes.size() - 1; i >= 0; i--) {
            JSONObject note = notes.getJSONObject(i);
            if (note.getString("courseId").equals(req.get("courseId")) && keep.test(note)) {
                found.add(note);
            }
        }
        found.sort((a, b) -> Long.compare(b.getLongValue("createTime"), a.getLongValue("createTime")));
        int size = Integer.parseInt(req.get("pagesize"));
        int from = Math.min(found.size(), (Integer.parseInt(req.get("currentPage")) - 1) * size);
        return ok(new JSONArray(new ArrayList<Object>(found.subList(from, Math.min(found.size(), from + size)))));
    }

    /** The request's note when the signed-in user wrote it, else null. */
    static JSONObject own(Backend.Req req) {
        JSONObject user = Accounts.user(req);
        JSONObject note = find("notes", "noteId", req.get("noteId"));
        return note != null && isAuthor(user, note) ? note : null;
    }

    static boolean isAuthor(JSONObject user, JSONObject note) {
        return user.getString("uniqueId").equals(note.getString("userId"));
    }

    /** Title, content, openness and pictures as the app sends them (attachPath: URL-encoded, "-&-&@"-joined). */
    static void fill(JSONObject note, Backend.Req req) throws Exception {
        note.put("title", req.get("title"));
        note.put("content", req.get("content"));
        note.put("ifOpen", Integer.parseInt(req.get("ifOpen")));
        String attach = req.get("attachPath");
        note.put("attachPaths", attach == null || attach.isEmpty() ? new JSONArray()
                : new JSONArray(new ArrayList<Object>(Arrays.asList(URLDecoder.decode(attach, "UTF-8").split("-&-&@")))));
    }
}

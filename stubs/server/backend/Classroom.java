// Part of the backend's replacement: the live classroom. A websocket server (Java-WebSocket) on port 9091 of
// host.example signs students in at /app (the sign as XmppService computes it) and pushes the classroom
// messages as JSON {msgType, code, ...}; the IM server's HTTP calls (room members, the quick-answer race);
// reward stars, votes, the class card and its QR text; and the teacher's console (a teacher's loginToken)
// that begins and ends a class, calls the roll, runs a race, locks the screen and opens a course page.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import static backend.Backend.API;
import static backend.Backend.fail;
import static backend.Backend.find;
import static backend.Backend.list;
import static backend.Backend.ok;
import static backend.Backend.route;

public class Classroom {
    /** The message kinds, the same numbers as MainActivity's MSG_*. */
    static final int LOGIN = 1001, CLASS_BEGIN = 1002, CLASS_END = 1003, MEMBER = 1004, ROLL_CALL = 1005,
            RACE_BEGIN = 1006, RACE_RESULT = 1007, LOCK = 1008, UNLOCK = 1009, SCREEN = 1010;
    static final long DAY = 24 * 3600 * 1000L;

    /** The signed-in websocket of each student, by uniqueId. */
    static final Map<String, WebSocket> ONLINE = new ConcurrentHashMap<String, WebSocket>();

    static void register() throws IOException {
        long now = System.currentTimeMillis();
        for (Object o : list("votes")) {
            JSONObject vote = (JSONObject) o;
            vote.put("releaseTime", String.valueOf(now + vote.getIntValue("releaseDays") * DAY));
            vote.put("deadlineTime", String.valueOf(now + vote.getIntValue("deadlineDays") * DAY));
        }
        route("/websocket/room/member/show", req -> {
            JSONObject answer = new JSONObject();
            answer.put("members", members(req.get("classUuid")));
            return answer;
        });
        route("/websocket/app/race/join", Classroom::joinRace);
        route(API + "/teacher/student/reward/num/show", Classroom::rewards);
        route(API + "/student/voteInteractionStudent/queryVoteInteraction", Classroom::votes);
        route(API + "/student/voteInteractionStudent/queryVoteSubjectOptionSet", req -> voteDetail(req, false));
        route(API + "/student/voteInteractionStudent/queryVoteSubjectDetail", req -> voteDetail(req, true));
        route(API + "/student/voteInteractionStudent/voteSubject", Classroom::vote);
        route(API + "/register/getSchoolClassInfo", req -> {
            Accounts.user(req);
            JSONObject room = find("rooms", "classUuid", req.get("classId"));
            return room == null ? fail("班级不存在") : ok(room);
        });
        route(API + "/register/createQRcode", req -> {
            Accounts.user(req);
            JSONObject teacher = teacherOf(req.get("classId"));
            return teacher == null ? fail("班级不存在")
                    : ok("teacherPhoneNum=" + teacher.getString("phone") + "&schoolClassId=" + req.get("classId"));
        });
        for (String action : new String[]{"begin", "end", "rollcall", "race", "raceEnd", "lock", "unlock", "screen"}) {
            route(API + "/teacher/classroom/" + action, req -> teacher(action, req));
        }
        new WebSocketServer(new InetSocketAddress(InetAddress.getByName("host.example"), 9091)) {
            @Override
            public void onOpen(WebSocket conn, ClientHandshake handshake) {
                synchronized (Backend.class) {
                    signIn(conn, handshake.getResourceDescriptor());
                }
            }

            @Override
            public void onClose(WebSocket conn, int code, String reason, boolean remote) {
                synchronized (Backend.class) {
                    for (Map.Entry<String, WebSocket> e : ONLINE.entrySet()) {
                        if (e.getValue() == conn && ONLINE.remove(e.getKey(), conn)) {
                            presence(e.getKey(), false);
                        }
                    }
                }
            }

            @Override
            public void onMessage(WebSocket conn, String message) {
            }

            @Override
            public void onError(WebSocket conn, Exception ex) {
                ex.printStackTrace();
            }
        }.start();
    }

    /** /app?username=&sign=&timestamp=&noncestr=&machineCode=: a student of a class with the right sign. */
    static void signIn(WebSocket conn, String descriptor) {
        int q = descriptor.indexOf('?');
        String path = q < 0 ? descriptor : descriptor.substring(0, q);
        Map<String, String> query = new java.util.HashMap<String, String>();
        for (String pair : (q < 0 ? "" : descriptor.substring(q + 1)).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        String username = query.get("username");
        JSONObject user = find("users", "uniqueId", username);
        String sign = Accounts.md5("noncestr=" + query.get("noncestr") + "&password=123456&path=" + path
                + "&timestamp=" + query.get("timestamp") + "&username=" + username);
        JSONObject room = user == null ? null : find("rooms", "classUuid", user.getString("classId"));
        if (!"/app".equals(path) || room == null || !sign.equalsIgnoreCase(query.get("sign"))) {
            conn.send(message(LOGIN, 401).fluentPut("msg", "登录验证失败").toJSONString());
            conn.close(1008);
            return;
        }
        ONLINE.put(username, conn);
        conn.send(message(LOGIN, 200).fluentPut("room", roomView(room)).toJSONString());
        if (room.getLongValue("beginTime") > 0) {
            conn.send(classBegin(room).toJSONString());
        }
        presence(username, true);
    }

    static JSONObject message(int msgType, int code) {
        return new JSONObject(true).fluentPut("msgType", msgType).fluentPut("code", code);
    }

    static JSONObject roomView(JSONObject room) {
        return new JSONObject().fluentPut("naturalName", room.getString("naturalName"))
                .fluentPut("classUuid", room.getString("classUuid"));
    }

    static JSONObject classBegin(JSONObject room) {
        return message(CLASS_BEGIN, 200).fluentPut("room", roomView(room))
                .fluentPut("time", System.currentTimeMillis() - room.getLongValue("beginTime"));
    }

    static JSONObject member(JSONObject user) {
        return new JSONObject().fluentPut("username", user.getString("uniqueId")).fluentPut("name", user.getString("realName"))
                .fluentPut("online", ONLINE.containsKey(user.getString("uniqueId")));
    }

    static void presence(String username, boolean online) {
        JSONObject user = find("users", "uniqueId", username);
        push(user.getString("classId"), message(MEMBER, 200).fluentPut("member", member(user).fluentPut("online", online)));
    }

    /** Sends the message to every signed-in student of the class; returns how many got it. */
    static int push(String classUuid, JSONObject message) {
        int sent = 0;
        for (Map.Entry<String, WebSocket> e : ONLINE.entrySet()) {
            JSONObject user = find("users", "uniqueId", e.getKey());
            if (classUuid.equals(user.getString("classId")) && e.getValue().isOpen()) {
                e.getValue().send(message.toJSONString());
                sent++;
            }
        }
        return sent;
    }

    static JSONArray members(String classUuid) {
        JSONArray members = new JSONArray();
        for (Object o : list("users")) {
            JSONObject user = (JSONObject) o;
            if (user.getIntValue("userType") == 1 && classUuid != null && classUuid.equals(user.getString("classId"))) {
                members.add(member(user));
            }
        }
        return members;
    }

    /** The teacher of a class, from the teachers' class lists. */
    static JSONObject teacherOf(String classId) {
        for (Object t : list("teachers")) {
            for (Object c : ((JSONObject) t).getJSONArray("classes")) {
                if (((JSONObject) c).getString("schoolClassId").equals(classId)) {
                    return (JSONObject) t;
                }
            }
        }
        return null;
    }

    /** A race runs from the teacher's "race" to "raceEnd": the first `places` students to join are ranked. */
    static Object joinRace(Backend.Req req) {
        JSONObject user = find("users", "uniqueId", req.get("senderUsername"));
        JSONObject room = user == null ? null : find("rooms", "classUuid", user.getString("classId"));
        JSONObject race = room == null ? null : room.getJSONObject("race");
        int code;
        if (race == null) {
            code = 404;
        } else if (findIn(race.getJSONArray("students"), user.getString("uniqueId"), "username") != null) {
            code = 200;
        } else if (race.getJSONArray("students").size() >= race.getIntValue("places")) {
            code = 300;
        } else {
            race.getJSONArray("students").add(new JSONObject(true).fluentPut("username", user.getString("uniqueId"))
                    .fluentPut("name", user.getString("realName"))
                    .fluentPut("timeConsuming", System.currentTimeMillis() - race.getLongValue("begin")));
            code = 200;
        }
        return new JSONObject().fluentPut("code", code);
    }

    static Object teacher(String action, Backend.Req req) {
        JSONObject teacher = Accounts.user(req);
        JSONObject room = find("rooms", "classUuid", req.get("classUuid"));
        JSONObject teaches = teacherOf(req.get("classUuid"));
        if (room == null || teaches == null || !teaches.getString("uniqueId").equals(teacher.getString("uniqueId"))) {
            throw new Backend.HttpError(403, "not this class's teacher");
        }
        String classUuid = room.getString("classUuid");
        JSONObject message;
        switch (action) {
            case "begin":
                room.put("beginTime", System.currentTimeMillis());
                message = classBegin(room);
                break;
            case "end":
                room.remove("beginTime");
                message = message(CLASS_END, 200).fluentPut("room", roomView(room));
                break;
            case "rollcall":
                List<JSONObject> online = new ArrayList<JSONObject>();
                for (Object o : members(classUuid)) {
                    if (((JSONObject) o).getBooleanValue("online")) {
                        online.add((JSONObject) o);
                    }
                }
                if (online.isEmpty()) {
                    return fail("没有在线的学生");
                }
                message = message(ROLL_CALL, 200).fluentPut("member", online.get(new Random().nextInt(online.size())));
                break;
            case "race":
                room.put("race", new JSONObject().fluentPut("begin", System.currentTimeMillis())
                        .fluentPut("places", req.get("places") == null ? 1 : Integer.parseInt(req.get("places")))
                        .fluentPut("students", new JSONArray()));
                message = message(RACE_BEGIN, 200).fluentPut("room", roomView(room));
                break;
            case "raceEnd":
                JSONObject race = (JSONObject) room.remove("race");
                if (race == null) {
                    return fail("没有进行中的抢答");
                }
                message = message(RACE_RESULT, 200).fluentPut("students", race.getJSONArray("students"));
                break;
            case "lock":
                message = message(LOCK, 200);
                break;
            case "unlock":
                message = message(UNLOCK, 200);
                break;
            default:
                message = message(SCREEN, 200);
                for (String key : new String[]{"courseId", "pageId", "contentId", "resourceId"}) {
                    message.put(key, req.get(key));
                }
        }
        return ok(push(classUuid, message));
    }

    /** Today's and all of the student's stars in the class, and the class ranked by stars. */
    static Object rewards(Backend.Req req) {
        JSONObject user = Accounts.user(req);
        String classId = req.get("classId");
        if (find("rooms", "classUuid", classId) == null) {
            return fail("班级不存在");
        }
        JSONArray ranking = new JSONArray();
        for (Object o : members(classId)) {
            JSONObject student = find("users", "uniqueId", ((JSONObject) o).getString("username"));
            ranking.add(new JSONObject().fluentPut("rewardNum", stars(student.getString("uniqueId"), classId, false))
                    .fluentPut("user", new JSONObject().fluentPut("realName", student.getString("realName"))));
        }
        ranking.sort((a, b) -> ((JSONObject) b).getIntValue("rewardNum") - ((JSONObject) a).getIntValue("rewardNum"));
        String userId = req.get("userId") != null ? req.get("userId") : user.getString("uniqueId");
        return ok(new JSONObject()
                .fluentPut("totalReward", new JSONObject().fluentPut("rewardNum", stars(userId, classId, false)))
                .fluentPut("todayReward", new JSONObject().fluentPut("rewardNum", stars(userId, classId, true)))
                .fluentPut("classRewards", ranking));
    }

    static int stars(String userId, String classId, boolean today) {
        int sum = 0;
        for (Object o : list("rewards")) {
            JSONObject r = (JSONObject) o;
            if (userId.equals(r.getString("userId")) && classId.equals(r.getString("classId"))
                    && (!today || r.getIntValue("daysAgo") == 0)) {
                sum += r.getIntValue("rewardNum");
            }
        }
        return sum;
    }

    /** The class's ongoing votes, or with ext1=1 its ended ones, with how many options the user chose. */
    static Object votes(Backend.Req req) {
        JSONObject user = Accounts.user(req);
        JSONArray answer = new JSONArray();
        for (Object o : list("votes")) {
            JSONObject vote = (JSONObject) o;
            if (vote.getString("schoolClassId").equals(req.get("schoolClassId")) && ongoing(vote) != "1".equals(req.get("ext1"))) {
                answer.add(view(vote, user));
            }
        }
        return ok(answer);
    }

    static boolean ongoing(JSONObject vote) {
        return Long.parseLong(vote.getString("deadlineTime")) > System.currentTimeMillis();
    }

    static JSONObject view(JSONObject vote, JSONObject user) {
        JSONObject v = new JSONObject();
        for (String key : new String[]{"uniqueId", "schoolClassId", "interactionName", "creatorName", "releaseTime",
                "deadlineTime", "subjectId", "subjectName", "subjectType", "imagePath"}) {
            v.put(key, vote.get(key));
        }
        v.put("voteStatus", ongoing(vote) ? "进行中" : "已结束");
        v.put("ifChoose", choices(vote, user.getString("uniqueId"), null));
        return v;
    }

    /** The number of choices in the vote, of one user and/or one option when given. */
    static int choices(JSONObject vote, String userId, String optionId) {
        int n = 0;
        for (Object o : list("voteChoices")) {
            JSONObject c = (JSONObject) o;
            if (c.getString("interactionId").equals(vote.getString("uniqueId")) && (userId == null || userId.equals(c.getString("userId")))
                    && (optionId == null || optionId.equals(c.getString("optionId")))) {
                n++;
            }
        }
        return n;
    }

    /** The vote with its options; with results, each option's count, share of the voters and the user's mark. */
    static Object voteDetail(Backend.Req req, boolean results) {
        JSONObject user = Accounts.user(req);
        JSONObject vote = find("votes", "uniqueId", req.get("interactionId"));
        if (vote == null) {
            return fail("投票不存在");
        }
        java.util.Set<String> voters = new java.util.HashSet<String>();
        for (Object o : list("voteChoices")) {
            if (((JSONObject) o).getString("interactionId").equals(vote.getString("uniqueId"))) {
                voters.add(((JSONObject) o).getString("userId"));
            }
        }
        JSONArray options = new JSONArray();
        for (Object o : vote.getJSONArray("options")) {
            JSONObject option = (JSONObject) o;
            JSONObject v = new JSONObject().fluentPut("subjectId", vote.getString("subjectId")).fluentPut("uniqueId", option.getString("uniqueId"))
                    .fluentPut("code", option.getString("code")).fluentPut("description", option.getString("description"));
            if (results) {
                int count = choices(vote, null, option.getString("uniqueId"));
                v.put("selectNum", count);
                v.put("selectPercent", count == 0 ? "0%" : String.format("%.2f%%", count * 100.0 / voters.size()));
                v.put("ifselect", choices(vote, user.getString("uniqueId"), option.getString("uniqueId")));
            }
            options.add(v);
        }
        JSONArray answer = new JSONArray();
        answer.add(view(vote, user).fluentPut("subOptionSet", options));
        return ok(answer);
    }

    /** One vote per student while the vote is ongoing: voteSubjectSubmitjson = [{interactionId, subjectOptionSetId, ...}]. */
    static Object vote(Backend.Req req) {
        JSONObject user = Accounts.user(req);
        JSONArray submit = JSON.parseArray(req.get("voteSubjectSubmitjson"));
        JSONObject vote = submit == null || submit.isEmpty() ? null : find("votes", "uniqueId", submit.getJSONObject(0).getString("interactionId"));
        if (vote == null || !vote.getString("schoolClassId").equals(user.getString("classId")) || !ongoing(vote)) {
            return fail("投票已结束");
        }
        if (choices(vote, user.getString("uniqueId"), null) > 0) {
            return fail("您已经投过票");
        }
        for (Object o : submit) {
            String optionId = ((JSONObject) o).getString("subjectOptionSetId");
            if (findIn(vote.getJSONArray("options"), optionId, "uniqueId") == null) {
                return fail("选项不存在");
            }
        }
        for (Object o : submit) {
            list("voteChoices").add(new JSONObject().fluentPut("interactionId", vote.getString("uniqueId"))
                    .fluentPut("userId", user.getString("uniqueId")).fluentPut("optionId", ((JSONObject) o).getString("subjectOptionSetId")));
        }
        return ok(null);
    }

    static JSONObject findIn(JSONArray items, String value, String key) {
        for (Object o : items) {
            if (value != null && value.equals(((JSONObject) o).getString(key))) {
                return (JSONObject) o;
            }
        }
        return null;
    }
}

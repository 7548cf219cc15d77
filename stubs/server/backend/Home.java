// Part of the backend's replacement: the home tab. Daily sign-ins per student (kept as the app makes them,
// seeded in home.json with days before today), the sign-in record and the class's ranking, total points
// (the student's course scores), finished courses, the overdue and soon-due work counts (the homework the
// server holds), the classmates' activity (their open notes, questions, answers, discussions and finished
// courses, newest first) and the course activity cards (courseware, discussions and homework of each course
// of the class, less the ones the student hid). Also an HTTPS listener on port 443 of host.example for the
// avatar hosts (storage.example, files.example), with the certificate in stubs/tls.p12, which the tests'
// JVM trusts (javax.net.ssl.trustStore in the pom).
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static backend.Backend.API;
import static backend.Backend.find;
import static backend.Backend.list;
import static backend.Backend.ok;
import static backend.Backend.route;

public class Home {
    static final String INDEX = API + "/phone/student/studentindex/";
    static final long DAY = 24 * 3600 * 1000L;

    static void register() throws IOException {
        for (Object o : list("signIns")) {
            JSONObject sign = (JSONObject) o;
            if (sign.containsKey("daysAgo")) {
                sign.put("createTime", System.currentTimeMillis() - sign.getIntValue("daysAgo") * DAY);
                sign.remove("daysAgo");
            }
        }
        route(INDEX + "queryifsign", req -> ok(signedToday(Accounts.user(req)) ? 1 : 0));
        route(INDEX + "savesignIn", req -> {
            JSONObject user = Accounts.user(req);
            boolean first = !signedToday(user);
            if (first) {
                list("signIns").add(new JSONObject().fluentPut("userId", user.getString("uniqueId"))
                        .fluentPut("createTime", System.currentTimeMillis()));
            }
            JSONObject answer = ok(null);
            answer.getJSONObject("object").put("code", first ? 1 : 0);
            return answer;
        });
        route(INDEX + "querymysigninfo", req -> ok(signs(Accounts.user(req).getString("uniqueId")).size()));
        route(INDEX + "querysignlist", req -> {
            JSONObject user = Accounts.user(req);
            JSONArray mine = new JSONArray();
            for (JSONObject sign : signs(user.getString("uniqueId"))) {
                mine.add(new JSONObject().fluentPut("createTime", sign.getLong("createTime")).fluentPut("roleType", 1).fluentPut("signType", 1));
            }
            List<JSONObject> rank = new ArrayList<JSONObject>();
            for (JSONObject mate : classmates(user, true)) {
                int count = signs(mate.getString("uniqueId")).size();
                if (count > 0) {
                    rank.add(new JSONObject().fluentPut("realName", mate.getString("realName")).fluentPut("count", count)
                            .fluentPut("photoUrl", mate.getString("photoUrl")));
                }
            }
            rank.sort((a, b) -> b.getIntValue("count") - a.getIntValue("count"));
            return ok(new JSONObject().fluentPut("mySignDate", mine).fluentPut("rankList", rank));
        });
        route(INDEX + "getstduenttotalintegral", req -> {
            double points = 0;
            for (JSONObject score : of("courseScores", "userId", Accounts.user(req).getString("uniqueId"))) {
                points += score.getDoubleValue("score");
            }
            return ok(points);
        });
        route(INDEX + "queryhasfinishcoursecount", req -> {
            JSONObject user = Accounts.user(req);
            int count = 0;
            for (JSONObject course : of("courses", "classId", user.getString("classId"))) {
                count += finished(user, course) == null ? 0 : 1;
            }
            return ok(count);
        });
        route(INDEX + "queryallnotfinishworkcount", req -> {
            int overdue = 0;
            int soon = 0;
            long now = System.currentTimeMillis();
            for (JSONObject work : works(Accounts.user(req), null)) {
                if (!work.getBooleanValue("done") && work.getLong("deadlineTime") != null) {
                    overdue += work.getLongValue("deadlineTime") < now ? 1 : 0;
                    soon += work.getLongValue("deadlineTime") >= now && work.getLongValue("deadlineTime") < now + Homework.SOON ? 1 : 0;
                }
            }
            return ok(new JSONObject().fluentPut("overdueWorkNum", overdue).fluentPut("nearingdueWorkNum", soon));
        });
        route(INDEX + "querystudentsdynamic", req -> ok(page(dynamics(Accounts.user(req)), req)));
        route(INDEX + "querycoursedynamic", req -> {
            JSONObject user = Accounts.user(req);
            List<JSONObject> cards = new ArrayList<JSONObject>();
            for (JSONObject course : of("courses", "classId", user.getString("classId"))) {
                JSONObject card = card(user, course);
                if (!hidden(user, course.getString("unique_id")) && card.getLongValue("createtime") + card.getIntValue("totalCoursewareNum") > 0) {
                    cards.add(card);
                }
            }
            cards.sort((a, b) -> Long.compare(b.getLongValue("createtime"), a.getLongValue("createtime")));
            return ok(page(cards, req));
        });
        route(INDEX + "delcoursedynamic", req -> {
            JSONObject user = Accounts.user(req);
            JSONObject course = find("courses", "unique_id", req.get("courseId"));
            boolean mine = course != null && course.getString("classId").equals(user.getString("classId"));
            if (mine && !hidden(user, course.getString("unique_id"))) {
                list("hiddenCourses").add(new JSONObject().fluentPut("userId", user.getString("uniqueId")).fluentPut("courseId", req.get("courseId")));
            }
            JSONObject answer = ok(null);
            answer.getJSONObject("object").put("code", mine ? 1 : 0);
            return answer;
        });
        https();
    }

    /** The elements of a list whose key has this value. */
    static List<JSONObject> of(String name, String key, String value) {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (Object o : list(name)) {
            if (value != null && value.equals(((JSONObject) o).getString(key))) {
                found.add((JSONObject) o);
            }
        }
        return found;
    }

    static List<JSONObject> signs(String userId) {
        return of("signIns", "userId", userId);
    }

    static boolean signedToday(JSONObject user) {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        String today = day.format(new Date());
        for (JSONObject sign : signs(user.getString("uniqueId"))) {
            if (today.equals(day.format(new Date(sign.getLongValue("createTime"))))) {
                return true;
            }
        }
        return false;
    }

    /** The students of the user's class, the user too or not. */
    static List<JSONObject> classmates(JSONObject user, boolean withUser) {
        List<JSONObject> mates = new ArrayList<JSONObject>();
        for (JSONObject mate : of("users", "classId", user.getString("classId"))) {
            if (mate.getIntValue("userType") == 1 && (withUser || !mate.getString("uniqueId").equals(user.getString("uniqueId")))) {
                mates.add(mate);
            }
        }
        return mates;
    }

    /** When the user finished the course, or null. */
    static Long finished(JSONObject user, JSONObject course) {
        for (JSONObject f : of("finishedCourses", "courseId", course.getString("unique_id"))) {
            if (f.getString("userId").equals(user.getString("uniqueId"))) {
                return f.getLong("finishTime");
            }
        }
        return null;
    }

    static boolean hidden(JSONObject user, String courseId) {
        for (JSONObject h : of("hiddenCourses", "courseId", courseId)) {
            if (h.getString("userId").equals(user.getString("uniqueId"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * The homework given to the user's class (of one course, or of all when courseId is null): name,
     * deadlineTime, createTime, done (submitted). The data is the one Homework keeps.
     */
    static List<JSONObject> works(JSONObject user, String courseId) {
        List<JSONObject> works = new ArrayList<JSONObject>();
        for (JSONObject work : of("homeworks", "classId", user.getString("classId"))) {
            if (courseId == null || courseId.equals(work.getString("courseId"))) {
                works.add(new JSONObject().fluentPut("name", work.getString("title")).fluentPut("deadlineTime", work.getLong("endTime"))
                        .fluentPut("createTime", work.getLong("beginTime")).fluentPut("done", Homework.submission(user, work) != null));
            }
        }
        return works;
    }

    /** One course activity card (bean CourseDynamicVO). */
    static JSONObject card(JSONObject user, JSONObject course) {
        String id = course.getString("unique_id");
        Map<String, JSONArray> wares = new LinkedHashMap<String, JSONArray>();
        for (String type : new String[]{"video", "documnet", "image_text", "link", "dowload_resource"}) {
            wares.put(type, new JSONArray());
        }
        JSONArray downloads = new JSONArray();
        int studied = 0;
        List<JSONObject> coursewares = of("coursewares", "courseId", id);
        for (JSONObject ware : coursewares) {
            wares.get(ware.getString("waretype")).add(ware.getString("title"));
            for (JSONObject material : of("materials", "owner", ware.getString("id"))) {
                downloads.add(material.getString("NAME"));
            }
            for (JSONObject s : of("studiedCoursewares", "coursewareId", ware.getString("id"))) {
                studied += s.getString("userId").equals(user.getString("uniqueId")) ? 1 : 0;
            }
        }
        long latest = 0;
        JSONArray discussions = new JSONArray();
        for (JSONObject d : of("discussions", "courseId", id)) {
            if (d.getString("toWho") == null && !d.getBooleanValue("deleted")) {
                discussions.add(d.getString("title"));
                latest = Math.max(latest, d.getLongValue("createTime"));
            }
        }
        JSONArray homework = new JSONArray();
        int done = 0;
        for (JSONObject work : works(user, id)) {
            homework.add(new JSONObject().fluentPut("name", work.getString("name")).fluentPut("deadlineTime", work.getLong("deadlineTime")));
            done += work.getBooleanValue("done") ? 1 : 0;
            latest = Math.max(latest, work.getLongValue("createTime"));
        }
        Long finished = finished(user, course);
        latest = Math.max(latest, finished == null ? 0 : finished);
        return new JSONObject().fluentPut("courseId", id).fluentPut("courseName", course.getString("course_name"))
                .fluentPut("subjectName", course.getString("subject_name")).fluentPut("teacherName", course.getString("teacher_name"))
                .fluentPut("createtime", latest).fluentPut("finishtime", finished)
                .fluentPut("videolist", wares.get("video")).fluentPut("textlist", wares.get("documnet"))
                .fluentPut("imgtxtlist", wares.get("image_text")).fluentPut("linklist", wares.get("link"))
                .fluentPut("downloadlist", downloads).fluentPut("discusslist", discussions)
                .fluentPut("totalCoursewareNum", coursewares.size()).fluentPut("haveStudyCoursewareNum", studied)
                .fluentPut("totalHomeworkNum", homework.size()).fluentPut("haveFinishHomeworkNum", done)
                .fluentPut("homeworklist", homework);
    }

    /** The classmates' activity, newest first (bean StudentsDynamicVO). */
    static List<JSONObject> dynamics(JSONObject user) throws Exception {
        List<JSONObject> feed = new ArrayList<JSONObject>();
        for (JSONObject mate : classmates(user, false)) {
            String me = mate.getString("uniqueId");
            for (JSONObject note : of("notes", "userId", me)) {
                if (note.getIntValue("ifOpen") == 1) {
                    feed.add(dynamic(mate, 2, note.getString("title"), note.getString("courseId"), note.getLongValue("createTime")));
                }
            }
            for (JSONObject q : of("questions", "userId", me)) {
                if (!q.getBooleanValue("deleted")) {
                    boolean answer = q.getString("parentId") != null;
                    feed.add(dynamic(mate, answer ? 4 : 3, q.getString(answer ? "content" : "title"), q.getString("courseId"), q.getLongValue("createTime")));
                }
            }
            for (JSONObject d : of("discussions", "userId", me)) {
                JSONObject root = d;
                while (root != null && root.getString("toWho") != null) {
                    root = find("discussions", "uniqueId", root.getString("toWho"));
                }
                if (root != null && !d.getBooleanValue("deleted")) {
                    feed.add(dynamic(mate, 5, root.getString("title"), d.getString("courseId"), d.getLongValue("createTime")));
                }
            }
            for (JSONObject f : of("finishedCourses", "userId", me)) {
                JSONObject course = find("courses", "unique_id", f.getString("courseId"));
                feed.add(dynamic(mate, 1, course == null ? "" : course.getString("course_name"), f.getString("courseId"), f.getLongValue("finishTime")));
            }
        }
        feed.sort((a, b) -> Long.compare(b.getLongValue("time"), a.getLongValue("time")));
        return feed;
    }

    static JSONObject dynamic(JSONObject mate, int status, String title, String courseId, long time) throws Exception {
        JSONObject course = find("courses", "unique_id", courseId);
        long minutes = Math.max(1, (System.currentTimeMillis() - time) / 60000);
        String ago = minutes < 60 ? minutes + "分钟前" : minutes < 24 * 60 ? minutes / 60 + "小时前" : minutes / (24 * 60) + "天前";
        return new JSONObject().fluentPut("status", status).fluentPut("title", URLEncoder.encode(title == null ? "" : title, "UTF-8"))
                .fluentPut("realName", mate.getString("realName")).fluentPut("photoUrl", mate.getString("photoUrl"))
                .fluentPut("courseName", course == null ? null : course.getString("course_name"))
                .fluentPut("subjectName", course == null ? null : course.getString("subject_name"))
                .fluentPut("teacherName", course == null ? null : course.getString("teacher_name"))
                .fluentPut("timelongStr", ago).fluentPut("time", time);
    }

    /** Page currentPage (from 1) of pagesize rows (10 when not sent). */
    static JSONArray page(List<JSONObject> all, Backend.Req req) {
        int size = req.get("pagesize") == null ? 10 : Integer.parseInt(req.get("pagesize"));
        int from = (Integer.parseInt(req.get("currentPage")) - 1) * size;
        JSONArray rows = new JSONArray();
        for (int i = Math.max(0, from); i < Math.min(from + size, all.size()); i++) {
            rows.add(all.get(i));
        }
        return rows;
    }

    /** The avatar hosts over HTTPS: the same routes as port 80, on port 443. */
    static void https() throws IOException {
        char[] password = "changeit".toCharArray();
        SSLContext ssl;
        try (InputStream in = new FileInputStream(new File(Backend.DIR, "tls.p12"))) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, password);
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(keys, password);
            ssl = SSLContext.getInstance("TLS");
            ssl.init(factory.getKeyManagers(), null, null);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        HttpsServer server;
        try {
            server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("host.example"), 443), 0);
        } catch (BindException alreadyRunning) {
            return;
        }
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", Backend::serve);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-https");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }
}

// Part of the backend's replacement: the student's courses (those of the student's class), the recent ones
// first (the courses whose chapters the student opened last), search by name and subject, the subjects, a
// course's before/during/after-class items with their chapters, and the student's classroom score in a course.
// Data from courses.json and courses_chapters.json; the visits are kept as the app makes them.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static backend.Backend.API;
import static backend.Backend.fail;
import static backend.Backend.find;
import static backend.Backend.list;
import static backend.Backend.ok;
import static backend.Backend.route;

public class Courses {

    static void register() {
        route(API + "/learn/course/query-mycourse-record", req -> {
            JSONObject user = Accounts.user(req);
            List<JSONObject> courses = courses(user);
            courses.sort((a, b) -> Long.compare(visited(user, b), visited(user, a)));
            return page(req, user, courses);
        });
        route(API + "/learn/course/query-mycourse", req -> {
            JSONObject user = Accounts.user(req);
            List<JSONObject> courses = new ArrayList<JSONObject>();
            String name = req.get("courseName");
            for (JSONObject course : courses(user)) {
                if ((name == null || course.getString("course_name").contains(name))
                        && (req.get("subjectId") == null || req.get("subjectId").equals(course.getString("subject_id")))) {
                    courses.add(course);
                }
            }
            if (req.get("sortType") != null) {
                Collections.reverse(courses); // the latest added first
            } else {
                Collator collator = Collator.getInstance(Locale.CHINA);
                courses.sort((a, b) -> collator.compare(a.getString("course_name"), b.getString("course_name")));
            }
            return page(req, user, courses);
        });
        route(API + "/learn/course/query-mysubjectes", req -> {
            JSONArray subjects = new JSONArray();
            List<String> seen = new ArrayList<String>();
            for (JSONObject course : courses(Accounts.user(req))) {
                if (!seen.contains(course.getString("subject_id"))) {
                    seen.add(course.getString("subject_id"));
                    subjects.add(new JSONObject().fluentPut("uniqueId", course.getString("subject_id"))
                            .fluentPut("dataName", course.getString("subject_name")));
                }
            }
            return ok(subjects);
        });
        route(API + "/learn/course/query-mycourse-detail", req -> {
            JSONObject course = course(Accounts.user(req), req.get("uniqueId"));
            return ok(course == null ? new JSONArray() : new JSONArray().fluentAdd(view(course)));
        });
        route(API + "/learn/course/queryMyCourseNum", req -> {
            JSONObject user = Accounts.user(req);
            JSONObject course = course(user, req.get("courseId"));
            if (course == null) {
                return fail("课程不存在");
            }
            double score = 0;
            for (JSONObject s : of("courseScores", "courseId", course.getString("unique_id"))) {
                if (user.getString("uniqueId").equals(s.getString("userId"))) {
                    score += s.getDoubleValue("score");
                }
            }
            return ok(new JSONObject().fluentPut("score", score).fluentPut("classId", course.getString("classId")));
        });
        route(API + "/learn/course/course-detail", req -> {
            JSONObject user = Accounts.user(req);
            JSONObject course = course(user, req.get("courseId"));
            if (course == null) {
                return fail("课程不存在");
            }
            list("courseVisits").add(new JSONObject().fluentPut("userId", user.getString("uniqueId"))
                    .fluentPut("courseId", course.getString("unique_id")));
            JSONArray items = new JSONArray();
            for (JSONObject item : of("courseItems", "courseId", course.getString("unique_id"))) {
                items.add(new JSONObject().fluentPut("ID", item.getString("ID")).fluentPut("title", item.getString("title")));
            }
            return ok(items);
        });
        route(API + "/learn/course/courseware", req -> {
            JSONObject item = find("courseItems", "ID", req.get("itemId"));
            if (course(Accounts.user(req), req.get("courseId")) == null || item == null
                    || !item.getString("courseId").equals(req.get("courseId"))) {
                return fail("课程不存在");
            }
            return ok(new JSONObject().fluentPut("scormItemList", item.getJSONArray("chapters")));
        });
    }

    /** The courses of the user's class, in the order they were added. */
    static List<JSONObject> courses(JSONObject user) {
        return of("courses", "classId", user.getString("classId"));
    }

    /** The course with this id if it is one of the user's class. */
    static JSONObject course(JSONObject user, String id) {
        JSONObject course = find("courses", "unique_id", id);
        return course != null && course.getString("classId").equals(user.getString("classId")) ? course : null;
    }

    static List<JSONObject> of(String name, String key, String value) {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (Object o : list(name)) {
            if (value != null && value.equals(((JSONObject) o).getString(key))) {
                found.add((JSONObject) o);
            }
        }
        return found;
    }

    /** How late the user last opened the course's chapters (the visit's place in the record, from 1), 0 if never. */
    static long visited(JSONObject user, JSONObject course) {
        JSONArray visits = list("courseVisits");
        for (int i = visits.size() - 1; i >= 0; i--) {
            JSONObject visit = visits.getJSONObject(i);
            if (user.getString("uniqueId").equals(visit.getString("userId")) && course.getString("unique_id").equals(visit.getString("courseId"))) {
                return i + 1;
            }
        }
        return 0;
    }

    /** What the app reads of a course (bean MyCourseVO). */
    static JSONObject view(JSONObject course) {
        JSONObject v = new JSONObject();
        for (String key : new String[]{"unique_id", "course_name", "subject_id", "subject_name", "teacher_name"}) {
            v.put(key, course.get(key));
        }
        return v;
    }

    /** Page currentPage (from 1) of pagesize courses, with the class they are seen in. */
    static Object page(Backend.Req req, JSONObject user, List<JSONObject> courses) {
        int size = Integer.parseInt(req.get("pagesize"));
        int from = (Integer.parseInt(req.get("currentPage")) - 1) * size;
        JSONArray rows = new JSONArray();
        for (int i = from; i < Math.min(from + size, courses.size()); i++) {
            rows.add(view(courses.get(i)));
        }
        return ok(new JSONObject().fluentPut("list", rows).fluentPut("classId", user.getString("classId")));
    }
}

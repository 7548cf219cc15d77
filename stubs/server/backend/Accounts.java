// Part of the backend's replacement: sign-in and registration.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.UUID;

import static backend.Backend.API;
import static backend.Backend.fail;
import static backend.Backend.find;
import static backend.Backend.list;
import static backend.Backend.ok;
import static backend.Backend.route;

public class Accounts {

    static void register() {
        for (Object o : list("users")) {
            JSONObject user = (JSONObject) o;
            user.put("passwordMd5", md5(user.getString("password")));
        }
        route(API + "/sys/login", Accounts::login);
        route(API + "/register/validateisExistTeacher", req -> {
            JSONObject teacher = find("teachers", "phone", req.get("teacherPhoneNum"));
            return teacher == null ? fail("该教师帐号不存在") : ok(teacher.getJSONArray("classes"));
        });
        route(API + "/register/addstudent_forteacheropenclass", Accounts::addStudent);
    }

    /** The signed-in user of a request, by its loginToken header or field. */
    public static JSONObject user(Backend.Req req) {
        String token = req.header("loginToken") != null ? req.header("loginToken") : req.get("loginToken");
        JSONObject user = token == null || token.isEmpty() ? null : find("users", "loginToken", token);
        if (user == null) {
            throw new Backend.HttpError(401, "loginToken missing or ended");
        }
        return user;
    }

    static Object login(Backend.Req req) {
        JSONObject user = find("users", "userName", req.get("username"));
        if (user == null || !user.getString("passwordMd5").equalsIgnoreCase(req.get("password"))) {
            return fail("用户名或密码错误");
        }
        if (user.getIntValue("userType") == 1 && user.getString("classId") == null) {
            return fail("当前学生暂未加入班级");
        }
        user.put("loginToken", UUID.randomUUID().toString());
        return ok(view(user));
    }

    /** What the app reads of a user (bean UserInfo). */
    static JSONObject view(JSONObject user) {
        JSONObject v = new JSONObject();
        for (String key : new String[]{"uniqueId", "userName", "realName", "photoUrl", "userType", "loginToken"}) {
            v.put(key, user.get(key));
        }
        JSONObject school = find("schools", "schoolId", user.getString("schoolId"));
        v.put("domain", school == null ? "demo.host.example" : school.getString("domain"));
        v.put("cloudAccountToken", "cloud-" + user.getString("uniqueId"));
        JSONObject student = new JSONObject();
        student.put("classId", user.getString("classId"));
        v.put("student", student);
        return v;
    }

    static Object addStudent(Backend.Req req) {
        if (find("users", "userName", req.get("userName")) != null) {
            return fail("该账号已存在");
        }
        JSONObject chosen = null;
        for (Object t : list("teachers")) {
            for (Object c : ((JSONObject) t).getJSONArray("classes")) {
                if (((JSONObject) c).getString("schoolClassId").equals(req.get("underClass"))) {
                    chosen = (JSONObject) c;
                }
            }
        }
        if (chosen == null) {
            return fail("班级不存在");
        }
        JSONObject user = new JSONObject();
        user.put("uniqueId", UUID.randomUUID().toString());
        user.put("userName", req.get("userName"));
        user.put("realName", req.get("realName"));
        user.put("photoUrl", "avatar/default.png");
        user.put("passwordMd5", req.get("password"));
        user.put("userType", 1);
        user.put("schoolId", chosen.getString("schoolId"));
        user.put("classId", chosen.getString("schoolClassId"));
        list("users").add(user);
        return ok(null);
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

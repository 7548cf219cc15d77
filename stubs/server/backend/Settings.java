// Part of the backend's replacement: the settings tab's server side: feedback (check and add, kept in
// the list "feedbacks"), log out (ends the loginToken), and the app's update: upgrade.ini and the file
// it names, both from stubs/files/upgrade, at the address of Api.UPGRADE_URL.
package backend;

import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.Properties;

import static backend.Backend.API;
import static backend.Backend.fail;
import static backend.Backend.list;
import static backend.Backend.ok;
import static backend.Backend.route;

public class Settings {
    /** The path of Api.UPGRADE_URL. */
    static final String UPGRADE_PATH = "/flipclassMobile/mobileStudent/";
    /** The served upgrade.ini; tests may raise its app.version.code. */
    public static final Properties UPGRADE = new Properties();
    /** How often upgrade.ini was fetched. */
    public static int upgradeChecks;

    static void register() throws IOException {
        File dir = new File(Backend.DIR, "files/upgrade");
        try (InputStream in = new FileInputStream(new File(dir, "upgrade.ini"))) {
            UPGRADE.load(in);
        }
        route(API + "/feedback/checkFeedback", req -> {
            String userId = Accounts.user(req).getString("uniqueId");
            return ok(list("feedbacks").stream().filter(f -> userId.equals(((JSONObject) f).getString("userId"))).count());
        });
        route(API + "/feedback/addFeedback", Settings::addFeedback);
        route(API + "/sys/logout", req -> {
            Accounts.user(req).remove("loginToken");
            return ok(null);
        });
        route(UPGRADE_PATH + "upgrade.ini", req -> {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            UPGRADE.store(out, null);
            upgradeChecks++;
            return out.toByteArray();
        });
        route(UPGRADE_PATH + UPGRADE.getProperty("app.file.name"),
                req -> Uploads.read("upgrade/" + UPGRADE.getProperty("app.file.name")));
    }

    /** Keeps a feedback; the app sends the text URL-encoded (once more than the form's own encoding). */
    static Object addFeedback(Backend.Req req) throws Exception {
        JSONObject user = Accounts.user(req);
        String answer = req.get("answer") == null ? "" : URLDecoder.decode(req.get("answer"), "UTF-8").trim();
        if (answer.isEmpty()) {
            return fail("反馈内容不能为空");
        }
        JSONObject feedback = new JSONObject();
        feedback.put("userId", user.getString("uniqueId"));
        feedback.put("answer", answer);
        feedback.put("version", req.get("version"));
        feedback.put("createTime", System.currentTimeMillis());
        list("feedbacks").add(feedback);
        return ok(null);
    }
}

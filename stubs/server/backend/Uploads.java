// Part of the backend's replacement: uploads of pictures and voice clips, and the file hosts that
// serve them back (and the seeded files in stubs/files) at /api/downloadbyte?path=...
package backend;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import static backend.Backend.API;
import static backend.Backend.route;

public class Uploads {
    /** Uploaded files by path. */
    static final Map<String, byte[]> STORED = new HashMap<String, byte[]>();

    static void register() {
        route(API + "/homework/uploadYun", req -> {
            JSONObject answer = new JSONObject();
            answer.put("rtPath", store(req));
            // homework answers read the stored file's address and id
            answer.put("path", "http://files.example/api/downloadbyte?path=" + answer.getString("rtPath"));
            answer.put("metaId", answer.getString("rtPath"));
            return answer;
        });
        route(API + "/homework/uploadYuYin", req -> {
            JSONObject answer = new JSONObject();
            answer.put("path", store(req));
            answer.put("domain", "demo");
            return answer;
        });
        route("/api/downloadbyte", req -> read(req.get("path") != null ? req.get("path") : req.get("metaId")));
    }

    /** Keeps the first file of a multipart request; returns its path. */
    static String store(Backend.Req req) {
        Accounts.user(req);
        if (req.files.isEmpty()) {
            throw new Backend.HttpError(400, "no file");
        }
        Object[] file = req.files.values().iterator().next();
        String name = (String) file[0];
        String path = "upload/" + UUID.randomUUID() + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : "");
        STORED.put(path, (byte[]) file[1]);
        return path;
    }

    /** An uploaded file, or a seeded one under stubs/files. */
    public static byte[] read(String path) throws Exception {
        byte[] bytes = path == null ? null : STORED.get(path);
        File seeded = new File(Backend.DIR, "files/" + path);
        if (bytes == null && path != null && !path.contains("..") && seeded.isFile()) {
            bytes = Files.readAllBytes(seeded.toPath());
        }
        if (bytes == null) {
            throw new Backend.HttpError(404, "no such file: " + path);
        }
        return bytes;
    }
}

// Part of the backend's replacement: the resources of a course item (videos, documents, image-and-text
// pages, links, download materials) and what each one opens, from the seed in resources.json. Sizes are
// those of the files the file hosts serve (stubs/files); file addresses point at those hosts.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;

import static backend.Backend.API;
import static backend.Backend.fail;
import static backend.Backend.list;
import static backend.Backend.ok;
import static backend.Backend.route;

public class Resources {
    /** Where the app fetches a file by its path. */
    static final String FILES = "http://files.example/api/downloadbyte?path=";

    static void register() {
        route(API + "/learn/course/courseware-res", req -> {
            Accounts.user(req);
            JSONArray answer = new JSONArray();
            for (Object o : list("coursewares")) {
                JSONObject ware = (JSONObject) o;
                if (ware.getString("courseId").equals(req.get("courseId")) && ware.getString("itemId").equals(req.get("itemId"))) {
                    answer.add(entry(ware));
                }
            }
            return ok(answer);
        });
        String[][] types = {{"VIDEO", "video"}, {"DOC", "documnet"}, {"TEXT", "image_text"}, {"LINK", "link"}, {"RESOURCE", "dowload_resource"}};
        for (String[] type : types) {
            route(API + "/learn/course/courseware-content/" + type[0], req -> {
                Accounts.user(req);
                JSONObject ware = null;
                for (Object o : list("coursewares")) {
                    JSONObject w = (JSONObject) o;
                    if (w.getString("id").equals(req.get("itemId")) && w.getString("courseId").equals(req.get("courseId"))
                            && w.getString("waretype").equals(type[1])) {
                        ware = w;
                    }
                }
                return ware == null ? fail("资源不存在") : ok(content(type[0], ware));
            });
        }
    }

    /** A row of the item's resource list. */
    static JSONObject entry(JSONObject ware) {
        JSONObject entry = new JSONObject();
        entry.put("id", ware.getString("id"));
        entry.put("title", ware.getString("title"));
        entry.put("waretype", ware.getString("waretype"));
        if (ware.containsKey("path")) {
            JSONObject resource = new JSONObject();
            resource.put("size", size(ware.getString("path")));
            if (ware.containsKey("thumb")) {
                resource.put("videoJpg", FILES + ware.getString("thumb"));
                resource.put("videoTime", ware.getString("videoTime"));
            }
            JSONArray resources = new JSONArray();
            resources.add(resource);
            entry.put("resourceList", resources);
        }
        return entry;
    }

    /** What opening the resource needs, by type. */
    static Object content(String type, JSONObject ware) {
        String title = ware.getString("title");
        JSONObject content = new JSONObject();
        if (type.equals("VIDEO")) {
            content.put("videoURL", FILES + ware.getString("path"));
            JSONObject video = new JSONObject();
            video.put("name", title.substring(0, title.lastIndexOf('.')));
            video.put("resource", "/" + ware.getString("path"));
            video.put("mp4URL", "");
            content.put("videoRes", video);
        } else if (type.equals("DOC")) {
            JSONObject file = new JSONObject();
            file.put("NAME", title);
            file.put("RESOURCE", "/" + ware.getString("path"));
            content.put("resources", file);
            content.put("pdfPath", FILES + ware.getString("path"));
        } else if (type.equals("TEXT")) {
            content.put("title", title);
            content.put("note", ware.getString("note"));
            content.put("attachPath", String.join("-&-&@", ware.getJSONArray("pictures").toJavaList(String.class)));
        } else if (type.equals("LINK")) {
            content.put("title", title);
            content.put("launch", ware.getString("launch"));
        } else {
            JSONArray materials = new JSONArray();
            for (Object o : list("materials")) {
                JSONObject m = (JSONObject) o;
                if (m.getString("owner").equals(ware.getString("id"))) {
                    JSONObject material = new JSONObject();
                    material.put("ID", m.getString("ID"));
                    material.put("NAME", m.getString("NAME"));
                    material.put("RESOURCE", m.getString("RESOURCE"));
                    material.put("SIZE", size(m.getString("RESOURCE").substring(1)));
                    materials.add(material);
                }
            }
            return materials;
        }
        return content;
    }

    /** The size of a file the file hosts serve, 0 if they have none. */
    static long size(String path) {
        byte[] stored = Uploads.STORED.get(path);
        return stored != null ? stored.length : new File(Backend.DIR, "files/" + path).length();
    }
}

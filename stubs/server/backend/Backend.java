// The backend's replacement (the real server can't be had): one HTTP server on port 80 of the address
// that host.example resolves to (127.0.0.1 in stubs/hosts, which points every host name the app calls
// there). It keeps its data in memory, seeded from the JSON files in stubs/server (each file's top-level
// lists are merged), and answers in the shapes the app reads. Run it alone with
// `java -cp ... backend.Backend`, or call Backend.start() once per JVM from the tests.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class Backend {
    /** The app's API prefix (Api.api without the host). */
    public static final String API = "/flipclass_sdk";
    /** The folder of stubs/: the seed and the files served. */
    public static final File DIR = new File(System.getProperty("backend.dir", "stubs"));

    /** A request: its path, headers and form fields (query and urlencoded body). */
    public static class Req {
        public final String path;
        public final Map<String, String> form = new HashMap<String, String>();
        /** Files of a multipart body, by field name: {file name, bytes}. */
        public final Map<String, Object[]> files = new HashMap<String, Object[]>();
        public final HttpExchange exchange;

        Req(HttpExchange exchange, byte[] body) {
            this.exchange = exchange;
            this.path = exchange.getRequestURI().getPath();
            parse(exchange.getRequestURI().getRawQuery());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8));
            } else if (type.startsWith("multipart/form-data")) {
                multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
            }
        }

        private void multipart(byte[] body, String boundary) {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
                int headEnd = part.indexOf("\r\n\r\n");
                if (headEnd < 0) {
                    continue;
                }
                String head = part.substring(0, headEnd);
                byte[] content = part.substring(headEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
                String name = attribute(head, "name");
                String fileName = attribute(head, "filename");
                if (fileName != null) {
                    files.put(name, new Object[]{fileName, content});
                } else if (name != null) {
                    form.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
        }

        private static String attribute(String head, String key) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
            return m.find() ? new String(m.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8) : null;
        }

        private void parse(String query) {
            if (query == null || query.isEmpty()) {
                return;
            }
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                try {
                    form.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                            eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (IOException e) {
                    throw new IllegalArgumentException(e);
                }
            }
        }

        public String get(String key) {
            return form.get(key);
        }

        public String header(String key) {
            return exchange.getRequestHeaders().getFirst(key);
        }
    }

    /** One endpoint: returns the JSON to send. */
    public interface Route {
        Object handle(Req req) throws Exception;
    }

    /** Thrown by a route to answer with an HTTP error status. */
    public static class HttpError extends RuntimeException {
        final int status;

        public HttpError(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    static final Map<String, Route> ROUTES = new ConcurrentHashMap<String, Route>();
    /** All data, as loaded from the seed files and changed by the routes. */
    public static JSONObject data;

    public static synchronized void start() throws IOException {
        if (data != null) {
            return;
        }
        data = new JSONObject();
        File[] seeds = new File(DIR, "server").listFiles((dir, name) -> name.endsWith(".json"));
        java.util.Arrays.sort(seeds);
        for (File seed : seeds) {
            JSONObject part = JSON.parseObject(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8));
            for (String key : part.keySet()) {
                list(key).addAll(part.getJSONArray(key));
            }
        }
        Accounts.register();
        Uploads.register();
        Homework.register();
        Courses.register();
        Home.register();
        Ratings.register();
        WrongQuestions.register();
        Questions.register();
        Settings.register();
        Notes.register();
        Classroom.register();
        Resources.register();
        Discussions.register();
        Spoken.register();
        HttpServer server;
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("host.example"), 80), 0);
        } catch (BindException alreadyRunning) {
            return;
        }
        server.createContext("/", Backend::serve);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("backend listening on " + InetAddress.getByName("host.example").getHostAddress() + ":80");
        Thread.currentThread().join();
    }

    public static void route(String path, Route route) {
        ROUTES.put(path, route);
    }

    /** Requests being answered now. */
    public static final java.util.concurrent.atomic.AtomicInteger ACTIVE = new java.util.concurrent.atomic.AtomicInteger();

    static void serve(HttpExchange ex) throws IOException {
        ACTIVE.incrementAndGet();
        try {
            answer(ex);
        } finally {
            ACTIVE.decrementAndGet();
        }
    }

    private static void answer(HttpExchange ex) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        int status = 200;
        byte[] out;
        try {
            Route route = ROUTES.get(ex.getRequestURI().getPath());
            if (route == null) {
                throw new HttpError(404, "no such endpoint: " + ex.getRequestURI().getPath());
            }
            Object result;
            synchronized (Backend.class) {
                result = route.handle(new Req(ex, body));
            }
            if (result instanceof byte[]) {
                out = (byte[]) result;
            } else {
                ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
                out = JSON.toJSONString(result).getBytes(StandardCharsets.UTF_8);
            }
        } catch (HttpError e) {
            status = e.status;
            out = e.getMessage().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        return buf.toByteArray();
    }

    /** Page currentPage (from 1) of pagesize of the items, each as view makes it. */
    public static JSONArray page(java.util.List<JSONObject> items, Req req, java.util.function.Function<JSONObject, Object> view) {
        int size = Integer.parseInt(req.get("pagesize"));
        int from = Math.max(0, Integer.parseInt(req.get("currentPage")) - 1) * size;
        JSONArray page = new JSONArray();
        for (int i = from; i < Math.min(items.size(), from + size); i++) {
            page.add(view.apply(items.get(i)));
        }
        return page;
    }

    /** The app's envelope: {"object": {"success": true, "object": payload}}. */
    public static JSONObject ok(Object payload) {
        JSONObject inner = new JSONObject();
        inner.put("success", true);
        inner.put("object", payload);
        return wrap(inner);
    }

    /** The app's envelope for a refusal: {"object": {"success": false, "tips": tips}}. */
    public static JSONObject fail(String tips) {
        JSONObject inner = new JSONObject();
        inner.put("success", false);
        inner.put("tips", tips);
        return wrap(inner);
    }

    static JSONObject wrap(JSONObject inner) {
        JSONObject root = new JSONObject();
        root.put("object", inner);
        return root;
    }

    /** A list of the data, such as "students". */
    public static JSONArray list(String name) {
        JSONArray list = data.getJSONArray(name);
        if (list == null) {
            list = new JSONArray();
            data.put(name, list);
        }
        return list;
    }

    /** The first element of a list whose key has the value, or null. */
    public static JSONObject find(String name, String key, Object value) {
        for (Object o : list(name)) {
            JSONObject item = (JSONObject) o;
            if (value != null && value.toString().equals(item.getString(key))) {
                return item;
            }
        }
        return null;
    }
}

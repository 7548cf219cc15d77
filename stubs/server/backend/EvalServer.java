// Stand-in for the oral-evaluation server the app's SDK (com.altemex) talks to, which can't be had and
// whose work no package does. It listens where the SDK dials by default, eval.example:8085 and
// cn-eval.example:18085 (stubs/hosts points both names at this machine), and answers POST /eval/opus:
// a multipart body with "text" (the prompt, plain or {"displayText", "language"}), "mode"
// ("pcm;rate=N") and "voice" (16-bit mono PCM). It finds the voiced 20 ms frames and scores how much of
// the prompt's reading time was spoken (integrity: 0.4 s a word, 0.25 s a Chinese character) and how
// evenly (fluency: voiced share of the span from the first to the last voiced frame):
// score = 0.6 integrity + 0.4 fluency. The answer carries the request's session-id header and
// {"score", "integrity", "fluency", "duration"}; audio without speech gets a plain-text error.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;

public class EvalServer {
    /** Frames louder than this root mean square count as speech. */
    static final int VOICE_RMS = 500;

    static void start() throws IOException {
        listen("eval.example", 8085);
        listen("cn-eval.example", 18085);
    }

    static void listen(String host, int port) throws IOException {
        HttpServer server;
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(host), port), 0);
        } catch (BindException alreadyRunning) {
            return;
        }
        server.createContext("/eval/opus", EvalServer::evaluate);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "eval-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    static void evaluate(HttpExchange ex) throws IOException {
        Backend.Req req = new Backend.Req(ex, Backend.readAll(ex.getRequestBody()));
        String answer;
        try {
            answer = score(req).toJSONString();
            ex.getResponseHeaders().set("session-id", req.header("session-id"));
            ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        } catch (IllegalArgumentException e) {
            answer = "error: " + e.getMessage();
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    static JSONObject score(Backend.Req req) {
        String text = req.get("text");
        Object[] voice = req.files.get("voice");
        if (text == null || voice == null) {
            throw new IllegalArgumentException("text and voice are required");
        }
        String display = text.startsWith("{") ? JSON.parseObject(text).getString("displayText") : text;
        String mode = req.get("mode") == null ? "" : req.get("mode");
        int rate = mode.contains("rate=") ? Integer.parseInt(mode.substring(mode.indexOf("rate=") + 5)) : 16000;
        byte[] pcm = (byte[]) voice[1];
        int frame = rate / 50;
        int voiced = 0;
        int first = -1;
        int last = -1;
        for (int f = 0; (f + 1) * frame * 2 <= pcm.length; f++) {
            double sum = 0;
            for (int i = f * frame * 2; i < (f + 1) * frame * 2; i += 2) {
                short s = (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8));
                sum += s * s;
            }
            if (Math.sqrt(sum / frame) > VOICE_RMS) {
                voiced++;
                first = first < 0 ? f : first;
                last = f;
            }
        }
        if (voiced == 0) {
            throw new IllegalArgumentException("no speech in the audio");
        }
        double expected = expectedSeconds(display);
        double integrity = 100 * Math.min(1, voiced * 0.02 / expected);
        double fluency = 100.0 * voiced / (last - first + 1);
        JSONObject result = new JSONObject();
        result.put("score", round(0.6 * integrity + 0.4 * fluency));
        result.put("integrity", round(integrity));
        result.put("fluency", round(fluency));
        result.put("duration", round(pcm.length / 2.0 / rate));
        return result;
    }

    static double expectedSeconds(String text) {
        int chinese = text.replaceAll("[^\\u4e00-\\u9fa5]", "").length();
        int words = 0;
        for (String word : text.replaceAll("[\\u4e00-\\u9fa5]", " ").split("[^A-Za-z0-9']+")) {
            words += word.isEmpty() ? 0 : 1;
        }
        if (words + chinese == 0) {
            throw new IllegalArgumentException("no text to read");
        }
        return words * 0.4 + chinese * 0.25;
    }

    static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }
}

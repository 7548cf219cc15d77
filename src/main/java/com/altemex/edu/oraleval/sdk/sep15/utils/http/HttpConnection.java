/*
 * Sends one audio evaluation request as a chunked multipart POST and collects the reply.
 * newInstance only stores settings, and setVoice wraps the audio stream in an HttpBody.
 * connect(String) builds the connection and its headers, connect() opens it, and send or tick
 * streams the body. flush closes the output to end the request, getResponse reads the status and
 * body, and close releases everything. The session id without hyphens serves as the multipart
 * boundary, shared by the body and the Content-Type header.
 */
package com.altemex.edu.oraleval.sdk.sep15.utils.http;

import android.text.TextUtils;

import com.altemex.edu.oraleval.sdk.sep15.utils.OralEvalEnum;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.HashMap;

public class HttpConnection {

    /**
     * _HOST_TBR_ is replaced by the host passed to connect(String).
     */
    static final String _URL_ = "http://_HOST_TBR_/eval/opus";
    private OralEvalEnum oralEvalMode = OralEvalEnum.OnlineUS;
    public static final Integer PLAY_URL = 0x1;
    public static final Integer EVAL_RESULT = 0x2;
    public static final Integer ERROR = 0x3;
    public static final Integer CODE = 0x4;
    private int _conTimeout;
    private int _readTimeout;
    private String _mode;
    private String _bound;
    private String _text;
    private String _deviceid;
    private String _appkey;
    private String _sessionId;
    private String _host;
    private HttpBody _body;
    private HttpURLConnection _conn;
    private OutputStream _out;

    public static HttpConnection newInstance(int conTimeout, int readTimeout, String deviceid, String appkey, String text, String mode,
            String sessionid, String host, OralEvalEnum oralEvalMode) throws IOException {
        HttpConnection con = new HttpConnection();
        // A null sessionid throws NullPointerException; for example "ab-cd-ef" gives the boundary
        // "abcdef".
        con._bound = sessionid.replaceAll("-", "");
        con._text = text;
        con._mode = mode;
        con._conTimeout = conTimeout;
        con._readTimeout = readTimeout;
        con._deviceid = deviceid;
        con._appkey = appkey;
        con._sessionId = sessionid;
        con._host = host;
        con.oralEvalMode = oralEvalMode;
        return con;
    }

    public void setVoice(InputStream s) {
        _body = new HttpBody(_bound, _text, _mode, s);
    }

    public void connect(String host) throws IOException {
        // A non-blank _host is used as an HTTP proxy, not as the target. "proxy.example:3128"
        // gives port 3128, while a value with no colon, or with more than one, uses its first part
        // with port 80.
        if (_host != null && !_host.trim().equals("")) {
            String[] host_ip = _host.split(":");
            Proxy proxy=null;
            if (host_ip.length == 2) {
                 proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host_ip[0], Integer
                        .parseInt(host_ip[1])));
                 
            } else {
                 proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host_ip[0], 80));            
            }
            _conn = (HttpURLConnection) new URL(_URL_.replace("_HOST_TBR_", host)).openConnection(proxy);
        }else{
            _conn = (HttpURLConnection) new URL(_URL_.replace("_HOST_TBR_", host)).openConnection();
        }
      
        if (oralEvalMode == OralEvalEnum.OnlineCH) {
            _conn.setRequestProperty("X-EngineType", "oral.zh_CH");
        }
        // These settings and headers must be applied before connect() or getOutputStream, because
        // HttpURLConnection rejects them once connected.
        _conn.setConnectTimeout(_conTimeout);
        _conn.setReadTimeout(_readTimeout);
        _conn.setDoOutput(true);
        // Chunked streaming lets the body go out as it is read, without knowing its length in
        // advance.
        _conn.setChunkedStreamingMode(1);
        _conn.setRequestProperty("X-Attr", host);
        _conn.setRequestProperty("session-id", _sessionId);
        _conn.setRequestProperty("device-id", _deviceid);
        _conn.setRequestProperty("appkey", _appkey);
        _conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + _bound);
    }

    public HttpBody getBody() {
        return _body;
    }

    public int tick(int maxSize) throws IOException {
        return tick(new byte[maxSize]);
    }

    /**
     * Moves at most buf.length bytes from the body to the output and returns the count, where zero
     * or less means nothing was written; _out is assigned only in send.
     */
    public int tick(byte[] buf) throws IOException {
        int rd = _body.read(buf);
        if (rd > 0) {
            _out.write(buf, 0, rd);
        }
        return rd;
    }

    /**
     * CODE is always set. PLAY_URL holds the response session-id header only for status 200 and
     * only when that header is non-empty. If the input stream cannot be opened, as
     * HttpURLConnection does by throwing for error statuses, the map is returned with only what
     * was set so far.
     */
    public HashMap<Integer, Object> getResponse() throws IOException {
        HashMap<Integer, Object> ret = new HashMap<Integer, Object>(4);
        ret.put(CODE, Integer.valueOf(_conn.getResponseCode()));
        if (HttpURLConnection.HTTP_OK == _conn.getResponseCode()) {
            String sessid = _conn.getHeaderField("session-id");
            if (!TextUtils.isEmpty(sessid)) {
                ret.put(PLAY_URL, sessid);
            }
        }
        InputStream is;
        try {
            is = _conn.getInputStream();
            if (is == null) {
                return ret;
            }
        } catch (Exception e) {
            return ret;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream(2048);
        byte[] pack = new byte[1024];
        int rd;

        // 读取是否有服务器端异常
        try {
        while (true) {
            rd = is.read(pack);
            if (rd > 0) {
                baos.write(pack, 0, rd);
            }
            if (rd <= 0) {
                // Decoded with the platform default charset; a body starting with "{" counts as
                // the result, and anything else, including an empty body, counts as the error
                // text.
                String result = new String(baos.toByteArray());
                if (!result.startsWith("{")) {
                    ret.put(ERROR, result);
                } else {
                    ret.put(EVAL_RESULT, result);
                }
                break;
            }
        }
        } finally {
            try {
                is.close();
            } catch (Exception e) {
                // DO NOTHING
            }
        }
        return ret;
    }

    // 0x2 与 0x3 是两种互斥性的
    public void close() throws IOException {
        // Each resource is released in its own try, so a failure on one still lets the others
        // close; the fields are then nulled, so reuse needs a new connect and setVoice.
        try {
            _out.close();
        } catch (Exception e) {
            // IGNORE
        }
        try {
            _body.close();
        } catch (Exception e) {
            // IGNORE
        }
        try {
            _conn.disconnect();
        } catch (Exception e) {
            // IGNORE
        }
        _out = null;
        _body = null;
        _conn = null;
    }

    public void connect() throws Exception {
        _conn.connect();
    }

    /**
     * Copies the whole body in 1024-byte reads until read returns zero or less, but leaves the
     * stream open for flush to close.
     */
    public void send() throws Exception {
        _out = _conn.getOutputStream();
        byte[] buf;
        int rd;
        do {
            buf = new byte[1024];
            rd = _body.read(buf);
            if (rd > 0) {
                _out.write(buf, 0, rd);
            }
        } while (rd > 0);
    }

    /**
     * Closing the chunked output stream sends the final chunk, which ends the request so the
     * response can be read.
     */
    public void flush() throws Exception {
        _out.close();
    }
}

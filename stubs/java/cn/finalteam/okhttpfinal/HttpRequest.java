// Stand-in for the okhttpfinal library (not served by any registry): posts a form with okhttp3 and
// hands the answer, parsed with fastjson, to the callback on the main thread, unless the request's
// owner (activity or fragment) is gone by then.
package cn.finalteam.okhttpfinal;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpRequest {
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void post(String url, RequestParams params, final JsonHttpRequestCallback callback) {
        final RequestParams request = params == null ? new RequestParams() : params;
        callback.onStart();
        CLIENT.newCall(new Request.Builder().url(url).headers(request.headers.build()).post(request.body()).build())
                .enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(request, callback, null, null, JsonHttpRequestCallback.ERROR_RESPONSE_UNKNOWN, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                if (!response.isSuccessful()) {
                    deliver(request, callback, null, null, response.code(), response.message());
                    return;
                }
                try {
                    Object json = JSON.parse(body);
                    if (json instanceof JSONObject) {
                        deliver(request, callback, response, (JSONObject) json, 0, null);
                        return;
                    }
                } catch (Exception ignored) {
                }
                deliver(request, callback, null, null, JsonHttpRequestCallback.ERROR_RESPONSE_JSON_EXCEPTION, "json exception");
            }
        });
    }

    private static void deliver(final RequestParams request, final JsonHttpRequestCallback callback,
                                final Response response, final JSONObject json, final int code, final String msg) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (request.ownerGone()) {
                    return;
                }
                try {
                    if (json != null) {
                        callback.onSuccess(response.headers(), json);
                        callback.onSuccess(json);
                    } else {
                        callback.onFailure(code, msg);
                    }
                } finally {
                    callback.onFinish();
                }
            }
        });
    }
}

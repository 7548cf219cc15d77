// Stand-in for the okhttpfinal library (not served by any registry): the callback of a request whose
// answer is a JSON object. Every method runs on the main thread: onStart, then onSuccess(headers, json)
// and onSuccess(json), or onFailure, and onFinish last.
package cn.finalteam.okhttpfinal;

import com.alibaba.fastjson.JSONObject;

import okhttp3.Headers;

public class JsonHttpRequestCallback {
    public static final int ERROR_RESPONSE_UNKNOWN = 1001;
    public static final int ERROR_RESPONSE_JSON_EXCEPTION = 1002;

    public void onStart() {
    }

    protected void onSuccess(Headers headers, JSONObject jsonObject) {
    }

    protected void onSuccess(JSONObject jsonObject) {
    }

    public void onFailure(int errorCode, String msg) {
    }

    public void onFinish() {
    }
}

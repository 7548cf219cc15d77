// Stand-in for the okhttpfinal library (not served by any registry): the headers and form fields of
// one request, and its owner. A part whose key and value both repeat an earlier one is kept once.
package cn.finalteam.okhttpfinal;

import android.app.Activity;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.RequestBody;

public class RequestParams {
    final Headers.Builder headers = new Headers.Builder();
    final List<String[]> parts = new ArrayList<String[]>();
    /** The activity or fragment that made the request: its answer is dropped once the owner is gone. */
    final HttpCycleContext owner;

    public RequestParams() {
        this(null);
    }

    public RequestParams(HttpCycleContext cycleContext) {
        owner = cycleContext;
    }

    boolean ownerGone() {
        if (owner instanceof Activity) {
            return ((Activity) owner).isDestroyed();
        }
        return owner instanceof Fragment && (((Fragment) owner).isRemoving() || ((Fragment) owner).getView() == null);
    }

    public void addHeader(String key, String value) {
        headers.set(key, value == null ? "" : value);
    }

    public void addFormDataPart(String key, String value) {
        String v = value == null ? "" : value;
        for (String[] part : parts) {
            if (part[0].equals(key) && part[1].equals(v)) {
                return;
            }
        }
        parts.add(new String[]{key, v});
    }

    public void addFormDataPart(String key, int value) {
        addFormDataPart(key, String.valueOf(value));
    }

    public void addFormDataPart(String key, long value) {
        addFormDataPart(key, String.valueOf(value));
    }

    public void addFormDataPart(String key, double value) {
        addFormDataPart(key, String.valueOf(value));
    }

    public void addFormDataPart(String key, boolean value) {
        addFormDataPart(key, String.valueOf(value));
    }

    RequestBody body() {
        FormBody.Builder form = new FormBody.Builder();
        for (String[] part : parts) {
            form.add(part[0], part[1]);
        }
        return form.build();
    }
}

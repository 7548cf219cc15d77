/*
 * Shows the resources of one course item as a list and lets the student open, stream or download
 * each one. onCreate reads the item id, title and course from the launching Intent. It then fills
 * the shared list either from the server through a pull-to-refresh load or, when offline, from the
 * cached copy of the last response. Row taps and broadcasts both end in queryCourseWareContent,
 * which asks the server for a resource's details and then starts a player, viewer or web page, or
 * hands a URL to FileDownloader through downLoadFile. A download status listener, registered in
 * onCreate and removed in onDestroy, redraws the visible row of a download and opens a finished
 * document if it is the one last tapped.
 */
package com.jalnorio.college.student.activity;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.finalteam.loadingviewfinal.RecyclerViewFinal;
import cn.finalteam.loadingviewfinal.SwipeRefreshLayoutFinal;
import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.JsonHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.bumptech.glide.Glide;
import com.jalnorio.college.student.MyApplication;
import com.jalnorio.college.student.R;
import com.jalnorio.college.student.base.SwipeBackActivity;
import com.jalnorio.college.student.bean.CourseDetailContent;
import com.jalnorio.college.student.bean.MyCourseVO;
import com.jalnorio.college.student.dao.CourseDao;
import com.jalnorio.college.student.filedownloader.DownloadFileInfo;
import com.jalnorio.college.student.filedownloader.FileDownloader;
import com.jalnorio.college.student.filedownloader.file_download.listener.OnDeleteDownloadFileListener;
import com.jalnorio.college.student.filedownloader.file_download.listener.OnDetectBigUrlFileListener;
import com.jalnorio.college.student.filedownloader.file_download.listener.OnFileDownloadStatusListener;
import com.jalnorio.college.student.http.Api;
import com.jalnorio.college.student.sp.CookiesSP;
import com.jalnorio.college.student.utils.ACache;
import com.jalnorio.college.student.utils.ClickLimit;
import com.jalnorio.college.student.utils.DialogUtil;
import com.jalnorio.college.student.utils.EmptyViewUtils;
import com.jalnorio.college.student.utils.HttpAgent;
import com.jalnorio.college.student.utils.MyTextUtils;
import com.jalnorio.college.student.utils.StringUtil;
import com.jalnorio.college.student.view.SpaceItemDecoration;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程内容
 */
public class CourseDetailActivity extends SwipeBackActivity {

    /**
     * Pull-to-refresh container. setSwipeRefreshInfo hooks its refresh gesture to
     * requestActivityList, and that request's onFinish stops its spinner whether the call
     * succeeded or failed.
     */
    @Bind(R.id.refresh_layout)
    SwipeRefreshLayoutFinal mSwipeRefreshLayout;

    @Bind(R.id.recycler_view)
    RecyclerViewFinal mRecyclerView;

    /**
     * Shown by the RecyclerView when the adapter has no rows. EmptyViewUtils switches it between a
     * no-data state and a network-error state depending on how the last load ended.
     */
    @Bind(R.id.fl_empty_view)
    RelativeLayout mEmptyView;

    /**
     * Built once in onCreate over the same list instance this class fills, so the rows follow list
     * changes after each notifyDataSetChanged.
     */
    private ContentAapter adapter;
    /**
     * Course item whose resources are listed. It is sent as itemId in the list request and also
     * serves as the ACache key for the offline copy of that list.
     */
    private String itemId;
    /**
     * Shared with the adapter: requestActivityList and the offline branch of onCreate clear and
     * fill this instance in place rather than replacing it, so the adapter never holds a stale
     * reference.
     */
    private List<CourseDetailContent> list;
    /**
     * Kept so onDestroy can unregister the exact listener instance that onCreate registered with
     * FileDownloader.
     */
    private OnFileDownloadStatusListener listener;
    /**
     * Read from the launching Intent. Its unique id goes into every server request, and its fields
     * fill the local course row in downLoadFile, so every request path needs it non-null.
     */
    private MyCourseVO courseVO;
    private String title;
    @Bind(R.id.title_tv)
    TextView titleText;
    /**
     * True until the first refresh callback runs. That first callback stops the swipe spinner at
     * once, because the progress dialog opened in onCreate already shows that data is loading.
     */
    private boolean isFrist;
    /**
     * Id of the document the user last asked to download. A completed download whose key matches
     * it is opened automatically. It is set by row taps and cleared in onStop.
     */
    private String documentId;
    /**
     * Id of the logged-in user, read once in onCreate. It is passed to FileDownloader with each
     * new download and used as part of the key of the local course table.
     */
    private String userId;
    /**
     * Broadcast action the receiver listens for. A sender must use this exact string and put a
     * resourceId extra carrying a type tag and an id.
     */
    public static final String ACTION = "screen.resource.detail.receiver.action";

    public MyCourseVO getCourseVo() {
        return courseVO;
    }

    /**
     * Public and assigned before use, so onCreate can call onReceive directly with its own Intent.
     * It stays null until registerScreenListener runs, which onDestroy checks before
     * unregistering.
     */
    public BroadcastReceiver receiver;

    // 注册广播接收
    private void registerScreenListener() {
        // 注册广播
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The extra carries a type tag plus an id. Tags are checked in the order DOC,
                // VIDEO, TEXT, LINK, and replace removes every occurrence of the matched tag. So
                // "VIDEO42" becomes openResource("42", "VIDEO"). An extra with none of the tags,
                // or no extra at all, is ignored.
                String resourceId = intent
                        .getStringExtra("resourceId");
                if (resourceId != null) {
                    if (resourceId.contains("DOC")) {
                        resourceId = resourceId.replace("DOC", "");
                        openResource(resourceId, "DOC");
                    } else if (resourceId.contains("VIDEO")) {
                        resourceId = resourceId.replace("VIDEO", "");
                        openResource(resourceId, "VIDEO");
                    } else if (resourceId.contains("TEXT")) {
                        resourceId = resourceId.replace("TEXT", "");
                        openResource(resourceId, "TEXT");
                    } else if (resourceId.contains("LINK")) {
                        resourceId = resourceId.replace("LINK", "");
                        openResource(resourceId, "LINK");
                    }
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION); // 只有持有相同的action的接受者才能接收此广播
        // Registered against this activity, so it must be unregistered in onDestroy, which checks
        // that receiver is non-null before doing so.
        registerReceiver(receiver, filter);
    }

    /**
     * Order matters here. Views must be bound before the title, layout manager and adapter are
     * set. The receiver must be created before the final step passes a resourceId Intent to it.
     * courseVO and userId must be read before any request can be sent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_content);
        ButterKnife.bind(this);
        registerScreenListener();
        listener = new DownloadLislener();
        // The listener is registered with FileDownloader as a whole, so callbacks may arrive for
        // any download. DownloadLislener only redraws rows whose ids match, through updateView.
        FileDownloader.registerDownloadStatusListener(listener);
        itemId = getIntent().getStringExtra("itemId");
        title = getIntent().getStringExtra("title");
        courseVO = (MyCourseVO) getIntent().getSerializableExtra("MyCourseVO");
        setOnClickListener(R.id.back_iv);
        // Assumes a user is already stored in MyApplication when this screen opens. The id is
        // reused for every download and local course row created here.
        userId = MyApplication.getUser_2().getUniqueId();
        titleText.setText(title);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_green);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setEmptyView(mEmptyView);
        list = new ArrayList<>();
        adapter = new ContentAapter(this, list);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(2));
        // The progress dialog opened here is closed by requestActivityList's onFinish or onFailure
        // on the online path, or directly at the end of the offline branch below.
        isFrist = true;
        DialogUtil.showProgressDialog(this, "数据加载中...");
        // 有网情况下刷新页面数据获取数据
        if (isNetworkConnected()) {
            // Online path. setSwipeRefreshInfo triggers an automatic refresh, which loads the list
            // from the server through requestActivityList.
            setSwipeRefreshInfo();
        } else {// 无网读取缓存
            // Offline path. Reads the raw array that requestActivityList cached under the same
            // itemId. When nothing is cached, the list stays empty and the RecyclerView shows the
            // empty view.
            JSONArray array = ACache.get(this).getAsJSONArray(itemId);
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    try {
                        JSONObject obj = array.getJSONObject(i);
                        String waretype = obj.getString("waretype");
                        // Only these waretype words become rows, and the server response is
                        // filtered the same way, so online and offline lists match. contains is
                        // used rather than equals, so any waretype holding one of these words
                        // passes.
                        if (waretype != null && (waretype.contains("documnet") || waretype.contains("image_text") || waretype.contains("video")
                                || waretype.contains("dowload_resource") || waretype.contains("link"))) {
                            CourseDetailContent info = HttpAgent.getGson().fromJson(obj.toString(), CourseDetailContent.class);
                            list.add(info);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            DialogUtil.closeProgressDialog();
        }
        // When launched with a resourceId extra, the launching Intent is passed straight to the
        // receiver's onReceive, so the resource opens through the same tag parsing as a broadcast.
        if (getIntent().getStringExtra("resourceId") != null) { //课堂上老师打开的资源
            receiver.onReceive(this, getIntent());
        }
    }

    /**
     * autoRefresh starts the spinner and fires onRefresh, so the first load runs through the same
     * listener as a later manual pull.
     */
    private void setSwipeRefreshInfo() {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Only the first call stops the spinner early. Later pulls keep it turning until
                // onFinish of the request completes it.
                if (isFrist) {
                    mSwipeRefreshLayout.onRefreshComplete();
                    isFrist = false;
                }
                requestActivityList();
            }
        });
        mSwipeRefreshLayout.autoRefresh();
    }

    /**
     * Posts the login token, sent both as a header and as a form field, together with the course
     * id and item id. It replaces the list with the filtered result and caches the unfiltered
     * array for offline use.
     */
    public void requestActivityList() {
        RequestParams paraMap = new RequestParams(this);
        paraMap.addHeader("loginToken", CookiesSP.getCookies().getLoginToken());
        paraMap.addFormDataPart("loginToken", CookiesSP.getCookies().getLoginToken());
        paraMap.addFormDataPart("courseId", courseVO.getUnique_id());
        paraMap.addFormDataPart("itemId", itemId);
        String requestUrl = HttpAgent.getUrl(Api.QUERY_COURSEWARE_RES);
        HttpRequest.post(requestUrl, paraMap, new JsonHttpRequestCallback() {

            @Override
            protected void onSuccess(com.alibaba.fastjson.JSONObject response) {
                super.onSuccess(response);
                try {
                    // Cleared before parsing, so a response that fails to parse leaves an empty
                    // list together with the error view instead of stale rows.
                    list.clear();
                    com.alibaba.fastjson.JSONArray array = response.getJSONObject("object").getJSONArray("object");
                    // The whole array is cached before filtering. The offline branch of onCreate
                    // applies the same waretype filter again when it reads the cache back.
                    ACache.get(getContext()).put(itemId, new org.json.JSONArray(array.toString()));
                    for (int i = 0; i < array.size(); i++) {
                        com.alibaba.fastjson.JSONObject obj = array.getJSONObject(i);
                        String waretype = obj.getString("waretype");
                        if (waretype != null && (waretype.contains("documnet") || waretype.contains("image_text") || waretype.contains("video")
                                || waretype.contains("dowload_resource") || waretype.contains("link"))) {
                            CourseDetailContent info = HttpAgent.getGson().fromJson(obj.toString(), CourseDetailContent.class);
                            list.add(info);
                        }
                    }
                    // Only the empty view is switched here. The rows themselves change on screen
                    // only when onFinish calls notifyDataSetChanged.
                    if (list.size() == 0) {
                        EmptyViewUtils.showNoDataEmpty(mEmptyView, 3);
                    } else {
                        mEmptyView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    // Any exception during parsing shows the network-error view rather than the
                    // no-data view.
                    EmptyViewUtils.showNetErrorEmpty(mEmptyView);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                showToast("网络异常,请检查网络");
                EmptyViewUtils.showNetErrorEmpty(mEmptyView);
                DialogUtil.closeProgressDialog();
            }

            @Override
            public void onStart() {
                super.onStart();
                DialogUtil.showProgressDialog(getContext(), "数据加载中...");
            }

            @Override
            public void onFinish() {
                // Runs after success or failure, so in both cases the spinner stops, the adapter
                // redraws from the list and the dialog closes.
                super.onFinish();
                mSwipeRefreshLayout.onRefreshComplete();
                adapter.notifyDataSetChanged();
                DialogUtil.closeProgressDialog();
            }
        });
    }

    /**
     * Fetches the details of one resource and acts on them. sourcetType is DOC, VIDEO, LINK or
     * TEXT. isOnLine is read only for VIDEO, where it chooses streaming over downloading. picUrl
     * is passed through to downLoadFile unchanged.
     */
    public void queryCourseWareContent(final String queryId, final String sourcetType, final boolean isOnLine, final String picUrl) {
        RequestParams paraMap = new RequestParams(this);
        paraMap.addHeader("loginToken", CookiesSP.getCookies().getLoginToken());
        paraMap.addFormDataPart("loginToken", CookiesSP.getCookies().getLoginToken());
        paraMap.addFormDataPart("courseId", courseVO.getUnique_id());
        paraMap.addFormDataPart("itemId", queryId);
        paraMap.addFormDataPart("type", sourcetType);
        // The type is appended to the endpoint path and also sent as the type form field. For
        // example, VIDEO gives QUERY_COURSEWARE_CONTENT followed by VIDEO.
        String requestUrl = HttpAgent.getUrl(Api.QUERY_COURSEWARE_CONTENT + sourcetType);
        HttpRequest.post(requestUrl, paraMap, new JsonHttpRequestCallback() {

            @Override
            protected void onSuccess(com.alibaba.fastjson.JSONObject response) {
                super.onSuccess(response);
                try {
                    String resource;
                    String url;
                    com.alibaba.fastjson.JSONObject object = response.getJSONObject("object");
                    if (sourcetType.equals("DOC") || sourcetType.equals("VIDEO")) {
                        if (sourcetType.equals("VIDEO")) {
                            // Streaming. The server's videoURL goes straight to the player, and
                            // the progress dialog is closed.
                            if (isOnLine) {
                                resource = object.getJSONObject("object").getString("videoURL");
                                openVideo(resource);
                                DialogUtil.closeProgressDialog();
                            } else {
                                // Offline video. The saved file is named after the resource plus
                                // ".mp4", so a name "Week 1" gives "Week 1.mp4". downLoadFile
                                // refuses names that resolve outside its folder.
                                String name = object.getJSONObject("object").getJSONObject("videoRes").getString("name") + ".mp4";
                                resource = object.getJSONObject("object").getJSONObject("videoRes").getString("resource");
                                // One leading slash is removed and the path is lowercased before
                                // any use. For example, "/Course/A.MP4" becomes "course/a.mp4",
                                // which is URL-encoded into the path-based download address.
                                if (resource.startsWith("/")) {
                                    resource = resource.substring(1, resource.length());
                                }
                                resource = resource.toLowerCase();
                                String metaId = object.getJSONObject("object").getJSONObject("videoRes").getString("metaId");
                                try {
                                    String mp4Url = object.getJSONObject("object").getJSONObject("videoRes").getString("mp4URL");
                                    // A non-empty mp4URL is preferred. It is URL-decoded as UTF-8
                                    // and used as the download address directly, skipping the
                                    // token-based address.
                                    if (mp4Url != null && !TextUtils.isEmpty(mp4Url)) {
                                        mp4Url = URLDecoder.decode(mp4Url, "utf-8");
                                        downLoadFile(mp4Url, queryId, name, picUrl);
                                    } else {
                                        // Without mp4URL, the download address is built from the
                                        // user's cloud account token plus metaId, or, when metaId
                                        // is null, the encoded resource path.
                                        if (metaId != null) {
                                            url = "http://cloud-disk.example/api/downloadbyte?token=" +
                                                    MyApplication.getUser_2().getCloudAccountToken() + "&metaId=" + metaId + "&isByte=false";
                                        } else {
                                            url = "http://cloud-disk.example/api/downloadbyte?token=" +
                                                    MyApplication.getUser_2().getCloudAccountToken() + "&path=" + URLEncoder.encode(resource, "utf-8");
                                        }
                                        downLoadFile(url, queryId, name, picUrl);
                                    }
                                } catch (Exception e) {
                                    // Only an exception with exactly this message falls back to
                                    // the token-based address. Any other failure shows a toast,
                                    // logs the error and starts no download.
                                    if (e.getMessage() != null && e.getMessage().equals("No value for mp4URL")) {
                                        if (metaId != null) {
                                            url = "http://cloud-disk.example/api/downloadbyte?token=" +
                                                    MyApplication.getUser_2().getCloudAccountToken() + "&metaId=" + metaId + "&isByte=false";
                                        } else {
                                            url = "http://cloud-disk.example/api/downloadbyte?token=" +
                                                    MyApplication.getUser_2().getCloudAccountToken() + "&path=" + URLEncoder.encode(resource, "utf-8");
                                        }
                                        downLoadFile(url, queryId, name, picUrl);
                                    } else {
                                        showToast("找不到有效文件");
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } else {
                            //Document
                            try {
                                // object is reassigned to the inner object here. If this succeeds
                                // and a later step throws, the catch below reads resources and
                                // metaId from the inner object; otherwise it reads them from the
                                // outer one.
                                object = object.getJSONObject("object");
                                String name = object.getJSONObject("resources").getString("NAME");
                                // The suffix list is ppt, pptx, doc, docx and excel. These names
                                // go through the token-based address, and any other name,
                                // including one ending in pdf or xls, uses the server's pdfPath.
                                if (name.endsWith("ppt") || name.endsWith("pptx") || name.endsWith("doc") || name.endsWith("docx") || name.endsWith("excel")) {
                                    resource = object.getJSONObject("resources").getString("RESOURCE");
                                    if (resource.startsWith("/")) {
                                        resource = resource.substring(1, resource.length());
                                    }
                                    // metaId is read from the object itself, not from its
                                    // resources entry, while the name and path come from
                                    // resources.
                                    String metaId = object.getString("metaId");
                                    if (metaId != null) {
                                        url = "http://cloud-disk.example/api/downloadbyte?token=" +
                                                MyApplication.getUser_2().getCloudAccountToken() + "&metaId=" + metaId + "&isByte=false";
                                    } else {
                                        url = "http://cloud-disk.example/api/downloadbyte?token=" +
                                                MyApplication.getUser_2().getCloudAccountToken() + "&path=" + URLEncoder.encode(resource, "utf-8");
                                    }
                                } else {
                                    // 文档
                                    url = object.getString("pdfPath");
                                }
                                downLoadFile(url, queryId, name, picUrl);
                            } catch (Exception e) {
                                // Fallback after any failure above. It rebuilds the token-based
                                // address from resources and metaId without checking the suffix.
                                // If that also fails, a toast is shown and nothing is downloaded.
                                try {
                                    com.alibaba.fastjson.JSONObject object1 = object.getJSONObject("resources");
                                    resource = object1.getString("RESOURCE");
                                    String metaId = object.getString("metaId");
                                    if (resource.startsWith("/")) {
                                        resource = resource.substring(1, resource.length());
                                    }
                                    String name = object.getJSONObject("resources").getString("NAME");
                                    if (metaId != null) {
                                        url = "http://cloud-disk.example/api/downloadbyte?token=" +
                                                MyApplication.getUser_2().getCloudAccountToken() + "&metaId=" + metaId + "&isByte=false";
                                    } else {
                                        url = "http://cloud-disk.example/api/downloadbyte?token=" +
                                                MyApplication.getUser_2().getCloudAccountToken() + "&path=" + URLEncoder.encode(resource, "utf-8");
                                    }
                                    downLoadFile(url, queryId, name, picUrl);
                                } catch (Exception e2) {
                                    showToast("找不到有效文件");
                                    e2.printStackTrace();
                                }
                            }
                        }
                    } else if (sourcetType.equals("LINK")) {
                        // Opens the server's launch address and title in the web view screen. The
                        // progress dialog is closed here only when reading them fails.
                        try {
                            String linkurl;
                            com.alibaba.fastjson.JSONObject object3 = object.getJSONObject("object");
                            linkurl = object3.getString("launch");
                            openLink(linkurl, object3.getString("title"));
                        } catch (Exception e) {
                            DialogUtil.closeProgressDialog();
                            showToast("链接打开失败");
                            e.printStackTrace();
                        }
                    } else if (sourcetType.equals("TEXT")) {
                        // Reads the attachment path, title and note and opens the image-text
                        // screen. Any exception while reading them closes the dialog and shows a
                        // toast.
                        try {
                            object = object.getJSONObject("object");
                            String imageUrl = object.getString("attachPath");
                            String imageTitle = object.getString("title");
                            String note = object.getString("note");
                            openImageText(imageTitle, note, imageUrl);
                        } catch (Exception e) {
                            DialogUtil.closeProgressDialog();
                            showToast("图文打开失败");
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    // Catches anything not handled above, such as an exception from a branch's
                    // fallback URL encoding, and only logs it.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                // Only a toast. The list, empty view and progress dialog are left as they are.
                showToast("网络异常,请检查网络");
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * Starts or resumes a download into download_file on external storage, then makes sure the
     * course exists in the local course table for this user. urlStr is the address, id is the
     * resource id the download is later looked up by, and name is the saved file name.
     */
    public void downLoadFile(final String urlStr, final String id, final String name, final String picUrl) {
        final String SDCARD = Environment.getExternalStorageDirectory().getPath() + "/download_file";
        // Refuses a name that is null or resolves outside the folder. For example, "../x.mp4"
        // resolves to the storage root, so the method returns before downloading or saving the
        // course row.
        if (!isInsideFolder(SDCARD, name)) {
            return;
        }
        // detect separates a URL not yet known to FileDownloader from one already recorded. A
        // failed detection runs an empty callback, so no download starts.
        FileDownloader.detect(urlStr, new OnDetectBigUrlFileListener() {
            @Override
            public void onDetectNewDownloadFile(String url, String fileName, String savePath, long fileSize) {
                // A new download is created with the original urlStr, the folder, the file name
                // and the resource id, plus course name, user id and picUrl stored with it.
                FileDownloader.createAndStart(urlStr, SDCARD, name, id, courseVO.getCourse_name(), userId, picUrl);
            }

            @Override
            public void onDetectUrlFileExist(String url) {
                // A known URL is restarted through the URL the detector reports, and the user is
                // told it is already in the cache list.
                FileDownloader.start(url);
                showToast("已添加到缓存列表中");
            }

            @Override
            public void onDetectUrlFileFailed(String url, DetectBigUrlFileFailReason failReason) {

            }
        });
        // Runs right after detect is called, whatever its callbacks later do, so the course row is
        // saved whether or not the download starts.
        CourseDao courseDao = new CourseDao(getContext());
        // One row per course id and user id. An existing row is left unchanged, so repeated
        // downloads from the same course never duplicate it.
        if (courseDao.find(courseVO.getUnique_id(), userId) == null) {
            ContentValues values = new ContentValues();
            values.put("uniqueId", courseVO.getUnique_id());
            values.put("courseName", courseVO.getCourse_name());
            values.put("subjectName", courseVO.getSubject_name());
            values.put("subjectId", courseVO.getSubject_id());
            values.put("classId", courseVO.getClassId());
            values.put("teacherName", courseVO.getTeacher_name());
            values.put("integral", Double.valueOf(courseVO.getIntegral()));
            values.put("userId", userId);
            courseDao.save(values);
        }
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links. The base path gets a
     * trailing separator, so a sibling such as download_file2 fails the prefix test. For folder
     * /sd/download_file and name a.mp4, the child path /sd/download_file/a.mp4 starts with
     * /sd/download_file/ and the method returns true. Any IOException counts as outside.
     */
    private static boolean isInsideFolder(String folder, String name) {
        if (name == null) {
            return false;
        }
        try {
            File baseDir = new File(folder);
            String basePath = baseDir.getCanonicalPath() + File.separator;
            return new File(baseDir, name).getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Reacts only to downloading and completed events. Other status changes leave rows as they are
     * until they are next bound.
     */
    class DownloadLislener implements OnFileDownloadStatusListener {

        @Override
        public void onFileDownloadStatusWaiting(DownloadFileInfo downloadFileInfo) {

        }

        @Override
        public void onFileDownloadStatusPreparing(DownloadFileInfo downloadFileInfo) {

        }

        @Override
        public void onFileDownloadStatusPrepared(DownloadFileInfo downloadFileInfo) {

        }

        @Override
        public void onFileDownloadStatusDownloading(DownloadFileInfo downloadFileInfo, float downloadSpeed, long remainingTime) {
            // Skips callbacks that arrive before the adapter exists or after onDestroy has unbound
            // the views, since unbind sets mRecyclerView to null.
            if (adapter != null && mRecyclerView != null) {
                updateView(downloadFileInfo);
            }
        }

        @Override
        public void onFileDownloadStatusPaused(DownloadFileInfo downloadFileInfo) {

        }

        @Override
        public void onFileDownloadStatusCompleted(DownloadFileInfo downloadFileInfo) {
            if (adapter != null && mRecyclerView != null) {
                updateView(downloadFileInfo);
                // The download's getLastModified value is compared with item ids here, in
                // onBindViewHolder and in updateView. Only the document stored in documentId, the
                // one last tapped, opens by itself when it completes.
                if (downloadFileInfo.getLastModified().equals(documentId)) {
                    Intent intent = new Intent();
                    intent.setClass(getContext(), OpenFileActivity.class);
                    intent.putExtra("url", downloadFileInfo.getFileName());
                    startActivity(intent);
                }
            }
        }

        @Override
        public void onFileDownloadStatusFailed(String url, DownloadFileInfo downloadFileInfo, OnFileDownloadStatusListener.FileDownloadStatusFailReason failReason) {

        }

    }

    /**
     * Renders each CourseDetailContent as a row whose icons, sizes and click behaviour depend on
     * its waretype, and reflects FileDownloader's stored state for video and documnet rows. It
     * reads the activity's list, so changes appear only after notifyDataSetChanged.
     */
    class ContentAapter extends RecyclerView.Adapter<ContentAapter.ContentViewHolder> {

        private List<CourseDetailContent> mList;
        private LayoutInflater mInflater;
        private Context mContext;

        public ContentAapter(Context context, List<CourseDetailContent> list) {
            mList = list;
            mContext = context;
            mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.video_content_item, parent, false);
            return new ContentViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ContentViewHolder holder, int position) {
            // Each row looks up its download by the content id. downloadFileInfo is captured at
            // bind time and may be stale when the click listeners run, so they look it up again
            // when it was null.
            final CourseDetailContent content = mList.get(position);
            final String uniqueId = content.getId();
            final DownloadFileInfo downloadFileInfo = FileDownloader.getDownloadFileById(uniqueId);
            final String itemType = content.getWaretype();
            String titleStr = content.getTitle();
            // Video rows show the thumbnail block, download-state icon and size, and other rows
            // show the type image instead. Later branches can override this: documnet rows turn
            // size and state back on.
            if (!"video".equals(itemType)) {
                holder.relativeLayout.setVisibility(View.GONE);
                holder.typeImage.setVisibility(View.VISIBLE);
                holder.downLoadState.setVisibility(View.GONE);
                holder.videoSize.setVisibility(View.GONE);
            } else {
                holder.relativeLayout.setVisibility(View.VISIBLE);
                holder.typeImage.setVisibility(View.GONE);
                holder.downLoadState.setVisibility(View.VISIBLE);
                holder.videoSize.setVisibility(View.VISIBLE);
            }
            if ("video".equals(itemType)) {
                Drawable draw = getResources().getDrawable(
                        R.drawable.video_icon);
                draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
                holder.contentType.setCompoundDrawables(null, draw, null, null);
                holder.contentType.setText("视频");
                // Video and documnet rows read the first resource, so their resource list must
                // hold at least one entry, and getSize must be non-null for the size text.
                final CourseDetailContent.Resource resource =
                        content.getResourceList().get(0);
                if (resource.getVideoJpg() != null) {
                    Glide.with(getContext()).load(resource.getVideoJpg())
                            .placeholder(R.drawable.base_map)
                            .error(R.drawable.base_map).into(holder.course_img);
                }
                holder.videoSize.setText(MyTextUtils.getFileSizeFormat(resource.getSize().longValue()));
                holder.videoTime.setText(resource.getVideoTime());
                if (downloadFileInfo != null) {
                    int status = downloadFileInfo.getStatus();
                    // Only a download keyed by this row's id changes the state icon. Status 5
                    // shows the downloaded icon, and the other listed statuses show the
                    // downloading icon.
                    if (downloadFileInfo.getLastModified().equals(uniqueId)) {
                        if (status == 5) {
                            holder.downLoadState.setVisibility(View.VISIBLE);
                            holder.downLoadState.setImageResource(R.drawable.downloaded);
                        } else if (status == 4
                                || status == 3
                                || status == 2
                                || status == 1
                                || status == 7
                                || status == 9
                                || status == 6
                                || status == 8) {
                            // Binding has side effects. Status 6 restarts the download by URL, and
                            // statuses 7 or 8 delete the download through deleteDownloadFile and
                            // hide the icon.
                            if (status == 6) {
                                FileDownloader.reStart(downloadFileInfo.getUrl());
                            }
                            holder.downLoadState.setVisibility(View.VISIBLE);
                            holder.downLoadState.setImageResource(R.drawable.downloading);
                            if (status == 7 || status == 8) {
                                deleteDownloadFile(downloadFileInfo.getUrl());
                                holder.downLoadState.setVisibility(View.GONE);
                            }
                        }
                    }
                }
                // Tapping the state icon: status 4 only shows a toast and status 5 does nothing.
                // Anything else requests an offline VIDEO download whose picUrl is the thumbnail
                // URL and the video time joined by "&&&".
                holder.downLoadState.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (downloadFileInfo != null && downloadFileInfo.getStatus() == 4) {
                            showToast("已添加到缓存列表");
                        } else if (downloadFileInfo != null && downloadFileInfo.getStatus() == 5) {
                        } else {
                            queryCourseWareContent(uniqueId, "VIDEO", false, resource.getVideoJpg() + "&&&" + resource.getVideoTime());
                            // The toast is skipped only when no download was known at bind time
                            // but one is found now. With a download known at bind time,
                            // mDownloadFileInfo stays null and the toast always shows.
                            DownloadFileInfo mDownloadFileInfo = null;
                            if (downloadFileInfo == null) {
                                mDownloadFileInfo = FileDownloader.getDownloadFileById(uniqueId);
                            }
                            if (mDownloadFileInfo == null) {
                                showToast("开始下载");
                            }
                            holder.downLoadState.setImageResource(R.drawable.downloading);
                        }
                    }
                });
            } else if ("documnet".equals(itemType)) {
                Drawable draw = getResources().getDrawable(R.drawable.document_icon);
                draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
                holder.contentType.setCompoundDrawables(null, draw, null, null);
                holder.contentType.setText("文档");
                holder.videoSize.setVisibility(View.VISIBLE);
                final CourseDetailContent.Resource resource =
                        content.getResourceList().get(0);
                holder.videoSize.setText(MyTextUtils.getFileSizeFormat(resource.getSize().longValue()));
                holder.downLoadState.setVisibility(View.VISIBLE);
                // The icon follows the title's suffix: ppt or pptx, doc or docx, pdf, xls or xlsx.
                // Any other suffix leaves typeImage as it was.
                if (titleStr.endsWith("ppt") || titleStr.endsWith("pptx")) {
                    holder.typeImage.setImageResource(R.drawable.ppt_icon);
                } else if (titleStr.endsWith("doc") || titleStr.endsWith("docx")) {
                    holder.typeImage.setImageResource(R.drawable.word_icon);
                } else if (titleStr.endsWith("pdf")) {
                    holder.typeImage.setImageResource(R.drawable.pdf_icon);
                } else if (titleStr.endsWith("xls") || titleStr.endsWith("xlsx")) {
                    holder.typeImage.setImageResource(R.drawable.excel_icon);
                }
                // For documents the in-progress statuses show download_icon rather than the
                // downloading icon, and statuses 6 and 8 change nothing.
                if (downloadFileInfo != null) {
                    int status = downloadFileInfo.getStatus();
                    if (downloadFileInfo.getLastModified().equals(uniqueId)) {
                        if (status == 5) {
                            holder.downLoadState.setVisibility(View.VISIBLE);
                            holder.downLoadState.setImageResource(R.drawable.downloaded);
                        } else if (status == 4
                                || status == 3
                                || status == 2
                                || status == 1
                                || status == 7
                                || status == 9) {
                            holder.downLoadState.setVisibility(View.VISIBLE);
                            holder.downLoadState.setImageResource(R.drawable.download_icon);
                        }
                    }
                }
            } else if ("dowload_resource".equals(itemType)) {
                Drawable draw = getResources().getDrawable(R.drawable.download_file_icon);
                draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
                holder.contentType.setCompoundDrawables(null, draw, null, null);
                holder.contentType.setText("下载");
                holder.typeImage.setImageResource(R.drawable.download_content);
            } else if ("image_text".equals(itemType)) {
                Drawable draw = getResources().getDrawable(R.drawable.photo_icon);
                draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
                holder.contentType.setCompoundDrawables(null, draw, null, null);
                holder.contentType.setText("图文");
                holder.typeImage.setImageResource(R.drawable.picture_content);
            } else if ("link".equals(itemType)) {
                Drawable draw = getResources().getDrawable(R.drawable.link_icon);
                draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
                holder.contentType.setCompoundDrawables(null, draw, null, null);
                holder.contentType.setText("链接");
                holder.typeImage.setImageResource(R.drawable.link_content);
            }
            // Video and document titles are cut at the last dot before fomatHTML. For example,
            // "Unit 1.pdf" becomes "Unit 1", and a title with no dot is passed whole.
            if ("video".equals(itemType) || "documnet".equals(itemType)) {
                int index = titleStr.lastIndexOf(".");
                titleStr = StringUtil.fomatHTML(index >= 0 ? titleStr.substring(0, index) : titleStr);
                // "&#40;" and "&#41;" are the numeric HTML entities for "(" and ")", turned back
                // into characters here.
                if (titleStr.contains("&#40;")) {
                    titleStr = titleStr.replace("&#40;", "(");
                }
                if (titleStr.contains("&#41;")) {
                    titleStr = titleStr.replace("&#41;", ")");
                }
            }
            holder.title.setText(titleStr);
            // Video and document rows open the local file when it exists and its status is 5.
            // Otherwise a video streams online, and a document is requested for download with
            // documentId set so the finished file opens by itself.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("video".equals(itemType) || "documnet".equals(itemType)) {
                        DownloadFileInfo info;
                        if (downloadFileInfo != null) {
                            info = downloadFileInfo;
                        } else {
                            info = FileDownloader.getDownloadFileById(uniqueId);
                        }
                        if (info != null) {
                            // The path is built from the external-storage root and download_file,
                            // the same folder downLoadFile writes into, plus the recorded file
                            // name.
                            String fileStr = Environment.getExternalStorageDirectory().getAbsolutePath() + "/download_file/" + info.getFileName();
                            File lf = new File(fileStr);
                            if (lf.exists()) {
                                if (info.getStatus() == 5) {
                                    Intent intent = new Intent();
                                    if ("video".equals(itemType)) {
                                        intent.setClass(getContext(), OpenVideoFileActivity.class);
                                    } else {
                                        intent.setClass(getContext(), OpenFileActivity.class);
                                    }
                                    intent.putExtra("url", info.getFileName());
                                    startActivity(intent);
                                    DialogUtil.closeProgressDialog();
                                } else {
                                    if ("video".equals(itemType)) {
                                        queryCourseWareContent(uniqueId, "VIDEO", true, null);
                                    } else {
                                        // A document already at status 4 when the row was bound
                                        // only gets a toast instead of a second request.
                                        if (downloadFileInfo != null && downloadFileInfo.getStatus() == 4) {
                                            showToast("已添加到缓存列表");
                                        } else {
                                            holder.downLoadState.setVisibility(View.VISIBLE);
                                            holder.downLoadState.setImageResource(R.drawable.downloading);
                                            queryCourseWareContent(uniqueId, "DOC", false, content.getTitle());
                                            showToast("开始下载");
                                            documentId = uniqueId;
                                        }
                                    }
                                }
                            } else {
                                // The record says status 5 but the file is gone, so the downloaded
                                // icon is hidden before the resource is requested again.
                                if (info.getStatus() == 5) {
                                    holder.downLoadState.setVisibility(View.GONE);
                                }
                                if ("video".equals(itemType)) {
                                    queryCourseWareContent(uniqueId, "VIDEO", true, null);
                                } else {
                                    if (downloadFileInfo != null && downloadFileInfo.getStatus() == 4) {
                                        showToast("已添加到缓存列表");
                                    } else {
                                        holder.downLoadState.setVisibility(View.VISIBLE);
                                        holder.downLoadState.setImageResource(R.drawable.downloading);
                                        queryCourseWareContent(uniqueId, "DOC", false, content.getTitle());
                                        showToast("开始下载");
                                        documentId = uniqueId;
                                    }
                                }
                            }
                        } else {
                            if ("video".equals(itemType)) {
                                queryCourseWareContent(uniqueId, "VIDEO", true, null);
                            } else {
                                holder.downLoadState.setVisibility(View.VISIBLE);
                                holder.downLoadState.setImageResource(R.drawable.downloading);
                                queryCourseWareContent(uniqueId, "DOC", false, content.getTitle());
                                // Same toast rule as the state icon: the toast is skipped only
                                // when no download was known at bind time but one exists now.
                                DownloadFileInfo mDownloadFileInfo = null;
                                if (downloadFileInfo == null) {
                                    mDownloadFileInfo = FileDownloader.getDownloadFileById(uniqueId);
                                }
                                if (mDownloadFileInfo == null) {
                                    showToast("开始下载");
                                }
                                documentId = uniqueId;
                            }
                        }
                    } else {
                        if ("image_text".equals(itemType)) {
                            String type = "TEXT";
                            // Image-text requests go through ClickLimit.canClick with 1000, while
                            // link rows call queryCourseWareContent on every tap.
                            if (ClickLimit.canClick(1000)) {
                                queryCourseWareContent(uniqueId, type, false, null);
                            }
                        } else if ("link".equals(itemType)) {
                            String type = "LINK";
                            queryCourseWareContent(uniqueId, type, false, null);
                        } else if ("dowload_resource".equals(itemType)) {
                            // Download-resource rows do not query content. They open
                            // DownloadFileActivity with the resource id and the course.
                            Intent intent = new Intent();
                            intent.setClass(getContext(), DownloadFileActivity.class);
                            intent.putExtra("uniqueId", uniqueId);
                            intent.putExtra("courseVO", courseVO);
                            startActivity(intent);
                        }
                    }
                }
            });
        }

        /**
         * Redraws one row in place without rebinding it. view is the child for itemIndex, or null
         * when that row is off screen, in which case nothing happens. The row is expected to have
         * a download record.
         */
        public void updateView(View view, int itemIndex, String itemType) {
            if (view != null) {
                DownloadFileInfo downloadFileInfo = FileDownloader.getDownloadFileById(mList.get(itemIndex).getId());
                ImageView downLoadState = (ImageView) view.findViewById(R.id.download_state);
                int status = downloadFileInfo.getStatus();
                if ("video".equals(itemType)) {
                    ProgressBar bar = (ProgressBar) view.findViewById(R.id.my_progress);
                    if (downloadFileInfo.getStatus() == 4) {
                        Long downloaded = downloadFileInfo.getDownloadedSizeLong();
                        Long all = downloadFileInfo.getFileSizeLong();
                        // Percentage from bytes: 30 MB of 120 MB gives 3000 / 120 = 25. A size of
                        // 0 gives 0 instead of dividing by zero. The product is taken in long, so
                        // large files do not overflow before the division.
                        int progress = all > 0 ? (int) (downloaded * 100 / all) : 0;
                        bar.setProgress(progress);
                        bar.setVisibility(View.VISIBLE);
                    } else {
                        bar.setVisibility(View.INVISIBLE);
                    }
                } else {
                    TextView download_size = (TextView) view.findViewById(R.id.size_tv);
                    String totalSize = MyTextUtils.getFileSizeFormat(downloadFileInfo.getFileSizeLong());
                    String finishedsize = MyTextUtils.getFileSizeFormat(downloadFileInfo.getDownloadedSizeLong());
                    // Non-video rows show the total size at status 5, and the downloaded and total
                    // sizes joined by "/" at status 4.
                    if (status == 5) {
                        download_size.setText(totalSize);
                    } else if (status == 4) {
                        download_size.setText(finishedsize + "/" + totalSize);
                    }
                }
                // Same icon rule as onBindViewHolder, but without the restart or delete side
                // effects for other statuses.
                if (status == 5) {
                    downLoadState.setVisibility(View.VISIBLE);
                    downLoadState.setImageResource(R.drawable.downloaded);
                } else if (status == 4
                        || status == 3
                        || status == 2
                        || status == 1
                        || status == 7
                        || status == 9) {
                    downLoadState.setVisibility(View.VISIBLE);
                    downLoadState.setImageResource(R.drawable.downloading);
                }
            }
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        /**
         * Holds the row's views, bound by ButterKnife in the constructor from the inflated
         * video_content_item layout.
         */
        class ContentViewHolder extends RecyclerView.ViewHolder {
            @Bind(R.id.title_tv)
            TextView title;
            @Bind(R.id.size_tv)
            TextView videoSize;
            @Bind(R.id.video_time_tv)
            TextView videoTime;
            @Bind(R.id.download_state)
            ImageView downLoadState;
            @Bind(R.id.course_img)
            ImageView course_img;
            @Bind(R.id.type_iv)
            ImageView typeImage;
            @Bind(R.id.relativeLayout)
            RelativeLayout relativeLayout;
            @Bind(R.id.contentType)
            TextView contentType;

            public ContentViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }

    /**
     * Used by onBindViewHolder for statuses 7 and 8. The row's icon is hidden there without
     * waiting for any of these callbacks.
     */
    private void deleteDownloadFile(String url) {
        FileDownloader.delete(url, true, new OnDeleteDownloadFileListener() {

            @Override
            public void onDeleteDownloadFileSuccess(DownloadFileInfo downloadFileDeleted) {

            }

            @Override
            public void onDeleteDownloadFilePrepared(DownloadFileInfo downloadFileNeedDelete) {
            }

            @Override
            public void onDeleteDownloadFileFailed(DownloadFileInfo downloadFileInfo, DeleteDownloadFileFailReason failReason) {

            }
        });
    }

    /**
     * Finds the row for a download and redraws it if it is visible. List index i maps to child i
     * minus the first visible position: with rows 5 to 9 on screen, item 7 is child 2. Items above
     * the window are skipped, and items below get a null child, which adapter.updateView ignores.
     * The loop stops at the first matching id.
     */
    private void updateView(DownloadFileInfo downloadFileInfo) {
        if (adapter == null || mRecyclerView == null) {
            return;
        }

        // 得到当前界面，可见数据的下标位置
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        // Only a LinearLayoutManager can report the first visible position. onCreate sets one, so
        // this return only applies if the layout manager is replaced.
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager linearManager = ((LinearLayoutManager) layoutManager);
        int visiblePosition = linearManager.findFirstVisibleItemPosition();

        // 更新数据
        for (int i = 0; i < list.size(); i++) {
            CourseDetailContent content = list.get(i);
            if (content.getId().equals(downloadFileInfo.getLastModified())) {
                if (i - visiblePosition >= 0) {
                    View view = mRecyclerView.getChildAt(i - visiblePosition);
                    adapter.updateView(view, i, content.getWaretype());
                }
                break;
            }
        }
    }

    /**
     * Streams the given URL in VideoPlayerActivity, titled with the course name rather than the
     * resource's own title.
     */
    private void openVideo(String resource) {
        Intent intent = new Intent();
        intent.setClass(getContext(), VideoPlayerActivity.class);
        intent.putExtra("videoURL", resource);
        intent.putExtra("title", courseVO.getCourse_name());
        startActivity(intent);
    }

    /**
     * Opens the address in FileDetailWebViewActivity with type LINK and the server-provided title.
     */
    private void openLink(String path, String title) {
        Intent intent = new Intent();
        intent.setClass(getContext(), FileDetailWebViewActivity.class);
        intent.putExtra("url", path);
        intent.putExtra("type", "LINK");
        intent.putExtra("title", title);
        startActivity(intent);
    }


    /**
     * The title travels under the key title1, so ImageTextActivity must read exactly these keys.
     */
    private void openImageText(String imageTitle, String note, String imageUrl) {
        Intent intent = new Intent();
        intent.setClass(getContext(), ImageTextActivity.class);
        intent.putExtra("note", note);
        intent.putExtra("title1", imageTitle);
        intent.putExtra("imageUrl", imageUrl);
        startActivity(intent);
    }

    /**
     * Entry point for broadcast-opened resources. A DOC whose record is status 5 and whose file
     * exists opens locally, and every other case queries the server with isOnLine true for DOC and
     * VIDEO and false for TEXT and LINK. A completed VIDEO therefore streams, and isOnLine has no
     * effect for DOC inside queryCourseWareContent.
     */
    public void openResource(String requestId, String mType) {
        DownloadFileInfo downloadFileInfo = FileDownloader.getDownloadFileById(requestId);
        if (downloadFileInfo != null) {
            String fileStr = Environment.getExternalStorageDirectory().getAbsolutePath() + "/download_file/" + downloadFileInfo.getFileName();
            File lf = new File(fileStr);
            if (lf.exists()) {
                if (downloadFileInfo.getStatus() == 5) {
                    if ("DOC".equals(mType)) {
                        Intent intent = new Intent();
                        intent.setClass(getContext(), OpenFileActivity.class);
                        intent.putExtra("url", downloadFileInfo.getFileName());
                        startActivity(intent);
                        DialogUtil.closeProgressDialog();
                    } else {
                        queryCourseWareContent(requestId, mType, true, "");
                    }
                } else {
                    if ("DOC".equals(mType) || "VIDEO".equals(mType)) {
                        queryCourseWareContent(requestId, mType, true, "");
                    } else {
                        queryCourseWareContent(requestId, mType, false, "");
                    }
                }
            } else {
                if ("DOC".equals(mType) || "VIDEO".equals(mType)) {
                    queryCourseWareContent(requestId, mType, true, "");
                } else {
                    queryCourseWareContent(requestId, mType, false, "");
                }
            }
        } else {
            if ("DOC".equals(mType) || "VIDEO".equals(mType)) {
                queryCourseWareContent(requestId, mType, true, "");
            } else {
                queryCourseWareContent(requestId, mType, false, "");
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // With documentId cleared, a document that finishes while the screen is stopped, or
        // afterwards, does not open by itself until the user taps one again.
        documentId = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding nulls the view fields that the download listener checks. The listener and
        // receiver are then removed, so neither outlives the activity.
        ButterKnife.unbind(this);
        FileDownloader.unregisterDownloadStatusListener(listener);
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }
}

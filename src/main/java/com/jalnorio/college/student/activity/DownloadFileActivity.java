/*
 * Shows a course item's downloadable resources in a list and lets the user download and open them.
 * On create it registers a download status listener, then fills the shared downloadSourceList
 * either from the server, caching the result under the item id, or from that cache when offline.
 * Tapping a row's download area builds a cloud storage URL and hands it to FileDownloader through
 * downLoadVideo, which also records the course locally. Status callbacks then refresh the whole
 * list or just a visible row's size text. Tapping the row itself opens the finished file or
 * removes a leftover local copy, and onDestroy unregisters the listener.
 */
package com.jalnorio.college.student.activity;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.JsonHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalnorio.college.student.MyApplication;
import com.jalnorio.college.student.R;
import com.jalnorio.college.student.base.SwipeBackActivity;
import com.jalnorio.college.student.bean.DownloadSource;
import com.jalnorio.college.student.bean.MyCourseVO;
import com.jalnorio.college.student.dao.CourseDao;
import com.jalnorio.college.student.filedownloader.DownloadFileInfo;
import com.jalnorio.college.student.filedownloader.FileDownloader;
import com.jalnorio.college.student.filedownloader.file_download.listener.OnDetectBigUrlFileListener;
import com.jalnorio.college.student.filedownloader.file_download.listener.OnFileDownloadStatusListener;
import com.jalnorio.college.student.http.Api;
import com.jalnorio.college.student.sp.CookiesSP;
import com.jalnorio.college.student.utils.ACache;
import com.jalnorio.college.student.utils.DialogUtil;
import com.jalnorio.college.student.utils.HttpAgent;
import com.jalnorio.college.student.utils.MyTextUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import okhttp3.Headers;

/**
 * 资源下载
 */
@SuppressLint("ValidFragment")
public class DownloadFileActivity extends SwipeBackActivity {

    /**
     * Filled in by the view binder when ButterKnife.bind runs in onCreate; it is null before that
     * and again after unbinding.
     */
    @Bind(R.id.download_file_lv)
    ListView downloadFileLv;
    /**
     * Item id taken from the launching intent; it is sent as itemId in the request and is also the
     * cache key for the resource list.
     */
    private String uniqueId;
    /**
     * Backing list shared by the adapter, the row click handler and the row refresh logic;
     * ListView positions are indexes into it.
     */
    private ArrayList<DownloadSource> downloadSourceList;
    /**
     * Stays null until a list is loaded, which is why the status callbacks check it before
     * refreshing.
     */
    private DownloadFileAdapter adapter;
    /**
     * Kept so that onDestroy can unregister the same instance that initData registered.
     */
    private OnFileDownloadStatusListener listener;
    /**
     * Course passed in the intent; its id goes into the request and its fields go into the local
     * course record.
     */
    private MyCourseVO courseVO;
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_file);
        // Binding must happen before initData, because initData uses downloadFileLv right away.
        ButterKnife.bind(this);
        initData();
    }

    public void initData() {
        this.setTitle("下载资料");
        this.setOnClickListener(R.id.back_iv);
        listener = new DownloadLislener();
        // Registered before any download can be started from this screen, so no status callback
        // for it is missed.
        FileDownloader.registerDownloadStatusListener(listener);
        downloadSourceList = new ArrayList<>();
        userId = MyApplication.getUser_2().getUniqueId();
        uniqueId = getIntent().getStringExtra("uniqueId");
        courseVO = (MyCourseVO) getIntent().getSerializableExtra("courseVO");
        // Online, the list comes from the server and the request callback sets the adapter.
        // Offline, the cached list is shown instead, and if nothing was cached no adapter is set
        // and the list stays empty.
        if (isNetworkConnected()) {
            queryCourseWareContent();
        } else {
            ArrayList<DownloadSource> list = (ArrayList<DownloadSource>) ACache.get(getContext()).getAsObject(uniqueId);
            if (list != null) {
                downloadSourceList.clear();
                downloadSourceList.addAll(list);
                adapter = new DownloadFileAdapter();
                downloadFileLv.setAdapter(adapter);
            }
        }
        // The row click only opens or removes local files; starting a download is handled by the
        // download_layout listener inside each row.
        downloadFileLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DownloadSource downloadSource = downloadSourceList.get(position);
                DownloadFileInfo task = FileDownloader.getDownloadFileById(downloadSource.getID());
                String name = downloadSource.getNAME();
                String fileStr;
                // Names ending in mp4 are looked up as the resource ID plus .mp4 in the download
                // folder, and every other file by its resource name. For example, ID 12 named
                // a.mp4 gives .../sourse_download/12.mp4.
                if (!name.endsWith("mp4")) {
                    fileStr = Environment.getExternalStorageDirectory().getAbsolutePath() + "/sourse_download/" + downloadSource.getNAME();
                } else {
                    fileStr = Environment.getExternalStorageDirectory().getAbsolutePath() + "/sourse_download/" + downloadSource.getID() + ".mp4";
                }
                File lf = new File(fileStr);
                // With a download record and the file present, the file is opened; a record
                // without the file does nothing.
                if (task != null) {
                    if (lf.exists()) {
                        Intent intent = new Intent();
                        // These four extensions go to the video viewer and everything else goes to
                        // the generic file viewer. The viewer receives the record's file name, not
                        // the path built above.
                        if (name.endsWith("mp4") || name.endsWith("avi") || name.endsWith("wma") || name.endsWith("3pg")) {
                            intent.setClass(getContext(), OpenVideoFileActivity.class);
                        } else {
                            intent.setClass(getContext(), OpenFileActivity.class);
                        }
                        intent.putExtra("url", task.getFileName());
                        intent.putExtra("sourse_file", true);
                        startActivity(intent);
                    }
                } else{
                    // With no record, any file at that path is a leftover. It is deleted only if
                    // its canonical path lies inside the download folder, so a name containing ../
                    // cannot reach files outside it.
                    File baseDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/sourse_download");
                    if (lf.exists() && isInsideDir(baseDir, lf)){
                        lf.delete();
                    }
                }
            }
        });
    }

    /**
     * URL-encodes a query value as UTF-8; if that encoding were unavailable, the raw value is
     * returned unchanged.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * Resolves both paths canonically, so .. segments and links are collapsed, then checks a
     * prefix. The separator appended to the base stops a sibling such as
     * /sdcard/sourse_download2/x from matching /sdcard/sourse_download/. Any IOException during
     * resolution counts as outside.
     */
    private static boolean isInsideDir(File baseDir, File file) {
        try {
            String basePath = baseDir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 加载资料
     */
    public void queryCourseWareContent() {
        // The login token is sent both as a header and as a form field, together with the course
        // id, the item id and the type RESOURCE.
        RequestParams paraMap = new RequestParams(this);
        paraMap.addHeader("loginToken", CookiesSP.getCookies().getLoginToken());
        paraMap.addFormDataPart("loginToken", CookiesSP.getCookies().getLoginToken());
        paraMap.addFormDataPart("courseId", courseVO.getUnique_id());
        paraMap.addFormDataPart("itemId", uniqueId);
        paraMap.addFormDataPart("type", "RESOURCE");
        String requestUrl = HttpAgent.getUrl(Api.GET_DOWNLOAD_RESOURCE);
        HttpRequest.post(requestUrl, paraMap, new JsonHttpRequestCallback() {

            @Override
            protected void onSuccess(Headers headers, JSONObject jsonObject) {
                super.onSuccess(headers, jsonObject);
                try {
                    // The list is expected nested as object.object in the response; any parse
                    // error is caught below and reported with a toast instead of escaping the
                    // callback.
                    JSONArray array = jsonObject.getJSONObject("object").getJSONArray("object");
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        // Each entry is serialized back to a string from the fastjson object and
                        // mapped onto DownloadSource with Gson.
                        DownloadSource info = HttpAgent.getGson().fromJson(obj.toString(), DownloadSource.class);
                        downloadSourceList.add(info);
                    }
                    // The adapter is created only once the list is filled. The list is then
                    // cached, so the offline branch of initData can show it later.
                    adapter = new DownloadFileAdapter();
                    downloadFileLv.setAdapter(adapter);
                    ACache.get(getContext()).put(uniqueId, downloadSourceList);
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("数据加载失败");
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                // The progress dialog opened here is closed in onFinish, which follows both
                // success and failure.
                DialogUtil.showProgressDialog(DownloadFileActivity.this.getContext(), "数据加载中...");
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                showToast("请检查网络是否连接");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                DialogUtil.closeProgressDialog();
            }
        });
    }

    /**
     * Builds one row per DownloadSource, choosing the icon and size text from the matching
     * FileDownloader record, and wires the row's download area to start or restart the download.
     */
    class DownloadFileAdapter extends BaseAdapter {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on every call, so each row's listener and captured views
            // belong to that call alone.
            View view = View.inflate(getContext(), R.layout.download_file_item, null);
            final DownloadSource source = downloadSourceList.get(position);

            final TextView download_name = (TextView) view.findViewById(R.id.download_name);
            final TextView download_size = (TextView) view.findViewById(R.id.download_size);
            final ImageView download_iv = (ImageView) view.findViewById(R.id.download_iv);
            final LinearLayout download_layout = (LinearLayout) view.findViewById(R.id.download_layout);
            // The default size text is the size reported by the server; it is replaced below when
            // a download record exists.
            String filesize = MyTextUtils.getFileSizeFormat(source.getSIZE());
            download_size.setText(filesize);
            final DownloadFileInfo task = FileDownloader.getDownloadFileById(source.getID());
            if (task != null) {
                String totalSize = MyTextUtils.getFileSizeFormat(task.getFileSizeLong());
                String finishedsize = MyTextUtils.getFileSizeFormat(task.getDownloadedSizeLong());
                // Status 5 shows the downloaded icon and the total size. Status 4 shows progress
                // as downloaded/total, for example 1.2M/5.0M. Any other status keeps the server
                // size.
                if (task.getStatus() == 5) {
                    download_iv.setImageResource(R.drawable.downloaded);
                    download_size.setText(totalSize);
                } else if (task.getStatus() == 4) {
                    download_iv.setImageResource(R.drawable.downloading);
                    download_size.setText(finishedsize + "/" + totalSize);
                } else {
                    download_iv.setImageResource(R.drawable.downloading);
                    download_layout.setClickable(true);
                }
            } else {
                download_iv.setImageResource(R.drawable.download_icon);
                download_layout.setClickable(true);
            }
            download_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The record is fetched again at click time, because its status may have
                    // changed since the row was built.
                    DownloadFileInfo task = FileDownloader.getDownloadFileById(source.getID());
                    final String name = source.getNAME();
                    String resource = source.getRESOURCE();
                    // A leading slash is dropped before encoding, so /docs/a.pdf becomes
                    // docs/a.pdf in the path parameter.
                    if (resource.startsWith("/"))
                        resource = resource.substring(1, resource.length());
                    String metaId = source.getMeta_id();
                    String urlStr;
                    // A meta id, when present, identifies the file directly; otherwise the
                    // URL-encoded resource path is used.
                    if (metaId != null){
                        urlStr = "http://cloud-storage.example/api/downloadbyte?token=" + MyApplication.getUser_2().getCloudAccountToken() + "&metaId=" + metaId + "&isByte=false";
                    }else {
                        urlStr = "http://cloud-storage.example/api/downloadbyte?token=" + MyApplication.getUser_2().getCloudAccountToken() + "&path=" + encodeParam(resource) + "&isByte=false";
                    }
                    // With no record yet, a fresh download is started. With a record, only
                    // statuses 7, 9 and 6 restart it, and other statuses are ignored. After either
                    // start, the download area stops taking taps until the row is rebuilt.
                    if (task == null) {
                        download_iv.setImageResource(R.drawable.downloading);
                        // The last argument here is the fixed text resource, while the restart
                        // path passes the file name instead.
                        downLoadVideo(urlStr, source.getID(), name,"resource");
                        showToast("开始下载");
                        download_layout.setClickable(false);
                    } else {
                        int statu = task.getStatus();
                        if (statu == 7 || statu == 9 || statu == 6) {
                            downLoadVideo(urlStr, source.getID(), name,source.getNAME());
                            download_layout.setClickable(false);
                        }
                    }
                }
            });

            String titleStr = source.getNAME();
            // The server name may carry the HTML character references for parentheses; they are
            // turned back into ( and ) for display only.
            if (titleStr.contains("&#40;")) {
                titleStr = titleStr.replace("&#40;", "(");
            }

            if (titleStr.contains("&#41;")) {
                titleStr = titleStr.replace("&#41;", ")");
            }

            download_name.setText(titleStr);
            return view;
        }

        /**
         * Refreshes only the size text of a row that is already on screen, without rebuilding it.
         * A null view means the row is not visible and is skipped. Statuses other than 5 and 4
         * leave the text unchanged. A download record must exist for that row.
         */
        public void updateView(View view, int itemIndex) {
            if (view != null) {
                final TextView download_size = (TextView) view.findViewById(R.id.download_size);
                DownloadFileInfo downloadFileInfo = FileDownloader.getDownloadFileById(downloadSourceList.get(itemIndex).getID());
                int status = downloadFileInfo.getStatus();
                String totalSize = MyTextUtils.getFileSizeFormat(downloadFileInfo.getFileSizeLong());
                String finishedsize = MyTextUtils.getFileSizeFormat(downloadFileInfo.getDownloadedSizeLong());
                if (status == 5) {
                    download_size.setText(totalSize);
                } else if (status == 4) {
                    download_size.setText(finishedsize + "/" + totalSize);
                }
            }
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply its position.
            return position;
        }

        @Override
        public Object getItem(int position) {
            return downloadSourceList.get(position);
        }

        @Override
        public int getCount() {
            return downloadSourceList.size();
        }
    }

    /**
     * Asks FileDownloader to check the URL first. A new file is created and started in the
     * sourse_download folder with the name, id, course name, user id and the last argument. An
     * existing one is started again. A failed check shows a toast and redraws the list from the
     * current records.
     */
    public void downLoadVideo(final String urlStr, final String id, final String name,final String picUrl) {
        final String SDCARD = Environment.getExternalStorageDirectory().getPath() + "/sourse_download";
        FileDownloader.detect(urlStr, new OnDetectBigUrlFileListener() {
            @Override
            public void onDetectNewDownloadFile(String url,String fileName, String saveDir, long fileSize) {
                FileDownloader.createAndStart(urlStr, SDCARD, name, id,courseVO.getCourse_name(),userId,picUrl);
            }

            @Override
            public void onDetectUrlFileExist(String url) {
                FileDownloader.start(url);
                showToast("文件已添加到缓存列表中");
            }

            @Override
            public void onDetectUrlFileFailed(String url, DetectBigUrlFileFailReason failReason) {
                showToast("下载失败");
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            }
        });

        // The course is saved right after the check is issued, without waiting for its outcome. It
        // is saved only when no row exists yet for this course and user, so repeated downloads do
        // not store it twice.
        CourseDao courseDao = new CourseDao(getContext());
        if (courseDao.find(courseVO.getUnique_id(),userId) == null) {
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
     * 修改view
     */
    private void updateView(DownloadFileInfo downloadFileInfo) {
        // Converts a list index into a child index of the ListView, which holds only the visible
        // rows. With the first visible row at 3, item 5 is child 2. Items above the visible area
        // give a negative offset and are skipped. Items below it give an index past the last
        // child, for which getChildAt returns null and the adapter does nothing.
        int visiblePosition = downloadFileLv.getFirstVisiblePosition();
        for (int i = 0; i < downloadSourceList.size(); i++) {
            DownloadSource content = downloadSourceList.get(i);
            if (content.getID().equals(downloadFileInfo.getLastModified())) {
                if (i - visiblePosition >= 0) {
                    View view = downloadFileLv.getChildAt(i - visiblePosition);
                    adapter.updateView(view, i);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering stops FileDownloader from calling back into this destroyed activity and
        // its views.
        if (listener != null) {
            FileDownloader.unregisterDownloadStatusListener(listener);
        }
        super.onDestroy();
    }

    /**
     * Turns download status events into list refreshes. Waiting, prepared and completed rebuild
     * all rows, and downloading updates only the matching visible row's text. Preparing, paused
     * and failed do nothing.
     */
    class DownloadLislener implements OnFileDownloadStatusListener {

        @Override
        public void onFileDownloadStatusWaiting(DownloadFileInfo downloadFileInfo) {
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }

        @Override
        public void onFileDownloadStatusPreparing(DownloadFileInfo downloadFileInfo) {
        }

        @Override
        public void onFileDownloadStatusPrepared(DownloadFileInfo downloadFileInfo) {
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }

        @Override
        public void onFileDownloadStatusDownloading(DownloadFileInfo downloadFileInfo, float downloadSpeed, long remainingTime) {
            // Progress arrives repeatedly while a download runs, so only the visible row's size
            // text is touched instead of redrawing the whole list.
            if (adapter != null && downloadFileLv != null) {
                updateView(downloadFileInfo);
            }
        }

        @Override
        public void onFileDownloadStatusPaused(DownloadFileInfo downloadFileInfo) {
        }

        @Override
        public void onFileDownloadStatusCompleted(DownloadFileInfo downloadFileInfo) {
            // Completion rebuilds every row, so the finished item picks up the downloaded icon and
            // its full size.
            if (adapter != null && downloadFileLv != null)
                adapter.notifyDataSetChanged();
        }

        @Override
        public void onFileDownloadStatusFailed(String url, DownloadFileInfo downloadFileInfo, FileDownloadStatusFailReason failReason) {
        }
    }
}

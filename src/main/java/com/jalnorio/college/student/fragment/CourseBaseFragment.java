/*
 * Abstract base fragment that turns one course item into content. It asks the server for the
 * item's details by type, then either opens a viewer activity (video player, web link, image-text)
 * or queues a file download and records the course in a local table. openResource is the usual
 * entry: it checks for a finished local copy before deciding what to request. Subclasses supply
 * the layout and must set courseVO before any query or download runs, because both read it
 * directly.
 */
package com.jalnorio.college.student.fragment;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.JsonHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.alibaba.fastjson.JSONObject;
import com.jalnorio.college.student.MyApplication;
import com.jalnorio.college.student.activity.FileDetailWebViewActivity;
import com.jalnorio.college.student.activity.ImageTextActivity;
import com.jalnorio.college.student.activity.OpenFileActivity;
import com.jalnorio.college.student.activity.VideoPlayerActivity;
import com.jalnorio.college.student.base.BaseFragment;
import com.jalnorio.college.student.bean.MyCourseVO;
import com.jalnorio.college.student.dao.CourseDao;
import com.jalnorio.college.student.filedownloader.DownloadFileInfo;
import com.jalnorio.college.student.filedownloader.FileDownloader;
import com.jalnorio.college.student.filedownloader.file_download.listener.OnDetectBigUrlFileListener;
import com.jalnorio.college.student.http.Api;
import com.jalnorio.college.student.sp.CookiesSP;
import com.jalnorio.college.student.utils.DialogUtil;
import com.jalnorio.college.student.utils.HttpAgent;

import java.io.File;
import java.net.URLDecoder;
import java.net.URLEncoder;

public abstract class CourseBaseFragment extends BaseFragment {
    /**
     * Package-private and never assigned here; subclasses must set it, or queryCourseWareContent
     * and downLoadFile throw when they read the course id and name.
     */
    MyCourseVO courseVO;
    /**
     * Null until onActivityCreated runs; download records and course rows are keyed by it.
     */
    private String userId;
    @Override
    public abstract int getContentViewLayout();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        userId = MyApplication.getUser_2().getUniqueId();
    }

    /**
     * Posts to the query path with the type appended, so type "VIDEO" requests
     * QUERY_COURSEWARE_CONTENT + "VIDEO", and handles the reply in the callback. isOnLine is
     * consulted only for VIDEO, and picUrl is only forwarded to downloads. Types other than DOC,
     * VIDEO, LINK and TEXT get no action on success.
     */
    public void queryCourseWareContent(final String queryId, final String sourcetType, final boolean isOnLine, final String picUrl) {
        final RequestParams paraMap = new RequestParams(this);
        // The login token goes both in a header and in the form body.
        paraMap.addHeader("loginToken", CookiesSP.getCookies().getLoginToken());
        paraMap.addFormDataPart("loginToken", CookiesSP.getCookies().getLoginToken());
        paraMap.addFormDataPart("courseId", courseVO.getUnique_id());
        paraMap.addFormDataPart("itemId", queryId);
        paraMap.addFormDataPart("type", sourcetType);
        String requestUrl = HttpAgent.getUrl(Api.QUERY_COURSEWARE_CONTENT + sourcetType);
        HttpRequest.post(requestUrl, paraMap, new JsonHttpRequestCallback(){

            @Override
            protected void onSuccess(JSONObject response) {
                super.onSuccess(response);
                try {
                    // The payload sits under "object". Most branches unwrap a second "object"
                    // level inside it.
                    JSONObject object = response.getJSONObject("object");

                    if (sourcetType.equals("DOC") || sourcetType.equals("VIDEO")){
                        if (sourcetType.equals("VIDEO")){ //VIDEO
                            // Streaming passes videoURL straight to the player and closes the
                            // progress dialog here. The download branches do not close it.
                            if (isOnLine){ // 在线播放
                                object = object.getJSONObject("object");
                                String resource = object.getString("videoURL");
                                openVideo(resource);
                                DialogUtil.closeProgressDialog();
                            } else { // 下载
                                String url1 = "";

                                // The saved name is videoRes.name plus ".mp4", so "Lesson1"
                                // becomes "Lesson1.mp4".
                                String name = object.getJSONObject("object").getJSONObject("videoRes").getString("name") + ".mp4";

                                String resource = object.getJSONObject("object").getJSONObject("videoRes").getString("resource");
                                // Drops one leading slash and then lowercases the path, so
                                // "/Dir/A.MP4" becomes "dir/a.mp4". Only this video branch
                                // lowercases; the DOC branches keep case.
                                if (resource.startsWith("/")){
                                    resource = resource.substring(1,resource.length());
                                }
                                resource = resource.toLowerCase();

                                // Prefers a non-empty mp4URL, URL-decoded as UTF-8. Otherwise it
                                // builds the storage download URL from the account's cloud token
                                // and the encoded resource path.
                                try {
                                    String mp4Url = object.getJSONObject("object").getJSONObject("videoRes").getString("mp4URL");
                                    if (mp4Url != null && !TextUtils.isEmpty(mp4Url)){
                                        mp4Url = URLDecoder.decode(mp4Url, "utf-8");
                                        downLoadFile(mp4Url, queryId, name, picUrl);
                                    } else {
                                        url1 = "http://cloud-storage.example/api/downloadbyte?token="+MyApplication.getUser_2().getCloudAccountToken()+"&path=" + URLEncoder.encode(resource, "utf-8");
                                        downLoadFile(url1, queryId, name, picUrl);
                                    }
                                } catch (Exception e){
                                    // Only an exception with exactly this message falls back to
                                    // the storage URL. Any other exception shows the not-found
                                    // toast and starts no download.
                                    if (e.getMessage() != null && e.getMessage().equals("No value for mp4URL")) {
                                        url1 = "http://cloud-storage.example/api/downloadbyte?token="+MyApplication.getUser_2().getCloudAccountToken()+"&path=" + URLEncoder.encode(resource, "utf-8");
                                        downLoadFile(url1, queryId, name, picUrl);
                                    } else {
                                        showToast("找不到有效文件");
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } else if (sourcetType.equals("DOC")){ //DOC
                            try {
                                object = object.getJSONObject("object");
                                String url1 = "";

                                // Names ending in ppt, pptx, doc, docx or excel download the
                                // original resource. The suffixes are matched without a dot, so
                                // any name ending in those letters qualifies.
                                String name = object.getJSONObject("resources").getString("NAME");
                                if (name.endsWith("ppt") || name.endsWith("pptx") || name.endsWith("doc") || name.endsWith("docx") || name.endsWith("excel")){
                                    String resource = object.getJSONObject("resources").getString("RESOURCE");
                                    if (resource.startsWith("/")){
                                        resource = resource.substring(1,resource.length());
                                    }
                                    url1 = "http://cloud-storage.example/api/downloadbyte?token="+MyApplication.getUser_2().getCloudAccountToken()+"&path=" + URLEncoder.encode(resource, "utf-8");
                                }else{
                                    // Other documents download pdfPath and take its extension.
                                    // Example: pdfPath ".../abc.pdf" gives nameStr "abc.pdf",
                                    // index 3 and suffix ".pdf", so NAME "Notes.txt" becomes
                                    // "Notes.pdf". A name or nameStr without a dot makes substring
                                    // throw, which lands in the catch below.
                                    url1 = object.getString("pdfPath");
                                    int start = url1.lastIndexOf("/");
                                    String nameStr = url1.substring(start + 1, url1.length());

                                    int index = nameStr.indexOf(".");

                                    int index1 = name.lastIndexOf(".");

                                    name = name.substring(0, index1) + nameStr.substring(index, nameStr.length());
                                }

                                downLoadFile(url1, queryId, name, picUrl);
                            }catch (Exception e){
                                // Fallback: downloads the original RESOURCE under its own NAME,
                                // reading from whatever object holds at this point. That is the
                                // inner payload if the unwrap above succeeded. A second failure
                                // shows the not-found toast.
                                try {
                                    String resource = object.getJSONObject("resources").getString("RESOURCE");
                                    if(resource.startsWith("/")){
                                        resource = resource.substring(1, resource.length());
                                    }
                                    String name = object.getJSONObject("resources").getString("NAME");
                                    String urlStr = "http://cloud-storage.example/api/downloadbyte?token=" + MyApplication.getUser_2().getCloudAccountToken() + "&path=" + URLEncoder.encode(resource, "utf-8");

                                    downLoadFile(urlStr, queryId, name, picUrl);
                                }catch (Exception e1){
                                    showToast("找不到有效文件");
                                    e1.printStackTrace();
                                }
                            }
                        }
                    } else if (sourcetType.equals("LINK")){ //LINK
                        try {
                            object = object.getJSONObject("object");
                            // Opens the "launch" URL in the web view activity with the item's
                            // title. A missing field closes the dialog and shows an error toast.
                            String linkurl = object.getString("launch");
                            openLink(linkurl, object.getString("title"));

                        }catch (Exception e){
                            DialogUtil.closeProgressDialog();
                            showToast("链接打开失败");
                            e.printStackTrace();
                        }
                    } else if(sourcetType.equals("TEXT")){ // IMAGETEXT
                        try {
                            object = object.getJSONObject("object");
                            // Passes attachPath, title and note to the image-text activity. Any
                            // missing field closes the dialog and shows an error toast.
                            String imageUrl = object.getString("attachPath");
                            String title1 = object.getString("title");
                            String note = object.getString("note");
                            openImageText(title1,note,imageUrl);

                        }catch (Exception e){
                            DialogUtil.closeProgressDialog();
                            showToast("图文打开失败");
                            e.printStackTrace();
                        }
                    }

                } catch (Exception e) {
                    DialogUtil.closeProgressDialog();
                    showToast("找不到有效文件");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                // Any HTTP failure shows the same network-error toast, whatever the code or
                // message.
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
     * Saves into "download_file" under external storage. The detect callbacks choose between
     * creating a new download and restarting a known one. The course row below is written whatever
     * detection reports.
     */
    public void downLoadFile(final String urlStr, final String id, final String name, final String picUrl) {
        final String SDCARD = Environment.getExternalStorageDirectory().getPath() + "/download_file";
        FileDownloader.detect(urlStr, new OnDetectBigUrlFileListener() {
            @Override
            public void onDetectNewDownloadFile(String url, String fileName, String saveDir, long fileSize) {
                // Passes urlStr rather than the callback's url. The item id, course name, userId
                // and picUrl are stored with the download; openResource later looks the record up
                // by that same id.
                FileDownloader.createAndStart(urlStr, SDCARD, name, id, courseVO.getCourse_name(), userId, picUrl);
            }

            @Override
            public void onDetectUrlFileExist(String url) {
                // For a URL already known to the downloader, it restarts that download and tells
                // the user it was added to the cache list.
                FileDownloader.start(url);
                showToast("已添加到缓存列表中");
            }

            @Override
            public void onDetectUrlFileFailed(String url, DetectBigUrlFileFailReason failReason) {

            }
        });
        // 保存课程信息到数据库
        CourseDao courseDao = new CourseDao(getContext());
        // Inserts the course at most once per course id and user, so repeated downloads from one
        // course add no duplicate rows.
        if(courseDao.find(courseVO.getUnique_id(), userId) == null){
            ContentValues values = new ContentValues();
            values.put("uniqueId", courseVO.getUnique_id());
            values.put("courseName", courseVO.getCourse_name());
            values.put("subjectName", courseVO.getSubject_name());
            values.put("subjectId", courseVO.getSubject_id());
            values.put("classId", courseVO.getClassId());
            values.put("teacherName", courseVO.getTeacher_name());
            // The integral value is stored as a Double.
            values.put("integral", Double.valueOf(courseVO.getIntegral()));
            values.put("userId", userId);
            courseDao.save(values);
        }
    }

    private void openVideo(String resource){
        Intent intent = new Intent();
        intent.setClass(getContext(), VideoPlayerActivity.class);
        intent.putExtra("videoURL", resource);
        // The player title is the course name, not the item's title.
        intent.putExtra("title", courseVO.getCourse_name());
        startActivity(intent);
    }

    private void openLink(String path, String title){
        Intent intent = new Intent();
        intent.setClass(getContext(), FileDetailWebViewActivity.class);
        intent.putExtra("url",path);
        intent.putExtra("type","LINK");
        intent.putExtra("title",title);
        startActivity(intent);
    }

    private void openImageText(String title1,String note,String imageUrl){
        Intent intent = new Intent();
        intent.setClass(getContext(), ImageTextActivity.class);
        intent.putExtra("note",note);
        intent.putExtra("title1",title1);
        intent.putExtra("imageUrl",imageUrl);
        startActivity(intent);
    }

    /**
     * Decides between a local copy and a server query. It builds the local path from the same
     * "download_file" directory that downLoadFile uses. A record whose file exists with status 5
     * opens a DOC locally; any other type is re-queried with isOnLine true, so VIDEO streams. In
     * every other case DOC and VIDEO are queried with true and the rest with false. Because
     * isOnLine affects only VIDEO, a DOC without a usable local file always goes through the
     * download path.
     */
    public void openResource(String requestId, String mType){
        DownloadFileInfo downloadFileInfo = FileDownloader.getDownloadFileById(requestId);
        if (downloadFileInfo != null){
            String fileStr = Environment.getExternalStorageDirectory().getAbsolutePath() + "/download_file/" + downloadFileInfo.getFileName();
            File lf = new File(fileStr);
            if(lf.exists()){
                if (downloadFileInfo.getStatus() == 5){
                    if ("DOC".equals(mType)){
                        Intent intent = new Intent();
                        intent.setClass(getContext(), OpenFileActivity.class);
                        // Only the file name is passed, not the full path built above.
                        intent.putExtra("url", downloadFileInfo.getFileName());
                        startActivity(intent);
                        DialogUtil.closeProgressDialog();
                    } else {
                        queryCourseWareContent(requestId, mType, true, "");
                    }
                } else {
                    if ("DOC".equals(mType) || "VIDEO".equals(mType)){
                        queryCourseWareContent(requestId, mType, true, "");
                    } else {
                        queryCourseWareContent(requestId, mType, false, "");

                    }
                }
            } else {
                if ("DOC".equals(mType) || "VIDEO".equals(mType)){
                    queryCourseWareContent(requestId, mType, true, "");
                } else {
                    queryCourseWareContent(requestId, mType, false, "");

                }
            }
        } else {
            if ("DOC".equals(mType) || "VIDEO".equals(mType)){
                queryCourseWareContent(requestId, mType, true, "");
            } else {
                queryCourseWareContent(requestId, mType, false, "");

            }
        }
    }
}

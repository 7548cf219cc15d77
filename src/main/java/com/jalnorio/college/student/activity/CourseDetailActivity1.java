/*
 * Shows the courseware of one course item in five tabs and can jump straight to a given resource.
 * onCreate registers a broadcast receiver and reads the item, resource and course from the
 * launching intent. When online it posts the item request; when offline it rebuilds the lists from
 * the JSON cached under itemId by the last successful request. Both paths sort entries by waretype
 * into per-type lists and hand each list to the fragment created in supplyTabs. A resource id
 * carrying a DOC, VIDEO, TEXT or LINK marker, from the intent or a later broadcast, is opened in
 * its fragment and its tab is selected.
 */
package com.jalnorio.college.student.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;

import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.JsonHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.jalnorio.college.student.MyApplication;
import com.jalnorio.college.student.R;
import com.jalnorio.college.student.bean.CourseDetailContent;
import com.jalnorio.college.student.bean.MyCourseVO;
import com.jalnorio.college.student.fragment.DocumentFragment;
import com.jalnorio.college.student.fragment.DownloadDataFragment;
import com.jalnorio.college.student.fragment.ImageTextFragment;
import com.jalnorio.college.student.fragment.LinkFragment;
import com.jalnorio.college.student.fragment.VideoFragment;
import com.jalnorio.college.student.http.Api;
import com.jalnorio.college.student.sp.CookiesSP;
import com.jalnorio.college.student.utils.ACache;
import com.jalnorio.college.student.utils.DialogUtil;
import com.jalnorio.college.student.utils.HttpAgent;
import com.jalnorio.college.student.view.indicator.IndicatorFragmentActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseDetailActivity1 extends IndicatorFragmentActivity {

    /**
     * itemId is both a form field of the courseware request and the key under which its result is
     * cached and later read back offline.
     */
    private String itemId,title,currentItem;
    /**
     * Optional id from the intent with a type marker inside, such as DOC or VIDEO; after a
     * successful load the marker is removed and the rest is opened in the matching fragment.
     */
    private String resourceId;
    private String userId;
    /**
     * Each per-type list is created only when the first entry of its type arrives, so a type with
     * no entries stays null, and null is what its fragment's initData receives. The lists are
     * never cleared, so every parse appends to them.
     */
    private List<CourseDetailContent> videoList, documentList, linkList;
    private List<CourseDetailContent> image_textList,download_fileList;
    /**
     * Course read from the MyCourseVO intent extra; its unique id is sent as courseId and it is
     * passed to the video fragment.
     */
    private MyCourseVO courseVO;
    /**
     * Broadcasts with this action reach the receiver registered in onCreate; the resource to open
     * travels in the resourceId extra, not in the action.
     */
    public  static final String ACTION = "screen.resource.detail.receiver.action";
    /**
     * Kept so onDestroy can unregister the same instance that was registered.
     */
    public BroadcastReceiver receiver;
    /**
     * Fragment references filled by supplyTabs; the receiver, both load paths and onFinish call
     * into them.
     */
    private VideoFragment videoFragment;
    private DocumentFragment documentFragment;
    private ImageTextFragment imageTextFragment;
    private LinkFragment linkFragment;
    private DownloadDataFragment downloadDataFragment;

    /**
     * Exposes the course passed in the launching intent; it is null when that extra was absent.
     */
    public MyCourseVO getCourseVo(){
        return courseVO;
    }

    /**
     * 注册打开资源的广播监听
     */
    @SuppressWarnings("all")
    private void registerScreenListener(){

        // Markers are tested in a fixed order (DOC, VIDEO, TEXT, LINK), and only the first one
        // found is acted on. For example, the extra VIDEO42 becomes 42, is opened by the video
        // fragment and selects tab 0. replace removes every occurrence of the marker. A null
        // extra, or one with none of the markers, is ignored, and no branch selects the download
        // tab.
        BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getStringExtra("resourceId");
                if(action != null){
                    if(action.contains("DOC")){
                        String actions = action.replace("DOC", "");
                        documentFragment.openResource(actions,"DOC");
                        mIndicator.setCurrentTab(1);

                    } else if(action.contains("VIDEO")){
                        String actions = action.replace("VIDEO","");
                        videoFragment.openResource(actions,"VIDEO");
                        mIndicator.setCurrentTab(0);

                    } else if(action.contains("TEXT")){
                        String actions = action.replace("TEXT","");
                        imageTextFragment.openResource(actions,"TEXT");
                        mIndicator.setCurrentTab(2);

                    } else if(action.contains("LINK")){
                        String actions = action.replace("LINK","");
                        linkFragment.openResource(actions,"LINK");
                        mIndicator.setCurrentTab(3);
                    }
                }
            }
        };
        receiver = mBatInfoReceiver;
        // Filtered on ACTION only and registered before the data load, so broadcasts are handled
        // from onCreate until onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION);
        registerReceiver(mBatInfoReceiver, filter);
    }

    /**
     * Tabs are added in the order whose indices the setCurrentTab calls rely on: 0 video, 1
     * document, 2 image-text, 3 link, 4 download files. One fragment of each class is created here
     * and kept in the fields that the load paths and the receiver feed.
     */
    @Override
    protected int supplyTabs(List<TabInfo> tabs) {
        tabs.add(new TabInfo(0, "视频", VideoFragment.class));
        tabs.add(new TabInfo(1, "文档", DocumentFragment.class));
        tabs.add(new TabInfo(2,"图文",ImageTextFragment.class));
         tabs.add(new TabInfo(3,"链接",LinkFragment.class));
        tabs.add(new TabInfo(4,"下载资料",DownloadDataFragment.class));
        videoFragment = (VideoFragment) tabs.get(0).createFragment();
        documentFragment = (DocumentFragment)tabs.get(1).createFragment();
        imageTextFragment = (ImageTextFragment)tabs.get(2).createFragment();
        linkFragment = (LinkFragment)tabs.get(3).createFragment();
        downloadDataFragment = (DownloadDataFragment)tabs.get(4).createFragment();
        setTitle("课程详情");
        return 0;
    }

    @Override
    protected void onMyPageSelected(int position) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered before the extras are read; the branch below decides whether
        // the lists come from the server or from the cache.
        registerScreenListener();
        Intent intent = getIntent();
        itemId = intent.getStringExtra("itemId");  //获取条目标识
        currentItem = intent.getStringExtra("currentItem");
        title  = intent.getStringExtra("title");
        resourceId = intent.getStringExtra("resourceId");  //获取资源Id
        courseVO = (MyCourseVO)getIntent().getSerializableExtra("MyCourseVO");
        setOnClickListener(R.id.back_iv);
        userId = MyApplication.getUser_2().getUniqueId();
        if (isNetworkConnected()) {
            requestActivityList();
        } else {
            // Offline path: the array stored by requestActivityList under this itemId is read
            // back. When nothing was cached, every list stays null and the fragments receive null.
            JSONArray jsonArray = ACache.get(this).getAsJSONArray(itemId);
            if(jsonArray!=null){
                for (int i=0; i<jsonArray.length(); i++) {
                    try {
                        JSONObject object = jsonArray.getJSONObject(i);
                        // Only these exact waretype strings, spelled as written here, are
                        // accepted; an entry of any other type is skipped, and an entry without
                        // waretype throws and is caught below.
                        String waretype = object.getString("waretype");
                        if(waretype.equals("video")){
                            CourseDetailContent vo = HttpAgent.getGson().fromJson(object.toString(),CourseDetailContent.class);
                            if(null == videoList) {
                                videoList = new ArrayList<>();
                            }
                            videoList.add(vo);
                        }else if(waretype.equals("documnet")){
                            CourseDetailContent vo = HttpAgent.getGson().fromJson(object.toString(),CourseDetailContent.class);
                            if(null == documentList){
                                documentList = new ArrayList<>();
                            }
                            // Only documents whose title ends in ppt, pptx, doc, docx or pdf are
                            // kept: week1.pptx is added and notes.txt is dropped. The check is
                            // case-sensitive, so REPORT.PDF is dropped too.
                            if(vo.getTitle().endsWith("ppt")||vo.getTitle().endsWith("pptx")||vo.getTitle().endsWith("doc")||vo.getTitle().endsWith("docx")
                                    || vo.getTitle().endsWith("pdf")) {
                                documentList.add(vo);
                            }
                        }else if(waretype.equals("link")){
                            CourseDetailContent vo = HttpAgent.getGson().fromJson(object.toString(),CourseDetailContent.class);
                            if(null==linkList){
                                linkList = new ArrayList<>();
                            }
                            linkList.add(vo);
                        }else if(waretype.equals("image_text")){
                            CourseDetailContent vo = HttpAgent.getGson().fromJson(object.toString(),CourseDetailContent.class);
                            if(null==image_textList){
                                image_textList = new ArrayList<>();
                            }
                            image_textList.add(vo);
                        }else if(waretype.equals("dowload_resource")){
                            CourseDetailContent vo = HttpAgent.getGson().fromJson(object.toString(),CourseDetailContent.class);
                            if(null==download_fileList){
                                download_fileList = new ArrayList<>();
                            }
                            download_fileList.add(vo);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The fragments are filled 500 ms later through a Handler on the current thread's
            // looper, after onCreate has returned; on this path resourceId is not opened.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    videoFragment.initData(videoList, courseVO);
                    documentFragment.initData(documentList);
                    imageTextFragment.initData(image_textList);
                    linkFragment.initData(linkList);
                    downloadDataFragment.initData(download_fileList);
                }
            }, 500);
        }
    }

    /**
     * 课件列表
     */
    public void requestActivityList() {

        RequestParams paraMap = new RequestParams(this);
        // The login token is sent both as a header and as a form field, together with the course's
        // unique id and itemId, so courseVO must be non-null here.
        paraMap.addHeader("loginToken", CookiesSP.getCookies().getLoginToken());
        paraMap.addFormDataPart("loginToken", CookiesSP.getCookies().getLoginToken());
        paraMap.addFormDataPart("courseId",courseVO.getUnique_id());
        paraMap.addFormDataPart("itemId",itemId);
        String requestUrl = HttpAgent.getUrl(Api.QUERY_COURSEWARE_RES);
        // onStart shows the progress dialog, onSuccess fills the lists and opens any requested
        // resource, and onFinish hands the lists to the fragments and closes the dialog.
        HttpRequest.post(requestUrl,paraMap ,new JsonHttpRequestCallback(){
            @Override
            protected void onSuccess(com.alibaba.fastjson.JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                try {
                    // The courseware sits at object.object in the response; a missing level
                    // throws, is caught below, and leaves the lists as they were.
                    com.alibaba.fastjson.JSONArray jsonArray = jsonObject.getJSONObject("object").getJSONArray("object");
                    // The raw array is cached under itemId before parsing, converted from fastjson
                    // to org.json through its string form because the offline path reads it back
                    // with org.json.
                    ACache.get(CourseDetailActivity1.this.getContext()).put(itemId,new JSONArray(jsonArray.toString()));
                    for (int i=0; i<jsonArray.size(); i++) {
                        com.alibaba.fastjson.JSONObject object = jsonArray.getJSONObject(i);
                        String waretype = object.getString("waretype");
                        // Same waretype sorting as the offline path, so both paths build identical
                        // lists from the same array.
                        if(waretype.equals("video")){
                            System.out.println(object);
                            CourseDetailContent vo = HttpAgent.getGson().fromJson(object.toString(),CourseDetailContent.class);
                            if(null == videoList) {
                                videoList = new ArrayList<>();
                            }
                            videoList.add(vo);
                        }else if(waretype.equals("documnet")){
                            CourseDetailContent vo = HttpAgent.getGson().fromJson(object.toString(),CourseDetailContent.class);
                            if(null == documentList){
                                documentList = new ArrayList<>();
                            }
                            // Same case-sensitive title filter as the offline path.
                            if(vo.getTitle().endsWith("ppt")||vo.getTitle().endsWith("pptx")||vo.getTitle().endsWith("doc")||vo.getTitle().endsWith("docx")
                                    || vo.getTitle().endsWith("pdf")) {
                                documentList.add(vo);
                            }
                        }else if(waretype.equals("link")){
                            CourseDetailContent vo = HttpAgent.getGson().fromJson(object.toString(),CourseDetailContent.class);
                            if(null==linkList){
                                linkList = new ArrayList<>();
                            }
                            linkList.add(vo);
                        }else if(waretype.equals("image_text")){
                            CourseDetailContent vo = HttpAgent.getGson().fromJson(object.toString(),CourseDetailContent.class);
                            if(null==image_textList){
                                image_textList = new ArrayList<>();
                            }
                            image_textList.add(vo);
                        }else if(waretype.equals("dowload_resource")){
                            CourseDetailContent vo = HttpAgent.getGson().fromJson(object.toString(),CourseDetailContent.class);
                            if(null==download_fileList){
                                download_fileList = new ArrayList<>();
                            }
                            download_fileList.add(vo);
                        }
                    }
                    // After the lists are built, an intent resourceId carrying a marker is handled
                    // like a broadcast: DOC12 becomes 12, is opened in the document fragment and
                    // selects tab 1. The field is overwritten with the stripped id, and this runs
                    // before onFinish passes the lists to the fragments.
                    if(resourceId != null){
                        if(resourceId.contains("DOC")){
                            resourceId = resourceId.replace("DOC", "");
                            documentFragment.openResource(resourceId,"DOC");
                            mIndicator.setCurrentTab(1);

                        } else if(resourceId.contains("VIDEO")){
                            resourceId = resourceId.replace("VIDEO","");
                            videoFragment.openResource(resourceId,"VIDEO");
                            mIndicator.setCurrentTab(0);

                        } else if(resourceId.contains("TEXT")){
                            resourceId = resourceId.replace("TEXT","");
                            imageTextFragment.openResource(resourceId,"TEXT");
                            mIndicator.setCurrentTab(2);

                        } else if(resourceId.contains("LINK")){
                            resourceId = resourceId.replace("LINK","");
                            linkFragment.openResource(resourceId,"LINK");
                            mIndicator.setCurrentTab(3);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                showToast("网络异常,请检查网络");
                DialogUtil.closeProgressDialog();
            }

            @Override
            public void onStart() {
                super.onStart();
                DialogUtil.showProgressDialog(getContext(),"数据加载中...");
            }

            // Hands every list to its fragment, null where no entry of that type arrived, and
            // closes the dialog opened in onStart.
            @Override
            public void onFinish() {
                super.onFinish();
                videoFragment.initData(videoList,courseVO);
                documentFragment.initData(documentList);
                imageTextFragment.initData(image_textList);
                linkFragment.initData(linkList);
                downloadDataFragment.initData(download_fileList);
                DialogUtil.closeProgressDialog();
            }
        });
    }

    /**
     * Unregisters the receiver registered in onCreate, before the superclass teardown, so no
     * broadcast reaches the fragments afterwards.
     */
    @Override
    public void onDestroy(){
        if(receiver != null){
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }
}

/*
 * Shows a course's materials in three tabs (课前, 课中, 课后), each backed by the itemId at index 0, 1
 * or 2 of coursState. Online, requestData fetches those itemIds and stores them in ItemIdDao under
 * the course id. Its onFinish then picks a tab from the arguments' currentItem, or the first tab
 * by default. selectItem or a tab click calls requestDataById, which refills courseList, caches it
 * in ACache under the itemId and may broadcast the entry to open. Offline, initView and the tab
 * clicks rebuild the same state from those two stores instead. initView must run before resetView,
 * because it creates the lists that resetView clears.
 */
package com.jalnorio.college.student.fragment;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.finalteam.loadingviewfinal.RecyclerViewFinal;
import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.JsonHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalnorio.college.student.R;
import com.jalnorio.college.student.activity.CourseActivity;
import com.jalnorio.college.student.adapter.CourseDetailAdapter;
import com.jalnorio.college.student.base.BaseFragment;
import com.jalnorio.college.student.bean.CourseDetailContent;
import com.jalnorio.college.student.bean.ItemId;
import com.jalnorio.college.student.bean.MyCourseVO;
import com.jalnorio.college.student.dao.ItemIdDao;
import com.jalnorio.college.student.http.Api;
import com.jalnorio.college.student.sp.CookiesSP;
import com.jalnorio.college.student.utils.ACache;
import com.jalnorio.college.student.utils.DialogUtil;
import com.jalnorio.college.student.utils.HttpAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * @Dec 课程详情
 */
public class CourseFragment extends BaseFragment {

    /**
     * Each tab is a title plus an underline; the selected tab has a green title and a visible
     * line, the others are light gray with an invisible line.
     */
    @Bind(R.id.left_title)
    TextView leftTitle;
    @Bind(R.id.left_line)
    View leftLine;
    @Bind(R.id.mid_title)
    TextView midTitle;
    @Bind(R.id.mid_line)
    View midLine;
    @Bind(R.id.right_title)
    TextView rightTitle;
    @Bind(R.id.right_line)
    View rightLine;
    @Bind(R.id.rv_main)
    RecyclerViewFinal rvMain;
    /**
     * Its unique id is sent with every request and keys the ItemIdDao row; resetView can replace
     * it.
     */
    private MyCourseVO courseVO;
    /**
     * Tab label handed to the adapter; it is set before a load starts so the rows are built with
     * the label of the tab being shown.
     */
    private String title;
    /**
     * Created on the first data that arrives and reset to null in onDestroyView, so a recreated
     * view builds a fresh one.
     */
    public CourseDetailAdapter adapter;
    /**
     * The same instance is given to the adapter, so it is cleared and refilled in place and never
     * replaced; notifyDataSetChanged then redraws it.
     */
    private ArrayList<CourseDetailContent> courseList;
    /**
     * Null until initView; may hold fewer than three entries, so every read is guarded by a size
     * check.
     */
    private List<String> coursState;
    private CourseActivity activity;
    /**
     * Index of the highlighted tab; onClick ignores a click on the tab already at this index.
     */
    public int position = 0;
    /**
     * itemId of the shown tab; in requestData's onFinish it briefly holds the bundle's currentItem
     * string instead.
     */
    private String currentItem;
    /**
     * Arguments or the bundle given to resetView; its currentItem key chooses the tab, and its
     * contentId, resourceId and currentItem keys feed the broadcast in requestDataById.
     */
    private Bundle mBundle;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public int getContentViewLayout() {
        return R.layout.fragment_course_detail;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast throws ClassCastException unless the host is a CourseActivity; initView runs
        // only after this, because it needs both activity and the bound rvMain.
        activity = (CourseActivity) getActivity();
        setOnClickListener(R.id.class_before, R.id.classing, R.id.class_after);
        initView();
    }

    /**
     * Reloads for another course; coursState is cleared here, so initView must already have run,
     * and position, title and the tab styling are left as they were.
     */
    public void resetView(Bundle bundle, MyCourseVO mCourseVO) {
        mBundle = bundle;
        courseVO = mCourseVO;
        // requestData appends to coursState, so without this the new course's ids would follow the
        // old ones and the index-to-tab mapping would shift.
        coursState.clear();
        requestData();
    }

    private void initView() {
        title = "课前";
        courseList = new ArrayList<CourseDetailContent>();
        coursState = new ArrayList<String>();
        /**
         *  coursState 中依次保存课前，课中，课后的 itemId
         */
        courseVO = activity.getCourseVo();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvMain.setLayoutManager(linearLayoutManager);
        // When these arguments are non-null, requestData's onFinish opens the tab they name
        // instead of the first.
        mBundle = getArguments();

        // The online branch leaves the progress dialog open for the request callbacks to close.
        if (isNetworkConnected()) {
            DialogUtil.showProgressDialog(activity, "数据加载中...");
            requestData();
        } else {
            ItemIdDao numberDao = new ItemIdDao(activity);
            // Null when this course never completed a load online, in which case coursState stays
            // empty and nothing is shown.
            ItemId itemId = numberDao.find(courseVO.getUnique_id());
            /**
             * 数据库中保存的是列表的 toString() 形式，解析回 itemId 列表
             */
            if (itemId != null) {
                // classId holds List.toString(), so "[a, b, c]" becomes "a,b,c" and splits into a,
                // b, c; an empty list "[]" becomes "" and yields one empty entry, and spaces
                // inside ids are removed too.
                String idArr[] = itemId.getClassId().replace(" ", "").replace("[", "").replace("]", "").split(",");
                for (int i = 0; i < idArr.length; i++) {
                    coursState.add(idArr[i]);
                }
            }
            /**
             *  默认显示第一页
             *
             */
            if (coursState != null && coursState.size() > 0) {

                // title is already "课前" and position 0 here, matching this first entry.
                currentItem = coursState.get(0);
                updateCourseItem(currentItem);
            }
            DialogUtil.closeProgressDialog();
        }
    }

    /***
     * 更新课程条目，从本地缓存中读取章节数据
     *
     * @param item name
     */
    private void updateCourseItem(String item) {

        /**
         * 获取本地缓存
         *
         */
        ArrayList<CourseDetailContent> list = (ArrayList<CourseDetailContent>) ACache.get(activity).getAsObject(item);
        // The list requestDataById cached under this itemId; null when that tab was never loaded
        // online.
        if (list != null) {
            courseList.clear();
            courseList.addAll(list);
            // Offline, the adapter is first created here, sharing courseList.
            if (adapter == null) {
                adapter = new CourseDetailAdapter(activity, courseList, courseVO, title);
                rvMain.setAdapter(adapter);
            } else {
                // The title is updated before the redraw so the rows show the label of the new
                // tab.
                adapter.setTitle(title);
                adapter.notifyDataSetChanged();
            }
        } else {
            // No cached data: the list is emptied so the previous tab's rows do not stay on screen
            // under the new tab.
            courseList.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // All three cases highlight their tab, set title, take the itemId at their index and then
        // fetch it online or read the cache offline. When coursState has no entry for that index,
        // only the styling, title and position change, and the list keeps its rows.
        switch (v.getId()) {
            case R.id.class_before:
                if (position != 0) {
                    leftTitle.setTextColor(getResources().getColor(R.color.color_green));
                    leftLine.setVisibility(View.VISIBLE);

                    midTitle.setTextColor(getResources().getColor(R.color.light_gray));
                    midLine.setVisibility(View.INVISIBLE);

                    rightTitle.setTextColor(getResources().getColor(R.color.light_gray));
                    rightLine.setVisibility(View.INVISIBLE);

                    title = "课前";
                    if (coursState != null && coursState.size() > 0) {
                        currentItem = coursState.get(0);
                        // 从备课程对象中找到itemId  并去存储章节信息的缓存中找章节信息
                        //如果网络链接通畅
                        if (isNetworkConnected()) {
                            // requestDataById's onFailure and onFinish close this dialog.
                            DialogUtil.showProgressDialog(activity, "数据加载中...");
                            requestDataById(currentItem);
                        } else { //如果没有通网络
                            updateCourseItem(currentItem);
                        }
                    }
                    position = 0;
                }
                break;
            case R.id.classing:
                if (position != 1) {
                    leftTitle.setTextColor(getResources().getColor(R.color.light_gray));
                    leftLine.setVisibility(View.INVISIBLE);

                    midTitle.setTextColor(getResources().getColor(R.color.color_green));
                    midLine.setVisibility(View.VISIBLE);

                    rightTitle.setTextColor(getResources().getColor(R.color.light_gray));
                    rightLine.setVisibility(View.INVISIBLE);

                    title = "课中";
                    // Index 1 exists only when coursState holds at least two ids.
                    if (coursState != null && coursState.size() > 1) {
                        currentItem = coursState.get(1);

                        if (isNetworkConnected()) {
                            DialogUtil.showProgressDialog(activity, "数据加载中...");
                            requestDataById(currentItem);
                        } else {
                            updateCourseItem(currentItem);
                        }
                    }
                    position = 1;
                }
                break;
            case R.id.class_after:
                if (position != 2) {
                    leftTitle.setTextColor(getResources().getColor(R.color.light_gray));
                    leftLine.setVisibility(View.INVISIBLE);

                    midTitle.setTextColor(getResources().getColor(R.color.light_gray));
                    midLine.setVisibility(View.INVISIBLE);

                    rightTitle.setTextColor(getResources().getColor(R.color.color_green));
                    rightLine.setVisibility(View.VISIBLE);

                    title = "课后";
                    // Index 2 exists only when coursState holds three or more ids.
                    if (coursState != null && coursState.size() > 2) {
                        currentItem = coursState.get(2);
                        if (isNetworkConnected()) {
                            DialogUtil.showProgressDialog(activity, "数据加载中...");
                            requestDataById(currentItem);
                        } else {
                            updateCourseItem(currentItem);
                        }
                    }
                    position = 2;
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // The fields are bound here, before onActivityCreated calls initView, which uses rvMain.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    /**
     * 获取课程的章节信息  课前课中课后的 itemId
     */
    private void requestData() {
        RequestParams paraMap = new RequestParams(this);
        // The login token is sent both as a header and as a form field.
        paraMap.addHeader("loginToken", CookiesSP.getCookies().getLoginToken());

        paraMap.addFormDataPart("loginToken", CookiesSP.getCookies().getLoginToken());
        paraMap.addFormDataPart("courseId", courseVO.getUnique_id());
        String requestUrl = HttpAgent.getUrl(Api.QUERY_COURSE_DETAIL);
        HttpRequest.post(requestUrl, paraMap, new JsonHttpRequestCallback() {
            @Override
            protected void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                try {
                    // Expected shape: object.object is an array whose elements carry the itemId
                    // under "ID"; their order sets which tab each id belongs to.
                    JSONArray array = jsonObject.getJSONObject("object").getJSONArray("object");
                    if (array.size() > 0) {
                        for (int i = 0; i < array.size(); i++) {
                            coursState.add(array.getJSONObject(i).getString("ID"));
                        }
                    }
                    /**
                     *  以课程ID 为标志保存 itemId 列表，供离线时使用
                     *  删除冲突数据 ，避免重复插入
                     */
                    ItemIdDao itemIdDao = new ItemIdDao(activity);
                    // Deleting first keeps a single row per course id, whatever was saved before.
                    itemIdDao.delete(courseVO.getUnique_id());
                    ContentValues values = new ContentValues();
                    values.put("uniqueId", courseVO.getUnique_id());
                    // Stored as toString(), e.g. "[a, b, c]", which initView parses back when
                    // offline.
                    values.put("classId", coursState.toString());
                    itemIdDao.save(values);

                } catch (Exception e) {
                    // Errors are only printed, so coursState may hold some, all or none of the
                    // ids.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFinish() {
                super.onFinish();

                // With no ids nothing can be loaded, so only the dialog is closed.
                if (coursState.size() > 0) {

                    if (mBundle != null) {
                        currentItem = mBundle.getString("currentItem");
                        // Index 0 is tested first, so a value matching several rules opens the
                        // earliest tab; e.g. "2-2-1-3" does not equal ids[0], is not "2-1" and
                        // lacks "2-1-1", but contains "2-2-1", so tab 1 opens when two ids exist.
                        if (currentItem.equals(coursState.get(0)) || "2-1".equals(currentItem) || currentItem.contains("2-1-1")) {
                            selectItem(0);
                        } else if (coursState.size() > 1 && (currentItem.equals(coursState.get(1)) || "2-2".equals(currentItem) || currentItem.contains("2-2-1"))) {
                            selectItem(1);
                        } else if (coursState.size() > 2 && (currentItem.equals(coursState.get(2)) || "2-3".equals(currentItem) || currentItem.contains("2-3-1"))) {
                            selectItem(2);
                        } else {
                            // No tab matched: the dialog closes and the list stays as it was.
                            DialogUtil.closeProgressDialog();
                        }
                    } else {
                        // No bundle: the first tab's content is loaded, matching position 0 from
                        // initView.
                        currentItem = coursState.get(0);

                        requestDataById(currentItem);
                    }
                } else {
                    DialogUtil.closeProgressDialog();
                }
            }
        });
    }


    /**
     * 根据 itemId 获取课件列表
     *
     * @param itemId 课前、课中或课后的 itemId
     */
    private void requestDataById(final String itemId) {
        RequestParams paraMap = new RequestParams(this);
        paraMap.addHeader("loginToken", CookiesSP.getCookies().getLoginToken());

        paraMap.addFormDataPart("loginToken", CookiesSP.getCookies().getLoginToken());
        paraMap.addFormDataPart("courseId", courseVO.getUnique_id());
        // Same auth and course id as requestData, plus the itemId of the tab to load.
        paraMap.addFormDataPart("itemId", itemId);
        String requestUrl = HttpAgent.getUrl(Api.QUERY_COURSEWARE);
        HttpRequest.post(requestUrl, paraMap, new JsonHttpRequestCallback() {

            @Override
            protected void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                try {
                    // Expected shape: object.object.scormItemList; each element is turned back
                    // into a JSON string and parsed with Gson into a CourseDetailContent.
                    JSONArray array = jsonObject.getJSONObject("object").getJSONObject("object").getJSONArray("scormItemList");
                    // 删除上一次的数据
                    courseList.clear();
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        CourseDetailContent info = HttpAgent.getGson().fromJson(obj.toString(), CourseDetailContent.class);
                        courseList.add(info);
                    }

                    /**
                     *  根据 itemId 缓存章节数据
                     */
                    ACache.get(activity).put(itemId, courseList);
                    if (adapter == null) {
                        adapter = new CourseDetailAdapter(activity, courseList, courseVO, title);
                        rvMain.setAdapter(adapter);
                    } else {
                        adapter.setTitle(title);
                        adapter.notifyDataSetChanged();
                    }


                    /*
                     * 广播通知要打开的条目
                     */
                    if (mBundle != null) {

                        String contentId = mBundle.getString("contentId");
                        String resourceId = mBundle.getString("resourceId");
                        String pageId = mBundle.getString("currentItem");
                        if (contentId != null) {
                            Intent it = new Intent();
                            it.putExtra("contentId", contentId);
                            if (resourceId != null) {
                                it.putExtra("resourceId", resourceId);
                            }
                            it.putExtra("pageId", pageId);
                            it.setAction("screen.item.detail.receiver.action");
                            activity.sendBroadcast(it);

                        }

                    }
                } catch (Exception e) {
                    // A parse error is only printed; courseList may then be empty or partly filled
                    // without the adapter being notified.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                DialogUtil.closeProgressDialog();
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // The progress dialog shown before requestData or a tab switch is closed here or
                // in onFailure; the callbacks in requestData close it only when no tab is loaded.
                DialogUtil.closeProgressDialog();
            }
        });
    }

    /**
     * flag is the coursState index (0, 1 or 2). This updates tab styling, title and position, and
     * loads data.
     */
    private void selectItem(int flag) {
        // The callers in requestData's onFinish have already checked that index flag exists in
        // coursState. Unlike onClick, this always fetches over the network and shows no dialog of
        // its own; it relies on the one opened before requestData, which requestDataById's
        // callbacks close.
        if (flag == 0) {
            if (coursState != null && coursState.size() > 0) {
                leftTitle.setTextColor(getResources().getColor(R.color.color_green));
                leftLine.setVisibility(View.VISIBLE);

                midTitle.setTextColor(getResources().getColor(R.color.light_gray));
                midLine.setVisibility(View.INVISIBLE);

                rightTitle.setTextColor(getResources().getColor(R.color.light_gray));
                rightLine.setVisibility(View.INVISIBLE);

                title = "课前";
                position = 0;
                currentItem = coursState.get(0);
                requestDataById(currentItem);
            }
        } else if (flag == 1) {
            if (coursState != null && coursState.size() > 0) {
                leftTitle.setTextColor(getResources().getColor(R.color.light_gray));
                leftLine.setVisibility(View.INVISIBLE);

                midTitle.setTextColor(getResources().getColor(R.color.color_green));
                midLine.setVisibility(View.VISIBLE);

                rightTitle.setTextColor(getResources().getColor(R.color.light_gray));
                rightLine.setVisibility(View.INVISIBLE);

                title = "课中";
                position = 1;
                currentItem = coursState.get(1);
                requestDataById(currentItem);
            }
        } else if (flag == 2) {
            if (coursState.size() > 2) {
                leftTitle.setTextColor(getResources().getColor(R.color.light_gray));
                leftLine.setVisibility(View.INVISIBLE);

                midTitle.setTextColor(getResources().getColor(R.color.light_gray));
                midLine.setVisibility(View.INVISIBLE);

                rightTitle.setTextColor(getResources().getColor(R.color.color_green));
                rightLine.setVisibility(View.VISIBLE);

                title = "课后";
                position = 2;
                currentItem = coursState.get(2);
                requestDataById(currentItem);
            }
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the view fields are null, so nothing below touches them.
        ButterKnife.unbind(this);
        // The adapter's receiver is unregistered only while its isReceiver flag is set; nulling
        // adapter makes the next initView cycle create a new one for the new view.
        if (adapter != null && adapter.receiver != null && adapter.isReceiver) {
            activity.unregisterReceiver(adapter.receiver);
        }
        adapter = null;

    }

}

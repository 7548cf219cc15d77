/*
 * Shows the error questions for one course as swipeable pages, one ErrorQuestionItem fragment per
 * entry in list, and lets the user collect, uncollect or delete the question on screen. initView
 * reads the Homework extra and mType, then requestData fetches a page of up to 100 rows. Its
 * onFinish builds or rebuilds the pager and reinstalls the page listener, which tracks currentItem
 * and requests the next page when the user pulls past the last one. changeState and delete post to
 * the server and, on success, edit list and postionMap and rebuild the pages through
 * FragmentAdapter. STTX.6 and STTX.7 questions hold child items in sjflptc, and actions on them
 * use the child index that postionMap stores for the page.
 */
package com.jalnorio.college.student.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.JsonHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalnorio.college.student.R;
import com.jalnorio.college.student.base.SwipeBackActivity;
import com.jalnorio.college.student.bean.ErrorQuestions;
import com.jalnorio.college.student.bean.Homework;
import com.jalnorio.college.student.bean.TopicVO;
import com.jalnorio.college.student.fragment.ErrorQuestionItem;
import com.jalnorio.college.student.http.Api;
import com.jalnorio.college.student.sp.CookiesSP;
import com.jalnorio.college.student.utils.DialogUtil;
import com.jalnorio.college.student.utils.HttpAgent;
import com.jalnorio.college.student.view.CustomDialog;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

public class ErrorQuestionsActivity extends SwipeBackActivity {
    /**
     * These six fields are filled by the generated binder in onCreate and set to null again by
     * ButterKnife.unbind in clearWebView.
     */
    @Bind(R.id.error_questions_pager)
    ViewPager pager;
    @Bind(R.id.error_quetions_num)
    TextView errorQuetionsNum;
    @Bind(R.id.colect_iv)
    public ImageView colectIv;
    @Bind(R.id.delete_iv)
    ImageView deleteIv;

    @Bind(R.id.current_num)
    TextView currentNum;
    @Bind(R.id.lable_tv)
    TextView lableTv;

    /**
     * Questions shown as pages: entry i is page i of the pager, and FragmentAdapter.getCount
     * returns this size. A first load replaces the contents and a load-more appends to them.
     */
    ArrayList<ErrorQuestions> list = new ArrayList<ErrorQuestions>();
    private String examinationArrangementId;

    /**
     * Holds the course id from the Homework extra. requestData receives it for the first load and
     * for every later page.
     */
    private String questionId;
    private FragmentAdapter fragmentAdapter;
    /**
     * 1-based page index sent as currentPage. It is incremented before a load-more request and
     * decremented again when the server returns no rows, the reply can't be read, or totalPage is
     * exceeded.
     */
    private int currentPage = 1;

    /**
     * Page count reported by the last successful response. Load-more stops once currentPage would
     * go past it.
     */
    private int totalPage;

    /**
     * Index of the page on screen. onPageSelected sets it, and changeState, delete and onFinish
     * shift it when pages are removed or appended. onClick and the dialog read it to pick the
     * question.
     */
    public int currentItem = 0;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error_questions_detail);
        // Binding has to come before initView, which writes to errorQuetionsNum and deleteIv.
        ButterKnife.bind(this);
        this.setFinishOnTouchOutside(false);
        initView();
    }

    /**
     * Guards load-more. It is cleared when a next-page request starts or is refused, and set again
     * in requestData's onFinish or one second after a refusal.
     */
    private boolean tag = true;
    /**
     * Counts onPageScrolled callbacks while the last page is shown. It is reset on each page
     * selection, and load-more needs more than one.
     */
    private int scrollNum = 0;
    /**
     * Becomes true on the first scroll state change and is never reset, so load-more can't fire
     * before the user has dragged the pager.
     */
    private boolean scroll = false;
    /**
     * Maps a page index to the index of the child item shown on that page, for STTX.6 and STTX.7
     * questions only. Reads unbox the value, so an entry for the page must exist before any
     * selection, collect or delete on such a question.
     */
    public Map<Integer, Integer> postionMap = new TreeMap<Integer, Integer>();

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.training_layout:
                // Opens TrainingActivity for the current page's question, passing its arrangement,
                // assessment, topic and unique ids.
                Intent intent = new Intent(ErrorQuestionsActivity.this, TrainingActivity.class);
                intent.putExtra("examinationArrangementId", list.get(currentItem).getHomework().getExaminationArrangementId());
                intent.putExtra("assessmentId", list.get(currentItem).getTopic().getAssessmentId());
                intent.putExtra("topicId", list.get(currentItem).getTopic().getTopicId());
                intent.putExtra("uniqueId", list.get(currentItem).getUniqueId());
                startActivity(intent);
                break;
            case R.id.colect_iv:

                String itemType = list.get(currentItem).getTopic().getType();
                String unique_id;
                Long type;
                // Regular questions carry their own collect flag, while STTX.6 and STTX.7 keep one
                // flag per child item in sjflptc.
                if (!"STTX.6".equals(itemType) && !"STTX.7".equals(itemType)) {

                    type = list.get(currentItem).getType();

                    unique_id = list.get(currentItem).getUniqueId();
                    // The icon changes at once, before the server replies. A type of 0 means not
                    // yet collected, so the click collects it. If the request fails, changeState's
                    // onFailure puts the old icon back.
                    changeState(unique_id, type, 0);
                    if (type == 0) {
                        colectIv.setImageResource(R.drawable.colected);
                    } else {
                        colectIv.setImageResource(R.drawable.colect);
                    }
                } else {
                    // Picks the child item currently shown on this page.
                    int childItem = postionMap.get(currentItem);

                    type = list.get(currentItem).getTopic().sjflptc.get(childItem).type;
                    unique_id = list.get(currentItem).getTopic().sjflptc.get(childItem).uniqueId;
                    changeState(unique_id, type, childItem);
                    if (type == 0) {
                        colectIv.setImageResource(R.drawable.colected);
                    } else {
                        colectIv.setImageResource(R.drawable.colect);
                    }


                }
                break;
            case R.id.delete_iv:

                // Deletion happens only after the user confirms in the dialog.
                showAlertDialog();

                break;
            default:
                break;
        }

    }

    private void initView() {
        // Precondition: the starting intent carries a Homework under "homework". Its ext2 becomes
        // the title and its ext5 fills the total after the slash.
        Homework mData = (Homework) getIntent().getSerializableExtra("homework");
        examinationArrangementId = mData.getHomework().getExaminationArrangementId();
        this.setTitle(mData.getExt2());
        errorQuetionsNum.setText("/" + mData.getExt5());
        // mType must be read before requestData, which adds type=1 to the query when it is 1. With
        // mType 1 the delete button is hidden.
        mType = getIntent().getIntExtra("type", 0);
        if (mType == 1) {
            deleteIv.setVisibility(View.GONE);
        }
        questionId = mData.getHomework().getCourseId();

        requestData(questionId, false);

        // Routes clicks on these four views to onClick.
        setOnClickListener(R.id.colect_iv, R.id.delete_iv, R.id.back_iv, R.id.training_layout);
    }

    /**
     * Loads page currentPage of the course's questions. When flag is false the rows returned
     * replace list; when flag is true the call is a load-more that appends them. onFinish rebuilds
     * the pager whatever the outcome.
     */
    public void requestData(String id, final boolean flag) {

        RequestParams paraMap = new RequestParams(this);
        // The login token is sent both as a header and as a form field.
        paraMap.addHeader("loginToken", CookiesSP.getCookies().getLoginToken());
        paraMap.addFormDataPart("loginToken", CookiesSP.getCookies().getLoginToken());
        paraMap.addFormDataPart("pagesize", 100);
        paraMap.addFormDataPart("currentPage", currentPage);
        paraMap.addFormDataPart("ext2", examinationArrangementId);
        paraMap.addFormDataPart("courseId", id);
        if (mType == 1) {
            paraMap.addFormDataPart("type", 1);
        }
        String url = HttpAgent.getUrl(Api.QUERY_ERROR_QUESTIONS_DETAIL);
        HttpRequest.post(url, paraMap, new JsonHttpRequestCallback() {
            @Override
            protected void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                try {
                    // A reply missing page.totalPage or object.object throws into the catch below
                    // before list is touched.
                    totalPage = jsonObject.getJSONObject("page").getInteger("totalPage");
                    JSONArray array = jsonObject.getJSONObject("object").getJSONArray("object");
                    if (array.size() > 0) {
                        if (flag == false) {
                            list.clear();
                        }

                        for (int i = 0; i < array.size(); i++) {
                            JSONObject zoneObj = array.getJSONObject(i);
                            ErrorQuestions myHomework = HttpAgent.getGson().fromJson(
                                    zoneObj.toString(), ErrorQuestions.class);
                            list.add(myHomework);
                        }
                    } else {
                        currentPage--;
                        if (flag) {
                            showToast("没有更多题目了哦");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (flag) {
                        currentPage--;
                    }
                    showToast("数据加载失败");
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                // onFinish still runs afterwards and rebuilds the pager over the unchanged list.
                Toast.makeText(getContext(), "网络异常,请检查网络", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onStart() {
                super.onStart();
                // The progress dialog opened here is closed at the end of onFinish.
                DialogUtil.showProgressDialog(getContext(), "数据加载中...");

            }

            @Override
            public void onFinish() {
                super.onFinish();

                // The first finished load creates the adapter. Later loads drop every cached
                // fragment so each page is rebuilt from list.
                if (fragmentAdapter == null) {
                    fragmentAdapter = new FragmentAdapter(getSupportFragmentManager());
                    pager.setAdapter(fragmentAdapter);
                    pager.setOffscreenPageLimit(3);
                } else {
                    fragmentAdapter.setFragments();
                    fragmentAdapter.notifyDataSetChanged();
                }

                // Pulls currentItem back inside the list when it equals the size; for example,
                // size 5 with currentItem 5 gives 4.
                if (list.size() == currentItem) {
                    currentItem--;
                }

                pager.setCurrentItem(currentItem);
                // Clearing the listeners first stops each reload from stacking another listener on
                // the pager.
                pager.clearOnPageChangeListeners();
                pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        super.onPageSelected(position);
                        // Page numbers shown to the user start at 1.
                        currentNum.setText(position + 1 + "");
                        scrollNum = 0;
                        currentItem = position;
                        String itemType = list.get(position).getTopic().getType();

                        if (!"STTX.6".equals(itemType) && !"STTX.7".equals(itemType)) {
                            Long type = list.get(position).getType();
                            // A type of 0 shows the not-collected icon, and any other value shows
                            // the collected one.
                            if (type == 0) {
                                colectIv.setImageResource(R.drawable.colect);
                            } else {
                                colectIv.setImageResource(R.drawable.colected);
                            }
                        } else {
                            int childItem = postionMap.get(position);
                            TopicVO.TopicItem topic = list.get(position).getTopic().sjflptc.get(childItem);

                            Long type = topic.type;
                            if (type == 0) {
                                colectIv.setImageResource(R.drawable.colect);
                            } else {
                                colectIv.setImageResource(R.drawable.colected);
                            }
                        }
                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        if (position == list.size() - 1) {
                            scrollNum++;
                        }

                        //判断是否到达最后一条数据
                        if (position == list.size() - 1 && positionOffset == 0 && positionOffsetPixels == 0) {
                            if (tag && scroll && scrollNum > 1) {//判断是否是向右滑并且可以请求下一页
                                // Load-more needs the pager resting on the last page, a free
                                // guard, and at least two scroll callbacks there since that page
                                // was selected.
                                currentItem = list.size() - 1;
                                // currentPage moves ahead before the request. For example, with
                                // totalPage 2 and currentPage 2 it becomes 3, which fails the
                                // check below and is stepped back to 2.
                                currentPage++;

                                tag = false;
                                if (totalPage >= currentPage) {
                                    requestData(questionId, true);
                                } else {
                                    currentPage--;
                                    showToast("没有更多题目了哦");
                                    // The guard returns after one second, so continued pulling
                                    // doesn't toast on every scroll callback.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            tag = true;
                                        }
                                    }, 1000);
                                }
                            }
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                        scroll = true;
                    }
                });
                // Load-more is enabled again once any request has finished, failed ones included.
                tag = true;

                // onPageSelected doesn't fire for the initial page, so the icon for page 0 is set
                // here from that question's own type.
                if (currentItem == 0 && list.size() > 0) {
                    Long type = list.get(0).getType();
                    if (type == 0) {
                        colectIv.setImageResource(R.drawable.colect);
                    } else {
                        colectIv.setImageResource(R.drawable.colected);
                    }
                }
                DialogUtil.closeProgressDialog();
            }
        });
    }

    /**
     * Asks for confirmation. On yes it deletes the current question, or for STTX.6 and STTX.7 the
     * child item shown, chosen by currentItem and postionMap at the moment of the click.
     */
    public void showAlertDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage("是否移出错题集?");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                String itemType = list.get(currentItem).getTopic().getType();

                if (!"STTX.6".equals(itemType) && !"STTX.7".equals(itemType)) {
                    delete(list.get(currentItem).getUniqueId(), 0);
                } else {
                    int childItem = postionMap.get(currentItem);
                    delete(list.get(currentItem).getTopic().sjflptc.get(childItem).uniqueId, childItem);
                }

            }
        });

        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * 0 unless the starting intent's "type" extra is 1. A value of 1 hides delete, adds type=1 to
     * loads and deletes, and makes uncollecting remove the question from this screen.
     */
    private int mType;

    /**
     * Toggles the collected state of a question or child item. A type of 0 collects it by posting
     * state 1, and any other type uncollects it by posting 0. The id goes both in the URL path and
     * in a form field, and the local type changes only after success.
     */
    private void changeState(String id, final long type, final int childItem) {
        String url;
        // onFailure compares this with currentItem so it restores the icon only if the user is
        // still on that page.
        final int position = currentItem;

        RequestParams paraMap = new RequestParams(this);
        paraMap.addHeader("loginToken", CookiesSP.getCookies().getLoginToken());
        paraMap.addFormDataPart("loginToken", CookiesSP.getCookies().getLoginToken());
        paraMap.addFormDataPart("id", id);
        if (type == 0) {
            paraMap.addFormDataPart("type", 1);
            url = HttpAgent.getUrl(Api.CHANGE_ERROR_QUESTIONS_STATE + id + "/1");
        } else {
            paraMap.addFormDataPart("type", 0);
            url = HttpAgent.getUrl(Api.CHANGE_ERROR_QUESTIONS_STATE + id + "/0");
        }

        HttpRequest.post(url, paraMap, new JsonHttpRequestCallback() {

            @Override
            protected void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                try {
                    String data = "";
                    // The page is captured when the request is sent, so the local update applies
                    // to the question that was toggled.
                    String itemType = list.get(position).getTopic().getType();
                    if (type == 0) {
                        if (!"STTX.6".equals(itemType) && !"STTX.7".equals(itemType)) {
                            list.get(position).setType(1L);
                        } else {
                            TopicVO topicVO = list.get(position).getTopic();
                            ArrayList<TopicVO.TopicItem> arrayList = topicVO.sjflptc;
                            arrayList.get(childItem).type = 1L;
                        }
                        data = "收藏成功";
                    } else {
                        data = "取消收藏成功";
                        // Outside mType 1, uncollecting only resets the stored type to 0.
                        if (!"STTX.6".equals(itemType) && !"STTX.7".equals(itemType)) {
                            list.get(position).setType(0L);
                            // With mType 1, an uncollected question leaves the screen. currentItem
                            // moves back one when it is at or after the removed index; for
                            // example, removing index 2 while on 3 leaves it on 2.
                            if (mType == 1 && list.size() > 1) {
                                list.remove(position);
                                if (currentItem >= position && currentItem != 0) {
                                    currentItem--;
                                }

                                Intent intent = new Intent();
                                intent.setAction("com.jalnorio.errorQuestion.broadCastFlag");
                                sendBroadcast(intent);
                            } else if (list.size() == 1 && mType == 1) {

                                Intent intent = new Intent();
                                intent.setAction("com.jalnorio.errorQuestion.broadCastFlag");
                                sendBroadcast(intent);
                                finish();
                            }

                            // Pages are rebuilt so the pager matches list after the removal.
                            if (mType == 1 && list.size() > 0) {
                                fragmentAdapter.setFragments();
                                fragmentAdapter.notifyDataSetChanged();
                                pager.setCurrentItem(currentItem);
                            }
                        } else {
                            TopicVO topicVO = list.get(position).getTopic();
                            ArrayList<TopicVO.TopicItem> arrayList = topicVO.sjflptc;
                            arrayList.get(childItem).type = 0L;

                            // If other children remain, only the child changes. The stored child
                            // index steps back one unless already 0, and com.jalnorio.sttx_position
                            // carries both indexes to the page.
                            if (mType == 1 && arrayList.size() > 1) {

                                if (childItem != 0) {
                                    postionMap.put(position, childItem - 1);
                                }

                                Intent intent = new Intent();
                                intent.putExtra("childCurrentItem", childItem);
                                intent.putExtra("currentItem", position);
                                intent.setAction("com.jalnorio.sttx_position");
                                sendBroadcast(intent);
                            } else if (mType == 1 && arrayList.size() == 1) {

                                // When the only child goes, its page goes with it, and with no
                                // other page left the screen closes.
                                if (list.size() == 1) {
                                    Intent intent = new Intent();
                                    intent.setAction("com.jalnorio.errorQuestion.broadCastFlag");
                                    sendBroadcast(intent);
                                    finish();
                                } else {
                                    list.remove(position);
                                    postionMap.remove(position);
                                    if (currentItem >= position && currentItem != 0) {
                                        currentItem--;
                                    }

                                    fragmentAdapter.setFragments();
                                    fragmentAdapter.notifyDataSetChanged();
                                    pager.setCurrentItem(currentItem);
                                    Intent intent = new Intent();
                                    intent.setAction("com.jalnorio.errorQuestion.broadCastFlag");
                                    sendBroadcast(intent);
                                }
                            }

                        }
                    }

                    showToast(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                showToast("改变收藏状态失败");
                if (currentItem == position) {
                    colectIv.setImageResource(type == 0 ? R.drawable.colect : R.drawable.colected);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();

                // With mType 1 the icon ends as collected after every finished request, whether
                // onSuccess or onFailure ran before it.
                if (mType == 1 && list.size() > 0) {
                    colectIv.setImageResource(R.drawable.colected);

                }
            }
        });
    }

    /**
     * Removes a question or child item from the error set on the server, with the id appended to
     * the delete path and also sent as a form field. Unlike changeState, onSuccess acts on
     * currentItem as it stands when the reply arrives.
     */
    private void delete(String id, final int childItem) {
        RequestParams paraMap = new RequestParams(this);
        paraMap.addHeader("loginToken", CookiesSP.getCookies().getLoginToken());
        paraMap.addFormDataPart("loginToken", CookiesSP.getCookies().getLoginToken());
        paraMap.addFormDataPart("id", id);
        if (mType == 1) {
            paraMap.addFormDataPart("type", 1);
        }
        String url = HttpAgent.getUrl(Api.DELETE_ERROR_QUESTIONS + id);
        HttpRequest.post(url, paraMap, new JsonHttpRequestCallback() {
            @Override
            protected void onSuccess(JSONObject jsonObject) {

                super.onSuccess(jsonObject);
                try {

                    String itemType = list.get(currentItem).getTopic().getType();

                    if (!"STTX.6".equals(itemType) && !"STTX.7".equals(itemType)) {
                        // Deleting the only question closes the screen after telling listeners by
                        // broadcast.
                        if (list.size() == 1) {
                            Intent intent = new Intent();
                            intent.setAction("com.jalnorio.errorQuestion.broadCastFlag");
                            sendBroadcast(intent);
                            finish();
                        } else {
                            list.remove(currentItem);
                            if (list.size() == 0) {
                                finish();
                            } else {
                                // Keeps the index in range after the last page is removed; for
                                // example, deleting index 3 of 4 pages leaves 3 pages and
                                // currentItem 2.
                                if (currentItem >= list.size()) {
                                    currentItem--;
                                }
                                fragmentAdapter.setFragments();
                                fragmentAdapter.notifyDataSetChanged();
                                pager.setCurrentItem(currentItem);
                            }
                            showToast("删除成功");

                            Intent intent = new Intent();
                            intent.setAction("com.jalnorio.errorQuestion.broadCastFlag");
                            sendBroadcast(intent);
                        }
                    } else {
                        TopicVO topicVO = list.get(currentItem).getTopic();
                        ArrayList<TopicVO.TopicItem> arrayList = topicVO.sjflptc;
                        // With several children, only the child is removed from view, through the
                        // com.jalnorio.sttx_position broadcast. A single child takes its whole
                        // question with it.
                        if (arrayList.size() > 1) {

                            if (childItem != 0) {
                                postionMap.put(currentItem, childItem - 1);
                            }

                            Intent intent = new Intent();
                            intent.putExtra("childCurrentItem", childItem);
                            intent.putExtra("currentItem", currentItem);
                            intent.setAction("com.jalnorio.sttx_position");
                            sendBroadcast(intent);
                        } else if (list.size() == 1) {
                            finish();
                        } else {
                            list.remove(currentItem);
                            postionMap.remove(currentItem);
                            // Shows the page before the removed one, or page 0 if the first page
                            // was removed.
                            if (currentItem != 0) {
                                currentItem--;
                            }
                            fragmentAdapter.setFragments();
                            fragmentAdapter.notifyDataSetChanged();
                            pager.setCurrentItem(currentItem);
                        }

                        // Every STTX.6 or STTX.7 deletion ends with this broadcast, including the
                        // one that closes the screen.
                        Intent intent = new Intent();
                        intent.setAction("com.jalnorio.errorQuestion.broadCastFlag");
                        sendBroadcast(intent);

                    }
                } catch (Exception e) {
                    // Any exception while updating list is reported as a failed deletion, even
                    // though the server call itself returned.
                    showToast("删除失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                showToast("删除失败");
            }

            @Override
            public void onFinish() {
                super.onFinish();


            }
        });
    }

    /**
     * FragmentPagerAdapter keeps each fragment in the FragmentManager and reuses it for its
     * position. So after list changes, the stale fragments must be removed and every page reported
     * as gone.
     */
    class FragmentAdapter extends FragmentPagerAdapter {
        /**
         * Number of upcoming getItemPosition calls that should still answer POSITION_NONE.
         */
        private int mChildCount = 0;
        /**
         * Every fragment this adapter has created since the last setFragments.
         */
        private ArrayList<Fragment> fragments = new ArrayList<>();

        private FragmentManager mFm;

        public FragmentAdapter(FragmentManager fm) {
            super(fm);
            mFm = fm;
        }

        /**
         * Removes every recorded fragment in one transaction and runs it at once with
         * executePendingTransactions, so the pager can't reattach an old fragment before getItem
         * makes new ones.
         */
        public void setFragments() {
            if (fragments != null) {
                FragmentTransaction ft = mFm.beginTransaction();
                for (Fragment f : fragments) {
                    ft.remove(f);
                }
                ft.commit();
                mFm.executePendingTransactions();
                fragments.clear();
            }
            notifyDataSetChanged();
        }

        @Override
        public void notifyDataSetChanged() {
            // For example, with 4 pages the next four getItemPosition calls return POSITION_NONE,
            // so the ViewPager destroys and recreates each page it holds.
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            if (mChildCount > 0) {
                mChildCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        @SuppressLint("ValidFragment")
        @Override
        public Fragment getItem(final int index) {
            // Each page gets a new ErrorQuestionItem for its question, mType and index. It is
            // recorded so setFragments can remove it later.
            Fragment fragment = new ErrorQuestionItem(getContext(), list.get(index), mType, index);
            fragments.add(fragment);
            return fragment;

        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position + 1 + "";
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // WebViews inside the pages are torn down before the back key's default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            clearWebView();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Finds each question's page in the pager by a view tag equal to its uniqueId, skipping pages
     * that aren't attached. Every WebView child of R.id.tname and R.id.answer_webview is removed
     * and destroyed. The loop walks from the last child down so that removals don't shift the
     * children still to visit.
     */
    private void clearWebView() {
        for (ErrorQuestions info : list) {
            if (pager != null) {
                View view = pager.findViewWithTag(info.getUniqueId());
                if (view == null) {
                    continue;
                }
                LinearLayout tname_ly = (LinearLayout) view.findViewById(R.id.tname);
                int count1 = tname_ly.getChildCount();
                for (int i = count1 - 1; i >= 0; i--) {
                    WebView webview = (WebView) tname_ly.getChildAt(i);
                    if (webview != null) {
                        if (tname_ly != null) {
                            tname_ly.removeView(webview);
                        }
                        webview.removeAllViews();
                        webview.destroy();
                    }
                }
                LinearLayout answer_webview_ly = (LinearLayout) view.findViewById(R.id.answer_webview);
                int count = answer_webview_ly.getChildCount();
                for (int i = count - 1; i >= 0; i--) {
                    WebView webview = (WebView) answer_webview_ly.getChildAt(i);
                    if (webview != null) {
                        if (answer_webview_ly != null) {
                            answer_webview_ly.removeView(webview);
                        }
                        webview.removeAllViews();
                        webview.destroy();
                    }
                }
            }
        }
        // Unbinding sets pager and the other bound fields to null, and it runs on every back press
        // rather than in onDestroy.
        ButterKnife.unbind(this);
    }

    @Override
    public void onDestroy() {
        // Only the base class's teardown runs here; WebView cleanup happens on the back key in
        // clearWebView.
        super.onDestroy();

    }
}

/*
 * Shows one note fetched from the server and lets its owner delete or edit it. onCreate reads
 * noteId, position and type from the intent, hides the delete and edit buttons when type is 1,
 * shows a progress dialog and calls requestData. requestData's callback fills the title, content,
 * author, time and attachment images, and stores the parsed NoteInfo in info. Edit opens
 * EditNoteActivity with that info and reloads on return; delete asks for confirmation, then
 * editNote posts the delete request, finishes the activity and posts a DeleteNoteEvent with the
 * stored position. Both requests close the progress dialog in onFinish.
 */
package com.jalnorio.college.student.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.JsonHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.jalnorio.college.student.MyApplication;
import com.jalnorio.college.student.R;
import com.jalnorio.college.student.base.SwipeBackActivity;
import com.jalnorio.college.student.bean.DeleteNoteEvent;
import com.jalnorio.college.student.bean.NoteInfo;
import com.jalnorio.college.student.http.Api;
import com.jalnorio.college.student.sp.CookiesSP;
import com.jalnorio.college.student.utils.DialogUtil;
import com.jalnorio.college.student.utils.HttpAgent;
import com.jalnorio.college.student.utils.StringUtil;
import com.jalnorio.college.student.view.CustomDialog;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import okhttp3.Headers;

import org.greenrobot.eventbus.EventBus;

/**
 * 笔记详情
 */
public class NoteDetailActivity extends SwipeBackActivity {

    @Bind(R.id.title_tv)
    TextView mTitle;

    @Bind(R.id.user_name)
    TextView userName;

    @Bind(R.id.time_tv)
    TextView timeTv;

    @Bind(R.id.note_title)
    TextView noteTitle;

    @Bind(R.id.note_content)
    TextView noteContent;

    @Bind(R.id.pics)
    LinearLayout pics;

    @Bind(R.id.delete)
    TextView delete;

    @Bind(R.id.edit)
    TextView edit;


    /**
     * Set from the "type" extra, default 0; the value 1 hides the delete and edit buttons.
     */
    private int mType;
    private String mNoteId;
    /**
     * List position from the "position" extra, default 0, carried in DeleteNoteEvent together with
     * info.
     */
    private int mPosition;

    private List<String> imgList;

    /**
     * Null until requestData succeeds and replaced on each reload; both the edit intent and the
     * delete event use it.
     */
    private NoteInfo info;

    /**
     * Formats createTime, read as epoch milliseconds, for the time line.
     */
    public SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_note_detail);

        ButterKnife.bind(this);

        mTitle.setText("笔记详情");

        mNoteId = getIntent().getStringExtra("noteId");
        mPosition = getIntent().getIntExtra("position", 0);
        mType = getIntent().getIntExtra("type", 0);

        if (mType == 1) {
            // INVISIBLE rather than GONE keeps the buttons' space in the layout.
            delete.setVisibility(View.INVISIBLE);
            edit.setVisibility(View.INVISIBLE);
        } else {
            delete.setVisibility(View.VISIBLE);
            edit.setVisibility(View.VISIBLE);
        }

        // Registers the back, delete and edit ids through the base class; onClick below calls
        // super.onClick first and has cases only for delete and edit.
        setOnClickListener(R.id.back_iv, R.id.delete, R.id.edit);

        DialogUtil.showProgressDialog(this,"数据加载中...");

        requestData();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
            case R.id.delete:
                showAlertDialog();
                break;

            case R.id.edit:
                Intent intent = new Intent(this, EditNoteActivity.class);
                // If requestData has not succeeded yet, info is still null and the extra carries
                // null.
                intent.putExtra("noteInfo", info);
                startActivityForResult(intent, 120);

                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads when the returned result code is 120, with a progress dialog that requestData's
        // onFinish closes; any other result leaves the screen as it is.
        if (resultCode == 120) {
            DialogUtil.showProgressDialog(this, "数据加载中...");
            requestData();

        }
    }

    public void showAlertDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage("确定删除笔记?");

        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                // The delete request runs only from the positive button; the negative button just
                // dismisses.
                editNote();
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
     * 删除笔记
     */
    public void editNote() {
        // Sends the login token both as a header and as a form field, plus the note id read in
        // onCreate.
        RequestParams paraMap = new RequestParams(this);
        paraMap.addHeader("loginToken", CookiesSP.getCookies().getLoginToken());
        paraMap.addFormDataPart("loginToken", CookiesSP.getCookies().getLoginToken());
        paraMap.addFormDataPart("noteId", mNoteId);
        String requestUrl = HttpAgent.getUrl(Api.DELETE_NOTE);
        HttpRequest.post(requestUrl, paraMap, new JsonHttpRequestCallback() {

            @Override
            protected void onSuccess(Headers headers, JSONObject jsonObject) {
                super.onSuccess(headers, jsonObject);
                try {
                    showToast("删除笔记成功", 0);
                    // finish does not destroy the activity at once, so the event below is still
                    // posted; an exception from either step is only printed.
                    NoteDetailActivity.this.finish();
                    EventBus.getDefault().post(new DeleteNoteEvent(info, mPosition));

                } catch (Exception e) {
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
                // Closes the progress dialog through DialogUtil whether the delete succeeded or
                // failed.
                DialogUtil.closeProgressDialog();
            }
        });
    }

    /**
     * 获取笔记详情
     */
    public void requestData() {
        RequestParams paraMap = new RequestParams(this);
        paraMap.addHeader("loginToken", CookiesSP.getCookies().getLoginToken());
        paraMap.addFormDataPart("loginToken", CookiesSP.getCookies().getLoginToken());
        paraMap.addFormDataPart("noteId", mNoteId);
        String requestUrl = HttpAgent.getUrl(Api.GET_NOTE_DETAIL);
        HttpRequest.post(requestUrl, paraMap, new JsonHttpRequestCallback() {

            @Override
            protected void onSuccess(Headers headers, JSONObject jsonObject) {
                super.onSuccess(headers, jsonObject);
                try {
                    // The note sits two levels down, under "object" and then "object" again; a
                    // missing level makes this chain throw, caught below with nothing shown.
                    JSONObject object = jsonObject.getJSONObject("object").getJSONObject("object");
                    // The fastjson object is turned back into text so Gson can map it onto
                    // NoteInfo.
                    info = HttpAgent.getGson().fromJson(object.toString(), NoteInfo.class);
                    // Content goes through StringUtil.fomatHTML and is trimmed before display.
                    noteContent.setText(StringUtil.fomatHTML(info.getContent()).trim());
                    noteTitle.setText(info.getTitle());

                    // Shows "我" when the author's realName equals the logged-in user's realName. A
                    // null realName throws here, and the remaining fields are left unset.
                    if (info.getRealName().equals(MyApplication.getUser_2().getRealName())) {
                        userName.setText("我");
                    } else {
                        userName.setText(info.getRealName());
                    }

                    // createTime must parse as a long. For example, "1000" becomes one second past
                    // the epoch, shown as yyyy-MM-dd HH:mm:ss in the device's default zone. A
                    // non-numeric value throws, and the images are then not built.
                    Date date = new Date(Long.valueOf(info.getCreateTime()));
                    timeTv.setText(formatter.format(date));

                    imgList = info.getAttachPaths();
                    // Clearing first keeps a reload after editing from appending a second copy of
                    // every image.
                    pics.removeAllViews();
                    if (imgList != null && imgList.size() > 0) {
                        for (final String str : imgList) {
                            // URLEncoder.encode escapes the path for the query string (a space
                            // becomes +); its checked exception is covered by the catch below.
                            String resoure = URLEncoder.encode(str, "utf-8");
                            View view = View.inflate(NoteDetailActivity.this, R.layout.note_img_item, null);
                            ImageView img = (ImageView) view.findViewById(R.id.note_img);
                            img.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            // Glide loads from this address, built from the encoded path and the
                            // user's getDomianName value.
                            String url = "http://files.example/api/downloadbyte?token=" + MyApplication.getUser_2().getDomianName() + "democollegecom/internaltraining&path=" + resoure;
                            Glide.with(NoteDetailActivity.this)
                                    .load(url)
                                    .into(img);

                            img.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(NoteDetailActivity.this, ImageShower.class);
                                    // The viewer receives the same address built with the raw path
                                    // str, not the encoded one.
                                    intent.putExtra("url", "http://files.example/api/downloadbyte?token=" + MyApplication.getUser_2().getDomianName() + "democollegecom/internaltraining&path=" + str);
                                    startActivity(intent);
                                }
                            });

                            pics.addView(view);
                        }
                    }
                } catch (Exception e) {
                    // Any failure above keeps the fields filled so far and only prints the stack
                    // trace.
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
                // Closes the dialog opened in onCreate or onActivityResult, whether the fetch
                // succeeded or failed.
                DialogUtil.closeProgressDialog();
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulls the bound views through the generated binder after the base teardown.
        ButterKnife.unbind(this);
    }
}
